package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: PaymentOutcome.
 */
public class PaymentOutcome extends AnalyticsEventWithPage {
    @Override
    public PaymentOutcome withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }

    @Override
    public PaymentOutcome withPaymentFailReason(String paymentFailReason) {
        super.withPaymentFailReason(paymentFailReason);
        return this;
    }

    @Override
    public PaymentOutcome withPaymentTransId(String paymentTransId) {
        super.withPaymentTransId(paymentTransId);
        return this;
    }

    @Override
    public PaymentOutcome withPaymentSucceeded(boolean paymentSucceeded) {
        super.withPaymentSucceeded(paymentSucceeded);
        return this;
    }

    @Override
    public PaymentOutcome withPaymentAmount(String paymentAmount) {
        super.withPaymentAmount(paymentAmount);
        return this;
    }

    @Override
    public PaymentOutcome withPaymentMethod(String paymentMethod) {
        super.withPaymentMethod(paymentMethod);
        return this;
    }

    @Override
    public PaymentOutcome withPaymentMethodNetwork(String paymentMethodNetwork) {
        super.withPaymentMethodNetwork(paymentMethodNetwork);
        return this;
    }

    @Override
    public PaymentOutcome withPaymentType(String paymentType) {
        super.withPaymentType(paymentType);
        return this;
    }
}
