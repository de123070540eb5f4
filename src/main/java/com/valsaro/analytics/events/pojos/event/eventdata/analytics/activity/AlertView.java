/*
 * Gson data object adding an alert's title and message, under alert_title and alert_message, to
 * the page fields of its base event. Setters return nothing, and each with-method sets the same
 * field and returns this so calls chain.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

public class AlertView extends AnalyticsEventWithPage {

@SerializedName("alert_message")
@Expose
private String alertMessage;
@SerializedName("alert_title")
@Expose
private String alertTitle;

public String getAlertMessage() {
return alertMessage;
}

public String getAlertTitle() {
return alertTitle;
}

public void setAlertMessage(String alertMessage) {
this.alertMessage = alertMessage;
}

public void setAlertTitle(String alertTitle) {
this.alertTitle = alertTitle;
}

public AlertView withAlertMessage(String alertMessage) {
this.alertMessage = alertMessage;
return this;
}

public AlertView withAlertTitle(String alertTitle) {
this.alertTitle = alertTitle;
return this;
}

}
