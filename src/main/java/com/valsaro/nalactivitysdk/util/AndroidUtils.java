/*
 * Static Android helpers: one clears the app cache directory recursively, and one checks login
 * responses for status 203 and opens the returned redirect URI in a browser with the user's msisdn
 * and uuid appended. A lazily created singleton accessor exists, but every shown helper is static
 * and needs no instance.
 */
package com.valsaro.nalactivitysdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.UserInput;

import java.io.File;

import timber.log.Timber;

public class AndroidUtils {

    private static AndroidUtils androidUtils;
    /**
     * Compared as a string against the auth code first and only then against the access token.
     */
    public static final String REBELLION_STATUS_CODE = "203";

    public static AndroidUtils getInstance() {
        if (androidUtils == null) {
            androidUtils = new AndroidUtils();
        }
        return androidUtils;
    }

    /**
     * Exceptions from reading or deleting the cache are printed and swallowed, and deleteDir's
     * boolean result is ignored, so a partial delete goes unreported.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails, leaving the rest in place. Each
     * directory is removed after its children. Returns false for null or a missing path.
     */
    public static boolean deleteDir(File dir, Context context) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]), context);
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Asks the package manager, through a shell command, to clear all data of this app's own
     * package; failures are printed and swallowed.
     */
    private static void deleteAppData(Context context) {
        try {
            String packageName = context.getPackageName();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear " + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the auth code from the access-token response if that response exists, otherwise from
     * the auth-code response. If that code has status 203 it wins, and only otherwise is the
     * access token's own status checked. In both branches nothing opens when the redirect URI is
     * null.
     */
    public static void checkRebellionUser(AccessTokenResponse accessTokenResponse, AuthCodeResponse authCodeResponse, String msisdn, Context context) {
        AuthCode authCode = null;
        if (accessTokenResponse != null) {
            authCode = accessTokenResponse.getAuthCode();
        } else if (authCodeResponse != null) {
            authCode = authCodeResponse.getauthCode();
        } else {
            Timber.d("Login accessToken/authCode response is null");
        }

        if (authCode != null && authCode.getStatusCode() != null && authCode.getStatusCode().equals(REBELLION_STATUS_CODE)) {
            UserInput userInput = authCode.getUserInput();
            String uuid = authCode.getUuid();
            String redirectUrl = authCode.getRedirectUri();
            if (redirectUrl != null) {
                if (userInput != null) {
                    // The msisdn from the response's user input is preferred over the msisdn
                    // argument. Values are joined with '&' and not URL-encoded, so the redirect
                    // URI must already carry a query: a URI ending in ?a=1 with msisdn 555 and
                    // uuid u1 gives ?a=1&msisdn=555&userId=u1, and a null value becomes the text
                    // null.
                    redirectUrl = redirectUrl + "&msisdn=" + userInput.getMsisdn() + "&userId=" + uuid;
                } else {
                    redirectUrl = redirectUrl + "&msisdn=" + msisdn + "&userId=" + uuid;
                }
                openBrowser(redirectUrl, context);
            }
        } else if (accessTokenResponse != null && accessTokenResponse.getAccessToken() != null && accessTokenResponse.getAccessToken().getStatusCode() != null && accessTokenResponse.getAccessToken().getStatusCode().equals(REBELLION_STATUS_CODE)) {
            AccessToken accessToken = accessTokenResponse.getAccessToken();
            UserInput userInput = accessToken.getUserInput();
            String uuid = accessToken.getUuid();
            String redirectUrl = accessToken.getRedirectUri();
            if (redirectUrl != null) {
                if (userInput != null) {
                    redirectUrl = redirectUrl + "&msisdn=" + userInput.getMsisdn() + "&userId=" + uuid;
                } else {
                    redirectUrl = redirectUrl + "&msisdn=" + msisdn + "&userId=" + uuid;
                }
                openBrowser(redirectUrl, context);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the application
     * context; startActivity throws ActivityNotFoundException if no app can handle the URI.
     */
    private static void openBrowser(String redirectUrl, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(redirectUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
