/*
 * Builds a notification-click event. The Builder collects a title, body, destination, optional
 * parameter list and component id. It then either hands a new event to the EventRestructuring
 * singleton through build() or returns one as a Gson JsonObject through returnJsonObject(). The
 * constructor copies the first four values through setters inherited from NotificationClick and
 * keeps the component id in its own field. Each of the two finishing methods constructs a separate
 * event from the builder's current values, so values set after one call affect only later calls.
 */
package com.valsaro.pr.analyticssdk.sdk.event.clickevents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.NotificationClick;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.List;

public class NotificationClickEvent extends NotificationClick {
    /**
     * Held only in this subclass; Gson serializes it alongside the inherited fields under the key
     * componentId.
     */
    private String componentId;

    private NotificationClickEvent(Builder builder) {
        setNotificationTitle(builder.notificationTitle);
        setNotificationBody(builder.notificationBody);
        setNotificationDestination(builder.notificationDestination);
        setNotificationData(builder.notificationEventParameters);
        this.componentId = builder.componentId;
    }

    public static class Builder {

        private String notificationTitle;
        private String notificationBody;
        private String notificationDestination;
        private List<EventParameter> notificationEventParameters;
        private String componentId;

        /**
         * Only the title is required up front; every other value stays null unless its method is
         * called before build() or returnJsonObject().
         */
        public Builder(@NonNull String notificationTitle) {
            this.notificationTitle = notificationTitle;
        }

        public Builder notificationBody(@NonNull String notificationBody) {
            this.notificationBody = notificationBody;

            return this;
        }

        public Builder notificationDestination(@NonNull String notificationDestination) {
            this.notificationDestination = notificationDestination;

            return this;
        }

        public Builder notificationEventParameterList(@Nullable List<EventParameter> notificationEventParameters) {
            this.notificationEventParameters = notificationEventParameters;

            return this;
        }

        public Builder componentId(@NonNull String componentId) {
            this.componentId = componentId;

            return this;
        }

        public void build() {
            EventRestructuring.getInstance().notificationClickEvent(new NotificationClickEvent(this));
        }

        public JsonObject returnJsonObject() {
           return new NotificationClickEvent(this).toJson();
        }
    }

    /**
     * Serializes to a string and parses it back into a tree; a default Gson omits null fields, so
     * an unset value yields no key at all rather than a null entry.
     */
    public JsonObject toJson() {
        Gson gson = new GsonBuilder().create();
        String formData = gson.toJson(this);
        JsonParser parser = new JsonParser();

        return parser.parse(formData).getAsJsonObject();
    }
}
