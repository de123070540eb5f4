/*
 * Collects install referrer details through a Builder, passes one built instance to
 * EventRestructuring and returns another, serialized with Gson, as a JsonObject. Every field is
 * optional: the @NonNull annotations are not checked at runtime, and an unset field stays null.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.Date;

/**
 * Set info about install time referrer details to the backend
 *
 */
public class InstallReferrerDetailsInfo {

    private Date installBeginTime;

    private String installReferrer;

    private Date referrerClickTimestamp;

    private InstallReferrerDetailsInfo( Builder builder ) {

        this.installBeginTime = builder.installBeginTime;
        this.installReferrer = builder.installReferrer;
        this.referrerClickTimestamp = builder.referrerClickTimestamp;
    }

    public Date getInstallBeginTime() {
        return installBeginTime;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public Date getReferrerClickTimeStamp() {
        return referrerClickTimestamp;
    }

    //converts the content to Json format
    public JsonObject toJson() {
        // Gson uses the field names as JSON keys, writes the Date fields in its default date
        // format and, by default, omits null fields.
        String jsonTreeString = new GsonBuilder().create().toJson(this);
        return (JsonObject) new JsonParser().parse(jsonTreeString);
    }

    public static class Builder {

        private Date installBeginTime;

        private String installReferrer;

        private Date referrerClickTimestamp;

        public Builder installBeginTime( @NonNull Date installBeginTime ) {
            this.installBeginTime = installBeginTime;
            return this;
        }

        public Builder installReferrer( @NonNull String installReferrer ) {
            this.installReferrer = installReferrer;
            return this;
        }

        public Builder referrerClickTimestamp( @NonNull Date referrerClickTimestamp ) {
            this.referrerClickTimestamp = referrerClickTimestamp;
            return this;
        }

        /**
         * Nothing is validated before the hand-off, so build succeeds even when no builder setter
         * was called.
         */
        public JsonObject  build() {
            // Two separate instances carry the same values: this one goes to EventRestructuring,
            // and the returned JSON comes from the next line.
            EventRestructuring.getInstance().installReferrerDetailsInfo(new InstallReferrerDetailsInfo(this));
            return new InstallReferrerDetailsInfo( this ).toJson();
        }
    }
}
