package com.valsaro.networkhandler

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.util.Log

object NetH {
    /**
     * Touching NetH creates the broker with 10 workers, unless getInstance already ran; then that
     * count is ignored.
     */
    val ioBroker: IOBroker? = IOBroker.getInstance(10)

    val TAG = "NetH"

    /**
     * Android context for netH
     * To set from app
     */
    var context: Context? = null
    /**
     * Flag for injecting error in network.
     */
    var injectError = false

    fun init(context: Context, injectError: Boolean) {
        // Only the first context is kept until releaseContext(); injectError is overwritten on
        // every call.
        if (NetH.context == null) {
            NetH.context = context
        }
        NetH.injectError = injectError
    }

    /**
     * @return Returns true if network is connected, else false.
     */
    val isNetworkConnected: Boolean
        get() {
            // A missing context throws NoContextException instead of reporting "not connected".
            if (context == null) {
                Log.e(TAG, "CSDK requires a non null context.")
                throw NoContextException()
            }
            val ctx =
                (context as Context).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The permission is checked first because activeNetworkInfo needs
            // ACCESS_NETWORK_STATE; without it the result is false.
            val perm = PackageManager.PERMISSION_GRANTED == (context as Context).checkCallingOrSelfPermission(
                "android.permission.ACCESS_NETWORK_STATE"
            )
            if (perm) {
                val netInfo = ctx.activeNetworkInfo
                // A null netInfo means no active network, which is reported as false.
                if (netInfo != null) {
                    return netInfo.isConnected
                } else {
                    Log.e(TAG, "Network is reporting not connected.")
                }
            } else {
                Log.e(TAG, "CSDK lacks permssion: android.permission.ACCESS_NETWORK_STATE")
            }
            return false
        }

    /**
     * Release Android context associated with network handler
     * Used when context used to initialize network handler will be leaved
     * To avoid context leak
     */
    fun releaseContext() {
        // Clearing the context lets the next init() store a new one.
        if (context != null) {
            context = null
        }
    }


    class NoContextException(val msg: String = ERROR_MSG) : Exception(msg) {
        companion object {
            val ERROR_MSG =
                "Network handler cannot operate without a valid Android Context object.  See NetH.context for more information."
        }
    }

}
