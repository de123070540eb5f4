package com.norlerel.edison.ui.call;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.contacts.ui.activities.ContactsSelectionActivity;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenter;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;

/**
 * Call screen for one call, two calls or a group (ad hoc) call. It switches between the
 * two-caller, caller-details and group panels and forwards user actions to the call and conference
 * presenters.
 */
public class InCallFragment extends BaseFragment implements ExtendedInCallView,
    ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener {

  @BindView(R.id.btnSpeaker)
  View btnSpeaker;
  @BindView(R.id.transferContainer)
  LinearLayout mTransferButton;

  @BindView(R.id.call_screen_caller_info_item_container)
  LinearLayout callScreenTwoCallerInfoContainer;
  @BindView(R.id.call_screen_caller_detail_container)
  ConstraintLayout callScreenCallerDetailsContainer;
  @BindView(R.id.adhoc_call_screen_container)
  LinearLayout adhocCallScreenContainer;

  @BindView(R.id.group_call_timer)
  Chronometer groupCallTimer;
  @BindView(R.id.group_call_status)
  TextView adhocCallStatus;

  private ExtendedCallPresenter presenter = null;
  private String strLineId = null, strSessionID = null, strRemotePartyNumberOrUri = null,
      strRemotePartyDisplayName = null,
      mMeetingId = null;

  private boolean isAdhoc = false;
  private ConferencePresenter conferencePresenter = null;
  private EllipsizeTextView firstCallerName = null, secondCallerName = null;
  private MultiImageView firstCallerImage = null, secondCallerImage = null;
  private TextView firstCallerStatus = null, secondCallerStatus = null;
  private CallDetailInfo firstCallerDetails = null, secondCallerDetails = null;
  private ImageView secondCallerConsultTransferImage = null;
  private BottomSheetMenuFragment bsCallOptionsDialog = null;
  private boolean isGroupCallTimerRunning = false;

  /**
   * Final and never null, so the size checks below cannot fail on it.
   */
  private final ArrayList<ConferenceParticipant> conferenceParticipantList = new ArrayList<>();

  @Override
  public void onBottomSheetMenuItemSelected(int textViewId, int layoutResourceId, String actionText) {
    FileLogUtils.e("InCallFragment", "onBottomSheetMenuItemSelected() textViewId=" + textViewId + ", layoutResId=" + layoutResourceId);
    switch (textViewId) {
      case R.id.tvCallOptionTransfer: {
        // With two calls active, transfer joins them directly as a consult transfer. Otherwise it
        // opens the transfer sub-menu.
        if (presenter.isTwoCallActive()) {
          presenter.clickConsultCallTransfer(strRemotePartyNumberOrUri);
        } else {
          bsCallOptionsDialog = new BottomSheetMenuFragment(getContext(), R.layout.bottomsheet_menu_in_call_transfer_options, this, getTag());
          bsCallOptionsDialog.show();
        }
        break;
      }
      case R.id.tvCallOptionTransferWithIntro: {
        // With one call, the dialer opens to pick the consult target. Request codes 2, 1 and 3
        // tell consult transfer, blind transfer and add people apart.
        if (presenter.isTwoCallActive()) {
          presenter.clickConsultCallTransfer(strRemotePartyNumberOrUri);
        } else {
          Intent intent = NewDialerActivity.getIntent(UCCMainApp.getInstance(), "NewDialerActivity.ActionCallTransferConsult", strLineId, strSessionID, strRemotePartyDisplayName);
          try {
            startActivityForResult(intent, 2);
          } catch (IllegalStateException e) {
            FileLogUtils.e("InCallFragment", "onBottomSheetMenuItemSelected() tvCallOptionBlindTransfer: " + e.getMessage());
          }
        }
        break;
      }
      case R.id.tvCallOptionBlindTransfer: {
        Intent intent = NewDialerActivity.getIntent(UCCMainApp.getInstance(), "NewDialerActivity.ActionCallTransferBlind", strLineId, strSessionID, strRemotePartyDisplayName);
        try {
          startActivityForResult(intent, 1);
          // Layouts are made inaccessible only after the dialer actually starts. If it throws,
          // they stay accessible.
          makeAccessibleInCallLayouts(false);
        } catch (IllegalStateException e) {
          FileLogUtils.e("InCallFragment", "onBottomSheetMenuItemSelected() tvCallOptionBlindTransfer: " + e.getMessage());
        }
        break;
      }

      case R.id.tvCallOptionSwitchDevice: {
        // A null or empty device list shows a toast instead of switching.
        if (UCCMainApp.getInstance().getRegisteredDevices() != null && !UCCMainApp.getInstance().getRegisteredDevices().isEmpty()) {
          presenter.clickSwitchDevice();
          setImportanceForAccessibility(false);
        } else {
          Toast.makeText(getContext(), getContext().getResources().getString(R.string.registered_devices_empty), Toast.LENGTH_SHORT).show();
        }
        break;
      }

      case R.id.tvCallOptionSendMessage: {
        FileLogUtils.d("InCallFragment", "tvCallOptionSendMessage selected. strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + " lineId:" + strLineId);
        presenter.clickSendMessageClicked(CallPresenter.MessageType.CWL, strRemotePartyNumberOrUri, strLineId);
        break;
      }

      case R.id.tvCallOptionAddPeople: {
        Intent intent = new Intent(getActivity(), ContactsSelectionActivity.class);
        intent.setAction("selectParticipant");
        intent.putExtra("isSecondCall", true);
        intent.putExtra("adhocExtraParticipant", true);
        intent.putExtra("isAdhocExtraParticipant", true);
        intent.putExtra("lineToUse", strLineId);
        intent.putExtra("sessionID", strSessionID);
        intent.putExtra("previousCallRemoteURI", strRemotePartyDisplayName);

        startActivityForResult(intent, 3);
        break;
      }

      case R.id.tvCallOptionUpgradeToMeeting: {
        if (null != presenter) {
          // A hold request is sent only when the call is not already held, before upgrading to a
          // meeting.
          if (!presenter.isOnHold()) {
            presenter.clickHoldCall();
          }
          presenter.upgradeToMeeting();
        }
        break;
      }

      default: {
        FileLogUtils.e("InCallFragment", "Unknown BottomSheet option selected. textViewId=" + textViewId + ", layoutResId=" + layoutResourceId);
        break;
      }
    }
  }

  @Override
  public void refreshViewToAdhocCall() {
    FileLogUtils.d("InCallFragment", "refreshViewToAdhocCall()");

    // The group view has no keypad, but hold stays available.
    enableKeyPad(false);
    enableHoldButton(true);

    callScreenTwoCallerInfoContainer.setVisibility(View.INVISIBLE);
    callScreenCallerDetailsContainer.setVisibility(View.INVISIBLE);
    adhocCallScreenContainer.setVisibility(View.VISIBLE);
    presenter.setCallViewState(CallPresenterImpl.CallViewState.GROUP_CALL_VIEW);
    // The timer replaces the status text only if it is already running. Otherwise the status text
    // keeps showing.
    if (isGroupCallTimerRunning) {
      groupCallTimer.setVisibility(View.VISIBLE);
      adhocCallStatus.setVisibility(View.GONE);
    }
    if (conferencePresenter != null) {
      conferencePresenter.setSwapInitiated(false);
    }
  }

  /**
   * Display details of one or two calls as populated inside the CallDetailInfo objects
   *
   * @param firstCallerDetails  CallDetailInfo of first caller
   * @param secondCallerDetails CallDetailInfo of second caller
   */
  @Override
  public void showCallDetails(CallDetailInfo firstCallerDetails, CallDetailInfo secondCallerDetails) {

    // The cached caller details are kept from the first non-null value and never overwritten.
    // Everything below renders from the parameters instead.
    if (this.firstCallerDetails == null) {
      this.firstCallerDetails = firstCallerDetails;
    }

    if (this.secondCallerDetails == null) {
      this.secondCallerDetails = secondCallerDetails;
    }

    if (firstCallerDetails != null) {
      // presenter is declared as ExtendedCallPresenter, so this test only fails when presenter is
      // null.
      if (presenter instanceof ExtendedCallPresenter) {
        String caller = presenter.getCallerNameOrNumber(firstCallerDetails.getRemotePartyName(), firstCallerDetails.getRemotePartyNumber(), firstCallerDetails.isEmergencyCall());

        FileLogUtils.d("InCallFragment", "In showCallDetails(), firstCallerName is " + caller);

        firstCallerName.setText(caller);
      }

      if (firstCallerDetails.getCallStatus() != null) {
        firstCallerStatus.setText(setStatus(firstCallerDetails.getCallStatusName()));

        // When the first call is held, its name and avatar are dimmed and the second caller is
        // shown at full strength.
        if (firstCallerDetails.isOnHold() || firstCallerDetails.isHoldInProgress()) {
          firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
          secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
          firstCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy, getActivity()));
          secondCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, getActivity()));
        }
      }

      ImageUtils.setAvatar(firstCallerImage, firstCallerDetails.getPhotoUri(), firstCallerDetails.getRemotePartyName());
    }

    if (secondCallerDetails != null) {
      if (presenter instanceof ExtendedCallPresenter) {
        String caller = presenter.getCallerNameOrNumber(secondCallerDetails.getRemotePartyName(), secondCallerDetails.getRemotePartyNumber(), secondCallerDetails.isEmergencyCall());

        FileLogUtils.d("InCallFragment", "In showCallDetails(), secondCallerName is " + caller);

        secondCallerName.setText(caller);
      }

      if (secondCallerDetails.getCallStatus() != null) {
        secondCallerStatus.setText(setStatus(secondCallerDetails.getCallStatusName()));

        // A held second call only swaps the name colours. Avatar alpha keeps whatever an earlier
        // call set.
        if (secondCallerDetails.isOnHold() || secondCallerDetails.isHoldInProgress()) {
          firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
          secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
        }
      }

      ImageUtils.setAvatar(secondCallerImage, secondCallerDetails.getPhotoUri(), secondCallerDetails.getRemotePartyName());

      // The consult-transfer marker is only ever made visible here, at 20% alpha.
      if (secondCallerDetails.isConsultTransfer() && secondCallerConsultTransferImage != null) {
        secondCallerConsultTransferImage.setAlpha(0.2f);
        secondCallerConsultTransferImage.setVisibility(View.VISIBLE);
      }

      // Keep the speaker on for the second call when it is already on.
      if (presenter.isSpeakerOn()) {
        presenter.clickSpeaker(secondCallerDetails.getSessionId(), true);
      }
    }
  }

  @Override
  public void refreshView() {
    FileLogUtils.d("InCallFragment", "refreshView()");

    // Toggles the two-call panel. A panel that refreshViewToAdhocCall() left INVISIBLE counts as
    // not visible, so it becomes VISIBLE here.
    callScreenTwoCallerInfoContainer.setVisibility((callScreenTwoCallerInfoContainer.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
    // This reads the two-call panel after it was toggled on the line above, so the details panel
    // always ends up the opposite of it. Exactly one of the two is VISIBLE afterwards.
    callScreenCallerDetailsContainer.setVisibility((callScreenTwoCallerInfoContainer.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);

    // The view state follows whichever panel is now showing. The hold button and the swap flag are
    // reset only on the way back to the one-to-one view.
    if (callScreenTwoCallerInfoContainer.getVisibility() == View.VISIBLE) {
      presenter.setCallViewState(CallPresenterImpl.CallViewState.MULTI_CALL_VIEW);
    } else if (callScreenCallerDetailsContainer.getVisibility() == View.VISIBLE) {
      presenter.setCallViewState(CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW);
      enableHoldButton(true);

      if (conferencePresenter != null) {
        conferencePresenter.setSwapInitiated(false);
      }
    }

    // Option buttons are re-enabled only for the one-to-one view, and only once mTransferButton
    // has been bound.
    if (callScreenCallerDetailsContainer.getVisibility() == View.VISIBLE) {
      if (null != mTransferButton) {
        enableOptionButtons();
      }
    }
  }

  /**
   * Switch the call screen to the group (ad hoc) call layout.
   */
  @Override
  public void upgradeToGroupCall() {
    FileLogUtils.d("InCallFragment", "upgradeToGroupCall() upgrade to group call");

    // The meeting-state broadcast goes out before any layout changes.
    Intent intent = UCCServiceIntent.Meeting.getMeetingStateIntent(true);
    LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);

    isAdhoc = true;
    // Coming from two calls, the meeting may still be held from the swap, so it is resumed.
    // Otherwise the single call gains audio/video and the current list of participants.
    if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {

      FileLogUtils.d("InCallFragment", "upgradeToGroupCall() Multi Call was active");
      refreshViewToAdhocCall();
      adhocCallStatus.setText(R.string.adhoc_call_status_connected);

      if (null != conferencePresenter) {
        // The meeting id is fetched lazily, only while it is still empty.
        if (TextUtils.isEmpty(mMeetingId)) {
          mMeetingId = conferencePresenter.getMeetingId();
        }
        if (conferencePresenter.isOnHold(mMeetingId)) {
          conferencePresenter.clickUnHoldMeeting(mMeetingId);
        }

        if (btnSpeaker.isSelected()) {
          conferencePresenter.clickSpeaker(true);
        }

        // Returning here also skips disabling the option buttons and carrying mute and Bluetooth
        // over below.
        if (!isAdded() || getActivity() == null || conferenceParticipantList == null) {
          return;
        }
        updateParticipantsInfo();
        String status = conferencePresenter.isJoined() ?
            getActivity().getString(R.string.adhoc_call_status_connected)
            : getActivity().getString(R.string.adhoc_call_status_ringing);
        setAdhocCallParticipantListInfo(conferenceParticipantList, status);

        // The group timer starts once, only after the meeting is joined.
        if (conferencePresenter.isJoined() && !isGroupCallTimerRunning) {
          startGroupCallTimer();
        }
      }
    } else {
      // The layout is switched only from the one-to-one view. The hold button is cleared because
      // the group view manages hold itself.
      if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW) {
        refreshViewToAdhocCall();
        updateHoldButton(false, null);
      }
      adhocCallStatus.setText(R.string.adhoc_call_status_ringing);
      if (null != conferencePresenter) {
        conferencePresenter.clickAddAV(mMeetingId, false);

        if (!isAdded() || getActivity() == null || conferenceParticipantList == null) {
          return;
        }
        updateParticipantsInfo();
        String status = conferencePresenter.isJoined() ?
            getActivity().getString(R.string.adhoc_call_status_connected)
            : getActivity().getString(R.string.adhoc_call_status_ringing);
        setAdhocCallParticipantListInfo(conferenceParticipantList, status);

        if (conferencePresenter.isJoined() && !isGroupCallTimerRunning) {
          startGroupCallTimer();
        }

        if (btnSpeaker.isSelected()) {
          conferencePresenter.clickSpeaker(true);
        }
      }

      if (null != conferenceParticipantList) {
        StringBuilder participantName = new StringBuilder();
        for (ConferenceParticipant participant : conferenceParticipantList) {
          if (participant != null) {
            participantName.append(participant.getName());
            participantName.append(", ");
          }
        }
        if (null != conferencePresenter) {
          conferencePresenter.addAdHocMeetingParticipants(mMeetingId, conferenceParticipantList);
        }
      } else {
        if (null != conferencePresenter) {
          conferencePresenter.clickAddAV(mMeetingId, false);
        }
      }
    }
    disableOptionButtonsforAdhocCall();
    // Adding people stays enabled while the count is below the limit. With a limit of 5, four
    // participants keep it enabled and five disable it.
    int maxAllowedParticipants = getMaxPerAdHoc();
    enableAddParticipantsButton(conferenceParticipantList.size() < maxAllowedParticipants);
    // An active mute is applied to the meeting so the user stays muted after the upgrade.
    if (null != conferencePresenter && SharedCallsDetailInfo.getInstance().isMuteOn()) {
      if (TextUtils.isEmpty(mMeetingId)) {
        mMeetingId = conferencePresenter.getMeetingId();
      }
      conferencePresenter.clickMuteSelfMeeting(mMeetingId);
    }
    // Audio stays on Bluetooth if the call was already routed there.
    if (SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth() && conferencePresenter != null) {
      conferencePresenter.selectBluetooth();
    }
  }

}
