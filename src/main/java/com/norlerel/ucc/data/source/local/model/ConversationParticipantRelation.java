package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

//
// Constants for ConversationParticipant table.
//
// Defines the names for table columns.
//
public class ConversationParticipantRelation implements BaseColumns, LogBaseColumns {

    /**
     * thread_id is stored as TEXT but references conversation._id. The pair (thread_id,
     * participant_id) is unique with ON CONFLICT IGNORE, so inserting an existing pair is skipped
     * without an error and changes no row. SQLite treats NULLs as distinct in a UNIQUE constraint,
     * so several rows with a NULL participant_id can share a thread. Deleting the conversation or
     * the participant removes the row; deleting the personal group only clears group_id.
     */
    public static final String TABLE_NAME = "conversation_participant";
    /**
     * Used only to build CONTENT_JOIN_URI; no table of this name is created here.
     */
    public static final String TABLE_JOIN_NAME = "conversation_participant_join";

    //
    // The conversation_participant table joined with the participant table
    //
    public static final String JOIN_TABLE_NAME = TABLE_NAME + " LEFT JOIN " + ParticipantEntity.TABLE_NAME
            + " ON (" + "participant_id" + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")";

    public static final String THREAD_ID = "thread_id";

    //
    // The group id. Foreign Key from the PersonalGroup table
    //
    public static final String GROUP_ID = "group_id";

    //
    // The role : "admin"/"member"
    //
    public static final String ROLE = "role";

    //
    // Access content of personal group participant
    //
    public static final String RESOURCE_URL =  "participant_resource_url";

    //
    // The MIME type of {@link #CONTENT_URI} providing a directory of conversation participants.
    //
    public static final String CONTENT_DIR_TYPE
            = "vnd.android.cursor.dir.norlerel.conversation_participant";

    //
    // The MIME type of a {@link #CONTENT_URI} sub-directory of a single conversation participant.
    //
    public static final String CONTENT_ITEM_TYPE
            = "vnd.android.cursor.item.norlerel.conversation_participant";

