/*
 * Builds signed profile requests and sends them as RxJava Observables that emit the response body
 * as a string. In each call, Observable.create validates inputs, builds the headers, signs the
 * headers and body with a PoP token placed in x-authorization, and emits a GeneralRequest. flatMap
 * then turns that request into a NetworkCallable POST whose Response body is read on the io
 * scheduler. The V3 path also adds AuthUtils headers, sets the NetH context, and stores a returned
 * firstName in the UserInfo singleton. Nothing runs until subscription, and input checks reach the
 * subscriber through onError.
 */
package com.valsaro.ras.profile;

import android.content.Context;

import com.google.gson.Gson;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class ProfileTaskHelper {

    /**
     * Config keys resolved through EnvironmentSdkImpl against the current runtime environment to
     * get each endpoint URL.
     */
    private String API_GET_PROFILE = "API_GET_PROFILE";

    private String API_V1_PROFILE = "PROFILE_API";

    private Context context;
    private AuthUtils auth = new AuthUtils();
    /**
     * Header names and the HTTP method shared by both calls.
     */
    private String HDR_AUTHORIZATION 		= "authorization";
    private String HDR_X_AUTHORIZATION 		= "x-authorization";
    private String CONTENT_TYPE 			= "Content-Type";
    private String HTTP_METHOD 		= "POST";


    public ProfileTaskHelper(Context context) {
        this.context = context;
    }

    /**
     * Requires a non-empty OAuth parameter map and a non-empty datToken, which is sent as the
     * authorization header.
     */
    public Observable<String> doV3ProfileCall(final Map<String, String> OauthParams, final String datToken) {

        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> e) throws Exception {
                Map<String, String> headers;

                // An exception thrown inside subscribe is delivered to the subscriber as onError,
                // not thrown to the caller of doV3ProfileCall.
                if( OauthParams == null || OauthParams.size() == 0 ) {
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_INPUT,
                            "OauthParams is null or size is zero");
                }

                if(datToken == null || datToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_INPUT,
                            "DatToken is null or empty");
                }
                headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put(HDR_AUTHORIZATION, datToken);
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                // The map is serialised once, and this same string is both signed and sent as the
                // body, so the signature covers the exact payload.
                String oauthParams = getParamsAsString(OauthParams);
                // Signs the headers present at this point; x-authorization is added afterwards, so
                // it is not among the signed headers.
                String popToken = getPostWithPopToken(headers, oauthParams);

                headers.put(HDR_X_AUTHORIZATION, popToken);
                if(popToken == null || popToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_INPUT,
                            "PopToken is null or empty");
                }
                // The URL comes from the environment config for API_GET_PROFILE in the environment
                // RunTimeVariables reports now.
                GeneralRequest request = new GeneralRequest.Builder()
                        .url(EnvironmentSdkImpl.INSTANCE.
                                getEnvironmentConfig(getEnvironment(), API_GET_PROFILE))
                        .headers(headers)
                        .body(oauthParams)
                        .build();

                e.onNext(request);
                e.onComplete();
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest generalRequest) throws Exception {

                // AuthUtils gets the URL, body and headers and returns the header map that is
                // actually sent.
                Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(),
                        generalRequest.getBody(), generalRequest.getHeaders());
                // The shared NetH handler gets this helper's Context before the callable is built.
                NetH.INSTANCE.setContext(context);
                NetworkCallable callable = new NetworkCallable<>();
                callable.setName("Ras Profile V3");
                return callable.applyHeaders(headers)
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod(HTTP_METHOD)
                        .applyPayload(generalRequest.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                // Reads the whole response body into one string.
                                return response.body().string();
                            }
                        }).doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // A body that is not a JSON object throws here and ends the stream
                                // with an error. When firstName is present, it is stored through
                                // UserInfo and then read back from RasPrefs to update the access
                                // token.
                                JSONObject jsonObject = new JSONObject(s);
                                if(jsonObject.has("firstName")) {
                                    UserInfo userInfo = UserInfo.getInstance(context);
                                    userInfo.firstName(jsonObject.getString("firstName"));
                                    Utility.updateAccessTokenWithFirstName(userInfo.getFirstName());
                                }
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Only logs; the error still reaches the subscriber.
                                Timber.e(throwable);
                            }
                        });
            }
        });
    }

    /**
     * Takes a transaction id and an ID token, which are wrapped in a ProfileRequest body, plus
     * datToken, which is sent as the authorization header.
     */
    public Observable<String> doV1ProfileCall(final String trans_Id, final String token_Id, final String datToken) {

        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> e) throws Exception {
                Map<String, String> headers;
                ProfileRequest profileRequest;
                String popToken;

                // Empty or null ids are rejected before any header or signing work.
                if(trans_Id == null || trans_Id.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_INPUT,
                            "Transaction Id is Null or empty");
                }

                if(token_Id == null || token_Id.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(
                            ExceptionCode.MISSING_INPUT,
                            "Transaction Id is Null or empty");
                }
                headers = new HashMap<String, String>();
                headers.put(CONTENT_TYPE, "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put(HDR_AUTHORIZATION, datToken);
                profileRequest = new ProfileRequest();
                profileRequest.setTrans_id(trans_Id);
                profileRequest.setId_token(token_Id);
                // Any failure while building the body or signing is logged and rethrown as a
                // system exception that wraps the original.
                try {
                    popToken = getPostWithPopToken(headers, profileRequest.buildPostBody());

                } catch(Exception exception) {
                    Timber.e(exception);
                    throw ExceptionHandler.getInstance().getSystemException(
                            exception, exception.getMessage());
                }
                headers.put(HDR_X_AUTHORIZATION, popToken);
                // The body is built a second time from the same two values that were signed above.
                GeneralRequest request = new GeneralRequest.Builder()
                        .url(EnvironmentSdkImpl.INSTANCE.
                                getEnvironmentConfig(getEnvironment(), API_V1_PROFILE))
                        .headers(headers)
                        .body(profileRequest.buildPostBody())
                        .build();
                e.onNext(request);
                e.onComplete();
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest generalRequest) throws Exception {

                // Sends the emitted headers as they are, without AuthUtils headers and without
                // setting the NetH context.
                NetworkCallable callable = new NetworkCallable<>();
                callable.setName("Ras Profile V1");
                return callable.applyHeaders(generalRequest.getHeaders())
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod(HTTP_METHOD)
                        .applyPayload(generalRequest.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                // Reads the full body string; unlike V3, the response is not
                                // parsed here.
                                return response.body().string();
                            }
                        });
            }
        });
    }

    /**
     * Gson turns the map into a flat JSON object string, which is logged at debug level.
     */
    public String getParamsAsString(Map<String,String> paramsMap )
    {

        Gson gson = new Gson();
        String params = gson.toJson(paramsMap);
        Timber.d("getProfileParamsAsString", "" + params);

        return params;
    }

    /**
     * Signs the given headers and request body with a PoP token.
     * @param map request headers
     * @param params request body
     * @return the PoP token
     */
    private String getPostWithPopToken(Map<String,String> map, String params) throws Exception {
        // A new PopImpl is created for each signing.
        PopImpl pop = new PopImpl();

        return pop.signPostWithPop(map, params);
    }

    private String getEnvironment() {
        // Read on every call, so an environment change affects the next request.
        return RunTimeVariables.getInstance().getEnvironment();
    }
}
