package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.CardTreatment;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;

import java.util.UUID;

/**
 * This class initializes lifecycle fields for event capture.
 */
public class LifeCycleModelBuilder {
    /**
     * Read-only snapshot of a Builder. No setters exist, so values are fixed once build or
     * returnJsonObject creates it.
     */
    private String cardId;
    private String cardRenderUuid;
    private String variantId;
    private Long duration;
    private boolean downloadState;
    private String pageId;
    private String pageType;
    private int statusCode;
    private String statusReason;
    private UUID foregroundUuid;
    private boolean sessionStarted;
    private String activityClassName;
    private UUID serviceUuid;
    private UUID cardUuid;
    private String deepLinkRedirect;
    private String deepLinkDestination;
    private String clientEventUuid;
    private String cardBackground;
    private String webUrl;
    private String componentId;
    private String externalCampaignId;

    /**
     * This is the constructor and initializer for the LifeCycle Model Builder.
     *
     * @param builder used.
     */
    LifeCycleModelBuilder(Builder builder) {
        // Only the event values are copied. The store, eventType and defaultDuration stay on the
        // Builder, so they never appear in toJson.
        this.cardId = builder.cardId;
        this.cardRenderUuid = builder.cardRenderUuid;
        this.variantId = builder.variantId;
        this.duration = builder.duration;
        this.downloadState = builder.downloadState;
        this.pageType = builder.pageType;
        this.pageId = builder.pageId;
        this.statusCode = builder.statusCode;
        this.statusReason = builder.statusReason;
        this.foregroundUuid = builder.foregroundUuid;
        this.sessionStarted = builder.sessionStarted;
        this.activityClassName = builder.activityClassName;
        this.serviceUuid = builder.serviceUuid;
        this.cardUuid = builder.cardUuid;
        this.deepLinkRedirect = builder.deepLinkRedirect;
        this.deepLinkDestination = builder.deepLinkDestination;
        this.clientEventUuid = builder.clientEventUuid;
        this.cardBackground = builder.cardBackground;
        this.webUrl = builder.webUrl;
        this.componentId = builder.componentId;
        this.externalCampaignId = builder.externalCampaignId;
        this.activityClassName = builder.activityClassName;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public String getCardBackground() {
        return cardBackground;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardRenderUuid() {
        return cardRenderUuid;
    }

    public String getClientEventUUID() {
        return clientEventUuid;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getDeepLinkDestination() {
        return deepLinkDestination;
    }

    public String getDeepLinkRedirect() {
        return deepLinkRedirect;
    }

    public boolean getDownloadState() {
        return downloadState;
    }

    public Long getDuration() {
        return duration;
    }

    public String getExternalCampaignId() {
        return externalCampaignId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageType() {
        return pageType;
    }

    public boolean isDownloadState() {
        return downloadState;
    }

    public boolean getSessionStarted() {
        return sessionStarted;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusReason() {
        return statusReason;
    }

    public String getVariantId() {
        return variantId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isSessionStarted() {
        return sessionStarted;
    }

    /**
     * Gson serializes every instance field by reflection. Null fields are omitted by Gson's
     * default, so an unset card id produces no key at all.
     */
    public JsonObject toJson() {
        final Gson gson = new GsonBuilder().create();
        String jsonContent = gson.toJson(this);
        final JsonParser parser = new JsonParser();
        return (JsonObject) parser.parse(jsonContent);
    }

    /**
     * The timing methods read and write the shared PageUUID singleton, so a stop in one builder
     * finds a start from another as long as the same UUID or key is used. Each UUID or key must be
     * set before its start and stop setters run.
     */
    public static class Builder {
        private String cardId;
        private String cardRenderUuid;
        private String variantId;
        private Long duration;
        private boolean downloadState;
        private String pageId;
        private String pageType;
        private int statusCode;
        private String statusReason;
        private UUID foregroundUuid;
        private boolean sessionStarted;
        private String activityClassName;
        private UUID serviceUuid;
        private UUID cardUuid;
        private String deepLinkRedirect;
        private String deepLinkDestination;
        private String clientEventUuid;
        private String cardBackground;
        private String webUrl;
        private String componentId;
        private String externalCampaignId;
        private PageUUID pageUuidStore;
        private String eventType;
        /**
         * Duration reported when no start time was recorded for a UUID.
         */
        private long defaultDuration;

        public Builder() {
            pageUuidStore = PageUUID.getInstance();
            defaultDuration = 0L;
        }

        /**
         * Object to build the event.
         *
         * @param pageId Page Id.
         * @param eventType Event type.
         */
        public Builder(@NonNull String pageId, @NonNull String eventType) {
            pageUuidStore = PageUUID.getInstance();
            defaultDuration = 0L;
            this.pageId = pageId;
            this.eventType = eventType;
        }

        /**
         * Milliseconds since the start time recorded for uuid: a start at 1000 and a current time
         * of 3500 give 2500. With no recorded start it returns 0, not null.
         */
        private Long elapsedSince(@NonNull UUID uuid) {
            final Long startTime = pageUuidStore.getTime(uuid);
            Long result;
            if (startTime != null) {
                result = System.currentTimeMillis() - startTime;
            } else {
                result = defaultDuration;
            }
            return result;
        }

        /**
         * A fresh UUID is made on every call and stored under the activity class name. Calling
         * setActivityClassName again restarts the timing for that activity.
         */
        private void startActivityTracking() {
            final UUID uuid = UUID.randomUUID();
            pageUuidStore.setFetchUUID(activityClassName, uuid);
            pageUuidStore.setTimeTracker(uuid);
        }

        /**
         * Each call makes fresh fetch and page UUIDs for pageId, replacing any from an earlier
         * fetch of the same page. pageType is stored as it is at this moment, so setPagetype has
         * to come first for later events to get page identity.
         */
        private void startPageFetchTracking() {
            final UUID fetchUuid = UUID.randomUUID();
            final UUID pageUuid = UUID.randomUUID();
            pageUuidStore.setPageIdFromExist(pageId);
            pageUuidStore.setPageType(pageId, pageType);
            pageUuidStore.setTimeTracker(fetchUuid);
            pageUuidStore.setFetchUUID(pageId, fetchUuid);
            pageUuidStore.setPageUUID(pageId, pageUuid);
        }

        /**
         * Sends the lifecycle event built from this builder.
         */
        public void build() {
            // eventType must be set through the constructor or setEventType; a null eventType
            // makes the switches in EventRestructuring throw NullPointerException. Each call sends
            // a new event from the current values.
            EventRestructuring.getInstance().lifeCycleEvent(eventType, new LifeCycleModelBuilder(this));
        }

        /**
         * Sets the campaign id on the CardTreatment singleton.
         *
         * @param campaignId ID of the campaign.
         * @return Obj of Builder.
         */
        public Builder campaignId(@NonNull String campaignId) {
            // Writes to the CardTreatment singleton, not to this builder, so the campaign id
            // outlives this event and is absent from its JSON.
            final CardTreatment cardTreatment = CardTreatment.getInstance();
            cardTreatment.setCampaignId(campaignId);
            return this;
        }

        /**
         * Sets card background.
         *
         * @param cardBackground background of the card.
         * @return Obj of Builder.
         */
        public Builder cardBackground(@Nullable String cardBackground) {
            this.cardBackground = cardBackground;
            return this;
        }

        /**
         * Sets the Component Id.
         *
         * @param componentId ID of component.
         * @return Obj of Builder.
         */
        public Builder componentId(@NonNull String componentId) {
            this.componentId = componentId;
            return this;
        }

        /**
         * Returns json object.
         *
         * @return JsonObject
         */
        public JsonObject returnJsonObject() {
            return new LifeCycleModelBuilder(this).toJson();
        }

        /**
         * This method is used to set activityClassName and starts tracking its time.
         *
         * @param activityClassName Name of the Activity class.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setActivityClassName(@NonNull String activityClassName) {
            this.activityClassName = activityClassName;
            startActivityTracking();
            return this;
        }

        /**
         * This method is used to set activityDestroy.
         *
         * @param key Map key.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setActivityDestroy(@NonNull String key) {
            // key must be the class name given to setActivityClassName, because that is where the
            // fetch UUID was stored.
            final UUID uuid = pageUuidStore.getFetchUUID(key);
            duration = elapsedSince(uuid);

            return this;
        }

        /**
         * This method is used to set activityDestroy.
         *
         * @param uuid event UUID.
         * @return this Object Make chaining easy for the user.
         */
        @Deprecated
        public Builder setActivityDestroy(@NonNull UUID uuid) {
            duration = elapsedSince(uuid);
            return this;
        }

        /**
         * This method is used to set activityLaunch.
         *
         * @param uuid event UUID.
         * @return this Object Make chaining easy for the user.
         */
        @Deprecated
        public Builder setActivityLaunch(UUID uuid) {
            pageUuidStore.setTimeTracker(uuid);
            return this;
        }

        /**
         * This method is used to set cardId.
         *
         * @param cardId info relating to the card.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setCardId(@NonNull String cardId) {
            this.cardId = cardId;
            return this;
        }

        /**
         * This method is used to set cardLoadStart.
         *
         * @return this Object Make chaining easy for the user.
         */
        public Builder setCardLoadStart() {
            // setCardUUID has to come first. The start time is recorded under cardUuid as it is
            // when this runs.
            pageUuidStore.setTimeTracker(cardUuid);
            return this;
        }

        /**
         * This method is used to set cardLoadStop.
         *
         * @return this Object Make chaining easy for the user.
         */
        public Builder setCardLoadStop() {
            // Reads the start recorded under the same cardUuid, or gives 0 if none was recorded.
            duration = elapsedSince(cardUuid);
            return this;
        }

        /**
         * This method is used to set cardRenderUuid.
         *
         * @param cardRenderUuid info relating to the card.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setCardRenderUuid(@NonNull String cardRenderUuid) {
            this.cardRenderUuid = cardRenderUuid;
            return this;
        }

        /**
         * This method is used to set cardUUID.
         *
         * @param cardUuid info relating to the card.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setCardUUID(@NonNull UUID cardUuid) {
            this.cardUuid = cardUuid;
            return this;
        }

        /**
         * This method is used to set deeplink destination.
         *
         * @param deepLinkDestination destination of the deep link.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setDeepLinkDestination(@NonNull String deepLinkDestination) {
            this.deepLinkDestination = deepLinkDestination;
            return this;
        }

        /**
         * This method is used to set deeplink redirect.
         *
         * @param deepLinkRedirect redirect of the deep link.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setDeepLinkRedirect(@NonNull String deepLinkRedirect) {
            this.deepLinkRedirect = deepLinkRedirect;
            return this;
        }

        /**
         * This method is used to set downloadState.
         *
         * @param downloadState whether the card was downloaded or not.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setDownloadState(boolean downloadState) {
            this.downloadState = downloadState;
            return this;
        }

        /**
         * This method is used to set duration.
         *
         * @param duration the duration of the event.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setDuration(Long duration) {
            // The last write wins. A stop setter called after this overwrites the value.
            this.duration = duration;
            return this;
        }

        /**
         * This method is used to set eventType.
         *
         * @param eventType info relating to the event type.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setEventType(@NonNull String eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * This method is used to set externalCampaignId.
         *
         * @param externalCampaignId external campaign ID.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setExternalCampaignId(@NonNull String externalCampaignId) {
            this.externalCampaignId = externalCampaignId;
            return this;
        }

        /**
         * This method is used to set foregroundStart.
         *
         * @return this Object Make chaining easy for the user.
         */
        public Builder setForegroundStart() {
            // Each foreground start makes a new client event UUID, sent as the event's message.
            // setForegroundUUID has to come first, since timing is recorded under that UUID.
            this.clientEventUuid = UUID.randomUUID().toString();
            pageUuidStore.setTimeTracker(foregroundUuid);
            return this;
        }

        /**
         * This method is used to set foreground stop.
         *
         * @return this Object Make chaining easy for the user.
         */
        public Builder setForegroundStop() {
            // Must use the same foreground UUID as the matching start, or the duration is 0.
            duration = elapsedSince(foregroundUuid);
            return this;
        }

        /**
         * This method is used to set foreground UUID.
         *
         * @param uuid the UUID to be set.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setForegroundUUID(UUID uuid) {
            this.foregroundUuid = uuid;
            return this;
        }

        /**
         * This method is used to set isSessionStarted.
         *
         * @param isSessionStarted boolean
         * @return this Object Make chaining easy for the user.
         */
        public Builder setIsSessionStarted(boolean isSessionStarted) {
            this.sessionStarted = isSessionStarted;
            return this;
        }

        /**
         * This method starts page fetch tracking.
         *
         * @return Object Make chaining easy for application.
         */
        public Builder setPageFetchStart() {
            startPageFetchTracking();
            return this;
        }

        /**
         * This method is used to set pageFetch stop.
         *
         * @param statusCode   Status code for the event.
         * @param statusReason Status reason for the event.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setPageFetchStop(int statusCode, @NonNull String statusReason) {
            this.statusCode = statusCode;
            this.statusReason = statusReason;

            // Duration is set only when a fetch was started for this page. Otherwise it stays as
            // before, null unless setDuration ran.
            final UUID fetchUuid = pageUuidStore.getFetchUUID(pageId);
            if (fetchUuid != null) {
                duration = elapsedSince(pageUuidStore.getFetchUUID(pageId));
            }

            return this;
        }

        /**
         * This method is used to set pageType.
         *
         * @param pageType the type of page.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setPagetype(@NonNull String pageType) {
            this.pageType = pageType;
            return this;
        }

        /**
         * This method is used to set service start.
         *
         * @return this Object Make chaining easy for the user.
         */
        public Builder setServiceStart() {
            // setServiceUUID has to come first. The start time is recorded under serviceUuid as it
            // is when this runs.
            pageUuidStore.setTimeTracker(serviceUuid);
            return this;
        }

        /**
         * This method is used to set service stop.
         *
         * @return this Object Make chaining easy for the user.
         */
        public Builder setServiceStop() {
            // Reads the start recorded under the same serviceUuid, or gives 0 if none was
            // recorded.
            duration = elapsedSince(serviceUuid);
            return this;
        }

        /**
         * This method is used to set serviceUUID.
         *
         * @param serviceUUID event UUID.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setServiceUUID(UUID serviceUUID) {
            this.serviceUuid = serviceUUID;
            return this;
        }

        /**
         * This method is used to set variantId.
         *
         * @param variantId info relating to the card.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setVariantId(@NonNull String variantId) {
            this.variantId = variantId;
            return this;
        }

        /**
         * This method is used to webUrl.
         *
         * @param webUrl the url of Webview if webView is there.
         * @return this Object Make chaining easy for the user.
         */
        public Builder setWebUrl(@NonNull String webUrl) {
            this.webUrl = webUrl;
            return this;
        }
    }
}
