package com.norlerel.ucc.presenter.call;

import android.content.Context;
import android.telecom.CallAudioState;

import androidx.annotation.NonNull;

import com.pelvino.webrtcsdk.RegisteredDevices;
import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.ui.call.CallConnectingView;
import com.norlerel.ucc.ui.call.InCallView;
import com.norlerel.ucc.ui.call.SwitchDeviceView;

/**
 * Interface to call presenter impl
 */
public interface CallPresenter {

    /**
     * Each view-specific bind method below has a matching unbind method that takes no argument.
     */
    void bind();

    void unbind();

    void bindInCallView(InCallView inCallView);

    void unbindInCallView();

    void bindSwitchDeviceView(SwitchDeviceView switchDeviceView);

    void unbindSwitchDeviceView();

    void bindCallConnectingView(CallConnectingView callConnectingView);

    void unbindCallConnectingView();

    /*
    * Handle Incoming and Outgoing call
    * */
    void clickCall(Context context, String did, String uid,
                   boolean isVideoCall, String displayName, String uri, boolean isEmergency);

    /**
     * Argument order here is uid then did, the reverse of clickCall's did then uid; check the
     * order at each call site.
     */
    void clickAcceptCall(String uid, String did, boolean isVideoCall, String displayName, String uri, boolean isEmergency);

    /**
     * Also uid before did, as in clickAcceptCall.
     */
    void clickRejectCall(String uid, String did, String uri);

    void onIncomingCallInfo(String uid, String did,
                            boolean isVideoCall, String displayName, String uri, String languageCode);

    /*
    * Handle InCall screen actions
    * */
    void clickEndCall(String uid);
    /**
     * This overload takes no uid, so the implementation decides which call it ends, unlike
     * clickEndCall(String).
     */
    void clickEndCall();

    void clickUnHoldCall();

    void clickUnHoldInactiveCall();

    void clickHoldCall();

    void clickEarPieceFromBluetoothOptionDialog();

    void clickSpeakerFromBluetoothOptionDialog();

    /**
     * Speaker state is keyed by uid; setSpeakerStatus and getSpeakerState take the same key.
     */
    void clickSpeaker(String uid, boolean isChecked);

    void clickBluetooth(String uid);

    void toggleBluetooth(String uid);

    /**
     * This api is used to upgrade the audio call to video call
     * @param videoUri
     * @param did
     * @param allow
     * @param isEmergency
     * @param oCallUri
     */
    void upgradeCallToVideo(String videoUri, String did, boolean allow, boolean isEmergency, String oCallUri);

    /**
     * This api is used to add video to the call
     */
    void clickCallAddVideo();

    /**
     * This api is used to remove video from video call
     */
    void clickCallRemoveVideo();

    /**
     * This api is used to flip the camera for video call
     */
    void clickFlipCamera();

    /**
     * This api is used to pause video
     */
    void clickVideoCallPause();

    /**
     * This api is used to resume video
     */
    void clickVideoCallResume();

    /**
     * This api is used to add video view to resume video call
     * @param isHD
     * @param isSBY
     */
    void resumeVideoView(boolean isHD, boolean isSBY);

    /*
    * Common API to access
    * */
    boolean isMuted();
    /**
     * Distinct from isOnHold() further down; both belong to the contract and must be implemented.
     */
    boolean isOnHeld();
    boolean isSpeakerOn();

    /*
    * \-------------------------------------------------------------------------------------------/
    *
    * Network
    *
    * \-------------------------------------------------------------------------------------------/
    * */

    void setNetworkStatus(final boolean isNetworkAvailable);

    /*
    * \-------------------------------------------------------------------------------------------/
    *
    * Call States
    *
    * \-------------------------------------------------------------------------------------------/
    * */

    boolean isEmergency(String uid);
    /**
     * Per-call queries keyed by uid; the no-argument versions below take no call identifier.
     */
    boolean isCallActive(String uid);
    boolean isCallOnHold(String uid);
    boolean isCallOnHoldInProgress(String uid);

    boolean isEmergency();
    boolean isOnHold();
    boolean isHoldInProgress();

    boolean getSpeakerState(String uid);

