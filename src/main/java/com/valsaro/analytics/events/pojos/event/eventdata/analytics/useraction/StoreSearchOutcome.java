/*
 * Analytics event data for the result of a store search: whether it succeeded, how many stores
 * were found, how long it took, why it failed, its search id and its coordinates. Each with-method
 * sets one field and returns this, so the calls can be chained. All fields are boxed types, so any
 * field that is never set stays null.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: StoreSearchOutcome.
 */
public class StoreSearchOutcome extends AnalyticsEventWithPage {
    private Boolean searchSuccess;
    private Long storesFound;
    private Long duration;
    private String searchFailReason;
    /**
     * Matches the field of the same name on StoreSearchAttempt, so an outcome can be tied to the
     * attempt that started it.
     */
    private String storeSearchUuid;
    private Double searchLong;
    private Double searchLat;

    public StoreSearchOutcome withSearchSuccess(Boolean searchSuccess) {
        this.searchSuccess = searchSuccess;
        return this;
    }

    public StoreSearchOutcome withStoresFound(Long storesFound) {
        this.storesFound = storesFound;
        return this;
    }

    public StoreSearchOutcome withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public StoreSearchOutcome withSearchFailReason(String searchFailReason) {
        this.searchFailReason = searchFailReason;
        return this;
    }

    public StoreSearchOutcome withStoreSearchUuid(String storeSearchUuid) {
        this.storeSearchUuid = storeSearchUuid;
        return this;
    }

    public StoreSearchOutcome withSearchLong(Double searchLong) {
        this.searchLong = searchLong;
        return this;
    }

    public StoreSearchOutcome withSearchLat(Double searchLat) {
        this.searchLat = searchLat;
        return this;
    }
}
