package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

//
// Constants for ConversationEntity tables.
//
// Defines the names for table columns.
//
public class ConversationEntity implements BaseColumns,LogBaseColumns {

    /**
     * Besides the table, the class defines a trigger. After conversation_id changes on a
     * conversation row, every message whose thread_id equals that row's _id gets channel_id set to
     * the new conversation_id. The trigger fires only on UPDATE of that column, so inserting a
     * conversation with conversation_id already set does not touch messages.
     */
    public static final String TABLE_NAME = "conversation";

    //
    // The conversation id returned from POST message response
    //
    public static final String CONVERSATION_ID = "conversation_id";

    //
    // The timestamp of the time when the last message of the conversation was sent or received.
    // Long integer (PostgreSQL) or UTC time.
    //
    public static final String DATE = "date";

    //
    // The contribution id
    //
    public static final String CONTRIBUTION_ID = "contribution_id";

    //
    // The session id
    //
    public static final String SESSION_ID = "session_id";

    //
    // Indicates how the conversation was initiated
    //
    public static final String PAF_HEADER = "paf_header";

    //
    // The type of conversation, one of the TYPE_* values below.
    //
    public static final String TYPE = "type";
    //
    // Normal one-to-one chat
    public static final int TYPE_NORMAL = 0;
    //
    // Group chat
    public static final int TYPE_CGC = 1;
    //
    // Organically grown group chat
    public static final int TYPE_OGC = 2;

    //
    // The last message body
    //
    public static final String LAST_MESSAGE_TEXT = "last_message_text";

    //
    // The last message status. If sender & unread== New. If received & unread == New.
    //
    public static final String LAST_MESSAGE_STATUS = "last_message_status";

    //
    // The last attachment type
    //
    public static final String LAST_MESSAGE_ATTACHMENT_TYPE = "last_message_attachment_type";

    //
    // The subject of the UBCP group
    //
    public static final String SUBJECT = "subject";

    //
    // The number of messages in the conversation
    //
    public static final String MESSAGE_COUNT = "message_count";

    //
    // The number of Group Service messages
    //
    public static final String GSO_COUNT = "gso_count";

    //
    // The number of unread messages in the conversation
    //
    public static final String UNREAD_COUNT = "unread_count";

    //
    // The number of error messages in the conversation
    //
    public static final String ERROR_COUNT = "error_count";

    //
    // A default attachment avatar
    //
    public static final String ICON_ID = "icon_id";

    //
    // Indicates if the conversation has a message with attachment
    //
    public static final String HAS_ATTACHMENT = "has_attachment";

    //
    // The timestamp of the time when the entry is updated. This is to keep the order of the
    // conversations. Number of milliseconds since Jan. 1, 1970, midnight. Setting the value is the
    // same as the method {@link System.currentTimeMillis()}.
    //
    public static final String LAST_UPDATE_TIMESTAMP = "last_update_timestamp";


    //
    // Indicates whether this conversation is active (has messages available to display) or not
    // (no messages in the conversation).
    //
    public static final String IS_ACTIVE = "is_active";

    //
    // Indicates whether this conversation session is ended or not
    //
    public static final String IS_SESSION_ENDED = "is_session_ended";

    //
    // The MIME type of {@link #CONTENT_URI} providing a directory of conversations.
    //
    public static final String CONTENT_DIR_TYPE
            = "vnd.android.cursor.dir.norlerel.conversation";

    //
    // The MIME type of a {@link #CONTENT_URI} sub-directory of a single conversation.
    //
    public static final String CONTENT_ITEM_TYPE
            = "vnd.android.cursor.item.norlerel.conversation";

