/*
 * Turns SDK calls into analytics event payloads and sends them. Each send method chooses a payload
 * type from an event-type string and copies fields from a builder or model into it. It then stamps
 * the payload with SDK software info, session info (launch and activation UUIDs), the current time
 * and usually a random client event id, and passes it to queueEvent. queueEvent wraps the payload
 * in a ClientSideEvent, appends it to pendingEvents and flushes at once. The flush posts the whole
 * list to Adobe and the event collector, but only once TmoAnalyticsSdk has a context, and then
 * clears the list and the CardTreatment campaign id. queueEvent and flushEvents are synchronized
 * on the handler, so events from different threads are appended and flushed one at a time.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.common.base.Strings;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.InternationalDataPassIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity.AlertView;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AdobeInfoEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AdvertisingInfo;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AdvertisingInfoEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AppInfo;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AppInfoEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AppSettingsEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.DeviceInfoEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.InfoObjectEvent;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.InstallReferrerDetails;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.NetworkEnvironmentEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.PermissionsEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.Setting;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.SubscriberDetail;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.TriggerEventReference;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.UserInfoEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.CardLoadStart;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.CardLoadStop;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.Deeplink;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.ForegroundStart;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.ForegroundStop;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.LifecycleEvent;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.PageFetchStart;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.PageFetchStop;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.android.ActivityDestroy;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.android.ActivityLaunch;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.android.ServiceStart;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.android.ServiceStop;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.AlertClick;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.CallbackCancelled;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.CardView;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.IconClick;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.InternationalDataPassPurchaseAttempt;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.InternationalDataPassPurchaseOutcome;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.MenuSelection;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.Navigate;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.PaymentAttempt;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.PaymentOutcome;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.ScheduleCallback;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.StoreAppointmentAttempt;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.StoreAppointmentCancelled;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.StoreAppointmentOutcome;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.StoreGetInLineAttempt;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.StoreGetInLineOutcome;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.StoreSearchAttempt;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.StoreSearchOutcome;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.SwitchClick;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.issueassist.Environment;
import com.valsaro.pr.analyticssdk.sdk.activationid.ActivationId;
import com.valsaro.pr.analyticssdk.sdk.activationid.SubscriberDetails;
import com.valsaro.pr.analyticssdk.sdk.activationid.TraceId;
import com.valsaro.pr.analyticssdk.sdk.event.AdobeInfoEvent;
import com.valsaro.pr.analyticssdk.sdk.event.CardTreatment;
import com.valsaro.pr.analyticssdk.sdk.event.InstallReferrerDetailsInfo;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;
import com.valsaro.pr.analyticssdk.sdk.event.clickevents.NotificationClickEvent;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.networkinfoevent.NetworkInfo;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.networkinfoevent.NetworkInformation;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.softwareinfoevent.SoftwareInformation;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;
import com.valsaro.pr.analyticssdk.utils.AnalyticsCalendar;
import com.valsaro.pr.analyticssdk.utils.AnalyticsPrefs;
import com.valsaro.pr.analyticssdk.utils.OsPermissions;
import com.valsaro.pr.analyticssdk.utils.Utils;
import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import tmoid.sdk.analytics.events.pojos.eventdata.login.builders.BaseEventModelBuilder;
import tmoid.sdk.analytics.events.pojos.eventdata.login.builders.LoginAttemptBuilder;
import tmoid.sdk.analytics.events.pojos.eventdata.login.builders.LoginOutcomeBuilder;

/**
 * Each instance owns its own pending list and page-id source. Static helpers build payloads from
 * their arguments and singletons alone, while instance helpers also read pageUuid or touch the
 * pending list.
 */
class AnalyticsEventHandler {
    /**
     * One SoftwareInfo object shared by every info event built through buildInfoEvent and
     * buildInfoEventWithTrigger. The other builders call createSoftwareInfo, which creates a new
     * object with the same component id and version each time.
     */
    private static SoftwareInfo sdkSoftwareInfo = new SoftwareInfo().withComponentId("com.valsaro.pr.analyticssdk").withComponentVersion("2.0.0");
    /**
     * Used as the component id of info and install-referrer events, and as the tag passed to
     * Utils.throwErrorForToString when a required id is null.
     */
    private static final String canonicalName = AnalyticsEventHandler.class.getCanonicalName();
    /**
     * Source of the view, fetch and page UUIDs, the login transaction UUID and the per-store
     * transaction ids. It is taken from the PageUUID singleton once, when the handler is created.
     */
    private PageUUID pageUuid = PageUUID.getInstance();
    /**
     * Events waiting to be delivered. Between calls the list only holds events while
     * TmoAnalyticsSdk has no context, because every flush with a context empties it. It is read
     * and changed only inside synchronized methods.
     */
    private final List<ClientSideEvent> pendingEvents = new ArrayList<>();

    /**
     * Copies the international data pass name, SOC and price from the builder. The resulting
     * identity is embedded in both the purchase attempt event and the purchase outcome event.
     */
    private InternationalDataPassIdentity createIdpIdentity(@NonNull AnalyticsEventModelBuilder eventBuilder) {
        InternationalDataPassIdentity idpIdentity = new InternationalDataPassIdentity();
        idpIdentity.setIdpName(eventBuilder.getIdpName());
        idpIdentity.setIdpSoc(eventBuilder.getIdpSoc());
        idpIdentity.setIdpPrice(eventBuilder.getIdpPrice());
        return idpIdentity;
    }

