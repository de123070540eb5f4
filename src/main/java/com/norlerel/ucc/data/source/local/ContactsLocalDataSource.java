/*
 * Reads and writes the device's contacts through the Android contacts provider and turns provider
 * rows into the app's Contact model, behind a singleton that implements ContactsDataSource. Read
 * methods query the Contacts, Data or RawContacts tables. Most Data-table readers pass each row to
 * extractData, which merges it into one Contact by MIME type, and rows are grouped into contacts
 * by CONTACT_ID. Writes are built as ContentProviderOperation batches by generateInsertOperations,
 * generateUpdateOperations and generateDeleteOperations, then applied with applyBatch under the
 * contacts authority. The callback-style getAll, filtered get and getFrequentContact run on a
 * shared SearchAsyncTask field, and each new request cancels the previous unfinished one.
 */
package com.norlerel.ucc.data.source.local;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.NonContact;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.BaseDataSource.DataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Contacts local data source. */
@Deprecated
class ContactsLocalDataSource implements ContactsDataSource<Contact> {

    private static final String TAG = "ContactsLocalDataSource";
    /**
     * Prefix for frequency-map keys of callers that have no contact ID. Because it starts with
     * letters, a prefixed key can never equal the numeric contact IDs used as keys for real
     * contacts, and prefixed keys can be filtered out before the contacts query.
     */
    private static final String NONCONTACT_KEY_PREFIX = "NONCONTACT_";
    /**
     * Milliseconds in one day, 1000 × 60 × 60 × 24 = 86,400,000. It is held as a double so the
     * call-age division in getFrequentlyContacted gives fractional days.
     */
    private static final double MSEC_PER_DAY = 1000d * 60d * 60d * 24d;

    /**
     * Created lazily by getInstance. SearchAsyncTask also reaches the data source through
     * getInstance instead of holding a reference to it.
     */
    private static ContactsLocalDataSource INSTANCE;

