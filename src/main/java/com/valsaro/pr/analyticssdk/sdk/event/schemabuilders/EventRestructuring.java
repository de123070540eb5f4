/*
 * Turns caller-supplied models (control click models, lifecycle models, page view models) into
 * schema builder objects and hands them all to one AnalyticsEventHandler. Page references and
 * identities are filled from the shared PageUUID store, which holds view, fetch and page UUIDs and
 * page types keyed by page id. Lifecycle events pick which parts to fill by matching the action
 * string against fixed groups. A page view stop sends first and then calls clearPageUUID and
 * clearFetchUUID for that page id. Several public methods pass their argument straight to the
 * dispatcher. The single instance is created lazily with double-checked locking.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsaro.pr.analyticssdk.sdk.event.AdobeInfoEvent;
import com.valsaro.pr.analyticssdk.sdk.event.InstallReferrerDetailsInfo;
import com.valsaro.pr.analyticssdk.sdk.event.SettingsInfoEvent;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;
import com.valsaro.pr.analyticssdk.sdk.event.clickevents.NotificationClickEvent;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.PageViewStopModel;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageEvent;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageViewAdobeModel;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageViewStartModel;
import com.valsaro.pr.androidcommon.log.TmoLog;

import java.util.UUID;

/**
 * A singleton class used to restructure events.
 */
public class EventRestructuring {

    /**
     * Declared volatile so the double-checked locking in getInstance cannot let another thread see
     * a reference to a partly constructed instance.
     */
    private static volatile EventRestructuring instance;
    /**
     * Taken from PageUUID.getInstance() once at construction and shared by every page reference
     * and page identity built here.
     */
    private PageUUID                           pageUuid;
    private AnalyticsEventHandler              dispatcher;

    /**
     * Private so getInstance is the only way to obtain an instance; it wires the shared store and
     * the one dispatcher every send goes through.
     */
    private EventRestructuring() {
        pageUuid = PageUUID.getInstance();
        dispatcher = new AnalyticsEventHandler();
        // private to prevent anyone else from instantiating
    }

    /**
     * Copies the four card fields from the click model. It is only called when getCardId is
     * non-null, so card identity is omitted for clicks without a card id.
     */
    private CardIdentityBuilder cardIdentityFromClick(@NonNull ControlClickEventModelBuilder eventModelBuilder) {
        return CardIdentityBuilder.builder(eventModelBuilder.getCardId(),
               eventModelBuilder.getCardRenderUuid(),
               eventModelBuilder.getVariantId(),
               eventModelBuilder.getCardBackground());
    }

    /**
     * Lifecycle counterpart of cardIdentityFromClick. buildLifeCycle calls it for card_load_start
     * and card_load_stop regardless of whether a card id was set.
     */
    private CardIdentityBuilder cardIdentityFromLifeCycle(@NonNull LifeCycleModelBuilder lifeCycleModelBuilder) {
        return CardIdentityBuilder.builder(lifeCycleModelBuilder.getCardId(),
                lifeCycleModelBuilder.getCardRenderUuid(),
                lifeCycleModelBuilder.getVariantId(),
                lifeCycleModelBuilder.getCardBackground());
    }

