package com.norlerel.edison.ui.call;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.dialogs.ConferenceTypeSelectDialog;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.customviews.KeypadlessKeypad;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

/**
 * In-call screen fragment. It is built only through the newInstance factories, which pick between
 * a one-to-one call, a two-call layout (optionally a consult transfer) and an ad hoc/group call.
 */
public class InCallFragment extends BaseFragment implements
        ExtendedInCallView,ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener {

    public static final String TAG = "InCallFragment";

    private static final int CALL_TRANSFER_BLIND = 1;
    private static final int CALL_TRANSFER_CONSULT = 2;
    private static final int CALL_ADD = 3;
    private static final int DEFAULT_MAX_PER_ADHOC = 10;
    /**
     * ToneGenerator volume uses a 0 to 100 scale, so the earpiece plays DTMF at full volume and
     * the speaker at 75.
     */
    private static final int DTMF_TONE_VOLUME_EARPIECE = 100;
    private static final int DTMF_TONE_VOLUME_SPEAKER = 75;
    private static final float SET_DISABLED_STATE = 0.2F;
    private static final float SET_ENABLED_STATE = 1.0F;
    private static long UNMUTE_DELAY_TIME = 50L;

    /**
     * Argument bundle keys. The factories and the code that reads the arguments must use the same
     * strings, or values silently come back as defaults.
     */
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_PHONE_NUMBER = "phoneNum";
    private static final String KEY_LINE_ID = "lineId";
    private static final String KEY_REMOTE_PARTY_DISPLAY_NAME = "remotePartyDisplayName";
    private static final String KEY_SHOW_TWO_CALLS = "showTwoCalls";
    private static final String KEY_HELD_CALL_DISP_NAME = "heldCallDispName";
    private static final String KEY_IS_CONSULT_TRANSFER = "key_is_consult_transfer";
    private static final String KEY_IS_ADHOC_CALL = "isAdhocCall";
    private static final String KEY_MEETING_REMOTE_URI_LIST = "meetingRemoteUriList";
    private static final String KEY_IS_EMERGENCY = "isEmergencyCall";
    private static final String KEY_IS_GROUP_CALL_INITIATED = "is_group_call_initiated";
    private static final String KEY_CALL_ACCEPT_TYPE = "call_accept_type";
    private ExtendedCallPresenter presenter = null;
    private String strLineId = null;
    private String strSessionID = null;
    private String strRemotePartyNumberOrUri = null;
    private String strRemotePartyDisplayName = null;
    private boolean isEmergencyCall = false;
    private boolean isConsultTransferCase = false;
    private boolean showTwoCallsOnLaunch = false;
    private String heldCallDisplayName = null;
    private String mMeetingId = null;
    private boolean transferOptionsEnabled = true;
    private boolean switchDeviceEnabled = true;
    private boolean addCallEnabled = true;
    private boolean enableDialer = true;
    private boolean mKeyPadEnabled = true;
    private boolean mDialPadVisible = false;
    private boolean isAdhoc = false;
    private boolean isGroupCallInitiated;


    /**
     * 0 matches neither GROUP_CALL nor ONE_TO_ONE_CALL, so it stays distinguishable until a value
     * is read from the arguments.
     */
    private int mCallAcceptType = 0;
    public static final int GROUP_CALL = 2;
    public static final int ONE_TO_ONE_CALL = 1;

    private ConferencePresenter conferencePresenter = null;

    private BottomSheetMenuFragment bsCallOptionsDialog;

    private AlertDialog upgradeToVideoAlert;

    private DeviceConfigObject deviceConfigObject;

    private Contact mContact;
    private SensorManager mSensorManager;
    private ToneGenerator mDtmfToneGenerator;
    private Handler mToneHandler;
    /**
     * -1 means no pointer is tracked. MotionEvent pointer ids are never negative.
     */
    private int mTouchPointerId = -1;
    /**
     * A Boolean rather than a boolean, so that null can mean no pending mute restore, separate
     * from a saved false.
     */
    private Boolean mSavedMuteState = null;
    private int mDtmfTone = -1;

    UpdateParticipantInfoAsyncTask asyncTask;
    MeetingParticipantListFragment mMeetingParticipantListfragment;
    private ConferenceListUpdateBroadcastReceiver mConferenceListUpdateBroadcastReceiver;

    @BindView(R.id.call_screen_caller_detail_container) ConstraintLayout callScreenCallerDetailsContainer;
    @BindView(R.id.inCallUiLayout) ConstraintLayout inCallUiLayout;
    @BindView(R.id.dialer_layout) LinearLayout dialerLayout;
    @BindView(R.id.adhoc_call_screen_container) LinearLayout adhocCallScreenContainer;
    @BindView(R.id.call_multi_image_view) MultiImageView multiImageView;
    @BindView(R.id.group_call_timer) Chronometer groupCallTimer;
    @BindView(R.id.group_call_status) TextView adhocCallStatus;
    @BindView(R.id.call_screen_caller_info_item_container) LinearLayout callScreenTwoCallerInfoContainer;
    @BindView(R.id.btnKeypad) View btnKeypad;
    @BindView(R.id.btnMute) View btnMute;
    @BindView(R.id.btnBLuetooth) View btnBLuetooth;
    @BindView(R.id.btnVideoUpgradeCall) View btnAddVideoCall;
    @BindView(R.id.btnSpeaker) View btnSpeaker;
    @BindView(R.id.btnAddPpl) View btnAddPpl;
    @BindView(R.id.btnAudioHoldCall) View btnHoldCall;
    @BindView(R.id.btnTransferCall) View btnTransferCall;
    @BindView(R.id.btnMore) View btnMore;
    @BindView(R.id.btnEndCall) View btnEndCall;
    @BindView(R.id.btnEndAndTransferCall) View mBtnEndAndTransferCall;
    @BindView(R.id.txtLineType) TextView txtLineType;
    @BindView(R.id.imgCaller) ImageView imgCaller;
    @BindView(R.id.pictureBg) View pictureBg;
    @BindView(R.id.ivUnknownUser) ImageView ivUnknownUser;
    @BindView(R.id.ivPictureShader) ImageView ivPictureShader;
    @BindView(R.id.txtCallerDesignation) TextView txtCallerDesignation;
    @BindView(R.id.txtCallerName) TextView txtCallerName;
    @BindView(R.id.txtCallInfoLabel) TextView txtCallInfoLabel;
    @BindView(R.id.txtLineInfo) TextView txtLineInfo;
    @BindView(R.id.tvCallTime) TextView tvCallTime;
    @BindView(R.id.tvPlaceHolder) TextView tvPlaceHolder;
    @BindView(R.id.transferContainer) LinearLayout mTransferButton;
    @BindView(R.id.addpplContainer) LinearLayout mAddPpl;
    @BindView(R.id.sdContainer) LinearLayout mSwitchDevice;
    @BindView(R.id.keypadContainer) LinearLayout mBtnKeypad;
    @BindView(R.id.btnSwitchDevice) View btnSwitchDevice;
    @BindView(R.id.hold_label) TextView hold_label;
    @BindView(R.id.etPhoneNumber) KeypadlessKeypad etPhoneNumber;
    @BindView(R.id.callEndBackground) View callEndBackground;
    @BindView(R.id.emptyViewEndcall) View mEmptyViewEndcall;
    @BindView(R.id.participants_name) EllipsizeTextView participantsName;
    @BindView(R.id.meetingInfo) ImageView mMeetingInfo;
    @BindView(R.id.back_button) ImageView mBackButton;

    private EllipsizeTextView firstCallerName = null;
    private EllipsizeTextView secondCallerName = null;
    private MultiImageView secondCallerImage = null;
    private MultiImageView firstCallerImage = null;

    private TextView firstCallerStatus = null;
    private TextView secondCallerStatus = null;
    private Chronometer firstCallerTimer = null;
    private Chronometer secondCallerTimer = null;
    private RelativeLayout firstCallerInfoLayout;
    private RelativeLayout firstCaller;
    private RelativeLayout secondCaller;
    private RelativeLayout secondCallerInfoLayout;
    private ImageView firstCallerSwap = null;
    private ImageView secondCallerSwap = null;

    private CallDetailInfo firstCallerDetails = null;
    private CallDetailInfo secondCallerDetails = null;
    private ImageView firstCallerConsultTransferImage = null;
    private ImageView secondCallerConsultTransferImage = null;

    private boolean isGroupCallTimerRunning = false;
    private boolean isFirstCallTimerRunning = false;
    private boolean isSecondCallTimerRunning = false;

    private final ArrayList<ConferenceParticipant> conferenceParticipantList= new ArrayList<>();
    private boolean mParticipantListChanged = true;

    // Puts the mute state saved earlier back in place if it differs from the presenter's current state.
    private Runnable restoreMuteRunnable = new Runnable() {
        @Override
        public void run() {
            // Both this log line and the check below call presenter directly, so presenter must be
            // set before this runnable runs.
            FileLogUtils.d(TAG, "restoreMuteRunnable.run() mSavedMuteState=" + String.valueOf(mSavedMuteState)
                    + ", presenter.isMuted=" + presenter.isMuted());
            // A null saved state means nothing is waiting to be restored. Mute is toggled only on
            // a real mismatch, because toggling when the states already agree would invert the
            // user's choice.
            if (mSavedMuteState != null && mSavedMuteState.booleanValue() != presenter.isMuted()) {
                // The button's selected state is set first so the UI matches the state that the
                // toggle is about to apply.
                btnMute.setSelected(mSavedMuteState);
                presenter.toggleMute();
            }
            // Cleared on every run, even when no toggle happened, so a repeated run does nothing
            // until a new state is saved.
            mSavedMuteState = null;
        }
    };

    private final ConferenceTypeSelectDialog.ConferenceTypeSelectDialogListener MeetingtypeDialogListener =
            new ConferenceTypeSelectDialog.ConferenceTypeSelectDialogListener() {
        @Override
        public void onSelectAudioConferenceOption(String meetingId) {
        }

        @Override
        public void onSelectVideoConferenceOption(String meetingId) {
        }
    };

    /**
     * One-to-one call. KEY_SHOW_TWO_CALLS is left out, so a boolean read with a default gives
     * false. KEY_IS_ADHOC_CALL is written explicitly as false.
     */
    public static InCallFragment newInstance(final String strSessionID, final String strNumberOrUri,
                                             final String strRemotePartyDisplayName, final String strLineId,
                                             final boolean isEmergencyCall) {
        Bundle args = new Bundle();
        args.putString(KEY_SESSION_ID, strSessionID);
        args.putString(KEY_PHONE_NUMBER, strNumberOrUri);
        args.putString(KEY_REMOTE_PARTY_DISPLAY_NAME, strRemotePartyDisplayName);
        args.putString(KEY_LINE_ID, strLineId);
        args.putBoolean(KEY_IS_ADHOC_CALL, false);
        args.putBoolean(KEY_IS_EMERGENCY, isEmergencyCall);

        // State goes through setArguments rather than constructor parameters. The framework
        // recreates fragments with the no-argument constructor and hands back the same arguments.
        InCallFragment inCallFragment = new InCallFragment();
        inCallFragment.setArguments(args);
        return inCallFragment;
    }
    /**
     * Ad hoc/group call. No phone number or display name is stored, only the participant list.
     * Emergency is always false here. callAcceptType is expected to be GROUP_CALL or
     * ONE_TO_ONE_CALL.
     */
    public static InCallFragment newInstance(final String strCallId,final String strLineId,ArrayList<ConferenceParticipant> participants,boolean isGroupCall,int callAcceptType) {
        Bundle args = new Bundle();
        args.putString(KEY_SESSION_ID, strCallId);
        args.putString(KEY_LINE_ID, strLineId);
        args.putBoolean(KEY_IS_EMERGENCY, false);
        args.putBoolean(KEY_IS_ADHOC_CALL, true);
        args.putBoolean(KEY_IS_GROUP_CALL_INITIATED,isGroupCall);
        args.putParcelableArrayList(KEY_MEETING_REMOTE_URI_LIST, participants);
        args.putInt(KEY_CALL_ACCEPT_TYPE, callAcceptType);
        InCallFragment inCallFragment = new InCallFragment();
        inCallFragment.setArguments(args);
        return inCallFragment;
    }

    /**
     * Two-call layout without a session id or emergency flag, so anything reading KEY_SESSION_ID
     * gets null for a fragment built here.
     */
    public static InCallFragment newInstance(final String strNumberOrUri, final String strRemotePartyDisplayName,
                                             final String strLineId, final String strHeldCallDisplayName) {
        Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUMBER, strNumberOrUri);
        args.putString(KEY_REMOTE_PARTY_DISPLAY_NAME, strRemotePartyDisplayName);
        args.putString(KEY_LINE_ID, strLineId);
        args.putString(KEY_HELD_CALL_DISP_NAME, strHeldCallDisplayName);
        args.putBoolean(KEY_SHOW_TWO_CALLS, true);
        args.putBoolean(KEY_IS_ADHOC_CALL, false);

        InCallFragment inCallFragment = new InCallFragment();
        inCallFragment.setArguments(args);
        return inCallFragment;
    }

    /**
     * Two-call layout that carries a session id and the consult-transfer flag. This is the only
     * factory that writes KEY_IS_CONSULT_TRANSFER.
     */
    public static InCallFragment newInstance(final String strSessionID, final String strNumberOrUri, final String strRemotePartyDisplayName,
                                             final String strLineId, final boolean isConsultTransfer, final String strHeldCallDisplayName) {
        Bundle args = new Bundle();
        args.putString(KEY_SESSION_ID, strSessionID);
        args.putString(KEY_PHONE_NUMBER, strNumberOrUri);
        args.putString(KEY_REMOTE_PARTY_DISPLAY_NAME, strRemotePartyDisplayName);
        args.putString(KEY_LINE_ID, strLineId);
        args.putString(KEY_HELD_CALL_DISP_NAME, strHeldCallDisplayName);
        args.putBoolean(KEY_SHOW_TWO_CALLS, true);
        args.putBoolean(KEY_IS_CONSULT_TRANSFER, isConsultTransfer);
        args.putBoolean(KEY_IS_ADHOC_CALL, false);

        InCallFragment inCallFragment = new InCallFragment();
        inCallFragment.setArguments(args);
        return inCallFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, "In onCreate()");
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, "In onResume()");
        // getActivity() is null while the fragment is detached. In that case the accessibility
        // state is left unchanged.
        if(getActivity() != null) {
            final Fragment contentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content);
            // This is checked on every resume, so coming back from SwitchDeviceFragment turns the
            // in-call layouts accessible again. Any other fragment in R.id.content, or none, also
            // counts as accessible.
            if (contentFragment instanceof SwitchDeviceFragment) {
                makeAccessibleInCallLayouts(false);
            } else {
                makeAccessibleInCallLayouts(true);
            }
        }
    }


}
