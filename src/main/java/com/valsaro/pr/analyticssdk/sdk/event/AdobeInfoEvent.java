/*
 * Builds an Adobe info record from a required marketing cloud ID and an optional A/B test ID. The
 * Builder passes a record to EventRestructuring and returns one as a Gson JsonObject.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AdobeInfo;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;
import com.valsaro.pr.analyticssdk.utils.PreConditions;

/**
 * Set adobe id and ab test id attributes to the backend
 *
 */
public class AdobeInfoEvent extends AdobeInfo {

    AdobeInfoEvent( Builder builder ) {
        // Copies the builder's values into the inherited AdobeInfo fields, so toJson serializes
        // them under AdobeInfo's field names.
        super();
        this.setMarketingCloudId( builder.marketingCloudId );
        this.setAbTestId( builder.abTestId );
    }

    //converts the content to Json format
    public JsonObject toJson() {
        String jsonTreeString = new GsonBuilder().create().toJson(this);
        return (JsonObject) new JsonParser().parse(jsonTreeString);
    }

    /**
     * Builder class
     */
    public static class Builder {

        private String marketingCloudId;
        private String abTestId;

        public Builder( @NonNull String marketingCloudId ) {
            this.marketingCloudId = marketingCloudId;
        }

        public Builder abTestId( @Nullable String abTestId ) {
            // A null abTestId is accepted and stays null, and Gson's default settings leave it out
            // of the JSON.
            this.abTestId = abTestId;
            return this;
        }

        public JsonObject build() {
            PreConditions.checkStringNotEmpty( marketingCloudId, "Enter Mandatory Field");
            // Creates two separate instances with the same values: this one goes to
            // EventRestructuring, and the returned JSON comes from a second one.
            EventRestructuring.getInstance().adobeInfoEvent(new AdobeInfoEvent(this));
            return new AdobeInfoEvent( this ).toJson();
        }
    }

}
