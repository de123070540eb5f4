/*
 * Registers the device for DAT by POSTing its encoded Diffie-Hellman public key, FCM id,
 * transaction id, client id and device details to the URL configured under API_DAT_INIT_REG, and
 * emits the DAT_PK string from a 200 response. call() reads the URL when subscribed, builds the
 * JSON body in generateInitRegPayload inside flatMap, and maps the response to either a service
 * exception or the parsed key.
 */
package com.valsaro.datsdk.apiCalls;

import android.content.Context;
import android.util.Log;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.datsdk.DatSdkHelper;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.KeyAgentImpl;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * This class performs the DAT Registration call
 */
public class DoDatInitRegistrationCall {

    private DatSdkHelper helper;
    /**
     * Holds the single instance; get() stores the helper only on its first call, so a helper
     * passed to later calls is ignored.
     */
    private static DoDatInitRegistrationCall callInstance;

    private DoDatInitRegistrationCall(DatSdkHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns the shared instance, creating it on first use
     */
    public static synchronized DoDatInitRegistrationCall get(DatSdkHelper helper) {

        if (callInstance == null) {
            callInstance = new DoDatInitRegistrationCall(helper);
        }

        return callInstance;
    }

    /**
     * Returns an Observable of type String which contains the DAT_PK in the response body.
     */
    public Observable<String> call() {

        return Observable.create(s -> {

            // Runs when the Observable is subscribed, on the subscriber's thread, because the
            // chain applies subscribeOn only to the inner network observable.
            final String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(helper.getEnvironment(), "API_DAT_INIT_REG");
            s.onNext(url);

        }).doOnNext(url -> {
            Log.i("URL DoDatInit", "url: " + url);

        }).flatMap(url -> {

            final NetworkCallable<Response> networkCallable = new NetworkCallable<>();
            networkCallable.setName("Dat Init Reg");
            networkCallable.setPreventDuplicates(true);

            // The payload is built here, once per emitted URL, so a failure to encode the key or
            // build the JSON becomes an onError of the returned Observable.
            return networkCallable.applyHeaders("Content-Type", "application/json")
                    .applyUrl((String) url).applyRequestMethod("POST")
                    .applyPayload(generateInitRegPayload(helper.getContext())).asObservable()
                    .observeOn(Schedulers.io())
                    .map(response -> {
                        if (response.code() != 200) {
                            ExceptionCode exceptionCode = ExceptionCode.get(String.valueOf(response.code()));

                            String message = response.message();
                            // The error path never reads the body, so the response is closed
                            // before throwing; the status picks the code, e.g. 401 becomes
                            // ExceptionCode.get("401").
                            response.close();
                            throw ExceptionHandler.getInstance().getServiceException(exceptionCode, message);
                        }

                        // string() consumes the body; a body that is not JSON or lacks DAT_PK
                        // throws JSONException, which reaches subscribers as onError.
                        String datRegResp = response.body().string();
                        JSONObject res = new JSONObject(datRegResp);
                        return res.getString("DAT_PK");
                    })

                    .subscribeOn(Schedulers.io()).share();

        });
    }

    /**
     * Returns body for init reg call
     */
    private String generateInitRegPayload(Context context) throws ASDKException {

        final String encodedPublicKey = KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE");
        Timber.d("Generated encoded public key: " + encodedPublicKey +
                " at alias: " + helper.getEnvironment() + "asdk_dat_key");

        JSONObject object = new JSONObject();

        try {

            // Algorithm carries the same AES-256-CBC label that DoDatV2Call passes to
            // keyBitSizeByAlgo.
            object.put("Device_PK", encodedPublicKey);
            object.put("FCM_ID", RunTimeVariables.getInstance().getFcmId());
            object.put("Algorithm", "AES-256-CBC");
            object.put("trans_id", helper.getTransId());

            JSONObject iamObject = new JSONObject();
            iamObject.put("client_id", helper.getClientId());

            object.put("iam", iamObject);
            object.put("device", DeviceUtils.buildDeviceJson(context));

        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so it surfaces as IllegalStateException rather
            // than an ASDKException with a code.
            throw new IllegalStateException("unable to build JSON post body", e);
        }

        return object.toString();
    }


}
