/*
 * Routes contact reads, writes and observer registration through one process-wide instance to a
 * local store, a remote service, or both, chosen on each call by a DataSource value. Each method
 * checks that value and forwards its arguments and callback to ContactsLocalDataSource2,
 * ContactsRemoteDataSource, or each in turn, always local before remote when both run. Callback
 * methods either call the delegates on the caller's thread or wrap them in a newly started Thread.
 * Synchronous methods return the delegate's result directly, or an empty list, null or 0 when the
 * chosen source has no route. downloadAll alone chains the two sources, copying remote results
 * into the local store.
 */
package com.norlerel.ucc.data.source.repository;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.BaseDataSource.DataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.local.ContactsLocalDataSource2;
import com.norlerel.ucc.data.source.remote.ContactsRemoteDataSource;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ContactsDataSource for Contact but holds no contact data itself; its only state is
 * the two delegates and the shared instance, so every result comes from whichever delegate a call
 * is routed to.
 */
public class ContactsRepository implements ContactsDataSource<Contact> {
    /**
     * Log tag passed to every FileLogUtils.d call in this class.
     */
    private static final String TAG = "ContactsRepository";

    public static final String CONTACTS = "contacts";
    /**
     * Package-private, unlike the remote delegate, so code in the same package can reach the local
     * source directly. Both delegates are set once in the constructor and never reassigned.
     */
    final ContactsLocalDataSource2 mLocalDataSource;
    private final ContactsRemoteDataSource mRemoteDataSource;

    /**
     * Filled by getInstance on its first call and returned to every later caller.
     */
    private static ContactsRepository sInstance = null;

