package com.norlerel.edison.ui.call;

import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.customviews.KeypadlessKeypad;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;
import java.util.UUID;

public class InCallFragment extends BaseFragment implements ExtendedInCallView, ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener
{
    /**
     * Delay in milliseconds before the pre-keypress mute state is restored after a dialpad key is
     * released.
     */
    private static long UNMUTE_DELAY_TIME = 50;

    @BindView(R.id.txtCallerName)
    TextView txtCallerName;
    @BindView(R.id.tvCallTime)
    TextView tvCallTime;
    @BindView(R.id.txtCallInfoLabel)
    TextView txtCallInfoLabel;
    @BindView(R.id.txtLineInfo)
    TextView txtLineInfo;
    @BindView(R.id.txtLineType)
    TextView txtLineType;
    @BindView(R.id.etPhoneNumber)
    KeypadlessKeypad etPhoneNumber;
    @BindView(R.id.dialer_layout)
    LinearLayout dialerLayout;
    @BindView(R.id.txtCallerDesignation)
    TextView txtCallerDesignation;

    @BindView(R.id.btnSpeaker)
    View btnSpeaker;
    @BindView(R.id.btnMute)
    View btnMute;
    @BindView(R.id.btnAddPpl)
    View btnAddPpl;
    @BindView(R.id.btnBLuetooth)
    View btnBLuetooth;
    @BindView(R.id.btnEndCall)
    View btnEndCall;
    @BindView(R.id.btnKeypad)
    View btnKeypad;
    @BindView(R.id.btnTransferCall)
    View btnTransferCall;
    @BindView(R.id.btnSwitchDevice)
    View btnSwitchDevice;
    @BindView(R.id.back_button)
    ImageView mBackButton;

    @BindView(R.id.imgCaller)
    ImageView imgCaller;
    @BindView(R.id.ivUnknownUser)
    ImageView ivUnknownUser;
    @BindView(R.id.ivPictureShader)
    ImageView ivPictureShader;
    @BindView(R.id.tvPlaceHolder)
    TextView tvPlaceHolder;
    @BindView(R.id.pictureBg)
    View pictureBg;
    @BindView(R.id.btnAudioHoldCall)
    View btnHoldCall;
    @BindView(R.id.hold_label)
    TextView hold_label;
    @BindView(R.id.meetingInfo)
    ImageView mMeetingInfo;
    private ExtendedCallPresenter presenter = null;
    private String strSessionID = null;
    private String strRemotePartyNumberOrUri = null;
    private String strRemotePartyDisplayName = null;
    private Contact mContact;
    private boolean isEmergencyCall = false;
    private String mMeetingId = null;
    private boolean isAdhoc = false;

    private ConferencePresenter conferencePresenter = null;

    //Used in Touch event to identify the pointer for Down/Up pair
    private int mTouchPointerId = -1;

    //Used to keep the original mute state. Saved at first touch DOWN on dialpad,
    // and restored back after all pointers are UP.
    private Boolean mSavedMuteState = null;

    //Used to keep the toneGenerator
    private Handler mToneHandler;
    private ToneGenerator mDtmfToneGenerator;
    /**
     * ToneGenerator DTMF tone for the held key: 0-9 for digits, 10 for '*', 11 for '#', and -1
     * when no key is held.
     */
    private int mDtmfTone = -1;

