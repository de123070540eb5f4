/*
 * Holds one notification message, either decoded from JSON by Gson using the SerializedName keys
 * or assembled in code through the nested Builder. Seven string fields carry header values, and
 * three optional objects carry whichever notification body the message holds. The Builder collects
 * values through chained add calls, and build passes the builder to the constructor, which copies
 * all ten fields across. Equality, hashing and the text form all read those same ten fields, so
 * two messages with matching values compare equal and hash alike.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Instances are mutable: every field has a public setter, so a message can change after it is
 * built or parsed, and its hashCode changes with it.
 */
public class PnsMessage {


    /**
     * The JSON key contains a hyphen, which a Java field name cannot, so SerializedName maps it.
     * Expose lets the field through when the Gson instance is set to honour Expose annotations.
     */
    @SerializedName("change-time")
    @Expose
    private String       mChangeTime;

    @SerializedName("topic")
    @Expose
    private String       mTopic;

    @SerializedName("change")
    @Expose
    private String       mChange;

    @SerializedName("type")
    @Expose
    private String       mType;

    @SerializedName("id")
    @Expose
    private String       mId;

    @SerializedName("action-time")
    @Expose
    private String       mActionTime;

    @SerializedName("action")
    @Expose
    private String                            mAction;

    /**
     * The three notification fields hold nested objects. A message parsed from JSON that lacks one
     * of these keys leaves that field null, and toString then omits it.
     */
    @SerializedName("sessionInvitationNotification")
    @Expose
    private SessionInvitationNotification     mSessionInvNotification;

    @SerializedName("entConfSessionInvitationNotification")
    @Expose
    private EntConfSessionInvitationNotification mEntConfSessionInvNotification;

    @SerializedName("registrationInformationNotification")
    @Expose
    private RegistrationInformationNotification     mRegInfoNotification;

    /**
     * Constructor.
     */
    public PnsMessage() {
    }

    /**
     * Constructor.
     * @param builder PnsMessage Builder
     *
     */
    public PnsMessage(Builder builder) {
       // Reads the builder's package-private fields directly. Object fields are assigned by
       // reference, so a notification object set on the builder is the same instance the message
       // holds.
       mChangeTime = builder.mChangeTime;
       mTopic = builder.mTopic;
       mChange = builder.mChange;
       mType = builder.mType;
       mId = builder.mId;
       mActionTime = builder.mActionTime;
       mAction = builder.mAction;
       mSessionInvNotification = builder.mSessionInvNotification;
       mEntConfSessionInvNotification = builder.mEntConfSessionInvNotification;
       mRegInfoNotification = builder.mRegInfoNotification;
     }

    /** @return the mChangeTime */
    private String getChangeTime() {
        // Private, so outside code can set the change time but cannot read it back through this
        // class.
        return mChangeTime;
    }

    /** @param changeTime the mChangeTime to set */
    public void setChangeTime(String changeTime) {
        this.mChangeTime = changeTime;
    }

    /** @return the mTopic */
    private String getTopic() {
        return mTopic;
    }

    /** @param topic the mTopic to set */
    public void setTopic(String topic) {
        this.mTopic = topic;
    }

    /** @return the mChange */
    private String getChange() {
        return mChange;
    }

    /** @param change the mChange to set */
    public void setChange(String change) {
        this.mChange = change;
    }

    /** @return the mType */
    public String getType() {
        return mType;
    }

    /** @param type the mType to set */
    public void setType(String type) {
        this.mType = type;
    }

    /** @return the mId */
    private String getId() {
        // Also private, like the change time, topic and change getters: the id is settable from
        // outside but readable only inside this class.
        return mId;
    }

    /** @param id the mId to set */
    public void setId(String id) {
        this.mId = id;
    }

    /** @return the mActionTime */
    public String getActionTime() {
        return mActionTime;
    }

    /** @param actionTime the mActionTime to set */
    public void setActionTime(String actionTime) {
        this.mActionTime = actionTime;
    }

    /** @return the mAction */
    public String getAction() {
        return mAction;
    }

    /** @param action the mAction to set */
    public void setAction(String action) {
        this.mAction = action;
    }

    /** @return the mSessionInvNotification */
    public SessionInvitationNotification getSessionInvitationNotification() {
        return mSessionInvNotification;
    }

    /**
     * @param sessionInvNotification
     *            the mSessionInvNotification to set
     */
    public void setSessionInvitationNotification(SessionInvitationNotification sessionInvNotification) {
        this.mSessionInvNotification = sessionInvNotification;
    }

    /** @return the mEntConfSessionInvNotification */
    public EntConfSessionInvitationNotification getEntConfSessionInvNotification() {
        return mEntConfSessionInvNotification;
    }

    /**
     * @param entConfSessionInvNotification
     *            the mEntConfSessionInvNotification to set
     */
    public void setEntConfSessionInvitationNotification(EntConfSessionInvitationNotification entConfSessionInvNotification) {
        this.mEntConfSessionInvNotification = entConfSessionInvNotification;
    }

    /** @return the mRegInfoNotification */
    public RegistrationInformationNotification getRegInfoNotification() {
        return mRegInfoNotification;
    }

