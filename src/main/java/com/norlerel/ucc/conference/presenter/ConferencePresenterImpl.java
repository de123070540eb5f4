package com.norlerel.ucc.conference.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.AttendeesView;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKMeetingInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKMeetingInteractorImpl;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.timer.SimpleTimer;
import com.norlerel.ucc.util.timer.Timer;

import java.util.ArrayList;
import java.util.List;

/**
 * Meeting presenter: forwards user actions to the meeting interactor and turns local broadcast
 * confirmations into view updates. It also acts as the group-call info provider once bound.
 */
public class ConferencePresenterImpl implements ConferencePresenter, ConferencePresenter.ConferenceInfoProvider,
										UCCSDKMeetingInteractor.Callback {
	private final static String TAG = "ConferencePresenterImpl";

	static final String STATUS_END = "end";
	static final String STATUS_FAILED = "failed";
	static final String STATUS_JOINED = "joined";

	private final Handler mHandler = new Handler();

	private final Activity activity;
	private ConferenceView view = null;
		
	private boolean showMedia;
	private boolean conferenceLocked = false;

	private boolean joined = false;
	private Boolean hostJoined = false;
	private boolean isSwapInitiated = false;

	private ExtendedInCallView mExtCallView = null;
	private AttendeesView mAttendeesView = null;
	private static final long INCOMING_CALL_INVITATION_TIMEOUT_MS = 32000;

	private final static String ADD_PARTICIPANT_STATUS_SPEAKING = "speaking";
	private final static String ADD_PARTICIPANT_STATUS_NOT_SPEAKING = "notspeaking";
	private final static String ADD_PARTICIPANT_STATUS_OK = "ok";
	private final static String ADD_PARTICIPANT_STATUS_DECLINE = "decline";
	private final static String ADD_PARTICIPANT_STATUS_LEFT = "left";
	private final static String ADD_PARTICIPANT_STATUS_FAIL = "fail";
	private final static String ADD_PARTICIPANT_STATUS_JOINED = "joined";

	private ConferenceAudioFragment.ConferenceType conferenceType;

	public enum ScreenState {
		NONE,
		CONFERENCE_INITIATION,
		AUDIO_CONFERENCE,
		VIDEO_CONFERENCE,
		SCREEN_SHARE_INIT,
		SCREEN_SHARE_START,
		SCREEN_SHARE_STARTED
	}

	private Timer conferenceStartReqConfTimer = null;

	private boolean mIsMuteStateSetForLectureMode = false;
	private boolean mIsLectureMode = false;
	private boolean isHandRaised = false;

	private ScheduleConfJoinInfo scheduleConfJoinInfo = null;

	public enum CallMediaState {
		NONE,
		AUDIO,
		VIDEO_TWO_WAY,
		VIDEO_ONE_WAY,
		VIDEO_PAUSED
	}
	
	private ScreenState mScreenState = ScreenState.NONE;
	private CallMediaState eCallMediaState = CallMediaState.NONE; 

	/**
	 * Guards start and accept requests. If no confirmation arrives before the one-shot timer
	 * fires, the meeting is reported as STATUS_FAILED. The meeting id comes from the
	 * "extra_meeting_id" extra, and a null Intent is ignored.
	 */
	private final Timer.TimerListener confRequestTimer = new Timer.TimerListener() {
		@Override
		public void timerExpiredOneTime(Intent data) {
			if(data != null) {
				String meetingId = data.getStringExtra("extra_meeting_id");
				FileLogUtils.i(TAG, "timerExpiredOneTime :  meetingId : " + meetingId);
				uccOnStartMeetingStatus(meetingId, STATUS_FAILED);
			}
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
		}
	};

	/**
	 * Closes the incoming-meeting screen when it runs. Removing its own callbacks first drops any
	 * further pending posts of this runnable.
	 */
	private final Runnable startIncomingMeetingGUITimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.removeCallbacks(this);
			FileLogUtils.d(TAG, "removeIncomingCallGUITimeoutRunnable");
			if (activity != null) {
				activity.finish();
			}
		}
	};

	private final UCCSDKMeetingInteractor interactor;
	private final String userUri;
	private String mPAFUri;
	private String hostUri;

	private WEBRTC_AUDIO_DEVICE_TYPE mDeviceType =  WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

	private MeetingPresenterImplBroadcastReceiver mMeetingIntentsReceiver;

	/**
	 * userUri falls back to "" when there is no stored profile. mPAFUri prefers the given PAFUri,
	 * then the profile email, and stays null if both are missing.
	 */
	public ConferencePresenterImpl(Activity activity, String PAFUri) {
		this.activity = activity;
		interactor = UCCSDKMeetingInteractorImpl.getUCCSDKMeetingInteractorManager(activity.getApplicationContext());
		
		if(conferenceStartReqConfTimer == null) {
			conferenceStartReqConfTimer = new SimpleTimer();
		}

		UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
		if (userProfile != null) {
			userUri = userProfile.getmEmail();
		} else {
			userUri = "";
		}

		FileLogUtils.d(TAG, "In ConferencePresenterImpl(), PAFUri is " + PAFUri);
		if (!TextUtils.isEmpty(PAFUri)) {
			mPAFUri = PAFUri;
		} else {
			if (userProfile != null) {
				mPAFUri = userProfile.getmEmail();
			}
		}

		// Registered last so the receiver is only attached once the fields above are set.
		registerBroadcastReceiver();
	}

	/**
	 * Passing null detaches the view; only non-null views are logged.
	 */
	@Override
	public void setExtCallView(ExtendedInCallView extView) {
		if (extView != null) {
			FileLogUtils.d(TAG, "setExtCallView " + extView);
		}
		mExtCallView = extView;
	}

	@Override
	public void setConferenceView(ConferenceView conferenceView) {
		if (conferenceView != null) {
			FileLogUtils.d(TAG, "setConferenceView " + conferenceView);
		}
		view = conferenceView;
	}

	/**
	 * The null check makes repeated calls from the constructor and bind() register the receiver
	 * only once. Registration is on the application-wide LocalBroadcastManager, not the activity.
	 */
	private void registerBroadcastReceiver() {
		FileLogUtils.d(TAG, "registerBroadcastReceiver()");
		if (mMeetingIntentsReceiver == null) {
			mMeetingIntentsReceiver = new MeetingPresenterImplBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingStartCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingEndCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingAcceptCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingRejectCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingEndInd");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddPartyCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddparticipantsCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingAVCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingDropAVCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddVCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingDropVCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingHoldAVCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingUnHoldAVCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingSendIMCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingSelfMuteCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingSelfUnMuteCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingPauseVCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingResumeVCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingSendIMCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingChangVLayCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingVLayTransCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingInFlipCamCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddPartyDIDCnf");
			filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantInd");
			filter.addAction("com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevCnf");
			filter.addAction("com.valsaro.uccapp.android.ActionFSVRCCStatusInd");
			filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAudioMuteStatusInd");
			filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAudioUNMuteStatusInd");
			filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingHoldStatusInd");
			filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingUnholdStatusInd");
			LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
					.registerReceiver(mMeetingIntentsReceiver, filter);
		}
	}

	/**
	 * Handles the unhold result. An empty meetingID is ignored. The stored onHold flag is the
	 * inverse of holdInitiatedInProgress.
	 */
	private void handleMeetingUnHoldStatus(String meetingID, boolean holdInitiatedInProgress) {

		if(TextUtils.isEmpty(meetingID)) {
			return;
		}

		CallDetailInfo mCallDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingID);

		FileLogUtils.d(TAG, "handleMeetingUnHoldStatus(), meetingID is " + meetingID +
				", callDetailInfo : " + mCallDetailInfo);

		if (mCallDetailInfo != null) {
			mCallDetailInfo.setUnHoldInProgress(false);
			mCallDetailInfo.setOnHold(!holdInitiatedInProgress);
		}

		boolean handledAsGroupSwap = false;

		// With exactly two group calls, this unhold is the second half of a swap. The meeting is
		// marked active, success is reported and the swap flag is cleared.
		if(isSwapInitiated) {
			if(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) {
				FileLogUtils.d(TAG, "handleMeetingHoldStatus(), isSwapInitiated GroupCall Swap is Success");
				SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingID, true);
				view.groupCallSwapSuccess(true);
				isSwapInitiated = false;
				handledAsGroupSwap = true;
			}
		}

		if(handledAsGroupSwap == false) {
			// A swap with any other group-call count just marks this meeting active.
			if (isSwapInitiated) {
				FileLogUtils.d(TAG, "handleMeetingUnHoldStatus(), isSwapInitiated resetActiveStatus :  reset meeting as active : " + meetingID);
				isSwapInitiated = false;
				SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingID, true);
			}

			if (view != null) {
				FileLogUtils.d(TAG, "handleMeetingUnHoldStatus(), calling updateMeetingUnHoldStatus");
				view.updateMeetingUnHoldStatus(holdInitiatedInProgress);

				// The speaker route is re-applied after unhold when it was on.
				if (isSpeakerOn()) {
					/* Reset Speaker STATE */
					CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
				}

			}
		}
	}

	/**
	 * Handles the hold result. An empty meetingID is ignored, and onHold takes
	 * holdInitiatedInProgress as is.
	 */
	private void handleMeetingHoldStatus(String meetingID, boolean holdInitiatedInProgress) {

		if(TextUtils.isEmpty(meetingID)) {
			return;
		}

		CallDetailInfo mCallDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingID);

		FileLogUtils.d(TAG, "handleMeetingHoldStatus(), meetingID is " + meetingID +
				", callDetailInfo : " + mCallDetailInfo);

		if (mCallDetailInfo != null) {
			mCallDetailInfo.setHoldInProgress(false);
			mCallDetailInfo.setOnHold(holdInitiatedInProgress);
		}

		boolean handledAsGroupSwap = false;

		// In a two-group-call swap, a successful hold triggers unhold of the inactive meeting.
		// isSwapInitiated stays set so that unhold's result completes the swap. When the hold did
		// not take effect, swap failure is reported instead.
		if (isSwapInitiated) {
			if(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) {
				if (holdInitiatedInProgress) {
					CallDetailInfo inActiveMeetingObject = SharedCallsDetailInfo.getInstance().getInActiveMeetingObject();
					if (inActiveMeetingObject != null) {
						FileLogUtils.d(TAG, "handleMeetingHoldStatus(), isSwapInitiated InActiveGroupCall meetingID is " + inActiveMeetingObject.getSessionId() +
								", inActiveCallObject : " + inActiveMeetingObject);
						clickUnHoldMeeting(inActiveMeetingObject.getSessionId());
					}
				}
				else {
					if (view != null) {
						view.groupCallSwapSuccess(false);
					}
				}
				handledAsGroupSwap = true;
			}
		}

		if(handledAsGroupSwap == false) {
			// Outside a two-group-call swap, the meeting is just marked inactive.
			if (isSwapInitiated) {
				FileLogUtils.d(TAG, "handleMeetingHoldStatus(), isSwapInitiated resetActiveStatus :  reset meeting as inActive : " + meetingID);
				isSwapInitiated = false;
				SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingID, false);
			}

			if (view != null) {
				FileLogUtils.d(TAG, "handleMeetingHoldStatus(), calling updateMeetingHoldStatus");
				view.updateMeetingHoldStatus(holdInitiatedInProgress);
			}
		}
	}


	/**
	 * Updates only the own-line entries of a known meeting. Unknown meeting ids do nothing.
	 */
	private void updateForSelfMute(String meetingId, boolean isMuted) {
		List<String> ownLines = Utils.ownLinesList(activity);

		if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
			final ArrayList<ConferenceParticipant> participantList = ((CallDetailInfo)SharedCallsDetailInfo.getInstance()
					.getCallDetailInfoMap().get(meetingId)).getConferenceParticipants();

			for (ConferenceParticipant conferenceParticipant : participantList) {
				FileLogUtils.i(TAG, "participant uri : " + conferenceParticipant.getUri());

				// Muting sets both status fields to "mute", but unmuting only resets the status to
				// not-speaking. The whole list is broadcast once per matching own entry.
				if (NumberUtils.getInstance().isOwnUri(conferenceParticipant.getUri(), ownLines)) {
					if (isMuted) {
						conferenceParticipant.setStatus("mute");
						conferenceParticipant.setParticipantsStatus("mute");
					} else {
						conferenceParticipant.setStatus(ADD_PARTICIPANT_STATUS_NOT_SPEAKING);
					}
					FileLogUtils.d(TAG, "In updateForSelfMute(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + participantList);
					LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
							UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, participantList));
				}
			}

		}
	}
	
	@Override
	public int getConferenceCount() {
		// Returns 0 when there is no interactor.
		return interactor != null ? interactor.getConferenceCount() : 0;
	}

	/**
	 * Re-binding replaces the view. Callbacks are keyed by the meeting URI and carry the
	 * conference type as a string.
	 */
	@Override
	public void bind(String groupMeetingUri, ConferenceView conferenceView, boolean isDeepLink) {
		FileLogUtils.d(TAG, "bind() meetingId=" + groupMeetingUri + ", view=" + conferenceView +
				", isGuestMode=" + isDeepLink);
		view = conferenceView;

		registerBroadcastReceiver();
		UCCMainApp.getInstance().bindGroupCallInfoProvider(this);

		interactor.addCallback(groupMeetingUri, this, isDeepLink, getConfType().toString());
	}

	/**
	 * The 30 s failure timer is armed before the start request, so a missing confirmation is
	 * always reported.
	 */
	@Override
	public void clickStartMeeting(String groupId) {
		FileLogUtils.d(TAG, "clickStartMeeting() - meetingId :" + groupId);

		Intent data = new Intent();
		data.putExtra("extra_meeting_id", groupId);
		conferenceStartReqConfTimer.startOneTimeTimer(30000L, confRequestTimer, data);

		String fullName = null;
		if (PersistenceManager.getInstance().getUserProfile() != null) {
			fullName = PersistenceManager.getInstance().getUserProfile().getFullName();
		}

		// The display name from the matching CWL line overrides the profile full name.
		CWLData cwlLine = Utils.getCWLLine(activity, mPAFUri);
		if (cwlLine != null) {
			fullName = cwlLine.getName();
		}

		// The name is URI-decoded only when non-empty, e.g. "A%20B" becomes "A B"; null or empty
		// is passed through as is.
		if (TextUtils.isEmpty(fullName) == false) {
			fullName = Uri.decode(fullName);
		}

		interactor.uccMeetingStart(groupId, fullName, mPAFUri);
	}

	@Override
	public boolean isJoined() {
		return joined;
	}

	/**
	 * Uses the same 30 s confirmation timer as starting a meeting.
	 */
	@Override
	public void clickAcceptMeeting(String groupId, String alias) {
		FileLogUtils.d(TAG, "clickAcceptMeeting() - meetingId :" + groupId);

		Intent data = new Intent();
		data.putExtra("extra_meeting_id", groupId);
		conferenceStartReqConfTimer.startOneTimeTimer(30000L, confRequestTimer, data);

		interactor.uccMeetingAccept(groupId, alias);

		// Cancels the incoming-screen timeout so the activity is not finished after accepting.
		removeIncomingCallGUITimeoutRunnable();

		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
				UCCServiceIntent.Calls.getMultitaskCallHoldRespInd());
	}

	@Override
	public void clickRejectMeeting(String groupId) {
		FileLogUtils.d(TAG, "clickRejectMeeting() - meetingId :" + groupId);
		interactor.uccMeetingReject(groupId);

		removeIncomingCallGUITimeoutRunnable();
	}

	/**
	 * An unanswered invitation is handled exactly like a user reject.
	 */
	@Override
	public void onIncomingTimeout(String groupId) {
		FileLogUtils.d(TAG, "onIncomingTimeout - meetingId :" + groupId);
		clickRejectMeeting(groupId);
	}

	@Override
	public void clickAddAV(final String groupId, boolean isVideoCall) {
		FileLogUtils.d(TAG, "clickAddAV() - meetingId :" + groupId + " isVideo:" + isVideoCall);
	}
	
	@Override
	public void clickEndMeeting(String groupId) {
		FileLogUtils.d(TAG, "clickEndMeeting() - meetingId :" + groupId);
		interactor.uccMeetingEnd(groupId);
	}
	
	@Override
	public void clickMuteSelfMeeting(String groupId) {
		FileLogUtils.d(TAG, "clickMuteMeeting() - meetingId :" + groupId);
		interactor.uccMeetingSelfMute(groupId, getConfType());
	}
	
	@Override
	public void clickUnMuteSelfMeeting(String groupId) {
		FileLogUtils.d(TAG, "clickUnMuteMeeting() - meetingId :" + groupId);
		interactor.uccMeetingSelfUnmute(groupId, getConfType());
	}

	/**
	 * The route falls back in this order: speaker, then bluetooth, then wired headset, then
	 * earpiece.
	 */
	@Override
	public void clickSpeaker(boolean setSpeaker) {

		FileLogUtils.d(TAG, "clickSpeaker() - setSpeaker :" + setSpeaker);
		SharedCallsDetailInfo.getInstance().setSpeaker(setSpeaker);

		if (setSpeaker) {
			FileLogUtils.d(TAG, "clickSpeaker(), Setting AudioOutputDevice to SPEAKER");
			interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
		} else {
			// Bluetooth is chosen only when both the local check and the interactor report a
			// connection.
			if (isBluetoothConnected() && interactor.isBluetoothConnected()) {
				SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
				FileLogUtils.d(TAG, "clickSpeaker(), Setting AudioOutputDevice to bluetooth");
				interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
			} else {
				// A headset state of 1 selects the wired headset route.
				if (HeadSetStateChange.getInstance(UCCMainApp.getInstance()).getHeadSetState() == 1) {
					FileLogUtils.d(TAG, "clickSpeaker(), Setting AudioOutputDevice to HEADSET");
					interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
				} else {
					// The bluetooth flag is cleared only on the earpiece fallback; the headset
					// branch leaves it unchanged.
					SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
					FileLogUtils.d(TAG, "clickSpeaker(), Setting AudioOutputDevice to EAR_PIECE");
					interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
				}
			}
		}
	}
	
	/**
	 * Disables the video button so it cannot be pressed again while the request is outstanding.
	 */
	@Override
	public void clickAddVideo(String groupId) {
		FileLogUtils.d(TAG, "clickAddVideo() - meetingId :" + groupId);
		view.updateAddDropVideoButton(false);
		interactor.uccMeetingAddVideo(groupId);
	}
	
	@Override
	public void clickDropVideo(String groupId) {
		FileLogUtils.d(TAG, "clickDropVideo() - meetingId :" + groupId);
		view.updateAddDropVideoButton(false);
		interactor.uccMeetingDropVideo(groupId);		
	}

	@Override
	public void clickDropAV(String groupId) {
		FileLogUtils.d(TAG, "clickDropAV() - clear audio/video session : " + groupId);
		interactor.uccMeetingDropAV(groupId);
	}

	@Override
	public void clickFlipCamera(String groupId) {
		FileLogUtils.d(TAG, "clickFlipCamera() : " + groupId);
		interactor.uccFlipCameraInMeeting(groupId);
	}

	@Override
	public void clickScheduledMeetingJoin(String meetingName, String id, String password, String phoneNumber) {
		// The password is masked in the log.
		FileLogUtils.d(TAG, "clickScheduledMeetingJoin() meetingId: " + meetingName + " displayName:" + id + " password: *****");
		interactor.uccScheduledMeetingJoin(meetingName, id, password, phoneNumber);
	}

}
