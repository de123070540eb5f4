/*
 * Records one control-click analytics event. The nested Builder gathers control, card, alert, menu
 * and switch details through chained setters, and build() copies them into a new model that it
 * hands, together with the event name, to the shared EventRestructuring instance.
 * returnJsonObject() returns the same model as Gson JSON without dispatching it. The event name is
 * passed only as the separate build() argument and is never part of the model or its JSON.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.CardTreatment;

/**
 * Gson uses these field names as JSON keys and, with default settings, leaves out fields that are
 * null.
 */
@SuppressWarnings("ALL")
public class ControlClickEventModelBuilder {

    private String controlName;
    private String elementLocation;
    private String pageId;
    private String cardId;
    private String cardRenderUuid;
    private String variantId;
    private String urlDestination;
    private String pageDestination;
    private String iconId;
    /**
     * A primitive boolean filled from the builder's switchState, so the JSON always carries a
     * state key, which is false unless switchState(true) was called.
     */
    private boolean state;
    private String action;
    private String alertTitle;
    private String alertMessage;
    /**
     * Has no getter, but Gson reads fields directly, so it is still serialized when it is
     * non-null.
     */
    private String switchType;
    private String menuName;
    private String menuItemName;
    private String cardBackground;
    private String componentId;

    public String getAlertTitle() {
        return alertTitle;
    }

    /**
     * Changes the model after construction; a toJson call made afterwards reflects the new value,
     * and the same holds for setPageId and setAlertTitle.
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    //Method to get pageId
    public String getPageId() {
        return pageId;
    }

    //Method to set pageId
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    //Method for control name
    public String getControlName() {
        return controlName;
    }

    public String getElementLocation() {
        return elementLocation;
    }

    //Method for card Id
    public String getCardId() {
        return cardId;
    }

    public String getCardRenderUuid() {
        return cardRenderUuid;
    }

    public boolean getState() {
        return state;
    }

    public String getAction() {
        return action;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public String getIconId() {
        return iconId;
    }

    //Method to get variant id
    public String getVariantId() {
        return variantId;
    }

    public String getUrlDestination() {
        return urlDestination;
    }

    public String getPageDestination() {
        return pageDestination;
    }

    public String getCardBackground() {
        return cardBackground;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuItemName() {
        return menuItemName;
    }

    public String getComponentId() {
        return componentId;
    }

    /**
     * Package-private, so only code in this package, such as the Builder's build() and
     * returnJsonObject(), creates models. Every builder field except eventName is copied.
     */
    ControlClickEventModelBuilder(Builder builder) {
        controlName = builder.controlName;
        elementLocation = builder.elementLocation;
        pageId = builder.pageId;
        cardId = builder.cardId;
        cardRenderUuid = builder.cardRenderUuid;
        variantId = builder.variantId;
        urlDestination = builder.urlDestination;
        pageDestination = builder.pageDestination;
        iconId = builder.iconId;
        action = builder.action;
        alertTitle = builder.alertTitle;
        alertMessage = builder.alertMessage;
        switchType = builder.switchType;
        // Renames on copy: the builder's switchState becomes the model's state field and JSON key.
        state = builder.switchState;
        menuName = builder.menuName;
        menuItemName = builder.menuItemName;
        componentId = builder.componentId;
        cardBackground = builder.cardBackground;
    }

    /**
     * Each setter overwrites its field and returns this, so the last value set for a field wins.
     */
    public static class Builder {

        private String eventName;
        private String controlName;
        private String elementLocation;
        private String pageId;
        private String variantId;
        private String iconId;
        private String action;
        private String alertTitle;
        private String alertMessage;
        private String switchType;
        private boolean switchState;
        private String cardId;
        private String cardRenderUuid;
        private String pageDestination;
        private String urlDestination;
        private String menuName;
        private String menuItemName;
        private String cardBackground;
        private String componentId;

        /**
         * With this constructor eventName stays null, because no builder method sets it
         * afterwards.
         */
        public Builder() {
        }

