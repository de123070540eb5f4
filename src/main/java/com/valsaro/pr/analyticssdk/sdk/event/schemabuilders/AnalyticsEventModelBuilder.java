/*
 * Collects the values of one analytics event through the nested Builder's chained setters, then
 * copies them into a model object that exposes them only through getters. build() passes that
 * model, with the event type, to the shared EventRestructuring instance, while returnJsonObject()
 * returns the model's Gson JSON form without sending it anywhere. Transaction timing lives in the
 * shared PageUUID instance rather than in the builder, so transactionId(name) must run before
 * eventDuration(name) for a duration to be computed. campaignId(), setViewUUID() and
 * createLoginTransId() likewise write only to shared singletons and leave no field on the builder.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.CardTreatment;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Gson serializes each model field under its exact field name, so renaming a field changes the
 * JSON key. With default Gson settings, object fields that are null are left out of the output,
 * while primitive fields always appear.
 */
@SuppressWarnings("ALL")
public class AnalyticsEventModelBuilder {

    //region private members
    private String alertMessage;
    private String alertTitle;
    private String destination;
    private String appointmentId;
    private String cancelReason;
    private String callTopic;
    private String scheduledMsisdn;

    private Date selectedSlot;
    private Boolean scheduleSuccess;
    private Long duration;
    private String reasonForVisit;

    private String storeApptTransId;
    private Boolean storeApptSuccess;
    private String storeApptFailReason;
    private UUID storeApptUuid;
    private String storeId;
    //endregion


