package com.valsaro.fallbackloginsdk;

/**
 * This class contains the FallbackLogin WebView action names.
 */
public class FallbackLoginRemAction {
    // Launch FallbackLogin Web View
    public static final String FALLBACK_WV_LAUNCH = "SIGNUP_WEBVIEW_LAUNCH";
    // close FallbackLogin Web Views
    public static final String FALLBACK_WV_CLOSE = "FALLBACK_WEBVIEW_CLOSE";
}
