/*
 * Plain mutable holder for a user token session's identifiers: uuid, user id, response selection
 * and SSO session expiry date, all kept as strings. It has a no-argument constructor and getters
 * and setters with no checks, so any field stays null until it is set.
 */
package com.valsaro.remmodule;

/**
 * Wrapper class for user token session
 * sessionInfo = uuid, userId, response_selection, ssoSessionExpiryDate
 * */
public class REMUserTokenSession {

    private String uuid;
    private String response_selection;
    private String userId;
    private String ssoSessionExpiryDate;

    public REMUserTokenSession() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSsoSessionExpiryDate() {
        return ssoSessionExpiryDate;
    }

    public void setSsoSessionExpiryDate(String ssoSessionExpiryDate) {
        this.ssoSessionExpiryDate = ssoSessionExpiryDate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getResponse_selection() {
        return response_selection;
    }

    public void setResponse_selection(String response_selection) {
        this.response_selection = response_selection;
    }
}
