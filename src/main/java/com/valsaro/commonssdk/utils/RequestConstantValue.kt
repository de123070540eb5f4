/*
 * Fixed string values for request parameters; the scope value packs four space-separated names
 * into one string, and the userinfo selection joins two names the same way.
 */
package com.valsaro.commonssdk.utils

object RequestConstantValue {
    const val SCOPE_PROFILE_ASSOCIATED_LINES_OPENID_EXTENDED_LINES =
        "TMO_ID_profile associated_lines openid extended_lines"
    const val REDIRECT_URI_LOCALHOST = "https://localhost"
    const val RESPONSE_TYPE_CODE = "code"
    const val RESPONSE_SELECTION_ID_TOKEN_DIRECT = "id_token.direct"
    const val RESPONSE_SELECTION_ID_TOKEN_USERINFO = "id_token userinfo"
    const val ACCESS_TYPE_ONLINE = "online"
    const val APPROVAL_PROMPT_AUTO = "auto"
    const val DISPLAY_SDK = "sdk"
    const val RE_AUTH_AUTO = "auto"
}
