package com.norlerel.ucc.security.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Device-local secrets by name (the app lock's fingerprint bypass, the password encryption
 * secret): each is made of random bytes the first time it is asked for and kept in private
 * preferences.
 */
public final class Credentials {
    private static final String PREFS_NAME = "ucc_credentials";
    private static Credentials instance;
    private final SharedPreferences preferences;

    private Credentials(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Credentials getInstance(Context context) {
        if (instance == null) {
            instance = new Credentials(context);
        }
        return instance;
    }

    public synchronized String get(String name) {
        String secret = preferences.getString(name, null);
        if (secret == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            secret = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString(name, secret).apply();
        }
        return secret;
    }
}
