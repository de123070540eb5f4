/*
 * Parses JSON notifications pushed over the meeting web socket and turns them into changes on
 * Meeting and Participant objects and callbacks to the app. receivedWSInfo is the single entry
 * point: it runs the parsing inside an executor task and picks one handler by which notification
 * key is present under nsMsg.content. Each handler looks the meeting up through MeetingManagerCB
 * by conferenceId and drops the message when no meeting is found. Participant status notifications
 * are rebuilt into fresh Participant objects and compared with the stored ones, so only
 * differences reach the meeting, the media side (video transceivers, mute) and the app's callback
 * list. Speaker notifications set SPEAKING/NOT_SPEAKING, layout notifications also push a speaking
 * order to the manager and the UI handler, and screen share, lock, recording and termination
 * notices become meeting events or manager calls.
 */
package com.norlerel.meetingsdk.control;

import android.text.TextUtils;

import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavMeetingCBManager;
import com.norlerel.meetingsdk.MavResponse;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.models.ParticipantSpeakerState;
import com.norlerel.meetingsdk.ui.UIHandler;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;
import com.norlerel.meetingsdk.webrtc.utils.MavExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSHandler {
    /**
     * Every incoming message is parsed inside a task handed to this executor, not on the thread
     * that calls receivedWSInfo.
     */
    MavExecutor executor = new MavExecutor();
    /**
     * UI-side handler that is told the active meeting id, the own mute state and speaking-order
     * changes.
     */
    private UIHandler uiHandler;
    /**
     * Fan-out to the app callbacks; every meeting and participant event in this class is reported
     * through it.
     */
    private MavMeetingCBManager appCallbackList;
    /**
     * Link back to the meeting manager, used for meeting lookup and creation by conferenceId and
     * for the media-side actions: termination, video transceivers, mute, screen share and speaking
     * order.
     */
    private MeetingManagerCB meetingManagerCB;

    public WSHandler(UIHandler uiHandler, MavMeetingCBManager appCallbackList, MeetingManagerCB meetingManagerCB) {
        this.uiHandler = uiHandler;
        this.appCallbackList = appCallbackList;
        this.meetingManagerCB = meetingManagerCB;
    }

    /**
     * Adds the listener to the shared callback list, so it receives the same events as any
     * listener already registered there.
     */
    public void setCallback(MavMeetingCB defaultListener) {
        appCallbackList.register(defaultListener);
    }

    /**
     * Returns at once; parsing happens in the executor task. Any JSONException thrown by a
     * handler, for example from a required key that is missing, is caught below, logged, and ends
     * processing of that one message only.
     */
    public void receivedWSInfo(String message) {
        executor.execute(() -> {
            Logi.debug("In receivedWSInfo - Data received is: " + message);
            try {
                JSONObject mainObject = new JSONObject(message);
                // Messages without nsMsg.content are dropped without a log. Exactly one handler
                // runs per message, chosen by the first key in this chain that is present and
                // non-null, so a payload carrying two notification kinds is handled only as the
                // earlier one.
                if (!mainObject.isNull("nsMsg") && !mainObject.getJSONObject("nsMsg").isNull("content")) {
                    JSONObject content = mainObject.getJSONObject("nsMsg").getJSONObject("content");
                    // sessionStatusNotification is matched only so that it is not logged as
                    // skipped; it causes no change.
                    if (!content.isNull("sessionStatusNotification")) {
                        //do nothing
                    } else if (!content.isNull("entConfSessionInvitationNotification")) {
                        handleInvitationNotifPayload(content);
                    } else if (!content.isNull("entConfSessionStatusNotification")) {
                        handleSessionStatusNotifPayload(content);
                    } else if (!content.isNull("participantStatusNotification")) {
                        handleParticipantStatusNotifPayload(content);
                    } else if (!content.isNull("serviceNotification")) {
                        handleServiceNotificationPayload(content);
                    } else if (!content.isNull("activeSpeakerNotification")) {
                        handleActiveSpeakerNotificationPayload(content);
                    } else if (!content.isNull("layoutSpeakerNotification")) {
                        handleLayoutSpeakerNotificationPayload(content);
                    } else {
                        Logi.debug("Skip WS payload");
                    }
                }
            } catch (JSONException e) {
                Logi.error("problem in WSWebSocket parser");
                Logi.exception(e);
            }
        });
    }

    /**
     * Creates a new meeting in MEETING_IDLE from an invitation and reports it through
     * onIncomingMeeting. It needs receiverAddress, a non-empty conferenceId, and at least one of
     * originatorAddress or originatorName; otherwise it only logs.
     */
    void handleInvitationNotifPayload(JSONObject content) throws JSONException {
        Logi.checkFileSize();

        JSONObject content2 = content.getJSONObject("entConfSessionInvitationNotification");

        Logi.debug("got session invitation: " + content2);
        String mId = null;
        String from = null;
        String name = null;
        String to = null;

        if (!content2.isNull("conferenceId")) {
            mId = content2.getString("conferenceId");
        }
        if (!content2.isNull("originatorAddress")) {
            from = content2.getString("originatorAddress");
        }
        if (!content2.isNull("originatorName")) {
            name = content2.getString("originatorName");
        }
        if (!content2.isNull("receiverAddress")) {
            to = content2.getString("receiverAddress");
        }
        // receiverAddress is the user the new meeting is added for, so without it nothing is
        // created.
        if (to == null) {
            Logi.error("WSH |   handleInvitationNotifPayload    |   receiverAddress is null no user id. bad request. skip!");
            return;
        }

        // subject is optional; the meeting name stays empty when it is absent.
        String meetingName = "";
        if (!content2.isNull("subject")) {
            meetingName = content2.getString("subject");
        }

        // Example: conferenceId "c1" with only originatorName set still passes; an empty
        // conferenceId fails whatever the originator fields hold.
        if (!TextUtils.isEmpty(mId) && (!TextUtils.isEmpty(from) || !TextUtils.isEmpty(name))) {
            Logi.debug("trying to extract links ");

            // The link array must hold at least two entries; if "link" is missing or has fewer
            // than two items, getJSONArray or getJSONObject throws and the message is abandoned in
            // receivedWSInfo's catch.
            JSONArray linkArray = content2.getJSONArray("link");

            Logi.debug("Links length: " + linkArray.length());
            JSONObject firstElement = linkArray.getJSONObject(0);
            JSONObject sencondElement = linkArray.getJSONObject(1);

            String participantUrl = "", sessionUrl = "";
            // Only rel values are checked: the first entry goes to participantUrl when its rel is
            // ParticipantInformation, otherwise to sessionUrl; the second goes to sessionUrl when
            // its rel is EntConfSessionInformation, otherwise to participantUrl. If both land on
            // the same side, the second overwrites the first and the other URL stays "".
            if (firstElement.getString("rel").equalsIgnoreCase("ParticipantInformation")) {
                participantUrl = firstElement.getString("href");
            } else {
                sessionUrl = firstElement.getString("href");
            }

            if (sencondElement.getString("rel").equalsIgnoreCase("EntConfSessionInformation")) {
                sessionUrl = sencondElement.getString("href");
            } else {
                participantUrl = sencondElement.getString("href");
            }

            // A repeated invitation for a conferenceId the manager already holds is dropped
            // whatever state that meeting is in, so the app gets at most one onIncomingMeeting per
            // stored meeting.
            Meeting activeMeeting = meetingManagerCB.getMeetingByID(mId);
            if (activeMeeting != null) {
                Logi.warning("Skip entConfSessionInvitationNotification - There is already active meeting: mID: "
                        + activeMeeting.getmId() + ", in state: " +
                        activeMeeting.getLastState() + ", new incoming: " + content2.toString());
                return;
            }

            // The meeting is fully set up, with state, URLs and name, before the UI handler and
            // the app hear about it.
            Meeting meeting = meetingManagerCB.addMeeting(mId, to);
            meeting.setState(MavMeetingCB.MeetingState.MEETING_IDLE);
            meeting.setParticipantURL(participantUrl);
            meeting.setMeetingSessionURL(sessionUrl);
            meeting.setMeetingName(meetingName);

            uiHandler.setActiveMeetingId(mId);
            appCallbackList.onIncomingMeeting(mId, from, name, to);
        } else {
            Logi.warning("Skip entConfSessionInvitationNotification - Missing mandatory fields"
                    + content2.toString());
        }
    }

    /**
     * Handles three kinds of session status message on a known meeting, chosen in this order:
     * conferenceInfo (lock or recording), controlRequest (logged only), or a plain status with a
     * link, where Terminated or Failed ends the meeting through the manager.
     */
    void handleSessionStatusNotifPayload(JSONObject content) throws JSONException {
        JSONObject content3 = content.getJSONObject("entConfSessionStatusNotification");
        Logi.debug("got entConfSessionStatusNotification ");
        String mId = null;
        String status;
        String sessionUrl;

        // When conferenceId is absent only an error is logged, and mId stays null for the lookup
        // below.
        if (!content3.isNull("conferenceId")) {
            mId = content3.getString("conferenceId");
        } else {
            Logi.error("entConfSessionStatusNotification - Could not find confranceId. " + content3.toString());
        }


        Meeting meeting = meetingManagerCB.getMeetingByID(mId);
        if (meeting != null) {
            if (!content3.isNull("conferenceInfo")) {
                //==>> this is LOCK/UNLOCK notification type
                JSONObject conferenceInfo = content3.getJSONObject("conferenceInfo");
                // isLocked wins over ConferenceRecordingStatus when both are present in
                // conferenceInfo.
                if (!conferenceInfo.isNull("isLocked")) {
                    boolean isLocked = conferenceInfo.getBoolean("isLocked");
                    Logi.debug("Locked/Unlocked notification received. is locked = " + isLocked);
                    if (isLocked) {
                        // Lock changes go through Utils.updateMeetingState with the meeting and
                        // the callback list, unlike recording changes below, which only fire
                        // events.
                        Utils.updateMeetingState(appCallbackList, meeting, MavMeetingCB.MeetingState.MEETING_LOCKED, "Locked");
                    } else {
                        Utils.updateMeetingState(appCallbackList, meeting, MavMeetingCB.MeetingState.MEETING_UNLOCKED, "Unlocked");
                    }
                } else if (!conferenceInfo.isNull("ConferenceRecordingStatus")) {
                    //==>> this is RECORDING notification type
                    String recordingText = conferenceInfo.getString("ConferenceRecordingStatus");
                    // Only Recording, Paused and Stopped produce events, matched case-sensitively;
                    // any other text is ignored. These events go straight to the callbacks and the
                    // meeting's stored state is not changed here.
                    switch (recordingText) {
                        case "Recording": {
                            appCallbackList.onMeetingEvent(meeting.getmId(), MavMeetingCB.MeetingState.RECORDING,
                                    new MavResponse("Recording"));
                            break;
                        }
                        case "Paused": {
                            appCallbackList.onMeetingEvent(meeting.getmId(), MavMeetingCB.MeetingState.RECORD_PAUSE,
                                    new MavResponse("Pause Recording"));
                            break;
                        }
                        case "Stopped": {
                            appCallbackList.onMeetingEvent(meeting.getmId(), MavMeetingCB.MeetingState.RECORD_STOP,
                                    new MavResponse("Stop Recording"));
                            break;
                        }
                    }
                }
            } else if (!content3.isNull("controlRequest")) {
                //==>> this is REQUEST TO ENTER notification type..
                JSONObject controlRequest = content3.getJSONObject("controlRequest");
                // Only logs; neither Requested nor Granted changes the meeting or fires a
                // callback.
                if (!controlRequest.isNull("control") &&
                        !controlRequest.isNull("participant") &&
                        controlRequest.getString("control").equals("Requested")) {
                    Logi.debug("Host needs to approve (because the meeting is locked) this user: " +
                            controlRequest.getString("participant"));

                } else if (!controlRequest.isNull("control") && controlRequest.getString("control").equals("Granted")) {
                }
            } else {
                // In this branch status and link.href are required; if either is missing, the
                // JSONException ends the message in receivedWSInfo.
                status = content3.getString("status");
                Logi.debug("Status: " + status);
                JSONObject sessionLink = content3.getJSONObject("link");

                sessionUrl = sessionLink.getString("href");
                // Case-insensitive, so "terminated" or "FAILED" both end the meeting via
                // onWSTerminated with the session URL, while any other status such as "Active" is
                // only logged.
                if (status.equalsIgnoreCase("Terminated") || status.equalsIgnoreCase("Failed")) {
                    meetingManagerCB.onWSTerminated(mId, sessionUrl);
                } else {
                    Logi.debug("Ignore the following meeting status " + status
                            + " from entConfSessionStatusNotification ");
                }
            }
        } else {
            Logi.debug("Ignore the entConfSessionStatusNotification - Failed to find meeting ID:" + mId);
        }
    }

    /**
     * Reconciles the meeting's participants with one participant status notification (PSN). Each
     * listed entry is rebuilt and routed to the own-participant, existing-participant or
     * new-participant update, then stored participants missing from the list are marked
     * disconnected.
     */
    void handleParticipantStatusNotifPayload(JSONObject content) throws JSONException {
        JSONObject content4 = content.getJSONObject("participantStatusNotification");
        String mId = null;

        if (!content4.isNull("conferenceId")) {
            mId = content4.getString("conferenceId");
        } else {
            Logi.error("participantStatusNotification - Could not find confranceId. " + content4.toString());
        }

        // Ids seen in this PSN, keyed by address, used afterwards to find stored participants that
        // the PSN no longer lists.
        Map<String, Participant> participantsReflectPSN = new HashMap<>();
        Meeting meeting = meetingManagerCB.getMeetingByID(mId);
        if (meeting != null) {
            if (!content4.isNull("participant")) {
                JSONArray participantArray = content4.getJSONArray("participant");

                for (int i = 0; i < participantArray.length(); i++) {
                    JSONObject objParticipant = participantArray.getJSONObject(i);

                    Participant p = new Participant();
                    // A false result means the entry was the own participant reported as
                    // disconnected; it is only partly built and is not applied.
                    boolean needToSkip = !buildParticipantObjFromPSN(p, objParticipant, meeting);

                    // Skipped entries are still recorded, so the own participant is not treated as
                    // missing and disconnected below.
                    participantsReflectPSN.put(p.getId(), p);

                    if (!needToSkip) {
                        Logi.debug("WSH   |  participant as it reflect from PSN :" + p.toString());
                        {
                            Participant old = meeting.getParticipant(p.getId());
                            // The own check comes first, so an own entry always takes the own
                            // path, even when no stored copy exists.
                            if (p.isYourOwn()) {
                                Logi.debug("WSH   |  need to update my own participant?: " + p.getId());
                                updateMyOwnParticipantIfNeeded(meeting, old, p);
                            } else if (old != null) {
                                Logi.debug("WSH   |  need to update exist participant?: " + p.getId());
                                updateOtherExistingParticipantIfNeeded(meeting, old, p);
                            } else {
                                Logi.debug("WSH   |  need to add new participant: " + p.getId());
                                // mediaInfo is read again from the raw JSON so addNewParticipant
                                // can decide whether to add a video transceiver.
                                addNewParticipant(meeting, p, objParticipant.getJSONArray("mediaInfo"));
                            }
                        }
                        Logi.debug("WSH   |   ^^^done analyze WS from participant: " + p.getId());
                    }
                }

                //==>> participants known to the meeting but missing from this PSN get disconnected
                if (meeting.getParticipants().size() > participantsReflectPSN.size()) {
                    for (String participantId : meeting.getParticipants().keySet()) {
                        if (!participantsReflectPSN.containsKey(participantId)) {
                            Logi.debug("WSH |   Meeting contains participant that not have been received on PSN. id: " + participantId);
                            if (meeting.getParticipants().get(participantId).isHold() ||
                                    meeting.getParticipants().get(participantId).getState() == MavMeetingCB.ParticipantState.INVITED) {
                                Logi.debug("WSH |  skip discharge. p is hold or invited");
                            } else {
                                Logi.debug("WSH |   Participants Discharge - Need to send disconnect on an old user. UserID: " + participantId);
                                // The state is changed in place on the stored participant, and
                                // that same object is passed to the callback.
                                meeting.getParticipant(participantId).setState(MavMeetingCB.ParticipantState.DISCONNECTED);
                                appCallbackList.onParticipantStateChanged(meeting.getmId(), meeting.getParticipant(participantId));
                            }
                        }
                    }
                }

                Logi.debug("WSH | for by participants end, tried to add SEND action and start video process queue.");
                //always start the video queue for an active meeting, even if the PSN caused no change
                if (meeting.isMeetingActive()) {
                    meetingManagerCB.onWSStartVideoQueue(meeting.getmId());
                }
            }
        } else {
            Logi.debug("Ignore the participantStatusNotification - Failed to find meeting ID:" + mId);
        }
    }

    /**
     * Fills p from one PSN entry and returns false only for the own participant reported as
     * disconnected, which tells the caller to skip it. address, yourown, status, role, link.href
     * and mediaInfo are required and throw if absent, while name falls back to the address. The
     * state comes from status and is then overridden by hold and by the stored participant's
     * previous state.
     */
    private boolean buildParticipantObjFromPSN(Participant p, JSONObject objParticipant, Meeting meeting) throws JSONException {
        p.setId(objParticipant.getString("address"));
        String name;
        try {
            // Any failure reading name, not only a missing key, falls back to the address as the
            // name.
            name = objParticipant.getString("name");
        } catch (Exception e) {
            Logi.debug("Could not find name...");
            name = p.getId();
        }
        p.setName(name);
        p.setYourOwn(objParticipant.getBoolean("yourown"));

        /**
         * Participant visibility is only taken from the PSN.
         */
        boolean exist = (meeting.getParticipant(p.getId()) != null);
        boolean visibility = exist ? meeting.getParticipant(p.getId()).isVisible() : true;

        // setVisible is called only when the entry carries "invisible"; without it p keeps
        // whatever visibility a new Participant starts with.
        try {
            visibility = !objParticipant.getBoolean("invisible");
            p.setVisible(visibility);
        } catch (Exception e) {
            Logi.debug("Could not find visibility status. set visibility to true by default");
        }

        // Matching is case-insensitive; a status other than connected, invited, disconnected or
        // muted leaves participantState null.
        String status = objParticipant.getString("status");
        MavMeetingCB.ParticipantState participantState = null;

        if (status.equalsIgnoreCase("connected")) {
            participantState = MavMeetingCB.ParticipantState.CONNECTED;
        } else if (status.toLowerCase().equals("invited"))
            participantState = MavMeetingCB.ParticipantState.INVITED;
        else if (status.toLowerCase().equals("disconnected")) {
            participantState = MavMeetingCB.ParticipantState.DISCONNECTED;
        } else if (status.toLowerCase().equals("muted")) {
            participantState = MavMeetingCB.ParticipantState.MUTED;
        }

        //==> take all myown message, and check the status.
        if (p.isYourOwn() && participantState == MavMeetingCB.ParticipantState.DISCONNECTED) {
            Logi.debug("WSHandler   |   PSN myown disconnected - skip all this psn msg...");
            return false;
        }

        Participant oldParticipant = meeting.getParticipant(p.getId());

        p.setRole(objParticipant.getString("role"));
        JSONObject returnLink = objParticipant.getJSONObject("link");
        String returnUrl = returnLink.getString("href");
        p.setUrl(returnUrl);

        // enterpriseType ET_GUEST, in any case, overrides the role given in the entry.
        if (objParticipant.has("enterpriseType") && objParticipant.get("enterpriseType").toString().equalsIgnoreCase("ET_GUEST")) {
            p.setRole("guest");
        }
        //################################################################
        //   mediaInfo
        JSONArray mediaInfo = objParticipant.getJSONArray("mediaInfo");

        // Seeds p with the stored mute state, so the branch below that skips media analysis keeps
        // it.
        if (oldParticipant != null) {
            p.setInitiateMuteState(oldParticipant.getMuteState());
        }

        boolean hold = isHold(mediaInfo);
        // Media analysis is skipped when audio is on hold, or for an own participant already
        // stored while the meeting is not yet live; then the copied mute state stands. Otherwise
        // muted is checked before unmuted, and when neither matches the participant is treated as
        // muted. Example: audio "sendrecv" gives unmuted, while "inactive" matches neither and
        // gives muted.
        if (hold || (p.isYourOwn()
                && !meeting.isMeetingLive()
                && (oldParticipant !=
                null))) {
            //if it is before call start sdp request this is init call and no need to analyze.
            //keep the previous mute state
            Logi.debug("WSH |   skip mediaDirection. mediaInfo: " + mediaInfo + meeting + " meetingState: " + meeting
                    .getLastState() + " use last mute state: " + p.getMuteState());
        } else if (isMuted(mediaInfo)) {
            Logi.debug("WSH | build participant from PSN with: participant.onMuteEventFromServer(true); " +
                    p.getId());
            p.onMuteEventFromServer(true);
        } else if (isUnMuted(mediaInfo)) {
            Logi.debug("WSH | build participant from PSN with: participant.onMuteEventFromServer(false); " +
                    p.getId());
            p.onMuteEventFromServer(false);
        } else {
            Logi.warning("WSH | can't decide mediaDirection " + p.getId() + " mediaInfo: " + mediaInfo + ". use default: mute");
            p.onMuteEventFromServer(true);
        }

        // Hold overrides the status-derived state: status connected with audio on hold ends as
        // HOLD with the hold flag set.
        if (isHold(mediaInfo)) {
            p.setHold(true);
            participantState = MavMeetingCB.ParticipantState.HOLD;
        } else {
            p.setHold(false);
        }
        p.setState(participantState);


        //################################################################
        //   raise hand
        if (!objParticipant.isNull("handStatus")) {
            String handStatus = objParticipant.getString("handStatus");

            if (!TextUtils.isEmpty(handStatus)) {
                p.setRaiseHand("Raised".equalsIgnoreCase(handStatus));
            }
        }

        // Video direction is recorded only while the meeting is active; otherwise
        // setVideoTransceiverState is not called here.
        if (isVideo(mediaInfo) && meeting.isMeetingActive()) {
            Logi.debug("Participant " + p.getId() + " send video");
            p.setVideoTransceiverState(Participant.VideoTransceiverState.SENDONLY);
        }

        // Two carry-overs from the stored participant: a held participant now reported
        // disconnected stays HOLD, and an INVITED participant reported disconnected becomes
        // REJECTED. The hold rule runs first and rewrites participantState, so it wins over the
        // rejected rule.
        if (oldParticipant != null) {
            //a held participant reported as disconnected stays on hold
            if (oldParticipant.isHold() && p.getState() == MavMeetingCB.ParticipantState.DISCONNECTED) {
                participantState = MavMeetingCB.ParticipantState.HOLD;
                p.setState(participantState);
                p.setHold(true);
            }
            if (oldParticipant.getState() == MavMeetingCB.ParticipantState.INVITED) {
                if (participantState != null && participantState.equals(MavMeetingCB.ParticipantState.DISCONNECTED)) {
                    p.setState(MavMeetingCB.ParticipantState.REJECTED);
                }
            }
        }

        return true;
    }

    /**
     * incoming participant is myOwn participant
     * and compare myowne from meeting
     * and compare myowne from incoming PSN
     */
    private void updateMyOwnParticipantIfNeeded(Meeting meeting, Participant oldParticipant, Participant newParticipant) {
        if (oldParticipant == null) {
            Logi.error("WSH |   updateMyOwnParticipantIfNeeded  |   oldParticipant==null. this flow can not happen!!! we should always have default my own participant, even before PSN!!!!!");
            return;
        } else if (!oldParticipant.isYourOwn() || !newParticipant.isYourOwn()) {
            Logi.error("WSH |   updateMyOwnParticipantIfNeeded  |   can only update my own participant oldId:"
                    + oldParticipant.getId() +
                    " newId:" + newParticipant.getId() + ", skip.");
            return;
        }

        Logi.debug("WSH | need to update my own participant? old: " + oldParticipant.toString() + ", new: " + newParticipant.toString());

        // Equality is Participant.equals; when it reports equal, nothing is stored and no callback
        // fires.
        if (newParticipant.equals(oldParticipant)) {
            Logi.debug("WSH | updateMyOwnParticipantIfNeeded    |   equals - no need to update.");
            return;
        }

        Logi.debug("WSH | **DIFF** myOwn: " + oldParticipant.getDiffAsString(newParticipant) + " meeting: " + meeting.getmId());

        //me visible is always mute
        if (!newParticipant.isVisible()) {
            // Forcing mute here happens before the mute comparison below, so turning invisible can
            // itself trigger the mute command.
            Logi.debug("WSH | updateMyOwnParticipantIfNeeded    |   my self invisible, thus should be mute==true");
            newParticipant.onMuteEventFromServer(true);
        }

        // case mute/un-mute event from server
        // send command to webRTCGroup
        if (!oldParticipant.isMute() && newParticipant.isMute() && meeting.isMeetingActive() && !newParticipant.isHold()) {
            // only if mute status changed from unMute to mute, and meeting is active
            //happenes from PSN with mute info.
            Logi.debug("WSH | try to change my mute. from: " + oldParticipant.getMuteState() + " to: " +
                    newParticipant.getMuteState());
            // Only the unmuted-to-muted direction reaches the manager; a server unmute is stored
            // but causes no manager call.
            meetingManagerCB.onWSMuteCommandWithoutInformWRG(meeting.getmId(), true);
        } else {
            Logi.debug("WSH | skip request to change my mute");
        }

        // The new object replaces the stored one before the UI mute flag is read back from the
        // meeting, so setMyMute sees the new value.
        meeting.updateParticipant(newParticipant);
        uiHandler.setMyMute(meeting.getMyOwnParticipant().isMute());
        Logi.debug("WSH | updateMyOwnParticipant |   participantStatusNotification calling the callback onParticipantStateChanged, " +
                "participant ID:" + newParticipant.getId() + ", participant state:" +
                newParticipant.getState() + "participant: " + newParticipant.toString());
        appCallbackList.onParticipantStateChanged(meeting.getmId(), newParticipant);

    }

    /**
     * Applies a rebuilt participant other than the own one when it differs from the stored copy.
     * While the meeting is active, video transceivers are adjusted first; then the participant is
     * stored and onParticipantStateChanged fires.
     */
    private void updateOtherExistingParticipantIfNeeded(Meeting meeting, Participant oldParticipant, Participant newParticipant) {
        if (newParticipant.isYourOwn() || oldParticipant.isYourOwn()) {
            Logi.error("WSH |   updateOtherExistingParticipantIfNeeded can only update other (not my own) participant, skip");
            return;
        }

        Logi.debug("WSH | need to update existing participant? old: " + oldParticipant.toString() + ", new: " + newParticipant);

        if (oldParticipant.equals(newParticipant)) {
            Logi.debug("WSH | updateOtherExistingParticipantIfNeeded    |   equals - no need to update.");
            return;
        }

        Logi.debug("WSH | **DIFF** : " + oldParticipant.getDiffAsString(newParticipant) + " meeting: " + meeting.getmId());

        if (oldParticipant.getVideoTransceiverState() != newParticipant.getVideoTransceiverState() &&
                meeting.isMeetingActive()) {
            //when other participant change his video state we need to change the transceiver accordingly
            Logi.debug("WSH | updateExistingParticipant | participant: " + newParticipant.getId() +
                    " change video state. last state: " + oldParticipant.getVideoTransceiverState() +
                    " new state: " + newParticipant.getVideoTransceiverState() + " update transceiver needed.");
            // Traced: NONE to SENDONLY enables the transceiver; SENDONLY to NONE stores INACTIVE
            // and disables it; any other change, such as INACTIVE to NONE, stores INACTIVE with no
            // manager call.
            if (newParticipant.getVideoTransceiverState() == Participant.VideoTransceiverState.SENDONLY) {
                //participant started sending video - enable the transceiver
                meetingManagerCB.onWSEnableVideoTransceiver(meeting.getmId(), newParticipant.getId());
            } else if (oldParticipant.getVideoTransceiverState() == Participant.VideoTransceiverState.SENDONLY &&
                    newParticipant.getVideoTransceiverState() == Participant.VideoTransceiverState.NONE) {
                //participant stopped sending video - set the transceiver to inactive
                newParticipant.setVideoTransceiverState(Participant.VideoTransceiverState.INACTIVE);
                meetingManagerCB.onWSDisableVideoTransceiver(meeting.getmId(), newParticipant.getId());
            } else {
                //any other change only marks the transceiver as inactive
                newParticipant.setVideoTransceiverState(Participant.VideoTransceiverState.INACTIVE);
            }
        }
        // Stored after the transceiver adjustment, so the meeting keeps the INACTIVE value set
        // above rather than the PSN's value.
        meeting.updateParticipant(newParticipant);
        Logi.debug("WSH | updateOtherExistingParticipantIfNeeded |   participantStatusNotification calling the callback onParticipantStateChanged, " +
                "participant ID:" + newParticipant.getId() + ", participant state:" +
                newParticipant.getState() + "participant: " + newParticipant.toString());
        appCallbackList.onParticipantStateChanged(meeting.getmId(), newParticipant);
    }

    /**
     * Stores a participant not yet in the meeting and reports it. A transceiver is added only for
     * someone other than the own participant who already sends video while the meeting is active;
     * someone who joins without video gets one when a later PSN shows video, through the
     * existing-participant path.
     */
    private void addNewParticipant(Meeting meeting, Participant newParticipant, JSONArray mediaInfo) {
        Logi.debug("WSH | **DIFF** : Added new participant: " + newParticipant.getId() + " isVideo: " + isVideo(mediaInfo)
                + " isMeetingActive: " + meeting.isMeetingActive() + " meeting: " + meeting.getmId());
        if (!newParticipant.isYourOwn() && isVideo(mediaInfo) && meeting.isMeetingActive()) {
            //participant sends video - add a transceiver for it
            Logi.debug("WSH | addNewParticipant | participant: " + newParticipant.getId() +
                    " start video first time. Add transceiver needed.");
            meetingManagerCB.onWSEnableVideoTransceiver(meeting.getmId(), newParticipant.getId());
        }

        meeting.updateParticipant(newParticipant);
        Logi.debug("WSH | addNewParticipant |   participantStatusNotification calling the callback onParticipantStateChanged, " +
                "participant ID:" + newParticipant.getId() + ", participant state:" +
                newParticipant.getState() + "participant: " + newParticipant.toString());
        appCallbackList.onParticipantStateChanged(meeting.getmId(), newParticipant);
    }

    /**
     * Handles ScreenShare service notices for a known meeting; other service types are ignored.
     * serviceType and status are required and throw if absent.
     */
    void handleServiceNotificationPayload(JSONObject content) throws JSONException {
        JSONObject content5 = content.getJSONObject("serviceNotification");
        String mId = null;
        String address;

        if (!content5.isNull("conferenceId")) {
            mId = content5.getString("conferenceId");
        } else {
            Logi.error("serviceNotification - Could not find confranceId. " + content5.toString());
        }
        Meeting meeting = meetingManagerCB.getMeetingByID(mId);
        if (meeting != null) {
            String servicetype = content5.getString("serviceType");
            String status = content5.getString("status");
            // Only ScreenShare is handled. Any status other than Active ends screen share: SS_END
            // is fired first, then the meeting state is set to SS_END; the meeting goes on.
            if ("ScreenShare".equalsIgnoreCase(servicetype)) {
                if ("Active".equalsIgnoreCase(status)) {
                    Logi.debug("In receivedWSInfo - ScreenShare meeting bool = "
                            + meeting.isInScreenShare() + " mId: " + mId);
                    // Screen share starts only once: a repeated Active while already sharing, a
                    // null uiHandler, or an inactive meeting leaves the meeting unchanged.
                    if (!meeting.isInScreenShare() &&
                            uiHandler != null &&
                            meeting.isMeetingActive()) {
                        meeting.setInScreenShare(true);
                        // The remote side is the publisher here, so the local publisher flag is
                        // cleared and the remote address, passed through Participant.normalizeId,
                        // is stored.
                        meeting.setScreenSharePublisher(false);
                        if (!content5.isNull("address")) {
                            address = content5.getString("address");
                            address = Participant.normalizeId(address);
                            meeting.setSSPublisher(address);
                        } else {
                            Logi.error("WSH |   handleServiceNotificationPayload    |   serviceNotification - Could not find ss publisher id. "
                                    + content5.toString());
                        }
                        Logi.debug("In receivedWSInfo - Start ScreenShare, meeting bool = "
                                + meeting.isInScreenShare());
                        // The manager is told to start screen share even when no publisher address
                        // was found.
                        meetingManagerCB.onWSScreenShareStart(mId);
                    } else {
                        Logi.debug("In receivedWSInfo - Skip Start ScreenShare, meeting bool = "
                                + meeting.isInScreenShare() + ", uiHandler = " + uiHandler
                                + ", meeting.isMeetingActive() = " + meeting.isMeetingActive());
                    }
                } else {
                    appCallbackList.onMeetingEvent(meeting.getmId(), MavMeetingCB.MeetingState.SS_END, new MavResponse(""));
                    meeting.setState(MavMeetingCB.MeetingState.SS_END);
                    meeting.setInScreenShare(false);
                }
            }
        } else {
            Logi.debug("Skip serviceNotification - Meeting is not active");
        }
    }

    /**
     * Marks the listed participants as speaking and every other available participant as not
     * speaking, for a known meeting. The participants array is required, and each id is passed
     * through Participant.normalizeId before matching.
     */
    void handleActiveSpeakerNotificationPayload(JSONObject content) throws JSONException {
        JSONObject content6 = content.getJSONObject("activeSpeakerNotification");
        String mId = null;
        if (!content6.isNull("conferenceId")) {
            mId = content6.getString("conferenceId");
        } else {
            Logi.error("activeSpeakerNotification - Could not find confranceId. " + content6.toString());
        }
        Meeting meeting = meetingManagerCB.getMeetingByID(mId);
        if (meeting != null) {
            JSONArray activeParticipantsJsonArr = content6.getJSONArray("participants");
            if (activeParticipantsJsonArr != null) {
                ArrayList<String> participantIdList = new ArrayList<>();
                for (int idx = 0; idx < activeParticipantsJsonArr.length(); idx++) {
                    String participantId = activeParticipantsJsonArr.getString(idx);
                    participantId = Participant.normalizeId(participantId);
                    participantIdList.add(participantId);
                }
                updateAndFireSpeakingState(meeting, participantIdList);
            }
        } else {
            Logi.debug("Ignore the activeSpeakerNotification - Failed to find meeting ID:" + mId);
        }
    }

    void handleLayoutSpeakerNotificationPayload(JSONObject content) throws JSONException {
        JSONObject content7 = null;
        // receivedWSInfo already checks this key before calling, so this return is reached only
        // for callers that do not.
        if (!content.isNull("layoutSpeakerNotification")) {
            content7 = content.getJSONObject("layoutSpeakerNotification");
        } else {
            Logi.debug("handleLayoutSpeakerNotificationPayload - no layoutSpeakerNotification obj inside.");
            return;
        }

        // extract mID
        String mId = null;
        if (!content7.isNull("conferenceId")) {
            mId = content7.getString("conferenceId");
        } else {
            Logi.debug("handleLayoutSpeakerNotificationPayload - no conferenceId inside.");
            return;
        }

        // participants is required; if it is missing, the JSONException aborts the message before
        // the meeting lookup.
        JSONArray participantsJsonArr = content7.getJSONArray("participants");
        ArrayList<ParticipantSpeakerState> participantSpeakerStateList = new ArrayList<>();
        ArrayList<String> orderedParticipants = new ArrayList<>();
        ArrayList<String> speakingParticipants = new ArrayList<>();

        Meeting meeting = meetingManagerCB.getMeetingByID(mId);
        //----------------------------------------------------------------------------
        //========>> check on null is participants level and meeting
        //----------------------------------------------------------------------------
        if (meeting == null) {
            Logi.debug("WSHandler   |   LayoutSpeakerNotification   |   ignoring - got LSN notification but meeting is null " + mId);
            return;
        }

        // orderedParticipants follows the array order, leaving out the own participant and
        // unavailable participants. Example: [A with audio, own, B unavailable, C] with all known
        // gives order [A, C] and speaking [A].
        for (int idx = 0; idx < participantsJsonArr.length(); idx++) {
            JSONObject participantJsonObj = participantsJsonArr.getJSONObject(idx);
            ParticipantSpeakerState model = getSpeakerModel(participantJsonObj);
            String userID = model.getUserID();

            /**
             * If we get an LSN with a participant that does not exist in the meeting,
             * the whole LSN is ignored.
             */
            if (meeting.getParticipant(userID) == null) {
                Logi.debug("WSHandler   |   LayoutSpeakerNotification   |   ignoring - got LSN notification but meeting doesn't contain this participant " + userID);
                // Returning here also drops the speaking changes gathered from earlier entries,
                // since nothing has been applied yet.
                return;
            }

            //----------------------------------------------------------------------------
            //if participant is myOwn participant we should ignore the  data from this LSN.
            //----------------------------------------------------------------------------
            if (meeting.getMyOwnParticipant().getId().equals(userID)) {
                continue;
            }
            //----------------------------------------------------------------------------
            //========>> check on participant state
            //----------------------------------------------------------------------------
            if (!Utils.isParticipantStateAvailable(meeting.getParticipant(userID))) {
                Logi.debug("WSHandler   |   LayoutSpeakerNotification   |   ignoring - got LSN notification but participant " + userID + " is not available");
                continue;
            }

            if (model.isAudio()) {
                speakingParticipants.add(userID);
            }

            participantSpeakerStateList.add(model);
            orderedParticipants.add(userID);
        }

        // Runs even when every entry was filtered out; then the list is empty and anyone currently
        // speaking is set NOT_SPEAKING.
        updateAndFireSpeakingState(meeting, speakingParticipants);
        //if case we receive LSN array list and not ignore that notification
        if (!participantSpeakerStateList.isEmpty() && mId != null) {
            Logi.debug("WSHandler       |   LayoutSpeakerNotification   |   LSN: " + orderedParticipants.toString());
            meetingManagerCB.onWSChangeSpeakingOrder(mId, orderedParticipants);
            uiHandler.changeSpeakingOrder(mId);
        }
    }

    /**
     * Walks every participant in the meeting and fires onParticipantStateChanged only on a
     * transition. Example: A speaking, B silent, list [B]: A becomes NOT_SPEAKING and B SPEAKING,
     * with two callbacks. An empty list turns every speaking participant off. Participants that
     * are null or not available per Utils.isParticipantStateAvailable are left untouched.
     */
    private void updateAndFireSpeakingState(Meeting meeting, ArrayList<String> speakingParticipants) {
        for (String pId : meeting.getParticipantsKeys()) {
            Participant p = meeting.getParticipant(pId);
            if (p == null) {
                Logi.debug("WSHandler   |   updateAndFireSpeakingState   |   participant " + pId + " is not exist - null");
                continue;
            } else if (!Utils.isParticipantStateAvailable(p)) {
                Logi.debug("WSHandler   |   updateAndFireSpeakingState   |   participant " + pId + " is not available");
                continue;
            }

            //handle speaking and not speaking for participants
            if (!speakingParticipants.isEmpty() && speakingParticipants.contains(p.getId())) {
                if (!p.isSpeaking()) {
                    Logi.debug("Update participant:" + p.getId() + " state to - SPEAKING");
                    // Setting SPEAKING replaces the participant's previous state, such as
                    // CONNECTED, in the state field; NOT_SPEAKING replaces it in the same way
                    // below.
                    p.setState(MavMeetingCB.ParticipantState.SPEAKING);
                    p.setSpeaking(true);
                    appCallbackList.onParticipantStateChanged(meeting.getmId(), p);
                }
            } else {
                if (p.isSpeaking()) {
                    Logi.debug("Update participant:" + p.getId() + " state to - NOT_SPEAKING");
                    p.setState(MavMeetingCB.ParticipantState.NOT_SPEAKING);
                    p.setSpeaking(false);
                    appCallbackList.onParticipantStateChanged(meeting.getmId(), p);
                }
            }
        }
    }

    /**
     * Absent or null keys leave the model's own defaults, so an entry without userID leaves the
     * model's user id unset.
     */
    private ParticipantSpeakerState getSpeakerModel(JSONObject object) throws JSONException {
        ParticipantSpeakerState model = new ParticipantSpeakerState();
        if (!object.isNull("userID")) {
            model.setUserID(object.getString("userID"));
        }
        if (!object.isNull("audio")) {
            model.setAudio(object.getBoolean("audio"));
        }
        if (!object.isNull("video")) {
            model.setVideo(object.getBoolean("video"));
        }
        if (!object.isNull("active")) {
            model.setActive(object.getBoolean("active"));
        }
        return model;
    }

    /**
     * True if any audio entry has mediaDirection recvonly or muted, in any case. An entry whose
     * media or mediaDirection cannot be read is logged and skipped, and the scan goes on. An empty
     * array gives false.
     */
    boolean isMuted(JSONArray mediaInfo) {
        for (int i = 0; i < mediaInfo.length(); i++) {
            try {
                if (mediaInfo.getJSONObject(i).getString("media").equalsIgnoreCase("audio")) {
                    if (mediaInfo.getJSONObject(i).getString("mediaDirection").equalsIgnoreCase("recvonly") ||
                            mediaInfo.getJSONObject(i).getString("mediaDirection").equalsIgnoreCase("muted")
                    ) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                Logi.exception(e);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True only for an audio entry with sendrecv. The caller checks isMuted first, so with one
     * audio entry recvonly and another sendrecv the participant counts as muted.
     */
    boolean isUnMuted(JSONArray mediaInfo) {
        for (int i = 0; i < mediaInfo.length(); i++) {
            try {
                if (mediaInfo.getJSONObject(i).getString("media").equalsIgnoreCase("audio")) {
                    if (mediaInfo.getJSONObject(i).getString("mediaDirection").equalsIgnoreCase("sendrecv")) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                Logi.exception(e);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Video counts as sent when a video entry has sendonly or sendrecv; recvonly or inactive video
     * gives false.
     */
    boolean isVideo(JSONArray mediaInfo) {
        for (int i = 0; i < mediaInfo.length(); i++) {
            try {
                if (mediaInfo.getJSONObject(i).getString("media").equalsIgnoreCase("video")) {
                    if (mediaInfo.getJSONObject(i).getString("mediaDirection").equalsIgnoreCase("sendonly") ||
                            mediaInfo.getJSONObject(i).getString("mediaDirection").equalsIgnoreCase("sendrecv")) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                Logi.exception(e);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Hold is read from audio entries only; a video entry marked hold does not count.
     */
    boolean isHold(JSONArray mediaInfo) {
        for (int i = 0; i < mediaInfo.length(); i++) {
            try {
                if (mediaInfo.getJSONObject(i).getString("media").equalsIgnoreCase("audio")) {
                    if (mediaInfo.getJSONObject(i).getString("mediaDirection").equalsIgnoreCase("hold")) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                Logi.exception(e);
                e.printStackTrace();
            }
        }
        return false;
    }
}
