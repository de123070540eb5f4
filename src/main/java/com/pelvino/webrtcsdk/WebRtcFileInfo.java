/*
 * Describes one file transfer: its ids, owning chat session, parties, local path, type, status and
 * optional file and thumbnail details. A transfer can be found either by its own id or by its
 * session id, which isIdMatch checks in that order. Status starts as "None", which toString leaves
 * out.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

/**
 * Represents information about a file that is being transferred.
 */

final class WebRtcFileInfo {
    /**
     * Transfer id; changeId replaces it, and isIdMatch compares it before sessionId.
     */
    private String id;
    private String sessionId;
    /**
     * Id of the chat session the transfer belongs to, only stored and printed here.
     */
    private String chatSetupId;
    protected String lineInfo;
    private String contactNo;
    protected String receiverAddress;
    private String path;
    private String type;
    private String status;
    /**
     * File and thumbnail details, null until setFile is called.
     */
    protected FILEINFO file;
    protected FILEINFO thumb;
    protected String resUrl;
    protected String tempMessageId;

    protected String imdnMsgId;
    protected String associatedSessionId;

    private boolean isConf = false;


    public WebRtcFileInfo(String type, String filename) {
        this.type = type;
        this.path = filename;
        this.status = "None";
    }

    public void setId(String id) {
        this.id =  id;
    }

    public String getId() {
        return id;
    }

    protected void changeId(String id) {
        this.id = id;
    }

    public void setChatSetupId(String id) {
        this.chatSetupId = id;
    }

    public String getChatSetupId() {
        return chatSetupId;
    }

    public void setFilename(String filename) {
        this.path =  filename;
    }

    public String getFilename() {
        return path;
    }

    public void setSessionId(String sessionId) {
        this.sessionId =  sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setStatus(String status) {
        // The status passed in must be non-null. "Invited" in any letter case is stored as "init"
        // and every other value as given, so setStatus("INVITED") stores "init".
        this.status = status.equalsIgnoreCase("Invited") ? "init" : status;
    }

    public String getStatus() {
        return status;
    }

    public void setContactInfo(String contactInfo) {
        this.contactNo = contactInfo;
    }

    public String getRemoteUri() {
        return contactNo;
    }

    public String getType() {
        return type;
    }

    /**
     * Checks the given id against the file id and the session id
     */
    public boolean isIdMatch(String fid) {
        boolean ret = false;

        // Null or empty ids never match, even when both stored ids are null.
        if(fid == null || fid.isEmpty())
            return ret;

        if(id != null && fid.equals(id))
            ret  = true;
        else if(sessionId != null && fid.equals(sessionId))
            ret =true;

        return ret;
    }

    protected void setFile(FILEINFO file, FILEINFO thumb) {
        // Stores new FILEINFO objects built from the arguments rather than the argument objects
        // themselves.
        this.file = new FILEINFO(file);
        this.thumb = new FILEINFO(thumb);
    }

    protected void setConference() {
        this.isConf = true;
    }

    protected boolean isConference() {
        return this.isConf;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("id='").append(id).append('\'');
        if(isConf)
            sb.append(", CONF");
        if(!TextUtils.isEmpty(sessionId))
            sb.append(", sessionId='").append(sessionId).append('\'');
        if(!TextUtils.isEmpty(chatSetupId))
            sb.append(", chatSetupId='").append(chatSetupId).append('\'');
        if(!TextUtils.isEmpty(contactNo))
            sb.append(", contactNo='").append(contactNo).append('\'');
        if(!TextUtils.isEmpty(receiverAddress))
            sb.append(", rxAddress='").append(receiverAddress).append('\'');
        if(!TextUtils.isEmpty(path))
            sb.append(", path='").append(path).append('\'');
        if(!TextUtils.isEmpty(type))
            sb.append(", type='").append(type).append('\'');
        // "None" is the constructor's default, so an untouched status is left out of the string.
        if(!TextUtils.isEmpty(status) && !status.equalsIgnoreCase("None"))
            sb.append(", status='").append(status).append('\'');
        if(!TextUtils.isEmpty(imdnMsgId))
            sb.append(", imdnMsgId='").append(imdnMsgId).append('\'');
        if(!TextUtils.isEmpty(associatedSessionId))
            sb.append(", associatedSessionId='").append(associatedSessionId).append('\'');
        if(!TextUtils.isEmpty(resUrl))
            sb.append(", resUrl='").append(resUrl).append('\'');
        return sb.toString();
    }
}
