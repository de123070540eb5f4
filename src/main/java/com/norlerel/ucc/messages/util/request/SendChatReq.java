/*
 * Sends one chat message for a thread, or reports that it could not. execute loads the stored
 * conversation and refreshes its own lines from the app. It then takes the conversation's session
 * id, falling back to the constructor's when that is empty. A send bundle goes to the SDK main
 * queue only when the chosen id has at least two ':' separated parts. In every other case it
 * broadcasts a send-fail indication locally, built from the constructor's session id and message
 * id.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

public class SendChatReq implements CommandReq {

	private final Context    mContext;
	private final String mSessionid;
	private final String mMessageid;
	private final String mMessageContent;
	private final String mConversationId;
	private final long mThreadId;
	private final String mLineInfo;

	public SendChatReq(Context context, String sessionid, String conversationId, long threadId,
	                   String messageId, String content, String lineInfo) {
		super();
		this.mContext			= context;
		this.mSessionid			= sessionid;
		this.mMessageid			= messageId;
		this.mMessageContent 	= content;
		this.mConversationId	= conversationId;
		this.mThreadId			= threadId;
		this.mLineInfo			= lineInfo;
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

	public String getMessageId() {
		return mMessageid;
	}

	@Override
	public void execute() {

		// Starts as true, so every path that does not reach the post ends in the failure
		// broadcast.
		boolean bSendIndFailure = true;
		Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, mThreadId, false);
		if (conversation != null) {

			FileLogUtils.i("SendChatReq", "execute => createUserLineInfo-> calling getUserLineInfo() ");
			// Updates the conversation object returned by DataManager before its session id and
			// participants are read.
			conversation.setOwnLines(UCCMainApp.getInstance().getUserLineInfo());

			FileLogUtils.d("SendChatReq", "execute => sessionid:" + conversation.getSessionId() + " threadid:" + mThreadId + " messagesid:" + mMessageid);

			// Any conversation type other than 0 is sent as a group.
			boolean isGroup = (conversation.getType() != 0);
			String participants = conversation.getParticipantUrisExcludePaf(conversation.getPafHeader());

			String sessionId = conversation.getSessionId();

			// The constructor's session id is used only when the stored one is null or empty.
			if (TextUtils.isEmpty(conversation.getSessionId())) {
				sessionId = mSessionid;
			}

			// a session id holding only the conversation id has no ':' separated parts
			String[] splitSessionId = sessionId.split(":");
			int length = splitSessionId.length;
			// split drops trailing empty parts, so "abc" and "abc:" both give one part and fail,
			// while "abc:def" gives two parts and is posted.
			if (length >= 2) {
				SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgSendChatReqBundle(
						sessionId,
						mMessageid,
						mMessageContent,
						mLineInfo,
						isGroup,
						participants),
						9953
				);
				// Cleared only after the post, so a send that was handed to the queue never also
				// triggers the fail broadcast.
				bSendIndFailure = false;
			} else {
				FileLogUtils.d("SendChatReq", "execute => failed setup session has only conversation ID => " + mSessionid + " threadid:" + mThreadId + " messagesid:" + mMessageid);
			}

		} else {
			FileLogUtils.d("SendChatReq", "execute => failed setup session => " + mSessionid + " threadid:" + mThreadId + " messagesid:" + mMessageid);
		}

		if (bSendIndFailure) {
			// The broadcast carries the constructor's session id, not the one chosen from the
			// conversation, together with the message id and false.
			LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSendChatFailInd(mSessionid, mMessageid, false));
		}
	}

	@Override
	public String toString() {
		return "SendChatReq{" +
				"mSessionid='" + mSessionid + '\'' +
				", mMessageid='" + mMessageid + '\'' +
				", mMessageContent='" + mMessageContent + '\'' +
				", mConversationId='" + mConversationId + '\'' +
				", mThreadId=" + mThreadId +
				", mLineInfo='" + mLineInfo + '\'' +
				'}';
	}

}
