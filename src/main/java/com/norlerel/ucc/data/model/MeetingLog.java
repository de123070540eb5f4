/*
 * Holds one entry of meeting history on top of the shared log fields of BaseLogModel, adding a
 * meeting id, a has-recordings flag and a media type. It is built empty, from the current Cursor
 * row, or from a Parcel. It writes itself back to a Parcel so it can be passed between Android
 * components through CREATOR. In both Parcel paths the base class reads and writes its part first,
 * so this class's fields always follow the base fields in the same order.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Class for meeting history
 */
public class MeetingLog extends BaseLogModel implements Parcelable {

    public static final Creator<MeetingLog> CREATOR = new Creator<MeetingLog>() {
        @Override
        public MeetingLog createFromParcel(Parcel in) {
            return new MeetingLog(in);
        }

        @Override
        public MeetingLog[] newArray(int size) {
            return new MeetingLog[size];
        }
    };

    private String mMeetingId;
    private boolean mHasRecordings;
    /**
     * Filled only by setMediaType or from a Parcel; the Cursor constructor does not read any media
     * type column.
     */
    private int mMediaType;

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public String getMeetingId() {
        return mMeetingId;
    }

    public void setMeetingId(String meetingId) {
        mMeetingId = meetingId;
    }

    public boolean hasRecordings() {
        return mHasRecordings;
    }

    /**
     * Private, so outside the class the flag is set only through the Cursor and Parcel
     * constructors.
     */
    private void setHasRecordings(boolean hasRecordings) {
        mHasRecordings = hasRecordings;
    }

    /**
     * Default constructor
     */
    public MeetingLog() {
        // default constructor
    }

    /**
     * Constructor for an object initialized with values from Cursor
     *
     * @param cursor Cursor with values
     */
    public MeetingLog(Cursor cursor) {
        super(cursor);

        if (cursor != null) {
            int meetingIdIndex = cursor.getColumnIndex("meeting_id");
            if (meetingIdIndex != -1) {
                setMeetingId(cursor.getString(meetingIdIndex));
            }

            // Adds one Participant built from this same row. The call is unconditional, so a
            // participant is added even when no other column here is found.
            addParticipant(new Participant(cursor));

            int typeIndex = cursor.getColumnIndex("type");
            if (typeIndex != -1) {
                setType(cursor.getInt(typeIndex));
            }

            int hasRecordingsIndex = cursor.getColumnIndex("has_recordings");
            if (hasRecordingsIndex != -1) {
                setHasRecordings(cursor.getInt(hasRecordingsIndex) == 1);
            }
        }
    }

    protected MeetingLog(Parcel in) {
        super(in);
        mMeetingId = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        // These reads must stay in the same order as the writes below.
        mHasRecordings = in.readByte() != 0;
        mMediaType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mMeetingId);
        dest.writeByte((byte) (mHasRecordings ? 1 : 0));
        dest.writeInt(mMediaType);
    }

    @NonNull
    @Override
    public String toString() {
        return "MeetingLog{" +
                "mId=" + getId() +
                ", mUid='" + getUid() + '\'' +
                ", mMeetingId='" + getMeetingId() + '\'' +
                ", mChannelId='" + getChannelId() + '\'' +
                ", mLineId='" + getLineId() + '\'' +
                ", mParticipants=" + getParticipantList() +
                ", mDate=" + getDate() +
                ", mDuration=" + getDuration() +
                ", mType=" + getType() +
                ", mMediaType=" + getMediaType() +
                ", mResourceUrl='" + getResourceUrl() + '\'' +
                ", mHasRecordings=" + hasRecordings() +
                ", mIsNew=" + isNew() +
                ", mIsDeleted=" + isDeleted() +
                ", mIsBlocked=" + isBlocked() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
