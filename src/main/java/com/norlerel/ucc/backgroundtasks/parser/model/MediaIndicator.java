/*
 * Maps a JSON object with the keys "payload", "type", "entryIdx" and "direction" into fields that
 * Gson fills, with plain getters and setters so later code can read or adjust them. Value equality
 * covers all four fields.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MediaIndicator {

    @SerializedName("payload")
    @Expose
    private Payload mPayload;
    @SerializedName("type")
    @Expose
    private String mType;
    /**
     * This is a primitive int, so a missing "entryIdx" key leaves it at 0, which cannot be told
     * apart from an explicit zero.
     */
    @SerializedName("entryIdx")
    @Expose
    private int mEntryIdx;
    @SerializedName("direction")
    @Expose
    private String mDirection;

    public MediaIndicator() {
    }

    public Payload getPayload() {
        return mPayload;
    }

    public void setPayload(Payload payload) {
        this.mPayload = payload;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public int getEntryIdx() {
        return mEntryIdx;
    }

    public void setEntryIdx(int entryIdx) {
        this.mEntryIdx = entryIdx;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String direction) {
        this.mDirection = direction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaIndicator that = (MediaIndicator) o;
        // Checks the int index first as a cheap test, then compares the payload and the two
        // strings null-safely; && stops at the first mismatch.
        return (mEntryIdx == that.mEntryIdx &&
                Objects.equals(mPayload, that.mPayload) &&
                Objects.equals(mType, that.mType) &&
                Objects.equals(mDirection, that.mDirection));
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes mEntryIdx, so an index of 0 and a missing key produce the same hash.
        return Objects.hash(mPayload, mType, mEntryIdx, mDirection);
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaIndicator{" +
                "mPayload=" + mPayload +
                ", mType='" + mType + '\'' +
                ", mEntryIdx=" + mEntryIdx +
                ", mDirection='" + mDirection + '\'' +
                '}';
    }
}
