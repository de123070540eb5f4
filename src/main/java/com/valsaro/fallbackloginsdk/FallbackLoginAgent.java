/*
 * Declares two entry points that differ only in whether the flow ends with an access token or an
 * authorization code. Each takes a DAT token, a request and a listener, and may throw
 * ASDKException.
 */
package com.valsaro.fallbackloginsdk;

import android.content.Context;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.fallbackloginsdk.listener.FallbackResponseListener;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;

/**
 * Opens the fallback login web view for the access-token or auth-code flow.
 */
public interface FallbackLoginAgent {
    void showAccessTokenFallbackLogin(Context context, String datToken, FallbackLoginAPIRequest request, FallbackResponseListener listener) throws ASDKException;
    void showAuthCodeFallbackLogin(Context context, String datToken, FallbackLoginAPIRequest request, FallbackResponseListener listener) throws ASDKException;
}
