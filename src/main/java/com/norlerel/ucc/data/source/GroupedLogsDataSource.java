/*
 * Declares grouped-log loading through BaseDataSource.LoadCallback: from an id, between a start
 * and last id, or in full, with each call carrying a callFrom flag. Delta fetches report through
 * LogDataSource.DeltaFetchCallback, and observers are managed per DataType.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;

public interface GroupedLogsDataSource {

    void getAll(@NonNull Context context, @NonNull DataType dataType, long id, int initialPageIndex, @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean callFrom);

    /**
     * Like the overload above, but bounded by both a start id and a last id, with the same page
     * index.
     */
    void getAll(@NonNull Context context, @NonNull DataType dataType, long startID, long lastId, int initialPageIndex, @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean callFrom);

    void getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean callFrom);

    /**
     * Despite its name, the callback parameter is a LogDataSource.DeltaFetchCallback, not a
     * folder-info callback.
     */
    void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull LogDataSource.DeltaFetchCallback loadFolderInfoCallback);

    void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback);

    void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback);
}
