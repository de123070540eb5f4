/*
 * Represents one entry of a group's "group-member" array: a URL string under "member-details-url",
 * an "index" string and a "name-entry" object. Its getters are private, so the fields are set
 * through the public setters. They are observed only through toString, equals and hashCode, which
 * nest GroupMemberNameEntry's own versions.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

class GroupMember {

    @SerializedName("member-details-url")
    @Expose
    private String mUri;

    @SerializedName("index")
    @Expose
    private String mIndex;

    @SerializedName("name-entry")
    @Expose
    private GroupMemberNameEntry mNameEntry;

    private String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    private String getIndex() {
        return mIndex;
    }

    public void setIndex(String index) {
        this.mIndex = index;
    }

    private GroupMemberNameEntry getNameEntry() {
        return mNameEntry;
    }

    public void setNameEntry(GroupMemberNameEntry nameEntry) {
        this.mNameEntry = nameEntry;
    }

    @NonNull
    @Override
    public String toString() {
        return "GroupMember{" +
                "mUri='" + getUri() + '\'' +
                ", mIndex='" + getIndex() + '\'' +
                ", mNameEntry=" + getNameEntry() +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupMember that = (GroupMember) o;

        if (!Objects.equals(getUri(), that.getUri())) return false;
        if (!Objects.equals(getIndex(), that.getIndex())) return false;
        return Objects.equals(getNameEntry(), that.getNameEntry());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getUri(), getIndex(), getNameEntry());
    }
}
