/*
 * Binds the app to a helper-library Binder service and hands the connected interface back through
 * a callback. connectAgent first settles the mode: REMOTE needs the agent package installed, and
 * REMOTE_ELSE_LOCAL falls back to LOCAL when it is missing. It then builds a ServiceConnection and
 * binds to either the agent package or the app's own package. Once connected, the agent's AIDL
 * version is checked. A failing check unbinds the agent and rebinds to the app's own service. The
 * service_connection, helperLibrary and serviceConnectionMode fields are shared between these
 * steps, and disconnectAgent later unbinds whichever connection is current.
 */
package com.valsaro.tmoid.helperlib.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.valsaro.tmoid.helperlib.impl.exception.AgentNotFoundException;
import com.valsaro.tmoid.sdk.AgentServiceConnectionMode;
import com.valsaro.tmoid.sdk.impl.dagger.Injection;
import com.valsaro.tmoid.sdk.impl.store.ActionCreator;
import com.valsaro.tmoid.sdk.impl.store.State;
import com.valsaro.tmoid.sdk.impl.store.jedux.Store;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Class to handle binding to the IAM Service
 *
 */
@Singleton
public class AgentServiceConnection {
    public static final String LIBRARY_VERSION = "8.8.5";
    public static String EXTRA_API_VERSION = "API_VERSION";

    /**
     * Holds current service connection state (not initialized, connected or disconnected)
     */
    private enum AgentServiceState {NOT_INITIALIZED, CONNECTED, DISCONNECTED}

    /**
     * Set to CONNECTED just before the connected callback fires, and to DISCONNECTED when the
     * system reports the binding lost.
     */
    private AgentServiceState mServiceState = AgentServiceState.NOT_INITIALIZED;
    /**
     * Non-null from connectAgent until disconnectAgent; localOnlyServiceBind replaces it, and
     * isDisconnected depends only on whether it is null.
     */
    ServiceConnection service_connection;
    /**
     * The resolved mode: REMOTE_ELSE_LOCAL is never stored here, since it always becomes REMOTE or
     * LOCAL.
     */
    AgentServiceConnectionMode serviceConnectionMode;
    /**
     * Null until the first onServiceConnected; disconnectAgent does not clear it, so it keeps the
     * last bound interface.
     */
    IHelperLibrary helperLibrary;
    /**
     * Kept so the version-check failure path can call stopService with the same intent it bound
     * with.
     */
    private Intent remoteIntent;

    /**
     * Callback from onServiceConnected()
     */
    public interface ConnectedCallback {
        /**
         * Fired only after a remote binding passes the version check, or after the local fallback
         * connects.
         */
        void onServiceConnected(AgentServiceConnection con);
    }

    private IBinder service;

    /**
     * Constructor
     */
    @Inject
    public AgentServiceConnection() {
        // Field injection runs in the constructor, so every instance, including ones built by the
        // Dagger factory, is injected when created.
        Injection.instance().getComponent().inject(this);
    }

    /**
     * Throws exception if the agent is not installed
     */
    private void checkRemoteAgent(Context ctx) throws AgentNotFoundException {
        PackageManager packageManager = ctx.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the agent package is not installed;
            // that is the only signal used.
            packageManager.getPackageInfo("com.valsaro.tmoid.agent", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped so callers see the SDK's own AgentNotFoundException with the original as
            // cause.
            throw new AgentNotFoundException(e);
        }
    }

    private void checkForRequestedAgent(Context ctx, AgentServiceConnectionMode mode) throws AgentNotFoundException {
        // Example: with REMOTE_ELSE_LOCAL and no agent installed, the exception is caught, logged
        // at debug, and the mode becomes LOCAL; with REMOTE it propagates instead.
        if (AgentServiceConnectionMode.REMOTE.equals(mode)) {
            checkRemoteAgent(ctx);
            serviceConnectionMode = AgentServiceConnectionMode.REMOTE;
        } else if (AgentServiceConnectionMode.REMOTE_ELSE_LOCAL.equals(mode)) {
            try {
                checkRemoteAgent(ctx);
                serviceConnectionMode = AgentServiceConnectionMode.REMOTE;
            } catch (AgentNotFoundException e) {
                Timber.d(e, " using LOCAL");
                serviceConnectionMode = AgentServiceConnectionMode.LOCAL;
            }
        } else {
            // LOCAL and any other value, including null, are stored unchanged.
            serviceConnectionMode = mode;
        }
    }

