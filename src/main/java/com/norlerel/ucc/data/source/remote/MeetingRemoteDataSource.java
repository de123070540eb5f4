/*
 * Serves as the remote source for meeting logs. It turns delete and read-state requests into
 * intents and reports delete outcomes from broadcast replies. One shared instance holds a single
 * receiver and the most recent delete callback. delete sends a request broadcast tagged with the
 * MeetingLogs folder, and the receiver matches replies by that folder and forwards each outcome to
 * the stored callback; the receiver only hears replies between registerDataObserver and
 * unregisterDataObserver. Bulk delete and read or unread changes go to the app handler queue and
 * get no reply handling here, and most other operations return null, zero or empty lists, or do
 * nothing.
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
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.ArrayList;
import java.util.List;

public class MeetingRemoteDataSource implements LogDataSource<MeetingLog> {
    private static final String TAG = "MeetingRemoteDataSource";
    /**
     * One receiver object lives as long as the singleton, so registering and unregistering always
     * refer to the same instance.
     */
    private final UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();
    /**
     * Created lazily by getInstance; the private constructor keeps callers from making other
     * instances.
     */
    private static MeetingRemoteDataSource sInstance = null;
    /**
     * Holds the callback from the latest delete or deleteAll call, and the receiver reads it when
     * replies arrive. A newer call replaces it, so replies to an earlier request go to the newer
     * callback.
     */
    private DeleteCallback mDeleteCallback;

    private MeetingRemoteDataSource() {
    }

    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static MeetingRemoteDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new MeetingRemoteDataSource();
        }
        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, DataObserverCallback observerCallback) {
        FileLogUtils.d(TAG, "registerDataObserver()");

        // Only the delete confirmation and deleted indication actions are registered. The context,
        // data type and observer callback arguments are not used, and the receiver is registered
        // against the application instance rather than the caller's context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeleteCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeletedInd");
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, filter);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, DataObserverCallback observerCallback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        // A failure while unregistering is logged and not rethrown, so callers tearing down never
        // get an exception from here.
        try {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "unregisterDataObserver(): " + e);
        }
    }

    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, DeleteCallback deleteCallback, boolean sync) {
        FileLogUtils.d(TAG, "deleteAll()");

        // Reports failure for meeting logs at once without sending any request. The callback is
        // still stored, so any later delete reply also reaches it.
        mDeleteCallback = deleteCallback;
        mDeleteCallback.onDeleteFailed(DataType.MEETING_LOG);
    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String id, DeleteCallback deleteCallback) {
        FileLogUtils.d(TAG, "delete(): meeting ID: " + id);

        // Stored before the broadcast goes out, so the callback is already in place when a reply
        // arrives.
        mDeleteCallback = deleteCallback;

        // The folder name must equal the one the receiver checks, or replies to this request are
        // ignored.
        Intent intent = UCCServiceIntent.Logs.getLogsDeleteLogReqIntent("MeetingLogs", null, id);
        // Sent through the local broadcast manager; the outcome arrives later through the
        // receiver, not from this call.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList, BulkDeleteCallback callback, boolean broadcastChange) {
        FileLogUtils.d(TAG, "bulkDelete(): " + idList.toString());

        FileLogUtils.d(TAG, "bulkDelete(): , send intent to UCCAppHandler");
        // Posted to the handler queue instead of broadcast, with the data type fixed to meeting
        // logs whatever dataType holds. The callback and broadcastChange arguments are not used,
        // so completion is not reported from this class.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getBulkDeleteLogsReqIntent(null, Priority.DEFAULT, DataType.MEETING_LOG, idList, 0, false));
    }

    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, @NonNull DataSource dataSource, UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsRead()");

        // A one-element list lets the single-id case reuse the bulk update request; for example,
        // id "42" is sent as ["42"].
        final List<String> idList = new ArrayList<>();
        idList.add(id);

        FileLogUtils.d(TAG, "markAsRead(): , send intent to UCCAppHandler");
        // Uses the read subtype with the caller's data type; the update callback is never called
        // here.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_READ, dataType, idList, false));
    }

    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, @NonNull DataSource dataSource, UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsUnread()");

        // Same wrapping as markAsRead, so one id is sent as a one-element bulk request.
        final List<String> idList = new ArrayList<>();
        idList.add(id);

        FileLogUtils.d(TAG, "markAsUnread(): , send intent to UCCAppHandler");
        // Only the subtype differs from markAsRead: it sends the unread variant.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD, dataType, idList, false));
    }

    /**
     * Does nothing, and the callback is never invoked.
     */
    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList, BulkDeleteCallback callback) {
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList, @NonNull DataSource dataSource, BulkUpdateCallback callback, boolean broadcastChange) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");

        FileLogUtils.d(TAG, "bulkMarkAsRead(): , send intent to UCCAppHandler");
        // Sends the whole list in one request with the read subtype; the bulk callback and
        // broadcastChange are not used.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_READ, dataType, idList, false));
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList, @NonNull DataSource dataSource, BulkUpdateCallback callback, boolean broadcastChange) {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");

        // Mirrors bulkMarkAsRead with the unread subtype.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD, dataType, idList, false));
    }

    /**
     * Always returns null, so callers must handle a missing log.
     */
    @Override
    public MeetingLog get(@NonNull Context context, @NonNull DataType dataType, String id, boolean includeDeleted) {
        return null;
    }

    /**
     * Nothing is stored; the Uri-returning insert variants return null, and the callback variants
     * do nothing.
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull MeetingLog dataManager, @NonNull DataSource dataSource) {
        return null;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull MeetingLog dataManager, @NonNull DataSource dataSource, InsertCallback insertCallback) {
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull MeetingLog dataManager, @NonNull DataSource dataSource) {
        return null;
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull MeetingLog dataManager, @NonNull DataSource dataSource, InsertCallback insertCallback) {
    }

    /**
     * Reports zero unread items whatever the channel or deleted flag.
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String channelId, boolean includeDeleted) {
        return 0;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean includeDeleted) {
        return 0;
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull DeltaFetchCallback deltaFetchCallback) {
        // Only logs; deltaFetchCallback is never invoked, so nothing signals completion.
        FileLogUtils.d(TAG, "deltaFetch()");
    }

    /**
     * The list-returning methods give a new empty list rather than null, so callers can iterate
     * the result without a null check.
     */
    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean deletePermanentlyFlag) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> contextContactNumberList, boolean broadcastChange) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String messageId) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> resourceUrlList) {
        return new ArrayList<>();
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long id) {
        // Returns null for any id.
        return null;
    }

    @Override
    public List<MeetingLog> getAll(@NonNull Context context, @NonNull DataType dataType, boolean deletePermanentlyFlag) {
        return new ArrayList<>();
    }

    /**
     * No-op: the delete callback is not invoked.
     */
    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, DeleteCallback deleteCallback) {
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, DeleteCallback deleteCallback) {
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, DeleteCallback deleteCallback, boolean broadcastChanges) {
    }

    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, DeleteCallback deleteCallback) {
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrlList, DeleteCallback callback) {
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, @NonNull String[] columns, @NonNull String[] values, UpdateCallback updateCallback) {
    }

    @Override
    public void update(@NonNull Context context, MeetingLog dataManager, UpdateCallback updateCallback) {
    }

    /**
     * Does nothing, so the GetCallback receives no result.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean setRead, @NonNull GetCallback callback) {
    }

    @Override
    public MeetingLog get(@NonNull Context context, @NonNull DataType dataType, long id, boolean setRead) {
        return null;
    }

    /**
     * Leaves the LoadCallback uncalled; the load-callback variants below also do nothing.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] projection, @NonNull String[] selectionArgs, boolean setRead, @NonNull LoadCallback<MeetingLog> callback) {
    }

    @Override
    public List<MeetingLog> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] projection, @NonNull String[] selectionArgs, boolean setRead) {
        return new ArrayList<>();
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean includeDeleted, @NonNull LoadCallback<MeetingLog> callback) {
    }

    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull LoadCallback<MeetingLog> callback, boolean markDelivered) {
    }

    /**
     * As a non-static inner class, it reads mDeleteCallback of the singleton that owns it and
     * turns the two registered actions into callback results.
     */
    private class UccBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are skipped before any extra is read.
            if (intent != null && intent.getAction() != null) {
                String folderName = intent.getStringExtra("extra_logs_folder");
                // A missing success extra reads as false, so a reply without it is treated as a
                // failure.
                boolean requestSuccess = intent.getBooleanExtra("extra_was_request_successful", false);

                // Replies for any other folder are ignored; this value must match the folder set
                // in delete.
                if (folderName != null && folderName.equals("MeetingLogs")) {
                    switch (intent.getAction()) {
                        // This action only confirms whether the request was sent. Success just
                        // logs, because the final result comes with the deleted indication, while
                        // failure ends the delete through onDeleteFailed.
                        case "com.valsaro.uccapp.android.ActionLogsLogDeleteCnf":
                            if (requestSuccess) {
                                FileLogUtils.d(TAG, "onReceive(): Delete request sent to server");
                            } else {
                                FileLogUtils.d(TAG, "onReceive(): Failed to send delete request to server");

                                // With no delete issued yet, the field is null and the reply is
                                // only logged.
                                if (mDeleteCallback != null) {
                                    mDeleteCallback.onDeleteFailed(DataType.MEETING_LOG);
                                }
                            }

                            break;
                        // This action carries the final server result for the log.
                        case "com.valsaro.uccapp.android.ActionLogsLogDeletedInd":
                            if (requestSuccess) {
                                if (mDeleteCallback != null) {
                                    // Reports a count of 1 because each delete request carries a
                                    // single id. The callback is not cleared afterwards, so it
                                    // stays the target for any later reply.
                                    mDeleteCallback.onDeleteSuccess(DataType.MEETING_LOG,1);
                                }

                                FileLogUtils.d(TAG, "onReceive(): Log deleted from server");
                            } else {
                                FileLogUtils.d(TAG, "onReceive(): Failed to delete log from server");

                                if (mDeleteCallback != null) {
                                    // A failed server delete is reported the same way as a failed
                                    // send, so callers cannot tell which step failed from the
                                    // callback.
                                    mDeleteCallback.onDeleteFailed(DataType.MEETING_LOG);
                                }
                            }

                            break;
                    }
                }
            }
        }
    }
}
