/*
 * Holds the two WebRTC managers of one meeting, one for audio/video and one for screen share, so
 * both can be looked up by meeting.
 */
package com.norlerel.meetingsdk.control;

import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager;

public class MeetingWebRTCManagers {

	private String meetingId;
	/**
	 * Null until set; callers must check it before using audio/video.
	 */
	private WebRTCMeetingManager AVWebRTCManager = null;
	/**
	 * Null until set, and separate from the audio/video manager.
	 */
	private WebRTCMeetingManager SSWebRTCManager = null;

	public MeetingWebRTCManagers(String meetingId) {
		this.meetingId = meetingId;
	}
	
	public WebRTCMeetingManager getAVWebRTCManager() {
		return AVWebRTCManager;
	}
	
	public void setAVWebRTCManager(WebRTCMeetingManager avWebRTCManager) {
		this.AVWebRTCManager = avWebRTCManager;
	}
	
	public WebRTCMeetingManager getSSWebRTCManager() {
		return SSWebRTCManager;
	}
	
	public void setSSWebRTCManager(WebRTCMeetingManager sSWebRTCManager) {
		this.SSWebRTCManager = sSWebRTCManager;
	}
}
