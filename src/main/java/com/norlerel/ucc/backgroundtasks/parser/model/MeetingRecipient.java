/*
 * Represents one meeting participant, which Gson reads from the keys "displayname", "participant"
 * and "state", plus an originator flag that has no JSON key mapping. All four values take part in
 * equals and hashCode.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MeetingRecipient {

    @SerializedName("displayname")
    @Expose
    private String mName;

    @SerializedName("participant")
    @Expose
    private String mUri;

    @SerializedName("state")
    @Expose
    private String mState;
    private boolean mIsOriginator;

    public MeetingRecipient() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public boolean isOriginator() {
        return mIsOriginator;
    }

    public void setOriginator(boolean originator) {
        mIsOriginator = originator;
    }

    public void setState(String state) { mState = state; }

    public String getState() {
        return mState;
    }

    @NonNull
    @Override
    public String toString() {
        return "Recipient{" +
                "mName='" + getName() + '\'' +
                ", mUri='" + getUri() + '\'' +
                ", mIsOriginator=" + isOriginator() +
                ", mState= " + getState() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MeetingRecipient recipient = (MeetingRecipient) o;
        // Compares the boolean flag first, then the three strings null-safely; the result is true
        // only when no field differs.
        return !(isOriginator() != recipient.isOriginator()
                || !Objects.equals(getName(), recipient.getName())
                || !Objects.equals(getUri(), recipient.getUri())
                || !Objects.equals(getState(), recipient.getState()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(getName(), getUri(), getState(), isOriginator());
    }
}
