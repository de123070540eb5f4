/*
 * Holds the list of NmsEvent objects that Gson fills from the JSON key "nmsEvent", and takes its
 * equality, hashing and text output from that one list.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class NmsEventList {

    /**
     * The singular JSON key maps to the whole array, and the field stays null when the key is
     * absent, so callers must check it before iterating.
     */
    @Expose
    @SerializedName("nmsEvent")
    private List<NmsEvent> nmsEvents;

    public List<NmsEvent> getNmsEvents() {
        return nmsEvents;
    }

    public void setNmsEvents(List<NmsEvent> nmsEvents) {
        this.nmsEvents = nmsEvents;
    }

    @NonNull
    @Override
    public String toString() {
        return "NmsEventList{" +
                "nmsEvents=" + getNmsEvents() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NmsEventList that = (NmsEventList) o;
        return Objects.equals(getNmsEvents(), that.getNmsEvents());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getNmsEvents());
    }
}
