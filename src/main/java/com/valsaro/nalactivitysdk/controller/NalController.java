/*
 * Declares the login screen's server operations as RxJava Observables, mostly in pairs: an
 * auth-code variant and an access-token variant for login, forgot password, sign-up, fallback
 * login, BAS registration and BAS auth. Further BAS calls list and deregister numbers, and the
 * profile calls take either a bearer token or headers with a DAT. Four members answer directly
 * instead of through an Observable: the current auth code, the current access token, a UUID and a
 * check on an action string. The interface fixes only the arguments, the result types and which
 * calls may throw ASDKException; implementations decide what is sent.
 */
package com.valsaro.nalactivitysdk.controller;

import android.content.Context;
import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.bassdk.models.BasListResponse;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.nalactivitysdk.models.WebViewAction;
import com.valsaro.ras.model.UserInfo;
import io.reactivex.Observable;
import java.util.Map;

/**
 * The login screen's server calls: login, sign-up, forgot password, fallback login, BAS and profile.
 */
public interface NalController {
    /**
     * Unlike the sign-up and fallback variants, the login pair declares no checked exception, so
     * an implementation can report failure only as an unchecked exception or through the
     * Observable's error signal.
     */
    Observable<AuthCodeResponse> loginAuthCode(String clientId, String clientVersion, String userIdMsisdn, Map<String, String> customHeaders);
    Observable<AccessTokenResponse> loginAccessToken(String clientId, String clientVersion, String userIdMsisdn, Map<String, String> customHeaders);
    Observable<String> profileV3Call(String bearerToken, String msisdn, String transactionId, String fields);
    Observable<AuthCodeResponse> forgotPasswordAuthCode(final Context context, final Map<String, String> customHeaders, final String actionAuthorizeV2, final String transid) throws ASDKException;
    Observable<AccessTokenResponse> forgotPasswordAccessToken(final Context context, final Map<String, String> customHeaders, final String actionAuthorizeV2, final String transId) throws ASDKException;
    Observable<WebViewAction> webViewAction();
    Observable<Response> startServerAction(String clientId, boolean usesTmus, Map<String, String> customHeaders, String dialogTag, String transid);
    Observable<AccessTokenResponse> signUpAccessToken(String clientId, String dialogTag, boolean usesTmus, Map<String, String> mapHeader) throws ASDKException;
    Observable<AuthCodeResponse> signUpAuthCode(String clientId, String dialogTag, boolean usesTmus, Map<String, String> mapHeader) throws ASDKException;
    /**
     * Returns a raw Observable, so items arrive untyped and callers must cast them; it declares
     * plain Exception, the broadest throws clause in this interface.
     */
    Observable makeProfileCall(Map<String, String> headers, String dat, Context context) throws Exception;
    Observable<AuthCodeResponse> basRegistrationAuthCode(UserInfo userInfo, String dialogTag, String registerMsisdn, boolean usesTmus) throws ASDKException;
    Observable<AccessTokenResponse> basRegistrationAccessToken(UserInfo userInfo, String dialogTag, String registerMsisdn, boolean usesTmus) throws ASDKException;
    Observable<BasDeregisterResponse> basDeRegister(String deregisterMsisdn, UserInfo userInfo, String dialogTag, boolean usesTmus, TemplateId templateId) throws ASDKException;
    Observable<BasListResponse> basRegisteredList(String listMsisdn, UserInfo userInfo, String dialogTag) throws ASDKException;
    Observable<AuthCodeResponse> basAuthCode(String loginId, String ipAddress) throws ASDKException;
    Observable<AccessTokenResponse> basAuthAccessToken(String loginId, String ipAddress) throws ASDKException;
    /**
     * Returns its value directly rather than through an Observable and may throw ASDKException
     * synchronously; the same holds for the access-token getter below.
     */
    AuthCode getCurrentAuthCode(Context context) throws ASDKException;
    AccessToken getCurrentAccessToken(Context context) throws ASDKException;
    String getUUID() throws ASDKException;
    boolean containsDeregisterAction(String actionParam);
    Observable<AccessTokenResponse> fallbackLoginAccessToken(String clientId, String dialogTag, boolean usesTmus, Map<String, String> mapHeader) throws ASDKException;
    Observable<AuthCodeResponse> fallbackLoginAuthCode(String clientId, String dialogTag, boolean usesTmus, Map<String, String> mapHeader) throws ASDKException;
    Observable<Boolean> sendEmail(String emailAddress, String username, UserInfo helpUserInfo, Context context, TemplateId templateId);
}
