package com.valsaro.nalactivitysdk.models;

/**
 * A server action the login flow must show in a web view, with the screen type that shows it.
 */
public class WebViewAction {
    private final String action;
    private final int type;

    public WebViewAction(String action, int type) {
        this.action = action;
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public int getType() {
        return type;
    }
}
