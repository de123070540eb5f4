/*
 * Runs the in-call screen for a single one-to-one call, a group (ad hoc) meeting, or two calls
 * shown in two rows, and serves as the view for both the call presenter and the conference
 * presenter. setupUI reads the launch arguments, binds this fragment to both presenters taken from
 * the hosting CallActivity, and picks one numbered screen case from the presenter's group-call
 * state and the accept type. It then builds the matching layout and starts, accepts or ends
 * meetings as that case needs. After that the presenters push changes back through the many view
 * callbacks, which read the shared call records in SharedCallsDetailInfo and branch on the
 * presenter's CallViewState (one-to-one, group or multi call). State such as mMeetingId, isAdhoc,
 * the enable flags and conferenceParticipantList carries over between callbacks, and onDestroyView
 * releases the presenters, the participant receiver, the key tone and the proximity listener.
 */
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
import android.content.Context;
import android.hardware.Sensor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import java.util.UUID;
import android.content.Intent;
import android.hardware.SensorEvent;
import android.view.MotionEvent;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import butterknife.OnClick;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.NumberUtils;
import android.media.AudioManager;
import android.net.Uri;
import androidx.annotation.NonNull;
import butterknife.OnTouch;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;
import android.app.Activity;
import android.content.DialogInterface;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.ui.call.InCallView;
import com.norlerel.ucc.util.ImageUtils;
import java.util.List;
import java.util.Locale;
import android.view.ViewGroup;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.ucc.contacts.ui.activities.ContactsSelectionActivity;
import com.norlerel.ucc.presenter.call.CallPresenter;
import com.norlerel.ucc.util.UCCServiceIntent;
import android.content.IntentFilter;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;
import java.util.Objects;
import com.norlerel.edison.core.view.TextViewUtils;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.edison.core.EdisonApp;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.util.PersistenceManager;
import java.util.Iterator;
import android.content.BroadcastReceiver;
import android.os.AsyncTask;
import androidx.fragment.app.FragmentTransaction;
import com.norlerel.ucc.conference.presenter.ConferencePresenterImpl;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;

/**
 * Acts as the view for two presenters at once. Through ExtendedInCallView the call presenter
 * drives one-to-one calls, and through ConferenceView the conference presenter drives group
 * meetings. The bottom-sheet listener handles the More and Transfer menus, and the sensor listener
 * receives the proximity readings registered in setupUI. Most callbacks branch on the presenter's
 * CallViewState, so the state set by refreshViewToAdhocCall, refreshView and the
 * updateViewToMulti* methods decides how later events are shown.
 */
