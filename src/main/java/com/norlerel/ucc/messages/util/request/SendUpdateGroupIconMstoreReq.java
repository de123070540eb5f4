/*
 * Starts the upload of a new group chat icon. execute hands the thread id, participants, mTuid,
 * PAF info, a fresh random UUID, the file URL, the file type and the upload listener to
 * HTTPFTManager.sendIconFile. Unlike the other requests in this package, it posts nothing to the
 * SDKManager main queue. The listener given to the constructor is passed straight through to
 * sendIconFile. The session id, conversation id and thread id also serve the CommandReq getters.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;

import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTManager;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPGroupChatIconUploadListener;
import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.UUID;

public class SendUpdateGroupIconMstoreReq implements CommandReq {
    private final Context mContext;
    private final String mSessionid;
    private final String mTuid;
    private final String mParticipants;
    private final String mFilename;
    private final String mFileUrl;
    private final long mFileSize;
    private final FileType mFileType;
    private final String mPafInfo;
    private final String mConversationId;
    private final long mThreadId;
    private final HTTPGroupChatIconUploadListener miconftpUploadlistner;

    /**
     * The arguments run session id, conversation id, participants, tuid, thread id, file name,
     * file URL, file size, file type, PAF info, listener. File name and file URL are adjacent
     * Strings, so swapping them still compiles.
     */
    public SendUpdateGroupIconMstoreReq(Context aContext, String sessionid, String aConversationId,
                                        String participants, String aTuid, long mThreadId, String filename,
                                        String fileUrl, long fileSize, FileType fileType, String  pafInfo,
                                        HTTPGroupChatIconUploadListener iconftpUploadlistner) {
        this.mContext = aContext;
        this.mTuid = aTuid;
        this.mFilename = filename;
        this.mFileUrl = fileUrl;
        this.mFileType = fileType;
        this.mFileSize = fileSize;
        this.mPafInfo = pafInfo;
        // The parameter named mThreadId shadows the field, so this. is required here. Without it
        // the parameter would be assigned to itself, and the final field would stay unassigned,
        // which does not compile.
        this.mThreadId = mThreadId;
        this.mSessionid = sessionid;
        this.mConversationId = aConversationId;
        this.mParticipants = participants;
        miconftpUploadlistner = iconftpUploadlistner;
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

    @Override
    public void execute() {
        FileLogUtils.d("SendUpdateGroupIconReq", "Execute => SendfileToMstoreReq =>");

        // The context stored at construction is the one handed to HTTPFTManager.getInstance on
        // each execute.
        HTTPFTManager.getInstance(mContext).sendIconFile(mThreadId,
                mParticipants,
                mTuid,
                mPafInfo,
                UUID.randomUUID().toString(),
                mFileUrl,
                mFileType,
                miconftpUploadlistner);
    }

    @Override
    public String toString() {
        // The listener appears through its own toString, and the file name and size show here even
        // though execute does not read them.
        return "SendUpdateGroupIconMstoreReq{" +
                "mSessionid='" + mSessionid + '\'' +
                ", mTuid='" + mTuid + '\'' +
                ", mParticipants='" + mParticipants + '\'' +
                ", mFilename='" + mFilename + '\'' +
                ", mFileUrl='" + mFileUrl + '\'' +
                ", mFileSize=" + mFileSize +
                ", mFileType=" + mFileType +
                ", mPafInfo='" + mPafInfo + '\'' +
                ", mConversationId='" + mConversationId + '\'' +
                ", mThreadId=" + mThreadId +
                ", miconftpUploadlistner=" + miconftpUploadlistner +
                '}';
    }
}
