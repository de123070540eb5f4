/*
 * Key lookups on a Gson JsonObject that return null for a missing key and text otherwise.
 */
@file:JvmName("JsonUtilsKt")

package com.valsaro.commonssdk.utils

import com.google.gson.JsonObject

internal fun JsonObject.getValueOf(key: String): String? {
    return if (this.has(key)) {
        try {
            // Arrays come back as JSON text and primitives unquoted; objects and an explicit JSON
            // null reach the catch and give their JSON text, such as "null".
            if (this[key].isJsonArray) this[key].toString() else this[key].asString
        } catch (e: java.lang.Exception) {
            this[key].toString()
        }

    } else {
        null
    }
}

internal fun JsonObject.getJsonValueOf(key: String): String? {
    return if (this.has(key)) {
        this[key].toString()
    } else {
        null
    }
}
