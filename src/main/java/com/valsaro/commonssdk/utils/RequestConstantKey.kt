/*
 * Collects request parameter and field names as compile-time constants. const val strings are
 * inlined into each caller, so a changed value takes effect only after callers are recompiled. The
 * set mixes snake_case, camelCase and one uppercase key, so copy each spelling exactly.
 */
package com.valsaro.commonssdk.utils

object RequestConstantKey {
    const val RESPONSE_TYPE_KEY = "response_type"
    const val CLIENT_ID_KEY = "client_id"
    const val SCOPE_KEY = "scope"
    const val REDIRECT_URI_KEY = "redirect_uri"
    const val STATE_KEY = "state"
    const val SSO_SESSION_ID_KEY = "sso_session_id"
    const val LANG_KEY = "lang"
    const val RESPONSE_SELECTION_KEY = "response_selection"
    const val ACCESS_TYPE_KEY = "access_type"
    const val APPROVAL_PROMPT_KEY = "approval_prompt"
    const val DISPLAY_KEY = "display"
    /**
     * These are the two keys JsonUtils reads, user_id first, to fill uuid.
     */
    const val USER_ID = "user_id"
    const val UUID = "uuid"
    const val RE_AUTH_KEY = "re_auth"
    const val MESSAGE_KEY = "message"
    const val TRANS_ID_KEY = "trans_id"
    const val LANGUAGE_KEY = "language"
    const val PLATFORM = "platform"
    const val IAM_KEY = "iam"
    const val DEVICE_KEY = "DEVICE"

    const val IS_PUSH_NOTIFICATION_ENABLED = "isPushNotificationEnabled"
    const val IS_DEVICE_BIO_ENROLLED = "isDeviceBioEnrolled"
    const val IS_DEVICE_BIO_CAPABLE = "isDeviceBioCapable"
    const val IS_DEVICE_BIO_REGISTERED = "isDeviceBioRegistered"
    const val DELETE_ALL = "deleteAll"
    const val BIOMETRY_TYPE = "biometryType"
}
