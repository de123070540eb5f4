/*
 * Sends voicemail log changes (single and bulk delete, mark read and unread) to the app's
 * background handler as queued intents, and reports the server's delete outcomes later from local
 * broadcasts. One shared instance holds the latest single-delete and bulk-delete callbacks, and
 * its inner receiver reads them when a result broadcast arrives. registerDataObserver must run
 * before results come back, or the broadcasts are never received. Read, query, insert and update
 * overrides return an empty list, null or 0, or have empty bodies.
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
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each request method posts work and returns at once. Results reach callers only through the
 * callback fields, which the receiver reads, so the request method and the receiver communicate
 * only through this shared object.
 */
public class VoicemailRemoteDataSource implements LogDataSource<Voicemail> {
    /**
     * Used as the log tag for every log line in this class, including those written by the inner
     * receiver.
     */
    private static final String TAG = "CallLogRemoteDataSource";

    /**
     * Created lazily by getInstance and kept for the life of the process, so the stored callbacks
     * and the receiver outlive any single caller.
     */
    private static VoicemailRemoteDataSource sInstance = null;
    /**
     * Only delete() and deleteAll() set this. The receiver reports every voicemail delete result,
     * except bulk ones, to whichever callback was stored last.
     */
    private BaseDataSource.DeleteCallback mDeleteCallback = null;
    /**
     * Set only by bulkDelete. The receiver reports bulk delete results to it.
     */
    private LogDataSource.BulkDeleteCallback mBulkDeleteCallback = null;
    /**
     * A single receiver object per instance, so unregisterDataObserver passes
     * LocalBroadcastManager the same object that registerDataObserver registered.
     */
    private final UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();

