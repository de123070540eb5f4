/*
 * Stores the current user's blocked-number preferences through the app's content provider and
 * reads them back. Every query and delete is limited to the uid of the profile held by
 * PersistenceManager, so a user profile must be loaded before these calls. Writes go out as one
 * batch, and each preference's isNew flag decides whether it becomes an insert or an update. Reads
 * either rebuild full preference objects for a LoadCallback or build a map keyed by a min-match
 * form of each caller number. One shared TableContentObserver passes provider changes to whichever
 * callback was registered last.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.PNBDataSource;
import com.norlerel.ucc.data.source.local.model.PNBEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single lazily created instance, so the one observer field below is shared by every caller of
 * register and unregister.
 */
public class PNBLocalDataSource implements PNBDataSource<PNBBlockListModel> {

    private static final String TAG = "PNBLocalDataSource";

    private static PNBLocalDataSource sInstance;

    /**
     * Built with a main-looper Handler, so ContentObserver change notifications are delivered on
     * the main thread.
     */
    private final TableContentObserver mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));

    private PNBLocalDataSource()
    {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PNBLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new PNBLocalDataSource();
        }

        return sInstance;
    }

    @Override
    public void registerDataObserver( @NonNull Context appContext, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {
        mDataObserver.setCallback(callback);
        // notifyForDescendants is true, so a change to any URI under the table URI, such as a
        // single row's URI, also reaches the observer; dataType plays no part in what is observed.
        appContext.getContentResolver().registerContentObserver(PNBEntity.CONTENT_URI, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context appContext, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {
        mDataObserver.removeCallback(callback);
        // Unregisters the whole observer object, not just the given callback.
        appContext.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    @Override
    public void insert(Context appContext, List<PNBBlockListModel.UserPreference> dataModel, BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {
        // A null URI covers both an exception in the batch and a batch with no row URI in its
        // results. Both cases are reported through onInsertFailed.
        Uri savedUri = insert(appContext, dataModel, dataSource);
        if (callback != null) {
            if (savedUri == null) {
                callback.onInsertFailed(DataType.PERSONAL_NUMBER_BLOCKING);
            }
            else {
                // The source reported is always LOCAL, whatever dataSource was passed in.
                callback.onInsertSuccess( DataType.PERSONAL_NUMBER_BLOCKING, BaseDataSource.DataSource.LOCAL, savedUri.toString() );
            }
        }
    }

    private Uri insert(@NonNull Context appContext, @NonNull List<PNBBlockListModel.UserPreference> dataList, @NonNull BaseDataSource.DataSource dataSource)
    {
        ContentResolver contentResolver = appContext.getContentResolver();

        ArrayList<ContentProviderOperation> operations = generatePNBInsertOperations(dataList);

        Uri resultUri = null;
        try {
            // All operations go to the provider in one applyBatch call, and the results come back
            // in the same order as the operations; dataSource is not used here.
            ContentProviderResult[] results = contentResolver.applyBatch("com.valsaro.uccapp.DatabaseProvider", operations);
            for (ContentProviderResult result : results) {
                // Takes the first result whose URI holds the table path plus a slash, that is, a
                // row URI. Update results carry a count and no URI, so for [update, insert] the
                // insert's row URI is returned, and a batch made only of updates returns null.
                if (result.uri != null && result.uri.toString().contains("personal_number_blocking/")) {
                    resultUri = result.uri;
                    break;
                }
            }
        }
        catch (Exception e) {
            // Any exception leaves resultUri null, which the public insert reports as failure.
            FileLogUtils.e(TAG, "insert(): " + e);
        }

        return resultUri;
    }

    /**
     * Builds one operation per list entry, in list order. An empty list gives an empty batch.
     */
    private ArrayList<ContentProviderOperation> generatePNBInsertOperations(List<PNBBlockListModel.UserPreference> dataList)
    {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (PNBBlockListModel.UserPreference pne : dataList) {
            ContentProviderOperation.Builder builder;
            // Both branches write the same eight columns. The update branch differs only in
            // matching the existing row by the entry's own uid and user_pref_id.
            if (pne.isNew()) {
                builder = ContentProviderOperation.newInsert(PNBEntity.CONTENT_URI);
                builder.withValue("uid", pne.getUID());
                builder.withValue("display_name", pne.getDisplayName());
                builder.withValue("msisdn", pne.getMsisdn());
                builder.withValue("caller_number", pne.getCallerNumber());
                builder.withValue("comm_event_type", pne.getCommEventType());
                builder.withValue("pref_updated_dts", pne.getPrefUpdatedDts());
                builder.withValue("pref_disposition", pne.getPreferenceDisposition());
                builder.withValue("user_pref_id", pne.getUserPrefId());
            }
            else {
                builder = ContentProviderOperation.newUpdate(PNBEntity.CONTENT_URI);
                builder.withSelection("uid=? AND user_pref_id=?", new String[] {pne.getUID(), String.valueOf(pne.getUserPrefId())});
                builder.withValue("uid", pne.getUID());
                builder.withValue("display_name", pne.getDisplayName());
                builder.withValue("msisdn", pne.getMsisdn());
                builder.withValue("caller_number", pne.getCallerNumber());
                builder.withValue("comm_event_type", pne.getCommEventType());
                builder.withValue("pref_updated_dts", pne.getPrefUpdatedDts());
                builder.withValue("pref_disposition", pne.getPreferenceDisposition());
                builder.withValue("user_pref_id", pne.getUserPrefId());
            }
            operations.add(builder.build());
        }
        return operations;
    }

    @Override
    public void insertToRemote(Context appContext, String uid, String data, BaseDataSource.DataSource auth) {

    }

    @Override
    public void deleteByUserPrefId(@NonNull Context appContext, @NonNull DataType dataType, @NonNull int userPrefId, BaseDataSource.DeleteCallback callback) {
        boolean isSuccess = true;
        int nbRowsDeleted = 0;
        // This uid lookup sits outside the try, so an exception here reaches the caller and no
        // callback runs.
        String uid = PersistenceManager.getInstance().getUserProfile().mUID;
        try {
            nbRowsDeleted = appContext.getContentResolver().delete(PNBEntity.CONTENT_URI,
                    "uid=? AND user_pref_id=?",
                    new String[] {uid, String.valueOf(userPrefId)});
            FileLogUtils.d(TAG, "deleteByUserPrefId(): deleted rows count: " + nbRowsDeleted);
        }
        catch (Exception e) {
            FileLogUtils.e(TAG, "deleteByUserPrefId(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess( dataType, nbRowsDeleted );
            } else {
                callback.onDeleteFailed( dataType );
            }
        }
    }

    @Override
    public boolean checkCallerNumberValueExists(@NonNull Context appContext, String callerNumber) {
        Cursor cursor = null;
        try {
            ContentResolver mContentResolver = appContext.getContentResolver();
            String uid = PersistenceManager.getInstance().getUserProfile().mUID;
            cursor = mContentResolver.query(
                    PNBEntity.CONTENT_URI,
                    null, // return all columns
                    "uid=? AND caller_number=?",
                    new String[]{uid, callerNumber},
                    null); // no need for sort order since only one row is expected
            // A null cursor or an empty result short-circuits to false before callerNumber is
            // read.
            return cursor != null && cursor.moveToFirst() && callerNumber.equals(cursor.getString(cursor.getColumnIndex("caller_number")));

        }
        catch (Exception e) {
            // Any exception, including one from a null callerNumber, ends at the return false
            // below.
            FileLogUtils.e(TAG, "checkCallerNumberValueExists(): " + e);
        }
        finally {
            // The finally block closes the cursor on every path, including the early return above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void deleteAllEntries(@NonNull Context appContext, @NonNull DataType dataType) {
        boolean isSuccess = true;
        int nbRowsDeleted = 0;
        String uid = PersistenceManager.getInstance().getUserProfile().mUID;
        try {
            nbRowsDeleted = appContext.getContentResolver().delete(
                    PNBEntity.CONTENT_URI,
                    "uid=?",
                    new String[] {uid});
            FileLogUtils.d(TAG, "deleteAllEntries(): deleted rows count: " + nbRowsDeleted);
        }
        catch (Exception e) {
            FileLogUtils.e(TAG, "deleteAllEntries(): " + e);
            isSuccess = false;
        }
        if (isSuccess) {
            FileLogUtils.d(TAG, "deleteAllEntries(), SUCCESS, Delete count: " + nbRowsDeleted);
        } else {
            FileLogUtils.e(TAG, "deleteAllEntries(), FAILURE!");
        }
    }

    @Override
    public void deleteListOfEntries(@NonNull Context appContext, @NonNull DataType dataType, @NonNull List<String> listToDelete)
    {
        boolean isSuccess = true;
        int nbRowsDeleted = 0;
        ContentResolver mContentResolver = appContext.getContentResolver();
        String uid = PersistenceManager.getInstance().getUserProfile().mUID;
        try {
            // For uid "u1" and list ["123","456"], the selection becomes "uid=? AND (caller_number
            // LIKE ? OR caller_number LIKE ? )" with args ["u1","123","456"]. Entries are bound as
            // LIKE patterns, so % or _ inside an entry act as wildcards.
            StringBuilder whereCondition = new StringBuilder();
            List<String> whereConditionArray = new ArrayList<>();

            // Create the UID compare
            whereCondition.append("uid");
            whereCondition.append("=?");
            whereConditionArray.add(uid);

            // Create the caller number OR clause
            whereCondition.append(" AND (");
            for (int nCount = 0; nCount < listToDelete.size(); nCount++) {
                whereCondition.append("caller_number");
                whereCondition.append(" LIKE ?");
                whereConditionArray.add(listToDelete.get(nCount));

                // Adds OR only between terms, never after the last one.
                if (nCount < listToDelete.size() - 1) {
                    whereCondition.append(" OR ");
                }
            }
            whereCondition.append(" )");

            // The argument order matches the placeholder order: the uid first, then each number in
            // list order.
            String[] whereConditions = new String[whereConditionArray.size()];
            whereConditionArray.toArray(whereConditions);

            nbRowsDeleted = mContentResolver.delete(
                    PNBEntity.CONTENT_URI,
                    whereCondition.toString(),
                    whereConditions);
            FileLogUtils.d(TAG, "deleteListOfEntries(): deleted rows count: " + nbRowsDeleted);
        }
        catch (Exception e) {
            FileLogUtils.e(TAG, "deleteListOfEntries(): " + e);
            isSuccess = false;
        }
        if (isSuccess) {
            FileLogUtils.d(TAG, "deleteListOfEntries(), SUCCESS, Delete count: " + nbRowsDeleted);
        } else {
            FileLogUtils.e(TAG, "deleteListOfEntries(), FAILURE!");
        }
    }

    @Override
    public Map<String, String> getAllEntries(@NonNull Context appContext) {
        ContentResolver mContentResolver = appContext.getContentResolver();
        String uid = PersistenceManager.getInstance().getUserProfile().mUID;
        Cursor cursor = null;
        Map<String, String> contactEntries = new HashMap<>();
        try {
            cursor = mContentResolver.query(
                    PNBEntity.CONTENT_URI,
                    null, // return all columns
                    "uid=?",
                    new String[]{uid},
                    null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String callerNumber = cursor.getString(cursor.getColumnIndex("caller_number"));
                    contactEntries.put(NumberUtils.getInstance().getMinMatch(callerNumber), callerNumber);
                }
            }
        }
        catch (Exception e) {
            FileLogUtils.e(TAG, "checkCallerNumberValueExists(): " + e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactEntries;
    }

    @Override
    public void getAllEntries(@NonNull Context appContext, PNBDataSource.PNBDataloadCallback callback) {
        Map<String, String> dataMap = getAllEntries(appContext);
        if (callback != null) {
            callback.OnDataLoaded(dataMap);
        }
    }

    @Override
    public void getAll(@NonNull Context appContext, @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback loadCallback) {
        ContentResolver mContentResolver = appContext.getContentResolver();
        List<PNBBlockListModel.UserPreference> pnbModelList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String uid = PersistenceManager.getInstance().getUserProfile().mUID;
            cursor = mContentResolver.query(PNBEntity.CONTENT_URI, null, "uid=?", new String[]{uid}, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PNBBlockListModel.UserPreference pnbData = new PNBBlockListModel.UserPreference();
                    pnbData.setUID(cursor.getString(cursor.getColumnIndex("uid")));
                    pnbData.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
                    pnbData.setMsisdn(cursor.getString(cursor.getColumnIndex("msisdn")));
                    pnbData.setCallerNumber(cursor.getString(cursor.getColumnIndex("caller_number")));
                    pnbData.setCommEventType(cursor.getInt(cursor.getColumnIndex("comm_event_type")));
                    pnbData.setPrefUpdatedDts(cursor.getString(cursor.getColumnIndex("pref_updated_dts")));
                    pnbData.setPreferenceDisposition(cursor.getInt(cursor.getColumnIndex("pref_disposition")));
                    pnbData.setUserPrefId(cursor.getInt(cursor.getColumnIndex("user_pref_id")));

                    // contains() relies on UserPreference.equals, so rows that it treats as equal
                    // are added only once.
                    if (!pnbModelList.contains(pnbData)) {
                        pnbModelList.add(pnbData);
                    }
                }
            }
        }
        catch (Exception e) {
            FileLogUtils.e(TAG, "getAll(): " + e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // An empty list goes to onDataNotAvailable, whether no rows matched or an exception came
        // before the first row. Otherwise the callback gets a new list holding the same elements.
        if (pnbModelList.isEmpty()) {
            loadCallback.onDataNotAvailable(DataType.PERSONAL_NUMBER_BLOCKING);
        }
        else {
            loadCallback.onDataLoaded(new ArrayList<>(pnbModelList));
        }
    }
}
