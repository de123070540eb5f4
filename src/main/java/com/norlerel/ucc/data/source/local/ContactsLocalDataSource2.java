package com.norlerel.ucc.data.source.local;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.android.provider.ContactsContract;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access layer for the native Contacts database and the UCC database.
 *
 * This singleton class accesses the native Contacts database when the contacts permissions
 * are granted, and the UCC database otherwise.
 * An instance of this class listens for changes to the app's permissions so that the
 * data observer registration follows the data source in use.
 */
public class ContactsLocalDataSource2 implements ContactsDataSource<Contact> {

    /* ============================================= Constants ===================================================== */

    private static final String TAG = "ContactsLocalDataSource2";

    private static final String [] RAW_CONTACT_ENTITY_PROJECTION = {
            "mimetype",
            "is_primary",
            "is_super_primary",
            "data1",
            "data2",
            "data3",
            "data4",
            "data5",
            "data6",
            "data7",
            "data8",
            "data9",
            "data10",
            "data11",
            "data12",
            "data13",
            "data14",
            "data15",
            "data_sync1",
            "data_sync2",
            "data_sync3",
            "data_sync4"
    };

    /* ==================================== Static variables ======================================================= */

    private static ContactsLocalDataSource2 sInstance;

    /* ===================================== Instance variables ==================================================== */

    private BaseDataSource.DataObserverCallback mCallback;

    /**
     * An observer for updating the data source registrations if the application is
     * granted or denied permission to the native Contacts database.
     */
    private PermissionsObserver mPermissionsObserver =  new PermissionsObserver(new Handler(Looper.getMainLooper()));

    /* ================================================ Methods ==================================================== */

    /* Singleton implementation */

    /**
     * Retrieves the singleton instance of this class.
     *
     * A new instance of this class will be created if one has not yet been created.
     *
     * @return The singleton instance of this class.
     */
    public static ContactsLocalDataSource2 getInstance() {
        if (null == sInstance) {
            // Creates a new instance if null
            sInstance = new ContactsLocalDataSource2();
        }
        return sInstance;
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private ContactsLocalDataSource2() {
        // Listen to changes in the app's permissions
        UCCMainApp.getInstance().getContentResolver()
                .registerContentObserver(PermissionsProvider.Contract.CONTENT_URI, true, mPermissionsObserver);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (null != mPermissionsObserver) {
            // Unregister the observer
            UCCMainApp.getInstance().getContentResolver().unregisterContentObserver(mPermissionsObserver);
            mPermissionsObserver = null;
        }
    }

    /**
     * {@inheritDoc}
     *
     * Registers the {@code callback} param to listen for changes in data
     * specified by the {@code dataType}, on the native data source if the Contacts
     * permission is granted, or on the UCC data source otherwise.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver() dataType=" + dataType + ", callback=" + callback);

        // Keep track of callback to register/unregister when permissions change
        mCallback = callback;

        // Register on the native data source if Contacts permission is granted, on the UCC data source otherwise
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().registerDataObserver(context, dataType, callback);

        } else {
            UccContactsDataSource.getInstance().registerDataObserver(context, dataType, callback);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType) {
        FileLogUtils.d(TAG, "unregisterDataObserver() dataType=" + dataType);

        // Unregister from the data source matching the current Contacts permission
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().unregisterDataObserver(context, dataType);

        } else {
            UccContactsDataSource.getInstance().unregisterDataObserver(context, dataType);
        }

        mCallback = null;
    }

    private void updateDataObserverRegistration(@NonNull Context context, @NonNull DataType dataType) {
        FileLogUtils.d(TAG, "updateDataObserverRegistration() dataType=" + dataType);

        if (null != mCallback) {
            // Move the registration to the data source matching the current Contacts permission
            if (PermissionUtils.areContactsPermissionsGranted(context)) {
                NativeContactsDataSource.getInstance().registerDataObserver(context, dataType, mCallback);
                UccContactsDataSource.getInstance().unregisterDataObserver(context, dataType);

            } else {
                UccContactsDataSource.getInstance().registerDataObserver(context, dataType, mCallback);
                NativeContactsDataSource.getInstance().unregisterDataObserver(context, dataType);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().getAll(context, dataType, dataSource, callback);

        } else {
            UccContactsDataSource.getInstance().getAll(context, dataType, dataSource, callback);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void getFavorites(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().getFavorites(context, dataType, dataSource, callback);

        } else {
            UccContactsDataSource.getInstance().getFavorites(context, dataType, dataSource, callback);
        }
    }

    /**
     * Loads the frequently contacted contacts.
     *
     * @param context The context used to access the databases.
     * @param dataType The type of data to read.
     * @param dataSource The data source to load.
     * @param callback A callback used to notify the caller of the results.
     */
    @Override
    public void getStrequent(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        List<Contact> contactList;

        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            contactList = NativeContactsDataSource.getInstance().getFrequentlyContacted(context, dataType, dataSource, null);

        } else {
            contactList = UccContactsDataSource.getInstance().getFrequentlyContacted(context, dataType, dataSource, null);
        }

        if (contactList.isEmpty()) {
            callback.onDataNotAvailable(dataType, BaseDataSource.DataSource.LOCAL);

        } else {
            callback.onDataLoaded(contactList, dataType, BaseDataSource.DataSource.LOCAL);
        }
    }

