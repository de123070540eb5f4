/*
 * Groups device, OS, environment and app data into one object that Gson writes as four nested JSON
 * objects, under the deviceData, osData, environmentData and appData keys. QoeEventData.Builder
 * requires the AppData and accepts the other three parts through chained add calls. build() copies
 * the four references into a new instance, and each part serializes according to its own annotated
 * fields.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class QoeEventData {

    @Expose
    @SerializedName("deviceData")
    private DeviceData mDeviceData;

    @Expose
    @SerializedName("osData")
    private OSData mOSData;

    @Expose
    @SerializedName("environmentData")
    private EnvironmentData mEnvironmentData;

    @Expose
    @SerializedName("appData")
    private AppData mAppData;

    /**
     * Keeps the references handed to the builder, so any part left unset is null in the result and
     * is not copied.
     */
    QoeEventData(Builder qoeBuilder) {
        this.mDeviceData = qoeBuilder.mDeviceData;
        this.mOSData = qoeBuilder.mOSData;
        this.mEnvironmentData = qoeBuilder.mEnvironmentData;
        this.mAppData = qoeBuilder.mAppData;
    }

    public DeviceData getDeviceData() {
        return mDeviceData;
    }

    public OSData getOSData() {
        return mOSData;
    }

    public EnvironmentData getEnvironmentData() {
        return mEnvironmentData;
    }

    public AppData getAppData() {
        return mAppData;
    }

    public static class Builder {
        DeviceData mDeviceData;
        OSData mOSData;
        EnvironmentData mEnvironmentData;
        AppData mAppData;

        /**
         * AppData is the only part required at construction; the device, OS and environment data
         * are optional.
         */
        public Builder(final AppData appData) {
            this.mAppData = appData;
        }

        public Builder addDeviceData(DeviceData deviceData) {
            this.mDeviceData = deviceData;
            return this;
        }

        public Builder addOSData(OSData osData) {
            this.mOSData = osData;
            return this;
        }

        public Builder addEnvironmentData(EnvironmentData environmentData) {
            this.mEnvironmentData = environmentData;
            return this;
        }

        public QoeEventData build() {
            return new QoeEventData(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QoeEventData that = (QoeEventData) o;
        // Equality is delegated to each part's equals, so two instances match only when all four
        // parts match, with null matching null.
        return Objects.equals(mDeviceData, that.mDeviceData) && Objects.equals(mOSData, that.mOSData) && Objects.equals(mEnvironmentData, that.mEnvironmentData) && Objects.equals(mAppData, that.mAppData);
    }

    @Override
    public int hashCode() {
        // Hashes the same four parts that equals compares, so the two stay consistent.
        return Objects.hash(mDeviceData, mOSData, mEnvironmentData, mAppData);
    }

    @NonNull
    @Override
    public String toString() {
        // Nests each part's own toString output.
        return "QoeEventData{" +
                "mDeviceData=" + mDeviceData +
                ", mOSData=" + mOSData +
                ", mEnvironmentData=" + mEnvironmentData +
                ", mAppData=" + mAppData +
                '}';
    }
}
