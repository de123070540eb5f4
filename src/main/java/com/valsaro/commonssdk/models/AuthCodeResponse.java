/*
 * Pairs an AuthCode with the session actions and action string returned beside it, and lets
 * callers add error text, a response code and callback data later. Unlike AccessTokenResponse, it
 * holds no access token and has no setter for the code.
 */
package com.valsaro.commonssdk.models;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.ArrayList;
import java.util.List;

public class AuthCodeResponse {
    private AuthCode authCode;

    /**
     * The constructor argument always replaces this initializer, and that argument may be null.
     */
    private List<SessionAction> sessionActions = new ArrayList<>();
    private String action;
    private String errorMessage;
    private String errorDescription;
    private int responseCode;
    private SprintUserCallBackData sprintUserCallBackData;

    public AuthCodeResponse(AuthCode authCode, List<SessionAction> sessionActions, String action) {
        this.authCode = authCode;
        this.sessionActions = sessionActions;
        this.action = action;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public AuthCode getauthCode() {
        return authCode;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getAction() {
        return action;
    }

    /**
     * Writes one getRemStringObject line per action, each ending in a newline. A null or empty
     * list gives an empty string.
     */
    public String getSessionActionsString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (null != sessionActions) {
            for (SessionAction sessionAction : sessionActions)
                stringBuilder.append(sessionAction.getRemStringObject() + "\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Prints only the auth code and the session actions. Action, errors and response code are
     * omitted, and AuthCode prints as a default identity string.
     */
    @Override
    public String toString() {
        return "RasAuthcodeResponse{" +
                "authCode='" + authCode + '\'' +
                ", sessionActions=" + getSessionActionsString() +
                '}';
    }

    public SprintUserCallBackData getSprintUserCallBackData() {
        return sprintUserCallBackData;
    }

    public void setSprintUserCallBackData(SprintUserCallBackData sprintUserCallBackData) {
        this.sprintUserCallBackData = sprintUserCallBackData;
    }
}
