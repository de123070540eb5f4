/*
 * Holds the SQL schema, content URIs, MIME type strings and column projection map for the
 * folder_info table. The create and drop statements and the URIs are plain constants. The static
 * block fills the map once, when the class loads, and both static accessors read that same
 * instance.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Table that contains info about folders stored in the server.
 */
public class FolderInfoEntity implements BaseColumns {
    /**
     * The constructor is private because only static members are used, so no instance is ever
     * made.
     */
    private FolderInfoEntity() {}

    public static final String TABLE_NAME = "folder_info";
    public static final String UID = "uid";
    public static final String FOLDER_NAME = "folder_name";
    public static final String FOLDER_ID = "folder_id";
    public static final String LINE_INFO = "line_info";
    public static final String TYPE = "type"; // 0 - active; 1 - blocked; 2 - deleted
    public static final String CURSOR_FULLSYNC = "cursor_fullsync";
    public static final String CURSOR_DELTASYNC = "cursor_deltasync";
    public static final String LAST_SYNC_TIMESTAMP = "last_sync_timestamp";
    public static final String RESOURCE_URL = "resource_url";

    /**
     * MIME strings follow the Android cursor convention: the dir form describes a result of many
     * rows, the item form a single row.
     */
    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir." + "norlerel" +
            "." + "folder_info";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item." + "norlerel" +
            "." + "folder_info";

    /**
     * Rows are keyed by an autoincrementing _id (the BaseColumns name), and the triple uid,
     * folder_id, line_info must be unique. SQLite treats NULLs as distinct under UNIQUE, so two
     * rows with the same uid and line_info and a null folder_id do not conflict.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER, " +
            UID + " TEXT NOT NULL, " +
            TYPE + " INTEGER, "  +
            FOLDER_NAME + " TEXT, " +
            FOLDER_ID + " TEXT, " +
            LINE_INFO + " TEXT, " +
            CURSOR_FULLSYNC + " TEXT, " +
            CURSOR_DELTASYNC + " TEXT, " +
            LAST_SYNC_TIMESTAMP + " TEXT, " +
            RESOURCE_URL + " TEXT, " +
            "CONSTRAINT PK_folder PRIMARY KEY (" + _ID + " AUTOINCREMENT), " +
            "CONSTRAINT UNQ_uid_folder_id_lineinfo" +
            " UNIQUE(" + UID + ", " + FOLDER_ID + ", " + LINE_INFO + ")" +
            " );";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);
    public static final Uri CONTENT_URI_COUNT = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME + "_count");
    public static final Uri CONTENT_URI_DISTINCT = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME + "_distinct");

    /**
     * These are the values for the type column; the schema has no CHECK constraint limiting it to
     * them.
     */
    public static final int TYPE_ACTIVE = 0;
    public static final int TYPE_BLOCKED = 1;
    public static final int TYPE_DELETED = 2;

    private static final HashMap<String, String> sMap;

    static {
        // Each key is a bare column name and each value is the same name prefixed with
        // folder_info. This way a query that also reads another table with a uid or _id column
        // still picks this table's column.
        sMap = new HashMap<>();
        sMap.put(_ID, TABLE_NAME + "." + _ID);

        sMap.put(UID, TABLE_NAME + "." + UID);
        sMap.put(TYPE, TABLE_NAME + "." + TYPE);
        sMap.put(FOLDER_NAME, TABLE_NAME + "." + FOLDER_NAME);
        sMap.put(FOLDER_ID, TABLE_NAME + "." + FOLDER_ID);
        sMap.put(LINE_INFO, TABLE_NAME + "." + LINE_INFO);
        sMap.put(CURSOR_FULLSYNC, TABLE_NAME + "." + CURSOR_FULLSYNC);
        sMap.put(CURSOR_DELTASYNC, TABLE_NAME + "." + CURSOR_DELTASYNC);
        sMap.put(LAST_SYNC_TIMESTAMP, TABLE_NAME + "." + LAST_SYNC_TIMESTAMP);
        sMap.put(RESOURCE_URL, TABLE_NAME + "." + RESOURCE_URL);
    }

    /**
     * Returns the live map itself, not a copy, so a change made by one caller is seen by every
     * later caller.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    /**
     * For example, folder_id gives folder_info.folder_id, and a name not in the map gives null.
     */
    public static String getMappedAttribute(String attribute) {
        return sMap.get(attribute);
    }
}
