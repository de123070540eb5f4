/*
 * A JSON record of an instance's id, name and status, all kept as strings, with value equality, a
 * matching hash and a readable toString. Gson fills the fields from the keys instanceId, name and
 * status.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Instance {

    /**
     * The key is matched case-sensitively, so a differently cased instanceid key would leave this
     * null.
     */
    @SerializedName("instanceId")
    @Expose
    private String mInstanceId;

    @SerializedName("name")
    @Expose
    private String mName;

    /**
     * Plain text with no set of allowed values enforced here.
     */
    @SerializedName("status")
    @Expose
    private String mStatus;

    public String getInstanceId() {
        return mInstanceId;
    }

    public void setInstanceId(String mInstanceId) {
        this.mInstanceId = mInstanceId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Compares the fields directly rather than through getters; two nulls count as equal through
     * Objects.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Instance instance = (Instance) obj;
        return Objects.equals(mInstanceId, instance.mInstanceId) &&
                Objects.equals(mName, instance.mName) &&
                Objects.equals(mStatus, instance.mStatus);
    }

    /**
     * Built from the same three fields equals compares, so equal instances always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mInstanceId, mName, mStatus);
    }

    /**
     * Quotes each value, so a missing field prints as 'null'.
     */
    @NonNull
    @Override
    public String toString() {
        return "Instance{" +
                "mInstanceId='" + mInstanceId + '\'' +
                ", mName='" + mName + '\'' +
                ", mStatus='" + mStatus + '\'' +
                '}';
    }
}
