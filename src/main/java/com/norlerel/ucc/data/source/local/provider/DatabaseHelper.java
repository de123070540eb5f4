/*
 * Builds and migrates the SQLite schema behind the app's local store of messages, conversations,
 * call and meeting logs, voicemails, greetings, groups and blocking data. SQLiteOpenHelper calls
 * onConfigure first, which turns on foreign keys, and then either onCreate or onUpgrade. onCreate
 * hands the whole job to recreateDatabase, while onUpgrade runs one numbered step per version,
 * from the stored version plus one up to the new one. Steps 8 and 29 also call recreateDatabase,
 * and many steps rebuild views and triggers from text held in local strings. Column additions go
 * through alterTableAddColumn, which skips columns already present and joins the SQL fragments
 * returned by the small build methods.
 */
package com.norlerel.ucc.data.source.local.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.norlerel.ucc.util.FileLogUtils;

/**
 * Much of the derived state in conversation, attachment and meeting_log is written by SQL triggers
 * rather than by Java code. A change to any trigger or view text therefore has to go both into
 * recreateDatabase and into a new upgrade step. Otherwise databases built fresh and databases
 * upgraded from older versions end up behaving differently.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String AUTHORITY = "com.valsaro.uccapp.DatabaseProvider";
    /**
     * This is the file name that SQLiteOpenHelper opens or creates in the app's database
     * directory. The file is only opened when a readable or writable handle is first requested,
     * not when this class is constructed.
     */
    public static final String DATABASE_NAME = "ucc_database.db";
    private static final String TAG = "DatabaseHelper";
    /**
     * SQLiteOpenHelper stores this value in the file's user_version. When the stored value is
     * lower, onUpgrade runs with the stored value as oldVersion and this one as newVersion. When
     * the stored value is higher, the default onDowngrade throws. Raising this number without
     * adding a matching version block in onUpgrade changes only the stored number.
     */
    private static final int DATABASE_VERSION = 88;

    /**
     * Passing a null CursorFactory means the default cursors are used. Nothing is read or written
     * here; the schema work happens later, in the callbacks that follow the first database open.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase database) {
        // The parent call runs first, before the switch below. onCreate and onUpgrade are only
        // called after onConfigure, so foreign keys are already on during migrations. As a result,
        // the ON DELETE CASCADE and SET NULL actions in the schema also act when upgrade steps
        // drop or rebuild tables.
        super.onConfigure(database);
        FileLogUtils.d(TAG, "onConfigure()");
        // In order for the foreign key constraints to work, we need to enable this in the database
        database.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        FileLogUtils.d(TAG, "onCreate()");
        // A new file has no tables, so its DROP statements find nothing and pass because each uses
        // IF EXISTS. The CREATE statements then build the complete current schema. No upgrade step
        // runs for a fresh database, so recreateDatabase alone must hold the newest definition of
        // every table, view and trigger.
        recreateDatabase(database);
    }

    /**
     * SQLiteOpenHelper runs this method inside one transaction. An exception from any step rolls
     * back every step run so far and leaves the stored version unchanged, so the next open starts
     * again from the same oldVersion. A database can be many versions behind, so each step must
     * work on whatever state the earlier steps left.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The statements declared next are only text until a step passes them to execSQL. Defining
        // each one once keeps every step that installs the same trigger or view on the same
        // definition. Each uses CREATE ... IF NOT EXISTS, which leaves an existing object with its
        // old text in place, so a step that wants the newer text must drop the object first.
        FileLogUtils.d(TAG, "onUpgrade(): oldVers: " + oldVersion + ", newVers: " + newVersion);

        // SQL statements reused by several upgrade steps.
        final String sqlCreateInsertTrigger = "CREATE TRIGGER IF NOT EXISTS update_conversation_on_insert AFTER INSERT ON message BEGIN "
                + " UPDATE conversation SET date =  (SELECT date FROM message WHERE message.thread_id = NEW.thread_id AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;"
                + " UPDATE conversation SET last_message_text =  (SELECT body FROM message WHERE message.thread_id = NEW.thread_id AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;"
                + " UPDATE conversation SET last_message_status =  (SELECT status FROM message WHERE message.thread_id = NEW.thread_id AND is_deleted = 0 AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;"
                + " UPDATE conversation SET last_message_attachment_type = (SELECT payload_type FROM message LEFT JOIN attachment ON file_id = attachment._id WHERE message.thread_id = NEW.thread_id AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;"
                + " UPDATE conversation SET unread_count = (SELECT COUNT(*) FROM message WHERE is_new = 1 AND is_deleted = 0  AND message.thread_id = NEW.thread_id AND message.type <> 3 AND message.type <> 4) WHERE conversation._id = NEW.thread_id;"
                + " UPDATE conversation SET message_count = (SELECT COUNT(*) FROM channel_group_view WHERE channel_group_view.channel_id = NEW.thread_id AND channel_group_view.is_deleted = 0) WHERE conversation._id = NEW.thread_id;"
                + " UPDATE conversation SET gso_count = (SELECT COUNT(*) FROM message WHERE thread_id = NEW.thread_id AND (message.type = 3 OR message.type = 4)) WHERE conversation._id = NEW.thread_id;"
                + " END;";

        // This trigger fires only when is_new is one of the columns an UPDATE sets; an update that
        // changes only body or date does not fire it. It refreshes the same summary columns as the
        // insert trigger except message_count and gso_count. The text comes from the newest
        // message with is_deleted = 0, while the date comes from the newest message regardless of
        // deletion. Example: if the newest messages have dates 500 (deleted) and 400 (not
        // deleted), date becomes 500 and last_message_text becomes the body of the 400 message.
        final String sqlCreateUpdateTrigger = "CREATE TRIGGER IF NOT EXISTS update_conversation_on_update AFTER UPDATE OF is_new ON message BEGIN "
                + " UPDATE conversation SET last_message_text =  (SELECT body FROM message WHERE message.thread_id = NEW.thread_id AND is_deleted = 0 AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;"
                + " UPDATE conversation SET date =  (SELECT date FROM message WHERE message.thread_id = NEW.thread_id AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;"
                + " UPDATE conversation SET last_message_status =  (SELECT status FROM message WHERE message.thread_id = NEW.thread_id AND is_deleted = 0 AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;"
                + " UPDATE conversation SET last_message_attachment_type = (SELECT payload_type FROM message LEFT JOIN attachment ON file_id = attachment._id WHERE message.thread_id = NEW.thread_id AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;"
                + " UPDATE conversation SET unread_count = (SELECT COUNT(*) FROM message WHERE is_new = 1 AND is_deleted = 0 AND message.thread_id = NEW.thread_id AND message.type <> 3 AND message.type <> 4) WHERE conversation._id = NEW.thread_id;"
                + " END;";

        // After a delete, this recomputes the summary keyed on OLD.thread_id, because NEW does not
        // exist in a DELETE trigger. The subqueries run after the row is gone, so the deleted
        // message is no longer counted. When no message is left, the LIMIT 1 subqueries return no
        // row and the four last-message columns and date become NULL, while the COUNT subqueries
        // give 0. has_attachment is set to the number of remaining messages that have a file_id,
        // so it can be greater than 1.
        final String sqlCreateDeleteTrigger = "CREATE TRIGGER IF NOT EXISTS update_conversation_on_delete AFTER DELETE ON message BEGIN "
                + " UPDATE conversation SET date = (SELECT date FROM message WHERE message.thread_id = OLD.thread_id AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = OLD.thread_id;"
                + " UPDATE conversation SET last_message_text = (SELECT body FROM message WHERE message.thread_id = OLD.thread_id AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = OLD.thread_id;"
                + " UPDATE conversation SET last_message_status = (SELECT status FROM message WHERE message.thread_id = OLD.thread_id AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = OLD.thread_id;"
                + " UPDATE conversation SET last_message_attachment_type = (SELECT payload_type FROM message LEFT JOIN attachment ON file_id = attachment._id WHERE message.thread_id = OLD.thread_id AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = OLD.thread_id;"
                + " UPDATE conversation SET unread_count = (SELECT COUNT(*) FROM message WHERE is_new = 1 AND is_deleted = 0  AND message.thread_id = OLD.thread_id AND message.type = 2) WHERE conversation._id = OLD.thread_id;"
                + " UPDATE conversation SET message_count = (SELECT COUNT(*) FROM channel_group_view WHERE channel_group_view.channel_id = OLD.thread_id AND channel_group_view.is_deleted = 0) WHERE conversation._id = OLD.thread_id;"
                + " UPDATE conversation SET gso_count = (SELECT COUNT(*) FROM message WHERE thread_id = OLD.thread_id AND (message.type = 3 OR message.type = 4)) WHERE conversation._id = OLD.thread_id;"
                + " UPDATE conversation SET has_attachment = (SELECT COUNT(message._id) FROM message WHERE file_id IS NOT NULL AND message.thread_id = OLD.thread_id) WHERE conversation._id = OLD.thread_id;"
                + " END;";

        // Each IN test evaluates to 0 or 1, so the WHEN clause compares two truth values. It
        // passes only when the row moves into or out of the status set {13, 8}.
        final String sqlCreateErrorTrigger = "CREATE TRIGGER IF NOT EXISTS update_conversation_error_on_update AFTER UPDATE OF type ON message"
                + " WHEN (OLD.status IN (13, 8)) != (NEW.status IN (13, 8))"
                + " BEGIN  UPDATE conversation SET error_count = CASE WHEN NEW.status = 13 OR NEW.status = 8 THEN error_count + 1 ELSE error_count - 1 END WHERE _id = NEW.thread_id; END;";

        // After a voicemail is inserted, this fills that row's channel_id with the conversation_id
        // of a conversation of type 0. That conversation must have exactly one
        // conversation_participant row, and that participant must be the voicemail's participant;
        // HAVING COUNT(thread_id) = 1 is what keeps only single-participant threads. LIMIT 1 picks
        // one if several conversations match, and with no match the subquery yields NULL, so
        // channel_id becomes NULL. Step 85 drops this trigger, and recreateDatabase never creates
        // it.
        final String sqlCreateChannelIdTrigger = "CREATE TRIGGER IF NOT EXISTS update_channel_id_on_insert AFTER INSERT ON voicemail BEGIN "
                + " UPDATE voicemail SET channel_id = (SELECT conversation_id FROM conversation"
                + " LEFT JOIN conversation_participant ON (conversation._id = conversation_participant.thread_id)"
                + " WHERE conversation._id IN (SELECT conversation_participant.thread_id FROM conversation_participant"
                + " LEFT JOIN participant ON (participant_id = participant._id) GROUP BY thread_id HAVING COUNT(thread_id) = 1)"
                + " AND participant_id = NEW.participant_id AND conversation.type = 0 LIMIT 1 )"
                + " WHERE voicemail._id = NEW._id; END;";

        // This view merges messages (log_type 5), calls (0), meetings (1) and voicemails (6) into
        // one column layout. UNION pairs columns by position, not by name, so every branch lists
        // the same columns in the same order and fills the ones its source lacks with constants. A
        // new column therefore has to be added at the same place in all four branches. Messages of
        // type 3 and 4 are left out. Each message gives one row per message_participant link, or a
        // single row with NULL participant columns when it has no link.
        final String sqlCreateChannelGroupView = "CREATE VIEW IF NOT EXISTS channel_group_view AS"
                + " SELECT message._id, message.uid, 5 AS log_type, message.thread_id AS channel_id, message.thread_id AS thread_id,"
                + " participant._id AS participant_id, participant.contact_id,participant.contact_lookup_key, participant.photo_uri,"
                + " participant.display_name, participant.uri, participant.number_type, participant.number_label, participant.is_own_line,"
                + " participant.capability_check_timestamp, participant.capability_status, participant.cname, message_participant.is_sender,"
                + " message_participant.read_status, message.line_id, message.imdn_message_id, message.subject, message.conversation_type,"
                + " message.type, message.date, 0 AS duration, message.body, message.latitude, message.longitude, message.address,"
                + " message.html_content, message.status, message.error, message.delivery_status, message.resource_url, message.file_id,"
                + " attachment.name, attachment.payload_type, attachment.payload_encoding, attachment.payload_size, attachment.payload_url,"
                + " attachment.thumbnail_url, attachment.local_file_path, attachment.is_downloaded, message.is_new, message.is_deleted,"
                + " message.sender_uri FROM message LEFT JOIN message_participant ON (message._id = message_id)"
                + " LEFT JOIN participant ON (participant_id = participant._id) LEFT JOIN attachment ON (file_id = attachment._id)"
                + " WHERE type <> 3 AND type <> 4"
                + " UNION"
                + " SELECT call_log._id, call_log.uid, 0 AS log_type, call_log.channel_id, 0 AS thread_id, participant._id AS participant_id,"
                + " participant.contact_id,participant.contact_lookup_key, participant.photo_uri, participant.display_name, participant.uri,"
                + " participant.number_type, participant.number_label, participant.is_own_line, participant.capability_check_timestamp,"
                + " participant.capability_status, participant.cname, 0 AS is_sender, 0 AS read_status, call_log.line_id,"
                + " \"\" AS imdn_message_id, \"\" AS subject, 0 AS conversation_type, call_log.type, call_log.date, call_log.duration,"
                + " \"\" AS body, \"\" AS latitude, \"\" AS longitude, \"\" AS address, \"\" AS html_content, 0 AS status, 0 AS error,"
                + " 0 AS delivery_status, call_log.resource_url, 0 AS file_id, \"\" AS name, \"\" AS payload_type, \"\" AS payload_encoding,"
                + " 0 AS payload_size, \"\" AS payload_url, \"\" AS thumbnail_url, \"\" AS local_file_path, 0 AS is_downloaded,"
                + " call_log.is_new, call_log.is_deleted, \"\" AS sender_uri FROM call_log LEFT JOIN participant ON (participant_id = participant._id)"
                + " UNION"
                + " SELECT meeting_log._id, meeting_log.uid, 1 AS log_type, meeting_log.channel_id, 0 AS thread_id, participant._id AS participant_id,"
                + " participant.contact_id,participant.contact_lookup_key, participant.photo_uri, participant.display_name, participant.uri,"
                + " participant.number_type, participant.number_label, participant.is_own_line, participant.capability_check_timestamp,"
                + " participant.capability_status, participant.cname, 0 AS is_sender, 0 AS read_status, meeting_log.line_id,"
                + " \"\" AS imdn_message_id, \"\" AS subject, 0 AS conversation_type, meeting_log.type, meeting_log.date, meeting_log.duration,"
                + " \"\" AS body, \"\" AS latitude, \"\" AS longitude, \"\" AS address, \"\" AS html_content, 0 AS status, 0 AS error,"
                + " 0 AS delivery_status, meeting_log.resource_url, 0 AS file_id, \"\" AS name, \"\" AS payload_type, \"\" AS payload_encoding,"
                + " 0 AS payload_size, \"\" AS payload_url, \"\" AS thumbnail_url, \"\" AS local_file_path, 0 AS is_downloaded,"
                + " meeting_log.is_new, meeting_log.is_deleted, \"\" AS sender_uri FROM meeting_log"
                + " LEFT JOIN meeting_participant ON (meeting_log._id = meeting_participant.meeting_id)"
                + " LEFT JOIN participant ON (participant_id = participant._id) LEFT JOIN personal_group ON (group_id = personal_group._id)"
                + " UNION"
                + " SELECT voicemail._id, voicemail.uid, 6 AS log_type, voicemail.channel_id, 0 AS thread_id, participant._id AS participant_id,"
                + " participant.contact_id,participant.contact_lookup_key, participant.photo_uri, participant.display_name, participant.uri,"
                + " participant.number_type, participant.number_label, participant.is_own_line, participant.capability_check_timestamp,"
                + " participant.capability_status, participant.cname, 0 AS is_sender, 0 AS read_status, voicemail.line_id,"
                + " \"\" AS imdn_message_id, \"\" AS subject, 0 AS conversation_type, 0 AS type, voicemail.date, voicemail.duration,"
                + " \"\" AS body, \"\" AS latitude, \"\" AS longitude, \"\" AS address, \"\" AS html_content, 0 AS status, 0 AS error,"
                + " 0 AS delivery_status, voicemail.resource_url, voicemail.file_id, attachment.name, attachment.payload_type,"
                + " attachment.payload_encoding, attachment.payload_size, attachment.payload_url, attachment.thumbnail_url,"
                + " attachment.local_file_path, attachment.is_downloaded, voicemail.is_new, voicemail.is_deleted, \"\" AS sender_uri"
                + " FROM voicemail LEFT JOIN participant ON (participant_id = participant._id) LEFT JOIN attachment ON (file_id = attachment._id)"
                + ";";

        // This view is a three-branch UNION of calls (log_type 0), meetings (1) and voicemails
        // (6), using the same positional layout. Only the meeting branch has real group columns,
        // joined through meeting_participant to personal_group. Only the voicemail branch reads
        // local_file_path and is_downloaded from its attachment; the other branches fill these
        // columns with constants. A meeting gives one row per meeting_participant link.
        final String sqlCreateCallLogView = "CREATE VIEW IF NOT EXISTS call_log_view AS "
                + " SELECT call_log._id, 0 AS log_type, call_log.uid, call_log.line_id, call_log.channel_id, participant. _id AS participant_id,"
                + " participant. contact_id,participant. contact_lookup_key, participant. photo_uri, participant. display_name,"
                + " participant. cname, participant. uri, participant. number_type, participant. number_label, participant. number_presentation,"
                + " participant. is_own_line, participant.capability_check_timestamp, participant.capability_status, \"\" AS group_index,"
                + " \"\" AS group_name, \"\" AS group_photo_url, call_log.type, call_log.date, call_log.duration, call_log.resource_url,"
                + " 0 AS file_id, \"\" AS local_file_path, 0 AS is_downloaded, 0 AS has_recordings, call_log.is_new, call_log.is_deleted,"
                + " call_log.call_type, call_log.is_blocked FROM call_log LEFT JOIN participant ON (participant_id = participant._id)"
                + " UNION "
                + " SELECT meeting_log._id, 1 AS log_type, meeting_log.uid, meeting_log.line_id, meeting_log.channel_id,"
                + " participant. _id AS participant_id, participant. contact_id,participant. contact_lookup_key, participant. photo_uri,"
                + " participant. display_name, participant. cname, participant. uri, participant. number_type, participant. number_label,"
                + " participant. number_presentation, participant. is_own_line, participant. capability_check_timestamp,"
                + " participant. capability_status, personal_group.group_index, personal_group.group_name, personal_group.group_photo_url,"
                + " meeting_log.type, meeting_log.date, meeting_log.duration, meeting_log.resource_url, 0 AS file_id, \"\" AS local_file_path,"
                + " 0 AS is_downloaded, meeting_log.has_recordings, meeting_log.is_new, meeting_log.is_deleted, meeting_log.call_type,"
                + " meeting_log.is_blocked FROM meeting_log LEFT JOIN meeting_participant ON (meeting_log._id = meeting_participant.meeting_id)"
                + " LEFT JOIN participant ON (participant_id = participant._id) LEFT JOIN personal_group ON (group_id = personal_group._id)"
                + " UNION "
                + " SELECT voicemail._id, 6 AS log_type, voicemail.uid, voicemail.line_id, voicemail.channel_id, participant. _id AS participant_id,"
                + " participant. contact_id,participant. contact_lookup_key, participant. photo_uri, participant. display_name,"
                + " participant. cname, participant. uri, participant. number_type, participant. number_label, participant. number_presentation,"
                + " participant. is_own_line, participant.capability_check_timestamp, participant.capability_status, \"\" AS group_index,"
                + " \"\" AS group_name, \"\" AS group_photo_url, voicemail.type, voicemail.date, voicemail.duration, voicemail.resource_url,"
                + " file_id, attachment.local_file_path, attachment.is_downloaded, 0 AS has_recordings, voicemail.is_new, voicemail.is_deleted,"
                + " 0 AS call_type, voicemail.is_blocked FROM voicemail LEFT JOIN participant ON (participant_id = participant._id)"
                + " LEFT JOIN attachment ON (file_id = attachment._id)"
                + ";";

        // Conversation rows (log_type 7) come only from conversations with message_count > 0, one
        // row per conversation_participant link. They sit alongside call, meeting and voicemail
        // rows padded to the same layout. The conversation branch uses conversation._id as both
        // channel_id and thread_id, and takes local_file_path and is_downloaded from the icon
        // attachment. The other three branches fix is_active at 1 and unread_count at 0.
        final String sqlCreateGroupView = "CREATE VIEW IF NOT EXISTS group_view AS"
                + " SELECT conversation._id, conversation.uid, 7 AS log_type, conversation._id AS channel_id, conversation._id AS thread_id,"
                + " participant._id AS participant_id, participant.contact_id, participant.contact_lookup_key, participant.photo_uri,"
                + " participant.display_name, participant.uri, participant.number_type, participant.number_label, participant.is_own_line,"
                + " participant.capability_check_timestamp, participant.capability_status, participant.cname, conversation_participant.group_id,"
                + " conversation_participant.status, personal_group.group_index, personal_group.group_name, personal_group.group_photo_url,"
                + " conversation.line_id, conversation.paf_header, conversation.subject, conversation.type, conversation.date, 0 AS duration,"
                + " conversation.last_message_text, conversation.last_message_status, conversation.last_message_attachment_type,"
                + " conversation.unread_count, conversation.resource_url, conversation.icon_id, attachment.local_file_path,"
                + " attachment.is_downloaded, 0 AS is_new, conversation.is_active, conversation.is_deleted, conversation.is_blocked,"
                + " conversation.is_support FROM conversation LEFT JOIN conversation_participant ON (conversation._id = conversation_participant.thread_id)"
                + " LEFT JOIN participant ON (participant_id = participant._id) LEFT JOIN attachment ON (conversation.icon_id = attachment._id)"
                + " LEFT JOIN personal_group ON (group_id = personal_group._id) WHERE message_count > 0"
                + " UNION"
                + " SELECT call_log._id, call_log.uid, 0 AS log_type, call_log.channel_id, 0 AS thread_id, participant._id AS participant_id,"
                + " participant.contact_id, participant.contact_lookup_key, participant.photo_uri, participant.display_name, participant.uri,"
                + " participant.number_type, participant.number_label, participant.is_own_line, participant.capability_check_timestamp,"
                + " participant.capability_status, participant.cname, 0 AS group_id, 0 AS status, \"\" AS group_index, \"\" AS group_name,"
                + " \"\" AS group_photo_url, call_log.line_id, \"\" AS paf_header, \"\" AS subject, call_log.type, call_log.date,"
                + " call_log.duration, \"\" AS last_message_text, 0 AS last_message_status, \"\" AS last_message_attachment_type,"
                + " 0 AS unread_count, call_log.resource_url, 0 AS icon_id, \"\" AS local_file_path, 0 AS is_downloaded, call_log.is_new,"
                + " 1 AS is_active, call_log.is_deleted, call_log.is_blocked, call_log.is_support FROM call_log"
                + " LEFT JOIN participant ON (participant_id = participant._id)"
                + " UNION"
                + " SELECT meeting_log._id, meeting_log.uid, 1 AS log_type, meeting_log.channel_id, 0 AS thread_id, participant._id AS participant_id,"
                + " participant.contact_id, participant.contact_lookup_key, participant.photo_uri, participant.display_name, participant.uri,"
                + " participant.number_type, participant.number_label, participant.is_own_line, participant.capability_check_timestamp,"
                + " participant.capability_status, participant.cname, meeting_participant.group_id, 0 AS status, personal_group.group_index,"
                + " personal_group.group_name, personal_group.group_photo_url, meeting_log.line_id, \"\" AS paf_header, \"\" AS subject,"
                + " meeting_log.type, meeting_log.date, meeting_log.duration, \"\" AS last_message_text, 0 AS last_message_status,"
                + " \"\" AS last_message_attachment_type, 0 AS unread_count, meeting_log.resource_url, 0 AS icon_id, \"\" AS local_file_path,"
                + " 0 AS is_downloaded, meeting_log.is_new, 1 AS is_active, meeting_log.is_deleted, meeting_log.is_blocked,"
                + " meeting_log.is_support FROM meeting_log LEFT JOIN meeting_participant ON (meeting_log._id = meeting_participant.meeting_id)"
                + " LEFT JOIN participant ON (participant_id = participant._id) LEFT JOIN personal_group ON (group_id = personal_group._id)"
                + " UNION"
                + " SELECT voicemail._id, voicemail.uid, 6 AS log_type, voicemail.channel_id, 0 AS thread_id, participant._id AS participant_id,"
                + " participant.contact_id, participant.contact_lookup_key, participant.photo_uri, participant.display_name, participant.uri,"
                + " participant.number_type, participant.number_label, participant.is_own_line, participant.capability_check_timestamp,"
                + " participant.capability_status, participant.cname, 0 AS group_id, 0 AS status, \"\" AS group_index, \"\" AS group_name,"
                + " \"\" AS group_photo_url, voicemail.line_id, \"\" AS paf_header, \"\" AS subject, 0 AS type, voicemail.date,"
                + " voicemail.duration, \"\" AS last_message_text, 0 AS last_message_status, \"\" AS last_message_attachment_type,"
                + " 0 AS unread_count, voicemail.resource_url, 0 AS icon_id, \"\" AS local_file_path, attachment.is_downloaded,"
                + " voicemail.is_new, 1 AS is_active, voicemail.is_deleted, voicemail.is_blocked, voicemail.is_support FROM voicemail"
                + " LEFT JOIN participant ON (participant_id = participant._id) LEFT JOIN attachment ON (file_id = attachment._id)"
                + ";";

        // Starting one past the stored version means each step runs at most once per upgrade. For
        // example, oldVersion 86 with newVersion 88 runs only the blocks for 87 and 88. A database
        // already at 86 gets nothing from the 86 position, because there is no block for it.
        int version = oldVersion + 1;

        // The bound is inclusive, so the block equal to newVersion also runs. Versions without a
        // block, such as 9, 23, 27, 28, 39, 65 and 86, go through with only the increment at the
        // end of the loop.
        while (version <= newVersion) {

            // Each addition goes through alterTableAddColumn. A table that already has the column
            // is left unchanged, so this step does not fail on a database that already has these
            // columns.
            if (version == 1) {

                // Add new column 'payload_encoding' to Greeting table
                alterTableAddColumn(database, "greeting", "payload_encoding", "TEXT", null);

                // Add new column 'payload_encoding' to Voicemail table
                alterTableAddColumn(database, "voicemail", "payload_encoding", "TEXT", null);

                // Add new column 'payload_encoding' to Recording table
                alterTableAddColumn(database, "meeting_recording", "payload_encoding", "TEXT", null);
            }

            // With a null constraint list, the built statement is ALTER TABLE greeting ADD COLUMN
            // is_new TEXT; so existing greeting rows read NULL in the new column.
            if (version == 2) {

                // Add new column 'is_new' to Greeting table
                alterTableAddColumn(database, "greeting", "is_new", "TEXT", null);
            }

            // This drops and rebuilds conversation and message, so the rows in both tables are
            // lost. Dropping message also removes the triggers attached to it, which is why the
            // four message triggers are installed again afterwards. When the DROP TRIGGER IF
            // EXISTS lines run, they find nothing and pass.
            if (version == 3) {

                // Recreate Conversation table
                database.execSQL("DROP TABLE IF EXISTS conversation");
                // The column list here matches the conversation definition in recreateDatabase.
                // Later steps that add icon_id, uid, gso_count or the sync columns to conversation
                // therefore find those columns and skip them.
                database.execSQL("CREATE TABLE IF NOT EXISTS conversation ("
                        + "_id INTEGER,"
                        + "uid TEXT NOT NULL, "
                        + "conversation_id TEXT, "
                        + "contribution_id TEXT, "
                        + "session_id TEXT, "
                        + "subject TEXT, "
                        + "icon_id INTEGER, "
                        + "date INTEGER, "
                        + "paf_header TEXT, "
                        + "line_id TEXT, "
                        + "type INTEGER, "
                        + "last_message_text TEXT, "
                        + "last_message_status INTEGER, "
                        + "last_message_attachment_type TEXT, "
                        + "resource_url TEXT, "
                        + "message_count INTEGER NOT NULL DEFAULT 0, "
                        + "gso_count INTEGER NOT NULL DEFAULT 0, "
                        + "unread_count INTEGER NOT NULL DEFAULT 0, "
                        + "error_count INTEGER NOT NULL DEFAULT 0, "
                        + "has_attachment INTEGER NOT NULL DEFAULT 0, "
                        + "last_update_timestamp INTEGER NOT NULL DEFAULT 0, "
                        + "is_active INTEGER NOT NULL DEFAULT 1, "
                        + "is_session_ended INTEGER NOT NULL DEFAULT 0, "
                        + "is_deleted INTEGER NOT NULL DEFAULT 0, "
                        + "cursor_fullsync TEXT, "
                        + "cursor_deltasync TEXT, "
                        + "last_sync_timestamp TEXT, "
                        + "folder_resource_url TEXT, "
                        + "is_blocked INTEGER NOT NULL DEFAULT 0, "
                        + "is_support INTEGER NOT NULL DEFAULT 0, "
                        + "folder_id TEXT, "
                        + "CONSTRAINT PK_conversation PRIMARY KEY (_id AUTOINCREMENT), "
                        + "CONSTRAINT FK_conversation_to_attachment FOREIGN KEY (icon_id"
                        + ") REFERENCES attachment"
                        + "(_id) ON DELETE SET NULL"
                        + " );");

                // Recreate Message table
                database.execSQL("DROP TABLE IF EXISTS message");
                // The UNIQUE pair rejects a second message with the same uid and resource_url.
                // SQLite treats NULLs as distinct in UNIQUE, so messages with a NULL resource_url
                // never collide. Deleting a conversation or an attachment leaves its messages in
                // place, with thread_id or file_id set to NULL.
                database.execSQL("CREATE TABLE IF NOT EXISTS message ("
                        + "_id INTEGER, "
                        + "uid TEXT NOT NULL, "
                        + "channel_id TEXT, "
                        + "thread_id INTEGER, "
                        + "conversation_id TEXT, "
                        + "contribution_id TEXT, "
                        + "sender_id INTEGER, "
                        + "sender_uri TEXT, "
                        + "line_id TEXT, "
                        + "imdn_message_id TEXT, "
                        + "subject TEXT, "
                        + "conversation_type INTEGER,"
                        + "type INTEGER, "
                        + "date INTEGER, "
                        + "body TEXT, "
                        + "latitude TEXT, "
                        + "longitude TEXT, "
                        + "address TEXT, "
                        + "html_content TEXT, "
                        + "status INTEGER, "
                        + "error INTEGER, "
                        + "delivery_status INTEGER, "
                        + "resource_url TEXT, "
                        + "file_id INTEGER, "
                        + "is_new INTEGER NOT NULL DEFAULT 0, "
                        + "is_deleted INTEGER NOT NULL DEFAULT 0, "
                        + "is_blocked INTEGER NOT NULL DEFAULT 0, "
                        + "CONSTRAINT PK_message PRIMARY KEY (_id AUTOINCREMENT), "
                        + "CONSTRAINT FK_message_to_conversation FOREIGN KEY (thread_id"
                        + ") REFERENCES conversation"
                        + "(_id) ON DELETE SET NULL, "
                        + "CONSTRAINT FK_message_to_attachment FOREIGN KEY (file_id"
                        + ") REFERENCES attachment"
                        + "(_id) ON DELETE SET NULL, "
                        + "CONSTRAINT UNQ_message_uid_res_url UNIQUE(uid, "
                        + "resource_url) "
                        + ");");

                // Remove existing triggers
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_delete;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_error_on_update;");

                // Trigger to update conversation table if message is inserted.
                database.execSQL(sqlCreateInsertTrigger);

                // Trigger to update conversation table if message is updated.
                database.execSQL(sqlCreateUpdateTrigger);

                // Trigger to update conversation table if message is deleted.
                database.execSQL(sqlCreateDeleteTrigger);

                // Trigger to update conversation table if message status is failed or delivered.
                database.execSQL(sqlCreateErrorTrigger);
            }

            // This reinstalls the four message triggers from the current strings without
            // rebuilding the tables. Without the drops, IF NOT EXISTS would keep the triggers
            // created at step 3 unchanged.
            if(version == 4) {

                // Remove existing triggers
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_delete;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_error_on_update;");

                // Trigger to update conversation table if message is inserted.
                database.execSQL(sqlCreateInsertTrigger);

                // Trigger to update conversation table if message is updated.
                database.execSQL(sqlCreateUpdateTrigger);

                // Trigger to update conversation table if message is deleted.
                database.execSQL(sqlCreateDeleteTrigger);

                // Trigger to update conversation table if message status is failed or delivered.
                database.execSQL(sqlCreateErrorTrigger);

            }

            // The constraint fragment makes the statement ALTER TABLE attachment ADD COLUMN
            // thread_id INTEGER REFERENCES conversation(_id) ON DELETE SET NULL; With foreign keys
            // on, deleting a conversation then clears this column on its attachments.
            if (version == 5) {

            // Add column 'thread_id' in attachment table
                final String foreignKeyForAttachment = buildForeignKeyConstraint("conversation",
                        new String[]{"_id"}, "SET NULL", null);
                alterTableAddColumn(database, "attachment",
                        "thread_id", "INTEGER", new String[]{foreignKeyForAttachment});

            }

            // This copies a newly inserted message's thread_id onto the attachment named by its
            // file_id. A message without a file_id matches no attachment, so the UPDATE changes
            // nothing.
            if (version == 6) {

            // Trigger to update attachment table if message is inserted.
            database.execSQL("CREATE TRIGGER IF NOT EXISTS update_attachment_on_insert"
                    + " AFTER INSERT ON message BEGIN "
                    + " UPDATE attachment"
                    + " SET thread_id"
                    + " = NEW.thread_id"
                    + " WHERE attachment._id = NEW.file_id"
                    + ";"
                    + " END;");
            }

            // SQLite rejects adding a NOT NULL column that has no non-null default, so the two
            // fragments are used together. The result is ADD COLUMN is_downloaded INTEGER NOT NULL
            // DEFAULT 0, which also fills 0 into every existing attachment row.
            if (version == 7) {

            // Add column 'is_downloaded' in attachment table
                final String notNullConstraint = buildNotNullConstraint(null);
                final String defaultConstraint = buildDefaultConstraint("0");
                alterTableAddColumn(database, "attachment",
                        "is_downloaded", "INTEGER", new String[]{notNullConstraint, defaultConstraint});

            }

            if (version == 8) {

                // This rebuilds everything and discards every row in the listed tables. Steps from
                // 10 onward still run on the rebuilt schema: column additions find their columns
                // and skip, IF NOT EXISTS creates keep the fresh objects, and drop-then-create
                // steps replace them with the same or newer text.
                recreateDatabase(database);
            }

            // This adds the column with no constraints, so existing rows read NULL. Step 18 tries
            // the same column again and is skipped by the existence check.
            if (version == 10) {

            // Add column to ConversationParticipant table
            alterTableAddColumn(database, "conversation_participant",
                    "participant_resource_url", "TEXT", null);
            }

            // Link rows are deleted together with their message or their participant, through the
            // two CASCADE keys. The UNIQUE pair stops the same participant from being linked to
            // one message twice.
            if (version == 11) {

            // Create the message participant table
            database.execSQL("CREATE TABLE IF NOT EXISTS message_participant ("
                    + "_id INTEGER, "
                    + "message_id INTEGER NOT NULL, "
                    + "participant_id INTEGER, "
                    + "is_sender INTEGER NOT NULL DEFAULT 0, "
                    + "read_status INTEGER NOT NULL DEFAULT 0, "
                    + "CONSTRAINT PK_message_participant PRIMARY KEY (_id AUTOINCREMENT), "
                    + "CONSTRAINT UNQ_message_participant_tId_pId UNIQUE (message_id, participant_id), "
                    + "CONSTRAINT FK_message_participant_to_message FOREIGN KEY (message_id"
                    + ") REFERENCES message(_id) ON DELETE CASCADE, "
                    + "CONSTRAINT FK_message_participant_to_participant FOREIGN KEY (participant_id"
                    + ") REFERENCES participant(_id) ON DELETE CASCADE"
                    + ");");
            }

            // Deleting the attachment used as an icon sets icon_id to NULL on every conversation
            // that pointed to it. The conversation rows themselves stay.
            if (version == 12) {

            // Added column to Conversation table
            final String foreignKeyForConversation = buildForeignKeyConstraint("attachment",
                    new String[]{"_id"}, "SET NULL", null);
            alterTableAddColumn(database, "conversation",
                    "icon_id", "INTEGER", new String[]{foreignKeyForConversation});
            }

            if (version == 13) {

            // Deleting a scheduled meeting removes its participant links. Deleting a participant
            // only clears participant_id and keeps the link row.
            database.execSQL("CREATE TABLE IF NOT EXISTS scheduled_meeting_participant ("
                    + "_id INTEGER, "
                    + "meeting_id INTEGER NOT NULL, "
                    + "participant_id INTEGER, "
                    + "is_host INTEGER NOT NULL DEFAULT 0, "
                    + "is_creator INTEGER NOT NULL DEFAULT 0, "
                    + "CONSTRAINT PK_scheduled_meeting_participant PRIMARY KEY (_id AUTOINCREMENT), "
                    + "CONSTRAINT UNQ_scheduled_meeting_participant_mId_pId UNIQUE (meeting_id, participant_id), "
                    + "CONSTRAINT FK_scheduled_meeting_participant_to_scheduled_meeting FOREIGN KEY (meeting_id"
                    + ") REFERENCES scheduled_meeting(_id) ON DELETE CASCADE, "
                    + "CONSTRAINT FK_scheduled_meeting_participant_to_participant FOREIGN KEY (participant_id"
                    + ") REFERENCES participant(_id) ON DELETE SET NULL"
                    + ");");
            }

            // Rebuilding scheduled_meeting discards its rows. With foreign keys on, the implicit
            // delete that DROP TABLE performs cascades to the scheduled_meeting_participant rows
            // pointing at those meetings.
            if (version == 14) {

            // Re-create ScheduledMeeting table
            database.execSQL("DROP TABLE IF EXISTS scheduled_meeting");
            database.execSQL("CREATE TABLE IF NOT EXISTS scheduled_meeting ("
                    + "_id INTEGER, "
                    + "uid TEXT, "
                    + "channel_id TEXT, "
                    + "sync_id TEXT, "
                    + "subject TEXT, "
                    + "web_uri TEXT, "
                    + "dial_uri INTEGER, "
                    + "sip_uri INTEGER, "
                    + "phone TEXT UNIQUE, "
                    + "date NUMBER, "
                    + "start_date NUMBER, "
                    + "end_date NUMBER, "
                    + "host_password TEXT, "
                    + "participant_password TEXT, "
                    + "access_code TEXT, "
                    + "meeting_location TEXT,"
                    + "CONSTRAINT PK_scheduled_meeting PRIMARY KEY (_id AUTOINCREMENT)"
                    + ");");
            }

            // voicemail is rebuilt empty, and then attachment gains log_type. Traced through: the
            // new column fills every existing attachment with -1, and the update turns each -1
            // into 5. Rows that existed before this step therefore end as 5, while rows inserted
            // later without a value get -1.
            if (version == 15) {

            // Drop previous table
            database.execSQL("DROP TABLE IF EXISTS voicemail");

            // Create a new table
            database.execSQL("CREATE TABLE IF NOT EXISTS voicemail ("
                    + "_id INTEGER, "
                    + "uid TEXT NOT NULL, "
                    + "channel_id TEXT, "
                    + "line_id TEXT, "
                    + "participant_id INTEGER, "
                    + "return_number TEXT, "
                    + "subject TEXT, "
                    + "date INTEGER, "
                    + "duration INTEGER, "
                    + "expires INTEGER, "
                    + "type INTEGER NOT NULL DEFAULT 1, "
                    + "sensitivity INTEGER NOT NULL DEFAULT 0, "
                    + "priority INTEGER NOT NULL DEFAULT 0, "
                    + "transcript TEXT, "
                    + "resource_url TEXT, "
                    + "file_id INTEGER, "
                    + "is_new INTEGER NOT NULL DEFAULT 0, "
                    + "is_deleted INTEGER NOT NULL DEFAULT 0, "
                    + "is_blocked INTEGER NOT NULL DEFAULT 0, "
                    + "is_support INTEGER NOT NULL DEFAULT 0, "
                    + "CONSTRAINT PK_voicemail PRIMARY KEY (_id AUTOINCREMENT), "
                    + "CONSTRAINT FK_voicemail_to_attachment FOREIGN KEY (file_id"
                    + ") REFERENCES attachment(_id) ON DELETE SET NULL, "
                    + "CONSTRAINT FK_voicemail_to_participant FOREIGN KEY (participant_id"
                    + ") REFERENCES participant(_id) ON DELETE SET NULL, "
                    + "CONSTRAINT UNQ_voicemail_uid_res_url UNIQUE(uid, "
                    + "resource_url) "
                    + ");");

            // Add new column to Attachment table
            final String notNullConstraint = buildNotNullConstraint(null);
            // String.valueOf(-1) gives the text -1, so the fragment is DEFAULT -1, placed after
            // NOT NULL.
            final String defaultConstraint = buildDefaultConstraint(String.valueOf(-1));
            alterTableAddColumn(database, "attachment",
                    "log_type", "INTEGER", new String[]{notNullConstraint, defaultConstraint});
            // If log_type already existed, alterTableAddColumn skips it, and this update changes
            // only the rows that still hold -1.
            final ContentValues values = new ContentValues();
            values.put("log_type", 5);
            database.update("attachment", values,
                    "log_type = ?", new String[]{String.valueOf(-1)});
            }

            // These are three nullable text columns with no default, so existing messages read
            // NULL for latitude, longitude and address.
            if (version == 16) {

            // Add new column for geolocation fields to Message table.
            alterTableAddColumn(database, "message",
                    "latitude", "TEXT", null);
            alterTableAddColumn(database, "message",
                    "longitude", "TEXT", null);
            alterTableAddColumn(database, "message",
                    "address", "TEXT", null);
            }

            // The view is dropped first because a plain CREATE VIEW IF NOT EXISTS would keep an
            // older channel_group_view.
            if (version == 17){

            // Drop View
            database.execSQL("DROP VIEW IF EXISTS channel_group_view");
            // Create new view
            database.execSQL(sqlCreateChannelGroupView);
            }

            // This yields ALTER TABLE conversation_participant ADD COLUMN role TEXT NOT NULL
            // DEFAULT member; the default text is placed exactly as given by
            // buildDefaultConstraint. The participant_resource_url addition is skipped when step
            // 10 has already added it.
            if (version == 18) {

            // Add column 'role' and 'participant_resource_url' to ConversationParticipant table
            final String notNullConstraint = buildNotNullConstraint(null);
            final String defaultConstraint = buildDefaultConstraint("member");
            alterTableAddColumn(database, "conversation_participant",
                    "role", "TEXT", new String[]{notNullConstraint, defaultConstraint});
            alterTableAddColumn(database, "conversation_participant",
                    "participant_resource_url", "TEXT", null);

            }

            // This installs the voicemail channel_id trigger. Step 25 replaces it with the current
            // text, and step 85 removes it.
            if (version == 19) {

            // Update voicemail table if voicemail is inserted.
            database.execSQL(sqlCreateChannelIdTrigger);
        }

            // This is a nullable text column with no default, so existing participant links read
            // NULL for status.
            if (version == 20) {
            // Add column 'status' to ConversationParticipant table
            alterTableAddColumn(database, "conversation_participant",
                    "status", "TEXT", null);
        }

            // This is a nullable integer, so existing participants read NULL until contact_id is
            // written.
            if (version == 21) {
            // Add column 'contact_id' to Participant table
            alterTableAddColumn(database, "participant",
                    "contact_id", "INTEGER", null);
        }

            // These six triggers adjust message_count by one instead of recounting it, matching
            // the row's channel_id against conversation.conversation_id. A NULL or unmatched
            // channel_id changes no conversation. Example: inserting a call with channel_id X
            // raises message_count of the conversation whose conversation_id is X by 1, and
            // deleting it lowers the count by 1. Apart from the full rebuild at step 29, no later
            // step replaces these triggers.
            if (version == 22) {

            // Add column 'contribution_id' to Conversation table
            alterTableAddColumn(database, "conversation",
                    "contribution_id", "TEXT", null);

            // Update conversation table if call is inserted.
            database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_call_insert AFTER INSERT ON call_log BEGIN "
                    + " UPDATE conversation"
                    + " SET message_count = message_count + 1 "
                    + "WHERE conversation.conversation_id = NEW.channel_id"
                    + "; "
                    + "END;");

            // Update conversation table if call is deleted.
            database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_call_delete AFTER DELETE ON call_log BEGIN "
                    + " UPDATE conversation"
                    + " SET message_count = message_count - 1 "
                    + "WHERE conversation.conversation_id = OLD.channel_id"
                    + "; "
                    + "END;");

            // Update conversation table if meeting is inserted.
            database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_meeting_insert AFTER INSERT ON meeting_log BEGIN "
                    + " UPDATE conversation"
                    + " SET message_count = message_count + 1 "
                    + "WHERE conversation.conversation_id = NEW.channel_id"
                    + "; "
                    + "END;");

            // Update conversation table if meeting is deleted.
            database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_meeting_delete AFTER DELETE ON meeting_log BEGIN "
                    + " UPDATE conversation"
                    + " SET message_count = message_count - 1 "
                    + "WHERE conversation.conversation_id = OLD.channel_id"
                    + "; "
                    + "END;");

            // Update conversation table if voicemail is inserted.
            database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_voicemail_insert AFTER INSERT ON voicemail BEGIN "
                    + " UPDATE conversation"
                    + " SET message_count = message_count + 1 "
                    + "WHERE conversation.conversation_id = NEW.channel_id"
                    + "; "
                    + "END;");

            // Update conversation table if voicemail is deleted.
            database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_voicemail_delete AFTER DELETE ON voicemail BEGIN "
                    + " UPDATE conversation"
                    + " SET message_count = message_count - 1 "
                    + "WHERE conversation.conversation_id = OLD.channel_id"
                    + "; "
                    + "END;");
        }

            // The view is dropped before it is created so that the current call_log_view text
            // replaces any older one.
            if (version == 24) {

            // Drop View
            database.execSQL("DROP VIEW IF EXISTS call_log_view");
            // Create new view
            database.execSQL(sqlCreateCallLogView);
        }

            // A plain IF NOT EXISTS create would leave the trigger installed at step 19, so it is
            // dropped first and installed again from the current string.
            if (version == 25) {

            // Remove existing triggers
            database.execSQL("DROP TRIGGER IF EXISTS update_channel_id_on_insert;");

            // Update voicemail table if voicemail is inserted.
            database.execSQL(sqlCreateChannelIdTrigger);
        }

        // channel_group_view is rebuilt from the current definition.
        if (version == 26) {

            // Drop View
            database.execSQL("DROP VIEW IF EXISTS channel_group_view");
            // Create new view
            database.execSQL(sqlCreateChannelGroupView);
        }

        // This is the second full rebuild. Data in every listed table is discarded, and every step
        // from 30 on runs against the fresh schema.
        if (version == 29){

                recreateDatabase(database);
            }

            // channel_group_view is replaced with the current text.
            if (version == 30){

                // Drop View
                database.execSQL("DROP VIEW IF EXISTS channel_group_view");
                // Create new view
                database.execSQL(sqlCreateChannelGroupView);
            }

            // The column is added before the view is rebuilt because the view's SELECT reads
            // participant.is_own_line. Adding NOT NULL with DEFAULT 0 fills 0 into existing
            // participants.
            if (version == 31) {

                // Add column 'is_own_line' to Participants table.
                final String notNullConstraint = buildNotNullConstraint(null);
                final String defaultConstraint = buildDefaultConstraint("0");
                alterTableAddColumn(database, "participant", "is_own_line", "INTEGER", new String[]{notNullConstraint, defaultConstraint});

                // Drop View
                database.execSQL("DROP VIEW IF EXISTS channel_group_view");
                // Create new view
                database.execSQL(sqlCreateChannelGroupView);
        }

            // Each addition is skipped when the table already has uid. That is the case for a
            // database rebuilt at step 29 during the same upgrade, since every rebuilt table
            // listed here declares uid. The two views are rebuilt afterwards because both select
            // uid from their source tables.
            if (version == 32) {
            //_________Add new column 'uid' to tables__________
            // Add column 'uid' to CallLogEntry table
            alterTableAddColumn(database, "call_log", "uid", "TEXT", null);
            // Add column 'uid' to Conversation table
            alterTableAddColumn(database, "conversation", "uid", "TEXT", null);
            // Add column 'uid' to Message table
            alterTableAddColumn(database, "message", "uid", "TEXT", null);
            // Add column 'uid' to Greeting table
            alterTableAddColumn(database, "greeting", "uid", "TEXT", null);
            // Add column 'uid' to Voicemail table
            alterTableAddColumn(database, "voicemail", "uid", "TEXT", null);
            // Add column 'uid' to MeetingLog table
            alterTableAddColumn(database, "meeting_log", "uid", "TEXT", null);
            // Add column 'uid' to Recording table
            alterTableAddColumn(database, "meeting_recording", "uid", "TEXT", null);
            // Add column 'uid' to ScheduledMeetingEntry table
            alterTableAddColumn(database, "scheduled_meeting", "uid", "TEXT", null);

            // Add column 'uid' to CallLogEntry table
            alterTableAddColumn(database, "call_log", "uid", "TEXT", null);

            //_________ReNew the views________
                // Renew ChannelGroupView
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS channel_group_view");
                // Create new view
                database.execSQL(sqlCreateChannelGroupView);

            //Renew the CallLogView
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS call_log_view");
                // Create new view
                database.execSQL(sqlCreateCallLogView);

        }

            // html_content is added before channel_group_view is rebuilt, because the message
            // branch of that view selects it.
            if (version == 33) {

                // Add column for (html_content) field to Message table.
                alterTableAddColumn(database, "message", "html_content", "TEXT", null);

                // Drop View
                database.execSQL("DROP VIEW IF EXISTS channel_group_view");
                // Create new view
                database.execSQL(sqlCreateChannelGroupView);
            }

            // This sets html_content to NULL in every message row and leaves the other columns
            // unchanged.
            if (version == 34) {

                // Update the value of html_content field in message table to null.
                database.execSQL("UPDATE message SET html_content = null");
            }

            // This is a nullable text column, so existing participants read NULL for
            // contact_lookup_key.
            if (version == 35) {
                // Add new column 'contact_lookup_key' to ParticipantEntry table.
                alterTableAddColumn(database, "participant", "contact_lookup_key", "TEXT", null);
            }

            // Both views are replaced from the current strings, call_log_view first and then
            // channel_group_view.
            if (version == 36) {

                database.execSQL("DROP VIEW IF EXISTS call_log_view");

                // Create new view
                database.execSQL(sqlCreateCallLogView);

                // Renew ChannelGroupView
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS channel_group_view");
                // Create new view
                database.execSQL(sqlCreateChannelGroupView);

            }

            // This trigger fires only when is_deleted is among the updated columns. It recounts
            // message_count from the rows of channel_group_view for the thread that have
            // is_deleted = 0. Soft-deleting a message therefore lowers the count while the message
            // row stays in the table.
            if (version ==37){

                // Remove existing triggers.
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_count_on_update;");

                // Update conversation message_count column if message delete state changes value.
                database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_count_on_update AFTER UPDATE OF is_deleted ON message BEGIN "
                        + " UPDATE conversation SET message_count = " +
                        "(SELECT COUNT(*) FROM channel_group_view WHERE " +
                        "channel_group_view.channel_id = OLD.thread_id AND " +
                        "channel_group_view.is_deleted = 0" +
                        ") " +
                        "WHERE conversation._id = NEW.thread_id;" +
                        " END;");

            }

            // This reinstalls the delete trigger from the current string. It also adds the trigger
            // that removes a conversation once no message refers to its _id.
            if (version ==38) {

                // Remove existing triggers
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_delete;");

                // Update conversation table if message is deleted.
                database.execSQL(sqlCreateDeleteTrigger);

                // Create trigger which delete the conversation if does not have a message inside.
                database.execSQL("CREATE TRIGGER IF NOT EXISTS delete_conversation_on_delete"
                        + " AFTER DELETE ON message WHEN " +
                        "(SELECT COUNT(_id) FROM message" +
                        " WHERE thread_id = OLD.thread_id) = 0 "
                        + "BEGIN "
                        + "DELETE FROM conversation"
                        + " WHERE conversation._id = OLD.thread_id"
                        + ";" + " END;");

            }

                // call_type is added to both log tables before call_log_view is rebuilt, because
                // both the call and meeting branches select it.
                if (version == 40) {

                // Add column 'call_type' to CallLogEntry table
                alterTableAddColumn(database, "call_log", "call_type", "INTEGER", null);
                alterTableAddColumn(database, "meeting_log", "call_type", "INTEGER", null);

                // Add column 'call_type' to  view
                database.execSQL("DROP VIEW IF EXISTS call_log_view");
                // Create new view
                database.execSQL(sqlCreateCallLogView);

            }

            // Two nullable text columns are added, so existing messages read NULL in both.
            if (version == 41) {

                // Add column 'conversation_id' to Message table
                alterTableAddColumn(database, "message", "conversation_id", "TEXT", null);

                // Add column 'contribution_id' to Message table
                alterTableAddColumn(database, "message", "contribution_id", "TEXT", null);

            }

            // Both participant columns are added before channel_group_view is rebuilt, because
            // every branch of that view selects them.
            if (version == 42) {

                // Add column 'capability_check_timestamp' to Participant table
                alterTableAddColumn(database, "participant", "capability_check_timestamp", "TEXT", null);

                // Add column 'capability_status' to Participant table
                alterTableAddColumn(database, "participant", "capability_status", "INTEGER", null);

                // Drop View
                database.execSQL("DROP VIEW IF EXISTS channel_group_view");
                // Create new view
                database.execSQL(sqlCreateChannelGroupView);

            }


            // channel_group_view is replaced from the current definition.
            if (version == 43) {

                // Renew ChannelGroupView
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS channel_group_view");
                // Create new view
                database.execSQL(sqlCreateChannelGroupView);
            }


        // gso_count is added before the insert and delete triggers are rebuilt, because both write
        // conversation.gso_count. Only these two triggers are replaced here, so the update trigger
        // keeps its earlier text until step 45.
        if (version == 44) {

            // Add column 'gso_count' to Conversation table
            alterTableAddColumn(database, "conversation",
                    "gso_count", "INTEGER", new String[]{buildNotNullConstraint(null), buildDefaultConstraint("0")});

            // Remove existing triggers
            database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");
            database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_delete;");


            // Trigger to update conversation table if message is inserted.
            database.execSQL(sqlCreateInsertTrigger);

            // Trigger to update conversation table if message is deleted.
            database.execSQL(sqlCreateDeleteTrigger);
        }

            // The update trigger is reinstalled from the current string; dropping it first stops
            // IF NOT EXISTS from keeping the old one.
            if (version == 45) {

                // Remove existing triggers.
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");

                // Update conversation table if message is updated.
                database.execSQL(sqlCreateUpdateTrigger);
            }

            // This is the same reinstall of the update trigger as step 45, again taken from the
            // current string.
            if (version == 46) {

            // Remove existing triggers.
            database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");

            // Update conversation table if message is updated.
            database.execSQL(sqlCreateUpdateTrigger);
        }

            // This removes a deleted message's attachment row when the message had a file_id. With
            // foreign keys on, that delete in turn sets NULL in any conversation.icon_id or
            // voicemail.file_id that still points at the attachment.
            if (version == 47) {

            // Trigger to delete attachment.
            database.execSQL("CREATE TRIGGER IF NOT EXISTS delete_attachment_on_delete AFTER DELETE ON message"
                    + " WHEN OLD.file_id IS NOT NULL"
                    + " BEGIN"
                    + " DELETE FROM attachment"
                    + " WHERE attachment._id = OLD.file_id"
                    + ";"
                    + " END;");
        }

            // This removes the channel tables if they exist and creates the personal group tables.
            // Members are deleted with their group through CASCADE, and only lose participant_id
            // when the participant is deleted. lookup_key and group_index are each UNIQUE across
            // groups.
            if (version == 48) {

            // Remove existing tables if any.
            database.execSQL("DROP TABLE IF EXISTS channel");
            database.execSQL("DROP TABLE IF EXISTS channel_member");

            // Create new group table
            final String groupTableStatement = "CREATE TABLE IF NOT EXISTS personal_group ("
                    + "_id INTEGER, "
                    + "lookup_key TEXT UNIQUE, "
                    + "uid TEXT, "
                    + "group_index TEXT UNIQUE, "
                    + "group_name TEXT,"
                    + "group_photo_url TEXT, "
                    + "country_code INTEGER, "
                    + "number TEXT, "
                    + "number_type INTEGER, "
                    + "number_label TEXT, "
                    + "description TEXT, "
                    + "tags TEXT, "
                    + "is_locked INTEGER NOT NULL DEFAULT 0, "
                    + "is_deleted INTEGER NOT NULL DEFAULT 0, "
                    + "CONSTRAINT PK_personal_group PRIMARY KEY (_id AUTOINCREMENT)"
                    + ");";

            database.execSQL(groupTableStatement);

            // Create new group member table
            final String groupMemberTableStatement = "CREATE TABLE IF NOT EXISTS personal_group_member ("
                    + "_id INTEGER,"
                    + "group_id INTEGER NOT NULL, "
                    + "participant_id INTEGER, "
                    + "CONSTRAINT PK_group_member PRIMARY KEY (_id AUTOINCREMENT), "
                    + "CONSTRAINT UNQ_group_member_gId_pId UNIQUE (group_id, participant_id), "
                    + "CONSTRAINT FK_group_member_to_group FOREIGN KEY (group_id"
                    + ") REFERENCES personal_group(_id) ON DELETE CASCADE, "
                    + "CONSTRAINT FK_group_member_to_participant FOREIGN KEY (participant_id) REFERENCES participant(_id) ON DELETE SET NULL"
                    + ");";

            database.execSQL(groupMemberTableStatement);
             }

            // NOT NULL is paired with DEFAULT 0, so existing links get is_deleted = 0.
            if (version == 49) {

            // Add column to ConversationParticipant table
            final String notNullConstraint = buildNotNullConstraint(null);
            final String defaultConstraint = buildDefaultConstraint("0");
            alterTableAddColumn(database, "conversation_participant", "is_deleted",
                    "INTEGER", new String[]{notNullConstraint, defaultConstraint});
            }

            // Rebuilding personal_group discards every group. With foreign keys on, the implicit
            // delete of the DROP cascades to the personal_group_member rows that referenced those
            // groups.
            if (version == 50){

            // Recreate PersonalGroup table
            database.execSQL("DROP TABLE IF EXISTS personal_group");
            final String groupTableStatement = "CREATE TABLE IF NOT EXISTS personal_group ("
                            + "_id INTEGER, "
                            + "lookup_key TEXT UNIQUE, "
                            + "uid TEXT, "
                            + "group_index TEXT UNIQUE, "
                            + "group_name TEXT,"
                            + "group_photo_url TEXT, "
                            + "country_code INTEGER, "
                            + "number TEXT, "
                            + "number_type INTEGER, "
                            + "number_label TEXT, "
                            + "description TEXT, "
                            + "tags TEXT, "
                            + "is_locked INTEGER NOT NULL DEFAULT 0, "
                            + "is_deleted INTEGER NOT NULL DEFAULT 0, "
                            + "CONSTRAINT PK_personal_group PRIMARY KEY (_id AUTOINCREMENT)"
                            + ");";
            database.execSQL(groupTableStatement);
            }

            // This drops channel and channel_member again if they are present, and creates the
            // group tables only when missing. A database that already ran steps 48 and 50
            // therefore keeps its current group tables and their rows.
            if (version == 51) {

            // Drop Channel table
            database.execSQL("DROP TABLE IF EXISTS channel;");
            // Create PersonalGroup table
            final String groupTableStatement = "CREATE TABLE IF NOT EXISTS personal_group ("
                    + "_id INTEGER, "
                    + "lookup_key TEXT UNIQUE, "
                    + "uid TEXT, "
                    + "group_index TEXT UNIQUE, "
                    + "group_name TEXT,"
                    + "group_photo_url TEXT, "
                    + "country_code INTEGER, "
                    + "number TEXT, "
                    + "number_type INTEGER, "
                    + "number_label TEXT, "
                    + "description TEXT, "
                    + "tags TEXT, "
                    + "is_locked INTEGER NOT NULL DEFAULT 0, "
                    + "is_deleted INTEGER NOT NULL DEFAULT 0, "
                    + "CONSTRAINT PK_personal_group PRIMARY KEY (_id AUTOINCREMENT)"
                    + ");";
            database.execSQL(groupTableStatement);

            // Drop ChannelMember table
            database.execSQL("DROP TABLE IF EXISTS channel_member;");
            // Create PersonalGroupMember table
            final String groupMemberTableStatement = "CREATE TABLE IF NOT EXISTS personal_group_member ("
                    + "_id INTEGER,"
                    + "group_id INTEGER NOT NULL, "
                    + "participant_id INTEGER, "
                    + "CONSTRAINT PK_group_member PRIMARY KEY (_id AUTOINCREMENT), "
                    + "CONSTRAINT UNQ_group_member_gId_pId UNIQUE (group_id, participant_id), "
                    + "CONSTRAINT FK_group_member_to_group FOREIGN KEY (group_id"
                    + ") REFERENCES personal_group(_id) ON DELETE CASCADE, "
                    + "CONSTRAINT FK_group_member_to_participant FOREIGN KEY (participant_id) REFERENCES participant(_id) ON DELETE SET NULL"
                    + ");";
            database.execSQL(groupMemberTableStatement);
          }

          // Both columns reference personal_group(_id) ON DELETE SET NULL. Deleting a group
          // therefore clears group_id on conversation and meeting participant links but keeps
          // those link rows.
          if (version == 52){

              // Add column 'group_id' to ConversationParticipant table
              final String groupIdFKForConversation = buildForeignKeyConstraint(
                      "personal_group", new String[]{"_id"}, "SET NULL", null);
              alterTableAddColumn(database, "conversation_participant", "group_id",
                      "INTEGER", new String[]{groupIdFKForConversation});

              // Add column 'group_id' to MeetingParticipant table
              final String groupIdFKForMeeting = buildForeignKeyConstraint(
                      "personal_group", new String[]{"_id"}, "SET NULL", null);
              alterTableAddColumn(database, "meeting_participant", "group_id",
                      "INTEGER", new String[]{groupIdFKForMeeting});
          }

          // Both columns are added without NOT NULL or a default, so existing rows read NULL.
          if (version == 53) {

              // Add column 'last_update_timestamp' to Conversation table.
              alterTableAddColumn(database, "conversation", "last_update_timestamp",
                      "INTEGER", null);
              // Add column 'creation_date' to Attachment table.
              alterTableAddColumn(database, "attachment", "creation_date",
                      "INTEGER", null);
          }

          // cname is added before call_log_view is rebuilt, because every branch of that view
          // selects participant.cname.
          if (version == 54) {

              // Add column 'cname' to Participant table.
              alterTableAddColumn(database, "participant", "cname",
                      "TEXT", null);

              // Recreate call log view
              database.execSQL("DROP VIEW IF EXISTS call_log_view");
              // Create new view
              database.execSQL(sqlCreateCallLogView);
          }

            // last_message_status is added first, then all three conversation triggers are
            // replaced, because each of them writes the new column.
            if (version == 55) {

                // Add column 'last_message_status' to Conversation table.
                alterTableAddColumn(database, "conversation", "last_message_status",
                        "INTEGER", null);

                // Remove existing triggers
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");

                // Trigger to update conversation table if message is inserted.
                database.execSQL(sqlCreateInsertTrigger);


                // Remove existing triggers
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_delete;");

                // Trigger to update conversation table if message is deleted.
                database.execSQL(sqlCreateDeleteTrigger);


                // Remove existing triggers.
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");

                // Update conversation table if message is updated.
                database.execSQL(sqlCreateUpdateTrigger);
            }

            // call_log_view is replaced with the current definition.
            if (version == 56) {

                // Recreate call Log view
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS call_log_view");
                // Create new view
                database.execSQL(sqlCreateCallLogView);

            }

            // call_log_view is again replaced from the current string.
            if (version == 57) {

                // Update call Log view
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS call_log_view");
                // Create new view
                database.execSQL(sqlCreateCallLogView);

            }

            // The column is added first, then the insert, delete and update triggers are replaced,
            // because each now writes last_message_attachment_type.
            if (version == 58) {

                // Add column 'last_message_attachment_type' to Conversation table
                alterTableAddColumn(database, "conversation", "last_message_attachment_type", "TEXT", null);

                // Remove existing triggers if any.
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");
                // Trigger to update conversation table if message is inserted.
                database.execSQL(sqlCreateInsertTrigger);

                // Remove existing triggers if any.
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_delete;");
                // Trigger to update conversation table if message is deleted.
                database.execSQL(sqlCreateDeleteTrigger);

                // Remove existing triggers if any.
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");
                // Trigger to update conversation table if message is updated.
                database.execSQL(sqlCreateUpdateTrigger);
            }

           // This only creates group_view and does not drop it first, so an existing group_view is
           // kept. The steps from 61 onward drop the view before creating it.
           if (version == 59) {
               // Create the view to retrieve group data from the Conversation table,
               // CallLog table, MeetingLog table and Voicemail table.
               database.execSQL(sqlCreateGroupView);

           }

            // call_log_view is replaced with the current definition.
            if (version == 60) {

                // Recreate call Log view
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS call_log_view");
                // Create new view
                database.execSQL(sqlCreateCallLogView);

            }

           // Dropping first makes the create below install the current group_view text.
           if (version == 61) {

               // Recreate Group view
               //Drop View
               database.execSQL("DROP VIEW IF EXISTS group_view");
               // Create the view to retrieve group data from the Conversation table,
               // CallLog table, MeetingLog table and Voicemail table.
               database.execSQL(sqlCreateGroupView);

           }

            // group_view is replaced again from the current string.
            if (version == 62) {
                // Recreate Group view
                //Drop View
                database.execSQL("DROP VIEW IF EXISTS group_view");
                // Create the view to retrieve group data from the Conversation table,
                // CallLog table, MeetingLog table and Voicemail table.
                database.execSQL(sqlCreateGroupView);
            }

            // call_log_view is rebuilt with the current text.
            if (version == 63) {

                // Recreate call Log view
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS call_log_view");
                // Create new view
                database.execSQL(sqlCreateCallLogView);

            }

            // group_view is rebuilt with the current text.
            if (version == 64) {
                // Recreate Group view
                //Drop View
                database.execSQL("DROP VIEW IF EXISTS group_view");
                // Create the view to retrieve group data from the Conversation table,
                // CallLog table, MeetingLog table and Voicemail table.
                database.execSQL(sqlCreateGroupView);
            }


            // group_view is replaced from the current string.
            if (version == 66) {
                // Recreate Group view
                //Drop View
                database.execSQL("DROP VIEW IF EXISTS group_view");
                // Create the view to retrieve group data from the Conversation table,
                // CallLog table, MeetingLog table and Voicemail table.
                database.execSQL(sqlCreateGroupView);
            }

            // Both call_log_view and group_view are replaced from the current strings.
            if (version == 67) {

                // Recreate call log view
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS call_log_view");
                // Create new view
                database.execSQL(sqlCreateCallLogView);


                // Recreate Group view
                //Drop View
                database.execSQL("DROP VIEW IF EXISTS group_view");
                // Create the view to retrieve group data from the Conversation table,
                // CallLog table, MeetingLog table and Voicemail table.
                database.execSQL(sqlCreateGroupView);
            }

            // channel_group_view is rebuilt from the current definition.
            if (version == 68) {
                // Recreate ChannelGroupView
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS channel_group_view");
                // Create new view
                database.execSQL(sqlCreateChannelGroupView);
            }

            // The insert trigger is reinstalled from the current string.
            if (version == 69) {

                // Remove existing triggers
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");

                // Trigger to update conversation table if message is inserted.
                database.execSQL(sqlCreateInsertTrigger);
            }

            // group_view is replaced from the current string.
            if (version == 70 ) {
                // Recreate Group view
                //Drop View
                database.execSQL("DROP VIEW IF EXISTS group_view");
                // Create the view to retrieve group data from the Conversation table,
                // CallLog table, MeetingLog table and Voicemail table.
                database.execSQL(sqlCreateGroupView);
            }

            // sender_uri is added before channel_group_view is rebuilt, because the message branch
            // of the view selects it and the other branches pad it with a constant.
            if (version == 71) {

                // Add column 'sender_uri' to message table
                alterTableAddColumn(database, "message", "sender_uri", "TEXT", null);

                // Drop View
                database.execSQL("DROP VIEW IF EXISTS channel_group_view");
                // Create new view
                database.execSQL(sqlCreateChannelGroupView);
            }

            // group_view is replaced from the current definition.
            if (version == 72) {

                // Recreate the Group view
                database.execSQL("DROP VIEW IF EXISTS group_view");
                database.execSQL(sqlCreateGroupView);

            }

            // folder_info is rebuilt empty. Its UNIQUE(uid, folder_id, line_info) rejects a second
            // row with the same triple, while a NULL in any of the three never collides. The four
            // conversation columns are nullable text added afterwards.
            if (version == 73) {
                // Recreate folder info table
                database.execSQL("DROP TABLE IF EXISTS folder_info");
                // This definition matches the folder_info table in recreateDatabase.
                database.execSQL("CREATE TABLE IF NOT EXISTS folder_info ("
                        + "_id INTEGER, "
                        + "uid TEXT NOT NULL, "
                        + "type INTEGER, "
                        + "folder_name TEXT, "
                        + "folder_id TEXT, "
                        + "line_info TEXT, "
                        + "cursor_fullsync TEXT, "
                        + "cursor_deltasync TEXT, "
                        + "last_sync_timestamp TEXT, "
                        + "resource_url TEXT, "
                        + "CONSTRAINT PK_folder PRIMARY KEY (_id AUTOINCREMENT), "
                        + "CONSTRAINT UNQ_uid_folder_id_lineinfo UNIQUE("
                        + "uid, "
                        + "folder_id, "
                        + "line_info) "
                        + ");");

                // Add columns to Conversation table
                alterTableAddColumn(database, "conversation", "cursor_fullsync", "TEXT", null);
                alterTableAddColumn(database, "conversation", "cursor_deltasync", "TEXT", null);
                alterTableAddColumn(database, "conversation", "last_sync_timestamp", "TEXT", null);
                alterTableAddColumn(database, "conversation", "folder_resource_url", "TEXT", null);
            }
            // The insert trigger is reinstalled from the current string.
            if (version == 74) {
                // Remove existing triggers
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");

                // Trigger to update conversation table if message is inserted.
                database.execSQL(sqlCreateInsertTrigger);
            }

            // The insert trigger is reinstalled once more from the same string.
            if (version == 75) {
                // Remove existing triggers
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");

                // Trigger to update conversation table if message is inserted.
                database.execSQL(sqlCreateInsertTrigger);
            }

            // Here NOT NULL DEFAULT 0 is passed inside columnType with a null list, which builds
            // the same text as passing separate fragments, for example ALTER TABLE call_log ADD
            // COLUMN is_blocked INTEGER NOT NULL DEFAULT 0; The views are rebuilt afterwards
            // because both select is_blocked. The following block is joined with else if, which
            // acts as a plain if because version cannot equal 76 and 77 at once.
            if (version == 76) {
                // alter tables
                alterTableAddColumn(database, "conversation", "is_blocked", "INTEGER NOT NULL DEFAULT 0", null);
                alterTableAddColumn(database, "call_log", "is_blocked", "INTEGER NOT NULL DEFAULT 0", null);
                alterTableAddColumn(database, "meeting_log", "is_blocked", "INTEGER NOT NULL DEFAULT 0", null);
                alterTableAddColumn(database, "meeting_recording", "is_blocked", "INTEGER NOT NULL DEFAULT 0", null);

                // Recreate call log view
                database.execSQL("DROP VIEW IF EXISTS call_log_view");
                // Create new view
                database.execSQL(sqlCreateCallLogView);

                // Recreate group view
                //Drop View
                database.execSQL("DROP VIEW IF EXISTS group_view");
                // Create the view to retrieve group data from the Conversation table,
                // CallLog table, MeetingLog table and Voicemail table.
                database.execSQL(sqlCreateGroupView);

            }

            else if (version == 77) {

                // Recreate call log view
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS call_log_view");
                // Create new view
                database.execSQL(sqlCreateCallLogView);


                // Recreate Group view
                //Drop View
                database.execSQL("DROP VIEW IF EXISTS group_view");
                // Create the view to retrieve group data from the Conversation table,
                // CallLog table, MeetingLog table and Voicemail table.
                database.execSQL(sqlCreateGroupView);
            }

            // personal_number_blocking is rebuilt empty. UNIQUE(caller_number, user_pref_id)
            // rejects a second row for the same number and preference id.
            if (version == 78) {

                // Recreate personal number blocking table
                database.execSQL("DROP TABLE IF EXISTS personal_number_blocking");
                database.execSQL("CREATE TABLE IF NOT EXISTS personal_number_blocking ("
                        + "_id INTEGER, "
                        + "uid TEXT NOT NULL, "
                        + "display_name TEXT, "
                        + "msisdn TEXT, "
                        + "caller_number TEXT,"
                        + "comm_event_type INTEGER, "
                        + "pref_updated_dts TEXT, "
                        + "pref_disposition INTEGER, "
                        + "user_pref_id INTEGER, "
                        + "CONSTRAINT PK_PNB PRIMARY KEY (_id AUTOINCREMENT), "
                        + "CONSTRAINT UNQ_caller_num_user_pref_id UNIQUE("
                        + "caller_number, "
                        + "user_pref_id) "
                        + ");");
                }

            // The update trigger is reinstalled from the current string.
            if (version == 79) {
                // Remove existing triggers.
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");

                // Update conversation table if message is updated.
                database.execSQL(sqlCreateUpdateTrigger);

            }

            // Both call_log_view and group_view are replaced from the current strings.
            if (version == 80) {
                // Recreate call log view
                // Drop View
                database.execSQL("DROP VIEW IF EXISTS call_log_view");
                // Create new view
                database.execSQL(sqlCreateCallLogView);


                // Recreate Group view
                //Drop View
                database.execSQL("DROP VIEW IF EXISTS group_view");
                // Create the view to retrieve group data from the Conversation table,
                // CallLog table, MeetingLog table and Voicemail table.
                database.execSQL(sqlCreateGroupView);
            }

            // This is a nullable text column, so existing conversations read NULL for folder_id.
            if (version == 81) {

                // Add columns to Conversation table
                alterTableAddColumn(database, "conversation", "folder_id", "TEXT", null);
            }

            // greeting is rebuilt, so its rows are lost. An insert must satisfy all three UNIQUE
            // pairs: uid with resource_url, uid with payload_url, and local_file_path with
            // resource_url.
            if(version == 82){

                //recreate greeting table
                database.execSQL("DROP TABLE IF EXISTS greeting;");
                database.execSQL("CREATE TABLE IF NOT EXISTS greeting ("
                        + "_id INTEGER, "
                        + "uid TEXT NOT NULL, "
                        + "name TEXT, "
                        + "type TEXT, "
                        + "date INTEGER, "
                        + "duration INTEGER, "
                        + "assigned_line TEXT, "
                        + "resource_url TEXT, "
                        + "payload_type TEXT, "
                        + "payload_encoding TEXT, "
                        + "payload_size INTEGER, "
                        + "payload_url TEXT, "
                        + "local_file_path TEXT, "
                        + "is_new INTEGER NOT NULL DEFAULT 0,"
                        + "is_active INTEGER NOT NULL DEFAULT 0, "
                        + "is_downloaded INTEGER NOT NULL DEFAULT 0,"
                        + "is_deleted INTEGER NOT NULL DEFAULT 0, "
                        + "CONSTRAINT PK_greeting PRIMARY KEY (_id AUTOINCREMENT), "
                        + "CONSTRAINT UNQ_greeting_uid_res_url UNIQUE(uid, resource_url), "
                        + "CONSTRAINT UNQ_greeting_uid_pay_url UNIQUE(uid, payload_url), "
                        + "CONSTRAINT UNQ_greeting_uid_file_path UNIQUE(local_file_path, resource_url) "
                        + ");");

            }


            // NOT NULL is given inside the type together with DEFAULT 0, so existing messages get
            // is_blocked = 0.
            if(version == 83){
                // Add columns to MessageEntry table
                alterTableAddColumn(database, "message", "is_blocked", "INTEGER NOT NULL DEFAULT 0", null);
            }

            // blocked_dialog_status is rebuilt empty. The UNIQUE triple of uid,
            // conversation_thread_id and type allows one row per combination.
            if(version == 84){
                database.execSQL("DROP TABLE IF EXISTS blocked_dialog_status");
                // Create new table
                final String blockedDialogStatTableStatement = "CREATE TABLE IF NOT EXISTS blocked_dialog_status ("
                        + "_id INTEGER, "
                        + "uid TEXT NOT NULL, "
                        + "conversation_thread_id INTEGER, "
                        + "type INTEGER, "
                        + "CONSTRAINT PK_folder PRIMARY KEY (_id AUTOINCREMENT), "
                        + "CONSTRAINT UNQ_uid_conversation_id_type UNIQUE("
                        + "uid, "
                        + "conversation_thread_id, "
                        + "type) "
                        + ");";
                database.execSQL(blockedDialogStatTableStatement);
            }

            // After this step, inserted voicemails keep the channel_id they were given.
            // recreateDatabase does not install this trigger either.
            if(version == 85){
                // Remove the trigger that sets the channel id of inserted voicemails.
                database.execSQL("DROP TRIGGER IF EXISTS update_channel_id_on_insert;");
            }

            // NOT NULL is given inside the type together with DEFAULT 0, so existing conversations
            // read 0.
            if(version == 87){
                // alter tables
                alterTableAddColumn(database, "conversation", "is_support", "INTEGER NOT NULL DEFAULT 0", null);
            }

            // The three log tables gain is_support before group_view is rebuilt, because the call,
            // meeting and voicemail branches of the view select it. If the view were built before
            // the columns exist, reads of group_view would fail.
            if(version == 88){
                // Add columns to CallLogEntryEntry table
                alterTableAddColumn(database, "call_log", "is_support", "INTEGER NOT NULL DEFAULT 0", null);
                // Add columns to MeetingLogEntryEntry table
                alterTableAddColumn(database, "meeting_log", "is_support", "INTEGER NOT NULL DEFAULT 0", null);
                // Add columns to VoicemailEntry table
                alterTableAddColumn(database, "voicemail", "is_support", "INTEGER NOT NULL DEFAULT 0", null);

                // Recreate Group view
                //Drop View
                database.execSQL("DROP VIEW IF EXISTS group_view");
                // Create the view to retrieve group data from the Conversation table,
                // CallLog table, MeetingLog table and Voicemail table.
                database.execSQL(sqlCreateGroupView);

            }

            // This increment is the only one in the loop. A block that returned or used continue
            // would skip it and stop the walk through the versions.
            version++;
        }
    }


    /**
     * Drops every trigger, view and table it names, then creates the current schema from scratch.
     * It serves onCreate and upgrade steps 8 and 29, and every caller loses all rows in these
     * tables. Tables come first, then views, then triggers, because the triggers read and write
     * those tables and channel_group_view.
     */
    private void recreateDatabase(SQLiteDatabase database) {
        // Triggers are removed first. The three meeting_recording triggers further down are
        // created without IF NOT EXISTS, so these drops, together with dropping meeting_recording
        // itself, clear them before those plain CREATE TRIGGER statements run.
        database.execSQL("DROP TRIGGER IF EXISTS update_meeting_log_on_insert;");
        database.execSQL("DROP TRIGGER IF EXISTS update_meeting_log_has_recording_on_update;");
        database.execSQL("DROP TRIGGER IF EXISTS update_meeting_log_on_delete;");

        database.execSQL("DROP TRIGGER IF EXISTS delete_conversation_on_delete;");
        database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");
        database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");
        database.execSQL("DROP TRIGGER IF EXISTS update_conversation_count_on_update;");
        database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_delete;");
        database.execSQL("DROP TRIGGER IF EXISTS update_conversation_error_on_update;");
        database.execSQL("DROP TRIGGER IF EXISTS update_attachment_on_insert;");
        database.execSQL("DROP TRIGGER IF EXISTS delete_attachment_on_delete;");

        database.execSQL("DROP TRIGGER IF EXISTS trigger_update_conversation_on_voicemail_insert;");
        database.execSQL("DROP TRIGGER IF EXISTS trigger_update_conversation_on_voicemail_delete;");

        database.execSQL("DROP TRIGGER IF EXISTS trigger_update_conversation_on_call_insert;");
        database.execSQL("DROP TRIGGER IF EXISTS trigger_update_conversation_on_call_delete;");

        database.execSQL("DROP TRIGGER IF EXISTS trigger_update_conversation_on_meeting_insert;");
        database.execSQL("DROP TRIGGER IF EXISTS trigger_update_conversation_on_meeting_delete;");

        // Views are dropped before the tables so that the CREATE VIEW IF NOT EXISTS statements
        // below install the current definitions instead of keeping older ones.
        database.execSQL("DROP VIEW IF EXISTS call_log_view");
        database.execSQL("DROP VIEW IF EXISTS channel_group_view");
        database.execSQL("DROP VIEW IF EXISTS group_view");

        // Link tables are dropped before the tables they reference. With foreign keys on, each
        // DROP TABLE first deletes its rows and runs the ON DELETE actions, so dropping the
        // children first leaves less to cascade when the parents go.
        database.execSQL("DROP TABLE IF EXISTS meeting_participant");
        database.execSQL("DROP TABLE IF EXISTS conversation_participant");
        database.execSQL("DROP TABLE IF EXISTS message_participant");
        database.execSQL("DROP TABLE IF EXISTS scheduled_meeting_participant");
        database.execSQL("DROP TABLE IF EXISTS personal_group_member");
        database.execSQL("DROP TABLE IF EXISTS call_log");
        database.execSQL("DROP TABLE IF EXISTS message");
        database.execSQL("DROP TABLE IF EXISTS meeting_log");
        database.execSQL("DROP TABLE IF EXISTS scheduled_meeting");
        database.execSQL("DROP TABLE IF EXISTS meeting_recording");
        database.execSQL("DROP TABLE IF EXISTS meeting_log");
        database.execSQL("DROP TABLE IF EXISTS voicemail");
        database.execSQL("DROP TABLE IF EXISTS personal_group");
        database.execSQL("DROP TABLE IF EXISTS personal_number_blocking");
        database.execSQL("DROP TABLE IF EXISTS folder_info");
        database.execSQL("DROP TABLE IF EXISTS blocked_dialog_status");
        database.execSQL("DROP TABLE IF EXISTS attachment");
        database.execSQL("DROP TABLE IF EXISTS conversation");
        database.execSQL("DROP TABLE IF EXISTS greeting;");
        database.execSQL("DROP TABLE IF EXISTS participant");

        // log_type defaults to -1 and is_downloaded to 0. UNIQUE(uid, payload_url) rejects a
        // second attachment with the same pair, but a NULL in either column never collides.
        // Deleting the conversation named in thread_id clears that column.
        database.execSQL("CREATE TABLE IF NOT EXISTS attachment (" +
                "_id INTEGER," +
                "uid TEXT, " +
                "thread_id INTEGER, " +
                "log_type INTEGER NOT NULL DEFAULT -1, " +
                "creation_date INTEGER, " +
                "name TEXT, " +
                "local_file_path TEXT, " +
                "payload_size INTEGER, " +
                "payload_type TEXT, " +
                "payload_encoding TEXT, " +
                "payload_url TEXT, " +
                "thumbnail_url TEXT, " +
                "is_downloaded INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_attachment PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT FK_attachment_to_conversation FOREIGN KEY (thread_id) REFERENCES conversation(_id)" +
                "ON DELETE SET NULL, " +
                "CONSTRAINT UNQ_attachment_uid_res_url UNIQUE(uid, payload_url));");

        // An insert must satisfy all three UNIQUE pairs, so a greeting that matches an existing
        // one on uid with resource_url, on uid with payload_url, or on local_file_path with
        // resource_url is rejected.
        database.execSQL("CREATE TABLE IF NOT EXISTS greeting (" +
                "_id INTEGER, " +
                "uid TEXT NOT NULL, " +
                "name TEXT, " +
                "type TEXT, " +
                "date INTEGER, " +
                "duration INTEGER, " +
                "assigned_line TEXT, " +
                "resource_url TEXT, " +
                "payload_type TEXT, " +
                "payload_encoding TEXT, " +
                "payload_size INTEGER, " +
                "payload_url TEXT, " +
                "local_file_path TEXT, " +
                "is_new INTEGER NOT NULL DEFAULT 0," +
                "is_active INTEGER NOT NULL DEFAULT 0, " +
                "is_downloaded INTEGER NOT NULL DEFAULT 0," +
                "is_deleted INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_greeting PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_greeting_uid_res_url UNIQUE(uid, resource_url), " +
                "CONSTRAINT UNQ_greeting_uid_pay_url UNIQUE(uid, payload_url), " +
                "CONSTRAINT UNQ_greeting_uid_file_path UNIQUE(local_file_path, resource_url) " +
                ");");

        // UNIQUE(uri) keeps one participant row per uri, while rows with a NULL uri are not
        // limited. The link tables delete their rows with the participant through CASCADE.
        // call_log, voicemail, scheduled_meeting_participant and personal_group_member only set
        // participant_id to NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS participant (" +
                "_id INTEGER, " +
                "contact_id INTEGER, " +
                "contact_lookup_key TEXT," +
                "photo_uri TEXT, " +
                "display_name TEXT, " +
                "cname TEXT, " +
                "uri TEXT, " +
                "number_type INTEGER, " +
                "number_label TEXT, " +
                "number_presentation INTEGER, " +
                "is_own_line INTEGER NOT NULL DEFAULT 0, " +
                "min_match TEXT, " +
                "capability_check_timestamp TEXT, " +
                "capability_status INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_participant PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_participant_uri UNIQUE (uri));");

        // This table has no foreign keys. UNIQUE(caller_number, user_pref_id) rejects a second
        // entry for the same number under the same preference id.
        database.execSQL("CREATE TABLE IF NOT EXISTS personal_number_blocking (" +
                "_id INTEGER, " +
                "uid TEXT NOT NULL, " +
                "display_name TEXT, " +
                "msisdn TEXT, " +
                "caller_number TEXT,"+
                "comm_event_type INTEGER, " +
                "pref_updated_dts TEXT, " +
                "pref_disposition INTEGER, " +
                "user_pref_id INTEGER, " +
                "CONSTRAINT PK_PNB PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_caller_num_user_pref_id UNIQUE(caller_number, user_pref_id) );");


        // UNIQUE(uid, resource_url) rejects a second call with the same pair. Deleting the
        // participant keeps the call row and sets participant_id to NULL. Inserts and deletes here
        // also move conversation.message_count through the call triggers installed below.
        database.execSQL("CREATE TABLE IF NOT EXISTS call_log (" +
                "_id INTEGER," +
                "channel_id TEXT, " +
                "uid TEXT NOT NULL, " +
                "line_id TEXT, " +
                "participant_id INTEGER, " +
                "type INTEGER, " +
                "date INTEGER, " +
                "duration INTEGER, " +
                "resource_url TEXT, " +
                "is_new INTEGER NOT NULL DEFAULT 0, " +
                "is_deleted INTEGER NOT NULL DEFAULT 0, " +
                "call_type INTEGER, " +
                "is_blocked INTEGER NOT NULL DEFAULT 0, " +
                "is_support INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_call_log PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT FK_call_log_to_participant FOREIGN KEY (participant_id) REFERENCES participant(_id) ON DELETE SET NULL, " +
                "CONSTRAINT UNQ_call_log_uid_res_url UNIQUE(uid,resource_url) );");



        // message_count, gso_count, unread_count, error_count and has_attachment start at 0, and
        // the triggers below write them afterwards. is_active starts at 1. Deleting the icon
        // attachment sets icon_id to NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS conversation (" +
                "_id INTEGER," +
                "uid TEXT NOT NULL, " +
                "conversation_id TEXT, " +
                "contribution_id TEXT, " +
                "session_id TEXT, " +
                "subject TEXT, " +
                "icon_id INTEGER, " +
                "date INTEGER, " +
                "paf_header TEXT, " +
                "line_id TEXT, " +
                "type INTEGER, " +
                "last_message_text TEXT, " +
                "last_message_status INTEGER, " +
                "last_message_attachment_type TEXT, " +
                "resource_url TEXT, " +
                "message_count INTEGER NOT NULL DEFAULT 0, " +
                "gso_count INTEGER NOT NULL DEFAULT 0, " +
                "unread_count INTEGER NOT NULL DEFAULT 0, " +
                "error_count INTEGER NOT NULL DEFAULT 0, " +
                "has_attachment INTEGER NOT NULL DEFAULT 0, " +
                "last_update_timestamp INTEGER NOT NULL DEFAULT 0, " +
                "is_active INTEGER NOT NULL DEFAULT 1, " +
                "is_session_ended INTEGER NOT NULL DEFAULT 0, " +
                "is_deleted INTEGER NOT NULL DEFAULT 0, " +
                "cursor_fullsync TEXT, " +
                "cursor_deltasync TEXT, " +
                "last_sync_timestamp TEXT, " +
                "folder_resource_url TEXT, " +
                "is_blocked INTEGER NOT NULL DEFAULT 0, " +
                "is_support INTEGER NOT NULL DEFAULT 0, " +
                "folder_id TEXT, " +
                "CONSTRAINT PK_conversation PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT FK_conversation_to_attachment FOREIGN KEY (icon_id) REFERENCES attachment(_id) ON DELETE SET NULL );");

        // Deleting a conversation keeps its messages with thread_id set to NULL, and deleting an
        // attachment clears file_id. UNIQUE(uid, resource_url) rejects a second message with the
        // same pair unless resource_url is NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS message (" +
                "_id INTEGER, " +
                "uid TEXT NOT NULL, " +
                "channel_id TEXT, " +
                "thread_id INTEGER, " +
                "conversation_id TEXT, " +
                "contribution_id TEXT, " +
                "sender_id INTEGER, " +
                "sender_uri TEXT, " +
                "line_id TEXT, " +
                "imdn_message_id TEXT, " +
                "subject TEXT, " +
                "conversation_type INTEGER," +
                "type INTEGER, " +
                "date INTEGER, " +
                "body TEXT, " +
                "latitude TEXT, " +
                "longitude TEXT, " +
                "address TEXT, " +
                "html_content TEXT, " +
                "status INTEGER, " +
                "error INTEGER, " +
                "delivery_status INTEGER, " +
                "resource_url TEXT, " +
                "file_id INTEGER, " +
                "is_new INTEGER NOT NULL DEFAULT 0, " +
                "is_deleted INTEGER NOT NULL DEFAULT 0, " +
                "is_blocked INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_message PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT FK_message_to_conversation FOREIGN KEY (thread_id) REFERENCES conversation(_id) ON DELETE SET NULL, " +
                "CONSTRAINT FK_message_to_attachment FOREIGN KEY (file_id) REFERENCES attachment(_id) ON DELETE SET NULL, " +
                "CONSTRAINT UNQ_message_uid_res_url UNIQUE(uid, resource_url) );");


        // has_recordings starts at 0 and is set by the meeting_recording triggers below rather
        // than by this table. Inserts and deletes here move conversation.message_count through the
        // meeting triggers.
        database.execSQL("CREATE TABLE IF NOT EXISTS meeting_log (" +
                "_id INTEGER, " +
                "uid TEXT NOT NULL, " +
                "meeting_id TEXT, " +
                "channel_id TEXT, " +
                "line_id TEXT, " +
                "date INTEGER, " +
                "duration INTEGER, " +
                "type INTEGER NOT NULL DEFAULT 0, " +
                "resource_url TEXT, " +
                "has_recordings INTEGER NOT NULL DEFAULT 0, " +
                "is_new NUMBER NOT NULL DEFAULT 0, " +
                "is_deleted NUMBER NOT NULL DEFAULT 0, " +
                "call_type INTEGER, " +
                "is_blocked NUMBER NOT NULL DEFAULT 0, " +
                "is_support INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_meeting PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_meeting_uid_mId UNIQUE (uid,meeting_id)" +
                "CONSTRAINT UNQ_meeting_uid_res_url UNIQUE (uid,resource_url));");

        // meeting_row_id is filled by the insert trigger below, which matches the recording to a
        // meeting by meeting_id and time. Deleting that meeting sets meeting_row_id back to NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS meeting_recording (" +
                "_id INTEGER, " +
                "uid TEXT NOT NULL, " +
                "channel_id TEXT, " +
                "line_id TEXT, " +
                "meeting_row_id INTEGER, " +
                "meeting_id TEXT, " +
                "clip_id INTEGER, " +
                "name TEXT, " +
                "date INTEGER, " +
                "duration INTEGER, " +
                "resource_url TEXT, " +
                "payload_type TEXT, " +
                "payload_encoding TEXT, " +
                "payload_size INTEGER, " +
                "payload_url TEXT, " +
                "thumbnail_url TEXT, " +
                "local_file_path TEXT, " +
                "is_new INTEGER NOT NULL DEFAULT 0, " +
                "is_downloaded INTEGER NOT NULL DEFAULT 0, " +
                "is_deleted INTEGER NOT NULL DEFAULT 0, " +
                "is_blocked INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_meeting_recording PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT FK_meeting_recording_to_meeting FOREIGN KEY (meeting_row_id) REFERENCES meeting_log(_id) ON DELETE SET NULL, " +
                "CONSTRAINT UNQ_meeting_recording_uid_res_url UNIQUE(uid, resource_url), " +
                "CONSTRAINT UNQ_meeting_recording_uid_pay_url UNIQUE(uid, payload_url), " +
                "CONSTRAINT UNQ_meeting_recording_uid_file_path UNIQUE(uid, local_file_path));");

        // phone is UNIQUE, so two scheduled meetings cannot share a non-null phone value.
        // Participant links are removed with the meeting through CASCADE.
        database.execSQL("CREATE TABLE IF NOT EXISTS scheduled_meeting (" +
                "_id INTEGER, " +
                "uid TEXT, " +
                "channel_id TEXT, " +
                "sync_id TEXT, " +
                "subject TEXT, " +
                "web_uri TEXT, " +
                "dial_uri INTEGER, " +
                "sip_uri INTEGER, " +
                "phone TEXT UNIQUE, " +
                "date NUMBER, " +
                "start_date NUMBER, " +
                "end_date NUMBER, " +
                "host_password TEXT, " +
                "participant_password TEXT, " +
                "access_code TEXT, " +
                "meeting_location TEXT," +
                "CONSTRAINT PK_scheduled_meeting PRIMARY KEY (_id AUTOINCREMENT));");

        // type defaults to 1, and sensitivity and priority default to 0. Deleting the attachment
        // or the participant keeps the voicemail and clears file_id or participant_id.
        database.execSQL("CREATE TABLE IF NOT EXISTS voicemail (" +
                "_id INTEGER, " +
                "uid TEXT NOT NULL, " +
                "channel_id TEXT, " +
                "line_id TEXT, " +
                "participant_id INTEGER, " +
                "return_number TEXT, " +
                "subject TEXT, " +
                "date INTEGER, " +
                "duration INTEGER, " +
                "expires INTEGER, " +
                "type INTEGER NOT NULL DEFAULT 1, " +
                "sensitivity INTEGER NOT NULL DEFAULT 0, " +
                "priority INTEGER NOT NULL DEFAULT 0, " +
                "transcript TEXT, " +
                "resource_url TEXT, " +
                "file_id INTEGER, " +
                "is_new INTEGER NOT NULL DEFAULT 0, " +
                "is_deleted INTEGER NOT NULL DEFAULT 0, " +
                "is_blocked INTEGER NOT NULL DEFAULT 0, " +
                "is_support INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_voicemail PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT FK_voicemail_to_attachment FOREIGN KEY (file_id) REFERENCES attachment(_id) ON DELETE SET NULL, " +
                "CONSTRAINT FK_voicemail_to_participant FOREIGN KEY (participant_id) REFERENCES participant(_id) ON DELETE SET NULL, " +
                "CONSTRAINT UNQ_voicemail_uid_res_url UNIQUE(uid, resource_url) );");

        // lookup_key and group_index are each UNIQUE on their own, so two groups cannot share
        // either one unless it is NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS personal_group (" +
                "_id INTEGER, " +
                "lookup_key TEXT UNIQUE, " +
                "uid TEXT, " +
                "group_index TEXT UNIQUE, " +
                "group_name TEXT," +
                "group_photo_url TEXT, " +
                "country_code INTEGER, " +
                "number TEXT, " +
                "number_type INTEGER, " +
                "number_label TEXT, " +
                "description TEXT, " +
                "tags TEXT, " +
                "is_locked INTEGER NOT NULL DEFAULT 0, " +
                "is_deleted INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_personal_group PRIMARY KEY (_id AUTOINCREMENT));");

        // UNIQUE(uid, folder_id, line_info) allows one row per triple. A NULL in any of the three
        // columns never collides.
        database.execSQL("CREATE TABLE IF NOT EXISTS folder_info (" +
                "_id INTEGER, " +
                "uid TEXT NOT NULL, " +
                "type INTEGER, " +
                "folder_name TEXT, " +
                "folder_id TEXT, " +
                "line_info TEXT, " +
                "cursor_fullsync TEXT, " +
                "cursor_deltasync TEXT, " +
                "last_sync_timestamp TEXT, " +
                "resource_url TEXT, " +
                "CONSTRAINT PK_folder PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_uid_folder_id_lineinfo UNIQUE(uid, folder_id, line_info) );");

        // The UNIQUE triple allows one row per uid, conversation_thread_id and type. This table
        // has no foreign keys, so it is not cleared when a conversation is deleted.
        database.execSQL("CREATE TABLE IF NOT EXISTS blocked_dialog_status (" +
                "_id INTEGER, " +
                "uid TEXT NOT NULL, " +
                "conversation_thread_id INTEGER, " +
                "type INTEGER, " +
                "CONSTRAINT PK_folder PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_uid_conversation_id_type UNIQUE(uid, conversation_thread_id, type) );");

        // ON CONFLICT IGNORE on the pair makes a duplicate meeting and participant insert skip
        // silently instead of failing. The row is deleted with its meeting or its participant,
        // while only group_id is cleared when its group is deleted.
        database.execSQL("CREATE TABLE IF NOT EXISTS meeting_participant (" +
                "_id INTEGER, " +
                "meeting_id TEXT NOT NULL, " +
                "participant_id INTEGER, " +
                "group_id INTEGER, " +
                "CONSTRAINT PK_meeting_participant PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_meeting_participant_tId_pId UNIQUE (meeting_id, participant_id) ON CONFLICT IGNORE, " +
                "CONSTRAINT FK_meeting_participant_to_meeting FOREIGN KEY (meeting_id) REFERENCES meeting_log(_id) ON DELETE CASCADE, " +
                "CONSTRAINT FK_meeting_participant_to_participant FOREIGN KEY (participant_id) REFERENCES participant(_id) ON DELETE CASCADE, " +
                "CONSTRAINT FK_meeting_participant_to_group FOREIGN KEY (group_id) REFERENCES personal_group(_id) ON DELETE SET NULL);");


        // A duplicate thread and participant pair is skipped silently because of ON CONFLICT
        // IGNORE. role defaults to the quoted text member. The row is deleted with its
        // conversation or participant, and group_id is cleared when its group is deleted.
        database.execSQL("CREATE TABLE IF NOT EXISTS conversation_participant (" +
                "_id INTEGER, " +
                "thread_id TEXT NOT NULL, " +
                "participant_id INTEGER, " +
                "group_id INTEGER, " +
                "role TEXT NOT NULL DEFAULT 'member', " +
                "status TEXT, " +
                "participant_resource_url TEXT, " +
                "is_deleted INTEGER NOT NULL DEFAULT 0," +
                "CONSTRAINT PK_conversation_participant PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_conversation_participant_tId_pId UNIQUE (thread_id, participant_id) ON CONFLICT IGNORE, " +
                "CONSTRAINT FK_conversation_participant_to_conversation FOREIGN KEY (thread_id) REFERENCES conversation(_id) ON DELETE CASCADE, " +
                "CONSTRAINT FK_conversation_participant_to_participant FOREIGN KEY (participant_id) REFERENCES participant(_id) ON DELETE CASCADE, " +
                "CONSTRAINT FK_conversation_participant_to_group FOREIGN KEY (group_id) REFERENCES personal_group(_id) ON DELETE SET NULL);");


        // A duplicate message and participant pair fails with a constraint error rather than being
        // ignored. The row is deleted when either its message or its participant is deleted.
        database.execSQL("CREATE TABLE IF NOT EXISTS message_participant (" +
                "_id INTEGER, " +
                "message_id INTEGER NOT NULL, " +
                "participant_id INTEGER, " +
                "is_sender INTEGER NOT NULL DEFAULT 0, " +
                "read_status INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_message_participant PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_message_participant_tId_pId UNIQUE (message_id, participant_id), " +
                "CONSTRAINT FK_message_participant_to_message FOREIGN KEY (message_id) REFERENCES message(_id) ON DELETE CASCADE, " +
                "CONSTRAINT FK_message_participant_to_participant FOREIGN KEY (participant_id) REFERENCES participant(_id) ON DELETE CASCADE);");

        // Deleting the scheduled meeting deletes these rows, while deleting the participant only
        // sets participant_id to NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS scheduled_meeting_participant (" +
                "_id INTEGER, " +
                "meeting_id INTEGER NOT NULL, " +
                "participant_id INTEGER, " +
                "is_host INTEGER NOT NULL DEFAULT 0, " +
                "is_creator INTEGER NOT NULL DEFAULT 0, " +
                "CONSTRAINT PK_scheduled_meeting_participant PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_scheduled_meeting_participant_mId_pId UNIQUE (meeting_id, participant_id), " +
                "CONSTRAINT FK_scheduled_meeting_participant_to_scheduled_meeting FOREIGN KEY (meeting_id) REFERENCES scheduled_meeting(_id) ON DELETE CASCADE, " +
                "CONSTRAINT FK_scheduled_meeting_participant_to_participant FOREIGN KEY (participant_id) REFERENCES participant(_id) ON DELETE SET NULL);");

        // Members are deleted with their group. Deleting a participant keeps the member row with
        // participant_id set to NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS personal_group_member (" +
                "_id INTEGER," +
                "group_id INTEGER NOT NULL, " +
                "participant_id INTEGER, " +
                "CONSTRAINT PK_group_member PRIMARY KEY (_id AUTOINCREMENT), " +
                "CONSTRAINT UNQ_group_member_gId_pId UNIQUE (group_id, participant_id), " +
                "CONSTRAINT FK_group_member_to_group FOREIGN KEY (group_id) REFERENCES personal_group(_id) ON DELETE CASCADE, " +
                "CONSTRAINT FK_group_member_to_participant FOREIGN KEY (participant_id) REFERENCES participant(_id) ON DELETE SET NULL);");

        // This has the same three-branch layout and columns as the call log view string in
        // onUpgrade, written one column per line. Keeping the two texts in step keeps fresh and
        // upgraded databases alike.
        database.execSQL("CREATE VIEW IF NOT EXISTS call_log_view AS "
                + " SELECT call_log._id, "
                + "0 AS log_type, "
                + "call_log.uid, "
                + "call_log.line_id, "
                + "call_log.channel_id, "

                + "participant. _id AS participant_id, "
                + "participant. contact_id,"
                + "participant. contact_lookup_key, "
                + "participant. photo_uri, "
                + "participant. display_name, "
                + "participant. cname, "
                + "participant. uri, "
                + "participant. number_type, "
                + "participant. number_label, "
                + "participant. number_presentation, "
                + "participant. is_own_line, "
                + "participant.capability_check_timestamp, "
                + "participant.capability_status, "

                + "\"\" AS group_index, "
                + "\"\" AS group_name, "
                + "\"\" AS group_photo_url, "

                + "call_log.type, "
                + "call_log.date, "
                + "call_log.duration, "
                + "call_log.resource_url, "

                + "0 AS file_id, "
                + "\"\" AS local_file_path, "
                + "0 AS is_downloaded, "
                + "0 AS has_recordings, "

                + "call_log.is_new, "
                + "call_log.is_deleted, "
                + "call_log.call_type, "
                + "call_log.is_blocked "
                + "FROM call_log "
                + "LEFT JOIN participant ON (participant_id = participant._id) "

                + "UNION "

                + " SELECT meeting_log._id, "
                + "1 AS log_type, "
                + "meeting_log.uid, "
                + "meeting_log.line_id, "
                + "meeting_log.channel_id, "

                + "participant. _id AS participant_id, "
                + "participant. contact_id,"
                + "participant. contact_lookup_key, "
                + "participant. photo_uri, "
                + "participant. display_name, "
                + "participant. cname, "
                + "participant. uri, "
                + "participant. number_type, "
                + "participant. number_label, "
                + "participant. number_presentation, "
                + "participant. is_own_line, "
                + "participant. capability_check_timestamp, "
                + "participant. capability_status, "

                + "personal_group.group_index, "
                + "personal_group.group_name, "
                + "personal_group.group_photo_url, "

                + "meeting_log.type, "
                + "meeting_log.date, "
                + "meeting_log.duration, "
                + "meeting_log.resource_url, "

                + "0 AS file_id, "
                + "\"\" AS local_file_path, "
                + "0 AS is_downloaded, "

                + "meeting_log.has_recordings, "

                + "meeting_log.is_new, "
                + "meeting_log.is_deleted, "
                + "meeting_log.call_type, "
                + "meeting_log.is_blocked "
                + "FROM meeting_log "
                + "LEFT JOIN meeting_participant ON (meeting_log._id = meeting_participant.meeting_id) "
                + "LEFT JOIN participant ON (participant_id = participant._id) "
                + "LEFT JOIN personal_group ON (group_id = personal_group._id) "

                + "UNION "

                + " SELECT voicemail._id, "
                + "6 AS log_type, "
                + "voicemail.uid, "
                + "voicemail.line_id, "
                + "voicemail.channel_id, "

                + "participant. _id AS participant_id, "
                + "participant. contact_id,"
                + "participant. contact_lookup_key, "
                + "participant. photo_uri, "
                + "participant. display_name, "
                + "participant. cname, "
                + "participant. uri, "
                + "participant. number_type, "
                + "participant. number_label, "
                + "participant. number_presentation, "
                + "participant. is_own_line, "
                + "participant.capability_check_timestamp, "
                + "participant.capability_status, "

                + "\"\" AS group_index, "
                + "\"\" AS group_name, "
                + "\"\" AS group_photo_url, "

                + "voicemail.type, "
                + "voicemail.date, "
                + "voicemail.duration, "
                + "voicemail.resource_url, "

                + "file_id, "
                + "attachment.local_file_path, "
                + "attachment.is_downloaded, "

                + "0 AS has_recordings, "

                + "voicemail.is_new, "
                + "voicemail.is_deleted, "
                + "0 AS call_type, "
                + "voicemail.is_blocked "
                + "FROM voicemail "
                + "LEFT JOIN participant ON (participant_id = participant._id) "
                + "LEFT JOIN attachment ON (file_id = attachment._id);");

        // This has the same four-branch layout as the channel group view string in onUpgrade. It
        // has to exist before messages are inserted or deleted, because the message_count
        // subqueries in the insert and delete triggers read it.
        database.execSQL("CREATE VIEW IF NOT EXISTS channel_group_view AS "
                + "SELECT message._id, "
                + "message.uid, "
                + "5 AS log_type, "
                + "message.thread_id AS channel_id, "
                + "message.thread_id AS thread_id, "
                + "participant._id AS participant_id, "
                + "participant.contact_id,"
                + "participant.contact_lookup_key, "
                + "participant.photo_uri, "
                + "participant.display_name, "
                + "participant.uri, "
                + "participant.number_type, "
                + "participant.number_label, "
                + "participant.is_own_line, "
                + "participant.capability_check_timestamp, "
                + "participant.capability_status, "
                + "participant.cname, "

                + "message_participant.is_sender, "
                + "message_participant.read_status, "

                + "message.line_id, "
                + "message.imdn_message_id, "
                + "message.subject, "
                + "message.conversation_type, "
                + "message.type, "
                + "message.date, "
                + "0 AS duration, "
                + "message.body, "
                + "message.latitude, "
                + "message.longitude, "
                + "message.address, "
                + "message.html_content, "
                + "message.status, "
                + "message.error, "
                + "message.delivery_status, "
                + "message.resource_url, "
                + "message.file_id, "
                + "attachment.name, "
                + "attachment.payload_type, "
                + "attachment.payload_encoding, "
                + "attachment.payload_size, "
                + "attachment.payload_url, "
                + "attachment.thumbnail_url, "
                + "attachment.local_file_path, "
                + "attachment.is_downloaded, "
                + "message.is_new, "
                + "message.is_deleted, "
                + "message.sender_uri "
                + "FROM message "
                + "LEFT JOIN message_participant ON (message._id = message_id) "
                + "LEFT JOIN participant ON (participant_id = participant._id) "
                + "LEFT JOIN attachment ON (file_id = attachment._id) "
                + "WHERE type <> 3 AND type <> 4 "

                + "UNION "

                + "SELECT call_log._id, "
                + "call_log.uid, "
                + "0 AS log_type, "
                + "call_log.channel_id, "
                + "0 AS thread_id, "
                + "participant._id AS participant_id, "
                + "participant.contact_id,"
                + "participant.contact_lookup_key, "
                + "participant.photo_uri, "
                + "participant.display_name, "
                + "participant.uri, "
                + "participant.number_type, "
                + "participant.number_label, "
                + "participant.is_own_line, "
                + "participant.capability_check_timestamp, "
                + "participant.capability_status, "
                + "participant.cname, "

                + "0 AS is_sender, "
                + "0 AS read_status, "

                + "call_log.line_id, "
                + "\"\" AS imdn_message_id, "
                + "\"\" AS subject, "
                + "0 AS conversation_type, "
                + "call_log.type, "
                + "call_log.date, "
                + "call_log.duration, "
                + "\"\" AS body, "
                + "\"\" AS latitude, "
                + "\"\" AS longitude, "
                + "\"\" AS address, "
                + "\"\" AS html_content, "
                + "0 AS status, "
                + "0 AS error, "
                + "0 AS delivery_status, "
                + "call_log.resource_url, "
                + "0 AS file_id, "
                + "\"\" AS name, "
                + "\"\" AS payload_type, "
                + "\"\" AS payload_encoding, "
                + "0 AS payload_size, "
                + "\"\" AS payload_url, "
                + "\"\" AS thumbnail_url, "
                + "\"\" AS local_file_path, "
                + "0 AS is_downloaded, "
                + "call_log.is_new, "
                + "call_log.is_deleted, "
                + "\"\" AS sender_uri "
                + "FROM call_log "
                + "LEFT JOIN participant ON (participant_id = participant._id) "

                + "UNION "

                + "SELECT meeting_log._id, "
                + "meeting_log.uid, "
                + "1 AS log_type, "
                + "meeting_log.channel_id, "
                + "0 AS thread_id, "
                + "participant._id AS participant_id, "
                + "participant.contact_id,"
                + "participant.contact_lookup_key, "
                + "participant.photo_uri, "
                + "participant.display_name, "
                + "participant.uri, "
                + "participant.number_type, "
                + "participant.number_label, "
                + "participant.is_own_line, "
                + "participant.capability_check_timestamp, "
                + "participant.capability_status, "
                + "participant.cname, "

                + "0 AS is_sender, "
                + "0 AS read_status, "

                + "meeting_log.line_id, "
                + "\"\" AS imdn_message_id, "
                + "\"\" AS subject, "
                + "0 AS conversation_type, "
                + "meeting_log.type, "
                + "meeting_log.date, "
                + "meeting_log.duration, "
                + "\"\" AS body, "
                + "\"\" AS latitude, "
                + "\"\" AS longitude, "
                + "\"\" AS address, "
                + "\"\" AS html_content, "
                + "0 AS status, "
                + "0 AS error, "
                + "0 AS delivery_status, "
                + "meeting_log.resource_url, "
                + "0 AS file_id, "
                + "\"\" AS name, "
                + "\"\" AS payload_type, "
                + "\"\" AS payload_encoding, "
                + "0 AS payload_size, "
                + "\"\" AS payload_url, "
                + "\"\" AS thumbnail_url, "
                + "\"\" AS local_file_path, "
                + "0 AS is_downloaded, "
                + "meeting_log.is_new, "
                + "meeting_log.is_deleted, "
                + "\"\" AS sender_uri "
                + "FROM meeting_log "
                + "LEFT JOIN meeting_participant ON (meeting_log._id = meeting_participant.meeting_id) "
                + "LEFT JOIN participant ON (participant_id = participant._id) "
                + "LEFT JOIN personal_group ON (group_id = personal_group._id) "

                + "UNION "

                + "SELECT voicemail._id, "
                + "voicemail.uid, "
                + "6 AS log_type, "
                + "voicemail.channel_id, "
                + "0 AS thread_id, "
                + "participant._id AS participant_id, "
                + "participant.contact_id,"
                + "participant.contact_lookup_key, "
                + "participant.photo_uri, "
                + "participant.display_name, "
                + "participant.uri, "
                + "participant.number_type, "
                + "participant.number_label, "
                + "participant.is_own_line, "
                + "participant.capability_check_timestamp, "
                + "participant.capability_status, "
                + "participant.cname, "

                + "0 AS is_sender, "
                + "0 AS read_status, "

                + "voicemail.line_id, "
                + "\"\" AS imdn_message_id, "
                + "\"\" AS subject, "
                + "0 AS conversation_type, "
                + "0 AS type, "
                + "voicemail.date, "
                + "voicemail.duration, "
                + "\"\" AS body, "
                + "\"\" AS latitude, "
                + "\"\" AS longitude, "
                + "\"\" AS address, "
                + "\"\" AS html_content, "
                + "0 AS status, "
                + "0 AS error, "
                + "0 AS delivery_status, "
                + "voicemail.resource_url, "
                + "voicemail.file_id, "
                + "attachment.name, "
                + "attachment.payload_type, "
                + "attachment.payload_encoding, "
                + "attachment.payload_size, "
                + "attachment.payload_url, "
                + "attachment.thumbnail_url, "
                + "attachment.local_file_path, "
                + "attachment.is_downloaded, "
                + "voicemail.is_new, "
                + "voicemail.is_deleted, "
                + "\"\" AS sender_uri "
                + "FROM voicemail "
                + "LEFT JOIN participant ON (participant_id = participant._id) "
                + "LEFT JOIN attachment ON (file_id = attachment._id);");

        // This has the same four-branch layout as the group view string in onUpgrade, including
        // the message_count > 0 filter on the conversation branch.
        database.execSQL("CREATE VIEW IF NOT EXISTS group_view AS"
                + " SELECT conversation._id, "
                + "conversation.uid, "
                + "7 AS log_type, "
                + "conversation._id AS channel_id, "
                + "conversation._id AS thread_id, "

                + "participant._id AS participant_id, "
                + "participant.contact_id, "
                + "participant.contact_lookup_key, "
                + "participant.photo_uri, "
                + "participant.display_name, "
                + "participant.uri, "
                + "participant.number_type, "
                + "participant.number_label, "
                + "participant.is_own_line, "
                + "participant.capability_check_timestamp, "
                + "participant.capability_status, "
                + "participant.cname, "

                + "conversation_participant.group_id, "
                + "conversation_participant.status, "

                + "personal_group.group_index, "
                + "personal_group.group_name, "
                + "personal_group.group_photo_url, "

                + "conversation.line_id, "
                + "conversation.paf_header, "
                + "conversation.subject, "
                + "conversation.type, "
                + "conversation.date, "
                + "0 AS duration, "
                + "conversation.last_message_text, "
                + "conversation.last_message_status, "
                + "conversation.last_message_attachment_type, "
                + "conversation.unread_count, "
                + "conversation.resource_url, "
                + "conversation.icon_id, "
                + "attachment.local_file_path, "
                + "attachment.is_downloaded, "
                + "0 AS is_new, "
                + "conversation.is_active, "
                + "conversation.is_deleted, "
                + "conversation.is_blocked, "
                + "conversation.is_support "
                + "FROM conversation "
                + "LEFT JOIN conversation_participant ON (conversation._id = conversation_participant.thread_id) "
                + "LEFT JOIN participant ON (participant_id = participant._id) "
                + "LEFT JOIN attachment ON (conversation.icon_id = attachment._id) "
                + "LEFT JOIN personal_group ON (group_id = personal_group._id) "
                + "WHERE message_count > 0 "

                + "UNION "

                + "SELECT call_log._id, "
                + "call_log.uid, "
                + "0 AS log_type, "
                + "call_log.channel_id, "
                + "0 AS thread_id, "

                + "participant._id AS participant_id, "
                + "participant.contact_id, "
                + "participant.contact_lookup_key, "
                + "participant.photo_uri, "
                + "participant.display_name, "
                + "participant.uri, "
                + "participant.number_type, "
                + "participant.number_label, "
                + "participant.is_own_line, "
                + "participant.capability_check_timestamp, "
                + "participant.capability_status, "
                + "participant.cname, "

                + "0 AS group_id, "
                + "0 AS status, "

                + "\"\" AS group_index, "
                + "\"\" AS group_name, "
                + "\"\" AS group_photo_url, "

                + "call_log.line_id, "
                + "\"\" AS paf_header, "
                + "\"\" AS subject, "
                + "call_log.type, "
                + "call_log.date, "
                + "call_log.duration, "
                + "\"\" AS last_message_text, "
                + "0 AS last_message_status, "
                + "\"\" AS last_message_attachment_type, "
                + "0 AS unread_count, "
                + "call_log.resource_url, "
                + "0 AS icon_id, "
                + "\"\" AS local_file_path, "
                + "0 AS is_downloaded, "
                + "call_log.is_new, "
                + "1 AS is_active, "
                + "call_log.is_deleted, "
                + "call_log.is_blocked, "
                + "call_log.is_support "
                + "FROM call_log "
                + "LEFT JOIN participant ON (participant_id = participant._id) "

                + "UNION "

                + "SELECT meeting_log._id, "
                + "meeting_log.uid, "
                + "1 AS log_type, "
                + "meeting_log.channel_id, "
                + "0 AS thread_id, "

                + "participant._id AS participant_id, "
                + "participant.contact_id, "
                + "participant.contact_lookup_key, "
                + "participant.photo_uri, "
                + "participant.display_name, "
                + "participant.uri, "
                + "participant.number_type, "
                + "participant.number_label, "
                + "participant.is_own_line, "
                + "participant.capability_check_timestamp, "
                + "participant.capability_status, "
                + "participant.cname, "

                + "meeting_participant.group_id, "
                + "0 AS status, "

                + "personal_group.group_index, "
                + "personal_group.group_name, "
                + "personal_group.group_photo_url, "

                + "meeting_log.line_id, "
                + "\"\" AS paf_header, "
                + "\"\" AS subject, "
                + "meeting_log.type, "
                + "meeting_log.date, "
                + "meeting_log.duration, "
                + "\"\" AS last_message_text, "
                + "0 AS last_message_status, "
                + "\"\" AS last_message_attachment_type, "
                + "0 AS unread_count, "
                + "meeting_log.resource_url, "
                + "0 AS icon_id, "
                + "\"\" AS local_file_path, "
                + "0 AS is_downloaded, "
                + "meeting_log.is_new, "
                + "1 AS is_active, "
                + "meeting_log.is_deleted, "
                + "meeting_log.is_blocked, "
                + "meeting_log.is_support "
                + "FROM meeting_log "
                + "LEFT JOIN meeting_participant ON (meeting_log._id = meeting_participant.meeting_id) "
                + "LEFT JOIN participant ON (participant_id = participant._id) "
                + "LEFT JOIN personal_group ON (group_id = personal_group._id) "

                + "UNION "

                + "SELECT voicemail._id, "
                + "voicemail.uid, "
                + "6 AS log_type, "
                + "voicemail.channel_id, "
                + "0 AS thread_id, "

                + "participant._id AS participant_id, "
                + "participant.contact_id, "
                + "participant.contact_lookup_key, "
                + "participant.photo_uri, "
                + "participant.display_name, "
                + "participant.uri, "
                + "participant.number_type, "
                + "participant.number_label, "
                + "participant.is_own_line, "
                + "participant.capability_check_timestamp, "
                + "participant.capability_status, "
                + "participant.cname, "

                + "0 AS group_id, "
                + "0 AS status, "

                + "\"\" AS group_index, "
                + "\"\" AS group_name, "
                + "\"\" AS group_photo_url, "

                + "voicemail.line_id, "
                + "\"\" AS paf_header, "
                + "\"\" AS subject, "
                + "0 AS type, "
                + "voicemail.date, "
                + "voicemail.duration, "
                + "\"\" AS last_message_text, "
                + "0 AS last_message_status, "
                + "\"\" AS last_message_attachment_type, "
                + "0 AS unread_count, "
                + "voicemail.resource_url, "
                + "0 AS icon_id, "
                + "\"\" AS local_file_path, "
                + "attachment.is_downloaded, "
                + "voicemail.is_new, "
                + "1 AS is_active, "
                + "voicemail.is_deleted, "
                + "voicemail.is_blocked, "
                + "voicemail.is_support "
                + "FROM voicemail "
                + "LEFT JOIN participant ON (participant_id = participant._id) "
                + "LEFT JOIN attachment ON (file_id = attachment._id);");

        // Fires only after the last message with that thread_id is gone. The conversation removed
        // is the one whose _id equals the deleted message's thread_id. If thread_id
        // was NULL, the count is 0 and the trigger fires, but comparing with NULL matches no
        // conversation, so nothing is deleted.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS delete_conversation_on_delete" +
                " AFTER DELETE ON message" +
                " WHEN (SELECT COUNT(_id) FROM message WHERE thread_id = OLD.thread_id) = 0" +
                " BEGIN" +
                " DELETE FROM conversation WHERE conversation._id = OLD.thread_id;" +
                " END;");

        // Example for thread 7, where each message has one participant link and no call, meeting
        // or voicemail uses that channel_id. Messages A (date 100, type 1, is_new 1) and C (date
        // 300, type 3) exist, and B (date 200, type 1, is_new 0) is inserted. date becomes 200 and
        // last_message_text becomes B's body, because type 3 is excluded. unread_count becomes 1
        // from A, gso_count 1 from C, and message_count 2, counting A and B in channel_group_view.
        // A message with a NULL thread_id matches no conversation.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_insert" +
                " AFTER INSERT ON message" +
                " BEGIN " +
                " UPDATE conversation SET date = " +
                " (SELECT date FROM message WHERE message.thread_id = NEW.thread_id" +
                " AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;" +
                " UPDATE conversation SET last_message_text = " +
                " (SELECT body FROM message WHERE message.thread_id = NEW.thread_id" +
                " AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;" +
                " UPDATE conversation SET last_message_status = " +
                " (SELECT status FROM message WHERE message.thread_id = NEW.thread_id" +
                " AND is_deleted = 0 AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) " +
                " WHERE conversation._id = NEW.thread_id;" +
                " UPDATE conversation SET last_message_attachment_type = " +
                " (SELECT payload_type FROM message LEFT JOIN attachment ON file_id = attachment._id WHERE message.thread_id = NEW.thread_id" +
                " AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;" +
                " UPDATE conversation SET unread_count = " +
                " (SELECT COUNT(*) FROM message" +
                " WHERE is_new = 1 AND is_deleted = 0 "
                + " AND message.thread_id = NEW.thread_id AND message.type <> 3 AND message.type <> 4) WHERE conversation._id = NEW.thread_id;" +
                " UPDATE conversation SET message_count = " +
                " (SELECT COUNT(*) FROM channel_group_view" +
                " WHERE channel_group_view.channel_id = NEW.thread_id AND channel_group_view.is_deleted = 0) WHERE conversation._id = NEW.thread_id;" +
                " UPDATE conversation SET gso_count = " +
                " (SELECT COUNT(*) FROM message" +
                " WHERE thread_id = NEW.thread_id AND (message.type = 3 OR message.type = 4)) WHERE conversation._id = NEW.thread_id;" +
                " END;");

        // This has the same text as the update trigger string in onUpgrade. It runs only for
        // updates whose SET list includes is_new.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_update" +
                " AFTER UPDATE OF is_new ON message" +
                " BEGIN " +
                " UPDATE conversation SET last_message_text = " +
                " (SELECT body FROM message WHERE message.thread_id = NEW.thread_id" +
                " AND is_deleted = 0 AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;" +
                " UPDATE conversation SET date = " +
                " (SELECT date FROM message WHERE message.thread_id = NEW.thread_id" +
                " AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;" +
                " UPDATE conversation SET last_message_status = " +
                " (SELECT status FROM message WHERE message.thread_id = NEW.thread_id" +
                " AND is_deleted = 0 AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) " +
                " WHERE conversation._id = NEW.thread_id;" +
                " UPDATE conversation SET last_message_attachment_type = " +
                " (SELECT payload_type FROM message LEFT JOIN attachment ON file_id = attachment._id WHERE message.thread_id = NEW.thread_id" +
                " AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = NEW.thread_id;" +
                " UPDATE conversation SET unread_count = " +
                " (SELECT COUNT(*) FROM message" +
                " WHERE is_new = 1 AND is_deleted = 0 "
                + " AND message.thread_id = NEW.thread_id AND message.type <> 3 AND message.type <> 4) WHERE conversation._id = NEW.thread_id;" +
                " END;");

        // This fires when is_deleted is in the SET list. It recounts the thread's rows in
        // channel_group_view that are not deleted and writes the result to the conversation's
        // message_count.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_count_on_update" +
                " AFTER UPDATE OF is_deleted  ON message" +
                " BEGIN " +
                " UPDATE conversation SET message_count = " +
                " (SELECT COUNT(*) FROM channel_group_view" +
                " WHERE channel_group_view.channel_id = OLD.thread_id AND channel_group_view.is_deleted = 0) WHERE conversation._id = NEW.thread_id;" +
                " END;");

        // This has the same text as the delete trigger string in onUpgrade. Every subquery runs
        // after the deleted row is gone.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_delete" +
                " AFTER DELETE ON message" +
                " BEGIN " +
                " UPDATE conversation SET date = " +
                " (SELECT date FROM message WHERE message.thread_id = OLD.thread_id" +
                " AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = OLD.thread_id;" +
                " UPDATE conversation SET last_message_text = " +
                " (SELECT body FROM message WHERE message.thread_id = OLD.thread_id" +
                " AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = OLD.thread_id;" +
                " UPDATE conversation SET last_message_status = " +
                " (SELECT status FROM message WHERE message.thread_id = OLD.thread_id" +
                " AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = OLD.thread_id;" +
                " UPDATE conversation SET last_message_attachment_type = " +
                " (SELECT payload_type FROM message LEFT JOIN attachment ON file_id = attachment._id WHERE message.thread_id = OLD.thread_id" +
                " AND message.type <> 3 AND message.type <> 4 ORDER BY date DESC LIMIT 1) WHERE conversation._id = OLD.thread_id;" +
                " UPDATE conversation SET unread_count = " +
                " (SELECT COUNT(*) FROM message" +
                " WHERE is_new = 1 AND is_deleted = 0 "
                + " AND message.thread_id = OLD.thread_id AND message.type = 2) WHERE conversation._id = OLD.thread_id;" +
                " UPDATE conversation SET message_count = " +
                " (SELECT COUNT(*) FROM channel_group_view" +
                " WHERE channel_group_view.channel_id = OLD.thread_id AND channel_group_view.is_deleted = 0) WHERE conversation._id = OLD.thread_id;" +
                " UPDATE conversation SET gso_count = " +
                " (SELECT COUNT(*) FROM message" +
                " WHERE thread_id = OLD.thread_id AND (message.type = 3 OR message.type = 4)) WHERE conversation._id = OLD.thread_id;" +
                " UPDATE conversation SET has_attachment = " +
                " (SELECT COUNT(message._id) FROM message" +
                " WHERE file_id IS NOT NULL AND message.thread_id = OLD.thread_id) WHERE conversation._id = OLD.thread_id;" +
                " END;");

        // Fires only when type is in the UPDATE's SET list. An update that changes status alone
        // does not fire it. error_count is adjusted by one rather than recounted, so it relies on
        // every such status change passing through here. For example, status 5 to 13 adds 1 and 13
        // to 5 subtracts 1; 13 to 8 leaves it.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_error_on_update" +
                " AFTER UPDATE OF type ON message" +
                " WHEN (OLD.status IN (13, 8)) != (NEW.status IN (13, 8))" +
                " BEGIN " +
                " UPDATE conversation SET error_count =" +
                " CASE WHEN NEW.status = 13 OR NEW.status = 8 THEN error_count + 1 ELSE error_count - 1 END" +
                " WHERE _id = NEW.thread_id;" +
                " END;");

        // The message's thread_id is copied onto its attachment. A NULL file_id matches no
        // attachment, so nothing changes.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS update_attachment_on_insert" +
                " AFTER INSERT ON message" +
                " BEGIN " +
                " UPDATE attachment SET thread_id = NEW.thread_id" +
                " WHERE attachment._id = NEW.file_id;" +
                " END;");

        // The WHEN clause skips messages without a file. With foreign keys on, deleting the
        // attachment also sets NULL in conversation.icon_id, voicemail.file_id and any
        // message.file_id that still point at it.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS delete_attachment_on_delete" +
                " AFTER DELETE ON message" +
                " WHEN OLD.file_id IS NOT NULL" +
                " BEGIN " +
                " DELETE FROM attachment WHERE attachment._id = OLD.file_id;" +
                " END;");

        // This links a new recording to the meeting_log row with the same meeting_id whose span
        // from date to date plus duration contains the recording's date. Example: a meeting with
        // date 1000 and duration 600 matches a recording dated 1300 but not one dated 1700, which
        // gets NULL. The UPDATE of meeting_row_id then fires the has_recordings trigger below.
        database.execSQL("CREATE TRIGGER update_meeting_log_on_insert" +
                " AFTER INSERT ON meeting_recording " +
                " BEGIN " +
                " UPDATE meeting_recording SET meeting_row_id =" +
                " (SELECT meeting_log._id FROM meeting_log " +
                " WHERE meeting_log.meeting_id = meeting_recording.meeting_id" +
                " AND NEW.date BETWEEN meeting_log.date AND (meeting_log.date + meeting_log.duration)) WHERE meeting_recording._id = NEW._id;" +
                " END;");

        // This fires whenever meeting_row_id is set, including by the insert trigger above. It
        // sets has_recordings to 1 when at least one recording points to the new meeting row, and
        // to 0 otherwise. A NULL meeting_row_id matches no meeting_log row.
        database.execSQL("CREATE TRIGGER update_meeting_log_has_recording_on_update" +
                " AFTER UPDATE OF meeting_row_id ON meeting_recording " +
                " BEGIN " +
                " UPDATE meeting_log SET has_recordings = " +
                " CASE WHEN (SELECT COUNT(meeting_recording._id) FROM meeting_recording WHERE meeting_row_id = NEW.meeting_row_id) > 0" +
                " THEN 1 ELSE 0 END WHERE meeting_log._id = NEW.meeting_row_id;" +
                " END;");

        // This runs after the row is gone, so deleting a meeting's last recording brings the count
        // to 0 and sets has_recordings back to 0.
        database.execSQL("CREATE TRIGGER update_meeting_log_on_delete" +
                " AFTER DELETE ON meeting_recording " +
                " BEGIN " +
                " UPDATE meeting_log SET has_recordings = " +
                " CASE WHEN (SELECT COUNT(meeting_recording._id) FROM meeting_recording WHERE meeting_row_id = OLD.meeting_row_id) > 0 " +
                " THEN 1 ELSE 0 END WHERE meeting_log._id = OLD.meeting_row_id;" +
                " END;");

        // Each voicemail insert raises message_count by one on the conversation whose
        // conversation_id equals the voicemail's channel_id. With no matching conversation,
        // nothing is updated.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_voicemail_insert" +
                " AFTER INSERT ON voicemail" +
                " BEGIN " +
                " UPDATE conversation SET message_count = message_count + 1" +
                " WHERE conversation.conversation_id = NEW.channel_id;" +
                " END;");

        database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_voicemail_delete" +
                " AFTER DELETE ON voicemail" +
                " BEGIN " +
                " UPDATE conversation SET message_count = message_count - 1" +
                " WHERE conversation.conversation_id = OLD.channel_id;" +
                " END;");

        // Call inserts and deletes move message_count by one in the same way, matched on
        // channel_id. The count is never recomputed here, so it depends on every insert and delete
        // passing through these two triggers.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_call_insert" +
                " AFTER INSERT ON call_log" +
                " BEGIN " +
                " UPDATE conversation SET message_count = message_count + 1" +
                " WHERE conversation.conversation_id = NEW.channel_id;" +
                " END;");

        database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_call_delete" +
                " AFTER DELETE ON call_log" +
                " BEGIN " +
                " UPDATE conversation SET message_count = message_count - 1" +
                " WHERE conversation.conversation_id = OLD.channel_id;" +
                " END;");

        // Meeting log inserts and deletes adjust message_count by one, again matched on
        // conversation.conversation_id.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_meeting_insert" +
                " AFTER INSERT ON meeting_log" +
                " BEGIN " +
                " UPDATE conversation SET message_count = message_count + 1" +
                " WHERE conversation.conversation_id = NEW.channel_id;" +
                " END;");

        database.execSQL("CREATE TRIGGER IF NOT EXISTS trigger_update_conversation_on_meeting_delete" +
                " AFTER DELETE ON meeting_log" +
                " BEGIN " +
                " UPDATE conversation SET message_count = message_count - 1" +
                " WHERE conversation.conversation_id = OLD.channel_id;" +
                " END;");

    }

    private void alterTableAddColumn(SQLiteDatabase db, String tableName, String columnName, String columnType,
                                     String[] constraintList) {
        Cursor cursor = null;

        try {

            // table_info returns one row per column of the table. A missing table gives no rows,
            // so the loop finds nothing, and the ALTER below then fails and throws to the caller.
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    final String nameOfColumn = cursor.getString(cursor.getColumnIndex("name"));

                    if (nameOfColumn.equals(columnName)) {
                        FileLogUtils.d("DatabaseHelper", "alterTableAddColumn(): column exist: " + columnName);
                        // Returning from here runs the finally block first, so the cursor is
                        // closed on this path too.
                        return;
                    }
                }
            }

            FileLogUtils.d("DatabaseHelper", "alterTableAddColumn(): adding column: " + columnName);
        } catch (Exception e) {
            FileLogUtils.e("DatabaseHelper", "alterTableAddColumn(): " + e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs also when the column lookup failed; errors here reach the caller.
        db.execSQL(buildAlterTableAddColumnCommand(tableName, columnName, columnType,
                constraintList));
    }

    /**
     * Joins the fixed words with single spaces and appends each constraint fragment as it is, with
     * no separator. That works because every fragment returned by the build methods here starts
     * with a space. Example: (attachment, is_downloaded, INTEGER, {" NOT NULL", " DEFAULT 0"})
     * gives ALTER TABLE attachment ADD COLUMN is_downloaded INTEGER NOT NULL DEFAULT 0; A null
     * list adds nothing after the type.
     */
    String buildAlterTableAddColumnCommand(String tableName, String columnName, String columnType,
                                           String[] constraintList) {
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE").append(" ");
        sb.append(tableName).append(" ");
        sb.append("ADD COLUMN").append(" ");
        sb.append(columnName).append(" ");
        sb.append(columnType);

        if (constraintList != null) {
            for (String s : constraintList) {
                sb.append(s);
            }
        }

        sb.append(";");
        return sb.toString();
    }


    /**
     * Builds the same shape as the add-column command, with MODIFY COLUMN in place of ADD COLUMN.
     * Example: (t, c, TEXT, null) gives ALTER TABLE t MODIFY COLUMN c TEXT;
     */
    String buildAlterTableModifyColumnCommand(String tableName, String columnName, String columnType,
                                              String[] constraintList) {
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE").append(" ");
        sb.append(tableName).append(" ");
        sb.append("MODIFY COLUMN").append(" ");
        sb.append(columnName).append(" ");
        sb.append(columnType);

        if (constraintList != null) {
            for (String s : constraintList) {
                sb.append(s);
            }
        }

        sb.append(";");
        return sb.toString();
    }

    /**
     * Builds a column-level REFERENCES clause, without FOREIGN KEY, that follows a column type in
     * the add-column command. Example: (conversation, {_id}, SET NULL, null) gives " REFERENCES
     * conversation(_id) ON DELETE SET NULL", with a leading space. An empty column array gives an
     * empty pair of parentheses.
     */
    String buildForeignKeyConstraint(@NonNull String foreignType, @NonNull String[] foreignColumns,
                                     String onDelete, String onUpdate) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(" ").append("REFERENCES").append(" ");
        stringBuilder.append(foreignType).append("(");
        // Commas are placed only between names and not after the last one, so {a, b} gives a,b.
        for (int i = 0; i < foreignColumns.length; i++) {
            String foreignColumn = foreignColumns[i];
            stringBuilder.append(foreignColumn);
            if (i < foreignColumns.length - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append(")");
        // Each action is left out when it is null, and SQLite then applies its default of NO
        // ACTION for that event.
        if (onDelete != null) {
            stringBuilder.append(" ").append("ON DELETE").append(" ")
                    .append(onDelete);
        }
        if (onUpdate != null) {
            stringBuilder.append(" ").append("ON UPDATE").append(" ")
                    .append(onUpdate);
        }

        return stringBuilder.toString();
    }

    /**
     * A null conflict clause gives " NOT NULL", and REPLACE gives " NOT NULL ON CONFLICT REPLACE".
     * The leading space lets the result be appended directly after a type.
     */
    String buildNotNullConstraint(String conflictClause) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" ").append("NOT NULL");

        if (conflictClause != null) {
            stringBuilder.append(" ").append("ON CONFLICT").append(" ")
                    .append(conflictClause);
        }

        return stringBuilder.toString();
    }

    /**
     * A null conflict clause gives " UNIQUE", and IGNORE gives " UNIQUE ON CONFLICT IGNORE", with
     * a leading space as in the other fragments.
     */
    protected String buildUniqueConstraint(String conflictClause) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" ").append("UNIQUE");

        if (conflictClause != null) {
            stringBuilder.append(" ").append("ON CONFLICT").append(" ")
                    .append(conflictClause);
        }

        return stringBuilder.toString();
    }

    /**
     * The value is placed verbatim, so it must already be valid SQL. A null value gives " DEFAULT
     * NULL" rather than leaving the clause out, and "0" gives " DEFAULT 0".
     */
    String buildDefaultConstraint(String defaultValue) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" ").append("DEFAULT");

        if (defaultValue != null) {
            stringBuilder.append(" ").append(defaultValue);
        } else {
            stringBuilder.append(" ").append("NULL");
        }

        return stringBuilder.toString();
    }

    /**
     * Returns comma-separated ? placeholders to be bound as arguments. A count of 3 gives ?,?,?
     * and a count of 0 or less gives an empty string. The surrounding parentheses are left to the
     * caller.
     */
    public static String buildInClauseParams(int paramNumber) {
        StringBuilder sb = new StringBuilder();
        if (paramNumber > 0) {
            for (int i = 0; i < paramNumber; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("?");
            }
        }
        return sb.toString();
    }
}
