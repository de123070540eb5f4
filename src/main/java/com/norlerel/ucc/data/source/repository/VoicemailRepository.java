/*
 * Routes voicemail operations between a local store and a remote service behind one LogDataSource
 * interface, reached through one lazily created shared instance. Reads, counts, lookups and resets
 * go only to the local source, delta fetches go only to the remote one, and observer registration
 * reaches both. Writes choose their targets from a DataSource value such as LOCAL, REMOTE or BOTH.
 * Remote calls address entries by resource URL, so numeric IDs are first mapped to URLs through
 * the local source. Deletions that reach the remote side mark local rows as deleted first and
 * remove them for good only when the remote callback reports success.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.VoicemailLocalDataSource;
import com.norlerel.ucc.data.source.remote.VoicemailRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.List;

/**
 * Acts as a thin facade: each method logs through FileLogUtils with TAG and then delegates,
 * holding no state beyond the two sources.
 */
public class VoicemailRepository implements LogDataSource<Voicemail> {
    private static final String TAG = "VoicemailRepository";
    /**
     * Created on the first getInstance call and returned from then on; nothing else assigns it.
     */
    private static VoicemailRepository sInstance = null;

    /**
     * Used by most methods, including the remote branches, which read resource URLs from it before
     * calling the remote source.
     */
    private final VoicemailLocalDataSource mLocalDataSource;
    private final VoicemailRemoteDataSource mRemoteDataSource;

    /**
     * Callers must pass VoicemailLocalDataSource and VoicemailRemoteDataSource instances, because
     * the casts throw ClassCastException for any other LogDataSource; a null local source fails at
     * once in checkNotNull.
     */
    private VoicemailRepository(@NonNull LogDataSource<Voicemail> localDataSource,
                                LogDataSource<Voicemail> remoteDataSource) {
        mLocalDataSource = (VoicemailLocalDataSource) Preconditions.checkNotNull(localDataSource);
        mRemoteDataSource = (VoicemailRemoteDataSource) remoteDataSource;
    }

    /**
     * Builds the repository from the shared local and remote sources on first use and returns that
     * same object on later calls.
     */
    public static VoicemailRepository getInstance() {
        if (sInstance == null)
            sInstance = new VoicemailRepository(VoicemailLocalDataSource.getInstance(),
                    VoicemailRemoteDataSource.getInstance());
        return sInstance;
    }

