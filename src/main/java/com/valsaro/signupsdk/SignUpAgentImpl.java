/*
 * Starts the sign-up web view activity for a fallback-login request. Both public entry points pass
 * the same arguments to one private routine, which checks its inputs and that a web view toolkit
 * is installed. It then hands the request, DAT token and listener to SignUpWebViewActivity. One
 * instance is created on first use and shared through a synchronized getter.
 */
package com.valsaro.signupsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;
import com.valsaro.fallbackloginsdk.listener.FallbackResponseListener;
import com.valsaro.signupsdk.view.SignUpWebViewActivity;

/**
 * Opens the sign-up web view for the auth-code or access-token flow.
 */
public class SignUpAgentImpl {

    /**
     * Stays null until the first getInstance call creates it, and is kept for the life of the
     * process.
     */
    private static SignUpAgentImpl signUpAgent;

    private SignUpAgentImpl() {
    }

    /**
     * Synchronized so that two threads calling this for the first time at once still end up with a
     * single instance.
     */
    public static synchronized SignUpAgentImpl getInstance() {
        if (signUpAgent == null) {
            signUpAgent = new SignUpAgentImpl();
        }
        return signUpAgent;
    }

    public void showAccessTokenSignUp(Context context, String datToken, FallbackLoginAPIRequest request, FallbackResponseListener listener) throws ASDKException {
        startWebViewActivity(context, datToken, request, listener);
    }

    public void showAuthCodeSignUp(Context context, String datToken, FallbackLoginAPIRequest request, FallbackResponseListener listener) throws ASDKException {
        startWebViewActivity(context, datToken, request, listener);
    }

    /**
     * The three input checks are chained with else-if, so only the first missing item is reported:
     * context, then OAuth parameters, then listener.
     */
    private void startWebViewActivity(Context context, String datToken, FallbackLoginAPIRequest request, FallbackResponseListener listener) throws ASDKException {
        if (context == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        } else if (request.getDefaultOathParams() == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
        } else if (listener == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
        }
        // When no web view toolkit is found, a NO_WEB_VIEW custom exception is reported instead of
        // opening the page.
        if (DeviceUtils.isWebviewToolkitNotInstalled(context)) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_WEB_VIEW, "webview not installed");
        } else {
            // The listener goes in through newIntent, while the request travels as a Parcelable
            // extra and the DAT token as a string extra in one Bundle.
            Intent intent = SignUpWebViewActivity.newIntent(context, listener);
            Bundle bundle = new Bundle();
            bundle.putParcelable(SignUpWebViewActivity.EXTRA_API_REQUEST, request);
            bundle.putString(SignUpWebViewActivity.DAT_TOKEN, datToken);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
