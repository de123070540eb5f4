/*
 * Defines group_view, which merges conversations, calls, meetings and voicemails into one list
 * with a common column set, plus its URIs, MIME strings and a projection map. Conversations and
 * meetings are joined through their participant link tables and personal_group, so they give one
 * row per participant. Calls and voicemails join a participant directly. Each branch fills the
 * columns its source lacks with constants such as 0 or an empty string, and stamps log_type with a
 * code from LogBaseColumns.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;

import java.util.HashMap;

/**
 * GroupView contains all the information
 * about participants in the group, either temporary or permanent.
 */
public class GroupView implements LogBaseColumns {
    private GroupView() {}

    /**
     * thread_id equals the conversation's own _id for conversations and is 0 for the other kinds.
     * Calls and voicemails get 0 or empty group columns, voicemail type is always 0, and is_active
     * is 1 for every kind except conversations, which keep their stored value. _id comes from each
     * source table, so one _id may appear for several kinds. log_type tells them apart: 7
     * conversation, 0 call, 1 meeting, 6 voicemail.
     */
    public static final String VIEW_NAME = "group_view";

    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + VIEW_NAME);

    /**
     * The dir type describes a many-row result and the item type a single row, as in the Android
     * cursor convention.
     */
    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir." + "norlerel" + "." + VIEW_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item." + "norlerel" + "." + VIEW_NAME;

    // Union of conversations, calls, meetings and voicemails with their participants
    public static final String SQL_CREATE_VIEW = "CREATE VIEW IF NOT EXISTS " + VIEW_NAME + " " +
            "AS " +
            "SELECT conversation._id, conversation.uid, " + TYPE_CONVERSATION + " AS log_type, conversation._id AS channel_id, conversation._id AS thread_id, " +
            "participant._id AS participant_id, " +
            "participant.contact_id, participant.contact_lookup_key, participant.photo_uri, participant.display_name, " +
            "participant.uri, participant.number_type, participant.number_label, participant.is_own_line, participant.capability_check_timestamp, participant.capability_status, participant.cname, " +
            "conversation_participant.group_id, conversation_participant.status, " +
            "personal_group.group_index, personal_group.group_name, personal_group.group_photo_url, " +
            "conversation.line_id, conversation.paf_header, conversation.subject, conversation.type, conversation.date, 0 AS duration, " +
            "conversation.last_message_text, conversation.last_message_status, conversation.last_message_attachment_type, " +
            "conversation.unread_count, " +
            "conversation.resource_url, " +
            "conversation.icon_id, attachment.local_file_path, attachment.is_downloaded, 0 AS is_new, " +
            "conversation.is_active, conversation.is_deleted, conversation.is_blocked, conversation.is_support " +
            "FROM conversation " +
            "LEFT JOIN conversation_participant ON (conversation._id = conversation_participant.thread_id) " +
            "LEFT JOIN participant ON (participant_id = participant._id) " +
            "LEFT JOIN attachment ON (conversation.icon_id = attachment._id) " +
            "LEFT JOIN personal_group ON (group_id = personal_group._id) " +
            "WHERE message_count > 0 " +

            "UNION " +

            "SELECT call_log._id, call_log.uid, " + TYPE_CALL + " AS log_type, " +
            "call_log.channel_id, 0 AS thread_id, " +
            "participant._id AS participant_id, " +
            "participant.contact_id, participant.contact_lookup_key, participant.photo_uri, participant.display_name, " +
            "participant.uri, participant.number_type, participant.number_label, participant.is_own_line, participant.capability_check_timestamp, participant.capability_status, participant.cname, " +
            "0 AS group_id, 0 AS status, " +
            "\"\" AS group_index, \"\" AS group_name, \"\" AS group_photo_url, " +
            "call_log.line_id, \"\" AS paf_header, \"\" AS subject, call_log.type, call_log.date, call_log.duration, " +
            "\"\" AS last_message_text, 0 AS last_message_status, \"\" AS last_message_attachment_type, " +
            "0 AS unread_count, " +
            "call_log.resource_url, 0 AS icon_id, \"\" AS local_file_path, 0 AS is_downloaded, call_log.is_new, " +
            "1 AS is_active, call_log.is_deleted, call_log.is_blocked, call_log.is_support " +
            "FROM call_log " +
            "LEFT JOIN participant ON (participant_id = participant._id) " +

            "UNION " +

            "SELECT meeting_log._id, meeting_log.uid, " + TYPE_MEETING + " AS log_type, meeting_log.channel_id, 0 AS thread_id, " +
            "participant._id AS participant_id, " +
            "participant.contact_id, participant.contact_lookup_key, participant.photo_uri, participant.display_name, " +
            "participant.uri, participant.number_type, participant.number_label, participant.is_own_line, participant.capability_check_timestamp, participant.capability_status, participant.cname, " +
            "meeting_participant.group_id, 0 AS status, " +
            "personal_group.group_index, personal_group.group_name, personal_group.group_photo_url, " +
            "meeting_log.line_id, \"\" AS paf_header, \"\" AS subject, meeting_log.type, meeting_log.date, meeting_log.duration, " +
            "\"\" AS last_message_text, 0 AS last_message_status, \"\" AS last_message_attachment_type, " +
            "0 AS unread_count, " +
            "meeting_log.resource_url, 0 AS icon_id, \"\" AS local_file_path, 0 AS is_downloaded, meeting_log.is_new, " +
            "1 AS is_active, meeting_log.is_deleted, meeting_log.is_blocked, meeting_log.is_support " +
            "FROM meeting_log " +
            "LEFT JOIN meeting_participant ON (meeting_log._id = meeting_participant.meeting_id) " +
            "LEFT JOIN participant ON (participant_id = participant._id) " +
            "LEFT JOIN personal_group ON (group_id = personal_group._id) " +

            "UNION " +

            "SELECT voicemail._id, voicemail.uid, " + TYPE_VOICEMAIL + " AS log_type, voicemail.channel_id, 0 AS thread_id, " +
            "participant._id AS participant_id, " +
            "participant.contact_id, participant.contact_lookup_key, participant.photo_uri, participant.display_name, " +
            "participant.uri, participant.number_type, participant.number_label, participant.is_own_line, participant.capability_check_timestamp, participant.capability_status, participant.cname, " +
            "0 AS group_id, 0 AS status, " +
            "\"\" AS group_index, \"\" AS group_name, \"\" AS group_photo_url, " +
            "voicemail.line_id, \"\" AS paf_header, \"\" AS subject, 0 AS type, voicemail.date, voicemail.duration, " +
            "\"\" AS last_message_text, 0 AS last_message_status, \"\" AS last_message_attachment_type, " +
            "0 AS unread_count, " +
            "voicemail.resource_url, 0 AS icon_id, \"\" AS local_file_path, attachment.is_downloaded, voicemail.is_new, " +
            "1 AS is_active, voicemail.is_deleted, voicemail.is_blocked, voicemail.is_support " +
            "FROM voicemail " +
            "LEFT JOIN participant ON (participant_id = participant._id) " +
            "LEFT JOIN attachment ON (file_id = attachment._id)" +
            ";";

    /**
     * In SQL_CREATE_VIEW the four SELECTs must keep the same number of columns in the same order.
     * UNION pairs columns by position, and the view takes its column names from the first SELECT.
     * Conversations appear only when message_count is above 0. A call with no matching participant
     * still gives one row, with null participant columns. UNION drops rows that are equal in every
     * column. is_downloaded comes from attachment only for conversations and voicemails, and
     * local_file_path only for conversations.
     */
    public static final String SQL_DROP_VIEW = "DROP VIEW IF EXISTS " + VIEW_NAME;

    private static final HashMap<String, String> sMap;

    static {
        // Every entry maps a name to itself, because the view's columns already have unique
        // unqualified names. The three group columns reuse GroupEntity's constants. Names such as
        // paf_header or icon_id are literals and must match the aliases in SQL_CREATE_VIEW.
        sMap = new HashMap<>();
        // The key is the literal _id because this class implements only LogBaseColumns, not
        // BaseColumns.
        sMap.put("_id", "_id");
        sMap.put(UID, UID);
        sMap.put(LOG_TYPE, LOG_TYPE);

        sMap.put(CHANNEL_ID, CHANNEL_ID);
        sMap.put(THREAD_ID, THREAD_ID);

        sMap.put(LINE_ID, LINE_ID);
        sMap.put(DATE, DATE);
        sMap.put(DURATION, DURATION);
        sMap.put(RESOURCE_URL, RESOURCE_URL);
        sMap.put(IS_NEW, IS_NEW);
        sMap.put(IS_DELETED, IS_DELETED);
        sMap.put(IS_BLOCKED, IS_BLOCKED);

        sMap.put("participant_id", "participant_id");
        sMap.put("contact_id", "contact_id");
        sMap.put("contact_lookup_key", "contact_lookup_key");
        sMap.put("photo_uri", "photo_uri");
        sMap.put("display_name", "display_name");
        sMap.put("uri", "uri");
        sMap.put("number_type", "number_type");
        sMap.put("number_label", "number_label");
        sMap.put("is_own_line", "is_own_line");
        sMap.put("capability_check_timestamp", "capability_check_timestamp");
        sMap.put("cname", "cname");
        sMap.put("capability_status", "capability_status");

        sMap.put("group_id", "group_id");
        sMap.put("status", "status");
        sMap.put(GroupEntity.GROUP_INDEX, GroupEntity.GROUP_INDEX);
        sMap.put(GroupEntity.GROUP_NAME, GroupEntity.GROUP_NAME);
        sMap.put(GroupEntity.GROUP_PHOTO_URL, GroupEntity.GROUP_PHOTO_URL);

        sMap.put("paf_header", "paf_header");
        sMap.put("icon_id", "icon_id");
        sMap.put("subject", "subject");
        sMap.put("type", "type");
        sMap.put("last_message_text", "last_message_text");
        sMap.put("last_message_status", "last_message_status");
        sMap.put("last_message_attachment_type", "last_message_attachment_type");

        sMap.put("unread_count", "unread_count");
        sMap.put("is_active", "is_active");
        sMap.put(IS_SUPPORT_TICKET, IS_SUPPORT_TICKET);

        sMap.put("local_file_path", "local_file_path");
        sMap.put("is_downloaded", "is_downloaded");
    }

    /**
     * Returns the internal map itself, so every caller shares and can change the same instance.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    /**
     * A mapped name returns itself, e.g. subject gives subject; a name not in the map returns
     * null.
     */
    public static String getMappedAttribute(String attribute) {
        return sMap.get(attribute);
    }
}
