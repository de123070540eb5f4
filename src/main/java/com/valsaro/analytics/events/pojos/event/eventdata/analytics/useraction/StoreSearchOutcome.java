package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: StoreSearchOutcome.
 */
public class StoreSearchOutcome extends AnalyticsEventWithPage {
    @Override
    public StoreSearchOutcome withSearchSuccess(Boolean searchSuccess) {
        super.withSearchSuccess(searchSuccess);
        return this;
    }

    @Override
    public StoreSearchOutcome withStoresFound(Long storesFound) {
        super.withStoresFound(storesFound);
        return this;
    }

    @Override
    public StoreSearchOutcome withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }

    @Override
    public StoreSearchOutcome withSearchFailReason(String searchFailReason) {
        super.withSearchFailReason(searchFailReason);
        return this;
    }

    @Override
    public StoreSearchOutcome withStoreSearchUuid(String storeSearchUuid) {
        super.withStoreSearchUuid(storeSearchUuid);
        return this;
    }

    @Override
    public StoreSearchOutcome withSearchLong(Double searchLong) {
        super.withSearchLong(searchLong);
        return this;
    }

    @Override
    public StoreSearchOutcome withSearchLat(Double searchLat) {
        super.withSearchLat(searchLat);
        return this;
    }
}
