/*
 * Holds shared constants for building requests and reading replies: header names and values,
 * status codes, timeouts in milliseconds and retry counts. It also has two static helpers.
 * formatQueryParams turns a parameter map into a URL-encoded query string with a leading '?'.
 * getMethodType maps an upper-case HTTP verb name to a Volley Request.Method code. The private
 * constructor keeps the class from being instantiated.
 */
package com.norlerel.networksdk.network;

import com.android.volley.Request;
import com.norlerel.filelogger.FileLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public final class NetworkUtils {

    private NetworkUtils(){
    }

    private static final String TAG = "NetworkUtils";
    private static final String ENCODING_UTF8 = "UTF-8";

    // Response keys and status codes
    public static final String STATUS_KEY = "Status";
    public static final String CODE_KEY = "Code";
    public static final String BODY_KEY = "body";
    public static final String PUSH_KEY = "push";
    /**
     * Mostly HTTP codes, though TRYING, RINGING and DECLINE use the SIP response numbers 100, 180
     * and 603, and 402 is named CREDENTIAL_CHANGE here.
     */
    public static final int SUCCESS_OK = 200;
    public static final int CREATED = 201;
    public static final int ACCEPTED = 202;
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int CREDENTIAL_CHANGE = 402;
    public static final int FORBIDDEN = 403;
    public static final int FILE_NOT_FOUND = 404;
    public static final int NOT_ALLOWED = 405;
    public static final int NOT_ACCEPTABLE = 406;
    public static final int NOT_MODIFIED = 304;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int TRYING = 100;
    public static final int RINGING = 180;
    public static final int DECLINE = 603;
    /**
     * -1 lies outside every HTTP status range, so a connection failure can't be mistaken for a
     * server reply.
     */
    public static final int FAILURE_CONNECTION = -1;

    // Version numbers
    public static final String X_GENERIC_PROTOCOL_VERSION = "x-generic-protocol-version";
    public static final String X_GENERIC_PROTOCOL_VERSION_VALUE = "1.0";

    // content-types
    public static final String CONTENT_TYPE_ACCEPT_HEADER = "Accept";
    public static final String CONTENT_TYPE_ACCEPT_HEADER_VALUE_ANY = "*/*";

    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String CONTENT_TYPE_APPLICATION_JSON_VALUE = "application/json";
    public static final String CONTENT_TYPE_MULTIPART_VALUE = "multipart/form-data";
    public static final String CONTENT_TYPE_URLENCODED_VALUE = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_URLENCODED_CHARSET_VALUE = "application/x-www-form-urlencoded; charset=UTF-8";

    // Generic Constants
    public static final String CONTENT_ENCODING = "Content-Encoding";
    public static final String GZIP = "gzip";

    public static final String APPLICATION_CLIENT = "application/json; charset=UTF-8";
    public static final String CLIENT_ID = "client_id";
    public static final String REDIRECT_URI = "redirect_uri";
    public static final String X_APPLICATION_CATEGORY = "X-Application-Category";
    public static final String X_APPLICATION_CATEGORY_VALUE = "edigits";
    public static final String RETRY_AFTER = "retryafter";
    public static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
    public static final String CONTENT_DISPOSITION = "content-disposition";
    public static final String TIMESTAMP_KEY = "Timestamp";
    public static final String DOWNLOAD_URL = "url";
    public static final String GRANT_TYPE = "grant_type";
    /**
     * The trailing space lets a token be appended directly, e.g. "Bearer " + token;
     * AUTHORIZATION_BEARER_VALUE and the "JWT " prefix work the same way.
     */
    public static final String FEDERATED_BEARER_VALUE = "Bearer ";
    public static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    public static final String ACCESS_TOKEN = "access_token";

    //For Pelvino
    public static final String MESSAGE_ID = "message-id";
    public static final String DEVICE_AGENT = "Device-Agent";
    public static final String DEVICE_AGENT_VALUE = "NSDS2-0-vowifiHD/1.0 Android/5.1";
    public static final String USER_AGENT_HEADER = "User-Agent";
    public static final String USER_AGENT_PELVINO_VALUE = "Pelvino UA Android 1.8.1";
    public static final String DEVICE_ID = "device-id";


    public static final String SYNCLOGTASK_X_SESSION_ID_HEADER = "X-Session-ID";
    public static final String SYNCLOGTASK_X_CLIENT_ID_HEADER = "X-Client-ID";

    public static final String FEDERATED_AUTHORIZATION_HEADER = "Authorization";
    public static final String FEDERATED_BEARER_JWT_VALUE = "JWT ";

    /**
     * Timeouts are in milliseconds: 30000 is 30 s and NETWORK_TIME_OUT_10_SEC's 10000 is 10 s.
     * Both are visible only inside this package.
     */
    static final int NETWORK_TIME_OUT = 30000;
    public static final int RE_TRY_COUNT = 0;
    public static final int RE_TRY_THREE_TIMES_COUNT = 2;
    static final int NETWORK_TIME_OUT_10_SEC = 10000;

    /**
     * Same header name as FEDERATED_AUTHORIZATION_HEADER, so either constant yields
     * "Authorization".
     */
    public static final String AUTHORIZATION_KEY = "Authorization";
    public static final String AUTHORIZATION_BEARER_VALUE = "Bearer ";


    public static final String SECURITY_EXCEPTION_STR = "javax.net.ssl.SSLHandshakeException: Certificate not trusted";

    /**
     * The map must be non-null, since size() is called first. An empty map yields "" so no bare
     * '?' is added to a URL. Entries come out in the map's own iteration order, with each key and
     * value URL-encoded as UTF-8, where a space becomes '+'. Example: {q:"a b", n:"1"} gives
     * "?q=a+b&n=1".
     */
    static String formatQueryParams(Map<String, String> params) throws UnsupportedEncodingException {
        if (params.size() == 0) {
            return "";
        }
        StringBuilder queryParams = new StringBuilder();
        queryParams.append("?");
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            // The first entry with a null key or value ends the string: later entries are dropped
            // and any trailing '&' is cut. Example: {a:"1", b:null, c:"3"} gives "?a=1", and a
            // null in the first entry leaves just "?".
            if (entry.getKey() == null || entry.getValue() == null) {
                if (queryParams.charAt(queryParams.length() - 1) == '&') {
                    queryParams.setLength(queryParams.length() - 1);
                }
                break;
            }
            String urlEncodedKey = URLEncoder.encode(entry.getKey(), ENCODING_UTF8);
            String urlEncodedValue = URLEncoder.encode(entry.getValue(), ENCODING_UTF8);
            // Logs every encoded pair, values included, through FileLogger.
            FileLogger.d("nwsdk",TAG,"formatQueryParams() -> urlEncodedKey=" + urlEncodedKey + " urlEncodedValue=" + urlEncodedValue);

            queryParams.append(urlEncodedKey);
            queryParams.append("=");
            queryParams.append(urlEncodedValue);
            // A separator is added only when another entry follows, so a full run never ends in
            // '&'.
            if (iter.hasNext()) {
                queryParams.append("&");
            }
        }
        return queryParams.toString();
    }

    /**
     * The match is exact and case-sensitive. "post", or an unlisted verb such as "PATCH", falls
     * through to GET. A null type throws NullPointerException from the string switch.
     */
    public static int getMethodType(String type) {
        switch (type) {
            case "POST":
                return Request.Method.POST;
            case "PUT":
                return Request.Method.PUT;
            case "DELETE":
                return Request.Method.DELETE;
            case "GET":
                return Request.Method.GET;
        }
        return Request.Method.GET;
    }
}
