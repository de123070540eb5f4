/*
 * Builds a SQL view that merges call, meeting and voicemail history into one list with a common
 * column layout. Each of the three SELECTs joins its log rows to participant details and pads with
 * constants the columns its source lacks. Each also tags its rows with a literal log_type. UNION
 * stacks the three results, aligning columns by position, and drops exact duplicate rows. The
 * projection map exposes the merged columns by their bare names.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Only BaseColumns is implemented, so _ID is the only inherited name. Every other column name is
 * borrowed from the entity classes whose tables feed the union.
 */
public class CallLogView implements BaseColumns {
	
    // This class cannot be instantiated
    private CallLogView() {
    }

    /**
     * View metadata
     */
    public static final String VIEW_NAME = "call_log_view";

    /**
     * The content:// style URL for this view
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + VIEW_NAME);
    
    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of logs.
     */
    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.call_log_view";
    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single log.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.call_log_view";

    /**
     * SQL to create view
     */
    public static final String SQL_CREATE_VIEW =
    		"CREATE VIEW IF NOT EXISTS " + VIEW_NAME + " AS "
    		// combine call_log, meeting_log and voicemail
    		// add columns that don't exist to be able to do union
    		+ " SELECT " + CallLogEntity.TABLE_NAME + "." + CallLogEntity._ID  + ", "
    				+ "0 AS log_type, "
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.UID + ", " 
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.LINE_ID + ", " 
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.CHANNEL_ID + ", " 
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity._ID + " AS " + CallLogEntity.PARTICIPANT_ID + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CONTACT_ID + ","
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CONTACT_LOOKUP_KEY + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.PHOTO_URI + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.DISPLAY_NAME + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CNAME + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.URI + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.NUMBER_TYPE + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.NUMBER_LABEL + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.NUMBER_PRESENTATION + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.IS_OWN_LINE + ", "
    				+ ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP + ", "
                    + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_STATUS + ", "
    				+ "\"\" AS " + GroupEntity.GROUP_INDEX + ", "
    				+ "\"\" AS " + GroupEntity.GROUP_NAME + ", "
    				+ "\"\" AS " + GroupEntity.GROUP_PHOTO_URL + ", "
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.TYPE + ", "  
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.DATE + ", "  
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.DURATION + ", "  
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.RESOURCE_URL + ", "
                    + "0 AS " + VoicemailEntity.FILE_ID + ", "
                    + "\"\" AS " + AttachmentEntity.LOCAL_FILE_PATH + ", "
                    + "0 AS " + AttachmentEntity.IS_DOWNLOADED + ", "
    				+ "0 AS " + MeetingLogEntity.HAS_RECORDINGS  + ", "
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.IS_NEW  + ", " 
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.IS_DELETED + ", " 
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.CALL_TYPE + ", "
    				+ CallLogEntity.TABLE_NAME + "." + CallLogEntity.IS_BLOCKED
    				+ " FROM " 		+ CallLogEntity.TABLE_NAME 
    				+ " LEFT JOIN " + ParticipantEntity.TABLE_NAME 
    				+   " ON (" 	+ CallLogEntity.PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")"
    		+ " UNION "
    		+ " SELECT " + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity._ID + ", "
    				+ "1 AS log_type, "
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.UID + ", " 
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.LINE_ID + ", " 
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.CHANNEL_ID + ", " 
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity._ID + " AS " + CallLogEntity.PARTICIPANT_ID + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CONTACT_ID + ","
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CONTACT_LOOKUP_KEY + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.PHOTO_URI + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.DISPLAY_NAME + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CNAME + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.URI + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.NUMBER_TYPE + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.NUMBER_LABEL + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.NUMBER_PRESENTATION + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.IS_OWN_LINE + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP + ", "
                    + ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CAPABILITY_STATUS + ", "
                    + GroupEntity.TABLE_NAME + "." + GroupEntity.GROUP_INDEX + ", "
                    + GroupEntity.TABLE_NAME + "." + GroupEntity.GROUP_NAME + ", "
                    + GroupEntity.TABLE_NAME + "." + GroupEntity.GROUP_PHOTO_URL + ", "
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.TYPE + ", "  
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.DATE + ", "  
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.DURATION + ", "  
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.RESOURCE_URL + ", "
                    + "0 AS " + VoicemailEntity.FILE_ID + ", "
                    + "\"\" AS " + AttachmentEntity.LOCAL_FILE_PATH + ", "
                    + "0 AS " + AttachmentEntity.IS_DOWNLOADED + ", "
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.HAS_RECORDINGS  + ", "
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.IS_NEW  + ", " 
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.IS_DELETED + ", " 
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.CALL_TYPE  + ", "
    				+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.IS_BLOCKED
    				+ " FROM " 		+ MeetingLogEntity.TABLE_NAME 
    				+ " LEFT JOIN " + MeetingParticipantRelation.TABLE_NAME
    				+   " ON (" 	+ MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity._ID + " = " + MeetingParticipantRelation.TABLE_NAME + ".meeting_id)"  
    				+ " LEFT JOIN " + ParticipantEntity.TABLE_NAME 
    				+   " ON (" 	+ MeetingParticipantRelation.PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")"
                    + " LEFT JOIN " + GroupEntity.TABLE_NAME
                    +   " ON (" 	+ MeetingParticipantRelation.GROUP_ID + " = " + GroupEntity.TABLE_NAME + "." + GroupEntity._ID + ")"
    		+ " UNION "
    		+ " SELECT " + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity._ID + ", "
    				+ "6 AS log_type, "
    				+ VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.UID + ", " 
    				+ VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.LINE_ID + ", " 
    				+ VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.CHANNEL_ID + ", " 
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity._ID + " AS " + CallLogEntity.PARTICIPANT_ID + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CONTACT_ID + ","
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CONTACT_LOOKUP_KEY + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.PHOTO_URI + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.DISPLAY_NAME + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.CNAME + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.URI + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.NUMBER_TYPE + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.NUMBER_LABEL + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.NUMBER_PRESENTATION + ", "
    				+ ParticipantEntity.TABLE_NAME + ". " + ParticipantEntity.IS_OWN_LINE + ", "
    				+ ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP + ", "
                    + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_STATUS + ", "
    				+ "\"\" AS " + GroupEntity.GROUP_INDEX + ", "
    				+ "\"\" AS " + GroupEntity.GROUP_NAME + ", "
    				+ "\"\" AS " + GroupEntity.GROUP_PHOTO_URL + ", "
    				+ VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.TYPE + ", "  
    				+ VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.DATE + ", "  
    				+ VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.DURATION + ", "  
    				+ VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.RESOURCE_URL + ", "  
    				+ VoicemailEntity.FILE_ID + ", "
    				+ AttachmentEntity.TABLE_NAME  +  "." + AttachmentEntity.LOCAL_FILE_PATH + ", "
    				+ AttachmentEntity.TABLE_NAME  +  "." + AttachmentEntity.IS_DOWNLOADED + ", "
    				+ "0 AS " + MeetingLogEntity.HAS_RECORDINGS  + ", "
    				+ VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.IS_NEW  + ", " 
    				+ VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.IS_DELETED + ", " 
    				+ "0 AS " + CallLogEntity.CALL_TYPE  + ", "
    				+ VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.IS_BLOCKED
    				+ " FROM " 		+ VoicemailEntity.TABLE_NAME 
    				+ " LEFT JOIN " + ParticipantEntity.TABLE_NAME 
    				+   " ON (" 	+ VoicemailEntity.PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")"
    				+ " LEFT JOIN " + AttachmentEntity.TABLE_NAME
    				+   " ON (" 	+ VoicemailEntity.FILE_ID + " = " + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity._ID + ")"
                    + ";"
    		;
    
