/*
 * Sends a serialized report to a server as an HTTP POST. sendREMReport validates its inputs and
 * builds request headers. It adds a proof-of-possession signature header over the payload and
 * looks up the endpoint for the current environment. AuthUtils then produces the final header map,
 * and the request is fired asynchronously through the network library's observable. Outcomes are
 * only logged, so the caller never learns whether the server accepted the report. A lazily created
 * singleton is available through getInstance.
 */
package com.valsaro.remmodule;

import android.content.Context;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkAgent;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Creates/Sends Rem report back to the server
 * */

public class REMServiceImpl implements REMService {

    static final String API_REM_PAYLOAD = "API_REM_PAYLOAD";
    static final String BRAS = "https://brass.account.example";
    static final String TAG = "REMServiceImpl";

    private static final String CONTENT_TYPE_VALUE = "application/json; charset=utf-8";
    private static final String CONTENT_TYPE ="content-type";
    private static final String HDR_AUTHORIZATION = "authorization";
    private static final String HDR_X_AUTHORIZATION = "x-authorization";

    CompositeDisposable compositeDisposable;

    @Override
    public REMReport getREMReportSkeleton() {
        // Returns a new, empty report on each call; the service keeps no report state.
        return new REMReport();
    }

    @Override
    public void sendREMReport(String remPayload, Context context, String helixAuth)
            throws ASDKException {
        // A null payload or context is reported to the handler as MISSING_INPUT, and the method
        // returns if the handler does not throw.
        if (remPayload == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "remJSONString is null");
            return;
        }
        if (context == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "context is null");
            return;
        }

        // The network layer is given the context before any request is built.
        NetH.INSTANCE.setContext(context);
        EnvironmentSdkAgent environmentSdkAgent = EnvironmentSdkImpl.INSTANCE;
        NetworkCallable networkCallable = new NetworkCallable();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(CONTENT_TYPE, CONTENT_TYPE_VALUE);
        headerMap.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headerMap.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        headerMap.put(HDR_AUTHORIZATION, helixAuth);

        /** create headers for pop */
        String bodyDigestAndSignature = null;
        // Signing runs over the payload and the headers present at this point. A signing failure
        // is only logged and leaves the x-authorization value null.
        try {
            bodyDigestAndSignature = new PopImpl().signPostWithPop(headerMap, remPayload);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        /** put the header values into our map */
        headerMap.put(HDR_X_AUTHORIZATION, bodyDigestAndSignature);

        //read url from environment sdk
        String url = environmentSdkAgent.getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(), API_REM_PAYLOAD);

        AuthUtils authUtils = new AuthUtils();
        // The map returned here, not headerMap, is what the request sends.
        Map<String, String> httpHeaders = authUtils.addAuthHeaders(url, remPayload, headerMap);
        networkCallable.setName("Send Rem Report");
        // subscribe returns at once. The two consumers run when the response or error arrives,
        // after sendREMReport and its caller have returned.
        networkCallable.applyUrl(url)
                .applyRequestMethod("POST")
                .applyHeaders(httpHeaders)
                .applyPayload(remPayload)
                .asObservable()
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        // body.string() reads the whole body into memory, and the body can be read
                        // only once.
                        ResponseBody body = response.body();
                        if (body != null) {
                            Timber.i("Rem API response : " + body.string());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.i("Rem API throwable : " + throwable);
                    }
                });
    }

    /**
     * The holder class is loaded on the first call, which creates the single instance lazily and
     * without explicit locking.
     */
    public static REMService getInstance() {
        return RemServiceSingletonHolder.INSTANCE;
    }

    private static class RemServiceSingletonHolder {
        static final REMServiceImpl INSTANCE = new REMServiceImpl();
    }
}
