package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsaro.pr.analyticssdk.sdk.SubscriberDetailsEvent;
import com.valsaro.pr.analyticssdk.sdk.event.AdobeInfoEvent;
import com.valsaro.pr.analyticssdk.sdk.event.InstallReferrerDetailsInfo;
import com.valsaro.pr.analyticssdk.sdk.event.SettingsInfoEvent;
import com.valsaro.pr.analyticssdk.sdk.event.clickevents.NotificationClickEvent;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.PageViewStopModel;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.softwareinfoevent.SoftwareEvent;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageViewAdobeModel;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageViewStartModel;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Static factory for every event builder the SDK exposes. Each method is static synchronized, so
 * calls lock TmoAnalytics.class and run one at a time. Each call returns a new builder that the
 * caller owns and finishes. The event type string is fixed per method, except in adobeInfoEvent.
 */
public class TmoAnalytics {
    
    /**
     * Private so the class is never instantiated; only the static factories are used.
     */
    private TmoAnalytics() {

    }

    /**
     * This event records that an activity was destroyed.
     *
     * @param activityName - passed to the activity destroy field
     */
    public synchronized static LifeCycleModelBuilder.Builder activityDestroy(@NonNull String activityName) {
        // Only the name goes into the destroy field and no class name is set. The deprecated
        // overload stores the class name separately and puts the UUID in the destroy field.
        return new LifeCycleModelBuilder
                .Builder()
                .setEventType("analytics.lifecycle.activity_destroy")
                .setActivityDestroy(activityName);
    }

    /**
     * This event records that an activity was destroyed.
     *
     * @param activityClassName - class name of the activity
     * @param activityUUID      - UUID of the activity instance
     */
    @Deprecated
    public synchronized static LifeCycleModelBuilder.Builder activityDestroy(@NonNull String activityClassName, @NonNull UUID activityUUID) {
        // Uses the UUID form of setActivityDestroy; the class name goes to its own field.
        return new LifeCycleModelBuilder
                .Builder()
                .setEventType("analytics.lifecycle.activity_destroy")
                .setActivityClassName(activityClassName)
                .setActivityDestroy(activityUUID);
    }

    /**
     * This event records that an activity was launched.
     *
     * @param activityClassName - class name of the activity
     */
    public synchronized static LifeCycleModelBuilder.Builder activityLaunch(@NonNull String activityClassName) {
        // Only the class name is recorded. setActivityLaunch is not called, so no instance UUID
        // travels with this event.
        return new LifeCycleModelBuilder
                .Builder()
                .setEventType("analytics.lifecycle.activity_launch")
                .setActivityClassName(activityClassName);
    }

    /**
     * This event records that an activity was launched.
     *
     * @param activityClassName - class name of the activity
     * @param activityUUID      - UUID of the activity instance
     */
    @Deprecated
    public synchronized static LifeCycleModelBuilder.Builder activityLaunch(@NonNull String activityClassName, @NonNull UUID activityUUID) {
        // Adds setActivityLaunch with the instance UUID on top of the class name that the
        // one-argument form sets.
        return new LifeCycleModelBuilder
                .Builder()
                .setEventType("analytics.lifecycle.activity_launch")
                .setActivityClassName(activityClassName)
                .setActivityLaunch(activityUUID);
    }

    public synchronized static AdobeInfoEvent.Builder adobeInfoEvent(@NonNull String eventType) {
        // No event type is fixed here: the caller's string is passed straight through, unlike
        // every other factory in this class.
        return new AdobeInfoEvent.Builder(eventType);
    }

    /**
     * This event records a label click on an alert. Alerts are a subset of Containers. Alert information is obtained from the corresponding  AlertView
     *
     * @param title     - required Mandatory field denoting the title of the alert. This will refer to the containerText field in the corresponding AlertView
     * @param target    - required Mandatory field denoting the user touched value of alert
     * @param holistic  - required Mandatory field describing the UI holistic model associated with this event (holisticId)
     * @param coorParam - required Mandatory field describing the path of the control, container, or block, noting the currently active page at the time of directing the call
     */
    public synchronized static ControlClickEventModelBuilder.Builder alertClickEvent(@NonNull String title, @NonNull String target,
                                                                               @NonNull String holistic, @NonNull String coorParam) {
        // target fills both a constructor slot and controlName, and coorParam fills both a
        // constructor slot and pageId. Changing one of these arguments changes two fields.
        return new ControlClickEventModelBuilder
                .Builder("analytics.useraction.alert_click", target, holistic, coorParam)
                .alertTitle(title)
                .pageId(coorParam)
                .controlName(target);
    }

