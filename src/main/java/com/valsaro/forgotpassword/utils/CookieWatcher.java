/*
 * Tracks the cookies that the shared CookieManager returns for one host, keeping only names that
 * fully match a regex. beforeLoad takes a snapshot, and afterLoad compares a fresh reading against
 * it before replacing it. hasCookie reads the live cookies and ignores the snapshot.
 */
package com.valsaro.forgotpassword.utils;

import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Watches the cookies the web view holds for one host: after each page load it compares them
 * with the snapshot taken before the load and reports the names (matching the pattern) that
 * were added or removed.
 */
public class CookieWatcher {

    public interface Listener {
        void cookieAdded(String name, String val);

        void cookieRemoved(String name);
    }

    private final String host;
    private final Pattern pattern;
    private final Listener listener;
    private Map<String, String> cookies = new HashMap<>();

    public CookieWatcher(String host, String namePattern, Listener listener) {
        this.host = host;
        // matches() later requires the whole name to match. For example, "IAM_.*" keeps
        // IAM_SESSION_ID but not X_IAM_SESSION_ID.
        this.pattern = Pattern.compile(namePattern);
        this.listener = listener;
    }

    public void beforeLoad(String url) {
        cookies = read();
    }

    public void afterLoad(WebView webView) {
        Map<String, String> now = read();
        for (Map.Entry<String, String> c : now.entrySet()) {
            // New names and changed values are both reported as added. Before {a=1}, now {a=2,
            // b=3}: a=2 and b=3 are reported.
            if (!c.getValue().equals(cookies.get(c.getKey()))) {
                listener.cookieAdded(c.getKey(), c.getValue());
            }
        }
        // Before {a=1, c=4}, now {a=1}: only c is reported as removed.
        for (String name : cookies.keySet()) {
            if (!now.containsKey(name)) {
                listener.cookieRemoved(name);
            }
        }
        cookies = now;
    }

    public boolean hasCookie(String name) {
        return read().containsKey(name);
    }

    public void removeAllCookie() {
        // Clears every cookie in the manager, not only this host's, and empties the snapshot.
        CookieManager.getInstance().removeAllCookie();
        cookies.clear();
    }

    private Map<String, String> read() {
        Map<String, String> map = new HashMap<>();
        String all = CookieManager.getInstance().getCookie(host);
        if (all == null) {
            return map;
        }
        for (String cookie : all.split(";")) {
            // The limit of 2 keeps '=' inside values: "t=x=y" gives name t and value x=y. A cookie
            // without '=' gets an empty value.
            String[] nameAndValue = cookie.trim().split("=", 2);
            if (pattern.matcher(nameAndValue[0]).matches()) {
                map.put(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
            }
        }
        return map;
    }
}
