/*
 * Declares the contact store contract, with each call aimed at a BaseDataSource.DataSource target.
 * Direct methods return Contact or List<Contact>. The callback overloads use nested callbacks
 * parameterised by T, and every one of them echoes the source back. Beyond basic CRUD it covers
 * frequent, starred and favourite lists, paging, dialer search, account lookups and per-account
 * individual contact fetches. Pending network requests can be cancelled by account types and
 * RequestTypeEnum.
 */
package com.norlerel.ucc.data.source;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;

import java.util.List;

public interface ContactsDataSource<T extends Contact> {

    /**
     * Filters by a single mime-type selection String. CancellationSignal is the Android type a
     * caller can use to request that a running query stop.
     */
    List<Contact> get(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, String mimeTypeSelection, boolean download, CancellationSignal cancellationSignal);

    @Nullable
    Contact get(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull String contactId);

    void get(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, String mimeTypeSelection, @NonNull GetCallback callback);

    /**
     * Takes a whole Contact as the key and returns a list, so more than one Contact may come back.
     */
    List<Contact> get(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull Contact contact);

    /**
     * Although it takes a single contactId, the results arrive as a list through LoadCallback.
     */
    void get(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull String contactId, @NonNull LoadCallback<T> callback);

    /**
     * Matches on a mime type plus a data value and returns one contact through GetCallback.
     */
    void get(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull String mimeType, @NonNull String data, @NonNull GetCallback callback);

    List<Contact> getAll(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source);

    void getAll(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull LoadCallback<T> callback);

    @Nullable
    Contact getByUri(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull String cloudContactId);

    /**
     * contactId is required and lookupKey may be null. The same pairing is used by getAccounts and
     * getAccountType.
     */
    @Nullable
    Contact getByIdAndKey(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull String contactId, @Nullable String lookupKey);

    void getByIdAndKey(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull String contactId, @Nullable String lookupKey, @NonNull GetCallback callback);

    void getFrequentContact(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull LoadCallback<T> callback);

    List<Account> getAccounts(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull String contactId, @Nullable String lookupKey);

    @Nullable
    String getAccountType(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull String contactId, @Nullable String lookupKey);


    /**
     * The callback form takes a list of Uris. The direct form below takes one String id and
     * returns the deleted count as an int.
     */
    void delete(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull List<Uri> contactId, @NonNull DeleteCallback callback);

    int delete(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, @NonNull String contactId);

    /**
     * insert contact
     */
    @Nullable
    Uri insert(@NonNull Context context, @NonNull Contact contact, @NonNull BaseDataSource.DataSource source);

    /**
     * Batch insert returns a list of Uris. The callback overload for lists reports through the
     * same InsertCallback as single inserts.
     */
    List<Uri> insert(@NonNull Context context, @NonNull List<Contact> contacts, @NonNull BaseDataSource.DataSource source);

    void insert(@NonNull Context context, @NonNull Contact contact, @NonNull BaseDataSource.DataSource source, InsertCallback callback);

    void insert(@NonNull Context context, @NonNull List<Contact> contacts, @NonNull BaseDataSource.DataSource source, InsertCallback callback);

    /**
     * Insert or Update Contact
     */
    @Nullable
    Uri insertOrUpdate(@NonNull Context context, @NonNull Contact cloudContact, @NonNull BaseDataSource.DataSource source);

    void insertOrUpdate(@NonNull Context context, @NonNull Contact callLog, @NonNull BaseDataSource.DataSource source, @Nullable InsertOrUpdateCallback insertOrUpdateCallback);

    /**
     * Update Contact
     */
    void update(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource,
                @NonNull String column, @NonNull String[] controlID, @NonNull String[] ids
            , UpdateCallback updateCallback);

    void getStrequent(@NonNull Context context, @NonNull DataType callLogContentURI, @NonNull BaseDataSource.DataSource source, @NonNull LoadCallback<T> callback);

    void getBridges(@NonNull Context context, @NonNull DataType callLogContentURI, @NonNull BaseDataSource.DataSource source, @NonNull LoadCallback<T> callback);

    void getFavorites(@NonNull Context context, @NonNull DataType callLogContentURI, @NonNull BaseDataSource.DataSource source, @NonNull LoadCallback<T> callback);

