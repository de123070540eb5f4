/*
 * Drives the group-meeting call screens by turning user actions from the conference view into
 * requests on the meeting interactor, and by turning the interactor's callbacks and the meeting
 * confirmations received as local broadcasts back into view updates. Per-meeting state (call
 * status, hold and mute flags, participant, invite and lobby lists) lives in the
 * SharedCallsDetailInfo singleton keyed by meeting id, where other call screens read it too. The
 * presenter itself keeps only per-screen flags such as host, lecture mode, media state and audio
 * device. Start and accept requests arm a 30-second one-time timer that reports the meeting as
 * failed unless a status or confirmation stops it first. Callers set the conference type, then
 * bind to register the interactor callback and the receiver, and later unbind or destroy to
 * release them; participant changes are published by broadcasting the updated list.
 */
package com.norlerel.ucc.conference.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.pelvino.webrtcsdk.WebRTC;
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
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.Contact;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ParticipantDetail;
import com.norlerel.ucc.system.BluetoothService;
import java.util.Objects;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.conference.ui.activities.ScreenShareView;
import android.widget.Toast;
import android.content.BroadcastReceiver;
import android.content.Context;
import com.norlerel.edison.ui.call.CallActivity;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves three roles at once: the presenter the conference screens call, the group-call info
 * provider that bind hands to the application object, and the interactor callback that addCallback
 * registers per meeting id. Interactor callbacks and the local broadcasts handled by the inner
 * receiver both end up changing the shared per-meeting CallDetailInfo, so the two paths must agree
 * on meeting ids.
 */
