/*
 * Extends the log contract for Message records with thread-scoped loading and lookups, plus an
 * update driven by parallel selection and value arrays.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;

import java.util.List;

public interface MessageDataSource extends LogDataSource<Message> {

    /**
     * Takes the raw LoadCallback type, so loaded items arrive without a generic element type.
     */
    void getAll(@NonNull Context context, @NonNull DataType dataType, String threadId, @NonNull MessageDataSource.LoadCallback callback);

    /**
     * Selection pairs with predicate, and columns pairs with values, index by index.
     */
    void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] selection, @NonNull String[] predicate,
                @NonNull String[] columns, @NonNull String[] values, UpdateCallback callback);

    interface LoadMessagesCallback extends CommonCallback {
        void onMessagesLoaded(List<Message> messageList);
    }

    /**
     * unreadOnly narrows the ids, and reverse flips their order.
     */
    List<String> getIdsByThreadId(@NonNull Context context, @NonNull DataType dataType, String threadId, boolean unreadOnly, boolean reverse);

    List<String> getResourceUrlListByThreadId(@NonNull Context context, @NonNull DataType dataType, String threadId);
}
