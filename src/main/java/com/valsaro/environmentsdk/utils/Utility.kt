/*
 * Reports a null input to the shared exception handler under MISSING_INPUT, then hands back the
 * same reference unchanged.
 */
package com.valsaro.environmentsdk.utils

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler

object Utility {
    @JvmStatic
    @Throws(ASDKException::class)
    fun <T> nullcheckInputValue(reference: T?): T? {
        if (reference == null) {
            ExceptionHandler.getInstance()
                .handleCustomException(ExceptionCode.MISSING_INPUT,
                    "Given Input value is Null");
        }
        // Reached with null too whenever handleCustomException returns instead of throwing.
        return reference
    }
}
