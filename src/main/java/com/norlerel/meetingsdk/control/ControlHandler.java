/*
 * Drives one meeting's audio, video and screenshare controls and the WebRTC managers beneath them.
 * It turns app commands into requests built from the meeting's session, participant or screenshare
 * URL plus the user's session and client ids. The start, join and upgrade methods get an AV WebRTC
 * manager, give it to a new RTPAudioControl whose callbacks come back here, and pair it with a
 * VideoControl on the same manager. State changes from the managers enter through
 * changeMeetingState, which forwards them to the app and then applies saved settings and queues
 * video send actions. The audio, video, screenshare and manager fields are swapped or nulled as
 * the meeting moves through PSTN, hold, restart and end, so most commands first check them and the
 * meeting state.
 */
package com.norlerel.meetingsdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavMeetingCBManager;
import com.norlerel.meetingsdk.MavMeetingSettings;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.StateMachines.States.ParticipantMuteState;
import com.norlerel.meetingsdk.commands.OnOperationEnd;
import com.norlerel.meetingsdk.commands.RejectMeetingOperation;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.models.Session;
import com.norlerel.meetingsdk.models.UserInfo;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.NetworkStateObserver;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.PrefsUtils;
import com.norlerel.meetingsdk.utils.Utils;
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager;
import com.norlerel.meetingsdk.webrtc.interfaces.WebRTCMeetingCB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.RtpTransceiver;
import org.webrtc.SurfaceViewRenderer;

/**
 * Fields without an access modifier are read directly by ScreenShareControlCB in this package, so
 * changing their visibility or meaning affects that class too.
 */
public class ControlHandler {
    /**
     * Replaced by a fresh Meeting inside sessionsRestart, so callbacks that read this field after
     * a restart see the new object rather than the cleared one.
     */
    Meeting meeting = null;
    UserInfo userInfo = null;
    /**
     * App listeners; state changes reach them through Utils.updateMeetingState and statistics
     * through onRTPStatsUpdate.
     */
    MavMeetingCBManager appCBList = null;
    private MeetingManagerCB meetingManagerCB;
    /**
     * Holds either an RTPAudioControl or a PSTNAudioControl; activeHold, activeResume and the
     * close-RTP paths act only on the RTP kind, and most commands are skipped while it is null.
     */
    private AudioControl audio = null;
    /**
     * Created next to the RTP audio on the same WebRTC manager; set to null on switching to PSTN
     * and whenever the AV session is closed, terminated or ended.
     */
    private VideoControl video = null;
    /**
     * Replaced each time newScreenShare runs and read by ScreenShareControlCB to attach a viewer's
     * renderer.
     */
    SSControl screenshare = null;
    private LocalBroadcastManager localBroadcastManager;
    private boolean showSettingsOnStartMeeting;
    private MavNetworkManager networkManager;
    /**
     * Taken once from the meeting in the constructor; the offer-params callbacks compare the
     * caller's id with it, and sessionsRestart keeps it valid by rebuilding the meeting with the
     * same id.
     */
    String currentMeetingId;

    protected EglBase eglBase;
    protected Context appContext;
    protected NetworkStateObserver networkStateObserver;
    /**
     * Set by setNewWebRTCMeetingManager for audio and video; it is not cleared by hold, so resume
     * can reuse it.
     */
    protected WebRTCMeetingManager avWebRTCManager;
    /**
     * Set by setNewWebRTCMeetingManager for screenshare and set to null once a publisher's
     * screenshare delete completes.
     */
    protected WebRTCMeetingManager ssWebRTCManager;
    protected ResourcesHandler resourcesHandler;
    protected MavMeetingSettings.WRGVersion wrgVersion;

    /**
     * Set by sessionsRestart before it starts a new call, passed to the next WebRTCMeetingManager
     * constructed, then reset so only that one manager sees it.
     */
    private boolean isDuringSessionRestart = false;

    /**
     * Only stores collaborators; no request or WebRTC work happens until a start, join or upgrade
     * method runs.
     */
    public ControlHandler(Meeting meeting,
                          UserInfo userInfo,
                          MavMeetingCBManager appCBList,
                          MeetingManagerCB meetingManagerCB,
                          EglBase eglBaseContext,
                          boolean showSettingsOnStartMeeting,
                          MavNetworkManager networkManager,
                          Context context,
                          ResourcesHandler resourcesHandler,
                          MavMeetingSettings.WRGVersion currentWRGVersion,
                          NetworkStateObserver networkStateObserver) {
        this.meeting = meeting;
        this.userInfo = userInfo;
        this.appCBList = appCBList;
        this.meetingManagerCB = meetingManagerCB;
        this.eglBase = eglBaseContext;
        this.showSettingsOnStartMeeting = showSettingsOnStartMeeting;
        this.networkManager = networkManager;
        this.appContext = context;
        this.resourcesHandler = resourcesHandler;
        this.networkStateObserver = networkStateObserver;
        this.wrgVersion = currentWRGVersion;

        // Used to broadcast the kill_floating_service intents when screenshare is stopped or held.
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);