    /**
     * This event records a view of an alert.
     *
     * @param title - required Mandatory field denoting the title of the alert.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder alertView(@NonNull String title) {
        // Only the title is set; alert views carry no target, holistic or path value.
        return new AnalyticsEventModelBuilder.Builder("analytics.activity.alert_view").setAlertTitle(title);
    }

    /**
     * Indicates a button click event.
     *
     * @param label     - Label for this button clicked e.g. Upgrade Mobile, Take A Survey, etc.
     * @param target    - Element in UI clicked e.g. Button
     * @param holistic  - Describes the UI holistic model associated with this event
     */
    public synchronized static ControlClickEventModelBuilder.Builder buttonClickEvent(@NonNull String label, @NonNull String target, @NonNull String holistic) {
        // After the event type, the constructor takes label, target and holistic by position.
        return new ControlClickEventModelBuilder
                .Builder("analytics.useraction.button_click", label, target, holistic);
    }

    /**
     *
     * This event indicates a card click.
     *
     * @param label     Meaningful name associated with the card denoting the user's click. For example, Devices, Services, Support, etc.
     * @param target    corresponds to the type of user action
     * @param holistic  describes the UI holistic model associated with this event
     */
    public synchronized static ControlClickEventModelBuilder.Builder cardClickEvent(@NonNull String label,
                                                                                    @NonNull String target,
                                                                                    @NonNull String holistic) {
        // Same positional constructor as buttonClickEvent; only the event type differs.
        return new ControlClickEventModelBuilder
                .Builder("analytics.useraction.card_click", label, target, holistic);
    }

    /**
     * Indicates a card load has started.
     *
     * @param pageId
     * @param productId - card id
     * @param contentId - card render uuid
     * @param zoneId    - variant id
     * @param cardUUID  - uuid of the card.
     */
    public synchronized static LifeCycleModelBuilder.Builder cardLoadStartEvent(
            @NonNull String pageId,
            @NonNull String productId,
            @NonNull String contentId,
            @NonNull String zoneId,
            @NonNull UUID cardUUID) {
        // Start and stop set the same identity fields from the same parameters. Keep the two
        // methods in step when one of them gains or loses a field.
        return new LifeCycleModelBuilder
                .Builder(pageId, "analytics.lifecycle.card_load_start")
                .setCardId(productId).setCardUUID(cardUUID)
                .setVariantId(zoneId).setCardRenderUuid(contentId).setCardLoadStart();
    }

    /**
     * Indicates a card load has stopped.
     *
     * @param pageId
     * @param productId - card id
     * @param contentId - card render uuid
     * @param zoneId    - variant id
     * @param success   - download state
     * @param cardUUID  - uuid of the card.
     */
    public synchronized static LifeCycleModelBuilder.Builder cardLoadStopEvent(
            @NonNull String pageId,
            @NonNull String productId,
            @NonNull String contentId,
            @NonNull String zoneId,
            boolean success,
            @NonNull UUID cardUUID) {
        // Same identity fields as cardLoadStartEvent, plus the download state taken from success.
        return new LifeCycleModelBuilder
                .Builder(pageId, "analytics.lifecycle.card_load_stop")
                .setCardId(productId).setCardUUID(cardUUID)
                .setVariantId(zoneId).setCardRenderUuid(contentId)
                .setDownloadState(success).setCardLoadStop();
    }

