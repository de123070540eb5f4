/*
 * Routes meeting-recording operations between a local and a remote data source behind the single
 * MeetingRecordingDataSource interface. Reads, queries, counts, field updates and soft-delete
 * marks go only to the local source, and delta fetching goes only to the remote source. Inserts,
 * read-state changes and deletes pick their targets from a DataSource value (LOCAL, REMOTE or
 * BOTH). Deletes that involve the remote side either soft-mark rows locally or look up their
 * resource URLs first. The local hard delete then runs inside the remote success callback, so
 * local rows are removed only after the remote side reports success. Local numeric IDs are turned
 * into resource URLs through the local source before any remote call.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingRecording;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.MeetingRecordingDataSource;
import com.norlerel.ucc.data.source.local.MeetingRecordingLocalDataSource;
import com.norlerel.ucc.data.source.remote.MeetingRecordingRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.List;

/**
 * Keeps one process-wide instance in sInstance. Both getInstance overloads create it lazily on the
 * first call and return the stored instance on every call after that.
 */
public class MeetingRecordingRepository implements MeetingRecordingDataSource {

    private static final String TAG = "MeetingRecordingRepository";

    /**
     * Set by whichever getInstance overload runs first and never reset in this class, so that
     * first call fixes the sources every later caller gets.
     */
    private static MeetingRecordingRepository sInstance = null;

    /**
     * Serves all reads and receives the soft-delete marks and the final hard deletes; the
     * constructor checks it is non-null.
     */
    private final MeetingRecordingDataSource mLocalDataSource;
    /**
     * Not checked in the constructor, yet register/unregister, deltaFetch and every non-LOCAL
     * insert, read-state change or delete call methods on it.
     */
    private final MeetingRecordingDataSource mRemoteDataSource;

    private MeetingRecordingRepository(@NonNull MeetingRecordingDataSource localDataSource,
                                       MeetingRecordingDataSource remoteDataSource) {
        // Preconditions.checkNotNull throws NullPointerException for a null local source, so
        // construction fails before anything is stored in sInstance.
        mLocalDataSource = Preconditions.checkNotNull(localDataSource);
        mRemoteDataSource = remoteDataSource;
    }

    public static MeetingRecordingRepository getInstance() {
        if (sInstance == null) {
            sInstance = new MeetingRecordingRepository(MeetingRecordingLocalDataSource.getInstance(),
                MeetingRecordingRemoteDataSource.getInstance());
        }

        return sInstance;
    }

    /**
     * Callers can supply their own sources only while no instance exists. Once one exists, both
     * arguments are ignored and the stored instance is returned unchanged.
     */
    public static MeetingRecordingRepository getInstance(MeetingRecordingDataSource localDataSource,
                                                         MeetingRecordingDataSource remoteDataSource) {
        if (sInstance == null) {
            sInstance = new MeetingRecordingRepository(localDataSource, remoteDataSource);
        }

        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context,
                                     @NonNull DataType dataType,
                                     DataObserverCallback observerCallback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        // The same callback is registered with both sources, remote first, so it can hear changes
        // from either. unregisterDataObserver removes it from both in the same order.
        mRemoteDataSource.registerDataObserver(context, dataType, observerCallback);
        mLocalDataSource.registerDataObserver(context, dataType, observerCallback);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context,
                                       @NonNull DataType dataType,
                                       DataObserverCallback observerCallback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mRemoteDataSource.unregisterDataObserver(context, dataType, observerCallback);
        mLocalDataSource.unregisterDataObserver(context, dataType, observerCallback);
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType type,
                           @NonNull DeltaFetchCallback callback) {
        FileLogUtils.d(TAG, "deltaFetch()");
        // Delta fetching goes only to the remote source; local storage is neither read nor written
        // here.
        mRemoteDataSource.deltaFetch(context, type, callback);
    }

    /**
     * Get all rows from a given table
     *
     * @param context The application context
     * @param type    The {@link DataType} to be queried
     */
    @Override
    public void getAll(@NonNull Context context,
                       @NonNull DataType type,
                       boolean asc,
                       @NonNull LoadCallback<MeetingRecording> callback) {
        FileLogUtils.d(TAG, "getAll()");
        // Answered entirely from local storage; the asc flag and the callback are passed through
        // unchanged.
        mLocalDataSource.getAll(context, type, asc, callback);
    }

