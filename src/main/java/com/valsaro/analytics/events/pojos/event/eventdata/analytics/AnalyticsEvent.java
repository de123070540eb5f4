package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;
import java.util.List;

/**
 * Analytics event data: AnalyticsEvent.
 */
public class AnalyticsEvent extends EventDataWithSession {
    @Override
    public AnalyticsEvent withCampaignId(String campaignId) {
        super.withCampaignId(campaignId);
        return this;
    }

    @Override
    public AnalyticsEvent withSessionInfo(SessionInfo sessionInfo) {
        super.withSessionInfo(sessionInfo);
        return this;
    }

    @Override
    public AnalyticsEvent withState(String state) {
        super.withState(state);
        return this;
    }

    @Override
    public AnalyticsEvent withAlertTitle(String alertTitle) {
        super.withAlertTitle(alertTitle);
        return this;
    }

    @Override
    public AnalyticsEvent withAction(String action) {
        super.withAction(action);
        return this;
    }

    @Override
    public AnalyticsEvent withItemName(String itemName) {
        super.withItemName(itemName);
        return this;
    }

    @Override
    public AnalyticsEvent withDestination(String destination) {
        super.withDestination(destination);
        return this;
    }

    @Override
    public AnalyticsEvent withAppointmentId(String appointmentId) {
        super.withAppointmentId(appointmentId);
        return this;
    }

    @Override
    public AnalyticsEvent withCardIdentity(CardIdentityBuilder cardIdentity) {
        super.withCardIdentity(cardIdentity);
        return this;
    }

    @Override
    public AnalyticsEvent withSourcePageViewReference(PageViewReferenceBuilder sourcePageViewReference) {
        super.withSourcePageViewReference(sourcePageViewReference);
        return this;
    }

    @Override
    public AnalyticsEvent withPaymentAmount(String paymentAmount) {
        super.withPaymentAmount(paymentAmount);
        return this;
    }

