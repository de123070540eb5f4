/*
 * Defines the contract for one meeting screen as four roles plus shared enums. A Presenter
 * receives user actions and answers queries about the meeting. An Interactor issues meeting
 * commands and reports back through a Callback that is registered and removed under a String key.
 * A View renders state, and a Navigator opens other screens and dialogs. Commands and callbacks
 * mostly identify the meeting by a String id, and some View and Navigator methods take the enums
 * as typed parameters.
 */
package com.norlerel.ucc.conference.contracts;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.dialogs.MeetingDialog;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.core.interactor.BaseInteractor;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only nested types and no members of its own, so implementers implement the nested
 * interfaces, such as MeetingViewContract.Presenter, rather than this one.
 */
public interface MeetingViewContract {

    /**
     * Media choice for a meeting; Presenter exposes the matching handlers
     * onMeetingMediaTypeAudioSelected and onMeetingMediaTypeVideoSelected.
     */
    enum ConferenceMediaType {
        AUDIO,
        VIDEO
    }

    /**
     * Kind of meeting, with NONE as the no-meeting value; Navigator's end dialogs receive it, and
     * Presenter's isAdHocMeeting, isScheduledMeeting and isScreenShareMeeting queries line up with
     * the three other values.
     */
    enum ConferenceType {
        NONE,
        ADHOC_CONF,
        SCHEDULE_CONF,
        SCREEN_SHARE
    }

    /**
     * Media state of a call, separating audio only, one-way video, two-way video and paused video.
     */
    enum CallMediaState {
        NONE,
        AUDIO,
        VIDEO_TWO_WAY,
        VIDEO_ONE_WAY,
        VIDEO_PAUSED
    }

    /**
     * View.setVideoLayoutMeetingStatus receives this typed value, whereas
     * Callback.uccOnVideoLayoutMeetingStatus carries its status as a plain String.
     */
    enum VideoLayout {
        GRID,
        VAD,
        SLIDE
    }

    /**
     * Phase of the meeting screen, running from initiation through an audio or video conference to
     * three screen-share steps; it travels with the views passed to View.uccSetLocalView and
     * View.uccSetRemoteView.
     */
    enum ScreenState {
        NONE,
        CONFERENCE_INITIATION,
        AUDIO_CONFERENCE,
        VIDEO_CONFERENCE,
        SCREEN_SHARE_INIT,
        SCREEN_SHARE_START,
        SCREEN_SHARE_STARTED
    }

    /**
     * Methods fall into three groups: click and menu handlers for user actions, setters that push
     * data in, and queries such as getMeetingId, areYouHost and the meeting-kind checks.
     */
    interface Presenter extends BasePresenter {

        void onMeetingMediaTypeAudioSelected();

        void onMeetingMediaTypeVideoSelected();

        void onMeetingVideoTransition(boolean isVideoOn);

        void setParticipantList(List<ConferenceParticipant> participantList);

        void addAdHocMeetingParticipant(String email, String number);

        void setHostChangeSuccess(boolean isAdmitted);

        /**
         * meetingType is a String here, not ConferenceType, and the two booleans are positional,
         * so callers must keep isRecording before isStarted.
         */
        void setRecordingStatus(String meetingType, boolean isRecording, boolean isStarted);

        String getMeetingId();

        boolean isScreenShareMeeting();

        boolean isAdHocMeeting();

        boolean isScheduledMeeting();

        boolean areYouHost();

        void onFabMessageClicked();

        void onFabVideoClicked();

        void onFabAudioOutputClicked();

        void onCameraButtonClicked();

        void onFabAnnotateClicked();

        void onVideoLayoutChangeClicked();

        void onUnMuteButtonClicked();

        void onMuteButtonClicked();

        void onEndButtonClicked();

        void onBackPressed();

        void onLectureModeMenuClicked();

        void onStopLectureModeMenuClicked();

        void onLobbyManagementMenuClicked();

        void onLockRoomMenuClicked();

        void onUnlockRoomMenuClicked();

        void onWhiteboardMenuClicked();
    }




