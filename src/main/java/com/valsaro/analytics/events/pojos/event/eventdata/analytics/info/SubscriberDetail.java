/*
 * Chaining holder for a subscriber's account, billing and messaging details. Each with method sets
 * one field and returns this, so a detail is built in one expression. The class has no getters.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.Date;

/**
 * Analytics event data: SubscriberDetail.
 */
public class SubscriberDetail {
    private String accountType;
    private String subscriberType;
    private String customerType;
    private String accountStatus;
    private String ratePlanSoc;
    /**
     * The four Date fields hold the references passed in, so later changes to those Date objects
     * show through here.
     */
    private Date accountStartDate;
    private Date billingStartDate;
    private Date billingEndDate;
    private Date tmoIdStartDate;
    /**
     * Boxed Boolean, so an unset throttle state stays null, unlike messageEnabled below.
     */
    private Boolean isThrottled;
    /**
     * Primitive boolean, so it reads false until withMessageEnabled sets it and can never be null.
     */
    private boolean messageEnabled;
    private String messageEligibility;
    private String messageTeam;

    /**
     * For example, new SubscriberDetail().withAccountType(a).withAccountStatus(s) leaves every
     * other reference field null and messageEnabled false.
     */
    public SubscriberDetail withAccountType(String accountType) {
        this.accountType = accountType;
        return this;
    }

    public SubscriberDetail withSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
        return this;
    }

    public SubscriberDetail withCustomerType(String customerType) {
        this.customerType = customerType;
        return this;
    }

    public SubscriberDetail withAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
        return this;
    }

    public SubscriberDetail withRatePlanSoc(String ratePlanSoc) {
        this.ratePlanSoc = ratePlanSoc;
        return this;
    }

    public SubscriberDetail withAccountStartDate(Date accountStartDate) {
        this.accountStartDate = accountStartDate;
        return this;
    }

    public SubscriberDetail withBillingStartDate(Date billingStartDate) {
        this.billingStartDate = billingStartDate;
        return this;
    }

    public SubscriberDetail withBillingEndDate(Date billingEndDate) {
        this.billingEndDate = billingEndDate;
        return this;
    }

    public SubscriberDetail withTmoIdStartDate(Date tmoIdStartDate) {
        this.tmoIdStartDate = tmoIdStartDate;
        return this;
    }

    public SubscriberDetail withIsThrottled(Boolean isThrottled) {
        this.isThrottled = isThrottled;
        return this;
    }

    public SubscriberDetail withMessageEnabled(boolean messageEnabled) {
        this.messageEnabled = messageEnabled;
        return this;
    }

    public SubscriberDetail withMessageEligibility(String messageEligibility) {
        this.messageEligibility = messageEligibility;
        return this;
    }

    public SubscriberDetail withMessageTeam(String messageTeam) {
        this.messageTeam = messageTeam;
        return this;
    }
}
