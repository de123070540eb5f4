/*
 * Shared string, numeric and header values for the push handler. They cover JSON field names,
 * deep-link query keys, HTTP method names, response codes and the keys used to look up API URLs in
 * the environment configuration. Several names map to the same text: STATUS and PUSH_STATUS are
 * both "status", and REQUEST_ID and KEY_REQUEST_ID are both "requestId". Either constant of a pair
 * reads or writes the same field.
 */
package com.valsaro.pushhandlersdk.Utils;

public class Constants {
    public static final String CLIENT_ID = "client_id";
    public static final String ISEXPIRED = "isExpired";
    public static final String STATUS = "status";
    public static final String REQUEST_ID = "requestId";
    public static final String STATUS_DESCRIPTION = "statusDescription";
    public static final String HTTP_POST_METHOD="POST";
    public static final String HTTP_GET_METHOD="GET";
    public static final String CONTEXT_SESSIONID = "contextSessionId";
    public static final String RESPONSE_RESULT = "result";
    public static final String TRANS_ID = "trans_id";
    public static final String PUSH_STATUS = "status";
    public static final String PUSH_APPROVED = "approved";
    /**
     * Unlike the lowercase values around it, this one is uppercase, so an exact-case string
     * comparison against it only matches "CANCELED".
     */
    public static final String PUSH_CANCELED = "CANCELED";
    public static final String PUSH_DENIED = "denied";
public static final String  KEY_NOTIFICATION_REQUEST_ID ="notification_request_id";
    public static final String KEY_NOTIFICATION_URL="notification_url";
    public static final String KEY_REQUEST_ID="requestId";
    public static final String PUSH_NOT_RECEIVED = "not_received";
    public static final String INVALID_REQUEST = "invalid_request";
    //Environment Keys
    public static final String OAUTH_DAT_PARAMS = "oauthParam";
    public static final String MSISDN = "msisdn";
    public static final String ENVIRONMENT = "environment";

    //HTTP POST Headers
    public static final String CONTENT_TYPE_VALUE = "application/json; charset=utf-8";

    public static final long PAGE_DISMISS_INTERVAL =4000;

    //Response Code
    public static final int CODE_200 = 200;
    public static final int CODE_400 = 400;
    public static final int CODE_500 = 500;
    public static final int CODE_600 = 600;

    //Bio Flag
    public static final String KEY_AUTHENTICATION_ORDER = "notification_authentication_order";
    public static final String PUSH_AUTH_ORDER_BIO="bio";
    public static final String PUSH_AUTH_ORDER_PIN="pin";
    public static final String BIO_PUSH_CANCELLED ="cancelled";

    //Two Factor Authentication
    public static final String KEY_IS_2FA="2fa_flow";

    // API Constants
    public static final String API_NATIVE_PIN_VALIDATION = "API_NATIVE_PIN_VALIDATION";
    public static final String API_PUSH_MESSAGE_ACTION_UPDATE = "API_PUSH_MESSAGE_ACTION_UPDATE";
    public static final String API_REQUESTID_VALID = "API_REQUESTID_VALID";
}
