/*
 * Binds a device id and a list of Group objects from the contacts domain model, as read by Gson;
 * the hyphenated JSON key device-id maps to mDeviceId.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlerel.ucc.contacts.domain.model.Group;

import java.util.List;
import java.util.Objects;

public class Pcc {
    @Expose
    @SerializedName("device-id")
    private String mDeviceId;
    @Expose
    @SerializedName("groups")
    private List<Group> mGroupList;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    /**
     * Returns the stored list itself, and the setter stores the caller's list, so changes made
     * through either reference show up in this object and in its equals and hashCode.
     */
    public List<Group> getGroupList() {
        return mGroupList;
    }

    public void setGroupList(List<Group> mGroupList) {
        this.mGroupList = mGroupList;
    }

    @NonNull
    @Override
    public String toString() {
        return "Pcc{" +
                "mDeviceId='" + getDeviceId() + '\'' +
                ", mGroupList=" + getGroupList() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Pcc pcc = (Pcc) o;
        // List equality depends on order, so the same groups in a different order make two Pcc
        // objects unequal.
        return Objects.equals(getDeviceId(), pcc.getDeviceId()) &&
                Objects.equals(getGroupList(), pcc.getGroupList());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDeviceId(), getGroupList());
    }
}
