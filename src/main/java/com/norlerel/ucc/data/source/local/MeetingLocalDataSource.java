/*
 * Stores and reads meeting logs for the signed-in user through a ContentResolver, using the
 * meeting-log table URI, a meeting–participant relation URI and a combined call-log view. A query
 * can return several rows for one meeting, and extractData, get and getUnreadCount fold
 * consecutive rows that share an _id into one MeetingLog or one count. Writes follow a fixed
 * order: participants are saved through ParticipantRepository so they carry ids, then the meeting
 * row is inserted or updated, then relation rows link the two. Every ContentResolver call sits in
 * a try block that logs the exception, so failures come back as empty lists, nulls, zero counts or
 * failure callbacks. One lazily created instance owns a single content observer, which
 * registerDataObserver and unregisterDataObserver attach and detach.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.MeetingLogDataSource;
import com.norlerel.ucc.data.source.local.model.CallLogView;
import com.norlerel.ucc.data.source.local.model.MeetingLogEntity;
import com.norlerel.ucc.data.source.local.model.MeetingParticipantRelation;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed to MeetingLog for its parent class. The addContentValue, addContentOperationValue and
 * addContentOperationValueBack helpers used further down are inherited rather than declared here.
 */
public class MeetingLocalDataSource extends AbstractLocalDataSource<MeetingLog> implements MeetingLogDataSource {
    private static final String TAG = "MeetingLocalDataSource";

    /**
     * Set by the first getInstance call and never cleared in this class, so every caller shares
     * one instance and one observer.
     */
    private static MeetingLocalDataSource sInstance;

    /**
     * One observer serves every registration, so any callback that is set on it is driven by the
     * same change notifications.
     */
    private final TableContentObserver mDataObserver;

