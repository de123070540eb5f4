/*
 * Defines the SQLite schema and content-provider constants for the meeting log table, plus a
 * column map used when building projections. The create statement and the two conversation
 * triggers are SQL strings run against the database; the triggers keep conversation.message_count
 * in step as meeting rows are inserted or deleted. JOIN_TABLE_NAME joins each meeting to its
 * participant links, participants and groups. The static map turns bare column names into names
 * that stay unambiguous across that join.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class MeetingLogEntity implements BaseColumns, LogBaseColumns {

    /**
     * Holds only constants and static helpers, so the private constructor keeps it from being
     * instantiated.
     */
    private MeetingLogEntity() {
    }

    public static final String TABLE_NAME = "meeting_log";

    /**
     * Values stored in the type column; TYPE_AD_HOC is also the column default, so a row inserted
     * without a type counts as ad hoc.
     */
    public static final int TYPE_AD_HOC = 0;
    public static final int TYPE_SCHEDULED = 1;

    /**
     * Id of a meeting
     */
    public static final String MEETING_ID = "meeting_id";

    /**
     * Type of a meeting
     */
    public static final String TYPE = "type";

    /**
     * Defines whether a meeting has at least one recording
     */
    public static final String HAS_RECORDINGS = "has_recordings";

    /**
     * Call type of a meeting
     */
    public static final String CALL_TYPE = "call_type";

    /**
     * AUTOINCREMENT keeps row ids from being reused after deletes. For one uid, a meeting_id and
     * likewise a resource_url can sit on at most one row. SQLite treats NULLs as distinct, so rows
     * with a NULL meeting_id or resource_url never clash, while a duplicate non-NULL pair makes
     * the insert fail.
     */
    public static final String SQL_CREATE_TABLE = ""
            + "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + _ID + " INTEGER"
            + ", uid TEXT NOT NULL"
            + ", " + MEETING_ID + " TEXT"
            + ", channel_id TEXT"
            + ", line_id TEXT"
            + ", date INTEGER"
            + ", duration INTEGER"
            + ", " + TYPE + " INTEGER NOT NULL DEFAULT " + TYPE_AD_HOC
            + ", resource_url TEXT"
            + ", " + HAS_RECORDINGS + " INTEGER NOT NULL DEFAULT 0"
            + ", is_new NUMBER NOT NULL DEFAULT 0"
            + ", is_deleted NUMBER NOT NULL DEFAULT 0"
            + ", " + CALL_TYPE + " INTEGER"
            + ", is_blocked NUMBER NOT NULL DEFAULT 0"
            + ", is_support INTEGER NOT NULL DEFAULT 0"
            + ", CONSTRAINT PK_meeting PRIMARY KEY (" + _ID + " AUTOINCREMENT)"
            + ", CONSTRAINT UNQ_meeting_uid_mId UNIQUE (uid," + MEETING_ID + ")"
            + "CONSTRAINT UNQ_meeting_uid_res_url UNIQUE (uid,resource_url)"
            + ");";

    /**
     * SQLite drops the table's triggers together with the table.
     */
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * The insert trigger adds 1 to message_count where conversation_id equals NEW.channel_id, and
     * the delete trigger subtracts 1 using OLD.channel_id. Inserting and then deleting one meeting
     * row therefore takes a count from 4 to 5 and back to 4. A NULL or unmatched channel_id
     * changes no conversation.
     */
    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_ON_INSERT = "trigger_update_conversation_on_meeting_insert";
    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_ON_DELETE = "trigger_update_conversation_on_meeting_delete";

    // SQL query to create a trigger incrementing the conversation message count on insert
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_INSERT = "" +
            "CREATE TRIGGER " + "IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_INSERT +
            " AFTER INSERT ON " + TABLE_NAME +
            " BEGIN " +
            " UPDATE conversation" +
            " SET message_count = message_count + 1" +
            " WHERE conversation.conversation_id = NEW.channel_id" +
            "; END;";

    /**
     * IF EXISTS lets the drop run whether or not the trigger was ever created.
     */
    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_INSERT = "" +
            "DROP TRIGGER " + "IF EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_INSERT + ";";

    // SQL query to create a trigger decrementing the conversation message count on delete
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_DELETE = "" +
            "CREATE TRIGGER " + "IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_DELETE +
            " AFTER DELETE ON " + TABLE_NAME +
            " BEGIN " +
            " UPDATE conversation" +
            " SET message_count = message_count - 1" +
            " WHERE conversation.conversation_id = OLD.channel_id" +
            "; END;";

    /**
     * Only a row DELETE fires the decrement; setting is_deleted with an UPDATE leaves
     * message_count unchanged.
     */
    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_DELETE = "" +
            "DROP TRIGGER " + "IF EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_DELETE + ";";

    // Meetings joined with their participants and groups
    public static final String JOIN_TABLE_NAME = TABLE_NAME +
            " LEFT JOIN " + MeetingParticipantRelation.TABLE_NAME +
            " ON (" + TABLE_NAME + "." + _ID + " = " + MeetingParticipantRelation.TABLE_NAME + "." + MeetingParticipantRelation.MEETING_ID + ")" +
            " LEFT JOIN participant" +
            " ON (" + MeetingParticipantRelation.PARTICIPANT_ID + " = participant._id)" +
            " LEFT JOIN personal_group" +
            " ON (" + MeetingParticipantRelation.GROUP_ID + " = personal_group._id)";

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of meeting log entries.
     */
    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel." + TABLE_NAME;

    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single meeting log entry.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel." + TABLE_NAME;

    /**
     * meeting_log columns are prefixed with the table name so that _id, which participant and
     * personal_group also have, resolves to the meeting row inside the join. A name not put here
     * yields null from getMappedAttribute.
     */
    private static final HashMap<String, String> sMap = new HashMap<>();

    //=======================================
    // Helpers for projection construction
    //=======================================
    static {
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put("uid", TABLE_NAME + ".uid");
        sMap.put(MEETING_ID, TABLE_NAME + "." + MEETING_ID);
        sMap.put("channel_id", TABLE_NAME + ".channel_id");
        sMap.put("line_id", TABLE_NAME + ".line_id");
        sMap.put("date", TABLE_NAME + ".date");
        sMap.put("duration", TABLE_NAME + ".duration");
        sMap.put(TYPE, TABLE_NAME + "." + TYPE);
        sMap.put("resource_url", TABLE_NAME + ".resource_url");
        sMap.put(HAS_RECORDINGS, TABLE_NAME + "." + HAS_RECORDINGS);
        sMap.put("is_new", TABLE_NAME + ".is_new");
        sMap.put("is_deleted", TABLE_NAME + ".is_deleted");
        sMap.put(CALL_TYPE, TABLE_NAME + "." + CALL_TYPE);
        sMap.put("is_blocked", TABLE_NAME + ".is_blocked");
        sMap.put("is_support", TABLE_NAME + ".is_support");
        // participant_id stays unqualified, while the participant and personal_group columns map
        // to their own table prefixes.
        sMap.put(MeetingParticipantRelation.PARTICIPANT_ID, MeetingParticipantRelation.PARTICIPANT_ID);
        sMap.put("contact_id", "participant.contact_id");
        sMap.put("contact_lookup_key", "participant.contact_lookup_key");
        sMap.put("photo_uri", "participant.photo_uri");
        sMap.put("display_name", "participant.display_name");
        sMap.put("uri", "participant.uri");
        sMap.put("number_type", "participant.number_type");
        sMap.put("number_label", "participant.number_label");
        sMap.put("number_presentation", "participant.number_presentation");
        sMap.put("is_own_line", "participant.is_own_line");
        sMap.put("cname", "participant.cname");
        sMap.put("group_index", "personal_group.group_index");
        sMap.put("group_name", "personal_group.group_name");
        sMap.put("group_photo_url", "personal_group.group_photo_url");
    }

    /**
     * Returns the shared static map itself rather than a copy, so every caller works on the same
     * instance.
     */
    public static Map<String, String> getMap() {
        return sMap;
    }

    /**
     * An unknown key, such as a misspelled column, returns null from the HashMap.
     */
    public static String getMappedAttribute(String key) {
        return sMap.get(key);
    }
}