    /**
     * Commands mostly take the meeting id first. The exceptions include uccMeetingStart, which
     * takes a call id, the add-party calls, which take a did, and the two mode setters, which take
     * the id last.
     */
    interface Interactor extends BaseInteractor {

        /**
         * Nearly every event here is tagged with the meeting id as its first argument;
         * uccSetLocalView and uccSetRemoteView carry only a view.
         */
        interface Callback extends BaseInteractor.BaseCallback {

            void uccOnMeetingParticipantList(String id, ArrayList<String> raiseHandList, ArrayList<String> activeSpeakersList);

            void uccOnReceivedMeetingParticipantStatus(String id, String participantId, String participantUri, String participantState, boolean isHost);

            void uccOnMeetingWaitingInLobby(String id, String participantId, String participantUri, String participantState);

            void uccOnReceivedMeetingRequest(String id, String message);

            void uccOnReceivedMeetingIM(String id, String theMessageText, String theFrom);

            void uccOnMeetingScreenShareAvailable(String id, String available);

            void uccOnMeetingScreenShareStatus(String id, String status);

            void uccOnMeetingLectureModeStatus(String id, String status);

            void uccOnMeetingAddPartyStatus(String id, String addRequestId, String status);

            void uccOnMeetingWaveModeStatus(String id, String waveMode, String status);

            void uccOnAddVideoMeetingStatus(String id, String status);

            void uccOnDropVideoMeetingStatus(String id, String status);

            /**
             * Besides the status, reports which parties are locally muted and whether local and
             * remote video exist; the two booleans match the last two parameters of
             * View.setVideoLayoutMeetingStatus.
             */
            void uccOnVideoLayoutMeetingStatus(String id, String status,
                                               List<String> localMuteParties,
                                               boolean isLocalVideoAvailable,
                                               boolean isRemoteVideoAvailable);

            void uccOnChangeLayoutMeetingStatus(String id, String status);

            void uccOnAddAudioVideoMeetingStatus(String id, String status);

            void uccSetLocalView(LinearLayout viewRemote);

            void uccSetRemoteView(ImageView viewLocal);

            void uccOnStartMeetingStatus(String id, String status);

            void uccOnLayoutTransitionMeetingStatus(String id, String status);

            void uccOnHoldMeetingStatus(String id, String status);

            void uccOnUnholdMeetingStatus(String id, String status);

            void uccOnMeetingAcceptStatus(String id, String status);

            void uccOnSharingControlStatus(String id, boolean status);

            void uccOnSetSharingLayout(String id, LinearLayout layoutView);

            /**
             * Each Cnf-suffixed callback carries only an id and a boolean status, whereas
             * uccOnScheduledMeetingJoinStatus below carries full participant detail.
             */
            void uccScheduledMeetingJoinCnf(String id, boolean status);

            /**
             * microPhonePermission and cameraPermission arrive as Strings rather than booleans,
             * and all six parameters share the String type.
             */
            void uccOnScheduledMeetingJoinStatus(String id, String participantId, String participantName, String status, String microPhonePermission, String cameraPermission);

            void uccOnScheduledMeetingHostJoined(String id, String hostUserId);

            void uccOnScheduledMeetingAddPartyCnf(String id, boolean status);

            void uccScheduledMeetingCallMeCnf(String id, boolean status);

            void uccOnScheduledMeetingCallMeStatus(String id, String status);

            void uccScheduledMeetingLockCnf(String id, boolean status);

            void uccOnScheduledMeetingLockStatus(String id, boolean status);

            void uccOnScheduledMeetingUnMuteAllStatus(String id, boolean status);

            void uccOnScheduledMeetingMuteAllStatus(String id, boolean status);

            void uccOnScheduledMeetingUnmuteParticipantStatus(String id, String participantId, boolean status);

            void uccOnScheduledMeetingMuteParticipantStatus(String id, String participantId, boolean status);

            void uccOnScheduledMeetingRemoveParticipantStatus(String id, String participantId);

            void uccScheduledMeetingExitCnf(String id, boolean status);

