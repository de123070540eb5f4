package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Column constants other than _ID are private, so other classes reach channel columns only through
 * the projection map or the SQL here. JOIN_TABLE_NAME uses an inner JOIN with channel_member, so a
 * channel with no members does not appear in it.
 */
public class ChannelEntity implements BaseColumns {
	
    // This class cannot be instantiated
    private ChannelEntity() {
    }

    /**
     * Table metadata
     */
    public static final String TABLE_NAME = "channel";

    /**
     * Channel joined with its members and their participants
     */
    public static final String JOIN_TABLE_NAME = "channel JOIN channel_member ON (channel._id = channel_member.channel_id) LEFT JOIN participant ON (participant_id = participant._id)";

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/channel");
    
    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of channels.
     */
    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.channel";
    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single channel.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.channel";
    
    /**
     * Channel table attributes
     */
    private static final String CHANNEL_ID = "channel_id";
    /**
     * NAME is NOT NULL with no default, so every insert must supply it. CHANNEL_ID is UNIQUE, so a
     * second channel with the same id is rejected.
     */
    private static final String NAME = "name";
    private static final String DATE_CREATED = "date_created";
	
	/**
     * SQL to create table
     */
    public static final String SQL_CREATE_TABLE =
    		  "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
    		+ _ID 			         + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ CHANNEL_ID 	         + " TEXT UNIQUE NOT NULL, "
    		+ NAME 					 + " TEXT NOT NULL, "
    		+ DATE_CREATED    		 + " INTEGER"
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
        // _ID and CHANNEL_ID are qualified, since participant and channel_member in the join have their own.
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put(CHANNEL_ID, TABLE_NAME + "." + CHANNEL_ID);
        sMap.put(NAME, NAME);
        sMap.put(DATE_CREATED, DATE_CREATED);
    }
    
    /**
     * Get projection map
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }
    
    /**
     * Get mapped attribute
     */
    public static String getMappedAttribute(String key) {
        return sMap.get(key);
    }

}
