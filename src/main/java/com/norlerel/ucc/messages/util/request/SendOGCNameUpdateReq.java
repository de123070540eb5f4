/*
 * Requests a subject change for a group chat. execute looks up the ConversationSessionInfo for
 * mThreadId in ConversationSessionMgmt, takes its session id, and posts a bundle of that session
 * id, mSubject and mAction to the SDKManager main queue with code 9942. The session id given to
 * the constructor is used only when session management has no info for the thread.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.os.Bundle;

import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;

public class SendOGCNameUpdateReq implements CommandReq {
    private static final String TAG = "SendOGCNameUpdateReq";

    private final Context mContext;
    private final String mSessionid;
    private final String mConversationId;
    private final long mThreadId;
    private final String mSubject;
    private final String mAction;

    /**
     * The thread id comes first, then session id and conversation id. SendParticipantAsAdminReq
     * takes conversation id before session id, so the two constructors cannot be swapped argument
     * for argument.
     */
    public SendOGCNameUpdateReq(Context aContext, long threadId,
                                String sessionId, String conversationId, String subject, String action) {
        this.mContext = aContext;
        this.mThreadId = threadId;
        this.mSessionid = sessionId;
        this.mConversationId = conversationId;
        this.mSubject = subject;
        this.mAction = action;
    }

    @Override
    public String getSessionId() {
        return mSessionid;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public long getThreadId() {
        return mThreadId;
    }

    /**
     * Lets callers read the requested subject without running the request; execute reads mSubject
     * directly.
     */
    public String getSubject() {
        return mSubject;
    }

    @Override
    public void execute() {
        ConversationSessionInfo convInfo = ConversationSessionMgmt.getInstance()
                .getConversationInfoByThreadId(mThreadId);
        // Session management supplies the id here, not the stored Conversation used by
        // SendIsTypinReq. A found info with a null id still replaces mSessionid.
        String sessionId = (convInfo != null) ? convInfo.getmSessionId() : mSessionid;
        Bundle messageBundle = UCCIMServiceIntent.IMIntent.getSendOgcModifySubjectReqBundle(sessionId,mSubject,mAction);
        SDKManager.getInstance().postToMainQueue(messageBundle, 9942);
    }

    @Override
    public String toString() {
        return "SendOGCNameUpdateReq{" +
                "mSessionid='" + mSessionid + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                ", mSubject='" + mSubject + '\'' +
                ", mAction='" + mAction + '\'' +
                '}';
    }
}
