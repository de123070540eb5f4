/*
 * Describes the SQLite table of per-number blocking preferences for a content provider: its column
 * names, create and drop statements, MIME types and content URI, plus a map from bare column names
 * to table-qualified ones. Every member is static, and the private constructor prevents instances.
 * The create statement and the map both spell uid as a literal, so renaming that column means
 * changing both.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class PNBEntity implements BaseColumns, LogBaseColumns {

    private PNBEntity() { }

    public static final String TABLE_NAME = "personal_number_blocking";
    public static final String DISPLAY_NAME = "display_name";
    public static final String MSISDN = "msisdn";
    public static final String CALLER_NUMBER = "caller_number";
    public static final String COMM_EVENT_TYPE = "comm_event_type";
    public static final String PREF_UPDATED_DTS = "pref_updated_dts";
    public static final String PREF_DISPOSITION = "pref_disposition";
    public static final String USER_PREF_ID = "user_pref_id";

    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.personal_number_blocking";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.personal_number_blocking";

    /**
     * Because of IF NOT EXISTS this does nothing on a database that already has the table, so a
     * schema edit here only takes effect after SQL_DROP_TABLE runs or the table is altered. A
     * second row with the same caller_number and user_pref_id violates the UNIQUE constraint.
     * SQLite treats NULLs as distinct there, so rows with a NULL in either column never collide.
     */
    public static final String SQL_CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + _ID + " INTEGER, "
            + "uid" + " TEXT NOT NULL, "
            + DISPLAY_NAME + " TEXT, "
            + MSISDN + " TEXT, "
            + CALLER_NUMBER + " TEXT,"
            + COMM_EVENT_TYPE + " INTEGER, "
            + PREF_UPDATED_DTS + " TEXT, "
            + PREF_DISPOSITION + " INTEGER, "
            + USER_PREF_ID + " INTEGER, "
            + "CONSTRAINT " + "PK_PNB" +  " PRIMARY KEY (" + _ID + " AUTOINCREMENT), "
            + "CONSTRAINT " + "UNQ_caller_num_user_pref_id" +  " UNIQUE(" + CALLER_NUMBER + ", " + USER_PREF_ID + ") "
            + ");";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    private static final HashMap<String, String> sMap = new HashMap<>();

    static {
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put("uid", TABLE_NAME + "." + "uid");
        sMap.put(DISPLAY_NAME, TABLE_NAME + "." + DISPLAY_NAME);
        sMap.put(MSISDN, TABLE_NAME + "." + MSISDN);
        sMap.put(CALLER_NUMBER, TABLE_NAME + "." + CALLER_NUMBER);
        sMap.put(COMM_EVENT_TYPE, TABLE_NAME + "." + COMM_EVENT_TYPE);
        sMap.put(PREF_UPDATED_DTS, TABLE_NAME + "." + PREF_UPDATED_DTS);
        sMap.put(PREF_DISPOSITION, TABLE_NAME + "." + PREF_DISPOSITION);
        sMap.put(USER_PREF_ID, TABLE_NAME + "." + USER_PREF_ID);
    }

    /**
     * Returns the shared static map itself, so any change a caller makes is seen by every later
     * user.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    /**
     * Example: "msisdn" gives "personal_number_blocking.msisdn"; a name with no entry gives null.
     */
    public static String getMappedAttribute(final String attribute) {
        return sMap.get(attribute);
    }
}
