/*
 * Mutable holder for the identifiers of the current user and session: client id, tuid, line id,
 * session id and client IP. Every field starts null and each setter stores its argument unchanged,
 * so any of them can be read back as null until set.
 */
package com.norlerel.meetingsdk.models;

/**
 * This class represents basic user identity. 
 * @hide
 */
public class UserInfo {
    private String clientId;
    private String tuid;
    private String lineId;
    private String xSessionId;
    private String clientIP;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getxSessionId() {
        return xSessionId;
    }

    /**
     * Stores the argument as the session id; the parameter name differs, but getxSessionId returns
     * this value.
     */
    public void setxSessionId(String xWebSession) {
        this.xSessionId = xWebSession;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }
    
}
