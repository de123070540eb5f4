/*
 * Supported app languages with a numeric id, a display name and a language code. The companion
 * lookups index values() by id, so each id must equal its constant's ordinal.
 */
package com.valsaro.commonssdk.utils

enum class AppLocale(val id: Int, name: String, val value: String) {
    ENGLISH(0, "English", "en"),
    SPANISH(1, "Spanish", "es");

    private val displayName: String = name

    companion object {
        @JvmStatic
        fun getValue(id: Int) = values()[id].value

        @JvmStatic
        fun getName(id: Int) = values()[id].displayName

        @JvmStatic
        fun getLanguage(id: Int) = values()[id]
    }
}
