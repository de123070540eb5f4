/*
 * Measures elapsed time since a start timestamp that callers set.
 */
package com.valsaro.commonssdk.utils

object DateUtils {

    @JvmStatic
    var startTime: Long = 0

    /**
     * If startTime was never set, it is 0, so duration equals the current epoch milliseconds.
     */
    @JvmStatic
    val duration: Long
        get() = System.currentTimeMillis() - startTime
}
