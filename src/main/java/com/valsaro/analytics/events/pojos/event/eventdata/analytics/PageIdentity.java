/*
 * Five string fields identifying a page. All five have setters, but only fetchUuid and pageUuid
 * have getters, so pageType, pageId and webviewUrl can be written but not read back through this
 * class.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

/**
 * Analytics event data: PageIdentity.
 */
public class PageIdentity {
    private String fetchUuid;
    private String pageUuid;
    private String pageType;
    private String pageId;
    private String webviewUrl;

    public String getFetchUuid() {
        return fetchUuid;
    }

    public String getPageUuid() {
        return pageUuid;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public void setPageUuid(String pageUuid) {
        this.pageUuid = pageUuid;
    }

    public void setFetchUuid(String fetchUuid) {
        this.fetchUuid = fetchUuid;
    }
}
