/*
 * Mutable holder for what comes back after scheduling a conference: the joining details
 * (conference ID, web, dial and SIP URIs, phone, access code), both passwords, status, subject,
 * raw start and end times and any error description or detail. Each value is stored by its own
 * setter and read back by its getter, with no checks or conversion, so anything never set stays
 * null (or false for the flag). toString builds a multi-line summary of part of the fields.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

/**
* Schedule Conference response body.
*/
public class ConferenceCreationResponseInfo {

    /**
     * The explicit null initializers change nothing: unset String fields are null by default, like
     * the error and raw time fields below that have none.
     */
    private String strConferenceId = null;
    private String strWebUri = null;
    private String strPhone = null;
    private String strAccessCode = null;
    private String strDialUri = null;
    private String strSipUri = null;
    private String strHostPassword = null;
    private String strParticipantPassword = null;
    private String errorDescription;
    private String errorDetail;
    private String strStatus = null;
    private String strSubject = null;
    /**
     * Start and end times are kept as the unparsed text given to the setters; nothing here reads
     * or converts them.
     */
    private String rawStartTime;
    private String rawEndTime;
    /**
     * Set only through setHasParticipantPassword and never derived from strParticipantPassword, so
     * the flag can be true while the password is null, or false while one is set.
     */
    private boolean hasParticipantPassword = false;


    public void setStatus(String tmpstatus) {
        strStatus = tmpstatus;
    }

    public String getStatus(){
        return strStatus;
    }



    public void setConferenceId(String strConferenceId) {
        this.strConferenceId = strConferenceId;
    }

    public void setWebUri(String WebUri) {

        strWebUri = WebUri;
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

    public void setHostPassword(String Host) {

        strHostPassword = Host;
    }  

    public void setParticipantPassword(String Participant) {

        strParticipantPassword = Participant;
    }  

    public String getConferenceId() {

        return strConferenceId;
    }      
    
    public String getWebUri() {

        return strWebUri;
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

    public String getHostPassword() {

        return strHostPassword;
    }  

    public String getParticipantPassword() {

        return strParticipantPassword;
    }  
    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setSubject(String Subject) {

        strSubject = Subject;
    }    
    
    public String getSubject() {

        return strSubject;
    }  

    public String getRawStartTime() {
        return rawStartTime;
    }

    public void setRawStartTime(String rawStartTime) {
        this.rawStartTime = rawStartTime;
    }

    public String getRawEndTime() {
        return rawEndTime;
    }

    public void setRawEndTime(String rawEndTime) {
        this.rawEndTime = rawEndTime;
    }

    public void setHasParticipantPassword(boolean hasPassword){

        hasParticipantPassword = hasPassword;
    }  
    public boolean getHasParticipantPassword() {

        return hasParticipantPassword;
    }  

    /**
     * Concatenation prints an unset field as the text "null", for example "\n Phone:null". The
     * output includes both password values as stored. It leaves out status, the error description
     * and detail, and the raw times.
     */
    @Override
    public String toString()  
    { 

        return "ConferenceId:"+ strConferenceId+ "\n WebUri:"+strWebUri+"\n Phone:"+strPhone +"\n AccessCode:"+strAccessCode+"\n DialUri:"+strDialUri+"\n SipUri:"+strSipUri+"\n HostPassword:"+strHostPassword+ "\n ParticipantPassword:"+strParticipantPassword+ "\n Subject:"+strSubject+ "\n hasParticipantPassword :" + hasParticipantPassword;
    }  


}
