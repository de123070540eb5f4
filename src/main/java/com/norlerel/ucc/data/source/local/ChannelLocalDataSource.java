/*
 * Reads the app's local content-provider tables for the channel screens. It loads the channel
 * list, the rows of one channel (either all of them or one page going back from a read time), a
 * recent list with per-participant unread totals, and the conversation row id that fits a
 * conversation ID or a set of participants. The four load methods query the channel view for the
 * signed-in user's non-deleted rows. They pass each row to extractData, which folds back-to-back
 * rows of one log entry into a single model with several participants, and then call the callback
 * before returning. The id lookups return a Long or null instead. One TableContentObserver, owned
 * by the singleton and bound to the main looper, is registered per table URI to report changes.
 * Query errors are logged and swallowed, so they look like empty results or a null id.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.MessageParticipant;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ChannelDataSource;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.ChannelGroupView;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MeetingLogEntity;
import com.norlerel.ucc.data.source.local.model.MeetingRecordingEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Implements the local side of ChannelDataSource. All reads go through the Context's
 * ContentResolver against provider URIs, so no database handle is held here.
 */
public class ChannelLocalDataSource implements ChannelDataSource {
    private static final String TAG = "ChannelLocalDataSource";

    /**
     * Prefix for the IllegalArgumentException that the load methods throw for any DataType other
     * than CHANNEL.
     */
    private static final String UNSUPPORTED_DATA_TYPE = "Unsupported data type";
    
    /**
     * Created lazily by getInstance and never cleared, so every caller shares the same instance
     * and the same observer.
     */
    private static ChannelLocalDataSource sInstance;

    /**
     * One observer for every data type: each register call adds a further table URI to it and sets
     * its callback, so all tables report through this one object.
     */
    private final TableContentObserver mDataObserver;
    
    /**
     * Private constructor for singleton usage.
     */
    private ChannelLocalDataSource() {
        // Binding the observer to a main-looper Handler makes ContentResolver deliver its change
        // notifications on the main thread, whichever thread changed the data.
        Handler handler = new Handler(Looper.getMainLooper());
        mDataObserver = new TableContentObserver(handler);
    }

    /**
     * Return the singleton instance of ChannelLocalDataSource
     * @return The singleton ChannelLocalDataSource instance
     */
    public static ChannelLocalDataSource getInstance() {
        // Built on the first call only; later calls return the same object.
        if (sInstance == null) {
            sInstance = new ChannelLocalDataSource();
        }

        return sInstance;
    }

