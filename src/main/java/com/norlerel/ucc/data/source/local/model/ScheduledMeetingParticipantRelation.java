/*
 * Defines the link table between scheduled meetings and participants: each row ties one meeting_id
 * to one participant_id, with host and creator flags that default to 0. ScheduledMeetingEntity
 * builds its join from the public MEETING_ID, PARTICIPANT_ID and getMappedAttribute. The create
 * statement reads only compile-time constant fields of the other two entity classes, so building
 * it does not trigger their static initialization.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class ScheduledMeetingParticipantRelation implements BaseColumns {

    private ScheduledMeetingParticipantRelation() { }

    public static final String TABLE_NAME = "scheduled_meeting_participant";
    public static final String MEETING_ID = "meeting_id";
    public static final String PARTICIPANT_ID = "participant_id";
    private static final String IS_HOST = "is_host";
    private static final String IS_CREATOR = "is_creator";

    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.scheduled_meeting_participant";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.scheduled_meeting_participant";

    /**
     * When SQLite foreign key enforcement is on, deleting a meeting deletes its link rows.
     * Deleting a participant keeps the link row but sets its participant_id to NULL. meeting_id is
     * NOT NULL, so a link row without a meeting is rejected. The UNIQUE pair blocks linking the
     * same participant to a meeting twice, though rows with a NULL participant_id never collide.
     */
    public static final String SQL_CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + _ID + " INTEGER, "
            + MEETING_ID + " INTEGER NOT NULL, "
            + PARTICIPANT_ID + " INTEGER, "
            + IS_HOST + " INTEGER NOT NULL DEFAULT 0, "
            + IS_CREATOR + " INTEGER NOT NULL DEFAULT 0, "
            + "CONSTRAINT " + "PK_scheduled_meeting_participant" +  " PRIMARY KEY (" + _ID + " AUTOINCREMENT), "
            + "CONSTRAINT " +  "UNQ_scheduled_meeting_participant_mId_pId" +  " UNIQUE (" + MEETING_ID + ", " + PARTICIPANT_ID + "), "
            + "CONSTRAINT " +  "FK_scheduled_meeting_participant_to_scheduled_meeting" +  " FOREIGN KEY (" + MEETING_ID + ") REFERENCES " + ScheduledMeetingEntity.TABLE_NAME + "(" + ScheduledMeetingEntity._ID + ") ON DELETE CASCADE, "
            + "CONSTRAINT " +  "FK_scheduled_meeting_participant_to_participant" +  " FOREIGN KEY (" + PARTICIPANT_ID + ") REFERENCES " + ParticipantEntity.TABLE_NAME + "(" + ParticipantEntity._ID + ") ON DELETE SET NULL"
            + ");";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    private static final HashMap<String, String> sMap = new HashMap<>();

    static {
        // Every key maps to a scheduled_meeting_participant-qualified name, so meeting_id and
        // participant_id stay unambiguous inside the three-table join.
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put(MEETING_ID, TABLE_NAME + "." + MEETING_ID);
        sMap.put(PARTICIPANT_ID, TABLE_NAME + "." + PARTICIPANT_ID);
        sMap.put(IS_HOST, TABLE_NAME + "." + IS_HOST);
        sMap.put(IS_CREATOR, TABLE_NAME + "." + IS_CREATOR);
    }

    public static HashMap<String, String> getMap() {
        return sMap;
    }

    public static String getMappedAttribute(final String attribute) {
        return sMap.get(attribute);
    }
}
