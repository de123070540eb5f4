/*
 * Asks a backend to send a templated email and reports whether the server confirmed it. sendEmail
 * builds a lazy RxJava chain: on subscription it checks its inputs, looks up the URL for
 * API_SEND_EMAIL in the current environment, builds the body with createRequest and the headers
 * with createHeaders, then posts through a NetworkCallable and maps the reply to a Boolean. The
 * helper methods are public on the agent, but sendEmail calls them in the order endpoint, body,
 * headers, because the header signature needs the final body text. One eagerly created instance is
 * shared, together with its NetworkCallable and AuthUtils.
 */
package com.valsaro.bassdk.email;

import android.content.Context;
import android.os.Build;

import com.valsaro.bassdk.models.EmailRequest;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class EmailAgentImpl implements EmailAgent {

    // constants
    private static final String CLIENT = "SDK";
    private static final String API_SEND_EMAIL = "API_SEND_EMAIL";

    private static final EmailAgent AGENT = new EmailAgentImpl();
    /**
     * Built once when the class loads, from the device OS release (for example "android 13"), and
     * reused in every request body.
     */
    private static final String PLATFORM = "android " + Build.VERSION.RELEASE;

    /**
     * The single agent uses this one NetworkCallable for all sendEmail calls; each call renames
     * and reconfigures it before use.
     */
    private NetworkCallable networkCallable = new NetworkCallable();
    private AuthUtils auth = new AuthUtils();

    private EmailAgentImpl() {
    }

    /**
     * Used to get the singleton instance of this class. Through the returned instance itself you can call all the public
     * methods of this class.
     *
     * @return a single instance of this class
     */
    public static synchronized EmailAgent getInstance() {
        return AGENT;
    }

    @Override
    public Observable<Boolean> sendEmail(final TemplateId templateId,
                                         final String dat,
                                         final String uuid,
                                         final UserInfo userInfo,
                                         final Context context) {

        // Nothing runs until the returned Observable is subscribed. Exceptions thrown inside
        // subscribe, including the input checks below, reach the subscriber as onError instead of
        // escaping from sendEmail.
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // Empty strings count as missing for dat and uuid, while userInfo and context are
                // only checked for null. templateId is not checked, so a null one fails at
                // templateId.name() inside createRequest, which also ends in onError.
                if (dat == null || dat.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "dat is null or invalid");
                }

                if (uuid == null || uuid.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "uuid is null or invalid");
                }

                if (userInfo == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "userInfo is null");
                }

                if (context == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "context is null");
                }

                String endpoint = getEndpoint(API_SEND_EMAIL);
                EmailRequest emailRequest = createRequest(templateId, uuid, userInfo, context);
                // This one string is passed to createHeaders for signing and later used as the
                // payload, so the signed text and the sent text are identical.
                String body = emailRequest.toString();
                Map<String, String> headers = createHeaders(dat, body, context);

                GeneralRequest request = new GeneralRequest.Builder()
                        .body(body)
                        .headers(headers)
                        .url(endpoint)
                        .build();

                // Emits exactly one request and then completes, so the flatMap below makes one
                // network call per subscription.
                emitter.onNext(request);
                emitter.onComplete();
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(GeneralRequest request) throws Exception {
                Timber.d("sendEmail request body : " + request.getBody());
                // only header names are logged, the values carry the dat and pop token
                Timber.d("sendEmail request headers : " + (request.getHeaders() != null ? request.getHeaders().keySet() : null));

                // AuthUtils receives the URL, body and headers from createHeaders, and its
                // returned map is the one applied to the call.
                Map<String, String> headers = auth.addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());
                NetH.INSTANCE.setContext(context);

                networkCallable.setName("Bas Send Email");

                // Each subscription reconfigures the shared callable with its own headers, URL,
                // POST method and body before turning it into an Observable.
                return networkCallable
                        .applyHeaders(headers)
                        .applyUrl(request.getUrl())
                        .applyRequestMethod("POST")
                        .applyPayload(request.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                // Reads the whole body as text. A body that is not JSON makes the
                                // JSONObject constructor below throw, which also surfaces as
                                // onError.
                                return response.body().string();
                            }
                        });
            }
        }).map(new Function<String, Boolean>() {

            @Override
            public Boolean apply(String responseBody) throws Exception {

                boolean isSuccess = false;
                JSONObject responseObj = new JSONObject(responseBody);
                Timber.d("sendEmail response : " + responseBody);

                String successCode = null;
                if (responseObj.has("success_code")) {
                    successCode = responseObj.getString("success_code");
                }

                // Success needs a success_code that, once trimmed and lowercased, contains
                // email_invocation_success. For example, " EMAIL_INVOCATION_SUCCESS " gives true,
                // while a missing key or any other code gives false rather than an error.
                if (successCode != null && successCode.trim().toLowerCase(Locale.ROOT).contains("email_invocation_success")) {
                    isSuccess = true;
                }

                return isSuccess;
            }
        });
    }

    @Override
    public EmailRequest createRequest(TemplateId templateId,
                                      String uuid,
                                      UserInfo userInfo,
                                      Context context) {

        EmailRequest template = new EmailRequest();
        template.setClient(CLIENT);
        template.setClientId(userInfo.getClientId());
        template.setPlatform(PLATFORM);
        template.setTransId(userInfo.getTransId());
        template.setUuid(uuid);
        template.setBiometryType(BasUtils.getBioMetricType(context));
        // The process field carries the TemplateId constant's name, so renaming a constant changes
        // what the server receives.
        template.setProcess(templateId.name());
        // The language comes from the shared runtime settings, not from the context, so it follows
        // whatever language was last stored there.
        template.setLanguage(AppLocale.getLanguage(RunTimeVariables.getInstance().getLanguage()).getValue());

        return template;
    }

    @Override
    public String getPostWithPopToken(Map<String, String> headers,
                                      String body) throws Exception {
        return new PopImpl().signPostWithPop(headers, body);
    }

    @Override
    public Map<String, String> createHeaders(String dat, String body, Context context) throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json; charset=utf-8");
        // The dat is sent unchanged as the authorization value, with no scheme prefix added here.
        headers.put("authorization", dat);
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        // Placed last so that the pop signer receives a map that already holds the other four
        // headers, along with the body. A header added after this line would be left outside what
        // the signer saw.
        headers.put("x-authorization", getPostWithPopToken(headers, body));
        return headers;
    }

    @Override
    public String getEndpoint(String api) throws ASDKException {
        String env = getEnvironment();
        // Resolves the URL from the environment name stored at runtime and the API key; the lookup
        // can raise ASDKException, as the method declares.
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(env, api);
    }

    @Override
    public String getEnvironment() {
        return RunTimeVariables.getInstance().getEnvironment();
    }


}
