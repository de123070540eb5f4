/*
 * Static helpers that pull URLs out of text and check or complete their www prefix.
 */
package com.norlerel.ucc.messages.util.urlpreview;

import android.webkit.URLUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

class SearchUrls {

    private static final int FIRST = 1;
    private static final int ALL = 0;

    public static ArrayList<String> matches(String message) {
        return matches(message, ALL);
    }

    private static ArrayList<String> matches(String message, int type) {
        ArrayList<String> foundUrls = new ArrayList<>();

        for (String w : message.split(" ")) {
            try {
                w = new URL(w).toString();
                foundUrls.add(w);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In FIRST mode the scan stops at the first accepted token; only ALL is reachable from
            // outside this class.
            if (type == FIRST && foundUrls.size() > 0) {
                break;
            }
        }

        return foundUrls;
    }

    public static String checkAndFormatWWWString(String urlString) {
        if (urlString == null || urlString.length() <= 4) {
            return urlString;
        }
        String strFirst4 = urlString.toLowerCase(Locale.getDefault()).substring(0, 4);
        if (strFirst4.startsWith("www.")) {
            urlString = "https://www" + urlString.substring(3);
        }
        return urlString;
    }

    public static boolean isHttpsUrlWithoutWww(String urlString) {
        if (urlString == null || !URLUtil.isHttpsUrl(urlString) || urlString.length() <= 10) {
            return false;
        }

        return !urlString.substring(0, 11).equalsIgnoreCase("https://www");
    }

    public static boolean isHttpUrlWithoutWww(String urlString) {
        if (urlString == null || !URLUtil.isHttpUrl(urlString) || urlString.length() <= 9) {
            return false;
        }

        return !urlString.substring(0, 10).equalsIgnoreCase("http://www");
    }

}
