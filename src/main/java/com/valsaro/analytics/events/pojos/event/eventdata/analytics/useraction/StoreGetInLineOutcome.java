package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

/**
 * Analytics event data: StoreGetInLineOutcome.
 */
public class StoreGetInLineOutcome extends AnalyticsEventWithPage {
    @Override
    public StoreGetInLineOutcome withGetinlineFailReason(String getinlineFailReason) {
        super.withGetinlineFailReason(getinlineFailReason);
        return this;
    }

    @Override
    public StoreGetInLineOutcome withGetinlineSuccess(Boolean getinlineSuccess) {
        super.withGetinlineSuccess(getinlineSuccess);
        return this;
    }

    @Override
    public StoreGetInLineOutcome withGetinlineWaitTime(String getinlineWaitTime) {
        super.withGetinlineWaitTime(getinlineWaitTime);
        return this;
    }

    @Override
    public StoreGetInLineOutcome withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }

    @Override
    public StoreGetInLineOutcome withLeadId(String leadId) {
        super.withLeadId(leadId);
        return this;
    }

    @Override
    public StoreGetInLineOutcome withGetinlineTransId(String getinlineTransId) {
        super.withGetinlineTransId(getinlineTransId);
        return this;
    }

    @Override
    public StoreGetInLineOutcome withGetinlineUuid(String getinlineUuid) {
        super.withGetinlineUuid(getinlineUuid);
        return this;
    }

    @Override
    public StoreGetInLineOutcome withStoreIdentity(StoreIdentity storeIdentity) {
        super.withStoreIdentity(storeIdentity);
        return this;
    }
}
