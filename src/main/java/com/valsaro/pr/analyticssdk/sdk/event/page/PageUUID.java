package com.valsaro.pr.analyticssdk.sdk.event.page;

import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Singleton holding page and view identifiers shared by the page event builders. Map writes
 * replace any earlier value for a key, except in setPageUUID, which keeps the first.
 */
public class PageUUID {

    private static volatile PageUUID instance;
    private final ArrayMap<String, String> pageTypes;
    private final ArrayList<String> pageIds;
    private final ArrayMap<String, UUID> fetchUUIDs;
    /**
     * Maps each view UUID to its start time in milliseconds. Each entry is removed by the first
     * getTime() call.
     */
    private final ArrayMap<UUID, Long> timeTrackers; //used for page duration
    private final ArrayMap<String, UUID> viewUUIDByPageId;
    private final ArrayMap<String, UUID> transactionIds;
    private final ArrayMap<String, UUID> pageUUIDs;
    private String loginTransactionUUID;
    /**
     * The most recently created view UUID. Every page builder overwrites it.
     */
    private UUID viewUUID = null;
    private String pageId = null;

    private PageUUID() {
        pageTypes = new ArrayMap<>();
        pageIds = new ArrayList<>();
        fetchUUIDs = new ArrayMap<>();
        timeTrackers = new ArrayMap<>();
        viewUUIDByPageId = new ArrayMap<>();
        transactionIds = new ArrayMap<>();
        pageUUIDs = new ArrayMap<>();
    }

    public static PageUUID getInstance() {
        if (instance == null) {
            synchronized (PageUUID.class) {
                if (instance == null) {
                    instance = new PageUUID();
                }
                return instance;
            }
        }
        return instance;
    }

    //Mutators

    void setViewUUIDForPage(@NonNull UUID viewUUID, @NonNull String backStackID) {
        synchronized (viewUUIDByPageId) {
            if (viewUUIDByPageId.containsKey(backStackID)) {
                viewUUIDByPageId.remove(backStackID);
            }

            viewUUIDByPageId.put(backStackID, viewUUID);
        }
    }

    public void clearFetchUUID(String key) {
        synchronized (fetchUUIDs) {
            if (fetchUUIDs.containsKey(key)) {
                fetchUUIDs.remove(key);
            }
        }
    }

    public void clearPageUUID(String key) {
        synchronized (pageUUIDs) {
            if (pageUUIDs.containsKey(key)) {
                pageUUIDs.remove(key);
            }
        }
    }

    public void clearTransactionIds() {
        if (transactionIds != null)
            synchronized (transactionIds) {
                transactionIds.clear();
            }
    }

    //Accessors

    /**
     * Returns the fetch UUID stored for the key, or null if nothing is found.
     *
     * @param key fetch key
     * @return A value of UUID type or null if not found.
     */
    public UUID getFetchUUID(@NonNull String key) {
        synchronized (fetchUUIDs) {
            if (fetchUUIDs.get(key) != null) {
                return fetchUUIDs.get(key);
            }
            return null;
        }
    }

    public String getLoginTransactionUUID() {
        return loginTransactionUUID;
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * Checks that page id exist
     *
     * @return the page id if it was recorded before, otherwise null
     */
    public String getPageId(@NonNull String pageId) {
        synchronized (pageIds) {
            if (pageIds.contains(pageId)) {
                return pageId;
            }
            return null;
        }
    }

    /**
     * Returns the Page type stored for the key.
     *
     * @param key page id
     *
     * @return String pageType or null
     */
    public String getPageType(@NonNull String key) {
        synchronized (pageTypes) {
            if (pageTypes.get(key) != null) {
                return pageTypes.get(key);
            }
            return null;
        }
    }

    /**
     * Returns the pageUUID stored for the key
     *
     * @param key page id
     * @return uuid of the page or null
     */
    public UUID getPageUUID(@NonNull String key) {
        synchronized (pageUUIDs) {
            if (pageUUIDs.get(key) != null) {
                return pageUUIDs.get(key);
            }
            return null;
        }
    }

    /**
     * Returns the start time and removes it, so only the first caller for a view gets a value.
     * Returns null if none was recorded.
     */
    public Long getTime(@NonNull UUID uuid) {
        synchronized (timeTrackers) {
            Long timeTracker = timeTrackers.get(uuid);
            if (timeTracker != null) {
                timeTrackers.remove(uuid);
            }
            return timeTracker;
        }
    }

    /**
     * @param key is either null or a valid page id
     *
     * @return UUID(transaction id) stored for the key, or null
     */
    public UUID getTransactionId(@Nullable String key) {
        synchronized (transactionIds) {
            if (transactionIds.get(key) != null) {
                return transactionIds.get(key);
            }
            return null;
        }
    }

    public UUID getViewUUID() {
        return viewUUID;
    }

    /**
     * Returns the ViewUUID recorded for the page id, or null if none is found
     */
    public UUID getViewUUID(@NonNull String pageId) {
        synchronized (viewUUIDByPageId) {
            if (viewUUIDByPageId.get(pageId) != null) {
                return viewUUIDByPageId.get(pageId);
            }

            return null;
        }
    }

    /**
     * Creates a new view uuid
     */
    public void newViewUUID() {
        viewUUID = UUID.randomUUID();
    }

    public void setFetchUUID(@NonNull String key, @NonNull UUID uuid) {
        synchronized (fetchUUIDs) {
            if (fetchUUIDs.containsKey(key)) {
                fetchUUIDs.remove(key);
            }
            fetchUUIDs.put(key, uuid);
        }
    }

    public void setLoginTransactionUUID(@NonNull String uuid) {
        loginTransactionUUID = uuid;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Moves the id to the end of the list, so the most recently used id is last and appears once.
     */
    public void setPageIdFromExist(@NonNull String pageId) {
        synchronized (pageIds) {
            if (pageIds.contains(pageId)) {
                pageIds.remove(pageId);
            }

            pageIds.add(pageId);
        }
    }

    /**
     * Sets page type associated with a key.
     *
     * @param backStackId
     * @param pageType
     */
    public void setPageType(@NonNull String backStackId, @NonNull String pageType) {
        synchronized (pageTypes) {
            if (pageTypes.containsKey(backStackId)) {
                pageTypes.remove(backStackId);
            }
            pageTypes.put(backStackId, pageType);
        }
    }

    /**
     * Sets the pageUUID for the specified key
     *
     * @param key
     * @param uuid
     */
    public void setPageUUID(@NonNull String key, @NonNull UUID uuid) {
        synchronized (pageUUIDs) {

            // Keeps the existing UUID if one is already set for the key
            if (pageUUIDs.get(key) != null)
                return;

            pageUUIDs.put(key, uuid);
        }
    }

    public void setTimeTracker(@NonNull UUID key) {
        synchronized (timeTrackers) {
            timeTrackers.put(key, System.currentTimeMillis());
        }
    }

    public void setTransactionId(@NonNull String key, @NonNull UUID transactionId) {
        synchronized (transactionIds) {
            if (transactionIds.containsKey(key)) {
                transactionIds.remove(key);
            }
            transactionIds.put(key, transactionId);
        }
    }
}
