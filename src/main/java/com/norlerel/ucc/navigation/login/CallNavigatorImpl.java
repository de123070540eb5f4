/*
 * Carries out call-screen navigation inside one FragmentActivity by swapping fragments through its
 * support FragmentManager. The connecting and audio in-call screens replace the container id given
 * to the constructor, while the incoming, video and overlay screens target R.id.content. The video
 * screens and the device and transfer overlays go on the back stack, so Back returns to the screen
 * before them; the connecting, in-call and incoming screens do not. Every transaction commits with
 * commitAllowingStateLoss, so navigation still runs after the activity has saved its state, but
 * the change may be missing if the activity is later restored from that state.
 */
package com.norlerel.ucc.navigation.login;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvino.webrtcsdk.RegisteredDevices;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.ui.call.CallConnectingFragment;
import com.norlerel.ucc.ui.call.DialerActivity;
import com.norlerel.ucc.ui.call.InCallFragment;
import com.norlerel.ucc.ui.call.IncomingCallFragment;
import com.norlerel.ucc.ui.call.RegisteredDevicesFragment;
import com.norlerel.ucc.ui.call.SwitchDeviceFragment;
import com.norlerel.ucc.ui.call.SwitchDeviceView;
import com.norlerel.ucc.ui.call.video.VideoCallFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;

import java.util.ArrayList;

public class CallNavigatorImpl implements CallNavigator
{
    private static final String TAG = "CallNavigatorImpl";

    private final FragmentActivity activity;
    /**
     * This is the target for the connecting and audio in-call screens only; every other screen
     * uses R.id.content.
     */
    private final int containerViewId;
    /**
     * Taken from the activity once, in the constructor; every transaction in this class goes
     * through it.
     */
    private final FragmentManager fm;

    public CallNavigatorImpl(final FragmentActivity activity, final int containerViewId)
    {
        this.activity = activity;
        this.containerViewId = containerViewId;
        this.fm = activity.getSupportFragmentManager();
    }

