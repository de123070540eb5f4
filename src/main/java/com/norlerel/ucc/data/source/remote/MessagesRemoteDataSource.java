/*
 * Routes message-log operations to background work and reports delete results back to the caller.
 * Delete, bulk delete, mark read/unread and bulk read/unread each build a request intent and post
 * it to the UCCAppHandler queue. Delta fetch is handed to the SyncManager folder-discovery
 * handler. The remaining reads and writes return an empty list, null or zero, or do nothing.
 * Delete outcomes arrive later as local broadcasts, which the inner receiver turns into calls on
 * the callback saved by the last delete(). The receiver sees those broadcasts only between
 * registerDataObserver and unregisterDataObserver.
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
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.MessageDataSource;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages remote data source
 *
 *
 */
public class MessagesRemoteDataSource implements MessageDataSource
{
    /**
     * Log tag passed to every FileLogUtils call in this class, including the ones made from the
     * inner receiver.
     */
    private static final String TAG = "MessagesRemoteDataSource";

    /**
     * Lazily created shared instance; getInstance returns it.
     */
    private static MessagesRemoteDataSource sInstance = null;

    /**
     * One receiver object for the instance's lifetime, so unregisterDataObserver removes the same
     * object that registerDataObserver added.
     */
    private final UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();

    /**
     * Callback from the latest delete() call, read by the receiver when a delete broadcast
     * arrives. Each delete() replaces it and bulkDelete() clears it, so at most one pending single
     * delete gets results reported.
     */
    private BaseDataSource.DeleteCallback mDeleteCallback;

    /**
     * Private so that instances come only from getInstance.
     */
    private MessagesRemoteDataSource()
    {
        // block construction
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MessagesRemoteDataSource getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new MessagesRemoteDataSource();
        }

