package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

/**
 * Analytics event data: StoreGetInLineAttempt.
 */
public class StoreGetInLineAttempt extends AnalyticsEventWithPage {
    @Override
    public StoreGetInLineAttempt withGetinlineUuid(String getinlineUuid) {
        super.withGetinlineUuid(getinlineUuid);
        return this;
    }

    @Override
    public StoreGetInLineAttempt withStoreIdentity(StoreIdentity storeIdentity) {
        super.withStoreIdentity(storeIdentity);
        return this;
    }

    @Override
    public StoreGetInLineAttempt withReasonForVisit(String reasonForVisit) {
        super.withReasonForVisit(reasonForVisit);
        return this;
    }

    @Override
    public StoreGetInLineAttempt withInStoreWaitTime(String inStoreWaitTime) {
        super.withInStoreWaitTime(inStoreWaitTime);
        return this;
    }
}
