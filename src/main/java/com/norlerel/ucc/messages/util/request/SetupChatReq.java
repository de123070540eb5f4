/*
 * Builds and sends the request that starts a one-to-one chat for a stored conversation thread.
 * execute() removes special characters from the remote URI and loads the conversation by thread id
 * through DataManager. It then derives a session id and posts either an emergency-messaging setup
 * bundle or a regular setup bundle to the SDK main queue. When the remote URI is empty or no
 * conversation exists for the thread, it broadcasts a local setup-chat response intent carrying
 * "fail" instead, so listeners still receive an outcome. getSessionId() always returns null.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.EmergencyMessagingUtils;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;

/**
 *
 *  class encapsulating start chat request.
 */
public class SetupChatReq implements CommandReq {

    /**
     * Remote address exactly as given; execute() works on a copy with special characters removed,
     * and an empty value leads straight to the failure broadcast.
     */
    private final String mRemoteUri;
    /**
     * Passed unchanged into the regular setup bundle; the emergency path does not use it.
     */
    private final String mPafInfo;
    private final String mConversationId;
    /**
     * Key used in execute() to load the Conversation that supplies the session id.
     */
    private final long mThreadId;
    /**
     * Used for the DataManager lookup and for reading the emergency location data; the failure
     * broadcast uses the application instance instead.
     */
    private final Context mContext;

    public SetupChatReq(final Context context, final String remoteUri, final String pafNo, final String conversationId, final long threadId) {
        FileLogUtils.d("SetupChatReq:", " SetupChatReq => remoteUri:" + remoteUri + " PafInfo:" + pafNo);
        mContext       = context;
        mRemoteUri     = remoteUri;
        mPafInfo       = pafNo;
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
        // The session id is derived from the stored conversation only inside execute(), so nothing
        // is available before that.
        return null;
    }

    @Override
    public void execute() {
        FileLogUtils.d("SetupChatReq:" ," SetupChatReq => remoteUri:" + mRemoteUri + " PafInfo:" + mPafInfo);

        if(!TextUtils.isEmpty(mRemoteUri)) {
            final String remoteNumber = NumberUtils.getInstance().removeSpecialCharacters(mRemoteUri);
            // A null result here falls through to the failure broadcast below, just like an empty
            // remote URI.
            final Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, mThreadId, false);
            if (conversation != null) {
                String sessionId = "";
                // The stored session id wins when present; otherwise conversation id and
                // contribution id are joined with a colon, so "abc" and "42" give "abc:42".
                if(!TextUtils.isEmpty(conversation.getSessionId())) {
                    sessionId = conversation.getSessionId();
                }
                else {
                    sessionId = conversation.getConversationId() + ":" + conversation.getContributionId();
                }

                // Emergency numbers get a bundle built from the session id, the location info from
                // EmergencyMessagingUtils and the user's full name, in place of the remote number
                // and mPafInfo; each branch posts with its own integer code.
                if (TelephonyUtils.isEmergencyMessagingNumber(remoteNumber)) {
                    PersistenceManager.getInstance().getUserProfile();
                    SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent
                            .getEmergencyMsgSetupChatReqBundle(sessionId, EmergencyMessagingUtils.getPIDFLO(mContext),
                                    PersistenceManager.getInstance().getUserProfile().getFullName()),
                            9956);
                }
                else {
                    SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent
                            .getMsgSetupChatReqBundle(sessionId, remoteNumber, mPafInfo),
                            9957);
                }
                // Returning here skips the failure broadcast, which is reached only when the URI
                // is empty or the conversation lookup returned null.
                return;
            }
        }
        // The failure response carries null ids and a "fail" status and goes through
        // LocalBroadcastManager, so only receivers registered in this app process get it.
        final Context mappContext = UCCMainApp.getInstance();
        final Intent intent = UCCIMServiceIntent.IMIntent.getMsgSetupChatRespIndIntent(null, "fail", null);
        LocalBroadcastManager.getInstance(mappContext).sendBroadcast(intent);
    }

    @NonNull
    @Override
    public String toString() {
        return "SetupChatReq{" +
                "mRemoteUri='" + mRemoteUri + '\'' +
                ", mPafInfo='" + mPafInfo + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                '}';
    }
}
