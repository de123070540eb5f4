/*
 * Holds registration data deserialized with Gson: the outer object wraps one
 * registrationInformation entry, which carries a resource URL, friendly name, client IP and a
 * nested regInfo block. The SerializedName annotations bind each field to its JSON key. Expose
 * marks the fields for serializers set to exclude unannotated fields.
 */
package com.norlerel.ucc.util;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationInformationParser {
    @SerializedName("registrationInformation")
    @Expose
    private RegistrationInformation registrationInformation;

    public RegistrationInformation getRegistrationInformation() {
        return registrationInformation;
    }

    public void setRegistrationInformation(RegistrationInformation registrationInformation) {
        this.registrationInformation = registrationInformation;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing
     * RegistrationInformationParser instance.
     */
    public class RegistrationInformation {

        @SerializedName("resourceURL")
        @Expose
        private String resourceURL;
        @SerializedName("friendlyName")
        @Expose
        private String friendlyName;
        @SerializedName("clientIP")
        @Expose
        private String clientIP;

        /**
         * The Java field name differs from the JSON key; SerializedName maps the key regInfo onto
         * mRegInfo.
         */
        @SerializedName("regInfo")
        @Expose
        private RegInfo mRegInfo;

        public String getResourceUrl() {
            return resourceURL;
        }

        public void setResourceUrl(String resourceURL) {
            this.resourceURL = resourceURL;
        }

        public String getFriendlyName() {
            return this.friendlyName;
        }

        public void setFriendlyName(String friendlyName) {
            this.friendlyName = friendlyName;
        }

        public String getClientIp() {
            return clientIP;
        }

        public void setClientIp(String clientIP) {
            this.clientIP = clientIP;
        }

        public RegInfo getRegInfo() {
            return this.mRegInfo;
        }

        @NonNull
        @Override
        public String toString() {
            // Omits regInfo; null fields print as the text null through string concatenation.
            return "registrationInfrormation{" +
                    "'resouceUrl: " + getResourceUrl() +
                    "'friendlyName: " + getFriendlyName() +
                    "'clientIp: " + getClientIp() + "'" +
                    "}";
        }
    }

    public class RegInfo {
        /**
         * The dndEnabled value is kept as a String, so callers must interpret its text themselves.
         */
        @SerializedName("dndEnabled")
        @Expose
        private String mDNDStatus;

        public String getDndStatus() {
            return mDNDStatus;
        }
    }
}
