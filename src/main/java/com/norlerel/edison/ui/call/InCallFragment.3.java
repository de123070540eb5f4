package com.norlerel.edison.ui.call;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ToneGenerator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.customviews.KeypadlessKeypad;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;

/**
 * Fragment to display the In Call Screen
 */
public class InCallFragment extends BaseFragment implements ExtendedInCallView, ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener {

    private ExtendedCallPresenter presenter = null;

    private String strLineId = null; //Line Id for the current call
    private String strSessionID = null; //Session Id of the current call
    private String strRemotePartyNumberOrUri = null; //Call number for this call
    private String strRemotePartyDisplayName = null; //Caller Display name
    private boolean isEmergencyCall = false; //Whether this is an E911 call or not.
    private boolean showTwoCallsOnLaunch = false;

    private String mMeetingId = null;
    private boolean transferOptionsEnabled = true;
    private boolean switchDeviceEnabled = true;
    private boolean addCallEnabled = true;
    private boolean mKeyPadEnabled = true;
    private boolean mDialPadVisible = false;
    private boolean isAdhoc = false;

    private ConferencePresenter conferencePresenter = null;
    private BottomSheetMenuFragment bsCallOptionsDialog;
    /**
     * -1 means no tracked touch pointer. It is reset in onDestroyView.
     */
    private int mTouchPointerId = -1;
    /**
     * null means no mute state has been saved.
     */
    private Boolean mSavedMuteState = null;
    /**
     * -1 means no DTMF tone is selected.
     */
    private int mDtmfTone = -1;
    private ConferenceListUpdateBroadcastReceiver mConferenceListUpdateBroadcastReceiver;
    private Contact mContact;
    private ToneGenerator mDtmfToneGenerator;
    private SensorManager mSensorManager;

    //UI View Objects
    @BindView(R.id.txtCallerName) TextView txtCallerName;
    @BindView(R.id.txtLineInfo) TextView txtLineInfo;
    @BindView(R.id.txtLineType) TextView txtLineType;
    @BindView(R.id.btnVideoUpgradeCall) View btnAddVideoCall;
    @BindView(R.id.btnAudioHoldCall) View btnHoldCall;
    @BindView(R.id.keypadContainer) LinearLayout mBtnKeypad;
    @BindView(R.id.btnKeypad) View btnKeypad;
    @BindView(R.id.btnMore) View btnMore;
    @BindView(R.id.btnSwitchDevice) View btnSwitchDevice;
    @BindView(R.id.sdContainer)
    LinearLayout mSwitchDevice;
    @BindView(R.id.transferContainer) LinearLayout mTransferButton;
    @BindView(R.id.addpplContainer) LinearLayout mAddPpl;
    @BindView(R.id.btnAddPpl) View btnAddPpl;
    @BindView(R.id.btnEndCall) View btnEndCall;
    @BindView(R.id.btnSpeaker) View btnSpeaker;
    @BindView(R.id.btnMute) View btnMute;
    @BindView(R.id.btnBLuetooth) View btnBLuetooth;
    @BindView(R.id.btnTransferCall) View btnTransferCall;
    @BindView(R.id.etPhoneNumber) KeypadlessKeypad etPhoneNumber;
    @BindView(R.id.dialer_layout) LinearLayout dialerLayout;
    @BindView(R.id.callEndBackground) View callEndBackground;
    @BindView(R.id.hold_label) TextView hold_label;
    @BindView(R.id.back_button) ImageView mBackButton;

    @OnClick({R.id.btnVideoUpgradeCall, R.id.btnBLuetooth, R.id.btnKeypad, R.id.btnSpeaker, R.id.btnMute,
            R.id.btnMore, R.id.btnEndCall, R.id.btnAudioHoldCall, R.id.btnEndAndTransferCall, R.id.keypadContainer,
            R.id.btnEndCallDialer, R.id.btnAddPpl, R.id.btnTransferCall, R.id.btnSwitchDevice, R.id.back_button,
            R.id.meetingInfo, R.id.layout_dialer_parent, R.id.in_call_dialer_back_button})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // Moves the whole task to the background instead of finishing, so the call screen
                // stays alive.
                getActivity().moveTaskToBack(true);
                break;

