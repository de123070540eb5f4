/*
 * Sends the read status of a received file transfer to the SDK. execute() first picks the session
 * id, preferring the one held by ConversationSessionMgmt for this thread id and falling back to
 * the id given at construction. It then posts a bundle with the IMDN message id, resource URL, and
 * sender and receiver addresses to the SDK main queue with code 9949. It does not load the
 * conversation from DataManager, and it posts even when no session info is found.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;

import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;
import com.norlerel.ucc.util.FileLogUtils;

public class SendFTReadStatusReq implements CommandReq {

  private final Context mContext;
  private final String mSessionId;
  private final String mIMDNMessageId;
  private final String mConversationId;
  private final long mThreadId;
  private final String mResourceurl;
  private final String mSenderAddr;
  private final String mRecvAddr;
  private static final String TAG = "SendFTReadStatusReq";

  public SendFTReadStatusReq(
      Context ctx,
      String sessionid,
      String conversationId,
      long threadId,
      String IMDNMessageId,
      String resourceurl,
      String sender,
      String recvAddr) {
    mContext = ctx;
    mSessionId = sessionid;
    mIMDNMessageId = IMDNMessageId;
    mConversationId = conversationId;
    mThreadId = threadId;
    mResourceurl = resourceurl;
    mSenderAddr = sender;
    mRecvAddr = recvAddr;

    // Logs once, when the request is created, not each time execute() runs.
    FileLogUtils.d(TAG,
        "execute:Sessionid: " + mSessionId + " MsgId:" + IMDNMessageId);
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
    String sessionId = mSessionId;
    ConversationSessionInfo convSessionInfo =
        ConversationSessionMgmt.getInstance().getConversationInfoByThreadId(mThreadId);

    if (null != convSessionInfo) {
      // The session info's id replaces mSessionId whenever an entry exists for the thread, even if
      // that id is null or empty, because nothing checks it.
      sessionId = convSessionInfo.mSessionId;
    }
    SDKManager.getInstance()
        .postToMainQueue(
            UCCIMServiceIntent.FTIntent.getFTSendReadStatusReqBundle(
                sessionId, mIMDNMessageId, mResourceurl, mSenderAddr, mRecvAddr),
            9949);
  }

  @Override
  public String toString() {
    return "SendFTReadStatusReq{"
        + "mSessionId='"
        + mSessionId
        + '\''
        + ", mIMDNMessageId='"
        + mIMDNMessageId
        + '\''
        + ", mConversationId='"
        + mConversationId
        + '\''
        + ", mThreadId="
        + mThreadId
        + ", mResourceurl='"
        + mResourceurl
        + '\''
        + ", mSenderAddr='"
        + mSenderAddr
        + '\''
        + ", mRecvAddr='"
        + mRecvAddr
        + '\''
        + '}';
  }
}
