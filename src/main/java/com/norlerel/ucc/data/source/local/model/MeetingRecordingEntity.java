/*
 * Defines the meeting recording table, its content-provider constants, a projection column map and
 * three triggers that tie recordings to meeting log rows. For one uid, resource_url, payload_url
 * and local_file_path are each unique among non-NULL values. After an insert, a trigger fills
 * meeting_row_id with the meeting whose meeting_id matches and whose time span holds the
 * recording's date. That write fires the update trigger, which recomputes has_recordings on
 * meeting_log for the old and new meeting. Deleting a recording recomputes the flag for the
 * meeting it pointed to.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class MeetingRecordingEntity implements BaseColumns, LogBaseColumns, FileBaseColumns {

    private MeetingRecordingEntity() {
    }

    public static final String TABLE_NAME = "meeting_recording";

    /**
     * Meeting ID attribute
     */
    public static final String MEETING_ID = "meeting_id";

    /**
     * Row id of the meeting in the meeting log
     */
    public static final String MEETING_ROW_ID = "meeting_row_id";

    /**
     * Id of a recording clip
     */
    public static final String CLIP_ID = "clip_id";

    // SQL query to create the table
    public static final String SQL_CREATE_TABLE = ""
            + "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + _ID + " INTEGER"
            + ", uid TEXT NOT NULL"
            + ", channel_id TEXT"
            + ", line_id TEXT"
            + ", " + MEETING_ROW_ID + " INTEGER"
            + ", " + MEETING_ID + " TEXT"
            + ", " + CLIP_ID + " INTEGER"
            + ", name TEXT"
            + ", date INTEGER"
            + ", duration INTEGER"
            + ", resource_url TEXT"
            + ", payload_type TEXT"
            + ", payload_encoding TEXT"
            + ", payload_size INTEGER"
            + ", payload_url TEXT"
            + ", thumbnail_url TEXT"
            + ", local_file_path TEXT"
            + ", is_new INTEGER NOT NULL DEFAULT 0"
            + ", is_downloaded INTEGER NOT NULL DEFAULT 0"
            + ", is_deleted INTEGER NOT NULL DEFAULT 0"
            + ", is_blocked INTEGER NOT NULL DEFAULT 0"
            + ", CONSTRAINT PK_meeting_recording PRIMARY KEY (" + _ID + " AUTOINCREMENT)"
            + ", CONSTRAINT FK_meeting_recording_to_meeting FOREIGN KEY (" + MEETING_ROW_ID + ") REFERENCES " + MeetingLogEntity.TABLE_NAME + "(" + MeetingLogEntity._ID + ") ON DELETE SET NULL"
            + ", CONSTRAINT UNQ_meeting_recording_uid_res_url UNIQUE(uid, resource_url)"
            + ", CONSTRAINT UNQ_meeting_recording_uid_pay_url UNIQUE(uid, payload_url)"
            + ", CONSTRAINT UNQ_meeting_recording_uid_file_path UNIQUE(uid, local_file_path)"
            + ");";

    // SQL query to drop the table
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Name of the insert trigger. Its scalar subquery gives NULL when no meeting matches, leaving
     * meeting_row_id NULL, and it gives the first row returned when several match. BETWEEN
     * includes both ends: a meeting at date 1000 with duration 600 claims recordings dated 1000
     * through 1600, so one dated 1300 gets that meeting's _id. A NULL duration makes the upper
     * bound NULL, so that meeting never matches.
     */
    private static final String TRIGGER_NAME_UPDATE_MEETING_LOG_INSERT = "update_meeting_log_on_insert";
    /**
     * Name of the delete trigger. It counts the recordings still pointing at OLD.meeting_row_id,
     * so a meeting with two recordings keeps has_recordings at 1 after one is deleted and drops to
     * 0 after the second. A deleted recording with a NULL meeting_row_id matches no meeting.
     */
    private static final String TRIGGER_NAME_UPDATE_MEETING_LOG_DELETE = "update_meeting_log_on_delete";
    /**
     * Name of the update trigger. Moving a recording from meeting 5 to meeting 7 sets
     * has_recordings to 1 on meeting 7 and recounts meeting 5, which falls to 0 if nothing else
     * points at it.
     */
    private static final String TRIGGER_NAME_UPDATE_MEETING_LOG_HAS_RECORDING_UPDATE = "update_meeting_log_has_recording_on_update";

    // SQL query to create a trigger linking a new recording to the meeting it falls into
    public static final String SQL_CREATE_TRIGGER_UPDATE_MEETING_LOG_ON_INSERT = ""
            + "CREATE TRIGGER " + TRIGGER_NAME_UPDATE_MEETING_LOG_INSERT
            + " AFTER INSERT ON " + TABLE_NAME
            + " BEGIN "
            + " UPDATE " + TABLE_NAME
            + " SET " + MEETING_ROW_ID + " = (SELECT " + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity._ID
            + " FROM " + MeetingLogEntity.TABLE_NAME
            + " WHERE " + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.MEETING_ID + " = " + TABLE_NAME + "." + MEETING_ID
            + " AND NEW.date BETWEEN " + MeetingLogEntity.TABLE_NAME + ".date"
            + " AND (" + MeetingLogEntity.TABLE_NAME + ".date + " + MeetingLogEntity.TABLE_NAME + ".duration))"
            + " WHERE " + TABLE_NAME + "." + _ID + " = NEW." + _ID + ";"
            + " END;";

    /**
     * The drops use IF EXISTS and succeed either way. The create statements have no IF NOT EXISTS
     * and fail if the trigger already exists, so recreating a trigger needs its drop to run first.
     */
    public static final String SQL_DROP_TRIGGER_UPDATE_MEETING_LOG_ON_INSERT = ""
            + "DROP TRIGGER IF EXISTS " + TRIGGER_NAME_UPDATE_MEETING_LOG_INSERT + ";";

    public static final String SQL_CREATE_TRIGGER_UPDATE_MEETING_LOG_ON_DELETE = ""
            + "CREATE TRIGGER " + TRIGGER_NAME_UPDATE_MEETING_LOG_DELETE
            + " AFTER DELETE ON " + TABLE_NAME
            + " BEGIN "
            + " UPDATE " + MeetingLogEntity.TABLE_NAME
            + " SET " + MeetingLogEntity.HAS_RECORDINGS + " = "
            + "CASE WHEN (SELECT COUNT(" + TABLE_NAME + "." + _ID + ")"
            + " FROM " + TABLE_NAME
            + " WHERE " + MEETING_ROW_ID + " = OLD." + MEETING_ROW_ID + ") > 0"
            + " THEN 1 ELSE 0 END"
            + " WHERE " + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity._ID + " = OLD." + MEETING_ROW_ID + ";"
            + " END;";

    public static final String SQL_DROP_TRIGGER_UPDATE_MEETING_LOG_ON_DELETE = ""
            + "DROP TRIGGER IF EXISTS " + TRIGGER_NAME_UPDATE_MEETING_LOG_DELETE + ";";

    /**
     * Fires only when meeting_row_id is written. It recomputes has_recordings for the meetings
     * named by OLD.meeting_row_id and NEW.meeting_row_id. When a value is NULL, as after the foreign key sets it
     * on a meeting delete, no meeting row matches it.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_MEETING_LOG_HAS_RECORDING_ON_UPDATE = ""
            + "CREATE TRIGGER " + TRIGGER_NAME_UPDATE_MEETING_LOG_HAS_RECORDING_UPDATE
            + " AFTER UPDATE OF " + MEETING_ROW_ID + " ON " + TABLE_NAME
            + " BEGIN "
            + " UPDATE " + MeetingLogEntity.TABLE_NAME
            + " SET " + MeetingLogEntity.HAS_RECORDINGS + " = "
            + "CASE WHEN (SELECT COUNT(" + TABLE_NAME + "." + _ID + ")"
            + " FROM " + TABLE_NAME
            + " WHERE " + MEETING_ROW_ID + " = NEW." + MEETING_ROW_ID + ") > 0"
            + " THEN 1 ELSE 0 END"
            + " WHERE " + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity._ID + " = NEW." + MEETING_ROW_ID + ";"
            + " UPDATE " + MeetingLogEntity.TABLE_NAME
            + " SET " + MeetingLogEntity.HAS_RECORDINGS + " = "
            + "CASE WHEN (SELECT COUNT(" + TABLE_NAME + "." + _ID + ")"
            + " FROM " + TABLE_NAME
            + " WHERE " + MEETING_ROW_ID + " = OLD." + MEETING_ROW_ID + ") > 0"
            + " THEN 1 ELSE 0 END"
            + " WHERE " + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity._ID + " = OLD." + MEETING_ROW_ID + ";"
            + " END;";

    public static final String SQL_DROP_TRIGGER_UPDATE_MEETING_LOG_HAS_RECORDING_ON_UPDATE = ""
            + "DROP TRIGGER IF EXISTS " + TRIGGER_NAME_UPDATE_MEETING_LOG_HAS_RECORDING_UPDATE + ";";

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of meeting recordings.
     */
    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel." + TABLE_NAME;

    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single meeting recording.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel." + TABLE_NAME;

    /**
     * Only _id, uid and meeting_id are qualified with meeting_recording; every other key maps to
     * its bare column name unchanged.
     */
    private static final HashMap<String, String> sMap = new HashMap<>();

    //=======================================
    // Helpers for projection construction
    //=======================================
    static {
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put("uid", TABLE_NAME + ".uid");
        sMap.put("channel_id", "channel_id");
        sMap.put("line_id", "line_id");
        sMap.put(MEETING_ROW_ID, MEETING_ROW_ID);
        sMap.put(MEETING_ID, TABLE_NAME + "." + MEETING_ID);
        sMap.put(CLIP_ID, CLIP_ID);
        sMap.put("date", "date");
        sMap.put("duration", "duration");
        sMap.put("resource_url", "resource_url");
        sMap.put("name", "name");
        sMap.put("payload_type", "payload_type");
        sMap.put("payload_encoding", "payload_encoding");
        sMap.put("payload_size", "payload_size");
        sMap.put("payload_url", "payload_url");
        sMap.put("thumbnail_url", "thumbnail_url");
        sMap.put("local_file_path", "local_file_path");
        sMap.put("is_downloaded", "is_downloaded");
        sMap.put("is_new", "is_new");
        sMap.put("is_deleted", "is_deleted");
        sMap.put("is_blocked", "is_blocked");
    }

    /**
     * Returns the shared static map itself, not a copy.
     */
    public static Map<String, String> getMap() {
        return sMap;
    }

    /**
     * Returns null for any key not put in the static block.
     */
    public static String getMappedAttribute(String key) {
        return sMap.get(key);
    }
}
