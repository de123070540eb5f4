/*
 * Turns meeting SDK callbacks into local broadcast intents that the app's screens and services
 * listen for. onMeetingEvent maps each meeting state to a status or indication intent. On failure
 * it also builds a JSON error report. onParticipantStateChanged keeps a per-meeting list of
 * connected participants so that later events can be reduced to one mute, speaking or hold status.
 * It broadcasts only when SharedCallsDetailInfo says the participant's status changed. A static
 * telemetry transaction id is opened at the first MEETING_START and consumed by the failure branch
 * or by the next RTP stats update.
 */
package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavResponse;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.QoEBuilder;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.splunk.mint.Mint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * mIsMeetingStarted and the participant map belong to each instance, while mintTxID is static and
 * so is shared by every instance.
 */
public class MavMeetingCBImpl implements MavMeetingCB
{
    private static final String TAG = "MavMeetingCBImpl";
    /**
     * Set when a meeting first starts, and reset to an empty string after the transaction is
     * cancelled on failure or after a stats report uses it.
     */
    private static String mintTxID = "";
    private Context mContext;

    /**
     * Codes returned by getStatusChanged, with 0 meaning nothing to report; getStatusChanged never
     * returns RAISE_HAND, which falls into the default branch in onParticipantStateChanged along
     * with 0.
     */
    private final int STATUS_CHANGED_RAISE_HAND = 1;
    private final int STATUS_CHANGED_MUTE = 2;
    private final int STATUS_CHANGED_SPEAKER = 3;
    private final int STATUS_CHANGED_HOLD = 4;

    /**
     * Keyed by meeting id; each list holds the Participant objects first seen as CONNECTED, which
     * are then updated in place as later events arrive; an entry is dropped on END, TERMINATED or
     * FAILED.
     */
    private HashMap<String, List<Participant>> mParticipantListMap = new HashMap<String, List<Participant>>();

    /**
     * Lets only the first MEETING_START broadcast "joined" and open a telemetry transaction; END,
     * TERMINATED and FAILED clear it so a later meeting can start again.
     */
    private boolean mIsMeetingStarted;
    /**
     * The context is used to get the LocalBroadcastManager; some branches pass its application
     * context instead.
     */
    public MavMeetingCBImpl(final Context context)
    {
        super();
        mContext = context;
    }

    @Override
    public void onIncomingMeeting(final String conferenceId, final String originatorAddress, final String originatorName,
                                  final String receiverAddress)
    {
        FileLogUtils.d(TAG, "In onIncomingMeeting(): conferenceId = "
          + conferenceId + ", originatorAddress is "
                + originatorAddress + ", originatorName "
                + originatorName + ", receiverAddress is " + receiverAddress);

        // Returning here skips both the audio routing and the broadcast, so the UI never sees the
        // invitation.
        if (Utils.needsToBlockEvent()) {
            FileLogUtils.d(TAG, "we are logging out/change password, we wont process event");
            return;
        }

        //Route audio to a connected Bluetooth headset when no other call is active
        if(BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetConnected()) {
            // The output device is switched only when no call detail entries exist, so an active
            // call keeps its current route.
            if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()){
                CallNotifier.getInstance().
                        setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
            }
        }

        // The invitation details go out on a local broadcast, which reaches receivers in this
        // app's process only.
        final Intent intent =  UCCServiceIntent.Meeting.getMeetingNewRequestIndForNotificationIntent(originatorAddress,
          originatorName,
          conferenceId,receiverAddress);

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * payload must not be null, because its toString() is logged before any branch runs; states
     * that match no branch are only logged.
     */
    @Override
    public void onMeetingEvent(String meetingID, MeetingState meetingState, MavResponse payload) {

        FileLogUtils.d(TAG, "onMeetingEvent. meetingID = " + meetingID +
                ", meetingState = " + meetingState +
                ", payload = " + payload.toString());

        if(meetingState == MeetingState.MEETING_START) {
            // A repeated MEETING_START while the flag is set is ignored, so "joined" is broadcast
            // and the transaction opened once per meeting.
            if (mIsMeetingStarted == false) {
                mIsMeetingStarted = true;

                UCCMainApp mainApp = UCCMainApp.getInstance();
                mainApp.setIsConferenceActive(true);

                final Intent intent =  UCCServiceIntent.Meeting.getMeetingStartStatusIndIntent(meetingID, "joined");
                final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());

                localBroadcastManager.sendBroadcast(intent);

                //set Telemetry API parameters
                mintTxID = Mint.transactionStart("AudioCall");

            }
        }
        else if(meetingState == MeetingState.MEETING_CONNECTED) {
            // Unlike START, CONNECTED has no guard and broadcasts "connected" every time it
            // arrives.
            final Intent intent = UCCServiceIntent.Meeting.getMeetingStartStatusIndIntent(meetingID, "connected");
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());

