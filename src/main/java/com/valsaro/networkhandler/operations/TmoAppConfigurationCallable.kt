/*
 * Sends a PUT to the given URL with a fixed JSON body naming the platform and a header carrying
 * the device's default locale, then returns the parent request's result cast to JsonElement.
 */
package com.valsaro.networkhandler.operations

import com.google.gson.JsonElement
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import java.io.IOException
import java.util.Locale

class TmoAppConfigurationCallable(private val configUrl: String) : JsonNetworkCallable() {

    @Throws(ASDKException::class, IOException::class)
    override fun call(): JsonElement? {
        applyUrl(configUrl)
        applyRequestMethod("PUT")
        applyPayload(REQ_BODY)

        // Locale.toString gives values such as "en_US".
        addHeader("x-tmo-os-language", Locale.getDefault().toString())

        return super.call() as JsonElement
    }

    companion object {
        val REQ_BODY: String = "{ \"platform\" : \"android\" }"
    }
}
