/*
 * Sends a request with JSON Content-Type and Accept headers through NetworkCallable.call, then
 * parses the body into a JsonElement with one shared Gson. Only a successful 200 response with a
 * non-empty body gives a result; every other case is logged and returns null.
 */
package com.valsaro.networkhandler.operations

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import java.io.IOException
import okhttp3.Response

open class JsonNetworkCallable : NetworkCallable<JsonElement>() {
    
    @Throws(IOException::class)
    protected fun toJsonElement(response: Response): JsonElement? {
        try {
            // isSuccessful accepts any 2xx code, so the extra check also rejects 201, 204 and the
            // like.
            if (response.isSuccessful && response.code == 200) {
                response.body?.string()?.let {
                    if (it.isNotEmpty()) {
                        return gson.fromJson(it, JsonElement::class.java)
                    } else {
                        Log.d(TAG, "Empty response body.")
                    }
                } ?: Log.d(TAG, "Response Body was null")
            } else {
                Log.e(TAG, "Request Failed Http status: " + response.code)
            }
            return null
        } finally {
            response.close()
        }
    }

    @Throws(ASDKException::class, IOException::class)
    override fun call(): JsonElement? {
        addHeader("Content-Type", "application/json")
        addHeader("Accept", "application/json")
        // super.call() is cast to Response; close() here repeats the close already done in
        // toJsonElement's finally.
        return (super.call() as Response).run {
            toJsonElement(this).also {
                close()
            }
        }
    }

    companion object {
        val TAG: String = JsonNetworkCallable::class.java.simpleName
        val gson = Gson()
    }
}
