/*
 * Carries the parameters for upgrading a line to a meeting and implements Parcelable so it can
 * travel inside Intents and Bundles. It holds IDs, URLs, mute and video flags, and optional
 * display and meeting names. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because a Parcel is read back positionally. After construction only
 * participantURL can change.
 */
package com.norlerel.meetingsdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MavUpgradeToMeetingSettings implements Parcelable {

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor, and any new field must be
        // added at the same position in both.
        dest.writeString(mId);
        dest.writeString(lineInfo);
        // Booleans are written as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (isMute ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(sessionURL);
        dest.writeString(participantURL);
        dest.writeString(displayName);
        dest.writeString(meetingName);
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<MavUpgradeToMeetingSettings> CREATOR = new Creator<MavUpgradeToMeetingSettings>() {
        @Override
        public MavUpgradeToMeetingSettings createFromParcel(Parcel in) {
            return new MavUpgradeToMeetingSettings(in);
        }

        @Override
        public MavUpgradeToMeetingSettings[] newArray(int size) {
            return new MavUpgradeToMeetingSettings[size];
        }
    };

    private String mId;
    private String lineInfo;
    private boolean isMute = false;
    private boolean isVideo = false;
    private String sessionURL;
    private String participantURL;

    @Nullable
    private String displayName;
    @Nullable
    private String meetingName;

    protected MavUpgradeToMeetingSettings(Parcel in) {
        mId = in.readString();
        lineInfo = in.readString();
        // Any nonzero byte reads back as true.
        isMute = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        sessionURL = in.readString();
        participantURL = in.readString();
        displayName = in.readString();
        meetingName = in.readString();
    }

    /**
     * @param participantURL Can be null
     */
    public MavUpgradeToMeetingSettings(@NonNull String mId, @NonNull String lineInfo, boolean isMute, boolean isVideo, @NonNull String sessionURL, String participantURL, @Nullable String displayName, @Nullable String meetingName) {
        // Stores every argument as given; the NonNull annotations are not checked at runtime.
        this.mId = mId;
        this.lineInfo = lineInfo;
        this.isMute = isMute;
        this.isVideo = isVideo;
        this.sessionURL = sessionURL;
        this.participantURL = participantURL;
        this.displayName = displayName;
        this.meetingName = meetingName;
    }

    public String getmId() {
        return mId;
    }

    public String getLineInfo() {
        return lineInfo;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public String getSessionURL() {
        return sessionURL;
    }

    public String getParticipantURL() {
        return participantURL;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getMeetingName() {
        return meetingName;
    }

    /**
     * The only setter, so participantURL is the one field that can change after construction.
     */
    public void setParticipantURL(String participantURL) {
        this.participantURL = participantURL;
    }

    @Override
    public String toString() {
        return "MavUpgradeToMeetingSettings{" +
                "mId='" + mId + '\'' +
                ", lineInfo='" + lineInfo + '\'' +
                ", isMute=" + isMute +
                ", isVideo=" + isVideo +
                ", sessionURL='" + sessionURL + '\'' +
                ", participantURL='" + participantURL + '\'' +
                ", displayName='" + displayName + '\'' +
                ", meetingName='" + meetingName + '\'' +
                '}';
    }
}
