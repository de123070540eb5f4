package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

//
// Constants for channel_member table.
//
// Defines the names for table columns.
//
public class ChannelMemberRelation implements BaseColumns {

    /**
     * channel_id is TEXT, must be non-null and references _id of the channel table. Deleting a
     * channel removes its member rows. Deleting a participant keeps the row with participant_id
     * set to NULL. SQLite applies these actions only when foreign key enforcement is on for the
     * connection. There is no unique constraint, so the same channel and participant pair can
     * appear more than once.
     */
    public static final String TABLE_NAME = "channel_member";

    //
    // The channel id
    //
    public static final String CHANNEL_ID = "channel_id";

    //
    // The participant id.
    // Foreign Key from the participant table
    //
    public static final String PARTICIPANT_ID = "participant_id";

    //
    // The MIME type of {@link #CONTENT_URI} providing a directory of channel members.
    //
    public static final String CONTENT_DIR_TYPE
            = "vnd.android.cursor.dir.norlerel.channel_member";

    //
    // The MIME type of a {@link #CONTENT_URI} sub-directory of a single channel member.
    //
    public static final String CONTENT_ITEM_TYPE
            = "vnd.android.cursor.item.norlerel.channel_member";

    /**
     * The content:// style URL for this table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);

    // SQL statement for creating channel_member table
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID + " INTEGER" + ", "
                    + CHANNEL_ID + " TEXT NOT NULL" + ", "
                    + PARTICIPANT_ID + " INTEGER" + ", "
                    + "CONSTRAINT PK_" + TABLE_NAME + " PRIMARY KEY" + " (" + _ID + " AUTOINCREMENT)" + ", "
                    + "CONSTRAINT FK_" + TABLE_NAME + "_to_channel FOREIGN KEY" + " (" + CHANNEL_ID + ")" + " REFERENCES " +
                    "channel" + "(" + _ID + ") ON DELETE CASCADE" + ", "
                    + "CONSTRAINT FK_" + TABLE_NAME + "_to_" + ParticipantEntity.TABLE_NAME + " FOREIGN KEY" + " (" + PARTICIPANT_ID + ")"
                    + " REFERENCES " + ParticipantEntity.TABLE_NAME + "(" + ParticipantEntity._ID + ") ON DELETE SET NULL" + ");";

    // SQL statement for dropping channel_member table
    public static final String SQL_DROP_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Constants only; not meant to be created.
     */
    private ChannelMemberRelation() {
    }

}
