package com.norlerel.ucc.data.source.local;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.MessageDataSource;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.model.MessageParticipantRelation;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.data.source.repository.AttachmentRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Concrete implementation of a data source as a local SQLite data.
 */
public class MessagesLocalDataSource extends AbstractLocalDataSource<Message> implements MessageDataSource {
    private static final String TAG = "MessagesLocalDataSource";
    private static MessagesLocalDataSource INSTANCE = null;
    private final TableContentObserver mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));
    private static final boolean DEBUG = false;
    // 24 hrs = 1000 ms * 60 s * 60 min * 24 hrs
    private static final double MSEC_PER_DAY = (double)1000 * 60 * 60 * 24;

    // Prevent direct instantiation.
    private MessagesLocalDataSource() { }

    /**
     * Gets the one instance (creates it first if null) of this class based on the Singleton design pattern.
     * @return the one and only instance of this class
     */
    public static MessagesLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MessagesLocalDataSource();
        }
        return INSTANCE;
    }

    /**
     * Registers observer for data changes.
     * @param context given context.
     * @param dataType data model type
     * @param callback observer for data change callback notifications
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mDataObserver.setCallback(callback);
        context.getContentResolver().registerContentObserver(MessageEntity.CONTENT_URI, true, mDataObserver);
    }

    /**
     * Unregisters observer for data changes.
     * @param context given context.
     * @param dataType data model type
     * @param callback observer for data change callback notifications
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                       DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mDataObserver.removeCallback(callback);
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    /**
     * Delta fetch is not supported by this data source; always reports failure.
     * @param context given context.
     * @param dataType data model type
     * @param callback callback for delta fetch if success or failure.
     */
    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull DeltaFetchCallback callback) {
        callback.onDeltaFetchFailed();
    }

    /**
     * No data available in cache.
     * @param context given context.
     * @param dataType data model type
     * @param isCollapsed flag to indicate if conversation should be shown in collapsed format or not
     * @param callback notifies caller that data is not available
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean isCollapsed,
                       @NonNull LoadCallback<Message> callback) {
        callback.onDataNotAvailable(dataType);
    }

    /**
     * No data available in cache.
     * @param context given context.
     * @param dataType data model type
     * @param isCollapsed flag to indicate if conversation should be shown in collapsed format or not
     * @return empty list as data not loaded
     */
    @Override
    public List<Message> getAll(@NonNull Context context, @NonNull DataType dataType, boolean isCollapsed) {
        // no data available
        return new ArrayList<>();
    }

    public List<Message> getAllEntriesToUpdateFolderID(@NonNull Context context) {
        List<Message> list = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        final UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return list;
        }

        String sortOrder = MessageEntity.getMappedAttribute("date") + " DESC";
        String selection = MessageEntity.getMappedAttribute("uid")  + "=?" + " AND "
                + MessageEntity.getMappedAttribute("resource_url") +" LIKE ? ";

        String[] selectionArgs = new String[]{userProfile.mUID, "http%" };

        try (Cursor cursor = contentResolver.query(MessageEntity.CONTENT_URI, null, selection,
                selectionArgs, sortOrder)) {
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    extractData(list, cursor);
                }

                FileLogUtils.d(TAG, "getAllEntries(): Retrieved count: " + list.size());
            } else {
                FileLogUtils.e(TAG, "getAllEntries(): Error retrieving entries");
                list = new ArrayList<>();
            }

        } catch (Exception ex) {
            FileLogUtils.e(TAG, "getAllEntries(): " + ex);
        }

        return list;
    }

    /**
     * Retrieves all entries mapping to the given thread ID.
     * @param context given context.
     * @param dataType data model type
     * @param threadId thread ID
     * @param callback callback to notify whether retrieval is success or failure
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, String threadId,
                       @NonNull LoadCallback callback) {
        List<Message> list = new ArrayList<>();
        FileLogUtils.d(TAG, "getAll(): thread ID: " + threadId);
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = "date ASC";
        String selection = MessageEntity.getMappedAttribute("uid")  + "=?" + " AND "
                + MessageEntity.getMappedAttribute("thread_id") + "=?";
        String[] selectionArgs = new String[]{PersistenceManager.getInstance().getUserProfile().getmUID(), String.valueOf(threadId)};

        try (Cursor cursor = contentResolver.query(MessageEntity.CONTENT_URI, null, selection,
                selectionArgs, sortOrder)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    extractData(list, cursor);
                }

                FileLogUtils.d(TAG, "getAll(): Retrieve count: " + list.size());
            } else {
                FileLogUtils.e(TAG, "getAll(): Error retrieveing entries");
                callback.onDataNotAvailable(DataType.MESSAGE);
                return;
            }
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "getAll(): " + ex);
        }


        if (list.isEmpty()) {
            callback.onDataNotAvailable(DataType.MESSAGE);
        } else {
            callback.onDataLoaded(list);
        }
    }

    /**
     * Retrieves all media entries mapping to the given thread ID.
     * @param context given context.
     * @param dataType data model type
     * @param threadId thread ID
     * @param callback callback to notify whether retrieval is success or failure
     * @param mimeTypes payload type patterns to match
     * @param excludeOutgoing when true, entries of type 2 are left out
     */
    public void getAllMedia(@NonNull Context context, @NonNull DataType dataType, String threadId,
                       @NonNull LoadMessagesCallback callback, List<String> mimeTypes,
                            boolean excludeOutgoing) {
        FileLogUtils.d(TAG, "getAll(): thread ID: " + threadId);
        ContentResolver contentResolver = context.getContentResolver();

        String optionalWhere = excludeOutgoing ? "" : " OR " + MessageEntity.getMappedAttribute("type") + "=?";
        String baseSelection = MessageEntity.getMappedAttribute("thread_id") + "=? AND (" +
                MessageEntity.getMappedAttribute("type") + "=?" +
                optionalWhere + " ) AND " + MessageEntity.getMappedAttribute("file_id") + "> ?";

        List<String> args = new ArrayList<>();
        args.add(String.valueOf(threadId));
        if (!excludeOutgoing) {
            args.add(String.valueOf(2));
        }
        args.add(String.valueOf(1));
        args.add("0");

        StringBuilder selection = new StringBuilder(baseSelection);
        selection.append(" AND (");
        for (int i = 0; i < mimeTypes.size(); ++i) {
            selection.append(MessageEntity.getMappedAttribute("payload_type")).append(" LIKE ?");
            args.add(mimeTypes.get(i));
            if (i < mimeTypes.size() - 1) {
                selection.append(" OR ");
            }
        }
        selection.append(" )");

        String[] selectionArgs = new String[args.size()];
        args.toArray(selectionArgs);

        Cursor cursor = null;
        List<Message> list = new ArrayList<>();
        try {
            cursor = contentResolver.query(MessageEntity.CONTENT_URI, null,
                    selection.toString(), selectionArgs, "date ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    extractData(list, cursor);
                }
            }
            FileLogUtils.d(TAG, "getAll(): Retrieve count: " + list.size());
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "getAll(): " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (list.isEmpty()) {
            callback.onDataNotAvailable(DataType.MESSAGE);
        } else {
            callback.onMessagesLoaded(list);
        }
    }

    /**
     * Performs SQLite getter.
     * @param context given context.
     * @param dataType data model type
     * @param projection attribute names used for selection
     * @param args arguments for selection
     * @param isBlocked flag to indicate whether to retrieve blocked messages or not
     * @param callback callback to notify whether retrieval is success or failure
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] projection,
                    @NonNull String[] args, boolean isBlocked, @NonNull LoadCallback<Message> callback) {
        List<Message> list = get(context, dataType, projection, args, isBlocked);
        if (list.isEmpty()) {
            callback.onDataNotAvailable(dataType);
        } else {
            callback.onDataLoaded(list);
        }
    }

    /**
     * Performs synchronous SQLite getter.
     * @param context given context.
     * @param dataType data model type
     * @param projection attribute names used for selection
     * @param selectionArgs values for selection arguments
     * @param isBlocked flag to indicate whether to retrieve blocked messages or not
     */
    @Override
    public List<Message> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] projection,
                             @NonNull String[] selectionArgs, boolean isBlocked) {
        List<Message> list = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // ensure parameter count match with selectionArgs count
        if (projection.length != selectionArgs.length) {
            FileLogUtils.e(TAG, "get(): Mismatch in parameter vs values");
            return list;
        }

        String sortOrder = "date ASC";
        StringBuilder selection = new StringBuilder("is_blocked=?");
        String[] args;
        if (projection.length > 0) {
            args = new String[selectionArgs.length + 1];
            for (int i = 0; i < projection.length; ++i) {
                selection.append(" AND ");
                selection.append(MessageEntity.getMappedAttribute(projection[i])).append("=?");
                args[i + 1] = selectionArgs[i];
            }
        } else {
            args = new String[1];
        }
        args[0] = isBlocked ? "1" : "0";
        try (Cursor cursor = contentResolver.query(MessageEntity.CONTENT_URI, null, selection.toString(),
                args, sortOrder)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    extractData(list, cursor);
                }
            }
            FileLogUtils.d(TAG, "get(): count: " + list.size());
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "get(): " + ex);
        }

        return list;
    }

    /**
     * Retrieves single entry with the given ID.
     * @param context given context.
     * @param dataType data model type - unused
     * @param id entry ID in String format
     * @param isCollapsed flag to indicate if conversation should be shown in collapsed format or not - unused
     * @return always null
     */
    @Override
    public Message get(@NonNull Context context, @NonNull DataType dataType, String id, boolean isCollapsed) {
        // no default implementation
        return null;
    }

    /**
     * Retrieves a single entry with the given ID.
     * @param context given context.
     * @param dataType data model type
     * @param id entry ID
     * @param isCollapsed flag to indicate if conversation should be shown in collapsed format or not
     * @param callback callback to notify whether retrieval is success or failure
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isCollapsed,
                    @NonNull GetCallback<Message> callback) {
        Message entry = get(context, DataType.MESSAGE, id, isCollapsed);
        if (entry == null) {
            callback.onDataNotAvailable(DataType.MESSAGE);
        } else {
            callback.onDataLoaded(entry);
        }
    }

    /**
     * Retrieves a single entry with the given ID.
     * @param context given context.
     * @param dataType data model type
     * @param id entry ID
     * @param isCollapsed flag to indicate if conversation should be shown in collapsed format or not
     */
    @Override
    public Message get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isCollapsed) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = "date ASC";
        Message message = null;

        try (Cursor cursor = contentResolver.query(ContentUris.withAppendedId(MessageEntity.CONTENT_URI, id),
                null, null, null, sortOrder)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long mailID = cursor.getLong(cursor.getColumnIndex("_id"));
                    if ((message != null) && (message.getId() == mailID)) {
                        Participant participant = new Participant(cursor);

                        int columnIndex = cursor.getColumnIndex("read_status");
                        if (columnIndex != -1) {
                            participant.setStatus(cursor.getInt(columnIndex));
                        }

                        columnIndex = cursor.getColumnIndex("is_sender");
                        if (columnIndex != -1) {
                            participant.setOriginator(cursor.getInt(columnIndex) == 1);
                        }

                        message.addParticipant(participant);
                    } else {
                        message = new Message(cursor);
                    }
                }
                FileLogUtils.d(TAG, "get(): " + message);
                return message;
            }
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "get(): " + ex);
        }

        // partially read entry, if any, when the retrieval failed
        return message;
    }

    public String getLatestGSOByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId, boolean isCollapsed) {
        FileLogUtils.d(TAG, "getLatestGSOByChannelId(): channel ID: " + channelId);
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{"_id", "type"};
        String selection = MessageEntity.getMappedAttribute("channel_id")
                + "=? AND type = 3";
        String[] selectionArgs = new String[]{String.valueOf(channelId)};
        String sortOrder = isCollapsed ? "date DESC LIMIT 1" : "date ASC LIMIT 1";
        String _id = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MessageEntity.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToNext()) {
                long message_id  = cursor.getLong(cursor.getColumnIndex("_id"));
                _id = String.valueOf(message_id);
            }
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "getLatestGSOByChannelId(): " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return _id;
    }

    /**
     * Retrieves a list of deleted entries in this data source.
     * @param context given context.
     * @param dataType data model type - unused
     * @param callback callback to notify whether retrieval is success or failure
     * @param isCollapsed flag to indicate if conversation should be shown in collapsed format or not - unused
     */
    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType,
                           @NonNull LoadCallback<Message> callback, boolean isCollapsed) {
        callback.onDataNotAvailable(dataType);
    }

    /**
     * Retrieves all entries mapping to the given thread ID.
     * @param context given context.
     * @param dataType data model type
     * @param threadId thread ID
     * @param includeAllTypes when false, only entries of type 1 or 2 are retrieved
     * @param isUnreadOnly flag to check if we only retrieve unread entries
     * @return List of unique entry ID matching thread ID
     */
    @Override
    public List<String> getIdsByThreadId(@NonNull  Context context, @NonNull DataType dataType, String threadId,
                                         boolean includeAllTypes, boolean isUnreadOnly) {
        FileLogUtils.d(TAG, "getIdsByThreadId(): thread ID: " + threadId);
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[] { "_id", "is_new", "is_deleted" };
        String selection = MessageEntity.getMappedAttribute("thread_id")  + "=?";
        String[] selectionArgs = new String[]{String.valueOf(threadId)};

        if(!includeAllTypes) {// apply filter to retrieve only entries of type 1 or 2
            selection = selection + " AND (" + MessageEntity.getMappedAttribute("type") + "=? OR "
                    + MessageEntity.getMappedAttribute("type") + "=? )";
            // thread ID plus the two entry types
            selectionArgs = new String[]{String.valueOf(threadId), String.valueOf(2),
                    String.valueOf(1)};
        }
        String sortOrder = "date DESC"; // sort in descending order
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        try {
            cursor = contentResolver.query(MessageEntity.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    // find entry id from database, to check for its presence before adding new entry
                    long rowId  = cursor.getLong(cursor.getColumnIndex("_id"));

                    if(isUnreadOnly) {// get only unread items, so check if is_new + is_deleted are false
                        int isNew = cursor.getInt(cursor.getColumnIndex("is_new"));
                        int isDeleted = cursor.getInt(cursor.getColumnIndex("is_deleted"));

                        // skip entry addition
                        if(isNew == 0 || isDeleted == 1) {
                            continue;
                        }
                    }

                    if (!list.contains(String.valueOf(rowId))) {
                        list.add(String.valueOf(rowId));
                    }
                }
            }
            FileLogUtils.d(TAG, "getIdsByThreadId(): Retrieve count: " + list.size());
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "getIdsByThreadId(): " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Retrieves all messages mapping to the given Channel ID.
     * @param context given context.
     * @param dataType data model type
     * @param channelId channel ID which selected
     * @return List of unique entry ID matching channel ID
     */
    @Override
    public List<String> getIdsByChannelId(@NonNull  Context context, @NonNull DataType dataType, String channelId) {
        FileLogUtils.d(TAG, "getIdsByChannelId(): channel ID: " + channelId);
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[] { "_id" };
        String selection = MessageEntity.getMappedAttribute("channel_id")  + "=?";
        String[] selectionArgs = new String[]{String.valueOf(channelId)};
        String sortOrder = "date DESC";
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        try {
            cursor = contentResolver.query(MessageEntity.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    // find entry id from database, to check for its presence before adding new entry
                    long rowId  = cursor.getLong(cursor.getColumnIndex("_id"));
                    if (!list.contains(String.valueOf(rowId))) {
                        list.add(String.valueOf(rowId));
                    }
                }
            }
            FileLogUtils.d(TAG, "getIdsByChannelId(): Retrieve count: " + list.size());
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "getIdsByChannelId(): " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> resourceUrlList) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        String[] projection = new String[] { "_id" };

        StringBuilder args = new StringBuilder();
        List<String> urlList = new ArrayList<>();
        if(resourceUrlList != null) {
            for(int i = 0; i < resourceUrlList.size(); i++) {
                if (i > 0) {
                    args.append(",");
                }
                args.append("?");
                urlList.add(Utils.extractLastSegment(resourceUrlList.get(i)));
            }
            selection = "message" + "." + "resource_url " + " IN (" + args.toString() + ")";
            selectionArgs = Utils.Array.toStringArray(urlList);
        }

        String sortOrder = "date DESC"; // sort in descending order
        Cursor cursor = null;
        List<String> rowIdList = new ArrayList<>();
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

            if(cursor != null) {
                while (cursor.moveToNext()) {
                    long rowId = cursor.getLong(cursor.getColumnIndex("_id"));

                    if (rowId > 0) {
                        rowIdList.add(String.valueOf(rowId));
                    }
                }
            }
            FileLogUtils.d(TAG, "getIdList(): List count: " + rowIdList.size());
        } catch(Exception ex) {
            FileLogUtils.d(TAG, "getIdList(): " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return rowIdList;
    }

    /**
     * Retrieves the resource URL tied to the given entry ID.
     * @param context given context.
     * @param dataType data model type
     * @param primaryKeyId given entry ID
     * @return resource URL if found, null otherwise
     */
    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long primaryKeyId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(MessageEntity.CONTENT_URI, primaryKeyId);
        String[] projection = new String[] { "resource_url", "line_id" };
        String sortOrder = "date DESC"; // sort in descending order

        try (Cursor cursor = contentResolver.query(uri, projection, null, null, sortOrder)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) { // retrieve only first entry
                    String resourceUrl = cursor.getString(cursor.getColumnIndex("resource_url"));
                    String lineID = cursor.getString(cursor.getColumnIndex("line_id"));
                    if (!TextUtils.isEmpty(resourceUrl)) {
                        return Utils.getFolderResourceURL(lineID, resourceUrl);
                    }
                }
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getResourceUrl(): " + ex);
        }

        return null;
    }

    /**
     * Retrieves the resource URLs tied to the given entry IDs.
     * @param context given context.
     * @param dataType data model type
     * @param primaryKeyId given entry IDs
     * @return list of resource URLs found, empty if none
     */
    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> primaryKeyId, boolean isForConference) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        String[] projection = new String[] { "resource_url", "line_id" };
        StringBuilder args = new StringBuilder();
        if(primaryKeyId != null) {
            for (int i = 0; i < primaryKeyId.size(); i++) {
                if (i > 0) {
                    args.append(",");
                }
                args.append("?");
            }
            selection = "message" + "." + "_id " + " IN (" + args.toString() + ")";
            selectionArgs = Utils.Array.toStringArray(primaryKeyId);
        }
        String sortOrder = "date DESC"; // sort in descending order
        List<String> resourceUrlList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

            if (cursor == null) {
                return new ArrayList<>();
            }

            while (cursor.moveToNext()) {
                String resourceUrl = cursor.getString(cursor.getColumnIndex("resource_url"));
                String lineID = cursor.getString(cursor.getColumnIndex("line_id"));
                if (!TextUtils.isEmpty(resourceUrl)) {
                    String folderPath = Utils.getFolderResourceURL(lineID, resourceUrl);
                    if (!resourceUrlList.contains(folderPath)) {
                        resourceUrlList.add(folderPath);
                    }
                }
            }
            FileLogUtils.d(TAG, "getResourceUrlList(): List count: " + resourceUrlList.size());
        } catch(Exception ex)
        {
            FileLogUtils.d(TAG,  "getResourceUrlList(): " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resourceUrlList;
    }

    /**
     * Retrieves a list of deleted resource URL in this data source.
     * @param context given context.
     * @param dataType data model type
     * @return populated list of deleted resource URL if any, empty list otherwise
     */
    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean isForConference) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;
        String[] projection = new String[] { "resource_url", "line_id" };
        String selection = MessageEntity.getMappedAttribute("uid")  + "=?" + " AND "
                + "is_deleted" + "=?";
        String[] selectionArgs = new String[]{PersistenceManager.getInstance().getUserProfile().mUID, "1"};
        String sortOrder = "date DESC"; // sort in descending order
        List<String> resourceUrlList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    String resourceUrl = cursor.getString(cursor.getColumnIndex("resource_url"));
                    String lineID = cursor.getString(cursor.getColumnIndex("line_id"));
                    if (!TextUtils.isEmpty(resourceUrl)) {
                        String folderPath = Utils.getFolderResourceURL(lineID, resourceUrl);
                        resourceUrlList.add(folderPath);
                    }
                }
            }
            FileLogUtils.d(TAG,  "getDeletedResourceUrlList(): List count: " + resourceUrlList.size());
        } catch(Exception ex)
        {
            FileLogUtils.d(TAG,  "getDeletedResourceUrlList(): " + ex);
        }  finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resourceUrlList;
    }

    /**
     * Retrieves a list of resource URLS tied to the given thread ID.
     * @param context given context.
     * @param dataType data model type
     * @param threadId thread ID
     * @return populated list of resource URL if any, empty list otherwise
     */
    @Override
    public List<String> getResourceUrlListByThreadId(@NonNull Context context, @NonNull DataType dataType, String threadId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;
        String[] projection = new String[] { "resource_url", "line_id" };

        String selection = "thread_id=?";
        String[] selectionArgs = new String[] { threadId };
        String sortOrder = "date DESC"; // sort in descending order
        List<String> resourceUrlList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    String resourceUrl = cursor.getString(cursor.getColumnIndex("resource_url"));
                    String lineID = cursor.getString(cursor.getColumnIndex("line_id"));
                    if (!TextUtils.isEmpty(resourceUrl)) {
                        String folderPath = Utils.getFolderResourceURL(lineID, resourceUrl);
                        resourceUrlList.add(folderPath);
                    }
                }
            }
            FileLogUtils.d(TAG,  "getResourceUrlListByThreadId(): List count: " + resourceUrlList.size());
        } catch(Exception ex)
        {
            FileLogUtils.d(TAG,  "getResourceUrlListByThreadId(): " + ex);
        }  finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resourceUrlList;
    }

    /**
     * Look for the number of unread items.
     * @param context given context.
     * @param dataType data model type
     * @param isBlocked whether to count blocked entries instead of non-blocked ones
     * @return number of unread entries
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        if (PersistenceManager.getInstance().getUserProfile() == null) {
            return 0;
        }
        Cursor cursor = null;
        String uid = PersistenceManager.getInstance().getUserProfile().mUID;
        int unreadCount = 0;
        Context uccerContext = UCCMainApp.getInstance() != null ? UCCMainApp.getInstance().getApplicationContext() : null;
        if (uccerContext != null) {
            ContentResolver contentResolver = uccerContext.getContentResolver();
            String selection = MessageEntity.getMappedAttribute("uid")  + "=?" + " AND "
                    + MessageEntity.getMappedAttribute("is_deleted") + "=?" + " AND "
                    + MessageEntity.getMappedAttribute("is_new") + "=?" + " AND "
                    + MessageEntity.getMappedAttribute("type")  + " =?" + " AND "
                    + MessageEntity.getMappedAttribute("is_blocked")  + " =? ";
            String[] selectionArgs = new String[] { uid, "0", "1", String.valueOf(2), isBlocked ? "1" : "0" };
            String sortOrder = MessageEntity.getMappedAttribute("date") + " DESC";
            try {
                cursor = contentResolver.query(MessageEntity.CONTENT_URI_COUNT, new String[] { "TOTAL(is_new) AS count" }, selection, selectionArgs, sortOrder);

                if (cursor == null) {
                    return 0;
                }

                while(cursor.moveToNext()) {
                    long count = cursor.getLong(cursor.getColumnIndex("count"));
                    unreadCount += count;
                }

                return unreadCount;
            } catch(Exception ex) {
                FileLogUtils.d(TAG,  "getUnreadCount(): " + ex);
            }  finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }


        return 0;
    }

    /**
     * Look for the number of unread items.
     * @param context given context.
     * @param dataType data model type
     * @param lineId line ID
     * @param isCollapsed flag to indicate if conversation should be shown in collapsed format or not - unused
     * @return number of unread entries
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String lineId, boolean isCollapsed) {
        FileLogUtils.d(TAG, "getUnreadCount(): lineID :" + lineId);
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        int unreadCount = 0;
        if (userProfile == null) {
            return unreadCount;
        }

        String filteredLineId = lineId;
        if (Utils.Number.isValidNumber(lineId) && lineId.startsWith("+")) {
            filteredLineId = lineId.replace("+", "");
        }

        ContentResolver contentResolver = context.getContentResolver();
        String selection = MessageEntity.getMappedAttribute("uid")  + "=?" + " AND "
                + MessageEntity.getMappedAttribute("is_deleted") + "=?" + " AND "
                + MessageEntity.getMappedAttribute("is_new") + "=?" + " AND "
                + MessageEntity.getMappedAttribute("type")  + " =?" + " AND "
                + MessageEntity.getMappedAttribute("line_id")  + " LIKE  ?";
        String[] selectionArgs = new String[] { userProfile.mUID, "0", "1", String.valueOf(2), "%" + filteredLineId };
        String sortOrder = MessageEntity.getMappedAttribute("date") + " DESC";

        try (Cursor cursor = contentResolver.query(MessageEntity.CONTENT_URI_COUNT, new String[]{"_id" }, selection,
                selectionArgs, sortOrder)) {
            if (cursor != null) {
                unreadCount =  cursor.getCount();
            }
            return unreadCount;
        } catch(Exception ex) {
            FileLogUtils.d(TAG,  "getUnreadCount(): " + ex);
        }

        return unreadCount;
    }

    public List<Message> getLastGSO(@NonNull Context context, @NonNull DataType dataType,
                                    @NonNull String[] projection, @NonNull String[] selectionArgs,
                                    boolean isColapsed) {
        ContentResolver contentResolver = context.getContentResolver();

        StringBuilder selection = new StringBuilder("is_deleted=?");
        for (String key : projection) {
            selection.append(" AND ");
            selection.append(key).append("=?");
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = "0";
        int i = 1;
        for (String val : selectionArgs) {
            args[i++] = val;
        }
        String sortOrder = isColapsed ? "date DESC LIMIT 1" : "date ASC LIMIT 1";
        List<Message> list = new ArrayList<>();

        try (Cursor cursor = contentResolver.query(MessageEntity.CONTENT_URI, null,
                selection.toString(), args, sortOrder)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    extractData(list, cursor);
                }
            }
            FileLogUtils.d(TAG, "get(): count: " + list.size());
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "get(): " + ex);
        }

        return list;
    }

    /**
     * Stores an entry into this data source.
     * @param context given context.
     * @param entry latest entry to be stored in this data source
     * @param referenceSource source reference of change - not used
     * @param insertCallback callback to notify success or failure
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Message entry,
                               @NonNull DataSource referenceSource, InsertCallback insertCallback) {
        Uri uri = insertOrUpdate(context, entry, referenceSource);

        if (insertCallback != null) {
            if (uri == null) {
                insertCallback.onInsertFailed(DataType.MESSAGE);
            } else {
                insertCallback.onInsertSuccess(DataType.MESSAGE, DataSource.LOCAL, uri.toString());
            }
        }
    }

    /**
     * Provides default implementation. Caller must set insertCallback to be notified of success or failure.
     * @param context given context.
     * @param entry latest entry to be stored in this data source
     * @param referenceSource source reference of change - not used
     * @return URI of the inserted entry in SQLite
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Message entry,
                              @NonNull DataSource referenceSource) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = null;
        Long rowId = null;

        try {
            // insert attachment information
            if (entry.getAttachment() != null) {
                Uri rc = AttachmentRepository.getInstance().insertOrUpdate(context, entry.getAttachment(), DataSource.LOCAL);
                if (rc != null) {
                    long fileId = ContentUris.parseId(rc);
                    entry.getAttachment().setId(fileId);

                    // Download thumbnail if available instead of entire file
                    Attachment attachment = entry.getAttachment();
                    if (!TextUtils.isEmpty(attachment.getThumbnailUrl()) && attachment.getThumbnailUrl().startsWith("http")) {
                        SyncManager.getInstance().getSyncPayloadHandler()
                                    .downloadPayload(fileId, entry.getLineId(), attachment.getPayloadType(),
                                                     attachment.getThumbnailUrl());
                    }
                }
            }


            ContentValues values = buildMessageContentValues(entry);

            if (entry.getId() != 0) {
                rowId = entry.getId();
            } else {
                rowId = getMessageId(context, values);
            }

            if (rowId != null) { // entry already exists
                contentResolver.update(MessageEntity.CONTENT_URI, values,
                        "_id=?", new String[] { String.valueOf(rowId) });
                uri = ContentUris.withAppendedId(MessageEntity.CONTENT_URI, rowId);
                FileLogUtils.d(TAG, "insertOrUpdate(): Updated message, URI: " + uri);
                entry.setId(rowId.longValue());
            } else { // insert new entry
                uri = contentResolver.insert(MessageEntity.CONTENT_URI, values);

                entry.setId(ContentUris.parseId(uri));

                String text = entry.getTextContent();
                FileLogUtils.d(TAG, "insertOrUpdate(): Added message, text: " + text + ", URI: " + uri);

                // start background task to process retrieval of meta data from URL web page
                startMetaDataDownload(entry);
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "insertOrUpdate(): " + ex);
        }

        return uri;
    }

    public Uri insertOrUpdate(@NonNull Context context, @NonNull Message entry,
                              @NonNull DataSource referenceSource, boolean isImmediate) {
        FileLogUtils.d(TAG, "insertOrUpdate(): isImmediate : " + isImmediate);

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = null;

        try {
            // insert attachment information
            if (entry.getAttachment() != null) {
                Uri rc = AttachmentRepository.getInstance().insertOrUpdate(context, entry.getAttachment(), DataSource.LOCAL);
                if (rc != null) {
                    long fileId = ContentUris.parseId(rc);
                    entry.getAttachment().setId(fileId);

                    // Download thumbnail if available instead of entire file
                    Attachment attachment = entry.getAttachment();
                    if (!TextUtils.isEmpty(attachment.getThumbnailUrl()) && attachment.getThumbnailUrl().startsWith("http")) {
                        SyncManager.getInstance().getSyncPayloadHandler()
                                .downloadPayload(fileId, entry.getLineId(), attachment.getPayloadType(),
                                        attachment.getThumbnailUrl());
                    }
                }
            }


            ContentValues values = buildMessageContentValues(entry);

            Long rowId = getMessageId(context, values);

            if (rowId != null) { // entry already exists
                contentResolver.update(isImmediate ? MessageEntity.CONTENT_URI_IMMEDIATE
                                : MessageEntity.CONTENT_URI, values,
                        "_id=?", new String[] { String.valueOf(rowId) });
                uri = ContentUris.withAppendedId(isImmediate ? MessageEntity.CONTENT_URI_IMMEDIATE
                        : MessageEntity.CONTENT_URI, rowId);
                FileLogUtils.d(TAG, "insertOrUpdate(): Updated message, URI: " + uri);
                entry.setId(rowId.longValue());
            } else { // insert new entry
                uri = contentResolver.insert(isImmediate ? MessageEntity.CONTENT_URI_IMMEDIATE
                        : MessageEntity.CONTENT_URI, values);

                entry.setId(ContentUris.parseId(uri));

                String text = entry.getTextContent();
                FileLogUtils.d(TAG, "insertOrUpdate(): Added message, text: " + text + ", URI: " + uri);

                // start background task to process retrieval of meta data from URL web page
                startMetaDataDownload(entry);
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "insertOrUpdate(): " + ex);
        }
        return uri;
    }

    /**
     * Stores an entry into this data source.
     * @param context given context.
     * @param entry latest entry to be stored in this data source
     * @param referenceSource source reference of change - not used
     * @param insertCallback callback to notify success or failure
     */
    @Override
    public void insert(@NonNull Context context, @NonNull Message entry,
                       @NonNull DataSource referenceSource, InsertCallback insertCallback) {
        Uri uri = insert(context, entry, referenceSource);

        if (insertCallback != null) {
            if (uri == null) {
                insertCallback.onInsertFailed(DataType.MESSAGE);
            } else {
                insertCallback.onInsertSuccess(DataType.MESSAGE, DataSource.LOCAL, uri.toString());
            }
        }
    }

    /**
     * Default implementation to insert into SQLite provider. Caller may set insert callback to be notified
     * of success or failure.
     * @param context given context.
     * @param entry latest entry to be stored in this data source
     * @param referenceSource source reference of change - not used
     * @return URI of inserted entry into SQLite provider
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull Message entry, @NonNull DataSource referenceSource) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = null;

        try {
            // insert attachment information
            if (entry.getAttachment() != null) {
                Uri rc = AttachmentRepository.getInstance().insert(context, entry.getAttachment(), DataSource.LOCAL);
                if (rc != null) {
                    entry.getAttachment().setId(ContentUris.parseId(rc));
                }
            }

            ContentValues values = buildMessageContentValues(entry);
            uri = contentResolver.insert(MessageEntity.CONTENT_URI, values);

            entry.setId(ContentUris.parseId(uri));

            FileLogUtils.d(TAG, "insert(): " + uri);

            FileLogUtils.d(TAG, "insert(): startMetaDataDownload: entry :" + entry);

            // start background task to process retrieval of meta data from URL web page
            startMetaDataDownload(entry);
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "insert(): " + ex);
        }

        return uri;
    }

    /**
     * Prepares and queues metadata download request for URLs found in message body text.
     * @param entry message to be processed
     */
    private void startMetaDataDownload(@NonNull Message entry) {
        FileLogUtils.d(TAG, "startMetaDataDownload(): text: " + entry.getTextContent());

        List<String> urls = Utils.extractUrls(entry.getTextContent());
        // do not start fetching meta data from html content, if it is a location sharing message
        if (!urls.isEmpty() && TextUtils.isEmpty(entry.getLatitude())) {
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDownloadHtmlContentReqIntent(
                    UUID.randomUUID().toString(), Priority.DEFAULT, entry.getId(), DataType.MESSAGE,
                    entry.getTextContent(), false));
        }
    }

    /**
     * Inserts the Participant list into the Database and updates the id in each Participant
     * object.
     * @param context given context.
     * @param entry message entry to be processed further for its participants
     * @param isSaved when true participants are inserted, otherwise inserted or updated
     */
    private void insertParticipants(@NonNull Context context, Message entry, boolean isSaved) {
        if (entry.getParticipantList() == null || entry.getParticipantList().isEmpty()) {
            FileLogUtils.d(TAG, "insertParticipants(): No participants, returning -1");
            return;
        }

        Uri rc;
        Long rowId;

        try {
            if (entry.getParticipantList() != null) {
                for (Participant participant : entry.getParticipantList()) {
                    // check do we need to persist this information in Participant table
                    if (participant.getId() > 0) {
                        FileLogUtils.d(TAG, "insertParticipants(): participant already exists: " + participant.getId());
                        continue;
                    }

                    if(isSaved) {
                        rc = ParticipantRepository.getInstance().insert(context, participant, DataSource.LOCAL);
                    } else {
                        rc = ParticipantRepository.getInstance().insertOrUpdate(context, participant, DataSource.LOCAL);
                    }
                    rowId = rc != null ? ContentUris.parseId(rc) : null;

                    if (rowId == null) { // insert failed
                        FileLogUtils.e(TAG, "insertParticipants(): Failed to insert participant: " + participant);
                    } else {
                        participant.setId(rowId);
                    }
                }
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "insertParticipants(): " + ex);
        }
    }

    /**
     * Inserts or updates the message-participant relation rows for the given message.
     * @param context given context.
     * @param entry message participant to be processed into the master relation table.
     * @param isSaved when true the rows are bulk inserted, otherwise each one is inserted or updated
     */
    private void insertMessageParticipants(@NonNull Context context, @NonNull Message entry, boolean isSaved) {
        Uri rc;
        ContentResolver contentResolver = context.getContentResolver();
        FileLogUtils.d(TAG, "insertMessageParticipants(): " + entry.getParticipantList());

        try {
            if (entry.getParticipantList() != null) { // insert all participants
                if(isSaved) {
                    ContentValues[] cvList = buildMessageParticipantsContentValues(entry.getId(), entry.getParticipantList());
                    int insertCount = contentResolver.bulkInsert(MessageParticipantRelation.CONTENT_URI, cvList);
                    FileLogUtils.d(TAG, "insertMessageParticipants(): Inserted rows: " + insertCount);
                } else {
                    for (Participant entity : entry.getParticipantList()) {
                        ContentValues values = buildMessageParticipantContentValues(entry.getId(), entity);
                        Long exId = getMessageParticipantId(context, values);

                        if (exId != null) { // entry already exists
                            int rowCount = contentResolver.update(MessageParticipantRelation.CONTENT_URI, values,
                                    "_id=?", new String[] { String.valueOf(exId) });
                            rc = ContentUris.withAppendedId(MessageParticipantRelation.CONTENT_URI, exId);

                            // check if update failed
                            if (rowCount <= 0) {
                                FileLogUtils.d(TAG, "insertMessageParticipants(): Failed to updated message participant, URI: " + rc);
                            } else { // update success
                                FileLogUtils.d(TAG, "insertMessageParticipants(): Updated message participant, URI: " + rc);
                            }

                            continue;
                        }

                        rc = contentResolver.insert(MessageParticipantRelation.CONTENT_URI, values);
                        FileLogUtils.d(TAG, "insertMessageParticipants(): Added message participant, URI: " + rc);
                    }

                }

            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "insertMessageParticipants(): " + ex);
        }
    }

    /**
     * Provides default implementation. Caller must set updateCallback to be notified of success or failure.
     * @param context given context.
     * @param entry message entry to be updated
     * @param updateCallback callback to notify success or failure
     */
    @Override
    public void update(@NonNull Context context, Message entry, UpdateCallback updateCallback) {
        if (entry.toString().length() <= 1024) {
            FileLogUtils.d(TAG, "update(): " + entry.toString());
        }

        ContentResolver contentResolver = context.getContentResolver();

        boolean isSuccess = false;
        int rowCount = 0;

        try {
            ContentValues values = buildMessageContentValues(entry);
            rowCount = contentResolver.update(MessageEntity.CONTENT_URI, values,
                    "_id=?", new String[]{String.valueOf(entry.getId())});
            FileLogUtils.d(TAG, "update(): updated rows count: " + rowCount);
            isSuccess = rowCount != 0;
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "update(): " + ex);
        }

        if (updateCallback != null) {
            if (isSuccess) {
                updateCallback.onUpdateSuccess(DataType.MESSAGE, rowCount);
            } else {
                updateCallback.onUpdateFailed(DataType.MESSAGE);
            }
        }
    }

    /**
     * Provides default implementation. Caller must set updateCallback to be notified of success or failure.
     * @param context given context.
     * @param dataType data model type
     * @param id ID of entry to be updated
     * @param attributes attributes to be updated
     * @param attributeValues values of attributes to be updated
     * @param updateCallback callback to notify success or failure
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                       @NonNull String[] attributes, @NonNull String[] attributeValues, UpdateCallback updateCallback) {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        for (int i = 0; i < attributes.length; ++i) {
            sb.append(attributes[i]);
            sb.append(" = ").append(attributeValues[i]);
            if (i < attributes.length - 1) {
                sb.append(", ");
            }
        }
        sb.append(" }");
        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + sb.toString());

        ContentResolver contentResolver = context.getContentResolver();

        boolean isSuccess = false;
        int rowCount = 0;

        try {
            ContentValues values = buildCallLogContentValues(attributes, attributeValues);
            rowCount = contentResolver.update(MessageEntity.CONTENT_URI, values,
                    "_id=?", new String[] { id });
            FileLogUtils.d(TAG, "update(): updated rows count: " + rowCount);
            isSuccess = rowCount != 0;
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "update(): " + ex);
        }
        FileLogUtils.d(TAG, "update() updating to callback for Download status.");
        if (updateCallback != null) {
            FileLogUtils.d(TAG, "update() updating to callback for Download status. callback is not null success:" + isSuccess);
            if (isSuccess) {
                updateCallback.onUpdateSuccess(DataType.MESSAGE, rowCount);
            } else {
                updateCallback.onUpdateFailed(DataType.MESSAGE);
            }
        }
    }

    /**
     * Provides default implementation. Caller must set updateCallback to be notified of success or failure.
     * @param context given context.
     * @param dataType data model type
     * @param projections projection fields
     * @param projectionParams values for projection arguments
     * @param attributes attributes to be updated
     * @param attributeValues values of attributes to be updated
     * @param updateCallback callback to notify success or failure
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] projections,
                       @NonNull String[] projectionParams, @NonNull String[] attributes,
                       @NonNull String[] attributeValues, UpdateCallback updateCallback) {
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < projections.length; ++i) {
            selection.append(projections[i]);
            selection.append("=?");

            if (i < projections.length - 1) {
                selection.append(" AND ");
            }
        }

        StringBuilder attrStrBuilder = new StringBuilder();
        attrStrBuilder.append("{ ");
        for (int i = 0; i < attributes.length; ++i) {
            attrStrBuilder.append(attributes[i]);
            attrStrBuilder.append(" = ").append(attributeValues[i]);
            if (i < attributes.length - 1) {
                attrStrBuilder.append(", ");
            }
        }
        attrStrBuilder.append(" }");

        FileLogUtils.d(TAG, "update(): projection: " + selection.toString()
                + ", attributes: " + attrStrBuilder.toString());

        ContentResolver contentResolver = context.getContentResolver();

        boolean isSuccess = false;
        int rowCount = 0;

        try {
            ContentValues values = buildCallLogContentValues(attributes, attributeValues);

            rowCount = contentResolver.update(MessageEntity.CONTENT_URI, values,
                    selection.toString(), projectionParams);
            FileLogUtils.d(TAG, "update(): updated rows count: " + rowCount);
            isSuccess = rowCount != 0;
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "update(): " + ex);
        }

        if (updateCallback != null) {
            if (isSuccess) {
                updateCallback.onUpdateSuccess(DataType.MESSAGE, rowCount);
            } else {
                updateCallback.onUpdateFailed(DataType.MESSAGE);
            }
        }
    }

    /**
     * Deletes all entries.
     * @param context given context.
     * @param dataType data model type - not used
     * @param referenceSource source reference of change - not used
     * @param deleteCallback callback to notify success or failure
     * @param isCollapsed flag to indicate if conversation should be shown in collapsed
     *                    format or not - not used
     */
    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource referenceSource,
                          DeleteCallback deleteCallback, boolean isCollapsed) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;

        boolean isSuccess = false;
        int rowCount = 0;

        try {
            String[] selectionArgs = new String[] {
                    PersistenceManager.getInstance().getUserProfile().mUID
            };

            rowCount = contentResolver.delete(uri, "uid=?", selectionArgs);
            FileLogUtils.d(TAG, "deleteAll(): deleted rows count: " + rowCount);
            isSuccess = rowCount != 0;
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "deleteAll(): " + ex);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.MESSAGE, rowCount);
            } else {
                deleteCallback.onDeleteFailed(DataType.MESSAGE);
            }
        }
    }

    /**
     * Deletes an entry based on its ID.
     * @param context given context.
     * @param dataType data model type
     * @param referenceSource source reference of change - not used
     * @param id ID of entry to be deleted
     * @param deleteCallback callback to notify success or failure
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource referenceSource,
                       @NonNull String id, DeleteCallback deleteCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(MessageEntity.CONTENT_URI, Long.parseLong(id));

        boolean isSuccess = false;
        int rowCount = 0;

        try {
            rowCount = contentResolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "delete(): deleted rows count: " + rowCount);
            isSuccess = rowCount != 0;
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "delete(): " + ex);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, rowCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        }
    }

    /**
     * Deletes multiple entries based on a list of IDs as reference.
     * @param context given context.
     * @param dataType data model type
     * @param id IDs of entries to be deleted
     * @param bulkDeleteCallback callback to notify success or failure
     * @param isCollapsed a flag to indicate if conversation should be shown in collapsed format or not
     */
    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> id,
                           BulkDeleteCallback bulkDeleteCallback, boolean isCollapsed) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;

        int rowCount = 0;
        boolean isSuccess = false;

        StringBuilder args = new StringBuilder();
        for(int i = 0; i < id.size(); i++) {
            if (i > 0) {
                args.append(",");
            }
            args.append("?");
        }

        String selection =  "_id" + "  IN (" + args.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(id);

        try {
            rowCount = contentResolver.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDelete(): deleted rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "bulkDelete(): " + ex);
        }

        if (bulkDeleteCallback != null) {
            if (isSuccess) {
                bulkDeleteCallback.onDeleteSuccess(DataType.MESSAGE, id);
            } else {
                bulkDeleteCallback.onDeleteFailed(DataType.MESSAGE, null);
            }
        }
    }

    /**
     * Deletes an entry based on its resource URL.
     * @param context given context.
     * @param dataType data model type
     * @param resourceUrl resource URL of entry to be deleted
     * @param deleteCallback callback to notify success or failure
     */
    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl,
                          DeleteCallback deleteCallback) {
        FileLogUtils.d(TAG, "deleteByResourceUrl(): object ID: " + resourceUrl);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;
        String[] projection = null;

        String[] selectionArgs = new String[] { Utils.extractLastSegment(resourceUrl.trim()) };

        int rowCount = 0;
        int threadID = 0;

        boolean isSuccess = false;
        int nonStatusCount = 0;

        try (Cursor cursor = contentResolver.query(uri, projection, "resource_url=?", selectionArgs, null)){
            String imdnMessageID = null;
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    imdnMessageID = cursor.getString(cursor.getColumnIndex("imdn_message_id"));
                }

            }
            if (dataType == DataType.MESSAGE) {
                threadID =  getThreadIDByResourceUrl(context, resourceUrl.trim());
            }

            if (null != imdnMessageID) {
                rowCount = contentResolver.delete(MessageEntity.CONTENT_URI, "imdn_message_id=?",
                        new String[] { imdnMessageID });
            } else {
                rowCount = contentResolver.delete(uri, "resource_url=?", selectionArgs);
            }

            FileLogUtils.d(TAG, "deleteByResourceUrl(): deleted rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "deleteByResourceUrl(): " + ex);
        }

        // Check threadId entry and number of non-status messages, if zero, delete all status messages
        if(threadID > 0) {
            nonStatusCount = getNonStatusMessagesCount(context, dataType, String.valueOf(threadID));
            if (nonStatusCount == 0) {
                deleteStatusMessages(context, dataType, String.valueOf(threadID));
            }
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.MESSAGE, rowCount);
            } else {
                deleteCallback.onDeleteFailed(DataType.MESSAGE);
            }
        } else if (nonStatusCount == 0 && threadID > 0) { // send broadcast only when non status count updated to zero
            FileLogUtils.d(TAG, "deleteByResourceUrl(): callback is null, send broadcast");
            Intent intent = new Intent();
            intent.setAction("UCCAppServiceIntents.AndroidBroadCastEventDeleteIntent");
            intent.putExtra("UCCAppServiceIntents.ExtraDataType", DataType.CONVERSATION);

            ArrayList<String> resourceIdList = new ArrayList<>();
            resourceIdList.add(String.valueOf(threadID));
            intent.putStringArrayListExtra("UCCAppServiceIntents.ExtraResourceURLList", resourceIdList);
            UCCMainApp.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Deletes an entry based on its IMDN message ID.
     * @param context given context.
     * @param dataType data model type
     * @param uniqueIMDN_ID unique message id of entry to be deleted
     * @param deleteCallback callback to notify success or failure
     * @return number of deleted rows
     */
    public int deleteByIMDNMessageID(@NonNull Context context, @NonNull DataType dataType, @NonNull String uniqueIMDN_ID,
                                         DeleteCallback deleteCallback) {
        FileLogUtils.d(TAG, "deleteByIMDNMessageID(): IMDN_MESSAGE_ID is : " + uniqueIMDN_ID);
        ContentResolver contentResolver = context.getContentResolver();

        String[] selectionArgs = null;
        int rowCount = 0;

        boolean isSuccess = false;

        try {
            selectionArgs = new String[] { uniqueIMDN_ID };
            rowCount = contentResolver.delete(MessageEntity.CONTENT_URI, "imdn_message_id=?", selectionArgs);
            FileLogUtils.d(TAG, "deleteByIMDNMessageID(): deleted rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "deleteByIMDNMessageID(): " + ex);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, rowCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        }

        return rowCount;
    }

    /**
     * Deletes multiple entries based on a list of Resource URLS as reference.
     * @param context given context.
     * @param dataType data model type
     * @param resourceUrl list of resource URLs tied to entries to be deleted
     * @param bulkDeleteCallback callback to notify success or failure
     */
    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrl,
                                        DeleteCallback bulkDeleteCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;


        int rowCount = 0;
        boolean isSuccess = false;

        StringBuilder args = new StringBuilder();
        List<String> urlList = new ArrayList<>();
        for(int i = 0; i < resourceUrl.size(); i++) {
            if (i > 0) {
                args.append(",");
            }
            args.append("?");

            urlList.add(Utils.extractLastSegment(resourceUrl.get(i)));
        }

        String selection =  "resource_url" + "  IN (" + args.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(urlList);

        try {
            rowCount = contentResolver.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): deleted rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): " + ex);
        }

        if (bulkDeleteCallback != null) {
            if (isSuccess) {
                bulkDeleteCallback.onDeleteSuccess(DataType.MESSAGE, rowCount);
            } else {
                bulkDeleteCallback.onDeleteFailed(DataType.MESSAGE);
            }
        }
    }

    /**
     * Marks all as deleted.
     * @param context given context.
     * @param dataType data model type
     * @param deleteCallback callback to notify success or failure
     * @param isCollapsed flag to indicate if conversation should be shown in collapsed format or not
     */
    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, DeleteCallback deleteCallback,
                                 boolean isCollapsed) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        int rowCount = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);
            String[] selectionArgs = new String[] {
                    PersistenceManager.getInstance().getUserProfile().mUID
            };

            rowCount = contentResolver.update(MessageEntity.CONTENT_URI, values, "uid=?", selectionArgs);
            FileLogUtils.d(TAG, "markAllAsDeleted(): updated rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "markAllAsDeleted(): " + ex);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.MESSAGE, rowCount);
            } else {
                deleteCallback.onDeleteFailed(DataType.MESSAGE);
            }
        }

    }

    /**
     * Marks entry as deleted.
     * @param context given context.
     * @param dataType data model type
     * @param id ID of entry to be marked as deleted
     * @param deleteCallback callback to notify success or failure
     */
    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                              DeleteCallback deleteCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        int rowCount = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);
            values.put("is_new", 0);
            rowCount = contentResolver.update(ContentUris.withAppendedId(MessageEntity.CONTENT_URI, Long.parseLong(id)), values, null, null);
            FileLogUtils.d(TAG, "markAsDeleted(): updated rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "markAsDeleted(): " + ex);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, rowCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        }
    }

    /**
     * Marks bulk as deleted.
     * @param context given context.
     * @param dataType data model type
     * @param id IDs of entries to be marked as deleted
     * @param bulkDeleteCallback callback to notify success or failure
     */
    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> id,
                                  BulkDeleteCallback bulkDeleteCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;

        int rowCount = 0;
        boolean isSuccess = false;

        StringBuilder args = new StringBuilder();
        for(int i = 0; i < id.size();i++) {
            if(i > 0) {
                args.append(",");
            }
            args.append("?");
        }
        String selection = "_id"  + "  IN (" + args.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(id);

        if (!id.isEmpty()) {
            try {
                ContentValues values = new ContentValues();
                values.put("is_deleted", 1);
                values.put("is_new", 0);
                rowCount = contentResolver.update(uri, values, selection, selectionArgs);
                FileLogUtils.d(TAG, "bulkMarkAsDeleted(): deleted rows count: " + rowCount);
                isSuccess = true;
            } catch (Exception ex) {
                FileLogUtils.e(TAG, "bulkMarkAsDeleted(): " + ex);
            }
        }

        if (bulkDeleteCallback != null) {
            if (isSuccess) {
                bulkDeleteCallback.onDeleteSuccess(DataType.MESSAGE, id);
            } else {
                bulkDeleteCallback.onDeleteFailed(DataType.MESSAGE, null);
            }
        }
    }

    /**
     * Updates the specific entry identified by ID as read.
     * @param context given context.
     * @param dataType data model type
     * @param id ID of entry
     * @param referenceSource source reference of change - not used
     * @param updateCallback callback to notify success or failure
     */
    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                           @NonNull DataSource referenceSource, UpdateCallback updateCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        int rowCount = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("is_new", 0);
            rowCount = contentResolver.update(ContentUris.withAppendedId(MessageEntity.CONTENT_URI, Long.parseLong(id)), values, null, null);
            FileLogUtils.d(TAG, "markAsRead(): updated rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "markAsRead(): " + ex);
        }

        if (updateCallback != null) {
            if (isSuccess) {
                updateCallback.onUpdateSuccess(dataType, rowCount);
            } else {
                updateCallback.onUpdateFailed(dataType);
            }
        }
    }

    /**
     * Updates the specific entries identified by IDs as read.
     * @param context given context.
     * @param dataType data model type
     * @param id IDs of entries in list
     * @param referenceSource source reference of change - not used
     * @param bulkUpdateCallback callback to notify success or failure
     * @param isCollapsed flag to indicate if conversation should be shown in collapsed format or not
     */
    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> id,
                               @NonNull DataSource referenceSource, BulkUpdateCallback bulkUpdateCallback,
                               boolean isCollapsed) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;

        int rowCount = 0;
        boolean isSuccess = false;

        StringBuilder args = new StringBuilder();
        for(int i = 0; i < id.size();i++) {
            if(i > 0) {
                args.append(",");
            }
            args.append("?");
        }
        String selection = "_id"  + "  IN (" + args.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(id);

        if (!id.isEmpty()) {
            try {
                ContentValues values = new ContentValues();
                values.put("is_new", 0);
                rowCount = contentResolver.update(uri, values, selection, selectionArgs);
                FileLogUtils.d(TAG, "bulkMarkAsRead(): updated rows count: " + rowCount);
                isSuccess = true;
            } catch (Exception ex) {
                FileLogUtils.e(TAG, "bulkMarkAsRead(): " + ex);
            }
        }

        if (bulkUpdateCallback != null) {
            if (isSuccess) {
                bulkUpdateCallback.onUpdateSuccess(DataType.MESSAGE, id);
            } else {
                bulkUpdateCallback.onUpdateFailed(DataType.MESSAGE, null);
            }
        }
    }

    /**
     * Updates the specific entries identified by ID as unread.
     * @param context given context.
     * @param dataType data model type
     * @param id ID of entry
     * @param referenceSource source reference of change - not used
     * @param updateCallback callback to notify success or failure
     */
    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                             @NonNull DataSource referenceSource, UpdateCallback updateCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        int rowCount = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("is_new", 1);
            rowCount = contentResolver.update(ContentUris.withAppendedId(MessageEntity.CONTENT_URI, Long.parseLong(id)), values, null, null);
            FileLogUtils.d(TAG, "markAsUnread(): updated rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "markAsUnread(): " + ex);
        }

        if (updateCallback != null) {
            if (isSuccess) {
                updateCallback.onUpdateSuccess(dataType, rowCount);
            } else {
                updateCallback.onUpdateFailed(dataType);
            }
        }
    }

    /**
     * Updates the list of entries based on IDs as unread.
     * @param context given context.
     * @param dataType data model type
     * @param id IDs of entries in list
     * @param referenceSource source reference of change - not used
     * @param bulkUpdateCallback callback to notify success or failure
     * @param isCollapsed a flag is to indicate if conversation should be shown in collapsed format or not
     */
    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> id,
                                 @NonNull DataSource referenceSource, BulkUpdateCallback bulkUpdateCallback,
                                 boolean isCollapsed) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;

        int rowCount = 0;
        boolean isSuccess = false;

        StringBuilder args = new StringBuilder();
        for(int i = 0; i < id.size();i++) {
            if(i > 0) {
                args.append(",");
            }
            args.append("?");
        }
        String selection = "_id"  + "  IN (" + args.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(id);

        if (!id.isEmpty()) {
            try {
                ContentValues values = new ContentValues();
                values.put("is_new", 1);
                rowCount = contentResolver.update(uri, values, selection, selectionArgs);
                FileLogUtils.d(TAG, "bulkMarkAsUnread(): updated rows count: " + rowCount);
                isSuccess = true;
            } catch (Exception ex) {
                FileLogUtils.e(TAG, "bulkMarkAsUnread(): " + ex);
            }
        }

        if (bulkUpdateCallback != null) {
            if (isSuccess) {
                bulkUpdateCallback.onUpdateSuccess(DataType.MESSAGE, id);
            } else {
                bulkUpdateCallback.onUpdateFailed(DataType.MESSAGE, null);
            }
        }
    }

    /**
     * Provides default implementation. Caller must set deleteCallback to be notified of success or failure.
     * @param context given context.
     * @param dataType data model type
     * @param deleteCallback callback to notify success or failure
     */
    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, DeleteCallback deleteCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri;

        if (dataType == DataType.MESSAGE_PARTICIPANT) {
            uri = MessageParticipantRelation.CONTENT_URI;
        } else if (dataType == DataType.MESSAGE) {
            uri = MessageEntity.CONTENT_URI;
        } else {
            throw new IllegalArgumentException("resetTable(): unsupported data type: " + dataType.name());
        }

        boolean isSuccess = false;
        int rowCount = 0;

        try {
            rowCount = contentResolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "resetTable(): type: " + dataType.name() + ", deleted rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "resetTable(): type: " + dataType.name() + ", " + ex);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.MESSAGE, rowCount);
            } else {
                deleteCallback.onDeleteFailed(DataType.MESSAGE);
            }
        }
    }

    /**
     * Helper method to perform SQLite query to retrieve the message ID.
     * If the message type is 6, find the message using the body, uid and a date within one second.
     * Else if an IMDN message ID is present, find the message using IMDN message ID, uid and type.
     * Otherwise find the message using resource URL and uid.
     * When a line ID is given, the first match with the same line ID number is used.
     * @param context given context.
     * @param values content values containing key-value pairs for query
     * @return ID of single entry found, null otherwise
     */
    private Long getMessageId(Context context, ContentValues values) {
        Long rc = null;
        String query;
        String[] values2;

        ContentResolver contentResolver = context.getContentResolver();

        if (values.containsKey("type") && (values.getAsInteger("type") == 6)) {
            FileLogUtils.d(TAG, "getMessageId(): using date and body for search of status message");
            query = "body" + "=?"
                    + " AND " + MessageEntity.getMappedAttribute("uid") + "=?"
                    + " AND " + "date" + " BETWEEN ? AND ?";
            values2 = new String[]{values.getAsString("body"), values.getAsString("uid")
                    , String.valueOf(values.getAsLong("date") - 1000),
                    String.valueOf(values.getAsLong("date") + 1000)};
        } else if (values.containsKey("imdn_message_id")) {
            FileLogUtils.d(TAG, "getMessageId(): using IMDN ID for search");
            query = "imdn_message_id" + "=?" + " AND "
                    + MessageEntity.getMappedAttribute("uid") + "=?" + " AND "
                    + MessageEntity.getMappedAttribute("type") + "=? ";
            values2 = new String[]{values.getAsString("imdn_message_id"),
                    values.getAsString("uid"),
                    String.valueOf(values.getAsInteger("type"))};
        } else {
            FileLogUtils.d(TAG, "getMessageId(): using resource URL for search");
            query = "resource_url" + "=?"
                    + " AND " + MessageEntity.getMappedAttribute("uid") + "=?";
            values2 = new String[]{values.getAsString("resource_url"),
                    values.getAsString("uid")};
        }
        try (Cursor cursor = contentResolver.query(MessageEntity.CONTENT_URI, new String[]{"_id", "line_id"}, query, values2, null)) {
            if (cursor != null) {
                String entryLineId = values.getAsString("line_id");
                if (StringUtils.isEmpty(entryLineId)) {
                    if (cursor.moveToFirst()) {
                        Message message = new Message(cursor);
                        FileLogUtils.d(TAG, "getMessageId(): if block(), Message found " + message);
                        rc = message.getId();
                    }
                } else {
                    while (cursor.moveToNext()) {
                        String lineId = cursor.getString(cursor.getColumnIndex("line_id"));

                        if (!StringUtils.isEmpty(lineId)
                                && NumberUtils.getInstance().getMinMatch(entryLineId).equals(NumberUtils.getInstance().getMinMatch(lineId))) {
                            Message message = new Message(cursor);
                            FileLogUtils.d(TAG, "getMessageId(): else block(), Message found " + message);
                            rc = message.getId();
                            break;
                        }
                    }
                }
            }

            if (rc == null) {
                FileLogUtils.d(TAG, "getMessageId(): Message not found ");
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getMessageId(): " + ex);
        }

        return rc;
    }

    /**
     * Helper method to perform SQLite query to retrieve the message participant ID.
     * @param context given context.
     * @param values content values containing key-value pairs for query
     * @return ID of single entry found, null otherwise
     */
    private Long getMessageParticipantId(Context context, ContentValues values) {
        Long rc = null;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String query = "message_id" + "=?" + " AND " + "participant_id" + "=?";
            String[] values2 = new String[]{values.getAsString("message_id"), values.getAsString("participant_id")};
            cursor = contentResolver.query(MessageParticipantRelation.CONTENT_URI, new String[]{"_id"}, query, values2, null);

            if (cursor != null && cursor.moveToFirst()) {
                Message message = new Message(cursor);
                rc = message.getId();
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getMessageParticipantId(): " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return rc;
    }

    /**
     * Helper for processing retrieved Cursor data by populating provided entry list.
     * @param list list to be populated with found entries
     * @param cursor pointer to data entry to be processed
     */
    private void extractData(List<Message> list, Cursor cursor) {
        long attributeID = cursor.getLong(cursor.getColumnIndex("_id"));

        if (!list.isEmpty() && (list.get(list.size() - 1).getId() == attributeID)) {
            Participant participant = new Participant(cursor);

            int columnIndex = cursor.getColumnIndex("read_status");
            if (columnIndex != -1) {
                participant.setStatus(cursor.getInt(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("is_sender");
            if (columnIndex != -1) {
                participant.setOriginator(cursor.getInt(columnIndex) == 1);
            }

            list.get(list.size() - 1).addParticipant(participant);
        } else {
            list.add(new Message(cursor));
        }
    }

    /**
     * Helper builder method to populate entry for SQLite operations.
     * @param messageId identifying parent message ID
     * @param participant participant information
     * @return ContentValues key-value pairs describing the participant
     */
    private ContentValues buildMessageParticipantContentValues(long messageId, @NonNull Participant participant) {
        ContentValues values = new ContentValues();

        addContentValue(values, "message_id", Long.valueOf(messageId));
        addContentValue(values, "participant_id", Long.valueOf(participant.getId()));
        addContentValue(values, "is_sender", Integer.valueOf(participant.isOriginator() ? 1 : 0));
        addContentValue(values, "read_status", Integer.valueOf(participant.getStatus()));

        return values;
    }

    /**
     * Helper builder method to entries for SQLite operations.
     * @param messageId identifying parent message ID
     * @param list list of participants to be inserted
     * @return ContentValues array containing list of key-value pairs describing the participants
     */
    private ContentValues[] buildMessageParticipantsContentValues(long messageId, List<Participant> list) {
        ContentValues[] values = null;

        if (list != null) {
            values = new ContentValues[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ContentValues cv = new ContentValues();

                addContentValue(cv, "message_id", Long.valueOf(messageId));
                addContentValue(cv, "participant_id", Long.valueOf(list.get(i).getId()));
                addContentValue(cv, "is_sender", Integer.valueOf(list.get(i).isOriginator() ? 1 : 0));
                addContentValue(cv, "read_status", Integer.valueOf(list.get(i).getStatus()));
                values[i] = cv;
            }
        }


        return values;
    }

    /**
     * Helper builder method to populate entry for SQLite operations.
     * @param entry message entry
     * @return ContentValues key-value pairs describing the entry
     */
    private ContentValues buildMessageContentValues(Message entry) {
        ContentValues values = new ContentValues();

        if (entry != null) {
            addContentValue(values, "uid", entry.getUid());
            addContentValue(values, "channel_id", entry.getChannelId());
            addContentValue(values, "line_id", entry.getLineId());
            addContentValue(values, "thread_id", entry.getThreadId());
            addContentValue(values, "contribution_id", entry.getContributionId());
            addContentValue(values, "conversation_id", entry.getConversationId());
            addContentValue(values, "imdn_message_id", entry.getImdnMessageId());
            addContentValue(values, "subject", entry.getSubject());
            addContentValue(values, "conversation_type", Integer.valueOf(entry.getConversationType()));
            addContentValue(values, "type", Integer.valueOf(entry.getType()));
            addContentValue(values, "body", entry.getTextContent());
            addContentValue(values, "latitude", entry.getLatitude());
            addContentValue(values, "longitude", entry.getLongitude());
            addContentValue(values, "address", entry.getAddress());
            addContentValue(values, "html_content", entry.convertHtmlContentToJson());

            addContentValue(values, "date", Long.valueOf(entry.getDate()));
            addContentValue(values, "file_id", entry.getAttachment() != null ?
                    Long.valueOf(entry.getAttachment().getId()) : null);
            addContentValue(values, "resource_url", Utils.extractLastSegment(entry.getResourceUrl()));

            if(entry.getType() == 3 || entry.getType() == 4){
                entry.setStatus(6);
            }
            addContentValue(values, "status", Integer.valueOf(entry.getStatus()));
            addContentValue(values, "is_new", Integer.valueOf(entry.isNew() ? 1 : 0));
            addContentValue(values, "is_deleted", Integer.valueOf(entry.isDeleted() ? 1 : 0));
            addContentValue(values, "sender_uri", entry.getSendUri());
            addContentValue(values, "is_blocked", Integer.valueOf(entry.isBlocked() ? 1 : 0));
        }

        return values;
    }

    /**
     * Helper builder method to populate entry for SQLite operations.
     * @param attributes attributes value pairs describing the entry operation
     * @param attributeValues values of respective attributes
     * @return ContentValues key-value pairs describing the entry for update
     */
    private ContentValues buildCallLogContentValues(@NonNull String[] attributes, @NonNull String[] attributeValues) {
        ContentValues values = new ContentValues();
        if (attributes.length > 0 && attributes.length == attributeValues.length) {
            for (int i=0; i < attributes.length; ++i) {
                addContentValue(values, attributes[i], attributeValues[i]);
            }
        }
        return values;
    }

    /**
     * Helper perform insert operation for the specific message entry.
     * @param entry message to be inserted in the operations list
     * @return List of ContentProviderOperation prepared
     */
    @Override
    public List<ContentProviderOperation> buildInsertOperations(@NonNull Message entry) {
        List<ContentProviderOperation> operations = new ArrayList<>();

        buildInsertOperations(operations, entry);

        return operations;
    }

    /**
     * Helper perform insert operation for each given message entry.
     * @param entries message list to be processed for the operations list
     * @return List of ContentProviderOperation prepared
     */
    @Override
    public ArrayList<ContentProviderOperation> buildInsertOperations(@NonNull List<Message> entries) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // add operations based on the message entry list
        for (Message entry:entries) {
            buildInsertOperations(operations, entry);
        }

        return operations;
    }

    /**
     * Helper preparing the ContentProviderOperations from the given message.
     * @param operations list to hold the ContentProviderOperations
     * @param entry latest message to be included in the operations list
     */
    @Override
    public void buildInsertOperations(@NonNull List<ContentProviderOperation> operations, @NonNull Message entry) {
        Integer backRef = null;

        // add the media file to the operation list first
        if (entry.getAttachment() != null) {
            operations.addAll(AttachmentRepository.getInstance().buildInsertOperations(entry.getAttachment()));

            // assign back reference
            backRef = operations.size() - 1;
        }

        ContentProviderOperation.Builder cpOperationBuilder = ContentProviderOperation.newInsert(MessageEntity.CONTENT_URI);
        addContentOperationValue(cpOperationBuilder, "uid", entry.getUid());
        addContentOperationValue(cpOperationBuilder, "channel_id", entry.getChannelId());
        addContentOperationValue(cpOperationBuilder, "line_id", entry.getLineId());
        addContentOperationValue(cpOperationBuilder, "thread_id", entry.getThreadId());
        addContentOperationValue(cpOperationBuilder, "contribution_id", entry.getContributionId());
        addContentOperationValue(cpOperationBuilder, "conversation_id", entry.getConversationId());
        addContentOperationValue(cpOperationBuilder, "imdn_message_id", entry.getImdnMessageId());

        addContentOperationValue(cpOperationBuilder, "subject", entry.getSubject());
        addContentOperationValue(cpOperationBuilder, "conversation_type", Integer.valueOf(entry.getConversationType()));
        addContentOperationValue(cpOperationBuilder, "type", Integer.valueOf(entry.getType()));
        addContentOperationValue(cpOperationBuilder, "body", entry.getTextContent());
        addContentOperationValue(cpOperationBuilder, "latitude", entry.getLatitude());
        addContentOperationValue(cpOperationBuilder, "longitude", entry.getLongitude());
        addContentOperationValue(cpOperationBuilder, "address", entry.getAddress());
        addContentOperationValue(cpOperationBuilder, "html_content", entry.convertHtmlContentToJson());
        addContentOperationValue(cpOperationBuilder, "date", Long.valueOf(entry.getDate()));
        addContentOperationValue(cpOperationBuilder, "resource_url", Utils.extractLastSegment(entry.getResourceUrl()));
        addContentOperationValue(cpOperationBuilder, "status", Integer.valueOf(entry.getStatus()));
        addContentOperationValue(cpOperationBuilder, "is_new", Integer.valueOf(entry.isNew() ? 1 : 0));
        addContentOperationValue(cpOperationBuilder, "is_deleted", Integer.valueOf(entry.isDeleted() ? 1 : 0));
        addContentOperationValue(cpOperationBuilder, "is_blocked", Integer.valueOf(entry.isBlocked() ? 1 : 0));

        // set the reference key to the inserted media file in the operations list
        addContentOperationValueBack(cpOperationBuilder, "file_id", backRef);
        addContentOperationValue(cpOperationBuilder, "sender_uri", entry.getSendUri());

        operations.add(cpOperationBuilder.build());
    }

    /**
     * Helper removing the first ContentProviderOperation containing the given text.
     * @param operations list to be processed
     * @param entryToDelete text to look for
     */
    public void buildRemoveEntryOperations(List<ContentProviderOperation> operations, @NonNull String entryToDelete) {
        if ((operations == null) || (operations.size() <= 0)) {
            return;
        }

        ContentProviderOperation operationToDelete = null;
        for (ContentProviderOperation operation:operations) {
            if (operation.toString().contains(entryToDelete)) {
                operationToDelete = operation;
                break;
            }
        }

        if (operationToDelete != null) {
            FileLogUtils.d(TAG, "buildRemoveEntryOperations() : " + operationToDelete.toString() + "  : removed !");

            operations.remove(operationToDelete);
        }
    }


    public int getThreadIDByResourceUrl(@NonNull Context context, String selectUniqueResourceURL) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;
        String[] projection = new String[] { "thread_id" };
        String query;
        String[] queryParam;
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            query = "resource_url"  + "=?" + " AND "
                    + MessageEntity.getMappedAttribute("uid")  + "=?";
            queryParam = new String[] { Utils.extractLastSegment(selectUniqueResourceURL), userProfile.mUID };
        } else {
            query = "resource_url" + "=?";
            queryParam = new String[] { Utils.extractLastSegment(selectUniqueResourceURL)};
        }
        int att_threadId = -1;

        try (Cursor cursor = contentResolver.query(uri, projection, query, queryParam, null)){
            if (cursor != null && cursor.moveToNext()) {
                att_threadId =  cursor.getInt(cursor.getColumnIndex("thread_id"));
            }
            FileLogUtils.d(TAG, "getThreadIDByResourceUrl(): threadId is " + att_threadId);
        }
        catch (Exception ex) {
            FileLogUtils.d(TAG, "getThreadIDByResourceUrl(): " + ex);
        }

        return att_threadId;
    }

    public int getNonStatusMessagesCount(@NonNull Context context, @NonNull DataType dataType, String threadId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;
        int att_nonStatusCount = 0;
        String[] projection = new String[] { "_id", "type" };
        String selection = MessageEntity.getMappedAttribute("thread_id")  + "=?" + " AND "
                + MessageEntity.getMappedAttribute("type") + " !=?"  + " AND "
                + MessageEntity.getMappedAttribute("type") + " !=?" ;
        String[] selectionArgs = new String[]{ threadId, String.valueOf(6),
                                                         String.valueOf(3) };
        String sortOrder = "date DESC";

        try (Cursor cursor = contentResolver.query(uri, projection, selection,
                selectionArgs, sortOrder)) {
            if (cursor != null ) {
                att_nonStatusCount = cursor.getCount();
            }
            FileLogUtils.d(TAG, "getNonStatusMessagesCount(): List count: " + att_nonStatusCount);
        }
        catch (Exception ex) {
            FileLogUtils.d(TAG, "getNonStatusMessagesCount(): " + ex);
        }

        return att_nonStatusCount;
    }

    private void deleteStatusMessages(@NonNull Context context, @NonNull DataType dataType, String threadId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;
        int att_DeliveredMessageId = -1;
        int att_deliveredStatus = -1;
        String[] projection = new String[] { "_id", "type" };
        String selection = MessageEntity.getMappedAttribute("thread_id") + "=?";

        String[] selectionArgs = new String[]{ threadId };
        String sortOrder = "date DESC";
        List<String> entryIDList = new ArrayList<>();

        try (Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)) {
            if ( cursor != null) {
                while (cursor.moveToNext()) {
                    att_DeliveredMessageId =  cursor.getInt(cursor.getColumnIndex("_id"));
                    att_deliveredStatus = cursor.getInt(cursor.getColumnIndex("type"));

                    if ((att_DeliveredMessageId > 0) && att_deliveredStatus == 6) {
                        entryIDList.add(String.valueOf(att_DeliveredMessageId));
                    }

                }
            }
            FileLogUtils.d(TAG,  "deleteStatusMessages(): List count: " + entryIDList.size());
        } catch(Exception ex)
        {
            FileLogUtils.d(TAG,  "deleteStatusMessages(): " + ex);
        }

        // Delete all status messages found in the thread
        if (!entryIDList.isEmpty()) {
            bulkDelete(context, dataType, entryIDList, null, false);
        }
    }

    public List<String> getEmptyConversationIds(Context context, DataType dataType)
    {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MessageEntity.CONTENT_URI;
        int att_ThreadId = -1;
        String[] projection = new String[] { "thread_id" };
        String status = "type" + " = 6";
        String incomingOutgoing = "type" + " = 1";
        String incomingOutgoingDeliverd = "type" + " = 2";
        String gso = "type" + " = 5";

        String inSelectSubQuery = "SELECT " + MessageEntity.getMappedAttribute("thread_id")
                               + " FROM " + "message"
                               + " WHERE " + incomingOutgoing
                               + " OR " + incomingOutgoingDeliverd
                               + " OR " + status
                               + " OR " + gso
                               + " GROUP BY (" + MessageEntity.getMappedAttribute("thread_id")  + ")"
                               + " HAVING COUNT(" + MessageEntity.getMappedAttribute("thread_id")  + ")"
                               + " > " + 0;

        String selection = MessageEntity.getMappedAttribute("thread_id") + " NOT IN ("+ inSelectSubQuery + ")";

        List<String> entryIDList = new ArrayList<>();

        try (Cursor cursor = contentResolver.query(uri, projection, selection, null, "date DESC")) {
            if ( cursor != null) {
                while (cursor.moveToNext()) {
                    // find thread id from database, to check for its empty status to do delete actions
                    att_ThreadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                    if ((att_ThreadId > 0) && !entryIDList.contains(String.valueOf(att_ThreadId))) {
                        entryIDList.add(String.valueOf(att_ThreadId));
                    }
                }
            }
            FileLogUtils.d(TAG,  "getEmptyConversationIds(): List count: " + entryIDList.size());
        } catch(Exception ex)
        {
            FileLogUtils.d(TAG,  "getEmptyConversationIds(): " + ex);
        }

        return entryIDList;
    }

    /**
     * Get frequent contact statistics for the past numDays days.
     * Statistics are based on exponential frequency decay. For each message of a contact, the score
     * pow(0.9, days between latestMessageTime and the message date) is added to that contact's total.
     */
    @SuppressLint("UseSparseArrays")
    Map<Long, Double> getFrequentScores(Context context, long latestMessageTime, long numDays) {
        Map<Long, Double> contactScores = new HashMap<>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[] { "date", "contact_id" };
        String selection = MessageEntity.getMappedAttribute("uid") + "=?" + " AND "
                + MessageEntity.getMappedAttribute("conversation_type") + " = 0" + " AND "
                + MessageEntity.getMappedAttribute("is_deleted") + "=0 AND "
                + MessageEntity.getMappedAttribute("is_blocked") + "=0 AND "
                + MessageEntity.getMappedAttribute("contact_id") + " IS NOT NULL AND "
                + MessageEntity.getMappedAttribute("date") + " > ((SELECT max(" + MessageEntity.getMappedAttribute("date") + ") FROM " + "message" + " WHERE "
                + MessageEntity.getMappedAttribute("uid") + "=?1" + " AND "
                + MessageEntity.getMappedAttribute("conversation_type") + " = 0"
                + " AND " + MessageEntity.getMappedAttribute("is_deleted") + "=0"
                + " AND " + MessageEntity.getMappedAttribute("is_blocked") + "=0) - ?2)";
        String[] selectionArgs = new String[] { PersistenceManager.getInstance().getUserProfile().mUID, Long.toString(numDays * 24 * 60 * 60 * 1000) };

        try (Cursor cursor = contentResolver.query(MessageEntity.CONTENT_URI_FREQUENT, projection, selection,
                selectionArgs, null)) {
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    long messageTime = cursor.getLong(cursor.getColumnIndex("date"));
                    double daysBetweenMessage = (latestMessageTime - messageTime) / MSEC_PER_DAY;
                    double score = Math.pow(0.9, daysBetweenMessage);
                    long contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
                    if (contactScores.containsKey(contactId)) {
                        double oldScore = contactScores.get(contactId);
                        contactScores.put(contactId, oldScore + score);
                    } else {
                        contactScores.put(contactId, score);
                    }
                }
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getFrequentScores() " + ex);
        }

        return contactScores;
    }

    /**
     * Checks whether a type 6 message whose body ends with one of the given texts exists in the thread.
     * @param conversationId conversation thread ID
     * @param body texts the message body may end with
     * @return  true for messages found to be present for the match
     */
    public boolean getGcCreatedToastMessage(Context context, long conversationId, @NonNull String[] body) {
        FileLogUtils.d(TAG, "getGcCreatedToastMessage(): threadId :" + conversationId);
        UserProfile user = PersistenceManager.getInstance().getUserProfile();
        boolean isMessageExists = false;
        if (user == null) {
            return isMessageExists;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgs = new String[3 + body.length];
        selectionArgs[0] = user.mUID;
        selectionArgs[1] = String.valueOf(conversationId);
        selectionArgs[2] = String.valueOf(6);

        StringBuilder builder = new StringBuilder();
        if (body.length > 0) {
            builder.append("AND (");
            for(int index=0; index < body.length; index++) {
                builder.append(MessageEntity.getMappedAttribute("body")).append(" LIKE ? ");
                if(index != body.length-1){
                    builder.append("OR ");
                }
                selectionArgs[3 + index] = "%" + body[index];

            }
            builder.append(")");
        }

        String selection = MessageEntity.getMappedAttribute("uid")  + "=?" + " AND "
                + MessageEntity.getMappedAttribute("thread_id") + "=?"  + " AND "
                + MessageEntity.getMappedAttribute("type") + " =? "
                +  builder;

        String sortOrder = MessageEntity.getMappedAttribute("date") + " DESC";
        try (Cursor cursor = contentResolver.query(MessageEntity.CONTENT_URI_COUNT, new String[]{"_id" }, selection,
                selectionArgs, sortOrder)) {
            if (cursor != null && cursor.getCount() > 0) {
                isMessageExists = true;
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getGcCreatedToastMessage(): " + ex);
        }
        FileLogUtils.d(TAG, "getGcCreatedToastMessage(): threadId :" + conversationId + ", isMessageExists : " + isMessageExists);
        return isMessageExists;
    }
}
