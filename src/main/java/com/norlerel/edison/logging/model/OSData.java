/*
 * Carries a platform name and an OS version as two strings that Gson serializes under the platform
 * and osVersion keys. OSData.Builder takes the platform up front and the version optionally
 * through addOsVersion, and build() copies both into a new instance.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class OSData {

    @Expose
    @SerializedName("platform")
    private String mPlatform;

    @Expose
    @SerializedName("osVersion")
    private String mOSVersion;

    /**
     * Package-private, so instances come from Builder.build(); a version that is never added stays
     * null.
     */
    OSData(Builder osBuilder) {
        this.mPlatform = osBuilder.mPlatform;
        this.mOSVersion = osBuilder.mOSVersion;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getOSVersion() {
        return mOSVersion;
    }

    public static class Builder {
        String mPlatform;
        String mOSVersion;

        public Builder(final String OSType) {
            this.mPlatform = OSType;
        }

        public Builder addOsVersion(String OSVersion) {
            this.mOSVersion = OSVersion;
            return this;
        }

        public OSData build() {
            return new OSData(this);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OSData osData = (OSData) o;
        // Objects.equals lets two instances with null versions compare equal, which matches
        // Objects.hash below.
        return Objects.equals(mPlatform, osData.mPlatform) && Objects.equals(mOSVersion, osData.mOSVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPlatform, mOSVersion);
    }

    @NonNull
    @Override
    public String toString() {
        return "OSData{" +
                "mPlatform='" + mPlatform + '\'' +
                ", mOSVersion='" + mOSVersion + '\'' +
                '}';
    }
}
