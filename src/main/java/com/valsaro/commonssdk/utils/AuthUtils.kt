/*
 * Adds request-protection headers from the APIGuard SDK to a POST request's header map, but only
 * in the PPD, PROD or STAGING2 environments. addAuthHeaders first checks the gate. It then has
 * decorateAPICall build an AGRequest from the URL and body bytes, and lets the shared apiGuard
 * held in RunTimeVariables transform it. The resulting headers are merged, lower-cased, into the
 * caller's map. When there is no apiGuard, the environment is another one, or any step fails, the
 * map comes back without extra headers.
 */
package com.valsaro.commonssdk.utils

import com.apiguard3.AGRequest
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler

import java.util.Locale

import timber.log.Timber

class AuthUtils {

    private val shapeEnabled: Boolean = true

    fun addAuthHeaders(url: String, postBody: String, postHeader: MutableMap<String, String>): Map<String, String> {
        if (isShapeEnabled()) {
            val authHeaders = decorateAPICall(url, postBody.toByteArray())
            for ((key, value) in authHeaders) {
                // Lower-casing means a generated header replaces an existing entry whose key is
                // already lowercase. Mixed-case existing keys are kept alongside it.
                postHeader[key.lowercase(Locale.getDefault())] = value
            }
        }
        // The caller's own map is returned after being changed in place, not a copy.
        return postHeader
    }

    private fun decorateAPICall(urlString: String, outputInBytes: ByteArray): Map<String, String> {
        return try {
            if (RunTimeVariables.getInstance().apiGuard != null) {
                val apiGuard = RunTimeVariables.getInstance().apiGuard
                val agRequest: AGRequest = AGRequest.Builder().post(outputInBytes).url(urlString).build()
                apiGuard.transformRequest(agRequest)
                // The headers are read after transformRequest has added its headers to the
                // request.
                return agRequest.headers
            }
            HashMap()
        } catch (e: Exception) {
            Timber.e(e)
            ExceptionHandler.getInstance().handleSystemException(e, e.message)
            HashMap()
        }
    }

    private fun isShapeEnabled(): Boolean {
        return shapeEnabled && isShapeSupportEnvironment()
    }

    private fun isShapeSupportEnvironment(): Boolean {
        val env: String? = RunTimeVariables.getInstance().getEnvironment()
        // Compares the environment string against enum constant names. A null or unknown
        // environment matches none of them and turns decoration off.
        return (env == Environment.PPD.name || env == Environment.PROD.name) || env == Environment.STAGING2.name
    }
}
