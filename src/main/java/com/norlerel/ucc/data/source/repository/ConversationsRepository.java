package com.norlerel.ucc.data.source.repository;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ConversationDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.ConversationsLocalDataSource;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.data.source.remote.ConversationsRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository that delegates conversation operations to the local and remote data sources.
 */
public class ConversationsRepository implements ConversationDataSource {

    /**
     * Log lines appear under this tag, which differs from the class name.
     */
    private static final String TAG = "ConversationRepository";

    private static ConversationsRepository sInstance = null;
    private final ConversationsLocalDataSource mLocalDataSource;
    private final ConversationsRemoteDataSource mRemoteDataSource;

    // Prevent direct instantiation
    private ConversationsRepository(@NonNull ConversationsLocalDataSource localDataSource,
                                    @NonNull ConversationsRemoteDataSource remoteDataSource) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = remoteDataSource;
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @return the {@link ConversationsRepository} instance
     */
    public static ConversationsRepository getInstance() {
        // The instance is created on the first call, and later calls return that same instance.
        // The two data sources are taken from their own getInstance methods.
        if (sInstance == null) {
            sInstance = new ConversationsRepository(
                    ConversationsLocalDataSource.getInstance(),
                    ConversationsRemoteDataSource.getInstance());
        }

        return sInstance;
    }

    /**
     * Register data change observer.
     *
     * @param type     data type
     * @param callback callback
     */
    @Override
    public void registerDataObserver(
            @NonNull Context context,
            @NonNull DataType type,
            BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        // The same callback is registered with both sources. The matching unregister must pass the
        // same context, type and callback.
        mLocalDataSource.registerDataObserver(context, type, callback);
        mRemoteDataSource.registerDataObserver(context, type, callback);
    }

    /**
     * Unregister data change observer.
     *
     * @param type     data type
     * @param callback callback
     */
    @Override
    public void unregisterDataObserver(
            @NonNull Context context,
            @NonNull DataType type,
            BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        // Mirrors the registration order so the callback is removed from both sources.
        mLocalDataSource.unregisterDataObserver(context, type, callback);
        mRemoteDataSource.unregisterDataObserver(context, type, callback);
    }

    @Override
    public void deltaFetch(
            @NonNull Context context,
            @NonNull DataType type,
            @NonNull LogDataSource.DeltaFetchCallback callback) {
        // Delta fetch is served only by the remote source.
        mRemoteDataSource.deltaFetch(context, type, callback);
    }

    /**
     * Gets all records asynchronously.
     *
     * @param context      application context to execute URI query
     * @param includeEmpty include all records even their fields are all null
     * @param callback     get callback
     */
    @Override
    public void getAll(
            @NonNull Context context,
            @NonNull DataType type,
            boolean includeEmpty,
            @NonNull BaseDataSource.LoadCallback<Conversation> callback) {
        FileLogUtils.d(TAG, "getAllAsync()");
        // Each call starts a new thread for the local query, so the caller is not blocked. The
        // callback is invoked from the local source on that worker thread.
        new Thread(() -> mLocalDataSource.getAll(context, type, includeEmpty, callback)).start();
    }

    public void getAll(@NonNull Context context, @NonNull DataType type, long timestamp, int limit,
            @NonNull BaseDataSource.LoadCallback<Conversation> callback, Boolean shouldQueryAll) {
        FileLogUtils.d(TAG, "getAllAsync(): timestamp: "+ timestamp + ", limit: " + limit);
        // Like the other asynchronous getAll, this spawns a new thread per call. shouldQueryAll is
        // a boxed Boolean and is passed through as given.
        new Thread(() -> mLocalDataSource.getAll(context, type, timestamp, limit, callback,
                shouldQueryAll)).start();
    }

    /**
     * Gets all records synchronously.
     *
     * @param context      application context to execute URI query
     * @param includeEmpty include all records even their fields are all null
     * @return a list of records from local database
     */
    @Override
    public List<Conversation> getAll(@NonNull Context context, @NonNull DataType type,
                           boolean includeEmpty) {
        FileLogUtils.d(TAG, "getAll()");
        return mLocalDataSource.getAll(context, type, includeEmpty);
    }

    /**
     * Gets all records synchronously.
     *
     *
     * @param context              application context to execute URI query
     * @param type                 DataType
     * @param includeEmpty         include all records even their fields are all null
     * @param forSpecificParticipant for specific participant
     * @return a list of records from local database
     */
    @Override
    public List<Conversation> getAll(@NonNull Context context,
                           @NonNull DataType type,
                           boolean includeEmpty,
                           boolean forSpecificParticipant) {
        FileLogUtils.d(TAG, "getAll(): includeEmpty: " + includeEmpty);
        return mLocalDataSource.getAll(context, type, includeEmpty, forSpecificParticipant);
    }

