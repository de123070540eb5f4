/*
 * Sends a typing indication for one conversation thread. execute reads the stored Conversation for
 * mThreadId through DataManager, takes its session id, and posts a bundle from
 * getIsTypingSendReqBundle to the SDKManager main queue with code 9944. The session id given to
 * the constructor is used only when no Conversation is found, so a stored session id wins over the
 * caller's.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.os.Bundle;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;

public class SendIsTypinReq implements CommandReq {

    private static final String TAG = "SendIsTypingReq";

    private final Context mContext;
    private final String mSessionId;
    private final String mConversationId;
    private final long mThreadId;

    public SendIsTypinReq(Context aContext, String aSessionId, String aConversationId, long aThreadId) {
        this.mContext = aContext;
        this.mSessionId = aSessionId;
        this.mConversationId = aConversationId;
        this.mThreadId = aThreadId;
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
        // Any found Conversation overrides mSessionId, even one whose session id is null; only a
        // missing Conversation triggers the fallback. SendRejoinOpenGroupChatReq, by contrast,
        // also falls back on an empty stored id.
        String sessionId = (convDetail != null) ? convDetail.getSessionId() : mSessionId;
        Bundle messageBundle = UCCIMServiceIntent.IMIntent.getIsTypingSendReqBundle(sessionId);
        SDKManager.getInstance().postToMainQueue(messageBundle, 9944);
    }

    @Override
    public String toString() {
        return "SendIsTypinReq{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                '}';
    }
}
