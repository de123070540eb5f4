/*
 * Stands in for the server end of conversation operations, with each method a logged stub except
 * two. bulkDelete does not call the server directly: it builds a bulk-delete-logs request intent
 * and posts it to the app handler's queue. deltaFetch asks the sync manager's folder discovery
 * handler, when one exists, to run a message-log delta sync. None of the methods invokes the
 * callback it is given, so callers must learn of results through other paths. The single instance
 * holds no state apart from itself.
 */
package com.norlerel.ucc.data.source.remote;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

/**
 * Server side of conversations. Conversations are created on the server by their messages, so
 * insert does nothing here; deletes go to the background task queue (the bulk delete response
 * removes the local rows), and delta fetch runs the message-log delta sync.
 */
public class ConversationsRemoteDataSource {

    private static final String TAG = "ConversationsRemoteDataSource";

    /**
     * Created on the first getInstance call and kept for the life of the process; the private
     * constructor means no other instance can exist.
     */
    private static ConversationsRemoteDataSource sInstance = null;

    private ConversationsRemoteDataSource() {
    }

    public static ConversationsRemoteDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationsRemoteDataSource();
        }
        return sInstance;
    }

    /**
     * Only logs, so the entity is not sent and the callback is never called; a caller waiting on
     * it will not be notified.
     */
    public void insert(@NonNull Context context, @NonNull Conversation entity,
                       @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {
        FileLogUtils.d(TAG, "insert(): not sent to the server");
    }

    public void insertOrUpdate(@NonNull Context context, @NonNull Conversation entity,
                               @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {
        FileLogUtils.d(TAG, "insertOrUpdate(): not sent to the server");
    }

    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrls,
                           LogDataSource.BulkDeleteCallback callback, boolean isMarkAsDeleted) {
        FileLogUtils.d(TAG, "bulkDelete(): " + resourceUrls);
        // Neither the callback nor isMarkAsDeleted is passed into the request, and resourceUrls is
        // handed over as the same list, so changing it after this call may affect the queued
        // request.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getBulkDeleteLogsReqIntent(null,
                Priority.DEFAULT, dataType, resourceUrls, 0, false));
    }

    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType,
                           @NonNull LogDataSource.DeltaFetchCallback callback) {
        FileLogUtils.d(TAG, "deltaFetch()");
        // When no folder discovery handler has been set, the fetch is skipped without any notice,
        // and the callback is not called in either case.
        if (SyncManager.getInstance().getFolderDiscoveryHandler() != null) {
            SyncManager.getInstance().getFolderDiscoveryHandler().processMessageLogsDeltaSync(true);
        }
    }

    /**
     * Registration and unregistration only log, so an observer added here is never notified by
     * this class.
     */
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
    }

    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                       BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
    }
}
