/*
 * Tracks one messages-list sync transaction in mutable fields, adding a folder resource URL and a
 * sync timestamp, both kept as Strings. Setters store values as passed and getters return them,
 * with no checks, so unset fields read as null. Status is an int that begins as TransactionStatus
 * pending and is replaced whole by setStaus.
 */
package com.norlerel.ucc.syncmanager.structure;

import com.norlerel.ucc.syncmanager.SyncTypes;

public class MessagesListTransactionInfo {
	private String mTransactionId;
	private String mLineInfo;
	private String mCursor;
	private String mFolderName;
	private SyncTypes mSyncTypes;
	private String mConversationId;
	private boolean mShowNotification = false;
	/**
	 * Read and written through setFolderResourceUrl and getFolderResourceUrl, whose names differ
	 * from the field's.
	 */
	private String mResourceUrl; // FolderResourceUrl
	/**
	 * Starts at 0, the pending code, and any int can be stored later.
	 */
	private int mStatus = TransactionStatus.TRANSACTION_STATUS_PENDING;
	private String mSyncTimestamp;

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

	/**
	 * Accessor names are plural here, unlike setSyncType in the sibling classes, so callers must
	 * use setSyncTypes and getSyncTypes.
	 */
	public void setSyncTypes(SyncTypes syncTypes) {
		mSyncTypes = syncTypes;
	}

	public SyncTypes getSyncTypes() {
		return mSyncTypes;
	}

	public void setConversationId(String conversationId) {
		mConversationId = conversationId;
	}

	public String getConversationId() {
		return mConversationId;
	}

	public void setFolderResourceUrl(String folderResourceUrl) {
		mResourceUrl = folderResourceUrl;
	}

	public String getFolderResourceUrl() {
		return mResourceUrl;
	}

	public void setShowNotification(boolean showNotification) {
		mShowNotification = showNotification;
	}

	public boolean getShowNotification() {
		return mShowNotification;
	}

	public void setStaus(int status) {
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setSyncTimestamp(String syncTimestamp) {
		this.mSyncTimestamp = syncTimestamp;
	}

	public String getSyncTimestamp() {
		return this.mSyncTimestamp;
	}

	@Override
	public String toString() {
		StringBuilder sbtoString = new StringBuilder();
		// Nulls print as null, the flag as true or false and the status as its number, for example
		// mStatus:0 when pending.
		sbtoString.append(" MessageLogsTransaction: {mTransactionId: " + this.getTransactionId() + ", mLineInfo:"
				+ getLineInfo() + ", mCursor:" + getCursor() + ", mFolderName:" + getFolderName()
				+ ", mSyncTypes:" + getSyncTypes() + ", mConversationId:" + getConversationId()
				+ ", mShowNotification:" + getShowNotification() + ", mStatus:" + getStatus() + ", syncTimestamp: "
				+ getSyncTimestamp() + "}");
		return sbtoString.toString();
	}

}
