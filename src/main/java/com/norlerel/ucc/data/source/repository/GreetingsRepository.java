package com.norlerel.ucc.data.source.repository;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.GreetingsLocalDataSource;
import com.norlerel.ucc.data.source.remote.GreetingsRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Greetings class that uses both remote and local data sources
 */
public class GreetingsRepository implements LogDataSource<Greeting> {

    /**
     * Reads come from the local source only. Writes, deletes and read-state changes are routed by
     * DataSource, and remote deletes update the local store from their callbacks.
     */
    private static final String TAG = "GreetingsRepository";

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static GreetingsRepository sInstance;

    private final GreetingsLocalDataSource mLocalDataSource;

    private final GreetingsRemoteDataSource mRemoteDataSource;

    private GreetingsRepository(@NonNull GreetingsLocalDataSource localDataSource,
                                GreetingsRemoteDataSource remoteDataSource) {
        // Only the local source is checked for null; the remote one is stored as given.
        mLocalDataSource = Preconditions.checkNotNull(localDataSource);
        mRemoteDataSource = remoteDataSource;
    }

    public static GreetingsRepository getInstance() {
        if (sInstance == null) {
            // Both data sources are taken from their own getInstance calls, so the repository
            // holds those shared instances.
            sInstance = new GreetingsRepository(GreetingsLocalDataSource.getInstance(), GreetingsRemoteDataSource.getInstance());
        }
        return sInstance;
    }

    /* --------------------------------------------------
     ***************** Loader Operations ****************
     ----------------------------------------------------*/

    /**
     * Register an observer callback for the given data type
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull final DataType type,
            final DataObserverCallback callback) {

        FileLogUtils.d(TAG, "registerDataObserver()");

        // We need to observe both local and remote data
        mLocalDataSource.registerDataObserver(context, type, callback);
        mRemoteDataSource.registerDataObserver(context, type, callback);
    }

    /**
     * Unregister an observer callback for the given data type
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull final DataType type,
            final DataObserverCallback callback) {

        FileLogUtils.d(TAG, "unregisterDataObserver()");

        // We need to unobserve both local and remote data
        mLocalDataSource.unregisterDataObserver(context, type, callback);
        mRemoteDataSource.unregisterDataObserver(context, type, callback);
    }

    /* --------------------------------------------------
     ******************** ID Operations *****************
     ----------------------------------------------------*/

    /**
     * Fetch all items of given type asynchronously (currently retrieving only locally)
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type,
            boolean fetchDeleted, @NonNull final LoadCallback<Greeting> callback) {
        FileLogUtils.d(TAG, "getAll(): isBlocked: " + fetchDeleted);
        // The read methods in this section answer from the local source only; the remote source is
        // not queried.
        mLocalDataSource.getAll(context, type, fetchDeleted, callback);
    }

    /**
     * Fetch all items of given type synchronously (currently retrieving only locally)
     */
    @Override
    public List<Greeting> getAll(@NonNull Context context, @NonNull DataType type, boolean fetchDeleted) {
        FileLogUtils.d(TAG, "getAll()");
        return mLocalDataSource.getAll(context, type, fetchDeleted);
    }

    /**
     * Fetch all items of given type asynchronously (currently retrieving only locally)
     */
    public void getAll(@NonNull Context context, @NonNull DataType type,
            boolean fetchDeleted, @NonNull String sortOrder, @NonNull final LoadCallback<Greeting> callback) {
        FileLogUtils.d(TAG, "getAll(): isBlocked: " + fetchDeleted);
        mLocalDataSource.getAll(context, type, fetchDeleted, sortOrder, callback);
    }

    /**
     * Fetch all items of given type synchronously (currently retrieving only locally)
     */
    public List<Greeting> getAll(@NonNull Context context, @NonNull DataType type, boolean fetchDeleted,
            @NonNull String sortOrder) {
        return mLocalDataSource.getAll(context, type, fetchDeleted, sortOrder);
    }

