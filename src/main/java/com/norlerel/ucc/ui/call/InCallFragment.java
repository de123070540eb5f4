/*
 * Drives the screen of a live call. It reads the call details from its arguments, matches the
 * remote party against the contacts repository, and fills in the caller name, avatar, line and
 * call duration. Button taps, dial-pad keys and bottom-sheet menu choices are passed to the
 * CallPresenter taken from the hosting CallActivity. The presenter calls back through the
 * InCallView methods to update the mute, hold, speaker and Bluetooth controls and to show dialogs.
 * Dial-pad presses play a local DTMF tone while the microphone is muted, and the earlier mute
 * state is restored shortly after release. setupUI must run first, because it binds the presenter
 * that most handlers use without a null check.
 */
package com.norlerel.ucc.ui.call;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.ui.activities.ContactsSelectionActivity;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenter;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.customviews.KeypadlessKeypad;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

//***********************************************************************************************
// Class for In Live Call Screen, implemented as a fragment
//***********************************************************************************************
public class InCallFragment extends BaseFragment implements InCallView, BottomSheetMenuFragment.BottomSheetMenuListener {

   public static final String TAG = "InCallFragment";
   /**
    * Delay in milliseconds, as Handler.postDelayed expects, between stopping a DTMF tone and
    * restoring the microphone's earlier mute state.
    */
   private static long UNMUTE_DELAY_TIME = 50;
    /**
     * Request codes passed to startActivityForResult in onBottomSheetMenuItemSelected;
     * onActivityResult switches on the same values to decide what to do with the returned contact
     * or URI.
     */
    private static final int CALL_TRANSFER_BLIND = 1;
    private static final int CALL_TRANSFER_CONSULT = 2;//This is to perform consultative transfer i.e. 2 calls are involved
    private static final int CALL_ADD = 3;

    /**
     * Chosen in onDialPadTouchEvent from the session's speaker state, so the local tone is quieter
     * on the loudspeaker (75) than on the earpiece (100).
     */
    private static final int  DTMF_TONE_VOLUME_SPEAKER = 75;//percentage of max loudness
    private static final int  DTMF_TONE_VOLUME_EARPIECE = 100;//percentage of max loudness

   /**
    * Taken from CallActivity in setupUI and stays null when no activity is attached at that point;
    * most methods below call it without checking for null.
    */
   private CallPresenter presenter;

   @BindView(R.id.tvCallTime)
   TextView tvCallTime;

   @BindView(R.id.tvPlaceHolder)
   TextView tvPlaceHolder;

   @BindView(R.id.txtCallInfoLabel)
   TextView txtCallInfoLabel;

   @BindView(R.id.txtCallerName)
   TextView txtCallerName;

   @BindView(R.id.imgCaller)
   ImageView imgCaller;

   @BindView(R.id.btnMute)
   View btnMute;

   @BindView(R.id.btnSpeaker)
   ImageView btnSpeaker;

   @BindView(R.id.btnBLuetooth)
   ImageView btnBLuetooth;

   @BindView(R.id.btnVideoUpgradeCall)
   View btnAddVideoCall;

   @BindView(R.id.btnAudioHoldCall)
   View btnHoldCall;

   @BindView(R.id.btnKeypad)
   View btnKeypad;

   @BindView(R.id.btnMore)
   View btnMore;

   @BindView(R.id.btnEndCall)
   View btnEndCall;

   @BindView(R.id.txtCallerDesignation)
   TextView txtCallerDesignation;

   @BindView(R.id.txtLineType)
   TextView txtLineType;

   @BindView(R.id.txtLineInfo)
   TextView txtLineInfo;

   @BindView(R.id.ivUnknownUser)
   ImageView ivUnknownUser;

   @BindView(R.id.ivPictureShader)
   ImageView ivPictureShader;

   @BindView(R.id.dialer_layout)
   FrameLayout dialerLayout;

   @BindView(R.id.etPhoneNumber)
   KeypadlessKeypad etPhoneNumber;

    @BindView(R.id.btnEndAndTransferCall)
    View mBtnEndAndTransferCall;

    @BindView(R.id.pictureBg)
    View pictureBg;

   /**
    * Kept so dismissUpgradeCallToVideoDialog can close the prompt if the presenter withdraws the
    * request before the user answers.
    */
   private AlertDialog upgradeToVideoAlert;

   /**
    * Bundle keys shared by the newInstance factories and setupUI; a key that is absent yields null
    * or false when read back.
    */
   private static final String KEY_SESSION_ID = "session_id";
   private static final String KEY_PHONE_NUMBER = "phoneNum";
   private static final String KEY_LINE_ID = "lineId";
   private static final String KEY_REMOTE_PARTY_DISPLAY_NAME = "remotePartyDisplayName";
   private static final String KEY_IS_EMERGENCY = "isEmergencyCall";
   private static final String KEY_IS_CONSULT_TRANSFER = "key_is_consult_transfer";
   private static final String KEY_HELD_CALL_DISP_NAME = "heldCallDispName";
   private static final String KEY_SHOW_TWO_CALLS = "showTwoCalls";
   /**
    * Per-call state copied from the arguments in setupUI; updateCallDetailInfo replaces all of it,
    * setCallerPhoto replaces the remote number and name, and updateSpeaker also overwrites
    * strSessionID.
    */
   private String strLineId = null;
   private String strSessionID = null;
   private String strRemotePartyNumberOrUri = null;
   private String strRemotePartyDisplayName = null;
   private boolean isEmergencyCall = false;
   private boolean isConsultTransferCase = false;
   private boolean showTwoCallsOnLaunch = false;
   private String heldCallDisplayName = null;

    @BindView(R.id.inCallUiLayout)
    ConstraintLayout inCallUiLayout;

    /**
     * Two layouts that toggleDialPad swaps on inCallUiLayout: the hidden one is captured from the
     * live layout, and the visible one is cloned from the separate fragment_in_call_dialpad
     * resource.
     */
    private final ConstraintSet mConstraintDialPadGone = new ConstraintSet();
    private final ConstraintSet mConstraintSetDialPadVisible = new ConstraintSet();
    /**
     * True while the visible-pad constraints are applied; updateUI reads it to avoid capturing the
     * pad-visible layout as the hidden one.
     */
    private boolean mDialPadVisible = false;

    private BottomSheetMenuFragment bsCallOptionsDialog;
    /**
     * Non-null only while a dial-pad key is held down, so it also marks a tone in progress; a
     * further ACTION_DOWN is ignored until release clears it.
     */
    private ToneGenerator mDtmfToneGenerator;
    private int mTouchPointerId = -1;//Keeps track of which pointer generated the tone
    private boolean mSavedMuteState = false;//Keeps track of mute state during dtmf tone; for restoring once tone stops
    /**
     * Tone picked on ACTION_DOWN and waiting to be played by callMuteConfirmation; -1 means
     * nothing is pending.
     */
    private int mDtmfTone = -1;
    /**
     * Created lazily on the first key release; the no-argument Handler constructor binds to the
     * looper of the calling thread, the UI thread for touch events.
     */
    private Handler mToneHandler;
    /**
     * Flags that enable or disable the bottom-sheet menu items in onCreateBottomSheetMenu;
     * disableActions clears all four, and showCompleteTransferButton toggles add-call and
     * switch-device.
     */
    private boolean transferOptionsEnabled = true;
    private boolean switchDeviceEnabled = true;
    private boolean addCallEnabled = true;
    private boolean upgradeToMeeting = true;

