/*
 * Starts a delta sync through SyncManager's folder discovery handler and reports its end through a
 * local broadcast. deltaFetch stores the callback in the shared instance and starts the sync. The
 * receiver calls that callback when the sync-completed action arrives, but only if
 * registerDataObserver has registered it first. The getAll overloads do nothing and never call
 * their load callbacks.
 */
package com.norlerel.ucc.data.source.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.GroupedLogsDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Class that starts delta syncs and uses a BroadcastReceiver to learn when they complete
 */
public class GroupedLogsRemoteDataSource implements GroupedLogsDataSource {

    private static final String TAG = "GroupedLogsRemoteDataSource";

    private static GroupedLogsRemoteDataSource sInstance;

    /**
     * Holds only the callback from the latest deltaFetch call. A second call before the sync ends
     * replaces the first, and only the newer one is told of completion.
     */
    private LogDataSource.DeltaFetchCallback mDeltaFetchCallback;

    /**
     * The same receiver object is used to register and to unregister, so it must not be replaced.
     */
    private final UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();

    /**
     * Created on the first call and reused after that, so the callback field is shared by all
     * callers.
     */
    public static GroupedLogsRemoteDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new GroupedLogsRemoteDataSource();
        }
        return sInstance;
    }

    //Private constructor for singleton pattern
    private GroupedLogsRemoteDataSource() {
    }

    private class UccBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context applicationCtx, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                // Completion of any delta sync calls the stored callback, whichever call started
                // the sync. Broadcasts with other actions fall through the switch unhandled.
                case "UCCAppServiceIntents.ActionSyncCompleted":
                    FileLogUtils.d(TAG, "onReceive(): Delta sync complete");
                    if (mDeltaFetchCallback != null) {
                        mDeltaFetchCallback.onDeltaFetchCompleted();
                    }
                    break;
            }
        }
    }

    /**
     * Registers Intent receiver for sync completion
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback dataObserverCallback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        IntentFilter filter = new IntentFilter();

        // This is the only action the receiver handles, so listening for it is enough.
        filter.addAction("UCCAppServiceIntents.ActionSyncCompleted");

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .registerReceiver(mReceiver, filter);
    }

    /**
     * Unregisters Intent receiver for sync completion
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback dataObserverCallback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        try {
            // Unregistering a receiver that was never registered is caught and only logged, so the
            // call does not throw.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .unregisterReceiver(mReceiver);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "unregisterDataObserver(): " + e);
        }
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, long startTimState, int limit, @NonNull BaseDataSource.LoadCallback loadCallback, @NonNull Boolean isSilentReload) {
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, long startTimState, long endTimState, int limit, @NonNull BaseDataSource.LoadCallback loadCallback, @NonNull Boolean isSilentReload) {
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback loadCallback, @NonNull Boolean isSilentReload) {
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull LogDataSource.DeltaFetchCallback deltaFetchCallback) {
        FileLogUtils.d(TAG, "deltaFetch()");
        // Stored before the sync starts, so a completion broadcast that arrives quickly still
        // finds the callback.
        mDeltaFetchCallback = deltaFetchCallback;
        // Start delta sync through the folder discovery handler
        if (SyncManager.getInstance().getFolderDiscoveryHandler() != null) {
            SyncManager.getInstance().getFolderDiscoveryHandler().processDeltaSync();
        }
    }
}
