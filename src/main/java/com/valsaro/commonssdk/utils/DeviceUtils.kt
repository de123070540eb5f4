/*
 * Collects device details: a JSON object with model, OS, SDK and app versions, and a
 * Base64-encoded device identifier. The identifier comes from telephony IDs when READ_PHONE_STATE
 * is granted and the OS is below P or the app is a system app. Otherwise it comes from the Android
 * ID, and last from a random UUID kept in private shared preferences so that repeated calls return
 * the same value. The file also offers checks for WebView support and for notification permission.
 */
package com.valsaro.commonssdk.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64

import androidx.core.app.NotificationManagerCompat

import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.network.NetworkUtils
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler

import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

@Suppress("SameParameterValue", "DEPRECATION")
object DeviceUtils {

    /**
     * JSON keys written by buildDeviceJson.
     */
    private const val MODEL = "model"
    private const val SDK_VERSION = "sdk_version"
    private const val APP_VERSION = "app_version"
    private const val OS = "os"
    private const val OS_VERSION = "os_version"
    private const val DEVICE_ID = "device_id"
    /**
     * Preference file and key under which the fallback UUID is stored.
     */
    private const val DEVICE_ID_PREF = "com.valsaro.commonssdk_COMMONS"
    private const val DEVICE_ID_KEY = "com.valsaro.commonssdk_ASDK_DEVICE_ID"

    @JvmStatic
    fun buildDeviceJson(context: Context): JSONObject {
        val jsonObject = JSONObject()
        // Fields are put in order, so if getPackageInfo throws, the object is still returned with
        // every field except app_version.
        try {
            jsonObject.put(DEVICE_ID, getDeviceIdEncrypted(context))
            jsonObject.put(MODEL, Build.MODEL)
            jsonObject.put(OS, "android")
            jsonObject.put(OS_VERSION, Build.VERSION.RELEASE)
            jsonObject.put(SDK_VERSION, RunTimeVariables.getInstance().getSdkVersion())
            jsonObject.put(APP_VERSION, context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        } catch (e: JSONException) {
            ExceptionHandler.getInstance().handleSystemException(e, e.message)
        } catch (e: PackageManager.NameNotFoundException) {
            ExceptionHandler.getInstance().handleSystemException(e, e.message)
        }
        return jsonObject
    }

    /**
     * Builds a dashed device id from IMEI, IMSI and Android ID, in that order of preference,
     * falling back to a stored random UUID, then returns "urn:gsma:imei:<id>" Base64 encoded.
     */
    @JvmStatic
    fun getDeviceIdEncrypted(context: Context): String {
        //    imei, imsi/iccid, android_id
        val tm: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Empty defaults stand for no telephony ID when the permission or OS check fails, or when
        // a read throws.
        var imsi: String? = ""
        var imei: String? = ""
        if (context.packageManager.checkPermission(
                Manifest.permission.READ_PHONE_STATE,
                context.packageName
            ) == PackageManager.PERMISSION_GRANTED && isBelowQOrAppPreInstalled(context)
        ) {
            try {
                imsi = tm.subscriberId
            } catch (e: SecurityException) {
                Timber.w(e.message)
            }
            try {
                imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tm.imei
                } else {
                    tm.deviceId
                }
            } catch (e: SecurityException) {
                Timber.w(e.message)
            }
        }
        val androidId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        //Build Id Logic
        Timber.d("IMSI: %s IMEI: %s AndroidID: %s ", imsi, imei, androidId)
        var id: String
        // With both telephony IDs, the decimal strings of three hash codes are joined. A null
        // androidId hashes to 0. For example, "123456789" + "-98765" + "42" becomes
        // "12345678-9-9876-0".
        if (!imei.isNullOrEmpty() && !imsi.isNullOrEmpty()) {
            val combined = imei.hashCode().toString() + imsi.hashCode().toString() + androidId.hashCode().toString()
            id = combined.substring(0, 8) + "-" + combined.substring(8, 14) + "-0"
        } else if (!imei.isNullOrEmpty()) {
            // Splits the IMEI as 8, 6 and the rest. For example, 490154203237518 becomes
            // 49015420-323751-8.
            id = imei.substring(0, 8) + "-" + imei.substring(8, 14) + "-" + imei.substring(14, imei.length)
        } else if (!androidId.isNullOrEmpty()) {
            // Splits the Android ID after 8 characters. For example, 9774d56d682e549c becomes
            // 9774d56d-682e549c.
            id = androidId.substring(0, 8) + "-" + androidId.substring(8, androidId.length)
        } else {
            val settings = context.getSharedPreferences(DEVICE_ID_PREF, Context.MODE_PRIVATE)
            id = settings.getString(DEVICE_ID_KEY, null) ?: ""
            // A UUID is generated and saved only on the first call that reaches this branch. Later
            // calls read the stored one back.
            if (id.isNullOrEmpty()) {
                id = UUID.randomUUID().toString()
                settings.edit().putString(DEVICE_ID_KEY, id).apply()
            }
        }
        Timber.d("Computed dashed device ID: $id")
        // Every branch gets the same URN prefix before encoding.
        id =  "urn:gsma:imei:$id"
        Timber.d("device id = \"$id\"")
        // trim strips the newline that Base64.DEFAULT adds to the end of its output.
        id = Base64.encodeToString(id.toByteArray(), Base64.DEFAULT).trim { it <= ' ' } //it makes new lines for every 76 characters
        return id
    }

    /**
     * True below API 28 (P), or when NetworkUtils.isApplicationSystem reports true for this app.
     */
    private fun isBelowQOrAppPreInstalled(context: Context) =
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) || NetworkUtils.isApplicationSystem(context)

    @JvmStatic
    fun isWebviewToolkitNotInstalled(context: Context): Boolean {
        // True when the device does not declare the WebView system feature.
        return !context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)
    }

    @JvmStatic
    fun isPushNotificationEnabled(context: Context): Boolean {
        // Reports whether notifications from this app are currently allowed.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

}