    /**
     * CallViewState is nested in CallPresenterImpl, so this interface depends on that class;
     * moving the type changes both signatures.
     */
    CallPresenterImpl.CallViewState getCallViewState();

    void setCallViewState(CallPresenterImpl.CallViewState viewState);

    void startSwitchDevice(RegisteredDevices device);

    void clickSwitchDevice();

    void initiateSwitchDevice(final String code);

    /**
     * Takes one keypad character per call, so a multi-digit sequence needs one call per key.
     */
    void clickCallTransferDtmf(final char keypadValue);
    void clickKeypad();
    boolean isBluetoothConnected();
    /**
     * The annotation forbids null; the state type comes from android.telecom.
     */
    void updateCallAudioState(@NonNull final CallAudioState callAudioState);
    boolean isCallConnectedToBluetooth();
    String getCallStatus(String uid);
    String getBluetoothHeadSetName();
    int getCallCount();

    void setSpeakerStatus(String uid, boolean isChecked);

    void setEmergency();

    /**
     * To control ucc call hold; if the user clicks on hold button it should call this api
     * @param uid active call id
     */
    void uccCallHoldCall(String uid);

    /**
     * To control ucc call unhold; if the user clicks on unhold button it should call this api
     * @param uid hold call id
     */
    void uccUnholdCall(String uid);

    /**
     * get line text to show on callView
     * @param context context
     * @param uId call id
     * @return line text
     */
    String getLineType(@NonNull Context context, @NonNull String uId);

    /**
     * Check does already a one2one call active
     */
    boolean isTwoCallActive();

    /**
     * Check does already a one2one call on Hold
     */
    boolean isTwoCallsOnHold();

    /**
     * Check is Swap call performed
     */
    boolean isSwapCallInitiated();

    /**
     * Set the swap call is performed or not
     * @param isSwapCallInitiated whether the swap call is performed
     */
    void setSwapCallInitiated(boolean isSwapCallInitiated);

    void showCallEndBackground(boolean resumeVideo);

    /**
     * This api is used to toggle Microphone for mute and un-mute purpose
     */
    boolean toggleMute();


    /**
     * Call this API when the call is upgraded
     * to meeting
     */
    void upgradeToMeeting();

    /**
     * Call this API for handling video listener onResume callback
     */
    void setVideoListenerOnResume();

    /**
     * This api is used to initiate consultation transfer
     */
    void initiateConsultCallTransfer();

    /**
     * This api is used to initiate blind transfer
     * @param did
     */
    void initiateBlindCallTransfer(String did);

    /**
     * This api is used to consult transfer call
     */
    void clickConsultCallTransfer(String uid);

    /**
     * This api is used to blind transfer call
     * @param did
     */
    void clickBlindCallTransfer(String did, Contact contact);

    /**
     * This api is used to initiate adding participants
     */
    void initiateAddParticipants();

    void clickAddCall();

    /**
     * This api is used to start the GUI timeout for an incoming call
     */
    void startIncomingCallGUITimeoutRunnable();

    /**
     * Provides information about the active call
     */
    interface CallInfoProvider {
        /**
         * Start time is returned as a long whose unit is fixed by the implementer.
         */
        long getActiveCallStartTime();

        String getActiveCallDisplayName();

        boolean isOneToOneCallActive();
    }

    /**
     * This api is used to swap call
     */
    void swapCall();

    String getNumberFromUri(String uri);


    /**
     * This api is used to handle chat and file messages
     * @param messageType
     * @param flatUri
     * @param message
     */
    void clickSendMessageClicked(@NonNull MessageType messageType, @NonNull String flatUri, @NonNull String message);

    /**
     * This api is used to get selected device type
     * @return
     */
    WEBRTC_AUDIO_DEVICE_TYPE getDeviceType();

    /**
     * This Api is used to update mute/un-mute icon on video call
     * @param uid
     */
    void updateMuteIconStatus(String uid);

    /**
     * Message Types for chat messages.
     */
    enum MessageType {
        /**
         * Passed as messageType to clickSendMessageClicked; reordering these values changes each
         * value's ordinal().
         */
        UID,
        DID,
        CWL
    }

}
