/*
 * Reads an Adobe configuration from JSON, sets up the Adobe Mobile SDK from it, and then decides
 * for each event whether it should be reported to Adobe. The Builder constructor parses the config
 * and, only when it is enabled, configures MobileCore and registers extensions at once. build()
 * then copies the resulting flags into a TmoAdobeSdkConfig whose constructor starts MobileCore. At
 * runtime isAdobeCandidateEvent asks the AdobeConfig whether an event qualifies, then calls
 * eventHasNotBeenSentToAdobe, which counts approvals for each event key. A key joins the event
 * type with an id chosen by the configured uuid type, read partly by reflection on the event data.
 */
package com.valsaro.pr.analyticssdk.sdk.adobe;

import android.app.Application;

import androidx.annotation.NonNull;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.MobilePrivacyStatus;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageViewReference;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.ControlClick;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.pr.analyticssdk.sdk.activationid.ActivationId;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.AdobeConfig;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.AdobeEvent;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.Conditions;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.ShareCondition;
import com.valsaro.pr.androidcommon.log.TmoLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Main class for configuring Adobe extensions.
 *
 */
public class TmoAdobeSdkConfig {
    /**
     * Kept so the share getters can still read the Builder's flags after build().
     */
    private Builder builder;
    private String appId;
    private boolean identifyEnabled;
    private boolean lifeCycleEnabled;
    private String ipAddress;
    /**
     * Maps keys from buildEventKey to how many times that key has been approved. It starts empty
     * for every built instance, and nothing here removes entries.
     */
    private Map<String, ShareCounter> sentEvents = new HashMap<>();

    /**
     * Stays null when no config was supplied or parsing threw. In that case every event query
     * below and isEnabled return false, and setEnabled does nothing.
     */
    private AdobeConfig adobeConfig = null;

    /**
     * Constructs the class using the provided builder.
     * @param builder The builder to extract configuration state from
     */
    private TmoAdobeSdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.identifyEnabled = builder.identifyEnabled;
        this.lifeCycleEnabled = builder.lifeCycleEnabled;
        this.builder = builder;
        this.adobeConfig = builder.adobeConfig;
        this.ipAddress = builder.ipAddress;

