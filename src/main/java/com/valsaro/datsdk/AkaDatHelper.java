/*
 * Builds an RxJava chain that fetches an AKA DAT token. It reads network time, then checks whether
 * a carrier token is stored; if none is, it fetches one with AkaCallable and stores it. It then
 * posts a JSON payload with that token, device details and device attributes to the configured
 * endpoint and wraps the response body in a DatResponse. Each stage records a SessionAction both
 * in the inherited sessionActions list and in GenerateRemReport; on success the list is copied
 * into the response and cleared.
 */
package com.valsaro.datsdk;

import android.content.Context;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.datsdk.helperlib.sit.Utils;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.CryptoUtils;
import com.valsaro.popsigning.RsaKeyPairHelper;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * AkaDatHelper - Get AKA Dat token APIs
 */
public class AkaDatHelper extends DatSdkHelper {

    /**
     * Config key looked up through environmentSdkAgent to get the endpoint URL, both for logging
     * and for the actual request.
     */
    private static final String API_DAT_AKA_TOKEN = "API_DAT_AKA_TOKEN";

    /**
     * Constructor for getting the AKA DAT token.
     *
     * @param context
     * @param function
     * @param appName
     * @param sdkInfo
     */
    AkaDatHelper(Context context, String function, String appName, String sdkInfo) throws ASDKException {
        super(context, function, appName, sdkInfo);
    }

    /**
     * Get the AKA DAT token using appToken.
     *
     * @return observable emitting the DatResponse
     */

