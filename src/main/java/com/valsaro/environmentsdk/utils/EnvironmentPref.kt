package com.valsaro.environmentsdk.utils

import android.content.Context
import android.content.SharedPreferences

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler

class EnvironmentPref(context: Context?) {

    companion object {
        private const val PREF_ENV_NAME = "asdk_env"
    }

    private var sharedPreferences: SharedPreferences? = null

    init {
        if (context != null) {
            // The file name is the app package name plus "_asdk_env", so each app keeps its own
            // file; mode 0 is Context.MODE_PRIVATE.
            sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_" + PREF_ENV_NAME, 0)
        } else {
            // sharedPreferences stays null on this path, so every accessor below throws
            // NullPointerException on its !!.
            ExceptionHandler.getInstance()
                .handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
                    "Context should not be null");
        }
    }
    /**
     * Saves the string given key and value.
     *
     * @param key   key of the string.
     * @param value value of the string.
     * @return true if the set operation is success
     */
    fun setString(key: String?, value: String?): Boolean {

        // commit() writes synchronously and returns whether the write succeeded, unlike apply().
        return sharedPreferences!!.edit().putString(key, value).commit()
    }

    /**
     * Returns the string given key.
     *
     * @param key key of the string.
     * @return value of the key.
     */
    fun getString(key: String?): String? {

        // A missing key returns an empty string, not null; use contains() to tell it from a stored
        // empty value.
        return sharedPreferences!!.getString(key, "")
    }
    /**
     * To check for key available
     * @param key of the string.
     * @return true if contains the key
     */
    operator fun contains(key: String?): Boolean {
        return sharedPreferences!!.contains(key)
    }


}
