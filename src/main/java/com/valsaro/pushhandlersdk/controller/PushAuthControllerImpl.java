/*
 * Drives three push-authentication calls as RxJava pipelines: validating a deep link's request id,
 * validating a PIN, and posting the user's push decision. Each pipeline emits one GeneralRequest
 * with signed headers, sends it through NetworkCallable, then parses the body into a response
 * model. A session action is logged at each stage, and at the error stage when the error has a
 * message. The requestId field is shared state: validatePushRequestId and updatePushStatus write
 * it from the deep link before any URL or body that reads it is built. Only a successful
 * updatePushStatus ends by generating the REM report.
 */
package com.valsaro.pushhandlersdk.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.datsdk.helperlib.sit.Utils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.pushhandlersdk.Utils.Constants;
import com.valsaro.pushhandlersdk.Utils.PushRemActions;
import com.valsaro.pushhandlersdk.model.PinResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PushAuthControllerImpl implements PushAuthController {


    /**
     * Application context, not the Activity; it is handed to NetH, to the device-id lookup and to
     * report generation.
     */
    private Context context;
    /**
     * Written inside the subscribe step of validatePushRequestId and updatePushStatus and read by
     * getRequestIdUrl, so it holds the request id of the most recent subscription.
     */
    private String requestId;
    /**
     * Source of the timestamp passed to every SessionAction and to generateRemReport.
     */
    private NetworkTime sntpClient;
    private AuthUtils auth = new AuthUtils();

    /**
     * Rejects a null activity with a NULL_VALUE custom exception before any field is set.
     */
    public PushAuthControllerImpl(Activity activity) throws ASDKException {
        if (activity == null) {
            throw ExceptionHandler.getInstance().
                    getCustomException(ExceptionCode.NULL_VALUE, "activity should not be null");
        }
        this.context = activity.getApplicationContext();
        sntpClient = NetworkTime.getInstance(context);

    }


    /**
     * Nothing runs until subscription, because Observable.create is lazy. The stages then run in
     * order: log validate, build the request, log send, GET, parse, log response. A failure in any
     * stage skips to doOnError and then reaches the subscriber.
     */
    @Override
    public Observable<PushRequestResponse> validatePushRequestId(final String datToken, final String deepLinkUrl) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                GenerateRemReport.addSessionAction(new SessionAction.Builder(
                        PushRemActions.PUSH_VALIDATE,
                        PushRemActions.ActionPerformed.PUSH_VALIDATE_REQUEST_ID,
                        sntpClient.getCurrentTimeFromNetwork()).build());

                // Returns "" when the deep link has no requestId parameter or cannot be parsed.
                // getRequestIdUrl then reports MISSING_INPUT for that empty value.
                requestId = getRequestIdValue(deepLinkUrl, Constants.REQUEST_ID);
                GeneralRequest requestGeneral = new GeneralRequest.Builder()
                        .url(getRequestIdUrl())
                        .headers(getRequestAPIHeaders(getRequestIdUrl(), datToken))
                        .build();

                // Exactly one request is emitted before completion, so the flatMap below runs a
                // single network call.
                emitter.onNext(requestGeneral);
                emitter.onComplete();

            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest generalRequest) throws Exception {
                GenerateRemReport.addSessionAction(new SessionAction.Builder(
                        PushRemActions.PUSH_SEND,
                        PushRemActions.ActionPerformed.PUSH_SEND_REQUEST_ID,
                        sntpClient.getCurrentTimeFromNetwork())
                        .addExtraAction("ACTION_API_NAME", generalRequest.getUrl())
                        .build());
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<PushRequestResponse>>() {
            @Override
            public ObservableSource<PushRequestResponse> apply(GeneralRequest generalRequest) throws Exception {

                // The network singleton is given the context again before every call, not once in
                // the constructor.
                NetH.INSTANCE.setContext(context);

                NetworkCallable pushStatusNetworkCallable = new NetworkCallable<>();
                pushStatusNetworkCallable.setName("Validate Push Request ID");
                // This GET uses the headers from getRequestAPIHeaders directly; unlike the two
                // POST flows, it does not pass them through auth.addAuthHeaders.
                Observable<Response> pushAuthStatusValue = pushStatusNetworkCallable
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod(Constants.HTTP_GET_METHOD)
                        .applyHeaders(generalRequest.getHeaders())
                        .asObservable();

                return pushAuthStatusValue.cast(Response.class).map(new Function<Response, PushRequestResponse>() {
                    @Override
                    public PushRequestResponse apply(Response response) throws Exception {
                        // The body is read into a string once; an OkHttp response body can be
                        // consumed only once.
                        String responseValue = response.body().string();
                        // A JSONException thrown while parsing becomes an onError and is logged by
                        // the doOnError below.
                        return parsePushRequestResponse(responseValue);
                    }
                });
            }
        }).doOnNext(new Consumer<PushRequestResponse>() {
            @Override
            public void accept(PushRequestResponse pushRequestResponse) throws Exception {

                GenerateRemReport.addSessionAction(new SessionAction.Builder(
                        PushRemActions.PUSH_RESPONSE,
                        PushRemActions.ActionPerformed.PUSH_RESPONSE_REQUEST_ID,
                        sntpClient.getCurrentTimeFromNetwork())
                        .build());

            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors whose message is null are not logged. doOnError only observes the error,
                // so it still propagates to the subscriber either way.
                if (throwable != null && throwable.getMessage() != null) {
                    // The code falls back to TMO_ERROR_UNKNOWN unless the throwable is an
                    // ASDKException, which carries its own code.
                    String errorCode = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                    if (throwable instanceof ASDKException) {
                        errorCode = ((ASDKException) throwable).getCode();
                    }
                    GenerateRemReport.addSessionAction(new SessionAction.Builder(
                            PushRemActions.PUSH_RESPONSE,
                            PushRemActions.ActionPerformed.PUSH_RESPONSE_REQUEST_ID,
                            sntpClient.getCurrentTimeFromNetwork())
                            .addExtraAction("ACTION_ERROR_CODE", errorCode)
                            .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                            .build());

                }
            }
        });
    }

    /**
     * The same pipeline shape as validatePushRequestId, but as a POST whose JSON body holds pin,
     * trans_id and uuid. The request is signed over the body, and the result is derived from the
     * HTTP status code.
     */
    @Override
    public Observable<PinResponse> validatePushPin(final String pin, final String transId, final String uuid, final String dat) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                GenerateRemReport.addSessionAction(new SessionAction.Builder(
                        PushRemActions.PUSH_VALIDATE,
                        PushRemActions.ActionPerformed.PUSH_VALIDATE_PIN,
                        sntpClient.getCurrentTimeFromNetwork()).build());


                // The PIN JSON is built twice, once as the body and once as the input to
                // getHeaders. The POP signature is computed over the second string.
                GeneralRequest generalRequest = new GeneralRequest.Builder()
                        .url(getPinValidationUrl())
                        .body(convertToPinJson(pin, transId, uuid))
                        .headers(getHeaders(convertToPinJson(pin, transId, uuid), dat))
                        .build();


                emitter.onNext(generalRequest);
                emitter.onComplete();
            }
        })
                .doOnNext(new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest generalRequest) throws Exception {
                        GenerateRemReport.addSessionAction(new SessionAction.Builder(
                                PushRemActions.PUSH_SEND,
                                PushRemActions.ActionPerformed.PUSH_SEND_PIN,
                                sntpClient.getCurrentTimeFromNetwork())
                                .addExtraAction("ACTION_API_NAME", generalRequest.getUrl())
                                .build());
                    }
                })
                .flatMap(new Function<GeneralRequest, ObservableSource<PinResponse>>() {
                    @Override
                    public ObservableSource<PinResponse> apply(GeneralRequest generalRequest) throws Exception {

                        // auth adds its headers from the URL, body and signed headers. The
                        // returned map, not generalRequest.getHeaders(), is what the request
                        // sends.
                        Map<String, String> authHeaders = auth.addAuthHeaders(generalRequest.getUrl(), generalRequest.getBody(), generalRequest.getHeaders());

                        NetH.INSTANCE.setContext(context);

                        NetworkCallable pinValidationNetworkCallable = new NetworkCallable<>();
                        pinValidationNetworkCallable.setName("Validate Push PIN");

                        Observable<Response> pinValidationValue = pinValidationNetworkCallable
                                .applyUrl(generalRequest.getUrl())
                                .applyRequestMethod(Constants.HTTP_POST_METHOD)
                                .applyHeaders(authHeaders)
                                .applyPayload(generalRequest.getBody())
                                .asObservable();

                        return pinValidationValue.cast(Response.class).map(new Function<Response, PinResponse>() {
                            @Override
                            public PinResponse apply(Response response) throws Exception {
                                String responseValue = response.body().string();

                                // The HTTP status code, not the JSON content, decides the result.
                                // The body is kept only for a 400.
                                return parsePinResponse(response.code(), responseValue);
                            }
                        });
                    }
                })
                .doOnNext(new Consumer<PinResponse>() {
                    @Override
                    public void accept(PinResponse response) throws Exception {

                        GenerateRemReport.addSessionAction(new SessionAction.Builder(
                                PushRemActions.PUSH_RESPONSE,
                                PushRemActions.ActionPerformed.PUSH_RESPONSE_PIN,
                                sntpClient.getCurrentTimeFromNetwork())
                                .build());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorCode = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                errorCode = ((ASDKException) throwable).getCode();
                            }
                            GenerateRemReport.addSessionAction(new SessionAction.Builder(
                                    PushRemActions.PUSH_RESPONSE,
                                    PushRemActions.ActionPerformed.PUSH_RESPONSE_PIN,
                                    sntpClient.getCurrentTimeFromNetwork())
                                    .addExtraAction("ACTION_ERROR_CODE", errorCode)
                                    .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                                    .build());

                        }
                    }
                });


    }

    /**
     * Checks that status, transId and the deep link's requestId are present, then POSTs a JSON
     * body with status, requestId, trans_id and authcode. authCode is not checked. On successful
     * completion, the collected session actions are turned into a REM report with datToken.
     */
    @Override
    public Observable<PushStatusResponse> updatePushStatus(final String status, final String deepLinkUrl, final String transId, final String authCode, final String datToken) throws ASDKException {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // Overwrites the shared requestId from this deep link; convertToPushJson below
                // reads this value.
                requestId = getRequestIdValue(deepLinkUrl, Constants.REQUEST_ID);
                // Each of transId, status and requestId must be non-null and non-empty; for
                // example, a link without a requestId parameter yields "" and fails here.
                if (transId == null || (TextUtils.isEmpty(transId) || status == null) ||
                        (TextUtils.isEmpty(status) || requestId == null) ||
                        TextUtils.isEmpty(requestId)) {
                    // Missing values are passed to the exception handler with INVALID_ARGUMENTS;
                    // the request is built only after this check.
                    ExceptionHandler.getInstance().handleCustomException
                            (ExceptionCode.INVALID_ARGUMENTS, "trans_id and status  is required");
                }


                // The status JSON is serialized twice, for the body and for the signature in
                // getHeaders, from the same four values.
                GeneralRequest statusRequest = new GeneralRequest.Builder()
                        .url(getPushStatusUrl())
                        .body(convertToPushJson(status, requestId, transId, authCode))
                        .headers(getHeaders(convertToPushJson(status, requestId, transId, authCode), datToken))
                        .build();

                emitter.onNext(statusRequest);
                emitter.onComplete();
            }
        })
                .doOnNext(new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest generalRequest) throws Exception {
                        GenerateRemReport.addSessionAction(new SessionAction.Builder(
                                PushRemActions.PUSH_SEND,
                                PushRemActions.ActionPerformed.PUSH_SEND_UPDATE_STATUS,
                                sntpClient.getCurrentTimeFromNetwork())
                                .addExtraAction("ACTION_API_NAME", generalRequest.getUrl())
                                .build());
                    }
                })
                .flatMap(new Function<GeneralRequest, ObservableSource<PushStatusResponse>>() {
                    @Override
                    public ObservableSource<PushStatusResponse> apply(GeneralRequest generalRequest) throws Exception {

                        // As in validatePushPin, the headers returned by auth, not the signed map
                        // alone, go on the POST.
                        Map<String, String> authHeaders = auth.addAuthHeaders(generalRequest.getUrl(), generalRequest.getBody(), generalRequest.getHeaders());

                        NetH.INSTANCE.setContext(context);
                        NetworkCallable updatePushStatusNetworkCallable = new NetworkCallable<>();
                        updatePushStatusNetworkCallable.setName("Update Push Status");


                        Observable<Response> updatePushStatusValue = updatePushStatusNetworkCallable
                                .applyUrl(generalRequest.getUrl())
                                .applyRequestMethod(Constants.HTTP_POST_METHOD)
                                .applyHeaders(authHeaders)
                                .applyPayload(generalRequest.getBody())
                                .asObservable();

                        return updatePushStatusValue.cast(Response.class).map(new Function<Response, PushStatusResponse>() {
                            @Override
                            public PushStatusResponse apply(Response response) throws Exception {

                                String responseValue = response.body().string();

                                // A body without a "result" object still yields a
                                // PushStatusResponse, with status and requestId unset.
                                return parseStatusResponse(responseValue);
                            }
                        });

                    }
                })
                .doOnNext(new Consumer<PushStatusResponse>() {
                    @Override
                    public void accept(PushStatusResponse pushStatusResponse) throws Exception {
                        GenerateRemReport.addSessionAction(new SessionAction.Builder(
                                PushRemActions.PUSH_RESPONSE,
                                PushRemActions.ActionPerformed.PUSH_RESPONSE_UPDATE_STATUS,
                                sntpClient.getCurrentTimeFromNetwork())
                                .build());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorCode = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                errorCode = ((ASDKException) throwable).getCode();
                            }
                            GenerateRemReport.addSessionAction(new SessionAction.Builder(
                                    PushRemActions.PUSH_RESPONSE,
                                    PushRemActions.ActionPerformed.PUSH_RESPONSE_UPDATE_STATUS,
                                    sntpClient.getCurrentTimeFromNetwork())
                                    .addExtraAction("ACTION_ERROR_CODE", errorCode)
                                    .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                                    .build());

                        }
                    }
                })

                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doOnComplete fires only when the pipeline ends without error. Within
                        // this class, this is the only call to generateRemReport.
                        GenerateRemReport.generateRemReport(context, PushRemActions.PUSH,
                                sntpClient.getCurrentTimeFromNetwork(), datToken);
                    }
                });

    }

    @Override
    public Observable<String> validateBioAuthentication() throws ASDKException {
        return null;
    }

    /**
     * Maps only the HTTP code: 200 gives status 200 with no error; 400 gives status 400 with the
     * raw body as the error; any other code, such as 500, is copied as-is and the body is dropped.
     */
    private PinResponse parsePinResponse(int responseCode, @androidx.annotation.NonNull String responseValue) {
        PinResponse pinResponse = new PinResponse();

        if (responseCode == 200) {
            pinResponse.setStatusCode(200);
        } else if (responseCode == 400) {
            pinResponse.setStatusCode(400);
            pinResponse.setError(responseValue);
        } else {
            pinResponse.setStatusCode(responseCode);
        }

        return pinResponse;
    }

    /**
     * The "result" object and all four fields are mandatory. A missing one makes org.json throw
     * JSONException, which fails the validatePushRequestId stream.
     */
    private PushRequestResponse parsePushRequestResponse(@NonNull String responseValue) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseValue);
        JSONObject object = jsonObject.getJSONObject(Constants.RESPONSE_RESULT);
        PushRequestResponse response = new PushRequestResponse();
        if (object != null) {
            response.setStatus(object.getString(Constants.STATUS));
            response.setIsExpired(object.getBoolean(Constants.ISEXPIRED));
            response.setStatusDescription(object.getString(Constants.STATUS_DESCRIPTION));
            response.setContextSessionId(object.getString(Constants.CONTEXT_SESSIONID));

        }

        return response;
    }


    /**
     * Unlike parsePushRequestResponse, "result" is optional here. If it is present, status and
     * requestId inside it are required.
     */
    private PushStatusResponse parseStatusResponse(@androidx.annotation.NonNull String responseValue) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseValue);
        JSONObject object = null;
        if (jsonObject.has(Constants.RESPONSE_RESULT)) {
            object = jsonObject.getJSONObject(Constants.RESPONSE_RESULT);
        }
        PushStatusResponse response = new PushStatusResponse();

        if (object != null) {
            response.setStatus(object.getString(Constants.STATUS));
            response.setRequestId(object.getString(Constants.REQUEST_ID));
        }

        return response;
    }


    /**
     * Generate headers for the requestId validation GET request
     */

    private Map<String, String> getRequestAPIHeaders(String url, String datToken) throws Exception {

        Map<String, String> headerMap = new HashMap<>();
        // The header value comes from AppLocale, using the language held in RunTimeVariables at
        // call time.
        headerMap.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headerMap.put("authorization", datToken);
        headerMap.put("content-type", Constants.CONTENT_TYPE_VALUE);
        // The signature is computed over the URL and the three headers above. x-authorization is
        // added only afterwards, so it is not part of what is signed.
        String xAuthorization = getWithPopToken(url, headerMap);
        headerMap.put("x-authorization", xAuthorization);
        return headerMap;
    }



    /**
     * A new PopImpl is created for every signature.
     */
    private String getWithPopToken(String url, Map<String, String> headers) throws Exception {
        PopImpl popImpl = new PopImpl();

        return popImpl.signGetWithPop(url, headers);
    }

    /**
     * Generate headers for the pin validation and status update POST requests
     */
    private Map<String, String> getHeaders(String body, String datToken) throws Exception {

        Map<String, String> headerMap = new HashMap<>();
        // The POST header set differs from the GET one by adding an encrypted device id.
        headerMap.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headerMap.put("content-type", Constants.CONTENT_TYPE_VALUE);
        headerMap.put("authorization", datToken);
        headerMap.put("x-device-id", Utils.getDeviceIdEncrypted(context));

        // The signature covers these four headers plus the JSON body, so the body sent must be the
        // same string that was signed here.
        String xAuthorization = getPostWithPopToken(headerMap, body);
        headerMap.put("x-authorization", xAuthorization);
        return headerMap;
    }



    private String getPostWithPopToken(Map<String, String> headers, String postJson) throws Exception {
        PopImpl popImpl = new PopImpl();
        return popImpl.signPostWithPop(headers, postJson);
    }


    /**
     * Convert to Json for pin validation
     */
    private String convertToPinJson(String pin, String transId, String uuId) throws JSONException {
        // The keys "pin", "trans_id" and "uuid" are the request body fields the PIN endpoint
        // receives.
        JSONObject object = new JSONObject();
        object.put("pin", pin);
        object.put("trans_id", transId);
        object.put("uuid", uuId);

        return object.toString();

    }

    /**
     * Convert to Json for status update
     */
    private String convertToPushJson(String status, String requestId, String transId, String authCode) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("status", status);
        object.put(Constants.REQUEST_ID, requestId);
        object.put("trans_id", transId);
        // With org.json, putting a null value removes the key, so a null authCode leaves
        // "authcode" out of the body.
        object.put("authcode", authCode);

        return object.toString();
    }


    /*getRequestIdValue() method returns the value of the given query parameter of the url, e.g. the requestId of the deeplink url*/
    @NonNull
    public String getRequestIdValue(String url, String key) {
        String query = "";
        try {
            URL url1 = new URL(url);
            query = url1.getQuery();

        } catch (MalformedURLException e) {
            Timber.e(e);
        }
        Map<String, String> queryPairs = new LinkedHashMap<>();

        if (query == null) return "";

        // Pairs without "=" are skipped. A pair splits at the first "=", so "a=b=c" gives key a
        // and value "b=c". Values are not URL-decoded, and a repeated key keeps its last value.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx != -1)
                queryPairs.put(pair.substring(0, idx), pair.substring(idx + 1));
        }
        return queryPairs.containsKey(key) ? queryPairs.get(key) : "";

    }

    /*getRequestIdUrl() method will return requestID validation API Url */
    private String getRequestIdUrl() throws ASDKException {
        String requestIdUrl;
        // An empty or null requestId is sent to the exception handler with MISSING_INPUT before
        // the URL is built.
        if (requestId == null || TextUtils.isEmpty(requestId)) {
            ExceptionHandler.getInstance().handleCustomException
                    (ExceptionCode.MISSING_INPUT, "requestId cannot be null or empty");
        }
        // The raw requestId is appended directly to the configured prefix, with no encoding or
        // separator added.
        requestIdUrl = EnvironmentSdkImpl.INSTANCE
                .getEnvironmentConfig(getEnvironment(), Constants.API_REQUESTID_VALID) + requestId;
        return requestIdUrl;
    }

    /*getPinValidationUrl() method will return NATIVE_PIN_VALIDATION API Url */
    private String getPinValidationUrl() throws ASDKException {
        // The endpoint is looked up in the environment configuration on every call, so a change in
        // RunTimeVariables applies to the next request.
        return EnvironmentSdkImpl.INSTANCE
                .getEnvironmentConfig(getEnvironment(), Constants.API_NATIVE_PIN_VALIDATION);
    }

    /* getPushStatusUrl() method will return PUSH_MESSAGE_ACTION_UPDATE API Url  */
    private String getPushStatusUrl() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE
                .getEnvironmentConfig(getEnvironment(), Constants.API_PUSH_MESSAGE_ACTION_UPDATE);

    }

    /**
     * @return Environment value provided from RunTimeVariable class{@link RunTimeVariables}
     */
    private String getEnvironment() {
        // Read fresh on each call rather than cached in a field.
        return RunTimeVariables.getInstance().getEnvironment();
    }


}
