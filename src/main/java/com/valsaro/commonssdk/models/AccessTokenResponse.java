/*
 * Carries the outcome of a token request: an AccessToken or an AuthCode, depending on which
 * constructor was used, plus the session actions and action string that came with it. Error text,
 * response code and callback data are added later through setters. toString and
 * getSessionActionsString render the session actions as text, one per line.
 */
package com.valsaro.commonssdk.models;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.ArrayList;
import java.util.List;

public class AccessTokenResponse {
    private AccessToken accessToken;
    private AuthCode authCode;

    /**
     * The constructor argument always replaces the empty-list initializer, and that argument may
     * be null.
     */
    private List<SessionAction> sessionActions = new ArrayList<>();

    private String action;
    private String errorMessage;
    private String errorDescription;

    private int responseCode;
    private SprintUserCallBackData sprintUserCallBackData;

    /**
     * authCode stays null with this constructor.
     */
    public AccessTokenResponse(AccessToken accessToken, List<SessionAction> sessionActions, String action) {
        this.accessToken = accessToken;
        this.sessionActions = sessionActions;
        this.action = action;
    }

    /**
     * accessToken stays null with this constructor until setAccessToken fills it.
     */
    public AccessTokenResponse(AuthCode authCode, List<SessionAction> sessionActions, String action) {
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

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public AuthCode getAuthCode() {
        return authCode;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    public String getAction() {
        return action;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Appends each action's getRemStringObject text followed by a newline, so two actions give
     * "a\nb\n". A null or empty list gives an empty string.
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
     * AccessToken and AuthCode do not override toString, so they print as default object identity
     * strings. The error fields and response code are left out.
     */
    @Override
    public String toString() {
        return "AccessTokenResponse{" +
                "accessToken='" + accessToken + '\'' +
                ", authCode=" + authCode +
                ", sessionActions=" + getSessionActionsString() +
                ", action='" + action + '\'' +
                '}';
    }

    public SprintUserCallBackData getSprintUserCallBackData() {
        return sprintUserCallBackData;
    }

    public void setSprintUserCallBackData(SprintUserCallBackData sprintUserCallBackData) {
        this.sprintUserCallBackData = sprintUserCallBackData;
    }
}
