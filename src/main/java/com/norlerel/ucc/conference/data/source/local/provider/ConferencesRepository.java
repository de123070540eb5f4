/*
 * Declares the authority, table names, column names, content URIs, MIME types and CREATE/DROP
 * statements that ConferencesProvider and its clients share. MeetingRecorded describes the
 * record_meeting table and CalendarConferences the conference_details table, and each inherits _ID
 * from BaseColumns. The provider's UriMatcher is built from AUTHORITY and the two TABLE_NAME
 * values, so URIs formed from these constants are the ones it recognises.
 */
package com.norlerel.ucc.conference.data.source.local.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Class to define the names for conferences (calendar, record meeting)
 */

public class ConferencesRepository {
    /**
     * Must equal the authority the provider is registered under, since both CONTENT_URI values and
     * the provider's UriMatcher patterns are built from it.
     */
    public static final String AUTHORITY = "com.valsaro.uccapp.conference.data.source.local.provider.ConferencesProvider";

    /**
     * Constants holder, not meant to be instantiated directly
     */
    protected ConferencesRepository(){
    }

    /**
     * Record Meeting table
     */
    public static class MeetingRecorded implements BaseColumns {

        // This class cannot be instantiated
        private MeetingRecorded(){
        }

        public static final Uri CONTENT_URI
                = Uri.parse("content://" + AUTHORITY + "/" + MeetingRecorded.TABLE_NAME);

        public static final String TABLE_NAME = "record_meeting";

        public static final String PARENT_FOLDER = "parent_folder";
        public static final String DATE = "date";
        public static final String MESSAGE_CONTEXT = "message_context";
        public static final String MESSAGE_ID = "message_id";
        public static final String FLAG = "flag";
        public static final String RESOURCE_URL = "resource_url";
        public static final String FILE_PATH = "file_path";
        public static final String MEETING_ID = "meeting_id";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";

        public static final String PARTICIPANT_NAMES = "participant_names";
        public static final String PARTICIPANT_URIS = "participant_uris";
        public static final String PAYLOAD_TYPE = "payload_type";
        public static final String PAYLOAD_URL = "payload_url";

        /**
         * Existing databases get this column from the version 3 upgrade step with default 0, and
         * new tables get it from SQL_CREATE_TABLE.
         */
        public static final String IS_DELETED = "is_deleted";

        /**
         * Sorts newest first, since date holds milliseconds as an INTEGER.
         */
        public static final String DEFAULT_SORT_ORDER = DATE + " DESC";

        /**
         * getType returns these for the whole-table URI and the single-row URI respectively.
         */
        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.calendar."+ TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + "vnd.norlerel.ucc.provider.calendar." + TABLE_NAME;

        public static final String INSERT_PARAMETER_FORCE_DUPLICATE = "INSERT_PARAMETER_FORCE_DUPLICATE";
        /**
         * Used both for fresh installs and for the version 2 rebuild in modifyMeetingTable. Every
         * column except _ID is NOT NULL with a default, so an insert may omit any of them, and
         * AUTOINCREMENT keeps ids of deleted rows from being reused.
         */
        public static final String SQL_CREATE_TABLE
                = "CREATE TABLE " + TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PARENT_FOLDER + " TEXT NOT NULL DEFAULT '',"
                + DATE + " INTEGER NOT NULL DEFAULT 0,"
                + MESSAGE_CONTEXT + " TEXT NOT NULL DEFAULT '',"
                + MESSAGE_ID + " TEXT NOT NULL DEFAULT '',"
                + FLAG + " TEXT NOT NULL DEFAULT '',"
                + RESOURCE_URL + " TEXT NOT NULL DEFAULT '',"
                + FILE_PATH + " TEXT NOT NULL DEFAULT '',"
                + MEETING_ID + " TEXT NOT NULL DEFAULT '',"
                + START_TIME + " INTEGER NOT NULL DEFAULT 0,"
                + END_TIME + " INTEGER NOT NULL DEFAULT 0,"
                + PARTICIPANT_NAMES + " TEXT NOT NULL DEFAULT '',"
                + PARTICIPANT_URIS + " TEXT NOT NULL DEFAULT '',"
                + PAYLOAD_TYPE + " TEXT NOT NULL DEFAULT '',"
                + PAYLOAD_URL + " TEXT NOT NULL DEFAULT '',"
                + IS_DELETED + " INTEGER NOT NULL DEFAULT 0"
                + ");";

        /**
         * Has no IF EXISTS clause, so it raises an error when the table is missing; inside
         * modifyMeetingTable that becomes an SQLException.
         */
        public static final String SQL_DROP_TABLE
                = "DROP TABLE " + TABLE_NAME;

        /**
         * Names a column of the older record_meeting schema. It is not part of SQL_CREATE_TABLE
         * and is only read during the version 2 rebuild.
         */
        @Deprecated
        public static final String TP_DATA = "tp_data";

    }

    /**
     * Calendar Conference table
     */
    public static class CalendarConferences implements BaseColumns {

        // This class cannot be instantiated
        private CalendarConferences(){
        }

        public static final Uri CONTENT_URI
                = Uri.parse("content://" + AUTHORITY + "/" + CalendarConferences.TABLE_NAME);

        public static final String TABLE_NAME = "conference_details";
        public static final String SYNC_ID = "sync_id";
        public static final String CONFERENCE_ID = "conference_id";
        public static final String WEB_URI = "web_uri";
        public static final String PHONE = "phone";
        public static final String DIAL_URI = "dial_uri";
        public static final String SIP_URI = "sip_uri";
        public static final String PARTICIPANT_PASS = "participant_password";
        public static final String STATUS = "status";
        public static final String SUBJECT = "subject";

        public static final String ACCESS_CODE = "access_code";
        public static final String HOST_PASS = "host_password";

        /**
         * Sorts by row id, newest insert first, because AUTOINCREMENT ids only grow.
         */
        public static final String DEFAULT_SORT_ORDER = BaseColumns._ID + " DESC";

        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.calendar."+TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + "vnd.norlerel.ucc.provider.calendar." + TABLE_NAME;
        public static final String INSERT_PARAMETER_FORCE_DUPLICATE = "INSERT_PARAMETER_FORCE_DUPLICATE";

        /**
         * Executed only from the helper's onCreate, and no upgrade step touches this table, so a
         * column added here reaches fresh installs only.
         */
        public static final String SQL_CREATE_TABLE
                = "CREATE TABLE " + TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SYNC_ID + " TEXT NOT NULL DEFAULT '',"
                + CONFERENCE_ID + " TEXT NOT NULL DEFAULT '',"
                + WEB_URI + " TEXT NOT NULL DEFAULT '',"
                + PHONE + " TEXT NOT NULL DEFAULT '',"
                + DIAL_URI + " TEXT NOT NULL DEFAULT '',"
                + SIP_URI + " TEXT NOT NULL DEFAULT '',"
                + PARTICIPANT_PASS + " TEXT NOT NULL DEFAULT '',"
                + STATUS + " TEXT NOT NULL DEFAULT '',"
                + SUBJECT + " TEXT NOT NULL DEFAULT '',"
                + ACCESS_CODE + " TEXT NOT NULL DEFAULT '',"
                + HOST_PASS + " TEXT NOT NULL DEFAULT ''"
                + ");";

        public static final String SQL_DROP_TABLE
                = "DROP TABLE " + TABLE_NAME;

    }
}
