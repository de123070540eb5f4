package com.norlerel.ucc.data.source.local;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.CallLogDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.CallLogView;
import com.norlerel.ucc.data.source.local.provider.DatabaseHelper;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local store for call logs (call_log joined with its one participant), accessed through the
 * content provider. Reads cover the current user's rows; "blocked" selects the blocked-number
 * list. getAllLogs and getMissedLogs read call_log_view, which also holds meeting logs
 * (log_type 1) and voicemails (log_type 6); a log with several participants comes as several
 * rows with the same _id and is folded into one entry.
 */
public class CallLogLocalDataSource extends AbstractLocalDataSource<CallLog> implements CallLogDataSource {
    private static final String TAG = "CallLogLocalDataSource";

    /**
     * Call type stored for a missed (unanswered) call.
     */
    private static final int TYPE_MISSED = 3;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static CallLogLocalDataSource sInstance;

    private final TableContentObserver mDataObserver;

    private CallLogLocalDataSource() {
        mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));
    }

    public static CallLogLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new CallLogLocalDataSource();
        }
        return sInstance;
    }

    //------------------------------------------------------------------//
    //                            Helpers                               //
    //------------------------------------------------------------------//

    private static String uid() {
        return PersistenceManager.getInstance().getUserProfile() != null
                ? PersistenceManager.getInstance().getUserProfile().mUID : "";
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private static String[] args(List<String> values, String... more) {
        List<String> all = new ArrayList<>(values);
        all.addAll(Arrays.asList(more));
        return all.toArray(new String[0]);
    }

    private List<CallLog> query(Context context, String selection, String[] selectionArgs) {
        List<CallLog> logList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(CallLogEntity.CONTENT_URI, null,
                selection, selectionArgs, "date DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                logList.add(new CallLog(cursor));
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "query(): " + e);
        }
        return logList;
    }

    private List<String> queryColumn(Context context, String column, String selection, String[] selectionArgs) {
        List<String> values = new ArrayList<>();
        for (CallLog callLog : query(context, selection, selectionArgs)) {
            String value = column.equals("resource_url") ? callLog.getResourceUrl() : String.valueOf(callLog.getId());
            if (value != null && !values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }

    private int update(Context context, ContentValues values, String selection, String[] selectionArgs) {
        try {
            return context.getContentResolver().update(CallLogEntity.CONTENT_URI, values, selection, selectionArgs);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "update(): " + e);
            return -1;
        }
    }

    private int delete(Context context, String selection, String[] selectionArgs) {
        try {
            return context.getContentResolver().delete(CallLogEntity.CONTENT_URI, selection, selectionArgs);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "delete(): " + e);
            return -1;
        }
    }

    private static ContentValues values(String column, int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(column, value);
        return contentValues;
    }

    private static void report(BaseDataSource.UpdateCallback callback, DataType dataType, int count) {
        if (callback != null) {
            if (count >= 0) {
                callback.onUpdateSuccess(dataType, count);
            } else {
                callback.onUpdateFailed(dataType);
            }
        }
    }

    private static void report(BaseDataSource.DeleteCallback callback, DataType dataType, int count) {
        if (callback != null) {
            if (count >= 0) {
                callback.onDeleteSuccess(dataType, count);
            } else {
                callback.onDeleteFailed(dataType);
            }
        }
    }

    /**
     * Selection on _id or resource_url, so callers may pass either.
     */
    private static String idOrUrlIn(int count) {
        String in = DatabaseHelper.buildInClauseParams(count);
        return "(call_log._id IN (" + in + ") OR call_log.resource_url IN (" + in + "))";
    }

    private static String[] twice(List<String> values, String... more) {
        List<String> all = new ArrayList<>(values);
        all.addAll(values);
        all.addAll(Arrays.asList(more));
        return all.toArray(new String[0]);
    }

    private ContentValues buildContentValues(CallLog callLog) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", callLog.getUid() != null ? callLog.getUid() : uid());
        if (callLog.getChannelId() != null) contentValues.put("channel_id", callLog.getChannelId());
        if (callLog.getLineId() != null) contentValues.put("line_id", callLog.getLineId());
        if (callLog.getResourceUrl() != null) contentValues.put("resource_url", callLog.getResourceUrl());
        Participant participant = callLog.getParticipantList() == null || callLog.getParticipantList().isEmpty()
                ? null : callLog.getParticipantList().get(0);
        if (participant != null && participant.getId() > 0) contentValues.put("participant_id", participant.getId());
        contentValues.put("type", callLog.getType());
        contentValues.put("call_type", callLog.getMediaType());
        contentValues.put("date", callLog.getDate());
        contentValues.put("duration", callLog.getDuration());
        contentValues.put("is_new", callLog.isNew() ? 1 : 0);
        contentValues.put("is_deleted", callLog.isDeleted() ? 1 : 0);
        contentValues.put("is_blocked", callLog.isBlocked() ? 1 : 0);
        return contentValues;
    }

    private void insertParticipant(Context context, CallLog callLog) {
        if (callLog.getParticipantList() == null || callLog.getParticipantList().isEmpty()) {
            return;
        }
        Participant participant = callLog.getParticipantList().get(0);
        if (participant.getId() > 0) {
            return;
        }
        Uri participantUri = ParticipantRepository.getInstance().insertOrUpdate(context, participant,
                BaseDataSource.DataSource.LOCAL);
        if (participantUri != null) {
            participant.setId(ContentUris.parseId(participantUri));
        }
    }

    //------------------------------------------------------------------//
    //                  Interface methods implementation                //
    //------------------------------------------------------------------//

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mDataObserver.setCallback(callback);
        context.getContentResolver().registerContentObserver(CallLogEntity.CONTENT_URI, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                       BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mDataObserver.removeCallback(callback);
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull CallLog callLog, @NonNull DataSource source) {
        Uri uri = null;
        try {
            insertParticipant(context, callLog);
            uri = context.getContentResolver().insert(CallLogEntity.CONTENT_URI, buildContentValues(callLog));
            if (uri != null) {
                callLog.setId(ContentUris.parseId(uri));
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert(): " + e);
        }
        return uri;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull CallLog callLog, @NonNull DataSource source,
                       InsertCallback callback) {
        Uri uri = insert(context, callLog, source);
        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.CALL_LOG);
            } else {
                callback.onInsertSuccess(DataType.CALL_LOG, DataSource.LOCAL, uri.toString());
            }
        }
    }

    /**
     * Updates the row with the same resource URL (for the same user) or inserts a new one.
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull CallLog callLog, @NonNull DataSource source) {
        List<CallLog> existing = callLog.getResourceUrl() == null ? new ArrayList<>()
                : query(context, "call_log.uid=? AND call_log.resource_url=?",
                new String[]{callLog.getUid() != null ? callLog.getUid() : uid(), callLog.getResourceUrl()});
        if (existing.isEmpty()) {
            return insert(context, callLog, source);
        }
        insertParticipant(context, callLog);
        long id = existing.get(0).getId();
        update(context, buildContentValues(callLog), "_id=?", new String[]{String.valueOf(id)});
        callLog.setId(id);
        return ContentUris.withAppendedId(CallLogEntity.CONTENT_URI, id);
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull CallLog callLog, @NonNull DataSource source,
                               InsertCallback callback) {
        Uri uri = insertOrUpdate(context, callLog, source);
        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.CALL_LOG);
            } else {
                callback.onInsertSuccess(DataType.CALL_LOG, DataSource.LOCAL, uri.toString());
            }
        }
    }

    @Override
    public List<CallLog> getAll(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        return query(context, "call_log.uid=? AND call_log.is_deleted=? AND call_log.is_blocked=?",
                new String[]{uid(), "0", flag(isBlocked)});
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked,
                       @NonNull LoadCallback<CallLog> callback) {
        List<CallLog> logList = getAll(context, dataType, isBlocked);
        if (logList.isEmpty()) {
            callback.onDataNotAvailable(DataType.CALL_LOG);
        } else {
            callback.onDataLoaded(logList);
        }
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long id) {
        CallLog callLog = id == null ? null : get(context, dataType, id.longValue(), false);
        return callLog == null ? null : callLog.getResourceUrl();
    }

    /**
     * Looks the log up by resource URL.
     */
    @Override
    public CallLog get(@NonNull Context context, @NonNull DataType dataType, String resourceUrl, boolean isBlocked) {
        List<CallLog> logList = query(context, "call_log.resource_url=?", new String[]{resourceUrl});
        return logList.isEmpty() ? null : logList.get(0);
    }

    @Override
    public CallLog get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isBlocked) {
        List<CallLog> logList = query(context, "call_log._id=?", new String[]{String.valueOf(id)});
        return logList.isEmpty() ? null : logList.get(0);
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isBlocked,
                    @NonNull GetCallback<CallLog> callback) {
        CallLog callLog = get(context, dataType, id, isBlocked);
        if (callLog == null) {
            callback.onDataNotAvailable(DataType.CALL_LOG);
        } else {
            callback.onDataLoaded(callLog);
        }
    }

    /**
     * Rows whose columns equal the given values (column names are those of call_log).
     */
    @Override
    public List<CallLog> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columns,
                             @NonNull String[] values, boolean isBlocked) {
        StringBuilder selection = new StringBuilder("call_log.is_blocked=?");
        for (String column : columns) {
            selection.append(" AND call_log.").append(column).append("=?");
        }
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(flag(isBlocked));
        selectionArgs.addAll(Arrays.asList(values));
        return query(context, selection.toString(), selectionArgs.toArray(new String[0]));
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columns,
                    @NonNull String[] values, boolean isBlocked, @NonNull LoadCallback<CallLog> callback) {
        List<CallLog> logList = get(context, dataType, columns, values, isBlocked);
        if (logList.isEmpty()) {
            callback.onDataNotAvailable(DataType.CALL_LOG);
        } else {
            callback.onDataLoaded(logList);
        }
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        return queryColumn(context, "_id", "call_log.channel_id=?", new String[]{channelId});
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> resourceUrls) {
        if (resourceUrls == null) {
            return queryColumn(context, "_id", null, null);
        }
        return queryColumn(context, "_id", "call_log.resource_url IN ("
                + DatabaseHelper.buildInClauseParams(resourceUrls.size()) + ")", resourceUrls.toArray(new String[0]));
    }

    /**
     * Resource URLs of the given ids (all of the user's logs for null); includeDeleted false
     * leaves out the rows marked deleted.
     */
    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> ids,
                                           boolean includeDeleted) {
        String selection = "call_log.uid=?" + (includeDeleted ? "" : " AND call_log.is_deleted=0");
        if (ids == null) {
            return queryColumn(context, "resource_url", selection, new String[]{uid()});
        }
        return queryColumn(context, "resource_url", "call_log.uid=? AND call_log._id IN ("
                + DatabaseHelper.buildInClauseParams(ids.size()) + ")", args(Arrays.asList(uid()), ids.toArray(new String[0])));
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        return queryColumn(context, "resource_url", "call_log.uid=? AND call_log.is_deleted=1 AND call_log.is_blocked=?",
                new String[]{uid(), flag(isBlocked)});
    }

    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull LoadCallback<CallLog> callback,
                           boolean isBlocked) {
        List<CallLog> logList = query(context, "call_log.uid=? AND call_log.is_deleted=1 AND call_log.is_blocked=?",
                new String[]{uid(), flag(isBlocked)});
        if (logList.isEmpty()) {
            callback.onDataNotAvailable(DataType.CALL_LOG);
        } else {
            callback.onDataLoaded(logList);
        }
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        return query(context, "call_log.uid=? AND call_log.is_new=1 AND call_log.is_deleted=0 AND call_log.is_blocked=?",
                new String[]{uid(), flag(isBlocked)}).size();
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, String lineId, boolean isBlocked) {
        return query(context, "call_log.uid=? AND call_log.line_id=? AND call_log.is_new=1 AND call_log.is_deleted=0 AND call_log.is_blocked=?",
                new String[]{uid(), lineId, flag(isBlocked)}).size();
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                       @NonNull String[] columns, @NonNull String[] values, UpdateCallback callback) {
        ContentValues contentValues = new ContentValues();
        for (int index = 0; index < columns.length && index < values.length; index++) {
            contentValues.put(columns[index], values[index]);
        }
        report(callback, dataType, update(context, contentValues, "_id=?", new String[]{id}));
    }

    @Override
    public void update(@NonNull Context context, CallLog callLog, UpdateCallback callback) {
        report(callback, DataType.CALL_LOG, update(context, buildContentValues(callLog), "_id=?",
                new String[]{String.valueOf(callLog.getId())}));
    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource,
                       @NonNull String id, DeleteCallback callback) {
        report(callback, dataType, delete(context, "_id=?", new String[]{id}));
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, DeleteCallback callback) {
        report(callback, dataType, delete(context, null, null));
    }

    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource,
                          DeleteCallback callback, boolean isBlocked) {
        report(callback, dataType, delete(context, "uid=? AND is_blocked=?", new String[]{uid(), flag(isBlocked)}));
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl,
                                    DeleteCallback callback) {
        report(callback, dataType, delete(context, "resource_url=?", new String[]{resourceUrl}));
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType,
                                        @NonNull List<String> resourceUrls, DeleteCallback callback) {
        report(callback, dataType, delete(context, "resource_url IN ("
                + DatabaseHelper.buildInClauseParams(resourceUrls.size()) + ")", resourceUrls.toArray(new String[0])));
    }

    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                              DeleteCallback callback) {
        report(callback, dataType, update(context, values("is_deleted", 1), "_id=? OR resource_url=?", new String[]{id, id}));
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, DeleteCallback callback,
                                 boolean isBlocked) {
        report(callback, dataType, update(context, values("is_deleted", 1), "uid=? AND is_blocked=?",
                new String[]{uid(), flag(isBlocked)}));
    }

    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                           @NonNull DataSource dataSource, UpdateCallback callback) {
        report(callback, dataType, update(context, values("is_new", 0), "_id=? OR resource_url=?", new String[]{id, id}));
    }

    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                             @NonNull DataSource dataSource, UpdateCallback callback) {
        report(callback, dataType, update(context, values("is_new", 1), "_id=? OR resource_url=?", new String[]{id, id}));
    }

    private void bulkUpdate(Context context, DataType dataType, List<String> ids, String column, int value,
                            BulkUpdateCallback callback) {
        int count = ids.isEmpty() ? 0 : update(context, values(column, value),
                idOrUrlIn(ids.size()).replace("call_log.", ""), twice(ids));
        if (callback != null) {
            if (count >= 0) {
                callback.onUpdateSuccess(dataType, ids);
            } else {
                callback.onUpdateFailed(dataType, ids);
            }
        }
    }

    /**
     * The list may hold ids or resource URLs.
     */
    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids,
                               @NonNull DataSource dataSource, BulkUpdateCallback callback, boolean isBlocked) {
        bulkUpdate(context, dataType, ids, "is_new", 0, callback);
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids,
                                 @NonNull DataSource dataSource, BulkUpdateCallback callback, boolean isBlocked) {
        bulkUpdate(context, dataType, ids, "is_new", 1, callback);
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids,
                                  BulkDeleteCallback callback) {
        int count = ids.isEmpty() ? 0 : update(context, values("is_deleted", 1),
                idOrUrlIn(ids.size()).replace("call_log.", ""), twice(ids));
        if (callback != null) {
            if (count >= 0) {
                callback.onDeleteSuccess(dataType, ids);
            } else {
                callback.onDeleteFailed(dataType, ids);
            }
        }
    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids,
                           BulkDeleteCallback callback, boolean isBlocked) {
        int count = ids.isEmpty() ? 0 : delete(context, idOrUrlIn(ids.size()).replace("call_log.", ""), twice(ids));
        if (callback != null) {
            if (count >= 0) {
                callback.onDeleteSuccess(dataType, ids);
            } else {
                callback.onDeleteFailed(dataType, ids);
            }
        }
    }

    /**
     * Deletes the logs dated from startDate to endDate, both included.
     */
    @Override
    public void bulkDelete(@NonNull Context context, @NonNull Long startDate, @NonNull Long endDate,
                           DeleteCallback callback, @NonNull Boolean isBlocked) {
        report(callback, DataType.CALL_LOG, delete(context, "uid=? AND date>=? AND date<=? AND is_blocked=?",
                new String[]{uid(), String.valueOf(startDate), String.valueOf(endDate), flag(isBlocked)}));
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull Long startDate, @NonNull Long endDate,
                                  DeleteCallback callback, @NonNull Boolean isBlocked) {
        report(callback, DataType.CALL_LOG, update(context, values("is_deleted", 1),
                "uid=? AND date>=? AND date<=? AND is_blocked=?",
                new String[]{uid(), String.valueOf(startDate), String.valueOf(endDate), flag(isBlocked)}));
    }

    @Override
    public void getCallLogs(@NonNull Context context, @NonNull Long startDate, @NonNull Long endDate,
                            @NonNull LoadCallback<CallLog> callback, @NonNull Boolean isBlocked) {
        List<CallLog> logList = query(context,
                "call_log.uid=? AND call_log.date>=? AND call_log.date<=? AND call_log.is_deleted=0 AND call_log.is_blocked=?",
                new String[]{uid(), String.valueOf(startDate), String.valueOf(endDate), flag(isBlocked)});
        if (logList.isEmpty()) {
            callback.onDataNotAvailable(DataType.CALL_LOG);
        } else {
            callback.onDataLoaded(logList);
        }
    }

    @Override
    public void getCallLogs(@NonNull Context context, @NonNull Long participantId,
                            @NonNull LoadCallback<CallLog> callback, @NonNull Boolean isBlocked) {
        List<CallLog> logList = query(context,
                "call_log.uid=? AND call_log.participant_id=? AND call_log.is_deleted=0 AND call_log.is_blocked=?",
                new String[]{uid(), String.valueOf(participantId), flag(isBlocked)});
        if (logList.isEmpty()) {
            callback.onDataNotAvailable(DataType.CALL_LOG);
        } else {
            callback.onDataLoaded(logList);
        }
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType,
                           @NonNull LogDataSource.DeltaFetchCallback callback) {
        // delta fetch is a server operation
    }

    /**
     * A page of logs older than fromTimestamp (all when it is 0 or less), newest first, at most
     * limit logs. dataType picks the kinds: CALL_MEETING calls and meetings, CALL_MEETING_VOICEMAIL
     * also voicemails, MEETING_LOG or VOICEMAIL only that kind, anything else calls only.
     */
    @Override
    public void getAllLogs(@NonNull Context context, @NonNull DataType dataType, long fromTimestamp, int limit,
                           boolean isBlocked, @NonNull LoadLogsCallback callback) {
        String logTypes;
        if (dataType == DataType.CALL_MEETING) {
            logTypes = "0,1";
        } else if (dataType == DataType.CALL_MEETING_VOICEMAIL) {
            logTypes = "0,1,6";
        } else if (dataType == DataType.MEETING_LOG) {
            logTypes = "1";
        } else if (dataType == DataType.VOICEMAIL) {
            logTypes = "6";
        } else {
            logTypes = "0";
        }
        loadLogs(context, dataType, "log_type IN (" + logTypes + ")", fromTimestamp, limit, isBlocked, callback);
    }

    /**
     * Like getAllLogs, for missed calls (and missed meetings with CALL_MEETING or MEETING_LOG).
     */
    public void getMissedLogs(@NonNull Context context, @NonNull DataType dataType, long fromTimestamp, int limit,
                              @NonNull LoadLogsCallback callback, @NonNull Boolean isBlocked) {
        String logTypes = dataType == DataType.CALL_MEETING ? "0,1" : dataType == DataType.MEETING_LOG ? "1" : "0";
        loadLogs(context, dataType, "log_type IN (" + logTypes + ") AND type=" + TYPE_MISSED, fromTimestamp, limit,
                isBlocked, callback);
    }

    private void loadLogs(Context context, DataType dataType, String typeSelection, long fromTimestamp, int limit,
                          boolean isBlocked, LoadLogsCallback callback) {
        List<BaseLogModel> logList = new ArrayList<>();
        String selection = typeSelection + " AND uid=? AND is_deleted=0 AND is_blocked=?"
                + (fromTimestamp > 0 ? " AND date<?" : "");
        String[] selectionArgs = fromTimestamp > 0
                ? new String[]{uid(), flag(isBlocked), String.valueOf(fromTimestamp)}
                : new String[]{uid(), flag(isBlocked)};
        try (Cursor cursor = context.getContentResolver().query(CallLogView.CONTENT_URI, null, selection,
                selectionArgs, "date DESC, log_type, _id")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                int logType = cursor.getInt(cursor.getColumnIndex("log_type"));
                BaseLogModel last = logList.isEmpty() ? null : logList.get(logList.size() - 1);
                if (last != null && last.getId() == id && last.getLogType() == logType) {
                    last.addParticipant(new Participant(cursor));
                    continue;
                }
                if (limit > 0 && logList.size() >= limit) {
                    break;
                }
                BaseLogModel log = logType == 1 ? new MeetingLog(cursor)
                        : logType == 6 ? new Voicemail(cursor) : new CallLog(cursor);
                log.setLogType(logType);
                logList.add(log);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "loadLogs(): " + e);
        }
        if (logList.isEmpty()) {
            callback.onDataNotAvailable(dataType);
        } else {
            callback.onLogsLoaded(logList, dataType);
        }
    }

    /**
     * Contact id to call frequency score over the last days: each call adds a weight that decays
     * with its age, 1 for a call made now, down to 0 at the edge of the window.
     */
    public Map<Long, Double> getFrequentScores(@NonNull Context context, long currentTimeMillis, long days) {
        Map<Long, Double> scoreMap = new HashMap<>();
        long windowStart = currentTimeMillis - days * DAY_MILLIS;
        try (Cursor cursor = context.getContentResolver().query(CallLogEntity.CONTENT_URI,
                new String[]{"contact_id", "date"},
                "call_log.uid=? AND call_log.is_deleted=0 AND call_log.date>=? AND contact_id IS NOT NULL",
                new String[]{uid(), String.valueOf(windowStart)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                double age = (currentTimeMillis - cursor.getLong(1)) / (double) (days * DAY_MILLIS);
                double score = Math.max(0d, 1d - age);
                Double old = scoreMap.get(contactId);
                scoreMap.put(contactId, old == null ? score : old + score);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getFrequentScores(): " + e);
        }
        return scoreMap;
    }

    /**
     * Appends the participant insert (when it has no id yet) and the call log insert, which
     * refers back to the participant row, to a batch the caller applies.
     */
    public void buildInsertOperations(@NonNull List<ContentProviderOperation> operationList,
                                      @NonNull CallLog callLog) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CallLogEntity.CONTENT_URI);
        ContentValues contentValues = buildContentValues(callLog);
        Participant participant = callLog.getParticipantList() == null || callLog.getParticipantList().isEmpty()
                ? null : callLog.getParticipantList().get(0);
        if (participant != null && participant.getId() <= 0 && participant.getUri() != null) {
            operationList.add(ContentProviderOperation
                    .newInsert(com.norlerel.ucc.data.source.local.model.ParticipantEntity.CONTENT_URI)
                    .withValue("uri", participant.getUri())
                    .withValue("display_name", participant.getDisplayName())
                    .build());
            addContentOperationValueBack(builder, "participant_id", operationList.size() - 1);
        }
        builder.withValues(contentValues);
        operationList.add(builder.build());
    }
}
