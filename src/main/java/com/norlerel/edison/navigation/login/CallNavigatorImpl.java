/*
 * Turns call and messaging events into screen changes inside one FragmentActivity. Call-state
 * methods swap fragments through the activity's support FragmentManager, while dialer and message
 * requests start other activities or send a broadcast. Connecting, in-call and group-call screens
 * go into the container view id given to the constructor. Incoming, video, device-switch and
 * transfer screens go into R.id.content. The constructor registers an InlineReplyBroadcastReceiver
 * for the "sendMessage" action on the activity, so the host must call onDestroy to unregister it.
 * Every fragment change uses commitAllowingStateLoss, so it still runs after the activity has
 * saved its state, at the cost of that change being lost if the activity is later restored.
 */
package com.norlerel.edison.navigation.login;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvino.webrtcsdk.RegisteredDevices;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.messages.receiver.InlineReplyBroadcastReceiver;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.ui.call.CallConnectingFragment;
import com.norlerel.edison.ui.call.InCallFragment;
import com.norlerel.edison.ui.call.IncomingCallFragment;
import com.norlerel.edison.ui.call.RegisteredDevicesFragment;
import com.norlerel.edison.ui.call.SwitchDeviceFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.ChannelRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.navigation.login.CallNavigator;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.DefaultExecutorSupplier;
import com.norlerel.ucc.ui.call.SwitchDeviceView;
import com.norlerel.ucc.ui.call.video.VideoCallFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.ArrayList;

public class CallNavigatorImpl implements CallNavigator {

    private final FragmentActivity activity;
    /**
     * Container for the connecting, in-call and group-call screens; every other screen here is
     * placed in R.id.content instead.
     */
    private final int containerViewId;
    private final FragmentManager fm;
    private static final String TAG = "CallNavigatorImpl";
    /**
     * Created and registered in the constructor, and unregistered only in onDestroy.
     */
    private InlineReplyBroadcastReceiver mBroadcastReceiver;

