/*
 * Describes one application event for logging as nine strings: its type, its start and end times
 * and screens, its source, action details, error code and correlated transactions. Values are
 * gathered in the nested Builder, whose constructor takes the event type and whose add methods
 * each set one field and return the builder for chaining. build() copies the values into an
 * AppEvent that has only getters. Gson writes each field under its @SerializedName key. equals and
 * hashCode cover all nine fields, so two events match only when every value matches.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppEvent {

    @Expose
    @SerializedName("eventType")
    private String mEventType;

    /**
     * Times are plain strings. Nothing here parses or orders them, so whatever format the caller
     * passes is stored and serialized as given.
     */
    @Expose
    @SerializedName("eventStartTime")
    private String mEventStartTime;

    @Expose
    @SerializedName("eventStartUIScreen")
    private String mEventStartUIScreen;

    @Expose
    @SerializedName("eventEndTime")
    private String mEventEndTime;

    @Expose
    @SerializedName("eventEndUIScreen")
    private String mEventEndUIScreen;

    @Expose
    @SerializedName("eventSource")
    private String mEventSource;

    @Expose
    @SerializedName("actionDetails")
    private String mActionDetails;

    @Expose
    @SerializedName("eventErrorCode")
    private String mEventErrorCode;

    @Expose
    @SerializedName("correlatedTransactions")
    private String mCorrelatedTransactions;

    /**
     * Copies the builder's current references, so an AppEvent already built keeps its values when
     * the builder is changed or reused.
     */
    AppEvent(Builder builder) {
        mEventType = builder.mEventType;
        mEventStartTime = builder.mEventStartTime;
        mEventStartUIScreen = builder.mEventStartUIScreen;
        mEventEndTime = builder.mEventEndTime;
        mEventEndUIScreen = builder.mEventEndUIScreen;
        mEventSource = builder.mEventSource;
        mActionDetails = builder.mActionDetails;
        mEventErrorCode = builder.mEventErrorCode;
        mCorrelatedTransactions = builder.mCorrelatedTransactions;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getEventStartTime() {
        return mEventStartTime;
    }

    public String getEventStartUIScreen() {
        return mEventStartUIScreen;
    }

    public String getEventEndTime() {
        return mEventEndTime;
    }

    public String getEventEndUIScreen() {
        return mEventEndUIScreen;
    }

    public String getEventSource() {
        return mEventSource;
    }

    public String getActionDetails() {
        return mActionDetails;
    }

    public String getEventErrorCode() {
        return mEventErrorCode;
    }

    public String getCorrelatedTransactions() {
        return mCorrelatedTransactions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires exactly the same class, so a subclass instance is never equal to an AppEvent.
        if (o != null && getClass() == o.getClass()) {
            AppEvent appEvent = (AppEvent)o;
            // The event type is compared with String.equals on this instance, so it must be
            // non-null here or the call throws a NullPointerException; a null on the other side
            // just gives false. The other eight fields go through Objects.equals and may be null
            // on either side. The chain returns false at the first mismatch and true only when all
            // nine agree.
            return !this.mEventType.equals(appEvent.mEventType) || !Objects.equals(this.mEventStartTime, appEvent.mEventStartTime) || !Objects.equals(this.mEventStartUIScreen, appEvent.mEventStartUIScreen) || !Objects.equals(this.mEventEndTime, appEvent.mEventEndTime) || !Objects.equals(this.mEventEndUIScreen, appEvent.mEventEndUIScreen) || !Objects.equals(this.mEventSource, appEvent.mEventSource) || !Objects.equals(this.mActionDetails, appEvent.mActionDetails) || !Objects.equals(this.mEventErrorCode, appEvent.mEventErrorCode) || !Objects.equals(this.mCorrelatedTransactions, appEvent.mCorrelatedTransactions) ? false : true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, in declaration order, so equal events
        // always get equal hashes; each null adds 0 at its step.
        return Objects.hash(this.mEventType, this.mEventStartTime, this.mEventStartUIScreen, this.mEventEndTime, this.mEventEndUIScreen, this.mEventSource, this.mActionDetails, this.mEventErrorCode, this.mCorrelatedTransactions);
    }

    public static class Builder {
        String mEventType;
        String mEventStartTime;
        String mEventStartUIScreen;
        String mEventEndTime;
        String mEventEndUIScreen;
        String mEventSource;
        String mActionDetails;
        String mEventErrorCode;
        String mCorrelatedTransactions;

        /**
         * The event type is the one value the builder takes up front. It isn't checked, so
         * building with a null succeeds, and equals later depends on it being set.
         */
        public Builder(String eventType) {
            mEventType = eventType;
        }

        /**
         * Each add method overwrites any earlier value for its field, so if it is called twice the
         * last value is kept.
         */
        public Builder addEventStartTime(String eventStartTime) {
            mEventStartTime = eventStartTime;
            return this;
        }

        public Builder addEventStartUIScreen(String eventStartUIScreen) {
            mEventStartUIScreen = eventStartUIScreen;
            return this;
        }

        public Builder addEventEndTime(String eventEndTime) {
            mEventEndTime = eventEndTime;
            return this;
        }

        public Builder addEventEndUIScreen(String eventEndUIScreen) {
            mEventEndUIScreen = eventEndUIScreen;
            return this;
        }

        public Builder addEventSource(String eventSource) {
            mEventSource = eventSource;
            return this;
        }

        public Builder addActionDetails(String actionDetails) {
            mActionDetails = actionDetails;
            return this;
        }

        public Builder addEventErrorCode(String eventErrorCode) {
            mEventErrorCode = eventErrorCode;
            return this;
        }

        public Builder addCorrelatedTransactions(String correlatedTransactions) {
            mCorrelatedTransactions = correlatedTransactions;
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate AppEvent that holds the
         * builder's values at that moment.
         */
        public AppEvent build() {
            return new AppEvent(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Null fields print as 'null' inside the quotes, the same as the text "null".
        return "AppEvent{" +
                "mEventType='" + mEventType + '\'' +
                ", mEventStartTime='" + mEventStartTime + '\'' +
                ", mEventStartUIScreen='" + mEventStartUIScreen + '\'' +
                ", mEventEndTime='" + mEventEndTime + '\'' +
                ", mEventEndUIScreen='" + mEventEndUIScreen + '\'' +
                ", mEventSource='" + mEventSource + '\'' +
                ", mActionDetails='" + mActionDetails + '\'' +
                ", mEventErrorCode='" + mEventErrorCode + '\'' +
                ", mCorrelatedTransactions='" + mCorrelatedTransactions + '\'' +
                '}';
    }
}
