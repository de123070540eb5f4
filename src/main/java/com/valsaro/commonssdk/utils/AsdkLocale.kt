/*
 * Switches the locale of a context's resources to English or Spanish. Any failure is logged and
 * reported as false instead of being thrown.
 */
package com.valsaro.commonssdk.utils

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

import timber.log.Timber

/**
 *  Applies the selected app locale to the context's resources.
 */
class AsdkLocale {

    fun updateAppResources(context: Context, appLocale: AppLocale): Boolean {
        return try {
            // Only id 1 maps to Spanish. Any other id, including ENGLISH's 0, gives English.
            val appLanguage = if(appLocale.id == 1) "es" else "en"
            val locale = Locale(appLanguage)
            val resources = context.resources
            val configuration = resources.configuration
            // Works on a copy so the live configuration stays untouched until updateConfiguration
            // applies it.
            val config = Configuration(configuration)
            config.setLocale(locale)
            context.createConfigurationContext(config)
            // Changes the passed context's Resources in place, so strings loaded from it
            // afterwards use the new locale.
            resources.updateConfiguration(config, resources.displayMetrics)
            true
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }
}
