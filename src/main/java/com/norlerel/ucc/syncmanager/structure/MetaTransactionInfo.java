/*
 * Describes one meta sync transaction. Unlike the message transaction classes, it holds a list of
 * resource URLs and an mInitiatedFromPns flag. Setters store arguments unchanged and getters
 * return them, so unset objects read as null and flags as false.
 */
package com.norlerel.ucc.syncmanager.structure;

import com.norlerel.ucc.syncmanager.SyncTypes;

import java.util.ArrayList;

public class MetaTransactionInfo {
	private String mTransactionId;
	private String mLineInfo;
	private String mCursor;
	private String mFolderName;
	/**
	 * Null until setResourceUrls runs. The setter keeps the caller's list itself, so later changes
	 * to that list, or to the one getResourceUrls returns, alter this object.
	 */
	private ArrayList<String> mResourceUrls;
	private String mConversationId;
	private boolean mShowNotification = false;
	/**
	 * Begins at 0, the pending code, and setStaus stores any int unchecked.
	 */
	private int mStatus = TransactionStatus.TRANSACTION_STATUS_PENDING;
	private SyncTypes mSyncType;
	/**
	 * Starts false and changes only through setInitiatedFromPNS, whose capitalization differs from
	 * its getter.
	 */
	private boolean mInitiatedFromPns = false;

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

	public void setResourceUrls(ArrayList<String> folderResourceUrl) {
		mResourceUrls = folderResourceUrl;
	}

	public ArrayList<String> getResourceUrls() {
		return mResourceUrls;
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

	public void setStaus(int status) {
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setSyncType(SyncTypes syncTypes) {
		mSyncType = syncTypes;
	}

	public SyncTypes getSyncType() {
		return mSyncType;
	}

	public void setInitiatedFromPNS(boolean initiatedFromPns) {
		this.mInitiatedFromPns = initiatedFromPns;
	}

	public boolean getInitiatedFromPns() {
		return this.mInitiatedFromPns;
	}

	@Override
	public String toString() {
		StringBuilder sbtoString = new StringBuilder();
		// The list prints through ArrayList's toString, as in [a, b], or as null if never set.
		sbtoString.append(" MessageLogsTransaction: {mTransactionId: " + this.getTransactionId() + ", mLineInfo:"
				+ getLineInfo() + ", mCursor:" + getCursor() + ", mFolderName:" + getFolderName() + ", mResourceUrls:"
				+ getResourceUrls() + ", mConversationId:" + getConversationId() + ", mShowNotification:"
				+ getShowNotification() + ", mStatus:" + getStatus() + ", mSyncType: " + getSyncType()
				+ ", mInitiatedFromPns: " + getInitiatedFromPns() + "}");
		return sbtoString.toString();
	}

}
