/*
 * Reads and writes meeting recording rows through the Android ContentResolver at
 * MeetingRecordingEntity.CONTENT_URI, as one lazily created shared instance. Several reads and
 * bulk writes narrow rows by the current user's uid, taken from PersistenceManager, and by an
 * is_blocked flag bound as "1" or "0". Each matching row becomes a MeetingRecording built from the
 * cursor. Most callback-style methods run the query or write synchronously and then choose the
 * success or failure callback from the outcome, with empty results reported as not available.
 * Writes turn a MeetingRecording into ContentValues, and insertOrUpdate uses resource_url to
 * decide between updating and inserting. Rows are either removed outright or kept with is_deleted
 * set to 1, and is_new carries read state; provider failures are caught and logged, so callers see
 * empty lists, null or failure callbacks.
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

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingRecording;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.MeetingRecordingDataSource;
import com.norlerel.ucc.data.source.local.model.MeetingRecordingEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Local datasource to get meeting recordings from the local DB
 */
public class MeetingRecordingLocalDataSource implements MeetingRecordingDataSource {
    /**
     * Tag passed to every FileLogUtils call in this class, so log lines from these methods can be
     * filtered together.
     */
    private static final String TAG = "MeetingRecordingLocalDataSource";

    /**
     * Holds the single instance handed out by getInstance; once created it is never cleared, so
     * every caller shares the same mDataObserver.
     */
    private static MeetingRecordingLocalDataSource sInstance;

