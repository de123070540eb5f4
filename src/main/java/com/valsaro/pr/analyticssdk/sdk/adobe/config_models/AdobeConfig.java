/*
 * Holds the Adobe settings as plain fields; only enabled has a setter, and the rest are read
 * through getters. Event lookups scan the configured list in order and match on event type. The
 * candidate, action and state checks all build on that one lookup.
 */
package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The Adobe analytics configuration read from JSON: the app id, the features to share, the
 * extensions to register and the event types to forward.
 */
public class AdobeConfig {
    private boolean enabled;
    private String appId;
    private boolean shareUserLocation;
    private boolean shareIpAddress;
    private boolean shareAdvertisingId;
    private boolean trackLifecycleMetrics;
    private boolean registerAnalyticsExtension;
    private boolean registerIdentityExtension;
    private boolean registerSignalExtension;
    /**
     * Starts as an empty list, so a config that never fills it makes every lookup return null.
     */
    private List<AdobeEvent> events = new ArrayList<>();

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAppId() {
        return appId;
    }

    public boolean getShareUserLocation() {
        return shareUserLocation;
    }

    public boolean getShareIpAddress() {
        return shareIpAddress;
    }

    public boolean getShareAdvertisingId() {
        return shareAdvertisingId;
    }

    public boolean getTrackLifecycleMetrics() {
        return trackLifecycleMetrics;
    }

    public boolean getRegisterAnalyticsExtension() {
        return registerAnalyticsExtension;
    }

    public boolean getRegisterIdentityExtension() {
        return registerIdentityExtension;
    }

    public boolean getRegisterSignalExtension() {
        return registerSignalExtension;
    }

    /** The configured Adobe event of the event's type, or null when the type is not forwarded. */
    public AdobeEvent getAdobeEventForEvent(ClientSideEvent event) {
        for (AdobeEvent adobeEvent : events) {
            // The first entry with this type wins, so a later duplicate is never used. Entries
            // without a type are skipped, and an event whose type is null matches nothing.
            if (adobeEvent.getEventType() != null && adobeEvent.getEventType().equals(event.getEventType())) {
                return adobeEvent;
            }
        }
        return null;
    }

    public boolean isCandidateAdobeEvent(ClientSideEvent event) {
        return getAdobeEventForEvent(event) != null;
    }

    public boolean isActionEvent(ClientSideEvent event) {
        AdobeEvent adobeEvent = getAdobeEventForEvent(event);
        // An unconfigured event is neither action nor state, so isActionEvent and isStateEvent are
        // not complements; each call repeats the full scan.
        return adobeEvent != null && adobeEvent.isAction();
    }

    public boolean isStateEvent(ClientSideEvent event) {
        AdobeEvent adobeEvent = getAdobeEventForEvent(event);
        return adobeEvent != null && !adobeEvent.isAction();
    }
}
