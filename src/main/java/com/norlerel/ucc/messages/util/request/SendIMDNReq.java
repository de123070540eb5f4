/*
 * Carries the fields of one IMDN status report and, on execute, logs them, packs them into a
 * Bundle through UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle, and posts that Bundle to
 * the SDKManager main queue with code 9945. Unlike several sibling requests, it does no
 * conversation or session lookup, so the message id, resource URL, status, line info and receiver
 * address are passed on as the constructor received them, and getSessionId always returns null.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.os.Bundle;

import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;

public class SendIMDNReq implements CommandReq {
    private final Context mContext;
    private final String mIMDNmessageid;
    private final String mConversationId;
    private final long mThreadId;
    private final String mResourceUrl;
    private final String mStatus;
    private final String mLineInfo;
    private final String mRecvAddr;


    /**
     * The argument order differs from the field order: conversation id and thread id come first,
     * then message id, resource URL, status, line info and receiver address. The last five are all
     * Strings, so swapping two of them still compiles.
     */
    public SendIMDNReq(Context aContext, String aConversationId, long aThreadId, String aMessageid,
                       String aResourceurl, String aStatus, String lineInfo, String RecvAddr) {
        this.mContext = aContext;
        this.mIMDNmessageid = aMessageid;
        this.mResourceUrl = aResourceurl;
        this.mStatus = aStatus;
        this.mConversationId = aConversationId;
        this.mThreadId = aThreadId;
        this.mLineInfo = lineInfo;
        this.mRecvAddr = RecvAddr;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public long getThreadId() {
        return mThreadId;
    }

    @Override
    public void execute() {
        // The log labels mResourceUrl as imdnReqUri and mLineInfo as PAFheader, so search the file
        // log by those labels.
        FileLogUtils.d("SendIMDNReq", "In execute():" + " calling SendIMDNStatusReq: "
                + ", imdnMessageId:" + mIMDNmessageid + ", imdnReqUri:" + mResourceUrl
                + ", status:" + mStatus
                + ", PAFheader:" + mLineInfo
                + ", receiver Addr:" + mRecvAddr);

        Bundle messageBundle = UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(mIMDNmessageid,
                mResourceUrl, mStatus, mLineInfo, mRecvAddr);
        SDKManager.getInstance().postToMainQueue(messageBundle, 9945);
    }

    @Override
    public String toString() {
        return "SendIMDNReq{" +
                "mIMDNmessageid='" + mIMDNmessageid + '\'' +
                ", mResourceUrl='" + mResourceUrl + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                ", mLineInfo='" + mLineInfo + '\'' +
                ", mRecvAddr='" + mRecvAddr + '\'' +
                '}';
    }
}