    /**
     * Maps the SubscriberDetails singleton field by field into the SubscriberDetail payload of the
     * user_info event. It covers account, billing and messaging fields and the throttled flag.
     */
    private static SubscriberDetail createSubscriberDetail(SubscriberDetails subscriberDetails) {
        return new SubscriberDetail().
                withAccountType(subscriberDetails.getAccountType()).
                withSubscriberType(subscriberDetails.getSubscriberType()).
                withCustomerType(subscriberDetails.getCustomerType()).
                withAccountStatus(subscriberDetails.getAccountStatus()).
                withRatePlanSoc(subscriberDetails.getRatePlanSoc()).
                withAccountStartDate(subscriberDetails.getAccountStartDate()).
                withBillingStartDate(subscriberDetails.getBillingStartDate()).
                withBillingEndDate(subscriberDetails.getBillingEndDate()).
                withTmoIdStartDate(subscriberDetails.getTmoIdStartDate()).
                withIsThrottled(subscriberDetails.getIsThrottled()).
                withMessageEnabled(subscriberDetails.isMessageEnabled()).
                withMessageEligibility(subscriberDetails.getMessageEligibility()).
                withMessageTeam(subscriberDetails.getMessageTeam());
    }

    /**
     * Stamps the login attempt and login outcome builders, which come from the login builders
     * package rather than the analytics pojos. It adds SDK info, app component info, session info,
     * the current time and a new random client event id.
     */
    private static BaseEventData buildBaseEvent(@NonNull BaseEventModelBuilder eventBuilder) {
        return eventBuilder.withSdkSoftwareInfo(createSoftwareInfo()).withAppSoftwareInfo(createComponentInfo()).
                withSessionInfo(createSessionInfo())
                .withTimestamp(new Date())
                .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * Stamps a page-scoped click payload with the page view reference and component id read from
     * the click builder, then adds SDK info, session info, the time and a random client event id.
     * The CardTreatment campaign id is added only when it is neither null nor empty. For example,
     * a click built right after a campaign id is set carries that id, and a click built after the
     * next flush clears it carries none.
     */
    private static BaseEventData buildPageClickEvent(@NonNull AnalyticsEventWithPage event,
                                                     GenericControlClickBuilder builder) {
        String campaignId = CardTreatment.getInstance().getCampaignId();
        BaseEventData baseEventData;
        if(!Strings.isNullOrEmpty(campaignId)) {
            baseEventData = event
                    .withSourcePageViewReference(builder.getSourcePageViewReference())
                    .withComponentId(builder.getComponentId())
                    .withCampaignId(campaignId)
                    .withAnalyticsSdk(createSoftwareInfo())
                    .withSessionInfo(createSessionInfo())
                    .withTimestamp(new Date())
                    .withClientEventId(UUID.randomUUID().toString());
        } else {
            baseEventData = event
                    .withSourcePageViewReference(builder.getSourcePageViewReference())
                    .withComponentId(builder.getComponentId())
                    .withAnalyticsSdk(createSoftwareInfo())
                    .withSessionInfo(createSessionInfo())
                    .withTimestamp(new Date())
                    .withClientEventId(UUID.randomUUID().toString());
        }
        return baseEventData;
    }

    /**
     * Stamps info events that have no trigger: user info, Adobe info and app settings. The
     * component id is this class's canonical name, and stampInfoEvent then adds the session info,
     * the time and the id.
     */
    private BaseEventData buildInfoEvent(@NonNull InfoObjectEvent infoObjectEvent) {
        return stampInfoEvent(infoObjectEvent
                .withComponentId(canonicalName)
                .withAnalyticsSdk(sdkSoftwareInfo));
    }

    /**
     * Links an info event to the foreground start that caused it. The trigger's client event id is
     * builder.getMessage(), the same value buildLifecycleEventByType gives the foreground_start
     * event. With a message of "m1", the foreground_start event has client id "m1". Each network,
     * device, app or permission event keeps its own random id and also carries a trigger reference
     * to "m1" with the foreground_start type.
     */
    private BaseEventData buildInfoEventWithTrigger(@NonNull InfoObjectEvent infoObjectEvent, @NonNull LifecycleEventBuilder lifecycleEventBuilder) {
        return stampInfoEvent(infoObjectEvent
                .withComponentId(canonicalName)
                .withAnalyticsSdk(sdkSoftwareInfo)
                .withTriggerEventReference(new TriggerEventReference()
                        .withClientEventId(lifecycleEventBuilder.getMessage())
                        .withEventType("analytics.lifecycle.foreground_start")));
    }

    /**
     * Common stamping for lifecycle payloads: SDK info, session info, the current time and a
     * random client event id. The foreground_start case replaces that id afterwards.
     */
    private static BaseEventData buildLifecycleEvent(@NonNull LifecycleEvent eventModel) {
        return eventModel
                .withAnalyticsSdk(createSoftwareInfo())
                .withSessionInfo(createSessionInfo())
                .withTimestamp(new Date())
                .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * Builds the source page view reference for builder events. A null page id falls back to the
     * current page id held by pageUuid. The fetch and page UUIDs are looked up under that id, and
     * then the page id and page type are set from the singleton's mappings for the same id.
     */
    private PageViewReferenceBuilder createPageIdentity(@NonNull String pageId) {
        if (pageId == null) {
            pageId = pageUuid.getPageId();
        }
        PageViewReferenceBuilder pageIdentity = PageViewReferenceBuilder.create(pageUuid.getViewUUID(),
                pageId,
                pageUuid.getFetchUUID(pageId),
                pageUuid.getPageUUID(pageId));
        pageIdentity.setPageId(PageUUID.getInstance().getPageId(pageId));
        pageIdentity.setPageType(PageUUID.getInstance().getPageType(pageId));
        return pageIdentity;
    }

    /**
     * Adds the current campaign id when it is neither null nor empty, sets the event's own
     * component id on it again, and adds SDK info, session info and the time. No client event id
     * is set here; buildAnalyticsEvent adds one for events sent through sendAnalyticsEvent.
     */
    private static EventDataWithSession buildSessionEvent(@NonNull AnalyticsEvent eventModel) {
        EventDataWithSession analyticsEvent;
        String campaignId = CardTreatment.getInstance().getCampaignId();

        if(!Strings.isNullOrEmpty(campaignId)) {
            analyticsEvent = eventModel.withCampaignId(campaignId).withComponentId(eventModel.getComponentId())
                    .withAnalyticsSdk(createSoftwareInfo())
                    .withSessionInfo(createSessionInfo())
                    .withTimestamp(new Date());
        } else {
            analyticsEvent = eventModel.withComponentId(eventModel.getComponentId())
                    .withAnalyticsSdk(createSoftwareInfo())
                    .withSessionInfo(createSessionInfo())
                    .withTimestamp(new Date());
        }
        return analyticsEvent;
    }

    /**
     * Starts an AdvertisingIdThread that gets this handler and the foreground builder. It runs on
     * its own thread, so sendForegroundEvents returns without waiting for it.
     */
    private void startDeferredTask(@NonNull LifecycleEventBuilder builder) {
        new AdvertisingIdThread(this, builder).start();
    }

    /**
     * Every event passes through here. The payload is wrapped with its type, the last known
     * latitude and longitude (both null when no fix is available), the app's component version and
     * the current time, appended to the list and flushed. A null payload, which the ByType
     * builders return for unknown types, is still wrapped and queued.
     */
    synchronized void queueEvent(String eventType, BaseEventData event) {
        // Read once per event, so latitude and longitude always come from the same fix.
        Location location = getLastLocation();
        ClientSideEvent e = (ClientSideEvent) new ClientSideEvent()
            .withEventData(event)
            .withEventType(eventType)
            .withLocationLat(location != null ? location.getLatitude() : null)
            .withLocationLong(location != null ? location.getLongitude() : null)
            .withClientVersion(SoftwareInformation.getInstance().getComponentVersion())
            .withTimestamp(new Date());
        // Appending before flushing lets events held while there was no context go out in the same
        // flush as this one.
        pendingEvents.add(e);

        // With no context this returns without sending, and the event stays in pendingEvents.
        flushEvents();
    }

    /**
     * Lint's missing-permission warning is suppressed because the coarse-location check goes
     * through Utils.hasPermissionsGranted rather than a direct platform call.
     */
    @SuppressLint("MissingPermission")
    private static Location getLastLocation(){
        Location currentLocation = null;
        // Without an SDK context, or without coarse location permission, the result is null and
        // the event gets no coordinates.
        if(TmoAnalyticsSdk.getContext() != null) {
            if (Utils.hasPermissionsGranted(TmoAnalyticsSdk.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LocationManager locationManager = (LocationManager) TmoAnalyticsSdk.getContext().getSystemService(Context.LOCATION_SERVICE);
                // Takes the first enabled provider and asks only for its cached last-known fix, so
                // no location request is started. With no LocationManager or no enabled provider,
                // the result stays null.
                if(locationManager != null && locationManager.getProviders(true).size() > 0) {
                    currentLocation = locationManager.getLastKnownLocation(locationManager.getProviders(true).get(0));
                }
            }
        }
        return currentLocation;
    }

    /**
     * Copies the store id, type, definition and coordinates from the builder. The resulting
     * identity is shared by the get-in-line and store appointment events.
     */
    private StoreIdentity createStoreIdentity(@NonNull AnalyticsEventModelBuilder eventBuilder) {
        StoreIdentity storeIdentity = new StoreIdentity();
        storeIdentity.setStoreId(eventBuilder.getStoreId());
        storeIdentity.setStoreType(eventBuilder.getStoreType());
        storeIdentity.setStoreDefinition(eventBuilder.getStoreDefinition());
        storeIdentity.setStoreLat(eventBuilder.getStoreLat());
        storeIdentity.setStoreLong(eventBuilder.getStoreLong());
        return storeIdentity;
    }


    /**
     * Adds the random client event id that buildSessionEvent leaves out. Every sendAnalyticsEvent
     * payload is stamped here.
     */
    private static BaseEventData buildAnalyticsEvent(@NonNull AnalyticsEvent eventModel) {
        return buildSessionEvent(eventModel)
                .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * Final step for info events, run after their component id and SDK info are set: adds session
     * info, the current time and a new random client event id.
     */
    private BaseEventData stampInfoEvent(@NonNull InfoObjectEvent baseObject) {
        return baseObject
                .withSessionInfo(createSessionInfo())
                .withTimestamp(new Date())
                .withClientEventId(UUID.randomUUID().toString());

    }

    /**
     * Copies the install begin time, the referrer string and the referrer click time into a new
     * InstallReferrerDetails payload. It is stamped like an info event, with this class as the
     * component.
     */
    private static BaseEventData buildInstallReferrerEvent(@NonNull InstallReferrerDetailsInfo eventModel) {
        return new InstallReferrerDetails()
                .withInstallBeginTime(eventModel.getInstallBeginTime())
                .withInstallReferrer(eventModel.getInstallReferrer())
                .withReferrerClickTimestamp(eventModel.getReferrerClickTimeStamp())
                .withAnalyticsSdk(createSoftwareInfo())
                .withComponentId(canonicalName)
                .withSessionInfo(createSessionInfo())
                .withTimestamp(new Date())
                .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * Notification clicks arrive already filled in. Only session info, the time and a random
     * client event id are added, with no SDK info and no campaign id.
     */
    private static BaseEventData buildNotificationClickEvent(@NonNull NotificationClickEvent eventModel) {
        return eventModel
                .withSessionInfo(createSessionInfo())
                .withTimestamp(new Date())
                .withClientEventId(UUID.randomUUID().toString());
    }

    /**
     * Maps a click type to its payload. Button, card, tab and link clicks use the builder itself
     * as the event. Switch, alert and icon clicks copy their extra fields into a dedicated type,
     * and menu selections go through buildSessionEvent. Any other type returns null.
     */
    private static BaseEventData buildClickEventByType(@NonNull String eventType, @NonNull GenericControlClickBuilder builder) {

        switch (eventType) {
            case "analytics.useraction.button_click":
                return buildPageClickEvent(builder, builder);
            case "analytics.useraction.card_click":
                return buildPageClickEvent(builder, builder);
            case "analytics.useraction.tab_click":
                return buildPageClickEvent(builder, builder);
            case "analytics.useraction.switch_click":
                // Only the switch state is copied into the new payload; the page reference and
                // component id come from the builder in buildPageClickEvent.
                return buildPageClickEvent(new SwitchClick().withState(builder.getState()), builder);
            case "analytics.useraction.alert_click":
                return buildPageClickEvent(new AlertClick().
                        withAlertTitle(builder.getAlertTitle()).
                        withControlName(builder.getControlName()).
                        withElementLocation(builder.getElementLocation()).
                        withPageDestination(builder.getPageDestination()), builder);
            case "analytics.useraction.link_click":
                return buildPageClickEvent(builder, builder);
            case "analytics.useraction.icon_click":
                return buildPageClickEvent(new IconClick().
                        withAction(builder.getControlAction()).
                        withIconId(builder.getIconId()), builder);
            case "analytics.useraction.menu_selection":
                // Only the item and menu names are copied, so the builder's page reference and
                // component id are not attached to menu selections.
                return buildSessionEvent(new MenuSelection().withItemName(builder.getMenuItemName()).withMenuName(builder.getMenuName()));
            default:
                return null;
        }
    }

    /**
     * Sends the burst of events for a foreground start, and each queueEvent flushes on its own.
     * foreground_start goes first, with its client id taken from the builder message, ahead of the
     * info events that point to it. Network environment is always sent. Device, app and permission
     * info and the deferred advertising task run only when the builder reports success.
     */
    private synchronized void sendForegroundEvents(@NonNull String eventType,
                                                    @NonNull LifecycleEventBuilder builder) {
        queueEvent(eventType, buildLifecycleEventByType("analytics.lifecycle.foreground_start", builder));
        queueEvent("analytics.info.network_environment", buildInfoEventByType("analytics.info.network_environment", builder));
        if (builder.isSuccessful()) {
            queueEvent("analytics.info.device_info", buildInfoEventByType("analytics.info.device_info", builder));
            queueEvent("analytics.info.app_info", buildInfoEventByType("analytics.info.app_info", builder));
            queueEvent("analytics.info.permissions", buildInfoEventByType("analytics.info.permissions", builder));
            startDeferredTask(builder);
        }
    }

    /**
     * Install and upgrade times come from SoftwareInformation. First and last launch times are
     * stored in AnalyticsPrefs and turned into dates with AnalyticsCalendar.date.
     */
    private AppInfo createAppInfo() {
        return new AppInfo()
                .withInstallTimestamp(SoftwareInformation.getInstance().getInstallTimestamp())
                .withUpgradeTimestamp(SoftwareInformation.getInstance().getUpgradeTimestamp())
                .withFirstLaunchTimestamp(AnalyticsCalendar.date(AnalyticsPrefs.getFirstLaunchTime()))
                .withLastLaunchTimestamp(AnalyticsCalendar.date(AnalyticsPrefs.getLastLaunchTime()));
    }

    /**
     * Delegates to buildClickEventByType; sendClickEvent reaches the click builders only through
     * this method.
     */
    private static BaseEventData buildClickEvent(@NonNull String eventType,
                                                 @NonNull GenericControlClickBuilder builder) {
        return buildClickEventByType(eventType, builder);
    }

    /**
     * Builds one of the five info payload types for a lifecycle builder and links it to the
     * foreground start through buildInfoEventWithTrigger. Unknown types return null before any
     * stamping. Unlike most builders here, this method is package-visible.
     */
    BaseEventData buildInfoEventByType(@NonNull String eventType, @NonNull LifecycleEventBuilder builder) {
        InfoObjectEvent infoEvent;
        switch (eventType) {
            case "analytics.info.app_info":
                infoEvent = new AppInfoEventData().withAppInfo(createAppInfo());
                break;
            case "analytics.info.device_info":
                infoEvent = new DeviceInfoEventData().withDeviceInfo(Utils.getDeviceInfo());
                break;
            case "analytics.info.network_environment":
                // Without a context, the environment is sent with no network type and no Wi-Fi
                // signal strength.
                Environment environment = new Environment();
                if(TmoAnalyticsSdk.getContext() != null) {
                    NetworkInfo networkInformation = new NetworkInformation().getNetworkInformation(TmoAnalyticsSdk.getContext());
                    // The network type is widened to long for the Environment field.
                    environment.withNetworkType((long) networkInformation.getNetworkType())
                            .withWifiSignalStrength(networkInformation.getNetworkStrength());
                }
                infoEvent = new NetworkEnvironmentEventData().withEnvironment(environment);
                break;
            case "analytics.info.permissions":
                // The SDK context is passed to OsPermissions as is, even when it is null.
                infoEvent = new PermissionsEventData().withPermissions(new OsPermissions().permissionList(TmoAnalyticsSdk.getContext()));
                break;
            case "analytics.info.advertising_info":
                // The advertising opt-out flag is taken from the builder's visible flag.
                AdvertisingInfo advertisingInfo = new AdvertisingInfo()
                        .withAdvertisingOptOut(builder.isVisible());
                infoEvent = new AdvertisingInfoEventData().withAdvertisingInfo(advertisingInfo);
                break;
            default:
                return null;
        }

        return buildInfoEventWithTrigger(infoEvent, builder);
    }

    /**
     * Creates a new SoftwareInfo for the SDK with the same component id and version as
     * sdkSoftwareInfo.
     */
    private static SoftwareInfo createSoftwareInfo() {
        return new SoftwareInfo()
                .withComponentId("com.valsaro.pr.analyticssdk")
                .withComponentVersion("2.0.0");
    }

    /**
     * Maps lifecycle types to payloads. Card and page load events carry the page identity, and
     * stop, destroy and load-stop events carry builder.getDuration(). Every case copies the
     * builder's component id. Any other type returns null.
     */
    private static BaseEventData buildLifecycleEventByType(@NonNull String eventType, @NonNull LifecycleEventBuilder builder) {
        switch (eventType) {
            case "analytics.lifecycle.card_load_start":
                return buildLifecycleEvent(new CardLoadStart()
                        .withPageIdentity(builder.getPageIdentity())
                        .withCardIdentity(builder.getCardIdentity())
                        .withComponentId(builder.getComponentId())
                );

            case "analytics.lifecycle.card_load_stop":
                // The download state is taken from the builder's enabled flag.
                return buildLifecycleEvent(new CardLoadStop()
                        .withPageIdentity(builder.getPageIdentity())
                        .withCardIdentity(builder.getCardIdentity())
                        .withDownloadState(builder.isEnabled())
                        .withDuration(builder.getDuration())
                        .withComponentId(builder.getComponentId())
                );

            case "analytics.lifecycle.page_fetch_start":
                return buildLifecycleEvent(new PageFetchStart()
                        .withPageIdentity(builder.getPageIdentity())
                        .withComponentId(builder.getComponentId())
                );

            case "analytics.lifecycle.page_fetch_stop":
                return buildLifecycleEvent(new PageFetchStop()
                        .withPageIdentity(builder.getPageIdentity())
                        .withStatusCode(builder.getStatusCode())
                        .withStatusReason(builder.getStatusReason())
                        .withDuration(builder.getDuration())
                        .withComponentId(builder.getComponentId())
                );

            // The random client event id set by buildLifecycleEvent is replaced with
            // builder.getMessage(). Info events sent in the same foreground burst use that value
            // as their trigger id.
            case "analytics.lifecycle.foreground_start":
                return buildLifecycleEvent(new ForegroundStart()
                        .withComponentId(builder.getComponentId()))
                        .withClientEventId(builder.getMessage());

            case "analytics.lifecycle.foreground_stop":
                return buildLifecycleEvent(new ForegroundStop()
                        .withDuration(builder.getDuration())
                        .withComponentId(builder.getComponentId()));

            case "analytics.lifecycle.activity_destroy":
                return buildLifecycleEvent(new ActivityDestroy()
                        .withDuration(builder.getDuration())
                        .withComponentId(builder.getComponentId()));

            case "analytics.lifecycle.activity_launch":
                return buildLifecycleEvent(new ActivityLaunch()
                        .withComponentId(builder.getComponentId()));

            case "analytics.lifecycle.service_start":
                return buildLifecycleEvent(new ServiceStart()
                        .withComponentId(builder.getComponentId()));

            case "analytics.lifecycle.service_stop":
                return buildLifecycleEvent(new ServiceStop()
                        .withDuration(builder.getDuration())
                        .withComponentId(builder.getComponentId()));
            // Target name becomes the deeplink destination, source becomes the redirect and label
            // becomes the external campaign id.
            case "analytics.lifecycle.deeplink":
                return buildLifecycleEvent(new Deeplink()
                        .withDeeplinkDestination(builder.getTargetName())
                        .withDeeplinkRedirect(builder.getSource())
                        .withExtCampaignId(builder.getLabel())
                        .withComponentId(builder.getComponentId()));
            default:
                return null;
        }
    }

    /**
     * The launch UUID comes from the TraceId singleton and the activation UUID from ActivationId.
     * When either one is null, the value is whatever Utils.throwErrorForToString returns for this
     * class's name and a message naming the missing id.
     */
    private static SessionInfo createSessionInfo() {
        return new SessionInfo()
                .withLaunchUuid(TraceId.getInstance().getTraceId() != null ? TraceId.getInstance().getTraceId().toString() : Utils.throwErrorForToString(canonicalName, "Trace Id is null"))
                .withActivationUuid(ActivationId.getInstance().getActivationUuid() != null ? ActivationId.getInstance().getActivationUuid().toString() : Utils.throwErrorForToString(canonicalName, "Activation Id is null"));
    }

    /**
     * Software info of the host app: its component id and version, read from SoftwareInformation.
     */
    private static SoftwareInfo createComponentInfo() {
        return new SoftwareInfo()
                .withComponentId(SoftwareInformation.getInstance().getComponentId())
                .withComponentVersion(SoftwareInformation.getInstance().getComponentVersion());
    }

    /**
     * Delivers everything pending, but only when the SDK has a context. Otherwise it returns and
     * the list keeps growing until a later queueEvent finds one. After sending, the campaign id is
     * reset, so it appears only on events built before this flush.
     */
    private synchronized void flushEvents() {
        if(TmoAnalyticsSdk.getContext() != null) {
            // Adobe and the event collector both get the live list, in that order, and clear()
            // empties it right after they return.
            TmoAnalyticsSdk.sendEventToAdobe(pendingEvents);
            EventCollector.getEventCollector(TmoAnalyticsSdk.getContext()).postEvents(pendingEvents);
            // Logs the number of events handed over in this flush, before the list is emptied.
            TmoLog.d("DBMCount: " + pendingEvents.size());
            pendingEvents.clear();
            CardTreatment.getInstance().setCampaignId(null);
        }
    }

    /**
     * Takes a snapshot of the SubscriberDetails singleton and sends it as a user_info event with
     * no trigger reference. Errors are not caught here.
     */
    synchronized void sendUserInfo() {
        UserInfoEventData userInfoEventData = new UserInfoEventData().withUserInfo(createSubscriberDetail(SubscriberDetails.getInstance()));
        queueEvent("analytics.info.user_info", buildInfoEvent(userInfoEventData));
    }

    /**
     * Wraps the Adobe info in an adobe_info payload and stamps it as an info event without a
     * trigger.
     */
    public synchronized void sendAdobeInfo(@NonNull AdobeInfoEvent adobeInfoEvent) {
        queueEvent("analytics.info.adobe_info", buildInfoEvent(new AdobeInfoEventData().withAdobeInfo(adobeInfoEvent)));
    }

    /**
     * Sends the given settings list as one app_settings info event; an empty list is sent as is.
     */
    public synchronized void sendAppSettings(@NonNull List<Setting> appSettings) {
        queueEvent("analytics.info.app_settings", buildInfoEvent(new AppSettingsEventData().withAppSettings(appSettings)));
    }

    /**
     * Not synchronized itself; the pending list is guarded by queueEvent's lock.
     */
    void sendInstallReferrer(@NonNull InstallReferrerDetailsInfo eventModel) {
        queueEvent("analytics.info.install_referrer_details", buildInstallReferrerEvent(eventModel));
    }

    /**
     * Like sendInstallReferrer, this relies on queueEvent's lock and does not catch errors.
     */
    void sendNotificationClick(@NonNull NotificationClickEvent eventModel) {
        queueEvent("analytics.useraction.notification_click", buildNotificationClickEvent(eventModel));
    }

    /**
     * The builder is the event. Its own duration and source page reference are set on it again,
     * and then SDK info, session info, the time and a random id are added.
     */
    synchronized void sendPageViewStop(@NonNull final PageViewStopBuilder pageViewStopBuilder) {
        queueEvent("analytics.activity.page_view_stop", pageViewStopBuilder
                .withDuration(pageViewStopBuilder.getDuration())
                .withSourcePageViewReference(pageViewStopBuilder.getSourcePageViewReference())
                .withAnalyticsSdk(createSoftwareInfo())
                .withSessionInfo(createSessionInfo())
                .withTimestamp(new Date())
                .withClientEventId(UUID.randomUUID().toString()));
    }
    /**
     * Used for the login attempt and outcome events built in sendEventFromBuilder.
     */
    synchronized void sendBuiltEvent(String eventType, @NonNull BaseEventModelBuilder builder) {
        queueEvent(eventType, buildBaseEvent(builder));
    }


    /**
     * Stamps the event with buildAnalyticsEvent and queues it under the given type. The builder
     * switch below calls this with its own event type unchanged.
     */
    synchronized void sendAnalyticsEvent(String eventType, @NonNull AnalyticsEvent eventModel) {
        queueEvent(eventType, buildAnalyticsEvent(eventModel));
    }

    /**
     * Dispatches on the event type to build the matching analytics or login payload from the
     * builder. Types with no case send nothing. Any exception while building or sending is logged
     * and only that event is dropped, for example a null payment, store-search or transaction UUID
     * reaching toString.
     */
    synchronized void sendEventFromBuilder(@NonNull String eventType, @NonNull AnalyticsEventModelBuilder builder) {
        try {

            switch (eventType) {
                case "analytics.useraction.navigate":
                    sendAnalyticsEvent(eventType, new Navigate().withDestination(builder.getDestination()).withSourcePageViewReference(createPageIdentity(builder.getPageId())).withComponentId(builder.getComponentId()));
                    break;
                case "analytics.useraction.schedule_callback":
                    sendAnalyticsEvent(eventType, new ScheduleCallback()
                            .withAppointmentId(builder.getAppointmentId())
                            .withCallTopic(builder.getCallTopic())
                            .withPresentedTimeSlots(builder.getPresentedTimeSlots())
                            .withScheduledMsisdn(builder.getScheduledMsisdn())
                            .withScheduleSuccess(builder.getScheduleSuccess())
                            .withSourcePageViewReference(createPageIdentity(builder.getPageId()))
                            .withComponentId(builder.getComponentId()));
                    break;
                case "analytics.useraction.callback_cancelled":
                    sendAnalyticsEvent(eventType, new CallbackCancelled()
                            .withAppointmentId(builder.getAppointmentId())
                            .withCancelReason(builder.getCancelReason())
                            .withSourcePageViewReference(createPageIdentity(builder.getPageId()))
                            .withComponentId(builder.getComponentId()));
                    break;
                case "analytics.useraction.card_view":
                    // Read once here, so the choice of branch and the id copied into the event
                    // come from the same value.
                    String campaignId = CardTreatment.getInstance().getCampaignId();
                    if (Strings.isNullOrEmpty(campaignId)) {
                        sendAnalyticsEvent(eventType, new CardView().withCardIdentity(CardIdentityBuilder.builder(builder.getCardId(),
                                builder.getCardRenderUUID(), builder.getVariantId(), builder.getCardBackground()))
                                .withSourcePageViewReference(createPageIdentity(builder.getPageId()))
                                .withComponentId(builder.getComponentId()));
                    } else {
                        sendAnalyticsEvent(eventType, new CardView().withCardIdentity(CardIdentityBuilder.builder(builder.getCardId(),
                                builder.getCardRenderUUID(), builder.getVariantId(), builder.getCardBackground()))
                                .withSourcePageViewReference(createPageIdentity(builder.getPageId()))
                                .withCampaignId(campaignId)
                                .withComponentId(builder.getComponentId())
                        );
                    }
                    break;
                // Alert views carry a page reference but no component id.
                case "analytics.activity.alert_view":
                    sendAnalyticsEvent(eventType, new AlertView()
                            .withAlertMessage(builder.getAlertMessage())
                            .withAlertTitle(builder.getAlertTitle())
                            .withSourcePageViewReference(createPageIdentity(builder.getPageId())));
                    break;
                // The payment UUID comes from the builder, not from pageUuid. If it is null,
                // toString throws and the catch below drops the event.
                case "analytics.useraction.payment_attempt":
                    sendAnalyticsEvent(eventType, new PaymentAttempt()
                            .withPaymentAmount(builder.getPaymentAmount())
                            .withPaymentMethod(builder.getPaymentMethod())
                            .withPaymentMethodNetwork(builder.getPaymentMethodNetwork())
                            .withPaymentType(builder.getPaymentType())
                            .withPaymentWallet(builder.getPaymentWallet())
                            .withPaymentUuid(builder.getPaymentUuid().toString())
                            .withComponentId(builder.getComponentId()));
                    break;
                case "analytics.useraction.payment_outcome":
                    sendAnalyticsEvent(eventType, new PaymentOutcome()
                            .withDuration(builder.getDuration())
                            .withPaymentFailReason(builder.getPaymentFailReason())
                            .withPaymentTransId(builder.getPaymentId())
                            .withPaymentSucceeded(builder.isPaymentSucceeded())
                            .withPaymentAmount(builder.getPaymentAmount())
                            .withPaymentMethod(builder.getPaymentMethod())
                            .withPaymentMethodNetwork(builder.getPaymentMethodNetwork())
                            .withPaymentType(builder.getPaymentType())
                            .withPaymentWallet(builder.getPaymentWallet())
                            .withPaymentUuid(builder.getPaymentUuid().toString())
                            .withComponentId(builder.getComponentId()));
                    // Runs after the outcome is queued, which ends the transaction ids that
                    // pageUuid hands out.
                    pageUuid.clearTransactionIds();
                    break;

                case "analytics.useraction.idp_purchase_attempt":
                    // A null IDP UUID is never dereferenced; the value comes from
                    // Utils.throwErrorForToString instead.
                    sendAnalyticsEvent(eventType, new InternationalDataPassPurchaseAttempt()
                            .withIdpUuid(builder.getIdpUuid() != null ? builder.getIdpUuid().toString() : Utils.throwErrorForToString(canonicalName, "Uuid is null"))
                            .withIdpEffectiveDate(builder.getIdpEffectiveDate())
                            .withIdpIdentity(createIdpIdentity(builder)));
                    break;
                case "analytics.useraction.idp_purchase_outcome":
                    sendAnalyticsEvent(eventType, new InternationalDataPassPurchaseOutcome()
                            .withIdpPurchaseSuccess(builder.getIdpPurchaseSuccess())
                            .withIdpPurchaseFailReason(builder.getIdpPurchaseFailReason())
                            .withDuration(builder.getDuration())
                            .withIdpIdentity(createIdpIdentity(builder))
                            .withIdpUuid(builder.getIdpUuid() != null ? builder.getIdpUuid().toString() : Utils.throwErrorForToString(canonicalName, "Uuid is null"))
                            .withIdpEffectiveDate(builder.getIdpEffectiveDate()));
                    break;
                // Login outcome and login attempt both read the login transaction UUID from
                // pageUuid, which ties the two events together.
                case "tmoid.asdk.login_outcome":
                    sendBuiltEvent(eventType, new LoginOutcomeBuilder()
                            .withLoginTransactionUuid(pageUuid.getLoginTransactionUUID())
                            .withLoginType(builder.getLoginType())
                            .withTokenType(builder.getTokenType())
                            .withLoginSucceeded(builder.isLoginSucceeded())
                            .withLoginFailReason(builder.getLoginFailReason())
                            .withDuration(builder.getDuration())
                            .withAppSoftwareInfo(createComponentInfo()));
                    break;
                case "tmoid.asdk.login_attempt":
                    // Debug log of the login transaction UUID used for the attempt.
                    Log.d("Event Handler attempt", pageUuid.getLoginTransactionUUID());
                    sendBuiltEvent(eventType, new LoginAttemptBuilder()
                            .withLoginTransactionUuid(pageUuid.getLoginTransactionUUID())
                            .withLoginType(builder.getLoginType())
                            .withTokenType(builder.getTokenType())
                            .withAppSoftwareInfo(createComponentInfo()));
                    break;
                // Get-in-line attempt and outcome both take their UUID from pageUuid's transaction
                // id for the builder's store id. For store 7, the attempt and the later outcome
                // read the same id until the outcome's clearTransactionIds runs.
                case "analytics.useraction.store_getinline_attempt":
                    sendAnalyticsEvent(eventType, new StoreGetInLineAttempt()
                            .withGetinlineUuid(pageUuid.getTransactionId(builder.getStoreId()).toString())
                            .withStoreIdentity(createStoreIdentity(builder))
                            .withReasonForVisit(builder.getReasonForVisit())
                            .withInStoreWaitTime(builder.getInStoreWaitTime()));
                    break;
                case "analytics.useraction.store_getinline_outcome":
                    sendAnalyticsEvent(eventType, new StoreGetInLineOutcome()
                            .withGetinlineFailReason(builder.getGetinlineFailReason())
                            .withGetinlineSuccess(builder.getGetinlineSuccess())
                            .withGetinlineWaitTime(builder.getGetinlineTime())
                            .withDuration(builder.getDuration())
                            .withLeadId(builder.getLeadId())
                            .withGetinlineTransId(builder.getGetinlineTransId())
                            .withGetinlineUuid(pageUuid.getTransactionId(builder.getStoreId()).toString())
                            .withStoreIdentity(createStoreIdentity(builder))
                            .withReasonForVisit(builder.getReasonForVisit())
                            .withInStoreWaitTime(builder.getInStoreWaitTime()));
                    // Only the outcome clears the ids, so a retried attempt before an outcome
                    // reads the same UUID again.
                    pageUuid.clearTransactionIds();
                    break;
                // The search UUID comes from the builder. The search coordinates are separate from
                // the device location that queueEvent adds.
                case "analytics.useraction.store_search_outcome":
                    sendAnalyticsEvent(eventType, new StoreSearchOutcome()
                            .withSearchSuccess(builder.getStoreSearchSuccess())
                            .withStoresFound(builder.getStoresFound())
                            .withDuration(builder.getDuration())
                            .withSearchFailReason(builder.getStoreSearchFailReason())
                            .withStoreSearchUuid(builder.getStoreSearchUUID().toString())
                            .withSearchLong(builder.getSearchLong())
                            .withSearchLat(builder.getSearchLat())
                    );
                    break;
                case "analytics.useraction.store_search_attempt":
                    sendAnalyticsEvent(eventType, new StoreSearchAttempt()
                            .withStoreSearchUuid(builder.getStoreSearchUUID().toString())
                            .withSearchLat(builder.getSearchLat())
                            .withSearchLong(builder.getSearchLong())
                    );
                    break;
                // Appointment attempt, outcome and cancellation events carry store identity and a
                // page reference. Attempt and outcome also take their UUID from pageUuid, and none
                // of the appointment cases clears the transaction ids.
                case "analytics.useraction.store_appt_attempt":
                    sendAnalyticsEvent(eventType, new StoreAppointmentAttempt()
                            .withInStoreWaitTime(builder.getInStoreWaitTime())
                            .withReasonForVisit(builder.getReasonForVisit())
                            .withStoreApptUuid(pageUuid.getTransactionId(builder.getStoreId()).toString())
                            .withStoreIdentity(createStoreIdentity(builder))
                            .withSourcePageViewReference(createPageIdentity(builder.getPageId()))
                    );
                    break;
                case "analytics.useraction.store_appt_outcome":
                    sendAnalyticsEvent(eventType, new StoreAppointmentOutcome()
                            .withLeadId(builder.getLeadId())
                            .withStoreApptDatetime(builder.getAppointmentDatetime())
                            .withStoreApptFailReason(builder.getStoreApptFailReason())
                            .withStoreApptSuccess(builder.getStoreApptSuccess())
                            .withStoreApptTransId(builder.getStoreApptTransId())
                            .withInStoreWaitTime(builder.getInStoreWaitTime())
                            .withReasonForVisit(builder.getReasonForVisit())
                            .withStoreApptUuid(pageUuid.getTransactionId(builder.getStoreId()).toString())
                            .withStoreIdentity(createStoreIdentity(builder))
                            .withSourcePageViewReference(createPageIdentity(builder.getPageId())));
                    break;

                // The cancellation event repeats the store identity, lead id and appointment time,
                // and adds success, reason and failure reason for the cancellation.
                case "analytics.useraction.store_appt_cancelled":
                    sendAnalyticsEvent(eventType, new StoreAppointmentCancelled()
                            .withStoreIdentity(createStoreIdentity(builder))
                            .withReasonForVisit(builder.getReasonForVisit())
                            .withStoreApptTransId(builder.getStoreApptTransId())
                            .withLeadId(builder.getLeadId())
                            .withStoreApptDatetime(builder.getAppointmentDatetime())
                            .withCancellationFailReason(builder.getCancellationFailReason())
                            .withCancellationReason(builder.getCancellationReason())
                            .withCancellationSuccess(builder.getCancellationSuccess())
                            .withSourcePageViewReference(createPageIdentity(builder.getPageId())));
                    break;
            }
        } catch (Exception e) {
            // Logged with TmoLog.e and not rethrown, so callers never see the failure.
            TmoLog.e(e);
        }
    }

    /**
     * @param eventType    of the event being sent.
     * @param clickBuilder object that contains the necessary data needed to build the event
     */
    synchronized void sendClickEvent(@NonNull String eventType, @NonNull GenericControlClickBuilder clickBuilder) {
        try {
            queueEvent(eventType, buildClickEvent(eventType, clickBuilder));
        } catch (Exception ex) {
            // Only the exception message is logged, at debug level; the click event is dropped.
            TmoLog.d("handleClickEvent: %s", ex.getMessage());
        }
    }

    /**
     * foreground_start starts the multi-event sequence in sendForegroundEvents. Every other type
     * becomes a single lifecycle event, or a null payload when the type is unknown.
     */
    synchronized void sendLifecycleEvent(@NonNull String eventType, @NonNull LifecycleEventBuilder builder) {
        try {
            if ("analytics.lifecycle.foreground_start".equals(eventType)) {
                sendForegroundEvents(eventType, builder);
            }
            else {
                queueEvent(eventType, buildLifecycleEventByType(eventType, builder));
            }
        } catch (Exception ex) {
            // Only the message is logged at debug level, so a failure partway through the
            // foreground burst keeps the events already queued.
            TmoLog.d("handleLifecycleEvent: %s", ex.getMessage());
        }
    }
}