    /**
     * One observer serves the whole class. Its Handler is bound to the main looper, so change
     * notifications are delivered on the main thread whichever thread wrote to the provider.
     * registerDataObserver and unregisterDataObserver both act on this same object.
     */
    private final TableContentObserver mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));

    /**
     * Private so instances can only come from getInstance.
     */
    private MeetingRecordingLocalDataSource() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MeetingRecordingLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new MeetingRecordingLocalDataSource();
        }
        return sInstance;
    }

    /**
     * Hands the callback to the shared observer first, then registers it, so a change arriving
     * right after registration already has a callback to reach. The type argument does not change
     * which URI is watched.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType type,
                                     BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mDataObserver.setCallback(callback);
        // Passing true for notifyForDescendants means changes to item URIs under CONTENT_URI, such
        // as CONTENT_URI with a row id appended, also trigger the observer, not only changes to
        // the table URI itself.
        context.getContentResolver().registerContentObserver(MeetingRecordingEntity.CONTENT_URI,
                true, mDataObserver);
    }

    /**
     * Removes the callback and then unregisters the whole shared observer from the resolver, so no
     * change reaches any callback still set on it until registerDataObserver runs again.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType type,
                                       BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mDataObserver.removeCallback(callback);
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    /**
     * Wraps the list-returning getAll: a non-empty list goes to onDataLoaded, while an empty list
     * is reported as not available with DataType.MEETING_RECORDING whatever type was passed in.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type, boolean isBlocked,
                       @NonNull BaseDataSource.LoadCallback<MeetingRecording> callback) {
        List<MeetingRecording> list = getAll(context, type, isBlocked);
        if (list != null && !list.isEmpty()) {
            callback.onDataLoaded(list);
        } else {
            callback.onDataNotAvailable(DataType.MEETING_RECORDING);
        }
    }

    /**
     * Get list of meeting recording records from local DB
     *
     * @param context Application context
     * @param type    type of data to retrieve from data source - "namespace"
     * @return List of meet records
     */
    @Override
    public List<MeetingRecording> getAll(@NonNull Context context, @NonNull DataType type, boolean isBlocked) {
        // Always returns a list, never null; rows read before an exception stay in it, and an
        // exception is only logged.
        List<MeetingRecording> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // Keeps rows of the current user that are not soft-deleted and whose blocked flag matches;
        // the uid column name comes from getMappedAttribute while is_deleted and is_blocked are
        // written literally.
        String selection = MeetingRecordingEntity.getMappedAttribute("uid")
                + "=? AND is_deleted=? AND is_blocked=?";
        // The three arguments bind in the order of the placeholders: the user's uid, "0" for
        // is_deleted, then the blocked flag. The profile lookup runs before the try block, so any
        // exception it raises reaches the caller instead of yielding an empty list.
        String[] args = new String[]{PersistenceManager.getInstance().getUserProfile().mUID, "0", isBlocked ? "1" : "0"};

        // Try-with-resources closes the cursor on every path; a null cursor from the resolver is
        // treated as no rows. Rows come back newest first by date.
        try (Cursor cursor = cr.query(MeetingRecordingEntity.CONTENT_URI, null, selection, args,
                "date DESC")) {
            if (cursor != null) {
                MeetingRecording record;
                while (cursor.moveToNext()) {
                    record = new MeetingRecording(cursor);
                    list.add(record);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getMeetingRecords(): " + e);
        }
        return list;
    }

    /**
     * Wraps the filtered get: an empty list triggers onDataNotAvailable with the caller's type,
     * unlike getAll, which always reports MEETING_RECORDING.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType type, @NonNull String[] parameters,
                    @NonNull String[] values, boolean isBlocked,
                    @NonNull BaseDataSource.LoadCallback<MeetingRecording> callback) {
        List<MeetingRecording> list = get(context, type, parameters, values, isBlocked);
        if (list != null && !list.isEmpty()) {
            callback.onDataLoaded(list);
        } else {
            callback.onDataNotAvailable(type);
        }
    }

    /**
     * Get list of meeting recording records from local DB based on "name value" pairs
     *
     * @param context    Application context
     * @param parameters set of column names used for filtering
     * @param values     set of values of column names
     * @return list of meeting recording records from DB
     */
    @Override
    public List<MeetingRecording> get(@NonNull Context context, @NonNull DataType type, @NonNull String[] parameters,
                                      @NonNull String[] values, boolean isBlocked) {
        // Builds a log line only, pairing entries up to the shorter array. For parameters
        // {"meeting_id","name"} and values {"7","x"} it produces "{meeting_id, 7}, {name, x}".
        StringBuilder paramsBuilder = new StringBuilder();
        for (int i = 0; i < parameters.length && i < values.length; i++) {
            paramsBuilder.append("{");
            paramsBuilder.append(parameters[i]);
            paramsBuilder.append(", ");
            paramsBuilder.append(values[i]);
            paramsBuilder.append("}");
            if (i < parameters.length - 1) {
                paramsBuilder.append(", ");
            }
        }
        FileLogUtils.d(TAG, "get(): " + paramsBuilder.toString());

        List<MeetingRecording> list = new ArrayList<>();
        // The length check comes after the log line so mismatched input is still recorded; it then
        // returns an empty list without querying.
        if (parameters.length != values.length) {
            FileLogUtils.e(TAG, "get(): Mismatch in parameter vs values");
            return list;
        }

        ContentResolver cr = context.getContentResolver();
        StringBuilder selection = new StringBuilder();
        // The blocked flag is always the first condition, so it takes argument slot 0 and every
        // caller value is shifted up by one slot.
        selection.append("is_blocked=?");
        // Sized one larger than values to leave slot 0 for the blocked flag.
        String[] selectionArgs = new String[values.length + 1];
        if (parameters.length > 0) {
            // Each parameter adds an AND clause on its mapped column. For parameters
            // {"meeting_id"}, values {"7"} and isBlocked true, the selection reads "is_blocked=?
            // AND " plus the mapped column and "=?", with arguments {"1","7"}.
            for (int i = 0; i < parameters.length; i++) {
                selection.append(" AND ")
                        .append(MeetingRecordingEntity.getMappedAttribute(parameters[i]))
                        .append("=?");
                selectionArgs[i + 1] = values[i];
            }
        }
        // Filling slot 0 after the loop is safe because the loop only writes slots 1 and up.
        selectionArgs[0] = isBlocked ? "1" : "0";

        // Unlike getAll, no uid or is_deleted filter applies here, and rows come back oldest first
        // by date.
        try (Cursor cursor = cr.query(MeetingRecordingEntity.CONTENT_URI, null,
                selection.toString(), selectionArgs, "date ASC")) {
            if (cursor != null) {
                MeetingRecording meetingRecording;
                while (cursor.moveToNext()) {
                    meetingRecording = new MeetingRecording(cursor);
                    list.add(meetingRecording);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }
        return list;
    }

    /**
     * Looks up one row by id, but only if it also belongs to the current user and has the
     * requested blocked flag; otherwise, or on any exception, null is returned.
     */
    @Override
    public MeetingRecording get(@NonNull Context context, @NonNull DataType type, long id, boolean isBlocked) {
        MeetingRecording record = null;
        ContentResolver cr = context.getContentResolver();
        String selection = MeetingRecordingEntity.getMappedAttribute("uid") + "=? AND is_blocked=?";
        String[] args = new String[]{PersistenceManager.getInstance().getUserProfile().mUID, isBlocked ? "1" : "0"};

        // The id is appended to CONTENT_URI to address a single row, and the uid and blocked
        // conditions further narrow that row.
        try (Cursor cursor = cr.query(ContentUris.withAppendedId(MeetingRecordingEntity.CONTENT_URI, id),
                null, selection, args, null)) {
            // Only the first row is read; moveToFirst returns false on an empty cursor, leaving
            // record null.
            if (cursor != null && cursor.moveToFirst()) {
                record = new MeetingRecording(cursor);
                FileLogUtils.d(TAG, "get(): " + record);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }
        return record;
    }

    /**
     * Calls the long-id get with DataType.MEETING_RECORDING rather than the passed type and maps a
     * null result to onDataNotAvailable.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType type, long id, boolean isBlocked,
                    @NonNull BaseDataSource.GetCallback<MeetingRecording> callback) {
        MeetingRecording record = get(context, DataType.MEETING_RECORDING, id, isBlocked);
        if (record != null) {
            callback.onDataLoaded(record);
        } else {
            callback.onDataNotAvailable(DataType.MEETING_RECORDING);
        }
    }

    /**
     * Runs the same query shape as getAll but with is_deleted bound to "1", so only soft-deleted
     * rows of the current user are returned, newest first; the result is delivered through the
     * callback only.
     */
    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType type,
                           @NonNull BaseDataSource.LoadCallback<MeetingRecording> callback, boolean isBlocked) {
        List<MeetingRecording> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        String selection = MeetingRecordingEntity.getMappedAttribute("uid")
                + "=? AND is_deleted=? AND is_blocked=?";
        String[] args = new String[]{PersistenceManager.getInstance().getUserProfile().mUID, "1", isBlocked ? "1" : "0"};

        try (Cursor cursor = cr.query(MeetingRecordingEntity.CONTENT_URI, null, selection, args,
                "date DESC")) {
            if (cursor != null) {
                MeetingRecording record;
                while (cursor.moveToNext()) {
                    record = new MeetingRecording(cursor);
                    list.add(record);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getDeleted(): " + e);
        }

        // The list is created before the try and never reassigned, so only the empty check decides
        // the outcome; an exception therefore ends in onDataNotAvailable.
        if (list == null || list.isEmpty()) {
            callback.onDataNotAvailable(DataType.MEETING_RECORDING);
        } else {
            callback.onDataLoaded(list);
        }
    }

    /**
     * Returns null for every input.
     */
    @Override
    public MeetingRecording get(@NonNull Context context, @NonNull DataType type, String id, boolean isBlocked) {
        return null;
    }

    /**
     * Returns 0 for every input.
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType type, @NonNull String id,
                              boolean isBlocked) {
        return 0;
    }

    /**
     * Returns 0 for every input.
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType type, boolean isBlocked) {
        return 0;
    }

    /**
     * Does nothing, and the callback is never invoked.
     */
    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType type,
                           @NonNull LogDataSource.DeltaFetchCallback callback) {
    }

    /**
     * Get list of meetings by channel ID
     *
     * @param context   Application context
     * @param channelId Meeting channel ID
     * @return List of meetings by channel ID
     */
    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType type, String channelId) {
        // Collects row ids of recordings in one channel, newest first, with no uid, blocked or
        // deleted filter.
        FileLogUtils.d(TAG, "getIdsByChannelId(): channel ID: " + channelId);

        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{"_id"};
        String selection = MeetingRecordingEntity.getMappedAttribute("channel_id") + "=?";
        // String.valueOf turns a null channelId into the text "null", so a null id matches only
        // rows that store that text, not rows holding NULL.
        String[] args = new String[]{String.valueOf(channelId)};

        List<String> list = new ArrayList<>();
        try (Cursor cursor = cr.query(MeetingRecordingEntity.CONTENT_URI, projection, selection, args,
                "date DESC")) {
            if (cursor != null) {
                int index;
                long id;
                while (cursor.moveToNext()) {
                    // The column index is looked up again on each row; it is the same every time
                    // because the projection holds only _id.
                    index = cursor.getColumnIndex("_id");
                    id = cursor.getLong(index);
                    // Skips ids already collected; contains scans the whole list, so the cost
                    // grows with the square of the row count.
                    if (!list.contains(String.valueOf(id))) {
                        list.add(String.valueOf(id));
                    }
                }
            }
            FileLogUtils.d(TAG, "getIdsByChannelId(): Retrieve count: " + list.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getIdsByChannelId(): " + e);
        }
        return list;
    }

    /**
     * Get list of meeting recording id's from local DB based on resource URLs
     *
     * @param context Application context
     * @param idList  resource URLs of the meeting recording entries to look up
     * @return List of meeting recording id's
     */
    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType type, List<String> idList) {
        // Maps a list of resource URLs to the row ids that carry them, newest first, with no uid
        // or blocked filter.
        ContentResolver cr = context.getContentResolver();
        Uri uri = MeetingRecordingEntity.CONTENT_URI;
        String[] projection = new String[]{"_id"};
        StringBuilder builder = new StringBuilder();
        String selection = null;
        String[] args = null;
        // When idList is null or empty, selection and args stay null and the query matches every
        // row, so every row id in the table is returned.
        if (idList != null) {
            for (int i = 0; i < idList.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append("?");
                // selection and args are rebuilt on each pass, and only the values from the last
                // pass are used. For three URLs the selection ends as
                // "meeting_recording.resource_url  IN (?,?,?)" with all three URLs as arguments.
                selection = "meeting_recording.resource_url  IN (" + builder.toString() + ")";
                args = Utils.Array.toStringArray(idList);
            }
        }

        List<String> list = new ArrayList<>();
        try (Cursor cursor = cr.query(uri, projection, selection, args, "date DESC")) {
            if (cursor != null) {
                int index;
                long id;
                while (cursor.moveToNext()) {
                    index = cursor.getColumnIndex("_id");
                    id = cursor.getLong(index);
                    // Only positive ids are kept, so any row whose _id reads as zero or less is
                    // left out of the result.
                    if (id > 0) {
                        list.add(String.valueOf(id));
                    }
                }
            }
            FileLogUtils.d(TAG, "getIdList(): List count: " + list.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getIdList(): " + e);
        }
        return list;
    }

    /**
     * Returns the id of the first row whose resource_url equals the value in recordValues, across
     * every user, blocked flag and deleted state, or null when none matches or the query fails.
     * insertOrUpdate relies on this to choose between update and insert.
     */
    private Long getMeetingRecordId(@NonNull Context context, @NonNull DataType type, ContentValues recordValues) {
        Long id = null;
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{"_id"};
        String selection = "resource_url=?";
        String[] args = new String[]{recordValues.getAsString("resource_url")};
        // The projection holds only _id, so the MeetingRecording built below is used only to read
        // its id.
        try (Cursor cursor = cr.query(MeetingRecordingEntity.CONTENT_URI, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                MeetingRecording meetingRecord = new MeetingRecording(cursor);
                id = meetingRecord.getId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getMeetingRecordId(): " + e);
        }
        return id;
    }

    /**
     * Get the resource URL of the meeting recording document
     *
     * @param context Application context
     * @param id      ID of meeting recording document
     * @return meeting recording document url
     */
    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType type, Long id) {
        // Reads the resource URL of one row addressed by id. A null id fails inside the
        // try-with-resources header, so the exception is caught and null is returned.
        String url = null;
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{"resource_url"};
        try (Cursor cursor = cr.query(ContentUris.withAppendedId(MeetingRecordingEntity.CONTENT_URI, id),
                projection, null, null, "date DESC")) {
            // Takes the first row only; an unknown id leaves url null.
            if (cursor != null && cursor.moveToFirst()) {
                MeetingRecording meetingRecording = new MeetingRecording(cursor);
                url = meetingRecording.getResourceUrl();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrl(): " + e);
        }
        return url;
    }

    /**
     * Get list of meeting recording document resource URL's from local DB
     *
     * @param context        Application context
     * @param meetingRowList List of meeting recording _ID
     * @return List of recording document resource urls
     */
    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType type,
                                           List<String> meetingRowList, boolean isBlocked) {
        // Maps row ids to their resource URLs, newest first, keeping only rows whose blocked flag
        // matches.
        ContentResolver cr = context.getContentResolver();
        Uri uri = MeetingRecordingEntity.CONTENT_URI;
        String[] projection = new String[]{"resource_url"};
        StringBuilder builder = new StringBuilder();
        String selection;
        String[] args;
        // A null or empty list returns an empty result at once, so the IN clause below always has
        // at least one placeholder.
        if (meetingRowList != null && !meetingRowList.isEmpty()) {
            selection = null;
            // One slot per id plus a final slot for the blocked flag. For ids {"3","8"} and
            // isBlocked false, the selection is "meeting_recording._id  IN (?,?) AND is_blocked=?"
            // with arguments {"3","8","0"}.
            args = new String[meetingRowList.size() + 1];
            for (int i = 0; i < meetingRowList.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append("?");
                selection = "meeting_recording._id  IN (" + builder.toString() + ")";
                args[i] = meetingRowList.get(i);
            }
            // The blocked condition is appended after the loop so its placeholder comes last,
            // matching args at index meetingRowList.size().
            selection = selection + " AND " + "is_blocked=?";
            args[meetingRowList.size()] = isBlocked ? "1" : "0";
        } else {
            return new ArrayList<>();
        }

        List<String> list = new ArrayList<>();
        try (Cursor cursor = cr.query(uri, projection, selection, args, "date DESC")) {
            if (cursor != null) {
                int index;
                String id;
                while (cursor.moveToNext()) {
                    index = cursor.getColumnIndex("resource_url");
                    id = cursor.getString(index);
                    // Empty or null URLs are skipped, and a URL already in the list is not added
                    // twice.
                    if (!TextUtils.isEmpty(id) && !list.contains(id)) {
                        list.add(id);
                    }
                }
            }
            FileLogUtils.d(TAG, "getResourceUrlList(): List count: " + list.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrlList(): " + e);
        }
        return list;
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType type,
                                                  boolean isBlocked) {
        // Lists resource URLs of the current user's soft-deleted rows with the given blocked flag,
        // newest first.
        ContentResolver cr = context.getContentResolver();
        Uri uri = MeetingRecordingEntity.CONTENT_URI;
        // line_id is requested but only resource_url is read below.
        String[] projection = new String[]{"resource_url", "line_id"};
        String selection = MeetingRecordingEntity.getMappedAttribute("uid")
                + "=? AND is_deleted=? AND is_blocked=?";
        String[] args = new String[]{PersistenceManager.getInstance().getUserProfile().mUID, "1", isBlocked ? "1" : "0"};

        List<String> list = new ArrayList<>();
        try (Cursor cursor = cr.query(uri, projection, selection, args, "date DESC")) {
            if (cursor != null) {
                int index;
                String value;
                while (cursor.moveToNext()) {
                    index = cursor.getColumnIndex("resource_url");
                    value = cursor.getString(index);
                    // Unlike getResourceUrlList, duplicates are kept here; only empty or null URLs
                    // are skipped.
                    if (!TextUtils.isEmpty(value)) {
                        list.add(value);
                    }
                }
            }
            FileLogUtils.d(TAG, "getDeletedResourceUrlList(): List count: " + list.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getDeletedResourceUrlList(): " + e);
        }
        return list;
    }

    @Override
    public void getMeetingRecords(@NonNull Context context, @NonNull String meetingId,
                                  MeetingRecordingDataSource.GetMeetingRecordsCallback callback) {
        // Loads the recordings of one meeting that are not soft-deleted, newest first, with no uid
        // or blocked filter.
        List<MeetingRecording> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // "==" is equality in SQLite, so these conditions behave like "=".
        String selection = "meeting_id==?" + " AND " + "is_deleted==?";
        String[] args = new String[]{meetingId, "0"};

        try (Cursor cursor = cr.query(MeetingRecordingEntity.CONTENT_URI, null, selection, args,
                "date DESC")) {
            if (cursor != null) {
                MeetingRecording record;
                while (cursor.moveToNext()) {
                    record = new MeetingRecording(cursor);
                    list.add(record);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getMeetingRecords(): " + e);
        }

        // A null callback is allowed; the query still runs and its result is dropped.
        if (callback != null) {
            if (list == null || list.isEmpty()) {
                callback.onDataNotAvailable(DataType.MEETING_RECORDING);
            } else {
                callback.onMeetingRecordsLoaded(list);
            }
        }
    }

    /**
     * Wraps the Uri-returning insertOrUpdate. Success always reports DataSource.LOCAL together
     * with the row URI as a string, whichever dataSource was passed.
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull MeetingRecording meetingRecording,
                               @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {
        Uri uri = insertOrUpdate(context, meetingRecording, dataSource);
        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.MEETING_RECORDING);
            } else {
                callback.onInsertSuccess(DataType.MEETING_RECORDING, BaseDataSource.DataSource.LOCAL, uri.toString());
            }
        }
    }

    /**
     * Insert or update meeting recording object
     *
     * @param context          Application context
     * @param meetingRecording MeetingRecording object to be saved
     * @param dataSource       Data source to update the entry
     * @return Uri pointing to the single entry
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull MeetingRecording meetingRecording,
                              @NonNull BaseDataSource.DataSource dataSource) {
        // Upserts keyed on resource_url: an existing row with the same URL is overwritten,
        // otherwise a new row is inserted. Any exception is logged and whatever uri was assigned
        // by then is returned.
        Uri uri = null;
        ContentResolver cr = context.getContentResolver();

        try {
            ContentValues recordValues = buildMeetingRecordContentValues(meetingRecording);
            // The lookup must come before the write so the same resource URL updates its row
            // instead of adding a second one.
            Long id = getMeetingRecordId(context, DataType.MEETING_RECORDING, recordValues);
            if (id != null) {
                // Every column from the model is written, so fields that are null in the model
                // become NULL in the stored row.
                cr.update(MeetingRecordingEntity.CONTENT_URI, recordValues,
                        "_id=?", new String[]{String.valueOf(id)});
                // The returned URI is built from the looked-up id, since update only reports a
                // count.
                uri = ContentUris.withAppendedId(MeetingRecordingEntity.CONTENT_URI, id);
                FileLogUtils.d(TAG, "insertOrUpdate(): Updated meeting recording: " + uri);
            } else {
                uri = cr.insert(MeetingRecordingEntity.CONTENT_URI, recordValues);
                // Writes the new row id back into the model. If insert returned null, parseId
                // throws, the exception is caught and null is returned; if parsing fails on a
                // non-null URI, that URI is still returned.
                meetingRecording.setId(ContentUris.parseId(uri));
                FileLogUtils.d(TAG, "insertOrUpdate(): Added meeting recording: " + uri);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insertOrUpdate(): " + e);
        }
        return uri;
    }

    /**
     * Same callback mapping as the insertOrUpdate wrapper: null uri means onInsertFailed,
     * otherwise success with DataSource.LOCAL and the URI text.
     */
    @Override
    public void insert(@NonNull Context context, @NonNull MeetingRecording meetingRecording,
                       @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {
        Uri uri = insert(context, meetingRecording, dataSource);
        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.MEETING_RECORDING);
            } else {
                callback.onInsertSuccess(DataType.MEETING_RECORDING, BaseDataSource.DataSource.LOCAL, uri.toString());
            }
        }
    }

    /**
     * Insert meeting recording object
     *
     * @param context          Application context
     * @param meetingRecording MeetingRecording object to be saved
     * @param dataSource       Data source to update the entry
     * @return Uri pointing to the single entry
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull MeetingRecording meetingRecording,
                      @NonNull BaseDataSource.DataSource dataSource) {
        // Always inserts without checking resource_url, so inserting the same recording twice
        // yields two rows; insertOrUpdate is the path that avoids that.
        Uri entryUri = null;
        ContentResolver cr = context.getContentResolver();

        try {
            ContentValues recordValues = buildMeetingRecordContentValues(meetingRecording);
            entryUri = cr.insert(MeetingRecordingEntity.CONTENT_URI, recordValues);
            FileLogUtils.d(TAG, "insert(): " + entryUri);

            // Copies the provider-assigned id into the model after the insert. A null entryUri
            // makes parseId throw, which is caught, so null is returned and the model id is left
            // unchanged.
            meetingRecording.setId(ContentUris.parseId(entryUri));
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert(): " + e);
        }
        return entryUri;
    }

    /**
     * Overwrites every column of the row whose _id equals the model's id. Zero updated rows counts
     * as failure, so an id with no matching row reports onUpdateFailed.
     */
    @Override
    public void update(@NonNull Context context, MeetingRecording meetingRecording,
                       BaseDataSource.UpdateCallback callback) {
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        int count = 0;

        try {
            String selection = "_id=?";
            String[] selectionArgs = new String[]{String.valueOf(meetingRecording.getId())};
            ContentValues cv = buildMeetingRecordContentValues(meetingRecording);
            count = cr.update(MeetingRecordingEntity.CONTENT_URI, cv, selection, selectionArgs);
            FileLogUtils.d(TAG, "update(): updated rows count: " + count);
            success = count != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onUpdateSuccess(DataType.MEETING_RECORDING, count);
            } else {
                callback.onUpdateFailed(DataType.MEETING_RECORDING);
            }
        }
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType type, @NonNull String id,
                       @NonNull String[] columns, @NonNull String[] values, BaseDataSource.UpdateCallback callback) {
        // This log loop reads values[i] for every column outside the try block, so values must be
        // at least as long as columns or the exception reaches the caller.
        StringBuilder columnBuilder = new StringBuilder();
        columnBuilder.append("{ ");
        for (int i = 0; i < columns.length; i++) {
            columnBuilder.append(columns[i]);
            columnBuilder.append(" = ");
            columnBuilder.append(values[i]);
            if (i < columns.length - 1) {
                columnBuilder.append(", ");
            }
        }
        columnBuilder.append(" }");
        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + columnBuilder.toString());

        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        int count = 0;

        try {
            // Matches exactly one row by its _id text.
            String selection = "_id=?";
            String[] selectionArgs = new String[]{id};
            // Each value is stored as text through the String overload of addContentValue. Arrays
            // of different lengths or an empty columns array produce empty ContentValues.
            ContentValues cv = buildCallLogContentValues(columns, values);
            count = cr.update(MeetingRecordingEntity.CONTENT_URI, cv, selection, selectionArgs);
            FileLogUtils.d(TAG, "update(): updated rows count: " + count);
            success = count != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onUpdateSuccess(DataType.MEETING_RECORDING, count);
            } else {
                callback.onUpdateFailed(DataType.MEETING_RECORDING);
            }
        }
    }

    /**
     * Delete list of all meeting recording records from local DB
     *
     * @param context    Application context
     * @param dataSource Data source to delete the entry
     */
    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType type,
                          @NonNull BaseDataSource.DataSource dataSource,
                          BaseDataSource.DeleteCallback callback, boolean isBlocked) {
        // Hard-deletes the current user's rows with the given blocked flag. Unlike the other
        // deletes, success starts true and only an exception clears it, so deleting zero rows
        // still calls onDeleteSuccess with a count of 0.
        ContentResolver cr = context.getContentResolver();
        int deletedCount = 0;
        boolean success = true;

        try {
            deletedCount = cr.delete(MeetingRecordingEntity.CONTENT_URI,
                    MeetingRecordingEntity.getMappedAttribute("uid") + "=? AND is_blocked=?",
                    new String[]{PersistenceManager.getInstance().getUserProfile().mUID, isBlocked ? "1" : "0"});
            FileLogUtils.d(TAG, "deleteAll(): deleted rows count: " + deletedCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteAll(): " + e);
            success = false;
        }

        if (callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.MEETING_RECORDING, deletedCount);
            } else {
                callback.onDeleteFailed(DataType.MEETING_RECORDING);
            }
        }
    }

    /**
     * Delete list of all meeting recording records from local DB
     *
     * @param context    Application context
     * @param meetingId  Meeting id to delete list of recording records
     * @param dataSource Data source to delete the entry
     */
    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType type,
                          @NonNull BaseDataSource.DataSource dataSource,
                          @NonNull String meetingId, BaseDataSource.DeleteCallback callback) {
        // Hard-deletes every row of one meeting, across all users and blocked flags. Zero deleted
        // rows counts as failure.
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        int deletedCount = 0;
        try {
            deletedCount = cr.delete(MeetingRecordingEntity.CONTENT_URI, "meeting_id=?",
                    new String[]{meetingId});
            FileLogUtils.d(TAG, "deleteAll(): deleted rows count: " + deletedCount);
            success = deletedCount != 0;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteAll(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.MEETING_RECORDING, deletedCount);
            } else {
                callback.onDeleteFailed(DataType.MEETING_RECORDING);
            }
        }
    }

    /**
     * Delete meeting recording record from local DB
     *
     * @param context    Application context
     * @param id         ID of entry
     * @param dataSource Data source to delete the entry
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType type,
                       @NonNull BaseDataSource.DataSource dataSource,
                       @NonNull String id, BaseDataSource.DeleteCallback callback) {
        // Hard-deletes the single row addressed by id. Long.parseLong runs inside the try, so a
        // non-numeric id is caught and ends in onDeleteFailed.
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        int deletedCount = 0;
        try {
            deletedCount = cr.delete(ContentUris.withAppendedId(MeetingRecordingEntity.CONTENT_URI,
                    Long.parseLong(id)), null, null);
            FileLogUtils.d(TAG, "delete(): deleted rows count: " + deletedCount);
            success = deletedCount != 0;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "delete(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.MEETING_RECORDING, deletedCount);
            } else {
                callback.onDeleteFailed(DataType.MEETING_RECORDING);
            }
        }
    }

    /**
     * Delete list of meeting recording records from local DB
     *
     * @param context Application context
     * @param idList  ID's of log entries
     */
    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType type, @NonNull List<String> idList,
                           LogDataSource.BulkDeleteCallback callback, boolean isBlocked) {
        // Hard-deletes rows by _id, limited to rows with the given blocked flag.
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MeetingRecordingEntity.CONTENT_URI;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        // One placeholder per id plus a final one for the flag. For ids {"2","5"} the selection is
        // "_id  IN (?,?) AND is_blocked=?".
        String selection = "_id  IN (" + builder.toString() + ")" + " AND is_blocked=?";
        // The flag is appended to a copy, so the caller's list and onDeleteSuccess keep only the ids.
        List<String> args = new ArrayList<>(idList);
        args.add(isBlocked ? "1" : "0");
        String[] selectionArgs = Utils.Array.toStringArray(args);

        try {
            int count = cr.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDelete(): deleted rows count: " + count);
            success = count != 0;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkDelete(): " + e);
        }

        if (callback != null) {
            if (success) {
                // Reports the ids that were requested, not the ones actually deleted, so a partial
                // match still passes every id to onDeleteSuccess.
                callback.onDeleteSuccess(type, idList);
            } else {
                callback.onDeleteFailed(type, null);
            }
        }
    }

    /**
     * Delete entry by resource URL from local DB
     *
     * @param context  Application context
     * @param objectId Object ID
     */
    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType type, @NonNull String objectId,
                                    BaseDataSource.DeleteCallback callback) {
        // Hard-deletes every row whose resource_url equals objectId, for any user and blocked
        // flag; zero deleted rows counts as failure.
        FileLogUtils.d(TAG, "deleteByResourceUrl(): object ID: " + objectId);
        ContentResolver cr = context.getContentResolver();
        Uri uri = MeetingRecordingEntity.CONTENT_URI;
        boolean success = false;
        int deletedCount = 0;

        String selection = "resource_url=?";
        String[] selectionArgs = new String[]{objectId};
        try {
            deletedCount = cr.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "deleteByResourceUrl(): deleted rows count: " + deletedCount);
            success = deletedCount != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "deleteByResourceUrl(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onDeleteSuccess(type, deletedCount);
            } else {
                callback.onDeleteFailed(type);
            }
        }
    }

    /**
     * Delete entry by resource URL list from local DB
     *
     * @param context         Application context
     * @param resourceUrlList List of resource URL's which are to be deleted
     */
    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType type,
                                        @NonNull List<String> resourceUrlList, BaseDataSource.DeleteCallback callback) {
        // Hard-deletes rows whose resource_url is in the list, with no uid or blocked filter.
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MeetingRecordingEntity.CONTENT_URI;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < resourceUrlList.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        // For URLs {"a","b","c"} the selection is "resource_url  IN (?,?,?)", and the list itself
        // supplies the arguments in order.
        String selection = "resource_url  IN (" + builder.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(resourceUrlList);

        int deletedCount = 0;
        try {
            deletedCount = cr.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): deleted rows count: " + deletedCount);

            success = deletedCount != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): " + e);
        }
        if (callback != null) {
            if (success) {
                callback.onDeleteSuccess(type, deletedCount);
            } else {
                callback.onDeleteFailed(type);
            }
        }
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType type,
                                 BaseDataSource.DeleteCallback callback, boolean isBlocked) {
        // Soft-deletes the current user's rows with the given blocked flag by setting is_deleted
        // to 1. These rows then show up in getDeleted and getDeletedResourceUrlList, and stop
        // showing up in getAll.
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        int count = 0;

        try {
            ContentValues cv = new ContentValues();
            cv.put("is_deleted", 1);
            String selection = MeetingRecordingEntity.getMappedAttribute("uid") + "=? AND is_blocked=?";
            String[] args = new String[]{PersistenceManager.getInstance().getUserProfile().mUID, isBlocked ? "1" : "0"};
            count = cr.update(MeetingRecordingEntity.CONTENT_URI, cv, selection, args);
            FileLogUtils.d(TAG, "markAllAsDeleted(): updated rows count: " + count);
            // Zero updated rows counts as failure, so calling this when nothing matches reports
            // onDeleteFailed.
            success = count != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAllAsDeleted(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onDeleteSuccess(type, count);
            } else {
                callback.onDeleteFailed(type);
            }
        }
    }

    /**
     * Mark all meeting recording entries of a particular meeting as deleted in the local DB
     *
     * @param context         Application context
     * @param type            Type of data object being dealt with
     * @param meetingEntityId Meeting entity id
     * @param callback        Callback for notification
     */
    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType type, @NonNull String meetingEntityId,
                                 BaseDataSource.DeleteCallback callback) {
        // Soft-deletes every recording whose meeting_id matches, across all users and blocked
        // flags; zero updated rows counts as failure.
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        int count = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("is_deleted", 1);
            String selection = "meeting_id=?";
            String[] args = new String[]{meetingEntityId};
            count = cr.update(MeetingRecordingEntity.CONTENT_URI, cv, selection, args);
            FileLogUtils.d(TAG, "markAllAsDeleted(): updated rows count: " + count);
            success = count != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAllAsDeleted(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onDeleteSuccess(type, count);
            } else {
                callback.onDeleteFailed(type);
            }
        }
    }

    /**
     * Mark meeting recording item as deleted
     *
     * @param context         Application context
     * @param meetingEntityId Id of Meeting entity
     * @param callback        Callback for notification
     */
    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType type, @NonNull String meetingEntityId,
                              BaseDataSource.DeleteCallback callback) {
        // Uses the same meeting_id selection as the markAllAsDeleted overload above, so every
        // recording of that meeting is marked, not a single row. Callbacks report
        // MEETING_RECORDING rather than the passed type.
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        int count = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("is_deleted", 1);
            String selection = "meeting_id=?";
            String[] args = new String[]{meetingEntityId};
            count = cr.update(MeetingRecordingEntity.CONTENT_URI, cv, selection, args);
            FileLogUtils.d(TAG, "markAsDeleted(): updated rows count: " + count);
            success = count != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAsDeleted(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.MEETING_RECORDING, count);
            } else {
                callback.onDeleteFailed(DataType.MEETING_RECORDING);
            }
        }
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType type, @NonNull List<String> idList,
                                  LogDataSource.BulkDeleteCallback callback) {
        // Soft-deletes rows by _id with no blocked filter. The initial true is overwritten on both
        // paths: by the row-count check or by the catch.
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MeetingRecordingEntity.CONTENT_URI;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        // One placeholder per id; the list itself supplies the arguments in order.
        String selection = "_id  IN (" + builder.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(idList);

        try {
            ContentValues cv = new ContentValues();
            cv.put("is_deleted", 1);
            int count = cr.update(uri, cv, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkAsDeleted(): deleted rows count: " + count);
            success = count != 0;
        } catch (Exception e) {
            success = false;
            FileLogUtils.e(TAG, "bulkMarkAsDeleted(): " + e);
        }

        if (callback != null) {
            if (success) {
                // As in bulkDelete, the requested ids are reported, not only the rows actually
                // changed.
                callback.onDeleteSuccess(type, idList);
            } else {
                callback.onDeleteFailed(type, null);
            }
        }
    }

    /**
     * Clears is_new on rows whose meeting_id equals id, so every recording of that meeting becomes
     * read; zero updated rows counts as failure.
     */
    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType type, @NonNull String id,
                           @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.UpdateCallback callback) {
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        int count = 0;

        try {
            ContentValues cv = new ContentValues();
            cv.put("is_new", 0);
            String selection = "meeting_id=?";
            String[] args = new String[]{id};
            count = cr.update(MeetingRecordingEntity.CONTENT_URI, cv, selection, args);
            FileLogUtils.d(TAG, "markAsRead(): updated rows count: " + count);
            success = count != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAsRead(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onUpdateSuccess(DataType.MEETING_RECORDING, count);
            } else {
                callback.onUpdateFailed(DataType.MEETING_RECORDING);
            }
        }
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType type, @NonNull List<String> idList,
                               @NonNull BaseDataSource.DataSource dataSource,
                               LogDataSource.BulkUpdateCallback callback, boolean isBlocked) {
        // Clears is_new on rows by _id that also match the blocked flag. Any non-zero update count
        // reports success with the full requested id list.
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MeetingRecordingEntity.CONTENT_URI;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        String selection = "_id  IN (" + builder.toString() + ")" + " AND is_blocked=?";
        // The blocked flag is appended to a copy so it binds to the final "?", while the caller's
        // list and onUpdateSuccess keep only the ids. For example, with ids {"4","9"} and
        // isBlocked false, the arguments are {"4","9","0"} against "_id  IN (?,?) AND is_blocked=?".
        List<String> args = new ArrayList<>(idList);
        args.add(isBlocked ? "1" : "0");
        String[] selectionArgs = Utils.Array.toStringArray(args);

        try {
            ContentValues cv = new ContentValues();
            cv.put("is_new", 0);
            int count = cr.update(uri, cv, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkAsRead(): updated rows count: " + count);
            success = count != 0;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkMarkAsRead(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onUpdateSuccess(type, idList);
            } else {
                callback.onUpdateFailed(type, null);
            }
        }
    }

    /**
     * Mirror of markAsRead that sets is_new back to 1 on every recording whose meeting_id equals
     * id.
     */
    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType type, @NonNull String id,
                             @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.UpdateCallback callback) {
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        int count = 0;

        try {
            ContentValues cv = new ContentValues();
            cv.put("is_new", 1);
            String selection = "meeting_id=?";
            String[] args = new String[]{id};
            count = cr.update(MeetingRecordingEntity.CONTENT_URI, cv, selection, args);
            FileLogUtils.d(TAG, "markAsRead(): updated rows count: " + count);
            success = count != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAsRead(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onUpdateSuccess(DataType.MEETING_RECORDING, count);
            } else {
                callback.onUpdateFailed(DataType.MEETING_RECORDING);
            }
        }
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType type, @NonNull List<String> idList,
                                 @NonNull BaseDataSource.DataSource dataSource,
                                 LogDataSource.BulkUpdateCallback callback, boolean isBlocked) {
        // Mirror of bulkMarkAsRead that sets is_new to 1 on rows by _id that also match the
        // blocked flag.
        boolean success = false;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MeetingRecordingEntity.CONTENT_URI;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        String selection = "_id  IN (" + builder.toString() + ")" + " AND is_blocked=?";
        // The flag is appended to a copy, so the caller's list and onUpdateSuccess keep only the ids.
        List<String> args = new ArrayList<>(idList);
        args.add(isBlocked ? "1" : "0");
        String[] selectionArgs = Utils.Array.toStringArray(args);

        try {
            ContentValues cv = new ContentValues();
            cv.put("is_new", 1);
            int count = cr.update(uri, cv, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkAsUnread(): updated rows count: " + count);
            success = count != 0;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkMarkAsUnread(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onUpdateSuccess(type, idList);
            } else {
                callback.onUpdateFailed(type, null);
            }
        }
    }

    /**
     * Reset meeting recording table
     *
     * @param context  Application context
     * @param callback DeleteCallback to be called for successful reset
     */
    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType type, BaseDataSource.DeleteCallback callback) {
        // Hard-deletes every row in the table, for all users and blocked flags. An already empty
        // table deletes zero rows and so reports onDeleteFailed.
        ContentResolver cr = context.getContentResolver();
        Uri uri = MeetingRecordingEntity.CONTENT_URI;
        boolean success = false;
        int deleteCount = 0;

        try {
            deleteCount = cr.delete(uri, null, null);
            FileLogUtils.d(TAG, "resetTable(): deleted rows count: " + deleteCount);
            success = deleteCount != 0;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resetTable(): " + e);
        }

        if (callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.MEETING_RECORDING, deleteCount);
            } else {
                callback.onDeleteFailed(DataType.MEETING_RECORDING);
            }
        }
    }

    /**
     * A null value is written as an explicit NULL rather than left out, so an update through these
     * values clears the column instead of keeping its old content.
     */
    private void addContentValue(ContentValues values, String column, String value) {
        if (value != null) {
            values.put(column, value);
        } else {
            values.putNull(column);
        }
    }

    /**
     * Same null rule as the String overload, for Long values.
     */
    private void addContentValue(ContentValues values, String column, Long value) {
        if (value != null) {
            values.put(column, value);
        } else {
            values.putNull(column);
        }
    }

    /**
     * Same null rule as the String overload, for Integer values.
     */
    private void addContentValue(ContentValues values, String column, Integer value) {
        if (value != null) {
            values.put(column, value);
        } else {
            values.putNull(column);
        }
    }

    /**
     * Always fills the same 18 columns from the model; _id is not among them, so an update never
     * changes the row id and an insert leaves the id to the provider.
     */
    private ContentValues buildMeetingRecordContentValues(MeetingRecording meetingRecording) {
        ContentValues cv = new ContentValues();

        addContentValue(cv, "uid", meetingRecording.getUid());
        addContentValue(cv, "channel_id", meetingRecording.getChannelId());
        addContentValue(cv, "meeting_row_id", meetingRecording.getMeetingRowId());
        addContentValue(cv, "meeting_id", meetingRecording.getMeetingId());
        addContentValue(cv, "clip_id", meetingRecording.getClipId());
        addContentValue(cv, "name", meetingRecording.getName());
        // date, duration and payload_size are boxed to Long so the Long overload of
        // addContentValue stores them as integers.
        addContentValue(cv, "date", Long.valueOf(meetingRecording.getDate()));
        addContentValue(cv, "duration", Long.valueOf(meetingRecording.getDuration()));
        addContentValue(cv, "resource_url", meetingRecording.getResourceUrl());
        addContentValue(cv, "payload_type", meetingRecording.getPayloadType());
        addContentValue(cv, "payload_encoding", meetingRecording.getPayloadEncoding());
        addContentValue(cv, "payload_size", Long.valueOf(meetingRecording.getPayloadSize()));
        addContentValue(cv, "payload_url", meetingRecording.getPayloadUrl());
        addContentValue(cv, "local_file_path", meetingRecording.getFilePath());
        // Booleans are stored as 1 or 0, the same values the selections bind as "1" and "0" for
        // is_deleted and is_blocked.
        addContentValue(cv, "is_new", Integer.valueOf(meetingRecording.isNew() ? 1 : 0));
        addContentValue(cv, "is_downloaded", Integer.valueOf(meetingRecording.isDownloaded() ? 1 : 0));
        addContentValue(cv, "is_deleted", Integer.valueOf(meetingRecording.isDeleted() ? 1 : 0));
        addContentValue(cv, "is_blocked", Integer.valueOf(meetingRecording.isBlocked() ? 1 : 0));

        return cv;
    }

    /**
     * Pairs column names with values by index, storing every value as text and nulls as NULL. An
     * empty columns array or arrays of different lengths return empty ContentValues.
     */
    private ContentValues buildCallLogContentValues(@NonNull String[] columns, @NonNull String[] values) {
        ContentValues cv = new ContentValues();
        if (columns.length > 0 && (columns.length == values.length)) {
            for (int i = 0; i < columns.length; i++) {
                addContentValue(cv, columns[i], values[i]);
            }
        }
        return cv;
    }
}
