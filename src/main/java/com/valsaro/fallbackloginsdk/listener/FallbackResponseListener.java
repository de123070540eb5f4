/*
 * Receives the login outcome: a Response on success, or either a parsed server error or an
 * exception.
 */
package com.valsaro.fallbackloginsdk.listener;

import com.valsaro.commonssdk.utils.Response;
import com.valsaro.fallbackloginsdk.model.FallbackLoginError;

public interface FallbackResponseListener {
    void onSuccess(Response Response);
    void onError(FallbackLoginError error);
    void onError(Exception exception);
}