        currentMeetingId = meeting.getmId();
    }

    /**
     * Starts a new audio and video session: gets the AV WebRTC manager, starts an RTPAudioControl
     * for the meeting and user, then builds the VideoControl on the same manager. Also used by
     * resume and sessionsRestart, where the meeting state decides whether the manager is reused.
     */
    public void startRTPAudioCall() {
        // In MEETING_RESUME_PROCESS with an existing AV manager, that manager comes back;
        // otherwise a new one is built and stored in avWebRTCManager.
        final WebRTCMeetingManager webrtcManager = setNewWebRTCMeetingManager(this.meeting, this.userInfo, false);
        RTPAudioControl newRTPAudio = new RTPAudioControl(
                currentMeetingId,
                appContext,
                networkManager,
                webrtcManager,
                networkStateObserver,
                new ControlCB() {
                    @Override
                    public void errorReport(String mId, MavResponseError error, boolean shouldFailMeeting) {
                        // A fatal error fails the whole meeting with call API StartMeeting; a
                        // non-fatal one only shows a minor error in the UI and the meeting
                        // continues.
                        if (shouldFailMeeting) {
                            onStartAudioFailed(error);
                        } else {
                            meetingManagerCB.notifyUIMinorErrorMsg(error, mId);
                        }
                    }

                    @Override
                    public void onSuccess(String mId, String response) {
                        // Success goes through onAudioStart, which chooses between MEETING_START
                        // and the reconnect or resume handling.
                        ControlHandler.this.onAudioStart();

                    }

                    @Override
                    public RequestParams getOfferRequestParams(String mId) {
                        // Params are built only for this handler's meeting id, and only when the
                        // callback runs, so they use whatever meeting and userInfo the fields hold
                        // then; any other id gets null and an error log.
                        if (currentMeetingId.equals(mId)) {
                            return new RequestParams(currentMeetingId,
                                    meeting.getMeetingSessionURL(),
                                    userInfo.getxSessionId(),
                                    userInfo.getClientId());
                        }
                        Logi.error("CH | getOfferRequestParams | mId != activeMeetingId");
                        return null;
                    }
                });
        // The result arrives through the ControlCB above, not as a return value.
        newRTPAudio.start(this.meeting, this.userInfo);
        audio = newRTPAudio;

        // Video gets its own callback object but follows the same id rule as the audio callback.
        OfferRequestParamsCB offerRequestParamsCB = new OfferRequestParamsCB() {
            @Override
            public RequestParams getOfferRequestParams(String mId) {
                if (currentMeetingId.equals(mId)) {
                    return new RequestParams(currentMeetingId,
                            meeting.getMeetingSessionURL(),
                            userInfo.getxSessionId(),
                            userInfo.getClientId());
                }
                Logi.error("CH | getOfferRequestParams | mId != activeMeetingId");
                return null;
            }
        };
        // Video uses the same WebRTC manager instance as the audio control.
        video = new VideoControl(
                currentMeetingId,
                webrtcManager,
                appContext,
                eglBase.getEglBaseContext(),
                meetingManagerCB,
                offerRequestParamsCB
        );
    }

    /**
     * Moves the meeting's audio to a phone call. With an existing RTP control it queues the RTP
     * close and sends the PSTN request on the current session; with no audio it starts the PSTN
     * call on a new session.
     */
    public void startPSTNCall(String tel) {
        Logi.debug("ControlHandler | startPSTNCall |   PSTN request from the app, mId: " + this.meeting.getmId() + ", tel: " + tel);
        if (meeting == null) {
            Logi.error("ControlHandler | startPSTNCall |   but meeting is null what?!");
            return;
        }

        // Only logged; the call goes ahead even when the meeting's PSTN flag is off.
        if (!meeting.isOnPSTN()) {
            Logi.error("ControlHandler | startPSTNCall |   " +
                    "Asking to startPSTNCall but meeting pstn flag is off. what?!");
        }

        // A null or empty number aborts before any control is created, leaving the current audio
        // untouched.
        if (tel == null || tel.isEmpty()) {
            Logi.error("Skip callMe request, ControlHandler | callMe | tel is empty");
            return;
        }

        // Numbers are normalised to the tel: scheme, e.g. 5551234 becomes tel:5551234 while
        // tel:5551234 is kept as is.
        if (!tel.startsWith("tel:")) {
            tel = "tel:" + tel;
        }

        PSTNAudioControl newPSTNAudio = new PSTNAudioControl(
                currentMeetingId,
                appContext,
                networkManager,
                tel,
                new ControlCB() {
                    // Any PSTN error fails the meeting, whatever shouldFailMeeting says.
                    @Override
                    public void errorReport(String mId, MavResponseError error, boolean shouldFailMeeting) {
                        onStartAudioFailed(error);
                    }

                    @Override
                    public void onSuccess(String mId, String response) {
                        onAudioStart();

                    }

                    // A phone leg makes no WebRTC offer, so there are never offer params.
                    @Nullable
                    @Override
                    public RequestParams getOfferRequestParams(String mId) {
                        return null;
                    }

                }
        );

        // An existing PSTN control makes this return without replacing audio or dropping video; an
        // existing RTP control gets a close-RTP action queued first.
        if (audio != null) {
            if (audio instanceof RTPAudioControl) {
                ((RTPAudioControl)audio).addCloseRTPAction(meeting);
            } else {
                Logi.error("ControlHandler  |   startPSTNCall   |   PSTN to PSTN?! - skip!");
                return;
            }
            newPSTNAudio.sendPSTNRequest(this.meeting.getMeetingSessionURL()
                    , this.userInfo.getxSessionId()
                    , this.userInfo.getClientId()
            );
        } else {
            // Without prior audio the PSTN control opens its own session for the meeting.
            newPSTNAudio.startWithNewSession(this.meeting, this.userInfo);
        }

        // Video is dropped for the phone call; later video methods skip on a null VideoControl or
        // the PSTN flag.
        video = null;
        audio = newPSTNAudio;
    }

    /**
     * Same wiring as startRTPAudioCall, but the RTP control is driven through upgradeToMeeting on
     * the existing meeting instead of start with the user info.
     */
    public void upgradeToMeeting() {
        final WebRTCMeetingManager webrtcManager = setNewWebRTCMeetingManager(this.meeting, this.userInfo, false);
        RTPAudioControl newRTPAudio = new RTPAudioControl(
                currentMeetingId,
                appContext,
                networkManager,
                webrtcManager,
                networkStateObserver,
                new ControlCB() {
                    @Override
                    public void errorReport(String mId, MavResponseError error, boolean shouldFailMeeting) {
                        // Fatal errors fail the meeting; others are shown as minor UI errors.
                        if (shouldFailMeeting) {
                            onStartAudioFailed(error);
                        } else {
                            meetingManagerCB.notifyUIMinorErrorMsg(error, mId);
                        }
                    }

                    @Override
                    public void onSuccess(String mId, String response) {
                        ControlHandler.this.onAudioStart();
                    }

                    @Override
                    public RequestParams getOfferRequestParams(String mId) {
                        if (currentMeetingId.equals(mId)) {
                            return new RequestParams(currentMeetingId,
                                    meeting.getMeetingSessionURL(),
                                    userInfo.getxSessionId(),
                                    userInfo.getClientId());
                        }
                        Logi.error("CH | getOfferRequestParams | mId != activeMeetingId");
                        return null;
                    }
                });

        newRTPAudio.upgradeToMeeting(meeting);
        audio = newRTPAudio;

        OfferRequestParamsCB offerRequestParamsCB = new OfferRequestParamsCB() {
            @Override
            public RequestParams getOfferRequestParams(String mId) {
                if (currentMeetingId.equals(mId)) {
                    return new RequestParams(currentMeetingId,
                            meeting.getMeetingSessionURL(),
                            userInfo.getxSessionId(),
                            userInfo.getClientId());
                }
                Logi.error("CH | getOfferRequestParams | mId != activeMeetingId");
                return null;
            }
        };
        video = new VideoControl(
                currentMeetingId,
                webrtcManager,
                appContext,
                eglBase.getEglBaseContext(),
                meetingManagerCB,
                offerRequestParamsCB
        );
    }

    /**
     * Shared success handler for RTP and PSTN starts. It announces MEETING_START for a fresh
     * meeting; for a resume from hold it sends the resume request and restores mute instead.
     */
    private void onAudioStart() {
        if (meeting == null) {
            Logi.error("ControlHandler   |   onAudioStart    |   " +
                    "meeting == null. something went wrong. this is not suppose to happen!!!");
            return;
        }

        Logi.debug("startAudioCall onSuccess meeting ID: " + meeting.getmId() + ", meeting last state: " + meeting.getLastState());

        // MEETING_START is suppressed when the meeting is not active or its last state is
        // reconnecting, reconnect-complete, resume-process or connected; e.g. after
        // sessionsRestart the state is MEETING_RECONNECTING, so no second start event reaches the
        // app.
        if (!meeting.isMeetingActive() ||
                (meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RECONNECTING
                        || meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RECONNECTING_COMPLETE
                        || meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RESUME_PROCESS
                        || meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_CONNECTED)) {

            // Only the resume-from-hold case does extra work; the reconnect cases just return.
            if (meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RESUME_PROCESS) {
                //Notify the app that the meeting is on resume now
                Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_RESUME, "Meeting Resume (with new session)");

                //Now set the audio to unhold state
                RequestParams params = new RequestParams(currentMeetingId,
                        meeting.getParticipantURL(),
                        userInfo.getxSessionId(),
                        userInfo.getClientId());
                // Resume goes to the participant URL; its result is only logged.
                audio.resume(params, new OnOperationEnd() {
                    @Override
                    public void onEnd(String url, boolean isSuccess, Object result) {
                        Logi.debug("Send resume success");
                    }
                });

                // If the meeting was muted, mute is sent again through muteCommandFromUI for the
                // new session.
                if (meeting.isMute()) {
                    muteCommandFromUI(true);
                }
            }

            Logi.debug("Skip sending MavMeetingCB.MeetingState.MEETING_START after reconnecting");
            return;
        }

        Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_START, "Meeting Started");
    }

    /**
     * Joins a meeting through its participant URL rather than starting it; otherwise wired like
     * startRTPAudioCall, with one manager shared by audio and video.
     */
    public void joinAudioCall() {
        final WebRTCMeetingManager webrtcManager = setNewWebRTCMeetingManager(this.meeting, this.userInfo, false);

        ControlCB controlCB = new ControlCB() {
            @Override
            public void errorReport(String mId, MavResponseError error, boolean shouldFailMeeting) {
                // Every join error fails the meeting as JoinMeeting and terminates the AV session,
                // ignoring shouldFailMeeting.
                error.setCallAPI("JoinMeeting");
                Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_FAILED, error.toString());
                Logi.debug("Got error from audioControl (joinAudioCall). Closing all connections. mId: " + mId);

                //terminate the session as well
                terminateSession(meeting.getMeetingSessionURL());
            }

            @Override
            public void onSuccess(String mId, String state) {
                Logi.debug("joinAudioCall onSuccess mID:" + currentMeetingId);

                // Same suppression rule as onAudioStart, but a resume from hold gets no resume
                // request or mute restore here.
                if (!meeting.isMeetingActive() ||
                        (meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RECONNECTING
                                || meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RECONNECTING_COMPLETE
                                || meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RESUME_PROCESS
                                || meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_CONNECTED)) {

                    Logi.debug("CH | joinAudioCall | Skip sending MavMeetingCB.MeetingState.MEETING_START after reconnecting");
                    return;
                }
                Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_START, "Joined Meeting");

            }

            @Override
            public RequestParams getOfferRequestParams(String mId) {
                if (currentMeetingId.equals(mId)) {
                    return new RequestParams(currentMeetingId,
                            meeting.getMeetingSessionURL(),
                            userInfo.getxSessionId(),
                            userInfo.getClientId());
                }
                // Unlike the other callbacks, a foreign id returns null without logging.
                return null;
            }
        };

        RTPAudioControl newRTPAudio = new RTPAudioControl(
                currentMeetingId,
                appContext,
                networkManager,
                webrtcManager,
                networkStateObserver,
                controlCB);
        // Join posts to the participant URL, while offers still go to the meeting session URL.
        RequestParams params = new RequestParams(currentMeetingId,
                meeting.getParticipantURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());
        newRTPAudio.join(params);
        audio = newRTPAudio;

        OfferRequestParamsCB offerRequestParamsCB = new OfferRequestParamsCB() {
            @Override
            public RequestParams getOfferRequestParams(String mId) {
                if (currentMeetingId.equals(mId)) {
                    return new RequestParams(currentMeetingId,
                            meeting.getMeetingSessionURL(),
                            userInfo.getxSessionId(),
                            userInfo.getClientId());
                }
                Logi.error("CH | getOfferRequestParams | mId != activeMeetingId");
                return null;
            }
        };
        video = new VideoControl(
                currentMeetingId,
                webrtcManager,
                appContext,
                eglBase.getEglBaseContext(),
                meetingManagerCB,
                offerRequestParamsCB
        );
    }

    /**
     * Returns the WebRTC manager to use: the existing AV manager during a resume from hold,
     * otherwise a new manager built from the meeting, the user's client IP, the restart flag and
     * the meeting's output device type, then stored as the SS or AV manager.
     */
    @NonNull
    protected WebRTCMeetingManager setNewWebRTCMeetingManager(Meeting meeting, UserInfo userInfo, boolean isScreenShare) {
        WebRTCMeetingManager wrgManager;
        // E.g. resume() sets MEETING_RESUME_PROCESS before startRTPAudioCall, so the manager kept
        // through hold is returned; after sessionsRestart the state is MEETING_RECONNECTING and a
        // new one is built.
        if (meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RESUME_PROCESS
                && getAvWebRTCManager() != null) {
            Logi.debug("In Hold state, retrieve webrtcManager- mId:" + currentMeetingId);
            wrgManager = getAvWebRTCManager();
        } else {
            Logi.debug("Create new webrtcManager- mId:" + currentMeetingId);
            wrgManager = new WebRTCMeetingManager(
                    isScreenShare,
                    meeting.isScreenSharePublisher(),
                    eglBase,
                    appContext,
                    userInfo.getClientIP(),
                    currentMeetingId,
                    getNewWebRTCCallback(),
                    resourcesHandler,
                    wrgVersion,
                    networkStateObserver,
                    isDuringSessionRestart,
                    meeting.getDeviceType()
            );

            // The new manager replaces the field that matches its kind, so getAvWebRTCManager and
            // the screenshare paths use it from then on.
            if (isScreenShare) {
                Logi.debug("Created new webrtcManager, but its a screenshare so, we need to add to existing - mId:" + currentMeetingId);
                ssWebRTCManager = wrgManager;
            } else {
                Logi.debug("Created new webrtcManager and it is not a screenshare - mId:" + currentMeetingId);
                avWebRTCManager = wrgManager;
            }

            // Only a newly built manager uses up the restart flag; the reuse branch leaves it as
            // it is.
            this.isDuringSessionRestart = false;
        }
        return wrgManager;
    }

    /**
     * Tags the error with StartMeeting before failMeeting reports it and tears down the AV
     * session.
     */
    private void onStartAudioFailed(MavResponseError error) {
        error.setCallAPI("StartMeeting");
        Logi.error("CH  " + "|   Got error from audioControl (startRTPAudioCall). Closing all connections. mId: " + meeting.getmId());
        failMeeting(error);
    }

    /**
     * Mutes or unmutes the local user. The WebRTC manager must accept the change first; only then
     * are the participant state, the server and the app updated, in that order.
     */
    public void muteCommandFromUI(boolean isMuted) {
        Logi.debug("muteCommand "
                + " - mId:" + this.currentMeetingId
                + ", doMute: " + isMuted);

        // Without an audio control there is no session to report to, so nothing changes locally
        // either.
        if (meeting == null || audio == null) {
            Logi.warning("Failed to do mute command - Failed to find meeting or audio == null");
            return;
        }

        // In hold or before start the command is dropped, not queued.
        if (meeting.isMeetingActive()) {
            WebRTCMeetingManager wrgManager = getAvWebRTCManager();
            if (wrgManager != null) {
                // Mute requests target this user's participant URL.
                RequestParams params = new RequestParams(this.currentMeetingId,
                        meeting.getParticipantURL(),
                        userInfo.getxSessionId(),
                        userInfo.getClientId());

                if (isMuted) {
                    // If the manager refuses the mute, no participant change, server request or
                    // AUDIO_MUTE event follows.
                    if (wrgManager.mute()) {
                        meeting.getMyOwnParticipant().onMuteEventFromUI(true);
                        audio.mute(params);
                        Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.AUDIO_MUTE, "");
                    }
                } else {
                    if (wrgManager.unmute()) {
                        meeting.getMyOwnParticipant().onMuteEventFromUI(false);
                        audio.unmute(params);
                        Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.AUDIO_UNMUTE, "");
                    }
                }
            } else {
                Logi.debug("Skip mute command - something went wrong!!!");
            }

        } else {
            Logi.debug("Skip mute command - meeting is in hold or not in active start, state:" + meeting.getLastState());
        }
    }

    /**
     * Notify, grant and deny for a locked room all post to the meeting session URL through the
     * audio control and need both a meeting and an audio control.
     */
    public void meetingLockedNotifyHost() {
        if (meeting == null || audio == null) {
            Logi.warning("Failed to do meetingLockedNotifyHost - failed to find meeting Id:" + currentMeetingId + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        audio.meetingLockedNotifyHost(params);
    }

    /**
     * Same preconditions as meetingLockedNotifyHost; the user id is sent alongside the session
     * params.
     */
    public void meetingLockedGrantHost(String grantUserId) {
        if (meeting == null || audio == null) {
            Logi.warning("Failed to do meetingLockedGrantHost - failed to find meeting Id:" + currentMeetingId + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        audio.meetingLockedGrantHost(params, grantUserId);
    }

    /**
     * Same preconditions as meetingLockedNotifyHost; the user id is sent alongside the session
     * params.
     */
    public void meetingLockedDenyHost(String denyUserId) {
        if (meeting == null || audio == null) {
            Logi.warning("Failed to do meetingLockedDenyHost - failed to find meeting Id:" + currentMeetingId + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        audio.meetingLockedDenyHost(params, denyUserId);
    }

    /**
     * Targets the named participant's own URL; the flag is passed to setVisible unchanged, so the
     * request carries whatever value the caller gives.
     */
    public void meetingMakeUserInvisible(String participantId, boolean makeUserInvisible) {
        if (meeting == null || audio == null) {
            Logi.warning("Failed to do meetingLockedGrantHost - failed to find meeting Id:" + currentMeetingId + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getParticipant(participantId).getUrl(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        params.setVisible(makeUserInvisible);

        audio.meetingMakeUserInvisible(params);
    }

    /**
     * The URL is used as given; an empty one is rejected before any meeting check.
     */
    public void muteParticipantCommand(String participantUrl, boolean isMuted) {
        if (TextUtils.isEmpty(participantUrl)) {
            Logi.warning("Skip Mute participant request, Wrong Parameters, mId = " + currentMeetingId
                    + ", participantURL:" + participantUrl);
            return;
        }
        // Needs an active meeting and an audio control; otherwise the request is only logged.
        if (meeting != null && meeting.isMeetingActive() && audio != null) {
            RequestParams params = new RequestParams(this.currentMeetingId,
                    participantUrl,
                    userInfo.getxSessionId(),
                    userInfo.getClientId());
            Logi.debug("muteParticipantCommand " + " - participantURL:" + params.getUrl()
                    + ", doMute: " + isMuted);
            if (isMuted) {
                audio.muteParticipant(params);
            } else {
                audio.unmuteParticipant(params);
            }
        } else {
            Logi.warning("Skip Mute participant request, Wrong meeting id = " + currentMeetingId
                    + " audio: " + audio);
        }
    }

    /**
     * Holds without closing the session. It stops any screenshare this user publishes, queues
     * removal of this user's outgoing video and audio on the existing connection, sends a hold
     * request and announces MEETING_HOLD at once, before the server answers.
     */
    public void activeHold() {
        if (this.meeting == null) {
            Logi.error("CH  "
                    + "|   " + "reactivateAudio  |   "
                    + "Skip. meeting is null");
            return;
        }

        // A publisher's screenshare is stopped entirely rather than paused.
        if (ssWebRTCManager != null && meeting.isScreenSharePublisher()) {
            Logi.debug("CH | activeHold | " + "Screenshare PUBLISHER exists. Holding the screenshare");
            stopScreensharePublisher();
        }

        String myselfId = this.meeting.getMyOwnParticipant().getId();

        // Video is touched only when a VideoControl exists and this user's video transceiver state
        // is not NONE.
        if (video == null || this.meeting.getMyOwnParticipant().getVideoTransceiverState()
                == Participant.VideoTransceiverState.NONE) {
            Logi.debug("CH  "
                    + "|   " + "activeHold  |   "
                    + "video control is null or myOwnParticipant not send video");
        } else {
            video.addRemoveVideoAction(myselfId, true);

            video.addSendAction();
        }

        // PSTN or missing audio stops here, after any video removal, so no hold request or
        // MEETING_HOLD is sent.
        if (!(audio instanceof RTPAudioControl)) {
            Logi.warning("CH  " + "|   " +
                    "activeHold  |  audio control: " + audio + " if audio not null it probably instanceof PSTN");
            return;
        }

        ((RTPAudioControl)audio).addRemoveAudioAction(myselfId);
        ((RTPAudioControl)audio).addSendAction();

        final RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getParticipantURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        // The server result is only logged; the app is told MEETING_HOLD below either way.
        audio.hold(params, new OnOperationEnd() {
            @Override
            public void onEnd(String url, boolean isSuccess, Object result) {
                Logi.debug("CH  "
                        + "|   " + "activeHold  |  "
                        + "hold server request: isSuccess: " + isSuccess
                        + " " + url);

            }
        });

        Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_HOLD, "Meeting Hold");

    }

    /**
     * Undoes activeHold: queues this user's audio again and sends resume. When the server answers,
     * whatever isSuccess says, it announces MEETING_RESUME and calls onResumeFromActiveHold on the
     * AV manager.
     */
    public void activeResume() {
        if (this.meeting == null) {
            Logi.error("CH  "
                    + "|   " + "activeResume  |   "
                    + "Skip. meeting is null");
            return;
        }
        String myselfId = this.meeting.getMyOwnParticipant().getId();

        // A local copy, so the type check and the calls below use one control even if the field is
        // replaced meanwhile.
        AudioControl audio = this.audio;

        // PSTN audio has no RTP actions to queue, so resume is skipped.
        if (!(audio instanceof RTPAudioControl)) {
            Logi.warning("CH  " + "|   " +
                    "activeResume  |  audio control: " + audio + " if audio not null it probably instanceof PSTN");
            return;
        }

        ((RTPAudioControl) audio).addAddAudioAction(myselfId);
        ((RTPAudioControl) audio).addSendAction();

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getParticipantURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());
        audio.resume(params, new OnOperationEnd() {
            @Override
            public void onEnd(String url, boolean isSuccess, Object result) {
                Logi.debug("CH  "
                        + "|   " + "activeResume  |  "
                        + "resume server request: isSuccess: " + isSuccess
                        + " " + url);
                Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_RESUME, "Meeting Resume");

                if (ControlHandler.this.avWebRTCManager != null) {
                    ControlHandler.this.avWebRTCManager.onResumeFromActiveHold();
                }
            }
        });

        // Set right after the request is issued; while this state holds, changeMeetingState
        // forwards nothing to the app and setNewWebRTCMeetingManager reuses the AV manager.
        this.meeting.setState(MavMeetingCB.MeetingState.MEETING_RESUME_PROCESS);
    }

    /**
     * Rebuilds both sessions, reached from the WebRTC callback's doSessionsRestart. It saves the
     * user's current mute and video choice, closes screenshare and the AV session with
     * MEETING_RECONNECTING, then replaces the meeting object and starts a fresh RTP call.
     */
    public void sessionsRestart() {
        Logi.error("CH  " + "|   sessionsRestart");
        if (this.meeting == null) {
            Logi.error("Exit Meeting: Failed to retrieve the meeting id: " + currentMeetingId + ", Skip this action");
            return;
        } else {
            // terminate SS session
            boolean shareContentExist = this.meeting.isScreenSharePublisher();

            boolean isVideoOn = Utils.isVideoActiveForParticipant(this.meeting.getMyOwnParticipant(), this.meeting.getmId());
            boolean isMutedMyselfOnAudio = this.meeting.isMute();

            // The audio setting is the inverse of mute: a muted user stores false, which
            // applyAVSettingsIfNeeded later turns back into a self-mute.
            PrefsUtils.getInstance(appContext).setAudioSettings(!isMutedMyselfOnAudio);
            PrefsUtils.getInstance(appContext).setVideoSettings(isVideoOn);
            // Marks the meeting so the saved choices are applied on the next connected, resumed or
            // reconnect-complete state.
            this.meeting.setApplySettingsNeeded(true);
            closeSSSession();
            // end SS
            // terminate RTP session
            closeAVSession(new RequestParams(this.currentMeetingId,
                    this.meeting.getMeetingSessionURL(),
                    this.userInfo.getxSessionId(),
                    this.userInfo.getClientId()), MavMeetingCB.MeetingState.MEETING_RECONNECTING, (url, isSuccess, result) -> {
                // restarting new AV session
                String mId = meeting.getmId();
                // Runs when the AV delete returns, successful or not; the identity fields are
                // saved before clearData wipes the old meeting.
                String eventId = meeting.getMeetingName();
                String lineInfo = meeting.getLineInfo();
                String displayName = meeting.getDisplayName();

                meeting.clearData();

                // The fresh Meeting keeps the same id, so currentMeetingId and the offer-params
                // checks stay valid.
                meeting = new Meeting(mId, lineInfo);
                meeting.setMeetingName(eventId);
                meeting.setDisplayName(displayName);
                // With MEETING_RECONNECTING set, the new manager's MEETING_CONNECTED is reported
                // as MEETING_RECONNECTING_COMPLETE and onAudioStart skips MEETING_START.
                meeting.setState(MavMeetingCB.MeetingState.MEETING_RECONNECTING);
                meeting.setShowSettingsNeeded(false);

                // Must be set before startRTPAudioCall so the new WebRTCMeetingManager receives
                // it.
                isDuringSessionRestart = true;

                // start session
                Logi.debug("CH  "
                        + "|   " + "sessionsRestart   |   "
                        + "succeed to close this session... now open it again:");
                // The state is not MEETING_RESUME_PROCESS, so this builds a new AV manager instead
                // of reusing the old one.
                startRTPAudioCall();

            });
        }

    }

    /**
     * Shared teardown of the AV session. It announces the given state, disables reconnects and
     * disconnects the AV manager, pushes its final statistics and drops video. It then deletes the
     * session through the audio control and calls operationEnd when that finishes.
     */
    private void closeAVSession(RequestParams params, MavMeetingCB.MeetingState meetingState, OnOperationEnd operationEnd) {
        // The state is announced twice: here and again after the delete returns.
        Utils.updateMeetingState(appCBList, meeting, meetingState, "closeAVSession");
        if (avWebRTCManager != null) {
            avWebRTCManager.dontTryToReconnectWhenFailed();
            avWebRTCManager.disconnect();

            // Final statistics are read after disconnect and sent to the app.
            appCBList.onRTPStatsUpdate(this.currentMeetingId,avWebRTCManager.getStatisticsForApp());
        } else {
            Logi.debug("CH | terminateSession getAvWebRTCManager(currentMeetingId == null");
        }

        if (video != null) {
            Logi.debug("Terminate session - clear VideoControl");
            video.clearAllSurfaces();
            video = null;
        }
        // Without an audio control no delete is sent, so operationEnd gets an empty url, false and
        // null; exitMeeting turns that into MEETING_FAILED with its generic error, while
        // sessionsRestart restarts anyway.
        if (audio != null) {
            audio.delete(params, (url, isSuccess, result) -> {
                Utils.updateMeetingState(appCBList, meeting, meetingState, "closeAVSession");

                // The meeting field is read when the delete returns, so it refers to whatever
                // meeting is current at that moment.
                Session session = meeting.getMeetingSession();
                if (session != null) {
                    session.clear();
                }
                Logi.debug("Terminate session - "+
                        "Remove meeting from meeting map - mId: " + currentMeetingId);
                operationEnd.onEnd(url, isSuccess, result);
            });
        } else {
            operationEnd.onEnd("", false, null);
        }
    }

    /**
     * Full hold: sends hold and then deletes the meeting session on the server, stops or pauses
     * screenshare, and holds the local AV manager. MEETING_HOLD is announced only when both the
     * server delete and the local hold are done, by whichever of them finishes second.
     */
    public void hold() {

        // A one-element array so the anonymous callbacks can share and change the flag. If the
        // local hold below finishes first it sets the flag, and the later delete callback then
        // notifies and disables video transceivers; if the local hold fails, neither path
        // notifies.
        final boolean[] readyToNotify = {false};
        // Rejects a meeting that is missing, inactive, or already moving into hold or resume.
        if (meeting == null || !meeting.isMeetingActive() || meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_HOLD_PROCESS
                || meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RESUME_PROCESS) {
            Logi.warning("Skip HOLD command - Failed to find meeting or meeting not active, mId: " + currentMeetingId);
            return;
        }

        // Set before any request, so a repeated hold() is rejected by the check above.
        this.meeting.setState(MavMeetingCB.MeetingState.MEETING_HOLD_PROCESS);

        // Without audio there is no server leg, so the meeting is held immediately.
        if (this.audio == null) {
            Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_HOLD, "Meeting Hold");
            Logi.warning("HOLD command - audio == null meeting not active, mId: " + currentMeetingId + " put meeting to hold without request to wrg");
        } else {
            RequestParams sendParams = new RequestParams(this.currentMeetingId,
                    meeting.getParticipantURL(),
                    this.userInfo.getxSessionId(),
                    this.userInfo.getClientId());
            audio.hold(sendParams, new OnOperationEnd() {
                @Override
                public void onEnd(String url, boolean isSuccess, Object result) {
                    Logi.debug("Hold end. success? " + isSuccess);

                    //Close the session which was created
                    RequestParams params = new RequestParams(currentMeetingId,
                            meeting.getMeetingSessionURL(),
                            userInfo.getxSessionId(),
                            userInfo.getClientId());
                    // The session is deleted after the hold; resume() later requires an empty
                    // meeting session URL and then opens a new session.
                    audio.delete(params, new OnOperationEnd() {
                        @Override
                        public void onEnd(String url, boolean isSuccess, Object result) {
                            Logi.debug("success clossed this session because of HOLD ");
                            meeting.getMeetingSession().clear();

                            if (readyToNotify[0]) {
                                Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_HOLD, "Meeting Hold");

                                if (video != null) {
                                    video.disableAllTransceivers();
                                }
                            } else {
                                readyToNotify[0] = true;
                            }
                        }
                    });
                }
            });
        }

        Logi.debug("holdCommand  - mId:" + currentMeetingId);

        // A viewer's screenshare is paused: the floating service is told to close, SSControl
        // stops, and the SS manager is held for resume().
        if (ssWebRTCManager != null && meeting.isInScreenShare()) {
            Logi.debug("Screenshare exists. Holding the screenshare");
            //Stop the SS service
            Intent msgIntent = new Intent("kill_floating_service");
            localBroadcastManager.sendBroadcast(msgIntent);
            screenshare.stopSS(currentMeetingId);

            ssWebRTCManager.hold();
        }

        // A publisher's screenshare is stopped and deleted rather than paused.
        if (ssWebRTCManager != null && meeting.isScreenSharePublisher()) {
            Logi.debug("Screenshare PUBLISHER exists. Holding the screenshare");
            stopScreensharePublisher();
        }

        WebRTCMeetingManager wrgManager = getAvWebRTCManager();
        // A false result from hold() leaves readyToNotify unchanged.
        if (wrgManager != null && wrgManager.hold()) {
            if (readyToNotify[0]) {
                Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_HOLD, "Meeting Hold");
            } else {
                readyToNotify[0] = true;
            }
        } else {
            Logi.debug("Failed HOLD command - Failed to hold peerconnection"
                    + ", mId: " + currentMeetingId);

        }

    }

    /**
     * Resumes after hold(), only from MEETING_HOLD and only once the old session URL is gone. It
     * marks the resume as in progress and starts a new RTP call that reuses the held AV manager.
     */
    public void resume() {
        if (meeting == null || meeting.getLastState() != MavMeetingCB.MeetingState.MEETING_HOLD) {
            Logi.debug("CH | Failed to resume the meeting, mId: " + currentMeetingId + ", meeting state: " + (meeting != null ? meeting.getLastState().toString() : "null"));
            return;
        }

        Logi.debug("resumeCommand  - mId:" + currentMeetingId);

        // A non-empty session URL means the previous session is still set, so no second session is
        // opened.
        if (!TextUtils.isEmpty(meeting.getMeetingSessionURL())) {
            Logi.error("Failed RESUME command - meeting session is still initialized, mId: "
                    + currentMeetingId
                    + ", MeetingSessionURL:" + meeting.getMeetingSessionURL());
            return;
        }

        // Must come before startRTPAudioCall: this state makes setNewWebRTCMeetingManager reuse
        // the AV manager, and makes onAudioStart send the resume request and MEETING_RESUME
        // instead of MEETING_START.
        meeting.setState(MavMeetingCB.MeetingState.MEETING_RESUME_PROCESS);

        Logi.debug("resumeCommand  - Create new session and open new RTP connection");
        startRTPAudioCall();

        // A viewer's held screenshare manager resumes right away, without waiting for audio to
        // succeed.
        if (ssWebRTCManager != null && meeting.isInScreenShare()) {
            ssWebRTCManager.resume();
        }

    }

    /**
     * Host only. On success the app gets MEETING_LOCKED or MEETING_UNLOCKED with the server
     * response as its text; a failure is only logged.
     */
    public void lockRoom(boolean isLock) {
        if (meeting == null || !meeting.isMeetingActive() || !meeting.amIHost() || audio == null) {
            Logi.warning("Skip lockRoom command - Failed to find meeting or meeting not active, mId: " + currentMeetingId
                    + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        audio.lockRoom(params, isLock, new ControlCB() {
            @Override
            public void errorReport(String mId, MavResponseError error, boolean shouldFailMeeting) {
                Logi.error("Lock room failed.");
            }

            @Override
            public void onSuccess(String mId, String response) {
                Logi.debug("Lock room success.");
                Utils.updateMeetingState(appCBList, meeting, isLock ? MavMeetingCB.MeetingState.MEETING_LOCKED : MavMeetingCB.MeetingState.MEETING_UNLOCKED, response);
            }

            @Override
            public RequestParams getOfferRequestParams(String mId) {
                // Returns the params built for this request rather than rebuilding them.
                return params;
            }
        });
    }

    /**
     * Applies a self-mute pushed by the server. The local manager mutes without sending another
     * server request, the participant state machine takes the server event, and AUDIO_MUTE reaches
     * the app only if that machine ends in MUTE. Unmute requests from the server are never
     * applied.
     */
    public void muteWSCommandWithoutInformWRG(boolean doMute) {
        Logi.debug("muteWSCommandWithoutInformWRG "
                + " - mId:" + currentMeetingId
                + ", doMute: " + doMute);

        WebRTCMeetingManager wrgManager = getAvWebRTCManager();
        if (doMute) {
            if (wrgManager != null && wrgManager.mute()) {
                Logi.debug("CH  "
                        + "|   muteCommandWithoutInformWRG |   "
                        + "mute my self");
                ParticipantMuteState oldState = meeting.getMyOwnParticipant().getMuteState();
                meeting.getMyOwnParticipant().onMuteEventFromServer(true);
                ParticipantMuteState newState = meeting.getMyOwnParticipant().getMuteState();
                // If the state machine refuses the event, only an error is logged; the WebRTC
                // manager has already muted at this point.
                if (newState.equals(ParticipantMuteState.MUTE)) {
                    Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.AUDIO_MUTE, "");

                } else {
                    Logi.error("CH  "
                            + "|   muteWSCommandWithoutInformWRG "
                            + "  |   "
                            + "ask to mute but got FSM reject. old:"
                            + oldState + " new:" + newState);
                }

            } else {
                Logi.debug("CH  "
                        + "|   Skip self unmute command from WS! "
                        + "webrtcManager not mute() or null");
            }
        } else {
            // An unmute from the server is always ignored here.
            Logi.error("Skip self unmute command from WS! "
                    + "(currentState:"
                    + meeting.getMyOwnParticipant().getMuteState()
                    + ")");
        }
    }

    /**
     * Host only; mutes or unmutes everyone through the meeting session URL.
     */
    public void muteAll(boolean doMute) {
        if (meeting == null || !meeting.isMeetingActive() || !meeting.amIHost() || audio == null) {
            Logi.warning("Skip Mute All participant request, this is not the active meeting or not host, mId: " + currentMeetingId
                    + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        audio.muteAll(params, doMute);
    }

    /**
     * Invites one participant through the session URL; appCBList is passed on to the audio
     * control.
     */
    public void addParticipantRequest(String participantId) {
        if (meeting == null || !meeting.isMeetingActive() || audio == null) {
            Logi.warning("Skip addParticipant request, meeting not active " + currentMeetingId
                    + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        audio.addParticipant(params, participantId, appCBList);
    }

    /**
     * A null or empty list is rejected along with the other preconditions, so no empty request is
     * sent.
     */
    public void addParticipantListRequest(List<String> participantsToAdd) {
        if (meeting == null || !meeting.isMeetingActive() || participantsToAdd == null || participantsToAdd.isEmpty() || audio == null) {
            Logi.warning("Skip addParticipantList request, meeting not active " + currentMeetingId
                    + ", or wrong params audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        audio.addParticipantList(params, participantsToAdd, appCBList);
    }

    /**
     * Creates a new screenshare manager and SSControl and starts it, without the meeting-state and
     * publisher checks that startScreenShareUI makes.
     */
    public void startScreenShare() {
        Logi.debug("startScreenShare starts");

        WebRTCMeetingManager wrgManager = setNewWebRTCMeetingManager(meeting, userInfo, true);
        newScreenShare(wrgManager);
        screenshare.start(meeting);
    }

    /**
     * Replaces screenshare with a control bound to the given manager; its callbacks come back
     * through a ScreenShareControlCB holding this handler and that same manager.
     */
    void newScreenShare(WebRTCMeetingManager wrgManager) {
        this.screenshare = new SSControl(
                meeting.isScreenSharePublisher(),
                networkManager,
                userInfo,
                wrgManager,
                networkStateObserver,
                meetingManagerCB,
                new ScreenShareControlCB(this, wrgManager));

    }

    /**
     * SS_FAILED is reported before terminateSession, which sends SS_END only when the last state
     * is not SS_FAILED; the UI also gets a minor error while the meeting itself continues.
     */
    final void onStartSSFailed(MavResponseError error) {
        Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.SS_FAILED, error.toString());
        Logi.debug("CH  " + "|   onStartSSFailed |   Got error from screenshare. terminate session...");
        terminateSession(meeting.getScreenShareURL());
        this.meetingManagerCB.notifyUIMinorErrorMsg(error, meeting.getmId());
    }

    /**
     * Normal stop, broadcasting kill_floating_service rather than the error variant.
     */
    public void stopScreensharePublisher() {
        stopScreensharePublisher(false);
    }

    //isErrorTerminate can have two values
    //true - the screenshare session is terminated on error
    //false - the publisher stops the screen share normally
    public void stopScreensharePublisher(boolean isErrorTerminate) {
        // Stops this user's screenshare: tells the floating service to close, stops publishing,
        // then deletes the SS participant. Once that delete returns, it announces SS_END,
        // terminates the SS session, clears its state, and disconnects and drops the SS manager.
        Logi.debug("stopScreensharePublisher - finishing the screenshare. mId = " + currentMeetingId);

        if (meeting == null) {
            Logi.warning("CH | Skip stopScreensharePublisher, meeting == null");
            return;
        }

        if (appContext != null && localBroadcastManager != null) {
            Intent msgIntent;
            if (isErrorTerminate) {
                msgIntent = new Intent("kill_floating_service_on_error");
            } else {
                msgIntent = new Intent("kill_floating_service");
            }
            localBroadcastManager.sendBroadcast(msgIntent);
        }

        // Publishing stops locally before the server delete is sent.
        screenshare.stopPublish();

        // The delete targets the SS participant URL and is flagged as a publisher's screenshare.
        RequestParams params = new RequestParams(currentMeetingId,
                meeting.getSSparticipantURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());
        params.setScreenShare(true);
        params.setScreenSharePublisher(true);

        screenshare.delete(params, new OnOperationEnd() {
            @Override
            public void onEnd(String url, boolean isSuccess, Object result) {
                // A meeting or SS session already cleared, e.g. by terminateSession or
                // closeSSSession, means the teardown is done, so nothing more happens.
                if (meeting == null || meeting.getSsSession() == null) {
                    return;
                }

                Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.SS_END, "Screen Share terminated");

                // terminateSession sets the SS session to null when the URL matches, which is why
                // the session is checked again below.
                terminateSession(meeting.getScreenShareURL());

                if (meeting != null && meeting.getSsSession() != null) {
                    meeting.getSsSession().clear();
                }
                if (meeting != null) {
                    meeting.setInScreenShare(false);
                }
                Logi.debug("exitMeeting - SS " + "Remove meeting from meeting map - mId: " + currentMeetingId);

                if (ssWebRTCManager != null) {
                    ssWebRTCManager.disconnect();
                }

                // Later hold, activeHold and endMeeting checks then see no screenshare manager.
                ssWebRTCManager = null;
            }
        });
    }

    /**
     * Ends the meeting through a delete-all request. It stops or disconnects screenshare, marks
     * MEETING_END, disconnects the AV manager without reconnects, sends final statistics, clears
     * video and calls deleteAllMeeting.
     */
    public void endMeeting() {

        if (this.meeting == null) {
            Logi.error("End Meeting: Failed to retrieve the meeting id: " + currentMeetingId + ", Skip this action");
            return;
        }

        String ssURL = meeting.getScreenShareURL();
        // A publisher stops and deletes its share; a viewer only disconnects its SS manager.
        if (ssURL != null && !ssURL.isEmpty() && meeting.isScreenSharePublisher()) {
            stopScreensharePublisher();
        } else if (ssURL != null && !ssURL.isEmpty() && ssWebRTCManager != null) {
            // A viewer only stops its view.
            ssWebRTCManager.disconnect();
        }

        meeting.setState(MavMeetingCB.MeetingState.MEETING_END);

        WebRTCMeetingManager wrgManager = getAvWebRTCManager();
        if (wrgManager != null) {
            wrgManager.dontTryToReconnectWhenFailed();
            wrgManager.disconnect();
            appCBList.onRTPStatsUpdate(this.currentMeetingId,wrgManager.getStatisticsForApp());
        } else {
            Logi.debug("CH | endMeeting getAvWebRTCManager(currentMeetingId == null");
        }

        if (video != null) {
            video.clearAllSurfaces();
            video = null;
        } else {
            Logi.debug("CH | endMeeting video == null");
        }

        deleteAllMeeting();
    }

    /**
     * Leaves the meeting: closes any screenshare, then closes the AV session with MEETING_END by
     * deleting the participant URL. A failed delete is reported as MEETING_FAILED tagged
     * ExitMeeting.
     */
    public void exitMeeting(UserInfo currentUserInfo) {
        if (this.meeting == null) {
            Logi.error("Exit Meeting: Failed to retrieve the meeting id: " + currentMeetingId + ", Skip this action");
            return;
        }
        closeSSSession();
        // Uses the session ids of currentUserInfo passed in, while the screenshare delete in
        // closeSSSession uses the stored userInfo.
        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getParticipantURL(),
                currentUserInfo.getxSessionId(),
                currentUserInfo.getClientId());
        closeAVSession(params, MavMeetingCB.MeetingState.MEETING_END, (url, isSuccess, result) -> {
            if (!isSuccess){
                // A server error keeps its own details; any other failure, including having no
                // audio control, gets a generic ExitMeeting error.
                if (result instanceof MavResponseError) {
                    ((MavResponseError) result).setCallAPI("ExitMeeting");
                    Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_FAILED, result.toString());
                }
                else {
                    Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_FAILED,
                            new MavResponseError("ExitMeeting","Failed to send exit meeting").toString());
                }
            }
        });
    }

    /**
     * Closes screenshare when a control exists. A publisher goes through stopScreensharePublisher;
     * a manager still in screenshare is disconnected without reconnects and its SS URL deleted,
     * and the SS session is cleared once that delete returns.
     */
    private void closeSSSession() {
        if (screenshare != null) {
            if (meeting.getScreenShareURL() != null && !meeting.getScreenShareURL().isEmpty() && meeting.isScreenSharePublisher()) {
                Logi.debug("CH | exitMeeting, SS publisher leave meeting.");
                stopScreensharePublisher();
            }
            if (meeting.isInScreenShare() && (ssWebRTCManager != null)) {
                ssWebRTCManager.dontTryToReconnectWhenFailed();
                ssWebRTCManager.disconnect();
                RequestParams ssParams = new RequestParams(this.currentMeetingId,
                        meeting.getScreenShareURL(),
                        this.userInfo.getxSessionId(),
                        this.userInfo.getClientId());
                screenshare.delete(ssParams, new OnOperationEnd() {
                    @Override
                    public void onEnd(String url, boolean isSuccess, Object result) {
                        meeting.setSsSession(null);
                        meeting.setInScreenShare(false);
                    }
                });
            }
        } else {
            Logi.debug("CH | closeSsSession, but SSControl is null");
        }
    }

    /**
     * Announces MEETING_END, then sends deleteAll on the participant URL and clears the meeting's
     * data; with no audio control only the event is sent.
     */
    private void deleteAllMeeting() {
        Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_END, "delete all meetings");
        if (audio != null) {
            RequestParams params = new RequestParams(currentMeetingId,
                    meeting.getParticipantURL(),
                    userInfo.getxSessionId(),
                    userInfo.getClientId());
            audio.deleteAll(params);

            Logi.debug("delete Meeting data - "+
                    "Remove meeting from meeting map - mId: " + currentMeetingId);
            meeting.clearData();
        }
    }

    /**
     * Declines an incoming meeting while it is still MEETING_IDLE by sending a reject for the
     * participant URL. Success is silent; a failure goes to the app as MEETING_FAILED tagged
     * RejectMeeting.
     */
    public void rejectMeeting() {
        if (this.meeting == null || !(this.meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_IDLE)){
            Logi.error("Reject Meeting: Failed to retrieve the meeting id: " + currentMeetingId + ", Skip this action");
            return;
        }

        RequestParams rejectParams = new RequestParams(this.currentMeetingId,
                this.meeting.getParticipantURL(),
                this.userInfo.getxSessionId(),
                this.userInfo.getClientId());
        Logi.debug("rejectMeeting participantURL() = " + rejectParams.getUrl());

        new RejectMeetingOperation(rejectParams,
                networkManager,
                new OnOperationEnd() {
                    @Override
                    public void onEnd(String url, boolean isSuccess, Object result) {
                        Logi.debug("session rejected ends. success? " + isSuccess);
                        if (!isSuccess) {
                            if (result instanceof MavResponseError) {
                                MavResponseError error = (MavResponseError)result;
                                error.setCallAPI("RejectMeeting");
                                // Failures call onMeetingEvent directly with the error object
                                // instead of going through Utils.updateMeetingState.
                                appCBList.onMeetingEvent(currentMeetingId,MavMeetingCB.MeetingState.MEETING_FAILED, error);
                            }
                            else {
                                appCBList.onMeetingEvent(currentMeetingId,
                                        MavMeetingCB.MeetingState.MEETING_FAILED,
                                        new MavResponseError("RejectMeeting","Failed to send reject meeting"));
                            }
                        }
                    }
                }).execute();
    }

    //session CAN be audio session or screenshare session
    public void terminateSession(String url) {
        Logi.debug("TERMINATE session, mId: " + currentMeetingId + "," + "URL:" + url);
        boolean shouldNotifyApp = true;
        // In MEETING_HOLD the AV session was deleted on purpose, so MEETING_TERMINATED is not
        // sent; resume() opens a new session.
        if (meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_HOLD) {
            shouldNotifyApp = false;
            Logi.debug("This meeting is on Hold - this terminate session is because we lost the RTP, meeting id: " + currentMeetingId);
        }
        // A null url skips both URL branches and reaches the null case further down.
        if (url != null && url.equalsIgnoreCase(meeting.getMeetingSessionURL())) { //audio session should be closed
            Logi.debug("Disconnecting from audio session, URL:" + url);
            if (shouldNotifyApp) {
                Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_TERMINATED, "meeting terminated");
            } else {
                Logi.debug("TERMINATE SESSION AS RESULT OF HOLD - do not notify the app," +
                        " New session will be created during resume meeting");
            }
            if (avWebRTCManager != null) {
                avWebRTCManager.disconnect();
                // Final statistics are sent after disconnect, as in closeAVSession.
                appCBList.onRTPStatsUpdate(this.currentMeetingId,avWebRTCManager.getStatisticsForApp());
            } else {
                Logi.debug("CH | terminateSession getAvWebRTCManager(currentMeetingId == null");
            }

            Session session = meeting.getMeetingSession();
            if (session != null) {
                session.clear();
            }
            Logi.debug("Terminate session - Remove meeting from meeting map - mId: " + currentMeetingId);

            if (video != null) {
                Logi.debug("Terminate session - clear VideoControl");
                video.clearAllSurfaces();
                video = null;
            }

            // Reported only after the AV state, session and video have been cleared.
            meetingManagerCB.onTerminated(currentMeetingId);
        } else if (url != null && url.equalsIgnoreCase(meeting.getScreenShareURL())) { //Screenshare session needs to be stopped
            Logi.debug("Disconnecting from ScreenShare session, URL:" + url);
            
            if (ssWebRTCManager != null) {
                ssWebRTCManager.disconnect();
            } else {
                Logi.debug("webrtcManagerSS in NULL");
            }

            // A publisher stops through the error variant, so the floating service gets
            // kill_floating_service_on_error; a viewer just stops SSControl.
            if (meeting.isScreenSharePublisher()) {
                Logi.debug("publisher - stop sharing the screen service");
                stopScreensharePublisher(true);
            } else {
                if (screenshare != null) {
                    screenshare.stopSS(currentMeetingId);
                } else {
                    Logi.error("Trying to close SS but SSControl in null");
                }
            }
            // SS_END is skipped after SS_FAILED, so onStartSSFailed reports only the failure.
            if (!meeting.getLastState().equals(MavMeetingCB.MeetingState.SS_FAILED)) {
                Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.SS_END, "Screen Share terminated");
            }
            meeting.setInScreenShare(false);
            // The session is taken before the field is cleared so that it can still be cleared
            // itself.
            Session session = meeting.getSsSession();
            meeting.setSsSession(null);
            meeting.removeSSPublisher();
            if (session != null) {
                session.clear();
            }
        } else if (url == null && meetingManagerCB != null) {
            // no url given, notify termination
            meetingManagerCB.onTerminated(currentMeetingId);
        } else {
            Logi.debug("Failed to terminate the session, URL: " + url);
        }
    }

    /**
     * Host only; hands the host role to userId through the meeting session URL.
     */
    public void changeHost(String userId) {

        if (meeting == null || !meeting.isMeetingActive() || !meeting.amIHost() || audio == null) {
            Logi.warning("Failed to change host for mId:" + currentMeetingId
                    + ", participant: " + userId
                    + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());
        audio.changeHost(params, userId);

    }

    /**
     * Host only; removes userId through the meeting session URL.
     */
    public void removeParticipant(String userId) {

        if (meeting == null || !meeting.isMeetingActive() || !meeting.amIHost() || audio == null) {
            Logi.warning("Failed to remove participant for mId:" + currentMeetingId
                    + ", participant: " + userId
                    + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());
        audio.removeParticipant(params, userId);
    }

    /**
     * Host only; value must be non-empty and is sent with the participant URL, unlike most host
     * commands, which use the session URL.
     */
    public void recordRequest(String value) {

        if (this.meeting == null || !this.meeting.isMeetingActive() || !this.meeting.amIHost() || TextUtils.isEmpty(value) || audio == null) {
            Logi.warning("Failed to start recording for mId:" + currentMeetingId
                    + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getParticipantURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        audio.recordRequest(params, value);
    }

    /**
     * Sends the request and sets the local raised-hand flag at once, without waiting for the
     * server.
     */
    public void raiseLowerHand(boolean shouldRaisingHand) {

        if (meeting == null || !meeting.isMeetingActive() || audio == null) {
            Logi.warning("Failed to raised lower hand for mId:" + currentMeetingId
                    + ", shouldRaisingHand:" + shouldRaisingHand
                    + " audio: " + audio);
            return;
        }

        RequestParams params = new RequestParams(this.currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());

        audio.raiseLowerHand(params, shouldRaisingHand);

        meeting.getMyOwnParticipant().setRaiseHand(shouldRaisingHand);
    }

    /**
     * Pushes the new client IP to whichever managers exist; a manager created later reads the IP
     * from userInfo instead.
     */
    public void onClientIPChange(String newClientIP) {
        if (this.avWebRTCManager != null) {
            this.avWebRTCManager.setClientIP(newClientIP);
        }
        if (this.ssWebRTCManager != null) {
            this.ssWebRTCManager.setClientIP(newClientIP);
        }
    }

    /**
     * Entry point for state changes from the WebRTC managers. It forwards them to the app except
     * during a resume, renames connected-after-reconnect, and on connected, resumed or
     * reconnect-complete applies saved settings and queues a video send.
     */
    public void changeMeetingState(MavMeetingCB.MeetingState newState) {
        Logi.debug("CH  "
                + "|   onMeetingStateChanged "
                + newState);

        // During MEETING_RESUME_PROCESS nothing is forwarded; onAudioStart announces
        // MEETING_RESUME instead.
        if (meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RESUME_PROCESS) {
            Logi.debug("Skip notify on state == " + newState + ", mId: " + currentMeetingId);
        } else {
            // E.g. after sessionsRestart the last state is MEETING_RECONNECTING, so a
            // MEETING_CONNECTED becomes MEETING_RECONNECTING_COMPLETE for the app.
            if (meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RECONNECTING
            && newState == MavMeetingCB.MeetingState.MEETING_CONNECTED) {
                newState = MavMeetingCB.MeetingState.MEETING_RECONNECTING_COMPLETE;
            }

            Utils.updateMeetingState(appCBList, meeting, newState, "changeMeetingState");
        }

        // Runs even when the notification above was skipped, so a resume that reports
        // MEETING_CONNECTED still applies settings and video.
        if (newState == MavMeetingCB.MeetingState.MEETING_CONNECTED
                || newState == MavMeetingCB.MeetingState.MEETING_RESUME
                || newState == MavMeetingCB.MeetingState.MEETING_RECONNECTING_COMPLETE) {
            applyAVSettingsIfNeeded();
            startVideoActionsWithSend();
        }
    }

    /**
     * Reports MEETING_FAILED, then terminates the AV session by its URL; with no session URL it
     * passes null, so only onTerminated is sent.
     */
    public void failMeeting(MavResponseError error) {
        Logi.error("CH  |   Meeting Failed  "
                + "| mId: " + currentMeetingId);

        Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_FAILED, error.toString());

        if (meeting != null && meeting.getMeetingSession() != null && meeting.getMeetingSession().getUrl() != null) {
            // terminate the AV
            terminateSession(meeting.getMeetingSession().getUrl());
        } else if (meeting != null) {
            terminateSession(null);
        } else {
            Logi.error("CH    |   can't terminate session of meeting: " + currentMeetingId);
        }


    }

    /**
     * Callback given to every WebRTCMeetingManager built here, AV and screenshare alike, so both
     * report state through changeMeetingState; fatal errors are split by source, SS to
     * onStartSSFailed and AV to failMeeting.
     */
    protected WebRTCMeetingCB getNewWebRTCCallback() {
        return new WebRTCMeetingCB() {
            @Override
            public void onDisconnect() {
                Logi.debug("OnDisconnect.");
            }

            @Override
            public void onMeetingStateChanged(MavMeetingCB.MeetingState state) {
                changeMeetingState(state);
            }

            @Override
            public void onRTPStats(String json) {
                Logi.debug("onRTPStats " + json);
                // Empty statistics are not forwarded.
                if (!TextUtils.isEmpty(json)) {
                    appCBList.onRTPStatsUpdate(currentMeetingId, json);
                }
            }

            @Override
            public void onFatalErrorFromSS(String file) {
                MavResponseError error = new MavResponseError(file);
                onStartSSFailed(error);
            }

            @Override
            public void onFatalErrorFromAV(String file) {
                MavResponseError error = new MavResponseError(file);
                failMeeting(error);
            }

            @Override
            public void doIceRestart() {
                // ICE restarts go to the AV manager, whichever manager asked.
                avWebRTCManager.addToQueueIceRestartOnTop();
            }

            @Override
            public void doSessionsRestart() {
                // Rebuilds both sessions through sessionsRestart.
                sessionsRestart();
            }
        };
    }

    /**
     * One-shot: when the meeting is flagged, applies the saved preferences and then clears the
     * flag so later state changes do not reapply them. Audio off means a self-mute plus telling
     * the meeting manager; video on means enabling this user's video.
     */
    private void applyAVSettingsIfNeeded() {
        if (this.meeting.isApplySettingsNeeded()) {
            boolean isAVSettingsOn = PrefsUtils.getInstance(appContext).isAudioOn();
            boolean isVideoOn = PrefsUtils.getInstance(appContext).isVideoOn();
            if (!isAVSettingsOn) {
                Logi.debug("CH | applyAVSettingsIfNeeded | set mute to my self meetingId: " + currentMeetingId);
                muteCommandFromUI(true);
                meetingManagerCB.onMuteSelf(currentMeetingId, true);
            }

            if (isVideoOn) {
                Logi.debug("CH | applyAVSettingsIfNeeded | start my video stream meetingId: " + currentMeetingId);
                String myselfParticipantId = this.meeting.getMyOwnParticipant().getId();
                enableVideoTransceiver(myselfParticipantId);
            }
            this.meeting.setApplySettingsNeeded(false);
        }
    }

    /**
     * The type is stored on the meeting first, so a WebRTCMeetingManager built later picks it up
     * through getDeviceType; an existing audio control is switched now.
     */
    public void setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE type) {
        if (meeting != null) {
            meeting.setDeviceType(type);
        } else {
            Logi.warning("CH | Failed to setOutputDevice for mId:" + currentMeetingId
                    + " meeting: == null");
            return;
        }

        if (audio != null) {
            audio.setOutputDevice(type);
        } else {
            Logi.debug("CH | Failed to setOutputDevice for mId:" + currentMeetingId
                    + " audio: == null. setDeviceType to meeting object and will be applied when audioManager created.");
        }
    }

    WebRTCMeetingManager getAvWebRTCManager() {
        if (avWebRTCManager != null) {
            return avWebRTCManager;
        } else {
            return null;
        }
    }

    /**
     * Prepares screenshare without starting it: only for an active meeting where this user is not
     * already publishing, it creates the SS manager and SSControl.
     */
    public void startScreenShareUI(Activity activity) {
        Logi.debug("startScreenShareUI start");
        if (this.meeting == null || !meeting.isMeetingActive() || meeting.isScreenSharePublisher()) {
            Logi.debug("Ignoring SCREENSHARE. Are we already in screenshare mode?? Meeting is NULL?");
            return;
        }

        RequestParams params = new RequestParams(currentMeetingId,
                meeting.getMeetingSessionURL(),
                userInfo.getxSessionId(),
                userInfo.getClientId());
        WebRTCMeetingManager wrgManager = setNewWebRTCMeetingManager(meeting, userInfo, true);
        newScreenShare(wrgManager);
    }

    /**
     * Queues a video send when the meeting is active and video exists. During a plain hold that is
     * not the active-hold type, it instead resets every participant's video transceiver state to
     * NONE.
     */
    public void startVideoActionsWithSend() {
        if (this.meeting != null) {
            Logi.debug("CH | startVideoActionsWithSend | Add sendAction to queue if need, last meeting state " + this.meeting.getLastState());
            if (meeting.isMeetingActive() && video != null) {
                video.addSendAction();
            } else {
                if (!meeting.isActiveHoldType()
                        && (this.meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_HOLD
                        || this.meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_HOLD_PROCESS)) {
                    for (Participant participant : meeting.getParticipants().values()) {
                        Participant.VideoTransceiverState noneState = Participant.VideoTransceiverState.NONE;
                        participant.setVideoTransceiverState(noneState);
                    }
                }
                Logi.debug("CH | startVideoActionsWithSend | no need to add send action."
                        + " is meeting active? "
                        + this.meeting.isMeetingLive()
                        + " video == " + video);
            }
        } else {
            Logi.debug("CH | startVideoActionsWithSend | meeting not exist is wrong.");
        }
    }

    /**
     * Queues adding a participant's video, first marking this user SENDONLY when the id is their
     * own; skipped on PSTN or without a VideoControl.
     */
    public void enableVideoTransceiver(String participantId) {
        if (this.meeting == null) {
            Logi.debug("CH | enableVideoTransceiver | meeting == null.");
            return;
        } else if (meeting.isOnPSTN()) {
            Logi.error("CH    |   enableVideoTransceiver but no video in PSTN! why does it happen? - skip");
            return;
        } else if (video == null) {
            Logi.error("CH    |   enableVideoTransceiver but video == null ! we skip");
            return;
        }

        Logi.debug("CH | enableVideoTransceiver | got PSN that participant (or myself) started stream video");

        boolean isMyself = this.meeting.getMyOwnParticipant().getId().equals(participantId);

        if (isMyself) {
            this.meeting.getMyOwnParticipant().setVideoTransceiverState(Participant.VideoTransceiverState.SENDONLY);
        }

        video.addAddVideoAction(participantId, isMyself);
    }

    /**
     * Mirror of enableVideoTransceiver: marks this user INACTIVE when the id is their own and
     * queues the removal.
     */
    public void disableVideoTransceiver(String participantId) {
        if (this.meeting == null) {
            Logi.debug("CH | disableVideoTransceiver | meeting == null.");
            return;
        } else if (meeting.isOnPSTN()) {
            Logi.error("CH    |   disableVideoTransceiver but no video in PSTN! why does it happen? - skip");
            return;
        } else if (video == null) {
            Logi.error("CH    |   disableVideoTransceiver but video == null ! we skip");
            return;
        }

        Logi.debug("CH | disableVideoTransceiver | got PSN that participant (or myself) stopped stream video");

        boolean isMyself = this.meeting.getMyOwnParticipant().getId().equals(participantId);
        if (isMyself) {
            this.meeting.getMyOwnParticipant().setVideoTransceiverState(Participant.VideoTransceiverState.INACTIVE);
        }

        video.addRemoveVideoAction(participantId, isMyself);
    }

    /**
     * Null when no VideoControl exists, e.g. on PSTN or after the session closed.
     */
    public SurfaceViewRenderer getSurfaceViewRenderer(String participantId) {
        if (video != null) {
            return video.getSurfaceViewRenderer(participantId);
        } else {
            Logi.debug("CH | getScreenShareSurfaceViewRenderer | Error: video == null");
            return null;
        }
    }

    @Nullable
    public SurfaceViewRenderer getScreenShareSurfaceViewRenderer() {
        if (this.screenshare != null) {
            return this.screenshare.getScreenShareSurfaceViewRenderer();
        }

        Logi.debug("CH | getScreenShareSurfaceViewRenderer | Error: screenshare == null");
        return null;
    }

    /**
     * Passes this user's id, a snapshot list of all participants and the new id order to the
     * layout; a null meeting is only logged.
     */
    public void changeSpeakingOrder(ArrayList<String> newOrderedParticipantIds) {
        if (this.meeting != null) {
            ArrayList<Participant> participants = new ArrayList<>(meeting.getParticipants().values());
            this.meeting.getLayout().setOrder(this.meeting.getMyOwnParticipant().getId(), participants, newOrderedParticipantIds);
        } else {
            Logi.error("asking to changeSpeakingOrder but meeting " + currentMeetingId + " is null");
        }

    }

    /**
     * Returns an empty map rather than null when there is no AV manager.
     */
    public HashMap<String, RtpTransceiver> getTransceivers() {
        if (avWebRTCManager != null) {
            return avWebRTCManager.getTransceivers();
        } else {
            return new HashMap<String, RtpTransceiver>();
        }
    }

    public Meeting getMeeting() {
        return this.meeting;
    }

    /**
     * Later requests read the new ids; params already built keep the old ones.
     */
    public void updateUserInfo(UserInfo currentUserInfo) {
        this.userInfo = currentUserInfo;
    }

    /**
     * Queues an RTP close on the current RTP audio control without replacing it; PSTN audio is
     * only logged.
     */
    public void inactiveAllTransceiversAndCloseRTP() {

        AudioControl audioControl = audio;
        if (audioControl == null) {
            Logi.error("CH  "
                    + "|   " + "inactiveAllTransceiversAndCloseRTP  |   "
                    + "Skip. audio control is null");
            return;
        } else if (this.meeting == null) {
            Logi.error("CH  "
                    + "|   " + "inactiveAllTransceiversAndCloseRTP  |   "
                    + "Skip. meeting is null");
            return;
        }

        if (audioControl instanceof RTPAudioControl) {
            ((RTPAudioControl) audioControl).addCloseRTPAction(meeting);
        } else {
            Logi.warning("CH    |   " +
                    "inactiveAllTransceiversAndCloseRTP  |   asking to close RTP but we already on PSTN");
        }


    }
}
