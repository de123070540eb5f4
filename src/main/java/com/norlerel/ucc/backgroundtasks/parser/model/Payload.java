/*
 * Pairs a numeric payload type with an encoding name as Gson reads them from JSON, and compares
 * and hashes on both.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Payload {

    /**
     * This is an int, so a missing payloadType becomes 0, the same as a JSON value of 0, and 0
     * can't mark absence.
     */
    @Expose
    @SerializedName("payloadType")
    private int mPayloadType;

    @Expose
    @SerializedName("encoding")
    private String mEncoding;

    public int getPayloadType() {
        return mPayloadType;
    }

    public void setPayloadType(int mPayloadType) {
        this.mPayloadType = mPayloadType;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public void setEncoding(String mEncoding) {
        this.mEncoding = mEncoding;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Payload payload = (Payload) o;
        // Compares the int with == and the encoding with Objects.equals, so two null encodings
        // match.
        return mPayloadType == payload.mPayloadType &&
                Objects.equals(mEncoding, payload.mEncoding);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPayloadType, mEncoding);
    }

    @NonNull
    @Override
    public String toString() {
        return "Payload{" +
                "mPayloadType=" + mPayloadType +
                ", mEncoding='" + mEncoding + '\'' +
                '}';
    }
}
