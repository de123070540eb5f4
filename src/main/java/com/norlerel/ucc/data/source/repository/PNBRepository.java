package com.norlerel.ucc.data.source.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.PNBDataSource;
import com.norlerel.ucc.data.source.local.PNBLocalDataSource;
import com.norlerel.ucc.data.source.remote.PNBRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;
import java.util.Map;

/**
 * Block-list repository, created once through getInstance(). Each call goes to the local source,
 * the remote source, or both, depending on the DataSource argument or the operation.
 */
public class PNBRepository implements PNBDataSource<PNBBlockListModel> {
    private static final String TAG = "PNBRepository";
        @NonNull
    private final PNBLocalDataSource mLocalDataSource;
    private final PNBRemoteDataSource mRemoteDataSource;
    private static PNBRepository mPNBRepositoryInstance;

    /**
     * Constructor of the repository.
     *
     * @param localDataSource
     *         The data source implementation to get the block list data from local database.
     * @param remoteDataSource
     *         The data source implementation to send the block list data to the remote side.
     */
    private PNBRepository(@NonNull PNBLocalDataSource localDataSource,
                           @NonNull PNBRemoteDataSource remoteDataSource) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = remoteDataSource;
    }

    /**
     * Gets the instance of the repository.
     *
     * @return The single instance of the repository.
     */
    public static PNBRepository getInstance() {
        // The instance is created lazily on the first call, and every later call returns that same
        // object. Both data sources are fixed at that point.
        if (mPNBRepositoryInstance == null) {
            mPNBRepositoryInstance = new PNBRepository(PNBLocalDataSource.getInstance(),
                    PNBRemoteDataSource.getInstance());
        }
        return mPNBRepositoryInstance;
    }


    /**
     * Registers a data observer to the data source.
     *
     * @param context
     *         The context of the application.
     * @param dataType
     *         The type of the database table.
     * @param callback
     *         The callback to be invoked when a change occurs in the database.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mLocalDataSource.registerDataObserver(context, dataType, callback);
        // The same callback is registered with both sources, so it can fire for local and for
        // remote changes. unregisterDataObserver must remove it from both.
        mRemoteDataSource.registerDataObserver(context,dataType,callback);
    }

    /**
     * Unregisters a data observer from the data source.
     *
     * @param context
     *         The context of the application.
     * @param dataType
     *         The type of the database table.
     * @param callback
     *         The callback to be invoked when a change occurs in the database.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                       BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mLocalDataSource.unregisterDataObserver(context, dataType, callback);
        mRemoteDataSource.unregisterDataObserver(context, dataType,callback);
    }

    /**
     * Inserts a new block list record into the local database.
     *
     * @param context
     *         The context of the application.
     * @param userPreferenceList The User Preference list .
     *  @param dataSource
     *         The data source where the information will be stored.
     * @param callback
     *         The callback to be invoked when the insertion finishes.
     */
    @Override
    public void insert(Context context, List<PNBBlockListModel.UserPreference> userPreferenceList, BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {
        FileLogUtils.d(TAG, "insertOrUpdate()");
        // Returns before anything is stored. The insert and the callback run on a new thread
        // started for each call.
        new Thread(() -> {
            // Only LOCAL and BOTH reach the local source. For REMOTE, nothing is written here and
            // the callback is not invoked.
            if (dataSource == BaseDataSource.DataSource.LOCAL
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mLocalDataSource.insert(context, userPreferenceList, dataSource, callback);
            }
        }).start();
    }

    /**
     * Update new block list information in the remote database.
     *
     * @param context
     *         The context of the application.
     * @param blockListRecordId The MSISDN of the user.
     * @param blockListRecord The calling number to block.
     * @param dataSource
     *         The data source where the information will be updated.
     */
    @Override
    public void insertToRemote(Context context, String blockListRecordId, String blockListRecord, BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "insertToRemote(), MSISDN: " + blockListRecordId + " ,Calling number: " + blockListRecord);
        // This is the counterpart of insert(). Only REMOTE and BOTH are sent, and LOCAL is a
        // no-op. Unlike insert(), it runs on the caller's thread.
        if (dataSource == BaseDataSource.DataSource.REMOTE
                || dataSource == BaseDataSource.DataSource.BOTH) {
            mRemoteDataSource.insertToRemote(context, blockListRecordId, blockListRecord, dataSource);
        }
    }

    /**
     * Deletes a record by a specific ID.
     *
     * @param context
     *         The context of the application.
     * @param dataType
     *         The type of the database table.
     * @param id
     *         The ID of the record.
     */
    @Override
    public void deleteByUserPrefId(@NonNull Context context, @NonNull DataType dataType,
                                   int id, BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteByUserPrefId(), User pref Id: " + id);
        // Returns before the delete happens. The result arrives through the callback, which is
        // passed to the local source on the new thread.
        new Thread(() -> mLocalDataSource.deleteByUserPrefId(context, dataType, id, callback)).start();
    }


    /**
     * Check if the entry for the provided caller number exists or not.
     *
     * @param context
     *         The context of the application.
     * @param callerNumber
     *         The caller number.
     */
    @Override
    public boolean checkCallerNumberValueExists(@NonNull Context context, String callerNumber) {
        FileLogUtils.d(TAG, "checkCallerNumberValueExists()");
        // Runs on the caller's thread and gives the local source's answer directly.
        return mLocalDataSource.checkCallerNumberValueExists(context, callerNumber);
    }


    /**
     * Removes the all the records form database.
     *
     * @param context
     *         The context of the application.
     * @param dataType
     *         The type of the data.
     */
    @Override
    public void deleteAllEntries(@NonNull Context context, @NonNull DataType dataType) {
        FileLogUtils.d(TAG, "deleteAllEntries()");
        // Runs on the caller's thread. No thread is started and there is no callback.
        mLocalDataSource.deleteAllEntries(context, dataType);
    }


    /**
     * Removes the provided list of records form database.
     *
     * @param context
     *         The context of the application.
     * @param dataType
     *         The type of the data.
     * @param callerNumbersList
     *         The list of caller number values.
     */
    @Override
    public void deleteListOfEntries(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> callerNumbersList) {
        FileLogUtils.d(TAG, "deleteListOfEntries(), callerNumbersList : " + callerNumbersList);
        // Only the local source is touched. Remote entries are left as they are.
        mLocalDataSource.deleteListOfEntries(context, dataType, callerNumbersList);
    }

    /**
     * Gets all entries from the data source without using any additional thread.
     *
     * @param context
     *         The context of the application.
     * @return The entries from the local data source.
     */
    @Override
    public Map<String, String> getAllEntries(@NonNull Context context) {
        // Runs on the caller's thread and returns whatever the local source returns.
        return mLocalDataSource.getAllEntries(context);
    }

    /**
     * Asynchronous variant: returns immediately, and the result is delivered to mCallback from a
     * new thread.
     */
    @Override
    public void getAllEntries(@NonNull Context context, PNBDataloadCallback mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mLocalDataSource.getAllEntries(context,mCallback);
            }
        }).start();
    }

    /**
     * Gets all entries from the data source.
     *
     * @param context
     *         The context of the application.
     * @param dataType
     *         The type of the user preference data.
     * @param callback
     *         The callback to be invoked when the action finishes.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull BaseDataSource.LoadCallback callback) {

        FileLogUtils.d(TAG, "getAll()");
        // No thread is started here, so any threading for this query is up to the local source.
        mLocalDataSource.getAll(context, dataType, callback);
    }
}