    // Prevent direct instantiation.
    private ContactsRepository(@NonNull ContactsLocalDataSource2 localDataSource,
                               @NonNull ContactsRemoteDataSource remoteDataSource) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = remoteDataSource;
    }

    /**
     * Builds the repository from each delegate's own getInstance on the first call; later calls
     * return that same object, so all callers share one pair of delegates.
     */
    public static ContactsRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsRepository(
                    ContactsLocalDataSource2.getInstance(),
                    ContactsRemoteDataSource.getInstance());
        }
        return sInstance;
    }

    /**
     * The same callback goes to both delegates whatever the dataType, so either delegate may
     * invoke it; unregisterDataObserver removes it from both using the same context and dataType.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mLocalDataSource.registerDataObserver(context, dataType, callback);
        mRemoteDataSource.registerDataObserver(context, dataType, callback);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context,
                                       @NonNull DataType dataType) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mLocalDataSource.unregisterDataObserver(context, dataType);
        mRemoteDataSource.unregisterDataObserver(context, dataType);
    }

    /**
     * Fetches every contact from the remote source and inserts the list into the local source,
     * reporting one outcome to callback. Only REMOTE or BOTH start the fetch. Example: with BOTH,
     * remote getAll receives BOTH, and the loaded list is then inserted with LOCAL; a successful
     * insert reports the source that remote passed to onDataLoaded, not the insert's own.
     */
    public void downloadAll(@NonNull Context context, @NonNull DataType dataType,
                            @NonNull DataSource dataSource, @NonNull DownloadCallback callback) {

        // The remote fetch and the insert that follows start from this new thread, so downloadAll
        // returns before either has begun.
        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
                mRemoteDataSource.getAll(context, dataType, dataSource,
                        new LoadCallback<Contact>() {
                            @Override
                            public void onDataLoaded(@NonNull List<Contact> data, @NonNull DataType dataType,
                                                     @NonNull DataSource loadedDataSource) {
                                // Download the contacts from remote source to local source
                                mLocalDataSource.insert(context, data, DataSource.LOCAL, new InsertCallback() {
                                    @Override
                                    public void onInsertSuccess(@NonNull DataType dataType,
                                                                @NonNull DataSource dataSource,
                                                                int insertedCount,
                                                                String accountName) {
                                        // loadedDataSource is captured from the enclosing
                                        // onDataLoaded, so success reports the remote side's
                                        // value.
                                        callback.onSuccess(loadedDataSource);
                                    }

                                    @Override
                                    public void onInsertFailed(@NonNull DataType dataType,
                                                               @NonNull DataSource dataSource) {
                                        // Here dataSource is the onInsertFailed parameter, which
                                        // shadows the method argument, so the failure carries
                                        // whatever source the local delegate names.
                                        callback.onFailure(dataSource, FailureType.INSERT);
                                    }
                                });
                            }

                            @Override
                            public void onDataNotAvailable(@NonNull DataType dataType, @NonNull DataSource dataSource) {
                                // When remote reports no data, the failure is DOWNLOAD, and the
                                // local insert is never reached.
                                callback.onFailure(dataSource, FailureType.DOWNLOAD);
                            }
                        });
            }
        });
        workerThread.start();
    }

    /**
     * Runs on the caller's thread, unlike most other callback methods here. With BOTH the same
     * callback is handed to local and then to remote, and each delegate still receives BOTH as its
     * dataSource argument.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        FileLogUtils.d(TAG, "getAll() dataType=" + dataType + ", dataSource=" + dataSource
                + ", callback=" + callback);
        if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
            // Load data from local source
            mLocalDataSource.getAll(context, dataType, dataSource, callback);
        }
        if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
            // Load data from remote source
            mRemoteDataSource.getAll(context, dataType, dataSource, callback);
        }
    }

    /**
     * Only an exact LOCAL or REMOTE selects a delegate; BOTH or any other value returns a new
     * empty list, and the two sources are never merged.
     */
    @Override
    public List<Contact> getAll(@NonNull Context context, @NonNull DataType dataType,
                                @NonNull DataSource dataSource) {
        FileLogUtils.d(TAG, "getAll() 3");
        if (dataSource == DataSource.LOCAL) {
            FileLogUtils.d(TAG, "getAll() Load data from local source");
            return mLocalDataSource.getAll(context, dataType, dataSource);
        }
        if (dataSource == DataSource.REMOTE) {
            FileLogUtils.d(TAG, "getAll() Load data from remote source");
            return mRemoteDataSource.getAll(context, dataType, dataSource);
        }
        return new ArrayList<>();
    }

    /**
     * filter is forwarded unchanged; with BOTH the same callback is handed to local first and then
     * to remote, both on the caller's thread.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType,
                    @NonNull DataSource dataSource, @NonNull String filter,
                    @NonNull LoadCallback<Contact> callback) {
        if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
            // Load data from local source
            mLocalDataSource.get(context, dataType, dataSource, filter, callback);
        }
        if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
            // Load data from remote source
            mRemoteDataSource.get(context, dataType, dataSource, filter, callback);
        }
    }

    /**
     * Local and remote use different entry points for the same name search: local has a dedicated
     * getSearchedContacts, while remote takes the firstName/lastName overload of get with this
     * LoadCallback. Both run on the caller's thread.
     */
    public void getSearchedContacts(@NonNull Context context, @NonNull DataType dataType,
                                    @NonNull DataSource dataSource, @NonNull String firstName,
                                    @NonNull String lastName, @NonNull LoadCallback<Contact> callback) {
        if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
            // Load data from local source
            mLocalDataSource.getSearchedContacts(context, dataType, dataSource, firstName, lastName, callback);
        }
        if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
            // Load data from remote source
            mRemoteDataSource.get(context, dataType, dataSource, firstName, lastName, callback);
        }
    }

    /**
     * Lookup by Contact has only a local route: REMOTE yields a new empty list, while LOCAL or
     * BOTH return the local delegate's list.
     */
    @Override
    public List<Contact> get(@NonNull Context context, @NonNull DataType dataType,
                             @NonNull DataSource dataSource, @NonNull Contact contact) {
        // No remote implemented
        if (dataSource != DataSource.LOCAL && dataSource != DataSource.BOTH) {
            return new ArrayList<>();
        }
        // Load data from local source
        return mLocalDataSource.get(context, dataType, dataSource, contact);
    }

    /**
     * The delegate call runs on a new thread, so this returns before any result exists. Only LOCAL
     * or BOTH reach the local delegate; for REMOTE the thread starts and ends without calling any
     * delegate.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType,
                    @NonNull DataSource dataSource, List<String> contactIds,
                    @NonNull LoadCallback<Contact> callback) {

        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
                // Load data from local source
                mLocalDataSource.get(context, dataType, dataSource, contactIds, callback);
            }
        });

        workerThread.start();
    }

    /**
     * Both delegates run one after the other on the same new thread, so with BOTH the remote call
     * starts only after the local get has returned.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType,
                    @NonNull DataSource dataSource, String sortOrder,
                    @NonNull GetCallback callback) {
        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
                // Load data from local source
                mLocalDataSource.get(context, dataType, dataSource, sortOrder, callback);
            }
            if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
                // Load data from remote source
                mRemoteDataSource.get(context, dataType, dataSource, sortOrder, callback);
            }
        });

        workerThread.start();
    }

    /**
     * Remote-only name lookup with a GetCallback, run on a new thread; for LOCAL the thread calls
     * nothing.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType,
                    @NonNull DataSource dataSource, @NonNull String firstName,
                    @NonNull String lastName, @NonNull GetCallback callback) {
        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
                // Load data from remote source
                mRemoteDataSource.get(context, dataType, dataSource, firstName, lastName, callback);
            }
        });

        workerThread.start();
    }

    /**
     * Synchronous search that forwards the isSearch flag and the CancellationSignal unchanged to
     * the chosen delegate. As with the other synchronous list getters, BOTH is not routed and
     * returns a new empty list.
     */
    @Override
    public List<Contact> get(@NonNull Context context, @NonNull DataType dataType,
                             @NonNull DataSource dataSource, String filter,
                             boolean mIsSearch, CancellationSignal mCancellationSignal) {
        FileLogUtils.d(TAG, "get() dataType=" + dataType + ", dataSource=" + dataSource
                + ", filter=" + filter + ", isSearch=" + mIsSearch);

        if (dataSource == DataSource.LOCAL) {
            // Load data from local source
            return mLocalDataSource.get(context, dataType, dataSource, filter,
                    mIsSearch, mCancellationSignal);
        }
        if (dataSource == DataSource.REMOTE) {
            // Load data from remote source
            return mRemoteDataSource.get(context, dataType, dataSource, filter,
                    mIsSearch, mCancellationSignal);
        }
        return new ArrayList<>();
    }

    /**
     * List-of-ids lookup: REMOTE gives a new empty list; LOCAL and BOTH return the local result.
     */
    @Override
    public List<Contact> get(@NonNull Context context, @NonNull DataType dataType,
                             @NonNull DataSource dataSource, List<String> contactIds) {
        // No remote implemented
        if (dataSource != DataSource.LOCAL && dataSource != DataSource.BOTH) {
            return new ArrayList<>();
        }
        // Load data from local source
        return mLocalDataSource.get(context, dataType, dataSource, contactIds);
    }

    /**
     * Returns null for REMOTE; otherwise the local delegate's result is returned unchanged, so
     * callers must treat the result as nullable, as declared.
     */
    @Override
    @Nullable
    public Contact get(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull DataSource dataSource, @NonNull String contactId) {
        // No remote implemented
        if (dataSource != DataSource.LOCAL && dataSource != DataSource.BOTH) {
            return null;
        }
        // Load data from local source
        return mLocalDataSource.get(context, dataType, dataSource, contactId);
    }

    /**
     * Local-only and run on the caller's thread; mSearchKey is passed through unchanged, and
     * REMOTE does nothing.
     */
    public void getAllContacts(@NonNull Context context, @NonNull DataType dataType,
                               @NonNull DataSource dataSource, @NonNull String mSearchKey,
                               @NonNull LoadCallback<Contact> callback) {
        if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
            // Load data from local source
            mLocalDataSource.getAllContacts(context, dataType, dataSource, mSearchKey, callback);
        }
    }

    /**
     * Cancels work in the local delegate only; remote requests are cancelled separately through
     * cancelPendingRequest.
     */
    public void cancelAllAsyncTask(Context context) {
        mLocalDataSource.cancelAllAsyncTask(context);
    }

    /**
     * Remote-only paging on the caller's thread. page is forwarded without range checks, and
     * requestId is passed through; cancelPendingRequest takes a request id to cancel remote work.
     */
    @Override
    public void getPaginatedContacts(@NonNull Context context, @NonNull DataType dataType,
                                     int page, @NonNull DataSource dataSource, @NonNull String requestId,
                                     @NonNull LoadCallback<Contact> callback) {
        FileLogUtils.d(TAG, "getPaginatedContacts() Page number: " + page);

        if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
            // Load data from remote source
            mRemoteDataSource.getPaginatedContacts(context, dataType,
                    page, dataSource, requestId, callback);
        }
    }

    /**
     * Favorites, strequent and bridges share one pattern: each call starts a new thread that asks
     * local and then remote on that thread, passing the same callback and the original dataSource
     * to each.
     */
    @Override
    public void getFavorites(@NonNull Context context, @NonNull DataType dataType,
                             @NonNull DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
                // Load data from local source
                mLocalDataSource.getFavorites(context, dataType, dataSource, callback);
            }
            if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
                // Load data from remote source
                mRemoteDataSource.getFavorites(context, dataType, dataSource, callback);
            }
        });

        workerThread.start();
    }

    /**
     * Same routing as getFavorites, delegating to each source's getStrequent.
     */
    @Override
    public void getStrequent(@NonNull Context context, @NonNull DataType dataType,
                             @NonNull DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
                // Load data from local source
                mLocalDataSource.getStrequent(context, dataType, dataSource, callback);
            }
            if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
                // Load data from remote source
                mRemoteDataSource.getStrequent(context, dataType, dataSource, callback);
            }
        });

        workerThread.start();
    }

    /**
     * Same routing as getFavorites, delegating to each source's getBridges.
     */
    @Override
    public void getBridges(@NonNull Context context, @NonNull DataType dataType,
                           @NonNull DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
                // Load data from local source
                mLocalDataSource.getBridges(context, dataType, dataSource, callback);
            }
            if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
                // Load data from remote source
                mRemoteDataSource.getBridges(context, dataType, dataSource, callback);
            }
        });

        workerThread.start();
    }

    /**
     * key narrows only the local lookup; the remote call receives id and callback but not key.
     * With BOTH, both calls run in order on one new thread.
     */
    @Override
    public void getByIdAndKey(@NonNull Context context, @NonNull DataType dataType,
                              @NonNull DataSource dataSource, @NonNull String id, @Nullable String key,
                              @NonNull GetCallback callback) {
        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
                // Load data from local source
                mLocalDataSource.getByIdAndKey(context, dataType, dataSource, id, key, callback);
            }
            if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
                // Load data from remote source
                mRemoteDataSource.get(context, dataType, dataSource, id, callback);
            }
        });

        workerThread.start();
    }

    /**
     * Synchronous counterpart: key reaches only the local delegate, and REMOTE returns null
     * without any lookup.
     */
    @Nullable
    @Override
    public Contact getByIdAndKey(@NonNull Context context, @NonNull DataType dataType,
                                 @NonNull DataSource dataSource, @NonNull String id, @Nullable String key) {
        if (dataSource != DataSource.LOCAL && dataSource != DataSource.BOTH) {
            return null;
        }
        // Load data from local source
        return mLocalDataSource.getByIdAndKey(context, dataType, dataSource, id, key);
    }

    /**
     * Only an exact LOCAL reaches the local delegate; BOTH and REMOTE return null, unlike the
     * single-item getters that accept BOTH.
     */
    @Nullable
    @Override
    public String getAccountType(@NonNull Context context, @NonNull DataType dataType,
                                 @NonNull DataSource dataSource, @NonNull String accountName,
                                 @Nullable String accountTypeExclude) {
        if (dataSource == DataSource.LOCAL) {
            // Load data from local source
            return mLocalDataSource.getAccountType(context, dataType, dataSource,
                    accountName, accountTypeExclude);
        }
        return null;
    }

    /**
     * Returns null rather than an empty list for anything but LOCAL, so callers that iterate the
     * result must check for null first.
     */
    @Override
    public List<Account> getAccounts(@NonNull Context context, @NonNull DataType dataType,
                                     @NonNull DataSource dataSource, @NonNull String accountName,
                                     @Nullable String accountTypeExclude) {
        if (dataSource == DataSource.LOCAL) {
            // Load data from local source
            return mLocalDataSource.getAccounts(context, dataType, dataSource,
                    accountName, accountTypeExclude);
        }
        return null;
    }

    /**
     * Remote-only and run on the caller's thread; selectWork and requestId go to the remote
     * delegate unchanged, and LOCAL does nothing.
     */
    @Override
    public void getIndividualContact(@NonNull Context context, @NonNull DataType dataType,
                                     @NonNull DataSource dataSource, @NonNull String firstName,
                                     @NonNull String lastName, boolean selectWork, @NonNull String requestId,
                                     @NonNull GetIndividualContactCallback callback) {
        FileLogUtils.d(TAG, "getIndividualContact()");
        if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
            // Load data from remote source
            mRemoteDataSource.getIndividualContact(context, dataType, dataSource,
                    firstName, lastName, selectWork, requestId, callback);
        }
    }

    /**
     * Dialer search accepts only an exact LOCAL; any other value, BOTH included, returns a new
     * empty list.
     */
    @Override
    public List<Contact> searchDialer(@NonNull Context context, @NonNull DataType dataType,
                                      @NonNull DataSource dataSource, String query, boolean isSearch) {
        if (dataSource == DataSource.LOCAL) {
            // Load data from local source
            return mLocalDataSource.searchDialer(context, dataType, dataSource, query, isSearch);
        }
        return new ArrayList<>();
    }

    /**
     * Unlike getFavorites, this runs both delegates on the caller's thread, local first.
     */
    @Override
    public void getFrequentContact(@NonNull Context context, @NonNull DataType dataType,
                                   @NonNull DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        FileLogUtils.d(TAG, "getFrequentContact()");
        if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
            // Load data from local source
            mLocalDataSource.getFrequentContact(context, dataType, dataSource, callback);
        }
        if (dataSource == DataSource.REMOTE || dataSource == DataSource.BOTH) {
            // Load data from remote source
            mRemoteDataSource.getFrequentContact(context, dataType,
                    dataSource, callback);
        }
    }

    /**
     * uriString is handed to the local delegate unparsed; REMOTE returns null without a lookup.
     */
    @Nullable
    @Override
    public Contact getByUri(@NonNull Context context, @NonNull DataType dataType,
                            @NonNull DataSource dataSource, @NonNull String uriString) {
        if (dataSource != DataSource.LOCAL && dataSource != DataSource.BOTH) {
            return null;
        }
        // Load data from local source
        return mLocalDataSource.getByUri(context, dataType, dataSource, uriString);
    }

    /**
     * Same routing as getByUri, but takes an already built Uri for a raw contact.
     */
    @Nullable
    @Override
    public Contact getByRawContactUri(@NonNull Context context, @NonNull DataType dataType,
                                      @NonNull DataSource dataSource, @NonNull Uri uri) {
        if (dataSource != DataSource.LOCAL && dataSource != DataSource.BOTH) {
            return null;
        }
        // Load data from local source
        return mLocalDataSource.getByRawContactUri(context, dataType, dataSource, uri);
    }

    /**
     * Inserts one contact on a new thread; only LOCAL or BOTH reach the local delegate, which
     * receives the nullable callback exactly as given.
     */
    @Override
    public void insert(@NonNull Context context, @NonNull Contact contact,
                       @NonNull DataSource dataSource, @Nullable InsertCallback callback) {
        FileLogUtils.d(TAG, "insert()");
        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
                mLocalDataSource.insert(context, contact, dataSource, callback);
            }
        });

        workerThread.start();
    }

    /**
     * Returns the local delegate's Uri, or null for REMOTE, so a null result alone does not show
     * which case occurred.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Context context, @NonNull Contact contact,
                      @NonNull DataSource dataSource) {
        if (dataSource != DataSource.LOCAL && dataSource != DataSource.BOTH) {
            return null;
        }
        return mLocalDataSource.insert(context, contact, dataSource);
    }

    @Override
    public List<Uri> insert(@NonNull Context context, @NonNull List<Contact> contacts,
                            @NonNull DataSource dataSource) {
        // The count is logged before the source check, so it is logged even for REMOTE, and
        // contacts must be non-null because size() is called first.
        FileLogUtils.d(TAG, "insert(): Count: " + contacts.size());
        if (dataSource != DataSource.LOCAL && dataSource != DataSource.BOTH) {
            return new ArrayList<>();
        }
        return mLocalDataSource.insert(context, contacts, dataSource);
    }

    /**
     * Asynchronous bulk insert on a new thread, with the same LOCAL/BOTH rule as the synchronous
     * version.
     */
    @Override
    public void insert(@NonNull Context context, @NonNull List<Contact> contacts,
                       @NonNull DataSource dataSource, @Nullable InsertCallback callback) {
        FileLogUtils.d(TAG, "insert()");
        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
                mLocalDataSource.insert(context, contacts, dataSource, callback);
            }
        });
        workerThread.start();
    }

    /**
     * Only an exact LOCAL is handled. The local delegate gets the application context, which lives
     * as long as the process and is not tied to the caller's lifecycle. BOTH and REMOTE return
     * null.
     */
    @Nullable
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Contact contact,
                              @NonNull DataSource dataSource) {
        if (dataSource == DataSource.LOCAL) {
            return mLocalDataSource.insertOrUpdate(context.getApplicationContext(),
                    contact, dataSource);
        }
        return null;
    }

    /**
     * Asynchronous insert-or-update; nothing happens unless the source is exactly LOCAL.
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Contact contact,
                               @NonNull DataSource dataSource, @Nullable InsertOrUpdateCallback callback) {
        if (dataSource == DataSource.LOCAL) {
            // The application context is taken on the caller's thread before the new thread
            // starts, so the lambda captures only it and not the original context.
            Context context1 = context.getApplicationContext();
            Thread workerThread = new Thread(() -> mLocalDataSource.insertOrUpdate(context1,
                    contact, dataSource, callback));
            workerThread.start();
        }
    }

    /**
     * Runs on a new thread and forwards value, keys and where unchanged to the local delegate; for
     * REMOTE the thread calls nothing.
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull DataSource dataSource, @NonNull String value,
                       @NonNull String[] keys, @NonNull String[] where,
                       UpdateCallback callback) {
        Thread workerThread = new Thread(() -> {
            if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
                mLocalDataSource.update(context, dataType, dataSource, value, keys, where, callback);
            }
        });

        workerThread.start();
    }

    /**
     * Unlike update, deletion by Uri list runs on the caller's thread, so any blocking inside the
     * local delegate also blocks the caller.
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull DataSource dataSource, @NonNull List<Uri> uris,
                       @NonNull DeleteCallback callback) {
        if (dataSource == DataSource.LOCAL || dataSource == DataSource.BOTH) {
            mLocalDataSource.delete(context, dataType, dataSource, uris, callback);
        }
    }

    /**
     * Returns 0 for REMOTE without deleting; otherwise returns the local delegate's int result as
     * is.
     */
    @Override
    public int delete(@NonNull Context context, @NonNull DataType dataType,
                      @NonNull DataSource dataSource, @NonNull String id) {
        if (dataSource != DataSource.LOCAL && dataSource != DataSource.BOTH) {
            return 0;
        }
        return mLocalDataSource.delete(context, dataType, dataSource, id);
    }

    /**
     * Forwards to the remote delegate only; local work is cancelled through cancelAllAsyncTask
     * instead.
     */
    @Override
    public void cancelPendingRequest(String requestId, RequestTypeEnum requestTypeEnum) {
        mRemoteDataSource.cancelPendingRequest(requestId, requestTypeEnum);
    }

    @Override
    public void getIndividualContact(@NonNull Context context, @NonNull DataType dataType,
                                     @NonNull DataSource dataSource, @NonNull String firstName,
                                     @NonNull String lastName, @NonNull boolean selectWork,
                                     @NonNull String requestId) {
    }
}
