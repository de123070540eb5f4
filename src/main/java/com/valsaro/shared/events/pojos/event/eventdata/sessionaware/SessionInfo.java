package com.valsaro.shared.events.pojos.event.eventdata.sessionaware;

import com.valsaro.pr.analyticssdk.sdk.activationid.TraceId;

/**
 * Analytics event data: SessionInfo.
 */
public class SessionInfo {
    private TraceId.ge[...]ull") launchUuid;

    public SessionInfo withLaunchUuid(TraceId.ge[...]ull") launchUuid) {
        this.launchUuid = launchUuid;
        return this;
    }
}
