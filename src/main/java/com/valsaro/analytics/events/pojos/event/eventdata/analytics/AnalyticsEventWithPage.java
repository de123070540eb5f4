package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;
import java.util.List;

/**
 * Analytics event data: AnalyticsEventWithPage.
 */
public class AnalyticsEventWithPage extends AnalyticsEvent {
    @Override
    public AnalyticsEventWithPage withSessionInfo(SessionInfo sessionInfo) {
        super.withSessionInfo(sessionInfo);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withState(String state) {
        super.withState(state);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withAlertTitle(String alertTitle) {
        super.withAlertTitle(alertTitle);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withAction(String action) {
        super.withAction(action);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withItemName(String itemName) {
        super.withItemName(itemName);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withDestination(String destination) {
        super.withDestination(destination);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withAppointmentId(String appointmentId) {
        super.withAppointmentId(appointmentId);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withCardIdentity(CardIdentityBuilder cardIdentity) {
        super.withCardIdentity(cardIdentity);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withSourcePageViewReference(PageViewReferenceBuilder sourcePageViewReference) {
        super.withSourcePageViewReference(sourcePageViewReference);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withPaymentAmount(String paymentAmount) {
        super.withPaymentAmount(paymentAmount);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withIdpUuid(builder.ge[...]ull") idpUuid) {
        super.withIdpUuid(idpUuid);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withIdpPurchaseSuccess(boolean idpPurchaseSuccess) {
        super.withIdpPurchaseSuccess(idpPurchaseSuccess);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withGetinlineUuid(String getinlineUuid) {
        super.withGetinlineUuid(getinlineUuid);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withGetinlineFailReason(String getinlineFailReason) {
        super.withGetinlineFailReason(getinlineFailReason);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withSearchSuccess(Boolean searchSuccess) {
        super.withSearchSuccess(searchSuccess);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withStoreSearchUuid(String storeSearchUuid) {
        super.withStoreSearchUuid(storeSearchUuid);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withInStoreWaitTime(String inStoreWaitTime) {
        super.withInStoreWaitTime(inStoreWaitTime);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withLeadId(String leadId) {
        super.withLeadId(leadId);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withStoreIdentity(StoreIdentity storeIdentity) {
        super.withStoreIdentity(storeIdentity);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withTimestamp(Date timestamp) {
        super.withTimestamp(timestamp);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withIconId(String iconId) {
        super.withIconId(iconId);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withMenuName(String menuName) {
        super.withMenuName(menuName);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withCallTopic(String callTopic) {
        super.withCallTopic(callTopic);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withCancelReason(String cancelReason) {
        super.withCancelReason(cancelReason);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withPaymentMethod(String paymentMethod) {
        super.withPaymentMethod(paymentMethod);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withPaymentFailReason(String paymentFailReason) {
        super.withPaymentFailReason(paymentFailReason);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withIdpPurchaseFailReason(String idpPurchaseFailReason) {
        super.withIdpPurchaseFailReason(idpPurchaseFailReason);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withGetinlineSuccess(Boolean getinlineSuccess) {
        super.withGetinlineSuccess(getinlineSuccess);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withStoresFound(Long storesFound) {
        super.withStoresFound(storesFound);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withSearchLat(Double searchLat) {
        super.withSearchLat(searchLat);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withReasonForVisit(String reasonForVisit) {
        super.withReasonForVisit(reasonForVisit);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withStoreApptDatetime(String storeApptDatetime) {
        super.withStoreApptDatetime(storeApptDatetime);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withClientEventId(String clientEventId) {
        super.withClientEventId(clientEventId);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withPresentedTimeSlots(List<Date> presentedTimeSlots) {
        super.withPresentedTimeSlots(presentedTimeSlots);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withPaymentMethodNetwork(String paymentMethodNetwork) {
        super.withPaymentMethodNetwork(paymentMethodNetwork);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withPaymentTransId(String paymentTransId) {
        super.withPaymentTransId(paymentTransId);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withGetinlineWaitTime(String getinlineWaitTime) {
        super.withGetinlineWaitTime(getinlineWaitTime);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withSearchLong(Double searchLong) {
        super.withSearchLong(searchLong);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withStoreApptUuid(String storeApptUuid) {
        super.withStoreApptUuid(storeApptUuid);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withStoreApptFailReason(String storeApptFailReason) {
        super.withStoreApptFailReason(storeApptFailReason);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withStoreApptTransId(String storeApptTransId) {
        super.withStoreApptTransId(storeApptTransId);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withScheduledMsisdn(String scheduledMsisdn) {
        super.withScheduledMsisdn(scheduledMsisdn);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withPaymentType(String paymentType) {
        super.withPaymentType(paymentType);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withPaymentSucceeded(boolean paymentSucceeded) {
        super.withPaymentSucceeded(paymentSucceeded);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withIdpIdentity(InternationalDataPassIdentity idpIdentity) {
        super.withIdpIdentity(idpIdentity);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withSearchFailReason(String searchFailReason) {
        super.withSearchFailReason(searchFailReason);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withStoreApptSuccess(Boolean storeApptSuccess) {
        super.withStoreApptSuccess(storeApptSuccess);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withScheduleSuccess(Boolean scheduleSuccess) {
        super.withScheduleSuccess(scheduleSuccess);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withPaymentWallet(String paymentWallet) {
        super.withPaymentWallet(paymentWallet);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withPaymentUuid(String paymentUuid) {
        super.withPaymentUuid(paymentUuid);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withGetinlineTransId(String getinlineTransId) {
        super.withGetinlineTransId(getinlineTransId);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withCancellationFailReason(String cancellationFailReason) {
        super.withCancellationFailReason(cancellationFailReason);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withComponentId(String componentId) {
        super.withComponentId(componentId);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withCancellationReason(String cancellationReason) {
        super.withCancellationReason(cancellationReason);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withCancellationSuccess(boolean cancellationSuccess) {
        super.withCancellationSuccess(cancellationSuccess);
        return this;
    }
}
