// Stand-in for the fingerprint-login (FIDO) client SDK's configuration (outside library, not served):
// holds the defaults only.
package com.dorrotro.android.client.utils;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class AppSDKConfig {
    public enum Key { requestTimeout }

    private static AppSDKConfig instance;

    public static synchronized AppSDKConfig getInstance(Context context) {
        if (instance == null) instance = new AppSDKConfig();
        return instance;
    }

    public JsonElement get(Key key) {
        return new JsonPrimitive(30000);
    }
}