    /**
     * Bind to remote service, connect service_connection and supply callback
     *
     * @param ctx the application or activity context.
     * @param cb  the callback to be invoked when service connects
     */
    public void connectAgent(Context ctx, ConnectedCallback cb, AgentServiceConnectionMode mode) throws AgentNotFoundException {
        // Runs before anything is bound, so a missing agent in REMOTE mode throws without creating
        // or binding a connection.
        checkForRequestedAgent(ctx, mode);
        service_connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder iBinder) {
                Timber.d("onServiceConnected(thread:%d)", Thread.currentThread().getId());
                helperLibrary = IHelperLibrary.Stub.asInterface(iBinder);
                // Default used when getVersion throws; it equals HelperLibraryImpl.AIDL_VERSION,
                // so the check proceeds as if the agent matched.
                int agentVersion = 1;
                try {
                    agentVersion = helperLibrary.getVersion();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // The agent's version is passed as the caller version, and this process's
                // AIDL_VERSION becomes the self version.
                AidlVersion aidlVersion = new AidlVersion(agentVersion, ctx);
                if (!aidlVersion.checkAPIVersions()) {
                    // Unbinds and stops the incompatible service before rebinding locally, so only
                    // one connection stays bound.
                    ctx.unbindService(this);
                    ctx.stopService(remoteIntent);
                    Timber.v("Calling Local Only bind since remote connection has failed ");
                    // Replaces service_connection, so a later disconnectAgent unbinds the local
                    // connection rather than this one.
                    localOnlyServiceBind(ctx, cb);
                } else {
                    mServiceState = AgentServiceState.CONNECTED;
                    cb.onServiceConnected(AgentServiceConnection.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Timber.d("onServiceDisconnected(thread:%d)", Thread.currentThread().getId());
                mServiceState = AgentServiceState.DISCONNECTED;
                // Publishes the disconnect into the shared store in addition to updating the local
                // state.
                ActionCreator.getInstance().serviceDisconnected();
            }
        };

        // bind to the new service
        bindToIamService(ctx);
    }

    /**
     * If the bound service's API version is incompatible, binds to the local helperlibrary service
     */
    private void localOnlyServiceBind(Context ctx, ConnectedCallback cb) {
        // This connection skips the version check, because it binds to the app's own copy of the
        // service.
        service_connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder iBinder) {
                Timber.d("Local Only - onServiceConnected(thread:%d)", Thread.currentThread().getId());
                helperLibrary = IHelperLibrary.Stub.asInterface(iBinder);
                mServiceState = AgentServiceState.CONNECTED;
                cb.onServiceConnected(AgentServiceConnection.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Timber.d("Local Only - onServiceDisconnected(thread:%d)", Thread.currentThread().getId());
                mServiceState = AgentServiceState.DISCONNECTED;
                ActionCreator.getInstance().serviceDisconnected();
            }
        };
        // Setting service connection mode to LOCAL
        serviceConnectionMode = AgentServiceConnectionMode.LOCAL;

        // Same action as the remote intent; only the package pinned next differs.
        Intent customIntent = new Intent("com.valsaro.tmoid.helperlib.IHelperLibrary");
        customIntent.setPackage(ctx.getPackageName());
        Timber.i("ctx.getPackageName()");
        customIntent.putExtra("version", LIBRARY_VERSION);
        // The bindService result is ignored; if binding fails, no callback fires.
        ctx.bindService(
                customIntent,
                service_connection, Context.BIND_AUTO_CREATE
        );
        Timber.i("Local Only - binding to IAM Service with LIBRARY_VERSION: %s to %s mode: %s",
                LIBRARY_VERSION,customIntent.getAction(), serviceConnectionMode.toString());
    }

    private void bindToIamService(Context ctx) {
        // One action serves both modes; setPackage alone decides whether the app's own service or
        // the agent's service is bound.
        remoteIntent = new Intent("com.valsaro.tmoid.helperlib.IHelperLibrary");
        if (AgentServiceConnectionMode.LOCAL.equals(serviceConnectionMode) )
            remoteIntent.setPackage(ctx.getPackageName());
        else
            remoteIntent.setPackage("com.valsaro.tmoid.agent");
        // The library version is sent as an extra so the bound side can read the client's version.
        remoteIntent.putExtra("version", LIBRARY_VERSION);
        ctx.bindService(
                remoteIntent,
                service_connection, Context.BIND_AUTO_CREATE
        );
        Timber.i("binding to IAM Service with LIBRARY_VERSION: %s to %s mode: %s",
                LIBRARY_VERSION,remoteIntent.getAction(), serviceConnectionMode.toString());
    }

    public void disconnectAgent() {
        // Does nothing before connectAgent or after a previous disconnect, so repeated calls have
        // no effect.
        if (service_connection == null) return;
        ((State) Store.getInstance().getState()).serviceContext().unbindService(service_connection);
        service_connection = null;
    }

    /**
     * @return true if connection to bound service was disconnected
     */
    public boolean isDisconnected() {
        // Also true before connectAgent has ever been called, not only after disconnectAgent.
        return service_connection == null;
    }

    public IHelperLibrary getHelperLibrary() {
        return helperLibrary;
    }

    public AgentServiceConnectionMode getConnectionMode(){
        return serviceConnectionMode;
    }
}
