/*
 * Connects a meeting screen to the calling service and turns its actions into requests, sent in
 * one of three ways. Most actions become local broadcasts built by UCCServiceIntent or
 * UCCScreenShareServiceIntent. A few are posted as bundles to the SDKManager main queue, and
 * invitations go out as HTTP schedule requests. Results come back as local broadcasts, and
 * MeetingBroadcastReceiver routes each one to the Callback stored for its meeting id. Audio output
 * is also re-routed when a wired headset or Bluetooth device changes state. The constructor
 * registers both receivers and the headset listener, and removing the last meeting callback
 * unregisters all three.
 */
package com.norlerel.ucc.conference.interactor;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.ucc.conference.contracts.MeetingViewContract;
import com.norlerel.ucc.core.interactor.BaseInteractor;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceDetailInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.HTTPScheduleConfReq;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ParticipantDetail;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCScreenShareRequest;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCScreenShareServiceIntent;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * One instance serves any number of meetings at once, told apart by meeting id. Requests are
 * fire-and-forget: no method returns a result, and outcomes reach the view only through the
 * callback lookup in the broadcast receiver.
 */
public class MeetingInteractor implements MeetingViewContract.Interactor,
        HeadSetStateChange.HeadSetStateChangeListener {

    private static final String TAG = "MeetingInteractor";
    /**
     * Context supplied by the caller, used for the headset listener and to start the mail chooser;
     * broadcast registration uses the application instance instead.
     */
    private final Context mContext;
    /**
     * Meeting id to view callback; a later put for the same id replaces the earlier callback, and
     * emptying this map triggers teardown of all listeners.
     */
    private final HashMap<String, MeetingViewContract.Interactor.Callback> mCallbackList = new HashMap<>();
    /**
     * Receiver for meeting broadcasts; null means it is not registered, which both the register
     * guard and the teardown check rely on.
     */
    private MeetingBroadcastReceiver mReceiver;
    /**
     * HTTP client for invitations, built once with the access token read in the constructor, so a
     * token stored later is not seen by this instance.
     */
    private HTTPScheduleConfReq mHttpScheduleConf;
    /**
     * Shared Bluetooth service, consulted only to ask whether a headset is connected when audio is
     * added to a meeting.
     */
    private BluetoothService mBluetoothService;
    /**
     * Receiver for Bluetooth connection changes; null means not registered, following the same
     * convention as mReceiver.
     */
    private LocalBluetoothReceiver mLocalBluetoothReceiver = null;

    /**
     * All registration happens here and only here, so each instance listens for broadcasts and
     * headset changes from creation until its last meeting callback is removed.
     */
    public MeetingInteractor(Context context) {
        mContext = context;
        mBluetoothService = BluetoothService.getInstance(UCCMainApp.getInstance());
        // The stored access token authorises the HTTP invite requests made through
        // mHttpScheduleConf.
        String token = Utils.getPreferenceString(UCCMainApp.getInstance(),
                                                    "access_token");
        mHttpScheduleConf = new HTTPScheduleConfReq(token);
        HeadSetStateChange headSetStateChange = HeadSetStateChange.getInstance(mContext);
        // From here on, headset plug events arrive in updateHeadSetStateChangeInfo and can change
        // the audio output device at any time.
        headSetStateChange.registerHeadSetStateChangeListener(this);
        // Both receivers are registered through the application-wide LocalBroadcastManager, so
        // they only see broadcasts sent inside this app process.
        registerBroadcastReceiver();
        registerLocalBluetoothReciever();
    }


    /**
     * Only logs; callbacks are tracked per meeting through addCallbackById, which is what the
     * broadcast receiver looks up.
     */
    @Override
    public void addCallback(BaseInteractor.BaseCallback callback) {
        FileLogUtils.d(TAG,"addCallback");
    }

    @Override
    public void removeCallback(BaseInteractor.BaseCallback callback) {
        FileLogUtils.d(TAG,"removeCallback");
    }

    /**
     * The callback is stored under the meeting id so broadcasts carrying that id reach it;
     * registering again for the same id overwrites the old callback.
     */
    @Override
    public void addCallbackById(String meetingId, MeetingViewContract.Interactor.Callback callback) {
        FileLogUtils.i(TAG,"addCallbackById(): meeting ID: "+meetingId);
        mCallbackList.put(meetingId, callback);
    }

    /**
     * Removing an id that is not present leaves the map unchanged, but teardown still runs if the
     * map is then empty.
     */
    @Override
    public void removeCallbackById(String meetingId) {
        FileLogUtils.d(TAG, "removeCallbackById(): meeting ID: " + meetingId);
        mCallbackList.remove(meetingId);
        // When no meeting is left, both receivers and the headset listener are released; since the
        // constructor is the only place that registers them, this instance then stops reacting to
        // broadcasts and device changes.
        if (mCallbackList.isEmpty()) {
            if (mReceiver != null) {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
                mReceiver = null;
            }
            // Unregistering matters here because the headset singleton would otherwise keep a
            // reference to this interactor and keep calling it.
            HeadSetStateChange headSetStateChange = HeadSetStateChange.getInstance(mContext);
            headSetStateChange.unregisterHeadSetStateChangeListener(this);
            if (mLocalBluetoothReceiver != null) {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mLocalBluetoothReceiver);
                mLocalBluetoothReceiver = null;
            }
        }
    }

    /**
     * Sends the start request as a local broadcast; whether the meeting started is learned later
     * from a status broadcast routed to the callback for meetingId.
     */
    @Override
    public void uccMeetingStart(String meetingId, String meetingName, String meetingDescription) {
        FileLogUtils.d(TAG, "uccMeetingStart()");
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCServiceIntent.Meeting.getMeetingStartIntent(meetingId, meetingName, meetingDescription));
    }

    /**
     * The end request only identifies the meeting; its confirmation action is one of those the
     * receiver ignores.
     */
    @Override
    public void uccMeetingEnd(String meetingId) {
        FileLogUtils.d(TAG, "uccMeetingEnd(): meeting ID: "+meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCServiceIntent.Meeting.getMeetingEndIntent( meetingId ));
    }

    /**
     * The participant URI tells the service which party is accepting, alongside the meeting id.
     */
    @Override
    public void uccMeetingAccept(String meetingId, String participantUri) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCServiceIntent.Meeting.getMeetingAcceptIntent(meetingId, participantUri));
    }

    @Override
    public void uccMeetingReject(String meetingId) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCServiceIntent.Meeting.getMeetingRejectIntent(meetingId));
    }

    /**
     * Picks the output device from the current hardware rather than the caller's choice, in
     * priority order: wired headset, then Bluetooth headset, then speaker for video, else
     * earpiece. Example: headset state 0, no Bluetooth headset, enableVideo true gives the
     * speaker; the same with enableVideo false gives the earpiece.
     */
    @Override
    public void uccMeetingAddAV(String meetingId, boolean enableVideo, WEBRTC_AUDIO_DEVICE_TYPE audioDevice) {
        WEBRTC_AUDIO_DEVICE_TYPE audioDevice1;
        // The headset singleton keeps the last plug state; a value of 1 means a wired headset is
        // present and wins over every other device.
        int headsetState = HeadSetStateChange.getInstance(mContext).getHeadSetState();
        // 1 means a wired headset is plugged in
        if(headsetState == 1){
            audioDevice1 = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET;
        } else if(isBluetoothHeadsetConnected()) {
            audioDevice1 = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH;
        } else if(enableVideo == true){
            audioDevice1 = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER;
        } else {
            audioDevice1 = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
        }
        // The selected device travels in the broadcast together with the video flag, so the
        // service starts the media on that output.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddAVIntent(meetingId, enableVideo, audioDevice1));
    }

    @Override
    public void uccMeetingDropAV(String meetingId) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCServiceIntent.Meeting.getMeetingDropAVIntent(meetingId));
    }

    @Override
    public void uccMeetingAddVideo(String meetingId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddVideoIntent(meetingId));
    }

    @Override
    public void uccMeetingDropVideo(String meetingId) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCServiceIntent.Meeting.getMeetingDropVideoIntent(meetingId));
    }

    /**
     * videoOnHold is sent with the meeting id so the service knows whether video is held together
     * with audio.
     */
    @Override
    public void uccMeetingHoldAV(String meetingId, boolean videoOnHold) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingHoldAVIntent(meetingId, videoOnHold));
    }

    @Override
    public void uccMeetingUnholdAV(String meetingId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingUnHoldAVIntent( meetingId));
    }

    @Override
    public void uccMeetingSelfMute(String meetingId) {
    }

    @Override
    public void uccMeetingSelfUnmute(String meetingId) {
    }

    /**
     * Posted straight to the SDK main queue with the request code 9969 instead of being broadcast;
     * the headset and Bluetooth handlers below also reach the SDK through this method.
     */
    @Override
    public void uccSetAudioOutputDevice( WEBRTC_AUDIO_DEVICE_TYPE webrtcAudioDeviceType ) {
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getSetAudioOutputDeviceReqBundle(webrtcAudioDeviceType),
                                                    9969);
    }

    /**
     * Hands the meeting id and external conference URL to the service; the status that follows is
     * reported as a participant status with the external flag set to true.
     */
    @Override
    public void uccAttendToSkypeForBusiness(String meetingId, String sfbUrl) {
        FileLogUtils.d(TAG, "attendToSkypeForBusiness(): meeting ID: "+meetingId+", sfbUrl: "+sfbUrl);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMettingAddSFBReqIntent(meetingId, sfbUrl));
    }

    /**
     * Builds an invite for one participant and sends it through the HTTP schedule client with a
     * message notification requested.
     */
    @Override
    public void uccAddMeetingParticipantByMessage(String meetingId, String partyUri, boolean sendMessage) {
        FileLogUtils.i(TAG, "addMeetingParticipantByMessage() meetingId : " + meetingId + ", participantId : " + partyUri);
        String requestId;
        if(sendMessage ) {
            // The conference detail carries only the meeting id and the single new participant,
            // who is invited as optional with no role.
            ConferenceDetailInfo info = new ConferenceDetailInfo();
            info.setConfernceId( meetingId );
            ParticipantDetail participant = new ParticipantDetail();
            participant.setUri(partyUri);
            participant.setEnumInviteType(ParticipantDetail.InviteType.optional);
            participant.setRole(ParticipantDetail.ParicipantRole.none);
            info.addNewParticipant(participant);
            info.setSendMessage(true);
            // Each call gets a new random UUID as its request id, so two invites for the same
            // meeting carry different ids.
            requestId = UUID.randomUUID().toString();
            mHttpScheduleConf.inviteUserToScheduleConferenceByMessageRequest(meetingId, info, requestId);
        }
    }


    /**
     * With sendEmail true the server is asked to email the invite; otherwise the device mail app
     * is opened with the address filled in.
     */
    @Override
    public void uccAddMeetingParticipantByEmail(String meetingId, String partyUri, boolean sendEmail) {
        FileLogUtils.i(TAG, "addMeetingParticipantByEmail() meetingId : " + meetingId + ", participantId : " + partyUri);
        String requestId;
        if(sendEmail) {
            // Same single-participant request as the message invite, except that the email flag is
            // set instead of the message flag.
            ConferenceDetailInfo info = new ConferenceDetailInfo();
            info.setConfernceId( meetingId );
            ParticipantDetail participant = new ParticipantDetail();
            participant.setUri(partyUri);
            participant.setEnumInviteType(ParticipantDetail.InviteType.optional);
            participant.setRole(ParticipantDetail.ParicipantRole.none);
            info.addNewParticipant(participant);
            info.setSendEmail(true);
            requestId = UUID.randomUUID().toString();
            mHttpScheduleConf.inviteUserToScheduleConferenceByEmailRequest(meetingId, info, requestId);
        } else {
            // EXTRA_EMAIL expects a String array, so the single URI is wrapped in a one-element
            // array as the recipient list.
            final String [] to = { partyUri };
            Intent MailIntent = new Intent(Intent.ACTION_SEND);
            // The mailto data plus the text/plain type limit the chooser to apps that can send
            // mail.
            MailIntent.setDataAndType(Uri.parse("mailto:"),"text/plain");
            MailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,to);
            // No FLAG_ACTIVITY_NEW_TASK is set, so starting this activity needs mContext to be an
            // Activity.
            try {
                mContext.startActivity(Intent.createChooser(MailIntent,"Send mail..."));
            } catch (ActivityNotFoundException ex) {
                FileLogUtils.d(TAG, "addMeetingParticipantByEmail(): "+ex);
            }
        }
    }

    /**
     * Adds a party by URI to an ad hoc meeting; its confirmation action is among those the
     * receiver does not act on.
     */
    @Override
    public void uccMeetingAddParty(String meetingId, String partyUri) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddPartyIntent(meetingId, partyUri));
    }

    /**
     * Dial-in numbers go to the SDK main queue with the request code 9925 rather than as a
     * broadcast.
     */
    @Override
    public void uccMeetingAddPartyDID(String meetingId, String did) {
        // normalizeNumber strips spaces, dashes and brackets and keeps a leading plus, so "+1
        // (555) 010-2000" becomes "+15550102000" before it is logged and posted.
        String participantDID = PhoneNumberUtils.normalizeNumber(did);
        FileLogUtils.i(TAG, "participantDID : " + participantDID);
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingAddPartyDIDBundle(meetingId, participantDID),
                                                    9925);
    }

    @Override
    public void uccMeetingPauseVideo(String meetingId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingPauseVideoIntent(meetingId));
    }

    @Override
    public void uccMeetingResumeVideo(String meetingId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingResumeVideoIntent(meetingId));
    }

    /**
     * The layout type is passed through as a string; the service's answer comes back as a
     * change-layout status for the meeting.
     */
    @Override
    public void uccMeetingChangeVideoLayout(String meetingId, String videoLayoutType) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingChangeVLayoutIntent(meetingId, videoLayoutType));
    }

    /**
     * The path string names the layout transition to apply; its result arrives as a transition
     * status broadcast.
     */
    @Override
    public void uccMeetingVideoLayoutTransition(String meetingId, String path){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingVLayoutTransIntent(meetingId, path));
    }

    /**
     * Switches between the device cameras for the meeting's video; the confirmation is ignored by
     * the receiver.
     */
    @Override
    public void uccFlipCameraInMeeting(String meetingId){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingInFlipCamIntent(meetingId));
    }

    /**
     * Sends a chat message body to the meeting; incoming messages arrive separately as new-IM
     * broadcasts.
     */
    @Override
    public void uccMeetingSendIM(String meetingId, String im_body){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingSendIMIntent(meetingId, im_body));
    }

    @Override
    public void uccShowMeetingVideoView(String meetingId){

    }

    /**
     * Joining a scheduled meeting needs the display name, password and domain together; success is
     * reported to the callback through the join confirmation.
     */
    @Override
    public void uccScheduledMeetingJoin( String meetingId, String displayName, String password, String domain ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingJoinIntent(meetingId, displayName, password, domain));
    }

    /**
     * Leaving a scheduled meeting sends the display name along with the id; the exit confirmation
     * carries the success flag.
     */
    @Override
    public void uccScheduledMeetingExit( String meetingId, String displayName ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingExitIntent(meetingId, displayName));
    }

    /**
     * Asks the scheduled meeting to call this user back; both a confirmation and a later status
     * broadcast are routed to the callback.
     */
    @Override
    public void uccScheduledMeetingCallMe( String meetingId, String displayName ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingCallMeIntent(meetingId, displayName));
    }

    /**
     * isLock selects lock or unlock in a single request; the confirmation and the later lock
     * indication are handled as separate cases.
     */
    @Override
    public void uccScheduledMeetingLock( String meetingId, boolean isLock ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingLockIntent(meetingId, isLock));
    }

    /**
     * Stops viewing a screen share in the meeting by meeting id only.
     */
    @Override
    public void uccMeetingScreenShareEnd( String meetingId ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareEndReqIntent(meetingId));
    }

    /**
     * Accepts a screen share offered to the meeting, normally after the share-available broadcast
     * has reached the callback.
     */
    @Override
    public void uccMeetingScreenShareAccept( String meetingId ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareAcceptReqIntent(meetingId));
    }

    /**
     * Edit-session and keyboard requests use the screen-share intent builder instead of the
     * meeting one, but they go out on the same local broadcast channel.
     */
    @Override
    public void uccStartEditShareSession( String meetingId ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCScreenShareServiceIntent.getScreenShareStartEditReqIntent(meetingId));
    }

    @Override
    public void uccStopEditShareSession( String meetingId ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCScreenShareServiceIntent.getScreenShareStopEditReqIntent(meetingId));
    }

    /**
     * Requests that the shared screen show its keyboard for this meeting; hiding works the same
     * way through the request below.
     */
    @Override
    public void uccShowKeyboard( String meetingId ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCScreenShareServiceIntent.getScreenShareShowKeyboardReqIntent(meetingId));
    }

    @Override
    public void uccHideKeyboard( String meetingId ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCScreenShareServiceIntent.getScreenShareHideKeyboardReqIntent(meetingId));
    }

    /**
     * Adds a party to a scheduled meeting by URI and display name; the result comes back as a
     * success flag in the add-party confirmation.
     */
    @Override
    public void uccScheduledMeetingAddParty( String meetingId, String partyUri, String displayName ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingAddPartyIntent(meetingId, partyUri, displayName));
    }

    /**
     * The lecture mode is passed as a string; the mode actually applied comes back in the
     * lecture-mode response, not in the confirmation.
     */
    @Override
    public void uccSetMeetingLectureMode( String meetingId, String lectureMode ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getSetMeetingLectureModeReqIntent(meetingId, lectureMode));
    }

    /**
     * The wave mode response reports both the mode and the remote URI it applies to.
     */
    @Override
    public void uccSetMeetingWaveMode( String meetingId, String waveMode ){
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Meeting.getSetMeetingWaveModeReqIntent(meetingId, waveMode));
    }

    /**
     * Unregisters after a guest-mode meeting ends, passing the persisted activation flag and
     * posting to the SDK main queue with the request code 9989.
     */
    @Override
    public void uccGuestModeMeetingEndUnRegister() {
        boolean uccIsActDeactivation = PersistenceManager.getInstance().getUccIsActDeactivation();
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getUnRegisterReqBundle(uccIsActDeactivation),
                9989);
    }

    /**
     * Called by the headset singleton on plug changes; only the state is used, while microphone
     * and name are ignored.
     */
    @Override
    public void updateHeadSetStateChangeInfo(int state, int microphone, String name) {
        FileLogUtils.i(TAG,"updateHeadSetStateChangeInfo()");
        // State 1 means plugged in and routes audio to the wired headset; any other value,
        // unplugging included, routes audio to the earpiece.
        if (state == 1) {
            uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
        } else {
            uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
        }
    }

    /**
     * A missing Bluetooth service counts as no headset connected, so audio selection falls through
     * to speaker or earpiece.
     */
    private boolean isBluetoothHeadsetConnected() {
        return mBluetoothService != null && mBluetoothService.isBluetoothHeadsetConnected();
    }

    /**
     * Follows Bluetooth connection broadcasts sent by the Bluetooth service and changes the audio
     * output to match.
     */
    private class LocalBluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are ignored, which also keeps the equals calls below from
            // failing on null.
            if (action == null) {
                return;
            }
            // Connecting a Bluetooth device switches output to Bluetooth; disconnecting returns it
            // to the earpiece, not to a wired headset or the speaker.
            if (action.equals("BluetoothService.ActionDeviceConnectionChanged")) {
                // A missing state extra reads as false, so such a broadcast is treated as a
                // disconnect and selects the earpiece.
                boolean isConnected = intent.getBooleanExtra("BluetoothService.ExtraState", false);
                FileLogUtils.i("UCCSDKCallInteImpl", "LocalBluetoothReceiver::ACTION_DEVICE_CONNECTION_CHANGED connected:" + isConnected);
                if (isConnected) {
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                } else {
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
                }
            } else if (action.equals("BluetoothService.ActionScoAudioConnectionChanged")) {
                // SCO audio link changes are only logged and leave the output device as it is.
                boolean isConnected = intent.getBooleanExtra("BluetoothService.ExtraState", false);
                FileLogUtils.i("UCCSDKCallInteImpl", "LocalBluetoothReceiver::ACTION_DEVICE_CONNECTION_CHANGED connected:" + isConnected);
            }
        }
    }

    /**
     * The null check stops a second registration of the same kind of receiver while one is already
     * active.
     */
    private void registerLocalBluetoothReciever() {
        if (mLocalBluetoothReceiver == null) {
            mLocalBluetoothReceiver = new LocalBluetoothReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BluetoothService.ActionDeviceConnectionChanged");
            intentFilter.addAction("BluetoothService.ActionScoAudioConnectionChanged");
            // Both actions share one filter, so this single receiver handles device and SCO
            // changes.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mLocalBluetoothReceiver, intentFilter);
        }
    }

    /**
     * Builds one filter with every meeting, scheduled meeting, invite and screen share action and
     * registers the receiver once.
     */
    private void registerBroadcastReceiver() {
        FileLogUtils.d(TAG,"registerBroadcastReceiver()");
        // While mReceiver is non-null the receiver is already registered, so calling this again
        // does nothing.
        if(mReceiver == null) {
            mReceiver = new MeetingBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Confirmation actions end in Cnf and are mostly acknowledged without effect in
            // onReceive; the indication actions further down carry the states the view reacts to.
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingStartCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingEndCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingAcceptCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingRejectCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingAddPartyCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingAVCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingDropAVCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingAddVCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingDropVCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingHoldAVCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingUnHoldAVCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingSendIMCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingSelfMuteCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingSelfUnMuteCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingPauseVCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingResumeVCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingSendIMCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingChangVLayCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingVLayTransCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingInFlipCamCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingAddPartyDIDCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionSetAudioOutputDeviceCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingParticipantListInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingNewMeetingRequestInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingNewIMReceieveInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAddAudioVideoStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAddVideoStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingDropVideoStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnHoldStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnUnHoldStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeLayoutStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnTransitionStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnVideoLayoutStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAddPartyStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnLocalViewInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnRemoteViewInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAcceptInd");
            // Scheduled meeting actions use their own prefix and share the same receiver and
            // callback lookup as the ad hoc meeting ones.
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingJoinCnf");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingExitCnf");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeCnf");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingLockCnf");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingAddPartyCnf");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingJoinInd");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingHostJoinInd");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingExitInd");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeInd");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingLockInd");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantInd");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantInd");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantInd");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllInd");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllInd");
            intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingWaitingInLobbyInd");
            // HTTP invite responses are in the filter too, so they reach onReceive, where they
            // have no case of their own.
            intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByEmailReqHttpResp");
            intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByMsgReqHttpResp");
            intentFilter.addAction("ScheduleMeetingActions.ActionNotifyHostHttpResp");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareAvailableInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingLayoutInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingControlStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeResp");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeResp");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingAddSFBCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ReceivedMeetingAddSFBStatusInd");
            // Registration goes through the application instance, matching the unregister calls,
            // which use the same LocalBroadcastManager.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Finds the callback for a broadcast. A non-empty id is looked up exactly, so an unknown id
     * gives null with no fallback. With a null or empty id the first non-null key in HashMap order
     * is used, which is unpredictable when several meetings are registered. Example: map {"m1":
     * A}, id "" gives A; id "m2" gives null.
     */
    private MeetingViewContract.Interactor.Callback getCallback(String meetingId) {
        // No callback registered means there is nothing to notify, whatever the id.
        if(mCallbackList.isEmpty()){
            return null;
        }
        if(!TextUtils.isEmpty(meetingId)){
            return mCallbackList.get(meetingId);
        } else {
            // No meeting ID: fall back to the first registered callback
            for (String mId : mCallbackList.keySet()) {
                // A callback stored under a null key is never chosen by this fallback.
                if(mId!=null){
                    return mCallbackList.get(mId);
                }
            }
        }
        return null;
    }

    /**
     * Turns each broadcast into one call on the callback for its meeting; a missing callback makes
     * every case a no-op apart from the log line.
     */
    public class MeetingBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action cannot be switched on, because a String switch throws on null.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            final String action = intent.getAction();
            // These common extras are read once for every action; any that a given broadcast does
            // not carry are null, or false for the success flag.
            final String meetingId = intent.getStringExtra("extra_meeting_id");
            final String meetingStatus = intent.getStringExtra("extra_meeting_status");
            // A missing success extra counts as failure in all the scheduled confirmation cases.
            final boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
            final String participantId = intent.getStringExtra("extra_meeting_participant_id");
            FileLogUtils.i(TAG, "MeetingBroadcastReceiver: onReceive(): action: "+action + ", meeting ID: "+meetingId+
                                ", status: "+meetingStatus + ", success: " + success);
            // The lookup is done before the switch, so an empty meeting id in any broadcast falls
            // back to the first registered meeting.
            MeetingViewContract.Interactor.Callback callback = getCallback(meetingId);
            switch (action) {
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingStatusInd":
                    if(callback!=null) {
                        callback.uccOnStartMeetingStatus( meetingId, meetingStatus );
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingParticipantListInd":
                    // Names and URIs come in two parallel lists and are passed on unchanged;
                    // either may be null if the sender left it out.
                    final ArrayList<String> participantNames=intent.getStringArrayListExtra("extra_meeting_participant_name");
                    final ArrayList<String> participantUris=intent.getStringArrayListExtra("extra_meeting_participant_uri");
                    if(callback!=null) {
                        callback.uccOnMeetingParticipantList(meetingId, participantNames, participantUris);
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingNewMeetingRequestInd":
                    // The participant id extra here is the party who started the incoming meeting
                    // request.
                    String initiatorParticipantId = intent.getStringExtra("extra_meeting_participant_id");
                    if(callback!=null) {
                        callback.uccOnReceivedMeetingRequest(initiatorParticipantId, meetingId);
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingNewIMReceieveInd":
                    final String remoteUri = intent.getStringExtra("extra_meeting_remote_uri");
                    final String imBody = intent.getStringExtra("extra_meeting_IM_body");
                    if (callback != null) {
                        callback.uccOnReceivedMeetingIM(meetingId, remoteUri, imBody);
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingAddAudioVideoStatusInd":
                    if(callback!=null) {
                        callback.uccOnAddAudioVideoMeetingStatus( meetingId, meetingStatus );
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingAddVideoStatusInd":
                    if(callback!=null) {
                        callback.uccOnAddVideoMeetingStatus( meetingId, meetingStatus );
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingDropVideoStatusInd":
                    if(callback!=null) {
                        callback.uccOnDropVideoMeetingStatus( meetingId, meetingStatus );
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnHoldStatusInd":
                    if(callback!=null) {
                        callback.uccOnHoldMeetingStatus( meetingId, meetingStatus );
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnUnHoldStatusInd":
                    if(callback!=null) {
                        callback.uccOnUnholdMeetingStatus( meetingId, meetingStatus );
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeLayoutStatusInd":
                    if(callback!=null) {
                        callback.uccOnChangeLayoutMeetingStatus( meetingId, meetingStatus );
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnTransitionStatusInd":
                    if(callback!=null) {
                        callback.uccOnLayoutTransitionMeetingStatus(meetingId, meetingStatus);
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnVideoLayoutStatusInd":
                    final String layout = intent.getStringExtra("extra_meeting_layout");
                    // This case reads the participant id extra as a list, while the common read
                    // above takes it as a String; Bundle returns the default for a type mismatch,
                    // so only one of the two reads gets a value.
                    final ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("extra_meeting_participant_id");
                    final boolean nextLayout = intent.getBooleanExtra("extra_meeting_next_screen", false);
                    final boolean prevLayout = intent.getBooleanExtra("extra_meeting_prev_screen", false);
                    if(callback!=null) {
                        callback.uccOnVideoLayoutMeetingStatus(meetingId, layout, stringArrayListExtra, nextLayout, prevLayout);
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd":
                    final String participantName=intent.getStringExtra("extra_meeting_participant_name");
                    final String participantUri=intent.getStringExtra("extra_meeting_remote_uri");
                    if(callback!=null) {
                        // false marks an ordinary participant; the external conference status
                        // below reuses this callback with true.
                        callback.uccOnReceivedMeetingParticipantStatus(meetingId, participantName, participantUri, meetingStatus, false);
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnAddPartyStatusInd":
                    final String partyUri=intent.getStringExtra("extra_meeting_remote_uri");
                    if(callback!=null) {
                        callback.uccOnMeetingAddPartyStatus(meetingId, partyUri, meetingStatus);
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnLocalViewInd":
                    if(callback!=null) {
                        // The video view is fetched from the SDK manager when the broadcast
                        // arrives, not taken from the intent.
                        callback.uccSetLocalView(UCCSDKManagerImpl.getVideoLocalView());
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnRemoteViewInd":
                    if(callback!=null) {
                        callback.uccSetRemoteView(UCCSDKManagerImpl.getVideoRemoteView());
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnAcceptInd":
                    if(callback!=null) {
                        callback.uccOnMeetingAcceptStatus(meetingId, meetingStatus);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingJoinCnf":
                    if(callback!=null) {
                        // Each scheduled confirmation passes only the meeting id and the success
                        // flag read above.
                        callback.uccScheduledMeetingJoinCnf(meetingId, success);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingExitCnf":
                    if(callback!=null) {
                        callback.uccScheduledMeetingExitCnf(meetingId, success);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingCAllMeCnf":
                    if(callback!=null) {
                        callback.uccScheduledMeetingCallMeCnf(meetingId, success);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingLockCnf":
                    if(callback!=null) {
                        callback.uccScheduledMeetingLockCnf(meetingId, success);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingAddPartyCnf":
                    if(callback!=null) {
                        callback.uccOnScheduledMeetingAddPartyCnf(meetingId, success);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingJoinInd":
                    final String attendeeId=intent.getStringExtra("extra_meeting_attendee_id");
                    final String role=intent.getStringExtra("extra_meeting_role");
                    final String broadcastStatus=intent.getStringExtra("extra_meeting_broadcast_status");
                    final String lobbyStatus=intent.getStringExtra("extra_meeting_lobby_status");
                    if(callback!=null){
                        callback.uccOnScheduledMeetingJoinStatus(meetingId, meetingStatus, attendeeId, role, broadcastStatus, lobbyStatus);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingHostJoinInd":
                    final String hostUri=intent.getStringExtra("extra_meeting_host_uri");
                    if(callback!=null){
                        callback.uccOnScheduledMeetingHostJoined(meetingId, hostUri);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingExitInd":
                    if(callback!=null){
                        callback.uccOnScheduledMeetingEnded(meetingId);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingCAllMeInd":
                    if(callback!=null) {
                        callback.uccOnScheduledMeetingCallMeStatus(meetingId, meetingStatus);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingLockInd":
                    // The lock and mute indications read the status extra as a boolean; if the
                    // sender stored it as a String, this read returns false.
                    final boolean locked = intent.getBooleanExtra("extra_meeting_status", false);
                    if(callback!=null) {
                        callback.uccOnScheduledMeetingLockStatus(meetingId, locked);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantInd":
                    final boolean mute1= intent.getBooleanExtra("extra_meeting_status", false);
                    if(callback!=null) {
                        // The participant id read before the switch names who was muted or
                        // unmuted.
                        callback.uccOnScheduledMeetingMuteParticipantStatus(meetingId, participantId, mute1);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantInd":
                    final boolean mute= intent.getBooleanExtra("extra_meeting_status", false);
                    if(callback!=null) {
                        callback.uccOnScheduledMeetingUnmuteParticipantStatus(meetingId, participantId, mute);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantInd":
                    if(callback!=null){
                        callback.uccOnScheduledMeetingRemoveParticipantStatus(meetingId,participantId);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingMuteAllInd":
                    final boolean muteAll= intent.getBooleanExtra("extra_meeting_status", false);
                    if(callback!=null) {
                        callback.uccOnScheduledMeetingMuteAllStatus(meetingId, muteAll);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllInd":
                    final boolean unmuteAll= intent.getBooleanExtra("extra_meeting_status", false);
                    if(callback!=null) {
                        callback.uccOnScheduledMeetingUnMuteAllStatus(meetingId, unmuteAll);
                    }
                    break;
                case "ScheduledMeetingActions.ActionScheduledMeetingWaitingInLobbyInd":
                    // Lobby data uses the participant extras: URI, display name and id of the
                    // person waiting for admission.
                    final String fromUri=intent.getStringExtra("extra_meeting_participant_uri");
                    final String displayName=intent.getStringExtra("extra_meeting_participant_name");
                    final String id=intent.getStringExtra("extra_meeting_participant_id");
                    if(callback!=null) {
                        callback.uccOnMeetingWaitingInLobby(meetingId, fromUri, displayName, id);
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareAvailableInd":
                    final String inviterUri = intent.getStringExtra("extra_meeting_remote_uri");
                    if(callback!=null) {
                        callback.uccOnMeetingScreenShareAvailable(meetingId, inviterUri);
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareStatusInd":
                    if(callback!=null) {
                        callback.uccOnMeetingScreenShareStatus(meetingId, meetingStatus);
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingLayoutInd":
                    if(callback!=null) {
                        // The sharing view comes from the static screen share request, like the
                        // local and remote video views.
                        callback.uccOnSetSharingLayout(meetingId, UCCScreenShareRequest.getScreenSharingRemoteView());
                    }
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingControlStatusInd":
                    // The control status defaults to false when the extra is missing.
                    final boolean controlStatus = intent.getBooleanExtra("extra_ss_control_status", false);
                    if(callback!=null) {
                        callback.uccOnSharingControlStatus(meetingId, controlStatus);
                    }
                    break;
                case "com.valsaro.uccapp.android.ActionMeetingSetLectureModeResp":
                    final String modeType = intent.getStringExtra("extra_meeting_lecture_mode");
                    if(callback!=null) {
                        callback.uccOnMeetingLectureModeStatus(meetingId, modeType);
                    }
                    break;
                case "com.valsaro.uccapp.android.ActionMeetingSetWaveModeResp":
                    final String remoteURI = intent.getStringExtra("extra_meeting_remote_uri");
                    final String waveMType = intent.getStringExtra("extra_meeting_wave_mode");
                    if(callback!=null) {
                        // Here the mode comes before the remote URI, which is the reverse of the
                        // order the extras are read in.
                        callback.uccOnMeetingWaveModeStatus(meetingId,waveMType,remoteURI);
                    }
                    break;
                case "com.valsaro.uccapp.android.ActionMeetingAddSFBCnf":
                    // The external conference confirmation is only logged; the status indication
                    // that follows is what reaches the view.
                    FileLogUtils.i(TAG, "UCCServiceIntent.Meeting.UCC_MEETING_ADD_SFB_CNF =>");
                    break;
                case "com.valsaro.uccapp.android.ReceivedMeetingAddSFBStatusInd":
                    final String sfbName = intent.getStringExtra("extra_meeting_participant_name");
                    final String sfbUrl = intent.getStringExtra("extra_meeting_sfb_url");
                    if(callback != null){
                        // The external conference name and URL take the participant name and URI
                        // slots, and true flags them as external.
                        callback.uccOnReceivedMeetingParticipantStatus(meetingId, sfbName, sfbUrl, meetingStatus, true);
                    }
                    break;
                // The listed confirmations share the default branch, so they are received and
                // logged but nothing further is done.
                case "com.valsaro.uccapp.android.ActionMeetingStartCnf":
                case "com.valsaro.uccapp.android.ActionMeetingEndCnf":
                case "com.valsaro.uccapp.android.ActionMeetingAddPartyCnf":
                case "com.valsaro.uccapp.android.ActionMeetingAVCnf":
                case "com.valsaro.uccapp.android.ActionMeetingDropAVCnf":
                case "com.valsaro.uccapp.android.ActionMeetingAddVCnf":
                case "com.valsaro.uccapp.android.ActionMeetingDropVCnf":
                case "com.valsaro.uccapp.android.ActionMeetingHoldAVCnf":
                case "com.valsaro.uccapp.android.ActionMeetingSendIMCnf":
                case "com.valsaro.uccapp.android.ActionMeetingSelfMuteCnf":
                case "com.valsaro.uccapp.android.ActionMeetingSelfUnMuteCnf":
                case "com.valsaro.uccapp.android.ActionMeetingPauseVCnf":
                case "com.valsaro.uccapp.android.ActionMeetingResumeVCnf":
                case "com.valsaro.uccapp.android.ActionMeetingChangVLayCnf":
                case "com.valsaro.uccapp.android.ActionMeetingVLayTransCnf":
                case "com.valsaro.uccapp.android.ActionMeetingInFlipCamCnf":
                case "com.valsaro.uccapp.android.ActionMeetingSetLectureModeCnf":
                case "com.valsaro.uccapp.android.ActionMeetingSetWaveModeCnf":
                case "com.valsaro.uccapp.android.ActionMeetingAddPartyDIDCnf":
                case "com.valsaro.uccapp.android.ActionSetAudioOutputDeviceCnf":
                default:
                    break;
            }
        }
    }
}
