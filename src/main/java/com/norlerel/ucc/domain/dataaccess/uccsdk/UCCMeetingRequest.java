/*
 * Turns meeting requests into calls on two SDK singletons, MavMeetingAPI and WebRTC.uccInstance(),
 * and most methods then broadcast a confirmation Intent through the LocalBroadcastManager bound to
 * UCCMainApp.getInstance(). Methods that go through the WebRTC SDK set their success flag from
 * whether the returned status equals WEBRTC_STATUS_OK. Most MavMeetingAPI calls report true
 * without checking a result; hold and unhold report false for an empty meeting id. Video views
 * flow the other way: once video is added, this object is registered as the WebRTC video listener,
 * and the SDK's view callbacks are passed on to the UCCMeetingVideoInterface given to the
 * constructor.
 */
package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.ArrayList;

/**
 * Keeps no per-meeting state; every request names its meeting by id, so one instance can serve
 * several meetings, and the only stored reference is the view callback.
 */
class UCCMeetingRequest implements WebRTCVideoListener {
	private static final String TAG = "UCCMeetingRequest";
	
	/**
	 * Receives the views the SDK hands to this listener; may be null, in which case the view
	 * callbacks log and drop the view.
	 */
	private UCCMeetingVideoInterface mUCCMeetingVideoInterface = null;
	private Context					mContext		= null;
	
	/**
	 * Implemented by the caller that owns the screen; it gets the remote ImageView and the local
	 * LinearLayout once video has been added and the listener registered.
	 */
	interface UCCMeetingVideoInterface
	{
		void uccSetMeetingRemoteView(ImageView ivRemoteView);
		void uccSetMeetingLocalView(LinearLayout 	llLocalView);
	}
	
	/**
	 * Either argument may be null; a null interface only means video views arrive with nowhere to
	 * go.
	 */
	public UCCMeetingRequest(UCCMeetingVideoInterface	uccMeetingVideoInterface, Context context)
	{
		mUCCMeetingVideoInterface = uccMeetingVideoInterface;
		mContext = context;
	}
	
	/**
	 * Passes participants as the second and host as the third argument to startMeeting, with a
	 * fixed true, then always confirms with success true; if startMeeting throws, no confirmation
	 * is broadcast because the broadcast comes after it.
	 */
	public void uccMeetingStart(String meetingId, String participants, String host) {

		FileLogUtils.i(TAG, "uccMeetingStart() meetingid:" + meetingId + " displayName:" + participants + " lineInfo:" + host);

		MavMeetingAPI.getInstance().startMeeting(meetingId, participants, host, true);

		// The confirmation is sent only after the SDK call returns, so listeners see it after the
		// request has been handed over.
		Intent intent = UCCServiceIntent.Meeting.getMeetingStartCnfIntent(meetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * Same pattern as start: exitMeeting first, then an end confirmation that always reports true.
	 */
	public void uccMeetingEnd(String strMeetingId) {
		FileLogUtils.i(TAG, "uccMeetingEnd() meetingid:" + strMeetingId);

		FileLogUtils.i(TAG, "uccMeetingEnd() calling api exitMeeting(meetingid): " + strMeetingId);
		MavMeetingAPI.getInstance().exitMeeting(strMeetingId);

		Intent intent = UCCServiceIntent.Meeting.getMeetingEndCnfIntent(strMeetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Maps the WebRTC enum onto the parallel MavMeetingAPI enum by identity comparison, so a null
	 * or unmatched value never throws and falls through to the earpiece default; for example
	 * WEBRTC_AUDIO_SPEAKER selects MavMeetingAPI's WEBRTC_AUDIO_SPEAKER, while null selects
	 * WEBRTC_AUDIO_EAR_PIECE.
	 */
	public void setMeetingAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE deviceType) {
		FileLogUtils.d(TAG, "setMeetingAudioOutputDevice() : "+deviceType);
		// Default used when no branch below matches.
		MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE device = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

		if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH == deviceType) {
			device = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH;
		} else if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE == deviceType) {
			device = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
		} else if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET == deviceType) {
			device = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET;
		} else if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER == deviceType) {
			device = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER;
		}

