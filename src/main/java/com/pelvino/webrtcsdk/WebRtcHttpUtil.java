/*
 * Parses strings from the server: path segments out of location values, and host, port and folder
 * out of a URL. The URL helpers share one pattern: they remove each caller-supplied substring,
 * then split the rest at the first "/" and ":". The two multipart helpers find the boundary after
 * "boundary=" and split the content on it. They take the first part that contains the lookup text
 * and break it into trimmed, non-empty lines. They return a line counted from the first line that
 * contains the lookup; one helper reads escaped "\r\n" text, the other real line breaks.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class WebRtcHttpUtil {
    private static String TAG = WebRtcHttpUtil.class.getSimpleName();

    /**
     * Returns the text after the last "/", e.g. "a/b/c" gives "c" and "a/b/" gives "". Null or
     * empty input, or input without "/", gives null.
     */
    protected static String getSessionId(String locationKalero1) {
        String locationKalero = locationKalero1;
        String sessionToken = null;

        if(!TextUtils.isEmpty(locationKalero1)) {
            int posS = locationKalero.lastIndexOf("/");
            if (posS != -1) {
                sessionToken = locationKalero.substring(posS + 1);
            }
        }

        return sessionToken;
    }

    /**
     * Returns the path segment right after "oneToOne/", e.g. "x/oneToOne/abc/def" gives "abc".
     * Returns null when the input is empty, has no "oneToOne/", or has no "/" after the segment.
     */
    protected static String getTerminator(String locationKalero1) {
        String locationKalero = locationKalero1;
        String terminator = null;

        if(!TextUtils.isEmpty(locationKalero1)) {
            int posS = locationKalero.indexOf("oneToOne/");
            // Returns null when the input ends no more than one character past the marker, e.g.
            // "x/oneToOne/a" (12 <= 2 + 9 + 1), leaving no room for a segment and its closing "/".
            if (locationKalero.length() <= posS + "oneToOne/".length() + 1) {
                return null;
            }

            if (posS != -1) {
                locationKalero = locationKalero.substring(posS + "oneToOne/".length());
                if (!TextUtils.isEmpty(locationKalero)) {
                    int posE = locationKalero.indexOf("/");
                    if (posE != -1) {
                        terminator = locationKalero.substring(0, posE);
                    }
                }
            }
        }

        return terminator;
    }

    public static String getDomain(String url, String ...exStr) {
        if(exStr != null && exStr.length != 0) {
            for(String exRemove : exStr) {
                url = url.replace(exRemove, "");
            }
        }

        String domain = url;
        int pos = domain.indexOf("/");
        if(pos != -1) {
            domain = domain.substring(0,pos);
            pos = domain.indexOf(":");
            if(pos != -1) {
                domain = domain.substring(0,pos);
            }
        }

        return domain;
    }

    /**
     * Removes substrings the same way as getDomain, then passes the text between the first ":" and
     * the first "/" to WebRtcUtils.getInt together with port. Example: "host:8443/app" calls
     * getInt("8443", port). If that prefix has no "/" or no ":", port is returned unchanged.
     */
    protected static int getDomainPort(String url, int port, String ...exStr) {
        if(exStr != null && exStr.length != 0) {
            for(String exRemove : exStr) {
                url = url.replace(exRemove, "");
            }
        }

        String domain = url;
        String portStr;
        int pos = domain.indexOf("/");
        if(pos != -1) {
            domain = domain.substring(0,pos); //remove pagename and folders
            pos = domain.indexOf(":");
            if(pos != -1) {
                portStr = domain.substring(pos + 1);
                return WebRtcUtils.getInt(portStr, port);
            }
        }

        return port;
    }

    /**
     * Returns everything after the first "/" once the exStr substrings are removed, e.g.
     * "host:8443/app/x" gives "app/x". Without a "/", the stripped URL itself is returned.
     */
    protected static String getDomainFolder(String url, String ...exStr) {
        if(exStr != null && exStr.length != 0) {
            for(String exRemove : exStr) {
                url = url.replace(exRemove, "");
            }
        }

        int pos = url.indexOf("/");
        if(pos != -1) {
            url = url.substring(pos + 1);
        }

        return url;
    }

    /**
     * Works on content whose quotes and line breaks appear as backslash escape sequences. Returns
     * "" when no boundary, no matching part or no matching line is found.
     */
    protected static String getMultipartSlice(String content, String lookup, int index) {
        int posS = content.indexOf("boundary=");
        int posE = -1;
        String boundary = "";
        if(posS != -1) {
            posS += "boundary=".length();
            // The two extra steps skip an escaped opening quote (a backslash and a quote); the
            // boundary then runs to the next backslash-quote pair.
            posS += 1;
            posS += 1;
            posE = content.indexOf("\\\"", posS);
            if (posE != -1) {
                boundary = content.substring(posS, posE);
            }
        }

        Dlog.log(TAG, "getMultipartSlice posS:" + posS + ", posE:" + posE + ", boundary:" + boundary);
        if(TextUtils.isEmpty(boundary)) {
            return "";
        }

        // The boundary is matched literally, not as a regular expression.
        String[] array = content.split(Pattern.quote(boundary));
        if(array != null && array.length != 0) {
            String slice = "";
            for (int i = 0; i < array.length; i++) {
                String lookup_ = array[i];
                if (lookup_.contains(lookup)) {
                    // Only the first part that contains lookup is used; its escaped quotes become
                    // plain quotes before the line split.
                    slice = lookup_.replace("\\\"", "\"");
                    break;
                }
            }

            Dlog.log(TAG, "getMultipartSlice lookup.content[" + slice + "]");
            if(TextUtils.isEmpty(slice)) {
                return "";
            }

            List<String> list = new ArrayList<>();
            String item = "";

            // split on escaped "\n" sequences, skipping escaped "\r"
            posS = 0;
            // A backslash is read as an escape only when a character follows it.
            posE = slice.length();
            while(posS < posE) {
                // Escaped "\r" pairs are dropped. An escaped "\n" pair closes the current line,
                // which is kept only if it is non-empty after trimming.
                if(slice.charAt(posS) == '\\' && posS + 1 < posE && slice.charAt(posS + 1) == 'r') {
                    posS += 2;
                    continue;
                } else if(slice.charAt(posS) == '\\' && posS + 1 < posE && slice.charAt(posS + 1) == 'n') {
                    item = item.trim();
                    if(!TextUtils.isEmpty(item)) {
                        list.add(item);
                        item = "";
                    }

                    posS += 2;
                    continue;
                }

                item += slice.charAt(posS);
                posS++;
            }

            // The last line is added without trimming because no "\n" closed it.
            if(!TextUtils.isEmpty(item)) {
                list.add(item);
            }

            Dlog.log(TAG, "getMultipartSlice index:" + index + ", count:" + list.size() + " lookup:" + lookup);
            boolean bFound = false;
            // After the first line containing lookup, every later line counts too, so index is an
            // offset from the match. With lines "Content-Type: a", "v=0", "o=x" and lookup
            // "Content-Type", index 0 gives "Content-Type: a" and index 1 gives "v=0". An index
            // past the last line falls through to "".
            for (int i = 0; i < list.size(); i++) {
                String lookup_ = list.get(i);
                if (bFound || lookup_.contains(lookup)) {
                    if(!bFound) {
                        Dlog.logE(TAG, "getMultipartSlice FOUND at " + i);
                    }

                    if(index <= 0) {
                        return lookup_;
                    }

                    index--;
                    bFound = true;
                }
            }

            Dlog.logE(TAG, "getMultipartSlice not found");
            return "";
        } else {
            return "";
        }
    }

    /**
     * Variant for content with real quotes and real CR/LF characters: the boundary starts one
     * character after "boundary=" and ends at the next plain quote.
     */
    protected static String getMultipartSliceInvisible(String content, String lookup, int index) {
        int posS = content.indexOf("boundary=");
        int posE = -1;
        String boundary = "";
        if(posS != -1) {
            posS += "boundary=".length();
            posS += 1;
            posE = content.indexOf("\"", posS);
            if (posE != -1) {
                boundary = content.substring(posS, posE);
            }
        }

        Dlog.log(TAG, "getMultipartSliceInvisible posS:" + posS + ", posE:" + posE + ", boundary:" + boundary);
        if(TextUtils.isEmpty(boundary)) {
            return "";
        }

        List<String> list = new ArrayList<>();
        String item = "";

        String[] array = content.split(Pattern.quote(boundary));
        if(array != null && array.length != 0) {
            String slice = "";
            for (int i = 0; i < array.length; i++) {
                String lookup_ = array[i];
                if (lookup_.contains(lookup)) {
                    slice = lookup_.replace("\\\"", "\"");
                    break;
                }
            }

            Dlog.log(TAG, "getMultipartSliceInvisible lookup.content[" + slice + "]");
            if(TextUtils.isEmpty(slice)) {
                return "";
            }

            posS = 0;
            posE = slice.length();
            while(posS < posE) {
                // CR characters are skipped and LF ends a line, matching the escaped-sequence
                // handling in getMultipartSlice.
                if(slice.charAt(posS) == '\r') {
                    posS++;
                    continue;
                } else if(slice.charAt(posS) == '\n') {
                    item = item.trim();
                    if(!TextUtils.isEmpty(item)) {
                        list.add(item);
                        item = "";
                    }

                    posS++;
                    continue;
                }

                item += slice.charAt(posS);
                posS++;
            }

            if(!TextUtils.isEmpty(item)) {
                list.add(item);
            }

            Dlog.log(TAG, "getMultipartSliceInvisible index:" + index + ", count:" + list.size() + " lookup:" + lookup);
            boolean bFound = false;
            for (int i = 0; i < list.size(); i++) {
                String lookup_ = list.get(i);
                if (bFound || lookup_.contains(lookup)) {
                    // Every line containing lookup is logged, not only the first match; index
                    // counts the same way as in getMultipartSlice.
                    if(lookup_.contains(lookup)) {
                        Dlog.logE(TAG, "getMultipartSliceInvisible FOUND at " + i);
                    }

                    if(index <= 0) {
                        return lookup_;
                    }

                    index--;
                    bFound = true;
                }
            }

            Dlog.logE(TAG, "getMultipartSliceInvisible not found");
        } else {
            return "";
        }

        return "";
    }
}
