/*
 * Exposes the app's local SQLite store through Android's ContentProvider interface, mapping each
 * content URI to a table, a view or a join. A static UriMatcher turns a URI into an integer code,
 * and query, insert, update, delete and getType each switch on that code. Collection paths act on
 * whole tables, while paths with a numeric suffix narrow the work to one _id. Reads go through
 * SQLiteQueryBuilder with per-entity projection maps, and each returned cursor is tied to the
 * request URI so that later writes reach its observers. Writes return a row URI or a row count and
 * call notifyChange only when something changed, while applyBatch runs operations one by one and
 * records failures instead of stopping.
 */
package com.norlerel.ucc.data.source.local.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.data.source.local.model.AttachmentEntity;
import com.norlerel.ucc.data.source.local.model.BlockedDialogStatusEntity;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.CallLogView;
import com.norlerel.ucc.data.source.local.model.ChannelEntity;
import com.norlerel.ucc.data.source.local.model.ChannelGroupView;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.ConversationParticipantRelation;
import com.norlerel.ucc.data.source.local.model.FolderInfoEntity;
import com.norlerel.ucc.data.source.local.model.GreetingEntity;
import com.norlerel.ucc.data.source.local.model.GroupEntity;
import com.norlerel.ucc.data.source.local.model.GroupMemberRelation;
import com.norlerel.ucc.data.source.local.model.GroupView;
import com.norlerel.ucc.data.source.local.model.MeetingLogEntity;
import com.norlerel.ucc.data.source.local.model.MeetingParticipantRelation;
import com.norlerel.ucc.data.source.local.model.MeetingRecordingEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.model.MessageParticipantRelation;
import com.norlerel.ucc.data.source.local.model.PNBEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.model.ScheduledMeetingEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;

import java.util.ArrayList;

/**
 * Holds a single DatabaseHelper, created in onCreate and shared by every request; there is no
 * other instance state, so each call builds its query or selection from its own URI and arguments
 * alone.
 */
public class DatabaseProvider extends ContentProvider {

    /**
     * Match codes returned by sUriMatcher. Each only has to differ from every other code and from
     * UriMatcher.NO_MATCH (-1), since the switches compare them and never do arithmetic on them.
     * Pairs usually sit on adjacent integers, e.g. CALL_LOG 9 and CALL_LOG_ID 10, but nothing
     * depends on that.
     */
    private static final int PARTICIPANT = 1;
    private static final int PARTICIPANT_ID = 2;
    private static final int CHANNEL = 3;
    private static final int CHANNEL_ID = 4;
    private static final int ATTACHMENT = 5;
    private static final int ATTACHMENT_ID = 6;
    private static final int GREETING = 7;
    private static final int GREETING_ID = 8;
    private static final int CALL_LOG = 9;
    private static final int CALL_LOG_ID = 10;
    private static final int SCHEDULED_MEETING = 11;
    private static final int SCHEDULED_MEETING_ID = 12;
    private static final int MEETING_LOG = 13;
    private static final int MEETING_LOG_ID = 14;
    private static final int MEETING_RECORDING = 15;
    private static final int MEETING_RECORDING_ID = 16;
    private static final int CONVERSATION = 17;
    private static final int CONVERSATION_ID = 18;
    private static final int CONVERSATION_IMMEDIATE = 19;
    /**
     * The message codes sit in the 200 range instead of continuing the sequence. Any new code must
     * avoid every value already used, including these, because a duplicate constant would make the
     * switch statements below fail to compile.
     */
    private static final int MESSAGE = 200;
    private static final int MESSAGE_ID = 201;
    private static final int MESSAGE_DISTINCT = 202;
    private static final int MESSAGE_IMMEDIATE = 203;
    private static final int MESSAGE_FREQUENT = 204;
    private static final int VOICEMAIL = 22;
    private static final int VOICEMAIL_ID = 23;
    private static final int GROUP = 24;
    private static final int GROUP_ID = 25;
    private static final int GROUP_JOINED = 26;
    private static final int GROUP_JOINED_ID = 27;
    private static final int PERSONAL_NUMBER_BLOCKING = 28;
    private static final int PERSONAL_NUMBER_BLOCKING_ID = 29;
    private static final int MEETING_PARTICIPANT = 30;
    private static final int CHANNEL_MEMBER = 31;
    private static final int CONVERSATION_PARTICIPANT = 32;
    private static final int CONVERSATION_PARTICIPANT_JOIN = 33;
    private static final int MESSAGE_PARTICIPANT = 34;
    private static final int GROUP_MEMBER = 35;
    private static final int CALL_LOG_VIEW = 40;
    private static final int CALL_LOG_VIEW_ID = 41;
    private static final int CHANNEL_GROUP_VIEW = 42;
    private static final int CHANNEL_GROUP_VIEW_ID = 43;
    private static final int GROUP_VIEW = 44;
    private static final int GROUP_VIEW_ID = 45;
    /**
     * Codes for the *_count paths. query serves them from the bare base table with no joins, so
     * rows read through them are base-table rows, not one row per joined participant or
     * attachment.
     */
    private static final int CONVERSATION_COUNT_Q = 50;
    private static final int MESSAGES_COUNT_Q = 51;
    private static final int CALLLOGS_COUNT_Q = 52;
    private static final int VOICEMAIL_COUNT_Q = 53;