    /**
     * Maps the data type to its table URI and registers the shared observer there with
     * notifyForDescendants set to true, so changes to row URIs below the table also fire. CHANNEL
     * has no entry here and throws, while the load methods accept only CHANNEL. Registering for a
     * second type adds another URI to the same observer instead of creating a new one.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");

        // The callback is set before the URI switch, so an unsupported type still replaces the
        // observer's callback before the exception is thrown.
        mDataObserver.setCallback(callback);

        Uri tableUri;
        switch (dataType) {
            case CALL_LOG:
                tableUri = CallLogEntity.CONTENT_URI;
                break;
            case MESSAGE:
                tableUri = MessageEntity.CONTENT_URI;
                break;
            case MEETING_LOG:
                tableUri = MeetingLogEntity.CONTENT_URI;
                break;
            case MEETING_RECORDING:
                tableUri = MeetingRecordingEntity.CONTENT_URI;
                break;
            case VOICEMAIL:
                tableUri = VoicemailEntity.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException("Unsupported data type " + dataType.name());
        }
        final ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(tableUri, true, mDataObserver);
    }

    /**
     * ContentResolver.unregisterContentObserver removes the observer from every URI it was
     * registered on. This call therefore stops notifications for all data types at once; the
     * dataType argument is not read.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                       BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");

        mDataObserver.removeCallback(callback);

        final ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(mDataObserver);
    }

    /**
     * Loads every non-deleted channel row of the signed-in user, newest first. If no user profile
     * is stored, no query runs.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull BaseDataSource.LoadCallback callback) {
        FileLogUtils.d(TAG, "getAll(): dataType: " + dataType);

        List<BaseModel> models = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();

        Uri tableUri;
        switch (dataType) {
            case CHANNEL:
                tableUri = ChannelGroupView.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException(UNSUPPORTED_DATA_TYPE + " " + dataType.name());
        }
        // Column names are fixed literals here, so only the values are passed as bind arguments;
        // the second argument, "0", keeps deleted rows out.
        String table = String.format("%s=? AND %s=?", "uid", "is_deleted");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            String[] whereArgs = {userProfile.mUID, "0"};
            String sortOrder = "date DESC";
            Cursor cursor = null;

            try {
                // A null projection asks for every column of the view, which matters because the
                // model constructors are handed the whole cursor row.
                cursor = resolver.query(tableUri, null, table, whereArgs, sortOrder);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        extractData(models, cursor);
                    }
                }
            } catch (Exception ex) {
                // Any exception from the query or from building a model is logged and swallowed.
                // Models read before the failure stay in the list, so a partial list can still be
                // delivered.
                FileLogUtils.e(TAG, "getAll()", ex);
            } finally {
                // Closing in finally releases the cursor even when a row throws part way through
                // the loop.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // An empty list is reported as onDataNotAvailable(CHANNEL), never as an empty
        // onDataLoaded. The cause can be no profile, no rows, only unknown log types, or an early
        // failure.
        if (models.isEmpty()) {
            callback.onDataNotAvailable(DataType.CHANNEL);
        } else {
            callback.onDataLoaded(models);
        }
    }

    /**
     * Loads all non-deleted rows of one channel for the signed-in user, oldest first, with the
     * same empty and failure handling as getAll.
     */
    @Override
    public void getChannelData(@NonNull Context context, @NonNull String channelId,
                                   @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback callback) {
        FileLogUtils.d(TAG, "getChannelData(): channel ID: " + channelId +
                ", data type: " + dataType.name());

        List<BaseModel> models = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Uri tableUri;
        switch (dataType) {
            case CHANNEL:
                tableUri = ChannelGroupView.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException(UNSUPPORTED_DATA_TYPE + " " + dataType.name());
        }

        // CAST(channel_id AS TEXT) turns the column into text so it compares with the String bind
        // argument; for example, a stored 42 becomes '42' and matches channelId "42".
        String table = String.format("%s=? AND %s=? AND %s=?", "uid", "is_deleted", "CAST(channel_id AS TEXT)");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            String[] whereArgs = {userProfile.mUID, "0", channelId};
            String sortOrder = "date ASC";

            Cursor cursor = null;

            try {
                cursor = resolver.query(tableUri, null, table, whereArgs, sortOrder);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        extractData(models, cursor);
                    }
                }
            } catch (Exception ex) {
                // Failures are logged at debug level here, and still end in onDataNotAvailable
                // when nothing was read.
                FileLogUtils.d(TAG, "getChannelData()", ex);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        FileLogUtils.d(TAG, "getChannelData() -> End");
        if (models.isEmpty()) {
            callback.onDataNotAvailable(DataType.CHANNEL);
        } else {
            callback.onDataLoaded(models);
        }
    }

    /**
     * Loads one page of a channel's history strictly older than lastReadTime. Rows come newest
     * first, reading stops once limit models exist, and the page is reversed so the callback gets
     * it oldest first. Because the bound is strict, a row dated exactly lastReadTime is left out.
     * When isNewDataRead is true, only rows with type 1 are taken.
     */
    public void getChannelData(@NonNull Context context, @NonNull String channelId,
                               @NonNull DataType dataType, long lastReadTime, int limit, @NonNull BaseDataSource.LoadCallback callback, boolean isNewDataRead) {
        FileLogUtils.d(TAG, "getChannelData(): channel ID: " + channelId +
                ", data type: " + dataType.name());

        List<BaseModel> models = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();
        Uri tableUri;
        switch (dataType) {
            case CHANNEL:
                tableUri = ChannelGroupView.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException(UNSUPPORTED_DATA_TYPE + " " + dataType.name());
        }

        // The two selections differ only by the trailing type = ? clause. Its placeholder is
        // filled by the fifth bind value, "1", so the whereArgs length below must follow the same
        // flag.
        String table = isNewDataRead ? String.format("%s=? AND %s=? AND %s=? AND %s < ? AND %s = ? ", "uid",
                "is_deleted", "CAST(channel_id AS TEXT)", "date", "type")
                :

                String.format("%s=? AND %s=? AND %s=? AND %s < ? ", "uid",
                        "is_deleted", "CAST(channel_id AS TEXT)", "date")
                ;
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            String[] whereArgs;
            if (isNewDataRead) {
                whereArgs = new String[]{userProfile.mUID, "0", channelId, String.valueOf(lastReadTime), String.valueOf(1)};
            } else {
                whereArgs = new String[]{userProfile.mUID, "0", channelId, String.valueOf(lastReadTime)};
            }

            String sortOrder = "date DESC";

            Cursor cursor = null;

            try {
                cursor = resolver.query(tableUri, null, table, whereArgs, sortOrder);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        extractData(models, cursor);
                        // The limit counts models, not rows. Rows that extractData merges into the
                        // last model add nothing, so more than limit rows may be read. Example:
                        // limit 2 with rows (id 9, p1), (id 9, p2), (id 8), (id 7) reads three
                        // rows and yields models 9 and 8. A limit of zero or less stops after the
                        // first row.
                        if (models.size() >= limit) {
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                FileLogUtils.d(TAG, "getChannelData()", ex);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        FileLogUtils.d(TAG, "getChannelData() -> End");
        if (models.isEmpty()) {
            callback.onDataNotAvailable(DataType.CHANNEL);
        } else {
            // Turns the newest-first page into ascending date order; for example, dates 100, 99,
            // 98 become 98, 99, 100.
            Collections.reverse(models);
            callback.onDataLoaded(models);
        }
    }

    /**
     * Builds the recent list: one grouped row per participant and log type, with SUM(is_new) as
     * unread_count. It covers the signed-in user's non-deleted rows that are not on their own line
     * and leaves out log type 1.
     */
    @Override
    public void getChannelRecentData(@NonNull Context context, @NonNull DataType dataType,
                               @NonNull BaseDataSource.LoadCallback callback) {
        FileLogUtils.d(TAG, "getChannelRecentData() 3");

        List<BaseModel> models = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();
        Uri tableUri;
        switch (dataType) {
            case CHANNEL:
                tableUri = ChannelGroupView.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException(UNSUPPORTED_DATA_TYPE + " " + dataType.name());
        }

        // An explicit projection is needed so the aggregate unread_count column exists. Any column
        // not listed here is absent from the cursor; read_status is one example, and extractData
        // then skips it.
        String tableColumns[] = {
                "_id",
                "uid",

                "log_type",
                "channel_id",
                "line_id",
                "date",

                "participant_id",
                "contact_id",
                "contact_lookup_key",
                "photo_uri",
                "display_name",
                "uri",
                "number_type",
                "number_label",

                "subject",
                "thread_id",
                "body",
                "file_id",
                "payload_size",
                "payload_type",
                "payload_url",
                "payload_encoding",
                "thumbnail_url",
                "local_file_path",

                "SUM(is_new) AS unread_count",
        };

        // The trailing ") GROUP BY ... (" is closed by the provider's own parentheses around the selection
        String table = String.format(Locale.getDefault(),
                "%s=? AND %s=? AND %s=? AND %s<>%d) GROUP BY %s, (%s",
                "uid",
                "is_deleted",
                "is_own_line",
                "log_type", Integer.valueOf(1),
                "participant_id", "log_type");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            // The three bind values fill uid, is_deleted and is_own_line, while the log_type bound
            // is written in as a literal by the format call. With the provider's parentheses the
            // clause reads (uid=? AND is_deleted=? AND is_own_line=? AND log_type<>1) GROUP BY
            // participant_id, (log_type).
            String[] whereArgs = {userProfile.mUID, "0", "0"};
            // Orders the groups by their date column, newest first.
            String sortOrder = "date DESC";

            Cursor cursor = null;

            try {
                cursor = resolver.query(tableUri, tableColumns, table, whereArgs, sortOrder);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        extractData(models, cursor);
                    }
                }
            } catch (Exception ex) {
                FileLogUtils.d(TAG, "getChannelRecentData(): " + ex);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if (models.isEmpty()) {
            callback.onDataNotAvailable(DataType.CHANNEL);
        } else {
            callback.onDataLoaded(models);
        }
    }

    /**
     * Finds the _id of a conversation row, or returns null. A non-empty conversationId is matched
     * directly, together with the blocked flag, uid and non-deleted state. Otherwise the
     * conversation must be one of the threads returned by the participant subquery, with type 1
     * for more than one participant and 0 for one. A null or empty participant list returns null
     * without a query.
     */
    @Override
    public Long getChannelId(@NonNull Context context, String uid, String conversationId,
                             String subject, List<Participant> participants,boolean isBlocked) {
        FileLogUtils.d(TAG, "getChannelId(): conversation ID: " + conversationId + ", subject: " +
                subject + ", participants: " + participants + ", uid: " + uid);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ConversationEntity.CONTENT_URI;
        String[] projection = {"_id"};
        String selection;
        String[] selectionArgs;
        if (!TextUtils.isEmpty(conversationId)) {
            selection = String.format("%s=? AND %s=? AND %s.%s=? AND %s.%s=0", "conversation_id", "is_blocked",
                    "conversation", "uid",
                    "conversation", "is_deleted");
            // Bind values follow the placeholder order: conversation_id, is_blocked as 1 or 0,
            // then conversation.uid.
            selectionArgs = new String[]{conversationId,String.valueOf(isBlocked? 1:0), uid};
        }else {
            if (participants == null || participants.isEmpty()) {
                return null;
            }
            // One placeholder per participant for the IN list; for example, three participants
            // give "?,?,?".
            StringBuilder subquerySelectionArgs = new StringBuilder();
            for (int i = 0; i < participants.size(); i++) {
                if (i > 0) {
                    subquerySelectionArgs.append(",");
                }
                subquerySelectionArgs.append("?");
            }

            // Threads whose participants match exactly the given numbers
            StringBuilder queryBuilder = new StringBuilder();
            // Example: for two numbers, a thread with a matching row for each has COUNT 2 and
            // passes, while a thread holding only one of them has COUNT 1 and is dropped.
            queryBuilder.append("SELECT ").append("thread_id")
                    .append(" FROM ")
                    .append("conversation_participant LEFT JOIN participant ON (participant_id = participant._id)")
                    .append(" WHERE ").append("min_match")
                    .append(" IN (").append(subquerySelectionArgs.toString()).append(") ")
                    .append(" GROUP BY ")
                    .append("conversation_participant.thread_id")
                    .append(" HAVING COUNT(")
                    .append("conversation_participant.thread_id")
                    .append(")").append(" = ").append(participants.size());

            if (!TextUtils.isEmpty(subject)) {
                // Values other than uid, subject and the min-match list are formatted into the SQL
                // as numbers. The trailing ") GROUP BY ... HAVING (COUNT(...)=n" relies on the
                // provider's own parentheses around the selection, as in getChannelRecentData.
                selection = String.format(Locale.getDefault(),
                        "%s.%s=? AND %s=? AND %s.%s IN (%s) AND %s=%d AND %s.%s=0 AND %s=%d) GROUP BY %s.%s HAVING (COUNT(%s.%s)=%d",
                        "conversation", "uid",
                        "subject", "conversation",
                        "_id", queryBuilder, "type",
                        participants.size() > 1 ? 1 : 0, "conversation",
                        "is_deleted", "is_blocked", isBlocked?1:0,
                        "conversation_participant", "thread_id",
                        "conversation_participant", "thread_id", participants.size());

                // Bind values must follow the placeholder order in the text: uid, subject, then
                // one min-match value per participant inside the subquery. That is why the array
                // has 2 + n slots.
                selectionArgs = new String[2 + participants.size()];
                selectionArgs[0] = uid;
                selectionArgs[1] = subject;

                int index = 2;
                for (Participant p : participants) {
                    selectionArgs[index++] = NumberUtils.getInstance().getMinMatch(p.getUri());
                }
            } else {
                // Without a subject, no subject test is made, and rows are grouped by
                // conversation._id instead of the participant thread column.
                selection = String.format(Locale.getDefault(),
                        "%s.%s=? AND %s.%s IN (%s) AND %s=%d AND %s.%s=0 AND %s=%s) GROUP BY %s.%s HAVING (COUNT(%s.%s)=%d",
                        "conversation", "uid",
                        "conversation", "_id",
                        queryBuilder, "type",
                        participants.size() > 1 ? 1 : 0, "conversation",
                        "is_deleted", "is_blocked", isBlocked?1:0,
                        "conversation", "_id",
                        "conversation", "_id", participants.size());

                selectionArgs = new String[1 + participants.size()];
                selectionArgs[0] = uid;

                int index = 1;
                for (Participant p : participants) {
                    selectionArgs[index++] = NumberUtils.getInstance().getMinMatch(p.getUri());
                }
            }
        }


        // The sort column name comes from ConversationEntity.getMappedAttribute, and DESC puts the
        // highest _id first, which moveToFirst then returns.
        String sortOrder = ConversationEntity.getMappedAttribute("_id") +
                " DESC";
        Cursor cursor = null;

        try {
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            // Only the first row is used. No row, a null cursor and a query failure all end in
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getChannelId(): " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Variant where the caller gives the conversation type. Its subquery ignores deleted
     * participant rows, and the no-subject path also requires is_active = 1. Candidates are sorted
     * by date, newest first, and the first whose paf_header has the same min-match value as pafId
     * wins. Without such a match the result is null, even if conversations matched.
     */
    @Override
    public Long getChannelId(@NonNull Context context, String uid, String conversationId, int type,String subject, List<Participant> participants,boolean isBlocked,String pafId) {
        FileLogUtils.d(TAG, "getChannelId(): conversation ID: " + conversationId +", type: "+type+ ", subject: " +
                subject + ", participants: " + participants + ", uid: " + uid+", pafHeader: " + pafId);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ConversationEntity.CONTENT_URI;
        String[] projection = {"_id", "paf_header"};
        String selection;
        String[] selectionArgs;
        if (!TextUtils.isEmpty(conversationId)) {
            // Fixed selection whose three placeholders take conversationId, the blocked flag as 1
            // or 0, and uid, in that order.
            selection = "conversation_id=? AND is_blocked=? AND conversation.uid=? AND conversation.is_deleted = 0";
            selectionArgs = new String[]{conversationId,String.valueOf(isBlocked? 1:0), uid};
        }else {
            if (participants == null || participants.isEmpty()) {
                return null;
            }
            StringBuilder subquerySelectionArgs = new StringBuilder();
            // selectionBuilder collects the outer clause. Type and the blocked flag are appended
            // as literal numbers, so only uid, subject and the min-match values are bound.
            StringBuilder selectionBuilder = new StringBuilder();
            for (int i = 0; i < participants.size(); i++) {
                if (i > 0) {
                    subquerySelectionArgs.append(",");
                }
                subquerySelectionArgs.append("?");
            }

            // Threads whose non-deleted participants match exactly the given numbers
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("SELECT ").append("thread_id")
                    .append(" FROM ")
                    .append("conversation_participant LEFT JOIN participant ON (participant_id = participant._id)")
                    .append(" WHERE ").append("min_match")
                    .append(" IN (").append(subquerySelectionArgs.toString()).append(") ")
                    .append(" AND ").append("conversation_participant.is_deleted").append(" = 0")
                    .append(" GROUP BY ")
                    .append("conversation_participant.thread_id")
                    .append(" HAVING COUNT(")
                    .append("conversation_participant.thread_id")
                    .append(")").append(" = ").append(participants.size());

            if (!TextUtils.isEmpty(subject)) {
                // With a subject, the tail groups by conversation_participant.thread_id and needs
                // a count equal to the participant number, again closed by the provider's
                // parentheses.
                selectionBuilder.append("conversation.uid=? AND subject=? AND conversation._id IN (" + queryBuilder + ") "
                        + "AND type=" + type+" AND conversation.is_deleted= 0 AND is_blocked = " + (isBlocked ? 1 : 0));
                selectionBuilder.append(" ) " + " GROUP BY " + "conversation_participant" + "." + "thread_id"
                                        + " HAVING (COUNT(" + "conversation_participant" + "." + "thread_id" + ") = " + participants.size());


                selection = selectionBuilder.toString();

                selectionArgs = new String[2 + participants.size()];
                selectionArgs[0] = uid;
                selectionArgs[1] = subject;

                int index = 2;
                for (Participant p : participants) {
                    selectionArgs[index++] = NumberUtils.getInstance().getMinMatch(p.getUri());
                }
            } else {
                selectionBuilder.append("conversation.uid=? AND conversation._id IN (" + queryBuilder + ") "
                        + "AND type=" + type + " AND is_active = 1 AND conversation.is_deleted = 0 AND is_blocked = " + (isBlocked ? 1 : 0));
                // The no-subject path groups by conversation._id and keeps only conversations with
                // is_active = 1.
                selectionBuilder.append(" ) " + " GROUP BY conversation._id HAVING (COUNT(conversation._id) = " + participants.size());


                selection = selectionBuilder.toString();

                selectionArgs = new String[1 + participants.size()];
                selectionArgs[0] = uid;

                int index = 1;
                for (Participant p : participants) {
                    selectionArgs[index++] = NumberUtils.getInstance().getMinMatch(p.getUri());
                }
            }
        }


        // Sorting by date DESC makes the loop below prefer the most recently dated conversation
        // when several have the same PAF header.
        String sortOrder = ConversationEntity.getMappedAttribute("date") +
                " DESC";
        Cursor cursor = null;
        try {
            FileLogUtils.d(TAG, "getChannelId(): selection: " + selection+ ", selectionArgs: "+ Arrays.toString(selectionArgs));
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if(cursor!=null) {

               // Return the first conversation whose PAF header matches the given one
               while (cursor.moveToNext()) {
                    String cursorPafId = cursor.getString(cursor.getColumnIndex("paf_header"));
                    // Both header values are reduced with getMinMatch before an exact,
                    // case-sensitive String comparison.
                    if (NumberUtils.getInstance().getMinMatch(cursorPafId).equals(NumberUtils.getInstance().getMinMatch(pafId))) {
                       return cursor.getLong(cursor.getColumnIndex("_id"));
                   }
                }
            }

        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getChannelId(): " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Same lookup as the second getChannelId, but the subquery counts only participant rows whose
     * status is NULL or not 'disconnected-booted' or 'disconnected-departed'. Without a subject,
     * the conversation must also have no subject and no icon_id. For example, if one of two
     * numbers was booted from a thread, that thread's count drops to 1 and it no longer matches a
     * two-participant search.
     */
    public Long getChannelIdFromActiveParticipants(@NonNull Context context, String uid, String conversationId, int type,String subject, List<Participant> participants,boolean isBlocked,String pafId) {
        FileLogUtils.d(TAG, "getChannelIdFromActiveParticipants(): conversation ID: " + conversationId +", type: "+type+ ", subject: " +
                subject + ", participants: " + participants + ", uid: " + uid+ ", isBlocked : " + isBlocked+ ", pafHeader : " + pafId);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ConversationEntity.CONTENT_URI;
        String[] projection = {"_id", "paf_header"};
        String selection;
        String[] selectionArgs;
        if (!TextUtils.isEmpty(conversationId)) {
            selection = "conversation_id=?  AND  is_blocked=?   AND  conversation.uid=? AND  conversation.is_deleted = 0";
            selectionArgs = new String[]{conversationId,String.valueOf(isBlocked? 1:0), uid};
        }else {
            if (participants == null || participants.isEmpty()) {
                return null;
            }
            StringBuilder subquerySelectionArgs = new StringBuilder();
            StringBuilder selectionBuilder = new StringBuilder();
            for (int i = 0; i < participants.size(); i++) {
                if (i > 0) {
                    subquerySelectionArgs.append(",");
                }
                subquerySelectionArgs.append("?");
            }

            // Threads whose still-connected participants match exactly the given numbers
            StringBuilder queryBuilder = new StringBuilder();
            // A NULL status is kept by an explicit IS NULL test because in SQL, NOT IN gives NULL
            // rather than true for a NULL value, which would drop those rows.
            queryBuilder.append("SELECT ").append("thread_id")
                    .append(" FROM ")
                    .append("conversation_participant LEFT JOIN participant ON (participant_id = participant._id)")
                    .append(" WHERE ").append("min_match")
                    .append(" IN (").append(subquerySelectionArgs.toString()).append(") ")
                    .append(" AND ").append("conversation_participant.is_deleted").append(" = 0")
                    .append(" AND ")
                    .append(" (").append("conversation_participant.status").append(" IS NULL OR ").
                            append("conversation_participant.status").append("  NOT IN ('disconnected-booted','")
                    .append("disconnected-departed").append("'))")
                    .append(" GROUP BY ")
                    .append("conversation_participant.thread_id")
                    .append(" HAVING COUNT(")
                    .append("conversation_participant.thread_id")
                    .append(")").append(" = ").append(participants.size());

            if (!TextUtils.isEmpty(subject)) {
                selectionBuilder.append("conversation.uid=? AND subject=? AND conversation._id IN (" + queryBuilder + ") "
                        + "AND type=" + type+" AND conversation.is_deleted= 0  AND  is_blocked = " + (isBlocked ? 1 : 0));
                selectionBuilder.append(" ) " + " GROUP BY " + "conversation_participant" + "." + "thread_id"
                        + " HAVING (COUNT(" + "conversation_participant" + "." + "thread_id" + ") = " + participants.size());


                selection = selectionBuilder.toString();

                selectionArgs = new String[2 + participants.size()];
                selectionArgs[0] = uid;
                selectionArgs[1] = subject;

                int index = 2;
                for (Participant p : participants) {
                    selectionArgs[index++] = NumberUtils.getInstance().getMinMatch(p.getUri());

                }
            } else {
                // subject IS NULL and icon_id IS NULL keep conversations that carry a subject or
                // an icon out of a search made without one.
                selectionBuilder.append("conversation.uid=? AND conversation._id IN (" + queryBuilder + ") "
                        + "AND type=" + type+" AND is_active = 1 AND subject IS NULL AND icon_id IS NULL AND conversation.is_deleted = 0 AND is_blocked = " + (isBlocked ? 1 : 0));
                selectionBuilder.append(" ) " + " GROUP BY conversation._id HAVING (COUNT(conversation._id) = " + participants.size());


                selection = selectionBuilder.toString();

                selectionArgs = new String[1 + participants.size()];
                selectionArgs[0] = uid;

                int index = 1;
                for (Participant p : participants) {
                    selectionArgs[index++] = NumberUtils.getInstance().getMinMatch(p.getUri());
                }
            }
        }


        String sortOrder = ConversationEntity.getMappedAttribute("date") +
                " DESC";
        Cursor cursor = null;
        try {
            FileLogUtils.d(TAG, "getChannelIdFromActiveParticipants(): selection: " + selection+ ", selectionArgs: "+ Arrays.toString(selectionArgs));
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if(cursor!=null) {

                // Return the first conversation whose PAF header matches the given one
                while (cursor.moveToNext()) {
                    String cursorPafId = cursor.getString(cursor.getColumnIndex("paf_header"));
                    // equalsIgnoreCase makes case differences in the reduced header values
                    // irrelevant here.
                    if (NumberUtils.getInstance().getMinMatch(cursorPafId).equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(pafId))) {
                        return cursor.getLong(cursor.getColumnIndex("_id"));
                    }
                }
            }

        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getChannelIdFromActiveParticipants(): " + ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Extract channel data and store it in the given list. A row belonging to the same
     * log entry as the last list item only adds a participant to that item.
     *
     * @param list    The destination list.
     * @param cursor  The source cursor.
     */
    private void extractData(List<BaseModel> list, Cursor cursor) {
        BaseLogModel item = null;
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int logType = cursor.getInt(cursor.getColumnIndex("log_type"));

        // Only the last list item is checked, so rows of one entry merge only when the cursor
        // returns them back to back; a row with the same id that arrives later becomes a separate
        // model.
        if (!list.isEmpty()) {
            BaseModel baseModel = list.get(list.size() - 1);
            // Both _id and log_type must match, so rows of different log types that share an _id
            // value stay separate models.
            if ((baseModel.getId() == id) && (baseModel.getLogType() == logType)) {
                if (baseModel instanceof BaseLogModel) {
                    item = (BaseLogModel) baseModel;

                    Participant participant = new Participant(cursor);
                    // 5: message
                    if (logType == 5) {
                        // getColumnIndex returns -1 when the column is missing, as with the
                        // projection of getChannelRecentData, which has no read_status; the status
                        // is then left unset.
                        int statusIdx = cursor.getColumnIndex("read_status");
                        if (statusIdx != -1) {
                            participant.setStatus(cursor.getInt(statusIdx));
                        }
                        // Marks whether this participant sent the message, read through
                        // MessageParticipant from the same row.
                        participant.setOriginator(new MessageParticipant(cursor).isSender());
                    }
                    item.addParticipant(participant);
                }
            }
        }

        // item is still null when the list is empty, when the last item is a different entry, or
        // when it is not a BaseLogModel; the row then starts a new model.
        if (item == null) {
            // Log types: 5 message, 1 meeting log, 0 call log, 6 voicemail
            if (logType == 5) {
                item = new Message(cursor);
            } else if (logType == 1) {
                item = new MeetingLog(cursor);
            }else if (logType == 0) {
                    item = new CallLog(cursor);
            }else if (logType == 6) {
                item = new Voicemail(cursor);
            }else {
                // Rows of any other log type are dropped without adding a model, so they do not
                // count toward the paged limit.
                return;
            }

            list.add(item);
        }
    }
}
