package com.valsaro.commonssdk.ntp;

/**
 * A network time: the time in ms, the elapsedRealtime it was taken at, the request's round trip,
 * and the exception when it could not be fetched.
 */
public class TimeInfo {
    private long time;
    private final long timeReference;
    private final long roundTripTime;
    private Exception exception;

    public TimeInfo(long time, long timeReference, long roundTripTime) {
        this.time = time;
        this.timeReference = timeReference;
        this.roundTripTime = roundTripTime;
    }

    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }

    public long getTimeReference() { return timeReference; }

    public long getRoundTripTime() { return roundTripTime; }

    public Exception getException() { return exception; }

    public void setException(Exception exception) { this.exception = exception; }

    @Override
    public String toString() {
        return "TimeInfo{time=" + time + ", timeReference=" + timeReference + ", roundTripTime=" + roundTripTime + "}";
    }
}