    /**
     * Get items of given type asynchronously based on fields (currently retrieving only locally)
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType type, @NonNull String[] fields, @NonNull String[] attributes,
            boolean returnDeleted, @NonNull final LoadCallback<Greeting> callback) {
        FileLogUtils.d(TAG, "get(): params: " + Utils.printParams(fields, attributes));
        mLocalDataSource.get(context, type, fields, attributes, returnDeleted, callback);
    }

    /**
     * Get single item of given type synchronously based on ID (currently retrieving only locally)
     */
    @Override
    public Greeting get(@NonNull Context context, @NonNull DataType type, long id, boolean returnDeleted) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        return mLocalDataSource.get(context, type, id, returnDeleted);
    }

    /**
     * Get single item of given type synchronously based on URI (currently retrieving only locally)
     */
    @Override
    public Greeting get(@NonNull Context context, @NonNull DataType type, String resourceUrl, boolean returnDeleted) {
        FileLogUtils.d(TAG, "get(): URI: " + resourceUrl);
        return mLocalDataSource.get(context, type, resourceUrl, returnDeleted);
    }

    /**
     * Get single item of given type asynchronously based on ID (currently retrieving only locally)
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType type, long id,
            boolean returnDeleted, @NonNull final GetCallback<Greeting> callback) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        mLocalDataSource.get(context, type, id, returnDeleted, callback);
    }

    /**
     * Get items of given type synchronously based on fields (currently retrieving only locally)
     */
    @Override
    public List<Greeting> get(@NonNull Context context, @NonNull DataType type, @NonNull String[] fields,
            @NonNull String[] attributes, boolean returnDeleted) {
        StringBuilder msg = new StringBuilder();
        // Entries are paired by index, so attributes must be at least as long as fields or the
        // loop throws ArrayIndexOutOfBoundsException. For fields {"a","b"} and attributes
        // {"1","2"}, the log reads "{a, 1}, {b, 2}". Empty arrays log nothing after "get(): ".
        for(int i = 0; i< fields.length; i++) {
            msg.append("{");
            msg.append(fields[i]);
            msg.append(", ");
            msg.append(attributes[i]);
            msg.append("}");
            if(i < fields.length - 1) {
                msg.append(", ");
            }
        }

        FileLogUtils.d(TAG, "get(): " + msg.toString());
        return mLocalDataSource.get(context, type, fields, attributes, returnDeleted);
    }

    /**
     * Fetch deleted items of given type asynchronously (currently retrieving only locally)
     */
    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType type,
            @NonNull final LoadCallback<Greeting> callback, boolean fetchDeleted) {
        FileLogUtils.d(TAG, "getAll()");
        mLocalDataSource.getDeleted(context, type, callback, fetchDeleted);
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType type,
            String channelId) {
        return new ArrayList<String>();
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType type, List<String> greetingResourceUrl) {
        // The list is printed before delegation, so a null list throws NullPointerException here
        // before the local source is called.
        FileLogUtils.d(TAG, "getIdList(): ID: " + greetingResourceUrl.toString());
        return mLocalDataSource.getIdList(context, type, greetingResourceUrl);
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType type, Long localId) {
        FileLogUtils.d(TAG, "getResourceUrl(): ID: " + localId);
        return mLocalDataSource.getResourceUrl(context, type, localId);
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType type, List<String> localId
            , boolean isBlocked) {
        // As in getIdList, a null list throws NullPointerException at this log line before
        // delegation.
        FileLogUtils.d(TAG, "getResourceUrlList(): ID: " + localId.toString());
        return mLocalDataSource.getResourceUrlList(context, type, localId, isBlocked);
    }

    /**
     * Fetch all deleted items resource urls of given type synchronously (currently retrieving only locally)
     */
    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType type,
                                                  boolean isBlocked) {

        FileLogUtils.d(TAG, "getDeletedResourceUrlList()");
        return mLocalDataSource.getDeletedResourceUrlList(context, type, isBlocked);
    }

    /**
     * Get count of unread greetings synchronously
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType type, boolean fetchDeleted) {
        int unreadCount = mLocalDataSource.getUnreadCount(context, type, fetchDeleted);
        FileLogUtils.d(TAG, "getUnreadCount(): count: " + unreadCount);
        return unreadCount;
    }

    /* --------------------------------------------------
     ****************** Write Operations ****************
     ----------------------------------------------------*/

    /**
     * Insert or update an item in local/remote store asynchronously
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Greeting item, @NonNull DataSource source,
            final InsertCallback callback) {

        FileLogUtils.d(TAG, "insertOrUpdate(): " + item.toString());

        // LOCAL and BOTH write locally; REMOTE and BOTH write remotely. With BOTH, the same
        // callback goes to both sources, local first. Any other value does nothing.
        if (source == DataSource.LOCAL || source == DataSource.BOTH) {
            mLocalDataSource.insertOrUpdate(context, item, source, callback);
        }
        if (source == DataSource.REMOTE || source == DataSource.BOTH) {
            mRemoteDataSource.insertOrUpdate(context, item, source, callback);
        }
    }

    /**
     * Insert or update an item in local store synchronously
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Greeting item, @NonNull DataSource source) {
        Uri uri;
        // The synchronous form supports LOCAL only. REMOTE and BOTH throw the exception built by
        // DataManager instead of returning a Uri.
        if (source == DataSource.LOCAL) {
            uri = mLocalDataSource.insertOrUpdate(context, item, source);
        } else {
            throw DataManager.getUnsupportedDataSourceException(source);
        }

        return uri;
    }

    /**
     * Insert a new item into local/remote store asynchronously
     */
    @Override
    public void insert(@NonNull Context context, @NonNull Greeting item, @NonNull DataSource source,
            final InsertCallback callback) {

        FileLogUtils.d(TAG, "insert(): " + item.toString());

        // Same routing as insertOrUpdate: with BOTH, both sources get the same callback, local
        // first.
        if (source == DataSource.LOCAL || source == DataSource.BOTH) {
            mLocalDataSource.insert(context, item, source, callback);
        }
        if (source == DataSource.REMOTE || source == DataSource.BOTH) {
            mRemoteDataSource.insert(context, item, source, callback);
        }
    }

    /**
     * Insert a new item into local store synchronously
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull Greeting item, @NonNull DataSource source) {
        Uri uri;
        // As in insertOrUpdate, only LOCAL is supported synchronously; any other source throws.
        if (source == DataSource.LOCAL) {
            uri = mLocalDataSource.insert(context, item, source);
        } else {
            throw DataManager.getUnsupportedDataSourceException(source);
        }

        return uri;
    }

    /**
     * Update an item in local store asynchronously
     */
    @Override
    public void update(@NonNull Context context, final Greeting item, final UpdateCallback callback) {
        FileLogUtils.d(TAG, "update(): ID: " + item.getId() + ", new: " + item.toString());
        mLocalDataSource.update(context, item, callback);
    }

    /**
     * Update the given fields of an item in local store asynchronously
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType type, @NonNull String id,
            @NonNull String[] fields, @NonNull String[] attributes, final UpdateCallback callback) {

        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        // Same index pairing as the fields query, so attributes must be at least as long as
        // fields. For {"a","b"} and {"1","2"}, the text is "{ a = 1, b = 2 }"; empty arrays give
        // "{  }".
        for (int i=0; i<fields.length; i++) {
            sb.append(fields[i]);
            sb.append(" = ");
            sb.append(attributes[i]);
            if (i < fields.length - 1 ) {
                sb.append(", ");
            }
        }
        sb.append(" }");

        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + sb.toString());

        mLocalDataSource.update(context, type, id, fields, attributes, callback);
    }

    /* --------------------------------------------------
     ****************** Delete Operations ***************
     ----------------------------------------------------*/

    /**
     * Delete all items of given type asynchronously from local/remote store
     * In the case of deleting remotely, first delete remotely, then delete locally
     * (local deletion also happens when the remote deletion fails)
     */
    @Override
    public void deleteAll(@NonNull final Context context, @NonNull final DataType type, @NonNull DataSource source,
            final DeleteCallback callback, boolean returnDeleted) {
        FileLogUtils.d(TAG, "deleteAll()");

        // Only LOCAL skips the remote store. REMOTE and BOTH delete remotely first and then
        // locally.
        if (source == DataSource.LOCAL) {
            mLocalDataSource.deleteAll(context, type, source, callback, returnDeleted);
        } else {
            mRemoteDataSource.deleteAll(context, type, DataSource.REMOTE, new DeleteCallback() {
                @Override
                public void onDeleteSuccess(DataType dataType, int rows) {
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed");
                    // The caller's callback receives only the local result. The local delete uses
                    // the type reported back by the remote source, not the type passed in.
                    mLocalDataSource.deleteAll(context, dataType, DataSource.LOCAL, callback, returnDeleted);
                }
                @Override
                public void onDeleteFailed(DataType dataType) {
                    FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally");
                    // Local rows are deleted even when the remote delete fails, so local and
                    // remote data can differ afterwards.
                    mLocalDataSource.deleteAll(context, dataType, DataSource.LOCAL, callback, returnDeleted);
                }
            }, returnDeleted);
        }
    }

    /**
     * Delete single item asynchronously from local/remote store
     * In the case of deleting remotely, first mark as deleted locally, then delete remotely, finally delete locally
     * By doing this, we will not interrupt UX with delays from remote deleting
     */
    @Override
    public void delete(@NonNull final Context context, @NonNull final DataType type, @NonNull final DataSource source,
            final @NonNull String greetingId, final DeleteCallback callback) {

        FileLogUtils.d(TAG, "delete(): greeting ID: " + greetingId);
        // Every source other than LOCAL, including BOTH, takes the remote path below.
        if (source == DataSource.LOCAL) {
            // If deleting locally, make sure to delete locally
            mLocalDataSource.delete(context, type, source, greetingId, callback);
        } else {
            // In the case of deleting remotely, first mark as deleted locally, then delete remotely, finally delete locally
            // By doing this, we will not interrupt UX with delays from remote deleting

            // If greetings exist remotely, then delete remotely (if not, then immediately delete locally)
            String resourceUrl = getResourceUrl(context, type, Long.parseLong(greetingId));
            // greetingId must be a decimal long here, or Long.parseLong throws
            // NumberFormatException before anything is deleted. An empty or null resource URL
            // means there is nothing to delete remotely, so only the local row is removed.
            if(TextUtils.isEmpty(resourceUrl)) {
                mLocalDataSource.delete(context, type, DataSource.LOCAL, greetingId, callback);
            } else {
                // First, mark locally from client UX
                mLocalDataSource.markAsDeleted(context, type, greetingId, callback);

                // Proceed with remote deletion
                FileLogUtils.d(TAG, "delete object URL " + resourceUrl);
                // The caller's callback already received the mark-as-deleted result above. It
                // receives a second result when the local row is removed after the remote delete
                // succeeds.
                mRemoteDataSource.delete(context, type, DataSource.REMOTE, resourceUrl, new DeleteCallback() {
                    @Override
                    public void onDeleteSuccess(DataType type, int rows) {
                        FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entry");
                        mLocalDataSource.delete(context, type, DataSource.LOCAL, greetingId, callback);
                    }
                    @Override
                    public void onDeleteFailed(DataType type) {
                        // On remote failure the entry stays marked as deleted locally, and the
                        // caller's callback is not called again.
                        FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally");
                    }
                });
            }
        }
    }

    /**
     * Delete single item asynchronously from local store
     */
    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType type, @NonNull final String objectId,
            final DeleteCallback callback) {

        FileLogUtils.d(TAG, "deleteByResourceUrl(): object ID: " + objectId);
        mLocalDataSource.deleteByResourceUrl(context, type, objectId, callback);
    }

    /**
     * Delete multiple items
     */
    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType type,
            @NonNull List<String> resourceUrl, final DeleteCallback callback) {

        // A null list throws NullPointerException at this log line before the local source is
        // called.
        FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): resource URL: " + resourceUrl.toString());
        mLocalDataSource.bulkDeleteByResourceUrl(context, type, resourceUrl, callback);
    }

    /**
     * Mark ALL items asynchronously as deleted from local store
     */
    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType type,
            final DeleteCallback callback, boolean returnDeleted) {
        FileLogUtils.d(TAG, "markAllAsDeleted()");
        mLocalDataSource.markAllAsDeleted(context, type, callback, returnDeleted);
    }

    /**
     * Mark the given items as deleted locally, delete them remotely, then delete the remotely deleted ones locally
     */
    @Override
    public void bulkDelete(@NonNull final Context context, @NonNull final DataType type,
            @NonNull List<String> resourceUrls, final BulkDeleteCallback callback, boolean returnDeleted) {
        // The URLs are joined with commas only for the log; the list itself is passed on
        // unchanged.
        FileLogUtils.d(TAG, "bulkDelete(): " + Utils.Array.joinToString(resourceUrls,","));

        // All given URLs are marked as deleted locally before the remote call. The caller's
        // callback only receives this marking result, never the remote outcome.
        mLocalDataSource.bulkMarkAsDeleted(context, type, resourceUrls, callback);

        mRemoteDataSource.bulkDelete(context, type, resourceUrls, new BulkDeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType type, List<String> resourceUrlList) {
                // A null or empty list from the remote source leaves every marked entry as it is.
                if(resourceUrlList == null || resourceUrlList.isEmpty()) {
                    return;
                }

                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries: " + resourceUrlList.toString());
                // Only the URLs the remote source reports as deleted are removed locally, with no
                // callback. Any other URL stays marked as deleted.
                mLocalDataSource.bulkDeleteByResourceUrl(context, type, resourceUrlList, null);
            }
            @Override
            public void onDeleteFailed(DataType type, List<String> resourceUrlList) {
                // On failure the listed entries are only logged and remain marked as deleted
                // locally.
                if(resourceUrlList == null || resourceUrlList.isEmpty()) {
                    return;
                }

                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally: " + resourceUrlList.toString());
            }
        }, false);
    }

    /**
     * Mark as deleted of single item asynchronously from local store
     */
    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType type, @NonNull String objectId,
            final DeleteCallback callback) {

        FileLogUtils.d(TAG, "markAsDeleted(): ID: " + objectId);
        mLocalDataSource.markAsDeleted(context, type, objectId, callback);
    }

    /**
     * Mark as deleted for multiple items
     */
    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType type,
            @NonNull List<String> resourceUrls, final BulkDeleteCallback callback) {

        FileLogUtils.d(TAG, "bulkMarkAsDeleted(): ID: " + Utils.Array.joinToString(resourceUrls, ","));
        mLocalDataSource.bulkMarkAsDeleted(context, type, resourceUrls, callback);
    }

    /* --------------------------------------------------
     ***************** UI Actions Operations ************
     ----------------------------------------------------*/

    /**
     * Mark the log as read based on greetingId
     */
    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType type, @NonNull String greetingId,
            @NonNull DataSource source, final UpdateCallback callback) {

        FileLogUtils.d(TAG, "markAsRead()");

        if (source == DataSource.BOTH || source == DataSource.LOCAL) {
            // With BOTH, the local update runs before the remote one and both receive the same
            // callback.
            mLocalDataSource.markAsRead(context, type, greetingId, source, callback);
        }
        // For REMOTE or BOTH, greetingId must parse as a long. With BOTH, a NumberFormatException
        // from this lookup comes after the local update has already run.
        if (source == DataSource.BOTH || source == DataSource.REMOTE) {
            // Remote update needs the resource URL of the local entry
            String resourceUrl = mLocalDataSource.getResourceUrl(context, type, Long.parseLong(greetingId));
            mRemoteDataSource.markAsRead(context, type, resourceUrl, source, callback);
        }
    }

    /**
     * Mark the log as read for given log list
     */
    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType type,
            @NonNull List<String> greetingId,
            @NonNull DataSource source, final BulkUpdateCallback callback, boolean returnDeleted) {

        FileLogUtils.d(TAG, "bulkMarkAsRead()");
        if (source == DataSource.BOTH || source == DataSource.LOCAL) {
            List<String> localIds;
            // Only the first entry is tested. If it is all digits, the whole list goes through
            // getIdList and that result is used; otherwise the entries are used unchanged. An
            // empty list is passed on as is.
            if(!greetingId.isEmpty() && TextUtils.isDigitsOnly(greetingId.get(0))) {
                localIds = mLocalDataSource.getIdList(context, type, greetingId);
            } else {
                localIds = greetingId;
            }
            mLocalDataSource.bulkMarkAsRead(context, type, localIds, source, callback, false);
        }
        // The resource URLs are looked up from the original greetingId list, not from localIds.
        // returnDeleted only affects this lookup; the remote marking is always requested with
        // false.
        if (source == DataSource.BOTH || source == DataSource.REMOTE) {
            // Get resource URL list from local DB
            List<String> resourceUrlList = mLocalDataSource.getResourceUrlList(context, type, greetingId, returnDeleted);
            mRemoteDataSource.bulkMarkAsRead(context, type, resourceUrlList, source, callback, false);
        }
    }

    /**
     *  Mark the log as unread based on greetingId
     */
    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType type,@NonNull String greetingId,
            @NonNull DataSource source, final UpdateCallback callback) {

        FileLogUtils.d(TAG, "markAsUnread()");

        if (source == DataSource.BOTH || source == DataSource.LOCAL) {
            mLocalDataSource.markAsUnread(context, type, greetingId, source, callback);
        }
        // As in markAsRead, the id must parse as a long, and with BOTH the local update has
        // already run.
        if (source == DataSource.BOTH || source == DataSource.REMOTE) {
            // Remote update needs the resource URL of the local entry
            String resourceUrl = mLocalDataSource.getResourceUrl(context, type, Long.parseLong(greetingId));
            mRemoteDataSource.markAsUnread(context, type, resourceUrl, source, callback);
        }
    }

    /**
     * Mark the log as unread for given log list
     */
    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType type,
            @NonNull List<String> greetingId,
            @NonNull DataSource source, final BulkUpdateCallback callback, boolean returnDeleted) {

        FileLogUtils.d(TAG, "bulkMarkAsUnread()");

        if (source == DataSource.BOTH || source == DataSource.LOCAL) {
            List<String> localIds;
            // Same conversion rule as bulkMarkAsRead: the first entry decides for the whole list.
            if(!greetingId.isEmpty() && TextUtils.isDigitsOnly(greetingId.get(0))) {
                localIds = mLocalDataSource.getIdList(context, type, greetingId);
            } else {
                localIds = greetingId;
            }
            mLocalDataSource.bulkMarkAsUnread(context, type, localIds, source, callback, false);
        }
        // As in bulkMarkAsRead, the lookup uses the original list, and returnDeleted affects only
        // the lookup.
        if (source == DataSource.BOTH || source == DataSource.REMOTE) {
            // Get resource URL list from local DB
            List<String> resourceUrlList = mLocalDataSource.getResourceUrlList(context, type, greetingId, returnDeleted);
            mRemoteDataSource.bulkMarkAsUnread(context, type, resourceUrlList, source, callback, false);
        }
    }

    /**
     * Reset the local table
     */
    @Override
    public void resetTable(@NonNull Context activityContext, @NonNull DataType type, final DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetTable()");
        mLocalDataSource.resetTable(activityContext, type, callback);
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull final DataType type, @NonNull final DeltaFetchCallback callback) {
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType type, @NonNull String channelId ,
            boolean fetchDeleted) {
        return 0;
    }
}
