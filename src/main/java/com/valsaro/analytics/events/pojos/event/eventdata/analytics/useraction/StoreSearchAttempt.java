/*
 * Analytics event data for a store search being started: the search id and the latitude and
 * longitude searched. Each with-method sets one field and returns this, so the calls can be
 * chained.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: StoreSearchAttempt.
 */
public class StoreSearchAttempt extends AnalyticsEventWithPage {
    /**
     * StoreSearchOutcome has a field of the same name, so an attempt and its outcome can carry one
     * shared id.
     */
    private String storeSearchUuid;
    private Double searchLat;
    private Double searchLong;

    public StoreSearchAttempt withStoreSearchUuid(String storeSearchUuid) {
        this.storeSearchUuid = storeSearchUuid;
        return this;
    }

    public StoreSearchAttempt withSearchLat(Double searchLat) {
        this.searchLat = searchLat;
        return this;
    }

    public StoreSearchAttempt withSearchLong(Double searchLong) {
        this.searchLong = searchLong;
        return this;
    }
}
