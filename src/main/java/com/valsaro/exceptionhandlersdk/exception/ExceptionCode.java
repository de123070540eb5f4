package com.valsaro.exceptionhandlersdk.exception;

/**
 * The SDK's error codes. Custom codes are 1xx, system codes 2xx, service codes are the HTTP
 * status they stand for, so ExceptionCode.get(String.valueOf(response.code())) finds them.
 */
public enum ExceptionCode {
    MISSING_INPUT("101", "Given input value is missing"),
    MISSING_APPLICATION_CONTEXT("102", "Application context is missing"),
    NOK_NOK_SERVER_DOWN("103", "Biometric authentication failed"),
    NO_NETWORK("104", "No network available"),
    NO_LTE_NETWORK("105", "No mobile data network available"),
    NO_SESSION("106", "No session available"),
    USER_CLOSED_UI("107", "User closed the screen"),
    BIO_NOT_ENABLED("108", "Biometric login is not enabled"),
    BIO_NOT_REGISTERED("109", "Biometric login is not registered"),
    INVALID_ARGUMENTS("110", "Invalid arguments"),
    NO_WEB_VIEW("111", "No web view available"),
    UN_SUPPORTED_SPRINT_USER("112", "Unsupported user"),
    UNAUTHENTICATED_PAYMENT_FLOW("113", "Unauthenticated payment flow"),
    TIME_NOT_AVAILABLE("114", "Network time not available"),
    SERVER_ACTIONS("115", "Server requires an action"),
    DUPLICATE_NETWORK_OPERATION("116", "The same network operation is already running"),
    NULL_VALUE("201", "Null value"),
    PARSE("202", "Parse error"),
    ILLEGAL_STATE("203", "Illegal state"),
    UN_SUPPORTED_OPERATION("204", "Unsupported operation"),
    SECURITY("205", "Security error"),
    NOK_NOK_LIBRARY_EXCEPTION("206", "Biometric library error"),
    TMO_ERROR_UNKNOWN("207", "Unknown error"),
    BAD_REQUEST("400", "Bad request"),
    FALLBACK_LOGIN("401", "Access denied"),
    IAM_ACCOUNT_NOT_FOUND("404", "Account not found"),
    TMO_ERROR_SERVER_ERROR("500", "Server error");

    public final String error_code;
    public final String error_description;

    ExceptionCode(String error_code, String error_description) {
        this.error_code = error_code;
        this.error_description = error_description;
    }

    /** The code whose error_code is the given text, or null. */
    public static ExceptionCode get(String errorCode) {
        for (ExceptionCode code : values()) {
            if (code.error_code.equals(errorCode)) {
                return code;
            }
        }
        return null;
    }
}
