/*
 * Serves attachment data by forwarding almost every call to the local data source, so reads,
 * updates, resets and content-provider batch building all run against local storage. A single
 * lazily built instance holds both the local and the remote source. Remote involvement is limited
 * to observer registration and to deletes whose source is not LOCAL. The insert and insertOrUpdate
 * paths accept only DataSource.LOCAL and throw for any other value. A non-local delete reads the
 * remote resource URL from the local row, deletes the local row, then asks the remote source to
 * delete by that URL and only logs the outcome.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.AttachmentLocalDataSource;
import com.norlerel.ucc.data.source.remote.AttachmentRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentRepository implements BaseDataSource<Attachment> {
    private static final String TAG = "AttachmentRepository";

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static AttachmentRepository sInstance;

    private final AttachmentLocalDataSource mLocalDataSource;
    private final AttachmentRemoteDataSource mRemoteDataSource;

    /**
     * Takes the sources as the base interface but stores them as concrete types; a null argument
     * makes checkNotNull throw NullPointerException, and a source of another class makes the cast
     * throw ClassCastException.
     */
    private AttachmentRepository(@NonNull BaseDataSource<Attachment> localDataSource,
                                 @NonNull BaseDataSource<Attachment> remoteDataSource) {
        mLocalDataSource = (AttachmentLocalDataSource) Preconditions.checkNotNull(localDataSource);
        mRemoteDataSource = (AttachmentRemoteDataSource) Preconditions.checkNotNull(remoteDataSource);
    }

    /**
     * Both sources come from their own getInstance calls, so the repository shares them with any
     * other code that uses those singletons.
     */
    public static AttachmentRepository getInstance() {
        if (sInstance == null) {
            AttachmentLocalDataSource localDataSource = AttachmentLocalDataSource.getInstance();
            AttachmentRemoteDataSource remoteDataSource = AttachmentRemoteDataSource.getInstance();
            sInstance = new AttachmentRepository(localDataSource, remoteDataSource);
        }
        return sInstance;
    }

    /**
     * The same callback object is handed to both sources, so both registrations refer to one
     * listener.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType type,
                                     DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");

        // Register local data observer
        mLocalDataSource.registerDataObserver(context, type, callback);

        // Register remote data observer
        mRemoteDataSource.registerDataObserver(context, type, callback);
    }

    /**
     * Mirrors registerDataObserver; pass the same callback instance so each source can find the
     * one it registered.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType type,
                                       DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");

        // Unregister local data observer
        mLocalDataSource.unregisterDataObserver(context, type, callback);

        // Unregister remote data observer
        mRemoteDataSource.unregisterDataObserver(context, type, callback);
    }

    /**
     * Reads only the local store; showDeleted is passed through so the local source decides
     * whether deleted rows are included.
     */
    @Override
    public void getAll(@NonNull Context context,
                       @NonNull DataType type,
                       boolean showDeleted,
                       @NonNull LoadCallback<Attachment> callback) {
        FileLogUtils.d(TAG, "getAll()");
        mLocalDataSource.getAll(context, type, showDeleted, callback);
    }

    @Override
    public List<Attachment> getAll(@NonNull Context context,
                                   @NonNull DataType dataType,
                                   boolean showDeleted) {
        FileLogUtils.d(TAG, "getAll()");
        return mLocalDataSource.getAll(context, dataType, showDeleted);
    }

    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull String[] projection,
                    @NonNull String[] values,
                    boolean showDeleted,
                    @NonNull LoadCallback<Attachment> callback) {
        FileLogUtils.d(TAG, "get(): params: " + Utils.printParams(projection, values));
        mLocalDataSource.get(context, dataType, projection, values, showDeleted, callback);
    }

    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    long id,
                    boolean showDeleted,
                    @NonNull GetCallback<Attachment> callback) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        mLocalDataSource.get(context, dataType, id, showDeleted, callback);
    }

    /**
     * Synchronous lookup by numeric ID, answered entirely by the local source.
     */
    @Override
    public Attachment get(@NonNull Context context,
                          @NonNull DataType dataType,
                          long id,
                          boolean showDeleted) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        return mLocalDataSource.get(context, dataType, id, showDeleted);
    }


    @Override
    public Attachment get(@NonNull Context context,
                          @NonNull DataType dataType,
                          String key,
                          boolean showDeleted) {
        FileLogUtils.d(TAG, "get(): URI: " + key);
        return mLocalDataSource.get(context, dataType, key, showDeleted);
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context,
                                          @NonNull DataType dataType,
                                          String cid) {
        // Returns a new empty list for any channel ID, without querying either source.
        return new ArrayList<>();
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Attachment newItem,
                               @NonNull DataSource dataSource, InsertCallback callback) {
        // The log line runs before the source check, so a rejected call is still logged.
        FileLogUtils.d(TAG, "insertOrUpdate(): " + newItem.toString());

        // Any value other than LOCAL throws the exception built by DataManager before the local
        // store is touched.
        if (dataSource != DataSource.LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }

        mLocalDataSource.insertOrUpdate(context, newItem, dataSource, callback);
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Attachment item,
                              @NonNull DataSource dataSource) {
        // Same LOCAL-only rule as the callback variant; the Uri returned is whatever the local
        // source returns.
        if (dataSource != DataSource.LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }

        return mLocalDataSource.insertOrUpdate(context, item, dataSource);
    }

    @Override
    public void insert(@NonNull Context context, @NonNull Attachment newItem,
                       @NonNull DataSource dataSource, InsertCallback callback) {
        FileLogUtils.d(TAG, "insert(): " + newItem.toString());

        // Any non-LOCAL source is rejected here before the local insert runs.
        if (dataSource != DataSource.LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }

        mLocalDataSource.insert(context, newItem, dataSource, callback);
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull Attachment item,
                              @NonNull DataSource dataSource) {
        // Synchronous insert keeps the same LOCAL-only rule and returns the local source's Uri.
        if (dataSource != DataSource.LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }

        return mLocalDataSource.insert(context, item, dataSource);
    }

    @Override
    public void update(@NonNull Context context, Attachment newItem, UpdateCallback callback) {
        // newItem.getId() is called for the log message, so a null item throws
        // NullPointerException before the local update is reached.
        FileLogUtils.d(TAG, "update(): ID: " + newItem.getId() + ", new: " + newItem.toString());
        mLocalDataSource.update(context, newItem, callback);
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull String key, @NonNull String[] columns, @NonNull String[] values,
                       UpdateCallback callback) {

        // Builds a text form of the column/value pairs for the log only; values are paired by
        // index, so values must be at least as long as columns, e.g. columns {"a","b"} and values
        // {"1","2"} give "{ a = 1, b = 2 }", and no columns gives "{  }".
        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append("{ ");
        for (int i = 0; i < columns.length; i++) {
            strBuilder.append(columns[i]);
            strBuilder.append(" = ");
            strBuilder.append(values[i]);
            // Adds the separator after every pair but the last, so no trailing comma appears.
            if (i < (columns.length-1))
                strBuilder.append(", ");
        }
        strBuilder.append(" }");

        FileLogUtils.d(TAG, "update(): ID: " + key + ", attributes: " + strBuilder.toString());
        mLocalDataSource.update(context, dataType, key, columns, values, callback);
    }

    @Override
    public void delete(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull DataSource dataSource,
                       @NonNull String key,
                       DeleteCallback callback) {
        FileLogUtils.d(TAG, "delete(): ID : " + key);

        // Local-only deletion
        if (dataSource == DataSource.LOCAL) {
            mLocalDataSource.delete(context, dataType, dataSource, key, callback);
        } else {
            // Look up the remote URL before the local entry is deleted
            String resourceUrl = getResourceUrl(context, dataType, Long.parseLong(key));

            // The caller's callback receives the local deletion result; the remote result below
            // does not reach it.
            mLocalDataSource.delete(context, dataType, dataSource, key, callback);

            // Delete it also from remote data source
            BaseDataSource.DeleteCallback deleteCallback
                    = new BaseDataSource.DeleteCallback() {
                // Both remote outcomes are only logged; neither one changes local data or notifies
                // the caller.
                @Override
                public void onDeleteSuccess(DataType dataType, int numItemsDeleted) {
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed, "
                            + "deleting local entry");
                }

                @Override
                public void onDeleteFailed(DataType dataType) {
                    FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, "
                            + "marking as deleted locally");
                }
            };

            // Delete attachment from remote data source
            mRemoteDataSource.delete(context, dataType, DataSource.REMOTE,
                    resourceUrl, deleteCallback);
        }
    }

    /**
     * Resolves the URL from the local row only, so it can no longer be found once that row is
     * deleted.
     */
    @Override
    public String getResourceUrl(@NonNull Context context,
                                @NonNull DataType dataType,
                                Long id) {
        FileLogUtils.d(TAG, "getResourceUrl()");
        return mLocalDataSource.getResourceUrl(context, dataType, id);
    }

    /**
     * Clears only the local table; remote data is untouched.
     */
    @Override
    public void resetTable(@NonNull Context context,
                           @NonNull DataType dataType,
                           BaseDataSource.DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetTable()");
        mLocalDataSource.resetTable(context, dataType, callback);
    }

    /**
     * Builds insert operations for the item from the local source without executing them.
     */
    public List<ContentProviderOperation> buildInsertOperations(@NonNull Attachment newItem) {
        FileLogUtils.d(TAG, "buildInsertOperations()");
        return mLocalDataSource.buildInsertOperations(newItem);
    }

    /**
     * Variant that takes the caller's operation list instead of returning a new one, so several
     * items can share one batch.
     */
    public void buildInsertOperations(@NonNull List<ContentProviderOperation> ops,
                                      @NonNull Attachment newItem) {
        FileLogUtils.d(TAG, "buildInsertOperations()");
        mLocalDataSource.buildInsertOperations(ops, newItem);
    }

    /**
     * Forwards to the local source, which resets download status for stored attachments.
     */
    public void resetDownloadStatus(@NonNull Context context) {
        FileLogUtils.d(TAG, "resetDownloadStatus()");
        mLocalDataSource.resetDownloadStatus(context);
    }
}
