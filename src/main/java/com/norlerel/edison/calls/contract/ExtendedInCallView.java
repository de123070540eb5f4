/*
 * Extends InCallView with controls for a two-call and ad hoc group-call screen. Most methods take
 * the data for the first and second call as separate CallDetailInfo arguments. Others enable,
 * disable or reset option buttons and caller panes. It also reports swap, transfer and hand-off
 * results, and starts or ends a group call from the view.
 */
package com.norlerel.edison.calls.contract;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.ui.call.InCallView;

import java.util.ArrayList;

public interface ExtendedInCallView extends InCallView {
    void disableOptionButtonsforAdhocCall();

    void enableAddParticipantsButton(boolean isEnabled);

    void enableFirstSwapAndSecondTransfer(boolean isEnabled);

    void enableOptionButtons();

    void endOngoingActiveGroupCall();

    /**
     * Redeclared from InCallView with the same signature.
     */
    @Override
    void hideCallDuration(boolean isHidden);

    void onCallSwapFailure();

    void onReceivedCallHandOffStatus(String status);

    void onTransferFailed();

    void refreshView();

    void refreshViewToAdhocCall();

    void resetFirstCallerView();

    void resetSecondCallerView();

    void selectBluetooth(boolean isEnabled);

    @Override
    void setCallDuration(long hours, long minutes, long seconds);

    /**
     * The first and second call are passed separately; updateStatus uses the same two arguments.
     */
    void showCallDetails(CallDetailInfo firstCallInfo, CallDetailInfo secondCallInfo);

    void showCallEndBackground();

    /**
     * Takes the same meeting id, PAF and participant list shape as
     * ExtendedCallPresenter.initiateSecondCallAsGroupCall.
     */
    void startSecondCallAsGroupCall(String meetingId, String paf, ArrayList<ConferenceParticipant> conferenceParticipants);

    void updateStatus(CallDetailInfo firstCallInfo, CallDetailInfo secondCallInfo);

    void updateViewToMultiCallView(String name, String number, String formattedNumber, boolean multipleCalls, boolean isEmergencyCall);

    void upgradeToGroupCall();
}