    /**
     * Contact matched from the remote number or URI, or null; setCallerName falls back to its
     * display name when no name is passed in.
     */
    private Contact mContact;

   /**
    * Creates a new instance of this fragment to load the InCallScreen with two simultaneous call
    */
   public static InCallFragment newInstance(String phoneNum, String strRemotePartyDisplayName, String strLineId, String heldCallDispName) {
      // Two-call launch without a session id, so strSessionID stays null until
      // updateCallDetailInfo or updateSpeaker sets it; the consult flag is also absent, so the
      // Complete Transfer button stays hidden.
      Bundle args = new Bundle();
      args.putString(KEY_PHONE_NUMBER, phoneNum);
      args.putString(KEY_REMOTE_PARTY_DISPLAY_NAME, strRemotePartyDisplayName);
      args.putString(KEY_LINE_ID, strLineId);
      args.putString(KEY_HELD_CALL_DISP_NAME, heldCallDispName);
      args.putBoolean(KEY_SHOW_TWO_CALLS, true);
      InCallFragment fragment = new InCallFragment();
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Creates a new instance of this fragment to load the InCallScreen with two simultaneous calls,
    * optionally as a consultative transfer
    */
   public static InCallFragment newInstance(String sessionId, String phoneNum, String strRemotePartyDisplayName,
                                            String strLineId, boolean flag, String heldCallDispName) {
       // Like the factory above, but it also carries the session id and stores flag as the
       // consultative-transfer marker that lets showCompleteTransferButton reveal
       // mBtnEndAndTransferCall.
       Bundle args = new Bundle();
       args.putString(KEY_SESSION_ID, sessionId);
       args.putString(KEY_PHONE_NUMBER, phoneNum);
       args.putString(KEY_REMOTE_PARTY_DISPLAY_NAME, strRemotePartyDisplayName);
       args.putString(KEY_LINE_ID, strLineId);
       args.putString(KEY_HELD_CALL_DISP_NAME, heldCallDispName);
       args.putBoolean(KEY_SHOW_TWO_CALLS, true);
       args.putBoolean(KEY_IS_CONSULT_TRANSFER, flag);
       InCallFragment fragment = new InCallFragment();
       fragment.setArguments(args);
       return fragment;
   }

   /**
    * Single-call launch: displayName goes under KEY_PHONE_NUMBER and callInfoText under
    * KEY_REMOTE_PARTY_DISPLAY_NAME, so setupUI reads them back as the remote number and the
    * display name. No two-call key is set, so updateUI hides the hold header.
    */
   public static InCallFragment newInstance(String id, String displayName, String callInfoText,
              String lineId,  boolean isEmergencyCall) {
        Bundle args = new Bundle();
        args.putString(KEY_SESSION_ID, id);
        args.putString(KEY_PHONE_NUMBER, displayName);
        args.putString(KEY_REMOTE_PARTY_DISPLAY_NAME, callInfoText);
        args.putString(KEY_LINE_ID, lineId);
        args.putBoolean(KEY_IS_EMERGENCY, isEmergencyCall);
        InCallFragment fragment = new InCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

   @Override
   protected void setupUI(@Nullable Bundle savedInstanceState) {
      // The cast assumes the host is a CallActivity; any other host activity throws
      // ClassCastException here.
      presenter = getActivity() != null ? ((CallActivity)getActivity()).getCallPresenter() : null;
      if (presenter != null) {
         // Binding registers this fragment as the view the presenter calls back; onDestroyView
         // undoes it.
         presenter.bindInCallView(this);
      }
      Bundle args = getArguments();
      // The session id is read only when present, so a launch from the first factory keeps the
      // null default instead of overwriting it.
      if(args != null && args.containsKey(KEY_SESSION_ID)) {
         strSessionID = args.getString(KEY_SESSION_ID);
      }

      if (args != null) {
         strLineId = args.getString(KEY_LINE_ID);
         strRemotePartyNumberOrUri = args.getString(KEY_PHONE_NUMBER);
         strRemotePartyDisplayName = args.getString(KEY_REMOTE_PARTY_DISPLAY_NAME);
         // Boolean keys missing from the Bundle default to false, so a plain single call is
         // neither emergency, two-call nor consultative.
         isEmergencyCall = args.getBoolean(KEY_IS_EMERGENCY, false);
         heldCallDisplayName = args.getString(KEY_HELD_CALL_DISP_NAME);
         showTwoCallsOnLaunch = args.getBoolean(KEY_SHOW_TWO_CALLS, false);
         isConsultTransferCase = args.getBoolean(KEY_IS_CONSULT_TRANSFER, false);
      }

      FileLogUtils.d(TAG, "setupUI() strLineId=" + strLineId + ", strRemotePartyNumberOrUri=" +
              strRemotePartyNumberOrUri + ", heldCallDisplayName=" + heldCallDisplayName + ", showTwoCallsOnLaunch=" + showTwoCallsOnLaunch);
      // All widget content comes from updateUI, which updateCallDetailInfo also calls to redraw
      // with new call details.
      updateUI();
   }

   /**
    * Rebuilds the whole screen from the current fields: the hold header, the contact lookup, the
    * avatar and name, the line label, the dial-pad constraint sets, the emergency lock-out, the
    * speaker and the mute icon. It returns early when the fragment has no activity, since the
    * header, the lookup and the constraint cloning all need one.
    */
   private void updateUI() {
      if (getActivity() == null) {
         return;
      }
      // A two-call launch shows the held call's name in the activity header and locks add-call and
      // switch-device through showCompleteTransferButton.
      if (showTwoCallsOnLaunch) {
         //Show the Hold call section
         ((CallActivity)getActivity()).showHoldHeader(heldCallDisplayName);
         //Also show the 'Complete Transfer' button
         showCompleteTransferButton(true);
      } else {
         //Hide the Hold call section
         ((CallActivity)getActivity()).hideHoldHeader();
      }
      // Looks the remote party up in both contact sources by its number or URI; null means no
      // match, and the avatar and name code below handles that.
      mContact = ContactsRepository.getInstance().getByUri(getActivity(), DataType.CONTACT,
              BaseDataSource.DataSource.BOTH, strRemotePartyNumberOrUri);

      showPhoto(mContact, strRemotePartyDisplayName, isEmergencyCall);
      setCallerNameOrNumber(mContact, strRemotePartyDisplayName, strRemotePartyNumberOrUri, isEmergencyCall);
      // Only the job title of the first organization is shown; a contact with no organizations
      // leaves the designation view as it is.
      if (mContact != null && !mContact.getOrganizationList().isEmpty()) {
         setCallerDesignation(mContact.getOrganizationList().get(0).getJobTitle());
      }
      // With a line id, the label shows the line type and the line's number. A value containing
      // "@" is shown as it is, and anything else goes through the US-number formatter.
      if (!TextUtils.isEmpty(strLineId)) {
         txtLineType.setText(presenter.getLineType(getActivity(), strLineId));
         String lineNumberOrAddress = presenter.getNumberFromUri(strLineId);
         txtLineInfo.setText(!lineNumberOrAddress.contains("@")
                 ? NumberUtils.getInstance().getFormattedUSNumber(lineNumberOrAddress) : lineNumberOrAddress);
      } else {
         // Without a line id, the user's full name is shown, or failing that the email; if the
         // profile has neither, txtLineInfo keeps its previous text.
         UserProfile profile = PersistenceManager.getInstance().getUserProfile();
         if (profile != null) {
            if (!TextUtils.isEmpty(profile.getFullName())) {
               txtLineInfo.setText(profile.getFullName());
            } else if (!TextUtils.isEmpty(profile.getmEmail())) {
               txtLineInfo.setText(profile.getmEmail());
             }
         }
      }

       // Create constraint set to update the user interface when the dial pad is visible.
       mConstraintSetDialPadVisible.clone(getActivity(), R.layout.fragment_in_call_dialpad);
       // Captured only while the pad is hidden: when it is visible, inCallUiLayout already carries
       // the pad-visible constraints, and cloning it would make the hidden set show the pad too.
       if (!mDialPadVisible) {
           mConstraintDialPadGone.clone(inCallUiLayout);
       }

       // Emergency calls lose video, keypad and the extra-options menu, and all bottom-sheet flags
       // are cleared.
       if (presenter.isEmergency()) {
           disableActions();
       }

      // Syncs the speaker button with the presenter's state for this session; updateSpeaker then
      // pushes the same state back and redraws the icon.
      boolean isSpeaker = presenter.getSpeakerState(strSessionID);
      btnSpeaker.setSelected(isSpeaker);
      updateSpeaker(strSessionID, isSpeaker);
      presenter.updateMuteIconStatus(strSessionID);

       // The first touch on an unfocused field only requests focus and returns false; once
       // focused, the view's own onTouchEvent handles the event, for example to move the caret.
       etPhoneNumber.setOnTouchListener((v, event) -> {
           if (!v.isFocused()) {
               etPhoneNumber.requestFocus();
               return false;
           } else {
               return v.onTouchEvent(event);
           }
       });

       // The caret appears on tap or long press; addToInput hides it again when typing leaves it
       // at the end of the text.
       etPhoneNumber.setOnClickListener(view -> etPhoneNumber.setCursorVisible(true));
       etPhoneNumber.setOnLongClickListener(view -> {
           etPhoneNumber.setCursorVisible(true);
           return false;
       });
   }

    /**
     * Hiding applies the stored constraints at once, while showing animates through
     * TransitionManager. The flag flips only after the constraints are applied, so it always names
     * the set now on screen.
     */
    private void toggleDialPad() {
        if (mDialPadVisible) {
            mConstraintDialPadGone.applyTo(inCallUiLayout);
            btnKeypad.setSelected(false);
        } else {
            TransitionManager.beginDelayedTransition(inCallUiLayout);
            mConstraintSetDialPadVisible.applyTo(inCallUiLayout);
            btnKeypad.setSelected(true);
        }
        mDialPadVisible = !mDialPadVisible;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_in_call;
    }

   @Override
   public void onResume() {
      super.onResume();
      // Restores the play icon and selected state when the call was held while the fragment was
      // not resumed.
      if (presenter.isCallOnHold(strSessionID)) {
         ((ImageView)btnHoldCall).setImageDrawable(getResources().getDrawable(R.drawable.play));
         btnHoldCall.setVisibility(View.VISIBLE);
         btnHoldCall.setSelected(true);
      }
   }

   @Override
   public void onDestroyView() {
      // Unbinds first so the presenter stops calling into views that are being destroyed.
      if (presenter != null) {
         presenter.unbindInCallView();
      }

       // A tone still playing when the view goes, for example with a key held down, is stopped and
       // the mute state restored at once, because the delayed runnable would otherwise run after
       // teardown.
       if (mDtmfToneGenerator != null) {
           mDtmfToneGenerator.stopTone();
           mDtmfToneGenerator.release();
           mDtmfToneGenerator = null;
           mTouchPointerId = -1;
           // False saved state means the tone code muted the mic itself, so it toggles mute back
           // to open the microphone.
           if (!mSavedMuteState && presenter != null) {
               presenter.toggleMute();
           }
           mSavedMuteState = false;
           mDtmfTone = -1;
       }
      super.onDestroyView();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

    /**
     * Used for emergency calls by updateUI and setCallerName. Besides disabling three buttons, it
     * clears the flags that onCreateBottomSheetMenu reads to gray out the transfer, add-call and
     * switch-device items.
     */
    private void disableActions() {
        btnAddVideoCall.setEnabled(false);
        btnKeypad.setEnabled(false);
        btnMore.setEnabled(false);
        transferOptionsEnabled = false;
        switchDeviceEnabled = false;
        addCallEnabled = false;
        upgradeToMeeting = false;
    }

   @OnClick({R.id.btnVideoUpgradeCall, R.id.btnAudioHoldCall, R.id.btnSpeaker, R.id.btnMute,
           R.id.btnBLuetooth, R.id.btnMore, R.id.btnEndCall, R.id.btnEndAndTransferCall, R.id.btnKeypad})
   void onClick(View view) {
      switch (view.getId()) {
      case R.id.btnVideoUpgradeCall:
         presenter.upgradeCallToVideo(strSessionID, strRemotePartyNumberOrUri, false, true, strRemotePartyDisplayName);
         break;

      case R.id.btnAudioHoldCall:
         // Hold or unhold based on the presenter's state. The button is then dimmed and disabled
         // until the presenter re-enables it through enableHoldButton, enableUnHoldButton or
         // updateHoldButton, which prevents double requests.
         if (!presenter.isOnHold()) {
            presenter.clickHoldCall();
         } else {
            presenter.clickUnHoldCall();
         }
         btnHoldCall.setAlpha(0.3f);
         btnHoldCall.setEnabled(false);
         break;

       case R.id.btnBLuetooth:
          presenter.clickBluetooth(strSessionID);
          break;

       case R.id.btnSpeaker:
          // Flips the button's selected state first and pushes the new value through
          // updateSpeaker, so the icon and the presenter follow the button.
          boolean state = btnSpeaker.isSelected();
          FileLogUtils.d(TAG, "btnSpeaker state :" + !state);
          btnSpeaker.setSelected(!state);
          updateSpeaker(strSessionID, !state);
          break;

      case R.id.btnMute:
         // toggleMute returns the new mute state, which becomes the button's selected state.
         btnMute.setSelected(presenter.toggleMute());
         break;

      case R.id.btnMore:
          // This fragment is passed as listener, so onCreateBottomSheetMenu sets up the items and
          // onBottomSheetMenuItemSelected handles the choice.
          bsCallOptionsDialog = new BottomSheetMenuFragment(getContext(), R.layout.bottomsheet_menu_in_call_additional_options, this, getTag());
          bsCallOptionsDialog.show();
          break;

       case R.id.btnKeypad:
           // The presenter is told about the keypad click before the pad is shown or hidden
           // locally.
           presenter.clickKeypad();
           toggleDialPad();
           break;

      case R.id.btnEndCall:
         presenter.clickEndCall();
         break;

       case R.id.btnEndAndTransferCall:
           // Completes the consultative transfer between the two active calls, using the current
           // remote party.
           presenter.clickConsultCallTransfer(strRemotePartyNumberOrUri);
           break;

      default:
         break;
      }
   }

   @OnTouch({R.id.btnZero,
           R.id.btnOne,
           R.id.btnTwo,
           R.id.btnThree,
           R.id.btnFour,
           R.id.btnFive,
           R.id.btnSix,
           R.id.btnSeven,
           R.id.btnEight,
           R.id.btnNine,
           R.id.btnAterisk,
           R.id.btnHash})
   public boolean onDialPadTouchEvent(View view, MotionEvent motionEvent) {
       FileLogUtils.d(TAG, "onDialPadTouchEvent()  action=" + MotionEvent.actionToString(motionEvent.getAction())
               + ", pointerId=" + motionEvent.getPointerId(motionEvent.getActionIndex()));
       // Only the first finger down starts a tone; while a generator exists, more ACTION_DOWN
       // events change nothing.
       if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && mDtmfToneGenerator == null) {
           try {
               // ToneGenerator's constructor throws a RuntimeException when it cannot be created;
               // returning false then leaves the mute state and tone fields untouched.
               mDtmfToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,
                       presenter.getSpeakerState(strSessionID) ? DTMF_TONE_VOLUME_SPEAKER : DTMF_TONE_VOLUME_EARPIECE);
           } catch (Exception e) {
               FileLogUtils.e(TAG, "onDialPadTouchEvent() ToneGenerator init failed");
               return false;
           }
           // Records the pressing pointer so only the release of that same pointer ends the tone.
           mTouchPointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
           // The mic is muted while the tone plays so the tone is not sent over the call; the
           // saved state decides later whether to unmute.
           mSavedMuteState = presenter.isMuted();
           if (!mSavedMuteState) {
               presenter.toggleMute();//Mute the mic while the tone plays
           }
           // Maps the pressed key to its ToneGenerator tone; TONE_DTMF_S is the star key and
           // TONE_DTMF_P the pound key.
           switch (view.getId()) {
               case R.id.btnZero:
                   mDtmfTone = ToneGenerator.TONE_DTMF_0;
                   break;

               case R.id.btnOne:
                   mDtmfTone = ToneGenerator.TONE_DTMF_1;
                   break;

               case R.id.btnTwo:
                   mDtmfTone = ToneGenerator.TONE_DTMF_2;
                   break;

               case R.id.btnThree:
                   mDtmfTone = ToneGenerator.TONE_DTMF_3;
                   break;

               case R.id.btnFour:
                   mDtmfTone = ToneGenerator.TONE_DTMF_4;
                   break;

               case R.id.btnFive:
                   mDtmfTone = ToneGenerator.TONE_DTMF_5;
                   break;

               case R.id.btnSix:
                   mDtmfTone = ToneGenerator.TONE_DTMF_6;
                   break;

               case R.id.btnSeven:
                   mDtmfTone = ToneGenerator.TONE_DTMF_7;
                   break;

               case R.id.btnEight:
                   mDtmfTone = ToneGenerator.TONE_DTMF_8;
                   break;

               case R.id.btnNine:
                   mDtmfTone = ToneGenerator.TONE_DTMF_9;
                   break;

               case R.id.btnAterisk:
                   mDtmfTone = ToneGenerator.TONE_DTMF_S;
                   break;

               case R.id.btnHash:
                   mDtmfTone = ToneGenerator.TONE_DTMF_P;
                   break;

               default:
                   // Every id bound by @OnTouch is handled above, so reaching this means the
                   // annotation and the switch disagree.
                   throw new UnsupportedOperationException("Unexpected touch event from view id=" + view.getId());
           }
           // If the mic was already muted, no mute change happens, so the tone starts right away.
           // Otherwise it waits in mDtmfTone until callMuteConfirmation(true) is called through
           // the InCallView interface.
           if (mSavedMuteState) {
               callMuteConfirmation(true);
           }
       } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
               && motionEvent.getPointerId(motionEvent.getActionIndex()) == mTouchPointerId
               || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
           // Reached when the tracked pointer lifts, or on any ACTION_CANCEL, since && binds
           // tighter than || in the condition above. A null generator means creation failed on the
           // press.
           if (mDtmfToneGenerator != null) {
               mDtmfToneGenerator.stopTone();
               mDtmfToneGenerator.release();
               mDtmfToneGenerator = null;
               mTouchPointerId = -1;
               mDtmfTone = -1;
               // The handler is created once and reused for every later release.
               if (mToneHandler == null) {
                   mToneHandler = new Handler();
               }
               // Unmuting waits UNMUTE_DELAY_TIME (50 ms) after the tone stops; the mic is
               // reopened only if the tone code muted it, and the saved flag is reset afterwards.
               mToneHandler.postDelayed(() -> {
                   if (!mSavedMuteState) {
                       btnMute.setSelected(false);
                       presenter.toggleMute();
                   }
                   mSavedMuteState = false;
               }, UNMUTE_DELAY_TIME);
           }
       }
       // Returning false keeps the event unconsumed, so the button's pressed state and click still
       // work.
       return false;
   }

