/*
 * Holds one participant's details as Gson reads them: address, client correlator, display name, an
 * originator flag and a resource URL. The accessors store and return values as they are. equals
 * compares all five, and hashCode hashes the same five, with the boolean boxed for Objects.hash.
 * toString prints them without a class name prefix.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class GCParticipantInfo {

    @SerializedName("address")
    @Expose
    private String mAddress;

    /**
     * Correlator string taken as sent; it takes part in equality like the other fields.
     */
    @SerializedName("clientCorrelator")
    @Expose
    private String mClientCorrelator;

    @SerializedName("name")
    @Expose
    private String mName;

    /**
     * Primitive boolean, so a missing "isOriginator" key reads as false, the same as an explicit
     * false.
     */
    @SerializedName("isOriginator")
    @Expose
    private boolean mIsOriginator;

    @SerializedName("resourceURL")
    @Expose
    private String mResourceUrl;

    public void setAddress(final String address) {
        this.mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setClientCorrelator(final String clientCorrelator) {
        this.mClientCorrelator = clientCorrelator;
    }

    public String getClientCorrelator() {
        return mClientCorrelator;
    }

    public void setName(final String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setIsOriginator(final boolean isOriginator) {
        this.mIsOriginator = isOriginator;
    }

    public boolean getIsOriginator() {
        return mIsOriginator;
    }

    public void setResourceUrl(final String resourceUrl) {
        this.mResourceUrl = resourceUrl;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    @NonNull
    @Override
    public String toString() {
        return "{" +
                " address: " + getAddress() +
                ", clientCorrelator:" + getClientCorrelator() +
                ", name: " + getName() +
                ", isOriginator: " + getIsOriginator() +
                ", resourceUrl: " + getResourceUrl() +
                "}";
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GCParticipantInfo that = (GCParticipantInfo) o;

        // The primitive boolean is compared first with ==; the strings follow with Objects.equals,
        // where two nulls count as equal.
        return getIsOriginator() == that.getIsOriginator() &&
                Objects.equals(getAddress(), that.getAddress()) &&
                Objects.equals(getClientCorrelator(), that.getClientCorrelator()) &&
                Objects.equals(getName(), that.getName()) &&
                Objects.equals(getResourceUrl(), that.getResourceUrl());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getAddress(), getClientCorrelator(), getName(), getIsOriginator(), getResourceUrl());
    }
}
