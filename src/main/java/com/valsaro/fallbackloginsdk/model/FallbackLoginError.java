/*
 * Holds an error reported by the login page. fromJson fills only the three @Expose fields from
 * JSON. The failing URL, access-token flag and session actions are not read from JSON and are
 * attached afterwards through setters.
 */
package com.valsaro.fallbackloginsdk.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.List;

public class FallbackLoginError {

    /**
     * A missing statusCode in the JSON leaves the default 0.
     */
    @SerializedName("statusCode")
    @Expose
    private int     statusCode;

    @SerializedName("error_code")
    @Expose
    private String  errorCode;

    @SerializedName("error_description")
    @Expose
    private String  errorDescription;

    /**
     * Not exposed, so Gson neither reads nor writes this field or the two below it.
     */
    private String  failingUrl;
    private boolean isAccessToken;

    private List<SessionAction> sessionActions;


    public String getFailingUrl() {
        return failingUrl;
    }

    public void setFailingUrl( String failingUrl ) {
        this.failingUrl = failingUrl;
    }

    public boolean isAccessToken() {
        return isAccessToken;
    }

    public void setAccessToken( boolean accessToken ) {
        isAccessToken = accessToken;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    public void setSessionActions( List<SessionAction> sessionActions ) {
        this.sessionActions = sessionActions;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        // Omits failingUrl, the access-token flag and the session actions.
        return "FallbackLoginError{"
                + "errorCode='" + errorCode + '\''
                + ", errorDescription='" + errorDescription + '\''
                + ", status=" + statusCode
                + '}';
    }

    /**
     * Gson returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     */
    public static FallbackLoginError fromJson(String json){
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        return gson.fromJson(json, FallbackLoginError.class);
    }

}
