/*
 * Asks the system for a cellular network with internet capability and blocks the calling thread
 * until a callback reports a cellular network or latchTimeout seconds pass. On success lteNetwork
 * holds that network and status becomes 1000. On timeout, interruption or SecurityException,
 * lteNetwork is null and status becomes 1300. The callback is kept in networkCallback so
 * unregisterCallbacks or finalize can release it later. Below API level N nothing is requested and
 * status is left unchanged.
 */
package com.valsaro.networkhandler.operations

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.networkhandler.Operation
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Handles the operation for acquiring network access to the Data Network (Cellular network).
 */
class RequestLTEOperation(val context: Context) : Operation() {

    private val connectivityManager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Written from the callback thread on success and reset to null on every failure path; only
     * this class can change it.
     */
    var lteNetwork: Network? = null
        private set

    /**
     * Kept so the same object can be unregistered later; it is null after unregisterCallbacks,
     * finalize or a SecurityException.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var latchTimeout: Long = 10

    companion object {
        private val TAG = RequestLTEOperation::class.java.simpleName
    }

    override fun call() {
        Log.d(TAG, "Initiating 'force mobile network' request...")

        // A count of one means the first cellular onAvailable releases the waiting thread, and
        // later countDown calls have no effect.
        val latch = CountDownLatch(1)

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Log.d(TAG, "requestNetwork onAvailable")

                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)

                // The capabilities can be null, and comparing with true treats null as not
                // cellular, so the wait goes on.
                if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                    Log.d(TAG, "Network capabilities: $networkCapabilities")
                    lteNetwork = network
                    latch.countDown()
                    // Success status code
                    status = 1000
                } else {
                    Log.d(TAG, "No celluar capability yet.")
                }

            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                Log.d(TAG, "requestNetwork onLosing")

            }

            override fun onLost(network: Network) {
                Log.d(TAG, "requestNetwork onLost")

            }


            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {}
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The same callback serves both the default network and the request below, so
                // onAvailable can fire for a non-cellular default network, but only a cellular one
                // ends the wait.
                connectivityManager.registerDefaultNetworkCallback(networkCallback!!)

                val networkRequest = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)

                connectivityManager.requestNetwork(networkRequest.build(), networkCallback!!)

                // Waits at most latchTimeout seconds (10 by default). On timeout the callback
                // is unregistered before the failure status is set.
                if (latch.await(latchTimeout, TimeUnit.SECONDS)) {
                    // Reached only after a cellular network released the latch.
                    connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_MOBILE)
                } else {
                    Log.d(TAG, "Callback sync failed to complete within the allotted time interval!")
                    unregisterCallbacks()
                    lteNetwork = null
                    // Failure status code
                    status = 1300
                }
            }
        } catch (ie: InterruptedException) {
            Log.d(TAG, ie.toString())
            status = 1300
            lteNetwork = null

            networkCallback?.let {
                connectivityManager.unregisterNetworkCallback(it)
            }

            ExceptionHandler.getInstance().handleSystemException(ie, ie.message)
        } catch (se: SecurityException) {
            Log.d(TAG, se.toString())
            status = 1300
            lteNetwork = null

            networkCallback?.let {
                try {
                    connectivityManager.unregisterNetworkCallback(it)
                } catch (iae: IllegalArgumentException) {
                    Log.d(TAG, iae.toString())
                }
                networkCallback = null
            }

            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.SECURITY, se.message)
        }

    }

    /**
     * Has the same effect as unregisterCallbacks.
     */
    fun finalize() {
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it)
            networkCallback = null
        }
    }

    /**
     * A second call does nothing, because the field is cleared after the first unregistration.
     */
    fun unregisterCallbacks() {
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it)
            networkCallback = null
        }
    }


}