    /**
     * Private so that getInstance is the only way to obtain an instance, and every caller shares
     * the same callback fields.
     */
    private VoicemailRemoteDataSource() {}

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static VoicemailRemoteDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new VoicemailRemoteDataSource();
        }
        return sInstance;
    }

    @Override
    public List<Voicemail> get(@NonNull final Context context,
                               @NonNull final DataType type,
                               @NonNull final String[] projection,
                               @NonNull final String[] whereClause,
                               final boolean ignoreDeleted) {
        return new ArrayList<>();
    }

    @Override
    public List<Voicemail> getAll(@NonNull final Context context,
                                  @NonNull final DataType type,
                                  final boolean ignoreDeleted) {
        return new ArrayList<>();
    }

    @Override
    public Voicemail get(@NonNull final Context context,
                         @NonNull final DataType type,
                         final long id,
                         final boolean ignoreDeleted) {
        return null;
    }

    @Override
    public Voicemail get(@NonNull final Context context,
                         @NonNull final DataType type,
                         final String uid,
                         final boolean ignoreDeleted) {
        return null;
    }

    @Override
    public void get(@NonNull final Context context,
                    @NonNull final DataType type,
                    final long id,
                    final boolean ignoreDeleted,
                    @NonNull BaseDataSource.GetCallback getCallback) {

    }

    @Override
    public void get(@NonNull final Context context,
                    @NonNull final DataType type,
                    @NonNull final String[] projection,
                    @NonNull final String[] whereClause,
                    boolean ignoreDeleted,
                    @NonNull final BaseDataSource.LoadCallback<Voicemail> callback) {

    }

    @Override
    public void getAll(@NonNull final Context context,
                       @NonNull final DataType type,
                       boolean ignoreDeleted,
                       @NonNull final BaseDataSource.LoadCallback<Voicemail> callback) {

    }

    @Override
    public void getDeleted(@NonNull final Context context,
                           @NonNull final DataType type,
                           @NonNull final BaseDataSource.LoadCallback<Voicemail> callback,
                           final boolean ignoreDeleted) {

    }

    @Override
    public String getResourceUrl(@NonNull final Context context,
                                 @NonNull final DataType type,
                                 final Long id) {
        return null;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType resourceType, @NonNull String id, boolean ignoreDeleted) {
        return 0;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType resourceType, boolean ignoreDeleted) {
        return 0;
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull final Context context,
                                          @NonNull final DataType type,
                                          final String channelId) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getIdList(@NonNull final Context context,
                                  @NonNull final DataType type,
                                  final List<String> channelUrls) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getResourceUrlList(@NonNull final Context context,
                                           @NonNull final DataType type,
                                           final List<String> idList,
                                           final boolean ignoreNullResourceUrl) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull final Context context,
                                                  @NonNull final DataType type,
                                                  final boolean ignoreNullResourceUrl) {
        return new ArrayList<>();
    }

    @Override
    public void insert(@NonNull final Context context,
                       @NonNull final Voicemail data,
                       @NonNull final BaseDataSource.DataSource from,
                       final BaseDataSource.InsertCallback insertCallback) {

    }

    @Override
    public Uri insert(@NonNull final Context context,
                      @NonNull final Voicemail data,
                      @NonNull final BaseDataSource.DataSource from) {
        return null;
    }

    @Override
    public void insertOrUpdate(@NonNull final Context context,
                               @NonNull final Voicemail data,
                               @NonNull final BaseDataSource.DataSource from,
                               final BaseDataSource.InsertCallback insertCallback) {

    }

    @Override
    public Uri insertOrUpdate(@NonNull final Context context,
                              @NonNull final Voicemail data,
                              @NonNull final BaseDataSource.DataSource from) {
        return null;
    }

    @Override
    public void deleteAll(@NonNull final Context context,
                          @NonNull final DataType type,
                          @NonNull final BaseDataSource.DataSource from,
                          final BaseDataSource.DeleteCallback deleteCallback,
                          final boolean ignoreDeleted) {
        // The callback is stored even though the failure is reported directly below, so later
        // single-delete broadcasts for voicemail are also routed to it.
        mDeleteCallback = deleteCallback;
        // Reports failure at once without posting any request. The type, from and ignoreDeleted
        // arguments are not read.
        mDeleteCallback.onDeleteFailed(DataType.VOICEMAIL);
    }

    @Override
    public void markAllAsDeleted(@NonNull final Context context,
                                 @NonNull final DataType type,
                                 final BaseDataSource.DeleteCallback deleteCallback,
                                 final boolean ignoreUpdate) {

    }

    @Override
    public void resetTable(@NonNull final Context context,
                           @NonNull final DataType type,
                           final BaseDataSource.DeleteCallback deleteCallback) {

    }

    @Override
    public void delete(@NonNull Context context,
                       @NonNull DataType type,
                       @NonNull BaseDataSource.DataSource callLogs,
                       @NonNull String uid,
                       final BaseDataSource.DeleteCallback deleteCallback) {
        // The uid is written in full to the file log.
        FileLogUtils.d(TAG, "Delete(): " + uid);
        // This must be stored before the intent is posted. The confirmation and indication
        // broadcasts for this delete look it up when they arrive.
        mDeleteCallback = deleteCallback;

        FileLogUtils.d(TAG, "Delete(): , send intent to UCCAppHandler");
        // Builds a single-log delete request at default priority for the given type and uid. The
        // context and the callLogs argument are not passed on.
        Intent intent = UCCAppServiceIntents.Interface.
                getDeleteLogReqIntent(null, Priority.DEFAULT, type, uid, 0, false);
        // The call only queues the intent, so delete returns before the server replies. Success or
        // failure arrives later through the receiver.
        UCCAppHandler.getInstance().postQueue(intent);
    }

    @Override
    public void deleteByResourceUrl(@NonNull final Context context,
                                    @NonNull final DataType type,
                                    @NonNull final String resourceUrl,
                                    final BaseDataSource.DeleteCallback deleteCallback) {

    }

    @Override
    public void markAsDeleted(@NonNull final Context context,
                              @NonNull final DataType type,
                              @NonNull final String uid,
                              final BaseDataSource.DeleteCallback deleteCallback) {

    }

    @Override
    public void bulkMarkAsDeleted(@NonNull final Context context,
                                  @NonNull final DataType type,
                                  @NonNull final List<String> ids,
                                  final LogDataSource.BulkDeleteCallback bulkDeleteCallback) {

    }

    @Override
    public void bulkDelete(@NonNull Context context,
                           @NonNull DataType type,
                           @NonNull List<String> ids,
                           LogDataSource.BulkDeleteCallback bulkDeleteCallback,
                           boolean ignoreUpdate) {
        // The whole id list is logged. For ids [a, b, c], the line reads "bulkDelete(): [a, b,
        // c]".
        FileLogUtils.d(TAG, "bulkDelete(): " + ids.toString());
        // Stored before posting so the bulk results can find it when they arrive.
        mBulkDeleteCallback = bulkDeleteCallback;
        FileLogUtils.d(TAG, "bulkDelete(): , send intent to UCCAppHandler");
        // The data type sent is always VOICEMAIL, whatever type is passed.
        Intent intent = UCCAppServiceIntents.Interface.
                getBulkDeleteLogsReqIntent(null, Priority.DEFAULT, DataType.VOICEMAIL, ids, 0, false);
        // The request is only queued, and bulkDelete returns at once. The outcome arrives through
        // the bulk-delete cases in onReceive.
        UCCAppHandler.getInstance().postQueue(intent);
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull final Context context,
                                        @NonNull final DataType type,
                                        @NonNull final List<String> resourceUrl,
                                        final BaseDataSource.DeleteCallback deleteCallback) {

    }

    @Override
    public void update(@NonNull final Context context,
                       @NonNull final DataType type,
                       @NonNull final String column,
                       @NonNull final String[] addition,
                       @NonNull final String[] where,
                       final BaseDataSource.UpdateCallback updateCallback) {

    }

    @Override
    public void update(@NonNull Context context, Voicemail voicemail, BaseDataSource.UpdateCallback updateCallback) {

    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType type, BaseDataSource.DataObserverCallback dataObserverCallback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        // These actions carry results for several log folders. onReceive keeps only the voicemail
        // ones. The type and callback parameters are not used.
        IntentFilter intentFilter = new IntentFilter();
        // Single delete, first step: reports whether the request reached the server.
        intentFilter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeleteCnf");
        // Single delete, second step: reports whether the log was actually deleted.
        intentFilter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeletedInd");
        // Bulk delete, first step: reports whether the bulk request reached the server.
        intentFilter.addAction("com.valsaro.uccapp.android.ActionLogsBulkLogDeleteCnf");
        // Bulk delete, second step: carries the extras that list the deleted and the failed log
        // ids.
        intentFilter.addAction("com.valsaro.uccapp.android.ActionLogsBulkLogDeletedInd");
        // Registers through the application instance from UCCMainApp, not the context argument, so
        // the registration does not depend on the caller's context. LocalBroadcastManager delivers
        // only broadcasts sent through the same manager in this process.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType type, BaseDataSource.DataObserverCallback dataObserverCallback) {
        // Like registration, this uses the application instance and ignores the context, type and
        // callback arguments.
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        // Any exception from unregistering is logged and not rethrown, so callers never see a
        // failure from this method.
        try {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "unregisterDataObserver(): " + e);
        }
    }

    @Override
    public void markAsRead(@NonNull final Context context,
                           @NonNull final DataType type,
                           @NonNull final String id,
                           @NonNull final BaseDataSource.DataSource from,
                           final BaseDataSource.UpdateCallback updateCallback) {
        FileLogUtils.d(TAG, "markAsRead()");

        FileLogUtils.d(TAG, "markAsRead(): , send intent to UCCAppHandler");
        // Builds a mark-as-read request for one id at default priority. The updateCallback is not
        // stored, and none of the broadcasts handled here report a read-state result, so this
        // class never calls it.
        Intent intent = UCCAppServiceIntents.Interface.
                getMarkAsReadReqIntent(null, Priority.DEFAULT, type, id, false);
        // Queued only. The method returns before the read state changes anywhere.
        UCCAppHandler.getInstance().postQueue(intent);

    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context,
                               @NonNull DataType type,
                               @NonNull List<String> ids,
                               @NonNull BaseDataSource.DataSource from,
                               LogDataSource.BulkUpdateCallback updateCallback,
                               boolean async)
    {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");

        FileLogUtils.d(TAG, "bulkMarkAsRead(): , send intent to UCCAppHandler");
        // Sends one request for all ids, tagged with TaskSubType.DOC_SHARE_BULK_UPDATE_READ. The
        // updateCallback and async arguments are not read, so the call is queued the same way
        // whatever async is.
        Intent intent = UCCAppServiceIntents.Interface.
                getBulkUpdateLogsReqIntent(null, Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_READ, type, ids, false);
        UCCAppHandler.getInstance().postQueue(intent);
    }

    @Override
    public void markAsUnread(@NonNull final Context context,
                             @NonNull final DataType type,
                             @NonNull final String id,
                             @NonNull final BaseDataSource.DataSource from,
                             final BaseDataSource.UpdateCallback updateCallback) {
        FileLogUtils.d(TAG, "markAsUnread()");

        FileLogUtils.d(TAG, "markAsUnread(): , send intent to UCCAppHandler");
        // Same shape as markAsRead, using the unread request builder. The updateCallback is
        // likewise not stored or called.
        Intent intent = UCCAppServiceIntents.Interface.
                getMarkAsUnreadReqIntent(null, Priority.DEFAULT, type, id, false);
        UCCAppHandler.getInstance().postQueue(intent);

    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context,
                                 @NonNull DataType type,
                                 @NonNull List<String> ids,
                                 @NonNull BaseDataSource.DataSource from,
                                 LogDataSource.BulkUpdateCallback updateCallback,
                                 boolean async)
    {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");

        FileLogUtils.d(TAG, "bulkMarkAsUnread(): , send intent to UCCAppHandler");
        // Same as bulkMarkAsRead except for the TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD tag. The
        // updateCallback and async arguments are not read.
        Intent intent = UCCAppServiceIntents.Interface.
                getBulkUpdateLogsReqIntent(null, Priority.DEFAULT, TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD, type, ids, false);
        UCCAppHandler.getInstance().postQueue(intent);
    }

    @Override
    public void deltaFetch(@NonNull final Context context,
                           @NonNull final DataType type,
                           @NonNull final LogDataSource.DeltaFetchCallback callback) {
        FileLogUtils.d(TAG, "deltaFetch()");
    }

    /* Reports the server's delete results for voicemail logs to the pending delete callbacks. */
    private class UccBroadcastReceiver extends BroadcastReceiver {
        /**
         * Runs for each of the four registered actions. It sorts a broadcast by its folder extra,
         * then its action, then its success flag, and passes that outcome to the stored callback
         * for single or bulk deletes.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked for null here because the switch below would throw a
            // NullPointerException on a null string.
            if (intent == null || intent.getAction()==null) {
                return;
            }

            // The same actions also carry results for other log folders, so the folder extra
            // decides whether a broadcast belongs to this class at all.
            String folderName = intent.getStringExtra("extra_logs_folder");
            // A missing success extra defaults to false, so a broadcast without it is handled as a
            // failure.
            boolean result = intent.getBooleanExtra("extra_was_request_successful", false);
            // The match is exact and case-sensitive. A folder of "voicemail" or a missing folder
            // extra returns here without logging or calling back.
            if (folderName == null || !folderName.equals("VoiceMail")) {
                return;
            }

            FileLogUtils.d(TAG,"onReceive(): action: " + intent.getAction());
            // The action is known to be non-null after the guard above. An unregistered action
            // would fall to default and be ignored.
            switch (intent.getAction()) {
                // On success this step only logs, because the final outcome comes with the deleted
                // indication. A failure here is final and goes straight to the callback.
                case "com.valsaro.uccapp.android.ActionLogsLogDeleteCnf":
                    if (result) {
                        FileLogUtils.d(TAG,"onReceive(): Delete request sent to server");
                    }
                    else {
                        FileLogUtils.e(TAG,"onReceive(): Failed to send delete request to server");
                        // The null check covers the case where no single delete was ever started,
                        // so no callback has been stored.
                        if (mDeleteCallback!=null) {
                            mDeleteCallback.onDeleteFailed(DataType.VOICEMAIL);
                        }
                    }
                    break;
                // This is the terminal step for a single delete. On success it reports one deleted
                // log; on failure it reports onDeleteFailed.
                case "com.valsaro.uccapp.android.ActionLogsLogDeletedInd":
                    if (result) {
                        if (mDeleteCallback != null) {
                            // The count is always 1, because each indication covers the one uid
                            // that delete() sent.
                            mDeleteCallback.onDeleteSuccess(DataType.VOICEMAIL, 1);
                        }
                        FileLogUtils.d(TAG, "onReceive(): Log deleted from server");
                    }
                    else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to delete log from server");
                        if (mDeleteCallback!=null) {
                            mDeleteCallback.onDeleteFailed(DataType.VOICEMAIL);
                        }
                    }
                    break;
                // Mirrors the single-delete confirmation, but reports to the bulk callback.
                case "com.valsaro.uccapp.android.ActionLogsBulkLogDeleteCnf":
                    if (result) {
                        FileLogUtils.d(TAG, "onReceive(): Delete bulk request sent to server");
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to send delete bulk request to server");
                        // Passes null instead of an id list, so the callback learns that the batch
                        // failed but not which ids were affected.
                        if (mBulkDeleteCallback != null) {
                            mBulkDeleteCallback.onDeleteFailed(DataType.VOICEMAIL, null);
                        }
                    }
                    break;
                // This is the terminal step for a bulk delete. It is the only case that reads id
                // lists from the broadcast.
                case "com.valsaro.uccapp.android.ActionLogsBulkLogDeletedInd":
                    if (result) {
                        if (mBulkDeleteCallback != null) {
                            // When the request succeeds, both lists are reported, the deleted ids
                            // first and then the failed ids. For a request of [a, b, c], extras
                            // listing [a, b] as deleted and [c] as failed give onDeleteSuccess([a,
                            // b]) followed by onDeleteFailed([c]).
                            mBulkDeleteCallback.onDeleteSuccess(DataType.VOICEMAIL,
                                    intent.getStringArrayListExtra("extra_logs_log_id"));
                            // Called even when the request succeeded. getStringArrayListExtra
                            // returns null if the failed-id extra is absent, so the callback may
                            // receive null here.
                            mBulkDeleteCallback.onDeleteFailed(DataType.VOICEMAIL,
                                    intent.getStringArrayListExtra("extra_logs_failed_log_id"));
                        }
                        FileLogUtils.d(TAG, "onReceive(): bulk Log deleted from server");
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to bulk delete log from server");
                        if (mBulkDeleteCallback != null) {
                            // A failed bulk indication carries no usable ids, so null is reported
                            // in the same way as a failed confirmation.
                            mBulkDeleteCallback.onDeleteFailed(DataType.VOICEMAIL, null);
                        }
                    }
                    break;
                // Reached only by an action outside the four in the filter. It does nothing.
                default:
                    break;
            }
        }
    }
}