    /**
     * The content:// style URL for this table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    //
    // The content:// style URL for immediate conversation access.
    //
    public static final Uri CONTENT_URI_IMMEDIATE = Uri.parse(
            "content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME + "/immediate");

    // Fullsync cursor value.
    public static final String CURSOR_FULLSYNC =  "cursor_fullsync";

    // Deltasync cursor value.
    public static final String CURSOR_DELTASYNC =  "cursor_deltasync";

    // Last sync time.
    public static final String LAST_SYNC_TIMESTAMP =  "last_sync_timestamp";

    public static final String FOLDER_RESOURCE_URL =  "folder_resource_url";

    public static final String FOLDER_ID = "folder_id";

    //
    // The content:// style URL for conversation counts.
    //
    public static final Uri CONTENT_URI_COUNT = Uri.parse(
            "content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME + "_count");

    // TRIGGER name
    private static final String TRIGGER_NAME_UPDATE_CHANNEL_ID_ON_UPDATE = "trigger_update_channel_id_on_update";

    // SQL statement for dropping TRIGGER
    public static final String SQL_DROP_TRIGGER_UPDATE_CHANNEL_ID_ON_UPDATE = "DROP TRIGGER IF EXISTS trigger_update_channel_id_on_update;";

    // SQL statement for creating TRIGGER which automatically update channel id in message when conversation id updated
    public static final String SQL_CREATE_TRIGGER_UPDATE_CHANNEL_ID_ON_UPDATE = "CREATE TRIGGER IF NOT EXISTS trigger_update_channel_id_on_update AFTER UPDATE OF " + CONVERSATION_ID
            + " ON " + TABLE_NAME + " BEGIN " + " UPDATE " + MessageEntity.TABLE_NAME + " SET " + MessageEntity.CHANNEL_ID + " = NEW." + CONVERSATION_ID
            + " WHERE " + MessageEntity.TABLE_NAME + "." + MessageEntity.THREAD_ID + " = NEW." + _ID + "; END;";

    // SQL statement for creating conversation table
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID + " INTEGER" + "," + UID + " TEXT NOT NULL" + ", " +
                    CONVERSATION_ID + " TEXT" + ", " +
                    CONTRIBUTION_ID + " TEXT" + ", " +
                    SESSION_ID + " TEXT" + ", " +
                    SUBJECT + " TEXT" + ", " +
                    ICON_ID + " INTEGER" + ", " +
                    DATE + " INTEGER" + ", " +
                    PAF_HEADER + " TEXT" + ", " +
                    LINE_ID + " TEXT" + ", " +
                    TYPE + " INTEGER" + ", " +
                    LAST_MESSAGE_TEXT + " TEXT" + ", " +
                    LAST_MESSAGE_STATUS + " INTEGER" + ", " +
                    LAST_MESSAGE_ATTACHMENT_TYPE + " TEXT" + ", " +
                    RESOURCE_URL + " TEXT" + ", " +
                    MESSAGE_COUNT + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    GSO_COUNT + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    UNREAD_COUNT + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    ERROR_COUNT + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    HAS_ATTACHMENT + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    LAST_UPDATE_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    IS_ACTIVE + " INTEGER NOT NULL DEFAULT 1" + ", " +
                    IS_SESSION_ENDED + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    IS_DELETED + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    CURSOR_FULLSYNC + " TEXT" + ", " +
                    CURSOR_DELTASYNC + " TEXT" + ", " +
                    LAST_SYNC_TIMESTAMP + " TEXT" + ", " +
                    FOLDER_RESOURCE_URL + " TEXT" + ", " +
                    IS_BLOCKED + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    IS_SUPPORT + " INTEGER NOT NULL DEFAULT 0" + ", " +
                    FOLDER_ID + " TEXT" + ", " +
                    "CONSTRAINT PK_" + TABLE_NAME + " PRIMARY KEY" + " (" + _ID + " AUTOINCREMENT)" + ", " +
                    "CONSTRAINT FK_" + TABLE_NAME + "_to_" + AttachmentEntity.TABLE_NAME + " FOREIGN KEY" + " (" + ICON_ID + ")" + " REFERENCES " +
                    AttachmentEntity.TABLE_NAME + "(" + AttachmentEntity._ID + ") ON DELETE SET NULL" + " );";

    /**
     * Source for conversation queries that need participant data. Because conversation_participant
     * is left-joined, a conversation returns one row per participant row. A conversation with no
     * participant rows still returns one row with NULL participant columns, so a caller wanting
     * one row per conversation must group or filter. The personal group is reached through the
     * participant relation's group_id, not through the conversation. Several joined tables have an
     * _id column, so requested names must be qualified through the projection map.
     */
    public static final String JOIN_TABLE_NAME =
            TABLE_NAME + " LEFT JOIN " +
                    ConversationParticipantRelation.TABLE_NAME + " ON (" +
                    ConversationEntity.TABLE_NAME + "." + ConversationEntity._ID + " = " + ConversationParticipantRelation.TABLE_NAME + "." + ConversationParticipantRelation.THREAD_ID + ")" +
                    " LEFT JOIN " + ParticipantEntity.TABLE_NAME + " ON (" +
                    ConversationParticipantRelation.PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")" +
                    " LEFT JOIN " + AttachmentEntity.TABLE_NAME + " ON (" +
                    ConversationEntity.TABLE_NAME + "." + ConversationEntity.ICON_ID + " = " + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity._ID + ")" +
                    " LEFT JOIN " + GroupEntity.TABLE_NAME + " ON (" +
                    ConversationParticipantRelation.GROUP_ID + " = " + GroupEntity.TABLE_NAME + "." + GroupEntity._ID + ")";