    /**
     * Toggle hold state
     */
    public void toggleHold()
    {
        FileLogUtils.d("InCallFragment", "toggleHold()");
        if (getActivity() == null)
        {
            return;
        }

        if (presenter != null && conferencePresenter != null
                && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)
        {
            //Handle toggle-hold UI and business logic on Multi Call case.
            CallDetailInfo activeCallObject = SharedCallsDetailInfo.getInstance().getActiveObject();
            if (activeCallObject != null)
            {
                if (activeCallObject.isOnHold() && TelecomUtils.isNativeCallInProgress(getActivity()))
                {
                    showToastMessage(getActivity().getString(R.string.connot_unhold_when_native_call_is_active));
                    return;
                }

                if (activeCallObject.getObjectType() == CallDetailInfo.ObjectType.GROUP)
                {
                    FileLogUtils.d("InCallFragment", "toggleHold() MULTI_CALL_VIEW : activeCallObject is GroupCall object");
                    //Selected call object is GroupCall
                    toggleGroupCallHold(activeCallObject);
                }
                else
                {
                    FileLogUtils.d("InCallFragment", "toggleHold() MULTI_CALL_VIEW : activeCallObject is OneToOneCall object");
                    toggleOneToOneCallHold(activeCallObject);
                }

                // Both swap controls are disabled once a hold toggle on the active multi-call
                // object has been requested.
                enableFirstSwap(false);
                enableSecondSwap(false);
            }
            else
            {
                FileLogUtils.d("InCallFragment", "toggleHold() for Multi Call Case, active call Object is NULL");
            }
        }
        else if (conferencePresenter != null && isAdhoc
                && !TextUtils.isEmpty(mMeetingId))
        {
            //Handle UI and business logic for Toggle-hold on Ad-hoc call
            CallDetailInfo adhocCallObject = SharedCallsDetailInfo.getInstance().getActiveMeetingObject();

            // The ad-hoc object is used here without a null check, so this branch relies on an
            // active meeting object existing whenever mMeetingId is set.
            if (adhocCallObject.isOnHold() && TelecomUtils.isNativeCallInProgress(getActivity()))
            {
                showToastMessage(getActivity().getString(R.string.connot_unhold_when_native_call_is_active));
                return;
            }
            toggleGroupCallHold(adhocCallObject);
        }
        else
        {
            //Handle toggle-hold on single call case
            CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
            if (activeCallDetailInfo != null)
            {
                if (activeCallDetailInfo.isOnHold() && TelecomUtils.isNativeCallInProgress(getActivity()))
                {
                    showToastMessage(getActivity().getString(R.string.connot_unhold_when_native_call_is_active));
                    return;
                }
            }
            else
            {
                FileLogUtils.d("InCallFragment", "toggleHold(): ActiveCallObject is null");
                SharedCallsDetailInfo.getInstance().getActiveCallObject();
            }
            toggleOneToOneCallHold(activeCallDetailInfo);
        }
    }

    /**
     * Toggle HOLD button UI
     */
    private void toggleHoldButton()
    {
        if (btnHoldCall != null)
        {
            boolean newSelectedState = !btnHoldCall.isSelected();
            btnHoldCall.setSelected(newSelectedState);

            btnHoldCall.setClickable(false);
            btnHoldCall.setAlpha(0.2f);
        }
    }

