/*
 * Holds a launch id and an activation id, set through chained setters that each store their
 * argument and return this same instance.
 */
package com.valsaro.shared.events.pojos.event.eventdata.sessionaware;

/**
 * Analytics event data: SessionInfo.
 */
public class SessionInfo {
    private String launchUuid;
    private String activationUuid;

    public SessionInfo withLaunchUuid(String launchUuid) {
        this.launchUuid = launchUuid;
        return this;
    }

    public SessionInfo withActivationUuid(String activationUuid) {
        this.activationUuid = activationUuid;
        return this;
    }
}
