/*
 * Models a member's "name-entry" object. It has four name parts (title, given, middle, family),
 * each parsed into a Name subclass with "content" and "display-order". It also has display name,
 * "pref", "index" and "name-type" strings. All getters are private. Values go in through the
 * setters and come out through toString, equals and hashCode, which cover all eight fields and
 * hand the name parts to Name.equals and Name.hashCode.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

class GroupMemberNameEntry {

    @SerializedName("title")
    @Expose
    private Title mTitle;

    @SerializedName("given")
    @Expose
    private GivenName mGiven;

    @SerializedName("middle")
    @Expose
    private MiddleName mMiddle;

    @SerializedName("family")
    @Expose
    private FamilyName mFamily;

    @SerializedName("display-name")
    @Expose
    private String mDisplayName;

    @SerializedName("pref")
    @Expose
    private String mPref;

    @SerializedName("index")
    @Expose
    private String mIndex;

    @SerializedName("name-type")
    @Expose
    private String mNameType;

    private Title getTitle() {
        return mTitle;
    }

    public void setTitle(Title title) {
        this.mTitle = title;
    }

    private GivenName getGiven() {
        return mGiven;
    }

    public void setGiven(GivenName given) {
        this.mGiven = given;
    }

    private MiddleName getMiddle() {
        return mMiddle;
    }

    public void setMiddle(MiddleName middle) {
        this.mMiddle = middle;
    }

    private FamilyName getFamily() {
        return mFamily;
    }

    public void setFamily(FamilyName family) {
        this.mFamily = family;
    }

    private String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    private String getPref() {
        return mPref;
    }

    public void setPref(String pref) {
        this.mPref = pref;
    }

    private String getIndex() {
        return mIndex;
    }

    public void setIndex(String index) {
        this.mIndex = index;
    }

    private String getNameType() {
        return mNameType;
    }

    public void setNameType(String nameType) {
        this.mNameType = nameType;
    }

    @NonNull
    @Override
    public String toString() {
        return "GroupMemberNameEntry{" +
                "mTitle=" + getTitle() +
                ", mGiven=" + getGiven() +
                ", mMiddle=" + getMiddle() +
                ", mFamily=" + getFamily() +
                ", mDisplayName='" + getDisplayName() + '\'' +
                ", mPref='" + getPref() + '\'' +
                ", mIndex='" + getIndex() + '\'' +
                ", mNameType='" + getNameType() + '\'' +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupMemberNameEntry that = (GroupMemberNameEntry) o;

        if (!Objects.equals(getTitle(), that.getTitle())) return false;
        if (!Objects.equals(getGiven(), that.getGiven())) return false;
        if (!Objects.equals(getMiddle(), that.getMiddle())) return false;
        if (!Objects.equals(getFamily(), that.getFamily())) return false;
        if (!Objects.equals(getDisplayName(), that.getDisplayName())) return false;
        if (!Objects.equals(getPref(), that.getPref())) return false;
        if (!Objects.equals(getIndex(), that.getIndex())) return false;
        // Fields are checked in declaration order, and equals returns false at the first mismatch.
        // hashCode hashes the same eight values, so equal entries share a hash.
        return Objects.equals(getNameType(), that.getNameType());

    }

    @Override
    public int hashCode() {
        return Objects.hash(getTitle(), getGiven(), getMiddle(), getFamily(), getDisplayName(), getPref(), getIndex(), getNameType());
    }

    /**
     * Shared shape of each name part. As a non-static inner class, every instance is bound to an
     * enclosing GroupMemberNameEntry, and equals and hashCode ignore that outer reference.
     */
    public abstract class Name {

        @SerializedName("content")
        @Expose
        private String mContent;

        /**
         * A primitive int, so it is never null. When the JSON lacks "display-order" it stays at 0,
         * the int default.
         */
        @SerializedName("display-order")
        @Expose
        private int mDisplayOrder;

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            this.mContent = content;
        }

        public int getDisplayOrder() {
            return mDisplayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            this.mDisplayOrder = displayOrder;
        }

        @NonNull
        @Override
        public String toString() {
            // Prints "Name{" for every subclass, so a title and a given name look alike in output
            // except for their position in the enclosing toString.
            return "Name{" +
                    "mContent='" + getContent() + '\'' +
                    ", mDisplayOrder=" + getDisplayOrder() +
                    '}';
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            // Because this compares getClass(), a Title never equals a GivenName, even when both
            // hold content "A" and display order 1.
            if (o == null || getClass() != o.getClass()) return false;

            Name name = (Name) o;

            if (getDisplayOrder() != name.getDisplayOrder()) return false;
            return Objects.equals(getContent(), name.getContent());
        }

        @Override
        public int hashCode() {
            // Objects.hash boxes the display order. A Title and a GivenName with content "A" and
            // order 1 therefore hash alike while equals tells them apart, which the hashCode
            // contract allows.
            return Objects.hash(getContent(), getDisplayOrder());
        }
    }

    /**
     * These empty subclasses add only a distinct runtime class, which Name.equals uses to tell the
     * four name parts apart.
     */
    private class Title extends Name {
    }

    private class GivenName extends Name {
    }

    private class MiddleName extends Name {
    }

    private class FamilyName extends Name {
    }
}
