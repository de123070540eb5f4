/*
 * Singleton meeting interactor that turns UI meeting requests into work for the SDK layer and
 * turns SDK broadcasts back into per-meeting view callbacks. Outgoing requests take one of three
 * paths: a bundle posted with a numeric code to SDKManager's main queue, a hand-off to
 * TelecomUtils when no telecom connection exists yet for the meeting, or a local broadcast built
 * by the UCCServiceIntent helpers. Results come back through one LocalBroadcastManager receiver,
 * which updates TelecomConnectionsInfo where a status calls for it and then finds the listener by
 * meeting id in mMeetingCallbackList. That map is the shared state: addCallback adds an entry and
 * marks the app's conference active, and removeCallback removes it and clears the app flags once
 * the map is empty. Other receivers hold and resume the active meeting around native phone calls
 * and choose an audio route on wired headset, Bluetooth headset and SCO changes.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.calls.ui.model.TelecomConnectionsInfo;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceCreationResponseInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceDetailInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.HTTPScheduleConfReq;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ParticipantDetail;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ScheduleConfJsonHandler;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCScreenShareRequest;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKMeetingInteractor;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCScreenShareServiceIntent;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Besides the interactor API it implements the SDK adapter's meeting callback type and the headset
 * state listener; the constructor registers this instance with HeadSetStateChange, which is how
 * updateHeadSetStateChangeInfo gets called.
 */
