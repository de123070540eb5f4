/*
 * Call log entry model that adds a media type to its parent log model. Built from a cursor row, it
 * creates one participant from the same row and adds it, then reads the type and call_type
 * columns. In a parcel, the media type is written and read after the parent's fields.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;
import android.os.Parcel;

import androidx.annotation.NonNull;

public class CallLog extends BaseLogModel {
	private int   mMediaType;

	public int getMediaType() {
		return mMediaType;
	}

	public void setMediaType(int type) {
		this.mMediaType = type;
	}

	public CallLog(){

	}

	/**
	 * Reads the media type last, matching writeToParcel, which writes it after the parent's
	 * fields.
	 */
	protected CallLog(Parcel in) {
		super(in);
		mMediaType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mMediaType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CallLog> CREATOR = new Creator<CallLog>() {
		@Override
		public CallLog createFromParcel(Parcel in) {
			return new CallLog(in);
		}

		@Override
		public CallLog[] newArray(int size) {
			return new CallLog[size];
		}
	};

	/**
	 * The parent constructor consumes the cursor first. The participant is built from the same
	 * current row, so the cursor must stay on that row throughout.
	 */
	public CallLog(Cursor cursor) {
		super(cursor);
		Participant participant = new Participant(cursor);
		addParticipant(participant);
		int columnIndex = cursor.getColumnIndex("type");
		if(columnIndex != -1) {
			setType(cursor.getInt(columnIndex));
		}

		// The call_type column fills the media type, while the separate type column above fills
		// the type.
		columnIndex = cursor.getColumnIndex("call_type");
		if(columnIndex != -1) {
			setMediaType(cursor.getInt(columnIndex));
		}
	}

	@NonNull
	@Override
	public String toString() {
		return "CallLog{" +
				"mUid='" + getUid() + '\'' +
				", mPosition=" + getPosition() +
				", mId=" + getId() +
				", mChannelId=" + getChannelId() +
				", mLineId='" + getLineId() + '\'' +
				", mLogType=" + getLogType() +
				", mParticipantList=" + getParticipantList() +
				", mType=" + getType() +
				", mDate=" + getDate() +
				", mDuration=" + getDuration() +
				", mResourceUrl='" + getResourceUrl() + '\'' +
				", mIsNew=" + isNew() +
				", mIsDeleted=" + isDeleted() +
				", mMediaType=" + getMediaType() +
				", mIsBlocked=" + isBlocked() +
				'}';
	}
}
