/*
 * Pairs an int duration with a registration state string, decoded by Gson from the duration and
 * registrationState keys. Equality compares both values.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RegStatus {

    /**
     * An int, so a missing duration key leaves 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("duration")
    @Expose
    private int     mDuration;

    @SerializedName("registrationState")
    @Expose
    private String  mRegistrationState;

    /**
     * @return the mDuration
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * @param duration
     *            the mDuration to set
     */
    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * @return the mRegistrationState
     */
    public String getRegistrationState() {
        return mRegistrationState;
    }

    /**
     * @param registrationState
     *            the mRegistrationState to set
     */
    public void setRegistrationState(String registrationState) {
        this.mRegistrationState = registrationState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RegStatus regStatus = (RegStatus) o;
        // Duration is compared with == and the state with Objects.equals, so two objects with
        // duration 30 and a null state are equal.
        return (mDuration == regStatus.mDuration && Objects.equals(mRegistrationState, regStatus.mRegistrationState));
    }

    @Override
    public int hashCode() {
        // Boxes the duration into Objects.hash together with the state, matching the two fields
        // that equals compares.
        return Objects.hash(mDuration, mRegistrationState);
    }

    @NonNull
    @Override
    public String toString() {
        // For duration 30 and state "x", this gives RegStatus{mDuration=30,
        // mRegistrationState='x'}.
        final StringBuilder sb = new StringBuilder("RegStatus{");
        sb.append("mDuration=").append(mDuration);
        sb.append(", mRegistrationState='").append(mRegistrationState).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
