/*
 * Holds the state of one call transfer in mutable fields, with every string starting empty and
 * both flags false. reset() puts all twelve fields back to those starting values so one instance
 * can be reused. toString builds a debug string that always shows the transfer flag, leaves out
 * empty strings and shows the hold flag only when it is set.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

final class CallTransferInfo {

    protected boolean IsCallTransfer = false;
    protected String CallId = "";
    protected String SessionId = "";
    protected String Originator = "";
    protected String OriginatorName = "";
    protected String Terminator = "";
    protected String TerminatorName = "";
    protected String TransferType = "";
    protected String InstanceId = "";
    protected String CallId2 = "";
    protected String SessionId2 = "";
    protected boolean IsHold = false;

    /**
     * Each field must go back to exactly its initializer value. A new field must also be added
     * here, or a reused instance keeps stale data from the previous transfer.
     */
    protected void reset() {
        IsCallTransfer = false;
        CallId = "";
        SessionId = "";
        Originator = "";
        OriginatorName = "";
        Terminator = "";
        TerminatorName = "";
        TransferType = "";
        InstanceId = "";
        CallId2 = "";
        SessionId2 = "";
        IsHold = false;
    }

    @Override
    public String toString() {
        // TextUtils.isEmpty treats null and "" alike, so a null field is left out instead of being
        // printed as null. Example: with only CallId "abc" and IsHold true, the result is
        // CallTransferInfo{isCallTransfer=false, callId='abc', HOLD}.
        final StringBuffer sb = new StringBuffer("CallTransferInfo{");
        sb.append("isCallTransfer=").append(IsCallTransfer);
        if (!TextUtils.isEmpty(CallId)) {
            sb.append(", callId='").append(CallId).append('\'');
        }
        if (!TextUtils.isEmpty(SessionId)) {
            sb.append(", sessionId='").append(SessionId).append('\'');
        }
        if (!TextUtils.isEmpty(Originator)) {
            sb.append(", originator='").append(Originator).append('\'');
        }
        if (!TextUtils.isEmpty(OriginatorName)) {
            sb.append(", originatorName='").append(OriginatorName).append('\'');
        }
        if (!TextUtils.isEmpty(Terminator)) {
            sb.append(", terminator='").append(Terminator).append('\'');
        }
        if (!TextUtils.isEmpty(TerminatorName)) {
            sb.append(", TerminatorName='").append(TerminatorName).append('\'');
        }
        if (!TextUtils.isEmpty(TransferType)) {
            sb.append(", transferType='").append(TransferType).append('\'');
        }
        if (!TextUtils.isEmpty(InstanceId)) {
            sb.append(", InstanceId='").append(InstanceId).append('\'');
        }
        if (!TextUtils.isEmpty(CallId2)) {
            sb.append(", callId2='").append(CallId2).append('\'');
        }
        if (!TextUtils.isEmpty(SessionId2)) {
            sb.append(", sessionId2='").append(SessionId2).append('\'');
        }
        if (IsHold) {
            sb.append(", HOLD");
        }
        sb.append('}');
        return sb.toString();
    }

}
