package com.norlerel.meetingsdk.webrtc;

/**
 * The type Meeting web rtcmanagers.
 */
public class MeetingWebRTCManagers
{
    private String meetingId;
    /**
     * Each meeting holds two separate managers, AV and SS. Both stay null until their setters are
     * called, so either getter may return null.
     */
    private WebRTCMeetingManager AVWebRTCManager;
    private WebRTCMeetingManager SSWebRTCManager;

    /**
     * Instantiates a new Meeting web rtcmanagers.
     *
     * @param meetingId the meeting id
     */
    public MeetingWebRTCManagers(String meetingId)
    {
        // Only the meeting id is set here. The managers are attached afterwards through the
        // setters.
        this.meetingId = meetingId;
    }

    /**
     * Gets av web rtcmanager.
     *
     * @return the av web rtcmanager
     */
    public WebRTCMeetingManager getAVWebRTCManager() { return AVWebRTCManager; }

    /**
     * Sets av web rtcmanager.
     *
     * @param AVWebRTCManager the av web rtcmanager
     */
    public void setAVWebRTCManager(WebRTCMeetingManager AVWebRTCManager) { this.AVWebRTCManager = AVWebRTCManager; }

    /**
     * Gets ss web rtcmanager.
     *
     * @return the ss web rtcmanager
     */
    public WebRTCMeetingManager getSSWebRTCManager() { return SSWebRTCManager; }

    /**
     * Sets ss web rtcmanager.
     *
     * @param SSWebRTCManager the ss web rtcmanager
     */
    public void setSSWebRTCManager(WebRTCMeetingManager SSWebRTCManager) { this.SSWebRTCManager = SSWebRTCManager; }
}
