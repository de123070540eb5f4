/*
 * Records a payment attempt: amount, method, method network, type, wallet and a payment UUID, all
 * as strings, on AnalyticsEventWithPage. Each with-method sets one field and returns this, and
 * PaymentOutcome carries the same six fields plus its result data.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: PaymentAttempt.
 */
public class PaymentAttempt extends AnalyticsEventWithPage {
    /**
     * A String, so any number format is up to the caller and nothing is parsed here.
     */
    private String paymentAmount;
    private String paymentMethod;
    private String paymentMethodNetwork;
    private String paymentType;
    private String paymentWallet;
    /**
     * PaymentOutcome has a paymentUuid too, so one value can appear on both events.
     */
    private String paymentUuid;

    public PaymentAttempt withPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
        return this;
    }

    public PaymentAttempt withPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public PaymentAttempt withPaymentMethodNetwork(String paymentMethodNetwork) {
        this.paymentMethodNetwork = paymentMethodNetwork;
        return this;
    }

    public PaymentAttempt withPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public PaymentAttempt withPaymentWallet(String paymentWallet) {
        this.paymentWallet = paymentWallet;
        return this;
    }

    public PaymentAttempt withPaymentUuid(String paymentUuid) {
        this.paymentUuid = paymentUuid;
        return this;
    }
}
