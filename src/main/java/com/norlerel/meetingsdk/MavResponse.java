package com.norlerel.meetingsdk;

/**
 * Response handed to the application with a meeting event: a description and when it was made.
 */
public class MavResponse {
    protected String payload;
    protected long timeStamp;

    public MavResponse(String payload) {
        this.payload = payload;
        this.timeStamp = System.currentTimeMillis();
    }

    public String getPayload() {
        return payload;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "MavResponse{ResponseDescription='" + payload + "', timeStamp=" + timeStamp + '}';
    }
}
