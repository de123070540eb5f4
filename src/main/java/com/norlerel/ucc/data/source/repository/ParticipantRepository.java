/*
 * Serves participant data by forwarding most calls to one local data source, which is fixed when
 * the lazily created singleton is first built. Every write that takes a DataSource argument throws
 * unless that argument is LOCAL, so the local store is the only one ever reached. Most calls run
 * on the caller's thread. Contact sync and the own-participant update each run on a new background
 * thread, and contact sync keeps its thread so that calls made while it is still running do
 * nothing. The channel-id and resource-url lookups return fixed results and never reach the local
 * source.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.ParticipantDataSource;
import com.norlerel.ucc.data.source.local.ParticipantLocalDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete implementation to load the participant data from the local or remote data source.
 */
public class ParticipantRepository implements ParticipantDataSource {
    /**
     * Log tag passed to every FileLogUtils call in this class.
     */
    private static final String TAG = "ParticipantRepository";

    /**
     * Receives every delegated call. It is typed as the interface, so any ParticipantDataSource
     * can be supplied through the private constructor.
     */
    @NonNull
    private final ParticipantDataSource mLocalDataSource;

    /**
     * Created on the first getInstance call and then returned unchanged by every later call.
     */
    private static ParticipantRepository sInstance;

    /**
     * Last thread started by syncContactsWithNative, or null before the first sync; it is checked
     * to avoid starting a second sync while one is alive.
     */
    private Thread mSyncContactsThread = null;


    /**
     * Constructor of the repository.
     *
     * @param localDataSource
     *         The data source implementation to get the participant data from local database.
     */
    private ParticipantRepository(@NonNull ParticipantDataSource localDataSource) {
        // checkNotNull throws NullPointerException for a null argument, so a missing source fails
        // here rather than on the first delegated call.
        mLocalDataSource = Preconditions.checkNotNull(localDataSource);
    }

