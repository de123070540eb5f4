/*
 * Represents one greeting recording row. It adds greeting fields (a type string, the assigned line
 * id, an active flag and a line type) on top of the recording fields of BaseRecordingModel. A
 * Greeting is either built empty with the normal type, or filled from the current row of a
 * database Cursor after the base class has read its own columns. toString joins base and greeting
 * fields into one debug string.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;

public class Greeting extends BaseRecordingModel {

    /**
     * Values meant for mType. The default constructor picks TYPE_NORMAL, while the Cursor
     * constructor copies whatever string the "type" column holds without checking it against this
     * set.
     */
    public static final String TYPE_NORMAL = "normal-greeting";
    public static final String TYPE_BUSY = "busy-greeting";
    public static final String TYPE_EXTENDED_ABSENCE = "extended-absence-greeting";
    public static final String TYPE_CLI_DEPENDANT = "cli-dependent-greeting";
    public static final String TYPE_FUN = "fun-greeting";
    public static final String TYPE_VOICE = "voice-signature";

    public String getLineType() {
        return mLineType;
    }

    public void setLineType(String lineType) {
        mLineType = lineType;
    }

    /**
     * Only reachable through its accessors: neither constructor fills it, and toString leaves it
     * out.
     */
    private String mLineType;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    private String mType;

    public String getLineId() {
        return mLineId;
    }

    public void setLineId(String lineId) {
        mLineId = lineId;
    }

    private String mLineId;

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean isActive) {
        mIsActive = isActive;
    }

    private boolean mIsActive;


    public Greeting() {
        mType = TYPE_NORMAL;
    }

    /**
     * Runs the base Cursor constructor first, then reads each column only if getColumnIndex finds
     * it. A missing "type" column leaves mType null here, unlike the no-arg constructor.
     */
    public Greeting(Cursor cursor) {
        super(cursor);

        if (cursor != null) {
            int typeIndex = cursor.getColumnIndex("type");
            if (typeIndex != -1) {
                mType = cursor.getString(typeIndex);
            }

            int assignedLineindex = cursor.getColumnIndex("assigned_line");
            if (assignedLineindex != -1) {
                mLineId = cursor.getString(assignedLineindex);
            }

            int isActiveindex = cursor.getColumnIndex("is_active");
            if (isActiveindex != -1) {
                // Only the stored value 1 counts as active; 0, 2 or any other integer gives false.
                mIsActive = cursor.getInt(isActiveindex) == 1;
            }

        }
    }

    @Override
    public String toString() {
        return "Greeting{" +
                "mId=" + getId() +
                ", mUid='" + getUid() + '\'' +
                ", mPosition=" + getPosition() +
                ", mName='" + getName() + '\'' +

                ", mType='" + getType() + '\'' +

                ", mDate=" + getDate() +
                ", mDuration=" + getDuration() +
                ", mResourceURL='" + getResourceUrl() + '\'' +

                ", mPayloadType='" + getPayloadType() + '\'' +
                ", mPayloadEncoding='" + getPayloadEncoding() + '\'' +
                ", mPayloadSize=" + getPayloadSize() +
                ", mPayloadUrl='" + getPayloadUrl() + '\'' +

                ", mFilePath='" + getFilePath() + '\'' +

                ", mObjectId='" + getObjectId() + '\'' +

                ", mLineId='" + getLineId() + '\'' +

                ", mIsNew=" + isNew() +

                ", mIsActive=" + this.isActive() +
                ", mIsDownloaded=" + this.isDownloaded() +
                ", mIsDeleted=" + this.isDeleted() +
                '}';
    }
}
