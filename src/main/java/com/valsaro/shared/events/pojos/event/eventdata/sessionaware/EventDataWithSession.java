package com.valsaro.shared.events.pojos.event.eventdata.sessionaware;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.InternationalDataPassIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;
import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import java.util.Date;
import java.util.List;

/**
 * Analytics event data: EventDataWithSession.
 */
public class EventDataWithSession extends BaseEventData {
    @Override
    public EventDataWithSession withAnalyticsSdk(SoftwareInfo analyticsSdk) {
        super.withAnalyticsSdk(analyticsSdk);
        return this;
    }

    @Override
    public EventDataWithSession withCampaignId(String campaignId) {
        super.withCampaignId(campaignId);
        return this;
    }

    @Override
    public EventDataWithSession withClientEventId(String clientEventId) {
        super.withClientEventId(clientEventId);
        return this;
    }

    @Override
    public EventDataWithSession withSessionInfo(SessionInfo sessionInfo) {
        super.withSessionInfo(sessionInfo);
        return this;
    }

    @Override
    public EventDataWithSession withState(String state) {
        super.withState(state);
        return this;
    }

    @Override
    public EventDataWithSession withAlertTitle(String alertTitle) {
        super.withAlertTitle(alertTitle);
        return this;
    }

    @Override
    public EventDataWithSession withAction(String action) {
        super.withAction(action);
        return this;
    }

    @Override
    public EventDataWithSession withItemName(String itemName) {
        super.withItemName(itemName);
        return this;
    }

    @Override
    public EventDataWithSession withPageIdentity(PageIdentityBuilder pageIdentity) {
        super.withPageIdentity(pageIdentity);
        return this;
    }

