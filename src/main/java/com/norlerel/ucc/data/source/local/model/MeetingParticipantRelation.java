/*
 * Defines the link table that ties a meeting log row to a participant and optionally a personal
 * group, with its content-provider constants and a column map for projections. Each link row
 * stores meeting_log._id in its meeting_id column, which is how the join in MeetingLogEntity
 * matches it. Foreign keys tie each row's life to its meeting, participant and group.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class MeetingParticipantRelation implements BaseColumns {

    /**
     * Holds only constants and static helpers, so the private constructor keeps it from being
     * instantiated.
     */
    private MeetingParticipantRelation() {
    }

    public static final String TABLE_NAME = "meeting_participant";

    /**
     * Id of a log line
     */
    public static final String MEETING_ID = "meeting_id";

    /**
     * Id of a participant
     */
    public static final String PARTICIPANT_ID = "participant_id";

    public static final String GROUP_ID = "group_id";

    /**
     * ON CONFLICT IGNORE silently skips a meeting and participant pair that already exists instead
     * of failing. Pairs with a NULL participant_id never clash, since SQLite treats NULLs as
     * distinct. With foreign key enforcement on, deleting the meeting or the participant removes
     * the link row, while deleting the group only sets group_id to NULL.
     */
    public static final String SQL_CREATE_TABLE = ""
            + "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + _ID + " INTEGER"
            + ", " + MEETING_ID + " TEXT NOT NULL"
            + ", " + PARTICIPANT_ID + " INTEGER"
            + ", " + GROUP_ID + " INTEGER"
            + ", CONSTRAINT PK_meeting_participant PRIMARY KEY (" + _ID + " AUTOINCREMENT)"
            + ", CONSTRAINT UNQ_meeting_participant_tId_pId UNIQUE (" + MEETING_ID + ", " + PARTICIPANT_ID + ") ON CONFLICT IGNORE"
            + ", CONSTRAINT FK_meeting_participant_to_meeting FOREIGN KEY (" + MEETING_ID + ") REFERENCES " + MeetingLogEntity.TABLE_NAME + "(" + MeetingLogEntity._ID + ") ON DELETE CASCADE"
            + ", CONSTRAINT FK_meeting_participant_to_participant FOREIGN KEY (" + PARTICIPANT_ID + ") REFERENCES participant(_id) ON DELETE CASCADE"
            + ", CONSTRAINT FK_meeting_participant_to_group FOREIGN KEY (" + GROUP_ID + ") REFERENCES personal_group(_id) ON DELETE SET NULL"
            + ");";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of meeting participants.
     */
    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel." + TABLE_NAME;

    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single meeting participant.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel." + TABLE_NAME;

    private static final HashMap<String, String> sMap = new HashMap<>();

    //=======================================
    // Helpers for projection construction
    //=======================================
    static {
        // Every key is qualified with meeting_participant, so _id and meeting_id resolve to this
        // table even when other tables holding those columns are joined.
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put(MEETING_ID, TABLE_NAME + "." + MEETING_ID);
        sMap.put(PARTICIPANT_ID, TABLE_NAME + "." + PARTICIPANT_ID);
        sMap.put(GROUP_ID, TABLE_NAME + "." + GROUP_ID);
    }

    /**
     * Returns the shared static map itself, not a copy.
     */
    public static Map<String, String> getMap() {
        return sMap;
    }

    public static String getMappedAttribute(String key) {
        return sMap.get(key);
    }
}
