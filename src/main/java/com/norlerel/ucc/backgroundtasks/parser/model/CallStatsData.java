/*
 * Pairs one call's CallInfo with the list of Rtc entries read from the rtc JSON array, and
 * compares, hashes and prints both by value.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class CallStatsData {

    @Expose
    @SerializedName("callInfo")
    private CallInfo mCallInfo;

    @Expose
    @SerializedName("rtc")
    private List<Rtc> mRtc;

    public CallInfo getCallInfo() {
        return mCallInfo;
    }

    public void setCallInfo(CallInfo callInfo) {
        mCallInfo = callInfo;
    }

    public List<Rtc> getRtc() {
        return mRtc;
    }

    public void setRtc(List<Rtc> rtc) {
        mRtc = rtc;
    }

    /**
     * Equality delegates to CallInfo.equals and List.equals, so Rtc entries must match in the same
     * order, and a null rtc list is not equal to an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CallStatsData that = (CallStatsData) o;
        return Objects.equals(mCallInfo, that.mCallInfo) && Objects.equals(mRtc, that.mRtc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCallInfo, mRtc);
    }

    @NonNull
    @Override
    public String toString() {
        return "CallStatsData{" +
                "mCallInfo=" + mCallInfo +
                ", mRtc=" + mRtc +
                '}';
    }
}
