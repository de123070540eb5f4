package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: PaymentAttempt.
 */
public class PaymentAttempt extends AnalyticsEventWithPage {
    @Override
    public PaymentAttempt withPaymentAmount(String paymentAmount) {
        super.withPaymentAmount(paymentAmount);
        return this;
    }

    @Override
    public PaymentAttempt withPaymentMethod(String paymentMethod) {
        super.withPaymentMethod(paymentMethod);
        return this;
    }

    @Override
    public PaymentAttempt withPaymentMethodNetwork(String paymentMethodNetwork) {
        super.withPaymentMethodNetwork(paymentMethodNetwork);
        return this;
    }

    @Override
    public PaymentAttempt withPaymentType(String paymentType) {
        super.withPaymentType(paymentType);
        return this;
    }

    @Override
    public PaymentAttempt withPaymentWallet(String paymentWallet) {
        super.withPaymentWallet(paymentWallet);
        return this;
    }

    @Override
    public PaymentAttempt withPaymentUuid(String paymentUuid) {
        super.withPaymentUuid(paymentUuid);
        return this;
    }

    @Override
    public PaymentAttempt withComponentId(String componentId) {
        super.withComponentId(componentId);
        return this;
    }
}