    @Override
    public EventDataWithSession withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }

    @Override
    public EventDataWithSession withDeeplinkDestination(String deeplinkDestination) {
        super.withDeeplinkDestination(deeplinkDestination);
        return this;
    }

    @Override
    public EventDataWithSession withDestination(String destination) {
        super.withDestination(destination);
        return this;
    }

    @Override
    public EventDataWithSession withAppointmentId(String appointmentId) {
        super.withAppointmentId(appointmentId);
        return this;
    }

    @Override
    public EventDataWithSession withCardIdentity(CardIdentityBuilder cardIdentity) {
        super.withCardIdentity(cardIdentity);
        return this;
    }

    @Override
    public EventDataWithSession withSourcePageViewReference(PageViewReferenceBuilder sourcePageViewReference) {
        super.withSourcePageViewReference(sourcePageViewReference);
        return this;
    }

    @Override
    public EventDataWithSession withPaymentAmount(String paymentAmount) {
        super.withPaymentAmount(paymentAmount);
        return this;
    }

    @Override
    public EventDataWithSession withIdpUuid(builder.ge[...]ull") idpUuid) {
        super.withIdpUuid(idpUuid);
        return this;
    }

    @Override
    public EventDataWithSession withIdpPurchaseSuccess(boolean idpPurchaseSuccess) {
        super.withIdpPurchaseSuccess(idpPurchaseSuccess);
        return this;
    }

    @Override
    public EventDataWithSession withGetinlineUuid(String getinlineUuid) {
        super.withGetinlineUuid(getinlineUuid);
        return this;
    }

    @Override
    public EventDataWithSession withGetinlineFailReason(String getinlineFailReason) {
        super.withGetinlineFailReason(getinlineFailReason);
        return this;
    }

    @Override
    public EventDataWithSession withSearchSuccess(Boolean searchSuccess) {
        super.withSearchSuccess(searchSuccess);
        return this;
    }

    @Override
    public EventDataWithSession withStoreSearchUuid(String storeSearchUuid) {
        super.withStoreSearchUuid(storeSearchUuid);
        return this;
    }

    @Override
    public EventDataWithSession withInStoreWaitTime(String inStoreWaitTime) {
        super.withInStoreWaitTime(inStoreWaitTime);
        return this;
    }

    @Override
    public EventDataWithSession withLeadId(String leadId) {
        super.withLeadId(leadId);
        return this;
    }

    @Override
    public EventDataWithSession withStoreIdentity(StoreIdentity storeIdentity) {
        super.withStoreIdentity(storeIdentity);
        return this;
    }

    @Override
    public EventDataWithSession withTimestamp(Date timestamp) {
        super.withTimestamp(timestamp);
        return this;
    }

    @Override
    public EventDataWithSession withIconId(String iconId) {
        super.withIconId(iconId);
        return this;
    }

    @Override
    public EventDataWithSession withMenuName(String menuName) {
        super.withMenuName(menuName);
        return this;
    }

    @Override
    public EventDataWithSession withDeeplinkRedirect(String deeplinkRedirect) {
        super.withDeeplinkRedirect(deeplinkRedirect);
        return this;
    }

    @Override
    public EventDataWithSession withCallTopic(String callTopic) {
        super.withCallTopic(callTopic);
        return this;
    }

    @Override
    public EventDataWithSession withCancelReason(String cancelReason) {
        super.withCancelReason(cancelReason);
        return this;
    }

    @Override
    public EventDataWithSession withPaymentMethod(String paymentMethod) {
        super.withPaymentMethod(paymentMethod);
        return this;
    }

    @Override
    public EventDataWithSession withPaymentFailReason(String paymentFailReason) {
        super.withPaymentFailReason(paymentFailReason);
        return this;
    }

    @Override
    public EventDataWithSession withIdpPurchaseFailReason(String idpPurchaseFailReason) {
        super.withIdpPurchaseFailReason(idpPurchaseFailReason);
        return this;
    }

    @Override
    public EventDataWithSession withGetinlineSuccess(Boolean getinlineSuccess) {
        super.withGetinlineSuccess(getinlineSuccess);
        return this;
    }

    @Override
    public EventDataWithSession withStoresFound(Long storesFound) {
        super.withStoresFound(storesFound);
        return this;
    }

    @Override
    public EventDataWithSession withSearchLat(Double searchLat) {
        super.withSearchLat(searchLat);
        return this;
    }

    @Override
    public EventDataWithSession withReasonForVisit(String reasonForVisit) {
        super.withReasonForVisit(reasonForVisit);
        return this;
    }

    @Override
    public EventDataWithSession withStoreApptDatetime(String storeApptDatetime) {
        super.withStoreApptDatetime(storeApptDatetime);
        return this;
    }

    @Override
    public EventDataWithSession withExtCampaignId(String extCampaignId) {
        super.withExtCampaignId(extCampaignId);
        return this;
    }

    @Override
    public EventDataWithSession withPresentedTimeSlots(List<Date> presentedTimeSlots) {
        super.withPresentedTimeSlots(presentedTimeSlots);
        return this;
    }

    @Override
    public EventDataWithSession withPaymentMethodNetwork(String paymentMethodNetwork) {
        super.withPaymentMethodNetwork(paymentMethodNetwork);
        return this;
    }

    @Override
    public EventDataWithSession withPaymentTransId(String paymentTransId) {
        super.withPaymentTransId(paymentTransId);
        return this;
    }

    @Override
    public EventDataWithSession withGetinlineWaitTime(String getinlineWaitTime) {
        super.withGetinlineWaitTime(getinlineWaitTime);
        return this;
    }

    @Override
    public EventDataWithSession withSearchLong(Double searchLong) {
        super.withSearchLong(searchLong);
        return this;
    }

    @Override
    public EventDataWithSession withStoreApptUuid(String storeApptUuid) {
        super.withStoreApptUuid(storeApptUuid);
        return this;
    }

    @Override
    public EventDataWithSession withStoreApptFailReason(String storeApptFailReason) {
        super.withStoreApptFailReason(storeApptFailReason);
        return this;
    }

    @Override
    public EventDataWithSession withStoreApptTransId(String storeApptTransId) {
        super.withStoreApptTransId(storeApptTransId);
        return this;
    }

    @Override
    public EventDataWithSession withScheduledMsisdn(String scheduledMsisdn) {
        super.withScheduledMsisdn(scheduledMsisdn);
        return this;
    }

    @Override
    public EventDataWithSession withPaymentType(String paymentType) {
        super.withPaymentType(paymentType);
        return this;
    }

    @Override
    public EventDataWithSession withPaymentSucceeded(boolean paymentSucceeded) {
        super.withPaymentSucceeded(paymentSucceeded);
        return this;
    }

    @Override
    public EventDataWithSession withIdpIdentity(InternationalDataPassIdentity idpIdentity) {
        super.withIdpIdentity(idpIdentity);
        return this;
    }

    @Override
    public EventDataWithSession withSearchFailReason(String searchFailReason) {
        super.withSearchFailReason(searchFailReason);
        return this;
    }

    @Override
    public EventDataWithSession withStoreApptSuccess(Boolean storeApptSuccess) {
        super.withStoreApptSuccess(storeApptSuccess);
        return this;
    }

    @Override
    public EventDataWithSession withScheduleSuccess(Boolean scheduleSuccess) {
        super.withScheduleSuccess(scheduleSuccess);
        return this;
    }

    @Override
    public EventDataWithSession withPaymentWallet(String paymentWallet) {
        super.withPaymentWallet(paymentWallet);
        return this;
    }

    @Override
    public EventDataWithSession withPaymentUuid(String paymentUuid) {
        super.withPaymentUuid(paymentUuid);
        return this;
    }

    @Override
    public EventDataWithSession withGetinlineTransId(String getinlineTransId) {
        super.withGetinlineTransId(getinlineTransId);
        return this;
    }

    @Override
    public EventDataWithSession withCancellationFailReason(String cancellationFailReason) {
        super.withCancellationFailReason(cancellationFailReason);
        return this;
    }

    @Override
    public EventDataWithSession withComponentId(String componentId) {
        super.withComponentId(componentId);
        return this;
    }

    @Override
    public EventDataWithSession withCancellationReason(String cancellationReason) {
        super.withCancellationReason(cancellationReason);
        return this;
    }

    @Override
    public EventDataWithSession withCancellationSuccess(boolean cancellationSuccess) {
        super.withCancellationSuccess(cancellationSuccess);
        return this;
    }
}
