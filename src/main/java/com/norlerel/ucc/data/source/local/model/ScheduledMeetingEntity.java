/*
 * Defines the scheduled_meeting table for a content provider and a join string that attaches each
 * meeting's linked participants. The column-name constants are private, so outside code reaches
 * the columns only through getMap's keys and values. Static initialization runs in textual order:
 * sMap is filled first, then JOIN_TABLE_NAME is built from this map and from the public lookups of
 * ScheduledMeetingParticipantRelation and ParticipantEntity. Those classes initialize their own
 * maps when the calls first run.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class ScheduledMeetingEntity implements BaseColumns {

    private ScheduledMeetingEntity() { }

    public static final String TABLE_NAME = "scheduled_meeting";
    private static final String CHANNEL_ID = "channel_id";
    private static final String SYNC_ID = "sync_id";
    private static final String SUBJECT = "subject";
    private static final String WEB_URI = "web_uri";
    private static final String DIAL_URI = "dial_uri";
    private static final String SIP_URI = "sip_uri";
    private static final String PHONE = "phone";
    private static final String DATE = "date";
    private static final String START_DATE = "start_date";
    private static final String END_DATE = "end_date";
    private static final String HOST_PASS = "host_password";
    private static final String PARTICIPANT_PASS = "participant_password";
    private static final String ACCESS_CODE = "access_code";
    private static final String LOCATION = "meeting_location";

    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.scheduled_meeting";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.scheduled_meeting";

    /**
     * phone is declared UNIQUE, so two rows with the same non-NULL phone value can't both be
     * stored. The three date columns are declared NUMBER, which SQLite gives NUMERIC affinity.
     */
    public static final String SQL_CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + _ID + " INTEGER, "
            + "uid" + " TEXT, "
            + CHANNEL_ID + " TEXT, "
            + SYNC_ID + " TEXT, "
            + SUBJECT + " TEXT, "
            + WEB_URI + " TEXT, "
            + DIAL_URI + " INTEGER, "
            + SIP_URI + " INTEGER, "
            + PHONE + " TEXT UNIQUE, "
            + DATE + " NUMBER, "
            + START_DATE + " NUMBER, "
            + END_DATE + " NUMBER, "
            + HOST_PASS + " TEXT, "
            + PARTICIPANT_PASS + " TEXT, "
            + ACCESS_CODE + " TEXT, "
            + LOCATION + " TEXT,"
            + "CONSTRAINT " + "PK_scheduled_meeting" +  " PRIMARY KEY (" + _ID + " AUTOINCREMENT)"
            + ");";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    // Must be filled before JOIN_TABLE_NAME reads it.
    private static final HashMap<String, String> sMap = new HashMap<>();

    static {
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put("uid", TABLE_NAME + "." + "uid");
        sMap.put(CHANNEL_ID, TABLE_NAME + "." + CHANNEL_ID);
        sMap.put(SUBJECT, TABLE_NAME + "." + SUBJECT);
        sMap.put(WEB_URI, TABLE_NAME + "." + WEB_URI);
        sMap.put(DIAL_URI, TABLE_NAME + "." + DIAL_URI);
        sMap.put(SIP_URI, TABLE_NAME + "." + SIP_URI);
        sMap.put(PHONE, TABLE_NAME + "." + PHONE);
        sMap.put(START_DATE, TABLE_NAME + "." +START_DATE);
        sMap.put(END_DATE, TABLE_NAME + "." + END_DATE);
        sMap.put(HOST_PASS, TABLE_NAME + "." + HOST_PASS);
        sMap.put(PARTICIPANT_PASS, TABLE_NAME + "." + PARTICIPANT_PASS);
        sMap.put(ACCESS_CODE, TABLE_NAME + "." + ACCESS_CODE);
        sMap.put(LOCATION, TABLE_NAME + "." + LOCATION);
    }

    /**
     * Expands to scheduled_meeting LEFT JOIN scheduled_meeting_participant ON
     * (scheduled_meeting._id = scheduled_meeting_participant.meeting_id) LEFT JOIN participant ON
     * (scheduled_meeting_participant.participant_id = participant._id). A meeting with three
     * linked participants yields three rows. A meeting with none still yields one row, with NULL
     * in every relation and participant column.
     */
    public static final String JOIN_TABLE_NAME =
            TABLE_NAME + " LEFT JOIN " + ScheduledMeetingParticipantRelation.TABLE_NAME
                    + " ON (" + getMappedAttribute(_ID) + " = " + ScheduledMeetingParticipantRelation.getMappedAttribute(ScheduledMeetingParticipantRelation.MEETING_ID) + ")"
                    + " LEFT JOIN " + ParticipantEntity.TABLE_NAME
                    + " ON (" + ScheduledMeetingParticipantRelation.getMappedAttribute(ScheduledMeetingParticipantRelation.PARTICIPANT_ID) + " = " + ParticipantEntity.getMappedAttribute(_ID) + ")";

    /**
     * Returns the shared static map itself, so a caller's changes are visible to every later user.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    /**
     * Private, so in this class only the JOIN_TABLE_NAME initializer calls it; a key missing from
     * sMap would give null.
     */
    private static String getMappedAttribute(final String attribute) {
        return sMap.get(attribute);
    }
}
