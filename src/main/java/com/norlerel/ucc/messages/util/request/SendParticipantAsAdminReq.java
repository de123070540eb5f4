/*
 * Requests a change in admin status for one participant of a group chat. execute takes the session
 * id from ConversationSessionMgmt by mThreadId, or the constructor's session id when the thread
 * has no session info. It then posts a bundle of session id, mParticipantUri and mAction to the
 * SDKManager main queue with code 9921. The participant URI is passed on as given and is not
 * checked against the conversation's participants.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.os.Bundle;

import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;
import com.norlerel.ucc.util.FileLogUtils;

public class SendParticipantAsAdminReq implements CommandReq {
    private static final String TAG = "SendParticipantAsAdminReq";
    private final Context mContext;
    private final String mSessionid;
    private final String mConversationId;
    private final long mThreadId;
    private final String mParticipantUri;
    private final String mAction;

    /**
     * The arguments run thread id, conversation id, session id, uri, action, and uri becomes
     * mParticipantUri. SendOGCNameUpdateReq puts session id before conversation id.
     */
    public SendParticipantAsAdminReq(Context aContext, long threadId, String conversationId,
                                     String sessionId, String uri, String action) {
        this.mContext = aContext;
        this.mThreadId = threadId;
        this.mConversationId = conversationId;
        this.mSessionid = sessionId;
        this.mParticipantUri = uri;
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
     * Lets callers see which participant the request targets without running it.
     */
    public String getParticipantUri() {
        return mParticipantUri;
    }

    @Override
    public void execute() {

        ConversationSessionInfo convInfo = ConversationSessionMgmt.getInstance()
                .getConversationInfoByThreadId(mThreadId);
        // The log prints the constructor's session id before the fallback choice, so it can differ
        // from the id that is actually sent.
        FileLogUtils.d(TAG, "SendParticipantAsAdminReq => sessionId:" + mSessionid);
        // This is the same fallback as SendOGCNameUpdateReq: only a missing session info keeps
        // mSessionid, and a found info with a null id still replaces it.
        String sessionId = (convInfo != null) ? convInfo.getmSessionId() : mSessionid;
        Bundle modifyAdminStatusBundle = UCCIMServiceIntent.IMIntent.getSendOgcModifyAdminReqBundle(sessionId, mParticipantUri, mAction);
        SDKManager.getInstance().postToMainQueue(modifyAdminStatusBundle, 9921);

    }

    @Override
    public String toString() {
        return "SendParticipantAsAdminReq{" +
                "mSessionid='" + mSessionid + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                ", mParticipantUri='" + mParticipantUri + '\'' +
                ", mAction='" + mAction + '\'' +
                '}';
    }
}