    /**
     * The most recent background query. getAll, the filtered get and getFrequentContact each
     * cancel it if it has not finished before starting a new one, so only the latest of these
     * requests delivers results.
     */
    private SearchAsyncTask mSearchAsyncTask;
    /**
     * One observer shared by every registration, posting its notifications to the main looper.
     * registerDataObserver hands it the caller's callback through setCallback before registering
     * it.
     */
    private final TableContentObserver mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));

    /**
     * Private, so instances come only from getInstance.
     */
    private ContactsLocalDataSource() {
    }

    /* Get the Contacts data source instance. */
    public static ContactsLocalDataSource getInstance() {
        // Creates the instance on the first call and returns the same object on every later call.
        if (INSTANCE == null)
            INSTANCE = new ContactsLocalDataSource();
        return INSTANCE;
    }

    /**
     * Watches ContactsContract.Contacts.CONTENT_URI and its descendants (notifyForDescendants is
     * true) through the shared observer. Without contacts permission nothing is registered and the
     * callback is not passed to the observer. The data type is only logged.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver(): data type: " + dataType);

        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            mDataObserver.setCallback(callback);
            context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                    mDataObserver);
        } else {
            FileLogUtils.d(TAG, "registerDataObserver() " + "Contacts permission denied");
        }
    }

    /**
     * Unregisters the shared observer whatever the data type, and without checking whether a
     * registration ever succeeded.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType) {
        FileLogUtils.d(TAG, "unregisterDataObserver(): data type: " + dataType.name());

        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    /**
     * Asynchronous form of the synchronous getAll. It runs getAll on a SearchAsyncTask with
     * QueryType.GET_ALL and reports through onPostExecute, which calls onDataNotAvailable for an
     * empty or null result. Without permission the callback is told at once, with the caller's
     * dataSource.
     */
    @Override
    public void getAll(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull DataSource dataSource,
                       @NonNull LoadCallback<Contact> callback) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getAll() " + "Contacts permission denied");
            callback.onDataNotAvailable(dataType, dataSource);
            return;
        }

        // Cancels with interruption so a search that is still running cannot deliver stale results
        // after this newer request. The same guard comes before the other two task launches.
        if (mSearchAsyncTask != null && mSearchAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            mSearchAsyncTask.cancel(true);

        mSearchAsyncTask = new SearchAsyncTask(QueryType.GET_ALL, context,
                dataType, dataSource,
                callback);
        // The GET_ALL path never reads the filter, so a null string is passed as the task's single
        // parameter.
        mSearchAsyncTask.execute((String) null);
    }

    /**
     * Loads starred contacts on the calling thread from the Contacts table, sorted by display name
     * in the locale's collation. An empty result and a failed query both end in onDataNotAvailable
     * with DataSource.LOCAL.
     */
    @Override
    public void getFavorites(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull DataSource dataSource,
                       @NonNull LoadCallback<Contact> callback) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getFavorites() " + "Contacts permission denied");
            callback.onDataNotAvailable(dataType, dataSource);
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
        };

        // A parameterized filter on STARRED, bound to "1" below, so only starred contacts are
        // returned.
        final String filter = ContactsContract.Contacts.STARRED + "=?";

        final String[] filterParams = {"1"};

        Cursor cursor = null;
        List<Contact> contacts = new ArrayList<>();
        try {
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    filter,
                    filterParams,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact();
                    contact.setDataSource(DataSource.LOCAL);

                    // Each column is looked up by name and applied only when present. A cursor
                    // that lacks a column leaves that Contact field untouched instead of throwing.
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    if (columnIndex != -1)
                        contact.setId(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                    if (columnIndex != -1)
                        contact.setLookUpKey(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    if (columnIndex != -1)
                        contact.setDisplayName(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                    if (columnIndex != -1)
                        contact.setPhotoThumbnailUri(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
                    if (columnIndex != -1) {
                        // STARRED holds 0 or 1, and any value other than 1 counts as not starred.
                        boolean isStarred = cursor.getInt(columnIndex) == 1;
                        contact.setFavorite(isStarred);
                    }
                    contacts.add(contact);
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed. Rows read before the failure stay in the list and
            // are still delivered below.
            FileLogUtils.e(TAG, "getFavorites()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Both outcomes report DataSource.LOCAL, not the dataSource argument.
        if (contacts.isEmpty())
            callback.onDataNotAvailable(dataType, DataSource.LOCAL);
        else
            callback.onDataLoaded(contacts, dataType, DataSource.LOCAL);
    }


    /**
     * Same row mapping as getFavorites, but over CONTENT_STREQUENT_URI, which the contacts
     * provider fills with starred and frequently contacted contacts. It runs on the calling
     * thread.
     */
    @Override
    public void getStrequent(@NonNull Context context,
                             @NonNull DataType dataType,
                             @NonNull DataSource dataSource,
                             @NonNull LoadCallback<Contact> callback) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getStrequent() " + "Contacts permission denied");
            callback.onDataNotAvailable(dataType, dataSource);
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_STREQUENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
        };

        Cursor cursor = null;
        List<Contact> contacts = new ArrayList<>();
        try {
            // The requested order is STARRED ascending, which places 0 before 1, then display
            // name. Unstarred rows are therefore asked for ahead of starred ones, each group in
            // alphabetical order.
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    null,
                    null,
                    ContactsContract.Contacts.STARRED  + " COLLATE LOCALIZED ASC, "
                    +ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact();
                    contact.setDataSource(DataSource.LOCAL);

                    int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    if (columnIndex != -1)
                        contact.setId(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                    if (columnIndex != -1)
                        contact.setLookUpKey(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    if (columnIndex != -1)
                        contact.setDisplayName(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                    if (columnIndex != -1)
                        contact.setPhotoThumbnailUri(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
                    if (columnIndex != -1) {
                        boolean isStarred = cursor.getInt(columnIndex) == 1;
                        contact.setFavorite(isStarred);
                    }
                    contacts.add(contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getStrequent()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        if (contacts.isEmpty())
            callback.onDataNotAvailable(dataType, DataSource.LOCAL);
        else
            callback.onDataLoaded(contacts, dataType, DataSource.LOCAL);
    }



    @Override
    public void getBridges(@NonNull Context context,
                           @NonNull DataType dataType,
                           @NonNull DataSource dataSource,
                           @NonNull LoadCallback<Contact> callback) {
        List<Contact> contacts = new ArrayList<>();
        if (contacts.isEmpty()) {
            callback.onDataNotAvailable(dataType, DataSource.LOCAL);
        } else {
            callback.onDataLoaded(contacts, dataType, DataSource.LOCAL);
        }
    }

    /**
     * Callback wrapper around the synchronous get by remoteId further down. It runs on the
     * caller's thread and reports either the single Contact or onDataNotAvailable when nothing
     * matched.
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull DataSource dataSource,
                    String remoteId,
                    @NonNull GetCallback callback) {
        FileLogUtils.d(TAG, "get(): ID: " + remoteId);

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "get() " + "Contacts permission denied");
            callback.onDataNotAvailable(dataType, dataSource);
            return;
        }

        Contact contact = get(context, dataType, dataSource, remoteId);

        if (contact != null)
            callback.onDataLoaded(contact, dataSource);
        else
            callback.onDataNotAvailable(dataType, dataSource);
    }

    /**
     * Starts a GET_SEARCH task. Its background work calls get(..., filter, true, signal), which
     * leads into the two-phase getSearchContacts search. Results arrive on the main thread through
     * onPostExecute.
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull DataSource dataSource,
                    @NonNull String filter,
                    @NonNull LoadCallback<Contact> callback) {
        FileLogUtils.d(TAG, "get(): filter: " + filter);

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "get() " + "Contacts permission denied");
            callback.onDataNotAvailable(dataType, dataSource);
            return;
        }

        // Replaces any running search. A cancelled AsyncTask does not go through onPostExecute, so
        // a superseded search never calls its callback.
        if (mSearchAsyncTask != null && mSearchAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            mSearchAsyncTask.cancel(true);

        mSearchAsyncTask = new SearchAsyncTask(QueryType.GET_SEARCH, context,
                dataType, dataSource,
                callback);
        mSearchAsyncTask.execute(filter);
    }

    /**
     * Lists every aggregated contact that has a non-empty display name, sorted by display name,
     * with summary fields only and no phone or email details. The query goes through an acquired
     * ContentProviderClient, which the finally block releases together with the cursor.
     */
    @Override
    public List<Contact> getAll(@NonNull Context context,
                                @NonNull DataType dataType,
                                @NonNull DataSource dataSource) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getAll() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
        };

        Cursor cursor = null;
        ContentProviderClient client = null;
        List<Contact> contacts = new ArrayList<>();
        try {
            client = contentResolver.acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);
            cursor = client
                    .query(uri,
                            DATA_PROJECTION,
                            null,
                            null,
                            ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String displayName = null;
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    if (columnIndex != -1)
                        displayName = cursor.getString(columnIndex);

                    // Rows without a display name are skipped before any Contact is built, so
                    // nameless contacts never appear in the returned list.
                    if (TextUtils.isEmpty(displayName))
                        continue;
                    Contact contact = new Contact();
                    contact.setDataSource(DataSource.LOCAL);
                    contact.setDisplayName(displayName);

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    if (columnIndex != -1)
                        contact.setId(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID);
                    // NAME_RAW_CONTACT_ID is the raw contact whose name supplies the display name.
                    // It is stored as the Contact's raw contact ID.
                    if (columnIndex != -1)
                        contact.setRawContactId(cursor.getLong(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                    if (columnIndex != -1)
                        contact.setLookUpKey(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);
                    if (columnIndex != -1)
                        contact.setPhotoUri(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                    if (columnIndex != -1)
                        contact.setPhotoThumbnailUri(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
                    if (columnIndex != -1) {
                        boolean isStarred = cursor.getInt(columnIndex) == 1;
                        contact.setFavorite(isStarred);
                    }
                    contacts.add(contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAll()", e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (client != null)
                client.release();
        }
        return contacts;
    }

    /**
     * Finds contacts whose name, phone or email data contain the filter as a substring. Without
     * splitNumber it returns one Contact per match; with splitNumber it returns one entry per
     * phone number and per email address. When a matching row's display name also contains the
     * filter, the whole contact is reloaded through get by contact ID. Any other matching row
     * becomes a Contact built from that row alone.
     */
    @Override
    public List<Contact> searchDialer(@NonNull Context context,
                                @NonNull DataType dataType,
                                @NonNull DataSource dataSource, String filter, boolean splitNumber) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "searchDialer() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.DATA4,
                ContactsContract.CommonDataKinds.Phone.DATA5,
                ContactsContract.CommonDataKinds.Phone.DATA6,
                ContactsContract.CommonDataKinds.Phone.DATA7,
                ContactsContract.CommonDataKinds.Phone.DATA8,
                ContactsContract.CommonDataKinds.Phone.DATA9,
                ContactsContract.Data.DATA12,
        };

        // Keeps only name, phone and email rows, then tests DATA1 and DATA4 to DATA8 with LIKE. On
        // a name row DATA1 is the display name; on phone and email rows it is the number or
        // address.
        String whereClause = "(" + ContactsContract.Data.MIMETYPE + "=? OR "
                + ContactsContract.Data.MIMETYPE + "=? OR "
                + ContactsContract.Data.MIMETYPE + "=?)"
                +"AND (" + ContactsContract.Data.DATA1 + " LIKE ? OR "
                + ContactsContract.Data.DATA4 + " LIKE ? OR "
                + ContactsContract.Data.DATA5 + " LIKE ? OR "
                + ContactsContract.Data.DATA6 + " LIKE ? OR "
                + ContactsContract.Data.DATA7 + " LIKE ? OR "
                + ContactsContract.Data.DATA8 + " LIKE ?)";

        // The three MIME types bind to the first three placeholders. The filter wrapped in % binds
        // to the six LIKE placeholders, in the same order as the clause. Example: filter "55"
        // becomes "%55%", which matches "+1 555 0100" in DATA1.
        String[] whereParams = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                "%" + filter + "%",
                "%" + filter + "%",
                "%" + filter + "%",
                "%" + filter + "%",
                "%" + filter + "%",
                "%" + filter + "%",
        };

        // IDs of contacts already emitted through the name-match path. It is a list, so each
        // contains check is linear in the number of such matches.
        List<String> contactsId = new ArrayList<>();
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Now we can run the query.
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    whereClause,
                    whereParams,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (columnIndex != -1) {
                        String contactId = cursor.getString(columnIndex);

                        columnIndex = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                        // A recorded ID skips every later row of that contact. When the display
                        // name does not contain the filter the ID is never recorded, so each
                        // further matching row of that contact adds another single-row Contact.
                        if (!contactsId.contains(contactId)){
                            String displayName = null;
                            if (columnIndex != -1)
                                displayName = cursor.getString(columnIndex);
                            // Case-insensitive substring test on the display name, using the
                            // default locale for lowercasing. Example: filter "ann" matches
                            // "Joanna". Only on a match is the full contact loaded by ID.
                            if (!TextUtils.isEmpty(displayName) && displayName.toLowerCase().contains(filter.toLowerCase())) {
                                // Runs a separate Data query for each name-matched contact, nested
                                // inside the loop over the outer cursor.
                                Contact contact =  get(context, dataType, dataSource, contactId);
                                // Each split copy carries only the name, ID, thumbnail, lookup key
                                // and one number or address. Example: a contact with two numbers
                                // and one email yields three entries.
                                if (splitNumber) {
                                    // One entry per phone number and per e-mail address.
                                    if (contact.getPhoneNumbers() != null) {
                                        for (Contact.Phone phoneNumbers : contact.getPhoneNumbers()) {
                                            Contact contacts1 = new Contact();
                                            contacts1.setDisplayName(contact.getDisplayName());
                                            contacts1.setId(contactId);
                                            contacts1.setPhotoThumbnailUri(contact.getPhotoThumbnailUri());
                                            contacts1.setLookUpKey(contact.getLookUpKey());
                                            contacts1.addPhoneNumber(phoneNumbers.getValue(), phoneNumbers.getType(), phoneNumbers.getLabel());
                                            contacts.add(contacts1);
                                        }
                                    }
                                    if (contact.getEmailAddresses() != null) {
                                        for (Contact.Email emailAddress : contact.getEmailAddresses()) {
                                            Contact contacts1 = new Contact();
                                            contacts1.setDisplayName(contact.getDisplayName());
                                            contacts1.setId(contactId);
                                            contacts1.setPhotoThumbnailUri(contact.getPhotoThumbnailUri());
                                            contacts1.setLookUpKey(contact.getLookUpKey());
                                            contacts1.addEmailAddress(emailAddress.getValue(), emailAddress.getType(), emailAddress.getLabel());
                                            contacts.add(contacts1);
                                        }
                                    }
                                } else {
                                    contacts.add(contact);
                                }
                                contactsId.add(contactId);
                                continue;
                            }
                            // Rows that matched on phone or email data but not on the name build a
                            // Contact from this single row. The Contact is kept only when
                            // getUriCount() is positive after extractData.
                            Contact contact = new Contact();
                            contact.setId(contactId);
                            contact.setDataSource(DataSource.LOCAL);
                            extractData(cursor, contact);
                            if (contact.getUriCount() > 0)
                                contacts.add(contact);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "searchDialer()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return contacts;
    }


    /**
     * With isSearching the filter is a search term handed to getSearchContacts. Otherwise it is
     * one contact ID, and all of that contact's Data rows are merged into one Contact. The
     * cancellation signal goes to the query. OperationCanceledException is rethrown, while any
     * other failure returns the contacts read so far.
     */
    @Override
    public List<Contact> get(@NonNull Context context,
                             @NonNull DataType dataType,
                             @NonNull DataSource dataSource,
                             String filter,
                             boolean isSearching, CancellationSignal cancellationSignal)
            throws OperationCanceledException {
        FileLogUtils.d(TAG, "get(): filter: " + filter + ", isSearch: " + isSearching);

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "get() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.DATA4,
                ContactsContract.CommonDataKinds.Phone.DATA5,
                ContactsContract.CommonDataKinds.Phone.DATA6,
                ContactsContract.CommonDataKinds.Phone.DATA7,
                ContactsContract.CommonDataKinds.Phone.DATA8,
                ContactsContract.CommonDataKinds.Phone.DATA9,
                ContactsContract.Data.DATA12,
        };

        // The search path reuses this method's projection for its second query, the detail query.
        if (isSearching)
            return getSearchContacts(contentResolver, uri, DATA_PROJECTION, context,
                    cancellationSignal, dataType, dataSource, filter);

        // In the non-search path the filter is compared exactly with CONTACT_ID.
        String whereClause = ContactsContract.Data.CONTACT_ID + "=?";
        String[] whereParams = new String[]{filter};

        Cursor cursor = null;
        List<Contact> contacts = new ArrayList<>();
        try {
            long start, end;
            String contactsId = null;
            Contact contact = null;
            start = System.currentTimeMillis();
            FileLogUtils.e(TAG,"start time : "+ start);
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    whereClause,
                    whereParams,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC",cancellationSignal);
            end = System.currentTimeMillis();
            FileLogUtils.e(TAG,"end time : "+ end +"  final time "+(end-start));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (columnIndex != -1)
                    {
                        // A new Contact starts whenever CONTACT_ID differs from the previous
                        // row's. With the single-ID filter every row has the same ID, so exactly
                        // one Contact collects all the rows.
                        if (contactsId==null || !contactsId.equals(cursor.getString(columnIndex)))
                        {
                            contact = new Contact();
                            contact.setId(cursor.getString(columnIndex));
                            contact.setDataSource(DataSource.LOCAL);
                            contactsId = cursor.getString(columnIndex);
                            contacts.add(contact);
                        }
                    }

                    // extractData merges this row into the current Contact, whether it is a name,
                    // phone, email, organization or postal row.
                    if (contact != null)
                        extractData(cursor, contact);
                }
            }
        } catch (OperationCanceledException e) {
            FileLogUtils.e(TAG, "get() Operation cancelled");
            // Rethrown instead of swallowed. When called from SearchAsyncTask, its catch turns the
            // cancelled query into a null result.
            throw e;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            FileLogUtils.e(TAG,"final end time : "+System.currentTimeMillis());
            if (cursor != null)
                cursor.close();
        }

        return contacts;
    }

    /**
     * Callback wrapper over get by ID list, running on the caller's thread. An empty ID list or no
     * matching contacts reports onDataNotAvailable with DataSource.LOCAL.
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull DataSource dataSource,
                    List<String> ids,
                    @NonNull LoadCallback<Contact> callback)
    {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "get() " + "Contacts permission denied");
            callback.onDataNotAvailable(dataType, dataSource);
            return;
        }

        List<Contact> contacts = get(context, dataType, dataSource, ids);

        if (contacts.isEmpty())
            callback.onDataNotAvailable(dataType, DataSource.LOCAL);
        else
            callback.onDataLoaded(contacts, dataType, DataSource.LOCAL);
    }

    /**
     * Loads summary fields for the given contact IDs from the Contacts table in a single query.
     * The query uses an IN clause with one placeholder per ID, and results are sorted by display
     * name.
     */
    @Override
    public List<Contact> get(@NonNull Context context,
                             @NonNull DataType dataType,
                             @NonNull DataSource dataSource, List<String> ids)
    {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "get() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
        };

        StringBuilder placeholders = new StringBuilder();

        // Builds "?,?,?" for three IDs. The IDs are passed only as bound values through
        // Utils.Array.toStringArray, never as SQL text.
        for (int i=0; i<ids.size(); i++) {
            if (i > 0)
                placeholders.append(",");
            placeholders.append("?");
        }
        // Now build the where clause
        String whereClause = ContactsContract.Contacts._ID + "  IN (" + placeholders.toString() + ")";
        String[] whereParams = Utils.Array.toStringArray(ids);

        Cursor cursor = null;
        List<Contact> contacts = new ArrayList<>();
        try {
            // Now we can run the query.
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    whereClause,
                    whereParams,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact();
                    contact.setDataSource(DataSource.LOCAL);

                    int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    if (columnIndex != -1)
                        contact.setId(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID);
                    if (columnIndex != -1)
                        contact.setRawContactId(cursor.getLong(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                    if (columnIndex != -1)
                        contact.setLookUpKey(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    if (columnIndex != -1)
                        contact.setDisplayName(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                    if (columnIndex != -1)
                        contact.setPhotoThumbnailUri(cursor.getString(columnIndex));

                    columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
                    if (columnIndex != -1) {
                        boolean isStarred = cursor.getInt(columnIndex) == 1;
                        contact.setFavorite(isStarred);
                    }
                    contacts.add(contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return contacts;
    }

    /**
     * Returns null without permission, when no row matches, or when the query fails. If the rows
     * belong to more than one contact, a fresh Contact replaces the previous one at each change of
     * CONTACT_ID, and only the last is returned.
     */
    @Nullable
    @Override
    public Contact get(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull DataSource dataSource,
                       @NonNull String remoteId) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "get() " + "Contacts permission denied");
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.DATA4,
                ContactsContract.CommonDataKinds.Phone.DATA5,
                ContactsContract.CommonDataKinds.Phone.DATA6,
                ContactsContract.CommonDataKinds.Phone.DATA7,
                ContactsContract.CommonDataKinds.Phone.DATA8,
                ContactsContract.CommonDataKinds.Phone.DATA9,
                ContactsContract.Data.DATA12,
        };

        // Numeric IDs are local contact IDs, anything else is a remote ID stored in DATA13.
        String whereClause;
        // Example: "1234" is looked up by CONTACT_ID, while "abc-42" is looked up in DATA13, the
        // column generateInsertOperations fills with the remote contact's ID.
        if (remoteId.matches("\\d+")) {
            whereClause = ContactsContract.Data.CONTACT_ID + "=?";
        } else {
            whereClause = ContactsContract.Data.DATA13 + "=?";
        }
        String[] whereParams = new String[]{remoteId};

        Cursor cursor = null;
        Contact contact = null;
        try {
            // Now we can run the query.
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    whereClause,
                    whereParams,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            // A Contact is created only when at least one row exists, so a null result means no
            // match.
            if (cursor != null && cursor.getCount() > 0) {
                contact = new Contact();
                String foundContactId = null;
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (columnIndex != -1) {
                        // A change of CONTACT_ID between consecutive rows drops the Contact built
                        // so far and starts a new one.
                        if (foundContactId != null && !foundContactId.equals(cursor.getString(columnIndex))) {
                            contact = new Contact();
                        }
                        contact.setId(cursor.getString(columnIndex));
                        contact.setDataSource(DataSource.LOCAL);
                        foundContactId = cursor.getString(columnIndex);
                    }

                    // Runs for every row, the first included, so the contact's name, numbers,
                    // emails, organizations and addresses build up across its Data rows.
                    extractData(cursor, contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return contact;
    }

    /**
     * Same as get by remoteId, but always matches DATA13, so even a numeric ID is treated as a
     * remote ID. insertOrUpdate uses it to find the raw contact written earlier for a remote
     * contact.
     */
    @Nullable
    private Contact getByRemoteId(@NonNull Context context,
                                  @NonNull DataType dataType,
                                  @NonNull DataSource dataSource,
                                  @NonNull String remoteId) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getByRemoteId() " + "Contacts permission denied");
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.DATA4,
                ContactsContract.CommonDataKinds.Phone.DATA5,
                ContactsContract.CommonDataKinds.Phone.DATA6,
                ContactsContract.CommonDataKinds.Phone.DATA7,
                ContactsContract.CommonDataKinds.Phone.DATA8,
                ContactsContract.CommonDataKinds.Phone.DATA9,
                ContactsContract.Data.DATA12,
                ContactsContract.Data.DATA13,
        };

        String whereClause = ContactsContract.Data.DATA13 + "=?";
        String[] whereParams = new String[]{remoteId};

        Cursor cursor = null;
        Contact contact = null;
        try {
            // Now we can run the query.
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    whereClause,
                    whereParams,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            if (cursor != null && cursor.getCount() > 0) {
                contact = new Contact();
                String foundContactId = null;
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (columnIndex != -1) {
                        if (foundContactId != null && !foundContactId.equals(cursor.getString(columnIndex))) {
                            contact = new Contact();
                        }
                        contact.setId(cursor.getString(columnIndex));
                        contact.setDataSource(DataSource.LOCAL);
                        foundContactId = cursor.getString(columnIndex);
                    }

                    extractData(cursor, contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getByRemoteId()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return contact;
    }

    /**
     * Callback wrapper over the synchronous getByIdAndKey, on the caller's thread. A null result
     * becomes onDataNotAvailable with the caller's dataSource.
     */
    @Override
    public void getByIdAndKey(@NonNull Context context,
                              @NonNull DataType dataType,
                              @NonNull DataSource dataSource,
                              @NonNull String id,
                              @Nullable String key,
                              @NonNull GetCallback callback) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getByIdAndKey() " + "Contacts permission denied");
            callback.onDataNotAvailable(dataType, dataSource);
            return;
        }

        Contact contact = getByIdAndKey(context, dataType, dataSource, id, key);

        if (contact != null)
            callback.onDataLoaded(contact, dataSource);
        else
            callback.onDataNotAvailable(dataType, dataSource);
    }

    /**
     * Resolves a possibly outdated contact ID through its lookup key, then loads all of the
     * contact's Data rows. A numeric ID with a non-empty key goes through getContactId. A
     * non-numeric ID is treated as a remote ID in DATA13 and the key is ignored.
     */
    @Nullable
    @Override
    public Contact getByIdAndKey(@NonNull Context context,
                              @NonNull DataType dataType,
                              @NonNull DataSource dataSource,
                              @NonNull String id,
                              @Nullable String key) {
        FileLogUtils.d(TAG, "getByIdAndKey() id=" +id+ ", lookupKey="+ key);

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getByIdAndKey() " + "Contacts permission denied");
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.DATA4,
                ContactsContract.CommonDataKinds.Phone.DATA5,
                ContactsContract.CommonDataKinds.Phone.DATA6,
                ContactsContract.CommonDataKinds.Phone.DATA7,
                ContactsContract.CommonDataKinds.Phone.DATA8,
                ContactsContract.CommonDataKinds.Phone.DATA9,
                ContactsContract.Data.DATA12,
        };

        String remoteId = id;
        // Example: id "57" with a non-empty key resolves through the lookup URI to the contact's
        // current ID, say 63, which then becomes the CONTACT_ID parameter. If the lookup finds
        // nothing, 57 is kept.
        if (id.matches("\\d+") && !TextUtils.isEmpty(key))
            remoteId = Long.toString(getContactId(context, key, Long.parseLong(id)));

        String whereClause;
        if (remoteId.matches("\\d+")) {
            whereClause = ContactsContract.Data.CONTACT_ID + "=?";
        } else {
            whereClause = ContactsContract.Data.DATA13 + "=?";
        }
        String whereParams[] = new String[]{remoteId};

        Cursor cursor = null;
        Contact contact = null;
        try {
            // Now we can run the query.
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    whereClause,
                    whereParams,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            if (cursor != null && cursor.getCount() > 0) {
                contact = new Contact();
                String foundContactId = null;
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (columnIndex != -1) {
                        if (foundContactId != null && !foundContactId.equals(cursor.getString(columnIndex))) {
                            contact = new Contact();
                        }
                        contact.setId(cursor.getString(columnIndex));
                        contact.setDataSource(DataSource.LOCAL);
                        foundContactId = cursor.getString(columnIndex);
                    }

                    extractData(cursor, contact);
                }
            } else {
                if (cursor == null)
                    FileLogUtils.d(TAG, "getByIdAndKey() cursor == null");
                else
                    FileLogUtils.d(TAG, "getByIdAndKey() cursor.getCount() == 0");
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getByIdAndKey()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return contact;
    }

    /**
     * Returns ACCOUNT_TYPE_AND_DATA_SET from the first Data row of the resolved contact. Returns
     * null with no row, no permission or an error. The ID is resolved exactly as in getByIdAndKey.
     */
    @Nullable
    @Override
    public String getAccountType(@NonNull Context context,
                             @NonNull DataType dataType,
                             @NonNull DataSource dataSource,
                             @NonNull String id,
                             @Nullable String key) {
        FileLogUtils.d(TAG, "getAccountType() ID = " +id+ ", LookupKey = "+ key);

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getAccountType() " + "Contacts permission denied");
            return null;
        }

        String accountType = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] DATA_PROJECTION = {
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET};

        String remoteId = id;
        if (id.matches("\\d+") && !TextUtils.isEmpty(key))
            remoteId = Long.toString(getContactId(context, key, Long.parseLong(id)));

        String whereClause;
        if (remoteId.matches("\\d+")) {
            whereClause = ContactsContract.Data.CONTACT_ID + "=?";
        } else {
            whereClause = ContactsContract.Data.DATA13 + "=?";
        }
        String whereParams[] = new String[]{remoteId};

        Cursor cursor = null;
        try {
            // Now we can run the query.
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    whereClause,
                    whereParams,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                // Stops at the first row that has the column. No sort order is given, so when the
                // contact joins raw contacts from several accounts, the provider's row order
                // decides which value is returned.
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET);
                    if (columnIndex != -1) {
                        accountType = cursor.getString(columnIndex);
                        break;
                    }
                }
            } else {
                if (cursor == null)
                    FileLogUtils.d(TAG, "getAccountType() cursor == null");
                else
                    FileLogUtils.d(TAG, "getAccountType() cursor.getCount() == 0");
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAccountType()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return accountType;
    }


    /**
     * Lists the account name and type of every raw contact joined into the resolved contact, one
     * Account per raw contact row. Two raw contacts in the same account give duplicate entries.
     */
    @Override
    public List<Account> getAccounts(@NonNull Context context,
                                 @NonNull DataType dataType,
                                 @NonNull DataSource dataSource,
                                 @NonNull String id,
                                 @Nullable String key) {
        FileLogUtils.d(TAG, "getAccounts() id=" +id+ ", lookupKey="+ key);

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getAccounts() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        List<Account>accounts = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        final String[] DATA_PROJECTION = {
                ContactsContract.RawContacts.ACCOUNT_NAME,
                ContactsContract.RawContacts.ACCOUNT_TYPE};

        String remoteId = id;
        if (id.matches("\\d+") && !TextUtils.isEmpty(key))
            remoteId = Long.toString(getContactId(context, key, Long.parseLong(id)));

        // Unlike getByIdAndKey, a non-numeric ID is not matched against DATA13 here. It is bound
        // directly to RawContacts.CONTACT_ID.
        String whereClause = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] whereParams = new String[]{remoteId};

        Cursor cursor = null;
        try {
            // Now we can run the query.
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    whereClause,
                    whereParams,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String accountName = null;
                    int columnIndex = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME);
                    if (columnIndex != -1) {
                        accountName = cursor.getString(columnIndex);
                    }
                    String accountType = null;
                    columnIndex = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
                    if (columnIndex != -1) {
                        accountType = cursor.getString(columnIndex);
                    }
                    // Account's constructor throws IllegalArgumentException for an empty name or
                    // type. The outer catch logs it, which ends the loop and keeps the accounts
                    // gathered so far.
                    accounts.add(new Account(accountName, accountType));
                }
            } else {
                if (cursor == null)
                    FileLogUtils.d(TAG, "getAccountType() cursor == null");
                else
                    FileLogUtils.d(TAG, "getAccountType() cursor.getCount() == 0");
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAccountType()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return accounts;
    }

    /**
     * Maps an ID plus lookup key to the contact's current _ID by querying the URI that
     * getLookupUri builds from both. The provider resolves the key even after the contact has been
     * re-aggregated under a new ID. Falls back to the given id on missing permission, no row or an
     * error.
     */
    private long getContactId(@NonNull Context context, @NonNull String key, long id) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getContactId() " + "Contacts permission denied");
            return id;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Contacts.getLookupUri(id, key);

        Cursor cursor = null;
        long contactId = id;
        try {
            cursor = contentResolver.query(uri,
                    new String[] { ContactsContract.Contacts._ID },
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                if (columnIndex != -1) {
                    contactId = cursor.getLong(columnIndex);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getContactId()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contactId;
    }

    /**
     * Runs getFrequentlyContacted, the call-log ranking, on a SearchAsyncTask with
     * QueryType.GET_FREQUENT_CONTACT. The private getFrequentContact below is not the method it
     * runs.
     */
    @Override
    public void getFrequentContact(@NonNull Context context,
                                   @NonNull DataType dataType,
                                   @NonNull DataSource dataSource,
                                   @NonNull LoadCallback<Contact> callback) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getFrequentContact() " + "Contacts permission denied");
            callback.onDataNotAvailable(dataType, dataSource);
            return;
        }

        if (mSearchAsyncTask != null && mSearchAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            mSearchAsyncTask.cancel(true);

        mSearchAsyncTask = new SearchAsyncTask(QueryType.GET_FREQUENT_CONTACT, context,
                dataType, dataSource,
                callback);
        mSearchAsyncTask.execute((String) null);
    }

    /**
     * Builds one summary Contact per contact from Data rows ordered by TIMES_CONTACTED descending,
     * keeping the first row seen for each contact ID.
     */
    private List<Contact> getFrequentContact(@NonNull Context context,
                                   @NonNull DataType dataType,
                                   @NonNull DataSource dataSource) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getFrequentContact() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] DATA_PROJECTION = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.TIMES_CONTACTED
        };

        Cursor cursor = null;
        List<Contact> contacts = new ArrayList<>();
        try {
            // Now we can run the query.
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    null,
                    null,
                    ContactsContract.Data.TIMES_CONTACTED + " COLLATE LOCALIZED DESC");

            HashSet<String> ids = new HashSet<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String contactId = null;
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (columnIndex != -1) {
                        contactId = cursor.getString(columnIndex);
                    }
                    // HashSet.add returns false for an ID already seen, so later rows of the same
                    // contact are dropped. The ID is recorded before the name check, so a contact
                    // whose first row has no display name is skipped for good.
                    if (!TextUtils.isEmpty(contactId) && ids.add(contactId)) {
                        Contact contact = new Contact();
                        contact.setId(contactId);
                        contact.setDataSource(DataSource.LOCAL);

                        String displayName = null;
                        columnIndex = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                        if (columnIndex != -1)
                            displayName = cursor.getString(columnIndex);
                        if (TextUtils.isEmpty(displayName))
                            continue;
                        contact.setDisplayName(displayName);

                        columnIndex = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
                        if (columnIndex != -1)
                            contact.setRawContactId(cursor.getLong(columnIndex));

                        columnIndex = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
                        if (columnIndex != -1)
                            contact.setLookUpKey(cursor.getString(columnIndex));

                        columnIndex = cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI);
                        if (columnIndex != -1)
                            contact.setPhotoUri(cursor.getString(columnIndex));

                        columnIndex = cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI);
                        if (columnIndex != -1)
                            contact.setPhotoThumbnailUri(cursor.getString(columnIndex));

                        columnIndex = cursor.getColumnIndex(ContactsContract.Data.STARRED);
                        if (columnIndex != -1) {
                            boolean isStarred = cursor.getInt(columnIndex) == 1;
                            contact.setFavorite(isStarred);
                        }
                        contacts.add(contact);
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getFrequentContact()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return contacts;
    }


    /**
     * Finds a contact by SIP or tel address. The scheme prefix is stripped, then an address
     * containing "@" is searched through the Email filter URI and anything else through
     * PhoneLookup. Only the first matching row is turned into a Contact, by the Contact(cursor,
     * uri) constructor. Returns null for an empty address, a null context, missing permission, no
     * match or an error.
     */
    @Nullable
    @Override
    public Contact getByUri(@NonNull Context context,
                            @NonNull DataType dataType,
                            @NonNull DataSource dataSource,
                            @NonNull String addressUri) {
        Contact contact = null;

        if (TextUtils.isEmpty(addressUri)) {
            return null;
        }
        if (context == null) {
            return null;
        }

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getByUri() " + "Contacts permission denied");
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        if (addressUri.startsWith("sip:")) {
            // String.replace removes every occurrence of the scheme text, not only the leading
            // one. Example: "sip:1001@pbx" becomes "1001@pbx".
            addressUri = addressUri.replace("sip:", "");
        } else if (addressUri.startsWith("tel:")) {
            addressUri = addressUri.replace("tel:", "");
        }

        Cursor cursor = null;
        try {
            Uri contactsUri = null;
            // An address such as "1001@pbx" is searched among email addresses. A bare number such
            // as "5550100" goes to PhoneLookup, which compares phone numbers instead of requiring
            // identical text.
            if (addressUri.contains("@")) {
                contactsUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                        Uri.encode(addressUri));
            } else {
                contactsUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(addressUri));
            }
            cursor = contentResolver.query(contactsUri,
                    null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                contact = new Contact(cursor, contactsUri);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getByUri()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contact;
    }

    /**
     * Loads a contact from a raw contact URI whose last path segment is the raw contact ID; a URI
     * ending in /raw_contacts/42 gives 42. Only the first Data row is read (moveToFirst with no
     * loop), so the Contact holds at most one number, email, organization or address.
     */
    @Nullable
    @Override
    public Contact getByRawContactUri(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull Uri uri) {
        Contact contact = null;

        if (uri == null || context == null) {
            return null;
        }

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getByRawContactID() " + "Contacts permission denied");
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri dataUri = ContactsContract.Data.CONTENT_URI;
        String filter = ContactsContract.Data.RAW_CONTACT_ID + "=?";
        final String[] DATA_PROJECTION = {ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.DATA4,
                ContactsContract.CommonDataKinds.Phone.DATA5,
                ContactsContract.CommonDataKinds.Phone.DATA6,
                ContactsContract.CommonDataKinds.Phone.DATA7,
                ContactsContract.CommonDataKinds.Phone.DATA8,
                ContactsContract.CommonDataKinds.Phone.DATA9,
                ContactsContract.Data.DATA12,
                ContactsContract.Data.DATA13,
        };

        Cursor cursor = null;

        try {
            // Now we can run the query.
            cursor = contentResolver.query(dataUri,
                    DATA_PROJECTION,
                    filter,
                    new String[]{uri.getLastPathSegment()},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                if (index != -1) {
                    contact = new Contact();
                    contact.setId(cursor.getString(index));
                    contact.setRawContactId(Long.parseLong(uri.getLastPathSegment()));
                    contact.setDataSource(DataSource.LOCAL);
                    extractData(cursor, contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getByRawContactID()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contact;
    }

    /**
     * Finds existing contacts that share the searched contact's remote ID in DATA13, or its
     * display name, first phone number or first email in DATA1. insert(context, contact,
     * dataSource) calls it to detect duplicates. The values go to LIKE without added % wildcards,
     * so a value matches only in full, ignoring ASCII case in SQLite.
     */
    @Override
    public List<Contact> get(@NonNull Context context,
                             @NonNull DataType dataType,
                             @NonNull DataSource dataSource,
                             @NonNull Contact searchedContact) {
        FileLogUtils.d(TAG, "get(): data type: " + dataType.name()
                + ", data source: " + dataSource.name());

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "get() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.DATA4,
                ContactsContract.CommonDataKinds.Phone.DATA5,
                ContactsContract.CommonDataKinds.Phone.DATA6,
                ContactsContract.CommonDataKinds.Phone.DATA7,
                ContactsContract.CommonDataKinds.Phone.DATA8,
                ContactsContract.CommonDataKinds.Phone.DATA9,
                ContactsContract.Data.DATA12,
        };

        // Only the first phone number and the first email address take part in the match.
        String phoneNumber = null;
        List<Contact.Phone> phoneNumbers = searchedContact.getPhoneNumbers();
        if (phoneNumbers != null && !searchedContact.getPhoneNumbers().isEmpty())
            phoneNumber = searchedContact.getPhoneNumbers().get(0).getValue();
        String email = null;
        if (searchedContact.getEmailAddresses() != null && !searchedContact.getEmailAddresses().isEmpty())
            email = searchedContact.getEmailAddresses().get(0).getValue();

        // Example: a contact with ID "r1", name "Ann" and number "555" gives DATA13 LIKE ? OR
        // DATA1 LIKE ? OR DATA1 LIKE ?, with parameters r1, Ann and 555.
        String whereClause = ContactsContract.Data.DATA13 + " LIKE ? "
                + " OR " + ContactsContract.Data.DATA1 + " LIKE ?";
        List<String> whereParams = new ArrayList<>();
        whereParams.add(searchedContact.getId());
        whereParams.add(searchedContact.getDisplayName());

        if (!TextUtils.isEmpty(phoneNumber)) {
            whereClause += " OR " + ContactsContract.Data.DATA1 + " LIKE ?";
            whereParams.add(phoneNumber);
        }
        if (!TextUtils.isEmpty(email)) {
            whereClause += " OR " + ContactsContract.Data.DATA1 + " LIKE ?";
            whereParams.add(email);
        }

        // Copies the growing parameter list into the array that query expects. Its length always
        // equals the number of ? in whereClause.
        String[] params = new String[whereParams.size()];
        for (int i = 0; i < whereParams.size(); ++i)
            params[i] = whereParams.get(i);

        Cursor cursor = null;
        List<Contact> contacts = new ArrayList<>();
        try {
            // Now we can run the query.
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    whereClause,
                    params,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            if (cursor != null) {
                // The first Contact is added on its first row, because its ID is still empty then.
                // After that a new Contact is added each time CONTACT_ID changes from the previous
                // row. An empty cursor leaves the list empty.
                Contact contact = new Contact();
                String foundId = null;
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index != -1) {
                        if (foundId != null && !foundId.equals(cursor.getString(index))) {
                            contact = new Contact();
                            contacts.add(contact);
                        } else if (TextUtils.isEmpty(contact.getId()))
                            contacts.add(contact);
                        contact.setId(cursor.getString(index));
                        foundId = cursor.getString(index);
                    }

                    extractData(cursor, contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return contacts;
    }

    /**
     * Inserts one contact as a new raw contact under the active account, without checking for
     * duplicates. It reports the sum of the result counts and the last non-null result URI to the
     * callback.
     */
    @Override
    public void insert(@NonNull Context context,
                       @NonNull Contact contact,
                       @NonNull DataSource dataSource,
                       @Nullable InsertCallback callback) {
        FileLogUtils.d(TAG, "insert()");

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "insert() " + "Contacts permission denied");
            if (callback != null)
                callback.onInsertFailed(DataType.CONTACT, dataSource);
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        // Indices 0 and 0 make the contact's data rows back-reference the raw contact insert at
        // position 0 of this batch.
        ArrayList<ContentProviderOperation> operationList = generateInsertOperations(contact, 0, 0);

        try {
            ContentProviderResult[] results =
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);

            int count = 0;
            Uri uri = null;
            for (ContentProviderResult result : results) {
                if (result.count != null)
                    count += result.count;
                if (result.uri != null)
                    uri = result.uri;
            }
            FileLogUtils.d(TAG, "insert() count=" + count + ", uri=" + uri);
            if (callback != null)
                callback.onInsertSuccess(DataType.CONTACT, DataSource.LOCAL, count, uri != null ? uri.toString() : null);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert()", e);
            if (callback != null)
                callback.onInsertFailed(DataType.CONTACT, DataSource.LOCAL);
        }
    }

    /**
     * Inserts one contact unless the get by searched contact finds a match. Returns the new raw
     * contact's URI, or null when a match exists, permission is missing or the batch fails.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Context context,
                       @NonNull Contact contact,
                       @NonNull DataSource dataSource) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "insert() " + "Contacts permission denied");
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        List<Contact> existingContacts = get(context, DataType.CONTACT, DataSource.LOCAL, contact);
        if (existingContacts != null && !existingContacts.isEmpty()) {
            FileLogUtils.d(TAG, "insert(): Contact already exists, aborting: " + existingContacts);
            return null;
        }
        ArrayList<ContentProviderOperation> operationList = generateInsertOperations(contact, 0, 0);

        try {
            ContentProviderResult[] results =
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);

            Uri uri = null;
            for (ContentProviderResult result : results) {
                if (result.uri != null) {
                    // Data-row inserts also return URIs; only the one containing raw_contacts
                    // identifies the new raw contact.
                    if (result.uri.toString().contains("raw_contacts"))
                        uri = result.uri;
                }
            }
            return uri;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert()", e);
        }
        return null;
    }

    /**
     * Inserts many contacts in batches of at most 500 operations and collects every non-null
     * result URI, for raw contacts and data rows alike. A failed intermediate batch is logged and
     * skipped. A failed final batch makes the method return null instead of the list.
     */
    @Override
    public List<Uri>  insert(@NonNull Context context,
                      @NonNull List<Contact> entryList,
                      @NonNull DataSource dataSource) {
        FileLogUtils.d(TAG, "insert() entryList size=" + entryList.size());

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "insert() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < entryList.size(); i++) {
            // Operations are generated with index1 set to the current batch size, so the data rows
            // back-reference this entry's own raw contact insert. Example: if entry 0 produced 4
            // operations, entry 1's raw contact lands at position 4 and its data rows carry
            // back-reference 4.
            List<ContentProviderOperation> operations = generateInsertOperations(entryList.get(i), i, operationList.size());
            // Limit the number of batch operations.
            if (operationList.size() + operations.size() > 500) {
                try {
                    ContentProviderResult[] results =
                            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
                    for (ContentProviderResult result : results) {
                        if (result.uri != null)
                            uriList.add(result.uri);
                    }
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "insert()", e);
                }
                operationList = new ArrayList<>();
                // After the flush the batch is empty, so the operations are rebuilt with index1 0.
                // The first set pointed at the old position, which no longer holds this entry's
                // raw contact.
                operations = generateInsertOperations(entryList.get(i), i, operationList.size());
            }
            operationList.addAll(operations);
        }

        try {
            ContentProviderResult[] results =
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);

            for (ContentProviderResult result : results) {
                if (result.uri != null)
                    uriList.add(result.uri);
            }
            return uriList;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert()", e);
        }
        return null;
    }

    /**
     * Same batching as the list insert above, but it reports the total of result counts and the
     * last result URI to the callback. Success or failure is decided by the final batch alone.
     */
    @Override
    public void insert(@NonNull Context context,
                       @NonNull List<Contact> entryList,
                       @NonNull DataSource dataSource,
                       @Nullable InsertCallback callback) {
        FileLogUtils.d(TAG, "insert()");

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "insert() " + "Contacts permission denied");
            if (callback != null)
                callback.onInsertFailed(DataType.CONTACT, dataSource);
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        int count = 0;
        Uri uri = null;
        for (int i = 0; i < entryList.size(); i++) {
            List<ContentProviderOperation> operations = generateInsertOperations(entryList.get(i), i, operationList.size());
            // Limit the number of batch operations.
            if (operationList.size() + operations.size() > 500) {
                try {
                    ContentProviderResult[] results =
                            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
                    for (ContentProviderResult result : results) {
                        if (result.count != null)
                            count += result.count;
                        if (result.uri != null)
                            uri = result.uri;
                    }
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "insert()", e);
                }
                operationList = new ArrayList<>();
                operations = generateInsertOperations(entryList.get(i), i, operationList.size());
            }
            operationList.addAll(operations);
        }

        try {
            ContentProviderResult[] results =
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);

            for (ContentProviderResult result : results) {
                if (result.count != null)
                    count += result.count;
                if (result.uri != null)
                    uri = result.uri;
            }
            FileLogUtils.d(TAG, "insert() resultCount "+count+", resultUri=" + uri);

            if (callback != null)
                callback.onInsertSuccess(DataType.CONTACT, DataSource.LOCAL, count, uri != null ? uri.toString() : null);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert()", e);
            if (callback != null)
                callback.onInsertFailed(DataType.CONTACT, DataSource.LOCAL);
        }
    }

    /**
     * Mirrors a remote contact into the local database, keyed by the remote ID stored in DATA13.
     * If getByRemoteId finds nothing, the contact is inserted and the new raw contact's URI is
     * returned. Otherwise only the differences are applied through generateUpdateOperations, and
     * the existing raw contact's URI is returned. Returns null on missing permission or a failed
     * batch, and throws IllegalArgumentException when the source or ID is null.
     */
    @Nullable
    @Override
    public Uri insertOrUpdate(@NonNull Context context,
                               @NonNull Contact remoteContact,
                               @NonNull DataSource remoteContactDataSource) {
        FileLogUtils.d(TAG, "insertOrUpdate() remoteContact=" +remoteContact+ ", dataSource="+remoteContactDataSource);

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "insertOrUpdate() " + "Contacts permission denied");
            return null;
        }

        if (remoteContact.getSource() == null)
            throw new IllegalArgumentException("Argument 'remoteContact' source is null");
        if (remoteContact.getId() == null)
            throw new IllegalArgumentException("Argument 'remoteContact' ID is null");

        Uri insertUri = null;

        // Matches on the remote ID alone: a local contact whose DATA13 holds this ID is treated as
        // the same contact.
        Contact localContact = getByRemoteId(context, DataType.CONTACT, DataSource.LOCAL, remoteContact.getId());

        if (localContact == null) {
            FileLogUtils.d(TAG, "insertOrUpdate() Remote contact does not exist in the " +
                    "native contacts DB. Inserting");
            try {
                ArrayList<ContentProviderOperation> insertOps =
                        generateInsertOperations(remoteContact, 0, 0);
                ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, insertOps);

                int count = results.length;
                Uri uri = null;
                for (ContentProviderResult result : results) {
                    if (result.uri != null) {
                        if (result.uri.toString().contains("raw_contacts"))
                            uri = result.uri;
                    }
                }
                FileLogUtils.d(TAG, "insertOrUpdate() insert resultCount "+count+", uri=" + uri);
                return uri;
            } catch (Exception e) {
                FileLogUtils.e(TAG, "insertOrUpdate()", e);
            }
            // Reached only when the insert batch threw; insertUri is still null here.
            return insertUri;
        }

        FileLogUtils.d(TAG, "insertOrUpdate() The remote contact exists in the native contacts " +
                "DB. Updating");

        try {
            ArrayList<ContentProviderOperation> updateOps = generateUpdateOperations(localContact, remoteContact);
            int count = 0;
            Uri uri = null;
            // An empty operation list skips applyBatch, and the URI then comes from the fallback
            // below.
            if (updateOps.size() > 0) {
                ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, updateOps);
                count = results.length;
                for (ContentProviderResult result : results) {
                    FileLogUtils.d(TAG, "insertOrUpdate() result.count = "+result.count+
                            ", result.uri = "+result.uri);
                    if (result.uri != null) {
                        if (result.uri.toString().contains("raw_contacts"))
                            uri = result.uri;
                    }
                }
            }
            // Update and delete results carry counts, and inserted data rows return data URIs.
            // When nothing yields a raw_contacts URI, the URI is rebuilt from the local contact's
            // raw contact ID.
            if (uri == null)
                uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, localContact.getRawContactId());
            FileLogUtils.d(TAG, "insertOrUpdate() update resultCount "+count+", uri=" + uri);

            return uri;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insertOrUpdate()", e);
            return insertUri;
        }
    }

    /**
     * Wraps the synchronous insertOrUpdate. A null URI, or any exception including its
     * IllegalArgumentException for a missing source or ID, becomes onInsertOrUpdateFailed.
     */
    @Override
    public void insertOrUpdate(@NonNull Context context,
                       @NonNull Contact entry,
                       @NonNull DataSource dataSource,
                       @Nullable InsertOrUpdateCallback callback) {
        FileLogUtils.d(TAG, "insertOrUpdate() entry=" +entry+ ", dataSource="+dataSource+", callback="
        +callback);

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "insertOrUpdate() " + "Contacts permission denied");
            if (callback != null)
                callback.onInsertOrUpdateFailed(DataType.CONTACT, dataSource);
            return;
        }

        try {
            Uri uri = insertOrUpdate(context, entry, dataSource);
            if (callback != null) {
                if (uri != null) {
                    callback.onInsertOrUpdateSuccess(DataType.CONTACT, DataSource.LOCAL, uri.toString());
                } else {
                    callback.onInsertOrUpdateFailed(DataType.CONTACT, DataSource.LOCAL);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insertOrUpdate()", e);
            if (callback != null)
                callback.onInsertOrUpdateFailed(DataType.CONTACT, DataSource.LOCAL);
        }
    }

    /**
     * Builds the operations that turn the local raw contact into the remote one. They are a
     * display-name update, a photo update, and delete and insert operations from diffing phone
     * numbers, emails and organizations using each element type's equals. Every URI carries
     * CALLER_IS_SYNCADAPTER. Throws IllegalArgumentException when the local raw contact ID is 0 or
     * the remote ID is null.
     */
    private ArrayList<ContentProviderOperation> generateUpdateOperations(@NonNull Contact localContact,
                                                         @NonNull Contact remoteContact) {
        if (localContact.getRawContactId() == 0)
            throw new IllegalArgumentException("argument 'localContact' has invalid raw contact " +
                    "ID");
        if (remoteContact.getId() == null)
            throw new IllegalArgumentException("argument 'remoteContact' has null contact ID");

        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        // Objects.equals treats two null names as equal, so no name update is produced in that
        // case.
        if (!Objects.equals(localContact.getDisplayName(), remoteContact.getDisplayName())) {
            FileLogUtils.d(TAG, "generateUpdateOperations() updating display name. old="
                    + localContact.getDisplayName() + ", new=" + remoteContact.getDisplayName());
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(
                            ContactsContract.Data.CONTENT_URI, true));
            String selection = ContactsContract.Data.RAW_CONTACT_ID + " = ?" +
                    " AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] selectionArgs = {Long.toString(localContact.getRawContactId()),
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
            // Targets the raw contact's StructuredName row. If there is none, the update matches
            // zero rows and no name is written.
            builder.withSelection(selection, selectionArgs);
            builder.withValue(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                    remoteContact.getDisplayName());

            operationList.add(builder.build());
        }

        // Only a non-empty remote photo URI leads to a photo update. The file is read into bytes
        // with ImageUtils, and the update is left out when that gives null.
        if (!TextUtils.isEmpty(remoteContact.getPhotoUri())){
            FileLogUtils.d(TAG, "generateUpdateOperations() updating Photo uri: " + remoteContact.getPhotoUri());
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(
                            ContactsContract.Data.CONTENT_URI, true));
            String selection = ContactsContract.Data.RAW_CONTACT_ID + " = ?" +
                    " AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] selectionArgs = {Long.toString(localContact.getRawContactId()),
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
            byte[] imageData = ImageUtils.convertImageFileToByteArray(remoteContact.getPhotoUri());

            if (imageData != null) {
                builder.withSelection(selection, selectionArgs);
                builder.withValue(ContactsContract.Data.DATA15, imageData);
                // withExpectedCount(1) makes applyBatch throw OperationApplicationException unless
                // exactly one Photo row is updated. insertOrUpdate's catch then returns null.
                builder.withExpectedCount(1);

                operationList.add(builder.build());
            }
        }

        List<Contact.Phone> localNumbers = localContact.getPhoneNumbers();
        List<Contact.Phone> remoteNumbers = remoteContact.getPhoneNumbers();
        List<Contact.Phone> addedNumbers = new ArrayList<>();
        // Starts from all local numbers and removes each remote number that is already present, so
        // the numbers left over are the ones to delete. Example: local [A, B] and remote [B, C]
        // give deleted [A] and added [C].
        List<Contact.Phone> deletedNumbers = new ArrayList<>(localNumbers);

        for (Contact.Phone phone : remoteNumbers) {
            if (localNumbers.contains(phone)) {
                deletedNumbers.remove(phone);
            } else {
                addedNumbers.add(phone);
            }
        }

        FileLogUtils.d(TAG, "generateUpdateOperations() deletedNumbers = "
                + deletedNumbers.size() + ", addedNumbers = " + addedNumbers.size());

        if (deletedNumbers.size() > 0) {
            for (Contact.Phone phone : deletedNumbers) {
                ContentProviderOperation.Builder builder =
                        ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(
                                ContactsContract.Data.CONTENT_URI, true));
                // Phone.NUMBER names the DATA1 column, so the row is identified by raw contact,
                // MIME type and exact number text.
                String selection = ContactsContract.Data.RAW_CONTACT_ID + " = ?" +
                        " AND " + ContactsContract.Data.MIMETYPE + " = ?" +
                        " AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
                String[] selectionArgs = {Long.toString(localContact.getRawContactId()),
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        phone.getValue()};
                builder.withSelection(selection, selectionArgs);
                builder.withExpectedCount(1);

                operationList.add(builder.build());
            }
        }

        for (Contact.Phone phone : addedNumbers) {
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(
                            ContactsContract.Data.CONTENT_URI, true));

            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, localContact.getRawContactId());
            builder.withValue(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getValue());
            builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.getType());
            builder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.getLabel());
            // New rows carry the remote ID in DATA13, the column that getByRemoteId and get by
            // remoteId search.
            builder.withValue(ContactsContract.Data.DATA13, remoteContact.getId());

            operationList.add(builder.build());
        }

        List<Contact.Email> localEmails = localContact.getEmailAddresses();
        List<Contact.Email> remoteEmails = remoteContact.getEmailAddresses();
        List<Contact.Email> addedEmails = new ArrayList<>();
        // Same diff as for numbers: local emails minus those also present remotely are deleted,
        // and remote emails absent locally are inserted.
        List<Contact.Email> deletedEmails = new ArrayList<>(localEmails);

        for (Contact.Email email : remoteEmails) {
            if (localEmails.contains(email)) {
                deletedEmails.remove(email);
            } else {
                addedEmails.add(email);
            }
        }

        FileLogUtils.d(TAG, "generateUpdateOperations() deletedEmails = "
                + deletedEmails.size() + ", addedEmails = " + addedEmails.size());

        if (deletedEmails.size() > 0) {
            for (Contact.Email email : deletedEmails) {
                ContentProviderOperation.Builder builder =
                        ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(
                                ContactsContract.Data.CONTENT_URI, true));
                // Phone.NUMBER names DATA1, the same column as Email.ADDRESS, so this selection
                // matches on the email address text.
                String selection = ContactsContract.Data.RAW_CONTACT_ID + " = ?" +
                        " AND " + ContactsContract.Data.MIMETYPE + " = ?" +
                        " AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
                String[] selectionArgs = {Long.toString(localContact.getRawContactId()),
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        email.getValue()};
                builder.withSelection(selection, selectionArgs);
                builder.withExpectedCount(1);

                operationList.add(builder.build());
            }
        }

        for (Contact.Email email : addedEmails) {
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(
                            ContactsContract.Data.CONTENT_URI, true));

            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, localContact.getRawContactId());
            builder.withValue(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue());
            builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.getType());
            builder.withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.getLabel());
            builder.withValue(ContactsContract.Data.DATA13, remoteContact.getId());

            operationList.add(builder.build());
        }

        List<Contact.Organization> localOrganizations = localContact.getOrganizationList();
        List<Contact.Organization> remoteOrganizations = remoteContact.getOrganizationList();
        List<Contact.Organization> addedOrganizations = new ArrayList<>();
        // Same diff again for organizations, which compare as whole values, so a change in any one
        // field means one delete and one insert.
        List<Contact.Organization> deletedOrganizations = new ArrayList<>(localOrganizations);

        for (Contact.Organization org : remoteOrganizations) {
            if (localOrganizations.contains(org)) {
                deletedOrganizations.remove(org);
            } else {
                addedOrganizations.add(org);
            }
        }

        FileLogUtils.d(TAG, "generateUpdateOperations() addedOrganizations = "
                + addedOrganizations.size() + ", deletedOrganizations = " + deletedOrganizations.size());

        if (deletedOrganizations.size() > 0) {
            for (Contact.Organization org : deletedOrganizations) {
                ContentProviderOperation.Builder builder =
                        ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(
                                ContactsContract.Data.CONTENT_URI, true));
                // Organization rows are matched on title, company, department and DATA9 together,
                // the same four columns that generateInsertOperations and the insert below write.
                String selection = ContactsContract.Data.RAW_CONTACT_ID + " = ?" +
                        " AND " + ContactsContract.Data.MIMETYPE + " = ?" +
                        " AND " + ContactsContract.CommonDataKinds.Organization.TITLE + " = ?" +
                        " AND " + ContactsContract.CommonDataKinds.Organization.COMPANY + " = ?" +
                        " AND " + ContactsContract.CommonDataKinds.Organization.DEPARTMENT + " = ?" +
                        " AND " + ContactsContract.CommonDataKinds.Organization.DATA9 + " = ?";
                String[] selectionArgs = {Long.toString(localContact.getRawContactId()),
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                        org.getJobTitle(),
                        org.getCompanyName(),
                        org.getDepartment(),
                        org.getAddress()
                        };
                builder.withSelection(selection, selectionArgs);
                builder.withExpectedCount(1);

                operationList.add(builder.build());
            }
        }

        for (Contact.Organization org : addedOrganizations) {
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(
                            ContactsContract.Data.CONTENT_URI, true));

            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, localContact.getRawContactId());
            builder.withValue(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, org.getJobTitle());
            builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, org.getCompanyName());
            builder.withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, org.getDepartment());
            builder.withValue(ContactsContract.Data.DATA9, org.getAddress());
            builder.withValue(ContactsContract.Data.DATA13, remoteContact.getId());

            operationList.add(builder.build());
        }

        return operationList;
    }

    /**
     * Writes arbitrary column and value pairs to the aggregated contact whose _ID equals remoteId,
     * on the calling thread. Success only means the update call did not throw, even when it
     * changed zero rows; the callback then gets that row count.
     */
    @Override
    public void update(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull DataSource dataSource,
                       @NonNull String remoteId,
                       @NonNull String[] attributes,
                       @NonNull String[] attributesValues,
                       UpdateCallback callback) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ ");
        // Builds a log string such as "{ starred = 1 }" from the pairs, before the permission
        // check runs.
        for (int i = 0; i < attributes.length; i++) {
            stringBuilder.append(attributes[i]);
            stringBuilder.append(" = ");
            stringBuilder.append(attributesValues[i]);
            if (i < attributes.length - 1)
                stringBuilder.append(", ");
        }
        stringBuilder.append(" }");
        FileLogUtils.d(TAG, "update() ID: " + remoteId + ", attributes: " + stringBuilder.toString());

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "update() " + "Contacts permission denied");
            if (callback != null) {
                callback.onUpdateFailed(dataType, dataSource);
            }
            return;
        }

        boolean isSuccess = false;
        ContentResolver contentResolver = context.getContentResolver();

        int updatedRows = 0;

        try {
            // buildContactContentValues returns empty values when the arrays differ in length or
            // are empty.
            ContentValues contentValues = buildContactContentValues(attributes, attributesValues);
            updatedRows = contentResolver.update(ContactsContract.Contacts.CONTENT_URI,
                    contentValues,
                    ContactsContract.Contacts._ID + "=?",
                    new String[]{String.valueOf(remoteId)});
            FileLogUtils.d(TAG, "update() updated rows count: " + updatedRows);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update()", e);
        }

        if (callback != null) {
            if (isSuccess)
                callback.onUpdateSuccess(DataType.CONTACT, DataSource.LOCAL, updatedRows);
            else
                callback.onUpdateFailed(DataType.CONTACT, DataSource.LOCAL);
        }
    }

    /**
     * Deletes every non-null URI in one batch. Success needs at least one deleted row, so a batch
     * that removes nothing is reported as a failure.
     */
    @Override
    public void delete(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull DataSource dataSource,
                       @NonNull List<Uri> uriList,
                       @NonNull DeleteCallback callback) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "delete() " + "Contacts permission denied");
            callback.onDeleteFailed(dataType, dataSource);
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operationList = generateDeleteOperations(uriList);

        try {
            ContentProviderResult[] results =
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);

            int count = 0;
            for (ContentProviderResult result : results) {
                if (result.count != null)
                    count += result.count;
            }
            if (count > 0)
                callback.onDeleteSuccess(DataType.CONTACT, DataSource.LOCAL, count);
            else
                callback.onDeleteFailed(DataType.CONTACT, DataSource.LOCAL);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "delete()", e);
            callback.onDeleteFailed(DataType.CONTACT, DataSource.LOCAL);
        }
    }

    /**
     * Deletes the aggregated contact addressed by CONTENT_LOOKUP_URI with id appended, so id is
     * used as a lookup key. Returns the provider's deleted-row count, or 0 on missing permission
     * or an error.
     */
    @Override
    public int delete(@NonNull Context context,
                      @NonNull DataType dataType,
                      @NonNull DataSource dataSource,
                      @NonNull String id) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "delete() " + "Contacts permission denied");
            return 0;
        }

        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, id);

        int deletedContactCount = 0;
        try {
            deletedContactCount = contentResolver.delete(uri, null, null);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "delete() ID: "+id, e);
        }

        return deletedContactCount;
    }

    /**
     * Builds one plain delete per URI, skipping nulls and without the sync-adapter parameter.
     */
    private ArrayList<ContentProviderOperation> generateDeleteOperations(List<Uri> uriList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        for (Uri uri : uriList) {
            if (uri != null)
                operationList.add(ContentProviderOperation.newDelete(uri).build());
        }
        return operationList;
    }

    /**
     * Builds the insert operations for one contact. A raw contact under the active account comes
     * first, followed by its StructuredName row, an optional Photo row, and Phone, Email and
     * Organization rows. Each data row links to the raw contact by a back-reference to position
     * index1 in the final batch. The raw contact stores the remote ID as SOURCE_ID, the source as
     * DATA_SET and the data source name as SYNC1.
     */
    private ArrayList<ContentProviderOperation> generateInsertOperations(Contact entry,
                                                         int index,
                                                         int index1) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        // getActiveAccount must return an account here, since its type and name become the owner
        // of the new raw contact.
        Account account = UCCAccountManager.getInstance().getActiveAccount();

        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(
                        ContactsContract.RawContacts.CONTENT_URI, true));
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);
        builder.withValue(ContactsContract.RawContacts.SOURCE_ID, entry.getId());
        builder.withValue(ContactsContract.RawContacts.DATA_SET, entry.getSource());
        builder.withValue(ContactsContract.RawContacts.SYNC1, entry.getDataSource() != null ?
                entry.getDataSource().name() : null);
        // AGGREGATION_MODE_DEFAULT lets the provider join the new raw contact with matching
        // existing ones into one aggregated contact.
        builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT);

        operationList.add(builder.build());

        // Data rows reference the raw contact inserted at position index1 of the batch.
        builder = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(
                ContactsContract.Data.CONTENT_URI, true));
        builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index1);
        builder.withValue(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                entry.getDisplayName());
        // DATA12 on the name row holds the source. extractData reads it back from StructuredName
        // rows into Contact.setSource.
        builder.withValue(ContactsContract.Data.DATA12, entry.getSource());
        builder.withValue(ContactsContract.Data.DATA13, entry.getId());

        operationList.add(builder.build());

        // A photo row is added only when the photo URI is non-empty and ImageUtils can read the
        // file into bytes.
        if (!TextUtils.isEmpty(entry.getPhotoUri())) {
            byte[] imageData = ImageUtils.convertImageFileToByteArray(entry.getPhotoUri());

            if (imageData != null) {
                builder = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(
                        ContactsContract.Data.CONTENT_URI, true));

                builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index1);
                builder.withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.Data.DATA15, imageData);

                operationList.add(builder.build());
            }
        }

        List<Contact.Phone> phoneList = entry.getPhoneNumbers();
        if (phoneList != null && phoneList.size() != 0) {
            for (int i = 0; i < phoneList.size(); i++) {
                Contact.Phone phone = phoneList.get(i);
                builder = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI,
                        true));

                builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index1);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getValue());
                builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.getType());
                builder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.getLabel());
                builder.withValue(ContactsContract.Data.DATA13, entry.getId());

                operationList.add(builder.build());
            }
        }

        List<Contact.Email> emailList = entry.getEmailAddresses();
        if (emailList != null && emailList.size() != 0) {
            for (int i = 0; i < emailList.size(); i++) {
                Contact.Email email = emailList.get(i);
                builder = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI,
                        true));

                builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index1);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue());
                builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.getType());
                builder.withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.getLabel());
                builder.withValue(ContactsContract.Data.DATA13, entry.getId());

                operationList.add(builder.build());
            }
        }

        List<Contact.Organization> organizationsList = entry.getOrganizationList();
        if (organizationsList != null && organizationsList.size() != 0) {
            for (int i = 0; i < organizationsList.size(); i++) {
                Contact.Organization organization = organizationsList.get(i);
                builder = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI,
                        true));

                builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index1);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, organization.getJobTitle());
                builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization.getCompanyName());
                builder.withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, organization.getDepartment());
                builder.withValue(ContactsContract.Data.DATA9, organization.getAddress());
                builder.withValue(ContactsContract.Data.DATA13, entry.getId());

                operationList.add(builder.build());
            }
        }

        return operationList;
    }

    /**
     * Merges one Data row into a Contact. Scalar fields such as raw contact ID, lookup key, name,
     * thumbnail and starred are overwritten from every row, while the row's MIME type decides
     * which list gains an entry. Columns absent from the cursor are skipped, so each caller
     * decides what is read through its projection.
     */
    private void extractData(@NonNull Cursor cursor,
                             @NonNull Contact contact) {
        contact.setDataSource(DataSource.LOCAL);

        // The ID is taken from the row only when the caller has not already set one.
        if (contact.getId() == null) {
            int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            if (index != -1)
                contact.setId(cursor.getString(index));
        }

        int index = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
        if (index != -1)
            contact.setRawContactId(cursor.getLong(index));

        index = cursor.getColumnIndex(ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET);
        if (index != -1)
            contact.setAccountType(cursor.getString(index));

        index = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
        if (index != -1)
            contact.setLookUpKey(cursor.getString(index));

        index = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        if (index != -1)
            contact.setDisplayName(cursor.getString(index));

        // An empty PHOTO_URI does not clear a photo URI set from an earlier row.
        index = cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI);
        if (index != -1) {
            String photoUri = cursor.getString(index);
            if (!TextUtils.isEmpty(photoUri))
                contact.setPhotoUri(photoUri);
        }

        index = cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI);
        if (index != -1)
            contact.setPhotoThumbnailUri(cursor.getString(index));

        index = cursor.getColumnIndex(ContactsContract.Data.STARRED);
        if (index != -1)
            contact.setFavorite(cursor.getInt(index) == 1);

        index = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        if (index != -1) {
            String mimeType = cursor.getString(index);

            boolean isPrimary = false;
            index = cursor.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY);
            if (index != -1)
                isPrimary = cursor.getInt(index) == 1;

            String data1 = null;
            // Phone.NUMBER, TYPE and LABEL are the DATA1, DATA2 and DATA3 columns, so projecting
            // them lets these generic lookups succeed.
            index = cursor.getColumnIndex(ContactsContract.Data.DATA1);
            if (index != -1)
                data1 = cursor.getString(index);

            int data2 = 0;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA2);
            if (index != -1)
                data2 = cursor.getInt(index);

            String data3 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA3);
            if (index != -1)
                data3 = cursor.getString(index);

            String data4 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA4);
            if (index != -1)
                data4 = cursor.getString(index);

            String data5 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA5);
            if (index != -1)
                data5 = cursor.getString(index);

            String data6 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA6);
            if (index != -1)
                data6 = cursor.getString(index);

            String data7 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA7);
            if (index != -1)
                data7 = cursor.getString(index);

            String data8 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA8);
            if (index != -1)
                data8 = cursor.getString(index);

            String data9 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA9);
            if (index != -1)
                data9 = cursor.getString(index);

            // DATA12 on a StructuredName row is where generateInsertOperations stores the source.
            String source = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA12);
            if (index != -1)
                source = cursor.getString(index);

            if (!TextUtils.isEmpty(mimeType)) {
                // Maps the MIME type to a small code first. Rows of any other type, photo rows
                // among them, keep -1 and add nothing.
                int matchedMimeType = -1;
                switch (mimeType) {
                    case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                        matchedMimeType = 0;
                        break;
                    case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                        matchedMimeType = 1;
                        break;
                    case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                        matchedMimeType = 2;
                        break;
                    case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                        matchedMimeType = 3;
                        break;
                    case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                        matchedMimeType = 4;
                        break;
                }
                switch (matchedMimeType) {
                    case 0:
                        contact.setSource(source);
                        break;
                    case 1:
                        // Phone rows pass DATA1, DATA2, DATA3 and the IS_SUPER_PRIMARY flag; email
                        // rows below pass the same four values.
                        contact.addPhoneNumber(data1, data2, data3, isPrimary);
                        break;
                    case 2:
                        contact.addEmailAddress(data1, data2, data3, isPrimary);
                        break;
                    case 3:
                        // Passes DATA4, DATA1, DATA5 and DATA9, the columns that the insert and
                        // update operations write title, company, department and address to.
                        contact.addOrganization(data4, data1, data5, data9);
                        break;
                    case 4:
                        // For postal rows DATA4 to DATA9 are street, PO box, neighborhood, city,
                        // region and postcode, followed by type (DATA2) and label (DATA3).
                        contact.addAddress(data4, data5, data6, data7, data8, data9, data2, data3);
                        break;
                }
            }
        }
    }

    /** Appends {@link ContactsContract#CALLER_IS_SYNCADAPTER} to the URI when requested. */
    private Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncAdapter) {
        if (isSyncAdapter) {
            // With caller_is_syncadapter set to true the provider treats the change as coming from
            // the account's sync adapter, so the rows are not marked dirty. Every caller in this
            // class passes true.
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        return uri;
    }

    /** Adds a content value item if the value is not null. */
    private void addContentValue(ContentValues values, String name, String value) {
        if (value != null)
            values.put(name, value);
    }

    /** Builds content values from a flat list of attributes and their values. */
    private ContentValues buildContactContentValues(String[] attributes, String[] attributesValues) {
        ContentValues values = new ContentValues();

        // Pairs are applied only when both arrays have the same non-zero length; otherwise empty
        // values are returned.
        if (attributes.length > 0 && attributes.length == attributesValues.length) {
            for (int i = 0; i < attributes.length; i++) {
                addContentValue(values, attributes[i], attributesValues[i]);
            }
        }
        return values;
    }

    /* Get data for the specified search filter. */
    private List<Contact> getSearchContacts(ContentResolver contentResolver,
                                            Uri uri,
                                            String[] dataProjection,
                                            Context context,
                                            CancellationSignal cancellationSignal,
                                            @NonNull DataType dataType,
                                            @NonNull DataSource dataSource,
                                            String filter) {
        // First phase of the search: collect the IDs of contacts that have a phone, email or name
        // row matching the filter. getContacts then loads their full Data rows with the caller's
        // projection and the same cancellation signal.
        FileLogUtils.d(TAG, "getSearchContacts(): filter: " );

        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getSearchContacts() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        String[] DATA_PROJECTION = new String[] {ContactsContract.Data.CONTACT_ID};

        // MIME types are written into the SQL as quoted constants, while the user's filter is
        // bound to the five placeholders. Phone rows match when the normalized number (DATA4)
        // contains the filter or PHONE_NUMBERS_EQUAL treats the number as equal to it. Email rows
        // need the address to contain it. Name rows need the display name to start with it or
        // contain it.
        String selection = "(" + ContactsContract.Data.MIMETYPE + "='" +
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND (" +
                ContactsContract.CommonDataKinds.Phone.DATA4 + " LIKE ? OR " +
                "PHONE_NUMBERS_EQUAL(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ", ?, 0)))" +
                " OR (" +
                ContactsContract.Data.MIMETYPE + "='" +
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' AND " +
                ContactsContract.CommonDataKinds.Email.ADDRESS + " LIKE ?)" +
                " OR (" +
                ContactsContract.Data.MIMETYPE + "='" +
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE +
                "' AND (" + ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME + " LIKE ?" +
                " OR " + ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME + " LIKE ?" + "))";

        // Arguments in placeholder order for filter "55": "%55%" for the normalized number, "55"
        // for PHONE_NUMBERS_EQUAL, "%55%" for the address, then "55%" and "%55%" for the name.
        String[] selectionArgs = new String[] {
                "%" + filter + "%",
                filter,
                "%" + filter + "%",
                filter + "%",
                "%" + filter + "%",
        };

        Cursor cursor = null;
        // A set, so a contact matched by several rows is fetched only once. The previous-ID check
        // only avoids repeated adds for consecutive rows.
        HashSet<String> contacts = new HashSet<>();
        try {
            long start, end;
            String contactsId = null;
            start = System.currentTimeMillis();
            FileLogUtils.e(TAG,"start time : "+ start);
            cursor = contentResolver.query(uri,
                    DATA_PROJECTION,
                    selection,
                    selectionArgs,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC",cancellationSignal);
            end = System.currentTimeMillis();
            FileLogUtils.e(TAG,"end time : "+ end +"  final time "+(end-start));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (columnIndex != -1)
                    {
                        if (contactsId==null || !contactsId.equals(cursor.getString(columnIndex)))
                        {
                            contactsId = cursor.getString(columnIndex);
                            contacts.add(contactsId);
                        }
                    }
                }
            }
        } catch (OperationCanceledException e) {
            FileLogUtils.e(TAG, "get() Operation cancelled");
            throw e;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            FileLogUtils.e(TAG,"final end time : "+System.currentTimeMillis());
            if (cursor != null)
                cursor.close();
        }
        // The detail query sorts by display name. The set's iteration order does not matter,
        // because the IDs only feed an IN clause.
        return getContacts(contacts, contentResolver, uri, dataProjection, context,
                cancellationSignal, dataType, dataSource,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    /**
     * Second phase shared by search and frequency ranking. It loads all Data rows of the given
     * contact IDs with one IN query and folds consecutive rows with the same CONTACT_ID into one
     * Contact through extractData. OperationCanceledException is rethrown; other errors return the
     * contacts built so far.
     */
    private List<Contact> getContacts(HashSet<String> contactIds,
                                         ContentResolver contentResolver,
                                         Uri uri,
                                         String[] dataProjection,
                                         Context context,
                                         CancellationSignal cancellationSignal,
                                         @NonNull DataType dataType,
                                         @NonNull DataSource dataSource,
                                         String sortOrder) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getContacts() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        List<Contact> contacts = new ArrayList<>();
        StringBuilder placeholders = new StringBuilder();

        // One placeholder per ID, e.g. "?,?" for two IDs.
        for (int i=0; i < contactIds.size(); i++){
            if(i > 0)
                placeholders.append(",");
            placeholders.append("?");
        }
        // Now build the where clause
        String whereClause = ContactsContract.Data.CONTACT_ID + "  IN (" + placeholders.toString() + ")";
        String[] whereParams = Utils.Array.toStringArray(contactIds);

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri,
                    dataProjection, whereClause,
                    whereParams,
                    sortOrder,
                    cancellationSignal);
            if (cursor != null) {
                Contact contact = null;
                String contactsId = null;

                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    // A new Contact starts only when CONTACT_ID differs from the previous row's,
                    // so a contact's rows merge into one Contact only while they arrive one after
                    // another.
                    if (columnIndex != -1)
                        if (contactsId==null || !contactsId.equals(cursor.getString(columnIndex)))
                        {
                            contact = new Contact();
                            contact.setId(cursor.getString(columnIndex));
                            contactsId = cursor.getString(columnIndex);
                            contacts.add(contact);
                        }

                    if (contact != null) {
                        extractData(cursor, contact);
                    }
                }
            }
        } catch (OperationCanceledException e) {
            FileLogUtils.e(TAG, "get() Operation cancelled");
            throw e;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            FileLogUtils.e(TAG,"final end time : "+System.currentTimeMillis());
            if (cursor != null)
                cursor.close();
        }

        return contacts;
    }

    /** Async task for searching the contacts DB. */
    private static class SearchAsyncTask extends AsyncTask<String, Void, List<Contact>> implements
            CancellationSignal.OnCancelListener {

        /**
         * Held weakly, so a pending task does not keep the context reachable. Each use re-reads it
         * with get().
         */
        private final WeakReference<Context> mWeakReference;
        private final DataType mDataType;
        private final DataSource mDataSource;
        /**
         * Either a LoadCallback or a GetCallback. onPostExecute checks which one it is to decide
         * how results are delivered.
         */
        private final ContactsDataSource.CommonCallback mCallback;
        private final QueryType mQueryType;
        /**
         * Passed to the provider queries so a cancelled task can stop a running query. onCancelled
         * triggers it.
         */
        private final CancellationSignal mCancellationSignal;

        SearchAsyncTask(@NonNull QueryType queryType,
                        @NonNull Context context,
                        @NonNull DataType dataType,
                        @NonNull DataSource dataSource,
                        @NonNull ContactsDataSource.CommonCallback callback) {
            mQueryType = queryType;
            mWeakReference = new WeakReference<>(context);
            mDataType = dataType;
            mDataSource = dataSource;
            mCallback = callback;
            mCancellationSignal = new CancellationSignal();
        }

        @Override
        protected List<Contact> doInBackground(String... strings) {
            // Returns null without permission, which onPostExecute treats like an empty list.
            if (!PermissionUtils.areContactsPermissionsGranted(mWeakReference.get()))
                return null;

            // The single parameter is the filter. GET_ALL and GET_FREQUENT_CONTACT are started
            // with null and never read it.
            String filter = strings[0];

            try {
                // Each query type calls the matching synchronous method on the singleton.
                // Exceptions, OperationCanceledException included, are logged and give a null
                // result.
                switch (mQueryType) {
                    case GET_ALL:
                        return ContactsLocalDataSource.getInstance().getAll(mWeakReference.get(),
                                mDataType,
                                mDataSource);

                    case GET_ID:
                        return ContactsLocalDataSource.getInstance().get(mWeakReference.get(),
                                mDataType,
                                mDataSource,
                                filter,
                                false,
                                mCancellationSignal);

                    case GET_SEARCH:
                        return ContactsLocalDataSource.getInstance().get(mWeakReference.get(),
                                mDataType,
                                mDataSource,
                                filter,
                                true,
                                mCancellationSignal);

                    case GET_FREQUENT_CONTACT:
                        return ContactsLocalDataSource.getInstance().getFrequentlyContacted(mWeakReference.get(),
                                mDataType,
                                mDataSource,
                                mCancellationSignal);
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "SearchAsyncTask.doInBackground()", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Contact> entries) {
            // The isCancelled check adds a guard against reporting for a cancelled task. A null or
            // empty result reports data not available with DataSource.LOCAL.
            if (mCallback != null && !isCancelled()) {
                if (entries == null || entries.isEmpty()) {
                    FileLogUtils.d(TAG, "SearchAsyncTask.onPostExecute() " + mQueryType.name()
                            + ": data not available");
                    mCallback.onDataNotAvailable(mDataType, DataSource.LOCAL);
                } else {
                    // A LoadCallback receives the whole list, while a GetCallback receives only
                    // the first entry, e.g. the first of three matches.
                    if (mCallback instanceof LoadCallback) {
                        FileLogUtils.d(TAG, "SearchAsyncTask.onPostExecute() " + mQueryType.name()
                                + ": data count: " + entries.size());
                        ((LoadCallback< Contact >) mCallback).onDataLoaded(entries,
                                mDataType,
                                DataSource.LOCAL);
                    } else if (mCallback instanceof GetCallback) {
                        FileLogUtils.d(TAG, "SearchAsyncTask.onPostExecute() " + mQueryType.name()
                                + ": " + entries.get(0));
                        ((GetCallback)mCallback).onDataLoaded(entries.get(0),
                                DataSource.LOCAL);
                    }
                }
            }
        }

        /**
         * Cancels the shared CancellationSignal, so a provider query that received it ends with
         * OperationCanceledException.
         */
        @Override
        protected void onCancelled(List<Contact> entries) {
            FileLogUtils.d(TAG, "SearchAsyncTask.onCancelled() " + mQueryType.name()
                    + ": operation cancelled");
            if (mCancellationSignal != null)
                mCancellationSignal.cancel();
        }

        @Override
        public void onCancel() {
            FileLogUtils.d(TAG, "SearchAsyncTask.onCancel() " + mQueryType.name()
                    + ": query cancelled");
        }
    }

    /**
     * Ranks people from the call log by a recency-weighted call count and loads the contacts among
     * the 256 highest-ranked keys. Contacts and non-contact callers are returned together, sorted
     * by weight, and all flagged as frequent.
     */
    private List<Contact> getFrequentlyContacted(@NonNull Context context,
                                         DataType dataType,
                                         @NonNull DataSource dataSource,
                                         CancellationSignal cancellationSignal) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getFrequentlyContacted() " + "Contacts permission denied");
            return new ArrayList<>();
        }

        // Reads every call log entry through CallLogLocalDataSource. With no calls the result is
        // an empty list.
        List<CallLog> calls = CallLogLocalDataSource.getInstance().getAll(context, DataType.CALL_LOG,false);

        if (calls.isEmpty())
            return new ArrayList<>(1);

        long now = System.currentTimeMillis();
        Map<String, Double> frequencyMap = new HashMap<>();
        Map<String, Contact> nonContactFrequencyMap = new HashMap<>();
        for (CallLog call : calls) {
            // We currently exclude group calls
            if (call.getParticipantList().size() > 1)
                continue;

            // Each call weighs 0.9 to the power of its age in days.
            double callWeight = Math.pow(0.9, (double)(now - call.getDate()) /
                    (double)MSEC_PER_DAY);
            // Example: a call from today weighs about 1 and one from 7 days ago 0.9^7 ≈ 0.48, so
            // two week-old calls count slightly less than one call today.
            String key;
            // Participants with a contact ID are keyed by that ID, which matches the CONTACT_ID
            // strings that getContacts sets on loaded Contacts. Others are keyed by the prefix
            // plus the first participant's number or URI.
            Participant otherParticipant = call.getParticipantList(true).get(0);
            if (otherParticipant.getContactId() != 0) {
                key = Long.toString(otherParticipant.getContactId());
            } else {
                key = NONCONTACT_KEY_PREFIX + call.getParticipantList().get(0).getNumberOrUri(false);
                // The NonContact is built from the first call seen for that key and stands in for
                // every later call with the same key.
                if (!nonContactFrequencyMap.containsKey(key)) {
                    NonContact nonContact = new NonContact(call);
                    nonContact.setId(key);
                    nonContactFrequencyMap.put(key, nonContact);
                }
            }
            // Weights for the same key add up. Example: calls 0 and 1 days old give 1 + 0.9 = 1.9.
            if (frequencyMap.containsKey(key))
                frequencyMap.put(key, frequencyMap.get(key) + callWeight);
            else
                frequencyMap.put(key, callWeight);
        }

        HashSet<String> selectedIds = new HashSet<>(frequencyMap.size());
        // With fewer than 256 keys all are kept. Otherwise keys are sorted by weight, highest
        // first, the top 256 are kept, and non-contacts below the cut are dropped from the
        // non-contact map.
        if (frequencyMap.size() < 256) {
            selectedIds.addAll(frequencyMap.keySet());
        } else {
            List<String> sortedIds = new ArrayList<>(frequencyMap.size());
            sortedIds.addAll(frequencyMap.keySet());
            // Returns -1 when rhs weighs less, meaning lhs is heavier, which gives descending
            // order by weight. Equal weights compare as 0.
            sortedIds.sort((lhs, rhs) -> {
                double diff = frequencyMap.get(rhs) - frequencyMap.get(lhs);
                if (diff < 0)
                    return -1;
                if (diff > 0)
                    return 1;
                return 0;
            });
            selectedIds.addAll(sortedIds.subList(0, 256));
            for (String id : sortedIds.subList(256, sortedIds.size())) {
                nonContactFrequencyMap.remove(id);
            }
        }

        // Non-contact keys have no database rows, so only real contact IDs go to the Data query.
        // Non-contacts are added back from their map afterwards.
        selectedIds.removeIf((id) -> id.startsWith(NONCONTACT_KEY_PREFIX));

        Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] DATA_PROJECTION = {ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.DATA4,
                ContactsContract.CommonDataKinds.Phone.DATA5,
                ContactsContract.CommonDataKinds.Phone.DATA6,
                ContactsContract.CommonDataKinds.Phone.DATA7,
                ContactsContract.CommonDataKinds.Phone.DATA8,
                ContactsContract.CommonDataKinds.Phone.DATA9,
        };

        // A null sort order leaves row order to the provider; the final order comes from the
        // weight sort below.
        List<Contact> contacts = getContacts(selectedIds, context.getContentResolver(), uri,
                DATA_PROJECTION, context, cancellationSignal, dataType, dataSource, null);

        contacts.addAll(nonContactFrequencyMap.values());
        // Every element's ID is a frequencyMap key: real contacts through their CONTACT_ID,
        // non-contacts through the prefixed key set earlier. Heavier entries sort first.
        contacts.sort((lhs, rhs) -> {
            double diff = frequencyMap.get(rhs.getId()) - frequencyMap.get(lhs.getId());
            if (diff < 0)
                return -1;
            if (diff > 0)
                return 1;
            return 0;
        });

        for (Contact contact : contacts) {
            contact.setIsFrequent(true);
            // Non-contact IDs served only as sort keys. They are reset to null after sorting, so
            // returned non-contacts carry no ID.
            if (contact instanceof NonContact)
                contact.setId(null);
        }
        return contacts;
    }

    @Override
    public void cancelPendingRequest(String tag, RequestTypeEnum requestType) {

    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String requestId, @NonNull String mRequestType, @NonNull GetCallback callback) {

    }

    @Override
    public void getIndividualContact(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String vcardId, @NonNull String addressOfRecord, @NonNull boolean loadPatches, @NonNull String generalHeaders) {

    }

    @Override
    public void getIndividualContact(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String vcardId, @NonNull String addressOfRecord, @NonNull boolean loadPatches, @NonNull String generalHeaders, @NonNull GetIndividualContactCallback callback) {

    }

    @Override
    public void getPaginatedContacts(@NonNull Context context, @NonNull DataType dataType, @NonNull int page, @NonNull DataSource dataSource, @NonNull String canonicalAddressOfCurrentUser, @NonNull LoadCallback<Contact> callback) {

    }
}
