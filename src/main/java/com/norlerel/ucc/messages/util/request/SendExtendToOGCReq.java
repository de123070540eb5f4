/*
 * Asks for the chat session given at construction to be extended. execute logs the session id and
 * posts the bundle from getMsgExtendToOGCReqBundle to the SDK main queue. Unlike the other
 * requests, it does no conversation lookup, so the session id is sent exactly as given. The
 * conversation id is always null, and the thread id is only reported by getThreadId.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;

import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;

public class SendExtendToOGCReq implements CommandReq {

	private static final String TAG = "SendExtendToOGCReq";
	private final Context    mContext;
	private final String      mSessionId;
	private final String      mConversationId;
	private final long        mThreadId;

	public SendExtendToOGCReq(Context context, String iSessionId, long threadId) {
		super();
		this.mContext = context;
		this.mSessionId = iSessionId;
		// No constructor parameter supplies a conversation id, so getConversationId always returns
		// null.
		this.mConversationId = null;
		this.mThreadId = threadId;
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

		FileLogUtils.d(TAG, "execute(): SessionId " + mSessionId);
		// Only the session id goes into the bundle; the thread id is not sent.
		SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgExtendToOGCReqBundle(mSessionId),
				9962);

	}

	@Override
	public String toString() {
		return "SendExtendToOGCReq{" +
				"mSessionId='" + mSessionId + '\'' +
				", mConversationId='" + mConversationId + '\'' +
				", mThreadId=" + mThreadId +
				'}';
	}
}
