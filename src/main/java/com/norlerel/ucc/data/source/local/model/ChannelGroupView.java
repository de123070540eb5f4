/*
 * Defines the column names, MIME types, content URI, and create/drop SQL for a read-only SQLite
 * view that merges four kinds of log rows into one list: messages, call log entries, meeting log
 * entries and voicemails. Each kind joins its participant rows, and messages and voicemails also
 * join their attachment rows. The map at the bottom lists the view column names that callers may
 * look up. Because SQL_CREATE_VIEW uses IF NOT EXISTS, running it against an older view keeps the
 * old definition; to apply a change, run SQL_DROP_VIEW first and then SQL_CREATE_VIEW.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * The view is four SELECT branches joined by UNION, and every branch must list the same number of
 * columns in the same order. SQLite takes the result column names from the first branch
 * (messages), so a rename only takes effect there, and any new column must be added to all four
 * branches in the same position. Columns a source does not have are filled with fixed literals: 0
 * for numbers and an empty quoted literal for text. Because every branch writes a different
 * LOG_TYPE constant, UNION's removal of duplicate rows can only merge rows from the same branch,
 * and only when every column matches.
 */
public class ChannelGroupView implements BaseColumns, LogBaseColumns {

    //
    // The column for unread count.
    //
    public static final String UNREAD_COUNT = "unread_count";

    //
    // The column for participant id
    //
    public static final String PARTICIPANT_ID = "participant_id";

    //
    // The column for thread id
    //
    public static final String THREAD_ID = "thread_id";

    //
    // The column for file id
    //
    public static final String FILE_ID = "file_id";

    //
    // the view name
    //
    public static final String VIEW_NAME = "channel_group_view";

    /**
     * The class only holds static constants and lookups, so the private constructor keeps it from
     * being instantiated.
     */
    private ChannelGroupView() { /* non-instantiable class.*/ }


    //
    // The MIME type of {@link #CONTENT_URI} providing a directory of entries.
    //
    public static final String CONTENT_DIR_TYPE
            = "vnd.android.cursor.dir.norlerel.channel_group_view";

    //
    // The MIME type of a {@link #CONTENT_URI} sub-directory of a single entry.
    //
    public static final String CONTENT_ITEM_TYPE
            = "vnd.android.cursor.item.norlerel.channel_group_view";

