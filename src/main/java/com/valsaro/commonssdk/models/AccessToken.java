/*
 * Models a token response that Gson fills from the JSON keys named in SerializedName, and it also
 * supports Java serialization. Getters and setters cover most fields, and a set of deprecated
 * accessors repeats them under shorter names. toJsonString writes the object with Gson, while
 * fromJson hands parsing to a shared JsonUtils instance.
 */
package com.valsaro.commonssdk.models;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.valsaro.commonssdk.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Java serialization of this class succeeds only if the nested UserInput and UserInfoDetails
 * values are Serializable as well.
 */
public class AccessToken implements Serializable {

    /**
     * Static, so every call to fromJson shares it, and it is not part of the serialized object
     * state.
     */
    private static final JsonUtils JSON_UTILS = new JsonUtils();

    @SerializedName("access_token")
    private String token;

    @SerializedName("access_token_type")
    private String tokenType;

    /**
     * Held as a float. The deprecated tokenTtl() truncates it, so 3599.9 becomes 3599.
     */
    @SerializedName("access_token_ttl")
    private float tokenTtl;

    @SerializedName("code")
    private String code;

    @SerializedName("sso_session_id")
    private String ssoSessionId;

    @SerializedName("sso_session_ttl")
    private String ssoSessionTtl;

    @SerializedName("scope")
    private String scope;

    /**
     * Reading accepts either user_id or uuid as the key. Writing always uses user_id.
     */
    @SerializedName(value = "user_id", alternate = {"uuid"})
    private String uuid;

    @SerializedName("tmobileid")
    private String tmobileid;

    @SerializedName("session_number")
    private String sessionNumber;

    /**
     * The user_input key holds a plain string. It is separate from the userInput key below, which
     * is read as a UserInput object.
     */
    @SerializedName("user_input")
    private String user_input;

    /**
     * Read from refresh_token and returned only by the deprecated refresh_token(). getRefreshToken
     * and setRefreshToken use the refreshToken field below, which maps to the camelCase key, so
     * the two values can differ.
     */
    @SerializedName("refresh_token")
    private String refresh_token;

    @SerializedName("userInput")
    private UserInput userInput;

    /**
     * Only the first map in this list is exposed, through getIdTokens and idTokens().
     */
    @SerializedName("id_tokens")
    private ArrayList<HashMap<String, String>> idTokens;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("redirect_uri")
    private String redirectUri;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("userInfoDetails")
    private UserInfoDetails userInfoDetails;

    public String getToken() {
        return token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public float getTokenTtl() {
        return tokenTtl;
    }

    public String getCode() {
        return code;
    }

    public String getSsoSessionId() {
        return ssoSessionId;
    }

    public String getSsoSessionTtl() {
        return ssoSessionTtl;
    }

    public String getScope() {
        return scope;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTmobileId() {
        return tmobileid;
    }

    public String getSessionNumber() {
        return sessionNumber;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public UserInput getUserInput() {
        return userInput;
    }

    /**
     * Returns element 0, so callers need at least one id token. A null list throws
     * NullPointerException and an empty list throws IndexOutOfBoundsException.
     */
    public HashMap<String, String> getIdTokens() {
        return idTokens.get(0);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setTokenTtl(float tokenTtl) {
        this.tokenTtl = tokenTtl;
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

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTmobileId(String tmobileId) {
        this.tmobileid = tmobileId;
    }

    public void setSessionNumber(String sessionNumber) {
        this.sessionNumber = sessionNumber;
    }

    public void setUserInput(UserInput userInput) {
        this.userInput = userInput;
    }

    public String getUser_input() {
        return user_input;
    }

    public void setUser_input(String user_input) {
        this.user_input = user_input;
    }

    public void setIdTokens(ArrayList<HashMap<String, String>> idTokens) {
        this.idTokens = idTokens;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    /**
     * @return Json representation of this
     */
    public String toJsonString() {
        // Default Gson drops null fields, so only the values that are set appear. uuid is written
        // under user_id.
        return new GsonBuilder().create().toJson(this);
    }

    /**
     * This method assumes that the json is an AccessToken object.
     *
     * @param json
     * @return AccessToken object for given json
     */
    public static AccessToken fromJson(String json) {
        return JSON_UTILS.fromAccessTokenJson(json);
    }

    public UserInfoDetails getUserInfoDetails() {
        return userInfoDetails;
    }

    public void setUserInfoDetails(UserInfoDetails userInfoDetails) {
        this.userInfoDetails = userInfoDetails;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Deprecated
    public String token() {
        return token;
    }

    @Deprecated
    public String tokenType() {
        return tokenType;
    }

    /**
     * The cast truncates toward zero, so 59.7 becomes 59.
     */
    @Deprecated
    public int tokenTtl() {
        return (int) tokenTtl;
    }

    @Deprecated
    public String ssoSessionId() {
        return ssoSessionId;
    }

    @Deprecated
    public String ssoSessionTtl() {
        return ssoSessionTtl;
    }

    @Deprecated
    public String scope() {
        return scope;
    }

    @Deprecated
    public String uuid() {
        return uuid;
    }

    @Deprecated
    public String tmobileId() {
        return tmobileid;
    }

    @Deprecated
    public String session_number() {
        return sessionNumber;
    }

    @Deprecated
    public String refresh_token() {
        return refresh_token;
    }

    /**
     * Follows the same first-element rule as getIdTokens, with the same exceptions on a null or
     * empty list.
     */
    @Deprecated
    public HashMap<String, String> idTokens() {
        return idTokens.get(0);
    }

    @Deprecated
    public UserInfoDetails userInfoDetails() {
        return userInfoDetails;
    }

    @Deprecated
    public UserInput userInput() {
        return userInput;
    }

    @Deprecated
    public String firstName() {
        return firstName;
    }
}
