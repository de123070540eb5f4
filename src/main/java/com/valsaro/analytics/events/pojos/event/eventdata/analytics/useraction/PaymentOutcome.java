/*
 * Records how a payment ended: a success flag, a fail reason, a transaction id and a duration,
 * plus the amount, method, network, type, wallet and UUID that PaymentAttempt also carries. Every
 * field is set through a with-method that returns this, so one chain fills the whole event.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: PaymentOutcome.
 */
public class PaymentOutcome extends AnalyticsEventWithPage {
    /**
     * Boxed Long, left null when withDuration is never called.
     */
    private Long duration;
    /**
     * Set only by its with-method; nothing here ties it to paymentSucceeded being false.
     */
    private String paymentFailReason;
    private String paymentTransId;
    /**
     * Primitive boolean: an outcome built without withPaymentSucceeded reads false, just as a
     * failure does.
     */
    private boolean paymentSucceeded;
    private String paymentAmount;
    private String paymentMethod;
    private String paymentMethodNetwork;
    private String paymentType;
    private String paymentWallet;
    private String paymentUuid;

    public PaymentOutcome withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public PaymentOutcome withPaymentFailReason(String paymentFailReason) {
        this.paymentFailReason = paymentFailReason;
        return this;
    }

    public PaymentOutcome withPaymentTransId(String paymentTransId) {
        this.paymentTransId = paymentTransId;
        return this;
    }

    public PaymentOutcome withPaymentSucceeded(boolean paymentSucceeded) {
        this.paymentSucceeded = paymentSucceeded;
        return this;
    }

    public PaymentOutcome withPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
        return this;
    }

    public PaymentOutcome withPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public PaymentOutcome withPaymentMethodNetwork(String paymentMethodNetwork) {
        this.paymentMethodNetwork = paymentMethodNetwork;
        return this;
    }

    public PaymentOutcome withPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public PaymentOutcome withPaymentWallet(String paymentWallet) {
        this.paymentWallet = paymentWallet;
        return this;
    }

    public PaymentOutcome withPaymentUuid(String paymentUuid) {
        this.paymentUuid = paymentUuid;
        return this;
    }
}