            void uccOnScheduledMeetingEnded(String id);

            void uccStartEditShareSessionCnf(String id, boolean status);
        }

        /**
         * Starts a meeting keyed by a call id rather than a meeting id, with a subject and display
         * name.
         */
        void uccMeetingStart(String callId, String subject, String displayName);

        void uccMeetingReject(String meetingId);

        void uccMeetingEnd(String meetingId);

        void uccMeetingScreenShareAccept(String meetingId);

        void uccMeetingScreenShareEnd(String meetingId);

        /**
         * The two add-party signatures are identical, so only the method name tells them apart.
         */
        void uccMeetingAddParty(String did, String partyId);

        void uccMeetingAddPartyDID(String did, String partyId);

        /**
         * isAudioOnly selects audio without video, and selectedAudio is a
         * WEBRTC_AUDIO_DEVICE_TYPE, the same SDK type that uccSetAudioOutputDevice takes.
         */
        void uccMeetingAddAV(String meetingId, boolean isAudioOnly, WEBRTC_AUDIO_DEVICE_TYPE selectedAudio);

        void uccMeetingDropAV(String meetingId);

        void uccMeetingAddVideo(String meetingId);

        void uccMeetingDropVideo(String meetingId);

        void uccMeetingChangeVideoLayout(String meetingId, String layout);

        void uccMeetingHoldAV(String meetingId, boolean isHold);

        void uccMeetingUnholdAV(String meetingId);

        void uccShowKeyboard(String meetingId);

        void uccHideKeyboard(String meetingId);

        void uccMeetingSendIM(String meetingId, String message);

        void uccGuestModeMeetingEndUnRegister();

        void uccAttendToSkypeForBusiness(String callId, String skypeAddressOrNumber);

        /**
         * Both mode setters take the mode String first and the meeting id second, the reverse of
         * most commands here; since both are Strings, swapping them still compiles.
         */
        void uccSetMeetingWaveMode(String waveMode, String meetingId);

        void uccSetMeetingLectureMode(String lectureMode, String meetingId);

        void uccMeetingAccept(String meetingId, String participantId);

        void uccMeetingVideoLayoutTransition(String meetingId, String layout);

        /**
         * Display name, email and passcode are all Strings in a fixed order, so a misordered call
         * is not caught by the compiler.
         */
        void uccScheduledMeetingJoin(String meetingId, String displayName, String email, String passcode);

        void uccScheduledMeetingAddParty(String meetingId, String partyAddressOrNumber, String audio);

        void uccScheduledMeetingCallMe(String meetingId, String displayName);

        void uccScheduledMeetingLock(String meetingId, boolean lock);

        /**
         * Takes both an id and a meetingId, unlike the other scheduled-meeting calls, which take
         * only meetingId.
         */
        void uccScheduledMeetingExit(String id, String meetingId);

        /**
         * The two invite calls differ only in whether the address is a phone number or an email,
         * and both carry the isMeetingUrlAccepted flag.
         */
        void uccAddMeetingParticipantByMessage(String id, String phoneNumber, boolean isMeetingUrlAccepted);

        void uccAddMeetingParticipantByEmail(String id, String emailAddress, boolean isMeetingUrlAccepted);

        void uccStartEditShareSession(String id);

        void uccStopEditShareSession(String id);

        void uccMeetingSelfMute(String id);

        void uccMeetingSelfUnmute(String id);

        void uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE audioOutputDevice);

        void uccMeetingPauseVideo(String id);

        void uccMeetingResumeVideo(String id);

        void uccFlipCameraInMeeting(String id);

        /**
         * Callbacks are stored under a caller-chosen key, so several listeners can coexist; a
         * caller that registers should later call removeCallbackById with the same key to detach.
         */
        void addCallbackById(String key, Callback callback);

        void removeCallbackById(String key);

