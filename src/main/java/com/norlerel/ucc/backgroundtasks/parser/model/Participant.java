/*
 * Describes a participant by name, address, originator flag and status. Gson can fill it from JSON
 * through the no-argument constructor, or code can build it through the nested Builder. Both paths
 * end in the same four fields, which equals, hashCode and toString read directly.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Participant {

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("address")
    private String mAddress;

    /**
     * Defaults to false when the JSON omits isOriginator or the builder never sets it.
     */
    @Expose
    @SerializedName("isOriginator")
    private boolean mIsOriginator;

    @Expose
    @SerializedName("status")
    private String mStatus;

    /**
     * Leaves every field at its Java default, null or false, so Gson can create an instance before
     * filling the fields.
     */
    public Participant() {

    }

    /**
     * Copies the builder's current values once, so later changes to the same builder don't reach a
     * Participant that was already built.
     */
    public Participant(Builder builder) {
        mName = builder.mName;
        mAddress = builder.mAddress;
        mIsOriginator = builder.mIsOriginator;
        mStatus = builder.mStatus;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public boolean isOriginator() {
        return mIsOriginator;
    }

    public void setIsOriginator(boolean mIsOriginator) {
        this.mIsOriginator = mIsOriginator;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Participant that = (Participant) o;
        return mIsOriginator == that.mIsOriginator &&
                Objects.equals(mName, that.mName) &&
                Objects.equals(mAddress, that.mAddress) &&
                Objects.equals(mStatus, that.mStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mAddress, mIsOriginator, mStatus);
    }

    @NonNull
    @Override
    public String toString() {
        return "Participant{" +
                "mName='" + mName + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mIsOriginator=" + mIsOriginator +
                ", mStatus='" + mStatus + '\'' +
                '}';
    }

    /**
     * Each add method overwrites its field and returns the same builder for chaining. Calling one
     * twice keeps the last value, and build() can be called repeatedly to make separate
     * Participants from one builder.
     */
    public static class Builder {
        String mName;
        String mAddress;
        boolean mIsOriginator;
        String mStatus;

        public Builder addName(String name) {
            mName = name;
            return this;
        }

        public Builder addAddress(String address) {
            mAddress = address;
            return this;
        }

        public Builder addIsOriginator(boolean isOriginator) {
            mIsOriginator = isOriginator;
            return this;
        }

        public Builder addStatus(String status) {
            mStatus = status;
            return this;
        }

        public Participant build() {
            return new Participant(this);
        }
    }
}
