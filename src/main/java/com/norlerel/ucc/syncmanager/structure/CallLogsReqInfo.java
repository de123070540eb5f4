/*
 * Holds the state of one call-log request in plain mutable fields. Each setter stores its argument
 * unchanged and each getter returns it, with no checks, so null is accepted everywhere. toString
 * joins every field into one brace-delimited line, printing null values as the word null.
 */
package com.norlerel.ucc.syncmanager.structure;

import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.syncmanager.model.FolderInfo;

public class CallLogsReqInfo {
	private String mTransactionId;
	private SyncTypes mSyncType;
	private String mLineInfo;
	/**
	 * Starts false, as Java defaults booleans, until setReqInProgress is called.
	 */
	private boolean mIsReqInProgress;
	private FolderInfo mFolderInfo;
	private String mTimestamp;

	public void setTransactionId(String transactionId) {
		mTransactionId = transactionId;

	}

	public String getTransactionId() {
		return mTransactionId;
	}

	public void setSyncType(SyncTypes syncType) {
		mSyncType = syncType;
	}

	public SyncTypes getSyncType() {
		return mSyncType;
	}

	public void setLineInfo(String lineInfo) {
		mLineInfo = lineInfo;
	}

	public String getLineInfo() {
		return mLineInfo;
	}

	public void setReqInProgress(boolean isReqInProgress) {
		mIsReqInProgress = isReqInProgress;
	}

	public boolean isReqInProgress() {
		return mIsReqInProgress;
	}

	public void setFolderInfo(FolderInfo mFolderInfo) {
		this.mFolderInfo = mFolderInfo;
	}

	public FolderInfo getFolderInfo() {
		return mFolderInfo;
	}

	public void setTimestamp(String timestamp) {
		this.mTimestamp = timestamp;
	}

	public String getTimestamp() {
		return this.mTimestamp;
	}

	@Override
	public String toString() {
		StringBuilder sbCallLogsTransactionInfo = new StringBuilder();

		// String concatenation calls each object's own toString, so folderInfo and syncType appear
		// as those types print themselves, and a null field shows as null.
		sbCallLogsTransactionInfo.append("{ transactionId: " + getTransactionId() + ", syncType: " + getSyncType()
				+ ", lineInfo: " + getLineInfo() + ", isReqInProgress: " + isReqInProgress() + ", folderInfo: "
				+ getFolderInfo() + ", timestamp: " + getTimestamp()
				+ " }");

		return sbCallLogsTransactionInfo.toString();
	}
}