    @Override
    public void callMuteConfirmation(boolean mute) {
        if (mute && mDtmfToneGenerator != null && mDtmfTone != -1) {
            //Play the pending tone once the mic is muted
            try {
                mDtmfToneGenerator.startTone(mDtmfTone);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "callMuteConfirmation()", e);
            }
        }
    }

    @Nullable
    @Override
    public String getCallDisplayName() {
        // Returns the name currently shown, or null when the view is not bound or has no text.
        return txtCallerName == null ? null :
                (txtCallerName.getText() != null ? txtCallerName.getText().toString() : null);
    }

    @Override
    public void showMaxSimultaneousCallsExceedDialog() {
        // Skips the dialog when the fragment has no context or is detached.
        if (getContext() == null || isDetached())
            return;

        // The dialog can't be cancelled, so its only way out is OK, which ends the current call
        // through the presenter.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.maxSimultaneousCallsExceeded)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (presenter != null) {
                        presenter.clickEndCall();
                    }
                })
                .show();
    }

    @OnClick({R.id.btnZero,
            R.id.btnOne,
            R.id.btnTwo,
            R.id.btnThree,
            R.id.btnFour,
            R.id.btnFive,
            R.id.btnSix,
            R.id.btnSeven,
            R.id.btnEight,
            R.id.btnNine,
            R.id.btnAterisk,
            R.id.btnHash,
            R.id.ibDelete})
    public void buttonClickEvent(View view) {

        FileLogUtils.d(TAG, "buttonClickEvent()");
        try {
            switch (view.getId()) {
                case R.id.btnZero:
                    addToInput('0', true);
                    break;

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
        } catch (Exception e) {
            FileLogUtils.e(TAG, "buttonClickEvent(): " + e);
        }
    }

    /**
     * With playLongTone, the digit is first sent to the presenter as a transfer DTMF, then
     * inserted at the caret. Example: text "12" with the caret at 2 becomes "123" with the caret
     * at 3, equal to the length, so the cursor is hidden.
     */
    private void addToInput(char tone, boolean playLongTone) {

        if (playLongTone) {
            presenter.clickCallTransferDtmf(tone);
        }
        etPhoneNumber.getText().insert(etPhoneNumber.getSelectionStart(), tone + "");
        int len = (etPhoneNumber.length());
        if (len == etPhoneNumber.getSelectionStart() &&
                len == etPhoneNumber.getSelectionEnd()) {
            etPhoneNumber.setCursorVisible(false);
        }
    }

    /**
     * Removes the character just before the caret, and does nothing when the text is empty or the
     * caret is at 0. Example: "123" with the caret at 2 becomes "13"; the cursor is hidden once
     * the field is empty.
     */
    private void deleteFromInput() {

        if (etPhoneNumber.length() > 0 && etPhoneNumber.getSelectionStart() > 0) {
            etPhoneNumber.getText().delete(etPhoneNumber.getSelectionStart() - 1, etPhoneNumber.getSelectionStart());
            if (etPhoneNumber.length() == 0) {
                etPhoneNumber.setCursorVisible(false);
            }
        }
    }

   @Override
   public void setCallerImage(String contactPhotoUrlStr) {
       FileLogUtils.d(TAG, "setCallerImage() url=" + contactPhotoUrlStr);
       if (!TextUtils.isEmpty(contactPhotoUrlStr)) {
           imgCaller.setVisibility(View.VISIBLE);
           imgCaller.setImageURI(Uri.parse(contactPhotoUrlStr));
           tvPlaceHolder.setVisibility(View.GONE);
           pictureBg.setVisibility(View.GONE);
           ivUnknownUser.setVisibility(View.GONE);
       } else {
           imgCaller.setVisibility(View.GONE);
       }
   }

    @Override
    public void setCallerPhoto(CallDetailInfo info) {
       // Refreshes the remote party fields and the avatar only; the name text stays until updateUI
       // or setCallerName runs. A null info changes nothing.
       if (info != null) {
          strRemotePartyNumberOrUri = info.getRemotePartyNumber();
          strRemotePartyDisplayName = info.getRemotePartyName();
          mContact = ContactsRepository.getInstance().getByUri(getActivity(), DataType.CONTACT,
                  BaseDataSource.DataSource.BOTH, strRemotePartyNumberOrUri);
          showPhoto(mContact, strRemotePartyDisplayName, isEmergencyCall);
       }
    }

    @Override
    public void updateMuteIcon(Boolean enable, Boolean isMute) {
       FileLogUtils.d(TAG, "updateMuteIcon() isMute=" + isMute);
        // Each argument is optional; null leaves that property of the mute button unchanged.
        if (enable != null) {
            btnMute.setEnabled(enable);
        }

        if (isMute != null) {
            btnMute.setSelected(isMute);
        }
    }

   /**
    * A non-empty name shows the letters from StringUtils.getFirstLetters over the background; an
    * empty name only hides the placeholder, leaving the other avatar views as they were.
    */
   private void setCallerInitials(String callerName) {
      FileLogUtils.d(TAG, "setCallerInitials() displayName=" + callerName);
      if (!TextUtils.isEmpty(callerName)) {
         imgCaller.setVisibility(View.GONE);
         tvPlaceHolder.setText(StringUtils.getFirstLetters(callerName));
         tvPlaceHolder.setVisibility(View.VISIBLE);
         pictureBg.setVisibility(View.VISIBLE);
         ivUnknownUser.setVisibility(View.GONE);
      } else {
         tvPlaceHolder.setVisibility(View.GONE);
      }
   }

   /**
    * Generic avatar used when neither a photo nor a usable name exists.
    */
   private void showUnknownContactAvatar() {
      imgCaller.setVisibility(View.GONE);
      tvPlaceHolder.setVisibility(View.GONE);
      pictureBg.setVisibility(View.VISIBLE);
      ivUnknownUser.setVisibility(View.VISIBLE);
   }

    private void showEmergencyCallIcon() {
        // Show "E" as a Caller Initial pic for emergency call
        setCallerInitials("E");
    }

    /**
     * Avatar priority: emergency "E", then the contact's thumbnail, then initials of the contact's
     * name, then initials of the remote display name if it holds only letters and spaces. For
     * example "Ann Lee" gets initials, while "+15551234" or "a.b" gets the unknown-user avatar.
     */
    private void showPhoto(Contact contact, String remotePartyDisplayName, boolean isEmergencyCall) {
        if (isEmergencyCall) {
            showEmergencyCallIcon();
            return;
        }
        String contactPhotoUrlStr = contact != null ? contact.getPhotoThumbnailUri() : null;
        FileLogUtils.d(TAG, "showPhoto() contactPhotoUrlStr: " + contactPhotoUrlStr);
        if (!TextUtils.isEmpty(contactPhotoUrlStr)) {
            setCallerImage(contactPhotoUrlStr);
        } else {
            setCallerImage(null);
            String callerName = contact != null ? contact.getDisplayName() : null;
            if (!TextUtils.isEmpty(callerName)) {
                setCallerInitials(callerName);
            } else {
                // Hides the placeholder first, so the next step starts from a cleared initials
                // view.
                setCallerInitials(null);
                if (!TextUtils.isEmpty(remotePartyDisplayName) && remotePartyDisplayName.matches("^[A-Za-z ]+$")) {
                    setCallerInitials(remotePartyDisplayName.trim());
                } else {
                    showUnknownContactAvatar();
                }
            }
        }
    }

   @Override
   public void setCallerId(String id) {
      FileLogUtils.i(TAG, "setCallerId(): id=" + id);
   }

   @Override
   public void setCallerName(String callerName) {

      FileLogUtils.d(TAG, "setCallerName() name=" + callerName);
       // An emergency call always shows the fixed emergency label and "E", and locks the extra
       // actions whatever name is passed in.
       if (isEmergencyCall) {
           disableActions();
           txtCallerName.setText(getResources().getString(R.string.call_emergency_number));
           tvPlaceHolder.setText("E");
           return;
       }
      if (!TextUtils.isEmpty(callerName)) {
         // The passed name wins; Utils.getDisplayName is applied once for the initials and again
         // for the shown text.
         callerName = Utils.getDisplayName(callerName);
         txtCallerName.setText(Utils.getDisplayName(callerName));
         tvPlaceHolder.setText(StringUtils.getFirstLetters(callerName));
      } else if (mContact != null && !TextUtils.isEmpty(mContact.getDisplayName())) {
         callerName = Utils.getDisplayName(mContact.getDisplayName());
         FileLogUtils.d(TAG, "setCallerName() mContact.getName()=" + mContact.getDisplayName() +
                 ", displayName=" + callerName);
         txtCallerName.setText(callerName);
         tvPlaceHolder.setText(StringUtils.getFirstLetters(callerName));
      } else {
         // Last resort: the number taken from the remote URI, or the "unknown" string; the
         // placeholder shows "?".
         String strRemotePartyNumber = presenter.getNumberFromUri(strRemotePartyNumberOrUri);
         if (!TextUtils.isEmpty(strRemotePartyNumber)) {
            txtCallerName.setText(strRemotePartyNumber);
         } else {
            txtCallerName.setText(R.string.unknown);
         }
          tvPlaceHolder.setText("?");
      }
   }

    /**
     * Picks the shown name in order: for emergency calls, the display name or the prefixed remote
     * number. Otherwise it uses the contact's name, then the remote display name, then the number
     * from the URI, then "unknown". In each branch, a value without "@" is replaced by its
     * US-formatted form only when that form passes isValidPhoneNumber.
     */
    private void setCallerNameOrNumber(Contact contact, String strRemotePartyDisplayName, String strRemotePartyNumberOrUri, boolean isEmergencyCall) {

        String displayName;
        if (isEmergencyCall) {
            if (!TextUtils.isEmpty(strRemotePartyDisplayName)) {
                displayName = strRemotePartyDisplayName;
                if (!strRemotePartyDisplayName.contains("@")) {
                    // Format it as US number if it is a valid phone number, else show the actual one
                    if (NumberUtils.getInstance().isValidPhoneNumber(NumberUtils.getInstance().getFormattedUSNumber(strRemotePartyDisplayName))) {
                        displayName = NumberUtils.getInstance().getFormattedUSNumber(strRemotePartyDisplayName);
                    }
                }
                txtCallerName.setText(displayName);
            } else {
                // With no display name, the emergency label is built from the remote URI's number
                // and prefixed with a fixed "Emergency Call: " text.
                String lineNumberOrAddress = presenter.getNumberFromUri(strRemotePartyNumberOrUri);
                lineNumberOrAddress = Utils.getDisplayName(lineNumberOrAddress);
                displayName = lineNumberOrAddress;
                if (!lineNumberOrAddress.contains("@")) {
                    // Format it as US number if it is a valid phone number, else show the actual one
                    if (NumberUtils.getInstance().isValidPhoneNumber(NumberUtils.getInstance().getFormattedUSNumber(lineNumberOrAddress))) {
                        displayName = NumberUtils.getInstance().getFormattedUSNumber(lineNumberOrAddress);
                    }
                }
                txtCallerName.setText("Emergency Call: " + displayName);
            }
            return;
        }
        // A null contact or an empty contact name falls through to the call's own display name.
        String callerName = contact != null ? contact.getDisplayName() : null;
        /* Check with contacts database for name of calling person */
        if (!TextUtils.isEmpty(callerName)) {
            displayName = callerName;
            if (!displayName.contains("@")) {
                // Format it as US number if it is a valid phone number, else show the actual one
                if (NumberUtils.getInstance().isValidPhoneNumber(NumberUtils.getInstance().getFormattedUSNumber(displayName))) {
                    displayName = NumberUtils.getInstance().getFormattedUSNumber(displayName);
                }
            }
            txtCallerName.setText(displayName);
            /* Otherwise check with call data for name of calling person */
        } else if (!TextUtils.isEmpty(strRemotePartyDisplayName)) {
            displayName = strRemotePartyDisplayName;
            if (!strRemotePartyDisplayName.contains("@")) {
                // Format it as US number if it is a valid phone number, else show the actual one
                if (NumberUtils.getInstance().isValidPhoneNumber(NumberUtils.getInstance().getFormattedUSNumber(strRemotePartyDisplayName))) {
                    displayName = NumberUtils.getInstance().getFormattedUSNumber(strRemotePartyDisplayName);
                }
            }
            txtCallerName.setText(displayName);
            /* Just use the phone number */
        } else if (!TextUtils.isEmpty(strRemotePartyNumberOrUri)) {
            String lineNumberOrAddress = presenter.getNumberFromUri(strRemotePartyNumberOrUri);
            lineNumberOrAddress = Utils.getDisplayName(lineNumberOrAddress);
            if (!TextUtils.isEmpty(lineNumberOrAddress)) {
                displayName = lineNumberOrAddress;
                if (!lineNumberOrAddress.contains("@")) {
                    // Format it as US number if it is a valid phone number, else show the actual one
                    if (NumberUtils.getInstance().isValidPhoneNumber(NumberUtils.getInstance().getFormattedUSNumber(lineNumberOrAddress))) {
                        displayName = NumberUtils.getInstance().getFormattedUSNumber(lineNumberOrAddress);
                    }
                }
                txtCallerName.setText(displayName);
            } else {
                txtCallerName.setText(R.string.unknown);
            }

            /* Use Unknown */
        } else {
            txtCallerName.setText(R.string.unknown);
        }
    }

    /**
     * An empty title hides the designation view rather than leaving an empty gap.
     */
    private void setCallerDesignation(String title) {
       if (!TextUtils.isEmpty(title)) {
          txtCallerDesignation.setVisibility(View.VISIBLE);
          txtCallerDesignation.setText(title);
       } else {
          txtCallerDesignation.setVisibility(View.GONE);
       }
    }

    @Override
   public void setCallInfoText(String statusText) {
      FileLogUtils.i(TAG, "setCallInfoText() text=" + statusText);
      // The "connected" status is shown as an empty label, so only non-normal states such as on
      // hold appear.
      if(getResources().getString(R.string.call_status_connected).equals(statusText))
          txtCallInfoLabel.setText("");
      else
          txtCallInfoLabel.setText(statusText);
   }

   @Override
   public void setCallDuration(long hDuration, long mDuration, long sDuration) {
      // Hours appear only when non-zero, each field zero-padded to two digits: 0 h 5 m 7 s gives
      // "05:07", and 1 h 2 m 3 s gives "01:02:03".
      String duration;
      if (hDuration > 0) {
         duration = String.format(Locale.getDefault(), "%02d:%02d:%02d", hDuration, mDuration, sDuration);
      } else {
         duration = String.format(Locale.getDefault(), "%02d:%02d", mDuration, sDuration);
      }
      tvCallTime.setText(duration);
   }

   @Override
   public void hideCallDuration(boolean b) {
      // Clears the timer text; the flag argument does not change the result.
      tvCallTime.setText("");
   }

   @Override
   public void setHeldCallDuration(long hDuration, long mDuration, long sDuration) {
      // Same format as setCallDuration, but written to the activity's hold header; nothing happens
      // without an activity.
      if (getActivity() != null) {
         String duration;
         if (hDuration > 0) {
            duration = String
                  .format(Locale.getDefault(), "%02d:%02d:%02d", hDuration, mDuration, sDuration);
         } else {
            duration = String.format(Locale.getDefault(), "%02d:%02d", mDuration, sDuration);
         }
         ((CallActivity)getActivity()).setHoldCallTime(duration);
      }
   }

   @Override
   public void hideHeldCallDuration() {
      // The instanceof check also covers a null activity.
      if (getActivity() instanceof CallActivity) {
         ((CallActivity)getActivity()).setHoldCallTime("");
      }
   }

    @Override
   public void setCallState(CallState callState) {
      // Only hold and unhold change the label; other states are ignored.
      FileLogUtils.i(TAG, "setCallInfoText() callstate=" + callState.name());
      switch (callState) {
      case CALL_HOLD:
         setCallInfoText(getResources().getString(R.string.call_status_on_hold));
         break;
      case CALL_UNHOLD:
         setCallInfoText(getResources().getString(R.string.call_status_connected));
         break;
      default:
         break;
      }
   }

   @Override
   public void showToast(String msg, boolean showFlag) {
       if (showFlag) {
           // With showFlag, the toast appears only when the content container holds no fragment or
           // holds an InCallFragment that is not resumed. requireNonNull throws when the fragment
           // has no activity.
           Fragment f = Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.content);

           if (f == null || (f instanceof InCallFragment && !f.isResumed())) {
               Utils.showCustomToast(UCCMainApp.getInstance().getApplicationContext(), msg);
           }
       } else {
           Utils.showCustomToast(UCCMainApp.getInstance().getApplicationContext(), msg);
       }
   }

   @Override
   public void enableHoldButton(boolean flag) {
      // Alpha 0.3 dims a disabled hold button and 1 restores it.
      btnHoldCall.setEnabled(flag);
      if (flag) {
         btnHoldCall.setAlpha(1f);
      } else {
         btnHoldCall.setAlpha(0.3f);
      }
   }

    @Override
    public void enableUnHoldButton(boolean flag) {
        // Always re-enables the button; flag true shows the play icon in the selected (held)
        // state, and false shows the hold icon unselected.
        btnHoldCall.setEnabled(true);
        if (flag) {
            btnHoldCall.setSelected(true);
            ((ImageView) btnHoldCall).setImageDrawable(getResources().getDrawable(R.drawable.play));
            btnHoldCall.setAlpha(1f);
        } else {
            btnHoldCall.setSelected(false);
            ((ImageView) btnHoldCall).setImageDrawable(getResources().getDrawable(R.drawable.hold));
            btnHoldCall.setAlpha(1f);
        }
    }

   @Override
   public void showUpgradeCallToVideoDialog(final String sessionId, final String remoteNumber, String displayName) {
      Activity activity = getActivity();
      if (activity == null) {
         return;
      }
      View view = activity.getLayoutInflater().inflate(R.layout.layout_dialog_upgrade_to_video, null);
      TextView tvMessage = view.findViewById(R.id.upgrade_to_video_message);
      String caller = TextUtils.isEmpty(displayName) ? remoteNumber : displayName;
      FileLogUtils.d(TAG, "In showUpgradeCallToVideoDialog(): strSessionId is " + sessionId + ", remotePartyNumberOrUri is " + remoteNumber + ", displayName is " + displayName);
      tvMessage.setText(caller + " " + getString(R.string.upgrade_to_video_confirmation));
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
      alertDialogBuilder.setTitle(R.string.upgrade_to_video)
            .setView(view)
            .setNegativeButton(R.string.decline, (dialog, which) -> {
               // Decline calls the presenter without a null check, unlike Accept.
               presenter.clickCallRemoveVideo();
               dialog.dismiss();
            })
            .setCancelable(false)
            .setPositiveButton(R.string.accept, (dialog, which) -> {
               if (presenter != null) {
                  presenter.upgradeCallToVideo(sessionId, remoteNumber, true, false, displayName);
               }
            });

      // Kept in the field so dismissUpgradeCallToVideoDialog can close it later.
      upgradeToVideoAlert = alertDialogBuilder.create();
      upgradeToVideoAlert.show();
   }

   @Override
   public void dismissUpgradeCallToVideoDialog() {
   	   FileLogUtils.d(TAG, "dismissUpgradeCallToVideoDialog : ");
   	   // Dismisses only a dialog that exists and is showing, so repeated calls do nothing.
   	   if (upgradeToVideoAlert != null && upgradeToVideoAlert.isShowing()) {
   	   	  FileLogUtils.d(TAG, "dismissUpgradeCallToVideoDialog : dismiss upagrde to video alert");
   	   	  upgradeToVideoAlert.dismiss();
	   }
   }

    @Override
    public void updateCallDetailInfo(CallDetailInfo info) {
       // Replaces the per-call fields with the presenter's current call and redraws everything
       // through updateUI; info must not be null.
       strLineId = info.getLineId();
       strRemotePartyNumberOrUri = info.getRemotePartyNumber();
       strRemotePartyDisplayName = info.getRemotePartyName();
       isEmergencyCall = info.isEmergencyCall();
       strSessionID = info.getSessionId();
       updateUI();
    }

    @Override
    public void updateCallHoldStatusText(CallDetailInfo info) {
        // Only logs a warning; the hold status text is not updated here.
        FileLogUtils.w(TAG, "updateCallHoldStatusText() not implemented");
    }

   @Override
   public void uccSetRemoteView(ImageView videoView) {
       // Only logs; this audio screen has no remote video view.
       FileLogUtils.i(TAG, "uccSetRemoteView");
   }

   @Override
   public void uccSetLocalView(LinearLayout videoViewShader) {
       // Only logs; no local video view is attached here.
       FileLogUtils.i(TAG, "uccSetLocalView");

     }

   @Override
   public void resizeVideoLocalView() {
       // Only logs; there is no local video view to resize.
       FileLogUtils.i(TAG, "resizeVideoLocalView");
 }

   @Override
   public void setUpgradeDowngradeError(InCallView.CallType callType) {

        // Any upgrade or downgrade error shows the activity's video-upgrade dialog; the call type
        // is not used.
        if (getActivity() != null) {
            ((CallActivity) getActivity()).showVideoCallUpgradeDialog(getActivity());
        }
    }

    @Override
    public void holdSuccessStartGroupCall() {

    }

    @Override
    public void callUnhold() {
    }

    @Override
    public void resetTwoCallsValueOnLaunch(boolean showTwoCalls, String heldCallDispName, boolean isConsult) {
        // Only stores the values; they take effect the next time updateUI runs, for example
        // through updateCallDetailInfo.
        showTwoCallsOnLaunch = showTwoCalls;
        heldCallDisplayName = heldCallDispName;
        isConsultTransferCase = isConsult;
    }

    @Override
    public void showCompleteTransferButton(boolean show) {
       // Showing locks add-call and switch-device in the menu and reveals the Complete Transfer
       // button only for a consultative transfer. Hiding unlocks both and always hides the button.
       if (show) {
          addCallEnabled = false;
          switchDeviceEnabled = false;
          if (isConsultTransferCase) {
             mBtnEndAndTransferCall.setVisibility(View.VISIBLE);
          }
       } else {
          addCallEnabled = true;
          switchDeviceEnabled = true;
          mBtnEndAndTransferCall.setVisibility(View.GONE);
       }
    }

    @Override
    public void setOneWayMeetingVideoStatus(String id, boolean isSuccess) {
        FileLogUtils.i(TAG, "setOneWayMeetingVideoStatus(): id: " + id + ", isSuccess: " + isSuccess);
    }

   @Override
   public void onBluetoothStateChanged(boolean isBluetoothConnected) {
       FileLogUtils.i(TAG, "onBluetoothStateChanged(): connected: " + isBluetoothConnected);
   }

   @Override
   public void updateBluetoothState(final boolean isBluetooth) {

        // Swaps the Bluetooth icon only; enabling is handled by enableBluetooth.
        btnBLuetooth.setImageResource(isBluetooth ? R.drawable.bluetooth : R.drawable.bluetooth_off);
    }

    @Override
    public void updateSpeakerState(final boolean isSpeakerOn) {
    }


    @Override
    public void updateSpeaker(final String sessionId, final boolean isSpeakerOn) {
       // Records the session, tells the presenter, then redraws the icon. The button's selected
       // state is not touched, so callers set it first, as onClick and updateUI do.
       strSessionID = sessionId;
       presenter.clickSpeaker(sessionId, isSpeakerOn);
       updateSpeakerButton(isSpeakerOn);
    }

    private void updateSpeakerButton(boolean isSpeakerOn) {
       // The icon follows the requested state, separate from the selected state set by callers.
       btnSpeaker.setImageResource(isSpeakerOn ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off);
    }

    @Override
    public void updateHoldButton() {
        // Queries the presenter for this session and redraws the hold button, which also
        // re-enables it.
        boolean isOnHold = presenter.isCallOnHold(strSessionID);
        enableUnHoldButton(isOnHold);
    }

    @Override
    public void updateHoldButton(Boolean isOnHold, Boolean isEnableHold) {
        // Each argument is optional. isOnHold picks the play or hold icon; isEnableHold true
        // disables and dims the button, false enables it, and null enables it at full opacity.
        if (isOnHold != null) {
            if (isOnHold) {
                ((ImageView) btnHoldCall).setImageDrawable(getResources().getDrawable(R.drawable.play));
            } else {
                ((ImageView) btnHoldCall).setImageDrawable(getResources().getDrawable(R.drawable.hold));
            }
        }

        if (isEnableHold != null) {
            btnHoldCall.setEnabled(!isEnableHold);
            btnHoldCall.setAlpha(isEnableHold ? 0.3f : 1);
        } else {
            btnHoldCall.setEnabled(true);
            btnHoldCall.setAlpha(1f);
        }
    }

    @Override
    public void enableBluetooth(boolean enable) {
        // Enables or disables the Bluetooth button only; the icon is set by updateBluetoothState.
        btnBLuetooth.setEnabled(enable);
    }

    @Override
    public void enableSpeaker(boolean enable) {
        btnSpeaker.setEnabled(enable);
    }

    @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker leaves the call unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CALL_TRANSFER_BLIND:
                    List<Contact> contactList = data.getParcelableArrayListExtra("contacts");
                    // Blind transfer on the current line to the first contact in the returned
                    // "contacts" list; an empty list would throw here.
                    presenter.clickBlindCallTransfer(strLineId, contactList.get(0));
                    break;
                case CALL_TRANSFER_CONSULT:
                    contactList = data.getParcelableArrayListExtra("contacts");
                    // Places the consultation call to the first returned contact. The user's
                    // profile email is passed in the position where CALL_ADD passes strLineId.
                    presenter.clickCall(getContext(), contactList.get(0).getUriOrName(false), null, false, PersistenceManager.getInstance().getUserProfile().mEmail, null, true);
                    break;
                case CALL_ADD: //Add call
                    // The add-call picker returns a remote URI, which is dialed on the current
                    // line as a second call.
                    final String strRemoteURI = data.getStringExtra("extra_remote_uri");
                    presenter.clickCall(getContext(), strRemoteURI, null, false, strLineId, null, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreateBottomSheetMenu(ViewGroup menu, int layoutId, String tag) {
        // Called while the bottom sheet builds its items. It applies the enable flags to the known
        // items, and hides Add People when two calls are already active; other items keep their
        // layout defaults.
        for (int i = 0; i < menu.getChildCount(); ++i) {
            View menuItem = menu.getChildAt(i);
            switch (menuItem.getId()) {
                case R.id.tvCallOptionBlindTransfer:
                    menuItem.setEnabled(transferOptionsEnabled);
                    break;
                case R.id.tvCallOptionAddPeople:
                    menuItem.setEnabled(addCallEnabled);
                    menuItem.setVisibility(presenter.isTwoCallActive() ? View.GONE : View.VISIBLE);
                    break;
                case R.id.tvCallOptionTransfer:
                    menuItem.setEnabled(transferOptionsEnabled);
                    break;
                case R.id.tvCallOptionTransferWithIntro:
                    menuItem.setEnabled(transferOptionsEnabled);
                    break;
                case R.id.tvCallOptionSwitchDevice:
                    menuItem.setEnabled(switchDeviceEnabled);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBottomSheetMenuItemSelected(final int menuItemId, final int menuLayoutId, String menuTag) {
        // Each menu choice either starts a picker activity whose result comes back through
        // onActivityResult, or calls the presenter directly.
        FileLogUtils.e(TAG, "onBottomSheetMenuItemSelected() textViewId=" + menuItemId + ", layoutResId=" + menuLayoutId);
        switch (menuItemId) {
            case R.id.tvCallOptionBlindTransfer:
                // Opens the dialer in blind-transfer mode with this call's line, session and
                // display name; the result arrives as CALL_TRANSFER_BLIND.
                startActivityForResult(DialerActivity.getIntent(getActivity(), "callTransferBlind", strLineId,
                        strSessionID, strRemotePartyDisplayName), CALL_TRANSFER_BLIND);
                break;
            case R.id.tvCallOptionAddPeople:   //Add call
                // Opens contact selection for a second participant on the same line and session;
                // the result arrives as CALL_ADD.
                Intent intentAddCall = new Intent(getActivity(), ContactsSelectionActivity.class);
                intentAddCall.setAction("selectParticipant");
                intentAddCall.putExtra("isSecondCall", true);
                intentAddCall.putExtra("adhocExtraParticipant", true);
                intentAddCall.putExtra("isAdhocExtraParticipant", true);
                intentAddCall.putExtra("lineToUse", strLineId);
                intentAddCall.putExtra("sessionID", strSessionID);
                intentAddCall.putExtra("previousCallRemoteURI", strRemotePartyDisplayName);
                startActivityForResult(intentAddCall, CALL_ADD);
                break;
            case R.id.tvCallOptionTransfer:
                // With two calls active, Transfer completes the consultative transfer at once;
                // otherwise a second bottom sheet with transfer choices opens, handled by this
                // same listener.
                if (presenter.isTwoCallActive()) {
                    presenter.clickConsultCallTransfer(strRemotePartyNumberOrUri);
                } else {
                    bsCallOptionsDialog = new BottomSheetMenuFragment(getContext(), R.layout.bottomsheet_menu_in_call_transfer_options, this, getTag());
                    bsCallOptionsDialog.show();
                }
                break;
            case R.id.tvCallOptionTransferWithIntro:
                // With two calls active, it completes the transfer; otherwise it opens the dialer
                // in consult mode, whose result arrives as CALL_TRANSFER_CONSULT.
                if (presenter.isTwoCallActive()) {
                    presenter.clickConsultCallTransfer(strRemotePartyNumberOrUri);
                } else {
                    startActivityForResult(DialerActivity.getIntent(getActivity(), "callTransferConsult", strLineId,
                            strSessionID, strRemotePartyDisplayName), CALL_TRANSFER_CONSULT);
                }
                break;
            case R.id.tvCallOptionSwitchDevice:
                presenter.clickSwitchDevice();
                break;
            case R.id.tvCallOptionSendMessage:
                FileLogUtils.d(TAG, "tvCallOptionSendMessage selected. strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + " lineId:"  + strLineId);
                // Sends a CWL-type message to the remote party on the current line.
                presenter.clickSendMessageClicked(CallPresenter.MessageType.CWL, strRemotePartyNumberOrUri, strLineId);
                break;
            case R.id.tvCallOptionUpgradeToMeeting: //Upgrade to Meeting
                // The call is held first, unless it already is, before asking the presenter to
                // upgrade to a meeting.
                if (!presenter.isOnHold()) {
                    presenter.clickHoldCall();
                }
                presenter.upgradeToMeeting();
                break;
            default:
                FileLogUtils.e(TAG, "Unknown BottomSheet option selected. textViewId=" + menuItemId + ", layoutResId=" + menuLayoutId);
                break;
        }
    }
}
