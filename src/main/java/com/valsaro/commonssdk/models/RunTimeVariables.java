/*
 * Process-wide holder of SDK settings and session values. Because the constructor is private, it
 * is reached only through the lazily created singleton from getInstance. Apart from getInstance,
 * every member is a getter or setter over one field, and isAuthCode is derived from the
 * access-token flag. A value set by one caller is seen by every other caller of getInstance and
 * lasts until it is overwritten or the process ends. Only getInstance is synchronized; field reads
 * and writes are not, so callers on different threads get no ordering from this class.
 */
package com.valsaro.commonssdk.models;

import com.apiguard3.APIGuard;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDKs' shared state for the running process: environment, client and session ids, the
 * login mode of the current launch and the user's choices on the login screen.
 */
public class RunTimeVariables {
    /**
     * Stays null until the first getInstance call and is never cleared, so one instance serves the
     * whole process.
     */
    private static RunTimeVariables instance;

    private String environment;
    private String clientId;
    private String transId;
    private int language;
    /**
     * Starts as the empty string while the other String fields start as null, so getSdkVersion
     * returns non-null until it is set to null.
     */
    private String sdkVersion = "";
    private String displayType;
    private String webViewAction;
    private String fcmId;
    private String userId;
    private String notMeUserId;
    /**
     * The not-me fields hold a second user's id, token and session apart from userId, so both
     * users' values can be kept at the same time.
     */
    private String notMeAccessToken;
    private String notMeSessionId;
    private String notMeSessionTtl;
    private String notMeUUID;
    /**
     * Starts as an empty HashMap. The getter returns this same map, so entries added through it
     * are kept, and setOauthParams swaps in another map, which may be null.
     */
    private Map<String, String> oauthParams = new HashMap<>();
    /**
     * Starts as LOGGED_OUT, so the state reads as logged out until setLogin changes it.
     */
    private LoginState login = LoginState.LOGGED_OUT;
    /**
     * Null until setApiGuard is called, so readers must handle a missing instance.
     */
    private APIGuard apiGuard;
    /**
     * One flag decides the login mode: isAccessToken returns it and isAuthCode returns its
     * negation, so exactly one mode is in force at any time. It defaults to false, which means
     * auth code.
     */
    private boolean accessToken;
    private boolean notMeUser;
    private boolean silentLogin;
    private boolean keepMeLogin;
    private boolean shouldDeleteCookies;
    private boolean rnRConfigTextHint;
    private boolean clearProgressSpinnerBackground;
    private boolean turnSpinnerOff;
    private boolean lifeCycleEventsEnabled;
    private boolean clearCache;
    private boolean akaTokenReceived;

    private RunTimeVariables() {
    }

    /**
     * Synchronized so that two threads making the first call at once cannot both see null and
     * build two instances.
     */
    public static synchronized RunTimeVariables getInstance() {
        if (instance == null) {
            instance = new RunTimeVariables();
        }
        return instance;
    }

    public String getEnvironment() { return environment; }

    public void setEnvironment(String environment) { this.environment = environment; }

    public String getClientId() { return clientId; }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public String getTransId() { return transId; }

    public void setTransId(String transId) { this.transId = transId; }

    public int getLanguage() { return language; }

    public void setLanguage(int language) { this.language = language; }

    public String getSdkVersion() { return sdkVersion; }

    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }

    public String getDisplayType() { return displayType; }

    public void setDisplayType(String displayType) { this.displayType = displayType; }

    public String getWebViewAction() { return webViewAction; }

    public void setWebViewAction(String webViewAction) { this.webViewAction = webViewAction; }

    public String getFcmId() { return fcmId; }

    public void setFcmId(String fcmId) { this.fcmId = fcmId; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getNotMeUserId() { return notMeUserId; }

    public void setNotMeUserId(String notMeUserId) { this.notMeUserId = notMeUserId; }

    public String getNotMeAccessToken() { return notMeAccessToken; }

    public void setNotMeAccessToken(String notMeAccessToken) { this.notMeAccessToken = notMeAccessToken; }

    public String getNotMeSessionId() { return notMeSessionId; }

    public void setNotMeSessionId(String notMeSessionId) { this.notMeSessionId = notMeSessionId; }

    public String getNotMeSessionTtl() { return notMeSessionTtl; }

    public void setNotMeSessionTtl(String notMeSessionTtl) { this.notMeSessionTtl = notMeSessionTtl; }

    public String getNotMeUUID() { return notMeUUID; }

    public void setNotMeUUID(String notMeUUID) { this.notMeUUID = notMeUUID; }

    public Map<String, String> getOauthParams() { return oauthParams; }

    public void setOauthParams(Map<String, String> oauthParams) { this.oauthParams = oauthParams; }

    public LoginState getLogin() { return login; }

    public void setLogin(LoginState login) { this.login = login; }

    public APIGuard getApiGuard() { return apiGuard; }

    public void setApiGuard(APIGuard apiGuard) { this.apiGuard = apiGuard; }

    /** True when this launch asks for an access token, false for an auth code. */
    public boolean isAccessToken() { return accessToken; }

    public void setAccessToken(boolean accessToken) { this.accessToken = accessToken; }

    /**
     * There is no setter of its own: setAccessToken(false) turns auth code mode on, and
     * setAccessToken(true) turns it off.
     */
    public boolean isAuthCode() { return !accessToken; }

    public boolean isNotMeUser() { return notMeUser; }

    public void setNotMeUser(boolean notMeUser) { this.notMeUser = notMeUser; }

    public boolean isSilentLogin() { return silentLogin; }

    public void setSilentLogin(boolean silentLogin) { this.silentLogin = silentLogin; }

    public boolean isKeepMeLogin() { return keepMeLogin; }

    public void setKeepMeLogin(boolean keepMeLogin) { this.keepMeLogin = keepMeLogin; }

    public boolean isShouldDeleteCookies() { return shouldDeleteCookies; }

    public void setShouldDeleteCookies(boolean shouldDeleteCookies) { this.shouldDeleteCookies = shouldDeleteCookies; }

    public boolean isRnRConfigTextHint() { return rnRConfigTextHint; }

    public void setRnRConfigTextHint(boolean rnRConfigTextHint) { this.rnRConfigTextHint = rnRConfigTextHint; }

    /**
     * Reads clearProgressSpinnerBackground despite the different name; pair it with
     * setClearProgressSpinnerBackground.
     */
    public boolean getIsSpinnerBackgroundClear() { return clearProgressSpinnerBackground; }

    public void setClearProgressSpinnerBackground(boolean clear) { this.clearProgressSpinnerBackground = clear; }

    public void setTurnSpinnerOff(boolean turnSpinnerOff) { this.turnSpinnerOff = turnSpinnerOff; }

    public boolean isLifeCycleEventsEnabled() { return lifeCycleEventsEnabled; }

    public void setLifeCycleEventsEnabled(boolean enabled) { this.lifeCycleEventsEnabled = enabled; }

    public boolean isClearCache() { return clearCache; }

    public void setClearCache(boolean clearCache) { this.clearCache = clearCache; }

    public boolean isAkaTokenReceived() { return akaTokenReceived; }

    public void setAkaTokenReceived(boolean akaTokenReceived) { this.akaTokenReceived = akaTokenReceived; }
}
