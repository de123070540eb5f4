/*
 * Wraps the results JSON array as a list of ContactResult objects and compares, hashes and prints
 * it by value.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ContactResultList {

    /**
     * Null when the results key is absent; an empty array gives an empty list, and the two do not
     * compare equal.
     */
    @Expose
    @SerializedName("results")
    private List<ContactResult> mContactResults;

    public List<ContactResult> getContactResults() {
        return mContactResults;
    }

    public void setContactResults(List<ContactResult> contactResults) {
        mContactResults = contactResults;
    }


    @NonNull
    @Override
    public String toString() {
        return "ContactResultList{" +
                "mContactResults=" + getContactResults() +
                '}';
    }

    /**
     * Equal lists need equal ContactResult objects in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactResultList that = (ContactResultList) o;
        return Objects.equals(getContactResults(), that.getContactResults());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getContactResults());
    }
}