    /**
     * The content:// style URL for this view.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + VIEW_NAME);


    //
    // The SQL statement for creating the view
    //
    public static final String SQL_CREATE_VIEW = "CREATE VIEW IF NOT EXISTS " + VIEW_NAME + " AS "
            + "SELECT "
                + MessageEntity.TABLE_NAME + "." + MessageEntity._ID + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.UID + ", "
                + "5" + " AS " + LOG_TYPE + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.THREAD_ID + " AS " + CHANNEL_ID + ", "

                + MessageEntity.TABLE_NAME + "." + MessageEntity.THREAD_ID + " AS " + THREAD_ID + ", "

                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + " AS " + PARTICIPANT_ID + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CONTACT_ID + ","
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CONTACT_LOOKUP_KEY + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.PHOTO_URI + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.DISPLAY_NAME + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.URI + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_TYPE + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_LABEL + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.IS_OWN_LINE + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_STATUS + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CNAME + ", "
                + MessageParticipantRelation.TABLE_NAME + "." + MessageParticipantRelation.IS_SENDER + ", "
                + MessageParticipantRelation.TABLE_NAME + "." + MessageParticipantRelation.READ_STATUS + ", "

                + MessageEntity.TABLE_NAME + "." + MessageEntity.LINE_ID + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.IMDN_MESSAGE_ID + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.SUBJECT + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.CONVERSATION_TYPE + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.TYPE + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.DATE + ", "
                + "0 AS " + ConversationEntity.DURATION + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.BODY + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.LATITUDE + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.LONGITUDE + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.ADDRESS + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.HTML_CONTENT + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.STATUS + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.ERROR + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.DELIVERY_STATUS + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.RESOURCE_URL + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.FILE_ID + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.NAME + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.PAYLOAD_TYPE + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.PAYLOAD_ENCODING + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.PAYLOAD_SIZE + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.PAYLOAD_URL + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.THUMBNAIL_URL + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.LOCAL_FILE_PATH + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.IS_DOWNLOADED + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.IS_NEW + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.IS_DELETED + ", "
                + MessageEntity.TABLE_NAME + "." + MessageEntity.SENDER_URI + " FROM " + MessageEntity.TABLE_NAME

                + " LEFT JOIN " + "" + MessageParticipantRelation.TABLE_NAME + ""

                + " ON (" + MessageEntity.TABLE_NAME + "." + MessageEntity._ID + " = " + MessageParticipantRelation.MESSAGE_ID + ")"

                + " LEFT JOIN " + ParticipantEntity.TABLE_NAME

                + " ON (" + MessageParticipantRelation.PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")"

                + " LEFT JOIN " + AttachmentEntity.TABLE_NAME

                + " ON (" + MessageEntity.FILE_ID + " = " + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity._ID + ")"

                + " WHERE " + MessageEntity.TYPE + " <> 3"
                + " AND " + MessageEntity.TYPE + " <> 4"

                + " UNION "

                + "SELECT "
                + CallLogEntity.TABLE_NAME + "." + CallLogEntity._ID + ", "
                + CallLogEntity.TABLE_NAME + "." + CallLogEntity.UID + ", "

                + "0" + " AS " + LOG_TYPE + ", "
                + CallLogEntity.TABLE_NAME + "." + CallLogEntity.CHANNEL_ID + ", "
                + 0 + " AS " + THREAD_ID + ", "

                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + " AS " + PARTICIPANT_ID + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CONTACT_ID + ","
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CONTACT_LOOKUP_KEY + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.PHOTO_URI + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.DISPLAY_NAME + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.URI + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_TYPE + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_LABEL + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.IS_OWN_LINE + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_STATUS + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CNAME + ", "
                + 0 + " AS " + MessageParticipantRelation.IS_SENDER + ", "
                + 0 + " AS " + MessageParticipantRelation.READ_STATUS + ", "

                + CallLogEntity.TABLE_NAME + "." + CallLogEntity.LINE_ID + ", "
                + "\"\"" + " AS " + MessageEntity.IMDN_MESSAGE_ID + ", "
                + "\"\"" + " AS " + MessageEntity.SUBJECT + ", "
                + 0 + " AS " + MessageEntity.CONVERSATION_TYPE + ", "
                + CallLogEntity.TABLE_NAME + "." + CallLogEntity.TYPE + ", "
                + CallLogEntity.TABLE_NAME + "." + CallLogEntity.DATE + ", "
                + CallLogEntity.TABLE_NAME + "." + CallLogEntity.DURATION + ", "
                + "\"\"" + " AS " + MessageEntity.BODY + ", "
                + "\"\"" + " AS " + MessageEntity.LATITUDE + ", "
                + "\"\"" + " AS " + MessageEntity.LONGITUDE + ", "
                + "\"\"" + " AS " + MessageEntity.ADDRESS + ", "
                + "\"\"" + " AS " + MessageEntity.HTML_CONTENT + ", "
                + 0 + " AS " + MessageEntity.STATUS + ", "
                + 0 + " AS " + MessageEntity.ERROR + ", "
                + 0 + " AS " + MessageEntity.DELIVERY_STATUS + ", "
                + CallLogEntity.TABLE_NAME + "." + CallLogEntity.RESOURCE_URL + ", "
                + 0 + " AS " + MessageEntity.FILE_ID + ", "
                + "\"\"" + " AS " + AttachmentEntity.NAME + ", "
                + "\"\"" + " AS " + AttachmentEntity.PAYLOAD_TYPE + ", "
                + "\"\"" + " AS " + AttachmentEntity.PAYLOAD_ENCODING + ", "
                + 0 + " AS " + AttachmentEntity.PAYLOAD_SIZE + ", "
                + "\"\"" + " AS " + AttachmentEntity.PAYLOAD_URL + ", "
                + "\"\"" + " AS " + AttachmentEntity.THUMBNAIL_URL + ", "
                + "\"\"" + " AS " + AttachmentEntity.LOCAL_FILE_PATH + ", "
                + 0 + " AS " + AttachmentEntity.IS_DOWNLOADED + ", "
                + CallLogEntity.TABLE_NAME + "." + CallLogEntity.IS_NEW + ", "
                + CallLogEntity.TABLE_NAME + "." + CallLogEntity.IS_DELETED + ", "
                + "\"\"" + " AS " + MessageEntity.SENDER_URI + " FROM " + CallLogEntity.TABLE_NAME

                + " LEFT JOIN " + ParticipantEntity.TABLE_NAME

                + " ON (" + CallLogEntity.PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")"

                + " UNION "

                + "SELECT "
                + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity._ID + ", "
                + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.UID + ", "

                + "1" + " AS " + LOG_TYPE + ", "
                + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.CHANNEL_ID + ", "
                + 0 + " AS " + THREAD_ID + ", "

                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + " AS " + PARTICIPANT_ID + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CONTACT_ID + ","
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CONTACT_LOOKUP_KEY + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.PHOTO_URI + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.DISPLAY_NAME + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.URI + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_TYPE + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_LABEL + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.IS_OWN_LINE + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_STATUS + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CNAME + ", "
                + 0 + " AS " + MessageParticipantRelation.IS_SENDER + ", "
                + 0 + " AS " + MessageParticipantRelation.READ_STATUS + ", "

                + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.LINE_ID + ", "
                + "\"\"" + " AS " + MessageEntity.IMDN_MESSAGE_ID + ", "
                + "\"\"" + " AS " + MessageEntity.SUBJECT + ", "
                + 0 + " AS " + MessageEntity.CONVERSATION_TYPE + ", "
                + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.TYPE + ", "
                + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.DATE + ", "
                + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.DURATION + ", "
                + "\"\"" + " AS " + MessageEntity.BODY + ", "
                + "\"\"" + " AS " + MessageEntity.LATITUDE + ", "
                + "\"\"" + " AS " + MessageEntity.LONGITUDE + ", "
                + "\"\"" + " AS " + MessageEntity.ADDRESS + ", "
                + "\"\"" + " AS " + MessageEntity.HTML_CONTENT + ", "
                + 0 + " AS " + MessageEntity.STATUS + ", "
                + 0 + " AS " + MessageEntity.ERROR + ", "
                + 0 + " AS " + MessageEntity.DELIVERY_STATUS + ", "
                + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.RESOURCE_URL + ", "
                + 0 + " AS " + MessageEntity.FILE_ID + ", "
                + "\"\"" + " AS " + AttachmentEntity.NAME + ", "
                + "\"\"" + " AS " + AttachmentEntity.PAYLOAD_TYPE + ", "
                + "\"\"" + " AS " + AttachmentEntity.PAYLOAD_ENCODING + ", "
                + 0 + " AS " + AttachmentEntity.PAYLOAD_SIZE + ", "
                + "\"\"" + " AS " + AttachmentEntity.PAYLOAD_URL + ", "
                + "\"\"" + " AS " + AttachmentEntity.THUMBNAIL_URL + ", "
                + "\"\"" + " AS " + AttachmentEntity.LOCAL_FILE_PATH + ", "
                + 0 + " AS " + AttachmentEntity.IS_DOWNLOADED + ", "
                + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.IS_NEW + ", "
                + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity.IS_DELETED + ", "
                + "\"\"" + " AS " + MessageEntity.SENDER_URI + " FROM " + MeetingLogEntity.TABLE_NAME

                + " LEFT JOIN " + "" + MeetingParticipantRelation.TABLE_NAME + ""

                + " ON (" + MeetingLogEntity.TABLE_NAME + "." + MeetingLogEntity._ID + " = " + MeetingParticipantRelation.TABLE_NAME + "." + MeetingParticipantRelation.MEETING_ID + ")"

                + " LEFT JOIN " + ParticipantEntity.TABLE_NAME

                + " ON (" + MeetingParticipantRelation.PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")"

                + " LEFT JOIN " + GroupEntity.TABLE_NAME

                + " ON (" + MeetingParticipantRelation.GROUP_ID + " = " + GroupEntity.TABLE_NAME + "." + GroupEntity._ID + ")"

                + " UNION "

                + "SELECT "
                + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity._ID + ", "
                + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.UID + ", "

                + "6" + " AS " + LOG_TYPE + ", "
                + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.CHANNEL_ID + ", "
                + 0 + " AS " + THREAD_ID + ", "

                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + " AS " + PARTICIPANT_ID + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CONTACT_ID + ","
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CONTACT_LOOKUP_KEY + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.PHOTO_URI + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.DISPLAY_NAME + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.URI + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_TYPE + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.NUMBER_LABEL + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.IS_OWN_LINE + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CAPABILITY_STATUS + ", "
                + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity.CNAME + ", "
                + 0 + " AS " + MessageParticipantRelation.IS_SENDER + ", "
                + 0 + " AS " + MessageParticipantRelation.READ_STATUS + ", "

                + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.LINE_ID + ", "
                + "\"\"" + " AS " + MessageEntity.IMDN_MESSAGE_ID + ", "
                + "\"\"" + " AS " + MessageEntity.SUBJECT + ", "
                + 0 + " AS " + MessageEntity.CONVERSATION_TYPE + ", "
                + 0 + " AS " + MessageEntity.TYPE + ", "
                + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.DATE + ", "
                + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.DURATION + ", "
                + "\"\"" + " AS " + MessageEntity.BODY + ", "
                + "\"\"" + " AS " + MessageEntity.LATITUDE + ", "
                + "\"\"" + " AS " + MessageEntity.LONGITUDE + ", "
                + "\"\"" + " AS " + MessageEntity.ADDRESS + ", "
                + "\"\"" + " AS " + MessageEntity.HTML_CONTENT + ", "
                + 0 + " AS " + MessageEntity.STATUS + ", "
                + 0 + " AS " + MessageEntity.ERROR + ", "
                + 0 + " AS " + MessageEntity.DELIVERY_STATUS + ", "
                + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.RESOURCE_URL + ", "
                + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.FILE_ID + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.NAME + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.PAYLOAD_TYPE + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.PAYLOAD_ENCODING + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.PAYLOAD_SIZE + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.PAYLOAD_URL + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.THUMBNAIL_URL + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.LOCAL_FILE_PATH + ", "
                + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity.IS_DOWNLOADED + ", "
                + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.IS_NEW + ", "
                + VoicemailEntity.TABLE_NAME + "." + VoicemailEntity.IS_DELETED + ", "
                + "\"\"" + " AS " + MessageEntity.SENDER_URI + " FROM " + VoicemailEntity.TABLE_NAME

                + " LEFT JOIN " + ParticipantEntity.TABLE_NAME

                + " ON (" + VoicemailEntity.PARTICIPANT_ID + " = " + ParticipantEntity.TABLE_NAME + "." + ParticipantEntity._ID + ")"

                + " LEFT JOIN " + AttachmentEntity.TABLE_NAME

                + " ON (" + VoicemailEntity.FILE_ID + " = " + AttachmentEntity.TABLE_NAME + "." + AttachmentEntity._ID + ");"

                ;

    //
    // The SQL statement for dropping the view
    //
    public static final String SQL_DROP_VIEW =
            "DROP VIEW IF EXISTS " + VIEW_NAME;



    /**
     * This map is shared by the whole class. Each key maps to itself without a table prefix,
     * because the view already exposes flat, unqualified column names. Only names put here can be
     * resolved through getMappedAttribute. The declaration must stay above the static block; a
     * simple-name use of a field before its declaration in a static initializer does not compile.
     */
    private static final HashMap<String, String> sMap = new HashMap<>();

