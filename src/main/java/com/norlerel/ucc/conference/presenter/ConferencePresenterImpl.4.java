package com.norlerel.ucc.conference.presenter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKMeetingInteractor;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;

/**
 * ConferencePresenter implementation.
 */
public class ConferencePresenterImpl implements ConferencePresenter, ConferencePresenter.ConferenceInfoProvider,
        UCCSDKMeetingInteractor.Callback {

    private final String userUri;
    private String mPAFUri;
    private ConferenceView view;

    private boolean mIsLectureMode = false;
    private boolean conferenceLocked = false;
    private boolean joined = false;
    private String hostUri;
    /**
     * Boxed Boolean; the shown code assigns only true or false.
     */
    private Boolean hostJoined = false;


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
        // An unknown meeting is ignored before any field changes, so later events for it leave
        // joined and hostJoined untouched.
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
            return;
        } else {
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) == null) {
                return;
            }
        }
        CallDetailInfo callDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
        // The join is recorded before the status is examined, so even a "fail" sets it.
        joined = true;
        String message = "";
        // status must be non-null, because a switch on a null String throws NullPointerException.
        switch (status) {
            case "fail":
                message = "Meeting joining failed";
                break;
            case "ok":
                message = "Meeting joining success";
                // Self is added before the list is broadcast, so the UI includes the local user.
                addSelfUriToMeetingIfNotExist(appRole, callDetailInfo.getConferenceParticipants());
                FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingJoinStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
                hostJoined = true;
                break;
            case "hostjoined":
                // lobbyStatus must be non-null when status is "hostjoined".
                conferenceLocked = lobbyStatus.equals("true");
                hostJoined = true;
                // A null message suppresses the toast for host-presence changes.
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
        // This handler only turns lecture mode on. Any other broadcastStatus leaves the flag as it
        // was.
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
            view.setScheduleConferenceJoinStatus(meetingId, status, attendeeId, appRole, lobbyStatus);
        }
        // A host on "ok" receives the participant list twice, once from the switch and once here.
        if ("host".equals(appRole)) {
            FileLogUtils.d("ConferencePresenterImpl", "In OnUccScheduledMeetingJoinStatus(), calling ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING, participantList is " + callDetailInfo.getConferenceParticipants());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantUIIntent(meetingId, callDetailInfo.getConferenceParticipants()));
        }
        // This runs after hostJoined is updated, so listeners see the role for the new host state.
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
        boolean shouldRefreshUI = true;
        CallDetailInfo callDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
        if (callDetailInfo == null) {
            FileLogUtils.d("ConferencePresenterImpl", "uccOnReceivedMeetingParticipantStatus(): meeting ID: "
                    + meetingId + ", callDetailInfo object is NULL");
            return;
        }

        // The parsed URI is used only for the name lookup. The list and lobby updates use the raw
        // URI.
        String parsedUri = Utils.getParseRemoteUri(participanti);

        if (TextUtils.isEmpty(displayName)) {
            displayName = getParticipantName(meetingId, parsedUri, status);
        }

        if (status.equals("left")) {

            // addParticipantToMeeting removes a listed participant whose status is "left". It does
            // not add one.
            addParticipantToMeeting(meetingId, participanti, displayName, status, false);
            removeParticipantFromLobby(meetingId, participanti);
            // The departure toast is not shown for the user's own URI. The own departure is
            // signalled through setUserRemovedIndicator below.
            if (view != null && !StringUtils.equalsUri(participanti, userUri)) {
                if (isForSfb) {
                    view.showToastMessage(participanti + " left the meeting");
                } else {
                    view.showToastMessage(displayName + " left the meeting");
                }
            }

        } else if (!status.equals("fail") && !status.equals("decline")) {
            if (isForSfb) {
                // For SFB participants only "joined" and "failed" are acted on. "failed" is a
                // different string from the "fail" excluded above.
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
                // Every non-SFB status other than fail or decline, including speaking and mute
                // states, goes through addParticipantToMeeting.
                if (view != null && status.equals("joined")) {
                    view.showToastMessage(displayName + " joined the meeting");
                }
                addParticipantToMeeting(meetingId, participanti, displayName, status, false);
                removeParticipantFromLobby(meetingId, participanti);
            }
        }

        if (view != null) {
            if (status.equals("left") && StringUtils.equalsUri(participanti, userUri)) {
                view.setUserRemovedIndicator();
            }
            // Mute changes go to the dedicated mute handlers instead of the full list refresh.
            // This happens only while a view is attached; without a view the refresh broadcast
            // below is still sent.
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
        // This intent receives a copy of the list, while the other two broadcasts pass the live
        // lists.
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
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() || callDetailInfo == null) {
            FileLogUtils.d("ConferencePresenterImpl", "In addParticipantToMeetingList: meetingId is " + meetingId + ",CallDetailInfo is NULL");
            return;
        }

        ArrayList<ConferenceParticipant> participantList = callDetailInfo.getConferenceParticipants();
        // This duplicate check compares URIs exactly and case-sensitively, unlike the min-match
        // used elsewhere, so a differently formatted URI is added as a second entry.
        for (ConferenceParticipant tempParticipant : participantList) {
            if (tempParticipant.getUri().equals(participant.getUri())) {
                return;
            }
        }
        FileLogUtils.d("ConferencePresenterImpl", "In addParticipantToMeetingList: Adding participant " + participant.toString());
        participantList.add(participant);
    }

    private void addSelfUriToMeetingIfNotExist(String appRole, ArrayList<ConferenceParticipant> participantList) {
        boolean isSelfUriPresent = false;
        String selfUri = "";

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        // Without a profile email, only the PAF URI can identify self.
        if (userProfile != null && userProfile.getmEmail() != null) {
            selfUri = Utils.Number.extractEmailFromUri(userProfile.getmEmail());
        }

        for (ConferenceParticipant participant : participantList) {
            String localUri = participant.getUri();

            FileLogUtils.d("ConferencePresenterImpl", "addSelfUriToMeetingIfNotExist(): localUri : " + localUri + " selfUri : " + selfUri + " PAFUri : " + mPAFUri + "participant status " + participant.getStatus());

            // Self is recognised by a case-insensitive min-match against either the profile email
            // or the PAF URI, so differently formatted URIs still count as present.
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

            // A non-empty PAF URI that differs from the profile email takes precedence over it as
            // the self URI.
            if (!TextUtils.isEmpty(mPAFUri) && !mPAFUri.equals(selfUri)) {
                FileLogUtils.d("ConferencePresenterImpl", "In addSelfUriToMeetingIfNotExist, create ConferenceParticipant object with PAFUri : " + mPAFUri);
                // The self entry's id is the current list size. For example, three entries give id
                // "3".
                participant = new ConferenceParticipant(String.valueOf(participantList.size()),
                        Utils.getParticipantDisplayName(null, mPAFUri), mPAFUri);
            } else if (!TextUtils.isEmpty(selfUri)) {
                FileLogUtils.d("ConferencePresenterImpl", "In addSelfUriToMeetingIfNotExist, create ConferenceParticipant object with selfUri : " + selfUri);
                participant = new ConferenceParticipant(String.valueOf(participantList.size()),
                        Utils.getParticipantDisplayName(null, mPAFUri), selfUri);
            }

            // No entry is added when neither the PAF URI nor the profile email yields a self URI.
            if (participant != null) {
                participant.setStatus("joined"); // Making status as joined for self.
                participant.setParticipantsStatus("joined");
                FileLogUtils.d("ConferencePresenterImpl", "setting self participant status as joined");
                // In lecture mode a non-host self entry starts muted. A host self entry gets
                // "notspeaking" while its participants status stays "joined".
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

    private void addParticipantToMeeting(String meetingId, String participantUri, String displayName, String status,
                                         boolean isForSfb) {

        FileLogUtils.d("ConferencePresenterImpl", "addParticipantToMeeting(): name: " + displayName + " URI: " + participantUri
                + ", hostUri: " + hostUri + " status: " + status + " isForSfb : " + isForSfb);

        // An empty name falls back to the URI, which the check further down then turns into a
        // display form.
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

        // The host role comes from exact equality with hostUri. Unlike the list matching, no
        // min-match is applied.
        final String role = participantUri.equals(hostUri) ? "host" : "";
        // The self entry is ensured before the new participant is matched or added, so self takes
        // the earlier id.
        addSelfUriToMeetingIfNotExist(role, callDetailInfo.getConferenceParticipants());

        for (ConferenceParticipant participant : callDetailInfo.getConferenceParticipants()) {
            String localUri = participant.getUri();

            FileLogUtils.d("ConferencePresenterImpl", "addParticipantToMeeting: localUri : " + localUri);

            // The case-insensitive min-match lets differently formatted URIs for the same party
            // update one entry instead of creating a duplicate.
            if (NumberUtils.getInstance().getMinMatch(localUri).equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(participantUri))) {
                FileLogUtils.d("ConferencePresenterImpl", "Participant already in meeting list, updating info : status:" + status);

                participant.setStatus(status);

                if (status.equals("fail") || status.equals("decline") || status.equals("left")) {
                    // The status is set first, but a fail, decline or left entry is then dropped
                    // from the list. Only the listeners see the change, through the broadcasts the
                    // caller sends afterwards.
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

        // A local contact's name takes precedence over the reported display name.
        com.norlerel.ucc.contacts.domain.model.Contact contact = ContactsRepository.getInstance().getByUri(UCCMainApp.getInstance().getApplicationContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, participantUri);
        String participantName = displayName;
        if (contact != null && !TextUtils.isEmpty(contact.getDisplayName())) {
            participantName = contact.getDisplayName();
        }
        // When the name is only the URI, whether passed in that way or set by the fallback above,
        // Utils derives a display form from it.
        if (TextUtils.isEmpty(participantName) || displayName.equalsIgnoreCase(participantUri)) {
            participantName = Utils.getParticipantDisplayName(displayName, participantUri);
        }
        ConferenceParticipant participant = new ConferenceParticipant(participantName, participantUri);
        // The id is the list size before adding. For example, with two entries the new participant
        // gets id "2".
        participant.setId(String.valueOf(callDetailInfo.getConferenceParticipants().size()));
        participant.setIsInvited(true);
        participant.setIsSfb(isForSfb);
        if (participantUri.equals(hostUri)) {
            participant.setHostUri(hostUri);
            participant.setIsHost(true);
        }
        // A "left" participant who was not already listed is built here but never added, so
        // leaving cannot create an entry.
        if (status.equals("left")) {
            participant.setStatus(status);
        } else {
            // In lecture mode a newly added participant starts muted.
            if (isLectureMode()) {
                participant.setStatus("mute");
            } else {
                participant.setStatus(status);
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

                // Removing inside the for-each works only because the loop breaks at once. If the
                // loop went on after the remove, the iterator would throw
                // ConcurrentModificationException.
                participantList.remove(participant);
                break;
            }
        }

        FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromMeeting() after " + printMeetingParticipantUris(meetingId));
    }

    private ConferenceParticipant addParticipantToLobby(String meetingId, String participantId, String participantUri, String participantDisplayname,
                                                        ArrayList<ConferenceParticipant> mLobbyQueue) {
        FileLogUtils.d("ConferencePresenterImpl", "addParticipantToLobby(): ID: " + participantId + ", name: "
                + participantDisplayname + ", URI: " + participantUri + ",meetingId : " + meetingId);

        ConferenceParticipant mCandidate = null;
        // The loop below reads from this list.
        if (mLobbyQueue == null) {
            mLobbyQueue = new ArrayList<ConferenceParticipant>();
        }
        for (ConferenceParticipant participant : mLobbyQueue) {
            // Lobby entries match on the exact email extracted from each URI, not on the
            // case-insensitive min-match used for the meeting list. A matching entry has its id
            // replaced by the URI, so removeParticipantFromLobbyById finds it afterwards only if
            // given that URI.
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

    private void removeParticipantFromLobby(String meetingId, String participantUri) {
        FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromLobby(): meetingId: " + meetingId + ", participantUri : " + participantUri);
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()
                || SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) == null) {
            FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromLobby(): meetingId: " + meetingId + ", participantUri: " + participantUri + " CallDetailInfo object is NULL ");
            return;
        }

        CallDetailInfo callDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
        // A null lobby list means there is nothing to remove.
        if (callDetailInfo.getLobbyParticipants() == null) {
            return;
        }

        FileLogUtils.d("ConferencePresenterImpl", "participantUri : " + participantUri);

        for (ConferenceParticipant participant : callDetailInfo.getLobbyParticipants()) {

            String localUri = participant.getUri();
            FileLogUtils.d("ConferencePresenterImpl", "localUri : " + localUri);

            if (NumberUtils.getInstance().getMinMatch(localUri).equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(participantUri))) {
                FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromMeeting(): Removing " + participantUri + " from meeting");
                // The break right after the remove keeps the for-each iterator from advancing over
                // the changed list.
                callDetailInfo.getLobbyParticipants().remove(participant);
                break;
            }
        }

        FileLogUtils.d("ConferencePresenterImpl", "removeParticipantFromLobby(): " + printLobbyQueue(meetingId));
    }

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
            // Lobby ids must be non-null here.
            if (participant.getId().equals(participantId)) {
                FileLogUtils.e("ConferencePresenterImpl", "removeParticipantFromLobby(): removed participant: " + participantId);
                // The return right after the remove ends the iteration before the list's iterator
                // can detect the change.
                callDetailInfo.getLobbyParticipants().remove(participant);
                return;
            }
        }
    }

}
