/*
 * Base for parcelable models that hold a row id and a log type. Both are read from named cursor
 * columns when present and otherwise stay at zero.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseModel implements Parcelable {
	private long mId;
	private int  mLogType;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public int getLogType() {
		return mLogType;
	}

	public void setLogType(int logType) {
		this.mLogType = logType;
	}

	protected BaseModel() {
		//Empty constructor
	}

	BaseModel(Cursor cursor) {
		int columnIndex = cursor.getColumnIndex("_id");
		if(columnIndex != -1) {
			setId(cursor.getLong(columnIndex));
		}
		columnIndex = cursor.getColumnIndex("log_type");
		if(columnIndex != -1) {
			setLogType(cursor.getInt(columnIndex));
		}
	}

	protected BaseModel(Parcel in) {
		mId = in.readLong();
		mLogType = in.readInt();
	}

	/**
	 * Writes the id and then the log type. Subclasses must call this before writing their own
	 * fields, so that their Parcel constructors read the fields back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeInt(mLogType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
