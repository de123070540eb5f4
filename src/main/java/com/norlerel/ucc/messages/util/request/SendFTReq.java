/*
 * Sends a file transfer request, with file, thumbnail and PAF details, to the SDK for the
 * conversation of a thread. The constructor only stores values, and execute() loads the
 * conversation through DataManager. It takes the recipients and session id from that conversation
 * rather than from the constructor arguments. Recipients are the conversation's participant URIs
 * minus the PAF header, cleaned by NumberUtils. The bundle also carries a flag for non-production
 * environments and is posted to the SDK main queue with code 9951; if no conversation is found for
 * the thread id, nothing is posted.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.text.TextUtils;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;

public class SendFTReq implements CommandReq {

  private String TAG = "SendFTReq";

  private final Context mContext;
  /**
   * Returned by getSessionId() and printed by toString(); execute() derives its own session id
   * from the conversation.
   */
  private final String mSessionId;
  /**
   * Only printed by toString(); execute() builds the recipient list from the conversation instead.
   */
  private final String mParticipants;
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
   * Passed through unchanged to the SDK bundle; the conversation's PAF header is used only to
   * filter it out of the recipients.
   */
  private final String mPafInfo;
  private final String mConversationId;
  private final long mThreadId;

  public SendFTReq(
      Context context,
      String participants,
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
      String thumbfileType,
      String pafInfo) {
    mContext = context;
    mParticipants = participants;
    mSessionId = sessionId;
    mFtid = ftId;
    mFilename = fileName;
    mFileUrl = fileUrl;
    mFileUntil = fileUntil;
    mFileType = fileType;
    mFileSize = fileSize;
    mThumbfilename = thumbfileName;
    mThumbfileUrl = thumbfileUrl;
    mThUntil = thumbnailUntil;
    mThumbfileSize = thumbfileSize;
    mThumbfileType = thumbfileType;
    mPafInfo = pafInfo;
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

  public String getTransactionId() {
    return mFtid;
  }

  @Override
  public void execute() {

    // Get the conversation and send the request to the SDK
    Conversation conv = (Conversation) DataManager.getInstance()
        .get(mContext, DataType.CONVERSATION, mThreadId, false);
    // String concatenation prints "null" here when the lookup found no conversation.
    FileLogUtils.d(TAG, "In execute(), conversation is " + conv);

    if (conv != null) {
      String users = conv.getParticipantUrisExcludePaf(conv.getPafHeader());
      String sessionId;

      // A conversation without a session id gets a composed one: for conversation id "c1" and
      // contribution id "k9", the id sent is "c1:k9".
      if (!TextUtils.isEmpty(conv.getSessionId())) {
        sessionId = conv.getSessionId();
      } else {
        sessionId = conv.getConversationId() + ":" + conv.getContributionId();
      }

      FileLogUtils.d(TAG, "In execute(), sessionID is " + sessionId);
      // This flag is true for every environment type except exactly "_prod". Because equals() is
      // case-sensitive, values such as "_PROD" or "_prod2" count as non-production.
      boolean isNotProd = !PersistenceManager.getInstance().getEnvironmentType()
          .equals("_prod");
      SDKManager.getInstance().postToMainQueue(
          UCCIMServiceIntent.FTIntent.getFTSendReqBundle(
              NumberUtils.getInstance().removeSpecialCharacters(users),
              sessionId,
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
              mPafInfo,
              isNotProd),
          9951);
    }
  }

  @Override
  public String toString() {
    return "SendFTReq{"
        + "mSessionId='"
        + mSessionId
        + '\''
        + ", mParticipants='"
        + mParticipants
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
        + ", mPafInfo='"
        + mPafInfo
        + '\''
        + ", mConversationId='"
        + mConversationId
        + '\''
        + ", mThreadId="
        + mThreadId
        + '}';
  }
}
