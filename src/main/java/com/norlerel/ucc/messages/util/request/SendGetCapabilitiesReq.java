/*
 * Asks the SDK for the capabilities of a list of participants. execute() turns each participant's
 * URI into the form sent to the SDK. Email addresses are kept as they are, and number special
 * characters are stripped from all other URIs. The list is then posted to the SDK main queue with
 * code 9960. The thread id, line info and add-participant flag are not sent; they are only exposed
 * through the getters and toString().
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;

import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetCapabilitiesReq implements CommandReq {
    private final Context               mContext;
    private final List<Participant> mParticipantsList;
    private final long                  mThreadId;
    private final boolean               mIsAddparticipant;
    private final String                mLineInfo;

    public SendGetCapabilitiesReq(Context ctx, long threadId, String line, List<Participant> participants,
                            boolean isAddParticipant) {
        mContext = ctx;
        mThreadId = threadId;
        mParticipantsList = participants;
        mIsAddparticipant = isAddParticipant;
        mLineInfo = line;
    }

     /**
      * No session or conversation belongs to this request, so both of these getters return null.
      */
     @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getConversationId() {
        return null;
    }

    @Override
    public long getThreadId() {
        return mThreadId;
    }

    public boolean getIsAddParticipant() {
        return mIsAddparticipant;
    }

    /**
     * Returns the same list object passed to the constructor, so changes made by either holder are
     * seen by the other.
     */
    public List<Participant> getParticipantList() {
        return mParticipantsList;
    }

    public String getLineInfo() {
          return mLineInfo;
    }

    @Override
    public void execute() {
        ArrayList<String> participantUris = new ArrayList<String>();

        // The participant list must not be null; an empty list posts an empty URI list, and the
        // URIs keep the list's order.
        for(Participant partEntity : mParticipantsList) {
            if (!NumberUtils.getInstance().isValidEmailAddress(partEntity.getUri())) {
                participantUris.add(
                    NumberUtils.getInstance().removeNumberSpecialCharacters(partEntity.getUri()));
            } else {
                participantUris.add(partEntity.getUri());
            }
        }

        SDKManager.getInstance().postToMainQueue(
                UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesReqBundle(participantUris),
                        9960);
    }

    @Override
    public String toString() {
        return "SendGetCapabilitiesReq{" +
                "mParticipantsList=" + mParticipantsList +
                ", mThreadId=" + mThreadId +
                ", mIsAddparticipant=" + mIsAddparticipant +
                ", mLineInfo='" +
                mLineInfo + '\'' +
                '}';
    }
}