    public String getAlertMessage() {
        return alertMessage;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getCallTopic() {
        return callTopic;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * Returns the same list instance the caller passed to setPresentedTimeSlots, not a copy.
     */
    public List<Date> getPresentedTimeSlots() {
        return presentedTimeSlots;
    }

    public Date getSelectedSlot() {
        return selectedSlot;
    }

    public String getScheduledMsisdn() {
        return scheduledMsisdn;
    }

    public Boolean getScheduleSuccess() {
        return scheduleSuccess;
    }
    /**
     * The null initializer has no effect on output, because the constructor always overwrites this
     * field with the builder's list; when that list was never set the key is still omitted.
     */
    private List<Date> presentedTimeSlots = null;

    private String cardId;
    private String cardRenderUuid;
    private String eventType;
    private String pageId;
    /**
     * This field is never null after construction, because the builder keeps a primitive long that
     * is boxed here. A storesFound key therefore appears in every JSON, holding 0 when
     * setStoresFound was never called.
     */
    private Long storesFound;
    /**
     * Filled from a primitive boolean in the builder, so it is never null and serializes as false
     * when setStoreSearchSuccess was never called.
     */
    private Boolean storeSearchSuccess;
    private String storeSearchFailReason;
    private String inStoreWaitTime;
    private Double storeLat;
    private Double storeLong;
    private UUID getInlineUuid;
    private String storeType;
    private String storeDefinition;
    private String leadId;
    /**
     * The getinline* fields here and the getInLine* fields further down differ only in letter case
     * but are separate. Each group is filled by its own builder setters and serialized under its
     * own keys, for example getinlineSuccess (setGetinlinesuccess) versus getInLineSuccess
     * (getInLineSuccess).
     */
    private String getinlineTransId;
    private Boolean getinlineSuccess;
    private String getinlineTime;
    private String getinlineFailReason;
    private String paymentAmount;
    /**
     * This field is a primitive boolean, as are loginSucceeded, cancellationSuccess,
     * idpPurchaseSuccess and getInLineSuccess, so each appears in every JSON and reads false
     * unless its setter was called with true.
     */
    private boolean paymentSucceeded;
    private String paymentFailReason;
    private String paymentType;
    private String paymentId;
    private String paymentWallet;
    private String paymentMethod;
    private String paymentMethodNetwork;
    private String loginType;
    private String loginTransId;
    private boolean loginSucceeded;
    private String tokenType;
    private String loginFailReason;
    private String cancellationReason;
    private String cancellationFailReason;
    private boolean cancellationSuccess;
    /**
     * Serialized under the key storeApptDateTime. It is filled from the builder's
     * setStoreApptDatetime and read back through getAppointmentDatetime.
     */
    private String storeApptDateTime;
    private String idpSoc;
    private String idpPurchaseFailReason;
    private String idpPrice;
    private boolean idpPurchaseSuccess;
    private String idpEffectiveDate;
    private String idpName;
    private boolean getInLineSuccess;
    private String getInLineTime;
    private String getInLineFailReason;
    private String variantId;
    private String componentId;
    private String cardBackground;
    private UUID storeSearchUuid;
    private UUID idpUuid;
    /**
     * Filled from the builder's storeSearchLat, so calling setStoreSearchLat produces the JSON key
     * searchLat, next to searchLong.
     */
    private Double searchLat;
    private Double searchLong;
    private UUID paymentUuid;


    /**
     * Reads storeApptDateTime; there is no getter under that field's own name.
     */
    public String getAppointmentDatetime() {
        return storeApptDateTime;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardRenderUUID() {
        return cardRenderUuid;
    }

    public String getEventType() {
        return eventType;
    }

    public String getPageId() {
        return pageId;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getGetinlineFailReason() {
        return getinlineFailReason;
    }

    public String getStoreId() {
        return storeId;
    }

    public Boolean getGetinlineSuccess() {
        return getinlineSuccess;
    }

    public String getGetinlineTime() {
        return getinlineTime;
    }

    public Double getStoreLat() {
        return storeLat;
    }

    public Double getStoreLong() {
        return storeLong;
    }

    public String getStoreDefinition() {
        return storeDefinition;
    }

    public String getStoreType() {
        return storeType;
    }

    public UUID getGetInlineUuid() {
        return getInlineUuid;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentWallet() {
        return paymentWallet;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentMethodNetwork() {
        return paymentMethodNetwork;
    }

    public String getLeadId() {
        return leadId;
    }

    /**
     * Never returns null, because the value comes from a primitive boolean in the builder.
     */
    public Boolean getStoreSearchSuccess() {
        return storeSearchSuccess;
    }

    public String getLoginTransId() {
        return loginTransId;
    }

    public boolean isLoginSucceeded() {
        return loginSucceeded;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getLoginFailReason() {
        return loginFailReason;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public String getCancellationFailReason() {
        return cancellationFailReason;
    }

    public boolean getCancellationSuccess() {
        return cancellationSuccess;
    }

    public String getIdpSoc() {
        return idpSoc;
    }

    public String getIdpEffectiveDate() {
        return idpEffectiveDate;
    }

    public String getIdpName() {
        return idpName;
    }

    public UUID getIdpUuid() {
        return idpUuid;
    }

    public String getGetinlineTransId() {
        return getinlineTransId;
    }

    public String getIdpPrice() {
        return idpPrice;
    }

    public boolean getIdpPurchaseSuccess() {
        return idpPurchaseSuccess;
    }

    public String getIdpPurchaseFailReason() {
        return idpPurchaseFailReason;
    }

    /**
     * Never returns null; it returns 0 when setStoresFound was never called.
     */
    public Long getStoresFound() {
        return storesFound;
    }

    public boolean isPaymentSucceeded() {
        return paymentSucceeded;
    }

    public String getCardBackground() {
        return cardBackground;
    }


    public Double getSearchLat() {
        return searchLat;
    }

    public Double getSearchLong() {
        return searchLong;
    }

    public String getStoreSearchFailReason() {
        return storeSearchFailReason;
    }

    public Long getDuration() {
        return duration;
    }

    public String getStoreApptTransId() {
        return storeApptTransId;
    }

    public Boolean getStoreApptSuccess() {
        return storeApptSuccess;
    }

    public String getStoreApptFailReason() {
        return storeApptFailReason;
    }

    public UUID getStoreApptUuid() {
        return storeApptUuid;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getInStoreWaitTime() {
        return inStoreWaitTime;
    }

    public String getPaymentFailReason() {
        return paymentFailReason;
    }

    /**
     * Reads getInLineFailReason, the field set by the builder's getInLineFailReason();
     * getGetinlineFailReason above reads the separate getinlineFailReason field.
     */
    public String getGetInlineFailReason() {
        return getInLineFailReason;
    }

    public String getVariantId() {
        return variantId;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public UUID getStoreSearchUUID() {
        return storeSearchUuid;
    }

    public boolean isGetInLineSuccess() {
        return getInLineSuccess;
    }

    public String getGetInLineTime() {
        return getInLineTime;
    }

    public String getComponentId() {
        return componentId;
    }

    public UUID getPaymentUuid() {
        return paymentUuid;
    }

    /**
     * Copies builder state field by field; build() and returnJsonObject() both call it. Most names
     * match one to one, but searchLat comes from storeSearchLat and storeApptDateTime comes from
     * storeApptDatetime. The builder's pageUuid is not copied, so nothing from PageUUID reaches
     * the JSON through this model.
     */
    public AnalyticsEventModelBuilder(Builder builder) {
        alertTitle = builder.alertTitle;
        alertMessage = builder.alertMessage;
        destination = builder.destination;
        appointmentId = builder.appointmentId;
        cancelReason = builder.cancelReason;
        callTopic = builder.callTopic;
        scheduledMsisdn = builder.scheduledMsisdn;
        // The list reference is assigned, not copied, so a later change to the caller's list also
        // shows up in this model and in its JSON.
        presentedTimeSlots = builder.presentedTimeSlots;
        selectedSlot = builder.selectedSlot;
        scheduleSuccess = builder.scheduleSuccess;
        cardId = builder.cardId;
        cardRenderUuid = builder.cardRenderUuid;
        variantId = builder.variantId;
        eventType = builder.eventType;
        pageId = builder.pageId;
        cardBackground = builder.cardBackground;
        // The builder's long is boxed into a Long here, which is why storesFound can never be null
        // in the model.
        storesFound = builder.storesFound;
        storeSearchSuccess = builder.storeSearchSuccess;
        storeSearchFailReason = builder.storeSearchFailReason;
        duration = builder.duration;
        inStoreWaitTime = builder.inStoreWaitTime;
        storeLat = builder.storeLat;
        storeLong = builder.storeLong;
        storeDefinition = builder.storeDefinition;
        storeType = builder.storeType;
        getInlineUuid = builder.getInlineUuid;
        storeId = builder.storeId;
        reasonForVisit = builder.reasonForVisit;
        leadId = builder.leadId;
        getinlineTransId = builder.getinlineTransId;
        getinlineSuccess = builder.getinlineSuccess;
        getinlineTime = builder.getinlineTime;
        getinlineFailReason = builder.getinlineFailReason;
        paymentAmount = builder.paymentAmount;
        paymentMethod = builder.paymentMethod;
        paymentMethodNetwork = builder.paymentMethodNetwork;
        paymentType = builder.paymentType;
        paymentWallet = builder.paymentWallet;
        paymentSucceeded = builder.paymentSucceeded;
        paymentFailReason = builder.paymentFailReason;
        paymentId = builder.paymentId;
        duration = builder.duration;
        getInLineSuccess = builder.getInLineSuccess;
        getInLineFailReason = builder.getInLineFailReason;
        storeId = builder.storeId;
        reasonForVisit = builder.reasonForVisit;
        getInLineTime = builder.getInLineTime;
        componentId = builder.componentId;
        loginTransId = builder.loginTransId;
        loginType = builder.loginType;
        loginSucceeded = builder.loginSucceeded;
        loginFailReason = builder.loginFailReason;
        tokenType = builder.tokenType;
        storeSearchUuid = builder.storeSearchUuid;
        // The builder field named storeSearchLat feeds the model field searchLat.
        searchLat = builder.storeSearchLat;
        searchLong = builder.searchLong;
        paymentUuid = builder.paymentUuid;
        storeApptUuid = builder.storeApptUuid;
        storeApptTransId = builder.storeApptTransId;
        storeApptSuccess = builder.storeApptSuccess;
        storeApptFailReason = builder.storeApptFailReason;
        // The builder's storeApptDatetime (lowercase t) lands in storeApptDateTime, which is also
        // the JSON key.
        storeApptDateTime = builder.storeApptDatetime;
        cancellationFailReason = builder.cancellationFailReason;
        cancellationSuccess = builder.cancellationSuccess;
        cancellationReason = builder.cancellationReason;
        idpUuid = builder.idpUuid;
        idpEffectiveDate = builder.idpEffectiveDate;
        idpSoc = builder.idpSoc;
        idpName = builder.idpName;
        idpPrice = builder.idpPrice;
        idpPurchaseSuccess = builder.idpPurchaseSuccess;
        idpPurchaseFailReason = builder.idpPurchaseFailReason;
    }

    /**
     * A mutable accumulator in which every setter overwrites the previous value and returns this
     * for chaining. The same builder can be built more than once; each call constructs a new model
     * from the values held at that moment.
     */
    public static class Builder {
        /**
         * Holds the process-wide PageUUID instance taken at construction. Transactions started
         * through one builder can therefore be measured through another.
         */
        private PageUUID pageUuid = PageUUID.getInstance();
        private String eventType;
        private Boolean scheduleSuccess;
        private String alertMessage;
        private String alertTitle;
        private Long duration;
        private String cardId;
        private String cardRenderUuid;
        private Boolean getinlineSuccess;
        private String scheduledMsisdn;
        private long startTime = 0L;
        private String destination;
        private String appointmentId;
        private String cancelReason;
        private String callTopic;
        private String storeApptDatetime;

        private UUID storeApptUuid;
        private UUID paymentUuid;

        private Date selectedSlot;
        private String pageId;
        private String variantId;

        /**
         * A primitive long, so setStoresFound(null) throws a NullPointerException while unboxing
         * instead of storing null.
         */
        private long storesFound;

        /**
         * A primitive boolean, so setStoreSearchSuccess(null) throws a NullPointerException on
         * unboxing.
         */
        private boolean storeSearchSuccess;
        private List<Date> presentedTimeSlots;
        private String storeSearchFailReason;
        private String inStoreWaitTime;
        private Double storeLat;
        private Double storeLong;
        private String paymentId;
        private String tokenType;
        private String storeDefinition;

        private String storeType;

        private UUID getInlineUuid;

        private String paymentWallet;

        private String storeId;
        private String paymentMethodNetwork;

        private String leadId;

        private String getinlineTransId;

        private String getinlineTime;
        private String getinlineFailReason;
        private String paymentAmount;
        private boolean paymentSucceeded;
        private String paymentFailReason;
        private String paymentType;
        private String paymentMethod;
        private String reasonForVisit;
        private String loginType;
        private String loginTransId;
        private boolean loginSucceeded;
        private String loginFailReason;
        private String getInLineFailReason;
        private String getInLineTime;
        private String componentId;
        private String cancellationReason;
        private String cancellationFailReason;
        private boolean cancellationSuccess;
        private UUID idpUuid;
        private String idpPrice;
        private boolean idpPurchaseSuccess;
        private String idpPurchaseFailReason;
        private String idpEffectiveDate;
        private String idpName;
        private String idpSoc;
        private Boolean storeApptSuccess;
        private String storeApptFailReason;
        private String storeApptTransId;
        private boolean getInLineSuccess;
        private String cardBackground;

        private UUID storeSearchUuid;
        private Double storeSearchLat;
        private Double searchLong;

        /**
         * Leaves eventType null until setEventType is called. build() passes that value as the
         * event name.
         */
        public Builder() {
        }


        /**
         * Constructor
         *
         * @param eventType - analytics event name
         */
        public Builder(@NonNull String eventType) {
            // Delegates to setEventType, so both ways of setting the event type store the same
            // field.
            setEventType(eventType);
        }

        //region startTransaction
        private void startTransaction(@NonNull String transactionName) {
            // Each call draws a fresh random UUID, registers it with PageUUID under the
            // transaction name and starts a time tracker keyed by that UUID. Nothing is stored on
            // the builder itself.
            UUID transactionId = UUID.randomUUID();
            pageUuid.setTransactionId(transactionName, transactionId);
            pageUuid.setTimeTracker(transactionId);
        }
        //endregion

        public Builder transactionId(@NonNull String transactionName) {
            // Sets no builder field; it only starts the timed transaction that a later
            // eventDuration call with the same name measures.
            startTransaction(transactionName);
            return this;
        }

        public Builder alertMessage(@NonNull String alertMessage) {
            this.alertMessage = alertMessage;
            return this;
        }

        /**
         * Looks up the UUID registered for this name in PageUUID. If none exists, duration is left
         * unchanged, which means null unless setDuration was called. Otherwise duration becomes
         * the elapsed milliseconds since that transaction started.
         */
        public Builder eventDuration(@NonNull String transactionName) {
            UUID uuid = pageUuid.getTransactionId(transactionName);
            if (uuid != null) {
                Long curentTime = System.currentTimeMillis();
                // This local startTime shadows the builder field of the same name, which is not
                // read here.
                long startTime = pageUuid.getTime(uuid);
                // Elapsed time in milliseconds: a start of 10,000 and a current time of 12,500
                // give a duration of 2,500. This overwrites any earlier setDuration value, and a
                // later setDuration call overwrites this one.
                duration = curentTime - startTime;
            }
            return this;
        }

        public Builder appointmentId(@NonNull String appointmentId) {
            this.appointmentId = appointmentId;
            return this;
        }

        public Builder cardBackground(@Nullable String cardBackground) {
            this.cardBackground = cardBackground;
            return this;
        }

        public Builder componentId(@NonNull String componentId) {
            this.componentId = componentId;
            return this;
        }

        public void build() {
            // Returns nothing, so it must end the chain. The event type is passed both as the
            // first argument and inside the model's eventType field.
            EventRestructuring.getInstance().analyticsEvent(eventType, new AnalyticsEventModelBuilder(this));
        }


        public Builder campaignId(@NonNull String campaignId) {
            // The campaign id goes to the shared CardTreatment instance rather than this builder,
            // so it is not a field of this model or its JSON.
            CardTreatment.getInstance().setCampaignId(campaignId);
            return this;
        }

        public Builder setCardId(@Nullable String cardId) {
            this.cardId = cardId;
            return this;
        }

        /**
         * @param getInLineSuccess - track success or failed response. Send true if response is success or false
         */
        public Builder getInLineSuccess(boolean getInLineSuccess) {
            // Writes the primitive getInLineSuccess field, not the Boolean set by
            // setGetinlinesuccess; the two reach the JSON under different keys.
            this.getInLineSuccess = getInLineSuccess;
            return this;
        }

        public Builder setEventType(@NonNull String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setDestination(@NonNull String destination) {
            this.destination = destination;
            return this;
        }

        public Builder setAlertTitle(@NonNull String alertTitle) {
            this.alertTitle = alertTitle;
            return this;
        }


        /**
         * @param pageId Page ID
         */
        public Builder setPageId(@NonNull String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setCallTopic(@NonNull String calltopic) {
            this.callTopic = calltopic;
            return this;
        }

        /**
         * @param cancelReason - cancellation reason
         */
        public Builder setCancelReason(@NonNull String cancelReason) {
            this.cancelReason = cancelReason;
            return this;
        }

        /**
         * @param scheduledMsisdn - msisdn on which appointment has been scheduled
         */
        public Builder setScheduledMsisdn(@NonNull String scheduledMsisdn) {
            this.scheduledMsisdn = scheduledMsisdn;
            return this;
        }

        /**
         * @param presentedTimeSlots - presented time slots
         */
        public Builder setPresentedTimeSlots(@NonNull List<Date> presentedTimeSlots) {
            this.presentedTimeSlots = presentedTimeSlots;
            return this;
        }

        /**
         * @param selectedSlot - users' selected slots
         */
        public Builder setSelectedSlot(@NonNull Date selectedSlot) {
            this.selectedSlot = selectedSlot;
            return this;
        }

        /**
         * @param scheduleSuccess - track success or failed response
         */
        public Builder setScheduleSuccess(@NonNull Boolean scheduleSuccess) {
            this.scheduleSuccess = scheduleSuccess;
            return this;
        }

        public Builder setStoreSearchSuccess(@NonNull Boolean storeSearchSuccess) {
            this.storeSearchSuccess = storeSearchSuccess;
            return this;
        }


        /**
         * @param storeSearchLat - search latitude
         */
        public Builder setStoreSearchLat(@NonNull Double storeSearchLat) {
            // Stored as storeSearchLat but serialized by the model as searchLat.
            this.storeSearchLat = storeSearchLat;
            return this;
        }

        /**
         * @param searchLong - search longitude
         */
        public Builder setSearchLong(@NonNull Double searchLong) {
            this.searchLong = searchLong;
            return this;
        }

        public Builder setStoreSearchUUID(@NonNull UUID storeSearchUuid) {
            this.storeSearchUuid = storeSearchUuid;
            return this;
        }

        public Builder setSearchFailReason(@Nullable String storeSearchFailReason) {
            this.storeSearchFailReason = storeSearchFailReason;
            return this;
        }

        public Builder setDuration(Long duration) {
            // Accepts null, and whichever of setDuration and eventDuration runs last decides the
            // value that is sent.
            this.duration = duration;
            return this;
        }

        public Builder setInStoreWaitTime(@NonNull String inStoreWaitTime) {
            this.inStoreWaitTime = inStoreWaitTime;
            return this;
        }

        /**
         * @param storesFound - number of stores found during the search
         */
        public Builder setStoresFound(Long storesFound) {
            // The Long is unboxed into a primitive field, so passing null throws a
            // NullPointerException.
            this.storesFound = storesFound;
            return this;
        }

        public Builder reasonForVisit(@NonNull String reasonForVisit) {
            // Writes the same field as setReasonForVisit; whichever is called last wins.
            this.reasonForVisit = reasonForVisit;
            return this;
        }

        public Builder setReasonForVisit(@NonNull String reasonForVisit) {
            this.reasonForVisit = reasonForVisit;
            return this;
        }

        public Builder setVariantId(@NonNull String variantId) {
            this.variantId = variantId;
            return this;
        }

        public Builder setViewUUID() {
            // Only asks PageUUID to start a new view UUID; the builder and its model are not
            // changed.
            PageUUID.getInstance().newViewUUID();
            return this;
        }

        /**
         * @param storeId - unique id for each store
         */
        public Builder setStoreId(@NonNull String storeId) {
            this.storeId = storeId;
            return this;
        }

        /**
         * @param storeId - unique id for each store
         */
        public Builder storeId(@NonNull String storeId) {
            // Alias of setStoreId; both write storeId.
            this.storeId = storeId;
            return this;
        }

        public Builder setStoreLat(@NonNull Double storeLat) {
            this.storeLat = storeLat;
            return this;
        }

        public Builder setStoreLong(@NonNull Double storeLong) {
            this.storeLong = storeLong;
            return this;
        }

        public Builder setStoreDefinition(@Nullable String storeDefinition) {
            this.storeDefinition = storeDefinition;
            return this;
        }

        public Builder setStoreType(@Nullable String storeType) {
            this.storeType = storeType;
            return this;
        }

        public Builder setCardRenderUuid(@Nullable String cardRenderUuid) {
            this.cardRenderUuid = cardRenderUuid;
            return this;
        }

        public Builder setGetInlineUuid(@NonNull UUID getInlineUuid) {
            this.getInlineUuid = getInlineUuid;
            return this;
        }

        public Builder setStoreApptUuid(@NonNull UUID storeApptUuid) {
            this.storeApptUuid = storeApptUuid;
            return this;
        }

        public Builder setPaymentUuid(UUID paymentUuid) {
            this.paymentUuid = paymentUuid;
            return this;
        }

        public Builder setGetinlineTransId(@Nullable String getinlineTransId) {
            this.getinlineTransId = getinlineTransId;
            return this;
        }

        public Builder setStoreApptTransId(@Nullable String storeApptTransId) {
            this.storeApptTransId = storeApptTransId;
            return this;
        }

        /**
         * @param getinlineSuccess - track success or failed response. Send true if response is success or false
         */
        public Builder setGetinlinesuccess(@NonNull Boolean getinlineSuccess) {
            // Sets the Boolean getinlineSuccess, which stays null, and is therefore left out of
            // the JSON, unless this is called.
            this.getinlineSuccess = getinlineSuccess;
            return this;
        }

        public Builder setStoreApptSuccess(@NonNull Boolean storeApptSuccess) {
            this.storeApptSuccess = storeApptSuccess;
            return this;
        }

        public Builder setGetinlinetime(@Nullable String getinlineTime) {
            this.getinlineTime = getinlineTime;
            return this;
        }

        /**
         * @param storeApptDatetime - appointment time
         */
        public Builder setStoreApptDatetime(@NonNull String storeApptDatetime) {
            this.storeApptDatetime = storeApptDatetime;
            return this;
        }

        public Builder setStoreApptFailReason(@Nullable String storeApptFailReason) {
            this.storeApptFailReason = storeApptFailReason;
            return this;
        }

        public Builder setGetinlineFailReason(@Nullable String getinlineFailReason) {
            this.getinlineFailReason = getinlineFailReason;
            return this;
        }

        public Builder paymentAmount(@NonNull String paymentAmount) {
            this.paymentAmount = paymentAmount;
            return this;
        }

        public Builder paymentSucceeded(@Nullable boolean paymentSucceeded) {
            this.paymentSucceeded = paymentSucceeded;
            return this;
        }

        public Builder paymentFailReason(@Nullable String paymentFailReason) {
            this.paymentFailReason = paymentFailReason;
            return this;
        }

        public Builder paymentType(@Nullable String paymentType) {
            this.paymentType = paymentType;
            return this;
        }

        /**
         * @param paymentWallet – payment wallet name
         */
        public Builder paymentWallet(@Nullable String paymentWallet) {
            this.paymentWallet = paymentWallet;
            return this;
        }

        public Builder paymentMethod(@Nullable String paymentMethod) {
            this.paymentMethod = paymentMethod;
            return this;
        }

        public Builder paymentMethodNetwork(@Nullable String paymentMethodNetwork) {
            this.paymentMethodNetwork = paymentMethodNetwork;
            return this;
        }

        public Builder paymentId(@Nullable String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        public Builder setLeadId(@Nullable String leadId) {
            this.leadId = leadId;
            return this;
        }

        public Builder getInLineFailReason(@NonNull String getInLineFailReason) {
            this.getInLineFailReason = getInLineFailReason;
            return this;
        }

        public Builder getInLineTime(@Nullable String getInLineTime) {
            this.getInLineTime = getInLineTime;
            return this;
        }

        public Builder setLoginType(@NonNull String loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder createLoginTransId() {
            // The new random UUID is stored as a string in PageUUID only; no builder field is
            // written, so this model's loginTransId is not filled by this call.
            UUID loginTransactionUUID = UUID.randomUUID();
            pageUuid.setLoginTransactionUUID(loginTransactionUUID.toString());
            return this;
        }

        public Builder setLoginSucceeded(boolean loginSucceeded) {
            this.loginSucceeded = loginSucceeded;
            return this;
        }

        public Builder setTokenType(@NonNull String tokenType) {
            this.tokenType = tokenType;
            return this;
        }

        public Builder setLoginFailReason(@NonNull String loginFailReason) {
            this.loginFailReason = loginFailReason;
            return this;
        }

        public Builder setCancellationReason(@Nullable String cancellationReason) {
            this.cancellationReason = cancellationReason;
            return this;
        }

        public Builder setCancellationFailReason(@Nullable String cancellationFailReason) {
            this.cancellationFailReason = cancellationFailReason;
            return this;
        }

        public Builder setCancellationSuccess(@NonNull boolean cancellationSuccess) {
            this.cancellationSuccess = cancellationSuccess;
            return this;
        }

        public Builder setIdpUuid(@NonNull UUID idpUuid) {
            this.idpUuid = idpUuid;
            return this;
        }


        public Builder setIdpSoc(@Nullable String idpSoc) {
            this.idpSoc = idpSoc;
            return this;
        }

        public Builder setIdpEffectiveDate(@Nullable String idpEffectiveDate) {
            this.idpEffectiveDate = idpEffectiveDate;
            return this;
        }

        /**
         * @param idpName – idp name
         */
        public Builder setIdpName(@Nullable String idpName) {
            this.idpName = idpName;
            return this;
        }

        /**
         * @param idpPrice – idp price
         */
        public Builder setIdpPrice(@Nullable String idpPrice) {
            this.idpPrice = idpPrice;
            return this;
        }

        public Builder setIdpPurchaseSuccess(boolean idpPurchaseSuccess) {
            this.idpPurchaseSuccess = idpPurchaseSuccess;
            return this;
        }

        public Builder setIdpPurchaseFailReason(@Nullable String idpPurchaseFailReason) {
            this.idpPurchaseFailReason = idpPurchaseFailReason;
            return this;
        }

        public JsonObject returnJsonObject() {
            // Builds the model without calling EventRestructuring, so the JSON is produced with no
            // dispatch.
            final AnalyticsEventModelBuilder analyticsEventModelBuilder = new AnalyticsEventModelBuilder(this);
            return analyticsEventModelBuilder.toJson();
        }
    }

    public JsonObject toJson() {
        // A new Gson with default settings is created on each call: null fields are omitted and
        // each key is the model's field name.
        Gson gson = new GsonBuilder().create();
        // Only this model is serialized, so builder-only state such as pageUuid never appears in
        // the JSON.
        String result = gson.toJson(this);

        JsonParser parser = new JsonParser();
        // The cast holds because serializing an object always yields JSON object text, which
        // parses back to a JsonObject.
        return (JsonObject) parser.parse(result);
    }
}
