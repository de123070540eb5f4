/*
 * Queues a bulk delete request for each of six data types that has entries reported as deleted:
 * call logs, messages, voicemails, greetings, meeting logs and meeting recordings, in that order.
 * For each type it asks DataManager for the resource URLs of those entries. When that list is
 * non-empty, it posts one request intent carrying the whole list to UCCAppHandler's queue. The
 * task only enqueues; the deletes are done by whatever handles those intents, and call() returns
 * true once all six types are checked.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

public class InitialBulkDeleteLogsTask extends PriorityCallable<Boolean> {

    private final Context mContext;
    private static final String TAG = "InitialBulkDeleteLogsTask";

    /**
     * Filed as a NETWORK_RESULT task with subtype BULK_DELETE_INITIAL; it needs nothing beyond the
     * context.
     */
    public InitialBulkDeleteLogsTask(@NonNull Context context, @NonNull String id, @NonNull Priority priority) {
        super(id, TaskType.NETWORK_RESULT, TaskSubType.BULK_DELETE_INITIAL, priority);
        mContext = context;
    }

    /**
     * Takes nothing from the intent; both branches only log and leave the task unchanged, so a
     * null intent is accepted.
     */
    public void extractDataFromIntent(Intent intent) {
        if (null != intent) {
            FileLogUtils.e(TAG, "extractIntentData(): no intent data");
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }

    }

    @Override
    public Boolean call() throws Exception {
        FileLogUtils.d(TAG, "call(): " + this.toString());
        // Set before the queries; the six blocks below share one pattern and differ only in data
        // type and log text.
        setRunning(true);
        List<String> deletedUrlList;
        deletedUrlList = DataManager.getInstance().getDeletedResourceUrlList(mContext, DataType.CALL_LOG, false);
        // A null or empty list skips the request, so no empty delete is ever posted.
        if (deletedUrlList != null && deletedUrlList.size() > 0) {
            FileLogUtils.d(TAG, "call(): Deleted call log entries: " + deletedUrlList.size());
            FileLogUtils.d(TAG, "call(): , send intent to UCCAppHandler");
            // All URLs for the type go into a single intent; the list is not split, whatever its
            // length.
            Intent deleteCallLogReqIntent = UCCAppServiceIntents.Interface.
                    getBulkDeleteLogsReqIntent(null, Priority.DEFAULT, DataType.CALL_LOG, deletedUrlList, 0, false);
            UCCAppHandler.getInstance().postQueue(deleteCallLogReqIntent);

        }

        // Reuses the same variable; each query result replaces the previous list.
        deletedUrlList = DataManager.getInstance().getDeletedResourceUrlList(mContext, DataType.MESSAGE, false);
        if (deletedUrlList != null && deletedUrlList.size() > 0) {
            FileLogUtils.d(TAG, "call(): Deleted messages entries: " + deletedUrlList.size());
            FileLogUtils.d(TAG, "call(): , send intent to UCCAppHandler");
            Intent deleteCallLogReqIntent = UCCAppServiceIntents.Interface.
                    getBulkDeleteLogsReqIntent(null, Priority.DEFAULT, DataType.MESSAGE, deletedUrlList, 0, false);
            UCCAppHandler.getInstance().postQueue(deleteCallLogReqIntent);

        }

        // Voicemails follow the same check-then-post pattern as call logs and messages.
        deletedUrlList = DataManager.getInstance().getDeletedResourceUrlList(mContext, DataType.VOICEMAIL, false);
        if (deletedUrlList != null && deletedUrlList.size() > 0) {
            FileLogUtils.d(TAG, "call(): Deleted voice mail entries: " + deletedUrlList.size());
            FileLogUtils.d(TAG, "call(): , send intent to UCCAppHandler");
            Intent deleteCallLogReqIntent = UCCAppServiceIntents.Interface.
                    getBulkDeleteLogsReqIntent(null, Priority.DEFAULT, DataType.VOICEMAIL, deletedUrlList, 0, false);
            UCCAppHandler.getInstance().postQueue(deleteCallLogReqIntent);

        }

        deletedUrlList = DataManager.getInstance().getDeletedResourceUrlList(mContext, DataType.GREETING, false);
        if (deletedUrlList != null && deletedUrlList.size() > 0) {
            FileLogUtils.d(TAG, "call(): Deleted greeting entries: " + deletedUrlList.size());
            FileLogUtils.d(TAG, "call(): , send intent to UCCAppHandler");
            Intent deleteCallLogReqIntent = UCCAppServiceIntents.Interface.
                    getBulkDeleteLogsReqIntent(null, Priority.DEFAULT, DataType.GREETING, deletedUrlList, 0, false);
            UCCAppHandler.getInstance().postQueue(deleteCallLogReqIntent);

        }

        // No step catches exceptions, so a failing DataManager call throws out of call() and skips
        // every type after it.
        deletedUrlList = DataManager.getInstance().getDeletedResourceUrlList(mContext, DataType.MEETING_LOG, false);
        if (deletedUrlList != null && deletedUrlList.size() > 0) {
            FileLogUtils.d(TAG, "call(): Deleted meeting log entries: " + deletedUrlList.size());
            FileLogUtils.d(TAG, "call(): , send intent to UCCAppHandler");
            Intent deleteCallLogReqIntent = UCCAppServiceIntents.Interface.
                    getBulkDeleteLogsReqIntent(null, Priority.DEFAULT, DataType.MEETING_LOG, deletedUrlList, 0, false);
            UCCAppHandler.getInstance().postQueue(deleteCallLogReqIntent);

        }

        // Meeting recordings are the last type checked.
        deletedUrlList = DataManager.getInstance().getDeletedResourceUrlList(mContext, DataType.MEETING_RECORDING, false);
        if (deletedUrlList != null && deletedUrlList.size() > 0) {
            FileLogUtils.d(TAG, "call(): Deleted meeting recording entries: " + deletedUrlList.size());
            FileLogUtils.d(TAG, "call(): , send intent to UCCAppHandler");
            Intent deleteCallLogReqIntent = UCCAppServiceIntents.Interface.
                    getBulkDeleteLogsReqIntent(null, Priority.DEFAULT, DataType.MEETING_RECORDING, deletedUrlList, 0, false);
            UCCAppHandler.getInstance().postQueue(deleteCallLogReqIntent);

        }
        // Returns true whether or not any request was posted.
        return true;
    }

    @Override
    public void onCancelled() {
        // Logs the id before the base class handles cancellation.
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        super.onCancelled();
    }

    /**
     * Reads the maximum bulk delete size from the messaging section of the device config, and
     * falls back to 100 when no config object is loaded.
     */
    private int getBulkDeleteLimit() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null) {
            return deviceConfigObject.getMessaging().getmaxBulkDeleteFile();
        } else {
            return 100;
        }

    }

    @Override
    public String toString() {
        // There are no fields to print, so call() logs only the class name.
        return "InitialBulkDeleteLogsTask{}";
    }
}