    /**
     * Changes the accessibility mode of the UI elements
     * on inCallScreen
     *
     * @param accessible true for accessible, false otherwise
     */
    public void makeAccessibleInCallLayouts(boolean accessible)
    {
        if (accessible)
        {
            imgCaller.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            ivUnknownUser.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            ivPictureShader.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            tvPlaceHolder.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            txtCallerName.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            tvCallTime.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            txtCallInfoLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            txtCallerDesignation.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            hold_label.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            txtLineType.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            txtLineInfo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnKeypad.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnAddPpl.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnTransferCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnBLuetooth.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnSwitchDevice.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnSpeaker.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnMute.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnEndCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnHoldCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mMeetingInfo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        }
        else
        {
            imgCaller.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            ivUnknownUser.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            ivPictureShader.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            tvPlaceHolder.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            txtCallerName.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            tvCallTime.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            txtCallInfoLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            txtCallerDesignation.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            hold_label.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            txtLineType.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            txtLineInfo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnKeypad.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnAddPpl.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnTransferCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnBLuetooth.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnSwitchDevice.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnSpeaker.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnMute.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnEndCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnHoldCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mMeetingInfo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Handles the behaviour of back press of a device
     *
     * @return true if the dialpad was closed, false otherwise
     */
    @Override
    public boolean onBackPressed()
    {
        // close The dialpad
        if (dialerLayout.getVisibility() == View.VISIBLE)
        {
            makeAccessibleInCallLayouts(true);
            dialerLayout.setVisibility(View.GONE);
            mBackButton.setVisibility(View.VISIBLE);
            return true;
        }
        // With no dialpad open, the task moves to the background and the call keeps running; false
        // is still returned.
        getActivity().moveTaskToBack(true);
        return false;
    }

    /**
     * Handles only tone start/stop and mute juggling. It always returns false so the same keys
     * still reach buttonClickEvent, which sends the DTMF and updates the field.
     */
    @OnTouch({R.id.btnOne, R.id.btnFour, R.id.btnSix, R.id.btnZero, R.id.btnSeven,
            R.id.btnNine, R.id.btnAterisk, R.id.btnEight, R.id.btnThree, R.id.btnFive,
            R.id.btnTwo, R.id.btnHash})
    public boolean onDialPadTouchEvent(View view, MotionEvent event)
    {
        FileLogUtils.d("InCallFragment", "onDialPadTouchEvent()"
                + "  action=" + MotionEvent.actionToString(event.getAction())
                + ", pointerId=" + event.getPointerId(event.getActionIndex()));

        // Start DTMF tone on DOWN, stop tone on UP or CANCEL;
        // Ignore tap event
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (mDtmfToneGenerator == null))
        {
            try
            {
                // The tone is quieter (75 instead of 100) when the speaker is on.
                int volume = presenter.getSpeakerState(strSessionID) ? 75 : 100;
                mDtmfToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, volume);
            }
            catch (Exception e)
            {
                FileLogUtils.e("InCallFragment", "onDialPadTouchEvent() ToneGenerator init failed");
                // When the generator cannot be created, no pointer, tone or mute state is
                // recorded, so a later UP finds no generator and does nothing.
                return false;
            }

            mTouchPointerId = event.getPointerId(event.getActionIndex());

            switch (view.getId())
            {
                case R.id.btnOne:
                    mDtmfTone = 1;
                    break;
                case R.id.btnTwo:
                    mDtmfTone = 2;
                    break;
                case R.id.btnThree:
                    mDtmfTone = 3;
                    break;
                case R.id.btnFour:
                    mDtmfTone = 4;
                    break;
                case R.id.btnFive:
                    mDtmfTone = 5;
                    break;
                case R.id.btnSix:
                    mDtmfTone = 6;
                    break;
                case R.id.btnSeven:
                    mDtmfTone = 7;
                    break;
                case R.id.btnEight:
                    mDtmfTone = 8;
                    break;
                case R.id.btnNine:
                    mDtmfTone = 9;
                    break;
                case R.id.btnZero:
                    mDtmfTone = 0;
                    break;
                case R.id.btnAterisk:
                    mDtmfTone = 10;
                    break;
                case R.id.btnHash:
                    mDtmfTone = 11;
                    break;
                default:
                    throw new UnsupportedOperationException("Unexpected touch event from view id=" + view.getId());
            }

            FileLogUtils.d("InCallFragment", "onDialPadTouchEvent()"
                    + " presenter.isMuted=" + presenter.isMuted()
                    + ", mSavedMuteState=" + mSavedMuteState);

            // Saved only once per press sequence, so a later DOWN does not overwrite the true
            // original with the mute this handler set itself.
            if (mSavedMuteState == null)
            {
                // save the original mute state
                mSavedMuteState = presenter.isMuted();
            }

            // The local tone plays only while the call is muted. If it is not muted yet, mute is
            // requested and callMuteConfirmation starts the tone; when already muted it starts at
            // once.
            if (!presenter.isMuted())
            {
                // the tone is started once the mute confirmation is received
                presenter.toggleMute();
            }
            else
            {
                startDtmfTone(mDtmfTone);
            }
        }
        else if ((((event.getAction() == MotionEvent.ACTION_UP) && (event.getPointerId(event.getActionIndex()) == mTouchPointerId))
                || (event.getAction() == MotionEvent.ACTION_CANCEL)) && (mDtmfToneGenerator != null))
        {
            FileLogUtils.d("InCallFragment", "onDialPadTouchEvent() stop DTMF tone");
            mDtmfToneGenerator.stopTone();
            mDtmfToneGenerator.release();
            // Clearing the generator lets the next DOWN start a new tone.
            mDtmfToneGenerator = null;

            mTouchPointerId = -1;
            mDtmfTone = -1;

            // Unmute is restored only when the call was unmuted before the press. Any pending
            // restore is cancelled first, so at most one is queued.
            if (mSavedMuteState != null && !mSavedMuteState)
            {
                if (mToneHandler == null)
                {
                    mToneHandler = new Handler();
                }
                else
                {
                    mToneHandler.removeCallbacks(restoreMuteRunnable);
                }
                //Restore the original mute state after a short delay.
                mToneHandler.postDelayed(restoreMuteRunnable, UNMUTE_DELAY_TIME);
            }
            else
            {
                //Reset the saved mute state
                mSavedMuteState = null;
            }
        }

        return false;
    }