    /**
     * This event records the view of a card.
     *
     * @param sourceComponent - identifies the page in the app user interface.
     * @param cardId          - identifies the card
     * @param widgetId        - render UUID of the card
     * @param pageId          - variant id of the card
     */
    public synchronized static AnalyticsEventModelBuilder.Builder contentViewEvent(@NonNull String sourceComponent,
                                                                                   @NonNull String cardId,
                                                                                   @NonNull String widgetId,
                                                                                   @NonNull String pageId) {
        // Fields are filled by position, not by name: sourceComponent becomes the page id, and the
        // parameter named pageId becomes the variant id.
        return new AnalyticsEventModelBuilder
                .Builder("analytics.useraction.card_view")
                .setPageId(sourceComponent)
                .setCardId(cardId)
                .setCardRenderUuid(widgetId)
                .setVariantId(pageId);
    }

    /**
     * This event records the internal or external redirection of a deep linked event.
     *
     * @param redirect
     * @param destination - deeplink destination.
     * @param string      - external campaign id
     **/
    public synchronized static LifeCycleModelBuilder.Builder deepLinkEvent(@NonNull String redirect, @NonNull String destination, String string) {
        // string has no @NonNull, so the external campaign id may be null, while redirect and
        // destination may not.
        return new LifeCycleModelBuilder
                .Builder()
                .setEventType("analytics.lifecycle.deeplink")
                .setDeepLinkRedirect(redirect)
                .setDeepLinkDestination(destination).setExternalCampaignId(string);

    }

    /**
     * This event indicates that the application came to the foreground.
     *
     * @param UUID             - Identifier unique to each instance corresponding to the app going to the foreground
     * @param isSessionStarted - Indicates whether or not this is the start of a session.
     */
    public synchronized static LifeCycleModelBuilder.Builder foregroundStartEvent(@NonNull UUID UUID, boolean isSessionStarted) {
        // Inside this body UUID names the parameter, not the java.util.UUID class, because a
        // variable obscures a type of the same name. foregroundStopEvent takes the identifier of
        // the foreground instance, so pass it the UUID used here.
        return new LifeCycleModelBuilder.Builder()
                .setEventType("analytics.lifecycle.foreground_start")
                .setForegroundUUID(UUID)
                .setIsSessionStarted(isSessionStarted).setForegroundStart();
    }

    /**
     * This event indicates that the application was sent to the background.
     *
     * @param UUID Identifier of the foreground instance
     */
    public synchronized static LifeCycleModelBuilder.Builder foregroundStopEvent(@NonNull UUID UUID) {
        // Sets the same foreground UUID field as the start event; only the event type and
        // setForegroundStop differ.
        return new LifeCycleModelBuilder.Builder()
                .setEventType("analytics.lifecycle.foreground_stop")
                .setForegroundUUID(UUID).setForegroundStop();
    }

    /**
     * Indicates a store get-in-line attempt.
     *
     * @param storeId
     */
    public synchronized static AnalyticsEventModelBuilder.Builder getInlineAttempt(@NonNull String storeId) {
        // The store id doubles as the transaction id; getInlineOutcome passes the same store id to
        // eventDuration.
        return new AnalyticsEventModelBuilder
                .Builder("analytics.useraction.store_getinline_attempt")
                .setStoreId(storeId).transactionId(storeId);
    }

    /**
     * Indicates a store get-in-line outcome.
     *
     * @param storeId
     */
    public synchronized static AnalyticsEventModelBuilder.Builder getInlineOutcome(@NonNull String storeId) {
        // eventDuration gets the same store id that getInlineAttempt gave to transactionId.
        return new AnalyticsEventModelBuilder
                .Builder("analytics.useraction.store_getinline_outcome")
                .setStoreId(storeId).eventDuration(storeId);

    }


    /**
     * Captures that the end user clicked on an icon.
     *
     * @param coorParam
     * @param targetName
     * @param holisticId
     */
    public synchronized static ControlClickEventModelBuilder.Builder iconClickEvent(@NonNull String coorParam, @NonNull String targetName,
                                                                              String holisticId) {
        // holisticId has no @NonNull and may be null; it goes to the constructor's last slot.
        return new ControlClickEventModelBuilder.Builder(
                "analytics.useraction.icon_click", coorParam, targetName,
                holisticId);
    }


