/*
 * Declares storage for blocked caller-number preferences without extending BaseDataSource, though
 * it reuses that interface's DataSource enum and callbacks. Entries can be read as a map either
 * synchronously or through PNBDataloadCallback, and can be deleted singly by integer id, by a list
 * of string ids, or all at once. A separate method sends one caller number and code to a remote
 * store.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;
import com.norlerel.ucc.data.model.DataType;

import java.util.List;
import java.util.Map;

public interface PNBDataSource<T  extends PNBBlockListModel> {
    void insert(Context context, List<PNBBlockListModel.UserPreference> pnbModels, BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback);

    /**
     * Returns a plain boolean synchronously rather than through a callback.
     */
    boolean checkCallerNumberValueExists(@NonNull Context context, String callerNumber);

    void getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback callback);

    /**
     * Single deletion takes an int id, while deleteListOfEntries takes the same ids as strings and
     * reports no result.
     */
    void deleteByUserPrefId(@NonNull Context context, @NonNull DataType dataType, int userPrefId, BaseDataSource.DeleteCallback callback);

    void deleteListOfEntries(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> userPrefIds);

    void deleteAllEntries(@NonNull Context context, @NonNull DataType dataType);

    void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback);

    void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback);

    /**
     * Synchronous form; the overload below hands the same kind of map to PNBDataloadCallback
     * instead.
     */
    Map<String, String> getAllEntries(@NonNull Context context);

    void getAllEntries(@NonNull Context context, PNBDataloadCallback callback);

    void insertToRemote(Context context, String callerNumber, String code, BaseDataSource.DataSource dataSource);

    interface PNBDataloadCallback {
        void OnDataLoaded(Map<String,String> map);
    }
}
