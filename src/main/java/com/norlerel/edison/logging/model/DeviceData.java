/*
 * Carries device details for a log record: device ID, user agent, battery level and IMEI.
 * Instances come from the nested Builder, whose constructor takes the battery level and whose add
 * methods set the three strings. Unlike the other models here, the built object also has setters,
 * so its values can change after build(). Gson serializes each field under its @SerializedName
 * key, and equals, hashCode and toString use all four fields.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DeviceData {

    @Expose
    @SerializedName("deviceID")
    private String mDeviceId;

    @Expose
    @SerializedName("userAgent")
    private String mUserAgent;

    /**
     * A primitive int, so it is never null and can't be left unset. Nothing here limits it to any
     * range.
     */
    @Expose
    @SerializedName("batteryLevel")
    private int mBatteryLevel;

    @Expose
    @SerializedName("imei")
    private String mIMEI;

    DeviceData(Builder builder) {
        mDeviceId = builder.mDeviceId;
        mUserAgent = builder.mUserAgent;
        mBatteryLevel = builder.mBatteryLevel;
        // The builder keeps this value as mImei; here it is stored as mIMEI, and Gson writes it
        // under "imei".
        mIMEI = builder.mImei;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Setters change fields that equals and hashCode read, so an instance changed while it is a
     * key in a hash-based collection stays filed under its old hash.
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        mBatteryLevel = batteryLevel;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public void setIMEI(String IMEI) {
        mIMEI = IMEI;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o != null && getClass() == o.getClass()) {
            DeviceData deviceData = (DeviceData)o;
            // Device ID, user agent and IMEI
            // may be null, and battery level is compared by value.
            return this.mBatteryLevel == deviceData.mBatteryLevel && Objects.equals(this.mDeviceId, deviceData.mDeviceId) && Objects.equals(this.mUserAgent, deviceData.mUserAgent) && Objects.equals(this.mIMEI, deviceData.mIMEI);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The battery level is boxed to Integer, whose hash is its value. With a battery level of
        // 50 and the three strings null, Objects.hash gives ((1*31*31)*31 + 50)*31 = 925071.
        return Objects.hash(this.mDeviceId, this.mUserAgent, this.mBatteryLevel, this.mIMEI);
    }

    public static class Builder {
        String mDeviceId;
        String mUserAgent;
         String mImei;
        int mBatteryLevel;

        /**
         * The battery level is required up front as a primitive, so every built instance carries
         * one.
         */
        public Builder(int batteryLevel) {
            mBatteryLevel = batteryLevel;
        }

        public Builder addDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder addUserAgent(String userAgent) {
            mUserAgent = userAgent;
            return this;
        }

        public Builder addImei(String imei) {
            mImei = imei;
            return this;
        }

        public DeviceData build() {
            return new DeviceData(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceData{" +
                "mDeviceId='" + mDeviceId + '\'' +
                ", mUserAgent='" + mUserAgent + '\'' +
                ", mBatteryLevel=" + mBatteryLevel +
                ", mImei='" + mIMEI + '\'' +
                '}';
    }
}