    /**
     * @param regInfoNotification
     *            the mRegInfoNotification to set
     */
    public void setRegInfoNotification(RegistrationInformationNotification regInfoNotification) {
        this.mRegInfoNotification = regInfoNotification;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain
     * PnsMessage. Objects.equals treats two null fields as equal, so two empty messages are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PnsMessage that = (PnsMessage) o;
        // Evaluation stops at the first field that differs, checking fields in declaration order.
        return (Objects.equals(mChangeTime, that.mChangeTime) && Objects.equals(mTopic, that.mTopic) &&
                Objects.equals(mChange, that.mChange) &&
                Objects.equals(mType, that.mType) &&
                Objects.equals(mId, that.mId) &&
                Objects.equals(mActionTime, that.mActionTime) &&
                Objects.equals(mAction, that.mAction) &&
                Objects.equals(mSessionInvNotification, that.mSessionInvNotification) &&
                Objects.equals(mEntConfSessionInvNotification, that.mEntConfSessionInvNotification) &&
                Objects.equals(mRegInfoNotification, that.mRegInfoNotification));
    }

    /**
     * Hashes the same ten fields that equals compares, so equal messages get equal hash codes. A
     * null field contributes zero through Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mChangeTime, mTopic, mChange, mType, mId, mActionTime, mAction,
                mSessionInvNotification, mEntConfSessionInvNotification,mRegInfoNotification);
    }

    /**
     * String fields are always printed in single quotes, so a null one shows as 'null'. The three
     * notification fields appear only when non-null. For a message with only type set to "x", the
     * result is PnsMessage{mChangeTime='null', mTopic='null', mChange='null', mType='x',
     * mId='null', mActionTime='null', mAction='null'}.
     */
    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PnsMessage{");
        sb.append("mChangeTime='").append(mChangeTime).append('\'');
        sb.append(", mTopic='").append(mTopic).append('\'');
        sb.append(", mChange='").append(mChange).append('\'');
        sb.append(", mType='").append(mType).append('\'');
        sb.append(", mId='").append(mId).append('\'');
        sb.append(", mActionTime='").append(mActionTime).append('\'');
        sb.append(", mAction='").append(mAction).append('\'');
        // The ternary appends the label and the value together only for a non-null field, and an
        // empty string otherwise, so no empty label is printed.
        sb.append((mSessionInvNotification!=null) ? (", mSessionInvNotification=" + mSessionInvNotification) : (""));
        sb.append((mEntConfSessionInvNotification!=null) ? (", mEntConfSessionInvNotification=" + mEntConfSessionInvNotification) : (""));
        sb.append((mRegInfoNotification!=null) ? (", mRegInfoNotification=" + mRegInfoNotification) : (""));
        sb.append('}');
        return sb.toString();
    }

    /**
     * Builder class for PnsMessage.
     *
     */
    public static class Builder {
        /**
         * Package-private so the PnsMessage constructor can read these fields directly. Each one
         * stays null until its matching add call.
         */
        String mChangeTime;
        String mTopic;
        String mChange;
        String mType;
        String mId;
        String mActionTime;
        String mAction;
        SessionInvitationNotification mSessionInvNotification;

        EntConfSessionInvitationNotification     mEntConfSessionInvNotification;

        RegistrationInformationNotification     mRegInfoNotification;

        /**
         * @param mChangeTime
         * @return Builder
         */
        public Builder addChangeTime(String mChangeTime) {
            // Each add method overwrites any earlier value for its field and returns this so calls
            // can chain, as in new Builder().addType(t).addAction(a).build().
            this.mChangeTime = mChangeTime;
            return this;
        }

        /**
         * @param mTopic
         * @return Builder
         */
        public Builder addTopic(String mTopic) {
            this.mTopic = mTopic;
            return this;
        }

        /**
         * @param mChange
         * @return Builder
         */
        public Builder addChange(String mChange) {
            this.mChange = mChange;
            return this;
        }

        /**
         * @param mType
         * @return Builder
         */
        public Builder addType(String mType) {
            this.mType = mType;
            return this;
        }

        /**
         * @param mId
         * @return Builder
         */
        public Builder addId(String mId) {
            this.mId = mId;
            return this;
        }

        /**
         * @param mActionTime
         * @return builder
         */
        public Builder addActionTime(String mActionTime) {
            this.mActionTime = mActionTime;
            return this;
        }

        /**
         * @param mAction
         * @return builder
         */
        public Builder addAction(String mAction) {
            this.mAction = mAction;
            return this;
        }

        /**
         * @param mSessionInvNotification
         * @return builder
         */
        public Builder addSessionInvNotification(SessionInvitationNotification mSessionInvNotification) {
            this.mSessionInvNotification = mSessionInvNotification;
            return this;
        }

        /**
         * @param entConfSessionInvNotification
         * @return builder
         */
        public Builder addEntConfSessionInvNotification(EntConfSessionInvitationNotification entConfSessionInvNotification) {
            this.mEntConfSessionInvNotification = entConfSessionInvNotification;
            return this;
        }

        /**
         * @param regInfoNotification
         * @return builder
         */
        public Builder addRegInfoNotification(RegistrationInformationNotification regInfoNotification) {
            this.mRegInfoNotification = regInfoNotification;
            return this;
        }

        /**
         * Build PnsMessage object
         *
         * @return PnsMessage
         */
        public PnsMessage build() {
            // Each call creates a new message from the builder's current values, so one builder
            // can produce several messages. Later add calls replace only the builder's fields and
            // leave messages already built unchanged.
            return new PnsMessage(this);
        }
    }
}
