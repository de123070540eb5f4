package com.valsaro.actions.utils;

import android.content.Context;

/**
 * Holds the login state of the IAM web pages for one host while the web view is open.
 */
public class IAMAgentStateHolder {
    private static IAMAgentStateHolder instance;
    private LoginStateHandler login_state;

    private IAMAgentStateHolder(Context context, String host) {
        login_state = new LoginStateHandler(context);
        login_state.initState(host);
    }

    public static synchronized IAMAgentStateHolder getInstance(Context context, String host) {
        if (instance == null) {
            instance = new IAMAgentStateHolder(context, host);
        }
        return instance;
    }

    public LoginStateHandler getLogin_state() {
        return login_state;
    }

    public void destroy() {
        release();
    }

    public static synchronized void release() {
        instance = null;
    }
}
