/*
 * Defines the message_participant link table, one row per message and participant pair with a
 * sender flag and a read status, along with its create and drop SQL, a participant join, its
 * content URI and a column map. MessageEntity joins this table by name and reuses its column
 * constants in its own projection map.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Definition of the MessageParticipantRelation table columns and supported queries
 */
public class MessageParticipantRelation implements BaseColumns {

    public static final String MESSAGE_ID = "message_id";
    public static final String PARTICIPANT_ID = "participant_id";
    public static final String IS_SENDER = "is_sender";
    /**
     * STATUS and READ_STATUS name the same read_status column, which holds a STATUS_* value and
     * defaults to 0, STATUS_UNREAD.
     */
    public static final String STATUS = "read_status";
    public static final String READ_STATUS = STATUS;

    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_DELIVERED = 1;
    public static final int STATUS_READ = 2;

    public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item.norlerel.message_participant";
    public static final String CONTENT_DIR_TYPE =
            "vnd.android.cursor.dir.norlerel.message_participant";

    public static final String TABLE_NAME = "message_participant";
    /**
     * The unique (message_id, participant_id) pair keeps each participant to one row per message.
     * participant_id is nullable, so several rows with a NULL participant for one message do not
     * conflict. Deleting the message or the participant deletes these rows when foreign keys are
     * enforced.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + BaseColumns._ID + " INTEGER, "
                    + MESSAGE_ID + " INTEGER NOT NULL, "
                    + PARTICIPANT_ID + " INTEGER, "
                    + IS_SENDER + " INTEGER NOT NULL DEFAULT 0, "
                    + STATUS + " INTEGER NOT NULL DEFAULT 0, "
                    + "CONSTRAINT PK_" + TABLE_NAME + " PRIMARY KEY ("
                    + BaseColumns._ID + " AUTOINCREMENT), "
                    + "CONSTRAINT UNQ_" + TABLE_NAME + "_tId_pId UNIQUE ("
                    + MESSAGE_ID + ", "
                    + PARTICIPANT_ID + "), "
                    + "CONSTRAINT FK_" + TABLE_NAME
                    + "_to_message FOREIGN KEY (" + MESSAGE_ID
                    + ") REFERENCES " + MessageEntity.TABLE_NAME
                    + "(" + BaseColumns._ID + ") ON DELETE CASCADE, "
                    + "CONSTRAINT FK_" + TABLE_NAME
                    + "_to_participant FOREIGN KEY (" + PARTICIPANT_ID
                    + ") REFERENCES participant"
                    + "(" + BaseColumns._ID + ") ON DELETE CASCADE"
                    + ");";
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * A row with a NULL or unmatched participant_id still appears, with NULL participant columns.
     */
    public static final String JOIN_TABLE_NAME = TABLE_NAME
            + " LEFT JOIN participant"
            + " ON (" + PARTICIPANT_ID + " = participant." + BaseColumns._ID + ")";
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    // This class cannot be instantiated
    private MessageParticipantRelation() {
    }

    // map from protocol to internal data model parameters
    public static HashMap<String, String> getMap() {
        // Returns the shared map itself, so changes made by a caller affect every later lookup.
        return sMap;
    }

    public static String getMappedAttribute(String attribute) {
        return sMap.get(attribute);
    }

    /**
     * Values are qualified with the table name because _id also exists on participant in
     * JOIN_TABLE_NAME.
     */
    private static final HashMap<String, String> sMap;
    static {
        sMap = new HashMap<>();
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put(MESSAGE_ID, TABLE_NAME + "." + MESSAGE_ID);
        sMap.put(PARTICIPANT_ID, TABLE_NAME + "." + PARTICIPANT_ID);
        sMap.put(IS_SENDER, TABLE_NAME + "." + IS_SENDER);
        sMap.put(STATUS, TABLE_NAME + "." + STATUS);
    }
}