    private static final int FOLDER_INFO = 60;
    private static final int FOLDER_INFO_ID = 61;

    private static final int BLOCKED_STATUS_DIALOG = 62;
    private static final int BLOCKED_STATUS_DIALOG_ID = 63;

    /**
     * Filled once in the static initializer before any instance exists, then only read through
     * match() by getType and the CRUD methods.
     */
    private static final UriMatcher sUriMatcher;

    static {
        // The root node answers NO_MATCH, so any authority or path not registered below yields -1
        // and ends in a default branch that throws IllegalArgumentException.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "participant", PARTICIPANT);
        // In UriMatcher patterns # stands for a segment made of digits only, so participant/12
        // matches PARTICIPANT_ID while participant/abc matches nothing.
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "participant/#", PARTICIPANT_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "channel", CHANNEL);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "channel/#", CHANNEL_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "attachment", ATTACHMENT);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "attachment/#", ATTACHMENT_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "greeting", GREETING);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "greeting/#", GREETING_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "call_log", CALL_LOG);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "call_log/#", CALL_LOG_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "scheduled_meeting", SCHEDULED_MEETING);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "scheduled_meeting/#", SCHEDULED_MEETING_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "meeting_log", MEETING_LOG);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "meeting_log/#", MEETING_LOG_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "meeting_recording", MEETING_RECORDING);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "meeting_recording/#", MEETING_RECORDING_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "conversation", CONVERSATION);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "conversation/#", CONVERSATION_ID);
        // Because # accepts digits only, conversation/immediate can never be read as a row id and
        // gets its own code; conversation/5 still goes to CONVERSATION_ID.
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "conversation/immediate", CONVERSATION_IMMEDIATE);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "message", MESSAGE);
        // message_distinct is a sibling path, not a child of message, so it gets its own code;
        // query gives it the same joins as MESSAGE but adds SELECT DISTINCT.
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "message_distinct", MESSAGE_DISTINCT);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "message/#", MESSAGE_ID);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "message/immediate", MESSAGE_IMMEDIATE);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "message_frequent", MESSAGE_FREQUENT);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "voicemail", VOICEMAIL);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "voicemail/#", VOICEMAIL_ID);

        // The group paths use personal_group, which is also the SQL table name, while the Java
        // constants are plain GROUP and GROUP_ID.
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "personal_group", GROUP);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "personal_group/#", GROUP_ID);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "personal_group_joined", GROUP_JOINED);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "personal_group_joined/#", GROUP_JOINED_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "folder_info", FOLDER_INFO);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "folder_info/#", FOLDER_INFO_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "personal_number_blocking", PERSONAL_NUMBER_BLOCKING);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "personal_number_blocking/#", PERSONAL_NUMBER_BLOCKING_ID);

        // Relation tables have no /# variant, so single-row operations on them have to pass a
        // selection instead.
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "meeting_participant", MEETING_PARTICIPANT);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "channel_member", CHANNEL_MEMBER);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "conversation_participant", CONVERSATION_PARTICIPANT);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "conversation_participant_join", CONVERSATION_PARTICIPANT_JOIN);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "message_participant", MESSAGE_PARTICIPANT);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "personal_group_member", GROUP_MEMBER);

        // The *_view paths are read from SQL views of the same names. Only query and getType
        // handle them, so insert, update and delete on these paths throw IllegalArgumentException.
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "call_log_view", CALL_LOG_VIEW);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "call_log_view/#", CALL_LOG_VIEW_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "channel_group_view", CHANNEL_GROUP_VIEW);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "channel_group_view/#", CHANNEL_GROUP_VIEW_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "group_view", GROUP_VIEW);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "group_view/#", GROUP_VIEW_ID);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "conversation_count", CONVERSATION_COUNT_Q);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "message_count", MESSAGES_COUNT_Q);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "call_log_count", CALLLOGS_COUNT_Q);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "voicemail_count", VOICEMAIL_COUNT_Q);

        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "blocked_dialog_status", BLOCKED_STATUS_DIALOG);
        sUriMatcher.addURI("com.valsaro.uccapp.DatabaseProvider", "blocked_dialog_status/#", BLOCKED_STATUS_DIALOG_ID);
    }

    /**
     * Set in onCreate and used by every request. Each method asks it for a readable or writable
     * SQLiteDatabase at call time instead of keeping a handle here.
     */
    private DatabaseHelper mDatabaseHelper;

    /**
     * Only constructs the helper; returning true tells the framework that the provider loaded. No
     * database handle is requested here, because query and the write methods each request one when
     * they run.
     */
    @Override
    public boolean onCreate() {
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Maps a match code to a MIME type, with dir for collection paths and item for single-row
     * paths. Codes that have no case here, such as MESSAGE_IMMEDIATE, CONVERSATION_IMMEDIATE and
     * MESSAGE_FREQUENT, reach default and throw.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case PARTICIPANT:
                // Types follow the Android cursor convention of vnd.android.cursor.dir for many
                // rows and vnd.android.cursor.item for one, followed by an app-specific prefix and
                // the table or view name.
                return "vnd.android.cursor.dir.norlerel.participant";
            case PARTICIPANT_ID:
                return "vnd.android.cursor.item.norlerel.participant";
            case CHANNEL:
                return "vnd.android.cursor.dir.norlerel.channel";
            case CHANNEL_ID:
                return "vnd.android.cursor.item.norlerel.channel";
            case ATTACHMENT:
                return "vnd.android.cursor.dir.norlerel.attachment";
            case ATTACHMENT_ID:
                return "vnd.android.cursor.item.norlerel.attachment";
            case GREETING:
                return "vnd.android.cursor.dir.norlerel.greeting";
            case GREETING_ID:
                return "vnd.android.cursor.item.norlerel.greeting";
            case CALL_LOG:
                return "vnd.android.cursor.dir.norlerel.call_log";
            case CALL_LOG_ID:
                return "vnd.android.cursor.item.norlerel.call_log";
            case SCHEDULED_MEETING:
                return "vnd.android.cursor.dir.norlerel.scheduled_meeting";
            case SCHEDULED_MEETING_ID:
                return "vnd.android.cursor.item.norlerel.scheduled_meeting";
            case MEETING_LOG:
                return "vnd.android.cursor.dir.norlerel.meeting_log";
            case MEETING_LOG_ID:
                return "vnd.android.cursor.item.norlerel.meeting_log";
            case MEETING_RECORDING:
                return "vnd.android.cursor.dir.norlerel.meeting_recording";
            case MEETING_RECORDING_ID:
                return "vnd.android.cursor.item.norlerel.meeting_recording";
            case CONVERSATION:
                return "vnd.android.cursor.dir.norlerel.conversation";
            case CONVERSATION_ID:
                return "vnd.android.cursor.item.norlerel.conversation";
            case VOICEMAIL:
                return "vnd.android.cursor.dir.norlerel.voicemail";
            case VOICEMAIL_ID:
                return "vnd.android.cursor.item.norlerel.voicemail";
            // The joined group paths return the same types as the plain group paths, so a caller
            // can't tell them apart by MIME type alone.
            case GROUP:
            case GROUP_JOINED:
                return "vnd.android.cursor.dir.norlerel.personal_group";
            case GROUP_ID:
            case GROUP_JOINED_ID:
                return "vnd.android.cursor.item.norlerel.personal_group";
            case PERSONAL_NUMBER_BLOCKING:
                return "vnd.android.cursor.dir.norlerel.personal_number_blocking";
            case PERSONAL_NUMBER_BLOCKING_ID:
                return "vnd.android.cursor.item.norlerel.personal_number_blocking";
            case MEETING_PARTICIPANT:
                return "vnd.android.cursor.dir.norlerel.meeting_participant";
            case CHANNEL_MEMBER:
                return "vnd.android.cursor.dir.norlerel.channel_member";
            case CONVERSATION_PARTICIPANT:
            case CONVERSATION_PARTICIPANT_JOIN:
                return "vnd.android.cursor.dir.norlerel.conversation_participant";
            case MESSAGE_PARTICIPANT:
                return "vnd.android.cursor.dir.norlerel.message_participant";
            case GROUP_MEMBER:
                return "vnd.android.cursor.dir.norlerel.personal_group_member";
            case CALL_LOG_VIEW:
                return "vnd.android.cursor.dir.norlerel.call_log_view";
            case CALL_LOG_VIEW_ID:
                return "vnd.android.cursor.item.norlerel.call_log_view";
            case CHANNEL_GROUP_VIEW:
                return "vnd.android.cursor.dir.norlerel.channel_group_view";
            case CHANNEL_GROUP_VIEW_ID:
                return "vnd.android.cursor.item.norlerel.channel_group_view";
            case GROUP_VIEW:
                return "vnd.android.cursor.dir.norlerel.group_view";
            case GROUP_VIEW_ID:
                return "vnd.android.cursor.item.norlerel.group_view";
            // Count paths report the dir type of the table they read; for example,
            // conversation_count gives the same type as conversation.
            case CONVERSATION_COUNT_Q:
                return "vnd.android.cursor.dir.norlerel.conversation";
            case MESSAGES_COUNT_Q:
                return "vnd.android.cursor.dir.norlerel.message";
            case CALLLOGS_COUNT_Q:
                return "vnd.android.cursor.dir.norlerel.call_log";
            case VOICEMAIL_COUNT_Q:
                return "vnd.android.cursor.dir.norlerel.voicemail";
            case FOLDER_INFO:
                return "vnd.android.cursor.dir.norlerel.folder_info";
            case FOLDER_INFO_ID:
                return "vnd.android.cursor.item.norlerel.folder_info";
            case BLOCKED_STATUS_DIALOG:
                return "vnd.android.cursor.dir.norlerel.blocked_dialog_status";
            case BLOCKED_STATUS_DIALOG_ID:
                return "vnd.android.cursor.item.norlerel.blocked_dialog_status";
            case MESSAGE:
            case MESSAGE_DISTINCT:
                return "vnd.android.cursor.dir.norlerel.message";
            case MESSAGE_ID:
                return "vnd.android.cursor.item.norlerel.message";
            // Unmatched URIs throw instead of returning null, so a misspelled path shows up as
            // IllegalArgumentException in the caller.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Builds the FROM clause, the projection map and an optional _id restriction from the match
     * code, then runs one SELECT. The caller's projection, selection, selectionArgs and sortOrder
     * are passed through, and no GROUP BY or HAVING is ever applied. With a projection map set, a
     * null projection selects every mapped column, and SQLiteQueryBuilder rejects a requested
     * column missing from the map with IllegalArgumentException.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        // A fresh builder is created on every call, because setTables, appendWhere and setDistinct
        // store state that must not carry over from one request to the next.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case PARTICIPANT:
                queryBuilder.setTables("participant");
                queryBuilder.setProjectionMap(ParticipantEntity.getMap());
                break;
            case PARTICIPANT_ID:
                queryBuilder.setTables("participant");
                queryBuilder.setProjectionMap(ParticipantEntity.getMap());
                // SQLiteQueryBuilder ANDs the appendWhere text with the caller's selection, so
                // participant/7 with a selection S reads only rows matching both _id=7 and S. The
                // id is spliced in as text; the # pattern has already limited it to digits.
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case CHANNEL:
                // The plain JOIN drops channels that have no channel_member row, and each member
                // yields one row, so a channel with three members comes back as three rows. The
                // LEFT JOIN keeps a member whose participant row is missing, with null participant
                // columns.
                queryBuilder.setTables("channel JOIN channel_member ON (channel._id = channel_member.channel_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)");
                queryBuilder.setProjectionMap(ChannelEntity.getMap());
                break;
            case CHANNEL_ID:
                queryBuilder.setTables("channel JOIN channel_member ON (channel._id = channel_member.channel_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)");
                queryBuilder.setProjectionMap(ChannelEntity.getMap());
                // The _id is qualified with channel because participant, which is joined here, has
                // an _id column too, and an unqualified name would be ambiguous.
                queryBuilder.appendWhere("channel._id=" + uri.getLastPathSegment());
                break;
            case ATTACHMENT:
                queryBuilder.setTables("attachment");
                queryBuilder.setProjectionMap(AttachmentEntity.getMap());
                break;
            case ATTACHMENT_ID:
                queryBuilder.setTables("attachment");
                queryBuilder.setProjectionMap(AttachmentEntity.getMap());
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case GREETING:
                queryBuilder.setTables("greeting");
                queryBuilder.setProjectionMap(GreetingEntity.getMap());
                break;
            case GREETING_ID:
                queryBuilder.setTables("greeting");
                queryBuilder.setProjectionMap(GreetingEntity.getMap());
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case CALL_LOG:
                // The LEFT JOIN keeps call log entries whose participant_id finds no participant,
                // filling the participant columns with null instead of dropping the entry.
                queryBuilder.setTables("call_log LEFT JOIN participant ON ("
                        + "participant_id = participant._id)");
                queryBuilder.setProjectionMap(CallLogEntity.getMap());
                break;
            case CALL_LOG_ID:
                queryBuilder.setTables("call_log LEFT JOIN participant ON ("
                        + "participant_id = participant._id)");
                queryBuilder.setProjectionMap(CallLogEntity.getMap());
                // Qualified as call_log._id because the joined participant table also has _id.
                queryBuilder.appendWhere("call_log._id=" + uri.getLastPathSegment());
                break;
            case SCHEDULED_MEETING:
                queryBuilder.setTables("scheduled_meeting");
                queryBuilder.setProjectionMap(ScheduledMeetingEntity.getMap());
                break;
            case SCHEDULED_MEETING_ID:
                queryBuilder.setTables("scheduled_meeting");
                queryBuilder.setProjectionMap(ScheduledMeetingEntity.getMap());
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case MEETING_LOG:
                // Chained LEFT JOINs multiply rows: a meeting with four meeting_participant rows
                // yields four result rows, and a meeting with none still yields one row with null
                // participant and group columns. The unqualified participant_id and group_id
                // resolve to whichever joined table owns them, so adding a column of the same name
                // to another joined table would make them ambiguous.
                queryBuilder.setTables("meeting_log"
                        + " LEFT JOIN meeting_participant ON (meeting_log._id = meeting_participant.meeting_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)"
                        + " LEFT JOIN personal_group ON (group_id = personal_group._id)");
                queryBuilder.setProjectionMap(MeetingLogEntity.getMap());
                break;
            case MEETING_LOG_ID:
                queryBuilder.setTables("meeting_log"
                        + " LEFT JOIN meeting_participant ON (meeting_log._id = meeting_participant.meeting_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)"
                        + " LEFT JOIN personal_group ON (group_id = personal_group._id)");
                queryBuilder.setProjectionMap(MeetingLogEntity.getMap());
                queryBuilder.appendWhere("meeting_log._id=" + uri.getLastPathSegment());
                break;
            case MEETING_RECORDING:
                queryBuilder.setTables("meeting_recording");
                queryBuilder.setProjectionMap(MeetingRecordingEntity.getMap());
                break;
            case MEETING_RECORDING_ID:
                queryBuilder.setTables("meeting_recording");
                queryBuilder.setProjectionMap(MeetingRecordingEntity.getMap());
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case CONVERSATION:
                // Same fan-out as meeting_log: one row per conversation_participant, with the icon
                // attachment and the group joined onto every copy. A conversation with two
                // participants returns two rows that repeat the conversation columns.
                queryBuilder.setTables("conversation"
                        + " LEFT JOIN conversation_participant"
                        + " ON (conversation._id = conversation_participant.thread_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)"
                        + " LEFT JOIN attachment ON (conversation.icon_id = attachment._id)"
                        + " LEFT JOIN personal_group ON (group_id = personal_group._id)");
                queryBuilder.setProjectionMap(ConversationEntity.getMap());
                break;
            // The count variants read the bare table with no joins and no _id filter, so one row
            // per conversation, message, call log or voicemail reaches the caller's projection.
            // That projection must still name columns from the entity's map.
            case CONVERSATION_COUNT_Q:
                queryBuilder.setTables("conversation");
                queryBuilder.setProjectionMap(ConversationEntity.getMap());
                break;
            case MESSAGES_COUNT_Q:
                queryBuilder.setTables("message");
                queryBuilder.setProjectionMap(MessageEntity.getMap());
                break;
            case CALLLOGS_COUNT_Q:
                queryBuilder.setTables("call_log");
                queryBuilder.setProjectionMap(CallLogEntity.getMap());
                break;
            case VOICEMAIL_COUNT_Q:
                queryBuilder.setTables("voicemail");
                queryBuilder.setProjectionMap(VoicemailEntity.getMap());
                break;
            case CONVERSATION_ID:
                queryBuilder.setTables("conversation"
                        + " LEFT JOIN conversation_participant"
                        + " ON (conversation._id = conversation_participant.thread_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)"
                        + " LEFT JOIN attachment ON (conversation.icon_id = attachment._id)"
                        + " LEFT JOIN personal_group ON (group_id = personal_group._id)");
                queryBuilder.setProjectionMap(ConversationEntity.getMap());
                // Qualified with conversation because the joined participant, attachment and
                // personal_group tables all carry _id.
                queryBuilder.appendWhere("conversation._id=" + uri.getLastPathSegment());
                break;
            // Joins participants through the conversation the message belongs to (thread_id), not
            // through message_participant, so every message repeats once per conversation
            // participant; a thread with three participants and ten messages gives thirty rows.
            case MESSAGE_FREQUENT:
                queryBuilder.setTables("message"
                        + " LEFT JOIN conversation_participant ON (message.thread_id = conversation_participant.thread_id)"
                        + " LEFT JOIN participant ON (conversation_participant.participant_id = participant._id)");
                queryBuilder.setProjectionMap(MessageEntity.getMap());
                break;
            // file_id, participant_id and message_id are unqualified and resolve to the joined
            // table that owns each one. A message with several message_participant rows appears
            // once per row.
            case MESSAGE:
                queryBuilder.setTables("message"
                        + " LEFT JOIN message_participant ON (message._id = message_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)"
                        + " LEFT JOIN attachment ON (file_id = attachment._id)");
                queryBuilder.setProjectionMap(MessageEntity.getMap());
                break;
            case MESSAGE_DISTINCT:
                // DISTINCT collapses the repeated rows the participant and attachment joins
                // produce, but only where every projected column is equal. Projecting a
                // participant column therefore still keeps one row per distinct participant.
                queryBuilder.setDistinct(true);
                queryBuilder.setTables("message"
                        + " LEFT JOIN message_participant ON (message._id = message_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)"
                        + " LEFT JOIN attachment ON (file_id = attachment._id)");
                queryBuilder.setProjectionMap(MessageEntity.getMap());
                break;
            case MESSAGE_ID:
                queryBuilder.setTables("message"
                        + " LEFT JOIN message_participant ON (message._id = message_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)"
                        + " LEFT JOIN attachment ON (file_id = attachment._id)");
                queryBuilder.setProjectionMap(MessageEntity.getMap());
                // message._id is qualified because the joined participant and attachment tables
                // also have _id.
                queryBuilder.appendWhere("message._id=" + uri.getLastPathSegment());
                break;
            // Voicemail joins both its participant and the attachment named by file_id. Both joins
            // are LEFT, so a voicemail with no file still returns one row with null attachment
            // columns.
            case VOICEMAIL:
                queryBuilder.setTables("voicemail LEFT JOIN participant ON ("
                        + "participant_id = participant._id)"
                        + " LEFT JOIN attachment ON (file_id = attachment._id)");
                queryBuilder.setProjectionMap(VoicemailEntity.getMap());
                break;
            case VOICEMAIL_ID:
                queryBuilder.setTables("voicemail LEFT JOIN participant ON ("
                        + "participant_id = participant._id)"
                        + " LEFT JOIN attachment ON (file_id = attachment._id)");
                queryBuilder.setProjectionMap(VoicemailEntity.getMap());
                queryBuilder.appendWhere("voicemail._id=" + uri.getLastPathSegment());
                break;
            case GROUP:
                queryBuilder.setTables("personal_group");
                queryBuilder.setProjectionMap(GroupEntity.getMap());
                break;
            case GROUP_ID:
                queryBuilder.setTables("personal_group");
                queryBuilder.setProjectionMap(GroupEntity.getMap());
                // Only personal_group is read here, so the qualifier is optional. In
                // GROUP_JOINED_ID below it is required, because participant also has _id.
                queryBuilder.appendWhere("personal_group._id=" + uri.getLastPathSegment());
                break;
            case GROUP_JOINED:
                queryBuilder.setTables("personal_group"
                        + " LEFT JOIN personal_group_member ON (personal_group._id = group_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)");
                // Joined groups use GroupEntity.getMapJoin, a different projection map from plain
                // GROUP, since the result also carries member and participant columns. Each member
                // gives one row, and a group with no members gives one row with nulls.
                queryBuilder.setProjectionMap(GroupEntity.getMapJoin());
                break;
            case GROUP_JOINED_ID:
                queryBuilder.setTables("personal_group"
                        + " LEFT JOIN personal_group_member ON (personal_group._id = group_id)"
                        + " LEFT JOIN participant ON (participant_id = participant._id)");
                queryBuilder.setProjectionMap(GroupEntity.getMapJoin());
                queryBuilder.appendWhere("personal_group._id=" + uri.getLastPathSegment());
                break;
            case FOLDER_INFO:
                queryBuilder.setTables("folder_info");
                queryBuilder.setProjectionMap(FolderInfoEntity.getMap());
                break;
            case FOLDER_INFO_ID:
                queryBuilder.setTables("folder_info");
                queryBuilder.setProjectionMap(FolderInfoEntity.getMap());
                queryBuilder.appendWhere("folder_info._id=" + uri.getLastPathSegment());
                break;
            case BLOCKED_STATUS_DIALOG:
                queryBuilder.setTables("blocked_dialog_status");
                queryBuilder.setProjectionMap(BlockedDialogStatusEntity.getMap());
                break;
            case BLOCKED_STATUS_DIALOG_ID:
                queryBuilder.setTables("blocked_dialog_status");
                queryBuilder.setProjectionMap(BlockedDialogStatusEntity.getMap());
                queryBuilder.appendWhere("blocked_dialog_status._id=" + uri.getLastPathSegment());
                break;
            case PERSONAL_NUMBER_BLOCKING:
                queryBuilder.setTables("personal_number_blocking");
                queryBuilder.setProjectionMap(PNBEntity.getMap());
                break;
            case PERSONAL_NUMBER_BLOCKING_ID:
                queryBuilder.setTables("personal_number_blocking");
                queryBuilder.setProjectionMap(PNBEntity.getMap());
                queryBuilder.appendWhere("personal_number_blocking._id=" + uri.getLastPathSegment());
                break;
            case MEETING_PARTICIPANT:
                queryBuilder.setTables("meeting_participant");
                queryBuilder.setProjectionMap(MeetingParticipantRelation.getMap());
                break;
            case CONVERSATION_PARTICIPANT:
                queryBuilder.setTables("conversation_participant");
                queryBuilder.setProjectionMap(ConversationParticipantRelation.getMap());
                break;
            case CONVERSATION_PARTICIPANT_JOIN:
                // Attaches the participant row to each conversation_participant link but keeps the
                // relation's own projection map, so only columns exposed by that map can be
                // requested.
                queryBuilder.setTables("conversation_participant LEFT JOIN participant ON (participant_id = participant._id)");
                queryBuilder.setProjectionMap(ConversationParticipantRelation.getMap());
                break;
            case MESSAGE_PARTICIPANT:
                queryBuilder.setTables("message_participant");
                queryBuilder.setProjectionMap(MessageParticipantRelation.getMap());
                break;
            case GROUP_MEMBER:
                queryBuilder.setTables("personal_group_member");
                queryBuilder.setProjectionMap(GroupMemberRelation.getMap());
                break;
            // Reads from a view named call_log_view. As with tables, the caller's projection must
            // stay within CallLogView's map.
            case CALL_LOG_VIEW:
                queryBuilder.setTables("call_log_view");
                queryBuilder.setProjectionMap(CallLogView.getMap());
                break;
            case CALL_LOG_VIEW_ID:
                queryBuilder.setTables("call_log_view");
                queryBuilder.setProjectionMap(CallLogView.getMap());
                // An unqualified _id is enough here because the view is the only source in FROM.
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case CHANNEL_GROUP_VIEW:
                queryBuilder.setTables("channel_group_view");
                queryBuilder.setProjectionMap(ChannelGroupView.getMap());
                break;
            case GROUP_VIEW:
                queryBuilder.setTables("group_view");
                queryBuilder.setProjectionMap(GroupView.getMap());
                break;
            // Reached by NO_MATCH and by registered codes that have no query case, including the
            // immediate paths and the /# forms of channel_group_view and group_view.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Requested only after the switch has accepted the URI, so an unknown URI throws before
        // the database is touched.
        SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();

        // The two nulls are GROUP BY and HAVING. The builder assembles SELECT [DISTINCT]
        // projection FROM tables WHERE (appended text) AND (selection) ORDER BY sortOrder.
        Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);

        // getContext() can be null when the provider has no context yet, and then the cursor is
        // returned without change notifications. Otherwise the cursor observes the request URI and
        // its descendants, so an insert that notifies participant/12 reaches a cursor opened on
        // participant.
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }


    /**
     * Accepts only collection paths; a /# path, a view, a count path or a join-only path throws
     * IllegalArgumentException before anything is written. On success it returns the request URI
     * with the new row id appended and notifies observers of that row URI.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        long id;

        String table;

        // The match code only chooses the target table. contentValues go to SQLiteDatabase.insert
        // as given, with no defaults added and no keys checked here.
        switch (sUriMatcher.match(uri)) {
            case PARTICIPANT:
                table = "participant";
                break;
            case CHANNEL:
                table = "channel";
                break;
            case ATTACHMENT:
                table = "attachment";
                break;
            case GREETING:
                table = "greeting";
                break;
            case CALL_LOG:
                table = "call_log";
                break;
            case SCHEDULED_MEETING:
                table = "scheduled_meeting";
                break;
            case MEETING_LOG:
                table = "meeting_log";
                break;
            case MEETING_RECORDING:
                table = "meeting_recording";
                break;
            case MEETING_PARTICIPANT:
                table = "meeting_participant";
                break;
            case CONVERSATION:
                table = "conversation";
                break;
            case MESSAGE:
                table = "message";
                break;
            case VOICEMAIL:
                table = "voicemail";
                break;
            case GROUP:
                table = "personal_group";
                break;
            case FOLDER_INFO:
                table = "folder_info";
                break;
            case BLOCKED_STATUS_DIALOG:
                table = "blocked_dialog_status";
                break;
            case PERSONAL_NUMBER_BLOCKING:
                table = "personal_number_blocking";
                break;
            case CONVERSATION_PARTICIPANT:
                table = "conversation_participant";
                break;
            case MESSAGE_PARTICIPANT:
                table = "message_participant";
                break;
            case CHANNEL_MEMBER:
                table = "channel_member";
                break;
            case GROUP_MEMBER:
                table = "personal_group_member";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // With nullColumnHack set to null, SQLiteDatabase.insert returns -1 instead of throwing
        // when the row can't be written, for example on a constraint violation or when
        // contentValues is null or empty.
        id = database.insert(table, null, contentValues);


        // Any id of 0 or more counts as success. For row id 42 on the message collection URI, the
        // result is that URI followed by /42, which sUriMatcher maps to MESSAGE_ID.
        if (id > -1) {
            Uri insertionUri = ContentUris.withAppendedId(uri, id);

            // Notify the resolver of the inserted row
            if (getContext() != null) {
                // Notifies the new row's URI rather than the collection. Cursors opened on the
                // collection still hear it, because query registers them for descendants.
                getContext().getContentResolver().notifyChange(insertionUri, null);
            }
            return insertionUri;
        }

        // The -1 case becomes an exception, so a caller never gets a null URI back even though the
        // signature allows one. The message carries both the URI and the values.
        throw new SQLException("Failed to insert row into " + uri + ", values: " + contentValues);
    }

    /**
     * Resolves the table from the match code, then runs one UPDATE with contentValues. For a
     * collection path the caller's selection and selectionArgs are used as given, and a null
     * selection updates every row in the table. For a /# path they are discarded and replaced by
     * _id=?. Null or empty contentValues make SQLiteDatabase.update throw
     * IllegalArgumentException.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        String table;
        String[] selectionArgs = strings;
        // Starts from the caller's selection; each /# case below overwrites both variables before
        // falling through.
        String selection = s;

        switch (sUriMatcher.match(uri)) {
            // The missing break lets each /# case set _id=? and then fall into its collection
            // case, which picks the table. For participant/12 this runs UPDATE participant ...
            // WHERE _id=? with args [12]. ContentUris.parseId reads the last segment as a long, so
            // a digit string too large for a long throws NumberFormatException.
            case PARTICIPANT_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case PARTICIPANT:
                table = "participant";
                break;
            case CHANNEL_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case CHANNEL:
                table = "channel";
                break;
            case ATTACHMENT_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case ATTACHMENT:
                table = "attachment";
                break;
            case GREETING_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case GREETING:
                table = "greeting";
                break;
            case CALL_LOG_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case CALL_LOG:
                table = "call_log";
                break;
            case SCHEDULED_MEETING_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case SCHEDULED_MEETING:
                table = "scheduled_meeting";
                break;
            case MEETING_LOG_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case MEETING_LOG:
                table = "meeting_log";
                break;
            case MEETING_RECORDING_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case MEETING_RECORDING:
                table = "meeting_recording";
                break;
            case CONVERSATION_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case CONVERSATION:
                table = "conversation";
                break;
            case MESSAGE_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            // message/immediate updates the message table with only the caller's selection,
            // exactly like the plain message path. The only difference is which URI gets notified
            // afterwards.
            case MESSAGE:
            case MESSAGE_IMMEDIATE:
                table = "message";
                break;
            case VOICEMAIL_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case VOICEMAIL:
                table = "voicemail";
                break;
            case GROUP_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case GROUP:
                table = "personal_group";
                break;
            case FOLDER_INFO_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case FOLDER_INFO:
                table = "folder_info";
                break;
            case BLOCKED_STATUS_DIALOG_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
            case BLOCKED_STATUS_DIALOG:
                table = "blocked_dialog_status";
                break;
            case PERSONAL_NUMBER_BLOCKING_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case PERSONAL_NUMBER_BLOCKING:
                table = "personal_number_blocking";
                break;
            // Relation tables have no /# form, so updates on them always rely on the caller's
            // selection. channel_member has no case in this switch and throws like any unmatched
            // URI.
            case CONVERSATION_PARTICIPANT:
                table = "conversation_participant";
                break;
            case MESSAGE_PARTICIPANT:
                table = "message_participant";
                break;
            case GROUP_MEMBER:
                table = "personal_group_member";
                break;

            // Also reached by view paths, count paths, join-only paths and conversation/immediate,
            // none of which name a single writable table here.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Keep track of the number of updated rows
        int rowsUpdated = database.update(table, contentValues, selection, selectionArgs);


        // Notify the resolver of a change and return the number of items updated
        if (rowsUpdated > 0) {
            // Runs only when at least one row matched the WHERE clause; an update that matches
            // nothing returns 0 and sends no notification. The URI notified is the request URI as
            // given, e.g. participant/12 for a single-row update.
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }

        // Return the number of rows updated
        return rowsUpdated;
    }

    /**
     * Runs each operation in order against this provider. No transaction is opened here, so
     * earlier operations stay written if a later one fails. A failure doesn't stop the batch: its
     * slot gets a ContentProviderResult whose URI path carries the exception text, and successful
     * slots hold the normal result.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) {
        // The results array is sized up front so that every operation, successful or not, fills
        // exactly its own index.
        int opsCount = operations.size();
        ContentProviderResult[] results = new ContentProviderResult[opsCount];

        for (int i = 0; i < opsCount; i++) {
            try {
                // Passing results and i lets an operation resolve back-references to earlier
                // results in this batch. apply dispatches to insert, update or delete above, and
                // it can throw OperationApplicationException when an expected row count doesn't
                // match.
                ContentProviderResult result = operations.get(i).apply(this, results, i);

                results[i] = result;

            } catch (Exception e) {
                //report the error in the caller's results
                String errorResult = ("Exception: " + e.getLocalizedMessage()).replace(" ", "_");
                // Spaces become underscores, so a message reading no such table: x gives the
                // segment text Exception:_no_such_table:_x before Uri.Builder encodes it. A null
                // message gives Exception:_null.
                ContentProviderResult result = new ContentProviderResult(new Uri.Builder().appendPath(errorResult).build());
                results[i] = result;

            }
        }

        // Holds one entry per operation at the same index; an empty list returns an empty array.
        return results;
    }

    /**
     * Uses the same routing as update: /# paths replace the caller's selection with _id=?,
     * collection paths pass it through, and a null selection deletes every row of the table.
     * Observers of the request URI are notified only if at least one row was removed.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        String table;
        String[] selectionArgs = strings;
        String selection = s;

        // Falls through as in update; for call_log/9 this deletes from call_log WHERE _id=? with
        // args [9].
        switch (sUriMatcher.match(uri)) {
            case PARTICIPANT_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case PARTICIPANT:
                table = "participant";
                break;
            case CHANNEL_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case CHANNEL:
                table = "channel";
                break;
            case ATTACHMENT_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case ATTACHMENT:
                table = "attachment";
                break;
            case GREETING_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case GREETING:
                table = "greeting";
                break;
            case CALL_LOG_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case CALL_LOG:
                table = "call_log";
                break;
            case SCHEDULED_MEETING_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case SCHEDULED_MEETING:
                table = "scheduled_meeting";
                break;
            case MEETING_LOG_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case MEETING_LOG:
                table = "meeting_log";
                break;
            case MEETING_RECORDING_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case MEETING_RECORDING:
                table = "meeting_recording";
                break;
            case CONVERSATION_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case CONVERSATION:
            // conversation/immediate deletes from conversation using only the caller's selection.
            // It differs from the plain path only in the URI that gets notified.
            case CONVERSATION_IMMEDIATE:
                table = "conversation";
                break;
            case MESSAGE_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case MESSAGE:
                table = "message";
                break;
            case VOICEMAIL_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case VOICEMAIL:
                table = "voicemail";
                break;
            case GROUP_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case GROUP:
                table = "personal_group";
                break;
            case FOLDER_INFO_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case FOLDER_INFO:
                table = "folder_info";
                break;
            case PERSONAL_NUMBER_BLOCKING_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case PERSONAL_NUMBER_BLOCKING:
                table = "personal_number_blocking";
                break;
            case BLOCKED_STATUS_DIALOG_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))}; // get individual row ID from Uri
            case BLOCKED_STATUS_DIALOG:
                table = "blocked_dialog_status";
                break;
            // Relation tables take a selection only. Delete on channel_member has no case here and
            // throws, even though insert accepts that path.
            case MEETING_PARTICIPANT:
                table = "meeting_participant";
                break;
            case CONVERSATION_PARTICIPANT:
                table = "conversation_participant";
                break;
            case MESSAGE_PARTICIPANT:
                table = "message_participant";
                break;
            case GROUP_MEMBER:
                table = "personal_group_member";
                break;

            // Reached for unmatched URIs and for registered paths with no delete case, such as
            // views, counts, join-only paths and message/immediate.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Keep track of the number of deleted rows
        int rowsDeleted = database.delete(table, selection, selectionArgs);
        // A selection that matches nothing returns 0 and notifies no one. Otherwise only the
        // request URI and the observers covering it hear about the delete.
        if (rowsDeleted > 0) {
            // Notify the resolver of a change and return the number of items deleted
            if (getContext() != null) {
                // For a single-row delete such as message/5, a cursor opened on message is
                // notified because it observes descendants, while one opened on message_distinct
                // is not.
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }

        // Return the number of rows deleted
        return rowsDeleted;
    }
}
