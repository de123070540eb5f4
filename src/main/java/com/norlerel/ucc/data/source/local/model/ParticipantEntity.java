/*
 * Defines the participant table for a content provider: create and drop SQL, MIME types, content
 * URI and a map from bare to table-qualified column names. Rows are keyed by an autoincrement _id
 * and kept unique by uri, and carry contact links, display data, number details, an own-line flag
 * and capability status. ScheduledMeetingEntity's join reads participant._id through
 * getMappedAttribute. The relation and voicemail tables point at participant._id with foreign keys
 * that set their reference to NULL when a participant row is deleted.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class ParticipantEntity implements BaseColumns {

    private ParticipantEntity() { }

    public static final String TABLE_NAME = "participant";
    public static final String PARTICIPANT_ID = "participant_id";
    public static final String CONTACT_ID = "contact_id";
    public static final String CONTACT_LOOKUP_KEY = "contact_lookup_key";
    public static final String PHOTO_URI = "photo_uri";
    public static final String DISPLAY_NAME = "display_name";
    public static final String CNAME = "cname";
    public static final String URI = "uri";
    public static final String NUMBER_TYPE = "number_type";
    public static final String NUMBER_LABEL = "number_label";
    public static final String NUMBER_PRESENTATION = "number_presentation";
    public static final String IS_OWN_LINE = "is_own_line";
    public static final String MIN_MATCH = "min_match";
    public static final String CAPABILITY_CHECK_TIMESTAMP = "capability_check_timestamp";
    public static final String CAPABILITY_STATUS = "capability_status";

    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.participant";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.participant";

    /**
     * is_own_line and capability_status are NOT NULL with default 0, so an insert that omits them
     * stores 0 rather than failing. UNIQUE(uri) rejects a second row with the same uri. Several
     * rows may still have a NULL uri, since SQLite treats NULLs as distinct.
     */
    public static final String SQL_CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + _ID + " INTEGER, "
            + CONTACT_ID + " INTEGER, "
            + CONTACT_LOOKUP_KEY + " TEXT,"
            + PHOTO_URI + " TEXT, "
            + DISPLAY_NAME + " TEXT, "
            + CNAME + " TEXT, "
            + URI + " TEXT, "
            + NUMBER_TYPE + " INTEGER, "
            + NUMBER_LABEL + " TEXT, "
            + NUMBER_PRESENTATION + " INTEGER, "
            + IS_OWN_LINE + " INTEGER NOT NULL DEFAULT 0, "
            + MIN_MATCH + " TEXT, "
            + CAPABILITY_CHECK_TIMESTAMP + " TEXT, "
            + CAPABILITY_STATUS + " INTEGER NOT NULL DEFAULT 0, "
            + "CONSTRAINT " + "PK_participant" + " PRIMARY KEY (" + _ID + " AUTOINCREMENT), "
            + "CONSTRAINT " +  "UNQ_participant_uri" +  " UNIQUE (" + URI + ")"
            + ");";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    /**
     * Maps each bare column name to its participant-qualified form; for example display_name maps
     * to participant.display_name, which stays unambiguous when other tables with a display_name
     * column are joined.
     */
    private static final HashMap<String, String> sMap = new HashMap<>();

    static {
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put(CONTACT_ID, TABLE_NAME + "." + CONTACT_ID);
        sMap.put(CONTACT_LOOKUP_KEY, TABLE_NAME + "." + CONTACT_LOOKUP_KEY);
        sMap.put(PHOTO_URI, TABLE_NAME + "." + PHOTO_URI);
        sMap.put(DISPLAY_NAME, TABLE_NAME + "." + DISPLAY_NAME);
        sMap.put(URI, TABLE_NAME + "." + URI);
        sMap.put(NUMBER_TYPE, TABLE_NAME + "." + NUMBER_TYPE);
        sMap.put(NUMBER_LABEL, TABLE_NAME + "." + NUMBER_LABEL);
        sMap.put(NUMBER_PRESENTATION, TABLE_NAME + "." + NUMBER_PRESENTATION);
        sMap.put(IS_OWN_LINE, TABLE_NAME + "." + IS_OWN_LINE);
        sMap.put(MIN_MATCH, TABLE_NAME + "." + MIN_MATCH);
        sMap.put(CAPABILITY_CHECK_TIMESTAMP, TABLE_NAME + "." + CAPABILITY_CHECK_TIMESTAMP);
        sMap.put(CAPABILITY_STATUS, TABLE_NAME + "." + CAPABILITY_STATUS);
        sMap.put(CNAME, TABLE_NAME + "." + CNAME);
    }

    /**
     * Returns the shared static map itself, so changes made through it affect every later user.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    /**
     * ScheduledMeetingEntity calls this with _id to get participant._id for its join condition. An
     * unknown name returns null, and string concatenation would turn that into the text null
     * inside SQL.
     */
    public static String getMappedAttribute(final String attribute) {
        return sMap.get(attribute);
    }

}
