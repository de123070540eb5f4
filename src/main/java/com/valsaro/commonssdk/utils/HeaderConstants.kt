/*
 * Header names and fixed values for HTTP requests. All header names except Device-Agent are
 * lowercase.
 */
package com.valsaro.commonssdk.utils

object HeaderConstants {
    const val CONTENT_TYPE_KEY = "content-type"
    const val CONTENT_TYPE_VALUE = "application/json; charset=utf-8"
    const val HDR_AUTHORIZATION_KEY = "authorization"
    const val HDR_X_AUTHORIZATION_KEY = "x-authorization"
    const val ACCEPT_LANGUAGE_KEY = "accept-language"
    const val UUID_AUTHORIZATION_KEY = "x-device-id"
    const val DEVICE_AGENT_KEY = "Device-Agent"
    /**
     * The pattern has millisecond precision and a literal Z. The Z is only accurate when the
     * formatter uses UTC.
     */
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    const val MITIGATION_ENABLED_KEY = "mitigation-enabled"
    /**
     * Kept as the string "true" because header values are sent as text.
     */
    const val MITIGATION_ENABLED_VALUE = "true"
}
