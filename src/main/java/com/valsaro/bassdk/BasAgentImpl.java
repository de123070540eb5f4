/*
 * Hands every BAS registration, authentication, deregistration and listing call to one
 * BasTaskHelper and returns its Observable unchanged, so this class adds no logic of its own. The
 * single instance is created lazily by the synchronized getInstance and kept in a static field for
 * the life of the process. The helper is built once, from the activity given on that first call.
 */
package com.valsaro.bassdk;

import android.app.Activity;

import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.bassdk.models.BasListResponse;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.Observable;

public class BasAgentImpl implements BasAgent {

    /**
     * Stays null until a getInstance call succeeds. If the BasTaskHelper constructor throws
     * ASDKException, the field is still null, so the next call tries again.
     */
    private static BasAgentImpl basAgentImpl;

    /**
     * Built from the first activity passed in and never replaced, so later calls keep working
     * against that activity even when a different one is given.
     */
    private BasTaskHelper basTaskHelper;

    private BasAgentImpl(Activity activity) throws
            ASDKException {
        basTaskHelper = new BasTaskHelper(activity);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two helpers; the
     * activity argument only matters while the instance is still null.
     */
    public static synchronized BasAgentImpl getInstance(Activity activity) throws
            ASDKException {
        if (basAgentImpl == null) {
            basAgentImpl = new BasAgentImpl(activity);
        }
        return basAgentImpl;
    }

    @Override
    public Observable<AccessTokenResponse> basRegistrationAccessToken(UserInfo userInfo, String stateVal,
                                                                      String nonceVal, String jwtToken, boolean isJwtTokenRequired) {

        // The state, nonce, JWT token and flag are forwarded exactly as given, with no null or
        // empty check at this layer.
        return basTaskHelper.basRegisterAccessToken(userInfo, stateVal, nonceVal, jwtToken, isJwtTokenRequired);
    }

    @Override
    public Observable<AuthCodeResponse> basRegistrationAuthCode(UserInfo userInfo, String stateVal,
                                                                String nonceVal, String codeChallenge, boolean isJwtTokenRequired) {
        return basTaskHelper.basRegisterAuthCode(userInfo, stateVal, nonceVal, codeChallenge, isJwtTokenRequired);
    }

    @Override
    public Observable<BasDeregisterResponse> basDeRegister(String msisdn, UserInfo userInfo,
                                                           String accessToken, boolean isRegLocal, TemplateId templateId) {

        return basTaskHelper.basDeregistration(msisdn, userInfo, accessToken, isRegLocal, templateId);
    }

    /**
     * To delete the key in dereg fail
     */
    @Override
    public void handleDeregisterFail(ASDKException asdkException)
            throws ASDKException {
        // Any ASDKException raised by the helper propagates to the caller, who passes in the
        // exception from a failed deregistration.
        basTaskHelper.handleDeregisterFail(asdkException);
    }

    @Override
    public Observable<BasListResponse> basRegisteredList(String msisdn, UserInfo userInfo, String accessToken) {

        return basTaskHelper.basRegistrationList(msisdn, userInfo, accessToken);

    }

    @Override
    public Observable<AuthCodeResponse> basAuthCode(UserInfo userInfo,
                                                    String stateVal,
                                                    String nonceVal,
                                                    boolean showAllDevice) {

        return basTaskHelper.basAuthCode(userInfo, stateVal, nonceVal, showAllDevice);
    }

    @Override
    public Observable<AccessTokenResponse> basAuthAccessToken(UserInfo userInfo, String stateVal, String nonceVal) {

        return basTaskHelper.basAuthAccessToken(userInfo, stateVal, nonceVal);

    }

    public void initDorroTroForReg() {
        basTaskHelper.initDorroTroForReg();
    }
}
