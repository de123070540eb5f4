package com.valsaro.myaccount.events.pojos.collector.event.eventdata;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.InternationalDataPassIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AdvertisingInfo;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AppInfo;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.DeviceInfo;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.Setting;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.SubscriberDetail;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.TriggerEventReference;
import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.issueassist.Environment;
import com.valsaro.pr.analyticssdk.sdk.event.AdobeInfoEvent;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;
import java.util.List;

/**
 * Analytics event data: BaseEventData.
 */
public class BaseEventData {
    private String sourcePageViewReference;
    private String campaignId;
    private String controlName;
    private String notificationTitle;
    private String notificationBody;
    private String notificationDestination;
    private List<EventParameter> notificationData;
    private SoftwareInfo sdkSoftwareInfo;
    private String componentId;
    private SoftwareInfo analyticsSdk;
    private String clientEventId;
    private SessionInfo sessionInfo;
    private String state;
    private String alertTitle;
    private String action;
    private String itemName;
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private Environment environment;
    private List<String> permissions;
    private AdvertisingInfo advertisingInfo;
    private PageIdentityBuilder pageIdentity;
    private Long duration;
    private String deeplinkDestination;
    private SubscriberDetail userInfo;
    private AdobeInfoEvent adobeInfo;
    private List<Setting> appSettings;
    private String destination;
    private String appointmentId;
    private CardIdentityBuilder cardIdentity;
    private String paymentAmount;
    private builder.ge[...]ull") idpUuid;
    private boolean idpPurchaseSuccess;
    private String loginTransactionUuid;
    private String getinlineUuid;
    private String getinlineFailReason;
    private Boolean searchSuccess;
    private String storeSearchUuid;
    private String inStoreWaitTime;
    private String leadId;
    private StoreIdentity storeIdentity;
    private SoftwareInfo appSoftwareInfo;
    private Date timestamp;
    private String iconId;
    private String menuName;
    private String deeplinkRedirect;
    private String callTopic;
    private String cancelReason;
    private String paymentMethod;
    private String paymentFailReason;
    private String idpPurchaseFailReason;
    private String loginType;
    private Boolean getinlineSuccess;
    private Long storesFound;
    private Double searchLat;
    private String reasonForVisit;
    private String storeApptDatetime;
    private TriggerEventReference triggerEventReference;
    private String extCampaignId;
    private List<Date> presentedTimeSlots;
    private String paymentMethodNetwork;
    private String paymentTransId;
    private String tokenType;
    private String getinlineWaitTime;
    private Double searchLong;
    private String storeApptUuid;
    private String storeApptFailReason;
    private String storeApptTransId;
    private String scheduledMsisdn;
    private String paymentType;
    private boolean paymentSucceeded;
    private InternationalDataPassIdentity idpIdentity;
    private boolean loginSucceeded;
    private String searchFailReason;
    private Boolean storeApptSuccess;
    private Boolean scheduleSuccess;
    private String paymentWallet;
    private String loginFailReason;
    private String paymentUuid;
    private String getinlineTransId;
    private String cancellationFailReason;
    private String cancellationReason;
    private boolean cancellationSuccess;

    public String getSourcePageViewReference() {
        return sourcePageViewReference;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getControlName() {
        return controlName;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationBody(String notificationBody) {
        this.notificationBody = notificationBody;
    }

    public void setNotificationDestination(String notificationDestination) {
        this.notificationDestination = notificationDestination;
    }

    public void setNotificationData(List<EventParameter> notificationData) {
        this.notificationData = notificationData;
    }

    public BaseEventData withSdkSoftwareInfo(SoftwareInfo sdkSoftwareInfo) {
        this.sdkSoftwareInfo = sdkSoftwareInfo;
        return this;
    }

    public BaseEventData withComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }

    public BaseEventData withAnalyticsSdk(SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
        return this;
    }

    public BaseEventData withCampaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public String getComponentId() {
        return componentId;
    }

    public BaseEventData withClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
        return this;
    }

