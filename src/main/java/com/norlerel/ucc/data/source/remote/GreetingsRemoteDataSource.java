/*
 * Sends greeting uploads, plus log delete, bulk delete and read-state requests, to the server,
 * then turns the local broadcasts that come back into callback calls. Uploads go to SDKManager's
 * main queue; delete and read-state requests are posted as intents to UCCAppHandler, and no call
 * waits for an answer. The one shared instance keeps the latest insert, delete and bulk delete
 * callbacks in fields, and its receiver reads them when a confirmation or indication broadcast
 * arrives. registerDataObserver must have run before those broadcasts come, or their results are
 * not delivered. Lookup and local-only methods return null, zero or an empty list.
 */
package com.norlerel.ucc.data.source.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.backgroundtasks.task.TaskSubType;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Class that manages sending requests to the server, using BroadcastReceivers to receive the responses
 */
public class GreetingsRemoteDataSource implements LogDataSource<Greeting> {

    private static final String TAG = "GreetingsRemoteDataSource";

    /**
     * Created on the first getInstance call and reused after that, so every caller shares the same
     * callback fields and receiver.
     */
    private static GreetingsRemoteDataSource sInstance;

    /**
     * Each holds only the callback from the latest matching request. A new insert or delete
     * replaces it, so results for an earlier request still pending go to the newer callback.
     */
    private BaseDataSource.InsertCallback mInsertCallback;
    private BaseDataSource.DeleteCallback mDeleteCallback;
    /**
     * Holds the callback from the most recent bulkDelete call. It is replaced in the same way as
     * the insert callback.
     */
    private LogDataSource.BulkDeleteCallback mBulkDeleteCallback;

    /**
     * One receiver object for the whole instance, so the same object passed to registerReceiver
     * can later be passed to unregisterReceiver.
     */
    private final UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();

