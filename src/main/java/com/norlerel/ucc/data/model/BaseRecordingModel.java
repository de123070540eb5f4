/*
 * Abstract base for recording-style models whose fields are filled from a database cursor row.
 * After BaseModel reads the id and log type, the constructor records the cursor's current row
 * position. It then copies each known column the row contains and leaves absent ones at their
 * defaults. Integer flag columns become booleans, and getObjectId derives a short identifier from
 * the resource URL.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;

public abstract class BaseRecordingModel extends BaseModel{
	/**
	 * Row index of the cursor at construction time; setPosition is private, so only the cursor
	 * constructor sets it.
	 */
	private int      mPosition;
	private String   mUid;
	private String   mChannelId;
	private String   mName;
	private long     mDate;
	private long     mDuration;
	private String   mResourceUrl;
	/**
	 * Set only from the file_id column, because its setter is private.
	 */
	private long     mFileId;
	private String   mPayloadType;
	private String   mPayloadEncoding;
	private long     mPayloadSize;
	private String   mPayloadUrl;
	private String   mFilePath;
	private boolean  mIsNew;
	private boolean  mIsDownloaded;
	private boolean  mIsDeleted;
	private boolean  mIsBlocked;

	public int getPosition() {
		return mPosition;
	}

	private void setPosition(int position) {
		mPosition = position;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		this.mUid = uid;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public void setChannelId(String channelId) {
		this.mChannelId = channelId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		this.mDate = date;
	}

	public long getDuration() {
		return mDuration;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	public String getResourceUrl() {
		return mResourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.mResourceUrl = resourceUrl;
	}

	public long getFileId() {
		return mFileId;
	}

	private void setFileId(long fileId) {
		this.mFileId = fileId;
	}

	public String getPayloadType() {
		return mPayloadType;
	}

	public void setPayloadType(String payloadType) {
		this.mPayloadType = payloadType;
	}

	public String getPayloadEncoding() {
		return mPayloadEncoding;
	}

	public void setPayloadEncoding(String payloadEncoding) {
		this.mPayloadEncoding = payloadEncoding;
	}
	public long getPayloadSize() {
		return mPayloadSize;
	}

	public void setPayloadSize(long payloadSize) {
		this.mPayloadSize = payloadSize;
	}

	public String getPayloadUrl() {
		return mPayloadUrl;
	}

	public void setPayloadUrl(String payloadUrl) {
		this.mPayloadUrl = payloadUrl;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public boolean isNew() {
		return mIsNew;
	}

	public void setNew(boolean isNew) {
		this.mIsNew = isNew;
	}

	public boolean isDownloaded() {return mIsDownloaded;}

	public void setDownloaded(boolean isDownloaded) {
		this.mIsDownloaded = isDownloaded;
	}

	public boolean isDeleted() {
		return mIsDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.mIsDeleted = isDeleted;
	}

	public boolean isBlocked() {
		return mIsBlocked;
	}

	public void setBlocked(boolean mIsBlocked) {
		this.mIsBlocked = mIsBlocked;
	}

	/**
	 * Returns the text after the last slash of the resource URL, so a/b/xyz gives xyz. With no
	 * slash, lastIndexOf gives -1 and the whole string is returned; a trailing slash yields an
	 * empty string.
	 */
	public String getObjectId() {
		if(mResourceUrl != null) {
			return mResourceUrl.substring(mResourceUrl.lastIndexOf("/") + 1);
		} else {
			return null;
		}
	}

	protected BaseRecordingModel() {
		//Empty Constructor
	}

	/**
	 * BaseModel's cursor constructor runs first and fills the id from the _id column and the log
	 * type from the log_type column.
	 */
	protected BaseRecordingModel(Cursor cursor) {
		super(cursor);
		if(cursor == null)
			return;
		// Captured before any column is read; it is the row the cursor currently points at, not a
		// value stored in the database.
		setPosition(cursor.getPosition());
		int columnIndex = cursor.getColumnIndex("uid");
		if(columnIndex != -1) {
			setUid(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("channel_id");
		if(columnIndex != -1) {
			setChannelId(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("name");
		if(columnIndex != -1) {
			setName(cursor.getString(columnIndex));
		}

		// Reads the date column, not creation_date as Attachment does, into a primitive long, so a
		// row without it leaves the date at 0.
		columnIndex = cursor.getColumnIndex("date");
		if(columnIndex != -1) {
			setDate(cursor.getLong(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("duration");
		if(columnIndex != -1) {
			setDuration(cursor.getLong(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("resource_url");
		if(columnIndex != -1) {
			setResourceUrl(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("file_id");
		if(columnIndex != -1) {
			setFileId(cursor.getLong(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("payload_type");
		if(columnIndex != -1) {
			setPayloadType(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("payload_encoding");
		if(columnIndex != -1) {
			setPayloadEncoding(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("payload_size");
		if(columnIndex != -1) {
			setPayloadSize(cursor.getLong(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("payload_url");
		if(columnIndex != -1) {
			setPayloadUrl(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("local_file_path");
		if(columnIndex != -1) {
			setFilePath(cursor.getString(columnIndex));
		}

		// Each flag column counts as true only when it holds exactly 1; 0, 2 or any other integer
		// gives false.
		columnIndex = cursor.getColumnIndex("is_new");
		if(columnIndex != -1) {
			setNew(cursor.getInt(columnIndex) == 1);
		}

		columnIndex = cursor.getColumnIndex("is_downloaded");
		if(columnIndex != -1) {
			setDownloaded(cursor.getInt(columnIndex) == 1);
		}

		columnIndex = cursor.getColumnIndex("is_deleted");
		if(columnIndex != -1) {
			setDeleted(cursor.getInt(columnIndex) == 1);
		}

		columnIndex = cursor.getColumnIndex("is_blocked");
		if(columnIndex != -1) {
			setBlocked(cursor.getInt(columnIndex) == 1);
		}
	}
}
