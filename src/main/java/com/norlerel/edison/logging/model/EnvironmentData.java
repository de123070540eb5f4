/*
 * Describes the network environment of a log record as four strings: connection, connection state,
 * carrier and IP address. The nested Builder takes the connection in its constructor, sets the
 * other three through chained add methods, and on build() copies all four into a new instance that
 * has no setters. Gson writes each field under its @SerializedName key. equals, hashCode and
 * toString cover the same four fields.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class EnvironmentData {

    @Expose
    @SerializedName("connection")
    private String mConnection;

    @Expose
    @SerializedName("connectionState")
    private String mConnectionState;

    @Expose
    @SerializedName("carrier")
    private String mCarrier;

    /**
     * The IP address is kept as text; nothing here checks its form.
     */
    @Expose
    @SerializedName("ipAddress")
    private String mIPAddress;

    /**
     * Copies the builder's references at build time, so reusing the builder afterwards leaves this
     * instance unchanged.
     */
    EnvironmentData(Builder builder) {
        mConnection = builder.mConnection;
        mConnectionState = builder.mConnectionState;
        mCarrier = builder.mCarrier;
        mIPAddress = builder.mIPAddress;
    }

    public String getConnection() {
        return mConnection;
    }

    public String getConnectionState() {
        return mConnectionState;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public String getIPAddress() {
        return mIPAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o != null && getClass() == o.getClass()) {
            EnvironmentData environmentData = (EnvironmentData)o;
            // All four fields use Objects.equals, so any of them may be null, since
            // the builder requires only the connection. The other object's fields may be null.
            return !Objects.equals(this.mConnection, environmentData.mConnection) || !Objects.equals(this.mConnectionState, environmentData.mConnectionState) || !Objects.equals(this.mCarrier, environmentData.mCarrier) || !Objects.equals(this.mIPAddress, environmentData.mIPAddress) ? false : true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal instances always hash alike; an instance
        // with all fields null hashes to 923521.
        return Objects.hash(this.mConnection, this.mConnectionState, this.mCarrier, this.mIPAddress);
    }

    public static class Builder {
        String mConnection;
        String mConnectionState;
        String mCarrier;
        String mIPAddress;

        /**
         * The connection is taken up front but isn't checked, so a null is stored as given.
         */
        public Builder(String connection) {
            mConnection = connection;
        }

        public Builder addConnectionState(String connectionState) {
            mConnectionState = connectionState;
            return this;
        }

        public Builder addCarrier(String carrier) {
            mCarrier = carrier;
            return this;
        }

        /**
         * Takes the address already as a string and stores it unchanged; a second call replaces
         * the first value.
         */
        public Builder addIpAddress(String inetAddress) {
            mIPAddress = inetAddress;
            return this;
        }

        /**
         * Each call returns a new instance, so the builder can keep being changed and reused.
         */
        public EnvironmentData build() {
            return new EnvironmentData(this);
        }
    }
    @NonNull
    @Override
    public String toString() {
        return "EnvironmentData{" +
                "mConnection='" + mConnection + '\'' +
                ", mConnectionState='" + mConnectionState + '\'' +
                ", mCarrier='" + mCarrier + '\'' +
                ", mIPAddress='" + mIPAddress + '\'' +
                '}';
    }
}
