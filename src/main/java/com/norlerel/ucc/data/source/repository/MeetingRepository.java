/*
 * Routes meeting-log operations to a local store or a remote service, keeping one shared instance
 * for the whole process. Reads, counts and ID-to-resource-URL lookups go only to the local source,
 * deltaFetch goes only to the remote source, and observer registration goes to both. Inserts,
 * updates and read-state changes are routed by the DataSource argument: LOCAL, REMOTE or BOTH,
 * with the local call made first for BOTH. The remote side addresses records by resource URL, so
 * numeric local IDs are first turned into resource URLs through the local source. Remote deletes
 * first mark rows deleted locally, then ask the remote source to delete, and remove the local rows
 * only for the URLs that the remote source reports as deleted.
 */
package com.norlerel.ucc.data.source.repository;

import static com.norlerel.ucc.data.source.BaseDataSource.DataSource.BOTH;
import static com.norlerel.ucc.data.source.BaseDataSource.DataSource.LOCAL;
import static com.norlerel.ucc.data.source.BaseDataSource.DataSource.REMOTE;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.BaseDataSource.DataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.LogDataSource.BulkDeleteCallback;
import com.norlerel.ucc.data.source.LogDataSource.BulkUpdateCallback;
import com.norlerel.ucc.data.source.LogDataSource.DeltaFetchCallback;
import com.norlerel.ucc.data.source.MeetingLogDataSource;
import com.norlerel.ucc.data.source.local.MeetingLocalDataSource;
import com.norlerel.ucc.data.source.remote.MeetingRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Holds no state besides the two sources. Every method logs through FileLogUtils under TAG, then
 * delegates.
 */
public class MeetingRepository implements MeetingLogDataSource {
    private static final String TAG = "MeetingRepository";

    /**
     * Created on the first call to either getInstance overload and returned by every later call.
     * Whichever overload runs first fixes the sources for the rest of the process.
     */
    @Nullable
    private static MeetingRepository sInstance = null;

    /**
     * Concrete local type, obtained by a cast in the constructor. It serves all reads, all ID and
     * resource-URL lookups, and the local half of every write.
     */
    private final MeetingLocalDataSource mLocalDataSource;
    /**
     * Concrete remote type. It receives only deltaFetch, observer calls, and the remote half of
     * writes, read-state changes and deletes, always addressed by resource URL.
     */
    private final MeetingRemoteDataSource mRemoteDataSource;

    // Prevent direct instantiation.
    private MeetingRepository(@NonNull LogDataSource<MeetingLog> localDataSource,
                              LogDataSource<MeetingLog> remoteDataSource) {
        // checkNotNull throws NullPointerException for a null local source. The cast throws
        // ClassCastException if the argument is not a MeetingLocalDataSource.
        mLocalDataSource = (MeetingLocalDataSource) Preconditions.checkNotNull(localDataSource);
        // The remote source gets no null check. A null value is stored as is, and any method that
        // later reaches the remote source would throw NullPointerException.
        mRemoteDataSource = (MeetingRemoteDataSource) remoteDataSource;
    }

    /**
     * Default accessor, which builds the repository from each data source's own getInstance.
     */
    public static MeetingRepository getInstance() {
        if (sInstance == null) {
            LogDataSource<MeetingLog> localDataSource = MeetingLocalDataSource.getInstance();
            LogDataSource<MeetingLog> remoteDataSource = MeetingRemoteDataSource.getInstance();
            sInstance = new MeetingRepository(localDataSource, remoteDataSource);
        }
        return sInstance;
    }

    /**
     * The arguments are used only when no instance exists yet. Once the repository is created,
     * this returns the existing instance and ignores the sources passed in.
     */
    public static MeetingRepository getInstance(LogDataSource<MeetingLog> localDataSource,
                                                LogDataSource<MeetingLog> remoteDataSource) {
        if (sInstance == null) {
            sInstance = new MeetingRepository(localDataSource, remoteDataSource);
        }
        return sInstance;
    }

