package com.valsaro.popsigning;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Captures the time from the network, caches it together with the elapsed realtime, and decides whether
 * the system time or the cached network time is used.
 */

@Deprecated
public final class NetworkTimeUtil {

    /**
     * Compared with callGap(), which is a difference of SystemClock.elapsedRealtime() values, so
     * this is 20 milliseconds.
     */
    private static final long CALL_INTERVAL = 20;  // minimum time to wait between subsequent API call
    private static final int SETTINGS_AUTO_TIME_ON = 1; // auto date-time is ON
    private static final int SETTINGS_AUTO_TIME_ZONE_ON = 1; // auto time zone is ON
    /**
     * Retries are numbered 1 to 3. Failures 1 and 2 wait and retry, and failure 3 ends the stream
     * with the error, so there are at most three attempts in all.
     */
    private static final int MAX_RETRY = 3; // attempt count at which retrying stops
    /**
     * The wait is RETRY_WAIT_TIME to the power of the retry number: 2^1 = 2 s after the first
     * failure and 2^2 = 4 s after the second.
     */
    private static final int RETRY_WAIT_TIME = 2; // base of the exponential wait time in sec
    public static final String PREFS_NETWORK_ELAPSED_TIME_KEY = "recordedElapsedTime";
    public static final String PREFS_NETWORK_TIME_KEY = "recordedTime";
    public static final String PREFS_NETWORK_BOOT_COUNT_KEY = "recordedBootCount";

    private static NetworkTimeUtil networkTimeUtil;

    private Context context;

    private InternetChangeListener internetChangeListener;

    private Disposable networkChangeDisposable;

    private Prefs prefs;

    private NetworkTimeUtil(Context context) {

        this.context = context;
        prefs = new Prefs(context);

    }

    /**
     * Not synchronized. The first context is kept, and later calls return the same instance and
     * ignore their context.
     */
    public static NetworkTimeUtil init(Context context) {
        if (networkTimeUtil == null) {
            networkTimeUtil = new NetworkTimeUtil(context);

        }
        return networkTimeUtil;
    }

    /**
     * Validates if the date-time and time-zone of the device is set to auto, which means
     * device is fetching time from the service provider
     * @return true is either one is disabled otherwise false
     */
    public boolean isAutoDateTimeSettingsDisabled() {
        // A setting that cannot be read counts as disabled, so this returns true in that case as
        // well.
        return isAutoTimeSettingsDisabled() || isAutoTimeZoneSettingsDisabled();
    }

    /**
     * Captures the time from the server.
     * <p>
     * Once the call succeeds, the network time and the elapsed realtime are cached so the current time can be
     * computed later without depending on the system time.
     * <p>
     * {@link NetworkTimeUtil#captureTimeOnNetworkChange()} is used to internally trigger a calls for {@link #captureRemoteTime()} upon introduction of internet connectivity.
     */

