/*
 * Parcelable holder for one recorded clip of a meeting plus a selection flag, so it can be passed
 * in intents or bundles. writeToParcel and the Parcel constructor must handle the same six fields
 * in the same order. CREATOR uses that constructor to rebuild instances.
 */
package com.norlerel.ucc.conference.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recorded segment of a meeting, as reported by the recording info, and whether the user
 * picked it in the recordings list.
 */
public class MeetingRecordedObject implements Parcelable {
    private String mMeetingId;
    private String mClipId;
    private String mStartTime;
    private String mDuration;
    private String mMediaType;
    private boolean mIsChecked;

    /**
     * Leaves every field null and mIsChecked false until the setters run.
     */
    public MeetingRecordedObject() {}

    protected MeetingRecordedObject(Parcel in) {
        mMeetingId = in.readString();
        mClipId = in.readString();
        mStartTime = in.readString();
        mDuration = in.readString();
        mMediaType = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false, because it is written with
        // writeByte.
        mIsChecked = in.readByte() != 0;
    }

    public static final Creator<MeetingRecordedObject> CREATOR = new Creator<MeetingRecordedObject>() {
        @Override
        public MeetingRecordedObject createFromParcel(Parcel in) {
            return new MeetingRecordedObject(in);
        }

        @Override
        public MeetingRecordedObject[] newArray(int size) {
            return new MeetingRecordedObject[size];
        }
    };

    public void setMeetingId(String meetingId) {
        mMeetingId = meetingId;
    }

    public String getClipId() {
        return mClipId;
    }

    public void setClipId(String clipId) {
        mClipId = clipId;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor's reads: meeting id, clip id, start time,
        // duration, media type, then the checked byte.
        dest.writeString(mMeetingId);
        dest.writeString(mClipId);
        dest.writeString(mStartTime);
        dest.writeString(mDuration);
        dest.writeString(mMediaType);
        dest.writeByte((byte) (mIsChecked ? 1 : 0));
    }
}
