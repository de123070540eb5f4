package com.valsaro.ras.model;

/**
 * Body of the RAS logout response, read with Gson.
 */
public class Logout {
    private boolean isSignedOut;

    public boolean getIsSignedOut() {
        return isSignedOut;
    }
}