    /**
     * page selects which page to load, and query filters the contacts.
     */
    void getPaginatedContacts(@NonNull Context context, @NonNull DataType dataType, int page, @NonNull BaseDataSource.DataSource source,
                              @NonNull String query, @NonNull LoadCallback<T> callback);

    @Nullable
    Contact getByRawContactUri(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource source, @NonNull Uri dataId);

    void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback);

    void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType);

    /**
     * Accepts several mime types as a List, whereas the earlier get takes a single String
     * selection.
     */
    List<Contact> get(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, List<String> mimeTypeSelection);

    void get(@NonNull Context context, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, List<String> mimeTypeSelection, @NonNull LoadCallback<T> callback);

    /**
     * The paginate flag is passed to the implementation, and results are returned directly.
     */
    List<Contact> searchDialer(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource source,
                               String query, boolean paginate);

    /**
     * This overload returns nothing. The results are delivered only by the overload below, through
     * GetIndividualContactCallback.
     */
    void getIndividualContact(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource
            , @NonNull String accountName
            , @NonNull String imsi
            , boolean downloadThumbnail
            , @NonNull String accountTypes);

    void getIndividualContact(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource
            , @NonNull String accountName
            , @NonNull String imsi
            , boolean downloadThumbnail
            , @NonNull String accountTypes
            , @NonNull GetIndividualContactCallback getIndividualContactCallback);

    /**
     * Identifies the requests to cancel by account types and a RequestTypeEnum from the network
     * SDK.
     */
    void cancelPendingRequest(String accountTypes, RequestTypeEnum requestTypeEnum);

    enum QueryType{
        GET_ALL, GET_ID, GET_SEARCH,
        INSERT, UPDATE, DELETE, PAGINATION,
        GET_FREQUENT_CONTACT, INDIVIDUAL_CONTACT, DOWNLOAD_ALL, SEARCH_BY_VALUE, SEARCH_BY_CONTACT_ID,
        GET_ALL_FILTERED_CONTACTS, GET_SEARCHED_CONTACTS
    }

    /**
     * Passed to DownloadCallback.onFailure to tell a download failure from an insert failure.
     */
    enum FailureType{
        DOWNLOAD, INSERT
    }

    /**
     * Differs from BaseDataSource.CommonCallback by also receiving the DataSource, and each
     * callback below extends it to report the source.
     */
    interface CommonCallback {

        void onDataNotAvailable(@NonNull DataType datatype, @NonNull BaseDataSource.DataSource source);

    }

    interface LoadCallback<T extends Contact> extends CommonCallback {

        void onDataLoaded(@NonNull List<T> dataList, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source);

    }

    interface GetCallback<T extends Contact> extends CommonCallback {

        void onDataLoaded(@NonNull T data, @NonNull BaseDataSource.DataSource source);

    }

    interface GetIndividualContactCallback<T extends Contact> extends CommonCallback {

        void onIndividualContactLoaded(@NonNull T data, @NonNull BaseDataSource.DataSource source);

    }


    /**
     * On success it receives an int and the contactId as a String, along with the type and source.
     */
    interface InsertCallback {

        void onInsertSuccess(@NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, int i, String contactId);

        void onInsertFailed(@NonNull DataType datatype, @NonNull BaseDataSource.DataSource source);
    }

    interface InsertOrUpdateCallback {

        void onInsertOrUpdateSuccess(@NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, String id);

        void onInsertOrUpdateFailed(@NonNull DataType datatype, @NonNull BaseDataSource.DataSource source);
    }

    interface DeleteCallback {

        void onDeleteSuccess(DataType datatype, @NonNull BaseDataSource.DataSource source, int noOfEntries);

        void onDeleteFailed(DataType datatype, @NonNull BaseDataSource.DataSource source);

    }

    interface UpdateCallback {

        void onUpdateSuccess(@NonNull DataType datatype, @NonNull BaseDataSource.DataSource source, int noOfEntries);

        void onUpdateFailed(@NonNull DataType datatype, @NonNull BaseDataSource.DataSource source);

    }

    /**
     * Has no DataType parameter, unlike the other callbacks. It reports only the source and, on
     * failure, a FailureType.
     */
    interface DownloadCallback {

        void onSuccess(@NonNull BaseDataSource.DataSource source);

        void onFailure(@NonNull BaseDataSource.DataSource source, @NonNull FailureType failureType);
    }
    
    interface DataObserverCallback {

        void notifyDataSetChanged(@NonNull DataType datatype, @NonNull BaseDataSource.DataSource source);
    }
}
