/*
 * Declares the SQLite schema of the attachment table and its content-provider identifiers as
 * static constants: the CREATE and DROP statements, the content URI, and the directory and item
 * MIME types. The DDL uses two column names declared here and the rest from the implemented
 * interfaces. A static map turns each bare column name into its table-qualified form. The class
 * holds no state beyond these constants and cannot be instantiated.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * BaseColumns supplies _ID. Every other DDL column except UID and THREAD_ID comes from
 * FileBaseColumns, so renaming a constant there also changes this table's schema.
 */
public class AttachmentEntity implements BaseColumns, FileBaseColumns {

	// This class cannot be instantiated
    private AttachmentEntity() {
    }

    /**
     * Table metadata
     */
    public static final String TABLE_NAME = "attachment";

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/attachment");
    
    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of attachments.
     */
    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.attachment";
    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single attachment.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.attachment";
    
    /**
     * Attachment table attributes
     */
    public static final String UID = "uid";
    /**
     * THREAD_ID refers to conversation._id. When SQLite foreign-key enforcement is on, deleting
     * that conversation sets THREAD_ID to NULL instead of removing the attachment. UNIQUE(uid,
     * payload_url) rejects a second row with the same pair. SQLite treats NULLs as distinct, so
     * two rows with uid "a" and a NULL payload_url can both be inserted.
     */
    public static final String THREAD_ID = "thread_id";
    
    /**
     * SQL to create table
     */
    public static final String SQL_CREATE_TABLE =
    		  "CREATE TABLE IF NOT EXISTS " 	+ TABLE_NAME + " ("
    		+ _ID 			         		+ " INTEGER,"
    		+ UID 				         	+ " TEXT, "
    		+ THREAD_ID						+ " INTEGER, "  
    		+ LOG_TYPE						+ " INTEGER NOT NULL DEFAULT -1, "
    		+ CREATION_DATE 				+ " INTEGER, "
    		+ NAME 							+ " TEXT, "
    		+ LOCAL_FILE_PATH 				+ " TEXT, "
    		+ PAYLOAD_SIZE 					+ " INTEGER, "
    		+ PAYLOAD_TYPE 					+ " TEXT, "    		
    		+ PAYLOAD_ENCODING 				+ " TEXT, "
    		+ PAYLOAD_URL 					+ " TEXT, "
    		+ THUMBNAIL_URL 				+ " TEXT, "
    		+ IS_DOWNLOADED		 	        + " INTEGER NOT NULL DEFAULT 0,"		    		
    		+ " CONSTRAINT PK_" + TABLE_NAME + " PRIMARY KEY (" + _ID + " AUTOINCREMENT),"
    		+ " CONSTRAINT FK_" + TABLE_NAME + "_to_conversation FOREIGN KEY (" + THREAD_ID + ") REFERENCES conversation(" + _ID + ")"
    		+ "ON DELETE SET NULL,"    		
            + " CONSTRAINT UNQ_" + TABLE_NAME + "_uid_res_url UNIQUE(" + UID + ", " + PAYLOAD_URL +")"
            + ");";
    
    /**
     * SQL to delete table
     */
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME; 
    
    /*
     * Projection - mapping names of columns
     */
    private static final HashMap<String, String> sMap = new HashMap<String, String>();
    static {
        // Every one of the thirteen columns is prefixed with "attachment.", so uid maps to
        // attachment.uid. This keeps the names unambiguous even when a query joins another table
        // that has an _id.
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put(UID, TABLE_NAME + "." + UID);
        sMap.put(THREAD_ID, TABLE_NAME + "." + THREAD_ID);
        sMap.put(LOG_TYPE, TABLE_NAME + "." + LOG_TYPE);
        sMap.put(CREATION_DATE, TABLE_NAME + "." + CREATION_DATE);
        sMap.put(NAME, TABLE_NAME + "." + NAME);
        sMap.put(LOCAL_FILE_PATH, TABLE_NAME + "." + LOCAL_FILE_PATH);
        sMap.put(PAYLOAD_SIZE, TABLE_NAME + "." + PAYLOAD_SIZE);
        sMap.put(PAYLOAD_TYPE, TABLE_NAME + "." + PAYLOAD_TYPE);
        sMap.put(PAYLOAD_ENCODING, TABLE_NAME + "." + PAYLOAD_ENCODING);
        sMap.put(PAYLOAD_URL, TABLE_NAME + "." + PAYLOAD_URL);
        sMap.put(THUMBNAIL_URL, TABLE_NAME + "." + THUMBNAIL_URL);
        sMap.put(IS_DOWNLOADED, TABLE_NAME + "." + IS_DOWNLOADED);
    }
    
    /**
     * Get projection map
     */
    public static Map<String, String> getMap() {
        // Returns the shared static map itself, not a copy, so a caller's change to it is seen by
        // every later user.
        return sMap;
    }
    
    /**
     * Get mapped attribute
     */
    public static String getMappedAttribute(String key) {
        // Returns the qualified name, or null for any key that is not one of the thirteen columns,
        // including null.
        return sMap.get(key);
    }

}
