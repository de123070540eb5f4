/*
 * Provides a remote attachment data source in which only deletion does real work. delete stores
 * the caller's DeleteCallback and queues a delete-log request intent on UCCAppHandler, and the
 * replies come back as local broadcasts. The inner receiver is registered through
 * registerDataObserver. It keeps only broadcasts for the "Attachment" folder and turns them into
 * onDeleteFailed or onDeleteSuccess calls on the stored callback, so it must be registered before
 * a delete for the reply to be seen. One lazily created instance holds both the receiver and the
 * callback, and every other BaseDataSource method does nothing or returns null or an empty list.
 */
package com.norlerel.ucc.data.source.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Remote data source for attachments; only deletion is forwarded to the service
 *
 */
public class AttachmentRemoteDataSource implements BaseDataSource<Attachment> {

    private static final String TAG = "AttachmentRemoteDataSource";
    /**
     * One receiver per singleton, so register and unregister act on the same object.
     */
    private final UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();
    private static AttachmentRemoteDataSource sInstance;
    /**
     * Callback from the latest delete call; a later delete replaces it, so replies to earlier
     * requests reach the newer caller.
     */
    private BaseDataSource.DeleteCallback mDeleteCallback;
    private AttachmentRemoteDataSource() {

    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static AttachmentRemoteDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new AttachmentRemoteDataSource();
        }
        return sInstance;
    }


    /**
     * To register observer
     * @param context - context
     * @param datType - datatype
     * @param callback - DataObserverCallback instance
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType datType, DataObserverCallback callback) {
        FileLogUtils.d(TAG,"registerDataObserver()");
        // The context, data type and callback arguments go unused; the receiver listens for the
        // delete-confirmation and deleted-indication actions on the application's
        // LocalBroadcastManager.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeleteCnf");
        mFilter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeletedInd");
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, mFilter);

    }

    /**
     * To unregister data observer
     * @param context - context
     * @param datType - datatype
     * @param callback - DataObserverCallback instance
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType datType, DataObserverCallback callback) {
        FileLogUtils.d(TAG,"unregisterDataObserver()");
        // Unregister receiver
        try {
            // Any exception from unregistering is logged and not passed to the caller.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
            FileLogUtils.e(TAG,"unregisterDataObserver(): " + e);
        }
    }

    /**
     * Broadcast receiver to listen for delete responses from service
     */
    private class UccBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action are ignored.
            if(intent != null && intent.getAction() != null) {
                String logFolder = intent.getStringExtra("extra_logs_folder");
                // A missing success extra reads as false and is handled as a failure.
                boolean wasSent = intent.getBooleanExtra("extra_was_request_successful", false);
                // Replies naming any other folder, or none, are ignored.
                if(logFolder != null && logFolder.equals("Attachment")) {
                    FileLogUtils.d(TAG, "onReceive(): action: " + intent.getAction());
                    switch (intent.getAction()) {
                        case "com.valsaro.uccapp.android.ActionLogsLogDeleteCnf":
                            // A successful confirmation is only logged; success reaches the
                            // callback through the deleted indication, and only a failed
                            // confirmation is reported here.
                            if(wasSent) {
                                FileLogUtils.d(TAG,"onReceive(): Delete request sent to server");
                            } else {
                                FileLogUtils.d(TAG,"onReceive(): Failed to send delete request to server");
                                if(mDeleteCallback != null) {
                                    mDeleteCallback.onDeleteFailed(DataType.ATTACHMENT);
                                }
                            }
                            break;
                        case "com.valsaro.uccapp.android.ActionLogsLogDeletedInd":
                            if(wasSent) {
                                // Delete callback notify
                                if (mDeleteCallback != null) {
                                    // Success is always reported with a count of 1.
                                    mDeleteCallback.onDeleteSuccess(DataType.ATTACHMENT, 1);
                                }
                                FileLogUtils.d(TAG,"onReceive(): Log deleted from server");
                            }
                            else
                            {
                                FileLogUtils.d(TAG,"onReceive(): Failed to delete log from server");
                                // Delete callback notify
                                if (mDeleteCallback != null) {
                                    mDeleteCallback.onDeleteFailed(DataType.ATTACHMENT);
                                }
                            }
                            break;
                    }

                }
            }
        }

    }

    /**
     * Delete single attachment from remote server
     * @param context - context
     * @param datType - datatype
     * @param dataSource - remote or local data source
     * @param resourceUrl - resource url of attachment
     * @param callback - delete callback
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType datType, @NonNull DataSource dataSource,
                       @NonNull String resourceUrl, DeleteCallback callback) {
        FileLogUtils.d(TAG, "Delete(): " + resourceUrl);
        // A null or empty URL returns before the callback is stored or any request is queued, so
        // the callback is never called.
        if (TextUtils.isEmpty(resourceUrl)) {
            FileLogUtils.d(TAG, "Delete(): resource url empty!");
            return;
        }
        // Stored before queuing so the receiver can reach it when the reply arrives.
        mDeleteCallback = callback;
        // Send delete request to the UCCAppService via UCCAppHandler
        FileLogUtils.d(TAG, "Delete(): , send intent to UCCAppHandler");

        // Context and dataSource are not forwarded; the data type and resource URL go into the
        // request intent with default priority.
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getDeleteLogReqIntent(null, Priority.DEFAULT, datType, resourceUrl, 0, false));

    }


    /**
     * Does nothing, and the callback is never called.
     */
    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, DeleteCallback callback) {

    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType datType, Long id) {
        // No remote lookup; always null.
        return null;
    }

    /**
     * The callback is never invoked, so a caller waiting on it gets no result.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType datType, long id, boolean countAsUnread, @NonNull GetCallback<Attachment> callback) {

    }

    /**
     * The callback is never invoked, so a caller waiting on it gets no result.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType datType, @NonNull String[] keys, @NonNull String[] values, boolean countAsUnread, @NonNull LoadCallback<Attachment> callback) {

    }

    /**
     * Not supported remotely
     * @return empty list
     */
    @Override
    public List<Attachment> getAll(@NonNull Context context, @NonNull DataType datType, boolean countAsUnread) {

        // A new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType datType, boolean countAsUnread, @NonNull LoadCallback<Attachment> callback) {

    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType datType,String channelId) {

        // Always an empty list; channel ids are not looked up remotely.
        return new ArrayList<>();
    }

    @Override
    public Attachment get(@NonNull Context context, @NonNull DataType datType, long id, boolean countAsUnread) {

        // Always null.
        return null;
    }

    @Override
    public Attachment get(@NonNull Context context, @NonNull DataType datType, String resourceUrl, boolean countAsUnread) {

        // Always null.
        return null;
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull Attachment object, @NonNull DataSource dataSource) {

        // No remote insert; always null.
        return null;
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Attachment object, @NonNull DataSource dataSource) {

        // No remote insert or update; always null.
        return null;
    }

    /**
     * No-op; the InsertCallback is never called.
     */
    @Override
    public void insert(@NonNull Context context, @NonNull Attachment object, @NonNull DataSource dataSource, InsertCallback callback) {

    }

    /**
     * No-op; the InsertCallback is never called.
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Attachment object, @NonNull DataSource dataSource, InsertCallback callback) {

    }

    /**
     * No-op; the UpdateCallback is never called.
     */
    @Override
    public void update(@NonNull Context context, Attachment object, UpdateCallback callback) {

    }

    /**
     * No-op; the UpdateCallback is never called.
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String columnName, @NonNull String[] originalValues, @NonNull String[] updatedValues, UpdateCallback callback) {

    }
}
