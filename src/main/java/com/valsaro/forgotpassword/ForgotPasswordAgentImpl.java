/*
 * Starts the forgot-password WebViewActivity and relays its result to callers. Each start
 * validates its inputs, registers the caller's listener in a shared list and launches the activity
 * with the DAT token, the user id, a copy of the OAuth params and the flow flag. When the web flow
 * reports back through the AgentViewModelInterface callbacks, every registered listener gets the
 * same result and the list is emptied, so a listener hears at most one outcome. There is one
 * process-wide instance, so listeners from overlapping starts all receive whichever result arrives
 * first.
 */
package com.valsaro.forgotpassword;

import android.content.Context;
import android.content.Intent;

import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.actions.ResponseCallbackListener;
import com.valsaro.actions.webview.AgentViewModelInterface;
import com.valsaro.forgotpassword.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Opens the forgot-password web view (auth-code or access-token flow) and hands its outcome to
 * the listeners waiting for it, once each.
 */
public class ForgotPasswordAgentImpl implements AgentViewModelInterface {

    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static ForgotPasswordAgentImpl agent;
    /**
     * Listeners waiting on the open flow. start fills it and each result empties it. Duplicates
     * aren't filtered, so a listener added twice is called twice.
     */
    private final ArrayList<ResponseCallbackListener> callbackListeners = new ArrayList<>();

    private ForgotPasswordAgentImpl() {
    }

    public static synchronized ForgotPasswordAgentImpl getInstance() {
        if (agent == null) {
            agent = new ForgotPasswordAgentImpl();
        }
        return agent;
    }

    /**
     * Auth-code flow: the activity receives IS_AUTH_CODE = true.
     */
    public void showForgotPasswordPageAuthCode(Context context, String datToken, String userId, Map<String, String> oAuthParams,
                                               ResponseCallbackListener listener) throws ASDKException {
        start(context, datToken, userId, oAuthParams, listener, true);
    }

    /**
     * Access-token flow: the activity receives IS_AUTH_CODE = false.
     */
    public void showForgotPasswordPageAccessToken(Context context, String datToken, String userId, Map<String, String> oAuthParams,
                                                  ResponseCallbackListener listener) throws ASDKException {
        start(context, datToken, userId, oAuthParams, listener, false);
    }

    private void start(Context context, String datToken, String userId, Map<String, String> oAuthParams,
                       ResponseCallbackListener listener, boolean isAuthCode) throws ASDKException {
        // All checks run before the listener is registered, so a failed check leaves the list
        // unchanged and starts no activity. datToken and userId are not checked and may reach the
        // activity as null.
        if (context == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        if (oAuthParams == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
        if (listener == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
        // Fails with NO_WEB_VIEW rather than launching an activity whose page could not render.
        if (DeviceUtils.isWebviewToolkitNotInstalled(context))
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_WEB_VIEW, "webview not installed");

        // The listener is registered before startActivity. If the launch throws, it stays in the
        // list and receives the next result delivered.
        callbackListeners.add(listener);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.IS_AUTH_CODE, isAuthCode);
        intent.putExtra(WebViewActivity.DAT_TOKEN, datToken);
        // The params are copied into a HashMap, which is Serializable as the extra requires, and
        // the copy is not affected by later changes to the caller's map.
        intent.putExtra(WebViewActivity.OAUTH_PARAMS, new HashMap<>(oAuthParams));
        intent.putExtra(WebViewActivity.USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    public void onSuccess(Response response) {
        Timber.d("Forgot password agent updated with success");
        // Every listener gets the response, and the list is cleared only after all of them have
        // been called.
        for (ResponseCallbackListener listener : callbackListeners) {
            listener.onSuccess(response);
        }
        callbackListeners.clear();
    }

    @Override
    public void onError(int errorCode, String errorMessage, String errorDetails) {
        // The same one-shot delivery for an error given as code, message and details.
        for (ResponseCallbackListener listener : callbackListeners) {
            listener.onError(errorCode, errorMessage, errorDetails);
        }
        callbackListeners.clear();
    }

    @Override
    public void onError(Exception ex) {
        // The same one-shot delivery for an error given as an exception.
        for (ResponseCallbackListener listener : callbackListeners) {
            listener.onError(ex);
        }
        callbackListeners.clear();
    }
}
