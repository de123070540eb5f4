/*
 * Adds a SubscriberDetail to InfoObjectEvent's data, set by a chained withUserInfo that returns
 * this instance.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: UserInfoEventData.
 */
public class UserInfoEventData extends InfoObjectEvent {
    private SubscriberDetail userInfo;

    public UserInfoEventData withUserInfo(SubscriberDetail userInfo) {
        this.userInfo = userInfo;
        return this;
    }
}