    static {
        // Base
        sMap.put(_ID, _ID);
        // Each branch takes UID from its own source table, so UID values from different kinds can
        // collide; pair UID with LOG_TYPE to identify one row.
        sMap.put(UID, UID);
        // LOG_TYPE is a literal set per branch (5 for messages, 0 for calls, 1 for meetings, 6 for
        // voicemails) and is not stored in any table. Filtering on it selects one kind of row, for
        // example LOG_TYPE = 6 returns only the voicemail branch.
        sMap.put(LOG_TYPE, LOG_TYPE);
        // For messages this column holds the message's THREAD_ID, aliased to CHANNEL_ID. The call,
        // meeting and voicemail branches read their own CHANNEL_ID column.
        sMap.put(CHANNEL_ID, CHANNEL_ID);
        // Every branch fills LINE_ID from its own table, so filtering by line works across all
        // four kinds.
        sMap.put(LINE_ID, LINE_ID);
        // DATE comes from each source table's own DATE column, which makes it the column to sort
        // the merged list by time.
        sMap.put(DATE, DATE);
        // Messages always report DURATION as 0 from the literal in the first branch. Only calls,
        // meetings and voicemails carry a real value.
        sMap.put(DURATION, DURATION);
        // RESOURCE_URL is read from each source table; no branch fills it with a literal.
        sMap.put(RESOURCE_URL, RESOURCE_URL);
        // IS_NEW is copied from each source table, so the view keeps each table's own meaning of
        // the flag.
        sMap.put(IS_NEW, IS_NEW);
        // The view has no filter on IS_DELETED, so deleted rows of all four kinds appear in it.
        // Callers that want only live rows must add IS_DELETED = 0 to their selection.
        sMap.put(IS_DELETED, IS_DELETED);

        // Group
        sMap.put(THREAD_ID, THREAD_ID);

        // Participant
        sMap.put(PARTICIPANT_ID, PARTICIPANT_ID);
        // All participant columns come from LEFT JOINs, so a row with no matching participant
        // still appears, with NULL in each participant column. A source row linked to several
        // participants appears once per participant. For example, a meeting with three relation
        // rows gives three view rows that share the same _ID.
        sMap.put(ParticipantEntity.CONTACT_ID, ParticipantEntity.CONTACT_ID);
        // Filled the same way in all four branches, from the joined participant row.
        sMap.put(ParticipantEntity.CONTACT_LOOKUP_KEY, ParticipantEntity.CONTACT_LOOKUP_KEY);
        sMap.put(ParticipantEntity.PHOTO_URI, ParticipantEntity.PHOTO_URI);
        sMap.put(ParticipantEntity.DISPLAY_NAME, ParticipantEntity.DISPLAY_NAME);
        sMap.put(ParticipantEntity.URI, ParticipantEntity.URI);
        sMap.put(ParticipantEntity.NUMBER_TYPE, ParticipantEntity.NUMBER_TYPE);
        sMap.put(ParticipantEntity.NUMBER_LABEL, ParticipantEntity.NUMBER_LABEL);
        sMap.put(ParticipantEntity.IS_OWN_LINE, ParticipantEntity.IS_OWN_LINE);
        sMap.put(ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP, ParticipantEntity.CAPABILITY_CHECK_TIMESTAMP);
        sMap.put(ParticipantEntity.CAPABILITY_STATUS, ParticipantEntity.CAPABILITY_STATUS);
        // CNAME is the last of the participant columns shared by all four branches. The columns
        // after it in each SELECT are specific to each kind.
        sMap.put(ParticipantEntity.CNAME, ParticipantEntity.CNAME);

        // MessageParticipantRelation
        sMap.put(MessageParticipantRelation.IS_SENDER, MessageParticipantRelation.IS_SENDER);
        // IS_SENDER and READ_STATUS come from the message-participant relation only in the message
        // branch. The other three branches always return 0 for both.
        sMap.put(MessageParticipantRelation.READ_STATUS, MessageParticipantRelation.READ_STATUS);

        // Message
        sMap.put(MessageEntity.IMDN_MESSAGE_ID, MessageEntity.IMDN_MESSAGE_ID);
        // Calls, meetings and voicemails return the empty literal for SUBJECT and IMDN_MESSAGE_ID,
        // so only message rows have real values.
        sMap.put(MessageEntity.SUBJECT, MessageEntity.SUBJECT);
        // CONVERSATION_TYPE is 0 for every non-message row, so a 0 does not by itself mean the row
        // is a message.
        sMap.put(MessageEntity.CONVERSATION_TYPE, MessageEntity.CONVERSATION_TYPE);
        // The message branch drops rows whose TYPE is 3 or 4. Rows whose TYPE is NULL are also
        // dropped, because a comparison with NULL is not true. Calls and meetings report their own
        // TYPE column, and voicemails always report 0, so the meaning of TYPE depends on LOG_TYPE.
        sMap.put(MessageEntity.TYPE, MessageEntity.TYPE);
        // BODY, LATITUDE, LONGITUDE, ADDRESS and HTML_CONTENT hold data only for message rows; the
        // other branches return the empty literal.
        sMap.put(MessageEntity.BODY, MessageEntity.BODY);
        sMap.put(MessageEntity.LATITUDE, MessageEntity.LATITUDE);
        sMap.put(MessageEntity.LONGITUDE, MessageEntity.LONGITUDE);
        sMap.put(MessageEntity.ADDRESS, MessageEntity.ADDRESS);
        sMap.put(MessageEntity.HTML_CONTENT, MessageEntity.HTML_CONTENT);
        // STATUS, ERROR and DELIVERY_STATUS are 0 for every non-message row, so they do not show
        // whether a call or voicemail failed.
        sMap.put(MessageEntity.STATUS, MessageEntity.STATUS);
        sMap.put(MessageEntity.ERROR, MessageEntity.ERROR);
        sMap.put(MessageEntity.DELIVERY_STATUS, MessageEntity.DELIVERY_STATUS);
        // SENDER_URI is filled only by the message branch; calls, meetings and voicemails always
        // return the empty literal.
        sMap.put(MessageEntity.SENDER_URI, MessageEntity.SENDER_URI);

        // Attachment
        sMap.put(FILE_ID, FILE_ID);
        // Attachment columns come from a LEFT JOIN on FILE_ID in the message and voicemail
        // branches, and are NULL when no attachment row matches. Calls and meetings always return
        // fixed literals here.
        sMap.put(AttachmentEntity.NAME, AttachmentEntity.NAME);
        // PAYLOAD_SIZE is 0 for calls and meetings, and NULL for a message or voicemail whose
        // FILE_ID matches no attachment.
        sMap.put(AttachmentEntity.PAYLOAD_SIZE, AttachmentEntity.PAYLOAD_SIZE);
        sMap.put(AttachmentEntity.PAYLOAD_TYPE, AttachmentEntity.PAYLOAD_TYPE);
        sMap.put(AttachmentEntity.PAYLOAD_URL, AttachmentEntity.PAYLOAD_URL);
        sMap.put(AttachmentEntity.PAYLOAD_ENCODING, AttachmentEntity.PAYLOAD_ENCODING);
        sMap.put(AttachmentEntity.THUMBNAIL_URL, AttachmentEntity.THUMBNAIL_URL);
        // LOCAL_FILE_PATH is the empty literal for calls and meetings, so code that opens a file
        // should check LOG_TYPE first.
        sMap.put(AttachmentEntity.LOCAL_FILE_PATH, AttachmentEntity.LOCAL_FILE_PATH);
        // IS_DOWNLOADED is 0 for calls and meetings, the same value a real attachment row can
        // hold, so it does not tell those rows apart from messages.
        sMap.put(AttachmentEntity.IS_DOWNLOADED, AttachmentEntity.IS_DOWNLOADED);

    }

    /**
     * Returns the shared static map itself rather than a copy. Any entry a caller adds or removes
     * changes later lookups for every user of this class.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    /**
     * Returns null for any name not put into the map. UNREAD_COUNT, although defined in this
     * class, is neither a view column nor a map key, so looking it up returns null.
     */
    public static String getMappedAttribute(String attribute) {
        return sMap.get(attribute);
    }

}