    @Override
    public void callMuteConfirmation(boolean muteSucceeded)
    {
        FileLogUtils.d("InCallFragment", "callMuteConfirmation() muteSucceeded=" + muteSucceeded);
        // The mute confirmation may arrive after the key is released. mDtmfTone is then -1 and no
        // tone is started.
        if (muteSucceeded && mDtmfTone != -1)
        {
            startDtmfTone(mDtmfTone);
        }
    }

    private void startDtmfTone(int dtmfTone)
    {
        FileLogUtils.d("InCallFragment", "startDtmfTone() dtmfTone=" + dtmfTone);
        if ((mDtmfToneGenerator == null) || (dtmfTone == -1))
        {
            return;
        }

        // Cancels an unmute queued by an earlier key release so the call does not unmute while
        // this tone plays.
        if (mToneHandler != null)
        {
            mToneHandler.removeCallbacks(restoreMuteRunnable);
        }
        try
        {
            mDtmfToneGenerator.startTone(dtmfTone);
        }
        catch (Exception e)
        {
            FileLogUtils.e("InCallFragment", "startDtmfTone() dtmfTone=" + dtmfTone, e);
        }
    }

    @Override
    @Nullable
    public String getCallDisplayName()
    {
        // Returns null until the view has been bound.
        if (txtCallerName == null)
        {
            return null;
        }

        return txtCallerName.getText() != null ? txtCallerName.getText().toString() : null;
    }