		MavMeetingAPI.getInstance().setAudioOutputDevice(device);

		// The confirmation comes from the Calls group, not Meeting, and carries the caller's
		// original deviceType, not the mapped value; a null input is therefore reported as null
		// even though the earpiece was selected.
		Intent intent = UCCServiceIntent.Calls.getSetMeetingAudioOutputDeviceCnfIntent(true, deviceType);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * Joins through joinMeeting with host and type passed unchanged, then confirms with success
	 * true.
	 */
	public void uccMeetingAccept(String meetingId, String host, String type) {
		FileLogUtils.i(TAG, "uccMeetingAccept() meetingid:" + meetingId);

		MavMeetingAPI.getInstance().joinMeeting(meetingId, host, type);

		Intent intent = UCCServiceIntent.Meeting.getMeetingAcceptCnfIntent(meetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * Calls rejectMeeting and confirms with success true without checking any result.
	 */
	public void uccMeetingReject(String meetingId){
		FileLogUtils.i(TAG, "uccMeetingReject() meetingid:" + meetingId);

		MavMeetingAPI.getInstance().rejectMeeting(meetingId);

		Intent intent = UCCServiceIntent.Meeting.getMeetingRejectCnfIntent(meetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	public void uccMeetingAddAV(String strMeetingId, boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE deviceType) {
		FileLogUtils.i(TAG, "uccMeetingAddAV() strMeetingId:" + strMeetingId + " isVideo:" + isVideo + " deviceType:" + deviceType);
	}
	
	public void uccMeetingDropAV(String strMeetingId) {
		FileLogUtils.i(TAG, "uccMeetingDropAV() meetingid:" + strMeetingId);
	}
	
	/**
	 * Unlike the MavMeetingAPI methods, success here depends on the WebRTC status, and the
	 * listener is registered only when adding video succeeded, so on failure no view callbacks can
	 * arrive.
	 */
	public void uccMeetingAddVideo(String strMeetingId) {

		FileLogUtils.i(TAG, "uccMeetingAddVideo() meetingid:" + strMeetingId);

		WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccMeetingAddVideo(strMeetingId);
		// Starts false so any status other than WEBRTC_STATUS_OK, including null, is reported as
		// failure.
		boolean success = false;
		
		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccMeetingAddVideo(): send SUCCESS!");
			//Register this object as the meeting's video listener for local and remote views.
			setUCCMeetingVideoListener(strMeetingId);
			// Set after registration whatever setUCCMeetingVideoListener's own status was, because
			// that method only logs its result; a failed registration still yields a true
			// confirmation.
			success = true;
		}
		else{
			FileLogUtils.i(TAG, "uccMeetingAddVideo(): send FAILURE! Error code :" + statusCode);
		}
		
		Intent intent = UCCServiceIntent.Meeting.getMeetingAddVideoCnfIntent(strMeetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * The status from uccMeetingDropVideo alone decides the flag carried by the drop-video
	 * confirmation.
	 */
	public void uccMeetingDropVideo(String strMeetingId) {
		
		FileLogUtils.i(TAG, "uccMeetingDropVideo() meetingid:" + strMeetingId);
		
		WEBRTC_STATUS_CODE  statusCode = WebRTC.uccInstance().uccMeetingDropVideo(strMeetingId);
		boolean success = false;

		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccMeetingDropVideo(): send SUCCESS!");
			success = true;
		}
		else{
			FileLogUtils.i(TAG, "uccMeetingDropVideo(): send FAILURE! Error code :" + statusCode);
		}
		
		Intent intentVideo = UCCServiceIntent.Meeting.getMeetingDropVideoCnfIntent(strMeetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intentVideo);
	}
	
	/**
	 * TextUtils.isEmpty is true for both null and "", so either skips the hold call and confirms
	 * with false; any non-empty id is confirmed as true without checking the result of hold.
	 */
	public void uccMeetingHoldAV(String strMeetingId, boolean releaseDevice) {
		FileLogUtils.i(TAG, "uccMeetingHoldAV() meetingid:" + strMeetingId + " isReleaseDevice:" + releaseDevice);

		boolean success = false;
		if (!TextUtils.isEmpty(strMeetingId)) {
			MavMeetingAPI.getInstance().hold(strMeetingId);
			success = true;
		} else {
			FileLogUtils.i(TAG, "uccMeetingHoldAV(): meetingid is EMPTY");
		}

		Intent intent = UCCServiceIntent.Meeting.getMeetingHoldAVCnfIntent(strMeetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * Same empty-id guard as hold, but calls resume and sends the unhold confirmation.
	 */
	public void uccMeetingUnholdAV(String strMeetingId) {
		FileLogUtils.i(TAG, "uccMeetingUnholdAV() meetingid:" + strMeetingId);
	
		boolean success = false;
		if (!TextUtils.isEmpty(strMeetingId)) {
			MavMeetingAPI.getInstance().resume(strMeetingId);
			success = true;
		} else {
			FileLogUtils.i(TAG, "uccMeetingHoldAV(): meetingid is EMPTY");
		}

		Intent intent = UCCServiceIntent.Meeting.getMeetingUnHoldAVCnfIntent(strMeetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Uses the same mute call as unmute with true; the confirmation always reports success true.
	 */
	public void uccMeetingSelfMute(String strMeetingId, String confType) {
		FileLogUtils.i(TAG, "uccMeetingSelfMute() meetingid:" + strMeetingId + "confType " + confType);
		
		MavMeetingAPI.getInstance().mute(strMeetingId, true);

		Intent intent = UCCServiceIntent.Meeting.getMeetingSelfMuteCnfIntent(strMeetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * Passes false to the same mute call used for self-mute.
	 */
	public void uccMeetingSelfUnmute(String strMeetingId, String confType) {
		FileLogUtils.i(TAG, "uccMeetingSelfUnmute() meetingid:" + strMeetingId + "confType " + confType);

		MavMeetingAPI.getInstance().mute(strMeetingId, false);

		Intent intent = UCCServiceIntent.Meeting.getMeetingSelfUnMuteCnfIntent(strMeetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * The uri goes to addParticipant unchanged and is echoed back in the confirmation so receivers
	 * can tell which party it refers to.
	 */
	public void uccMeetingAddParty(String strMeetingId, String uri) {
		FileLogUtils.i(TAG, "uccMeetingAddParty() meetingid:" + strMeetingId + "; participant: " + uri);
		
		MavMeetingAPI.getInstance().addParticipant(strMeetingId, uri);

		Intent intentAddParty = UCCServiceIntent.Meeting.getMeetingAddPartyCnfIntent(strMeetingId, uri, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intentAddParty);
	}

	/**
	 * Makes the same addParticipant call as uccMeetingAddParty, with the DID in place of a uri;
	 * only the confirmation Intent differs.
	 */
	public void uccMeetingAddPartyDID(String strMeetingId, String did) {
		FileLogUtils.i(TAG, "uccMeetingAddPartyDID() meetingid:" + strMeetingId + "; participant: " + did);

		MavMeetingAPI.getInstance().addParticipant(strMeetingId, did);

		Intent intentAddPartyDID = UCCServiceIntent.Meeting.getMeetingAddPartyDIDCnfIntent(strMeetingId, did, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intentAddPartyDID);
	}

	/**
	 * The whole list is handed to addParticipants in one call and the same list object is placed
	 * in the confirmation.
	 */
	public void uccMeetingAddParticipants(String strMeetingId, ArrayList<String> participantUriList) {
		FileLogUtils.i(TAG, "uccMeetingAddParticipants() meetingid:" + strMeetingId + "; participantUriList: " + participantUriList);

		MavMeetingAPI.getInstance().addParticipants(strMeetingId, participantUriList);

		Intent intent = UCCServiceIntent.Meeting.getMeetingAddParticipantsCnf(strMeetingId, participantUriList, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Pause and resume each go through the WebRTC SDK, and the status they return sets the
	 * confirmation flag.
	 */
	public void uccMeetingPauseVideo(String strMeetingId) {
		
		FileLogUtils.i(TAG, "uccMeetingPauseVideo() meetingid:" + strMeetingId);
		
		WEBRTC_STATUS_CODE		statusCode = WebRTC.uccInstance().uccMeetingPauseVideo(strMeetingId);
		boolean success = false;
		
		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccMeetingPauseVideo(): send SUCCESS!");
			success = true;
		}
		else{
			FileLogUtils.i(TAG, "uccMeetingPauseVideo(): send FAILURE! Error code :" + statusCode);
		}
				
		Intent intent = UCCServiceIntent.Meeting.getMeetingPauseVideoCnfIntent(strMeetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * Mirror of pause: only WEBRTC_STATUS_OK yields a true confirmation.
	 */
	public void uccMeetingResumeVideo(String strMeetingId) {
		
		FileLogUtils.i(TAG, "uccMeetingResumeVideo() meetingid:" + strMeetingId);
		
		WEBRTC_STATUS_CODE		statusCode = WebRTC.uccInstance().uccMeetingResumeVideo(strMeetingId);
		boolean success = false;
		
		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccMeetingResumeVideo(): send SUCCESS!");
			success = true;
		}
		else{
			FileLogUtils.i(TAG, "uccMeetingResumeVideo(): send FAILURE! Error code :" + statusCode);
		}
				
		Intent intent = UCCServiceIntent.Meeting.getMeetingResumeVideoCnfIntent(strMeetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * The layout string is passed to the SDK without parsing, so which values are accepted is
	 * decided there and shows up only as the status.
	 */
	public void uccMeetingChangeVideoLayout(String strMeetingId, String strLayoutType) {
		
		FileLogUtils.i(TAG, "uccMeetingChangeVideoLayout() meetingid:" + strMeetingId + " layout:" + strLayoutType);
		
		WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccMeetingChangeVideoLayout(strMeetingId, strLayoutType);
		boolean success = false;
		
		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccMeetingChangeVideoLayout(): send SUCCESS!");
			success = true;
		}
		else{
			FileLogUtils.i(TAG, "uccMeetingChangeVideoLayout(): send FAILURE! Error code :" + statusCode);
		}
				
		Intent intent = UCCServiceIntent.Meeting.getMeetingChangeVLayoutCnfIntent(strMeetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * The action string is forwarded unchanged; the log labels it as the page.
	 */
	public void uccMeetingVideoLayoutTransition(String strMeetingId, String action) {
		
		FileLogUtils.i(TAG, "uccMeetingVideoLayoutTransition() meetingid:" + strMeetingId + " page:" + action);
		
		WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccMeetingVideoLayoutTransition(strMeetingId, action);
		boolean success = false;
		
		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccMeetingVideoLayoutTransition(): send SUCCESS!");
			success = true;
		}
		else{
			FileLogUtils.i(TAG, "uccMeetingVideoLayoutTransition(): send FAILURE! Error code :" + statusCode);
		}
				
		Intent intent = UCCServiceIntent.Meeting.getMeetingVLayoutTransCnfIntent(strMeetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * Camera switching is routed through the meeting id; success follows the WebRTC status.
	 */
	public void uccFlipCameraInMeeting(String strMeetingId) {

		FileLogUtils.d(TAG, "uccFlipCameraInMeeting() meetingid:" + strMeetingId);
		
		WEBRTC_STATUS_CODE  statusCode = WebRTC.uccInstance().uccFlipCameraInMeeting(strMeetingId);
		boolean success = false;

		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccFlipCameraInMeeting(): send SUCCESS!");
			success = true;
		}
		else{
			FileLogUtils.i(TAG, "uccFlipCameraInMeeting(): send FAILURE! Error code :" + statusCode);
		}
				
		Intent intent = UCCServiceIntent.Meeting.getMeetingInFlipCamCnfIntent(strMeetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * The lecture type string is forwarded as is; success follows the returned status.
	 */
	public void uccMeetingSetLectureMode(String strMeetingId, String strLectureType) {
		FileLogUtils.d(TAG, "uccMeetingSetLectureMode : meetingID : "+strMeetingId+" lectureMode : "+strLectureType);
		
		WEBRTC_STATUS_CODE  statusCode = WebRTC.uccInstance().uccMeetingLectureMode(strMeetingId,strLectureType);
		boolean success = false;

		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccMeetingSetLectureMode(): send SUCCESS!");
			success = true;
		}
		else{
			FileLogUtils.i(TAG, "uccMeetingSetLectureMode(): send FAILURE! Error code :" + statusCode);
		}
		
		Intent intent = UCCServiceIntent.Meeting.getSetMeetingLectureModeCnfIntent(strMeetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * Raises the hand only when the mode equals "on" ignoring case, so "ON" gives true while
	 * "off", any other text or null gives false; calling equalsIgnoreCase on the literal keeps a
	 * null mode from throwing.
	 */
	public void uccMeetingSetWaveMode(String strMeetingId, String strWaveMode) {
		FileLogUtils.d(TAG, "uccMeetingSetWaveMode : meetingID : "+strMeetingId+" waveMode : "+strWaveMode);

		MavMeetingAPI.getInstance().raiseOrLowerHand(strMeetingId, "on".equalsIgnoreCase(strWaveMode));

		FileLogUtils.i(TAG, "uccMeetingSetWaveMode(): send SUCCESS!");
		// Always confirmed as true, since raiseOrLowerHand returns nothing that is checked here.
		Intent intent = UCCServiceIntent.Meeting.getSetMeetingWaveModeCnfIntent(strMeetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * The only request method here that broadcasts nothing; its result is visible only in the log.
	 */
	public void uccShowMeetingVideoView(String strMeetingId) {

		FileLogUtils.i(TAG, "uccShowMeetingVideoView() meetingid:" + strMeetingId);
		
		WEBRTC_STATUS_CODE  statusCode = WebRTC.uccInstance().uccShowMeetingVideoView(strMeetingId);
		
		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccShowMeetingVideoView(): send SUCCESS!");
		}
		else{
			FileLogUtils.i(TAG, "uccShowMeetingVideoView(): send FAILURE! Error code :" + statusCode);
		}
	}

	/**
	 * Called by the WebRTC SDK after this object is registered through setUCCMeetingVideoListener;
	 * it passes the remote view on to the interface given at construction.
	 */
	@Override
	public void uccSetRemoteView(ImageView ivRemote) {
		FileLogUtils.i(TAG, "uccSetMeetingRemoteView()");
		if(mUCCMeetingVideoInterface != null){
			FileLogUtils.i(TAG, "uccSetMeetingRemoteView() UCCMeetingVideoInterface.uccSetMeetingRemoteView(ivRemoteView)");
			mUCCMeetingVideoInterface.uccSetMeetingRemoteView(ivRemote);
		} else  {
			FileLogUtils.i(TAG, "uccSetMeetingRemoteView() UCCMeetingVideoInterface is null");
		}
	}
	
	/**
	 * Local-view counterpart of uccSetRemoteView, with the same null check on the interface.
	 */
	@Override
	public void uccSetLocalView(LinearLayout llLocal) {
		FileLogUtils.i(TAG, "uccSetMeetingLocalView()");
		if(mUCCMeetingVideoInterface != null){
			FileLogUtils.i(TAG, "uccSetMeetingLocalView() UCCMeetingVideoInterface.uccSetMeetingLocalView(llLocalView)");
			mUCCMeetingVideoInterface.uccSetMeetingLocalView(llLocal);
		} else  {
			FileLogUtils.i(TAG, "uccSetMeetingLocalView() UCCMeetingVideoInterface is null");
		}
	}
	
	/**
	 * Registers this object as the listener for one meeting; failure is only logged and is not
	 * returned, so callers cannot react to it.
	 */
	public void setUCCMeetingVideoListener(String strMeetingId) {

		FileLogUtils.i(TAG, "uccSetMeetingVideoListener()");

		WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccSetMeetingVideoListener(strMeetingId, this);

		if (statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			FileLogUtils.i(TAG, "uccSetMeetingVideoListener: set SUCCESS!");
		} else {
			FileLogUtils.i(TAG, "uccSetMeetingVideoListener: set FAILURE! Error code :" + statusCode);
		}
	}
	
	//Scheduled Meeeting
	public void setUccScheduledMeetingJoin(String meetingId, String subject, String password, String lineInfo) {

		// Joins a scheduled meeting through the same startMeeting call as uccMeetingStart, with
		// subject and lineInfo in the participant and host positions; the log shows "***" for a
		// non-empty password and an empty string otherwise.
		FileLogUtils.i(TAG, "uccScheduledMeetingJoin() meetingId:" + meetingId + " Subject: " + subject
				+ " password:" + (TextUtils.isEmpty(password) ? "" : "***") + " lineinfo:" + lineInfo);

		MavMeetingAPI.getInstance().startMeeting(meetingId, subject, lineInfo, true);

		Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingJoinCnfIntent(meetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Exiting takes two SDK steps: audio and video are dropped first, then the scheduled meeting
	 * is exited.
	 */
	public void setUccScheduledMeetingExit(String meetingId, String password) {

		FileLogUtils.i(TAG, "uccScheduledMeetingExit() => meetingId:" + meetingId + " option:" + password);

		// The status of this drop is not examined; only the exit status below sets the
		// confirmation flag.
		WebRTC.uccInstance().uccMeetingDropAV(meetingId);

		WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccScheduledMeetingExit(meetingId, password);
		boolean success = false;

		if (statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			FileLogUtils.i(TAG, "uccScheduledMeetingExit(): send SUCCESS!");
			success = true;
		} else {
			FileLogUtils.i(TAG, "uccScheduledMeetingExit(): send FAILURE! Error code :" + statusCode);
		}

		Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingExitCnfIntent(meetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * The phone number is passed unchanged to the SDK, and the returned status decides success.
	 */
	public void setUccScheduledMeetingCallMe(String meetingId, String strPhoneNumberToDial) {

		FileLogUtils.i(TAG, "uccScheduledMeetingCallMe() => meetingId; " + meetingId + " number:" + strPhoneNumberToDial);

		WEBRTC_STATUS_CODE  statusCode = WebRTC.uccInstance().uccScheduledMeetingCallMe(meetingId, strPhoneNumberToDial);
		boolean success = false;

		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccScheduledMeetingCallMe(): send SUCCESS!");
			success = true;
		}
		else{
			FileLogUtils.i(TAG, "uccScheduledMeetingCallMe(): send FAILURE! Error code :" + statusCode);
		}

		Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingCallMeCnfIntent(meetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * isLock picks locking or unlocking in the same SDK call; success follows the returned status.
	 */
	public void setUccScheduledMeetingLock(String meetingId, boolean isLock) {

		FileLogUtils.i(TAG, "uccScheduledMeetingLock() => meetingid:" + meetingId + " lock:" + isLock);

		WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccScheduledMeetingLock(meetingId, isLock);
		boolean success = false;

		if (statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			FileLogUtils.i(TAG, "uccScheduledMeetingLock(): send SUCCESS!");
			success = true;
		} else {
			FileLogUtils.i(TAG, "uccScheduledMeetingLock(): send FAILURE! Error code :" + statusCode);
		}

		Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingLockCnfIntent(meetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * The DID is first turned into the participant's URL through participantUrl; when no
	 * participant has that id, null is passed on, and the confirmation still reports true.
	 */
	public void setUccScheduledMeetingMuteParticipant(String meetingId, String strDid) {

		FileLogUtils.i(TAG, "uccScheduledMeetingMuteParticipant() => meetingid:" + meetingId + " participant: " + strDid);

		MavMeetingAPI.getInstance().muteParticipant(meetingId, participantUrl(meetingId, strDid), true);

		Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingMuteParticipantCnfIntent(meetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * Same lookup as mute, with false passed to muteParticipant.
	 */
	public void setUccScheduledMeetingUnMuteParticipant(String meetingId, String strDid) {

		FileLogUtils.i(TAG, "uccScheduledMeetingUnmuteParticipant() => meetingId:" + meetingId + " participant:" + strDid);

		MavMeetingAPI.getInstance().muteParticipant(meetingId, participantUrl(meetingId, strDid), false);

		Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingUnMuteParticipantCnfIntent(meetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/** muteParticipant takes the participant's URL; the list names participants by id. */
	private static String participantUrl(String meetingId, String strDid) {
		// Linear scan of the current participant list; the first participant whose id equals
		// strDid wins, so with duplicate ids later entries are never used.
		for (Participant p : MavMeetingAPI.getInstance().getParticipants(meetingId)) {
			if (p.getId().equals(strDid)) return p.getUrl();
		}
		// Reached when the list is empty or no id matches.
		return null;
	}
	
	/**
	 * Unlike mute and unmute, removeParticipant takes the DID directly, with no URL lookup.
	 */
	public void setUccScheduledMeetingRemoveParticipant(String meetingId, String strDid) {

		FileLogUtils.i(TAG, "uccScheduledMeetingRemoveParticipant() => meetingId:" + meetingId + " participant: " + strDid);

		MavMeetingAPI.getInstance().removeParticipant(meetingId, strDid);

		Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingRemoveParticipantCnfIntent(meetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * One call mutes every participant; the confirmation always reports true.
	 */
	public void setUccScheduledMeetingMuteAll(String meetingId) {

		FileLogUtils.i(TAG, "uccScheduledMeetingMuteAll() => meetingid: " + meetingId);

		MavMeetingAPI.getInstance().muteAllParticipant(meetingId, true);

		Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingMuteAllCnfIntent(meetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Same call as mute-all with false.
	 */
	public void setUccScheduledMeetingUnMuteAll(String meetingId) {

		FileLogUtils.i(TAG, "uccScheduledMeetingUnMuteAll() => meetingId:" + meetingId);

		MavMeetingAPI.getInstance().muteAllParticipant(meetingId, false);

		Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingUnMuteAllCnfIntent(meetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * The dial string travels as the third SDK argument alongside the uri; the log labels it
	 * password.
	 */
	public void uccScheduledMeetingAddParty(String meetingId, String uri, String strDialString) {

		FileLogUtils.i(TAG, "uccScheduledMeetingAddParty() meetingid:" + meetingId + " uri:" + uri + " password:" + strDialString);

		WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccScheduledMeetingAddParty(meetingId, uri, strDialString);
		boolean success = false;

		if (statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			FileLogUtils.i(TAG, "uccScheduledMeetingAddParty(): send SUCCESS!");
			success = true;
		} else {
			FileLogUtils.i(TAG, "uccScheduledMeetingAddParty(): send FAILURE! Error code :" + statusCode);
		}

		Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingAddPartyCnfIntent(meetingId, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * changeHost is called with the uri unchanged, and the confirmation always reports true.
	 */
	public void uccMeetingChangeHost(String meetingId, String uri) {

		FileLogUtils.i(TAG, "uccMeetingChangeHost() meetingid : " + meetingId + " uri : " + uri);

		MavMeetingAPI.getInstance().changeHost(meetingId, uri);
		Intent uccServiceAI = UCCServiceIntent.Meeting.getMeetingChangeHostCnfIntent(meetingId, true);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(uccServiceAI);
	}
	
	/**
	 * The allow flag is forwarded as a string, not parsed to a boolean; the SDK status decides the
	 * confirmation flag.
	 */
	public void uccMeetingAdmitParticipant(String strMeeting,String strUri, String strAllow) {

		FileLogUtils.i(TAG, "uccMeetingAdmitParticipant() meeting ID: "+strMeeting+", uri: "+strUri+", allow: "+strAllow);

		WEBRTC_STATUS_CODE  statusCode = WebRTC.uccInstance().uccMeetingAdmitParticipant(strMeeting,strUri,strAllow);
		boolean success = false;

		if(statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
			FileLogUtils.i(TAG, "uccMeetingAdmitParticipant(): send SUCCESS!");
			success = true;
		}
		else{
			FileLogUtils.i(TAG, "uccMeetingAdmitParticipant(): send FAILURE! Error code :" + statusCode);
		}
		
		Intent intent = UCCServiceIntent.Meeting.getMeetingAdmitParticipantCnfIntent(strMeeting, success);
		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
	}

}
