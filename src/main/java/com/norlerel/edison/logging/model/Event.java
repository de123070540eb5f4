/*
 * Wraps one log record made of up to six parts: QoeEventData, UserData, PnsEvent, AppEvent,
 * ConnectivityEvent and HttpEvent. Gson serializes each part as a nested object under its
 * @SerializedName key. The nested Builder takes no required argument, so any part may stay null;
 * each add method stores one part and returns the builder, and build() puts the references into a
 * new Event. equals and hashCode rely on the parts' own implementations. toString always prints
 * the first two parts and prints the other four only when they are set.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Event {

    @Expose
    @SerializedName("qoeEventData")
    private QoeEventData mQoeEventData;

    @Expose
    @SerializedName("userData")
    private UserData mUserData;

    @Expose
    @SerializedName("pnsEvent")
    private PnsEvent mPnsEvent;

    @Expose
    @SerializedName("appEvent")
    private AppEvent mAppEvent;

    @Expose
    @SerializedName("connectivityEvent")
    private ConnectivityEvent mConnectivityEvent;

    @Expose
    @SerializedName("httpEvent")
    private HttpEvent mHttpEvent;

    /**
     * Assigns the builder's references, so this Event and any later Event built from the same
     * builder point to the same part objects.
     */
    Event(Builder builder) {
        mQoeEventData = builder.mQoeEventData;
        mUserData = builder.mUserData;
        mPnsEvent = builder.mPnsEvent;
        mAppEvent = builder.mAppEvent;
        mConnectivityEvent = builder.mConnectivityEvent;
        mHttpEvent = builder.mHttpEvent;
    }

    public QoeEventData getQoeEventData() {
        return mQoeEventData;
    }

    public UserData getUserData() {
        return mUserData;
    }

    public PnsEvent getPnsEvent() {
        return mPnsEvent;
    }

    public AppEvent getAppEvent() {
        return mAppEvent;
    }

    public ConnectivityEvent getConnectivityEvent() {
        return mConnectivityEvent;
    }

    public HttpEvent getHttpEvent() {
        return mHttpEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o != null && getClass() == o.getClass()) {
            Event event = (Event)o;
            // Each part is compared through Objects.equals, which treats two nulls as equal and
            // otherwise calls the part's own equals unless both refer to the same object. For the
            // AppEvent part, this means the event type of this Event's AppEvent must be set,
            // because AppEvent.equals reads it directly.
            return !Objects.equals(this.mQoeEventData, event.mQoeEventData) || !Objects.equals(this.mUserData, event.mUserData) || !Objects.equals(this.mPnsEvent, event.mPnsEvent) || !Objects.equals(this.mAppEvent, event.mAppEvent) || !Objects.equals(this.mConnectivityEvent, event.mConnectivityEvent) || !Objects.equals(this.mHttpEvent, event.mHttpEvent) ? false : true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the listed parts' own hash codes through Objects.hash, in this order, with a
        // null part adding 0 at its step.
        return Objects.hash(this.mQoeEventData, this.mUserData, this.mPnsEvent, this.mAppEvent, this.mConnectivityEvent);
    }

    public static class Builder {
        QoeEventData mQoeEventData;
        UserData mUserData;
        PnsEvent mPnsEvent;
        AppEvent mAppEvent;
        ConnectivityEvent mConnectivityEvent;
        HttpEvent mHttpEvent;

        /**
         * None of the add methods checks for null, and calling one again replaces the part it
         * stored before.
         */
        public Builder addQoeEventData(QoeEventData qoeEventData) {
            mQoeEventData = qoeEventData;
            return this;
        }

        public Builder addUserData(UserData userData) {
            mUserData = userData;
            return this;
        }

        public Builder addPnsData(PnsEvent pnsEvent) {
            mPnsEvent = pnsEvent;
            return this;
        }

        public Builder addAppEvent(AppEvent appEvent) {
            mAppEvent = appEvent;
            return this;
        }

        public Builder addConnectivityEvent(ConnectivityEvent connectivityEvent) {
            mConnectivityEvent = connectivityEvent;
            return this;
        }

        public Builder addHttpEvent(HttpEvent httpEvent) {
            mHttpEvent = httpEvent;
            return this;
        }

        /**
         * Calling this more than once returns separate Events that share whatever part objects the
         * builder held at each call.
         */
        public Event build() {
            return new Event(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // QoeEventData and UserData are always printed and show as null when unset. Each of the
        // other four parts is appended with its leading comma only when it is non-null, so an
        // Event with only an AppEvent prints Event{mQoeEventData=null, mUserData=null,
        // mAppEvent=AppEvent{...}}.
        return "Event{" +
                "mQoeEventData=" + mQoeEventData +
                ", mUserData=" + mUserData +
                (mPnsEvent != null ? ", mPnsEvent=" + mPnsEvent : "") +
                (mAppEvent != null ? ", mAppEvent=" + mAppEvent : "") +
                (mConnectivityEvent != null ? ", mConnectivityEvent=" + mConnectivityEvent : "") +
                (mHttpEvent != null ? ", mHttpEvent=" + mHttpEvent : "") +
                '}';
    }
}
