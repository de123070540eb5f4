/*
 * Holds two lists of strings taken from the JSON keys read and delivered, with order-sensitive
 * value equality, a matching hash and a readable toString. Only Gson annotations are present, so
 * this type has no XML mapping.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Imdn {

    /**
     * Starts empty, and Gson builds the object through the no-arg constructor, so an absent key
     * leaves an empty list rather than null; setRead can still replace it with null.
     */
    @SerializedName("read")
    @Expose
    private List<String> mRead = new ArrayList<>();

    /**
     * Same default as read: an absent delivered key yields an empty list.
     */
    @SerializedName("delivered")
    @Expose
    private List<String> mDelivered = new ArrayList<>();

    public List<String> getRead() {
        return mRead;
    }

    public void setRead(List<String> mRead) {
        this.mRead = mRead;
    }

    public List<String> getDelivered() {
        return mDelivered;
    }

    public void setDelivered(List<String> mDelivered) {
        this.mDelivered = mDelivered;
    }

    @NonNull
    @Override
    public String toString() {
        return "Imdn{" +
                "mRead=" + getRead() +
                ", mDelivered=" + getDelivered() +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Imdn imdn = (Imdn) obj;
        // Lists match only with the same strings in the same order, so an empty list and a null
        // one are unequal.
        return Objects.equals(getRead(), imdn.getRead()) &&
                Objects.equals(getDelivered(), imdn.getDelivered());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getRead(), getDelivered());
    }
}
