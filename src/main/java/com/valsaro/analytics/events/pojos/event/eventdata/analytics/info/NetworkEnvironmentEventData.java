/*
 * Info event carrying one Environment. withEnvironment returns this as
 * NetworkEnvironmentEventData, so call it before the inherited with methods.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.valsaro.myaccount.events.pojos.collector.event.eventdata.issueassist.Environment;

/**
 * Analytics event data: NetworkEnvironmentEventData.
 */
public class NetworkEnvironmentEventData extends InfoObjectEvent {
    private Environment environment;

    public NetworkEnvironmentEventData withEnvironment(Environment environment) {
        this.environment = environment;
        return this;
    }
}
