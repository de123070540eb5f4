package com.valsaro.actions.webview;

import com.valsaro.commonssdk.utils.Response;

/**
 * How the actions web view model hands the page's outcome back to the agent.
 */
public interface AgentViewModelInterface {
    void onSuccess(Response response);

    void onError(int errorCode, String errorMessage, String errorDetails);

    void onError(Exception ex);
}
