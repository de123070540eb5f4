/*
 * Requests that participants be added to an existing chat session. On execute it passes the added
 * contacts through Utils.getParticipantListWithOutSelfUri and Utils.getParticipantsInJsonFormat,
 * refreshes the session id from the stored conversation for the thread, and posts the
 * add-participants bundle to the SDK main queue. The session id is the only mutable field, so
 * getSessionId returns the constructor value until execute finds a stored conversation, and
 * returns the stored one from then on.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

public class SendAddParticipantReq implements CommandReq {

	private final Context mContext;
	/**
	 * Not final because execute overwrites it with the session id of the stored conversation.
	 */
	private String mSessionId;
	/**
	 * Only toString reads this value; the constructor's existingContacts argument is stored here.
	 */
	private final String mExistingContact;
	private final String mAddedContacts;
	private final String mConversationId;
	private final long   mThreadId;


	public SendAddParticipantReq(Context context, String sessionId, String conversationId, long threadId,
	                             String existingContacts, String participants) {
		super();
		this.mContext			= context;
		this.mSessionId			= sessionId;
		this.mExistingContact	= existingContacts;
		this.mAddedContacts		= participants;
		this.mConversationId	= conversationId;
		this.mThreadId			= threadId;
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

	public String getAddedContacts() {
		return mAddedContacts;
	}

	@Override
	public void execute() {

		final String TAG = "SendAddParticipantReq";
		FileLogUtils.d(TAG, " execute: sessionid:"+mSessionId);
		String contacts =  Utils.getParticipantsInJsonFormat(Utils.getParticipantListWithOutSelfUri(mAddedContacts));
		// Looks the conversation up by thread id. The session id is refreshed only when the lookup
		// returns an object.
		Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, mThreadId, false);
		if (conversation != null) {
			// Whenever the conversation exists, its session id takes precedence over the one given
			// at construction.
			mSessionId = conversation.getSessionId();
			FileLogUtils.d(TAG, " execute: updated sessionid:"+mSessionId);
		}

		// The bundle uses the session id as it stands after the refresh, along with the JSON
		// contact list built above.
		SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgAddParticipantsToChatReqBundle(mSessionId,
				contacts), 9959);
	}

	@Override
	public String toString() {
		return "SendAddParticipantReq{" +
				"mSessionId='" + mSessionId + '\'' +
				", mExistingContact='" + mExistingContact + '\'' +
				", mAddedContacts='" + mAddedContacts + '\'' +
				", mConversationId='" + mConversationId + '\'' +
				", mThreadId=" + mThreadId +
				'}';
	}
}
