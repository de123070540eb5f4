/*
 * Sends contact queries to the contacts HTTP endpoint configured in DeviceConfigParams and hands
 * parsed results to ContactsDataSource callbacks. Each method that takes a callback creates a
 * fresh instance and stores the query type, data type and callback on it, plus the contact id for
 * CID lookups. It then calls one of the no-callback methods on that instance, which strips the
 * scheme from the endpoint and the leading slash from the contacts path and passes both, with a
 * page size, to ContactRemoteSearchTask. Answers come back through that instance's own
 * responseCallback, which parses the body with ContactsJsonParser. It picks LoadCallback,
 * GetCallback or GetIndividualContactCallback from the callback's type and the stored query type.
 * When no device configuration is loaded, no request is sent.
 */
package com.norlerel.ucc.data.source.remote;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.backgroundtasks.parser.ContactsJsonParser;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.BaseDataSource.DataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Responsible for methods which need to access HTTPServer in order
 * to exchange request and response messages .
 */
public class ContactsRemoteDataSource implements ContactsDataSource<Contact> {

    /**
     * Single shared instance. Every request that takes a callback records its query state in the
     * fields of an instance of its own, whose responseCallback reads them back when its response
     * arrives.
     */
    private static ContactsRemoteDataSource INSTANCE;
    /**
     * Log tag used by every FileLogUtils call in the class, including those made from
     * responseCallback.
     */
    private static final String TAG = "ContactsRemoteDataSource";
    /**
     * Smallest filter length that starts a remote search. Both filter overloads of get that take a
     * LoadCallback cancel pending REMOTE_CONTACT_SEARCH requests instead when the filter is
     * shorter, so "ab" cancels while "abc" searches.
     */
    public final static int MAX_CONTACT_LENGTH_FILTER = 3;

    /**
     * Contact id that a REMOTE_CONTACT_SEARCH_BY_CID response is matched against. Only the two get
     * overloads that take a GetCallback set it.
     */
    private String id;

    /**
     * responseCallback compares this only with INDIVIDUAL_CONTACT to choose a branch; any other
     * value shows up only in log lines.
     */
    private ContactsDataSource.QueryType queryType;
    /**
     * Returned unchanged to the callback with every result and with every onDataNotAvailable call.
     */
    private DataType dataType;

    /**
     * Set with queryType and dataType on the request's own instance, so a response reaches the
     * callback of the request it answers.
     */
    private ContactsDataSource.CommonCallback callback;

    /**
     * Passed to the parser for every response. It is reset to "" after each response that finds a
     * callback, so a typed search affects only its own response.
     */
    private String contactItemType = "";

    // Prevent direct instantiation.
    private ContactsRemoteDataSource() {
    }

