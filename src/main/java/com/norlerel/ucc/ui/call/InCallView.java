/*
 * Declares what a screen for an active call must offer so the call logic can drive it through one
 * type: speaker and Bluetooth routing, hold, mute and transfer controls, caller identity and
 * photo, running and held call timers, video upgrade prompts and errors, and the local and remote
 * video views. The two nested enums supply the values for setCallState and
 * setUpgradeDowngradeError.
 */
package com.norlerel.ucc.ui.call;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlerel.ucc.presenter.call.CallDetailInfo;

public interface InCallView {

    /**
     * Values passed to setCallState; the interface puts no order on them, so any sequence is set
     * by the caller.
     */
    enum CallState {
        CALL_INITIATING,
        CALL_INITAITED,
        CALL_CONNECTED,
        CALL_HOLD,
        CALL_UNHOLD,
        CALL_HELD,
        CALL_UNHELD,
        CALL_DISCONNTED,
    }

    /**
     * Tells setUpgradeDowngradeError which media change failed.
     */
    enum CallType {
        CALL_VIDEO_UPGRADE,
        CALL_AUDIO_DOWNGRADE,

    }

    void enableSpeaker(boolean enable);

    void enableBluetooth(boolean enable);

    void onBluetoothStateChanged(boolean bluetoothAvailable);

    void enableHoldButton(boolean enabled);

    void enableUnHoldButton(boolean enabled);

    void updateHoldButton();

    /**
     * The parameters are boxed Boolean, so a caller may pass null and an implementation must check
     * before unboxing.
     */
    void updateHoldButton(Boolean isOnLocalHold, Boolean isRemoteHeld);

    void updateMuteIcon(Boolean isMuted, Boolean isFirstCall);

    void showCompleteTransferButton(boolean show);

    void callUnhold();

    void setCallerId(String callerId);

    void setCallState(CallState state);

    void setCallerName(String callerName);

    void setCallerImage(String imagePath);

    void setCallerPhoto(CallDetailInfo callDetailInfo);

    /**
     * The duration arrives already split into hours, minutes and seconds, so an implementation
     * only formats it.
     */
    void setCallDuration(long hours, long mins, long secs);

    void setHeldCallDuration(long hours, long mins, long secs);

    void updateSpeaker(String audioRoute, boolean enabled);

    void hideCallDuration(boolean isOnHold);

    void hideHeldCallDuration();

    void updateCallDetailInfo(CallDetailInfo callDetailInfo);

    void updateCallHoldStatusText(CallDetailInfo callDetailInfo);

    void updateSpeakerState(boolean enabled);

    void updateBluetoothState(boolean active);

    void callMuteConfirmation(boolean isMuted);

    void resetTwoCallsValueOnLaunch(boolean isMuted, String lineId, boolean isLocalHold);

    void showToast(String message, boolean isLong);

    void holdSuccessStartGroupCall();

    void setUpgradeDowngradeError(CallType callType);

    void setOneWayMeetingVideoStatus(String videoStatus, boolean isCActive);

    void showMaxSimultaneousCallsExceedDialog();

    void setCallInfoText(String infotext);

    void resizeVideoLocalView();

    String getCallDisplayName();

    void showUpgradeCallToVideoDialog(String number, String title, String msg);

    void dismissUpgradeCallToVideoDialog();

    void uccSetLocalView(LinearLayout imgViewLocalView);

    void uccSetRemoteView(ImageView imgViewRemoteView);
}
