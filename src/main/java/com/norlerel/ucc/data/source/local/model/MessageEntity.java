/*
 * Defines the SQLite schema for the message table as string constants: the create and drop
 * statements, triggers that keep conversation and attachment rows in step with message rows, join
 * clauses for reads, content URIs, and a map from bare column names to qualified ones. Nothing
 * here runs SQL; callers execute these strings, and the table must exist before the triggers on it
 * are created. The summary triggers recompute each conversation column from the current message
 * rows with subselects. The exception is error_count, which is incremented or decremented.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Definition of the Message table columns and supported queries and triggers
 */
@SuppressWarnings("unused")
public class MessageEntity implements BaseColumns, LogBaseColumns {

    /**
     * Integer key of the owning conversation row, which most triggers below use to find the
     * conversation to refresh; the foreign key sets it to NULL when that conversation is deleted.
     */
    public static final String THREAD_ID = "thread_id";
    public static final String CONTRIBUTION_ID = "contribution_id";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String SENDER_ID = "sender_id";
    public static final String SENDER_URI = "sender_uri";
    public static final String IMDN_MESSAGE_ID = "imdn_message_id";
    public static final String SUBJECT = "subject";
    public static final String CONVERSATION_TYPE = "conversation_type";
    /**
     * Holds one of the MESSAGE_TYPE_* values; GSO and SESSION rows are kept out of the
     * conversation's last-message fields and counted in gso_count instead.
     */
    public static final String TYPE = "type";

    /** Message body */
    public static final String BODY = "body";
    /** Geolocation parameter "latitude" */
    public static final String LATITUDE = "latitude";
    /** Geolocation parameter "longitude"*/
    public static final String LONGITUDE = "longitude";
    public static final String ADDRESS = "address";
    public static final String HTML_CONTENT = "html_content";

    /**
     * Holds one of the MESSAGE_STATUS_* values; a change between an error and a non-error value
     * adjusts conversation.error_count through a trigger.
     */
    public static final String STATUS = "status";
    public static final String ERROR = "error";
    public static final String DELIVERY_STATUS = "delivery_status";
    /** Reference to the attachment table */
    public static final String FILE_ID = "file_id";

    /**
     * MIME type strings for a single message row and for a set of rows.
     */
    public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item.norlerel.message";
    public static final String CONTENT_DIR_TYPE =
            "vnd.android.cursor.dir.norlerel.message";

    /**
     * Used in every SQL string here and as the path segment of the content URIs.
     */
    public static final String TABLE_NAME = "message";

    /**
     * Each name is shared by a CREATE TRIGGER string and its DROP TRIGGER string, so renaming one
     * here changes both.
     */
    private static final String TRIGGER_NAME_CREATE_CONVERSATION_INSERT = "create_conversation_on_insert";
    private static final String TRIGGER_NAME_DELETE_ATTACHMENT_ON_DELETE = "delete_attachment_on_delete";
    private static final String TRIGGER_NAME_DELETE_CONVERSATION_DELETE = "delete_conversation_on_delete";
    private static final String TRIGGER_NAME_UPDATE_ATTACHMENT_INSERT = "update_attachment_on_insert";
    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_DELETE = "update_conversation_on_delete";
    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_UPDATE = "update_conversation_on_update";
    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_INSERT = "update_conversation_on_insert";
    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_COUNT_UPDATE = "update_conversation_count_on_update";
    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_ERROR_UPDATE = "update_conversation_error_on_update";

