package com.norlerel.ucc.conference.presenter;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.AttendeesView;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.contacts.contact_search.Contact;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKMeetingInteractor;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.timer.Timer;

import java.util.ArrayList;

public class ConferencePresenterImpl implements ConferencePresenter, ConferencePresenter.ConferenceInfoProvider,
        UCCSDKMeetingInteractor.Callback {

    /**
     * Holds the values captured when the add was scheduled. The "ringing" status text is resolved
     * only when the runnable runs.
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

        public void run() {
            FileLogUtils.d("ConferencePresenterImpl", "addAdHocMeetingParticipants adding Partcipant :" + participantId);

            addAdHocMeetingParticipant(meetingId, participantId, participantName,
                    UCCMainApp.getInstance().getResources().getString(R.string.call_status_ringing));
        }
    }

    public enum CallMediaState {
        NONE, AUDIO, VIDEO_TWO_WAY, VIDEO_ONE_WAY, VIDEO_PAUSED
    }

    private final UCCSDKMeetingInteractor interactor;
    private ConferenceView view;
    private final String userUri;
    private String hostUri;
    private boolean isHandRaised = false;
    /**
     * Tracks only what this presenter last requested. It does not reflect media changes reported
     * from elsewhere.
     */
    private CallMediaState eCallMediaState = CallMediaState.NONE;
    private AttendeesView mAttendeesView;
    private ConferenceAudioFragment.ConferenceType conferenceType;
    private MeetingPresenterImplBroadcastReceiver mMeetingIntentsReceiver;
    private boolean showMedia;
    private Timer conferenceStartReqConfTimer = null;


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

    @Override
    public void setMeetingLectureMode(String meetingId, String mode) {
        FileLogUtils.d("ConferencePresenterImpl", "setMeetingLectureMode() meetingId: " + meetingId + " mode : " + mode);
        interactor.uccSetMeetingLectureMode(meetingId, mode);
    }

    @Override
    public void setMeetingWaveMode(String meetingId, String mode) {
        FileLogUtils.d("ConferencePresenterImpl", "setMeetingWaveMode() meetingId: " + meetingId + " mode : " + mode);
        interactor.uccSetMeetingWaveMode(meetingId, mode);
    }

    @Override
    public boolean isHandRaised() {
        return isHandRaised;
    }

    @Override
    public String getHostUri() {
        return hostUri;
    }

    /**
     * Both URIs are compared in min-match form, ignoring case. An empty user or host URI, or a
     * null min-match for the user, means not host.
     */
    @Override
    public boolean isHost() {
        FileLogUtils.d("ConferencePresenterImpl", "isHost() userUri=" + userUri + ", hostUri=" + hostUri);
        if (TextUtils.isEmpty(userUri) || TextUtils.isEmpty(hostUri))
            return false;

        String userUriMinMatch = NumberUtils.getInstance().getMinMatch(userUri);
        return userUriMinMatch != null && userUriMinMatch.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(hostUri));
    }


    @Override
    public void clickRemindHost(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "clickRemindHost() meetingId: " + meetingId);
        interactor.uccNotifyHost(meetingId);
    }

    /**
     * Toggles on the local state only. Any state other than VIDEO_PAUSED, including NONE and
     * AUDIO, pauses. Resuming sends one-way video "off" and records VIDEO_TWO_WAY, whatever the
     * state was before the pause.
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
     * True only when a participant in the stored call entry matches the URI after both sides are
     * reduced by getMinMatch and compared ignoring case. An absent call entry or an empty list
     * gives false. The scan stops at the first match.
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
     * Matches on the exact URI, not on the min-match form, so a URI written differently from the
     * stored one falls back to returning the URI itself.
     */
    private String getParticipantName(String meetingId, String participantUri, String operation) {

        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) == null)
            return participantUri;
        ArrayList<ConferenceParticipant> participantList = ((CallDetailInfo)
                SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getConferenceParticipants();

        for (ConferenceParticipant entry : participantList) {
            if (entry.getUri().equals(participantUri)) {
                // The status update below happens only for an entry with a non-empty name. A
                // nameless entry keeps its status, and the URI is returned.
                if (!TextUtils.isEmpty(entry.getName())) {

                    // "fail", "decline" and "joined" are stored as given, and "ok" is stored as
                    // "joined". Any other operation leaves the status unchanged.
                    if (operation.equals("fail") || operation.equals("decline") || operation.equals("joined"))
                        entry.setParticipantsStatus(operation);
                    else if (operation.equals("ok"))
                        entry.setParticipantsStatus("joined");
                    return entry.getName();
                }
                // Only the first entry with this URI is considered, even if it has no name.
                break;
            }
        }
        return participantUri;
    }


    /**
     * An empty URI is ignored. A URI already in the list, by min-match, is not added again, so no
     * request, toast or broadcast happens for it.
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
                // The toast is shown before the add request is sent, so it does not reflect the
                // request's outcome.
                view.showToastMessage(String.format(view.getActivity().getResources().getString(R.string.conference_add_participant_status_ok),
                        participantUri));
            }

          // A URI containing "@" goes through the party add, and anything else is treated as a DID
          // number.
          if(participantUri.contains("@")){
              interactor.uccMeetingAddParty(meetingId, participantUri);
          }else {
              interactor.uccMeetingAddPartyDID(meetingId, participantUri);
          }
            addParticipantToMeeting(meetingId, participantUri, participantName, status, false);

            // The broadcast carries the whole participant list, not just the new entry. It is
            // skipped when the meeting has no call entry.
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {

                ArrayList<ConferenceParticipant> participantList = ((CallDetailInfo)
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getConferenceParticipants();
                FileLogUtils.d("ConferencePresenterImpl", "In addAdHocMeetingParticipant(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + participantList);
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, participantList));
            }
        }
    }

    /**
     * The whole batch is first appended to the call's invite list. Each participant is then
     * removed from it as its add is scheduled. If the list is empty, or there is no view or
     * activity, nothing is scheduled and the batch stays in the invite list.
     */
    @Override
    public void addAdHocMeetingParticipants(String meetingId, ArrayList<ConferenceParticipant> adHocParticipantList) {
        FileLogUtils.d("ConferencePresenterImpl", "Trigger addAdHocMeetingParticipants");
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
            ((CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)).getInviteParticipants().addAll(adHocParticipantList);

            if (!adHocParticipantList.isEmpty() && view != null && view.getActivity() != null) {
                for (int count = 0; count < adHocParticipantList.size(); count++) {
                    FileLogUtils.d("ConferencePresenterImpl", "addAdHocMeetingParticipants, count :" + adHocParticipantList.size());
                    // Adds are staggered by 1500 ms per position. Three participants run at 0,
                    // 1500 and 3000 ms. The Handler is bound to the calling thread's Looper, so
                    // this must be called from a thread that has one.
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
     * The in-progress flag is set before the request so a repeated tap sends no second hold. A
     * missing call object is logged the same way as a hold in progress.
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
     * Mirrors clickHoldMeeting, with its own unhold flag, so a pending hold does not block an
     * unhold.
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
     * Unlike the ad hoc path, the participant is recorded locally as "joined" at once. The name
     * reaches the interactor only on the "@" path.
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
     * Any exception ends the remaining steps and is only logged, so later steps are skipped once
     * an earlier one throws.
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

            // A group count of 1 means this meeting is the last group call. Only then are the
            // shared receiver and the group call info provider released.
            if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 1) {
                unregisterMeetingIntentsReceiver();
                UCCMainApp.getInstance().unbindGroupCallInfoProvider();
            }
            // The callback is removed last, so other group calls keep their shared receiver
            // registered.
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
     * Releases the interactor before unregistering the receiver. The receiver is released even if
     * unbind left it registered.
     */
    @Override
    public void destroy() {
        FileLogUtils.d("ConferencePresenterImpl", "destroy()");
        releaseMeetingInteractorInstance();
        unregisterMeetingIntentsReceiver();
    }

    /**
     * Setting the field to null makes repeated calls harmless.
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
     * An empty id is rejected before the map lookup.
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

    @Override
    public Contact getContact(String number) {
        return ContactSearch.getContactFromEmail(number);
    }

    /**
     * The same role change goes out under two action names with identical extras, so listeners on
     * either action receive it.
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

    private void broadcastHostInfo(boolean host, String uri) {
        Intent intent = new Intent("scheduledMeetingHostInfo");
        intent.putExtra("scheduledMeetingUserHostUri", uri);
        intent.putExtra("scheduledMeetingUserHost", host);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }


    /**
     * Active means the entry exists, is a GROUP call and is CONNECTED. A missing entry or a null
     * status counts as inactive.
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
}
