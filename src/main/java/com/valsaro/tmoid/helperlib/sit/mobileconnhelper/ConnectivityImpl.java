/*
 * Requests a cellular, internet-capable network for a URL and hands the caller a Connection bound
 * to it, or reports an error or a timeout. On Lollipop and newer it registers a
 * ConnectivityManager.NetworkCallback, records it in registeredCallbacks under the caller's
 * callback, and arms a timeout on the main looper; older platforms are handed to
 * ConnectivityOldApi. One callbackReturn flag, shared by every request on this instance, gates the
 * onAvailable, onError and onTimeout reports. Each outcome path calls unregisterCallback.
 */
package com.valsaro.tmoid.helperlib.sit.mobileconnhelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;

import timber.log.Timber;

/**
 * Implementation for registering callbacks to the {@link ConnectivityManager}
 */
public class ConnectivityImpl implements ConnectivityApi {
    protected Context context = null;
    protected ConnectivityManager connectivityManager = null;
    protected ConnectivityOldApi connectivityOldApi = null;
    /**
     * Set by whichever guarded report fires first; nothing here resets it, so it holds across all
     * requests on this instance.
     */
    private boolean callbackReturn;
    private InternalHandler handler = new InternalHandler();
    /**
     * Insertion-ordered map from the caller's callback to its platform callback;
     * unregisterCallback removes the entry, so a second call for the same callback finds nothing
     * to unregister.
     */
    private HashMap<ConnectivityCallback, ConnectivityManager.NetworkCallback> registeredCallbacks = new LinkedHashMap<>();

    public ConnectivityImpl(Context contextArg) {
        this.context = contextArg;
        this.connectivityOldApi = new ConnectivityOldApi(context);
    }

    @Override
    public void requestMobileNetwork(String urlStr, ConnectivityCallback callback, long timeout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.requestMobileConnection(urlStr, callback, timeout);
        } else {
            connectivityOldApi.requestMobileConnection(urlStr, this, callback, timeout);
        }
    }

    @Override
    public void requestFakeMobileNetwork(String urlStr, ConnectivityCallback callback, long timeout) {
        // Skips the platform request and reports at once a Connection with no network, which opens
        // on the default route yet reports itself as mobile.
        callback.onAvailable(new Connection(null, urlStr, this, callback, true));
    }

    @Override
    public void unregisterCallback(ConnectivityCallback callback) {
        // Before Lollipop there is no map entry, and the legacy helper is told to stop using the
        // mobile connection whichever callback is passed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.NetworkCallback networkCallback = registeredCallbacks.remove(callback);
            if (networkCallback != null) {
                try {
                    getConnectivityManager().unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed platform unregister is reported through onError without checking
                    // callbackReturn.
                    callback.onError(callback);
                }
            }
        } else {
            connectivityOldApi.stopUsingMobileConnection();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void requestMobileConnection(final String urlStr, final ConnectivityCallback callback, long timeOut) {
        final NetworkRequest.Builder builder = new NetworkRequest.Builder();

        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                try {
                    Timber.d("Network capabilities: " + getConnectivityManager().getNetworkCapabilities(network));
                    if (callback != null) {
                        // The platform callback is unregistered before the Connection is handed
                        // out, which stops further events for this request; the Connection's later
                        // release then finds no map entry and does nothing.
                        unregisterCallback(callback);
                        Connection cnn = new Connection(network, urlStr, ConnectivityImpl.this, callback, true);
                        Timber.d("requestNetwork onAvailable");
                        if (!callbackReturn) {
                            callbackReturn = true;
                            callback.onAvailable(cnn);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!callbackReturn) {
                        callbackReturn = true;
                        callback.onError(callback);
                    }
                    Timber.d("requestNetwork onerror");
                    unregisterCallback(callback);
                }
            }

            @Override
            public void onLosing(Network network, int i) {
                Timber.d("requestNetwork onLosing");
                if (!callbackReturn) {
                    callbackReturn = true;
                    callback.onError(callback);
                }
                unregisterCallback(callback);
            }

            @Override
            public void onLost(Network network) {
                if (!callbackReturn) {
                    callbackReturn = true;
                    callback.onError(callback);
                }
                Timber.d("requestNetwork onLost");
                Timber.d("unregister onlost");
                unregisterCallback(callback);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                Timber.d("requestNetwork onCapabilitiesChanged: " + networkCapabilities);
            }
        };

        // The entry is stored before requestNetwork so that a platform callback arriving right
        // away can find and remove it.
        registeredCallbacks.put(callback, networkCallback);
        try {
            getConnectivityManager().requestNetwork(builder.build(), networkCallback);
        } catch (Exception e) {
            e.printStackTrace();
            if (!callbackReturn) {
                callbackReturn = true;
                callback.onError(callback);
            }
        }
        // The timeout is armed even when requestNetwork threw; the flag is set by then, so the
        // timer only drops the map entry.
        handler.sendTimeoutMessage(callback, timeOut);
    }

    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            // The ConnectivityManager is looked up from the context on first use and cached.
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    private class InternalHandler extends Handler {

        public InternalHandler() {
            // Bound to the main looper, so the timeout runnables run on the main thread whatever
            // thread made the request.
            super(Looper.getMainLooper());
        }

        /**
         * After timeOut ms, if no outcome was reported yet, it unregisters and reports onTimeout.
         * Otherwise it drops this callback's mapping.
         */
        public void sendTimeoutMessage(final ConnectivityCallback callback, long timeOut) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!callbackReturn) {
                        callbackReturn = true;
                        // Unregistering comes first, so onTimeout is reported only after the
                        // platform callback has been removed.
                        unregisterCallback(callback);
                        callback.onTimeout(callback);
                    } else {
                        registeredCallbacks.remove(callback);
                    }
                }
            }, timeOut);
        }
    }
}