    /**
     * This event records an IDP purchase attempt.
     *
     * @param userAccountId     - name of the IDP
     * @param userAccountIdType - price of the IDP
     * @param cartId            - SOC of the IDP
     * @param cartUId           - UUID of the purchase, also used as transaction id
     * @param cartCreationTime  - effective date of the IDP
     */
    public synchronized static AnalyticsEventModelBuilder.Builder idpPurchaseAttemptEvent(@NonNull String userAccountId,
                                                                                           @NonNull String userAccountIdType,
                                                                                           @NonNull String cartId,
                                                                                           @NonNull UUID cartUId,
                                                                                           @NonNull String cartCreationTime) {
        // The parameters fill IDP fields by position, as the javadoc lists, whatever their names.
        // cartUId is both the IDP UUID and, as a string, the transaction id.
        // idpPurchaseOutcomeEvent passes that same string to eventDuration.
        return new AnalyticsEventModelBuilder
                .Builder()
                .setEventType("analytics.useraction.idp_purchase_attempt")
                .setIdpName(userAccountId)
                .setIdpPrice(userAccountIdType)
                .setIdpSoc(cartId)
                .setIdpUuid(cartUId)
                .setIdpEffectiveDate(cartCreationTime)
                .transactionId(cartUId.toString()); // IDP attempt

    }

    /**
     * This event records the outcome of an IDP purchase.
     *
     * @param transactionId    - name of the IDP
     * @param result           - price of the IDP
     * @param cartId           - SOC of the IDP
     * @param cartUId          - UUID of the purchase
     * @param cartCreationTime - effective date of the IDP
     * @param purchaseSuccess  - whether the purchase succeeded
     * @param failReason       - reason of a failed purchase
     */
    public synchronized static AnalyticsEventModelBuilder.Builder idpPurchaseOutcomeEvent(
            @NonNull String transactionId, @NonNull String result, @NonNull String cartId,
            @NonNull UUID cartUId, @NonNull String cartCreationTime, boolean purchaseSuccess,
            @NonNull String failReason) {
        // Fields are filled by position: transactionId becomes the IDP name and result the price.
        // eventDuration gets cartUId.toString(), the value the attempt event used as transaction
        // id for the same cart UUID.
        return new AnalyticsEventModelBuilder
                .Builder()
                .setEventType("analytics.useraction.idp_purchase_outcome")
                .setIdpName(transactionId).setIdpPrice(result)
                .setIdpSoc(cartId)
                .setIdpUuid(cartUId)
                .setIdpEffectiveDate(cartCreationTime).setIdpPurchaseSuccess(purchaseSuccess)
                .setIdpPurchaseFailReason(failReason).eventDuration(cartUId.toString());
    }

    /**
     * Fields for Install Referrer event.
     */
    public synchronized static InstallReferrerDetailsInfo.Builder installReferrerDetailsInfo() {
        // Takes no arguments; every install referrer field is set on the returned builder.
        return new InstallReferrerDetailsInfo.Builder();
    }

    /**
     * This event records when a button, image, or other link is clicked to perform an action, check information, provide feedback, or some other action.
     *
     * @param trigger    - required Mandatory field representing the label on the control that the user touched.
     * @param modelValue - required Mandatory field describing the UI control that was touched to trigger this event.
     * @param route      - required Mandatory field describing the UI holistic model associated with this event
     */
    public synchronized static ControlClickEventModelBuilder.Builder linkClickEvent(@NonNull String trigger,
                                                                              @NonNull String modelValue,
                                                                              @NonNull String route) {
        // After the event type, the constructor takes trigger, modelValue and route by position.
        return new ControlClickEventModelBuilder
                .Builder("analytics.useraction.link_click", trigger, modelValue, route);

    }

    /**
     * Indicates a mobile menu item click event.
     *
     * @param menu_name      - Menu the item clicked from e.g. Header, Footer, etc.
     * @param menu_item_name - Link clicked e.g. Daily Data, Cart, etc.
     * @param page_id        - Screen from which menu was clicked e.g. Mobile Home
     */
    public synchronized static ControlClickEventModelBuilder.Builder menuSelectionEvent(@NonNull String menu_name,
                                                                                         @NonNull String menu_item_name,
                                                                                         @NonNull String page_id) {
        // Uses the event-type-only constructor, so no label, target or holistic is set. The three
        // parameters go to the menu and page fields instead.
        return new ControlClickEventModelBuilder
                .Builder("analytics.useraction.menu_selection").menuName(menu_name)
                .menuItemName(menu_item_name).pageId(page_id);

    }