    //
    // The content:// style URL for this table.
    //
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    //
    // The content:// style URL for this table joined with participants.
    //
    public static final Uri CONTENT_JOIN_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_JOIN_NAME);

    //
    // Administrator
    //
    public static final String ROLE_ADMIN = "admin";
    //
    // Member
    //
    public static final String ROLE_MEMBER = "member";

    public static final String PARTICIPANT_ID = "participant_id";

    //
    // The status of the member : "Connected", "Invited",
    // "Disconnected", "disconnected-departed", "disconnected-booted"
    //
    public static final String STATUS = "status";
    /**
     * Stored and compared as exact strings. The first three start with a capital letter and the
     * last two do not. SQLite's = is case-sensitive for TEXT by default, so the spelling must
     * match.
     */
    public static final String STATUS_CONNECTED = "Connected";
    public static final String STATUS_INVITED = "Invited";
    public static final String STATUS_DISCONNECTED = "Disconnected";
    public static final String STATUS_DISCONNECTED_DEPARTED = "disconnected-departed";
    public static final String STATUS_DISCONNECTED_BOOTED = "disconnected-booted";

    // SQL statement for creating conversation_participant table
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " INTEGER, " +
                    THREAD_ID + " TEXT NOT NULL, " +
                    PARTICIPANT_ID + " INTEGER, " +
                    GROUP_ID + " INTEGER, " +
                    ROLE + " TEXT NOT NULL DEFAULT '" + ROLE_MEMBER + "', " +
                    STATUS + " TEXT, " +
                    RESOURCE_URL + " TEXT, " +
                    //
                    // Used in cases which need to see all participants, including disconnected ones
                    //
                    IS_DELETED + " INTEGER NOT NULL DEFAULT 0," +
                    "CONSTRAINT PK_" + TABLE_NAME + " PRIMARY KEY" +
                    " (" + _ID + " AUTOINCREMENT)" + ", " +
                    "CONSTRAINT UNQ_" + TABLE_NAME + "_tId_pId UNIQUE" +
                    " (" + THREAD_ID + ", " + PARTICIPANT_ID + ")" +
                    " ON CONFLICT IGNORE" + ", " +
                    "CONSTRAINT FK_" + TABLE_NAME + "_to_" + ConversationEntity.TABLE_NAME + " FOREIGN KEY" +
                    " (" + THREAD_ID + ")" + " REFERENCES " +
                    ConversationEntity.TABLE_NAME + "(" + ConversationEntity._ID + ") ON DELETE CASCADE" + ", " +
                    "CONSTRAINT FK_" + TABLE_NAME + "_to_" + ParticipantEntity.TABLE_NAME + " FOREIGN KEY" +
                    " (" + PARTICIPANT_ID + ")" + " REFERENCES " +
                    ParticipantEntity.TABLE_NAME + "(" + ParticipantEntity._ID + ") ON DELETE CASCADE" + ", " +
                    "CONSTRAINT FK_" + TABLE_NAME + "_to_group" + " FOREIGN KEY" +
                    " (" + GROUP_ID + ")" + " REFERENCES " +
                    GroupEntity.TABLE_NAME + "(" + GroupEntity._ID + ") ON DELETE SET NULL" + ");";

    // SQL statement for dropping conversation_participant table
    public static final String SQL_DROP_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    //
    // Matching patterns for participants "min match" values; '!' is the placeholder for the count
    //
    public static final String SQL_QUERY_SELECT_TID_FROM_PARTICIPANTS_EXACT = "SELECT " + THREAD_ID +
            " FROM " + TABLE_NAME +
            " LEFT JOIN " + ParticipantEntity.TABLE_NAME + " ON (" + PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")" +
            " GROUP BY " + THREAD_ID +
            " HAVING COUNT(" + THREAD_ID + ") == " + "!" +
            " AND SUM(" + ParticipantEntity.MIN_MATCH + " IN (?)) == " + "!";
    /**
     * Both queries return thread ids grouped by thread. '!' is not SQL and must be replaced with
     * the count in the string before the statement is compiled. A single '?' inside IN binds one
     * value, so several values need one '?' each. The exact query counts all of a thread's rows
     * and its matching rows: with values for A and B and '!' set to 2, thread {A, B} passes and
     * {A, B, C} does not. The >= query counts only the matching rows and accepts 2 or more.
     */
    public static final String SQL_QUERY_SELECT_TID_FROM_PARTICIPANTS_MIN = "SELECT " + THREAD_ID +
            " FROM " + TABLE_NAME +
            " LEFT JOIN " + ParticipantEntity.TABLE_NAME + " ON (" + PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")" +
            " WHERE " + ParticipantEntity.MIN_MATCH + " IN (?)" +
            " GROUP BY " + THREAD_ID +
            " HAVING COUNT(" + THREAD_ID + ") >= " + "!";

    /**
     * Qualifies every name with conversation_participant, because _id also exists in the
     * participant table of JOIN_TABLE_NAME. Participant columns have no key here, so
     * getMappedAttribute returns null for them.
     */
    private static final HashMap<String, String> sMap = new HashMap<>();

    static {
        // Base
        sMap.put(_ID, ConversationParticipantRelation.TABLE_NAME + "." + _ID);

        // Relation
        sMap.put(THREAD_ID, ConversationParticipantRelation.TABLE_NAME + "." + THREAD_ID);
        sMap.put(PARTICIPANT_ID, ConversationParticipantRelation.TABLE_NAME + "." + PARTICIPANT_ID);
        sMap.put(GROUP_ID, ConversationParticipantRelation.TABLE_NAME + "." + GROUP_ID);
        sMap.put(ROLE, ConversationParticipantRelation.TABLE_NAME + "." + ROLE);
        sMap.put(STATUS, ConversationParticipantRelation.TABLE_NAME + "." + STATUS);
        sMap.put(RESOURCE_URL, ConversationParticipantRelation.TABLE_NAME + "." + RESOURCE_URL);
        sMap.put(IS_DELETED, ConversationParticipantRelation.TABLE_NAME + "." + IS_DELETED);
    }

    private ConversationParticipantRelation() {
    }

    /**
     * Returns the shared static map itself; changes through it affect every caller.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    public static String getMappedAttribute(String attribute) {
        return sMap.get(attribute);
    }

}