    protected synchronized void captureRemoteTime() {
        //Will be called only if call-gap is valid
        if (callGap() < CALL_INTERVAL) {
            return;
        }
        Disposable disposable = fetchNetworkTime();

        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }

    }

    /**
     * Called when the device's internet connectivity changes.
     * After a short delay, the remote time is captured again if the network is available.
     */

    protected synchronized void captureTimeOnNetworkChange() {
        // Cancels any pending check first, so a burst of connectivity changes leads to one check,
        // 3 s after the last change.
        if (networkChangeDisposable != null) {
            clearNetworkChangeDisposable();
        }

        // NetworkUtils.init runs right away on the calling thread. Only its delivery is delayed.
        final Disposable[] scheduled = new Disposable[1];
        scheduled[0] = networkChangeDisposable = Observable.just(NetworkUtils.init(context))
                .subscribeOn(Schedulers.io())
                //Some Delay after detecting the network connectivity
                .delay(3, TimeUnit.SECONDS)
                .subscribe(new Consumer<NetworkUtils>() {
                    @Override
                    public void accept(NetworkUtils networkUtils) throws Exception {
                        if (networkUtils.isNetwork()) {
                            captureRemoteTime();
                        }
                        // The subscription clears its own field once it fires, so the next change
                        // starts from null.
                        synchronized (NetworkTimeUtil.this) {
                            if (networkChangeDisposable == scheduled[0]) {
                                clearNetworkChangeDisposable();
                            }
                        }
                    }
                });
    }
    /**
     * Returns the current time.
     * If auto date-time and auto time-zone are both enabled, the system time is returned.
     * Otherwise the time is computed from the cached network time by adding the ticks of
     * {@link SystemClock#elapsedRealtime()} since it was recorded.
     */

    protected long getCurrentTimeFromNetwork() {

        // The system clock is used only when both auto date-time and auto time-zone are on.
        if (!isAutoDateTimeSettingsDisabled()) {
            return System.currentTimeMillis();
        } else {

            return getCachedTime();
        }
    }

    private Disposable fetchNetworkTime() {
        // Each fetch runs on the shared io scheduler.
        return new NetworkTimeCallable<>()
                .createRunnerResponseObservable()
                .subscribeOn(Schedulers.io())
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        // zipWith pairs each error with the next retry number. After three errors
                        // the range is used up.
                        return throwableObservable
                                .zipWith(Observable.range(1, MAX_RETRY), new BiFunction<Throwable, Integer, Pair<Throwable, Integer>>() {
                                    @Override
                                    public Pair<Throwable, Integer> apply(Throwable throwable, Integer integer) throws Exception {
                                        return new Pair<>(throwable, integer);
                                    }
                                }).flatMap(new Function<Pair<Throwable, Integer>, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(Pair<Throwable, Integer> retryCount) throws Exception {
                                        int retry = retryCount.second;

                                        if (retry == MAX_RETRY) {
                                            // Passing the last error on lets onErrorReturn turn it
                                            // into an error response.
                                            return Observable.error(retryCount.first);
                                        }

                                        return Observable.timer((long) Math.pow(RETRY_WAIT_TIME, retry), TimeUnit.SECONDS);

                                    }
                                });
                    }
                })
                .onErrorReturn(new Function<Throwable, RunnerResponse<Object>>() {
                    @Override
                    public RunnerResponse<Object> apply(Throwable throwable) throws Exception {
                        // Turns the final error into a response, so the subscriber handles success
                        // and failure in accept().
                        return RunnerResponse.error(new Exception(throwable));
                    }
                })
                .subscribe(new ConsumerCallback<RunnerResponse<Object>>() {
                    @Override
                    public void accept(RunnerResponse<Object> objectRunnerResponse) throws Exception {
                        if (objectRunnerResponse.isSuccess()) {
                            // Assumes a successful result is a Long.
                            long networkRecordedTime = (Long) objectRunnerResponse.getResult();
                            if (networkRecordedTime != 0) { // A zero time is invalid and is not cached
                                cacheTime(networkRecordedTime);

                                // Once a valid time is cached, the connectivity receiver is no
                                // longer needed.
                                if (internetChangeListener != null) {
                                    unRegisterIntenetChangeListener();
                                }

                            } else {
                                //No valid time was received, so listen for a connectivity change to try again
                                registerInternetChangeListener();

                            }
                        } else {
                            // A failed fetch leads to a retry on connectivity only while the
                            // device is offline. An online failure waits for the next capture
                            // call.
                            if (!NetworkUtils.init(context).isNetwork()) {
                                registerInternetChangeListener();
                            }
                        }
                    }
                });
    }

    /**
     * Caches the recorded network time and the corresponding elapsed realtime,
     * so both values can be used to compute the current time later.
     *
     * @param networkTime time received from the network
     */

    private void cacheTime(long networkTime) {
        // Both values are written together. getCachedTime() adds the elapsed time since the stored
        // elapsed value to the stored time.
        prefs.store(PREFS_NETWORK_TIME_KEY, networkTime);
        prefs.store(PREFS_NETWORK_ELAPSED_TIME_KEY, SystemClock.elapsedRealtime());
        prefs.store(PREFS_NETWORK_BOOT_COUNT_KEY, bootCount());

    }

    /**
     * The boot count the time was recorded in; -1 where the device does not keep one (API 23 and
     * lower), so there only the elapsed check tells a reboot.
     */
    private int bootCount() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT, -1);
    }

    private boolean isAutoTimeSettingsDisabled() {
        try {
            // A missing setting counts as disabled.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME) != SETTINGS_AUTO_TIME_ON;
        } catch (Settings.SettingNotFoundException e) {
            return true;
        }
    }

    private boolean isAutoTimeZoneSettingsDisabled() {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) != SETTINGS_AUTO_TIME_ZONE_ON;
        } catch (Settings.SettingNotFoundException e) {
            return true;
        }
    }

    private void clearNetworkChangeDisposable() {
        if (networkChangeDisposable == null) {
            return;
        }

        if (!networkChangeDisposable.isDisposed()) {
            networkChangeDisposable.dispose();
        }
        networkChangeDisposable = null;
    }

    /**
     * To avoid multiple calls for the network time, call-interval is being tracked
     */
    private long callGap() {
        // A default of 0 means nothing was cached, so the gap becomes the time since boot.
        long previousNetworkElapsedTime = prefs.fetch(PREFS_NETWORK_ELAPSED_TIME_KEY, 0L);
        long currentTime = SystemClock.elapsedRealtime();
        long gap = Math.abs(previousNetworkElapsedTime - currentTime);
        return gap;

    }

    private long getCachedTime() {
        long recordedTime = prefs.fetch(PREFS_NETWORK_TIME_KEY, 0L);
        long recordedElapsedTime = prefs.fetch(PREFS_NETWORK_ELAPSED_TIME_KEY, 0L);
        // Example: time 1,000,000 recorded at elapsed 5,000, now elapsed 65,000 gives an offset of
        // 60,000 and a result of 1,060,000. With no recorded time the result is 0, and so it is
        // when the time was recorded before a reboot: the elapsed value then counts from another
        // boot.
        long now = SystemClock.elapsedRealtime();
        if (recordedTime == 0 || now < recordedElapsedTime
            || prefs.fetch(PREFS_NETWORK_BOOT_COUNT_KEY, -1) != bootCount()) return 0;
        return recordedTime + (now - recordedElapsedTime);
    }

    private void registerInternetChangeListener() {

        if (context == null) {
            return;
        }

        // The field holds the latest receiver. unRegisterIntenetChangeListener() removes only that
        // one.
        unRegisterIntenetChangeListener();
        internetChangeListener = new InternetChangeListener();
        context.registerReceiver(internetChangeListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    private void unRegisterIntenetChangeListener() {

        if (context == null) {
            return;
        }

        if (internetChangeListener != null) {
            try {
                // Throws IllegalArgumentException if the receiver is not registered. The field is
                // cleared either way.
                context.unregisterReceiver(internetChangeListener);
            } catch (IllegalArgumentException e) {

            }
            internetChangeListener = null;
        }


    }


}
