/*
 * Resolves a Long channel id from an imsi, a via URI, a contact path and a participant list, with
 * an upsert flag. It loads recent or per-channel data through BaseDataSource.LoadCallback and
 * declares no callback types of its own. Observer registration follows the BaseDataSource pattern,
 * keyed by DataType.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;

import java.util.List;

public interface ChannelDataSource {

    /**
     * This longer overload also takes an entity type and a channel type passed as a String,
     * although ChannelType below is an enum with SINGLE and GROUP.
     */
    Long getChannelId(@NonNull Context context, String imsi, String myViaUri, int entityType, String contactPath, List<Participant> participantsList, boolean upsert, String channelType);

    Long getChannelId(@NonNull Context context, String imsi, String myViaUri, String contactPath, List<Participant> participantsList, boolean upsert);

    void getChannelRecentData(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.LoadCallback baseLogModelLoadCallback);


    void getChannelData(@NonNull Context context, @NonNull String channelId, @NonNull DataType datatype, @NonNull BaseDataSource.LoadCallback loadCallback);

    void getAll(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.LoadCallback baseLogModelLoadCallback);

    void registerDataObserver(@NonNull Context context, @NonNull DataType logType, BaseDataSource.DataObserverCallback callback);

    void unregisterDataObserver(@NonNull Context context, @NonNull DataType logType, BaseDataSource.DataObserverCallback callback);

    enum ChannelType{

        SINGLE, GROUP;

    }
}