public class ConferencePresenterImpl implements ConferencePresenter, ConferencePresenter.ConferenceInfoProvider,
										UCCSDKMeetingInteractor.Callback {
	private final static String TAG = "ConferencePresenterImpl";

	/**
	 * Status strings exchanged with the meeting layer; the handlers below compare against the same
	 * literals ("joined", "failed", "end"), so a change here must be mirrored there. The request
	 * timer reports STATUS_FAILED through uccOnStartMeetingStatus when it expires.
	 */
	static final String STATUS_END = "end";
	static final String STATUS_FAILED = "failed";
	static final String STATUS_JOINED = "joined";

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that constructs the presenter; construction must therefore happen on a Looper thread such as
	 * the main thread. It schedules the incoming-invitation timeout runnable.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Host activity: supplies resources and the own-line list, is finished after a reject, the
	 * invitation timeout or an engine failure, and is tested for being a CallActivity when a
	 * meeting ends.
	 */
	private final Activity activity;
	/**
	 * Replaced by bind, setConferenceView and unbindConferenceView, so it can be null whenever an
	 * interactor callback or broadcast arrives.
	 */
	private ConferenceView view = null;
		
	/**
	 * Only stored by setAddMediaShowStatus and returned by showAddMediaOption.
	 */
	private boolean showMedia;
	/**
	 * Set from the lobby status of a "hostjoined" join report ("true" means locked) or directly by
	 * setConferenceLocked.
	 */
	private boolean conferenceLocked = false;

	/**
	 * Becomes true on a "joined" start status or on any scheduled join report for a tracked
	 * meeting, failures included.
	 */
	private boolean joined = false;
	/**
	 * Boxed because isHostJoined returns a Boolean; host-joined, host-changed and join reports
	 * switch it between true and false.
	 */
	private Boolean hostJoined = false;
	/**
	 * Marks a pending swap of two group calls: set by swapGroupCalls or setSwapInitiated and
	 * consumed by the hold and unhold handlers, which use it to tell a swap step from a plain hold
	 * result.
	 */
	private boolean isSwapInitiated = false;

	/**
	 * When set, Bluetooth and speaker state changes go to this extended call view in preference to
	 * the conference view.
	 */
	private ExtendedInCallView mExtCallView = null;
	private AttendeesView mAttendeesView = null;
	/**
	 * 32000 ms, the same delay startIncomingCallGUITimeoutRunnable writes as 32 * 1000.
	 */
	private static final long INCOMING_CALL_INVITATION_TIMEOUT_MS = 32000;

	/**
	 * Participant status values; the participant handlers compare against the same literals, for
	 * example "notspeaking" after a self-unmute and "ok" mapped to "joined".
	 */
	private final static String ADD_PARTICIPANT_STATUS_SPEAKING = "speaking";
	private final static String ADD_PARTICIPANT_STATUS_NOT_SPEAKING = "notspeaking";
	private final static String ADD_PARTICIPANT_STATUS_OK = "ok";
	private final static String ADD_PARTICIPANT_STATUS_DECLINE = "decline";
	private final static String ADD_PARTICIPANT_STATUS_LEFT = "left";
	private final static String ADD_PARTICIPANT_STATUS_FAIL = "fail";
	private final static String ADD_PARTICIPANT_STATUS_JOINED = "joined";

	/**
	 * Passed as a string to interactor.addCallback in bind and to the self mute and unmute
	 * requests, so setConfType must run before bind, whose toString() call needs a non-null value.
	 */
	private ConferenceAudioFragment.ConferenceType conferenceType;

	/**
	 * Screen phase of the conference UI; this class only stores and returns it through
	 * setScreenState and getScreenState.
	 */
	public enum ScreenState {
		NONE,
		CONFERENCE_INITIATION,
		AUDIO_CONFERENCE,
		VIDEO_CONFERENCE,
		SCREEN_SHARE_INIT,
		SCREEN_SHARE_START,
		SCREEN_SHARE_STARTED
	}

	/**
	 * One-time guard timer armed by clickStartMeeting and clickAcceptMeeting for 30000 ms. A start
	 * status, an accept confirmation, a scheduled accept or unbind stops it; otherwise the
	 * listener below reports the meeting as failed.
	 */
	private Timer conferenceStartReqConfTimer = null;

	/**
	 * Whether the mute state for the current lecture mode was already applied; setLectureMode
	 * clears it on every mode change, and callers read and write it through the getter and setter.
	 */
	private boolean mIsMuteStateSetForLectureMode = false;
	/**
	 * Lecture mode flag: set from "on" lecture-mode reports, from a "true" broadcast status in a
	 * join report, or by setLectureMode. While it is true, newly added participants start as
	 * "mute" and a host entry as "notspeaking".
	 */
	private boolean mIsLectureMode = false;
	/**
	 * Local user's raised-hand state, updated only from wave-mode reports that name the user or
	 * name no one.
	 */
	private boolean isHandRaised = false;

	/**
	 * Non-null while the pending request is a scheduled meeting; clickAcceptMeeting,
	 * clickRejectMeeting and uccOnMeetingAcceptStatus branch on it to take the scheduled join path
	 * instead of the ad hoc accept.
	 */
	private ScheduleConfJoinInfo scheduleConfJoinInfo = null;

	/**
	 * Media state of the meeting; clickPauseResumeVideo toggles between VIDEO_PAUSED and
	 * VIDEO_TWO_WAY, and the one-way video status report overwrites it with the reported value.
	 */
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
	 * Expiry of the start/accept guard timer: the Intent given when the timer was armed carries
	 * the meeting id, and the meeting is then reported failed exactly as if the meeting layer had
	 * said so. A null Intent is ignored.
	 */
	private final Timer.TimerListener confRequestTimer = new Timer.TimerListener() {
		@Override
		public void timerExpiredOneTime(Intent data) {
			if(data != null) {
				String meetingId = data.getStringExtra("extra_meeting_id");
				FileLogUtils.i(TAG, "timerExpiredOneTime :  meetingId : " + meetingId);
				// Runs the normal failure path: FAILED call status, callback removal, participant
				// list clearing and the view's start status.
				uccOnStartMeetingStatus(meetingId, STATUS_FAILED);
			}
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
		}
	};

	/**
	 * Closes the host activity when an incoming meeting invitation is neither accepted nor
	 * rejected within 32 s; accept and reject cancel it through
	 * removeIncomingCallGUITimeoutRunnable.
	 */
	private final Runnable startIncomingMeetingGUITimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Also drops any second pending post of this runnable, so the activity is finished
			// once.
			mHandler.removeCallbacks(this);
			FileLogUtils.d(TAG, "removeIncomingCallGUITimeoutRunnable");
			if (activity != null) {
				activity.finish();
			}
		}
	};

	/**
	 * Obtained from a factory keyed on the application context rather than the activity;
	 * releaseMeetingInteractorInstance hands it back.
	 */
	private final UCCSDKMeetingInteractor interactor;
	/**
	 * Local user's profile e-mail, or an empty string without a profile; isHost and the wave-mode
	 * and left-participant checks compare against it.
	 */
	private final String userUri;
	/**
	 * URI the user acts as in meetings: the constructor argument when non-empty, else the profile
	 * e-mail, else null. It is sent with the start request and used to recognise or create the
	 * self entry in the participant list.
	 */
	private String mPAFUri;
	/**
	 * Meeting host URI from host-joined, host-changed and host-info events; null until one
	 * arrives, which makes isHost return false and keeps every participant from being marked host.
	 */
	private String hostUri;

	/**
	 * Last output device recorded by uccOnAudioDeviceChanged; starts as the earpiece and is
	 * returned by getDeviceType.
	 */
	private WEBRTC_AUDIO_DEVICE_TYPE mDeviceType =  WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

	/**
	 * Single receiver for meeting confirmations and indications; null when not registered, which
	 * lets registerBroadcastReceiver be called repeatedly without registering twice.
	 */
	private MeetingPresenterImplBroadcastReceiver mMeetingIntentsReceiver;

	/**
	 * Resolves the interactor, creates the request timer, derives the user and self URIs from the
	 * stored profile and registers the broadcast receiver, so confirmations are received even
	 * before bind.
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
		// Example: a null or empty argument with a stored profile falls back to the profile
		// e-mail; with no profile as well, mPAFUri stays null.
		if (!TextUtils.isEmpty(PAFUri)) {
			mPAFUri = PAFUri;
		} else {
			if (userProfile != null) {
				mPAFUri = userProfile.getmEmail();
			}
		}

		registerBroadcastReceiver();
	}

	/**
	 * A non-null extended view takes precedence over the conference view for Bluetooth and speaker
	 * state updates; passing null detaches it.
	 */
	@Override
	public void setExtCallView(ExtendedInCallView extView) {
		if (extView != null) {
			FileLogUtils.d(TAG, "setExtCallView " + extView);
		}
		mExtCallView = extView;
	}

	/**
	 * Replaces the conference view only; unlike bind it registers neither the interactor callback
	 * nor the receiver.
	 */
	@Override
	public void setConferenceView(ConferenceView conferenceView) {
		if (conferenceView != null) {
			FileLogUtils.d(TAG, "setConferenceView " + conferenceView);
		}
		view = conferenceView;
	}

	/**
	 * Subscribes to the meeting confirmations and indications delivered through
	 * LocalBroadcastManager, so only broadcasts sent inside this process reach it. Each action is
	 * handled by a branch in MeetingPresenterImplBroadcastReceiver; an action added here without a
	 * branch there is received and ignored. Called from the constructor and from bind; the null
	 * check keeps one registration until unregisterMeetingIntentsReceiver clears the field.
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
	 * Applies an unhold result for one meeting. holdInitiatedInProgress is the reported status:
	 * true from a successful unhold indication marks the call as not on hold, while the false
	 * passed after a failed unhold confirmation leaves it on hold. During a swap with two group
	 * calls it completes the swap; otherwise it consumes any swap flag by marking the meeting
	 * active and refreshes the view.
	 */
	private void handleMeetingUnHoldStatus(String meetingID, boolean holdInitiatedInProgress) {

		// An empty id can neither be looked up nor matched to a swap, so nothing changes.
		if(TextUtils.isEmpty(meetingID)) {
			return;
		}

		CallDetailInfo mCallDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingID);

		FileLogUtils.d(TAG, "handleMeetingUnHoldStatus(), meetingID is " + meetingID +
				", callDetailInfo : " + mCallDetailInfo);

		// Clearing the in-progress flag lets clickUnHoldMeeting send again, since it refuses while
		// the flag is set.
		if (mCallDetailInfo != null) {
			mCallDetailInfo.setUnHoldInProgress(false);
			mCallDetailInfo.setOnHold(!holdInitiatedInProgress);
		}

		boolean handledAsGroupSwap = false;

		// Last step of swapGroupCalls: the active meeting was held and the other one unheld, so
		// this meeting becomes the active one and the view hears the swap succeeded.
		if(isSwapInitiated) {
			if(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) {
				FileLogUtils.d(TAG, "handleMeetingHoldStatus(), isSwapInitiated GroupCall Swap is Success");
				SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingID, true);
				if (view != null) {
					view.groupCallSwapSuccess(true);
				}
				isSwapInitiated = false;
				handledAsGroupSwap = true;
			}
		}

		// Outside a completed two-call swap, a pending swap flag is still consumed here so later
		// unhold results are not taken as swap steps.
		if(handledAsGroupSwap == false) {
			if (isSwapInitiated) {
				FileLogUtils.d(TAG, "handleMeetingUnHoldStatus(), isSwapInitiated resetActiveStatus :  reset meeting as active : " + meetingID);
				isSwapInitiated = false;
				SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingID, true);
			}

			if (view != null) {
				FileLogUtils.d(TAG, "handleMeetingUnHoldStatus(), calling updateMeetingUnHoldStatus");
				view.updateMeetingUnHoldStatus(holdInitiatedInProgress);

				// Resuming audio can change the route, so the speaker is selected again when the
				// shared state says it was on.
				if (isSpeakerOn()) {
					/* Reset Speaker STATE */
					CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
				}

			}
		}
	}

	/**
	 * Applies a hold result for one meeting, with holdInitiatedInProgress as the reported hold
	 * status (false after a failed hold confirmation). During a two-group-call swap, a successful
	 * hold of the active meeting triggers the unhold of the other one, whose result is finished in
	 * handleMeetingUnHoldStatus; a failed hold reports the swap as failed to the view.
	 */
	private void handleMeetingHoldStatus(String meetingID, boolean holdInitiatedInProgress) {

		if(TextUtils.isEmpty(meetingID)) {
			return;
		}

		CallDetailInfo mCallDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingID);

		FileLogUtils.d(TAG, "handleMeetingHoldStatus(), meetingID is " + meetingID +
				", callDetailInfo : " + mCallDetailInfo);

		// Clearing the in-progress flag lets clickHoldMeeting and swapGroupCalls send another hold
		// for this meeting.
		if (mCallDetailInfo != null) {
			mCallDetailInfo.setHoldInProgress(false);
			mCallDetailInfo.setOnHold(holdInitiatedInProgress);
		}

		boolean handledAsGroupSwap = false;

		if (isSwapInitiated) {
			if(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) {
				// Swap flow: swapGroupCalls held the active meeting, so now the inactive one is
				// resumed, and isSwapInitiated stays set until the unhold result arrives.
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

		// With other than two group calls a pending swap flag is consumed and the meeting marked
		// inactive, then the view shows the plain hold state.
		if(handledAsGroupSwap == false) {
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
	 * Mirrors a confirmed self mute or unmute into the shared participant list: each entry whose
	 * URI is one of the user's own lines becomes "mute" in both status fields, or "notspeaking" in
	 * the status only. Unknown meeting ids are ignored.
	 */
	private void updateForSelfMute(String meetingId, boolean isMuted) {
		List<String> ownLines = Utils.ownLinesList(activity);

		if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
			final ArrayList<ConferenceParticipant> participantList = ((CallDetailInfo)SharedCallsDetailInfo.getInstance()
					.getCallDetailInfoMap().get(meetingId)).getConferenceParticipants();

			for (ConferenceParticipant conferenceParticipant : participantList) {
				FileLogUtils.i(TAG, "participant uri : " + conferenceParticipant.getUri());

				if (NumberUtils.getInstance().isOwnUri(conferenceParticipant.getUri(), ownLines)) {
					if (isMuted) {
						conferenceParticipant.setStatus("mute");
						conferenceParticipant.setParticipantsStatus("mute");
					} else {
						conferenceParticipant.setStatus(ADD_PARTICIPANT_STATUS_NOT_SPEAKING);
					}
					FileLogUtils.d(TAG, "In updateForSelfMute(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + participantList);
					// The broadcast sits inside the loop, so one update is sent per matching
					// own-line entry.
					LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
							UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, participantList));
				}
			}

		}
	}
	
	/**
	 * Number of meetings the interactor tracks; 0 when there is no interactor.
	 */
	@Override
	public int getConferenceCount() {
		return interactor != null ? interactor.getConferenceCount() : 0;
	}

	/**
	 * Attaches the presenter to a meeting: stores the view, ensures the receiver is registered,
	 * makes this presenter the application's group-call info provider and registers the interactor
	 * callback for the meeting id. getConfType() must be non-null here because its toString() is
	 * passed on.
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
	 * Starts an ad hoc meeting. The 30000 ms guard timer is armed before the request so a lost
	 * response still ends in a failed status. The display name sent is the profile full name,
	 * replaced by the name of the line Utils.getCWLLine finds for mPAFUri, then URI-decoded; for
	 * example "A%20B" becomes "A B". A name that stays null is sent as null.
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

		CWLData cwlLine = Utils.getCWLLine(activity, mPAFUri);
		if (cwlLine != null) {
			fullName = cwlLine.getName();
		}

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
	 * Accepts an incoming meeting invitation. The guard timer is armed first; the scheduled branch
	 * answers itself with "ok", which joins and stops the timer at once, while the ad hoc branch
	 * waits for the interactor's accept status. Either way the invitation timeout is cancelled and
	 * a multitask hold response broadcast is sent.
	 */
	@Override
	public void clickAcceptMeeting(String groupId, String alias) {
		FileLogUtils.d(TAG, "clickAcceptMeeting() - meetingId :" + groupId);

		Intent data = new Intent();
		data.putExtra("extra_meeting_id", groupId);
		conferenceStartReqConfTimer.startOneTimeTimer(30000L, confRequestTimer, data);

		// A scheduled meeting's request (the engine's, with its join info) is joined as scheduled: the
		// meeting SDK holds no invitation of it to accept.
		if (getScheduleConfJoinInfo() != null) uccOnMeetingAcceptStatus(groupId, "ok");
		else interactor.uccMeetingAccept(groupId, alias);

		removeIncomingCallGUITimeoutRunnable();

		LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
				UCCServiceIntent.Calls.getMultitaskCallHoldRespInd());
	}

	/**
	 * Both branches also cancel the invitation timeout, so the runnable does not finish the
	 * activity later.
	 */
	@Override
	public void clickRejectMeeting(String groupId) {
		FileLogUtils.d(TAG, "clickRejectMeeting() - meetingId :" + groupId);
		// A scheduled meeting's request (the engine's, with its join info) is rejected at the engine:
		// the meeting SDK holds no invitation of it to reject.
		if (getScheduleConfJoinInfo() != null) WebRTC.uccInstance().uccMeetingReject(groupId);
		else interactor.uccMeetingReject(groupId);

		removeIncomingCallGUITimeoutRunnable();
	}

	/**
	 * Treats an unanswered invitation exactly like a user rejection, scheduled-meeting branch
	 * included.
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
	
	/**
	 * Only sends the request; the end confirmation broadcast is what removes the meeting from the
	 * shared map and updates the view.
	 */
	@Override
	public void clickEndMeeting(String groupId) {
		FileLogUtils.d(TAG, "clickEndMeeting() - meetingId :" + groupId);
		interactor.uccMeetingEnd(groupId);
	}
	
	/**
	 * The outcome arrives as a self-mute confirmation broadcast, which updates the participant
	 * list through updateForSelfMute.
	 */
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
	 * Chooses the output device when the speaker button changes. Turning the speaker on selects
	 * it; turning it off falls back in order to Bluetooth (when both the Bluetooth service and the
	 * interactor report it connected), a wired headset (headset state 1), then the earpiece. The
	 * shared speaker flag is written first so isSpeakerOn reflects the choice at once.
	 */
	@Override
	public void clickSpeaker(boolean setSpeaker) {

		FileLogUtils.d(TAG, "clickSpeaker() - setSpeaker :" + setSpeaker);
		SharedCallsDetailInfo.getInstance().setSpeaker(setSpeaker);

		if (setSpeaker) {
			FileLogUtils.d(TAG, "clickSpeaker(), Setting AudioOutputDevice to SPEAKER");
			interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
		} else {
			if (isBluetoothConnected() && interactor.isBluetoothConnected()) {
				SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
				FileLogUtils.d(TAG, "clickSpeaker(), Setting AudioOutputDevice to bluetooth");
				interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
			} else {
				if (HeadSetStateChange.getInstance(UCCMainApp.getInstance()).getHeadSetState() == 1) {
					FileLogUtils.d(TAG, "clickSpeaker(), Setting AudioOutputDevice to HEADSET");
					interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
				} else {
					SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
					FileLogUtils.d(TAG, "clickSpeaker(), Setting AudioOutputDevice to EAR_PIECE");
					interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
				}
			}
		}
	}
	
	/**
	 * Disables the add/drop video button until the add-video confirmation: success requests the
	 * extra video grid, failure re-enables the button. The view must be bound.
	 */
	@Override
	public void clickAddVideo(String groupId) {
		FileLogUtils.d(TAG, "clickAddVideo() - meetingId :" + groupId);
		view.updateAddDropVideoButton(false);
		interactor.uccMeetingAddVideo(groupId);
	}
	
	/**
	 * The button stays disabled until a drop-video confirmation; only a failed one re-enables it,
	 * and a layout-change confirmation re-enables it too.
	 */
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
		FileLogUtils.d(TAG, "clickScheduledMeetingJoin() meetingId: " + meetingName + " displayName:" + id + " password: *****");
		interactor.uccScheduledMeetingJoin(meetingName, id, password, phoneNumber);
	}

    /**
     * Delayed task that invites one participant of a batch; addAdHocMeetingParticipants posts one
     * per participant, spaced out in time.
     */
    public class MyRunnable implements Runnable {

        private String meetingId;
        private String participantId;
        private String participantName;

        MyRunnable(String meetingId, String participantId, String participantName) {
            this.meetingId = meetingId;
            this.participantId = participantId;
            this.participantName = participantName;
        }

        /**
         * The localized ringing text becomes the new entry's status; addParticipantToMeeting sets
         * a participants-status only for its fixed status words.
         */
        public void run() {
            FileLogUtils.d("ConferencePresenterImpl", "addAdHocMeetingParticipants adding Partcipant :" + participantId);
            addAdHocMeetingParticipant(meetingId, participantId, participantName, UCCMainApp.getInstance().getResources().getString(R.string.call_status_ringing));
        }
    }


    @Override
    public void clickScheduledMeetingExit(String meetingId, String option) {
        FileLogUtils.d("ConferencePresenterImpl", "clickScheduledMeetingExit() meetingId: " + meetingId + " option:" + option);
        interactor.uccScheduledMeetingExit(meetingId, option);
    }

    @Override
    public void clickScheduledMeetingCallMe(String meetingId, String number) {
        FileLogUtils.d("ConferencePresenterImpl", "clickScheduledMeetingCallMe() meetingId: " + meetingId + " number:" + number);
        interactor.uccScheduledMeetingCallMe(meetingId, number);
    }

    @Override
    public void clickScheduledMeetingLock(String meetingId, boolean lock) {
        FileLogUtils.d("ConferencePresenterImpl", "clickScheduledMeetingLock() : " + meetingId + " lock:" + lock);
        interactor.uccScheduledMeetingLock(meetingId, lock);
    }


    @Override
    public void clickStartEditSession(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "clickStartEditSession() meetingId: " + meetingId);
        interactor.uccStartEditShareSession(meetingId);
    }

    @Override
    public void clickStopEditSession(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "clickStopEditSession() meetingId: " + meetingId);
        interactor.uccStopEditShareSession(meetingId);
    }

    @Override
    public void clickStartShowKeyBoard(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "clickStartShowKeyBoard() meetingId: " + meetingId);
        interactor.uccShowKeyboard(meetingId);
    }

    @Override
    public void clickStopShowKeyBoard(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "clickStopShowKeyBoard() meetingId: " + meetingId);
        interactor.uccHideKeyboard(meetingId);
    }

    /**
     * The mode string is passed unchanged; uccOnMeetingLectureModeStatus, which receives the
     * reported state, treats only "on" as active.
     */
    @Override
    public void setMeetingLectureMode(String meetingId, String mode) {
        FileLogUtils.d("ConferencePresenterImpl", "setMeetingLectureMode() meetingId: " + meetingId + " mode : " + mode);
        interactor.uccSetMeetingLectureMode(meetingId, mode);
    }

    /**
     * The raised-hand flag is not changed here; it follows the wave-mode status reports, where
     * "on" in any case means raised.
     */
    @Override
    public void setMeetingWaveMode(String meetingId, String mode) {
        FileLogUtils.d("ConferencePresenterImpl", "setMeetingWaveMode() meetingId: " + meetingId + " mode : " + mode);
        interactor.uccSetMeetingWaveMode(meetingId, mode);
    }

    /**
     * Reflects the last wave-mode report for the local user, not the last request.
     */
    @Override
    public boolean isHandRaised() {
        return isHandRaised;
    }

    /**
     * Null until a host-joined, host-changed or host-info event has arrived.
     */
    @Override
    public String getHostUri() {
        return hostUri;
    }

    /**
     * The host URI is compared in min-match form with each of the user's own lines (e-mail, DID,
     * common work lines). An empty user or host URI means not host.
     */
    @Override
    public boolean isHost() {
        FileLogUtils.d("ConferencePresenterImpl", "isHost() userUri=" + userUri + ", hostUri=" + hostUri);
        if (TextUtils.isEmpty(userUri) || TextUtils.isEmpty(hostUri))
            return false;

        return NumberUtils.getInstance().isOwnUri(hostUri, Utils.ownLinesList(activity));
    }


    @Override
    public void clickRemindHost(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "clickRemindHost() meetingId: " + meetingId);
        interactor.uccNotifyHost(meetingId);
    }

    /**
     * Toggles one-way video: from VIDEO_PAUSED it sends "off" and moves to VIDEO_TWO_WAY; from any
     * other state, NONE and AUDIO included, it sends "on" and moves to VIDEO_PAUSED. The state
     * changes before any reply, and uccOnMeetingOneWayVideoStatus later sets it from the reported
     * value.
     */
    @Override
    public void clickPauseResumeVideo(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "clickPauseResumeVideo() meetingId: " + meetingId);
        if (eCallMediaState == CallMediaState.VIDEO_PAUSED) {
            FileLogUtils.d("ConferencePresenterImpl", "uccMeetingResumeVideo()");
            interactor.uccMeetingOneWayVideo(meetingId, "off");
            eCallMediaState = CallMediaState.VIDEO_TWO_WAY;
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "uccMeetingPauseVideo()");
            interactor.uccMeetingOneWayVideo(meetingId, "on");
            eCallMediaState = CallMediaState.VIDEO_PAUSED;
        }
    }

    @Override
    public void setMeetingVideoLstener(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "setMeetingVideoLstener :" + meetingId);
        interactor.uccMeetingSetVideoListener(meetingId);
    }

    /**
     * True when any listed participant's URI has the same min-match form as the given URI,
     * compared ignoring case. An unknown meeting or an empty list gives false.
     */
    private boolean isParticipantInList(String meetingId, String participantUri) {

        boolean isPresent = false;

        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
            ArrayList<ConferenceParticipant> participantList = ((CallDetailInfo)
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getConferenceParticipants();

            if (participantList != null && !participantList.isEmpty()) {
                FileLogUtils.d("ConferencePresenterImpl", "isParticipantInList() participantUri :" + participantUri);
                FileLogUtils.d("ConferencePresenterImpl", "isParticipantInList() participantList :" + participantList);
                for (ConferenceParticipant entry : participantList) {
                    if (NumberUtils.getInstance().getMinMatch(entry.getUri()).equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(participantUri))) {
                        isPresent = true;
                        break;
                    }
                }
            }
        }
        FileLogUtils.d("ConferencePresenterImpl", "isParticipantInList() isPresent :" + isPresent);
        return isPresent;
    }

    /**
     * Looks up a display name by exact URI match and, on the way, records the outcome of an add:
     * "fail", "decline" and "joined" are copied to the participants-status and "ok" becomes
     * "joined". Example: operation "ok" on an entry named "B" sets its participants-status to
     * "joined" and returns "B". Without a match, or when the matched entry has no name (status
     * then untouched), the URI itself is returned.
     */
    private String getParticipantName(String meetingId, String participantUri, String operation) {

        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) == null)
            return participantUri;
        ArrayList<ConferenceParticipant> participantList = ((CallDetailInfo)
                SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getConferenceParticipants();

        for (ConferenceParticipant entry : participantList) {
            if (entry.getUri().equals(participantUri)) {
                if (!TextUtils.isEmpty(entry.getName())) {

                    if (operation.equals("fail") || operation.equals("decline") || operation.equals("joined"))
                        entry.setParticipantsStatus(operation);
                    else if (operation.equals("ok"))
                        entry.setParticipantsStatus("joined");
                    return entry.getName();
                }
                break;
            }
        }
        return participantUri;
    }


    /**
     * Invites one ad hoc participant unless one with the same min-match URI is listed. The success
     * toast is shown as soon as the request is sent; URIs containing "@" go through the add-party
     * request and others through the DID variant. The participant is added locally with the given
     * status before any reply, then the list is broadcast. An empty URI is ignored.
     */
    @Override
    public void addAdHocMeetingParticipant(String meetingId, String participantUri, String participantName, String status) {

        if (TextUtils.isEmpty(participantUri)) {
            FileLogUtils.d("ConferencePresenterImpl", "addAdHocMeetingParticipant - " + meetingId + " participantUri is empty return");
            return;
        }

        FileLogUtils.d("ConferencePresenterImpl", "addAdHocMeetingParticipant - " + meetingId + "; participantUri: " + participantUri
                + ", participantName is " + participantName);

        if (!isParticipantInList(meetingId, participantUri)) {
            if (view != null && view.getActivity() != null) {
                view.showToastMessage(String.format(view.getActivity().getResources().getString(R.string.conference_add_participant_status_ok),
                        participantUri));
            }

          if(participantUri.contains("@")){
              interactor.uccMeetingAddParty(meetingId, participantUri);
          }else {
              interactor.uccMeetingAddPartyDID(meetingId, participantUri);
          }
            addParticipantToMeeting(meetingId, participantUri, participantName, status, false);

            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {

                ArrayList<ConferenceParticipant> participantList = ((CallDetailInfo)
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getConferenceParticipants();
                FileLogUtils.d("ConferencePresenterImpl", "In addAdHocMeetingParticipant(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + participantList);
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, participantList));
            }
        }
    }

    /**
     * Queues a batch of invites: the batch is appended to the meeting's invite list, then each
     * participant is invited by a MyRunnable posted 1500 ms times its index later, e.g. three
     * participants at 0, 1500 and 3000 ms. Each entry is taken off the invite list again as its
     * task is posted. With an empty batch or no bound view the batch stays on the invite list,
     * where add-party status reports consume it one at a time.
     */
    @Override
    public void addAdHocMeetingParticipants(String meetingId, ArrayList<ConferenceParticipant> adHocParticipantList) {
        FileLogUtils.d("ConferencePresenterImpl", "Trigger addAdHocMeetingParticipants");
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
            ((CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getInviteParticipants().addAll(adHocParticipantList);

            if (!adHocParticipantList.isEmpty() && view != null && view.getActivity() != null) {
                for (int count = 0; count < adHocParticipantList.size(); count++) {
                    FileLogUtils.d("ConferencePresenterImpl", "addAdHocMeetingParticipants, count :" + adHocParticipantList.size());
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // Looper thread.
                    new Handler().postDelayed(new MyRunnable(meetingId, adHocParticipantList.get(count).getUri(),
                                    adHocParticipantList.get(count).getName()),
                            (1500L * count));
                    ((CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getInviteParticipants().remove(adHocParticipantList.get(count));
                }
            }
        }
    }

    @Override
    public void setAddMediaShowStatus(boolean showMedia) {
        this.showMedia = showMedia;
    }

    @Override
    public boolean showAddMediaOption() {
        return showMedia;
    }

    /**
     * Sends a hold unless one is already in flight for the meeting; the in-progress flag is
     * cleared by handleMeetingHoldStatus when the hold indication or a failed confirmation
     * arrives. An unknown meeting is only logged.
     */
    @Override
    public void clickHoldMeeting(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "clickHoldMeeting()");
        CallDetailInfo callToHold = SharedCallsDetailInfo.getInstance().getCallObject(meetingId);
        if (callToHold != null && !callToHold.isHoldInProgress()) {
            callToHold.setHoldInProgress(true);
            interactor.uccMeetingHoldAV(meetingId, false);
        } else
            FileLogUtils.d("ConferencePresenterImpl", "clickHoldMeeting() Hold in progress");
    }

    /**
     * Sends an unhold unless one is already in flight; handleMeetingUnHoldStatus clears the flag
     * again. The swap flow also calls this for the inactive meeting.
     */
    @Override
    public void clickUnHoldMeeting(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "clickUnHoldMeeting()");
        CallDetailInfo callToUnHold = SharedCallsDetailInfo.getInstance().getCallObject(meetingId);
        if (callToUnHold != null && !callToUnHold.isUnHoldInProgress()) {
            callToUnHold.setUnHoldInProgress(true);
            interactor.uccMeetingUnholdAV(meetingId);
        } else
            FileLogUtils.d("ConferencePresenterImpl", "clickUnHoldMeeting() UnHold in progress");
    }

    @Override
    public boolean isOnHold(String meetingId) {
        return SharedCallsDetailInfo.getInstance().isOnHold(meetingId);
    }

    @Override
    public boolean isOnMute(String meetingId) {
        return SharedCallsDetailInfo.getInstance().isOnMute(meetingId);
    }

    /**
     * Adds a participant to a scheduled meeting unless already listed by min-match URI. Addresses
     * containing "@" use the scheduled add-party request with the name; other URIs use the DID
     * request, which takes no name. The local entry is added at once as "joined", named by the URI
     * with any "sip:" and "tel:" removed, and the list is broadcast.
     */
    @Override
    public void addScheduleMeetingParticipant(String meetingId, String participantUri, String name) {

        if (!isParticipantInList(meetingId, participantUri)) {

            if(participantUri.contains("@")) {
                interactor.uccScheduledMeetingAddParty(meetingId, participantUri, name);
            }else {
                interactor.uccMeetingAddPartyDID(meetingId, participantUri);
            }
        addParticipantToMeeting(meetingId, participantUri, participantUri.replace("sip:", "").replace("tel:", ""), "joined", false);


        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {

            ArrayList<ConferenceParticipant> participantList = ((CallDetailInfo)
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getConferenceParticipants();
            FileLogUtils.d("ConferencePresenterImpl", "In addScheduleMeetingParticipant(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is "
            + participantList);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, participantList));
            }
        }
    }

    @Override
    public void addMeetingParticipantByEmail(String meetingId, String email, boolean isScheduleMeeting) {
        FileLogUtils.d("ConferencePresenterImpl", "addMeetingParticipantByEmail() meetingId: " + meetingId + " participantId:" + email + " isScheduleMeeting:" + isScheduleMeeting);
        interactor.addMeetingParticipantByEmail(meetingId, email, isScheduleMeeting);
    }


    @Override
    public void addMeetingParticipantByMessage(String meetingId, String message, boolean isScheduleMeeting) {
        FileLogUtils.d("ConferencePresenterImpl", "addMeetingParticipantByMessage() meetingId: " + meetingId + " participantId:" + message + " isScheduleMeeting:" + isScheduleMeeting);
        interactor.addMeetingParticipantByMessage(meetingId, message, isScheduleMeeting);
    }

    @Override
    public void guestModeUnRegisterMeetingEnded() {
        interactor.uccGuestModeMeetingEndUnRegister();
    }

    @Override
    public void uccMeetingChangeVideoLayout(String meetingId, String layout) {
        FileLogUtils.d("ConferencePresenterImpl", "uccMeetingChangeVideoLayout meetingId: " + meetingId + " layout : " + layout);
        interactor.uccMeetingChangeVideoLayout(meetingId, layout);
    }

    @Override
    public void uccMeetingVideoLayoutTransition(String callId, String page) {
        FileLogUtils.d("ConferencePresenterImpl", "uccMeetingVideoLayoutTransition meetingId: " + callId + " page : " + page);
        interactor.uccMeetingVideoLayoutTransition(callId, page);
    }

    /**
     * Detaches from a meeting: clears its participant list, stops the guard timer and removes this
     * presenter's callback. The receiver and the application's info provider are released only
     * when exactly one group call is tracked, so with two concurrent meetings they stay
     * registered. Any exception is logged and swallowed, so unbind never throws.
     */
    @Override
    public void unbind(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "unbind() meetingId=" + meetingId + ", view=" + view);
        try {
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null &&
                    ((CallDetailInfo)SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getConferenceParticipants() != null) {
                ((CallDetailInfo)SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getConferenceParticipants().clear();
            }
           conferenceStartReqConfTimer.stopOneTimeTimer();

            if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 1) {
                unregisterMeetingIntentsReceiver();
                UCCMainApp.getInstance().unbindGroupCallInfoProvider();
            }
            interactor.removeCallback(meetingId, this);
        } catch (Exception ex) {
            FileLogUtils.e("ConferencePresenterImpl", "unbind(): " + ex);
        }
    }

    @Override
    public void releaseMeetingInteractorInstance() {
        interactor.releaseMeetingInteractorInstance();
    }

    /**
     * Releases the interactor instance and the receiver regardless of how many meetings remain; a
     * receiver released here is registered again by the next bind.
     */
    @Override
    public void destroy() {
        FileLogUtils.d("ConferencePresenterImpl", "destroy()");
        releaseMeetingInteractorInstance();
        unregisterMeetingIntentsReceiver();
    }

    /**
     * Nulling the field lets registerBroadcastReceiver register a fresh receiver later.
     */
    private void unregisterMeetingIntentsReceiver() {
        FileLogUtils.d("ConferencePresenterImpl", "unregisterMeetingIntentsReceiver()");
        if (mMeetingIntentsReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mMeetingIntentsReceiver);
            mMeetingIntentsReceiver = null;
        }
    }

    @Override
    public void bindAttendeesView(AttendeesView attendeesView) {
        mAttendeesView = attendeesView;
    }

    @Override
    public void unbindAttendeesView() {
        mAttendeesView = null;
    }


    @Override
    public void removeCallback(String callId) {
        if (interactor != null)
            interactor.removeCallback(callId, this);
    }

    @Override
    public String getMeetingId() {
        return SharedCallsDetailInfo.getInstance().getMeetingId();
    }

    /**
     * False for an empty id or for a meeting not in the shared map.
     */
    @Override
    public boolean isMeetingIdExists(String callId) {
        return !TextUtils.isEmpty(callId) && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callId) != null;
    }

    @Override
    public void setConfType(ConferenceAudioFragment.ConferenceType confType) {
        conferenceType = confType;
    }

    @Override
    public ConferenceAudioFragment.ConferenceType getConfType() {
        return conferenceType;
    }

    /**
     * Looks the number up as an e-mail through ContactSearch; the result is passed back unchanged.
     */
    @Override
    public Contact getContact(String number) {
        return ContactSearch.getContactFromEmail(number);
    }

    /**
     * Announces a role change twice, under "scheduledMeetingUserRoleChanged1" and
     * "scheduledMeetingUserRoleChanged2", with identical extras, so listeners on either action
     * receive it.
     */
    private void broadcastUserRoleChange(boolean host, String uri) {
        FileLogUtils.d("ConferencePresenterImpl", "broadcastUserRoleChange : hostUri : " + uri);

        Intent intent = new Intent("scheduledMeetingUserRoleChanged1");
        intent.putExtra("scheduledMeetingUserHost", host);
        intent.putExtra("scheduledMeetingUserHostUri", uri);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);

        intent = new Intent("scheduledMeetingUserRoleChanged2");
        intent.putExtra("scheduledMeetingUserHost", host);
        intent.putExtra("scheduledMeetingUserHostUri", uri);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * Like broadcastUserRoleChange but under the single "scheduledMeetingHostInfo" action, sent
     * when host information is reported rather than changed.
     */
    private void broadcastHostInfo(boolean host, String uri) {
        Intent intent = new Intent("scheduledMeetingHostInfo");
        intent.putExtra("scheduledMeetingUserHostUri", uri);
        intent.putExtra("scheduledMeetingUserHost", host);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }


    /**
     * Active means the shared map holds a GROUP entry whose status is CONNECTED; CONNECTING or
     * FAILED meetings, unknown ids and one-to-one calls give false.
     */
    @Override
    public boolean isMeetingActive(String meetingId) {
        CallDetailInfo info = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
        boolean result = info != null
                && info.getObjectType() == CallDetailInfo.ObjectType.GROUP
                && info.getCallStatus() != null
                && CallDetailInfo.CallStatus.CONNECTED.equals(info.getCallStatus());
        return result;
    }

    /**
     * Central handler for start outcomes, called by the interactor and by the guard timer.
     * "joined" marks the meeting CONNECTED, enables adding participants and marks a conference
     * active; "failed" marks it FAILED and drops its callback; "end" only updates the
     * conference-active flag. For "failed" and "end" the participant list is cleared too. The
     * status must not be null, since it is also compared with status.equals.
     */
    @Override
    public void uccOnStartMeetingStatus(final String meetingId, String status) {

        FileLogUtils.d("ConferencePresenterImpl", "uccOnStartMeetingStatus - " + meetingId + "; Status: " + status);
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(meetingId);
        if ("joined".equals(status)) {
            joined = true;
            if (mAttendeesView != null) {
                mAttendeesView.enableAddParticipants(true);
            }
            if (null != callDetailInfo) {
                callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
            }

            // Only pick the audio output device when fewer than two calls are tracked
            int size = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size();
            // Priority: a connected Bluetooth headset wins, then a wired headset (state 1), then
            // the shared speaker flag chooses between speaker and earpiece.
            if (size < 2) {
                if (BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetConnected()) {
                    interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                } else if (HeadSetStateChange.getInstance(UCCMainApp.getInstance()).getHeadSetState() == 1) {
                    interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
                } else {
                    if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                        FileLogUtils.d("ConferencePresenterImpl", "uccOnStartMeetingStatus(), isSpeakerOn is true, " +
                                "uccSetAudioOutputDevice WEBRTC_AUDIO_SPEAKER");
                        interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
                    } else {
                        interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
                    }
                }
            }

            UCCMainApp.getInstance().setIsConferenceActive(true);

        }
        else if("failed".equals(status)) {
            if (null != callDetailInfo) {
                callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.FAILED);
            }
            interactor.removeCallback(meetingId, null);
            // The conference-active flag is cleared only when the interactor tracks no meeting at
            // all, so another live meeting keeps it set.
            if (getConferenceCount() == 0 ) {
                UCCMainApp.getInstance().setIsConferenceActive(false);
            }
        }
        else if (status.equals("end")) {
            if (getConferenceCount() == 0 ) {
                UCCMainApp.getInstance().setIsConferenceActive(false);
            }
        }
                // Every status, "joined" included, stops the guard timer, so a late expiry cannot
                // report a meeting that already answered.
                conferenceStartReqConfTimer.stopOneTimeTimer();


        if ("failed".equals(status) || status.equals("end")) {
            CallDetailInfo callData = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            if (null != callData && null != callData.getConferenceParticipants()) {
                SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)
                        .getConferenceParticipants().clear();
            }
            // A tracked meeting stays in the map as FAILED; only when there is no entry is the
            // callback removed here.
            if (null != callDetailInfo) {
                callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.FAILED);
            }
            else {
                removeCallback(meetingId);
            }
        }
        // The view hears the status only for meetings present in the shared map.
        if (view != null && callDetailInfo != null) {
            view.setConferenceStartStatus(meetingId, status);
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "uccOnStartMeetingStatus view is NULL ");
        }
    }

    /**
     * Rebuilds the participant list from a roster: uris and participants are parallel lists
     * indexed together, so participants must be at least as long as uris. Each pair goes through
     * addParticipantToMeeting as "joined", which updates existing entries and adds new ones; the
     * names then go to the view and the resulting list is broadcast.
     */
    @Override
    public void uccOnMeetingParticipantList(String meetingId, ArrayList<String> participants,
                                            ArrayList<String> uris) {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < uris.size(); ++i) {

            String name = participants.get(i);

            addParticipantToMeeting(meetingId, uris.get(i), name, "joined", false);

            sb.append("{ Name: ").append(participants.get(i));
            sb.append(", URI:  ").append(uris.get(i)).append(" }");

            if(i < participants.size()-1) {
                sb.append(", ");
            }
        }

        FileLogUtils.d("ConferencePresenterImpl", "uccOnMeetingParticipantList(): meeting ID: "+meetingId+", participants: ["+sb+"]");

        if (view != null) {
            view.setConferenceParticipantList(meetingId, participants);
        }

        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
            ArrayList<ConferenceParticipant> participantList = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()
                    .get(meetingId).getConferenceParticipants();
            FileLogUtils.d("ConferencePresenterImpl",
                    "In uccOnMeetingParticipantList(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, " +
                            "participantList is "+participantList);
            LocalBroadcastManager.getInstance(UCCMainApp
                    .getInstance()).sendBroadcast(UCCServiceIntent.Meeting
                    .getUpdatedParticipantUIIntent(meetingId, participantList));
        }



    }

    @Override
    public void uccOnReceivedMeetingRequest(String callId, String meetingId) {

        FileLogUtils.d("ConferencePresenterImpl", "uccOnReceivedMeetingRequest - " + callId + "; meetingID: " + meetingId);

    }


    @Override
    public void uccOnReceivedMeetingIM(String callId, String strSenderUri, String strMessage) {

        FileLogUtils.d("ConferencePresenterImpl", "uccOnReceivedMeetingIM - " + callId + "; strSenderUri: " + strSenderUri + " message:"+strMessage);

    }

    /**
     * Handles the outcome of one invite. The view shows a toast for "ok", "fail" or "decline"
     * using the listed name when there is one; "fail" and "decline" also clear the lobby entry.
     * For a known meeting, the first participant still waiting on the invite list is invited next,
     * "left" removes the participant, and both the participant and lobby lists are broadcast.
     */
    @Override
    public void uccOnMeetingAddPartyStatus(String meetingId, String uri, String status) {
        FileLogUtils.d("ConferencePresenterImpl", "uccOnMeetingAddPartyStatus - " + meetingId + "; uri: " + uri + ", status: "+status);

        if(view!=null && view.getActivity() != null) {
            // getParticipantName also records the outcome on the matched entry, so it runs before
            // the switch even for statuses that show no toast.
            String name = getParticipantName(meetingId, uri, status);

            switch (status) {
                case "ok":
                    view.showToastMessage(String.format(view.getActivity().getResources().
                            getString(R.string.conference_add_participant_status_ok), name));
                    break;

                case "fail":
                    view.showToastMessage(String.format(view.getActivity().getResources()
                            .getString(R.string.conference_add_participant_status_fail), name));
                    break;
                case "decline":
                    view.showToastMessage(String.format(view.getActivity().getResources()
                            .getString(R.string.conference_add_participant_status_decline), name));
                    break;

            }
        }

        if (status.equals("fail") ||
                status.equals("decline")) { //FAIL & DECLINE cases
            removeParticipantFromLobby(meetingId, uri);
        }

        if(!SharedCallsDetailInfo.getInstance().
                getCallDetailInfoMap().isEmpty() &&
                SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()
                        .get(meetingId) != null) {

            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance()
                    .getCallDetailInfoMap().get(meetingId);
            FileLogUtils.d("ConferencePresenterImpl", "uccOnMeetingAddPartyStatus - callDetailInfo is  "+callDetailInfo);

            // Invites are chained: each add-party status pulls the next waiting participant and
            // passes this status along as the new entry's initial status.
            if (callDetailInfo.getInviteParticipants() != null && !callDetailInfo.getInviteParticipants().isEmpty()) {
                addAdHocMeetingParticipant(meetingId, callDetailInfo.getInviteParticipants().get(0).getUri(),callDetailInfo.getInviteParticipants().get(0).getName(), status);
                callDetailInfo.getInviteParticipants().remove(callDetailInfo.getInviteParticipants().get(0));
            }

            // Removal uses the min-match URI and stops at the first match.
            if (status.equals("left")) {
                removeParticipantFromMeeting(meetingId, uri, callDetailInfo.getConferenceParticipants());
            }

            if (view != null) {
                view.updateMultiImageview();
            }

            FileLogUtils.d("ConferencePresenterImpl",
                    "In uccOnMeetingAddPartyStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, " +
                            "participantList is "+callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp
                    .getInstance()).sendBroadcast(UCCServiceIntent.Meeting
                    .getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));

            LocalBroadcastManager.getInstance(UCCMainApp
                    .getInstance()).sendBroadcast(UCCServiceIntent.Meeting
                    .getUpdatedParticipantInLobbyUIIntent(meetingId, callDetailInfo.getLobbyParticipants()));

        }


    }

    /**
     * Drops an ended ad hoc meeting from the shared map after clearing its active and first-call
     * marks; the view is told before the entry goes.
     */
    @Override
    public void uccOnAdhocMeetingEnd(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "uccOnAdhocMeetingEnd meetingId:" + meetingId);
        if (view != null) {
            view.uccAdhocMeetingEnded(meetingId);
        }
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(meetingId)) {
            SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingId, false);
            SharedCallsDetailInfo.getInstance().resetFirstCallStatus(meetingId, false);
            SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().remove(meetingId);
        }

    }

    /**
     * The status goes to the view untouched; the add-video and drop-video handlers below forward
     * in the same way.
     */
    @Override
    public void uccOnAddAudioVideoMeetingStatus(String callId, String status) {

        FileLogUtils.d("ConferencePresenterImpl", "uccOnAddAudioVideoMeetingStatus - " + callId + ", status: " + status);

        if (view != null) {
            view.setAddAudioVideoMeetingStatus(callId, status);
        }
    }

    @Override
    public void uccOnAddVideoMeetingStatus(String callId, String status) {

        FileLogUtils.d("ConferencePresenterImpl", "uccOnAddVideoMeetingStatus - " + callId + ", status: " + status);

        if (view != null) {
            view.setAddVideoMeetingStatus(callId, status);
        }
    }

    @Override
    public void uccOnDropVideoMeetingStatus(String callId, String status) {

        FileLogUtils.d("ConferencePresenterImpl", "uccOnDropVideoMeetingStatus - " + callId + ", status: " + status);

        if (view != null) {
            view.setDropVideoMeetingStatus(callId, status);
        }

    }

    /**
     * Only "ok" and "fail" resolve a status text; without an activity the handler returns early.
     */
    @Override
    public void uccOnChangeLayoutMeetingStatus(String callId, String status) {

        FileLogUtils.d("ConferencePresenterImpl", "uccOnChangeLayoutMeetingStatus : meetingid " + callId + ", status: " + status);

        if (activity == null){
            FileLogUtils.d("ConferencePresenterImpl", "uccOnChangeLayoutMeetingStatus(): meetingId: "+callId+", status: "+status);
            return;
        }

        String statusText = null;
        if (status.equals("ok")) {
            statusText = activity.getResources().
                    getString(R.string.change_layout_status_success);
        } else if (status.equals("fail")) {
            statusText = activity.getResources().
                    getString(R.string.change_layout_status_failed);
        }

        if (view != null) {
            FileLogUtils.d("ConferencePresenterImpl", "uccOnChangeLayoutMeetingStatus(): "+statusText);
        }
        else {
            FileLogUtils.d("ConferencePresenterImpl", "uccOnChangeLayoutMeetingStatus(): meetingId: "+callId+" status: "+status);
        }
    }

    /**
     * -1 marks a status other than "ok" or "fail", for which no toast is shown.
     */
    @Override
    public void uccOnLayoutTransitionMeetingStatus(String callId, String status) {
        FileLogUtils.d("ConferencePresenterImpl", "uccOnLayoutTransitionMeetingStatus : meetingid " + callId
                + " status : " + status);
        int statusTextId = -1;
        if (status.equals("ok")) {
            statusTextId = R.string.change_layout_transition_status_success;

        } else if (status.equals("fail")) {
            statusTextId = R.string.change_layout_transition_status_failed;
        }

        if (view != null && activity != null && statusTextId != -1) {
            view.showToastMessage(activity.getResources().getString(statusTextId));
        }
    }

    /**
     * Forwards the layout, the displayed participants and the paging flags to the view, which must
     * be bound.
     */
    @Override
    public void uccOnVideoLayoutMeetingStatus(String callId, String layout,
                                              List<String> displayedParticipants,
                                              boolean isNextScreenExist, boolean isPreviousScreenExist) {
        FileLogUtils.d("ConferencePresenterImpl", "uccOnVideoLayoutMeetingStatus : meetingid " + callId
                + " layout : " + layout + " nextScreen : " + isNextScreenExist + " prevScreen : " + isPreviousScreenExist);

        for (String participant : displayedParticipants) {
            FileLogUtils.d("ConferencePresenterImpl", "participant " + participant);
        }
        view.setVideoLayoutMeetingStatus(callId, layout, displayedParticipants, isNextScreenExist, isPreviousScreenExist);
    }

    /**
     * Only the exact string "on" enables lecture mode; anything else, null included, disables it.
     */
    @Override
    public void uccOnMeetingLectureModeStatus(String callId, String lectureModeStatus) {

        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingLectureModeStatus meetingid:" + callId + " lectureMode:" + lectureModeStatus);
        mIsLectureMode = "on".equals(lectureModeStatus);
        if (view!=null) {
            view.updateLectureMode(callId, mIsLectureMode);
        }
    }

    /**
     * Processes a raised-hand report. For each listed participant the name and thumbnail are
     * refreshed from contacts when found, and the wave mode is set on entries matching the
     * reported URI by min-match, or on the local user's entry when the URI is empty and the user
     * is not host. isHandRaised follows the report when the URI, stripped of prefixes, is empty or
     * equals the profile e-mail. The list is then broadcast.
     */
    @Override
    public void uccOnMeetingWaveModeStatus(String callId, String waveModeStatus, String uri) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingWaveModeStatus meetingid:" + callId + " waveMode:" + waveModeStatus +
                " uri : " + uri);

        if(!SharedCallsDetailInfo.getInstance().
                getCallDetailInfoMap().isEmpty() &&
                SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()
                        .get(callId) != null) {

            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance()
                    .getCallDetailInfoMap().get(callId);

            for (ConferenceParticipant participant : callDetailInfo.getConferenceParticipants()) {

                FileLogUtils.d("ConferencePresenterImpl", "uccOnMeetingWaveModeStatus(): " +
                        "Participant : " + participant.getName() +
                        "participant.getUri() "+participant.getUri());

                com.norlerel.ucc.contacts.domain.model.Contact contact = Utils.getContact(activity, participant.getUri());
                String contactImageUrl = null;
                if (contact != null) {
                     contactImageUrl = contact.getPhotoThumbnailUri();
                }
                FileLogUtils.d("ConferencePresenterImpl", "contactPhotoUrlStr: " + contactImageUrl);
                // Empty contact fields never overwrite the existing image URL or name.
                if (!TextUtils.isEmpty(contactImageUrl)) {
                    participant.setImageUrl(contactImageUrl);
                }
                String contactName = null;
                if (contact != null) {
                   contactName = contact.getDisplayName();
                }
                if (!TextUtils.isEmpty(contactName)) {
                    participant.setName(contactName);
                }

                boolean sameURI = false;
                boolean sameUser = false;

                // Participants without a URI never match.
                if(!TextUtils.isEmpty(participant.getUri()) && Objects.equals(NumberUtils.getInstance().getMinMatch(participant.getUri()), NumberUtils.getInstance().getMinMatch(uri)))
                    sameURI = true;

                // An empty uri refers to the local user when not hosting
                if(TextUtils.isEmpty(uri) && !isHost() && !TextUtils.isEmpty(participant.getUri()) && Objects.equals(NumberUtils.getInstance().getMinMatch(participant.getUri()), NumberUtils.getInstance().getMinMatch(userUri)))
                    sameUser = true;

                if (sameURI || sameUser) {
                    participant.setWaveMode(waveModeStatus);
                }
            }

            String participantUserName = NumberUtils.getInstance().stripPrefixes(uri);
            UserProfile storedProfile = PersistenceManager.getInstance().getUserProfile();
            if (TextUtils.isEmpty(participantUserName) || (storedProfile != null && participantUserName.equals(storedProfile.mEmail)))
                isHandRaised = "on".equalsIgnoreCase(waveModeStatus);
            FileLogUtils.d("ConferencePresenterImpl",
                    "In uccOnMeetingWaveModeStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, " +
                            "participantList is "+callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp
                    .getInstance()).sendBroadcast(UCCServiceIntent.Meeting
                    .getUpdatedParticipantUIIntent(callId, callDetailInfo.getConferenceParticipants()));
        }

    }
    @Override
    public void uccSetRemoteView(ImageView remoteView) {
        if (view != null) {
            view.uccSetRemoteView(remoteView);
        }
    }

    @Override
    public void uccSetLocalView(LinearLayout llLocalView) {
        if (view != null) {
            view.uccSetLocalView(llLocalView);
        }
    }

    /**
     * Continues an accept. With scheduled join info the meeting is joined with its conference id,
     * display name and participant password plus the profile e-mail as sync number (empty without
     * a profile), and the guard timer stops; otherwise an accepted ad hoc invite is started with
     * clickStartMeeting, which arms the timer again. Any status other than "ok" only shows a
     * toast; the status must not be null.
     */
    @Override
    public void uccOnMeetingAcceptStatus(String meetingID, String statusCode) {

        FileLogUtils.d("ConferencePresenterImpl", "uccOnMeetingAcceptStatus - " + meetingID + ", status: " + statusCode);

        if(statusCode.equals("ok")) {

            ScheduleConfJoinInfo joinInfo = getScheduleConfJoinInfo();

            if(joinInfo != null) {

                FileLogUtils.d("ConferencePresenterImpl", "uccOnMeetingAcceptStatus(): scheduleConfReq");

                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                String syncNumber = "";

                if(userProfile != null)
                    syncNumber = userProfile.getmEmail();

                clickScheduledMeetingJoin(joinInfo.getConferenceId(), joinInfo.getDisplayName(),
                        joinInfo.getParticipantPassword(), syncNumber);

                conferenceStartReqConfTimer.stopOneTimeTimer();

            }
            else {
                clickStartMeeting(meetingID);
            }

        }
        else {
            if(view!=null)
                view.showToastMessage("Meeting Accept Fail");
        }

    }

    @Override
    public void uccScheduledMeetingJoinCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i("ConferencePresenterImpl", "uccScheduledMeetingJoinCnf(): isSuccess:"+isSuccess+", meetingId: "+meetingId);
    }

    @Override
    public void uccScheduledMeetingExitCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i("ConferencePresenterImpl", "uccScheduledMeetingExitCnf(): isSuccess:"+", meetingId:"+meetingId);
    }

    @Override
    public void uccScheduledMeetingCallMeCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i("ConferencePresenterImpl", "uccScheduledMeetingCallMeCnf(): isSuccess: "+isSuccess+", meetingId: "+meetingId);
    }

    @Override
    public void uccScheduledMeetingLockCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i("ConferencePresenterImpl", "uccScheduledMeetingLockCnf(): isSuccess: "+isSuccess+", meetingId : "+meetingId);
    }

    /**
     * Only forwards the locked flag to the view; conferenceLocked is not changed here.
     */
    @Override
    public void OnUccScheduledMeetingLockStatus(String meetingId, boolean locked) {

        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingLockStatus meetingId : " + meetingId +
                " participant : " + ParticipantDetail.ParicipantRole.participant);

        if (view!=null)
            view.uccSetMeetingLockStatus(meetingId, locked);

    }

    @Override
    public void OnUccScheduledMeetingEnded(String meetingId) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingEnded meetingId:" + meetingId);
        if (view!=null) {
            view.uccSetScheduledMeetingEnded(meetingId);
        }
    }

    /**
     * Any call-me status, success or not, switches the view to the CALL_ME audio type.
     */
    @Override
    public void OnUccScheduledMeetingCallMeStatus(String meetingId, String status) {

        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingCallMeStatus meetingId:" + meetingId + ", status: "+status);

        if (view != null) {
            view.setAudioConferenceType(ConferenceAudioFragment.ConferenceAudioType.CALL_ME);
        }

    }


    /**
     * Update the scheduled meeting status ( ok/ fail/ meetingnotstarted/ hostjoined/ hostnotjoined) to UI after joining the meeting by the participant .
     *
     * @param meetingId       string containing id of meeting.
     * @param status          string containing status
     * @param attendeeId      string containing attendeeId
     * @param appRole         string containing role
     * @param broadcastStatus broadcast
     * @param lobbyStatus     lobby status
     */
    @Override
    public void OnUccScheduledMeetingJoinStatus(String meetingId, String status, String attendeeId, String appRole, String broadcastStatus, String lobbyStatus) {
        FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingJoinStatus meetingId : " + meetingId + " status : " + status + " attendeeId : " + attendeeId + " role : " + appRole + " broadcastStatus : " + broadcastStatus + " lobbyStatus : " + lobbyStatus);
        // Reports for meetings missing from the shared map are dropped before any state changes.
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
            return;
        } else {
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) == null) {
                return;
            }
        }
        CallDetailInfo callDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
        // Any report for a tracked meeting, failures included, marks the presenter as joined.
        joined = true;
        String message = "";
        // Outcomes: "fail" and "meetingnotstarted" show a toast; "ok" shows one, adds the self
        // entry and marks the host joined; "hostjoined" records the lock from lobbyStatus
        // silently; "hostnotjoined" clears the host-joined flag silently. Unknown statuses change
        // nothing here, and a null status throws in the switch.
        switch (status) {
            case "fail":
                message = "Meeting joining failed";
                break;
            case "ok":
                message = "Meeting joining success";
                addSelfUriToMeetingIfNotExist(appRole, callDetailInfo.getConferenceParticipants());
                FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingJoinStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
                hostJoined = true;
                break;
            case "hostjoined":
                // lobbyStatus must be non-null for this status, since equals is called on it.
                conferenceLocked = lobbyStatus.equals("true");
                hostJoined = true;
                message = null;
                break;
            case "meetingnotstarted":
                message = "Meeting not started";
                hostJoined = false;
                break;
            case "hostnotjoined":
                hostJoined = false;
                message = null;
                break;
            default:
                break;
        }
        // A "true" broadcast status, in any case, turns lecture mode on; other values never turn
        // it off.
        if ("true".equalsIgnoreCase(broadcastStatus)) {
            mIsLectureMode = true;
        }
        if (view != null) {
            if ("true".equalsIgnoreCase(broadcastStatus)) {
                view.updateLectureMode(meetingId, true);
            }
            if (message != null) {
                view.showToastMessage(message);
            }
            // Called even when message is null, so the view always receives the raw status,
            // attendee id, role and lobby status.
            view.setScheduleConferenceJoinStatus(meetingId, status, attendeeId, appRole, lobbyStatus);
        }
        if ("host".equals(appRole)) {
            FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingJoinStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
        }
        // The URI is null here; listeners get only the recomputed host flag, which rests on
        // hostUri as set by earlier host events.
        broadcastUserRoleChange(isHost(), null);
    }

    /**
     * Handles a participant status update (joined/ left/ fail/ decline/ muted/ unmuted) for a meeting.
     *
     * @param meetingId    string containing id of meeting.
     * @param displayName  string containing displayName of participant
     * @param participanti string containing uri of participant
     * @param status       string containing status of participant
     * @param isForSfb     whether the participant was added through SFB
     */
    @Override
    public void uccOnReceivedMeetingParticipantStatus(String meetingId, String displayName, String participanti, String status, boolean isForSfb) {
        FileLogUtils.d("ConferencePresenterImpl", "uccOnReceivedMeetingParticipantStatus(): meeting ID: "
                + meetingId + ", participant: {name: " + displayName + ", URI: " + participanti
                + "}, status:" + status + " isForSfb : " + isForSfb);
        // Turned off for mute and unmute reports, whose handlers broadcast the list themselves.
        boolean shouldRefreshUI = true;
        CallDetailInfo callDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
        if (callDetailInfo == null) {
            FileLogUtils.d("ConferencePresenterImpl", "uccOnReceivedMeetingParticipantStatus(): meeting ID: "
                    + meetingId + ", callDetailInfo object is NULL");
            return;
        }

        // The parsed URI is used only for the name lookup; the list operations below use the raw
        // participanti.
        String parsedUri = Utils.getParseRemoteUri(participanti);

        if (TextUtils.isEmpty(displayName)) {
            displayName = getParticipantName(meetingId, parsedUri, status);
        }

        // "left": the entry is removed from the participant list and the lobby, and other users'
        // departures show a toast, naming the raw URI for isForSfb reports and the display name
        // otherwise.
        if (status.equals("left")) {

            addParticipantToMeeting(meetingId, participanti, displayName, status, false);
            removeParticipantFromLobby(meetingId, participanti);
            if (view != null && !StringUtils.equalsUri(participanti, userUri)) {
                if (isForSfb) {
                    view.showToastMessage(participanti + " left the meeting");
                } else {
                    view.showToastMessage(displayName + " left the meeting");
                }
            }

        } else if (!status.equals("fail") && !status.equals("decline")) {
            // "fail" and "decline" change no list in this handler. isForSfb participants are
            // listed only on "joined", flagged as such and cleared from the lobby, while "failed"
            // only notifies the view; other participants are added or updated with whatever status
            // was reported, e.g. "speaking", and cleared from the lobby.
            if (isForSfb) {
                if (status.equals("joined")) {
                    addParticipantToMeeting(meetingId, participanti, displayName, status, true);
                    removeParticipantFromLobby(meetingId, participanti);
                    if (view != null) {
                        view.onSFBAddStatus(participanti, true);
                        view.showToastMessage(participanti + " joined the meeting");
                    }
                } else if (status.equals("failed")) {
                    if (view != null) {
                        view.onSFBAddStatus(participanti, false);
                    }
                }
            } else {
                if (view != null && status.equals("joined")) {
                    view.showToastMessage(displayName + " joined the meeting");
                }
                addParticipantToMeeting(meetingId, participanti, displayName, status, false);
                removeParticipantFromLobby(meetingId, participanti);
            }
        }

        // When the user's own URI is reported as left, the view shows the removed indicator.
        if (view != null) {
            if (status.equals("left") && StringUtils.equalsUri(participanti, userUri)) {
                view.setUserRemovedIndicator();
            }
            // Mute reports reuse the scheduled-meeting mute handlers with status true, which match
            // by number and broadcast the list; without a bound view they are not applied.
            if (status.equals("muted") || status.equals("unmuted")) {
                shouldRefreshUI = false;
                if (status.equals("unmuted")) {
                    OnUccScheduledMeetingUnmuteParticipantStatus(meetingId, participanti, true);
                } else {
                    OnUccScheduledMeetingMuteParticipantStatus(meetingId, participanti, true);
                }
            }
        }

        if (shouldRefreshUI) {
            FileLogUtils.d("ConferencePresenterImpl", "In uccOnReceivedMeetingParticipantStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
        }
        // The status broadcast carries a copy of the list, while the other broadcasts carry the
        // live shared list.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantStatusIntent(meetingId, new ArrayList<>(callDetailInfo.getConferenceParticipants())));
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantInLobbyUIIntent(meetingId, callDetailInfo.getLobbyParticipants()));
    }

    /**
     * Adds the participant to the meeting's participant list unless one with the same URI is already there.
     *
     * @param meetingId   string containing id of meeting.
     * @param participant participant to add
     */
    @Override
    public void addParticipantToMeetingList(String meetingId, ConferenceParticipant participant) {
        CallDetailInfo callDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
        // Unknown meetings are ignored.
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() || callDetailInfo == null) {
            FileLogUtils.d("ConferencePresenterImpl", "In addParticipantToMeetingList: meetingId is " + meetingId + ",CallDetailInfo is NULL");
            return;
        }

        ArrayList<ConferenceParticipant> participantList = callDetailInfo.getConferenceParticipants();
        for (ConferenceParticipant tempParticipant : participantList) {
            // The duplicate test is exact URI equality, not the min-match comparison used by the
            // other list operations.
            if (tempParticipant.getUri().equals(participant.getUri())) {
                return;
            }
        }
        FileLogUtils.d("ConferencePresenterImpl", "In addParticipantToMeetingList: Adding participant " + participant.toString());
        participantList.add(participant);
    }

    /**
     * Makes sure the local user appears in the participant list. The user is found by comparing
     * each entry's min-match URI, ignoring case, with the profile e-mail and with mPAFUri. If
     * absent, an entry is created from mPAFUri when it is set and differs from the e-mail, else
     * from the e-mail; its id is the current list size, e.g. "3" for a list of three. The new
     * entry is "joined", or in lecture mode "mute" for a non-host role and "notspeaking" for
     * "host", so appRole must be non-null while lecture mode is on.
     */
    private void addSelfUriToMeetingIfNotExist(String appRole, ArrayList<ConferenceParticipant> participantList) {
        boolean isSelfUriPresent = false;
        String selfUri = "";

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        if (userProfile != null && userProfile.getmEmail() != null) {
            selfUri = Utils.Number.extractEmailFromUri(userProfile.getmEmail());
        }

        for (ConferenceParticipant participant : participantList) {
            String localUri = participant.getUri();

            FileLogUtils.d("ConferencePresenterImpl", "addSelfUriToMeetingIfNotExist(): localUri : " + localUri + " selfUri : " + selfUri + " PAFUri : " + mPAFUri + "participant status " + participant.getStatus());

            if (NumberUtils.getInstance().getMinMatch(localUri).equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(selfUri))
                    || NumberUtils.getInstance().getMinMatch(localUri).equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(mPAFUri))) {
                isSelfUriPresent = true;
                break;
            }
        }

        ConferenceParticipant participant = null;

        if (!isSelfUriPresent) {
            FileLogUtils.d("ConferencePresenterImpl", "In addSelfUriToMeetingIfNotExist, Self uri not present");
            FileLogUtils.d("ConferencePresenterImpl", "In addSelfUriToMeetingIfNotExist, PAFUri is " + mPAFUri);

            // Prefers the URI the user acts as when it differs from the profile e-mail.
            if (!TextUtils.isEmpty(mPAFUri) && !mPAFUri.equals(selfUri)) {
                FileLogUtils.d("ConferencePresenterImpl", "In addSelfUriToMeetingIfNotExist, create ConferenceParticipant object with PAFUri : " + mPAFUri);
                participant = new ConferenceParticipant(String.valueOf(participantList.size()),
                        Utils.getParticipantDisplayName(null, mPAFUri), mPAFUri);
            } else if (!TextUtils.isEmpty(selfUri)) {
                FileLogUtils.d("ConferencePresenterImpl", "In addSelfUriToMeetingIfNotExist, create ConferenceParticipant object with selfUri : " + selfUri);
                participant = new ConferenceParticipant(String.valueOf(participantList.size()),
                        Utils.getParticipantDisplayName(null, mPAFUri), selfUri);
            }

            if (participant != null) {
                participant.setStatus("joined"); // Making status as joined for self.
                participant.setParticipantsStatus("joined");
                FileLogUtils.d("ConferencePresenterImpl", "setting self participant status as joined");
                if (this.isLectureMode()) {
                    // for lecture mode
                    if (!appRole.equalsIgnoreCase("host")) {
                        participant.setStatus("mute"); // Making Status as mute for self.
                        participant.setParticipantsStatus("mute");
                    } else {
                        participant.setStatus("notspeaking");
                    }

                }

                FileLogUtils.d("ConferencePresenterImpl", "In addSelfUriToMeetingIfNotExist: Adding participant " + participant.toString());
                participantList.add(participant);
            }
        }
    }

    /**
     * Core upsert for the participant list, keyed by min-match URI. The self entry is ensured
     * first, with role "host" only when participantUri equals hostUri exactly. An existing entry
     * takes the new status; "fail", "decline" and "left" remove it, "ok" and "joined" mark it
     * joined, and the host fields are set when it is the host. Otherwise a new entry is created,
     * named from local contacts when possible, and added unless the status is "left".
     */
    private void addParticipantToMeeting(String meetingId, String participantUri, String displayName, String status,
                                         boolean isForSfb) {

        FileLogUtils.d("ConferencePresenterImpl", "addParticipantToMeeting(): name: " + displayName + " URI: " + participantUri
                + ", hostUri: " + hostUri + " status: " + status + " isForSfb : " + isForSfb);

        // An empty name falls back to the URI, which later sends the new-entry path to the
        // formatted display name.
        if (displayName == null || TextUtils.isEmpty(displayName)) {
            displayName = participantUri;
        }

        FileLogUtils.d("ConferencePresenterImpl", "addParticipantToMeeting(): participantUri : " + participantUri);

        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()
                || SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) == null) {
            FileLogUtils.d("ConferencePresenterImpl", "addParticipantToMeeting(), CallDetailInfo object is NULL for meetingId : " + meetingId);
            return;
        }

        CallDetailInfo callDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);

        FileLogUtils.d("ConferencePresenterImpl", "In addParticipantToMeeting() : callDetailInfo is " + callDetailInfo.toString());

        final String role = participantUri.equals(hostUri) ? "host" : "";
        addSelfUriToMeetingIfNotExist(role, callDetailInfo.getConferenceParticipants());

        for (ConferenceParticipant participant : callDetailInfo.getConferenceParticipants()) {
            String localUri = participant.getUri();

            FileLogUtils.d("ConferencePresenterImpl", "addParticipantToMeeting: localUri : " + localUri);

            if (NumberUtils.getInstance().getMinMatch(localUri).equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(participantUri))) {
                FileLogUtils.d("ConferencePresenterImpl", "Participant already in meeting list, updating info : status:" + status);

                participant.setStatus(status);

                // Returning right after the removal ends the loop, so the iterator never advances
                // over the modified list.
                if (status.equals("fail") || status.equals("decline") || status.equals("left")) {
                    callDetailInfo.getConferenceParticipants().remove(participant);
                    return;
                }
                if (status.equals("ok") || status.equals("joined")) {
                    participant.setParticipantsStatus("joined");
                }

                if (participantUri.equals(hostUri)) {
                    participant.setHostUri(hostUri);
                    participant.setIsHost(true);
                }
                return;
            }
        }

        // Name order: the local contact's display name if any, else the given name; when the given
        // name is just the URI (ignoring case) or the result is empty,
        // Utils.getParticipantDisplayName formats one, even over a contact name.
        com.norlerel.ucc.contacts.domain.model.Contact contact = ContactsRepository.getInstance().getByUri(UCCMainApp.getInstance().getApplicationContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, participantUri);
        String participantName = displayName;
        if (contact != null && !TextUtils.isEmpty(contact.getDisplayName())) {
            participantName = contact.getDisplayName();
        }
        if (TextUtils.isEmpty(participantName) || displayName.equalsIgnoreCase(participantUri)) {
            participantName = Utils.getParticipantDisplayName(displayName, participantUri);
        }
        ConferenceParticipant participant = new ConferenceParticipant(participantName, participantUri);
        // The id is the list size before the add, e.g. "2" for the third entry.
        participant.setId(String.valueOf(callDetailInfo.getConferenceParticipants().size()));
        participant.setIsInvited(true);
        participant.setIsSfb(isForSfb);
        if (participantUri.equals(hostUri)) {
            participant.setHostUri(hostUri);
            participant.setIsHost(true);
        }
        // A first report of "left" builds the entry but does not add it to the list.
        if (status.equals("left")) {
            participant.setStatus(status);
        } else {
            // In lecture mode a newly added participant starts muted.
            if (isLectureMode()) {
                participant.setStatus("mute");
            } else {
                participant.setStatus(status);
                // Statuses outside these sets, such as a ringing text, leave the
                // participants-status unset.
                if (status.equals("fail") || status.equals("decline") || status.equals("joined")) {
                    participant.setParticipantsStatus(status);
                } else if (status.equals("ok") || status.equals("speaking") || status.equals("notspeaking")) {
                    participant.setParticipantsStatus("joined");
                }
            }

            FileLogUtils.d("ConferencePresenterImpl", "In addParticipantToMeeting: Adding participant " + participant.toString());

            callDetailInfo.getConferenceParticipants().add(participant);
        }
        FileLogUtils.d("ConferencePresenterImpl", "Participant list : " + printMeetingParticipantNames(meetingId));
    }

    /**
     * Removes the first entry whose min-match URI equals the given one, ignoring case; a null list
     * is ignored, and breaking right after the removal keeps the loop off the modified list.
     */
    private void removeParticipantFromMeeting(String meetingId, String participantUri, ArrayList<ConferenceParticipant> participantList) {
        FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromMeeting() participantUri=" + participantUri);
        if (participantList == null) {
            FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromMeeting() participant list is null");
            return;
        }

        FileLogUtils.d("ConferencePresenterImpl", "participantUri : " + participantUri);
        FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromMeeting() before " + printMeetingParticipantUris(meetingId));

        for (ConferenceParticipant participant : participantList) {
            String localUri = participant.getUri();

            FileLogUtils.d("ConferencePresenterImpl", "localUri : " + localUri);

            if (NumberUtils.getInstance().getMinMatch(localUri).equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(participantUri))) {
                FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromMeeting(): Removing " + participantUri + " from meeting");

                participantList.remove(participant);
                break;
            }
        }

        FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromMeeting() after " + printMeetingParticipantUris(meetingId));
    }

    /**
     * Adds a waiting participant to the lobby list unless an entry with the same extracted e-mail
     * is already there, in which case that entry's name is refreshed and it is returned. The
     * returned entry supplies the name the caller shows in its toast.
     */
    private ConferenceParticipant addParticipantToLobby(String meetingId, String participantId, String participantUri, String participantDisplayname,
                                                        ArrayList<ConferenceParticipant> mLobbyQueue) {
        FileLogUtils.d("ConferencePresenterImpl", "addParticipantToLobby(): ID: " + participantId + ", name: "
                + participantDisplayname + ", URI: " + participantUri + ",meetingId : " + meetingId);

        ConferenceParticipant mCandidate = null;
        if (mLobbyQueue == null) {
            mLobbyQueue = new ArrayList<ConferenceParticipant>();
        }
        for (ConferenceParticipant participant : mLobbyQueue) {
            if (Utils.Number.extractEmailFromUri(participant.getUri()).equals(Utils.Number.extractEmailFromUri(participantUri))) {
                FileLogUtils.d("ConferencePresenterImpl", "addParticipantToLobby(): Participant already in lobby, updating info");
                participant.setId(participantUri);
                participant.setName(participantDisplayname);
                mCandidate = participant;

                FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromLobby(): " + printLobbyQueue(meetingId));
                return mCandidate;
            }
        }
        mCandidate = new ConferenceParticipant(participantId, participantDisplayname, participantUri);
        mLobbyQueue.add(mCandidate);
        return mCandidate;
    }

    /**
     * Removes the first lobby entry whose min-match URI equals the given one, ignoring case;
     * unknown meetings and a meeting without a lobby list are ignored.
     */
    private void removeParticipantFromLobby(String meetingId, String participantUri) {
        FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromLobby(): meetingId: " + meetingId + ", participantUri : " + participantUri);
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()
                || SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) == null) {
            FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromLobby(): meetingId: " + meetingId + ", participantUri: " + participantUri + " CallDetailInfo object is NULL ");
            return;
        }

        CallDetailInfo callDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
        if (callDetailInfo.getLobbyParticipants() == null) {
            return;
        }

        FileLogUtils.d("ConferencePresenterImpl", "participantUri : " + participantUri);

        for (ConferenceParticipant participant : callDetailInfo.getLobbyParticipants()) {

            String localUri = participant.getUri();
            FileLogUtils.d("ConferencePresenterImpl", "localUri : " + localUri);

            if (NumberUtils.getInstance().getMinMatch(localUri).equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(participantUri))) {
                FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromMeeting(): Removing " + participantUri + " from meeting");
                callDetailInfo.getLobbyParticipants().remove(participant);
                break;
            }
        }

        FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromLobby(): " + printLobbyQueue(meetingId));
    }

    /**
     * Removes the lobby entry whose id equals the admitted participant's id exactly; used when an
     * admit indication arrives.
     */
    private void removeParticipantFromLobbyById(String meetingId, String participantId) {
        FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromLobbyById(): meetingId: " + meetingId + ", participantId : " + participantId);
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()
                || SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) == null) {
            FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromLobby(): meetingId: " + meetingId + ", participantUri : " + participantId + " CallDetailInfo object is NULL ");
            return;
        }

        CallDetailInfo callDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
        if (callDetailInfo.getLobbyParticipants() == null) {
            FileLogUtils.e("ConferencePresenterImpl", "removeParticipantFromLobby(): No queued participants");
            return;
        }
        for (ConferenceParticipant participant : callDetailInfo.getLobbyParticipants()) {
            if (participant.getId().equals(participantId)) {
                FileLogUtils.e("ConferencePresenterImpl", "removeParticipantFromLobby(): removed participant: " + participantId);
                callDetailInfo.getLobbyParticipants().remove(participant);
                return;
            }
        }
    }

    /**
     * Records the host URI and marks the host joined, notifies the view with a toast, the joined
     * host and the notify-host state set on, and broadcasts the recomputed role with the host URI.
     */
    @Override
    public void OnUccScheduledMeetingHostJoined(final String strMeetingId, final String strUri) {
        FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingHostJoined meetingId : " + strMeetingId + ", hostUri : " + strUri);
        hostUri = strUri;
        hostJoined = true;
        if (view != null) {
            view.showToastMessage("Host has started the meeting");
            view.setScheduleConferenceHostJoined(strMeetingId, strUri);
            view.setNotifyHostStatus(true);
        }
        broadcastUserRoleChange(isHost(), strUri);
    }

    /**
     * Handles a host change for a tracked meeting: stores the new host URI, decides whether it is
     * one of the user's own lines by min-match and saves that on the scheduled join info, which
     * must therefore be set, and marks the host joined. In lecture mode the new host's entry,
     * found by exact URI, becomes "notspeaking". A role broadcast and a toast follow; untracked
     * meetings are only logged.
     */
    @Override
    public void onUccScheduleMeetingHostChanged(final String strMeetingId, final String strHostUri) {
        FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingHostChanged meetingId : " + strMeetingId + ", host Uri : " + strHostUri);
        CallDetailInfo callDetailInfo;
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(strMeetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(strMeetingId);
            hostUri = strHostUri;
            boolean isHost = false;

            // The loop does not stop on a match; one matching own line is enough.
            for(String strOwnNum: Utils.ownLinesList(activity)) {
                if (NumberUtils.getInstance().getMinMatch(hostUri).equals(NumberUtils.getInstance().getMinMatch(strOwnNum))) {
                    FileLogUtils.d("ConferencePresenterImpl", "isSelf host true");
                    isHost = true;
                }
            }
            getScheduleConfJoinInfo().setHost(isHost);

            hostJoined = true;

            for (ConferenceParticipant participant : callDetailInfo.getConferenceParticipants()) {
                FileLogUtils.d("ConferencePresenterImpl", "onUccScheduleMeetingHostChanged(): Participant : " + participant.getName());

                if ((participant.getUri()).equals(strHostUri)) {
                    participant.setHostUri(strHostUri);
                    if (isLectureMode())
                        participant.setStatus("notspeaking");
                }
            }
            broadcastUserRoleChange(isHost(), strHostUri);
            // The toast also needs the bound view to return its activity for the resources.
            if (view != null) {
                view.showToastMessage(String.format(view.getActivity().getResources()
                        .getString(R.string.is_host_now), strHostUri));
            }
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "onUccScheduleMeetingHostChanged meetingId : " + strMeetingId + ", CallDetailInfo is NULL ");
        }
    }

    /**
     * Like a host change but without a toast or a join-info update: the host URI is parsed before
     * comparison, and in lecture mode the host becomes "notspeaking" and every other entry "mute".
     */
    @Override
    public void onUccScheduleMeetingHostInfo(final String strMeetingId, final String strHostUri) {
        FileLogUtils.d("ConferencePresenterImpl", "onUccScheduleMeetingHostInfo meetingId : " + strMeetingId + " hostUri : " + strHostUri);
        CallDetailInfo callDetailInfo;
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(strMeetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(strMeetingId);
            hostUri = strHostUri;
            for (ConferenceParticipant participant : callDetailInfo.getConferenceParticipants()) {
                FileLogUtils.d("ConferencePresenterImpl", "Participant : " + participant.getUri());
                String hostNum = Utils.getParseRemoteUri(strHostUri);

                if ((participant.getUri()).equals(hostNum)) {
                    participant.setHostUri(hostNum);
                    if (isLectureMode())
                        participant.setStatus("notspeaking");
                } else {
                    if (isLectureMode())
                        participant.setStatus("mute");
                }
            }
            broadcastHostInfo(isHost(), strHostUri);
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "onUccScheduleMeetingHostInfo meetingId : " + strMeetingId + ", CallDetailInfo is  NULL");
        }

    }

    /**
     * Builds a log string of the meeting's participant names, skipping null entries. The capacity
     * of 20 characters per entry is only an initial size hint for the builder.
     */
    private String printMeetingParticipantNames(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "printMeetingParticipantNames(): meetingId: " + meetingId);
        if (!((SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo
                        .getInstance().getCallDetailInfoMap().get(meetingId);

                if (callDetailInfo.getConferenceParticipants() == null) {
                    return "meeting participant list is null";
                }

                final StringBuilder participantUri = new StringBuilder(callDetailInfo.getConferenceParticipants().size() * 20);
                participantUri.append("Current participant names: {");

                for (int i = 0; i < callDetailInfo.getConferenceParticipants().size(); i++) {
                    if (callDetailInfo.getConferenceParticipants().get(i) == null)
                        continue;
                    participantUri.append(callDetailInfo.getConferenceParticipants().get(i).getName());

                    if (i < callDetailInfo.getConferenceParticipants().size() - 1)
                        participantUri.append(", ");
                }
                participantUri.append("}");
                return participantUri.toString();
        }
        return "printMeetingParticipantNames(): meetingId: " + meetingId +  " callDetailInfo obj is NULL";
    }

    /**
     * Same as printMeetingParticipantNames but with URIs; removeParticipantFromMeeting logs it
     * before and after a removal.
     */
    private String printMeetingParticipantUris(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "printMeetingParticipantUris(): meetingId: " + meetingId);
        if (!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo
                        .getInstance().getCallDetailInfoMap().get(meetingId);

                if (callDetailInfo.getConferenceParticipants() == null) {
                    return "meeting participant list is null";
                }

                final StringBuilder participantUri = new StringBuilder(callDetailInfo.getConferenceParticipants().size() * 20);
                participantUri.append("Current participant  URIs: {");

                for (int i = 0; i < callDetailInfo.getConferenceParticipants().size(); i++) {
                    if (callDetailInfo.getConferenceParticipants().get(i) == null)
                        continue;
                    participantUri.append(callDetailInfo.getConferenceParticipants().get(i).getUri());

                    if (i < callDetailInfo.getConferenceParticipants().size() - 1)
                        participantUri.append(", ");
                }
                participantUri.append("}");
                return participantUri.toString();
        }
        return "printMeetingParticipantUris(): meetingId: " + meetingId +  " callDetailInfo Object is NULL";
    }
    /**
     * Log string of lobby names; the closing brace is appended only when a lobby list exists.
     */
    private String printLobbyQueue(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "printLobbyQueue(): meetingId: " + meetingId);
        if (!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo
                .getInstance().getCallDetailInfoMap().get(meetingId);

            final StringBuilder lobbyParticipant = new StringBuilder("Current lobby queue: { ");
            if (callDetailInfo.getLobbyParticipants() != null) {
              int i = 0;
              for (ConferenceParticipant lobbyP : callDetailInfo.getLobbyParticipants()) {
                lobbyParticipant.append(lobbyP.getName());

                if (i < callDetailInfo.getLobbyParticipants().size() - 1)
                  lobbyParticipant.append(", ");
                i = i + 1;
              }
              lobbyParticipant.append(" }");
            }
            return lobbyParticipant.toString();

        }
        return "printLobbyQueue(): meetingId: " + meetingId + " callDetailInfo Object is NULL";
    }
    /**
     * With status true, each participant that is not one of the user's own lines is shown as
     * "notspeaking", and the user's own entry is left alone. The list is broadcast even when
     * status is false.
     */
    @Override
    public void OnUccScheduledMeetingUnMuteAllStatus(final String meetingId, boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingUnMuteAllStatus meetingId:" + meetingId + ", status: " + status);

        CallDetailInfo callDetailInfo;
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            List<String> localUriTypeList = Utils.ownLinesList(activity);

            if (status) {
                for (ConferenceParticipant participant : callDetailInfo.getConferenceParticipants()) {
                  if (!(NumberUtils.getInstance().isOwnUri(participant.getUri(), localUriTypeList))) {
                      participant.setStatus("notspeaking");
                  }
                }
            }
            FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingUnMuteAllStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingUnMuteAllStatus meetingId : " + meetingId + ",  CallDetailInfo is NULL");
        }
    }

    /**
     * With status true, each participant that is not one of the user's own lines gets the status
     * "mute" (the participants-status is untouched). The list is broadcast even when status is
     * false.
     */
    @Override
    public void OnUccScheduledMeetingMuteAllStatus(final String meetingId, boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingMuteAllStatus meetingId:" + meetingId + ", status: " + status);

        CallDetailInfo callDetailInfo;
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            List<String> localUriTypeList = Utils.ownLinesList(activity);
            if (status) {
                for (ConferenceParticipant participant : callDetailInfo.getConferenceParticipants()) {
                    FileLogUtils.d("ConferencePresenterImpl", "Participant : " + participant.getName());
                    if (!(NumberUtils.getInstance().isOwnUri(participant.getUri(), localUriTypeList))) {
                        participant.setStatus("mute");
                    }
                }
            }
            FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingMuteAllStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingMuteAllStatus meetingId : " + meetingId + ", CallDetailInfo is  NULL");
        }
    }

    /**
     * Removes the first participant whose display name equals the given string exactly, since the
     * report names the participant rather than giving a URI. The list is broadcast even when
     * nothing matched or the name was empty.
     */
    @Override
    public void OnUccScheduledMeetingRemoveParticipantStatus(final String meetingId, final String participant) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingRemoveParticipantStatus meetingid:" + meetingId + ", participant:" + participant);
        CallDetailInfo callDetailInfo;
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);

            if ((participant != null) && (!(participant.isEmpty()))) {
                ConferenceParticipant confParticipant = null;
                for (ConferenceParticipant conferenceParticipant : callDetailInfo.getConferenceParticipants()) {
                    if ((conferenceParticipant.getName()).equals(participant)) {
                        confParticipant = conferenceParticipant;
                        break;
                    }
                }

                if (confParticipant != null) {
                    callDetailInfo.getConferenceParticipants().remove(confParticipant);
                }
            } else {
                FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingRemoveParticipantStatus participant is null or empty");
            }
            FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingRemoveParticipantStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingRemoveParticipantStatus meetingId : " + meetingId + ", CallDetailInfo is NULL ");
        }

    }

    /**
     * Marks matching participants "notspeaking". Both sides are reduced with extractEmailFromUri
     * and, when Utils.Number.isValidNumber accepts them, stripped of a leading "+1" or "1" so
     * ten-digit numbers compare equal. If the reported participant is one of the user's own lines,
     * the view's self-mute state is cleared.
     */
    @Override
    public void OnUccScheduledMeetingUnmuteParticipantStatus(final String meetingId, final String participant, boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingUnmuteParticipantStatus meetingid:" + meetingId + " participant:" + participant);

        CallDetailInfo callDetailInfo;
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            String participantName = Utils.Number.extractEmailFromUri(participant);
            if (status) {
                for (ConferenceParticipant confParticipant : callDetailInfo.getConferenceParticipants()) {
                    String strParticipant = Utils.Number.extractEmailFromUri(confParticipant.getUri());
                    // strip a leading "+1" / "1" country code before comparing numbers
                    if (Utils.Number.isValidNumber(strParticipant)) {
                        // Example: "+15550100200" (12 characters) becomes "5550100200",
                        // "15550100200" (11 characters) also becomes "5550100200", and a
                        // 10-character number is left as it is.
                        if (strParticipant.startsWith("+1") && strParticipant.length() >= 12) {
                            strParticipant = strParticipant.substring(2);
                        } else if (strParticipant.startsWith("1") && strParticipant.length() >= 11) {
                            strParticipant = strParticipant.substring(1);
                        }
                    }

                    // participantName is reduced inside the loop; once down to ten characters
                    // neither length check passes again, so later passes leave it unchanged.
                    if (Utils.Number.isValidNumber(participantName)) {
                        if (participantName.startsWith("+1") && participantName.length() >= 12) {
                            participantName = participantName.substring(2);
                        } else if (participantName.startsWith("1") && participantName.length() >= 11) {
                            participantName = participantName.substring(1);
                        }
                    }

                    if (strParticipant.equals(participantName)) {
                        confParticipant.setStatus("notspeaking");
                    }
                }
            }
            FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingUnmuteParticipantStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
            List<String> localUriTypeList = Utils.ownLinesList(activity);
            // The own-line test runs on the reduced name, after the list has been broadcast.
            if (null != this.view && (NumberUtils.getInstance().isOwnUri(participantName, localUriTypeList))) {
                view.onSelfMute(false);
            }
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingUnmuteParticipantStatus meetingId : " + meetingId + ", CallDetailInfo is NULL");
        }
    }

    /**
     * Same matching as the unmute handler, but matches get "mute" in both status fields and an own
     * line sets the view's self-mute state; an empty meeting id is also ignored.
     */
    @Override
    public void OnUccScheduledMeetingMuteParticipantStatus(final String meetingId, final String participant, boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingMuteParticipantStatus meetingid:" + meetingId + " participant:" + participant);
        CallDetailInfo callDetailInfo;
        if ((!TextUtils.isEmpty(meetingId)) && (!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            String participantName = Utils.Number.extractEmailFromUri(participant);
            if (status) {
                for (ConferenceParticipant confParticipant : callDetailInfo.getConferenceParticipants()) {
                    String strParticipant = Utils.Number.extractEmailFromUri(confParticipant.getUri());
                    // strip a leading "+1" / "1" country code before comparing numbers
                    if (Utils.Number.isValidNumber(strParticipant)) {
                        if (strParticipant.startsWith("+1") && strParticipant.length() >= 12) {
                            strParticipant = strParticipant.substring(2);
                        } else if (strParticipant.startsWith("1") && strParticipant.length() >= 11) {
                            strParticipant = strParticipant.substring(1);
                        }
                    }

                    if (Utils.Number.isValidNumber(participantName)) {
                        if (participantName.startsWith("+1") && participantName.length() >= 12) {
                            participantName = participantName.substring(2);
                        } else if (participantName.startsWith("1") && participantName.length() >= 11) {
                            participantName = participantName.substring(1);
                        }
                    }

                    if (strParticipant.equals(participantName)) {
                        confParticipant.setStatus("mute");
                        confParticipant.setParticipantsStatus("mute");
                    }
                }
            }
            FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingMuteParticipantStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
            List<String> localUriTypeList = Utils.ownLinesList(activity);
            if (null != this.view && (NumberUtils.getInstance().isOwnUri(participantName, localUriTypeList))) {
                view.onSelfMute(true);
            }
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingMuteParticipantStatus meetingId : " + meetingId + ", CallDetailInfo is NULL");
        }
    }

    /**
     * Screen sharing offered in the meeting is accepted automatically right after the view is
     * told, without asking the user.
     */
    @Override
    public void uccOnMeetingScreenShareAvailable(String meetingId, String strUri) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingScreenShareAvailable meetingid:" + meetingId + " strUri:" + strUri);

        if (view != null) {
            view.setMeetingScreenShareAvailable(meetingId, strUri);
        }
        interactor.uccMeetingScreenShareAccept(meetingId);
    }

    @Override
    public void uccOnMeetingScreenShareStatus(String meetingId, String status) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingScreenShareStatus meetingid:" + meetingId + ", status: " +status);
        if (view != null) {
            view.setMeetingScreenShareStatus(meetingId, status);
        }
    }

    /**
     * The bound view must also implement ScreenShareView, since it is cast without a check; the
     * sharing-control handler below relies on the same.
     */
    @Override
    public void uccSetSharingLayout(String meetingId, LinearLayout sharingView) {
        FileLogUtils.i("ConferencePresenterImpl", "uccSetSharingLayout meetingid:" + meetingId + " sharingview:" + sharingView);
        if (view != null) {
            ((ScreenShareView)view).SetSharingLayout(meetingId, sharingView);
        }
    }

    @Override
    public void OnUccSharingControlStatus(String meetingId, boolean control) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccSharingControlStatus meetingid:" + meetingId + " control:" + control);
        if (view != null) {
            ((ScreenShareView)view).SetSharingControlStatus(meetingId, control);
        }
    }

    @Override
    public void uccStartEditShareSessionCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i("ConferencePresenterImpl", "uccStartEditShareSessionCnf meetingid:" + meetingId + " isSuccess:" + isSuccess);
    }


    @Override
    public void uccScheduledMeetingAddPartyCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i("ConferencePresenterImpl", "uccStartEditShareSessionCnf meetingId:" + meetingId + " isSuccess:" + isSuccess);
    }

    /**
     * The toast text depends only on status; the meeting id and invitee are only logged.
     */
    @Override
    public void onUpdateUserInvitationByEmail(final String strMeetingId, final String strInvitee, boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "onUpdateUserInvitationByEmail meetingId:" + strMeetingId + ", status: " + status);
        String msgInvitedByEmail = "";
        if (status) {
            msgInvitedByEmail += "Invited successfully by Email";
        } else {
            msgInvitedByEmail += "Fail to invite user by Email";
        }
        if (view != null) {
            view.showToastMessage(msgInvitedByEmail);
        }
    }

    @Override
    public void onUpdateUserInvitationByMessage(final String strMeetingId, final String strInvitee, boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "onUpdateUserInvitationByMessage meetingId:" + strMeetingId + ", status: " + status);
        String msgInvitedByMessage = "";
        if (status) {
            msgInvitedByMessage += "Invited successfully by Message";
        } else {
            msgInvitedByMessage += "Fail to invite user by Message";
        }
        if (view != null) {
            view.showToastMessage(msgInvitedByMessage);
        }
    }

    /**
     * Forwards the notify-host outcome to the view's notify-host state.
     */
    @Override
    public void onUpdateNotifyHost(boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "onUpdateNotifyHost :  status : " + status);
        if (view != null) {
            view.setNotifyHostStatus(status);
        }
    }

    @Override
    public void uccOnMeetingOneWayVideoReqCnf(String meetingId, String status, boolean isRequestSuccess) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingOneWayVideoReqCnf :  meetingId : " + meetingId + " isRequestSuccess:" + isRequestSuccess + ", status: " + status);
    }

    /**
     * Sets the media state from the reported value: "on" pauses video, "off" restores two-way
     * video, anything else shows "Failure" and keeps the current state. The view receives the
     * state in every case; a null value throws in the switch.
     */
    @Override
    public void uccOnMeetingOneWayVideoStatus(final String meetingID, final String isAudioOnly) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingOneWayVideoStatus :  meetingId : " + meetingID + ", status: " + isAudioOnly);

        switch (isAudioOnly)
        {
            case "on": {
                eCallMediaState = CallMediaState.VIDEO_PAUSED;
            }
            break;

            case "off": {
                eCallMediaState = CallMediaState.VIDEO_TWO_WAY;
            }
            break;

            default :
            {
                if (null != this.view)
                {
                    this.view.showToastMessage("Failure");
                }
            }
            break;

        }

        if (null != this.view)
        {
            this.view.setOneWayVideoState(eCallMediaState);
        }
    }

    /**
     * Adds or refreshes a participant waiting in the meeting's lobby, shows a toast with the name
     * and broadcasts the lobby list; untracked meetings are only logged.
     */
    @Override
    public void uccOnMeetingWaitingInLobbyInd(final String meetingId,
                                              final String participantUri,
                                              final String participantName,
                                              final String participantID)
    {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingWaitingInLobbyInd :  meetingId : " + meetingId
                + ", participantUri: " + participantUri + ", participantName: " + participantName + ", participantID: " + participantID);

        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
            final CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            final ArrayList<ConferenceParticipant> lobbyList = callDetailInfo.getLobbyParticipants();
            ConferenceParticipant participant = this.addParticipantToLobby(meetingId, participantID, participantUri, participantName, lobbyList);

            if (null != view)
            {
                view.showToastMessage(participant.getName() + " is waiting in the lobby");
            }

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantInLobbyUIIntent(meetingId, callDetailInfo.getLobbyParticipants()));
        } else {
            FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingWaitingInLobbyInd :  meetingId : " + meetingId + ", callDetailInfo is NULL ");
        }
    }

    /**
     * Returns a new list holding the current participants of a tracked meeting, or null for an
     * untracked one.
     */
    @Override
    public ArrayList<ConferenceParticipant> getMeetingParticipantList(final String meetingId) {
        FileLogUtils.i("ConferencePresenterImpl", "getMeetingParticipantList():  meetingId : " + meetingId);

        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
            final CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            final ArrayList<ConferenceParticipant> list = new ArrayList<>();
            list.addAll(callDetailInfo.getConferenceParticipants());
            return list;
        }
        else
        {
            FileLogUtils.i("ConferencePresenterImpl", "getMeetingParticipantList:  meetingId : " + meetingId + ", callDetailInfo is NULL");
            return null;
        }

    }

    /**
     * Unlike the participant getter this returns the shared lobby list itself, which may be null;
     * null also for an untracked meeting.
     */
    @Override
    public ArrayList<ConferenceParticipant> getMeetingLobbyParticipantList(final String meetingId) {
        FileLogUtils.i("ConferencePresenterImpl", "getMeetingLobbyParticipantList :  meetingId : " + meetingId);

        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
            final CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            return callDetailInfo.getLobbyParticipants();
        }
        else
        {
            FileLogUtils.i("ConferencePresenterImpl", "getMeetingParticipantList :  meetingId : " + meetingId + ", callDetailInfo is NULL");
            return null;
        }

    }

    /**
     * callID is not forwarded; only the presenter URI and the meeting id reach the interactor.
     */
    @Override
    public void attendToSkypeForBusiness(final String presenterUri,
                                               final String callID, final String meetingId)
    {
        interactor.attendToSkypeForBusiness(presenterUri, meetingId);
    }

    /**
     * Changing lecture mode always resets the mute-state flag to false.
     */
    @Override
    public void setLectureMode(boolean isActive) {
        this.mIsLectureMode = isActive;
        this.mIsMuteStateSetForLectureMode = false;
    }

    @Override
    public void setMuteStateForLectureMode(boolean isMuteStateSetForLectureMode) {
        this.mIsMuteStateSetForLectureMode = isMuteStateSetForLectureMode;
    }

    @Override
    public boolean getMuteStateForLectureMode() {
        return this.mIsMuteStateSetForLectureMode;
    }

    @Override
    public boolean isLectureMode() {
        return this.mIsLectureMode;
    }

    @Override
    public void setScheduleConfJoinInfo(final ScheduleConfJoinInfo info) {
        FileLogUtils.d("ConferencePresenterImpl", "setScheduleConfJoinInfo() info=" + info);
        FileLogUtils.d("ConferencePresenterImpl", "setScheduleConfJoinInfo() userUri=" + this.userUri);
        this.scheduleConfJoinInfo = info;
    }

    @Override
    public ScheduleConfJoinInfo getScheduleConfJoinInfo() {
        return this.scheduleConfJoinInfo;
    }

    @Override
    public boolean isConferenceLocked() {
        return this.conferenceLocked;
    }

    @Override
    public Boolean isHostJoined() {
        return this.hostJoined;
    }

    @Override
    public void setConferenceLocked(boolean isConferenceLocked) {
        this.conferenceLocked = isConferenceLocked;
    }

    @Override
    public void setScreenState(ScreenState screenState)
    {
        mScreenState = screenState;
    }

    @Override
    public ScreenState getScreenState()
    {
        return mScreenState;
    }

    @Override
    public void setCallMediaState(CallMediaState eCallMediaState)
    {
        this.eCallMediaState = eCallMediaState;
    }

    @Override
    public CallMediaState getCallMediaState()
    {
        return eCallMediaState;
    }

    /**
     * Asks the Bluetooth service whether a headset is connected; clickSpeaker and toggleBluetooth
     * additionally require the interactor to report Bluetooth connected.
     */
    @Override
    public boolean isBluetoothConnected() {
        boolean state = BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetConnected();
        FileLogUtils.i("ConferencePresenterImpl", "isBluetoothConnected :" + state);
        return  state;
    }

    @Override
    public boolean isSpeakerOn() {
        return SharedCallsDetailInfo.getInstance().isSpeakerOn();
    }

    /**
     * Flips the route between Bluetooth and the next best device. When Bluetooth is in use (both
     * checks true) it moves to a wired headset (state 1), else keeps the speaker if the shared
     * flag says on, else the earpiece, and reports Bluetooth off. Otherwise it routes to Bluetooth
     * and reports speaker off and Bluetooth on. Routing goes through CallNotifier, and the
     * extended call view is updated in preference to the conference view.
     */
    private void toggleBluetooth() {
        FileLogUtils.i("ConferencePresenterImpl", "toggleBluetooth(), meeting click bluetooth requested");
        if (isBluetoothConnected() && interactor.isBluetoothConnected()) {

            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);

            // a wired headset takes over when bluetooth is switched off
            if (HeadSetStateChange.getInstance(UCCMainApp.getInstance()).getHeadSetState() == 1) {
                FileLogUtils.d("ConferencePresenterImpl", "toggleBluetooth(), Setting AudioOutputDevice to HEADSET");
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
                CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
            } else if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                FileLogUtils.d("ConferencePresenterImpl", "toggleBluetooth(), isSpeakerOn is true, uccSetAudioOutputDevice WEBRTC_AUDIO_SPEAKER");
                SharedCallsDetailInfo.getInstance().setSpeaker(true);
                CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
            } else {
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
                FileLogUtils.d("ConferencePresenterImpl", "toggleBluetooth(), Setting AudioOutputDevice to EAR_PIECE");
                CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);

            }

            if (null != mExtCallView) {
                mExtCallView.updateBluetoothState(false);
            } else if (view != null) {
                view.onBluetoothStateChanged(false);
            }
        } else {
            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
            FileLogUtils.d("ConferencePresenterImpl", "toggleBluetooth(), Setting AudioOutputDevice to BLUETOOTH");
            CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
            if (null != mExtCallView) {
                mExtCallView.updateSpeakerState(false);
                mExtCallView.updateBluetoothState(true);
            } else if (view != null) {
                view.onBluetoothStateChanged(true);
            }
        }
    }

    @Override
    public String getBluetoothHeadSetName() {
        return interactor.getBluetoothHeadsetName();
    }

    @Override
    public void clickEarPieceFromAudioOptionDialog() {
        interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
    }

    @Override
    public void clickSpeakerFromAudioOptionDialog() {
        interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
    }

    /**
     * Without a connected headset the system Bluetooth settings screen is opened instead of
     * changing the route.
     */
    @Override
    public void clickBluetooth() {
        FileLogUtils.d("ConferencePresenterImpl", "clickBluetooth() ");
        if (!BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetConnected()) {
            this.activity.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
        } else {
           toggleBluetooth();
        }
    }

    /**
     * Routes to Bluetooth unconditionally, without the connection checks clickBluetooth and
     * toggleBluetooth make.
     */
    @Override
    public void selectBluetooth() {
        SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
        FileLogUtils.d("ConferencePresenterImpl", "selectBluetooth(), Setting AudioOutputDevice to WEBRTC_AUDIO_BLUETOOTH");
        CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
        if (null != mExtCallView) {
            mExtCallView.updateSpeakerState(false);
            mExtCallView.updateBluetoothState(true);
        } else if (view != null) {
            view.onBluetoothStateChanged(true);
        }
    }

    @Override
    public String getmPAFUri() {
        return this.mPAFUri;
    }


    @Override
    public void uccOnBluetoothStateChange(boolean state) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnBluetoothStateChange state:" + state);
        if (view != null) {
            this.view.onBluetoothStateChanged(state);
        }
    }

    @Override
    public void uccOnSFBAddStatus(final String participantUri, final boolean status)
    {
        if (view != null)
        {
            this.view.onSFBAddStatus(participantUri, status);
        }
    }

    @Override
    public void sendMessageNotification() {
        FileLogUtils.d("ConferencePresenterImpl", "sendMessageNotification");

    }

    /**
     * Start time of the shared active object, 0 when there is none; getGroupCallStartTime uses the
     * active meeting object instead.
     */
    @Override
    public long getActiveGroupCallTime() {
        final CallDetailInfo object = SharedCallsDetailInfo.getInstance().getActiveObject();
        if (object == null) {
            return 0;
        } else {
            return object.getRealStartTime();
        }
    }

    /**
     * Ignored for sessions not in the shared map.
     */
    @Override
    public void setGroupCallStartTime(final String sessionID, final long startTime) {
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(sessionID) != null) {
            SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(sessionID).setRealStartTime(startTime);
        }
    }

   @Override
    public long getGroupCallStartTime() {
        final CallDetailInfo object = SharedCallsDetailInfo.getInstance().getActiveMeetingObject();
        if (object == null) {
            return 0;
        } else {
            return object.getRealStartTime();
        }
    }

    /**
     * Applies a reported device change. The numeric type is converted and routed through
     * CallNotifier in every case, and on success stored as the shared output device. Without a
     * bound view a successful change only updates the shared speaker and Bluetooth flags and
     * returns, leaving mDeviceType as it was. Otherwise mDeviceType is updated and the view learns
     * whether Bluetooth is in use. Example: a successful Bluetooth change with a view clears the
     * speaker flag and reports Bluetooth on.
     */
    @Override
    public void uccOnAudioDeviceChanged(boolean state, int audioDeviceType) {
        FileLogUtils.e("ConferencePresenterImpl", "bluetooth uccOnAudioDeviceChanged(): state: " + state + " deviceType: " + audioDeviceType);
        WEBRTC_AUDIO_DEVICE_TYPE nType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceType);
        FileLogUtils.e("ConferencePresenterImpl", "bluetooth uccOnAudioDeviceChanged(): nType: " + nType);
        CallNotifier.getInstance().setOutputDevice(nType);
        if (state) {
            SharedCallsDetailInfo.getInstance().setAudioOutputDevice(nType);
            if (this.view == null) {
                FileLogUtils.i("ConferencePresenterImpl", "uccOnAudioDeviceChanged(): state: " + state + " deviceType: " + audioDeviceType);
                if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH) {
                    SharedCallsDetailInfo.getInstance().setSpeaker(false);
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                } else if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER) {
                    SharedCallsDetailInfo.getInstance().setSpeaker(true);
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
                }
                return;
            }
        }
        mDeviceType = nType;

        // The view is told Bluetooth is on even when the change failed.
        if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH) {
            if (state) {
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
            }
            if (this.view != null) {
                this.view.onBluetoothStateChanged(true);
            }
        } else if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER) {
            if (state) {
                if (this.view != null) {
                    this.view.onBluetoothStateChanged(false);
                }
                SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
            }

            // A missing extended view is logged as an error with a stack trace rather than thrown.
            if (mExtCallView != null)
                this.mExtCallView.updateSpeakerState(state);
            else
                FileLogUtils.e("ConferencePresenterImpl", "uccOnAudioDeviceChanged()", new RuntimeException("mExtCallView is null"));
        } else if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET) {
            if (state && this.view != null) {
                this.view.onBluetoothStateChanged(false);
            }
        } else if (this.view != null) {
            this.view.onBluetoothStateChanged(false);
        }

    }

    @Override
    public WEBRTC_AUDIO_DEVICE_TYPE getDeviceType() {
        return mDeviceType;
    }

    /**
     * Clears the view only when it is the same instance, so a newer view bound in the meantime is
     * kept.
     */
    @Override
    public void unbindConferenceView(ConferenceView conferenceView) {
        FileLogUtils.i("ConferencePresenterImpl", "unbindConferenceView()");
        if (this.view == conferenceView) this.view = null;
    }

    @Override
    public void setSwapInitiated(boolean isSwapInitiated)
    {
        this.isSwapInitiated = isSwapInitiated;
    }

    @Override
    public boolean isSwapInitiated()
    {
        return this.isSwapInitiated;
    }

    @Override
    public CallDetailInfo getActiveGroupCallObject()
    {
        return SharedCallsDetailInfo.getInstance().getActiveMeetingObject();
    }

    @Override
    public CallDetailInfo getInActiveGroupCallObject()
    {
        return SharedCallsDetailInfo.getInstance().getInActiveMeetingObject();
    }

    /**
     * Starts swapping two group calls by holding the active one; handleMeetingHoldStatus then
     * unholds the other and handleMeetingUnHoldStatus finishes the swap. It is refused with a
     * toast when there is no active meeting or its hold is already in progress.
     */
    @Override
    public void swapGroupCalls()
    {
        // The flag is set before the checks below and cleared again when the swap is refused.
        isSwapInitiated = true;
        FileLogUtils.d("ConferencePresenterImpl", "swapGroupCalls()");
        final CallDetailInfo activeMeetingInfo = SharedCallsDetailInfo.getInstance().getActiveMeetingObject();
        if (activeMeetingInfo != null && !activeMeetingInfo.isHoldInProgress())
        {
            FileLogUtils.d("ConferencePresenterImpl", "swapGroupCalls() active group call meetingId :" + activeMeetingInfo.getSessionId());
            interactor.uccMeetingHoldAV(activeMeetingInfo.getSessionId(), false);
        }
        else
        {
            isSwapInitiated = false;
            if (activity != null)
                Toast.makeText(activity, activity.getResources().getString(R.string.call_swap_in_progress), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void refreshViewToGroupCallView() {
        if (this.view != null) {
            this.view.groupCallEndedUpgradeToGroupCall();
        }
    }

    @Override
    public void restoreAudioOutputDevice() {
        if(interactor!=null) {
            interactor.restoreAudioOutputDevice();
        }
    }

    /**
     * Arms the 32 s invitation timeout on mHandler; accepting or rejecting cancels it, otherwise
     * the runnable finishes the activity.
     */
    @Override
    public void startIncomingCallGUITimeoutRunnable() {
        FileLogUtils.d("ConferencePresenterImpl", "startIncomingCallGUITimeoutRunnable()");
        mHandler.postDelayed(startIncomingMeetingGUITimeoutRunnable, 32 * 1000);
    }

    /**
     * Cancels the pending invitation timeout; does nothing when none is pending.
     */
    private void removeIncomingCallGUITimeoutRunnable() {
        FileLogUtils.d("ConferencePresenterImpl", "removeIncomingCallGUITimeoutRunnable()");
        mHandler.removeCallbacks(startIncomingMeetingGUITimeoutRunnable);
    }

    @Override
    public void clickMenu() {

    }

    @Override
    public void clickShareScreen() {

    }

    @Override
    public String getActiveGroupCallDisplayName() {
        return null;
    }

    @Override
    public void setHostChangeSuccess(final boolean isSuccess) {

    }

    @Override
    public void setMeetingId(final String meetingId) {

    }

    @Override
    public void uccOnHoldMeetingStatus(final String meetingId, final String status) {

    }

    @Override
    public void uccOnUnholdMeetingStatus(final String meetingId, final String status) {

    }

    /**
     * Receives the local broadcasts registered in registerBroadcastReceiver and dispatches on the
     * action string. Confirmations carry extra_meeting_id and a success flag under
     * extra_was_request_successful, while the mute, hold, unhold and wave-mode items use
     * extra_meeting_status and lecture mode uses extra_meeting_lecture_mode. Start and accept
     * confirmations are where a meeting is first put into the shared map, and end confirmations
     * are where it is removed.
     */
    public class MeetingPresenterImplBroadcastReceiver extends BroadcastReceiver {
        /**
         * Intents without an action are ignored, as are actions with no branch below.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingStartCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SETUP_START_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    // A successful start creates the tracking entry as an active GROUP call in
                    // CONNECTING state; uccOnStartMeetingStatus later moves it to CONNECTED or
                    // FAILED.
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting start called successfully");
                        UCCMainApp.getInstance().updateProximitySensorMode(2, false);
                        // Track the meeting in the shared call detail info used by the call screen views
                        CallDetailInfo callDetailInfo = new CallDetailInfo();
                        callDetailInfo.setSessionId(meetingId);
                        callDetailInfo.setObjectType(CallDetailInfo.ObjectType.GROUP);

                        callDetailInfo.setIsActive(true);
                        callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                        // With no other call tracked, the meeting becomes the first call
                        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                            callDetailInfo.setIsFirstCall(true);
                        }
                        FileLogUtils.d("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver-> onReceive()-meetingStartSuccess : true" + " meetingId:" + meetingId + " is active :true");
                        SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingId, true);
                        FileLogUtils.d("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver-> onReceive()-meetingStartSuccess : true" + " meetingId:" + meetingId + " callDetailInfo :" + callDetailInfo);
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().put(meetingId, callDetailInfo);
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting start call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingEndCnf")) {
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver.UCC_MEETING_SETUP_END_CNF : " + meetingId);
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    // A successful end removes the meeting and then decides what the screen shows
                    // next from the calls left in the shared map.
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting end called successfully");

                        UCCMainApp.getInstance().updateProximitySensorMode(0, false);
                        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(meetingId)) {
                            FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SETUP_END_CNF, removing meetingId is " +
                                    meetingId);
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingId, false);
                            SharedCallsDetailInfo.getInstance().resetFirstCallStatus(meetingId, false);
                            SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().remove(meetingId);
                            if (view != null) {
                                // Example: with two group calls and one ended, the count is 1, so
                                // the remaining meeting becomes the first call and the view
                                // switches to it; a single remaining one-to-one call becomes the
                                // first call instead; with nothing else left the view ends the
                                // group call.
                                if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 1) {
                                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SETUP_END_CNF" + " : Multi Group Call case active call was ended MeetingId : " + meetingId);
                                    SharedCallsDetailInfo.getInstance().getActiveMeetingObject().setIsFirstCall(true);
                                    view.groupCallEndedUpgradeToGroupCall();
                                    UCCMainApp.getInstance().setIsConferenceActive(true);
                                } else if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 1) {
                                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SETUP_END_CNF" + " : " + "MultiCall case active cgroup all was ended MeetingId : " + meetingId);
                                    SharedCallsDetailInfo.getInstance().getActiveCallObject().setIsFirstCall(true);
                                } else {
                                    view.groupCallEnded();
                                    UCCMainApp.getInstance().setIsConferenceActive(false);
                                }
                            } else {
                                FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SETUP_END_CNF" + " : ConferenceView is NULL");
                            }
                        } else if (interactor.getConferenceCount() == 0) {
                            // An end for a meeting not in the map still closes the group call view
                            // when the interactor tracks no meeting.
                            if (view != null) {
                                view.groupCallEnded();
                            } else {
                                FileLogUtils.e("ConferencePresenterImpl", "view was null and we were intending to call " + "group end call, needs investigation");
                            }
                            UCCMainApp.getInstance().setIsConferenceActive(false);
                        }
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting end call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAcceptCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" +
                            ".UCC_MEETING_ACCEPT_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    // Accept success creates the tracking entry like a start confirmation but
                    // without a CONNECTING status, and the guard timer is stopped here.
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting Accept called successfully");
                        CallDetailInfo callDetailInfo = new CallDetailInfo();
                        callDetailInfo.setSessionId(meetingId);
                        callDetailInfo.setObjectType(CallDetailInfo.ObjectType.GROUP);
                        callDetailInfo.setIsActive(true);
                        // With no other call tracked, the meeting becomes the first call
                        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                            callDetailInfo.setIsFirstCall(true);
                        }
                        FileLogUtils.d("ConferencePresenterImpl", "UCC_MEETING_ACCEPT_CNF-> MeetingId:" + meetingId + " is Active :true");
                        SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingId, true);
                        FileLogUtils.d("ConferencePresenterImpl", "UCC_MEETING_ACCEPT_CNF-> MeetingId:" + meetingId + " callDetailInfo :" + callDetailInfo);
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().put(meetingId, callDetailInfo);
                        // The view hears the accepted meeting as "joined", the status its start handling compares
                        // (any other status ends its screen).
                        if (view != null && activity != null) {
                            view.setConferenceStartStatus(meetingId, "joined");
                        }
                        UCCMainApp.getInstance().updateProximitySensorMode(2, false);
                        conferenceStartReqConfTimer.stopOneTimeTimer();
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting Accept call failed");
                        if (view != null && activity != null) {
                            // On failure the view receives the localized failure text as the
                            // status string.
                            view.setConferenceStartStatus(meetingId, activity.getResources().getString(R.string.adhoc_call_failed));
                        }
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRejectCnf")) {
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_REJECT_CNF, meetingId is " + meetingId);
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    // After a rejected invite the callback is dropped, and the activity closes
                    // only when the interactor tracks no other meeting.
                    if (status) {

                        interactor.removeCallback(meetingId, null);
                        if (interactor.getConferenceCount() == 0 && activity != null) {
                            activity.finish();
                        }
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting Reject called successfully: confCount:" + interactor.getConferenceCount());
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting Reject call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingEndInd")) {
                    // A meeting terminated by the other side: with no meeting left the
                    // CallActivity shows its end screen; if only group calls remain and no view is
                    // bound, the CallActivity moves to the active group call.
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_TERMINATED_IND, meetingId is " + meetingId);
                    interactor.removeCallback(meetingId, null);
                    if (interactor.getConferenceCount() == 0) {
                        FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_TERMINATED_IND, interactor.getConferenceCount() is " + " 0");
                        if (activity instanceof CallActivity) {
                            FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_TERMINATED_IND, calling showCallEndBackgroundAndFinish()");
                            ((CallActivity) activity).showCallEndBackgroundAndFinish();
                        }
                        UCCMainApp.getInstance().setIsConferenceActive(false);
                    } else {
                        if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) > 0
                            && SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 0) {
                            FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_TERMINATED_IND, active group Call count = " + SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) + " and active one to one call count = 0");
                            if (activity instanceof CallActivity && view == null) {
                                FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_TERMINATED_IND, calling navigateToActiveGroupCall()");
                                // Navigate to Active Group Call
                                ((CallActivity) activity).navigateToActiveGroupCall();
                                UCCMainApp.getInstance().setIsConferenceActive(true);
                            }
                        }
                    }
                    FileLogUtils.i("ConferencePresenterImpl", "Meeting Reject called successfully: confCount:" + interactor.getConferenceCount());
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddPartyCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_ADD_PARTY_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipant called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipant call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddparticipantsCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver.UCC_MEETING_ADD_PARTICIPANTS_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    ArrayList<String> addedParticipants = intent.getStringArrayListExtra("extra_meeting_participants");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    FileLogUtils.i("ConferencePresenterImpl", "meetingId: " + meetingId + " addedParticipants: " + addedParticipants);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipants called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipants call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_ADD_AV_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ADDAV called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ADDAV call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingDropAVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_DROP_AV_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting DropAV called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting DropAV call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_ADD_V_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ADDV called successfully");
                        // A confirmed added video switches audio to the speaker through
                        // clickSpeaker(true) and asks the view for the extra video grid; the view
                        // must be bound.
                        clickSpeaker(true);
                        view.additionalVideoGridRequest(meetingId);
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ADDV call failed");
                        // Re-enables the button clickAddVideo disabled.
                        view.updateAddDropVideoButton(true);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingDropVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_DROP_V_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting DropV called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting DropV call failed");
                        view.updateAddDropVideoButton(true);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingHoldAVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_HOLD_AV_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting HoldAV called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting HoldAV call failed");
                        // A failed hold confirmation runs the hold handler with status false,
                        // which clears the in-progress flag and, during a two-call swap, reports
                        // the swap as failed.
                        handleMeetingHoldStatus(meetingId, false);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingUnHoldAVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_UNHOLD_AV_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting UnHoldAV called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting UnHoldAV call failed");
                        // A failed unhold confirmation leaves the meeting on hold: the unhold
                        // handler with status false marks it held and clears the in-progress flag.
                        handleMeetingUnHoldStatus(meetingId, false);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSendIMCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SEND_IM_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SendIM called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SendIM call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSelfMuteCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SELF_MUTE_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SelfMute called successfully");
                        updateForSelfMute(meetingId, true);
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SelfMute call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSelfUnMuteCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SELF_UNMUTE_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SelfUnMute called successfully");
                        updateForSelfMute(meetingId, false);
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SelfUnMute call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingPauseVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_PAUSE_V_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting PauseVideo called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting PauseVideo call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingResumeVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_RESUME_V_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ResumeVideo called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ResumeVideo call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingChangVLayCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_CHANG_V_LAY_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ChangeVideoLayout called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ChangeVideoLayout call failed");
                    }
                    // The add/drop video button is re-enabled after any layout-change
                    // confirmation, success or failure.
                    if (view != null) {
                        view.updateAddDropVideoButton(true);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingVLayTransCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_V_LAY_TRANS_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting VideoLayoutTransition called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting VideoLayoutTransition call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingInFlipCamCnf")) {
                    FileLogUtils.d("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_IN_FLIP_CAM_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.d("ConferencePresenterImpl", "Meeting FlipCamera called successfully");
                    } else {
                        FileLogUtils.d("ConferencePresenterImpl", "Meeting FlipCamera call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetLectureModeCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SET_LECTURE_MODE_CNF");
                    // This confirmation carries its result under extra_meeting_lecture_mode rather
                    // than the usual success key.
                    boolean status = intent.getBooleanExtra("extra_meeting_lecture_mode", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting set lecture mode called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting set lecture mode call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetWaveModeCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SET_WAVE_MODE_CNF");
                    boolean status = intent.getBooleanExtra("extra_meeting_status", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting set wave mode called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting set wave mode call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddPartyDIDCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_ADD_PARTY_DID_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipant DID called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipant DID call failed");
                    }
                } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantInd")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".ACTION_SCHEDULED_MEETING_ADMIT_PARTICIPANT_IND");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    String participantId = intent.getStringExtra("extra_meeting_participant_id");
                    // An admit needs a success flag and both ids; the admitted participant is then
                    // removed from the lobby by id.
                    if (status && !TextUtils.isEmpty(participantId) && !TextUtils.isEmpty(meetingId)) {
                        removeParticipantFromLobbyById(meetingId, participantId);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevCnf")) {
                    FileLogUtils.d("ConferencePresenterImpl", "ConferencepresenterImplBroadcastReceiver" + ".UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    int audioDevice = intent.getIntExtra("extra_audio_device_type", 3);
                    if (status) {
                        FileLogUtils.d("ConferencePresenterImpl", "Meeting Set AUDIO Device success");
                    } else {
                        FileLogUtils.d("ConferencePresenterImpl", "Meeting Set AUDIO Device error");
                    }
                    // Both outcomes go to uccOnAudioDeviceChanged, which routes audio either way
                    // but stores the shared device only on success.
                    uccOnAudioDeviceChanged(status, audioDevice);
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFSVRCCStatusInd")) {
                    String fsvrccStatus = intent.getStringExtra("extra_fsvrcc_status");
                    // When VRCC reports failure, end all group calls after a short delay
                    if (!TextUtils.isEmpty(fsvrccStatus) && "failed".equals(fsvrccStatus)) {
                        // Example: a "failed" status ends every GROUP meeting in the shared map
                        // 1000 ms later and finishes the activity; with an empty map nothing
                        // happens. The lambda runs on a Handler bound to the receiving thread.
                        new Handler().postDelayed(() -> {
                            FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_FSVRCC_STATUS_IND, interactor is " + interactor);
                            if (interactor != null) {
                                // VRCC failed, terminate the group call
                                HashMap<String, CallDetailInfo> callDetailInfoMap = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap();
                                if (callDetailInfoMap != null && callDetailInfoMap.size() > 0) {
                                    for (Map.Entry<String, CallDetailInfo> entry : callDetailInfoMap.entrySet()) {
                                        if (entry.getValue().getObjectType() == CallDetailInfo.ObjectType.GROUP) {
                                            FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_FSVRCC_STATUS_IND, " + "calling interactor.uccMeetingEnd, meetingID is " + entry.getKey());
                                            interactor.uccMeetingEnd(entry.getKey());
                                        }
                                    }


                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            }
                        }, 1000);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingAudioMuteStatusInd")) {
                    // Mute indication: the shared mute flag and the meeting's own flag take the
                    // reported status, and the view is updated only for the active meeting. A
                    // non-empty id must be tracked in the map, since the entry is used without a
                    // null check.
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_meeting_status", false);
                    SharedCallsDetailInfo.getInstance().setMuteOn(status);
                    FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_AUDIO_MUTE_IND, meetingID is " + meetingId + ", muteStatus is " + status);

                    if (!TextUtils.isEmpty(meetingId)) {
                        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance()
                        .getCallDetailInfoMap().get(meetingId);
                        callDetailInfo.setOnMute(status);

                        if (view != null && callDetailInfo.isActive()) {
                            FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_AUDIO_MUTE_IND, calling updateGroupCallMuteStatus");
                            view.updateGroupCallMuteStatus(status);
                        }
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingAudioUNMuteStatusInd")) {
                    // The unmute indication stores the inverse: status true means unmuted, so both
                    // mute flags become false.
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_meeting_status", false);
                    SharedCallsDetailInfo.getInstance().setMuteOn(!status);
                    FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_AUDIO_UNMUTE_IND, meetingID is " + meetingId + ", unmuteStatus is " + status);

                    if (!TextUtils.isEmpty(meetingId)) {
                        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance()
                        .getCallDetailInfoMap().get(meetingId);
                        callDetailInfo.setOnMute(!status);

                        if (view != null && callDetailInfo.isActive()) {
                            FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_AUDIO_UNMUTE_IND, calling updateGroupCallUnMuteStatus");
                            view.updateGroupCallUnMuteStatus(status);
                        }
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingHoldStatusInd")) {
                    // Passes the reported hold status straight to handleMeetingHoldStatus, which
                    // also drives the swap flow.
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_meeting_status", false);
                    FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_HOLD_IND, meetingID is " + meetingId + ", holdStatus is " + status);
                    handleMeetingHoldStatus(meetingId, status);
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingUnholdStatusInd")) {
                    // Passes the reported unhold status to handleMeetingUnHoldStatus, where true
                    // marks the meeting as no longer on hold.
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_meeting_status", false);
                    FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_UNHOLD_IND, meetingID is " + meetingId + ", unholdStatus is " + status);
                    handleMeetingUnHoldStatus(meetingId, status);
                }
            }
        }
    }

}
