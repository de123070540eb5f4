/*
 * Carries an icon change for a chat: a remote icon URI, an action string and a local file URI.
 * execute looks up the stored conversation for the thread and, if it exists, uses that
 * conversation's session id in place of the one passed in. It then posts a bundle from
 * getSendModifyOgcChatIconReqBundle to the SDK main queue. Besides the session id, the bundle
 * carries only the icon URI and the action. The local file URI and the participants are exposed
 * through getters or toString but are not sent.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;

public class SendChatIconUpdateReq implements CommandReq {

	private final Context mContext;
	private final String mSessionid;
	private final String mParticipants;
	private final String mConversationId;
	private final long mThreadId;
	private final String mIconUri;
	private final String mAction;
	private final String mFileLocalUri;

	/**
	 * The argument order is sessionid, conversationid, participants, then threadId. Several of
	 * these are Strings, so swapped values still compile.
	 */
	public SendChatIconUpdateReq(Context context, String sessionid, String conversationid, String participants,
	                             long threadId, String iconUri, String action, String fileLocalUri) {
		super();
		this.mContext			= context;
		this.mThreadId 			= threadId;
		this.mSessionid			= sessionid;
		this.mConversationId	= conversationid;
		this.mParticipants		= participants;
		this.mIconUri			= iconUri;
		this.mAction			= action;
		this.mFileLocalUri		= fileLocalUri;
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

	public String getFileLocalUri() {
		return mFileLocalUri;
	}
	
	/**
	 * Returns the iconUri given to the constructor, the same value that execute sends.
	 */
	public String getRemoteFileUri() {
		return mIconUri;
	}

	public String getAction() {
		return mAction;
	}

	@Override
	public void execute() {
		
		Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, mThreadId, false);
		
		// Uses a local so the field is never changed; getSessionId keeps returning the constructor
		// value even after a stored one was used here.
		String ogcSessionId = mSessionid;
		if (conversation != null) {
			ogcSessionId = conversation.getSessionId();
		}
		
		// The stored conversation's session id wins whenever the conversation exists.
		SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendModifyOgcChatIconReqBundle(ogcSessionId, mIconUri, mAction),
				9943);

	}

	@Override
	public String toString() {
		return "SendChatIconUpdateReq{" +
				"mSessionid='" + mSessionid + '\'' +
				", mParticipants='" + mParticipants + '\'' +
				", mConversationId='" + mConversationId + '\'' +
				", mThreadId=" + mThreadId +
				", mIconUri='" + mIconUri + '\'' +
				", mAction='" + mAction + '\'' +
				", mFileLocalUri='" + mFileLocalUri + '\'' +
				'}';
	}
}