public class InCallFragment extends BaseFragment implements
        ExtendedInCallView,ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener {

    public static final String TAG = "InCallFragment";

    /**
     * Request codes for the transfer and add-call pickers. The calls to startActivityForResult
     * pass the literals 1, 2 and 3, and onActivityResult matches them against
     * BLIND_TRANSFER_CALL_INTENT_REQUEST_CODE, ADD_OPTION_REQUEST_CODE and
     * AD_HOC_CALL_TO_CONFERENCE_REQUEST_CODE, which are declared further down. A result with code
     * 2 therefore lands in the ADD_OPTION branch, and that branch places a new call to the first
     * picked contact.
     */
    private static final int CALL_TRANSFER_BLIND = 1;
    private static final int CALL_TRANSFER_CONSULT = 2;
    private static final int CALL_ADD = 3;
    /**
     * The same limit of ten participants that getMaxPerAdHoc returns as a literal when no device
     * configuration is loaded.
     */
    private static final int DEFAULT_MAX_PER_ADHOC = 10;
    /**
     * ToneGenerator volumes on its 0 to 100 scale. onDialPadTouchEvent plays key tones at 75 when
     * the presenter reports the speaker on for strSessionID and at 100 otherwise, writing the same
     * numbers as literals.
     */
    private static final int DTMF_TONE_VOLUME_EARPIECE = 100;
    private static final int DTMF_TONE_VOLUME_SPEAKER = 75;
    /**
     * Alpha values for the greyed-out and normal look of controls. The methods below write 0.2f
     * and 1.0f directly, so the look of a disabled control is set in many places.
     */
    private static final float SET_DISABLED_STATE = 0.2F;
    private static final float SET_ENABLED_STATE = 1.0F;
    /**
     * Delay in milliseconds between lifting a keypad key and restoreMuteRunnable restoring the
     * saved mute state. A new key press inside this window cancels the pending restore in
     * startDtmfTone, so a quick run of digits keeps the call muted the whole time.
     */
    private static long UNMUTE_DELAY_TIME = 50L;

    /**
     * Argument and saved-state keys. The newInstance factories write them, setupUI and initCall
     * read them back as string literals, and onSaveInstanceState writes the same literals again. A
     * key renamed here must also be changed in all of those places.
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
    /**
     * Taken from the hosting CallActivity in setupUI and cast to ExtendedCallPresenter. It stays
     * null until then, and many methods dereference it without a check, so they must only run
     * after setupUI.
     */
    private ExtendedCallPresenter presenter = null;
    /**
     * Describe the one-to-one call shown in the single-call layout. They start from the arguments
     * in setupUI and initCall. Later they are replaced by updateCallDetailInfo and setCallerPhoto,
     * and, when a group call joins, by the presenter's active call details.
     */
    private String strLineId = null;
    private String strSessionID = null;
    private String strRemotePartyNumberOrUri = null;
    private String strRemotePartyDisplayName = null;
    /**
     * Decides the letter E avatar in showPhoto and is passed on to the presenter's name lookup.
     * Actions are disabled separately, through presenter.isEmergency().
     */
    private boolean isEmergencyCall = false;
    private boolean isConsultTransferCase = false;
    /**
     * True when the screen opens on two calls. initCall reads it from the arguments, and
     * resetTwoCallsValueOnLaunch can also set it. While it is true, setupUI asks
     * presenter.updateTwoCallState instead of running updateUI, updateHoldButton skips its group
     * multi-call branch, and disableOptionButtonsforAdhocCall leaves the keypad alone.
     */
    private boolean showTwoCallsOnLaunch = false;
    private String heldCallDisplayName = null;
    /**
     * Session id of the group meeting this screen tracks. Several methods fill it lazily from
     * conferencePresenter.getMeetingId() when it is empty, before they end, hold or mute the
     * meeting. setConferenceStartStatus overwrites it whenever a meeting reports joined.
     */
    private String mMeetingId = null;
    /**
     * Gates that the click and menu handlers check before acting. Disabling a container does not
     * disable its child buttons, so turning a feature off must also clear the matching flag, as
     * disableActions, disableOptionButtonsforAdhocCall and enableAddParticipantsButton do.
     */
    private boolean transferOptionsEnabled = true;
    private boolean switchDeviceEnabled = true;
    private boolean addCallEnabled = true;
    private boolean enableDialer = true;
    private boolean mKeyPadEnabled = true;
    /**
     * Dial pad visibility as tracked by toggleDialPad only. The keypad click handler, the dialer
     * close paths and onBackPressed show and hide dialerLayout directly without updating it.
     */
    private boolean mDialPadVisible = false;
    /**
     * True while the screen shows a group (ad hoc) call. It sends the Bluetooth and speaker
     * buttons to the conference presenter and selects the group branches of toggleHold and
     * setCallInfoText. It also decides whether onSaveInstanceState stores the meeting id or the
     * call session id.
     */
    private boolean isAdhoc = false;
    /**
     * True when this device started the group call rather than accepting one. It selects the
     * startGroupCall path in setupUI, the ringing rather than connecting status in
     * updateGroupCallView, and the upgrade paths in setConferenceStartStatus.
     */
    private boolean isGroupCallInitiated;


    /**
     * Accept type from the arguments, read only in setupUI's group branch. With a one-to-one call
     * active, 2 selects screen case 3 (hold the call and accept) and 3 selects case 2 (end it and
     * accept). With a group call active, 2 selects case 9. Every other launch leaves it at 0.
     */
    private int mCallAcceptType = 0;
    /**
     * First-call type values stored through presenter.setFirstCallType and compared with
     * getFirstCallType. They tell which row of the two-row layout holds which kind of call: the
     * upper row shows the call that was there first.
     */
    public static final int GROUP_CALL = 2;
    public static final int ONE_TO_ONE_CALL = 1;
    // First call types of a group call: the presenter reports a core conference as GROUP_CALL; ad hoc has no value of its own yet.
    private static final int CORE_CONFERENCE_CALL = GROUP_CALL;
    private static final int ADHOC_CONFERENCE_CALL = 3;

    /**
     * Taken from CallActivity in setupUI and re-fetched in several branches when null. This
     * fragment registers with it both as conference view and as call view.
     */
    private ConferencePresenter conferencePresenter = null;

    /**
     * The bottom sheet currently shown by More or Transfer. Each tap creates a new sheet and
     * replaces this reference.
     */
    private BottomSheetMenuFragment bsCallOptionsDialog;

    /**
     * Kept so that dismissUpgradeCallToVideoDialog can close the dialog opened by
     * showUpgradeCallToVideoDialog.
     */
    private AlertDialog upgradeToVideoAlert;

    /**
     * Read once in setupUI. getMaxPerAdHoc fetches the configuration again each time instead of
     * using this field.
     */
    private DeviceConfigObject deviceConfigObject;

    /**
     * Contact matched to the remote party. updateUI and groupCallEndedUpgradeToOneToOneCall fetch
     * it through the presenter, and setCallerPhoto fetches it through ContactsRepository. It
     * supplies the photo and the job title line, and, in onActivityResult, the image of the
     * current party when the call turns into a group call.
     */
    private Contact mContact;
    /**
     * The proximity listener is registered in setupUI and removed in onDestroyView.
     */
    private SensorManager mSensorManager;
    /**
     * Non-null exactly while a keypad key is held. It is created on ACTION_DOWN and released on
     * the matching ACTION_UP or ACTION_CANCEL and in onDestroyView. A second finger going down
     * while it exists is ignored.
     */
    private ToneGenerator mDtmfToneGenerator;
    /**
     * Created on the first key release that needs a mute restore, then reused so that pending
     * restores can be cancelled.
     */
    private Handler mToneHandler;
    /**
     * Pointer id of the finger that started the current tone, or -1. Only an ACTION_UP from this
     * pointer stops the tone.
     */
    private int mTouchPointerId = -1;
    /**
     * Mute state the call had before the first key press of a sequence, or null when nothing is
     * saved. restoreMuteRunnable and onDestroyView use it to undo the mute applied for tone
     * playback.
     */
    private Boolean mSavedMuteState = null;
    /**
     * Tone constant of the key being held, or -1. It is kept so that callMuteConfirmation can
     * start the tone once the presenter confirms the mute requested on key down.
     */
    private int mDtmfTone = -1;

    /**
     * The most recent participant lookup. updateParticipantsInfo cancels it before starting
     * another, so only one task at a time writes names and images.
     */
    UpdateParticipantInfoAsyncTask asyncTask;
    /**
     * Participant list screen added over the call screen by showMeetingParticipantsList.
     */
    MeetingParticipantListFragment mMeetingParticipantListfragment;
    /**
     * Registered at most once by registerBroadcastReceiver and released in onDestroyView. It
     * refreshes conferenceParticipantList whenever a meeting's participants change.
     */
    private ConferenceListUpdateBroadcastReceiver mConferenceListUpdateBroadcastReceiver;

    /**
     * ButterKnife fills these views from the fragment's layout. They are null until binding, so
     * the methods that use them must not run before the view exists.
     */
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

    /**
     * Views of the two rows in the two-row layout, filled by initializeUI from two inflations of
     * call_screen_two_call_item. The first row is the upper one.
     */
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

    /**
     * Call records behind the two rows. showCallDetails fills each one only while it is still
     * null, but updateStatus overwrites both whenever it takes its two one-to-one branch.
     */
    private CallDetailInfo firstCallerDetails = null;
    private CallDetailInfo secondCallerDetails = null;
    /**
     * Transfer icons on each row. They are shown, dimmed and given click listeners only for a
     * consult-transfer second call in updateStatus and showCallDetails.
     */
    private ImageView firstCallerConsultTransferImage = null;
    private ImageView secondCallerConsultTransferImage = null;

    /**
     * Set to true inside the delayed runnables of the start*Timer methods, about 600 ms after the
     * request, and reset by resetFirstCallerView and resetSecondCallerView. Callers test them so
     * that a running chronometer is not restarted.
     */
    private boolean isGroupCallTimerRunning = false;
    private boolean isFirstCallTimerRunning = false;
    private boolean isSecondCallTimerRunning = false;

    /**
     * Participants of the group call on screen. The list object is never replaced, only cleared
     * and refilled, because the broadcast receiver, the async lookup and the avatar and name views
     * all read this same instance.
     */
    private final ArrayList<ConferenceParticipant> conferenceParticipantList= new ArrayList<>();
    /**
     * Set to true by checkParticipantListUpdate whenever a broadcast brings a participant list
     * that differs from the current one.
     */
    private boolean mParticipantListChanged = true;

    // Puts the mute state saved earlier back in place if it differs from the presenter's current state.
    private Runnable restoreMuteRunnable = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG, "restoreMuteRunnable.run() mSavedMuteState=" + String.valueOf(mSavedMuteState)
                    + ", presenter.isMuted=" + presenter.isMuted());
            // Toggles only when the saved state and the current state differ. Example: the call
            // was unmuted (saved false) and the key press muted it, so isMuted() is true. The
            // button is deselected and toggleMute unmutes the call. If the states already match,
            // nothing is sent.
            if (mSavedMuteState != null && mSavedMuteState.booleanValue() != presenter.isMuted()) {
                btnMute.setSelected(mSavedMuteState);
                presenter.toggleMute();
            }
            // Cleared in every case, so the next key press records a fresh original state.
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
     * Factory for a single one-to-one call. The showTwoCalls argument is left out and reads as
     * false, so in the plain one-to-one case setupUI sets the one-to-one view state itself and
     * runs updateUI.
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

        InCallFragment inCallFragment = new InCallFragment();
        inCallFragment.setArguments(args);
        return inCallFragment;
    }
    /**
     * Factory for a group call. isAdhocCall true sends setupUI into its group branch. The
     * participant list is the fallback used when the conference presenter has nothing cached for
     * the meeting id, and callAcceptType picks among the call-waiting cases handled in setupUI.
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
     * Two-call factory without a session id. setupUI then leaves strSessionID null, so initCall
     * skips its connected-status check and setupUI ends with presenter.updateTwoCallState.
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
     * Two-call factory that carries a session id and the consult-transfer flag. initCall copies
     * the flag to isConsultTransferCase, which showCompleteTransferButton uses to decide whether
     * the end-and-transfer button appears.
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
        if(getActivity() != null) {
            // When the switch-device screen is on top in R.id.content, the in-call views stay
            // hidden from the screen reader. Any other content fragment makes them readable again.
            final Fragment contentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content);
            if (contentFragment instanceof SwitchDeviceFragment) {
                makeAccessibleInCallLayouts(false);
            } else {
                makeAccessibleInCallLayouts(true);
            }
        }
    }

    /**
     * Runs the launch sequence. It reads the arguments, builds the two-row views, registers the
     * proximity sensor and binds this fragment to both presenters from CallActivity. It then picks
     * one of the numbered screen cases listed below and sets up that case's layout and meeting.
     * The casts require the hosting activity to be a CallActivity that already holds both
     * presenters.
     */
    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {

        FileLogUtils.i("InCallFragment", "setupUI");
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("session_id")) {
                strSessionID = bundle.getString("session_id");
            }
        }
        strLineId = bundle.getString("lineId");
        // Stored for later use. getMaxPerAdHoc reads the configuration afresh each time.
        deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        isAdhoc = bundle.getBoolean("isAdhocCall", false);
        isEmergencyCall = bundle.getBoolean("isEmergencyCall", false);
        isGroupCallInitiated = bundle.getBoolean("is_group_call_initiated", false);
        CallActivity.setCallState(getString(R.string.notification_ongoing_call));
        // Starts at 0 and is overwritten from the arguments only in the group branch below, so
        // one-to-one launches keep 0.
        mCallAcceptType = 0;

        // initializeUI must come before anything touches the first* and second* row views, which
        // stay null until it runs.
        initializeUI();
        tvCallTime.setText(getString(R.string.call_status_connecting));
        // The proximity sensor is registered at the fastest rate. onSensorChanged only logs its
        // readings, and onDestroyView unregisters the listener.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_FASTEST);
        }

        // Both presenters come from the hosting CallActivity, so this fragment is only usable
        // inside that activity.
        presenter = (getActivity() != null) ? (ExtendedCallPresenter) ((CallActivity) getActivity()).getCallPresenter() : null;

        // Binding makes this fragment the target of the presenter's view callbacks, and
        // onDestroyView undoes it with unbindInCallView. Callbacks can therefore arrive as soon as
        // this line runs, before the screen case below is set up.
        presenter.bindInCallView(this);

        conferencePresenter = (getActivity() != null) ? ((CallActivity) getActivity()).getConferencePresenter() : null;
        // Registers for meeting callbacks. Several cases below also call setExtCallView, so that
        // the conference presenter can reach the call-view methods too.
        conferencePresenter.setConferenceView(this);

        // Lets the activity refresh its ongoing-call intent now that the call screen is showing.
        if (getActivity() instanceof CallActivity) {
            ((CallActivity) getActivity()).updateOngoingCallIntent();
        }

        /* Screen cases:
         * 0/1 one to one call, 2 one to one call ended & incoming group call accepted,
         * 3 one to one call active & incoming group call accepted, 4 normal group call,
         * 5 group call active & incoming call rejected, 6 group call ended & incoming one to one call accepted,
         * 7 group call active & incoming one to one call accepted, 8 group call ended & incoming group call accepted,
         * 9 group call active & incoming group call accepted */
        int callType = 0;
        // Launch without the group flag. The presenter's group state alone chooses between a plain
        // one-to-one call (0), a group call ended in favour of this call (6), and a group call
        // kept beside it (7).
        if (!isAdhoc && presenter != null) {
            if (!presenter.isGroupCallActive()) {
                //First call is 1-to-1
                callType = 0;
            } else if (presenter.isGroupCallActive() && presenter.isEndActiveGroupCall()) {
                //Active Group Call Terminate and Accept Incoming 1-1 Call;
                callType = 6;
            } else {
                //GROUP_CALL_ACTIVE_INCOMING_ONE_TO_ONE_CALL_ACCEPTED
                callType = 7;
            }
        } else {
            // Group launch, the only place where the accept type is read. Example: a one-to-one
            // call is active and the user chose hold-and-accept (type 2), so the switch below sets
            // case 3. With no call active at all, the launch is a plain group call, case 4.
            mCallAcceptType = bundle.getInt("call_accept_type");
            if (conferencePresenter == null) {
                conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
                conferencePresenter.setExtCallView(this);
            }
            // With a group call already running: ending it gives case 8, and accept type 2 gives
            // case 9. Anything else means the incoming call went away and the running group call
            // is shown again, which is case 5.
            if (presenter != null && presenter.isGroupCallActive()) {
                /* If incoming group call is received and active group call is present*/
                if (presenter.isEndActiveGroupCall() && conferencePresenter != null) {
                    /* Incoming group call is accepted and active group call is terminated*/
                    FileLogUtils.i("InCallFragment", "setupUI : end active group call and accept Incoming Group Call");
                    callType = 8;
                } else if (mCallAcceptType == 2) {
                    /* Active group call is on hold and Incoming group call is accepted*/
                    FileLogUtils.i("InCallFragment", "setupUI : Incoming call received when group call is active (call waiting screen is shown) " +
                            ", user clicked Hold and Accept");
                    callType = 9;
                } else {
                    /* Incoming call is ended by the initiator or the receiver*/
                    FileLogUtils.i("InCallFragment", "setupUI : Incoming call received when group call is active (call waiting screen is shown) " +
                            ", initiator/receiver ends the call.");
                    callType = 5;
                }
            } else if (presenter != null && presenter.isOneToOneCallActive()) {
                /* If Incoming Group Call is received*/
                FileLogUtils.i("InCallFragment", "setupUI : Incoming call received when 1-1 call is active (call waiting screen is shown) " +
                        ", receiver ends/receive the call.");
                switch (mCallAcceptType) {
                    case 2:
                        callType = 3;
                        break;

                    case 3:
                        callType = 2;
                        break;

                    default:
                        callType = 0;
                }
            } else {
                callType = 4;
            }
        }

        // Each case sets the view state, the meeting id and the participant list as needed, then
        // binds, starts or accepts the meeting. Cases 0 and 1 share the one-to-one setup.
        switch (callType) {
            case 0:
            case 1:
                FileLogUtils.i("InCallFragment", "setupUI : One to One Call");
                // A two-call launch leaves the view state to presenter.updateTwoCallState, which
                // is called at the end of setupUI.
                if (!bundle.getBoolean("showTwoCalls", false)) {
                    presenter.setCallViewState(CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW);
                }
                initCall(bundle);
                presenter.setFirstCallType(ONE_TO_ONE_CALL);

                // A call already exists when this screen opens without the two-call layout. The
                // hold, Bluetooth and speaker buttons and the hold label are therefore synced with
                // that call instead of starting from their defaults.
                if (presenter.getCallCount() > 0 && !showTwoCallsOnLaunch) {
                    FileLogUtils.i("InCallFragment", "setupUI : Incoming Group call is received when 1-1 call is active (call waiting screen is shown)" +
                            " , initiator/receiver ends the call OR its 1-1 normal Call");
                    updateActiveCallButtonStates(presenter);
                }
                break;

            /* when 1-1 call is active (call waiting screen is shown) & incoming Group Call is received
             * initiator/receiver accept Incoming Group Call; End the 1-1 call)*/
            case 2:
                FileLogUtils.i("InCallFragment", "setupUI ONE_TO_ONE_CALL_ENDED_INCOMING_GROUP_CALL_ACCEPTED : Incoming call received when 1-1 call is active" +
                        " (call waiting screen is shown) , receiver END_AND_ACCEPT the call.");
                // For a group launch, the session id argument is the meeting id. The participant
                // list comes from the conference presenter's cache for that meeting, and from the
                // list passed in the arguments when the cache is empty. The same two-step fill
                // repeats in the other group cases.
                mMeetingId = strSessionID;
                FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                conferenceParticipantList.clear();
                ArrayList<ConferenceParticipant> participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                if (participantList != null && !participantList.isEmpty()) {
                    conferenceParticipantList.addAll(participantList);
                }

                if (conferenceParticipantList.isEmpty()) {
                    conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                }

                if (presenter != null && presenter instanceof ExtendedCallPresenter) {
                    presenter.setIsGroupCallActive(isAdhoc);
                }
                // The one-to-one call is ended first. Then the meeting is accepted, the
                // participant receiver is registered and the group layout is shown.
                presenter.clickEndCall();
                acceptGroupCall(mMeetingId);
                registerBroadcastReceiver();
                updateGroupCallView();
                break;

            /* when 1-1 call is active (call waiting screen is shown) & incoming Group Call is received
             * initiator/receiver accept Incoming Group Call; Hold the 1-1 call)*/
            case 3:
                FileLogUtils.i("InCallFragment", "setupUI ONE_TO_ONE_CALL_ACTIVE_INCOMING_GROUP_CALL_ACCEPTED : Incoming call received when 1-1 call is active" +
                        " (call waiting screen is shown) , receiver HOLD_AND_ACCEPT the call.");
                mMeetingId = strSessionID;
                FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                conferenceParticipantList.clear();
                participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                if (participantList != null && !participantList.isEmpty()) {
                    conferenceParticipantList.addAll(participantList);
                }

                if (conferenceParticipantList.isEmpty()) {
                    conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                }

                if (presenter != null && presenter instanceof ExtendedCallPresenter) {
                    presenter.setIsGroupCallActive(isAdhoc);
                    // Refreshes the cached remote name and number from the presenter's active
                    // call, each only when it already holds a value. These fields are used again
                    // when the screen returns to the single-call layout. updateViewToMultiCallView
                    // reads the active call directly for the upper row and puts the meeting in the
                    // lower row.
                    if (!TextUtils.isEmpty(strRemotePartyDisplayName) && presenter.getActiveCallDetailInfo() != null) {
                        strRemotePartyDisplayName = presenter.getActiveCallDetailInfo().getRemotePartyName();
                    }
                    if (!TextUtils.isEmpty(strRemotePartyNumberOrUri) && presenter.getActiveCallDetailInfo() != null) {
                        strRemotePartyNumberOrUri = presenter.getActiveCallDetailInfo().getRemotePartyNumber();
                    }
                }

                acceptGroupCall(mMeetingId);
                registerBroadcastReceiver();
                updateViewToMultiCallView();
                break;

            case 4:
                FileLogUtils.i("InCallFragment", "setupUI : Normal Group Call");

                if (presenter != null) {
                    presenter.setFirstCallType(GROUP_CALL);
                }
                mMeetingId = strSessionID;
                FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                conferenceParticipantList.clear();
                participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                if (participantList != null && !participantList.isEmpty()) {
                    conferenceParticipantList.addAll(participantList);
                }

                if (conferenceParticipantList.isEmpty()) {
                    conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                }

                // The conference presenter is fetched again and given this fragment as its call
                // view before the meeting is started or accepted.
                conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
                if (conferencePresenter != null) {
                    conferencePresenter.setExtCallView(this);
                }

                // Outgoing group call under a fresh random meeting id. startGroupCall registers
                // the participant receiver itself, which is why only the accepting branch
                // registers it here.
                if (isGroupCallInitiated) {
                    FileLogUtils.i("InCallFragment", "setupUI : MO initiated Group Call");

                    if (presenter != null && presenter instanceof ExtendedCallPresenter) {
                        presenter.setIsGroupCallActive(isAdhoc);
                    }
                    startGroupCall(UUID.randomUUID().toString());
                } else {
                    // If no meeting exists yet, the incoming meeting is accepted. Otherwise the
                    // meeting is already running, for example after an incoming call on top of it
                    // was dismissed, and only the buttons are synced with its hold, mute,
                    // Bluetooth and speaker state.
                    if (conferencePresenter != null && conferencePresenter.getConferenceCount() == 0) {
                        if (presenter != null && presenter instanceof ExtendedCallPresenter) {
                            presenter.setIsGroupCallActive(isAdhoc);
                        }
                        FileLogUtils.i("InCallFragment", "setupUI : MT accept Group Call");
                        acceptGroupCall(mMeetingId);
                    } else {
                        FileLogUtils.i("InCallFragment", "setupUI : Incoming call received when group call is active (call waiting screen is shown) " +
                                ", initiator ends the call.");
                        updateGroupCallButtonStates(conferencePresenter);
                    }
                    registerBroadcastReceiver();
                }
                updateGroupCallView();
                break;

            /* When Group Call is active and incoming call is received & Initiator or Receiver ends the Incoming call
             Put to ONGOING GROUP CALL Screen*/
            case 5:
                FileLogUtils.i("InCallFragment", "setupUI GROUP_CALL_ACTIVE_INCOMING_CALL_REJECTED : Incoming call received when group call is active " +
                        "(call waiting screen is shown) , initiator/receiver ends the call.");
                mMeetingId = strSessionID;
                FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                // The running meeting is shown as the live call again. The group flags are set,
                // the status reads connected, and a held meeting is resumed before the buttons are
                // synced.
                isAdhoc = true;
                if (presenter != null) {
                    presenter.setIsGroupCallActive(true);
                }
                adhocCallStatus.setText(getActivity().getResources().getString(R.string.adhoc_call_status_connected));
                participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                if (participantList != null && !participantList.isEmpty()) {
                    conferenceParticipantList.addAll(participantList);
                }

                if (conferenceParticipantList.isEmpty()) {
                    conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                }

                // A meeting still on hold, for example from the call-waiting screen, is resumed so
                // that it is live again.
                if (conferencePresenter.isOnHold(mMeetingId)) {
                    conferencePresenter.clickUnHoldMeeting(mMeetingId);
                }
                updateGroupCallButtonStates(conferencePresenter);
                registerBroadcastReceiver();
                updateGroupCallView();

                // The timer starts only once the conference presenter reports the meeting joined,
                // and never twice.
                if (conferencePresenter.isJoined()) {
                    if (!isGroupCallTimerRunning) {
                        startGroupCallTimer();
                    }
                }
                break;

            /* When Group Call is active and users want to accept the incoming GROUP CALL
             * End the group call and accept incoming group call */
            case 8:
                FileLogUtils.i("InCallFragment", "setupUI GROUP_CALL_ENDED_INCOMING_GROUP_CALL_ACCEPTED : End Active group call and accept new group call");
                // The running meeting is ended and unbound under its current id. The id is fetched
                // from the presenter if this fragment does not know it yet.
                if (TextUtils.isEmpty(mMeetingId)) {
                    mMeetingId = conferencePresenter.getMeetingId();
                }

                conferencePresenter.clickEndMeeting(mMeetingId);
                conferencePresenter.unbind(mMeetingId);
                conferenceParticipantList.clear();

                // The new meeting is set up 300 ms later on the current thread's looper, after the
                // old meeting has been ended and unbound. Until the runnable runs, mMeetingId
                // still holds the old id.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMeetingId = strSessionID;
                        FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                        conferenceParticipantList.clear();
                        ArrayList<ConferenceParticipant> participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                        if (participantList != null && !participantList.isEmpty()) {
                            conferenceParticipantList.addAll(participantList);
                        }

                        if (conferenceParticipantList.isEmpty()) {
                            conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                        }
                        acceptGroupCall(mMeetingId);
                        registerBroadcastReceiver();
                        updateGroupCallView();
                        // Once the new meeting is accepted, the presenter is told that the earlier
                        // group call has been dealt with.
                        presenter.endOngoingGroupCall(false);
                    }
                }, 300);
                break;

            /* When Group Call is active and users want to accept incoming 1-1 call
             * End the group call and accept incoming 1-1 call */
            case 6:
                FileLogUtils.i("InCallFragment", "setupUI GROUP_CALL_ENDED_INCOMING_ONE_TO_ONE_CALL_ACCEPTED : Accept Incoming OneToOne call and " +
                        "end ongoing group call case");
                // No meeting is ended in this branch. The flags and the view state switch to the
                // incoming one-to-one call, and initCall reads its details.
                if (conferencePresenter == null) {
                    conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
                }
                if (conferencePresenter != null) {
                    conferencePresenter.setExtCallView(this);
                    presenter.setIsGroupCallActive(false);
                    presenter.setCallViewState(CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW);
                    initCall(bundle);
                }
                break;

            /* When Group Call is active and users accept incoming OneToOne call
             * Move to the multi call screen*/
            case 7:
                FileLogUtils.i("InCallFragment", "setupUI GROUP_CALL_ACTIVE_INCOMING_ONE_TO_ONE_CALL_ACCEPTED : multi(Group/1-1 Call) Group Call active," +
                        " accept incoming OneToOne call & move to multi Call screen");
                // The running group call stays, and the accepted one-to-one call joins it in the
                // two-row layout. With an empty session id, only the receiver is registered.
                if (presenter != null) {
                    presenter.setCallViewState(CallPresenterImpl.CallViewState.MULTI_CALL_VIEW);
                }
                if (!TextUtils.isEmpty(strSessionID)) {
                    initCall(bundle);
                }

                if (conferencePresenter == null) {
                    conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
                }

                if (conferencePresenter != null) {
                    conferencePresenter.setExtCallView(this);

                    // The meeting id is taken from the presenter if this fragment does not have
                    // it, so that later hold and swap actions address the running meeting.
                    if (TextUtils.isEmpty(mMeetingId)) {
                        mMeetingId = conferencePresenter.getMeetingId();
                    }
                }

                if (!TextUtils.isEmpty(strSessionID)) {
                    //update in multi call view
                    FileLogUtils.d("InCallFragment", "GROUP_CALL_ACTIVE_INCOMING_ONE_TO_ONE_CALL_ACCEPTED : strRemotePartyDisplayName:" + strRemotePartyDisplayName
                            + " strRemotePartyNumberOrUri:" + strRemotePartyNumberOrUri);
                    // isEmergencyCall is passed in the isNumberUri position, and that method
                    // forwards it to getCallerNameOrNumber as the third argument. isCallInitiated
                    // false selects the incoming-call branch, which puts the meeting in the upper
                    // row.
                    updateViewToMultiCallView(null, strRemotePartyDisplayName, strRemotePartyNumberOrUri, isEmergencyCall, false);
                }
                registerBroadcastReceiver();
                break;

            //when Group Call is active, hold it and accept the incoming GROUP Call
            case 9:
                FileLogUtils.i("InCallFragment", "setupUI GROUP_CALL_ACTIVE_INCOMING_GROUP_CALL_ACCEPTED : hold Active group call and accept new group call");
                // The meeting that was running becomes the upper row through
                // getActiveGroupCallObject. Only then is the new meeting accepted, and it fills
                // the lower row from conferenceParticipantList.
                mMeetingId = strSessionID;
                FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                conferenceParticipantList.clear();
                participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                if (participantList != null && !participantList.isEmpty()) {
                    conferenceParticipantList.addAll(participantList);
                }

                if (conferenceParticipantList.isEmpty()) {
                    conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                }
                updateViewToMultiGroupCallView(conferencePresenter.getActiveGroupCallObject());
                // The meeting is accepted after the layout is built, so the lower row already
                // exists when the meeting callbacks start to arrive.
                acceptGroupCall(mMeetingId);
                registerBroadcastReceiver();
                break;
        }

        // Two-call launches hand the layout to the presenter. updateUI only runs for a plain
        // one-to-one screen and never for the group cases.
        if (showTwoCallsOnLaunch) {
            if (presenter != null) {
                presenter.updateTwoCallState();
            }
        } else {
            if (!isAdhoc && presenter != null && !presenter.isGroupCallActive()) {
                updateUI();
            }
        }
    }

    /**
     * Builds the two rows of the two-row layout by inflating the same item layout twice and
     * looking up each row's views. The lower row starts without its swap icon and divider, and the
     * whole container stays hidden until a multi-call view shows it.
     */
    private void initializeUI() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        firstCaller = (RelativeLayout) layoutInflater.inflate(R.layout.call_screen_two_call_item, null);
        secondCaller = (RelativeLayout) layoutInflater.inflate(R.layout.call_screen_two_call_item, null);

        callScreenTwoCallerInfoContainer.addView(firstCaller);
        callScreenTwoCallerInfoContainer.addView(secondCaller);

        firstCallerInfoLayout = (RelativeLayout) firstCaller.findViewById(R.id.caller_info_layout);
        secondCallerInfoLayout = (RelativeLayout) secondCaller.findViewById(R.id.caller_info_layout);
        firstCallerName = (EllipsizeTextView) firstCaller.findViewById(R.id.caller_name);
        secondCallerName = (EllipsizeTextView) secondCaller.findViewById(R.id.caller_name);
        firstCallerImage = (MultiImageView) firstCaller.findViewById(R.id.caller_image);
        secondCallerImage = (MultiImageView) secondCaller.findViewById(R.id.caller_image);
        firstCallerStatus = (TextView) firstCaller.findViewById(R.id.call_status);
        secondCallerStatus = (TextView) secondCaller.findViewById(R.id.call_status);
        firstCallerTimer = (Chronometer) firstCaller.findViewById(R.id.call_timer);
        secondCallerTimer = (Chronometer) secondCaller.findViewById(R.id.call_timer);

        firstCallerSwap = (ImageView) firstCaller.findViewById(R.id.swap_image);
        secondCallerSwap = (ImageView) secondCaller.findViewById(R.id.swap_image);
        secondCallerSwap.setVisibility(View.GONE);

        secondCaller.findViewById(R.id.divider).setVisibility(View.GONE);
        firstCallerConsultTransferImage = (ImageView) firstCaller.findViewById(R.id.call_transfer_image);
        secondCallerConsultTransferImage = (ImageView) secondCaller.findViewById(R.id.call_transfer_image);

        callScreenTwoCallerInfoContainer.setVisibility(View.GONE);
    }

    /**
     * Switches to the group layout and refreshes it in a fixed order. First the view state and
     * containers change, then the background participant lookup starts, then names, avatars and
     * status text are set (ringing when this device started the call, connecting otherwise).
     * Finally the options that do not apply to a group call are greyed out.
     */
    private void updateGroupCallView() {
        refreshViewToAdhocCall();
        updateParticipantsInfo();
        setAdhocCallParticipantListInfo(conferenceParticipantList, isGroupCallInitiated?getString(R.string.adhoc_call_status_ringing):getString(R.string.adhoc_call_status_connecting));
        disableOptionButtonsforAdhocCall();
    }

    /**
     * ButterKnife routes taps on all the listed views here. Each case checks its gate flag or the
     * view state before calling a presenter.
     */
    @OnClick({R.id.btnVideoUpgradeCall, R.id.btnBLuetooth, R.id.btnKeypad, R.id.btnSpeaker, R.id.btnMute,
            R.id.btnMore, R.id.btnEndCall, R.id.btnAudioHoldCall, R.id.btnEndAndTransferCall, R.id.keypadContainer,
            R.id.btnEndCallDialer, R.id.btnAddPpl, R.id.btnTransferCall, R.id.btnSwitchDevice, R.id.back_button,
            R.id.meetingInfo, R.id.layout_dialer_parent, R.id.in_call_dialer_back_button})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // Sends the whole task to the background. The call continues and this fragment
                // stays alive.
                getActivity().moveTaskToBack(true);
                break;

            case R.id.btnAddPpl: {
                // Add call opens the dialer in add-call mode with request code 3. onActivityResult
                // handles that code as AD_HOC_CALL_TO_CONFERENCE_REQUEST_CODE and turns the picked
                // contacts into group-call participants. startActivityForResult throws
                // IllegalStateException when the fragment is not attached, and that is caught and
                // logged.
                if (!addCallEnabled) break;
                FileLogUtils.d("InCallFragment", "btnAddPpl is clicked");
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
                // Bluetooth goes to the conference presenter during a group call and to the call
                // presenter, with the current session id, otherwise.
                if (isAdhoc) {
                    conferencePresenter.clickBluetooth();
                } else if (presenter != null) {
                    presenter.clickBluetooth(strSessionID);
                }
                break;

            case R.id.btnEndAndTransferCall:
                // Completes a consult transfer towards the current remote party.
                presenter.clickConsultCallTransfer(strRemotePartyNumberOrUri);
                break;

            case R.id.btnEndCall:
            case R.id.btnEndCallDialer:
                FileLogUtils.d("InCallFragment", "onclick() Clicked btnEndCall/btnEndCallDialer");
                endCall();
                break;

            case R.id.btnKeypad:
                // Ignored while the keypad flag is cleared. Opening the dial pad hides the back
                // arrow and removes the in-call views from the screen reader, so that focus stays
                // inside the pad.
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
                // The More sheet calls back into onCreateBottomSheetMenu to enable its items from
                // the current flags, and into onBottomSheetMenuItemSelected when an item is
                // picked.
                bsCallOptionsDialog = new BottomSheetMenuFragment(getContext(), R.layout.bottomsheet_menu_in_call_additional_options, this,getTag());
                bsCallOptionsDialog.show();
                break;

            case R.id.btnMute:
                FileLogUtils.d("InCallFragment", "Clicked btnMute");
                // Mute goes to a different target in each layout. In the two-row layout, two group
                // calls mute the active meeting, two one-to-one calls use the call mute, and a
                // mixed pair follows the type of the active call record. A single one-to-one call
                // uses the call mute, and a single group call mutes mMeetingId.
                if(presenter != null && conferencePresenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW){
                    //when multi-Call(OnetoOne Call + GroupCall or 2 GroupCalls)
                    CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveObject();
                    if (activeCallDetailInfo != null) {
                        if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) {
                            FileLogUtils.d("InCallFragment", "Clicked btnMute for Multi Group Call Case");
                            toggleGroupCallMute(activeCallDetailInfo.getSessionId());
                        } else if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 2) {
                            boolean mute = presenter.toggleMute();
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
                // The button flips from its own selected state before the request is sent, so it
                // shows the requested state rather than a confirmed one.
                boolean isSpeakerEnabled = btnSpeaker.isSelected();

                FileLogUtils.d("InCallFragment","btnSpeaker state :" + !isSpeakerEnabled);
                btnSpeaker.setSelected(!isSpeakerEnabled);
                // A group call sends the new state to the conference presenter. A one-to-one call
                // goes through updateSpeaker, which also stores the session id.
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
                // Switching devices needs at least one registered device, otherwise a short toast
                // is shown and nothing else happens. While the switch sheet is open, the end, hold
                // and mute buttons are hidden from the screen reader.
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

                    // With two calls up, Transfer completes the consult transfer straight away.
                    // With one call it opens the transfer options sheet and keeps the button
                    // selected until the sheet is dismissed.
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
                // Requests a video upgrade for this call. The flag pair false and true here
                // differs from the pair true and false used when a remote request is accepted in
                // showUpgradeCallToVideoDialog.
                presenter.upgradeCallToVideo(strSessionID, strRemotePartyNumberOrUri, false, true,strRemotePartyDisplayName);
                break;

            case R.id.in_call_dialer_back_button:
                // Closing the dial pad calls clickKeypad again, restores screen-reader access,
                // clears the typed digits and brings back the back arrow.
                presenter.clickKeypad();
                //Calling acc method for enabling all layouts and Screen Reader.
                makeAccessibleInCallLayouts(true);
                dialerLayout.setVisibility(View.GONE);
                etPhoneNumber.getText().clear();
                mBackButton.setVisibility(View.VISIBLE);
                break;

            case R.id.layout_dialer_parent:
                // Tapping the area around the pad closes it the same way and clears the typed
                // digits.
                presenter.clickKeypad();
                etPhoneNumber.getText().clear();
                dialerLayout.setVisibility(View.GONE);
                mBackButton.setVisibility(View.VISIBLE);
                break;

            case R.id.meetingInfo:
                // Shows the participants of the first call record, which is the upper row in the
                // two-row layout.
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
        // Fills the single-call layout from the cached remote party fields: the name, photo, job
        // title and line, the mute, speaker and Bluetooth state, and the dial pad's touch
        // handling. Outside a two-call launch, the hold header and the complete-transfer controls
        // are hidden first.
        if(!showTwoCallsOnLaunch){
            ((CallActivity) getActivity()).hideHoldHeader();
            showCompleteTransferButton(false);
        }
        if (presenter instanceof ExtendedCallPresenter) {

            // The name comes from the presenter's name-or-number choice. When the result is a
            // valid phone number it is shown through getFormattedUSNumber; anything else, such as
            // a SIP address or a name, is shown unchanged.
            mContact = presenter.getContactByUri(strRemotePartyNumberOrUri);
            final String callerNumberAndUriName = presenter.getCallerNameOrNumber(strRemotePartyDisplayName, strRemotePartyNumberOrUri, isEmergencyCall);
            final String formattedCallerName = NumberUtils.getInstance().isValidPhoneNumber(callerNumberAndUriName) ?
                    NumberUtils.getInstance().getFormattedUSNumber(callerNumberAndUriName) : callerNumberAndUriName;
            txtCallerName.setText(formattedCallerName);
        }
        showPhoto(mContact, strRemotePartyDisplayName, isEmergencyCall);
        // The job title of the contact's first organisation, if it has one, fills the designation
        // line.
        if (mContact != null && mContact.getOrganizationList().size() > 0) {
            setCallerDesignation(mContact.getOrganizationList().get(0).getJobTitle());
        }

        // With a line id, the line type and the line's own number are shown. An address containing
        // '@' is kept as it is, and anything else is formatted as a phone number. Without a line
        // id, the user's full name is shown, or else the email.
        if (!TextUtils.isEmpty(strLineId)) {
            final String userType = presenter.getLineType(getActivity(), strLineId);
            txtLineType.setText(userType);
            final String uriNumber = presenter.getNumberFromUri(strLineId);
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

        // Emergency calls lose the video, hold, keypad, More, switch, add and transfer actions.
        if(presenter.isEmergency()){
            disableActions();
        }
        this.presenter.updateMuteIconStatus(this.strSessionID);
        // A call that is not active yet, such as one still ringing, starts with the option and add
        // buttons greyed out.
        if (!presenter.isCallActive(strSessionID)) {
            disableOptionButtonsforAdhocCall();
            enableAddParticipantsButton(false);
        }

        // The first touch only focuses the number field and lets the event continue. Once the
        // field is focused, touches go straight to its own handling.
        etPhoneNumber.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (!v.isFocused()) {
                    etPhoneNumber.requestFocus();
                    return false;
                }
                return v.onTouchEvent(event);
            }
        });

        etPhoneNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any tap or long press shows the cursor again. addToInput and deleteFromInput
                // hide it when typing reaches the end or the field becomes empty.
                etPhoneNumber.setCursorVisible(true);
            }
        });

        etPhoneNumber.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                etPhoneNumber.setCursorVisible(true);
                return false;
            }
        });

        // The speaker wins over Bluetooth when both could apply. When neither is on, both buttons
        // keep their current state.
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
        // Flips the dial pad and the keypad button together and records the new state in
        // mDialPadVisible.
        if (mDialPadVisible) {
            dialerLayout.setVisibility(View.GONE);
            btnKeypad.setSelected(false);
        } else {
            dialerLayout.setVisibility(View.VISIBLE);
            btnKeypad.setSelected(true);
        }
        mDialPadVisible = !mDialPadVisible;
    }


    @Override
    public void showCallEndBackground() {
        // Covers the screen with the ended background and changes the hold label to the call-ended
        // text.
        callEndBackground.setVisibility(View.VISIBLE);
        hold_label.setText(R.string.call_ended);
    }


    @Override
    public void onDestroyView() {
        FileLogUtils.d("InCallFragment", "In onDestroyView()");
        // Teardown order: both presenters stop calling this view, the participant receiver and any
        // held tone are released, the mute state taken for a held key is put back, and the
        // proximity listener is removed before the view goes away.
        if(presenter != null){
            presenter.unbindInCallView();
        }
        if (conferencePresenter != null) {
            conferencePresenter.unbindConferenceView(this);
        }
        if (mConferenceListUpdateBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mConferenceListUpdateBroadcastReceiver);
            mConferenceListUpdateBroadcastReceiver = null;
        }
        if (mDtmfToneGenerator != null) {
            // Release the ToneGenerator.
            mDtmfToneGenerator.stopTone();
            mDtmfToneGenerator.release();
            mDtmfToneGenerator = null;
            mTouchPointerId = -1;
            // A key was still held when the view went away, so the call may be muted only for its
            // tone. The saved state, unboxed for the comparison, is restored directly here,
            // because no delayed restore will run any more.
            if (mSavedMuteState != null && presenter != null && mSavedMuteState != presenter.isMuted()) {
                presenter.toggleMute();
            }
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
        // Only proximity readings are logged; the sensor itself is registered in setupUI.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            FileLogUtils.d("InCallFragment", "onSensorChanged(): PROXIMITY SENSOR activated");
        }
    }

    /**
     * Used for emergency calls. It greys out video, hold, keypad, More, switch device, add and
     * transfer, and clears the gate flags so that the click and menu handlers ignore those actions
     * even where a child button stays enabled.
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

    /**
     * Ends whichever call the user is looking at, chosen by view state. With two calls shown, a
     * swap in progress blocks the end with a toast. When the active call is a meeting beside a
     * one-to-one call, the meeting ends and the screen returns to the one-to-one call. When the
     * active call is the one-to-one call, that call ends and the remaining meeting is marked as
     * the first call. If no view state matches, the activity finishes.
     */
    public void endCall() {
        FileLogUtils.d("InCallFragment", "endCall() " + "isAdhoc :"+isAdhoc + ", conferencePresenter : "+conferencePresenter +
                ", mMeetingId is "+ mMeetingId +
                ", Calls count is "+ SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size()+
                ", isOneToOneCallActive() : "+ SharedCallsDetailInfo.getInstance().isCallActive(CallDetailInfo.ObjectType.ONE_TO_ONE) +
                ", presenter.getCallViewState() : "+(presenter != null? presenter.getCallViewState(): null)+
                ", presenter.isGroupCallActive() : "+SharedCallsDetailInfo.getInstance().isCallActive(CallDetailInfo.ObjectType.GROUP));

        // The two-row layout needs both presenters. Without the conference presenter, control
        // falls through to the single-call branches below.
        if (presenter != null && conferencePresenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {
            //when multi-Call(OnetoOne Call + GroupCall or 2 GroupCalls)
            CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveObject();
            if (activeCallDetailInfo != null) {
                // Two meetings: the active meeting record from SharedCallsDetailInfo is the one
                // that ends, unless the conference presenter reports a swap in progress.
                if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) {
                    FileLogUtils.d("InCallFragment", "endCall() for Multi Group Call Case, End active group call");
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
                    // Mixed pair with the meeting active. The meeting id is taken from the
                    // presenter if unknown, then groupCallEndedUpgradeToOneToOneCall rebuilds the
                    // single-call screen around the remaining call.
                    FileLogUtils.d("InCallFragment", "endCall() endOngoingGroupCallInMultiCall()");
                    if(TextUtils.isEmpty(mMeetingId)){
                        mMeetingId = conferencePresenter.getMeetingId();
                    }
                    conferencePresenter.clickEndMeeting(mMeetingId);
                    groupCallEndedUpgradeToOneToOneCall();
                } else {
                    FileLogUtils.d("InCallFragment", "endCall() call clickEndCall and set setFirstCallType(GROUP_CALL)");
                    presenter.clickEndCall();
                    // 2 is the group call type
                    presenter.setFirstCallType(GROUP_CALL);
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
            // The group flags are cleared before clickEndMeeting is sent, so callbacks that follow
            // take the non-group paths.
            isAdhoc = false;

            if(TextUtils.isEmpty(mMeetingId)){
                mMeetingId = conferencePresenter.getMeetingId();
            }
            conferencePresenter.clickEndMeeting(mMeetingId);
        } else {
            // No known view state: the activity is closed without asking either presenter.
            FileLogUtils.d("InCallFragment", "endCall() finish Activity");
            getActivity().finish();
        }
    }

    /**
     * Toggle hold state
     */
    public void toggleHold()
    {
        FileLogUtils.d("InCallFragment", "toggleHold()");
        // Nothing happens once the fragment is detached, because the checks below need the
        // activity.
        if (getActivity() == null)
        {
            return;
        }

        // Two-row layout: the active record decides between meeting hold and call hold. Resuming a
        // held call is refused while TelecomUtils reports a native call in progress.
        // showToastMessage in this class only writes a log line, so the refusal does not appear on
        // screen.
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

                // Both swap icons are disabled until a hold or unhold callback, such as
                // updateHoldButton or updateMeetingHoldStatus, enables them again.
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

            // A single group call uses the active meeting record from SharedCallsDetailInfo, with
            // the same native-call check before a resume.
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
            // A single one-to-one call. A missing active record is only logged, and
            // toggleOneToOneCallHold then ignores the null.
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
        // Flips the hold button's selected state and locks it, dimmed and not clickable, until a
        // presenter callback calls enableHoldButton. A second tap therefore cannot send a second
        // request while the first is pending.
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
        // Both branches must list the same views. The dial pad, the participant list and the
        // blind-transfer dialer turn them off, and the close paths and onResume turn them back on.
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
            // Closing the dial pad consumes the back press. This path leaves the typed digits in
            // place.
            makeAccessibleInCallLayouts(true);
            dialerLayout.setVisibility(View.GONE);
            mBackButton.setVisibility(View.VISIBLE);
            return true;
        }
        // Otherwise the task goes to the background so that the call screen is not destroyed, and
        // false is returned.
        getActivity().moveTaskToBack(true);
        return false;
    }

    @OnTouch({R.id.btnOne, R.id.btnFour, R.id.btnSix, R.id.btnZero, R.id.btnSeven,
            R.id.btnNine, R.id.btnAterisk, R.id.btnEight, R.id.btnThree, R.id.btnFive,
            R.id.btnTwo, R.id.btnHash})
    public boolean onDialPadTouchEvent(View view, MotionEvent event)
    {
        // Key down starts a tone only when no tone is playing, so a second finger is ignored. The
        // call is muted before the tone plays, and the tone starts either at once (already muted)
        // or from callMuteConfirmation. Example: pressing 5 on an unmuted call with the speaker
        // off creates the generator at volume 100, saves false and asks for mute; the confirmation
        // then starts tone 5.
        FileLogUtils.d("InCallFragment", "onDialPadTouchEvent()"
                + "  action=" + MotionEvent.actionToString(event.getAction())
                + ", pointerId=" + event.getPointerId(event.getActionIndex()));

        // Start DTMF tone on DOWN, stop tone on UP or CANCEL;
        // Ignore tap event
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (mDtmfToneGenerator == null))
        {
            try
            {
                int volume = presenter.getSpeakerState(strSessionID) ? 75 : 100;
                mDtmfToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, volume);
            }
            catch (Exception e)
            {
                // If the generator cannot be created, no tone, pointer or mute state is recorded,
                // so the matching key release finds no generator and does nothing.
                FileLogUtils.e("InCallFragment", "onDialPadTouchEvent() ToneGenerator init failed");
                return false;
            }

            // Remembers which finger started the tone, so that only that finger's ACTION_UP ends
            // it.
            mTouchPointerId = event.getPointerId(event.getActionIndex());

            // Digits map to ToneGenerator's DTMF tones 0 to 9. Star is TONE_DTMF_S (10) and pound
            // is TONE_DTMF_P (11).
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

            // Only the first key of a sequence records the original state. While a restore is
            // still pending, the earlier saved state is kept, so the call returns to its state
            // from before the whole run of digits.
            if (mSavedMuteState == null)
            {
                // save the original mute state
                mSavedMuteState = presenter.isMuted();
            }

            // An unmuted call is muted first, and the tone waits for callMuteConfirmation. A call
            // that is already muted plays its tone at once.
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
            // Release: an ACTION_UP must come from the recorded finger, while ACTION_CANCEL always
            // ends the tone. The generator is released on every release, and the next key down
            // creates a new one.
            FileLogUtils.d("InCallFragment", "onDialPadTouchEvent() stop DTMF tone");
            mDtmfToneGenerator.stopTone();
            mDtmfToneGenerator.release();
            mDtmfToneGenerator = null;

            mTouchPointerId = -1;
            mDtmfTone = -1;

            // Only a call that was unmuted before is unmuted again, after UNMUTE_DELAY_TIME. A
            // call that was already muted keeps its mute, and the saved state is dropped. Example:
            // a release at time t posts the restore for t+50 ms, and a new key press before then
            // cancels it in startDtmfTone.
            if (mSavedMuteState != null && !mSavedMuteState)
            {
                if (mToneHandler == null)
                {
                    mToneHandler = new Handler();
                }
                else
                {
                    // Removing the earlier runnable keeps at most one restore pending.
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

        // Returning false leaves the event to the view, so the button's click still reaches
        // buttonClickEvent, which sends the DTMF digit and appends it to the field.
        return false;
    }

    @Override
    public void callMuteConfirmation(boolean muteSucceeded)
    {
        FileLogUtils.d("InCallFragment", "callMuteConfirmation() muteSucceeded=" + muteSucceeded);
        // The tone starts only if the mute succeeded and a key is still held. A key lifted before
        // the confirmation has already reset mDtmfTone to -1.
        if (muteSucceeded && mDtmfTone != -1)
        {
            startDtmfTone(mDtmfTone);
        }
    }

    private void startDtmfTone(int dtmfTone)
    {
        FileLogUtils.d("InCallFragment", "startDtmfTone() dtmfTone=" + dtmfTone);
        // Nothing plays once the key has been released, because the generator is then null.
        if ((mDtmfToneGenerator == null) || (dtmfTone == -1))
        {
            return;
        }

        // A restore posted by an earlier release would unmute the call while this tone plays, so
        // it is cancelled first.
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
        // Returns the caller name currently displayed, or null before the views are bound.
        if (txtCallerName == null)
        {
            return null;
        }

        return txtCallerName.getText() != null ? txtCallerName.getText().toString() : null;
    }

    @Override
    public void showMaxSimultaneousCallsExceedDialog()
    {
        // The dialog cannot be cancelled, so the user must tap OK, which ends the call through the
        // presenter.
        if ((getContext() == null) || (isDetached()))
        {
            return;
        }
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
        // A hold has completed, so the group call starts now under a fresh random meeting id.
        String strMeetingId = UUID.randomUUID().toString();
        startGroupCall(strMeetingId);
    }

    @OnClick({R.id.btnOne, R.id.btnFour, R.id.btnSix, R.id.btnZero, R.id.btnSeven,
            R.id.btnNine, R.id.btnAterisk, R.id.btnEight, R.id.btnThree, R.id.btnFive,
            R.id.btnTwo, R.id.btnHash, R.id.ibDelete})
    public void buttonClickEvent(View view)
    {
        FileLogUtils.d("InCallFragment", "buttonClickEvent()");
        // we are showing a dialer specific for transfer
        try
        {
            // Digit keys send their digit as DTMF through clickCallTransferDtmf and add it to the
            // number field, while delete only edits the field. Any exception is logged and
            // swallowed so that a failed key does not crash the call screen.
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
            FileLogUtils.e("InCallFragment", "buttonClickEvent(): " + e);
        }
    }

    private void addToInput(char character, boolean sendDTMF)
    {
        if (sendDTMF)
        {
            presenter.clickCallTransferDtmf(character);
        }
        // Inserts at the cursor. Example: with 12 in the field and the cursor at 2, inserting 3
        // gives 123 with the cursor at 3. Start, end and length are then all 3, so the cursor is
        // hidden.
        etPhoneNumber.getText().insert(etPhoneNumber.getSelectionStart(), "" + character);
        int length = etPhoneNumber.length();
        if (length == etPhoneNumber.getSelectionStart() && length == etPhoneNumber.getSelectionEnd())
        {
            etPhoneNumber.setCursorVisible(false);
        }
    }

    private void deleteFromInput()
    {
        int startPosition = etPhoneNumber.getSelectionStart();
        // Removes the character before the cursor; with the cursor at 0 or an empty field, nothing
        // changes. Example: 123 with the cursor at 3 becomes 12, and deleting down to nothing
        // hides the cursor.
        if (etPhoneNumber.length() > 0 && startPosition > 0)
        {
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
        // A non-empty photo address shows the image and hides the initials, the background and the
        // unknown icon. An empty one only hides the image.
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
            // Replaces the cached remote party with the given record and looks its contact up in
            // both data sources before choosing the avatar.
            strRemotePartyNumberOrUri = callDetailInfo.getRemotePartyNumber();
            strRemotePartyDisplayName = callDetailInfo.getRemotePartyName();
            CallActivity.getNumberFromUri(strRemotePartyNumberOrUri);

            mContact = ContactsRepository.getInstance().getByUri(getActivity(),
                    DataType.CONTACT, BaseDataSource.DataSource.BOTH, strRemotePartyNumberOrUri);

            showPhoto(mContact, strRemotePartyDisplayName, isEmergencyCall);
        }
    }

    @Override
    public void updateMuteIcon(Boolean isEnabled, Boolean isMute)
    {
        FileLogUtils.d("InCallFragment", "updateMuteIcon() isMute=" + isMute);
        // A null argument leaves that property of the mute button unchanged.
        if (isEnabled != null)
        {
            btnMute.setEnabled(isEnabled);
        }

        if (isMute != null)
        {
            btnMute.setSelected(isMute);
        }
    }

    private void setCallerInitials(@NonNull String name)
    {
        FileLogUtils.d("InCallFragment", "setCallerInitials() displayName=" + name);
        // Shows the initials from StringUtils.getFirstLetters on the coloured background instead
        // of the photo. An empty name only hides the initials text.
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

    private void showPhoto(Contact contact, String displayName, boolean isEmergencyCall)
    {
        // Avatar choice, in order: E for an emergency call; the contact's thumbnail; the initials
        // of a contact name that is not a number; the initials of a display name that starts with
        // a letter and is not an anonymous label; otherwise the unknown-user icon. Example: with
        // no contact, the display name 5551234 starts with a digit, so the unknown icon shows,
        // while Alice gives her initials.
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
            if (TextUtils.isEmpty(name) ||
                    LineUtils.getInstance().isNumber(name))
            {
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
        // Precedence: the emergency text with E initials; a given display name; the contact's
        // name; otherwise the number taken from the remote address, formatted when valid, or the
        // unknown label with ? initials. The emergency path also disables the actions.
        if (presenter.isEmergency())
        {
            disableActions();
            txtCallerName.setText(R.string.call_emergency_number);
            String initials = "E";
            tvPlaceHolder.setText(initials);
        }
        else if (!TextUtils.isEmpty(displayName))
        {
            // The name goes through Utils.getDisplayName and then extractOnlyNumberFromUri before
            // it is shown and its initials are taken.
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
            String initials = "?";
            tvPlaceHolder.setText(initials);
        }
    }

	private void setCallerNameOrNumber(Contact contact, String callerPhoneNumber, String number, boolean isEmergency)
	{
		// For an emergency call, the given number is shown, formatted when that yields a valid
		// number, or else the text Emergency Call: followed by a value derived from the address.
		// For other calls, a contact name containing '@' is shown as it is, while any other
		// contact name is replaced by the formatted callerPhoneNumber, or by the raw number when
		// formatting does not yield a valid one. Without a contact name, the number, then the
		// address, then the unknown label are tried.
		if(isEmergency)
		{
			if(!TextUtils.isEmpty(callerPhoneNumber))
			{
				String nameToShow = callerPhoneNumber;
				// Show the formatted number only if it is a valid phone number
				if(!callerPhoneNumber.contains("@"))
				{
					String formattedNumber = NumberUtils.getInstance().getFormattedUSNumber(callerPhoneNumber);
					if(NumberUtils.getInstance().isValidPhoneNumber(formattedNumber))
					{
						nameToShow = formattedNumber;
					}
				}
				txtCallerName.setText(nameToShow);
			}
			else
			{
				String displayName = Utils.getDisplayName(presenter.getNumberFromUri(number));
				if(!displayName.contains("@"))
				{
					displayName = NumberUtils.getInstance().getFormattedUSNumber(callerPhoneNumber);
					if(!NumberUtils.getInstance().isValidPhoneNumber(displayName))
					{
						displayName = callerPhoneNumber;
					}
				}
				txtCallerName.setText("Emergency Call: " + displayName);
			}
		}
		else
		{
			String displayName = contact != null ? contact.getDisplayName() : null;

			if(!StringUtils.isEmpty(displayName))
			{
				if(!displayName.contains("@"))
				{
					displayName = NumberUtils.getInstance().getFormattedUSNumber(callerPhoneNumber);
					if(!NumberUtils.getInstance().isValidPhoneNumber(displayName))
					{
						displayName = callerPhoneNumber;
					}
				}
				txtCallerName.setText(displayName);
			}
			else if(!TextUtils.isEmpty(callerPhoneNumber))
			{
				String nameToShow = callerPhoneNumber;
				if(!callerPhoneNumber.contains("@"))
				{
					String formattedNumber = NumberUtils.getInstance().getFormattedUSNumber(callerPhoneNumber);
					if(NumberUtils.getInstance().isValidPhoneNumber(formattedNumber))
					{
						nameToShow = formattedNumber;
					}
				}
				txtCallerName.setText(nameToShow);
			}
			else if(!TextUtils.isEmpty(number))
			{
				displayName = Utils.getDisplayName(presenter.getNumberFromUri(number));
				if(!TextUtils.isEmpty(displayName))
				{
					if(!displayName.contains("@"))
					{
						displayName = NumberUtils.getInstance().getFormattedUSNumber(callerPhoneNumber);
						if(!NumberUtils.getInstance().isValidPhoneNumber(displayName))
						{
							displayName = callerPhoneNumber;
						}
					}
					txtCallerName.setText(displayName);
				}
				else
				{
					txtCallerName.setText(R.string.unknown);
				}
			}
			else
			{
				txtCallerName.setText(R.string.unknown);
			}
		}
	}

	private void setCallerDesignation(String callerNumber)
	{
		// Shows the given text, which updateUI supplies from the contact's first job title, or
		// hides the line when the text is empty.
		if(!TextUtils.isEmpty(callerNumber))
		{
			txtCallerDesignation.setVisibility(View.VISIBLE);
			txtCallerDesignation.setText(callerNumber);
		}
		else
		{
			txtCallerDesignation.setVisibility(View.GONE);
		}
	}

	@Override
	public void setCallInfoText(String callStatusText)
	{
		FileLogUtils.i("InCallFragment", "setCallInfoText() text=" + callStatusText);
		// Connected: the call info label is cleared, and either the timer or the on-hold label
		// shows, depending on the presenter's hold and held state.
		if(getString(R.string.call_status_connected).equals(callStatusText))
		{
			txtCallInfoLabel.setText("");
			if(presenter.isOnHold() || presenter.isOnHeld())
			{
				tvCallTime.setVisibility(View.GONE);
				hold_label.setVisibility(View.VISIBLE);
				hold_label.setText(getActivity().getResources().getString(R.string.call_status_on_hold));
			}
			else
			{
				tvCallTime.setVisibility(View.VISIBLE);
				hold_label.setVisibility(View.GONE);
			}

			// update view
			if(presenter != null && presenter.isMuted() && !btnMute.isClickable())
			{
				// When the mute button has been made unclickable, as enableHoldMuteButton(false)
				// does while a meeting starts, a muted call shows the button deselected.
				btnMute.setSelected(false);
			}

			// Enable the hold button once no hold or unhold is in progress in one to one call view
			if(presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW)
			{
				// In the single-call layout, the hold button is re-enabled only when no hold or
				// unhold is in progress on the active call.
				CallDetailInfo activeCallDetailInfo = presenter.getActiveCallDetailInfo();
				if(!activeCallDetailInfo.isHoldInProgress() && !activeCallDetailInfo.isUnHoldInProgress())
				{
					enableHoldButton(true);
				}
			}
		}
		else if(conferencePresenter != null && isAdhoc && !TextUtils.isEmpty(mMeetingId))
		{
			// During a group call, the status text replaces the group timer.
			groupCallTimer.setVisibility(View.GONE);
			adhocCallStatus.setText(callStatusText);
			adhocCallStatus.setVisibility(View.VISIBLE);
		}
		else
		{
			// Any other status, such as on hold, is shown in the hold label in place of the timer.
			hold_label.setVisibility(View.VISIBLE);
			hold_label.setText(callStatusText);
			tvCallTime.setVisibility(View.GONE);
		}

		// Hold is disabled while connecting or ringing, and in the two-row layout. Otherwise only
		// its enabled flag is set, and its clickable state and alpha stay as they were.
		if(getString(R.string.call_status_connecting).equals(callStatusText) || getString(R.string.call_status_ringing).equals(callStatusText))

		{
			enableHoldButton(false);
		}
		else
		{
			if(presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)
			{
				// Disable the hold button if its multi call view
				enableHoldButton(false);
			}
			else
			{
				btnHoldCall.setEnabled(true);
			}
		}
	}

	@Override
	public void updateCallHoldStatusText(CallDetailInfo callDetailInfo)
	{
		FileLogUtils.d("InCallFragment", "setCallHoldInfoText() callDetailInfo=" + callDetailInfo);

		// A record without a session id cannot be matched to a row.
		if(null == callDetailInfo || null == callDetailInfo.getSessionId())
		{
			return;
		}

		// Update the hold status text for first call in two call view
		if((null != firstCallerDetails) && (null != firstCallerDetails.getSessionId()) && (firstCallerDetails.getSessionId().equals(callDetailInfo.getSessionId())))
		{
			// The row whose cached record has the same session id shows Hold or Connected. A hold
			// still in progress already shows as Hold.
			if(callDetailInfo.isOnHold() || callDetailInfo.isHoldInProgress())
			{
				firstCallerStatus.setText(R.string.call_hold);
			}
			else
			{
				firstCallerStatus.setText(R.string.call_status_connected);
			}
		}
		// Update the hold status text for second call in two call view
		else if((null != secondCallerDetails) && (null != secondCallerDetails.getSessionId()) && (secondCallerDetails.getSessionId().equals(callDetailInfo.getSessionId())))
		{
			if(callDetailInfo.isOnHold() || callDetailInfo.isHoldInProgress())
			{
				secondCallerStatus.setText(R.string.call_hold);
			}
			else
			{
				secondCallerStatus.setText(R.string.call_status_connected);
			}
		}

	}

	@Override
	public void setCallDuration(long hour, long min, long sec)
	{
		// Example: 1 h 5 min 9 s shows 01:05:09, and 0 h 5 min 9 s shows 05:09. The hour field is
		// dropped below one hour.
		if(hour > 0)
		{
			String toDisplay = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
			tvCallTime.setText(toDisplay);
		}
		else
		{
			String toDisplay = String.format(Locale.getDefault(), "%02d:%02d", min, sec);
			tvCallTime.setText(toDisplay);
		}
	}

	@Override
	public void endOngoingActiveGroupCall()
	{
		// Acts only when a group call is active and its meeting id is known: it ends and unbinds
		// the meeting and clears the presenter's group flag.
		if(presenter != null && presenter.isGroupCallActive() && conferencePresenter != null && !TextUtils.isEmpty(mMeetingId))
		{
			conferencePresenter.clickEndMeeting(mMeetingId);
			conferencePresenter.unbind(mMeetingId);
			presenter.setIsGroupCallActive(false);
		}
	}

	@Override
	public void hideCallDuration(boolean isHideRequired)
	{
		// The text is cleared whatever the flag says.
		tvCallTime.setText("");
	}

	@Override
	public void setHeldCallDuration(long hour, long min, long sec)
	{
		if(getActivity() != null)
		{
			// While both calls are held, nothing is updated. Otherwise the held time goes to the
			// activity's hold header and the held row is greyed: the first row if its record is on
			// hold, the second otherwise.
			if(null != presenter && !presenter.isTwoCallsOnHold())
			{
				String toDisplay = "";
				if(hour > 0)
				{
					toDisplay = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
				}
				else
				{
					toDisplay = String.format(Locale.getDefault(), "%02d:%02d", min, sec);
				}
				((CallActivity) getActivity()).setHoldCallTime(toDisplay);

				// Grey out the held call in the two call view
				if(null != firstCallerDetails && firstCallerDetails.isOnHold())
				{
					firstCallerStatus.setText(R.string.call_hold);
					firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
					firstCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy, getActivity()));
					secondCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, getActivity()));
					secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
				}
				else
				{
					secondCallerStatus.setText(R.string.call_hold);
					firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
					secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
					firstCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, getActivity()));
					secondCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy, getActivity()));
				}
			}
		}
	}

	@Override
	public void hideHeldCallDuration()
	{
		((CallActivity) getActivity()).setHoldCallTime("");
	}

	@Override
	public void setCallState(InCallView.CallState callstate)
	{
		FileLogUtils.i("InCallFragment", "setCallInfoText() callstate=" + callstate.name());
		// Disconnect resets the hold icon, which needs btnHoldCall to be an ImageView in the
		// layout. Hold, held, unhold and unheld reuse setCallInfoText with the matching status
		// string.
		switch(callstate)
		{
			case CALL_DISCONNTED:
				((ImageView) btnHoldCall).setImageResource(R.drawable.ic_hold);
				break;

			case CALL_HOLD:
				setCallInfoText(getString(R.string.call_status_on_hold));
				break;
			case CALL_HELD:
				setCallInfoText(getString(R.string.call_status_on_held));
				break;
			case CALL_UNHOLD:
			case CALL_UNHELD:
				setCallInfoText(getString(R.string.call_status_connected));
				break;
			default:
				break;
		}

	}

	@Override
	public void enableHoldButton(boolean isEnable)
	{
		FileLogUtils.i("InCallFragment", "enableHoldButton() isEnable = " + isEnable);
		// Alpha is set to full in both cases, which undoes the dimming from toggleHoldButton and
		// enableHoldMuteButton(false). Only the enabled and clickable states follow the argument.
		btnHoldCall.setEnabled(isEnable);
		btnHoldCall.setClickable(isEnable);
		btnHoldCall.setAlpha(1.0f);
	}

	@Override
	public void showUpgradeCallToVideoDialog(final String strSessionId, final String remotePartyNumberOrUri, final String displayName)
	{
		Activity activity = getActivity();
		if(activity != null)
		{
			View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_dialog_upgrade_to_video, null);
			// If our displayName is null or empty then use the remote party number
			if(TextUtils.isEmpty(displayName) || remotePartyNumberOrUri.equalsIgnoreCase(displayName))
			{
				// The number is taken from the address, and the contact is looked up by email when
				// the address is an email address and by number otherwise.
				// CallActivity.getCallerNameOrNumber then picks the name to show.
				String remotePartyNumber = CallActivity.getNumberFromUri(remotePartyNumberOrUri);
				com.norlerel.ucc.contacts.contact_search.Contact contact = null;
				if(!TextUtils.isEmpty(remotePartyNumberOrUri) && Utils.Number.isEmailAddress(remotePartyNumberOrUri))
				{
					contact = ContactSearch.getContactFromEmail(remotePartyNumberOrUri);
				}
				else
				{
					contact = ContactSearch.getContactFromNumber(remotePartyNumber);
				}
				strRemotePartyDisplayName = CallActivity.getCallerNameOrNumber(contact, displayName, remotePartyNumberOrUri, false);
			}
			else
			{
				strRemotePartyDisplayName = displayName;
			}

			TextView messageView = (TextView) dialogView.findViewById(R.id.upgrade_to_video_message);
			// The message names the party, or falls back to the raw address when no name was
			// found.
			String displayNameOrNumber = !TextUtils.isEmpty(strRemotePartyDisplayName) ? strRemotePartyDisplayName : remotePartyNumberOrUri;
			FileLogUtils.d("InCallFragment", "In showUpgradeCallToVideoDialog(): strSessionId is " + strSessionId + ", remotePartyNumberOrUri is " + remotePartyNumberOrUri + ", displayName is "
					+ strRemotePartyDisplayName);
			messageView.setText(displayNameOrNumber + " " + getString(R.string.upgrade_to_video_confirmation));
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);

			// Decline asks the presenter to remove video and closes the dialog. Accept upgrades
			// using the original display name, not the resolved one. The dialog cannot be
			// cancelled by back or by tapping outside.
			alert.setTitle(R.string.upgrade_to_video).setView(dialogView).setNegativeButton(R.string.decline, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					presenter.clickCallRemoveVideo();
					dialog.dismiss();
				}
			}).setCancelable(false).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					if(presenter != null)
					{
						presenter.upgradeCallToVideo(strSessionId, remotePartyNumberOrUri, true, false, displayName);
					}
				}
			});

			// The dialog is kept in a field so that a later dismiss request from the presenter can
			// close it.
			upgradeToVideoAlert = alert.create();

			upgradeToVideoAlert.show();
		}
	}

	@Override
	public void dismissUpgradeCallToVideoDialog()
	{
		FileLogUtils.d("InCallFragment", "dismissUpgradeCallToVideoDialog : ");
		if(upgradeToVideoAlert != null && upgradeToVideoAlert.isShowing())
		{
			FileLogUtils.d("InCallFragment", "dismissUpgradeCallToVideoDialog : dismiss upagrde to video alert");
			upgradeToVideoAlert.dismiss();
		}
	}

	@Override
	public void updateCallDetailInfo(CallDetailInfo callDetails)
	{
		// The presenter pushes a new current call. All cached fields are replaced before updateUI
		// redraws the single-call layout.
		strLineId = callDetails.getLineId();
		strRemotePartyNumberOrUri = callDetails.getRemotePartyNumber();
		strRemotePartyDisplayName = callDetails.getRemotePartyName();
		isEmergencyCall = callDetails.isEmergencyCall();
		strSessionID = callDetails.getSessionId();
		updateUI();
	}

	@Override
	public void setUpgradeDowngradeError(InCallView.CallType upgradeDowngradeError)
	{
		// The error type is not used; any error shows the activity's video upgrade dialog.
		if((null != getActivity()))
		{
			((CallActivity) getActivity()).showVideoCallUpgradeDialog(getActivity());
		}

	}

	@Override
	public void resetTwoCallsValueOnLaunch(boolean isShowTwoCallAction, String heldCallDisplayName, boolean isConsultTransferCase)
	{
		this.showTwoCallsOnLaunch = isShowTwoCallAction;
		this.heldCallDisplayName = heldCallDisplayName;
		this.isConsultTransferCase = isConsultTransferCase;
	}

	@Override
	public void showCompleteTransferButton(boolean isTransferReady)
	{
		// Works only in the single-call layout. When a transfer is ready, add, switch device and
		// dial pad are disabled, and end-and-transfer appears only for a consult transfer. When it
		// is not ready, all three come back and end-and-transfer is hidden.
		if((null != presenter) && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW))
		{
			if(isTransferReady)
			{

				addCallEnabled = false;
				switchDeviceEnabled = false;
				enableDialer = false;

				if(isConsultTransferCase)
				{
					mEmptyViewEndcall.setVisibility(View.VISIBLE);
					mBtnEndAndTransferCall.setVisibility(View.VISIBLE);
				}
				else
				{
					mEmptyViewEndcall.setVisibility(View.GONE);
					mBtnEndAndTransferCall.setVisibility(View.GONE);
				}
			}
			else
			{
				addCallEnabled = true;
				switchDeviceEnabled = true;
				enableDialer = true;

				mEmptyViewEndcall.setVisibility(View.GONE);
				mBtnEndAndTransferCall.setVisibility(View.GONE);
			}

			// Disable/enable the switch device button
			mSwitchDevice.setEnabled(switchDeviceEnabled);
			// Each flag and its container's enabled state and alpha change together, so the menu
			// items built in onCreateBottomSheetMenu agree with the buttons.
			mSwitchDevice.setAlpha(switchDeviceEnabled ? 1.0f : 0.2f);

			// Disable/enable the add call button
			mAddPpl.setEnabled(addCallEnabled);
			mAddPpl.setAlpha(addCallEnabled ? 1.0f : 0.2f);

			// Disable/enable the dialer button
			mBtnKeypad.setEnabled(enableDialer);
			mBtnKeypad.setAlpha(enableDialer ? 1.0f : 0.2f);
		}
	}

	@Override
	public void onBluetoothStateChanged(boolean status)
	{
		FileLogUtils.d("InCallFragment", "onBluetoothStateChanged connected : " + status);
		btnBLuetooth.setSelected(status);
	}

	@Override
	public List<ConferenceParticipant> updateMultiImageview()
	{
		// Shows the avatars of everyone except the user, falling back to the full list when the
		// user is the only entry. It returns the list it used, which
		// setAdhocCallParticipantListInfo also uses to build the group subject.
		ArrayList<ConferenceParticipant> toRet = new ArrayList<>();

		if(null != conferenceParticipantList)
		{
			FileLogUtils.d("InCallFragment", "updateMultiImageview() participants = " + conferenceParticipantList);
			List<ConferenceParticipant> list = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);
			// Fall back to the full list when only the self participant is present
			if(list.isEmpty())
			{
				list = conferenceParticipantList;
			}
			// The application context is used for the avatars, so loading does not depend on this
			// fragment staying attached.
			ImageUtils.setAvatar(UCCMainApp.getInstance().getApplicationContext(), multiImageView, list);
			return list;
		}

		return toRet;

	}
	
	@Override
	public void updateGroupCallMuteStatus(boolean status)
	{
		// The mute callback selects the button when the meeting reports muted.
		btnMute.setSelected(status);
	}

	@Override
	public void updateGroupCallUnMuteStatus(boolean status)
	{
		// The unmute callback passes true for a successful unmute, so the button is deselected.
		btnMute.setSelected(!status);
	}

	@Override
	public void updateBluetoothState(boolean state)
	{
		// Skipped when the fragment is not attached.
		FileLogUtils.d("InCallFragment", "updateBluetoothState() state=" + state);
		// If activity is already present then only we will set the bluetooth state otherwise no.
		if(getActivity() != null)
		{
			btnBLuetooth.setSelected(state);
		}
		else
		{
			FileLogUtils.d("InCallFragment", "updateBluetoothState getActivity is Null:");
		}
	}

	@Override
	public void updateSpeakerState(boolean state)
	{
		FileLogUtils.d("InCallFragment", "updateSpeakerState() state=" + state);
		// If activity is already present then only we will set the speaker state otherwise no.
		if(getActivity() != null)
		{
			btnSpeaker.setSelected(state);
		}
	}

	@Override
	public void selectBluetooth(boolean state)
	{
		// The state argument is not used; the conference presenter is simply asked to select
		// Bluetooth.
		FileLogUtils.d("InCallFragment", "selectBluetooth state :" + state);
		if(conferencePresenter != null)
		{
			conferencePresenter.selectBluetooth();
		}
	}

	@Override
	public void updateSpeaker(String sessionId, boolean state)
	{
		// The session id is stored before the request, so later speaker checks, including the key
		// tone volume, use this session.
		strSessionID = sessionId;
		presenter.clickSpeaker(strSessionID, state);

		// If activity is already present then only we will update the speaker state otherwise no.
		if(getActivity() != null)
		{
			updateSpeakerButton(state);
		}
	}

	/**
	 * Request codes handled in onActivityResult. The pickers are started with the matching
	 * literals: 1 for blind transfer, 2 for transfer with intro and 3 for adding people.
	 */
	public static final int ADD_OPTION_REQUEST_CODE = 2;
	public static final int BLIND_TRANSFER_CALL_INTENT_REQUEST_CODE = 1;
	private static final int AD_HOC_CALL_TO_CONFERENCE_REQUEST_CODE  = 3;

	@Override
	public void updateHoldButton(Boolean bOnHold, Boolean bHoldNotAccepted) {
// Meeting-and-call branch of the two-row layout. While no swap is in progress, both rows held
// hides both timers, selects hold and enables both swap icons. Otherwise
// updateMultiCallOneToOneHoldButton places the swap icon and timer, and the one-to-one row's timer
// is hidden and the keypad disabled when the call is held or the hold was not accepted. Example:
// one-to-one first and held hides the upper timer.
if(presenter!= null && presenter.getCallViewState()== CallPresenterImpl.CallViewState.MULTI_CALL_VIEW && presenter.isGroupCallActive() && !showTwoCallsOnLaunch){
	if(!presenter.isSwapCallInitiated() && (conferencePresenter!= null && !conferencePresenter.isSwapInitiated())) {
		if (presenter.isTwoCallsOnHold()) {
			FileLogUtils.d(TAG, "updateHoldButton() multiCallView isTwoCallsOnHold = " + true);
			showFirstCallTimer(false);
			showSecondCallTimer(false);
			enableHoldButton(true);
			btnHoldCall.setSelected(true);
			// enable Swap
			enableFirstSwap(true);
			enableSecondSwap(true);
		} else {
			btnHoldCall.setSelected(false);
			updateMultiCallOneToOneHoldButton();
			if ((bOnHold != null && bOnHold) || (bHoldNotAccepted != null && bHoldNotAccepted)) {
				if (presenter.getFirstCallType() == ONE_TO_ONE_CALL) showFirstCallTimer(false);
				else showSecondCallTimer(false);
				enableKeyPad(false);
			} else {
				if (presenter.getFirstCallType() == ONE_TO_ONE_CALL)
					showFirstCallTimer(true);
				else showSecondCallTimer(true);
				enableKeyPad(true);
			}
		}
	}
	// Add people and the other options stay off in every meeting-and-call state.
	enableAddParticipantsButton(false);
	disableOptionButtonsforAdhocCall();
} else {
	// Otherwise the screen shows two one-to-one calls, a single call, or a swap still in progress.
	FileLogUtils.d(TAG, "updateHoldButton() onHold=" + bOnHold + ", isHeld=" + bHoldNotAccepted + ", btnHoldCall=" + btnHoldCall);

	if(presenter != null) {
	    // Two one-to-one calls: the keypad is on. With both held, hold is selected and both timers
	    // are hidden; otherwise the active row shows its timer unless its call is held. The swap
	    // icons are re-enabled at the end, which undoes toggleHold.
	    if(presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW && !presenter.isSwapCallInitiated()) {
		enableKeyPad(true);
		if(firstCallerDetails != null && secondCallerDetails != null){
			if (presenter.isTwoCallsOnHold()) {
				FileLogUtils.d(TAG, "updateHoldButton()  isTwoCallsOnHold = " + true);
				showFirstCallTimer(false);
				showSecondCallTimer(false);
				enableHoldButton(true);
				btnHoldCall.setSelected(true);
			} else {
				if (firstCallerDetails.isActive()) {
					if (firstCallerDetails.isOnHold() || firstCallerDetails.isOnHeld()) showFirstCallTimer(false);
					else showFirstCallTimer(true);
				} else if (secondCallerDetails.isActive()) {
					if (secondCallerDetails.isOnHold() || secondCallerDetails.isOnHeld())
						showSecondCallTimer(false);
					else showSecondCallTimer(true);
				}
				enableHoldButton(true);
				btnHoldCall.setSelected(false);
			}
		}
		// enable Swap
		enableFirstSwap(true);
		enableSecondSwap(true);
	    } else {
		    // Outside the two-row layout, or during a swap, the button mirrors a non-null hold
		    // state and is unlocked.
		    if (btnHoldCall != null && bOnHold != null) {
			    enableHoldButton(true);
			    btnHoldCall.setSelected(bOnHold);
		    }
	    }
	}
}
	}

	@Override
	public void updateMeetingHoldStatus(boolean isHold) {
		// Meeting hold result in the two-row layout. With one meeting and one call and no swap in
		// progress, both rows held selects hold and hides both timers. Otherwise
		// updateMultiCallGroupCallHoldButton places the swap icon and timers: a successful hold
		// hides the meeting row's timer and enables the keypad for the live call, and a failure
		// shows a toast. Two meetings, or a swap in progress, use the second branch.
		if(presenter!= null && presenter.getCallViewState()== CallPresenterImpl.CallViewState.MULTI_CALL_VIEW){
			FileLogUtils.d(TAG, "updateMeetingHoldStatus() for multiCallView isHold = " + isHold);
			if (!(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) && !presenter.isSwapCallInitiated() && conferencePresenter!= null && !conferencePresenter.isSwapInitiated()) {
				if (presenter.isTwoCallsOnHold()) {
					enableHoldButton(true);
					btnHoldCall.setSelected(true);
					if (isHold) {
						showFirstCallTimer(false);
						showSecondCallTimer(false);
						enableFirstSwap(true);
						enableSecondSwap(true);
					}
				} else {
					btnHoldCall.setSelected(false);
					updateMultiCallGroupCallHoldButton();
					enableHoldButton(true);
					if (getActivity() != null) {
						if (isHold) {
							if(presenter.getFirstCallType() == GROUP_CALL) showFirstCallTimer(false); else showSecondCallTimer(false);
							enableKeyPad(true);
						} else {
							Toast toast = CustomToast.getInstance().makeToast(getContext(), "Group Call Hold Failed", Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				}
			} else {
				FileLogUtils.d(TAG, "updateMeetingHoldStatus() for multiGroupCallView isHold = " + isHold);
				if(!isHold){
					Toast toast = CustomToast.getInstance().makeToast(getContext(), "multiGroupCallView Group Call Hold Failed", Toast.LENGTH_SHORT);
					toast.show();
					btnHoldCall.setSelected(false);
				}
				if(conferencePresenter!= null && !conferencePresenter.isSwapInitiated()) {
					if (presenter != null && presenter.isTwoCallsOnHold()) {
						FileLogUtils.d(TAG, "updateMeetingHoldStatus() for multiGroupCallView isTwoCallsOnHold = " + true);
						btnHoldCall.setSelected(true);
						showFirstCallTimer(false);
						showSecondCallTimer(false);
					}

					updateMultiGroupCallTimer();
					enableHoldButton(true);
					// enable Swap
					enableFirstSwap(true);
					enableSecondSwap(true);
				}
			}
			enableAddParticipantsButton(false);
			disableOptionButtonsforAdhocCall();
		} else {
			// Single-call layout: the button mirrors the hold state, and add people is allowed
			// only while an active group call is not held.
			if(presenter != null) {
				FileLogUtils.d(TAG, "updateMeetingHoldStatus() isHold = " + isHold + " ,Is group call active: " + presenter.isGroupCallActive());
				if (btnHoldCall != null) {
					enableHoldButton(true);
					btnHoldCall.setSelected(isHold);
				}
				if (presenter.isGroupCallActive()) {
					enableAddParticipantsButton(!isHold);
				}
			}
		}
	}

	@Override
	public void updateMeetingUnHoldStatus(boolean isUnHold) {
		// Mirror of updateMeetingHoldStatus for unhold. A successful unhold shows the meeting
		// row's timer and disables the keypad. With both rows held, hold stays selected only when
		// the unhold failed.
		if(presenter!= null && presenter.getCallViewState()== CallPresenterImpl.CallViewState.MULTI_CALL_VIEW){
			FileLogUtils.d(TAG, "updateMeetingUnHoldStatus() for multiCallView isUnHold = " + isUnHold);
			enableAddParticipantsButton(false);
			disableOptionButtonsforAdhocCall();
			if (!(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 2) && getActivity() != null && !presenter.isSwapCallInitiated() && (conferencePresenter!= null && !conferencePresenter.isSwapInitiated())) {
				if (presenter.isTwoCallsOnHold()) {
					enableHoldButton(true);
					btnHoldCall.setSelected(!isUnHold);
					if(!isUnHold) {
						showFirstCallTimer(false);
						showSecondCallTimer(false);
						// enable Swap
						enableFirstSwap(true);
						enableSecondSwap(true);
					}
				} else {
					updateMultiCallGroupCallHoldButton();
					enableHoldButton(true);
					if (isUnHold) {
						if (presenter.getFirstCallType() == GROUP_CALL) showFirstCallTimer(true);
						else showSecondCallTimer(true);
						enableKeyPad(false);
					} else {
						Toast toast = CustomToast.getInstance().makeToast(getContext(), "Group Call UnHold Failed", Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			} else {
				FileLogUtils.d(TAG, "updateMeetingUnHoldStatus() for multiGroupCallView isHold = " + isUnHold);
				if(!isUnHold){
					Toast toast = CustomToast.getInstance().makeToast(getContext(), "multiGroupCallView Group Call UnHold Failed", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					btnHoldCall.setSelected(false);
				}
				if(conferencePresenter!= null && !conferencePresenter.isSwapInitiated()) {
					if (presenter != null && presenter.isTwoCallsOnHold()) {
						FileLogUtils.d(TAG, "updateMeetingUnHoldStatus() for multiGroupCallView isTwoCallsOnHold = " + true);
						btnHoldCall.setSelected(true);
						showFirstCallTimer(false);
						showSecondCallTimer(false);
					}

					updateMultiGroupCallTimer();
					enableHoldButton(true);
					// enable Swap
					enableFirstSwap(true);
					enableSecondSwap(true);
				}
			}
		} else {
			if (presenter != null) {
				FileLogUtils.d(TAG, "updateMeetingUnHoldStatus() isUnHold = " + isUnHold + " ,Is group call active: " + presenter.isGroupCallActive());
				if (btnHoldCall != null) {
					enableHoldButton(true);
					btnHoldCall.setSelected(!isUnHold);
				}
				// In a single group call, add people is allowed again once the unhold succeeds.
				if (presenter.isGroupCallActive()) {
					enableAddParticipantsButton(isUnHold);
				}
			}
		}
	}

	@Override
	public void enableBluetooth(boolean isEnable) {
		btnBLuetooth.setEnabled(isEnable);
	}

	@Override
	public void enableSpeaker(boolean isEnable) {
		btnSpeaker.setEnabled(isEnable);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FileLogUtils.d(TAG, "onActivityResult (): requestCode : "+requestCode + " resultCode : "+resultCode +" data : "+data);
		// A cancelled picker can return no data, and only RESULT_OK results are used.
		if (data == null) {
			FileLogUtils.d(TAG, "onActivityResult (): data is null , no need to proceed further");
			return;
		}

		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case BLIND_TRANSFER_CALL_INTENT_REQUEST_CODE:
					List<Contact> blindTransferContacts = data.getParcelableArrayListExtra("contacts");
					// Blind transfer uses only the first picked contact, on the current line.
					presenter.clickBlindCallTransfer(strLineId, blindTransferContacts.get(0));
					break;

				case ADD_OPTION_REQUEST_CODE:
					List<Contact> addOptionContacts = data.getParcelableArrayListExtra("contacts");
					// Code 2 places a call on the same line to the first picked contact's address.
					presenter.clickCall(getContext(), addOptionContacts.get(0).getUriOrName(false), null, false, strLineId, null, true);
					break;

				case AD_HOC_CALL_TO_CONFERENCE_REQUEST_CODE:

					List<Contact> participantsfromContacts = data.getParcelableArrayListExtra("contacts");
					FileLogUtils.d(TAG, "onActivityResult () contacts : "+participantsfromContacts);
					// The limit check counts the current participants without the user plus the
					// new picks. Example: with a limit of 10, three others already in the call and
					// eight picked give 11, so the limit dialog shows and nothing changes.
					int maxAdhocCnt = getMaxPerAdHoc();
					int size = participantsfromContacts.size();
					// The self-less list is built before any pick is added, so the count reflects
					// only the people already in the call.
					final List<ConferenceParticipant> mCallHoldParticipants = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);
					if((mCallHoldParticipants.size() + size) <= maxAdhocCnt) {
						// If not adhoc already, convert this call to adhoc
						if (!isAdhoc) {
							// First conversion of a one-to-one call. Each pick becomes a
							// participant addressed by its first email address, or else its first
							// phone number. A pick with neither aborts the whole conversion,
							// clears the list and resets isAdhoc.
							isAdhoc = true;

							boolean fromValidContacts = true;
							for(Contact contact : participantsfromContacts) {
								ConferenceParticipant mParticipant;
								if (contact.getEmailAddresses() != null && !contact.getEmailAddresses().isEmpty()) {
									mParticipant = new ConferenceParticipant(contact.getUriOrName(false),
											contact.getEmailAddresses().get(0).getValue());
								} else if (contact.getPhoneNumbers() != null && !contact.getPhoneNumbers().isEmpty()) {
									// Extracting number value from raw
									String number = NumberUtils.getInstance().getNumberOrUri(contact.getPhoneNumbers().get(0).getValue(), false);
									mParticipant = new ConferenceParticipant(contact.getUriOrName(false),
											number);
								} else {
									fromValidContacts = false;
									break;
								}
								if (!TextUtils.isEmpty(contact.getPhotoUri())) {
									mParticipant.setImageUrl(contact.getPhotoUri());
								} else if (!TextUtils.isEmpty(contact.getPhotoThumbnailUri())) {
									mParticipant.setImageUrl(contact.getPhotoThumbnailUri());
								}
								// Each converted pick joins the list together with its photo,
								// preferring the full photo over the thumbnail.
								conferenceParticipantList.add(mParticipant);
							}
							if(!fromValidContacts) {
								Toast toast = CustomToast.getInstance().makeToast(getContext(), getString(R.string.dialer_call_invalid) , Toast.LENGTH_SHORT);
								toast.show();
								isAdhoc = false;
								conferenceParticipantList.clear();
								return;
							}
							// The current remote party joins the list last, with the contact's
							// photo when it is known.
							ConferenceParticipant mParticipant1 = new ConferenceParticipant(strRemotePartyDisplayName, NumberUtils.getInstance().getNumberOrUri(strRemotePartyNumberOrUri, false, true));

							if (mContact != null && !TextUtils.isEmpty(mContact.getPhotoUri())) {
								mParticipant1.setImageUrl(mContact.getPhotoUri());
							} else if (mContact != null && !TextUtils.isEmpty(mContact.getPhotoThumbnailUri())) {
								mParticipant1.setImageUrl(mContact.getPhotoThumbnailUri());
							}
							conferenceParticipantList.add(mParticipant1);
							FileLogUtils.d(TAG, "onActivityResult () conferenceParticipantList : "+conferenceParticipantList);

							// A call already on hold starts the group call at once. Otherwise the
							// presenter is asked to prepare, and the hold button is flipped and
							// locked until a callback re-enables it. holdSuccessStartGroupCall is
							// the callback in this class that starts a meeting after a hold
							// succeeds.
							if (presenter != null && strSessionID != null) {
								if (presenter.isOnHold()) {
									startGroupCall(UUID.randomUUID().toString());
								} else {
									presenter.initiateAddParticipants();
									toggleHoldButton();
								}
							}
						} else if (conferencePresenter != null && participantsfromContacts.size() > 0 && !TextUtils.isEmpty(mMeetingId)) {
							// If already adhoc, add participants to the conference
							for (Contact contact : participantsfromContacts) {
								// Already a group call: picks are added by their first phone
								// number, or else their first email address. A participant already
								// in the list stops the processing with a toast before the meeting
								// is updated.
								if (contact.getPhoneNumbers() != null && !contact.getPhoneNumbers().isEmpty()) {
									ConferenceParticipant mParticipant = new ConferenceParticipant(contact.getUriOrName(false),
											contact.getPhoneNumbers().get(0).getValue());
									if (!conferenceParticipantList.contains(mParticipant)) {
										conferenceParticipantList.add(mParticipant);
									} else {
										Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.messages_dialog_recipient_exists_message_title), Toast.LENGTH_SHORT).show();
										return;
									}
								}  else if (contact.getEmailAddresses() != null && !contact.getEmailAddresses().isEmpty()) {
									ConferenceParticipant mParticipant = new ConferenceParticipant(contact.getUriOrName(false),
											contact.getEmailAddresses().get(0).getValue());
									if (!conferenceParticipantList.contains(mParticipant)) {
										conferenceParticipantList.add(mParticipant);
									} else {
										Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.messages_dialog_recipient_exists_message_title), Toast.LENGTH_SHORT).show();
										return;
									}
								}
							}
							if (conferencePresenter != null && conferenceParticipantList != null) {
								// The whole list, not only the new picks, is sent to the meeting.
								conferencePresenter.addAdHocMeetingParticipants(mMeetingId, conferenceParticipantList);
							}
							if (conferenceParticipantList != null) {
								StringBuilder participantsName = new StringBuilder();
								for (ConferenceParticipant participant : conferenceParticipantList) {
									if (participant != null) {
										participantsName.append(participant.getName());
										participantsName.append(", ");
                                    }
								}
							}
						}
					} else {
						// show error
						FileLogUtils.d(TAG, "onActivityResult () : participants added to a call cannot exceed maxAdhocAllowed : "+maxAdhocCnt);
						String errorMessage = getString(R.string.contacts_dialog_selection_limit_message, maxAdhocCnt);
						Utils.showErrorDialog(errorMessage, getActivity());
					}
					break;
			}
		}
	}

	private int getMaxPerAdHoc() {
		DeviceConfigObject mDeviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
		int maxAdhocCnt = 10;
		// The device configuration's limit replaces the default of 10 whenever a configuration is
		// loaded.
		if(mDeviceConfigObject != null) {
			maxAdhocCnt = mDeviceConfigObject.getCalling().getMaxPerAdHoc();
		}
		return maxAdhocCnt;
	}

	@Override
	public void onCreateBottomSheetMenu(ViewGroup menuContainerView, int menuId, String menuTag) {
		// Runs for both the More sheet and the transfer sheet. Each known item is enabled from its
		// gate flag, and add people is hidden while two calls are active.
		for (int i = 0; i < menuContainerView.getChildCount(); i++) {
			View v = menuContainerView.getChildAt(i);
			switch(v.getId()) {
				case R.id.tvCallOptionAddPeople:
					v.setEnabled(addCallEnabled);
					if (presenter.isTwoCallActive())
						v.setVisibility(View.GONE);
					else
						v.setVisibility(View.VISIBLE);
					break;
				case R.id.tvCallOptionTransferWithIntro:
				case R.id.tvCallOptionTransfer:
				case R.id.tvCallOptionBlindTransfer:
					v.setEnabled(transferOptionsEnabled);
					break;
				case R.id.tvCallOptionSwitchDevice:
					v.setEnabled(switchDeviceEnabled);
					break;
			}
		}
	}

	private void enableDisableButtonsinView(final boolean shouldEnable) {
		// Changes only the two containers, not their child buttons or the gate flags.
		mSwitchDevice.setEnabled(shouldEnable);
		mTransferButton.setEnabled(shouldEnable);
	}

	private void disableMuteButton(boolean enable) {
		// An argument of true disables and dims mute; false enables it at full alpha.
		if (enable) {
			btnMute.setEnabled(false);
			btnMute.setAlpha (0.2f);
		} else {
			btnMute.setEnabled(true);
			btnMute.setAlpha (1.0f);
		}
	}

  @Override
  public void onBottomSheetMenuItemSelected(int textViewId, int layoutResourceId, String actionText) {
    FileLogUtils.e("InCallFragment", "onBottomSheetMenuItemSelected() textViewId=" + textViewId + ", layoutResId=" + layoutResourceId);
    switch (textViewId) {
      // Transfer with two calls active completes the consult transfer; with one call it opens the
      // transfer options sheet.
      case R.id.tvCallOptionTransfer: {
        if (presenter.isTwoCallActive()) {
          presenter.clickConsultCallTransfer(strRemotePartyNumberOrUri);
        } else {
          bsCallOptionsDialog = new BottomSheetMenuFragment(getContext(), R.layout.bottomsheet_menu_in_call_transfer_options, this, getTag());
          bsCallOptionsDialog.show();
        }
        break;
      }
      case R.id.tvCallOptionTransferWithIntro: {
        // Transfer with introduction opens the dialer in consult mode with request code 2.
        // onActivityResult handles that code in its ADD_OPTION branch by calling the first picked
        // contact on the same line.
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
        // Blind transfer opens the dialer with request code 1. The in-call views are hidden from
        // the screen reader only after the start succeeds.
        Intent intent = NewDialerActivity.getIntent(UCCMainApp.getInstance(), "NewDialerActivity.ActionCallTransferBlind", strLineId, strSessionID, strRemotePartyDisplayName);
        try {
          startActivityForResult(intent, 1);
          makeAccessibleInCallLayouts(false);
        } catch (IllegalStateException e) {
          FileLogUtils.e("InCallFragment", "onBottomSheetMenuItemSelected() tvCallOptionBlindTransfer: " + e.getMessage());
        }
        break;
      }

      case R.id.tvCallOptionSwitchDevice: {
        // Same registered-device check as the switch-device button.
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
        // Hands the remote party and the line to the presenter's message action of type CWL.
        presenter.clickSendMessageClicked(CallPresenter.MessageType.CWL, strRemotePartyNumberOrUri, strLineId);
        break;
      }

      case R.id.tvCallOptionAddPeople: {
        // Add people picks contacts with request code 3, which onActivityResult handles with the
        // group-call conversion. The extras carry this call's line, session and remote display
        // name.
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
          // Upgrading to a meeting holds the call first, unless it is already held.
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

    // Group layout: the keypad is off, hold is on, the single and two-row containers are hidden
    // but keep their space, and the presenter switches to the group view state. A timer that is
    // already running is shown instead of the status text.
    enableKeyPad(false);
    enableHoldButton(true);

    callScreenTwoCallerInfoContainer.setVisibility(View.INVISIBLE);
    callScreenCallerDetailsContainer.setVisibility(View.INVISIBLE);
    adhocCallScreenContainer.setVisibility(View.VISIBLE);
    // The view state changes here, so later mute, hold and end taps take the group branches.
    presenter.setCallViewState(CallPresenterImpl.CallViewState.GROUP_CALL_VIEW);
    if (isGroupCallTimerRunning) {
      groupCallTimer.setVisibility(View.VISIBLE);
      adhocCallStatus.setVisibility(View.GONE);
    }
    if (conferencePresenter != null) {
      // A swap flag left over from the two-row layout is cleared, so it cannot block later hold
      // and end actions.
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

    // The cached records are set only the first time. Later calls still redraw names, status text,
    // colours and avatars from the arguments.
    if (this.firstCallerDetails == null) {
      this.firstCallerDetails = firstCallerDetails;
    }

    if (this.secondCallerDetails == null) {
      this.secondCallerDetails = secondCallerDetails;
    }

    if (firstCallerDetails != null) {
      if (presenter instanceof ExtendedCallPresenter) {
        String caller = presenter.getCallerNameOrNumber(firstCallerDetails.getRemotePartyName(), firstCallerDetails.getRemotePartyNumber(), firstCallerDetails.isEmergencyCall());

        FileLogUtils.d("InCallFragment", "In showCallDetails(), firstCallerName is " + caller);

        firstCallerName.setText(caller);
      }

      if (firstCallerDetails.getCallStatus() != null) {
        // The status text goes through setStatus, so the raw status name is shown as ringing or
        // connecting where it matches those texts.
        firstCallerStatus.setText(setStatus(firstCallerDetails.getCallStatusName()));

        // A held or holding first call dims the first row and brings the second row to full
        // colour.
        if (firstCallerDetails.isOnHold() || firstCallerDetails.isHoldInProgress()) {
          firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
          secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
          firstCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy, getActivity()));
          secondCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, getActivity()));
        }
      }

      // The avatar comes from the record's photo address, with the remote name used for initials
      // when there is no photo.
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

        if (secondCallerDetails.isOnHold() || secondCallerDetails.isHoldInProgress()) {
          firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
          secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
        }
      }

      ImageUtils.setAvatar(secondCallerImage, secondCallerDetails.getPhotoUri(), secondCallerDetails.getRemotePartyName());

      // A consult-transfer second call shows its transfer icon dimmed until the call connects.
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

    // Toggles between the two-row and the single layout, and the second line reads the container
    // visibility that was just set. Example: visible rows become hidden, the single layout shows,
    // the state becomes one-to-one, hold is enabled and the options return.
    callScreenTwoCallerInfoContainer.setVisibility((callScreenTwoCallerInfoContainer.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
    callScreenCallerDetailsContainer.setVisibility((callScreenTwoCallerInfoContainer.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);

    if (callScreenTwoCallerInfoContainer.getVisibility() == View.VISIBLE) {
      presenter.setCallViewState(CallPresenterImpl.CallViewState.MULTI_CALL_VIEW);
    } else if (callScreenCallerDetailsContainer.getVisibility() == View.VISIBLE) {
      presenter.setCallViewState(CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW);
      enableHoldButton(true);

      if (conferencePresenter != null) {
        conferencePresenter.setSwapInitiated(false);
      }
    }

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

    // Announces the meeting state through a local broadcast before the screen switches.
    Intent intent = UCCServiceIntent.Meeting.getMeetingStateIntent(true);
    LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(intent);

    isAdhoc = true;
    // Coming from the two-row layout, the meeting already exists. It is resumed if held, the
    // speaker is carried over, and the names, status and timer follow the presenter's joined
    // state.
    if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {

      FileLogUtils.d("InCallFragment", "upgradeToGroupCall() Multi Call was active");
      refreshViewToAdhocCall();
      adhocCallStatus.setText(R.string.adhoc_call_status_connected);

      if (null != conferencePresenter) {
        if (TextUtils.isEmpty(mMeetingId)) {
          mMeetingId = conferencePresenter.getMeetingId();
        }
        // A meeting that was on hold, as the lower row of the two-row layout, is resumed to become
        // the live call.
        if (conferencePresenter.isOnHold(mMeetingId)) {
          conferencePresenter.clickUnHoldMeeting(mMeetingId);
        }

        // The speaker state shown on the button carries over into the meeting.
        if (btnSpeaker.isSelected()) {
          conferencePresenter.clickSpeaker(true);
        }

        // Stops here if the fragment was detached in the meantime, which skips the button updates
        // below.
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
      }
    } else {
      // Coming from one call: the group layout is shown, the hold button is refreshed as not held,
      // and AV is added to the meeting. After the names and timer, the whole participant list is
      // sent to the meeting.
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
    // After either path: options are off, add people is allowed while below the limit, and the
    // user's mute and Bluetooth carry into the meeting. Example: a limit of 10 with ten
    // participants disables add people.
    disableOptionButtonsforAdhocCall();
    int maxAllowedParticipants = getMaxPerAdHoc();
    enableAddParticipantsButton(conferenceParticipantList.size() < maxAllowedParticipants);
    // A mute already on for the calls is applied to the meeting as self-mute.
    if (null != conferencePresenter && SharedCallsDetailInfo.getInstance().isMuteOn()) {
      if (TextUtils.isEmpty(mMeetingId)) {
        mMeetingId = conferencePresenter.getMeetingId();
      }
      conferencePresenter.clickMuteSelfMeeting(mMeetingId);
    }
    // Bluetooth audio already in use is selected for the meeting as well.
    if (SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth() && conferencePresenter != null) {
      conferencePresenter.selectBluetooth();
    }
  }

    @Override
    public void updateStatus(CallDetailInfo callInfo, CallDetailInfo inactiveCallInfo) {
        FileLogUtils.d("InCallFragment", "updateStatus()");
        // call type 2: the first call is the group (ad hoc) call
        if ((presenter != null) && presenter.isGroupCallActive() && (callInfo != null) &&
            (presenter.getFirstCallType() == GROUP_CALL)) {
            FileLogUtils.d("InCallFragment", "updateStatus() multi call scenario:  group call is already active.");

            // Meeting first, one-to-one second: the keypad is enabled for the live call and the
            // lower row shows its status. Once the call's status name matches the connected text,
            // the meeting is held, the lower timer starts, and the swap icons get listeners that
            // hold one side and resume the other.
            enableKeyPad(true);
            if ((secondCallerStatus != null) && (callInfo.getCallStatus() != null) &&  (!TextUtils.isEmpty(callInfo.getCallStatus().name()))) {
                if (firstCallerSwap.getVisibility() == View.GONE || firstCallerSwap.getVisibility() == View.INVISIBLE) {
                    firstCallerSwap.setVisibility(View.VISIBLE);
                    firstCallerSwap.setAlpha(0.2f);
                }
                secondCallerStatus.setText(setStatus(callInfo.getCallStatusName()));
            }

            if ((callInfo.getCallStatus() != null) && (!TextUtils.isEmpty(callInfo.getCallStatus().name())) &&
                (callInfo.getCallStatus().name().equalsIgnoreCase(getString(R.string.call_status_connected)))) {

                firstCallerSwap.setAlpha(1.0f);
                secondCallerSwap.setAlpha(1.0f);

                if (TextUtils.isEmpty(mMeetingId)) {
                    mMeetingId = conferencePresenter.getMeetingId();
                }

                if (!conferencePresenter.isOnHold(mMeetingId)){
                    FileLogUtils.d("InCallFragment", "updateStatus(), " +
                            "calling conferencePresenter.clickHoldMeeting(), CallDetailsInfo is "
                            + SharedCallsDetailInfo.getInstance().getCallObject(mMeetingId));
                    // The meeting is held only if it is not already on hold, so a repeated status
                    // update does not send a second hold.
                    conferencePresenter.clickHoldMeeting(mMeetingId);
                }
                if (!isSecondCallTimerRunning) {
                    startSecondCallTimer(callInfo.getRealStartTime());
                }
                secondCallerStatus.setVisibility(View.GONE);
                secondCallerTimer.setVisibility(View.VISIBLE);
                firstCallerStatus.setText(R.string.call_status_on_hold);

                firstCallerInfoLayout.setOnClickListener(v -> {
                    showMeetingParticipantsList(SharedCallsDetailInfo.getInstance().getFirstCallObject());
                });

                // Swapping to the meeting holds the call, resumes the meeting, marks a swap in
                // progress on both presenters and locks the other swap icon and hold. With both
                // already held, the held meeting is only marked active in SharedCallsDetailInfo.
                firstCallerSwap.setOnClickListener((view) -> {
                    firstCallerSwap.setVisibility(View.INVISIBLE);
                    secondCallerSwap.setVisibility(View.VISIBLE);

                    if(presenter != null && !presenter.isTwoCallsOnHold()){
                        presenter.setSwapCallInitiated(true);
                        conferencePresenter.setSwapInitiated(true);
                        presenter.clickHoldCall();
                        if (TextUtils.isEmpty(mMeetingId)) {
                            mMeetingId = conferencePresenter.getMeetingId();
                        }
                        conferencePresenter.clickUnHoldMeeting(mMeetingId);
                        enableSecondSwap(false);
                        enableHoldButton(false);
                    } else {
                        String sessionId = SharedCallsDetailInfo.getInstance().getInActiveGroupCallMeetingId();
                        if(!TextUtils.isEmpty(sessionId)){
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(sessionId, true);
                        }
                    }
                });

                // Swapping to the call holds the meeting and resumes the held call. With both
                // held, the inactive call record is only marked active.
                secondCallerSwap.setOnClickListener((view) -> {
                    firstCallerSwap.setVisibility(View.VISIBLE);
                    secondCallerSwap.setVisibility(View.INVISIBLE);

                    if(presenter != null && !presenter.isTwoCallsOnHold()){
                        presenter.setSwapCallInitiated(true);
                        conferencePresenter.setSwapInitiated(true);

                        if (TextUtils.isEmpty(mMeetingId)) {
                            mMeetingId = conferencePresenter.getMeetingId();
                        }

                        FileLogUtils.d("InCallFragment", "secondCallerSwap(), " +
                                "calling conferencePresenter.clickHoldMeeting(), CallDetailsInfo is "
                                + SharedCallsDetailInfo.getInstance().getCallObject(mMeetingId));
                        conferencePresenter.clickHoldMeeting(mMeetingId);
                        if(presenter.isOnHold()){
                            presenter.clickUnHoldInactiveCall();
                        }
                        enableFirstSwap(false);
                        enableHoldButton(false);
                    }else{
                        CallDetailInfo actualInActiveCallInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
                        if (actualInActiveCallInfo!= null) {
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(actualInActiveCallInfo.getSessionId(), true);
                        } else {
                            FileLogUtils.d("InCallFragment", "updateStatus() both calls on hold, callInfo is null");
                        }
                    }
                });
                // Hold is unlocked once the listeners are in place.
                enableHoldButton(true);
            }
        } else {
            // Otherwise the two rows are treated as two one-to-one calls. The cached records
            // follow the arguments, and the upper row's timer starts once.
            FileLogUtils.d("InCallFragment", "updateStatus() multi call scenario: two active 1-1 calls");
            firstCallerDetails = callInfo;
            secondCallerDetails = inactiveCallInfo;
            enableKeyPad(true);
            if (null != callInfo) {
                FileLogUtils.d("InCallFragment", "updateStatus() firstCaller!=null");
                if (!isFirstCallTimerRunning) {
                    startFirstCallTimer(callInfo.getRealStartTime());
                }
                // A held upper call shows Hold. If both calls are held and this one is active, it
                // stays bright, with the lower row dimmed and the upper swap and lower transfer
                // locked. Otherwise the lower row is brought forward and that pair is enabled.
                if (callInfo.isOnHold() || callInfo.isHoldInProgress() || callInfo.isOnHeld()) {
                    firstCallerStatus.setText(R.string.call_hold);
                    if (presenter != null && presenter.isTwoCallsOnHold() && callInfo.isActive()) {
                        enableFirstCaller(true);
                        enableSecondCaller(false);
                        enableFirstSwapAndSecondTransfer(false);
                    } else {
                        enableFirstCaller(false);
                        enableSecondCaller(true);
                        enableFirstSwapAndSecondTransfer(true);
                    }
                    enableHoldButton(true);
                    disableOptionButtonsforAdhocCall();
                    enableAddParticipantsButton(false);
                    if (null!=presenter && presenter.isTwoCallsOnHold()) {
                        btnHoldCall.setSelected(true);
                    } else {
                        btnHoldCall.setSelected(false);
                    }
                } else {
                    // A live upper call switches from status text to its timer after 1500 ms on
                    // the current looper.
                    new Handler().postDelayed(() -> {
                        if (callInfo.getCallStatus() != null) {
                            firstCallerStatus.setText(setStatus(callInfo.getCallStatusName()));
                        }
                        enableSecondSwapAndFirstTransfer(true);
                        firstCallerStatus.setVisibility(View.GONE);
                        firstCallerTimer.setVisibility(View.VISIBLE);
                    }, 1500L);
                }
            }
            if (null != inactiveCallInfo) {
                FileLogUtils.d("InCallFragment", "updateStatus() secondCaller!=null");
                // A held lower call is updated after 1500 ms, and only while the activity is still
                // open.
                if (inactiveCallInfo.isOnHold() || inactiveCallInfo.isHoldInProgress() || inactiveCallInfo.isOnHeld()) {
                    new Handler().postDelayed(() -> {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            secondCallerStatus.setText(R.string.call_hold);
                            if (presenter != null && presenter.isTwoCallsOnHold() && inactiveCallInfo.isActive()) {
                                enableFirstCaller(false);
                                enableSecondCaller(true);
                            } else {
                                enableSecondCaller(false);
                                enableFirstCaller(true);
                                enableSecondSwapAndFirstTransfer(true);
                            }
                            enableHoldButton(true);
                        }
                    }, 1500L);
                } else {
                    if (inactiveCallInfo.getCallStatus() != null) {
                        secondCallerStatus.setText(setStatus(inactiveCallInfo.getCallStatusName()));
                    }
                    // A live lower call enables the upper swap icon and the lower transfer icon,
                    // unlocks hold, and keeps add people and the other options off.
                    enableFirstSwapAndSecondTransfer(true);
                    enableHoldButton(true);
                    btnHoldCall.setSelected(false);
                    enableOptionButtons();
                    disableOptionButtonsforAdhocCall();
                    enableAddParticipantsButton(false);
                }
                // Once the lower call's status name matches the connected text, both swap icons
                // brighten and its timer starts once. Each swap icon then gets a listener that
                // moves the transfer icon if needed, locks the other controls and calls
                // presenter.swapCall.
                if ((inactiveCallInfo.getCallStatus() != null) && (!TextUtils.isEmpty(inactiveCallInfo.getCallStatus().name())) &&
                        (inactiveCallInfo.getCallStatus().name().equalsIgnoreCase(getString(R.string.call_status_connected)))) {
                    firstCallerSwap.setAlpha(1.0f);
                    secondCallerSwap.setAlpha(1.0f);
                    if (!isSecondCallTimerRunning) {
                        startSecondCallTimer(inactiveCallInfo.getRealStartTime());
                    }
                    if (!inactiveCallInfo.isOnHold() && !inactiveCallInfo.isOnHeld()) {
                        secondCallerStatus.setVisibility(View.GONE);
                        secondCallerTimer.setVisibility(View.VISIBLE);
                    }
                    if (!presenter.isTwoCallsOnHold() && null != firstCallerDetails && firstCallerDetails.isOnHold()) {
                        firstCallerSwap.setVisibility(View.VISIBLE);
                    }

                    firstCallerSwap.setOnClickListener((view) -> {
                        // A consult-transfer second call moves its transfer icon to whichever row
                        // becomes active.
                        if (null != secondCallerDetails && secondCallerDetails.isConsultTransfer()){
                            firstCallerConsultTransferImage.setVisibility(View.VISIBLE);
                            secondCallerConsultTransferImage.setVisibility(View.GONE);
                        }
                        firstCallerSwap.setVisibility(View.INVISIBLE);
                        secondCallerSwap.setVisibility(View.VISIBLE);

                        enableSecondSwap(false);
                        enableSecondSwapAndFirstTransfer(false);
                        enableHoldButton(false);
                        presenter.swapCall();
                    });
                    secondCallerSwap.setOnClickListener((view ) -> {
                        if (null != secondCallerDetails && secondCallerDetails.isConsultTransfer()){
                            firstCallerConsultTransferImage.setVisibility(View.GONE);
                            secondCallerConsultTransferImage.setVisibility(View.VISIBLE);
                        }

                        firstCallerSwap.setVisibility(View.VISIBLE);
                        enableFirstSwap(false);

                        secondCallerSwap.setVisibility(View.INVISIBLE);
                        enableFirstSwapAndSecondTransfer(false);
                        enableHoldButton(false);
                        presenter.swapCall();
                    });
                } else {
                    firstCallerSwap.setAlpha(0.2f);
                    secondCallerSwap.setAlpha(0.2f);
                }
                if (null != secondCallerConsultTransferImage) {
                    // A consult-transfer lower call disables the transfer button. Its icon is
                    // dimmed while the status ordinal is below 2. Once the call is connected, both
                    // transfer icons become live and complete the transfer to that call. For any
                    // other status, both icons are hidden.
                    if (inactiveCallInfo.isConsultTransfer()) {
                        if((null != mTransferButton)) {
                            mTransferButton.setEnabled(false);
                            mTransferButton.setAlpha(0.2f);
                        }
                        if (inactiveCallInfo.getCallStatus().ordinal() < 2) {
                            secondCallerConsultTransferImage.setAlpha(0.2f);
                            secondCallerConsultTransferImage.setVisibility(View.VISIBLE);
                        } else if ((inactiveCallInfo.getCallStatus().name().equalsIgnoreCase(getString(R.string.call_status_connected)))) {
                            firstCallerConsultTransferImage.setAlpha(1f);

                            secondCallerConsultTransferImage.setAlpha(1f);
                            secondCallerConsultTransferImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    presenter.clickConsultCallTransfer(inactiveCallInfo.getRemotePartyNumber());
                                }
                            });
                            firstCallerConsultTransferImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    presenter.clickConsultCallTransfer(inactiveCallInfo.getRemotePartyNumber());
                                }
                            });
                        } else {
                            secondCallerConsultTransferImage.setVisibility(View.GONE);
                            secondCallerConsultTransferImage.setOnClickListener(null);
                            firstCallerConsultTransferImage.setVisibility(View.GONE);
                            firstCallerConsultTransferImage.setOnClickListener(null);
                        }
                    } else {
                        // A plain second call re-enables the transfer button only outside the
                        // two-row layout.
                        if((null != mTransferButton)  && null != presenter && presenter.getCallViewState() != CallPresenterImpl.CallViewState.MULTI_CALL_VIEW ) {
                            mTransferButton.setEnabled(true);
                            mTransferButton.setAlpha(1.0f);
                        }
                        secondCallerConsultTransferImage.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Every update ends by copying the shared Bluetooth and speaker state onto the buttons.
        if (SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
            updateBluetoothState(true);
        } else {
            updateBluetoothState(false);
        }
        if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
            updateSpeakerState(true);
        } else {
            updateSpeakerState(false);
        }

    }
    @Override
    public void onCallSwapFailure() {
        // A failed swap is reported, and the active call is ended.
        FileLogUtils.d("InCallFragment", "swapCall CallSwapFailure");
        CustomToast.getInstance().makeToast(getContext(), "Call Swap Failed !!!", Toast.LENGTH_SHORT).show();
        if (presenter != null) {
            presenter.clickEndCall();
        }
    }

    @Override
    public void enableFirstSwapAndSecondTransfer(boolean enable) {

        // Enables or dims the upper swap icon and the lower transfer icon together; disabled
        // controls become unclickable at alpha 0.2.
        firstCallerSwap.setClickable(enable);
        firstCallerSwap.setAlpha(enable ? 1.0f : 0.2f);

        secondCallerConsultTransferImage.setClickable(enable);
        secondCallerConsultTransferImage.setAlpha(!enable ? 0.2f : 1f);
    }
    /**
     * Mirror pairing: the lower swap icon with the upper transfer icon.
     */
    private void enableSecondSwapAndFirstTransfer(boolean enable) {

        secondCallerSwap.setClickable(enable);
        secondCallerSwap.setAlpha(enable ? 1.0f : 0.2f);

        firstCallerConsultTransferImage.setClickable(enable);
        firstCallerConsultTransferImage.setAlpha(!enable ? 0.2f : 1f);
    }

    public void enableSecondTransfer(boolean enable){
        secondCallerConsultTransferImage.setClickable(enable);
        secondCallerConsultTransferImage.setAlpha(enable ? 1.0f : 0.2f);
    }

    private void enableFirstTransfer(boolean enable){
        firstCallerConsultTransferImage.setClickable(enable);
        firstCallerConsultTransferImage.setAlpha(enable ? 1.0f : 0.2f);
    }
    public void enableFirstSwap(boolean enable){
        firstCallerSwap.setClickable(enable);
        firstCallerSwap.setAlpha(enable ? 1.0f : 0.2f);
    }
    private void enableSecondSwap(boolean enable){
        secondCallerSwap.setClickable(enable);
        secondCallerSwap.setAlpha(enable ? 1.0f : 0.2f);
    }

    @Override
    public void setConferenceStartStatus(String meetingId, String status) {
        // Reacts to meeting status strings. Joined sets up the group or two-row screen, connected
        // unlocks hold and mute, and any other status ends or unbinds the meeting and may finish
        // the activity. The Bluetooth and speaker buttons are synced from SharedCallsDetailInfo
        // first.
        FileLogUtils.d("InCallFragment", "setConferenceStartStatus() setConferenceStartStatus" + " meetingid :" + meetingId + " Status :" + status);

        FragmentActivity activity = null;
        try {
            // requireActivity throws IllegalStateException when the fragment is not attached.
            // activity then stays null, and the final finish is skipped.
            activity = requireActivity();
        } catch (IllegalStateException e) {
            FileLogUtils.e("InCallFragment", "Memory leak", e);
        }

        boolean isBluetoothOn = SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth();
        if (isBluetoothOn) {
            updateBluetoothState(true);
        } else {
            updateBluetoothState(false);
        }
        boolean isSpeakerOn = SharedCallsDetailInfo.getInstance().isSpeakerOn();

        if (isSpeakerOn) {
            updateSpeakerState(true);
        } else {
            updateSpeakerState(false);
        }

        if (status.equals("joined")) {
            mMeetingId = meetingId;

            if ((presenter != null) && (presenter instanceof ExtendedCallPresenter)) {
                presenter.setIsGroupCallActive(true);
            }
            // Not in the two-row layout: a held or holding one-to-one call is ended now that the
            // meeting has joined. Otherwise a meeting started here takes over the screen through
            // upgradeToGroupCall. The group timer starts either way.
            if (presenter != null && presenter.getCallViewState() != CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {
                if (presenter != null && (strSessionID != null) && (presenter.isCallOnHold(strSessionID) || presenter.isCallOnHoldInProgress(strSessionID))) {
                    FileLogUtils.d("InCallFragment", "setConferenceStartStatus() OneToOneCall is active end ongoing call");
                    presenter.clickEndCall(strSessionID);
                } else if (isGroupCallInitiated) {
                    FileLogUtils.d("InCallFragment", "setConferenceStartStatus() upgrade to group call");
                    if (conferencePresenter != null && conferencePresenter.isBluetoothConnected()) {
                        SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                    }
                    isAdhoc = true;
                    upgradeToGroupCall();
                }
                if (!isGroupCallTimerRunning)
                    startGroupCallTimer();
            } else if (presenter != null && (presenter.getFirstCallType() == ONE_TO_ONE_CALL) && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)) {
                // One-to-one first, meeting second: the lower row switches to the meeting timer. A
                // meeting started here gets AV and the participant list, and its start time is
                // recorded. The swap icons hold one side and resume the other.
                FileLogUtils.d("InCallFragment", "setConferenceStartStatus() OneToOneCall is active and second call is group call");
                enableKeyPad(false);
                enableFirstSwap(false);
                secondCallerStatus.setVisibility(View.GONE);
                secondCallerTimer.setVisibility(View.VISIBLE);
                enableFirstSwap(true);
                if (isGroupCallInitiated) {
                    isAdhoc = true;
                    FileLogUtils.d("InCallFragment", "setConferenceStartStatus() OneToOneCall is active and GroupCall is Initiated");

                    if (conferencePresenter != null) {
                        conferencePresenter.clickAddAV(mMeetingId, false);
                        if ((conferencePresenter != null) && (conferenceParticipantList != null)) {
                            conferencePresenter.addAdHocMeetingParticipants(mMeetingId, conferenceParticipantList);
                        }
                        // The start time is recorded on the elapsedRealtime clock that the
                        // chronometers use.
                        conferencePresenter.setGroupCallStartTime(mMeetingId, SystemClock.elapsedRealtime());
                    }
                }
                // The lower row counts from the app's active group call start.
                startSecondCallTimer(UCCMainApp.getInstance().getActiveGroupCallStartTime());
                firstCallerSwap.setOnClickListener(view -> {
                    firstCallerSwap.setVisibility(View.INVISIBLE);
                    secondCallerSwap.setVisibility(View.VISIBLE);
                    if (presenter != null && !presenter.isTwoCallsOnHold()) {
                        conferencePresenter.setSwapInitiated(true);
                        presenter.setSwapCallInitiated(true);
                        FileLogUtils.d("InCallFragment", "firstCallerSwap(), calling conferencePresenter.clickHoldMeeting(), CallDetailsInfo is " + SharedCallsDetailInfo.getInstance().getCallObject(conferencePresenter.getMeetingId()));
                        conferencePresenter.clickHoldMeeting(conferencePresenter.getMeetingId());
                        presenter.clickUnHoldInactiveCall();
                        enableSecondSwap(false);
                    } else {
                        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
                        if (callDetailInfo != null) {
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(callDetailInfo.getSessionId(), true);
                        }
                    }
                });

                secondCallerSwap.setOnClickListener(view -> {
                    firstCallerSwap.setVisibility(View.VISIBLE);
                    secondCallerSwap.setVisibility(View.INVISIBLE);
                    if (presenter != null && !presenter.isTwoCallsOnHold()) {
                        conferencePresenter.setSwapInitiated(true);
                        presenter.setSwapCallInitiated(true);
                        presenter.clickHoldCall();
                        conferencePresenter.clickUnHoldMeeting(conferencePresenter.getMeetingId());
                        enableFirstSwap(false);
                    } else {
                        String inActiveMeetingId = SharedCallsDetailInfo.getInstance().getInActiveGroupCallMeetingId();
                        if (!TextUtils.isEmpty(inActiveMeetingId)) {
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(inActiveMeetingId, true);
                        }
                    }
                });
                // show participant list on tap
                secondCallerInfoLayout.setOnClickListener(v -> showMeetingParticipantsList(SharedCallsDetailInfo.getInstance().getSecondCallObject()));
            } else if (presenter != null && (presenter.getFirstCallType() == GROUP_CALL) && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)) {
                // Meeting first and a second meeting joined. With two conferences, the other
                // meeting is held if it is not already, the lower timer starts from the active
                // meeting, and both swap icons call swapGroupCalls.
                FileLogUtils.d("InCallFragment", "setConferenceStartStatus() groupCall is active and second call is group call");
                if (conferencePresenter != null && conferencePresenter.getConferenceCount() == 2 && conferencePresenter.getInActiveGroupCallObject() != null &&
                        !conferencePresenter.getInActiveGroupCallObject().isOnHold()) {
                    FileLogUtils.d("InCallFragment", "setConferenceStartStatus(), calling conferencePresenter.clickHoldMeeting(), CallDetailInfo is " + conferencePresenter.getInActiveGroupCallObject());
                    // The meeting held here is the inactive one, so only the newly joined meeting
                    // stays live.
                    conferencePresenter.clickHoldMeeting(conferencePresenter.getInActiveGroupCallObject().getSessionId());
                }
                enableKeyPad(false);
                enableFirstSwap(false);
                secondCallerStatus.setVisibility(View.GONE);
                secondCallerTimer.setVisibility(View.VISIBLE);
                enableFirstSwap(true);
                if (conferencePresenter.getActiveGroupCallObject() != null) {
                    startSecondCallTimer(conferencePresenter.getActiveGroupCallObject().getRealStartTime());
                }
                showFirstCallTimer(false);
                firstCallerSwap.setOnClickListener(view -> {
                    firstCallerSwap.setVisibility(View.INVISIBLE);
                    secondCallerSwap.setVisibility(View.VISIBLE);
                    // Swapping between two meetings is left to the conference presenter. Hold
                    // stays locked until groupCallSwapSuccess or a hold callback unlocks it.
                    conferencePresenter.swapGroupCalls();
                    enableSecondSwap(false);
                    enableHoldButton(false);
                });
                // show participant list on tap
                firstCallerInfoLayout.setOnClickListener(v -> showMeetingParticipantsList(SharedCallsDetailInfo.getInstance().getFirstCallObject()));
                secondCallerSwap.setOnClickListener(view -> {
                    firstCallerSwap.setVisibility(View.VISIBLE);
                    secondCallerSwap.setVisibility(View.INVISIBLE);
                    conferencePresenter.swapGroupCalls();
                    enableFirstSwap(false);
                    enableHoldButton(false);
                });
                // show participant list on tap
                secondCallerInfoLayout.setOnClickListener(v -> showMeetingParticipantsList(SharedCallsDetailInfo.getInstance().getSecondCallObject()));
            }
        } else if (status.equals("connected")) {
            // A connected meeting unlocks the hold and mute buttons that startGroupCall and
            // acceptGroupCall locked.
            enableHoldMuteButton(true);
        } else {
            // A failed meeting shows a creation-failed toast. In the two-row layout, only the
            // meeting is removed and the other call is kept.
            if (status.equals(UCCMainApp.getInstance().getString(R.string.meeting_status_failed))) {
                CustomToast.getInstance().makeToast(UCCMainApp.getInstance(), UCCMainApp.getInstance().getString(R.string.meeting_creation_failed), 0).show();
            }
            FileLogUtils.d("InCallFragment", "InCallFragment(), presenter is " + presenter + ", presenter.isOneToOneCallActive() = " + (presenter != null && presenter.isOneToOneCallActive()) + "isGroupCallInitiated = " + isGroupCallInitiated);
            if (status.equals(UCCMainApp.getInstance().getString(R.string.meeting_status_failed)) && presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {
                endOngoingGroupCallInMultiCall();
                return;
            } else if (status.equals("end") && (presenter != null) && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)) {
                // An ended meeting with a second one still present is only unbound, leaving the
                // screen to the remaining meeting.
                if ((conferencePresenter != null) && (conferencePresenter.getConferenceCount() == 2)) {
                    conferencePresenter.unbind(mMeetingId);
                    return;
                }
            }
            // Any other outcome unbinds the meeting, resets the two rows if they are shown, and
            // finishes the activity.
            if (conferencePresenter != null) {
                conferencePresenter.unbind(mMeetingId);
            }
            if ((presenter != null) && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)) {
                resetFirstCallerView();
                resetSecondCallerView();
            }

            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void uccSetRemoteView(ImageView remoteView) {
        FileLogUtils.i("InCallFragment", "uccSetRemoteView");
    }

    @Override
    public void uccSetLocalView(LinearLayout localView) {
        FileLogUtils.i("InCallFragment", "uccSetLocalView");
    }

    @Override
    public void showToastMessage(String textToShow) {
        // Only logs; no toast is shown.
        FileLogUtils.d("InCallFragment", "showToastMessage() textToShow=" + textToShow);
    }

    private void registerBroadcastReceiver() {
        // Registers once, and later calls keep the existing receiver. The receiver listens on the
        // app's local broadcast manager and is unregistered in onDestroyView.
        if (mConferenceListUpdateBroadcastReceiver == null) {
            mConferenceListUpdateBroadcastReceiver = new ConferenceListUpdateBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInMeeting");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mConferenceListUpdateBroadcastReceiver, intentFilter);
        }
    }

    private void checkParticipantListUpdate(ArrayList<ConferenceParticipant> participants) {
        // ArrayList equality compares element by element, so a list with the same participants in
        // the same order counts as unchanged.
        if (participants != null && !Objects.equals(conferenceParticipantList, participants)) {
            StringBuilder newAddedUserNames = new StringBuilder();
            for (ConferenceParticipant participant : participants) {
                newAddedUserNames.append(participant.getDisplayName()).append(", ");
            }
            mParticipantListChanged = true;
        }
    }

    private void startGroupCallTimer() {
        FileLogUtils.d("InCallFragment", "startGroupCallTimer()");
        // Starts after 600 ms on the current looper. The start time comes from the app's active
        // group call and is replaced by the active meeting's own start when there is one; zero
        // means now. It is also stored in the conference presenter, which
        // setAdhocCallParticipantListInfo checks to know that a timer is due.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                isGroupCallTimerRunning = true;
                adhocCallStatus.setVisibility(View.GONE);
                groupCallTimer.setVisibility(View.VISIBLE);
                long startTime = UCCMainApp.getInstance().getActiveGroupCallStartTime();

                if ((SharedCallsDetailInfo.getInstance().getActiveMeetingObject() != null)) {
                    startTime = SharedCallsDetailInfo.getInstance().getActiveMeetingObject().getRealStartTime();
                }

                if (conferencePresenter != null) {
                    conferencePresenter.setGroupCallStartTime(mMeetingId, startTime == 0 ? SystemClock.elapsedRealtime() : startTime);
                }
                groupCallTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    // show the elapsed time as hh:mm:ss, or mm:ss below one hour
                    public void onChronometerTick(Chronometer chronometer) {
                        // Splits the elapsed time into hours, minutes and seconds. Example:
                        // 3,725,000 ms gives hh 1 with 125,000 ms left, then mm 2 with 5,000 ms
                        // left, then ss 5, shown as 01:02:05. 65,000 ms shows 01:05.
                        long startTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                        final int hh = (int) (startTime / (1000 * 60 * 60));
                        startTime = startTime - (hh * 3600 * 1000);
                        final int mm = (int) startTime / (60 * 1000);
                        startTime = startTime - (mm * 60 * 1000);
                        final int ss = (int) (startTime) / 1000;
                        chronometer.setText(hh > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss) : String.format(Locale.getDefault(), "%02d:%02d", mm, ss));
                    }
                });
                // Chronometer bases use SystemClock.elapsedRealtime, so the stored start times
                // must be on that clock.
                groupCallTimer.setBase(startTime == 0 ? SystemClock.elapsedRealtime() : startTime);
                groupCallTimer.start();
            }
        }, 600);
    }

    private void startFirstCallTimer(final long startTime) {
        FileLogUtils.d("InCallFragment", "startFirstCallTimer()");
        // Same delayed start and display as the group timer, for the upper row.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                isFirstCallTimerRunning = true;
                firstCallerTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    // show the elapsed time as hh:mm:ss, or mm:ss below one hour
                    public void onChronometerTick(Chronometer chronometer) {
                        long startTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                        final int hh = (int) (startTime / (1000 * 60 * 60));
                        startTime = startTime - (hh * 3600 * 1000);
                        final int mm = (int) startTime / (60 * 1000);
                        startTime = startTime - (mm * 60 * 1000);
                        final int ss = (int) (startTime) / 1000;
                        chronometer.setText(hh > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss) : String.format(Locale.getDefault(), "%02d:%02d", mm, ss));
                    }
                });
                // A start time of zero counts from now.
                firstCallerTimer.setBase(startTime == 0 ? SystemClock.elapsedRealtime() : startTime);
                firstCallerTimer.start();
            }
        }, 600);
    }

    private void startSecondCallTimer(final long startTime) {
        FileLogUtils.d("InCallFragment", "startSecondCallTimer()");
        // Same for the lower row.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                isSecondCallTimerRunning = true;
                secondCallerTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    // show the elapsed time as hh:mm:ss, or mm:ss below one hour
                    public void onChronometerTick(Chronometer chronometer) {
                        long startTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                        final int hh = (int) (startTime / (1000 * 60 * 60));
                        startTime = startTime - (hh * 3600 * 1000);
                        final int mm = (int) startTime / (60 * 1000);
                        startTime = startTime - (mm * 60 * 1000);
                        final int ss = (int) (startTime) / 1000;
                        chronometer.setText(hh > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss) : String.format(Locale.getDefault(), "%02d:%02d", mm, ss));
                    }
                });
                secondCallerTimer.setBase(startTime == 0 ? SystemClock.elapsedRealtime() : startTime);
                secondCallerTimer.start();
            }
        }, 600);
    }

    private void initCall(Bundle bundle) {
        // Reads the one-to-one launch arguments. In the single-call layout with a known session, a
        // shared record that is already connected sets the connected status at once instead of
        // waiting for a presenter callback.
        strRemotePartyNumberOrUri = bundle.getString("phoneNum");
        strRemotePartyDisplayName = bundle.getString("remotePartyDisplayName");
        heldCallDisplayName = bundle.getString("heldCallDispName");
        showTwoCallsOnLaunch = bundle.getBoolean("showTwoCalls", false);

        isConsultTransferCase = bundle.getBoolean("key_is_consult_transfer", false);
        FileLogUtils.d("InCallFragment", "initCall()" + " strLineId=" + strLineId +
                ", strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", heldCallDisplayName=" + heldCallDisplayName + ", showTwoCallsOnLaunch=" + showTwoCallsOnLaunch);

        if (presenter != null && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW) && !TextUtils.isEmpty(strSessionID)) {
            FileLogUtils.d("InCallFragment", "initCall() strSessionID=" + strSessionID);
            CallDetailInfo callDetailsInfo = SharedCallsDetailInfo.getInstance().getCallObject(strSessionID);
            if (callDetailsInfo != null && (callDetailsInfo.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED)) {
                setCallInfoText(getResources().getString(R.string.call_status_connected));
            }
        }
    }

    /**
     * Starts a group call
     */
    private void startGroupCall(String meetingId) {

        // Generate a unique ID if no meeting ID is given

        if (meetingId == null) {
            // A null id gets a random UUID.
            mMeetingId = UUID.randomUUID().toString();
        } else {
            mMeetingId = meetingId;
        }
        // The conference presenter is set to ad hoc, bound to the meeting with this fragment as
        // its view, and only then asked to start it. The receiver is registered, and hold and mute
        // stay locked until the meeting reports connected.
        conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
        conferencePresenter.setConfType(ConferenceAudioFragment.ConferenceType.ADHOC_CONF);
        conferencePresenter.bind(mMeetingId, this, false);
        conferencePresenter.setExtCallView(this);
        conferencePresenter.clickStartMeeting(mMeetingId);

        registerBroadcastReceiver();

        // One to One call is already put on Hold, hence not allowing user to un-hold them.
        enableHoldMuteButton(false);
    }

    /**
     * Accepts a group call
     */
    private void acceptGroupCall(String meetingId) {
        mMeetingId = meetingId;
        // Binds the meeting as startGroupCall does. Then, when there is at least one participant,
        // it marks the first one as invited, accepts on this line and adds that participant to the
        // meeting list. With an empty list nothing is accepted.
        if (conferencePresenter == null) {
            conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
        }
        conferencePresenter.setConfType(ConferenceAudioFragment.ConferenceType.ADHOC_CONF);
        conferencePresenter.bind(mMeetingId, this, false);

        if ((conferenceParticipantList != null) && conferenceParticipantList.size() > 0) {
            ConferenceParticipant confparticipant = conferenceParticipantList.get(0);
            /**
             * Mark the participant as invited, accept the meeting and
             * add the participant to the meeting list
             */
            confparticipant.setIsInvited(true);
            conferencePresenter.clickAcceptMeeting(meetingId, strLineId);
            conferencePresenter.addParticipantToMeetingList(meetingId, confparticipant);
        }

        // One to One call is already put on Hold, hence not allowing user to un-hold them.
        enableHoldMuteButton(false);
    }

    private void setAdhocCallParticipantListInfo(final ArrayList<ConferenceParticipant> conferenceParticipantList, final String callStatus) {
        // An empty list or a missing conference presenter leaves the screen as it is. A recorded
        // start time starts the timer once; otherwise the given status is shown. Add people stays
        // enabled while the count is at most the limit and hold is not selected. Example: a limit
        // of 10 with ten entries, counting the user, still enables it.
        if ((conferenceParticipantList == null) || (conferenceParticipantList.isEmpty()))
            return;

        if (conferencePresenter == null) {
            return;
        }
        FileLogUtils.d("InCallFragment", "setAdhocCallParticipantListInfo() conferenceParticipantList : " + conferenceParticipantList.toString());
        if ((conferencePresenter.getGroupCallStartTime() != 0)) {
            if (!isGroupCallTimerRunning) {
                startGroupCallTimer();
            }
        } else {
            adhocCallStatus.setText(callStatus);
        }

        List<ConferenceParticipant> conferenceParticipants = updateMultiImageview();

        TextViewUtils.formatGroupSubject(participantsName, conferenceParticipants);

        if (conferenceParticipantList.size() <= getMaxPerAdHoc()) {
            /**
             * Re-enable the add call button unless the call is on hold
             */
            if (!btnHoldCall.isSelected()) {
                enableAddParticipantsButton(true);
            }
        } else {
            enableAddParticipantsButton(false);
        }
    }

    /**
     * Disables the option buttons for a group call
     */
    @Override
    public void disableOptionButtonsforAdhocCall() {
        // Disables each container and every child button, because a container's enabled state does
        // not reach its children, and clears the transfer and switch flags.
        mTransferButton.setAlpha(0.2f);
        mTransferButton.setEnabled(false);
        for (int i = 0; i < mTransferButton.getChildCount(); i++) {
            mTransferButton.getChildAt(i).setEnabled(false);
        }

        mSwitchDevice.setAlpha(0.2f);
        mSwitchDevice.setEnabled(false);
        for (int i = 0; i < mSwitchDevice.getChildCount(); i++) {
            mSwitchDevice.getChildAt(i).setEnabled(false);
        }
        transferOptionsEnabled = false;
        switchDeviceEnabled = false;

        /**
         * The keypad is disabled only when two calls are not shown on launch
         */
        if (!showTwoCallsOnLaunch) {
            mBtnKeypad.setAlpha(0.2f);
            mBtnKeypad.setEnabled(false);
            mKeyPadEnabled = false;
            for (int i = 0; i < mBtnKeypad.getChildCount(); i++) {
                mBtnKeypad.getChildAt(i).setEnabled(false);
            }
        }
    }

    @Override
    public void enableOptionButtons() {

        // Only the single-call layout restores transfer, switch device, keypad and add people,
        // together with their flags.
        if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW) {
            mTransferButton.setAlpha(1f);
            mTransferButton.setEnabled(true);
            for (int i = 0; i < mTransferButton.getChildCount(); i++) {
                mTransferButton.getChildAt(i).setEnabled(true);
            }

            mSwitchDevice.setAlpha(1f);
            mSwitchDevice.setEnabled(true);
            for (int i = 0; i < mSwitchDevice.getChildCount(); i++) {
                mSwitchDevice.getChildAt(i).setEnabled(true);
            }
            transferOptionsEnabled = false;

            mBtnKeypad.setAlpha(1f);
            mBtnKeypad.setEnabled(true);
            for (int i = 0; i < mBtnKeypad.getChildCount(); i++) {
                mBtnKeypad.getChildAt(i).setEnabled(true);
            }
            enableAddParticipantsButton(true);

            transferOptionsEnabled = true;
            mKeyPadEnabled = true;
            switchDeviceEnabled = true;
        }
    }

    /**
     * Add Calls button enable & disable
     *
     * @param flag
     */

    @Override
    public void enableAddParticipantsButton(boolean flag) {
        // Sets the alpha, the container, its children and addCallEnabled together.
        if (flag) {
            mAddPpl.setAlpha(1f);
            mAddPpl.setEnabled(true);
            addCallEnabled = true;
            for (int i = 0; i < mAddPpl.getChildCount(); i++) {
                mAddPpl.getChildAt(i).setEnabled(true);
            }
        } else {
            mAddPpl.setAlpha(0.2f);
            mAddPpl.setEnabled(false);
            addCallEnabled = false;
            for (int i = 0; i < mAddPpl.getChildCount(); i++) {
                mAddPpl.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * key Pad enable & disable
     */
    public void enableKeyPad(boolean flag) {
        FileLogUtils.d("InCallFragment", "enableKeyPad : " + flag);
        // Sets the alpha, the container, its children and mKeyPadEnabled together.
        if (flag) {
            mBtnKeypad.setAlpha(1f);
            mBtnKeypad.setEnabled(true);
            mKeyPadEnabled = true;
            for (int i = 0; i < mBtnKeypad.getChildCount(); i++) {
                mBtnKeypad.getChildAt(i).setEnabled(true);
            }
        } else {
            mBtnKeypad.setAlpha(0.2f);
            mBtnKeypad.setEnabled(false);
            mKeyPadEnabled = false;
            for (int i = 0; i < mBtnKeypad.getChildCount(); i++) {
                mBtnKeypad.getChildAt(i).setEnabled(false);
            }
        }
    }

    public void enableHoldMuteButton(boolean flag) {
        FileLogUtils.d("InCallFragment", "enableHoldMuteButton : " + flag);
        // Only clickability and alpha change, not the enabled state. A later enableHoldButton call
        // unlocks hold again, while mute stays locked.
        if (flag) {
            btnHoldCall.setClickable(true);
            btnHoldCall.setAlpha(1f);
            btnMute.setClickable(true);
            btnMute.setAlpha(1f);
        } else {
            btnHoldCall.setClickable(false);
            btnHoldCall.setAlpha(0.2f);
            btnMute.setClickable(false);
            btnMute.setAlpha(0.2f);
        }
    }

    @Override
    public void onTransferFailed() {
        FileLogUtils.d("InCallFragment", " onTransferFailed ");
        /**
         * Code to un hold the first call if the transfer attempt fails
         */
        if (presenter != null) {
            // A failed transfer resumes the call that was held for it.
            presenter.clickUnHoldCall();
        }
    }

    /**
     * using this API view side, view is started for conference with adHoc
     *
     * @param meetingId
     * @param mLineInfo
     * @param conferenceParticipantsList from conference details
     */
    @Override
    public void startSecondCallAsGroupCall(String meetingId, String mLineInfo, ArrayList<ConferenceParticipant> conferenceParticipantsList) {
        FileLogUtils.d("InCallFragment", " startSecondCallAsGroupCall when already OneToOne Call is Active meetingid:" + meetingId + " mLineInfo:" + mLineInfo + " conferenceParticipantsList:" + conferenceParticipantsList);

        // Order: take over the list, bind the presenters, hold the one-to-one call and mark the
        // group active, then start the meeting and switch to the two-row layout. With an empty
        // meeting id, the call has still been held but no meeting starts.
        mMeetingId = meetingId;
        /**
         * clear the conference participants and add the new conference
         * participants to avoid stale data
         */
        conferenceParticipantList.clear();
        conferenceParticipantList.addAll(conferenceParticipantsList);

        if (conferencePresenter == null) {
            conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
        }

        if (conferencePresenter != null) {
            conferencePresenter.setExtCallView(this);
            conferencePresenter.setConferenceView(this);
        }
        if (presenter != null && presenter instanceof ExtendedCallPresenter) {
            presenter.clickHoldCall();
            presenter.setIsGroupCallActive(true);
            if (!TextUtils.isEmpty(strRemotePartyDisplayName)) {
                if (presenter.getActiveCallDetailInfo() != null) {
                    strRemotePartyDisplayName = presenter.getActiveCallDetailInfo()
                            .getRemotePartyName();
                }
            }
            if (!TextUtils.isEmpty(strRemotePartyNumberOrUri)) {
                if (presenter.getActiveCallDetailInfo() != null) {
                    strRemotePartyNumberOrUri = presenter.getActiveCallDetailInfo()
                            .getRemotePartyNumber();
                }
            }
        }
        if (!TextUtils.isEmpty(mMeetingId)) {
            FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
            isGroupCallInitiated = true;
            startGroupCall(mMeetingId);
            updateViewToMultiCallView();
        } else {
            FileLogUtils.i("InCallFragment", "mMeetingId is NULL");
        }
    }

    @Override
    public void resetFirstCallerView() {
        // Stops the row's timer, resets its base and shows the status text in its place, hiding
        // the swap icon. The running flag is cleared so that the next show restarts the timer.
        isFirstCallTimerRunning = false;
        firstCallerTimer.stop();
        firstCallerTimer.setBase(SystemClock.elapsedRealtime());
        firstCallerTimer.setVisibility(View.GONE);
        firstCallerStatus.setVisibility(View.VISIBLE);
        firstCallerSwap.setVisibility(View.INVISIBLE);
    }

    @Override
    public void resetSecondCallerView() {
        isSecondCallTimerRunning = false;
        secondCallerTimer.stop();
        secondCallerTimer.setBase(SystemClock.elapsedRealtime());
        secondCallerTimer.setVisibility(View.GONE);
        secondCallerStatus.setVisibility(View.VISIBLE);
        secondCallerSwap.setVisibility(View.INVISIBLE);
    }

    /**
     * Handle the received call hand-off status
     *
     * @param status
     */
    @Override
    public void onReceivedCallHandOffStatus(String status) {
        /**
         * While a hand-off is being tried the swap buttons are disabled,
         * and enabled again once it is complete
         */
        if ((presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) || (showTwoCallsOnLaunch)) {
            // Hand-off status matters only in the two-row layout or a two-call launch. Trying
            // locks both swap icons, complete unlocks them, and failed or unknown statuses change
            // nothing.
            FileLogUtils.d("InCallFragment", "onReceivedCallHandOffStatus() status : " + status);

            if (!TextUtils.isEmpty(status)) {
                switch (status) {
                    case "trying":
                        enableFirstSwap(false);
                        enableSecondSwap(false);
                        break;
                    case "complete":
                        enableFirstSwap(true);
                        enableSecondSwap(true);
                        break;
                    case "failed":
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void updateViewToMultiCallView(String photoUri, String strRemotePartyName, String strRemotePartyNumberOrUri, boolean isNumberUri, boolean isCallInitiated) {
        FileLogUtils.d("InCallFragment", "updateViewToMultiCallView() for 1-1 calls");

        // Switches to the two-row layout for a meeting plus a one-to-one call and disables the
        // keypad.
        callScreenCallerDetailsContainer.setVisibility(View.GONE);
        adhocCallScreenContainer.setVisibility(View.GONE);
        callScreenTwoCallerInfoContainer.setVisibility(View.VISIBLE);
        presenter.setCallViewState(CallPresenterImpl.CallViewState.MULTI_CALL_VIEW);

        /**
         * disable key pad here
         */
        enableKeyPad(false);

        FileLogUtils.d("InCallFragment", "updateViewToMultiCallView() isCallInitiated:" + isCallInitiated);

        // Outgoing call beside a meeting: the upper row shows the meeting, named from the group
        // subject, with its timer taken from the held meeting record or the app's group start
        // time. The meeting is then held, and the lower row shows the new call ringing.
        if (isCallInitiated) {

            if (presenter != null) {
                // 2: the first call is a group call
                if (presenter.getFirstCallType() == GROUP_CALL) {
                    // Multi-call view load
                    firstCallerName.setText(participantsName.getText());
                    firstCallerStatus.setText(R.string.adhoc_call_status_connected);
                    enableFirstSwap(false);


                    /* Decide the correct start time of the active call
                     * depending upon the holding call object
                     * */

                    CallDetailInfo inActiveGroupCallObject = SharedCallsDetailInfo.getInstance().getInActiveMeetingObject();
                    if (inActiveGroupCallObject != null) {
                        startFirstCallTimer(inActiveGroupCallObject.getRealStartTime());
                    } else {
                        FileLogUtils.d("InCallFragment", "updateViewToMultiCallView() inActiveGroupCallObject is NULL");
                        /* Without a holding meeting object the start time
                         * is taken from UCCMainApp*/
                        startFirstCallTimer(UCCMainApp.getInstance().getActiveGroupCallStartTime());
                    }

                    if (conferencePresenter != null && !TextUtils.isEmpty(mMeetingId)) {
                        /**
                         * Get the most recently updated participant list for
                         * the meeting from the Presenter cached values
                         */
                        conferenceParticipantList.clear();
                        ArrayList<ConferenceParticipant> recentConferenceParticipantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                        if (recentConferenceParticipantList != null && !recentConferenceParticipantList.isEmpty()) {
                            conferenceParticipantList.addAll(recentConferenceParticipantList);
                        }

                        if (conferenceParticipantList != null && !conferenceParticipantList.isEmpty()) {
                            // Get Participant list without the own URI
                            ArrayList<ConferenceParticipant> participantListWithoutDuplications = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);

                            if (participantListWithoutDuplications.isEmpty()) {
                                participantListWithoutDuplications = conferenceParticipantList;
                            }
                            ImageUtils.setAvatar(getActivity(), firstCallerImage, participantListWithoutDuplications);
                        }
                        FileLogUtils.d("InCallFragment", "updateViewToMultiCallView(), calling conferencePresenter.clickHoldMeeting(), CallDetailsInfo is " + SharedCallsDetailInfo.getInstance().getCallObject(mMeetingId));
                        /**
                         * A new call is being initiated while the group
                         * call is present, hence the group call is put on hold.
                         */
                        conferencePresenter.clickHoldMeeting(mMeetingId);
                    }
                    // set two Call Status Info for 1 to 1 Call Details
                    if (presenter instanceof ExtendedCallPresenter) {
                        String callerName = presenter.getCallerNameOrNumber(strRemotePartyName, strRemotePartyNumberOrUri, isNumberUri);
                        secondCallerName.setText(callerName);
                    }
                    secondCallerStatus.setText(R.string.adhoc_call_status_ringing);
                    ImageUtils.setAvatar(secondCallerImage, photoUri, strRemotePartyName);

                }
            }
        } else {
            // isCallInitiated == false --> incoming call
            if (presenter != null) {
                // 2: the first call is a group call
                if (presenter.getFirstCallType() == GROUP_CALL) {
                    // Incoming call beside a meeting: the upper row lists the participants other
                    // than the user, by name or else display name, each followed by a comma and a
                    // space. Its timer uses the app's group start time.
                    if (conferencePresenter != null) {
                        // clear list before add participants list
                        conferenceParticipantList.clear();
                        conferenceParticipantList.addAll(conferencePresenter.getMeetingParticipantList(mMeetingId));
                        if ((conferenceParticipantList != null) && !conferenceParticipantList.isEmpty()) {
                            // Get Participant list without the own URI
                            ArrayList<ConferenceParticipant> participantListWithoutDuplications = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);

                            if (participantListWithoutDuplications.size() == 0) {
                                participantListWithoutDuplications = conferenceParticipantList;
                            }

                            StringBuilder strConferenceFirstCallName = new StringBuilder();


                            //Resetting the view for adding the new item
                            multiImageView.clear();
                            for (ConferenceParticipant conferenceParticipant : participantListWithoutDuplications) {
                                FileLogUtils.d("InCallFragment", "updateViewToMultiCallView() - conferenceParticipant get name :" + conferenceParticipant.getName() + " DisplayName :" + conferenceParticipant.getDisplayName());
                                if (TextUtils.isEmpty(conferenceParticipant.getName())) {
                                    strConferenceFirstCallName.append(conferenceParticipant.getDisplayName()).append(", ");
                                } else {
                                    strConferenceFirstCallName.append(conferenceParticipant.getName()).append(", ");
                                }
                            }
                            // add participants in UI.
                            ImageUtils.setAvatar(getActivity(), firstCallerImage, participantListWithoutDuplications);
                            firstCallerName.setText(strConferenceFirstCallName.toString());
                            firstCallerStatus.setText(R.string.adhoc_call_status_connected);
                        }
                        // start timer for first caller
                        startFirstCallTimer(UCCMainApp.getInstance().getActiveGroupCallStartTime());

                    }
                    // set two Call Status Info for 1 to 1 Call Details

                    if (presenter instanceof ExtendedCallPresenter) {
                        String callerName = presenter.getCallerNameOrNumber(strRemotePartyName, strRemotePartyNumberOrUri, isNumberUri);
                        secondCallerName.setText(callerName);
                    }
                    secondCallerStatus.setText(R.string.adhoc_call_status_ringing);
                    ImageUtils.setAvatar(secondCallerImage, photoUri, strRemotePartyName);
                // 1: the first call is a one-to-one call
                } else if (presenter.getFirstCallType() == ONE_TO_ONE_CALL && presenter.isGroupCallActive()) {
                    // An earlier one-to-one call with a group active fills the upper row from the
                    // presenter's active call.
                    if (presenter.getActiveCallDetailInfo() != null) {
                        ImageUtils.setAvatar(firstCallerImage, presenter.getActiveCallDetailInfo().getPhotoUri(), presenter.getActiveCallDetailInfo().getRemotePartyName());
                        firstCallerName.setText(presenter.getActiveCallDetailInfo().getRemotePartyName());
                        firstCallerStatus.setText(R.string.adhoc_call_status_connected);
                        startFirstCallTimer(UCCMainApp.getInstance().getActiveCallStartTime());
                    }
                }
            }
        }
        // In every case, the upper swap icon, add people and the other options start disabled.
        enableFirstSwap(false);
        enableAddParticipantsButton(false);
        disableOptionButtonsforAdhocCall();
    }

    private void updateViewToMultiCallView() {
        FileLogUtils.d("InCallFragment", "updateViewToMultiCallView()");

        // Two-row layout for an existing one-to-one call above a new meeting. The meeting row
        // shows connecting, with each participant's display name followed by a comma and a space.
        callScreenCallerDetailsContainer.setVisibility(View.GONE);
        adhocCallScreenContainer.setVisibility(View.GONE);
        callScreenTwoCallerInfoContainer.setVisibility(View.VISIBLE);
        presenter.setCallViewState(CallPresenterImpl.CallViewState.MULTI_CALL_VIEW);

        if (presenter != null) {
            if (presenter.getActiveCallDetailInfo() != null) {

                ImageUtils.setAvatar(firstCallerImage, presenter.getActiveCallDetailInfo().getPhotoUri(), presenter.getActiveCallDetailInfo().getRemotePartyName());
                firstCallerName.setText(presenter.getActiveCallDetailInfo().getRemotePartyName());
                firstCallerStatus.setText(R.string.adhoc_call_status_connected);
            }
        }

        if ((conferenceParticipantList != null) && !conferenceParticipantList.isEmpty()) {
            // set two Call Status Info for Conference Call Details
            StringBuilder strConferenceSecondCallName = new StringBuilder();
            multiImageView.clear();
            for (ConferenceParticipant conferenceParticipant : conferenceParticipantList) {
                strConferenceSecondCallName.append(conferenceParticipant.getDisplayName()).append(", ");
            }
            secondCallerName.setText(strConferenceSecondCallName.toString());
            secondCallerStatus.setText(R.string.adhoc_call_status_connecting);
            ImageUtils.setAvatar(getActivity(), secondCallerImage, conferenceParticipantList);

        }
        firstCallerSwap.setClickable(false);
        firstCallerSwap.setAlpha(0.2f);
        secondCallerSwap.setVisibility(View.INVISIBLE);

        enableAddParticipantsButton(false);
        disableOptionButtonsforAdhocCall();
    }

    private void updateGroupCallButtonStates(ConferencePresenter conferencePresenter) {
        // Only turns states on, from the meeting's hold, mute, Bluetooth and speaker; states that
        // are off stay as they are.
        if (conferencePresenter != null) {
            if (conferencePresenter.isOnHold(mMeetingId)) {
                btnHoldCall.setSelected(true);
            }

            // Update Mute button if current meeting is on mute
            if (conferencePresenter.isOnMute(mMeetingId)) {
                btnMute.setSelected(true);
            }

            // If Bluetooth is connected and was active, update its state
            if (conferencePresenter.isBluetoothConnected() &&
                    SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
                updateBluetoothState(true);
            }

            // Update speaker button
            if (conferencePresenter.isSpeakerOn()) {
                updateSpeakerState(true);
            }

        }
    }

    private void updateActiveCallButtonStates(ExtendedCallPresenter presenter) {
        // Same for the one-to-one call, and it also shows the on-hold label in place of the timer.
        if (presenter != null) {
            if (presenter.isOnHold()) {
                btnHoldCall.setSelected(true);
            }

            // If Bluetooth is connected and was active, update its state
            if (presenter.isBluetoothConnected() &&
                    SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
                updateBluetoothState(true);
            }

            // Update speaker button
            if (presenter.isSpeakerOn()) {
                updateSpeakerState(true);
            }
            if (presenter.isOnHold() && hold_label != null && tvCallTime != null) {

                tvCallTime.setVisibility(View.GONE);
                hold_label.setText(getActivity().getResources()
                        .getString(R.string.call_status_on_hold));
                hold_label.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateViewToMultiGroupCallView(CallDetailInfo activeCallInfo) {

        // Two meetings: the previously active meeting goes in the upper row and the new one in the
        // lower row, each named by display names joined with a comma and a space, for example A,
        // B, for two participants. Hold starts disabled, and the upper swap icon is visible but
        // locked.
        FileLogUtils.d("InCallFragment","updateViewToMultiGroupCallView()");

        // Hide the oneToOne call screen details container
        callScreenCallerDetailsContainer.setVisibility(View.GONE);

        // Hide the adhocCallScreenContainer container
        adhocCallScreenContainer.setVisibility(View.GONE);

        // Show the call screen two caller info container
        callScreenTwoCallerInfoContainer.setVisibility(View.VISIBLE);

        // Switch the presenter to the multi call view
        presenter.setCallViewState(CallPresenterImpl.CallViewState.MULTI_CALL_VIEW);

        // set hold button to false
        enableHoldButton(false);

        if (activeCallInfo != null) {
            String participantName = "";
            ArrayList<ConferenceParticipant> firstCallParticipants =
                    Utils.getParticipantListWithOutSelfUri(activeCallInfo.getConferenceParticipants());
            if (0 == firstCallParticipants.size()) {
                firstCallParticipants = activeCallInfo.getConferenceParticipants();
            }
            Iterator iterator = firstCallParticipants.iterator();
            while (iterator.hasNext()) {
                participantName = participantName + ((ConferenceParticipant)
                        iterator.next()).getDisplayName() + ", ";
            }

            // Update First caller UI details.
            ImageUtils.setAvatar(EdisonApp.getInstance().getApplicationContext(),
                    firstCallerImage,
                    firstCallParticipants);
            firstCallerName.setText(participantName);
            firstCallerStatus.setText(R.string.adhoc_call_status_connected);
        }

        // Update Second caller UI details
        if (conferenceParticipantList != null && !conferenceParticipantList.isEmpty()) {
            String firstParticipantName = "";
            multiImageView.clear();
            ArrayList<ConferenceParticipant> joinedParticipantList
                    = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);

            // Fall back to the full list (self included) if no other participant is left
            if (0 == joinedParticipantList.size()) {
                joinedParticipantList = conferenceParticipantList;
            }

            Iterator iterator = joinedParticipantList.iterator();
            while (iterator.hasNext()) {
                firstParticipantName = firstParticipantName + ((ConferenceParticipant)
                        iterator.next()).getDisplayName() + ", ";
            }
            ImageUtils.setAvatar(getActivity(), secondCallerImage, joinedParticipantList);
            secondCallerName.setText(firstParticipantName);
            secondCallerStatus.setText(R.string.adhoc_call_status_connecting);
        }

        // update visibility of swap button at top
        firstCallerSwap.setVisibility(View.VISIBLE);
        // keep swap button disabled
        firstCallerSwap.setClickable(false);
        firstCallerSwap.setAlpha(0.2f);
        secondCallerSwap.setVisibility(View.INVISIBLE);

        // disable call participant button
        enableAddParticipantsButton(false);

        //disable option buttons
        disableOptionButtonsforAdhocCall();
    }

    public String getSelfName() {
        // Builds the user's name from stored data. It takes the display name from the profile
        // table by email, or else the full name, and puts the table's prefix in front when the
        // prefix is not empty. Returns null when detached.
        String selfName = null;
        Context context = null;
        if (getActivity() != null)
            context = getActivity().getApplicationContext();

        if (getActivity() != null) {
            String selfEmailId =
                    PersistenceManager.getInstance().getUserProfile().mEmail;
            String namePrefix = CDBUserProfileDataInteractor.getInstance(context).
                    getNamePrefixFromCDBUserProfileDataTable(selfEmailId);
            selfName = CDBUserProfileDataInteractor.getInstance(context).
                    getDisplayNameFromCDBUserProfileDataTable(selfEmailId);
            if ((selfName == null) || (selfName.isEmpty()))
                selfName = PersistenceManager.getInstance().getUserProfile().
                        getFullName();
            if (!namePrefix.isEmpty()) {
                selfName = namePrefix + selfName;
            }
        }
        return selfName;
    }

    private void updateMultiCallOneToOneHoldButton() {

        // If in MultiCall View
        if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {

            // Places the swap icon and the timer for a one-to-one and meeting pair after the
            // call's hold state changes: the live call's row shows its timer, and the held row
            // shows the swap icon. Example: one-to-one first and not held shows the upper timer
            // and the lower swap icon.
            FileLogUtils.d("InCallFragment","MultiCall case : updateMultiCallOneTOOneHoldButton()");

            // If current call is not on Hold
            if (presenter != null && !presenter.isOnHold()) {

                switch (presenter.getFirstCallType()) {

                    // If first call is 1:1 call
                    case ONE_TO_ONE_CALL:
                        // update second swap button
                        secondCallerSwap.setVisibility(View.VISIBLE);
                        enableSecondSwap(true);
                        // enable hold button
                        enableHoldButton(true);
                        // hide swap button near first caller
                        firstCallerSwap.setVisibility(View.INVISIBLE);
                        // Manage timer
                        showFirstCallTimer(true);
                        showSecondCallTimer(false);
                        break;

                    // If first call is Group call
                    case GROUP_CALL:
                        // update first swap button
                        firstCallerSwap.setVisibility(View.VISIBLE);
                        enableFirstSwap(true);
                        // enable hold button
                        enableHoldButton(true);
                        // hide swap button near second caller
                        secondCallerSwap.setVisibility(View.INVISIBLE);
                        // Manage timer
                        showSecondCallTimer(true);
                        showFirstCallTimer(false);
                        break;
                }
            }
            // If current call is on Hold.
            else if (presenter != null && presenter.isOnHold()) {

                switch (presenter.getFirstCallType()) {

                    // If first call is 1:1 call
                    case ONE_TO_ONE_CALL:
                        // update first swap button
                        firstCallerSwap.setVisibility(View.VISIBLE);
                        enableFirstSwap(true);
                        // enable hold button
                        enableHoldButton(true);
                        // hide swap button near second caller
                        secondCallerSwap.setVisibility(View.INVISIBLE);
                        // Manage Timer
                        showSecondCallTimer(true);
                        showFirstCallTimer(false);
                        break;

                    // If first call is Group call
                    case GROUP_CALL:
                        // update second swap button
                        secondCallerSwap.setVisibility(View.VISIBLE);
                        enableSecondSwap(true);
                        // enable hold button
                        enableHoldButton(true);
                        // hide swap button near first caller
                        firstCallerSwap.setVisibility(View.INVISIBLE);
                        // Manage timer
                        showFirstCallTimer(true);
                        showSecondCallTimer(false);
                        break;
                }
            }
        }
    }

    private void updateMultiCallGroupCallHoldButton() {

        // If in MultiCall View
        if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {

            // Same placement, driven by the meeting's hold state. Example: one-to-one first and
            // the meeting not held means the meeting below is live, so the lower timer and the
            // upper swap icon show.
            FileLogUtils.d("InCallFragment","MultiCall case : updateMultiCallGroupCallHoldButton()");

            // If current group  call is not on Hold
            if ((conferencePresenter != null && !conferencePresenter.isOnHold(mMeetingId)) &&
                    presenter != null) {

                switch (presenter.getFirstCallType()) {

                    // If first call is 1:1 call
                    case ONE_TO_ONE_CALL:
                        // update first swap button
                        firstCallerSwap.setVisibility(View.VISIBLE);
                        enableFirstSwap(true);
                        // Manage Timer
                        showSecondCallTimer(true);
                        showFirstCallTimer(false);
                        // hide swap button near second caller
                        secondCallerSwap.setVisibility(View.INVISIBLE);
                        break;

                    // If first call is Group call
                    case GROUP_CALL:
                        // update second swap button
                        secondCallerSwap.setVisibility(View.VISIBLE);
                        enableSecondSwap(true);
                        // Manage Timer
                        showFirstCallTimer(true);
                        showSecondCallTimer(false);
                        // hide swap button near first caller
                        firstCallerSwap.setVisibility(View.INVISIBLE);
                        break;
                }
            }
            // If current call is on Hold.
            else if ((presenter != null) && (conferencePresenter != null &&
                    conferencePresenter.isOnHold(mMeetingId))) {

                switch (presenter.getFirstCallType()) {

                    // If first call is 1:1 call
                    case ONE_TO_ONE_CALL:
                        // Update second swap button
                        secondCallerSwap.setVisibility(View.VISIBLE);
                        enableSecondSwap(true);
                        // Manage Timer
                        showFirstCallTimer(true);
                        showSecondCallTimer(false);
                        // hide swap button near first caller
                        firstCallerSwap.setVisibility(View.INVISIBLE);
                        break;

                    // If first call is Group call
                    case GROUP_CALL:
                        // Update first swap button
                        firstCallerSwap.setVisibility(View.VISIBLE);
                        enableFirstSwap(true);
                        // Manage Timer
                        showSecondCallTimer(true);
                        showFirstCallTimer(false);
                        // Hide swap button near second caller
                        secondCallerSwap.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }
    }

    private void updateMultiGroupCallTimer() {

        // If in MultiCall View and both call is group call
        if ((presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) &&
                (SharedCallsDetailInfo.getInstance().
                        getCallCount(CallDetailInfo.ObjectType.GROUP) == 2)) {

            // Two meetings: the active meeting's row, the upper one if it is the first call, shows
            // its timer unless the meeting is held.
            FileLogUtils.d("InCallFragment","MultiCall case : updateMultiCallGroupTimer()");

            CallDetailInfo activeMeetingObject = conferencePresenter.getActiveGroupCallObject();
            if (activeMeetingObject != null) {
                // If this group call  object is first call object
                if (activeMeetingObject.isFirstCall()) {
                    FileLogUtils.d("InCallFragment","MultiCall case : updateMultiCallGroupTimer()" +
                            " activeMeetingObject isFirstCall : true");
                    // if call is on hold
                    if (activeMeetingObject.isOnHold()) {
                        showFirstCallTimer(false);
                    }
                    else {
                        showFirstCallTimer(true);
                    }
                }
                // If this group call  object is second call object
                else {
                    FileLogUtils.d("InCallFragment","MultiCall case : updateMultiCallGroupTimer()" +
                            " activeMeetingObject isFirstCall : false");
                    // if call is on hold
                    if (activeMeetingObject.isOnHold()) {
                        showSecondCallTimer(false);
                    }
                    else {
                        showSecondCallTimer(true);
                    }
                }
            }
        }
    }

    private void endOngoingGroupCallInMultiCall() {

        // Ends and unbinds the meeting, then rebuilds the screen around the remaining call. A
        // remaining one-to-one call clears the group flags, is resumed, gets its options back, and
        // the layout toggles to single; if it is still held, it is resumed once more. A remaining
        // meeting only sets the group flags.
        if (conferencePresenter != null && presenter != null) {

            FileLogUtils.d("InCallFragment","endOngoingGroupCallInMultiCall()");

            // Fetch the meeting id if it is not known yet
            if(TextUtils.isEmpty(mMeetingId))
                mMeetingId = conferencePresenter.getMeetingId();
            conferencePresenter.clickEndMeeting(mMeetingId);
            conferencePresenter.unbind(mMeetingId);
            // update view based on first call type
            switch (presenter.getFirstCallType()) {
                // If first call is 1:1 call
                case ONE_TO_ONE_CALL:
                    // Reset value of isAdhoc flag
                    isAdhoc = false;
                    // Reset values of isGroupCallActive flag
                    presenter.setIsGroupCallActive(false);
                    // Unhold current ongoing call
                    presenter.clickUnHoldCall();
                    // Enable adding participants
                    enableAddParticipantsButton(true);
                    // enable option buttons
                    enableOptionButtons();
                    // Update view to one to one ongoing call
                    refreshView();
                    presenter.setFirstCallType(ONE_TO_ONE_CALL);
                    // Update Hold button if call was really on hold
                    if (presenter.isOnHold()) {
                        // Unhold current ongoing call
                        presenter.clickUnHoldCall();
                        // update option buttons
                        enableOptionButtons();
                    }
                    break;

                // If first call is Group call
                case GROUP_CALL:
                    // Mark the ongoing call as adhoc call
                    isAdhoc = true;
                    // Set Group call active in MultiCall VoIP layer
                    presenter.setIsGroupCallActive(true);
                    presenter.setFirstCallType(GROUP_CALL);
                    break;

            }
        }
    }

    /**
     * Maps a call status to the text shown for it
     */
    private String setStatus(String status) {

        // Update Status to ringing.
        if (getContext() != null &&
                (status).equals(getActivity().getResources().getString(R.string.call_status))) {
            // The call_status resource value becomes the ringing text, and connecting in any
            // letter case becomes the resource's spelling. Other values pass through unchanged.
            return getActivity().getResources().getString(R.string.adhoc_call_status_ringing);
        }
        // Update for CONNECTING at Upper case
        else if(getContext() != null &&
                (status).equalsIgnoreCase(getContext().getResources()
                        .getString(R.string.call_status_connecting))) {
            return getActivity().getResources().getString(R.string.call_status_connecting);
        }
        return status;
    }

    private void showFirstCallTimer(boolean showTimer) {
        FileLogUtils.d("InCallFragment", "showFirstCallTimer(), show " + showTimer);
        // Showing starts the upper timer once, from the active call's start when the first call is
        // one-to-one and from the app's group start otherwise. Hiding shows on hold in the timer's
        // place.
        if (showTimer == true) {
            // First call is curently normal 1:1 call.
            if (presenter.getFirstCallType() == ONE_TO_ONE_CALL) {
                // Start show timer from beginning if timer is not yet triggered.
                if (isFirstCallTimerRunning != true) {
                    if (presenter != null && presenter.getActiveCallDetailInfo() != null) {
                        startFirstCallTimer(presenter.getActiveCallDetailInfo().getRealStartTime());
                    }
                }
            }
            // First call is Group call
            else {
                // Start timer from start only if it is not running.
                if (isFirstCallTimerRunning != true) {
                    startFirstCallTimer(UCCMainApp.getInstance().getActiveGroupCallStartTime());
                }
            }

            // Hide First Caller status and show timer
            firstCallerStatus.setVisibility(View.GONE);
            firstCallerTimer.setVisibility(View.VISIBLE);
        }
        // Hide timer and show status
        else {
            // Hide timer and show first caller status
            firstCallerTimer.setVisibility(View.GONE);
            firstCallerStatus.setText(getActivity().getResources().getString(R.string.call_status_on_hold));
            firstCallerStatus.setVisibility(View.VISIBLE);

        }
    }

    private void showSecondCallTimer(boolean showTimer) {
        FileLogUtils.d("InCallFragment", "showSecondCallTimer(), show " + showTimer);
        // Same for the lower row, with the same start-time sources as showFirstCallTimer.
        if (showTimer == true) {

            // First call is currently normal 1:1 call.
            // So second call will be group call.
            if (presenter.getFirstCallType() == ONE_TO_ONE_CALL) {
                if (isSecondCallTimerRunning != true) {
                    if (presenter != null
                            && presenter.getActiveCallDetailInfo() != null) {
                        startSecondCallTimer(presenter.getActiveCallDetailInfo()
                                .getRealStartTime());
                    }
                }
            }
            // First call is currently Group call.
            // So second call will be normal 1:1 call.
            else {
                // Start timer from start only if it is not running.
                if (isSecondCallTimerRunning != true) {
                    startSecondCallTimer(UCCMainApp.getInstance()
                            .getActiveGroupCallStartTime());
                }
            }

            // Hide Second Caller status and show timer
            secondCallerStatus.setVisibility(View.GONE);
            secondCallerTimer.setVisibility(View.VISIBLE);
        }
        // Hide timer and show status
        else {
            // Hide timer and show second caller status
            secondCallerTimer.setVisibility(View.GONE);
            secondCallerStatus.setText(getActivity().getResources()
                    .getString(R.string.call_status_on_hold));
            secondCallerStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void groupCallSwapSuccess(boolean success) {
        // After a successful meeting swap, the row whose swap icon shows is the held one. The
        // other row shows its timer, and the held row shows its status.
        if (success) {
            enableHoldButton(true);
            // Swap which call shows its timer
            if (firstCallerSwap.getVisibility() == View.VISIBLE) {
                showSecondCallTimer(true);
                enableFirstSwap(true);
                showFirstCallTimer(false);
            } else {
                showFirstCallTimer(true);
                enableSecondSwap(true);
                showSecondCallTimer(false);
            }
        }
    }

    @Override
    public void groupCallEndedUpgradeToGroupCall() {

        // After one of two meetings ends, the remaining active meeting takes over. Its id and
        // participants become current, it is resumed if held, and upgradeToGroupCall redraws the
        // group layout before the first call type becomes group.
        CallDetailInfo ongoingGroupCallObject =
                conferencePresenter.getActiveGroupCallObject();

        if (conferencePresenter != null && ongoingGroupCallObject != null) {
            FileLogUtils.d("InCallFragment","groupCallEndedUpgradeToGroupCall()");
            mMeetingId = ongoingGroupCallObject.getSessionId();
            // Update participant list
            conferenceParticipantList.clear();
            conferenceParticipantList.addAll(ongoingGroupCallObject.getConferenceParticipants());
            // Update View to Adhoc Call View.
            if (ongoingGroupCallObject.isOnHold()) {
                conferencePresenter.clickUnHoldMeeting(ongoingGroupCallObject.getSessionId());
                btnHoldCall.setSelected(false);
            } else {
                btnHoldCall.setSelected(false);
            }

            upgradeToGroupCall();

            if (presenter != null && presenter instanceof ExtendedCallPresenter) {
                presenter.setFirstCallType(GROUP_CALL);
            }
        }
    }

    /**
     * Reverts to the remaining one-to-one call: the flags are cleared, the options come back, the
     * layout toggles, the name and photo are redrawn, the old meeting is unbound, and a held call
     * is resumed 150 ms later.
     */
    @Override
    public void groupCallEndedUpgradeToOneToOneCall() {

        // Reset value of isAdhoc flag
        isAdhoc = false;
        // Reset values of isGroupCallActive flag
        presenter.setIsGroupCallActive(false);
        // Enable adding participants
        enableAddParticipantsButton(true);
        // enable option buttons
        enableOptionButtons();
        // Update view to one to one ongoing call
        refreshView();
        // Active call presenter
        presenter.setFirstCallType(ONE_TO_ONE_CALL);


        if (presenter instanceof ExtendedCallPresenter) {

            mContact = presenter.getContactByUri(strRemotePartyNumberOrUri);
            // Get caller's name or number
            String callerContact = presenter.getCallerNameOrNumber(strRemotePartyDisplayName,
                    strRemotePartyNumberOrUri, isEmergencyCall);
            // Check if string is phone number or not
            if (NumberUtils.getInstance().isValidPhoneNumber(callerContact)) {

                // If valid number then format into US number and
                // set text on call status view
                callerContact = NumberUtils.getInstance()
                        .getFormattedUSNumber(callerContact);

                txtCallerName.setText(callerContact);
            } else {

                txtCallerName.setText(callerContact);

            }
        }

        // Show Caller Profile Photo .
        showPhoto(mContact, strRemotePartyDisplayName, isEmergencyCall);

        // Unbind the older MeetingID
        conferencePresenter.unbind(mMeetingId);

        // Update Hold button if call was really on hold
        if (presenter.isOnHold()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unhold current ongoing call
                    presenter.clickUnHoldCall();
                }
            }, 150L);
            // update option buttons
            enableOptionButtons();
        }
    }

    @Override
    public void groupCallEnded() {
        FileLogUtils.d("InCallFragment","In groupCallEnded()");

        // Finishes the activity once the last group call has ended.
        if (getActivity() != null) {
            FileLogUtils.d("InCallFragment","In groupCallEnded(), calling finish()");
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FileLogUtils.d("InCallFragment","In onSaveInstanceState()");
        // Writes the same keys the factories use, so a recreated fragment reads its current state
        // back in setupUI. During a group call, the session id saved is the meeting id.
        outState.putString("session_id", (isAdhoc) ? mMeetingId : strSessionID);
        outState.putString("lineId", strLineId);
        outState.putBoolean("isEmergencyCall", isEmergencyCall);
        outState.putBoolean("isAdhocCall", isAdhoc);
        outState.putBoolean("is_group_call_initiated", isGroupCallInitiated);
        outState.putParcelableArrayList("meetingRemoteUriList", conferenceParticipantList);
        outState.putInt("call_accept_type", mCallAcceptType);
        outState.putString("phoneNum", strRemotePartyNumberOrUri);
        outState.putString("remotePartyDisplayName", strRemotePartyDisplayName);
        outState.putString("heldCallDispName", heldCallDisplayName);
        outState.putBoolean("showTwoCalls", showTwoCallsOnLaunch);
        outState.putBoolean("key_is_consult_transfer", isConsultTransferCase);
    }

    public void setImportanceForAccessibility(boolean enable) {
        // Only the end, hold and mute buttons change here.
        if (enable) {
            btnEndCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnHoldCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnMute.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            btnEndCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnHoldCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnMute.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Call launch mode constants.
     */
    private static class CallLaunchMode {
        /**
         * Names for the screen case numbers that setupUI switches on as literals; the log lines
         * there use the same names.
         */
        public static final int ONE_TO_ONE_CALL = 0;
        public static final int ONE_TO_ONE_CALL_ACTIVE_INCOMING_CALL_REJECTED = 1;
        public static final int ONE_TO_ONE_CALL_ENDED_INCOMING_GROUP_CALL_ACCEPTED = 2;
        public static final int ONE_TO_ONE_CALL_ACTIVE_INCOMING_GROUP_CALL_ACCEPTED = 3;
        public static final int GROUP_CALL = 4;
        public static final int GROUP_CALL_ACTIVE_INCOMING_CALL_REJECTED = 5;
        public static final int GROUP_CALL_ENDED_INCOMING_ONE_TO_ONE_CALL_ACCEPTED = 6;
        public static final int GROUP_CALL_ACTIVE_INCOMING_ONE_TO_ONE_CALL_ACCEPTED = 7;
        public static final int GROUP_CALL_ENDED_INCOMING_GROUP_CALL_ACCEPTED = 8;
        public static final int GROUP_CALL_ACTIVE_INCOMING_GROUP_CALL_ACCEPTED = 9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_in_call;
    }

    public void enableFirstCaller(boolean enable) {
        FileLogUtils.d("InCallFragment", "enableFirstCaller() enable : " + enable);
        // Enable gives full colour and alpha, disable dims. An enabled row shows its timer only
        // when neither both calls nor its own call are held. A disabled row shows its status.
        if (getActivity() != null && !getActivity().isFinishing()) {
            boolean twoCallsOnHold = presenter != null && presenter.isTwoCallsOnHold();
            if (enable) {
                firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
                firstCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, getActivity()));
                if (!twoCallsOnHold && firstCallerDetails != null && !firstCallerDetails.isOnHold()
                        && !firstCallerDetails.isOnHeld()) {
                    firstCallerStatus.setVisibility(View.GONE);
                    firstCallerTimer.setVisibility(View.VISIBLE);
                }
            } else {
                firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
                firstCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy, getActivity()));
                if (!twoCallsOnHold) {
                    firstCallerStatus.setVisibility(View.VISIBLE);
                    firstCallerTimer.setVisibility(View.GONE);
                }
            }
            // With both calls on hold the status text is always shown instead of the timer
            if (twoCallsOnHold) {
                firstCallerStatus.setVisibility(View.VISIBLE);
                firstCallerTimer.setVisibility(View.GONE);
            }
        }
    }

    public void enableSecondCaller(boolean enable) {
        // Mirror of enableFirstCaller for the lower row.
        if (getActivity() != null && !getActivity().isFinishing()) {
            boolean twoCallsOnHold = presenter != null && presenter.isTwoCallsOnHold();
            if (enable) {
                secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
                secondCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, getActivity()));
                if (!twoCallsOnHold && secondCallerDetails != null && !secondCallerDetails.isOnHold()
                        && !secondCallerDetails.isOnHeld()) {
                    secondCallerStatus.setVisibility(View.GONE);
                    secondCallerTimer.setVisibility(View.VISIBLE);
                }
            } else {
                secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
                secondCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy, getActivity()));
                if (!twoCallsOnHold) {
                    secondCallerStatus.setVisibility(View.VISIBLE);
                    secondCallerTimer.setVisibility(View.GONE);
                }
            }
            if (twoCallsOnHold) {
                secondCallerStatus.setVisibility(View.VISIBLE);
                secondCallerTimer.setVisibility(View.GONE);
            }
        }
    }

    private void showMeetingParticipantsList(CallDetailInfo meetingObject) {
        // Writes the current state into the arguments first, so that a recreated fragment restores
        // it. It then adds the participant list over R.id.content on the back stack and hides the
        // in-call views from the screen reader. The user's own entry is removed from the list
        // shown.
        if (meetingObject != null) {
            FileLogUtils.d("InCallFragment", "showMeetingParticipantsList() meetingObject = " + meetingObject);
            ArrayList<ConferenceParticipant> participantsList = Utils.getParticipantListWithOutSelfUri
                    (meetingObject.getConferenceParticipants());
            onSaveInstanceState(getArguments());
            mMeetingParticipantListfragment = MeetingParticipantListFragment.newInstance(strLineId,
                    participantsList, meetingObject.getSessionId());
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.content, mMeetingParticipantListfragment);
            transaction.addToBackStack("InCallFragment");
            transaction.commit();
            makeAccessibleInCallLayouts(false);
        } else
            FileLogUtils.d("InCallFragment", "showMeetingParticipantsList() meetingObject is NULL");
    }

    private void toggleGroupCallMute(String meetingId) {
        FileLogUtils.d("InCallFragment", "toggleGroupCallMute() meetingId: " + meetingId);
        // The button is set to the opposite of the current mute before the request is sent. The
        // content description then names the next action, mute after an unmute.
        btnMute.setSelected(!conferencePresenter.isOnMute(meetingId));
        if (conferencePresenter.isOnMute(meetingId)) {
            conferencePresenter.clickUnMuteSelfMeeting(meetingId);
            btnMute.setContentDescription(getString(R.string.cd_mute));
        } else {
            conferencePresenter.clickMuteSelfMeeting(meetingId);
            btnMute.setContentDescription(getString(R.string.cd_unmute));
        }
    }

    private void toggleGroupCallHold(CallDetailInfo groupCallObject) {
        // With no other participant left, hold is not offered and a toast explains why. Held and
        // not resuming: resume. Not held and not holding: hold. A request already in progress is
        // only logged.
        if (groupCallObject != null && groupCallObject.getObjectType() == CallDetailInfo.ObjectType.GROUP) {
            FileLogUtils.d("InCallFragment", "toggleGroupCallHold() groupCallObject : " + groupCallObject);

            ArrayList<ConferenceParticipant> conferenceParticipantArrayList = Utils.getParticipantListWithOutSelfUri(groupCallObject.getConferenceParticipants());
            if (conferenceParticipantArrayList != null && conferenceParticipantArrayList.isEmpty()) {
                Toast.makeText(getContext(), getContext().getString(R.string.hold_unhold_operation_not_available), Toast.LENGTH_LONG).show();
                return;
            }
            if (groupCallObject.isOnHold() && !groupCallObject.isUnHoldInProgress()) {
                toggleHoldButton();
                conferencePresenter.clickUnHoldMeeting(groupCallObject.getSessionId());
            } else if (!groupCallObject.isOnHold() && !groupCallObject.isHoldInProgress()) {
                toggleHoldButton();
                FileLogUtils.d("InCallFragment", "toggleGroupCallHold(), calling conferencePresenter.clickHoldMeeting(), CallDetailsInfo is " + SharedCallsDetailInfo.getInstance().getCallObject(mMeetingId));
                conferencePresenter.clickHoldMeeting(groupCallObject.getSessionId());
            } else
                FileLogUtils.d("InCallFragment", "toggleGroupCallHold() Hold/Unhold click Error");
        } else
            FileLogUtils.d("InCallFragment", "toggleGroupCallHold() not a groupCallObject");
    }

    private void toggleOneToOneCallHold(CallDetailInfo oneToOneCallObject) {
        // Same rules for a one-to-one call, through the call presenter.
        if (oneToOneCallObject != null && oneToOneCallObject.getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE) {
            FileLogUtils.d("InCallFragment", "toggleOneToOneCallHold() oneToOneCallObject : " + oneToOneCallObject);

            if (oneToOneCallObject.isOnHold() && !oneToOneCallObject.isUnHoldInProgress()) {
                toggleHoldButton();
                presenter.clickUnHoldCall();
            } else if (!oneToOneCallObject.isOnHold() && !oneToOneCallObject.isHoldInProgress()) {
                toggleHoldButton();
                presenter.clickHoldCall();
            } else
                FileLogUtils.d("InCallFragment", "toggleOneToOneCallHold() Hold/Unhold click Error");
        } else
            FileLogUtils.d("InCallFragment", "toggleOneToOneCallHold() not a oneToOneCallObject");
    }

    /**
     * Updates conference participant names and images from the matching
     * participant records, which are fetched off the UI thread.
     */
    private static class UpdateParticipantInfoAsyncTask extends AsyncTask<Void, Void, ArrayList<Participant>> {
        private ArrayList<ConferenceParticipant> conferenceParticipantArrayList;

        /**
         * Takes a copy of the list at creation. The copy holds the same participant objects, so
         * the updates in onPostExecute change the entries shown by the fragment's list as long as
         * that list still holds them.
         */
        UpdateParticipantInfoAsyncTask(ArrayList<ConferenceParticipant> conferenceParticipants) {
            conferenceParticipantArrayList = new ArrayList<>();
            conferenceParticipantArrayList.addAll(conferenceParticipants);
        }

        @Override
        protected ArrayList<Participant> doInBackground(Void... params) {
            // Looks up one record per participant uri off the UI thread, keeping the result order
            // equal to the copied list's order, and stops early when cancelled.
            ArrayList<Participant> participantArrayList = new ArrayList<>();
            for (ConferenceParticipant participantRetrievedFromConference : conferenceParticipantArrayList) {
                Participant participant = ParticipantRepository
                        .getInstance()
                        .get(UCCMainApp.getInstance(),
                                DataType.PARTICIPANT,
                                participantRetrievedFromConference.getUri(),
                                false);
                participantArrayList.add(participant);

                if (isCancelled()) {
                    break;
                }
            }

            return participantArrayList;

        }

        @Override
        protected void onPostExecute(ArrayList<Participant> participantArrayList) {
            try {
                // AsyncTask skips onPostExecute for a cancelled task. Each participant without a
                // name takes the record's CName, else its display name, else its own uri, and
                // every image is replaced by the record's photo. Exceptions are logged and end the
                // pass.
                if (participantArrayList != null && !participantArrayList.isEmpty()) {
                    for (int index = 0; index < participantArrayList.size() && !isCancelled(); index++) {
                        Participant participant = participantArrayList.get(index);
                        ConferenceParticipant conferenceParticipant = conferenceParticipantArrayList.get(index);
                        if (TextUtils.isEmpty(conferenceParticipant.getName())) {
                            if (!TextUtils.isEmpty(participant.getCName())) {
                                FileLogUtils.v("InCallFragment", "Setting conferenceParticipant Name : From [" + conferenceParticipant.getName() + "] To participant CName ["
                                        + participant.getCName() + "]");
                                conferenceParticipant.setName(participant.getCName());
                            } else if (!TextUtils.isEmpty(participant.getDisplayName())) {
                                FileLogUtils.v("InCallFragment", "Setting conferenceParticipant Name : From [" + conferenceParticipant.getName() + "] To participant DisplayName ["
                                        + participant.getDisplayName() + "]");
                                conferenceParticipant.setName(participant.getDisplayName());
                            } else {
                                FileLogUtils.v("InCallFragment", "Setting conferenceParticipant Name : From [" + conferenceParticipant.getName() + "] To conferenceParticipant URI ["
                                        + conferenceParticipant.getUri() + "]");
                                conferenceParticipant.setName(conferenceParticipant.getUri());
                            }
                        }

                        conferenceParticipant.setImageUrl(participant.getPhotoUri());
                    }
                }

            } catch (Exception e) {
                FileLogUtils.e("InCallFragment", "exception in postExecute");
            }
        }
    }


    public class ConferenceListUpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            // Ignores unknown meetings and meetings still connecting. Otherwise the broadcast list
            // replaces conferenceParticipantList, the status becomes connected and the timer
            // starts once. Then the group layout, or the matching row of the two-row layout, is
            // redrawn.
            String intentAction = intent.getAction();
            final String meetingIdString;

            switch (intentAction) {
                case "com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInMeeting": {
                    meetingIdString = intent.getStringExtra("extra_meeting_id");
                    final CallDetailInfo meetingObject = SharedCallsDetailInfo.getInstance().getCallObject(meetingIdString);
                    if (meetingObject == null) {
                        FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive() meetingObject is NULL return");
                        return;
                    }

                    if (meetingObject.getCallStatus() == CallDetailInfo.CallStatus.CONNECTING) {
                        FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive() meetingObject.getCallStatus() is CONNECTING return");
                        return;
                    }
                    final ArrayList<ConferenceParticipant> meetParticipantList = intent.getParcelableArrayListExtra("extra_meeting_remote_uri_list");
                    FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive() ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING : meetParticipantList : " + meetParticipantList);
                    checkParticipantListUpdate(meetParticipantList);
                    if (meetParticipantList != null && meetParticipantList.size() > 0) {
                        adhocCallStatus.setText(R.string.adhoc_call_status_connected);
                        if (!isGroupCallTimerRunning) {
                            startGroupCallTimer();
                        }
                        ArrayList<ConferenceParticipant> duplicateMeetingParticipants = new ArrayList<ConferenceParticipant>(meetParticipantList);
                        FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive() ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING : duplicateMeetingParticipants : " + duplicateMeetingParticipants);

                        conferenceParticipantList.clear();

                        conferenceParticipantList.addAll(duplicateMeetingParticipants);

                        FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive() ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING : after adding duplicateMeetingParticipants to list, conferenceParticipantList is " + String.valueOf(conferenceParticipantList));

                        // The group layout is redrawn in a posted runnable. With a null status
                        // argument, the status text is cleared when no start time has been
                        // recorded.
                        if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.GROUP_CALL_VIEW) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    updateParticipantsInfo();
                                    setAdhocCallParticipantListInfo(conferenceParticipantList, null);
                                }
                            });
                        } else {
                            if (presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {
                                updateParticipantsInfo();
                                ArrayList<ConferenceParticipant> acceptedAndSortedParticipantList = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);
                                String name = "";

                                if (acceptedAndSortedParticipantList == null || acceptedAndSortedParticipantList.isEmpty()) {
                                    acceptedAndSortedParticipantList = conferenceParticipantList;
                                }
                                StringBuilder stringBuilder = new StringBuilder();
                                for (ConferenceParticipant currentParticipant : acceptedAndSortedParticipantList) {
                                    name = currentParticipant.getName();
                                    if (TextUtils.isEmpty(name)) {
                                        name = currentParticipant.getDisplayName();
                                    }
                                    if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(currentParticipant.getUri())) {
                                        name = currentParticipant.getUri();
                                    }

                                    FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive(): CallViewState.MULTI_CALL_VIEW: participantName: " + name);
                                    if (!TextUtils.isEmpty(name)) {
                                        stringBuilder.append(name);
                                        stringBuilder.append(",");
                                    }
                                }

                                // Which row shows the meeting: none for a one-to-one first call.
                                // With two conferences, it is the row of the meeting record marked
                                // as first call; with one conference, the upper row; with type 3,
                                // the lower row.
                                switch (presenter.getFirstCallType()) {
                                    case ONE_TO_ONE_CALL:
                                        break;
                                    case CORE_CONFERENCE_CALL:
                                        if (conferencePresenter.getConferenceCount() == 2) {
                                            final CallDetailInfo meetingObject1 = SharedCallsDetailInfo.getInstance().getCallObject(meetingIdString);
                                            if (meetingObject1 != null) {
                                                if (meetingObject1.isFirstCall()) {
                                                    TextViewUtils.formatGroupSubject(firstCallerName, acceptedAndSortedParticipantList);
                                                    ImageUtils.setAvatar(EdisonApp.getInstance().getApplicationContext(), firstCallerImage, acceptedAndSortedParticipantList);
                                                } else {
                                                    TextViewUtils.formatGroupSubject(secondCallerName, acceptedAndSortedParticipantList);
                                                    ImageUtils.setAvatar(EdisonApp.getInstance().getApplicationContext(), secondCallerImage, acceptedAndSortedParticipantList);
                                                }
                                            }
                                        } else {
                                            TextViewUtils.formatGroupSubject(firstCallerName, acceptedAndSortedParticipantList);
                                            ImageUtils.setAvatar(EdisonApp.getInstance().getApplicationContext(), firstCallerImage, acceptedAndSortedParticipantList);
                                        }
                                        break;
                                    case ADHOC_CONFERENCE_CALL:
                                        TextViewUtils.formatGroupSubject(secondCallerName, acceptedAndSortedParticipantList);
                                        ImageUtils.setAvatar(EdisonApp.getInstance().getApplicationContext(), secondCallerImage, acceptedAndSortedParticipantList);
                                        break;
                                }
                            }
                        }
                    }

                    break;
                }

            }
        }
    }

    /**
     * Adds one participant to the current meeting with the ringing status. mMeetingId is read when
     * the runnable runs, not when it is created.
     */
    public class MyRunnable implements Runnable {
        private String participantId;
        private String participantName;

        public MyRunnable(String participantId, String participantName) {
            this.participantId = participantId;
            this.participantName = participantName;
        }

        @Override
        public void run() {
            FileLogUtils.d("InCallFragment", "addAdHocMeetingParticipants adding Partcipant :" + participantId);
            if (conferencePresenter != null)
                conferencePresenter.addAdHocMeetingParticipant(mMeetingId, participantId, participantName,
                        getString(R.string.call_status_ringing));
        }
    }

    private synchronized void updateParticipantsInfo() {
        // Cancels the previous lookup, interrupting it, and starts a new one on a copy of the
        // current list, so that the results belong to the latest list.
        if (asyncTask != null) {
            FileLogUtils.d("InCallFragment", "updateParticipantsInfo(): Aborting previous task");
            asyncTask.cancel(true);
        }

        FileLogUtils.d("InCallFragment", "updateParticipantsInfo(): creating new task: " + conferenceParticipantList);
        asyncTask = new InCallFragment.UpdateParticipantInfoAsyncTask(conferenceParticipantList);
        asyncTask.execute();
    }

    private void updateSpeakerButton(boolean isSpeakerOn) {
    }

    /**
     * The callbacks from here on have no effect on this screen.
     */
    @Override
    public void additionalVideoGridRequest(String sessionId) {
    }

    @Override
    public void callUnhold() {
    }

    @Override
    public void enableUnHoldButton(boolean enable) {
    }

    @Override
    public void initializeControls() {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSFBAddStatus(String sessionId, boolean status) {
    }

    @Override
    public void onSelfMute(boolean isMute) {
    }

    @Override
    public void resizeVideoLocalView() {
    }

    @Override
    public void setAddAudioVideoMeetingStatus(String sessionId, String message) {
    }

    @Override
    public void setAddVideoMeetingStatus(String sessionId, String message) {
    }

    @Override
    public void setAudioConferenceType(ConferenceAudioFragment.ConferenceAudioType audioType) {
    }

    @Override
    public void setConferenceParticipantList(String sessionId, ArrayList<String> participantList) {
    }

    @Override
    public void setDropVideoMeetingStatus(String sessionId, String audioState) {
    }

    @Override
    public void setMeetingScreenShareAvailable(String sessionId, String audioState) {
    }

    @Override
    public void setMeetingScreenShareStatus(String sessionId, String audioState) {
    }

    @Override
    public void setNotifyHostStatus(boolean status) {
    }

    @Override
    public void setOneWayMeetingVideoStatus(String sessionId, boolean status) {
    }

    @Override
    public void setOneWayVideoState(ConferencePresenterImpl.CallMediaState mediaState) {
    }

    @Override
    public void setScheduleConferenceHostJoined(String sessionId, String status) {
    }

    @Override
    public void setScheduleConferenceJoinStatus(String sessionId, String scheduleId, String status,
                                                String statusCode, String message) {
    }

    @Override
    public void setScheduledMeetingJoinCnf(String sessionId, boolean joined) {
    }

    @Override
    public void setUserRemovedIndicator() {
    }

    @Override
    public void setVideoLayoutMeetingStatus(String sessionId, String status, List<String> participantList,
                                            boolean enabled, boolean refresh) {
    }

    @Override
    public void showToast(String message, boolean isLong) {
    }

    @Override
    public void uccAdhocMeetingEnded(String sessionId) {
    }

    @Override
    public void uccSetMeetingLockStatus(String sessionId, boolean isLocked) {
    }

    @Override
    public void uccSetScheduledMeetingEnded(String scheduleId) {
    }

    @Override
    public void updateAddDropVideoButton(boolean enable) {
    }

    @Override
    public void updateHoldButton() {
    }

    @Override
    public void updateLectureMode(String sessionId, boolean enabled) {
    }
}
