/*
 * Holds everything needed to download one file. When executed, it hands these values to the
 * HTTPFTManager singleton's downloadContentFile together with the caller's listener. All fields
 * are fixed at construction. execute returns nothing, and the listener is the only caller-supplied
 * object passed along. The thread and conversation ids are not part of the download; they serve
 * the CommandReq getters, and the thread id also appears in the log line.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;

import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTManager;
import com.norlerel.ucc.util.FileLogUtils;

public class DownloadFileFromMstoreReq implements CommandReq {

	private static final String TAG = "DownloadFileFromMstoreReq";
	private final Context mContext;
	private final long mThreadid;
	private final String mConversationid;
	private final String mIdentityUri;
	private final String mLineId;
	private final String mMessageId;
	private final String mTransId;
	private final String mFilename;
	private final String mFileUrl;
	private final String mSessionid;
	private final HTTPFTDownloadListener mftDownloadListener;

	/**
	 * The parameter order differs from the field order: conversationid comes before sessionid, and
	 * userUri is stored as mIdentityUri. These are all Strings, so swapped arguments still
	 * compile.
	 */
	public DownloadFileFromMstoreReq(Context context, long threadid, String conversationid, String sessionid, String userUri, String lineId,
	                                 String messageId, String transid, String fileName, String fileUrl, HTTPFTDownloadListener ftDownloadListener) {
		super();
		this.mContext			= context;
		this.mThreadid 			= threadid;
		this.mConversationid 	= conversationid;
		this.mIdentityUri 		= userUri;
		this.mLineId 			= lineId;
		this.mMessageId			= messageId;
		this.mTransId			= transid;
		this.mFilename			= fileName;
		this.mFileUrl			= fileUrl;
		this.mSessionid			= sessionid;
		this.mftDownloadListener = ftDownloadListener;
	}

	@Override
	public String getConversationId() {
		return mConversationid;
	}

	@Override
	public long getThreadId() {
		return mThreadid;
	}

	@Override
	public String getSessionId() {
		return mSessionid;
	}

	@Override
	public void execute() {

		FileLogUtils.d(TAG, "execute:sessionid: sessionid:"+mSessionid+" Threadid: "+mThreadid+" fileUrl:"+mFileUrl);
		// The context is used only to obtain the manager. The seventh argument is always null
		// here, and the rest are the constructor values in their stored form.
		HTTPFTManager.getInstance(mContext).downloadContentFile(
				mIdentityUri,
				mLineId,
				mMessageId,
				mTransId,
				mFilename,
				mFileUrl,
				null,
				mftDownloadListener);
	}

	@Override
	public String toString() {
		// Includes every field, the file URL among them, and prints the listener through its own
		// toString.
		return "DownloadFileFromMstoreReq{" +
				"mThreadid=" + mThreadid +
				", mConversationid='" + mConversationid + '\'' +
				", mIdentityUri='" + mIdentityUri + '\'' +
				", mLineId='" + mLineId + '\'' +
				", mMessageId='" + mMessageId + '\'' +
				", mTransId='" + mTransId + '\'' +
				", mFilename='" + mFilename + '\'' +
				", mFileUrl='" + mFileUrl + '\'' +
				", mSessionid='" + mSessionid + '\'' +
				", mftDownloadListener=" + mftDownloadListener +
				'}';
	}
}