public class UCCSDKMeetingInteractorImpl extends AbstractInteractor
        implements UCCSDKMeetingInteractor, UCCSDKAdapter.MeetingCallback, HeadSetStateChange.HeadSetStateChangeListener {

    private static final String TAG = "UCCSDKMeetingIntImpl";
    private final Context mContext;
    private BluetoothService mBluetoothService = null;
    /**
     * Single instance, created lazily by getUCCSDKMeetingInteractorManager and set back to null by
     * releaseInstance so that the next factory call builds a new object with fresh receivers.
     */
    private static UCCSDKMeetingInteractorImpl objUCCSDKMeetingInteractorImpl = null;

    /**
     * Receives every SDK meeting and scheduled-meeting action through the app-wide
     * LocalBroadcastManager; null while unregistered, which is what lets registerBroadcastReceiver
     * skip a second registration.
     */
    private UCCSDKMeetingInteractorBroadcastReceiver mMeetingIntentsReceiver = null;
    /**
     * System receiver, registered on mContext rather than through LocalBroadcastManager, for
     * Bluetooth headset connection changes and SCO audio state updates; removeCallback unregisters
     * it and sets the field back to null.
     */
    private BluetoothBroadcastReceiver mBluetoothReceiver = null;

    /**
     * HTTP client for invitations and host notifications, built once with the access_token
     * preference value that is read when the constructor runs.
     */
    private HTTPScheduleConfReq mHttpScheduleConf = null;

    /**
     * Maps a meeting id to the view callback for that meeting. Every broadcast branch looks up its
     * listener here, so a broadcast for an id with no entry only gets its telecom state update. A
     * HashMap has no insertion order, so the places below that take the first entry pick an
     * arbitrary meeting when more than one is registered.
     */
    private final Map<String, Callback> mMeetingCallbackList = new HashMap<>();
    /**
     * Fetched in the constructor and fetched again lazily wherever it may still be null; used to
     * attach phoneListener for call-state events and to detach it with LISTEN_NONE.
     */
    private TelephonyManager telephonyManager;
    /**
     * Created on the first ACTION_PHONE_STATE_CHANGED broadcast and reused on later ones;
     * releaseMeetingInteractorInstance detaches it from the TelephonyManager before setting it to
     * null.
     */
    private UccPhoneStateListener phoneListener ;
    private boolean isOnHoldDueToNativeCall = false;
    /**
     * Holds the constructor's callback argument; the factory passes null, and the SCO-disconnect
     * branch of the Bluetooth receiver only notifies when this field is non-null.
     */
    private UCCSDKMeetingInteractor.Callback mCallback = null;
    /**
     * Registered only when the telecom framework is not in use; each of its broadcasts attaches
     * phoneListener for call-state events.
     */
    private NativePhoneStateChangeBroadcastReceiver mNativePhoneStateChangeBroadcastReceiver = null;
    /**
     * Set when a native call rings while the active meeting is not both connected and unheld. The
     * next meeting status broadcast then sends the hold and clears the flag, and a native idle
     * state that finds the meeting not resumable also clears it.
     */
    private boolean isHoldReqPending = false;
    /**
     * True only while a meeting hold started because a native call rang; on CALL_STATE_IDLE it
     * decides whether the meeting is resumed, and it is cleared just before that resume.
     */
    private boolean isCallHoldDueToNativeCall = false;

    /**
     * Private so that instances come only from the factory. It registers everything this object
     * listens to: the local meeting receiver, the headset listener, the native phone-state
     * receiver and the Bluetooth receiver, and it reads the Bluetooth service, the
     * TelephonyManager and the access token on the way.
     */
    private UCCSDKMeetingInteractorImpl(Executor executor, MainThread mainThread,
                                        Callback callback, Context context) {
        super(executor, mainThread);
        mCallback = callback;
        mContext = context;
        // Register broadcast receiver
        registerBroadcastReceiver();

        HeadSetStateChange.getInstance(mContext).registerHeadSetStateChangeListener(this);

        // The Bluetooth service is obtained from the application instance rather than from
        // mContext.
        mBluetoothService = BluetoothService.getInstance(UCCMainApp.getInstance());
        telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Both of these receivers go on mContext; the phone-state one is skipped entirely when the
        // telecom framework is in use.
        registerNativePhoneStateChangeReceiver();
        registerBluetoothChangeReceiver();

        mHttpScheduleConf = new HTTPScheduleConfReq(Utils.getPreferenceString(
                UCCMainApp.getInstance(), "access_token"));
    }

    /**
     * Lazily creates the singleton with the shared thread executor, the main-thread poster and a
     * null callback. Once an instance exists the context argument of later calls is not used.
     * After releaseInstance the next call constructs a new object and registers all its receivers
     * again.
     */
    public static UCCSDKMeetingInteractorImpl getUCCSDKMeetingInteractorManager(Context context) {

        if (objUCCSDKMeetingInteractorImpl == null) {
            objUCCSDKMeetingInteractorImpl = new UCCSDKMeetingInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null, context);
        }
        return objUCCSDKMeetingInteractorImpl;
    }

    /**
     * Undoes part of the constructor: unregisters the local meeting receiver and the headset
     * listener and clears the singleton reference. The native phone-state and Bluetooth receivers
     * registered on mContext are not touched here.
     */
    private void releaseInstance() {
        FileLogUtils.i(TAG, "releaseInstance.. ");

        if (mMeetingIntentsReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mMeetingIntentsReceiver);
            mMeetingIntentsReceiver = null;
        }

        HeadSetStateChange.getInstance(mContext).unregisterHeadSetStateChangeListener(this);
        objUCCSDKMeetingInteractorImpl = null;
    }

    /**
     * Registers the view callback for a meeting and marks app-wide conference state. The active,
     * guest-mode and conference-type flags are overwritten on every call, so with two meetings the
     * values from the latest call are the ones that stay.
     */
    @Override
    public void addCallback(String meetingId, Callback callback
            , boolean isGuestMode, String conferenceType) {

        FileLogUtils.i(TAG, "addCallback...mMeetingCallback=> set meetingId : " + meetingId);
        // A repeated meeting id replaces the earlier callback; removing first only lets the log
        // line record that a replacement happened.
        if (!mMeetingCallbackList.isEmpty() && mMeetingCallbackList.containsKey(meetingId)) {
            FileLogUtils.i(TAG, "addCallback...removing the meeting ID : " + meetingId + " before adding");
            mMeetingCallbackList.remove(meetingId);
        }
        mMeetingCallbackList.put(meetingId, callback);

        // These app flags stay set until removeCallback empties the map.
        UCCMainApp.getInstance().setIsConferenceActive(true);
        UCCMainApp.getInstance().setIsGuestMode(isGuestMode);
        UCCMainApp.getInstance().setMconferenceType(conferenceType);

        // A meeting-state intent with true is broadcast locally on every add, not only the first
        // one.
        Intent intent = UCCServiceIntent.Meeting.getMeetingStateIntent(true);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * Tears down one meeting: removes its callback and shared call object, may switch the
     * remaining group call back to the group-call view, clears app conference flags when no
     * meetings remain, unregisters the Bluetooth receiver and ends any telecom connection still
     * open for the id. The callback argument is not used; only meetingId decides what is removed.
     */
    @Override
    public void removeCallback(String meetingId, Callback callback) {

        FileLogUtils.i(TAG, "removeCallback... remove meetingId : " + meetingId);
        boolean isRefreshNeeded = false;
        // An id that has no callback skips the shared-state cleanup, but the later steps still
        // run, including the Bluetooth unregister and the telecom check.
        if (mMeetingCallbackList.containsKey(meetingId)) {
            mMeetingCallbackList.remove(meetingId);

            if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()
                    && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(meetingId)) {

                // The group count is read before this meeting's entry is removed from the shared
                // map below; exactly 2 sets isRefreshNeeded, and any other count leaves the
                // remaining views as they are.
                int groupCallCount = SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP);
                if (groupCallCount == 2) {
                    isRefreshNeeded = true;
                }

                //reset the meeting object active status
                SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingId, false);
                SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().remove(meetingId);
            }
        }

        if (isRefreshNeeded) {

            // The meeting named by getActiveGroupCallMeetingId must still have a callback in the
            // map at this point, since the result of get is used without a null check.
            SharedCallsDetailInfo.getInstance().getActiveMeetingObject().setIsFirstCall(true);
            UCCSDKMeetingInteractorImpl.this.mMeetingCallbackList.get(SharedCallsDetailInfo.getInstance()
                    .getActiveGroupCallMeetingId()).refreshViewToGroupCallView();
        }

        // Only the removal that empties the map resets the flags to inactive, non-guest and type
        // NONE, and broadcasts the meeting-state intent with false, mirroring what addCallback
        // set.
        if (mMeetingCallbackList.isEmpty()) {
            UCCMainApp.getInstance().setIsConferenceActive(false);
            UCCMainApp.getInstance().setIsGuestMode(false);

            UCCMainApp.getInstance().setMconferenceType(ConferenceAudioFragment.ConferenceType.NONE.toString());
            Intent intent = UCCServiceIntent.Meeting.getMeetingStateIntent(false);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
        }

        // This runs on every removal, not only the last one. The receiver is registered only in
        // the constructor, so after the first removal Bluetooth broadcasts no longer reach this
        // instance until a new instance is built.
        if (mBluetoothReceiver != null) {
            mContext.unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiver = null;
        }

        // A telecom connection still open for this id is closed through setCallEndedError, which
        // takes place after the view callback has already been removed.
        if(TelecomConnectionsInfo.getInstance().getConnection(meetingId) != null) {
            FileLogUtils.e(TAG, "removeCallback() Ending meeting connection for meetingId=" + meetingId);
            TelecomConnectionsInfo.getInstance().setCallEndedError(meetingId);
        }
    }

    /**
     * Releases the singleton and then stops call-state listening. The TelephonyManager is fetched
     * from mContext if it was never obtained, and LISTEN_NONE detaches phoneListener before the
     * reference is dropped; with no listener created nothing is detached.
     */
    @Override
    public void releaseMeetingInteractorInstance() {
        releaseInstance();
        if (phoneListener != null) {
            if (telephonyManager == null) {
                if (mContext != null) {
                    telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                }
            }
            if (telephonyManager != null)
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }

    }

    @Override
    public int getConferenceCount() {
        // Counts meetings with a registered callback, so a meeting whose callback was removed is
        // no longer counted even if its telecom connection still exists.
        return mMeetingCallbackList.size();
    }

    @Override
    public void run() {
        // no implementation
    }

    /**
     * The first start of a meeting goes through TelecomUtils.startMeeting, which uses the start
     * bundle to create the system connection. If a connection already exists for the id, the same
     * bundle is posted straight to the SDK main queue. Example: starting id A twice sends the
     * first request via telecom and, once the connection is recorded, the second directly to
     * SDKManager.
     */
    @Override
    public void uccMeetingStart(String meetingId, String strPartyUri, String strMediaProperties) {
        FileLogUtils.d(TAG, "uccMeetingStart() meetingid=" + meetingId + ", displayName=" + strPartyUri+ ", lineInfo="+strMediaProperties);

        if(TelecomConnectionsInfo.getInstance().getConnection(meetingId) == null) {
            TelecomUtils.startMeeting(UCCServiceIntent.Meeting.getMeetingStartBundle(meetingId,
                    strPartyUri, strMediaProperties));
        } else {
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingStartBundle(meetingId,
                    strPartyUri, strMediaProperties), 9935);
        }
    }

    @Override
    public void uccMeetingEnd(String meetingId) {

        // End, accept, reject, hold, unhold, mute, unmute and the add-party requests are bundles
        // posted to SDKManager's main queue, each with its own numeric code, rather than local
        // broadcasts.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingEndBundle(meetingId), 9934);
    }

    @Override
    public void uccMeetingAccept(String meetingId, String strMediaProperties) {

        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingAcceptBundle(meetingId, strMediaProperties), 9933);
    }

    @Override
    public void uccMeetingReject(String meetingId) {

        // The outcome comes back as ActionMeetingRejectCnf, which only marks the telecom
        // connection rejected when the request succeeded.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingRejectBundle(meetingId), 9932);
    }

    @Override
    public void uccMeetingAddAV(String meetingId, boolean isVideoModeActive, WEBRTC_AUDIO_DEVICE_TYPE audioMode) {

        // Default route is speaker for video and earpiece for audio only. A wired headset (headset
        // state 1) overrides both, and a connected Bluetooth headset overrides them when no wired
        // headset is present. Example: a video request with a Bluetooth headset connected and
        // nothing plugged in gives WEBRTC_AUDIO_BLUETOOTH. The audioMode argument is not read.
        WEBRTC_AUDIO_DEVICE_TYPE type = isVideoModeActive ? WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER : WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

        if(HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {

            type = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET;

        } else if(isBluetoothHeadsetConnected()) {

            type = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH;
        }
        // The chosen route travels inside the add-AV intent, which goes out as a local broadcast
        // rather than through the SDK queue.
        Intent intent = UCCServiceIntent.Meeting.getMeetingAddAVIntent(meetingId,
                isVideoModeActive, type);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingDropAV(String meetingId) {

        // Drop AV and the video, pause, resume, layout, transition, camera flip, IM and
        // video-listener requests below are local broadcasts built by UCCServiceIntent.Meeting;
        // their results, where any exist, come back through the meeting receiver.
        Intent intent = UCCServiceIntent.Meeting.getMeetingDropAVIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingAddVideo(String meetingId) {

        Intent intent = UCCServiceIntent.Meeting.getMeetingAddVideoIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingDropVideo(String meetingId) {

        Intent intent = UCCServiceIntent.Meeting.getMeetingDropVideoIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingHoldAV(String meetingId, boolean isAddVideoOnResume) {

        // isAddVideoOnResume is carried in the hold bundle; the native-call path through
        // uccMeetingHold always passes false.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingHoldAVBundle(meetingId,
                isAddVideoOnResume), 9930);
    }

    @Override
    public void uccMeetingUnholdAV(String meetingId) {

        // The unhold result arrives as the on-unhold status indication or
        // ActionMeetingUnHoldAVCnf, both of which update the telecom connection only on success.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingUnHoldAVBundle(meetingId), 9929);
    }

    @Override
    public void uccMeetingSelfMute(String meetingId, ConferenceAudioFragment.ConferenceType presenterId) {

        // The conference type is passed into the mute bundle as presenterId; unmute below does the
        // same.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingSelfMuteBundle(meetingId, presenterId), 9928);
    }

    @Override
    public void uccMeetingSelfUnmute(String meetingId, ConferenceAudioFragment.ConferenceType presenterId) {

        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingSelfUnMuteBundle(meetingId, presenterId), 9927);
    }

    @Override
    public void uccMeetingAddParty(String meetingId, String strPartyUri) {

        // The party URI goes into the bundle unchanged, unlike the DID variant below, which
        // normalizes its number first.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingAddPartyBundle(meetingId, strPartyUri), 9931);
    }

    @Override
    public void uccMeetingAddPartyDID(String meetingId, String strPartyDID) {

        // PhoneNumberUtils.normalizeNumber drops formatting characters, so for example "(555)
        // 123-4567" becomes "5551234567" before it is logged and queued.
        String participantDID = PhoneNumberUtils.normalizeNumber(strPartyDID);
        FileLogUtils.i(TAG, "participantDID : " + participantDID);
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingAddPartyDIDBundle(meetingId, participantDID), 9925);
    }

    @Override
    public void uccMeetingAddParticipants(String meetingId, ArrayList<String> participantUriList) {

        FileLogUtils.i(TAG, "uccMeetingAddParticipants () meetingid : " + meetingId + " participantUriList: " + participantUriList);
        // The whole URI list goes into one bundle with a single code, rather than one add-party
        // request per participant.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingAddParticipantsBundle(meetingId, participantUriList), 9915);
    }

    @Override
    public void uccMeetingPauseVideo(String meetingId) {

        Intent intent = UCCServiceIntent.Meeting.getMeetingPauseVideoIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingResumeVideo(String meetingId) {

        Intent intent = UCCServiceIntent.Meeting.getMeetingResumeVideoIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingChangeVideoLayout(String meetingId, String newLayout) {

        Intent intent = UCCServiceIntent.Meeting.getMeetingChangeVLayoutIntent(meetingId,
                newLayout);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingVideoLayoutTransition(String meetingId, String newTransition) {

        Intent intent = UCCServiceIntent.Meeting.getMeetingVLayoutTransIntent(meetingId,
                newTransition);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccFlipCameraInMeeting(String meetingId) {

        // The flip applies to the meeting id carried in the intent.
        Intent intent = UCCServiceIntent.Meeting.getMeetingInFlipCamIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * Does nothing here; no shown path uses it to put video on screen.
     */
    @Override
    public void uccShowMeetingVideoView(String meetingId) {

    }

    @Override
    public void uccMeetingSendIM(String meetingId, String strIMData) {

        Intent intent = UCCServiceIntent.Meeting.getMeetingSendIMIntent(meetingId, strIMData);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingSetVideoListener(String meetingId) {

        // The video views themselves reach the callback later through the local-view and
        // remote-view indications handled by the receiver.
        Intent intent = UCCServiceIntent.Meeting.getMeetingSetVideoListenerIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * Does nothing; the callback receives the local view from the receiver's local-view
     * indication, which passes UCCSDKManagerImpl's video local view.
     */
    @Override
    public void uccSetLocalView(LinearLayout localView) {

    }

    /**
     * Does nothing; the remote view likewise arrives through the receiver's remote-view
     * indication.
     */
    @Override
    public void uccSetRemoteView(ImageView remoteView) {

    }

    /**
     * @param audioOutputMode
     */
    @Override
    public void uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE audioOutputMode) {

        // The bundle comes from the Calls helper rather than the Meeting one and carries no
        // meeting id. The headset and Bluetooth handlers below route every audio change through
        // this method.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getSetMeetingAudioOutputDeviceReqBundle(audioOutputMode),
                9968);
    }

    @Override
    public void uccScheduledMeetingJoin(String meetingId, String strPartyUri, String strPartyCorn, String strMediaProperties) {

        FileLogUtils.d(TAG, "uccScheduledMeetingJoin() meetingId=" + meetingId + ", displayName=" + strPartyUri + ", lineInfo="+ strMediaProperties);

        // Same telecom split as uccMeetingStart: without a connection
        // TelecomUtils.startScheduledMeeting takes the join intent, and with one the same intent
        // is broadcast locally instead of being queued as a bundle.
        if(TelecomConnectionsInfo.getInstance().getConnection(meetingId) == null) {
            TelecomUtils.startScheduledMeeting(UCCServiceIntent.Meeting.getScheduledMeetingJoinIntent(meetingId,
                    strPartyUri, strPartyCorn, strMediaProperties));
        } else {
            Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingJoinIntent(meetingId,
                    strPartyUri, strPartyCorn, strMediaProperties);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
        }
    }

    @Override
    public void uccScheduledMeetingExit(String meetingId, String strPartyUri) {

        // Scheduled exit, call-me and lock requests are local broadcasts; the receiver listens for
        // matching ScheduledMeetingActions confirmation actions, each carrying a boolean success
        // extra.
        Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingExitIntent(meetingId, strPartyUri);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccScheduledMeetingCallMe(String meetingId, String strPartyUri) {

        Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingCallMeIntent(meetingId, strPartyUri);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccScheduledMeetingLock(String meetingId, boolean bStatus) {

        // bStatus is the requested lock state, passed through unchanged.
        Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingLockIntent(meetingId, bStatus);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingScreenShareEnd(String meetingId) {

        // Screen-share end and accept go out through UCCServiceIntent.Meeting, while edit and
        // keyboard requests below use the separate screen-share intent helper.
        Intent intent = UCCServiceIntent.Meeting.getMeetingScreenShareEndReqIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingScreenShareAccept(String meetingId) {

        FileLogUtils.i(TAG, "uccMeetingScreenShareAccept() meetingid :" + meetingId);
        Intent intent = UCCServiceIntent.Meeting.getMeetingScreenShareAcceptReqIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccStartEditShareSession(String meetingId) {

        FileLogUtils.i(TAG, "uccStartEditShareSession() meetingid :" + meetingId);
        // Edit start, edit stop and keyboard show and hide are all local broadcasts keyed only by
        // meeting id; no confirmation action for them is registered in the meeting receiver.
        Intent intent = UCCScreenShareServiceIntent.getScreenShareStartEditReqIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccStopEditShareSession(String meetingId) {

        FileLogUtils.i(TAG, "uccLocalStopEditShareSession() meetingid :" + meetingId);
        Intent intent = UCCScreenShareServiceIntent.getScreenShareStopEditReqIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccShowKeyboard(String meetingId) {

        FileLogUtils.i(TAG, "uccLocalShowKeyboard() meetingid :" + meetingId);
        Intent intent = UCCScreenShareServiceIntent.getScreenShareShowKeyboardReqIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccHideKeyboard(String meetingId) {

        FileLogUtils.i(TAG, "uccLocalHideKeyboard() meetingid :" + meetingId);
        Intent intent = UCCScreenShareServiceIntent.getScreenShareHideKeyboardReqIntent(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccScheduledMeetingAddParty(String meetingId, String meetingUri, String participantDisplayName) {

        FileLogUtils.i(TAG, "uccScheduledMeetingAddParty() meetingid :" + meetingId + " uri :" + meetingUri);
        // The result returns as ActionScheduledMeetingAddPartyCnf, which the receiver forwards to
        // the callback as a boolean.
        Intent intent = UCCServiceIntent.Meeting.getScheduledMeetingAddPartyIntent(meetingId, meetingUri, participantDisplayName);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccSetMeetingLectureMode(String meetingId, String lectureMode) {
        FileLogUtils.i(TAG, "uccSetMeetingLectureMode() meetingId : " + meetingId + " mode : " + lectureMode);
        // The response action carries the applied lecture mode, which the receiver passes to the
        // callback as a string.
        Intent intent = UCCServiceIntent.Meeting.getSetMeetingLectureModeReqIntent(meetingId, lectureMode);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccSetMeetingWaveMode(String meetingId, String waveMode) {
        FileLogUtils.i(TAG, "uccSetMeetingWaveMode() meetingId : " + meetingId + " mode : " + waveMode);
        // In the wave-mode response the receiver strips prefixes from the remote URI before
        // handing it on as the participant.
        Intent intent = UCCServiceIntent.Meeting.getSetMeetingWaveModeReqIntent(meetingId, waveMode);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccGuestModeMeetingEndUnRegister() {
        FileLogUtils.i(TAG, "uccGuestModeMeetingEndUnRegister => ");
        // The persisted act-deactivation flag is read at call time and carried in the unregister
        // bundle.
        boolean isActDeactivation = PersistenceManager.getInstance().getUccIsActDeactivation();
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getUnRegisterReqBundle(isActDeactivation), 9989);
    }

    /**
     * Builds a one-participant conference description and sends it over HTTP with a fresh
     * transaction id. When bSendMsg is false nothing happens at all. The HTTP result arrives as
     * the invite-by-message response action and is reported through
     * onUpdateUserInvitationByMessage.
     */
    @Override
    public void addMeetingParticipantByMessage(String meetingId, String messageUserId, boolean bSendMsg) {
        FileLogUtils.i(TAG, "addMeetingParticipantByMessage() meetingId : " + meetingId + " participantId : " + messageUserId);
        if (bSendMsg) {
            ConferenceDetailInfo conferenceDetailInfo = new ConferenceDetailInfo();
            conferenceDetailInfo.setConfernceId(meetingId);
            ParticipantDetail pd = new ParticipantDetail();
            pd.setUri(messageUserId);
            // The invitee is added as optional with role none, the same values the email path
            // uses.
            pd.setEnumInviteType(ParticipantDetail.InviteType.optional);
            pd.setRole(ParticipantDetail.ParicipantRole.none);
            conferenceDetailInfo.addNewParticipant(pd);

            conferenceDetailInfo.setSendMessage(true);
            // A new random UUID per request keeps transaction ids distinct between invitations.
            String transactionId = UUID.randomUUID().toString();
            mHttpScheduleConf.inviteUserToScheduleConferenceByMessageRequest(meetingId, conferenceDetailInfo, transactionId);
        }
    }

    /**
     * With bUseMailService true this mirrors the message invite, setting the send-email flag
     * instead of send-message. Otherwise it opens a system chooser with a plain-text send intent
     * addressed to emailUserId and nothing goes over HTTP.
     */
    @Override
    public void addMeetingParticipantByEmail(String meetingId, String emailUserId, boolean bUseMailService) {
        FileLogUtils.i(TAG, "addMeetingParticipantByEmail() meetingId : " + meetingId + " participantId : " + emailUserId);
        if (bUseMailService) {
            ConferenceDetailInfo conferenceDetailInfo = new ConferenceDetailInfo();
            conferenceDetailInfo.setConfernceId(meetingId);
            ParticipantDetail pd = new ParticipantDetail();
            pd.setUri(emailUserId);
            pd.setEnumInviteType(ParticipantDetail.InviteType.optional);
            pd.setRole(ParticipantDetail.ParicipantRole.none);
            conferenceDetailInfo.addNewParticipant(pd);

            conferenceDetailInfo.setSendEmail(true);
            String transactionId = UUID.randomUUID().toString();
            mHttpScheduleConf.inviteUserToScheduleConferenceByEmailRequest(meetingId, conferenceDetailInfo, transactionId);
        } else {
            // EXTRA_EMAIL expects an array of addresses, so the single id is wrapped in a
            // one-element array.
            String[] emailList = {emailUserId};
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setData(Uri.parse("mailto:"));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, emailList);
            try {
                // An ActivityNotFoundException is caught and printed; the caller is not told that
                // no mail app was started.
                mContext.startActivity(Intent.createChooser(intent, "Send mail..."));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void uccNotifyHost(String meetingId) {
        // Sends a host notification over HTTP with a new transaction id; the result arrives as
        // ActionNotifyHostHttpResp and reaches the callback only as a boolean.
        FileLogUtils.i(TAG, "notifyHost() meetingId : " + meetingId);
        String transactionId = UUID.randomUUID().toString();
        mHttpScheduleConf.notifyHost(meetingId, transactionId);
    }

    @Override
    public void attendToSkypeForBusiness(String meetingId, String sfbUrl) {
        // The receiver reports ActionMeetingAddSFBCnf to the callback only on failure, while
        // participant updates for the added link arrive as ReceivedMeetingAddSFBStatusInd.
        Intent intent = UCCServiceIntent.Meeting.getMettingAddSFBReqIntent(meetingId, sfbUrl);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void uccMeetingOneWayVideo(String meetingId, String videoStatus) {
        // The requested status travels in the intent; the matching status indication pauses the
        // telecom video on "on" and resumes it on "off".
        Intent intent = UCCServiceIntent.Meeting.getMeetingOneWayVideoRequestIntent(meetingId, videoStatus);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);
    }


    @Override
    public Callback getMeetingInteractorListener(String meedtingId) {
        // Returns null for an id with no registered callback.
        return mMeetingCallbackList.get(meedtingId);
    }

    /**
     * Registers one receiver for every action string below with the app-wide
     * LocalBroadcastManager, so only senders inside this process reach it. The null check prevents
     * a second registration. Each action added here needs a matching branch in onReceive, and a
     * branch whose action is missing here never runs.
     */
    private void registerBroadcastReceiver() {
        if (mMeetingIntentsReceiver == null) {
            mMeetingIntentsReceiver = new UCCSDKMeetingInteractorBroadcastReceiver();

            IntentFilter filter = new IntentFilter();
            // SDK meeting indications: status, participants, new requests, IM, audio and video
            // changes, hold, layout, party and exit events.
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingParticipantListInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingNewMeetingRequestInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingNewIMReceieveInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAddAudioVideoStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAddVideoStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingDropVideoStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnHoldStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnUnHoldStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeLayoutStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnTransitionStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnVideoLayoutStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAddPartyStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingExitInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnLocalViewInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnRemoteViewInd");

            // The accept indication reaches the callback, while the reject, hold and unhold
            // confirmations that follow only update TelecomConnectionsInfo and reach no view.
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAcceptInd");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRejectCnf");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingHoldAVCnf");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingUnHoldAVCnf");

            // Scheduled-meeting confirmations, each with a boolean request-success extra that the
            // receiver forwards.
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingJoinCnf");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingExitCnf");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeCnf");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingLockCnf");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingAddPartyCnf");

            // Scheduled-meeting indications for join, host, exit, call-me and lock events.
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingJoinInd");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingHostJoinInd");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingHostChanged");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingHostInfoInd");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingExitInd");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeInd");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingLockInd");

            // Moderator indications; mute, unmute and mute-all carry a boolean status, while
            // remove carries only the attendee id.
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantInd");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantInd");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantInd");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllInd");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllInd");

            // HTTP responses for the two invite paths and for notify-host.
            filter.addAction("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByEmailReqHttpResp");
            filter.addAction("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByMsgReqHttpResp");
            filter.addAction("ScheduleMeetingActions.ActionNotifyHostHttpResp");

            // Screen-share availability, status, layout and control indications.
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareAvailableInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingLayoutInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingControlStatusInd");

            // Responses to the lecture-mode and wave-mode requests.
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeResp");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeResp");

            // SFB confirmation and participant status, followed by the one-way video status and
            // confirmation.
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddSFBCnf");
            filter.addAction("com.valsaro.uccapp.android.ReceivedMeetingAddSFBStatusInd");

            filter.addAction("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingStatus");
            filter.addAction("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReqCnf");

            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingWaitingInLobbyInd");

            // Registered against the application instance rather than mContext, matching the
            // unregister call in releaseInstance.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mMeetingIntentsReceiver, filter);
        }
    }

    /**
     * Dispatches each local broadcast through one if/else chain on the action string. Most
     * branches read extra_meeting_id, update TelecomConnectionsInfo when the status calls for it,
     * then call the matching method on the callback registered for that id. A broadcast for a
     * meeting without a callback still applies its telecom update but reaches no view.
     */
    public class UCCSDKMeetingInteractorBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingStatusInd")) {


                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String statusValue = intent.getStringExtra("extra_meeting_status");
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_STATUS_IND, meetingId is " + meetingId);
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_STATUS_IND, meetingStatus is " + statusValue);

                // Status strings map onto telecom state: "joined" makes the connection active,
                // "end" ends it locally and "failed" ends it with an error. Any other value leaves
                // telecom state alone but is still passed to the callback.
                if("joined".equals(statusValue)) {
                    TelecomConnectionsInfo.getInstance().setActive(meetingId);
                } else if("end".equals(statusValue)) {
                    TelecomConnectionsInfo.getInstance().setCallEndedLocal(meetingId);
                } else if("failed".equals(statusValue)) {
                    TelecomConnectionsInfo.getInstance().setCallEndedError(meetingId);
                }

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnStartMeetingStatus(meetingId, statusValue);
                }

                /**
                 * A hold that was requested while the meeting was not yet connected
                 * is sent again once a meeting status arrives.
                 */
                if (isHoldReqPending) {
                    FileLogUtils.i(TAG, "isHoldReqPending : " + isHoldReqPending);
                    // The pending flag is cleared even when no call object exists for this
                    // meeting, so at most one deferred hold is attempted.
                    CallDetailInfo callDetOject = SharedCallsDetailInfo.getInstance().getCallObject(meetingId);
                    if (callDetOject != null) {
                        // uccMeetingHold skips the request if the meeting is already on hold or a
                        // hold is in progress.
                        uccMeetingHold(callDetOject);
                    }
                    isHoldReqPending = false;
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingParticipantListInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_PARTICIPANTLIST_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // Participant names and URIs arrive as two parallel lists and are forwarded
                // unchanged.
                ArrayList<String> participantNameList = intent.getStringArrayListExtra("extra_meeting_participant_name");
                ArrayList<String> participantUriList = intent.getStringArrayListExtra("extra_meeting_participant_uri");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnMeetingParticipantList(meetingId, participantNameList, participantUriList);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingNewMeetingRequestInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_RECEIEVE_NEW_MEETING_IND");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                String meetingId = intent.getStringExtra("extra_meeting_id");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    // The callback receives the participant id first and the meeting id second,
                    // the reverse of the intent's read order.
                    meetingListener.uccOnReceivedMeetingRequest(participantId, meetingId);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingNewIMReceieveInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_RECIEVE_NEW_IM_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String remoteUri = intent.getStringExtra("extra_meeting_remote_uri");
                String message = intent.getStringExtra("extra_meeting_IM_body");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    // The remote URI is passed as received, without the prefix stripping used for
                    // wave mode.
                    meetingListener.uccOnReceivedMeetingIM(meetingId, remoteUri,
                            message);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingAddAudioVideoStatusInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ADD_AUDIO_VIDEO_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // The add audio/video status goes to the callback only; telecom video state is
                // changed by the add-video and drop-video indications below.
                String statusValue = intent.getStringExtra("extra_meeting_status");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnAddAudioVideoMeetingStatus(meetingId, statusValue);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingAddVideoStatusInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ADD_VIDEO_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String statusValue = intent.getStringExtra("extra_meeting_status");

                // Only an "ok" status switches the telecom connection to bidirectional video; any
                // other status just goes to the callback.
                if("ok".equals(statusValue)) {
                    TelecomConnectionsInfo.getInstance().setVideoState(meetingId, VideoProfile.STATE_BIDIRECTIONAL);
                }

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnAddVideoMeetingStatus(meetingId, statusValue);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingDropVideoStatusInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_DROP_VIDEO_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String statusValue = intent.getStringExtra("extra_meeting_status");

                // Only "ok" switches the telecom connection back to audio only.
                if("ok".equals(statusValue)) {
                    TelecomConnectionsInfo.getInstance().setVideoState(meetingId, VideoProfile.STATE_AUDIO_ONLY);
                }

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnDropVideoMeetingStatus(meetingId, statusValue);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnHoldStatusInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ON_HOLD_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String statusValue = intent.getStringExtra("extra_meeting_status");

                // Only "ok" marks the telecom connection on hold; the hold confirmation branch
                // further down does the same on success.
                if("ok".equals(statusValue)) {
                    TelecomConnectionsInfo.getInstance().setOnHold(meetingId);
                }

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnHoldMeetingStatus(meetingId, statusValue);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnUnHoldStatusInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ON_UNHOLD_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String statusValue = intent.getStringExtra("extra_meeting_status");

                // Only "ok" takes the telecom connection off hold.
                if("ok".equals(statusValue)) {
                    TelecomConnectionsInfo.getInstance().unHold(meetingId);
                }

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnUnholdMeetingStatus(
                            meetingId, statusValue);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeLayoutStatusInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ON_CHANGE_LAYOUT_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // Layout and transition statuses are forwarded as strings with no telecom change.
                String statusValue = intent.getStringExtra("extra_meeting_status");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnChangeLayoutMeetingStatus(meetingId, statusValue);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnTransitionStatusInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ON_LAYOUT_TRANSITION_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String statusValue = intent.getStringExtra("extra_meeting_status");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnLayoutTransitionMeetingStatus(meetingId, statusValue);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnVideoLayoutStatusInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ON_VIDEO_LAYOUT_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String layoutType = intent.getStringExtra("extra_meeting_layout");
                ArrayList<String> participantIdList = intent.getStringArrayListExtra("extra_meeting_participant_id");
                // Missing paging flags default to false, so an intent without them reports no next
                // or previous screen.
                boolean nextScreen = intent.getBooleanExtra("extra_meeting_next_screen", false);
                boolean prevScreen = intent.getBooleanExtra("extra_meeting_prev_screen", false);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnVideoLayoutMeetingStatus(meetingId,
                            layoutType,
                            participantIdList,
                            nextScreen,
                            prevScreen);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ON_CHANGE_PARTICIPANT_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String strPartyUri = intent.getStringExtra("extra_meeting_remote_uri");
                String strDisplayName = intent.getStringExtra("extra_meeting_participant_name");
                String statusValue = intent.getStringExtra("extra_meeting_status");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    // The final false marks an ordinary participant change; the SFB status branch
                    // sends the same callback with true.
                    meetingListener.uccOnReceivedMeetingParticipantStatus(meetingId, strDisplayName, strPartyUri, statusValue,
                            false);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAddPartyStatusInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ON_ADD_PARTY_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String strPartyUri = intent.getStringExtra("extra_meeting_remote_uri");
                // The party URI is the one named in the indication, which the callback gets with
                // the status string.
                String statusValue = intent.getStringExtra("extra_meeting_status");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnMeetingAddPartyStatus(meetingId, strPartyUri,
                            statusValue);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingExitInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_EXIT_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");

                // An ad hoc exit always ends the telecom connection locally, whether or not a view
                // is registered for the id.
                TelecomConnectionsInfo.getInstance().setCallEndedLocal(meetingId);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnAdhocMeetingEnd(meetingId);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnLocalViewInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_VIDEO_LOCAL_VIEW_IND");
                // Local and remote view indications carry no meeting id, so the first non-null key
                // of the callback map is used. With several meetings the HashMap order decides
                // which one gets the view, and with an empty map nothing is called.
                String meetingId = getMeetingIdFromList();
                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccSetLocalView(UCCSDKManagerImpl.getVideoLocalView());
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnRemoteViewInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_VIDEO_REMOTE_VIEW_IND");
                String meetingId = getMeetingIdFromList();
                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccSetRemoteView(UCCSDKManagerImpl.getVideoRemoteView());
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAcceptInd")) {

                // Read data from intent for updating Model
                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ON_ACCEPT_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // The accept status is forwarded only; telecom state is not changed here.
                String statusValue = intent.getStringExtra("extra_meeting_status");
                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnMeetingAcceptStatus(meetingId, statusValue);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingJoinCnf")) {


                String meetingId = intent.getStringExtra("extra_meeting_id");
                // A missing success extra reads as false, so it counts as a failed join. Only a
                // successful join marks the telecom connection active.
                boolean status = intent.getBooleanExtra("extra_was_request_successful",false);

                if(status) {
                    TelecomConnectionsInfo.getInstance().setActive(meetingId);
                }

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccScheduledMeetingJoinCnf(meetingId, status);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingExitCnf")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // The exit confirmation forwards its success flag only; the telecom connection is
                // ended by the exit indication instead.
                boolean status = intent.getBooleanExtra("extra_was_request_successful",false);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccScheduledMeetingExitCnf(meetingId, status);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingCAllMeCnf")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                boolean status = intent.getBooleanExtra("extra_was_request_successful",false);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccScheduledMeetingCallMeCnf(meetingId, status);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingLockCnf")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                boolean status = intent.getBooleanExtra("extra_was_request_successful",false);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccScheduledMeetingLockCnf(meetingId, status);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingAddPartyCnf")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.ACTION_SCHEDULED_MEETING_ADD_PARTY_CNF");

                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                boolean status = intent.getBooleanExtra("extra_was_request_successful", false);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccScheduledMeetingAddPartyCnf(meetingId, status);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingJoinInd")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String statusValue = intent.getStringExtra("extra_meeting_status");
                // Attendee, role, broadcast and lobby values are strings that the callback
                // receives as they arrived.
                String attendeeId = intent.getStringExtra("extra_meeting_attendee_id");
                String role = intent.getStringExtra("extra_meeting_role");
                String broadcastStatus = intent.getStringExtra("extra_meeting_broadcast_status");
                String lobbyStatus = intent.getStringExtra("extra_meeting_lobby_status");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccScheduledMeetingJoinStatus(meetingId, statusValue, attendeeId, role, broadcastStatus, lobbyStatus);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingHostJoinInd")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // Host joined, host changed and host info all carry the host URI and are forwarded
                // without changes to shared state.
                String hostUri = intent.getStringExtra("extra_meeting_host_uri");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccScheduledMeetingHostJoined(meetingId, hostUri);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingHostChanged")) {
                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String strHostUri = intent.getStringExtra("extra_meeting_host_uri");
                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.onUccScheduleMeetingHostChanged(meetingId, strHostUri);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingHostInfoInd")) {
                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String strHostUri = intent.getStringExtra("extra_meeting_host_uri");
                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.onUccScheduleMeetingHostInfo(meetingId, strHostUri);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingExitInd")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");

                // A scheduled exit ends the telecom connection as remote, unlike the ad hoc exit
                // above, which ends it as local.
                TelecomConnectionsInfo.getInstance().setCallEndedRemote(meetingId);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccScheduledMeetingEnded(meetingId);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingCAllMeInd")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // Call-me status here is a string, while the lock indication below carries a
                // boolean status.
                String status = intent.getStringExtra("extra_meeting_status");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccScheduledMeetingCallMeStatus(meetingId, status);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingLockInd")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // A missing lock status defaults to false.
                boolean status = intent.getBooleanExtra("extra_meeting_status", false);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccScheduledMeetingLockStatus(meetingId, status);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantInd")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String attendeeId = intent.getStringExtra("extra_meeting_participant_id");
                // The mute status defaults to false when the extra is absent; the unmute branch
                // reads the same keys.
                boolean status = intent.getBooleanExtra("extra_meeting_status", false);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccScheduledMeetingMuteParticipantStatus(meetingId, attendeeId, status);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantInd")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String attendeeId = intent.getStringExtra("extra_meeting_participant_id");
                boolean status = intent.getBooleanExtra("extra_meeting_status", false);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccScheduledMeetingUnmuteParticipantStatus(meetingId, attendeeId, status);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantInd")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // Removal carries only the attendee id and no status value.
                String attendeeId = intent.getStringExtra("extra_meeting_participant_id");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccScheduledMeetingRemoveParticipantStatus(meetingId, attendeeId);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingMuteAllInd")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // Mute-all and unmute-all carry a boolean status and no participant id.
                boolean status = intent.getBooleanExtra("extra_meeting_status", false);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccScheduledMeetingMuteAllStatus(meetingId, status);
                }

            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllInd")) {


                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                boolean status = intent.getBooleanExtra("extra_meeting_status", false);

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccScheduledMeetingUnMuteAllStatus(meetingId, status);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareAvailableInd")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ON_SCREEN_SHARE_AVAILIABLE_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // Availability names the party whose screen can be viewed; it is forwarded with
                // the meeting id.
                String strPartyUri = intent.getStringExtra("extra_meeting_remote_uri");

                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnMeetingScreenShareAvailable(meetingId, strPartyUri);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareStatusInd")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ON_SCREEN_SHARE_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String statusValue = intent.getStringExtra("extra_meeting_status");

                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnMeetingScreenShareStatus(meetingId, statusValue);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingLayoutInd")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_SCREENSHARE_RECEIEVED_SHARING_LAYOUT_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");

                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    // The intent carries only the meeting id; the view itself is fetched from
                    // UCCScreenShareRequest when the indication arrives.
                    meetingListener.uccSetSharingLayout(meetingId, UCCScreenShareRequest.getScreenSharingRemoteView());
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingControlStatusInd")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_SCREENSHARE_RECEIEVED_SHARING_CONTROL_STATUS_IND");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // Control status is a boolean extra that defaults to false when missing.
                boolean statusValue = intent.getBooleanExtra("extra_ss_control_status", false);

                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.OnUccSharingControlStatus(meetingId, statusValue);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetLectureModeResp")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_SET_LECTURE_MODE_RESP");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                // The applied lecture mode string goes to the callback as received.
                String lectureMode = intent.getStringExtra("extra_meeting_lecture_mode");

                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnMeetingLectureModeStatus(meetingId, lectureMode);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetWaveModeResp")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_SET_WAVE_MODE_RESP");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String waveMode = intent.getStringExtra("extra_meeting_wave_mode");
                String remoteUri = intent.getStringExtra("extra_meeting_remote_uri");
                // Prefixes are stripped from the remote URI before it reaches the callback as
                // participantUri.
                String participantUri = NumberUtils.getInstance().stripPrefixes(remoteUri);

                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnMeetingWaveModeStatus(meetingId, waveMode, participantUri);
                }

            } else if (intent.getAction().equals("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByEmailReqHttpResp")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.ACTION_HTTP_SCHEDULED_MEETING_INVITE_USER_BY_EMAIL_IN_CONFERENCE_RESP");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String jsonResponse = intent.getStringExtra("extra_create_meeting_http_resp");
                // The response code is read only for logging. Success needs both the success flag
                // and a non-null, non-empty JSON body.
                int responseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);
                boolean isSuccess = intent.getBooleanExtra("extra_was_request_successful", false);
                FileLogUtils.i(TAG, " strJsonResponse:" + jsonResponse);
                FileLogUtils.i(TAG, " responsecode:" + responseCode);
                FileLogUtils.i(TAG, " status:" + isSuccess);
                FileLogUtils.i(TAG, " status of block:" + (jsonResponse != null && !jsonResponse.isEmpty()));
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    if (isSuccess && (jsonResponse != null && !jsonResponse.isEmpty())) {
                        // A body that parses reports success with the parsed conference id, and a
                        // null parse result reports failure with null ids, the same as a failed
                        // request.
                        ConferenceCreationResponseInfo conferenceCreateRespInfo = ScheduleConfJsonHandler.parseConferenceCreationResponse(jsonResponse);
                        if (conferenceCreateRespInfo != null) {
                            meetingListener.onUpdateUserInvitationByEmail(conferenceCreateRespInfo.getConferenceId(), null, true);
                        } else {
                            meetingListener.onUpdateUserInvitationByEmail(null, null, false);
                        }
                    } else {
                        FileLogUtils.i(TAG, "HTTP Conference creation Request is failed");
                        meetingListener.onUpdateUserInvitationByEmail(null, null, false);
                    }
                }

            } else if (intent.getAction().equals("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByMsgReqHttpResp")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.ACTION_HTTP_SCHEDULED_MEETING_INVITE_USER_BY_MESSAGE_IN_CONFERENCE_RESP");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String jsonResponse = intent.getStringExtra("extra_create_meeting_http_resp");
                int responseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);
                boolean isSuccess = intent.getBooleanExtra("extra_was_request_successful", false);
                FileLogUtils.i(TAG, " strJsonResponse:" + jsonResponse);
                FileLogUtils.i(TAG, " responsecode:" + responseCode);
                FileLogUtils.i(TAG, " status:" + isSuccess);
                FileLogUtils.i(TAG, " status of block:" + (jsonResponse != null && !jsonResponse.isEmpty()));
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    // The same rules as the email response apply, reported through
                    // onUpdateUserInvitationByMessage.
                    if (isSuccess && (jsonResponse != null && !jsonResponse.isEmpty())) {
                        ConferenceCreationResponseInfo conferenceCreationResponseInfo = ScheduleConfJsonHandler.parseConferenceCreationResponse(jsonResponse);
                        if (conferenceCreationResponseInfo != null) {
                            meetingListener.onUpdateUserInvitationByMessage(conferenceCreationResponseInfo.getConferenceId(), null, true);
                        } else {
                            meetingListener.onUpdateUserInvitationByMessage(null, null, false);
                        }
                    } else {
                        FileLogUtils.i(TAG, "HTTP Conference creation Request is failed");
                        meetingListener.onUpdateUserInvitationByMessage(null, null, false);
                    }
                }
            } else if (intent.getAction().equals("ScheduleMeetingActions.ActionNotifyHostHttpResp")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.ACTION_HTTP_NOTIFY_HOST_RESP");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                boolean isSuccess = intent.getBooleanExtra("extra_was_request_successful", false);
                FileLogUtils.i(TAG, "status : " + isSuccess);
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    // The notify-host callback receives only the success flag, not the meeting id.
                    meetingListener.onUpdateNotifyHost(isSuccess);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddSFBCnf")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ADD_SFB_CNF =>");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                boolean isSuccess = intent.getBooleanExtra("extra_meeting_status", false);
                String sfbURL = intent.getStringExtra("extra_meeting_uri");
                FileLogUtils.i(TAG, "status : " + isSuccess);
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                // Only a failed SFB add is reported from here; on success this branch calls
                // nothing.
                if (!isSuccess && meetingListener != null) {
                    meetingListener.uccOnSFBAddStatus(sfbURL, isSuccess);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ReceivedMeetingAddSFBStatusInd")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_ADD_SFB_STATUS_IND =>");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String participantName = intent.getStringExtra("extra_meeting_participant_name");
                String sfburi = intent.getStringExtra("extra_meeting_sfb_url");
                String status = intent.getStringExtra("extra_meeting_status");
                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    // Here the SFB URL fills the party URI slot of the participant-status
                    // callback, and true marks the update as coming from an SFB link.
                    meetingListener.uccOnReceivedMeetingParticipantStatus(meetingId, participantName, sfburi, status,
                            true);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingStatus")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_VIDEO_CALL_ONE_WAY_MEETING_STATUS");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String oneWayMeetingStautus = intent.getStringExtra("extra_was_video_status");

                // An "on" status pauses telecom video and "off" resumes it; any other value leaves
                // telecom video state alone but still goes to the callback.
                if("on".equals(oneWayMeetingStautus)) {
                    TelecomConnectionsInfo.getInstance().pauseVideo(meetingId);
                } else if ("off".equals(oneWayMeetingStautus)) {
                    TelecomConnectionsInfo.getInstance().unpauseVideo(meetingId);
                }

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnMeetingOneWayVideoStatus(meetingId, oneWayMeetingStautus);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReqCnf")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_VIDEO_CALL_ONE_WAY_MEETING_REQ_CNF");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String oneWayMeetingStautus = intent.getStringExtra("extra_was_video_status");
                // The confirmation forwards the status string together with the request-success
                // flag, which defaults to false.
                boolean videoOneWayReq= intent.getBooleanExtra("extra_was_request_successful",false);
                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnMeetingOneWayVideoReqCnf(meetingId, oneWayMeetingStautus,videoOneWayReq);
                }
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingWaitingInLobbyInd")) {

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.ACTION_SCHEDULED_MEETING_WAITING_IN_LOBBY_IND");

                String meetingId = intent.getStringExtra("extra_meeting_id");
                // The lobby indication carries URI, name and attendee id for the waiting
                // participant, all forwarded unchanged.
                String uriId = intent.getStringExtra("extra_meeting_participant_uri");
                String participantName = intent.getStringExtra("extra_meeting_participant_name");
                String attendeeId = intent.getStringExtra("extra_meeting_participant_id");

                // Write data to listener call back (View)
                Callback meetingListener = mMeetingCallbackList.get(meetingId);
                if (meetingListener != null) {
                    meetingListener.uccOnMeetingWaitingInLobbyInd(meetingId, uriId, participantName, attendeeId);
                }

            } else if(intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRejectCnf")) {

                // Read data from intent for updating Model
                String meetingId = intent.getStringExtra("extra_meeting_id");
                boolean rejectSuccess = intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_REJECT_CNF, meetingId=" + meetingId +
                        ", meetingRejectSuccess=" + rejectSuccess);

                // A reject confirmation updates only the telecom connection, and only when the
                // request succeeded.
                if(rejectSuccess) {
                    TelecomConnectionsInfo.getInstance().setRejected(meetingId);
                }
            } else if(intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingHoldAVCnf")) {

                String meetingId = intent.getStringExtra("extra_meeting_id");
                boolean holdSuccess = intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_HOLD_AV_CNF, meetingId=" + meetingId +
                        ", requestSuccessful=" + holdSuccess);

                // Only a successful hold confirmation marks the telecom connection on hold.
                if(holdSuccess) {
                    TelecomConnectionsInfo.getInstance().setOnHold(meetingId);
                }

            } else if(intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingUnHoldAVCnf")) {

                String meetingId = intent.getStringExtra("extra_meeting_id");
                boolean unholdSuccess = intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.UCC_MEETING_UNHOLD_AV_CNF, meetingId=" + meetingId +
                        ", requestSuccessful=" + unholdSuccess);

                // Only a successful unhold confirmation takes the telecom connection off hold.
                if(unholdSuccess) {
                    TelecomConnectionsInfo.getInstance().unHold(meetingId);
                }
            }
        }
    }

    /**
     * Called by HeadSetStateChange when the wired headset state changes; nothing happens while no
     * meeting is registered. State 1 routes audio to the wired headset, and any other state falls
     * back to Bluetooth, speaker or earpiece. Example: a state of 0 with no Bluetooth in use and
     * the speaker flag off routes to WEBRTC_AUDIO_EAR_PIECE. The role and name arguments are not
     * read.
     */
    @Override
    public void updateHeadSetStateChangeInfo(int state, int role, String name) {
        FileLogUtils.i("UCCSDKCallInteImpl", "updateHeadSetStateChangeInfo");
        if (!mMeetingCallbackList.isEmpty() && mMeetingCallbackList.size() > 0) {
            if (state == 1) {
                uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
                // if both audio types are active then turn off the speaker
                if (SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth() && SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                    FileLogUtils.i(TAG, "updateHeadSetStateChangeInfo(), Both AUDIO device types bluetooth and speaker is active, so resetting the speaker");
                    SharedCallsDetailInfo.getInstance().setSpeaker(false);
                }
            } else {
                // Bluetooth is chosen only when a headset is connected and the shared call state
                // says the call uses it; otherwise the speaker flag picks between speaker and
                // earpiece.
                if (mBluetoothService.isBluetoothHeadsetConnected()
                        && SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                } else {
                    if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                        uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
                    } else {
                        uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
                    }
                }
            }
        }
    }

    /**
     * Reapplies the audio route with a fixed priority: wired headset (state 1), then Bluetooth if
     * a headset is connected and the call is marked as on Bluetooth, then speaker if the speaker
     * flag is on, else earpiece. Unlike updateHeadSetStateChangeInfo it does not check whether any
     * meeting is registered.
     */
    @Override
    public void restoreAudioOutputDevice() {

        if (HeadSetStateChange.getInstance(UCCMainApp.getInstance()).getHeadSetState() == 1) {
            FileLogUtils.d(TAG, "restoreAudioOutputDevice(), Setting AudioOutputDevice to HEADSET");
            uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
        } else if (isBluetoothHeadsetConnected() &&
                SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
            FileLogUtils.d(TAG, "restoreAudioOutputDevice(), Setting AudioOutputDevice to BLUETOOTH");
            uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
        } else {

            if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                FileLogUtils.d(TAG, "restoreAudioOutputDevice(), isSpeakerOn is true, uccSetAudioOutputDevice WEBRTC_AUDIO_SPEAKER");
                uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
            } else {

                FileLogUtils.d(TAG, "restoreAudioOutputDevice(), Setting AudioOutputDevice to EAR_PIECE");
                uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
            }

        }
    }

    /**
     * Each Bluetooth helper delegates to BluetoothService and falls back to false, or to null for
     * the name, when no service was obtained.
     */
    public boolean isBluetoothSupported() {

        if (mBluetoothService != null) {
            return mBluetoothService.isBluetoothSupported();
        } else {
            return false;
        }

    }

    public boolean isBluetoothEnabled() {

        if (mBluetoothService != null) {
            return mBluetoothService.isBluetoothEnabled();
        } else {
            return false;
        }
    }

    /**
     * Used by uccMeetingAddAV and restoreAudioOutputDevice to decide whether Bluetooth may be
     * chosen.
     */
    private boolean isBluetoothHeadsetConnected() {

        if (mBluetoothService != null) {
            return mBluetoothService.isBluetoothHeadsetConnected();
        } else {
            return false;
        }
    }

    @Override
    public String getBluetoothHeadsetName() {

        if (mBluetoothService != null) {
            return mBluetoothService.getBluetoothHeadsetName();
        } else {
            return null;
        }
    }

    /**
     * Registering the receiver to detect native phone state changes
     */
    private void registerNativePhoneStateChangeReceiver() {

        // When TelecomUtils reports the telecom framework in use, no phone-state receiver is
        // registered at all; otherwise one is registered on mContext once, guarded by the null
        // check.
        if (TelecomUtils.useTelecomFramework()) {
            return;
        }

        if(mNativePhoneStateChangeBroadcastReceiver == null) {

            mNativePhoneStateChangeBroadcastReceiver = new NativePhoneStateChangeBroadcastReceiver();

            IntentFilter filterCallStateChange = new IntentFilter();
            filterCallStateChange.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            mContext.registerReceiver(mNativePhoneStateChangeBroadcastReceiver, filterCallStateChange);
        }
    }

    /**
     * Returns the first non-null key in HashMap iteration order, or null when the map has none.
     * That order is not insertion order, so with several meetings the choice is arbitrary.
     */
    private String getMeetingIdFromList() {

        String meetingId = null;
        for (String s : mMeetingCallbackList.keySet()) {

            if (s != null) {
                meetingId = s;
                break;
            }
        }
        return meetingId;
    }

    /**
     * Holds and resumes the active meeting on native call state changes
     */
    class UccPhoneStateListener extends PhoneStateListener {
        /**
         * Handles one call state and then detaches itself with LISTEN_NONE; the next
         * ACTION_PHONE_STATE_CHANGED broadcast attaches it again. Nothing happens while the
         * telecom framework is in use.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelecomUtils.useTelecomFramework()) {
                return;
            }

            // Only the active meeting from shared state is held or resumed; when it is null the
            // meeting steps are skipped but listening is still stopped.
            CallDetailInfo activeCall = SharedCallsDetailInfo.getInstance().getActiveMeetingObject();

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    FileLogUtils.d(TAG, "PhoneStateListener CALL_STATE_IDLE");
                    if (activeCall != null) {
                        // The meeting resumes only if it is connected and this listener held it.
                        // Otherwise any pending hold is dropped, so a ring that ends before the
                        // meeting connects causes no later hold.
                        if (activeCall.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED &&
                                isCallHoldDueToNativeCall) {

                            isCallHoldDueToNativeCall = false;
                            uccMeetingUnhold(activeCall);
                        } else {
                            FileLogUtils.i(TAG, "CALL_STATE_IDLE : Meeting is not in CONNECTED state");
                            isHoldReqPending = false;
                        }
                    }

                    if (telephonyManager != null)
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    FileLogUtils.d(TAG, "PhoneStateListener CALL_STATE_RINGING");
                    if (activeCall != null) {
                        // A connected meeting that is not on hold is held now and flagged for
                        // resume on idle. In any other case the hold is deferred through
                        // isHoldReqPending until the next meeting status broadcast.
                        if (activeCall.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED &&
                                !activeCall.isOnHold()) {
                            isCallHoldDueToNativeCall = true;
                            uccMeetingHold(activeCall);
                        } else {
                            FileLogUtils.i(TAG, "CALL_STATE_RINGING : Meeting is not in CONNECTED state");
                            isHoldReqPending = true;
                        }
                    }

                    if (telephonyManager != null)
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    FileLogUtils.d(TAG, "PhoneStateListener CALL_STATE_OFFHOOK");
                    // Off-hook holds the meeting without setting isCallHoldDueToNativeCall, so
                    // idle resumes it only if the ringing step already set the flag. For an
                    // answered ringing call this second hold is skipped because a hold is already
                    // in progress.
                    if (activeCall != null) {
                        uccMeetingHold(activeCall);
                    }
                    if (telephonyManager != null)
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    break;
            }
        }
    }

    /**
     * This function should handle the native call state changes
     */
    public class NativePhoneStateChangeBroadcastReceiver extends BroadcastReceiver {

        /**
         * Each phone-state broadcast creates phoneListener and the TelephonyManager if missing and
         * attaches the listener for call-state events. It returns early when the telecom framework
         * is in use or the action is null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (TelecomUtils.useTelecomFramework()) {
                return;
            }

            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

                if (phoneListener == null) {
                    phoneListener = new UccPhoneStateListener();
                }
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                }

                // Attaching also delivers the current call state to the listener, which is how the
                // state from this broadcast reaches onCallStateChanged.
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Guards against duplicate holds: a call already on hold or with a hold in progress is
     * skipped. Otherwise the in-progress flag is set before the hold request is queued with
     * add-video-on-resume false.
     */
    public void uccMeetingHold(CallDetailInfo mActiveCall) {

        FileLogUtils.d(TAG, "uccMeetingHold() meetingId : " + mActiveCall.getSessionId());
        if (mActiveCall != null && !mActiveCall.isHoldInProgress() && !mActiveCall.isOnHold()) {

            mActiveCall.setHoldInProgress(true);
            FileLogUtils.d(TAG, "uccMeetingHoldAV() is called meetingId : " + mActiveCall.getSessionId());
            uccMeetingHoldAV(mActiveCall.getSessionId(), false);
        }
    }

    /**
     * Only an unhold already in progress blocks a new one; unlike uccMeetingHold it does not check
     * whether the call is on hold.
     */
    public void uccMeetingUnhold(CallDetailInfo mActiveCall) {

        FileLogUtils.d(TAG, "uccMeetingUnhold() meetingId : " + mActiveCall.getSessionId());
        if (mActiveCall != null && !mActiveCall.isUnHoldInProgress()) {

            mActiveCall.setUnHoldInProgress(true);
            FileLogUtils.d(TAG, "uccMeetingUnholdAV() is called meetingId : " + mActiveCall.getSessionId());
            uccMeetingUnholdAV(mActiveCall.getSessionId());
        }
    }

    /**
     * used to register bluetooth receiver
     */
    private void registerBluetoothChangeReceiver() {

        FileLogUtils.d(TAG, "bluetooth registerBluetoothChangeReceiver()");

        // Registered once on mContext for headset connection changes and SCO audio state updates;
        // the field doubles as the registered marker that removeCallback clears.
        if (mBluetoothReceiver == null) {

            mBluetoothReceiver = new BluetoothBroadcastReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            mContext.registerReceiver(mBluetoothReceiver, filter);
        }
    }

    /**
     * Ignores all Bluetooth events unless SharedCallsDetailInfo counts at least one group call,
     * then handles headset connection changes and SCO audio changes separately.
     */
    private class BluetoothBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null)
                return;

            int groupCallCount = SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP);

            if (groupCallCount == 0)
                return;

            String action = intent.getAction();

            FileLogUtils.i(TAG, "BluetoothBroadcastReceiver, onReceive()");

            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {

                // A missing state extra gives -1, which matches neither branch below, so such an
                // intent only produces a log line.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                FileLogUtils.i(TAG, "BluetoothBroadcastReceiver, onReceive() AudioManager.ACTION_CONNECTION_STATE_CHANGED : STATE -> "
                        + getHeadsetState(state));

                if (state == BluetoothHeadset.STATE_DISCONNECTED) {

                    // On disconnect the call is marked as off Bluetooth first, then the first
                    // callback in the map, arbitrary when several exist, learns the new device: 2
                    // when headset state is 1, else 1 with the speaker flag on, else 3. With no
                    // callback only a log line is written.
                    Callback mMeetingCallback = null;
                    if (!mMeetingCallbackList.isEmpty()) {

                        Map.Entry<String, Callback> entry = mMeetingCallbackList.entrySet().iterator().next();
                        mMeetingCallback = entry.getValue();
                    }
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);

                    if (mMeetingCallback != null) {

                        if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {

                            mMeetingCallback.uccOnAudioDeviceChanged(true, 2);
                        } else {
                            if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {

                                mMeetingCallback.uccOnAudioDeviceChanged(true, 1);
                            } else {
                                mMeetingCallback.uccOnAudioDeviceChanged(true, 3);
                            }
                        }
                    } else {
                        FileLogUtils.i(TAG, "BluetoothBroadcastReceiver, onReceive() AudioManager.ACTION_CONNECTION_STATE_CHANGED meetingCallback is NULL");
                    }
                } else if (state == BluetoothHeadset.STATE_CONNECTED) {

                    // On connect, SCO is started only when it is not already on and the telecom
                    // framework is not in use. The call is marked as on Bluetooth only when shared
                    // state holds at least one call object.
                    AudioManager audioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {

                        if (!audioManager.isBluetoothScoOn() &&
                               !TelecomUtils.useTelecomFramework()) {

                            FileLogUtils.e(TAG, "onReceive() startBluetoothSco");
                            audioManager.startBluetoothSco();
                        }

                        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                        }
                    }
                }
            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {

                // SCO updates are skipped when shared state holds no call object.
                if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {

                    FileLogUtils.i(TAG, "BluetoothBroadcastReceiver, onReceive(), skipping action because of empty call object");
                    return;
                }
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                FileLogUtils.i(TAG, "BluetoothBroadcastReceiver, onReceive() AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED : STATE -> "
                        + getHeadsetState(state));
                // SCO loss is reported through mCallback with the same 2, 1 or 3 choice as the
                // disconnect branch, and nothing is sent when mCallback is null. SCO connected
                // routes meeting audio to Bluetooth.
                if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    if (mCallback != null) {
                        if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {

                            mCallback.uccOnAudioDeviceChanged(true, 2);
                        } else {
                            if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                                mCallback.uccOnAudioDeviceChanged(true, 1);
                            } else {

                                mCallback.uccOnAudioDeviceChanged(true, 3);
                            }
                        }

                    }
                } else if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {

                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                }
            }
        }
    }

    /**
     * Maps Bluetooth profile states and headset audio states to names used only in log lines; any
     * other value, including the -1 default for a missing extra, gives STATE_UNKNOWN.
     */
    public String getHeadsetState(int headsetState) {

        String headsetStateStr = null;

        if (headsetState == BluetoothProfile.STATE_DISCONNECTED) {
            headsetStateStr = "STATE_DISCONNECTED";
        } else if (headsetState == BluetoothProfile.STATE_CONNECTING) {
            headsetStateStr = "STATE_CONNECTING";
        } else if (headsetState == BluetoothProfile.STATE_CONNECTED) {
            headsetStateStr = "STATE_CONNECTED";
        } else if (headsetState == BluetoothProfile.STATE_DISCONNECTING) {
            headsetStateStr = "STATE_DISCONNECTING";
        } else if (headsetState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
            headsetStateStr = "STATE_AUDIO_DISCONNECTED";
        } else if (headsetState == BluetoothHeadset.STATE_AUDIO_CONNECTING) {
            headsetStateStr = "STATE_AUDIO_CONNECTING";
        } else if (headsetState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
            headsetStateStr = "STATE_AUDIO_CONNECTED";
        } else {
            headsetStateStr = "STATE_UNKNOWN";
        }
        return headsetStateStr;
    }

    @Override
    public boolean isBluetoothConnected() {

        // Reflects the shared Bluetooth flag that the Bluetooth receiver sets and clears, not a
        // live query of the headset connection.
        return SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth();
    }
}
