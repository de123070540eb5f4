package com.valsaro.ras;

import android.content.Context;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.SprintUserCallBackData;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.ras.model.LogoutResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * RasAgentImpl is the implementation of the RasAgent interface. Methods defined by the RasAgent
 * interface are implemented within the scope of 'RasAgentImpl' and delegated to RasAgentTask.
 * RasAgentImpl is a singleton class and should not be instantiated from other classes.
 */
public class RasAgentImpl implements RasAgent {

    /**
     * Holds the callback data of the most recent access token or auth code response. Each response
     * overwrites it, with null when the response carries none.
     */
    private SprintUserCallBackData sprintUserCallBackData;
    private static RasAgentImpl rasAgentImpl = null;
    private RasAgentTask rasAgentTask = new RasAgentTask();

    private RasAgentImpl() {
    }

    /**
     * returns one and only instance of RasAgentImpl
     * @return RasAgentImpl instance
     */
    public static synchronized RasAgentImpl getInstance() {
        if (rasAgentImpl == null) {
            rasAgentImpl = new RasAgentImpl();
        }
        return rasAgentImpl;
    }

    /**
     * Requests an access token. The sprint user callback data of each response is kept, and
     * a response whose sprint user status code is 303 is turned into an
     * UN_SUPPORTED_SPRINT_USER error.
     *
     * @param context Android Application context
     * @param headers custom http headers for the call
     * @param clientId service client id
     * @param appName calling application name
     * @param anonymityId anonymity id
     * @return Observable access token API response
     */
    @Override
    public Observable<AccessTokenResponse> getAccessToken(Context context, Map<String, String> headers,
                                      String clientId, String appName, String anonymityId) {

        // doOnNext runs for each response before subscribers see it. An exception thrown here ends
        // the stream with onError, so the response is never delivered.
        return rasAgentTask.getAccessToken(context, headers, clientId, appName, anonymityId).doOnNext(new Consumer<AccessTokenResponse>() {
            @Override
            public void accept(AccessTokenResponse response) throws Exception {

                    // Kept before the status check, so the data of a response rejected for status
                    // 303 can still be read through getSprintUserCallBackData.
                    sprintUserCallBackData = response.getSprintUserCallBackData();
                    if (sprintUserCallBackData != null) {
                        //Verify SprintUser
                        if (sprintUserCallBackData.getStatusCode() == 303) {
                            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.UN_SUPPORTED_SPRINT_USER, ExceptionCode.UN_SUPPORTED_SPRINT_USER.error_description);
                        }
                    }
            }
        });

    }

    /**
     * Requests an auth code. The sprint user callback data of each response is kept.
     *<br>
     * @param context Android Application context
     * @param headers custom http headers for the call
     * @param clientId service client id
     * @param appName calling application name
     * @param anonymityId anonymity id
     * @return Observable auth code response
     */

    @Override
    public Observable<AuthCodeResponse> getAuthCode(Context context, Map<String, String> headers,
                                        String clientId, String appName, String anonymityId) {

       // Stores the callback data like getAccessToken does but checks no status, so no auth code
       // response is turned into an error here.
       return rasAgentTask.getAuthCode(context, headers, clientId, appName, anonymityId).doOnNext(new Consumer<AuthCodeResponse>() {
            @Override
            public void accept(AuthCodeResponse response) throws Exception {
                sprintUserCallBackData = response.getSprintUserCallBackData();

            }
        });

    }




    /**
     * Logs the current user out.
     *
     * @param context Android Application context
     * @param headers custom http headers for the call
     * @param ecid service ecid
     * @return Observable logout operation response
     */
    @Override
    public io.reactivex.Observable<LogoutResponse> logout(Context context, Map<String, String> headers, String ecid) {
        // Only delegates, and leaves the stored sprint user callback data as it was.
        return rasAgentTask.logout(context, headers, ecid);

    }
    @Override
    public String getCurrentSessionId(Context context) throws ASDKException {
        return rasAgentTask.getCurrentSessionId(context);
    }

    @Override
    public String getCurrentUUID(Context context) throws ASDKException {
        return rasAgentTask.getCurrentUUID(context);
    }

    @Override
    public SprintUserCallBackData getSprintUserCallBackData() {
        // Null until a response has been received, or when the latest response had no callback
        // data.
        return sprintUserCallBackData;
    }

    @Override
    public AuthCode getCurrentAuthCode(Context context) throws ASDKException {
        return rasAgentTask.getCurrentAuthCode(context);
    }


    @Override
    public AccessToken getCurrentAccessToken(Context context) throws ASDKException {
        return rasAgentTask.getCurrentAccessToken(context);
    }

    @Override
    public AccessToken getAccessToken(Context context) throws ASDKException {
        return rasAgentTask.getAccessToken(context);
    }
}