    /**
     * Values stored in STATUS; they are not one contiguous run, so checks against several statuses
     * must name each value.
     */
    public static final int MESSAGE_STATUS_UNKNOWN = 0;
    public static final int MESSAGE_STATUS_SENDING_INITIATED = 1;
    public static final int MESSAGE_STATUS_SENDING_CONFIRMED = 2;
    public static final int MESSAGE_STATUS_CONFIRMED_RECEPTION = 3;
    public static final int MESSAGE_STATUS_CONFIRMED_READ = 4;
    public static final int MESSAGE_STATUS_RECEIVED_UNREAD = 5;
    public static final int MESSAGE_STATUS_RECEIVED_AND_READ = 6;
    public static final int MESSAGE_STATUS_SAVED_TO_DRAFTS = 7;
    /**
     * With MESSAGE_STATUS_ERROR, one of the two values the error-count trigger treats as an error.
     */
    public static final int MESSAGE_STATUS_SENDING_ERROR = 8;
    public static final int MESSAGE_STATUS_IN_TRANSFER = 9;
    public static final int MESSAGE_STATUS_COMPLETED = 10;
    public static final int MESSAGE_STATUS_CANCELING = 11;
    public static final int MESSAGE_STATUS_CANCELED = 12;
    public static final int MESSAGE_STATUS_ERROR = 13;
    public static final int MESSAGE_STATUS_INCOMING = 14;
    public static final int MESSAGE_STATUS_INCOMING_UNREAD = 15;
    public final static int MESSAGE_STATUS_COMPRESSING = 17;
    public final static int MESSAGE_STATUS_DOWNLOAD_PROGRESS = 99;
    public final static int MESSAGE_STATUS_QUEUED = 100;

    /**
     * Values stored in TYPE. The trigger SQL embeds these numbers directly, and the triggers use
     * IF NOT EXISTS, so changing a value here leaves existing databases with the old number until
     * their triggers are dropped and recreated.
     */
    public static final int MESSAGE_TYPE_UNKNOWN = 0;
    public static final int MESSAGE_TYPE_OUTGOING = 1;
    public static final int MESSAGE_TYPE_INCOMING = 2;
    public static final int MESSAGE_TYPE_GSO = 3;
    public static final int MESSAGE_TYPE_SESSION = 4;
    public static final int MESSAGE_TYPE_DRAFT = 5;
    public static final int MESSAGE_TYPE_STATUS = 6;
    public static final int MESSAGE_TYPE_FAX_HEAD = 16;

    /**
     * uid is required, and the (uid, resource_url) pair is unique. Because SQLite treats NULLs as
     * distinct, several rows with the same uid and a NULL resource_url do not conflict. Deleting a
     * conversation or attachment sets thread_id or file_id to NULL instead of deleting the
     * message, and only when foreign keys are enabled on the connection.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + BaseColumns._ID + " INTEGER, "
                    + "uid TEXT NOT NULL, "
                    + "channel_id TEXT, "
                    + THREAD_ID + " INTEGER, "
                    + CONVERSATION_ID + " TEXT, "
                    + CONTRIBUTION_ID + " TEXT, "
                    + SENDER_ID + " INTEGER, "
                    + SENDER_URI + " TEXT, "
                    + "line_id TEXT, "
                    + IMDN_MESSAGE_ID + " TEXT, "
                    + SUBJECT + " TEXT, "
                    + CONVERSATION_TYPE + " INTEGER,"
                    + TYPE + " INTEGER, "
                    + "date INTEGER, "
                    + BODY + " TEXT, "
                    + LATITUDE + " TEXT, "
                    + LONGITUDE + " TEXT, "
                    + ADDRESS + " TEXT, "
                    + HTML_CONTENT + " TEXT, "
                    + STATUS + " INTEGER, "
                    + ERROR + " INTEGER, "
                    + DELIVERY_STATUS + " INTEGER, "
                    + "resource_url TEXT, "
                    + FILE_ID + " INTEGER, "
                    + "is_new INTEGER NOT NULL DEFAULT 0, "
                    + "is_deleted INTEGER NOT NULL DEFAULT 0, "
                    + "is_blocked INTEGER NOT NULL DEFAULT 0, "
                    + "CONSTRAINT PK_message PRIMARY KEY (" + BaseColumns._ID + " AUTOINCREMENT), "
                    + "CONSTRAINT FK_message_to_conversation FOREIGN KEY (" + THREAD_ID
                    + ") REFERENCES conversation"
                    + "(" + BaseColumns._ID + ") ON DELETE SET NULL, "
                    + "CONSTRAINT FK_message_to_attachment FOREIGN KEY (" + FILE_ID
                    + ") REFERENCES attachment"
                    + "(" + BaseColumns._ID + ") ON DELETE SET NULL, "
                    + "CONSTRAINT UNQ_message_uid_res_url UNIQUE("
                    + "uid, "
                    + "resource_url) "
                    + ");";
    /**
     * In SQLite, dropping the table also drops every trigger defined on it.
     */
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Each DROP TRIGGER uses IF EXISTS, so running it on a database that never had that trigger
     * does not fail.
     */
    public static final String SQL_DROP_TRIGGER_CREATE_CONVERSATION_ON_INSERT = "DROP TRIGGER IF EXISTS "
            + TRIGGER_NAME_CREATE_CONVERSATION_INSERT + ";";
    public static final String SQL_DROP_TRIGGER_DELETE_ATTACHMENT_ON_DELETE = "DROP TRIGGER IF EXISTS "
            + TRIGGER_NAME_DELETE_ATTACHMENT_ON_DELETE + ";";
    public static final String SQL_DROP_TRIGGER_UPDATE_ATTACHMENT_ON_INSERT = "DROP TRIGGER IF EXISTS "
            + TRIGGER_NAME_UPDATE_ATTACHMENT_INSERT + ";";
    public static final String SQL_DROP_TRIGGER_DELETE_CONVERSATION_ON_DELETE = "DROP TRIGGER IF EXISTS "
            + TRIGGER_NAME_DELETE_CONVERSATION_DELETE + ";";
    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_DELETE = "DROP TRIGGER IF EXISTS "
            + TRIGGER_NAME_UPDATE_CONVERSATION_DELETE + ";";
    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_UPDATE = "DROP TRIGGER IF EXISTS "
            + TRIGGER_NAME_UPDATE_CONVERSATION_UPDATE + ";";
    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_INSERT = "DROP TRIGGER IF EXISTS "
            + TRIGGER_NAME_UPDATE_CONVERSATION_INSERT + ";";

    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_COUNT_ON_UPDATE = "DROP TRIGGER IF EXISTS "
            + TRIGGER_NAME_UPDATE_CONVERSATION_COUNT_UPDATE + ";";

    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ERROR_ON_UPDATE = "DROP TRIGGER IF EXISTS "
            + TRIGGER_NAME_UPDATE_CONVERSATION_ERROR_UPDATE + ";";

