/*
 * Reads and writes conversation threads, their participants, the conversation–participant link
 * rows and group-icon attachments through the Android ContentResolver, from a singleton that is
 * created on first use. Query methods build a SQL selection with bound arguments, usually limited
 * to the logged-in user's UID from PersistenceManager plus the is_deleted and is_blocked flags,
 * and pass the cursor to one of the extract helpers at the bottom. Those helpers fold the joined
 * rows of each conversation into one Conversation with its participants. On writes, the icon
 * attachment is resolved before the conversation values are built, so its id lands in icon_id.
 * Participants are stored so they get ids, and the link rows are written last, once the
 * conversation id is known. Most methods catch and log exceptions and return an empty list, null,
 * zero or a failure callback instead of throwing.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.ConversationParticipant;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ConversationDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.model.AttachmentEntity;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.ConversationParticipantRelation;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.provider.DatabaseHelper;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.conversation.models.ConversationModel;
import com.norlerel.ucc.messages.conversation.models.ConversationParticipantModel;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContentList;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Concrete implementation of a data source as a local content provider.
 */
public class ConversationsLocalDataSource implements ConversationDataSource {
    private static final String TAG = "ConversationsLocalDataSource";
    /**
     * Created on the first getInstance call and then shared; this class never reassigns or clears
     * it.
     */
    private static ConversationsLocalDataSource sInstance;

    /**
     * One observer object is reused for every register and unregister call; it is given a Handler
     * bound to the main looper.
     */
    private final TableContentObserver mDataObserver;

