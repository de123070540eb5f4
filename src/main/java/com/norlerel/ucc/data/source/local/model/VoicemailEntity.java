/*
 * Defines the voicemail table, the join used to read voicemails with their participant and
 * attachment, and three triggers that keep conversation data in step with inserts and deletes. An
 * insert fires two AFTER INSERT triggers: one writes a conversation's conversation_id into the new
 * row's channel_id, and the other adds one to that conversation's message_count. An AFTER DELETE
 * trigger subtracts one from the conversation named by the deleted row's channel_id. The
 * projection map qualifies voicemail columns and leaves joined-table columns bare, so queries over
 * JOIN_TABLE_NAME can ask for either by name.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class VoicemailEntity implements BaseColumns, LogBaseColumns {

    private VoicemailEntity() { }

    public static final String TABLE_NAME = "voicemail";
    public static final String PARTICIPANT_ID = "participant_id";
    public static final String RETURN_NUMBER = "return_number";
    public static final String SUBJECT = "subject";
    public static final String TRANSCRIPT = "transcript";
    public static final String EXPIRES = "expires";
    public static final String TYPE = "type";
    public static final String SENSITIVITY = "sensitivity";
    public static final String PRIORITY = "priority";
    public static final String FILE_ID = "file_id";

    /**
     * These are the codes stored in type, sensitivity and priority. The schema defaults of 1, 0
     * and 0 equal TYPE_OUTGOING, SENSITIVITY_PRIVATE and PRIORITY_NORMAL.
     */
    public static final int TYPE_INCOMING = 0;
    public static final int TYPE_OUTGOING = 1;
    public static final int SENSITIVITY_PRIVATE = 0;
    public static final int SENSITIVITY_CONFIDENTIAL = 1;
    public static final int SENSITIVITY_PERSONAL = 2;
    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_HIGH = 1;

    /**
     * uid is NOT NULL and forms a UNIQUE pair with resource_url, so reinserting the same uid and
     * resource_url conflicts, while rows with a NULL resource_url never collide. When SQLite
     * foreign key enforcement is on, deleting a referenced attachment or participant row sets
     * file_id or participant_id to NULL. The is_* flags are NOT NULL with default 0, so an insert
     * that omits them stores 0.
     */
    public static final String SQL_CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + _ID + " INTEGER, "
            + "uid" + " TEXT NOT NULL, "
            + "channel_id" + " TEXT, "
            + "line_id" + " TEXT, "
            + PARTICIPANT_ID + " INTEGER, "
            + RETURN_NUMBER + " TEXT, "
            + SUBJECT + " TEXT, "
            + "date" + " INTEGER, "
            + "duration" + " INTEGER, "
            + EXPIRES + " INTEGER, "
            + TYPE + " INTEGER NOT NULL DEFAULT 1, "
            + SENSITIVITY + " INTEGER NOT NULL DEFAULT 0, "
            + PRIORITY + " INTEGER NOT NULL DEFAULT 0, "
            + TRANSCRIPT + " TEXT, "
            + "resource_url" + " TEXT, "
            + FILE_ID + " INTEGER, "
            + "is_new" + " INTEGER NOT NULL DEFAULT 0, "
            + "is_deleted" + " INTEGER NOT NULL DEFAULT 0, "
            + "is_blocked" + " INTEGER NOT NULL DEFAULT 0, "
            + "is_support" + " INTEGER NOT NULL DEFAULT 0, "
            + "CONSTRAINT " + "PK_voicemail" +  " PRIMARY KEY (" + _ID + " AUTOINCREMENT), "
            + "CONSTRAINT " +  "FK_voicemail_to_attachment" +  " FOREIGN KEY (" + FILE_ID + ") REFERENCES " + "attachment" + "(" + _ID + ") ON DELETE SET NULL, "
            + "CONSTRAINT " +  "FK_voicemail_to_participant" +  " FOREIGN KEY (" + PARTICIPANT_ID + ") REFERENCES " + ParticipantEntity.TABLE_NAME + "(" + ParticipantEntity._ID + ") ON DELETE SET NULL, "
            + "CONSTRAINT " + "UNQ_voicemail_uid_res_url" +  " UNIQUE(" + "uid" + ", " + "resource_url" + ") "
            + ");";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);
    public static final Uri CONTENT_URI_COUNT = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME + "_count");

    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.voicemail";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.voicemail";

    /**
     * Expands to voicemail LEFT JOIN participant ON (participant_id = participant._id) LEFT JOIN
     * attachment ON (file_id = attachment._id). The bare participant_id resolves to
     * voicemail.participant_id because the participant schema defines no column by that name. LEFT
     * JOIN keeps voicemails whose participant or attachment is NULL or missing, filling the joined
     * columns with NULL.
     */
    public static final String JOIN_TABLE_NAME =
            TABLE_NAME
                    + " LEFT JOIN " + ParticipantEntity.TABLE_NAME
                    + " ON (" + PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")"

                    + " LEFT JOIN " + "attachment"
                    + " ON (" + FILE_ID + " = " + "attachment" + "." + _ID + ")";

    /**
     * The channel lookup is a scalar subquery. When no conversation matches, including when the
     * new row's participant_id is NULL, it yields NULL, and the UPDATE then overwrites any
     * channel_id given in the insert with NULL. The inner query keeps only
     * conversation_participant thread_ids that occur exactly once, and LIMIT 1 keeps one unordered
     * match if several qualify. Because of IF NOT EXISTS, an edit to this text reaches an existing
     * database only after the drop statement runs first.
     */
    private static final String TRIGGER_NAME_UPDATE_CHANNEL_ID_ON_INSERT = "update_channel_id_on_insert";

    // Sets the new voicemail's channel to the one-to-one conversation with its participant.
    public static final String SQL_CREATE_TRIGGER_UPDATE_CHANNEL_ID_ON_INSERT =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CHANNEL_ID_ON_INSERT + " AFTER INSERT ON " + TABLE_NAME + " BEGIN "
                    + " UPDATE " + TABLE_NAME + " SET " + "channel_id" + " = "
                    + "(SELECT " + "conversation_id" + " FROM "
                    + "conversation" + " LEFT JOIN " + "conversation_participant"
                    + " ON (" + "conversation" + "." + _ID + " = "
                    + "conversation_participant" + "." + "thread_id" + ")"
                    + " WHERE " + "conversation" + "." + _ID
                    + " IN (SELECT " + "conversation_participant" + "."
                    + "thread_id" + " FROM "
                    + "conversation_participant" + " LEFT JOIN " + ParticipantEntity.TABLE_NAME
                    + " ON (" + PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")"
                    + " GROUP BY " + "thread_id"
                    + " HAVING COUNT(" + "thread_id" + ") = 1)"
                    + " AND " + PARTICIPANT_ID + " = " + "NEW." + PARTICIPANT_ID
                    + " AND " + "conversation" + "." + "type" + " = " + 0
                    + " LIMIT 1 "
                    + ") WHERE " + TABLE_NAME + "." + _ID + " = NEW." + _ID
                    + "; END;";

    public static final String SQL_DROP_TRIGGER_UPDATE_CHANNEL_ID_ON_INSERT = "DROP TRIGGER IF EXISTS " + TRIGGER_NAME_UPDATE_CHANNEL_ID_ON_INSERT + ";";

    /**
     * Adds one to message_count of the conversation whose conversation_id equals the channel_id
     * that update_channel_id_on_insert stores for the new row, chosen by the same query. A NULL
     * channel_id matches no conversation, so no count changes.
     */
    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_ON_INSERT = "trigger_update_conversation_on_voicemail_insert";

    /**
     * Recomputing the lookup, rather than reading voicemail.channel_id, keeps the result
     * independent of which AFTER INSERT trigger SQLite fires first. Example: a matched
     * conversation with message_count 4 goes to 5 after one insert.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_INSERT =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_INSERT
                    + " AFTER INSERT ON " + TABLE_NAME + " BEGIN "
                    + " UPDATE " + "conversation" + " SET " + "message_count"
                    + " = " + "message_count" + " + 1"
                    + " WHERE " + "conversation" + "." + "conversation_id"
                    + " = " + "(SELECT " + "conversation_id" + " FROM "
                    + "conversation" + " LEFT JOIN " + "conversation_participant"
                    + " ON (" + "conversation" + "." + _ID + " = "
                    + "conversation_participant" + "." + "thread_id" + ")"
                    + " WHERE " + "conversation" + "." + _ID
                    + " IN (SELECT " + "conversation_participant" + "."
                    + "thread_id" + " FROM "
                    + "conversation_participant" + " LEFT JOIN " + ParticipantEntity.TABLE_NAME
                    + " ON (" + PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")"
                    + " GROUP BY " + "thread_id"
                    + " HAVING COUNT(" + "thread_id" + ") = 1)"
                    + " AND " + PARTICIPANT_ID + " = " + "NEW." + PARTICIPANT_ID
                    + " AND " + "conversation" + "." + "type" + " = " + 0
                    + " LIMIT 1 "
                    + ")" + "; END;";

    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_INSERT = "DROP TRIGGER IF EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_INSERT + ";";

    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_ON_DELETE = "trigger_update_conversation_on_voicemail_delete";

    /**
     * Uses the stored OLD.channel_id rather than repeating the lookup, so the decrement goes to
     * whichever conversation the row names at delete time. Continuing the example, deleting that
     * voicemail takes message_count from 5 back to 4. A NULL channel_id matches no conversation
     * and changes nothing.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_DELETE =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_DELETE
                    +" AFTER DELETE ON " + TABLE_NAME + " BEGIN "
                    + " UPDATE " + "conversation" + " SET " + "message_count"
                    + " = " + "message_count" + " - 1"
                    + " WHERE " + "conversation" + "." + "conversation_id"
                    + " = " + "OLD." + "channel_id" + "; END;";

    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_DELETE = "DROP TRIGGER IF EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_DELETE + ";";

    /**
     * Voicemail's own columns are qualified with voicemail. because _id also occurs in the joined
     * participant table. Participant columns such as contact_id and display_name, and the payload
     * and download columns, are left bare and resolve against whichever joined table defines them.
     * participant_id stays bare for the reason given at JOIN_TABLE_NAME.
     */
    private static final HashMap<String, String> sMap = new HashMap<>();

    static {
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put("uid", TABLE_NAME + "." + "uid");
        sMap.put("channel_id", TABLE_NAME + "." + "channel_id");
        sMap.put("line_id", TABLE_NAME + "." + "line_id");
        sMap.put(PARTICIPANT_ID, PARTICIPANT_ID);
        sMap.put(ParticipantEntity.CONTACT_ID, ParticipantEntity.CONTACT_ID);
        sMap.put(ParticipantEntity.CONTACT_LOOKUP_KEY, ParticipantEntity.CONTACT_LOOKUP_KEY);
        sMap.put(ParticipantEntity.PHOTO_URI, ParticipantEntity.PHOTO_URI);
        sMap.put(ParticipantEntity.DISPLAY_NAME, ParticipantEntity.DISPLAY_NAME);
        sMap.put(ParticipantEntity.URI, ParticipantEntity.URI);
        sMap.put(ParticipantEntity.NUMBER_TYPE, ParticipantEntity.NUMBER_TYPE);
        sMap.put(ParticipantEntity.NUMBER_LABEL, ParticipantEntity.NUMBER_LABEL);
        sMap.put(ParticipantEntity.NUMBER_PRESENTATION, ParticipantEntity.NUMBER_PRESENTATION);
        sMap.put(ParticipantEntity.CNAME,ParticipantEntity.CNAME);
        sMap.put(RETURN_NUMBER, TABLE_NAME + "." + RETURN_NUMBER);
        sMap.put(SUBJECT, TABLE_NAME + "." + SUBJECT);
        sMap.put(TRANSCRIPT, TABLE_NAME + "." + TRANSCRIPT);
        sMap.put("date", TABLE_NAME + "." + "date");
        sMap.put("duration", TABLE_NAME + "." + "duration");
        sMap.put(EXPIRES, TABLE_NAME + "." + EXPIRES);
        sMap.put(TYPE, TABLE_NAME + "." + TYPE);
        sMap.put(SENSITIVITY, TABLE_NAME + "." + SENSITIVITY);
        sMap.put(PRIORITY, TABLE_NAME + "." + PRIORITY);
        sMap.put("resource_url", TABLE_NAME + "." + "resource_url");
        sMap.put(FILE_ID, TABLE_NAME + "." + FILE_ID);
        sMap.put("payload_type", "payload_type");
        sMap.put("payload_encoding", "payload_encoding");
        sMap.put("payload_size", "payload_size");
        sMap.put("payload_url", "payload_url");
        sMap.put("local_file_path", "local_file_path");
        sMap.put("is_downloaded", "is_downloaded");
        sMap.put("is_new", TABLE_NAME + "." + "is_new");
        sMap.put("is_deleted", TABLE_NAME + "." + "is_deleted");
        sMap.put("is_blocked", TABLE_NAME + "." + "is_blocked");
        sMap.put("is_support", TABLE_NAME + "." + "is_support");
    }


    /**
     * Returns the shared static map itself, so a caller's changes are seen by every later query
     * that uses it.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    /**
     * Example: "subject" gives voicemail.subject and "display_name" gives display_name unchanged;
     * a name with no entry gives null.
     */
    public static String getMappedAttribute(final String attribute) {
        return sMap.get(attribute);
    }
}
