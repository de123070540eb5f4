/*
 * Carries the settings of one request: four strings given at construction and four boolean flags
 * set afterwards. Of the strings, only the URL has a setter. The two screen-share flags are set to
 * false in the constructor, and isOriginator and isVisible keep Java's default of false.
 */
package com.norlerel.meetingsdk.network;

public class RequestParams {
    private String mId;
    private String url;
    private String sessionId;
    private String clientId;
    private boolean isOriginator;
    private boolean isScreenShare;
    private boolean isScreenSharePublisher;
    private boolean isVisible;

    /**
     * The values are stored as passed, with no null check, so mId, sessionId and clientId keep
     * whatever the caller gave, including null.
     */
    public RequestParams(String mId, String url, String sessionId, String clientId) {
        this.mId = mId;
        this.url = url;
        this.sessionId = sessionId;
        this.clientId = clientId;

        // These assignments match the field defaults, so screen share is off until a caller turns
        // it on through the setters.
        this.isScreenShare = false;
        this.isScreenSharePublisher = false;
    }

    public String getmId() {
        return mId;
    }

    public String getUrl() {
        return url;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isScreenShare() {
        return isScreenShare;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setScreenShare(boolean screenShare) {
        isScreenShare = screenShare;
    }

    public boolean isOriginator() {
        return isOriginator;
    }

    public void setOriginator(boolean originator) {
        isOriginator = originator;
    }

    public boolean isScreenSharePublisher() {
        return isScreenSharePublisher;
    }

    public void setScreenSharePublisher(boolean screenSharePublisher) {
        isScreenSharePublisher = screenSharePublisher;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