    public CallNavigatorImpl(final FragmentActivity activity, final int containerViewId) {
        this.activity = activity;
        this.containerViewId = containerViewId;
        this.fm = activity.getSupportFragmentManager();
        mBroadcastReceiver = new InlineReplyBroadcastReceiver();
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps do not reach the receiver through
        // this registration.
        ContextCompat.registerReceiver(activity, mBroadcastReceiver, new IntentFilter("sendMessage"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Launches @CallConnectingFragment
     */
    @Override
    public void navigateToCallConnecting(String strSessionId, String strRemotePartyNumberOrUri, String remotePartyDisplayName, String strLineKey, boolean isEmergencyCall) {

        FileLogUtils.d(TAG, "navigateToCallConnecting() strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri +
                ", remotePartyDisplayName=" + remotePartyDisplayName + ", lineId=" + strLineKey+ ", isEmergencyCall=" + isEmergencyCall);

        // Hides any soft keyboard left open by the previous screen so it does not cover the call
        // screen.
        KeyboardUtils.hideSoftKeyboard(activity);

        // replace removes whatever fragment is in the container, and no back-stack entry is
        // recorded, so Back cannot return to it; the tag lets other code find this screen with
        // findFragmentByTag.
        fm.beginTransaction()
                .replace(containerViewId, CallConnectingFragment.newInstance(strSessionId, strRemotePartyNumberOrUri,
                        remotePartyDisplayName, strLineKey, isEmergencyCall), "CallConnectingFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToInCall(final String strSessionId, final String strRemotePartyNumberOrUri, String remotePartyDisplayName,
                                 final String strLineKey, final boolean isEmergencyCall) {

        FileLogUtils.d(TAG, "navigateToInCall() strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", remotePartyDisplayName=" + remotePartyDisplayName +
                ", lineId=" + strLineKey + ", isEmergencyCall=" + isEmergencyCall);

        KeyboardUtils.hideSoftKeyboard(activity);

        // Uses the same container as the connecting screen, so a connecting screen showing there
        // is swapped for the in-call screen.
        fm.beginTransaction()
                .replace(containerViewId, InCallFragment.newInstance(strSessionId, strRemotePartyNumberOrUri,
                        remotePartyDisplayName, strLineKey, isEmergencyCall), "InCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToDialer() {

        // Starts the dialer as a separate activity on top of this one; the call activity is not
        // finished.
        final Intent intent = new Intent(activity, NewDialerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void navigateToIncomingCall(String strRemotePartyNumberOrUri, String strSessionId, boolean isVideoCall, String lineId,
                                       String channelId, String remotePartyDisplayName, int callsCount) {

        FileLogUtils.d(TAG, "navigateToIncomingCall() strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", strSessionId=" + strSessionId +
                ", isVideo=" + isVideoCall + ", lineId=" + lineId + ", channelId=" + channelId + ", remotePartyDisplayName=" + remotePartyDisplayName + ", callsCount=" + callsCount);

        KeyboardUtils.hideSoftKeyboard(activity);

        // Unlike the connecting and in-call screens, the incoming call screen goes into
        // R.id.content rather than the constructor's container.
        fm.beginTransaction()
                .replace(R.id.content, IncomingCallFragment.newInstance(strRemotePartyNumberOrUri,
                        strSessionId, isVideoCall, lineId, channelId, remotePartyDisplayName, callsCount, false), "IncomingCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToInVideoCall(String strRemotePartyNumberOrUri, String remotePartyDisplayName, String strSessionId, String strLineKeyId) {

        FileLogUtils.d(TAG, "navigateToInVideoCall() strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", remotePartyDisplayName=" + remotePartyDisplayName + ", strSessionId=" + strSessionId);

        // Pushed with an unnamed back-stack entry, so Back pops the video screen and restores the
        // previous fragment in R.id.content.
        fm.beginTransaction()
                .replace(R.id.content, VideoCallFragment.newInstance(strRemotePartyNumberOrUri,
                        strSessionId, strLineKeyId, remotePartyDisplayName), "VideoCallFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();

    }

    @Override
    public void navigateToInCallWithTwoActiveCalls(String strSessionId, String strRemotePartyNumberOrUri, String remotePartyDisplayName, String strLineKey, String strSessionId2, boolean isEmergencyCall) {

        KeyboardUtils.hideSoftKeyboard(activity);

        // Same container and tag as navigateToInCall, so it replaces a single-call InCallFragment
        // with one that also carries the second session id.
        fm.beginTransaction()
                .replace(containerViewId, InCallFragment.newInstance(strSessionId, strRemotePartyNumberOrUri,
                        remotePartyDisplayName, strLineKey, isEmergencyCall, strSessionId2), "InCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToInVideoCallWithTwoActiveCalls(String strSessionId, String strRemotePartyNumberOrUri, String strLineKey, boolean isVideoCall, String strSessionId2, String strLineKey2, boolean isEmergencyCall) {
        // Like navigateToInVideoCall this is added to the back stack, so Back returns to the
        // fragment shown before the video screen.
        fm.beginTransaction()
                .replace(R.id.content, VideoCallFragment.newInstance(strSessionId, strRemotePartyNumberOrUri, isVideoCall,
                        strLineKey, strSessionId2, strLineKey2, isEmergencyCall), "VideoCallFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();

    }

    @Override
    public void navigateToMessagesScreen(String uri, String chatMessageToPropagate) {

        if (activity != null) {

            // Only the URI is set, and MessageListActivity receives a one-element list together
            // with the message text as given.
            final Participant participant = new Participant();
            participant.setUri(uri);

            final ArrayList<Participant> filteredParticipantModels = new ArrayList<>();
            filteredParticipantModels.add(participant);

            final Intent messageListIntent = MessageListActivity.getIntent(activity, filteredParticipantModels, chatMessageToPropagate);

            activity.startActivity(messageListIntent);
        }
    }


    /**
     * Launches the list of alternate devices
     */
    @Override
    public void showRegisteredDevices() {
        // add rather than replace keeps the call screen underneath; the named back-stack entry
        // lets Back, or startSwitchDevice, remove the device list again.
        fm.beginTransaction()
                .add(R.id.content, new RegisteredDevicesFragment(), "RegisteredDevicesFragment")
                .addToBackStack("RegisteredDevicesFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Starts the switch device flow
     */
    @Override
    public void startSwitchDevice(RegisteredDevices device) {
        // popBackStack is asynchronous: it queues removal of the top back-stack entry, normally
        // the device list from showRegisteredDevices, and the add below is queued after it, so the
        // list is removed before the switch screen appears.
        fm.popBackStack();
        fm.beginTransaction()
                .add(R.id.content, SwitchDeviceFragment.newInstance(device, SwitchDeviceView.SWITCH_TRANSFER.SWITCH_DEVICE), "SwitchDeviceFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("SwitchDeviceFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void startCallTransferBlind(String sessionID, Contact userProfile) {
        // Shares the SwitchDeviceFragment tag and back-stack name with the other switch flows; the
        // mode constant selects a blind transfer for this session and contact.
        fm.beginTransaction()
                .add(R.id.content, SwitchDeviceFragment.newInstance(sessionID, userProfile, SwitchDeviceView.SWITCH_TRANSFER.CALL_TRANSFER_BLIND), "SwitchDeviceFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("SwitchDeviceFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Starts call transfer consult flow
     */
    @Override
    public void startCallTransferConsult(String sessionID) {
        // Same fragment and back-stack handling as the blind transfer, but with the consult mode
        // and no contact.
        fm.beginTransaction()
                .add(R.id.content, SwitchDeviceFragment.newInstance(sessionID, SwitchDeviceView.SWITCH_TRANSFER.CALL_TRANSFER_CONSULT), "SwitchDeviceFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("SwitchDeviceFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void finishCallScreen() {
        // Finishes the whole host activity, with all its fragments and back stack; it does not
        // unregister the receiver, which still needs onDestroy.
        activity.finish();
    }

    @Override
    public void navigateToMessageScreen(final String strRemotePartyNumberOrUri, final String strLineKeyId, final String chatMessageToPropagate) {

        // A null or empty message opens the message list through a PendingIntent; a non-empty
        // message is sent as an inline reply in the background without opening a screen.
        if (TextUtils.isEmpty(chatMessageToPropagate)) {

            final Participant participant = new Participant();
            participant.setUri(strRemotePartyNumberOrUri);

            final ArrayList<Participant> filteredParticipantModels = new ArrayList<>();
            filteredParticipantModels.add(participant);

            // Built with the application context rather than the activity, so the intent does not
            // hold on to this activity.
            final Intent messageListIntent = MessageListActivity.getIntentRejectCall(
                    UCCMainApp.getInstance().getApplicationContext(), filteredParticipantModels, chatMessageToPropagate);

            // The request code is the current time in whole seconds; for example 5,000,123 ms
            // gives 5,000, so calls in different seconds get separate PendingIntents instead of
            // reusing an earlier matching one.
            PendingIntent pendingIntentInfoScreen = PendingIntent.getActivity(
                    UCCMainApp.getInstance().getApplicationContext(), (int) (System.currentTimeMillis() / 1000),
                    messageListIntent, PendingIntent.FLAG_IMMUTABLE);
            // send() fires the intent now; if the PendingIntent has been cancelled the failure is
            // only logged and no screen opens.
            try {
                pendingIntentInfoScreen.send();
            } catch (PendingIntent.CanceledException e) {

                FileLogUtils.e(TAG, "navigateToMessageScreen(): " + e);
            }
        } else {

            // Repository lookups run on a background executor, so this method returns before the
            // message is broadcast.
            DefaultExecutorSupplier
                    .getInstance()
                    .forLightWeightBackgroundTasks()
                    .execute(() -> {

                        // Reuses the stored participant for this number or URI; if none exists, a
                        // new one is built with the URI and the min-match value from NumberUtils.
                        Participant participant = ParticipantRepository.getInstance().get(
                                UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT, strRemotePartyNumberOrUri, false);
                        if (participant == null) {
                            participant = new Participant();
                            participant.setUri(strRemotePartyNumberOrUri);
                            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(strRemotePartyNumberOrUri));
                        }

                        final ArrayList<Participant> filteredParticipantModels = new ArrayList<>();
                        filteredParticipantModels.add(participant);

                        // The local line is added as a second participant so that getChannelId
                        // looks up the conversation between this line and the remote party.
                        final Participant self = new Participant();
                        self.setUri(strLineKeyId);
                        self.setMinMatch(NumberUtils.getInstance().getMinMatch(strLineKeyId));

                        filteredParticipantModels.add(self);

                        // Finds the existing channel for this participant list in the current
                        // user's data.
                        Long conversationID = ChannelRepository.getInstance().getChannelId(
                                UCCMainApp.getInstance().getApplicationContext(),
                                PersistenceManager.getInstance().getUserProfile().mUID,
                                null, 0, null, filteredParticipantModels,
                                false, strLineKeyId);

                        Conversation conversation = null;

                        // A null, zero or negative id means no conversation was found;
                        // conversation then stays null and the bundle carries a null parcelable.
                        if (conversationID != null && conversationID > 0) {
                            conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                                    DataType.CONVERSATION, conversationID.longValue(), false);
                        }

                        FileLogUtils.d(TAG, " ,Cov: " + conversation);

                        // Explicit intent addressed to InlineReplyBroadcastReceiver and limited to
                        // this app's package, with the action that matches the filter registered
                        // in the constructor.
                        Intent intent = new Intent(UCCMainApp.getInstance(), InlineReplyBroadcastReceiver.class);
                        intent.setAction("sendMessage");
                        intent.setPackage(UCCMainApp.getInstance().getApplicationContext().getPackageName());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("conversation", conversation);
                        intent.putExtra("conversation_object_bundle", bundle);
                        // self is removed again before sending, so the receiver gets only the
                        // remote participant, plus the message text as the message body.
                        filteredParticipantModels.remove(self);
                        intent.putParcelableArrayListExtra("participant", filteredParticipantModels);
                        intent.putExtra("extra_msg_message_body", chatMessageToPropagate);
                        UCCMainApp.getInstance().getApplicationContext().sendBroadcast(intent);
                    });
        }
    }

    @Override
    public void navigateToConferenceIncomingCall(final String strMeetingId, final String strLineKey, final ArrayList<ConferenceParticipant> partList,
                                                 final String strlineDisplayName, final String remotePartyDisplayName, boolean isVideo) {

        FileLogUtils.d(TAG, "navigateToIncomingConferenceCall() meetingId=" + strMeetingId + ", partList =" + partList);

        // Hides the keyboard before showing the conference incoming screen, as the one-to-one
        // incoming path does.
        KeyboardUtils.hideSoftKeyboard(activity);

        fm.beginTransaction().replace(R.id.content, IncomingCallFragment.newInstance(strlineDisplayName, strMeetingId,
                strLineKey, partList, true, remotePartyDisplayName, isVideo), "IncomingCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToGroupCall(final String strMeetingId, final String strLineKey, final ArrayList<ConferenceParticipant> partList,
                                    final boolean isEmergencyCall, final String groupSessionId, final int callAcceptType) {

        // partList must not be null here, because toString() is called on it for the log line.
        FileLogUtils.d(TAG, "navigateToGroupCall() meetingId="+ strMeetingId + ", lineId=" + strLineKey  + ", partList =" + partList.toString() + " callAcceptType=" + callAcceptType);

        KeyboardUtils.hideSoftKeyboard(activity);

        // Same tag and container as the one-to-one in-call screen, so a group call replaces it.
        fm.beginTransaction()
                .replace(containerViewId, InCallFragment.newInstance(strMeetingId, strLineKey,
                        partList, isEmergencyCall, callAcceptType), "InCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Call this once per instance: Android throws IllegalArgumentException when unregistering
        // a receiver that is not registered.
        if(activity != null){
            activity.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
