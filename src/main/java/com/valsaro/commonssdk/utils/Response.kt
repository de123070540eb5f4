/*
 * Wraps one result; success only calls the constructor, and out allows covariant use.
 */
package com.valsaro.commonssdk.utils

class Response<out T>(val result: T) {

    companion object {
        fun <T> success(result: T): Response<T> =
                Response(result)
    }
}
