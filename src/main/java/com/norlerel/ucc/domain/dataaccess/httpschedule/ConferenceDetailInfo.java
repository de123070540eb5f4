/*
 * Holds the details of one scheduled conference as returned by a query: status, subject,
 * description, location, joining details, passwords, limits, prompt and tone switches,
 * notification choices, a time block and a list of participants. Fields are filled by setters one
 * at a time, with no validation. The enums below give each option its text form through toString.
 * The participant list is the only collection, and it is created once and then only added to.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

import java.util.ArrayList;

/**
* Scheduled Conference Details returned from server while quering the details.
**/
public class ConferenceDetailInfo {

    private String strStatus;
    private String strSubject;
    private String strWebUri;
    /**
     * Separate from conferenceId below: getConfernceId and setConfernceId use this field, while
     * getConferenceId and setConferenceId use the other, and setting one never changes the other.
     */
    private String strConfernceId;
    private String strPhone;
    private String strAccessCode;
    private String strDialUri;
    private String strSipUri;
    private String conferenceId;
    private String strHostPassword;
    private String strLocation;
    private String strParticipantPassword;
    /**
     * The maximum participant count and the host disconnect timer are kept as strings and never
     * parsed here.
     */
    private String strMaxParticipant;
    private String strHostDisconnectTimer;
    /**
     * No default, so getDialoutPermission returns null until setDialoutPermission is called.
     */
    private DialOutPermission eDialoutPermission;
    private boolean bPromptDTMFJoin;
    private boolean bPromptNameJoin;
    private boolean bJoinTone;
    private boolean bLeftTone;
    private String strDescription;
    /**
     * Defaults to type_none, whose toString gives the four-letter text "null", not a null
     * reference. So code that prints the type gets a value even when none was set.
     */
    private ScheduleConferenceType eScheduleConferenceType=ScheduleConferenceType.type_none;
    private boolean bSendMessage;
    private boolean bSendEmail;
    private boolean bSendPushNotification;
    private boolean bAddToHostCalendar;
    /**
     * Null until setConferenceTimeDataVEvent is called.
     */
    private ConferenceTimeData objConferenceTimeDataVEvent;
    /**
     * Final, and created once per instance, so the list reference never changes. Participants can
     * only be added, through addNewParticipant, or changed through the list that
     * getParticipantList returns.
     */
    private final ArrayList<ParticipantDetail>  objParticipantList = new ArrayList<>(); 
    private String localTimeZone;

    public String getLocalTimeZone() {
        return localTimeZone;
    }

    public void setLocalTimeZone(String localTimeZone) {
        this.localTimeZone = localTimeZone;
    }

    /**
     * Appends at the end with no null or duplicate check. Adding the same participant twice leaves
     * two entries, in insertion order.
     */
    public  void addNewParticipant(ParticipantDetail data){

        objParticipantList.add(data);
    }
    
