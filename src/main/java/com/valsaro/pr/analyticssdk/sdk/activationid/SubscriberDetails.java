/*
 * Holds one process-wide set of subscriber attributes (strings, two flags and dates) in a lazily
 * created singleton. Callers fill it through chained with-methods on the object from getInstance
 * and read it back through getters. A field never set reads as null, or as false for the two
 * boolean flags.
 */
package com.valsaro.pr.analyticssdk.sdk.activationid;

import java.util.Date;

public class SubscriberDetails {
    /**
     * Volatile so the unlocked null check in getInstance sees a fully constructed object.
     */
    private static volatile SubscriberDetails instance;

    private String customerType;
    private String subscriberType;
    private String accountType;
    private String accountSubType;
    private String ratePlanSoc;
    private String messageTeam;
    private String accountStatus;
    private String messageEligibility;
    private boolean messageEnabled;
    private boolean throttled;

    /**
     * Each Date is stored as the object passed in, so a caller that later mutates its Date also
     * changes what the getter returns.
     */
    private Date tmoIdStartDate;
    private Date accountStartDate;
    private Date billingStartDate;
    private Date billingEndDate;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SubscriberDetails() {}

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static SubscriberDetails getInstance() {
        if (instance == null) {
            synchronized (SubscriberDetails.class) {
                if (instance == null) {
                    instance = new SubscriberDetails();
                }
                return instance;
            }
        }

        return instance;
    }

    public void build() {
    }

    public Date getAccountStartDate() {
        return accountStartDate;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getAccountSubType() {
        return accountSubType;
    }

    public String getAccountType() {
        return accountType;
    }

    public Date getBillingEndDate() {
        return billingEndDate;
    }

    public Date getBillingStartDate() {
        return billingStartDate;
    }

    public String getCustomerType() {
        return customerType;
    }

    /**
     * Boxes the same throttled field that isThrottled returns, so the two getters always agree and
     * this one never returns null.
     */
    public Boolean getIsThrottled() {
        return throttled;
    }

    public String getMessageEligibility() {
        return messageEligibility;
    }

    public String getMessageTeam() {
        return messageTeam;
    }

    public String getRatePlanSoc() {
        return ratePlanSoc;
    }

    public String getSubscriberType() {
        return subscriberType;
    }

    public Date getTmoIdStartDate() {
        return tmoIdStartDate;
    }

    public boolean isMessageEnabled() {
        return messageEnabled;
    }

    public boolean isThrottled() {
        return throttled;
    }

    /**
     * Each with-method assigns one field and returns this same shared instance, so calls chain,
     * e.g. getInstance().withAccountType(a).withAccountStatus(s). Passing null clears an object
     * field.
     */
    public SubscriberDetails withAccountStartDate(Date accountStartDate) {
        this.accountStartDate = accountStartDate;

        return this;
    }

    public SubscriberDetails withAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;

        return this;
    }

    public SubscriberDetails withAccountSubType(String accountSubType) {
        this.accountSubType = accountSubType;

        return this;
    }

    public SubscriberDetails withAccountType(String accountType) {
        this.accountType = accountType;

        return this;
    }

    public SubscriberDetails withBillingEndDate(Date billingEndDate) {
        this.billingEndDate = billingEndDate;

        return this;
    }

    public SubscriberDetails withBillingStartDate(Date billingStartDate) {
        this.billingStartDate = billingStartDate;

        return this;
    }

    public SubscriberDetails withCustomerType(String customerType) {
        this.customerType = customerType;

        return this;
    }

    /**
     * Sets the single throttled field behind both getIsThrottled and isThrottled.
     */
    public SubscriberDetails withIsThrottled(boolean isThrottled) {
        this.throttled = isThrottled;

        return this;
    }

    public SubscriberDetails withMessageEligibility(String messageEligibility) {
        this.messageEligibility = messageEligibility;

        return this;
    }

    public SubscriberDetails withMessageEnabled(boolean messageEnabled) {
        this.messageEnabled = messageEnabled;

        return this;
    }

    public SubscriberDetails withMessageTeam(String messageTeam) {
        this.messageTeam = messageTeam;

        return this;
    }

    public SubscriberDetails withRatePlanSoc(String ratePlanSoc) {
        this.ratePlanSoc = ratePlanSoc;

        return this;
    }

    public SubscriberDetails withSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;

        return this;
    }

    public SubscriberDetails withTmoIdStartDate(Date tmoIdStartDate) {
        this.tmoIdStartDate = tmoIdStartDate;

        return this;
    }
}
