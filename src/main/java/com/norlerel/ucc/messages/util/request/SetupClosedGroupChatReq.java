/*
 * Starts a group chat for a stored conversation, choosing between the closed and the open group
 * setup requests. execute() loads the Conversation when the thread id is positive and takes its
 * session id, type and participant URIs over the constructor values. Recipients that NumberUtils
 * reports as the same as mPafInfo are dropped, and the rest have special characters removed. A
 * type of 1 posts a closed group bundle built from that filtered list. Any other type posts an
 * open group bundle whose participants come from the constructor list in JSON form.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.text.TextUtils;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;

/**
 *
 *  class encapsulating closed group chat setup request.
 */
public class SetupClosedGroupChatReq implements CommandReq {
    private final String TAG = "SetupClosedGroupChat";

    /**
     * Caller's session id, used as-is unless the stored conversation has a non-empty one.
     */
    private final StringBuffer mSessionId;
    /**
     * Only logged and used on the open group path; the closed path takes its participants from the
     * stored conversation instead.
     */
    private final ArrayList<String> mParticipantList;
    /**
     * Compared against each recipient to drop matching entries, and passed into both kinds of
     * bundle.
     */
    private final String mPafInfo;
    private final String mConversationId;
    private final long mThreadId;
    private final Context mContext;

    public SetupClosedGroupChatReq(final Context context, final StringBuffer sessionId, final String conversationId, final long threadId, final ArrayList<String> pList, final String pafInfo) {

        mContext = context;
        mSessionId = sessionId;
        mParticipantList = pList;
        mPafInfo = pafInfo;
        mConversationId = conversationId;
        mThreadId = threadId;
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
    public String getSessionId() {
        return null;
    }

    @Override
    public void execute() {
        FileLogUtils.d(TAG ,"execute() ; " + mParticipantList.toString());
        // 1: closed group chat, anything else goes through the open group chat setup
        int convType = 1;

        final ArrayList<String> participants = new ArrayList<>();
        StringBuffer sessionId = mSessionId;
        Conversation conv = null;
        ArrayList<String> recipients = null;
        // A thread id of zero or less skips the lookup and leaves type 1 with no recipients, so
        // the closed group request is posted with an empty participant list.
        if(mThreadId > 0) {
            conv = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, mThreadId, false);
            if (conv != null) {
                if (!TextUtils.isEmpty(conv.getSessionId())) {
                    sessionId = new StringBuffer(conv.getSessionId());
                }
                // The stored type overrides the default, so the closed path is taken only for type
                // 1 or when no conversation was found.
                convType = conv.getType();
                recipients = conv.getParticipantUrisArray();
                FileLogUtils.d(TAG ,"execute() ; " + recipients);
            }
        }
        else {
            FileLogUtils.d(TAG, "Execute(): empty thread Id!");
        }
        if(recipients != null) {
            for (final String remoteUri : recipients) {
                // With two recipients, where NumberUtils judges the first the same as mPafInfo,
                // only the second is added, after removing its special characters.
                if (!NumberUtils.getInstance().areParticipantsSame(remoteUri, mPafInfo)) {
                    final String remoteNumber = NumberUtils.getInstance().removeSpecialCharacters(remoteUri);
                    participants.add(remoteNumber);
                }
            }
        }

        if(convType == 1) {
            SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent
                    .getMsgStartGroupChatReqBundle(participants, mPafInfo, sessionId.toString()), 9955);
        }
        else{
            // This path serializes mParticipantList through Utils rather than the filtered
            // recipients, and passes null as the subject.
            final String participantList = Utils.getParticipantsInJsonFormat(mParticipantList);
            SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent
                    .getMsgStartOpenGroupChatReqBundle(sessionId.toString(), participantList, null, mPafInfo), 9954);
        }
    }

    @Override
    public String toString() {
        return "SetupClosedGroupChatReq{" +
                "mSessionId=" + mSessionId +
                ", mParticipantList=" + mParticipantList +
                ", mPafInfo='" + mPafInfo + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                '}';
    }
}
