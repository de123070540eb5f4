package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: UserInfoEventData.
 */
public class UserInfoEventData extends InfoObjectEvent {
    @Override
    public UserInfoEventData withUserInfo(SubscriberDetail userInfo) {
        super.withUserInfo(userInfo);
        return this;
    }
}
