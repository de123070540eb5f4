package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.valsaro.pr.analyticssdk.sdk.event.AdobeInfoEvent;

/**
 * Analytics event data: AdobeInfoEventData.
 */
public class AdobeInfoEventData extends InfoObjectEvent {
    @Override
    public AdobeInfoEventData withAdobeInfo(AdobeInfoEvent adobeInfo) {
        super.withAdobeInfo(adobeInfo);
        return this;
    }
}
