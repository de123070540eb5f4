/*
 * Models an authorization code response that Gson reads from JSON. The fields without
 * SerializedName (code, statusCode and userInput) use their own names as keys. toJsonString and
 * fromJson each build a new Gson, so calls share no parser state.
 */
package com.valsaro.commonssdk.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class AuthCode {

    private String code;

    @SerializedName("sso_session_id")
    private String ssoSessionId;

    @SerializedName("sso_session_ttl")
    private String ssoSessionTtl;

    /**
     * Reading accepts user_id or uuid as the key. Writing uses user_id.
     */
    @SerializedName(value = "user_id", alternate = {"uuid"})
    private String uuid;

    @SerializedName("session_number")
    private String sessionNumber;

    private String statusCode;

    @SerializedName("redirect_uri")
    private String redirectUri;

    /**
     * The user_input key holds raw text. userInput below is a separate object under the userInput
     * key, and nothing here derives one from the other.
     */
    @SerializedName("user_input")
    private String userInputString;

    private UserInput userInput;

    @SerializedName("refresh_token")
    private String refreshToken;

    public String getCode() {
        return code;
    }

    public String getSsoSessionId() {
        return ssoSessionId;
    }

    public String getSsoSessionTtl() {
        return ssoSessionTtl;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionNumber() {
        return sessionNumber;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getUserInputString() {
        return userInputString;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public UserInput getUserInput() {
        return userInput;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSsoSessionId(String ssoSessionId) {
        this.ssoSessionId = ssoSessionId;
    }

    public void setSsoSessionTtl(String ssoSessionTtl) {
        this.ssoSessionTtl = ssoSessionTtl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSessionNumber(String sessionNumber) {
        this.sessionNumber = sessionNumber;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setUserInputString(String userInputString) {
        this.userInputString = userInputString;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setUserInput(UserInput userInput) {
        this.userInput = userInput;
    }

    /**
     * @return Json representation of this
     */
    public String toJsonString() {
        // Default Gson omits null fields, so only the values that are set appear in the output.
        return new GsonBuilder().create().toJson(this);
    }

    /**
     * This method assumes that the json is an AuthCode object.
     *
     * @param json
     * @return AuthCode object for given json
     */
    public static AuthCode fromJson(String json) {
        // Gson returns null for null input, throws JsonSyntaxException on malformed JSON, and
        // ignores keys it does not know.
        return new Gson().fromJson(json, AuthCode.class);
    }
}
