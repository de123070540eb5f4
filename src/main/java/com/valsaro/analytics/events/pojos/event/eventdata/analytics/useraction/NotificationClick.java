/*
 * Records a click on a notification: title, body, destination and a list of EventParameter data.
 * Its own fields use void setters, while it overrides the parent's session and timestamp
 * with-methods to return NotificationClick, so those two chain with this type.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;
import java.util.List;

/**
 * Analytics event data: NotificationClick.
 */
public class NotificationClick extends AnalyticsEventWithPage {
    private String notificationTitle;
    private String notificationBody;
    private String notificationDestination;
    private List<EventParameter> notificationData;

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationBody(String notificationBody) {
        this.notificationBody = notificationBody;
    }

    public void setNotificationDestination(String notificationDestination) {
        this.notificationDestination = notificationDestination;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setNotificationData(List<EventParameter> notificationData) {
        this.notificationData = notificationData;
    }

    /**
     * Narrows the return type after delegating to the parent, so a chain keeps NotificationClick.
     */
    @Override
    public NotificationClick withSessionInfo(SessionInfo sessionInfo) {
        super.withSessionInfo(sessionInfo);
        return this;
    }

    @Override
    public NotificationClick withTimestamp(Date timestamp) {
        super.withTimestamp(timestamp);
        return this;
    }
}
