/*
 * Represents one call or meeting as a self-managed Android Telecom connection. The constructor
 * builds the connection's extras bundle from the request, and later callbacks read it: session and
 * meeting ids, the remote URI, and the Intent that announced the call, stored under
 * EXTRA_INITIATE_CALL_INTENT. Telecom callbacks for answer, reject, hold, unhold, disconnect,
 * incoming UI, audio route and DTMF turn into in-process broadcasts, activity launches,
 * notifications or bundles posted to SDKManager's main queue. Teardown goes through
 * destroyConnection, so the registered listener hears about every connection destroyed that way.
 */
package com.norlerel.ucc.domain.telecom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Self-managed connection properties used here exist only from Android O (API 26), hence the
 * target level.
 */
@TargetApi(Build.VERSION_CODES.O)
public class UccConnection extends Connection implements TelecomDebugUtil.Dumpable {

    /**
     * These actions are sent through LocalBroadcastManager, so only receivers in this process see
     * them; the disconnect broadcast carries extra_session_id only when the extras hold a
     * non-empty one.
     */
    public static final String ACTION_DISCONNECT_CALL = "com.valsaro.uccapp.ACTION_DISCONNECT_CALL";
    public static final String ACTION_HOLD_CALL = "com.valsaro.uccapp.ACTION_HOLD_CALL";
    public static final String ACTION_UNHOLD_CALL = "com.valsaro.uccapp.ACTION_UNHOLD_CALL";
    public static final String ACTION_REJECT_CALL = "com.valsaro.uccapp.ACTION_REJECT_CALL";
    /**
     * Sent only when the audio route actually changes, with the full CallAudioState as a
     * parcelable under EXTRA_CALL_AUDIO_STATE.
     */
    public static final String ACTION_CALL_AUDIO_STATE_CHANGED = "com.valsaro.uccapp.ACTION_CALL_AUDIO_STATE_CHANGED";
    public static final String EXTRA_CALL_AUDIO_STATE = "com.valsaro.uccapp.CALL_AUDIO_STATE";

    /**
     * Answer, reject and incoming-UI handling all fail the connection with an ERROR cause and
     * destroy it when this entry is missing or its Intent has no action.
     */
    static final String EXTRA_INITIATE_CALL_INTENT = "com.valsaro.uccapp.INITIATE_CALL_INTENT";

    private static final String TAG = "UccConnection";

    private Context mContext;
    /**
     * Told by destroyConnection after destroy(); may be null, in which case no one is notified.
     */
    private ConnectionListener mConnectionListener;

    /**
     * Last route seen by onCallAudioStateChanged; 0 matches no CallAudioState route, so the first
     * callback always counts as a change and broadcasts.
     */
    private int mAudioRoute = 0;

    public UccConnection(@NonNull Context context, @Nullable PhoneAccountHandle phoneAccountHandle,
                         @NonNull ConnectionRequest request, @NonNull ConnectionListener listener) {

        FileLogUtils.d(TAG, "UccConnection() " + this);

        // The application context is kept so the connection never holds an Activity; activity
        // starts from it need FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();

        mConnectionListener = listener;

        // Self-managed means the app draws its own call UI instead of the system dialer.
        setConnectionProperties(PROPERTY_SELF_MANAGED);
        setConnectionCapabilities(CAPABILITY_SUPPORT_HOLD | CAPABILITY_MUTE);

        // The request's extras are copied first because every lookup below, and in later
        // callbacks, reads getExtras().
        setExtras(request.getExtras());

        String remoteUriString = getExtras().getString("extra_remote_uri");
        if (remoteUriString != null) {
            setAddress(Uri.parse(remoteUriString), TelecomManager.PRESENTATION_ALLOWED);
        }

        String displayName = getExtras().getString("extra_display_name");
        // An anonymous remote URI, checked in lower case, always overrides any supplied name;
        // otherwise an empty supplied name is resolved from the URI through Utils.getName.
        if (remoteUriString != null && Utils.isAnonymousUri(remoteUriString.toLowerCase())) {
            FileLogUtils.d(TAG, "UccConnection() strRemoteUri is Unknown");
            displayName = mContext.getString(R.string.call_log_anonymous_name);
        } else {
            if (TextUtils.isEmpty(displayName)) {
                displayName = Utils.getName(mContext, remoteUriString);
            }
        }
        setCallerDisplayName(displayName, TelecomManager.PRESENTATION_ALLOWED);

        // putExtras merges, so only the display-name entry is replaced by the resolved name and
        // the rest of the request extras stay.
        Bundle newBundle = new Bundle();
        newBundle.putString("extra_display_name", displayName);
        putExtras(newBundle);

        setVideoProvider(new UccVideoProvider());
        setVideoState(request.getVideoState());

        setAudioModeIsVoip(true);

        // Called last, after properties, capabilities, address, name and video settings are in
        // place.
        setInitialized();
    }