    @SuppressWarnings("checkstyle:methodlength")
    private GenericControlClickBuilder buildControlClick(@NonNull String eventAction, @NonNull ControlClickEventModelBuilder controlClickEventModelBuilder) {
        // Common fields are applied first and action-specific fields afterwards. This method never
        // returns null, so the null check in controlClickEvent never skips a send.
        GenericControlClickBuilder display = GenericControlClickBuilder.builder(controlClickEventModelBuilder.getElementLocation(),
                controlClickEventModelBuilder.getControlName());
        // A null page id on the click model falls back to the store's current page id inside
        // buildPageReference.
        display.applySourcePageView(buildPageReference(controlClickEventModelBuilder.getPageId()));
        display.setComponentId(controlClickEventModelBuilder.getComponentId());
        if (controlClickEventModelBuilder.getCardId() != null) {
            display.applyCardIdentity(cardIdentityFromClick(controlClickEventModelBuilder));
        }
        if (controlClickEventModelBuilder.getPageDestination() != null) {
            display.setOptionalPageDestination(controlClickEventModelBuilder.getPageDestination());
        }
        if (controlClickEventModelBuilder.getUrlDestination() != null) {
            display.setOptionalUrlDestination(controlClickEventModelBuilder.getUrlDestination());
        }
        // Unknown actions fall to the empty default and keep only the common fields.
        switch (eventAction) {
            case ("analytics.useraction.alert_click"):
                if (controlClickEventModelBuilder.getAlertMessage() != null) {
                    display.alertMessage(controlClickEventModelBuilder.getAlertMessage());
                }
                if (controlClickEventModelBuilder.getAlertTitle() != null) {
                    display.alertTitle(controlClickEventModelBuilder.getAlertTitle());
                }
                break;
            case ("analytics.useraction.menu_selection"):
                if (controlClickEventModelBuilder.getMenuName() != null) {
                    display.menuName(controlClickEventModelBuilder.getMenuName());
                }
                if (controlClickEventModelBuilder.getMenuItemName() != null) {
                    display.menuItemName(controlClickEventModelBuilder.getMenuItemName());
                }
                break;
            case ("analytics.useraction.icon_click"):
                if (controlClickEventModelBuilder.getAction() != null) {
                    display.action(controlClickEventModelBuilder.getAction());
                }
                // Falls back to the control name when no icon id is set. For example, iconId null
                // and controlName "Back" gives iconId "Back".
                String iconId = controlClickEventModelBuilder.getIconId() != null ? controlClickEventModelBuilder.getIconId() : controlClickEventModelBuilder.getControlName();
                display.iconId(iconId);
                break;
            case ("analytics.useraction.switch_click"):
                // Applied without a null check, unlike the optional fields in the other cases.
                display.switchState(controlClickEventModelBuilder.getState());
                break;
            default:
                // no-op
        }
        return display;
    }

    @SuppressWarnings("checkstyle:methodlength")
    private LifecycleEventBuilder buildLifeCycle(@NonNull String eventAction, @NonNull LifeCycleModelBuilder lifeCycleModelBuilder) {
        // Component id is the only field set for every action.
        LifecycleEventBuilder display = LifecycleEventBuilder.create();
        display.withComponentId(lifeCycleModelBuilder.getComponentId());
        // service_start returns here, so it never receives page identity, card identity or a
        // duration.
        if (isServiceStartEvent(eventAction)) {
            return display;
        }
        // The three checks below are independent, not exclusive. For example, card_load_stop
        // matches all three, then also gets downloadState from the switch.
        if (isFetchOrCardLoadEvent(eventAction)) {
            display.withPageIdentity(buildPageIdentity(lifeCycleModelBuilder));
        }
        // Only card_load_start and card_load_stop match this check.
        if (isCardLoadEvent(eventAction)) {
            display.withCardIdentity(cardIdentityFromLifeCycle(lifeCycleModelBuilder));
        }
        // Duration comes from the model as a Long and stays null if the model builder never
        // computed one.
        if (isStopEvent(eventAction)) {
            display.setDuration(lifeCycleModelBuilder.getDuration());
        }

        // Trace for page_fetch_stop: it gets page identity, no card identity, and a duration; this
        // case then adds status code 404 as "404" plus the reason.
        switch (eventAction) {
            case ("analytics.lifecycle.foreground_start"):
                display
                    .withSuccessful(lifeCycleModelBuilder.getSessionStarted())
                    .withMessage(lifeCycleModelBuilder.getClientEventUUID());
                break;
            case ("analytics.lifecycle.card_load_stop"):
                display.withEnabled(lifeCycleModelBuilder.getDownloadState());
                break;
            case ("analytics.lifecycle.page_fetch_stop"):
                // The status code is a primitive int that defaults to 0, so a model that never
                // called setPageFetchStop reports "0".
                display
                    .setStatusCode(Integer.toString(lifeCycleModelBuilder.getStatusCode()))
                    .setStatusReason(lifeCycleModelBuilder.getStatusReason());
                break;
            case ("analytics.lifecycle.deeplink"):
                display
                    .withTargetName(lifeCycleModelBuilder.getDeepLinkDestination())
                    .withSource(lifeCycleModelBuilder.getDeepLinkRedirect())
                    .withLabel(lifeCycleModelBuilder.getExternalCampaignId());
                break;
            default:
                // no-op
        }
        return display;
    }

