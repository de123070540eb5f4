package com.norlerel.ucc.messages.data.source;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.ConversationParticipant;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.local.model.AttachmentEntity;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.ConversationParticipantRelation;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.repository.ChannelRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.messages.conversation.models.ConversationModel;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes messages, attachments, conversations and conversation participants through the
 * ContentResolver, on the calling thread. Lookups return null, 0 or -1 when nothing is found.
 * Several write paths log and swallow exceptions instead of throwing.
 */
class MessagesRepositoryInterface {
    private static final String TAG = "MessagesRepositoryInt";
    /**
     * Separator between participant ID and subject in conversation IDs built by getConversationId.
     */
    private static final char CID_SEPARATOR = '$';

    private final Context mContext;

    /* content resolver for communication with messages database */
    private final ContentResolver mMessagesContentResolver;

    public MessagesRepositoryInterface(Context context) {
        mMessagesContentResolver = context.getContentResolver();
        mContext = context;
    }

    /**
     * Return a channel ID for a conversation with a participant and optional subject.
     *
     * @param participantId Participant URI/ANI
     * @param subject       Subject line (optional)
     */
    public String getConversationId(String participantId, String subject) {
        // Example: participant "P" with subject "S" gives "P$S". A null or empty subject gives the
        // participant ID unchanged. A subject that itself contains '$' makes the separator
        // position ambiguous when reading the ID back.
        String channelId;
        if (!TextUtils.isEmpty(subject)) {
            channelId = participantId + CID_SEPARATOR + subject;
        } else {
            channelId = participantId;
        }

        return channelId;
    }

    /**
     * Sets value of parameter in message.
     *
     * @param id         _id of the message
     * @param type       message type
     * @param columnName name of DB column to be updated
     * @param intValue   value set to field
     */
    private void setMessageValue(int id, int type, String columnName, int intValue) {
        ContentValues conversationUpdates = new ContentValues();

        conversationUpdates.put(columnName, intValue);
        String[] selectionArgs = {Integer.toString(id), String.valueOf(type)};

        // The update call sits inside the log message argument, so it executes whenever this line
        // runs. Removing or guarding the log statement would also remove the update.
        FileLogUtils.d(TAG, "setMessageValue(): " + columnName + ", value=" + intValue + ", updated count: "
                + mMessagesContentResolver.update(MessageEntity.CONTENT_URI_IMMEDIATE, conversationUpdates, "_id=? AND type =? ", selectionArgs));
    }

    /**
     * Sets value of parameter in message.
     *
     * @param id          _id of the message
     * @param type        value of type
     * @param columnName  name of DB column to be updated
     * @param stringValue value set to field
     */
    public void setMessageValue(int id, int type, String columnName, String stringValue) {
        ContentValues conversationUpdates = new ContentValues();

        conversationUpdates.put(columnName, stringValue);
        String[] selectionArgs = {Integer.toString(id), String.valueOf(type)};

        // As above, the update is evaluated as part of the log argument. The row must match both
        // _id and type, so a wrong type updates nothing and the logged count is 0.
        FileLogUtils.d(TAG, "setMessageValue(): id: " + id + " field:" + columnName + ", updated count: "
                + mMessagesContentResolver.update(MessageEntity.CONTENT_URI, conversationUpdates, "_id=? AND type=? ", selectionArgs));
    }

