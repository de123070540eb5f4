/*
 * Defines the string values for participant mute, hold, connection and speaking states, for
 * comparison with status strings.
 */
package com.norlerel.ucc.conference.models;

public class ParticipantStatus {

    public static final String STATUS_UNMUTED = "unmuted";
    public static final String STATUS_MUTED = "muted";
    public static final String STATUS_UHHOLD = "unhold";
    public static final String STATUS_HOLD = "hold";
    public static final String STATUS_CONNECTED = "connected";
    public static final String STATUS_INVITED = "invited";
    public static final String STATUS_JOINED = "joined";
    public static final String STATUS_LEFT = "left";
    public static final String STATUS_SPEAKING = "speaking";
    public static final String STATUS_NOT_SPEAKING = "notspeaking";
    /**
     * "mute" differs from STATUS_MUTED's "muted", so matching must use the exact constant
     * expected.
     */
    public static final String STATUS_MUTE = "mute";
}
