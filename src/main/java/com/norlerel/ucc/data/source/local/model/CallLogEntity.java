/*
 * Defines the call_log table and its content-provider identifiers, plus two triggers that keep
 * conversation.message_count in step with inserted and deleted call rows. Reads go through
 * JOIN_TABLE_NAME, which left-joins each call to its participant. The projection map lists call
 * columns together with participant columns from ParticipantEntity, so one cursor carries both the
 * call and the caller's contact details. call_log must exist before the triggers are created,
 * because each trigger is declared ON this table.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

import static com.norlerel.ucc.data.source.local.model.ParticipantEntity.CNAME;
import static com.norlerel.ucc.data.source.local.model.ParticipantEntity.CONTACT_ID;
import static com.norlerel.ucc.data.source.local.model.ParticipantEntity.CONTACT_LOOKUP_KEY;
import static com.norlerel.ucc.data.source.local.model.ParticipantEntity.DISPLAY_NAME;
import static com.norlerel.ucc.data.source.local.model.ParticipantEntity.NUMBER_LABEL;
import static com.norlerel.ucc.data.source.local.model.ParticipantEntity.NUMBER_PRESENTATION;
import static com.norlerel.ucc.data.source.local.model.ParticipantEntity.NUMBER_TYPE;
import static com.norlerel.ucc.data.source.local.model.ParticipantEntity.PHOTO_URI;
import static com.norlerel.ucc.data.source.local.model.ParticipantEntity.URI;

/**
 * LogBaseColumns supplies CHANNEL_ID, UID, LINE_ID, DATE, DURATION, RESOURCE_URL and the four IS_
 * flags used below; BaseColumns supplies _ID.
 */
public class CallLogEntity implements BaseColumns, LogBaseColumns {
	
	// This class cannot be instantiated
    private CallLogEntity() {
    }

    /**
     * Table metadata
     */
    public static final String TABLE_NAME = "call_log";

    /**
     * Call log joined with its participant
     */
    public static final String JOIN_TABLE_NAME = "call_log LEFT JOIN participant ON (participant_id = participant._id)";

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/call_log");
	/**
     * The content:// style URL for counting entries of this table
     */
    public static final Uri CONTENT_URI_COUNT = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/call_log_count");
    
    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of call logs.
     */
    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.call_log";
    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single call log.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.call_log";
    
    /**
     * Call log table attributes
     */
    public static final String PARTICIPANT_ID = "participant_id";	
	public static final String TYPE = "type";
	/**
	 * Stored separately from TYPE. CallLogView copies it for call and meeting rows and writes the
	 * constant 0 for voicemail rows.
	 */
	public static final String CALL_TYPE = "call_type";
	
	/**
     * SQL to create table
     */
    public static final String SQL_CREATE_TABLE =
    		  "CREATE TABLE IF NOT EXISTS " 	+ TABLE_NAME + " ("
    		+ _ID 			                 	+ " INTEGER,"
    		+ CHANNEL_ID 				    + " TEXT, "
    		+ UID									+ " TEXT NOT NULL, "
    		+ LINE_ID 						+ " TEXT, "
    		+ PARTICIPANT_ID 				+ " INTEGER, "
    		+ TYPE 							+ " INTEGER, "
    		+ DATE 							+ " INTEGER, "
    		+ DURATION 						+ " INTEGER, "
    		+ RESOURCE_URL 					+ " TEXT, "
    		+ IS_NEW 		 				+ " INTEGER NOT NULL DEFAULT 0, "
    		+ IS_DELETED			 		+ " INTEGER NOT NULL DEFAULT 0, "
    		+ CALL_TYPE						+ " INTEGER, "
    		+ IS_BLOCKED					+ " INTEGER NOT NULL DEFAULT 0, "
    		+ IS_SUPPORT				    + " INTEGER NOT NULL DEFAULT 0,"
    		+ " CONSTRAINT PK_" + TABLE_NAME + " PRIMARY KEY (" + _ID + " AUTOINCREMENT),"
    		+ " CONSTRAINT FK_" + TABLE_NAME + "_to_participant FOREIGN KEY (" + PARTICIPANT_ID + ") REFERENCES participant(" + _ID + ")"
    		+ " ON DELETE SET NULL,"    		
    		+ " CONSTRAINT UNQ_" + TABLE_NAME + "_uid_res_url UNIQUE(" + UID + "," + RESOURCE_URL +")"
    		+ " );";
    