    /**
     * Gets all records synchronously.
     * filters conversation list whenever user is an active participant in a conversation
     *
     * @param context                application context to execute URI query
     * @param type                   DataType
     * @param myParticipantName      my participant name
     * @param participantsList       list of participants
     * @param includeEmpty           include all records even their fields are all null
     * @param forSpecificParticipant for specific participant
     * @return a list of records from local database
     */
    @Override
    public List<Conversation> getByParticipantList(@NonNull Context context,
                                             @NonNull DataType type,
                                             @NonNull String myParticipantName,
                                             @NonNull List<Participant> participantsList,
                                             boolean includeEmpty, boolean forSpecificParticipant) {
        // The log labels do not match the parameter names: includeEmpty is printed as "exact
        // match" and forSpecificParticipant as "isBlockedContent".
        FileLogUtils.d(TAG, "getByParticipantList(): exact match: "
                + includeEmpty + ", isBlockedContent : " + forSpecificParticipant);
        return mLocalDataSource.getByParticipantList(context, type, myParticipantName,
                participantsList, includeEmpty, forSpecificParticipant);

    }

    /**
     * Gets all records asynchronously.
     * filters conversation list whenever user is an active participant in a conversation
     *
     * @param context                application context to execute URI query
     * @param type                   data type to get
     * @param myParticipantName          my ID
     * @param participantsList       list of participants
     * @param includeEmpty           all records even their fields are all null
     * @param forSpecificParticipant for specific participant
     * @param callback               get callback
     */
    @Override
    public void getByParticipantList(@NonNull Context context,
                                     @NonNull DataType type,
                                     @NonNull String myParticipantName,
                                     @NonNull List<Participant> participantsList,
                                     boolean includeEmpty,
                                     @NonNull BaseDataSource.LoadCallback<Conversation> callback,
                                     boolean forSpecificParticipant) {
        // Uses the same log labels as the synchronous overload: "exact match" for includeEmpty and
        // "isBlockedContent" for forSpecificParticipant.
        FileLogUtils.d(TAG, "getByParticipantList(): exact match: "
                + includeEmpty + ", isBlockedContent : " + forSpecificParticipant);
        // The asynchronous participant filter runs on its own new thread per call. The synchronous
        // overload above runs on the caller's thread.
        new Thread(() -> mLocalDataSource.getByParticipantList(context, type, myParticipantName,
                participantsList, includeEmpty, callback, forSpecificParticipant)).start();
    }

    @Override
    public void getHtmlContentInThread(@NonNull Context context,
            long threadId, BaseDataSource.LoadCallback<BaseModel> callback) {
        // Delegates on the caller's thread, with no thread started here.
        mLocalDataSource.getHtmlContentInThread(context, threadId, callback);
    }

