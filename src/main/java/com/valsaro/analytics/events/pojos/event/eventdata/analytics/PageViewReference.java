package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

/**
 * Analytics event data: PageViewReference.
 */
public class PageViewReference {
    private String viewUuid;
    private String pageUuid;

    public String getViewUuid() {
        return viewUuid;
    }

    public String getPageUuid() {
        return pageUuid;
    }

    public PageViewReference withViewUuid(String viewUuid) {
        this.viewUuid = viewUuid;
        return this;
    }
}
