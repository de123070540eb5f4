/*
 * Reads and writes contacts in the platform contacts provider, with a subclass supplying the URIs,
 * authority, log tag and ID checks. Reads are ContentResolver queries on the contacts, raw
 * contacts and data tables. extractData folds data rows into Contact objects, one object per run
 * of consecutive rows with the same contact ID. Writes are ContentProviderOperation batches
 * flagged as sync-adapter calls, whose data-row inserts refer back to their raw contact insert by
 * batch index. Slower searches run on two AsyncTask fields; each new request cancels the
 * unfinished task in its field and reports through the given callback.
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

import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource.CommonCallback;
import com.norlerel.ucc.data.source.ContactsDataSource.GetCallback;
import com.norlerel.ucc.data.source.ContactsDataSource.InsertCallback;
import com.norlerel.ucc.data.source.ContactsDataSource.InsertOrUpdateCallback;
import com.norlerel.ucc.data.source.ContactsDataSource.LoadCallback;
import com.norlerel.ucc.data.source.ContactsDataSource.QueryType;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holds the query, insert, update and delete logic; a subclass only answers the abstract URI,
 * authority, tag and ID-validation methods. Each instance owns one content observer and at most
 * one running task per search field. The synchronous methods run their provider queries on the
 * calling thread.
 */
abstract class AbstractContactsDataSource {

    /**
     * Shared by getAll without a filter, get with a filter and a LoadCallback, and
     * getFrequentContact. Starting any of them cancels an unfinished task held here, even one
     * started by another of the three, so the earlier request gets no onPostExecute delivery.
     * cancelAllAsyncTask also cancels it.
     */
    private SearchAsyncTask mSearchAsyncTask;
    /**
     * Same role for getAll with a filter and get with a filter and MIME type. These two share this
     * field and cancel each other in the same way, independently of mSearchAsyncTask.
     */
    private SearchContactsAsyncTask mSearchContactsAsyncTask;
    /**
     * One observer instance for the whole object: registerDataObserver swaps its callback and
     * registers it, and unregisterDataObserver removes it. A second registerDataObserver call
     * replaces the callback given by the first.
     */
    private final TableContentObserver mDataObserver;