    public BaseEventData withSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        return this;
    }

    public BaseEventData withState(String state) {
        this.state = state;
        return this;
    }

    public BaseEventData withAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
        return this;
    }

    public BaseEventData withAction(String action) {
        this.action = action;
        return this;
    }

    public BaseEventData withItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public BaseEventData withAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public BaseEventData withDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public BaseEventData withEnvironment(Environment environment) {
        this.environment = environment;
        return this;
    }

    public BaseEventData withPermissions(List<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    public BaseEventData withAdvertisingInfo(AdvertisingInfo advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
        return this;
    }

    public BaseEventData withPageIdentity(PageIdentityBuilder pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

    public BaseEventData withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public BaseEventData withDeeplinkDestination(String deeplinkDestination) {
        this.deeplinkDestination = deeplinkDestination;
        return this;
    }

    public BaseEventData withUserInfo(SubscriberDetail userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public BaseEventData withAdobeInfo(AdobeInfoEvent adobeInfo) {
        this.adobeInfo = adobeInfo;
        return this;
    }

    public BaseEventData withAppSettings(List<Setting> appSettings) {
        this.appSettings = appSettings;
        return this;
    }

    public BaseEventData withDestination(String destination) {
        this.destination = destination;
        return this;
    }

    public BaseEventData withAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
        return this;
    }

    public BaseEventData withCardIdentity(CardIdentityBuilder cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public BaseEventData withSourcePageViewReference(PageViewReferenceBuilder sourcePageViewReference) {
        this.sourcePageViewReference = sourcePageViewReference;
        return this;
    }

    public BaseEventData withPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
        return this;
    }

    public BaseEventData withIdpUuid(builder.ge[...]ull") idpUuid) {
        this.idpUuid = idpUuid;
        return this;
    }

    public BaseEventData withIdpPurchaseSuccess(boolean idpPurchaseSuccess) {
        this.idpPurchaseSuccess = idpPurchaseSuccess;
        return this;
    }

    public BaseEventData withLoginTransactionUuid(String loginTransactionUuid) {
        this.loginTransactionUuid = loginTransactionUuid;
        return this;
    }

    public BaseEventData withGetinlineUuid(String getinlineUuid) {
        this.getinlineUuid = getinlineUuid;
        return this;
    }

    public BaseEventData withGetinlineFailReason(String getinlineFailReason) {
        this.getinlineFailReason = getinlineFailReason;
        return this;
    }

    public BaseEventData withSearchSuccess(Boolean searchSuccess) {
        this.searchSuccess = searchSuccess;
        return this;
    }

    public BaseEventData withStoreSearchUuid(String storeSearchUuid) {
        this.storeSearchUuid = storeSearchUuid;
        return this;
    }

    public BaseEventData withInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
        return this;
    }

    public BaseEventData withLeadId(String leadId) {
        this.leadId = leadId;
        return this;
    }

    public BaseEventData withStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }

    public BaseEventData withAppSoftwareInfo(SoftwareInfo appSoftwareInfo) {
        this.appSoftwareInfo = appSoftwareInfo;
        return this;
    }

    public BaseEventData withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public BaseEventData withIconId(String iconId) {
        this.iconId = iconId;
        return this;
    }

    public BaseEventData withMenuName(String menuName) {
        this.menuName = menuName;
        return this;
    }

    public BaseEventData withDeeplinkRedirect(String deeplinkRedirect) {
        this.deeplinkRedirect = deeplinkRedirect;
        return this;
    }

    public BaseEventData withCallTopic(String callTopic) {
        this.callTopic = callTopic;
        return this;
    }

    public BaseEventData withCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
        return this;
    }

    public BaseEventData withPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public BaseEventData withPaymentFailReason(String paymentFailReason) {
        this.paymentFailReason = paymentFailReason;
        return this;
    }

    public BaseEventData withIdpPurchaseFailReason(String idpPurchaseFailReason) {
        this.idpPurchaseFailReason = idpPurchaseFailReason;
        return this;
    }

    public BaseEventData withLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public BaseEventData withGetinlineSuccess(Boolean getinlineSuccess) {
        this.getinlineSuccess = getinlineSuccess;
        return this;
    }

    public BaseEventData withStoresFound(Long storesFound) {
        this.storesFound = storesFound;
        return this;
    }

    public BaseEventData withSearchLat(Double searchLat) {
        this.searchLat = searchLat;
        return this;
    }

    public BaseEventData withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    public BaseEventData withStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
        return this;
    }

    public BaseEventData withTriggerEventReference(TriggerEventReference triggerEventReference) {
        this.triggerEventReference = triggerEventReference;
        return this;
    }

    public BaseEventData withExtCampaignId(String extCampaignId) {
        this.extCampaignId = extCampaignId;
        return this;
    }

    public BaseEventData withPresentedTimeSlots(List<Date> presentedTimeSlots) {
        this.presentedTimeSlots = presentedTimeSlots;
        return this;
    }

    public BaseEventData withPaymentMethodNetwork(String paymentMethodNetwork) {
        this.paymentMethodNetwork = paymentMethodNetwork;
        return this;
    }

    public BaseEventData withPaymentTransId(String paymentTransId) {
        this.paymentTransId = paymentTransId;
        return this;
    }

    public BaseEventData withTokenType(String tokenType) {
        this.tokenType = tokenType;
        return this;
    }

    public BaseEventData withGetinlineWaitTime(String getinlineWaitTime) {
        this.getinlineWaitTime = getinlineWaitTime;
        return this;
    }

    public BaseEventData withSearchLong(Double searchLong) {
        this.searchLong = searchLong;
        return this;
    }

    public BaseEventData withStoreApptUuid(String storeApptUuid) {
        this.storeApptUuid = storeApptUuid;
        return this;
    }

    public BaseEventData withStoreApptFailReason(String storeApptFailReason) {
        this.storeApptFailReason = storeApptFailReason;
        return this;
    }

    public BaseEventData withStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
        return this;
    }

    public BaseEventData withScheduledMsisdn(String scheduledMsisdn) {
        this.scheduledMsisdn = scheduledMsisdn;
        return this;
    }

    public BaseEventData withPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public BaseEventData withPaymentSucceeded(boolean paymentSucceeded) {
        this.paymentSucceeded = paymentSucceeded;
        return this;
    }

    public BaseEventData withIdpIdentity(InternationalDataPassIdentity idpIdentity) {
        this.idpIdentity = idpIdentity;
        return this;
    }

    public BaseEventData withLoginSucceeded(boolean loginSucceeded) {
        this.loginSucceeded = loginSucceeded;
        return this;
    }

    public BaseEventData withSearchFailReason(String searchFailReason) {
        this.searchFailReason = searchFailReason;
        return this;
    }

    public BaseEventData withStoreApptSuccess(Boolean storeApptSuccess) {
        this.storeApptSuccess = storeApptSuccess;
        return this;
    }

    public BaseEventData withScheduleSuccess(Boolean scheduleSuccess) {
        this.scheduleSuccess = scheduleSuccess;
        return this;
    }

    public BaseEventData withPaymentWallet(String paymentWallet) {
        this.paymentWallet = paymentWallet;
        return this;
    }

    public BaseEventData withLoginFailReason(String loginFailReason) {
        this.loginFailReason = loginFailReason;
        return this;
    }

    public BaseEventData withPaymentUuid(String paymentUuid) {
        this.paymentUuid = paymentUuid;
        return this;
    }

    public BaseEventData withGetinlineTransId(String getinlineTransId) {
        this.getinlineTransId = getinlineTransId;
        return this;
    }

    public BaseEventData withCancellationFailReason(String cancellationFailReason) {
        this.cancellationFailReason = cancellationFailReason;
        return this;
    }

    public BaseEventData withCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
        return this;
    }

    public BaseEventData withCancellationSuccess(boolean cancellationSuccess) {
        this.cancellationSuccess = cancellationSuccess;
        return this;
    }
}
