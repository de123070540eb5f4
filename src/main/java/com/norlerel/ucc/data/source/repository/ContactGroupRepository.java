/*
 * Sends contact-group reads and writes to a local source, a remote source, or both, picked per
 * call by the BaseDataSource.DataSource argument. Callback-based methods start a new thread that
 * calls the local source first and then the remote source when BOTH is chosen, handing the same
 * callback to each source it calls. Methods that return a value run on the caller's thread and
 * accept a narrower set of choices; any other choice raises the exception built by
 * DataManager.getUnsupportedDataSourceException. The class is a lazily built singleton holding one
 * local and one remote source.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactGroupDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.ContactGroupLocalDataSource;
import com.norlerel.ucc.data.source.remote.ContactGroupRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;
import java.util.Locale;

/**
 * Concrete implementation to load contact groups from the local data source or the remote data
 * source.
 */
public class ContactGroupRepository implements ContactGroupDataSource<Group> {
    /**
     * Tag attached to each FileLogUtils debug line written by this class.
     */
    private static final String TAG = "ContactGroupRepository";

    /**
     * Stays null until the first getInstance call.
     */
    private static ContactGroupRepository sInstance;

    /**
     * Set once by the constructor from the local source's singleton.
     */
    private final ContactGroupLocalDataSource mLocalDataSource;

    /**
     * Set once by the constructor from the remote source's singleton.
     */
    private final ContactGroupRemoteDataSource mRemoteDataSource;

    /**
     * Constructor with initializations
     *
     * @param contactGroupLocalDataSource: The {@link ContactGroupLocalDataSource} implementation
     *            of local data source.
     * @param contactGroupRemoteDataSource:The {@link ContactGroupRemoteDataSource} implementation
     *            of remote data source.
     */
    private ContactGroupRepository(@NonNull ContactGroupLocalDataSource contactGroupLocalDataSource,
            @NonNull ContactGroupRemoteDataSource contactGroupRemoteDataSource) {
        mLocalDataSource = contactGroupLocalDataSource;
        mRemoteDataSource = contactGroupRemoteDataSource;
    }

    /**
     * Returns the singleton instance of this class.
     */
    public static ContactGroupRepository getInstance() {
        // Both source singletons are fetched only on the first call; later calls return the cached
        // repository.
        if (sInstance == null) {
            ContactGroupLocalDataSource contactGroupLocalDataSource
                    = ContactGroupLocalDataSource.getInstance();
            ContactGroupRemoteDataSource contactGroupRemoteDataSource
                    = ContactGroupRemoteDataSource.getInstance();
            sInstance = new ContactGroupRepository(contactGroupLocalDataSource,
                    contactGroupRemoteDataSource);
        }
        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
            BaseDataSource.DataObserverCallback dataObserverCallback) {
        FileLogUtils.d(TAG, "registerDataObserver(): dataType: " + dataType);
        // The same callback is registered with both sources, local first, so it can hear changes
        // from either one.
        mLocalDataSource.registerDataObserver(context, dataType, dataObserverCallback);
        mRemoteDataSource.registerDataObserver(context, dataType, dataObserverCallback);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType) {
        FileLogUtils.d(TAG, "unregisterDataObserver(): dataType: " + dataType);
        // No callback is passed, so removal is by data type alone and goes to both sources.
        mLocalDataSource.unregisterDataObserver(context, dataType);
        mRemoteDataSource.unregisterDataObserver(context, dataType);
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType,
            @NonNull BaseDataSource.DataSource dataSource,
            @NonNull ContactsDataSource.LoadCallback<Group> loadCallback) {
        FileLogUtils.d(TAG, String.format(Locale.getDefault(),
                "getAllAsync(): dataType: %s, data source: %s", dataType, dataSource));
        // Load data from local data source first.
        new Thread(() -> {
            // On the worker thread the local call returns before the remote call starts. With
            // BOTH, for example, local getAll runs and then remote getAll runs with the same
            // loadCallback; a value that is neither LOCAL, REMOTE nor BOTH calls no source.
            if (dataSource == BaseDataSource.DataSource.LOCAL
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mLocalDataSource.getAll(context, dataType, dataSource, loadCallback);
            }
            if (dataSource == BaseDataSource.DataSource.REMOTE
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mRemoteDataSource.getAll(context, dataType, dataSource, loadCallback);
            }
        }).start();
    }

