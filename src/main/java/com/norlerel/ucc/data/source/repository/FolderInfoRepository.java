/*
 * Gives the rest of the app one shared entry point for folder-info records and forwards most calls
 * to the local folder-info data source. The delegating methods log their arguments through
 * FileLogUtils first, then pass the same arguments on, so results, callbacks and threading come
 * from the local source. The synchronous insert and insertOrUpdate accept only the LOCAL data
 * source and throw for any other. The object-based update is the one method here that starts its
 * own thread.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.FolderInfoDataSource;
import com.norlerel.ucc.data.source.local.FolderInfoLocalDataSource;
import com.norlerel.ucc.syncmanager.model.FolderInfo;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class FolderInfoRepository implements FolderInfoDataSource {
    private static final String TAG = "FolderInfoRepository";

    /**
     * Created on the first getInstance call and then handed to every later caller; nothing in this
     * class clears it.
     */
    private static FolderInfoRepository sInstance = null;

    /**
     * Set once in the constructor; every delegating method sends its work to this object.
     */
    private final FolderInfoLocalDataSource mFolderInfoLocalDataSource;

    /**
     * Private, so callers can only get an instance through getInstance.
     */
    private FolderInfoRepository(@NonNull FolderInfoLocalDataSource folderInfoLocalDataSource) {
        mFolderInfoLocalDataSource = folderInfoLocalDataSource;
    }

    public static FolderInfoRepository getInstance() {
        // The first call wires the repository to the local source's own shared instance; later
        // calls skip this and return the same object.
        if (sInstance == null) {
            sInstance = new FolderInfoRepository(FolderInfoLocalDataSource.getInstance());
        }
        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType type, DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mFolderInfoLocalDataSource.registerDataObserver(context, type, callback);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType type, DataObserverCallback callback) {
        FileLogUtils.d(TAG,"unregisterDataObserver()");
        mFolderInfoLocalDataSource.unregisterDataObserver(context, type, callback);
    }

    @Override
    public List<FolderInfo> getAll(@NonNull Context context, @NonNull DataType type, @NonNull boolean fromServer) {
        FileLogUtils.d(TAG,"getAll()");
        return mFolderInfoLocalDataSource.getAll(context, type, fromServer);
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type, @NonNull boolean fromServer, @NonNull LoadCallback<FolderInfo> callback) {

    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type, String folderId, @NonNull LoadFolderInfoCallback callback) {
        FileLogUtils.d(TAG,"getAll(): UID: " + folderId);
        mFolderInfoLocalDataSource.getAll(context, type, folderId, callback);
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType type, DeleteCallback callback) {
        FileLogUtils.d(TAG,"resetTable()");
        mFolderInfoLocalDataSource.resetTable(context, type, callback);
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType type, @NonNull String folderID, @NonNull String[] params, @NonNull String[] paramValues, UpdateCallback updateCallback) {
        // Builds a log-only view of the pending change, for example params {"name","size"} with
        // values {"A","3"} gives "{ name = A, size = 3 }", and empty arrays give "{  }".
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("{ ");
        // The loop is bounded by params, so paramValues must be at least as long or indexing
        // throws before anything is delegated.
        for (int i = 0; i < params.length; i ++) {
            strBuilder.append(params[i]);
            strBuilder.append(" = ");
            strBuilder.append(paramValues[i]);
            // Adds the separator only between pairs, so the last pair is followed directly by the
            // closing brace.
            if (i < params.length - 1) {
                strBuilder.append(", ");
            }
        }
        strBuilder.append(" }");
        FileLogUtils.d(TAG,"update(): ID: " + folderID + ", attributes: " + strBuilder.toString());
        mFolderInfoLocalDataSource.update(context, type, folderID, params, paramValues, updateCallback);
    }

    @Override
    public void update(@NonNull Context context, FolderInfo folderInfo, UpdateCallback updateCallback) {
        // Runs on the caller's thread before the worker starts, so a null folderInfo fails here
        // rather than inside the thread.
        FileLogUtils.d(TAG,"update(): ID: " + folderInfo.getId() + ", new: " + folderInfo.toString());
        // A new thread is started for every call, so this method returns before the update runs
        // and the caller learns the outcome only through updateCallback.
        Thread insertThread = new Thread(()-> {
            mFolderInfoLocalDataSource.update(context, folderInfo, updateCallback);
        });
        insertThread.start();
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull FolderInfo folderInfo, @NonNull DataSource dataSource) {
        // Only the local store can serve a synchronous insert that returns a Uri.
        if (dataSource == DataSource.LOCAL) {
            return mFolderInfoLocalDataSource.insert(context, folderInfo, dataSource);
        }
        else {
            // DataManager builds the exception, and it reaches the caller synchronously without
            // any write.
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
    }

    @Override
    public void insert(@NonNull Context context, @NonNull FolderInfo folderInfo, @NonNull DataSource dataSource, InsertCallback callback) {
        FileLogUtils.d(TAG,"insert(): " + folderInfo.toString());
        // Unlike the synchronous overload, this one does not check dataSource and passes it on
        // unchanged.
        mFolderInfoLocalDataSource.insert(context, folderInfo, dataSource, callback);
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull FolderInfo folderInfo, @NonNull DataSource dataSource) {
        if (dataSource == DataSource.LOCAL) {
            return mFolderInfoLocalDataSource.insertOrUpdate(context, folderInfo, dataSource);
        }
        else {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull FolderInfo folderInfo, @NonNull DataSource dataSource, InsertCallback callback) {
        FileLogUtils.d(TAG,"insertOrUpdate(): " + folderInfo.toString());
        // For any source other than LOCAL, only the log line runs and the callback is never
        // invoked.
        if (dataSource == DataSource.LOCAL) {
            mFolderInfoLocalDataSource.insertOrUpdate(context, folderInfo, dataSource, callback);
        }
    }

    @Override
    public List<FolderInfo> getAll(@NonNull Context context, @NonNull DataType type, String channelId, @NonNull Boolean isMounted) {
        FileLogUtils.d(TAG,"getAll(): folderId: " + channelId);
        // Returns the local source's list for the given channel and mounted flag unchanged.
        return mFolderInfoLocalDataSource.getAll(context, type, channelId, isMounted);
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType type, String channelId) {
        FileLogUtils.d(TAG,"getIdsByChannelId(): channel ID: " + channelId);
        // Returns the ids exactly as the local source returns them for this channel.
        return mFolderInfoLocalDataSource.getIdsByChannelId(context, type, channelId);
    }

    @Override
    public FolderInfo get(@NonNull Context context, @NonNull DataType type, String folderID, @NonNull boolean fromServer) {
        FileLogUtils.d(TAG,"get(): folderId: " + folderID);
        // The folder is looked up by its String id, and the fromServer flag is forwarded
        // unchanged.
        return mFolderInfoLocalDataSource.get(context, type, folderID, fromServer);
    }

    @Override
    public FolderInfo get(@NonNull Context context, @NonNull DataType type, long id, @NonNull boolean isId) {
        FileLogUtils.d(TAG,"get(): ID: " + id);
        // This overload takes a numeric id, and isId is forwarded unchanged to the local source.
        return mFolderInfoLocalDataSource.get(context, type, id, isId);
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType type, long id, @NonNull boolean isId, @NonNull BaseDataSource.GetCallback<FolderInfo> callback) {
        FileLogUtils.d(TAG,"get(): ID: " + id);
        // The callback form of the numeric lookup, with the result delivered to callback by the
        // local source.
        mFolderInfoLocalDataSource.get(context, type, id, isId, callback);
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType type, @NonNull String[] params, @NonNull String[] values, @NonNull boolean fromServer, @NonNull LoadCallback<FolderInfo> callback) {
        // Utils.printParams formats the parameter and value pairs for the log only, and the arrays
        // are passed on untouched.
        FileLogUtils.d(TAG,"get(): params: " + Utils.printParams(params, values));
        mFolderInfoLocalDataSource.get(context, type, params, values, fromServer, callback);
    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType type, @NonNull DataSource dataSource, @NonNull String id, DeleteCallback callback) {

    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType type, Long id) {
        return null;
    }
}