    /**
     * Gets the instance of the repository.
     *
     * @return The single instance of the repository.
     */
    public static ParticipantRepository getInstance() {
        // Only the first call builds the repository, using the local data source's own singleton.
        if (sInstance == null) {
            sInstance = new ParticipantRepository(ParticipantLocalDataSource.getInstance());
        }
        return sInstance;
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #registerDataObserver(android.content.Context, com.norlerel.ucc.data.model.DataType,
     * com.norlerel.ucc.data.source.BaseDataSource.DataObserverCallback)
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mLocalDataSource.registerDataObserver(context, dataType, callback);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #unregisterDataObserver(android.content.Context, com.norlerel.ucc.data.model.DataType,
     * com.norlerel.ucc.data.source.BaseDataSource.DataObserverCallback)
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                       DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mLocalDataSource.unregisterDataObserver(context, dataType, callback);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #getAll(android.content.Context,com.norlerel.ucc.data.model.DataType
     * com.norlerel.ucc.data.source.BaseDataSource.LoadCallback)
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean isPattern,
                       @NonNull LoadCallback<Participant> callback) {
        FileLogUtils.d(TAG, "getAll()");
        // isPattern is passed on unchanged; how it affects matching is decided by the local
        // source.
        mLocalDataSource.getAll(context, dataType, isPattern, callback);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #getAll(android.content.Context,com.norlerel.ucc.data.model.DataType)
     */
    @Override
    public List<Participant> getAll(@NonNull Context context, @NonNull DataType dataType, boolean isPattern) {
        FileLogUtils.d(TAG, "getAll()");
        return mLocalDataSource.getAll(context, dataType, isPattern);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #get(android.content.Context, com.norlerel.ucc.data.model.DataType,
     * java.lang.String[], java.lang.String[],
     * com.norlerel.ucc.data.source.BaseDataSource.LoadCallback)
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull String[] fields,
                    @NonNull String[] values, boolean isPattern,
                    @NonNull LoadCallback<Participant> callback) {
        // printParams is used only to format the log line; fields and values reach the local
        // source as given.
        FileLogUtils.d(TAG, "get(): params: " + Utils.printParams(fields, values));
        mLocalDataSource.get(context, dataType, fields, values, isPattern, callback);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #get(android.content.Context, com.norlerel.ucc.data.model.DataType,
     * long, com.norlerel.ucc.data.source.BaseDataSource.GetCallback)
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    long id, boolean isPattern,
                    @NonNull GetCallback<Participant> callback) {
        // Asynchronous lookup by numeric id; the result arrives through the GetCallback from the
        // local source.
        FileLogUtils.d(TAG, "get(): id: " + id);
        mLocalDataSource.get(context, dataType, id, isPattern, callback);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #get(android.content.Context, com.norlerel.ucc.data.model.DataType, long)
     */
    @Override
    public Participant get(@NonNull Context context, @NonNull DataType dataType,
                           long id, boolean isPattern) {
        FileLogUtils.d(TAG, "get()");
        return mLocalDataSource.get(context, dataType, id, isPattern);
    }

    /**
     * Returns a new empty list on every call without querying anything, so callers get an empty
     * result rather than null.
     */
    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        // For participants, this function is not useful
        return new ArrayList<>();
    }

    /**
     * Returns null for every input, so callers must handle null.
     */
    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long personId) {
        // For participants, this function is not useful
        return null;
    }

    /**
     * Lookup by MSISDN string, delegated unchanged and returned synchronously.
     */
    @Override
    public Participant get(@NonNull Context context, @NonNull DataType dataType,
                           String msisdn, boolean isPattern) {
        FileLogUtils.d(TAG, "get()");
        return mLocalDataSource.get(context, dataType, msisdn, isPattern);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #insertOrUpdate(android.content.Context, com.norlerel.ucc.data.model.BaseData)
     */
    @Override
    public void insertOrUpdate(@NonNull Context context,
                               @NonNull Participant participant,
                               @NonNull DataSource dataSource,
                               InsertCallback callback) {
        // participant.toString() runs before the source check, so a null participant throws
        // NullPointerException before anything else happens.
        FileLogUtils.d(TAG, "insertOrUpdate(): " + participant.toString());

        // Any value other than LOCAL throws the exception built by DataManager, and the callback
        // is never invoked.
        if (dataSource != DataSource.LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }

        mLocalDataSource.insertOrUpdate(context, participant, dataSource, callback);
    }

    /**
     * Synchronous variant that returns the Uri produced by the local source; it applies the same
     * LOCAL-only guard but writes no log line.
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context,
                               @NonNull Participant participant,
                               @NonNull DataSource dataSource) {
        if (dataSource != DataSource.LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }

        return mLocalDataSource.insertOrUpdate(context, participant, dataSource);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #insert(android.content.Context, com.norlerel.ucc.data.model.BaseData)
     */
    @Override
    public void insert(@NonNull Context context, @NonNull Participant participant,
                       @NonNull DataSource dataSource, InsertCallback callback) {
        FileLogUtils.d(TAG, "insert(): " + participant.toString());

        // Same guard as insertOrUpdate: a source other than LOCAL throws before the local insert
        // and the callback are reached.
        if (dataSource != DataSource.LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }

        mLocalDataSource.insert(context, participant, dataSource, callback);
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull Participant participant,
                       @NonNull DataSource dataSource) {
        // Synchronous insert keeps the LOCAL-only rule and returns the local source's Uri
        // unchanged.
        if (dataSource != DataSource.LOCAL) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }

        return mLocalDataSource.insert(context, participant, dataSource);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #update(android.content.Context, com.norlerel.ucc.data.model.BaseData)
     */
    @Override
    public void update(@NonNull Context context, Participant participant,
                       UpdateCallback callback) {
        // participant.getId() is read for logging, so a null participant throws here before
        // delegation; no DataSource check applies to updates.
        FileLogUtils.d(TAG, "update(): ID: "
                + participant.getId() + ", new: " + participant.toString());
        mLocalDataSource.update(context, participant, callback);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #update(android.content.Context, com.norlerel.ucc.data.model.DataType
     * java.lang.String, java.lang.String[], java.lang.String[])
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull String id, @NonNull String[] columnNames,
                       @NonNull String[] columnValues,
                       UpdateCallback callback) {

        // Builds a log string such as "{ name = x, status = 1 }" from columnNames
        // {"name","status"} and columnValues {"x","1"}; empty arrays give "{  }".
        StringBuilder builder = new StringBuilder();
        builder.append("{ ");
        // Values are read at the same index as names, so a columnValues array shorter than
        // columnNames throws ArrayIndexOutOfBoundsException before the update is delegated.
        for (int i = 0; i < columnNames.length; i++) {
            builder.append(columnNames[i]).append(" = ").append(columnValues[i]);
            // Adds the separator only between pairs, never after the last one.
            if (i < columnNames.length - 1) {
                builder.append(", ");
            }
        }
        builder.append(" }");

        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + builder.toString());

        mLocalDataSource.update(context, dataType, id, columnNames, columnValues, callback);
    }

    /* (non-Javadoc)
     * @see com.norlerel.ucc.data.source.BaseDataSource
     * #delete(android.content.Context, com.norlerel.ucc.data.model.DataType,
     * com.norlerel.ucc.data.source.BaseDataSource.DataSource,
     * java.lang.String, com.norlerel.ucc.data.source.BaseDataSource.DeleteCallback)
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull DataSource dataSource, @NonNull String id, DeleteCallback callback) {
        FileLogUtils.d(TAG, "delete(): ID: " + id);
        // This guard builds an IllegalArgumentException directly instead of using DataManager, but
        // it has the same effect: only LOCAL reaches the local delete.
        if (dataSource != DataSource.LOCAL) {
            throw new IllegalArgumentException("Unsupported data source: " + dataSource);
        }
        mLocalDataSource.delete(context, dataType, dataSource, id, callback);
    }

    /**
     * Delete all records.
     */
    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetTable()");
        // Clears the table in the local source with no DataSource check; completion is reported
        // through the given DeleteCallback.
        mLocalDataSource.resetTable(context, dataType, callback);
    }

    /**
     * Synchronization of native contacts with Universal contacts.
     *
     * @param context
     *            the context of the application.
     */
    @Override
    public void syncContactsWithNative(@NonNull Context context) {
        FileLogUtils.d(TAG, "syncContactsWithNative()");
        // A new sync starts only when none has run yet or the previous thread has finished; a call
        // made during a running sync returns without queuing another.
        if (mSyncContactsThread == null || !mSyncContactsThread.isAlive()) {
            mSyncContactsThread = new Thread(() -> {
                mLocalDataSource.syncContactsWithNative(context);
            });
            // The sync runs off the caller's thread, so this method returns before synchronization
            // completes.
            mSyncContactsThread.start();
        }
    }

    @Override
    public void updateOwnParticipantData(@NonNull Context context) {
        // Each call starts its own untracked thread, so calls made close together can run the
        // local update at the same time.
        new Thread(() -> {
            mLocalDataSource.updateOwnParticipantData(context);
        }).start();
    }
}
