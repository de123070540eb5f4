package com.norlerel.ucc.conference.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.activities.ScreenShareView;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKMeetingInteractor;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import java.util.List;

/**
 * This presenter receives UCC SDK meeting callbacks. Most handlers look up the meeting's
 * CallDetailInfo in the shared map, update its participants, and then notify the view or local
 * broadcast receivers.
 */
public class ConferencePresenterImpl implements ConferencePresenter,
        ConferencePresenter.ConferenceInfoProvider,
        UCCSDKMeetingInteractor.Callback {

    private final UCCSDKMeetingInteractor interactor;
    private final Activity activity;
    /**
     * hostJoined is set to true by the host-joined and host-changed callbacks, and nothing in this
     * file sets it back to false.
     */
    private Boolean hostJoined = false;
    private String hostUri;
    private ConferenceView view;

    @Override
    public void OnUccScheduledMeetingHostJoined(final String strMeetingId, final String strUri) {
        FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingHostJoined meetingId : " + strMeetingId + ", hostUri : " + strUri);
        // Host state is recorded before the view check, so it is kept even when no view is
        // attached.
        hostUri = strUri;
        hostJoined = true;
        if (view != null) {
            view.showToastMessage("Host has started the meeting");
            view.setScheduleConferenceHostJoined(strMeetingId, strUri);
            view.setNotifyHostStatus(true);
        }
        // The role broadcast is sent whether or not a view is attached.
        broadcastUserRoleChange(isHost(), strUri);
    }

    @Override
    public void onUccScheduleMeetingHostChanged(final String strMeetingId, final String strHostUri) {
        FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingHostChanged meetingId : " + strMeetingId + ", host Uri : " + strHostUri);
        CallDetailInfo callDetailInfo;
        // The handler proceeds only if the shared map has an entry for this meeting. Otherwise it
        // only logs, and hostUri, hostJoined and the participant list stay unchanged.
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(strMeetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(strMeetingId);
            hostUri = strHostUri;
            boolean isHost = false;

            for(String strOwnNum: Utils.ownLinesList(activity)) {
                // Any own line whose getMinMatch equals the host's counts. The loop does not stop
                // at the first match, so isHost ends true if any line matches.
                if (NumberUtils.getInstance().getMinMatch(hostUri).equals(NumberUtils.getInstance().getMinMatch(strOwnNum))) {
                    FileLogUtils.d("ConferencePresenterImpl", "isSelf host true");
                    isHost = true;
                }
            }
            // The host flag is stored in the schedule join info before the role broadcast below.
            getScheduleConfJoinInfo().setHost(isHost);

            // A host change also marks the host as joined, just as OnUccScheduledMeetingHostJoined
            // does.
            hostJoined = true;

            for (ConferenceParticipant participant : callDetailInfo.getConferenceParticipants()) {
                FileLogUtils.d("ConferencePresenterImpl", "onUccScheduleMeetingHostChanged(): Participant : " + participant.getName());

                // Here the participant URI is compared with strHostUri as received, not parsed.
                // Only the matching participant is touched, and the others keep their status.
                if ((participant.getUri()).equals(strHostUri)) {
                    participant.setHostUri(strHostUri);
                    if (isLectureMode())
                        participant.setStatus("notspeaking");
                }
            }
            broadcastUserRoleChange(isHost(), strHostUri);
            view.showToastMessage(String.format(view.getActivity().getResources()
                    .getString(R.string.is_host_now), strHostUri));
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "onUccScheduleMeetingHostChanged meetingId : " + strMeetingId + ", CallDetailInfo is NULL ");
        }
    }

    @Override
    public void onUccScheduleMeetingHostInfo(final String strMeetingId, final String strHostUri) {
        FileLogUtils.d("ConferencePresenterImpl", "onUccScheduleMeetingHostInfo meetingId : " + strMeetingId + " hostUri : " + strHostUri);
        CallDetailInfo callDetailInfo;
        // Without a CallDetailInfo entry for the meeting nothing is updated or broadcast, and the
        // failure is only logged.
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(strMeetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(strMeetingId);
            hostUri = strHostUri;
            for (ConferenceParticipant participant : callDetailInfo.getConferenceParticipants()) {
                FileLogUtils.d("ConferencePresenterImpl", "Participant : " + participant.getUri());
                // The host URI is parsed into the same form as participant URIs before the exact
                // equals below. Its value depends only on strHostUri, so it is the same for every
                // participant.
                String hostNum = Utils.getParseRemoteUri(strHostUri);

                // In lecture mode the host is set to "notspeaking" and every other participant is
                // forced to "mute". Outside lecture mode, statuses are left as they are.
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

    private String printMeetingParticipantNames(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "printMeetingParticipantNames(): meetingId: " + meetingId);
        if (!((SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo
                        .getInstance().getCallDetailInfoMap().get(meetingId);

                // A null participant list returns a fixed message instead of the brace-wrapped
                // list.
                if (callDetailInfo.getConferenceParticipants() == null) {
                    return "meeting participant list is null";
                }

                // The capacity assumes about 20 characters per participant, so 5 participants
                // reserve 100 chars. It is only a hint, and the builder grows if the names are
                // longer.
                final StringBuilder participantUri = new StringBuilder(callDetailInfo.getConferenceParticipants().size() * 20);
                participantUri.append("Current participant names: {");

                for (int i = 0; i < callDetailInfo.getConferenceParticipants().size(); i++) {
                    // Null entries are skipped, but the separator check below still counts them by
                    // position in the full list.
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
    private String printLobbyQueue(String meetingId) {
        FileLogUtils.d("ConferencePresenterImpl", "printLobbyQueue(): meetingId: " + meetingId);
        if (!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo
                .getInstance().getCallDetailInfoMap().get(meetingId);

            final StringBuilder lobbyParticipant = new StringBuilder("Current lobby queue: { ");
            // A null lobby list returns only the opening text.
            if (callDetailInfo.getLobbyParticipants() != null) {
              int i = 0;
              // The for-each has no index, so i counts positions to leave the comma off after the
              // last name.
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
    @Override
    public void OnUccScheduledMeetingUnMuteAllStatus(final String meetingId, boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingUnMuteAllStatus meetingId:" + meetingId + ", status: " + status);

        CallDetailInfo callDetailInfo;
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            List<String> localUriTypeList = Utils.ownLinesList(activity);

            // When status is false no participant is changed, but the current list is still
            // broadcast below.
            if (status) {
                for (ConferenceParticipant participant : callDetailInfo.getConferenceParticipants()) {
                  // This device's own lines are skipped, so mute-all never changes the local
                  // user's status in this list.
                  if (!(NumberUtils.getInstance().isOwnUri(participant.getUri(), localUriTypeList))) {
                      participant.setStatus("notspeaking");
                  }
                }
            }
            FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingUnMuteAllStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
            // Receivers of this local broadcast get the meeting id and the participant list as it
            // stands after the changes above.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingUnMuteAllStatus meetingId : " + meetingId + ",  CallDetailInfo is NULL");
        }
    }

    @Override
    public void OnUccScheduledMeetingMuteAllStatus(final String meetingId, boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingMuteAllStatus meetingId:" + meetingId + ", status: " + status);

        CallDetailInfo callDetailInfo;
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            List<String> localUriTypeList = Utils.ownLinesList(activity);
            // When status is false the list is left unchanged, but it is still broadcast so
            // receivers get the current participants.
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

    @Override
    public void OnUccScheduledMeetingRemoveParticipantStatus(final String meetingId, final String participant) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingRemoveParticipantStatus meetingid:" + meetingId + ", participant:" + participant);
        CallDetailInfo callDetailInfo;
        if ((!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()).isEmpty()) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId)) != null) {
            callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);

            // A null or empty participant only logs, and the unchanged list is still broadcast
            // below.
            if ((participant != null) && (!(participant.isEmpty()))) {
                ConferenceParticipant confParticipant = null;
                for (ConferenceParticipant conferenceParticipant : callDetailInfo.getConferenceParticipants()) {
                    // Participants are matched by display name here, not by URI as in the mute
                    // handlers.
                    if ((conferenceParticipant.getName()).equals(participant)) {
                        confParticipant = conferenceParticipant;
                        break;
                    }
                }

                if (confParticipant != null) {
                    // The match is removed after the loop rather than inside it, since removing
                    // from a standard list during a for-each throws
                    // ConcurrentModificationException. Only the first participant whose name
                    // matches is removed.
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
                        // Only a number that passes isValidNumber is trimmed, and the length
                        // checks keep short numbers intact. For example, "+15551234567" (12 chars)
                        // and "15551234567" (11 chars) both become "5551234567", but "1234" stays
                        // as it is.
                        if (strParticipant.startsWith("+1") && strParticipant.length() >= 12) {
                            strParticipant = strParticipant.substring(2);
                        } else if (strParticipant.startsWith("1") && strParticipant.length() >= 11) {
                            strParticipant = strParticipant.substring(1);
                        }
                    }

                    // participantName is reassigned inside the loop, so after the first
                    // participant the already trimmed value is compared. Both sides of the equals
                    // below use the same trimming.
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
            // This runs whether status is true or false. The view is told the local user was
            // unmuted only when the trimmed participantName is one of this device's own lines.
            if (null != this.view && (NumberUtils.getInstance().isOwnUri(participantName, localUriTypeList))) {
                view.onSelfMute(false);
            }
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingUnmuteParticipantStatus meetingId : " + meetingId + ", CallDetailInfo is NULL");
        }
    }

    @Override
    public void OnUccScheduledMeetingMuteParticipantStatus(final String meetingId, final String participant, boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "OnUccScheduledMeetingMuteParticipantStatus meetingid:" + meetingId + " participant:" + participant);
        CallDetailInfo callDetailInfo;
        // Unlike the other handlers, this one also rejects an empty meetingId before it looks up
        // the map.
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
                        // Muting sets both status and participantsStatus, while the unmute path
                        // sets only status.
                        confParticipant.setParticipantsStatus("mute");
                    }
                }
            }
            FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingMuteParticipantStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
            List<String> localUriTypeList = Utils.ownLinesList(activity);
            // As with unmute, this runs regardless of status. Only a match against one of this
            // device's own lines toggles the self-mute state in the view.
            if (null != this.view && (NumberUtils.getInstance().isOwnUri(participantName, localUriTypeList))) {
                view.onSelfMute(true);
            }
        } else {
            FileLogUtils.d("ConferencePresenterImpl", "OnUccScheduledMeetingMuteParticipantStatus meetingId : " + meetingId + ", CallDetailInfo is NULL");
        }
    }

    @Override
    public void uccOnMeetingScreenShareAvailable(String meetingId, String strUri) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingScreenShareAvailable meetingid:" + meetingId + " strUri:" + strUri);

        if (view != null) {
            view.setMeetingScreenShareAvailable(meetingId, strUri);
        }
        // Screen share is accepted automatically every time it is offered, even when no view is
        // attached.
        interactor.uccMeetingScreenShareAccept(meetingId);
    }

    @Override
    public void uccOnMeetingScreenShareStatus(String meetingId, String status) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingScreenShareStatus meetingid:" + meetingId + ", status: " +status);
        if (view != null) {
            view.setMeetingScreenShareStatus(meetingId, status);
        }
    }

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

    /**
     * This only logs, and the result is not passed on to the view.
     */
    @Override
    public void uccStartEditShareSessionCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i("ConferencePresenterImpl", "uccStartEditShareSessionCnf meetingid:" + meetingId + " isSuccess:" + isSuccess);
    }


    /**
     * This only logs, and the add-party result is not passed on to the view.
     */
    @Override
    public void uccScheduledMeetingAddPartyCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i("ConferencePresenterImpl", "uccStartEditShareSessionCnf meetingId:" + meetingId + " isSuccess:" + isSuccess);
    }

    @Override
    public void onUpdateUserInvitationByEmail(final String strMeetingId, final String strInvitee, boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "onUpdateUserInvitationByEmail meetingId:" + strMeetingId + ", status: " + status);
        String msgInvitedByEmail = "";
        // The toast text depends only on status, and strInvitee is not used.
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

    @Override
    public void onUpdateNotifyHost(boolean status) {
        FileLogUtils.i("ConferencePresenterImpl", "onUpdateNotifyHost :  status : " + status);
        if (view != null) {
            view.setNotifyHostStatus(status);
        }
    }

    /**
     * This only logs, and the one-way video result is not passed on.
     */
    @Override
    public void uccOnMeetingOneWayVideoReqCnf(String meetingId, String status, boolean isRequestSuccess) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingOneWayVideoReqCnf :  meetingId : " + meetingId + " isRequestSuccess:" + isRequestSuccess + ", status: " + status);
    }
}