    /**
     *   This event happens when a page that is being navigated to is recorded.
     *
     * @param trigger - destination of the navigation
     * @param target  - page id
     * */
    public synchronized static AnalyticsEventModelBuilder.Builder navigateEvent(@NonNull String trigger, @NonNull
            String target) {

        // trigger becomes the destination, and target becomes the page id.
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.navigate")
                .setDestination(trigger)
                .setPageId(target);
    }

    /**
     * This event indicates a user has clicked on a push notification.
     *
     * @param UUID  - Unique Identifier (UUID) of the notification
     */
    public synchronized static NotificationClickEvent.Builder notificationClickEvent(@NonNull String UUID) {
        // The notification id is a String here, not a java.util.UUID, so this method applies no
        // UUID format check.
        return new NotificationClickEvent.Builder(UUID);
    }

    /**
     * This event indicates a page view.
     *
     * @param id   - passed as the page type
     * @param type - passed to the builder together with the event type
     */
    public synchronized static LifeCycleModelBuilder.Builder pageEvent(@NonNull String id, @NonNull String type) {
        return new LifeCycleModelBuilder
                .Builder(type, "analytics.activity.page_view")
                .setPagetype(id);
    }

    /**
     * This event indicates that the Customer app page fetch has started.
     *
     * @param id   - Identifies a page in the app user interface.
     * @param type - Identifies the type of page fetched.
     */
    public synchronized static LifeCycleModelBuilder.Builder pageFetchStart(@NonNull String id, @NonNull String type) {
        // id takes the builder's page id slot and type the page type. setPageFetchStart marks this
        // as the start of a fetch.
        return new LifeCycleModelBuilder
                .Builder(id, "analytics.lifecycle.page_fetch_start")
                .setPagetype(type)
                .setPageFetchStart();
    }

    /**
     * This event indicates that the Customer app page fetch has started.
     *
     * @param id    - not used
     * @param msg   - Identifies a page in the app user interface.
     * @param uuid  - Identifies the type of page fetched.
     */
    @Deprecated
    public synchronized static LifeCycleModelBuilder.Builder pageFetchStart(@NonNull String id, @NonNull String msg, @NonNull String uuid) {
        // id is ignored. msg takes the page id slot and uuid the page type, so this matches the
        // two-argument form shifted by one argument.
        return new LifeCycleModelBuilder
                .Builder(msg, "analytics.lifecycle.page_fetch_start")
                .setPagetype(uuid)
                .setPageFetchStart();
    }

    /**
     * This event indicates that the Customer app page fetch has stopped.
     *
     * @param pageId     - Identifies a page in the app user interface.
     * @param duration   - duration of processing
     * @param pageFailed - Message providing information about the experience such as 'slow'
     */
    public synchronized static LifeCycleModelBuilder.Builder pageFetchStop(@NonNull String pageId, int duration, @NonNull String pageFailed) {
        // duration is an int and goes with pageFailed into setPageFetchStop.
        return new LifeCycleModelBuilder
                .Builder(pageId, "analytics.lifecycle.page_fetch_stop")
                .setPageFetchStop(duration, pageFailed);

    }

    /**
     * Creates a builder for an Adobe page view event.
     *
     * @param pageId
     * @param pageType
     */
    public synchronized static PageViewAdobeModel.Builder pageViewAdobe(@NonNull String pageId, @NonNull String pageType) {
        return new PageViewAdobeModel.Builder(pageId, pageType);

    }

    /**
     * This event records when a view representing a page (e.g. fragment, activity) begins.
     *
     * @param pageId
     * @param pageType
     */
    public synchronized static PageViewStartModel.Builder pageViewStart(@NonNull String pageId, @NonNull String pageType) {
        return new PageViewStartModel.Builder(pageId, pageType);

    }

