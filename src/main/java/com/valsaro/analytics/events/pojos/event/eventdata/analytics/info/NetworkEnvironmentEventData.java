package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.valsaro.myaccount.events.pojos.collector.event.eventdata.issueassist.Environment;

/**
 * Analytics event data: NetworkEnvironmentEventData.
 */
public class NetworkEnvironmentEventData extends InfoObjectEvent {
    @Override
    public NetworkEnvironmentEventData withEnvironment(Environment environment) {
        super.withEnvironment(environment);
        return this;
    }
}
