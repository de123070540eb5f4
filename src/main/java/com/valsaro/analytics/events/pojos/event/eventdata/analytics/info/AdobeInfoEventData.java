/*
 * Info event carrying one AdobeInfo. Call withAdobeInfo before the inherited with methods, which
 * return InfoObjectEvent.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: AdobeInfoEventData.
 */
public class AdobeInfoEventData extends InfoObjectEvent {
    private AdobeInfo adobeInfo;

    public AdobeInfoEventData withAdobeInfo(AdobeInfo adobeInfo) {
        this.adobeInfo = adobeInfo;
        return this;
    }
}