    /**
     * This event records when a view representing a page (e.g. fragment, activity) begins.
     *
     * @param pageId
     * @param pageType
     * @param pageUuid - not used
     */
    @Deprecated
    public synchronized static PageViewStartModel.Builder pageViewStart(@NonNull String pageId, @NonNull String pageType,
                                                                  @NonNull String pageUuid) {
        // pageUuid is dropped; the result equals pageViewStart(pageId, pageType).
        return new PageViewStartModel.Builder(pageId, pageType);

    }

    /**
     * This event records when a view representing a page (e.g. fragment, activity) stops.
     *
     * @param pageType
     * @param pageId
     */
    public synchronized static PageViewStopModel.Builder pageViewStop(@NonNull String pageType, @Nullable String pageId) {
        // Arguments go pageType then pageId, the reverse of pageViewStart; pageId may be null.
        return new PageViewStopModel.Builder(pageType, pageId);

    }

    /**
     * This event records when a view representing a page (e.g. fragment, activity) stops.
     *
     * @param pageType
     * @param pageUuid - not used
     * @param pageId
     */
    @Deprecated
    public synchronized static PageViewStopModel.Builder pageViewStop(@NonNull String pageType, @NonNull String pageUuid,
                                                                @Nullable String pageId) {
        // pageUuid is dropped; the result equals pageViewStop(pageType, pageId).
        return new PageViewStopModel.Builder(pageType, pageId);

    }

    /**
     * This event happens when the payment is attempted.
     *
     * @param accountPayment
     */
    public synchronized static AnalyticsEventModelBuilder.Builder paymentAttemptEvent(@NonNull UUID accountPayment) {
        // The payment UUID doubles as the transaction id; paymentOutcomeEvent passes the same
        // string to eventDuration.
        return new AnalyticsEventModelBuilder.Builder()
                .setEventType("analytics.useraction.payment_attempt")
                .setPaymentUuid(accountPayment)
                .transactionId(accountPayment.toString()); //payment attempt

    }

    /**
     * This event happens after the payment is processed by the payment services.
     *
     * @param accountPayment
     * @param isSuccess - Will be TRUE if success and FALSE if failure
     */
    public synchronized static AnalyticsEventModelBuilder.Builder paymentOutcomeEvent(@NonNull UUID accountPayment, boolean isSuccess) {
        // eventDuration gets the same payment UUID string that paymentAttemptEvent used as
        // transaction id.
        return new AnalyticsEventModelBuilder.Builder()
                .setEventType("analytics.useraction.payment_outcome")
                .paymentSucceeded(isSuccess)
                .setPaymentUuid(accountPayment)
                .eventDuration(accountPayment.toString()); // payment outcome

    }

    /**
     * This event indicates a customer schedules a call back via the Customer App
     *
     * @param callTopic          - topic of the call
     * @param scheduledMsisdn    - MSISDN the call back is scheduled for
     * @param presentedTimeSlots - time slots presented to the user
     * @param selectedSlot       - time slot selected by the user
     * @param scheduleSuccess    - whether scheduling succeeded
     */
    public synchronized static AnalyticsEventModelBuilder.Builder scheduleCallbackEvent(
            @NonNull String callTopic, @NonNull String scheduledMsisdn, @NonNull List<Date> presentedTimeSlots,
            @NonNull Date selectedSlot, @NonNull boolean scheduleSuccess) {
        // presentedTimeSlots is handed to the builder as given; an empty list is not rejected
        // here.
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.schedule_callback")
                .setCallTopic(callTopic)
                .setScheduledMsisdn(scheduledMsisdn)
                .setPresentedTimeSlots(presentedTimeSlots)
                .setSelectedSlot(selectedSlot)
                .setScheduleSuccess(scheduleSuccess);

    }


    public static synchronized AnalyticsEventModelBuilder.Builder callBackCancelledEvent(@NonNull String eventName, @NonNull String scheduledTime) {
        // eventName becomes the appointment id, and scheduledTime becomes the cancel reason.
        return new AnalyticsEventModelBuilder
                .Builder("analytics.useraction.callback_cancelled")
                .appointmentId(eventName).setCancelReason(scheduledTime);
    }


