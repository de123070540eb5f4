/*
 * Tracks whether the device has a usable network and tells listeners when that changes. Below
 * Android 7, a connectivity broadcast receiver reads the active network info. On 7 and above, the
 * object registers itself as the default network callback. Both paths go through updateState,
 * which notifies only when the state differs from the last one. Each change goes to a copy of the
 * listener list, then to the permanent listener given at construction, and release undoes the
 * registration that the constructor made.
 */
package com.norlerel.meetingsdk.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import com.norlerel.meetingsdk.utils.Logi

open class NetworkStateObserver : ConnectivityManager.NetworkCallback {
    private var connectivityManager :ConnectivityManager? = null
    /**
     * Entries may be null and are skipped when notifying; every read and write locks on the list
     * itself.
     */
    private val listeners: MutableList<NetworkStateListener?> = ArrayList()
    /**
     * Starts as UNKNOWN, so the first AVAILABLE or LOST report always differs and triggers a
     * notification.
     */
    private var currentState: NetworkState = NetworkState.UNKNOWN
    private var context: Context?=null
    private var permanentListener: NetworkStateListener?=null

    private var connectivityReceiver:BroadcastReceiver? = null

    /**
     * Leaves every field null and registers nothing, so isNetworkAvailable reports false until a
     * subclass drives updateState.
     */
    protected constructor()

    constructor(context: Context, permanentListener: NetworkStateListener) {
        this.context = context
        this.permanentListener = permanentListener
        this.connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        init()
    }

    private fun init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Logi.debug("NetworkStateObserver | start deprecated receiver");
            // Android 5 - Android 6
            if (connectivityReceiver == null) {
                connectivityReceiver = createReceiver()
            }
            // A receiver is created only on this path, which lets release tell which of the two
            // registrations to undo.
            context!!.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        } else {
            Logi.debug("NetworkStateObserver | start actual receiver");
            // Android 7 and above
            connectivityManager!!.registerDefaultNetworkCallback(this)
        }
    }

    /**
     * Undoes what init registered, so a discarded observer gets no more network events.
     */
    fun release() {
        if (connectivityReceiver != null) context?.unregisterReceiver(connectivityReceiver) else connectivityManager?.unregisterNetworkCallback(this)
    }

    fun addNetworkStateChangeListener(listener: NetworkStateListener) {
        Logi.debug("NetworkStateObserver | start | listener $listener");
        synchronized(listeners) {
            // A listener that is already present, by equals, is not added a second time.
            if (!listeners.contains(listener)) listeners.add(listener)
        }
    }

    fun removeNetworkStateChangeListener(listener :NetworkStateListener) {
        Logi.debug("NetworkStateObserver | stop | listener $listener")
        synchronized(listeners) { listeners.remove(listener) }
    }

    private fun createReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The intent carries no state that is used here; the current state is re-read from
                // the connectivity manager.
                if (intent.action == null) return
                val info = connectivityManager!!.activeNetworkInfo
                if (info != null) {
                    if (info.isConnected) updateState(NetworkState.AVAILABLE) else  updateState(NetworkState.LOST)
                } else {
                    Logi.debug("NetworkStateObserver | info == null");
                    // Having no active network info at all counts as a lost connection.
                    updateState(NetworkState.LOST)
                }
            }
        }
    }

    protected open fun updateState(newState: NetworkState) {
        Logi.debug("NetworkStateObserver | updateState with network state: $newState currentState: $currentState");
        // Repeated reports are dropped; for example, AVAILABLE then AVAILABLE notifies only once.
        if (currentState != newState) {
            currentState = newState
            notifyListeners(currentState)
        }
    }

    fun timeout() {
        Logi.debug("NetworkStateObserver | updateListeners with network state: timeout");
        var i = 0
        val snapshot = synchronized(listeners) { ArrayList(listeners) }
        val size = snapshot.size
        while (i < size) {
            if (snapshot[i] != null) {
                snapshot[i]?.onTimeOut()
            }
            i++
        }
        // After a timeout, the added listeners are gone and must be added again, while the
        // permanent listener stays.
        synchronized(listeners) { listeners.clear() }
        permanentListener?.onTimeOut()
    }

    val isNetworkAvailable: Boolean
        get() {
            // The system state only feeds the warning below; the result depends on currentState
            // alone.
            val sanityCheck = connectivityManager?.activeNetworkInfo?.isConnected ?: false
            if (currentState == NetworkState.AVAILABLE && !sanityCheck)
                Logi.warning("NetworkStateObserver | isNetworkAvailable | sanity check: currentState not equal to system network state. Probably NetworkStateObserver has some bug.")
            return currentState == NetworkState.AVAILABLE
        }

    private fun notifyListeners(newState: NetworkState) {
        Logi.debug("NetworkStateObserver | updateListeners with network state: $newState");

            var i = 0
        // The list is copied once, before any callback runs.
        val snapshot = synchronized(listeners) { ArrayList(listeners) }
        val size = snapshot.size
        while (i < size) {
            if (snapshot[i] != null) {
                if (newState == NetworkState.AVAILABLE) {
                    snapshot[i]?.onConnectionAvailable()
                } else if (newState == NetworkState.LOST) {
                    snapshot[i]?.onConnectionLost()
                }
            }
            i++
        }
        // Any state other than AVAILABLE or LOST reaches no listener.
        if (newState == NetworkState.AVAILABLE) {
            permanentListener?.onConnectionAvailable()
        } else if (newState == NetworkState.LOST) {
            permanentListener?.onConnectionLost()
        }
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Logi.debug("NetworkStateObserver | onAvailable ");
        updateState(NetworkState.AVAILABLE)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        Logi.debug("NetworkStateObserver | onLost ");
        updateState(NetworkState.LOST)
    }

    override fun onUnavailable() {
        super.onUnavailable()
        Logi.debug("NetworkStateObserver | onUnavailable ");
        // A request that finds no network is reported the same way as a loss.
        updateState(NetworkState.LOST)
    }

    enum class  NetworkState{
        AVAILABLE,
        LOST,
        UNKNOWN
    }

    interface NetworkStateListener{
        fun onConnectionAvailable();
        fun onConnectionLost();
        fun onTimeOut();
    }
}
