/*
 * Holds one RegInfo that Gson reads from the JSON key "regInfo". Equality, hashing and the debug
 * string depend only on that nested value, so they follow RegInfo's own definitions.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RegistrationInformationNotification {

    @SerializedName("regInfo")
    @Expose
    private RegInfo mRegInfo;

    public RegInfo getRegInfo() {
        return mRegInfo;
    }

    public void setRegInfo(RegInfo regInfo) {
        this.mRegInfo = regInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RegistrationInformationNotification that = (RegistrationInformationNotification) o;
        // Objects.equals counts two null values as equal, so two empty notifications compare
        // equal.
        return Objects.equals(mRegInfo, that.mRegInfo);
    }

    @Override
    public int hashCode() {
        // Every instance whose mRegInfo is null hashes to 31, from 31 * 1 + 0.
        return Objects.hash(mRegInfo);
    }

    @Override
    @NonNull
    public String toString() {
        return "RegistrationInformationNotification{" +
                "mRegInfo=" + mRegInfo +
                '}';
    }
}
