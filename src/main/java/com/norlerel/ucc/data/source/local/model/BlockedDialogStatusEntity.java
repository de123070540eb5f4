package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Holds one row per (uid, conversation_thread_id, type). A second insert of the same triple
 * violates the UNIQUE constraint. A NULL conversation_thread_id never counts as a duplicate, so
 * such rows can repeat.
 */
public class BlockedDialogStatusEntity implements BaseColumns {

    // This class cannot be instantiated
    private BlockedDialogStatusEntity() {
    }

    /**
     * Table metadata
     */
    public static final String TABLE_NAME = "blocked_dialog_status";

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/blocked_dialog_status");
	
	/**
     * The content:// style URLs for counting and distinct queries
     */
    public static final Uri CONTENT_URI_COUNT = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/blocked_dialog_status_count");
    public static final Uri CONTENT_URI_DISTINCT = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/blocked_dialog_status_distinct");

    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of entries.
     */
    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.blocked_dialog_status";
    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single entry.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.blocked_dialog_status";

    public static final String UID = "uid";
    public static final String CONVERSATION_THREAD_ID = "conversation_thread_id";
	public static final String TYPE = "type";
	
	/**
	 * Values stored in TYPE. The column has no default, so a row inserted without it holds NULL,
	 * not TYPE_NORMAL_VIEW.
	 */
	public static final int TYPE_NORMAL_VIEW = 0;
	public static final int TYPE_BLOCKED_VIEW = 1;

    /**
     * SQL to create table
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + _ID + " INTEGER, "
            + UID + " TEXT NOT NULL, "
            + CONVERSATION_THREAD_ID + " INTEGER, "
            + TYPE + " INTEGER,"
            + " CONSTRAINT PK_folder PRIMARY KEY (" + _ID + " AUTOINCREMENT),"
            + " CONSTRAINT UNQ_uid_conversation_id_type UNIQUE(" + UID + ", " + CONVERSATION_THREAD_ID + ", " + TYPE + ")"
            + " );";

    /**
     * SQL to delete table
     */
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /*
     * Projection - mapping names of columns
     */
    private static final HashMap<String, String> sMap = new HashMap<String, String>();

    static {
        // Names are table-qualified so they stay unambiguous in joined queries.
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put(UID, TABLE_NAME + "." + UID);
        sMap.put(CONVERSATION_THREAD_ID, TABLE_NAME + "." + CONVERSATION_THREAD_ID);
        sMap.put(TYPE, TABLE_NAME + "." + TYPE);
    }

    /**
     * Get projection map
     */
    public static HashMap<String, String> getMap() {
        // Returns the shared map itself, so callers must not modify it.
        return sMap;
    }

    /**
     * Get mapped attribute
     */
    public static String getMappedAttribute(String key) {
        return sMap.get(key);
    }

}
