/*
 * Holds ten string fields and one CallLogParser.MeetingRecordTpData reference as a mutable bean,
 * each with a setter and getter and no validation or parsing. Every string field starts as an
 * empty string instead of null, so its getter returns "" until set and toString prints empty
 * values rather than the word null. The MeetingRecordTpData object is stored separately from the
 * tpData string, and neither setter touches the other. toString joins the ten strings but leaves
 * out the MeetingRecordTpData object.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

import com.norlerel.ucc.calllog.parser.CallLogParser;

public class MeetingRecordedData {
    private static final String TAG = "MeetingRecordedData";
    /**
     * Empty-string defaults let callers call string methods on any getter result without a null
     * check, unless a setter was passed null.
     */
    private String parentFolder = "";
    private String date ="";
    private String messageContext ="";
    private String tpData ="";
    private String messageId ="";
    private String flag ="";
    private String resourceURL = "";
    private String filePath ="";
    private String payload_type ="";
    private String payload_url ="";
    /**
     * The only instance field that starts null; getMeetingRecordTpData returns null until
     * setMeetingRecordTpData is called.
     */
    private CallLogParser.MeetingRecordTpData meetingRecordTpData = null;

    public CallLogParser.MeetingRecordTpData getMeetingRecordTpData() {
        return meetingRecordTpData;
    }

    public void setMeetingRecordTpData(CallLogParser.MeetingRecordTpData meetingRecordTpData) {
        this.meetingRecordTpData = meetingRecordTpData;
    }

    public void setParentFolder(String parentFolder) {
        this.parentFolder = parentFolder;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessageContext(String messageContext) {
        this.messageContext = messageContext;
    }

    public void setTpData(String tpData) {
        this.tpData = tpData;
    }


    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getParentFolder() {
        return parentFolder;
    }

    public String getDate() {
        return date;
    }

    public String getMessageContext() {
        return messageContext;
    }

    public String getTpData() {
        return tpData;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getFlag() {
        return flag;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPayload_type() {
        return payload_type;
    }

    public void setPayload_type(String payload_type) {
        this.payload_type = payload_type;
    }

    public String getPayload_url() {
        return payload_url;
    }

    public void setPayload_url(String payload_url) {
        this.payload_url = payload_url;
    }

    @Override
    public String toString() {
        return "MeetingRecordedData"+" : parentFolder" + parentFolder +" date : "+ date +" messageContext : "+ messageContext+" tpData : "+ tpData +" messageId : "+ messageId +" flag : "+ flag
                +" resourceURL : "+ resourceURL +" filePath : "+ filePath + " payload_type : " + payload_type + " payload_url : " + payload_url;
    }
}
