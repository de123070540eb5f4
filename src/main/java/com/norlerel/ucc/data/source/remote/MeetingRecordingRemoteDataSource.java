/*
 * Implements the meeting-recording data source for the remote side by turning delete, bulk-delete
 * and read-state requests into intents posted to UCCAppHandler's queue, and by listening on the
 * app-wide LocalBroadcastManager for delete confirmations and indications. A single shared
 * instance keeps the most recent delete and bulk-delete callbacks in fields, and the inner
 * receiver reads those fields when a matching broadcast for the "MeetingRecording" folder arrives,
 * then reports success or failure through them. registerDataObserver must run before delete
 * results can reach a callback, and unregisterDataObserver detaches the same receiver. Read-state
 * changes are sent with no reply path, and the query, insert and update methods return null, zero
 * or empty lists, or do nothing.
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
import com.norlerel.ucc.data.model.MeetingRecording;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.MeetingRecordingDataSource;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingRecordingRemoteDataSource implements MeetingRecordingDataSource {

    private static final String TAG = "MeetingRecordingRemoteDataSource";
    /**
     * Callback from the latest delete or deleteAll call. Each call overwrites it, so single-delete
     * broadcasts are reported to whichever callback was stored last, and it stays set after a
     * result arrives.
     */
    private BaseDataSource.DeleteCallback mDeleteCallback;
    /**
     * Callback from the latest bulkDelete call. Each call overwrites it, the receiver reads it for
     * both bulk broadcasts, and like the single-delete field it stays set after a result.
     */
    private LogDataSource.BulkDeleteCallback mBulkDeleteCallback;
    /**
     * One receiver object is created with the singleton, so registerDataObserver and
     * unregisterDataObserver add and remove the same object from LocalBroadcastManager.
     */
    private final UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();
    /**
     * Lazily set by getInstance and null until its first call.
     */
    private static MeetingRecordingRemoteDataSource sInstance = null;

    /**
     * Private so that getInstance is the only way to get an instance, which keeps the callback
     * fields and the receiver shared by every caller.
     */
    private MeetingRecordingRemoteDataSource() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MeetingRecordingRemoteDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new MeetingRecordingRemoteDataSource();
        }
        return sInstance;
    }

    /**
     * Subscribes the shared receiver to the four delete broadcast actions. The passed context,
     * data type and observer callback are not used, so results arrive only through the delete
     * callbacks stored by the delete methods.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeleteCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeletedInd");
        filter.addAction("com.valsaro.uccapp.android.ActionLogsBulkLogDeleteCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionLogsBulkLogDeletedInd");

        // Registration goes through UCCMainApp's instance rather than the caller's context, so the
        // receiver sits on the application-wide local broadcast bus, which only carries broadcasts
        // sent within this process.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, filter);
    }

    /**
     * Detaches the shared receiver. Any exception from LocalBroadcastManager is logged and
     * swallowed so callers never see it, and after this no delete results reach the stored
     * callbacks.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        try {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
        } catch(Exception e) {
            FileLogUtils.e(TAG, "unregisterDataObserver(): " + e);
        }
    }

    /**
     * Only logs; the callback is never invoked.
     */
    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull LogDataSource.DeltaFetchCallback callback) {
        FileLogUtils.d(TAG, "deltaFetch()");
    }

    /**
     * Lookups by row id or by id return null here.
     */
    @Override
    public MeetingRecording get(@NonNull Context context, @NonNull DataType dataType, long rowId, boolean getDeleted) {
        return null;
    }

    @Override
    public MeetingRecording get(@NonNull Context context, @NonNull DataType dataType, String id, boolean getDeleted) {
        return null;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long rowId, boolean getDeleted, @NonNull BaseDataSource.GetCallback callback) {

    }

    /**
     * The list queries return a new empty list, and their callback-based variants return without
     * calling the callback.
     */
    @Override
    public List<MeetingRecording> getAll(@NonNull Context context, @NonNull DataType dataType, boolean markAsRead) {
        return new ArrayList<>();
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean markAsRead, @NonNull BaseDataSource.LoadCallback<MeetingRecording> callback) {

    }

    @Override
    public List<MeetingRecording> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columnsArr, @NonNull String[] columnValuesArr, boolean markAsRead) {
        return new ArrayList<>();
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columnsArr, @NonNull String[] columnValuesArr, boolean markAsRead, @NonNull BaseDataSource.LoadCallback<MeetingRecording> callback) {

    }

    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback<MeetingRecording> callback, boolean markAsRead) {

    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> checkList) {
        return new ArrayList<>();
    }

    /**
     * Resource-URL deletes and bulk marking as deleted do nothing and never call their callbacks.
     */
    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrlList, BaseDataSource.DeleteCallback callback) {

    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrlList, LogDataSource.BulkDeleteCallback callback) {

    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> resourcePathList, boolean checkResourceExists) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean checkResourceExists) {
        return new ArrayList<>();
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, BaseDataSource.DeleteCallback callback) {

    }

    /**
     * Stores the callback and reports failure to it at once, before returning, without posting any
     * request. The source and markAsDelete arguments do not change this.
     */
    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource source, BaseDataSource.DeleteCallback callback, boolean markAsDelete) {
        FileLogUtils.d(TAG, "deleteAll()");
        mDeleteCallback = callback;
        callback.onDeleteFailed(DataType.MEETING_RECORDING);
    }

    /**
     * The group-scoped variant behaves the same way: it stores the callback and immediately tells
     * it the delete failed.
     */
    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource source, @NonNull String groupId, BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteAll()");
        mDeleteCallback = callback;
        callback.onDeleteFailed(DataType.MEETING_RECORDING);
    }

    /**
     * Sends a single-recording delete request. The outcome arrives later through the receiver,
     * which reports to the stored mDeleteCallback once a LogDeleteCnf or LogDeletedInd broadcast
     * for the MeetingRecording folder comes in.
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource source, @NonNull String recordingId, BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteMeetingRecording(): recording ID: " + recordingId);
        mDeleteCallback = callback;

        FileLogUtils.d(TAG, "Delete(): , send intent to UCCAppHandler");
        //sending to the handler
        UCCAppHandler uccAppHandler = UCCAppHandler.getInstance();
        // The intent carries the caller's dataType and recordingId at default priority, with the
        // null first argument and the 0 and false values passed as they stand. No result is
        // returned here; it comes back only by broadcast.
        Intent intent = UCCAppServiceIntents.Interface.getDeleteLogReqIntent(null, Priority.DEFAULT,
                dataType, recordingId, 0, false);
        uccAppHandler.postQueue(intent);
    }

    /**
     * Posts one bulk delete request for every id in recordingIdList. The list must be non-null,
     * because its toString is called for logging before anything else, and markAsDelete is not
     * used.
     */
    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> recordingIdList, LogDataSource.BulkDeleteCallback callback, boolean markAsDelete) {
        FileLogUtils.d(TAG, "bulkDelete(): " + recordingIdList.toString());
        mBulkDeleteCallback = callback;

        FileLogUtils.d(TAG, "bulkDelete(): , send intent to UCCAppHandler");
        //sending to the handler
        UCCAppHandler uccAppHandler = UCCAppHandler.getInstance();
        // The intent uses DataType.MEETING_RECORDING whatever the dataType argument is. Succeeded
        // and failed ids come back later in a BulkLogDeletedInd broadcast.
        Intent intent = UCCAppServiceIntents.Interface.getBulkDeleteLogsReqIntent(null, Priority.DEFAULT,
                                                  DataType.MEETING_RECORDING, recordingIdList, 0, false);
        uccAppHandler.postQueue(intent);
    }

    /**
     * Marks one entry read by wrapping channelId in a one-element list and sending the same bulk
     * read-update request that bulkMarkAsRead uses, under the DOC_SHARE_BULK_UPDATE_READ subtype
     * as it stands. The UpdateCallback is never called, and no broadcast is registered for update
     * replies.
     */
    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String channelId, @NonNull BaseDataSource.DataSource logsDataSource, BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsRead()");

        List<String> updateStatusIds = new ArrayList<>();
        updateStatusIds.add(channelId);

        FileLogUtils.d(TAG, "markAsRead(): , send intent to UCCAppHandler");
        UCCAppHandler uccAppHandler = UCCAppHandler.getInstance();
        Intent intent = UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT,
                                TaskSubType.DOC_SHARE_BULK_UPDATE_READ, dataType, updateStatusIds, false);
        uccAppHandler.postQueue(intent);
    }

    /**
     * Sends the whole updateStatusList in one read-update intent. The source, callback and
     * isPriorityContact arguments are not used.
     */
    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> updateStatusList, @NonNull BaseDataSource.DataSource source, LogDataSource.BulkUpdateCallback callback, boolean isPriorityContact) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");

        FileLogUtils.d(TAG, "bulkMarkAsRead(): , send intent to UCCAppHandler");
        UCCAppHandler uccAppHandler = UCCAppHandler.getInstance();
        Intent intent = UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT,
                TaskSubType.DOC_SHARE_BULK_UPDATE_READ, dataType, updateStatusList, false);
        uccAppHandler.postQueue(intent);
    }

    /**
     * Counterpart of markAsRead with the unread subtype: groupId becomes the single id in the
     * request, and the callback is never called.
     */
    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String groupId, @NonNull BaseDataSource.DataSource logsDataSource, BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsUnread()");

        List<String> updateStatusIds = new ArrayList<>();
        updateStatusIds.add(groupId);

        FileLogUtils.d(TAG, "markAsUnread(): , send intent to UCCAppHandler");
        UCCAppHandler uccAppHandler = UCCAppHandler.getInstance();
        Intent intent = UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT,
                                      TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD, dataType, updateStatusIds, false);
        uccAppHandler.postQueue(intent);
    }

    /**
     * Counterpart of bulkMarkAsRead with the unread subtype, and it likewise ignores the callback
     * and the priority flag.
     */
    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> updateStatusList, @NonNull BaseDataSource.DataSource source, LogDataSource.BulkUpdateCallback callback, boolean isPriorityContact) {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");

        FileLogUtils.d(TAG, "bulkMarkAsUnread(): , send intent to UCCAppHandler");
        UCCAppHandler uccAppHandler = UCCAppHandler.getInstance();
        Intent intent = UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT,
                TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD, dataType, updateStatusList, false);
        uccAppHandler.postQueue(intent);
    }

    /**
     * Does nothing, so the callback is never invoked.
     */
    @Override
    public void getMeetingRecords(@NonNull Context context, @NonNull String meetingId, MeetingRecordingDataSource.GetMeetingRecordsCallback callback) {

    }

    /**
     * This source reports unread counts as 0.
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String channelId, boolean isPriorityContact) {
        return 0;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean isPriorityContact) {
        return 0;
    }

    /**
     * Inserts and upserts either return null or return without calling the callback.
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull MeetingRecording recording, @NonNull BaseDataSource.DataSource logsDataSource) {
        return null;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull MeetingRecording recording, @NonNull BaseDataSource.DataSource logsDataSource, BaseDataSource.InsertCallback callback) {

    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull MeetingRecording recording, @NonNull BaseDataSource.DataSource logsDataSource) {
        return null;
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull MeetingRecording recording, @NonNull BaseDataSource.DataSource logsDataSource, BaseDataSource.InsertCallback callback) {

    }

    /**
     * Marking as deleted, resetting and updating do nothing and never call their callbacks.
     */
    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback callback, boolean isPriorityContact) {

    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String groupId, BaseDataSource.DeleteCallback callback) {

    }

    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String conversationId, BaseDataSource.DeleteCallback callback) {

    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback callback) {

    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String updateStatusId, @NonNull String[] columnNamesArray, @NonNull String[] columnValuesArray, BaseDataSource.UpdateCallback callback) {

    }

    @Override
    public void update(@NonNull Context context, MeetingRecording conversation, BaseDataSource.UpdateCallback callback) {

    }

    /**
     * Returns null.
     */
    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long maxSyncDate) {
        return null;
    }

    /**
     * Inner, non-static class so it can read the outer singleton's callback fields. It is the only
     * path by which delete results reach callers.
     */
    private class UccBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored, since the switch below dispatches on the action
            // string.
            if(intent != null && intent.getAction() != null) {
                // Other log folders use the same actions, so only intents whose folder extra
                // equals MeetingRecording are handled, and a missing folder is skipped.
                String folder = intent.getStringExtra("extra_logs_folder");
                // A missing success extra counts as failure.
                boolean isSuccess = intent.getBooleanExtra("extra_was_request_successful", false);

                if(folder != null && folder.equals("MeetingRecording")) {
                    switch (intent.getAction()) {
                        // Confirmation that the single delete request was sent: success reports a
                        // count of 1 to mDeleteCallback, and failure calls onDeleteFailed. Because
                        // the LogDeletedInd case also reports success, one delete can reach
                        // onDeleteSuccess twice if both broadcasts arrive with success set.
                        case "com.valsaro.uccapp.android.ActionLogsLogDeleteCnf":
                            if(isSuccess) {
                                FileLogUtils.d(TAG, "onReceive(): Delete request sent to server");

                                if(mDeleteCallback != null) {
                                    mDeleteCallback.onDeleteSuccess(DataType.MEETING_RECORDING, 1);
                                }
                            } else {
                                FileLogUtils.d(TAG, "onReceive(): Failed to send delete request to server");
                                if(mDeleteCallback != null) {
                                    mDeleteCallback.onDeleteFailed(DataType.MEETING_RECORDING);
                                }
                            }
                            break;
                        // Indication that the log was deleted on the server. It is handled like
                        // the confirmation, with the count passed as 1.
                        case "com.valsaro.uccapp.android.ActionLogsLogDeletedInd":
                            if(isSuccess) {
                                if(null != mDeleteCallback) {
                                    mDeleteCallback.onDeleteSuccess(DataType.MEETING_RECORDING, 1);
                                }
                                FileLogUtils.d(TAG, "onReceive(): Log deleted from server");
                            } else {
                                FileLogUtils.d(TAG, "onReceive(): Failed to delete log from server");
                                if (mDeleteCallback != null) {
                                    mDeleteCallback.onDeleteFailed(DataType.MEETING_RECORDING);
                                }
                            }
                            break;
                        // Bulk confirmation: on success it only logs and leaves the per-id outcome
                        // to the BulkLogDeletedInd broadcast; on failure it reports a null id
                        // list, since no ids are known at this stage.
                        case "com.valsaro.uccapp.android.ActionLogsBulkLogDeleteCnf":
                            if (isSuccess) {
                                FileLogUtils.d(TAG, "onReceive(): Delete bulk request sent to server");
                            } else {
                                FileLogUtils.d(TAG, "onReceive(): Failed to send delete bulk request to server");
                                if(mBulkDeleteCallback != null) {
                                    mBulkDeleteCallback.onDeleteFailed(DataType.MEETING_RECORDING, null);
                                }
                            }
                            break;
                        // Bulk indication: on success both id lists are forwarded, succeeded
                        // first. For example, extras holding a and c as succeeded and b as failed
                        // give onDeleteSuccess with [a, c], then onDeleteFailed with [b], so one
                        // broadcast produces two calls.
                        case "com.valsaro.uccapp.android.ActionLogsBulkLogDeletedInd":
                            if (isSuccess) {
                                // Either list is null when its extra is absent, and it is then
                                // passed on to the callback as null.
                                ArrayList<String> successIds =
                                        intent.getStringArrayListExtra("extra_logs_log_id");
                                ArrayList<String> failedIds =
                                        intent.getStringArrayListExtra("extra_logs_failed_log_id");

                                // The null check is on mBulkDeleteCallback, which the calls below
                                // go to.
                                if(mBulkDeleteCallback != null) {
                                    mBulkDeleteCallback.onDeleteSuccess(DataType.MEETING_RECORDING, successIds);

                                    mBulkDeleteCallback.onDeleteFailed(DataType.MEETING_RECORDING, failedIds);
                                }

                                FileLogUtils.d(TAG, "onReceive(): bulk Log deleted from server");
                            } else {

                                FileLogUtils.d(TAG, "onReceive(): Failed to bulk delete log from server");
                                if(mBulkDeleteCallback != null) {
                                    // A failed bulk indication reports through the bulk-delete
                                    // callback with no ids.
                                    mBulkDeleteCallback.onDeleteFailed(DataType.MEETING_RECORDING, null);
                                }
                            }
                            break;
                    }
                }
            }
        }
    }
}
