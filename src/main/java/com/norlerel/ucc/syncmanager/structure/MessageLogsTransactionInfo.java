/*
 * Records one message-log sync transaction: its ids, paging cursor, folder, sync type, status code
 * and a notification flag, all as plain mutable fields. Setters store arguments as given and
 * getters return them, with no validation or copying, so any field may stay null. The status is an
 * int taken from the TransactionStatus constants and starts at pending, and toString prints every
 * field on one line.
 */
package com.norlerel.ucc.syncmanager.structure;

import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.syncmanager.model.FolderInfo;

public class MessageLogsTransactionInfo {
	private String mTransactionId;
	private String mLineInfo;
	private String mCursor;
	private String mFolderName;
	private SyncTypes mSyncType;
	private String mConversationId;
	/**
	 * Explicitly false until setShowNotification changes it.
	 */
	private boolean mShowNotification = false;
	/**
	 * Starts at TRANSACTION_STATUS_PENDING (0). setStaus accepts any int, so values outside 0 to 2
	 * are not rejected.
	 */
	private int mStatus = TransactionStatus.TRANSACTION_STATUS_PENDING;
	private FolderInfo mFolderInfo;
	private String mTimestamp;

	public void setTransactionId(String transactionId) {
		mTransactionId = transactionId;
	}

	public String getTransactionId() {
		return mTransactionId;
	}

	public void setLineInfo(String lineInfo) {
		mLineInfo = lineInfo;
	}

	public String getLineInfo() {
		return mLineInfo;
	}

	public void setCursor(String cursor) {
		mCursor = cursor;
	}

	public String getCursor() {
		return mCursor;
	}

	public void setFolderName(String folderName) {
		mFolderName = folderName;
	}

	public String getFolderName() {
		return mFolderName;
	}

	public void setSyncType(SyncTypes syncTypes) {
		mSyncType = syncTypes;
	}

	public SyncTypes getSyncType() {
		return mSyncType;
	}

	public void setConversationId(String conversationId) {
		mConversationId = conversationId;
	}

	public String getConversationId() {
		return mConversationId;
	}

	public void setShowNotification(boolean showNotification) {
		mShowNotification = showNotification;
	}

	public boolean getShowNotification() {
		return mShowNotification;
	}

	/**
	 * Overwrites the status without checking order, so a completed transaction can be set back to
	 * pending.
	 */
	public void setStaus(int status) {
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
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
		StringBuilder sbtoString = new StringBuilder();
		// Labels each value with its field name, and null fields print as null.
		sbtoString.append(" MessageLogsTransaction: {mTransactionId: " + this.getTransactionId() + ", mLineInfo:"
				+ getLineInfo() + ", mCursor:" + getCursor() + ", mFolderName:" + getFolderName() + ", mSyncTypes:"
				+ getSyncType() + ", mConversationId:" + getConversationId() + ", mShowNotification:"
				+ getShowNotification() + ", mStatus:" + getStatus() + ", mFolderInfo: " + getFolderInfo()
				+ ", mTimestamp: " + getTimestamp() + "}");
		return sbtoString.toString();
	}
}
