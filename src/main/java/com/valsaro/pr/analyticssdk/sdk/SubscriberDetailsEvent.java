/*
 * Collects subscriber account details through a nested Builder and returns them as a Gson
 * JsonObject. Builder.build first passes every collected value into the object returned by
 * SubscriberDetails.getInstance(). It then calls
 * EventRestructuring.getInstance().subscriberDetails(), and finally constructs this event and
 * serializes its fields. Message eligibility and message team are kept only when messages were
 * enabled in the Builder constructor. The team also requires eligibility to already equal
 * tex_team, so the order of setter calls matters.
 */
package com.valsaro.pr.analyticssdk.sdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.activationid.SubscriberDetails;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.Date;
import java.util.Objects;

public class SubscriberDetailsEvent {

    /**
     * Gson serializes these fields by reflection using their declared names as JSON keys, so
     * renaming a field changes the emitted key (for example isThrottled stays "isThrottled").
     */
    private String msisdn;
    private String ban;
    private String tmoId;
    private String customerType;
    private String subscriberType;
    private String accountType;
    private String accountSubType;
    private String accountStatus;
    private String ratePlanSoc;
    private Date accountStartDate;
    private Date tmoIdStartDate;
    private Date billingStartDate;
    private Date billingEndDate;
    private boolean isThrottled;
    private boolean messageEnabled;
    /**
     * There is no messageTeam field here, so the team reaches SubscriberDetails in build but never
     * appears in this event's JSON.
     */
    private String messageEligibility;
    private String infoType;

    public SubscriberDetailsEvent(Builder builder) {
        msisdn = builder.msisdn;
        ban = builder.ban;
        tmoId = builder.tmoId;
        customerType =  builder.customerType;
        subscriberType =  builder.subscriberType;
        accountType =  builder.accountType;
        accountSubType =  builder.accountSubType;
        accountStatus =  builder.accountStatus;
        ratePlanSoc =  builder.ratePlanSoc;
        accountStartDate =  builder.accountStartDate;
        tmoIdStartDate =  builder.tmoIdStartDate;
        billingStartDate =  builder.billingStartDate;
        billingEndDate =  builder.billingEndDate;
        isThrottled = builder.isThrottled;
        messageEnabled = builder.messageEnabled;
        messageEligibility = builder.messageEligibility;
        // infoType is fixed rather than taken from the builder, so every serialized event carries
        // "infoType":"user_info", the tail of EventTypeConstants.USER_INFO.
        infoType = "user_info";
    }

    /**
     * Serializes to a string and then parses it back into a JsonObject tree. The cast holds
     * because an object serializes to a JSON object. A GsonBuilder without serializeNulls omits
     * null fields, so unset strings and dates are absent from the result. Dates use Gson's default
     * format.
     */
    public JsonObject toJson() {
        Gson gson = new GsonBuilder().create();
        String subscriberDetailsJson = gson.toJson(this);
        return (JsonObject) new JsonParser().parse(subscriberDetailsJson);
    }

    public static class Builder {

        /**
         * Every value starts as null or false and stays that way unless its setter is called, so a
         * bare new Builder(true).build() sends only messageEnabled=true, isThrottled=false and
         * infoType.
         */
        private String msisdn = null;
        private String ban = null;
        private String tmoId = null;
        private String customerType = null;
        private String subscriberType = null;
        private String accountType = null;
        private String accountSubType = null;
        private String accountStatus = null;
        private String ratePlanSoc = null;
        private Date accountStartDate = null;
        private Date tmoIdStartDate = null;
        private Date billingStartDate = null;
        private Date billingEndDate = null;
        private boolean isThrottled = false;
        private String messageTeam = null;
        private String messageEligibility = null;
        private boolean messageEnabled = false;


        /**
         * messageEnabled is fixed here because messageEligibility and messageTeam consult it when
         * they are called.
         */
        public Builder(boolean messageEnabled) {
            this.messageEnabled = messageEnabled;
        }

        public Builder accountStartDate(@NonNull Date accountStartDate) {
            this.accountStartDate = accountStartDate;
            return this;
        }

        public Builder accountStatus(@NonNull String accountStatus) {
            this.accountStatus = accountStatus;
            return this;
        }

        public Builder accountSubType(@NonNull String accountSubType) {
            this.accountSubType = accountSubType;
            return this;
        }

        public Builder accountType(@NonNull String accountType) {
            this.accountType = accountType;
            return this;
        }

        public Builder ban(@NonNull String ban) {
            this.ban = ban;
            return this;
        }

        public Builder billingEndDate(@NonNull Date billingEndDate) {
            this.billingEndDate = billingEndDate;
            return this;
        }

        public Builder billingStartDate(@NonNull Date billingStartDate) {
            this.billingStartDate = billingStartDate;
            return this;
        }

        /**
         * Builds no validation. Each call pushes the current values into SubscriberDetails before
         * the event is created, and it returns the JSON rather than a SubscriberDetailsEvent
         * instance.
         */
        public JsonObject build() {
            SubscriberDetails.getInstance().withAccountType(accountType)
                    .withAccountStatus(accountStatus)
                    .withAccountSubType(accountSubType)
                    .withCustomerType(customerType)
                    .withSubscriberType(subscriberType)
                    .withRatePlanSoc(ratePlanSoc)
                    .withAccountStartDate(accountStartDate)
                    .withBillingStartDate(billingStartDate)
                    .withBillingEndDate(billingEndDate)
                    .withTmoIdStartDate(tmoIdStartDate)
                    .withIsThrottled(isThrottled)
                    .withMessageEnabled(messageEnabled)
                    .withMessageEligibility(messageEligibility)
                    .withMessageTeam(messageTeam)
                    .build();
            // Called only after the SubscriberDetails chain has been built with this builder's
            // values; its return value is not used here.
            EventRestructuring.getInstance().subscriberDetails();
            return new SubscriberDetailsEvent(this).toJson();
        }

        public Builder customerType(@NonNull String customerType) {
            this.customerType = customerType;
            return this;
        }

        public Builder isThrottled(boolean isThrottled) {
            this.isThrottled = isThrottled;
            return this;
        }

        /**
         * When messages are disabled the argument is dropped. For example, new
         * Builder(false).messageEligibility("x") leaves eligibility null.
         */
        public Builder messageEligibility(@NonNull String messageEligibility) {
            if (messageEnabled) {
                this.messageEligibility = messageEligibility;
            }
            return this;
        }

        /**
         * The team is stored only if eligibility was already set to tex_team. For example, calling
         * messageTeam("a") before messageEligibility("tex_team") loses "a", while the reverse
         * order keeps it.
         */
        public Builder messageTeam(@NonNull String  messageTeam) {
            if (messageEnabled && Objects.equals(messageEligibility, "tex_team")) {
                this.messageTeam = messageTeam;
            }
            return this;
        }

        public Builder msisdn(@NonNull String msisdn) {
            this.msisdn = msisdn;
            return this;
        }

        public Builder ratePlanSoc(@NonNull String ratePlanSoc) {
            this.ratePlanSoc = ratePlanSoc;
            return this;
        }

        public Builder subscriberType(@NonNull String subscriberType) {
            this.subscriberType = subscriberType;
            return this;
        }

        public Builder tmoId(@NonNull String tmoId) {
            this.tmoId = tmoId;
            return this;
        }

        public Builder tmoIdStartDate(@NonNull Date tmoIdStartDate) {
            this.tmoIdStartDate = tmoIdStartDate;
            return this;
        }
    }
}
