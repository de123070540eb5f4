/*
 * Fetches the current time from an SNTP server and wraps it in a RunnerResponse, either directly
 * through call() or as an RxJava Observable that runs call() on each subscription.
 */
package com.valsaro.popsigning;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import timber.log.Timber;

@Deprecated
public class NetworkTimeCallable<T> implements Callable<RunnerResponse<T>> {
    private static final String TAG = "Network Callable";

    @Override
    public RunnerResponse<T> call() throws Exception {
        SntpClient sntpClient = new SntpClient();
        sntpClient.requestTime("time.google.com",5000);
        long timeNow = sntpClient.getNtpTime();
        RunnerResponse<T> runnerResponse = null;
        // A non-positive time leaves the response null, and Observable.fromCallable then signals a
        // NullPointerException to subscribers.
        if(timeNow>0)
        {
                // The Long is cast unchecked to T, so callers must use T = Long to read the value.
                runnerResponse = RunnerResponse.success((T) Long.valueOf(timeNow));
        }
        Timber.tag(TAG).d("Network Time getNetwork, - timeNow " + timeNow);
        return runnerResponse;
    }

    public HttpURLConnection openConnection(final String ntpSrvUrl) throws IOException {
        return (HttpURLConnection)new URL(ntpSrvUrl).openConnection();
    }
    /*
     * Exceptions thrown by call() reach subscribers as errors.
     */
    public Observable<RunnerResponse<T>> createRunnerResponseObservable() {
        return Observable.fromCallable(this);
    }
}
