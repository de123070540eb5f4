/*
 * Acts as the remote side of the call-log data source. Its read, count, insert and update methods
 * return an empty list, null or zero, or do nothing. Deletes and read-state changes become request
 * intents posted to the UCCAppHandler queue. The outcome of a single-log delete comes back later
 * as a local broadcast, which a private receiver matches against the CallHistory folder and
 * reports to the delete callback saved by the latest delete call. For that callback to hear
 * anything, registerDataObserver must have registered the receiver before the broadcast arrives.
 * deltaFetch passes call-log sync on to the SyncManager's folder discovery handler.
 */
package com.norlerel.ucc.data.source.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.backgroundtasks.task.TaskSubType;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.CallLogDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CallLogDataSource as a lazily created singleton. Its only mutable state is the
 * pending delete callback, which the inner receiver shares with the delete methods.
 */
public class CallLogRemoteDataSource implements CallLogDataSource {
    private static final String TAG = "CallLogRemoteDataSource";
    /**
     * A single receiver instance created with the object, so registerDataObserver and
     * unregisterDataObserver always act on the same receiver.
     */
    private final UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();
    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    private static CallLogRemoteDataSource sInstance;
    /**
     * Callback of the most recent delete request. Each delete method overwrites it, so a broadcast
     * result reaches only the latest caller. The receiver sets it back to null once it has
     * reported, so one request gets at most one outcome.
     */
    private BaseDataSource.DeleteCallback mDeleteCallback;

    /**
     * Private so that instances come only from getInstance.
     */
    private CallLogRemoteDataSource() {}

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @return the {@link CallLogRemoteDataSource} instance
     */
    public static CallLogRemoteDataSource getInstance() {
        // The first call creates the instance and later calls return that same object.
        if (sInstance == null) {
            sInstance = new CallLogRemoteDataSource();
        }
        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
            BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        // The filter lists only the delete confirmation and delete indication actions, so this
        // receiver sees no other broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeleteCnf");
        intentFilter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeletedInd");
        // Registration uses the application instance rather than the passed context, so it does
        // not depend on the caller's lifecycle. The dataType and callback arguments play no part
        // here.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
            BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        try {
            // Unregistering goes through the same application-level LocalBroadcastManager used for
            // registration. Any exception is logged and swallowed, so callers can unregister
            // without guarding.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "unregisterDataObserver(): " + e);
        }
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType,
            @NonNull LogDataSource.DeltaFetchCallback callback) {
        FileLogUtils.d(TAG, "deltaFetch()");
        // Nothing is fetched or returned here, and the DeltaFetchCallback is not called. The sync
        // work, and any result it produces, goes through the folder discovery handler.
        SyncManager.getInstance().getFolderDiscoveryHandler().processCallLogsDeltaSync();
    }

    @Override
    public CallLog get(@NonNull Context context, @NonNull DataType dataType, long id,
            boolean bIncludeDeleted) {
        // Remote lookups by id or resource URL return null, so callers must be ready for a missing
        // entry.
        return null;
    }

    @Override
    public CallLog get(@NonNull Context context, @NonNull DataType dataType, String resourceUrl,
            boolean bIncludeDeleted) {
        return null;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id,
            boolean bIncludeDeleted, @NonNull BaseDataSource.GetCallback callback) {

    }

    @Override
    public List<CallLog> getAll(@NonNull Context context, @NonNull DataType dataType,
            boolean bIncludeDeleted) {
        // Each list-returning query hands back a new empty list rather than null, so callers can
        // iterate without a null check.
        return new ArrayList<>();
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean bIncludeDeleted,
            @NonNull BaseDataSource.LoadCallback<CallLog> callback) {

    }

    @Override
    public void getAllLogs(@NonNull Context context, @NonNull DataType dataType, long limit, int offset, boolean bIncludeDeleted, @NonNull CallLogDataSource.LoadLogsCallback callback) {

    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columns, @NonNull String[] values, boolean bIncludeDeleted, @NonNull BaseDataSource.LoadCallback<CallLog> callback) {

    }