    /**
     * Unlike the other trigger strings, this one has no IF NOT EXISTS, so executing it while the
     * trigger exists fails; run the matching DROP string first.
     */
    public static final String SQL_CREATE_TRIGGER_CREATE_CONVERSATION_ON_INSERT =
            "CREATE TRIGGER " + TRIGGER_NAME_CREATE_CONVERSATION_INSERT
                    + " BEFORE INSERT ON " + TABLE_NAME
                    + " WHEN NOT EXISTS (SELECT " + _ID + " FROM conversation"
                    + " BEGIN "
                    + "INSERT INTO conversation"
                    + "(session_id, contribution_id"
                    + ", conversation_id"
                    + ", subject"
                    + ", line_id"
                    + ", " + TYPE + ", date"
                    + ") VALUES (NEW." + SUBJECT + ", NEW.line_id"
                    + ", NEW." + TYPE + ", NEW.date);" + " END;";

    /**
     * Runs for each deleted message that had a file_id and deletes the attachment row with that
     * id; messages without a file skip the body through the WHEN clause.
     */
    public static final String SQL_CREATE_TRIGGER_DELETE_ATTACHMENT_ON_DELETE =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_DELETE_ATTACHMENT_ON_DELETE
                    + " AFTER DELETE ON " + TABLE_NAME
                    + " WHEN OLD." + FILE_ID + " IS NOT NULL"
                    + " BEGIN "
                    + "DELETE FROM attachment"
                    + " WHERE attachment." + _ID + " = OLD." + FILE_ID
                    + ";"
                    + " END;";
    /**
     * Copies the new message's thread_id onto its attachment so the attachment row points at the
     * same conversation. There is no WHEN clause; a message with NULL file_id matches no
     * attachment row, so the UPDATE changes nothing.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_ATTACHMENT_ON_INSERT =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_ATTACHMENT_INSERT
                    + " AFTER INSERT ON " + TABLE_NAME
                    + " BEGIN "
                    + " UPDATE attachment"
                    + " SET thread_id = NEW." + THREAD_ID
                    + " WHERE attachment." + _ID + " = NEW." + FILE_ID
                    + ";"
                    + " END;";

    /**
     * After each delete it counts the messages still carrying the deleted row's thread_id and
     * removes the conversation when none remain. Example: in a conversation with two messages, the
     * first delete leaves a count of 1 and keeps the row, and the second leaves 0 and deletes it.
     * A NULL OLD.thread_id gives a count of 0, but the DELETE then matches no conversation.
     */
    public static final String SQL_CREATE_TRIGGER_DELETE_CONVERSATION_ON_DELETE =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_DELETE_CONVERSATION_DELETE
                    + " AFTER DELETE ON " + TABLE_NAME
                    + " WHEN (SELECT COUNT(" + _ID + ") FROM " + TABLE_NAME + " WHERE " + THREAD_ID
                    + " = OLD." + THREAD_ID + ") = 0"
                    + " BEGIN "
                    + "DELETE FROM conversation"
                    + " WHERE conversation." + _ID + " = OLD." + THREAD_ID
                    + ";"
                    + " END;";
    /**
     * Recomputes the conversation summary from the messages left under OLD.thread_id. Date, text,
     * status and attachment type each come from the newest remaining row by date that is neither
     * GSO nor SESSION, and they become NULL when none remains. unread_count counts only INCOMING
     * rows with is_new = 1 and is_deleted = 0. gso_count counts GSO and SESSION rows.
     * has_attachment stores the number of messages with a file_id, not just 0 or 1. If the
     * conversation row was already deleted, these UPDATEs match nothing.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_DELETE =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_DELETE
                    + " AFTER DELETE ON " + TABLE_NAME
                    + " BEGIN "
                    + " UPDATE conversation"
                    + " SET date = (SELECT date FROM "
                    + TABLE_NAME + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = OLD." + THREAD_ID
                    // GSO and session entries are not regular messages
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = OLD." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET last_message_text = (SELECT " + BODY + " FROM "
                    + TABLE_NAME + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = OLD." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = OLD." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET last_message_status = (SELECT " + STATUS + " FROM "
                    + TABLE_NAME + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = OLD." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = OLD." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET last_message_attachment_type = (SELECT "
                    + "payload_type FROM "
                    + TABLE_NAME + " LEFT JOIN attachment ON "
                    + FILE_ID + " = attachment." + _ID
                    + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = OLD." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = OLD." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET unread_count = (SELECT COUNT(*) FROM "
                    + TABLE_NAME
                    + " WHERE is_new = 1"
                    + " AND is_deleted = 0 "
                    + " AND " + TABLE_NAME + "." + THREAD_ID
                    + " = OLD." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE
                    + " = " + MESSAGE_TYPE_INCOMING + ")"
                    + " WHERE conversation." + _ID
                    + " = OLD." + THREAD_ID
                    + ";"

                    + " UPDATE conversation"
                    + " SET message_count = (SELECT COUNT(*) FROM channel_group_view"
                    + " WHERE channel_group_view.channel_id"
                    + " = OLD." + THREAD_ID
                    + " AND channel_group_view.is_deleted = 0)"
                    + " WHERE conversation." + _ID
                    + " = OLD." + THREAD_ID
                    + ";"

                    + " UPDATE conversation"
                    + " SET gso_count = (SELECT COUNT(*) FROM "
                    + TABLE_NAME
                    + " WHERE " + THREAD_ID + " = OLD." + THREAD_ID
                    + " AND (" + TABLE_NAME + "." + TYPE
                    + " = " + MESSAGE_TYPE_GSO + " OR " + TABLE_NAME + "." + TYPE
                    + " = " + MESSAGE_TYPE_SESSION + "))"
                    + " WHERE conversation." + _ID
                    + " = OLD." + THREAD_ID
                    + ";"

                    + " UPDATE conversation"
                    + " SET has_attachment = (SELECT COUNT("
                    + TABLE_NAME + "." + _ID + ") FROM " + TABLE_NAME
                    + " WHERE " + FILE_ID + " IS NOT NULL"
                    + " AND " + TABLE_NAME + "." + THREAD_ID + " = OLD." + THREAD_ID + ")"
                    + " WHERE conversation." + _ID
                    + " = OLD." + THREAD_ID
                    + ";"

                    + " END;";
    /**
     * Performs the same recomputation after an insert, keyed by NEW.thread_id. It differs from the
     * delete trigger in three ways. last_message_status skips rows with is_deleted = 1, while date
     * and text do not. unread_count counts any non-GSO, non-SESSION row with is_new = 1, not only
     * INCOMING ones. has_attachment is not touched. Example: inserting an unread incoming message
     * into a thread with one unread message sets unread_count to 2.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_INSERT =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_INSERT
                    + " AFTER INSERT ON " + TABLE_NAME
                    + " BEGIN "
                    + " UPDATE conversation"
                    + " SET date =  (SELECT date FROM "
                    + TABLE_NAME + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = NEW." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET last_message_text =  (SELECT " + BODY + " FROM "
                    + TABLE_NAME + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = NEW." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET last_message_status =  (SELECT " + STATUS + " FROM "
                    + TABLE_NAME + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = NEW." + THREAD_ID
                    + " AND is_deleted = 0"
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET last_message_attachment_type = (SELECT "
                    + "payload_type FROM "
                    + TABLE_NAME + " LEFT JOIN attachment ON "
                    + FILE_ID + " = attachment." + _ID
                    + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = NEW." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET unread_count = (SELECT COUNT(*) FROM "
                    + TABLE_NAME
                    + " WHERE is_new = 1"
                    + " AND is_deleted = 0 "
                    + " AND " + TABLE_NAME + "." + THREAD_ID
                    + " = NEW." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + ") WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"

                    + " UPDATE conversation"
                    + " SET message_count = (SELECT COUNT(*) FROM channel_group_view"
                    + " WHERE channel_group_view.channel_id"
                    + " = NEW." + THREAD_ID
                    + " AND channel_group_view.is_deleted = 0)"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"

                    + " UPDATE conversation"
                    + " SET gso_count = (SELECT COUNT(*) FROM "
                    + TABLE_NAME
                    + " WHERE " + THREAD_ID + " = NEW." + THREAD_ID
                    + " AND (" + TABLE_NAME + "." + TYPE
                    + " = " + MESSAGE_TYPE_GSO + " OR " + TABLE_NAME + "." + TYPE
                    + " = " + MESSAGE_TYPE_SESSION + "))"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"

                    + " END;";
    /**
     * Fires whenever an UPDATE names is_new in its SET list, even if the value does not change. It
     * refreshes text, date, status, attachment type and unread_count, but not message_count,
     * gso_count or has_attachment. Updates to other columns, such as body or date alone, leave the
     * summary as it was.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_UPDATE =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_UPDATE
                    + " AFTER UPDATE OF is_new ON " + TABLE_NAME
                    + " BEGIN "
                    + " UPDATE conversation"
                    + " SET last_message_text =  (SELECT " + BODY + " FROM "
                    + TABLE_NAME + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = NEW." + THREAD_ID
                    + " AND is_deleted = 0"
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET date =  (SELECT date FROM "
                    + TABLE_NAME + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = NEW." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET last_message_status =  (SELECT " + STATUS + " FROM "
                    + TABLE_NAME + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = NEW." + THREAD_ID
                    + " AND is_deleted = 0"
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET last_message_attachment_type = (SELECT "
                    + "payload_type FROM "
                    + TABLE_NAME + " LEFT JOIN attachment ON "
                    + FILE_ID + " = attachment." + _ID
                    + " WHERE " + TABLE_NAME + "." + THREAD_ID
                    + " = NEW." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + " ORDER BY date"
                    + " DESC LIMIT 1)"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"
                    + " UPDATE conversation"
                    + " SET unread_count = (SELECT COUNT(*) FROM "
                    + TABLE_NAME
                    + " WHERE is_new = 1"
                    + " AND is_deleted = 0"
                    + " AND " + TABLE_NAME + "." + THREAD_ID
                    + " = NEW." + THREAD_ID
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_GSO
                    + " AND " + TABLE_NAME + "." + TYPE + " <> " + MESSAGE_TYPE_SESSION
                    + ") WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"
                    + " END;";

    /**
     * Fires when an UPDATE names is_deleted and recounts the conversation's non-deleted rows in
     * channel_group_view, so a soft delete or restore changes message_count without any row being
     * removed.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_COUNT_ON_UPDATE =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_COUNT_UPDATE
                    + " AFTER UPDATE OF is_deleted ON " + TABLE_NAME
                    + " BEGIN "
                    + " UPDATE conversation"
                    + " SET message_count = (SELECT COUNT(*) FROM channel_group_view"
                    + " WHERE channel_group_view.channel_id"
                    + " = OLD." + THREAD_ID
                    + " AND channel_group_view.is_deleted = 0)"
                    + " WHERE conversation." + _ID
                    + " = NEW." + THREAD_ID
                    + ";"
                    + " END;";


    /**
     * The WHEN clause limits this to a status moving between an error code and a non-error code.
     * The CASE adds one when the new status is an error and subtracts one otherwise. For example,
     * 1 to 13 gives +1, and a later 13 to 10 gives -1.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ERROR_ON_UPDATE =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ERROR_UPDATE
                    + " AFTER UPDATE OF " + STATUS + " ON " + TABLE_NAME
                    + " WHEN (OLD." + STATUS + " IN (" + MESSAGE_STATUS_ERROR + ", " + MESSAGE_STATUS_SENDING_ERROR
                    + ")) != (NEW." + STATUS + " IN (" + MESSAGE_STATUS_ERROR + ", " + MESSAGE_STATUS_SENDING_ERROR + "))"
                    + " BEGIN "
                    + " UPDATE conversation"
                    + " SET error_count = CASE WHEN NEW." + STATUS + " = " + MESSAGE_STATUS_ERROR
                    + " OR NEW." + STATUS + " = " + MESSAGE_STATUS_SENDING_ERROR
                    + " THEN error_count + 1 ELSE error_count - 1 END"
                    + " WHERE " + _ID + " = NEW." + THREAD_ID
                    + ";"
                    + " END;";

    /**
     * FROM clause for reads that need each message with its participants and attachment. The
     * one-to-many join means a message with three participants yields three rows. A message with
     * no participants or file still yields one row, with NULL columns from those tables. Because
     * _id exists on several joined tables, projections should go through sMap.
     */
    public static final String JOIN_TABLE_NAME =
            TABLE_NAME
                    + " LEFT JOIN " + MessageParticipantRelation.TABLE_NAME
                    + " ON (" + TABLE_NAME + "." + BaseColumns._ID + " = " + MessageParticipantRelation.MESSAGE_ID + ")"
                    + " LEFT JOIN participant"
                    + " ON (" + MessageParticipantRelation.PARTICIPANT_ID + " = participant." + BaseColumns._ID + ")"
                    + " LEFT JOIN attachment"
                    + " ON (" + FILE_ID + " = attachment." + BaseColumns._ID + ")"
            ;
    /**
     * Base URI for message rows; the variants below share the same authority and differ only in
     * their path.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);
    public static final Uri CONTENT_URI_FREQUENT =
            Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME + "_frequent");
    public static final Uri CONTENT_URI_IMMEDIATE =
            Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME + "/immediate");
    public static final Uri CONTENT_URI_COUNT =
            Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME + "_count");
    public static final Uri CONTENT_URI_DISTINCT =
            Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME + "_distinct");

    /**
     * Joins each message to all participants of its conversation through conversation_participant,
     * not the per-message participant table. Each message therefore repeats once per conversation
     * participant.
     */
    public static final String JOIN_TABLE_NAME_FREQUENT =
            TABLE_NAME
                    + " LEFT JOIN conversation_participant"
                    + " ON (" + TABLE_NAME + "." + THREAD_ID
                    + " = conversation_participant.thread_id)"
                    + " LEFT JOIN participant"
                    + " ON (conversation_participant.participant_id = participant." + BaseColumns._ID
                    + ")"
            ;

