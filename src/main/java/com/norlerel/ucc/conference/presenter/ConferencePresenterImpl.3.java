package com.norlerel.ucc.conference.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.AttendeesView;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ParticipantDetail;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKMeetingInteractor;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.timer.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Presenter that receives UCC SDK meeting callbacks, mirrors their state into the shared
 * SharedCallsDetailInfo call map and forwards it to the conference and attendees views.
 * Participant changes reach other screens through LocalBroadcastManager intents built from the
 * shared map's lists.
 */
public class ConferencePresenterImpl implements ConferencePresenter,
        ConferencePresenter.ConferenceInfoProvider, UCCSDKMeetingInteractor.Callback {

    private Timer conferenceStartReqConfTimer = null;
    private final Activity  activity;

    private final UCCSDKMeetingInteractor interactor;
    private boolean mIsLectureMode = false;
    private boolean isHandRaised = false;
    private final String userUri;
    private ConferenceView view;
    private AttendeesView mAttendeesView;
    private ScheduleConfJoinInfo scheduleConfJoinInfo = null;
    private boolean joined = false;

    /**
     * Handles the "joined", "failed" and "end" statuses; any other status skips the branches but
     * still runs the shared tail below. callDetailInfo is read once here, so the later steps see
     * the entry as it was when the callback arrived.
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
            // The output route is chosen in priority order: Bluetooth headset, then wired headset,
            // then speaker or earpiece from the shared speaker flag. With two or more tracked
            // calls a new join leaves the current route untouched.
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

            // The conference-active flag is set on every join. It is cleared only on "failed" or
            // "end", and only when the conference count has dropped to zero.
            UCCMainApp.getInstance().setIsConferenceActive(true);

        }
        else if("failed".equals(status)) {
            if (null != callDetailInfo) {
                callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.FAILED);
            }
            // Only a failure unregisters this meeting's callback at this point; "end" keeps it
            // unless the entry was missing on arrival (see below).
            interactor.removeCallback(meetingId, null);
            if (getConferenceCount() == 0 ) {
                UCCMainApp.getInstance().setIsConferenceActive(false);
            }
        }
        else if (status.equals("end")) {
            if (getConferenceCount() == 0 ) {
                UCCMainApp.getInstance().setIsConferenceActive(false);
            }
        }
                conferenceStartReqConfTimer.stopOneTimeTimer();


        // A normal "end" is also marked FAILED and has its participants cleared. The map is read
        // again here, so the clear uses the current entry rather than the snapshot. When no entry
        // existed on arrival, the callback is removed instead.
        if ("failed".equals(status) || status.equals("end")) {
            CallDetailInfo callData = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            if (null != callData && null != callData.getConferenceParticipants()) {
                SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)
                        .getConferenceParticipants().clear();
            }
            if (null != callDetailInfo) {
                callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.FAILED);
            }
            else {
                removeCallback(meetingId);
            }
        }
        // The view hears the status only for meetings that had a call entry on arrival; the log
        // message is the same whether the view or the entry is missing.
        if (view != null && callDetailInfo != null) {
            view.setConferenceStartStatus(meetingId, status);
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "uccOnStartMeetingStatus view is NULL ");
        }
    }

    /**
     * Names and URIs are paired by index. The loop is bounded by uris, so participants must hold
     * at least as many items. The separator test uses participants.size(), so equal lists give
     * "{a}, {b}, {c}" for three entries. Every URI is added with status "joined".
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

        // The broadcast carries the shared map's list after the additions above, not the raw
        // callback lists.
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
     * Status strings "ok", "fail", "decline" and "left" are handled. The toast appears only for
     * the first three and only while the view has an activity.
     */
    @Override
    public void uccOnMeetingAddPartyStatus(String meetingId, String uri, String status) {
        FileLogUtils.d("ConferencePresenterImpl", "uccOnMeetingAddPartyStatus - " + meetingId + "; uri: " + uri + ", status: "+status);

        if(view!=null && view.getActivity() != null) {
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

        // Lobby removal for fail and decline runs even when no view is attached.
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

            // Pending invites are consumed first-in, first-out. Each status callback records the
            // oldest invite with this status, whatever URI the callback carried. For example, with
            // invites [A, B] and a status for B, A is recorded with that status.
            if (callDetailInfo.getInviteParticipants() != null && !callDetailInfo.getInviteParticipants().isEmpty()) {
                addAdHocMeetingParticipant(meetingId, callDetailInfo.getInviteParticipants().get(0).getUri(),callDetailInfo.getInviteParticipants().get(0).getName(), status);
                callDetailInfo.getInviteParticipants().remove(callDetailInfo.getInviteParticipants().get(0));
            }

            // A "left" status removes the participant by the callback's URI, separately from the
            // invite handling above.
            if (status.equals("left")) {
                removeParticipantFromMeeting(meetingId, uri, callDetailInfo.getConferenceParticipants());
            }

            if (view != null) {
                view.updateMultiImageview();
            }

            FileLogUtils.d("ConferencePresenterImpl",
                    "In uccOnMeetingAddPartyStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, " +
                            "participantList is "+callDetailInfo.getConferenceParticipants());
            // Two broadcasts are sent: the meeting participants first, then the lobby
            // participants.
            LocalBroadcastManager.getInstance(UCCMainApp
                    .getInstance()).sendBroadcast(UCCServiceIntent.Meeting
                    .getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));

            LocalBroadcastManager.getInstance(UCCMainApp
                    .getInstance()).sendBroadcast(UCCServiceIntent.Meeting
                    .getUpdatedParticipantInLobbyUIIntent(meetingId, callDetailInfo.getLobbyParticipants()));

        }


    }

    /**
     * The view is told first. The active and first-call flags are reset while the entry is still
     * in the map; removing the entry comes last.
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

    @Override
    public void uccOnLayoutTransitionMeetingStatus(String callId, String status) {
        FileLogUtils.d("ConferencePresenterImpl", "uccOnLayoutTransitionMeetingStatus : meetingid " + callId
                + " status : " + status);
        // -1 marks a status other than "ok" or "fail", which shows no toast.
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

    @Override
    public void uccOnMeetingLectureModeStatus(String callId, String lectureModeStatus) {

        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingLectureModeStatus meetingid:" + callId + " lectureMode:" + lectureModeStatus);
        // Only the exact, case-sensitive "on" turns lecture mode on; any other value, including
        // null, turns it off.
        mIsLectureMode = "on".equals(lectureModeStatus);
        if (view!=null) {
            view.updateLectureMode(callId, mIsLectureMode);
        }
    }

    /**
     * Refreshes each participant's photo and name from contacts, then applies the wave
     * (hand-raise) status to the participants it refers to. Contact data overwrites a field only
     * when non-empty.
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

                // URIs are compared by their minimum-match form. A participant with an empty URI
                // never matches.
                if(!TextUtils.isEmpty(participant.getUri()) && Objects.equals(NumberUtils.getInstance().getMinMatch(participant.getUri()), NumberUtils.getInstance().getMinMatch(uri)))
                    sameURI = true;

                // An empty uri refers to the local user when not hosting
                if(TextUtils.isEmpty(uri) && !isHost() && !TextUtils.isEmpty(participant.getUri()) && Objects.equals(NumberUtils.getInstance().getMinMatch(participant.getUri()), NumberUtils.getInstance().getMinMatch(userUri)))
                    sameUser = true;

                if (sameURI || sameUser) {
                    participant.setWaveMode(waveModeStatus);
                }
            }

            // isHandRaised tracks only the local user: an empty stripped URI, or one equal to the
            // profile email. Here "on" is compared without regard to case, unlike lecture mode.
            String participantUserName = NumberUtils.getInstance().stripPrefixes(uri);
            if (TextUtils.isEmpty(participantUserName) || participantUserName.equals(PersistenceManager.getInstance().getUserProfile().mEmail))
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
     * On "ok", stored schedule join info means a scheduled meeting is being joined. It is joined
     * with the profile email as sync number, or "" when there is no profile, and the start-request
     * timer is stopped. Otherwise the meeting is started by its ID.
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
            // Any status other than "ok" shows a fixed, untranslated message.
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
     * Any status value, not only success, switches the audio view to the CALL_ME type.
     */
    @Override
    public void OnUccScheduledMeetingCallMeStatus(String meetingId, String status) {

        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingCallMeStatus meetingId:" + meetingId + ", status: "+status);

        if (view != null) {
            view.setAudioConferenceType(ConferenceAudioFragment.ConferenceAudioType.CALL_ME);
        }

    }
}
