package com.valsaro.signupsdk.signupwebview;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

public class SignUpWebViewRedirectHelper {

    private static SignUpWebViewRedirectHelper signUpWebViewRedirectHelper;
    private String redirectUri = null;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static SignUpWebViewRedirectHelper getInstance() {
        if (Objects.isNull(signUpWebViewRedirectHelper)) {
            signUpWebViewRedirectHelper = new SignUpWebViewRedirectHelper();
        }
        return signUpWebViewRedirectHelper;
    }

    public String getRedirectUriValue(String url) {

        if (!Objects.isNull(redirectUri)) {
            return redirectUri;
        }

        String query = "";

        try {
            query = new URL(url).getQuery();

            if (query == null) return "";

        } catch (MalformedURLException e) {
            Timber.e(e);
            return "";
        }

        Map<String, String> query_pairs = new LinkedHashMap<String, String>();

        String[] pairs = query.split("&");

        for (String pair : pairs) {

            int idx = pair.indexOf("=");

            if(idx==-1){
                continue;
            }
            try {
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // A pair that fails to decode is logged and skipped while the remaining pairs are
                // still read.
                Timber.e(e);
            }
        }

        // Set before the lookup, so any URL that has a query produces a cached non-empty value.
        redirectUri = "https://localhost";

        if (query_pairs.containsKey("redirect_uri")) {

        redirectUri = query_pairs.get("redirect_uri");

        }

        return redirectUri;
    }

    public void clearRedirectUri(){
        redirectUri = null;
    }

}
