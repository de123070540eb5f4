/*
 * Sends a device's network details to the enrichment endpoint and parses the reply.
 * saveNetworkDetails returns a cold Single that works in stages on subscription. It checks the
 * request and context, sets the network handler's context and logs the request. It then posts the
 * request JSON with its header map through a NetworkCallable and maps the HTTP response to a
 * NetworkDetails or to a service exception. An exception thrown in any stage becomes the Single's
 * error and is logged before it reaches the subscriber.
 */
package com.valsaro.datsdk.network.details;

import android.content.Context;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.network.details.models.NetworkDetails;
import com.valsaro.datsdk.network.details.models.NetworkDetailsRequest;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;

import java.net.HttpURLConnection;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import okhttp3.Response;

import timber.log.Timber;

/**
 * NetworkDetailsProcess is responsible to set or store the network details.
 * Has a method to make a request to the network details endpoint and return a new network details response.
 */
public class NetworkDetailsProcess {
    private static final String HTTP_METHOD = "POST";
    public static final String API_DAT_ENRICHMENT = "API_DAT_ENRICHMENT";

    /**
     *
     * @param context application context
     * @param request network detail request
     * @return the network details returned by the endpoint
     */
    public Single<NetworkDetails> saveNetworkDetails(Context context, NetworkDetailsRequest request) {
        // A throw inside Single.create is caught and delivered as onError, so invalid input fails
        // the returned Single rather than the call to saveNetworkDetails itself.
        return Single.create((SingleEmitter<NetworkDetailsRequest> emitter) -> {
            if (request == null || !request.isValid()) {

                throw ExceptionHandler.getInstance()
                        .getCustomException(ExceptionCode.INVALID_ARGUMENTS, "request is invalid");
            }
            // The request is checked first, so a null request with a null context reports
            // INVALID_ARGUMENTS, not the missing context.
            if (context == null) {

                throw ExceptionHandler.getInstance()
                        .getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Application context is required");
            }
            // NetH gets the context here, before the flatMap stage creates and runs the
            // NetworkCallable.
            NetH.INSTANCE.setContext(context);
            emitter.onSuccess(request);

        }).doOnSuccess(networkDetailsRequest -> {
            Timber.d("request received: " + networkDetailsRequest);
            Timber.d(networkDetailsRequest.toJsonString());

        }).flatMap((Function<NetworkDetailsRequest, SingleSource<Response>>) networkDetailsRequest -> {
            // getUrl runs inside this stage, so an ASDKException from the environment lookup also
            // surfaces as the Single's error.
            NetworkCallable callable = new NetworkCallable();
            callable.setName("Save Network Details");
            callable.setPreventDuplicates(true);
            callable.setFollowRedirects(true)
                    .applyUrl(getUrl())
                    .applyRequestMethod(HTTP_METHOD)
                    .applyHeaders(networkDetailsRequest.getOauthHeaders())
                    .applyPayload(networkDetailsRequest.toJsonString());
            // Single.fromObservable expects exactly one emission from the callable; no emission or
            // several make the Single fail.
            return Single.fromObservable(callable.asObservable());

        }).cast(Response.class)
                .map(response -> {
                    // Only 200 counts as success. Any other status, including other 2xx codes,
                    // closes the response and throws with the status looked up as an
                    // ExceptionCode; for example, 404 goes through ExceptionCode.get("404").
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        response.close();
                        throw ExceptionHandler.getInstance()
                                .getServiceException(ExceptionCode.get(String.valueOf(response.code())), response.message());
                    } else {
                        // string() reads the whole body and closes it, so the response is also
                        // released on this path.
                        return NetworkDetails.fromJson(response.body().string());
                    }
                })
                .doOnError(e -> Timber.e(e, "Save network details failed"))
                .doOnSuccess(networkDetails -> Timber.d("Save network details success", networkDetails.toString()));
    }

    public String getUrl() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(), API_DAT_ENRICHMENT).replace("https","http");
    }

}
