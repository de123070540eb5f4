/*
 * Holds the basic description of one call read from a JSON object: seven string fields, each bound
 * to its JSON key through Gson's SerializedName, with getters, setters and value-based equals,
 * hashCode and toString. Gson fills the fields directly by reflection, so the setters serve code
 * that builds an instance by hand, and a field stays null when its key is missing.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CallInfo {

    // This class carries CallInfo details for a particular call.

    /*
    "callInfo": {                            // Basic call infomation
        "callType": "incoming",
        "networkCallId": "666460904",
        "originatorAddress": "<originator number>",
        "originatorName": "",
        "receiverAddress": "<receiver number>",
        "callObjectRef": "mobile",
        "userAgent": "Acme"
    },
     */

    @Expose
    @SerializedName("callType")
    private String mCallType;

    @Expose
    @SerializedName("networkCallId")
    private String mNetworkCallId;

    @Expose
    @SerializedName("originatorAddress")
    private String mOriginatorAddress;

    @Expose
    @SerializedName("originatorName")
    private String mOriginatorName;

    @Expose
    @SerializedName("receiverAddress")
    private String mReceiverAddress;

    /**
     * The SerializedName value, not this field's unprefixed name, is what Gson matches to the JSON
     * key callObjectRef.
     */
    @Expose
    @SerializedName("callObjectRef")
    private String CallObjectRef;

    @Expose
    @SerializedName("userAgent")
    private String mUserAgent;

    public String getCallType() {
        return mCallType;
    }

    public void setCallType(String callType) {
        mCallType = callType;
    }

    public String getNetworkCallId() {
        return mNetworkCallId;
    }

    public void setNetworkCallId(String networkCallId) {
        mNetworkCallId = networkCallId;
    }

    public String getOriginatorAddress() {
        return mOriginatorAddress;
    }

    public void setOriginatorAddress(String originatorAddress) {
        mOriginatorAddress = originatorAddress;
    }

    public String getOriginatorName() {
        return mOriginatorName;
    }

    public void setOriginatorName(String originatorName) {
        mOriginatorName = originatorName;
    }

    public String getReceiverAddress() {
        return mReceiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        mReceiverAddress = receiverAddress;
    }

    public String getCallObjectRef() {
        return CallObjectRef;
    }

    public void setCallObjectRef(String callObjectRef) {
        CallObjectRef = callObjectRef;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Equal only for exactly the same class with all seven fields matching by Objects.equals,
     * where two nulls match but null and "" do not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CallInfo callInfo = (CallInfo) o;
        return Objects.equals(mCallType, callInfo.mCallType) && Objects.equals(mNetworkCallId, callInfo.mNetworkCallId) && Objects.equals(mOriginatorAddress, callInfo.mOriginatorAddress) && Objects.equals(mOriginatorName, callInfo.mOriginatorName) && Objects.equals(mReceiverAddress, callInfo.mReceiverAddress) && Objects.equals(CallObjectRef, callInfo.CallObjectRef) && Objects.equals(mUserAgent, callInfo.mUserAgent);
    }

    /**
     * Hashes the same seven fields that equals compares, keeping equal objects at equal hash codes
     * so instances work as HashMap keys or HashSet members.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mCallType, mNetworkCallId, mOriginatorAddress, mOriginatorName, mReceiverAddress, CallObjectRef, mUserAgent);
    }

    /**
     * A null field prints inside the quotes as the text null, e.g. a null call type gives
     * mCallType='null', so it can't be told apart from the literal string "null" in logs.
     */
    @NonNull
    @Override
    public String toString() {
        return "CallInfo{" +
                "mCallType='" + mCallType + '\'' +
                ", mNetworkCallId='" + mNetworkCallId + '\'' +
                ", mOriginatorAddress='" + mOriginatorAddress + '\'' +
                ", mOriginatorName='" + mOriginatorName + '\'' +
                ", mReceiverAddress='" + mReceiverAddress + '\'' +
                ", CallObjectRef='" + CallObjectRef + '\'' +
                ", mUserAgent='" + mUserAgent + '\'' +
                '}';
    }
}
