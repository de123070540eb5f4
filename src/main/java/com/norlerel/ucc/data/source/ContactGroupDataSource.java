/*
 * Declares storage for contact groups bounded by Group, with each operation directed at a
 * BaseDataSource.DataSource target. Lookups are keyed by account name and either a SearchType or a
 * fetchAllGroups flag. Writes come in direct and callback forms. Most callbacks are the
 * ContactsDataSource types, which also report the source, but resetTable and the observer use the
 * BaseDataSource types.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.DataType;

import java.util.List;

public interface ContactGroupDataSource<T extends Group> {


    /**
     * Finds a single group for accountName. SearchType picks the kind of match used: ID,
     * LOOKUP_KEY, GROUP_INDEX or FILTER.
     */
    T get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource
            , @NonNull String accountName, @NonNull SearchType searchType);

    void get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource
            , @NonNull String accountName, @NonNull SearchType searchType, @NonNull ContactsDataSource.GetCallback<T> callback);

    /**
     * Returns a list instead of one group. fetchAllGroups takes the place of SearchType.
     */
    List<T> get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource
            , @NonNull String accountName, boolean fetchAllGroups);

    void get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource
            , @NonNull String accountName, boolean fetchAllGroups, @NonNull ContactsDataSource.LoadCallback<T> loadCallback);

    void getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource
            , @NonNull ContactsDataSource.LoadCallback<T> callback);

    List<T> getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource);

    Uri insert(@NonNull Context context, @NonNull T group, @NonNull BaseDataSource.DataSource dataSource);

    void insert(@NonNull Context context, @NonNull T contact, @NonNull BaseDataSource.DataSource dataSource
            , ContactsDataSource.InsertCallback changeEventCallback);

    /**
     * Returns an int count directly. The overload below reports the count through
     * UpdateCallback.onUpdateSuccess along with the source.
     */
    int update(@NonNull Context context, @NonNull T contact, @NonNull BaseDataSource.DataSource dataSource);

    void update(@NonNull Context context, @NonNull T contact, @NonNull BaseDataSource.DataSource dataSource
            , ContactsDataSource.UpdateCallback updateEventCallback);


    void delete(@NonNull Context context, @NonNull T group, @NonNull BaseDataSource.DataSource dataSource
            , ContactsDataSource.DeleteCallback deleteCallback);

    /**
     * Works on a whole list of groups in one call. The outcome comes back once through
     * DeleteCallback.
     */
    void deleteAllWithIds(@NonNull Context context, @NonNull List<T> groups, @NonNull BaseDataSource.DataSource dataSource
            , ContactsDataSource.DeleteCallback deleteCallback);

    /**
     * Uses BaseDataSource.DeleteCallback, which has no source parameter, unlike delete above.
     */
    void resetTable(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback callback);

    void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback);

    /**
     * Takes no callback, unlike registerDataObserver.
     */
    void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType);

        enum SearchType{
        ID, LOOKUP_KEY,GROUP_INDEX, FILTER
    }
}
