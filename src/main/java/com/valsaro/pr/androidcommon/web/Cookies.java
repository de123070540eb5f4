package com.valsaro.pr.androidcommon.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.util.StringTokenizer;

/**
 * A utility class intended for logging cookies.
 */
public final class Cookies {
  private Cookies() {

  }

  /**
   * Logs the cookies stored for the given URL.
   *
   * @param url The URL for which to retrieve cookies.
   */
  public static void log(@NonNull Uri url) {
    log(url.toString());
  }

  /**
   * Logs the cookies stored for the given URL, one per line.
   *
   * @param url The URL for which to retrieve cookies.
   */
  public static void log(@NonNull String url) {
    StringBuilder logBuilder = new StringBuilder();

    // getCookie gives null or an empty string when nothing is stored, and both cases are logged as
    // <NONE>.
    String cookie = CookieManager.getInstance().getCookie(url);

    logBuilder.append("TMOHTTP Cookies for url: ").append(url).append("\n");

    if (!TextUtils.isEmpty(cookie)) {
      // The string is split on ';' only, so tokens after the first keep the leading space. For
      // example, "a=1; b=2" logs "a=1" and " b=2".
      final StringTokenizer cookieTokens = new StringTokenizer(cookie, ";");

      while (cookieTokens.hasMoreTokens()) {
        final String token = cookieTokens.nextToken();
        logBuilder.append(token);

        // Newlines go only between tokens, so this branch ends without a trailing newline, unlike
        // the <NONE> branch.
        if (cookieTokens.hasMoreTokens()) {
          logBuilder.append("\n");
        }
      }
    } else {
      logBuilder.append("<NONE>").append("\n");
    }

    TmoLog.d(logBuilder.toString());
  }

}
