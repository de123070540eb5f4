package com.valsaro.forgotpassword.utils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * This helper class which retrieves the redirect uri value from URL
 */

public class IAMWebViewRedirectHelper {

    public static final String KEY_REDIRECT_URI = "redirect_uri";
    private static IAMWebViewRedirectHelper iamWebViewRedirectHelper = null;
    private String REDIRECT_URI = "https://localhost";
    private String redirectUri = null;

    private IAMWebViewRedirectHelper() {

    }

    /**
     * to get the instance of IAMWebViewRedirectHelper class
     *
     * @return IAMWebViewRedirectHelper
     */
    public static synchronized IAMWebViewRedirectHelper getInstance() {
        if (iamWebViewRedirectHelper == null) {
            iamWebViewRedirectHelper = new IAMWebViewRedirectHelper();
        }
        return iamWebViewRedirectHelper;
    }

    /*
    to get the redirect_uri query parameter of the url, cached after the first lookup;
    falls back to the default redirect uri when the parameter is absent
     */
    public String getRedirectUriValue(String url) {
        // Once cached, this value is returned for every later call whatever url is passed, until
        // clearRedirectUri resets it.
        if (redirectUri != null) {
            return redirectUri;
        }
        String query = "";
        try {
            URL urlObj = new URL(url);
            query = urlObj.getQuery();
            if (query == null) {
                // A url with no query string returns the default, and nothing is cached, so the
                // next call parses again.
                return REDIRECT_URI;
            }
        } catch (MalformedURLException e) {
            // A malformed url returns the default, and nothing is cached, as for a url with no query.
            Timber.e(e);
            return REDIRECT_URI;
        }

        Map<String, String> query_pairs = new LinkedHashMap<>();

        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");

            if (idx != -1) {
                try {
                    // Names and values are decoded as UTF-8. Pairs without '=' are skipped, and a
                    // repeated name keeps its last value.
                    query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                            URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Timber.e(e);
                }
            }
        }
        // The default is cached when redirect_uri is absent.
        redirectUri = REDIRECT_URI;
        if (query_pairs.containsKey(KEY_REDIRECT_URI)) {
            redirectUri = query_pairs.get((KEY_REDIRECT_URI));
        }
        return redirectUri;
    }

    public void clearRedirectUri() {
        redirectUri = null;
    }
}
