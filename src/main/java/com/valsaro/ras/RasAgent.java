/*
 * Session operations of the RAS agent. The network calls for an access token, an auth code and
 * logout return RxJava Observables, while the stored-session reads return at once and may throw
 * ASDKException.
 */
package com.valsaro.ras;

import android.content.Context;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.SprintUserCallBackData;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.LogoutResponse;
import io.reactivex.Observable;
import java.util.Map;

/**
 * The RAS session calls: auth code, access token, logout and the stored session.
 */
public interface RasAgent {
    /**
     * Both the token request and the code request take the same headers, client id, app name and
     * anonymity id.
     */
    Observable<AccessTokenResponse> getAccessToken(Context context, Map<String, String> headers, String clientId, String appName, String anonymityId);
    Observable<AuthCodeResponse> getAuthCode(Context context, Map<String, String> headers, String clientId, String appName, String anonymityId);
    io.reactivex.Observable<LogoutResponse> logout(Context context, Map<String, String> headers, String ecid);
    String getCurrentSessionId(Context context) throws ASDKException;
    String getCurrentUUID(Context context) throws ASDKException;
    /**
     * This is the only member here that takes no Context and declares no exception.
     */
    SprintUserCallBackData getSprintUserCallBackData();
    AuthCode getCurrentAuthCode(Context context) throws ASDKException;
    AccessToken getCurrentAccessToken(Context context) throws ASDKException;
    /**
     * This overload of getAccessToken takes no headers or client data; it returns a token directly
     * rather than a stream and may throw ASDKException.
     */
    AccessToken getAccessToken(Context context) throws ASDKException;
}
