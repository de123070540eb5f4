package com.valsaro.fallbackloginsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.listener.FallbackResponseListener;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;
import com.valsaro.fallbackloginsdk.view.FallbackLoginWebViewActivity;

/**
 * This class provides method to handle activities corresponding to login apis.
 */

public class FallbackLoginAgentImpl implements FallbackLoginAgent {

    private static FallbackLoginAgentImpl fallbackLoginAgent;

    private FallbackLoginAgentImpl() {
    }

    /**
     * Returns singleton instance of FallbackLoginAgentImpl class
     *
     * @return FallbackLoginAgent implementation object
     */
    public static synchronized FallbackLoginAgentImpl getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (fallbackLoginAgent == null) {
            fallbackLoginAgent = new FallbackLoginAgentImpl();
        }
        return fallbackLoginAgent;
    }

    /**
     * start web view activity to start login with account access token api.
     *
     * @param context         Context, must not be null
     * @param request         FallbackLoginAPIRequest object
     * @param datToken        DAT token passed to the web view
     * @param listener FallbackResponseListener callback listener
     * @throws ASDKException on error
     */
    @Override
    public void showAccessTokenFallbackLogin(Context context, String datToken, FallbackLoginAPIRequest request, FallbackResponseListener listener) throws ASDKException {
        // Checks run in this order and each handle call throws, so only the first missing value is
        // reported. request must be non-null; only its default OAuth params are checked.
        if (context == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        } else if (request.getDefaultOathParams() == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
        } else if (listener == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
        }
        // Reached only when every check above passes, because each failing check throws.
        startWebViewActivity(context, datToken, request, listener);
    }

    /**
     * start web view activity to start login with auth code api.
     *
     * @param context         Context, must not be null
     * @param request         FallbackLoginAPIRequest object
     * @param datToken        DAT token passed to the web view
     * @param listener FallbackResponseListener callback listener
     * @throws ASDKException on error
     */
    @Override
    public void showAuthCodeFallbackLogin(Context context, String datToken, FallbackLoginAPIRequest request, FallbackResponseListener listener) throws ASDKException {
        if (context == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        } else if (request.getDefaultOathParams() == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
        } else if (listener == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
        }
        startWebViewActivity(context, datToken, request, listener);
    }

    private void startWebViewActivity(Context context, String datToken, FallbackLoginAPIRequest request, FallbackResponseListener listener) throws ASDKException {
        // Without a WebView the custom NO_WEB_VIEW exception is thrown and no activity is started.
        if (DeviceUtils.isWebviewToolkitNotInstalled(context)) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_WEB_VIEW, "webview not installed");
        } else {
            // The intent's action comes from RunTimeVariables, so the launched activity sees
            // whatever action was set there at call time.
            String action = RunTimeVariables.getInstance().getWebViewAction();
            Intent intent = FallbackLoginWebViewActivity.newIntent(context, listener);
            Bundle bundle = new Bundle();
            bundle.putParcelable(FallbackLoginWebViewActivity.EXTRA_API_REQUEST, request);
            bundle.putString(FallbackLoginWebViewActivity.DAT_TOKEN, datToken);
            // The request and DAT token travel as extras in one bundle, under the keys the web
            // view activity defines.
            intent.putExtras(bundle);
            intent.setAction(action);
            context.startActivity(intent);
        }
    }
}
