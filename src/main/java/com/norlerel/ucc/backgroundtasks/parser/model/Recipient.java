package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Recipient {

    /**
     * name of the recipient
     */
    @SerializedName("name")
    @Expose
    private String mName;

    /** recipient's c-name value */
    private String mCName;

    /** recipient URI */
    @SerializedName("uri")
    @Expose
    private String mUri;

    /** Originator flag of the recipient. */
    private boolean mIsOriginator;


    /**
     * Constructor.
     */
    public Recipient() {

    }

    /**
     * Constructor.
     * @param builder Recipient Builder
     *
     */
    public Recipient(Builder builder) {
       // Copies the builder's values at construction, so later builder changes do not affect this
       // recipient.
       this.mName = builder.mName;
       this.mCName = builder.mCName;
       this.mUri = builder.mUri;
       this.mIsOriginator = builder.mIsOriginator;
    }

    /** @return String */
    public String getName() {
        return mName;
    }

    /** @param mName String */
    public void setName(String mName) {
        this.mName = mName;
    }

    /** @return String */
    public String getCName() {
        return mCName;
    }

    /** @param cName for the recipient */
    public void setCName(String cName) {
        this.mCName = cName;
    }

    /** @return String */
    public String getUri() {
        return mUri;
    }

    /** @param mUri */
    public void setUri(String mUri) {
        this.mUri = mUri;
    }

    public boolean isOriginator() { return mIsOriginator;}

    public void setOriginator(boolean originator) {  mIsOriginator = originator;  }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Recipient{");
        sb.append("mName='").append(getName()).append('\'');
        sb.append(", mCName='").append(getCName()).append('\'');
        sb.append(", mUri='").append(getUri()).append('\'');
        sb.append(", mIsOriginator=").append(mIsOriginator);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Recipient recipient = (Recipient) o;
        // Compares all four fields, including the two that are not read from JSON. A parsed
        // recipient therefore differs from one whose c-name or originator flag was set later.
        return (isOriginator() == recipient.isOriginator() &&
                Objects.equals(getName(), recipient.getName()) &&
                Objects.equals(getCName(), recipient.getCName()) &&
                Objects.equals(getUri(), recipient.getUri()));
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares.
        return Objects.hash(getName(), getCName(), getUri(), isOriginator());
    }

    /**
     * Builder class for Recipient.
     *
     */
    public static class Builder {
        /**
         * name of the recipient
         */
        String mName;

        /** recipient's c-name value */
        String mCName;

        /** recipient URI */
        String mUri;

        /**
         * Originator flag of the recipient.
         */
        boolean mIsOriginator;

        /**
         * @param name
         * @return Builder
         */
        public Builder addName(String name) {
            this.mName = name;
            return this;
        }

        /**
         * @param cName
         * @return Builder
         */
        public Builder addCName(String cName) {
            this.mCName = cName;
            return this;
        }

        /**
         * @param uri
         * @return Builder
         */
        public Builder addUri(String uri) {
            this.mUri = uri;
            return this;
        }

        /**
         * @param isOriginator
         * @return Builder
         */
        public Builder addIsOriginator(boolean isOriginator) {
            this.mIsOriginator = isOriginator;
            return this;
        }

        /**
         * Build Recipient object
         *
         * @return Recipient
         */
        public Recipient build() {
            // Each call creates a new Recipient, so the builder can be reused.
            return new Recipient(this);
        }
    }
}
