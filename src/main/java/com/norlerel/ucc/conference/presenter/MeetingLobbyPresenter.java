/*
 * Runs the meeting lobby screen, from starting, accepting, rejecting or joining a meeting through
 * to moving on to the meeting screen or closing the lobby. Lobby input from the view, dialog
 * buttons and network results from the interactor all arrive here, and each one updates shared
 * fields such as mMeetingId, mConferenceType and mBundle. Requests go out through mInteractor, and
 * replies come back through the ucc* callback methods. A one-shot 30-second timer covers each
 * start or accept request; the start-status callback stops it, and when it expires it reports the
 * start as failed. setMeetingLobbyInfo must run before any action method, because those methods
 * rely on the bundle, the participants and the join info it stores.
 */
package com.norlerel.ucc.conference.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.contracts.MeetingLobbyContract;
import com.norlerel.ucc.conference.contracts.MeetingViewContract;
import com.norlerel.ucc.conference.interactor.MeetingLobbyInteractor;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.navigator.MeetingLobbyNavigator;
import com.norlerel.ucc.conference.ui.dialogs.ConferenceTypeSelectDialog;
import com.norlerel.ucc.conference.ui.dialogs.MeetingDialog;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.timer.SimpleTimer;
import com.norlerel.ucc.util.timer.Timer;

import java.util.List;

/**
 * One object acts as the presenter, the interactor callback and the listener for every dialog. The
 * navigator's dialogs get `this` and report their button presses back here.
 */
