/*
 * Routes message queries and changes to a local store and a remote service behind the
 * MessageDataSource interface, as a single shared instance. Nearly every query, lookup and plain
 * update goes to the local source only, after logging its inputs; deltaFetch goes only to the
 * remote source. Writes that take a DataSource destination choose the local source, the remote
 * source or both from that value. Remote deletes first mark local rows as deleted and remove them
 * locally only when the remote side reports success. Remote calls work on resource URLs, so local
 * numeric IDs are turned into URLs through the local source before each remote call.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.MessageDataSource;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.data.source.remote.MessagesRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message repository with a local and remote data source.
 */
public class MessageRepository implements MessageDataSource {
    /**
     * Log tag passed to every FileLogUtils call in this class.
     */
    private static final String TAG = "MessageRepository";
    /**
     * Shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static MessageRepository sInstance;

    /**
     * Both sources are fixed at construction; every method below only delegates to them and holds
     * no state of its own.
     */
    private final MessagesLocalDataSource mLocalDataSource;
    private final MessagesRemoteDataSource mRemoteDataSource;

    /**
     * Private so that getInstance is the only way to obtain a repository.
     */
    private MessageRepository(
            @NonNull MessagesLocalDataSource localDataSource,
            @NonNull MessagesRemoteDataSource remoteDataSource
    ) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = remoteDataSource;
    }

    /**
     * The first call builds the repository from the two sources' own shared instances; later calls
     * return that same object.
     */
    public static MessageRepository getInstance() {
        if (sInstance == null) {
            sInstance = new MessageRepository(
                    MessagesLocalDataSource.getInstance(),
                    MessagesRemoteDataSource.getInstance());
        }
        return sInstance;
    }

    /**
     * The same callback is registered with both sources, so a caller hears about changes from
     * either side; unregisterDataObserver must be called with the same type and callback to remove
     * both registrations.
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
     * from the remote source.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType type,
                                       BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mLocalDataSource.unregisterDataObserver(context, type, callback);
        mRemoteDataSource.unregisterDataObserver(context, type, callback);
    }

    @Override
    public void deltaFetch(
            @NonNull Context context,
            @NonNull DataType type,
            @NonNull LogDataSource.DeltaFetchCallback callback
    ) {
        FileLogUtils.d(TAG, "deltaFetch()");
        // Only the remote source is asked; nothing is read from or written to the local store
        // here.
        mRemoteDataSource.deltaFetch(context, type, callback);
    }

    @Override
    public void getAll(@NonNull Context context,
                       @NonNull DataType type,
                       boolean isOneToOne,
                       @NonNull LoadCallback<Message> callback) {
        FileLogUtils.d(TAG, "deltaFetch()");
        // Reads only from the local store; the remote source is never asked for this list.
        mLocalDataSource.getAll(context, type, isOneToOne, callback);
    }

    @Override
    public List<Message> getAll(@NonNull Context context,
                                @NonNull DataType type,
                                boolean isOneToOne) {
        return new ArrayList<>();
    }

    @Override
    public void getAll(@NonNull Context context,
                       @NonNull DataType type,
                       String threadId,
                       @NonNull LoadCallback callback) {
        FileLogUtils.d(TAG, "getAll(): thread ID: " + threadId);
        // Loads a thread's messages from the local store, passing the thread ID on unchanged; a
        // null threadId is not checked here.
        mLocalDataSource.getAll(context, type, threadId, callback);
    }

    public void getAllMedia(@NonNull Context context,
                            @NonNull DataType type,
                            String threadId,
                            @NonNull LoadMessagesCallback callback,
                            List<String> mediaTypes,
                            boolean isOneToOne) {
        FileLogUtils.d(TAG, "getAll(): thread ID: " + threadId);
        // The media type filter and the one-to-one flag are handed on unchanged to the local
        // source.
        mLocalDataSource.getAllMedia(context, type, threadId, callback, mediaTypes, isOneToOne);
    }

    @Override
    public void getDeleted(@NonNull Context context,
                           @NonNull DataType type,
                           @NonNull LoadCallback<Message> callback,
                           boolean isOneToOne) {
        FileLogUtils.d(TAG, "getDeleted()");
        // Deleted entries are read from the local store, the only place where deletion marks are
        // kept by this class.
        mLocalDataSource.getDeleted(context, type, callback, isOneToOne);
    }

    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType type,
                    @NonNull String[] projection,
                    @NonNull String[] args,
                    boolean isOneToOne,
                    @NonNull LoadCallback<Message> callback) {
        // The projection and args pair is logged through Utils.printParams before the local
        // lookup.
        FileLogUtils.d(TAG, "get(): params: " + Utils.printParams(projection, args));
        mLocalDataSource.get(context, type, projection, args, isOneToOne, callback);
    }

    @Override
    public Message get(@NonNull Context context,
                       @NonNull DataType type,
                       long id,
                       boolean isOneToOne) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        // Synchronous lookup by local row ID; the result is whatever the local source returns for
        // that ID.
        return mLocalDataSource.get(context, type, id, isOneToOne);
    }

    @Override
    public Message get(@NonNull Context context,
                       @NonNull DataType type,
                       String resourceUrl,
                       boolean isOneToOne) {
        FileLogUtils.d(TAG, "get(): URI: " + resourceUrl);
        // Looks up a single message by its resource URL, the key the remote side uses, in the
        // local store.
        return mLocalDataSource.get(context, type, resourceUrl, isOneToOne);
    }

    @Override
    public void get(
            @NonNull Context context,
            @NonNull DataType type,
            long id,
            boolean isOneToOne,
            @NonNull GetCallback<Message> callback
    ) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        // Callback form of the ID lookup; the result arrives through callback rather than a return
        // value.
        mLocalDataSource.get(context, type, id, isOneToOne, callback);
    }

    @Override
    public List<Message> get(@NonNull Context context,
                             @NonNull DataType type,
                             @NonNull String[] projection,
                             @NonNull String[] args,
                             boolean isBlockedItem) {
        // Builds a log line from the projection and args pairs; args is read at every projection
        // index, so it must be at least as long as projection or an ArrayIndexOutOfBoundsException
        // is thrown. Example: projection {"a","b"} and args {"1","2"} log "{a, 1}, {b, 2}".
        StringBuilder logText = new StringBuilder();
        for (int i = 0; i < projection.length; i++) {
            logText.append("{").append(projection[i]).append(", ").append(args[i]).append("}");
            if (i < projection.length - 1) logText.append(", ");
        }
        FileLogUtils.d(TAG,
                "get(): " + logText.toString() + ", isBlockedItem : " + isBlockedItem);
        return mLocalDataSource.get(context, type, projection, args, isBlockedItem);
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context,
                                          @NonNull DataType type,
                                          String groupId) {
        FileLogUtils.d(TAG, "getIdsByChannelId(): channel ID: " + groupId);
        // The groupId argument is logged as a channel ID and passed on as is.
        return mLocalDataSource.getIdsByChannelId(context, type, groupId);
    }

    @Override
    public List<String> getIdsByThreadId(
            @NonNull Context context,
            @NonNull DataType type,
            String threadId,
            boolean includeDeleted,
            boolean onlyAlerts
    ) {
        FileLogUtils.d(TAG, "getIdsByThreadId(): thread ID: " + threadId);
        // Both flags go to the local source unchanged, so whether deleted rows or only alerts are
        // returned is decided there.
        return mLocalDataSource.getIdsByThreadId(context, type, threadId, includeDeleted,onlyAlerts);
    }

    @Override
    public List<String> getIdList(@NonNull Context context,
                                  @NonNull DataType type,
                                  List<String> resourceUrls) {
        // resourceUrls.toString() is called for logging, so a null list fails here with a
        // NullPointerException before reaching the local source.
        FileLogUtils.d(TAG, "getIdList(): ID: " + resourceUrls.toString());
        return mLocalDataSource.getIdList(context, type, resourceUrls);
    }

    @Override
    public String getResourceUrl(@NonNull Context context,
                                 @NonNull DataType type,
                                 Long id) {
        FileLogUtils.d(TAG, "getResourceUrl(): ID: " + id);
        // Maps a local row ID to the resource URL the remote source needs; delete, markAsRead and
        // markAsUnread use it before any remote call.
        return mLocalDataSource.getResourceUrl(context, type, id);
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context,
                                           @NonNull DataType type,
                                           List<String> ids,
                                           boolean includeDeleted) {
        FileLogUtils.d(TAG, "getResourceUrlList(): ID: " + ids);
        // Turns local IDs into resource URLs; the bulk delete and bulk mark methods below use it
        // to build lists for the remote source.
        return mLocalDataSource.getResourceUrlList(context, type, ids, includeDeleted);
    }

    @Override
    public List<String> getDeletedResourceUrlList(
            @NonNull Context context,
            @NonNull DataType type,
            boolean isOneToOne
    ) {
        FileLogUtils.d(TAG, "getDeletedResourceUrlList()");
        // Gives the resource URLs of locally deleted entries, read from the local store only.
        return mLocalDataSource.getDeletedResourceUrlList(context, type, isOneToOne);
    }

    @Override
    public List<String> getResourceUrlListByThreadId(
            @NonNull Context context,
            @NonNull DataType type,
            String threadId
    ) {
        FileLogUtils.d(TAG, "getResourceUrlListByThreadId(): thread ID: " + threadId);
        // Collects every resource URL in one thread from the local store.
        return mLocalDataSource.getResourceUrlListByThreadId(context, type, threadId);
    }

    /**
     * Gets the count of unread messages.
     *
     * @param context the {@link Context}
     * @param type the {@link DataType}
     */
    @Override
    public int getUnreadCount(@NonNull Context context,
                              @NonNull DataType type,
                              boolean isOneToOne) {
        // The count is fetched before logging so that the log line shows the value returned.
        int count = mLocalDataSource.getUnreadCount(context, type, isOneToOne);
        FileLogUtils.d(TAG, "getUnreadCount(): count: " + count);
        return count;
    }

    @Override
    public int getUnreadCount(@NonNull Context context,
                              @NonNull DataType type,
                              @NonNull String originatorId,
                              boolean onlyError) {
        // Counts per originator; onlyError is handed on, so its filtering is done by the local
        // source.
        int count = mLocalDataSource.getUnreadCount(context, type, originatorId, onlyError);
        FileLogUtils.d(TAG, "getUnreadCount(): lineID : " + originatorId + ", count: " + count);
        return count;
    }

    public List<Message> getLastGSO(@NonNull Context context, @NonNull DataType type,
                                    @NonNull String[] projection, @NonNull String[] args,
                                    boolean isOneToOne) {
        // Same pair logging as the list get above: args must have at least as many entries as
        // projection.
        StringBuilder logText = new StringBuilder();
        for (int i = 0; i < projection.length; i++) {
            logText.append("{").append(projection[i]).append(", ").append(args[i]).append("}");
            if (i < projection.length - 1) logText.append(", ");
        }
        FileLogUtils.d(TAG, "getLastGSO(): " + logText.toString());
        return mLocalDataSource.getLastGSO(context, type, projection, args, isOneToOne);
    }

    @Override
    public void insertOrUpdate(@NonNull Context context,
                               @NonNull Message data,
                               @NonNull DataSource destination,
                               InsertCallback callback) {
        // With BOTH, the same callback is handed to the local and then the remote source, so it
        // may hear from each of them; with REMOTE, nothing is written locally.
        FileLogUtils.d(TAG, "insertOrUpdate(): " + data.toString());
        if (destination == DataSource.LOCAL || destination == DataSource.BOTH)
            mLocalDataSource.insertOrUpdate(context, data, destination, callback);
        if (destination == DataSource.REMOTE || destination == DataSource.BOTH)
            mRemoteDataSource.insertOrUpdate(context, data, destination, callback);
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context,
                              @NonNull Message data,
                              @NonNull DataSource destination) {
        // The synchronous form supports only LOCAL; REMOTE and BOTH end in the exception built by
        // DataManager.getUnsupportedDataSourceException.
        if (destination == DataSource.LOCAL)
            return mLocalDataSource.insertOrUpdate(context,  data, destination);
        throw DataManager.getUnsupportedDataSourceException(destination);
    }

    public Uri insertOrUpdate(
            @NonNull Context context,
            @NonNull Message data,
            @NonNull DataSource destination,
            @NonNull boolean isOneToOne
            ) {
        // Only LOCAL is served; any other destination throws an IllegalArgumentException naming
        // it.
        if (destination == DataSource.LOCAL) {
            return mLocalDataSource.insertOrUpdate(context, data, destination,isOneToOne);
        }
        throw new IllegalArgumentException("Unsupported data source: "
                + destination.name());
    }


    @Override
    public void insert(@NonNull Context context,
                       @NonNull Message data,
                       @NonNull DataSource destination,
                       InsertCallback callback) {
        FileLogUtils.d(TAG, "insert(): " + data.toString());
        // Same routing as the callback form of insertOrUpdate: LOCAL and BOTH write locally,
        // REMOTE and BOTH send the message to the remote source.
        if (destination == DataSource.LOCAL || destination == DataSource.BOTH)
            mLocalDataSource.insert(context, data, destination, callback);
        if (destination == DataSource.REMOTE || destination == DataSource.BOTH)
            mRemoteDataSource.insert(context, data, destination, callback);
    }

    @Override
    public Uri insert(@NonNull Context context,
                      @NonNull Message data,
                      @NonNull DataSource destination) {
        // Only a local insert can return a Uri synchronously; other destinations throw the
        // DataManager exception.
        if (destination == DataSource.LOCAL)
            return mLocalDataSource.insert(context, data, destination);
        throw DataManager.getUnsupportedDataSourceException(destination);
    }

    @Override
    public void update(@NonNull Context context,
                       Message data,
                       UpdateCallback callback) {
        // data.getId() and data.toString() are read for the log, so a null data fails here; the
        // update itself is local only.
        FileLogUtils.d(TAG, "update(): ID: " + data.getId() + ", new: " + data.toString());
        mLocalDataSource.update(context, data, callback);
    }

    @Override
    public void update(@NonNull Context context,
                       @NonNull DataType type,
                       @NonNull String id,
                       @NonNull String[] array,
                       @NonNull String[] args,
                       UpdateCallback callback) {
        // Each column name is paired with the value at the same index in args, so args must be at
        // least as long as array. Example: array {"read","seen"} with args {"1","0"} logs "{ read
        // = 1, seen = 0 }".
        StringBuilder logText = new StringBuilder();
        logText.append("{ ");
        for (int i = 0; i < array.length; i++) {
            logText.append(array[i]).append(" = ").append(args[i]);
            if (i < array.length - 1) logText.append(", ");
        }
        logText.append(" }");
        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + logText.toString());
        mLocalDataSource.update(context, type, id, array, args, callback);
    }

    @Override
    public void update(@NonNull Context context,
                       @NonNull DataType type,
                       @NonNull String[] projection,
                       @NonNull String[] projectionArgs,
                       @NonNull String[] attributes,
                       @NonNull String[] attrargs,
                       UpdateCallback callback) {
        // Two logs are built: the projection pairs pick the rows and the attribute pairs give the
        // new values; each value array must be at least as long as its name array.
        StringBuilder logText1 = new StringBuilder();
        logText1.append("{ ");
        for (int i = 0; i < projection.length; i++) {
            logText1.append(projection[i]).append(" = ").append(projectionArgs[i]);
            if (i < projection.length - 1) logText1.append(", ");
        }
        logText1.append(" }");
        StringBuilder logText2 = new StringBuilder();
        logText2.append("{ ");
        for (int i = 0; i < attributes.length; i++) {
            logText2.append(attributes[i]).append(" = ").append(attrargs[i]);
            if (i < attributes.length - 1) logText2.append(", ");
        }
        logText2.append(" }");
        FileLogUtils.d(TAG, "update(): projection: " + logText1.toString() + ", attributes: " + logText2.toString());
        // The update runs on the local store only; nothing is sent to the remote source.
        mLocalDataSource.update(context, type, projection, projectionArgs, attributes, attrargs, callback);
    }

    @Override
    public void deleteAll(@NonNull Context context,
                          @NonNull DataType type,
                          @NonNull DataSource destination,
                          DeleteCallback callback,
                          boolean isDeletingOneToOne) {
        FileLogUtils.d(TAG, "deleteAll()");
        // Only LOCAL deletes rows at once; REMOTE, BOTH and any other value take the remote path
        // below.
        if (destination == DataSource.LOCAL) {
            mLocalDataSource.deleteAll(context, type, destination, callback, isDeletingOneToOne);
        } else {
            // The caller's callback goes only to this marking step; the remote result is handled
            // by the inner callback below and does not reach the caller.
            mLocalDataSource.markAllAsDeleted(context, type, callback, isDeletingOneToOne);

            // The URLs are read after the marking call, with null ids; how null is treated is
            // decided by the local source. The flag is passed in the includeDeleted position.
            List<String> resourceUrls = getResourceUrlList(context, type, null, isDeletingOneToOne);
            mRemoteDataSource.bulkDelete(context, type, resourceUrls, new LogDataSource.BulkDeleteCallback() {
                @Override
                public void onDeleteSuccess(DataType type, List<String> resourceUrls) {
                    // On remote success, local rows are removed by the URLs the remote source
                    // reports, with no callback; an empty or null list removes nothing.
                    if (resourceUrls != null && !resourceUrls.isEmpty()) {
                        FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries: " + resourceUrls.toString());
                        mLocalDataSource.bulkDeleteByResourceUrl(context, type, resourceUrls, null);
                    }
                }

                @Override
                public void onDeleteFailed(DataType type, List<String> resourceUrls) {
                    // On remote failure only an error is logged; no local call is made, so the
                    // rows keep whatever state markAllAsDeleted left them in.
                    if (resourceUrls != null && !resourceUrls.isEmpty()) {
                        FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally: " + resourceUrls.toString());
                    }
                }
            }, isDeletingOneToOne);
        }
    }

    @Override
    public void delete(@NonNull Context context,
                       @NonNull DataType type,
                       @NonNull DataSource destination,
                       @NonNull String id,
                       DeleteCallback callback) {
        FileLogUtils.d(TAG, "delete(): ID: " + id);
        // LOCAL deletes the row at once; any other destination marks it deleted and removes it
        // only after the remote source confirms.
        if (destination == DataSource.LOCAL) {
            mLocalDataSource.delete(context, type, destination, id, callback);
        } else {
            // The URL must be read before the row is marked; id must be a decimal number here or
            // Long.parseLong throws NumberFormatException.
            String resourceUrl = getResourceUrl(context, type, Long.parseLong(id));
            mLocalDataSource.markAsDeleted(context, type, id, callback);

            mRemoteDataSource.delete(context, type, DataSource.REMOTE, resourceUrl, new DeleteCallback() {
                @Override
                public void onDeleteSuccess(DataType type, int deletedResourcesCount) {
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entry");
                    // On remote success the local row is deleted by its ID with LOCAL and no
                    // callback; the caller's callback was already given to markAsDeleted.
                    mLocalDataSource.delete(context, type, DataSource.LOCAL, id, null);
                }

                @Override
                public void onDeleteFailed(DataType type) {
                    // On remote failure only an error is logged, and the row stays in the state
                    // markAsDeleted left it in.
                    FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally");
                }
            });
        }
    }

    @Override
    public void bulkDelete(@NonNull Context context,
                           @NonNull DataType type,
                           @NonNull List<String> ids,
                           LogDataSource.BulkDeleteCallback callback,
                           boolean isDeletingOneToOne
    ) {
        FileLogUtils.d(TAG, "bulkDelete(): " +  Utils.Array.joinToString(ids, ","));
        // Rows are marked before their URLs are read; the caller's callback goes to this marking
        // call only, not to the remote result.
        mLocalDataSource.bulkMarkAsDeleted(context, type, ids, callback);
        // The one-to-one flag is passed to getResourceUrlList in the includeDeleted position.
        List<String> resourceUrls = mLocalDataSource.getResourceUrlList(context, type, ids, isDeletingOneToOne);
        mRemoteDataSource.bulkDelete(context, type, resourceUrls, new LogDataSource.BulkDeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType type, List<String> resourceUrls) {
                // Local rows are removed only for the URLs the remote source reports as deleted; a
                // null or empty list removes nothing.
                if (resourceUrls != null && !resourceUrls.isEmpty()) {
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries: " + resourceUrls.toString());
                    mLocalDataSource.bulkDeleteByResourceUrl(context, type, resourceUrls, null);
                }
            }

            @Override
            public void onDeleteFailed(DataType type, List<String> resourceUrls) {
                // Failure is only logged; the rows stay as bulkMarkAsDeleted left them.
                if (resourceUrls != null && !resourceUrls.isEmpty()) {
                    FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally: " + resourceUrls.toString());
                }
            }
        }, isDeletingOneToOne);
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context,
                                    @NonNull DataType type,
                                    @NonNull String resourceUrl,
                                    DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteByResourceUrl(): resource URL: " + resourceUrl);
        // Deletes one local row by resource URL; the remote source is not called.
        mLocalDataSource.deleteByResourceUrl(context, type, resourceUrl, callback);
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context,
                                        @NonNull DataType type,
                                        @NonNull List<String> resourceUrls,
                                        DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): resource URL: " + resourceUrls.toString());
        // Local-only bulk removal by URL, the same call the delete paths above make after a remote
        // success.
        mLocalDataSource.bulkDeleteByResourceUrl(context, type, resourceUrls, callback);
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context,
                                 @NonNull DataType type,
                                 DeleteCallback callback,
                                 boolean isDeletingOneToOne) {
        FileLogUtils.d(TAG, "markAllAsDeleted()");
        // Marks rows only; nothing is removed and the remote source is not called.
        mLocalDataSource.markAllAsDeleted(context, type, callback, isDeletingOneToOne);
    }

    @Override
    public void markAsDeleted(@NonNull Context context,
                              @NonNull DataType type,
                              @NonNull String id,
                              DeleteCallback callback) {
        FileLogUtils.d(TAG, "markAsDeleted(): ID: " + id);
        // Local-only mark; the delete method above calls the local source directly in the same way
        // before its remote call.
        mLocalDataSource.markAsDeleted(context, type, id, callback);
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context,
                                  @NonNull DataType type,
                                  @NonNull List<String> ids,
                                  LogDataSource.BulkDeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkMarkAsDeleted(): ID: " +  Utils.Array.joinToString(ids, ","));
        // Marks each listed ID locally without contacting the remote source.
        mLocalDataSource.bulkMarkAsDeleted(context, type, ids, callback);
    }

    @Override
    public void markAsRead(@NonNull Context context,
                           @NonNull DataType type,
                           @NonNull String id,
                           @NonNull DataSource destination,
                           UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsRead()");
        // With BOTH, the same callback is handed to the local and the remote source.
        if (destination == DataSource.BOTH || destination == DataSource.LOCAL)
            mLocalDataSource.markAsRead(context, type, id, destination, callback);
        if (destination == DataSource.BOTH || destination == DataSource.REMOTE) {
            // The remote source needs a resource URL, so the local row is looked up first; id must
            // be a decimal number or Long.parseLong throws NumberFormatException.
            String resourceUrl = mLocalDataSource.getResourceUrl(context, type, Long.parseLong(id));
            mRemoteDataSource.markAsRead(context, type, resourceUrl, destination, callback);
        }
    }

    @Override
    public void bulkMarkAsRead(
            @NonNull Context context,
            @NonNull DataType type,
            @NonNull List<String> ids,
            @NonNull DataSource destination,
            LogDataSource.BulkUpdateCallback callback,
            boolean isBulkMarkAsReadOneToOne
    ) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");
        // The kind of list is judged from its first element only: if that is not all digits, every
        // entry is treated as a resource URL. Example: {"42","43"} are used as local IDs, while a
        // first entry with letters makes the whole list go through getIdList. An empty list is
        // passed on as given.
        if (destination == DataSource.BOTH || destination == DataSource.LOCAL) {
            // Resource URLs are mapped to local IDs first
            List<String> localIds =
                    (!ids.isEmpty() && !TextUtils.isDigitsOnly(ids.get(0)))
                            ? mLocalDataSource.getIdList(context, type, ids)
                            : ids;
            // The one-to-one flag is handed to the local source with the resolved IDs.
            mLocalDataSource.bulkMarkAsRead(context, type, localIds, destination, callback, isBulkMarkAsReadOneToOne);
        }
        if (destination == DataSource.BOTH || destination == DataSource.REMOTE) {
            // The remote branch works from the caller's original list, not from the local IDs
            // built above: resource URLs are used as given, local IDs are resolved to URLs. With
            // BOTH, the same callback goes to the local and the remote source.
            List<String> resourceUrls =
                    (!ids.isEmpty() && !TextUtils.isDigitsOnly(ids.get(0)))
                            ? ids
                            : mLocalDataSource.getResourceUrlList(context, type, ids, isBulkMarkAsReadOneToOne);
            // With an empty ids list, the remote source receives whatever getResourceUrlList
            // returns for an empty list.
            mRemoteDataSource.bulkMarkAsRead(context, type, resourceUrls, destination, callback, isBulkMarkAsReadOneToOne);
        }
    }

    @Override
    public void markAsUnread(@NonNull Context context,
                             @NonNull DataType type,
                             @NonNull String id,
                             @NonNull DataSource destination,
                             UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsUnread()");
        // Same routing as markAsRead: LOCAL and BOTH update the local row, REMOTE and BOTH send
        // the change to the remote source.
        if (destination == DataSource.BOTH || destination == DataSource.LOCAL)
            mLocalDataSource.markAsUnread(context, type, id, destination, callback);
        if (destination == DataSource.BOTH || destination == DataSource.REMOTE) {
            // The local row is read for its URL before the remote call; a non-numeric id throws
            // NumberFormatException here.
            String resourceUrl = mLocalDataSource.getResourceUrl(context, type, Long.parseLong(id));
            mRemoteDataSource.markAsUnread(context, type, resourceUrl, destination, callback);
        }
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType type,
                                 @NonNull List<String> ids,
                                 @NonNull DataSource destination,
                                 LogDataSource.BulkUpdateCallback callback, boolean isOneToOne) {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");
        // As in bulkMarkAsRead, only the first element decides whether the list holds local IDs or
        // resource URLs, so mixed lists are all treated by that first entry.
        if (destination == DataSource.BOTH || destination == DataSource.LOCAL) {
            // Resource URLs are mapped to local IDs first
            List<String> localIds =
                    (!ids.isEmpty() && !TextUtils.isDigitsOnly(ids.get(0)))
                            ? mLocalDataSource.getIdList(context, type, ids)
                            : ids;
            mLocalDataSource.bulkMarkAsUnread(context, type, localIds, destination, callback, isOneToOne);
        }
        if (destination == DataSource.BOTH || destination == DataSource.REMOTE) {
            // URLs come from the original list, as in bulkMarkAsRead, and with BOTH the
            // callback is shared by both sources.
            List<String> resourceUrls =
                    (!ids.isEmpty() && !TextUtils.isDigitsOnly(ids.get(0)))
                            ? ids
                            : mLocalDataSource.getResourceUrlList(context, type, ids, isOneToOne);
            // The one-to-one flag is given to the remote source as well as to the URL lookup
            // above.
            mRemoteDataSource.bulkMarkAsUnread(context, type, resourceUrls, destination, callback, isOneToOne);
        }
    }

    @Override
    public void resetTable(@NonNull Context context,
                           @NonNull DataType type,
                           DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetTable()");
        // Resets the local table for the type; the remote source is not called.
        mLocalDataSource.resetTable(context, type, callback);
    }

    public void buildInsertOperations(@NonNull List<ContentProviderOperation> operations, @NonNull Message data) {
        FileLogUtils.d(TAG, "buildInsertOperations()");
        // The caller's list is handed on for the local source to add operations to; nothing is
        // applied to the store in this method.
        mLocalDataSource.buildInsertOperations(operations, data);
    }

    public void buildRemoveEntryOperations(@NonNull List<ContentProviderOperation> operations, @NonNull String resourceUrl) {
        FileLogUtils.d(TAG, "buildRemoveEntryOperations()");
        // Like buildInsertOperations, this only hands the caller's list and the resource URL on;
        // the caller applies the batch.
        mLocalDataSource.buildRemoveEntryOperations(operations, resourceUrl);
    }

    public boolean getGcCreatedToastMessage(Context context, long threadID, @NonNull String[] statusArray) {
        FileLogUtils.d(TAG, "getGcCreatedToastMessage(), threadId:" + threadID + ", statusMessageList:" + Arrays.toString(statusArray));
        // The status array is logged in full with Arrays.toString and then passed on with the
        // thread ID to the local source, which gives the result.
        return mLocalDataSource.getGcCreatedToastMessage(context, threadID, statusArray);
    }
}
