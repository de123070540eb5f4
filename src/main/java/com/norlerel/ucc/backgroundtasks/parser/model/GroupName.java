/*
 * Holds a group's name as the single "display-name" string of the "group-name" JSON object. The
 * getter is private, so the name is written through setDisplayName and observed only through
 * toString, equals and hashCode.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

class GroupName {

    @SerializedName("display-name")
    @Expose
    private String mDisplayName;

    private String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    @NonNull
    @Override
    public String toString() {
        return "GroupName{" +
                "mDisplayName='" + getDisplayName() + '\'' +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupName groupName = (GroupName) o;

        // Null-safe: two names with no display name are equal and hash alike.
        return Objects.equals(getDisplayName(), groupName.getDisplayName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDisplayName());
    }
}
