/*
 * Sends the request that starts an open group chat with an optional subject. execute() filters the
 * caller's participant string through Utils.getParticipantListWithOutSelfUri, converts the result
 * to JSON and replaces an empty subject with "". For a positive thread id it loads the stored
 * Conversation. A non-empty stored session id replaces the given one, and the stored participant
 * URIs are used when the filtered list is empty. The bundle is posted to the SDK main queue on
 * every call, with no failure path.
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
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;

/**
 *
 * class encapsulating open group chat setup request.
 */
public class SetupOpenGroupChatReq implements CommandReq {

    /**
     * Raw participant string; execute() filters it and converts it to JSON before sending, so it
     * is never sent as given.
     */
    private final String mParticipantList;
    private final String mSubject;
    private final String mPafInfo;
    private final String mConversationId;
    private final long mThreadId;
    /**
     * Fallback session id, replaced by the stored conversation's session id when that is
     * non-empty.
     */
    private final String mSessionId;
    private final Context mContext;
    private static final String TAG = "SetupOpenGroupChat";

    public SetupOpenGroupChatReq(final Context context, final long threadId,  final String conversationId, final String sessionId, final String pList, final String subject, final String pafInfo) {
        mContext       = context;
        mThreadId       = threadId;
        mSessionId      = sessionId;
        mParticipantList = pList;
        mSubject         = subject;
        mPafInfo         = pafInfo;
        mConversationId = conversationId;
    }


    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public String getSessionId() {
        // Returns null even though mSessionId holds a value.
        return null;
    }

    @Override
    public long getThreadId() {
        return mThreadId;
    }

    @Override
    public void execute() {
        FileLogUtils.d(TAG ,"Execute: => participant:" + mParticipantList);
        String sessionId = mSessionId;
        final ArrayList<String> participants = Utils.getParticipantListWithOutSelfUri(mParticipantList);
        String participantList = Utils.getParticipantsInJsonFormat(participants);
        String subject = mSubject;
        // A subject that StringUtils judges empty becomes "" before the bundle is built.
        if(StringUtils.isEmpty(subject)) {
           subject = "";
        }

        if(mThreadId > 0) {
            final Conversation conv = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, mThreadId, false);
            if (conv != null) {
                if(!TextUtils.isEmpty(conv.getSessionId())) {
                    sessionId = conv.getSessionId();
                }
                // Stored participants are used only when the caller's list filtered down to
                // nothing; a null list from Utils skips this fallback and keeps the JSON built
                // above.
                if ( (participants != null) && (participants.isEmpty() == true) ) {
                    // The stored URIs go through the same self-URI filter and JSON step as the
                    // caller's list.
                    final String strParticipants = conv.getParticipantUris(false);
                    if(!TextUtils.isEmpty(strParticipants)) {
                        final ArrayList<String> parlist = Utils.getParticipantListWithOutSelfUri(strParticipants);
                        participantList = Utils.getParticipantsInJsonFormat(parlist);
                    }
                }
            }
        }
        // Posted with the same code 9954 that SetupClosedGroupChatReq uses for its open group
        // path.
        SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatReqBundle(sessionId, participantList,  subject, mPafInfo),
                9954);
    }

    @Override
    public String toString() {
        return "SetupOpenGroupChatReq{" +
                "mThreadId=" + mThreadId +
                ", mSessionId='" + mSessionId + '\'' +
                ", mParticipantList='" + mParticipantList + '\'' +
                ", mSubject='" + mSubject + '\'' +
                ", mPafInfo='" + mPafInfo + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                '}';
    }
}
