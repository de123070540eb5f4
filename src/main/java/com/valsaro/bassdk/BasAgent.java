/*
 * Declares the biometric authentication calls as RxJava Observables: two registration flows, one
 * ending in an access token and one in an auth code, deregistration, listing registrations, and
 * sign-in by either auth code or access token. Most calls take the user info and state and nonce
 * values. handleDeregisterFail is the one synchronous member; it takes a failed deregistration's
 * exception and may throw an ASDKException itself.
 */
package com.valsaro.bassdk;

import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.bassdk.models.BasListResponse;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.UserInfo;
import io.reactivex.Observable;

/**
 * The BAS (biometric authentication) calls: registration, deregistration, listing and sign-in.
 */
public interface BasAgent {
    Observable<AccessTokenResponse> basRegistrationAccessToken(UserInfo userInfo, String stateVal, String nonceVal, String jwtToken, boolean isJwtTokenRequired);
    /**
     * Unlike basRegistrationAccessToken, this one takes a code challenge in place of a JWT.
     */
    Observable<AuthCodeResponse> basRegistrationAuthCode(UserInfo userInfo, String stateVal, String nonceVal, String codeChallenge, boolean isJwtTokenRequired);
    Observable<BasDeregisterResponse> basDeRegister(String msisdn, UserInfo userInfo, String accessToken, boolean isRegLocal, TemplateId templateId);
    void handleDeregisterFail(ASDKException asdkException) throws ASDKException;
    Observable<BasListResponse> basRegisteredList(String msisdn, UserInfo userInfo, String accessToken);
    Observable<AuthCodeResponse> basAuthCode(UserInfo userInfo, String stateVal, String nonceVal, boolean showAllDevice);
    Observable<AccessTokenResponse> basAuthAccessToken(UserInfo userInfo, String stateVal, String nonceVal);
}
