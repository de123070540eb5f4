/*
 * Routes one screenshare control's results back into its ControlHandler. Errors become a
 * screenshare failure; success announces SS_START and, for a viewer, builds the renderer on the
 * main thread and attaches it to the screenshare WebRTC manager given at construction.
 */
package com.norlerel.meetingsdk.control;

import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.ui.MeetingFullScreenActivity;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager;

import org.webrtc.SurfaceViewRenderer;

class ScreenShareControlCB implements ControlCB {
    final ControlHandler controlHandler;
    final WebRTCMeetingManager webrtcManagerSS;

    ScreenShareControlCB(ControlHandler controlHandler, WebRTCMeetingManager webrtcManagerSS) {
        this.controlHandler = controlHandler;
        this.webrtcManagerSS = webrtcManagerSS;
    }

    @Override
    public void errorReport(String mId, MavResponseError error, boolean shouldFailMeeting) {
        // Every error fails only the screenshare; shouldFailMeeting is ignored and the meeting
        // continues.
        controlHandler.onStartSSFailed(error);
    }

    @Override
    public void onSuccess(String mId, String session) {
        Logi.debug("startScreenShare onSuccess");

        // Exposes the current meeting through a static field on the full-screen activity.
        MeetingFullScreenActivity.tempMeeting = controlHandler.meeting;

        Utils.updateMeetingState(controlHandler.appCBList, controlHandler.meeting, MavMeetingCB.MeetingState.SS_START, "Screenshare Started");

        // Only a viewer gets a renderer, created and attached on the main thread.
        if (!controlHandler.meeting.isScreenSharePublisher()) {
            Utils.runOnMainThread(() -> {
                SurfaceViewRenderer videoView = controlHandler.screenshare.
                        createSurfaceViewRenderer(controlHandler.appContext, controlHandler.eglBase.getEglBaseContext(), controlHandler.currentMeetingId);
                controlHandler.screenshare.setSurfaceViewRenderer(videoView);
                webrtcManagerSS.addSSView(videoView);

            });
        }


    }

    @Override
    public RequestParams getOfferRequestParams(String mId) {
        // Offers go to the screenshare URL for the given id, without the meeting-id check that
        // ControlHandler's callbacks make.
        return new RequestParams(mId,
                controlHandler.meeting.getScreenShareURL(),
                controlHandler.userInfo.getxSessionId(),
                controlHandler.userInfo.getClientId());
    }
}
