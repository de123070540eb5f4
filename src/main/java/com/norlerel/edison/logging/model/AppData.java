/*
 * Holds the app details of a log record as four strings, which Gson serializes under the keys
 * given in each @SerializedName. The nested Builder takes the package name in its constructor, and
 * its add methods set the other three values and return the builder so calls chain. build() copies
 * the current values into a new AppData, which has getters but no setters. equals, hashCode and
 * toString all use the same four fields.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppData {

    @Expose
    @SerializedName("appVersion")
    private String mAppVersion;

    @Expose
    @SerializedName("packageName")
    private String mPackageName;

    @Expose
    @SerializedName("screenOrientation")
    private String mScreenOrientation;

    @Expose
    @SerializedName("appFocus")
    private String mAppFocus;

    /**
     * Copies references from the builder at build time, so later add calls on that builder don't
     * change this instance; a further build() returns a new one that has them.
     */
    AppData(Builder builder) {
        mAppVersion = builder.mAppVersion;
        mPackageName = builder.mPackageName;
        mScreenOrientation = builder.mScreenOrientation;
        mAppFocus = builder.mAppFocus;

    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getScreenOrientation() {
        return mScreenOrientation;
    }

    public String getAppFocus() {
        return mAppFocus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass() instead of using instanceof means a subclass instance never equals
        // an AppData, which keeps equals symmetric.
        if (o != null && getClass() == o.getClass()) {
            AppData appData = (AppData)o;
            // Package name uses String.equals, so it must be set on this instance.
            // App version, screen orientation and focus may be null on either side.
            return !Objects.equals(this.mAppVersion, appData.mAppVersion) || !this.mPackageName.equals(appData.mPackageName) || !Objects.equals(this.mScreenOrientation, appData.mScreenOrientation) || !Objects.equals(this.mAppFocus, appData.mAppFocus) ? false : true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal instances always hash alike. Objects.hash
        // starts at 1, multiplies by 31 for each element and adds 0 for a null, so an instance
        // with all fields null hashes to 31^4 = 923521.
        return Objects.hash(this.mAppVersion, this.mPackageName, this.mScreenOrientation, this.mAppFocus);
    }

    public static class Builder {
        String mAppVersion;
        String mPackageName;
        String mScreenOrientation;
        String mAppFocus;

        /**
         * The package name is the only value taken up front. Nothing checks it here, so a null
         * reaches build() and is stored.
         */
        public Builder(String packageName) {
            mPackageName = packageName;
        }

        public Builder addAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        public Builder addScreenOrientation(String screenOrientation) {
            mScreenOrientation = screenOrientation;
            return this;
        }

        public Builder addAppFocus(String appFocus) {
            mAppFocus = appFocus;
            return this;
        }

        public AppData build() {
            return new AppData(this);
        }
    }
    /**
     * Each value is printed inside single quotes, so a null field shows as 'null' and can't be
     * told apart from the text "null".
     */
    @NonNull
    @Override
    public String toString() {
        return "AppData{" +
                "mAppVersion='" + mAppVersion + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mScreenOrientation='" + mScreenOrientation + '\'' +
                ", mAppFocus='" + mAppFocus + '\'' +
                '}';
    }
}
