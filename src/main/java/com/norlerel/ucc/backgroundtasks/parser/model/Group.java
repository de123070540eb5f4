/*
 * Wraps a single GroupDetails read from the JSON key "group-details". The details can be set
 * publicly but are read only through a private getter, so toString, equals and hashCode are the
 * only members that expose or compare them.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Group {

    @SerializedName("group-details")
    @Expose
    private GroupDetails mGroupDetails;

    private GroupDetails getGroupDetails() {
        return mGroupDetails;
    }

    public void setGroupDetails(GroupDetails groupDetails) {
        this.mGroupDetails = groupDetails;
    }

    @NonNull
    @Override
    public String toString() {
        return "Group{" +
                "mGroupDetails=" + getGroupDetails() +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Group group = (Group) o;

        // Objects.equals counts two groups with null details as equal, and otherwise defers to
        // GroupDetails.equals.
        return Objects.equals(getGroupDetails(), group.getGroupDetails());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getGroupDetails());
    }
}
