/*
 * Holds the inputs for deleting a scheduled conference: the conference and event IDs, plus four
 * switches for sending an email, a message or a push notification and for removing the entry from
 * the host calendar. Each field has a plain getter and setter. The names match the query
 * parameters of deleteScheduleConference in HTTPScheduleConfCreateApi.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

/**
* Object which holds information for deleting a scheduled conference on the server.
**/
public class ConferenceDeleteInfo {


    private String conferenceId;
    /**
     * All four booleans default to false, so any switch left unset reads as false.
     */
    private boolean removeFromHostCalendar;
    private String eventId;
    private boolean sendEmail;
    private boolean sendMessage;
    private boolean sendPushNotification;

    
    public String getConferenceId() {
        return conferenceId;
    }
    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }


    public String getEventId() {
        return eventId;
    }
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }
    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }
    public boolean isSendMessage() {
        return sendMessage;
    }
    public void setSendMessage(boolean sendMessage) {
        this.sendMessage = sendMessage;
    }
    public boolean isSendPushNotification() {
        return sendPushNotification;
    }
    public void setSendPushNotification(boolean sendPushNotification) {
        this.sendPushNotification = sendPushNotification;
    }
    public boolean isRemoveFromHostCalendar() {
        return removeFromHostCalendar;
    }
    public void setRemoveFromHostCalendar(boolean removeFromHostCalendar) {
        this.removeFromHostCalendar = removeFromHostCalendar;
    }
    

}
