/*
 * Asks the SDK to take the participant matching mUri out of the chat session of one thread, or
 * reports failure locally when that cannot be done. execute loads the Conversation for mThreadId
 * and compares each participant URI with mUri after both pass through NumberUtils.getMinMatch. On
 * the first match it posts a leave request built from the conversation's session id and that
 * participant's resource URI, with code 9958. If the conversation is missing or no participant
 * matches, it instead broadcasts a leave-confirmation intent carrying mSessionId and false through
 * LocalBroadcastManager.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;

public class SendLeaveChatSessionReq implements CommandReq {
    private static final String TAG = "SendLeaveChatSessionReq";

    private final Context mContext;
    private final String mSessionId;
    private final String mConversationId;
    private final long mThreadId;
    private final String mUri;

    /**
     * The conversation id is not a constructor argument and is fixed to null, so getConversationId
     * always returns null for this request.
     */
    public SendLeaveChatSessionReq(Context aContext, String sessionId, String uri, long aThreadId) {
        this.mContext = aContext;
        this.mSessionId = sessionId;
        this.mConversationId = null;
        this.mUri = uri;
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
        FileLogUtils.d(TAG, "SendLeaveChatReq => initiated !");
        // Records whether a request was posted. It stays false for a missing conversation, an
        // empty participant list or no match, and that false value drives the broadcast below.
        boolean enable = false;
        Bundle messageBundle;
        Conversation conversation = (Conversation) DataManager.getInstance()
                .get(mContext, DataType.CONVERSATION, mThreadId, false);
        if (conversation != null) {
            String uri = null;
            for (Participant participant : conversation.getParticipantList()) {
                // Both sides are compared in their getMinMatch form, so two spellings that reduce
                // to the same form count as the same participant. A participant whose reduced URI
                // is null never matches.
                uri = NumberUtils.getInstance().getMinMatch(participant.getUri());
                if (uri != null && uri.equals(NumberUtils.getInstance().getMinMatch(mUri))) {
                    // The posted request uses the stored conversation's session id and the
                    // participant's resource URI, not mSessionId or mUri.
                    messageBundle = UCCIMServiceIntent.IMIntent.getMsgLeaveFromChatSessionReqBundle(conversation.getSessionId(),participant.getResourceUri());
                    SDKManager.getInstance().postToMainQueue(messageBundle, 9958);
                    enable = true;
                    // Only the first matching participant is sent; any later participant with the
                    // same reduced URI is ignored.
                    break;
                }
            }
        }
        if (!enable) {
            // Only the failure path broadcasts, so a successful post gets no local confirmation
            // from this class; enable is always false at this point.
            Intent intent = UCCIMServiceIntent.IMIntent.getMsgLeaveFromChatChatSessionCnfIntent(mSessionId, enable);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
        }
    }

    @Override
    public String toString() {
        return "SendLeaveChatSessionReq{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                '}';
    }
}