    /**
     * This event indicates that a service has started.
     *
     * @param serviceId   - Reference to the service such as package and class name
     * @param serviceUUID - Universally Unique Identifier of the service instance
     */
    public synchronized static LifeCycleModelBuilder.Builder serviceStartEvent(@NonNull String serviceId, @NonNull UUID serviceUUID) {
        // The service id is stored through setActivityClassName, so services and activities share
        // that field. The UUID goes to the service field.
        return new LifeCycleModelBuilder
                .Builder()
                .setEventType("analytics.lifecycle.service_start")
                .setActivityClassName(serviceId)
                .setServiceUUID(serviceUUID).setServiceStart();


    }

    /**
     * This event indicates that a service has stopped.
     *
     * @param serviceId   - Reference to the service such as package and class name
     * @param serviceUUID - Universally Unique Identifier of the service instance
     */
    public synchronized static LifeCycleModelBuilder.Builder serviceStopEvent(@NonNull String serviceId, @NonNull UUID serviceUUID) {
        // Same fields as serviceStartEvent. Pass the same serviceUUID so that start and stop carry
        // one instance id.
        return new LifeCycleModelBuilder
                .Builder()
                .setEventType("analytics.lifecycle.service_stop")
                .setActivityClassName(serviceId)
                .setServiceUUID(serviceUUID).setServiceStop();

    }

    /**
     * This event records the major settings on/off.
     *
     * @param settings - A map of setting keys and boolean values for the settings
     */
    public synchronized static SettingsInfoEvent.Builder settingInfoEvent(@NonNull ArrayMap<String, Boolean> settings) {
        // The map is passed to the builder as is; nothing here checks its entries.
        return new SettingsInfoEvent.Builder(settings);
    }

    /**
     * This event presents the software version of a unique component in an applications ecosystem.
     *
     * @param id      - The unique identifier of the component
     * @param version - Version of the component
     */
    public synchronized static SoftwareEvent.Builder softwareEvent(@NonNull String id, @NonNull String version,
                                                             Context mContext) {
        // mContext has no @NonNull and is passed on unchecked.
        return new SoftwareEvent.Builder(id, version, mContext);

    }

    /**
     * Indicates an attempt from store appointment.
     *
     * @param storeId
     */
    public synchronized static AnalyticsEventModelBuilder.Builder storeAppointmentAttempt(@NonNull String storeId) {
        // storeId doubles as the transaction id; storeAppointmentOutcome passes it to
        // eventDuration.
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.store_appt_attempt")
                .setStoreId(storeId).transactionId(storeId);
    }

    /**
     * Indicates an cancelled from store appointment.
     *
     * @param storeId
     */
    public synchronized static AnalyticsEventModelBuilder.Builder storeAppointmentCancelled(@NonNull String storeId) {
        // Unlike the attempt and outcome events, a cancellation sets neither transactionId nor
        // eventDuration.
        return new AnalyticsEventModelBuilder
                .Builder("analytics.useraction.store_appt_cancelled")
                .setStoreId(storeId);
    }

    /**
     * Indicates an outcome from store appointment.
     *
     * @param storeId
     */
    public synchronized static AnalyticsEventModelBuilder.Builder storeAppointmentOutcome(@NonNull String storeId) {
        // eventDuration gets the store id that storeAppointmentAttempt used as transaction id.
        return new AnalyticsEventModelBuilder
                .Builder("analytics.useraction.store_appt_outcome")
                .setStoreId(storeId).eventDuration(storeId);
    }

    /**
     * Indicates an attempt from store search.
     *
     * @param uuid
     * @param lat
     * @param lon
     */
    public synchronized static AnalyticsEventModelBuilder.Builder storeSearchAttempt(@NonNull UUID uuid, @NonNull Double lat, @NonNull Double lon) {

        // The search UUID doubles as the transaction id; storeSearchOutcome passes the same string
        // to eventDuration.
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.store_search_attempt")
                .setStoreSearchUUID(uuid)
                .setStoreSearchLat(lat)
                .setSearchLong(lon).transactionId(uuid.toString());

    }

