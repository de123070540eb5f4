/*
 * Holds process-wide HTTP settings in static fields. initializeBaseFQDN stores the three URLs and
 * the user agent together, while the TLS validation flag is read and written separately.
 */
package com.android.synclibrary.rest;

public class HttpSyncClient{
    private static final String TAG = "Synclibrary - HttpSyncClient";

    public static String BASE_HTTP_URL = "";
    public static String WRG_HTTP_URL = "";
    public static String WSG_HTTP_URL = "";
    public static String mUserAgentString = "";

    private static boolean mInitialized;
    /**
     * False until setTLSValidationEnabled is called.
     */
    private static boolean mIsTLSValidationEnabled;

    /**
     * Parameter order differs from field order: httpsUrl, the third argument, becomes
     * BASE_HTTP_URL.
     */
    public static void initializeBaseFQDN(String wrgHttpUrl, String wsgHttpUrl, String httpsUrl, String userAgent )
    {
        BASE_HTTP_URL = httpsUrl;
        WRG_HTTP_URL = wrgHttpUrl;
        WSG_HTTP_URL = wsgHttpUrl;
        mUserAgentString = userAgent;
        mInitialized = true;
    }

    public static void destroy() {
    }


    public static boolean isTLSValidationEnabled() {
        return mIsTLSValidationEnabled;
    }

    public static void setTLSValidationEnabled(boolean isEnabled) {
        mIsTLSValidationEnabled = isEnabled;
    }
}
