/*
 * Holds what one payload download request needs, tied to a transaction, a line and a database row
 * id. Setters store values unchanged and getters return them, and toString prints them all on one
 * line.
 */
package com.norlerel.ucc.syncmanager.structure;

public class PayloadReqInfo {
	private String mTransactionId;
	private String mLineId;
	/**
	 * A long that defaults to 0, so reads before setDbId return 0.
	 */
	private long mDbId;
	private String mContentType;
	private String mPayloadUrl;
	/**
	 * A boolean rather than a status code, so it holds only true or false and defaults to false.
	 */
	private boolean mDownloadStatus;

	public void setTransactionId(String transactionId) {
		this.mTransactionId = transactionId;
	}

	public String getTransactionId() {
		return this.mTransactionId;
	}

	public void setLineId(String lineId) {
		this.mLineId = lineId;
	}

	public String getLineId() {
		return this.mLineId;
	}

	public void setDbId(long dbId) {
		this.mDbId = dbId;
	}

	public long getDbId() {
		return this.mDbId;
	}

	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}

	public String getContentType() {
		return this.mContentType;
	}

	public void setPayloadUrl(String payloadUrl) {
		this.mPayloadUrl = payloadUrl;
	}

	public String getPayloadUrl() {
		return this.mPayloadUrl;
	}

	public void setDownloadStatus(boolean downloadStatus) {
		this.mDownloadStatus = downloadStatus;
	}

	public boolean getDownloadStatus() {
		return this.mDownloadStatus;
	}

	@Override
	public String toString() {
		StringBuilder sbPayloadReqInfo = new StringBuilder();
		// Nulls print as null and dbId as a number, for example dbId: 0 when never set.
		sbPayloadReqInfo.append("{ transactionId:" + getTransactionId() + ", lineId: " + getLineId() + ", dbId: "
				+ getDbId() + ", contentType: " + getContentType() + ", payloadUrl: " + getPayloadUrl()
				+ ", downloadStatus: " + getDownloadStatus() + "}");
		return sbPayloadReqInfo.toString();
	}

}
