/*
 * Carries the dial-in and meeting details of one conference as thirteen string fields, so they can
 * be passed between Android components in a Parcel. Parcel strings are read back purely by
 * position, so writeToParcel and the Parcel constructor must handle the fields in the same order.
 * CREATOR is the entry point Android uses to rebuild instances. CalendarUtils copies most of the
 * fields to and from a row of the app's conference table.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarConferenceData implements Parcelable {
    /**
     * Every field starts null and the no-argument constructor sets nothing. writeString and
     * readString carry null values through the parcel.
     */
    private String conferenceId;
    private String webUri;
    private String phone;
    private String dialUri;
    private String sipUri;
    private String participantPassword;
    private String status;
    private String subject;
    private String accessCode;
    private String hostPassword;
    private String syncId;
    /**
     * rRule and type are parcelled like the other fields, but CalendarUtils neither stores them in
     * the conference table nor loads them from it.
     */
    private String rRule;
    private String type;

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getWebUri() {
        return webUri;
    }

    public void setWebUri(String webUri) {
        this.webUri = webUri;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDialUri() {
        return dialUri;
    }

    public void setDialUri(String dialUri) {
        this.dialUri = dialUri;
    }

    public String getSipUri() {
        return sipUri;
    }

    public void setSipUri(String sipUri) {
        this.sipUri = sipUri;
    }

    public String getParticipantPassword() {
        return participantPassword;
    }

    public void setParticipantPassword(String participantPassword) {
        this.participantPassword = participantPassword;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getHostPassword() {
        return hostPassword;
    }

    public void setHostPassword(String hostPassword) {
        this.hostPassword = hostPassword;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public String getrRule() {
        return rRule;
    }

    public void setrRule(String rRule) {
        this.rRule = rRule;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, which is the only case the
        // CONTENTS_FILE_DESCRIPTOR flag marks.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, so any added, removed or reordered write needs the same
        // change at the matching read in the Parcel constructor. Otherwise every later field
        // shifts: dropping the webUri write would load phone into webUri.
        dest.writeString(this.conferenceId);
        dest.writeString(this.webUri);
        dest.writeString(this.phone);
        dest.writeString(this.dialUri);
        dest.writeString(this.sipUri);
        dest.writeString(this.participantPassword);
        dest.writeString(this.status);
        dest.writeString(this.subject);
        dest.writeString(this.accessCode);
        dest.writeString(this.hostPassword);
        dest.writeString(this.syncId);
        dest.writeString(this.rRule);
        dest.writeString(this.type);
    }

    public CalendarConferenceData() {
    }

    /**
     * Reads the strings back in the exact order writeToParcel wrote them. It is protected, so
     * instances come from a parcel only through CREATOR or a subclass.
     */
    protected CalendarConferenceData(Parcel in) {
        this.conferenceId = in.readString();
        this.webUri = in.readString();
        this.phone = in.readString();
        this.dialUri = in.readString();
        this.sipUri = in.readString();
        this.participantPassword = in.readString();
        this.status = in.readString();
        this.subject = in.readString();
        this.accessCode = in.readString();
        this.hostPassword = in.readString();
        this.syncId = in.readString();
        this.rRule = in.readString();
        this.type = in.readString();
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Parcelable.Creator<CalendarConferenceData> CREATOR = new Parcelable.Creator<CalendarConferenceData>() {
        @Override
        public CalendarConferenceData createFromParcel(Parcel source) {
            return new CalendarConferenceData(source);
        }

        @Override
        public CalendarConferenceData[] newArray(int size) {
            // Returns an array of nulls sized for the platform to fill.
            return new CalendarConferenceData[size];
        }
    };
}