public class MeetingLobbyPresenter implements MeetingLobbyContract.Presenter,
        MeetingLobbyContract.Interactor.Callback, ConferenceTypeSelectDialog.ConferenceTypeSelectDialogListener,
        MeetingDialog.JoinListener, MeetingDialog.EndListener, MeetingDialog.InviteListener {
    private static final String TAG = "MeetingLobbyPresenter";
    private MeetingLobbyContract.Interactor mInteractor = null;
    private MeetingLobbyContract.View mView;
    private MeetingLobbyContract.Navigator mNavigator;
    /**
     * Extras that navigateToMeeting hands to the meeting screen. Actions write the meeting type
     * and media type into it, so it must already be set by setMeetingLobbyInfo; putInt on a null
     * bundle would throw.
     */
    private Bundle mBundle;
    /**
     * Stays null unless setMeetingLobbyInfo receives a media type. When it is null, a successful
     * start asks the user to choose audio or video instead of navigating straight away.
     */
    private MeetingViewContract.ConferenceMediaType mConferenceMediaType;
    private MeetingViewContract.ConferenceType mConferenceType;
    private MeetingViewContract.ScreenState mScreenState;
    /**
     * Taken from the join info's conference id when join info is present. It is replaced by the id
     * reported in a "joined" start status.
     */
    private String mMeetingId = null;
    private List<ConferenceParticipant> mParticipants = null;
    /**
     * Participants waiting in the lobby. setMeetingLobbyQueueInfo replaces this list and
     * removeParticipantFromQueue shrinks it. The admit-all and excuse-all menus loop over it
     * without a null check, so queue info must arrive first.
     */
    private List<ConferenceParticipant> mQueuedParticipants = null;
    private ScheduleConfJoinInfo mInfo = null;
    /**
     * Set by all three incoming-invitation actions and read only into a local in
     * uccOnStartMeetingStatus.
     */
    private boolean mIsIncomingMeeting = false;
    /**
     * Set to true only when a host-joined status reports a locked room. onNotifyHostStatus uses it
     * to pick which "host notified" status text to show.
     */
    private boolean mIsRoomLocked = false;
    private boolean mIsGuestMode;
    private String mScreenShareId;

    /**
     * One-shot timer covering a start or accept request. uccOnStartMeetingStatus stops it for
     * every status it receives.
     */
    private Timer mStartReqTimer = null;
    // Treats a meeting setup that did not finish in time as failed
    private final Timer.TimerListener mMeetingSetupTimeout = new Timer.TimerListener() {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void timerExpiredOneTime(Intent intent) {
            // The intent carries the meeting id that was put in when the timer started. An expiry
            // without an intent is ignored.
            if(intent != null) {
                FileLogUtils.d(TAG, "timerExpiredOneTime()");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // Passing "failed" reuses the normal status path: the timer is stopped, "creation
                // failed" is shown and the lobby is finished.
                uccOnStartMeetingStatus(meetingId, "failed");
            }
        }
    };

    /**
     * The view must be non-null here, since its context builds the interactor, even though later
     * methods allow for a null view. The navigator is given this presenter so the dialogs it shows
     * can call back.
     */
    public MeetingLobbyPresenter(MeetingLobbyContract.View view) {
        mView = view;
        mInteractor = new MeetingLobbyInteractor(mView.getContext());
        mNavigator = new MeetingLobbyNavigator(mView);
        mNavigator.setPresenter(this);
        mStartReqTimer = new SimpleTimer();
    }
    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        // Interactor results reach this presenter only after create() registers it. destroy()
        // unregisters it.
        mInteractor.addCallback(this);

        if(mView != null) {
            mView.initializeControls();
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        // The callback is removed before the fields are cleared. After destroy, action methods
        // that use mInteractor must not be called because it is null, while view-guarded callbacks
        // then show nothing.
        mInteractor.removeCallback(this);
        mView = null;
        mInteractor = null;
        // Destroy Navigator
        if(mNavigator != null) {
            mNavigator.destroy();
            mNavigator = null;
        }
    }

    @Override
    public void onError(int messageId) {
        if(mView != null) {
            // messageId is a string resource id, resolved with the view's context. Nothing is
            // logged or shown once the view is gone.
            String errMsg = mView.getContext().getString(messageId);
            FileLogUtils.e(TAG, "onError(): " + errMsg);
            mView.showToastMessage(errMsg);
        }
    }

    @Override
    public void onInfo(int messageId) {
        if(mView != null) {
            String infoMsg = mView.getContext().getString(messageId);
            FileLogUtils.i(TAG, "onInfo(): " + infoMsg);
            mView.showToastMessage(infoMsg);
        }

    }


    @Override
    public void setMeetingLobbyInfo(Bundle bundle, String meetingId, ScheduleConfJoinInfo info,
                                    List<ConferenceParticipant> participants, boolean isGuestMode,
                                    String mediaType, String screenShareId, boolean hasEnded) {
        FileLogUtils.d(TAG, "setMeetingLobbyInfo(): meeting ID: " + meetingId + ", info: " + info + ", isGuestMode: " + isGuestMode
                + ", media type: " + mediaType + ", screenShareId: " + screenShareId + ", hasEnded: " + hasEnded);
        mBundle = bundle;
        // Join info takes precedence over the plain id. For example, if info's conference id is
        // "A" and meetingId is "B", mMeetingId becomes "A"; with null info it becomes "B".
        mMeetingId = info != null ? info.getConferenceId() : meetingId;
        mInfo = info;
        mParticipants = participants;
        mIsGuestMode = isGuestMode;
        mScreenShareId = screenShareId;
        if(mediaType != null) {
            // The comparison is exact and case-sensitive. "video" maps to VIDEO, while "audio",
            // "Video" or any other non-null text maps to AUDIO. A null type leaves the field
            // unchanged.
            mConferenceMediaType = mediaType.equals("video") ? MeetingViewContract.ConferenceMediaType.VIDEO
                    : MeetingViewContract.ConferenceMediaType.AUDIO;
        }
    }

    @Override
    public void setMeetingLobbyQueueInfo(ScheduleConfJoinInfo info, List<ConferenceParticipant> participants) {
        FileLogUtils.d(TAG, "setMeetingLobbyQueueInfo(): " + info);
        mInfo = info;
        mQueuedParticipants = participants;
        if(mView != null) {
            // Display the remaining participants in the queue
            mView.setParticipants(mQueuedParticipants);
        }
    }

    @Override
    public void actionInitiateMeeting() {
        FileLogUtils.d(TAG, "actionInitiateMeeting(): ID: " + mMeetingId);
        // Marks this as an outgoing ad hoc meeting. The type is set before it is written into
        // mBundle below.
        mScreenState = MeetingViewContract.ScreenState.CONFERENCE_INITIATION;
        mConferenceType = MeetingViewContract.ConferenceType.ADHOC_CONF;
        if(mView != null) {
            String title = Utils.getGreetingMessage(mView.getContext());
            String heading = "";
            String message = DateUtils.Date.getMeetingInfoTime(mView.getContext(), System.currentTimeMillis()).toString();
            String meetingInfoText = buildMeetingInfoText();
            mView.setMeetingInfo(title, heading, message, meetingInfoText);
        }
        // The timer starts before the start request is sent, so a reply delivered during
        // uccMeetingStart still finds it running and stops it. 30000 ms gives 30 seconds before
        // the start is treated as failed.
        Intent data = new Intent();
        data.putExtra("extra_meeting_id", mMeetingId);
        mStartReqTimer.startOneTimeTimer(30000L, mMeetingSetupTimeout, data);
        // The meeting screen receives the type as an enum ordinal, so reordering ConferenceType's
        // constants would change which type that screen sees.
        mBundle.putInt("extra_meeting_type", mConferenceType.ordinal());
        // The signed-in user's profile supplies the display name and the email sent with the start
        // request.
        mInteractor.uccMeetingStart(mMeetingId, PersistenceManager.getInstance().getUserProfile().getFullName(),
                PersistenceManager.getInstance().getUserProfile().mEmail);
        if(mView != null) {
            mView.updateMeetingStatus(mView.getContext().getString(R.string.meeting_status_creation_started));
        }
    }

    @Override
    public void actionIncomingAdHocMeeting() {
        FileLogUtils.d(TAG, "actionIncomingAdHocMeeting()");
        mIsIncomingMeeting = true;
        mConferenceType = MeetingViewContract.ConferenceType.ADHOC_CONF;
        if (mNavigator != null) {
            // The first entry in mParticipants is the inviter shown in the dialog. The list must
            // hold at least one participant, or get(0) throws.
            mNavigator.showMeetingInvitationDialog(this, mConferenceType, mParticipants.get(0));
        }
    }

    @Override
    public void actionIncomingScheduledMeeting() {
        FileLogUtils.d(TAG, "actionIncomingScheduledMeeting()");
        mIsIncomingMeeting = true;
        mConferenceType = MeetingViewContract.ConferenceType.SCHEDULE_CONF;
        if (mNavigator != null) {
            mNavigator.showMeetingInvitationDialog(this, mConferenceType, mParticipants.get(0));
        }
    }

    @Override
    public void actionIncomingScreenShareMeeting() {
        FileLogUtils.d(TAG, "actionIncomingScreenShareMeeting()");
        mIsIncomingMeeting = true;
        mConferenceType = MeetingViewContract.ConferenceType.SCREEN_SHARE;
        if (mNavigator != null) {
            mNavigator.showMeetingInvitationDialog(this, mConferenceType, mParticipants.get(0));
        }
    }

    @Override
    public void actionAcceptIncomingMeeting() {
        FileLogUtils.d(TAG, "actionAcceptIncomingMeeting(): ID: " + mMeetingId);
        if(mView != null) {
            String title = Utils.getGreetingMessage(mView.getContext());
            String heading = "";
            String message = DateUtils.Date.getMeetingInfoTime(mView.getContext(), System.currentTimeMillis()).toString();
            String meetingInfoText = buildMeetingInfoText();
            mView.setMeetingInfo(title, heading, message, meetingInfoText);
        }
        // Same first participant as the one shown in the invitation. It is marked invited and
        // added to mParticipants only if not already present.
        ConferenceParticipant participant = mParticipants.get(0);
        participant.setIsInvited(true);
        addParticipantToList(participant);
        mScreenState = MeetingViewContract.ScreenState.CONFERENCE_INITIATION;
        // Always ADHOC_CONF here; onAccepted reaches this method only for that type.
        mConferenceType = MeetingViewContract.ConferenceType.ADHOC_CONF;
        mBundle.putInt("extra_meeting_type", mConferenceType.ordinal());
        Intent data = new Intent();
        data.putExtra("extra_meeting_id", mMeetingId);
        // This timer covers the accept request. The accept status then sends a start request and
        // starts the timer again for it.
        mStartReqTimer.startOneTimeTimer(30000L, mMeetingSetupTimeout, data);
        mInteractor.uccMeetingAccept(mMeetingId);
        if(mView != null) {
            mView.updateMeetingStatus(mView.getContext().getString(R.string.meeting_status_setting_up));
        }
    }

    @Override
    public void actionRejectIncomingMeeting() {
        FileLogUtils.d(TAG, "actionRejectIncomingMeeting(): ID: " + mMeetingId);
        if (mView != null) {
            String title = Utils.getGreetingMessage(mView.getContext());
            String heading = "";
            String message = DateUtils.Date.getMeetingInfoTime(mView.getContext(), System.currentTimeMillis()).toString();
            String meetingInfoText = buildMeetingInfoText();
            mView.setMeetingInfo(title, heading, message, meetingInfoText);
        }
        // The reject is sent and the lobby closes without waiting for a reply;
        // uccOnMeetingRejectCnf only logs the result.
        mInteractor.uccMeetingReject(mMeetingId);
        if (mView != null) {
            mView.finishMeeting();
        }
    }

    @Override
    public void actionAcceptIncomingScreenShare() {
        FileLogUtils.d(TAG, "actionAcceptIncomingScreenShare(): ID: " + mScreenShareId);
        mScreenState = MeetingViewContract.ScreenState.SCREEN_SHARE_INIT;
        mConferenceType = MeetingViewContract.ConferenceType.SCREEN_SHARE;
        // Only sends the accept and records the type in mBundle. No timer is started, and this
        // presenter's uccOnScreenShareAcceptCnf only logs the result.
        mInteractor.uccScreenShareAccept(mScreenShareId);
        mBundle.putInt("extra_meeting_type", mConferenceType.ordinal());
    }

    @Override
    public void actionRejectIncomingScreenShare() {
        FileLogUtils.d(TAG, "actionRejectIncomingScreenShare(): ID: " + mScreenShareId);
        mInteractor.uccScreenShareReject(mScreenShareId);
        if (mView != null) {
            mView.finishMeeting();
        }
    }

    @Override
    public void actionJoinScheduledMeeting() {
        // mInfo must be non-null, because even the log line reads isHost() from it.
        FileLogUtils.d(TAG, "actionJoinScheduledMeeting(): ID: " + mMeetingId + ", isHost: " + mInfo.isHost());
        if(mView != null) {
            String title = Utils.getGreetingMessage(mView.getContext());
            String heading = "";
            String message = DateUtils.Date.getMeetingInfoTime(mView.getContext(), System.currentTimeMillis()).toString();
            String meetingInfoText = buildMeetingInfoText();
            mView.setMeetingInfo(title, heading, message, meetingInfoText);
        }
        String hostPin = mInfo.getHostPassword();
        // A host password wins when present. If getHostPassword() returns null, the participant
        // password is sent; a null participant password is passed through as null.
        String password = hostPin == null ? mInfo.getParticipantPassword() : hostPin;

        mInteractor.uccScheduledMeetingJoin(mMeetingId, mInfo.getDisplayName(), password,
                PersistenceManager.getInstance().getUserProfile().mEmail);
        // The type is recorded after the join request; the join status callback uses it for its
        // dialogs.
        mConferenceType = MeetingViewContract.ConferenceType.SCHEDULE_CONF;
        mBundle.putInt("extra_meeting_type", mConferenceType.ordinal());
    }

    @Override
    public void actionMeetingEnded() {
        FileLogUtils.d(TAG, "actionMeetingEnded()");
        if (mNavigator != null) {
            mNavigator.showMeetingEndedDialog(this, mConferenceType);
        }
    }

    @Override
    public void onMenuMeetingDetailsClicked() {
        FileLogUtils.d(TAG, "onMenuMeetingDetailsClicked()");
    }

    @Override
    public void onMenuRemindHostClicked() {
        FileLogUtils.d(TAG, "onMenuRemindHostClicked()");
        mInteractor.uccNotifyHost(mMeetingId);
    }

    @Override
    public void onMenuAdmitAllClicked() {
        FileLogUtils.d(TAG, "onMenuAdmitAllClicked()");
        // Sends one admit request per queued participant. An entry leaves the queue only when
        // uccMeetingAdmitParticipantInd reports success, so failed ones stay listed.
        for(ConferenceParticipant participant : mQueuedParticipants) {
            mInteractor.uccMeetingAdmitParticipant(mInfo.getConferenceId(), participant.getId(), true);
        }
    }

    @Override
    public void onMenuExcuseAllClicked() {
        FileLogUtils.d(TAG, "onMenuExcuseAllClicked()");
        for(ConferenceParticipant participant : mQueuedParticipants) {
            mInteractor.uccMeetingAdmitParticipant(mInfo.getConferenceId(), participant.getId(), false);
        }
    }

    @Override
    public void onAdmitClicked(int position) {
        FileLogUtils.d(TAG, "onAdmitClicked()");
        // Positions at or beyond the queue size, or a null queue, only log an error and send
        // nothing.
        if(mQueuedParticipants != null && position < mQueuedParticipants.size()) {
            ConferenceParticipant participant = mQueuedParticipants.get(position);
            mInteractor.uccMeetingAdmitParticipant(mInfo.getConferenceId(), participant.getId(), true);
        } else {
            FileLogUtils.e(TAG, "onAdmitClicked(): No queued participants");
        }
    }

    @Override
    public void onExcuseClicked(int position) {
        FileLogUtils.d(TAG, "onExcuseClicked()");
        if(mQueuedParticipants != null && mQueuedParticipants.size() > 0 && position < mQueuedParticipants.size()) {
            ConferenceParticipant participant = mQueuedParticipants.get(position);
            mInteractor.uccMeetingAdmitParticipant(mInfo.getConferenceId(), participant.getId(), false);
        } else {
            FileLogUtils.e(TAG, "onExcuseClicked(): No queued participants");
        }
    }

    @Override
    public void onBackPressed() {
        FileLogUtils.d(TAG, "onBackPressed()");
        if (mNavigator != null) {
            mNavigator.showMeetingEndDialog(mConferenceType, this);
        }
    }

    /**
     * Builds up to two lines, the phone number and then the PIN, each ending with a newline. It
     * returns an empty string when mInfo is null or has neither value.
     */
    private String buildMeetingInfoText() {
        StringBuilder sb = new StringBuilder();
        if(mInfo != null) {
            String accessCode = mInfo.getAccessCode();
            // Every "tel:" and "sip:" prefix is removed. For example, "sip:5551234" becomes
            // "5551234".
            String phoneNumber = mInfo.getPhone() != null ? mInfo.getPhone().replace("tel:", "").replace("sip:", "") : null;
            if(phoneNumber != null) {
                sb.append(phoneNumber);
                sb.append("\n");
            }
            if(accessCode != null) {
                // Uses mView without a null check. Every caller invokes this method only inside an
                // mView != null block.
                sb.append(mView.getContext().getString(R.string.meeting_info_pin, accessCode));
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    private void addParticipantToList(ConferenceParticipant participant) {
        // Null participants are skipped. Duplicates are detected with the list's contains, so
        // ConferenceParticipant's equals decides what counts as already present.
        if(participant != null && !mParticipants.contains(participant)) {
            mParticipants.add(participant);
        }
    }

    private void removeParticipantFromQueue(String participantId) {
        if(mQueuedParticipants != null) {
            for(ConferenceParticipant p : mQueuedParticipants) {
                // Ids are compared with equals, so every queued participant must have a non-null
                // id.
                if(p.getId().equals(participantId)) {
                    FileLogUtils.e(TAG, "removeParticipantFromQueue(): removed participant: " + participantId);
                    // Only the first matching entry is removed. Breaking at once matters because
                    // continuing a for-each over a list after removing from it typically throws
                    // ConcurrentModificationException.
                    mQueuedParticipants.remove(p);
                    break;
                }
            }
            // The view is refreshed even when no id matched, so it always shows the list as it
            // currently stands.
            if (mView != null) {
                // Display the remaining participants in the queue
                mView.setParticipants(mQueuedParticipants);
            }
        } else {
            FileLogUtils.e(TAG, "removeParticipantFromQueue(): No queued participants");
        }
    }

    @Override
    public void onSelectAudioConferenceOption(String screen) {
        FileLogUtils.d(TAG, "onSelectAudioConferenceOption()");
        if (mNavigator != null) {
            // The chosen media type goes into the same bundle that already holds the meeting type
            // and the join info.
            mBundle.putString("extra_meeting_media_type", "audio");
            mNavigator.navigateToMeeting(mBundle);
        }
    }

    @Override
    public void onSelectVideoConferenceOption(String screen) {
        FileLogUtils.d(TAG, "onSelectVideoConferenceOption()");
        if (mNavigator != null) {
            mBundle.putString("extra_meeting_media_type", "video");
            mNavigator.navigateToMeeting(mBundle);
        }
    }

    @Override
    public void onJoin() {
        FileLogUtils.d(TAG, "onDialogMeetingJoinClicked()");
        if (mNavigator != null) {
            // Asks for audio or video first; the choice then lands in
            // onSelectAudio/VideoConferenceOption, which navigate.
            mNavigator.showMeetingMediaTypeDialog(this);
        }
    }

    @Override
    public void onExitLobby() {
        FileLogUtils.d(TAG, "onDialogLobbyExitClicked()");
        if (mView != null) {
            mView.finishMeeting();
        }
    }

    @Override
    public void onAccepted() {
        FileLogUtils.d(TAG, "MeetingInvitationDialog: onAccepted()");
        // Each conference type routes accept to its own action.
        if (mConferenceType == MeetingViewContract.ConferenceType.ADHOC_CONF) {
            actionAcceptIncomingMeeting();
        } else if (mConferenceType == MeetingViewContract.ConferenceType.SCHEDULE_CONF) {
            actionJoinScheduledMeeting();
        } else if (mConferenceType == MeetingViewContract.ConferenceType.SCREEN_SHARE) {
            actionAcceptIncomingScreenShare();
        }
    }

    @Override
    public void onDismissed() {
        FileLogUtils.d(TAG, "MeetingInvitationDialog: onDismissed()");
        // Dismissing a screen share invitation rejects the share session; any other type sends a
        // meeting reject for mMeetingId.
        if (mConferenceType == MeetingViewContract.ConferenceType.SCREEN_SHARE) {
            actionRejectIncomingScreenShare();
        } else {
            actionRejectIncomingMeeting();
        }
    }

    @Override
    public void uccOnScreenShareAcceptCnf(String sessionId, boolean status) {
        FileLogUtils.d(TAG, "uccOnScreenShareAcceptCnf(): session ID: " + sessionId + ", isSuccess: " + status);
    }

    @Override
    public void uccOnScreenShareRejectCnf(String sessionId, boolean status) {
        FileLogUtils.d(TAG, "uccOnScreenShareRejectCnf(): session ID: " + sessionId + ", isSuccess: " + status);
    }

    @Override
    public void uccOnMeetingAcceptCnf(String meetingId, boolean status) {
        FileLogUtils.d(TAG, "uccOnMeetingAcceptCnf(): meeting ID: " + meetingId + ", isSuccess: " + status);
    }

    @Override
    public void uccOnMeetingRejectCnf(String meetingId, boolean status) {
        FileLogUtils.d(TAG, "uccOnMeetingRejectCnf(): meeting ID: " + meetingId + ", isSuccess: " + status);
    }

    @Override
    public void uccOnMeetingAcceptStatus(String meetingId, String status) {
        FileLogUtils.d(TAG, "uccOnMeetingAcceptStatus(): meeting ID: " + meetingId + ", status: " + status);
        // Only "ok" counts as success, and a null status would throw. Any other value shows a
        // fixed toast text rather than a string resource.
        if (status.equals("ok")) {
            Intent data = new Intent();
            data.putExtra("extra_meeting_id", mMeetingId);
            // After a successful accept the meeting is started, with a fresh 30-second timer
            // covering that start request.
            mStartReqTimer.startOneTimeTimer(30000L, mMeetingSetupTimeout, data);
            mInteractor.uccMeetingStart(mMeetingId, PersistenceManager.getInstance().getUserProfile().getFullName(),
                    PersistenceManager.getInstance().getUserProfile().mEmail);
        } else {
            if (mView != null) {
                mView.showToastMessage("Meeting Accept Fail");
            }
        }
    }

    @Override
    public void uccOnStartMeetingStatus(String meetingId, String status) {
        FileLogUtils.d(TAG, "uccOnStartMeetingStatus(): ID: " + meetingId + ", status: " + status);
        // The timer is stopped first for every status, including the "failed" that the timer's own
        // expiry sends in.
        mStartReqTimer.stopOneTimeTimer();
        if (status.equals("joined")) {
            // The id reported by the network replaces the one stored at setup.
            mMeetingId = meetingId;
            if (mView != null) {
                mView.updateMeetingStatus(mView.getContext().getString(R.string.meeting_status_creation_success));
            }
            boolean isAdhocConfAccepted = mIsIncomingMeeting;
            if (mNavigator != null) {
                // If the media type is already known from setup, the meeting screen opens at once.
                // Otherwise the media dialog's choice fills it into mBundle and then navigates.
                if (mConferenceMediaType != null) {
                    mNavigator.navigateToMeeting(mBundle);
                } else {
                    mNavigator.showMeetingMediaTypeDialog(this);
                }
            }
        } else {
            // Any status other than "joined", such as "failed" from the timeout, closes the lobby
            // after showing the failure text.
            if (mView != null) {
                mView.updateMeetingStatus(mView.getContext().getString(R.string.meeting_status_creation_failed));
                mView.finishMeeting();
            }
        }
    }

    @Override
    public void uccScheduledMeetingJoinStatus(String meetingId, String status, String attendeeId, String role, String broadcastStatus, boolean lockStatus) {
        FileLogUtils.d(TAG, "uccScheduledMeetingJoinStatus(): ID: " + meetingId + ", status: " + status + ", attendeeId: " + attendeeId
                + ", role: " + role + ", broadcastStatus: " + broadcastStatus + ", lobbyStatus: " + lockStatus);
        // role must be non-null. The setHost argument is always true inside this branch. Putting
        // mInfo back into mBundle lets the meeting screen see the host flag.
        if (role.equals("host")) {
            mInfo.setHost(role.equals("host"));
            if (mBundle != null) {
                mBundle.putParcelable("extra_schedule_conf_join_info", mInfo);
            }
        }
        String toastMessage = "";
        // A null status would throw here. Unlisted statuses get the same join-failed dialog as
        // "fail".
        switch (status) {
        case "ok":
            if (mNavigator != null) {
                mNavigator.showMeetingMediaTypeDialog(this);
            }
            break;
        case "fail":
            if (mNavigator != null) {
                mNavigator.showMeetingJoinFailedDialog(this, mConferenceType);
            }
            break;
        case "hostnotjoined":
            if (mView != null) {
                mView.updateMeetingStatus(mView.getContext().getString(R.string.meeting_lobby_status_host_not_joined));
            }
            break;
        case "meetingnotstarted":
            if (mNavigator != null) {
                mNavigator.showMeetingNotStartedDialog(this, mConferenceType);
            }
            break;
        case "meetingended":
            if (mNavigator != null) {
                mNavigator.showMeetingEndedDialog(this, mConferenceType);
            }
            break;
        case "hostjoined":
            if (mView != null) {
                // A locked room shows the locked status and sets mIsRoomLocked. An unlocked room
                // prepares the host-joined toast shown after the switch.
                if (lockStatus == true) {
                    mIsRoomLocked = true;
                    mView.updateMeetingStatus(mView.getContext().getString(R.string.meeting_lobby_status_locked));
                    mView.updateMeetingLockStatus(true);
                } else {
                    toastMessage = mView.getContext().getString(R.string.meeting_lobby_toast_host_joined);
                    mView.updateMeetingLockStatus(false);
                }
            }
            break;
        default:
            if (mNavigator != null) {
                mNavigator.showMeetingJoinFailedDialog(this, mConferenceType);
            }
            break;
        }
        // Only the unlocked host-joined case sets toastMessage, so the other cases show no toast
        // here.
        if (mView != null && !TextUtils.isEmpty(toastMessage)) {
            mView.showToastMessage(toastMessage);
        }

    }

    @Override
    public void uccOnScheduledMeetingHostJoined(String meetingId, String hostUri) {
        FileLogUtils.d(TAG, "uccOnScheduledMeetingHostJoined(): meeting ID: " + meetingId + ", host URI: " + hostUri);
        // A host is not told that the host has joined; only non-hosts get the toast and the join
        // dialog.
        if (mInfo != null && mInfo.isHost()) {
            return;
        }
        onInfo(R.string.meeting_lobby_toast_host_joined);
        if (mNavigator != null) {
            mNavigator.showMeetingJoinDialog(this);
        }
    }

    @Override
    public void uccMeetingAdmitParticipantCnf(String meetingId, boolean success) {
        FileLogUtils.d(TAG, "uccMeetingAdmitParticipantCnf(): meeting ID: " + meetingId + ", success: " + success);
    }

    @Override
    public void uccMeetingAdmitParticipantInd(String meetingId, String participantId, boolean status, boolean notify) {
        FileLogUtils.d(TAG, "uccMeetingAdmitParticipantInd(): meeting ID: " + meetingId + ", participant ID: " + participantId
                + ", allow: " + status + ", success: " + notify);
        // notify reports whether the request succeeded. On success the participant leaves the
        // queue, whether they were admitted or excused. On failure, status says which kind of
        // request failed: true gives the admit-failed message and false the excuse-failed message.
        if(notify) {
            removeParticipantFromQueue(participantId);
        } else {
            if(status) {
                onError(R.string.meeting_lobby_admit_failed);
            } else {
                onError(R.string.meeting_lobby_excuse_failed);
            }
        }
    }

    @Override
    public void onNotifyHostStatus(boolean status) {
        FileLogUtils.d(TAG, "onNotifyHostStatus(): success: " + status);
        if(mView != null) {
            // Chooses the status text by lock state. The toast below is shown whatever the
            // reported status.
            if (mIsRoomLocked) {
                mView.updateMeetingStatus(mView.getContext().getString(R.string.meeting_lobby_status_locked_notified));
            } else {
                mView.updateMeetingStatus(mView.getContext().getString(R.string.meeting_lobby_status_host_not_joined_notified));
            }
            onInfo(R.string.meeting_lobby_toast_host_notified);
        }
    }
}
