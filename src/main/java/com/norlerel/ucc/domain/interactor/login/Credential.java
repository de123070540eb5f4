/*
 * Holds the token set parsed from a JSON token response and persists it as it is parsed. The
 * access token, refresh token, lifetime and absolute expiry go into preferences, and the access
 * token also goes to PersistenceManager, which is where HandleSubmitRegistrationToMW later reads
 * it. The no-argument constructor leaves every field empty and stores nothing.
 */
package com.norlerel.ucc.domain.interactor.login;

import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import org.json.JSONObject;

public class Credential {
    public String accessToken = null;
    private String refreshToken = null;
    private long expirationTimeMs = 0;

    public Credential() {}

    public Credential(JSONObject jsonObject) {
        // A missing key falls back to null, and that null is what gets written to preferences and
        // PersistenceManager.
        this.accessToken = jsonObject.optString("access_token", null);
        this.refreshToken = jsonObject.optString("refresh_token", null);
        // expires_in is read as seconds and converted to milliseconds: 3600 gives 3,600,000 ms. A
        // missing key gives 0, so the expiry equals the parse time.
        long expiresInMs = jsonObject.optLong("expires_in", 0) * 1000L;
        this.expirationTimeMs = System.currentTimeMillis() + expiresInMs;

        Utils.setPreferenceString(UCCMainApp.getInstance(), "access_token", accessToken);
        Utils.setPreferenceString(UCCMainApp.getInstance(), "refresh_token", refreshToken);
        Utils.setPreferenceLong(UCCMainApp.getInstance(), "token_expires_in_ms", expiresInMs);
        Utils.setPreferenceLong(UCCMainApp.getInstance(), "token_expiration_time_ms", expirationTimeMs);
        PersistenceManager.getInstance().storeIAMAccessToken(accessToken);
    }

    @Override
    public String toString() {
        return "Credential [accessToken=" + accessToken + ", refreshToken=" + refreshToken + ", expirationTimeMs=" + expirationTimeMs + "]";
    }
}
