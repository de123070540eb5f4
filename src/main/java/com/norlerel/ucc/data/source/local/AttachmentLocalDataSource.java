/*
 * Stores and reads chat attachment rows through the Android content provider at
 * AttachmentEntity.CONTENT_URI, exposing them through the shared BaseDataSource contract. Each
 * read builds a cursor query, turns every row into an Attachment, closes the cursor in a finally
 * block, and reports either the result or "not available" through callbacks. Writes flatten an
 * Attachment into ContentValues or ContentProviderOperations with the same column set, so single
 * writes and batch writes store rows the same way. Only one instance exists, and it owns one
 * content observer that relays provider changes to a registered callback. Rows are scoped to the
 * signed-in user through the uid taken from PersistenceManager.
 */
package com.norlerel.ucc.data.source.local;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.MeetingRecording;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.AttachmentEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton data source for attachment rows. Most methods swallow provider exceptions, log them,
 * and turn them into a null or empty result or a failure callback instead of throwing.
 */
public class AttachmentLocalDataSource extends AbstractLocalDataSource<Attachment> implements BaseDataSource<Attachment> {
    private static final String TAG = "AttachmentLocalDataSource";
    /**
     * Created lazily by getInstance and then reused, so every caller shares the same observer.
     */
    private static AttachmentLocalDataSource sInstance;
    /**
     * One observer is shared by every register and unregister call; its Handler is bound to the
     * main looper, so change notifications arrive on the main thread.
     */
    private final TableContentObserver mDataObserver;