        void uccShowMeetingVideoView(String id);
    }

    /**
     * Methods are display updates driven from the presenter side, plus getFragment for the hosting
     * fragment and three activity lifecycle hooks.
     */
    interface View extends BaseView {

        BaseFragment getFragment();

        void setUpdatedMeetingParticipantStatus(String participantId, String participantStatus, String participantName);

        void setParticipantList(List<ConferenceParticipant> meetingParticipantList);

        void displayConferenceTypeDialog();

        void endScreenShare();

        void setConferenceParticipantAddStatus(String id, String status, String participantName);

        void updateMeetingStatus(String meetingStatus);

        void updateMeetingTitle(String meetingTitle);

        void finishMeeting();

        void setMeetingScreenShareStatus(boolean status);

        void setMeetingScreenShareAvailable(String id, String isAvailable);

        void uccSetLectureMode(boolean isLectureMode);

        void uccSetMeetingLockStatus(boolean isLocked);

        /**
         * These view status setters take status first and id second, the reverse of the Callback
         * methods named for the same events; both are Strings, so swapped arguments compile
         * silently.
         */
        void setAddVideoMeetingStatus(String status, String id);

        void setDropVideoMeetingStatus(String status, String id);

        void setVideoLayoutMeetingStatus(VideoLayout videoLayout, boolean isLocalVideoAvailable, boolean isRemoteVideoAvailable);

        void setAddAudioVideoMeetingStatus(String status, String id);

        /**
         * The local view arrives as a LinearLayout and the remote view in uccSetRemoteView as an
         * ImageView, each paired with the current ScreenState.
         */
        void uccSetLocalView(LinearLayout viewRemote, ScreenState screenState);

        void uccSetRemoteView(ImageView viewLocal, ScreenState screenState);

        void setConferenceStartStatus(String status, String id);

        void updateRecordingFab(boolean isStarted);

        void updateAudioOutputFab(boolean isSpeakerOn);

        /**
         * Four positional booleans in the order started, paused, saved, finished.
         */
        void updateRecordingStatus(boolean isStart, boolean isPaused, boolean isSave, boolean finish);

        void saveRecordedFilesAndFinish();

        void updateVideoFab(boolean isVideoOn);

        void setScheduledMeetingJoinCnf(String id, boolean status);

        /**
         * Takes the same data as Callback.uccOnScheduledMeetingJoinStatus but in a different
         * order, with status first and meetingId last; all are Strings, so a misordered forward
         * still compiles.
         */
        void setScheduleConferenceJoinStatus(String status, String participant, String name, String microPhonePermission, String cameraPermission, String meetingId);

        void setScheduleConferenceHostJoined(String userId, String meetingTitle);

        /**
         * Five positional booleans set conference mode, fab, dropdown, participant list and audio
         * visibility; they share one type, so their order must match exactly.
         */
        void updateViewVisibility(boolean isConference, boolean isFabEnabled, boolean isDropDownEnabled, boolean isParticipantList, boolean isAudioEnabled);

        /**
         * Called for the hosting activity's pause, resume and destroy, in that lifecycle order.
         */
        void onActivityPause();

        void onActivityResume();

        void onActivityDestroy();
    }

    /**
     * The whiteboard and lobby screens both receive the current participant list and the
     * ScheduleConfJoinInfo; only the whiteboard also takes a meeting id.
     */
    interface Navigator extends BaseNavigator {

        void navigateToWhiteboard(String id, List<ConferenceParticipant> participantList, ScheduleConfJoinInfo joinParameters);

        void navigateToLobbyManagement(List<ConferenceParticipant> participantList, ScheduleConfJoinInfo joinParameters);

        /**
         * The non-host and host end dialogs take different MeetingDialog listener types,
         * EndListener and EndHostListener, so each needs its own listener implementation.
         */
        void showMeetingEndDialog(ConferenceType type, MeetingDialog.EndListener listener);

        void showMeetingEndHostDialog(ConferenceType type, MeetingDialog.EndHostListener listener);

        /**
         * Sends the participant list for meeting id together with the isHost flag.
         */
        void broadcastUpdatedParticipants(String id, List<ConferenceParticipant> raiseHandList, boolean isHost);
    }
}