    /**
     * The same callback is registered with the remote source and then the local one, so both
     * sources hold a reference to it.
     */
    @Override
    public void registerDataObserver(@NonNull Context context,
                                     @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mRemoteDataSource.registerDataObserver(context, dataType, callback);
        mLocalDataSource.registerDataObserver(context, dataType, callback);
    }

    /**
     * Unregisters from both sources in the same order as registerDataObserver. Skipping one would
     * leave the callback attached to that source.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context,
                                       @NonNull DataType dataType,
                                       BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mRemoteDataSource.unregisterDataObserver(context, dataType, callback);
        mLocalDataSource.unregisterDataObserver(context, dataType, callback);
    }

    /**
     * Only the remote source is asked. The local store is not touched here, and results reach the
     * caller only through the callback.
     */
    @Override
    public void deltaFetch(@NonNull Context context,
                           @NonNull DataType dataType,
                           @NonNull DeltaFetchCallback callback) {
        FileLogUtils.d(TAG, "deltaFetch()");
        mRemoteDataSource.deltaFetch(context, dataType, callback);
    }

    /**
     * Asynchronous load served entirely by the local store. No remote request is made.
     */
    @Override
    public void getAll(@NonNull Context context,
                       @NonNull DataType dataType,
                       boolean includeDeleted,
                       @NonNull BaseDataSource.LoadCallback<MeetingLog> callback) {
        FileLogUtils.d(TAG, "getAll()");
        mLocalDataSource.getAll(context, dataType, includeDeleted, callback);
    }

    /**
     * Synchronous form of getAll that returns the local list directly to the caller.
     */
    @Override
    public List<MeetingLog> getAll(@NonNull Context context,
                                   @NonNull DataType dataType,
                                   boolean includeDeleted) {
        FileLogUtils.d(TAG, "getAll()");
        return mLocalDataSource.getAll(context, dataType, includeDeleted);
    }

    /**
     * Deleted rows are read from the local store, where markAsDeleted and the delete paths leave
     * flagged rows until they are removed. onlyNewlyDeleted is passed through unchanged.
     */
    @Override
    public void getDeleted(@NonNull Context context,
                           @NonNull DataType dataType,
                           @NonNull BaseDataSource.LoadCallback<MeetingLog> callback,
                           boolean onlyNewlyDeleted) {
        FileLogUtils.d(TAG, "getMeetingLogs()");
        mLocalDataSource.getDeleted(context, dataType, callback, onlyNewlyDeleted);
    }

    /**
     * Query by projection and selection arguments, answered by the local store. Utils.printParams
     * formats the pairs for the log only.
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull String[] projection,
                    @NonNull String[] selectionArgs,
                    boolean includeDeleted,
                    @NonNull BaseDataSource.LoadCallback<MeetingLog> callback) {
        FileLogUtils.d(TAG, "get(): params: " + Utils.printParams(projection, selectionArgs));
        mLocalDataSource.get(context, dataType, projection, selectionArgs, includeDeleted, callback);
    }

    /**
     * Synchronous lookup by numeric local ID. It returns whatever the local source returns for a
     * missing row.
     */
    @Override
    public MeetingLog get(@NonNull Context context, @NonNull DataType dataType, long objectId,
                          boolean includeDeleted) {
        FileLogUtils.d(TAG, "get(): ID: " + objectId);
        return mLocalDataSource.get(context, dataType, objectId, includeDeleted);
    }

    /**
     * Synchronous lookup by resource URL, the key the remote side uses, answered from the local
     * store.
     */
    @Override
    public MeetingLog get(@NonNull Context context, @NonNull DataType dataType, String resUrl,
                          boolean includeDeleted) {
        FileLogUtils.d(TAG, "get(): URI: " + resUrl);
        return mLocalDataSource.get(context, dataType, resUrl, includeDeleted);
    }

