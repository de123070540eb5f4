package com.norlerel.ucc.messages.interactors;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.ConversationsRepository;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.messages.util.request.CommandReq;
import com.norlerel.ucc.messages.util.request.SendChatReq;
import com.norlerel.ucc.messages.util.request.SendGeolocationReq;
import com.norlerel.ucc.messages.util.request.SendGetChatSessionInfo;
import com.norlerel.ucc.messages.util.request.SendReadStatusReq;
import com.norlerel.ucc.messages.util.request.SendRejoinOpenGroupChatReq;
import com.norlerel.ucc.messages.util.request.SetupChatReq;
import com.norlerel.ucc.messages.util.request.SetupClosedGroupChatReq;
import com.norlerel.ucc.messages.util.request.SetupOpenGroupChatReq;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Queues outgoing IM commands in mOutMsgQ and drains them by posting processRequest to mHandler.
 * Before chat or read status requests, it queues a setup request if the session needs one.
 */
public class UCCSDKIMInteractorImpl extends AbstractInteractor implements UCCSDKIMInteractor, UCCSDKMessagingInteractor.Callback,
	HTTPFTUploadListener, HTTPFTDownloadListener, HTTPFaxUploadListener {

    public enum commandReqStatus {
        COMMAND_REQ_READY,
        COMMAND_REQ_INPROGRESS,
        COMMAND_REQ_COMPLETED;

        @Override
        public String toString() {
            // Prints for example "commandReqStatus{1 = COMMAND_REQ_INPROGRESS}". The number is the
            // ordinal, so reordering the constants changes the logged value.
            return "commandReqStatus{" + ordinal() + " = " + this.name() + "}";
        }
    }

    /**
     * One queue entry: the command, its status, and its creation time in milliseconds since the
     * epoch.
     */
    public class OutMessagesQueue {
            private CommandReq mCommandReq;
            private commandReqStatus mCmdReqStatus;
            private long mTimeStamp;

        public OutMessagesQueue(CommandReq cmdReq, commandReqStatus cmdReqStatus) {
            mCommandReq = cmdReq;
            mCmdReqStatus = cmdReqStatus;
            mTimeStamp = System.currentTimeMillis();
        }

        public CommandReq getCommandReq() {
            return mCommandReq;
        }

        public commandReqStatus getCommandReqStatus() {
            return mCmdReqStatus;
        }

        @Override public String toString() {
            return "OutMessagesQueue{" + "mCommandReq=" + mCommandReq + ", mCmdReqStatus=" + mCmdReqStatus + ", mTimeStamp="
                + mTimeStamp + "}";
        }
    }

	/**
	 * Package-visible for tests. Additions and scans in this class take its monitor, and callers
	 * post processRequest after adding.
	 */
	@VisibleForTesting List<OutMessagesQueue> mOutMsgQ;

	private final Context mContext;
	private final Handler mHandler;
    private final ConversationsManager mConversationManager;
	private UCCSDKIMInteractor.Callback imCallback;

    /**
     * Decides whether the caller should queue a new setup request. True means set up; false means
     * an existing session is reused or a session query or rejoin has already been sent. Types are
     * 0 for 1-1, 1 for closed and 2 for open group chats.
     */
    private boolean checkSessionInfo(@NonNull Conversation conversation) {
        FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), conversation.getId() : " + conversation.getId() + ", " +
                "conversation.getType() : " + conversation.getType());

        // group chats: type 2 = open, type 1 = closed
        if (conversation.getType() == 2 ||
            conversation.getType() == 1) {
            if (conversation.getSessionId() != null) {
                // The session id is split on ":", so "a:b" gives two parts and "a:b:c" three. A
                // null result or any other count falls through to the checks below.
                List<String> partsOfOGCSession = Utils.Array.splitToList(conversation.getSessionId(), ":");
                if ((partsOfOGCSession != null) && (partsOfOGCSession.size() == 2) &&
                    (conversation.getType() == 1)) {
                    FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): CGC focus URI not found! GroupChat initiated.");
                    return true;
                } else if (((partsOfOGCSession != null) && (partsOfOGCSession.size() > 2))) { //reuse existing SGC ConversationID present in database
                    ConversationSessionInfo sessInfo = null;
                    if (conversation != null) {
                        sessInfo = ConversationSessionMgmt.getInstance().getConversationSessionInfo(
                            conversation.getConversationId());
                    }
                    if ((sessInfo != null) && (sessInfo.getmSetupChatStatusEnum() ==
                            ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED)) {
                        FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), sessInfo : " + sessInfo +
                            ", sessInfo.getmSetupChatStatusEnum() : " + sessInfo.getmSetupChatStatusEnum());
                        String participants = Utils.getParticipantsInJsonFormat(conversation.getParticipantUrisArray());
                        // A rejoin is posted only when the registry already marks this
                        // conversation REGISTERED. Otherwise the group falls through to the
                        // session id and resource URL check.
                        SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCReqBundle(
                            conversation.getSessionId(), conversation.getPafHeader(), participants, true,
                            conversation.getType() == 1), 9961);
                        return false;
                    }
                }
            }
        }
        FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), conversation.getSessionId() is " + conversation.getSessionId() +
                ", conversation.getResourceUrl() is " + conversation.getResourceUrl());
        // 1-1 chat
        if (conversation.getType() == 0) {
            if (!TextUtils.isEmpty(conversation.getResourceUrl())) {   //Update current status with existing resource url

                final List<Participant> participants = conversation.getParticipantList(true);

                // Only an emergency recipient with a resource URL is re-queried or set up again.
                // Any other 1-1 chat with a resource URL returns false and reuses it.
                if (!participants.isEmpty() && TelephonyUtils.isEmergencyMessagingNumber(participants.get(0).getUri())) {
                    if (!TextUtils.isEmpty(conversation.getSessionId())) {
                        FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), resourceUrl and session are not " +
                            "empty, calling sendGetChatSessionInfoReq()");
                        sendGetChatSessionInfoReq(conversation.getSessionId(), conversation.getResourceUrl(),
                            conversation.getConversationId(), conversation.getId());
                        return false;
                    } else {
                        FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), emergency no, initiate uccSetupEmergencyChat() !");
                        return true;
                    }
                } else {
                    FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), 1-1 chat: resourceurl exists !");
                    return false;
                }
            } else {
                // Without a resource URL a 1-1 chat has no session to reuse, so setup is
                // requested.
                FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), 1-1 chat: resourceurl not exists !");
                return true;
            }
        }

        FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): " + conversation);
        //Update current status with existing resource url
        if ((!TextUtils.isEmpty(conversation.getSessionId()) && !TextUtils.isEmpty(conversation.getResourceUrl()))) {
            FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), calling sendGetChatSessionInfoReq()");
            sendGetChatSessionInfoReq(conversation.getSessionId(), conversation.getResourceUrl(),
                    conversation.getConversationId(), conversation.getId());
            return false;
        }

        // Reached for groups without both a session id and a resource URL. The first call
        // registers an INITIAL entry and returns true. Later calls return true only while the
        // entry is still INITIAL, so a setup already under way is not started twice.
        ConversationSessionInfo sessionInfo = ConversationSessionMgmt.getInstance().getConversationSessionInfo(
                conversation.getConversationId());
        if (sessionInfo == null) {
            FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), sessionInfo is null, calling addConversationSessionInfo");
            sessionInfo = new ConversationSessionInfo(conversation.getId(), conversation.getConversationId(),
                    conversation.getPafHeader(), conversation.getParticipantUrisExcludePaf(
                    conversation.getPafHeader()), conversation.getType(), conversation.getSessionId(),
                    conversation.isActive(), ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_INITIAL, true);
            ConversationSessionMgmt.getInstance().addConversationSessionInfo(conversation.getConversationId(),
                    sessionInfo);
            return true;
        } else {
            ConversationSessionInfo.setupChatEnum value = sessionInfo.getmSetupChatStatusEnum();
            FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), sessionInfo is not null,  " +
                "ConversationSessionInfo.setupChatEnum status is " + value);
            return value == ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_INITIAL;
        }
    }

    /**
     * Same decision, made from caller-supplied values. When the thread has no conversation, the
     * group and resource URL checks are skipped and only the session registry decides, using the
     * given ids and URIs.
     */
    private boolean checkSessionInfo(long threadId, String conversationId, String paf_participant,
                                     String remoteUris, int phone_id, int setupStatus, String sessionId, boolean active) {
        final Conversation conversation = ConversationsRepository.getInstance().get(mContext,
                DataType.CONVERSATION, threadId, false);
        if (conversation != null) {
            if ((conversation.getType() == 2) || // group chats only
                (conversation.getType() == 1)) {
                if (conversation.getSessionId() != null) {
                    List<String> partsOfOGCSession = Utils.Array.splitToList(conversation.getSessionId(), ":");
                    if ((partsOfOGCSession != null) && (partsOfOGCSession.size() == 2) &&
                        (conversation.getType() == 1)) {
                        FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): no focus URi, groupchat initiated !");
                        return true;
                    } else if (((partsOfOGCSession != null) && (partsOfOGCSession.size() > 2))) { //reuse existing SGC ConversationID present in database
                        ConversationSessionInfo session_info = ConversationSessionMgmt.getInstance().getConversationSessionInfo(
                            conversation.getConversationId());
                        if ((session_info != null) && (session_info.getmSetupChatStatusEnum() ==
                                ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED)) {
                            FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): OGC session info: " + session_info);
                            // Unlike the other overload, the rejoin uses the passed sessionId and
                            // remoteUris, not the values stored on the conversation.
                            SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCReqBundle(
                                sessionId, conversation.getPafHeader(), remoteUris, true,
                                conversation.getType() == 1), 9961); // re-join OGC
                            return false;
                        }
                    }
                }
            }
            FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): session ID = " + conversation.getSessionId() + ", resource URL =  " +
                conversation.getResourceUrl());
            if ((!TextUtils.isEmpty(conversation.getSessionId()) && !TextUtils.isEmpty(conversation.getResourceUrl()))) { //active conversation
                FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): sendGetChatSessionInfoReq");
                // A 1-1 chat with a live session and resource URL returns false without a session
                // query, while groups are queried.
                if (conversation.getType() == 0) { //Stop auto calling setupchat for 1-1
                    return false;
                }
                sendGetChatSessionInfoReq(conversation.getSessionId(), conversation.getResourceUrl(),
                        conversation.getConversationId(), conversation.getId());
                return false;
            }
        }
        ConversationSessionInfo sessionInfo = ConversationSessionMgmt.getInstance().getConversationSessionInfo(
                conversationId);
        if (sessionInfo == null) {
            sessionInfo = new ConversationSessionInfo(threadId, conversationId, paf_participant,
                    remoteUris, phone_id, sessionId, active,
                    ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_INITIAL, true);
            ConversationSessionMgmt.getInstance().addConversationSessionInfo(conversationId, sessionInfo);
            FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): new session info: " + sessionInfo);
            return true;
        } else {
            ConversationSessionInfo.setupChatEnum status_enum = sessionInfo.getmSetupChatStatusEnum();
            FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): status = " + status_enum.name() );
            return status_enum == ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_INITIAL;
        }
    }

	/**
	 * Enqueues the query as READY and posts processRequest at once, so checkSessionInfo can call
	 * it without a separate post.
	 */
	@Override public void sendGetChatSessionInfoReq(String sessionID, String resourceUrl, String conversationId, long threadId) {
		SendGetChatSessionInfo sendGetChatSessionInfo = new SendGetChatSessionInfo(mContext, sessionID, resourceUrl, conversationId, threadId);
		synchronized (mOutMsgQ) {
            mOutMsgQ.add(new OutMessagesQueue(sendGetChatSessionInfo, commandReqStatus.COMMAND_REQ_READY));
		}
		mHandler.post(processRequest);
	}

	private void getSessionSetupStatus(long threadId, String remoteUris) {
		FileLogUtils.d("UCCSDKIMInteractor", "getSessionSetupStatus : threadId : " + threadId);
		final Conversation conversation = ConversationsRepository.getInstance().get(mContext,
				DataType.CONVERSATION, threadId, false);
		FileLogUtils.d("UCCSDKIMInteractor", "getSessionSetupStatus Conversation object " + conversation);

		// To check if variant of SetupChatReq command exists in outgoing message queue
		synchronized (mOutMsgQ) {
			// Any queued session query, rejoin or group setup request, wherever it sits, stops a
			// second setup. A queued 1-1 SetupChatReq is not in this list. Callers already hold
			// this monitor, which is fine because Java monitors are reentrant.
			for (int i = 0; i < mOutMsgQ.size(); i++) {
				if (mOutMsgQ.get(i).mCommandReq instanceof SendGetChatSessionInfo
                    || mOutMsgQ.get(i).mCommandReq instanceof SendRejoinOpenGroupChatReq
                    || mOutMsgQ.get(i).mCommandReq instanceof SetupOpenGroupChatReq
                    || mOutMsgQ.get(i).mCommandReq instanceof SetupClosedGroupChatReq) {
					FileLogUtils.d("UCCSDKIMInteractor", "SetupChatExists in Queue ==> ignore setup chat !!");
					return;
				}
			}
		}

		// checkSessionInfo may itself queue a session query and post processRequest. In that case
		// it returns false and nothing more is added here.
		if (null != conversation && checkSessionInfo(conversation)) {
			CommandReq setupchatreq = null;
			if (conversation.getType() == 0) {
				FileLogUtils.d("UCCSDKIMInteractor", "In getSessionSetupStatus(), conversation.getType() is " + conversation.getType()
					+ ", calling SetupChatReq()");
				setupchatreq = new SetupChatReq(mContext, remoteUris, conversation.getPafHeader(),
						conversation.getConversationId(), conversation.getId());
			} else if (conversation.getType() == 1) {
				// SetupClosedGroupChatReq -> needs session id here !!
				FileLogUtils.d("UCCSDKIMInteractor", "In getSessionSetupStatus(), conversation.getType() is " + conversation.getType()
					+ ", calling SetupClosedGroupChatReq()");
                ArrayList<String> participants = Utils.getParticipantListWithOutSelfUri(remoteUris);
                setupchatreq = new SetupClosedGroupChatReq(mContext, new StringBuffer(conversation.getSessionId()),
                    conversation.getConversationId(), conversation.getId(), participants, conversation.getPafHeader());
			} else if (conversation.getType() == 2) {
				FileLogUtils.d("UCCSDKIMInteractor", "In getSessionSetupStatus(), conversation.getType() is " + conversation.getType()
					+ ", calling SetupOpenGroupChatReq()");
				setupchatreq = new SetupOpenGroupChatReq(mContext, conversation.getId(), conversation.getConversationId(),
						conversation.getSessionId(), remoteUris, conversation.getSubject(), conversation.getPafHeader());
			}
			// This method only adds the request; the caller posts processRequest.
			synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(setupchatreq, commandReqStatus.COMMAND_REQ_READY));
			}
		}
	}

    // Checks whether a chat or geolocation request with this message id is already queued.
    @Override
    public boolean isMsgIdExistsQueue(String msgId) {
        boolean status = false;
        synchronized (mOutMsgQ) {
            if(!mOutMsgQ.isEmpty()) {
                for (OutMessagesQueue outQueue : mOutMsgQ) {
                    String messageId = "";
                    // Only chat and geolocation requests carry a message id. Every other entry
                    // compares as an empty id and never matches, and neither does a null or empty
                    // msgId.
                    if (outQueue.mCommandReq instanceof SendChatReq) {
                        messageId = ((SendChatReq) outQueue.mCommandReq).getMessageId();
                    } else if (outQueue.mCommandReq instanceof SendGeolocationReq) {
                        messageId = ((SendGeolocationReq) outQueue.mCommandReq).getMessageId();
                    }
                    if (!TextUtils.isEmpty(messageId) && messageId.equals(msgId)) {
                        status = true;
                        break;
                    }
                }
            }
        }
        return status;
    }

	@Override public void sendMessages(long threadId, String remoteUris, String ogcFocusUrl, String ogcSessID, String messageId,
			String message, boolean isGroup, int phone_id) {
		FileLogUtils.d("UCCSDKIMInteractor", " SendMessages => threadid: " + threadId + " messageText : " + message);

		final Conversation conversation = ConversationsRepository.getInstance().get(mContext, DataType.CONVERSATION,
				threadId, false);

		// processRequest is still posted so entries already queued keep moving, and the caller
		// gets a failed confirmation with no request.
		if (conversation == null) {
			FileLogUtils.e("UCCSDKIMInteractor", "SendMessages => conversation null");
            mHandler.post(processRequest);
            if (imCallback != null) {
                imCallback.OnSendChatReqCnf(null, messageId, false);
            }
			return;
		}

		String requestUris;
		// 1-1 chats take the stored participants without the PAF header; groups use the URIs the
		// caller passed.
		if (conversation.getType() == 0) {
			requestUris = conversation.getParticipantUrisExcludePaf(conversation.getPafHeader());
		} else {
			requestUris = remoteUris;
		}

		FileLogUtils.d("UCCSDKIMInteractor", "sendMessages(): conversationID: " + conversation.getConversationId());
		FileLogUtils.d("UCCSDKIMInteractor", "mOutMsgQ.size() : " + mOutMsgQ.size());

		// Set up the session unless a session query or rejoin is already at the head of the queue
		synchronized (mOutMsgQ) {
			// With an empty queue or any head other than a session query or rejoin,
			// getSessionSetupStatus runs and applies its own duplicate check. Only a session query
			// or rejoin at the head skips it.
			if (mOutMsgQ.isEmpty() || (mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo) ||
                (mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq)) {
				if (mOutMsgQ.size() == 0) {
					getSessionSetupStatus(threadId, requestUris);
				} else {
					FileLogUtils.d("UCCSDKIMInteractor", "SendGetChatSessionInfo in queue");
				}
			} else {
				FileLogUtils.d("UCCSDKIMInteractor", "mOutMsgQ[0] is : " + (!mOutMsgQ.isEmpty() ? mOutMsgQ.get(0) : "empty queue !"));
				getSessionSetupStatus(threadId, requestUris);
			}
		}

        // Any setup request is added before the chat request, so it sits ahead of it in the queue.
        // A duplicate message id is not queued again, yet processRequest is still posted.
        if (!isMsgIdExistsQueue(messageId)) {
            FileLogUtils.d("UCCSDKIMInteractor", "isMsgIdExistsQueue => messageid : " + messageId);
            SendChatReq sendChatReq = new SendChatReq(mContext, conversation.getSessionId(), conversation.getConversationId(),
                    threadId, messageId, message, conversation.getPafHeader());
            synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(sendChatReq, commandReqStatus.COMMAND_REQ_READY));
            }
        } else {
            FileLogUtils.d("UCCSDKIMInteractor", "isMsgIdExistsQueue => messageid : " + messageId + " exists !");
        }

		mHandler.post(processRequest);
	}
	@Override public void sendIMReadStatusReq(long threadId, String messageId, String remoteUri) {
        Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                threadId, false);
        // The message is marked read locally before the emergency check, so emergency messages are
        // updated here too even though no report is sent for them.
        mConversationManager.updateMessageReadStatus(messageId, 2, 0);

        // Emergency numbers and the SOS messaging URN get no read report.
        if (TelephonyUtils.isEmergencyMessagingNumber(remoteUri) || (!TextUtils.isEmpty(remoteUri) &&
            remoteUri.equals("urn:service:sos.messaging"))) {
            FileLogUtils.d("UCCSDKIMInteractor", "sendIMReadStatusReq => emergency number not required read status !");
            return;
        }

		// With no conversation nothing is queued, but processRequest is still posted.
		if (conversation != null) {
			String requestUris = conversation.getParticipantUrisExcludePaf(conversation.getPafHeader());
            synchronized (mOutMsgQ) {
                // the head of mOutMsgQ shows whether setup chat signalling is already waiting in the queue
                if(!mOutMsgQ.isEmpty()) {
                    // Setup is skipped only when a session query or rejoin is at the head of the
                    // queue.
                    if(!(mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo) &&
                            !(mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq)) {
                        getSessionSetupStatus(threadId, requestUris);
                    }
                } else {
                    getSessionSetupStatus(threadId, requestUris);
                }
            }
            SendReadStatusReq sendReadStatusReq = new SendReadStatusReq(mContext, conversation.getSessionId(), conversation.getConversationId(),
					threadId, messageId, conversation.getPafHeader(), remoteUri);
            synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(sendReadStatusReq, commandReqStatus.COMMAND_REQ_READY));
            }
        }
        mHandler.post(processRequest);
    }
}
