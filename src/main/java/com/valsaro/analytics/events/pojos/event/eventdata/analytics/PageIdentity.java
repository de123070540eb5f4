package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

/**
 * Analytics event data: PageIdentity.
 */
public class PageIdentity {
    private String fetchUuid;
    private String pageUuid;

    public String getFetchUuid() {
        return fetchUuid;
    }

    public String getPageUuid() {
        return pageUuid;
    }
}