    /**
     * Indicates an outcome from store search.
     *
     * @param uuid
     * @param lat
     * @param lon
     * @param SearchCount
     * @param storeSearchSuccess
     * @param errorCode
     */
    public synchronized static AnalyticsEventModelBuilder.Builder storeSearchOutcome(@NonNull UUID uuid, @NonNull Double lat, @NonNull Double lon, @NonNull Long
            SearchCount, @NonNull Boolean storeSearchSuccess, @Nullable String errorCode) {
        // errorCode may be null, and SearchCount becomes the stores-found count. eventDuration
        // gets the same UUID string the attempt used as transaction id.
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.store_search_outcome")
                .setStoreSearchUUID(uuid)
                .setStoreSearchLat(lat)
                .setSearchLong(lon).setStoresFound(SearchCount)
                .setStoreSearchSuccess(storeSearchSuccess).setSearchFailReason(errorCode)
                .eventDuration(uuid.toString());
    }

    /**
     * This event indicates a select (On or Off) of a two-position switch.
     *
     * @param type       - either "switch", "toggle", "slider", "select", "check", etc
     * @param trigger    -  required Mandatory field describing the touched user control that triggered this navigation event.
     * @param modelValue - required Mandatory field describing the UI holistic model associated with this event
     * @param route      - state of the switch
     * @param coorParam  - required Mandatory field describing the path of the control
     */
    public synchronized static ControlClickEventModelBuilder.Builder switchClickEvent(@NonNull String type,
                                                                                       @NonNull String trigger,
                                                                                       @NonNull String modelValue,
                                                                                       boolean route,
                                                                                       @NonNull String coorParam) {
        // route becomes the switch state and type the switch kind. coorParam takes the last
        // constructor slot.
        return new ControlClickEventModelBuilder.
                Builder("analytics.useraction.switch_click", trigger, modelValue, coorParam)
                .switchType(type)
                .switchState(route);

    }

    /**
     * Captures the user clicking on any control which switches state between a fixed collection of containers.
     *
     * @param trigger - required Mandatory field describing the touched user control that triggered this navigation event.
     * @param route   - required Mandatory field describing the holistic model used to detect the navigation action.
     */
    public synchronized static ControlClickEventModelBuilder.Builder tabClickEvent(@NonNull String trigger,
                                                                                    @NonNull String route) {
        // Tab clicks have no third value, so the last constructor slot is null.
        return new ControlClickEventModelBuilder
                .Builder("analytics.useraction.tab_click", trigger, route, null);
    }
    

    /**
     * This event records a value for a user identity from a telecom or non-telecom company.
     *
     * @param companyName- Telecom or Nontelecom
     */
    public synchronized static SubscriberDetailsEvent.Builder userInfoEvent(boolean companyName) {
        // The boolean is passed straight through; the javadoc reads it as telecom versus
        // non-telecom.
        return new SubscriberDetailsEvent.Builder(companyName);
    }

    /**
     * This event records when a user attempts to log in.
     *
     * @param loginType - User Login Identity Provider SPN
     * @param tokenType - type of the token
     */
    public synchronized static AnalyticsEventModelBuilder.Builder userLoginAttempt(@NonNull String loginType, @NonNull String tokenType) {

        // No transaction id is passed in. createLoginTransId makes one inside the builder before
        // the login type is set.
        return new AnalyticsEventModelBuilder.Builder("tmoid.asdk.login_attempt")
                .setTokenType(tokenType)
                .createLoginTransId().setLoginType(loginType); //user login attempt

    }

    /**
     * This event record the results of a user login attempt.
     *
     * @param loginType      - User Login Identity Provider SPN
     * @param tokenType      - type of the token
     * @param callReason     - whether the login succeeded
     * @param appVersionCode - duration of the login
     */
    public synchronized static AnalyticsEventModelBuilder.Builder userLoginOutcome(
            @NonNull String loginType,
            @NonNull String tokenType,
            boolean callReason,
            Long appVersionCode) {

        // callReason is the success flag and appVersionCode the duration. appVersionCode is a
        // boxed Long with no @NonNull, so null reaches setDuration.
        return new AnalyticsEventModelBuilder.Builder("tmoid.asdk.login_outcome")
                .setLoginType(loginType).setTokenType(tokenType)
                .setLoginSucceeded(callReason)
                .setDuration(appVersionCode);

    }

}
