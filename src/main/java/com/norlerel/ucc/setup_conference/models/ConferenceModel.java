/*
 * Holds one conference entry, with its name, times as strings and as milliseconds, attendees,
 * location, access details, host flag, calendar data and identifiers, and carries it between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor handle
 * every field in one fixed order, so the two must always change together. The class also serves as
 * a Comparator that orders conferences by name, and toString builds a multi-line summary.
 */
package com.norlerel.ucc.setup_conference.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalendarConferenceData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ConferenceModel implements Parcelable, Comparator<ConferenceModel> {

    private String name;
    /**
     * Kept apart from startTimeInMilliSeconds; both are set by the constructor, but only this one
     * has a setter.
     */
    private long cmStartTime;
    private String startTime;
    private String endTime;
    private String timeZone;
    private List<AttendeeModel> attendees;
    private String location;

    private String userNameInformation;
    private String passwordInformation;
    private String urlInformation;
    private String locationInformation;

    private String message;
    private String description;
    private String imageUrl;

    private String src;
    private boolean isHost;
    private String id;

    private String organizerEmail;
    private String phoneNumber;
    private String calendarBody;
    /**
     * Nested Parcelable written with writeParcelable; it can be null, which toString checks before
     * reading it.
     */
    private CalendarConferenceData calendarConferenceData;

    /**
     * Final: each constructor sets them once and no setter exists, unlike the string start and end
     * times, which can be replaced.
     */
    private final long startTimeInMilliSeconds;
    private final long endTimeInMilliSeconds;
    private boolean isAllDay;
    private String contentType;
    private String seriesId;

    /**
     * Every field not listed here stays at its default (null or false) until a setter runs.
     */
    public ConferenceModel(String name, long cmStartTime, String startTime, long startTimeInMilliSeconds, String endTime, long endTimeInMilliSeconds) {
        this.name = name;
        this.startTime = startTime;
        this.startTimeInMilliSeconds = startTimeInMilliSeconds;
        this.endTime = endTime;
        this.endTimeInMilliSeconds = endTimeInMilliSeconds;

        this.cmStartTime = cmStartTime;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCmStartTime() {
        return cmStartTime;
    }

    public void setCmStartTime(long cmStartTime) {
        this.cmStartTime = cmStartTime;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public long getStartTimeInMilliSeconds() {
        return startTimeInMilliSeconds;
    }

    public long getEndTimeInMilliSeconds() {
        return endTimeInMilliSeconds;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Returns the stored list itself, so changes a caller makes through it change this model's
     * attendees.
     */
    public List<AttendeeModel> getAttendees() {
        return this.attendees;
    }

    public void setAttendees(List<AttendeeModel> attendees) {
        this.attendees = attendees;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUserNameInformation() {
        return userNameInformation;
    }

    public void setUserNameInformation(String userNameInformation) {
        this.userNameInformation = userNameInformation;
    }

    public String getPasswordInformation() {
        return passwordInformation;
    }

    public void setPasswordInformation(String passwordInformation) {
        this.passwordInformation = passwordInformation;
    }

    public String getUrlInformation() {
        return urlInformation;
    }

    public void setUrlInformation(String urlInformation) {
        this.urlInformation = urlInformation;
    }

    public String getLocationInformation() {
        return locationInformation;
    }

    public void setLocationInformation(String locationInformation) {
        this.locationInformation = locationInformation;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public CalendarConferenceData getCalendarConferenceData() {
        return this.calendarConferenceData;
    }

    public void setCalendarConferenceData(CalendarConferenceData calendarConferenceData) {
        this.calendarConferenceData = calendarConferenceData;
    }

    public boolean isHost() {
        return this.isHost;
    }

    public void setHost(boolean host) {
        this.isHost = host;
    }

    public String getSrc() {
        return this.src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrganizerEmail() {
        return this.organizerEmail;
    }

    public void setOrganizerEmail(String organizerEmail) {
        this.organizerEmail = organizerEmail;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCalendarBody() {
        return this.calendarBody;
    }

    public void setCalendarBody(String calendarBody) {
        this.calendarBody = calendarBody;
    }

    public boolean isAllDay() {
        return this.isAllDay;
    }

    public void setAllDay(boolean allDay) {
        this.isAllDay = allDay;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(this.name);
        dest.writeLong(this.cmStartTime);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.timeZone);
        // writeList stores each element by type, so attendee entries must be values a Parcel can
        // write.
        dest.writeList(this.attendees);
        dest.writeString(this.location);

        dest.writeString(this.userNameInformation);
        dest.writeString(this.passwordInformation);
        dest.writeString(this.urlInformation);
        dest.writeString(this.locationInformation);

        dest.writeString(this.message);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.src);

        // Stored as a byte, true as 1 and false as 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isHost ? 1 : 0));
        dest.writeString(this.id);
        dest.writeString(this.organizerEmail);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.calendarBody);

        // flag is passed on so the nested object sees the same write flags.
        dest.writeParcelable(this.calendarConferenceData, flag);

        dest.writeLong(this.startTimeInMilliSeconds);
        dest.writeLong(this.endTimeInMilliSeconds);
        dest.writeByte((byte) (isAllDay ? 1 : 0));
        dest.writeString(this.contentType);
        dest.writeString(this.seriesId);
    }

    /**
     * Private, so instances are rebuilt only through CREATOR, reading fields in exactly the order
     * writeToParcel wrote them.
     */
    private ConferenceModel(Parcel in) {
        this.name = in.readString();
        this.cmStartTime = in.readLong();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.timeZone = in.readString();
        // A fresh list is made before readList fills it, so attendees is never null after
        // unparcelling.
        this.attendees = new ArrayList<>();
        // The AttendeeModel class loader lets the Parcel find that class when it recreates the
        // elements.
        in.readList(this.attendees, AttendeeModel.class.getClassLoader());
        this.location = in.readString();

        this.userNameInformation = in.readString();
        this.passwordInformation = in.readString();
        this.urlInformation = in.readString();
        this.locationInformation = in.readString();

        this.message = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.src = in.readString();

        this.isHost = in.readByte() != 0;
        this.id = in.readString();
        this.organizerEmail = in.readString();
        this.phoneNumber = in.readString();
        this.calendarBody = in.readString();

        // Same class-loader pattern for the nested calendar data, which can come back as null.
        this.calendarConferenceData = in.readParcelable(CalendarConferenceData.class.getClassLoader());
        this.startTimeInMilliSeconds = in.readLong();
        this.endTimeInMilliSeconds = in.readLong();
        this.isAllDay = in.readByte() != 0;
        this.contentType = in.readString();
        this.seriesId = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild models from a Parcel and to create typed
     * arrays of a given size.
     */
    public static final Creator<ConferenceModel> CREATOR = new Creator<ConferenceModel>() {
        @Override
        public ConferenceModel createFromParcel(Parcel parcel) {
            return new ConferenceModel(parcel);
        }

        @Override
        public ConferenceModel[] newArray(int i) {
            return new ConferenceModel[i];
        }
    };


    @Override
    public int compare(ConferenceModel conference, ConferenceModel t1) {
        return conference.getName().compareTo(t1.getName());
    }

    @Override
    public String toString() {
        StringBuilder conferenceInfo = new StringBuilder();

        conferenceInfo.append("Name: ");
        conferenceInfo.append(getName());
        conferenceInfo.append("\n");
        if (getCalendarConferenceData() != null) {
            conferenceInfo.append("conferncePartiPass:");
            conferenceInfo.append(getCalendarConferenceData().getParticipantPassword());
            conferenceInfo.append("\n");
            conferenceInfo.append("conferenceUrl:");
            conferenceInfo.append(getCalendarConferenceData().getWebUri());
            conferenceInfo.append("\n");
        }
        conferenceInfo.append("Location: ");
        conferenceInfo.append(getLocation());
        conferenceInfo.append("\n");
        conferenceInfo.append("Message: ");
        conferenceInfo.append(getDescription());

        return conferenceInfo.toString();
    }
}
