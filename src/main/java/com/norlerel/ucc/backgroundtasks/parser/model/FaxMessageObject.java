/*
 * Maps one fax message record from JSON. It holds id, store, object URL, direction, message time,
 * status, sender and message id as strings, plus a list of Recipients, each with a URI. Time and
 * status stay raw strings; nothing here parses them. The accessors just read or replace fields.
 * equals and hashCode cover all nine values through the getters, and toString prints them in the
 * same order.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FaxMessageObject {

    /**
     * Unlike the other fields this one has no m prefix; it is read from the "id" key.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("store")
    @Expose
    private String mStore;
    @SerializedName("objectURL")
    @Expose
    private String mObjectUrl;
    @SerializedName("direction")
    @Expose
    private String mDirection;
    @SerializedName("message-time")
    @Expose
    private String mMessageTime;
    /**
     * The "status" key maps to this field, spelled mstaus; its accessors getMstaus and setMstaus
     * use the same spelling.
     */
    @SerializedName("status")
    @Expose
    private String mstaus;
    @SerializedName("sender")
    @Expose
    private String mSender;
    /**
     * Starts as an empty ArrayList, so a freshly built object reports no recipients instead of
     * null. setmRecipients(null) can still make it null.
     */
    @SerializedName("recipients")
    @Expose
    private List<Recipients> mRecipients = new ArrayList<>();
    @SerializedName("message-id")
    @Expose
    private String mMessageId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmStore() {
        return mStore;
    }

    public void setmStore(String mStore) {
        this.mStore = mStore;
    }

    public String getmObjectUrl() {
        return mObjectUrl;
    }

    public void setmObjectUrl(String mObjectUrl) {
        this.mObjectUrl = mObjectUrl;
    }

    public String getmDirection() {
        return mDirection;
    }

    public void setmDirection(String mDirection) {
        this.mDirection = mDirection;
    }

    public String getmMessageTime() {
        return mMessageTime;
    }

    public void setmMessageTime(String mMessageTime) {
        this.mMessageTime = mMessageTime;
    }

    public String getMstaus() {
        return mstaus;
    }

    public void setMstaus(String mstaus) {
        this.mstaus = mstaus;
    }

    public String getmSender() {
        return mSender;
    }

    public void setmSender(String mSender) {
        this.mSender = mSender;
    }

    public List<Recipients> getmRecipients() {
        return mRecipients;
    }

    public void setmRecipients(List<Recipients> mRecipients) {
        this.mRecipients = mRecipients;
    }


    public String getmMessageId() {
        return mMessageId;
    }

    public void setmMessageId(String mMessageId) {
        this.mMessageId = mMessageId;
    }


    /**
     * Inner class for one recipient, holding the "uri" value. It does not override equals or
     * hashCode, so the recipient list comparison in equals matches only when the lists contain the
     * same Recipients instances.
     */
    public class Recipients {

        @SerializedName("uri")
        @Expose
        private String mUri;

        public String getUri() {
            return mUri;
        }

        public void setUri(String mUri) {
            this.mUri = mUri;
        }

    }

    @NonNull
    @Override
    public String toString() {
        return "FaxMessageObject{" +
                "id='" + getId() + '\'' +
                ", mStore='" + getmStore() + '\'' +
                ", mObjectUrl='" + getmObjectUrl() + '\'' +
                ", mDirection='" + getmDirection() + '\'' +
                ", mMessageTime='" + getmMessageTime() + '\'' +
                ", mstaus='" + getMstaus() + '\'' +
                ", mSender='" + getmSender() + '\'' +
                ", mRecipients=" + getmRecipients() +
                ", mMessageId='" + getmMessageId() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FaxMessageObject that = (FaxMessageObject) o;
        // Every field takes part in equality. Two faxes with the same id but, for example, a
        // different status are therefore unequal.
        return Objects.equals(getId(), that.getId()) &&
                Objects.equals(getmStore(), that.getmStore()) &&
                Objects.equals(getmObjectUrl(), that.getmObjectUrl()) &&
                Objects.equals(getmDirection(), that.getmDirection()) &&
                Objects.equals(getmMessageTime(), that.getmMessageTime()) &&
                Objects.equals(getMstaus(), that.getMstaus()) &&
                Objects.equals(getmSender(), that.getmSender()) &&
                Objects.equals(getmRecipients(), that.getmRecipients()) &&
                Objects.equals(getmMessageId(), that.getmMessageId());
    }

    @Override
    public int hashCode() {
        // Hashes the same nine values that equals compares, keeping equal objects' hash codes
        // equal.
        return Objects.hash(getId(), getmStore(), getmObjectUrl(), getmDirection(), getmMessageTime(), getMstaus(), getmSender(), getmRecipients(), getmMessageId());
    }
}
