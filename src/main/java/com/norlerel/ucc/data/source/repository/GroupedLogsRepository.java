/*
 * Singleton repository that routes grouped-log requests by kind. Every read overload goes to the
 * local data source, with all arguments passed through unchanged. Delta fetch goes only to the
 * remote source. Observer registration and removal go to both sources, local first and then
 * remote, and both get the same callback object. Both sources are fixed when the instance is built
 * and never change afterwards.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.GroupedLogsDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.GroupedLogsLocalDataSource;
import com.norlerel.ucc.data.source.remote.GroupedLogsRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Singleton that reads grouped logs from the local store, starts delta fetches through the
 * remote source, and registers observers with both.
 */
public class GroupedLogsRepository implements GroupedLogsDataSource {

    private static final String TAG = "GroupedLogsRepository";

    /**
     * Built on the first getInstance call from the local and remote singletons, and then reused
     * for every later caller.
     */
    private static GroupedLogsRepository sInstance;
    /**
     * Answers all three getAll overloads as well as half of each observer call.
     */
    private final GroupedLogsLocalDataSource mLocalDataSource;
    /**
     * Used only for deltaFetch and the other half of each observer call.
     */
    private final GroupedLogsRemoteDataSource mRemoteDataSource;

    private GroupedLogsRepository(@NonNull GroupedLogsLocalDataSource localDataSource,
                                  @NonNull GroupedLogsRemoteDataSource remoteDataSource) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = remoteDataSource;
    }

    public static GroupedLogsRepository getInstance() {
        if (sInstance == null) {
            sInstance = new GroupedLogsRepository(GroupedLogsLocalDataSource.getInstance(),
                    GroupedLogsRemoteDataSource.getInstance());
        }
        return sInstance;
    }

    /**
     * Loads with one id and a starting page index; the meaning of both is left to the local
     * source, since this layer checks nothing.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, long id, int initialPageIndex,
                       @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean callFrom) {
        mLocalDataSource.getAll(context, dataType, id, initialPageIndex, callback, callFrom);
    }

    /**
     * Range form: startID and lastId reach the local source as given, without any check that one
     * comes before the other.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, long startID, long lastId, int initialPageIndex,
                       @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean callFrom) {
        mLocalDataSource.getAll(context, dataType, startID, lastId, initialPageIndex, callback, callFrom);
    }

    /**
     * Overload with no id or page, left entirely to the local source's defaults.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean callFrom) {
        mLocalDataSource.getAll(context, dataType, callback, callFrom);
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType,
                           @NonNull LogDataSource.DeltaFetchCallback callback) {
        FileLogUtils.d(TAG, "deltaFetch()");
        // Any result comes back through whatever the remote source does with the callback, since
        // this method adds no handling of its own.
        mRemoteDataSource.deltaFetch(context, dataType, callback);
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback callback) {
        // The one callback is registered with both sources, so it may be notified from either;
        // callers should expect calls from both.
        mLocalDataSource.registerDataObserver(context, dataType, callback);
        mRemoteDataSource.registerDataObserver(context, dataType, callback);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                       BaseDataSource.DataObserverCallback callback) {
        // Pass the same callback object used for registration, otherwise neither source can match
        // it and the old observer stays in place.
        mLocalDataSource.unregisterDataObserver(context, dataType, callback);
        mRemoteDataSource.unregisterDataObserver(context, dataType, callback);
    }
}
