package com.valsaro.actions;

import com.valsaro.commonssdk.utils.Response;

/**
 * Receives the outcome of a server-action page.
 */
public interface ResponseCallbackListener {
    void onSuccess(Response response);

    void onError(int errorCode, String errorMessage, String errorDetails);

    void onError(Exception e);
}