    @Override
    public List<MeetingRecording> getAll(@NonNull Context context,
                                         @NonNull DataType entryType, boolean asc) {
        FileLogUtils.d(TAG, "getAll()");
        return mLocalDataSource.getAll(context, entryType, asc);
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context,
                                          @NonNull DataType type,
                                          String id) {
        FileLogUtils.d(TAG, "getIdsByChannelId(): channel ID: " + id);
        // The channel ID is passed as given; the caller's type argument decides which local table
        // is searched.
        return mLocalDataSource.getIdsByChannelId(context, type, id);
    }

    @Override
    public void getDeleted(@NonNull Context context,
                           @NonNull DataType type,
                           @NonNull LoadCallback<MeetingRecording> callback,
                           boolean asc) {
        FileLogUtils.d(TAG, "getDeleted()");
        mLocalDataSource.getDeleted(context, type, callback, asc);
    }

    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType type,
                    @NonNull String[] attributes,
                    @NonNull String[] values,
                    boolean asc,
                    @NonNull LoadCallback<MeetingRecording> callback) {
        FileLogUtils.d(TAG, "get(): params: " + Utils.printParams(attributes, values));
        mLocalDataSource.get(context, type, attributes, values, asc, callback);
    }

    @Override
    public MeetingRecording get(@NonNull Context context,
                                @NonNull DataType type,
                                long id,
                                boolean includeChildren) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        return mLocalDataSource.get(context, type, id, includeChildren);
    }

    @Override
    public MeetingRecording get(@NonNull Context context,
                                @NonNull DataType type,
                                String resourceUrl,
                                boolean includeChildren) {
        FileLogUtils.d(TAG, "get(): URI: " + resourceUrl);
        return mLocalDataSource.get(context, type, resourceUrl, includeChildren);
    }

    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType type,
                    long id,
                    boolean includeChildren,
                    @NonNull GetCallback<MeetingRecording> callback) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        mLocalDataSource.get(context, type, id, includeChildren, callback);
    }

    @Override
    public List<MeetingRecording> get(@NonNull Context context,
                                      @NonNull DataType entryType,
                                      @NonNull String[] attributes,
                                      @NonNull String[] parameters,
                                      boolean asc) {
        // Builds a log string pairing attributes[i] with parameters[i]. The loop runs to
        // attributes.length, so parameters must be at least as long, or an
        // ArrayIndexOutOfBoundsException is thrown before the query runs. Example: attributes
        // {"a","b"} with parameters {"1","2"} logs "{a, 1}, {b, 2}".
        StringBuilder methodParams = new StringBuilder();
        for (int i = 0; i < attributes.length; i++) {
            methodParams.append("{");
            methodParams.append(attributes[i]);
            methodParams.append(", ");
            methodParams.append(parameters[i]);
            methodParams.append("}");
            if (i < attributes.length - 1) {
                methodParams.append(", ");
            }
        }
        FileLogUtils.d(TAG, "get(): " + methodParams.toString());
        return mLocalDataSource.get(context, entryType, attributes, parameters, asc);
    }

    @Override
    public void getMeetingRecords(@NonNull Context context, @NonNull String conversationId, GetMeetingRecordsCallback callback) {
        // Unlike most methods here, this writes no log line; the conversation ID and callback go
        // straight to the local source.
        mLocalDataSource.getMeetingRecords(context, conversationId, callback);
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType entryType,
                                  List<String> resourceUrls) {
        FileLogUtils.d(TAG, "getIdList()");
        return mLocalDataSource.getIdList(context, entryType, resourceUrls);
    }

    @Override
    public String getResourceUrl(@NonNull Context context,
                                 @NonNull DataType type,
                                 Long id) {
        FileLogUtils.d(TAG, "resetTable()");
        return mLocalDataSource.getResourceUrl(context, type, id);
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context,
                                           @NonNull DataType entryType,
                                           List<String> ids,
                                           boolean asc) {
        FileLogUtils.d(TAG, "getResourceUrlList()");
        return mLocalDataSource.getResourceUrlList(context, entryType, ids, asc);
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context,
                                                  @NonNull DataType entryType,
                                                  boolean asc) {
        FileLogUtils.d(TAG, "getDeletedResourceUrlList()");
        return mLocalDataSource.getDeletedResourceUrlList(context, entryType, asc);
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean asc) {
        // The count is fetched first and then logged, so the log shows exactly the value returned
        // to the caller.
        int count = mLocalDataSource.getUnreadCount(context, dataType, asc);
        FileLogUtils.d(TAG, "getUnreadCount(): count: " + count);
        return count;
    }

    @Override
    public void insertOrUpdate(@NonNull Context context,
                               @NonNull MeetingRecording meetingRecording,
                               @NonNull DataSource dataSource,
                               InsertCallback callback) {
        FileLogUtils.d(TAG, "insertOrUpdate(): " + meetingRecording.toString());
        // LOCAL and BOTH reach the local source; REMOTE and BOTH reach the remote source. With
        // BOTH the local call is made first, and both calls get the same callback and the
        // unchanged dataSource value. A value matching neither test does nothing.
        if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
            mLocalDataSource.insertOrUpdate(context, meetingRecording, dataSource, callback);
        }
        if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
            mRemoteDataSource.insertOrUpdate(context, meetingRecording, dataSource, callback);
        }
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context,
                              @NonNull MeetingRecording meetingRecording,
                              @NonNull DataSource dataSource) {

        // Only LOCAL produces a Uri. REMOTE, BOTH or any other value throws whatever
        // DataManager.getUnsupportedDataSourceException returns. A null dataSource makes the enum
        // switch throw NullPointerException.
        switch (dataSource) {
            case LOCAL:
                return mLocalDataSource.insertOrUpdate(context, meetingRecording, dataSource);
            default:
                throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
    }

    @Override
    public void insert(@NonNull Context context,
                       @NonNull MeetingRecording meetingRecording,
                       @NonNull DataSource dataSource,
                       InsertCallback callback) {
        FileLogUtils.d(TAG, "insert(): " + meetingRecording.toString());
        // Same routing as the asynchronous insertOrUpdate: local first for BOTH, with one shared
        // callback.
        if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
            mLocalDataSource.insert(context, meetingRecording, dataSource, callback);
        }
        if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
            mRemoteDataSource.insert(context, meetingRecording, dataSource, callback);
        }
    }

    @Override
    public Uri insert(@NonNull Context context,
                      @NonNull MeetingRecording meetingRecording,
                      @NonNull DataSource dataSource) {
        // Same rule as the synchronous insertOrUpdate: only LOCAL returns a Uri, and every other
        // value throws.
        switch (dataSource) {
            case LOCAL:
                return mLocalDataSource.insert(context, meetingRecording, dataSource);
            default:
                throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
    }

    @Override
    public void update(@NonNull Context context,
                       MeetingRecording meetingRecording,
                       UpdateCallback callback) {
        // This overload takes no DataSource, so the object is only updated locally.
        mLocalDataSource.update(context, meetingRecording, callback);
    }

    /**
     * Update one or more attributes of an object in the given datatable
     *
     * @param context    The application context
     * @param id         The internal, application-specific ID of the object to be updated
     * @param attributes The attributes to be updated
     * @param values     The values to replace the current values
     */
    @Override
    public void update(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull String id,
                       @NonNull String[] attributes,
                       @NonNull String[] values,
                       UpdateCallback callback) {
        // Builds the log text. For attributes {"read","title"} with values {"1","x"} it logs "{
        // read = 1, title = x }". values must have at least as many entries as attributes, or
        // indexing fails before the local update runs.
        StringBuilder methodParams = new StringBuilder();
        methodParams.append("{ ");

        for (int i = 0; i < attributes.length; i++) {
            methodParams.append(attributes[i]);
            methodParams.append(" = ");
            methodParams.append(values[i]);
            if (i < attributes.length - 1) {
                methodParams.append(", ");
            }
        }

        methodParams.append(" }");

        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + methodParams.toString());
        mLocalDataSource.update(context, dataType, id, attributes, values, callback);
    }

    @Override
    public void deleteAll(@NonNull Context context,
                          @NonNull DataType type,
                          @NonNull DataSource dataSource,
                          DeleteCallback callback,
                          boolean isBlockedItem) {
        FileLogUtils.d(TAG, "deleteAll()");
        // LOCAL deletes all rows of the type at once. Any other value first marks them as deleted
        // locally, then asks the remote source to delete. The local rows are hard-deleted only
        // after the remote side succeeds.
        if (dataSource == DataSource.LOCAL) {
            mLocalDataSource.deleteAll(context, type, dataSource, callback, isBlockedItem);
        } else {
            mLocalDataSource.markAllAsDeleted(context, type, callback, isBlockedItem);

            mRemoteDataSource.deleteAll(context, type, dataSource, new DeleteCallback() {
                @Override
                public void onDeleteSuccess(DataType deletedType, int count) {
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries");
                    // Runs only on remote success. It uses the type reported by the remote source
                    // and the caller's original dataSource. The caller's callback is passed here
                    // too, after already going to markAllAsDeleted above.
                    mLocalDataSource.deleteAll(context, deletedType, dataSource, callback, isBlockedItem);
                }

                @Override
                public void onDeleteFailed(DataType deletedType) {
                    // Only an error is logged. The rows marked earlier stay marked as deleted, and
                    // this branch invokes no callback.
                    FileLogUtils.e(TAG, "deleteAll(), remote deletion failed, marking as deleted locally");
                }
            }, isBlockedItem);
        }
    }

    @Override
    public void deleteAll(@NonNull Context context,
                          @NonNull DataType type,
                          @NonNull DataSource dataSource,
                          @NonNull String meetingId,
                          DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteAll(): meeting ID: " + meetingId);

        // Works like the other deleteAll, but only for the rows of one meeting ID.
        if (dataSource == DataSource.LOCAL) {
            mLocalDataSource.deleteAll(context, type, dataSource, meetingId, callback);
        } else {
            mLocalDataSource.markAllAsDeleted(context, type, meetingId, callback);

            // The remote call always gets REMOTE, whatever the caller passed. The follow-up local
            // delete gets LOCAL and a null callback, so the caller's callback is only handed to
            // markAllAsDeleted.
            mRemoteDataSource.deleteAll(context, type, DataSource.REMOTE, meetingId, new DeleteCallback() {
                @Override
                public void onDeleteSuccess(DataType deletedType, int count) {
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries");
                    mLocalDataSource.deleteAll(context, deletedType, DataSource.LOCAL, meetingId, null);
                }

                @Override
                public void onDeleteFailed(DataType deletedType) {
                    // Nothing happens beyond the log line, so this meeting's rows stay marked as
                    // deleted locally.
                    FileLogUtils.e(TAG, "deleteAll(), remote deletion failed, marking as deleted locally");

                }
            });
        }
    }

    @Override
    public void delete(@NonNull Context context,
                       @NonNull DataType type,
                       @NonNull DataSource dataSource,
                       @NonNull String entryId,
                       final DeleteCallback callback) {
        FileLogUtils.d(TAG, "delete(): ID: " + entryId);
        // LOCAL deletes the local row directly and returns early, skipping the resource URL
        // lookup.
        if (dataSource == DataSource.LOCAL) {
            mLocalDataSource.delete(context, type, dataSource, entryId, callback);
            return;
        }
        // Every non-LOCAL value comes here, and entryId must then be a decimal local ID, since
        // Long.parseLong throws NumberFormatException otherwise. The ID is turned into the row's
        // stored resource URL, which is what the remote delete receives.
        String resourceUrl = getResourceUrl(context, type, Long.parseLong(entryId));

        // Unlike deleteAll, nothing is marked before the remote call. The local row changes only
        // once the remote side answers.
        mRemoteDataSource.delete(context, type, DataSource.REMOTE, resourceUrl, new DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType deleteType, int count) {
                // On remote success, the local row is removed by its original entry ID and the
                // caller's callback is handed to the local delete.
                mLocalDataSource.delete(context, deleteType, DataSource.LOCAL, entryId, callback);
            }

            @Override
            public void onDeleteFailed(DataType deleteType) {
                // On remote failure, the local row is only soft-marked, and the caller's callback
                // goes to markAsDeleted instead.
                mLocalDataSource.markAsDeleted(context, deleteType, entryId, callback);
            }
        });
    }

    @Override
    public void bulkDelete(@NonNull Context context,
                           @NonNull DataType type,
                           @NonNull List<String> ids,
                           BulkDeleteCallback callback,
                           boolean asc) {
        FileLogUtils.d(TAG, "bulkDelete(): " + Utils.Array.joinToString(ids, ","));

        // All rows are marked as deleted before the remote call, using the caller's callback. The
        // remote outcome later does not reach that callback.
        mLocalDataSource.bulkMarkAsDeleted(context, type, ids, callback);

        // The remote bulk delete is given resource URLs, not local IDs. This lookup runs after the
        // marking step, using the same ids and asc flag.
        List<String> resourceUrls = mLocalDataSource.getResourceUrlList(context, type, ids, asc);
        mRemoteDataSource.bulkDelete(context, type, resourceUrls, new BulkDeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType deleteType, List<String> data) {
                // Only the URLs the remote source reports back are hard-deleted locally, with no
                // callback. A null or empty list leaves every row marked as deleted.
                if (data == null || data.isEmpty()) return;
                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, deleting local entries: " + data.toString());
                mLocalDataSource.bulkDeleteByResourceUrl(context, deleteType, data, null);
            }

            @Override
            public void onDeleteFailed(DataType deleteType, List<String> data) {
                // Failed URLs are only logged; their rows stay marked as deleted locally.
                if (data == null || data.isEmpty()) return;
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted locally: " + data.toString());
            }
        }, asc);
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context,
                                    @NonNull DataType type,
                                    @NonNull String resourceUrl,
                                    DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteByResourceUrl(): object ID: " + resourceUrl);
        // Only the local row with this resource URL is removed; the remote source is not
        // contacted.
        mLocalDataSource.deleteByResourceUrl(context, type, resourceUrl, callback);
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context,
                                 @NonNull DataType entryType,
                                 @NonNull List<String> resourceUrls,
                                 DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): resource URL: " + resourceUrls.toString());
        // Local only: the remote source is not told about these removals.
        mLocalDataSource.bulkDeleteByResourceUrl(context, entryType, resourceUrls, callback);
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context,
                                 @NonNull DataType type,
                                 DeleteCallback callback,
                                 boolean asc) {
        FileLogUtils.d(TAG, "markAllAsDeleted()");
        // Local only; no remote request follows the mark.
        mLocalDataSource.markAllAsDeleted(context, type, callback, asc);
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context,
                                 @NonNull DataType dataType,
                                 @NonNull String meetingId,
                                 DeleteCallback callback) {
        FileLogUtils.d(TAG, "markAllAsDeleted(): meeting ID: " + meetingId);
        mLocalDataSource.markAllAsDeleted(context, dataType, meetingId, callback);
    }

    @Override
    public void markAsDeleted(@NonNull Context context,
                              @NonNull DataType type,
                              @NonNull String id,
                              DeleteCallback callback) {
        FileLogUtils.d(TAG, "markAsDeleted()");
        // Soft-marks one local row and does not contact the remote source.
        mLocalDataSource.markAsDeleted(context, type, id, callback);
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context,
                                  @NonNull DataType type,
                                  @NonNull List<String> ids,
                                  BulkDeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkMarkAsDeleted()");
        mLocalDataSource.bulkMarkAsDeleted(context, type, ids, callback);
    }

    @Override
    public void markAsRead(@NonNull Context context,
                           @NonNull DataType type,
                           @NonNull String id,
                           @NonNull DataSource dataSource,
                           UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsRead()");
        // With BOTH, the local update runs first and then the remote one, and both get the same
        // callback.
        if (dataSource == DataSource.BOTH || dataSource == DataSource.LOCAL) {
            mLocalDataSource.markAsRead(context, type, id, dataSource, callback);
        }

        if (dataSource == DataSource.BOTH || dataSource == DataSource.REMOTE) {
            // The remote path needs the row's resource URL, so id must be a decimal local ID here;
            // Long.parseLong throws NumberFormatException otherwise. With LOCAL alone, no parsing
            // happens.
            String resourceUrl = mLocalDataSource.getResourceUrl(context, type, Long.parseLong(id));
            mRemoteDataSource.markAsRead(context, type, resourceUrl, dataSource, callback);
        }
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context,
                               @NonNull DataType type,
                               @NonNull List<String> ids,
                               @NonNull DataSource dataSource,
                               BulkUpdateCallback callback,
                               boolean asc) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");

        if (dataSource == DataSource.BOTH || dataSource == DataSource.LOCAL) {
            List<String> localIds = ids;
            // Only ids.get(0) is checked, so the whole list is treated either as local IDs or as
            // resource URLs. Example: ["12","15"] goes to the local source as-is, while a list
            // starting with a non-numeric entry is first mapped to local IDs through getIdList. An
            // empty list is passed as-is.
            if (!ids.isEmpty() && !TextUtils.isDigitsOnly(ids.get(0))) {
                localIds = mLocalDataSource.getIdList(context, type, ids);
            }

            mLocalDataSource.bulkMarkAsRead(context, type, localIds, dataSource, callback, asc);
        }

        if (dataSource == DataSource.BOTH || dataSource == DataSource.REMOTE) {
            // The remote path resolves URLs from the original ids when they are local IDs, and uses
            // them as given when they are already resource URLs.
            List<String> resourceUrls = ids;
            // Because isEmpty() comes first, an empty list also goes through getResourceUrlList,
            // with the caller's asc flag.
            if (ids.isEmpty() || TextUtils.isDigitsOnly(ids.get(0))) {
                resourceUrls = mLocalDataSource.getResourceUrlList(context, type, ids, asc);
            }
            mRemoteDataSource.bulkMarkAsRead(context, type, resourceUrls, dataSource, callback, asc);
        }
    }

    @Override
    public void markAsUnread(@NonNull Context context,
                             @NonNull DataType type,
                             @NonNull String id,
                             @NonNull DataSource dataSource,
                             UpdateCallback callback) {

        FileLogUtils.d(TAG, "markAsUnread()");

        if (dataSource == DataSource.BOTH || dataSource == DataSource.LOCAL) {
            // Same order as markAsRead: local first for BOTH, with one callback shared by both
            // sources.
            mLocalDataSource.markAsUnread(context, type, id, dataSource, callback);
        }

        if (dataSource == DataSource.BOTH || dataSource == DataSource.REMOTE) {
            // As in markAsRead, the remote path needs a decimal local ID so it can look up the
            // row's resource URL.
            String resourceUrl = mLocalDataSource.getResourceUrl(context, type, Long.parseLong(id));
            mRemoteDataSource.markAsUnread(context, type, resourceUrl, dataSource, callback);
        }
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context,
                                 @NonNull DataType type,
                                 @NonNull List<String> ids,
                                 @NonNull DataSource dataSource,
                                 BulkUpdateCallback callback,
                                 boolean asc) {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");

        if (dataSource == DataSource.BOTH || dataSource == DataSource.LOCAL) {
            List<String> localIds = ids;
            // As in bulkMarkAsRead, only the first element decides whether the list holds local
            // IDs or resource URLs for the local update.
            if (!ids.isEmpty() && !TextUtils.isDigitsOnly(ids.get(0))) {
                localIds = mLocalDataSource.getIdList(context, type, ids);
            }

            mLocalDataSource.bulkMarkAsUnread(context, type, localIds, dataSource, callback, asc);
        }

        if (dataSource == DataSource.BOTH || dataSource == DataSource.REMOTE) {
            List<String> resourceUrls = ids;
            // The remote list is resolved to resource URLs when it is empty or starts with a
            // digits-only entry; otherwise it is sent as given.
            if (ids.isEmpty() || TextUtils.isDigitsOnly(ids.get(0))) {
                resourceUrls = mLocalDataSource.getResourceUrlList(context, type, ids, asc);
            }
            mRemoteDataSource.bulkMarkAsUnread(context, type, resourceUrls, dataSource, callback, asc);
        }
    }

    @Override
    public void resetTable(@NonNull Context context,
                           @NonNull DataType type,
                           DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetTable()");
        // Local only: the local table is reset and remote data is left untouched.
        mLocalDataSource.resetTable(context, type, callback);
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String folder, boolean asc) {
        return 0;
    }
}