        /**
         * @param elementLocation – location of the element (i.e. top of page, bottom of page)
         * @param controlName     – name of the control/button
         * @param pageId          – page ID where the event occurred
         */
        public Builder(@NonNull String eventName, @NonNull String controlName, @NonNull String elementLocation, @NonNull String pageId) {
            // Fills the three fields most click events need, so only the optional setters remain
            // to be chained.
            this.controlName = controlName;
            this.elementLocation = elementLocation;
            this.pageId = pageId;
            this.eventName = eventName;
        }

        /**
         * Constructor
         *
         * @param eventName - analytics event name
         */
        public Builder(@NonNull String eventName) {
            this.eventName = eventName;
        }

        public Builder action(@NonNull String action) {
            this.action = action;
            return this;
        }

        public Builder alertTitle(@NonNull String alertTitle) {
            this.alertTitle = alertTitle;
            return this;
        }

        public void build() {
            // Returns nothing, so it must be the last call in a chain; eventName goes to
            // controlClickEvent as its own argument.
            EventRestructuring.getInstance().controlClickEvent(eventName, new ControlClickEventModelBuilder(this));
        }

        public Builder campaignId(@NonNull String campaignId) {
            // The campaign id is stored on the shared CardTreatment instance and not in this
            // model.
            CardTreatment.getInstance().setCampaignId(campaignId);
            return this;
        }

        public Builder cardBackground(@Nullable String cardBackground) {
            this.cardBackground = cardBackground;
            return this;
        }

        public Builder cardId(@Nullable String cardId) {
            this.cardId = cardId;
            return this;
        }

        public Builder cardRenderUuid(@Nullable String cardRenderUuid) {
            this.cardRenderUuid = cardRenderUuid;
            return this;
        }

        public Builder componentId(@Nullable String componentId) {
            this.componentId = componentId;
            return this;
        }

        public Builder controlName(@NonNull String controlName) {
            this.controlName = controlName;
            return this;
        }

        public Builder elementLocation(@NonNull String elementLocation) {
            this.elementLocation = elementLocation;
            return this;
        }

        public Builder iconId(@NonNull String iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder menuItemName(@NonNull String menuItemName) {
            this.menuItemName = menuItemName;
            return this;
        }

        public Builder menuName(@NonNull String menuName) {
            this.menuName = menuName;
            return this;
        }

        public Builder message(@NonNull String alertMessage) {
            // Fills alertMessage, which is the JSON key, despite the shorter method name.
            this.alertMessage = alertMessage;
            return this;
        }

        public Builder pageDestination(@Nullable String pageDestination) {
            this.pageDestination = pageDestination;
            return this;
        }

        public Builder pageId(@NonNull String pageId) {
            this.pageId = pageId;
            return this;
        }

        public JsonObject returnJsonObject() {
            // Builds a model from the current builder values and returns its JSON without sending
            // it to EventRestructuring.
            final ControlClickEventModelBuilder controlClickEventModelBuilder = new ControlClickEventModelBuilder(this);
            return controlClickEventModelBuilder.toJson();
        }

        public Builder switchState(boolean switchState) {
            this.switchState = switchState;
            return this;
        }

        public Builder switchType(@NonNull String switchType) {
            this.switchType = switchType;
            return this;
        }

        public Builder urlDestination(@Nullable String urlDestination) {
            this.urlDestination = urlDestination;
            return this;
        }

        /**
         * @param variantId - variant ID of control
         */
        public Builder variantId(@NonNull String variantId) {
            this.variantId = variantId;
            return this;
        }
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public JsonObject toJson() {
        // A new default Gson is created per call, so nulls are skipped and field names become
        // keys.
        Gson gson = new GsonBuilder().create();
        String result = gson.toJson(this);

        JsonParser parser = new JsonParser();
        // The cast holds because the text was produced by serializing an object, which always
        // yields a JSON object.
        return (JsonObject) parser.parse(result);
    }
}
