/*
 * Gathers what an update of a scheduled conference carries: identifiers, subject, location,
 * message, time zone, timing, passwords, type and the attendee list. The attendee list can be
 * filled in place, because getAttendees returns the held list itself rather than a copy.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

import java.util.ArrayList;

/**
 * Object which holds information for updating a scheduled conference on the server.
 */
public class ConferenceUpdateInfo {

    private String conferenceId;
    private String eventId;
    private String subject;
    /**
     * Created once and never replaced, so it is never null; adding to the list returned by
     * getAttendees changes this object's attendees.
     */
    private final ArrayList<ParticipantDetail> objAttendees = new ArrayList<>();
    private String location;
    private String message;
    private String localTimeZone;
    /**
     * Null until assigned, so callers must check it before reading the start or end.
     */
    private ConferenceTimeData objConferenceTimeData;
    private String hostPassword;
    private String participantPassword;
    private String conferenceType;

    public String getConferenceId() {
        return conferenceId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getSubject() {
        return subject;
    }

    public ArrayList<ParticipantDetail> getAttendees() {
        return objAttendees;
    }

    public String getLocation() {
        return location;
    }

    public String getMessage() {
        return message;
    }

    public String getLocalTimeZone() {
        return localTimeZone;
    }

    public ConferenceTimeData getConferenceTimeData() {
        return objConferenceTimeData;
    }

    public String getHostPassword() {
        return hostPassword;
    }

    public String getParticipantPassword() {
        return participantPassword;
    }

    public String getConferenceType() {
        return conferenceType;
    }
}
