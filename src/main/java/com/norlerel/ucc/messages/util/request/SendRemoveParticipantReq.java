/*
 * Requests removal of a participant from a group chat for one thread. execute loads the stored
 * Conversation for mThreadId. When no participant URI was given, it searches the participants for
 * one whose getMinMatch form equals that of the own URI and uses that participant's resource URI.
 * An empty participant URI therefore means the user removes itself. The bundle, posted with code
 * 9941, carries the stored conversation's session id, or the constructor's when no Conversation
 * exists.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.NumberUtils;

public class SendRemoveParticipantReq implements CommandReq {

    private static final String TAG = "SendRemoveParticipantReq";

    private final Context mContext;
    private final String mSessionid;
    private final String mConversationId;
    private final long mThreadId;
    private final String mParticipantUri;
    private final String mUri;

    /**
     * The parameter uri is stored as the session id and selfUri as mUri. Only the last argument is
     * the participant to remove.
     */
    public SendRemoveParticipantReq(Context aContext, long threadId,
                                    String conversationId, String uri, String selfUri, String participantUri) {
        this.mContext = aContext;
        this.mThreadId = threadId;
        this.mConversationId = conversationId;
        this.mSessionid = uri;
        this.mUri = selfUri;
        this.mParticipantUri = participantUri;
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

    public String getParticipantUri() {
        return mParticipantUri;
    }

    @Override
    public void execute() {

        Conversation convDetail = (Conversation) DataManager.getInstance().
                get(mContext, DataType.CONVERSATION, Long.valueOf(mThreadId), false);

        String selfUri =NumberUtils.getInstance().getMinMatch(mUri);
        // Starts as the caller's URI and is replaced only in the self-removal case below.
        String participantUri = mParticipantUri;

        // The self lookup runs only when a Conversation exists and participantUri is null or
        // empty. A non-empty participant URI is sent as is, without matching against the
        // participant list.
        if (convDetail != null && TextUtils.isEmpty(participantUri)) { /*Self Uri remove participant scenario*/
            if (convDetail != null) {
                for (Participant participant : convDetail.getParticipantList()) {
                    // Both sides are compared in getMinMatch form. If no participant matches,
                    // participantUri keeps its null or empty value, and that value is what gets
                    // sent.
                    if (selfUri.equals(NumberUtils.getInstance().getMinMatch(participant.getUri()))) {
                        participantUri = participant.getResourceUri();
                        break;
                    }
                }
            }
        }

        // Only a missing Conversation keeps mSessionid; a stored conversation with a null session
        // id still replaces it.
        Bundle messageBundle = UCCIMServiceIntent.IMIntent.getSendOgcRemoveParticipantReqBundle((convDetail != null) ? convDetail.getSessionId() : mSessionid,participantUri);
        SDKManager.getInstance().postToMainQueue(messageBundle, 9941);

    }

    @Override
    public String toString() {
        return "SendRemoveParticipantReq{" +
                "mSessionid='" + mSessionid + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                ", mParticipantUri='" + mParticipantUri + '\'' +
                '}';
    }

}
