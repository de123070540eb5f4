/*
 * Declares the contract for stores of log-style records of a BaseModel subtype, adding to
 * BaseDataSource delta fetching, read/unread and deleted marking, outright deletion, and bulk
 * forms of these keyed by resource URL strings. Lookups such as URL lists, id lists and unread
 * counts return values directly, while state changes and fetches report through callbacks. Every
 * method takes a Context and a DataType, and many take an unreadOnly or includeDeleted flag that
 * narrows or widens the rows considered.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;

import java.util.List;

/**
 * T fixes the record type returned by the filtered get and delivered to getDeleted's LoadCallback.
 */
public interface LogDataSource<T extends BaseModel> extends BaseDataSource<T> {

    /*
     * Interface for notifying with results for bulk operations
     */
    interface BulkUpdateCallback {
        /**
         * Both outcomes receive the DataType and the URL list, so a single listener can tell which
         * batch a result belongs to.
         */
        void onUpdateSuccess(DataType dataType, List<String> resourceUrlList);

        void onUpdateFailed(DataType dataType, List<String> resourceUrlList);
    }

    /*
     * Interface for notifying with results for bulk operations
     */
    interface BulkDeleteCallback {
        void onDeleteSuccess(DataType dataType, List<String> resourceUrlList);

        void onDeleteFailed(DataType dataType, List<String> resourceUrlList);
    }

    /*
     *  Interface for notifying with the result of a delta fetch
     */
    interface DeltaFetchCallback extends CommonCallback {
        /**
         * Completion and failure carry no data, so a listener must re-query to see what the fetch
         * changed.
         */
        void onDeltaFetchCompleted();

        void onDeltaFetchFailed();
    }

    /*
     * Does the delta fetch operation for DataType
     */
    void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull DeltaFetchCallback callback);

    /*
     * Gets individual resource URLs
     */
    List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> params, boolean includeDeleted);

    /*
     * get the unread count with default filters
     */
    int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean includeDeleted);

    /*
     * get the unread count with provision for a filter
     */
    int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, String key, boolean includeDeleted);

    /*
     * Interface with more filter options
     */
    List<T> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] columns, @NonNull String[] selection, boolean unreadOnly);

    /**
     * Unlike getDeletedResourceUrlList, which returns URLs directly, this delivers full records
     * through the LoadCallback.
     */
    void getDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull LoadCallback<T> callback, boolean unreadOnly);

    /**
     * Read/unread changes take a DataSource argument, which markAsDeleted and deleteByResourceUrl
     * do not.
     */
    void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, @NonNull DataSource dataSource, UpdateCallback callback);

    void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, @NonNull DataSource dataSource, UpdateCallback callback);

    void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, DeleteCallback callback);

    void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, DeleteCallback callback, boolean unreadOnly);

    void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, DeleteCallback callback, boolean unreadOnly);

    void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, DeleteCallback callback);

    /**
     * Reports the whole list through a single DeleteCallback, whereas bulkDelete and
     * bulkMarkAsDeleted use BulkDeleteCallback with the URL list.
     */
    void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrls, DeleteCallback callback);
    /*
     * Interface for bulk operations with a callback for batch result
     */
    void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrl, @NonNull DataSource dataSource, BulkUpdateCallback callback, boolean unreadOnly);

    /**
     * Counterpart of bulkMarkAsRead with the same parameters and batch callback.
     */
    void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrl, @NonNull DataSource dataSource, BulkUpdateCallback callback, boolean unreadOnly);

    void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrl, BulkDeleteCallback callback);

    void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrl, BulkDeleteCallback callback, boolean unreadOnly);

    /**
     * Ids come back as strings, not as the Long taken by getResourceUrl.
     */
    List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> params);

    /**
     * Redeclares the inherited mapping from a numeric Long id to its resource URL.
     */
    @Override
    String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long id);

    List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean unreadOnly);
}
