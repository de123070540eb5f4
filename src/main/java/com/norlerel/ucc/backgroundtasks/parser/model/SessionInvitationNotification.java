/*
 * Holds nine values that Gson binds from JSON, each under the key named in its @SerializedName:
 * addresses and names for both ends, a correlator, a call object reference, a call type, an sdp
 * string and a nested Offer. The class only stores these values. equals, hashCode and toString
 * cover all nine fields, and the Offer takes part through its own equals, hashCode and toString.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SessionInvitationNotification {

    @SerializedName("receiverAddress")
    @Expose
    private String mReceiverAddress;
    /**
     * This is the only nested object. It is compared and hashed by delegation, so two
     * notifications are equal only if Offer's own equals says their offers match.
     */
    @SerializedName("offer")
    @Expose
    private Offer mOffer;
    @SerializedName("originatorAddress")
    @Expose
    private String mOriginatorAddress;
    @SerializedName("originatorName")
    @Expose
    private String mOriginatorName;
    @SerializedName("serverCorrelator")
    @Expose
    private String mServerCorrelator;
    @SerializedName("receiverName")
    @Expose
    private String mReceiverName;
    @SerializedName("callObjectRef")
    @Expose
    private String mCallObjectRef;
    @SerializedName("callType")
    @Expose
    private String mCallType;
    /**
     * Held as one opaque string; nothing in this class splits or checks its contents.
     */
    @SerializedName("sdp")
    @Expose
    private String mSdp;

    public String getReceiverAddress() {
        return mReceiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.mReceiverAddress = receiverAddress;
    }

    public Offer getOffer() {
        return mOffer;
    }

    public void setOffer(Offer offer) {
        this.mOffer = offer;
    }

    public String getOriginatorAddress() {
        return mOriginatorAddress;
    }

    public void setOriginatorAddress(String originatorAddress) {
        this.mOriginatorAddress = originatorAddress;
    }

    public String getOriginatorName() {
        return mOriginatorName;
    }

    public void setOriginatorName(String originatorName) {
        this.mOriginatorName = originatorName;
    }

    public String getServerCorrelator() {
        return mServerCorrelator;
    }

    public void setServerCorrelator(String serverCorrelator) {
        this.mServerCorrelator = serverCorrelator;
    }

    public String getReceiverName() {
        return mReceiverName;
    }

    public void setReceiverName(String receiverName) {
        this.mReceiverName = receiverName;
    }

    public String getCallObjectRef() {
        return mCallObjectRef;
    }

    public void setCallObjectRef(String callObjectRef) {
        this.mCallObjectRef = callObjectRef;
    }

    public String getCallType() {
        return mCallType;
    }

    public void setCallType(String callType) {
        this.mCallType = callType;
    }

    public String getSdp() {
        return mSdp;
    }

    public void setSdp(String sdp) {
        this.mSdp = sdp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means a subclass instance never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        SessionInvitationNotification that = (SessionInvitationNotification) o;
        // The check is written as a negated OR of mismatches, which is the same as requiring all
        // nine pairs to match. The first mismatch ends the check, and matching nulls count as
        // equal.
        return !(!Objects.equals(mReceiverAddress, that.mReceiverAddress) ||
                !Objects.equals(mOffer, that.mOffer) ||
                !Objects.equals(mOriginatorAddress, that.mOriginatorAddress) ||
                !Objects.equals(mOriginatorName, that.mOriginatorName) ||
                !Objects.equals(mServerCorrelator, that.mServerCorrelator) ||
                !Objects.equals(mReceiverName, that.mReceiverName) ||
                !Objects.equals(mCallObjectRef, that.mCallObjectRef) ||
                !Objects.equals(mCallType, that.mCallType) ||
                !Objects.equals(mSdp, that.mSdp));
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal notifications hash alike; keep both lists
        // aligned when fields change.
        return Objects.hash(mReceiverAddress, mOffer, mOriginatorAddress, mOriginatorName, mServerCorrelator,
                mReceiverName, mCallObjectRef, mCallType, mSdp);
    }

    @Override
    @NonNull
    public String toString() {
        // String fields are wrapped in quotes but mOffer is not, because it embeds Offer's own
        // toString. A null offer prints as mOffer=null.
        return "SessionInvitationNotification{" +
                "mReceiverAddress='" + mReceiverAddress + '\'' +
                ", mOffer=" + mOffer +
                ", mOriginatorAddress='" + mOriginatorAddress + '\'' +
                ", mOriginatorName='" + mOriginatorName + '\'' +
                ", mServerCorrelator='" + mServerCorrelator + '\'' +
                ", mReceiverName='" + mReceiverName + '\'' +
                ", mCallObjectRef='" + mCallObjectRef + '\'' +
                ", mCallType='" + mCallType + '\'' +
                ", mSdp='" + mSdp + '\'' +
                '}';
    }
}
