/*
 * Records a connectivity change for logging as five strings: the event name, when it happened, the
 * current screen and app module, and an error code. The nested Builder takes the event name in its
 * constructor, and its add methods set the other four fields and return the builder. build()
 * copies the values into an instance that has only getters. Gson serializes each field under its
 * @SerializedName key, and equals, hashCode and toString all cover the same five fields.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ConnectivityEvent {

    @Expose
    @SerializedName("event")
    private String mEvent;

    @Expose
    @SerializedName("eventTime")
    private String mEventTime;

    @Expose
    @SerializedName("currentScreen")
    private String mCurrentScreen;

    @Expose
    @SerializedName("currentAppModule")
    private String mCurrentAppModule;

    @Expose
    @SerializedName("eventErrorCode")
    private String mEventErrorCode;

    /**
     * Copies the references the builder holds when build() runs; later builder changes don't reach
     * this instance.
     */
    ConnectivityEvent(Builder builder) {
        mEvent = builder.mEvent;
        mEventTime = builder.mEventTime;
        mCurrentScreen = builder.mCurrentScreen;
        mCurrentAppModule = builder.mCurrentAppModule;
        mEventErrorCode = builder.mEventErrorCode;
    }

    public String getEvent() {
        return mEvent;
    }

    public String getEventTime() {
        return mEventTime;
    }

    public String getCurrentScreen() {
        return mCurrentScreen;
    }

    public String getCurrentAppModule() {
        return mCurrentAppModule;
    }

    public String getEventErrorCode() {
        return mEventErrorCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Only an object of exactly this class can be equal, so subclass instances always compare
        // unequal.
        if (o != null && getClass() == o.getClass()) {
            ConnectivityEvent connectivityEvent = (ConnectivityEvent)o;
            // Every field, the event name included, goes through Objects.equals, so any of them
            // may be null on either side without throwing. The error code is checked first, but
            // the order doesn't change the result: the chain is false at the first mismatch and
            // true only when all five match.
            return !Objects.equals(this.mEventErrorCode, connectivityEvent.mEventErrorCode) || !Objects.equals(this.mEvent, connectivityEvent.mEvent) || !Objects.equals(this.mEventTime, connectivityEvent.mEventTime) || !Objects.equals(this.mCurrentScreen, connectivityEvent.mCurrentScreen) || !Objects.equals(this.mCurrentAppModule, connectivityEvent.mCurrentAppModule) ? false : true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the five fields in declaration order, so it matches equals. An instance with
        // every field null hashes to 31^5 = 28629151.
        return Objects.hash(this.mEvent, this.mEventTime, this.mCurrentScreen, this.mCurrentAppModule, this.mEventErrorCode);
    }

    public static class Builder {
        String mEvent;
        String mEventTime;
        String mCurrentScreen;
        String mCurrentAppModule;
        String mEventErrorCode;

        /**
         * The event name is taken up front but isn't checked, so a null is accepted and stored.
         */
        public Builder(String event) {
            mEvent = event;
        }

        public Builder addEventTime(String eventTime) {
            mEventTime = eventTime;
            return this;
        }

        public Builder addCurrentScreen(String currentScreen) {
            mCurrentScreen = currentScreen;
            return this;
        }

        public Builder addCurrentAppModule(String currentAppModule) {
            mCurrentAppModule = currentAppModule;
            return this;
        }

        /**
         * Overwrites any earlier error code, so if it is called twice the last value is kept.
         */
        public Builder addEventErrorCode(String eventErrorCode) {
            mEventErrorCode = eventErrorCode;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several events, each
         * holding the values set before its own build().
         */
        public ConnectivityEvent build() {
            return new ConnectivityEvent(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "ConnectivityEvent{" +
                "mEvent='" + mEvent + '\'' +
                ", mEventTime='" + mEventTime + '\'' +
                ", mCurrentScreen='" + mCurrentScreen + '\'' +
                ", mCurrentAppModule='" + mCurrentAppModule + '\'' +
                ", mEventErrorCode=" + mEventErrorCode +
                '}';
    }
}
