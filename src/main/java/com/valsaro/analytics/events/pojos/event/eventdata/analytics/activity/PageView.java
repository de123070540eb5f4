/*
 * Gson data object for a page-view event, extending the session-aware event data with the
 * reporting SDK's software info, campaign and treatment ids, and a nested reference to the page
 * view it came from. Fields map to snake_case JSON keys, and @Expose matters only when the Gson
 * instance is built to require it. Plain setters return nothing, while each with-method sets the
 * same field and returns this for chaining.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;

public class PageView extends EventDataWithSession {

@SerializedName("analytics_sdk")
@Expose
private SoftwareInfo analyticsSdk;
@SerializedName("campaign_id")
@Expose
private String campaignId;
/**
 * Serialised as a nested object and left out of the JSON when null under Gson's default settings.
 */
@SerializedName("source_page_view_reference")
@Expose
private SourcePageViewReference sourcePageViewReference;
@SerializedName("treatment_id")
@Expose
private String treatmentId;

public SoftwareInfo getAnalyticsSdk() {
return analyticsSdk;
}

public String getCampaignId() {
return campaignId;
}

public SourcePageViewReference getSourcePageViewReference() {
return sourcePageViewReference;
}

public String getTreatmentId() {
return treatmentId;
}

public void setAnalyticsSdk(SoftwareInfo analyticsSdk) {
this.analyticsSdk = analyticsSdk;
}

public void setCampaignId(String campaignId) {
this.campaignId = campaignId;
}

public void setSourcePageViewReference(SourcePageViewReference sourcePageViewReference) {
this.sourcePageViewReference = sourcePageViewReference;
}

public void setTreatmentId(String treatmentId) {
this.treatmentId = treatmentId;
}

public PageView withAnalyticsSdk(SoftwareInfo analyticsSdk) {
this.analyticsSdk = analyticsSdk;
return this;
}

public PageView withCampaignId(String campaignId) {
this.campaignId = campaignId;
return this;
}

public PageView withSourcePageViewReference(SourcePageViewReference sourcePageViewReference) {
this.sourcePageViewReference = sourcePageViewReference;
return this;
}

public PageView withTreatmentId(String treatmentId) {
this.treatmentId = treatmentId;
return this;
}

}
