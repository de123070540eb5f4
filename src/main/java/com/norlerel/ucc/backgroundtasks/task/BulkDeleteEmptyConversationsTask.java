/*
 * Background task that looks up the IDs of conversations with no messages in the local message
 * store and hands them to the data manager for one bulk deletion. call marks the task running,
 * queries the local data source, and starts the deletion only when the list is non-empty.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

public class BulkDeleteEmptyConversationsTask extends PriorityCallable<Boolean> {

    private static final String TAG = "BulkDeleteEmptyConversationsTask";

    // context
    private final Context mContext;


    /**
     * Registered as a NETWORK_RESULT task with sub type BULK_DELETE_EMPTY_MESSAGE_THREADS. The
     * context is kept for the data source and data manager calls.
     */
    public BulkDeleteEmptyConversationsTask(@NonNull Context context, @NonNull String id,
                                            @NonNull Priority priority) {

        super(id, TaskType.NETWORK_RESULT, TaskSubType.BULK_DELETE_EMPTY_MESSAGE_THREADS, priority);
        mContext = context;
    }


    /**
     * Reads no extras; it only logs an error line, both when the intent is present and when it is
     * null.
     */
    public void extractDataFromIntent(Intent intent) {

        if(intent != null) {
            FileLogUtils.e(TAG, "extractIntentData(): no intent data");
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }
    }


    @Override
    public Boolean call() throws Exception {

        FileLogUtils.d(TAG, "call(): " + this.toString());

        setRunning(true);

        MessagesLocalDataSource messagesLocalDataSource = MessagesLocalDataSource.getInstance();

        // get IDs of empty conversations
        List<String> messageIds = (List<String>) messagesLocalDataSource.getEmptyConversationIds(mContext, DataType.MESSAGE);

        // A null or empty list skips the delete. call returns true either way, so its result does
        // not show whether anything was deleted.
        if (messageIds != null && messageIds.size() > 0) {

            FileLogUtils.d(TAG, "call(): Deleted conversation entries: " + messageIds.size());

            // bulk delete the empty conversations via DataManager

            FileLogUtils.d(TAG, "call(): , send intent to UCCAppHandler");
            // The IDs fetched for DataType.MESSAGE are passed on as conversation IDs under
            // DataType.CONVERSATION.
            DataManager.getInstance().bulkDelete(mContext, DataType.CONVERSATION, messageIds, null, false);

        }

        return true;
    }


    @Override
    public void onCancelled() {
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        super.onCancelled();
    }


    @Override
    public String toString() {
        return "BulkDeleteEmptyConversationsTask{" +
                "}";
    }

}