    // Prevent direct instantiation.
    private MeetingLocalDataSource() {
        // The main-looper Handler makes the observer's change notifications run on the main
        // thread, so callbacks reached from it can touch the UI directly.
        mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards. The
     * constructor is private, so this is the only way to get one.
     */
    public static MeetingLocalDataSource getInstance() {
        if(sInstance == null) {
            sInstance = new MeetingLocalDataSource();
        }
        return sInstance;
    }

    //------------------------------------------------------------------//
    //                  Interface methods implementation                //
    //------------------------------------------------------------------//

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback observerCallback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        // The callback is handed to the shared observer before registration, so a change that
        // arrives right after registering already has a receiver. The dataType argument is
        // ignored, and the meeting-log URI is always used.
        mDataObserver.setCallback(observerCallback);
        // Passing true for notifyForDescendants makes changes to per-row URIs under CONTENT_URI,
        // such as a URI with an appended id, notify this observer too.
        context.getContentResolver().registerContentObserver(
                MeetingLogEntity.CONTENT_URI, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                       BaseDataSource.DataObserverCallback observerCallback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        // The callback is removed first, and then the whole observer is unregistered. After this
        // call no change notifications reach any callback the observer may still hold until
        // registerDataObserver runs again.
        mDataObserver.removeCallback(observerCallback);
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked,
                       @NonNull BaseDataSource.LoadCallback<MeetingLog> loadCallback) {
        // Delegates to the synchronous getAll. An empty list means either that no rows match or
        // that the query failed, and both cases end in onDataNotAvailable with MEETING_LOG.
        List<MeetingLog> logList = this.getAll(context, dataType, isBlocked);

        if(logList.isEmpty()) {
            loadCallback.onDataNotAvailable(DataType.MEETING_LOG);
        } else {
            loadCallback.onDataLoaded(logList);
        }
    }

    @Override
    public List<MeetingLog> getAll(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        List<MeetingLog> logList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        //
        // Retrieve only non-deleted logs
        //
        String selection =
                MeetingLogEntity.getMappedAttribute("uid") + "=? AND "
                        + MeetingLogEntity.getMappedAttribute("is_deleted") + "=? AND "
                        + MeetingLogEntity.getMappedAttribute("is_blocked") + "=?";
        // Requires a loaded user profile, because its mUID scopes the query to the current user.
        // The three values line up with the three placeholders: user, "0" for not deleted, and the
        // blocked flag written as "1" or "0".
        String[] selectionArgs = new String[]{
                PersistenceManager.getInstance().getUserProfile().mUID,
                "0", isBlocked ? "1" : "0" };

        // The try-with-resources block closes the cursor even when extractData throws. Sorting by
        // date descending puts the newest meetings first in the returned list.
        try(Cursor cursor = contentResolver.query(
                MeetingLogEntity.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "date DESC")) {

            if(cursor != null) {
                // Each row goes to extractData, which either starts a new MeetingLog or adds the
                // row's participant to the last one. This only merges rows of one meeting when
                // they arrive one after another.
                while (cursor.moveToNext()) {
                    extractData(logList, cursor);
                }
            }
        } catch (Exception e) {
            // The exception is logged at debug level, and any logs read before the failure stay in
            // the returned list.
            FileLogUtils.d(TAG, "getAll(): " +  e);
        }
        return logList;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isBlocked,
                    @NonNull BaseDataSource.GetCallback<MeetingLog> getCallback) {
        // The dataType argument is replaced by MEETING_LOG both in the lookup and in the failure
        // callback.
        MeetingLog meetingLog = this.get(context, DataType.MEETING_LOG, id, isBlocked);
        if(meetingLog != null) {
            getCallback.onDataLoaded(meetingLog);
        } else {
            getCallback.onDataNotAvailable(DataType.MEETING_LOG);
        }
    }

    @Override
    public MeetingLog get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isBlocked) {
        MeetingLog meetingLog = null;
        ContentResolver contentResolver = context.getContentResolver();
        // The row id travels in the URI path, so the selection only adds the user and blocked
        // filters. Unlike getAll, is_blocked is written here as a raw column name and does not go
        // through getMappedAttribute.
        String selection =
                MeetingLogEntity.getMappedAttribute("uid") + "=? AND is_blocked=?";
        String[] selectionArgs = new String[]{
                PersistenceManager.getInstance().getUserProfile().mUID, isBlocked ? "1" : "0"};

        try(Cursor cursor = contentResolver.query(
                ContentUris.withAppendedId(MeetingLogEntity.CONTENT_URI, id),
                null,
                selection,
                selectionArgs,
                "date DESC")) {

            if(cursor != null) {
                // While the cursor has a next row
                while (cursor.moveToNext()) {
                    // The _id column is read on every row so that rows of the same meeting can be
                    // told apart from a new meeting.
                    long meetingId = cursor.getLong(cursor.getColumnIndex("_id"));

                    // The first row builds the MeetingLog, and later rows with the same _id only
                    // add their Participant. A row with a different _id starts a new MeetingLog
                    // that replaces the earlier one, so only the last meeting seen is returned.
                    if(meetingLog == null || meetingLog.getId() != meetingId) {
                        meetingLog = new MeetingLog(cursor);
                    } else {
                        meetingLog.addParticipant(new Participant(cursor));
                    }
                }
            }
        } catch (Exception e) {
            // Returns null when the cursor is null, when no row matches the id, user and blocked
            // filters, or when the query throws.
            FileLogUtils.e(TAG, "get(): " +  e);
        }
        return meetingLog;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] parameterNames,
                    @NonNull String[] parameterValues, boolean isBlocked, @NonNull BaseDataSource.LoadCallback<MeetingLog> loadCallback) {
        // Unlike the other callback wrappers, this one passes the caller's dataType to
        // onDataNotAvailable instead of MEETING_LOG.
        List<MeetingLog> logList = this.get(context, dataType, parameterNames, parameterValues, isBlocked);

        if(logList.isEmpty()) {
            loadCallback.onDataNotAvailable(dataType);
        } else {
            loadCallback.onDataLoaded(logList);
        }
    }

    @Override
    public List<MeetingLog> get(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull String[] parameterNames, @NonNull String[] parameterValues, boolean isBlocked) {
        List<MeetingLog> logList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        // When the two arrays differ in length, no query runs and an empty list is returned, which
        // the callback form reports as not available.
        if(parameterNames.length != parameterValues.length) {
            FileLogUtils.e(TAG, "get(): Mismatch in parameter vs values");
            return logList;
        }

        String selection = null;
        String[] selectionArgs = null;

        // With zero parameter names, selection and selectionArgs stay null, so the query returns
        // every meeting-log row with no user or blocked filter. The isBlocked argument is not used
        // in this method at all.
        if(parameterNames.length > 0) {
            StringBuilder selectionBuilder = new StringBuilder();
            selectionArgs = new String[parameterValues.length];

            // Each name is mapped to its column and joined with AND. For example, names
            // ["line_id","is_new"] with values ["L1","1"] give "<mapped line_id>=? AND <mapped
            // is_new>=?" with arguments ["L1","1"].
            for(int index = 0; index < parameterNames.length; index ++) {
                selectionBuilder.append(MeetingLogEntity.getMappedAttribute(parameterNames[index]));
                selectionBuilder.append("=?");

                if(index < parameterNames.length - 1) {
                    selectionBuilder.append(" AND ");
                }

                // Values are copied index for index, so the order of parameterValues must match
                // the order of parameterNames.
                selectionArgs[index] = parameterValues[index];
            }

            selection = selectionBuilder.toString();
        }

        try(Cursor cursor = contentResolver.query(
                MeetingLogEntity.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "date DESC")) {

            if(cursor != null) {
                while (cursor.moveToNext()) {
                    extractData(logList, cursor);
                }
            }
            FileLogUtils.d(TAG, "get(): count: " + logList.size());

        } catch (Exception e) {
            FileLogUtils.d(TAG, "get(): " + e);
        }
        return logList;
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        FileLogUtils.d(TAG, "getIdsByChannelId(): channel ID: " + channelId);
        ContentResolver contentResolver = context.getContentResolver();
        // Only _id is projected because the method returns ids alone, which keeps the cursor
        // narrow.
        String[] projection = new String[]{ "_id" };
        String selection = MeetingLogEntity.getMappedAttribute("channel_id") + "=?";
        // There is no user or blocked filter here. A null channelId turns into the literal string
        // "null" through String.valueOf, and that string is then matched against channel_id.
        String[] selectionArgs = new String[]{ String.valueOf(channelId) };
        List<String> meetingIdList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MeetingLogEntity.CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    "date DESC");

            if(cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));

                    // Rows that repeat an _id are skipped, so each id appears once, in
                    // date-descending order of its first row. The contains check scans the whole
                    // list, so the cost grows with the square of the number of rows.
                    if(!meetingIdList.contains(String.valueOf(id))) {
                        meetingIdList.add(String.valueOf(id));
                    }
                }
            }
            FileLogUtils.d(TAG, "getIdsByChannelId(): Retrieve count: " + meetingIdList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getIdsByChannelId(): " +  e);
        } finally {
            // Closed in finally because this method uses a plain try rather than
            // try-with-resources.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return meetingIdList;
    }

    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback<MeetingLog> loadCallback, boolean isBlocked) {

        // Mirrors getAll but selects rows whose is_deleted is 1, and reports through the callback
        // instead of returning a list.
        List<MeetingLog> deletedLogList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        //
        // Retrieve only deleted meeting logs
        //
        String selection =
                MeetingLogEntity.getMappedAttribute("uid") + "=? AND is_deleted=? AND is_blocked=?";
        // The deleted flag is fixed at "1". The profile's mUID must be available, since it is read
        // before the query.
        String[] selectionArgs = new String[]{
                PersistenceManager.getInstance().getUserProfile().mUID,
                "1", isBlocked ? "1" : "0"};

        try(Cursor cursor = contentResolver.query(
                MeetingLogEntity.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "date DESC")) {

            // A null cursor returns straight out of the method, so neither onDataLoaded nor
            // onDataNotAvailable is called in that case.
            if(cursor == null)
                return;

            // While the cursor has a next row
            while(cursor.moveToNext()) {
                // Uses the same consecutive-_id merging as getAll, so each deleted meeting becomes
                // one MeetingLog with its participants added.
                extractData(deletedLogList, cursor);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getDeleted(): " +  e);
        }

        // Reached after a successful loop or a caught exception. An exception therefore ends in
        // onDataNotAvailable, unless some logs were read before it.
        if(deletedLogList.isEmpty()) {
            loadCallback.onDataNotAvailable(DataType.MEETING_LOG);
        } else {
            loadCallback.onDataLoaded(deletedLogList);
        }
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType,
                                  List<String> resourceUrlList) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MeetingLogEntity.CONTENT_URI;
        String[] projection = { "_id" };
        // When resourceUrlList is null or empty, selection and selectionArgs stay null and the
        // query returns the _id of every meeting-log row.
        String selection = null;
        String[] selectionArgs = null;

        StringBuilder placeholderStringBuilder = new StringBuilder();

        if(resourceUrlList != null) {
            // The selection is rebuilt on every pass, so only the last one, holding all the
            // placeholders, is used. For example, two URLs give "meeting_log.resource_url  IN
            // (?,?)" with both URLs as arguments. The argument array is also rebuilt from the
            // whole list on each pass.
            for (int index = 0; index < resourceUrlList.size(); index++) {
                if (index > 0) {
                    placeholderStringBuilder.append(",");
                }
                placeholderStringBuilder.append("?");
                selection = "meeting_log.resource_url  IN ("
                        + placeholderStringBuilder.toString() + ")";
                selectionArgs = Utils.Array.toStringArray(resourceUrlList);
            }
        }

        List<String> idList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    "date DESC");

            if(cursor != null) {
                while (cursor.moveToNext()) {
                    long correlationId = cursor.getLong(
                            cursor.getColumnIndex("_id"));

                    // Only positive ids are kept. Unlike getIdsByChannelId, no duplicate check is
                    // made, so an _id returned on several rows is listed once for each row.
                    if(correlationId > 0) {
                        idList.add(String.valueOf(correlationId));
                    }
                }
            }
            FileLogUtils.d(TAG, "getIdList(): List count: " + idList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getIdList(): " + e);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return idList;
    }

    /**
     * Returns the _id of the first row matching the entry, or null when no row matches or the
     * query fails. With a resource URL, only that URL is matched. Without one, the fallback
     * matches a row whose resource_url is NULL and whose date is the same. No sort
     * order is given, so the first such row is used.
     */
    private Long getMeetingLogId(@NonNull Context context, ContentValues meetingLogContentValues) {
        ContentResolver contentResolver = context.getContentResolver();
        Long logId = null;
        String selection = null;
        String[] selectionArgs = null;

        // Use the resource URL as the key attribute if it is part of the ContentValues,
        // otherwise fall back to the 'date' attribute
        if(meetingLogContentValues.containsKey("resource_url")) {
            FileLogUtils.d(TAG, "getMeetingLogId(): resource URL: "
                    + meetingLogContentValues.getAsString("resource_url"));
            selection = "resource_url=?";
            selectionArgs = new String[]{ meetingLogContentValues.getAsString("resource_url") };
        } else {
            selection = "(resource_url IS NULL AND date=?)";
            selectionArgs = new String[]{ String.valueOf(meetingLogContentValues.getAsLong("date")) };
        }

        Cursor cursor = null;
        try {
            // First check if the MeetingLog entry is already available
            cursor = contentResolver.query(
                    MeetingLogEntity.CONTENT_URI,
                    new String[]{ "_id" },
                    selection,
                    selectionArgs, null);

            // Only the first matching row is used. The MeetingLog is built from a cursor that
            // holds only _id, just to read that id back.
            if(cursor != null && cursor.moveToFirst()) {
                MeetingLog meetingLog = new MeetingLog(cursor);
                logId = meetingLog.getId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getMeetingLogId(): " + e);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return logId;
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long id) {
        ContentResolver contentResolver = context.getContentResolver();
        String resourceUrl = null;

        // Retrieve the resource URL of the log with the given ID
        Cursor cursor = null;
        try {
            // The id is appended to the URI, so the provider targets that single row. Only
            // resource_url is projected.
            cursor = contentResolver.query(
                    ContentUris.withAppendedId(MeetingLogEntity.CONTENT_URI, id),
                    new String[]{ "resource_url" },
                    null,
                    null, null);

            if(cursor != null && cursor.moveToFirst()) {
                // The returned value is whatever MeetingLog.getObjectId yields for a cursor that
                // carries only resource_url. It stays null when no row exists or the query fails.
                MeetingLog meetingLog = new MeetingLog(cursor);
                resourceUrl = meetingLog.getObjectId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrl(): " + e);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resourceUrl;
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType,
                                           List<String> idList, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MeetingLogEntity.CONTENT_URI;
        // resource_url is the column the loop reads. line_id is also requested in the projection.
        String[] projection = {
                "resource_url",
                "line_id" };
        String selection;
        String[] selectionArgs;

        StringBuilder placeholderStringBuilder = new StringBuilder();

        if(idList != null && !idList.isEmpty()) {
            // The array has one extra slot because the blocked flag is appended after the ids, to
            // match the trailing "is_blocked=?" placeholder.
            selectionArgs = new String[idList.size() + 1]; // last element will be isBlocked value

            String idSelection = null;
            // As in getIdList, idSelection is rebuilt on each pass and the last version holds
            // every placeholder. For ids ["5","9"] with isBlocked true, the result is
            // "meeting_log._id  IN (?,?) AND is_blocked=?" with arguments ["5","9","1"].
            for (int index = 0; index < idList.size(); index++) {
                if (index > 0) {
                    placeholderStringBuilder.append(",");
                }
                placeholderStringBuilder.append("?");
                idSelection = "meeting_log._id  IN ("
                        + placeholderStringBuilder.toString() + ")";
                selectionArgs[index] = idList.get(index);
            }

            if(!idSelection.isEmpty()) {
                idSelection += " AND ";

            }
            idSelection += "is_blocked=?";
            selection = idSelection;
            // The flag goes into the last slot, index idList.size(), which the loop above never
            // wrote.
            selectionArgs[idList.size()] = isBlocked ? "1" : "0";
        } else {
            // With no ids given, only the blocked filter applies, so URLs from every user's
            // meeting logs with that blocked state are returned.
            selection = "is_blocked=?";
            selectionArgs = new String[] { isBlocked ? "1" : "0" };
        }

        List<String> resourceUrlList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    "date DESC");

            if(cursor != null) {
                while (cursor.moveToNext()) {
                    String url = cursor.getString(
                            cursor.getColumnIndex("resource_url"));

                    // Null or empty URLs are dropped, and each URL is listed once, in
                    // date-descending order of its first appearance.
                    if(!TextUtils.isEmpty(url)
                            && !resourceUrlList.contains(url)) {
                        resourceUrlList.add(url);
                    }
                }
            }
            FileLogUtils.d(TAG, "getResourceUrlList(): List count: " + resourceUrlList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrlList(): " + e);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return resourceUrlList;
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MeetingLogEntity.CONTENT_URI;
        String[] projection = {
                "resource_url" };
        // Selects the current user's soft-deleted rows with the given blocked state. Unlike
        // getResourceUrlList, there is no duplicate check, so a URL on several rows appears once
        // for each row.
        String selection =
                MeetingLogEntity.getMappedAttribute("uid") + "=? AND "
                        + MeetingLogEntity.getMappedAttribute("is_deleted") + "=? AND is_blocked=?";
        String[] selectionArgs = new String[]{
                PersistenceManager.getInstance().getUserProfile().mUID,
                "1", isBlocked ? "1" : "0" };

        List<String> resourceUrlList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    "date DESC");

            if(cursor != null) {
                while (cursor.moveToNext()) {
                    String url = cursor.getString(
                            cursor.getColumnIndex("resource_url"));

                    if (!TextUtils.isEmpty(url)) {
                        resourceUrlList.add(url);
                    }
                }
            }
            FileLogUtils.d(TAG, "getDeletedResourceUrlList(): List count: " + resourceUrlList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getDeletedResourceUrlList(): " + e);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resourceUrlList;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean isBlocked) {
        // With no user profile loaded, the count is 0 and no query runs. This also keeps the mUID
        // lookup below from being reached with a null profile.
        if(PersistenceManager.getInstance().getUserProfile() == null) {
            return 0;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String selection =
                MeetingLogEntity.getMappedAttribute("uid") + "=? AND "
                        + MeetingLogEntity.getMappedAttribute("is_deleted") + "=? AND "
                        + MeetingLogEntity.getMappedAttribute("is_new") + "=? AND "
                        + MeetingLogEntity.getMappedAttribute("is_blocked") + "=?";
        // The arguments select the current user's rows that are not deleted ("0"), new ("1") and
        // have the requested blocked state, in placeholder order.
        String[] selectionArgs = new String[]{
                PersistenceManager.getInstance().getUserProfile().mUID,
                "0",
                "1",
                isBlocked ? "1" : "0"};

        int unreadCount = 0;
        try(Cursor cursor = contentResolver.query(
                MeetingLogEntity.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "date DESC")) {

            if(cursor != null) {
                // Count each meeting once, as rows repeat per participant
                long meetingId = 0;
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    if(meetingId != id) {
                        unreadCount++;
                        meetingId = id;
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getUnreadCount(): " + e);
        }
        return unreadCount;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String lineId, boolean isBlocked) {
        // The same counting as the overload above, with an extra line_id filter. The cursor is
        // closed in finally rather than by try-with-resources.
        FileLogUtils.d(TAG, "getUnreadCount(): lineID :" + lineId);
        if(PersistenceManager.getInstance().getUserProfile() == null) {
            return 0;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String selection =
                MeetingLogEntity.getMappedAttribute("uid") + "=? AND "
                        + MeetingLogEntity.getMappedAttribute("line_id") + "=? AND "
                        + MeetingLogEntity.getMappedAttribute("is_deleted") + "=? AND "
                        + MeetingLogEntity.getMappedAttribute("is_new") + "=? AND "
                        + MeetingLogEntity.getMappedAttribute("is_blocked") + "=?";
        // The line id sits second to match the order of the selection: user, line, deleted, new,
        // blocked.
        String[] selectionArgs = new String[]{
                PersistenceManager.getInstance().getUserProfile().mUID,
                lineId,
                "0",
                "1",
                isBlocked ? "1" : "0"};

        int unreadCount = 0;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MeetingLogEntity.CONTENT_URI,
                    null,
                    selection,
                    selectionArgs,
                    "date DESC");

            if(cursor != null) {
                // Count each meeting once, as rows repeat per participant
                long meetingId = 0;
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    if(meetingId != id) {
                        unreadCount++;
                        meetingId = id;
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getUnreadCount(): " + e);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return unreadCount;
    }

    @Override
    public void getMeetingLogs(@NonNull Context context, @NonNull DataType dataType, long id,
                               @NonNull Long startDate, @NonNull Long endDate,
                               @NonNull BaseDataSource.LoadCallback<MeetingLog> loadCallback, @NonNull Boolean isBlocked) {
        List<MeetingLog> aggregatedLogList = new ArrayList<>();
        List<MeetingLog> allMeetingLogList = new ArrayList<>();
        // The reference meeting is loaded by id first. Its participant list is what every
        // candidate log is compared with, and the id is used for nothing else.
        MeetingLog meetingLog = this.get(context, dataType, id, isBlocked.booleanValue());

        ContentResolver contentResolver = context.getContentResolver();

        // Both date bounds are inclusive because the selection uses >= and <=. The bounds are
        // passed as decimal strings of the Long values.
        String[] selectionArgs = new String[] { String.valueOf(startDate), String.valueOf(endDate),
                isBlocked ? "1" : "0" };

        // Reads the call-log view rather than the meeting table, with no user filter. Rows from
        // the view are grouped the same way as in extractData, but log_type is also compared.
        try(Cursor cursor = contentResolver.query(
                CallLogView.CONTENT_URI,
                null,
                "date >= ? AND date <= ? AND is_blocked=?",
                selectionArgs,
                "date DESC")) {

            if(cursor != null) {
                while (cursor.moveToNext()) {
                    int logType = cursor.getInt(cursor.getColumnIndex("log_type"));

                    // Check only if Meeting Log
                    if(meetingLog != null && logType == 1) {
                        long meetingId = cursor.getLong(cursor.getColumnIndex("_id"));

                        // If first entry
                        if(aggregatedLogList.isEmpty()) {
                            aggregatedLogList.add(new MeetingLog(cursor));
                        } else {
                            // Retrieve last log in aggregated list
                            MeetingLog lastLog = aggregatedLogList.get(aggregatedLogList.size() - 1);
                            // A row joins the last log only when both its _id and its log_type
                            // match that log. Otherwise it starts a new log, so rows with _id 12,
                            // 12, 15, 18 become three logs: 12, 15 and 18.
                            if((lastLog.getId() == meetingId) && lastLog.getLogType() == logType) {
                                lastLog.addParticipant(new Participant(cursor));
                            } else {
                                aggregatedLogList.add(new MeetingLog(cursor));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The tag here reads "get()", so failures from this method show up in the log under
            // that name.
            FileLogUtils.e(TAG, "get(): " +  e);
        }
        // Aggregated logs are kept only when Utils.areParticipantsSame reports the same
        // participants as the reference meeting. If logs were aggregated but none match, the
        // result stays empty and the fallback below does not apply.
        if(!aggregatedLogList.isEmpty()) {
            for (MeetingLog log : aggregatedLogList) {
                if (Utils.areParticipantsSame(log.getParticipantList(), meetingLog.getParticipantList())) {
                    allMeetingLogList.add(log);
                }
            }
        } else if(meetingLog != null) {
            // When the range held no rows to aggregate but the reference meeting exists, the
            // reference meeting alone is returned.
            allMeetingLogList.add(meetingLog);
        }

        if(allMeetingLogList.isEmpty()) {
            loadCallback.onDataNotAvailable(DataType.MEETING_LOG);
        } else {
            loadCallback.onDataLoaded(allMeetingLogList);
        }
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull MeetingLog entry, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback insertCallback) {
        // Success always reports LOCAL and the row URI string, whatever dataSource was passed in.
        // A null URI, from any failure in the synchronous call, becomes onInsertFailed.
        Uri meetingUri = insertOrUpdate(context, entry, dataSource);
        if(insertCallback != null) {
            if(meetingUri == null) {
                insertCallback.onInsertFailed(DataType.MEETING_LOG);
            } else {
                insertCallback.onInsertSuccess(DataType.MEETING_LOG, BaseDataSource.DataSource.LOCAL, meetingUri.toString());
            }
        }
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull MeetingLog entry, @NonNull BaseDataSource.DataSource dataSource) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri meetingUri = null;
        FileLogUtils.d(TAG, "MeetingLog entry : " + entry);

        try {
            // Participants are saved first, through insertOrUpdate because the flag is false, so
            // each one has an id before the relation rows are built at the end.
            insertParticipants(context, entry, false);
            ContentValues meetingContentValue = buildMeetingLogContentValues(entry);
            String selection = "_id=?";

            // Looks for an existing row by resource_url, or by date among rows without a
            // resource_url. A match means this entry updates that row instead of adding a new one.
            Long meetingLogId = getMeetingLogId(context, meetingContentValue);
            if(meetingLogId != null) {
                // Update
                contentResolver.update(
                        MeetingLogEntity.CONTENT_URI,
                        meetingContentValue,
                        selection,
                        new String[]{ String.valueOf(meetingLogId) });

                meetingUri = ContentUris.withAppendedId(MeetingLogEntity.CONTENT_URI, meetingLogId);
                FileLogUtils.d(TAG, "insertOrUpdate(): Updated meeting log, URI: " + meetingUri);
                // The entry takes the existing row id, so insertMeetingParticipants links
                // participants to that row.
                entry.setId(meetingLogId);
            } else {
                // Insert
                meetingUri = contentResolver.insert(MeetingLogEntity.CONTENT_URI, meetingContentValue);
                FileLogUtils.d(TAG, "insertOrUpdate(): Added meeting log, URI: " + meetingUri);
                // If insert returns null, parseId throws. The catch then leaves meetingUri null,
                // and the relation rows are not written.
                entry.setId(ContentUris.parseId(meetingUri));
            }
            // Runs on both the update and the insert path, once entry holds its row id.
            insertMeetingParticipants(context, entry);

        } catch (Exception e) {
            FileLogUtils.d(TAG, "insertOrUpdate(): " + e);
        }
        return meetingUri;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull MeetingLog meetingLog, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback insertCallback) {
        // Same callback mapping as the insertOrUpdate wrapper: a null URI means failure, and
        // success always reports LOCAL.
        Uri meetingUri = insert(context, meetingLog, dataSource);
        if(insertCallback != null) {
            if(meetingUri == null) {
                insertCallback.onInsertFailed(DataType.MEETING_LOG);
            } else {
                insertCallback.onInsertSuccess(DataType.MEETING_LOG, BaseDataSource.DataSource.LOCAL, meetingUri.toString());
            }
        }
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull MeetingLog meetingLog, @NonNull BaseDataSource.DataSource dataSource) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri logUri = null;

        try {
            // Participants are saved with plain insert because the flag is true. No lookup for an
            // existing meeting row is made before the insert below.
            insertParticipants(context, meetingLog, true);
            ContentValues meetingContentValue = buildMeetingLogContentValues(meetingLog);

            // Insert
            logUri = contentResolver.insert(MeetingLogEntity.CONTENT_URI, meetingContentValue);
            FileLogUtils.d(TAG, "insert(): " + logUri);

            // A null URI from insert makes parseId throw. The catch then returns null, and no
            // relation rows are written.
            meetingLog.setId(ContentUris.parseId(logUri));

            insertMeetingParticipants(context, meetingLog);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "insert(): " + e);
        }
        return logUri;
    }

    /**
     * Gives an id to every participant that lacks one. isInsertOnly chooses between
     * ParticipantRepository.insert and insertOrUpdate, and each participant's id is updated in
     * place.
     */
    private void insertParticipants(@NonNull Context context, MeetingLog meetingLog, boolean isInsertOnly) {
        if(meetingLog.getParticipantList() == null || meetingLog.getParticipantList().isEmpty()) {
            FileLogUtils.d(TAG, "insertParticipants(): No participants, returning");
            return;
        }

        try {
            if(meetingLog.getParticipantList() == null) {
                return;
            }

            Uri participantUri = null;
            Long participantId = null;
            for(Participant participant : meetingLog.getParticipantList()) {

                // Participants that already have a positive id are taken as stored and skipped, so
                // they are not written again.
                if(participant.getId() > 0) {
                    FileLogUtils.d(TAG, "insertParticipants(): Participant already exists " + participant.getId());
                    continue;
                }

                if(isInsertOnly) {
                    participantUri = ParticipantRepository.getInstance().insert(context, participant, BaseDataSource.DataSource.LOCAL);
                } else {
                    participantUri = ParticipantRepository.getInstance().insertOrUpdate(context, participant, BaseDataSource.DataSource.LOCAL);
                }

                // Reset for each participant, so an id from the previous participant is never
                // carried over to the next.
                participantId = null;
                if(participantUri != null) {
                    participantId = ContentUris.parseId(participantUri);
                }

                // On failure the participant keeps its original id, which is 0 or less. That value
                // then goes into the relation row built later.
                if(participantId != null) {
                    participant.setId(participantId);
                } else {
                    FileLogUtils.e(TAG, "insertParticipants(): Failed to insert participant: " + participant);
                }
            }

        } catch (Exception e) {
            FileLogUtils.e(TAG, "insertParticipants(): " + e);
        }
    }

    /**
     * Writes one relation row per participant, pairing the meeting id with each participant id.
     * Nothing happens when the list is null or empty.
     */
    private void insertMeetingParticipants(@NonNull Context context, @NonNull MeetingLog meetingLog) {
        ContentResolver contentResolver = context.getContentResolver();

        if(meetingLog.getParticipantList() != null && !meetingLog.getParticipantList().isEmpty()) {
            try {
                ContentValues[] meetingParticipantValues = buildMeetingParticipantContentValues(
                        meetingLog.getId(), meetingLog.getParticipantList());
                // bulkInsert sends every relation row in one call. The returned count is only
                // logged.
                int count = contentResolver.bulkInsert(MeetingParticipantRelation.CONTENT_URI,
                        meetingParticipantValues);

                FileLogUtils.d(TAG, "insertMeetingParticipants(): Inserted rows: " + count);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "insertMeetingParticipants(): " + e);
            }
        }
    }

    @Override
    public void update(@NonNull Context context, MeetingLog meetingLog, BaseDataSource.UpdateCallback updateCallback) {
        // Writes every mapped field of meetingLog to the row with its id. A change count of zero,
        // like an exception, ends in onUpdateFailed.
        boolean isSuccess = false;
        int updateCount = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            ContentValues contentValues = buildMeetingLogContentValues(meetingLog);
            String selection = "_id=?";
            updateCount = contentResolver.update(
                    MeetingLogEntity.CONTENT_URI, contentValues,
                    selection, new String[]{String.valueOf(meetingLog.getId())});


            if (updateCount != 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }

        if(updateCallback != null) {
            if (isSuccess) {
                updateCallback.onUpdateSuccess(DataType.MEETING_LOG, updateCount);
            } else {
                updateCallback.onUpdateFailed(DataType.MEETING_LOG);
            }
        }
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                       @NonNull String[] columns, @NonNull String[] attributes, BaseDataSource.UpdateCallback updateCallback) {
        boolean isSuccess = false;
        int updateCount = 0;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ ");

        // Builds a log string only. For example, columns ["is_new","duration"] with attributes
        // ["0","30"] give "{ is_new = 0, duration = 30 }".
        for (int index = 0; index < columns.length; index++) {
            stringBuilder.append(columns[index]);
            stringBuilder.append(" = ");
            stringBuilder.append(attributes[index]);
            if (index < columns.length - 1) {
                stringBuilder.append(", ");
            }
        }
        stringBuilder.append(" }");

        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + stringBuilder.toString());

        ContentResolver contentResolver = context.getContentResolver();

        try {
            // Column names are used as given, not through getMappedAttribute. If the arrays are
            // empty or differ in length, an empty ContentValues is passed to update.
            ContentValues updatedContentValues = buildMeetingLogContentValues(columns, attributes);
            updateCount = contentResolver.update(
                    MeetingLogEntity.CONTENT_URI,
                    updatedContentValues,
                    "_id=?", new String[]{id});

            FileLogUtils.d(TAG, "update(): updated rows count: " + updateCount);
            // Success requires at least one changed row, so an id with no row is reported as a
            // failure.
            if (updateCount != 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }

        if(updateCallback != null) {
            if (isSuccess) {
                updateCallback.onUpdateSuccess(DataType.MEETING_LOG, updateCount);
            } else {
                updateCallback.onUpdateFailed(DataType.MEETING_LOG);
            }
        }
    }

    /**
     * Does nothing and never calls deltaFetchCallback.
     */
    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull LogDataSource.DeltaFetchCallback deltaFetchCallback) {
        // N/A
    }

    @Override
    public MeetingLog get(@NonNull Context context, @NonNull DataType dataType, String id, boolean isBlocked) {
        // Always returns null, whatever the id. Lookups by numeric id go through the long overload
        // instead.
        return null;
    }

    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType,
                          @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.DeleteCallback deleteCallback, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        int deleteCount = 0;

        try {
            // This is a hard delete of the current user's rows with the given blocked state.
            // Deleting zero rows is reported through onDeleteFailed, unlike markAllAsDeleted.
            String whereClause =
                    MeetingLogEntity.getMappedAttribute("uid") + "=? AND is_blocked=?";
            deleteCount = contentResolver.delete(MeetingLogEntity.CONTENT_URI,
                    whereClause, new String[]{
                            PersistenceManager.getInstance().getUserProfile().mUID,
                            isBlocked ? "1" : "0" });
            FileLogUtils.d(TAG, "deleteAll(): deleted rows count: " + deleteCount);
            if (deleteCount != 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "deleteAll(): " + e);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, deleteCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        }
    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull BaseDataSource.DataSource dataSource, @NonNull String id, BaseDataSource.DeleteCallback deleteCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        int deleteCount = 0;

        try {
            // The id is parsed as a long. A non-numeric id throws NumberFormatException, which is
            // caught and reported as onDeleteFailed.
            deleteCount = contentResolver.delete(ContentUris
                    .withAppendedId(MeetingLogEntity.CONTENT_URI, Long.parseLong(id)), null, null);
            FileLogUtils.d(TAG, "deleteMeetingLog(): deleted rows count: " + deleteCount);
            if (deleteCount != 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "deleteMeetingLog(): " + e);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, deleteCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        }
    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList,
                                         LogDataSource.BulkDeleteCallback deleteCallback, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        Uri uri = MeetingLogEntity.CONTENT_URI;
        String selection;
        String[] selectionArgs;

        StringBuilder placeholderStringBuilder = new StringBuilder();

        // Builds one "?" per id. For ids ["3","8"] with isBlocked false, the selection becomes
        // "_id  IN (?,?) AND is_blocked=?" with arguments ["3","8","0"].
        for (int index = 0; index < idList.size(); index++) {
            if (index > 0) {
                placeholderStringBuilder.append(",");
            }
            placeholderStringBuilder.append("?");
        }
        selection = "_id  IN ("
                + placeholderStringBuilder.toString() + ") AND is_blocked=?";
        // The blocked flag is appended to idList itself so that it lands in the last argument
        // slot. idList must therefore be mutable, and onDeleteSuccess receives the list with this
        // extra element at its end.
        idList.add(isBlocked ? "1" : "0");
        selectionArgs = Utils.Array.toStringArray(idList);

        try {
            int deleteCount = contentResolver.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDelete(): deleted rows count: " + deleteCount);
            // Success means only that delete did not throw. Zero deleted rows still reports
            // onDeleteSuccess.
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkDelete(): " + e);
        }

        if(deleteCallback != null) {
            if(isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, idList);
            } else {
                deleteCallback.onDeleteFailed(dataType, null);
            }
        }
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType,
                                      @NonNull String resourceUrl, BaseDataSource.DeleteCallback deleteCallback) {
        FileLogUtils.d(TAG, "deleteByResourceUrl(): object ID: " + resourceUrl);
        ContentResolver contentResolver = context.getContentResolver();
        // Starts true and is cleared only by an exception, so deleting zero rows still reports
        // success.
        boolean isSuccess = true;
        Uri uri = MeetingLogEntity.CONTENT_URI;
        String selection = "resource_url=?";
        String[] selectionArgs = new String[]{ resourceUrl };
        int deleteCount = 0;

        try {
            deleteCount = contentResolver.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "deleteByResourceUrl(): deleted rows count: " + deleteCount);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "deleteByResourceUrl(): " + e);
            isSuccess = false;
        }

        if(deleteCallback != null) {
            if(isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, deleteCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        } else {
            // With no callback, a delete broadcast carries the data type and a one-element URL
            // list. It is sent whether or not the delete threw.
            FileLogUtils.d(TAG, "deleteByResourceUrl(): callback is null, send broadcast");
            Intent intent = new Intent();
            intent.setAction("UCCAppServiceIntents.AndroidBroadCastEventDeleteIntent");
            intent.putExtra("UCCAppServiceIntents.ExtraDataType", dataType);
            ArrayList<String> urlList = new ArrayList<>();
            urlList.add(resourceUrl);
            intent.putStringArrayListExtra("UCCAppServiceIntents.ExtraResourceURLList", urlList);
            UCCMainApp.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType,
                                          @NonNull List<String> resourceUrlList, BaseDataSource.DeleteCallback deleteCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        Uri uri = MeetingLogEntity.CONTENT_URI;
        String selection;
        String[] selectionArgs;

        StringBuilder placeholderStringBuilder = new StringBuilder();

        for (int index = 0; index < resourceUrlList.size(); index++) {
            if (index > 0) {
                placeholderStringBuilder.append(",");
            }
            placeholderStringBuilder.append("?");
        }
        // For two URLs the selection is "resource_url  IN (?,?)". There is no user or blocked
        // filter, so matching rows of every user are deleted.
        selection = "resource_url  IN ("
                + placeholderStringBuilder.toString() + ")";
        selectionArgs = Utils.Array.toStringArray(resourceUrlList);
        int deleteCount;

        try {
            deleteCount = contentResolver.delete(uri, selection, selectionArgs);

            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): deleted rows count: " + deleteCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): " + e);
            // A failed delete leaves the count at 0 before the callback or broadcast step.
            deleteCount = 0;
        }

        if(deleteCallback != null) {
            if(isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, deleteCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        } else {
            // As in deleteByResourceUrl, the broadcast is sent whenever no callback is given. Here
            // it carries a copy of the whole URL list.
            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): callback is null, send broadcast");
            Intent intent = new Intent();
            intent.setAction("UCCAppServiceIntents.AndroidBroadCastEventDeleteIntent");
            intent.putExtra("UCCAppServiceIntents.ExtraDataType", dataType);
            ArrayList<String> urlList = new ArrayList<>();
            urlList.addAll(resourceUrlList);
            intent.putStringArrayListExtra("UCCAppServiceIntents.ExtraResourceURLList", urlList);
            UCCMainApp.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback deleteCallback, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = true;
        int updateCount = 0;
        try {
            // This is a soft delete: rows stay in place with is_deleted set to 1, so getDeleted
            // and getDeletedResourceUrlList can still find them.
            ContentValues deleteValues = new ContentValues();
            deleteValues.put("is_deleted", 1);
            String selection =
                    MeetingLogEntity.getMappedAttribute("uid") + "=? AND is_blocked=?";

            // Scoped to the current user and blocked state. Any update that does not throw,
            // including one that changes zero rows, reports onDeleteSuccess.
            updateCount = contentResolver.update(
                    MeetingLogEntity.CONTENT_URI,
                    deleteValues,
                    selection,
                    new String[]{
                            PersistenceManager.getInstance().getUserProfile().mUID,
                            isBlocked ? "1" : "0" });
            FileLogUtils.d(TAG, "markAllAsDeleted(): updated rows count: " + updateCount);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAllAsDeleted(): " + e);
            isSuccess = false;
        }

        if(deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, updateCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        }
    }

    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, BaseDataSource.DeleteCallback deleteCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = true;
        int updateCount = 0;
        try {
            ContentValues deleteValues = new ContentValues();
            deleteValues.put("is_deleted", 1);

            // The id goes into the URI, so only that row is flagged. A non-numeric id throws
            // inside the try and leads to onDeleteFailed.
            updateCount = contentResolver.update(
                    ContentUris.withAppendedId(MeetingLogEntity.CONTENT_URI, Long.parseLong(id)),
                    deleteValues,
                    null,
                    null);

            FileLogUtils.d(TAG, "markMeetingLogAsDeleted(): updated rows count: " + updateCount);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markMeetingLogAsDeleted(): " + e);
            isSuccess = false;
        }

        if(deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, updateCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        }
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType,
                                  @NonNull List<String> idList, LogDataSource.BulkDeleteCallback deleteCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        Uri uri = MeetingLogEntity.CONTENT_URI;
        String selection;
        String[] selectionArgs;

        StringBuilder placeholderStringBuilder = new StringBuilder();

        for (int index = 0; index < idList.size(); index++) {
            if (index > 0) {
                placeholderStringBuilder.append(",");
            }
            placeholderStringBuilder.append("?");
        }
        selection = "_id  IN ("
                + placeholderStringBuilder.toString() + ")";
        selectionArgs = Utils.Array.toStringArray(idList);

        // An empty list skips the update and reports onDeleteFailed with null. Unlike bulkDelete,
        // no blocked filter is added, and idList is not changed.
        if(!idList.isEmpty()) {
            try {
                ContentValues updateValues = new ContentValues();
                updateValues.put("is_deleted", 1);
                int deleteCount = contentResolver.update(uri, updateValues, selection, selectionArgs);
                FileLogUtils.d(TAG, "bulkMarkAsDeleted(): deleted rows count: " + deleteCount);
                isSuccess = true;
            } catch (Exception e) {
                FileLogUtils.e(TAG, "bulkMarkAsDeleted(): " + e);
            }
        }

        if(deleteCallback != null) {
            if(isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, idList);
            } else {
                deleteCallback.onDeleteFailed(dataType, null);
            }
        }
    }

    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                           @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.UpdateCallback updateCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        int updateCount = 0;
        try {
            ContentValues deleteValues = new ContentValues();
            // Clearing is_new removes the row from the unread counts computed by getUnreadCount.
            deleteValues.put("is_new", 0);
            updateCount = contentResolver.update(ContentUris.withAppendedId(MeetingLogEntity.CONTENT_URI, Long.parseLong(id)), deleteValues, null, null);
            FileLogUtils.d(TAG, "markAsRead(): updated rows count: " + updateCount);
            // Set whenever update does not throw, so an id with no matching row still reports
            // success with a count of 0.
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAsRead(): " + e);
        }

        if(updateCallback != null) {
            if(isSuccess) {
                updateCallback.onUpdateSuccess(dataType, updateCount);
            } else {
                updateCallback.onUpdateFailed(dataType);
            }
        }
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList,
                                           @NonNull BaseDataSource.DataSource dataSource, LogDataSource.BulkUpdateCallback updateCallback, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        Uri uri = MeetingLogEntity.CONTENT_URI;
        String selection;
        String[] selectionArgs;

        StringBuilder placeholderStringBuilder = new StringBuilder();

        for (int index = 0; index < idList.size(); index++) {
            if (index > 0) {
                placeholderStringBuilder.append(",");
            }
            placeholderStringBuilder.append("?");
        }
        selection = "_id  IN ("
                + placeholderStringBuilder.toString() + ") AND is_blocked=?";
        // As in bulkDelete, the blocked flag is appended to the caller's idList to fill the
        // trailing placeholder. The list must be mutable, and onUpdateSuccess receives it with
        // that flag at its end.
        idList.add(isBlocked ? "1" : "0");
        selectionArgs = Utils.Array.toStringArray(idList);

        if(!idList.isEmpty()) {
            try {
                ContentValues updateValues = new ContentValues();
                updateValues.put("is_new", 0);
                int deleteCount = contentResolver.update(uri, updateValues, selection, selectionArgs);
                FileLogUtils.d(TAG, "bulkMarkAsRead(): deleted rows count: " + deleteCount);
                isSuccess = true;
            } catch (Exception e) {
                FileLogUtils.e(TAG, "bulkMarkAsRead(): " + e);
            }
        }

        if(updateCallback != null) {
            if(isSuccess) {
                updateCallback.onUpdateSuccess(dataType, idList);
            } else {
                updateCallback.onUpdateFailed(dataType, null);
            }
        }
    }

    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String id,
                             @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.UpdateCallback updateCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = true;
        int updateCount = 0;
        try {
            ContentValues deleteValues = new ContentValues();
            // Setting is_new to 1 makes the row count again in getUnreadCount, as long as it is
            // not deleted and its blocked state matches.
            deleteValues.put("is_new", 1);
            updateCount = contentResolver.update(ContentUris.withAppendedId(MeetingLogEntity.CONTENT_URI, Long.parseLong(id)), deleteValues, null, null);
            FileLogUtils.d(TAG, "markAsUnread(): updated rows count: " + updateCount);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAsUnread(): " + e);
            isSuccess = false;
        }

        if(updateCallback != null) {
            if (isSuccess) {
                updateCallback.onUpdateSuccess(dataType, updateCount);
            } else {
                updateCallback.onUpdateFailed(dataType);
            }
        }
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList,
                                              @NonNull BaseDataSource.DataSource dataSource, LogDataSource.BulkUpdateCallback updateCallback, boolean isBlocked) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        Uri uri = MeetingLogEntity.CONTENT_URI;
        String selection;
        String[] selectionArgs;

        StringBuilder placeholderStringBuilder = new StringBuilder();

        for (int index = 0; index < idList.size(); index++) {
            if (index > 0) {
                placeholderStringBuilder.append(",");
            }
            placeholderStringBuilder.append("?");
        }
        selection = "_id  IN ("
                + placeholderStringBuilder.toString() + ") AND is_blocked=?";
        // Same argument building as bulkMarkAsRead: the caller's list gains the blocked flag as
        // its last element, and that longer list is passed to onUpdateSuccess.
        idList.add(isBlocked ? "1" : "0");
        selectionArgs = Utils.Array.toStringArray(idList);

        if(!idList.isEmpty()) {
            try {
                ContentValues updateValues = new ContentValues();
                updateValues.put("is_new", 1);
                int deleteCount = contentResolver.update(uri, updateValues, selection, selectionArgs);
                FileLogUtils.d(TAG, "bulkMarkAsUnread(): deleted rows count: " + deleteCount);
                isSuccess = true;
            } catch (Exception e) {
                FileLogUtils.e(TAG, "bulkMarkAsUnread(): " + e);
            }
        }

        if(updateCallback != null) {
            if(isSuccess) {
                updateCallback.onUpdateSuccess(dataType, idList);
            } else {
                updateCallback.onUpdateFailed(dataType, null);
            }
        }
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback deleteCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = false;
        Uri uri;

        // Only MEETING_PARTICIPANT and MEETING_LOG are accepted. Any other type throws
        // IllegalArgumentException before storage is touched, and that exception is not caught
        // here.
        if(dataType == DataType.MEETING_PARTICIPANT) {
            uri = MeetingParticipantRelation.CONTENT_URI;
        } else if(dataType == DataType.MEETING_LOG) {
            uri = MeetingLogEntity.CONTENT_URI;
        } else {
            throw new IllegalArgumentException("resetTable(): unsupported data type: " + dataType.name());
        }
        int deleteCount = 0;

        try {
            // A null selection deletes every row in the chosen table, for all users and both
            // blocked states.
            deleteCount = contentResolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "resetTable(): type: " + dataType.name() + ", deleted rows count: " + deleteCount);

            // An already empty table deletes zero rows and is reported through onDeleteFailed.
            if (deleteCount != 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resetTable(): type: " + dataType.name() + ", " + e);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(dataType, deleteCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        }
    }

    //------------------------------------------------------------------//
    //                  Private methods                                 //
    //------------------------------------------------------------------//

    private void extractData(List<MeetingLog> meetingLogList, Cursor cursor) {
        // Merges a row into the list only when it shares an _id with the last entry. Rows 7, 7, 4
        // therefore become two logs, while 7, 4, 7 would become three.
        long meetingId = cursor.getLong(cursor.getColumnIndex("_id"));

        boolean entryExists = false;

        // Check if an entry exists in the aggregated list for the current meeting
        if(!meetingLogList.isEmpty()) {
            MeetingLog lastLog = meetingLogList.get(meetingLogList.size() - 1);
            if (lastLog.getId() == meetingId) {
                // A repeated meeting row adds only its participant. Other columns of that row are
                // not applied to the existing log.
                lastLog.addParticipant(new Participant(cursor));
                entryExists = true;
            }
        }

        if(!entryExists) {
            MeetingLog meetingLog = new MeetingLog(cursor);
            meetingLogList.add(meetingLog);
        }
    }

    /**
     * Maps every stored field of a MeetingLog, with booleans written as 1 or 0. A null meetingLog
     * yields an empty ContentValues.
     */
    private ContentValues buildMeetingLogContentValues(MeetingLog meetingLog) {
        ContentValues contentValues = new ContentValues();

        if (meetingLog != null) {
            addContentValue(contentValues, "uid", meetingLog.getUid());
            addContentValue(contentValues, "meeting_id", meetingLog.getMeetingId());
            addContentValue(contentValues, "channel_id", meetingLog.getChannelId());
            addContentValue(contentValues, "line_id", meetingLog.getLineId());
            addContentValue(contentValues, "type", Integer.valueOf(meetingLog.getType()));
            addContentValue(contentValues, "date", Long.valueOf(meetingLog.getDate()));
            addContentValue(contentValues, "duration", Long.valueOf(meetingLog.getDuration()));
            addContentValue(contentValues, "resource_url", meetingLog.getResourceUrl());

            addContentValue(contentValues, "has_recordings", Integer.valueOf(meetingLog.hasRecordings() ? 1 : 0));
            addContentValue(contentValues, "is_new", Integer.valueOf(meetingLog.isNew() ? 1 : 0));
            addContentValue(contentValues, "is_deleted", Integer.valueOf(meetingLog.isDeleted() ? 1 : 0));
            addContentValue(contentValues, "is_blocked", Integer.valueOf(meetingLog.isBlocked() ? 1 : 0));
        }
        return contentValues;
    }

    /**
     * Puts the columns and their string values in index order. If either array is empty or their
     * lengths differ, nothing is added and the result is empty.
     */
    private ContentValues buildMeetingLogContentValues(@NonNull String[] columns, @NonNull String[] attributes) {
        ContentValues contentValues = new ContentValues();

        if(columns.length > 0
                && (columns.length == attributes.length)) {
            for (int index = 0; index < columns.length; index++) {
                addContentValue(contentValues, columns[index], attributes[index]);
            }
        }
        return contentValues;
    }

    /**
     * Builds one relation row per participant. A null list returns a null array, and an empty list
     * returns a zero-length array.
     */
    private ContentValues[] buildMeetingParticipantContentValues(long meetingId, List<Participant> participantList) {
        ContentValues[] meetingParticipantContentValuesArray = null;

        if(participantList != null) {
            meetingParticipantContentValuesArray = new ContentValues[participantList.size()];

            for (int index = 0; index < participantList.size(); index++) {
                ContentValues contentValues = new ContentValues();

                addContentValue(contentValues, "meeting_id", Long.valueOf(meetingId));
                // Uses each participant's current id, so insertParticipants must run first to give
                // new participants their ids.
                addContentValue(contentValues, "participant_id", Long.valueOf(participantList.get(index).getId()));

                meetingParticipantContentValuesArray[index] = contentValues;
            }
        }
        return meetingParticipantContentValuesArray;
    }

    @Override
    public List<ContentProviderOperation> buildInsertOperations(@NonNull MeetingLog meetingLog) {
        List<ContentProviderOperation> operationList = new ArrayList<>();
        // Wraps a single log in a fresh list, using the same shared builder as the list overload.
        this.buildInsertOperations(operationList, meetingLog);
        return operationList;
    }

    @Override
    public ArrayList<ContentProviderOperation> buildInsertOperations(@NonNull List<MeetingLog> meetingLogList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        // Every log adds its meeting operation and then its relation operations in sequence. This
        // keeps each meeting's participants right after their own meeting in one batch.
        for(MeetingLog meetingLog : meetingLogList) {
            this.buildInsertOperations(operationList, meetingLog);
        }
        return operationList;
    }

    @Override
    public void buildInsertOperations(@NonNull List<ContentProviderOperation> operationList,
                                      @NonNull MeetingLog meetingLog)  {
        // First insert MeetingLog object
        ContentProviderOperation.Builder operationBuilder =
                ContentProviderOperation.newInsert(MeetingLogEntity.CONTENT_URI);


        addContentOperationValue(operationBuilder, "uid", meetingLog.getUid());
        addContentOperationValue(operationBuilder, "meeting_id", meetingLog.getMeetingId());
        addContentOperationValue(operationBuilder, "channel_id", meetingLog.getChannelId());
        addContentOperationValue(operationBuilder, "line_id", meetingLog.getLineId());
        addContentOperationValue(operationBuilder, "type", Integer.valueOf(meetingLog.getType()));
        addContentOperationValue(operationBuilder, "date", Long.valueOf(meetingLog.getDate()));
        addContentOperationValue(operationBuilder, "duration", Long.valueOf(meetingLog.getDuration()));
        addContentOperationValue(operationBuilder, "resource_url", meetingLog.getResourceUrl());

        addContentOperationValue(operationBuilder, "has_recordings",
                    Integer.valueOf(meetingLog.hasRecordings() ? 1 : 0));
        addContentOperationValue(operationBuilder, "is_new",
                    Integer.valueOf(meetingLog.isNew() ? 1 : 0));
        addContentOperationValue(operationBuilder, "is_deleted",
                    Integer.valueOf(meetingLog.isDeleted() ? 1 : 0));
        addContentOperationValue(operationBuilder, "is_blocked",
                    Integer.valueOf(meetingLog.isBlocked() ? 1 : 0));

        // The meeting operation is added before any relation operation, so its position in the
        // list is known when those relations are built.
        operationList.add(operationBuilder.build());

        // Now insert MeetingParticipantEntry
        if (meetingLog.getParticipantList() != null) {
            // Taken after the meeting operation is added, so it points at that operation. If the
            // list already held 3 operations, the meeting sits at index 3 and each participant row
            // refers back to index 3.
            int index = operationList.size() - 1;
            for(Participant participant : meetingLog.getParticipantList()) {
                ContentProviderOperation.Builder participantOperationBuilder =
                        ContentProviderOperation.newInsert(MeetingParticipantRelation.CONTENT_URI);

                // The meeting id is not known yet, so the index of the meeting operation is passed
                // for meeting_id instead of a value.
                addContentOperationValueBack(participantOperationBuilder,
                        "meeting_id", index);
                // Participant ids are taken as they are now. No participant insert operations are
                // built here, so participants need ids before these operations are applied.
                addContentOperationValue(participantOperationBuilder,
                        "participant_id", Long.valueOf(participant.getId()));

                operationList.add(participantOperationBuilder.build());
            }
        }
    }
}
