/*
 * Audio control for joining a meeting by phone instead of WebRTC audio. startWithNewSession
 * creates a server session first, then, if the meeting is still active or on hold, asks the server
 * to call the stored phone number. Every failure is reported through controlCB.errorReport with
 * removeMeeting set to true, and a successful call request reports the state "PSTN". Audio output
 * routing is not handled here.
 */
package com.norlerel.meetingsdk.control;

import android.content.Context;

import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.commands.CallMeOperation;
import com.norlerel.meetingsdk.commands.CreateSessionOperation;
import com.norlerel.meetingsdk.commands.OnOperationEnd;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.UserInfo;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

public class PSTNAudioControl extends AudioControl {

	/**
	 * Phone number that the call-me request is made for.
	 */
	private final String tel;

	public PSTNAudioControl(String meetingId,Context context, MavNetworkManager networkManager, String tel, ControlCB controlCB) {
		super(meetingId,context,networkManager, controlCB);
		this.tel = tel;
	}

	public void startWithNewSession(final Meeting meeting, final UserInfo userInfo) {
		CreateSessionOperation createSessionOperation = new CreateSessionOperation(meeting, userInfo, networkManager, new OnOperationEnd() {

			@Override
			public void onEnd(String response, boolean success, Object ex) {
				if (success) {
					Logi.debug("CreateSessionOperation session ends. success? " + success);
					// The session request is asynchronous, so the meeting may have ended
					// meanwhile; only an active or held meeting goes on to the call request, and
					// any other state just stops here.
					if ((meeting.isMeetingActive() || meeting.getLastState()== MavMeetingCB.MeetingState.MEETING_HOLD)) {

						// The session URL and the ids from userInfo are read at this point, after
						// the session exists.
						sendPSTNRequest(meeting.getMeetingSessionURL(), userInfo.getxSessionId(), userInfo.getClientId());
					} else {
						Logi.debug("Stop process of open new meeting - meeting state is: " + meeting.getLastState());
					}
				} else {
					Logi.debug("Create session FAILED !!!!! ");
					// A MavResponseError from the operation is passed on as is; anything else,
					// including null, is replaced by a generic error.
					if(ex instanceof MavResponseError){
						controlCB.errorReport(meeting.getmId(), (MavResponseError) ex, true);
					} else {
						controlCB.errorReport(meeting.getmId(), new MavResponseError("Create session failed"), true);
					}
				}
			}
		});
		createSessionOperation.execute();
	}

	/*
	 * Send PSTN request to call you
	 */
	public void sendPSTNRequest(String meetingURL, String xSessionId, String clientId) {
		// Parameters are built from this control's own meeting id, not from the meeting object.
		RequestParams params = new RequestParams(mId, meetingURL, xSessionId, clientId);
		Logi.debug("ControlHandler  |   pstnRequest   |   params: " + params);
		CallMeOperation callMeOperation = new CallMeOperation(params, tel, networkManager, new OnOperationEnd() {

			@Override
			public void onEnd(String response, boolean success, Object ex) {
				Logi.debug("Audio control  |   callMe  |   session call me ends. success? " + success);
				// Success reports the literal state "PSTN" for this meeting.
				if (success) {
					controlCB.onSuccess(mId, "PSTN");
				} else if (ex instanceof MavResponseError) {
					controlCB.errorReport(mId, (MavResponseError) ex, true);
				} else {
					controlCB.errorReport(mId, new MavResponseError("Call me failed"), true);
				}

			}
		});
		callMeOperation.execute();
	}

	@Override
	public void setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE type) {
		// Phone audio is not routed on the device, so this only logs a warning and does nothing.
		Logi.warning("Control Handler   |   setOutputDevice |   skip setOutputDevice - not PSTN is not supported");
	}
}
