/*
 * Defines the personal_group_member link table, which records which participant belongs to which
 * personal group. It also gives the table's join with participant, its URIs and MIME strings, and
 * a projection map that qualifies its three columns with the table name.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Table that contains info about
 * participants in the personal groups.
 */
public class GroupMemberRelation implements BaseColumns {
    private GroupMemberRelation() {}

    public static final String TABLE_NAME = "personal_group_member";
    /**
     * The LEFT JOIN keeps membership rows whose participant_id is null or matches no participant;
     * their participant columns come back null.
     */
    public static final String JOIN_TABLE_NAME = TABLE_NAME + " LEFT JOIN participant ON (" + GroupMemberRelation.PARTICIPANT_ID + " = participant." + _ID + ")";

    public static final String GROUP_ID = "group_id";
    public static final String PARTICIPANT_ID = "participant_id";

    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir." + "norlerel" + "." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item." + "norlerel" + "." + TABLE_NAME;

    /**
     * Each group and participant pair may appear only once. Deleting a group removes its
     * membership rows, and deleting a participant sets participant_id to null. SQLite applies
     * these actions only when foreign key enforcement is on for the connection. Since NULLs are
     * distinct under UNIQUE, a group may keep several rows with a null participant_id after such
     * deletes.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER," +
            GROUP_ID + " INTEGER NOT NULL, " +
            PARTICIPANT_ID + " INTEGER, " +
            "CONSTRAINT PK_group_member PRIMARY KEY (" + _ID + " AUTOINCREMENT), " +
            "CONSTRAINT UNQ_group_member_gId_pId UNIQUE (" + GROUP_ID + ", " + PARTICIPANT_ID + "), " +
            "CONSTRAINT FK_group_member_to_group FOREIGN KEY (" +
            GROUP_ID + ") REFERENCES " +
            GroupEntity.TABLE_NAME + "(" +
            _ID + ") ON DELETE CASCADE, " +
            "CONSTRAINT FK_group_member_to_participant FOREIGN KEY (" +
            PARTICIPANT_ID + ") REFERENCES " +
            "participant" + "(" +
            _ID + ") ON DELETE SET NULL" +
            ");";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static final HashMap<String, String> sMap;

    static {
        sMap = new HashMap<>();
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put(GROUP_ID, TABLE_NAME + "." + GROUP_ID);
        sMap.put(PARTICIPANT_ID, TABLE_NAME + "." + PARTICIPANT_ID);
    }

    /**
     * Returns the shared internal map; a name passed to getMappedAttribute that is not among the
     * three columns yields null.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    public static String getMappedAttribute(String attribute) {
        return sMap.get(attribute);
    }
}
