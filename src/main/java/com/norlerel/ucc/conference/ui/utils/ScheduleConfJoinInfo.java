/*
 * Holds the details for joining a scheduled conference and lets them cross Android component
 * boundaries as a Parcelable. These are ids, URIs, phone and access code, passwords, display name,
 * room location and a host flag. Setters store values as given, including null. Every string
 * getter turns a null or empty field into "" and writes that back, so callers of the getters never
 * receive null. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel carries no field names.
 */
package com.norlerel.ucc.conference.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ScheduleConfJoinInfo implements Parcelable {
    private String strConferenceId;
    private String strWebUri;
    private String strPhone;
    private String strAccessCode;
    private String strDialUri;
    private String strSipUri;
    private String strHostPassword;
    private String strParticipantPassword;
    private String strDisplayName;
    private String roomLocation;
    private boolean isHost;
    private String strAttendeeId;

    /**
     * Every string starts as null and isHost starts as false. The getters hide these nulls from
     * callers.
     */
    public ScheduleConfJoinInfo() {
        strConferenceId = null;
        strWebUri = null;
        strPhone = null;
        strAccessCode = null;
        strDialUri = null;
        strSipUri = null;
        strHostPassword = null;
        strParticipantPassword = null;
        strDisplayName = null;
        roomLocation = null;
        isHost = false;
        strAttendeeId = null;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: ten strings, one byte for
     * isHost, then the attendee id. Moving or adding a field on only one side shifts every later
     * read onto the wrong field.
     */
    private ScheduleConfJoinInfo(Parcel in) {
        strConferenceId = in.readString();
        strWebUri = in.readString();
        strPhone = in.readString();
        strAccessCode = in.readString();
        strDialUri = in.readString();
        strSipUri = in.readString();
        strHostPassword = in.readString();
        strParticipantPassword = in.readString();
        strDisplayName = in.readString();
        roomLocation = in.readString();
        // Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0.
        isHost = in.readByte() != 0;
        strAttendeeId = in.readString();
    }

    /**
     * Lets Parcel and Intent extras rebuild instances. newArray only allocates an array of the
     * requested size, filled with nulls.
     */
    public static final Creator<ScheduleConfJoinInfo> CREATOR = new Creator<ScheduleConfJoinInfo>() {
        @Override
        public ScheduleConfJoinInfo createFromParcel(Parcel in) {
            return new ScheduleConfJoinInfo(in);
        }

        @Override
        public ScheduleConfJoinInfo[] newArray(int size) {
            return new ScheduleConfJoinInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strConferenceId);
        dest.writeString(strWebUri);
        dest.writeString(strPhone);
        dest.writeString(strAccessCode);
        dest.writeString(strDialUri);
        dest.writeString(strSipUri);
        dest.writeString(strHostPassword);
        dest.writeString(strParticipantPassword);
        dest.writeString(strDisplayName);
        dest.writeString(roomLocation);
        // Parcel has no boolean write here, so the flag goes out as a byte: 1 for true, 0 for
        // false. This matches the read in the Parcel constructor.
        dest.writeByte((byte) (isHost ? 1 : 0));
        dest.writeString(strAttendeeId);
    }

    /**
     * Setters store the value unchanged, null included. The replacement by "" happens only in the
     * getters.
     */
    public void setParticipantPassword(String strParticipantPassword) {
        this.strParticipantPassword = strParticipantPassword;
    }

    public void setConferenceId(final String strConferenceId) {
        this.strConferenceId = strConferenceId;
    }

    public void setWebUri(final String strWebUri) {
        this.strWebUri = strWebUri;
    }

    public void setPhone(final String strPhone) {
        this.strPhone = strPhone;
    }

    public void setAccessCode(final String strAccessCode) {
        this.strAccessCode = strAccessCode;
    }

    public void setDialUri(final String strDialUri) {
        this.strDialUri = strDialUri;
    }

    public void setSipUri(final String strSipUri) {
        this.strSipUri = strSipUri;
    }

    public void setHostPassword(final String strHostPassword) {
        this.strHostPassword = strHostPassword;
    }

    public void setDisplayName(final String strDisplayName) {
        this.strDisplayName = strDisplayName;
    }

    public void setRoomLocation(String roomLocation) {
        this.roomLocation = roomLocation;
    }

    public String getConferenceId() {
        // A null or empty value is replaced by "" and stored back in the field, so after this call
        // the field is no longer null. That also changes what toString and writeToParcel see
        // later. The other string getters follow the same rule.
        if (TextUtils.isEmpty(this.strConferenceId)) this.strConferenceId = "";
        return strConferenceId;
    }

    public String getWebUri() {
        if (TextUtils.isEmpty(this.strWebUri)) this.strWebUri = "";
        return strWebUri;
    }

    public String getPhone() {
        if (TextUtils.isEmpty(this.strPhone)) this.strPhone = "";
        return strPhone;
    }

    public String getAccessCode() {
        if (TextUtils.isEmpty(this.strAccessCode)) this.strAccessCode = "";
        return strAccessCode;
    }

    public String getDialUri() {
        if (TextUtils.isEmpty(this.strDialUri)) this.strDialUri = "";
        return strDialUri;
    }

    public String getSipUri() {
        if (TextUtils.isEmpty(this.strSipUri)) this.strSipUri = "";
        return strSipUri;
    }

    public String getHostPassword() {
        if (TextUtils.isEmpty(this.strHostPassword)) this.strHostPassword = "";
        return strHostPassword;
    }

    public String getParticipantPassword() {
        if (TextUtils.isEmpty(this.strParticipantPassword)) this.strParticipantPassword = "";
        return strParticipantPassword;
    }

    public String getDisplayName() {
        if (TextUtils.isEmpty(this.strDisplayName)) this.strDisplayName = "";
        return strDisplayName;
    }

    public String getRoomLocation() {
        if (TextUtils.isEmpty(this.roomLocation)) this.roomLocation = "";
        return roomLocation;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean isHost) {
        this.isHost = isHost;
    }

    public String getAttendeeId() {
        if (TextUtils.isEmpty(this.strAttendeeId)) this.strAttendeeId = "";
        return strAttendeeId;
    }

    public void setAttendeeId(String strAttendeeId) {
        this.strAttendeeId = strAttendeeId;
    }

    @Override
    public String toString() {
        // Reads the fields directly, not through the getters. Unset values therefore print as
        // null, and calling toString does not trigger the getters' replacement by "".
        return "ScheduleConfJoinInfo{" +
                "strConferenceId='" + strConferenceId + '\'' +
                ", isHost=" + isHost +
                ", strSipUri='" + strSipUri + '\'' +
                ", strDisplayName='" + strDisplayName + '\'' +
                ", strAttendeeId='" + strAttendeeId + '\'' +
                ", strWebUri='" + strWebUri + '\'' +
                ", strPhone='" + strPhone + '\'' +
                ", strAccessCode='" + strAccessCode + '\'' +
                ", strDialUri='" + strDialUri + '\'' +
                ", strHostPassword='" + strHostPassword + '\'' +
                ", strParticipantPassword='" + strParticipantPassword + '\'' +
                ", roomLocation='" + roomLocation + '\'' +
                '}';
    }
}