    /**
     * Check if the object already exists.
     *
     * @param id the Id of the message
     */
    public boolean messageExist(int id) {
        // Selects only _id, since existence is all that is checked. A null cursor counts as not
        // found.
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_id"};
            String[] selectionArgs = {Integer.toString(id)};
            cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI, projection, "message._id=?",
                    selectionArgs, null);
            return cursor != null && cursor.getCount() != 0 && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Update downloaded file information of the attachment referenced by a message.
     * Each column is only updated when both its name and value are given.
     *
     * @param messageId    IMDN message identifier
     * @param firstColumn  name of the first column to update
     * @param firstValue   value of the first column
     * @param secondColumn name of the second column to update
     * @param secondValue  value of the second column
     * @param thirdColumn  name of the third column to update
     * @param thirdValue   value of the third column
     * @param sizeColumn   name of the numeric column to update
     * @param size         value of the numeric column
     */
    public void updateDownloadedFileInfo(String messageId, String firstColumn, String firstValue, String secondColumn,
                                         String secondValue, String thirdColumn, String thirdValue,
                                         String sizeColumn, long size) {
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            if (firstColumn != null && firstValue != null) {
                values.put(firstColumn, firstValue);
            }

            if (secondColumn != null && secondValue != null) {
                values.put(secondColumn, secondValue);
            }

            if (thirdColumn != null && thirdValue != null) {
                values.put(thirdColumn, thirdValue);
            }

            // The size column is written whenever its name is given, including a size of 0.
            if (sizeColumn != null) {
                values.put(sizeColumn, size);
            }

            String selection = "imdn_message_id=?";
            String[] selectionArgs = new String[]{messageId};
            // Two steps: the message is found by its IMDN ID to get file_id, then the referenced
            // attachment row is updated. Only the first matching message is used. If no message
            // matches, nothing is updated.
            cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI, new String[]{"file_id"}, selection,
                    selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                long fileId = cursor.getLong(cursor.getColumnIndex("file_id"));
                Uri referenceFileUri = ContentUris.withAppendedId(AttachmentEntity.CONTENT_URI, fileId);

                int count = mMessagesContentResolver.update(referenceFileUri, values, null, null);
                FileLogUtils.d(TAG, "updateDownloadedFileInfo(): updated count: " + count);
            }

        } catch (Exception e) {
            // Any failure in the lookup or update is logged without the exception and not
            // rethrown.
            FileLogUtils.e(TAG, "updateDownloadedFileInfo()");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Pack the message data to ContentValues.
     *
     * @param info holds the message data
     */
    public ContentValues getPackedContentValues(MessagesData info) {
        ContentValues values = new ContentValues();
        values.put("line_id", info.mMessageReferenceStr);
        values.put("uid", info.mLineId == null ? "" : info.mLineId);
        values.put("imdn_message_id", info.mMessageId);
        values.put("type", info.mMessageType);
        values.put("status", info.mMessageStatus);
        values.put("body", info.mMessageBody);
        /* date is stored in seconds */
        values.put("date", info.mMessageTime / 1000);
        values.put("subject", info.mMessageSubject);
        values.put("uri", info.mCorrespondentPhoneNumber);
        values.put("display_name", info.mCorrespondentName);
        values.put("resource_url", Utils.extractLastSegment(info.mResourceUrl));
        values.put("name", info.mFileName);
        values.put("payload_size", info.mFileSize);
        values.put("local_file_path", info.mFileUrl);
        values.put("thumbnail_url", info.mFileThumbUrl);
        values.put("payload_type", info.mContentType);
        values.put("thread_id", info.mThreadId);
        return values;
    }

    /**
     * Save message data to the database.
     *
     * @param info data from message to be stored
     */
    public void saveMessageData(MessagesData info) {
        // The attachment row is inserted before the message so that its generated ID can be stored
        // in the message's file_id column (a received fax has its payload URL and no name yet).
        Long fileId = null;
        Long senderId = null;

        if (!TextUtils.isEmpty(info.mFileName) || !TextUtils.isEmpty(info.mFileUrl)) {
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(info.mFileName)) {
                values.put("name", info.mFileName);
            }

            values.put("payload_size", info.mFileSize);

            if (!TextUtils.isEmpty(info.mFileUrl)) {
                values.put("local_file_path", info.mFileUrl);
            }

            if (!TextUtils.isEmpty(info.mContentType)) {
                values.put("payload_type", info.mContentType);
            }

            if (!TextUtils.isEmpty(info.mFileThumbUrl)) {
                values.put("thumbnail_url", info.mFileThumbUrl);
            }

            Uri referenceFileUri = mMessagesContentResolver.insert(AttachmentEntity.CONTENT_URI, values);
            // If the attachment insert returns no URI, fileId stays null and the message is saved
            // without file_id.
            if (referenceFileUri != null) {
                fileId = ContentUris.parseId(referenceFileUri);
            }
        }

        if (!TextUtils.isEmpty(info.mCorrespondentPhoneNumber)) {
            ContentValues originatorValues = new ContentValues();
            originatorValues.put("uri", info.mCorrespondentPhoneNumber);

            // The sender is only resolved if a participant with this URI already exists. Otherwise
            // senderId stays null and sender_id is left out of the insert.
            senderId = getParticipantId(mContext, originatorValues);
            FileLogUtils.d(TAG, "SenderId: =>" + senderId);
        }

        // addContentValue leaves out empty strings and null numbers, so absent fields are not
        // written at all rather than stored as empty.
        ContentValues values = new ContentValues();
        // the fax caller hands the user's uid as the constructor's third argument (mLineId); uid is NOT NULL
        addContentValue(values, "uid", info.mLineId);
        addContentValue(values, "line_id", info.mMessageReferenceStr);
        addContentValue(values, "channel_id", info.mConversationId);
        addContentValue(values, "imdn_message_id", info.mMessageId);
        addContentValue(values, "sender_id", senderId);
        addContentValue(values, "type", info.mMessageType);
        addContentValue(values, "status", info.mMessageStatus);
        addContentValue(values, "body", info.mMessageBody);
        addContentValue(values, "date", info.mMessageTime);
        addContentValue(values, "subject", info.mMessageSubject);
        addContentValue(values, "resource_url", Utils.extractLastSegment(info.mResourceUrl));
        addContentValue(values, "thread_id", info.mThreadId);
        addContentValue(values, "file_id", fileId);

        mMessagesContentResolver.insert(MessageEntity.CONTENT_URI, values);
    }

    /**
     * Updates the body of the message with the given message id (imdn_id).
     *
     * @param messageId the id of the message
     * @param body the updated body of the message
     */
    public void updateMessageBodyByMessageId(String messageId, String body) {
        ContentValues values = new ContentValues();
        values.put("body", body);

        // Every message with this IMDN ID is updated, regardless of its type.
        String selection = "imdn_message_id=?";
        String[] selectionArgs = {messageId};
        mMessagesContentResolver.update(MessageEntity.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Update session -> message mapping
     *
     * @param id        proper message id
     * @param sessionId session id
     * @param type      value of type
     */
    public void updateSessionToMessageId(int id, String sessionId, int type) {
        // Keyed on both local _id and type; a mismatched type leaves the row unchanged.
        setMessageValue(id, type, "imdn_message_id", sessionId);
    }

    /**
     * Updates the status of all messages of a thread that are in the given state.
     *
     * @param translationID thread ID of the messages
     * @param oldState      the old message state
     * @param newState      the new message state
     */
    public void updateMessageSendingStatusByThreadId(long translationID, int oldState, int newState) {
        ContentValues values = new ContentValues();
        values.put("status", Integer.toString(newState));
        // Only rows still in oldState are changed, so a repeated call after the move is a no-op.
        // newState is written as its decimal string.
        String selection = "thread_id=? and status=" + oldState;
        String[] selectionArgs = {Long.toString(translationID)};
        mMessagesContentResolver.update(MessageEntity.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Fill the MessagesData object with data from the cursor.
     *
     * @param cursor cursor from DB query with message data
     * @return filled MessagesData object with data from cursor
     */
    private MessagesData getMessagesDataFromCursor(Cursor cursor) {

        // Needs a cursor with all listed columns: getColumnIndexOrThrow throws for any missing
        // one, so callers query with a null projection. NULL columns arrive as 0 or "", so a
        // missing value cannot be told apart from an empty or zero one.
        MessagesData info = new MessagesData(getStringFieldValueFromCursor(cursor, "line_id"),
                null, /* configuration URI */
                getStringFieldValueFromCursor(cursor, "uid"),
                getStringFieldValueFromCursor(cursor, "imdn_message_id"),
                getIntegerFieldValueFromCursor(cursor, "type"),
                getIntegerFieldValueFromCursor(cursor, "status"),
                getIntegerFieldValueFromCursor(cursor, "error"),
                getStringFieldValueFromCursor(cursor, "body"),
                getLongFieldValueFromCursor(cursor, "date"),
                getStringFieldValueFromCursor(cursor, "subject"),
                getStringFieldValueFromCursor(cursor, "uri"),
                getStringFieldValueFromCursor(cursor, "display_name"),
                getStringFieldValueFromCursor(cursor, "number_presentation"),
                getStringFieldValueFromCursor(cursor, "name"),
                getIntegerFieldValueFromCursor(cursor, "payload_size"),
                0 , /* file expire date */
                getStringFieldValueFromCursor(cursor, "thumbnail_url"),
                getStringFieldValueFromCursor(cursor, "local_file_path"),
                getIntegerFieldValueFromCursor(cursor, "delivery_status"),
                "",
                "",
                0 , /* originating environment */
                getIntegerFieldValueFromCursor(cursor, "thread_id"),
                getStringFieldValueFromCursor(cursor, "payload_type"),
                "",
                getStringFieldValueFromCursor(cursor, "resource_url"));

        info.id = getIntegerFieldValueFromCursor(cursor, "_id");
        info.mIsDeleted = getIntegerFieldValueFromCursor(cursor, "is_deleted");

        /* The file URL is taken from local_file_path if set, otherwise from payload_url */
        String payloadUrl = getStringFieldValueFromCursor(cursor, "payload_url");
        info.mFileUrl = (TextUtils.isEmpty(info.mFileUrl)) ? payloadUrl : info.mFileUrl;

        return info;
    }

    /**
     * Returns a message retrieved from the DB for the given message id.
     *
     * @param id identifier of message in DB
     * @return filled MessagesData object; or null if message was not found
     */
    public MessagesData getMessageDataById(int id) {
        MessagesData info = null;
        try (Cursor cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI, null, "message._id=?",
                new String[]{"" + id}, null)) {

            // Only the first row is read; null means no match or no cursor.
            if (cursor != null && cursor.moveToNext()) {
                info = getMessagesDataFromCursor(cursor);
            }
        }

        return info;
    }

    /**
     * Returns a message retrieved from the DB for the given IMDN message id.
     *
     * @param sessionId IMDN identifier of the message
     * @return filled MessagesData object or null if message was not found
     */
    public MessagesData getMessageDataByMessageId(String sessionId) {
        MessagesData info = null;
        try (Cursor cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI, null, "imdn_message_id=?",
                new String[]{sessionId}, null)) {
            if (cursor != null && cursor.moveToNext()) {
                info = getMessagesDataFromCursor(cursor);
            }
        }

        return info;
    }

    /**
     * Returns data of a message specified by a given cursor as integer.
     *
     * @param cursor     cursor pointing to from result of DB query
     * @param columnName name of the DB column from which to retrieve data
     * @return data of the message corresponding to the cursor and DB column name
     */
    private int getIntegerFieldValueFromCursor(Cursor cursor, String columnName) {
        int value;
        // Throws IllegalArgumentException if the column is absent. A NULL value is returned as 0.
        int index = cursor.getColumnIndexOrThrow(columnName);
        if ((cursor.isNull(index) == false)) {
            value = cursor.getInt(index);
        } else {
            value = 0;
        }
        return value;
    }

    /**
     * Returns data of a message specified by a given cursor as long.
     *
     * @param cursor     cursor pointing to from result of DB query
     * @param columnName name of the DB column from which to retrieve data
     * @return data of the message corresponding to the cursor and DB column name
     */
    private long getLongFieldValueFromCursor(Cursor cursor, String columnName) {
        long value;
        // Throws IllegalArgumentException if the column is absent. A NULL value is returned as 0.
        int index = cursor.getColumnIndexOrThrow(columnName);
        if ((cursor.isNull(index) == false)) {
            value = cursor.getLong(index);
        } else {
            value = 0;
        }
        return value;
    }

    /**
     * Returns data of a message specified by a given cursor as string.
     *
     * @param cursor     cursor pointing to from result of DB query
     * @param columnName name of the DB column from which to retrieve data
     * @return data of the message corresponding to the cursor and DB column name
     */
    private String getStringFieldValueFromCursor(Cursor cursor, String columnName) {
        String value;
        // Throws IllegalArgumentException if the column is absent. A NULL value is returned as ""
        // rather than null.
        int index = cursor.getColumnIndexOrThrow(columnName);
        if ((cursor.isNull(index) == false)) {
            value = cursor.getString(index);
        } else {
            value = "";
        }
        return value;
    }

    /**
     * Removes messages data record from the database.
     * @param id id of message
     */
    public void removeMessagesData(long id) {
        String[] selectionArgs = {Long.toString(id)};
        int deletedCount = mMessagesContentResolver.delete(MessageEntity.CONTENT_URI, "_id=?", selectionArgs);
        FileLogUtils.d(TAG, "removeMessagesData(): deletedCount:" + deletedCount);
    }

    /**
     * Return conversation data for a given session.
     */
    public ConversationData getConversationDataBySessionId(String sessionId) {
        ConversationData data = null;
        String[] selectionArgs = {sessionId};

        try (Cursor cursor = mMessagesContentResolver.query(ConversationEntity.CONTENT_URI, null,
                "session_id=?", selectionArgs, ""))
        {
            if (cursor != null) {
                int conversationIDColumn = cursor.getColumnIndexOrThrow("conversation_id");
                int lineIdColumn = cursor.getColumnIndexOrThrow("line_id");
                int subjectColumn = cursor.getColumnIndexOrThrow("subject");
                int threadIdColumn = cursor.getColumnIndexOrThrow("_id");
                int pafHdrColumn = cursor.getColumnIndexOrThrow("paf_header");
                int sessionIdColumn = cursor.getColumnIndexOrThrow("session_id");
                int typeIdColumn = cursor.getColumnIndexOrThrow("type");
                int resourceUrlColumn = cursor.getColumnIndexOrThrow("resource_url");
                int activeColumn = cursor.getColumnIndexOrThrow("is_active");
                int isSessionEndedColumn = cursor.getColumnIndexOrThrow("is_session_ended");

                while (cursor.moveToNext()) {
                    // Only the first matching row is used; the loop breaks right after it. The URI
                    // column is not read here, so correspondentNumber stays "".
                    data = new ConversationData(cursor.getString(conversationIDColumn), "",
                            cursor.getString(lineIdColumn), cursor.getString(subjectColumn), 0, "",
                            "", cursor.getLong(threadIdColumn), null, 0, 0, "",
                            cursor.getString(pafHdrColumn), cursor.getString(sessionIdColumn),
                            cursor.getInt(typeIdColumn), cursor.getString(resourceUrlColumn),
                            cursor.getInt(activeColumn), cursor.getInt(isSessionEndedColumn));
                    break;
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getConversationDataBySessionId(): " + e);
        }

        return data;
    }

    /**
     * Gets all required data about the conversation identified by its Conversation ID.
     *
     * @param conversationId the identifier of the conversation
     * @return conversation data object
     */
    public ConversationData getConversationDataByConversationId(String conversationId) {
        ConversationData data = null;
        String[] selectionArgs = {conversationId};

        try (Cursor cursor = mMessagesContentResolver.query(ConversationEntity.CONTENT_URI, null,
                "conversation_id=?", selectionArgs, "")) {

            if (cursor != null) {
                int conversationIDColumn = cursor.getColumnIndexOrThrow("conversation_id");
                int lineIdColumn = cursor.getColumnIndexOrThrow("line_id");
                int subjectColumn = cursor.getColumnIndexOrThrow("subject");
                int uriColumn = cursor.getColumnIndexOrThrow("uri");
                int threadIdColumn = cursor.getColumnIndexOrThrow("_id");
                int pafHdrColumn = cursor.getColumnIndexOrThrow("paf_header");
                int sessionIdColumn = cursor.getColumnIndexOrThrow("session_id");
                int typeIdColumn = cursor.getColumnIndexOrThrow("type");
                int resourceUrlColumn = cursor.getColumnIndexOrThrow("resource_url");
                int activeColumn = cursor.getColumnIndexOrThrow("is_active");
                int isSessionEndedColumn = cursor.getColumnIndexOrThrow("is_session_ended");

                while (cursor.moveToNext()) {
                    // Example: rows (thread 7, uri a), (7, b), (9, c) give threadId 7 and
                    // correspondentNumber "a,b". Only rows that directly follow the first row and
                    // share its thread are merged. Merging relies on the provider returning each
                    // thread's rows consecutively, because no sort order is requested.
                    if (data == null) {
                        // Create conversation object for the first time
                        data = new ConversationData(cursor.getString(conversationIDColumn), "",
                                cursor.getString(lineIdColumn), cursor.getString(subjectColumn), 0,
                                cursor.getString(uriColumn), "", cursor.getLong(threadIdColumn), null,
                                0, 0, "", cursor.getString(pafHdrColumn), cursor.getString(sessionIdColumn),
                                cursor.getInt(typeIdColumn), cursor.getString(resourceUrlColumn),
                                cursor.getInt(activeColumn), cursor.getInt(isSessionEndedColumn));
                    } else {
                        /* Each participant of a conversation comes as a separate row. While the
                         * rows belong to the same thread, their URIs are appended as comma
                         * separated values; the first row of another thread ends the loop. */
                        if (data.threadId == cursor.getLong(threadIdColumn)) {
                            // appending current correspondentNumber with comma-separated value of next URI
                            data.correspondentNumber = data.correspondentNumber + "," + cursor.getString(uriColumn);
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getConversationDataByConversationId(): " + e);
        }

        return data;
    }

    /**
     * Gets all required data about the conversation identified by its thread ID.
     *
     * @param threadId the database identifier of the conversation
     * @return conversation data object
     */
    @Nullable
    public ConversationData getConversationData(long threadId) {
        ConversationData data = null;
        Cursor cursor = null;
        String[] selectionArgs = {String.valueOf(threadId)};

        try {
            // The selection is on conversation._id, so every returned row belongs to the requested
            // thread. The loop only appends participant URIs. data.threadId is taken from the
            // argument rather than the cursor.
            cursor = mMessagesContentResolver.query(ConversationEntity.CONTENT_URI, null,
                    "conversation._id=?", selectionArgs, "");

            if (cursor != null) {
                int _idColumn = cursor.getColumnIndexOrThrow("_id");
                int conversationIDColumn = cursor.getColumnIndexOrThrow("conversation_id");
                int lineIdColumn = cursor.getColumnIndexOrThrow("line_id");
                int subjectColumn = cursor.getColumnIndexOrThrow("subject");
                int uriColumn = cursor.getColumnIndexOrThrow("uri");
                int pafHdrColumn = cursor.getColumnIndexOrThrow("paf_header");
                int sessionIdColumn = cursor.getColumnIndexOrThrow("session_id");
                int typeIdColumn = cursor.getColumnIndexOrThrow("type");
                int resourceUrlColumn = cursor.getColumnIndexOrThrow("resource_url");
                int activeColumn = cursor.getColumnIndexOrThrow("is_active");
                int isSessionEndedColumn = cursor.getColumnIndexOrThrow("is_session_ended");

                while (cursor.moveToNext()) {
                    if (data == null) {
                        // Create conversation object for the first time
                        data = new ConversationData(cursor.getString(conversationIDColumn), "",
                                cursor.getString(lineIdColumn), cursor.getString(subjectColumn), 0,
                                cursor.getString(uriColumn), "", threadId, null,
                                0, 0, "", cursor.getString(pafHdrColumn), cursor.getString(sessionIdColumn),
                                cursor.getInt(typeIdColumn), cursor.getString(resourceUrlColumn),
                                cursor.getInt(activeColumn), cursor.getInt(isSessionEndedColumn));
                    } else {
                        /* Each participant of a conversation comes as a separate row. While the
                         * rows belong to the same thread, their URIs are appended as comma
                         * separated values; the first row of another thread ends the loop. */
                        if (data.threadId == cursor.getLong(_idColumn)) {
                            // appending current correspondentNumber with comma-separated value of next URI
                            data.correspondentNumber = data.correspondentNumber + "," + cursor.getString(uriColumn);
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getConversationData(): Exception: " + e + " threadId: " + threadId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Returns a list with all messages that belong to thread
     *
     * @param threadId identifier of thread
     * @return list of all messages in thread or null of no message was found
     */
    public List<MessagesData> getMessagesInThread(long threadId) {
        Cursor cursor = null;
        List<MessagesData> messagesList = null;
        // Only non-deleted rows of type 2 or 1 are returned. Rows with equal dates come out with
        // the higher _id first.
        String threadSelection = MessageEntity.getMappedAttribute("thread_id") + "=? AND "
                + MessageEntity.getMappedAttribute("is_deleted") + "=? AND ("
                + MessageEntity.getMappedAttribute("type") + "=? OR "
                + MessageEntity.getMappedAttribute("type") + "=?)";
        String[] threadSelectionArgs = {
                String.valueOf(threadId),
                "0",
                String.valueOf(2),
                String.valueOf(1),
        };

        try {
            cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI, null, threadSelection, threadSelectionArgs,
                    MessageEntity.getMappedAttribute("date") + " asc, " + MessageEntity.getMappedAttribute("_id") + " desc");

            if (cursor != null) {
                // No matching rows gives an empty list. Null is returned only when the provider
                // gives no cursor.
                messagesList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    messagesList.add(getMessagesDataFromCursor(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messagesList;
    }

    /**
     * Returns a list with all Html content that belong to thread
     *
     * @param threadId identifier of thread
     * @return list of all messages in thread or null of no message was found
     */
    public List<ConversationModel> getHtmlContentInThread(long threadId) {
        Cursor cursor = null;
        List<ConversationModel> messagesList = null;
        // Same filter as getMessagesInThread, plus a non-NULL html_content. The models are still
        // filled from body and date.
        String threadSelection = MessageEntity.getMappedAttribute("thread_id") + "=? AND "
                + MessageEntity.getMappedAttribute("html_content") + " IS NOT NULL AND ("
                + MessageEntity.getMappedAttribute("is_deleted") + "=? AND ("
                + MessageEntity.getMappedAttribute("type") + "=? OR "
                + MessageEntity.getMappedAttribute("type") + "=?))";
        String[] threadSelectionArgs = {
                String.valueOf(threadId),
                "0",
                String.valueOf(2),
                String.valueOf(1),
        };

        try {
            String[] mProjection = new String[] {
                    "body",
                    "date",
            };
            cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI, mProjection, threadSelection, threadSelectionArgs,
                    MessageEntity.getMappedAttribute("date") + " asc, " + MessageEntity.getMappedAttribute("_id") + " desc");

            if (cursor != null) {
                messagesList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ConversationModel conversationModel = new ConversationModel();
                    conversationModel.setMessage(getStringFieldValueFromCursor(cursor, "body"));
                    // The date is passed on as the raw stored number turned into a string, e.g.
                    // 1234 becomes "1234".
                    String date = String.valueOf(getLongFieldValueFromCursor(cursor, "date"));
                    conversationModel.setDate(date);
                    messagesList.add(conversationModel);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messagesList;
    }

    /**
     * Updates message's session to imdn id mapping.
     * Note: This method doesn't change message status.
     *
     * @param msgID ID of message to be updated
     * @param imdnID new imdn (session) ID
     * @param type value of type
     */
    public void updateMessageIdWithImdnId(int msgID, String imdnID, int type) {
        setMessageValue(msgID, type, "imdn_message_id", imdnID);
    }

    /**
     * Updates message's status.
     *
     * @param msgID ID of message to be updated
     * @param type value of type
     * @param status new status of message
     */
    public void updateMessageStatus(int msgID, int type, int status) {
        FileLogUtils.d(TAG, "updateMessageStatus() aMessageId=" + msgID + ", type=" + type + ", status=" + status);
        // Uses the int overload, which writes through MessageEntity.CONTENT_URI_IMMEDIATE rather
        // than CONTENT_URI.
        setMessageValue(msgID, type, "status", status);
    }

    /**
     * Creates a new conversation data record.
     *
     * @param conversation data object for creating a new record with basic data
     * @return thread ID value of created conversation; 0 if thread ID was not found or problem while creating
     */
    public long createConversation(Conversation conversation) {
        long threadId = 0;

        FileLogUtils.d(TAG, "createConversation(): " + conversation.toString());
        try {
            ConversationData data = getConversationDataByConversationId(conversation.getConversationId());


            // An existing conversation is updated in place, and its stored thread ID is returned
            // without touching participants.
            if (data != null) {
                threadId = data.threadId;
                FileLogUtils.d(TAG, "createConversation(): " + data.threadId);

                String[] selectionArgs = {String.valueOf(threadId)};
                ContentValues values = new ContentValues();

                // uid and line_id are always written, so a null value here clears the stored
                // column. Session ID, subject and resource URL are only written when non-empty, so
                // empty input keeps the stored values.
                values.put("uid", conversation.getUid());
                values.put("line_id", conversation.getLineId());
                if (conversation.getSessionId() != null && !conversation.getSessionId().isEmpty()) {
                    values.put("session_id", conversation.getSessionId());
                }
                if (conversation.getSubject() != null && !conversation.getSubject().isEmpty()) {
                    values.put("subject", conversation.getSubject());
                }
                if (conversation.getResourceUrl() != null && !conversation.getResourceUrl().isEmpty()) {
                    values.put("resource_url", conversation.getResourceUrl());
                }
                mMessagesContentResolver.update(ConversationEntity.CONTENT_URI, values,
                        "_id=?", selectionArgs);

            } else {
                List<String> participantURIS = new ArrayList<>();
                for(Participant participant : conversation.getParticipantList()){
                    participantURIS.add(participant.getUri());
                }

                Long channelId = ChannelRepository.getInstance().getChannelId(mContext, conversation.getUid(), null, null, conversation.getParticipantList(), false);

                // A positive channel ID is treated as an existing thread, and nothing is inserted
                // for it.
                if (channelId != null) {
                    threadId = channelId;
                }

                FileLogUtils.d(TAG, "createConversation():channelId: " + channelId + "  threadId: " + threadId);

                // The conversation row is inserted first because its generated _id is the
                // thread_id every participant relation points to.
                if (threadId <= 0) {
                    ContentValues values = new ContentValues();
                    addContentValue(values, "session_id", conversation.getSessionId());
                    addContentValue(values, "conversation_id", conversation.getConversationId());
                    addContentValue(values, "uid", conversation.getUid());
                    addContentValue(values, "line_id", conversation.getLineId());
                    addContentValue(values, "paf_header", conversation.getPafHeader());
                    addContentValue(values, "subject", conversation.getSubject());
                    addContentValue(values, "type", Integer.valueOf(conversation.getType()));
                    addContentValue(values, "resource_url", conversation.getResourceUrl());

                    Uri referenceConversationUri = mMessagesContentResolver.insert(ConversationEntity.CONTENT_URI, values);
                    // parseId throws on a null URI. The catch below then logs it, and the method
                    // returns the threadId value held before the insert, which is 0 or lower.
                    threadId = ContentUris.parseId(referenceConversationUri);

                    // Participants are inserted or updated before being linked. A null result (no
                    // participants) makes updateConversationParticipants return without linking
                    // anything.
                    List<Long> participantIDs = insertParticipants(mContext, conversation);
                    /* Associate user's with the new created group */
                    updateConversationParticipants(mContext, threadId, participantIDs);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. Callers must check the returned thread ID,
            // which may be 0, to detect failure.
            FileLogUtils.d(TAG, "createConversation(): " + e);
        }

        return threadId;
    }

    /**
     * Inserts or updates the conversation's participants in the Participants table and returns
     * their database IDs
     *
     * @param context       reference to the application context
     * @param conversation the conversation holding the participants
     * @return the list of participants' IDs; or null if there are no participants
     */
    @SuppressWarnings("SameParameterValue")
    private List<Long> insertParticipants(@NonNull Context context, Conversation conversation) {
        // Returns null rather than an empty list when there are no participants.
        // updateConversationParticipants treats both the same way.
        if (conversation.getParticipantList() == null ||
                conversation.getParticipantList().size() == 0) {
            FileLogUtils.d(TAG, "insertParticipants(): No participants, returning -1");
            return null;
        }

        List<Long> participantIDs = new ArrayList<>();

        try {
            if (conversation.getParticipantList() != null) {
                for (Participant participant : conversation.getParticipantList()) {

                    // A participant whose insertOrUpdate yields a null URI is skipped, so the
                    // returned list can be shorter than the participant list. An exception stops
                    // the loop and returns the IDs gathered so far.
                    Uri participantUri = ParticipantRepository.getInstance().insertOrUpdate(context, participant, BaseDataSource.DataSource.LOCAL);

                    if (participantUri != null) {
                        long participantId = ContentUris.parseId(participantUri);
                        participantIDs.add(participantId);
                    }
                }

            }

        } catch (Exception e) {
            FileLogUtils.d(TAG, "insertParticipants(): " + e);
        }

        return participantIDs;
    }

    /**
     * Update participants registered for the conversation, by comparing the new list with
     * what already exists: participants that are not yet related to the conversation are
     * inserted and existing relations whose participant is not in the new list are deleted.
     *
     * @param context  reference to the application context
     * @param threadId the database identifier for the conversation (group)
     * @param participantIDs list of participant IDs
     */
    private void updateConversationParticipants(Context context,
                                                Long threadId,
                                                List<Long> participantIDs) {
        ContentResolver cr = context.getContentResolver();
        // A null or empty list returns early, so this method never clears all relations of a
        // thread.
        if (participantIDs == null || participantIDs.size() <= 0) {
            return;
        }

        List<ConversationParticipant> existingParticipants = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only positive thread IDs are looked up. Anything else is logged, and no rows are
            // inserted or deleted.
            if (threadId > 0) {
                String selection = "thread_id=?";
                String[] selectionArgs = {String.valueOf(threadId)};
                cursor = cr.query(ConversationParticipantRelation.CONTENT_URI,
                        null, selection, selectionArgs, null);
                if ((cursor != null)) {
                    /* Add existing ConversationParticipant relations */
                    while (cursor.moveToNext()) {
                        ConversationParticipant convParticipant = new ConversationParticipant(cursor);
                        existingParticipants.add(convParticipant);
                    }
                }

                // Example: existing relations for participants {1, 2} and a new list [2, 3] insert
                // a relation for 3 and delete the relation row of 1; participant 2 is left alone.
                List<Long> filter = new ArrayList<>();
                for (Long groupId : participantIDs) {
                    if (!isParticipantInConversation(groupId, existingParticipants)) {
                        filter.add(groupId);
                    }
                }
                // Insertion happens before deletion, and the deletion candidates come from the
                // snapshot read above, so relations just inserted are never removed.
                insertConversationParticipants(context, threadId, filter);

                List<String> removeItems = new ArrayList<>();
                for (ConversationParticipant cp : existingParticipants) {
                    // Collects the relation row _id values, not participant IDs, because
                    // removeConversationParticipants deletes by the relation table's _id.
                    if (!participantIDs.contains(cp.getParticipantId())) {
                        removeItems.add(String.valueOf(cp.getId()));
                    }
                }

                removeConversationParticipants(context, removeItems);

            } else {
                FileLogUtils.e(TAG, "updateConversationParticipants(): no thread ID: " + threadId);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "updateConversationParticipants(): " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Inserts the provided list of involved participants IDs into conversation_participant table
     * providing the thread ID associated to all the new created ConversationParticipant[s]
     *
     * @param context          reference to the application context
     * @param threadId the identifier of the given conversation_id (group)
     * @param participantIDs      the list of participant IDs to relate to the conversation
     */
    private void insertConversationParticipants(@NonNull Context context,
                                                Long threadId,
                                                List<Long> participantIDs) {
        ContentResolver cr = context.getContentResolver();
        try {
            // Nothing is inserted for a null thread ID or list. An empty list reaches bulkInsert
            // with an empty array.
            if (threadId == null || participantIDs == null) {
                FileLogUtils.e(TAG, "insertConversationParticipants(): Null data: threadID: " + threadId
                        + ", participantIDs: " + participantIDs);
                return;
            }

            ContentValues[] contentValues = buildConversationParticipantContentValues(threadId,
                    participantIDs);

            int rowsInserted = cr.bulkInsert(ConversationParticipantRelation.CONTENT_URI, contentValues);

            FileLogUtils.d(TAG, "insertConversationParticipants(): Inserted rows: " + rowsInserted);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insertConversationParticipants(): " + e);
        }
    }

    /**
     * Removes the provided list of rows from the conversation_participant table
     *
     * @param context          reference to the application context
     * @param removeItems the IDs of the conversation_participant rows to remove
     */
    private void removeConversationParticipants(@NonNull Context context,
                                                List<String> removeItems) {
        ContentResolver cr = context.getContentResolver();
        // A null or empty list returns early, so no DELETE with an empty IN clause is ever issued.
        if (removeItems == null || removeItems.size() <= 0) {
            return;
        }

        Uri uri = ConversationParticipantRelation.CONTENT_URI;

        // One placeholder per row ID, e.g. two IDs give "_id  IN (?,?)". The IDs are bound as
        // selection arguments in list order.
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < removeItems.size(); i++) {
            if (i > 0) {
                params.append(",");
            }
            params.append("?");
        }

        String selection = "_id  IN (" + params.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(removeItems);

        try {
            int deletedRows = cr.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "removeConversationParticipants(): deleted rows count: " + deletedRows);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "removeConversationParticipants(): " + e);
        }
    }

    /**
     * Simply checks if the given participant ID is present in the list of ConversationParticipant objects
     *
     * @param participantId           the participant ID to check if exists
     * @param conversationParticipants the list of ConversationParticipant[s] added to given conversation
     * @return the boolean value of the check (true / false)
     */
    private boolean isParticipantInConversation(long participantId,
                                                List<ConversationParticipant> conversationParticipants) {
        if (conversationParticipants != null) {
            for (ConversationParticipant cp : conversationParticipants) {
                if (participantId == cp.getParticipantId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Constructs an array of key/value pairs that will be used to create the database content
     * provider entries
     *
     * @param threadId the threadId related to current conversation (group)
     * @param participantIDs  the list of all the participants in the conversation (group)
     * @return the array containing each row data for the ConversationParticipant insert
     */
    private ContentValues[] buildConversationParticipantContentValues(long threadId,
                                                                      List<Long> participantIDs) {
        ContentValues[] contentValues = null;
        final int size;

        // Produces one row per participant ID, in list order, each tied to the same thread. A null
        // list gives a null array.
        if (participantIDs != null) {
            size = participantIDs.size();
            contentValues = new ContentValues[size];

            for (int i = 0; i < size; i++) {
                ContentValues values = new ContentValues();

                addContentValue(values, "thread_id", threadId);
                addContentValue(values, "participant_id", participantIDs.get(i));

                contentValues[i] = values;
            }

        }

        return contentValues;
    }

    /**
     * Looks up the database ID of an existing participant by its URI
     *
     * @param context       reference to the application context
     * @param participantValues the ContentValues holding the participant's URI
     * @return the database ID for the participant or null if not found or in case of error
     */
    private Long getParticipantId(Context context, ContentValues participantValues) {
        Long participantId = null;
        Cursor cursor = null;

        ContentResolver cr = context.getContentResolver();

        // Only looks up an existing participant by URI and never inserts one. The result is null
        // when the key is absent, the URI is unknown, or the query fails.
        if (participantValues.containsKey("uri")) {
            String selectionUri = "uri=?";
            String[] selectionArgs = {participantValues.getAsString("uri")};
            String[] projection = new String[]{"_id"};
            try {
                cursor = cr.query(ParticipantEntity.CONTENT_URI, projection, selectionUri, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    /* Participant already exists */
                    Participant participant = new Participant(cursor);
                    FileLogUtils.d(TAG, "getParticipantId(): Participant exists, ID: " + participant.getId());
                    participantId = participant.getId();
                }

            } catch (Exception e) {
                FileLogUtils.d(TAG, "getParticipantId(): " + e);

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return participantId;
    }

    /**
     * Creates and stores to the local DB a group chat thread.
     *
     * @param gcData the container for the new group chat conversation
     * @return the database ID for the newly added item
     */
    public long createGroupChatConversation(ConversationThreadData gcData) {
        long id = 0;
        if (gcData != null) {
            ContentValues values = new ContentValues();

            values.put("conversation_id", gcData.mConversationId);
            values.put("line_id", gcData.mLineId);
            values.put("subject", gcData.mSubject);
            values.put("paf_header", gcData.mPAFInfo);
            values.put("session_id", gcData.mSessionId);
            values.put("type", gcData.mConversationType);
            values.put("resource_url", gcData.mResourceUrl);
            values.put("is_active", gcData.mIsConversationActive);

            Uri referenceFileUri = mMessagesContentResolver.insert(ConversationEntity.CONTENT_URI, values);
            if (referenceFileUri != null) {
                String dbThreadId = referenceFileUri.toString();
                // Takes the text after the last '/', e.g. a URI ending in "/42" gives 42. A
                // non-numeric segment throws NumberFormatException out of this method. A null
                // gcData or a failed insert returns 0.
                id = Long.valueOf(dbThreadId.substring(dbThreadId.lastIndexOf("/") + 1));
            }
        }

        return id;
    }

    /**
     * Update the local storage group chat thread with new information.
     *
     * @param id     local ID of thread for matching
     * @param gcData a container with alterable data related to a group chat thread
     */
    public void updateGroupChatInfo(long id, ConversationThreadData gcData) {
        String[] selectionArgs = {String.valueOf(id)};

        if (gcData != null) {
            ContentValues values = new ContentValues();

            // Empty or null strings do not overwrite stored values. Type and active state below
            // are always written.
            if (gcData.mConversationId != null && !gcData.mConversationId.isEmpty()) {
                values.put("conversation_id", gcData.mConversationId);
            }
            if (gcData.mContributionId != null && !gcData.mContributionId.isEmpty()) {
                values.put("contribution_id", gcData.mContributionId);
            }
            if (gcData.mSessionId != null && !gcData.mSessionId.isEmpty()) {
                values.put("session_id", gcData.mSessionId);
            }
            if (gcData.mSubject != null && !gcData.mSubject.isEmpty()) {
                values.put("subject", gcData.mSubject);
            }
            if (gcData.mParticipants != null && !gcData.mParticipants.isEmpty()) {
            }
            if (gcData.mResourceUrl != null && !gcData.mResourceUrl.isEmpty()) {
                values.put("resource_url", gcData.mResourceUrl);
            }

            values.put("type", gcData.mConversationType);
            values.put("is_active", gcData.mIsConversationActive);

            // Update failures are logged and not rethrown, so callers cannot tell whether any row
            // changed.
            try{
                int count = mMessagesContentResolver.update(ConversationEntity.CONTENT_URI, values, "_id=?", selectionArgs);
                FileLogUtils.d(TAG, "updateGroupChatInfo => [" + gcData.mConversationId + "] rows:" + count);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "updateGroupChatInfo => [" + gcData.mConversationId + "], Error: " + e);
            }

        }
    }

    /**
     * Update the session ended state of a local thread.
     *
     * @param id     local ID of thread for matching
     * @param isSessionEnded     local is_session_ended property
     */
    public void updateThreadsSessionInfo(long id, int isSessionEnded) {
        String[] selectionArgs = {String.valueOf(id)};
        ContentValues values = new ContentValues();

        values.put("is_session_ended", isSessionEnded);
        int count = mMessagesContentResolver.update(ConversationEntity.CONTENT_URI, values, "_id=?", selectionArgs);
        FileLogUtils.d(TAG, "updateGroupChatInfo => threadId: [" +id + "] rows:" + count);
    }

    /**
     * Update the active state of a local thread.
     *
     * @param id     local ID of thread for matching
     * @param isActive     local is_active property
     */
    public void updateThreadsSetConversationActiveState(long id, int isActive) {
        String[] selectionArgs = {String.valueOf(id)};
        ContentValues values = new ContentValues();

        values.put("is_active", isActive);
        int count = mMessagesContentResolver.update(ConversationEntity.CONTENT_URI, values, "_id=?", selectionArgs);
        FileLogUtils.d(TAG, "updateGroupChatInfo => threadId: " + "[" + id + "] rows:" + count);
    }

    /**
     * Return the type of a conversation for a given thread id.
     */
    public int getConversationType(long threadId) {
        int type = 0;
        // -1 is the not-found thread ID used elsewhere in this class, so it returns 0 without
        // querying.
        if (threadId == -1) return type;


        String[] projection = new String[] {"type"};
        String selection = "thread_id = ?";
        String[] selectionArgs = {String.valueOf(threadId) };
        try (Cursor cursor =  mMessagesContentResolver.query(MessageEntity.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null)) {

            // The fallback index 0 is never read, because the next check also requires a non-null
            // cursor.
            int typeIndex = cursor != null ? cursor.getColumnIndex("type") :0;
            // The type comes from the first message row of the thread. A thread without messages
            // gives 0.
            if (cursor != null && cursor.moveToNext()) {
                type = cursor.getInt(typeIndex);
            }
        }

        return type;
    }

    /**
     * Attempts to find the thread ID for a conversation, if existing in the local database.
     *
     * @param conversationId the UUID of the conversation
     * @param participants    the list of participants for search
     * @return the database ID for the stored conversation or -1 if not found
     */
    public long getThreadIdForConversation(String conversationId,
                                           List<String> participants) {
        long threadId = -1;

        // A non-empty conversation ID takes precedence and the participant list is then ignored.
        // An empty line ID is passed so that any line matches.
        if (!TextUtils.isEmpty(conversationId)) {
            FileLogUtils.d(TAG, "getThreadIdForConversation(): searching by conversation ID: " + conversationId);
            threadId = getThreadIdForConversation(conversationId, "");

        } else if (participants != null && participants.size() > 0) {
            FileLogUtils.d(TAG, "getThreadIdForConversation(): searching by participant list: " + participants);
            threadId = getThreadIdForConversation(participants);

        } else {
            FileLogUtils.e(TAG, "getThreadIdForConversation(): empty conversation ID and participant list");
        }

        return threadId;
    }

    /**
     * Returns the _id of the first conversation with this ID, or -1 for an empty ID or no match. A
     * non-empty lineId narrows the match to that line.
     */
    public long getThreadIdForConversation(String conversationId,
                                    String lineId) {

        if (TextUtils.isEmpty(conversationId)) {
            return -1;
        }

        String selection = "conversation_id = ?";
        String[] selectionArgs = {conversationId};

        if (!TextUtils.isEmpty(lineId)) {
            selectionArgs = new String[]{conversationId, lineId};
            selection = "conversation_id = ? and line_id = ?";
        }

        try (Cursor cursor = mMessagesContentResolver.query(ConversationEntity
                        .CONTENT_URI,
                null,
                selection,
                selectionArgs,
                null)) {

            long threadID = -1;
            if (cursor != null && cursor.moveToNext()) {
                FileLogUtils.v(TAG, " getThreadIdForConversation " + cursor.getLong(cursor.getColumnIndex("_id")));
                threadID = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            return threadID;
        }
    }

    /**
     * Attempts to find the thread ID for a conversation with exactly the given participants,
     * if existing in the local database.
     *
     * @param participants the list of participants for search
     * @return the database ID for the stored conversation or -1 if not found
     */
    private long getThreadIdForConversation(@NonNull List<String> participants) {
        Cursor cursor = null;
        long threadID = -1;

        try {
            // Builds one placeholder per participant, e.g. three URIs give "?,?,?". The count must
            // match selectionArgs, which come from the same list.
            StringBuilder params = new StringBuilder();
            for (int i = 0; i < participants.size(); i++) {
                if (i > 0) {
                    params.append(",");
                }
                params.append("?");
            }

            /* Threads having exactly as many participants as requested */
            StringBuilder query = new StringBuilder();
            // The subquery counts every participant row of each thread, whatever its URI. It
            // yields the threads whose size equals the requested list size, and the outer
            // selection then also requires every row's URI to be in the list.
            query.append("SELECT ")
                    .append("thread_id")
                    .append(" FROM ")
                    .append("conversation_participant LEFT JOIN participant ON (participant_id = participant._id)")
                    .append(" GROUP BY ")
                    .append("thread_id")
                    .append(" HAVING COUNT(")
                    .append("thread_id")
                    .append(")")
                    .append(" = ").append(participants.size());

            String[] projection = new String[]{
                    "thread_id"
            };

            /* The selection closes the provider's WHERE clause early to append its own GROUP BY/HAVING */
            String selection = "thread_id"
                    + " IN (" + query.toString()
                    + ") AND "
                    + "uri" + " IN (" + params.toString()
                    + "))  GROUP BY " + projection[0]
                    + " HAVING ("
                    + "COUNT(" + "thread_id" + ") = " + participants.size();

            // Worked example for URIs a and b: the placeholders are "?,?", both HAVING clauses
            // compare against 2, and a and b are bound in list order. A thread matches only if its
            // total participant count is 2 and both URIs are among its rows. A thread with a, b
            // and c is therefore not returned. A list that repeats a URI can never match, because
            // fewer rows than participants.size() carry the URIs.
            String[] selectionArgs = Utils.Array.toStringArray(participants);

            // Sorting by thread_id DESC makes moveToFirst pick the highest thread ID when several
            // threads have the same exact participant set.
            cursor = mMessagesContentResolver.query(
                    ConversationParticipantRelation.CONTENT_JOIN_URI,
                    projection,
                    selection,
                    selectionArgs,
                    "thread_id DESC");

            // -1 means no thread has exactly this participant set, or the query failed.
            if (cursor != null && cursor.moveToFirst()) {
                threadID = cursor.getLong(cursor.getColumnIndex("thread_id"));
            }

        } catch (Exception e) {
            FileLogUtils.e(TAG, "getThreadIdForConversation(): " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return threadID;
    }

    /**
     * Returns the thread ID of the message with the given local message ID
     *
     * @param messageId any correct ID of message
     * @return thread ID of the message or -1 if not found
     */
    public long getThreadIdForMessageId(int messageId) {
        long threadID = -1;

        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(messageId)};

        try (Cursor cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                null)) {

            // Only the first row with this _id is read; -1 if none.
            if (cursor != null && cursor.moveToNext()) {
                FileLogUtils.v(TAG, " getThreadIdForMessageId. messageId " + messageId + " = "
                        + cursor.getLong(cursor.getColumnIndex("thread_id")));
                threadID = cursor.getLong(cursor.getColumnIndex("thread_id"));
            }
            return threadID;
        }
    }

   /**
     * Returns local message id related to the given IMDN message ID
     *
     * @param imdnMessageId IMDN ID of message
     * @param messageType the value of type
     * @return local message ID present in the SQL DB or -1 if not found
     */
    public int getDBMessageId(String imdnMessageId, int messageType) {
        int messageID = -1;
        String[] projection = new String[]{"_id", "thread_id", "imdn_message_id"};
        // Both the IMDN ID and the message type must match. The first matching row's _id is
        // returned, or -1.
        String selection = "imdn_message_id = ?  AND type =? ";
        String[] selectionArgs = {imdnMessageId, String.valueOf(messageType)};

        try (Cursor cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null)) {

            if (cursor != null && cursor.moveToFirst()) {
                FileLogUtils.v(TAG, " getDBMessageId(). messageId " + imdnMessageId + " = "
                        + cursor.getLong(cursor.getColumnIndex("thread_id")));
                messageID = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        }
        return messageID;
    }

    /**
     * Returns the thread ID of the message with the given IMDN message ID
     *
     * @param messageId IMDN ID of message
     * @return thread ID of the message or -1 if not found
     */
    public long getThreadIdForStoreMessageId(String messageId) {
        long threadID = -1;

        String selection = "imdn_message_id = ?";
        String[] selectionArgs = {String.valueOf(messageId)};

        try (Cursor cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                null)) {

            // The first message with this IMDN ID decides the thread; -1 if none.
            if (cursor != null && cursor.moveToNext()) {
                FileLogUtils.v(TAG, " getThreadIdForStoreMessageId(). messageId " + messageId + " = "
                        + cursor.getLong(cursor.getColumnIndex("thread_id")));
                threadID = cursor.getLong(cursor.getColumnIndex("thread_id"));
            }
            return threadID;
        }
    }

    /**
     * Returns a list of all resource URLs of the messages in DB
     *
     * @return array of resource URLs
     */
    public List<String> getAllResourceUrls() {
        Cursor cursor = null;
        List<String> resourceUrlList = null;

        try {
            cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI,
                    new String[]{"resource_url", "line_id"}, null, null, null);

            // An empty result gives null, not an empty list. Rows with an empty resource URL are
            // skipped.
            if (cursor != null && cursor.getCount() > 0) {
                resourceUrlList = new ArrayList<>();

                while (cursor.moveToNext()) {
                    String messageResourceUrl = cursor.getString(cursor.getColumnIndex("resource_url"));
                    String lineId = cursor.getString(cursor.getColumnIndex("line_id"));

                    if (!TextUtils.isEmpty(messageResourceUrl)) {
                        resourceUrlList.add(Utils.getFolderResourceURL(lineId, messageResourceUrl));
                    }
                }

            }

        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAllResourceUrls(): " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resourceUrlList;
    }

    /**
     * Returns a list of resource URLs of the messages of a thread
     *
     * @param threadID identifier of thread
     * @return array of resource URLs
     */
    public List<String> getListOfResourceUrls(String threadID) {
        Cursor cursor = null;
        List<String> resourceUrlList = null;

        try {
            cursor = mMessagesContentResolver.query(MessageEntity.CONTENT_URI,
                    new String[]{"resource_url", "line_id"}, "thread_id=?",
                    new String[]{threadID}, null);

            // Null when the thread has no messages. Rows with an empty resource URL are skipped.
            if (cursor != null && cursor.getCount() > 0) {
                resourceUrlList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String messageResourceUrl = cursor.getString(cursor.getColumnIndex("resource_url"));
                    String lineId = cursor.getString(cursor.getColumnIndex("line_id"));

                    if (!TextUtils.isEmpty(messageResourceUrl)) {
                        resourceUrlList.add(Utils.getFolderResourceURL(lineId, messageResourceUrl));
                    }
                }
            }

        } catch (Exception e) {
            FileLogUtils.e(TAG, "getListOfResourceUrls(): " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resourceUrlList;
    }

    /**
     * Adds given key-value pair to ContentValues if the value (string) is not null or empty.
     *
     * @param values ContentValues to add data to
     * @param key to be added to ContentValues
     * @param value value to be added to ContentValues
     */
    private void addContentValue(ContentValues values, String key, String value) {
        // An empty string is treated like null, so the key is left out of the ContentValues
        // entirely.
        if (!TextUtils.isEmpty(value)) {
            values.put(key, value);
        }
    }

    /**
     * Adds given key-value pair to ContentValues if the value (long) is not null.
     *
     * @param values ContentValues to add data to
     * @param key to be added to ContentValues
     * @param value value to be added to ContentValues
     */
    private void addContentValue(ContentValues values, String key, Long value) {
        // A null value leaves the key out. Any non-null number, including 0, is written.
        if (value != null) {
            values.put(key, value);
        }
    }

    /**
     * Adds given key-value pair to ContentValues if the value (integer) is not null.
     *
     * @param values ContentValues to add data to
     * @param key to be added to ContentValues
     * @param value value to be added to ContentValues
     */
    private void addContentValue(ContentValues values, String key, Integer value) {
        if (value != null) {
            values.put(key, value);
        }
    }
}
