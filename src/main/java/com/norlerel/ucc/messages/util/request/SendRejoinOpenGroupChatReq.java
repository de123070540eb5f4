/*
 * Requests a rejoin of an open group chat for one thread. execute loads the stored Conversation
 * for mThreadId and uses its session id unless that is null or empty. It builds a JSON participant
 * list from the conversation's participant URIs, leaving out those in its PAF header and the own
 * URI, and posts a rejoin bundle with code 9961. When no Conversation is stored, nothing is posted
 * or reported, so the request ends silently.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

public class SendRejoinOpenGroupChatReq implements CommandReq {
    private static final String TAG = "SendRejoinOpenGroupChatReq";

    private final Context mContext;
    private final String mSessionId;
    private String mConversationId;
    private final long mThreadId;
    private final String mPAFInfo;
    private final boolean mIsActive;

    /**
     * Conversation id comes before session id here, the reverse of SendOGCNameUpdateReq.
     */
    public SendRejoinOpenGroupChatReq(Context aContext, String conversationId,
                                      String sessionId, long aThreadId, String pafInfo, boolean isActive) {
        this.mContext = aContext;
        this.mConversationId = conversationId;
        this.mSessionId = sessionId;
        this.mThreadId = aThreadId;
        this.mPAFInfo = pafInfo;
        this.mIsActive = isActive;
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
        FileLogUtils.d(TAG, "execute(): Requested Rejoin request: thread id: " + mThreadId);
        Bundle messageBundle;
        Conversation convDetail = (Conversation) DataManager.getInstance().
                get(mContext, DataType.CONVERSATION, Long.valueOf(mThreadId), false);
        // Both a null and an empty stored session id fall back to mSessionId, so the request never
        // sends an empty stored id in place of the caller's.
        String sessionId = (convDetail != null && !TextUtils.isEmpty(convDetail.getSessionId())) ?
                convDetail.getSessionId() : mSessionId;
        if (convDetail != null) {
            // The log calls getParticipantUrisExcludePaf separately with the same PAF header. The
            // logged list therefore still holds the own URI, which the request removes.
            FileLogUtils.d(TAG, "execute(): Participant List: " + convDetail.getParticipantUrisExcludePaf(convDetail.getPafHeader()));
            // Filtering runs in this order: drop the PAF header entries, then drop the own URI,
            // then encode as JSON. The encoded string is what getMsgRejoinOGCReqBundle receives as
            // participants.
            String participants = Utils.getParticipantsInJsonFormat(
                    Utils.getParticipantListWithOutSelfUri(
                            convDetail.getParticipantUrisExcludePaf(convDetail.getPafHeader()))); //Excluding paf header values and selfUri
            messageBundle = UCCIMServiceIntent.IMIntent.getMsgRejoinOGCReqBundle(sessionId,
                    mPAFInfo, participants, mIsActive, (convDetail.getType() == 1));
            // The post sits inside the null check, so a missing Conversation leads to no SDK call
            // at all.
            SDKManager.getInstance().postToMainQueue(messageBundle, 9961);
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "SendRejoinOpenGroupChatReq{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                ", mPAFInfo='" + mPAFInfo + '\'' +
                ", mIsActive=" + mIsActive +
                '}';
    }
}
