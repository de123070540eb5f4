/*
 * Starts WebViewActivity to run server actions and passes the outcome back to the callers. Both
 * show methods check their inputs, launch the activity with the request data as extras, and only
 * then queue the caller's listener. The web view side reports back through the
 * AgentViewModelInterface callbacks. Each callback notifies every queued listener with the same
 * outcome and then empties the queue, so a listener hears at most one result. A single lazily
 * created instance holds that queue for all callers.
 */
package com.valsaro.actions;

import android.content.Context;
import android.content.Intent;

import com.valsaro.actions.webview.AgentViewModelInterface;
import com.valsaro.actions.webview.WebViewActivity;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ActionsAgentImpl implements ActionsAgent, AgentViewModelInterface {

    /**
     * Created on the first getInstance call and kept afterwards; the listener queue lives in this
     * one instance.
     */
    private static ActionsAgent actionsAgent;
    /**
     * Listeners are appended after a successful launch and all removed together by any result
     * callback.
     */
    private  ArrayList<ResponseCallbackListener> callbackListeners = new ArrayList<>();

    private ActionsAgentImpl() {

    }

    public static ActionsAgent getInstance() {
        if (actionsAgent == null)
            actionsAgent = new ActionsAgentImpl();

        return actionsAgent;
    }

    /** used to start web view for server actions
     * @throws ASDKException
     */
    @Override
    public void showServerActionPage(Context context, String datToken, Map<String,String> oAuthParams, String actions, String user_id, ResponseCallbackListener actionCallbackListener) throws ASDKException {

        // Checks run in order, and the first missing argument throws NULL_VALUE. datToken and
        // user_id are not checked and go into the intent even when null.
        if (context == null)
            throw  ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        if (oAuthParams == null)
            throw  ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
        if (actionCallbackListener == null)
            throw  ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
        if (actions == null )
            throw  ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Actions are missing");


        Timber.d("Starts actions web view");
        // The map is copied into a HashMap, so any Map implementation is accepted here.
        StartWebActivity(datToken, actions, context, false, new HashMap<>(oAuthParams),user_id);
        Timber.d("Hold actions callback listener");
        // The listener is queued only after the launch succeeds, so a NO_WEB_VIEW failure does not
        // leave it queued.
        this.callbackListeners.add(actionCallbackListener);
    }

    /** used to start webview for server actions in the bio flow
     * @throws ASDKException
     */
    @Override
    public void showBioServerActionPage(Context context, String datToken, Map<String, String> oAuthParams, String actions, String user_id, ResponseCallbackListener actionCallbackListener) throws ASDKException {

        if (context == null)
            throw  ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        if (oAuthParams == null)
            throw  ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oAuthParams are missing");
        if (actionCallbackListener == null)
            throw  ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Callback listener is missing");
        if (actions == null )
            throw  ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Actions are missing");

        Timber.d("Starts actions web view");
        // Same checks and launch as showServerActionPage, except isBioFlow is true.
        StartWebActivity(datToken, actions, context, true, new HashMap<>(oAuthParams), user_id);
        Timber.d("Hold actions callback listener");
        this.callbackListeners.add(actionCallbackListener);
    }

    private void StartWebActivity(String datToken, String actions, Context activityContext, boolean isBioFlow, HashMap<String,String> oauthParams,String user_id) throws ASDKException {

          // Checked before the intent is built, so no activity starts when the web view toolkit is
          // absent.
          if (DeviceUtils.isWebviewToolkitNotInstalled(activityContext))
              throw  ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_WEB_VIEW, "webview not installed");

        Intent intent = new Intent(activityContext, WebViewActivity.class);
        intent.putExtra("isBioFlow", isBioFlow);
        intent.putExtra("dat_token", datToken);
        intent.putExtra("actions", actions);
        // HashMap is Serializable, which lets putExtra store the parameters as a single extra.
        intent.putExtra("oAuthParams", oauthParams);
        intent.putExtra("user_id",user_id);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in is expected to be an
        // Activity.
        activityContext.startActivity(intent);

    }

    @Override
    public void onSuccess(Response response) {
        Timber.d("Actions agent updated with success: " + response.getResult());
        Timber.d("Callback listeners are updated with success response");
        if (this.callbackListeners != null) {
            for (ResponseCallbackListener listener : this.callbackListeners) {
                if (RunTimeVariables.getInstance().isAuthCode()) {
                    listener.onSuccess(response);
                } else {
                    listener.onSuccess(response);
                }
            }
            this.callbackListeners.clear();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage, String errorDetails) {
        Timber.d("Actions agent updated with error message: " + errorMessage);
        Timber.d("Callback listeners are updated with error response");
        if (this.callbackListeners != null) {
            for (ResponseCallbackListener listener : this.callbackListeners) {
                listener.onError(errorCode, errorMessage, errorDetails);
            }
            this.callbackListeners.clear();
        }
    }

    @Override
    public void onError(Exception ex) {
        Timber.e(ex, "Actions agent updated with exception");
        Timber.e("Callback listeners are updated with exception");
        if (this.callbackListeners != null) {
            for (ResponseCallbackListener listener : this.callbackListeners) {
                listener.onError(ex);
            }
            this.callbackListeners.clear();
        }
    }

}
