/*
 * Holds a user's tuid and an optional email, which Gson serializes under the tuid and email keys.
 * UserData.Builder takes the tuid at construction and the email through addEmail, and build()
 * copies both into a new instance.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UserData {
    @Expose
    @SerializedName("email")
    private String mEmail;

    @Expose
    @SerializedName("tuid")
    private String mTuid;

    /**
     * Package-private, so instances come from Builder.build(); an email that is never added stays
     * null.
     */
    UserData(Builder userBuilder) {
        this.mEmail = userBuilder.mEmail;
        this.mTuid = userBuilder.mTuid;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getTuid() {
        return mTuid;
    }

    public static class Builder {
        String mEmail;
        String mTuid;

        public Builder(final String tuid) {
            this.mTuid = tuid;
        }

        public Builder addEmail(String email) {
            this.mEmail = email;
            return this;
        }
        public UserData build() {
            return new UserData(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserData userData = (UserData) o;
        // Compares both fields null-tolerantly, matching the hash below.
        return Objects.equals(mEmail, userData.mEmail) && Objects.equals(mTuid, userData.mTuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mEmail, mTuid);
    }

    @NonNull
    @Override
    public String toString() {
        return "UserData{" +
                "mEmail='" + mEmail + '\'' +
                ", mTuid='" + mTuid + '\'' +
                '}';
    }
}