    @Override
    public void getBridges(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().getBridges(context, dataType, dataSource, callback);

        } else {
            UccContactsDataSource.getInstance().getBridges(context, dataType, dataSource, callback);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, List<String> list, @NonNull LoadCallback<Contact> callback) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().get(context, dataType, dataSource, list, callback);

        } else {
            UccContactsDataSource.getInstance().get(context, dataType, dataSource, list, callback);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, String id, @NonNull GetCallback callback) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().get(context, dataType, dataSource, id, callback);

        } else {
            UccContactsDataSource.getInstance().get(context, dataType, dataSource, id, callback);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String key, @NonNull LoadCallback<Contact> callback) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().get(context, dataType, dataSource, key, callback);

        } else {
            UccContactsDataSource.getInstance().get(context, dataType, dataSource, key, callback);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String key, @NonNull String value, @NonNull GetCallback callback) {
    }

    public void getSearchedContacts(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String firstCharacter, @NonNull String lastCharacter, @NonNull LoadCallback<Contact> callback) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().get(context, dataType, dataSource, firstCharacter, lastCharacter, callback);

        } else {
            UccContactsDataSource.getInstance().get(context, dataType, dataSource, firstCharacter, lastCharacter, callback);
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<Contact> getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().getAll(context, dataType, dataSource);
        } else {
            return UccContactsDataSource.getInstance().getAll(context, dataType, dataSource);
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<Contact> searchDialer(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, String query, boolean bDialer) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().searchDialer(context, dataType, dataSource, query, bDialer);

        } else {
            return UccContactsDataSource.getInstance().searchDialer(context, dataType, dataSource, query, bDialer);
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<Contact> get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, String query, boolean bDialer, CancellationSignal cancellationSignal) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().get(context, dataType, dataSource, query, bDialer, cancellationSignal);

        } else {
            return UccContactsDataSource.getInstance().get(context, dataType, dataSource, query, bDialer, cancellationSignal);
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<Contact> get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, List<String> list) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().get(context, dataType, dataSource, list);

        } else {
            return UccContactsDataSource.getInstance().get(context, dataType, dataSource, list);
        }
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public Contact get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String phoneNumber) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().get(context, dataType, dataSource, phoneNumber);

        } else {
            return UccContactsDataSource.getInstance().get(context, dataType, dataSource, phoneNumber);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void getFrequentContact(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull LoadCallback<Contact> callback) {

        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().getFrequentContact(context, dataType, dataSource, callback);

        } else {
            UccContactsDataSource.getInstance().getFrequentContact(context, dataType, dataSource, callback);
        }
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public Contact getByUri(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String contactIdString) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().getByUri(context, dataType, dataSource, contactIdString);

        } else {
            return UccContactsDataSource.getInstance().getByUri(context, dataType, dataSource, contactIdString);
        }
   }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public Contact getByRawContactUri(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull Uri uri) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().getByRawContactUri(context, dataType, dataSource, uri);

        } else {
            return UccContactsDataSource.getInstance().getByRawContactUri(context, dataType, dataSource, uri);
        }
    }

    /**
     * Returns a list of matching contacts based on the {@code template} param.
     */
    @Override
    public List<Contact> get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull Contact template) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().get(context, dataType, dataSource, template);

        } else {
            return UccContactsDataSource.getInstance().get(context, dataType, dataSource, template);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void getByIdAndKey(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String id, @Nullable String key, @NonNull GetCallback callback) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().getByIdAndKey(context, dataType, dataSource, id, key, callback);

        } else {
            UccContactsDataSource.getInstance().getByIdAndKey(context, dataType, dataSource, id, key, callback);
        }
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public Contact getByIdAndKey(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String phoneNumber, @Nullable String key) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().getByIdAndKey(context, dataType, dataSource, phoneNumber, key);

        } else {
            return UccContactsDataSource.getInstance().getByIdAndKey(context, dataType, dataSource, phoneNumber, key);
        }
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public String getAccountType(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String entryId, @Nullable String key) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().getAccountType(context, dataType, dataSource, entryId, key);

        } else {
            return UccContactsDataSource.getInstance().getAccountType(context, dataType, dataSource, entryId, key);
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<Account> getAccounts(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String entryId, @Nullable String key) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return NativeContactsDataSource.getInstance().getAccounts(context, dataType, dataSource, entryId, key);

        } else {
            return UccContactsDataSource.getInstance().getAccounts(context, dataType, dataSource, entryId, key);
        }
    }

    @Override
    public void insert(@NonNull Context context, @NonNull Contact contact, @NonNull BaseDataSource.DataSource dataSource, InsertCallback callback) {
        Uri uri = insert(context, contact, dataSource);
        if (null != callback) {
            if (null != uri) {
                callback.onInsertSuccess(DataType.CONTACT, BaseDataSource.DataSource.LOCAL, 1, uri.toString());
            } else {
                callback.onInsertFailed(DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    /**
     * Inserts the given contact into the UCC database and, if the Contacts permission is granted,
     * into the native Contacts database.
     *
     * @return The URI from the native database if permission is granted, otherwise the URI from the UCC database;
     * null on error.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Context context, @NonNull Contact contact, @NonNull BaseDataSource.DataSource dataSource) {
        // Store the contact in the UCC database
        Uri entityUri = UccContactsDataSource.getInstance().insert(context, contact, dataSource);

        // Store the contact in the device's database if permission is granted
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            entityUri = NativeContactsDataSource.getInstance().insert(context, contact, dataSource);
        }

        return entityUri;
    }

    /** {@inheritDoc} */
    @Override
    public List<Uri> insert(@NonNull Context context, @NonNull List<Contact> list, @NonNull BaseDataSource.DataSource dataSource) {
        // Store the contacts in the UCC database
        List<Uri> uriList = UccContactsDataSource.getInstance().insert(context, list, dataSource);

        // Store the contacts in the device's database if permission is granted
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            uriList = NativeContactsDataSource.getInstance().insert(context, list, dataSource);
        }

        return uriList;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull List<Contact> list, @NonNull BaseDataSource.DataSource dataSource, InsertCallback callback) {
        List<Uri> uriList = insert(context, list, dataSource);
        if (null != callback) {
            if ((null != uriList) && !uriList.isEmpty()) {
                callback.onInsertSuccess(DataType.CONTACT, BaseDataSource.DataSource.LOCAL, uriList.size(), uriList.get(uriList.size() - 1).toString());
            } else {
                callback.onInsertFailed(DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable Uri insertOrUpdate(@NonNull Context context, @NonNull Contact contact, @NonNull BaseDataSource.DataSource dataSource) {
        // Store the contact in the UCC database
        Uri entityUri = UccContactsDataSource.getInstance().insertOrUpdate(context, contact, dataSource);

        // Store the contact in the device's database if permission is granted
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            entityUri = NativeContactsDataSource.getInstance().insertOrUpdate(context, contact, dataSource);
        }

        return entityUri;
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Contact contact, @NonNull BaseDataSource.DataSource dataSource, @Nullable InsertOrUpdateCallback callback) {
        // Insert or update the contact in the local databases
        Uri uri = insertOrUpdate(context, contact, dataSource);
        if (null != callback) {
            if (null != uri) {
                callback.onInsertOrUpdateSuccess(DataType.CONTACT, BaseDataSource.DataSource.LOCAL, uri.toString());
            } else {
                callback.onInsertOrUpdateFailed(DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    /**
     * Updates one or more KV (i.e., key, value) pairs of the contact identified by {@code entryId}.
     * Edison contacts are updated in the UCC database, others in the native database if permission is granted.
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String entryId, @NonNull String[] keys, @NonNull String[] values,
                       UpdateCallback callback) {

        int numberUpdatedRows = 0;

        try {
            long contactId = Long.parseLong(entryId);

            if (ContactsContract.isEdisonContactId(contactId)) {
                // Update the contact in the UCC database
                numberUpdatedRows = UccContactsDataSource.getInstance().update(context, dataType, dataSource, entryId, keys, values);

            } else {
                // Update the contact in the device's database if permission is granted
                if (PermissionUtils.areContactsPermissionsGranted(context)) {
                    numberUpdatedRows = NativeContactsDataSource.getInstance().update(context, dataType, dataSource, entryId, keys, values);

                } else {
                    FileLogUtils.d(TAG, "update() Contacts permission denied.  entryId = " + entryId);
                }
            }

        } catch (NumberFormatException ex) {
            FileLogUtils.e(TAG, "update() Invalid entryId = " + entryId, ex);
        }

        if (null != callback) {
            if (numberUpdatedRows > 0) {
                callback.onUpdateSuccess(DataType.CONTACT, BaseDataSource.DataSource.LOCAL, numberUpdatedRows);
            } else {
                callback.onUpdateFailed(DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull List<Uri> uriList, @NonNull DeleteCallback callback) {
        int numberDeleted = 0;

        if (!uriList.isEmpty()) {
            if (ContactsContract.isEdisonContactUri(uriList.get(0))) {
                // Delete the contacts from the UCC database
                numberDeleted = UccContactsDataSource.getInstance().delete(context, dataType, dataSource, uriList);

            } else {
                // Delete the contacts from the device's database if permission is granted
                if (PermissionUtils.areContactsPermissionsGranted(context)) {
                    numberDeleted = NativeContactsDataSource.getInstance().delete(context, dataType, dataSource, uriList);

                } else {
                    FileLogUtils.d(TAG, "delete() Contacts permission denied.");
                }
            }
        }

        if (numberDeleted > 0) {
            callback.onDeleteSuccess(DataType.CONTACT, BaseDataSource.DataSource.LOCAL, numberDeleted);

        } else {
            callback.onDeleteFailed(DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String entryId) {
        int numberDeleted = 0;

        try {
            long contactId = Long.parseLong(entryId);

            if (ContactsContract.isEdisonContactId(contactId)) {
                // Delete the contact from the UCC database
                numberDeleted = UccContactsDataSource.getInstance().delete(context, dataType, dataSource, entryId);

            } else {
                 // Delete the contact from the device's database if permission is granted
                if (PermissionUtils.areContactsPermissionsGranted(context)) {
                    numberDeleted = NativeContactsDataSource.getInstance().delete(context, dataType, dataSource, entryId);

                } else {
                    FileLogUtils.d(TAG, "delete() Contacts permission denied.  entryId = " + entryId);
                }
            }

        } catch (NumberFormatException ex) {
            FileLogUtils.e(TAG, "delete() Invalid entryId = " + entryId, ex);
        }

        return numberDeleted;
    }

    /**
     * Copies the contacts from the UCC database to the device's native database.
     * This method should be invoked on a background thread since it will take a while to copy many contacts.
     */
    @WorkerThread
    public synchronized void copyLocalContactsToNativeDB(@NonNull Context context) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.e(TAG, "copyLocalContactsToNativeDB() Contacts permission denied");
            return;
        }

        // Delete any previously-added contacts
        deleteAllUccContactsFromNativeContactsDatabase(context);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        int totalInsertedRawContacts = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;

        ContentProviderClient provider = null;
        try {
            // Getting content provider client by url
            String [] projection = new String[] {
                    "_id",
                    "aggregation_mode",
                    "account_type",
                    "account_name",
                    "data_set",
                    "custom_ringtone",
                    "send_to_voicemail",
                    "starred",
                    "sourceid",
                    "sync1",
                    "sync2",
                    "sync3",
                    "sync4"
            };
            provider = contentResolver.acquireContentProviderClient(ContactsContract.RawContacts.CONTENT_URI);
            String selection = "deleted =? ";
            String [] selectionArgs = new String[] { "0" };
            String sortOrder = "_id  ASC";
            cursor = provider.query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (null != cursor) {
                ArrayList<Uri> insertedRawContactUriList = new ArrayList<>(cursor.getCount());

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Generate the set of operations to insert this contact (i.e., the current row)
                    // and its data (i.e., emails, phones, addresses, etc.)
                    ArrayList<ContentProviderOperation> generatedOperations = generateInsertContactOperations(provider, cursor, operations.size());

                    // Check if next batch of operations could be added to this operation batch
                    if (((operations.size() + generatedOperations.size())) > 500) {
                        // Insert the contacts in the current operation batch
                        ArrayList<Uri> batchUriList =
                                getRawContactUris(contentResolver.applyBatch(android.provider.ContactsContract.AUTHORITY, operations));
                        insertedRawContactUriList.addAll(batchUriList);
                        int batchSize = batchUriList.size();
                        totalInsertedRawContacts += batchSize;

                        FileLogUtils.d(TAG, "copyLocalContactsToNativeDB() inserted batch of " + batchSize + " raw contacts.");

                        // Start a new batch of operations
                        operations.clear();

                        // Generate a new set of operations to insert a new contact (from current row) and its
                        // data (i.e., emails, phones, addresses, etc.)
                        generatedOperations = generateInsertContactOperations(provider, cursor, operations.size());
                    }

                    // Add the generated operations to the current operation batch
                    operations.addAll(generatedOperations);

                    // Get the next contact
                    cursor.moveToNext();
                }

                // Process any remaining operations
                if (!operations.isEmpty()) {
                    ArrayList<Uri> batchUriList =
                            getRawContactUris(contentResolver.applyBatch(android.provider.ContactsContract.AUTHORITY, operations));
                    insertedRawContactUriList.addAll(batchUriList);
                    int batchSize = batchUriList.size();
                    totalInsertedRawContacts += batchSize;

                    FileLogUtils.d(TAG, "copyLocalContactsToNativeDB() inserted batch of " + batchSize + " raw contacts.");
                }

                // Updates the raw contacts for aggregation
                if (!insertedRawContactUriList.isEmpty()) {
                    updateRawContactsForAggregation(contentResolver, android.provider.ContactsContract.AUTHORITY, insertedRawContactUriList);
                }
            }

        } catch (Exception ex) {
            FileLogUtils.d(TAG, "copyLocalContactsToNativeDB()", ex);

        } finally {
            if (null != cursor) {
                cursor.close();
            }

            if (null != provider) {
                provider.release();
            }
        }

        FileLogUtils.d(TAG, "copyLocalContactsToNativeDB() inserted " + totalInsertedRawContacts + " total raw contacts.");
    }

    /**
     * Returns the URIs of the raw contacts provided by the given {@code operationResults} param.
     */
    private ArrayList<Uri> getRawContactUris(@NonNull ContentProviderResult[] operationResults) {
        ArrayList<Uri> rawContactUriList = new ArrayList<>(operationResults.length / 3);

        for (ContentProviderResult currentResult : operationResults) {
            if ((null != currentResult.uri) && currentResult.uri.toString().contains("raw_contacts")) {
                rawContactUriList.add(currentResult.uri);
            }
        }

        return rawContactUriList;
    }

    /**
     * Deletes all UCC contacts of the active account from the device's native contact database.
     */
    private void deleteAllUccContactsFromNativeContactsDatabase(@NonNull Context context) {
        Account uccAccount = UCCAccountManager.getInstance().getActiveAccount();
        Uri rawContactUri = android.provider.ContactsContract.RawContacts.CONTENT_URI;

        // Delete as a sync adapter
        rawContactUri = addCallerIsSyncAdapterParameter(rawContactUri);

        String WHERE_CLAUSE = "account_type =?  AND account_name =? ";

        try {
            int numDeleted =
                   context.getContentResolver().delete(rawContactUri, WHERE_CLAUSE, new String[] { uccAccount.type, uccAccount.name });

            FileLogUtils.d(TAG, "deleteAllUccContactsFromNativeContactsDatabase() Deleted " + numDeleted + " rows.");

        } catch (Exception ex) {
            FileLogUtils.e(TAG, "deleteAllUccContactsFromNativeContactsDatabase()", ex);
        }
    }

    /**
     * Adds the boolean 'caller_is_syncadapter' parameter to the given {@code uri} param.
     */
    private Uri addCallerIsSyncAdapterParameter(Uri uri) {
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
    }

    /**
     * Resets the aggregation mode of the given raw contacts to the default mode (0),
     * applying the updates in batches of at most 500 operations.
     */
    private void updateRawContactsForAggregation(@NonNull ContentResolver contentResolver, @NonNull String authority, @NonNull List<Uri> rawContactUriList) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(Math.min(rawContactUriList.size(), 500));

        try {
            for (Uri rawContactUri : rawContactUriList) {
                operations.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(rawContactUri))
                        .withValue("aggregation_mode", 0)
                        .build());

                // Execute a batch when the size limit has been reached
                if (operations.size() == 500) {
                    contentResolver.applyBatch(authority, operations);
                    operations.clear();
                }
            }

            if (!operations.isEmpty()) {
                contentResolver.applyBatch(authority, operations);
            }

        } catch (OperationApplicationException | RemoteException ex) {
            FileLogUtils.d(TAG, "updateRawContactsForAggregation()", ex);
        }
    }

    /**
     * Returns a list of insert operations for a single contact and its data (i.e., emails, phones, addresses, etc.).
     */
    private ArrayList<ContentProviderOperation> generateInsertContactOperations(@NonNull ContentProviderClient contentProviderClient, @NonNull Cursor cursor, int operationIndex) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Obtain the raw contact ID of the current row
        long rawContactId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // Setup the URI for the contact data entity table
        Uri entityUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendPath(Long.toString(rawContactId))
                .appendPath("entity")
                .build();

        // Process the data from the contact entity URI
        Cursor entityCursor = null;
        try {
            entityCursor = contentProviderClient.query(entityUri, RAW_CONTACT_ENTITY_PROJECTION, null, null, null);

            if (null != entityCursor) {
                // Create an insert operation for the raw contact (i.e., contact row)
                operations.add(generateRawContactInsertOperation(cursor));
                // Iterate through the data (i.e., communication methods) for this contact (i.e., current row)
                entityCursor.moveToFirst();

                while (!entityCursor.isAfterLast()) {
                    // Create an insert operation for every data (i.e., emails, phones, addresses) of current contact
                    operations.add(generateContactDataInsertOperation(entityCursor, operationIndex));
                    // Get the next data
                    entityCursor.moveToNext();
                }

            } else {
                FileLogUtils.e(TAG, "generateInsertContactOperations() entityCursor is null. entityUri = " + entityUri);
            }

        } catch (IllegalArgumentException | RemoteException ex) {
            FileLogUtils.d(TAG, "generateInsertContactOperations()", ex);

        } finally {
            if (null != entityCursor) {
                entityCursor.close();
            }
        }

        return operations;
    }

    /**
     * Generates an insert operation for the raw contact in the current row of the given {@code cursor} param.
     */
    private ContentProviderOperation generateRawContactInsertOperation(Cursor cursor) {
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(android.provider.ContactsContract.RawContacts.CONTENT_URI));

        // Assign values for each column
        cursorRowToOperationBuilder(cursor, builder);

        // Suspend aggregation for this contact (aggregation mode 2)
        builder.withValue("aggregation_mode", 2);

        return builder.build();
    }

    /**
     * Generates the data insert operation for the current row of the given {@code cursor} param.
     *
     * @param cursor The entity cursor positioned on the data row.
     * @param operationIndex The index of the insert operation associated to this contact.
     *
     * @return The insert operation.
     */
    private ContentProviderOperation generateContactDataInsertOperation(Cursor cursor, int operationIndex) {
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(android.provider.ContactsContract.Data.CONTENT_URI))
                        // Sets the raw contact id
                        .withValueBackReference("raw_contact_id", operationIndex);

        // Assign values for each column
        cursorRowToOperationBuilder(cursor, builder);

        return builder.build();
    }

    /**
     * Convenience method for copying the current data row from the given {@code cursor} param to the
     * operations {@code builder} param.
     */
    private void cursorRowToOperationBuilder(Cursor cursor, ContentProviderOperation.Builder builder) {
        // Copy each column from the source cursor.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnName(i);

            if (!columnName.equals("_id")
                    && !columnName.equals("_count")) {
                cursorColumnToOperationBuilder(cursor, i, columnName, builder);
            }
        }
    }

    /**
     * Convenience method for copying a single column from the given {@code cursor} param
     * to the operations {@code builder} param.
     */
    private void cursorColumnToOperationBuilder(@NonNull Cursor cursor, int columnIndex, @NonNull String key, @NonNull ContentProviderOperation.Builder builder) {
        switch (cursor.getType(columnIndex) ) {
            default:
                FileLogUtils.d(TAG, "cursorColumnToOperationBuilder() unexpected column type:" + cursor.getType(columnIndex) + ", columnIndex=" + columnIndex + ", key=" + key);
                break;

            case Cursor.FIELD_TYPE_NULL:
                // No need to copy values that are null
                break;

            case Cursor.FIELD_TYPE_STRING:
                builder.withValue(key, cursor.getString(columnIndex));
                break;

            case Cursor.FIELD_TYPE_FLOAT:
                builder.withValue(key, cursor.getFloat(columnIndex));
                break;

            case Cursor.FIELD_TYPE_INTEGER:
                builder.withValue(key, cursor.getLong(columnIndex));
                break;

            case Cursor.FIELD_TYPE_BLOB:
                builder.withValue(key, cursor.getBlob(columnIndex));
                break;
        }
    }

    public void getAllContacts(Context context, DataType dataType, BaseDataSource.DataSource dataSource, String searchString, @NonNull LoadCallback<Contact> callback) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().getAll(context, dataType, dataSource, searchString, callback);
        } else {
            callback.onDataNotAvailable(dataType, BaseDataSource.DataSource.LOCAL);
        }
    }

    @Override
    public void getPaginatedContacts(@NonNull Context context, @NonNull DataType dataType, int contactCount, @NonNull BaseDataSource.DataSource dataSource, @NonNull String searchString, @NonNull LoadCallback<Contact> callback) {

    }

    @Override
    public void getIndividualContact(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String lookupKey, @NonNull String phoneNumber, boolean isUCCContact, @NonNull String searchString) {

    }

    @Override
    public void getIndividualContact(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String lookupKey, @NonNull String phoneNumber, boolean isUCCContact, @NonNull String searchString, @NonNull GetIndividualContactCallback callback) {

    }

    @Override
    public void cancelPendingRequest(String message, RequestTypeEnum typeEnum) {

    }

    public void cancelAllAsyncTask(Context context) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            NativeContactsDataSource.getInstance().cancelAllAsyncTask();
        } else {
            UccContactsDataSource.getInstance().cancelAllAsyncTask();
        }
    }

    private class PermissionsObserver extends ContentObserver {
        public PermissionsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
             updateDataObserverRegistration(UCCMainApp.getInstance(), DataType.CONTACT);
             // Contacts granted (the copy checks it): the reads go to the device's database, so the UCC database's contacts
             // (support contact, company directory) are copied there
             new Thread(() -> copyLocalContactsToNativeDB(UCCMainApp.getInstance())).start();
        }
    }
}