        // Starts MobileCore with no callback after the Builder has registered its extensions; each
        // build() call starts it again, and a failure is only logged.
        try {
            MobileCore.start(null);
        } catch (Exception e) {
            TmoLog.e(e.getLocalizedMessage());
        }
    }

    /**
     * Computes the uuid to be assigned to the event that is used to determine if this event must be sent to Adobe.
     * @param clientSideEvent The event to extract the uuid from
     * @return the uuid
     */
    private String buildEventKey(@NonNull ClientSideEvent clientSideEvent, @NonNull String uuidType) {
        if (clientSideEvent == null || clientSideEvent.getEventType() == null ||  uuidType == null) {
            TmoLog.e("Null cseType should not happen.");
            return null;
        }

        String eventIdentifier = "";
        BaseEventData baseEventData = clientSideEvent.getEventData();

        switch (uuidType) {
            case "activation_uuid" :
                // Activation id.
                eventIdentifier = ActivationId.getInstance().getActivationUuid().toString();
                break;
            case "page_uuid" :
                // Page id.
                eventIdentifier = resolvePageUuid(baseEventData);
                break;
            case "view_uuid" :
                // Campaigns. Here we will use viewUuid + campaignId
                // Using PageViewReference and campaignId.
                if (AnalyticsEventWithPage.class.isInstance(baseEventData)) {
                    AnalyticsEventWithPage eventWithPage = (AnalyticsEventWithPage)baseEventData;
                    PageViewReference pageViewReference = eventWithPage.getSourcePageViewReference();
                    eventIdentifier = pageViewReference.getViewUuid();
                    // If the event has a campaign.
                    if (eventWithPage.getCampaignId() != null) {
                        eventIdentifier = String.format( "%s-%s", eventIdentifier, eventWithPage.getCampaignId() );
                    }

                    if (baseEventData instanceof ControlClick) {
                        eventIdentifier = String.format("%s-%s", eventIdentifier, ((ControlClick)baseEventData).getControlName());
                    }

                }
                break;
            case "fetch_uuid" :
                // Uses the fetchUuid of the PageIdentity.
                PageIdentity pageIdentity = this.findPageIdentity(baseEventData);
                // Without a PageIdentity the id stays empty, so all such events of this type share
                // the key "<eventType>-".
                if (pageIdentity != null) {
                    eventIdentifier = pageIdentity.getFetchUuid();
                }
                break;
        }

        return String.format( "%s-%s", clientSideEvent.getEventType(), eventIdentifier);
    }

    /**
     * Calls a public no-argument getPageIdentity on the event data by reflection, so any event
     * class with that method works without a common interface. A missing method, a failed call or
     * a result of another type gives null, and the reflection failures are logged.
     */
    private PageIdentity findPageIdentity(@NonNull BaseEventData eventData) {
        PageIdentity rc = null;
        if (eventData != null) {
            if (eventData != null) {
                try {
                    Method getPageIdentity = eventData.getClass().getMethod("getPageIdentity");
                    Object o = getPageIdentity.invoke(eventData);
                    if (o != null) {
                        if (o instanceof PageIdentity) {
                            rc = (PageIdentity)o;
                        }
                    }
                } catch (NoSuchMethodException e) {
                    TmoLog.e("No such method exception.");
                } catch (SecurityException e) {
                    TmoLog.e("Security exception try to test for campaign id. Should not happen.");
                } catch (IllegalAccessException e1) {
                    TmoLog.e("IllegalAccesssException checking for Campaign id.");
                } catch (InvocationTargetException e2) {
                    TmoLog.e("InvocationTargetException trying to check for Campiagn.");
                }
            }
        }

        return rc;
    }

    /**
     * Same reflective lookup as findPageIdentity, but through getSourcePageViewReference.
     */
    private PageViewReference findPageViewReference(@NonNull BaseEventData eventData) {
        PageViewReference rc = null;
        if (eventData != null) {
            if (eventData != null) {
                try {
                    Method getPageIdentity = eventData.getClass().getMethod("getSourcePageViewReference");
                    Object o = getPageIdentity.invoke(eventData);
                    if (o != null) {
                        if (o instanceof PageViewReference) {
                            rc = (PageViewReference)o;
                        }
                    }
                } catch (NoSuchMethodException e) {
                    TmoLog.e("No such method exception.");
                } catch (SecurityException e) {
                    TmoLog.e("Security exception try to test for campaign id. Should not happen.");
                } catch (IllegalAccessException e1) {
                    TmoLog.e("IllegalAccesssException checking for Campaign id.");
                } catch (InvocationTargetException e2) {
                    TmoLog.e("InvocationTargetException trying to check for Campiagn.");
                }
            }
        }

        return rc;
    }

    /**
     * Returns the page uuid of the event's PageIdentity, and falls back to its source
     * PageViewReference only when no PageIdentity is found. Returns null when neither object is
     * available.
     */
    private String resolvePageUuid(@NonNull BaseEventData eventData) {
        PageIdentity pageIdentity = this.findPageIdentity(eventData);
        if (pageIdentity != null) {
            return pageIdentity.getPageUuid();
        } else {
            PageViewReference pageViewReference = this.findPageViewReference(eventData);
            if (pageViewReference != null) {
                return pageViewReference.getPageUuid();
            }
        }

        return null;
    }

    /**
     * True only when the event data has a public getCampaignId returning a non-empty String. A
     * missing method quietly gives false, and other reflection failures are logged and also give
     * false. The event and its data must be non-null.
     */
    public boolean eventHasCampaignId(ClientSideEvent event) {
        boolean rc = false;

        try {
            Method getPageIdentity = event.getEventData().getClass().getMethod("getCampaignId");
            Object o = getPageIdentity.invoke(event.getEventData());
            if (o != null) {
                if (o instanceof String) {
                    String theValue = (String)o;
                    if (theValue.length() > 0) {
                        rc = true;
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            rc = false;
        } catch (SecurityException e) {
            TmoLog.e("Security exception try to test for campaign id. Should not happen.");
        } catch (IllegalAccessException e1) {
            TmoLog.e("IllegalAccesssException checking for Campaign id.");
        } catch (InvocationTargetException e2) {
            TmoLog.e("InvocationTargetException trying to check for Campiagn.");
        }

        return rc;
    }
    /**
     * Applies the event's share condition. With conditions disabled it always approves; with
     * conditions it allows up to frequency approvals per key. For frequency 2, the first call
     * stores count 1, the second raises it to 2, and the third finds 2 < 2 false and refuses.
     * Events missing from the config, or enabled without conditions, are refused.
     */
    public boolean eventHasNotBeenSentToAdobe(ClientSideEvent event) {
        if (event != null ) {
            if (adobeConfig != null) {

                AdobeEvent adobeEvent = this.adobeConfig.getAdobeEventForEvent(event);
                if (adobeEvent != null) {
                    // Does this adobe event have specified conditions?
                    ShareCondition shareCondition = adobeEvent.getShareCondition();
                    if (!shareCondition.getEnable()) {
                        // No conditions. Just send it to Adobe.
                        return true;
                    } else {
                        // We have conditions.
                        Conditions conditions = shareCondition.getConditions();
                        if (conditions != null) {

                            String uuidType = conditions.getUuidType();
                            String eventId = buildEventKey(event, uuidType);

                            if (sentEvents.containsKey(eventId)) {
                                // Event has already been sent 1 or more times.
                                // How many times has it been sent.
                                ShareCounter shareCounter = sentEvents.get(eventId);
                                if (shareCounter.count < conditions.getFrequency()) {
                                    shareCounter.count = shareCounter.count + 1;
                                    return true;
                                } else {
                                    TmoLog.d( "Event already sent. eventId: " + eventId );
                                    return false;
                                }
                            } else {
                                // Event has not been sent. Add it to the list and return true so that we can send it.
                                ShareCounter shareCounter = new ShareCounter();
                                shareCounter.count = 1;
                                sentEvents.put( buildEventKey( event, uuidType ), shareCounter );

                                return true;
                            }
                        } else {
                            TmoLog.e("Event created without conditions. Probably should not happen.");
                        }
                    }

                } else {
                    TmoLog.e("Probably reached and error situation here since we should have weeded this event before this point.");
                }
            }

        }
        
        return false;
    }

    /**
     * Get the app id for the adobe application.
     * @return
     */
    public String getAppId() { return this.appId; }

    /**
     * Get the detected ip address of the device.
     * @return
     */
    public String getIpAddress() { return this.ipAddress; }

    /**
     * Returns true if we are to track lifecycle events.
     *
     * @return
     */
    public boolean getTrackLifeCycleEvents() {
        return this.lifeCycleEnabled;
    }
    /**
     * Returns true if the event is an action event.
     * @param event The event to check
     * @return true if the event is an action event, otherwise false.
     */
    public boolean isActionEvent(ClientSideEvent event) {
        if (adobeConfig != null) {
            return adobeConfig.isActionEvent(event);
        }

        return false;
    }

    /**
     * Returns true if the event is a candidate to be sent to Adobe. Determines if event allows Adobe data collection.
     * @param event
     * @return
     */
    public boolean isAdobeCandidateEvent(ClientSideEvent event) {
        // Approval is counted as a side effect, so each call uses up one allowed send for the
        // event's key. Call it once per event that is actually sent.
        if (adobeConfig != null) {
            if (adobeConfig.isCandidateAdobeEvent(event)) {
                return this.eventHasNotBeenSentToAdobe(event);
            }
        }

        return false;
    }

    /**
     * Reflects the parsed config, including any later setEnabled change, and is false without a
     * config.
     */
    public boolean isEnabled() {
        if (adobeConfig != null) {
            return adobeConfig.getEnabled();
        }

        return false;
    }

    /**
     * Returns true if we should enable the identity Adobe extension.
     * @return
     */
    public boolean isIdentifyEnabled() {
        return this.identifyEnabled;
    }

    /**
     * Returns true if the event is a state event.
     * @param event The event to check
     * @return true if the event is a state event, otherwise false.
     */
    public boolean isStateEvent(ClientSideEvent event) {
        if (adobeConfig != null) {
            return adobeConfig.isStateEvent(event);
        }

        return false;
    }

    /**
     * Changes only the in-memory config; extensions and MobileCore settings the Builder already
     * applied stay as they are.
     */
    public void setEnabled(boolean enabled) {
        if (adobeConfig != null) {
            this.adobeConfig.setEnabled(enabled);
        }
    }

    /**
     * The share flags are set only in Builder.configure, so they read false when the config was
     * disabled or missing.
     */
    public boolean shareAdvertisingIDFeatureEnabled() {
        return builder.isShareAdvertisingId();
    }

    public boolean shareUserIPAddressFeatureEnabled() {
        return builder.isShareIpAddress();
    }

    public boolean shareUserLocationFeatureEnabled() {
        return builder.isShareUserLocation();
    }

    /**
     * Mutable holder, so a count can be raised in place while it stays in the map.
     */
    private class ShareCounter {
        public int count = 0;
    }

    /**
     * Builder for the Adobe config class.
     *
     */
    public static class Builder {
        /**
         * Assigned only in configure, so it stays null when the config is disabled or could not be
         * parsed.
         */
        @NonNull
        private String appId;

        private boolean shareIpAddress;
        private String ipAddress;

        private boolean shareUserLocation;
        private boolean shareAdvertisingId;
        private boolean identifyEnabled;
        private boolean lifeCycleEnabled;

        private AdobeConfig adobeConfig = null;

        /**
         * Parses the JSON text into an AdobeConfig and, when it is enabled, configures Adobe at
         * once, so the MobileCore side effects happen here rather than in build(). Any exception,
         * including one from configure, is logged and leaves the settings not yet assigned at
         * their defaults.
         */
        public Builder(@NonNull Application app, String configString) {
            if (configString != null) {
                Gson gson = new Gson();
                try {
                    adobeConfig = gson.fromJson(configString, AdobeConfig.class);
                    if (adobeConfig.getEnabled()) {
                        configure(app);
                    } else {
                        TmoLog.d("Adobe configuration not enabled.");
                    }
                } catch (Exception e) {
                    TmoLog.e("Invalid configuration supplied.");
                }
            }

        }

        /**
         * Same as the String constructor, but starts from an already parsed JSON tree.
         */
        public Builder(@NonNull Application app, JsonElement configJsonElement) {
            if (configJsonElement != null) {
                Gson gson = new Gson();
                try {
                    adobeConfig = gson.fromJson(configJsonElement, AdobeConfig.class);
                    if (adobeConfig.getEnabled()) {
                        configure(app);
                    } else {
                        TmoLog.d("Adobe configuration not enabled.");
                    }
                } catch (Exception e) {
                    TmoLog.e("Invalid configuration supplied.");
                }
            }
        }

        /**
         * setApplication runs before configureWithAppID and the extension registrations, and
         * privacy is set to opt-in unconditionally. The IP address is looked up only when sharing
         * it is enabled. One lifecycle flag drives both lifecycle tracking and registration of the
         * lifecycle extension.
         */
        private void configure(@NonNull Application app) {
            MobileCore.setApplication(app);
            MobileCore.setPrivacyStatus(MobilePrivacyStatus.OPT_IN);
            appId = adobeConfig.getAppId();
            MobileCore.configureWithAppID(appId);
            this.shareUserLocation = adobeConfig.getShareUserLocation();
            this.shareIpAddress = adobeConfig.getShareIpAddress();
            this.shareAdvertisingId = adobeConfig.getShareAdvertisingId();
            if (this.shareIpAddress) {
                this.ipAddress = detectIpAddress();
            }

            this.enableLifeCycleEvents(adobeConfig.getTrackLifecycleMetrics());

            this.registerAnalyticsExtension(adobeConfig.getRegisterAnalyticsExtension());
            this.registerIdentityExtension(adobeConfig.getRegisterIdentityExtension());
            this.registerLifeCycleExtension(adobeConfig.getTrackLifecycleMetrics());
            this.registerSignalExtension(adobeConfig.getRegisterSignalExtension());
        }

        /**
         * Returns, as text, the first address on any interface that is site-local and neither
         * loopback nor link-local, e.g. an IPv4 address in 10/8, 172.16/12 or 192.168/16. Returns
         * null when no such address exists or listing interfaces throws SocketException.
         */
        private String detectIpAddress() {
            String rc = null;
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException ex) {
                TmoLog.e("Exception is: ", ex.toString());
            }

            return rc;
        }

        /**
         * Each call makes a new instance with an empty sentEvents map and calls MobileCore.start
         * again.
         */
        public TmoAdobeSdkConfig build() {
            return new TmoAdobeSdkConfig(this);
        }

        /**
         * Only records the flag; this method registers nothing with Adobe.
         */
        public Builder enableLifeCycleEvents(boolean enable) {
            this.lifeCycleEnabled = enable;
            return this;
        }

        public boolean isShareAdvertisingId() {
            return this.shareAdvertisingId;
        }

        public boolean isShareIpAddress() {
            return this.shareIpAddress;
        }

        public boolean isShareUserLocation() {
            return this.shareUserLocation;
        }

        /**
         * Each register method registers one Adobe extension only when enable is true, logs an
         * InvalidInitException instead of throwing it, and returns this for chaining.
         */
        public Builder registerAnalyticsExtension(boolean enable) {
            if (enable) {
                try {
                    Analytics.registerExtension();
                } catch (InvalidInitException e) {
                    TmoLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }

        public Builder registerIdentityExtension(boolean enable) {
            // Recorded before registering, so isIdentifyEnabled reports true even if the
            // registration fails.
            this.identifyEnabled = enable;

            if (enable) {
                try {
                    Identity.registerExtension();
                } catch (InvalidInitException e) {
                    TmoLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }

        public Builder registerLifeCycleExtension(boolean enable) {
            if (enable) {
                try {
                    Lifecycle.registerExtension();
                } catch (InvalidInitException e) {
                    TmoLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }

        public Builder registerSignalExtension(boolean enable) {
            if (enable) {
                try {
                    Signal.registerExtension();
                } catch (InvalidInitException e) {
                    TmoLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }

        /**
         * configure does not call this, so this extension is registered only when a caller invokes
         * it.
         */
        public Builder registerUserProfileExtension(boolean enable) {
            if (enable) {
                try {
                    UserProfile.registerExtension();
                } catch (InvalidInitException e) {
                    TmoLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }
    }
}