        return sInstance;
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean isLogin,
                          @NonNull BaseDataSource.LoadCallback<Message> callback)
    {
    }

    @Override
    public List<Message> getAll(@NonNull Context context, @NonNull DataType dataType, boolean isLogin)
    {
        // Returns a new empty list rather than null, so callers can iterate the result without a
        // null check.
        return new ArrayList<>();
    }

    @Override
    public List<Message> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columns,
                             @NonNull String[] selection, boolean unreadOnly)
    {
        return new ArrayList<>();
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] selection,
                       @NonNull String[] selectionArgs, boolean onFromOnline,
                       @NonNull BaseDataSource.LoadCallback<Message> callback) {}

    @Override
    public Message get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isLogin)
    {
        // Returns null, so callers must handle a missing message.
        return null;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isLogin,
                    @NonNull BaseDataSource.GetCallback callback)
    {
    }

    @Override
    public Message get(@NonNull Context context, @NonNull DataType dataType, String resourceUrl, boolean isLogin)
    {
        return null;
    }

    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType,
                           @NonNull BaseDataSource.LoadCallback<Message> callback, boolean isLogin)
    {
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String metaId)
    {
        return new ArrayList<>();
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, String metaId,
                          @NonNull BaseDataSource.LoadCallback callback)
    {
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> selectionIds)
    {
        return new ArrayList<>();
    }

    @Override
    public void insert(@NonNull Context context, @NonNull Message entity, @NonNull BaseDataSource.DataSource dataSource,
                       BaseDataSource.InsertCallback callback)
    {
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull Message entity, @NonNull BaseDataSource.DataSource dataSource)
    {
        return null;
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Message entity,
                               @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback)
    {
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Message entity,
                              @NonNull BaseDataSource.DataSource dataSource)
    {
        return null;
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> selectionIds,
                                           boolean isDeleteOnly)
    {
        return new ArrayList<>();
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType,
                                                  boolean isLogin)
    {
        return new ArrayList<>();
    }

    @Override
    public List<String> getIdsByThreadId(@NonNull Context context, @NonNull DataType dataType, String threadId,
                                         boolean isLastPage, boolean isOrderByASC)
    {
        return new ArrayList<>();
    }

    @Override
    public List<String> getResourceUrlListByThreadId(@NonNull Context context, @NonNull DataType dataType, String threadId)
    {
        return new ArrayList<>();
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl,
                       @NonNull String[] selectionArgs, @NonNull String[] selection, BaseDataSource.UpdateCallback callback)
    {
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] selectionArgs,
                       @NonNull String[] selection, @NonNull String[] selectionId, @NonNull String[] selectionIdValues,
                       BaseDataSource.UpdateCallback callback)
    {
    }

    @Override
    public void update(@NonNull Context context, Message entity, BaseDataSource.UpdateCallback callback)
    {
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String threadId,
                               boolean isDeleted)
    {
        // Returns 0 whatever the thread or deleted flag.
        return 0;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean isDeleted)
    {
        return 0;
    }

    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource,
                           BaseDataSource.DeleteCallback callback, boolean isMarkAsDeleted)
    {
    }

    /**
     * Starts a single-message server delete; the result comes back through UccBroadcastReceiver,
     * not from this call.
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource,
                        @NonNull String resourceUrl, BaseDataSource.DeleteCallback callback)
    {
        // Saved before the request is queued, so the callback is already in place when the delete
        // broadcasts are received.
        mDeleteCallback = callback;
        // The request is tagged DataType.MESSAGE whatever dataType was passed, matching the type
        // the receiver reports back.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDeleteLogReqIntent(null,
                Priority.DEFAULT, DataType.MESSAGE, resourceUrl, 0, false));
    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrls,
                            LogDataSource.BulkDeleteCallback callback, boolean isMarkAsDeleted)
    {
        // Logs the whole URL list through its toString(), one entry per URL.
        FileLogUtils.d(TAG, "bulkDelete(): " + resourceUrls.toString());
        // Clears the single-delete callback so that delete broadcasts caused by this bulk request
        // do not fire the callback left by an earlier delete().
        mDeleteCallback = null;

        // One intent carries the whole list, so the handler gets a single queued request for the
        // bulk delete.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getBulkDeleteLogsReqIntent(null,
                Priority.DEFAULT, DataType.MESSAGE, resourceUrls, 0, false));
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl,
                                    BaseDataSource.DeleteCallback callback)
    {
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrls,
                                        BaseDataSource.DeleteCallback callback)
    {
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrls,
                                  LogDataSource.BulkDeleteCallback callback)
    {
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType,
                                 BaseDataSource.DeleteCallback callback, boolean isLogin)
    {
    }

    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl,
                              BaseDataSource.DeleteCallback callback)
    {
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback callback)
    {
    }

    /**
     * Starts listening for delete results. Without this, the callback saved by delete() is never
     * invoked.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback callback)
    {
        FileLogUtils.d(TAG, "registerDataObserver()");

        // Config intent receiver
        IntentFilter intentFilter = new IntentFilter();
        // The receiver treats this action as the outcome of sending the delete request.
        intentFilter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeleteCnf");
        // The receiver treats this action as the final outcome of the server delete.
        intentFilter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeletedInd");

        // Uses the application instance rather than the passed context, so unregisterDataObserver
        // reaches the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                       BaseDataSource.DataObserverCallback callback)
    {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        try
        {
            // Any exception from unregistering is logged and swallowed, so teardown carries on.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
        } catch (Exception e)
        {
            FileLogUtils.e(TAG, "unregisterDataObserver(): " + e);
        }
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long messageId)
    {
        return null;
    }

    /**
     * Starts a delta sync of message logs; nothing here invokes the callback.
     */
    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType,
                           @NonNull LogDataSource.DeltaFetchCallback callback)
    {
        FileLogUtils.d(TAG, "deltaFetch()");

        FileLogUtils.d(TAG, "deltaFetch(): , send intent to UCCAppHandler");
        // If the folder-discovery handler is not set, the call does nothing.
        if(SyncManager.getInstance().getFolderDiscoveryHandler() != null)
        {
            SyncManager.getInstance().getFolderDiscoveryHandler().processMessageLogsDeltaSync(true);
        }
    }

    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl,
                           @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.UpdateCallback callback)
    {
        FileLogUtils.d(TAG, "markAsRead(): resource URL: " + resourceUrl);

        FileLogUtils.d(TAG, "markAsRead(): , send intent to UCCAppHandler");
        // Unlike delete, this forwards the caller's dataType into the request intent.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getMarkAsReadReqIntent(null,
                    Priority.DEFAULT, dataType, resourceUrl, false));
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrls,
                               @NonNull BaseDataSource.DataSource dataSource, LogDataSource.BulkUpdateCallback callback,
                               boolean isUpdateAll)
    {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");

        FileLogUtils.d(TAG, "bulkMarkAsRead(): , send intent to UCCAppHandler");
        // Uses the same bulk-update builder as bulkMarkAsUnread; only the TaskSubType selects
        // "read" versus "unread".
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null,
                Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_READ, dataType, resourceUrls, false));
    }

    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl,
                             @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.UpdateCallback callback)
    {
        FileLogUtils.d(TAG, "markAsUnread(): resource URL: " + resourceUrl);

        FileLogUtils.d(TAG, "markAsUnread(): , send intent to UCCAppHandler");
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getMarkAsUnreadReqIntent(null,
                        Priority.DEFAULT, dataType, resourceUrl, false));
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrls,
                                 @NonNull BaseDataSource.DataSource dataSource, LogDataSource.BulkUpdateCallback callback,
                                 boolean onlyLastPageData)
    {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");

        FileLogUtils.d(TAG, "bulkMarkAsUnread(): , send intent to UCCAppHandler");
        // Same request as bulkMarkAsRead except for the UNREAD sub-type.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null,
                Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD, dataType, resourceUrls, false));
    }

    /**
     * An inner, non-static class, so it can read the outer instance's mDeleteCallback.
     */
    private class UccBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Extras should contain log folder
            if (intent != null && intent.getAction() != null)
            {
                // If the extra is absent, the folder is null and the broadcast is ignored below.
                String extraLogsFolder = intent.getStringExtra("extra_logs_folder");
                // Defaults to false, so a broadcast without this extra is handled as a failure.
                boolean isRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful",
                        false);

                // The delete actions are matched only when they carry the "Messages" folder;
                // broadcasts for any other folder fall through untouched.
                if (extraLogsFolder != null && extraLogsFolder.equals("Messages"))
                {
                    FileLogUtils.d(TAG, "onReceive(): action: " + intent.getAction());

                    switch (intent.getAction())
                    {
                        // Final delete result: success reports one deleted message, failure
                        // reports onDeleteFailed, each only when a callback is stored.
                        case "com.valsaro.uccapp.android.ActionLogsLogDeletedInd":

                            if (isRequestSuccessful)
                            {
                                if(mDeleteCallback != null)
                                {
                                    // Each broadcast reports a count of 1. After bulkDelete the
                                    // callback is null, so a bulk delete of three URLs reports
                                    // nothing through it.
                                    mDeleteCallback.onDeleteSuccess(DataType.MESSAGE, 1);
                                }
                                FileLogUtils.d(TAG, "onReceive(): Log deleted from server");
                            }
                            else
                            {
                                FileLogUtils.d(TAG, "onReceive(): Failed to delete log from server");
                                if(mDeleteCallback != null)
                                {
                                    mDeleteCallback.onDeleteFailed(DataType.MESSAGE);
                                }
                            }
                            break;
                        // Request-sent result: success is only logged and the callback waits for
                        // the final result, while failure is reported to the callback right away.
                        case "com.valsaro.uccapp.android.ActionLogsLogDeleteCnf":

                            if (isRequestSuccessful)
                            {
                                FileLogUtils.d(TAG, "onReceive(): Delete request sent to server");
                            }
                            else
                            {
                                FileLogUtils.d(TAG, "onReceive(): Failed to send delete request to server");
                                if(mDeleteCallback != null)
                                {
                                    mDeleteCallback.onDeleteFailed(DataType.MESSAGE);
                                }
                            }
                            break;
                    }
                }
            }
        }
    }
}