    /**
     * Callback form of the ID lookup. The log line is formatted with the default locale.
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    long objectId,
                    boolean includeDeleted,
                    @NonNull BaseDataSource.GetCallback<MeetingLog> callback) {
        FileLogUtils.d(TAG, String.format(Locale.getDefault(), "get(): ID:%d, isBlocked: %s",
                objectId, includeDeleted));
        mLocalDataSource.get(context, dataType, objectId, includeDeleted, callback);
    }

    @Override
    public List<MeetingLog> get(@NonNull Context context,
                                @NonNull DataType dataType,
                                @NonNull String[] projection,
                                @NonNull String[] selectionArgs,
                                boolean includeDeleted) {
        // Builds a log string that pairs projection[i] with selectionArgs[i]. For example,
        // projection {a, b} with args {1, 2} gives "{a, 1}, {b, 2}". selectionArgs must be at
        // least as long as projection, or ArrayIndexOutOfBoundsException is thrown before the
        // query runs.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < projection.length; i += 1) {
            builder.append("{");
            builder.append(projection[i]);
            builder.append(", ");
            builder.append(selectionArgs[i]);
            builder.append("}");
            // Adds a separator only between pairs, so an empty projection leaves the string empty.
            if (i < projection.length - 1) {
                builder.append(", ");
            }
        }
        FileLogUtils.d(TAG, "get(): " + builder.toString());
        return mLocalDataSource.get(context, dataType, projection, selectionArgs, includeDeleted);
    }

    /**
     * Returns the IDs linked to a channel, read from the local store only.
     */
    @Override
    public List<String> getIdsByChannelId(@NonNull Context context,
                                          @NonNull DataType dataType,
                                          String channelId) {
        FileLogUtils.d(TAG, "getIdsByChannelId(): channel ID: " + channelId);
        return mLocalDataSource.getIdsByChannelId(context, dataType, channelId);
    }

    /**
     * Maps the given identifiers to local IDs. bulkMarkAsRead and bulkMarkAsUnread use it when the
     * first entry is not all digits.
     */
    @Override
    public List<String> getIdList(@NonNull Context context,
                                  @NonNull DataType dataType,
                                  List<String> objectIds) {
        FileLogUtils.d(TAG, "getIdList()");
        return mLocalDataSource.getIdList(context, dataType, objectIds);
    }

