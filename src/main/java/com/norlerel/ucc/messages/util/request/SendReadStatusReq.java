/*
 * Sends a read report for one received message. execute loads the stored Conversation for
 * mThreadId through DataManager, prefers its session id over the constructor's, and posts a bundle
 * of session id, IMDN message id, sender address and receiver address to the SDKManager main queue
 * with code 9952. Unlike SendIMDNReq, which carries its own status and resource URL, this request
 * is tied to a chat session.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.os.Bundle;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;

public class SendReadStatusReq implements CommandReq {
    private final Context mContext;
    private final String mSessionId;
    private final String mIMDNMessageId;
    private final String mConversationId;
    private final long mThreadId;
    private final String mSenderAddr;
    private final String mRecvAddr;


    /**
     * The arguments run session id, conversation id, thread id, then message id, sender address
     * and receiver address. The last three are all Strings, so swapping sender and receiver still
     * compiles.
     */
    public SendReadStatusReq(Context aContext, String sessionId, String conversationId, long aThreadId,
                             String iMDNMessageId, String SenderAddr, String RecvAddr) {
        this.mContext = aContext;
        this.mSessionId = sessionId;
        this.mIMDNMessageId = iMDNMessageId;
        this.mConversationId = conversationId;
        this.mThreadId = aThreadId;
        this.mSenderAddr = SenderAddr;
        this.mRecvAddr = RecvAddr;
    }

    @Override
    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public long getThreadId() {
        return mThreadId;
    }

    @Override
    public void execute() {
        Conversation convDetail = (Conversation) DataManager.getInstance().
                get(mContext, DataType.CONVERSATION, Long.valueOf(mThreadId), false);
        // Only a missing Conversation keeps mSessionId. A stored conversation whose session id is
        // null or empty still replaces it, a case that SendRejoinOpenGroupChatReq guards against
        // with TextUtils.isEmpty.
        String sessionId = (convDetail != null) ? convDetail.getSessionId() : mSessionId;
        // Sender comes before receiver here, in the same order as the constructor.
        Bundle messageBundle = UCCIMServiceIntent.IMIntent.getMsgSendChatReadStatusReqBundle(sessionId, mIMDNMessageId, mSenderAddr, mRecvAddr);
        SDKManager.getInstance().postToMainQueue(messageBundle, 9952);
    }

    @Override
    public String toString() {
        return "SendReadStatusReq{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mIMDNMessageId='" + mIMDNMessageId + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                ", mSenderAddr='" + mSenderAddr + '\'' +
                ", mRecvAddr='" + mRecvAddr + '\'' +
                '}';
    }
}
