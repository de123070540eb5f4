package com.norlerel.ucc.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

/**
 * Static helpers for resource URIs and URL schemes.
 */
public class UriUtils {

    @NonNull
    public static Uri getResUri(Context context, int resourceId) {

        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" +
                context.getPackageName() +
                "/" +
                resourceId);
    }

    public static String decapitalizeProtocol(String url) {

        if (url.toLowerCase().startsWith("http://")) {
            url = "http://" + url.substring(7);
        } else if (url.toLowerCase().startsWith("https://")) {
            url = "https://" + url.substring(8);
        }
        return url;
    }

    /**
     * Puts default protocol in a url if it lacks one to make isValidUrl condition return true.
     *
     * @param url url to be checked
     * @return returns url if isValidUrl condition returns true, otherwise returns url with default protocol
     */
    public static String reformatUrlWithProtocol(String url, String defaultProtocol) {

        String reformattedUrl = url;

        if (!URLUtil.isValidUrl(url)) {
            reformattedUrl = defaultProtocol + "://" + url;
        }

        return reformattedUrl;
    }

}