    @Override
    public void navigateToCallConnecting(String registeredPartyNumberOrUri, String strRemotePartyNumberOrUri,
                                         String strRemotePartyDisplayName, String lineId, boolean bIsEmergencyCall)
    {
        FileLogUtils.d(TAG, "navigateToCallConnecting() "
                        + "strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri
                        + ", remotePartyDisplayName=" + strRemotePartyDisplayName
                        + ", lineId=" + lineId
                        + ", isEmergencyCall=" + bIsEmergencyCall);

        // The audio-call methods hide the keyboard before swapping fragments; the two video
        // methods skip this step.
        KeyboardUtils.hideSoftKeyboard(activity);

        // replace removes whatever fragment is in the container, and because there is no
        // addToBackStack, Back does not bring it back. The tag "CallConnectingFragment" lets other
        // code find this fragment with findFragmentByTag.
        fm
                .beginTransaction()
                .replace(
                        containerViewId,
                        CallConnectingFragment.newInstance(registeredPartyNumberOrUri, strRemotePartyNumberOrUri,
                                strRemotePartyDisplayName, lineId, bIsEmergencyCall),
                        "CallConnectingFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToInCall(String registeredPartyNumberOrUri, String strRemotePartyNumberOrUri,
                                 String strRemotePartyDisplayName, String lineId, boolean bIsEmergencyCall)
    {
        FileLogUtils.d(TAG, "navigateToInCall() "
                + "strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri
                + ", remotePartyDisplayName=" + strRemotePartyDisplayName
                + ", lineId=" + lineId
                + ", isEmergencyCall=" + bIsEmergencyCall);

        KeyboardUtils.hideSoftKeyboard(activity);

        // Replaces the connecting screen, or any other fragment in the container, with the in-call
        // screen tagged "InCallFragment"; no back-stack entry is added.
        fm
                .beginTransaction()
                .replace(
                        containerViewId,
                        InCallFragment.newInstance(registeredPartyNumberOrUri, strRemotePartyNumberOrUri,
                                strRemotePartyDisplayName, lineId, bIsEmergencyCall),
                        "InCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToDialer()
    {
        // Starts DialerActivity as a separate activity rather than a fragment, so this activity
        // and its fragments stay in place underneath it.
        Intent intent = new Intent(activity,DialerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void navigateToIncomingCall(String strRemotePartyNumberOrUri,
                                       String strSessionId,
                                       boolean isVideo,
                                       String lineId, String channelID,
                                       String remotePartyDisplayName,
                                       int sizeOfRemoteCalls)
    {
        FileLogUtils.d(TAG, "navigateToIncomingCall() "
                        + "strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri
                        + ", strSessionId=" + strSessionId
                        + ", isVideo=" + isVideo
                        + ", lineId=" + lineId
                        + ", channelId=" + channelID
                        + ", remotePartyDisplayName=" + remotePartyDisplayName
                        + ", callsCount=" + sizeOfRemoteCalls);

        KeyboardUtils.hideSoftKeyboard(activity);

        // This targets R.id.content, not containerViewId, and reuses the tag "InCallFragment", so
        // a lookup by that tag can return this incoming screen. channelID is only logged above and
        // is not passed to the fragment.
        fm
                .beginTransaction()
                .replace(
                        R.id.content,
                        IncomingCallFragment.newInstance(
                                strRemotePartyNumberOrUri, strSessionId, isVideo, lineId, remotePartyDisplayName, sizeOfRemoteCalls),
                        "InCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToInVideoCall(String strRemotePartyNumberOrUri, String strRemotePartyDisplayName, String strSessionId, String lineId)
    {
        FileLogUtils.d(TAG, "navigateToInVideoCall() " +
                        "strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri +
                        ", remotePartyDisplayName=" + strRemotePartyDisplayName +
                        ", strSessionId=" + strSessionId);

        // The newInstance arguments go in the order number, session, line, display name, which
        // differs from this method's parameter order. The unnamed back-stack entry lets Back or
        // popBackStack undo the replace and restore the previous fragment in R.id.content.
        fm
                .beginTransaction()
                .replace(
                        R.id.content,
                        VideoCallFragment.newInstance(strRemotePartyNumberOrUri, strSessionId, lineId, strRemotePartyDisplayName),
                        "VideoCallFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToInCallWithTwoActiveCalls(String registeredPartyNumberOrUri, String strRemotePartyDisplayName,
                                                   String sessionId, String lineId, String otherSessionId, boolean isEmergencyCall)
    {
        KeyboardUtils.hideSoftKeyboard(activity);

        // Targets the same container with the same tag as navigateToInCall, but uses the
        // InCallFragment overload that takes the display name, the session id and the other
        // session id. Nothing is logged on this path.
        fm
                .beginTransaction()
                .replace(
                        containerViewId,
                        InCallFragment.newInstance(registeredPartyNumberOrUri, strRemotePartyDisplayName, sessionId, lineId,
                                isEmergencyCall, otherSessionId), "InCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToInVideoCallWithTwoActiveCalls(String strRemotePartyNumberOrUri, String strRemotePartyDisplayName,
                                                        String sessionId, boolean isVideoCall, String lineId,
                                                        String otherSessionId, boolean isDataCall)
    {
        // Uses the seven-argument VideoCallFragment overload, which also carries the video flag,
        // the other session id and the data-call flag. Like navigateToInVideoCall, it is pushed on
        // the back stack.
        fm
                .beginTransaction()
                .replace(
                        R.id.content,
                        VideoCallFragment.newInstance(strRemotePartyNumberOrUri, strRemotePartyDisplayName, isVideoCall,
                                sessionId, lineId, otherSessionId, isDataCall),
                        "VideoCallFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void showRegisteredDevices()
    {
        // A new fragment is made on each call, and add keeps the current content underneath it, so
        // calling twice stacks two lists. The named back-stack entry lets Back remove only this
        // list.
        RegisteredDevicesFragment registeredDevicesFragment = new RegisteredDevicesFragment();
        fm
                .beginTransaction()
                .add(R.id.content, registeredDevicesFragment, "RegisteredDevicesFragment")
                .addToBackStack("RegisteredDevicesFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void startSwitchDevice(RegisteredDevices devices)
    {
        // Pops whatever is on top of the back stack, which is the device list if
        // showRegisteredDevices made the last push. The pop is queued and runs before the
        // transaction committed next, so Back from the switch screen does not return to the list.
        fm.popBackStack();
        // setTransition gives the switch screen a fade transition.
        fm
                .beginTransaction()
                .add(R.id.content, SwitchDeviceFragment.newInstance(devices, SwitchDeviceView.SWITCH_TRANSFER.SWITCH_DEVICE), "SwitchDeviceFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("SwitchDeviceFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void startCallTransferBlind(String sessionId, Contact contact)
    {
        // All three switch and transfer modes share the SwitchDeviceFragment tag and back-stack
        // name; only the SWITCH_TRANSFER value passed to newInstance differs between them.
        fm
                .beginTransaction()
                .add(R.id.content, SwitchDeviceFragment.newInstance(sessionId, contact, SwitchDeviceView.SWITCH_TRANSFER.CALL_TRANSFER_BLIND), "SwitchDeviceFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("SwitchDeviceFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void startCallTransferConsult(String sessionId)
    {
        // The consult variant passes only the session id and no contact.
        fm
                .beginTransaction()
                .add(R.id.content, SwitchDeviceFragment.newInstance(sessionId, SwitchDeviceView.SWITCH_TRANSFER.CALL_TRANSFER_CONSULT), "SwitchDeviceFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("SwitchDeviceFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void finishCallScreen()
    {
        // Finishes the whole host activity, which takes down every fragment this navigator placed
        // in it.
        activity.finish();
    }

    @Override
    public void navigateToConferenceIncomingCall(String confID, String strRemotePartyNumberOrUri,
                                                 ArrayList<ConferenceParticipant> arrParticipants,
                                                 String lineID, String channelID, boolean isVideo)
    {

    }

    @Override
    public void navigateToGroupCall(String sessionId, String strRemotePartyNumberOrUri,
                                    ArrayList<ConferenceParticipant> arrFullParticipants,
                                    boolean isMuted, String lineId, int isDataCall)
    {

    }

    @Override
    public void navigateToMessageScreen(String strRemotePartyNumberOrUri, String strLineKeyId, String chatMessageToPropagate)
    {

    }

    @Override
    public void navigateToMessagesScreen(String sessionId, String lineId)
    {

    }
}
