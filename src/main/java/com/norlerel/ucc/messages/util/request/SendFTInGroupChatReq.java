/*
 * Builds a request that sends a file transfer into an existing group chat, with optional thumbnail
 * details, and hands it to the SDK. The constructor only stores the values, and execute() does the
 * work by loading the stored conversation for the thread id through DataManager. When the
 * conversation exists, its session id, PAF header and resource URL are combined with the stored
 * file fields into a bundle. That bundle is posted to the SDK main queue with the fixed code 9950.
 * When the conversation is missing, a failed send indication is broadcast locally instead, so
 * listeners learn the transfer did not start.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

public class SendFTInGroupChatReq implements CommandReq {

  /**
   * Used only for the conversation lookup in execute(); the failure broadcast uses the application
   * instance instead.
   */
  private final Context mContext;
  /**
   * Session id given by the caller; execute() sends the conversation's own session id instead and
   * uses this one only in the failure broadcast.
   */
  private final String mSessionId;
  private final String mFtid;
  private final String mFilename;
  private final String mFileUrl;
  private final String mFileUntil;
  private final String mFileSize;
  private final String mFileType;
  private final String mThumbfilename;
  private final String mThumbfileUrl;
  private final String mThUntil;
  private final String mThumbfileSize;
  private final String mThumbfileType;
  /**
   * Returned by getConversationId() and printed by toString(), but not used to find the
   * conversation.
   */
  private final String mConversationId;
  private final long mThreadId;

  public SendFTInGroupChatReq(
      Context context,
      String sessionId,
      String conversationId,
      long threadId,
      String ftId,
      String fileName,
      String fileUrl,
      String fileUntil,
      String fileSize,
      String fileType,
      String thumbfileName,
      String thumbfileUrl,
      String thumbnailUntil,
      String thumbfileSize,
      String thumbfileType) {
    mContext = context;
    mSessionId = sessionId;
    mFtid = ftId;
    mFilename = fileName;
    mFileUrl = fileUrl;
    mFileUntil = fileUntil;
    mFileSize = fileSize;
    mFileType = fileType;
    mThumbfilename = thumbfileName;
    mThumbfileUrl = thumbfileUrl;
    mThUntil = thumbnailUntil;
    mThumbfileSize = thumbfileSize;
    mThumbfileType = thumbfileType;
    mConversationId = conversationId;
    mThreadId = threadId;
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

  /**
   * Returns the file transfer id, which is also the id reported in the failure broadcast.
   */
  public String getTransactionId() {
    return mFtid;
  }

  @Override
  public void execute() {

    // The lookup key is the thread id, not mConversationId; a thread with no stored conversation
    // takes the failure branch below.
    Conversation conv = (Conversation) DataManager.getInstance()
        .get(mContext, DataType.CONVERSATION, mThreadId, false);

    if (conv != null) {
      FileLogUtils.d("SendFTInGroupChatReq",
          "execute => sessionid:" + conv.getSessionId());

      SDKManager.getInstance().postToMainQueue(
          UCCIMServiceIntent.FTIntent.getFileInGroupChatSendReqBundle(
              conv.getSessionId(),
              mFtid,
              mFilename,
              mFileUrl,
              mFileUntil,
              mFileSize,
              mFileType,
              mThumbfilename,
              mThumbfileUrl,
              mThUntil,
              mThumbfileSize,
              mThumbfileType,
              conv.getPafHeader(),
              conv.getResourceUrl()),
          9950);
    } else {
      // The indication built below carries the caller's session id, the transfer id and the flag
      // false, which marks the send as failed.
      FileLogUtils.e("SendFTInGroupChatReq",
          "execute => convSessInfo NULL");
      // Report the failure to the UI
      LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
          UCCIMServiceIntent.FTIntent.getFileInGroupChatSendIndIntent(mSessionId,
              mFtid, false));
    }
  }

  @Override
  public String toString() {
    return "SendFTInGroupChatReq{"
        + "mSessionId='"
        + mSessionId
        + '\''
        + ", mFtid='"
        + mFtid
        + '\''
        + ", mFilename='"
        + mFilename
        + '\''
        + ", mFileUrl='"
        + mFileUrl
        + '\''
        + ", mFileSize='"
        + mFileSize
        + '\''
        + ", mFileType='"
        + mFileType
        + '\''
        + ", mThumbfilename='"
        + mThumbfilename
        + '\''
        + ", mThumbfileUrl='"
        + mThumbfileUrl
        + '\''
        + ", mThumbfileSize='"
        + mThumbfileSize
        + '\''
        + ", mThumbfileType='"
        + mThumbfileType
        + '\''
        + ", mConversationId='"
        + mConversationId
        + '\''
        + ", mThreadId="
        + mThreadId
        + '}';
  }
}
