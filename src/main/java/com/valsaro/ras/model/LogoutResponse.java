package com.valsaro.ras.model;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.List;

/**
 * Result of a logout: whether the session is signed out and the session actions recorded on the way.
 */
public class LogoutResponse {
    private final boolean signedOut;
    private final List<SessionAction> sessionActions;

    public LogoutResponse(boolean signedOut, List<SessionAction> sessionActions) {
        this.signedOut = signedOut;
        this.sessionActions = sessionActions;
    }

    public boolean isSignedOut() {
        return signedOut;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }
}
