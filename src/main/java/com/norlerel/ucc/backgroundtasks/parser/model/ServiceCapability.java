/*
 * Pairs a capability id with a status string, which Gson reads from the keys "capabilityId" and
 * "status". The getters are private, so outside code can set the values but can read them back
 * only through toString, equals and hashCode, all of which go through those getters.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ServiceCapability {

    @SerializedName("capabilityId")
    @Expose
    private String mCapabilityId;
    @SerializedName("status")
    @Expose
    private String mStatus;

    private String getCapabilityId() {
        return mCapabilityId;
    }

    public void setCapabilityId(String capabilityId) {
        this.mCapabilityId = capabilityId;
    }

    private String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    @Override
    @NonNull
    public String toString() {
        return "ServiceCapability{" +
                "mCapabilityId='" + getCapabilityId() + '\'' +
                ", mStatus='" + getStatus() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServiceCapability that = (ServiceCapability) o;
        // Two capabilities are equal only when both the id and the status match, with matching
        // nulls counting as equal.
        return !(!Objects.equals(getCapabilityId(), that.getCapabilityId()) ||
                !Objects.equals(getStatus(), that.getStatus()));
    }

    @Override
    public int hashCode() {
        // With both fields null the hash is 961, from 31 * (31 * 1 + 0) + 0.
        return Objects.hash(getCapabilityId(), getStatus());
    }
}
