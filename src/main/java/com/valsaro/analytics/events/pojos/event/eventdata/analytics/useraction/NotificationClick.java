package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;

/**
 * Analytics event data: NotificationClick.
 */
public class NotificationClick extends AnalyticsEventWithPage {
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

    @Override
    public NotificationClick withClientEventId(String clientEventId) {
        super.withClientEventId(clientEventId);
        return this;
    }
}