    /**
     * Gets a single record asynchronously.
     *  @param context     application context to execute URI query
     * @param type        DataType
     * @param columns     an array of column names
     * @param values      matched column values
     * @param includeEmpty include all records even their fields are all null
     * @param callback    get callback
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType type, @NonNull String[] columns,
                    @NonNull String[] values, boolean includeEmpty,
                    @NonNull BaseDataSource.LoadCallback<Conversation> callback) {
        // Unlike the other asynchronous getters, this one starts no thread here. The local source
        // is called on the caller's thread.
        mLocalDataSource.get(context, type, columns, values, includeEmpty, callback);
    }

    public void get(@NonNull Context context, @NonNull DataType type, @NonNull String[] columns,
            @NonNull String[] values, long timestamp, int limit,
            @NonNull BaseDataSource.LoadCallback<Conversation> callback, Boolean shouldQueryAll) {
        // Also delegates on the caller's thread, with no thread started in this class.
        mLocalDataSource.get(context, type, columns, values, timestamp, limit, callback,
                shouldQueryAll);
    }

    /**
     * Gets all deleted records asynchronously.
     *
     * @param context      application context to execute URI query
     * @param callback     get callback
     * @param includeEmpty include all records even their fields are all null
     */
    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType type,
                           @NonNull BaseDataSource.LoadCallback<Conversation> callback, boolean includeEmpty) {
        FileLogUtils.d(TAG, "getDeleted()");
        // Runs the deleted-records query on a new thread per call.
        new Thread(() -> mLocalDataSource.getDeleted(context, type, callback, includeEmpty)).start();
    }

    /**
     * Gets a single record by ID synchronously.
     *
     * @param context      application context to execute URI query
     * @param id           ID to match
     * @param includeEmpty include all records even their fields are all null
     * @return a record from the local database or null if the record is not found
     */
    @Override
    @Nullable
    public Conversation get(@NonNull Context context, @NonNull DataType type, long id,
                            boolean includeEmpty) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        return mLocalDataSource.get(context, type, id, includeEmpty);
    }

    /**
     * Gets a single record synchronously.
     *
     * @param context      application context to execute URI query
     * @param uri          URI to match
     * @param includeEmpty include all records even their fields are all null
     * @return a record from the local database or null if the record is not found
     */
    @Override
    public Conversation get(@NonNull Context context, @NonNull DataType type, String uri,
                            boolean includeEmpty) {
        FileLogUtils.d(TAG, "get(): URI: " + uri);
        return mLocalDataSource.get(context, type, uri, includeEmpty);
    }


    public Conversation get(@NonNull Context context, @NonNull DataType type,
            boolean includeEmpty, long threadId) {
        FileLogUtils.d(TAG, "get(): threadid: " + threadId + " : " + "isAllRecs:" + includeEmpty);
        return mLocalDataSource.get(context, type, includeEmpty, threadId);
    }

    /**
     * Not supported for conversations; always returns an empty list.
     *
     * @param context   application context to execute URI query
     * @param channelId channel ID to match
     * @return an empty list
     */
    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType type,
                                          String channelId) {
        // A new empty list is returned on every call, so callers can modify it without affecting
        // others. The private bulk delete reaches this through DataManager when asked for
        // CONVERSATION records.
        return new ArrayList<String>();
    }

    /**
     * Gets a single record by ID asynchronously.
     *
     * @param context application context to execute URI query
     * @param id      ID to match
     * @param callback        get callback
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType type, long id,
                    boolean includeEmpty, @NonNull BaseDataSource.GetCallback<Conversation> callback) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        // Runs the ID lookup on a new thread per call and reports through a GetCallback, not a
        // LoadCallback.
        new Thread(() -> mLocalDataSource.get(context, type, id, includeEmpty, callback)).start();
    }

    /**
     * Gets records synchronously.
     *
     * @param context      application context to execute URI query
     * @param type DataType
     * @param columns      an array of column names
     * @param values       matched column values
     * @param sortBy       sort by column and direction
     * @return a list of records from local database
     */
    public List<Conversation> get(@NonNull Context context, @NonNull DataType type,
                        @NonNull String[] columns, @NonNull String[] values, @NonNull String sortBy) {
        // Used only for the log line. Columns and values are paired by index, so values must be at
        // least as long as columns. For example, columns {a, b} with values {1, 2} log as "{a, 1},
        // {b, 2}". Empty arrays log an empty attribute string.
        StringBuilder attributes = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            attributes.append("{");
            attributes.append(columns[i]);
            attributes.append(", ");
            attributes.append(values[i]);
            attributes.append("}");
            if (i < columns.length - 1) attributes.append(", ");
        }
        FileLogUtils.d(TAG, "get(): " + attributes.toString());
        return mLocalDataSource.get(context, type, columns, values, sortBy);
    }

    /**
     * Gets records synchronously.
     *
     * @param context      application context to execute URI query
     * @param type DataType
     * @param columns      an array of column names
     * @param values       an array of column values
     * @param includeAll   include all records even those are deleted
     * @return a list of records from local database
     */
    @Override
    public List<Conversation> get(@NonNull Context context, @NonNull DataType type,
                        @NonNull String[] columns, @NonNull String[] values,  boolean includeAll) {
        // Same pairing rule as the other column lookup: values must have at least as many entries
        // as columns, or the log loop fails before the query runs.
        StringBuilder attributes = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            attributes.append("{");
            attributes.append(columns[i]);
            attributes.append(", ");
            attributes.append(values[i]);
            attributes.append("}");
            if (i < columns.length - 1) attributes.append(", ");
        }
        FileLogUtils.d(TAG, "get(): " + attributes.toString());
        return mLocalDataSource.get(context, type, columns, values, includeAll);
    }

    /**
     * Gets records asynchronously.
     *
     * @param context      application context to execute URI query
     * @param type         DataType
     * @param columns      an array of column names
     * @param values       an array of column values
     * @param callback     callbakc listener
     * @param includeAll   include all records even those are deleted
     * @param shouldQueryDate  include all records which are constant after the latest call time
     * @return a list of records from local database
     */
    @Override
    public List<Conversation> get(@NonNull Context context, @NonNull DataType type,
                            @NonNull String[] columns, @NonNull String[] values
            , @NonNull BaseDataSource.LoadCallback<Conversation> callback, boolean includeAll,
            @NonNull Boolean shouldQueryDate) {
        // The local query runs on the calling thread. Its result is then reported through the
        // callback on that same thread and also returned to the caller.
        FileLogUtils.d(TAG, "get with shouldQueryDate call");
        List<Conversation> list = mLocalDataSource.get(context, type, columns,
                values, callback, includeAll, shouldQueryDate);

        // An empty result is reported as "not available" for the requested type, not as an empty
        // load. Callers that handle only onDataLoaded will never hear about empty results.
        if (list.isEmpty()) {
            callback.onDataNotAvailable(type);
        } else {
            callback.onDataLoaded(list);
        }
        return list;
    }

    @Override
    public void getSupportTicketsList(@NonNull Context context,
            @NonNull DataType type, @NonNull String localContactId,
            boolean isExcludeClosed, boolean isExcludeServiceRequest,
            @NonNull BaseDataSource.LoadCallback callback, boolean shouldQueryAll) {
        mLocalDataSource.getSupportTicketsList(context, type, localContactId, isExcludeClosed,
                isExcludeServiceRequest, callback, shouldQueryAll);
    }

    @Override
    public void getUnreadSupportTickets(@NonNull Context context,
            @NonNull DataType type, @NonNull String localContactId,
            boolean isExcludeClosed, boolean isExcludeServiceRequest,
            @NonNull BaseDataSource.LoadCallback callback, boolean shouldQueryAll) {
        mLocalDataSource.getUnreadSupportTickets(context, type, localContactId, isExcludeClosed,
                isExcludeServiceRequest, callback, shouldQueryAll);
    }

    /**
     * Inserts or updates a single instance into local database or/and server.
     *
     * @param context    application context to execute URI query
     * @param record     modal whose fields should be inserted
     * @param dataSource indicates where the record should be inserted or updated
     * @param callback   callback to return server response
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Conversation record,
                               @NonNull BaseDataSource.DataSource dataSource,
                               BaseDataSource.InsertCallback callback) {
        FileLogUtils.d(TAG, "insertOrUpdate(): " + record.toString());
        // The two checks are independent. BOTH runs the local write and then the remote write, and
        // the same callback is handed to both sources.
        if (dataSource == BaseDataSource.DataSource.LOCAL
                || dataSource == BaseDataSource.DataSource.BOTH) {
            mLocalDataSource.insertOrUpdate(context, record, dataSource, callback);
        }

        if (dataSource == BaseDataSource.DataSource.REMOTE
                || dataSource == BaseDataSource.DataSource.BOTH) {
            mRemoteDataSource.insertOrUpdate(context, record, dataSource, callback);
        }
    }

    /**
     * Inserts or updates a single instance into local database synchronously.
     * Only the local data source is supported.
     *
     * @param context    application context to execute URI query
     * @param record     modal whose fields should be inserted
     * @param dataSource indicates where the record should be inserted or updated
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Conversation record,
                               @NonNull BaseDataSource.DataSource dataSource) {
        Uri uri = null;

        // The synchronous form supports only LOCAL. Every other source throws the exception built
        // by DataManager, so the null initial value is never returned from that branch.
        if (dataSource == BaseDataSource.DataSource.LOCAL) {
            uri = mLocalDataSource.insertOrUpdate(context, record, dataSource);
        } else {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }

        return uri;
    }

    /**
     * Inserts a single instance into local database or/and server.
     *
     * @param context    application context to execute URI query
     * @param record     modal whose fields should be inserted
     * @param dataSource indicates where the record should be inserted or updated
     * @param callback   callback to return server response
     */
    @Override
    public void insert(@NonNull Context context, @NonNull Conversation record,
                       @NonNull BaseDataSource.DataSource dataSource,
                       BaseDataSource.InsertCallback callback) {
        FileLogUtils.d(TAG, "insert(): " + record.toString());

        if (dataSource == BaseDataSource.DataSource.LOCAL
                || dataSource == BaseDataSource.DataSource.BOTH) {
            mLocalDataSource.insert(context, record, dataSource, callback);
        }

        if (dataSource == BaseDataSource.DataSource.REMOTE
                || dataSource == BaseDataSource.DataSource.BOTH) {
            mRemoteDataSource.insert(context, record, dataSource, callback);
        }
    }

    /**
     * Inserts a single instance into local database synchronously.
     * Only the local data source is supported.
     *
     * @param context    application context to execute URI query
     * @param record     modal whose fields should be inserted
     * @param dataSource indicates where the record should be inserted or updated
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull Conversation record,
                       @NonNull BaseDataSource.DataSource dataSource) {
        Uri uri = null;

        // As with the synchronous insertOrUpdate, only LOCAL is accepted here and any other source
        // throws.
        if (dataSource == BaseDataSource.DataSource.LOCAL) {
            uri = mLocalDataSource.insert(context, record, dataSource);
        } else {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }

        return uri;
    }

    /**
     * Updates a single instance asynchronously.
     *
     * @param context  application context to execute URI query
     * @param record   modal whose fields should be updated
     * @param callback update callback to locan data and server
     */
    @Override
    public void update(@NonNull Context context, @NonNull Conversation record,
                       BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "update(): ID: " + record.getId() + ", new: " + record.toString());
        // Record updates go only to the local source.
        mLocalDataSource.update(context, record, callback);
    }

    /**
     * Updates defined column values of a single record asynchronously.
     *
     * @param context    application context to execute URI query
     * @param type       type to be updated
     * @param id         record ID that matches current ID
     * @param columns    column names to be updated
     * @param values     new values
     * @param callback   update callback to locan data and server
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType type, @NonNull String id,
                       @NonNull String[] columns, @NonNull String[] values,
                       BaseDataSource.UpdateCallback callback) {
        // Produces "{ a = 1, b = 2 }" for columns {a, b} and values {1, 2}. Empty arrays give "{
        // }". Values must be at least as long as columns.
        StringBuilder attributes = new StringBuilder();
        attributes.append("{ ");
        for (int i = 0; i < columns.length; i++) {
            attributes.append(columns[i]);
            attributes.append(" = ");
            attributes.append(values[i]);
            if (i < columns.length - 1) attributes.append(", ");
        }
        attributes.append(" }");

        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + attributes.toString());

        // Updates touch only the local source. No remote call is made from this repository.
        mLocalDataSource.update(context, type, id, columns, values, callback);
    }


    /**
     * Deletes all records asynchronously.
     *
     * @param context  application context to execute URI query
     * @param type     DataType to be deleted
     * @param callback delete callback to local and server
     **/
    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType type,
                          @NonNull BaseDataSource.DataSource dataSource,
                          BaseDataSource.DeleteCallback callback, boolean hardDelete) {
        FileLogUtils.d(TAG, "deleteAll()");
        if(dataSource == BaseDataSource.DataSource.LOCAL) {
            // The conversations' messages are deleted before the conversation rows themselves.
            // Both calls use the caller's hardDelete flag. Only the conversation delete receives
            // the caller's callback; the message delete is passed null.
            MessageRepository.getInstance().deleteAll(context, type, dataSource, null, hardDelete);
            mLocalDataSource.deleteAll(context, type, dataSource, callback, hardDelete);
        } else {
            // Every data source other than LOCAL, including BOTH, takes this path. Passing null
            // IDs asks for every conversation's resource URL. The local rows are removed only
            // after the server confirms each one.
            List<String> resourceUrlList = getResourceUrlList(context, type, null, hardDelete);
            mRemoteDataSource.bulkDelete(context, type, resourceUrlList,
                    new LogDataSource.BulkDeleteCallback() {
                @Override
                public void onDeleteSuccess(DataType type, List<String> successDeletedIds) {
                    // Only the resource URLs the server reports as deleted are removed locally. A
                    // null or empty success list leaves the local table untouched.
                    if (successDeletedIds != null && !successDeletedIds.isEmpty()) {
                        mLocalDataSource.bulkDeleteByResourceUrl(context, type, successDeletedIds,
                                null);
                    }
                }

                @Override
                public void onDeleteFailed(DataType type, List<String> failedDeletedIds) {
                    // For failed IDs only an error line is written. No local row is changed in
                    // this callback, so those conversations stay in the local table.
                    if (failedDeletedIds != null && !failedDeletedIds.isEmpty()) {
                        FileLogUtils.e(TAG,
                                "onDeleteFailed(): remote deletion failed, marking as " +
                                        "deleted locally: " + failedDeletedIds.toString());
                    }
                }
            }, hardDelete);
        }
    }


    /**
     * Deletes a single record by ID asynchronously.
     * <p>
     * For conversations, the related records are deleted and the conversation is marked as
     * deleted locally.
     *
     * @param context    application context to execute URI query
     * @param type  DataType to be deleted
     * @param dataSource indicates which data source should be used to delete the record
     * @param id         record ID that matches current ID
     * @param callback   delete callback to local and server
     **/
    @Override
    public void delete(@NonNull Context context, @NonNull DataType type,
                       @NonNull BaseDataSource.DataSource dataSource, @NonNull String id,
                       BaseDataSource.DeleteCallback callback) {
        // The data source and callback parameters take effect only through the calls below.
        FileLogUtils.d(TAG, "delete(): ID: " + id);

        // Participant deletes take their own path. Here the ID is handed to the participant
        // removal, and none of the cascade below runs.
        if (type == DataType.CONVERSATION_PARTICIPANT) {
            ConversationsLocalDataSource.getInstance()
                    .removeConversationParticipant(context, id);
        } else {
            // A one-element list is built so the private bulk helper can be reused for a single
            // conversation.
            List<String> index = new ArrayList<>();
            index.add(id);

            // Child records of each type are looked up by the conversation ID used as a channel ID
            // and then deleted. This runs before the conversation is marked, so the lookups still
            // find every child.
            bulkDelete(context, DataType.MESSAGE, index);
            bulkDelete(context, DataType.CALL_LOG, index);
            bulkDelete(context, DataType.MEETING_LOG, index);
            bulkDelete(context, DataType.MEETING_RECORDING, index);
            bulkDelete(context, DataType.VOICEMAIL, index);

            // The conversation itself is only marked as deleted, not removed. The type is always
            // CONVERSATION whatever type was passed, and the caller's data source and callback are
            // not used on this path.
            mLocalDataSource.markAsDeleted(context, DataType.CONVERSATION, id, null);
        }
    }

    /**
     * Deletes multiple records by the same channel ID or conversation ID
     *
     * @param context application context to execute URI query
     * @param dataType  DataType to be deleted
     * @param resourceUrlList list of conversation's resourceUrl that are to be deleted
     * */
    private void bulkDelete(@NonNull Context context, @NonNull DataType dataType,
                            @NonNull List<String> resourceUrlList) {
        // Gathers the IDs of every record of dataType that belongs to any of the given channels,
        // then deletes them in a single call. For example, two conversations holding 3 and 2
        // messages give one bulk delete of 5 IDs. An empty input list still results in one bulk
        // call with an empty list. These cascade deletes always pass false for the hard-delete
        // flag.
        List<String> resourceUrlListByConversation = new ArrayList<>();
        for (String id: resourceUrlList) {
            resourceUrlListByConversation.addAll(DataManager.getInstance()
                    .getIdsByChannelId(context, dataType, id));
        }
        DataManager.getInstance().bulkDelete(context, dataType, resourceUrlListByConversation,
                null, false);
    }

    /**
     * Deletes the latest GSO message of each given channel.
     *
     * @param context application context to execute URI query
     * @param dataType  DataType to be deleted
     * @param resourceUrlList list of conversation's resourceUrl that are to be deleted
     * @param hardDelete delete all or not
     * */
    private void deleteLatestGso(@NonNull Context context, @NonNull DataType dataType,
                            @NonNull List<String> resourceUrlList, @NonNull Boolean hardDelete) {
        // At most one message per channel is collected, namely the latest GSO message of that
        // channel.
        List<String> latestGsoResourceUrlList = new ArrayList<>();
        for (String id: resourceUrlList) {
            String latestGsoResourceUrl = MessagesLocalDataSource.getInstance()
                    .getLatestGSOByChannelId(context, dataType, id, true);
            // Channels without a GSO message give a null or empty string. These are skipped so
            // that no blank resource URL reaches the bulk delete.
            if (!TextUtils.isEmpty(latestGsoResourceUrl)) {
                latestGsoResourceUrlList.add(latestGsoResourceUrl);
            }
        }
        // Unlike the generic cascade, this delete honours the caller's hardDelete flag.
        MessagesLocalDataSource.getInstance().bulkDelete(context, DataType.MESSAGE,
                latestGsoResourceUrlList, null, hardDelete);
    }

    /**
     * Deletes multiple records by IDs asynchronously.
     *
     * @param context application context to execute URI query
     * @param type    DataType to be deleted
     * @param index   a list of IDs
     * @param delete  delete callback to local and server
     **/
    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType type,
                           @NonNull List<String> index, LogDataSource.BulkDeleteCallback delete,
                           boolean hardDelete) {
        FileLogUtils.d(TAG, "bulkDelete(): " + Utils.Array.joinToString(index, ","));
        // The conversation rows are always deleted as CONVERSATION, whatever type the caller
        // passed. Only this call receives the caller's callback.
        mLocalDataSource.bulkDelete(context, DataType.CONVERSATION, index, delete, hardDelete);
        // Cascade delete related records
        deleteLatestGso(context, DataType.MESSAGE, index, hardDelete);
        // This runs after the latest-GSO delete above. That delete uses the caller's hardDelete
        // flag, while these cascades always pass false.
        bulkDelete(context, DataType.MESSAGE, index);
        bulkDelete(context, DataType.CALL_LOG, index);
        bulkDelete(context, DataType.MEETING_LOG, index);
        bulkDelete(context, DataType.MEETING_RECORDING, index);
        bulkDelete(context, DataType.VOICEMAIL, index);
    }

    /**
     * Deletes a single record by resource URL asynchronously.
     *
     * @param context application context to execute URI query
     * @param type    DataType to be deleted
     * @param id      resource URL that matches current ID
     * @param delete   delete callback to local and server
     **/
    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType type,
                                    @NonNull String id, BaseDataSource.DeleteCallback delete) {
        FileLogUtils.d(TAG, "deleteByResourceUrl(): resource URL: " + id);
        mLocalDataSource.deleteByResourceUrl(context, type, id, delete);
    }

    /**
     * Deletes multiple records by a list of resource IDs asynchronously.
     *
     * @param context application context to execute URI query
     * @param type    DataType to be deleted
     * @param ids     a list of resource URLs to match
     * @param delete  delete callback to local and server
     **/
    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType type,
                                        @NonNull List<String> ids,
                                        BaseDataSource.DeleteCallback delete) {
        FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): resource URL: " + ids.toString());
        mLocalDataSource.bulkDeleteByResourceUrl(context, type, ids, delete);
    }

    /**
     * Marks all records as deleted asynchronously.
     *
     * @param context application context to execute URI query
     * @param type    DataType to be deleted
     * @param delete delete callback
     **/
    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType type,
                                 BaseDataSource.DeleteCallback delete, boolean includeAll) {
        FileLogUtils.d(TAG, "markAllAsDeleted()");
        mLocalDataSource.markAllAsDeleted(context, type, delete, includeAll);
    }


    /**
     * Marks one record as deleted asynchronously.
     *
     * @param context application context to execute URI query
     * @param type    DataType to be deleted
     * @param id     record ID that matches current ID
     * @param delete delete callback
     **/
    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType type,
                              @NonNull String id, BaseDataSource.DeleteCallback delete) {
        FileLogUtils.d(TAG, "markAsDeleted(): ID: " + id);
        mLocalDataSource.markAsDeleted(context, type, id, delete);
    }

    /**
     * Marks multiple records as deleted by a list of IDs asynchronously.
     *
     * @param context application context to execute URI query
     * @param type    DataType to be deleted
     * @param index   list of string IDs to match
     * @param delete  delete callback
     **/
    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType type,
                                  @NonNull List<String> index,
                                  LogDataSource.BulkDeleteCallback delete) {
        FileLogUtils.d(TAG, "bulkMarkAsDeleted(): ID: " + Utils.Array.joinToString(index, ","));
        mLocalDataSource.bulkMarkAsDeleted(context, type, index, delete);
    }

    /**
     * Marks the messages of a conversation as read asynchronously.
     *
     * @param context    application context to execute URI query
     * @param type DataType to be updated
     * @param id         thread ID
     * @param dataSource indicates which data source should be used to update the records
     * @param update      update callback to locan data and server
     */
    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType type, @NonNull String id,
                           @NonNull BaseDataSource.DataSource dataSource,
                           BaseDataSource.UpdateCallback update) {


        FileLogUtils.d(TAG, "markAsRead()");
        if (dataSource == BaseDataSource.DataSource.BOTH
                || dataSource == BaseDataSource.DataSource.REMOTE
                || dataSource == BaseDataSource.DataSource.LOCAL) {
            // Each of the three data sources leads here, and the chosen source is passed on
            // unchanged to the message calls.
            List<String> messageIdList = MessageRepository.getInstance()
                    .getIdsByThreadId(context, DataType.MESSAGE,
                            id, false, true);
            // A single message goes through the single-record call, and several go through the
            // bulk call. For a null or empty list nothing is marked and only a log line is
            // written.
            if (messageIdList != null && messageIdList.size() == 1) {
                MessageRepository.getInstance().markAsRead(context, DataType.MESSAGE,
                        messageIdList.get(0), dataSource, null);
            } else if (messageIdList != null && messageIdList.size() > 1) {
                MessageRepository.getInstance().bulkMarkAsRead(context, DataType.MESSAGE,
                        messageIdList, dataSource, null, false);
            } else {
                FileLogUtils.d(TAG, "markAsRead() : MessageIdList is empty!");
            }
        }
    }

    /**
     * Marks the messages of multiple conversations as read asynchronously.
     *
     * @param context    application context to execute URI query
     * @param type       DataType to be updated
     * @param ids        a list of thread IDs to match
     * @param dataSource indicates which data source should be used to update the records
     * @param update     update callback to locan data and server
     */
    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType type,
                               @NonNull List<String> ids,
                               @NonNull BaseDataSource.DataSource dataSource,
                               LogDataSource.BulkUpdateCallback update, boolean shouldQueryAll) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");
        // LOCAL is not handled here, so a LOCAL request marks nothing.
        if (dataSource == BaseDataSource.DataSource.BOTH
                || dataSource == BaseDataSource.DataSource.REMOTE) {
            // The message IDs of every listed thread are merged into one list, so a single request
            // covers all of them. For example, threads with 2 and 4 unread messages give one bulk
            // call of 6 IDs.
            List<String> resourceUrlList = new ArrayList<>();
            for (String channelId: ids) {
                resourceUrlList.addAll(MessageRepository.getInstance()
                        .getIdsByThreadId(context, DataType.MESSAGE, channelId, false, true));
            }
            if (resourceUrlList.size() == 1) {
                // The REMOTE source is used for the message calls even when the caller asked for
                // BOTH.
                MessageRepository.getInstance()
                        .markAsRead(context, DataType.MESSAGE,
                                resourceUrlList.get(0), BaseDataSource.DataSource.REMOTE, null);
            } else if (resourceUrlList.size() > 1) {
                MessageRepository.getInstance()
                        .bulkMarkAsRead(context, DataType.MESSAGE,
                                resourceUrlList, BaseDataSource.DataSource.REMOTE, null,
                                shouldQueryAll);
            } else {
                FileLogUtils.d(TAG, "bulkMarkAsRead() : MessageIdList is empty!");
            }
        }
    }

    /**
     * Marks the messages of a conversation as unread asynchronously.
     *
     * @param context    application context to execute URI query
     * @param type DataType to be updated
     * @param id         thread ID
     * @param dataSource indicates which data source should be used to update the records
     * @param update      update callback to locan data and server
     */
    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType type, @NonNull String id,
                             @NonNull BaseDataSource.DataSource dataSource,
                             BaseDataSource.UpdateCallback update) {

        FileLogUtils.d(TAG, "markAsUnread()");
        // Only BOTH and REMOTE are handled, and the message calls are always made with REMOTE.
        if (dataSource == BaseDataSource.DataSource.BOTH
                || dataSource == BaseDataSource.DataSource.REMOTE) {
            List<String> messageIdList = MessageRepository.getInstance()
                    .getIdsByThreadId(context, DataType.MESSAGE,
                            id, false, false);
            // Exactly one ID goes through the single-record call. Every other count goes to the
            // bulk call.
            if (messageIdList.size() == 1) {
                MessageRepository.getInstance().markAsUnread(context, DataType.MESSAGE,
                        messageIdList.get(0), BaseDataSource.DataSource.REMOTE, null);
            } else {
                MessageRepository.getInstance().bulkMarkAsUnread(context, DataType.MESSAGE,
                        messageIdList, BaseDataSource.DataSource.REMOTE, null, false);
            }
        }
    }

    /**
     * Marks the messages of multiple conversations as unread asynchronously.
     *
     * @param context    application context to execute URI query
     * @param type       DataType to be updated
     * @param ids        a list of thread IDs to match
     * @param dataSource indicates which data source should be used to update the records
     * @param update     update callback to locan data and server
     */
    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType type,
                                 @NonNull List<String> ids,
                                 @NonNull BaseDataSource.DataSource dataSource,
                                 LogDataSource.BulkUpdateCallback update, boolean shouldQueryAll) {
        FileLogUtils.d(TAG, "bulkMarkAsUnread()");
        if (dataSource == BaseDataSource.DataSource.BOTH
                || dataSource == BaseDataSource.DataSource.REMOTE) {
            // The IDs from all threads are merged before the one-versus-many choice below, so the
            // choice depends on the total count, not on the number of threads.
            List<String> messageIdList = new ArrayList<>();
            for (String id: ids) {
                messageIdList.addAll(MessageRepository.getInstance()
                        .getIdsByThreadId(context, DataType.MESSAGE, id, false, false));
            }
            if (messageIdList.size() == 1) {
                MessageRepository.getInstance()
                        .markAsUnread(context, DataType.MESSAGE,
                        messageIdList.get(0), BaseDataSource.DataSource.REMOTE, null);
            } else {
                MessageRepository.getInstance()
                        .bulkMarkAsUnread(context, DataType.MESSAGE,
                        messageIdList, BaseDataSource.DataSource.REMOTE, null, shouldQueryAll);
            }
        }
    }

    /**
     * Gets a list of IDs synchronously.
     *
     * @param context application context to execute URI query
     * @param index   a list of IDs to match
     * @return a list of IDs from local database
     */
    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType type,
                                  List<String> index) {
        FileLogUtils.d(TAG, "getIdList(): ID: " + index.toString());
        return mLocalDataSource.getIdList(context, type, index);
    }

    /**
     * Gets a resource URL of a record by the record ID synchronously.
     *  @param context application context to execute URI query
     * @param type DataType
     * @param id      ID to match
     * @return a resource URL from local database or null if the record is not found
     */
    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType type, Long id) {
        FileLogUtils.d(TAG, "getResourceUrl(): ID: " + id);
        return mLocalDataSource.getResourceUrl(context, type, id);
    }


    /**
     * Gets a list of resource URLs by a list of IDs synchronously.
     *
     * @param context application context to execute URI query
     * @param type    DataType to be get resource URL
     * @param ids     a list of IDs to match
     * @param includeAll include all records even those are deleted
     * @return a list of resource URLs from local database or null if the record is not found
     */
    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType type,
                                           List<String> ids, boolean includeAll) {
        // ids may be null, and the log prints an empty string for it. deleteAll relies on this
        // when it passes null to request every resource URL.
        FileLogUtils.d(TAG, "getResourceUrlList(): ID: " +
                (ids != null ? ids.toString() : ""));
        return mLocalDataSource.getResourceUrlList(context, type, ids, includeAll);
    }


    /**
     * Gets a list of deleted records' resource URLs synchronously.
     *
     * @param context application context to execute URI query
     * @param includeAll include all records even those are deleted
     * @return a list of resource URLs from local database
     */
    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context,
                                                  @NonNull DataType type, boolean includeAll) {
        FileLogUtils.d(TAG, "getDeletedResourceUrlList()");
        return mLocalDataSource.getDeletedResourceUrlList(context, type, includeAll);
    }

    /**
     * Gets total unread messages count synchronously.
     *
     * @param context   application context to execute URI query
     * @param includeAll Want all records even if they are deleted (hard deleted)
     * @return an integer of unread messages count of local database
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType type, boolean includeAll) {
        int count = mLocalDataSource.getUnreadCount(context, type, includeAll);
        FileLogUtils.d(TAG, "getUnreadCount(): count: " + count);
        return count;
    }

    /**
     * Gets total unread messages count synchronously.
     *
     * @param context application context to execute URI query
     * @param localContactId ID to match
     * @param includeAll Want all records even if they are deleted (hard deleted)
     * @return an integer of unread messages count of local database
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType type,
                              @NonNull String localContactId, boolean includeAll) {
        int count = mLocalDataSource.getUnreadCount(context, type, localContactId, includeAll);
        FileLogUtils.d(TAG, "getUnreadCount(): lineID : " + localContactId + ", count: " + count);
        return count;
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType type,
                           BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetTable()");
        mLocalDataSource.resetTable(context, type, callback);
    }

    /**
     * Update group participants(add or remove) by groupId.
     *
     * @param context application context to execute URI query
     * @param groupId group conversation ID
     * @param participantList list of Participants
     */
    public void updateConversationParticipants(
            @NonNull Context context, Long groupId, List<Participant> participantList) {
        FileLogUtils.d(TAG, "updateConversationParticipants()");
        // Participant changes for a group go only to the local source.
        mLocalDataSource.updateConversationParticipants(context, groupId, participantList);
    }
}