    @Override
    protected void finalize() throws Throwable {
        FileLogUtils.i(TAG, "finalize() " + this);
        super.finalize();
    }

    public void requestBluetoothAudio(@NonNull final BluetoothDevice bluetoothDevice) {

        FileLogUtils.d(TAG, "requestBluetoothAudio() bluetoothDevice=" + bluetoothDevice + ", " + this);

        super.requestBluetoothAudio(bluetoothDevice);
    }

    /**
     * Toasts are shown only while the call is active and only when Bluetooth is entered or left.
     * Example: stored route EARPIECE, new route BLUETOOTH while active gives the connected toast
     * plus a broadcast; a repeat callback with BLUETOOTH again, as on a mute toggle, gives
     * neither.
     */
    @Override
    public void onCallAudioStateChanged(CallAudioState state) {

        FileLogUtils.d(TAG, "onCallAudioStateChanged() callAudioState=" + state + ", "
                + "mAudioRoute=" + CallAudioState.audioRouteToString(mAudioRoute) + ", " + this);

        int newRoute = state.getRoute();

        if (getState() == Connection.STATE_ACTIVE) {
            if (mAudioRoute != CallAudioState.ROUTE_BLUETOOTH && newRoute == CallAudioState.ROUTE_BLUETOOTH) {
                showToast(R.string.AN15_bluetooth_connected);
            } else if (mAudioRoute == CallAudioState.ROUTE_BLUETOOTH && newRoute != CallAudioState.ROUTE_BLUETOOTH) {
                showToast(R.string.ANxx_bluetooth_disconnected);
            }
        }

        if (mAudioRoute != newRoute) {

            Intent intent = new Intent(ACTION_CALL_AUDIO_STATE_CHANGED);
            intent.putExtra(EXTRA_CALL_AUDIO_STATE, state);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        // Updated after the comparisons so the next callback is compared with this one.
        mAudioRoute = newRoute;
    }

    public void onStateChanged(int state) {

        FileLogUtils.d(TAG, "onStateChanged() state=" + stateToString(state) + ", " + this);
    }

    /**
     * Uses the session id, falling back to the meeting id; with neither the tone is dropped. Each
     * tone is posted as its own DTMF request bundle to the SDK main queue.
     */
    public void onPlayDtmfTone(char c) {

        FileLogUtils.d(TAG, "onPlayDtmfTone() c=" + c + ", " + this);

        String id = getExtras().getString("extra_session_id");
        if (TextUtils.isEmpty(id))
            id = getExtras().getString("extra_meeting_id");

        if (TextUtils.isEmpty(id)) {
            FileLogUtils.e(TAG, "onPlayDtmfTone() missing session ID. ignoring");
            return;
        }

        Bundle bundle = UCCServiceIntent.Calls.getCallDTMFReqBundle(id, Character.toString(c));

        SDKManager.getInstance().postToMainQueue(bundle, 9963);
    }

    /**
     * Nothing is sent on stop, because each tone is already a single request.
     */
    public void onStopDtmfTone() {

        FileLogUtils.d(TAG, "onStopDtmfTone(), " + this);
    }

    /**
     * A disconnect while ringing goes through onReject so the caller receives a rejection;
     * otherwise the connection is marked locally disconnected and in-app code is told by
     * broadcast, but the connection is not destroyed here.
     */
    public void onDisconnect() {

        FileLogUtils.d(TAG, "onDisconnect() " + this);

        if (getState() == Connection.STATE_RINGING) {
            onReject();
        } else {
            setDisconnected(new DisconnectCause(DisconnectCause.LOCAL, "Telecom framework"));

            Intent intent = new Intent(ACTION_DISCONNECT_CALL);
            String sessionId = getExtras().getString("extra_session_id");
            if (!TextUtils.isEmpty(sessionId)) {
                intent.putExtra("extra_session_id", sessionId);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    public void onSeparate() {

        FileLogUtils.d(TAG, "onSeparate(), " + this);
    }

    public void onAbort() {

        FileLogUtils.d(TAG, "onAbort(), " + this);
    }

    /**
     * The state is set before the broadcast, and the whole extras bundle is forwarded so receivers
     * get the session data.
     */
    public void onHold() {

        FileLogUtils.d(TAG, "TelecomFramework onHold(), " + this);

        setOnHold();

        final Intent intent = new Intent(ACTION_HOLD_CALL);
        // Lets ConferenceParticipant parcelables inside the extras be unmarshalled by receivers.
        intent.setExtrasClassLoader(ConferenceParticipant.class.getClassLoader());
        intent.putExtras(getExtras());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Mirrors onHold: marks the connection active, then forwards all extras in the unhold
     * broadcast.
     */
    public void onUnhold() {

        FileLogUtils.d(TAG, "TelecomFramework onUnhold(), " + this);

        setActive();

        final Intent intent = new Intent(ACTION_UNHOLD_CALL);
        intent.setExtrasClassLoader(ConferenceParticipant.class.getClassLoader());
        intent.putExtras(getExtras());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Answering does not set the connection active; it opens CallActivity with an accept action
     * and the initiating Intent's extras, and the activity takes over.
     */
    @SuppressLint("WrongConstant")
    public void onAnswer(int videoState) {

        FileLogUtils.d(TAG, "onAnswer() videoState=" + videoState + ", " + this);

        final Intent initiateCallIntent = getExtras().getParcelable(EXTRA_INITIATE_CALL_INTENT);
        FileLogUtils.d(TAG, "onAnswer() initiateCallIntent=" + initiateCallIntent);
        if (initiateCallIntent == null) {
            FileLogUtils.e(TAG, "onAnswer() initiateCallIntent is null");
            setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
            destroyConnection();
            return;
        }

        final String intentAction = initiateCallIntent.getAction();
        if (TextUtils.isEmpty(intentAction)) {
            FileLogUtils.e(TAG, "onAnswer() initiateCallIntent action is empty");
            setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
            destroyConnection();
            return;
        }

        final Intent intent = new Intent(UCCMainApp.getInstance(), CallActivity.class);

        // An incoming-meeting announcement maps to the meeting accept action; any other action
        // maps to the call accept action.
        if ("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd".equals(intentAction)) {
                intent.setAction("com.valsaro.uccapp.InCallActions.ActionIncomingMeetingAcceptReq");
        } else {
                intent.setAction("com.valsaro.uccapp.InCallActions.ActionIncomingCallAcceptReq");
        }
        initiateCallIntent.setExtrasClassLoader(ConferenceParticipant.class.getClassLoader());
        intent.putExtras(initiateCallIntent.getExtras());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void onDeflect(Uri address) {

        FileLogUtils.d(TAG, "onDeflect() address=" + address);
    }

    /**
     * If CallActivity is in front, the reject is handed to it by broadcast with the session id and
     * this method returns without disconnecting. Otherwise it clears the notification, ringtone,
     * audio devices and focus, sends a meeting or call reject to the SDK, then disconnects with
     * REJECTED and destroys the connection.
     */
    public void onReject() {
        FileLogUtils.d(TAG, "onReject() " + this);

        final Intent initiateCallIntent = getExtras().getParcelable(EXTRA_INITIATE_CALL_INTENT);

        FileLogUtils.d(TAG, "onReject() initiateCallIntent=" + initiateCallIntent);
        if (initiateCallIntent == null) {
            FileLogUtils.e(TAG, "onReject() initiateCallIntent is null");
            setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
            destroyConnection();
            return;
        }

        final String intentAction = initiateCallIntent.getAction();
        if (TextUtils.isEmpty(intentAction)) {
            FileLogUtils.e(TAG, "onReject() initiateCallIntent action is empty");
            setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
            destroyConnection();
            return;
        }

        if (UCCMainApp.getInstance().getCurrentActivity() instanceof CallActivity) {
            Intent intent = new Intent(ACTION_REJECT_CALL);
            intent.putExtra("extra_session_id", TelecomUtils.getSessionId(getExtras()));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            return;
        }

        // Clear the call notification
        NotificationMngr.getInstance().cancelCallNotification();

        // Stop the ringtone
        CallNotifier.getInstance().stopPlayingRingtone();

        // Free up audio resources
        CallNotifier.getInstance().releaseAudioDevices();

        // Release audio focus if we have it
        UCCMainApp.getInstance().abandonFocus();

        // The reject type follows the initiating Intent's action: meeting invites get a meeting
        // reject, everything else a call reject.
        if ("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd".equals(intentAction)) {

            final String MeetingSessionID = TelecomUtils.getSessionId(getExtras());

            FileLogUtils.i(TAG, "onReject() rejecting meeting:  meetingSessionId=" + MeetingSessionID);

            final Bundle bundle = UCCServiceIntent.Meeting.getMeetingRejectBundle(MeetingSessionID);
            SDKManager.getInstance().postToMainQueue(bundle, 9932);
        } else {
            final String CallSessionID = TelecomUtils.getSessionId(getExtras());

            FileLogUtils.i(TAG, "onReject() rejecting call:   callSessionId=" + CallSessionID);

            // A call reject carries status 486 with the reason text "Busy Here".
            final Bundle bundle = UCCServiceIntent.Calls.getCallRejectReqBundle(CallSessionID,
                    486, "Busy Here");

            SDKManager.getInstance().postToMainQueue(bundle, 9923);
        }

        setDisconnected(new DisconnectCause(DisconnectCause.REJECTED));
        destroyConnection();
    }

    /**
     * Rejects first, then sends the reply text as an inline message only for a plain incoming-call
     * announcement, and only when both a remote URI and a line-info header can be found in the
     * extras or the initiating Intent.
     */
    public void onReject(String replyMessage) {

        FileLogUtils.d(TAG, "onReject() replyMessage=" + replyMessage + ", " + this);
        onReject();

        if (TextUtils.isEmpty(replyMessage)) {
            return;
        }

        if (!"com.valsaro.uccapp.InCallActions.ActionIncomingCallInd".equals(getInitiateCallAction())) {
            return;
        }

        String remoteUri = getRemoteUri();
        if (TextUtils.isEmpty(remoteUri)) {

            FileLogUtils.d(TAG, "onReject() missing remoteUri. Ignoring reply message");
            return;
        }

        // Retrieve the lineInfo paf header.
        String linePafHeader = getLineInfoPafHeader();
        if (TextUtils.isEmpty(linePafHeader)) {

            FileLogUtils.d(TAG, "onReject() missing line info PAF header. Ignoring reply message");
            return;
        }

        TelecomUtils.sendInlineMessage(remoteUri, linePafHeader, replyMessage);
    }

    public void onPostDialContinue(boolean proceed) {

        FileLogUtils.d(TAG, "onPostDialContinue() proceed=" + proceed);
    }

    public void onPullExternalCall() {

        FileLogUtils.d(TAG, "onPullExternalCall()");
    }

    public void onCallEvent(String event, Bundle extras) {

        FileLogUtils.d(TAG, "onCallEvent() event=" + event + ", extras=" + TelecomDebugUtil.bundleToString(extras));
        FileLogUtils.d(TAG, "onCallEvent() " + this);
    }

    /**
     * The framework applies the route asynchronously; the outcome arrives through
     * onCallAudioStateChanged.
     */
    public void requestAudioRoute(int route) {

        FileLogUtils.d(TAG, "requestAudioRoute() " +
                "currentAudioRoute=" + CallAudioState.audioRouteToString(getCurrentAudioRoute()) + ", " +
                "requestedAudioRoute=" + CallAudioState.audioRouteToString(route));

        setAudioRoute(route);
    }

    /**
     * Returns 0 while the framework has not yet reported an audio state.
     */
    private int getCurrentAudioRoute() {

        CallAudioState callAudioState = getCallAudioState();
        return callAudioState != null ? callAudioState.getRoute() : 0;
    }

    public void onHandoverComplete() {

        FileLogUtils.d(TAG, "onHandoverComplete()");
    }

    public void onExtrasChanged(Bundle extras) {

        FileLogUtils.d(TAG, "onExtrasChanged() extras=" + TelecomDebugUtil.bundleToString(extras));
    }

    /**
     * After validating the initiating Intent and taking audio focus, picks one of three paths: on
     * Android 10 or later with the app in the background, shows an incoming-call notification,
     * since background activity starts are restricted there; a meeting invite while CallActivity
     * is shown with no call or conference running is queued; otherwise the initiating Intent is
     * launched directly. Every path that gets past validation ends in setRinging.
     */
    @SuppressLint("WrongConstant")
    public void onShowIncomingCallUi() {

        FileLogUtils.d(TAG, "onShowIncomingCallUi(), " + this);

        final Intent incomingCallIntent = getExtras().getParcelable(EXTRA_INITIATE_CALL_INTENT);

        if (incomingCallIntent == null) {
            FileLogUtils.e(TAG, "onShowIncomingCallUi() incomingCallIntent is null");
            setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
            destroyConnection();
            return;
        }

        final String intentAction = incomingCallIntent.getAction();
        if (TextUtils.isEmpty(intentAction)) {
            FileLogUtils.e(TAG, "onShowIncomingCallUi() incomingCallIntent action is empty");
            setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
            destroyConnection();
            return;
        }

        UCCMainApp.getInstance().requestAudioFocus(true);

        // Android 10
        if ( (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) &&
                UCCMainApp.getInstance().isAppInBackground()) {
            FileLogUtils.i(TAG, "onShowIncomingCallUi() Android 10 notifyIncomingCall and application in Background");
            if ("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd".equals(intentAction)) {
                // Meeting notifications pass the meeting id, no video and an empty channel id; the
                // call branch below passes the session id, the video flag and the channel id.
                NotificationMngr.getInstance().notifyIncomingCall(
                        "com.valsaro.uccapp.android.IncomingMeetingInd",
                        getExtras().getString("extra_remote_uri"),
                        getExtras().getString("extra_meeting_id"),
                        false,
                        getExtras().getString("extra_lineinfo_paf_header"),
                        "", getCallerDisplayName(), true);
            } else {
                NotificationMngr.getInstance().notifyIncomingCall(
                        "com.valsaro.uccapp.android.IncomingCallInd",
                        getExtras().getString("extra_remote_uri"),
                        getExtras().getString("extra_session_id"),
                        getExtras().getBoolean("extra_is_video_call"),
                        getExtras().getString("extra_lineinfo_paf_header"),
                        getExtras().getString("extra_channel_id"),
                        getCallerDisplayName(), true);
            }
        } else if ("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd".equals(intentAction)
                && UCCMainApp.getInstance().isCallActivityActive()
                    && !UCCMainApp.getInstance().isCallActive()
                        && !UCCMainApp.getInstance().isConferenceActive()) {

                    FileLogUtils.i(TAG, "initiateIncomingMeeting() CallActivity still active, queueing the request");
                    UCCMainApp.getInstance().queueIncomingCallIntent(incomingCallIntent);
        } else {
            incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(incomingCallIntent);
        }

        setRinging();
    }

    public void onStartRtt(@NonNull RttTextStream rttTextStream) {

        FileLogUtils.d(TAG, "onStartRtt() rttTextStream=" + rttTextStream);
    }

    public void onStopRtt() {

        FileLogUtils.d(TAG, "onStopRtt()");
    }

    public void handleRttUpgradeResponse(@Nullable RttTextStream rttTextStream) {

        FileLogUtils.d(TAG, "handleRttUpgradeResponse() rttTextStream=" + rttTextStream);
    }

    public void sendConnectionEvent(String event, Bundle extras) {

        FileLogUtils.d(TAG, "sendConnectionEvent() event=" + event + ", extras=" + extras);
        super.sendConnectionEvent(event, extras);
    }

    /**
     * Receives each connection destroyed through destroyConnection, as that same instance.
     */
    public interface ConnectionListener {
        void onConnectionDestroyed(UccConnection connection);
    }

    /**
     * destroy() runs before the listener is called, so the listener sees a connection the
     * framework has already released.
     */
    public void destroyConnection() {

        destroy();

        if (mConnectionListener != null)
            mConnectionListener.onConnectionDestroyed(UccConnection.this);
    }

    /**
     * Returns null when the extras hold no initiating Intent.
     */
    @Nullable
    private String getInitiateCallAction() {

        String action = null;

        Intent initiateCallIntent = getExtras().getParcelable(EXTRA_INITIATE_CALL_INTENT);
        if (initiateCallIntent != null) {
            action = initiateCallIntent.getAction();
        }

        return action;
    }

    @Nullable
    private String getRemoteUri() {
        return getStringExtra("extra_remote_uri");
    }

    @Nullable
    private String getLineInfoPafHeader() {
        return getStringExtra("extra_lineinfo_paf_header");
    }

    /**
     * Reads the connection extras first and falls back to the initiating Intent's string extra
     * when the value is null or empty. Example: extras with extra_remote_uri set to "" and an
     * initiating Intent carrying a URI return the Intent's URI. With null or empty extras, null is
     * returned without any fallback.
     */
    @Nullable
    private String getStringExtra(@NonNull String key) {

        String value = null;

        Bundle extras = getExtras();
        if (extras != null && !extras.isEmpty()) {

            value = extras.getString(key);

            if (TextUtils.isEmpty(value)) {

                Intent initiateCallIntent = getExtras().getParcelable(EXTRA_INITIATE_CALL_INTENT);
                if (initiateCallIntent != null) {
                    value = initiateCallIntent.getStringExtra(key);
                }
            }
        }

        return value;
    }

    /**
     * Writes state, capabilities, properties, address, name, audio, disconnect cause, conference
     * and extras, one per line, for diagnostic dumps.
     */
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {

        writer.println("UccConnection  dump of " + this);
        writer.println("\tState: " + stateToString(getState()));
        writer.println("\t" + capabilitiesToString(getConnectionCapabilities()));
        writer.println("\t" + propertiesToString(getConnectionProperties()));
        writer.println("\tAddress: " + getAddress()
                + " " + TelecomDebugUtil.addressPresentationToString(getAddressPresentation()));
        writer.println("\tCallerDisplayName: " + getCallerDisplayName()
                + " " + TelecomDebugUtil.addressPresentationToString(getCallerDisplayNamePresentation()));
        writer.println("\tAudioModeIsVoip: " + getAudioModeIsVoip());
        writer.println("\tCallAudioState: " + getCallAudioState());
        writer.println("\tDisconnectCause: " + getDisconnectCause());
        writer.println("\tConference: " + getConference());
        writer.println("\tExtras=" + TelecomDebugUtil.bundleToString(getExtras()));
    }

    /**
     * Uses the application instance as context and shows a short toast centred on screen.
     */
    private void showToast(@StringRes int stringRes) {

        final Context context = UCCMainApp.getInstance();

        final String message = context.getString(stringRes);

        FileLogUtils.d(TAG, "showToast() stringRes=" + stringRes + ", message=" + message);

        Toast toast = CustomToast.getInstance().makeToast(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Appends state and session id; nearly every log line includes this string, so it is built on
     * each logged callback.
     */
    public String toString() {
        return super.toString() + ", state=" + stateToString(getState()) + ", sessionId=" + TelecomUtils.getSessionId(getExtras());
    }

    /**
     * Merges a single string entry into the extras and leaves all other entries in place.
     */
    public void addExtra(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        putExtras(bundle);
    }

    /**
     * ORs bits in. Example: HOLD|MUTE plus a new bit keeps both existing bits.
     */
    public void addConnectionCapabilities(int newCapablities) {

        setConnectionCapabilities(getConnectionCapabilities() | newCapablities);
    }

    /**
     * Clears only the given bits. Example: HOLD|MUTE with MUTE removed leaves HOLD.
     */
    public void removeConnectionCapabilities(int removeCapablities) {

        setConnectionCapabilities(getConnectionCapabilities() & ~removeCapablities);
    }
}
