/*
 * Holds a notification event that Gson parses into three NmsObject slots, read from
 * "changedObject", "notifyObject" and "deletedObject". A key missing from the JSON leaves its slot
 * null, so which objects an event carries shows up as which getters return non-null. Equality and
 * hashing cover all three slots.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class NmsEvent {

    @SerializedName("changedObject")
    @Expose
    private NmsObject mChangedObject;

    @SerializedName("notifyObject")
    @Expose
    private NmsObject mNotifyObject;

    @SerializedName("deletedObject")
    @Expose
    private NmsObject mDeletedObject;

    public NmsEvent() {
    }

    public NmsObject getChangedObject() {
        return mChangedObject;
    }

    public void setChangedObject(NmsObject nmsObject) {
        this.mChangedObject = nmsObject;
    }

    public NmsObject getNotifyObject() {
        return mNotifyObject;
    }

    public void setNotifyObject(NmsObject nmsObject) {
        this.mNotifyObject = nmsObject;
    }

    public NmsObject getDeletedObject() {
        return mDeletedObject;
    }

    public void setDeletedObject(NmsObject nmsObject) {
        this.mDeletedObject = nmsObject;
    }

    @NonNull
    @Override
    public String toString() {
        return "NmsEvent{" +
                "mChangedObject=" + getChangedObject() +
                ", mNotifyObject=" + getNotifyObject() +
                ", mDeletedObject=" + getDeletedObject() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NmsEvent nmsEvent = (NmsEvent) o;
        // True only when all three slots match null-safely; two events that both lack a given
        // object count as equal on that slot.
        return !(!Objects.equals(getChangedObject(), nmsEvent.getChangedObject()) ||
                 !Objects.equals(getNotifyObject(), nmsEvent.getNotifyObject()) ||
                 !Objects.equals(getDeletedObject(), nmsEvent.getDeletedObject()));
    }

    @Override
    public int hashCode() {
        // Hashes the three slots in the same order that equals checks them, so equal events always
        // have equal hash codes.
        return Objects.hash(getChangedObject(), getNotifyObject(), getDeletedObject());
    }
}