    /**
     * The observer gets a Handler on the main looper rather than on the constructing thread's
     * looper, so the constructor can run on a thread that has no Looper.
     */
    protected AbstractContactsDataSource() {
        mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));
    }

    /**
     * Watches the subclass's contacts URI. dataType is only logged. The callback replaces any
     * earlier one on the shared observer before registration, so the latest caller receives the
     * change notices.
     */
    void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver(): data type: " + dataType);
        mDataObserver.setCallback(callback);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContactsContentUri();
        // true makes changes to any URI below the contacts URI, such as a single contact's URI,
        // notify the observer as well, not only changes reported on the exact URI.
        boolean notifyForDescendant = true;
        // Subscribe to the content observer
        contentResolver.registerContentObserver(uri, notifyForDescendant, mDataObserver);
    }

    /**
     * Removes the shared observer from the resolver of the given context; dataType only goes to
     * the log. The observer keeps its last callback.
     */
    void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType) {
        FileLogUtils.d(TAG, "unregisterDataObserver(): data type: " + dataType.name());
        ContentResolver contentResolver = context.getContentResolver();
        // Unregister the content observer
        contentResolver.unregisterContentObserver(mDataObserver);
    }

    /**
     * Loads every named contact off the main thread: the task runs the synchronous getAll below
     * with QueryType.GET_ALL and reports through callback from onPostExecute. AsyncTask.execute
     * must be called on the main thread. An unfinished earlier task in mSearchAsyncTask is
     * cancelled first, so its result is not delivered.
     */
    void getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        if (mSearchAsyncTask != null && mSearchAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchAsyncTask.cancel(true);
        }
        mSearchAsyncTask = new SearchAsyncTask(QueryType.GET_ALL, context, dataType, dataSource, callback, TAG);
        // The cast makes the varargs array hold one null element, so doInBackground can read
        // params[0]. An uncast null would pass a null array, and params[0] would then throw.
        mSearchAsyncTask.execute((String)null);
    }

    /**
     * filter is handed to SearchContactsAsyncTask in its mimeType position, so
     * GET_ALL_FILTERED_CONTACTS runs getAllContacts with filter as the MIMETYPE value to match.
     * For example, the phone item type yields every contact that has a phone row.
     */
    void getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String filter, @NonNull LoadCallback<Contact> callback) {
        if (mSearchContactsAsyncTask != null && mSearchContactsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchContactsAsyncTask.cancel(true);
        }
        mSearchContactsAsyncTask = new SearchContactsAsyncTask(QueryType.GET_ALL_FILTERED_CONTACTS, context, dataType, dataSource, filter, callback, TAG);
        // GET_ALL_FILTERED_CONTACTS never reads params[0]; the single null only keeps the array
        // non-empty.
        mSearchContactsAsyncTask.execute((String) null);
    }

    /**
     * Runs synchronously on the calling thread despite the callback. It queries the contacts URI
     * for starred rows and builds one Contact per row with ID, lookup key, display name, thumbnail
     * URI and the starred flag. It then reports once through callback.
     */
    void getFavorites(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContactsContentUri();
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED
        };
        // STARRED is bound as the argument "1", so only rows whose STARRED value equals 1 come
        // back.
        String selection = ContactsContract.Contacts.STARRED + "=?";
        String selectionArgs[] = new String[]{
                "1"
        };
        // COLLATE LOCALIZED sorts names with the device locale's collation instead of plain byte
        // order.
        String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        List<Contact> contactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact();
                    contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                    // ID
                    int index = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    if (index != -1) {
                        contact.setId(cursor.getString(index));
                    }
                    // Lookup Key
                    index = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                    if (index != -1) {
                        contact.setLookUpKey(cursor.getString(index));
                    }
                    // Display Name
                    index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
                    if (index != -1) {
                        contact.setDisplayName(cursor.getString(index));
                    }
                    // Photo URI (small)
                    index = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                    if (index != -1) {
                        contact.setPhotoThumbnailUri(cursor.getString(index));
                    }
                    // Starred / Favorite
                    index = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
                    if (index != -1) {
                        // STARRED is read as an integer and only 1 counts as a favorite; any other
                        // value, including 0, gives false.
                        boolean starred = ((cursor.getInt(index)) == 1);
                        contact.setFavorite(starred);
                    }
                    contactList.add(contact);
                }
            }
        } catch (Exception e) {
            // A failure part-way through is only logged. The rows already read stay in contactList
            // and are reported below as loaded data.
            FileLogUtils.e(TAG, "getFavorites()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Return the callback data
        if (contactList.isEmpty()) {
            // An empty list covers three cases: no starred contacts, a null cursor, and a query
            // that failed before any row was read.
            callback.onDataNotAvailable(dataType, BaseDataSource.DataSource.LOCAL);
        } else {
            callback.onDataLoaded(contactList, dataType, BaseDataSource.DataSource.LOCAL);
        }
    }

    /**
     * Synchronous like getFavorites, but it reads the subclass's strequent URI with no selection.
     * Rows are ordered by STARRED and then display name, both ascending with the locale collation.
     * Each row becomes a Contact with the same five fields. An empty result, including one after
     * an error or a null cursor, is reported as not available.
     */
    void getStrequent(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContactsContentStrequentUri();
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED
        };
        String sortOrder = ContactsContract.Contacts.STARRED + " COLLATE LOCALIZED ASC" + ", " + ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        List<Contact> contactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, null, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact();
                    contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                    // ID
                    int index = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    if (index != -1) {
                        contact.setId(cursor.getString(index));
                    }
                    // Lookup Key
                    index = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                    if (index != -1) {
                        contact.setLookUpKey(cursor.getString(index));
                    }
                    // Display Name
                    index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
                    if (index != -1) {
                        contact.setDisplayName(cursor.getString(index));
                    }
                    // Photo URI (small)
                    index = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                    if (index != -1) {
                        contact.setPhotoThumbnailUri(cursor.getString(index));
                    }
                    // Starred / Favorite
                    index = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
                    if (index != -1) {
                        boolean starred = ((cursor.getInt(index)) == 1);
                        contact.setFavorite(starred);
                    }
                    contactList.add(contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getStrequent()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Return the callback data
        if (contactList.isEmpty()) {
            callback.onDataNotAvailable(dataType, BaseDataSource.DataSource.LOCAL);
        } else {
            callback.onDataLoaded(contactList, dataType, BaseDataSource.DataSource.LOCAL);
        }
    }

    void getBridges(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        List<Contact> contactList = new ArrayList<>();
        if (contactList.isEmpty()) {
            callback.onDataNotAvailable(dataType, BaseDataSource.DataSource.LOCAL);
        } else {
            callback.onDataLoaded(contactList, dataType, BaseDataSource.DataSource.LOCAL);
        }
    }

    /**
     * Synchronous wrapper over get(context, dataType, dataSource, value): a numeric id loads by
     * contact ID, and any other string loads by the remote ID in DATA13. Unlike the list loaders,
     * both callback paths pass the caller's dataSource rather than LOCAL.
     */
    void get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, String id, @NonNull GetCallback callback) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        Contact contact = get(context, dataType, dataSource, id);
        if (contact != null) {
            callback.onDataLoaded(contact, dataSource);
        } else {
            callback.onDataNotAvailable(dataType, dataSource);
        }
    }

    /**
     * Runs a free-text search on mSearchAsyncTask with QueryType.GET_SEARCH. That query type calls
     * get(..., isSearch=true, signal) and so getSearchContacts, with the filter passed as the
     * execute argument. Starting it cancels any unfinished getAll or getFrequentContact task
     * sharing that field.
     */
    void get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String filter, @NonNull LoadCallback<Contact> callback) {
        FileLogUtils.d(TAG, "get(): filter: " + filter);
        if (mSearchAsyncTask != null && mSearchAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchAsyncTask.cancel(true);
        }
        mSearchAsyncTask = new SearchAsyncTask(QueryType.GET_SEARCH, context, dataType, dataSource, callback, TAG);
        mSearchAsyncTask.execute(filter);
    }

    /**
     * MIME-restricted search on mSearchContactsAsyncTask: GET_SEARCHED_CONTACTS calls the get
     * overload that takes mimeType, which branches into getSearchedContacts. The filter goes in as
     * the execute argument and the MIME type through the task's constructor.
     */
    void get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String filter, @NonNull String mimeType, @NonNull LoadCallback<Contact> callback) {
        FileLogUtils.d(TAG, "get(): filter: " + filter);
        if (mSearchContactsAsyncTask != null && mSearchContactsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchContactsAsyncTask.cancel(true);
        }
        mSearchContactsAsyncTask = new SearchContactsAsyncTask(QueryType.GET_SEARCHED_CONTACTS, context, dataType, dataSource, mimeType, callback, TAG);
        mSearchContactsAsyncTask.execute(filter);
    }

    /**
     * Synchronous list of contacts from the contacts URI, sorted by localized display name. A row
     * is kept only if its ID is in the set from getContactsIdsExcludingAccountTypes and its
     * display name is not empty. Errors are logged and whatever was collected is returned,
     * possibly an empty list, never null.
     */
    List<Contact> getAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContactsContentUri();

        // "name_raw_contact_id" is used as a literal column name; its value is read later into
        // setRawContactId.
        String[] projection = {
                ContactsContract.Contacts._ID,
                "name_raw_contact_id",
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED
        };

        List<Contact> contactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The query goes through a ContentProviderClient acquired for this URI. If none is
            // acquired, cpc is null and the query call throws, which the catch below turns into an
            // empty result.
            ContentProviderClient cpc = contentResolver.acquireContentProviderClient(uri);
            String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
            cursor = cpc.query(uri, projection, null, null, sortOrder);
            // The client is released right after the query; the returned cursor is still read here
            // and closed in the finally block.
            cpc.release();
            if (cursor != null) {
                // Computed only when the cursor is non-null. A contact whose raw contacts all
                // belong to the excluded account type constant is absent from this set and so
                // dropped. A contact with at least one raw contact of another type, or with no
                // account type, stays.
                Set<Long> contacts = this.getContactsIdsExcludingAccountTypes(context, SKYPE_ACCOUNT_TYPE);
                while (cursor.moveToNext()) {
                    // Note that we only want to see contacts that contain visible names
                    int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    long contactId = -1;
                    if (idIndex != -1) {
                        contactId = cursor.getLong(idIndex);
                    }
                    // Rows lacking the ID column, or whose ID is not in the allowed set, are
                    // skipped without building a Contact.
                    if (idIndex != -1 && contacts.contains(contactId)) {
                        String displayName = null;
                        int index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
                        if (index != -1) {
                            displayName = cursor.getString(index);
                        }
                        // Contacts whose DISPLAY_NAME_PRIMARY is null or empty are dropped here.
                        // This also keeps them out of getAllAndFrequentlyContacted and its
                        // frequent section, which build on getAll.
                        if (TextUtils.isEmpty(displayName)) {
                            continue;
                        }
                        Contact contact = new Contact();
                        contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                        contact.setDisplayName(displayName);
                        // idIndex is known to be valid here because of the check above, so the ID
                        // needs no -1 guard.
                        contact.setId(cursor.getString(idIndex));
                        // Raw Contact ID
                        index = cursor.getColumnIndex("name_raw_contact_id");
                        if (index != -1) {
                            contact.setRawContactId(cursor.getLong(index));
                        }
                        // Lookup Key
                        index = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                        if (index != -1) {
                            contact.setLookUpKey(cursor.getString(index));
                        }
                        // Photo Uri
                        index = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);
                        if (index != -1) {
                            contact.setPhotoUri(cursor.getString(index));
                        }
                        // Photo Uri (small)
                        index = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                        if (index != -1) {
                            contact.setPhotoThumbnailUri(cursor.getString(index));
                        }
                        // Starred / Favorite
                        index = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
                        if (index != -1) {
                            boolean starred = ((cursor.getInt(index)) == 1);
                            contact.setFavorite(starred);
                        }
                        contactList.add(contact);
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAll()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactList;
    }

    /**
     * Returns a set of contact IDs, omitting contacts that come entirely from the given account
     * types.
     *
     * @param context                The Context
     * @param excludedAccountTypes   The account types to exclude.
     */
    @NonNull
    private Set<Long> getContactsIdsExcludingAccountTypes(@NonNull Context context, @NonNull String... excludedAccountTypes) {
        // Reads only CONTACT_ID from the raw contacts URI, one row per raw contact. A contact with
        // several kept raw contacts yields its ID several times, and the HashSet keeps one copy.
        FileLogUtils.d(TAG, "getContactsIdsExcludingAccountTypes() excludedAccountTypes=" + Arrays.toString(excludedAccountTypes));
        Set<Long> contactIds = new HashSet<Long>();
        String[] projection = {
                ContactsContract.RawContacts.CONTACT_ID
        };

        // Example: one excluded type gives "account_type NOT IN (?)", and two give "NOT IN (?,?)",
        // with the types bound as arguments. A raw contact whose account_type is NULL would not
        // satisfy NOT IN under SQL's NULL rules, so it is matched by IS NULL and adds its ID.
        String excludeAccountTypeInClause = "(account_type IS NULL OR account_type NOT IN ("
                + this.getInClause(excludedAccountTypes.length) + "))";
        // try-with-resources closes the cursor on every path. A null cursor is allowed there and
        // simply not closed.
        try (Cursor cur = context.getContentResolver().query(getRawContactsContentUri(),
                projection, excludeAccountTypeInClause, excludedAccountTypes, null)) {
            if (cur != null) {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
                // runs and the set stays empty. Column 0 is CONTACT_ID, the only projected column.
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    contactIds.add(cur.getLong(0));
                    cur.moveToNext();
                }
            }
        } catch (Exception e) {
            // Failures are logged at debug level only, and the IDs gathered so far are returned.
            // getAll may then keep fewer contacts than exist.
            FileLogUtils.d(TAG, "getContactsIdsExcludingAccountTypes()", e);
        }
        return contactIds;
    }

    /**
     * Creates an IN-list SQL clause: ?,?,?,...
     * @param length Must be > 0.
     */
    private String getInClause(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // A comma goes before every placeholder except the first. Length 1 gives a single
            // question mark and length 0 gives an empty string.
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Synchronous dialer search over data rows of the name, phone and email MIME types. Rows where
     * the term is in a data column but not in the display name each become one small Contact,
     * built from that row alone. When the display name contains the term, the whole contact is
     * loaded once and recorded in usedIdList, so its remaining rows are skipped. The list keeps
     * the cursor's display-name order.
     */
    List<Contact> searchDialer(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, String name, boolean expandList) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getDataContentUri();

        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA8,
                ContactsContract.Data.DATA9,
                ContactsContract.Data.DATA12
        };

        StringBuilder selectionString = new StringBuilder();
        // The three MIME types fill the three MIMETYPE placeholders in order. The six copies of
        // %name% feed the six LIKE placeholders on DATA1 and DATA4 to DATA8. name is not escaped,
        // so a % or _ inside it acts as a LIKE wildcard.
        String[] selectionArgs = new String[] {
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                "%" + name + "%",
                "%" + name + "%",
                "%" + name + "%",
                "%" + name + "%",
                "%" + name + "%",
                "%" + name + "%"
        };
        String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        // The MIME tests are bracketed before the AND; without the brackets, AND would bind only
        // to the last MIMETYPE test. In a phone row DATA4 is the normalized number, and in a name
        // row DATA4 to DATA8 hold name parts and phonetic names, so a term can match those columns
        // as well as DATA1.
        selectionString.append("(").append(ContactsContract.Data.MIMETYPE).append("=?").append(" OR ").append(ContactsContract.Data.MIMETYPE).append("=?").append(" OR ").append(ContactsContract.Data.MIMETYPE).append("=?")
                .append(")AND (")
                .append(ContactsContract.Data.DATA1).append(" LIKE ?")
                .append(" OR ").append(ContactsContract.Data.DATA4).append(" LIKE ?")
                .append(" OR ").append(ContactsContract.Data.DATA5).append(" LIKE ?")
                .append(" OR ").append(ContactsContract.Data.DATA6).append(" LIKE ?")
                .append(" OR ").append(ContactsContract.Data.DATA7).append(" LIKE ?")
                .append(" OR ").append(ContactsContract.Data.DATA8).append(" LIKE ?")
                .append(")");
        // Contact IDs already loaded through the display-name branch; later rows with these IDs
        // are ignored.
        List<String> usedIdList = new ArrayList<>();
        List<Contact> contactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selectionString.toString(), selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    // Rows without a CONTACT_ID column are skipped, since neither branch can
                    // identify their contact.
                    if (index == -1) {
                        continue;
                    }
                    String id = cursor.getString(index);
                    String displayName = null;
                    index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
                    // Given contacts can have multiple details
                    if (!usedIdList.contains(id)) {
                        if (index != -1) {
                            displayName = cursor.getString(index);
                        }
                        // Example with term "55": a contact whose display name lacks "55" but
                        // whose phone is 5551 matches on that phone row, so a Contact holding just
                        // that row's data is added. A second matching phone row of the same
                        // contact adds a second entry, because this branch never records the ID.
                        // Both sides are lower-cased, so the name test ignores case.
                        if (TextUtils.isEmpty(displayName) || !displayName.toLowerCase().contains(name.toLowerCase())) {
                            // The entry is kept only if getUriCount() is above zero after
                            // extractData has copied this row's phone, email or name data into it.
                            Contact contact = new Contact();
                            contact.setId(id);
                            contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                            // Extract contact data
                            this.extractData(cursor, contact);
                            // Add contact to the list
                            if (contact.getUriCount() > 0) {
                                contactList.add(contact);
                            }
                        } else {
                            // The name matches: load the full contact
                            Contact contact = this.get(context, dataType, dataSource, id);
                            // The full contact comes from get(context, dataType, dataSource, id),
                            // a separate query over all its data rows. With expandList it is split
                            // into one entry per phone number and per email address, each carrying
                            // the shared name, ID, thumbnail and lookup key. Otherwise the whole
                            // contact is added once. Either way its ID goes into usedIdList.
                            // Example: a matching name with two numbers and one address gives
                            // three entries.
                            if (expandList) {
                                // Add phone numbers separately
                                if (contact.getPhoneNumbers() != null) {
                                    for(Contact.Phone number : contact.getPhoneNumbers()) {
                                        Contact tmpContact = new Contact();
                                        tmpContact.setDisplayName(contact.getDisplayName());
                                        tmpContact.setId(id);
                                        tmpContact.setPhotoThumbnailUri(contact.getPhotoThumbnailUri());
                                        tmpContact.setLookUpKey(contact.getLookUpKey());
                                        tmpContact.addPhoneNumber(number.getValue(), number.getType(), number.getLabel());
                                        contactList.add(tmpContact);
                                    }
                                }
                                // Add email addresses separately
                                if (contact.getEmailAddresses() != null) {
                                    for(Contact.Email email : contact.getEmailAddresses()) {
                                        Contact tmpContact = new Contact();
                                        tmpContact.setDisplayName(contact.getDisplayName());
                                        tmpContact.setId(id);
                                        tmpContact.setPhotoThumbnailUri(contact.getPhotoThumbnailUri());
                                        tmpContact.setLookUpKey(contact.getLookUpKey());
                                        tmpContact.addEmailAddress(email.getValue(), email.getType(), email.getLabel());
                                        contactList.add(tmpContact);
                                    }
                                }
                            } else {
                                // Add current contact
                                contactList.add(contact);
                            }
                            // Store the contact ID to avoid duplications
                            usedIdList.add(id);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "searchDialer()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Errors are logged and the entries built so far are returned; the result is never null.
        return contactList;
    }

    /**
     * Contact {@link Uri} for this table.
     *
     * @return The {@link Uri}.
     */
    protected abstract Uri getContactsContentUri();

    /**
     * Base URI to which delete(context, dataType, dataSource, id) appends the given id as its last
     * path segment.
     */
    protected abstract Uri getContactsLookupUri();

    /**
     * Lookup URI for a contact ID and lookup key; getContactId queries it to find the contact's
     * current ID.
     */
    protected abstract Uri getContactsLookupUri(Long contactId, String lookupKey);

    /**
     * Queried without a selection by getStrequent.
     */
    protected abstract Uri getContactsContentStrequentUri();

    /**
     * Used in four places: queries in getContactsIdsExcludingAccountTypes and getAccounts, the raw
     * contact row of each insert batch, and the fallback raw contact URI in insertOrUpdate.
     */
    protected abstract Uri getRawContactsContentUri();

    /**
     * Data {@link Uri} for this table.
     *
     * @return The {@link Uri}.
     */
    protected abstract Uri getDataContentUri();

    /**
     * Base URI to which getByUri appends an encoded phone number.
     */
    protected abstract Uri getPhoneLookupContentFilterUri();

    /**
     * Base URI to which getByUri appends an encoded value that contains @.
     */
    protected abstract Uri getEmailContentFilterUri();

    /**
     * Authority passed to every applyBatch call in the insert, insertOrUpdate and delete paths.
     */
    protected abstract String getAuthority();

    /**
     * Called from the TAG field initializer while this base class is still being constructed. An
     * override must not depend on subclass instance fields, which are not yet initialised at that
     * point.
     */
    protected abstract String getTAG();

    /**
     * Checked by getByRawContactUri before anything is queried; a false result makes that method
     * return null.
     */
    public abstract boolean isValidProviderUri(Uri uri);

    public abstract boolean isValidProviderId(final long id);

    /**
     * Receives the last path segment of the raw contact URI in getByRawContactUri, which is null
     * for a URI without path segments.
     */
    public abstract boolean isValidProviderId(final String id);

    /**
     * Load contact records having the given contact ID, or search contacts matching the given filter.
     *
     * @param context The {@link Context}
     * @param dataType The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource}
     * @param id The contact ID, or the search filter
     * @param isSearch Whether {@code id} is a search filter
     * @return The matching contacts
     */
    List<Contact> get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, String id, boolean isSearch, CancellationSignal cancellationSignal) throws OperationCanceledException {
        FileLogUtils.d(TAG, "get(): filter: " + id + ", isSearch: " + isSearch);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getDataContentUri();
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA8,
                ContactsContract.Data.DATA9,
                ContactsContract.Data.DATA12
        };

        // The projection built above is reused by getSearchContacts for its second, full-data
        // query.
        if (isSearch) {
            return getSearchContacts(contentResolver, uri, projection, context, cancellationSignal, dataType, dataSource, id);
        }

        String selectionString = ContactsContract.Data.CONTACT_ID + "=?";
        String[] selectionArgs = new String[] {
                id
        };
        String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        List<Contact> contactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            long start = System.currentTimeMillis();
            FileLogUtils.e(TAG, "start time : " + start);
            // With a cancelled signal the provider query throws OperationCanceledException instead
            // of returning a cursor. The timing values around the call only go to the log.
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, sortOrder, cancellationSignal);
            long end = System.currentTimeMillis();
            FileLogUtils.e(TAG, "end time : " + end + "  final time " + (end - start));
            if (cursor != null) {
                String currentRowID = null;
                Contact contact = null;
                // Rows are merged into one Contact while CONTACT_ID stays the same, and a new
                // Contact starts when it changes. Rows lacking the column go to the current
                // Contact; rows before the first Contact are dropped because contact is still
                // null. With the CONTACT_ID=? selection all rows share one ID, so at most one
                // Contact results.
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index != -1) {
                        // Only store the data once for a given contact
                        if (currentRowID == null || !currentRowID.equals(cursor.getString(index))) {
                            contact = new Contact();
                            currentRowID = cursor.getString(index);
                            contact.setId(currentRowID);
                            contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                            currentRowID = cursor.getString(index);
                            contactList.add(contact);
                        }
                    }
                    // Extract contact data
                    if (contact != null) {
                        this.extractData(cursor, contact);
                    }
                }
            }
        } catch (OperationCanceledException e) {
            FileLogUtils.e(TAG, "get() Operation cancelled");
            throw e;
        } catch (Exception e) {
            // Other failures are logged and the contacts built so far are returned; only
            // cancellation reaches the caller as an exception.
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            long end = System.currentTimeMillis();
            FileLogUtils.e(TAG, "final end time : " + end);
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactList;
    }

    /**
     * Load contact records having the given contact ID, or search contacts of the given MIME type
     * matching the given filter.
     *
     * @param context The {@link Context}
     * @param dataType The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource}
     * @param id The contact ID, or the search filter
     * @param isSearch Whether {@code id} is a search filter
     * @param mimeType The MIME type of the searched data
     * @return The matching contacts
     */
    List<Contact> get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, String id, boolean isSearch, @NonNull String mimeType, CancellationSignal cancellationSignal) throws OperationCanceledException {
        FileLogUtils.d(TAG, "get(): filter: " + id + ", isSearch: " + isSearch);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getDataContentUri();
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA8,
                ContactsContract.Data.DATA9,
                ContactsContract.Data.DATA12
        };

        if (isSearch) {
            return getSearchedContacts(contentResolver, uri, projection, context, cancellationSignal, dataType, dataSource, id, mimeType);
        }

        String selectionString = ContactsContract.Data.CONTACT_ID + "=?";
        String[] selectionArgs = new String[] {
                id
        };
        String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        List<Contact> contactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            long start = System.currentTimeMillis();
            FileLogUtils.e(TAG, "start time : " + start);
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, sortOrder, cancellationSignal);
            long end = System.currentTimeMillis();
            FileLogUtils.e(TAG, "end time : " + end + "  final time " + (end - start));
            if (cursor != null) {
                String currentRowID = null;
                Contact contact = null;
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index != -1) {
                        // Only store the data once for a given contact
                        if (currentRowID == null || !currentRowID.equals(cursor.getString(index))) {
                            contact = new Contact();
                            currentRowID = cursor.getString(index);
                            contact.setId(currentRowID);
                            contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                            currentRowID = cursor.getString(index);
                            contactList.add(contact);
                        }
                    }
                    // Extract contact data
                    if (contact != null) {
                        this.extractData(cursor, contact);
                    }
                }
            }
        } catch (OperationCanceledException e) {
            FileLogUtils.e(TAG, "get() Operation cancelled");
            throw e;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            long end = System.currentTimeMillis();
            FileLogUtils.e(TAG, "final end time : " + end);
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactList;
    }

    /**
     * Synchronous callback wrapper over get(context, dataType, dataSource, idList). An empty list,
     * including one left by an error, is reported as not available with LOCAL.
     */
    void get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, List<String> idList, @NonNull LoadCallback<Contact> callback) {
        // Get data from DB
        List<Contact> contactList = get(context, dataType, dataSource, idList);
        // Return the callback data
        if (contactList.isEmpty()) {
            callback.onDataNotAvailable(dataType, BaseDataSource.DataSource.LOCAL);
        } else {
            callback.onDataLoaded(contactList, dataType, BaseDataSource.DataSource.LOCAL);
        }
    }

    /**
     * Load contact records having the given contact IDs.
     *
     * @param context The {@link Context}
     * @param dataType The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource}
     * @param idList The contact ID list
     * @return The matching contacts
     */
    List<Contact> get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, List<String> idList) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = this.getContactsContentUri();
        String[] projection = {
                ContactsContract.Contacts._ID,
                "name_raw_contact_id",
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED
        };

        // One placeholder per ID: three IDs give "_id  IN (?,?,?)", and the IDs are bound through
        // selectionArgs rather than written into the SQL.
        StringBuilder inParams = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) {
                inParams.append(",");
            }
            inParams.append("?");
        }
        String selectionString = ContactsContract.Contacts._ID + "  IN (" + inParams.toString() + ")";
        // Utils.Array.toStringArray turns the list into the argument array, one argument per
        // placeholder built above.
        String[] selectionArgs = Utils.Array.toStringArray(idList);
        String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        List<Contact> contactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Open DB
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact();
                    contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                    // ID
                    int index = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    if (index != -1) {
                        contact.setId(cursor.getString(index));
                    }
                    // Raw Contact ID
                    index = cursor.getColumnIndex("name_raw_contact_id");
                    if (index != -1) {
                        contact.setRawContactId(cursor.getLong(index));
                    }
                    // Lookup Key
                    index = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                    if (index != -1) {
                        contact.setLookUpKey(cursor.getString(index));
                    }
                    // Display Name
                    index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
                    if (index != -1) {
                        contact.setDisplayName(cursor.getString(index));
                    }
                    // Photo URI (small)
                    index = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                    if (index != -1) {
                        contact.setPhotoThumbnailUri(cursor.getString(index));
                    }
                    // Starred / Favorite
                    index = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
                    if (index != -1) {
                        boolean starred = ((cursor.getInt(index)) == 1);
                        contact.setFavorite(starred);
                    }
                    contactList.add(contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactList;
    }

    /**
     * Load contact record having the given value (contact ID or remote ID).
     *
     * @param context The {@link Context}
     * @param dataType The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource}
     * @param value The contact ID, or the remote ID of the contact.
     * @return The {@link Contact}, or {@code null} if no eligible contact was found for given value
     */
    @Nullable
    Contact get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String value) {
        // Loads one contact from data rows, by contact ID when value is all digits and by the
        // remote ID in DATA13 otherwise. A Contact is created only when the query returns rows, so
        // an unknown value gives null. Errors are logged and whatever was filled in is returned.
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = this.getDataContentUri();
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA8,
                ContactsContract.Data.DATA9,
                ContactsContract.Data.DATA12
        };

        String[] selectionArgs = new String[] {
                value
        };
        String selectionString = ContactsContract.Data.CONTACT_ID + "=?";
        // Example: "42" matches \d+ and is compared with CONTACT_ID. "a42" or "-42" does not, so
        // it is compared with DATA13, where the insert batches here store the remote ID.
        if (!value.matches("\\d+")) {
            // Input is a remote ID
            selectionString = ContactsContract.Data.DATA13 + "=?";
        }
        String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        Contact contact = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                contact = new Contact();
                String currentRowID = null;
                while (cursor.moveToNext()) {
                    int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (contactIdIndex != -1) {
                        // A row with a different CONTACT_ID replaces the object with a new Contact
                        // and the earlier one is dropped. With rows from two contacts, only the
                        // contact read last is returned.
                        if (currentRowID != null && !currentRowID.equals(cursor.getString(contactIdIndex))) {
                            contact = new Contact();
                        }
                        contact.setId(cursor.getString(contactIdIndex));
                        contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                        currentRowID = cursor.getString(contactIdIndex);
                    }
                    // Extract contact data
                    this.extractData(cursor, contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Load contact record having the given remote identifier.
     *
     * @param context The {@link Context}
     * @param dataType The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource}
     * @param remoteId The contact remote ID.
     * @return The {@link Contact}, or {@code null} if no eligible contact was found for given contact remote ID
     */
    @Nullable
    private Contact getByRemoteId(@NonNull Context context, @NonNull DataType dataType,
                                  @NonNull BaseDataSource.DataSource dataSource, @NonNull String remoteId) {
        // Same merge as get(value), but the selection is fixed to DATA13, so a numeric remote ID
        // is still matched as a remote ID. insertOrUpdate uses this to find the local copy of a
        // remote contact. DATA13 is projected, but extractData does not read it.
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = this.getDataContentUri();
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA8,
                ContactsContract.Data.DATA9,
                ContactsContract.Data.DATA12,
                ContactsContract.Data.DATA13
        };

        String[] selectionArgs = new String[] {
                remoteId
        };
        String selectionString = ContactsContract.Data.DATA13 + "=?";
        String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        Contact contact = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                contact = new Contact();
                String currentRowID = null;
                while (cursor.moveToNext()) {
                    int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (contactIdIndex != -1) {
                        if (currentRowID != null && !currentRowID.equals(cursor.getString(contactIdIndex))) {
                            contact = new Contact();
                        }
                        contact.setId(cursor.getString(contactIdIndex));
                        contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                        currentRowID = cursor.getString(contactIdIndex);
                    }
                    // Extract contact data
                    this.extractData(cursor, contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getByRemoteId()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Synchronous callback wrapper; the caller's dataSource goes to either callback.
     */
    void getByIdAndKey(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String id, @Nullable String lookupKey, @NonNull GetCallback callback) {
        Contact contact = this.getByIdAndKey(context, dataType, dataSource, id, lookupKey);
        if (contact != null) {
            callback.onDataLoaded(contact, dataSource);
        } else {
            callback.onDataNotAvailable(dataType, dataSource);
        }
    }

    /**
     * Load contact record either by contact ID (resolved through the lookup key if given), or by remote ID.
     *
     * @param context   The {@link Context}
     * @param dataType  The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource}
     * @param id        The contact ID
     * @param lookupKey The contact lookup key (optional)
     * @return The {@link Contact}, or {@code null} if no eligible contact was found for given contact ID/lookup key value
     */
    @Nullable
    Contact getByIdAndKey(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String id, @Nullable String lookupKey) {
        FileLogUtils.d(TAG, "getByIdAndKey() id=" + id + ", lookupKey=" + lookupKey);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = this.getDataContentUri();
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA8,
                ContactsContract.Data.DATA9,
                ContactsContract.Data.DATA12
        };

        // Retrieve the contact ID
        if (id.matches("\\d+")) {
            // A numeric id with a lookup key is first resolved through getContactId, which returns
            // the contact's current ID from the lookup URI. A non-numeric id, or a missing lookup
            // key, is used as given.
            if (!TextUtils.isEmpty(lookupKey)) {
                id = Long.toString(getContactId(context, lookupKey, Long.parseLong(id)));
            }
        }
        String[] selectionArgs = new String[] {
                id
        };
        String selectionString = ContactsContract.Data.CONTACT_ID + "=?";
        // Rechecked after resolution: a resolved non-negative ID written in decimal passes again
        // and selects CONTACT_ID, so only a non-numeric input reaches DATA13.
        if (!id.matches("\\d+")) {
            // Input is a remote ID
            selectionString = ContactsContract.Data.DATA13 + "=?";
        }
        String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        Contact contact = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, sortOrder);
            // Rows are merged as in get(value). An empty or null cursor leaves contact null and
            // only logs which of the two happened.
            if (cursor != null && cursor.getCount() > 0) {
                contact = new Contact();
                String currentRowID = null;
                while (cursor.moveToNext()) {
                    int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (contactIdIndex != -1) {
                        if (currentRowID != null && !currentRowID.equals(cursor.getString(contactIdIndex))) {
                            contact = new Contact();
                        }
                        contact.setId(cursor.getString(contactIdIndex));
                        contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                        currentRowID = cursor.getString(contactIdIndex);
                    }
                    // Extract contact data
                    this.extractData(cursor, contact);
                }
            } else {
                if (cursor == null) {
                    FileLogUtils.d(TAG, "getByIdAndKey() cursor == null");
                } else {
                    FileLogUtils.d(TAG, "getByIdAndKey() cursor.getCount() == 0");
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getByIdAndKey()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Load the account type for the contact with given ID, or lookup key with a contact ID.
     *
     * @param context   The {@link Context}
     * @param dataType  The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource}
     * @param id        The contact ID
     * @param lookupKey The contact lookup key (optional)
     * @return The {@link String}, or {@code null} if no eligible contact was found for given contact ID/lookup key
     */
    @Nullable
    String getAccountType(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String id, @Nullable String lookupKey) {
        // Returns the ACCOUNT_TYPE_AND_DATA_SET value of the contact's first data row, after the
        // same lookup-key resolution and remote-ID choice as getByIdAndKey. That column combines
        // account type with data set. Raw contacts inserted here set DATA_SET to the entry's
        // source, so their value includes that source.
        FileLogUtils.d(TAG, "getAccountType() ID = " + id + ", LookupKey = " + lookupKey);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = this.getDataContentUri();
        String[] projection = {
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET
        };

        // Retrieve the contact ID
        if (id.matches("\\d+")) {
            if (!TextUtils.isEmpty(lookupKey)) {
                id = Long.toString(getContactId(context, lookupKey, Long.parseLong(id)));
            }
        }
        String[] selectionArgs = new String[] {
                id
        };
        String selectionString = ContactsContract.Data.CONTACT_ID + "=?";
        // As in getByIdAndKey, a value that is not all digits is taken as a remote ID and compared
        // with DATA13.
        if (!id.matches("\\d+")) {
            // Input is a remote ID
            selectionString = ContactsContract.Data.DATA13 + "=?";
        }
        String accountType = null;
        Cursor cursor = null;
        try {
            // No sort order is given, so the provider decides which data row comes first. That row
            // decides whose account type is returned when the contact merges raw contacts from
            // several accounts.
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int accountTypeIndex = cursor.getColumnIndex(ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET);
                    // The loop stops at the first row that has the column. Since it is the only
                    // projected column, that is the first row.
                    if (accountTypeIndex != -1) {
                        accountType = cursor.getString(accountTypeIndex);
                        break;
                    }
                }
            } else {
                if (cursor == null) {
                    FileLogUtils.d(TAG, "getAccountType() cursor == null");
                } else {
                    FileLogUtils.d(TAG, "getAccountType() cursor.getCount() == 0");
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAccountType()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountType;
    }

    /**
     * @param context   The {@link Context}
     * @param dataType  The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource}
     * @param id        The contact ID
     * @param lookupKey The contact lookup key (optional)
     * @return The accounts of the contact's raw contacts; empty if none was found
     */
    List<Account> getAccounts(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String id, @Nullable String lookupKey) {
        // Lists one Account per raw contact of the contact, read from the raw contacts URI, so two
        // raw contacts in the same account give two equal entries. Unlike the data-row loaders, a
        // non-numeric id is not treated as a remote ID; it is compared with CONTACT_ID as given.
        FileLogUtils.d(TAG, "getAccounts() id=" + id + ", lookupKey=" + lookupKey);
        List<Account> accountList = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = this.getRawContactsContentUri();
        String[] projection = {
                ContactsContract.RawContacts.ACCOUNT_NAME,
                ContactsContract.RawContacts.ACCOUNT_TYPE
        };

        // Retrieve the contact ID
        String contactId = id;
        // contactId stays id unless id is all digits and lookupKey is non-empty, when the lookup
        // key resolves it.
        if (id.matches("\\d+")) {
            if (!TextUtils.isEmpty(lookupKey)) {
                contactId = Long.toString(getContactId(context, lookupKey, Long.parseLong(id)));
            }
        }

        String[] selectionArgs = new String[] {
                contactId
        };
        // A contact ID with no raw contacts gives an empty cursor, which is logged, and an empty
        // list.
        String selectionString = ContactsContract.RawContacts.CONTACT_ID + "=?";

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                // android.accounts.Account rejects an empty name or type with
                // IllegalArgumentException. A raw contact whose account name or type is null or
                // empty therefore ends the loop through the catch below, and the accounts read
                // before it are returned.
                while (cursor.moveToNext()) {
                    String accountName = null;
                    // Get account name
                    int index = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME);
                    if (index != -1) {
                        accountName = cursor.getString(index);
                    }
                    // Get account type
                    String accountType = null;
                    index = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
                    if (index != -1) {
                        accountType = cursor.getString(index);
                    }
                    // Add the Account object to the list
                    accountList.add(new Account(accountName, accountType));
                }
            } else {
                if (cursor == null) {
                    FileLogUtils.d(TAG, "getAccountType() cursor == null");
                } else {
                    FileLogUtils.d(TAG, "getAccountType() cursor.getCount() == 0");
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAccountType()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountList;
    }

    /**
     * Retrieve the contact ID for a specific lookup key, and given contact ID.
     *
     * @param context   The {@link Context}
     * @param lookupKey The contact lookup key
     * @param contactId The contact ID
     * @return The contact ID
     */
    private long getContactId(@NonNull Context context, @NonNull String lookupKey, long contactId) {
        // Resolves a contact ID that may have changed by querying the subclass lookup URI, which
        // takes both the ID and the lookup key. The first row's _ID replaces contactId. A missing
        // column or an error leaves the given ID in place too.
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getContactsLookupUri(contactId, lookupKey);
        String[] projection = new String[] {
                ContactsContract.Data._ID
        };
        // Falls back to the given contact ID if the lookup finds no record
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, null, null, null);
            // Only the first row of the lookup result is read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(ContactsContract.Data._ID);
                if (index != -1) {
                    contactId = cursor.getLong(index);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getContactId()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactId;
    }

    /**
     * Runs getAllAndFrequentlyContacted on mSearchAsyncTask with GET_FREQUENT_CONTACT, so the
     * callback receives the ranked frequent entries followed by the full contact list. It cancels,
     * and can be cancelled by, the other requests sharing that field.
     */
    void getFrequentContact(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull LoadCallback<Contact> callback) {
        // Launch a separate thread to handle the request
        // Cancel if previous is running
        if (mSearchAsyncTask != null && mSearchAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchAsyncTask.cancel(true);
        }
        mSearchAsyncTask = new SearchAsyncTask(QueryType.GET_FREQUENT_CONTACT, context, dataType, dataSource, callback, TAG);
        // Search for contacts
        mSearchAsyncTask.execute((String)null);
    }

    /**
     * Get a contact by a SIP/tel URI, phone number or email address.
     *
     * @param context  The {@link Context}
     * @param dataType The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource}
     * @param uri The SIP/tel URI, phone number or email address
     * @return The {@link Contact}
     */
    @Nullable
    Contact getByUri(@NonNull Context context, @NonNull DataType dataType,
                              @NonNull BaseDataSource.DataSource dataSource, @NonNull String uri) {
        // Finds a contact from a SIP or tel URI, a phone number or an address by asking the
        // provider's filter URIs. The Contact(Cursor, Uri) constructor builds it from the first
        // matching row. An empty input returns null before any query.
        Contact contact = null;
        if (TextUtils.isEmpty(uri) || context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Only these two scheme prefixes are handled: "tel:5551234" becomes "5551234". replace
        // removes every occurrence of the prefix text, not only the leading one.
        if (uri.startsWith("sip:")) {
            uri = uri.replace("sip:", "");
        } else if (uri.startsWith("tel:")) {
            uri = uri.replace("tel:", "");
        }
        Cursor cur = null;
        try {
            Uri contactUri = null;
            // An @ anywhere selects the email filter URI; anything else is treated as a phone
            // number. Uri.encode escapes characters such as + or spaces, so the value forms a
            // single path segment.
            if (uri.contains("@")) {
                contactUri = Uri.withAppendedPath(this.getEmailContentFilterUri(), Uri.encode(uri));
            } else {
                contactUri = Uri.withAppendedPath(this.getPhoneLookupContentFilterUri(), Uri.encode(uri));
            }
            // A null projection returns every column of the filter URI, and the Contact
            // constructor picks what it needs.
            cur = contentResolver.query(contactUri, null, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                contact = new Contact(cur, contactUri);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getByUri()", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return contact;
    }

    /**
     * Load contact record having the given raw contact ID (URI).
     *
     * @param context The {@link Context}
     * @param dataType The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource}
     * @return The {@link Contact}, or {@code null} if no eligible contact was found for given contact ID/lookup key value
     */
    @Nullable
    public Contact getByRawContactUri(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull Uri uri) {
        // Both checks come from the subclass: the URI must be accepted as its provider's and its
        // last segment as a valid ID. Only then is that segment bound as RAW_CONTACT_ID and parsed
        // with Long.parseLong below; a parse failure would be caught and logged.
        if (!isValidProviderUri(uri) || !this.isValidProviderId(uri.getLastPathSegment())) {
            FileLogUtils.d(TAG, "getByRawContactUri() Invalid rawContactUri=" + uri);
            return null;
        }
        Contact contact = null;
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA8,
                ContactsContract.Data.DATA9,
                ContactsContract.Data.DATA12,
                ContactsContract.Data.DATA13
        };
        Cursor cur = null;
        try {
            Uri searchUri = this.getDataContentUri();
            // Queries only the data rows of that raw contact, unsorted, through the subclass data
            // URI rather than the URI passed in.
            cur = contentResolver.query(searchUri, projection,
                    ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{ uri.getLastPathSegment() }, null);
            // Only the first data row goes to extractData. The Contact holds the shared contact
            // columns plus at most one data item, the one in that row.
            if (cur != null && cur.moveToFirst()) {
                // Contact ID
                int index = cur.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                if (index != -1) {
                    contact = new Contact();
                    contact.setId(cur.getString(index));
                    contact.setRawContactId(Long.parseLong(uri.getLastPathSegment()));
                    contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                    // Extract contact data
                    this.extractData(cur, contact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getByRawContactID()", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return contact;
    }

    /**
     * Searches the given {@code searchContact} in the DB.
     * A {@code List<Contacts>} containing matches is returned.
     *
     * <p>A contact is searched by the {@link Contact#getId()}, the display name, the first
     * {@link Contact.Phone} value and the first {@link Contact.Email} value.</p>
     *
     * @param context   The {@link Context}
     * @param dataType The {@link DataType}
     * @param dataSource The {@link BaseDataSource.DataSource} to look through.
     * @param searchContact The {@link Contact} to search.
     * @return A {@code List<Contact>} of all matching contacts.
     */
    @Nullable
    List<Contact> get(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull Contact searchContact) {
        // Finds existing contacts that resemble searchContact by ORing one LIKE test per known
        // field: its ID against DATA13, and its name, first phone and first email against DATA1.
        // With no % in the values, LIKE compares whole values and ignores ASCII case, while a % or
        // _ inside a value acts as a wildcard.
        FileLogUtils.d(TAG, "get(): data type: " + dataType.name() + ", data source: " + dataSource.name());
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getDataContentUri();
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA8,
                ContactsContract.Data.DATA9,
                ContactsContract.Data.DATA12
        };

        // Example: ID "r1", a name, and no phone or email give "data13 LIKE ? OR data1 LIKE ?"
        // with the arguments r1 and the name. " OR " is inserted only after an earlier term, so
        // the string never starts with OR.
        String selectionString = "";
        List<Contact.Phone> phoneNumbers = searchContact.getPhoneNumbers();
        String phoneNumber = null;
        if (phoneNumbers != null && !searchContact.getPhoneNumbers().isEmpty()) {
            phoneNumber = phoneNumbers.get(0).getValue();
        }
        String emailAddress = null;
        if (searchContact.getEmailAddresses() != null && !searchContact.getEmailAddresses().isEmpty()) {
            emailAddress = searchContact.getEmailAddresses().get(0).getValue();
        }
        List<String> filterValuesL = new ArrayList<>();
        if (!TextUtils.isEmpty(searchContact.getId())) {
            selectionString = ContactsContract.Data.DATA13 + " LIKE ?";
            filterValuesL.add(searchContact.getId());
        }
        if (!TextUtils.isEmpty(searchContact.getDisplayName())) {
            if (!TextUtils.isEmpty(selectionString)) {
                selectionString += " OR ";
            }
            selectionString += ContactsContract.Data.DATA1 + " LIKE ?";
            filterValuesL.add(searchContact.getDisplayName());
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (!TextUtils.isEmpty(selectionString)) {
                selectionString += " OR ";
            }
            selectionString += ContactsContract.Data.DATA1 + " LIKE ?";
            filterValuesL.add(phoneNumber);
        }
        if (!TextUtils.isEmpty(emailAddress)) {
            if (!TextUtils.isEmpty(selectionString)) {
                selectionString += " OR ";
            }
            selectionString += ContactsContract.Data.DATA1 + " LIKE ?";
            filterValuesL.add(emailAddress);
        }
        // Copies the values in the order their terms were appended, one per placeholder.
        String[] filterValues = new String[filterValuesL.size()];
        for (int i = 0; i < filterValuesL.size(); i++) {
            filterValues[i] = filterValuesL.get(i);
        }
        String currentContactID = null;
        List<Contact> contactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selectionString, filterValues, ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC");
            if (cursor != null) {
                // The first Contact is created before the loop and added once, when the first row
                // gives it an ID. Each change of CONTACT_ID then starts and adds a new one. Rows
                // are sorted by display name, so one contact's rows stay together only while no
                // other contact's rows come between them.
                Contact tmpContact = new Contact();
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index != -1) {
                        // If we moved to a new contact ID, start a new contact
                        if (currentContactID != null && !currentContactID.equals(cursor.getString(index))) {
                            tmpContact = new Contact();
                            // Store the contact
                            contactList.add(tmpContact);
                        } else {
                            // Add the first contact only once
                            if (TextUtils.isEmpty(tmpContact.getId())) {
                                contactList.add(tmpContact);
                            }
                        }
                        tmpContact.setId(cursor.getString(index));
                        currentContactID = cursor.getString(index);
                    }
                    // Extract contact data
                    this.extractData(cursor, tmpContact);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactList;
    }

    /**
     * Inserts one contact without checking for an existing copy, as a single batch from
     * generateInsertOperations with the raw contact at index 0. generateInsertOperations runs
     * outside the try, so a failure while building operations reaches the caller instead of the
     * callback. Insert results carry a URI and no count, so resultCount stays 0 and resultUri ends
     * as the URI of the last row.
     */
    void insert(@NonNull Context context, @NonNull Contact entry, @NonNull BaseDataSource.DataSource dataSource, @Nullable InsertCallback callback) {
        FileLogUtils.d(TAG, "insert()");
        ContentResolver contentResolver = context.getContentResolver();
        String authority = this.getAuthority();
        int resultCount = 0;
        Uri resultUri = null;
        // Generate a list of the operations that need to be executed
        ArrayList<ContentProviderOperation> operations = generateInsertOperations(entry, 0, 0);
        // Update in the OS
        try {
            // applyBatch takes the authority string rather than a URI, so the subclass decides
            // which provider receives the batch.
            ContentProviderResult[] contentProviderResults = contentResolver.applyBatch(authority, operations);
            for (ContentProviderResult result : contentProviderResults) {
                if (result.count != null) {
                    resultCount += result.count;
                }
                if (result.uri != null) {
                    resultUri = result.uri;
                }
            }
            FileLogUtils.d(TAG, "insert() count=" + resultCount + ", uri=" + resultUri);
            if (callback != null) {
                callback.onInsertSuccess(DataType.CONTACT, BaseDataSource.DataSource.LOCAL, resultCount, resultUri != null ? resultUri.toString() : null);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert()", e);
            if (callback != null) {
                callback.onInsertFailed(DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    /**
     * Inserts entry unless get(context, CONTACT, LOCAL, entry) already finds a contact by its ID,
     * name, first phone or first email, and returns the new raw contact's URI. It returns null in
     * three cases: a match exists, the batch fails, or no result URI contains raw_contacts.
     */
    @Nullable
    Uri insert(@NonNull Context context, @NonNull Contact entry, @NonNull BaseDataSource.DataSource dataSource) {
        ContentResolver contentResolver = context.getContentResolver();
        String authority = this.getAuthority();
        Uri resultUri = null;
        // Check if the contact exists in the DB
        List<Contact> contactList = get(context, DataType.CONTACT, BaseDataSource.DataSource.LOCAL, entry);
        if (contactList != null && !contactList.isEmpty()) {
            FileLogUtils.d(TAG, "insert(): Contact already exists, aborting: " + contactList);
        } else {
            // Generate a list of the operations that need to be executed
            ArrayList<ContentProviderOperation> operations = generateInsertOperations(entry, 0, 0);
            // Update in the OS
            try {
                ContentProviderResult[] contentProviderResults = contentResolver.applyBatch(authority, operations);
                for (ContentProviderResult result : contentProviderResults) {
                    // Picks the raw contact row among the results by its URI text; the data-row
                    // results are passed over.
                    if (result.uri != null && result.uri.toString().contains("raw_contacts")) {
                        resultUri = result.uri;
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "insert()", e);
            }
        }
        return resultUri;
    }

    /**
     * Inserts many contacts in few batches and returns every non-null result URI. The pending
     * batch is flushed whenever adding the next entry would take it past 500 operations. Batches
     * flushed before a failure stay applied even though null is returned. No duplicate check is
     * made.
     */
    List<Uri> insert(@NonNull Context context, @NonNull List<Contact> entryList, @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "insert() entryList size=" + entryList.size());
        ContentResolver contentResolver = context.getContentResolver();
        String authority = this.getAuthority();
        List<Uri> uriList = new ArrayList<>();
        // Generate a list of the operations that need to be executed
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < entryList.size(); i++) {
            // Each entry's raw contact insert lands at index operations.size() in the pending
            // batch, so that index is its back reference. Example: a first entry producing 5
            // operations occupies indexes 0 to 4, and the second entry's data rows then refer back
            // to index 5.
            ArrayList<ContentProviderOperation> contentOperations = generateInsertOperations(entryList.get(i), i, operations.size());
            // Apply the pending batch before it exceeds 500 operations
            if ((operations.size() + contentOperations.size()) > 500) {
                // The pending batch is applied without the current entry, whose operations are
                // rebuilt below for the new batch.
                try {
                    ContentProviderResult[] contentProviderResults = contentResolver.applyBatch(authority, operations);
                    for (ContentProviderResult result : contentProviderResults) {
                        if (result.uri != null) {
                            uriList.add(result.uri);
                        }
                    }
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "insert()", e);
                    // Returning null here drops the URIs of batches already applied, although
                    // those rows stay in the provider.
                    return null;
                }
                // After the flush, this entry's raw contact insert lands at index 0 of the fresh
                // batch. Its operations are therefore built again with back reference 0, because
                // the ones built earlier pointed at the old batch size. If the flushed batch
                // throws, the insert ends and returns null.
                operations = new ArrayList<>();
                // Re-generate the data
                operations.addAll(generateInsertOperations(entryList.get(i), i, operations.size()));
            } else {
                operations.addAll(contentOperations);
            }
        }
        // Update in the OS
        try {
            // A failure of this last batch, as of an earlier flushed one, makes the method return
            // null. The list holds every non-null result URI, data row URIs included, not only raw
            // contact URIs. An empty entryList applies an empty batch and returns an empty list.
            ContentProviderResult[] contentProviderResults = contentResolver.applyBatch(authority, operations);
            for (ContentProviderResult result : contentProviderResults) {
                if (result.uri != null) {
                    uriList.add(result.uri);
                }
            }
            return uriList;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert()", e);
            return null;
        }
    }

    /**
     * Same batching and back-reference handling as the list insert above, but results go to
     * callback. Counts are summed and the last result URI is kept across batches. A flush failure
     * calls onInsertFailed and stops, leaving earlier batches applied.
     */
    void insert(@NonNull Context context, @NonNull List<Contact> entryList, @NonNull BaseDataSource.DataSource dataSource, @Nullable InsertCallback callback) {
        FileLogUtils.d(TAG, "insert()");
        ContentResolver contentResolver = context.getContentResolver();
        String authority = this.getAuthority();
        int resultCount = 0;
        Uri resultUri = null;
        // Generate a list of the operations that need to be executed
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < entryList.size(); i++) {
            ArrayList<ContentProviderOperation> contentOperations = generateInsertOperations(entryList.get(i), i, operations.size());
            // Apply the pending batch before it exceeds 500 operations
            if ((operations.size() + contentOperations.size()) > 500) {
                try {
                    ContentProviderResult[] contentProviderResults = contentResolver.applyBatch(authority, operations);
                    for (ContentProviderResult result : contentProviderResults) {
                        if (result.count != null) {
                            resultCount += result.count;
                        }
                        if (result.uri != null) {
                            resultUri = result.uri;
                        }
                    }
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "insert()", e);
                    if (callback != null) {
                        callback.onInsertFailed(DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
                    }
                    return;
                }
                // Rebuilt with back reference 0 for the same reason as in the list insert above. A
                // failed flush is logged, reported through the callback, and ends the insert.
                operations = new ArrayList<>();
                // Re-generate the data
                operations.addAll(generateInsertOperations(entryList.get(i), i, operations.size()));
            } else {
                operations.addAll(contentOperations);
            }
        }
        // Update in the OS
        try {
            ContentProviderResult[] contentProviderResults = contentResolver.applyBatch(authority, operations);
            for (ContentProviderResult result : contentProviderResults) {
                if (result.count != null) {
                    resultCount += result.count;
                }
                if (result.uri != null) {
                    resultUri = result.uri;
                }
            }
            FileLogUtils.d(TAG, "insert() resultCount " + resultCount + ", resultUri=" + resultUri);
            if (callback != null) {
                callback.onInsertSuccess(DataType.CONTACT, BaseDataSource.DataSource.LOCAL, resultCount, resultUri != null ? resultUri.toString() : null);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert()", e);
            if (callback != null) {
                callback.onInsertFailed(DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    /**
     * Keyed by the remote ID: getByRemoteId looks for a local contact whose DATA13 holds
     * remoteContact's ID. If none is found, an insert batch runs and the new raw contact URI is
     * returned. If one is found, a batch from generateUpdateOperations runs and the local raw
     * contact URI is returned. Failures are logged and leave resultUri null; only the two argument
     * checks throw.
     */
    @Nullable
    Uri insertOrUpdate(@NonNull Context context, @NonNull Contact remoteContact, @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "insertOrUpdate() remoteContact=" + remoteContact + ", dataSource=" + dataSource);
        // Both checks run before any query. A missing source or ID stops the call with
        // IllegalArgumentException, which the callback overload below turns into
        // onInsertOrUpdateFailed.
        if (remoteContact.getSource() == null) {
            throw new IllegalArgumentException("Argument 'remoteContact' source is null");
        }
        if (remoteContact.getId() == null) {
            throw new IllegalArgumentException("Argument 'remoteContact' ID is null");
        }
        Uri resultUri = null;
        // Check if the contact exists in the DB
        final Contact localContact = this.getByRemoteId(context, DataType.CONTACT,
                BaseDataSource.DataSource.LOCAL, remoteContact.getId());
        if (localContact == null) {
            FileLogUtils.d(TAG, "insertOrUpdate() Remote contact does not exist in the contacts DB. Inserting");
            // Generate a list of the operations that need to be executed
            try {
                int resultCount = 0;
                ArrayList<ContentProviderOperation> operations = this.generateInsertOperations(remoteContact, 0, 0);
                ContentProviderResult[] results = context.getContentResolver().applyBatch(this.getAuthority(), operations);
                for (ContentProviderResult result : results) {
                    if (result.uri != null && result.uri.toString().contains("raw_contacts")) {
                        resultUri = result.uri;
                    }
                }
                // results.length counts every applied operation, unlike the summed counts in
                // insert; it is only logged.
                resultCount = results.length;
                FileLogUtils.d(TAG, "insertOrUpdate() insert resultCount " + resultCount + ", uri=" + resultUri);
            } catch(Exception e) {
                FileLogUtils.e(TAG, "insertOrUpdate()", e);
            }
        } else {
            FileLogUtils.d(TAG, "insertOrUpdate() The remote contact exists in the contacts DB. Updating");
            try {
                int resultCount = 0;
                // generateUpdateOperations throws IllegalArgumentException when the local contact
                // has raw contact ID 0. That exception is caught here and leaves resultUri null.
                ArrayList<ContentProviderOperation> operations = this.generateUpdateOperations(localContact, remoteContact);
                // When nothing differs no batch is applied, and the URI comes from the fallback
                // below.
                if (operations.size() > 0) {
                    ContentProviderResult[] results = context.getContentResolver().applyBatch(this.getAuthority(), operations);
                    for (ContentProviderResult result : results) {
                        FileLogUtils.d(TAG, "insertOrUpdate() result.count = " + result.count + ", result.uri = " + result.uri);
                        if (result.uri != null && result.uri.toString().contains("raw_contacts")) {
                            resultUri = result.uri;
                        }
                    }
                    resultCount = results.length;
                }
                // When no result URI contains raw_contacts, the URI is built from the local raw
                // contact ID: ID 17 gives the raw contacts URI with /17 appended. If applyBatch
                // threw, this line is never reached and null is returned.
                if (resultUri == null) {
                    resultUri = ContentUris.withAppendedId(this.getRawContactsContentUri(), localContact.getRawContactId());
                }
                FileLogUtils.d(TAG, "insertOrUpdate() update resultCount " + resultCount + ", uri=" + resultUri);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "insertOrUpdate()", e);
            }
        }
        return resultUri;
    }

    /**
     * A null URI from insertOrUpdate, or an exception from it, is reported through
     * onInsertOrUpdateFailed. A non-null URI is passed as text to onInsertOrUpdateSuccess.
     */
    void insertOrUpdate(@NonNull Context context, @NonNull Contact entry, @NonNull BaseDataSource.DataSource dataSource, @Nullable InsertOrUpdateCallback callback) {
        FileLogUtils.d(TAG, "insertOrUpdate() entry=" + entry + ", dataSource=" + dataSource + ", callback=" + callback);
        try {
            Uri resultUri = this.insertOrUpdate(context, entry, dataSource);
            if (callback != null) {
                if (resultUri != null) {
                    callback.onInsertOrUpdateSuccess(DataType.CONTACT, BaseDataSource.DataSource.LOCAL, resultUri.toString());
                } else {
                    callback.onInsertOrUpdateFailed(DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insertOrUpdate()", e);
            if (callback != null) {
                callback.onInsertOrUpdateFailed(DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    /**
     * Generate the operations that update the local contact with the data of the remote contact:
     * display name, photo, and the added or removed phone numbers, email addresses and organizations.
     *
     * @param localContact The {@link Contact} stored in the OS (must have a raw contact ID).
     * @param remoteContact The {@link Contact} holding the remote data.
     * @return The {@link ContentProviderOperation}
     */
    private ArrayList<ContentProviderOperation> generateUpdateOperations(@NonNull Contact localContact, @NonNull Contact remoteContact) {
        // Operations are built in a fixed order: name update, photo update, then deletes before
        // inserts for phones, emails and organizations. Lists are compared with contains, so
        // matching depends on the equals of Contact.Phone, Contact.Email and Contact.Organization.
        // New rows get DATA13 set to the remote ID, so later remote-ID lookups still find the
        // contact.
        if (localContact.getRawContactId() == 0) {
            throw new IllegalArgumentException("argument 'localContact' has invalid raw contact ID");
        }
        if (remoteContact.getId() == null) {
            throw new IllegalArgumentException("argument 'remoteContact' has null contact ID");
        }
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        // Display Name
        if (!Objects.equals(localContact.getDisplayName(), remoteContact.getDisplayName())) {
            FileLogUtils.d(TAG, "generateUpdateOperations() updating display name. old=" + localContact.getDisplayName() + ", new=" + remoteContact.getDisplayName());
            // Updates DATA1 of the raw contact's StructuredName row. Objects.equals treats two
            // null names as equal, so a null name counts as a change only when the other side is
            // non-null.
            operationList.add(ContentProviderOperation
                    .newUpdate(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                    .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
                            ContactsContract.Data.MIMETYPE + " = ?", new String[] {
                            Long.toString(localContact.getRawContactId()),
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE })
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.Data.DATA1, remoteContact.getDisplayName()).build());
        }

        // Photo
        if (!TextUtils.isEmpty(remoteContact.getPhotoUri())) {
            FileLogUtils.d(TAG, "generateUpdateOperations() updating Photo uri: " + remoteContact.getPhotoUri());
            byte[] profileImage = ImageUtils.convertImageFileToByteArray(remoteContact.getPhotoUri());
            if (profileImage != null) {
                // When the local raw contact has no photo row the update matches nothing and the
                // rest of the batch still applies. A null conversion result queues no photo
                // operation.
                operationList.add(ContentProviderOperation
                        .newUpdate(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
                                ContactsContract.Data.MIMETYPE + " = ?", new String[] {
                                Long.toString(localContact.getRawContactId()),
                                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE })
                        .withValue(ContactsContract.Data.DATA15, profileImage)
                        .build());
            }
        }

        // Phone numbers
        List<Contact.Phone> addedNumbers = new ArrayList<>();
        // deletedNumbers starts as a copy of the local list and loses each number the remote also
        // has; numbers only the remote has go to addedNumbers. Example: local [A, B] and remote
        // [B, C] give one delete for A and one insert for C, and B is left alone.
        List<Contact.Phone> deletedNumbers = new ArrayList<>(localContact.getPhoneNumbers());
        for (Contact.Phone number : remoteContact.getPhoneNumbers()) {
            if (localContact.getPhoneNumbers().contains(number)) {
                deletedNumbers.remove(number);
            } else {
                addedNumbers.add(number);
            }
        }
        FileLogUtils.d(TAG, "generateUpdateOperations() deletedNumbers = " + deletedNumbers.size() + ", addedNumbers = " + addedNumbers.size());

        // Check for 'removed' phone numbers
        if (deletedNumbers.size() > 0) {
            // Each delete targets the raw contact's phone row with exactly that NUMBER text.
            // withExpectedCount(1) makes applyBatch throw when zero or several rows match, and
            // insertOrUpdate catches that and returns null.
            for (Contact.Phone number : deletedNumbers) {
                operationList.add(ContentProviderOperation
                        .newDelete(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
                                ContactsContract.Data.MIMETYPE + " = ? AND " +
                                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] {
                                Long.toString(localContact.getRawContactId()),
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                                number.getValue() })
                        .withExpectedCount(1).build());
            }
        }
        // Check for 'added' phone numbers
        for (Contact.Phone number : addedNumbers) {
            // Inserts go straight to the known raw contact ID, so unlike generateInsertOperations
            // they need no back reference.
            operationList.add(ContentProviderOperation
                    .newInsert(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, localContact.getRawContactId())
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number.getValue())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, number.getType())
                    .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, number.getLabel())
                    .withValue(ContactsContract.Data.DATA13, remoteContact.getId())
                    .build());
        }

        // Email Addresses
        List<Contact.Email> addedEmails = new ArrayList<>();
        // Same add/delete split as for phones, with deletes matched on ADDRESS.
        List<Contact.Email> deletedEmails = new ArrayList<>(localContact.getEmailAddresses());
        for (Contact.Email email : remoteContact.getEmailAddresses()) {
            if (localContact.getEmailAddresses().contains(email)) {
                deletedEmails.remove(email);
            } else {
                addedEmails.add(email);
            }
        }
        FileLogUtils.d(TAG, "generateUpdateOperations() deletedEmails = " + deletedEmails.size() + ", addedEmails = " + addedEmails.size());

        // Check for 'removed' email addresses
        if (deletedEmails.size() > 0) {
            for (Contact.Email email : deletedEmails) {
                operationList.add(ContentProviderOperation
                        .newDelete(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
                                ContactsContract.Data.MIMETYPE + " = ? AND " +
                                ContactsContract.CommonDataKinds.Email.ADDRESS + " = ?", new String[] {
                                Long.toString(localContact.getRawContactId()),
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                                email.getValue() })
                        .withExpectedCount(1).build());
            }
        }
        // Check for 'added' email addresses
        for (Contact.Email email : addedEmails) {
            operationList.add(ContentProviderOperation
                    .newInsert(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, localContact.getRawContactId())
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue())
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.getType())
                    .withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.getLabel())
                    .withValue(ContactsContract.Data.DATA13, remoteContact.getId())
                    .build());
        }

        // Organization
        List<Contact.Organization> addedOrganizations = new ArrayList<>();
        List<Contact.Organization> deletedOrganizations = new ArrayList<>(localContact.getOrganizationList());
        for (Contact.Organization remoteOrganization : remoteContact.getOrganizationList()) {
            if (localContact.getOrganizationList().contains(remoteOrganization)) {
                deletedOrganizations.remove(remoteOrganization);
            } else {
                addedOrganizations.add(remoteOrganization);
            }
        }
        FileLogUtils.d(TAG, "generateUpdateOperations() addedOrganizations = " + addedOrganizations.size() + ", deletedOrganizations = " + deletedOrganizations.size());
        // Check for 'removed' organizations
        if (deletedOrganizations.size() > 0) {
            for (Contact.Organization organization : deletedOrganizations) {
                // An organization row is matched on all four columns the insert writes. TITLE,
                // COMPANY, DEPARTMENT and OFFICE_LOCATION are DATA4, DATA1, DATA5 and DATA9, the
                // same columns extractData reads back into addOrganization.
                StringBuilder selection = new StringBuilder(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
                        ContactsContract.Data.MIMETYPE + " = ?");
                List<String> selectionArgs = new ArrayList<>(Arrays.asList(
                        Long.toString(localContact.getRawContactId()),
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE));
                // Null fields become IS NULL tests and add no argument. The argument list grows
                // only with non-null values and so stays aligned with the placeholders.
                appendEqualsOrIsNull(selection, selectionArgs, ContactsContract.CommonDataKinds.Organization.TITLE, organization.getJobTitle());
                appendEqualsOrIsNull(selection, selectionArgs, ContactsContract.CommonDataKinds.Organization.COMPANY, organization.getCompanyName());
                appendEqualsOrIsNull(selection, selectionArgs, ContactsContract.CommonDataKinds.Organization.DEPARTMENT, organization.getDepartment());
                appendEqualsOrIsNull(selection, selectionArgs, ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, organization.getAddress());
                operationList.add(ContentProviderOperation
                        .newDelete(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                        .withSelection(selection.toString(), selectionArgs.toArray(new String[0]))
                        .withExpectedCount(1).build());
            }
        }
        // Check for 'added' organizations
        for (Contact.Organization organization : addedOrganizations) {
            operationList.add(ContentProviderOperation
                    .newInsert(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, localContact.getRawContactId())
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, organization.getJobTitle())
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization.getCompanyName())
                    .withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, organization.getDepartment())
                    .withValue(ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, organization.getAddress())
                    .withValue(ContactsContract.Data.DATA13, remoteContact.getId())
                    .build());
        }
        return operationList;
    }

    /**
     * Updates columns of the contacts URI row whose _ID equals value. attributes and
     * attributeValues are parallel arrays, and the log string pairs them by index. It returns the
     * provider's updated row count, or 0 after any error, which is logged at debug level.
     */
    int update(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String value, @NonNull String[] attributes, @NonNull String[] attributeValues) {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        for (int i = 0; i < attributes.length; i++) {
            sb.append(attributes[i]).append(" = ").append(attributeValues[i]);
            if (i < (attributes.length - 1)) {
                sb.append(", ");
            }
        }
        sb.append(" }");
        FileLogUtils.d(TAG, "update() ID: " + value + ", attributes: " + sb.toString());
        ContentResolver contentResolver = context.getContentResolver();
        int count = 0;
        try {
            // Null values are left out, and arrays that are empty or differ in length yield no
            // values at all.
            ContentValues contentValues = buildContactContentValues(attributes, attributeValues);
            count = contentResolver.update(this.getContactsContentUri(), contentValues, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[] { String.valueOf(value) });
            FileLogUtils.d(TAG, "update() updated rows count: " + count);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update()", e);
        }
        return count;
    }

    /**
     * Deletes each non-null URI in one batch and returns the summed delete counts. If applyBatch
     * throws, nothing is added and 0 is returned.
     */
    int delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull List<Uri> uris) {
        ContentResolver contentResolver = context.getContentResolver();
        int resultCount = 0;
        // Generate a list of the operations that need to be executed
        ArrayList<ContentProviderOperation> operations = generateDeleteOperations(uris);
        // Delete in the OS
        try {
            ContentProviderResult[] contentProviderResults = contentResolver.applyBatch(this.getAuthority(), operations);
            for (ContentProviderResult result : contentProviderResults) {
                if (result.count != null) {
                    resultCount += result.count;
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "delete()", e);
        }
        return resultCount;
    }

    /**
     * Deletes through the subclass lookup URI with id as its last path segment. Returns the
     * provider's count, or 0 after a logged error.
     */
    int delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String id) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(this.getContactsLookupUri(), id);
        int count = 0;
        try {
            count = contentResolver.delete(uri, null, null);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "delete() ID: " + id, e);
        }
        return count;
    }

    /**
     * Generate a list of the delete operations for the given URIs.
     *
     * @param uris The URIs to delete; {@code null} entries are skipped.
     * @return The list of operations
     */
    private ArrayList<ContentProviderOperation> generateDeleteOperations(@NonNull List<Uri> uris) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        for (Uri uri : uris) {
            if (uri != null) {
                operationList.add(ContentProviderOperation.newDelete(uri).build());
            }
        }
        return operationList;
    }

    /**
     * Generate a list of the operations that need to be executed on the Contacts table.
     *
     * @param entry The {@link Contact} to create the insert operations from.
     * @param entryIndex The index of the entry in the inserted list.
     * @param rawContactBackReference The back reference (index) for the step when the raw contact is created in the batch.
     * @return The {@link ContentProviderOperation}
     */
    private ArrayList<ContentProviderOperation> generateInsertOperations(@NonNull Contact entry, int entryIndex, int rawContactBackReference) {
        // Builds one contact's insert batch: first the raw contact row in the active account, then
        // data rows for name, optional photo, phones, emails and organizations. Every data row
        // takes its raw contact ID by back reference to rawContactBackReference, which callers set
        // to the batch index of that raw contact insert. Example: two phones, one email, no photo
        // and no organization give five operations.
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Profile Details
        final Account account = UCCAccountManager.getInstance().getActiveAccount();
        // A null active account throws here. All insert overloads except insertOrUpdate call this
        // method outside their try blocks, so for them the exception reaches their caller.
        final String accountType = account.type;
        final String accountName = account.name;
        // SOURCE_ID keeps the entry's ID, DATA_SET its source, and SYNC1 the name of its data
        // source or null. The name row added next also stores the source in DATA12 and the ID in
        // DATA13. extractData reads DATA12 back with setSource, and remote-ID lookups match
        // DATA13.
        operationList.add(ContentProviderOperation.newInsert(this.addCallerIsSyncAdapterParameter(this.getRawContactsContentUri(), true))
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                .withValue(ContactsContract.RawContacts.SOURCE_ID, entry.getId())
                .withValue(ContactsContract.RawContacts.DATA_SET, entry.getSource())
                .withValue(ContactsContract.RawContacts.SYNC1, (entry.getDataSource() != null) ? entry.getDataSource().name() : null)
                .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT)
                .build());

        // Display Name
        operationList.add(ContentProviderOperation.newInsert(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactBackReference)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.Data.DATA1, entry.getDisplayName())
                .withValue(ContactsContract.Data.DATA12, entry.getSource())
                .withValue(ContactsContract.Data.DATA13, entry.getId())
                .build());

        // Photo
        if (!TextUtils.isEmpty(entry.getPhotoUri())) {
            // The photo file is read into bytes for DATA15. When conversion yields null, no photo
            // row is added and the rest of the batch is unchanged.
            byte[] profileImage = ImageUtils.convertImageFileToByteArray(entry.getPhotoUri());
            if (profileImage != null) {
                operationList.add(ContentProviderOperation.newInsert(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactBackReference)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.Data.DATA15, profileImage)
                        .build());
            }
        }

        // Phone Numbers
        List<Contact.Phone> phoneList = entry.getPhoneNumbers();
        // Each phone, email and organization row also stores the entry's ID in DATA13, so the
        // remote-ID lookups here can find the contact through any of its rows.
        if ((phoneList != null) && (phoneList.size() != 0)) {
            for (int i = 0; i < phoneList.size(); i++) {
                Contact.Phone phone = phoneList.get(i);
                operationList.add(ContentProviderOperation.newInsert(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactBackReference)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getValue())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.getType())
                        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.getLabel())
                        .withValue(ContactsContract.Data.DATA13, entry.getId())
                        .build());
            }
        }

        // Email Addresses
        List<Contact.Email> emailList = entry.getEmailAddresses();
        if ((emailList != null) && (emailList.size() != 0)) {
            for (int i = 0; i < emailList.size(); i++) {
                Contact.Email email = emailList.get(i);
                operationList.add(ContentProviderOperation.newInsert(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactBackReference)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue())
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.getType())
                        .withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.getLabel())
                        .withValue(ContactsContract.Data.DATA13, entry.getId())
                        .build());
            }
        }

        // Organization
        List<Contact.Organization> organizationsList = entry.getOrganizationList();
        if ((organizationsList != null) && (organizationsList.size() != 0)) {
            for (int i = 0; i < organizationsList.size(); i++) {
                Contact.Organization organization = organizationsList.get(i);
                operationList.add(ContentProviderOperation.newInsert(this.addCallerIsSyncAdapterParameter(this.getDataContentUri(), true))
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactBackReference)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, organization.getJobTitle())
                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization.getCompanyName())
                        .withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, organization.getDepartment())
                        .withValue(ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, organization.getAddress())
                        .withValue(ContactsContract.Data.DATA13, entry.getId())
                        .build());
            }
        }
        return operationList;
    }

    /**
     * Extract the contact data from the {@link Cursor} to a {@link Contact}.
     *
     * @param cursor The {@link Cursor}
     * @param contact The {@link Contact}
     */
    private void extractData(@NonNull Cursor cursor, @NonNull Contact contact) {
        // Copies one data row into contact. Callers invoke it once per row, so each row overwrites
        // the contact-level columns while data items accumulate. Columns missing from the cursor
        // are skipped, which lets the method serve every projection in this class. The data source
        // is set to LOCAL on each call.
        contact.setDataSource(BaseDataSource.DataSource.LOCAL);
        // An ID set by the caller is kept; the row's CONTACT_ID is used only when none is set yet.
        if (contact.getId() == null) {
            int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            if (index != -1) {
                contact.setId(cursor.getString(index));
            }
        }
        // RAW_CONTACT_ID changes from row to row when a contact merges several raw contacts, so
        // the value left is the last row's.
        int index = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
        if (index != -1) {
            contact.setRawContactId(cursor.getLong(index));
        }
        // Present only in projections that request it, such as the single-contact loaders;
        // otherwise the account type is left untouched.
        index = cursor.getColumnIndex(ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET);
        if (index != -1) {
            contact.setAccountType(cursor.getString(index));
        }
        index = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
        if (index != -1) {
            contact.setLookUpKey(cursor.getString(index));
        }
        index = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME_PRIMARY);
        if (index != -1) {
            contact.setDisplayName(cursor.getString(index));
        }
        // A null or empty PHOTO_URI is ignored, so a row without a photo does not clear a URI
        // taken from an earlier row.
        index = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);
        if (index != -1) {
            String photoUri = cursor.getString(index);
            if (!TextUtils.isEmpty(photoUri)) {
                contact.setPhotoUri(photoUri);
            }
        }
        // Photo Uri (small)
        index = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
        if (index != -1) {
            contact.setPhotoThumbnailUri(cursor.getString(index));
        }
        // Starred / Favorite
        index = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
        if (index != -1) {
            boolean starred = ((cursor.getInt(index)) == 1);
            contact.setFavorite(starred);
        }
        // Only a row with a MIMETYPE column is treated as a data item; contacts-table projections
        // lack it and stop here.
        index = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        if (index != -1) {
            String dataType = cursor.getString(index);
            boolean isSuperPrimary = false;
            index = cursor.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY);
            if (index != -1) {
                isSuperPrimary = ((cursor.getInt(index)) == 1);
            }
            // Generic data columns; their meaning depends on the MIME type
            String value = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA1);
            if (index != -1) {
                value = cursor.getString(index);
            }
            // DATA2 is read as an int type code and DATA3 as its label, which is how phone and
            // email rows store type and label.
            int type = 0;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA2);
            if (index != -1) {
                type = cursor.getInt(index);
            }
            String label = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA3);
            if (index != -1) {
                label = cursor.getString(index);
            }
            String data4 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA4);
            if (index != -1) {
                data4 = cursor.getString(index);
            }
            String data5 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA5);
            if (index != -1) {
                data5 = cursor.getString(index);
            }
            String data6 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA6);
            if (index != -1) {
                data6 = cursor.getString(index);
            }
            String data7 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA7);
            if (index != -1) {
                data7 = cursor.getString(index);
            }
            String data8 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA8);
            if (index != -1) {
                data8 = cursor.getString(index);
            }
            String data9 = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA9);
            if (index != -1) {
                data9 = cursor.getString(index);
            }
            // Source stored with the name row
            String source = null;
            index = cursor.getColumnIndex(ContactsContract.Data.DATA12);
            if (index != -1) {
                source = cursor.getString(index);
            }
            // Dispatches on the MIME type. Rows of any other type, such as photo rows, add nothing
            // beyond the contact-level fields read above.
            if (!TextUtils.isEmpty(dataType)) {
                switch (dataType) {
                    case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                        contact.addPhoneNumber(value, type, label, isSuperPrimary);
                        break;
                    case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                        contact.addEmailAddress(value, type, label, isSuperPrimary);
                        break;
                    // In postal rows DATA4 to DATA9 are street, PO box, neighborhood, city, region
                    // and postcode. DATA1, the formatted address, is not used.
                    case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                        contact.addAddress(data4, data5, data6, data7, data8, data9, type, label);
                        break;
                    case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                        contact.setSource(source);
                        break;
                    // Organization rows pass DATA4 title, DATA1 company, DATA5 department and
                    // DATA9 office location, the same columns the insert and delete operations
                    // use.
                    case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                        contact.addOrganization(data4, value, data5, data9);
                        break;
                }
            }
        }
    }

    /**
     * Adds CALLER_IS_SYNCADAPTER with the value 'true' to the given {@code baseUri}
     * to indicate that the caller is a sync adapter.
     * This allows the provider to differentiate between a sync adapter update (used to store server changes) and a
     * "regular" update (which usually result in marking entries "DIRTY").
     *
     * @param baseUri Uri to append to.
     * @param isSyncOperation Whether this is a sync operation or not.
     * @return The URI with CALLER_IS_SYNCADAPTER.
     */
    private Uri addCallerIsSyncAdapterParameter(Uri baseUri, boolean isSyncOperation) {
        // Every caller in this class passes true, so all batches here reach the provider as
        // sync-adapter operations.
        if (isSyncOperation) {
            return baseUri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        return baseUri;
    }

    /**
     * Appends " AND column" plus a test. A non-null value gets " = ?" and its argument; a null
     * gets " IS NULL", because "= NULL" never matches in SQL. Example: title "Lead" with company
     * null appends "... AND data4 = ? AND data1 IS NULL", with only "Lead" added to the arguments.
     */
    private static void appendEqualsOrIsNull(StringBuilder selection, List<String> selectionArgs, String column, String value) {
        selection.append(" AND ").append(column);
        if (value == null) {
            selection.append(" IS NULL");
        } else {
            selection.append(" = ?");
            selectionArgs.add(value);
        }
    }

    /**
     * Null values are not put at all, so they cannot overwrite a column with NULL.
     */
    private void addContentValue(ContentValues values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    /**
     * Builds values only when both arrays share the same nonzero length; otherwise the result is
     * empty. Pairs are taken by index, so attributes[i] gets attributeValues[i].
     */
    private ContentValues buildContactContentValues(String[] attributes, String[] attributeValues) {
        ContentValues values = new ContentValues();
        if ((attributes.length > 0) && (attributes.length == attributeValues.length)) {
            for (int i = 0; i < attributes.length; i++) {
                this.addContentValue(values, attributes[i], attributeValues[i]);
            }
        }
        return values;
    }

    /**
     * Two-step search. A light query collects the IDs of contacts with a matching phone, email or
     * name row, then getContacts loads every data row of those IDs with the full projection. Both
     * steps receive the cancellation signal; cancellation is rethrown, while other errors keep the
     * IDs already collected.
     */
    private List<Contact> getSearchContacts(ContentResolver contentResolver, Uri uri, String[] projection, Context context, CancellationSignal cancellationSignal, @NonNull DataType dataType,
                                            @NonNull BaseDataSource.DataSource dataSource, String filter) {
        FileLogUtils.d(TAG, "getSearchContacts(): filter: ");
        String[] projection2 = {ContactsContract.Data.CONTACT_ID};
        long start = System.currentTimeMillis();

        // The MIME types are inlined as quoted literals and only the search terms are bound. AND
        // binds tighter than OR, so the clause reads as (phone AND (DATA4 or DATA1 matches)) OR
        // (email AND DATA1 matches) OR (name AND DATA1 matches).
        String selectionString = ContactsContract.Data.MIMETYPE + "=" + "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " AND "
                + "(" + ContactsContract.Data.DATA4 + " LIKE ?" + " OR " + ContactsContract.Data.DATA1 + " LIKE ?" + ")"
                + " OR " + ContactsContract.Data.MIMETYPE + "=" + "'" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'" + " AND "
                + ContactsContract.Data.DATA1 + " LIKE ?"
                + " OR " + ContactsContract.Data.MIMETYPE + "=" + "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'" + " AND "
                + "(" + ContactsContract.Data.DATA1 + " LIKE ?" + " OR " + ContactsContract.Data.DATA1 + " LIKE ?" + ")";

        // Arguments follow the placeholders: contains for the normalized phone in DATA4, contains
        // for phone DATA1, contains for the email address, then starts-with and contains for the
        // name. Example: filter "an" gives %an%, %an%, %an%, an% and %an%.
        String[] selectionArgs = new String[]{
                "%" + filter + "%",
                "%" + filter + "%",
                "%" + filter + "%",
                filter + "%",
                "%" + filter + "%"
        };

        // A HashSet, because the cursor is sorted by display name and one contact can appear in
        // non-adjacent rows. The currentRowID check only skips back-to-back repeats.
        HashSet<String> contactIdHashSet = new HashSet<>();
        Cursor cursor = null;
        try {
            start = System.currentTimeMillis();
            FileLogUtils.e(TAG, "start time : " + start);
            cursor = contentResolver.query(uri, projection2, selectionString, selectionArgs, ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC", cancellationSignal);
            long end = System.currentTimeMillis();
            FileLogUtils.e(TAG, "end time : " + end + "  final time " + (end - start));
            if (cursor != null) {
                String currentRowID = null;
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index != -1) {
                        // Only store the data once for a given contact
                        if (currentRowID == null || !currentRowID.equals(cursor.getString(index))) {
                            currentRowID = cursor.getString(index);
                            contactIdHashSet.add(currentRowID);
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
            long end = System.currentTimeMillis();
            FileLogUtils.e(TAG, "final end time : " + end);
            if (cursor != null) {
                cursor.close();
            }
        }
        String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        // The second query reuses the caller's projection and sorts by localized display name, so
        // the Contacts come back in name order whatever the set's order.
        return getContacts(contactIdHashSet, contentResolver, uri, projection, context, cancellationSignal, dataType, dataSource, sortOrder);
    }

    /**
     * MIME-restricted form of getSearchContacts. The first query matches name rows plus rows of
     * the requested phone MIME type, or email rows for any other type. The second query keeps only
     * rows of mimeType, so a contact found by name but lacking a row of that type yields no entry.
     */
    private List<Contact> getSearchedContacts(ContentResolver contentResolver, Uri uri, String[] projection,
                                              Context context, CancellationSignal cancellationSignal, @NonNull DataType
                                                      dataType, @NonNull BaseDataSource.DataSource dataSource, String filter,
                                              String mimeType) {
        FileLogUtils.d(TAG, "getSearchContacts(): filter: ");
        String[] projection2 = {ContactsContract.Data.CONTACT_ID};
        String selectionString;
        String[] selectionArgs;
        // Any mimeType other than the phone item type takes the email branch below.
        if (Objects.equals(mimeType, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
            selectionArgs = new String[]{
                    "%" + filter + "%",
                    filter,
                    filter + "%",
                    "%" + filter + "%"
            };
            // Phone rows match when DATA4 contains the filter or when PHONE_NUMBERS_EQUAL, a
            // phone-number comparison function in the platform's SQLite, finds DATA1 equal to it.
            // Name rows match by prefix or substring. Arguments in order: %filter%, filter,
            // filter%, %filter%.
            selectionString = ContactsContract.Data.MIMETYPE + "=" +
                    "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" +
                    " AND " + "(" + ContactsContract.Data.DATA4 + " LIKE ?"
                    + " OR " + "PHONE_NUMBERS_EQUAL"
                    + "(" + ContactsContract.Data.DATA1 + ", ?, 0)" + ")"
                    + " OR " + ContactsContract.Data.MIMETYPE + "=" + "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'" + " AND "
                    + "(" + ContactsContract.Data.DATA1 + " LIKE ?" + " OR " + ContactsContract.Data.DATA1 + " LIKE ?" + ")";
        } else {
            // Email rows match when DATA1 contains the filter, and name rows by prefix or
            // substring. Arguments in order: %filter%, filter%, %filter%.
            selectionArgs = new String[]{
                    "%" + filter + "%",
                    filter + "%",
                    "%" + filter + "%"
            };
            selectionString = ContactsContract.Data.MIMETYPE + "=" +
                    "'" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'" +
                    " AND " + ContactsContract.Data.DATA1 + " LIKE ?" + " OR " + ContactsContract.Data.MIMETYPE + "=" +
                    "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'" + " AND "
                    + "(" + ContactsContract.Data.DATA1 + " LIKE ?" + " OR " + ContactsContract.Data.DATA1 + " LIKE ?" + ")";
        }
        long start = System.currentTimeMillis();
        HashSet<String> contactIdHashSet = new HashSet<>();
        Cursor cursor = null;
        try {
            start = System.currentTimeMillis();
            FileLogUtils.e(TAG, "start time : " + start);
            cursor = contentResolver.query(uri, projection2, selectionString, selectionArgs, ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC", cancellationSignal);
            long end = System.currentTimeMillis();
            FileLogUtils.e(TAG, "end time : " + end + "  final time " + (end - start));
            if (cursor != null) {
                String currentRowID = null;
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index != -1) {
                        // Only store the data once for a given contact
                        if (currentRowID == null || !currentRowID.equals(cursor.getString(index))) {
                            currentRowID = cursor.getString(index);
                            contactIdHashSet.add(currentRowID);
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
            long end = System.currentTimeMillis();
            FileLogUtils.e(TAG, "final end time : " + end);
            if (cursor != null) {
                cursor.close();
            }
        }
        String sortOrder = ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";
        // mimeType goes on to getContacts, which applies it to the full-data query as well.
        return getContacts(contactIdHashSet, contentResolver, uri, projection, context, cancellationSignal, dataType, dataSource, sortOrder, mimeType);
    }

    /**
     * Loads all data rows whose CONTACT_ID is in contactIdHashSet and merges them into one Contact
     * per run of equal IDs. All placeholders are identical, so the order in which the set yields
     * its IDs does not matter. sortOrder may be null, as from getFrequentlyContacted, which leaves
     * row order to the provider.
     */
    private List<Contact> getContacts(HashSet<String> contactIdHashSet, ContentResolver
            contentResolver, Uri uri, String[] projection, Context context, CancellationSignal cancellationSignal, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, String sortOrder) {
        List<Contact> contactList = new ArrayList<>();
        StringBuilder inParams = new StringBuilder();
        // Example: a set of three IDs gives "contact_id  IN (?,?,?)" with three bound arguments.
        for (int i = 0; i < contactIdHashSet.size(); i++) {
            if (i > 0) {
                inParams.append(",");
            }
            inParams.append("?");
        }
        String selectionString = ContactsContract.Data.CONTACT_ID + "  IN (" + inParams.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(contactIdHashSet);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, sortOrder, cancellationSignal);
            if (cursor != null) {
                String currentRowID = null;
                Contact contact = null;
                // No data source is set when a Contact is created here; extractData sets LOCAL on
                // its first row.
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index != -1) {
                        // Only store the data once for a given contact
                        if (currentRowID == null || !currentRowID.equals(cursor.getString(index))) {
                            contact = new Contact();
                            currentRowID = cursor.getString(index);
                            contact.setId(currentRowID);
                            currentRowID = cursor.getString(index);
                            contactList.add(contact);
                        }
                    }
                    // Extract contact data
                    if (contact != null) {
                        this.extractData(cursor, contact);
                    }
                }
            }
        } catch (OperationCanceledException e) {
            FileLogUtils.e(TAG, "get() Operation cancelled");
            throw e;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            long end = System.currentTimeMillis();
            FileLogUtils.e(TAG, "final end time : " + end);
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactList;

    }

    /**
     * Same as the overload above, plus a MIMETYPE=? test, so only rows of mimeType are returned
     * and merged.
     */
    private List<Contact> getContacts(HashSet<String> contactIdHashSet, ContentResolver
            contentResolver, Uri uri, String[] projection, Context context, CancellationSignal cancellationSignal, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, String sortOrder, String mimeType) {
        List<Contact> contactList = new ArrayList<>();
        StringBuilder inParams = new StringBuilder();
        for (int i = 0; i < contactIdHashSet.size(); i++) {
            if (i > 0) {
                inParams.append(",");
            }
            inParams.append("?");
        }
        String selectionString = ContactsContract.Data.CONTACT_ID + "  IN (" + inParams.toString() + ")" + " AND " + ContactsContract.Data.MIMETYPE + "=?";
        String[] contactIdArgs = Utils.Array.toStringArray(contactIdHashSet);
        // The MIME type is passed as the last bound argument
        String[] selectionArgs = Arrays.copyOf(contactIdArgs, contactIdArgs.length + 1);
        // The MIME placeholder comes after the IN list, so its argument goes last. Example: IDs 7
        // and 9 give "contact_id  IN (?,?) AND mimetype=?" with the arguments 7, 9 and the MIME
        // type, the IDs in the set's order.
        selectionArgs[contactIdArgs.length] = mimeType;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, sortOrder, cancellationSignal);
            if (cursor != null) {
                String currentRowID = null;
                Contact contact = null;
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index != -1) {
                        // Only store the data once for a given contact
                        if (currentRowID == null || !currentRowID.equals(cursor.getString(index))) {
                            contact = new Contact();
                            currentRowID = cursor.getString(index);
                            contact.setId(currentRowID);
                            currentRowID = cursor.getString(index);
                            contactList.add(contact);
                        }
                    }
                    if (contact != null) {
                        this.extractData(cursor, contact);
                    }

                }
            }
        } catch (OperationCanceledException e) {
            FileLogUtils.e(TAG, "get() Operation cancelled");
            throw e;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
        } finally {
            long end = System.currentTimeMillis();
            FileLogUtils.e(TAG, "final end time : " + end);
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactList;
    }


    /**
     * Builds the GET_FREQUENT_CONTACT list: ranks contact IDs by combined call and message scores,
     * then puts copies of up to MAX_FREQUENTS top-ranked contacts, marked frequent, in front of
     * the full getAll list. A top contact thus appears twice, once as a frequent copy and once in
     * its alphabetical place. Returns null as soon as a check between steps finds the signal
     * cancelled.
     */
    private List<Contact> getAllAndFrequentlyContacted(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @Nullable CancellationSignal cancellationSignal) {
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FileLogUtils.d(TAG, "getAllAndFrequentlyContacted() cancelled");
            return null;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // Both sources are asked with the same current time and the same 30L argument, so their
        // scores refer to the same moment.
        Map<Long, Double> scoreMap = CallLogLocalDataSource.getInstance().getFrequentScores(context, currentTimeMillis, 30L);
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FileLogUtils.d(TAG, "getAllAndFrequentlyContacted() cancelled");
            return null;
        }
        Map<Long, Double> messageScoreMap = MessagesLocalDataSource.getInstance().getFrequentScores(context, currentTimeMillis, 30L);
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FileLogUtils.d(TAG, "getAllAndFrequentlyContacted() cancelled");
            return null;
        }
        // Scores are summed per contact ID: a call score of 1.5 and a message score of 0.5 give
        // 2.0. An ID found only in messages keeps its message score.
        for (Map.Entry<Long, Double> entry : messageScoreMap.entrySet()) {
            if (scoreMap.containsKey(entry.getKey())) {
                double oldScore = scoreMap.get(entry.getKey());
                scoreMap.put(entry.getKey(), oldScore + entry.getValue());
            } else {
                scoreMap.put(entry.getKey(), entry.getValue());
            }
        }
        List<Long> contactIdList = new ArrayList<>(scoreMap.size());
        contactIdList.addAll(scoreMap.keySet());
        // Sorts by descending score: diff is score2 minus score1, so a higher score1 gives -1 and
        // sorts first. Example: A=5 and B=2 give diff -3, so A comes before B.
        Collections.sort(contactIdList, (o1, o2) -> {
            Double score1 = scoreMap.get(o1);
            Double score2 = scoreMap.get(o2);
            double diff = score2 - score1;
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            } else {
                return 0;
            }
        });
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FileLogUtils.d(TAG, "getAllAndFrequentlyContacted() cancelled");
            return null;
        }
        // The frequent copies are taken from getAll's Contacts. A ranked ID missing there, such as
        // one with no display name or only excluded-account raw contacts, is skipped.
        List<Contact> allContactList = this.getAll(context, DataType.CONTACT, BaseDataSource.DataSource.LOCAL);
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FileLogUtils.d(TAG, "getAllAndFrequentlyContacted() cancelled");
            return null;
        }
        // Keyed by the string ID, hence the Long.toString when the ranked long IDs are looked up
        // below.
        Map<String, Contact> contactDataMap = new HashMap<>(allContactList.size());
        for (Contact contact : allContactList) {
            contactDataMap.put(contact.getId(), contact);
        }
        List<Contact> bestMatchContacts = new ArrayList<>(MAX_FREQUENTS);
        // Only the first MAX_FREQUENTS ranks are tried, and a missing contact is logged rather
        // than replaced by the next rank. If rank 3 of 10 is missing, nine copies are added.
        for (int i = 0; i < MAX_FREQUENTS; i++) {
            if (i < contactIdList.size()) {
                Contact contact = contactDataMap.get(Long.toString(contactIdList.get(i)));
                if (contact != null) {
                    // Copied so that setIsFrequent(true) marks the new object at the top, not the
                    // one left in the alphabetical part.
                    Contact clonedContact = new Contact(contact);
                    clonedContact.setIsFrequent(true);
                    bestMatchContacts.add(clonedContact);
                } else {
                    FileLogUtils.e(TAG,"getAllAndFrequentlyContacted() "+"tempList contact "+i+" is null.");
                }
            }
        }
        // Put the most used contact at the top of the list
        allContactList.addAll(0, bestMatchContacts);
        // addAll at index 0 shifts the full list down, so the frequent copies lead in rank order.
        return allContactList;
    }

    /**
     * Returns only frequent contacts, with full data, ordered by combined score. IDs are capped at
     * the MAX_CANDIDATES best scores before the data query. The signal is checked between steps,
     * and the method returns null once it is cancelled.
     */
    List<Contact> getFrequentlyContacted(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @Nullable CancellationSignal cancellationSignal) {
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FileLogUtils.d(TAG, "getFrequentlyContacted() cancelled");
            return null;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        FileLogUtils.d(TAG, "getFrequentlyContacted() start: " + currentTimeMillis);
        final long startTimeCallLog = System.currentTimeMillis();
        Map<Long, Double> scoreMap = CallLogLocalDataSource.getInstance().getFrequentScores(context, currentTimeMillis, 30L);
        FileLogUtils.d(TAG, "getFrequentlyContacted() call log scoreMap.size() = " + scoreMap.size() + ", call log score duration=" + (System.currentTimeMillis() - startTimeCallLog));
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FileLogUtils.d(TAG, "getFrequentlyContacted() cancelled");
            return null;
        }
        final long startTimeMsgLog = System.currentTimeMillis();
        Map<Long, Double> messageScoreMap = MessagesLocalDataSource.getInstance().getFrequentScores(context, currentTimeMillis, 30L);
        FileLogUtils.d(TAG, "getFrequentlyContacted() messageScoreMap.size() = " + messageScoreMap.size() + ", msg log score duration=" + (System.currentTimeMillis() - startTimeMsgLog));
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FileLogUtils.d(TAG, "getFrequentlyContacted() cancelled");
            return null;
        }
        for (Map.Entry<Long, Double> entry : messageScoreMap.entrySet()) {
            if (scoreMap.containsKey(entry.getKey())) {
                double oldScore = scoreMap.get(entry.getKey());
                scoreMap.put(entry.getKey(), oldScore + entry.getValue());
            } else {
                scoreMap.put(entry.getKey(), entry.getValue());
            }
        }
        Set<Long> bestMatchCandidateIdSet = new HashSet<>(scoreMap.size());
        // Below MAX_CANDIDATES every scored ID is kept. At that size or above, IDs are sorted by
        // descending score and the best MAX_CANDIDATES are taken: 300 scored IDs keep the top 256.
        if (scoreMap.size() < MAX_CANDIDATES) {
            bestMatchCandidateIdSet.addAll(scoreMap.keySet());
        } else {
            List<Long> contactIdList = new ArrayList<>(bestMatchCandidateIdSet.size());
            contactIdList.addAll(scoreMap.keySet());
            // Same descending order as in getAllAndFrequentlyContacted: a larger score0 gives a
            // negative diff and so -1.
            Collections.sort(contactIdList, new Comparator<Long>() {
                @Override
                public int compare(Long id0, Long id1) {
                    Double score0 = scoreMap.get(id0);
                    Double score1 = scoreMap.get(id1);
                    double diff = score1 - score0;
                    if (diff < 0) {
                        return -1;
                    } else if (diff > 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            bestMatchCandidateIdSet.addAll(contactIdList.subList(0, MAX_CANDIDATES));
        }

        // Converted to strings because getContacts binds them as selection arguments.
        HashSet<String> candidateIdSet = new HashSet<>(bestMatchCandidateIdSet.size());
        for (Long id : bestMatchCandidateIdSet) {
            candidateIdSet.add(Long.toString(id));
        }
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FileLogUtils.d(TAG, "getFrequentlyContacted() cancelled");
            return null;
        }
        // Get best match contacts
        Uri uri = this.getDataContentUri();
        // DATA12 and ACCOUNT_TYPE_AND_DATA_SET are not projected, so extractData sets neither the
        // source nor the account type of these contacts.
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA8,
                ContactsContract.Data.DATA9
        };
        // A null sort order leaves rows in provider order; the score sort below sets the final
        // order.
        List<Contact> frequentContactList = this.getContacts(candidateIdSet, context.getContentResolver(), uri, projection, context, cancellationSignal, dataType, dataSource, null);
        FileLogUtils.d(TAG, "getFrequentlyContacted() frequentContactList.size()=" + frequentContactList.size());
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FileLogUtils.d(TAG, "getFrequentlyContacted() cancelled");
            return null;
        }
        // Sort contact list using call and message log score data
        Collections.sort(frequentContactList, (c1, c2) -> {
            // Sorted by descending combined score. Each Contact's ID is parsed back to a long to
            // find its score, and every ID here came from scoreMap's keys.
            Double score1 = scoreMap.get(Long.parseLong(c1.getId()));
            Double score2 = scoreMap.get(Long.parseLong(c2.getId()));
            double diff = score2 - score1;
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            } else {
                return 0;
            }
        });

        return frequentContactList;
    }

    /**
     * Lists contacts that have at least one data row of mimeType, one Contact per run of rows with
     * the same CONTACT_ID. Each gets raw contact ID, lookup key, name, photo URIs and the starred
     * flag, but no data items, since extractData is not used. Runs synchronously; errors are
     * logged and the entries collected so far are returned.
     */
    public List<Contact> getAllContacts(Context context, DataType dataType, BaseDataSource.DataSource dataSource, String mimeType) {
        List<Contact> instanceList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = this.getDataContentUri();
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED
        };
        String selectionString = ContactsContract.Data.MIMETYPE + " =?" + " ";
        String[] selectionArgs = new String[]{
                mimeType
        };

        Cursor cursor = null;
        Contact contact = null;
        try {
            cursor = contentResolver.query(uri, projection, selectionString, selectionArgs, ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC");
            if (cursor != null) {
                String currentRowID = null;
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index != -1) {
                        // A new Contact starts only when CONTACT_ID differs from the previous row.
                        // Rows of one contact separated by another contact's rows therefore give
                        // two entries with the same ID.
                        if (currentRowID == null || !currentRowID.equals(cursor.getString(index))) {
                            contact = new Contact();
                            currentRowID = cursor.getString(index);
                            contact.setId(currentRowID);
                            contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                            currentRowID = cursor.getString(index);
                            instanceList.add(contact);
                        }
                    }
                    // The contact-level fields are copied again from every row of the run, so each
                    // contact's last row decides them, its raw contact ID included.
                    if (contact != null) {
                        contact.setDataSource(BaseDataSource.DataSource.LOCAL);
                        // Raw Contact ID
                        index = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
                        if (index != -1) {
                            contact.setRawContactId(cursor.getLong(index));
                        }
                        // Lookup Key
                        index = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
                        if (index != -1) {
                            contact.setLookUpKey(cursor.getString(index));
                        }
                        // Display Name
                        index = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME_PRIMARY);
                        if (index != -1) {
                            contact.setDisplayName(cursor.getString(index));
                        }
                        index = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);
                        if (index != -1) {
                            String photoUri = cursor.getString(index);
                            if (!TextUtils.isEmpty(photoUri)) {
                                contact.setPhotoUri(photoUri);
                            }
                        }
                        // Photo Uri (small)
                        index = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                        if (index != -1) {
                            contact.setPhotoThumbnailUri(cursor.getString(index));
                        }
                        // Starred / Favorite
                        index = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
                        if (index != -1) {
                            boolean starred = ((cursor.getInt(index)) == 1);
                            contact.setFavorite(starred);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAllContacts()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return instanceList;
    }

    /**
     * Cancels whichever of the two tasks is still unfinished. A cancelled task skips
     * onPostExecute, so its callback hears nothing, not even onDataNotAvailable.
     */
    public void cancelAllAsyncTask() {
        FileLogUtils.d(TAG, "In cancelAllAsyncTask()");
        if (mSearchAsyncTask != null && mSearchAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchAsyncTask.cancel(true);
        }
        if (mSearchContactsAsyncTask != null && mSearchContactsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchContactsAsyncTask.cancel(true);
        }
    }

    private static final boolean DEBUG = false;

    /**
     * Account type passed to getContactsIdsExcludingAccountTypes by getAll. Contacts made only of
     * raw contacts of this type are left out of getAll and of everything built on it.
     */
    private final String SKYPE_ACCOUNT_TYPE = "com.skype.raider";

    /**
     * Search and loading callback for the search.
     *
     */
    private class SearchAsyncTask extends AsyncTask<String, Void, List<Contact>> implements CancellationSignal.OnCancelListener {

        /**
         * The caller's log tag, passed in through the constructor; this task logs with it instead
         * of the outer TAG field.
         */
        private final String TAG;
        private final QueryType mQueryType;

        /**
         * Holds context.getApplicationContext(), taken in the constructor, behind a weak
         * reference; doInBackground passes its get() value to the queries.
         */
        private final WeakReference<Context> mWeakReference;

        private final DataType mDataType;
        private final BaseDataSource.DataSource mDataSource;
        /**
         * Typed as CommonCallback. onPostExecute checks whether it is a LoadCallback or a
         * GetCallback to decide whether to deliver the whole list or its first element.
         */
        private final CommonCallback mCallback;

        /**
         * Created per task and passed to the signal-aware queries; onCancelled triggers it.
         */
        private final CancellationSignal mCancellationSignal;

        /**
         * @param queryType The type of the query to run.
         * @param context The application {@link Context}
         * @param dataType The data type of the endpoints to look for
         * @param dataSource The data source
         * @param callback The callback to be invoked when the data is available, or not available.
         * @param TAG The caller activity TAG for LOG.
         */
        SearchAsyncTask(@NonNull QueryType queryType, @NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull CommonCallback callback,
                               @NonNull String TAG) {
            mQueryType = queryType;
            mWeakReference = new WeakReference<>(context.getApplicationContext());
            mDataType = dataType;
            mDataSource = dataSource;
            mCallback = callback;
            mCancellationSignal = new CancellationSignal();
            this.TAG = TAG;
        }

        @Override
        protected List<Contact> doInBackground(String... params) {
            // params[0] is the filter passed to execute. The GET_ALL and GET_FREQUENT_CONTACT
            // cases ignore it, and their callers pass (String) null.
            String filter = params[0];
            try {
                // The outer get must be called through AbstractContactsDataSource.this. AsyncTask
                // has its own get methods, and by Java's lookup rules an unqualified get here
                // would only consider those. getAll has no such clash.
                switch (mQueryType) {
                    case GET_ALL:
                        return getAll(mWeakReference.get(), mDataType, mDataSource);
                    case GET_ID:
                        return AbstractContactsDataSource.this.get(mWeakReference.get(), mDataType, mDataSource, filter, false, mCancellationSignal);
                    case GET_SEARCH:
                        return AbstractContactsDataSource.this.get(mWeakReference.get(), mDataType, mDataSource, filter, true, mCancellationSignal);
                    case GET_FREQUENT_CONTACT:
                        return getAllAndFrequentlyContacted(mWeakReference.get(), mDataType, mDataSource, mCancellationSignal);
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception, OperationCanceledException included, is logged here and turned
                // into a null result. onPostExecute reports that as data not available unless the
                // task was cancelled.
                FileLogUtils.e(TAG, "SearchAsyncTask.doInBackground()", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Contact> contactList) {
            // Got result
            if ((mCallback != null) && !isCancelled()) {
                // Data present
                if ((contactList != null) && (!contactList.isEmpty())) {
                    // A LoadCallback receives the whole list; a GetCallback receives only its
                    // first element.
                    if (mCallback instanceof LoadCallback) {
                        FileLogUtils.d(TAG, "SearchAsyncTask.onPostExecute() " + mQueryType.name() + ": data count: " + contactList.size());
                        ((LoadCallback<Contact>) mCallback).onDataLoaded(contactList, mDataType, BaseDataSource.DataSource.LOCAL);
                    } else if (mCallback instanceof GetCallback) {
                        FileLogUtils.d(TAG, "SearchAsyncTask.onPostExecute() " + mQueryType.name() + ": " + contactList.get(0));
                        ((GetCallback) mCallback).onDataLoaded(contactList.get(0), BaseDataSource.DataSource.LOCAL);
                    }
                }
                // Data not available
                else {
                    FileLogUtils.d(TAG, "SearchAsyncTask.onPostExecute() " + mQueryType.name() + ": data not available");
                    // A null list, from an error or a cancelled inner query, and an empty list
                    // both end here.
                    mCallback.onDataNotAvailable(mDataType, BaseDataSource.DataSource.LOCAL);
                }
            }
        }

        @Override
        protected void onCancelled(List<Contact> contactList) {
            FileLogUtils.d(TAG, "SearchAsyncTask.onCancelled() " + mQueryType.name() + ": operation cancelled");
            // Runs on the main thread after cancel, once doInBackground has returned, and triggers
            // this task's CancellationSignal, the same one given to its queries.
            if (mCancellationSignal != null) {
                mCancellationSignal.cancel();
            }
        }

        @Override
        public void onCancel() {
            FileLogUtils.d(TAG, "SearchAsyncTask.onCancel() " + mQueryType.name() + ": query cancelled");
        }
    }

    /**
     * Search and loading callback for the search.
     *
     */
    private class SearchContactsAsyncTask extends AsyncTask<String, Void, List<Contact>> implements CancellationSignal.OnCancelListener {

        private final String TAG;
        private final QueryType mQueryType;

        private final WeakReference<Context> mWeakReference;

        private final DataType mDataType;
        private final BaseDataSource.DataSource mDataSource;
        private final CommonCallback mCallback;

        private final CancellationSignal mCancellationSignal;
        /**
         * MIME type chosen by the starting method: getAll's filter argument for
         * GET_ALL_FILTERED_CONTACTS, and get's mimeType argument for GET_SEARCHED_CONTACTS.
         */
        private final String mMimeType;

        /**
         * @param queryType The type of the query to run.
         * @param context The application {@link Context}
         * @param dataType The data type of the endpoints to look for
         * @param dataSource The data source
         * @param mimeType The MIME type of the data to look for
         * @param callback The callback to be invoked when the data is available, or not available.
         * @param TAG The caller activity TAG for LOG.
         */
        SearchContactsAsyncTask(@NonNull QueryType queryType, @NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String mimeType, @NonNull CommonCallback callback,
                               @NonNull String TAG) {
            mQueryType = queryType;
            mWeakReference = new WeakReference<>(context.getApplicationContext());
            mDataType = dataType;
            mDataSource = dataSource;
            mCallback = callback;
            mCancellationSignal = new CancellationSignal();
            mMimeType = mimeType;
            this.TAG = TAG;
        }

        @Override
        protected List<Contact> doInBackground(String... params) {
            String filter = params[0];
            try {
                switch (mQueryType) {
                    case GET_ALL_FILTERED_CONTACTS:
                        // Ignores params[0]; the value matched against MIMETYPE is mMimeType.
                        return getAllContacts(mWeakReference.get(), mDataType, mDataSource, mMimeType);
                    case GET_SEARCHED_CONTACTS:
                        // filter from execute is the search text, and mMimeType narrows both the
                        // matching and the returned rows.
                        return AbstractContactsDataSource.this.get(mWeakReference.get(), mDataType, mDataSource, filter, true, mMimeType, mCancellationSignal);
                    default:
                        break;
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "SearchContactsAsyncTask.doInBackground()", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Contact> contactList) {
            // Got result
            if ((mCallback != null) && !isCancelled()) {
                // Data present
                if ((contactList != null) && (!contactList.isEmpty())) {
                    if (mCallback instanceof LoadCallback) {
                        FileLogUtils.d(TAG, "SearchContactsAsyncTask.onPostExecute() " + mQueryType.name() + ": data count: " + contactList.size());
                        ((LoadCallback<Contact>) mCallback).onDataLoaded(contactList, mDataType, BaseDataSource.DataSource.LOCAL);
                    } else if (mCallback instanceof GetCallback) {
                        FileLogUtils.d(TAG, "SearchContactsAsyncTask.onPostExecute() " + mQueryType.name() + ": " + contactList.get(0));
                        ((GetCallback) mCallback).onDataLoaded(contactList.get(0), BaseDataSource.DataSource.LOCAL);
                    }
                }
                // Data not available
                else {
                    FileLogUtils.d(TAG, "SearchContactsAsyncTask.onPostExecute() " + mQueryType.name() + ": data not available");
                    mCallback.onDataNotAvailable(mDataType, BaseDataSource.DataSource.LOCAL);
                }
            }
        }

        @Override
        protected void onCancelled(List<Contact> contactList) {
            FileLogUtils.d(TAG, "SearchContactsAsyncTask.onCancelled() " + mQueryType.name() + ": operation cancelled");
            if (mCancellationSignal != null) {
                mCancellationSignal.cancel();
            }
        }

        @Override
        public void onCancel() {
            FileLogUtils.d(TAG, "SearchContactsAsyncTask.onCancel() " + mQueryType.name() + ": query cancelled");
        }
    }

    /**
     * Number of top-ranked contacts copied to the head of the list by
     * getAllAndFrequentlyContacted.
     */
    private static final int MAX_FREQUENTS = 10;
    // Upper bound of candidate contact IDs queried for frequent contacts
    private static final int MAX_CANDIDATES = 256;
    /**
     * Initialised from the subclass's getTAG while the base class is constructed, before its
     * constructor body and before any subclass field initialiser. Every log call in this class,
     * and the tasks started here, use it.
     */
    private final String TAG = getTAG();
}
