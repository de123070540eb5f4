/*
 * Extends the log contract for MeetingRecording records with a resource-URL lookup and overloads
 * of deleteAll and markAllAsDeleted scoped to one meeting id.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingRecording;

import java.util.List;

public interface MeetingRecordingDataSource extends LogDataSource<MeetingRecording> {

    void getMeetingRecords(@NonNull Context context, @NonNull String resourceUrl, GetMeetingRecordsCallback callback);

    /**
     * Overload of the inherited deleteAll that narrows the scope by meetingId instead of an
     * unreadOnly flag.
     */
    void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String meetingId, DeleteCallback callback);

    void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String meetingId, DeleteCallback callback);

    /**
     * Delivers the recordings as a list on success; failures go through CommonCallback.
     */
    interface GetMeetingRecordsCallback extends CommonCallback {
        void onMeetingRecordsLoaded(List<MeetingRecording> meetingRecordingList);
    }
}
