/*
 * Acts as a lazily built, process-wide singleton in front of the channel local data source. Every
 * method logs its arguments through FileLogUtils and then forwards to that one local source, which
 * produces the return value or drives the callback. The local source is fixed when the instance is
 * created, so the methods share no other state. Only the four-argument getChannelData moves its
 * work to a new thread; every other call runs on the caller's thread.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ChannelDataSource;
import com.norlerel.ucc.data.source.local.ChannelLocalDataSource;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

/**
 * Concrete implementation to load Channel from the local data source.
 */
public class ChannelRepository implements ChannelDataSource {
    /**
     * Tag attached to each FileLogUtils debug line written by this class.
     */
    private static final String TAG = "ChannelRepository";

    /**
     * Stays null until the first getInstance call creates the repository.
     */
    private static ChannelRepository sInstance;

    /**
     * The only backing store; assigned once in the constructor and read by every method.
     */
    private final ChannelLocalDataSource mLocalDataSource;

    /**
     * Constructor with initializations
     *
     * @param channelLocalDataSource: The {@link ChannelLocalDataSource} implementation of data
     *            source.
     */
    private ChannelRepository(@NonNull ChannelLocalDataSource channelLocalDataSource) {
        // checkNotNull throws NullPointerException for a null argument, so no repository exists
        // without a local source.
        mLocalDataSource = Preconditions.checkNotNull(channelLocalDataSource);
    }

    /**
     * Returns the singleton instance of this class.
     */
    public static ChannelRepository getInstance() {
        // The first call builds the instance around the local source's own singleton; every later
        // call returns that same object.
        if (sInstance == null) {
            ChannelLocalDataSource channelLocalDataSource = ChannelLocalDataSource.getInstance();
            sInstance = new ChannelRepository(channelLocalDataSource);
        }
        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
            BaseDataSource.DataObserverCallback dataObserverCallback) {
        FileLogUtils.d(TAG, "registerDataObserver(): data type: " + dataType);
        // The dataType argument is only logged; the callback is registered four times, for
        // MESSAGE, CALL_LOG, MEETING_LOG and VOICEMAIL, so one callback hears changes in any of
        // those four types.
        mLocalDataSource.registerDataObserver(context, DataType.MESSAGE, dataObserverCallback);
        mLocalDataSource.registerDataObserver(context, DataType.CALL_LOG, dataObserverCallback);
        mLocalDataSource.registerDataObserver(context, DataType.MEETING_LOG, dataObserverCallback);
        mLocalDataSource.registerDataObserver(context, DataType.VOICEMAIL, dataObserverCallback);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
            BaseDataSource.DataObserverCallback dataObserverCallback) {
        FileLogUtils.d(TAG, "unregisterDataObserver(): data type: " + dataType);
        // Forwards the given dataType and callback unchanged.
        mLocalDataSource.unregisterDataObserver(context, dataType, dataObserverCallback);
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType,
            @NonNull BaseDataSource.LoadCallback loadCallback) {
        FileLogUtils.d(TAG, "getAll(): data type: " + dataType);
        mLocalDataSource.getAll(context, dataType, loadCallback);
    }

    @Override
    public void getChannelData(@NonNull Context context, @NonNull String channelId,
            @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback loadCallback) {
        FileLogUtils.d(TAG, "getChannelData(): channel ID: " + channelId + ", data type: "
                + dataType.name());
        // The load runs on a freshly started thread, so this method returns at once and
        // loadCallback is reached from that worker thread rather than the caller's.
        new Thread(() -> {
            mLocalDataSource.getChannelData(context, channelId, dataType, loadCallback);
        }).start();
    }

    /**
     * Paged variant: pointer, offset and isWatchers pass through unchanged, and, unlike the
     * four-argument overload, the load runs on the caller's thread.
     */
    public void getChannelData(@NonNull Context context, @NonNull String channelId,
            @NonNull DataType dataType, long pointer, int offset,
            @NonNull BaseDataSource.LoadCallback loadCallback, boolean isWatchers) {
        FileLogUtils.d(TAG, "getChannelData(): channel ID: " + channelId + ", data type: "
                + dataType.name());
        mLocalDataSource.getChannelData(context, channelId, dataType, pointer, offset,
                loadCallback, isWatchers);
    }

    @Override
    public void getChannelRecentData(@NonNull Context context, @NonNull DataType dataType,
            @NonNull BaseDataSource.LoadCallback loadCallback) {
        FileLogUtils.d(TAG, "getChannelRecentData(): data type: " + dataType.name());
        mLocalDataSource.getChannelRecentData(context, dataType, loadCallback);
    }

    @Override
    public Long getChannelId(@NonNull Context context, String userId, String conversationId,
            String subject, List<Participant> participants, boolean createNewIfNone) {
        FileLogUtils.d(TAG, "getChannelId(): conversation ID: " + conversationId
                + ", subject: " + subject + ", participants: " + participants);
        // The Long comes straight from the local source, which also receives createNewIfNone.
        return mLocalDataSource.getChannelId(context, userId, conversationId, subject,
                participants, createNewIfNone);
    }

    @Override
    public Long getChannelId(@NonNull Context context, String userId, String conversationId,
            int call_direction, String subject, List<Participant> participants,
            boolean createNewIfNone, String pAssertIdentity) {

        // call_direction is logged under the label "type" and pAssertIdentity under "pafHeader";
        // every argument then goes to the local source in the same order.
        FileLogUtils.d(TAG, "getChannelId(): conversation ID: " + conversationId
                + ", type: " + call_direction
                + ", subject: " + subject
                + ", participants: " + participants
                + ", pafHeader: " + pAssertIdentity);
        return mLocalDataSource.getChannelId(context, userId, conversationId, call_direction,
                subject, participants, createNewIfNone, pAssertIdentity);
    }
}
