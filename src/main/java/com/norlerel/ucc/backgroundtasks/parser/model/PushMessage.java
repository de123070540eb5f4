package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * Payload found under the "push-message" key, filled by Gson or through the setters. Transaction
 * id, service name, TTL and channel have private getters, so outside code can set them but not
 * read them back.
 */
public class PushMessage {

    /** transaction id */
    @SerializedName("x-transaction-id")
    @Expose
    private String                             mTransactionId;

    /** name of the service */
    @SerializedName("serviceName")
    @Expose
    private String                             mServiceName;

    /** time to live */
    @SerializedName("TTL")
    @Expose
    private int                                mTtl;

    /**
     * list of recipients
     */
    @SerializedName("recipients")
    @Expose
    private List<Recipient>                    mRecipients;

    /**
     * PNS Channel ID
     */
    @SerializedName("pns_channel")
    @Expose
    private String                             mPnsChannel;

    /**
     * A separate JSON key from "pns_channel" above. Each is kept in its own field, and both take
     * part in equals.
     */
    @SerializedName("channel")
    @Expose
    private String                             channel;

    /**
     * type of push notification
     */
    @SerializedName("pns-type")
    @Expose
    private String                             mPnsType;

    /**
     * subtype of push notification
     */
    @SerializedName("pns-subtype")
    @Expose
    private String                             mPnsSubType;

    /**
     * push notification time
     */
    @SerializedName("pns-time")
    @Expose
    private String                             mPnsTime;

    @SerializedName("pns-device-token")
    @Expose
    private String                             mPnsDeviceToken;

    /**
     * The event list and the message are null when their keys are absent, and their getters then
     * return null.
     */
    @SerializedName("nmsEventList")
    @Expose
    private NmsEventList                       nmsEventList;

    /**
     * event content message
     */
    @SerializedName("message")
    @Expose
    private PnsMessage                             message;

    /**
     * @return the transactionId
     */
    private String getTransactionId() {
        return mTransactionId;
    }

    /**
     * @param transactionId
     *            the transactionId to set
     */
    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    /**
     * @return the serviceName
     */
    private String getServiceName() {
        return mServiceName;
    }

    /**
     * @param serviceName
     *            the serviceName to set
     */
    public void setServiceName(String serviceName) {
        this.mServiceName = serviceName;
    }

    /**
     * @return the mTtl
     */
    private int getTtl() {
        // An absent "TTL" key leaves 0, which cannot be told apart from an explicit 0.
        return mTtl;
    }

    /**
     * @param ttl
     *            the ttl to set
     */
    public void setTtl(int ttl) {
        this.mTtl = ttl;
    }

    /**
     * @return the mRecipients
     */
    public List<Recipient> getRecipients() {
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // this message. Returns null when "recipients" was absent.
        return mRecipients;
    }

    /**
     * @param recipients
     *            the mRecipients to set
     */
    public void setRecipients(List<Recipient> recipients) {
        // Keeps the given list reference without copying it.
        this.mRecipients = recipients;
    }

    /**
     * @return the mPnsChannel
     */
    public String getPnsChannel() {
        return mPnsChannel;
    }

    /**
     * @param pnsChannel
     *            the pnsChannel to set
     */
    public void setPnsChannel(String pnsChannel) {
        this.mPnsChannel = pnsChannel;
    }

    /**
     * @return the channel
     */
    private String getChannel() {
        return channel;
    }

    /**
     * @param channel the channel to set
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * @return the mPnsType
     */
    public String getPnsType() {
        return mPnsType;
    }

    /**
     * @param pnsType
     *            the pnsType to set
     */
    public void setPnsType(String pnsType) {
        this.mPnsType = pnsType;
    }

    /**
     * @return the mPnsSubType
     */
    public String getPnsSubType() {
        return mPnsSubType;
    }

    /**
     * @param pnsSubType
     *            the pnsSubType to set
     */
    public void setPnsSubType(String pnsSubType) {
        this.mPnsSubType = pnsSubType;
    }

    /**
     * @return the mPnsTime
     */
    public String getPnsTime() {
        return mPnsTime;
    }

    /**
     * @param pnsTime
     *            the pnsTime to set
     */
    public void setPnsTime(String pnsTime) {
        this.mPnsTime = pnsTime;
    }

    /**
     * @return the nmsEventList
     */
    public NmsEventList getNmsEventList() {
        return nmsEventList;
    }

    /**
     * @param nmsEventList the nmsEventList to set
     */
    public void setNmsEventList(NmsEventList nmsEventList) {
        this.nmsEventList = nmsEventList;
    }

    /**
     * @return the message
     */
    public PnsMessage getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(PnsMessage message) {
        this.message = message;
    }

    /**
     * @return the mPnsDeviceToken
     */
    public String getPnsDeviceToken() {
        return mPnsDeviceToken;
    }

    /**
     * @param pnsDeviceToken
     *            the pnsDeviceToken to set
     */
    public void setPnsDeviceToken(String pnsDeviceToken) {
        this.mPnsDeviceToken = pnsDeviceToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushMessage that = (PushMessage) o;
        // List equality is order-sensitive, so the same recipients in a different order make two
        // messages unequal. The nested event list and message are compared through their own
        // equals.
        return (getTtl() == that.getTtl() &&
                Objects.equals(getTransactionId(), that.getTransactionId()) &&
                Objects.equals(getServiceName(), that.getServiceName()) &&
                Objects.equals(getRecipients(), that.getRecipients()) &&
                Objects.equals(getPnsChannel(), that.getPnsChannel()) &&
                Objects.equals(getChannel(), that.getChannel()) &&
                Objects.equals(getPnsType(), that.getPnsType()) &&
                Objects.equals(getPnsSubType(), that.getPnsSubType()) &&
                Objects.equals(getPnsTime(), that.getPnsTime()) &&
                Objects.equals(getNmsEventList(), that.getNmsEventList()) &&
                Objects.equals(getMessage(), that.getMessage()) &&
                Objects.equals(getPnsDeviceToken(), that.getPnsDeviceToken()));
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve values that equals compares. Keep the two in step.
        return Objects.hash(getTransactionId(), getServiceName(), getTtl(), getRecipients(),
                getPnsChannel(), getChannel(), getPnsType(), getPnsSubType(), getPnsTime(),
                getNmsEventList(), getMessage(), getPnsDeviceToken());
    }

    @NonNull
    @Override
    public String toString() {
        // The transaction id is printed without quotes, unlike the other strings, and null values
        // print as null.
        return "PushMessage{" +
                "mTransactionId=" + getTransactionId() +
                ", mServiceName='" + getServiceName() + '\'' +
                ", mTtl=" + getTtl() +
                ", mRecipients=" + getRecipients() +
                ", pnsChannel='" + getPnsChannel() + '\'' +
                ", channel='" + getChannel() + '\'' +
                ", mPnsType='" + getPnsType() + '\'' +
                ", mPnsSubType='" + getPnsSubType() + '\'' +
                ", mPnsTime='" + getPnsTime() + '\'' +
                ", mPnsDeviceToken='" + getPnsDeviceToken() + '\'' +
                ", nmsEventList=" + getNmsEventList() +
                ", message=" + getMessage() +
                '}';
    }
}