    /**
     * The same callback is registered with both sources, so changes reported by either one reach
     * it.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType type,
                                     BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mLocalDataSource.registerDataObserver(context, type, callback);
        mRemoteDataSource.registerDataObserver(context, type, callback);
    }

    /**
     * Mirrors registerDataObserver, removing the callback from the local source first and then
     * from the remote one.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType type,
                                       BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mLocalDataSource.unregisterDataObserver(context, type, callback);
        mRemoteDataSource.unregisterDataObserver(context, type, callback);
    }

    /**
     * Served only by the remote source; no local read happens here.
     */
    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType type,
                           @NonNull LogDataSource.DeltaFetchCallback callback) {
        FileLogUtils.d(TAG, "deltaFetch()");
        mRemoteDataSource.deltaFetch(context, type, callback);
    }

    /**
     * List loads come from the local store only; the remote side is not consulted.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type, boolean isGroup,
                       @NonNull BaseDataSource.LoadCallback<Voicemail> callback) {
        FileLogUtils.d(TAG, "getAll()");
        mLocalDataSource.getAll(context, type, isGroup, callback);

    }

    /**
     * Paged variant that is not an interface override; timeStamp and numberOfEntries are passed on
     * unchanged to the local source.
     */
    public void getAll(@NonNull Context context, @NonNull DataType type, long timeStamp, int numberOfEntries,
                       @NonNull BaseDataSource.LoadCallback<Voicemail> callback) {
        FileLogUtils.d(TAG, "getAll(): timestamp: " + timeStamp + ", limit: " + numberOfEntries);
        mLocalDataSource.getAll(context, type, timeStamp, numberOfEntries, callback);

    }

    /**
     * Synchronous form that returns the list directly instead of through a callback.
     */
    @Override
    public List<Voicemail> getAll(@NonNull Context context, @NonNull DataType type, boolean isGroup) {
        FileLogUtils.d(TAG, "getAll(): isBlocked: " + isGroup);
        return mLocalDataSource.getAll(context, type, isGroup);
    }

    /**
     * The blocked flag moves from the last parameter here to the last argument of the local call,
     * keeping the callback-first order.
     */
    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType type,
                           @NonNull BaseDataSource.LoadCallback<Voicemail> callback, boolean blocked) {
        FileLogUtils.d(TAG, "getDeleted()");
        mLocalDataSource.getDeleted(context, type, callback, blocked);
    }

    @Override
    public Voicemail get(@NonNull Context context, @NonNull DataType type, long id, boolean isGroup) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        return mLocalDataSource.get(context, type, id, isGroup);
    }

    @Override
    public Voicemail get(@NonNull Context context, @NonNull DataType type, String uri, boolean isGroup) {
        FileLogUtils.d(TAG, "get(): URI: " + uri);
        return mLocalDataSource.get(context, type, uri, isGroup);
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType type,
                                          String channelId) {
        FileLogUtils.d(TAG, "getIdsByChannelId(): channel ID: " + channelId);
        return mLocalDataSource.getIdsByChannelId(context, type, channelId);
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType type, List<String> idList) {
        FileLogUtils.d(TAG, "getIdList(): ID: " + idList);
        return mLocalDataSource.getIdList(context, type, idList);
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType type, boolean isGroup) {
        // The count is read before logging so the logged value is exactly the one returned.
        int count = mLocalDataSource.getUnreadCount(context, type, isGroup);
        FileLogUtils.d(TAG, "getUnreadCount(): count: " + count);
        return count;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType type,
                              @NonNull String sender, boolean isGroup) {
        int count = mLocalDataSource.getUnreadCount(context, type, sender, isGroup);
        FileLogUtils.d(TAG, "getUnreadCount(): lineID : " + sender + ", count: " + count);
        return count;
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType type, Long id) {
        // Resource URLs are kept in the local store; the remote-bound methods below use this
        // mapping to address entries on the remote side.
        FileLogUtils.d(TAG, "getResourceUrl(): ID: " + id);
        return mLocalDataSource.getResourceUrl(context, type, id);
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType type,
                                           List<String> idList, boolean isGroup) {
        FileLogUtils.d(TAG, "getResourceUrlList()");
        return mLocalDataSource.getResourceUrlList(context, type, idList, isGroup);
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType type,
                                                  boolean isGroup) {
        FileLogUtils.d(TAG, "getDeletedResourceUrlList()");
        return mLocalDataSource.getDeletedResourceUrlList(context, type, isGroup);
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType type, long id, boolean isGroup,
                    @NonNull BaseDataSource.GetCallback<Voicemail> callback) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        mLocalDataSource.get(context, type, id, isGroup, callback);
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType type, @NonNull String[] columns,
                    @NonNull String[] conditions, boolean isGroup,
                    @NonNull BaseDataSource.LoadCallback<Voicemail> callback) {
        FileLogUtils.d(TAG, "get(): params: " + Utils.printParams(columns, conditions));
        mLocalDataSource.get(context, type, columns, conditions, isGroup, callback);

    }

    /**
     * Logs each projection column paired with the selection argument at the same index, so
     * selectionArgList must have at least as many entries as projection or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public List<Voicemail> get(@NonNull Context context, @NonNull DataType type, @NonNull String[] projection,
                               @NonNull String[] selectionArgList, boolean omitDeleted) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < projection.length; i++) {
            sb.append("{");
            sb.append(projection[i]);
            sb.append(", ");
            sb.append(selectionArgList[i]);
            sb.append("}");

            // The separator is skipped after the last pair: with projection {"read", "type"} and
            // arguments {"0", "1"} the log reads "{read, 0}, {type, 1}".
            if (i < (projection.length - 1))
                sb.append(", ");
        }
        FileLogUtils.d(TAG, "get(): " + sb.toString());
        return mLocalDataSource.get(context, type, projection, selectionArgList, omitDeleted);
    }

    /**
     * With BOTH the local write runs before the remote one, each gets the same callback and the
     * original destination value, and any other value matches neither branch and does nothing.
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Voicemail data,
                               @NonNull BaseDataSource.DataSource destination,
                               BaseDataSource.InsertCallback callback) {
        FileLogUtils.d(TAG, "insertOrUpdate(): " + data.toString());
        if (destination == BaseDataSource.DataSource.LOCAL || destination == BaseDataSource.DataSource.BOTH)
            mLocalDataSource.insertOrUpdate(context, data, destination, callback);

        if (destination == BaseDataSource.DataSource.REMOTE || destination == BaseDataSource.DataSource.BOTH)
            mRemoteDataSource.insertOrUpdate(context, data, destination, callback);
    }

    /**
     * Only LOCAL can return a Uri synchronously; every other destination throws the exception
     * built by DataManager.getUnsupportedDataSourceException.
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Voicemail data,
                              @NonNull BaseDataSource.DataSource destination) {
        if (destination == BaseDataSource.DataSource.LOCAL)
            return mLocalDataSource.insertOrUpdate(context, data, destination);
        else
            throw DataManager.getUnsupportedDataSourceException(destination);
    }

    /**
     * Same routing as the callback form of insertOrUpdate: local first for LOCAL or BOTH, then
     * remote for REMOTE or BOTH, sharing one callback.
     */
    @Override
    public void insert(@NonNull Context context, @NonNull Voicemail data,
                       @NonNull BaseDataSource.DataSource destination, BaseDataSource.InsertCallback callback) {
        FileLogUtils.d(TAG, "insert(): " + data.toString());
        if (destination == BaseDataSource.DataSource.LOCAL || destination == BaseDataSource.DataSource.BOTH)
            mLocalDataSource.insert(context, data, destination, callback);

        if (destination == BaseDataSource.DataSource.REMOTE || destination == BaseDataSource.DataSource.BOTH)
            mRemoteDataSource.insert(context, data, destination, callback);
    }

    /**
     * As with the synchronous insertOrUpdate, only LOCAL returns a Uri and other destinations
     * throw.
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull Voicemail data,
                      @NonNull BaseDataSource.DataSource destination) {
        if (destination == BaseDataSource.DataSource.LOCAL)
            return mLocalDataSource.insert(context, data, destination);
        else
            throw DataManager.getUnsupportedDataSourceException(destination);
    }

    /**
     * Updates only the local store; data must not be null, since its ID and text are read for the
     * log line before delegating.
     */
    @Override
    public void update(@NonNull Context context, Voicemail data, BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "update(): ID: " + data.getId() + ", new: " + data.toString());
        mLocalDataSource.update(context, data, callback);
    }

    /**
     * columns and conditions are parallel arrays, conditions[i] being the value logged for
     * columns[i], so conditions needs at least columns.length entries.
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType type, @NonNull String uri,
                       @NonNull String[] columns, @NonNull String[] conditions,
                       BaseDataSource.UpdateCallback callback) {
        StringBuilder sb = new StringBuilder();
        // For columns {"is_read"} and conditions {"1"} the built text is "{ is_read = 1 }"; an
        // empty columns array still yields the braces.
        sb.append("{ ");
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);
            sb.append(" = ");
            sb.append(conditions[i]);

            if (i < (columns.length - 1))
                sb.append(", ");
        }
        sb.append(" }");
        FileLogUtils.d(TAG, "update(): ID: " + uri + ", attributes: " + sb.toString());
        mLocalDataSource.update(context, type, uri, columns, conditions, callback);
    }

    /**
     * LOCAL removes rows at once; any other destination runs a soft delete that marks every row
     * locally, then asks the remote source to delete them by resource URL.
     */
    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType type,
                          @NonNull BaseDataSource.DataSource destination,
                          BaseDataSource.DeleteCallback callback, boolean blocked) {
        FileLogUtils.d(TAG, "deleteAll()");
        if (destination == BaseDataSource.DataSource.LOCAL) {
            mLocalDataSource.deleteAll(context, type, destination, callback, blocked);
        } else {
            // The caller's callback is attached only to this local marking step and is not told of
            // the remote outcome.
            mLocalDataSource.markAllAsDeleted(context, type, callback, blocked);
            // Passes null as the ID list, leaving its meaning to the local source, with the same
            // blocked flag used for marking.
            List<String> deletionList = getResourceUrlList(context, type, null,
                    blocked);

            mRemoteDataSource.bulkDelete(context, type, deletionList,
                    new LogDataSource.BulkDeleteCallback() {
                        @Override
                        public void onDeleteSuccess(DataType dataType, List<String> deletionList) {
                            if ((deletionList != null) && (!deletionList.isEmpty())) {
                                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries: " + deletionList.toString());
                                // Hard local delete with a null callback, so no caller is notified
                                // when the rows are removed.
                                mLocalDataSource.bulkDeleteByResourceUrl(context, dataType, deletionList, null);
                            }
                        }

                        @Override
                        public void onDeleteFailed(DataType dataType, List<String> deletionList) {
                            // On failure the rows keep the deleted mark from the earlier step;
                            // only a log entry is written.
                            if ((deletionList != null) && (!deletionList.isEmpty())) {
                                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally: " + deletionList.toString());
                            }
                        }
                    }, blocked);
        }

    }

    /**
     * LOCAL removes the row now; otherwise the row is marked deleted, the remote copy is deleted
     * by resource URL, and the local row is removed only after remote success.
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType type,
                       @NonNull BaseDataSource.DataSource destination, @NonNull String id,
                       BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "delete(): voice mail ID: " + id);
        if (destination == BaseDataSource.DataSource.LOCAL) {
            mLocalDataSource.delete(context, type, destination, id, callback);
        } else {
            // The URL is read before the row is marked, and id must parse as a long here or
            // NumberFormatException is thrown before anything changes.
            String resourceUrl = getResourceUrl(context, type, Long.parseLong(id));
            mLocalDataSource.markAsDeleted(context, type, id, callback);

            mRemoteDataSource.delete(context, type, BaseDataSource.DataSource.REMOTE, resourceUrl,
                    new BaseDataSource.DeleteCallback() {
                @Override
                public void onDeleteSuccess(DataType type, int uid) {
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entry");
                    mLocalDataSource.delete(context, type, BaseDataSource.DataSource.LOCAL, id, null);
                }

                @Override
                public void onDeleteFailed(DataType type) {
                    // Nothing is undone on failure; the row keeps the deleted mark set before the
                    // remote call.
                    FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally");
                }
            });
        }

    }

    /**
     * Always soft-deletes, with no LOCAL-only path: marks the listed IDs deleted locally, maps
     * them to resource URLs, and asks the remote source to delete those.
     */
    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType type,
                           @NonNull List<String> deletionList, LogDataSource.BulkDeleteCallback callback,
                           boolean blocked) {
        FileLogUtils.d(TAG, "bulkDelete(): " + Utils.Array.joinToString(deletionList, ","));
        // Marking happens before the URL lookup, and the caller's callback goes only to this
        // marking step.
        mLocalDataSource.bulkMarkAsDeleted(context, type, deletionList, callback);
        List<String> resourceUrlList = mLocalDataSource.getResourceUrlList(context, type, deletionList,
                blocked);

        mRemoteDataSource.bulkDelete(context, type, resourceUrlList,
                new LogDataSource.BulkDeleteCallback() {
                    @Override
                    public void onDeleteSuccess(DataType type, List<String> deletionList) {
                        // As in deleteAll, the reported list shadows the outer deletionList, so
                        // only URLs the remote side confirms are hard-deleted locally.
                        if ((deletionList != null) && (!deletionList.isEmpty())) {
                            FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries: " + deletionList.toString());
                            mLocalDataSource.bulkDeleteByResourceUrl(context, type, deletionList, null);
                        }
                    }

                    @Override
                    public void onDeleteFailed(DataType type, List<String> deletionList) {
                        // Failed entries keep their deleted mark; nothing else changes.
                        if ((deletionList != null) && (!deletionList.isEmpty())) {
                            FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally: " + deletionList.toString());
                        }
                    }
                }, blocked);
    }

    /**
     * Local only; no remote delete is issued for the entry.
     */
    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType type,
                                    @NonNull String uri, BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteByResourceUrl(): object ID: " + uri);
        mLocalDataSource.deleteByResourceUrl(context, type, uri, callback);
    }

    /**
     * Local only, matching entries by resource URL rather than by ID.
     */
    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType type,
                                        @NonNull List<String> deletionList, BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): resource URL: " + deletionList.toString());
        mLocalDataSource.bulkDeleteByResourceUrl(context, type, deletionList, callback);
    }

    /**
     * Local only; rows are marked, not removed, and no remote call follows.
     */
    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType type,
                                 BaseDataSource.DeleteCallback callback, boolean blocked) {
        FileLogUtils.d(TAG, "markAllAsDeleted()");
        mLocalDataSource.markAllAsDeleted(context, type, callback, blocked);
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType type,
                                  @NonNull List<String> deletionList, LogDataSource.BulkDeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkMarksAsDeleted(): ID: " + Utils.Array.joinToString(deletionList, ","));
        mLocalDataSource.bulkMarkAsDeleted(context, type, deletionList, callback);
    }

    /**
     * With BOTH the local update runs first and the same callback goes to both sources; the remote
     * branch needs entryId to be a numeric local ID because it is parsed with Long.parseLong to
     * find the resource URL.
     */
    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType type,
                           @NonNull String entryId, @NonNull BaseDataSource.DataSource destination,
                           BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsRead()");
        if (destination == BaseDataSource.DataSource.BOTH || destination == BaseDataSource.DataSource.LOCAL)
            mLocalDataSource.markAsRead(context, type, entryId, destination, callback);

        if (destination == BaseDataSource.DataSource.BOTH || destination == BaseDataSource.DataSource.REMOTE) {
            String resourceUrl = mLocalDataSource.getResourceUrl(context, type, Long.parseLong(entryId));
            mRemoteDataSource.markAsRead(context, type, resourceUrl, destination, callback);
        }
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType type,
                               @NonNull List<String> list, @NonNull BaseDataSource.DataSource destination,
                               LogDataSource.BulkUpdateCallback callback, boolean blocked) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");
        // Only the first entry decides the list's kind: an empty list, or one whose first entry is
        // all digits, such as ["12", "40"], is used as IDs as is, while any other list is mapped
        // through getIdList.
        List<String> idList = (list.isEmpty() || TextUtils.isDigitsOnly(list.get(0))) ?
                list : mLocalDataSource.getIdList(context, type, list);
        if (destination == BaseDataSource.DataSource.BOTH || destination == BaseDataSource.DataSource.LOCAL) {
            mLocalDataSource.bulkMarkAsRead(context, type, idList, destination, callback, blocked);
        }

        // The remote branch looks up resource URLs from the converted ID list.
        if (destination == BaseDataSource.DataSource.BOTH || destination == BaseDataSource.DataSource.REMOTE) {
            List<String> resourceUrlList = mLocalDataSource.getResourceUrlList(context, type,
                    idList, blocked);
            // The caller's callback is passed here as well, so with BOTH it is handed to the local
            // and the remote source.
            mRemoteDataSource.bulkMarkAsRead(context, type, resourceUrlList, destination,
                    callback, blocked);
        }
    }

    /**
     * Mirrors markAsRead with the opposite flag, including the numeric entryId needed by the
     * remote branch.
     */
    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType type,
                             @NonNull String entryId, @NonNull BaseDataSource.DataSource destination,
                             BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsUnread()");
        if (destination == BaseDataSource.DataSource.BOTH || destination == BaseDataSource.DataSource.LOCAL)
            mLocalDataSource.markAsUnread(context, type, entryId, destination, callback);

        if (destination == BaseDataSource.DataSource.BOTH || destination == BaseDataSource.DataSource.REMOTE) {
            String resourceUrl = mLocalDataSource.getResourceUrl(context, type, Long.parseLong(entryId));
            mRemoteDataSource.markAsUnread(context, type, resourceUrl, destination, callback);
        }
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType type,
                                 @NonNull List<String> list, @NonNull BaseDataSource.DataSource destination,
                                 LogDataSource.BulkUpdateCallback callback, boolean blocked) {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");
        // Same first-entry test as bulkMarkAsRead, so remote URL lookups below always work from
        // local IDs.
        List<String> idList = (list.isEmpty() || TextUtils.isDigitsOnly(list.get(0))) ?
                list : mLocalDataSource.getIdList(context, type, list);
        if (destination == BaseDataSource.DataSource.BOTH || destination == BaseDataSource.DataSource.LOCAL) {
            mLocalDataSource.bulkMarkAsUnread(context, type, idList, destination, callback, blocked);
        }

        if (destination == BaseDataSource.DataSource.BOTH || destination == BaseDataSource.DataSource.REMOTE) {
            // URLs are collected with the same blocked flag as the local update above.
            List<String> resourceUrlList = mLocalDataSource.getResourceUrlList(context, type,
                    idList, blocked);
            mRemoteDataSource.bulkMarkAsUnread(context, type, resourceUrlList, destination, callback, blocked);
        }
    }

    /**
     * Local only; this is the same local mark that delete applies before its remote call, but no
     * remote delete follows here.
     */
    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType type,
                              @NonNull String id, BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "markAsDeleted(): ID: " + id);
        mLocalDataSource.markAsDeleted(context, type, id, callback);
    }

    /**
     * Local only; the remote side is not told of the reset.
     */
    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType type, BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetTable()");
        mLocalDataSource.resetTable(context, type, callback);
    }

    /**
     * Not an interface override; passes the caller's operation list and data to the local source
     * to build from, and applies nothing itself.
     */
    public void buildInsertOperations(@NonNull List<ContentProviderOperation> operations,
                                      @NonNull final Voicemail data) {
        FileLogUtils.d(TAG, "buildInsertOperations()");
        mLocalDataSource.buildInsertOperations(operations, data);
    }

}
