/*
 * Holds the payment details of an analytics user-action event as six string fields. Gson maps each
 * field to a snake_case JSON key, and the fields are marked exposed, so a Gson instance set to
 * require exposure still includes them. Callers can fill the object with the plain setters or
 * chain the with-methods. Each with-method assigns the same field as its setter and returns this
 * same object, so new PaymentEvent().withPaymentAmount(a).withPaymentType(t) sets two fields on
 * one instance. The amount is kept as text, so no number parsing or range check happens here.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;

/**
 * Gson also walks the fields inherited from AnalyticsEvent, so this object is written with the
 * parent's data alongside these payment keys.
 */
public class PaymentEvent extends AnalyticsEvent {

    @SerializedName("payment_amount")
    @Expose
    private String paymentAmount;
    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;
    @SerializedName("payment_method_network")
    @Expose
    private String paymentMethodNetwork;
    @SerializedName("payment_type")
    @Expose
    private String paymentType;
    @SerializedName("payment_uuid")
    @Expose
    private String paymentUuid;
    @SerializedName("payment_wallet")
    @Expose
    private String paymentWallet;

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentMethodNetwork() {
        return paymentMethodNetwork;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentUuid() {
        return paymentUuid;
    }

    public String getPaymentWallet() {
        return paymentWallet;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodNetwork(String paymentMethodNetwork) {
        this.paymentMethodNetwork = paymentMethodNetwork;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentUuid(String paymentUuid) {
        this.paymentUuid = paymentUuid;
    }

    public void setPaymentWallet(String paymentWallet) {
        this.paymentWallet = paymentWallet;
    }

    /**
     * Changes this object and returns it rather than a copy, so anyone else holding the same
     * instance sees every change made in the chain.
     */
    public PaymentEvent withPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
        return this;
    }

    public PaymentEvent withPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public PaymentEvent withPaymentMethodNetwork(String paymentMethodNetwork) {
        this.paymentMethodNetwork = paymentMethodNetwork;
        return this;
    }

    public PaymentEvent withPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public PaymentEvent withPaymentUuid(String paymentUuid) {
        this.paymentUuid = paymentUuid;
        return this;
    }

    public PaymentEvent withPaymentWallet(String paymentWallet) {
        this.paymentWallet = paymentWallet;
        return this;
    }

}