    public static GreetingsRemoteDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new GreetingsRemoteDataSource();
        }
        return sInstance;
    }

    //Private constructor for singleton pattern
    private GreetingsRemoteDataSource() {
    }

    /**
     * Turns local broadcasts about greeting upload, delete and bulk delete results into calls on
     * the stored insert, delete and bulk delete callbacks.
     */
    private class UccBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context applicationCtx, Intent intent) {
            // Broadcasts without an action cannot match any case below and are dropped before any
            // extra is read.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            String dir = intent.getStringExtra("extra_logs_folder");
            // A missing success extra counts as a failure, because the default is false.
            boolean result = intent.getBooleanExtra("extra_was_request_successful", false);

            // The same actions can carry results for other log folders. Broadcasts whose folder
            // extra is missing or is not "VMGreeting" are ignored, so those results never reach
            // the greeting callbacks.
            if (!"VMGreeting".equals(dir)) {
                return;
            }

            FileLogUtils.d(TAG, "onReceive(): action: " + intent.getAction());
            switch (intent.getAction()) {
                // Single delete confirmation: success only means the request was sent, so nothing
                // is reported yet and the deleted indication gives the outcome. A send failure
                // ends the delete at once.
                case "com.valsaro.uccapp.android.ActionLogsLogDeleteCnf":
                    if (result) {
                        FileLogUtils.d(TAG, "onReceive(): Delete request sent to server");
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to send delete request to server");
                        if (mDeleteCallback != null) {
                            mDeleteCallback.onDeleteFailed(DataType.GREETING);
                        }
                    }
                    break;
                // Single delete indication, the final outcome of delete(). Success always reports
                // a count of 1, since each request names one remote URI.
                case "com.valsaro.uccapp.android.ActionLogsLogDeletedInd":
                    if (result) {
                        if (mDeleteCallback != null) {
                            mDeleteCallback.onDeleteSuccess(DataType.GREETING, 1);
                        }
                        FileLogUtils.d(TAG, "onReceive(): Log deleted from server");
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to delete log from server");
                        if (mDeleteCallback != null) {
                            mDeleteCallback.onDeleteFailed(DataType.GREETING);
                        }
                    }
                    break;
                // Bulk confirmation: as with single deletes, only a failure to send is reported.
                // It passes a null id list because no per-id result exists yet.
                case "com.valsaro.uccapp.android.ActionLogsBulkLogDeleteCnf":
                    if (result) {
                        FileLogUtils.d(TAG, "onReceive(): Delete bulk request sent to server");
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to send delete bulk request to server");
                        if (mBulkDeleteCallback != null) {
                            mBulkDeleteCallback.onDeleteFailed(DataType.GREETING, null);
                        }
                    }
                    break;
                // Bulk indication: on success the callback gets two calls, first with the ids the
                // server deleted, then with the ids it failed to delete, both read from the
                // broadcast. Either list may be missing from the intent.
                case "com.valsaro.uccapp.android.ActionLogsBulkLogDeletedInd":
                    if (result) {
                        if (mBulkDeleteCallback != null) {
                            mBulkDeleteCallback.onDeleteSuccess(DataType.GREETING,
                                    intent.getStringArrayListExtra("extra_logs_log_id"));
                            mBulkDeleteCallback.onDeleteFailed(DataType.GREETING,
                                    intent.getStringArrayListExtra("extra_logs_failed_log_id"));
                        }
                        FileLogUtils.d(TAG, "onReceive(): bulk Log deleted from server");
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to bulk delete log from server");
                        if (mBulkDeleteCallback != null) {
                            // Failure of the whole bulk request gives no id list, so null is
                            // passed, as for the confirmation failure above.
                            mBulkDeleteCallback.onDeleteFailed(DataType.GREETING, null);
                        }
                    }
                    break;
                // The confirmation only means the upload request reached the server. On success,
                // nothing is reported and the caller waits for the uploaded indication, which
                // carries the remote URI. A failure ends the upload at once.
                case "com.valsaro.uccapp.android.ActionLogsUploadVMGreetingCnf":
                    if (result) {
                        FileLogUtils.d(TAG, "onReceive(): Upload request sent to server");
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to send upload request to server");
                        if (mInsertCallback != null) {
                            mInsertCallback.onInsertFailed(DataType.GREETING);
                        }
                    }
                    break;
                case "com.valsaro.uccapp.android.ActionVMGreetingUploadedInd":
                    // Read before the result is checked. Only the success path uses it, as the
                    // remote URI handed to onInsertSuccess with REMOTE as the source.
                    String remoteUri = intent.getStringExtra("extra_remote_uri");
                    if (result) {
                        FileLogUtils.i(TAG, "onReceive(): Greeting uploaded");
                        if (mInsertCallback != null) {
                            mInsertCallback.onInsertSuccess(DataType.GREETING, BaseDataSource.DataSource.REMOTE, remoteUri);
                        }
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to upload greeting");
                        if (mInsertCallback != null) {
                            mInsertCallback.onInsertFailed(DataType.GREETING);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Synchronous insert gives no result here and returns null. Uploads only go through the
     * callback form.
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull Greeting data, @NonNull BaseDataSource.DataSource origin) {
        return null;
    }

    /**
     * Uploads the greeting, as insertOrUpdate does.
     */
    @Override
    public void insert(@NonNull Context context, @NonNull Greeting data, @NonNull BaseDataSource.DataSource origin, BaseDataSource.InsertCallback insertCallback) {
        insertOrUpdate(context, data, origin, insertCallback);
    }

    /**
     * Registers Intent receivers for uploading and deleting greetings on the server
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback dataObserverCallback) {
        // These six actions are the only ones the receiver's switch handles, so an action added
        // here also needs a case there.
        final IntentFilter filter = new IntentFilter();

        filter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeleteCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeletedInd");
        filter.addAction("com.valsaro.uccapp.android.ActionLogsUploadVMGreetingCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionVMGreetingUploadedInd");
        filter.addAction("com.valsaro.uccapp.android.ActionLogsBulkLogDeleteCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionLogsBulkLogDeletedInd");
        // Registration uses the application-wide LocalBroadcastManager rather than the passed
        // context, so the receiver lives until unregisterDataObserver.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .registerReceiver(mReceiver, filter);
    }

    /**
     * Unregisters Intent receivers for uploading and deleting greetings on the server
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback dataObserverCallback) {
        // Unregistering a receiver that was never registered is caught and only logged, so the
        // call does not throw.
        try {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .unregisterReceiver(mReceiver);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "unregisterDataObserver(): " + e);
        }
    }

    /**
     * The single-item lookups below return null and the asynchronous ones never call their
     * callbacks.
     */
    @Override
    public Greeting get(@NonNull Context context, @NonNull DataType dataType, long id, boolean includeDeleted) {
        return null;
    }

    @Override
    public Greeting get(@NonNull Context context, @NonNull DataType dataType, String remoteUri, boolean includeDeleted) {
        return null;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean includeDeleted, @NonNull BaseDataSource.GetCallback getCallback) {

    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean includeDeleted, @NonNull BaseDataSource.LoadCallback loadCallback) {

    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columns, @NonNull String[] values, boolean includeDeleted, @NonNull BaseDataSource.LoadCallback<Greeting> loadCallback) {
    }

    /**
     * No unread count is kept for greetings here, so both overloads return 0.
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String lineId, boolean includeDeleted) {
        return 0;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean includeDeleted) {
        return 0;
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback deleteCallback) {

    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String whereClause, @NonNull String[] whereArgs, @NonNull String[] logIds, BaseDataSource.UpdateCallback updateCallback) {

    }

    @Override
    public void update(@NonNull Context context, Greeting data, BaseDataSource.UpdateCallback updateCallback) {

    }

    /**
     * Initiates uploading of new greeting to UCC Server
     *
     * @param context the context to run in
     * @param greetingFile the greeting to upload
     * @param insertCallback callback to send the success/failure indication to
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Greeting greetingFile, @NonNull BaseDataSource.DataSource origin, BaseDataSource.InsertCallback insertCallback) {
        // Stored before the request is queued, so the upload confirmation and indication handled
        // by the receiver reach this callback.
        mInsertCallback = insertCallback;
        // Duration is divided by 1000 and rounded up to a whole number. For example 2500 gives 2.5
        // and then 3, 3000 stays 3, and 0 stays 0.
        int durationInSeconds = (int) Math.ceil(greetingFile.getDuration() / 1000f);
        // Objects.equals treats a null line type as not equal, so such a greeting is sent with
        // toEmail false.
        boolean toEmail = Objects.equals(greetingFile.getLineType(), "My email");
        // The bundle carries file path, greeting type, rounded duration, line id and the email
        // flag. The server's answer comes back as the two upload broadcasts, not as a return
        // value.
        Bundle uploadGreetingBundle = UCCServiceIntent.Logs.getLogsUploadVMGreetingReqBundle(greetingFile.getFilePath(), greetingFile.getType(), durationInSeconds, greetingFile.getLineId(), toEmail);
        FileLogUtils.d(TAG, "insertGreeting(): File " + greetingFile.getFilePath() + ", line ID: " + greetingFile.getLineId());
        // 9924: upload VM greeting request
        SDKManager.getInstance().postToMainQueue(uploadGreetingBundle, 9924);
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Greeting data, @NonNull BaseDataSource.DataSource origin) {
        return null;
    }

    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, BaseDataSource.DeleteCallback deleteCallback) {

    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource origin, @NonNull String remoteUri, BaseDataSource.DeleteCallback deleteCallback) {
        // Stored so that the receiver's single delete cases can report to this callback.
        mDeleteCallback = deleteCallback;
        FileLogUtils.d(TAG, "Delete(): send intent to UCCAppHandler");

        // The request names one remote URI for the given data type and is posted with default
        // priority. Its results arrive as the LogDeleteCnf and LogDeletedInd broadcasts.
        Intent uccAppServiceIntent = UCCAppServiceIntents.Interface.getDeleteLogReqIntent(null, Priority.DEFAULT, dataType, remoteUri, 0, false);
        UCCAppHandler.getInstance().postQueue(uccAppServiceIntent);
    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> remoteIds, LogDataSource.BulkDeleteCallback bulkDeleteCallback, boolean permanentDelete) {
        // Stored before queueing so the bulk results from the receiver reach this callback.
        mBulkDeleteCallback = bulkDeleteCallback;
        FileLogUtils.d(TAG, "bulkDelete(): send intent to UCCAppHandler");
        //Send bulk delete request intent to UCCAppHandler
        Intent bulkDeleteReqIntent = UCCAppServiceIntents.Interface.getBulkDeleteLogsReqIntent(null, Priority.DEFAULT, dataType, remoteIds, 0, false);
        UCCAppHandler.getInstance().postQueue(bulkDeleteReqIntent);
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback deleteCallback, boolean permanentDelete) {

    }

    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource origin, BaseDataSource.DeleteCallback deleteCallback, boolean permanentDelete) {
        // No request is sent: the callback is stored and then told at once that the delete failed.
        mDeleteCallback = deleteCallback;
        mDeleteCallback.onDeleteFailed(DataType.GREETING);
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrls, BaseDataSource.DeleteCallback deleteCallback) {

    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, BaseDataSource.DeleteCallback deleteCallback) {

    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> remoteIds, LogDataSource.BulkDeleteCallback bulkDeleteCallback) {

    }

    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String remoteUri, @NonNull BaseDataSource.DataSource origin, BaseDataSource.UpdateCallback updateCallback) {
        FileLogUtils.d(TAG, "markAsRead()");
        // The single URI is wrapped in a one-element list so the bulk update request can carry it,
        // with the read subtype.
        List<String> remoteUris = new ArrayList<>();
        remoteUris.add(remoteUri);

        FileLogUtils.d(TAG, "markAsRead(): send intent to UCCAppHandler");
        //Construct Intent and send to UCCAppHandler
        Intent bulkUpdateLogsReqIntent = UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_READ, dataType, remoteUris, false);
        UCCAppHandler.getInstance().postQueue(bulkUpdateLogsReqIntent);
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> remoteUris, @NonNull BaseDataSource.DataSource origin, LogDataSource.BulkUpdateCallback bulkUpdateCallback, boolean server) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");
        FileLogUtils.d(TAG, "bulkMarkAsRead(): send intent to UCCAppHandler");
        //Construct Intent and send to UCCAppHandler
        Intent bulkUpdateLogsReqIntent = UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_READ, dataType, remoteUris, false);
        UCCAppHandler.getInstance().postQueue(bulkUpdateLogsReqIntent);
    }

    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String remoteUri, @NonNull BaseDataSource.DataSource origin, BaseDataSource.UpdateCallback updateCallback) {
        FileLogUtils.d(TAG, "markAsUnread()");
        List<String> remoteUris = new ArrayList<>();
        remoteUris.add(remoteUri);

        FileLogUtils.d(TAG, "markAsUnread(): send intent to UCCAppHandler");
        //Construct Intent and send to UCCAppHandler
        Intent bulkUpdateLogsReqIntent = UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD, dataType, remoteUris, false);
        UCCAppHandler.getInstance().postQueue(bulkUpdateLogsReqIntent);
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> remoteUris, @NonNull BaseDataSource.DataSource origin, LogDataSource.BulkUpdateCallback bulkUpdateCallback, boolean server) {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");
        FileLogUtils.d(TAG, "bulkMarkAsUnread(): send intent to UCCAppHandler");
        //Construct Intent and send to UCCAppHandler
        Intent bulkUpdateLogsReqIntent = UCCAppServiceIntents.Interface.getBulkUpdateLogsReqIntent(null, Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD, dataType, remoteUris, false);
        UCCAppHandler.getInstance().postQueue(bulkUpdateLogsReqIntent);
    }

    /**
     * The id and resource-URL lookups below keep no data for greetings, so they always return a
     * new empty list, or null for getResourceUrl.
     */
    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        return new ArrayList<>();
    }

    @Override
    public List<Greeting> getAll(@NonNull Context context, @NonNull DataType dataType, boolean includeDeleted) {
        return new ArrayList<>();
    }

    @Override
    public List<Greeting> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columns, @NonNull String[] values, boolean includeDeleted) {
        return new ArrayList<>();
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long threadId) {
        return null;
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> resourceUrlList) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> idList, boolean newestFirst) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean newestFirst) {
        return new ArrayList<>();
    }

    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback<Greeting> loadCallback, boolean newestFirst) {
     
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull LogDataSource.DeltaFetchCallback deltaFetchCallback) {
        // Only logs the call. No sync starts and the callback is never called.
        FileLogUtils.d(TAG, "deltaFetch()");
        //Do nothing. Not supported
    }
}