    /**
     * A null pageId is replaced with the store's current page id before any lookup. The view UUID
     * is read without a key, while the fetch and page UUIDs are looked up by page id.
     */
    private PageViewReferenceBuilder buildPageReference(@NonNull String pageId) {
        if (pageId == null) {
            pageId = pageUuid.getPageId();
        }

        PageViewReferenceBuilder build = PageViewReferenceBuilder.create(pageUuid.getViewUUID(), pageId,
                                                                         pageUuid.getFetchUUID(pageId),
                                                                         pageUuid.getPageUUID(pageId));
        // Page id and type are then set from the PageUUID singleton's mappings for this page id.
        build.setPageId(PageUUID.getInstance().getPageId(pageId));
        build.setPageType(PageUUID.getInstance().getPageType(pageId));
        return build;
    }

    /**
     * Unlike buildPageReference, this has no fallback to the current page: a null or empty pageId
     * returns null, and each caller then skips copying the reference.
     */
    private PageViewReferenceBuilder buildPageReferenceWithType(@Nullable String pageId, @Nullable String webPageUrl, @NonNull String pageType) {
        if (!TextUtils.isEmpty(pageId)) {
            PageViewReferenceBuilder build = PageViewReferenceBuilder.create(
                pageUuid.getViewUUID(pageId), pageId, pageUuid.getFetchUUID(pageId), pageUuid.getPageUUID(pageId));
            build.setPageType(pageType);
            // The comparison is exact and case-sensitive, so only a pageType of exactly "Webview"
            // carries the web page URL.
            if ("Webview".equals(pageType)) {
                build.setWebviewUrl(webPageUrl);
            }
            return build;
        }
        return null;
    }

    /**
     * Thin delegate; withPageIdentity may therefore receive null.
     */
    private PageIdentityBuilder buildPageIdentity(@NonNull LifeCycleModelBuilder lifeCycleModelBuilder) {
        return createPageIdentity(lifeCycleModelBuilder);
    }

    private boolean isCardLoadEvent(@NonNull String eventAction) {
        switch (eventAction) {
            case ("analytics.lifecycle.card_load_start"):
            case ("analytics.lifecycle.card_load_stop"):
                return true;
            default:
                return false;
        }
    }
    /**
     * Returns null when the page id is null or when the store has no page type or fetch UUID for
     * it, for example if page fetch tracking never started for that id. Any exception during
     * lookup is logged and also yields null.
     */
    @Nullable
    private PageIdentityBuilder createPageIdentity(@NonNull LifeCycleModelBuilder lifeCycleModelBuilder) {
        PageIdentityBuilder build = null;
        String notNullpageId = lifeCycleModelBuilder.getPageId();
        try {
            if (notNullpageId != null) {
                final String pageType = pageUuid.getPageType(notNullpageId);
                final UUID pageFetchUUID = pageUuid.getFetchUUID(notNullpageId);

                if (pageType != null && pageFetchUUID != null) {
                    build = PageIdentityBuilder.builder(notNullpageId, pageFetchUUID, pageUuid.getPageUUID(notNullpageId));
                    build.setPageType(pageType);
                    build.setPageId(notNullpageId);
                    build.setWebviewUrl(lifeCycleModelBuilder.getWebUrl());
                }
            }
        } catch (Exception e) {
            TmoLog.e(e);
        }
        return build;
    }

