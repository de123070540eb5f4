/*
 * Callback set by which the SDK core tells the meeting manager about meetings, video and
 * screen-share renderers, mute state, termination, and server-pushed events.
 */
package com.norlerel.meetingsdk.control;

import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.models.Meeting;

import java.util.ArrayList;

import org.webrtc.SurfaceViewRenderer;

public interface MeetingManagerCB {
	/**
	 * Returns a Meeting for the given id and URL, so the caller can go on using it.
	 */
	Meeting addMeeting(String id, String meetingUrl);

	void videoStarted(String id, String participantId, SurfaceViewRenderer renderer);

	/**
	 * The renderer that shows the local user's own video.
	 */
	SurfaceViewRenderer getSelfSurfaceViewRenderer();

	void videoStopped(String meetingId, String participantId);

	void ssViewStarted(String meetingId, SurfaceViewRenderer renderer);

	void ssViewStopped(String meetingId, SurfaceViewRenderer renderer);

	Meeting getMeetingByID(String meetingID);

    void onSSframeSizeChange(String meetingId, int frameWidth, int frameHeight);

	void onMuteSelf(String meetingId, boolean muted);

	void notifyUIMinorErrorMsg(MavResponseError error, String meetingId);

	void onTerminated(String meetingId);

    /**
     * The WS-prefixed methods handle events that come in over the socket rather than from a local
     * action.
     */
    void onWSMuteCommandWithoutInformWRG(String meetingId, boolean muted);

    void onWSTerminated(String meetingId, String reason);

	void onWSStartVideoQueue(String meetingId);

    void onWSScreenShareStart(String meetingId);

	/**
	 * speakingOrder lists participant ids in the order the server sent them.
	 */
	void onWSChangeSpeakingOrder(String meetingId, ArrayList<String> speakingOrder);

	void onWSDisableVideoTransceiver(String meetingId, String participantId);

	void onWSEnableVideoTransceiver(String meetingId, String participantId);

}
