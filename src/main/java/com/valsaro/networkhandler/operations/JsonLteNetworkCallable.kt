/*
 * Fetches JSON over a cellular network. RequestLTEOperation is asked for an LTE network, a client
 * bound to that network is built, and the client is lent to a JsonNetworkCallable for urlStr.
 * Callbacks are unregistered both after the JSON call and when nothing was fetched, and null is
 * returned whenever no network or client is obtained.
 */
package com.valsaro.networkhandler.operations

import android.util.Log
import com.google.gson.JsonElement
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.networkhandler.NetH
import java.io.IOException

open class JsonLteNetworkCallable(private val urlStr: String) : NetworkCallable<JsonElement>() {

    @Throws(ASDKException::class, IOException::class)
    override fun call(): JsonElement? {
        val operation = RequestLTEOperation(NetH.context!!)
        operation.call()
        // Status 1300 skips the LTE attempt and falls through to return null.
        if (operation.status != 1300) {
            operation.lteNetwork?.let {
                (NetworkCallable.createNewClientFromNetwork(it))?.let { client ->
                    //Adding JSON header
                    val jsonOkHttpClient = JsonNetworkCallable()
                    jsonOkHttpClient.substituteClient = client
                    jsonOkHttpClient.applyUrl(urlStr)
                    val jsonElement = try {
                        jsonOkHttpClient.call()
                    } finally {
                        operation.unregisterCallbacks()
                    }
                    return jsonElement
                } ?: Log.d(TAG, "LTE client was not provided.")
            } ?: Log.d(TAG, "LTE network was not provided.")
        }
        operation.unregisterCallbacks()
        return null
    }

    companion object {
        val TAG: String = JsonLteNetworkCallable::class.java.simpleName
    }
}