    @Override
    public List<Group> getAll(@NonNull Context context, @NonNull DataType dataType,
            @NonNull BaseDataSource.DataSource dataSource) {

        FileLogUtils.d(TAG, String.format(Locale.getDefault(),
                "getAsync(): dataType: %s, data source: %s", dataType, dataSource));
        // Exactly one source can supply the returned list: LOCAL reads locally and REMOTE reads
        // remotely, while BOTH or any other value throws.
        if (dataSource == BaseDataSource.DataSource.LOCAL) {
            return mLocalDataSource.getAll(context, dataType, dataSource);
        }
        if (dataSource != BaseDataSource.DataSource.REMOTE) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
        return mRemoteDataSource.getAll(context, dataType, dataSource);
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType,
            @NonNull BaseDataSource.DataSource dataSource, @NonNull String id,
            @NonNull ContactGroupDataSource.SearchType searchType,
            @NonNull ContactsDataSource.GetCallback<Group> getCallback) {

        FileLogUtils.d(TAG, "get(): dataType: " + dataType + ", data source: " + dataSource
                + ", filter: " + id + ", filter Type: " + searchType.name());
        // Load data from local data source first.
        new Thread(() -> {
            // Same local-then-remote dispatch as the async getAll, with id matched according to
            // searchType.
            if (dataSource == BaseDataSource.DataSource.LOCAL
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mLocalDataSource.get(context, dataType, dataSource, id, searchType, getCallback);
            }
            if (dataSource == BaseDataSource.DataSource.REMOTE
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mRemoteDataSource.get(context, dataType, dataSource, id, searchType, getCallback);
            }
        }).start();
    }

    @Override
    public Group get(@NonNull Context context, @NonNull DataType dataType,
            @NonNull BaseDataSource.DataSource dataSource, @NonNull String id,
            @NonNull ContactGroupDataSource.SearchType searchType) {
        // Same rule as the synchronous getAll, without logging: only LOCAL or REMOTE returns a
        // Group, and any other choice throws.
        if (dataSource == BaseDataSource.DataSource.LOCAL) {
            return mLocalDataSource.get(context, dataType, dataSource, id, searchType);
        }
        if (dataSource != BaseDataSource.DataSource.REMOTE) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
        return mRemoteDataSource.get(context, dataType, dataSource, id, searchType);
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType,
            @NonNull BaseDataSource.DataSource dataSource, @NonNull String id, boolean isNameBased,
            @NonNull ContactsDataSource.LoadCallback<Group> loadCallback) {
        FileLogUtils.d(TAG, "get(): dataType: " + dataType + ", data source: "
                + dataSource + ", ID: " + id);
        // Load data from local data source first.
        new Thread(() -> {
            // isNameBased passes through to each source, and any matches are delivered through
            // loadCallback instead of getCallback.
            if (dataSource == BaseDataSource.DataSource.LOCAL
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mLocalDataSource.get(context, dataType, dataSource, id, isNameBased, loadCallback);
            }
            if (dataSource == BaseDataSource.DataSource.REMOTE
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mRemoteDataSource.get(context, dataType, dataSource, id, isNameBased, loadCallback);
            }
        }).start();
    }

