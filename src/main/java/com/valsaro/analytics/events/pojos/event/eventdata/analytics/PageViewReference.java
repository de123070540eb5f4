/*
 * Identifies a page view through seven string fields. Every field except pageName has a getter, a
 * setter and a chaining with method, and the setter and with method write the same field. pageName
 * has only withPageName.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

/**
 * Analytics event data: PageViewReference.
 */
public class PageViewReference {
    private String viewUuid;
    private String pageUuid;
    private String pageId;
    private String pageType;
    private String webviewUrl;
    private String fetchUuid;
    /**
     * Set only through withPageName and never read back in this class.
     */
    private String pageName;

    public String getViewUuid() {
        return viewUuid;
    }

    public String getPageUuid() {
        return pageUuid;
    }

    /**
     * Returns this so calls chain, for example new
     * PageViewReference().withViewUuid(v).withPageId(p).
     */
    public PageViewReference withViewUuid(String viewUuid) {
        this.viewUuid = viewUuid;
        return this;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public String getPageId() {
        return pageId;
    }

    public String getFetchUuid() {
        return fetchUuid;
    }

    public String getPageType() {
        return pageType;
    }

    public void setViewUuid(String viewUuid) {
        this.viewUuid = viewUuid;
    }

    public void setPageUuid(String pageUuid) {
        this.pageUuid = pageUuid;
    }

    public void setFetchUuid(String fetchUuid) {
        this.fetchUuid = fetchUuid;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public PageViewReference withPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public PageViewReference withPageUuid(String pageUuid) {
        this.pageUuid = pageUuid;
        return this;
    }

    public PageViewReference withPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public PageViewReference withFetchUuid(String fetchUuid) {
        this.fetchUuid = fetchUuid;
        return this;
    }

    public PageViewReference withPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public PageViewReference withWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
        return this;
    }
}
