/*
 * Starts an HTTP file transfer upload of a local file and optional thumbnail through
 * HTTPFTManager. The constructor stores all values, including an upload listener supplied by the
 * caller. execute() passes the participants, tuid, PAF info, transfer id, file path, thumbnail
 * path and that listener to sendFile(). File names, sizes, types, session id and conversation id
 * are not sent; they serve only the getters and toString(). Unlike the SDK requests, nothing here
 * is posted to the SDK main queue.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;

import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTManager;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.util.FileLogUtils;

public class SendFileToMstoreReq implements CommandReq {

  private final Context mContext;
  private final String mSessionid;
  private final String mTuid;
  private final String mParticipants;
  private final String mFtid;
  private final String mFilename;
  /**
   * Holds the value of the filePath constructor argument, which is passed to sendFile() as the
   * file location.
   */
  private final String mFileUrl;
  private final FileType mFileType;
  private final long mFileSize;
  private final String mThumbfilename;
  /**
   * Holds the value of the thumbnailPath constructor argument, which is also passed to sendFile().
   */
  private final String mThumbfileUrl;
  private final long mThumbfileSize;
  private final FileType mThumbfileType;
  private final String mPafInfo;
  private final String mConversationId;
  private final long mThreadId;
  /**
   * Supplied by the caller; this class only hands it to sendFile() and never calls it itself.
   */
  private final HTTPFTUploadListener mftpUploadlistner;

  public SendFileToMstoreReq(
      Context context,
      String participants,
      String tuid,
      String sessionId,
      String conversationId,
      long threadId,
      String ftId,
      String fileName,
      String filePath,
      long fileSize,
      FileType fileType,
      String thumbfileName,
      String thumbnailPath,
      long thumbnailSize,
      FileType thumbfileType,
      String pafInfo,
      HTTPFTUploadListener uploadLister) {
    mContext = context;
    mParticipants = participants;
    mSessionid = sessionId;
    mTuid = tuid;
    mFtid = ftId;
    mFilename = fileName;
    mFileUrl = filePath;
    mFileType = fileType;
    mFileSize = fileSize;
    mThumbfilename = thumbfileName;
    mThumbfileUrl = thumbnailPath;
    mThumbfileSize = thumbnailSize;
    mThumbfileType = thumbfileType;
    mPafInfo = pafInfo;
    mConversationId = conversationId;
    mThreadId = threadId;
    mftpUploadlistner = uploadLister;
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

  /**
   * Returns the transfer id, the same id passed to sendFile().
   */
  public String getTransactionId() {
    return mFtid;
  }

  @Override
  public void execute() {
    FileLogUtils.d("SendFileToMstoreReq",
        "Execute => SendfileToMstoreReq =>");
    // HTTPFTManager is fetched with this context on every run. No conversation lookup happens, so
    // the upload starts even if the thread has no stored conversation.
    HTTPFTManager.getInstance(mContext).sendFile(
        mParticipants, mTuid, mPafInfo, mFtid, mFileUrl, mThumbfileUrl, mftpUploadlistner);
  }

  @Override
  public String toString() {
    return "SendFileToMstoreReq{"
        + "mSessionid='"
        + mSessionid
        + '\''
        + ", mTuid='"
        + mTuid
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
        + ", mFileSize="
        + mFileSize
        + ", mFileType="
        + mFileType
        + ", mThumbfilename='"
        + mThumbfilename
        + '\''
        + ", mThumbfileUrl='"
        + mThumbfileUrl
        + '\''
        + ", mThumbfileSize="
        + mThumbfileSize
        + ", mThumbfileType="
        + mThumbfileType
        + ", mPafInfo='"
        + mPafInfo
        + '\''
        + ", mConversationId='"
        + mConversationId
        + '\''
        + ", mThreadId="
        + mThreadId
        + ", mftpUploadlistner="
        + mftpUploadlistner
        + '}';
  }
}