    public Observable<DatResponse> getAkaDat() {

        // An error in any stage passes through the doOnError logging step and then skips the later
        // map and report steps, so on failure sessionActions is not cleared here.
        return sntp.fetchNetworkTimeObservable()
                .doOnNext(new Consumer<TimeInfo>() {
                    @Override
                    public void accept(TimeInfo timeInfo) throws ASDKException {

                        // startTime is kept in a field because the final REM report step reuses
                        // it.
                        startTime = timeInfo.getTime();

                        datPrefs.store("com.valsaro.datsdk_sim_msisdn", DatUtils.getLine1Number(AkaDatHelper.this.getContext()));

                        // This label is the same string that getStartActionPerformed returns.
                        SessionAction sessionAction = new SessionAction.Builder("Get AKA Token", "DAT: GET AKA DAT TOKEN", startTime).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .flatMap(new Function<TimeInfo, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(TimeInfo timeInfo) throws Exception {

                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws ASDKException {

                                final String appToken = datPrefs.get("com.valsaro.datsdk_aka_token");
                                // Emits true only for a stored token that is non-null and
                                // non-empty; an empty string counts as no token.
                                emitter.onNext(appToken != null && !appToken.isEmpty());
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasAkaToken) throws Exception {

                        // Runs for both branches, before either request is made, recording the URL
                        // that will be called.
                        final String url = environmentSdkAgent.getEnvironmentConfig(getEnvironment(), API_DAT_AKA_TOKEN);
                        SessionAction sessionAction = new SessionAction.Builder("Aka_Token_Send", "DAT: GET AKA DAT", sntp.getCurrentTimeFromNetwork())
                                .addExtraAction("ACTION_API_NAME", url).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Boolean hasAkaToken) throws Exception {

                        // true reuses the stored carrier token; false first fetches a new one
                        // through akaDatCallable, which stores it and then calls makeAkaDatCall.
                        return hasAkaToken ? makeAkaDatCall() : akaDatCallable();
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                        SessionAction sessionAction = new SessionAction.Builder("Aka_Token_Response", "DAT: GET AKA DAT", sntp.getCurrentTimeFromNetwork())
                                .addExtraAction("ACTION_RESPONSE_BODY", s).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // Falls back to the unknown error code unless the throwable is an
                        // ASDKException carrying its own code.
                        String errorCode = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                        if (throwable instanceof ASDKException) {
                            errorCode = ((ASDKException) throwable).getCode();
                        }
                        SessionAction sessionAction = new SessionAction.Builder("Aka_Token_Response", "DAT: GET AKA DAT", sntp.getCurrentTimeFromNetwork())
                                .addExtraAction("ACTION_ERROR_CODE", errorCode).addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage()).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .map(new Function<String, DatResponse>() {
                    @Override
                    public DatResponse apply(String datToken) throws Exception {

                        // Copying before clearing lets the returned DatResponse keep this run's
                        // actions while the shared list starts empty for the next call.
                        ArrayList<SessionAction> list = new ArrayList<>(sessionActions);

                        sessionActions.clear();
                        return new DatResponse(datToken, list);
                    }
                })
                .doOnNext(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {

                        // Reported with the start time captured in the first stage and the token
                        // just received.
                        GenerateRemReport.generateRemReport(getContext(), "Get AKA Token", startTime, datResponse.getDatToken());
                    }
                });
    }


    /**
     * Casts the callable's emission to String and stores it under the carrier-token key before
     * calling makeAkaDatCall, which reads that key back; swapping these steps would send the old
     * value.
     */
    private Observable<String> akaDatCallable() {

        return new AkaCallable(getContext())
                .asObservable()
                .flatMap(new Function<Object, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Object s) throws ASDKException {

                        String appToken = (String) s;
                        datPrefs.store("com.valsaro.datsdk_aka_token", appToken);
                        Timber.d("appToken stored");

                        return makeAkaDatCall();
                    }
                });
    }

    private Observable<String> makeAkaDatCall() throws ASDKException {

        String akaToken = datPrefs.get("com.valsaro.datsdk_aka_token");

        // Because this check runs inside a flatMap function, the thrown MISSING_INPUT exception
        // reaches subscribers as a stream error.
        if (akaToken.isEmpty()) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "akaToken is empty");
        }

        String FCM_ID = RunTimeVariables.getInstance().getFcmId();

        // Built before the payload so that its ILLEGAL_STATE exception is thrown before any JSON
        // is assembled.
        JSONObject deviceAttributes = createAkaDatDeviceAttributes();

        JSONObject params = new JSONObject();
        try {
            params.put("trans_id", getTransId());
            JSONObject iam = new JSONObject();
            iam.put("client_id", getClientId());
            params.put("iam", iam);
            // Reads the same preference key again rather than reusing akaToken.
            params.put("carrier_token", datPrefs.get("com.valsaro.datsdk_aka_token"));
            params.put("FCM_ID", FCM_ID);

            params.put("device", DeviceUtils.buildDeviceJson(getContext()));

            params.put("Device_Attributes", deviceAttributes);

            // Sent as the string "true" or "false", not as a JSON boolean.
            params.put("isPushNotificationEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(getContext())));
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON failures are rethrown as a system exception carrying the original message.
            throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
        }

        final String url = environmentSdkAgent.getEnvironmentConfig(getEnvironment(), API_DAT_AKA_TOKEN);

        // The callable is raw, so its emissions are cast to okhttp Response before mapping.
        NetworkCallable networkCallable = new NetworkCallable<>();
        networkCallable.setName("DatV3");
        return networkCallable.applyUrl(url)
                .applyPayload(params.toString())
                .asObservable()
                .cast(Response.class)
                .map(new Function<Response, String>() {
                    @Override
                    public String apply(Response response) throws Exception {

                        // Any status other than 200, including other 2xx codes, fails: the status
                        // text is looked up as an ExceptionCode, for example 401 becomes
                        // ExceptionCode.get("401"). The response is closed before throwing.
                        if (response.code() != 200) {

                            ExceptionCode exceptionCode = ExceptionCode.get(String.valueOf(response.code()));
                            String message = response.message();
                            response.close();
                            throw ExceptionHandler.getInstance().getServiceException(exceptionCode, message);
                        }

                        // On success the whole body string is passed down the chain as the token.
                        return response.body().string();
                    }
                });
    }

    /**
     * Each identifier is read on its own, so a SecurityException for one leaves only that value
     * null and is logged. The result always holds Pop_Signing_Key; msisdn, imei and imsi are added
     * as the rules below allow.
     */
    public JSONObject createAkaDatDeviceAttributes() throws ASDKException {
        String msisdn = null;
        String imsi = null;
        String imei = null;
        try {
            imsi = Utils.getSubscriberId(getContext());
        } catch (SecurityException e) {
            Timber.e(e, "Using empty values for imsi");
        }
        try {
            imei = Utils.getDeviceId(getContext());
        } catch (SecurityException e) {
            Timber.e(e, "Using empty values for imei");
        }
        try {
            // With the hardcoded-msisdn flag set, msisdn becomes an empty string instead of the
            // line number.
            msisdn = datPrefs.getBoolean("com.valsaro.datsdk_use_hardcoded_msisdn")? "" : Utils.getLine1Number(getContext());
        } catch (SecurityException e) {
            Timber.e(e, "Using empty values for msisdn");
        }

        JSONObject deviceAttributes = new JSONObject();

        try {
            // Only null is skipped here, so an empty msisdn from the flag is still sent.
            if (msisdn != null) {
                deviceAttributes.put("msisdn", msisdn);
            }
            if (imsi == null) {
                imsi = "";
                Timber.d("telephonyManager.getSubscriberId null, sending hardcoded: " + imsi);
            }
            if (imei == null) {
                imei = "";
                Timber.d("telephonyManager.getDeviceId null, sending hardcoded: " + imei);

            }
            // Unlike msisdn, imei and imsi are left out when they are null or empty, since null
            // was replaced by "" above.
            if (!imei.equals("")) {
                deviceAttributes.put("imei", imei);
            }
            if (!imsi.equals("")) {
                deviceAttributes.put("imsi", imsi);
            }
            // The device's RSA public key is sent in PEM form.
            deviceAttributes.put("Pop_Signing_Key", CryptoUtils.puKToPem(RsaKeyPairHelper.getInstance().getDevicePublicKey(getContext())));
        } catch (Exception e) {
            // Any failure in this block, including getting or encoding the key, becomes an
            // ILLEGAL_STATE exception whose message holds the cause.
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.ILLEGAL_STATE, "can't build deviceAttributes element, " + e);
        }

        return deviceAttributes;

    }

    /**
     * Get the AKA Token saved in shared preferences
     *
     * @return String AKA Token or empty value
     */
    String getCurrentAka() throws ASDKException {

        // Delegates to the inherited getCurrentDat.
        return getCurrentDat();
    }

    @Override
    public String getDatCallActionPerformed() {
        // null here, as in getInitRegActionPerformed, supplies no action label for this helper.
        return null;
    }

    @Override
    public String getDatPrefsKey() {

        // This key differs from the carrier-token key that getAkaDat checks and fills.
        return "com.valsaro.datsdk_aka_dat_token";
    }

    @Override
    public int getDatType() {

        return 3;
    }

    @Override
    public String getInitRegActionPerformed() {

        return null;
    }

    @Override
    public String getStartActionPerformed() {

        return "DAT: GET AKA DAT TOKEN";
    }
}