    // SQL statement for dropping conversation table
    public static final String SQL_DROP_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Maps requested names to qualified columns of JOIN_TABLE_NAME. A name shared by joined tables
     * resolves to the conversation table: requesting _id always yields conversation._id, never a
     * participant's or attachment's. Table columns left out of the map, such as gso_count, cannot
     * be requested through it.
     */
    private static final HashMap<String, String> sMap = new HashMap<>();

    static {
        // Base
        sMap.put(_ID, ConversationEntity.TABLE_NAME + "." + _ID);
        sMap.put(UID, ConversationEntity.TABLE_NAME + "." + UID);

        sMap.put(CONVERSATION_ID, ConversationEntity.TABLE_NAME + "." + CONVERSATION_ID);
        sMap.put(CONTRIBUTION_ID, ConversationEntity.TABLE_NAME + "." + CONTRIBUTION_ID);
        sMap.put(SESSION_ID, ConversationEntity.TABLE_NAME + "." + SESSION_ID);
        sMap.put(SUBJECT, ConversationEntity.TABLE_NAME + "." + SUBJECT);
        sMap.put(DATE, ConversationEntity.TABLE_NAME + "." + DATE);
        sMap.put(PAF_HEADER, ConversationEntity.TABLE_NAME + "." + PAF_HEADER);
        sMap.put(LINE_ID, ConversationEntity.TABLE_NAME + "." + LINE_ID);
        sMap.put(TYPE, ConversationEntity.TABLE_NAME + "." + TYPE);
        sMap.put(LAST_MESSAGE_TEXT, ConversationEntity.TABLE_NAME + "." + LAST_MESSAGE_TEXT);
        sMap.put(LAST_MESSAGE_STATUS, ConversationEntity.TABLE_NAME + "." + LAST_MESSAGE_STATUS);
        sMap.put(LAST_MESSAGE_ATTACHMENT_TYPE, ConversationEntity.TABLE_NAME + "." + LAST_MESSAGE_ATTACHMENT_TYPE);
        sMap.put(MESSAGE_COUNT, ConversationEntity.TABLE_NAME + "." + MESSAGE_COUNT);
        sMap.put(UNREAD_COUNT, ConversationEntity.TABLE_NAME + "." + UNREAD_COUNT);
        sMap.put(HAS_ATTACHMENT, ConversationEntity.TABLE_NAME + "." + HAS_ATTACHMENT);
        sMap.put(ERROR_COUNT, ConversationEntity.TABLE_NAME + "." + ERROR_COUNT);
        sMap.put(RESOURCE_URL, ConversationEntity.TABLE_NAME + "." + RESOURCE_URL);
        sMap.put(LAST_UPDATE_TIMESTAMP, ConversationEntity.TABLE_NAME + "." + LAST_UPDATE_TIMESTAMP);
        sMap.put(IS_ACTIVE, ConversationEntity.TABLE_NAME + "." + IS_ACTIVE);
        sMap.put(IS_SESSION_ENDED, ConversationEntity.TABLE_NAME + "." + IS_SESSION_ENDED);
        // The participant relation also has is_deleted. This key always resolves to the
        // conversation's flag, so the relation's flag is not selectable under this name.
        sMap.put(IS_DELETED, ConversationEntity.TABLE_NAME + "." + IS_DELETED);

        // Cursors
        sMap.put(CURSOR_FULLSYNC, ConversationEntity.TABLE_NAME + "." + CURSOR_FULLSYNC);
        sMap.put(CURSOR_DELTASYNC, ConversationEntity.TABLE_NAME + "." + CURSOR_DELTASYNC);
        sMap.put(LAST_SYNC_TIMESTAMP, ConversationEntity.TABLE_NAME + "." + LAST_SYNC_TIMESTAMP);

        sMap.put(FOLDER_RESOURCE_URL, ConversationEntity.TABLE_NAME + "." + FOLDER_RESOURCE_URL);
        sMap.put(IS_BLOCKED, ConversationEntity.TABLE_NAME + "." + IS_BLOCKED);
        sMap.put(IS_SUPPORT, ConversationEntity.TABLE_NAME + "." + IS_SUPPORT);
        sMap.put(FOLDER_ID , ConversationEntity.TABLE_NAME + "." + FOLDER_ID);

        sMap.put(ICON_ID, ConversationEntity.TABLE_NAME + "." + ICON_ID);

        // Participant Relation
        sMap.put(ConversationParticipantRelation.PARTICIPANT_ID, ConversationParticipantRelation.PARTICIPANT_ID);
        // Relation columns are left unqualified and resolve only while no other joined table has a
        // column of the same name. RESOURCE_URL here is participant_resource_url, so it does not
        // clash with the conversation's resource_url.
        sMap.put(ConversationParticipantRelation.GROUP_ID, ConversationParticipantRelation.GROUP_ID);
        sMap.put(ConversationParticipantRelation.ROLE, ConversationParticipantRelation.ROLE);
        sMap.put(ConversationParticipantRelation.RESOURCE_URL, ConversationParticipantRelation.RESOURCE_URL);
        sMap.put(ConversationParticipantRelation.STATUS, ConversationParticipantRelation.STATUS);

        // Participant
        sMap.put(ParticipantEntity.CONTACT_ID, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CONTACT_ID);
        sMap.put(ParticipantEntity.CONTACT_LOOKUP_KEY, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CONTACT_LOOKUP_KEY);
        sMap.put(ParticipantEntity.PHOTO_URI, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.PHOTO_URI);
        sMap.put(ParticipantEntity.DISPLAY_NAME, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.DISPLAY_NAME);
        sMap.put(ParticipantEntity.URI, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.URI);
        sMap.put(ParticipantEntity.NUMBER_TYPE, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_TYPE);
        sMap.put(ParticipantEntity.NUMBER_LABEL, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_LABEL);
        sMap.put(ParticipantEntity.NUMBER_PRESENTATION, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_PRESENTATION);
        sMap.put(ParticipantEntity.IS_OWN_LINE, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.IS_OWN_LINE);
        sMap.put(ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP);
        sMap.put(ParticipantEntity.CAPABILITY_STATUS, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_STATUS);
        sMap.put(ParticipantEntity.CNAME, ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CNAME);

        // PersonalGroup Entity
        sMap.put(GroupEntity.GROUP_INDEX, GroupEntity.TABLE_NAME + "." + GroupEntity.GROUP_INDEX);
        sMap.put(GroupEntity.GROUP_NAME, GroupEntity.TABLE_NAME + "." + GroupEntity.GROUP_NAME);
        sMap.put(GroupEntity.GROUP_PHOTO_URL, GroupEntity.TABLE_NAME + "." + GroupEntity.GROUP_PHOTO_URL);

        // Attachment
        sMap.put(AttachmentEntity.CREATION_DATE, AttachmentEntity.CREATION_DATE);
        // Attachment columns come from the icon join. They describe the conversation's icon, not
        // message attachments, and are NULL when icon_id is NULL or matches no attachment.
        sMap.put(AttachmentEntity.PAYLOAD_URL, AttachmentEntity.PAYLOAD_URL);
        sMap.put(AttachmentEntity.PAYLOAD_SIZE, AttachmentEntity.PAYLOAD_SIZE);
        sMap.put(AttachmentEntity.LOCAL_FILE_PATH, AttachmentEntity.LOCAL_FILE_PATH);

    }

    private ConversationEntity() {
    }

    /**
     * Returns the shared static map itself; changes through it affect every caller.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    /**
     * Returns null for names that are not keys, such as gso_count.
     */
    public static String getMappedAttribute(String attribute) {
        return sMap.get(attribute);
    }


}