    private ConversationsLocalDataSource() {
        mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));
    }

    /**
     * Builds the instance lazily on the first call; later calls return the same object, so every
     * caller shares the single observer field.
     */
    public static ConversationsLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationsLocalDataSource();
        }
        return sInstance;
    }

    /**
     * Sets the callback on the shared observer and registers it for ConversationEntity.CONTENT_URI
     * with notifyForDescendants true, so changes reported on descendant URIs, such as a row URI
     * with an appended id, also reach it.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback dataObserverCallback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mDataObserver.setCallback(dataObserverCallback);
        context.getContentResolver().registerContentObserver(ConversationEntity.CONTENT_URI, true, mDataObserver);
    }

    /**
     * Removes the callback from the shared observer and unregisters that observer from the
     * resolver, so pair each call with an earlier registerDataObserver.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback dataObserverCallback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mDataObserver.removeCallback(dataObserverCallback);
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    /**
     * Callback form of the list query below. An empty result is reported through
     * onDataNotAvailable with DataType.CONVERSATION rather than the passed dataType. That includes
     * an empty result caused by a missing user profile or by a query exception that was only
     * logged.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked, @NonNull BaseDataSource.LoadCallback<Conversation> buddyChatCallback) {
        List<Conversation> dataList = getAll(context, dataType, isBlocked);
        if (dataList.isEmpty()) {
            buddyChatCallback.onDataNotAvailable(DataType.CONVERSATION);
        } else {
            buddyChatCallback.onDataLoaded(dataList);
        }
    }

    /**
     * Returns the user's non-deleted conversations that have at least one message and the
     * requested blocked state, newest first. The list is empty when no user profile is stored, and
     * also when the query throws, since that exception is only logged.
     */
    @Override
    public List<Conversation> getAll(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        List<Conversation> entriesList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return entriesList;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ConversationEntity.getMappedAttribute("uid"));
        stringBuilder.append("=? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("is_deleted"));
        stringBuilder.append("=? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("message_count"));
        stringBuilder.append(" > ? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("is_blocked"));
        stringBuilder.append("=?");

        // The argument order must follow the placeholders: uid, is_deleted, the message_count
        // threshold, is_blocked and, only when the extra clause is appended, is_support. Example:
        // UID U1, isBlocked false and logging on give {U1, 0, 0, 0, 0}, which excludes support
        // conversations. With logging off they are not filtered out.
        String[] args;
        // Filter data based on UID and isDeleted and messageCount > 0
        if (DeviceConfigParams.getInstance().isLogging()) {
            stringBuilder.append(" AND ");
            stringBuilder.append(ConversationEntity.getMappedAttribute("is_support"));
            stringBuilder.append("=?");
            args = new String[]{userProfile.mUID, "0", "0", isBlocked ? "1" : "0", "0"};
        } else {
            args = new String[]{userProfile.mUID, "0", "0", isBlocked ? "1" : "0"};
        }

        String sortOrder = ConversationEntity.getMappedAttribute("date") + " DESC";

        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                stringBuilder.toString(), args, sortOrder)) {
            entriesList = extractConversationData(cursor);
            FileLogUtils.d(TAG, "getAll(): Retrieved count: " + entriesList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAll(): " + e);
        }
        return entriesList;
    }

    /**
     * Paged callback form. See the list version below for how date and noOfElements shape the
     * page; an empty page goes to onDataNotAvailable.
     */
    public void getAll(@NonNull Context context, @NonNull DataType dataType, long date, int noOfElements, @NonNull BaseDataSource.LoadCallback<Conversation> buddyChatCallback, @NonNull Boolean isBlocked) {
        List<Conversation> dataList = getAll(context, dataType, date, noOfElements, isBlocked);
        if (dataList.isEmpty()) {
            buddyChatCallback.onDataNotAvailable(DataType.CONVERSATION);
        } else {
            buddyChatCallback.onDataLoaded(dataList);
        }
    }

    /**
     * Returns up to noOfElements of the user's non-deleted, non-support conversations that have
     * messages and the given blocked state, and that are strictly older than date, newest first.
     * Passing the date of the last conversation on the previous page yields the next page.
     * Conversations sharing that exact date are excluded by the strict less-than test.
     */
    public List<Conversation> getAll(@NonNull Context context, @NonNull DataType dataType, long date, int noOfElements, @NonNull Boolean isBlocked) {
        List<Conversation> entriesList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return entriesList;
        }

        // Filter data based on UID and isDeleted and messageCount > 0
        String selection = ConversationEntity.getMappedAttribute("uid") + "=? AND "
                + ConversationEntity.getMappedAttribute("is_deleted") + "=? AND "
                + ConversationEntity.getMappedAttribute("message_count") + ">? AND "
                + ConversationEntity.getMappedAttribute("date") + " < ? AND "
                + ConversationEntity.getMappedAttribute("is_blocked") + "=? AND "
                + ConversationEntity.getMappedAttribute("is_support") + "=?";
        // The arguments follow the placeholders in order: uid, is_deleted 0, message_count greater
        // than 0, date as its decimal string, is_blocked, and is_support 0. Example: date 5000
        // with isBlocked true binds {uid, 0, 0, 5000, 1, 0}.
        String[] args = {userProfile.mUID, "0", "0", String.valueOf(date), isBlocked ?"1":"0","0"};
        String sortOrder = ConversationEntity.getMappedAttribute("date") + " DESC";

        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                selection, args, sortOrder)) {
            // The limited extractor stops building conversations once noOfElements is reached, so
            // the page size is enforced while reading the cursor, not by a LIMIT clause in the
            // query.
            entriesList = extractConversationData(cursor, noOfElements);
            FileLogUtils.d(TAG, "getAll(): Retrieved count: " + entriesList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAll(): " + e);
        }

        return entriesList;
    }

    @Override
    public List<Conversation> getAll(@NonNull Context context, @NonNull DataType dataType, boolean ignoreMessageCount, boolean isBlocked) {
        List<Conversation> entriesList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return entriesList;
        }

        // Filter data based on UID and isDeleted
        String selection;
        String args[];
        if (ignoreMessageCount) {
            selection = ConversationEntity.getMappedAttribute("uid") + "=? AND "
                    + ConversationEntity.getMappedAttribute("is_deleted") + "=? AND "
                    + ConversationEntity.getMappedAttribute("is_blocked") + "=? AND "
                    + ConversationEntity.getMappedAttribute("is_support") + "=?";
            args = new String[]{userProfile.mUID, "0", isBlocked ? "1" : "0", "0"};
        } else {
            selection = ConversationEntity.getMappedAttribute("uid") + "=? AND "
                    + ConversationEntity.getMappedAttribute("is_deleted") + "=? AND "
                    + ConversationEntity.getMappedAttribute("message_count") + " > ? AND "
                    + ConversationEntity.getMappedAttribute("is_blocked") + "=? AND "
                    + ConversationEntity.getMappedAttribute("is_support") + "=?";
            args = new String[]{userProfile.mUID, "0", "0", isBlocked ? "1" : "0", "0"};
        }
        String sortOrder = ConversationEntity.getMappedAttribute("date") + " DESC";

        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                selection, args, sortOrder)) {
            entriesList = extractConversationData(cursor);
            FileLogUtils.d(TAG, "getAll(): Retrieved count: " + entriesList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAll(): " + e);
        }

        return entriesList;
    }

    /**
     * Finds the user's conversations whose folder_id is an empty string and whose
     * folder_resource_url starts with http, matched as a LIKE prefix. Unlike the other list
     * queries it does not filter on is_deleted, is_blocked or message_count.
     */
    public List<Conversation> getAllEntriesToUpdateFolderID(@NonNull Context context) {
        List<Conversation> entriesList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return entriesList;
        }

        String sortOrder = ConversationEntity.getMappedAttribute("date") + " DESC";

        String selection = ConversationEntity.getMappedAttribute("uid") + "=? AND "
                + ConversationEntity.getMappedAttribute("folder_id") + "=? AND "
                + ConversationEntity.getMappedAttribute("folder_resource_url") + " LIKE ? ";
        String[] args = {userProfile.mUID, "", "http%"};

        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                selection, args, sortOrder)) {
            entriesList = extractConversationData(cursor);
            FileLogUtils.d(TAG, "getAllEntries(): Retrieved count: " + entriesList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAllEntries(): " + e);
        }
        return entriesList;
    }

    /**
     * Finds the user's non-deleted conversations that have messages and the given blocked state,
     * and whose participant links match the given participants by min_match. A subquery groups the
     * joined conversation_participant rows by thread and keeps threads whose match count equals
     * the list size (exactMatch) or is at least that size. The surviving thread ids feed an _id IN
     * clause on the conversation table.
     */
    @Override
    public List<Conversation> getByParticipantList(@NonNull Context context, @NonNull DataType dataType, @NonNull String logID, @NonNull List<Participant> participantList, boolean exactMatch, boolean isBlocked) {
        List<Conversation> entriesList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return entriesList;
        }

        // The result of buildInClauseParams replaces the single ? in the subquery, and ! is
        // replaced by the participant count. Example: three participants in exact mode give HAVING
        // COUNT(thread_id) == 3.
        String selectSql = DatabaseHelper.buildInClauseParams(participantList.size());
        String sql;
        if (exactMatch) {
            sql = "SELECT thread_id FROM conversation_participant LEFT JOIN participant ON (participant_id = participant._id) " +
                "WHERE min_match IN (?) GROUP BY thread_id HAVING COUNT(thread_id) == !";

            // replaceFirst takes a regular expression, so ? must be escaped here; ! has no special
            // meaning there and is matched literally.
            sql = sql.replaceFirst("\\?", selectSql);
            sql = sql.replaceFirst("!", String.valueOf(participantList.size()));
        } else {
            sql = "SELECT thread_id FROM conversation_participant LEFT JOIN participant ON (participant_id = participant._id) " +
                "WHERE min_match IN (?) GROUP BY thread_id HAVING COUNT(thread_id) >= !";

            sql = sql.replaceFirst("\\?", selectSql);
            sql = sql.replaceFirst("!", String.valueOf(participantList.size()));
       }

        // Column names here are table-qualified literals instead of going through
        // getMappedAttribute. Only conversation.uid is bound as an argument; is_deleted,
        // is_blocked and message_count are written into the text as constants.
        StringBuilder builder = new StringBuilder();
        builder.append("conversation");
        builder.append(".");
        builder.append("uid");
        builder.append(" =? AND ");
        builder.append("conversation");
        builder.append(".");
        builder.append("_id");
        builder.append(" IN (");
        builder.append(sql);
        builder.append(")");
        builder.append(" AND ");
        builder.append("conversation");
        builder.append(".");
        builder.append("is_deleted");
        builder.append(" = 0");
        builder.append(" AND ");
        builder.append("conversation");
        builder.append(".");
        builder.append("is_blocked");
        builder.append(" = ");
        builder.append(isBlocked? "1" : "0");
        builder.append(" AND ");
        builder.append("conversation");
        builder.append(".");
        builder.append("message_count");
        builder.append(" > 0");

        String selection = builder.toString();
        // The arguments are positional. args[0] fills conversation.uid and is bound to logID, not
        // the profile UID. args[1..n] fill the subquery's IN placeholders in participant order.
        // Each participant URI is reduced with getMinMatch so that it compares against the stored
        // min_match column.
        String[] args = new String[1 + participantList.size()];
        args[0] = logID;
        int argCount = 1;
        for (Participant participant : participantList) {
            String contactNumber = participant.getUri();
            String minMatchContactNumber = NumberUtils.getInstance().getMinMatch(contactNumber);
            args[argCount] = minMatchContactNumber;
            argCount++;
        }

        String sortOrder = ConversationEntity.getMappedAttribute("date") + " DESC";

        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                selection, args, sortOrder)) {
            entriesList = extractConversationData(cursor);
            FileLogUtils.d(TAG, "getByParticipantList(): count: " + entriesList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getByParticipantList(): " + e);
        }

        // Validate against the original Participant list
        if (exactMatch) {
            // In exact mode a conversation is kept in any of three cases: getParticipantList(true)
            // is empty; getParticipantList() has exactly one more entry than the requested list;
            // or it has the same size and Utils.areParticipantsSame agrees. Any other size is
            // dropped. Example: a request for two participants keeps a thread listing three, keeps
            // a thread listing two only if they are the same two, and drops a thread listing four.
            List<Conversation> conversationList = new ArrayList<>();
            for (Conversation entry : entriesList) {
                if (entry.getParticipantList(true).isEmpty()) {
                    conversationList.add(entry);
                    continue;
                }
                if (entry.getParticipantList().size() == participantList.size() + 1) {
                    conversationList.add(entry);
                }
                else if(entry.getParticipantList().size() == participantList.size()) {
                    if (Utils.areParticipantsSame(entry.getParticipantList(), participantList)) {
                        conversationList.add(entry);
                    }
                }
            }
            entriesList = conversationList;
        }

        return entriesList;
    }

    /**
     * Also treats a null list as no data, and reports onDataNotAvailable with the dataType that
     * was passed in.
     */
    @Override
    public void getByParticipantList(@NonNull Context context, @NonNull DataType dataType, @NonNull String logID, @NonNull List<Participant> participantList, boolean exactMatch, @NonNull BaseDataSource.LoadCallback<Conversation> buddyChatCallback, boolean isBlocked) {
        List<Conversation> dataList = getByParticipantList(context, dataType, logID, participantList, exactMatch, isBlocked);
        if (dataList == null || dataList.isEmpty()) {
            buddyChatCallback.onDataNotAvailable(dataType);
        } else {
            buddyChatCallback.onDataLoaded(dataList);
        }
    }

    /**
     * Callback form of the is_blocked column query; an empty result, including one after a length
     * mismatch, goes to onDataNotAvailable with the passed dataType.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columnList, @NonNull String[] valuesList, boolean isBlocked, @NonNull BaseDataSource.LoadCallback<Conversation> buddyChatCallback) {
        List<Conversation> entriesList = get(context, dataType, columnList, valuesList, isBlocked);
        if (entriesList.isEmpty()) {
            buddyChatCallback.onDataNotAvailable(dataType);
        } else {
            buddyChatCallback.onDataLoaded(entriesList);
        }
    }

    /**
     * Callback form of the paged column query further down; an empty page goes to
     * onDataNotAvailable.
     */
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columnList, @NonNull String[] valuesList, long date, int noOfElements, @NonNull BaseDataSource.LoadCallback<Conversation> buddyChatCallback, @NonNull Boolean isBlocked) {
        List<Conversation> entriesList =  get(context, dataType, columnList, valuesList, date, noOfElements, isBlocked);
        if (entriesList.isEmpty()) {
            buddyChatCallback.onDataNotAvailable(dataType);
        } else {
            buddyChatCallback.onDataLoaded(entriesList);
        }
    }

    /**
     * Matches rows whose uid equals logID and every clause in columns, joined with AND. Each
     * column entry must carry its own placeholders, and valuesList fills them in order after
     * logID. Example: columns {type=?} with values {2} bind {logID, 2}. No is_deleted or
     * is_blocked filter is applied here.
     */
    public List<Conversation> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columns, @NonNull String[] valuesList, @NonNull String logID) {
        List<Conversation> entriesList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        StringBuilder stringBuilder = new StringBuilder(ConversationEntity.getMappedAttribute("uid"));
        stringBuilder.append("=? ");
        for (String column : columns) {
            stringBuilder.append(" AND ");
            stringBuilder.append(column);
        }

        String[] selectionArgs = new String[valuesList.length + 1];
        selectionArgs[0] = logID;
        System.arraycopy(valuesList, 0, selectionArgs, 1, valuesList.length);

        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                stringBuilder.toString(), selectionArgs, "date DESC")) {
            entriesList = extractConversationData(cursor);
            FileLogUtils.d(TAG, "get():  count: " + entriesList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }

        return entriesList;
    }
    /**
     * Filters only on is_blocked plus the caller's clauses; no uid or is_deleted condition is
     * added. The two arrays must have equal length, otherwise an empty list is returned without
     * querying.
     */
    @Override
    public List<Conversation> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columnList, @NonNull String[] valuesList, boolean isBlocked) {
        List<Conversation> entriesList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        if (columnList.length != valuesList.length) {
            FileLogUtils.e(TAG, "get(): Mismatch in parameter vs values");
            return entriesList;
        }
        // NULL checks are inlined into the selection instead of being bound as arguments
        StringBuilder stringBuilder = new StringBuilder("is_blocked=?");
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(isBlocked? "1" : "0");
        if (columnList.length > 0) {
            for (int i = 0; i < columnList.length; i++) {
                stringBuilder.append(" AND ");
                // A value containing IS NULL or IS NOT NULL is substituted for the ? in its column
                // text, and no argument is bound for it. Example: column "subject ?" with value
                // "IS NULL" becomes "subject IS NULL" and binds nothing, while column "type=?"
                // with value "2" appends "type=?" and binds 2.
                if (valuesList[i].contains("IS NULL") || valuesList[i].contains("IS NOT NULL")) {
                    stringBuilder.append(columnList[i].replace("?", valuesList[i]));
                    continue;
                }
                stringBuilder.append(columnList[i]);
                selectionArgs.add(valuesList[i]);
            }
        }
        String[] selectionArgsArray = Utils.Array.toStringArray(selectionArgs);

        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                stringBuilder.toString(), selectionArgsArray, "date DESC")) {
            entriesList = extractConversationData(cursor);
            FileLogUtils.d(TAG, "get():  count: " + entriesList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }

        return entriesList;
    }

    /**
     * Adds a date IS NOT NULL clause only when dateNull is true. The fixed clauses bind is_deleted
     * 0, the profile UID and is_blocked, then the caller's columnList clauses follow. Results come
     * back as the return value, newest first.
     */
    @Override
    public List<Conversation> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columnList, @NonNull String[] valuesList, @NonNull BaseDataSource.LoadCallback<Conversation> buddyChatCallback, boolean isBlocked, @NonNull Boolean dateNull) {
        List<Conversation> dataList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return dataList;
        }

        StringBuilder stringBuilder = new StringBuilder(ConversationEntity.getMappedAttribute("is_deleted") + "=?");
        stringBuilder.append(" AND ");
       if(dateNull)
       {
           stringBuilder.append(ConversationEntity.getMappedAttribute("date"));
           stringBuilder.append(" IS NOT NULL ");
           stringBuilder.append(" AND ");
       }
        stringBuilder.append(ConversationEntity.getMappedAttribute("uid"));
        stringBuilder.append("=? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("is_blocked"));
        stringBuilder.append("=? ");
        for (String column : columnList) {
            stringBuilder.append(" AND ");
            stringBuilder.append(column);
        }
        // Three fixed arguments come before the caller's values, in the order of the fixed clauses
        // above; the optional date clause has no placeholder, so it shifts nothing.
        String[] selectionArgs = new String[valuesList.length + 3];
        selectionArgs[0] = "0";// 0 -> isDeleted-false
        selectionArgs[1] = PersistenceManager.getInstance().getUserProfile().mUID;
        selectionArgs[2] = isBlocked? "1" : "0";
        System.arraycopy(valuesList, 0, selectionArgs, 3, valuesList.length);
        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                stringBuilder.toString(), selectionArgs, "date DESC")) {
            dataList = extractConversationData(cursor);
            FileLogUtils.d(TAG, "get():  count: " + dataList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }

        return dataList;
    }

    /**
     * Lists the user's non-deleted conversations with the given blocked state whose is_support
     * flag equals ogcNullCheck_selection (true binds 1), newest first. The answer always goes
     * through loadCallback, including onDataNotAvailable when no profile is stored.
     */
    @Override
    public void getSupportTicketsList(@NonNull Context context, @NonNull DataType dataType, @NonNull String ogcName, boolean ogcNullCheck_selection, boolean ogcNullCheck_args, @NonNull BaseDataSource.LoadCallback loadCallback, boolean isBlocked) {
        List<Conversation> dataList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            loadCallback.onDataNotAvailable(dataType);
            return;
        }

        StringBuilder stringBuilder = new StringBuilder(ConversationEntity.getMappedAttribute("is_deleted") + "=?");
        stringBuilder.append(" AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("uid"));
        stringBuilder.append("=? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("is_blocked"));
        stringBuilder.append("=? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("is_support"));
        stringBuilder.append("=?");

        String[] selectionArgs = new String[4];
        selectionArgs[0] = "0";// 0 -> isDeleted-false
        selectionArgs[1] = PersistenceManager.getInstance().getUserProfile().mUID;
        selectionArgs[2] = isBlocked? "1" : "0";
        selectionArgs[3] = ogcNullCheck_selection ? "1" : "0";

        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                stringBuilder.toString(), selectionArgs, "date DESC")) {
            dataList = extractConversationData(cursor);
            FileLogUtils.d(TAG, "get():  count: " + dataList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }

        if (dataList.isEmpty()) {
            loadCallback.onDataNotAvailable(dataType);
        } else {
            loadCallback.onDataLoaded(dataList);
        }

    }

    /**
     * Same filter as getSupportTicketsList plus unread_count greater than 0, so only threads with
     * unread messages are delivered.
     */
    @Override
    public void getUnreadSupportTickets(@NonNull Context context, @NonNull DataType dataType, @NonNull String ogcName, boolean ogcNullCheck_selection, boolean ogcNullCheck_args, @NonNull BaseDataSource.LoadCallback loadCallback, boolean isBlocked) {
        List<Conversation> dataList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            loadCallback.onDataNotAvailable(dataType);
            return;
        }

        StringBuilder stringBuilder = new StringBuilder(ConversationEntity.getMappedAttribute("is_deleted") + "=?");
        stringBuilder.append(" AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("uid"));
        stringBuilder.append("=? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("is_blocked"));
        stringBuilder.append("=? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("is_support"));
        stringBuilder.append("=? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("unread_count"));
        stringBuilder.append(">?");

        String[] selectionArgs = new String[5];
        selectionArgs[0] = "0";// 0 -> isDeleted-false
        selectionArgs[1] = PersistenceManager.getInstance().getUserProfile().mUID;
        selectionArgs[2] = isBlocked? "1" : "0";
        selectionArgs[3] = ogcNullCheck_selection ? "1" : "0";
        selectionArgs[4] = "0";

        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                stringBuilder.toString(), selectionArgs, "date DESC")) {
            dataList = extractConversationData(cursor);
            FileLogUtils.d(TAG, "get():  count: " + dataList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }

        if (dataList.isEmpty()) {
            loadCallback.onDataNotAvailable(dataType);
        } else {
            loadCallback.onDataLoaded(dataList);
        }

    }

    /**
     * Paged variant of the column query. The fixed clauses require is_deleted 0, a non-null date,
     * the profile UID, a date strictly below the given one, the blocked state and is_support 0.
     * valuesList is copied from index 5 to fill placeholders carried by columnList, and the
     * limited extractor caps the result at noOfElements.
     */
    public List<Conversation> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columnList, @NonNull String[] valuesList, long date, int noOfElements, @NonNull Boolean isBlocked) {
        List<Conversation> dataList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return dataList;
        }

        StringBuilder stringBuilder = new StringBuilder(ConversationEntity.getMappedAttribute("is_deleted") + "=?");
        stringBuilder.append(" AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("date"));
        stringBuilder.append(" IS NOT NULL ");
        stringBuilder.append(" AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("uid"));
        stringBuilder.append("=?");
        stringBuilder.append(" AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("date"));
        stringBuilder.append("<? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("is_blocked"));
        stringBuilder.append("=? AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("is_support"));
        stringBuilder.append("=? ");
        for (String column : columnList) {
            stringBuilder.append(" AND ");
            stringBuilder.append(column);
        }
        // Five fixed arguments, in placeholder order: is_deleted, uid, date, is_blocked,
        // is_support. The IS NOT NULL clause has no placeholder, so it needs no slot.
        String[] selectionArgs = new String[valuesList.length + 5];
        selectionArgs[0] = "0";// 0 -> isDeleted-false
        selectionArgs[1] = PersistenceManager.getInstance().getUserProfile().mUID;
        selectionArgs[2] = String.valueOf(date);
        selectionArgs[3] = isBlocked ? "1" : "0";
        selectionArgs[4] = "0";
        System.arraycopy(valuesList, 0, selectionArgs, 5, valuesList.length);
        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                stringBuilder.toString(), selectionArgs, "date DESC")) {
            dataList = extractConversationData(cursor, noOfElements);
            FileLogUtils.d(TAG, "get(): count: " + dataList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "get(): " + e);
        }

        return dataList;
    }

    /**
     * Looks up one conversation by row id through the item URI, requiring is_deleted 0 and the
     * given blocked state. Returns null when no row matches or the query throws. Booted and
     * departed participants are always dropped here, because extractConversationDataSingle is
     * called with false.
     */
    @Override
    @Nullable
    public Conversation get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = ConversationEntity.getMappedAttribute("is_deleted") + "=? AND "
                + ConversationEntity.getMappedAttribute("is_blocked") + "=?";
        String[] args = {"0", isBlocked ? "1" : "0"}; // 0 -> isDeleted-false
        String sortOrder = ConversationEntity.getMappedAttribute("date") + " DESC";

        Conversation entry = null;
        try (Cursor cursor = contentResolver.query(ContentUris.withAppendedId(ConversationEntity.CONTENT_URI, id), null,
                selection, args, sortOrder)) {
            entry = extractConversationDataSingle(cursor, false);
            FileLogUtils.d(TAG, "get(): " + entry);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }
        // Derive the channel type from the PAF header when it is missing.
        if (entry != null && entry.getChannelType() == null) {
            // The phone-number check runs before the email check. When the PAF header is neither,
            // the channel type stays null.
            if (NumberUtils.getInstance().isValidPhoneNumber(entry.getPafHeader())) {
                entry.setChannelType(ChannelType.NUMBER);
            } else if (NumberUtils.getInstance().isValidEmailAddress(entry.getPafHeader())) {
                entry.setChannelType(ChannelType.EMAIL);
            }
        }
        return entry;
    }

    /**
     * Finds the user's non-deleted conversation whose conversation_id equals entryID and that has
     * the given blocked state. When several match, the newest by date is returned. Returns null
     * when none match, when the query fails or when no profile is stored.
     */
    @Override
    public Conversation get(@NonNull Context context, @NonNull DataType dataType, String entryID, boolean isBlocked) {
        List<Conversation> dataList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder(ConversationEntity.getMappedAttribute("is_deleted") + "=?");
        stringBuilder.append(" AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("uid"));
        stringBuilder.append("=?");
        stringBuilder.append(" AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("conversation_id"));
        stringBuilder.append("=? ");
        stringBuilder.append(" AND ");
        stringBuilder.append(ConversationEntity.getMappedAttribute("is_blocked") + "=?");
        String[] selectionArgs = new String[4];
        selectionArgs[0] = "0";// 0 -> isDeleted-false
        selectionArgs[1] = PersistenceManager.getInstance().getUserProfile().mUID;
        selectionArgs[2] = entryID;
        selectionArgs[3] = isBlocked ? "1" : "0";
        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                stringBuilder.toString(), selectionArgs, "date DESC")) {
            dataList = extractConversationData(cursor);
            FileLogUtils.d(TAG, "get():  count: " + dataList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }

        return (!dataList.isEmpty()) ? dataList.get(0) : null;
    }

    /**
     * Looks up a row id with no selection at all, so deleted and blocked conversations are
     * returned as well. The (boolean, long) parameter order is what separates this overload from
     * get(context, type, long, boolean). Here isBlocked only decides whether booted and departed
     * participants are kept: true keeps them.
     */
    public Conversation get(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked, long threadId) {
        ContentResolver contentResolver = context.getContentResolver();
        Conversation entry = null;
        String sortOrder = ConversationEntity.getMappedAttribute("date") + " DESC";

        try (Cursor cursor =
                     contentResolver.query(ContentUris.withAppendedId(ConversationEntity.CONTENT_URI, threadId), null,
                             null, null, sortOrder)) {
            entry = extractConversationDataSingle(cursor, isBlocked);
            FileLogUtils.d(TAG, "get(): " + entry);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }

        return entry;
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelID) {
        return new ArrayList<>();
    }

    /**
     * Callback form of the row-id lookup. It passes DataType.CONVERSATION to both the lookup and
     * the callback, whatever dataType was given.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isBlocked, @NonNull BaseDataSource.GetCallback<Conversation> chatMessageCallback) {
        Conversation entry = get(context, DataType.CONVERSATION, id, isBlocked);
        if (entry == null) {
            chatMessageCallback.onDataNotAvailable(DataType.CONVERSATION);
        } else {
            chatMessageCallback.onDataLoaded(entry);
        }
    }

    /**
     * Lists the user's soft-deleted conversations (is_deleted 1) with the given blocked state,
     * newest first. These are the rows that markAllAsDeleted and bulkMarkAsDeleted flag instead of
     * removing.
     */
    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback<Conversation> callback, boolean isBlocked) {
        List<Conversation> entriesList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        String selection = ConversationEntity.getMappedAttribute("is_deleted") + "=? AND "
                + ConversationEntity.getMappedAttribute("uid") + "=? AND "
                + ConversationEntity.getMappedAttribute("is_blocked") + "=?";
        String[] args = {"1", PersistenceManager.getInstance().getUserProfile().mUID, isBlocked ? "1" : "0"}; // 1 -> isDeleted-true
        String sortOrder = ConversationEntity.getMappedAttribute("date") + " DESC";

        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null,
                selection, args, sortOrder)) {
            entriesList = extractConversationData(cursor);
            FileLogUtils.e(TAG, "getDeleted(): count: " + entriesList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getDeleted(): " + e);
        }

        if (entriesList.isEmpty()) {
            callback.onDataNotAvailable(DataType.CONVERSATION);
        } else {
            callback.onDataLoaded(entriesList);
        }
    }

    /**
     * Projects only resource_url for the row with this id, wraps the first row in a Conversation
     * and returns its resource URL. Returns null when there is no row or the query throws. Deleted
     * and blocked state are not checked.
     */
    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long id) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(ConversationEntity.CONTENT_URI, id);
        String[] projection = {"resource_url"};

        try (Cursor cursor = contentResolver.query(uri, projection, null, null, "date DESC")) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Conversation entry = new Conversation(cursor);
                    return entry.getResourceUrl();
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrl(): " + e);
        }
        return null;
    }

    /**
     * Collects the distinct non-empty resource URLs of the given conversation ids that have the
     * requested blocked state. A null or empty id list returns an empty list before any query is
     * made.
     */
    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> idsList, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        if (idsList == null || idsList.isEmpty()) {
            return new ArrayList<>();
        }
        
        Uri uri = ConversationEntity.CONTENT_URI;
        String[] projection = {"resource_url", "line_id"};

        String stmt = null;
        StringBuilder sb = new StringBuilder();
        // The array has one slot per id plus a final slot for the is_blocked argument, matching
        // the placeholder order of the finished selection. Example: ids 5 and 9 with isBlocked
        // false give "conversation._id IN (?,?) AND is_blocked=?" bound to {5, 9, 0}.
        String[] ids = new String[1 + idsList.size()];
        for (int i = 0; i < idsList.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
            // stmt is rebuilt on every pass; only the value from the last pass, which holds every
            // placeholder, reaches the query.
            stmt = "conversation._id  IN (" + sb.toString() + ")";
            ids[i] = idsList.get(i);
        }

        String inClause = stmt + " AND ";
        inClause += "is_blocked=?";
        ids[ids.length-1] = isBlocked ? "1" : "0";
        List<String> resourceUrlList = new ArrayList<>();

        try (Cursor cursor = contentResolver.query(uri, projection, inClause, ids, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String resourceUrl = cursor.getString(cursor.getColumnIndex("resource_url"));
                    if (TextUtils.isEmpty(resourceUrl)) {
                        continue;
                    }

                    // Duplicates are dropped with a list lookup, which keeps the order of first
                    // appearance (newest first) at a cost linear in the list size per row.
                    if (!resourceUrlList.contains(resourceUrl)) {
                        resourceUrlList.add(resourceUrl);
                    }
                }
            }
            FileLogUtils.d(TAG, "getResourceUrlList(): List count: " + resourceUrlList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrlList(): " + e);
        }
        return resourceUrlList;
    }

    /**
     * Returns the resource URLs of the user's soft-deleted conversations with the given blocked
     * state. Unlike getResourceUrlList, repeated URLs are kept. The is_deleted and is_blocked
     * column names are written literally rather than through getMappedAttribute.
     */
    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ConversationEntity.CONTENT_URI;
        String[] projection = {"resource_url"};

        String selection = ConversationEntity.getMappedAttribute("uid")
                + "=? AND is_deleted=? AND is_blocked=?";
        String[] args = {PersistenceManager.getInstance().getUserProfile().mUID, "1", isBlocked ? "1" : "0"}; // 1 -> isDeleted-true
        List<String> resourceUrlList = new ArrayList<>();

        try (Cursor cursor = contentResolver.query(uri, projection, selection, args, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String resourceUrl = cursor.getString(cursor.getColumnIndex("resource_url"));
                    if (TextUtils.isEmpty(resourceUrl)) {
                        continue;
                    }
                    resourceUrlList.add(resourceUrl);
                }
            }
            FileLogUtils.d(TAG, "getDeletedResourceUrlList(): List count: " + resourceUrlList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getDeletedResourceUrlList(): " + e);
        }
        return resourceUrlList;
    }

    /**
     * Sums unread_count over the user's non-deleted conversations with the given blocked state
     * through the count URI, reading the single aggregate column at index 0. Returns 0 when there
     * is no profile, no row or a query failure.
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        if (PersistenceManager.getInstance().getUserProfile() == null) {
            return 0;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ConversationEntity.CONTENT_URI_COUNT;
        String selection = ConversationEntity.getMappedAttribute("uid") + "=? AND "
                + ConversationEntity.getMappedAttribute("is_deleted") + "=? AND "
                + ConversationEntity.getMappedAttribute("is_blocked") + "=?";
        String[] args = {PersistenceManager.getInstance().getUserProfile().mUID, "0", isBlocked ? "1" : "0"};
        String[] projection = {"SUM(unread_count)"};

        try (Cursor cursor = contentResolver.query(uri, projection, selection, args, "date DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getUnreadCount(): " + e);
        }

        return 0;
    }

    /**
     * Totals unread messages for the user's non-deleted conversations that have messages and
     * unread counts, and whose PAF header ends with the line number. When lineID has the two-part
     * form handled below, a header ending with either number matches.
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String lineID, boolean isBlocked) {
        FileLogUtils.d(TAG, "getUnreadCount(): lineID : " + lineID);
        if (PersistenceManager.getInstance().getUserProfile() == null) {
            return 0;
        }
        ContentResolver contentResolver = context.getContentResolver();

        StringBuilder sb = new StringBuilder("is_deleted=?");
        sb.append(" AND ");
        sb.append("is_blocked=?");
        sb.append(" AND ");

        // A line ID of the form "<first> x<second>" matches either number
        String argument1 = null;
        if (!TextUtils.isEmpty(lineID) && lineID.contains(" x")) {
            // StringTokenizer treats each character of " x" as its own delimiter, not the
            // two-character sequence. Example: "1001 x2002" yields lineID 1001 and argument1 2002.
            // A lineID without " x" is used whole.
            StringTokenizer lineIDTokens = new StringTokenizer(lineID, " x");
            if (lineIDTokens.hasMoreElements()) {
                lineID = lineIDTokens.nextElement().toString();
            }
            if (lineIDTokens.hasMoreElements()) {
                argument1 = lineIDTokens.nextElement().toString();
            }
        }

        sb.append(ConversationEntity.getMappedAttribute("unread_count")).append(" > ?");
        sb.append(" AND ");
        sb.append(ConversationEntity.getMappedAttribute("message_count")).append(" > ?");
        sb.append(" AND ");
        sb.append(ConversationEntity.getMappedAttribute("uid")).append("=?");
        sb.append(" AND ");

        // The arguments follow the placeholders: is_deleted 0, is_blocked, unread_count greater
        // than 0, message_count greater than 0, uid, then one or two suffix patterns. Example:
        // lineID 1001 binds %1001, which matches any paf_header ending in 1001.
        String[] argumentsList = null;
        if (TextUtils.isEmpty(argument1)) {
            sb.append(ConversationEntity.getMappedAttribute("paf_header")).append(" LIKE ?");
            argumentsList = new String[]{"0", isBlocked ? "1" : "0", "0", "0",
                    PersistenceManager.getInstance().getUserProfile().mUID, "%" + lineID};
        } else {
            sb.append("(")
                    .append(ConversationEntity.getMappedAttribute("paf_header")).append(" LIKE ?")
                    .append(" OR ")
                    .append(ConversationEntity.getMappedAttribute("paf_header")).append(" LIKE ?")
                    .append(") ");
            argumentsList = new String[]{"0", isBlocked ? "1" : "0", "0", "0",
                    PersistenceManager.getInstance().getUserProfile().mUID, "%" + lineID, "%" + argument1};
        }

        String selection = sb.toString();
        Uri uri = ConversationEntity.CONTENT_URI_COUNT;
        // TOTAL is aliased back to unread_count so that getColumnIndex finds it. In SQLite, TOTAL
        // gives 0.0 rather than NULL when no rows match. Every returned row is summed as a long
        // before the result is cast to int.
        String[] projection = {"TOTAL(unread_count) AS unread_count"};
        try (Cursor cursor = contentResolver.query(uri, projection, selection, argumentsList, "date DESC")) {

            if (cursor != null) {
                FileLogUtils.d(TAG, "cursor size : " + cursor.getCount());
                long count = 0;
                while (cursor.moveToNext()) {
                    count += cursor.getLong(cursor.getColumnIndex("unread_count"));
                }
                FileLogUtils.d(TAG, "Count : " + count);
                return (int) count;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getUnreadCount(): " + e);
        }

        return 0;
    }

    /**
     * Returns the participant_resource_url of the first link row for this participant and thread,
     * or null when no row or no such column is found. The try block has no catch, so a query
     * exception reaches the caller.
     */
    public String getParticipantResourceUri(Context context, long threadId, long participantId) {
        ContentResolver resolver = context.getContentResolver();
        String contentRes = null;
        String selection = "participant_id=? AND thread_id=?";
        String[] selectionArg = {String.valueOf(participantId), String.valueOf(threadId)};
        String[] projection = new String[]{"participant_resource_url"};

        try (Cursor contResCur = resolver.query(ConversationParticipantRelation.CONTENT_URI, projection, selection, selectionArg,null)) {
            if (contResCur != null && contResCur.moveToFirst()) {
                int contResColIndex = contResCur.getColumnIndex("participant_resource_url");
                if (contResColIndex != -1) {
                    contentRes = contResCur.getString(contResColIndex);
                }
            }
        }
        return contentRes;
    }

    /**
     * Finds an existing attachment row with the same payload_url, so an icon that is already
     * stored is reused instead of inserted again. Returns null when the values have no
     * payload_url, when nothing matches or when the query throws.
     */
    private Long getIconId(Context context, ContentValues values) {
        ContentResolver contentResolver = context.getContentResolver();
        if (!values.containsKey("payload_url")) {
            return null;
        }
        String URL = values.getAsString("payload_url");
        String selection = "payload_url=?";
        String[] args = {URL};
        String[] projection = {"_id"};

        try (Cursor cursor = contentResolver.query(AttachmentEntity.CONTENT_URI, projection,
                selection, args, null)) {

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idColIndex = cursor.getColumnIndex("_id");
                    long id = cursor.getLong(idColIndex);
                    FileLogUtils.d(TAG, "getIconId(): Icon exists, ID: " + id);
                    return id;
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getIconId(): " + e);
        }
        return null;
    }

    /**
     * A null URI, which the URI-returning form gives after any caught exception, is reported as
     * onInsertFailed. Success reports DataSource.LOCAL and the row URI as a string.
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Conversation data, @NonNull BaseDataSource.DataSource source, BaseDataSource.InsertCallback callback) {
        Uri uri = insertOrUpdate(context, data, source);
        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.CONVERSATION);
            } else {
                callback.onInsertSuccess(DataType.CONVERSATION, BaseDataSource.DataSource.LOCAL,
                        uri.toString());
            }
        }
    }

    /**
     * A nonzero id means the row already exists, so it is updated by _id. Otherwise a new row is
     * inserted and the generated id is written back into data. On the update path the returned URI
     * is built from the id even when the update matched no rows.
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Conversation data, @NonNull BaseDataSource.DataSource source) {
        Uri uri = null;
        ContentResolver contentResolver = context.getContentResolver();

        try {
            // The icon is resolved first so that buildConversationContentValues can read its
            // attachment id and store it in icon_id.
            if (data.getIcon() != null) {
                insertConversationIcon(context, data);
            }

            ContentValues values = buildConversationContentValues(data);
            long id = data.getId();
            if (id != 0) {
                contentResolver.update(ConversationEntity.CONTENT_URI,
                        values, "_id=?",
                        new String[]{String.valueOf(id)});

                uri = ContentUris.withAppendedId(ConversationEntity.CONTENT_URI, id);
                FileLogUtils.d(TAG, "insertOrUpdate(): Updated conversation: " + data.toString());
            } else {
                uri = contentResolver.insert(ConversationEntity.CONTENT_URI, values);
                id = ContentUris.parseId(uri);
                data.setId(id);
                FileLogUtils.d(TAG, "insertOrUpdate(): Added conversation: " + data.toString());
            }

            // Here participants are stored after the conversation row, in insertOrUpdate mode.
            // They must have ids before the link rows are reconciled, because links are keyed by
            // participant id.
            insertParticipants(context, data, false);
            // Add list of participants against thread ID
            updateConversationParticipants(context, data);

        } catch (Exception e) {
            FileLogUtils.e(TAG, "insertOrUpdate(): " + e);
        }

        return uri;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull Conversation data, @NonNull BaseDataSource.DataSource source, BaseDataSource.InsertCallback callback) {
        Uri uri = insert(context, data, source);
        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.CONVERSATION);
            } else {
                callback.onInsertSuccess(DataType.CONVERSATION, BaseDataSource.DataSource.LOCAL,
                        uri.toString());
            }
        }
    }

    /**
     * Inserts a new conversation row even when data already has an id. Participants are inserted
     * before the row, in insert-only mode, and the link rows come last because they need the id
     * that this insert assigns.
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull Conversation data, @NonNull BaseDataSource.DataSource source) {
        Uri uri = null;
        ContentResolver contentResolver = context.getContentResolver();

        try {
            if (data.getIcon() != null) {
                insertConversationIcon(context, data);
            }
            insertParticipants(context, data, true);

            ContentValues values = buildConversationContentValues(data);
            uri = contentResolver.insert(ConversationEntity.CONTENT_URI, values);
            long id = ContentUris.parseId(uri);
            data.setId(id);

            FileLogUtils.d(TAG, "insert(): " + data.toString());
            // Add list of participants against thread ID
            updateConversationParticipants(context, data);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert(): " + e);
        }
        return uri;
    }

    /**
     * Gives the conversation icon an attachment id. It reuses the id of an attachment with the
     * same payload_url; otherwise it inserts a new attachment row and takes the id from the
     * returned URI. Errors are logged and leave the icon id as it was.
     */
    public void insertConversationIcon(@NonNull Context context, Conversation data) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            if (data.getIcon() != null) {
                ContentValues values = buildAttachmentContentValues(data.getIcon());
                Long iconId = getIconId(context, values);
                if (iconId != null) {
                    data.getIcon().setId(iconId);
                } else {
                    // insert the icon details
                    Uri uri = contentResolver.insert(AttachmentEntity.CONTENT_URI, values);
                    FileLogUtils.d(TAG, "insertConversationIcon(): Added icon, URI: " + uri);
                    data.getIcon().setId(ContentUris.parseId(uri));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insertConversationIcon(): " + e);
        }
    }

    /**
     * Stores each participant that has no positive id yet and whose URI is a valid email address
     * or phone number; the others are skipped and keep their id. insertOnly chooses
     * ParticipantRepository.insert over insertOrUpdate. On success, the id parsed from the
     * returned URI is set on the participant, and the link-row code later matches on that id.
     */
    private void insertParticipants(@NonNull Context context, Conversation data, boolean insertOnly) {
        List<Participant> participantList = data.getParticipantList(false);
        if (participantList == null || participantList.isEmpty()) {
            FileLogUtils.d(TAG, "insertParticipants(): No participants, returning");
            return;
        }
        try {
            for (Participant participant : participantList) {
                // ID not set. Means not added yet
                if (participant.getId() > 0) {
                    continue;
                }
                if (!NumberUtils.getInstance().isValidEmailAddress(participant.getUri()) &&
                        !NumberUtils.getInstance().isValidPhoneNumber(participant.getUri())) {
                    continue;
                }

                Uri uri;
                if (insertOnly) {
                    uri = ParticipantRepository.getInstance().insert(context, participant, BaseDataSource.DataSource.LOCAL);
                } else {
                    uri = ParticipantRepository.getInstance().insertOrUpdate(context,
                            participant, BaseDataSource.DataSource.LOCAL);
                }
                // A null URI leaves the id unset and is only logged, and the loop goes on to the
                // next participant. An exception, in contrast, ends the loop for all remaining
                // participants because the catch sits outside it.
                Long feId = (uri != null) ? ContentUris.parseId(uri) : null;
                if (feId != null) {
                    participant.setId(feId);
                } else {
                    FileLogUtils.e(TAG, "insertParticipants(): Failed to insertOrUpdate participant: " + participant);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "insertParticipants(): " + e);
        }
    }

    /**
     * Reconciles the link rows of a conversation that already has an id. It reads all existing
     * conversation_participant rows for the thread, inserts links for participants that have none,
     * and rewrites rows that ConversationParticipant.isSameAs reports as differing. Link rows
     * whose participant is no longer in the list are left in place.
     */
    private void updateConversationParticipants(Context context, Conversation data) {
        ContentResolver contentResolver = context.getContentResolver();
        List<Participant> participantList = data.getParticipantList(false);
        if (participantList == null || participantList.isEmpty()) {
            return;
        }
        // Links are keyed by thread id, so a conversation with an id of 0 or less is only logged.
        if (data.getId() <= 0) {
            FileLogUtils.e(TAG, "updateConversationParticipants(): no thread ID: " + data.getId());
            return;
        }
        List<ConversationParticipant> resourceUrlList = new ArrayList<>();
        String selection = "thread_id=?";
        String[] selectionArgs = new String[]{String.valueOf(data.getId())};
        try (Cursor cursor = contentResolver.query(ConversationParticipantRelation.CONTENT_URI,
                null, selection, selectionArgs, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ConversationParticipant resourceUrl = new ConversationParticipant(cursor);
                    resourceUrlList.add(resourceUrl);
                }
            }

            // Participants with no link row for this thread are collected in participantsToRemove
            // and then passed to insertConversationParticipants, so each of them gets a new link
            // row.
            List<Participant> participantsToRemove = new ArrayList<>();
            for (Participant participant : participantList) {
                if (!isParticipantInConversation(participant.getId(), resourceUrlList)) {
                    participantsToRemove.add(participant);
                }
            }
            insertConversationParticipants(context, data.getId(), participantsToRemove);

            // The inner loop stops at the first participant with a matching id, so each stored
            // link row is compared with at most one participant. Example: if isSameAs reports that
            // the stored row for participant 7 differs from participant 7 in the list, that
            // participant joins the update set.
            List<Participant> participantsToUpdate = new ArrayList<>();
            for (ConversationParticipant conversationParticipant : resourceUrlList) {
                for (Participant participant : participantList) {
                    if (participant.getId() == conversationParticipant.getParticipantId()) {
                        if (!conversationParticipant.isSameAs(participant)) {
                            participantsToUpdate.add(participant);
                        }
                        break;
                    }
                }
            }
            updateConversationParticipants(context, data.getId(), participantsToUpdate);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "updateConversationParticipants(): " + e);
        }
    }

    /**
     * For each model, this finds every participant row sharing the min_match of the model's URI
     * and writes that participant's link to the thread. An existing link gets the resource URL
     * when it is non-empty, and the status; a missing link is inserted. A status of
     * disconnected-booted or disconnected-departed, compared ignoring case, also sets is_deleted
     * to 1. It returns early for thread id 0 or a null or empty list.
     */
    public void updateConversationParticipantUris(Context context, Long threadID, List<ConversationParticipantModel> conversationParticipantList) {
        if (threadID == 0 || conversationParticipantList == null || conversationParticipantList.isEmpty()) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        try {
            int size = conversationParticipantList.size();
            for(int i = 0; i < size; i++) {
                // check to add new pafheader
                StringBuilder selections = new StringBuilder();
                String[] selectionArgs = new String[]{NumberUtils.getInstance().getMinMatch(conversationParticipantList.get(i).getUri())};
                String status = conversationParticipantList.get(i).getStatus();
                String selection = selections.append("min_match" + "=? ").toString();
                try (Cursor cursor = contentResolver.query(ParticipantEntity.CONTENT_URI, null,
                        selection, selectionArgs, null)) {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            Participant participant = new Participant(cursor);
                            String contentRes = ConversationParticipantModel.getResourceUri(conversationParticipantList, participant.getUri());
                            String selection1 = "thread_id=? AND participant_id=?";
                            String[] selectionArg1 = new String[]{String.valueOf(threadID), String.valueOf(participant.getId())};
                            try (Cursor cursor1 = contentResolver.query(ConversationParticipantRelation.CONTENT_URI, null,
                                    selection1, selectionArg1, null)) {
                                if (cursor1 != null) {
                                    if (cursor1.moveToFirst()) {
                                        ContentValues values = new ContentValues();
                                        if (!TextUtils.isEmpty(contentRes)) {
                                            // update resourceUrl
                                            values.put("participant_resource_url", contentRes);
                                        }

                                        if(!TextUtils.isEmpty(status)) {
                                            values.put("status", status);
                                            if (status.equalsIgnoreCase("disconnected-booted") || status.equalsIgnoreCase("disconnected-departed")) {
                                                values.put("is_deleted", 1);
                                            }
                                        }

                                        contentResolver.update(ConversationParticipantRelation.CONTENT_URI,
                                                values, selection1, selectionArg1);
                                        FileLogUtils.d(TAG, "add resourceUrl:" + participant.getUri() + ":" + contentRes);
                                    } else {
                                        // When no link row exists yet, a new one is inserted with
                                        // participant_id, thread_id and the resource URL even when
                                        // that URL is empty. The update branch above writes the
                                        // URL only when it is non-empty.
                                        ContentValues values = new ContentValues();
                                        values.put("participant_id", participant.getId());
                                        values.put("thread_id", threadID);
                                        // update resourceUrl
                                        values.put("participant_resource_url", contentRes);

                                        if(!TextUtils.isEmpty(status)) {
                                            values.put("status", status);
                                            if (status.equalsIgnoreCase("disconnected-booted") || status.equalsIgnoreCase("disconnected-departed")) {
                                                values.put("is_deleted", 1);
                                            }
                                        }

                                        contentResolver.insert(ConversationParticipantRelation.CONTENT_URI, values);
                                        FileLogUtils.d(TAG, "update resourceUrl:" + participant.getUri() + ":" + contentRes);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            FileLogUtils.e(TAG, "updateConversationParticipants(): " + e);
        }
    }

    /**
     * Sets is_deleted back to 0 on the link between this thread and participant, reversing the
     * flag written for booted or departed statuses. Thread 0 and participant -1 are skipped.
     */
    public void updateConversationParticipantConnectedStatus(Context context, long threadID, long participantID) {
        if (threadID == 0 || participantID == -1) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            ContentValues values = new ContentValues();
            String selection = "thread_id=? AND participant_id=?";
            String[] selectionArgs = new String[]{String.valueOf(threadID), String.valueOf(participantID)};
            values.put("is_deleted", 0);

            int updateRow = contentResolver.update(ConversationParticipantRelation.CONTENT_URI,
                    values, selection, selectionArgs);
            FileLogUtils.d(TAG, "in updateConversationParticipantConnectedStatus(), threadID is " + threadID + ", participantID is " + participantID + ", updateRow is " +
                    updateRow);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "updateConversationParticipantConnectedStatus(): " + e);
        }
    }

    /**
     * Bulk-inserts one link row per participant for the thread. A null thread id or list is logged
     * and ignored; an empty list does nothing.
     */
    private void insertConversationParticipants(@NonNull Context context, Long threadID, List<Participant> participants) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            if (threadID == null || participants == null) {
                FileLogUtils.e(TAG, "insertConversationParticipants(): Null data: threadID: " + threadID + ", participants: " + participants);
                return;
            }
            if (participants.isEmpty()) {
                return;
            }
            ContentValues[] valuesArray = buildConversationParticipantContentValues(threadID,
                    participants);
            FileLogUtils.d(TAG, "insertConversationParticipants(): " + Arrays.toString(valuesArray));
            int insertCount = contentResolver.bulkInsert(ConversationParticipantRelation.CONTENT_URI, valuesArray);
            FileLogUtils.d(TAG, "insertConversationParticipants(): Inserted rows: " + insertCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insertConversationParticipants(): " + e);
        }
    }

    /**
     * Updates the link row of each participant, matched on thread_id and participant_id, with
     * values rebuilt from that participant, and logs the summed row count. A participant that has
     * no link row is not inserted here.
     */
    public void updateConversationParticipants(@NonNull Context context, Long threadID, List<Participant> participantList) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            if (threadID == null || participantList == null) {
                FileLogUtils.e(TAG, "updateConversationParticipants(): Null data: threadID: " + threadID + ", participants: " + participantList);
                return;
            }

            if (participantList.isEmpty()) {
                return;
            }

            String selection = "thread_id=? AND participant_id=?";
            // One selectionArgs array is reused: slot 1 is overwritten with each participant id
            // before its update call. Example: participants 3 and 8 on thread 12 bind {12, 3} and
            // then {12, 8}.
            String[] selectionArgs = new String[]{String.valueOf(threadID), "0"};
            int updateCount = 0;
            for (Participant participant : participantList) {
                ContentValues values = buildConversationParticipantContentValues(threadID,
                        participant);
                FileLogUtils.d(TAG, "updateConversationParticipants(): " + values);
                selectionArgs[1] = String.valueOf(participant.getId());
                updateCount += contentResolver.update(ConversationParticipantRelation.CONTENT_URI, values, selection, selectionArgs);
            }
            FileLogUtils.d(TAG, "updateConversationParticipants(): Updated rows: " + updateCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "updateConversationParticipants(): " + e);
        }
    }

    /**
     * Deletes link rows whose _id equals one of the given strings, with one placeholder per entry;
     * null or empty input deletes nothing.
     */
    private void removeConversationParticipants(@NonNull Context context, List<String> resourceUrlList) {
        ContentResolver contentResolver = context.getContentResolver();
        if (resourceUrlList == null || resourceUrlList.isEmpty()) {
            return;
        }

        Uri uri = ConversationParticipantRelation.CONTENT_URI;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resourceUrlList.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
        }
        String selection = "_id  IN (" + sb.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(resourceUrlList);
        try {
            int delCount = contentResolver.delete(uri, selection,
                    selectionArgs);
            FileLogUtils.d(TAG, "removeConversationParticipants(): deleted rows count: " + delCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "removeConversationParticipants(): " + e);
        }
    }

    /**
     * Deletes link rows by participant_resource_url. When none match, the same string is split on
     * ':' and, if Utils.tokenizeString returns exactly two parts, they are used as the thread id
     * and participant id. Example: 12:7 matches no resource URL, so the row with thread_id 12 and
     * participant_id 7 is deleted instead.
     */
    public void removeConversationParticipant(Context context, String participantResourceUrl) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "participant_resource_url=?";
        String[] selectionArgs = new String[]{participantResourceUrl};
        try {
            int delCount = contentResolver.delete(ConversationParticipantRelation.CONTENT_URI, selection, selectionArgs);

            FileLogUtils.d(TAG, "removeConversationParticipants(): deleted rows count: " + delCount);
            if (delCount <= 0) {
                List<String> idcontentMap = Utils.tokenizeString(participantResourceUrl, ":");
                if (idcontentMap != null && idcontentMap.size() == 2) {
                    String threadID = idcontentMap.get(0);
                    String partID = idcontentMap.get(1);
                    selection = "thread_id=? AND participant_id=?";
                    selectionArgs = new String[]{threadID, partID};

                    delCount = contentResolver.delete(ConversationParticipantRelation.CONTENT_URI, selection, selectionArgs);
                    FileLogUtils.d(TAG, "removeConversationParticipants(): deleted rows count: " + delCount +
                            " threadId: " + threadID + " participantId: " + partID);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "removeConversationParticipants(): " + e);
        }
    }

    /**
     * Overwrites only the subject column of the conversation with this id; failures are logged.
     */
    public void updateSubject(Context context, long threadId, String subject) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values;
        try {
            values = new ContentValues();
            values.put("subject", subject);
            contentResolver.update(ConversationEntity.CONTENT_URI,
                    values, "_id=?", new String[]{String.valueOf(threadId)});
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }
    }

    /**
     * Creates or refreshes the attachment row that holds a conversation's group icon and returns
     * its id, or 0 when filePayloadUrl is empty. With a positive iconId the attachment is found by
     * _id; otherwise it is found by thread_id and log_type 7, the type
     * buildAttachmentContentValues also writes for icons. A matching row is updated in place;
     * otherwise a row is inserted and the conversation's icon_id is pointed at it.
     */
    public long updateGroupIcon(Context context, long threadId, String logID, long iconId,
                                    String filePayloadUrl, String localFilePath) {

        if (TextUtils.isEmpty(filePayloadUrl)) {
            return 0;
        }

        ContentResolver contentResolver = context.getContentResolver();

        String selection;
        String[] selectionArgs;
        if (iconId > 0) {
            selectionArgs = new String[]{String.valueOf(iconId)};
            selection = "_id = ?";
        } else {
            selectionArgs = new String[]{String.valueOf(threadId), String.valueOf(7)};
            selection = "thread_id = ? AND log_type = ?";
        }
        ContentValues values = new ContentValues();
        // Every call stamps creation_date with the current time. A non-empty local path marks the
        // icon as downloaded; an empty one clears the path and marks it not downloaded.
        values.put("creation_date", System.currentTimeMillis());

        if (!TextUtils.isEmpty(filePayloadUrl)) {
            values.put("payload_url", filePayloadUrl);
        }
        if (!TextUtils.isEmpty(localFilePath)) {
            values.put("local_file_path", localFilePath);
            values.put("is_downloaded", true);
        } else {
            values.put("is_downloaded", false);
            values.put("local_file_path", "");
        }

        Cursor cursor = contentResolver.query(AttachmentEntity.CONTENT_URI, null,
                selection,
                selectionArgs, null);
        long newAttachmentId = 0;
        // The returned id comes from the first matching row, but the update uses the same
        // selection, so every matching row receives the new values.
        if (cursor != null && cursor.moveToFirst()) {
            Attachment attachment = new Attachment(cursor);
            newAttachmentId = attachment.getId();
            int updatedCount = contentResolver.update(AttachmentEntity.CONTENT_URI,
                    values,
                    selection, selectionArgs);

            FileLogUtils.d(TAG, "updateGroupIcon(): Updating icon: old file path: " + attachment.getFilePath() + " new file path: " + localFilePath
                    + ", payloadURL: " + filePayloadUrl + ", updated count:" + updatedCount);

            // The cursor is closed by hand here and again by the guarded close further down, since
            // this method opens it without try-with-resources.
            cursor.close();
        } else {
            // On the insert path the attachment row gets the thread, user and log_type 7, so a
            // later call without an iconId can find it by thread. If the insert throws,
            // newAttachmentId stays 0 and that 0 is still written into icon_id.
            values.put("thread_id", threadId);
            values.put("uid", logID);
            values.put("log_type", 7);

            try {
                Uri uri = contentResolver.insert(AttachmentEntity.CONTENT_URI, values);
                newAttachmentId = ContentUris.parseId(uri);
            } catch (Exception ex) {
                FileLogUtils.e(TAG, "updateGroupIcon() db insert exception : " + ex);
            }
            ContentValues values1 = new ContentValues();
            values1.put("icon_id", newAttachmentId);
            String selectionFile = "_id = ?";

            // The conversation row is matched by _id equal to threadId, so the thread id doubles
            // as the conversation row id here.
            String[] selectionArgsFile = new String[]{String.valueOf(threadId)};

            try {
                int count = contentResolver.update(ConversationEntity.CONTENT_URI,
                        values1,
                        selectionFile, selectionArgsFile);
                FileLogUtils.d(TAG, "updateGroupIcon(): Adding icon: payload URL: " + filePayloadUrl + ", added count: " + count);
            } catch (Exception ex) {
                FileLogUtils.e(TAG, "updateGroupIcon(): contentResolver.update() " +
                        "attachmentId: " + newAttachmentId + "threadId: " + threadId + " Exception : " + ex);
            }
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return newAttachmentId;
    }

    /**
     * Reads icon_id from the first conversation row matched by a thread_id clause and deletes the
     * attachment with that id. Thread 0 and an icon_id of 0 do nothing. The conversation's icon_id
     * column itself is not cleared here.
     */
    public void deleteGroupIcon(Context context, long threadId) {
        if (threadId == 0) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String selectionFile = AttachmentEntity.getMappedAttribute("thread_id") + " = ?";

        String[] selectionArgsFile = new String[]{String.valueOf(threadId)};
        try (Cursor cursor = contentResolver.query(ConversationEntity.CONTENT_URI, null, selectionFile, selectionArgsFile, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int colIndex = cursor.getColumnIndex("icon_id");
                    if (colIndex != -1) {
                        int id = cursor.getInt(colIndex);
                        if (id != 0) {
                            String selectionFile1 = "_id= ?";
                            String[] selectionArgsFile1 = new String[]{String.valueOf(id)};
                            contentResolver.delete(AttachmentEntity.CONTENT_URI, selectionFile1, selectionArgsFile1);
                            FileLogUtils.d(TAG, "deleteGroupIcon => id" + threadId + " iconid: " + id);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteGroupIcon(): " + e);
        }
    }

    /**
     * Deletes the attachment row with this id; ids of 0 or below are ignored.
     */
    public void deleteOGCGroupIcon(Context context, long iconId) {
        if (iconId <= 0) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String selectionFile1 = "_id= ?";
        String[] selectionArgsFile1 = new String[]{String.valueOf(iconId)};
        try {
            int delCount = contentResolver.delete(AttachmentEntity.CONTENT_URI, selectionFile1, selectionArgsFile1);
            FileLogUtils.d(TAG, "deleteOGCGroupIcon => id" + iconId + " count: " + delCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteOGCGroupIcon(): " + e);
        }
    }

    /**
     * Updates an existing conversation by id. When there is an icon, updateGroupIcon runs first
     * and its returned attachment id is stored on the icon, so buildConversationContentValues
     * writes the matching icon_id. Success depends only on the conversation row count being
     * nonzero. Participant and link failures are logged inside their helpers and do not change it.
     */
    @Override
    public void update(@NonNull Context context, Conversation data, BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "update(): " + data.toString());
        int updatedCount = 0;
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        try {
            if (data.getIcon() != null) {
                long iconId = updateGroupIcon(context, data.getId(), data.getUid(),
                        data.getIcon().getId(), data.getIcon().getPayloadUrl(),
                        data.getIcon().getFilePath());
                data.getIcon().setId(iconId);
            }
            ContentValues values = buildConversationContentValues(data);
            updatedCount = contentResolver.update(ConversationEntity.CONTENT_URI,
                    values, "_id=?",
                    new String[]{String.valueOf(data.getId())});

            // Insert any new participants and refresh their conversation links
            insertParticipants(context, data, false);
            updateConversationParticipants(context, data);

            FileLogUtils.d(TAG, "update(): updated rows count: " + updatedCount);
            isSuccess = updatedCount != 0;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "update(): " + e);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.CONVERSATION, updatedCount);
            } else {
                callback.onUpdateFailed(DataType.CONVERSATION);
            }
        }
    }

    /**
     * Updates arbitrary columns of the conversation whose _id equals entryID, pairing column names
     * with string values by index. The log line is built from the same arrays before the update.
     * When the lengths differ or are zero, buildConversationContentAttributeValues returns empty
     * values.
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String entryID, @NonNull String[] columns, @NonNull String[] values, BaseDataSource.UpdateCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        for(int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);
            sb.append(" = ");
            sb.append(values[i]);
            if (i < columns.length - 1) {
                sb.append(", ");
            }
        }
        FileLogUtils.d(TAG, "update(): ID: " + entryID + ", attributes: " + sb.append(" }").toString());
        int updatedCount = 0;
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        try {
            ContentValues contentValues = buildConversationContentAttributeValues(columns, values);
            updatedCount = contentResolver.update(ConversationEntity.CONTENT_URI,
                    contentValues, "_id=?",
                    new String[]{String.valueOf(entryID)});

            FileLogUtils.d(TAG, "update(): updated rows count: " + updatedCount);
            isSuccess = updatedCount != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.CONVERSATION, updatedCount);
            } else {
                callback.onUpdateFailed(DataType.CONVERSATION);
            }
        }
    }

    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String entryID, @NonNull BaseDataSource.DataSource source, BaseDataSource.UpdateCallback callback) {
    }

    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String entryID, @NonNull BaseDataSource.DataSource source, BaseDataSource.UpdateCallback callback) {
    }

    /**
     * Physically deletes every conversation row of the user with the given blocked state. Success
     * needs at least one deleted row, so a set that is already empty is reported as
     * onDeleteFailed. Example: deleting 4 rows calls onDeleteSuccess with 4.
     */
    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource source, BaseDataSource.DeleteCallback callback, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "uid=? AND is_blocked=?";
        String[] selectionArgs ={ PersistenceManager.getInstance().getUserProfile().getmUID(),isBlocked?"1":"0"};
        int delCount = 0;
        boolean isSuccess = false;
        try {
            delCount = contentResolver.delete(ConversationEntity.CONTENT_URI, selection, selectionArgs);
            FileLogUtils.d(TAG, "deleteAll(): deleted rows count: " + delCount);
            isSuccess = (delCount != 0);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteAll(): " + e);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(DataType.CONVERSATION, delCount);
            } else {
                callback.onDeleteFailed(DataType.CONVERSATION);
            }
        }
    }

    /**
     * For CONVERSATION_PARTICIPANT, entryID names link rows either as threadId:participantId or as
     * a participant resource URL. Any other dataType treats entryID as a conversation row id
     * appended to the content URI. Zero deleted rows and a caught exception both report
     * onDeleteFailed.
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String entryID, BaseDataSource.DeleteCallback genericCallback) {
        ContentResolver contentResolver = context.getContentResolver();

        Uri uri;
        String selection = null;
        String[] selectionArgs = null;
        int delCount = 0;
        boolean isSuccess = false;

        if (dataType == DataType.CONVERSATION_PARTICIPANT) {
            uri = ConversationParticipantRelation.CONTENT_URI;
            // A colon alone is not enough to choose the thread:participant form, because resource
            // URLs starting with http also contain one. Example: 12:7 deletes the link for thread
            // 12 and participant 7. 12:7:3 throws IllegalArgumentException before the try block,
            // so the exception reaches the caller.
            if (entryID.contains(":") && !entryID.startsWith("http")) {
                String[] splits = entryID.split(":");
                if (splits.length != 2) {
                    throw new IllegalArgumentException("Entry ID must contain resource URL or threadId:participantId");
                }
                selection = "thread_id=? AND participant_id=?";
                selectionArgs = new String[]{splits[0], splits[1]};
            } else {
                selection = "participant_resource_url=?";
                selectionArgs = new String[]{entryID};
            }
        } else {
            // Long.parseLong throws NumberFormatException for a non-numeric entryID, outside the
            // try block. The item URI carries the id, so selection and args stay null on this
            // path.
            uri = ContentUris.withAppendedId(ConversationEntity.CONTENT_URI, Long.parseLong(entryID));
        }
        try {
            delCount = contentResolver.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "delete(): deleted rows count: " + delCount);
            isSuccess = (delCount != 0);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "delete(): " + e);
        }

        if (genericCallback != null) {
            if (isSuccess) {
                genericCallback.onDeleteSuccess(dataType, delCount);
            } else {
                genericCallback.onDeleteFailed(dataType);
            }
        }
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idsList, BaseDataSource.DeleteCallback callback) {
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, BaseDataSource.DeleteCallback callback) {
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull LogDataSource.DeltaFetchCallback callback) {
    }

    /**
     * Physically deletes conversations by _id through CONTENT_URI_IMMEDIATE, with one placeholder
     * per id. Success, which requires at least one deleted row, hands the whole input list back
     * rather than the ids that were actually removed.
     */
    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> entriesList, LogDataSource.BulkDeleteCallback callback, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = ConversationEntity.CONTENT_URI_IMMEDIATE;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entriesList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        String selection = "_id  IN (" + sb.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(entriesList);
        int delCount = 0;
        boolean isSuccess = false;
        try {
            delCount = contentResolver.delete(uri, selection,
                    selectionArgs);
            FileLogUtils.d(TAG, "bulkDelete(): deleted rows count: " + delCount);
            isSuccess = (delCount != 0);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkDelete(): " + e);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(DataType.CONVERSATION, entriesList);
            } else {
                callback.onDeleteFailed(DataType.CONVERSATION, null);
            }
        }
    }

    /**
     * Soft-deletes every conversation of the user with the given blocked state by setting
     * is_deleted 1, so getDeleted and getDeletedResourceUrlList can still find them. Success is
     * reported whenever update does not throw, including an update of zero rows.
     */
    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback callback, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();

        String selection = ConversationEntity.getMappedAttribute("uid")
                + "=? AND "+ConversationEntity.getMappedAttribute("is_blocked") +"=?";
        String[] selectionArgs ={PersistenceManager.getInstance().getUserProfile().mUID, isBlocked?"1":"0"};
        int updateCount = 0;
        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);

            updateCount = contentResolver.update(ConversationEntity.CONTENT_URI,
                    values, selection,
                    selectionArgs);

            FileLogUtils.d(TAG, "markAllAsDeleted(): updated rows count: " + updateCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAllAsDeleted(): " + e);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(DataType.CONVERSATION, updateCount);
            } else {
                callback.onDeleteFailed(DataType.CONVERSATION);
            }
        }
    }

    /**
     * Soft-deletes the given conversation ids by setting is_deleted 1. As in markAllAsDeleted,
     * success is reported unless update throws, and the input list is passed back to the callback.
     */
    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> entriesList, LogDataSource.BulkDeleteCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = ConversationEntity.CONTENT_URI;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entriesList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        String selection = "_id  IN (" + sb.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(entriesList);

        boolean isSuccess = false;
        int updateCount;
        try {
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);

            updateCount = contentResolver.update(uri, values, selection,
                    selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkAsDeleted(): deleted rows count: " + updateCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkMarkAsDeleted(): " + e);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(DataType.CONVERSATION, entriesList);
            } else {
                callback.onDeleteFailed(DataType.CONVERSATION, null);
            }
        }
    }

    /**
     * Only CONVERSATION_PARTICIPANT does any work here, soft-deleting link rows by resource URL;
     * any other dataType reports onDeleteFailed. Success is reported as a count of 1, whatever
     * number of rows changed.
     */
    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String entryID, BaseDataSource.DeleteCallback callback) {
        boolean isSuccess = false;

        if (dataType == DataType.CONVERSATION_PARTICIPANT) {
            isSuccess = markAsDeleteConversationParticipants(context, entryID);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(dataType, 1);
            } else {
                callback.onDeleteFailed(dataType);
            }
        }
    }

    /**
     * Maps conversation resource URLs to distinct positive row ids, newest first; a null list
     * returns an empty list without querying.
     */
    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> idList) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ConversationEntity.CONTENT_URI;
        String[] projection = new String[]{"_id"};

        StringBuilder sb = new StringBuilder();
        String stmt = null;
        String[] resourceUrls = null;
        if (idList == null) {
            return new ArrayList<>();
        }

        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
            stmt = "conversation.resource_url  IN (" + sb.toString() + ")";
            resourceUrls = Utils.Array.toStringArray(idList);
        }
        String selection = stmt;
        String[] selectionArgs = resourceUrls;
        List<String> idsList = new ArrayList<>();

        try (Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    if (!idsList.contains(String.valueOf(id)) && id > 0) {
                        idsList.add(String.valueOf(id));
                    }
                }
            }
            FileLogUtils.d(TAG, "getIdList(): List count: " + idsList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getIdList(): " + e);
        }
        return idsList;
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> entryIDs, @NonNull BaseDataSource.DataSource source, LogDataSource.BulkUpdateCallback callback, boolean isSupportTicket) {
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> entryIDs, @NonNull BaseDataSource.DataSource source, LogDataSource.BulkUpdateCallback callback, boolean isSupportTicket) {
    }

    /**
     * Deletes every row of either the conversation table or the conversation_participant table.
     * Any other dataType throws IllegalArgumentException before anything is deleted. An empty
     * table is reported as failure because zero rows were deleted.
     */
    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback callback) {
        Uri uri;
        ContentResolver contentResolver = context.getContentResolver();
        if (dataType == DataType.CONVERSATION_PARTICIPANT) {
            uri = ConversationParticipantRelation.CONTENT_URI;
        } else if (dataType == DataType.CONVERSATION) {
            uri = ConversationEntity.CONTENT_URI;
        } else {
            throw new IllegalArgumentException("resetTable(): unsupported data type: " + dataType.name());
        }

        boolean isSuccess = false;
        int delCount = 0;
        try {
            delCount = contentResolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "resetTable(): type: " + dataType.name() + ", deleted rows count: " + delCount);
            isSuccess = (delCount != 0);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resetTable(): type: " + dataType.name() + ", " + e);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(DataType.CONVERSATION, delCount);
            } else {
                callback.onDeleteFailed(DataType.CONVERSATION);
            }
        }
    }

    /**
     * Loads the non-deleted messages of a thread that have html_content, newest first, as
     * ConversationModel entries carrying body, date, id and the HTML content parsed with Gson into
     * HtmlContentList. A null cursor yields an empty list. A failed JSON parse is logged and the
     * model is kept without content. Query exceptions are not caught here.
     */
    @Override
    public void getHtmlContentInThread(@NonNull Context context, long threadId, BaseDataSource.LoadCallback<BaseModel> callback) {
        ContentResolver contentResolver = context.getContentResolver();

        String querySelection = MessageEntity.getMappedAttribute("thread_id") + "=? AND "
                + MessageEntity.getMappedAttribute("html_content") + " IS NOT NULL  AND "
                + MessageEntity.getMappedAttribute("is_deleted") + "=?";

        String args[] = {String.valueOf(threadId), "0"};
        String sortOrder = MessageEntity.getMappedAttribute("date") + " DESC ";

        ArrayList<BaseModel> chatMessages = new ArrayList<>();

        try (Cursor cursor = contentResolver.query(MessageEntity.CONTENT_URI,
                new String[]{"body", "date", "_id", "html_content"},
                querySelection, args, sortOrder)) {
            if(cursor == null) {
               if(callback != null) {
                   callback.onDataLoaded(chatMessages);
               }
               return;
            }
            chatMessages = new ArrayList<>(cursor.getCount());

            HashMap<Long, ConversationModel> chatMessagesMap = new HashMap<>();
            Gson gson = new Gson();
            String htmlJsonString;
            while(cursor.moveToNext()) {

                ConversationModel conversationModel = new ConversationModel();
                int index = cursor.getColumnIndexOrThrow("body");
                if(!cursor.isNull(index)) {
                    conversationModel.setMessage(cursor.getString(index));
                }

                index = cursor.getColumnIndexOrThrow("date");
                if(!cursor.isNull(index)) {
                    conversationModel.setDate(String.valueOf(cursor.getLong(index)));
                }

                index = cursor.getColumnIndexOrThrow("_id");
                if(!cursor.isNull(index)) {
                    conversationModel.setId(cursor.getLong(index));
                }

                // Only the first model for each message id enters the result list; a later row
                // with the same id builds a model that is not returned.
                if(chatMessagesMap.get(conversationModel.getId()) == null) {
                    chatMessagesMap.put(conversationModel.getId(), conversationModel);
                    chatMessages.add(conversationModel);
                }

                index = cursor.getColumnIndexOrThrow("html_content");
                if(!cursor.isNull(index)) {
                    htmlJsonString = cursor.getString(index);
                    if(!TextUtils.isEmpty(htmlJsonString)) {
                        try {
                            conversationModel.setHtmlContentList(gson.fromJson(htmlJsonString, HtmlContentList.class));
                        } catch (Exception e) {
                            FileLogUtils.e(TAG, "getHtmlContentInThread(): failed to parse HTML content: invalid format: ", e);
                        }
                    }
                }
            }
        }
        if (callback != null) {
            callback.onDataLoaded(chatMessages);
        }
    }


    /**
     * Folds a joined cursor into conversations. A row whose _id differs from the last built
     * conversation starts a new Conversation, and each following row with the same _id adds one
     * participant taken from the link columns. The rows of one conversation must therefore be
     * adjacent: a repeated id after a different id starts a second Conversation object. A null
     * cursor yields an empty list.
     */
    private List<Conversation> extractConversationData(Cursor cursor) {
        List<Conversation> entriesList = new ArrayList<>();
        if (cursor == null) {
            return entriesList;
        }

        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            if (!entriesList.isEmpty()) {
                Conversation existingData = entriesList.get(entriesList.size() - 1);
                if (existingData.getId() == id) {
                    ConversationParticipant conversationPart = new ConversationParticipant(cursor);
                    // Rows whose link status is disconnected-booted or disconnected-departed,
                    // compared ignoring case, are skipped. Rows with an empty status are kept.
                    if (!TextUtils.isEmpty(conversationPart.getStatus())
                            && (TextUtils.isEmpty(conversationPart.getStatus()) ||
                            conversationPart.getStatus().equalsIgnoreCase("disconnected-booted")
                            || conversationPart.getStatus().equalsIgnoreCase("disconnected-departed"))) { // ignore booted and departed participants
                        continue;
                    }
                    Participant participant = new Participant(cursor);
                    participant.setRole(conversationPart.getRole());
                    participant.setResourceUri(conversationPart.getResourceUrl());
                    participant.setGroupId(conversationPart.getGroupId());
                    participant.setNwStatus(conversationPart.getStatus());
                    // A participant with a positive group id always goes into the group list, and
                    // joins the main list only when no participant with the same URI is already
                    // there. Example: if the main list already holds URI X, a group row for X is
                    // added to the group list only.
                    if (participant.getGroupId() > 0) {
                        existingData.addGroupParticipant(participant);
                        Participant participant1 = existingData.getParticipantByUri(participant.getUri());
                        if (participant1 == null) {
                            existingData.addParticipant(participant);
                        }
                    } else {
                        existingData.addParticipant(participant);
                    }
                    continue;
                }
            }
            Conversation entry = new Conversation(cursor);
            entriesList.add(entry);
        }
        return entriesList;
    }

    /**
     * Same folding as extractConversationData, with the conversation cap explained in the comment
     * below.
     */
    private List<Conversation> extractConversationData(Cursor cursor, int noOfElements) {
        List<Conversation> entriesList = new ArrayList<>();
        if (cursor == null) {
            return entriesList;
        }

        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            if(entriesList.size() > 0) {
                Conversation existingData = entriesList.get(entriesList.size() - 1);
                if (existingData.getId() == id) {
                    ConversationParticipant conversationPart = new ConversationParticipant(cursor);
                    if (!TextUtils.isEmpty(conversationPart.getStatus())
                            && (TextUtils.isEmpty(conversationPart.getStatus()) ||
                            conversationPart.getStatus().equalsIgnoreCase("disconnected-booted")
                            || conversationPart.getStatus().equalsIgnoreCase("disconnected-departed"))) { // ignore booted and departed participants
                        continue;
                    }
                    Participant participant = new Participant(cursor);
                    participant.setRole(conversationPart.getRole());
                    participant.setResourceUri(conversationPart.getResourceUrl());
                    participant.setGroupId(conversationPart.getGroupId());
                    if (participant.getGroupId() > 0) {
                        existingData.addGroupParticipant(participant);
                        Participant participant1 = existingData.getParticipantByUri(participant.getUri());
                        if (participant1 == null) {
                            existingData.addParticipant(participant);
                        }
                    } else {
                        existingData.addParticipant(participant);
                    }
                    continue;
                }
            }
            // Returns once the limit is reached and the next conversation's first row appears, so
            // the participant rows of the last conversation are still read. At least one
            // conversation is built, so a limit of zero or less still returns one. Example: with
            // noOfElements 20 and 50 matching conversations, the 21st to 50th are never built.
            if(!entriesList.isEmpty() && entriesList.size() >= noOfElements)
                return entriesList;
            Conversation entry = new Conversation(cursor);
            entriesList.add(entry);
        }
        return entriesList;
    }

    /**
     * Returns only the last conversation in the cursor: rows with the current entry's id add
     * participants, and a row with a new id replaces the entry. With isBlocked true, booted and
     * departed participants are kept; with false they are skipped. Returns null for a null or
     * empty cursor.
     */
    private Conversation extractConversationDataSingle(Cursor cursor, boolean isBlocked) {
        Conversation entry = null;
        if (cursor == null) {
            return entry;
        }

        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            if (entry != null) {
                if (entry.getId() == id) {
                    ConversationParticipant conversationPart = new ConversationParticipant(cursor);
                    if (!isBlocked && !TextUtils.isEmpty(conversationPart.getStatus()) && (conversationPart.getStatus().equalsIgnoreCase("disconnected-booted")
                            || conversationPart.getStatus().equalsIgnoreCase("disconnected-departed"))) { // ignore booted and departed participants
                        continue;
                    }
                    Participant participant = new Participant(cursor);
                    participant.setRole(conversationPart.getRole());
                    participant.setResourceUri(conversationPart.getResourceUrl());
                    participant.setGroupId(conversationPart.getGroupId());
                    participant.setNwStatus(conversationPart.getStatus());
                    if (participant.getGroupId() > 0) {
                        entry.addGroupParticipant(participant);

                        Participant participant1 = entry.getParticipantByUri(participant.getUri());
                        if (participant1 == null) {
                            entry.addParticipant(participant);
                        }
                    } else {
                        entry.addParticipant(participant);
                    }
                    continue;
                }
            }
            entry = new Conversation(cursor);
        }

        return entry;
    }

    /**
     * Scans the link rows one by one for a matching participant id; a null list counts as not
     * linked.
     */
    private boolean isParticipantInConversation(long id, List<ConversationParticipant> participantList) {
        if (participantList != null) {
            for (ConversationParticipant element : participantList) {
                if (id == element.getParticipantId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null values are left out rather than stored as NULL, so an update through ContentResolver
     * leaves those columns untouched instead of clearing them.
     */
    private void addContentValue(ContentValues values, String column, String data) {
        if (data != null) {
            values.put(column, data);
        }
    }

    private void addContentValue(ContentValues values, String column, Long value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    private void addContentValue(ContentValues values, String column, Integer value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    /**
     * Builds attachment values for an icon row. uid falls back to the logged-in user's UID when
     * empty, and log_type is fixed at 7. is_downloaded stores the DownloadStatus ordinal, or
     * NOT_DOWNLOADED's ordinal when the status is null. A null attachment gives empty values.
     */
    private ContentValues buildAttachmentContentValues(Attachment data) {
        ContentValues values = new ContentValues();
        if (data != null) {
            addContentValue(values, "thread_id", data.getThreadId());
            if (TextUtils.isEmpty(data.getUid())) {
                addContentValue(values, "uid", PersistenceManager.getInstance().getUserProfile().mUID);
            } else {
                addContentValue(values, "uid", data.getUid());

            }
            addContentValue(values, "log_type", Integer.valueOf(7));
            addContentValue(values, "name", data.getName());
            addContentValue(values, "local_file_path", data.getFilePath());
            addContentValue(values, "payload_type", data.getPayloadType());
            addContentValue(values, "payload_size", Long.valueOf(data.getPayloadSize()));
            addContentValue(values, "payload_encoding", data.getPayloadEncoding());
            addContentValue(values, "payload_url", data.getPayloadUrl());
            addContentValue(values, "thumbnail_url", data.getThumbnailUrl());
            int downloadStatusInt = data.getDownloadStatus() != null ? data.getDownloadStatus().ordinal() : DownloadStatus.NOT_DOWNLOADED.ordinal();
            addContentValue(values, "is_downloaded", Integer.valueOf(downloadStatusInt));
        }
        return values;
    }

    /**
     * Maps a conversation to column values. Booleans are stored as 1 or 0, and icon_id is the
     * icon's attachment id when there is an icon. The sync cursors, last sync timestamp and folder
     * fields are written only when non-empty, so an update keeps their stored values instead of
     * blanking them.
     */
    private ContentValues buildConversationContentValues(Conversation data) {
        ContentValues values = new ContentValues();
        if (data == null) {
            return values;
        }

        addContentValue(values, "uid", data.getUid());
        addContentValue(values, "session_id", data.getSessionId());
        addContentValue(values, "conversation_id", data.getConversationId());
        addContentValue(values, "contribution_id", data.getContributionId());
        addContentValue(values, "line_id", data.getLineId());
        addContentValue(values, "icon_id", (data.getIcon() != null) ? Long.valueOf(data.getIcon().getId()) : null);
        addContentValue(values, "subject", data.getSubject());
        addContentValue(values, "type", Integer.valueOf(data.getType()));
        addContentValue(values, "resource_url", data.getResourceUrl());
        addContentValue(values, "paf_header", data.getPafHeader());
        addContentValue(values, "last_update_timestamp", Long.valueOf(data.getLastUpdateTimestamp()));
        addContentValue(values, "is_active", Integer.valueOf(data.isActive() ? 1 : 0));
        addContentValue(values, "is_session_ended", Integer.valueOf(data.isSessionEnded() ? 1 : 0));
        addContentValue(values, "is_deleted", Integer.valueOf(data.isDeleted() ? 1 : 0));
        addContentValue(values, "is_blocked", Integer.valueOf(data.isBlocked() ? 1 : 0));
        addContentValue(values, "is_support", Integer.valueOf(data.isSupportTicket() ? 1 : 0));
        if (!TextUtils.isEmpty(data.getCursorFullSync())) {
            addContentValue(values, "cursor_fullsync", data.getCursorFullSync());
        }
        if (!TextUtils.isEmpty(data.getCursorDeltaSync())) {
            addContentValue(values, "cursor_deltasync", data.getCursorDeltaSync());
        }
        if (!TextUtils.isEmpty(data.getLastSyncTimestamp())) {
            addContentValue(values, "last_sync_timestamp", data.getLastSyncTimestamp());
        }
        if (!TextUtils.isEmpty(data.getFolderResourceUrl())) {
            addContentValue(values, "folder_resource_url", data.getFolderResourceUrl());
        }
        if (!TextUtils.isEmpty(data.getFolderResourceID())) {
            addContentValue(values, "folder_id", data.getFolderResourceID());
        }

        return values;
    }

    /**
     * Pairs keys with values by index. Mismatched or empty arrays give empty values, and a null
     * value leaves its key out.
     */
    private ContentValues buildConversationContentAttributeValues(@NonNull String[] keys, @NonNull String[] values) {
        ContentValues contentValues = new ContentValues();
        if (keys.length > 0 && keys.length == values.length) {
            for (int i = 0; i < keys.length; i++) {
                addContentValue(contentValues, keys[i], values[i]);
            }
        }
        return contentValues;
    }

    /**
     * Builds one set of values per participant, in list order. A null list returns null;
     * insertConversationParticipants checks for null before calling.
     */
    private ContentValues[] buildConversationParticipantContentValues(long threadID, List<Participant> participants) {
        ContentValues[] valuesArray = null;
        if (participants != null) {
            valuesArray = new ContentValues[participants.size()];
            for (int i = 0; i < participants.size(); i++) {
                valuesArray[i] = buildConversationParticipantContentValues(threadID,
                        participants.get(i));
            }
        }
        return valuesArray;
    }

    /**
     * Builds the values for one link row. group_id is written only when it is positive, and a null
     * role, status or resource URI is left out.
     */
    private ContentValues buildConversationParticipantContentValues(long threadID, Participant participant) {
        ContentValues values = new ContentValues();
        addContentValue(values, "thread_id", Long.valueOf(threadID));
        addContentValue(values, "participant_id", Long.valueOf(participant.getId()));
        addContentValue(values, "group_id", (participant.getGroupId() != null && participant.getGroupId() > 0) ? participant.getGroupId() : null);
        addContentValue(values, "role", participant.getRole());
        addContentValue(values, "status", participant.getNwStatus());
        addContentValue(values, "participant_resource_url", participant.getResourceUri());
        return values;
    }

    /**
     * Soft-deletes the link rows with this participant_resource_url by setting is_deleted 1.
     * Returns true even when no row matched; only an exception gives false.
     */
    private boolean markAsDeleteConversationParticipants(@NonNull Context context, @NonNull String entryID) {
        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = ConversationParticipantRelation.CONTENT_URI;
        boolean isSuccess = true;
        String selection = "participant_resource_url=?";
        String[] selectionArgs = new String[]{entryID};
        try {
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);
            int delCount = contentResolver.update(uri, values, selection, selectionArgs);
            FileLogUtils.d(TAG, "markAsDeleteConversationParticipants(): deleted rows count: " + delCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "markAsDeleteConversationParticipants(): " + e);
            isSuccess = false;
        }

        return isSuccess;
    }
}
