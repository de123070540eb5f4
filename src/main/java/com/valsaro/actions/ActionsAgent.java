package com.valsaro.actions;

import android.content.Context;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import java.util.Map;

/**
 * Opens the server-action pages (normal and bio flow) in the actions web view.
 */
public interface ActionsAgent {
    void showServerActionPage(Context context, String datToken, Map<String,String> oAuthParams, String actions, String user_id, ResponseCallbackListener actionCallbackListener) throws ASDKException;
    void showBioServerActionPage(Context context, String datToken, Map<String, String> oAuthParams, String actions, String user_id, ResponseCallbackListener actionCallbackListener) throws ASDKException;
}
