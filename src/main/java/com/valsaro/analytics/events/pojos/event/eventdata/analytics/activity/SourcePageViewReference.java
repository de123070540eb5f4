/*
 * Gson data object identifying a source page view by page id, name, type and uuid plus a view
 * uuid, written under snake_case keys when nested in a PageView. Each of the five string fields
 * has a getter, a void setter and a with-method returning this, so a reference can be built in one
 * chained expression.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SourcePageViewReference {

@SerializedName("page_id")
@Expose
private String pageId;
@SerializedName("page_name")
@Expose
private String pageName;
@SerializedName("page_type")
@Expose
private String pageType;
@SerializedName("page_uuid")
@Expose
private String pageUuid;
@SerializedName("view_uuid")
@Expose
private String viewUuid;

public String getPageId() {
return pageId;
}

public String getPageName() {
return pageName;
}

public String getPageType() {
return pageType;
}

public String getPageUuid() {
return pageUuid;
}

public String getViewUuid() {
return viewUuid;
}

public void setPageId(String pageId) {
this.pageId = pageId;
}

public void setPageName(String pageName) {
this.pageName = pageName;
}

public void setPageType(String pageType) {
this.pageType = pageType;
}

public void setPageUuid(String pageUuid) {
this.pageUuid = pageUuid;
}

public void setViewUuid(String viewUuid) {
this.viewUuid = viewUuid;
}

/**
 * Each with-method overwrites its field, so chaining the same one twice keeps only the last value.
 */
public SourcePageViewReference withPageId(String pageId) {
this.pageId = pageId;
return this;
}

public SourcePageViewReference withPageName(String pageName) {
this.pageName = pageName;
return this;
}

public SourcePageViewReference withPageType(String pageType) {
this.pageType = pageType;
return this;
}

public SourcePageViewReference withPageUuid(String pageUuid) {
this.pageUuid = pageUuid;
return this;
}

public SourcePageViewReference withViewUuid(String viewUuid) {
this.viewUuid = viewUuid;
return this;
}

}
