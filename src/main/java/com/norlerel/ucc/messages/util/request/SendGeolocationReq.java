/*
 * Sends a geolocation message, made of latitude, longitude, label and message id, for a thread's
 * conversation to the SDK. execute() loads the conversation through DataManager. When it is found,
 * the session id, PAF header, group flag and recipient list are taken from it before a bundle is
 * posted to the SDK main queue with code 9947. When no conversation is found, the failure is only
 * logged, and no indication is sent back.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;

public class SendGeolocationReq implements CommandReq
{
  private final   Context        mContext;
  private final   String         mSessionId;
  private final   String         mLatitude;
  private final   String         mLongitude;
  private final   String         mMessageId;
  private final   String         mLabel;
  private final   String         mConversationId;
  private final   long           mThreadId;
  private static final String TAG = "SendGeolocationReq";

  public SendGeolocationReq(Context ctx, String sessionId, String conversationId, long threadId,
                            String latitude, String longitude,
                            String msgId, String label)
  {
    mContext = ctx;
    mSessionId = sessionId;
    mLatitude = latitude;
    mLongitude = longitude;
    mMessageId = msgId;
    mLabel = label;
    mConversationId = conversationId;
    mThreadId = threadId;

  }

  @Override
  public String getSessionId()
  {
    return mSessionId;
  }

  @Override
  public String getConversationId()
  {
    return mConversationId;
  }

  @Override
  public long getThreadId()
  {
    return mThreadId;
  }

  /**
   * Returns the message id given at construction; execute() sends this same id in the bundle.
   */
  public String getMessageId()
  {
    return mMessageId;
  }

  @Override
  public void execute()
  {
    // Get the conversation and send the request to the SDK
    Conversation conv = (Conversation) DataManager.getInstance()
                .get(mContext, DataType.CONVERSATION, mThreadId, false);

    if(conv != null) {
      // Check if it is group or not
      boolean isGroup = conv.getType() != 0;

      // Recipients excluding the PAF URL
      String recipient = conv.getParticipantUrisExcludePaf(conv.getPafHeader());

      // Logs the constructor's session id, while the bundle uses the conversation's session id, so
      // the two can differ.
      FileLogUtils.d(TAG, " execute => sessionId"+ mSessionId);

      SDKManager.getInstance().postToMainQueue(
        UCCIMServiceIntent.IMIntent.getGeolocationReqBundle(
            conv.getSessionId(),
                mLatitude,
                mLongitude,
                mMessageId,
                mLabel,
                conv.getPafHeader(),
                isGroup,
                recipient),
            9947);
    }else{
      FileLogUtils.d(TAG, " execute => failed!!");
    }
  }

  @Override
  public String toString() {
    return "SendGeolocationReq{" +
        "mSessionId='" + mSessionId + '\'' +
        ", mLatitude='" + mLatitude + '\'' +
        ", mLongitude='" + mLongitude + '\'' +
        ", mMessageId='" + mMessageId + '\'' +
        ", mLabel='" + mLabel + '\'' +
        ", mConversationId='" + mConversationId + '\'' +
        ", mThreadId=" + mThreadId +
        '}';
  }
}