    @Override
    public AnalyticsEvent withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }

    @Override
    public AnalyticsEvent withIdpUuid(builder.ge[...]ull") idpUuid) {
        super.withIdpUuid(idpUuid);
        return this;
    }

    @Override
    public AnalyticsEvent withIdpPurchaseSuccess(boolean idpPurchaseSuccess) {
        super.withIdpPurchaseSuccess(idpPurchaseSuccess);
        return this;
    }

    @Override
    public AnalyticsEvent withGetinlineUuid(String getinlineUuid) {
        super.withGetinlineUuid(getinlineUuid);
        return this;
    }

    @Override
    public AnalyticsEvent withGetinlineFailReason(String getinlineFailReason) {
        super.withGetinlineFailReason(getinlineFailReason);
        return this;
    }

    @Override
    public AnalyticsEvent withSearchSuccess(Boolean searchSuccess) {
        super.withSearchSuccess(searchSuccess);
        return this;
    }

    @Override
    public AnalyticsEvent withStoreSearchUuid(String storeSearchUuid) {
        super.withStoreSearchUuid(storeSearchUuid);
        return this;
    }

    @Override
    public AnalyticsEvent withInStoreWaitTime(String inStoreWaitTime) {
        super.withInStoreWaitTime(inStoreWaitTime);
        return this;
    }

    @Override
    public AnalyticsEvent withLeadId(String leadId) {
        super.withLeadId(leadId);
        return this;
    }

    @Override
    public AnalyticsEvent withStoreIdentity(StoreIdentity storeIdentity) {
        super.withStoreIdentity(storeIdentity);
        return this;
    }

    @Override
    public AnalyticsEvent withTimestamp(Date timestamp) {
        super.withTimestamp(timestamp);
        return this;
    }

    @Override
    public AnalyticsEvent withIconId(String iconId) {
        super.withIconId(iconId);
        return this;
    }

    @Override
    public AnalyticsEvent withMenuName(String menuName) {
        super.withMenuName(menuName);
        return this;
    }

    @Override
    public AnalyticsEvent withCallTopic(String callTopic) {
        super.withCallTopic(callTopic);
        return this;
    }

    @Override
    public AnalyticsEvent withCancelReason(String cancelReason) {
        super.withCancelReason(cancelReason);
        return this;
    }

    @Override
    public AnalyticsEvent withPaymentMethod(String paymentMethod) {
        super.withPaymentMethod(paymentMethod);
        return this;
    }

    @Override
    public AnalyticsEvent withPaymentFailReason(String paymentFailReason) {
        super.withPaymentFailReason(paymentFailReason);
        return this;
    }

    @Override
    public AnalyticsEvent withIdpPurchaseFailReason(String idpPurchaseFailReason) {
        super.withIdpPurchaseFailReason(idpPurchaseFailReason);
        return this;
    }

    @Override
    public AnalyticsEvent withGetinlineSuccess(Boolean getinlineSuccess) {
        super.withGetinlineSuccess(getinlineSuccess);
        return this;
    }

    @Override
    public AnalyticsEvent withStoresFound(Long storesFound) {
        super.withStoresFound(storesFound);
        return this;
    }

    @Override
    public AnalyticsEvent withSearchLat(Double searchLat) {
        super.withSearchLat(searchLat);
        return this;
    }

    @Override
    public AnalyticsEvent withReasonForVisit(String reasonForVisit) {
        super.withReasonForVisit(reasonForVisit);
        return this;
    }

    @Override
    public AnalyticsEvent withStoreApptDatetime(String storeApptDatetime) {
        super.withStoreApptDatetime(storeApptDatetime);
        return this;
    }

    @Override
    public AnalyticsEvent withClientEventId(String clientEventId) {
        super.withClientEventId(clientEventId);
        return this;
    }

    @Override
    public AnalyticsEvent withPresentedTimeSlots(List<Date> presentedTimeSlots) {
        super.withPresentedTimeSlots(presentedTimeSlots);
        return this;
    }

    @Override
    public AnalyticsEvent withPaymentMethodNetwork(String paymentMethodNetwork) {
        super.withPaymentMethodNetwork(paymentMethodNetwork);
        return this;
    }

    @Override
    public AnalyticsEvent withPaymentTransId(String paymentTransId) {
        super.withPaymentTransId(paymentTransId);
        return this;
    }

    @Override
    public AnalyticsEvent withGetinlineWaitTime(String getinlineWaitTime) {
        super.withGetinlineWaitTime(getinlineWaitTime);
        return this;
    }

    @Override
    public AnalyticsEvent withSearchLong(Double searchLong) {
        super.withSearchLong(searchLong);
        return this;
    }

    @Override
    public AnalyticsEvent withStoreApptUuid(String storeApptUuid) {
        super.withStoreApptUuid(storeApptUuid);
        return this;
    }

    @Override
    public AnalyticsEvent withStoreApptFailReason(String storeApptFailReason) {
        super.withStoreApptFailReason(storeApptFailReason);
        return this;
    }

    @Override
    public AnalyticsEvent withStoreApptTransId(String storeApptTransId) {
        super.withStoreApptTransId(storeApptTransId);
        return this;
    }

    @Override
    public AnalyticsEvent withScheduledMsisdn(String scheduledMsisdn) {
        super.withScheduledMsisdn(scheduledMsisdn);
        return this;
    }

    @Override
    public AnalyticsEvent withPaymentType(String paymentType) {
        super.withPaymentType(paymentType);
        return this;
    }

    @Override
    public AnalyticsEvent withPaymentSucceeded(boolean paymentSucceeded) {
        super.withPaymentSucceeded(paymentSucceeded);
        return this;
    }

    @Override
    public AnalyticsEvent withIdpIdentity(InternationalDataPassIdentity idpIdentity) {
        super.withIdpIdentity(idpIdentity);
        return this;
    }

    @Override
    public AnalyticsEvent withSearchFailReason(String searchFailReason) {
        super.withSearchFailReason(searchFailReason);
        return this;
    }

    @Override
    public AnalyticsEvent withStoreApptSuccess(Boolean storeApptSuccess) {
        super.withStoreApptSuccess(storeApptSuccess);
        return this;
    }

    @Override
    public AnalyticsEvent withScheduleSuccess(Boolean scheduleSuccess) {
        super.withScheduleSuccess(scheduleSuccess);
        return this;
    }

    @Override
    public AnalyticsEvent withPaymentWallet(String paymentWallet) {
        super.withPaymentWallet(paymentWallet);
        return this;
    }

    @Override
    public AnalyticsEvent withPaymentUuid(String paymentUuid) {
        super.withPaymentUuid(paymentUuid);
        return this;
    }

    @Override
    public AnalyticsEvent withGetinlineTransId(String getinlineTransId) {
        super.withGetinlineTransId(getinlineTransId);
        return this;
    }

    @Override
    public AnalyticsEvent withCancellationFailReason(String cancellationFailReason) {
        super.withCancellationFailReason(cancellationFailReason);
        return this;
    }

    @Override
    public AnalyticsEvent withComponentId(String componentId) {
        super.withComponentId(componentId);
        return this;
    }

    @Override
    public AnalyticsEvent withCancellationReason(String cancellationReason) {
        super.withCancellationReason(cancellationReason);
        return this;
    }

    @Override
    public AnalyticsEvent withCancellationSuccess(boolean cancellationSuccess) {
        super.withCancellationSuccess(cancellationSuccess);
        return this;
    }
}
