/*
 * Describes a recording made in a meeting, adding to BaseRecordingModel the meeting's local row
 * id, its meeting id and a clip id. It is created empty or from the current Cursor row. In the
 * Cursor path the base class reads its columns first, then this class reads whichever meeting
 * columns are present. toString prints base and meeting fields for debugging.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;

/**
 * Class for meeting recording
 */
public class MeetingRecording extends BaseRecordingModel {

    public Long getMeetingRowId() {
        return mMeetingRowId;
    }

    public void setMeetingRowId(Long meetingRowId) {
        mMeetingRowId = meetingRowId;
    }

    /**
     * Boxed so that the absence of a meeting row can stay null. The Cursor constructor leaves it
     * null unless a positive row id is read.
     */
    private Long mMeetingRowId;

    public String getMeetingId() {
        return mMeetingId;
    }

    public void setMeetingId(String meetingId) {
        mMeetingId = meetingId;
    }

    private String mMeetingId;

    public void setClipId(String clipId) {
        mClipId = clipId;
    }

    public String getClipId() {
        return mClipId;
    }

    private String mClipId;

    /**
     * Default constructor
     */
    public MeetingRecording() {
        // default constructor
    }

    /**
     * Constructor for an object initialized with values from Cursor
     *
     * @param cursor Cursor with values
     */
    public MeetingRecording(Cursor cursor) {
        super(cursor);

        if (cursor != null) {
            int meetingIdIndex = cursor.getColumnIndex("meeting_row_id");
            if (meetingIdIndex != -1) {
                Long setparticipantId = cursor.getLong(meetingIdIndex);
                // Only positive ids are kept: a stored 0 or negative value leaves mMeetingRowId
                // null, while a stored 42 becomes 42.
                if (setparticipantId > 0) {
                    setMeetingRowId(setparticipantId);
                }
            }

            // The index variable is reused for the string meeting id column, which is read
            // independently of whether a row id was kept.
            meetingIdIndex = cursor.getColumnIndex("meeting_id");
            if (meetingIdIndex != -1) {
                setMeetingId(cursor.getString(meetingIdIndex));
            }

            int clipIdIndex = cursor.getColumnIndex("clip_id");
            // When the "clip_id" column is absent from the projection, mClipId stays null.
            if (clipIdIndex != -1) {
                setClipId(cursor.getString(clipIdIndex));
            }
        }
    }

    @Override
    public String toString() {
        return "MeetingRecording{" +
                "mId=" + getId() +
                ", mUid='" + getUid() + '\'' +
                ", mChannelId='" + getChannelId() + '\'' +
                ", mMeetingRowId=" + getMeetingRowId() +
                ", mMeetingId='" + getMeetingId() + '\'' +
                ", mClipId=" + getClipId() +
                ", mName='" + getName() + '\'' +

                ", mDate=" + getDate() +
                ", mDuration=" + getDuration() +
                ", mResourceUrl='" + getResourceUrl() + '\'' +

                ", mPayloadType='" + getPayloadType() + '\'' +
                ", mPayloadEncoding='" + getPayloadEncoding() + '\'' +
                ", mPayloadSize=" + getPayloadSize() +
                ", mPayloadUrl='" + getPayloadUrl() + '\'' +

                ", mFilePath='" + getFilePath() + '\'' +

                ", mIsNew=" + isNew() +
                ", mIsDownloaded=" + this.isDownloaded() +
                ", mIsDeleted=" + this.isDeleted() +
                ", mIsBlocked=" + this.isBlocked() +
                '}';
    }
}