    /**
     * The trigger name is private; callers reach it only through the create and drop strings
     * below, which share this name so that their IF NOT EXISTS and IF EXISTS guards match.
     */
    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_ON_INSERT = "trigger_update_conversation_on_call_insert";
    /**
     * After each inserted call row, adds one to message_count of the conversation whose
     * conversation_id equals the new row's channel_id. For example, inserting two calls with
     * channel_id "c1" raises that conversation's count from 5 to 7. If channel_id is NULL or
     * matches no conversation, the WHERE selects nothing and the insert succeeds with no count
     * change.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_INSERT =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_INSERT + " AFTER INSERT ON " + TABLE_NAME +
                    " BEGIN " +
                    " UPDATE " + ConversationEntity.TABLE_NAME + " SET " + ConversationEntity.MESSAGE_COUNT +  " = " + ConversationEntity.MESSAGE_COUNT + " + 1" +
                    " WHERE " + ConversationEntity.TABLE_NAME + "." + ConversationEntity.CONVERSATION_ID + " = " + "NEW." + CHANNEL_ID + ";" +
                    " END;";

    /**
     * In SQLite, dropping call_log also removes its triggers, so this statement is only needed to
     * remove the trigger while keeping the table.
     */
    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_INSERT =
            "DROP TRIGGER IF EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_INSERT + ";";

    private static final String TRIGGER_NAME_UPDATE_CONVERSATION_ON_DELETE = "trigger_update_conversation_on_call_delete";
    /**
     * Mirrors the insert trigger: each physically deleted call row subtracts one from its
     * conversation's message_count. Setting IS_DELETED to 1, or changing channel_id, is an UPDATE
     * and fires neither trigger. The count therefore follows only real inserts and deletes.
     */
    public static final String SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_DELETE =
            "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_DELETE + " AFTER DELETE ON " + TABLE_NAME +
                    " BEGIN " +
                    " UPDATE " + ConversationEntity.TABLE_NAME + " SET " + ConversationEntity.MESSAGE_COUNT +  " = " + ConversationEntity.MESSAGE_COUNT + " - 1" +
                    " WHERE " + ConversationEntity.TABLE_NAME + "." + ConversationEntity.CONVERSATION_ID + " = " + "OLD." + CHANNEL_ID + ";" +
                    " END;";

    /**
     * Drops only the delete trigger; the insert trigger has its own drop statement.
     */
    public static final String SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_DELETE =
            "DROP TRIGGER IF EXISTS " + TRIGGER_NAME_UPDATE_CONVERSATION_ON_DELETE + ";";
    
    /**
     * SQL to delete table
     */
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME; 
    
    /*
     * Projection - mapping names of columns
     */
    private static final HashMap<String, String> sMap = new HashMap<String, String>();
    static {
        // _ID is qualified because JOIN_TABLE_NAME also brings in participant._id, which would
        // make a bare _id ambiguous; UID is qualified the same way.
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put(UID, TABLE_NAME + "." + UID);
        // The remaining call columns map to bare names, which SQLite resolves against whichever
        // joined table has them. If participant gained a column with one of these names, the query
        // would fail as ambiguous.
        sMap.put(CHANNEL_ID, CHANNEL_ID);
        sMap.put(PARTICIPANT_ID, PARTICIPANT_ID);
        sMap.put(LINE_ID, LINE_ID);
        // These participant columns exist only through JOIN_TABLE_NAME; selecting them from plain
        // call_log fails. For a call whose participant_id is NULL or matches no participant, the
        // LEFT JOIN returns them as NULL.
        sMap.put(CONTACT_ID, CONTACT_ID);
        sMap.put(CONTACT_LOOKUP_KEY, CONTACT_LOOKUP_KEY);        
        sMap.put(PHOTO_URI, PHOTO_URI);
        sMap.put(DISPLAY_NAME, DISPLAY_NAME);
        sMap.put(URI, URI);
        sMap.put(NUMBER_TYPE, NUMBER_TYPE);
        sMap.put(NUMBER_LABEL, NUMBER_LABEL);
        sMap.put(NUMBER_PRESENTATION, NUMBER_PRESENTATION);
        sMap.put(CNAME, CNAME);        
        sMap.put(TYPE, TYPE);
        sMap.put(DATE, DATE);
        sMap.put(DURATION, DURATION);
        sMap.put(RESOURCE_URL, RESOURCE_URL);
        sMap.put(IS_NEW, IS_NEW);
        sMap.put(IS_DELETED, IS_DELETED);
        sMap.put(CALL_TYPE, CALL_TYPE);
        sMap.put(IS_BLOCKED, IS_BLOCKED);
        sMap.put(IS_SUPPORT, IS_SUPPORT);
    }
    
    /**
     * Get projection map
     */
    public static HashMap<String, String> getMap() {
        // Returns the shared static map itself, so a caller's change to it affects later users.
        return sMap;
    }
    
    /**
     * Get mapped attribute
     */
    public static String getMappedAttribute(String key) {
        // Returns the mapped expression, or null for a key the map does not hold.
        return sMap.get(key);
    }

}