            case R.id.btnAddPpl: {
                if (!addCallEnabled) break;
                FileLogUtils.d("InCallFragment", "btnAddPpl is clicked");
                // Launches the add-call dialer for this line and session, passing the display name
                // through. startActivityForResult throws IllegalStateException when the fragment
                // is not attached to an activity. That case is logged and the click is dropped.
                final Intent intent = NewDialerActivity.getIntent(UCCMainApp.getInstance(), "NewDialerActivity.ActionAddCall", strLineId, strSessionID, strRemotePartyDisplayName);
                try {
                    startActivityForResult(intent, 3);
                } catch (IllegalStateException e) {
                    FileLogUtils.e("InCallFragment", "onClick() btnAddPpl: " + e.getMessage());
                }
                break;
            }

            case R.id.btnAudioHoldCall:
                FileLogUtils.d("InCallFragment", "Clicked btnAudioHoldCall");
                toggleHold();
                break;

            case R.id.btnBLuetooth:
                // In an ad hoc conference the Bluetooth route is handled by the conference
                // presenter.
                if (isAdhoc) {
                    conferencePresenter.clickBluetooth();
                } else if (presenter != null) {
                    presenter.clickBluetooth(strSessionID);
                }
                break;

            case R.id.btnEndAndTransferCall:
                presenter.clickConsultCallTransfer(strRemotePartyNumberOrUri);
                break;

            case R.id.btnEndCall:
            case R.id.btnEndCallDialer:
                FileLogUtils.d("InCallFragment", "onclick() Clicked btnEndCall/btnEndCallDialer");
                endCall();
                break;