            localBroadcastManager.sendBroadcast(intent);
        }
        else if ((meetingState == MeetingState.MEETING_END)) {
            mIsMeetingStarted = false;
            final Intent intent = UCCServiceIntent.Meeting.getMeetingStartStatusIndIntent(meetingID, "end");
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

            localBroadcastManager.sendBroadcast(intent);
            // Dropping the tracked participants means a later meeting with the same id starts its
            // comparisons from an empty list.
            removeParticipantList(meetingID);
        }
        else if ((meetingState == MeetingState.MEETING_TERMINATED)) {
            mIsMeetingStarted = false;
            // A terminated meeting gets its own terminate indication rather than a start-status
            // intent with a status string.
            final Intent intent = UCCServiceIntent.Meeting.getMeetingTerminateIndIntent(meetingID);
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

            localBroadcastManager.sendBroadcast(intent);
            removeParticipantList(meetingID);
        }
        else if(meetingState == MeetingState.MEETING_FAILED) {
            mIsMeetingStarted = false;
            final Intent intent = UCCServiceIntent.Meeting.
                    getMeetingStartStatusIndIntent(meetingID, "failed");
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

            localBroadcastManager.sendBroadcast(intent);

            removeParticipantList(meetingID);

            //set Telemetry API parameters
            Mint.transactionCancel(mintTxID, "Meeting failed",
                    QoEBuilder.getSplunkCustomData());
            // Cleared so the next stats update cannot report against the cancelled transaction.
            mintTxID = "";

            Long timestamp = null;
            String reason = null;
            timestamp = payload.getTimeStamp();

            // The reason defaults to the payload text, and an error response can replace it below.
            reason = payload.getPayload();

            //An error response is reported to the UI as JSON
            if(payload instanceof MavResponseError) {
                // The JSON report needs the tenant id from the user profile, so without a profile
                // no API failure intent is sent.
                if(PersistenceManager.getInstance().getUserProfile()!=null) {
                    // API the failure response relates to
                    String callAPI=((MavResponseError) payload).getCallAPI();

                    int statusCode=((MavResponseError) payload).getStatusCode();

                    String xreason=((MavResponseError) payload).getXreason();
                    // An empty or null xreason keeps the payload text as the reason; any other
                    // value replaces it.
                    if(!TextUtils.isEmpty(xreason)){
                        reason=xreason;
                    }


                    //Mapping meeting operation failed API response to REST API naming standard
                    String artifactName="";
                    // The checks run in order and the first match wins, so a callAPI containing
                    // both "Start" and "Join" maps to uccMeetingStart; a name that matches none
                    // leaves artifactName empty.
                    if (callAPI.contains("Start")){
                        artifactName="uccMeetingStart";
                    }else if (callAPI.contains("Exit")){
                        artifactName="uccMeetingEnd";
                    }else if (callAPI.contains("Join")){
                        artifactName="uccMeetingAccept";
                    }else if (callAPI.contains("Reject")){
                        artifactName="uccMeetingReject";
                    }

                    String dateString = "";

                    // A null timestamp fails when it is unboxed for new Date, and the catch then
                    // leaves dateString empty in the report.
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        dateString = sdf.format(new Date(timestamp));

                    }catch (Exception e){
                        //do nothing. leave blank
                    }
                    String tuid=PersistenceManager.getInstance().getUserProfile().getTuid();

                    JSONObject jsonErrorData=new JSONObject();

                    // If any put or the broadcast throws, the exception is swallowed and no API
                    // failure intent is sent.
                    try{
                        jsonErrorData.put("SDKAPI",artifactName);
                        jsonErrorData.put("TenantID",tuid);

                        jsonErrorData.put("Date",dateString);
                        jsonErrorData.put("ResponseCode",statusCode);
                        jsonErrorData.put("ResponseDescription",reason);

                        String strAPIErrorJson=jsonErrorData.toString();
                        FileLogUtils.d(TAG,"onMeetingEvent strAPIErrorJson:"+strAPIErrorJson);

                        Intent apiFailureIntent = UCCServiceIntent.Calls.getAPIFailureIndIntent(strAPIErrorJson);
                        // The failure report goes through the same manager used for the "failed"
                        // status, after that status intent.
                        localBroadcastManager.sendBroadcast(apiFailureIntent);
                    }
                    catch(Exception ex){}
                }
            }

        }
        else if((meetingState == MeetingState.AUDIO_MUTE)) {
            // Mute and unmute use separate intents, and both pass true.
            final Intent intent = UCCServiceIntent.Meeting.getMeetingAudioMuteStatusIndIntent(meetingID, true);
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

            localBroadcastManager.sendBroadcast(intent);

        }
        else if((meetingState == MeetingState.AUDIO_UNMUTE)) {
            final Intent intent = UCCServiceIntent.Meeting.getMeetingAudioUnMuteStatusIndIntent(meetingID, true);
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

            localBroadcastManager.sendBroadcast(intent);

        }
        else if((meetingState == MeetingState.MEETING_HOLD)) {
            // Hold and resume likewise use separate intents, both with true.
            final Intent intent = UCCServiceIntent.Meeting.getMeetingHoldStatusIndIntent(meetingID, true);
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

            localBroadcastManager.sendBroadcast(intent);

        }
        else if((meetingState == MeetingState.MEETING_RESUME)) {
            final Intent intent = UCCServiceIntent.Meeting.getMeetingUnHoldStatusIndIntent(meetingID, true);
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

            localBroadcastManager.sendBroadcast(intent);

        }
    }

    /**
     * Removing an absent key is a no-op, so this is called on every end path whether or not
     * participants were tracked.
     */
    private void removeParticipantList(String meetingID){
        if (!mParticipantListMap.isEmpty() && mParticipantListMap.containsKey(meetingID)) {
            mParticipantListMap.remove(meetingID);
        }
    }

    @Override
    public void onAction(String meetingID, Action action) {

    }

    /**
     * Reduces a participant event to one status string, updates the tracked list for CONNECTED
     * events, announces hosts, and broadcasts only when SharedCallsDetailInfo reports a change.
     */
    @Override
    public void onParticipantStateChanged(String meetingID, Participant participant) {

        boolean isExistedParticipant = false;

        // Any state not matched below keeps "joined".
        String participantStatus = "joined";
        if(participant.getState() == ParticipantState.CONNECTED) {
            participantStatus = "joined";

            // A CONNECTED participant already in the list is compared with its stored copy to pick
            // a mute, speaking or hold status.
            if (!mParticipantListMap.isEmpty() && mParticipantListMap.containsKey(meetingID)) {
                List<Participant> participantList = mParticipantListMap.get(meetingID);
                for (Participant existedParticipant: participantList) {
                    if (participant.getId().equals(existedParticipant.getId())) {
                        isExistedParticipant = true;

                        // Example: stored mute false, new mute true gives STATUS_CHANGED_MUTE, so
                        // the status becomes "muted". With no change at all, a participant who is
                        // still muted also gets MUTE and "muted" again, and the
                        // SharedCallsDetailInfo check below decides whether that is broadcast.
                        switch (getStatusChanged(participant, existedParticipant)) {
                            case STATUS_CHANGED_MUTE:
                                if (participant.isMute()) {
                                    participantStatus = "muted";
                                } else {
                                    participantStatus = "unmuted";
                                }
                                // The tracked copy takes the new mute state, so the next event is
                                // compared against it.
                                existedParticipant.setInitiateMuteState(participant.getMuteState());
                                break;
                            case STATUS_CHANGED_SPEAKER:
                                if (participant.isSpeaking()) {
                                    participantStatus = "speaking";
                                } else {
                                    participantStatus = "notspeaking";
                                }
                                existedParticipant.setSpeaking(participant.isSpeaking());
                                break;
                            case STATUS_CHANGED_HOLD:
                                if (participant.isHold()) {
                                    participantStatus = "hold";
                                } else {
                                    participantStatus = "unhold";
                                }
                                // Each case writes the new value back to the stored participant;
                                // without that, every later event would report the same change
                                // again.
                                existedParticipant.setHold(participant.isHold());
                                break;
                            case STATUS_CHANGED_RAISE_HAND:
                            default:
                                break;
                        }
                        // Stops at the first participant with a matching id.
                        break;
                    }
                }

                // participantList is the same object held in the map, so add already updates it,
                // and remove followed by put leaves that single entry in place.
                if (!isExistedParticipant) {
                    participantList.add(participant);
                    mParticipantListMap.remove(meetingID);
                    mParticipantListMap.put(meetingID, participantList);
                }
            } else {
                // The first connected participant of a meeting creates its list.
                List<Participant> participantList = new ArrayList<>();
                participantList.add(participant);
                mParticipantListMap.put(meetingID, participantList);
            }
        } else if(participant.getState() == ParticipantState.INVITED) {
            participantStatus = "invited";
        } else if(participant.getState() == ParticipantState.DISCONNECTED ||
                participant.getState() == ParticipantState.FAILED ||
                participant.getState() == ParticipantState.REJECTED){
            // Leaving participants are not removed from the list, so if they reconnect they are
            // compared against their last stored flags.
            participantStatus = "left";
        } else if(participant.getState() == ParticipantState.MUTED) {
            participantStatus = "muted";
        } else if(participant.getState() == ParticipantState.SPEAKING) {
            participantStatus = "speaking";
        } else if(participant.getState() == ParticipantState.NOT_SPEAKING) {
            participantStatus = "notspeaking";
        } else if(participant.getState() == ParticipantState.HOLD) {
            participantStatus = "hold";
        }

        //The host's address goes to the meeting screen, whose host check compares it with the user's
        if(participant.isYourOwn()){
            // Both branches send the same host intent, so a host role is announced whether or not
            // it is the user's own participant; getRole() must not be null.
            if(participant.getRole().equalsIgnoreCase("host")){
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingHostInfoIndIntent(meetingID, participant.getId()));
            }
        }
        else{
            if(participant.getRole().equalsIgnoreCase("host")){
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingHostInfoIndIntent(meetingID, participant.getId()));
            }
        }

        FileLogUtils.d(TAG, "onParticipantStateChanged. " +
                "state : " + participant.getState().name() +
                ", the name : " + participant.getName() +
                ", is ourown? " + participant.isYourOwn() +
                ", status : " + participantStatus);


        // Acts as a duplicate filter: the id is first normalized by getNumberOrUri(id, false), and
        // only a status that differs from what SharedCallsDetailInfo holds goes on.
        if (SharedCallsDetailInfo.getInstance().isMeetingParticipantChanged(meetingID,
           NumberUtils.getInstance().getNumberOrUri(participant.getId(), false),
           participant.getName(),participantStatus)){

            FileLogUtils.d(TAG, "onParticipantStateChanged. isMeetingParticipantChanged is true, " +
                            "adding/updating the participant info, participant.getId() " + participant.getId());

            // A change is delivered three ways: a participant status broadcast, the same data as a
            // bundle posted to SDKManager's main queue, and an add-party status broadcast.
            final Intent intent = UCCServiceIntent.Meeting.getMeetingOnChangeParticipantStatusIndIntent(meetingID,
                    NumberUtils.getInstance().getNumberOrUri(participant.getId(), false),
                    participant.getName(), participantStatus);
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

            localBroadcastManager.sendBroadcast(intent);

            // 9926 is passed through to postToMainQueue as given.
            SDKManager.getInstance().
                    postToMainQueue(UCCServiceIntent.Meeting.getMeetingOnChangeParticipantStatusIndBundle(meetingID,
                            NumberUtils.getInstance().getNumberOrUri(participant.getId(), false),
                            participant.getName(), participantStatus), 9926);


            // The add-party intent carries the normalized id and status but not the name.
            final Intent intentParticipant = UCCServiceIntent.Meeting.getMeetingAddPartyStatusIndIntent(meetingID,
                    NumberUtils.getInstance().getNumberOrUri(participant.getId(), false),
                    participantStatus);
            final LocalBroadcastManager localBroadcastMgrParticipant = LocalBroadcastManager.getInstance(mContext);
            localBroadcastMgrParticipant.sendBroadcast(intentParticipant);

        } else {

            FileLogUtils.d(TAG, "onParticipantStateChanged. isMeetingParticipantChanged is false, " +
                    "discarding participant update, participant.getId() " + participant.getId());
        }
    }

    @Override
    public void onRTPStatsUpdate(String mId, String statisticsTRP) {
        FileLogUtils.d(TAG, "onRTPStatsUpdate(): mId = "
                + mId
                + ", statisticsTRP is " + statisticsTRP);

        //set Telemetry parameters
        QoEBuilder qoEBuilder = new QoEBuilder(mContext);
        qoEBuilder.onMeetingRTPStatsUpdate(this.mContext, mintTxID, mId, statisticsTRP);
        mintTxID = "";
    }

    /**
     * Changed flags are checked before unchanged ones, in the order mute, speaking, hold. Example:
     * the stored participant is not muted, speaking and not on hold, and the new one is the same
     * but on hold, so HOLD is returned.
     */
    private int getStatusChanged(final Participant participant, final Participant existedParticipant) {
        // This is true only when the mute state changed, so a participant who stays muted can
        // still have speaking or hold changes reported.
        if (participant.isMute() != existedParticipant.isMute()) {
           return STATUS_CHANGED_MUTE;
        }

        // Likewise, this is true only when the speaking state changed, so a hold change is still
        // reported while the participant keeps speaking.
        if (participant.isSpeaking() != existedParticipant.isSpeaking()) {
            return STATUS_CHANGED_SPEAKER;
        }

        if (participant.isHold() != existedParticipant.isHold()) {
            return STATUS_CHANGED_HOLD;
        }

        // With no change, a participant who stays muted, speaking or on hold keeps that status.
        if (participant.isMute()) {
            return STATUS_CHANGED_MUTE;
        }
        if (participant.isSpeaking()) {
            return STATUS_CHANGED_SPEAKER;
        }
        if (participant.isHold()) {
            return STATUS_CHANGED_HOLD;
        }

        // With no flag set on either side, 0 sends the caller to its default branch and the status
        // stays "joined".
        return 0;
    }
}