    @Override
    public List<CallLog> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columns, @NonNull String[] values, boolean bIncludeDeleted) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> resourceUrlList) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> messageIdList, boolean bIncludeDeleted) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean bIncludeDeleted) {
        return new ArrayList<>();
    }

    @Override
    public void getCallLogs(@NonNull Context context, @NonNull Long fileSizeLimit,
                            @NonNull BaseDataSource.LoadCallback<CallLog> callback, @NonNull Boolean settings) {

    }

    @Override
    public void getCallLogs(@NonNull Context context, @NonNull Long id, @NonNull Long startTimeStamp,
                            @NonNull BaseDataSource.LoadCallback<CallLog> callback, @NonNull Boolean settings) {

    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String folder, boolean bIncludeDeleted) {
        // Unread counts from this source are zero whether or not a folder is given.
        return 0;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean bIncludeDeleted) {
        return 0;
    }

    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType,
            @NonNull BaseDataSource.LoadCallback<CallLog> callback, boolean bIncludeDeleted) {

    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long id) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull CallLog callLog, @NonNull BaseDataSource.DataSource dataSource) {
        return null;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull CallLog callLog, @NonNull BaseDataSource.DataSource dataSource,
            BaseDataSource.InsertCallback callback) {

    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull CallLog callLog, @NonNull BaseDataSource.DataSource dataSource) {
        return null;
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull CallLog callLog, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {

    }

    @Override
    public void update(@NonNull Context context, CallLog callLog, BaseDataSource.UpdateCallback callback) {

    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, @NonNull String[] columns, @NonNull String[] values, BaseDataSource.UpdateCallback callback) {

    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull Long startId, @NonNull Long endId,
            BaseDataSource.DeleteCallback callback, @NonNull Boolean isLastBatch) {
        // The callback is stored and then used at once. A null callback therefore fails on the
        // next line, so callers must pass one.
        mDeleteCallback = callback;
        // Not supported remotely; always reports failure
        mDeleteCallback.onDeleteFailed(DataType.CALL_LOG);
    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource,
                       @NonNull String resourceUrl, BaseDataSource.DeleteCallback callback) {
        // The callback is only stored here. It fires later, when the receiver gets the
        // confirmation or indication broadcast for the CallHistory folder.
        mDeleteCallback = callback;
        FileLogUtils.d(TAG, "Delete(): , send intent to UCCAppHandler");
        // The request is queued rather than run now, so this method returns before the server is
        // contacted.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDeleteLogReqIntent(
                null, Priority.DEFAULT, dataType, resourceUrl, 0, false));
    }

    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource,
            BaseDataSource.DeleteCallback callback, boolean bSendUpdate) {
        // As with the id-range bulkDelete, this reports failure synchronously before returning.
        // The callback must be non-null because it is dereferenced without a check.
        mDeleteCallback = callback;
        // Not supported remotely; always reports failure
        mDeleteCallback.onDeleteFailed(DataType.CALL_LOG);
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType,
            @NonNull String resourceUrl, BaseDataSource.DeleteCallback callback) {

    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType,
            @NonNull List<String> resourceUrls, BaseDataSource.DeleteCallback callback) {

    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrlList,
                           LogDataSource.BulkDeleteCallback callback, boolean bSendUpdate) {
        // Calling toString on the list means a null resourceUrlList would fail here, before
        // anything is queued.
        FileLogUtils.d(TAG, "bulkDelete(): " + resourceUrlList.toString());
        FileLogUtils.d(TAG, "bulkDelete(): , send intent to UCCAppHandler");
        // The request is always built for DataType.CALL_LOG, whatever dataType was passed. No
        // callback is saved, so the receiver's delete results do not reach this caller.
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getBulkDeleteLogsReqIntent(null, Priority.DEFAULT,
                        DataType.CALL_LOG, resourceUrlList, 0, false));
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType,
                                 BaseDataSource.DeleteCallback callback, boolean bSendUpdate) {

    }

    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType,
            @NonNull String resourceUrl, BaseDataSource.DeleteCallback callback) {

    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType,
            @NonNull List<String> resourceUrlList, LogDataSource.BulkDeleteCallback callback) {

    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull Long startId, @NonNull Long endId,
            BaseDataSource.DeleteCallback callback, @NonNull Boolean isLastBatch) {

    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback callback) {

    }

    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType,
            @NonNull String resourceUrl, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsRead(): resource URL: " + resourceUrl);
        FileLogUtils.d(TAG, "markAsRead(): , send intent to UCCAppHandler");
        // Queues a single read-state change for the given resource URL. Completion is not reported
        // through the UpdateCallback here.
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getMarkAsReadReqIntent(null, Priority.DEFAULT,
                        dataType, resourceUrl, false));
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType,
                               @NonNull List<String> resourceUrlList, @NonNull BaseDataSource.DataSource dataSource,
                               LogDataSource.BulkUpdateCallback callback, boolean bSendUpdate) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");
        FileLogUtils.d(TAG, "bulkMarkAsRead(): , send intent to UCCAppHandler");
        // Bulk read and bulk unread build the same kind of request, and the TaskSubType is the
        // only thing that tells them apart. This one uses DOC_SHARE_BULK_UPDATE_READ.
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null,
                        Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_READ,
                        dataType, resourceUrlList, false));
    }

    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType,
            @NonNull String resourceUrl, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsUnread(): resource URL: " + resourceUrl);
        FileLogUtils.d(TAG, "markAsUnread(): , send intent to UCCAppHandler");
        // Mirrors markAsRead, using the unread request intent instead.
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getMarkAsUnreadReqIntent(null,
                        Priority.DEFAULT, dataType, resourceUrl, false));
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType,
                                 @NonNull List<String> resourceUrlList, @NonNull BaseDataSource.DataSource dataSource,
                                 LogDataSource.BulkUpdateCallback callback, boolean bSendUpdate) {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");
        FileLogUtils.d(TAG, "bulkMarkAsRead(): , send intent to UCCAppHandler");
        // Uses DOC_SHARE_BULK_UPDATE_UNREAD, and otherwise queues the same bulk update request as
        // bulkMarkAsRead.
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null,
                        Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD,
                        dataType, resourceUrlList, false));
    }

    /**
     * Being a non-static inner class, it reads and clears the outer mDeleteCallback directly. It
     * runs on the thread LocalBroadcastManager uses to deliver broadcasts.
     */
    private class UccBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a broadcast without an action, since the switch below reads the
            // action string.
            if(intent == null || intent.getAction() == null) {
                return;
            }
            String logsFolder = intent.getStringExtra("extra_logs_folder");
            // A missing success extra counts as false, so a broadcast without it is treated as a
            // failure.
            boolean bFlag = intent.getBooleanExtra("extra_was_request_successful", false);

            // Results for any folder other than CallHistory are ignored. For example, an intent
            // with extra_logs_folder set to another logs folder returns here and leaves the
            // pending callback untouched.
            if (logsFolder == null || !logsFolder.equals("CallHistory")) {
                return;
            }

            switch (intent.getAction()) {
                case "com.valsaro.uccapp.android.ActionLogsLogDeleteCnf":
                    // A successful confirmation only means the request reached the server. The
                    // callback is kept for the later deleted indication and is not called yet.
                    if (bFlag) {
                        FileLogUtils.d(TAG,"onReceive(): Delete request sent to server");
                    } else {
                        FileLogUtils.d(TAG,"onReceive(): Failed to send delete request to server");
                        // A failed confirmation ends the request. The callback is told of the
                        // failure and cleared, so a later indication cannot report on it again.
                        if (mDeleteCallback != null) {
                            mDeleteCallback.onDeleteFailed(DataType.CALL_LOG);
                            mDeleteCallback = null;
                        }
                    }
                    break;
                case "com.valsaro.uccapp.android.ActionLogsLogDeletedInd":
                    if (bFlag) {
                        if (mDeleteCallback != null) {
                            // Success always reports a count of 1, matching the one resource URL
                            // sent by delete.
                            mDeleteCallback.onDeleteSuccess(DataType.CALL_LOG,1);
                            mDeleteCallback = null;
                        }
                        FileLogUtils.d(TAG, "onReceive(): Log deleted from server");
                    } else {
                        FileLogUtils.d(TAG, "onReceive(): Failed to delete log from server");
                        // A failed indication reports failure and clears the callback, the same
                        // way a failed confirmation does.
                        if (mDeleteCallback != null) {
                            mDeleteCallback.onDeleteFailed(DataType.CALL_LOG);
                            mDeleteCallback = null;
                        }
                    }
                    break;
            }
        }
    }
}
