package com.valsaro.forgotpassword.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsaro.commonssdk.models.LoginState;
import com.valsaro.commonssdk.models.RunTimeVariables;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * This Class is set login state, cookies etc.
 */

public class LoginStateHandler {

    /**
     * Name of cookie containing authentication ID.
     */
    public static final String AUTHENTICATION_COOKIE_NAME = "IAM_SESSION_ID";

    /**
     * With matches() and ".*" on both sides, the whole cookie header only has to contain the name
     * somewhere, as a name or inside a value.
     */
    private static Pattern AUTHENTICATION_COOKIE_PATTERN = Pattern.compile(".*" + AUTHENTICATION_COOKIE_NAME + ".*");
    /**
     * Name of the intent extra passed with LOGIN_STATE_CHANGE events containing the user identifier of the user, if
     * available.
     *
     *
     * @see #ACTION_LOGIN_STATE_CHANGE
     */
    public static final String EXTRA_USER_ID = "user_id";
    /**
     * Name of the intent extra passed with LOGIN_STATE_CHANGE events containing the login state before the change.
     *
     *
     * @see #ACTION_LOGIN_STATE_CHANGE
     */
    public static final String EXTRA_LOGIN_CURRENT_STATE = "current_state";

    /**
     * Name of the intent extra passed with LOGIN_STATE_CHANGE events containing the new login state.
     *
     *
     * @see #ACTION_LOGIN_STATE_CHANGE
     */
    public static final String EXTRA_LOGIN_NEW_STATE = "new_state";
    /**
     * Action used in the intent broadcast when the login/logout state is changed.
     *
     *
     * @see #EXTRA_USER_ID
     */
    public static final String ACTION_LOGIN_STATE_CHANGE = "login_state_change";
    private final Context context;
    private final RunTimeVariables runTimeVariables;
    private String userIdentifier;
    private Map<String, String> authentication_cookies = new HashMap<String, String>();

    /**
     * Instantiates a new Login state handler.
     *
     * @param context the context
     */
    public LoginStateHandler(Context context) {
        this.context = context;
        runTimeVariables = RunTimeVariables.getInstance();
    }

    /**
     * Synchronizes the local authentication state with that of the WebView, useful for keeping track of login state
     * when a user is logged in before the application is created.
     *
     * @param domain the domain
     */
    public void initState(String domain) {
        Timber.v("LoginStateHandler: initState");
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Expired cookies are dropped first so a stale session cookie does not count as logged
            // in.
            cookieManager.removeExpiredCookie();

            String cookie = cookieManager.getCookie("https://" + domain);
            Timber.v("cookie = " + (cookie == null ? "null" : "<present>"));
            if (cookie != null) {
                // This only raises the state to LOGGED_IN. A missing cookie leaves the current
                // state unchanged.
                if (AUTHENTICATION_COOKIE_PATTERN.matcher(cookie).matches()) {
                    Timber.v("Got AUTHENTICATION cookie, change to LOGGED_IN");
                    runTimeVariables.setLogin(LoginState.LOGGED_IN);
                }
                String[] theCookies = cookie.split(";");
                for (String aCookie : theCookies) {
                    // Strips the blanks left by "; " separators, e.g. "a=1; b=2" gives "a=1" and
                    // "b=2".
                    while (aCookie.startsWith(" ")) {
                        aCookie = aCookie.substring(1);
                    }
                    // Everything after the first '=' is kept, e.g. "t=ab=c" stores t as "ab=c".
                    // "t=" splits to ["t", ""] and stores "". Entries from earlier calls are not
                    // removed, and the same name overwrites.
                    String[] nameAndValue = aCookie.split("=", 2);
                    String cookieName = nameAndValue[0];
                    String cookieValue = "";
                    if (nameAndValue.length > 1) {
                        cookieValue = nameAndValue[1];
                    }
                    authentication_cookies.put(cookieName, cookieValue);
                }
                // The user identifier is reset whenever a cookie header is found, even without the
                // authentication cookie.
                userIdentifier = null;
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the cookie map may be only partly filled.
            Timber.e("LoginStateHandler: initState " + e);
        }
    }

    /**
     * Sets the authentication state to LOGGED_OUT and removes all cookies from the WebView cookie storage.
     * This method also empties the cached cookie store.
     */
    public void clearState() {
        Timber.v("LoginStateHandler: clearState");
        // Local state is cleared before the WebView cookies, so it is LOGGED_OUT even if cookie
        // removal throws.
        runTimeVariables.setLogin(LoginState.LOGGED_OUT);
        userIdentifier = null;
        authentication_cookies.clear();

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            // createInstance must precede getInstance. sync flushes the removal to persistent
            // storage.
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Timber.v(e.getMessage());
        }
    }

    /**
     * called when login state change is in progress
     *
     * @param newState new logiState to be set
     */
    public void change(LoginState newState) {
        LoginState currentState = runTimeVariables.getLogin();
        Timber.i("changing login state from " + currentState + " to " + newState);
        // The broadcast carries the state read before the update, plus the requested state's name.
        Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGE);
        intent.putExtra(EXTRA_LOGIN_CURRENT_STATE, currentState.name());
        intent.putExtra(EXTRA_LOGIN_NEW_STATE, newState.name());
        // This may be null if no identifier was set or initState found a cookie header.
        intent.putExtra(EXTRA_USER_ID, userIdentifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Any state other than LOGGED_IN is stored as LOGGED_OUT, though the broadcast carries
        // newState's own name.
        if (newState == LoginState.LOGGED_IN) {
            runTimeVariables.setLogin(LoginState.LOGGED_IN);
        } else {
            runTimeVariables.setLogin(LoginState.LOGGED_OUT);
        }
        Timber.i("login state is now:" + runTimeVariables.getLogin());
        logCookies();
    }

    /**
     * Returns the current login state
     *
     * @return the current state
     */
    public LoginState getCurrentState() {
        return runTimeVariables.getLogin();
    }

    /**
     * Sets the user identifier that is passed with login state change events, to provide additional data about the
     * user to be notified of a LOGGED_IN event.
     *
     * @param userId the user id
     */
    public void setUserIdentifier(String userId) {
        userIdentifier = userId;
        // Also mirrored into RunTimeVariables, which the handler's own fields do not track
        // otherwise.
        runTimeVariables.setUserId(userId);
    }

    /**
     * Gets user id
     *
     * @return the user identifier
     */
    public String getUserIdentifier() {
        return userIdentifier;
    }

    /*
    to return the authentication_cookies map
    @return map containing authentication_cookies values
     */
    public Map<String, String> getAuthentication_cookies() {
        // Returns the live map, so callers' changes alter this handler's cookie store.
        return authentication_cookies;
    }

    /**
     * Logs the names of the cookies in the local cookie store.
     */
    private void logCookies() {
        Timber.v("[LoginStateHandler cookie store] {\n");
        for (Map.Entry<String, String> cookie : authentication_cookies.entrySet()) {
            // Only cookie names are logged; values are masked.
            Timber.v("\t" + cookie.getKey() + "=***");
        }
        Timber.v("} [LoginStateHandler cookie store]");
    }
}
