/*
 * Extends the log contract for MeetingLog records with one query over a time window for a given
 * id.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;

public interface MeetingLogDataSource extends LogDataSource<MeetingLog> {

    /**
     * fromTime and toTime bound the window, and the boxed ascending flag sets result order.
     */
    void getMeetingLogs(@NonNull Context context, @NonNull DataType dataType, long id, @NonNull Long fromTime, @NonNull Long toTime,
                        @NonNull LoadCallback<MeetingLog> callback, @NonNull Boolean ascending);
}
