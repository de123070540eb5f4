/*
 * HTTP status codes and fallback string keys shared across the SDK.
 */
package com.valsaro.commonssdk.utils

object Constants {
    const val CODE_200 = 200
    const val CODE_401 = 401
    const val CODE_403 = 403
    const val CODE_500 = 500
    const val FALLBACK_LOGIN_ERROR = "sign_up"
    const val FALLBACK_RESPONSE = "responseDataJSON"
}
