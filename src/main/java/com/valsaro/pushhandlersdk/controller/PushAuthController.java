/*
 * Asynchronous calls of the push-approval flow, each delivering its result through an RxJava
 * Observable. updatePushStatus and validateBioAuthentication may also throw ASDKException when
 * called, before any Observable is returned.
 */
package com.valsaro.pushhandlersdk.controller;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.pushhandlersdk.model.PinResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import io.reactivex.Observable;

/**
 * The push-approval calls: validate the push request, the PIN, the bio authentication, and report the user's answer.
 */
public interface PushAuthController {
    Observable<PushRequestResponse> validatePushRequestId(final String datToken, final String deepLinkUrl);
    Observable<PinResponse> validatePushPin(final String pin, final String transId, final String uuid, final String dat);
    /**
     * Because this is declared to throw ASDKException, callers must handle failure both on the
     * call and in the stream.
     */
    Observable<PushStatusResponse> updatePushStatus(final String status, final String deepLinkUrl, final String transId, final String authCode, final String datToken) throws ASDKException;
    Observable<String> validateBioAuthentication() throws ASDKException;
}