    /**
     * SQL to delete view
     */
    public static final String SQL_DROP_VIEW = "DROP VIEW IF EXISTS " + VIEW_NAME; 
    
    /*
     * Projection - mapping names of columns
     */
    private static final HashMap<String, String> sMap = new HashMap<String, String>();
    static {
        // Every key maps to itself unqualified, because the view exposes flat column names. In
        // SQLite a UNION takes its result column names from the first SELECT, so these names must
        // match the call_log branch; for example, call_log._id becomes _id.
        sMap.put(_ID, _ID);
        sMap.put(CallLogEntity.UID, CallLogEntity.UID);
        sMap.put(CallLogEntity.LINE_ID, CallLogEntity.LINE_ID);
        // log_type is a literal in each branch: 0 for call_log rows, 1 for meeting_log rows and 6
        // for voicemail rows. A caller filtering on log_type = 1 therefore gets only meeting rows.
        sMap.put("log_type", "log_type");
        // The CallLogEntity constants also name the matching meeting_log and voicemail columns,
        // since the union lines them up by position, not by name.
        sMap.put(CallLogEntity.CHANNEL_ID, CallLogEntity.CHANNEL_ID);        
        sMap.put(CallLogEntity.DATE, CallLogEntity.DATE);
        sMap.put(CallLogEntity.DURATION, CallLogEntity.DURATION);
        sMap.put(CallLogEntity.RESOURCE_URL, CallLogEntity.RESOURCE_URL);
        // These flags are exposed but not applied. The view's SELECTs have no WHERE clause, so
        // new, deleted and blocked entries all appear and callers must filter on the flags.
        sMap.put(CallLogEntity.IS_NEW, CallLogEntity.IS_NEW);
        sMap.put(CallLogEntity.IS_DELETED, CallLogEntity.IS_DELETED);
        sMap.put(CallLogEntity.IS_BLOCKED, CallLogEntity.IS_BLOCKED);
        // participant_id is participant._id under an alias, not the log table's own foreign-key
        // column. It is NULL whenever the left join finds no participant, even if the log row
        // holds a participant_id.
        sMap.put(CallLogEntity.PARTICIPANT_ID, CallLogEntity.PARTICIPANT_ID);
        // In the meeting branch, the join through the relation table yields one view row per
        // relation row. A meeting with three relation rows for different participants appears
        // three times with the same _id and log_type 1. A meeting with no relation rows appears
        // once, with NULL participant columns.
        sMap.put(ParticipantEntity.CONTACT_ID, ParticipantEntity.CONTACT_ID);
        sMap.put(ParticipantEntity.CONTACT_LOOKUP_KEY, ParticipantEntity.CONTACT_LOOKUP_KEY);
        sMap.put(ParticipantEntity.PHOTO_URI, ParticipantEntity.PHOTO_URI);
        sMap.put(ParticipantEntity.DISPLAY_NAME, ParticipantEntity.DISPLAY_NAME);
        sMap.put(ParticipantEntity.CNAME, ParticipantEntity.CNAME);
        sMap.put(ParticipantEntity.URI, ParticipantEntity.URI);
        sMap.put(ParticipantEntity.NUMBER_TYPE, ParticipantEntity.NUMBER_TYPE);
        sMap.put(ParticipantEntity.NUMBER_LABEL, ParticipantEntity.NUMBER_LABEL);
        sMap.put(ParticipantEntity.NUMBER_PRESENTATION, ParticipantEntity.NUMBER_PRESENTATION);
        // IS_OWN_LINE and the two capability columns come straight from participant in all three
        // branches.
        sMap.put(ParticipantEntity.IS_OWN_LINE, ParticipantEntity.IS_OWN_LINE);
        sMap.put(ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP, ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP);
        sMap.put(ParticipantEntity.CAPABILITY_STATUS, ParticipantEntity.CAPABILITY_STATUS);
        // Group columns come from a real join only for meetings. The call and voicemail branches
        // fill them with a constant placeholder just to keep the column count equal. A meeting
        // with no group gets NULL from its left join.
        sMap.put(GroupEntity.GROUP_INDEX, GroupEntity.GROUP_INDEX);
        sMap.put(GroupEntity.GROUP_NAME, GroupEntity.GROUP_NAME);
        sMap.put(GroupEntity.GROUP_PHOTO_URL, GroupEntity.GROUP_PHOTO_URL);        
        // type comes from each source table's own TYPE column, so read it together with log_type
        // to know which table's values apply.
        sMap.put(CallLogEntity.TYPE, CallLogEntity.TYPE);
        // has_recordings is real only for meeting rows; call and voicemail rows get 0.
        sMap.put(MeetingLogEntity.HAS_RECORDINGS, MeetingLogEntity.HAS_RECORDINGS);
        // call_type is real for call and meeting rows, and voicemail rows get 0. A value of 0
        // cannot tell a voicemail from a call stored with call_type 0 unless log_type is also
        // checked.
        sMap.put(CallLogEntity.CALL_TYPE, CallLogEntity.CALL_TYPE);
        // file_id is real only for voicemail rows, and the voicemail branch left-joins attachment
        // through it. Other rows get 0 and constant attachment values. A voicemail whose file_id
        // matches no attachment gets NULL for both attachment columns.
        sMap.put(VoicemailEntity.FILE_ID, VoicemailEntity.FILE_ID);
        // Unlike AttachmentEntity's map, which qualifies this column as
        // attachment.local_file_path, this map uses the bare name because it is a column of the
        // view itself.
        sMap.put(AttachmentEntity.LOCAL_FILE_PATH, AttachmentEntity.LOCAL_FILE_PATH);
        sMap.put(AttachmentEntity.IS_DOWNLOADED, AttachmentEntity.IS_DOWNLOADED);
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
        // Returns the same name for a known column, or null for a key the map does not hold.
        return sMap.get(key);
    }

}
