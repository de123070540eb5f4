/*
 * Holds the column names and log kind codes shared by the log tables and views in this package;
 * GroupView writes the TYPE_ codes into its log_type column.
 */
package com.norlerel.ucc.data.source.local.model;

/**
 * Interface with columns that are common to
 * different log tables.
 */
public interface LogBaseColumns {
    String LINE_ID = "line_id";
    String CHANNEL_ID = "channel_id";

    String DATE = "date";
    String DURATION = "duration";
    String RESOURCE_URL = "resource_url";

    String THREAD_ID = "thread_id";
    String UID = "uid";

    String IS_NEW = "is_new";
    String IS_DELETED = "is_deleted";
    String IS_BLOCKED = "is_blocked";

    String IS_SUPPORT_TICKET = "is_support";
    /**
     * Alias: both names give the same column, is_support.
     */
    String IS_SUPPORT = IS_SUPPORT_TICKET;

    String LOG_TYPE = "log_type";

    /**
     * TYPE_UNKNOWN is -1; the other codes run 0 to 7 and are distinct.
     */
    int TYPE_UNKNOWN = -1;
    int TYPE_CALL = 0;
    int TYPE_MEETING = 1;
    int TYPE_MEETING_RECORDING = 2;
    int TYPE_SCHEDULED_MEETING = 3;
    int TYPE_GREETING = 4;
    int TYPE_MESSAGE = 5;
    int TYPE_VOICEMAIL = 6;

    int TYPE_CONVERSATION = 7;
}