    /**
     * Creates the shared instance on first use. Its callback field stays null, so responses to
     * requests started directly through it are parsed and logged but reach no caller.
     */
    public static ContactsRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ContactsRemoteDataSource();
        }

        return INSTANCE;
    }

    /**
     * Starts a download of all remote contacts. The result arrives later as a
     * LoadCallback.onDataLoaded list, or as onDataNotAvailable when nothing is returned.
     */
    @Override
    public void getAll(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull DataSource dataSource,
                       @NonNull ContactsDataSource.LoadCallback<Contact> callback) {
        // A new instance per request keeps its callback, queryType and dataType separate from
        // other requests in flight, because its responseCallback reads exactly these fields.
        ContactsRemoteDataSource request = new ContactsRemoteDataSource();
        request.queryType = QueryType.GET_ALL;
        request.dataType = dataType;
        request.callback = callback;

        // Runs on the request instance so the task answers through that instance's
        // responseCallback; the null return value is ignored.
        request.getAll(context, dataType, dataSource);
    }

    /**
     * Loads one page of remote contacts for the filter into a LoadCallback.
     */
    @Override
    public void getPaginatedContacts(@NonNull Context context,
                                     @NonNull DataType dataType,
                                     int pageNumber,
                                     @NonNull DataSource dataSource,
                                     @NonNull String filter,
                                     @NonNull ContactsDataSource.LoadCallback<Contact> callback) {
        ContactsRemoteDataSource request = new ContactsRemoteDataSource();
        request.queryType = QueryType.PAGINATION;
        request.dataType = dataType;
        request.callback = callback;

        // A page number of 0 sends no request, and the callback is never called.
        if(pageNumber != 0) {
            // Always sent with isSearch set to true, whatever the caller is doing.
            request.getPaginatedContacts(context, dataType, pageNumber, filter, dataSource, true, new CancellationSignal());
        }
    }

    /**
     * Looks up a single contact by id; the answer goes to a GetCallback as the first contact of
     * the filtered list.
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull DataSource dataSource,
                    String id,
                    @NonNull ContactsDataSource.GetCallback callback) {
        FileLogUtils.d(TAG, "get(): ID: " + id);
        ContactsRemoteDataSource request = new ContactsRemoteDataSource();
        // PAGINATION here only labels log lines. The branch taken in responseCallback follows from
        // the callback being a GetCallback.
        request.queryType = QueryType.PAGINATION;
        request.dataType = dataType;
        request.callback = callback;
        // Stored so that a REMOTE_CONTACT_SEARCH_BY_CID response keeps only the contact whose id
        // equals this value, ignoring case.
        request.id = id;

        request.get(context, dataType, dataSource, id);
    }

    /**
     * Looks up a contact by cid, optionally narrowed by a search value.
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull DataSource dataSource,
                    @NonNull String cid,
                    @NonNull String searchValue,
                    @NonNull ContactsDataSource.GetCallback callback) {

        ContactsRemoteDataSource request = new ContactsRemoteDataSource();
        request.queryType = QueryType.PAGINATION;
        request.dataType = dataType;
        request.callback = callback;
        request.id = cid;

        // TextUtils.isEmpty is true for both null and "", so either one falls back to the cid-only
        // lookup.
        if (!TextUtils.isEmpty(searchValue)) {
            request.get(context, dataType, dataSource, cid, searchValue);
        } else {
            request.get(context, dataType, dataSource, cid);
        }
    }

    /**
     * Fetches one contact for a GetIndividualContactCallback.
     */
    @Override
    public void getIndividualContact(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource,
                                     @NonNull String id, @NonNull String source, boolean updateStorage,
                                     @NonNull String label, @NonNull GetIndividualContactCallback callback) {

        // id is not stored here: this request is answered as REMOTE_CONTACT_SEARCH, which is not
        // matched against it.
        ContactsRemoteDataSource request = new ContactsRemoteDataSource();
        request.callback = callback;
        request.dataType = dataType;
        // INDIVIDUAL_CONTACT is the only query type that sends a non-empty result to
        // GetIndividualContactCallback, and it blocks the LoadCallback and GetCallback branches.
        request.queryType = QueryType.INDIVIDUAL_CONTACT;

        request.getIndividualContact(context, dataType, dataSource, id, source, updateStorage, label);
    }

    /**
     * Sends the individual-contact request through this instance's responseCallback. Called on the
     * singleton, the answer reaches no callback.
     */
    @Override
    public void getIndividualContact(@NonNull Context context,
                                     @NonNull DataType dataType,
                                     @NonNull DataSource dataSource,
                                     @NonNull String id,
                                     @NonNull String source,
                                     boolean updateStorage,
                                     @NonNull String label) {
        FileLogUtils.d(TAG, "getIndividualContact(), " +
                "Data type: " + dataType +" ," +
                "Data source: " + dataSource +" ," +
                "CID: " + id +" ," +
                "Search value: " + source +" ," +
                "Include images: " + updateStorage + " ," +
                "Contact source: " + label);

        // Without a device configuration, no request is sent and the stored callback is never
        // notified.
        DeviceConfigParams configParams = DeviceConfigParams.getInstance();
        DeviceConfigObject deviceConfigObject = configParams.getDeviceConfigObject();
        if(deviceConfigObject != null){
            DeviceConfigObject.Contacts contacts = deviceConfigObject.getContacts();
            // Uses the search page size, as every method here does except getAll, which uses the
            // download-all size.
            int pageSize = contacts.getSearchContactsPageSize();
            FileLogUtils.d(TAG, "Search contacts page size: " + pageSize);
            String contactAddress = contacts.getContactsEndPoint();
            if (contactAddress != null && contactAddress.contains("http://")) {
                contactAddress = contactAddress.substring(7);
            } else if (contactAddress != null && contactAddress.contains("https://")) {
                contactAddress = contactAddress.substring(8);
            }

            String contactUrl = contacts.getContactsURL();
            // A path such as "/contacts" becomes "contacts"; a null path is passed on unchanged.
            if (contactUrl != null && contactUrl.startsWith("/")) {
                contactUrl = contactUrl.substring(1);
            }
            // Passes id, source, updateStorage and label to the task in this order, with the
            // search page size.
            ContactRemoteSearchTask.getIndividualContact(contactAddress, contactUrl, id, source,
                    updateStorage, label, pageSize, responseCallback);

        } else {
            FileLogUtils.e(TAG, "get(): DeviceConfigObject is null, skipping remote contact search");
        }
    }

    /**
     * Plain remote search by filter, answered through a LoadCallback.
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull DataSource dataSource,
                    @NonNull String filter,
                    @NonNull ContactsDataSource.LoadCallback<Contact> callback) {

        // For a short filter, any pending REMOTE_CONTACT_SEARCH is cancelled and the method
        // returns without calling the callback. The cancel goes through the singleton but only
        // forwards to a static ContactRemoteSearchTask call.
        if (filter.length() < MAX_CONTACT_LENGTH_FILTER) {
            ContactsRemoteDataSource contactsRemoteDataSource = getInstance();
            // Scheme passed only to the cancel call.
            String urlScheme = "https";
            contactsRemoteDataSource.cancelPendingRequest(urlScheme,
                    RequestTypeEnum.REMOTE_CONTACT_SEARCH);
            return;

        }

        // A plain search parses with no item type.
        ContactsRemoteDataSource request = new ContactsRemoteDataSource();
        request.contactItemType = "";
        request.callback = callback;
        request.dataType = dataType;
        request.queryType = QueryType.GET_SEARCH;

        FileLogUtils.d(TAG, "get(): filter: " + filter);
        // Returns null at once; the result reaches the callback later through
        // request.responseCallback.
        request.get(context, dataType, dataSource, filter, true, new CancellationSignal());
    }

    /**
     * Same as the plain search, but the given item type is passed to the parser for this request's
     * response.
     */
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull DataSource dataSource,
                    @NonNull String filter,
                    @NonNull String contactItemType,
                    @NonNull ContactsDataSource.LoadCallback<Contact> callback) {

        if (filter.length() < MAX_CONTACT_LENGTH_FILTER) {
            ContactsRemoteDataSource contactsRemoteDataSource = getInstance();
            String urlScheme = "https";
            contactsRemoteDataSource.cancelPendingRequest(urlScheme,
                    RequestTypeEnum.REMOTE_CONTACT_SEARCH);
            return;

        }

        ContactsRemoteDataSource request = new ContactsRemoteDataSource();
        // Read by ContactsJsonParser.parseContacts when this request's response is parsed, and
        // cleared before the callback is called.
        request.contactItemType = contactItemType;
        request.callback = callback;
        request.dataType = dataType;
        request.queryType = QueryType.GET_SEARCHED_CONTACTS;

        FileLogUtils.d(TAG, "get(): filter: " + filter);
        request.get(context, dataType, dataSource, filter, true, new CancellationSignal());
    }

    /**
     * Starts the download of all contacts without a callback of its own. The answer goes to
     * whatever callback this instance holds.
     */
    @Override
    public List<Contact> getAll(Context context, DataType dataType, DataSource dataSource) {
        FileLogUtils.d(TAG, "getAll()");

        DeviceConfigParams configParams = DeviceConfigParams.getInstance();
        DeviceConfigObject deviceConfigObject = configParams.getDeviceConfigObject();
        if (deviceConfigObject != null) {
            DeviceConfigObject.Contacts contacts = deviceConfigObject.getContacts();
            // The download-all page size applies here instead of the search page size.
            int pageSize = contacts.getDownloadAllContactsPageSize();
            FileLogUtils.d(TAG, "Download all contacts page Size: " + pageSize);
            String contactAddress = contacts.getContactsEndPoint();
            if (contactAddress != null && contactAddress.contains("http://")) {
                contactAddress = contactAddress.substring(7);
            } else if (contactAddress != null && contactAddress.contains("https://")) {
                contactAddress = contactAddress.substring(8);
            }

            String contactUrl = contacts.getContactsURL();
            if (contactUrl != null && contactUrl.startsWith("/")) {
                contactUrl = contactUrl.substring(1);
            }
            // Fixed source value given to the search by source; callers cannot choose another.
            String source = "XDMS";
            ContactRemoteSearchTask.contactRemoteSearchBySource(contactAddress, contactUrl, source,
                    pageSize, responseCallback);
        } else {
            FileLogUtils.e(TAG, "getAll() DeviceConfigObject == null. Skipping remote query");
        }

        // Results are delivered asynchronously through responseCallback.
        return null;
    }

    /**
     * Builds and sends one paginated search. The signal parameter is accepted but the request is
     * started without it.
     */
    public void getPaginatedContacts(Context context, DataType dataType, int pageNumber, String filter,
                                     DataSource dataSource, boolean isSearch, CancellationSignal signal) {

        FileLogUtils.d(TAG, "get(): dataType=" + dataType + ", dataSource=" + dataSource +
                ", filter=" + filter + ", isSearch=" + isSearch + " ,Page number: " + pageNumber);

        DeviceConfigParams configParams = DeviceConfigParams.getInstance();
        DeviceConfigObject deviceConfigObject = configParams.getDeviceConfigObject();
        if (deviceConfigObject != null) {
            DeviceConfigObject.Contacts contacts = deviceConfigObject.getContacts();
            int pageSize = contacts.getSearchContactsPageSize();
            FileLogUtils.d(TAG, "Search contacts page size: " + pageSize);
            String contactAddress = contacts.getContactsEndPoint();
            if (contactAddress != null && contactAddress.contains("http://")) {
                contactAddress = contactAddress.substring(7);
            } else if (contactAddress != null && contactAddress.contains("https://")) {
                contactAddress = contactAddress.substring(8);
            }

            String contactUrl = contacts.getContactsURL();
            if (contactUrl != null && contactUrl.startsWith("/")) {
                contactUrl = contactUrl.substring(1);
            }
            // Page size, page number, isSearch and filter all go to the paginated search, and the
            // answer comes through this instance's responseCallback.
            ContactRemoteSearchTask.contactRemoteSearchByPagination(contactAddress, contactUrl, pageSize, pageNumber, isSearch, filter, responseCallback);

        } else {
            FileLogUtils.e(TAG, "get(): DeviceConfigObject is null, skipping remote contact search");
        }


    }

    /**
     * Dialer search has no remote form here: nothing is sent and an empty list is returned.
     */
    @Override
    public List<Contact> searchDialer(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, String filter, boolean isSearch) {
        return new ArrayList<>();
    }


    /**
     * Sends a filter search and returns null; the result reaches this instance's callback.
     */
    @Override
    public List<Contact> get(@NonNull Context context,
                             @NonNull DataType dataType,
                             @NonNull DataSource dataSource,
                             String filter,
                             boolean isSearch,
                             CancellationSignal signal) {
        FileLogUtils.d(TAG, "get(): dataType=" + dataType + ", dataSource=" + dataSource +
                ", filter=" + filter + ", isSearch=" + isSearch);

        DeviceConfigParams configParams = DeviceConfigParams.getInstance();
        DeviceConfigObject deviceConfigObject = configParams.getDeviceConfigObject();
        if (deviceConfigObject != null) {
            DeviceConfigObject.Contacts contacts = deviceConfigObject.getContacts();
            int pageSize = contacts.getSearchContactsPageSize();
            FileLogUtils.d(TAG, "Search contacts page size: " + pageSize);
            String contactAddress = contacts.getContactsEndPoint();
            if (contactAddress != null && contactAddress.contains("http://")) {
                contactAddress = contactAddress.substring(7);
            } else if (contactAddress != null && contactAddress.contains("https://")) {
                contactAddress = contactAddress.substring(8);
            }
            String contactUrl = contacts.getContactsURL();
            if (contactUrl != null && contactUrl.startsWith("/")) {
                contactUrl = contactUrl.substring(1);
            }
            // The length check lives in the callback overloads above, so a direct call to this
            // method searches with any filter it is given.
            ContactRemoteSearchTask.contactRemoteSearchByFilter(contactAddress, contactUrl, isSearch,
                    filter, pageSize, responseCallback);
        } else {
            FileLogUtils.e(TAG, "get(): DeviceConfigObject is null, skipping remote contact search");
        }

        // Results are delivered asynchronously through responseCallback.
        return null;
    }

    /**
     * Lookups by a list of strings have no remote form here; an empty list is returned.
     */
    @Override
    public List<Contact> get(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, List<String> list) {
        return new ArrayList<>();
    }

    /**
     * Sends a CID search and returns null; the contact reaches this instance's callback.
     */
    @Override
    public Contact get(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String id) {
        FileLogUtils.d(TAG, "get(): dataType=" + dataType + ", dataSource=" + dataSource+", ID="+id);

        DeviceConfigParams configParams = DeviceConfigParams.getInstance();
        DeviceConfigObject deviceConfigObject = configParams.getDeviceConfigObject();
        if (deviceConfigObject != null) {
            DeviceConfigObject.Contacts contacts = deviceConfigObject.getContacts();
            int pageSize = contacts.getSearchContactsPageSize();
            String contactAddress = contacts.getContactsEndPoint();
            if (contactAddress != null && contactAddress.contains("http://")) {
                contactAddress = contactAddress.substring(7);
            } else if (contactAddress != null && contactAddress.contains("https://")) {
                contactAddress = contactAddress.substring(8);
            }

            String contactUrl = contacts.getContactsURL();
            if (contactUrl != null && contactUrl.startsWith("/")) {
                contactUrl = contactUrl.substring(1);
            }
            // Only the cid and page size identify the contact. The response is handled by this
            // instance's responseCallback, which uses the stored id.
            ContactRemoteSearchTask.contactRemoteSearchByCid( contactAddress, contactUrl, pageSize,
                    id, responseCallback);
        } else {
            FileLogUtils.e(TAG, "get(): DeviceConfigObject is null, skipping remote contact search");
        }


        // Results are delivered asynchronously through responseCallback.
        return null;
    }

    /**
     * Same CID search as the id-only get, with searchValue passed on to the task as well.
     */
    public Contact get(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull DataSource dataSource,
                       @NonNull String cid,
                       @NonNull String searchValue) {
        FileLogUtils.d(TAG, "get(): dataType=" + dataType + ", dataSource=" + dataSource + ", ID=" + cid);

        DeviceConfigParams configParams = DeviceConfigParams.getInstance();
        DeviceConfigObject deviceConfigObject = configParams.getDeviceConfigObject();
        if(deviceConfigObject != null){
            DeviceConfigObject.Contacts contacts = deviceConfigObject.getContacts();
            int pageSize = contacts.getSearchContactsPageSize();
            String contactAddress = contacts.getContactsEndPoint();
            if (contactAddress != null && contactAddress.contains("http://")) {
                contactAddress = contactAddress.substring(7);
            } else if (contactAddress != null && contactAddress.contains("https://")) {
                contactAddress = contactAddress.substring(8);
            }
            String contactUrl = contacts.getContactsURL();
            if (contactUrl != null && contactUrl.startsWith("/")) {
                contactUrl = contactUrl.substring(1);
            }
            // The cid and searchValue are both forwarded; filtering by the stored id still happens
            // in responseCallback.
            ContactRemoteSearchTask.contactRemoteSearchByCid(contactAddress, contactUrl, pageSize,
                    cid, searchValue, responseCallback);

        } else {
            FileLogUtils.e(TAG, "get(): DeviceConfigObject is null, skipping remote contact search");
        }

        // Results are delivered asynchronously through responseCallback.
        return null;
    }

    /**
     * Lookup by a Contact item has no remote form here; an empty list is returned.
     */
    @Override
    public List<Contact> get(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull Contact item) {
        return new ArrayList<>();
    }

    /**
     * Nothing is inserted remotely, and an empty list of URIs is returned.
     */
    @Override
    public List<Uri> insert(@NonNull Context context, @NonNull List<Contact> items, @NonNull DataSource dataSource) {
        return new ArrayList<>();
    }

    /**
     * Nothing is deleted and the callback is never called.
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull List<Uri> items, @NonNull DeleteCallback callback) {

    }

    /**
     * No request is made, and the LoadCallback is never called.
     */
    @Override
    public void get(@NonNull Context context,
                    @NonNull DataType dataType,
                    @NonNull DataSource dataSource,
                    List<String> callList,
                    @NonNull LoadCallback<Contact> callback) {
    }

    /**
     * Bridges are not fetched remotely; the callback is never called.
     */
    @Override
    public void getBridges(@NonNull Context context,
                           @NonNull DataType dataType,
                           @NonNull DataSource dataSource,
                           @NonNull LoadCallback callback) {
    }

    /**
     * Always returns null; there is no remote lookup by id and key.
     */
    @Override
    public Contact getByIdAndKey(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String id, @Nullable String key) {
        return null;
    }

    /**
     * No lookup is made and the GetCallback is never called.
     */
    @Override
    public void getByIdAndKey(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String id, @Nullable String key, @NonNull GetCallback callback) {
    }

    /**
     * Raw contact URIs do not apply to remote data, so null is returned.
     */
    @Nullable
    @Override
    public Contact getByRawContactUri(@NonNull Context context,
                                      @NonNull DataType dataType,
                                      @NonNull DataSource dataSource,
                                      @NonNull Uri rawContactUri) {
        return null;
    }

    /**
     * Always returns null.
     */
    @Override
    public Contact getByUri(@NonNull Context context,
                            @NonNull DataType dataType,
                            @NonNull DataSource dataSource,
                            @NonNull String uri) {
        return null;
    }

    /**
     * No account type exists for remote contacts here; null is returned.
     */
    @Override
    public String getAccountType(@NonNull Context context,
                                 @NonNull DataType dataType,
                                 @NonNull DataSource dataSource,
                                 @NonNull String rawContactId,
                                 @Nullable String key) {
        return null;
    }

    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    @Override
    public List<Account> getAccounts(@NonNull Context context,
                                     @NonNull DataType dataType,
                                     @NonNull DataSource dataSource,
                                     @NonNull String mimeType,
                                     @Nullable String key) {
        return null;
    }

    /**
     * Favorites are not loaded remotely; the callback is never called.
     */
    @Override
    public void getFavorites(@NonNull Context context,
                             @NonNull DataType dataType,
                             @NonNull DataSource dataSource,
                             @NonNull LoadCallback callback) {
    }

    /**
     * Frequent contacts are not loaded remotely; the callback is never called.
     */
    @Override
    public void getFrequentContact(@NonNull Context context,
                                   @NonNull DataType dataType,
                                   @NonNull DataSource dataSource,
                                   @NonNull LoadCallback<Contact> callback) {
    }

    /**
     * Strequent data is not loaded remotely; the callback is never called.
     */
    @Override
    public void getStrequent(@NonNull Context context,
                             @NonNull DataType dataType,
                             @NonNull DataSource dataSource,
                             @NonNull LoadCallback callback) {
    }

    /**
     * Single inserts return a null URI and write nothing.
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull Contact item, @NonNull DataSource dataSource) {
        return null;
    }

    /**
     * Nothing is inserted and the InsertCallback is never called.
     */
    @Override
    public void insert(@NonNull Context context,
                       @NonNull Contact item,
                       @NonNull DataSource dataSource,
                       InsertCallback callback) {
    }

    /**
     * Nothing is inserted and the InsertCallback is never called.
     */
    @Override
    public void insert(@NonNull Context context,
                       @NonNull List<Contact> item,
                       @NonNull DataSource dataSource,
                       InsertCallback callback) {
    }

    /**
     * Returns null without writing anything.
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Contact item, @NonNull DataSource dataSource) {
        return null;
    }

    /**
     * Nothing is written and the callback, which may be null, is never called.
     */
    @Override
    public void insertOrUpdate(@NonNull Context context,
                               @NonNull Contact item,
                               @NonNull DataSource dataSource,
                               @Nullable InsertOrUpdateCallback callback) {
    }

    /**
     * No observer is registered, so the callback never fires.
     */
    @Override
    public void registerDataObserver(@NonNull Context context,
                                     @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback callback) {
    }

    /**
     * Nothing is registered, so there is nothing to remove.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context,
                                       @NonNull DataType dataType) {
    }

    /**
     * No update is sent and the UpdateCallback is never called.
     */
    @Override
    public void update(@NonNull Context context,
                       @NonNull DataType dataType,
                       @NonNull DataSource dataSource,
                       @NonNull String id,
                       @NonNull String[] columns,
                       @NonNull String[] values,
                       UpdateCallback callback) {
    }

    /**
     * Forwards only the scheme and request type to the static ContactRemoteSearchTask call, so no
     * field of this instance is involved.
     */
    @Override
    public void cancelPendingRequest(String urlScheme, RequestTypeEnum requestTypeEnum) {
        ContactRemoteSearchTask.cancelPendingContactRequest(urlScheme, requestTypeEnum);
    }

    /**
     * Returns 0 without deleting anything.
     */
    @Override
    public int delete(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String key) {
        return 0;
    }

    /**
     * Handler for the requests started through this instance. It parses the body and then
     * dispatches to this instance's stored callback, using its stored queryType and dataType.
     */
    private IResponseCallback responseCallback = new IResponseCallback() {

        // Parses a text response and sends it to the stored callback, or reports that no data is
        // available.
        @Override
        public void onSuccess(int status, String data, @NonNull RequestTypeEnum requestTypeEnum) {

            FileLogUtils.d(TAG, "Status: " + status + " Request Type " + requestTypeEnum);
            FileLogUtils.d(TAG, " Response data :" + data);

            // Stays null when data is null or contains "status", which leads to onDataNotAvailable
            // below.
            List<Contact> contactList = null;

            if (data != null) {
                // Any body containing the text "status" anywhere is handled as an error reply: it
                // is logged and not parsed.
                if (data.contains("status")) {
                    FileLogUtils.e(TAG, "get(): " + data);
                } else {

                    //We need an object to parse contacts and for that we must get the parser instance.
                    if(requestTypeEnum == RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_CID){
                        // For CID lookups, the parsed list is narrowed to at most one contact.
                        List<Contact> listOfContacts = ContactsJsonParser.getInstance().parseContacts(data, contactItemType);

                        if(listOfContacts != null && !listOfContacts.isEmpty()){
                            contactList = new ArrayList<>();
                            for(Contact contact : listOfContacts){
                                String cid = contact.getId();
                                if(!TextUtils.isEmpty(cid)){
                                    // Keeps the first contact whose non-empty id equals the stored
                                    // id, ignoring case. For example, stored "ab12" and parsed ids
                                    // "x1" and "AB12" give a one-item list holding the second
                                    // contact. With no match the list stays empty, which is
                                    // handled as no data.
                                    if(id.equalsIgnoreCase(cid)){
                                        contactList.add(contact);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Every other request type gets the whole parsed list, with the stored
                        // item type.
                        contactList = ContactsJsonParser.getInstance().parseContacts(data, contactItemType);
                    }

                }
            } else {
                FileLogUtils.e(TAG, "get(): DeviceConfigObject is null, skipping remote contact search");
            }

            // With no stored callback, as on the singleton, the parsed result is dropped.
            if (callback != null) {
                contactItemType = "";
                // A null or empty list goes to onDataNotAvailable.
                if (contactList != null && !contactList.isEmpty()) {
                    // LoadCallback is tested first and receives the whole list. GetCallback and
                    // GetIndividualContactCallback receive only the first contact. A non-empty
                    // result whose callback matches no branch, such as INDIVIDUAL_CONTACT with a
                    // LoadCallback, is not delivered at all.
                    if (callback instanceof LoadCallback && queryType != QueryType.INDIVIDUAL_CONTACT) {
                        FileLogUtils.d(TAG, "IResponseCallback: " + queryType.name() +
                                ": data count: " + contactList.size());
                        LoadCallback loadCallback = (LoadCallback) callback;
                        loadCallback.onDataLoaded(contactList, dataType, DataSource.REMOTE);
                    } else if (callback instanceof GetCallback && queryType != QueryType.INDIVIDUAL_CONTACT) {
                        FileLogUtils.d(TAG, "IResponseCallback: " + queryType.name() +
                                ": " + contactList.get(0));
                        GetCallback getCallback = (GetCallback) callback;
                        getCallback.onDataLoaded((Contact) contactList.get(0), DataSource.REMOTE);
                    } else if (callback instanceof GetIndividualContactCallback && queryType == QueryType.INDIVIDUAL_CONTACT) {
                        FileLogUtils.d(TAG, "IResponseCallback: " + queryType.name() +
                                ": Size: " + contactList.size());
                        GetIndividualContactCallback individualContactCallback = (GetIndividualContactCallback) callback;
                        individualContactCallback.onIndividualContactLoaded((Contact) contactList.get(0), DataSource.REMOTE);
                    }
                } else {
                    // Reached for null, error and empty results alike, so callers cannot tell
                    // these cases apart.
                    FileLogUtils.d(TAG, "IResponseCallback: " + queryType.name() +
                            ": data not available");
                    callback.onDataNotAvailable(dataType, DataSource.REMOTE);
                }
            }
        }

        // Byte-array responses are only logged; the stored callback is not called for them.
        @Override
        public void onSuccess(byte[] status, @NonNull RequestTypeEnum requestTypeEnum, Map<String, String> cookies, Map<String, String> headers, int statusCode) {
            FileLogUtils.d(TAG, "onSuccess() -> Request Type: " + requestTypeEnum);
        }

        // Errors are logged and the stored callback is told that no data is available.
        @Override
        public void onError(int errorStatusCode, String errorMessage, @NonNull RequestTypeEnum requestTypeEnum, Map<String, String> cookies) {
            FileLogUtils.d(TAG, "errorStatusCode: " + errorStatusCode
                    + " errorMessage: " + errorMessage + " ResponseType " + requestTypeEnum);
            // Same null check as in onSuccess, and contactItemType is cleared here as well.
            if (callback != null) {
                contactItemType = "";
                callback.onDataNotAvailable(dataType, DataSource.REMOTE);
            }
        }
    };
}
