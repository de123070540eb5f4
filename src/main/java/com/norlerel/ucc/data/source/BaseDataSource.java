/*
 * Declares the generic contract for storing and reading models bounded by BaseModel, each call
 * taking a Context and, for reads, a DataType that picks the data set. Most operations come in
 * pairs: one returns its result directly, the other reports through a nested callback with
 * separate success and failure methods. Change observers are registered and unregistered per
 * DataType. The DataSource enum says whether an operation targets local storage, the remote side
 * or both.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;

import java.util.List;

public interface BaseDataSource<T extends BaseModel> {

    /**
     * Returns the Uri of the written record. The overload below reports instead through
     * InsertCallback, whose success method carries the new id as a String.
     */
    Uri insert(@NonNull Context context, @NonNull T data, @NonNull DataSource source);

    void insert(@NonNull Context context, @NonNull T data, @NonNull DataSource source, InsertCallback insertCallback);

    Uri insertOrUpdate(@NonNull Context context, @NonNull T data, @NonNull DataSource source);

    void insertOrUpdate(@NonNull Context context, @NonNull T data, @NonNull DataSource source, InsertCallback insertCallback);

    /**
     * The sync flag is passed to the implementation. The callback overload of getAll below takes
     * the same three arguments.
     */
    List<T> getAll(@NonNull Context context, @NonNull DataType dataType, boolean sync);

    String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long id);

    /**
     * Results arrive through onDataLoaded. The callback also inherits onDataNotAvailable from
     * CommonCallback, so implementers must handle both outcomes.
     */
    void getAll(@NonNull Context context, @NonNull DataType dataType, boolean sync, @NonNull LoadCallback<T> callback);

    T get(@NonNull Context context, @NonNull DataType dataType, String id, boolean sync);

    void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean sync, @NonNull GetCallback<T> callback);

    /**
     * Filters by two parallel String arrays, participant types and channel ids, and delivers a
     * list through LoadCallback.
     */
    void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] particpantType, @NonNull String[] channelId, boolean sync, @NonNull LoadCallback<T> callback);

    List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId);

    T get(@NonNull Context context, @NonNull DataType dataType, long channelId, boolean b);

    void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String column, @NonNull String[] controlID, @NonNull String[] ids, UpdateCallback updateCallback);

    void update(@NonNull Context context, T conversation, UpdateCallback updateCallback);


    /**
     * Takes the ids as one String, whereas update takes them as a String array.
     */
    void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String ids, DeleteCallback deleteCallback);

    void resetTable(@NonNull Context context, @NonNull DataType dataType, DeleteCallback callback);

    void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, DataObserverCallback callback);

    void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, DataObserverCallback callback);

    /**
     * The DataSource constants travel with each write and are echoed back in
     * InsertCallback.onInsertSuccess.
     */
    enum DataSource {
        LOCAL, REMOTE, BOTH;

        /**
         * Prints both the name and the ordinal, so REMOTE becomes DataSource{REMOTE(1)}.
         * Reordering the constants changes this text.
         */
        @Override
        public String toString() {
            return "DataSource{" +
                    this.name() +
                    "(" +
                    this.ordinal() +
                    ")}";
        }
    }

    interface InsertCallback {

        void onInsertSuccess(DataType datatype, DataSource source, String id);

        void onInsertFailed(DataType datatype);
    }

    interface CommonCallback {

        void onDataNotAvailable(DataType datatype);

    }

    /**
     * Shares onDataNotAvailable with GetCallback through CommonCallback. This type delivers a
     * list, while GetCallback delivers a single model.
     */
    interface LoadCallback<T extends BaseModel> extends CommonCallback {

        void onDataLoaded(@NonNull List<T> baseModel);

    }

    interface GetCallback<T extends BaseModel> extends CommonCallback {

        void onDataLoaded(T tModel);

    }

    interface DeleteCallback {

        void onDeleteSuccess(DataType datatype, int noOfEntries);

        void onDeleteFailed(DataType datatype);
    }

    interface UpdateCallback {

        void onUpdateSuccess(DataType datatype, int noOfEntries);

        void onUpdateFailed(DataType datatype);


    }

    /**
     * Receives only the DataType that changed, so a listener registered for several types can tell
     * them apart.
     */
    interface DataObserverCallback {

        void notifyDataSetChanged(DataType datatype);
    }
}