    // This class cannot be instantiated
    private MessageEntity() {
    }

    /**
     * Keys are bare column names as callers pass them, and values are the expressions to use
     * against JOIN_TABLE_NAME. Message columns are qualified because names such as _id and
     * thread_id also exist on joined tables.
     */
    private static final HashMap<String, String> sMap;

    static {
        sMap = new HashMap<>();
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put("uid", TABLE_NAME + ".uid");
        sMap.put("channel_id", TABLE_NAME + ".channel_id");
        sMap.put(THREAD_ID, TABLE_NAME + "." + THREAD_ID);
        sMap.put(CONTRIBUTION_ID, TABLE_NAME + "." + CONTRIBUTION_ID);
        sMap.put(CONVERSATION_ID, TABLE_NAME + "." + CONVERSATION_ID);
        // sender_id has no key here, so a lookup for it returns null.
        sMap.put(SENDER_URI, TABLE_NAME + "." + SENDER_URI);
        sMap.put("line_id", TABLE_NAME + ".line_id");
        sMap.put(IMDN_MESSAGE_ID, TABLE_NAME + "." + IMDN_MESSAGE_ID);
        sMap.put(SUBJECT, TABLE_NAME + "." + SUBJECT);
        sMap.put(CONVERSATION_TYPE, TABLE_NAME + "." + CONVERSATION_TYPE);
        sMap.put(TYPE, TABLE_NAME + "." + TYPE);
        sMap.put("date", TABLE_NAME + ".date");
        sMap.put(BODY, TABLE_NAME + "." + BODY);
        sMap.put(LATITUDE, TABLE_NAME + "." + LATITUDE);
        sMap.put(LONGITUDE, TABLE_NAME + "." + LONGITUDE);
        sMap.put(ADDRESS, TABLE_NAME + "." + ADDRESS);
        sMap.put(HTML_CONTENT, TABLE_NAME + "." + HTML_CONTENT);
        sMap.put(STATUS, TABLE_NAME + "." + STATUS);
        sMap.put(ERROR, TABLE_NAME + "." + ERROR);
        sMap.put(DELIVERY_STATUS, TABLE_NAME + "." + DELIVERY_STATUS);
        sMap.put("resource_url", TABLE_NAME + ".resource_url");
        sMap.put(FILE_ID, TABLE_NAME + "." + FILE_ID);
        sMap.put("is_new", TABLE_NAME + ".is_new");
        sMap.put("is_deleted", TABLE_NAME + ".is_deleted");
        sMap.put("is_blocked", TABLE_NAME + ".is_blocked");

        // Relation columns map to themselves unqualified, which resolves only while no other
        // joined table has a column of the same name.
        sMap.put(MessageParticipantRelation.PARTICIPANT_ID, MessageParticipantRelation.PARTICIPANT_ID);
        sMap.put(MessageParticipantRelation.IS_SENDER, MessageParticipantRelation.IS_SENDER);
        sMap.put(MessageParticipantRelation.STATUS, MessageParticipantRelation.STATUS);
        // Qualified with participant, the table name used in both join clauses.
        sMap.put("display_name", "participant.display_name");
        sMap.put("uri", "participant.uri");
        sMap.put("number_type", "participant.number_type");
        sMap.put("number_label", "participant.number_label");
        sMap.put("number_presentation", "participant.number_presentation");
        sMap.put("contact_id", "participant.contact_id");

        // Attachment columns are unqualified and resolve against the attachment table in
        // JOIN_TABLE_NAME, as long as message and participant have no column of the same name.
        sMap.put("name", "name");
        sMap.put("creation_date", "creation_date");
        sMap.put("local_file_path", "local_file_path");
        sMap.put("payload_size", "payload_size");
        sMap.put("payload_type", "payload_type");
        sMap.put("payload_encoding", "payload_encoding");
        sMap.put("payload_url", "payload_url");
        sMap.put("thumbnail_url", "thumbnail_url");
        sMap.put("is_downloaded", "is_downloaded");
    }

    // map from protocol to internal data model parameters
    public static HashMap<String, String> getMap() {
        // Returns the shared map itself, so a caller that modifies it changes the result of every
        // later lookup.
        return sMap;
    }

    public static String getMappedAttribute(String attribute) {
        // Returns the qualified expression for a bare column name, or null when the name has no
        // key, including a null argument.
        return sMap.get(attribute);
    }
}
