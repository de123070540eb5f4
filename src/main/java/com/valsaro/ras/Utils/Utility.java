/*
 * Static helpers that turn sign-in server responses into token and auth-code models, store session
 * data, and tell whether a stored session is still live. Both parse methods follow the same path.
 * The body is parsed as JSON and converted to a model, which also stores the raw token JSON. User
 * and session fields then go into RasPrefs or, for a not-me user, into the RunTimeVariables
 * singleton. Error rules may then throw before the caller's action list is cleared. The static
 * rasPrefs field is shared state: isSessionValid(Context) or isSessionTtlEmpty must set it before
 * clearSession or updateAccessTokenWithFirstName read it, and release drops it.
 */
package com.valsaro.ras.Utils;

import android.content.Context;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.models.SprintUserCallBackData;
import com.valsaro.commonssdk.models.UserInput;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.popsigning.DatPop;
import com.valsaro.ras.profile.ProfileTaskImpl;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Utility {

    /**
     * One converter instance is shared by all static methods to build AccessToken and AuthCode
     * models from JSON strings.
     */
    private static final JsonUtils JSON_UTILS = new JsonUtils();
    private static final String MSISDN = "msisdn";
    private static final String EMAIL = "email";
    public static final String KEY_TOKEN = "token";
    private static final String ERROR = "error";
    /**
     * Shared preferences wrapper. isSessionValid(Context) replaces it on every call, and
     * isSessionTtlEmpty creates it only when null. clearSession and updateAccessTokenWithFirstName
     * use it with no null check, and release sets it back to null.
     */
    private static RasPrefs rasPrefs = null;
    /**
     * Written only by isSessionValid(Context) as a side effect; the parse methods declare locals
     * of the same name that hide it.
     */
    private static String ssoSessionId = null;
    private static String ssoSessionTtl = null;
    /**
     * Pattern for session TTL strings; each use pairs it with Locale.US so day and month names are
     * parsed in English whatever the device locale.
     */
    private static String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";
    /**
     * Key whose presence at the top level or inside the token object makes getWebAction return
     * that JSON.
     */
    private static final String WEBVIEW_ACTION = "actions";

    /**
     * Reads the regular user's session id and TTL from a newly created RasPrefs, which also
     * becomes the shared static instance. The session is valid only when the id is non-empty and
     * the TTL is strictly later than now; an equal instant gives false.
     */
    public static boolean isSessionValid(Context context) throws ASDKException {
        boolean validTokens = false;
        rasPrefs = new RasPrefs(context);
        ssoSessionId = rasPrefs.get("com.valsaro.rassdk_session_id");
        ssoSessionTtl = rasPrefs.get("com.valsaro.rassdk_session_ttl");

        // With a null or empty id the TTL is never parsed, so a missing or malformed TTL cannot
        // throw here.
        if (ssoSessionId != null && ssoSessionId.length() > 0) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                Date ttl = stringToDate(simpleDateFormat, ssoSessionTtl);
                // A positive value from timeNow() is used as epoch milliseconds; zero or a
                // negative value falls back to the device clock through new Date().
                long now = DatPop.timeManager.timeNow();
                validTokens = ttl.after(now > 0 ? new Date(now) : new Date());
            } catch (ASDKException ex) {
                Timber.e(ex);
                // A TTL that fails to parse arrives here as the PARSE exception from stringToDate
                // and is rethrown wrapped as a system exception, so callers see an error rather
                // than false.
                throw ExceptionHandler.getInstance().getSystemException(ex, ex.getMessage());
            }
        }
        return validTokens;
    }

    /**
     * Same test as isSessionValid, but reads the not-me session id and TTL from the in-memory
     * RunTimeVariables, so it needs no Context and never touches RasPrefs. After clearNotMeUser
     * blanks the id, this returns false.
     */
    public static boolean isNotMeSessionValid() throws ASDKException {
        boolean validTokens = false;
        RunTimeVariables rtv = RunTimeVariables.getInstance();

        String notMeSessionId = rtv.getNotMeSessionId();
        String notMeSessionTtl = rtv.getNotMeSessionTtl();

        if (notMeSessionId != null && notMeSessionId.length() > 0) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                Date ttl = stringToDate(simpleDateFormat, notMeSessionTtl);
                long now = DatPop.timeManager.timeNow();
                validTokens = ttl.after(now > 0 ? new Date(now) : new Date());
            } catch (ASDKException ex) {
                Timber.e(ex);
                throw ExceptionHandler.getInstance().getSystemException(ex, ex.getMessage());
            }
        }
        return validTokens;
    }

    /**
     * Variant for an id and TTL the caller already holds; it reads neither RasPrefs nor
     * RunTimeVariables.
     */
    public static boolean isSessionValid(String sessionId,
                                         String sessionTtl) throws ASDKException {
        boolean validTokens = false;

        if (sessionId != null && sessionId.length() > 0) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                Date ttl = stringToDate(simpleDateFormat, sessionTtl);
                long now = DatPop.timeManager.timeNow();
                validTokens = ttl.after(now > 0 ? new Date(now) : new Date());
            } catch (ASDKException ex) {
                Timber.e(ex);
                throw ExceptionHandler.getInstance().getSystemException(ex, ex.getMessage());
            }
        }
        return validTokens;
    }

    /**
     * Turns a ParseException into an ASDKException with code PARSE and the parser's message; the
     * given format decides the pattern and locale.
     */
    public static Date stringToDate(DateFormat format, String isoDate) throws ASDKException {
        try {
            return format.parse(isoDate);
        } catch (ParseException e) {
            Timber.d("Date ParseException: " + e.getMessage());
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, e.getMessage());
        }
    }

    /**
     * Creates the shared RasPrefs only when none exists, so an instance set earlier is reused even
     * if it was built from a different Context. Returns true when the stored TTL string is empty.
     */
    public static boolean isSessionTtlEmpty(Context context) throws ASDKException {
        boolean isEmpty = true;
        if (rasPrefs == null) {
            rasPrefs = new RasPrefs(context);
        }
        isEmpty = rasPrefs.get("com.valsaro.rassdk_session_ttl").isEmpty();
        return isEmpty;
    }

    /**
     * Removes only the regular session id and TTL; the stored access token, uuid and user id stay.
     * Needs the shared RasPrefs to have been set by one of the Context methods and not yet
     * released.
     */
    public static void clearSession() throws ASDKException {
        rasPrefs.remove("com.valsaro.rassdk_session_id");
        rasPrefs.remove("com.valsaro.rassdk_session_ttl");
    }

    /**
     * Resets the not-me flag, TTL, session id and access token in RunTimeVariables; the not-me
     * uuid and user id are not cleared here.
     */
    public static void clearNotMeUser() {
        RunTimeVariables rtv = RunTimeVariables.getInstance();
        rtv.setNotMeUser(false);
        rtv.setNotMeSessionTtl("");
        rtv.setNotMeSessionId("");
        rtv.setNotMeAccessToken("");
    }

    /**
     * Delegates with responseCode -1, which skips setResponseCode and every status-code rule
     * below, both the 401 rule and the 404 to 500 rule.
     */
    public static AccessTokenResponse parseRasAccessTokenResponse(String userId,
                                                                  String body,
                                                                  List<SessionAction> actions,
                                                                  RasPrefs rasPrefs,
                                                                  String profileUrl) throws Exception {
        return parseRasAccessTokenResponse(userId, body, -1, actions, rasPrefs, profileUrl);

    }

    /**
     * Parses a token endpoint body into an AccessTokenResponse that holds an access token or, when
     * statusCode is 203, an auth code. All storage happens before the error rules at the end, so a
     * thrown exception does not undo anything stored.
     */
    public static AccessTokenResponse parseRasAccessTokenResponse(String userId,
                                                                  String body,
                                                                  int responseCode,
                                                                  List<SessionAction> actions,
                                                                  RasPrefs rasPrefs,
                                                                  String profileUrl) throws Exception {

        // The body carries tokens and session ids, so only its length is logged
        Timber.v("ParsedRasAccessTokenResponse: " + (body != null ? body.length() : 0) + " chars");

        JSONObject rawJson = null;

        try {
            // A body that is not a JSON object fails here with a PARSE system exception before
            // anything is stored.
            rawJson = new JSONObject(body);
        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Bad Response");
        }

        // A top-level statusCode of 203 picks the auth-code branch; any other value, or no
        // statusCode, picks the access-token branch. A statusCode that is not an integer makes
        // getInt throw a JSONException that leaves this method unwrapped.
        boolean hasTokenError = rawJson.has("statusCode") && rawJson.getInt("statusCode") == 203;
        boolean nullResponse = false;

        AccessTokenResponse response;
        if (!hasTokenError) {
            AccessToken accessToken = jsonToRasAccessToken(body, rasPrefs);
            nullResponse = accessToken == null;
            // The action list is copied, so clearing the caller's list at the end leaves the
            // response's copy intact.
            response = new AccessTokenResponse(accessToken, new ArrayList<>(actions), getWebAction(body));
        } else {
            // Passing true stores the auth-code JSON under the access-token key, not the authcode
            // key.
            AuthCode authCode = jsonToAuthCode(body, rasPrefs, true);
            nullResponse = authCode == null;
            response = new AccessTokenResponse(authCode, new ArrayList<>(actions), getWebAction(body)); // handle auth code callback
        }

        // Both converters return null when the body has an error or error_description key, which
        // sends control to the else branch that drops the stored user id.
        if (!nullResponse) {

            if (responseCode > 0) {
                response.setResponseCode(responseCode);
            }

            // A non-empty action suppresses all session storage and the profile call below; user
            // identity is still stored.
            boolean hasAction = (response.getAction() != null && !response.getAction().isEmpty());

            int statusCode = 0;
            String ssoSessionId = null;
            String ssoSessionttl = null;
            String uuid = null;
            UserInput userInput = null;
            String userInputString = null;
            boolean hasTokenData = true;

            if (response.getAccessToken() != null) {
                // A missing or empty status code becomes "0", so null gives 0 and "303" gives 303;
                // a non-numeric string throws NumberFormatException.
                statusCode = Integer.parseInt(response.getAccessToken().getStatusCode() != null && !response.getAccessToken().getStatusCode().isEmpty() ? response.getAccessToken().getStatusCode() : "0");
                ssoSessionId = response.getAccessToken().getSsoSessionId();
                ssoSessionttl = response.getAccessToken().getSsoSessionTtl();
                uuid = response.getAccessToken().getUuid();
                userInput = response.getAccessToken().getUserInput();
                userInputString = response.getAccessToken().getUser_input();

            } else if (response.getAuthCode() != null) {
                statusCode = Integer.parseInt(response.getAuthCode().getStatusCode() != null && !response.getAuthCode().getStatusCode().isEmpty() ? response.getAuthCode().getStatusCode() : "0");
                ssoSessionId = response.getAuthCode().getSsoSessionId();
                ssoSessionttl = response.getAuthCode().getSsoSessionTtl();
                uuid = response.getAuthCode().getUuid();
                userInput = response.getAuthCode().getUserInput();
                userInputString = response.getAuthCode().getUserInputString();
            } else {
                // No model is present, so the session block below stores nothing even when there
                // is no action.
                hasTokenData = false;
            }
            // Status 303 removes the stored user id and attaches callback data built from
            // statusCode and urls in the raw body. It then returns at once, skipping user storage,
            // session storage and every error rule.
            if (statusCode == 303) {
                rasPrefs.remove("com.valsaro.userId");
                response.setSprintUserCallBackData(getSprintUserCallBackData(rawJson));
                return response;
            }

            // Identity comes from the first usable source: a user input with a msisdn or email,
            // then the user input JSON string, then the userId argument. Example: a userInput with
            // an empty msisdn and email "x" stores "x" and ignores userId.
            if (userInput != null && ((userInput.getMsisdn() != null && !userInput.getMsisdn().isEmpty()) || (userInput.getEmail() != null && !userInput.getEmail().isEmpty()))) {
                storeUserInput(userInput, rasPrefs);

            } else if (userInputString != null && !userInputString.isEmpty()) {
                getUserIdFromJson(userInputString, rasPrefs);

            } else if (userId != null && !userId.isEmpty()) {
                storeUserId(userId, rasPrefs);
            }

            if (!hasAction) {
                if (statusCode == 303) {
                    response.setSprintUserCallBackData(getSprintUserCallBackData(rawJson));
                } else if (hasTokenData) {
                    RunTimeVariables rtv = RunTimeVariables.getInstance();
                    // For a not-me user the session fields live only in RunTimeVariables. Each
                    // field is written only when non-empty, so an absent value keeps the previous
                    // one.
                    if (rtv.isNotMeUser()) {
                        if (ssoSessionId != null && !ssoSessionId.isEmpty()) {
                            rtv.setNotMeSessionId(ssoSessionId);
                        }
                        if (ssoSessionttl != null && !ssoSessionttl.isEmpty()) {
                            rtv.setNotMeSessionTtl(ssoSessionttl);
                        }
                        if (uuid != null && !uuid.isEmpty()) {
                            rtv.setNotMeUUID(uuid);
                        }
                        if (userId != null && !userId.isEmpty()) {
                            rtv.setNotMeUserId(userId);
                        }
                    } else {
                        // Same rule for the regular user, saved in RasPrefs. The userId argument
                        // stored here overwrites any id just stored from the user input.
                        if (ssoSessionId != null && !ssoSessionId.isEmpty()) {
                            rasPrefs.store("com.valsaro.rassdk_session_id", ssoSessionId);
                        }
                        if (ssoSessionttl != null && !ssoSessionttl.isEmpty()) {
                            rasPrefs.store("com.valsaro.rassdk_session_ttl", ssoSessionttl);
                        }
                        if (uuid != null && !uuid.isEmpty()) {
                            rasPrefs.store("com.valsaro.uuid", uuid);
                        }
                        if (userId != null && !userId.isEmpty()) {
                            rasPrefs.store("com.valsaro.userId", userId);
                        }
                        // Runs after the stores above, so callProfile can read the user id just
                        // saved; it does not wait for the profile request.
                        callProfile(rasPrefs, RunTimeVariables.getInstance().getTransId(), response, profileUrl);
                    }
                }
            }

        } else {
            // An error body clears the stored regular user id, but a not-me user id in
            // RunTimeVariables is kept.
            if (!RunTimeVariables.getInstance().isNotMeUser()) {
                rasPrefs.remove("com.valsaro.userId");
            }
        }


        // Checked after all storage, so a 401 still leaves any parsed token stored before
        // FALLBACK_LOGIN is thrown.
        if (responseCode == 401) { // access denied go for fallback
            throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.FALLBACK_LOGIN, String.valueOf(responseCode));
        }

        if (rawJson.has(ERROR)) {
            String error = rawJson.getString(ERROR).trim();
            // Only the exact value sign_up, after trimming, raises BAD_REQUEST; other error values
            // pass on to the later rules.
            if (!error.isEmpty() && error.equals("sign_up")) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BAD_REQUEST, error);
            }
        }

        // Case-insensitive substring match on the whole raw body, so the key anywhere, even inside
        // a value, raises BAD_REQUEST with the full body as the message.
        if (body.toUpperCase().contains("responseDataJSON".toUpperCase())) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BAD_REQUEST, body);
        }

        // Codes 404 to 500 inclusive trigger fallback, while 403 and codes above 500 do not, and
        // 401 was handled above. Example: 500 throws, 501 returns normally.
        if (responseCode > 403 && responseCode <= 500) { // access denied go for fallback
            throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.FALLBACK_LOGIN, String.valueOf(responseCode));
        }

        // error_description is attached to the response but does not throw on its own, so an error
        // body can return a response with no model.
        if (rawJson.has("error_description")) {
            String errorDescription = rawJson.getString("error_description").trim();
            if (!errorDescription.isEmpty()) {
                response.setErrorDescription(errorDescription);
            }
        }

        // The caller's list is cleared only on a normal return; any throw above leaves it
        // untouched.
        actions.clear();
        return response;
    }

    /**
     * Delegates with responseCode -1, so no response code is set and the status-code rules never
     * fire.
     */
    public static AuthCodeResponse parseRasAuthCodeResponse(String userId,
                                                            String body,
                                                            List<SessionAction> actions,
                                                            RasPrefs rasPrefs) throws Exception {
        return parseRasAuthCodeResponse(userId, body, -1, actions, rasPrefs);
    }

    /**
     * Auth-code counterpart of parseRasAccessTokenResponse with the same error rules. It has no
     * 203 branch, no early return on 303, no fallback to the userId argument for identity, and no
     * profile call.
     */
    public static AuthCodeResponse parseRasAuthCodeResponse(String userId,
                                                            String body,
                                                            int responseCode,
                                                            List<SessionAction> actions,
                                                            RasPrefs rasPrefs) throws Exception {

        // The body carries auth codes and session ids, so only its length is logged
        Timber.v("parseRasAuthCodeResponse: " + (body != null ? body.length() : 0) + " chars");
        JSONObject rawJson = null;

        try {
            rawJson = new JSONObject(body);
        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Bad Response");
        }

        boolean nullResponse = false;

        // Passing false stores the auth-code JSON under the authcode key for a regular user.
        AuthCode authCode = jsonToAuthCode(body, rasPrefs, false);
        nullResponse = authCode == null;
        AuthCodeResponse response = new AuthCodeResponse(authCode, new ArrayList<>(actions), getWebAction(body));

        if (!nullResponse) {

            if (responseCode > 0) {
                response.setResponseCode(responseCode);
            }

            boolean hasAction = (response.getAction() != null && !response.getAction().isEmpty());

            // Same conversion as in the token parser: null or empty becomes 0, and a non-numeric
            // string throws NumberFormatException.
            int statusCode = Integer.parseInt(authCode.getStatusCode() != null && !authCode.getStatusCode().isEmpty() ? authCode.getStatusCode() : "0");
            String ssoSessionId = authCode.getSsoSessionId();
            String ssoSessionttl = authCode.getSsoSessionTtl();
            String uuid = authCode.getUuid();
            UserInput userInput = response.getauthCode().getUserInput();
            String userInputString = response.getauthCode().getUserInputString();


            if (userInput != null && ((userInput.getMsisdn() != null && !userInput.getMsisdn().isEmpty()) || (userInput.getEmail() != null && !userInput.getEmail().isEmpty()))) {
                storeUserInput(userInput, rasPrefs);

            } else if (userInputString != null && !userInputString.isEmpty()) {
                getUserIdFromJson(userInputString, rasPrefs);
            }

            if (!hasAction) {
                // Here 303 only adds callback data, and only when there is no action; identity
                // storage above has already happened.
                if (statusCode == 303) {
                    response.setSprintUserCallBackData(getSprintUserCallBackData(rawJson));
                } else if (!nullResponse) {
                    RunTimeVariables rtv = RunTimeVariables.getInstance();
                    if (rtv.isNotMeUser()) {
                        if (ssoSessionId != null && !ssoSessionId.isEmpty()) {
                            rtv.setNotMeSessionId(ssoSessionId);
                        }
                        if (ssoSessionttl != null && !ssoSessionttl.isEmpty()) {
                            rtv.setNotMeSessionTtl(ssoSessionttl);
                        }
                        if (uuid != null && !uuid.isEmpty()) {
                            rtv.setNotMeUUID(uuid);
                        }
                        if (userId != null && !userId.isEmpty()) {
                            rtv.setNotMeUserId(userId);
                        }
                    } else {
                        // The userId argument is stored only here; unlike the token parser, it is
                        // never used as an identity fallback.
                        if (ssoSessionId != null && !ssoSessionId.isEmpty()) {
                            rasPrefs.store("com.valsaro.rassdk_session_id", ssoSessionId);
                        }
                        if (ssoSessionttl != null && !ssoSessionttl.isEmpty()) {
                            rasPrefs.store("com.valsaro.rassdk_session_ttl", ssoSessionttl);
                        }
                        if (uuid != null && !uuid.isEmpty()) {
                            rasPrefs.store("com.valsaro.uuid", uuid);
                        }
                        if (userId != null && !userId.isEmpty()) {
                            rasPrefs.store("com.valsaro.userId", userId);
                        }
                    }
                }
            }

        } else {
            if (!RunTimeVariables.getInstance().isNotMeUser()) {
                rasPrefs.remove("com.valsaro.userId");
            }
        }


        if (responseCode == 401) { // access denied go for fallback
            throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.FALLBACK_LOGIN, String.valueOf(responseCode));
        }

        if (rawJson.has(ERROR)) {
            String error = rawJson.getString(ERROR).trim();
            if (!error.isEmpty() && error.equals("sign_up")) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BAD_REQUEST, error);
            }
        }

        if (body.toUpperCase().contains("responseDataJSON".toUpperCase())) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BAD_REQUEST, body);
        }

        if (responseCode > 403 && responseCode <= 500) { // access denied go for fallback
            throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.FALLBACK_LOGIN, String.valueOf(responseCode));
        }

        if (rawJson.has("error_description")) {
            String errorDescription = rawJson.getString("error_description").trim();
            if (!errorDescription.isEmpty()) {
                response.setErrorDescription(errorDescription);
            }
        }

        actions.clear();
        return response;
    }

    /**
     * Attempts to instantiate AccessToken from string
     *
     * @param json
     * @return AccessToken
     */
    public static AccessToken jsonToRasAccessToken(String json, RasPrefs rasPrefs) throws ASDKException {

        JSONObject rawJson = null;

        try {
            rawJson = new JSONObject(json);
            // Any error or error_description key makes the result null with nothing stored;
            // callers read null as an error body.
            if (rawJson.has("error_description") || rawJson.has(ERROR)) {
                return null;
            }

            String modifiedJson = json;
            // When the token sits under a token key, only that inner value is converted and
            // stored; otherwise the whole body is.
            if (rawJson.has(Utility.KEY_TOKEN)) {
                modifiedJson = rawJson.getString(Utility.KEY_TOKEN);
            }

            AccessToken accessToken = JSON_UTILS.fromAccessTokenJson(modifiedJson);
            // For a regular user the token JSON is saved unless its status code is exactly "303";
            // for a not-me user it is held only in RunTimeVariables.
            if (!RunTimeVariables.getInstance().isNotMeUser()) {
                if (!"303".equals(accessToken.getStatusCode())) {
                    rasPrefs.store("com.valsaro.rassdk.accesstoken", modifiedJson);
                }
            } else {
                RunTimeVariables.getInstance().setNotMeAccessToken(modifiedJson);
            }

            return accessToken;

        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Bad Response");
        }
    }

    /**
     * Attempts to instantiate RasAuthCode from string
     *
     * @param json
     * @return RasAuthCode
     */

    public static AuthCode jsonToAuthCode(String json, RasPrefs rasPrefs, boolean accessTokenOrOAuthCode) throws ASDKException {

        JSONObject rawJson = null;

        try {
            rawJson = new JSONObject(json);
            if (rawJson.has("error_description") || rawJson.has(ERROR)) {
                return null;
            }

            String modifiedJson = json;
            // Unwraps an authorization_code_response key the same way the token converter unwraps
            // token.
            if (rawJson.has("authorization_code_response")) {
                modifiedJson = rawJson.getString("authorization_code_response");
            }

            AuthCode authCode = JSON_UTILS.fromAuthJson(modifiedJson);

            // For a not-me user the auth-code JSON is not kept anywhere, unlike the access token.
            if (!RunTimeVariables.getInstance().isNotMeUser()) {
                rasPrefs.store(accessTokenOrOAuthCode ? "com.valsaro.rassdk.accesstoken" : "com.valsaro.rassdk.authcode", modifiedJson);
            }
            return authCode;

        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Bad Response");
        }
    }

    /**
     * Returns the whole body when it has a top-level actions key, the token object's JSON when
     * that object has one, and null otherwise.
     */
    public static String getWebAction(String json) throws ASDKException {
        String webAction = null;
        JSONObject rawJson = null;

        try {
            rawJson = new JSONObject(json);
            if (rawJson.has(WEBVIEW_ACTION)) {
                return json;
            } else if (rawJson.has(KEY_TOKEN)) {
                // A token value that is not a JSON object makes getJSONObject throw, which
                // surfaces as a PARSE system exception.
                JSONObject tokenObject = rawJson.getJSONObject(KEY_TOKEN);
                if (tokenObject.has(WEBVIEW_ACTION)) {
                    return tokenObject.toString();
                }
            }
        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Bad Response");
        }
        return webAction;
    }

    /**
     * Both statusCode and urls are required; if either is missing or of the wrong type, the call
     * fails with a PARSE system exception.
     */
    public static SprintUserCallBackData getSprintUserCallBackData(JSONObject rawJson) throws ASDKException {

        SprintUserCallBackData userCallBackData = new SprintUserCallBackData();
        try {
            userCallBackData.setStatusCode(rawJson.getInt("statusCode"));
            userCallBackData.setSprintUrls(rawJson.getJSONArray("urls"));
        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Bad Response");
        }
        return userCallBackData;
    }

    /**
     * A non-empty id for a regular user goes to RasPrefs. Every other case, including a null or
     * empty id for a regular user, is written to the not-me user id in RunTimeVariables.
     */
    public static void storeUserId(String userId, RasPrefs rasPrefs) throws ASDKException {
        if (!RunTimeVariables.getInstance().isNotMeUser() && userId != null && !userId.isEmpty()) {
            rasPrefs.store("com.valsaro.userId", userId);
        } else {
            RunTimeVariables.getInstance().setNotMeUserId(userId);
        }
    }

    public static void getUserIdFromJson(String userJson, RasPrefs rasPrefs) throws ASDKException {

        JSONObject rawJson = null;
        try {
            rawJson = new JSONObject(userJson);
            // msisdn takes priority over email, and an empty msisdn does not fall through to
            // email. Example: {"msisdn":"","email":"x"} stores nothing.
            if (rawJson.has(MSISDN)) {
                String userId = rawJson.getString(MSISDN);
                if (userId != null && !userId.isEmpty()) {
                    storeUserId(userId, rasPrefs);
                }
            } else if (rawJson.has(EMAIL)) {
                String userId = rawJson.getString(EMAIL);
                if (userId != null && !userId.isEmpty()) {
                    storeUserId(userId, rasPrefs);
                }
            }

        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "bad parse of user info");
        }
    }

    public static void updateAccessTokenWithFirstName(String fName) throws ASDKException {

        // This reads the static rasPrefs, which one of the Context methods must have set and
        // release() clears. If the stored token holds an error key, the result is null and nothing
        // changes.
        // The persisted token belongs to the regular user. During a not-me session it is parsed
        // directly, so the in-memory not-me token is left as it is.
        String json = rasPrefs.get("com.valsaro.rassdk.accesstoken");
        // In the regular path, jsonToRasAccessToken may write the same key once more before the
        // update below replaces it.
        AccessToken token = RunTimeVariables.getInstance().isNotMeUser()
                ? JSON_UTILS.fromAccessTokenJson(json) : jsonToRasAccessToken(json, rasPrefs);
        if (token != null) {
            //update token first name
            token.setFirstName(fName);
            // The stored value becomes the model's serialized form, which may differ from the raw
            // JSON first received.
            rasPrefs.store("com.valsaro.rassdk.accesstoken", token.toJsonString());
        }
    }

    /**
     * msisdn wins over email; when both are empty nothing is stored.
     */
    private static void storeUserInput(UserInput userInput, RasPrefs rasPrefs) throws ASDKException {
        if (userInput.getMsisdn() != null && !userInput.getMsisdn().isEmpty()) {
            storeUserId(userInput.getMsisdn(), rasPrefs);
        } else if (userInput.getEmail() != null && !userInput.getEmail().isEmpty()) {
            storeUserId(userInput.getEmail(), rasPrefs);
        }
    }

    /**
     * Sends a profile request only when the response carries an access token, profileUrl is
     * non-empty and a user id can be read from RasPrefs. A failed read is logged and leaves the id
     * null, which skips the call.
     */
    private static void callProfile(RasPrefs rasPrefs, String transId, AccessTokenResponse response, String profileUrl) {
        String userId = null;
        try {
            userId = rasPrefs.get("com.valsaro.userId");
        } catch (ASDKException e) {
            Timber.e(e, "failed get userId");
        }

        String accessToken = null;
        if (response != null && response.getAccessToken() != null) {
            accessToken = response.getAccessToken().getToken();
        }

        if (accessToken != null && profileUrl != null && !profileUrl.isEmpty()) {
            if (userId != null && !userId.isEmpty()) {
                Map<String, String> params = new HashMap<>();
                params.put("trans_id", transId);
                params.put("access_token", accessToken);
                params.put("user_id", userId);

                // Holds the subscription so onComplete can dispose it; the caller never sees or
                // cancels it.
                CompositeDisposable mCompositeDisposable = new CompositeDisposable();

                ProfileTaskImpl profileTaskImpl = ProfileTaskImpl.getInstance(rasPrefs.getContext());
                // onErrorReturn, map and the observer run on a new thread. A request failure
                // becomes an empty string, so the observer gets "" instead of onError.
                profileTaskImpl.doV3ProfileCall(params, profileUrl)
                        .observeOn(Schedulers.newThread())
                        .onErrorReturn(new Function<Throwable, String>() {
                            @Override
                            public String apply(Throwable throwable) throws Exception {
                                return "";
                            }
                        })
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String profileResponse) throws Exception {
                                // The first name, or "" when it is absent or the body is empty, is
                                // only logged; nothing stores it. A body that is not JSON throws
                                // inside map and reaches onError.
                                if (profileResponse != null && !profileResponse.isEmpty()) {
                                    JSONObject jsonObject = new JSONObject(profileResponse);
                                    String firstNameValue = "";
                                    if (jsonObject.has("firstName")) {
                                        firstNameValue = jsonObject.getString("firstName");
                                    }
                                    return firstNameValue;
                                }
                                return "";
                            }
                        })
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(String value) {
                                Timber.v("firstName: " + value);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e(e);
                            }

                            @Override
                            public void onComplete() {
                                // Disposing after completion releases the subscription held by
                                // this local container.
                                if (mCompositeDisposable != null) {
                                    mCompositeDisposable.dispose();
                                    mCompositeDisposable.clear();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Frees the context held by the shared RasPrefs and nulls it, so the next Context method
     * builds a new one. clearSession and updateAccessTokenWithFirstName need that to happen before
     * they are used again.
     */
    public static void release() {
        if (rasPrefs != null) {
            rasPrefs.destroyContext();
            rasPrefs = null;
        }
    }
}