    /**
     * Returns the internal list itself rather than a copy, so a caller that adds to or clears it
     * changes this object.
     */
    public  ArrayList<ParticipantDetail> getParticipantList(){

        return objParticipantList;

    }
    public String getConferenceId() {
        return conferenceId;
    }
    public String getSubject() {
        return strSubject;
    }
    public String getHostPassword() {
        return strHostPassword;
    }
    public String getLocation() {
        return strLocation;
    }
    public String getParticipantPassword() {
        return strParticipantPassword;
    }
    public String getMaxParticipant() {
        return strMaxParticipant;
    }
    public String getHostDisconnectTimer() {
        return strHostDisconnectTimer;
    }
    public DialOutPermission getDialoutPermission() {
        return eDialoutPermission;
    }
    public boolean isPromptDTMFJoin() {
        return bPromptDTMFJoin;
    }
    public boolean isPromptNameJoin() {
        return bPromptNameJoin;
    }
    public boolean isJoinTone() {
        return bJoinTone;
    }
    public boolean isLeftTone() {
        return bLeftTone;
    }
    public String getDescription() {
        return strDescription;
    }
    public ScheduleConferenceType getConferenceType() {
        return eScheduleConferenceType;
    }
    public boolean isSendMessage() {
        return bSendMessage;
    }
    public boolean isSendEmail() {
        return bSendEmail;
    }
    public boolean isSendPushNotification() {
        return bSendPushNotification;
    }
    public boolean isAddToHostCalendar() {
        return bAddToHostCalendar;
    }
    public ConferenceTimeData getConferenceTimeDataVEvent() {
        return objConferenceTimeDataVEvent;
    }
    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }
    public void setSubject(String subject) {
        this.strSubject = subject;
    }
    public void setHostPassword(String hostPassword) {
        this.strHostPassword = hostPassword;
    }
    public void setLocation(String location) {
        this.strLocation = location;
    }
    public void setParticipantPassword(String participantPassword) {
        this.strParticipantPassword = participantPassword;
    }
    public void setMaxParticipant(String maxParticipant) {
        this.strMaxParticipant = maxParticipant;
    }
    public void setHostDisconnectTimer(String hostDisconnectTimer) {
        this.strHostDisconnectTimer = hostDisconnectTimer;
    }
    public void setDialoutPermission(DialOutPermission dialoutPermission) {
        this.eDialoutPermission = dialoutPermission;
    }
    public void setPromptDTMFJoin(boolean promptDTMFJoin) {
        this.bPromptDTMFJoin = promptDTMFJoin;
    }
    public void setPromptNameJoin(boolean promptNameJoin) {
        this.bPromptNameJoin = promptNameJoin;
    }
    public void setJoinTone(boolean joinTone) {
        this.bJoinTone = joinTone;
    }
    public void setLeftTone(boolean leftTone) {
        this.bLeftTone = leftTone;
    }
    public void setDescription(String description) {
        this.strDescription = description;
    }
    public void setConferenceType(ScheduleConferenceType conferenceType) {
        this.eScheduleConferenceType = conferenceType;
    }
    public void setSendMessage(boolean sendMessage) {
        this.bSendMessage = sendMessage;
    }
    public void setSendEmail(boolean sendEmail) {
        this.bSendEmail = sendEmail;
    }
    public void setSendPushNotification(boolean sendPushNotification) {
        this.bSendPushNotification = sendPushNotification;
    }
    public void setAddToHostCalendar(boolean addToHostCalendar) {
        this.bAddToHostCalendar = addToHostCalendar;
    }
    public void setConferenceTimeDataVEvent(ConferenceTimeData conferenceTimeDataVEvent) {
        this.objConferenceTimeDataVEvent = conferenceTimeDataVEvent;
    }

    public String getStatus() {
        return strStatus;
    }

    public String getWebUri() {
        return strWebUri;
    }

    /**
     * Reads strConfernceId, not the conferenceId field that getConferenceId returns.
     */
    public String getConfernceId() {
        return strConfernceId;
    }

    public String getPhone() {
        return strPhone;
    }

    public String getAccessCode() {
        return strAccessCode;
    }

    public String getDialUri() {
        return strDialUri;
    }

    public String getSipUri() {
        return strSipUri;
    }

    public void setStatus(String Status) {
        strStatus = Status;
    }

    public void setWebUri(String WebUri) {

        strWebUri = WebUri;
    }

    public void setConfernceId(String ConferenceId) {

        strConfernceId = ConferenceId;
    }

    public void setPhone(String Phone) {

        strPhone = Phone;
    }       
    
    public void setAccessCode(String AccessCode) {

        strAccessCode = AccessCode;
    }

    public void setDialUri(String DailUri) {

        strDialUri = DailUri;
    }

    public void setSipUri(String SipUri) {

        strSipUri = SipUri;
    }

    /**
     * Each constant carries its text form, and toString returns it: for example
     * type_personalroom.toString() gives "personal-room", while name() still gives
     * "type_personalroom".
     */
    public enum ScheduleConferenceType
    {
        type_none("null"),
        type_private("private"),
        type_public("public"),
        type_broadcast("broadcast"),
        type_personalroom("personal-room");

        private final String confType;

        ScheduleConferenceType(String type) {
            confType = type;
        }
        @Override  
        public String toString() {  
          return this.confType;  
        }

    }

    /**
     * Same pattern as the type enum: allow_domestic.toString() gives "allow-domestic", while
     * name() returns the constant name.
     */
    public enum DialOutPermission
    {
        disallow("disallow"),
        allow_domestic("allow-domestic"),
        allow_all("allow-all");

        private final String dialoutpermission;

        DialOutPermission(String permission) {
            dialoutpermission = permission;
        }
        @Override  
        public String toString() {  
          return this.dialoutpermission;  
        }

    }
    
}