    /**
     * These five actions are the only ones that get a duration in buildLifeCycle.
     */
    private boolean isStopEvent(@NonNull String eventAction) {
        switch (eventAction) {
            case "analytics.lifecycle.page_fetch_stop":
            case "analytics.lifecycle.activity_destroy":
            case "analytics.lifecycle.service_stop":
            case "analytics.lifecycle.card_load_stop":
            case "analytics.lifecycle.foreground_stop":
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches page fetch and card load actions; these receive page identity.
     */
    private boolean isFetchOrCardLoadEvent(@NonNull String eventAction) {
        switch (eventAction) {
            case ("analytics.lifecycle.page_fetch_start"):
            case ("analytics.lifecycle.page_fetch_stop"):
            case ("analytics.lifecycle.card_load_start"):
            case ("analytics.lifecycle.card_load_stop"):
                return true;
            default:
                return false;
        }
    }

    /**
     * Only service_start causes the early return in buildLifeCycle.
     */
    private boolean isServiceStartEvent(@NonNull String eventAction) {
        switch (eventAction) {
            case "analytics.lifecycle.service_start":
                return true;
            default:
                return false;
        }
    }

    /**
     * getInstance method creates instance of EventRestructuring class.
     *
     * @return Instance of EventRestructuring class.
     */
    public static EventRestructuring getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (EventRestructuring.class) {
                if (instance == null) {
                    instance = new EventRestructuring();
                }
            }
        }
        return instance;
    }

    /**
     * Sends adobe info.
     *
     * @param adobeInfoEvent information relevant to Adobe.
     */
    public void adobeInfoEvent(@NonNull AdobeInfoEvent adobeInfoEvent) {
        // Passed through unchanged to the dispatcher.
        dispatcher.sendAdobeInfo(adobeInfoEvent);
    }

    /**
     * Sends the Analytics Event.
     *
     * @param action                   Analytics category action name.
     * @param analyticsEventModelBuilder Analytics model builder object.
     */
    public void analyticsEvent(@NonNull String action, @NonNull AnalyticsEventModelBuilder analyticsEventModelBuilder) {
        // The action and model builder are handed to the dispatcher without any restructuring.
        dispatcher.sendEventFromBuilder(action, analyticsEventModelBuilder);
    }


    /**
     * Builds a control click from the given model builder and sends it.
     *
     * @param action the name of the action.
     * @param cc control click builder.
     */
    public void controlClickEvent(@NonNull String action,
                                  @NonNull ControlClickEventModelBuilder cc) {
        // Guards a null model even though the parameter is annotated non-null.
        if (cc != null) {
            GenericControlClickBuilder builder = buildControlClick(action, cc);
            if (builder != null) {
                dispatcher.sendClickEvent(action, builder);
            }
        }
    }

    /**
     * This method sends the InstallReferrer details.
     *
     * @param installReferrerDetails InstallReferrerDetails info.
     */
    public void installReferrerDetailsInfo(@NonNull InstallReferrerDetailsInfo installReferrerDetails) {
        // Passed through unchanged.
        dispatcher.sendInstallReferrer(installReferrerDetails);
    }

    /**
     * This method send start and stop events. setup in the LifeCycleModelbuilder.
     *
     * @param action                  LifeCycle action.
     * @param lifeCycleModelBuilder LifeCycle object.
     */
    public void lifeCycleEvent(@NonNull String action, @NonNull LifeCycleModelBuilder lifeCycleModelBuilder) {
        // The lifecycle event is always sent through the dispatcher first. Foreground start and
        // stop are then also forwarded to TmoAnalyticsSdk.sendLifeCycleEvent with a null second
        // argument.
        LifecycleEventBuilder builder = buildLifeCycle(action, lifeCycleModelBuilder);
        dispatcher.sendLifecycleEvent(action, builder);
        if (action.equals("analytics.lifecycle.foreground_start")
                || action.equals("analytics.lifecycle.foreground_stop")) {
            TmoAnalyticsSdk.sendLifeCycleEvent(action, null);
        }
    }

    /**
     * This method sends notification clicks.
     *
     * @param info Notification Click Event.
     */
    public void notificationClickEvent(@NonNull NotificationClickEvent info) {
        // Passed through unchanged.
        dispatcher.sendNotificationClick(info);
    }