    /**
     * Turns a local ID into the resource URL that the remote source needs. delete calls it before
     * the row is marked deleted.
     */
    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType,
                                 Long objectId) {
        FileLogUtils.d(TAG, "getResourceUrl(): ID: " + objectId);
        return mLocalDataSource.getResourceUrl(context, dataType, objectId);
    }

    /**
     * deleteAll calls this with a null ID list, and the local source decides what null selects.
     */
    @Override
    public List<String> getResourceUrlList(@NonNull Context context,
                                           @NonNull DataType dataType,
                                           List<String> objectIds,
                                           boolean includeDeleted) {
        FileLogUtils.d(TAG, "getResourceUrlList()");
        return mLocalDataSource.getResourceUrlList(context, dataType, objectIds, includeDeleted);
    }

    /**
     * Resource URLs of deleted rows, from the local store.
     */
    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context,
                                                  @NonNull DataType dataType,
                                                  boolean onlyNewlyDeleted) {
        FileLogUtils.d(TAG, "getDeletedResourceUrlList()");
        return mLocalDataSource.getDeletedResourceUrlList(context, dataType, onlyNewlyDeleted);
    }

    /**
     * The count comes from the local store and is logged after the call returns.
     */
    @Override
    public int getUnreadCount(@NonNull Context context,
                              @NonNull DataType dataType,
                              boolean includeDeleted) {
        int count = mLocalDataSource.getUnreadCount(context, dataType, includeDeleted);
        FileLogUtils.d(TAG, "getUnreadCount(): count: " + count);
        return count;
    }

    /**
     * Unread count for one id, also local-only. The id is forwarded as is.
     */
    @Override
    public int getUnreadCount(@NonNull Context context,
                              @NonNull DataType dataType,
                              @NonNull String id,
                              boolean includeDeleted) {
        int count = mLocalDataSource.getUnreadCount(context, dataType, id, includeDeleted);
        FileLogUtils.d(TAG, "getUnreadCount(): lineID : " + id + ", count: " + count);
        return count;
    }

    /**
     * Paged read: cursor and rows are passed unchanged to the local source, which applies them.
     */
    @Override
    public void getMeetingLogs(@NonNull Context context,
                               @NonNull DataType dataType,
                               long objectId,
                               @NonNull Long cursor,
                               @NonNull Long rows,
                               @NonNull BaseDataSource.LoadCallback<MeetingLog> callback,
                               @NonNull Boolean includeDeleted) {
        FileLogUtils.d(TAG, "get(): ID: " + objectId);
        mLocalDataSource.getMeetingLogs(context, dataType, objectId, cursor, rows, callback, includeDeleted);
    }

    /**
     * With BOTH, the same callback object is handed to the local source first and then to the
     * remote source. With REMOTE, the local store is not written here.
     */
    @Override
    public void insertOrUpdate(@NonNull Context context,
                               @NonNull MeetingLog log,
                               @NonNull DataSource dataSource,
                               BaseDataSource.InsertCallback callback) {
        FileLogUtils.d(TAG, "insertOrUpdate(): " + log.toString());
        if (dataSource == LOCAL || dataSource == BOTH) {
            mLocalDataSource.insertOrUpdate(context, log, dataSource, callback);
        }
        if (dataSource == REMOTE || dataSource == BOTH) {
            mRemoteDataSource.insertOrUpdate(context, log, dataSource, callback);
        }
    }

    /**
     * The synchronous form supports only LOCAL, because a Uri can only come from the local insert.
     * Any other value throws the exception built by DataManager before anything is written.
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context,
                              @NonNull MeetingLog log,
                              @NonNull DataSource dataSource) {
        if (dataSource != LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
        return mLocalDataSource.insertOrUpdate(context, log, dataSource);
    }

    /**
     * Routed like the async insertOrUpdate: local first, then remote, both given the same
     * callback.
     */
    @Override
    public void insert(@NonNull Context context,
                       @NonNull MeetingLog log,
                       @NonNull DataSource dataSource,
                       BaseDataSource.InsertCallback callback) {
        FileLogUtils.d(TAG, "insert(): " + log.toString());
        if (dataSource == LOCAL || dataSource == BOTH) {
            mLocalDataSource.insert(context, log, dataSource, callback);
        }
        if (dataSource == REMOTE || dataSource == BOTH) {
            mRemoteDataSource.insert(context, log, dataSource, callback);
        }
    }

    /**
     * As with the synchronous insertOrUpdate, non-LOCAL values are rejected with the DataManager
     * exception.
     */
    @Override
    public Uri insert(@NonNull Context context,
                      @NonNull MeetingLog log,
                      @NonNull DataSource dataSource) {
        if (dataSource != LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
        return mLocalDataSource.insert(context, log, dataSource);
    }

    /**
     * Local-only update. log.getId() runs first, so a null log throws NullPointerException before
     * any update.
     */
    @Override
    public void update(@NonNull Context context,
                       MeetingLog log,
                       BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "update(): ID: " + log.getId());
        mLocalDataSource.update(context, log, callback);
    }

    @Override
    public void update(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull String objectId,
                       @NonNull String[] attributes,
                       @NonNull String[] values,
                       BaseDataSource.UpdateCallback callback) {
        // Log string of attribute = value pairs, so {read, title} with {1, x} gives "{ read = 1,
        // title = x }". values must be at least as long as attributes.
        StringBuilder builder = new StringBuilder();
        builder.append("{ ");
        for (int i = 0; i < attributes.length; i++) {
            builder.append(attributes[i]);
            builder.append(" = ");
            builder.append(values[i]);
            if (i < attributes.length - 1) {
                builder.append(", ");
            }
        }
        builder.append(" }");
        FileLogUtils.d(TAG, "update(): ID: " + objectId + ", attributes: " + builder.toString());
        // Only the local store receives the attribute update. The remote source is not told.
        mLocalDataSource.update(context, dataType, objectId, attributes, values,  callback);
    }

    /**
     * LOCAL removes rows directly. REMOTE and BOTH follow the two-step path: mark locally, delete
     * remotely, then remove locally on success. The caller's callback goes only to the local step,
     * never to the remote result.
     */
    @Override
    public void deleteAll(@NonNull Context context,
                          @NonNull DataType dataType,
                          @NonNull DataSource dataSource,
                          BaseDataSource.DeleteCallback callback,
                          boolean onlySelf) {
        FileLogUtils.d(TAG, "deleteAll()");
        if (dataSource == LOCAL) {
            mLocalDataSource.deleteAll(context, dataType, dataSource, callback, onlySelf);
            return;
        }
        // Rows are flagged before the remote request, so they stay marked as deleted while the
        // remote result is pending and after a failure.
        mLocalDataSource.markAllAsDeleted(context, dataType, callback, onlySelf);
        // URLs are collected after marking, with a null ID list rather than specific IDs.
        List<String> resourceUrlList = getResourceUrlList(context, dataType, null, onlySelf);
        mRemoteDataSource.bulkDelete(context, dataType, resourceUrlList, new BulkDeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType dataType, List<String> deletedIds) {
                // A null or empty success list removes nothing locally, and the marked rows stay
                // in place.
                if (deletedIds == null || deletedIds.isEmpty()) {
                    return;
                }
                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries: "
                        + deletedIds.toString());
                // The returned entries are used as resource URLs. A null callback means this final
                // local removal reports to no one.
                mLocalDataSource.bulkDeleteByResourceUrl(context, dataType, deletedIds, null);
            }

            @Override
            public void onDeleteFailed(DataType dataType, List<String> resourceUrls) {
                // On failure nothing is changed: the rows keep their deleted mark in the local
                // store, and the URLs are only logged.
                if (resourceUrls == null || resourceUrls.isEmpty()) {
                    return;
                }
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally: "
                        + resourceUrls.toString());
            }
        }, onlySelf);
    }

    /**
     * LOCAL deletes the row at once. Any other value marks it locally, then deletes it remotely by
     * resource URL, then removes it locally after remote success.
     */
    @Override
    public void delete(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull DataSource dataSource,
                       @NonNull String objectId,
                       BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "delete(): ID: " + objectId);
        if (dataSource == LOCAL) {
            mLocalDataSource.delete(context, dataType, dataSource, objectId, callback);
            return;
        }
        // The resource URL is read before the row is marked. objectId must parse as a long, or
        // NumberFormatException is thrown before any change.
        String resourceUrl = getResourceUrl(context, dataType, Long.parseLong(objectId));
        mLocalDataSource.markAsDeleted(context, dataType, objectId, callback);
        // REMOTE is passed explicitly, even when the caller asked for BOTH. The caller's callback
        // went only to markAsDeleted, so it is not told the remote outcome.
        mRemoteDataSource.delete(context, dataType, REMOTE, resourceUrl, new BaseDataSource.DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType dataType, int deletedRows) {
                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries");
                // After the remote delete succeeds, the local row is removed by its ID with LOCAL,
                // which takes the direct-delete branch of the local source, and with no callback.
                mLocalDataSource.delete(context, dataType, LOCAL, objectId, null);
            }

            @Override
            public void onDeleteFailed(DataType dataType) {
                // On failure the row keeps its deleted mark locally, and only an error is logged.
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally");
            }
        });
    }

    /**
     * Has no LOCAL-only branch: it always marks the rows locally, then asks the remote source to
     * delete their resource URLs. The caller's callback is passed only to the marking step.
     */
    @Override
    public void bulkDelete(@NonNull Context context,
                           @NonNull DataType dataType,
                           @NonNull List<String> objectIds,
                           BulkDeleteCallback callback,
                           boolean onlySelf) {
        FileLogUtils.d(TAG, "bulkDelete(): " + Utils.Array.joinToString(objectIds, ","));
        mLocalDataSource.bulkMarkAsDeleted(context, dataType, objectIds, callback);
        // URLs are read after marking, restricted to the given IDs. onlySelf is passed as the last
        // argument.
        List<String> resourceUrlList = mLocalDataSource.getResourceUrlList(context, dataType, objectIds,
                onlySelf);
        mRemoteDataSource.bulkDelete(context, dataType, resourceUrlList, new BulkDeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType dataType, List<String> deletedIds) {
                // A null or empty success list leaves the local rows marked but not removed.
                if (deletedIds == null || deletedIds.isEmpty()) {
                    return;
                }
                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries: "
                        + deletedIds.toString());
                // Rows are removed by the URLs the remote source confirmed, so any that were not
                // confirmed stay marked.
                mLocalDataSource.bulkDeleteByResourceUrl(context, dataType, deletedIds, null);
            }

            @Override
            public void onDeleteFailed(DataType dataType, List<String> resourceUrls) {
                // Failed URLs are only logged, and their rows remain marked as deleted.
                if (resourceUrls == null || resourceUrls.isEmpty()) {
                    return;
                }
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally: "
                        + resourceUrls.toString());
            }
        }, onlySelf);
    }

    /**
     * Local-only physical removal by resource URL. No remote call is made.
     */
    @Override
    public void deleteByResourceUrl(@NonNull Context context,
                                    @NonNull DataType dataType,
                                    @NonNull String resourceUrl,
                                    BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteByResourceUrl(): object ID: " + resourceUrl);
        mLocalDataSource.deleteByResourceUrl(context, dataType, resourceUrl, callback);
    }

    /**
     * Removes the local rows that match the list. The delete success paths use the same local
     * method.
     */
    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context,
                                        @NonNull DataType dataType,
                                        @NonNull List<String> resourceUrls,
                                        BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): resource URL: " + resourceUrls.toString());
        mLocalDataSource.bulkDeleteByResourceUrl(context, dataType, resourceUrls, callback);
    }

    /**
     * Only flags rows in the local store. It neither removes them nor contacts the remote source.
     */
    @Override
    public void markAllAsDeleted(@NonNull Context context,
                                 @NonNull DataType dataType,
                                 BaseDataSource.DeleteCallback callback,
                                 boolean onlySelf) {
        FileLogUtils.d(TAG, "markAllAsDeleted(");
        mLocalDataSource.markAllAsDeleted(context, dataType, callback, onlySelf);
    }

    /**
     * Flags the given IDs locally. bulkDelete uses the same step before its remote request.
     */
    @Override
    public void bulkMarkAsDeleted(@NonNull Context context,
                                  @NonNull DataType dataType,
                                  @NonNull List<String> objectIds,
                                  BulkDeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkMarkAsDeleted()");
        mLocalDataSource.bulkMarkAsDeleted(context, dataType, objectIds, callback);
    }

    /**
     * With BOTH, the local row is updated first, then the remote source is called with the
     * resource URL. The same callback goes to both.
     */
    @Override
    public void markAsRead(@NonNull Context context,
                           @NonNull DataType dataType,
                           @NonNull String objectId,
                           @NonNull DataSource dataSource,
                           BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsRead()");
        if (dataSource == BOTH || dataSource == LOCAL) {
            mLocalDataSource.markAsRead(context, dataType, objectId, dataSource, callback);
        }
        if (dataSource == BOTH || dataSource == REMOTE) {
            // Needs a numeric objectId; otherwise Long.parseLong throws NumberFormatException
            // after any local update has already run.
            String resourceUrl = mLocalDataSource.getResourceUrl(context, dataType,
                    Long.parseLong(objectId));
            mRemoteDataSource.markAsRead(context, dataType, resourceUrl, dataSource, callback);
        }
    }

    /**
     * Accepts either local IDs or other identifiers, which are converted with getIdList, and then
     * routes by dataSource.
     */
    @Override
    public void bulkMarkAsRead(@NonNull Context context,
                               @NonNull DataType dataType,
                               @NonNull List<String> objectIds,
                               @NonNull DataSource dataSource,
                               BulkUpdateCallback callback,
                               boolean onlySelf) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");
        // Non-numeric entries are looked up to get local IDs
        List<String> localIds = objectIds;
        // Only the first entry is checked. ["12", "15"] is used as is, while ["abc", "def"] is
        // converted as a whole. An empty list skips the lookup.
        if (!objectIds.isEmpty() && !TextUtils.isDigitsOnly(objectIds.get(0))) {
            localIds = mLocalDataSource.getIdList(context, dataType, objectIds);
        }
        if (dataSource == BOTH || dataSource == LOCAL) {
            mLocalDataSource.bulkMarkAsRead(context, dataType, localIds, dataSource, callback, onlySelf);
        }
        if (dataSource == BOTH || dataSource == REMOTE) {
            // The remote branch uses the converted localIds to look up resource URLs.
            List<String> resourceUrlList = mLocalDataSource.getResourceUrlList(context, dataType,
                    localIds, onlySelf);
            // The remote source receives resource URLs, never local IDs, and shares the caller's
            // callback with the local call.
            mRemoteDataSource.bulkMarkAsRead(context, dataType, resourceUrlList, dataSource,
                    callback, onlySelf);
        }
    }

    /**
     * Mirrors markAsRead: the local update comes first, then the remote call by resource URL, both
     * with the same callback.
     */
    @Override
    public void markAsUnread(@NonNull Context context,
                             @NonNull DataType dataType,
                             @NonNull String objectId,
                             @NonNull DataSource dataSource,
                             BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsUnread()");
        if (dataSource == BOTH || dataSource == LOCAL) {
            mLocalDataSource.markAsUnread(context, dataType, objectId, dataSource, callback);
        }
        if (dataSource == BOTH || dataSource == REMOTE) {
            // Long.parseLong requires a numeric objectId here, just as in markAsRead.
            String resourceUrl = mLocalDataSource.getResourceUrl(context, dataType,
                    Long.parseLong(objectId));
            mRemoteDataSource.markAsUnread(context, dataType, resourceUrl, dataSource, callback);
        }
    }

    /**
     * Same ID handling and routing as bulkMarkAsRead, with the unread operation on each side.
     */
    @Override
    public void bulkMarkAsUnread(@NonNull Context context,
                                 @NonNull DataType dataType,
                                 @NonNull List<String> objectIds,
                                 @NonNull DataSource dataSource,
                                 BulkUpdateCallback callback,
                                 boolean onlySelf) {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");
        // Non-numeric entries are looked up to get local IDs
        List<String> localIds = objectIds;
        // The first entry decides whether the list is converted to local IDs.
        if (!objectIds.isEmpty() && !TextUtils.isDigitsOnly(objectIds.get(0))) {
            localIds = mLocalDataSource.getIdList(context, dataType, objectIds);
        }
        if (dataSource == BOTH || dataSource == LOCAL) {
            mLocalDataSource.bulkMarkAsUnread(context, dataType, localIds, dataSource, callback, onlySelf);
        }
        if (dataSource == BOTH || dataSource == REMOTE) {
            // As in bulkMarkAsRead, the remote lookup uses the converted localIds.
            List<String> resourceUrlList = mLocalDataSource.getResourceUrlList(context, dataType,
                    localIds, onlySelf);
            mRemoteDataSource.bulkMarkAsUnread(context, dataType, resourceUrlList, dataSource,
                    callback, onlySelf);
        }
    }

    /**
     * Local-only flag. The row stays in the table until one of the delete paths removes it.
     */
    @Override
    public void markAsDeleted(@NonNull Context context,
                              @NonNull DataType dataType,
                              @NonNull String objectId,
                              BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "markAsDeleted(): ID: " + objectId);
        mLocalDataSource.markAsDeleted(context, dataType, objectId, callback);
    }

    /**
     * Clears the meeting table in the local store only. The remote data is not touched.
     */
    @Override
    public void resetTable(@NonNull Context context,
                           @NonNull DataType dataType,
                           BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetDatabase()");
        mLocalDataSource.resetTable(context, dataType, callback);
    }

    /**
     * Delegates to the local source to build the ContentProviderOperation list for one meeting.
     * The repository itself does not apply them.
     */
    public List<ContentProviderOperation> buildInsertOperations(@NonNull MeetingLog meeting) {
        FileLogUtils.d(TAG, "buildInsertOperations()");
        return mLocalDataSource.buildInsertOperations(meeting);
    }

    /**
     * Variant that passes the caller's own operations list to the local source instead of
     * returning a new one.
     */
    public void buildInsertOperations(@NonNull List<ContentProviderOperation> operations,
                                      @NonNull MeetingLog meeting) {
        FileLogUtils.d(TAG, "buildInsertOperations()");
        mLocalDataSource.buildInsertOperations(operations, meeting);
    }
}