    @Override
    public List<Group> get(@NonNull Context context, @NonNull DataType dataType,
            @NonNull BaseDataSource.DataSource dataSource, @NonNull String id, boolean isNameBased) {
        // Returns a list from one source; LOCAL and REMOTE are accepted and any other value
        // throws.
        if (dataSource == BaseDataSource.DataSource.LOCAL) {
            return mLocalDataSource.get(context, dataType, dataSource, id, isNameBased);
        }
        if (dataSource != BaseDataSource.DataSource.REMOTE) {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
        return mRemoteDataSource.get(context, dataType, dataSource, id, isNameBased);
    }

    @Override
    public void insert(@NonNull Context context, @NonNull Group group,
            @NonNull BaseDataSource.DataSource dataSource,
            ContactsDataSource.InsertCallback insertCallback) {
        // No logging here; with BOTH the remote insert starts only after the local insert call has
        // returned, and both share insertCallback.
        new Thread(() -> {
            if (dataSource == BaseDataSource.DataSource.LOCAL
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mLocalDataSource.insert(context, group, dataSource, insertCallback);
            }
            if (dataSource == BaseDataSource.DataSource.REMOTE
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mRemoteDataSource.insert(context, group, dataSource, insertCallback);
            }
        }).start();
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull Group group,
            @NonNull BaseDataSource.DataSource dataSource) {
        Uri uri;
        // BOTH is accepted but writes only to the local source and returns its Uri; REMOTE and
        // every other value throw.
        if (dataSource == BaseDataSource.DataSource.LOCAL
                || dataSource == BaseDataSource.DataSource.BOTH) {
            uri = mLocalDataSource.insert(context, group, dataSource);
        } else {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
        return uri;
    }

    @Override
    public void update(@NonNull Context context, @NonNull Group group,
            @NonNull BaseDataSource.DataSource dataSource,
            ContactsDataSource.UpdateCallback updateCallback) {
        new Thread(() -> {
            if (dataSource == BaseDataSource.DataSource.LOCAL
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mLocalDataSource.update(context, group, dataSource, updateCallback);
            }
            if (dataSource == BaseDataSource.DataSource.REMOTE
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mRemoteDataSource.update(context, group, dataSource, updateCallback);
            }
        }).start();
    }

    @Override
    public int update(@NonNull Context context, @NonNull Group group,
            @NonNull BaseDataSource.DataSource dataSource) {
        int updateResult;
        // Only LOCAL is accepted, so BOTH and REMOTE both throw and the returned int always comes
        // from the local source.
        if (dataSource == BaseDataSource.DataSource.LOCAL) {
            updateResult = mLocalDataSource.update(context, group, dataSource);
        } else {
            throw DataManager.getUnsupportedDataSourceException(dataSource);
        }
        return updateResult;
    }

    @Override
    public void delete(@NonNull Context context, @NonNull Group group,
            @NonNull BaseDataSource.DataSource dataSource,
            ContactsDataSource.DeleteCallback deleteCallback) {
        // With BOTH, the group is deleted locally and then remotely on the same worker thread.
        new Thread(() -> {
            if (dataSource == BaseDataSource.DataSource.LOCAL
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mLocalDataSource.delete(context, group, dataSource, deleteCallback);
            }
            if (dataSource == BaseDataSource.DataSource.REMOTE
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mRemoteDataSource.delete(context, group, dataSource, deleteCallback);
            }
        }).start();
    }

    @Override
    public void deleteAllWithIds(@NonNull Context context, @NonNull List<Group> groups,
            @NonNull BaseDataSource.DataSource dataSource,
            ContactsDataSource.DeleteCallback deleteCallback) {
        // Only the local source is called, so with REMOTE the started thread does nothing and
        // deleteCallback is never passed on.
        new Thread(() -> {
            if (dataSource == BaseDataSource.DataSource.LOCAL
                    || dataSource == BaseDataSource.DataSource.BOTH) {
                mLocalDataSource.deleteAllWithIds(context, groups, dataSource, deleteCallback);
            }
        }).start();
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType,
            BaseDataSource.DeleteCallback deleteCallback) {
        // Resets only the local source's table for dataType, on the caller's thread, with the
        // remote source left untouched.
        FileLogUtils.d(TAG, "resetTable()");
        // reset the table in local data source.
        mLocalDataSource.resetTable(context, dataType, deleteCallback);
    }
}
