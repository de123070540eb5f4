package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: StoreSearchAttempt.
 */
public class StoreSearchAttempt extends AnalyticsEventWithPage {
    @Override
    public StoreSearchAttempt withStoreSearchUuid(String storeSearchUuid) {
        super.withStoreSearchUuid(storeSearchUuid);
        return this;
    }

    @Override
    public StoreSearchAttempt withSearchLat(Double searchLat) {
        super.withSearchLat(searchLat);
        return this;
    }

    @Override
    public StoreSearchAttempt withSearchLong(Double searchLong) {
        super.withSearchLong(searchLong);
        return this;
    }
}
