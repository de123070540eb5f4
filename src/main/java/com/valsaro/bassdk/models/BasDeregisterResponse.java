/*
 * Holds the server's answer to a deregistration as text, together with the session actions that
 * came with it.
 */
package com.valsaro.bassdk.models;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a BAS (biometric) deregistration: the server's answer and the session actions.
 */
public class BasDeregisterResponse {
    private String response;
    /**
     * Starts as an empty list, so getSessionActionList returns a usable list until the setter is
     * given null.
     */
    private List<SessionAction> sessionActionList = new ArrayList<>();

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public List<SessionAction> getSessionActionList() {
        return sessionActionList;
    }

    public void setSessionActionList(List<SessionAction> sessionActionList) {
        this.sessionActionList = sessionActionList;
    }
}
