/*
 * Extends LogDataSource with call-log operations. Several of them work on an inclusive-looking
 * range given by start and end ids, covering bulk deletion, bulk marking and lookup, and each
 * carries a callFrom flag. Paged loading goes through getAllLogs, which returns BaseLogModel lists
 * together with their DataType via LoadLogsCallback.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;

import java.util.List;

public interface CallLogDataSource extends LogDataSource<CallLog> {

    /**
     * Paging starts at initialPageIndex from the given id. Results come back through
     * LoadLogsCallback.onLogsLoaded.
     */
    void getAllLogs(@NonNull Context context, @NonNull DataType callLogContentURI, long id, int initialPageIndex, boolean sync, @NonNull LoadLogsCallback callbackloadLogsCallback);

    void bulkDelete(@NonNull Context context, @NonNull Long startId, @NonNull Long endId, BaseDataSource.DeleteCallback deleteCallback,
                    @NonNull Boolean callFrom);

    /**
     * Takes the same start id, end id, DeleteCallback and callFrom arguments as bulkDelete, so the
     * count of affected entries comes back the same way.
     */
    void bulkMarkAsDeleted(@NonNull Context context, @NonNull Long startId, @NonNull Long endId, BaseDataSource.DeleteCallback deleteCallback,
                           @NonNull Boolean callFrom);

    //fetch the list of logs from the start id to the end id
    void getCallLogs(@NonNull Context context, @NonNull Long startId, @NonNull Long endId, @NonNull BaseDataSource.LoadCallback<CallLog> loadCallback,
                     @NonNull Boolean callFrom);

    /**
     * A channel-id variant of the range lookup above that uses the same LoadCallback.
     */
    void getCallLogs(@NonNull Context context, @NonNull Long channelID, @NonNull BaseDataSource.LoadCallback<CallLog> loadCallback,
                     @NonNull Boolean callFrom);

    interface LoadLogsCallback extends BaseDataSource.CommonCallback {

        void onLogsLoaded(List<BaseLogModel> baseLogModel, DataType datatype);
    }
}