    /**
     * This method will send the pageView event which is send separately from the builder.
     *
     * @param pageEvent Page Level events/countdown of events.
     */
    public void pageEvent(@NonNull PageEvent pageEvent) {
        // The reference comes from buildPageReference, so a null page id uses the store's current
        // page. The event is queued via queueEvent rather than sent directly.
        PageViewStopBuilder pageViewBuilder = PageViewStopBuilder.create();
        pageViewBuilder.copyFrom(buildPageReference(pageEvent.getPageId()));
        dispatcher.queueEvent("analytics.activity.page_view", pageViewBuilder);
    }

    /**
     * This method will send the pageViewAdobe event.
     *
     * @param pageAdobe Page Level events/countdown of events.
     */
    public void pageViewAdobe(@NonNull PageViewAdobeModel pageAdobe) {
        // The component is always set. The page reference is copied only when the page id is
        // non-empty, otherwise the event is queued with the component alone.
        PageViewStopBuilder pageViewBuilder = PageViewStopBuilder.create();
        pageViewBuilder.setComponent(pageAdobe.getComponentIdInfo());
        PageViewReferenceBuilder pageViewReferenceBuilder = buildPageReferenceWithType(pageAdobe.getPageId(), pageAdobe.getWebPageURL(), pageAdobe.getPageType());
                if (pageViewReferenceBuilder != null) {
                    pageViewBuilder.copyFrom(pageViewReferenceBuilder);
                }
        dispatcher.queueEvent("analytics.activity.page_view_adobe", pageViewBuilder);
    }

    /**
     * This method will send the pageViewStart event.
     *
     * @param pageViewStart Page Level events/count down of events.
     */
    public void pageViewStart(@NonNull PageViewStartModel pageViewStart) {
        // Same steps as pageViewAdobe, but queued under the page_view_start action.
        PageViewStopBuilder startPageViewBuilder = PageViewStopBuilder.create();
        startPageViewBuilder.setComponent(pageViewStart.getComponentIdInfo());
        PageViewReferenceBuilder pageViewReferenceBuilder = buildPageReferenceWithType(pageViewStart.getPageId(), pageViewStart.getWebPageURL(), pageViewStart.getPageType());
        if (pageViewReferenceBuilder != null) {
            startPageViewBuilder.copyFrom(pageViewReferenceBuilder);
        }
        dispatcher.queueEvent("analytics.activity.page_view_start", startPageViewBuilder);
    }

    /**
     * This method will send the pageViewStop event and clear the page and fetch UUIDs of the page.
     *
     * @param pageViewStop Page Level events/count down of events.
     */
    public void pageViewStop(@NonNull PageViewStopModel pageViewStop) {
        // When the page id is empty, the stop event carries only the component and the duration.
        PageViewStopBuilder pageViewBuilder = PageViewStopBuilder.create();
        pageViewBuilder.setComponent(pageViewStop.getComponentIdInfo());
        PageViewReferenceBuilder pageViewReferenceBuilder = buildPageReferenceWithType(pageViewStop.getPageId(), pageViewStop.getWebPageURL(), pageViewStop.getPageType());
        if (pageViewReferenceBuilder != null) {
            pageViewBuilder.copyFrom(pageViewReferenceBuilder);
        }
        // Set after copyFrom, so this duration is the one sent even if the copied reference
        // carries a duration field.
        pageViewBuilder.setDuration(pageViewStop.getDuration());
        // Sending happens before the clear calls below, because buildPageReferenceWithType reads
        // the fetch and page UUIDs for this page. Clearing first would send the event without
        // them.
        dispatcher.sendPageViewStop(pageViewBuilder);
        // Runs even when the page id is empty and no reference was built.
        PageUUID.getInstance().clearPageUUID(pageViewStop.getPageId());
        PageUUID.getInstance().clearFetchUUID(pageViewStop.getPageId());
    }

    /**
     * This method will send the App Settings.
     *
     * @param setting Settings of the user.
     */
    public void settingsInfoEvent(@NonNull SettingsInfoEvent setting) {
        // Only the setting list is forwarded, not the whole SettingsInfoEvent.
        dispatcher.sendAppSettings(setting.getSettingList());
    }

    /**
     * This method will send the subscriber details.
     */
    public void subscriberDetails() {
        // Takes no arguments, so whatever user info is sent is gathered inside the dispatcher.
        dispatcher.sendUserInfo();
    }
}