    @Override
    public void showMaxSimultaneousCallsExceedDialog()
    {
        // Skipped when the fragment has no context or is detached, so no dialog is built on a dead
        // window.
        if ((getContext() == null) || (isDetached()))
        {
            return;
        }
        // The dialog cannot be cancelled. OK is the only way out, and it ends the call.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.maxSimultaneousCallsExceeded)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) ->
                {
                    dialog.dismiss();

                    if (presenter != null)
                    {
                        presenter.clickEndCall();
                    }
                })
                .show();
    }

    @Override
    public void holdSuccessStartGroupCall()
    {
        FileLogUtils.i("InCallFragment", "holdSuccessStartGroupCall()");
        // Every group call started here gets a new random meeting id.
        String strMeetingId = UUID.randomUUID().toString();
        startGroupCall(strMeetingId);
    }

    /**
     * Runs on click after onDialPadTouchEvent has handled the touch. Every digit is sent as DTMF
     * through the presenter and also echoed into the field.
     */
    @OnClick({R.id.btnOne, R.id.btnFour, R.id.btnSix, R.id.btnZero, R.id.btnSeven,
            R.id.btnNine, R.id.btnAterisk, R.id.btnEight, R.id.btnThree, R.id.btnFive,
            R.id.btnTwo, R.id.btnHash, R.id.ibDelete})
    public void buttonClickEvent(View view)
    {
        FileLogUtils.d("InCallFragment", "buttonClickEvent()");
        // we are showing a dialer specific for transfer
        try
        {
            switch (view.getId())
            {
                case R.id.btnOne:
                    addToInput('1', true);
                    break;
                case R.id.btnTwo:
                    addToInput('2', true);
                    break;
                case R.id.btnThree:
                    addToInput('3', true);
                    break;
                case R.id.btnFour:
                    addToInput('4', true);
                    break;
                case R.id.btnFive:
                    addToInput('5', true);
                    break;
                case R.id.btnSix:
                    addToInput('6', true);
                    break;
                case R.id.btnSeven:
                    addToInput('7', true);
                    break;
                case R.id.btnEight:
                    addToInput('8', true);
                    break;
                case R.id.btnNine:
                    addToInput('9', true);
                    break;
                case R.id.btnZero:
                    addToInput('0', true);
                    break;
                case R.id.btnAterisk:
                    addToInput('*', true);
                    break;
                case R.id.btnHash:
                    addToInput('#', true);
                    break;
                case R.id.ibDelete:
                    deleteFromInput();
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            // Any failure while sending or editing is only logged, so one bad key press does not
            // crash the call screen.
            FileLogUtils.e("InCallFragment", "buttonClickEvent(): " + e);
        }
    }

    private void addToInput(char character, boolean sendDTMF)
    {
        if (sendDTMF)
        {
            presenter.clickCallTransferDtmf(character);
        }
        // Inserts at the cursor, not always at the end.
        etPhoneNumber.getText().insert(etPhoneNumber.getSelectionStart(), "" + character);
        int length = etPhoneNumber.length();
        // The cursor is hidden once the caret sits at the end with no selection.
        if (length == etPhoneNumber.getSelectionStart() && length == etPhoneNumber.getSelectionEnd())
        {
            etPhoneNumber.setCursorVisible(false);
        }
    }

    private void deleteFromInput()
    {
        int startPosition = etPhoneNumber.getSelectionStart();
        // Deletes the character before the cursor. Nothing happens on an empty field or with the
        // cursor at position 0.
        if (etPhoneNumber.length() > 0 && startPosition > 0)
        {
            // The cursor is hidden after the last character is removed.
            etPhoneNumber.getText().delete(etPhoneNumber.getSelectionStart() - 1, etPhoneNumber.getSelectionStart());
            if (etPhoneNumber.length() == 0)
            {
                etPhoneNumber.setCursorVisible(false);
            }
        }
    }

    @Override
    public void setCallerImage(String imgURL)
    {
        FileLogUtils.d("InCallFragment", "setCallerImage() url=" + imgURL);
        // An empty URL hides only the photo and leaves the placeholder and avatar views as they
        // are.
        if (!TextUtils.isEmpty(imgURL))
        {
            //showing photo image here
            imgCaller.setVisibility(View.VISIBLE);
            imgCaller.setImageURI(Uri.parse(imgURL));
            tvPlaceHolder.setVisibility(View.GONE);
            pictureBg.setVisibility(View.GONE);
            ivUnknownUser.setVisibility(View.GONE);
        }
        else
        {
            imgCaller.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCallerPhoto(CallDetailInfo callDetailInfo)
    {
        if (callDetailInfo != null)
        {
            strRemotePartyNumberOrUri = callDetailInfo.getRemotePartyNumber();
            strRemotePartyDisplayName = callDetailInfo.getRemotePartyName();
            CallActivity.getNumberFromUri(strRemotePartyNumberOrUri);

            // The contact is looked up by the raw remote number or URI as received.
            mContact = ContactsRepository.getInstance().getByUri(getActivity(),
                    DataType.CONTACT, BaseDataSource.DataSource.BOTH, strRemotePartyNumberOrUri);

            showPhoto(mContact, strRemotePartyDisplayName, isEmergencyCall);
        }
    }

    @Override
    public void updateMuteIcon(Boolean isEnabled, Boolean isMute)
    {
        FileLogUtils.d("InCallFragment", "updateMuteIcon() isMute=" + isMute);
        if (isEnabled != null)
        {
            btnMute.setEnabled(isEnabled);
        }

        if (isMute != null)
        {
            btnMute.setSelected(isMute);
        }
    }

    /**
     * An empty name hides only the initials and does not change the photo or avatar visibility.
     */
    private void setCallerInitials(@NonNull String name)
    {
        FileLogUtils.d("InCallFragment", "setCallerInitials() displayName=" + name);
        if (!TextUtils.isEmpty(name))
        {
            imgCaller.setVisibility(View.GONE);
            String initials = StringUtils.getFirstLetters(name);
            tvPlaceHolder.setText(initials);
            tvPlaceHolder.setVisibility(View.VISIBLE);
            pictureBg.setVisibility(View.VISIBLE);
            ivUnknownUser.setVisibility(View.GONE);
        }
        else
        {
            tvPlaceHolder.setVisibility(View.GONE);
        }
    }

    private void showUnknownContactAvatar()
    {
        imgCaller.setVisibility(View.GONE);
        tvPlaceHolder.setVisibility(View.GONE);
        pictureBg.setVisibility(View.VISIBLE);
        ivUnknownUser.setVisibility(View.VISIBLE);
    }

    private void showEmergencyCallIcon()
    {
        String name = "E";
        setCallerInitials(name);
    }

    /**
     * Priority: emergency "E" initials, then the contact photo, then contact name initials, then
     * display name initials, then the unknown-contact avatar.
     */
    private void showPhoto(Contact contact, String displayName, boolean isEmergencyCall)
    {
        if (isEmergencyCall)
        {
            showEmergencyCallIcon();
            return;
        }

        String contactPhotoUrlStr = (contact != null ? contact.getPhotoThumbnailUri() : null);
        FileLogUtils.d("InCallFragment", "showPhoto() contactPhotoUrlStr: " + contactPhotoUrlStr);

        if (!TextUtils.isEmpty(contactPhotoUrlStr))
        {
            setCallerImage(contactPhotoUrlStr);
        }
        else
        {
            String name = contact != null ? contact.getDisplayName() : null;
            // A contact name that is empty or only a number is not used for initials.
            if (TextUtils.isEmpty(name) ||
                    LineUtils.getInstance().isNumber(name))
            {
                // The display name is used only when it starts with a letter and is not one of the
                // anonymous labels; "+1 555" or an anonymous caller gets the generic avatar.
                if (TextUtils.isEmpty(displayName) ||
                        !Character.isLetter(displayName.charAt(0)) ||
                        displayName.equals(getResources().getString(R.string.call_log_anonymous_name)) ||
                        displayName.equals(getResources().getString(R.string.anonymous)))
                {
                    showUnknownContactAvatar();
                }
                else
                {
                    name = displayName.trim();
                    setCallerInitials(name);
                }
            }
            else
            {
                setCallerInitials(name);
            }
        }
    }

    @Override
    public void setCallerId(String callerId)
    {
        FileLogUtils.i("InCallFragment", "setCallerId(): id=" + callerId);
    }

    @Override
    public void setCallerName(String displayName)
    {
        FileLogUtils.d("InCallFragment", "setCallerName() name=" + displayName);
        if (presenter.isEmergency())
        {
            // Emergency calls also disable the call actions.
            disableActions();
            txtCallerName.setText(R.string.call_emergency_number);
            String initials = "E";
            tvPlaceHolder.setText(initials);
        }
        else if (!TextUtils.isEmpty(displayName))
        {
            displayName = Utils.getDisplayName(displayName);
            displayName = Utils.Number.extractOnlyNumberFromUri(displayName);
            txtCallerName.setText(displayName);
            String initials = StringUtils.getFirstLetters(displayName);
            tvPlaceHolder.setText(initials);
        }
        else if (mContact != null && !TextUtils.isEmpty(mContact.getDisplayName()))
        {
            String calleeName = Utils.getDisplayName(mContact.getDisplayName());
            calleeName = Utils.Number.extractOnlyNumberFromUri(calleeName);
            FileLogUtils.d("InCallFragment", "setCallerName() mContact.getName()=" + mContact.getDisplayName()
                    + ", displayName=" + calleeName);
            txtCallerName.setText(calleeName);

            String initials = StringUtils.getFirstLetters(calleeName);
            tvPlaceHolder.setText(initials);

        }
        else
        {
            // Falls back to the number taken from the remote URI. It is formatted as a US number
            // only when it is a valid phone number; otherwise it is shown as is.
            String number = presenter.getNumberFromUri(strRemotePartyNumberOrUri);
            if (!TextUtils.isEmpty(number))
            {
                String displayNumber;
                if (NumberUtils.getInstance().isValidPhoneNumber(number))
                {
                    displayNumber = NumberUtils.getInstance().getFormattedUSNumber(number);
                }
                else
                {
                    displayNumber = number;
                }
                txtCallerName.setText(displayNumber);
            }
            else
            {
                txtCallerName.setText(R.string.unknown);
            }
            // No name is known in this branch, so "?" is shown as the initials.
            String initials = "?";
            tvPlaceHolder.setText(initials);
        }
    }

}
