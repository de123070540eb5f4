/*
 * Reads and writes per-user folder sync records (uid, folder id, line info, sync cursors, last
 * sync timestamp, resource URL) through the content provider at FolderInfoEntity.CONTENT_URI.
 * Queries are scoped to the UID of the user profile held by PersistenceManager; with no profile
 * stored they run nothing and return an empty list or null. Cursor rows become FolderInfo objects
 * through the FolderInfo(cursor) constructor, and writes go through buildFolderInfoContentValues,
 * which leaves out null fields. The callback overloads wrap the synchronous ones and turn a null
 * Uri, zero affected rows or a caught exception into a failure callback. One shared
 * TableContentObserver, bound to the main looper, relays provider change notifications to the
 * registered callback.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.FolderInfoDataSource;
import com.norlerel.ucc.data.source.local.model.FolderInfoEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.syncmanager.model.FolderInfo;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FolderInfoLocalDataSource implements FolderInfoDataSource {

    private final static String TAG = "FolderInfoLocalDataSource";

    /**
     * Created once per instance and reused by every register and unregister call; its Handler on
     * the main looper means change notifications arrive on the main thread.
     */
    private final TableContentObserver mDataObserver;

    private FolderInfoLocalDataSource() {
        mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));
    }

    private static FolderInfoLocalDataSource sInstance;

    /**
     * Creates the instance on first call; the private constructor leaves this method as the only
     * way to obtain one.
     */
    public static FolderInfoLocalDataSource getInstance() {

        if (null == sInstance) {
            sInstance = new FolderInfoLocalDataSource();
        }

        return sInstance;
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean isLatest, @NonNull BaseDataSource.LoadCallback<FolderInfo> callback) {

        // Delegates to the uid-only query, so dataType and isLatest do not narrow the result; an
        // empty list, including when no profile is stored or the query threw, is reported through
        // onDataNotAvailable with DYNAMIC_FOLDER_INFO.
        List<FolderInfo> folderInfoList = getAll(context, dataType, isLatest);

        if (folderInfoList.isEmpty()) {
            callback.onDataNotAvailable(DataType.DYNAMIC_FOLDER_INFO);
        } else {
            callback.onDataLoaded(folderInfoList);
        }
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull String folderId, @NonNull LoadFolderInfoCallback callback) {

    }

    /**
     * Matches rows by the current user's UID and by the folder id taken from resourceUrl. Unlike
     * the uid-only overload, rows go through extractDataList, which also copies the _ID column
     * into each FolderInfo so a later update(context, folderInfo, callback) can find the row by
     * _id.
     */
    @Override
    public List<FolderInfo> getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, @NonNull Boolean isFromRemote) {

        List<FolderInfo> folderInfoList = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();

        UserProfile profile = PersistenceManager.getInstance().getUserProfile();

        // Without a stored profile no query runs and the empty list created above is returned.
        if (profile != null) {
            //Select for uid & folder id
            String where = FolderInfoEntity.getMappedAttribute("uid") + "=? AND " +
                    FolderInfoEntity.getMappedAttribute("folder_id") + "=? ";

            String[] whereArgs = {profile.mUID, Utils.extractLastSegment(resourceUrl)};

            Cursor cursor = null;

            try {
                // A null projection returns every column, which FolderInfo(cursor) needs to fill
                // its fields from the row.
                cursor = cr.query(FolderInfoEntity.CONTENT_URI, null, where, whereArgs, null);

                folderInfoList = extractDataList(cursor);

                FileLogUtils.d(TAG, "getAll(): Retrieved: " + null);

            } catch (Exception e) {
                // The exception is logged and swallowed; the caller receives whatever list was
                // assigned before the failure, empty if the query itself threw.
                FileLogUtils.e(TAG, "getAll(): " + e);

            } finally {

                // Runs in finally so the cursor is released even when row extraction throws.
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }

        return folderInfoList;
    }

    /**
     * Returns every row stored for the current user; it uses extractFolderInfoData, so the
     * returned objects do not have their id set from _ID.
     */
    @Override
    public List<FolderInfo> getAll(@NonNull Context context, @NonNull DataType dataType, boolean isLatest) {

        List<FolderInfo> folderInfoList = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();

        UserProfile profile = PersistenceManager.getInstance().getUserProfile();

        if (profile != null) {
            String where = FolderInfoEntity.getMappedAttribute("uid") + "=? ";

            String[] whereArgs = {profile.mUID};

            Cursor cursor = null;

            try {
                cursor = cr.query(FolderInfoEntity.CONTENT_URI, null, where, whereArgs, null);

                folderInfoList = extractFolderInfoData(cursor);

                FileLogUtils.d(TAG, "getAll(): Retrieved count: " + folderInfoList.size());

            } catch (Exception e) {
                FileLogUtils.e(TAG, "getAll(): " + e);

            } finally {

                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }

        return folderInfoList;
    }

    @Override
    public void get(@NonNull Context c, @NonNull DataType dataType, long id, boolean isLatest, @NonNull BaseDataSource.GetCallback<FolderInfo> callback) {

    }

    public void get(@NonNull Context context, @NonNull DataType dataType, String value, @NonNull BaseDataSource.LoadCallback<FolderInfo> callback) {

    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] names, @NonNull String[] values, boolean isLatest, @NonNull BaseDataSource.LoadCallback<FolderInfo> callback) {

    }

    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] names, @NonNull String[] values, long id, int count, @NonNull BaseDataSource.LoadCallback<FolderInfo> callback) {

    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull FolderInfo folderInfo, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {

        // The callback may be null, in which case the write still happens and its result is simply
        // dropped. On success the row Uri is passed as a string and the source is reported as
        // LOCAL, whatever dataSource was given.
        Uri rowUri = insertOrUpdate(context, folderInfo, dataSource);

        if (null != callback) {

            if (null == rowUri) {
                callback.onInsertFailed(DataType.DYNAMIC_FOLDER_INFO);
            } else {
                callback.onInsertSuccess(DataType.DYNAMIC_FOLDER_INFO, BaseDataSource.DataSource.LOCAL, rowUri.toString());
            }
        }
    }

    @Override
    public void insert(@NonNull Context context, @NonNull FolderInfo folderInfo, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {

        // Same outcome mapping as insertOrUpdate: a null Uri means failure, anything else means
        // success with the Uri string.
        Uri rowUri = insert(context, folderInfo, dataSource);

        if (null != callback) {

            if (null == rowUri) {
                callback.onInsertFailed(DataType.DYNAMIC_FOLDER_INFO);
            } else {
                callback.onInsertSuccess(DataType.DYNAMIC_FOLDER_INFO, BaseDataSource.DataSource.LOCAL, rowUri.toString());
            }
        }
    }

    /**
     * The dataSource argument plays no part in the write. Returns null when building the values or
     * the provider insert throws, and otherwise whatever Uri the provider returns.
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull FolderInfo folderInfo, @NonNull BaseDataSource.DataSource dataSource) {

        ContentResolver cr = context.getContentResolver();
        Uri returnUri = null;

        try {
            ContentValues cv = buildFolderInfoContentValues(folderInfo);
            returnUri = cr.insert(FolderInfoEntity.CONTENT_URI, cv);

        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert(): " + e);
        }

        return returnUri;
    }

    /**
     * Builds the same values as insert and sends them to the same provider insert call; it differs
     * from insert only in its success log line.
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull FolderInfo folderInfo, @NonNull BaseDataSource.DataSource dataSource) {

        ContentResolver cr = context.getContentResolver();
        Uri returnUri = null;

        try {
            ContentValues cv = buildFolderInfoContentValues(folderInfo);
            returnUri = cr.insert(FolderInfoEntity.CONTENT_URI, cv);

            FileLogUtils.d(TAG, "insertOrUpdate(): Added folder info : " + folderInfo.toString());

        } catch (Exception e) {
            FileLogUtils.e(TAG, "insertOrUpdate(): " + e);
        }

        return returnUri;
    }

    /**
     * Targets the row whose _id equals folderInfo.getId(), so the object must carry its row id, as
     * set by extractDataList or extractData. Zero affected rows, for example when no row has that
     * id, is reported as failure just like an exception.
     */
    @Override
    public void update(@NonNull Context context, FolderInfo folderInfo, BaseDataSource.UpdateCallback callback) {

        FileLogUtils.d(TAG, "update(): " + folderInfo.toString());

        ContentResolver cr = context.getContentResolver();

        boolean isSuccess = false;
        int rowsAffected = 0;

        try {
            ContentValues cv = buildFolderInfoContentValues(folderInfo);
            // For example, a FolderInfo with id 7 rewrites only the row with _id 7, using every
            // non-null field of the object.
            rowsAffected = cr.update(FolderInfoEntity.CONTENT_URI, cv, "_id=?", new String[]{String.valueOf(folderInfo.getId())});

            FileLogUtils.d(TAG, "update(): updated rows count: " + rowsAffected);

            if (rowsAffected != 0) {
                isSuccess = true;
            }

        } catch (Exception e) {
            FileLogUtils.e(TAG, "update(): " + e);
        }

        if (null != callback) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.DYNAMIC_FOLDER_INFO, rowsAffected);
            } else {
                callback.onUpdateFailed(DataType.DYNAMIC_FOLDER_INFO);
            }
        }
    }

    /**
     * Updates selected columns of one row, given as parallel names and values arrays, with id
     * bound to the _id selection.
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, @NonNull String[] names, @NonNull String[] values, BaseDataSource.UpdateCallback callback) {

        StringBuilder attributesBuilder = new StringBuilder();
        attributesBuilder.append("{ ");
        // Builds a readable log string; names {"folder_name","type"} with values {"Inbox","1"}
        // gives "{ folder_name = Inbox, type = 1 }".
        for (int i = 0; i < names.length; i++) {
            attributesBuilder.append(names[i]);
            attributesBuilder.append(" = ");
            attributesBuilder.append(values[i]);
            if (i < names.length - 1) {
                attributesBuilder.append(", ");
            }
        }
        attributesBuilder.append(" }");

        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + attributesBuilder.toString());

        ContentResolver cr = context.getContentResolver();

        boolean isSuccess = false;
        int rowsAffected = 0;

        try {
            // Every value is stored as a string under the given column name; arrays that are empty
            // or differ in length yield an empty ContentValues.
            ContentValues cv = buildFolderInfoContentValues(names, values);
            rowsAffected = cr.update(FolderInfoEntity.CONTENT_URI, cv, "_id=?", new String[]{id});

            FileLogUtils.d(TAG, "update(): updated rows count: " + rowsAffected);

            if (rowsAffected != 0) {
                isSuccess = true;
            }

        } catch (Exception e) {
            // Failures here are logged at debug level; either way the callback receives
            // onUpdateFailed because isSuccess stays false.
            FileLogUtils.d(TAG, "update(): " + e);
        }

        if (null != callback) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.DYNAMIC_FOLDER_INFO, rowsAffected);
            } else {
                callback.onUpdateFailed(DataType.DYNAMIC_FOLDER_INFO);
            }
        }
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback callback) {

    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String id, BaseDataSource.DeleteCallback callback) {

    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {

        FileLogUtils.d(TAG, "registerDataObserver()");

        // The callback is handed to the shared observer before registration so that no change
        // notification arrives without a callback to receive it.
        mDataObserver.setCallback(callback);
        // notifyForDescendants is true, so changes to any URI under CONTENT_URI, such as a single
        // row's URI, also trigger the observer.
        context.getContentResolver().registerContentObserver(FolderInfoEntity.CONTENT_URI, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {

        FileLogUtils.d(TAG, "unregisterDataObserver()");

        mDataObserver.removeCallback(callback);
        // Unregisters the single shared observer from the resolver, so no further changes are
        // delivered through it until registerDataObserver runs again.
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    /**
     * Converts rows in cursor order; a null cursor or an empty result gives an empty list, and no
     * row id is copied into the objects.
     */
    private List<FolderInfo> extractFolderInfoData(Cursor cursor) {

        List<FolderInfo> folderInfoList = new ArrayList<>();

        while (null != cursor && cursor.moveToNext()) {

            FolderInfo folderInfo = new FolderInfo(cursor);

            folderInfoList.add(folderInfo);
        }

        return folderInfoList;
    }

    private List<FolderInfo> extractDataList(Cursor cursor) {
        List<FolderInfo> dataList = new ArrayList<>();

        while (null != cursor && cursor.moveToNext()) {
            // Reads the provider's _ID column; a row with _id 12 yields a FolderInfo whose id is
            // 12, which the id-based update relies on.
            long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));

            FolderInfo folderInfo = new FolderInfo(cursor);
            folderInfo.setId(id);

            dataList.add(folderInfo);
        }

        return dataList;
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        return new ArrayList<>();
    }

    @Override
    public FolderInfo get(@NonNull Context context, @NonNull DataType dataType, long id, boolean isLatest) {
        return null;
    }

    @Override
    public String getResourceUrl(@NonNull Context c, @NonNull DataType dataType, Long id) {
        return null;
    }

    /**
     * Converts the cursor from db to single instance (the last row)
     *
     * @param cursor
     * @return instance of folder info.
     */
    private FolderInfo extractData(Cursor cursor) {
        // Stays null for a null cursor or zero rows; each further row replaces the previous one,
        // so the row id comes from the same row as the data.
        FolderInfo dataInfo = null;

        while (null != cursor && cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));

            dataInfo = new FolderInfo(cursor);
            dataInfo.setId(id);

        }

        return dataInfo;
    }

    /**
     * Looks up one folder for the current user by UID, folder id and line info, all derived from
     * folderName read as a resource URL; isFolderId is not used in the query.
     */
    @Override
    public FolderInfo get(@NonNull Context context, @NonNull DataType dataType, @NonNull String folderName, boolean isFolderId) {

        ContentResolver cr = context.getContentResolver();
        FolderInfo folderInfo = null;

        UserProfile mUser = PersistenceManager.getInstance().getUserProfile();

        if (null != mUser) {

            //Select for uid & folder id & line info
            String selection = FolderInfoEntity.getMappedAttribute("uid") + "=? AND " +
                    FolderInfoEntity.getMappedAttribute("folder_id") + "=? AND " +
                    FolderInfoEntity.getMappedAttribute("line_info") + "=? ";

            String lineId = Utils.getLineIdFromResourceUrl(folderName);

            //Use the stored email as line ID if it is not a valid number
            if (!TextUtils.isEmpty(lineId) && !Utils.Number.isValidNumber(lineId)) {
                // An empty lineId skips this replacement and is bound to the query unchanged.
                lineId = mUser.getmEmail();
            }

            FileLogUtils.d(TAG, "get(): lineID: " + lineId);

            //Only the last segment of the resource uri is matched as folder id
            String[] selectionArgs = {mUser.mUID, Utils.extractLastSegment(folderName), lineId};

            Cursor cursor = null;

            try {
                cursor = cr.query(FolderInfoEntity.CONTENT_URI, null, selection, selectionArgs, null);

                // When several rows match, the last one read is returned, with its _ID copied into
                // the object.
                folderInfo = extractData(cursor);

                FileLogUtils.d(TAG, "get(): Retrieved: " + folderInfo);

            } catch (Exception e) {
                FileLogUtils.e(TAG, "get(): " + e);
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }

        return folderInfo;
    }

    /**
     * Pairs names[i] with values[i]; an empty names array or a length mismatch adds nothing, and
     * the empty ContentValues is still returned.
     */
    private ContentValues buildFolderInfoContentValues(@NonNull String[] names, @NonNull String[] values) {
        ContentValues cv = new ContentValues();

        if (names.length > 0 && names.length == values.length) {
            for (int i = 0; i < names.length; i++) {
                addContentValue(cv, names[i], values[i]);
            }
        }

        return cv;
    }

    /**
     * A null folderInfo yields an empty ContentValues. The keys here are the literal attribute
     * names, not passed through getMappedAttribute as in the query selections.
     */
    private ContentValues buildFolderInfoContentValues(FolderInfo folderInfo) {

        ContentValues cv = new ContentValues();

        if (null != folderInfo) {

            addContentValue(cv, "uid", folderInfo.getUid());
            // Integer.valueOf gives an Integer, which selects the Integer overload of
            // addContentValue and is never null, so type is always written.
            addContentValue(cv, "type", Integer.valueOf(folderInfo.getType()));
            addContentValue(cv, "folder_name", folderInfo.getFolderName());
            addContentValue(cv, "folder_id", folderInfo.getFolderId());
            addContentValue(cv, "line_info", folderInfo.getLineInfo());
            addContentValue(cv, "cursor_fullsync", folderInfo.getCursorFullSync());
            addContentValue(cv, "cursor_deltasync", folderInfo.getCursorDeltaSync());
            addContentValue(cv, "last_sync_timestamp", folderInfo.getLastSyncTimestamp());
            addContentValue(cv, "resource_url", folderInfo.getResourceUrl());

        }

        return cv;
    }

    /**
     * Each overload skips null values so the object's unset fields are simply left out, and keeps
     * the value's own type so ContentValues stores it as a string, long or integer.
     */
    private void addContentValue(ContentValues cv, String key, String value) {
        if (null != value) {
            cv.put(key, value);
        }
    }

    private void addContentValue(ContentValues cv, String key, Long value) {
        if (null != value) {
            cv.put(key, value);
        }
    }

    private void addContentValue(ContentValues cv, String key, Integer value) {
        if (null != value) {
            cv.put(key, value);
        }
    }
}