            case R.id.btnKeypad:
                if (!mKeyPadEnabled) break;
                if (presenter != null) {
                    presenter.clickKeypad();
                    mBackButton.setVisibility(View.GONE);
                    //Make the in-call layouts inaccessible to the screen reader while the dialpad is open
                    makeAccessibleInCallLayouts(false);
                    dialerLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btnMore:
                bsCallOptionsDialog = new BottomSheetMenuFragment(getContext(), R.layout.bottomsheet_menu_in_call_additional_options, this,getTag());
                bsCallOptionsDialog.show();
                break;

            case R.id.btnMute:
                FileLogUtils.d("InCallFragment", "Clicked btnMute");
                // Mute dispatch with several calls. Two group calls toggle the active group
                // session. Two one-to-one calls toggle through the call presenter. A mixed pair
                // follows the type of the active call object. A null active object only logs.
                if(presenter != null && conferencePresenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW){
                    //when multi-Call(OnetoOne Call + GroupCall or 2 GroupCalls)
                    CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveObject();
                    if (activeCallDetailInfo != null) {
                        if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) {
                            FileLogUtils.d("InCallFragment", "Clicked btnMute for Multi Group Call Case");
                            toggleGroupCallMute(activeCallDetailInfo.getSessionId());
                        } else if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 2) {
                            boolean mute = presenter.toggleMute();
                            // The selected state comes from the value toggleMute returns. The
                            // content description is read back from isMuted, so both follow the
                            // presenter's state.
                            btnMute.setSelected(mute);
                            btnMute.setContentDescription(presenter.isMuted() ? getString(R.string.cd_unmute) : getString(R.string.cd_mute));
                        } else {
                            FileLogUtils.d("InCallFragment", "Clicked btnMute for Multi Call Case (1-1Call & groupCall)");
                            if (activeCallDetailInfo.getObjectType() == CallDetailInfo.ObjectType.GROUP) {
                                FileLogUtils.d("InCallFragment", "Clicked btnMute for group Call in Multi Call Case");
                                toggleGroupCallMute(activeCallDetailInfo.getSessionId());
                            } else {
                                FileLogUtils.d("InCallFragment", "Clicked btnMute for 1-1 call in Multi Call Case");
                                boolean mute = presenter.toggleMute();
                                btnMute.setSelected(mute);
                                btnMute.setContentDescription(presenter.isMuted() ? getString(R.string.cd_unmute) : getString(R.string.cd_mute));
                            }
                        }
                    }else{
                        FileLogUtils.d("InCallFragment", "Clicked btnMute for Multi Call Case, active call Object is NULL");
                    }
                }else if (presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW) {
                    //when OnetoOneCall
                    FileLogUtils.d("InCallFragment", "Clicked btnMute for 1-1 call");
                    boolean mute = presenter.toggleMute();
                    btnMute.setSelected(mute);
                    btnMute.setContentDescription(presenter.isMuted() ? getString(R.string.cd_unmute) : getString(R.string.cd_mute));
                } else if(conferencePresenter != null && presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.GROUP_CALL_VIEW) {
                    //when groupCall
                    FileLogUtils.d("InCallFragment", "Clicked btnMute for group Call mMeetingId : " + mMeetingId);
                    toggleGroupCallMute(mMeetingId);
                }
                break;

            case R.id.btnSpeaker: {
                // The current selected state is read first and the new state is its inverse. The
                // button is flipped before the presenter is told, so the UI shows the requested
                // state right away.
                boolean isSpeakerEnabled = btnSpeaker.isSelected();

                FileLogUtils.d("InCallFragment","btnSpeaker state :" + !isSpeakerEnabled);
                btnSpeaker.setSelected(!isSpeakerEnabled);
                if (isAdhoc) {
                    conferencePresenter.clickSpeaker(!isSpeakerEnabled);
                }
                else if (presenter != null) {
                    updateSpeaker(strSessionID, !isSpeakerEnabled);
                }
                break;
            }

            case R.id.btnSwitchDevice:
                if (!switchDeviceEnabled) break;
                // Switching needs at least one registered device. A null or empty list only shows
                // a toast.
                if(UCCMainApp.getInstance().getRegisteredDevices() != null && !UCCMainApp.getInstance().getRegisteredDevices().isEmpty()) {
                    presenter.clickSwitchDevice();
                    /*
                        To make other layouts not accessible to screen reader when SwitchDeviceBottomSheet
                        is open.
                     */
                    setImportanceForAccessibility(false);
                }
                else {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.registered_devices_empty), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnTransferCall:
                if (transferOptionsEnabled) {

                    // With two calls active, transfer goes straight to consult transfer. Otherwise
                    // the transfer options sheet opens, and its dismiss listener clears the
                    // button's selected state again.
                    if (presenter.isTwoCallActive()) {
                        presenter.clickConsultCallTransfer(strRemotePartyNumberOrUri);
                    }
                    else {
                        bsCallOptionsDialog = new BottomSheetMenuFragment(getContext(), R.layout.bottomsheet_menu_in_call_transfer_options, this,getTag());
                        bsCallOptionsDialog.show();
                        btnTransferCall.setSelected(true);
                        bsCallOptionsDialog.setOnDismissListener(dialog -> btnTransferCall.setSelected(false));
                    }
                }
                break;

            case R.id.btnVideoUpgradeCall:
                presenter.upgradeCallToVideo(strSessionID, strRemotePartyNumberOrUri, false, true,strRemotePartyDisplayName);
                break;

            case R.id.in_call_dialer_back_button:
                presenter.clickKeypad();
                //Calling acc method for enabling all layouts and Screen Reader.
                makeAccessibleInCallLayouts(true);
                dialerLayout.setVisibility(View.GONE);
                // The typed digits are cleared on close, so the dialpad starts empty when it is
                // opened again.
                etPhoneNumber.getText().clear();
                mBackButton.setVisibility(View.VISIBLE);
                break;

            case R.id.layout_dialer_parent:
                presenter.clickKeypad();
                etPhoneNumber.getText().clear();
                dialerLayout.setVisibility(View.GONE);
                mBackButton.setVisibility(View.VISIBLE);
                break;

            case R.id.meetingInfo:
                showMeetingParticipantsList(SharedCallsDetailInfo.getInstance().getFirstCallObject());
                break;

            default:
                break;
        }
    }

    /**
     * UI impls
     */
    private void updateUI(){
        // When launched with two calls, the hold header and the complete-transfer button are left
        // as they are.
        if(!showTwoCallsOnLaunch){
            ((CallActivity) getActivity()).hideHoldHeader();
            showCompleteTransferButton(false);
        }
        // instanceof is also false for a null presenter. In that case the caller name is not set
        // and mContact keeps its previous value.
        if (presenter instanceof ExtendedCallPresenter) {

            mContact = presenter.getContactByUri(strRemotePartyNumberOrUri);
            final String callerNumberAndUriName = presenter.getCallerNameOrNumber(strRemotePartyDisplayName, strRemotePartyNumberOrUri, isEmergencyCall);
            // Only valid phone numbers are formatted as US numbers. Anything else, for example a
            // URI, is shown unchanged.
            final String formattedCallerName = NumberUtils.getInstance().isValidPhoneNumber(callerNumberAndUriName) ?
                    NumberUtils.getInstance().getFormattedUSNumber(callerNumberAndUriName) : callerNumberAndUriName;
            txtCallerName.setText(formattedCallerName);
        }
        showPhoto(mContact, strRemotePartyDisplayName, isEmergencyCall);
        // Only the first organization's job title is shown.
        if (mContact != null && mContact.getOrganizationList().size() > 0) {
            setCallerDesignation(mContact.getOrganizationList().get(0).getJobTitle());
        }

        // With a line id, the line type and line number are shown. Without one, the profile's full
        // name is used, then its email. If both are empty, txtLineInfo is left unchanged.
        if (!TextUtils.isEmpty(strLineId)) {
            final String userType = presenter.getLineType(getActivity(), strLineId);
            txtLineType.setText(userType);
            final String uriNumber = presenter.getNumberFromUri(strLineId);
            // A value containing "@" is treated as a URI and shown as is. Otherwise it is
            // formatted as a US number.
            final String idFromNumber =  uriNumber.contains("@")? uriNumber: NumberUtils.getInstance().getFormattedUSNumber(uriNumber);
            txtLineInfo.setText(idFromNumber);
        }
        else {
            final UserProfile userProfile = presenter.getUserProfile();
            if(userProfile != null) {
                if (!TextUtils.isEmpty(userProfile.getFullName()))
                    txtLineInfo.setText(userProfile.getFullName());
                else if (!TextUtils.isEmpty(userProfile.getmEmail()))
                    txtLineInfo.setText(userProfile.getmEmail());
            }
        }

        // Emergency calls lock out every secondary action.
        if(presenter.isEmergency()){
            disableActions();
        }
        this.presenter.updateMuteIconStatus(this.strSessionID);
        // For a call that is not active, the option buttons and add-participants are turned off.
        if (!presenter.isCallActive(strSessionID)) {
            disableOptionButtonsforAdhocCall();
            enableAddParticipantsButton(false);
        }

        etPhoneNumber.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch only moves focus to the field and is not consumed. Later touches
                // go to the field's own touch handling.
                if (!v.isFocused()) {
                    etPhoneNumber.requestFocus();
                    return false;
                }
                return v.onTouchEvent(event);
            }
        });

        etPhoneNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                etPhoneNumber.setCursorVisible(true);
            }
        });

        etPhoneNumber.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning false lets the default long-click handling still run after the cursor is
            // shown.
            public boolean onLongClick(View view) {
                etPhoneNumber.setCursorVisible(true);
                return false;
            }
        });

        // Speaker takes precedence over Bluetooth. If neither is in use, both button states are
        // left untouched.
        boolean isSpeakerOnForActiveCall = presenter.getSpeakerState(strSessionID);

        if (isSpeakerOnForActiveCall) {
            updateSpeakerState(true);
            updateBluetoothState(false);
        } else if (presenter.isCallConnectedToBluetooth()) {
            updateBluetoothState(true);
            updateSpeakerState(false);
        }
    }

    private void toggleDialPad() {
        if (mDialPadVisible) {
            dialerLayout.setVisibility(View.GONE);
            btnKeypad.setSelected(false);
        } else {
            dialerLayout.setVisibility(View.VISIBLE);
            btnKeypad.setSelected(true);
        }
        // mDialPadVisible must stay in step with dialerLayout's visibility, because the next
        // toggle is decided from this flag alone.
        mDialPadVisible = !mDialPadVisible;
    }


    @Override
    public void showCallEndBackground() {
        callEndBackground.setVisibility(View.VISIBLE);
        hold_label.setText(R.string.call_ended);
    }


    @Override
    public void onDestroyView() {
        FileLogUtils.d("InCallFragment", "In onDestroyView()");
        // Views are unbound from both presenters before the view goes away, so later callbacks do
        // not touch released views.
        if(presenter != null){
            presenter.unbindInCallView();
        }
        if (conferencePresenter != null) {
            conferencePresenter.unbindConferenceView();
        }
        if (mConferenceListUpdateBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mConferenceListUpdateBroadcastReceiver);
            // Nulled after unregistering, so a later pass does not unregister the same receiver
            // twice.
            mConferenceListUpdateBroadcastReceiver = null;
        }
        if (mDtmfToneGenerator != null) {
            // Release the ToneGenerator.
            mDtmfToneGenerator.stopTone();
            mDtmfToneGenerator.release();
            mDtmfToneGenerator = null;
            // The DTMF bookkeeping goes back to its sentinels together with the generator: -1 for
            // no pointer or tone, null for no saved mute state.
            mTouchPointerId = -1;
            mSavedMuteState = null;
            mDtmfTone = -1;
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogUtils.d("InCallFragment", "In onDestroy()");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Proximity changes are only logged here.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            FileLogUtils.d("InCallFragment", "onSensorChanged(): PROXIMITY SENSOR activated");
        }
    }

    /**
     * Both the views and the guard flags are turned off. The keypad, transfer, switch-device and
     * add-call click paths check the flags, not the views' enabled state.
     */
    private void disableActions() {
        btnAddVideoCall.setEnabled(false);
        btnHoldCall.setEnabled(false);
        mBtnKeypad.setEnabled(false);
        btnMore.setEnabled(false);
        mSwitchDevice.setEnabled(false);
        mAddPpl.setEnabled(false);
        mBtnKeypad.setEnabled(false);
        mTransferButton.setEnabled(false);
        mKeyPadEnabled = false;
        transferOptionsEnabled = false;
        switchDeviceEnabled = false;
        addCallEnabled = false;
    }

    public void endCall() {
        FileLogUtils.d("InCallFragment", "endCall() " + "isAdhoc :"+isAdhoc + ", conferencePresenter : "+conferencePresenter +
                ", mMeetingId is "+ mMeetingId +
                ", Calls count is "+ SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size()+
                ", isOneToOneCallActive() : "+ SharedCallsDetailInfo.getInstance().isCallActive(CallDetailInfo.ObjectType.ONE_TO_ONE) +
                ", presenter.getCallViewState() : "+(presenter != null? presenter.getCallViewState(): null)+
                ", presenter.isGroupCallActive() : "+SharedCallsDetailInfo.getInstance().isCallActive(CallDetailInfo.ObjectType.GROUP));

        // End-call dispatch mirrors the mute dispatch: two group calls, then two one-to-one calls,
        // then a mixed pair decided by the active call's type.
        if (presenter != null && conferencePresenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {
            //when multi-Call(OnetoOne Call + GroupCall or 2 GroupCalls)
            CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveObject();
            if (activeCallDetailInfo != null) {
                if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) {
                    FileLogUtils.d("InCallFragment", "endCall() for Multi Group Call Case, End active group call");
                    // While a swap is in progress the end request is refused with a toast, so the
                    // call being swapped in is not the one torn down.
                    if(!conferencePresenter.isSwapInitiated()) {
                        conferencePresenter.clickEndMeeting(SharedCallsDetailInfo.getInstance().getActiveMeetingObject().getSessionId());
                    }
                    else{
                        Toast.makeText(getContext(),getContext().getResources().getString(R.string.call_swap_in_progress),Toast.LENGTH_SHORT).show();
                    }
                } else if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 2) {
                    if(!presenter.isSwapCallInitiated()) {
                        presenter.clickEndCall();
                    }
                    else{
                        Toast.makeText(getContext(),getContext().getResources().getString(R.string.call_swap_in_progress),Toast.LENGTH_SHORT).show();
                    }
                } else if (activeCallDetailInfo.getObjectType() == CallDetailInfo.ObjectType.GROUP) {
                    FileLogUtils.d("InCallFragment", "endCall() endOngoingGroupCallInMultiCall()");
                    // mMeetingId may not have been set yet. It then falls back to the meeting id
                    // held by the conference presenter.
                    if(TextUtils.isEmpty(mMeetingId)){
                        mMeetingId = conferencePresenter.getMeetingId();
                    }
                    conferencePresenter.clickEndMeeting(mMeetingId);
                    // After the group call is ended, the view changes to the remaining one-to-one
                    // call.
                    groupCallEndedUpgradeToOneToOneCall();
                } else {
                    FileLogUtils.d("InCallFragment", "endCall() call clickEndCall and set setFirstCallType(GROUP_CALL)");
                    presenter.clickEndCall();
                    // 2 is the group call type
                    presenter.setFirstCallType(2);
                }
            } else {
                FileLogUtils.d("InCallFragment", "endCall() for Multi Call Case, active call Object is NULL");
            }
        } else if (presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW) {
            //when OnetoOneCall
            presenter.clickEndCall();
        } else if(conferencePresenter != null && presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.GROUP_CALL_VIEW) {
            FileLogUtils.d("InCallFragment", "endCall() END MEETING for mMeetingId :"+ mMeetingId);
            //when groupCall
            presenter.setIsGroupCallActive(false);
            isAdhoc = false;

            if(TextUtils.isEmpty(mMeetingId)){
                mMeetingId = conferencePresenter.getMeetingId();
            }
            conferencePresenter.clickEndMeeting(mMeetingId);
        } else {
            // Reached when no view state matches, including when presenter is null. The screen is
            // then closed outright.
            FileLogUtils.d("InCallFragment", "endCall() finish Activity");
            getActivity().finish();
        }
    }
}
