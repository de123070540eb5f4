/*
 * Routes call-log operations to a local store and a remote store held as one process-wide
 * singleton: reads and lookups go only to the local store, while writes and deletes are sent to
 * one or both stores according to a DataSource choice. Deletes aimed at the remote side first mark
 * rows deleted locally, then ask the remote store to delete by resource URL, and purge the local
 * rows only from the remote success callback. Resource URLs and numeric row IDs are converted
 * through the local store, so remote calls depend on local rows existing first. Most calls are
 * logged through FileLogUtils before they are delegated.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.CallLogDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.CallLogLocalDataSource;
import com.norlerel.ucc.data.source.remote.CallLogRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class CallLogRepository implements CallLogDataSource {

    /**
     * Log tag used by every FileLogUtils call in this class.
     */
    private static final String TAG = "CallLogRepository";

    /**
     * Lazily created shared instance, set on the first getInstance call and reused afterwards.
     */
    private static CallLogRepository sInstance;
    /**
     * Local store; serves all reads, ID and resource-URL conversions and the local half of each
     * write.
     */
    private final CallLogLocalDataSource mLocalDataSource;
    /**
     * Remote store; used for observer registration, delta fetches and the remote half of writes,
     * deletes and read-state changes.
     */
    private final CallLogRemoteDataSource mRemoteDataSource;

    // Prevent direct instantiation.
    private CallLogRepository(@NonNull CallLogDataSource localDataSource,
                              CallLogDataSource remoteDataSource) {
        // The casts require the concrete local and remote classes; any other CallLogDataSource
        // implementation makes the constructor throw ClassCastException. Only the local source is
        // null-checked.
        mLocalDataSource = (CallLogLocalDataSource) Preconditions.checkNotNull(localDataSource);
        mRemoteDataSource = (CallLogRemoteDataSource) remoteDataSource;
    }

    /**
     * Creates the repository from the local and remote singletons on first use; later calls return
     * that same object.
     */
    public static CallLogRepository getInstance() {
        if (sInstance == null) {
            sInstance = new CallLogRepository(
                    CallLogLocalDataSource.getInstance(),
                    CallLogRemoteDataSource.getInstance()
            );
        }
        return sInstance; //We will never return null
    }

    /*--------------------------------------------------------------------------------- Datastore SYNC Functionality ----------------------------------------------------------------------------------------------*/
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, DataObserverCallback callback) {
        // The same callback is registered with both stores, so it can hear changes from either
        // side.
        FileLogUtils.d(TAG, "registerDataObserver()");
        mLocalDataSource.registerDataObserver(context, dataType, callback);
        mRemoteDataSource.registerDataObserver(context, dataType, callback);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, DataObserverCallback callback) {
        // Unregisters from both stores in the same order as registration.
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mLocalDataSource.unregisterDataObserver(context, dataType, callback);
        mRemoteDataSource.unregisterDataObserver(context, dataType, callback);
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull DeltaFetchCallback callback) {
        FileLogUtils.d(TAG, "deltaFetch()");
        // Delta fetches are remote only; the local store is not involved.
        mRemoteDataSource.deltaFetch(context, dataType, callback);
    }

    /****************************************************************************** LOCAL DB ************************************************************************************************************/

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked, @NonNull LoadCallback<CallLog> callback) {
        FileLogUtils.d(TAG, "getAll()");
        // Asynchronous form; results arrive through the callback supplied by the local store.
        mLocalDataSource.getAll(context, dataType, isBlocked, callback);
    }
    @Override
    public List<CallLog> getAll(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        FileLogUtils.d(TAG, "getAll()");
        // Synchronous form returning the local store's list directly.
        return mLocalDataSource.getAll(context, dataType, isBlocked);
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] attributeNames, @NonNull String[] attributeValues, boolean isBlocked, @NonNull LoadCallback<CallLog> callback) {
        // Utils.printParams only builds the log text; the lookup itself is delegated unchanged.
        FileLogUtils.d(TAG, "get(): params: " + Utils.printParams(attributeNames, attributeValues));
        mLocalDataSource.get(context, dataType, attributeNames, attributeValues, isBlocked, callback);
    }

    @Override
    public void getAllLogs(@NonNull Context context, @NonNull DataType dataType, long fromTimestamp, int limit, boolean isBlocked, @NonNull LoadLogsCallback callback) {
        FileLogUtils.d(TAG, "getAllLogs(): dataType=" + dataType + ", offset=" + fromTimestamp + ", limit=" + limit + ", isBlocked=" + isBlocked);
        // The value logged as offset is the fromTimestamp argument, passed to the local store as
        // is.
        mLocalDataSource.getAllLogs(context, dataType, fromTimestamp, limit, isBlocked, callback);
    }

    public void getMissedLogs(@NonNull Context context, @NonNull DataType dataType, long fromTimestamp, int limit, @NonNull LoadLogsCallback callback, @NonNull Boolean isBlocked) {
        FileLogUtils.d(TAG, "getMissedLogs(): offset=" + fromTimestamp + ", limit=" + limit + ", isBlocked=" + isBlocked);
        // Missed-call paging with the same timestamp and limit arguments as getAllLogs.
        mLocalDataSource.getMissedLogs(context, dataType, fromTimestamp, limit, callback, isBlocked);
    }

    @Override
    public void getCallLogs(@NonNull Context context, @NonNull Long startDate, @NonNull Long endDate, @NonNull LoadCallback<CallLog> callback, @NonNull Boolean isBlocked) {
        FileLogUtils.d(TAG, "getCallLogs(): startDate: " + startDate + ", endDate: " + endDate);
        // The local query runs on a newly started thread, so this method returns before the query
        // begins; each call starts its own thread.
        new Thread(() -> {
            mLocalDataSource.getCallLogs(context, startDate, endDate, callback, isBlocked);
        }).start();
    }

    @Override
    public void getCallLogs(@NonNull Context context, @NonNull Long participantId, @NonNull LoadCallback<CallLog> callback, @NonNull Boolean isBlocked) {
        FileLogUtils.d(TAG, "getCallLogs(): participant ID: " + participantId);
        // Same pattern as the date-range query: one new thread per call, filtered by participant
        // ID.
        new Thread(() -> {
            mLocalDataSource.getCallLogs(context, participantId, callback, isBlocked);
        }).start();
    }

    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull LoadCallback<CallLog> callback, boolean isBlocked) {
        FileLogUtils.d(TAG, "getDeleted()");
        // Asks the local store for entries of this type that are flagged deleted.
        mLocalDataSource.getDeleted(context, dataType, callback, isBlocked);
    }

    @Override
    public List<CallLog> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] attributeNames, @NonNull String[] attributeValues, boolean isBlocked) {
        // Builds log text such as "{a, 1}, {b, 2}" for names {a, b} and values {1, 2};
        // attributeValues must be at least as long as attributeNames or the loop throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < attributeNames.length; i++) {
            sb.append("{").append(attributeNames[i]).append(", ").append(attributeValues[i]).append("}");
            // Adds the separator after every pair except the last.
            if (i < attributeNames.length-1) {
                sb.append(", ");
            }
        }
        FileLogUtils.d(TAG, "get(): " + sb.toString());
        return mLocalDataSource.get(context, dataType, attributeNames, attributeValues, isBlocked);
    }

    @Override
    public CallLog get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isBlocked) {
        FileLogUtils.d(TAG, "get()");
        // Synchronous lookup by local numeric row ID.
        return mLocalDataSource.get(context, dataType, id, isBlocked);
    }

    @Override
    public CallLog get(@NonNull Context context, @NonNull DataType dataType, String resourceUrl, boolean isBlocked) {
        FileLogUtils.d(TAG, "get(): URI: "+resourceUrl);
        // Synchronous lookup by the remote resource URL stored locally.
        return mLocalDataSource.get(context, dataType, resourceUrl, isBlocked);
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        FileLogUtils.d(TAG, "getIdsByChannelId(): channel ID: "+channelId);
        // Returns local IDs for the given channel ID as strings.
        return mLocalDataSource.getIdsByChannelId(context, dataType, channelId);
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isBlocked, @NonNull GetCallback<CallLog> callback) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        // Callback form of the lookup by numeric ID.
        mLocalDataSource.get(context, dataType, id, isBlocked, callback);
    }

    /****************************************************************************** INSERT ********************************************************************************************************/

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull CallLog callLog, @NonNull DataSource dataSource, InsertCallback callback) {
        // BOTH reaches both branches, so with BOTH the same callback is handed to the local store
        // and then to the remote store.
        FileLogUtils.d(TAG, "insertOrUpdate(): "+callLog.toString());
        // LOCAL or BOTH writes the local copy first.
        if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
            mLocalDataSource.insertOrUpdate(context, callLog, dataSource, callback);
        }
        // REMOTE or BOTH then sends the entry to the remote store; the local write is not awaited.
        if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
            mRemoteDataSource.insertOrUpdate(context, callLog, dataSource, callback);
        }
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull CallLog callLog, @NonNull DataSource dataSource) {
        // The synchronous form supports LOCAL only; REMOTE and BOTH throw IllegalArgumentException
        // because a Uri result comes from the local store.
        if (dataSource != DataSource.LOCAL) {
            throw new IllegalArgumentException("Unsupported data source: " + dataSource.name());
        }
        return mLocalDataSource.insertOrUpdate(context, callLog, dataSource);
    }

    @Override
    public void insert(@NonNull Context context, @NonNull CallLog callLog, @NonNull DataSource dataSource, InsertCallback callback) {
        FileLogUtils.d(TAG, "insert(): "+callLog.toString());
        // Same dispatch as insertOrUpdate: LOCAL and BOTH go to the local store, REMOTE and BOTH
        // to the remote store.
        if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
            mLocalDataSource.insert(context, callLog, dataSource, callback);
        }
        if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
            mRemoteDataSource.insert(context, callLog, dataSource, callback);
        }
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull CallLog callLog, @NonNull DataSource dataSource) {
        // Only LOCAL is accepted; any other value throws the exception built by DataManager.
        if (dataSource != DataSource.LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
        return mLocalDataSource.insert(context, callLog, dataSource);
    }

    /****************************************************************************** UPDATE ********************************************************************************************************/

    @Override
    public void update(@NonNull Context context, CallLog callLog, UpdateCallback callback) {
        // Updates go only to the local store; callLog is dereferenced for logging, so it must not
        // be null.
        FileLogUtils.d(TAG, "update(): ID: "+callLog.getId()+", new: "+callLog.toString());
        mLocalDataSource.update(context, callLog, callback);
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, @NonNull String[] attributeNames, @NonNull String[] attributeValues, UpdateCallback callback) {
        // Builds log text such as "{ a = 1, b = 2 }"; as in get, attributeValues needs an entry
        // for each attribute name.
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        for (int i = 0; i < attributeNames.length; i++) {
            sb.append(attributeNames[i])
                    .append(" = ")
                    .append(attributeValues[i]);
            if (i < attributeNames.length-1) {
                sb.append(", ");
            }
        }
        // The closing brace is appended while the log message is composed.
        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + sb.append(" }").toString());
        mLocalDataSource.update(context, dataType, id, attributeNames, attributeValues, callback);
    }

    /****************************************************************************** DELETE ********************************************************************************************************/

    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, DeleteCallback callback, boolean isBlocked) {
        // LOCAL removes rows outright; REMOTE and BOTH follow the mark, remote-delete, purge path
        // below.
        FileLogUtils.d(TAG, "deleteAll()");
        if (dataSource == DataSource.LOCAL) {
            mLocalDataSource.deleteAll(context, dataType, dataSource, callback, isBlocked);
            return;
        }
        // Rows are flagged deleted locally before the remote call, and the caller's callback is
        // attached to this step only.
        mLocalDataSource.markAllAsDeleted(context, dataType, callback, isBlocked);
        // Passes null IDs, so the URL list is whatever the local store returns for no ID filter.
        List<String> resourceUrls = getResourceUrlList(context, dataType, null, isBlocked);

        // The remote result does not reach the caller's callback; it only decides whether local
        // rows are purged.
        mRemoteDataSource.bulkDelete(context, dataType, resourceUrls, new BulkDeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType dataType, List<String> resourceUrls) {
                // Only the URLs the remote store reports as deleted are removed locally, with no
                // callback.
                if (resourceUrls != null && !resourceUrls.isEmpty()) {
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries: " + resourceUrls.toString());
                    mLocalDataSource.bulkDeleteByResourceUrl(context, dataType, resourceUrls, null);
                }
            }

            @Override
            public void onDeleteFailed(DataType dataType, List<String> resourceUrls) {
                // On failure the rows stay flagged deleted locally; only an error is logged.
                if (resourceUrls != null && !resourceUrls.isEmpty()) {
                    FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally: " + resourceUrls.toString());
                }
            }
        }, isBlocked);
    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String id, DeleteCallback callback) {
        FileLogUtils.d(TAG, "delete(): ID: " + id);
        // LOCAL deletes the row directly and skips the remote path.
        if (dataSource == DataSource.LOCAL) {
            mLocalDataSource.delete(context, dataType, dataSource, id, callback);
            return;
        }

        // For other sources the ID must parse as a long, or NumberFormatException is thrown before
        // anything is marked; the URL is read before the row is flagged.
        String resourceUrl = getResourceUrl(context, dataType , Long.parseLong(id));
        // The caller's callback receives the result of marking the row deleted, not the remote
        // result.
        mLocalDataSource.markAsDeleted(context, dataType, id, callback);
        // The remote store is always called with REMOTE, whatever value came in.
        mRemoteDataSource.delete(context, dataType, DataSource.REMOTE, resourceUrl, new DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType dataType, int deletedEntries) {
                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entry");
                // After remote success the local row is hard-deleted by the same ID, with no
                // callback.
                mLocalDataSource.delete(context, dataType, DataSource.LOCAL, id, null);
            }

            @Override
            public void onDeleteFailed(DataType dataType) {
                // The row stays flagged deleted locally; nothing further is done.
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally");
            }
        });
    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids, BulkDeleteCallback callback, boolean isBlocked) {
        FileLogUtils.d(TAG, "bulkDelete(): " + Utils.Array.joinToString(ids, ","));
        // Flags the rows deleted first, reporting to the caller's callback, and then resolves
        // their resource URLs from the local store directly.
        mLocalDataSource.bulkMarkAsDeleted(context, dataType, ids, callback);
        List<String> resourceUrls = mLocalDataSource.getResourceUrlList(context, dataType, ids, isBlocked);
        // Remote deletion uses the URLs; its callback only drives the local purge.
        mRemoteDataSource.bulkDelete(context, dataType, resourceUrls, new BulkDeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType dataType, List<String> resourceUrls) {
                // Null or empty lists from the remote store cause no local work.
                if (resourceUrls != null && !resourceUrls.isEmpty()) {
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries: " + resourceUrls.toString());
                    mLocalDataSource.bulkDeleteByResourceUrl(context, dataType, resourceUrls, null);
                }
            }

            @Override
            public void onDeleteFailed(DataType dataType, List<String> resourceUrls) {
                if (resourceUrls != null && !resourceUrls.isEmpty()) {
                    FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally: " + resourceUrls.toString());
                }
            }
        }, isBlocked);
    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull Long startDate, @NonNull Long endDate, DeleteCallback callback, @NonNull Boolean isBlockedItem) {
        FileLogUtils.d(TAG, "bulkDelete(): startDate: "+startDate+", endDate: "+endDate);
        // Date-range delete: local rows in the range are flagged deleted, then the same range is
        // sent to the remote store.
        mLocalDataSource.bulkMarkAsDeleted(context, startDate, endDate, callback, isBlockedItem);
        mRemoteDataSource.bulkDelete(context, startDate, endDate, new DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType dataType, int deletedItems) {
                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries");
                // On remote success the local rows in the range are hard-deleted with the same
                // blocked flag, with no callback.
                mLocalDataSource.bulkDelete(context, startDate, endDate, null, isBlockedItem);
            }

            @Override
            public void onDeleteFailed(DataType dataType) {
                // On failure the range stays flagged deleted locally.
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally");
            }
        }, isBlockedItem);
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context,@NonNull DataType dataType, @NonNull String resourceUrl, DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteByResourceUrl(): object ID: "+resourceUrl);
        // Local-only deletion by resource URL.
        mLocalDataSource.deleteByResourceUrl(context, dataType, resourceUrl, callback);
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrl, DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): resource URL: "+resourceUrl.toString());
        // Local-only bulk deletion by resource URL; the list must not be null because it is
        // logged.
        mLocalDataSource.bulkDeleteByResourceUrl(context, dataType, resourceUrl, callback);
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, DeleteCallback callback, boolean isBlocked) {
        FileLogUtils.d(TAG, "markAllAsDeleted()");
        // Local flagging only; no remote call.
        mLocalDataSource.markAllAsDeleted(context, dataType, callback, isBlocked);
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids, BulkDeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkMarkAsDeleted(): ID: "+Utils.Array.joinToString(ids, ","));
        // Local flagging by ID list only.
        mLocalDataSource.bulkMarkAsDeleted(context, dataType, ids, callback);
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull Long startDate, @NonNull Long endDate, DeleteCallback callback, @NonNull Boolean isBlockedItem) {
        FileLogUtils.d(TAG, "bulkMarkAsDeleted(): startDate: "+startDate+", endDate: "+endDate+", isBlockedItem : "+isBlockedItem);
        // Local flagging for a date range only.
        mLocalDataSource.bulkMarkAsDeleted(context, startDate, endDate, callback, isBlockedItem);
    }

    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, DeleteCallback callback) {
        FileLogUtils.d(TAG, "markAsDeleted(): ID: "+id);
        // Local flagging of one ID only.
        mLocalDataSource.markAsDeleted(context, dataType, id, callback);
    }

    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, @NonNull DataSource dataSource, UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsRead()");
        // LOCAL or BOTH updates the local row first.
        if (dataSource == DataSource.BOTH || dataSource == DataSource.LOCAL) {
            mLocalDataSource.markAsRead(context, dataType, id, dataSource, callback);
        }
        if (dataSource == DataSource.BOTH || dataSource == DataSource.REMOTE) {
            // For REMOTE or BOTH the ID must be numeric; it is mapped to the resource URL the
            // remote store uses, and the same callback is passed on.
            String resourceUrl = mLocalDataSource.getResourceUrl(context, dataType, Long.parseLong(id));
            mRemoteDataSource.markAsRead(context, dataType, resourceUrl, dataSource, callback);
        }
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids, @NonNull DataSource dataSource, BulkUpdateCallback callback, boolean isBlocked) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");
        // Only the first element decides the form of the list: if it is not all digits the whole
        // list is taken as resource URLs and converted to local IDs, otherwise the IDs are used as
        // given, e.g. ["12", "15"]. An empty list is passed through.
        List<String> localIds = (!ids.isEmpty() && !TextUtils.isDigitsOnly(ids.get(0)))
                ? mLocalDataSource.getIdList(context, dataType, ids)
                : ids;
        if (dataSource == DataSource.BOTH || dataSource == DataSource.LOCAL) {
            // Local update uses the converted IDs.
            mLocalDataSource.bulkMarkAsRead(context, dataType, localIds, dataSource, callback, isBlocked);
        }
        if (dataSource == DataSource.BOTH || dataSource == DataSource.REMOTE) {
            // The remote step looks up resource URLs from the converted localIds.
            List<String> resourceUrls = mLocalDataSource.getResourceUrlList(context, dataType, localIds, isBlocked);
            // The remote call is skipped when no resource URLs are found.
            if (resourceUrls != null && !resourceUrls.isEmpty()) {
                mRemoteDataSource.bulkMarkAsRead(context, dataType, resourceUrls, dataSource, callback, isBlocked);
            }
        }
    }

    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, @NonNull DataSource dataSource, UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsUnread()");
        if (dataSource == DataSource.BOTH || dataSource == DataSource.LOCAL) {
            mLocalDataSource.markAsUnread(context, dataType, id, dataSource, callback);
        }
        if (dataSource == DataSource.BOTH || dataSource == DataSource.REMOTE) {
            String resourceUrl = mLocalDataSource.getResourceUrl(context, dataType, Long.parseLong(id));
            mRemoteDataSource.markAsUnread(context, dataType, resourceUrl, dataSource, callback);
        }
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids, @NonNull DataSource dataSource, BulkUpdateCallback callback, boolean isBlocked) {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");
        // Same first-element check as bulkMarkAsRead for choosing between IDs and resource URLs.
        List<String> localIds = (!ids.isEmpty() && !TextUtils.isDigitsOnly(ids.get(0)))
                ? mLocalDataSource.getIdList(context, dataType, ids)
                : ids;
        if (dataSource == DataSource.BOTH || dataSource == DataSource.LOCAL) {
            // Local update uses the converted IDs.
            mLocalDataSource.bulkMarkAsUnread(context, dataType, localIds, dataSource, callback, isBlocked);
        }
        if (dataSource == DataSource.BOTH || dataSource == DataSource.REMOTE) {
            // Resource URLs are looked up from the converted localIds.
            List<String> resourceUrls = mLocalDataSource.getResourceUrlList(context, dataType, localIds, isBlocked);
            // Unlike bulkMarkAsRead, the remote call is made even if the URL list is null or
            // empty.
            mRemoteDataSource.bulkMarkAsUnread(context, dataType, resourceUrls, dataSource, callback, isBlocked);
        }
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> resourceUrl) {
        // The list must not be null because it is logged; the conversion itself is local.
        FileLogUtils.d(TAG, "getIdList(): ID: "+resourceUrl.toString());
        return mLocalDataSource.getIdList(context, dataType, resourceUrl);
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        // Counts come from the local store only.
        int unreadCount = mLocalDataSource.getUnreadCount(context, dataType, isBlocked);
        FileLogUtils.d(TAG, "getUnreadCount(): count: "+unreadCount);
        return unreadCount;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String lineId, boolean isBlocked) {
        // Same count, restricted to the given line ID.
        int unreadCount = mLocalDataSource.getUnreadCount(context, dataType, lineId, isBlocked);
        FileLogUtils.d(TAG, "getUnreadCount(): with lineID : "+lineId+", count: "+unreadCount);
        return unreadCount;
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long ID) {
        FileLogUtils.d(TAG, "getResourceUrl(): ID: "+ID);
        // Maps a local numeric ID to its stored resource URL; used by the single-item delete and
        // read-state paths.
        return mLocalDataSource.getResourceUrl(context, dataType, ID);
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> ids, boolean isBlocked) {
        // A null ID list is allowed here and passed on unchanged; deleteAll relies on this.
        if (ids != null) {
            FileLogUtils.d(TAG, "getResourceUrlList(): ID: "+ids.toString());
        } else {
            FileLogUtils.d(TAG, "getResourceUrlList()");
        }
        return mLocalDataSource.getResourceUrlList(context, dataType, ids, isBlocked);
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        FileLogUtils.d(TAG, "getDeletedResourceUrlList()");
        // Returns resource URLs of locally flagged-deleted entries.
        return mLocalDataSource.getDeletedResourceUrlList(context, dataType, isBlocked);
    }

    @Override
    public void resetTable(@NonNull Context context,@NonNull DataType dataType, DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetTable()");
        // Resets the local table only; the remote store is untouched.
        mLocalDataSource.resetTable(context, dataType, callback);
    }

    /**
     * Adds insert operations for the entry to the caller-owned list through the local store.
     */
    public void buildInsertOperations(@NonNull List<ContentProviderOperation> opsList, @NonNull CallLog callLog) {
        FileLogUtils.d(TAG, "buildInsertOperations()");
        mLocalDataSource.buildInsertOperations(opsList, callLog);
    }
}
