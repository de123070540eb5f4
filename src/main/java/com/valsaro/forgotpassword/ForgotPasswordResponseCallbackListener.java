package com.valsaro.forgotpassword;

import com.valsaro.commonssdk.utils.Response;

/**
 * Receives the outcome of the forgot-password page.
 */
public interface ForgotPasswordResponseCallbackListener {
    void onSuccess(Response response);

    void onError(int errorCode, String errorMessage, String errorDetails);

    void onError(Exception e);
}