    private AttachmentLocalDataSource() {
        mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));
    }

    /**
     * Creates the instance on the first call only; later calls return that same object.
     */
    public static AttachmentLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new AttachmentLocalDataSource();
        }
        return sInstance;
    }

    /**
     * Gives the shared observer the callback and registers it with notifyForDescendants set to
     * true, so changes to single-row URIs under CONTENT_URI also fire it.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mDataObserver.setCallback(callback);
        context.getContentResolver().registerContentObserver(AttachmentEntity.CONTENT_URI, true, mDataObserver);
    }

    /**
     * Removes the callback and unregisters the shared observer from the resolver; after this, no
     * provider changes are delivered until registerDataObserver runs again.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mDataObserver.removeCallback(callback);
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    /**
     * Callback wrapper over the synchronous getAll. An empty list is reported as
     * onDataNotAvailable with DataType.ATTACHMENT, whatever dataType was passed.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean isPrivate, @NonNull LoadCallback<Attachment> callback) {
        List<Attachment> attachments = getAll(context, dataType, isPrivate);
        if (attachments.isEmpty()) {
            callback.onDataNotAvailable(DataType.ATTACHMENT);
        } else {
            callback.onDataLoaded(attachments);
        }
    }

    /**
     * Returns every row whose uid column equals the current user's uid, in provider order. A
     * failed query is logged and yields the rows gathered so far, or an empty list.
     */
    @Override
    public List<Attachment> getAll(@NonNull Context context, @NonNull DataType dataType, boolean isPrivate) {
        List<Attachment> attachments = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String uid = getUid();
        @SuppressLint("Recycle") Cursor cursor = null;
        try {
            // Filtering by uid keeps rows that belong to other accounts out of the result.
            String selection = "uid=?";
            String[] selectionArgs = new String[] {uid};
            //Use Content Resolver to get the cursor
            cursor = contentResolver.query(AttachmentEntity.CONTENT_URI, null, selection, selectionArgs, null);
            //get the data from cursor
            if (cursor != null) {
                // moveToNext starts before the first row, so this loop visits every row once; an
                // empty cursor leaves the list empty.
                while (cursor.moveToNext()) {
                    Attachment attachment = new Attachment(cursor);
                    attachments.add(attachment);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getAll(): " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attachments;
    }

    /**
     * Builds an AND-joined equality filter from parallel name and value arrays and returns the
     * matching rows, newest creation_date first. If the array lengths differ, it reports
     * not-available before touching the provider.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] params, @NonNull String[] args, boolean isPrivate, @NonNull LoadCallback<Attachment> callback) {
        List<Attachment> attachments = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // params[i] is paired with args[i], so the two arrays must have the same length for each
        // placeholder to get its value.
        if (params.length != args.length) {
            FileLogUtils.e(TAG, "get(): Mismatch in parameter vs values");
            callback.onDataNotAvailable(dataType);
            return;
        }
        @SuppressLint("Recycle") Cursor cursor = null;
        try {
            String selection = null;
            String[] selectionArgs = null;
            // Each name is translated through AttachmentEntity.getMappedAttribute, so the builder
            // yields "<col0>=? AND <col1>=?" for two names, with args copied in the same order.
            // With zero params, selection stays null and the query returns all rows, with no uid
            // filter.
            if (params.length > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                selectionArgs = new String[args.length];
                for (int i = 0; i < params.length; i++) {
                    stringBuilder.append(AttachmentEntity.getMappedAttribute(params[i]))
                            .append("=?");
                    if (i < params.length - 1) {
                        stringBuilder.append(" AND ");
                    }
                    //Create the arguments array
                    selectionArgs[i] = args[i];
                }
                // The values travel as selectionArgs rather than being spliced into the SQL text,
                // so quotes inside a value cannot change the query.
                selection = stringBuilder.toString();
            }
            //Use Content Resolver to get the cursor
            cursor = contentResolver.query(AttachmentEntity.CONTENT_URI, null, selection, selectionArgs, "creation_date DESC");
            //get the data from cursor
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Attachment attachment = new Attachment(cursor);
                    attachments.add(attachment);
                }
            }
            FileLogUtils.d(TAG, "get(): count: " + attachments.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "get(): " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (attachments.isEmpty()) {
            callback.onDataNotAvailable(dataType);
        } else {
            callback.onDataLoaded(attachments);
        }
    }

    /**
     * Callback wrapper over the row-id lookup. It always queries and reports DataType.ATTACHMENT;
     * a null result becomes onDataNotAvailable.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long rowId, boolean isPrivate, @NonNull GetCallback<Attachment> callback) {
        Attachment attachment = get(context, DataType.ATTACHMENT, rowId, isPrivate);
        if (attachment == null) {
            callback.onDataNotAvailable(DataType.ATTACHMENT);
        } else {
            callback.onDataLoaded(attachment);
        }
    }

    /**
     * Looks up a single row by its primary key and returns null when no row matches or the query
     * fails.
     */
    @Override
    public Attachment get(@NonNull Context context, @NonNull DataType dataType, long rowId, boolean isPrivate) {
        ContentResolver contentResolver = context.getContentResolver();
        Attachment attachment = null;
        @SuppressLint("Recycle") Cursor cursor = null;
        try {
            // Appending the id gives a single-row URI such as CONTENT_URI/42, so the provider
            // selects by _id and no selection string is needed.
            Uri uri = ContentUris.withAppendedId(AttachmentEntity.CONTENT_URI, rowId);
            cursor = contentResolver.query(uri, null,null,null,null);
            if (cursor != null && cursor.moveToFirst()) {
                attachment = new Attachment(cursor);
                FileLogUtils.d(TAG, "get(): " + attachment);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attachment;
    }

    /**
     * Finds the first row whose payload_url equals resourceUrl and returns null if none matches.
     * Unlike the other reads, this lookup is not filtered by uid.
     */
    @Override
    public Attachment get(@NonNull Context context, @NonNull DataType dataType, String resourceUrl, boolean isPrivate) {
        FileLogUtils.d(TAG, "get(): URI: " + resourceUrl);
        ContentResolver contentResolver = context.getContentResolver();
        Attachment attachment = null;
        @SuppressLint("Recycle") Cursor cursor = null;
        try {
            String selection = "payload_url=?";
            String[] selectionArgs = new String[] {resourceUrl};
            cursor = contentResolver.query(AttachmentEntity.CONTENT_URI, null,selection,selectionArgs, null);
            // Only the first matching row is used; any other rows with the same payload_url are
            // ignored.
            if (cursor != null && cursor.moveToFirst()) {
                attachment = new Attachment(cursor);
                FileLogUtils.d(TAG, "get(): " + attachment);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attachment;
    }

    /**
     * Reads the row's _id and log_type, then asks DataManager for the record whose file_id equals
     * that _id and returns its resource URL. Log types 5, 6, 1, 4 and 2 go to MESSAGE, VOICEMAIL,
     * MEETING_LOG, GREETING and MEETING_RECORDING respectively; any other type leaves the result
     * null.
     */
    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long rowId) {
        ContentResolver contentResolver = context.getContentResolver();
        String resourceUrl = null;
        @SuppressLint("Recycle") Cursor cursor = null;
        try {
            Uri uri = ContentUris.withAppendedId(AttachmentEntity.CONTENT_URI, rowId);
            // Only the two columns needed to choose and key the owning record are fetched.
            String[] projection = {"_id", "log_type"};
            //Use Content Resolver to get the cursor
            cursor = contentResolver.query(uri, projection,null,null,null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int filType = cursor.getInt(cursor.getColumnIndex("log_type"));

                // Log type 7 has no resource URL; the others are resolved through the owning record
                if (filType == 7) {
                    // Returning from inside the try still runs the finally block, so the cursor is
                    // closed on this path as well.
                    return null;
                }
                // Each branch casts DataManager's result to the expected model. If no owning
                // record is found, the call on a null object throws inside the try, is logged, and
                // the method returns null.
                if (filType == 5) {
                    Message message = (Message) DataManager.getInstance().get(context, DataType.MESSAGE, new String[] {"file_id"}, new String[] {String.valueOf(id)}, false);
                    resourceUrl = message.getResourceUrl();
                } else if (filType == 6) {
                    Voicemail voicemail = (Voicemail) DataManager.getInstance().get(context, DataType.VOICEMAIL, new String[] {"file_id"}, new String[] {String.valueOf(id)}, false);
                    resourceUrl = voicemail.getResourceUrl();
                } else if (filType == 1) {
                    MeetingLog meetingLog = (MeetingLog) DataManager.getInstance().get(context, DataType.MEETING_LOG, new String[] {"file_id"}, new String[] {String.valueOf(id)}, false);
                    resourceUrl = meetingLog.getResourceUrl();
                } else if (filType == 4) {
                    Greeting greeting = (Greeting) DataManager.getInstance().get(context, DataType.GREETING, new String[] {"file_id"}, new String[] {String.valueOf(id)}, false);
                    resourceUrl = greeting.getResourceUrl();
                } else if (filType == 2) {
                    MeetingRecording meetingRecording = (MeetingRecording) DataManager.getInstance().get(context, DataType.MEETING_RECORDING, new String[] {"file_id"}, new String[] {String.valueOf(id)}, false);
                    resourceUrl = meetingRecording.getResourceUrl();
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getPayloadUrl(): " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        FileLogUtils.d(TAG, "resourceUrl : " + resourceUrl);
        return resourceUrl;
    }

    /**
     * Attachments are not looked up by channel here; the method always returns a new empty list.
     */
    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        return new ArrayList<>();
    }

    /**
     * Resolves an existing row for a not-yet-saved attachment by matching payload_url. It returns
     * null when the values carry no payload_url key, when no row matches, or when the query fails.
     */
    @SuppressLint({"Range", "Recycle"})
    private Long getAttachmentId(Context context, ContentValues attachmentValues) {
        ContentResolver contentResolver = context.getContentResolver();
        Long id = null;
        String url;

        // Without a payload_url key there is nothing to match on, so no query is made and null is
        // returned.
        if (attachmentValues.containsKey("payload_url")){
            url = attachmentValues.getAsString("payload_url");
            String[] selectionArgs = new String[] {url};
            Cursor cursor = null;
            try {
                String selection = "payload_url=?";
                String[] projections = new String[] {"_id"};
                cursor = contentResolver.query(AttachmentEntity.CONTENT_URI, projections, selection, selectionArgs, null);
                // When several rows share the URL, the id of the first row the cursor returns is
                // used.
                if (cursor != null && cursor.moveToFirst()) {
                    id = cursor.getLong(cursor.getColumnIndex("_id"));
                    FileLogUtils.d(TAG, "getAttachmentId(): AttachmentEntity, ID: " + id);
                }
            } catch (Exception e) {
                FileLogUtils.d(TAG, "getAttachmentId(): " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return id;
    }

    /**
     * Callback wrapper over the synchronous insertOrUpdate. A null URI means failure; otherwise
     * the row URI is reported as a LOCAL success. A null callback is allowed and skips reporting.
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Attachment attachment, @NonNull DataSource dataSource,
                               InsertCallback callback) {
        Uri uri = insertOrUpdate(context, attachment, dataSource);
        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.ATTACHMENT);
            } else {
                callback.onInsertSuccess(DataType.ATTACHMENT, DataSource.LOCAL, uri.toString());
            }
        }
    }

    /**
     * Upserts one attachment and returns its row URI, or null if the write threw.
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Attachment attachment, @NonNull DataSource dataSource) {
        Uri uri = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // A thread id of 0 is treated as no thread and cleared on the passed object itself
            // before the values are built, so the caller's Attachment is changed too.
            if (attachment.getThreadId() != null && attachment.getThreadId() == 0) {
                attachment.setThreadId(null);
            }
            Long id;
            ContentValues values = buildAttachmentContentValues(attachment);
            // A positive id is trusted as the row key. Otherwise, the row is matched by
            // payload_url: for example, an id of 0 with a URL already stored in row 42 updates
            // CONTENT_URI/42 instead of inserting a duplicate.
            if (attachment.getId() > 0) {
                id = attachment.getId();
            } else {
                id = getAttachmentId(context, values);
            }
            // A found id leads to an in-place update of that row URI with the full value set; a
            // null id falls through to an insert.
            if (id != null) {
                uri = ContentUris.withAppendedId(AttachmentEntity.CONTENT_URI, id);
                // attachment is found in Db. Lets update the record
                int rows = contentResolver.update(uri, values, null,
                        null);
                if (rows > 0)
                    FileLogUtils.d(TAG, "insertOrUpdate(): Updated URI: " + uri);
            } else {
                // An insert assigns a new row id, which is then written back into the Attachment
                // so later calls on the same object update that row.
                uri = contentResolver.insert(AttachmentEntity.CONTENT_URI, values);
                FileLogUtils.d(TAG, "insertOrUpdate(): Added URI: " + uri);
                // If the provider returns a null URI, parseId throws, the exception is caught, and
                // the method returns null.
                attachment.setId(ContentUris.parseId(uri));
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "insertOrUpdate(): " + e);
        }
        return uri;
    }

    /**
     * Callback wrapper over the plain insert, with the same null-URI and null-callback handling as
     * insertOrUpdate.
     */
    @Override
    public void insert(@NonNull Context context, @NonNull Attachment attachment, @NonNull DataSource dataSource,
                       InsertCallback callback) {
        Uri uri = insert(context, attachment, dataSource);
        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.ATTACHMENT);
            } else {
                callback.onInsertSuccess(DataType.ATTACHMENT, DataSource.LOCAL, uri.toString());
            }
        }
    }

    /**
     * Always inserts a new row without checking payload_url first, so calling this twice for the
     * same attachment produces two rows.
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull Attachment attachment, @NonNull DataSource dataSource) {
        Uri uri = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            if (attachment.getThreadId() != null && attachment.getThreadId() == 0) {
                attachment.setThreadId(null);
            }
            ContentValues values = buildAttachmentContentValues(attachment);
            uri = contentResolver.insert(AttachmentEntity.CONTENT_URI, values);
            FileLogUtils.d(TAG, "insert(): " + uri);
            // Writes the new row id back into the Attachment. A null URI makes parseId throw; that
            // is caught, and null is returned.
            attachment.setId(ContentUris.parseId(uri));
        } catch (Exception e) {
            FileLogUtils.d(TAG, "insert(): " + e);
        }
        return uri;
    }

    /**
     * Rewrites the row whose _id equals attachment.getId() with the full value set. Success is
     * reported only when at least one row changed, so an id of 0 or an unknown id ends in
     * onUpdateFailed.
     */
    @Override
    public void update(@NonNull Context context, @NonNull Attachment attachment, UpdateCallback callback) {
        FileLogUtils.d(TAG, "update(): " + attachment.toString());
        ContentResolver contentResolver = context.getContentResolver();
        int updatedRows = 0;
        boolean isUpdated = false;
        try {
            if (attachment.getThreadId() != null && attachment.getThreadId() == 0) {
                attachment.setThreadId(null);
            }
            ContentValues values = buildAttachmentContentValues(attachment);
            // Passing the id through "_id=?" with an argument targets exactly one primary-key row
            // on the table URI.
            updatedRows = contentResolver.update(AttachmentEntity.CONTENT_URI, values, "_id=?",
                    new String[] {String.valueOf(attachment.getId())});
            FileLogUtils.d(TAG, "update(): updated rows count: " + updatedRows);
            // A thrown exception leaves isUpdated false, so provider errors and zero-row updates
            // both lead to onUpdateFailed.
            isUpdated = (updatedRows != 0);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }
        if (callback != null) {
            if (isUpdated) {
                callback.onUpdateSuccess(DataType.ATTACHMENT, updatedRows);
            } else {
                callback.onUpdateFailed(DataType.ATTACHMENT);
            }
        }
    }

    /**
     * Partial update of one row: each paramNames[i] becomes a column set to valueStrings[i],
     * stored as a string. Names are used as column names directly, without getMappedAttribute.
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                       @NonNull String[] paramNames, @NonNull String[] valueStrings, UpdateCallback callback) {
        // Builds a readable log string only, for example "{ name = a, is_downloaded = 1 }"; it has
        // no effect on the update itself.
        StringBuilder builder = new StringBuilder();
        builder.append("{ ");
        for (int i = 0; i < paramNames.length; i++) {
            builder.append(paramNames[i])
                    .append(" = ").append(valueStrings[i]);
            if (i < paramNames.length - 1) {
                builder.append(", ");
            }
        }
        builder.append(" }");
        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + builder.toString());
        ContentResolver contentResolver = context.getContentResolver();
        int updatedRows = 0;
        boolean isUpdated = false;
        try {
            // Returns empty values when the arrays are empty or their lengths differ.
            ContentValues values = buildAttachmentContentValues(paramNames, valueStrings);
            updatedRows = contentResolver.update(AttachmentEntity.CONTENT_URI, values, "_id=?",
                    new String[] {id});
            FileLogUtils.d(TAG, "update(): updated rows count: " + updatedRows);
            isUpdated = (updatedRows != 0);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }
        if (callback != null) {
            if (isUpdated) {
                callback.onUpdateSuccess(dataType, updatedRows);
            } else {
                callback.onUpdateFailed(dataType);
            }
        }
    }

    /**
     * Deletes the single row whose id is given as a decimal string and reports success only if a
     * row was removed.
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String id, DeleteCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();
        // The id is parsed before the try block, so a non-numeric id throws NumberFormatException
        // to the caller instead of reaching onDeleteFailed.
        Uri uri = ContentUris.withAppendedId(AttachmentEntity.CONTENT_URI, Long.parseLong(id));
        int deletedRows = 0;
        boolean isDeleted = false;
        try {
            deletedRows = contentResolver.delete(uri, null,null);
            FileLogUtils.d(TAG, "delete(): deleted rows count: " + deletedRows);
            isDeleted = (deletedRows != 0);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "delete(): " + e);
        }
        if (callback != null) {
            if (isDeleted) {
                callback.onDeleteSuccess(dataType, deletedRows);
            } else {
                callback.onDeleteFailed(dataType);
            }
        }
    }

    /**
     * Deletes every row in the attachment table for all users, not just the current uid.
     */
    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, DeleteCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = AttachmentEntity.CONTENT_URI;
        int deletedRows = 0;
        boolean isSuccess = false;
        try {
            deletedRows = contentResolver.delete(uri, null,null);
            FileLogUtils.d(TAG, "resetTable(): deleted rows count: " + deletedRows);
            // Success here means only that no exception was thrown; deleting zero rows from an
            // already empty table is still reported through onDeleteSuccess with a count of 0.
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resetTable(): " + e);
        }
        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(dataType, deletedRows);
            } else {
                callback.onDeleteFailed(dataType);
            }
        }
    }

    /**
     * Flattens an attachment into the full column set used by insert and update. A null attachment
     * yields empty values.
     */
    private ContentValues buildAttachmentContentValues(Attachment attachment) {
        ContentValues values = new ContentValues();
        if (attachment != null) {
            // When the attachment has no uid of its own, the signed-in user's uid is used for this
            // column.
            if (TextUtils.isEmpty(attachment.getUid())) {
                addContentValue(values, "uid", getUid());
            } else {
                addContentValue(values, "uid", attachment.getUid());
            }
            addContentValue(values, "thread_id", attachment.getThreadId());
            addContentValue(values, "uid", attachment.getUid());
            addContentValue(values, "log_type", attachment.getLogType());
            addContentValue(values, "creation_date", attachment.getDate());
            addContentValue(values, "name", attachment.getName());
            addContentValue(values, "local_file_path", attachment.getFilePath());
            addContentValue(values, "payload_type", attachment.getPayloadType());
            addContentValue(values, "payload_size", attachment.getPayloadSize());
            addContentValue(values, "payload_encoding", attachment.getPayloadEncoding());
            addContentValue(values, "payload_url", attachment.getPayloadUrl());
            addContentValue(values, "thumbnail_url", attachment.getThumbnailUrl());
            // The download state is stored as the enum's ordinal, and a null status is stored as
            // NOT_DOWNLOADED. Reordering DownloadStatus constants would therefore change the
            // meaning of rows already saved.
            addContentValue(values, "is_downloaded", (attachment.getDownloadStatus() !=  null) ? attachment.getDownloadStatus().ordinal() : DownloadStatus.NOT_DOWNLOADED.ordinal());
        }
        return values;
    }

    /**
     * Pairs names and values by index into ContentValues, ignoring both arrays entirely when their
     * lengths differ or they are empty.
     */
    private ContentValues buildAttachmentContentValues(@NonNull String[] paramNames, @NonNull String[] valueStrings) {
        ContentValues values = new ContentValues();
        // The length check keeps valueStrings[i] in range for every paramNames[i].
        if (paramNames.length > 0 && paramNames.length == valueStrings.length) {
            for (int i = 0; i < paramNames.length; i++) {
                //Now insert the params in Content Values
                addContentValue(values, paramNames[i], valueStrings[i]);
            }
        }
        return values;
    }

    /**
     * Returns a new list holding one insert operation for the attachment, ready for a batch apply.
     */
    @Override
    public List<ContentProviderOperation> buildInsertOperations(@NonNull Attachment attachment) {
        List<ContentProviderOperation> operations = new ArrayList<>();
        buildInsertOperations(operations, attachment);
        return operations;
    }

    /**
     * Appends one insert operation per attachment, in list order; an empty input list gives an
     * empty result.
     */
    @Override
    public List<ContentProviderOperation> buildInsertOperations(@NonNull List<Attachment> attachments) {
        List<ContentProviderOperation> operations = new ArrayList<>();
        for (Attachment attachment : attachments) {
            buildInsertOperations(operations, attachment);
        }
        return operations;
    }

    /**
     * Appends to the caller's list rather than creating a new one, so several data sources can add
     * their operations to one batch. Columns match buildAttachmentContentValues, including the
     * ordinal encoding of is_downloaded.
     */
    @Override
    public void buildInsertOperations(@NonNull List<ContentProviderOperation> operations, @NonNull Attachment attachment) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(AttachmentEntity.CONTENT_URI);
        // Add the parameter values
        addContentOperationValue(builder, "uid", TextUtils.isEmpty(attachment.getUid()) ? getUid() : attachment.getUid());
        // Unlike insert and insertOrUpdate, this path does not change a thread id of 0 to null, so
        // that value is passed to the builder as it is.
        addContentOperationValue(builder, "thread_id", attachment.getThreadId());
        addContentOperationValue(builder, "uid", attachment.getUid());
        addContentOperationValue(builder, "log_type", attachment.getLogType());
        addContentOperationValue(builder, "creation_date", attachment.getDate());
        addContentOperationValue(builder, "name", attachment.getName());
        addContentOperationValue(builder, "local_file_path", attachment.getFilePath());
        addContentOperationValue(builder, "payload_type", attachment.getPayloadType());
        addContentOperationValue(builder, "payload_size", attachment.getPayloadSize());
        addContentOperationValue(builder, "payload_encoding", attachment.getPayloadEncoding());
        addContentOperationValue(builder, "payload_url", attachment.getPayloadUrl());
        addContentOperationValue(builder, "thumbnail_url", attachment.getThumbnailUrl());
        addContentOperationValue(builder, "is_downloaded", (attachment.getDownloadStatus() !=  null) ? attachment.getDownloadStatus().ordinal() : DownloadStatus.NOT_DOWNLOADED.ordinal());

        // The operation is only built and queued here; nothing touches the provider until the
        // caller applies the batch.
        operations.add(builder.build());
    }

    /**
     * Returns the uid from the stored user profile, or null when no profile is saved.
     */
    public String getUid() {
        UserProfile user = PersistenceManager.getInstance().getUserProfile();
        return (user != null) ? user.getmUID() : null;
    }

    /**
     * Sets every row whose is_downloaded holds the DOWNLOADING ordinal back to the NOT_DOWNLOADED
     * ordinal, so transfers left marked as in progress become eligible to download again.
     */
    public void resetDownloadStatus(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "is_downloaded=?";
        ContentValues values = new ContentValues();
        values.put("is_downloaded", DownloadStatus.NOT_DOWNLOADED.ordinal());
        try {
            // The stored ordinal is matched as a string argument, so with DOWNLOADING's ordinal as
            // 2, for example, the filter is is_downloaded='2'. Rows in any other state are left
            // unchanged, and a failure is logged but not reported.
            int updatedRows = contentResolver.update(AttachmentEntity.CONTENT_URI, values, selection,
                    new String[] {String.valueOf(DownloadStatus.DOWNLOADING.ordinal())});
            FileLogUtils.d(TAG, "resetDownloadStatus(): updated rows count: " + updatedRows);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resetDownloadStatus(): " + e);
        }
    }
}
