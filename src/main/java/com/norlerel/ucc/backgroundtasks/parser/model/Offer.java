/*
 * Carries an offer's type text, a video-upgrade permission and a nested MediaIndicator, read from
 * JSON by Gson and compared on all three fields.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Offer {

    @Expose
    @SerializedName("type")
    private String mType;

    /**
     * This field is a primitive, so a JSON offer without allowVideoUpgrade leaves it false, and
     * that can't be told apart from an explicit false.
     */
    @Expose
    @SerializedName("allowVideoUpgrade")
    private boolean mAllowVideoUpgrade;

    @Expose
    @SerializedName("mediaIndicator")
    private MediaIndicator mMediaIndicator;

    public boolean isAllowVideoUpgrade() {
        return mAllowVideoUpgrade;
    }

    public void setAllowVideoUpgrade(boolean mAllowVideoUpgrade) {
        this.mAllowVideoUpgrade = mAllowVideoUpgrade;
    }

    public MediaIndicator getMediaIndicator() {
        return mMediaIndicator;
    }

    public void setMediaIndicator(MediaIndicator mMediaIndicator) {
        this.mMediaIndicator = mMediaIndicator;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Offer offer = (Offer) o;
        // Compares the boolean directly and the two object fields with Objects.equals, so a null
        // type or indicator on both sides still matches.
        return mAllowVideoUpgrade == offer.mAllowVideoUpgrade &&
                Objects.equals(mMediaIndicator, offer.mMediaIndicator) &&
                Objects.equals(mType, offer.mType);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal offers share a hash code.
        return Objects.hash(mAllowVideoUpgrade, mMediaIndicator, mType);
    }

    @NonNull
    @Override
    public String toString() {
        return "Offer{" +
                "mAllowVideoUpgrade=" + mAllowVideoUpgrade +
                ", mMediaIndicator=" + mMediaIndicator +
                ", mType='" + mType + '\'' +
                '}';
    }
}
