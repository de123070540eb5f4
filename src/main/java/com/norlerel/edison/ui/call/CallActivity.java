/*
 * Hosts the call screens for one-to-one and group calls, swapping fragments in R.id.content
 * through a CallNavigator. Intents reach processIntentActions from onCreate and onNewIntent, which
 * read their extras into shared fields (line, remote address, display name, meeting id). It then
 * either places, rings, accepts or rejects a call through ExtendedCallPresenter, or a meeting
 * through ConferencePresenter. Local broadcast receivers registered in onCreate and removed in
 * onDestroy feed telecom actions, network, registration and FSVRCC status into banners and the
 * presenters. A bound CallService is moved in and out of the foreground from onStart and onStop.
 * finish() is overridden so the activity stays open while any call or conference remains.
 */
package com.norlerel.edison.ui.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telecom.CallAudioState;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.presenter.ExtendedCallPresenterImpl;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.core.utils.StatusBarUtils;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.edison.navigation.login.CallNavigatorImpl;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.edison.network.NetworkCallbackManager;
import com.norlerel.edison.services.CallService;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.presenter.ConferencePresenterImpl;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKCallInteractorImpl;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.navigation.login.CallNavigator;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenter;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.ui.call.CallView;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.ui.dialog.CWLSelectionDialog;
import com.norlerel.ucc.ui.dialog.PAFSelectionDialog;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.ThemeUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.timer.SimpleTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Also serves as the listener for its dialer, incoming, connecting and bottom-sheet fragments, and
 * as the network callback target on API 23 and above.
 */
public class CallActivity extends AppCompatActivity
        implements CallView,
            DialerFragment.DialerFragmentInterface, IncomingCallFragment.IncomingCallFragmentInterface,
            CallConnectingFragment.CallConnectingFragmentInterface,
            DialerFragmentInterface,
            BottomSheetMenuFragment.BottomSheetMenuListener,
            INetworkCallback {

    private static final String TAG = "CallActivity";
    /**
     * Status code and reason phrase pairs for uccCallReject; the conflict pair rejects a new
     * incoming call while another incoming or connecting screen holds a different session.
     */
    public static final int CONFLICT_CODE = 409;
    public static final String CONFLICT_STRING = "Conflict";
    public static final int BUSY_CODE = 486;
    public static final String BUSY_STRING = "Busy Here";
    public static final int UNAVAILABLE_CODE = 480;
    public static final String UNAVAILABLE_STRING = "Temporarily Unavailable";
    /**
     * Intent extra keys read by processIntentActions; the contact and participant lists are only
     * turned into conference participants when the intent has no extra_remote_uri.
     */
    public static final String EXTRA_MEETING_ID = "extra_meeting_id";
    public static final String EXTRA_REMOTE_CONTACT_LIST = "extra_remote_contact_list";
    public static final String EXTRA_REMOTE_PARTICIPANT_LIST = "extra_remote_participant_list";

    /**
     * Built in onCreate and also queried directly for call counts, the active session and rejects,
     * alongside the presenter that wraps it.
     */
    private UCCSDKCallInteractor mCallInteractor;
    private CallNavigator mCallNavigator;
    /**
     * Static so a request set through setAppUpgradeOrLogout survives until some instance really
     * finishes; finish() consumes it and clears it.
     */
    private static boolean sShouldShowDialog;
    private static int sReason;
    private AudioManager mAudioManager;
    /**
     * Stays null until the asynchronous bind completes and again after disconnect, so every use
     * checks it first.
     */
    protected CallService mCallService;
    private boolean isMusicActive;
    /**
     * Session id from the initiating intent, passed to clickCall so the new call is tied to it.
     */
    private String mRelatedSessionId = null;
    /**
     * Remote address from the last intent that carried extra_remote_uri; read later by the
     * line-selection listener, onReject and group-call navigation.
     */
    private String mRemoteNumberOrUri = null;
    private String mDisplayName = null;
    /**
     * Taken from the intent or generated for an outgoing group call; onDestroy unbinds the
     * conference presenter from it when non-empty.
     */
    private String mMeetingId = null;
    /**
     * Line used to place or answer calls; filled from extra_lineinfo_paf_header, the
     * line-selection dialogs or, for incoming calls, a default line choice.
     */
    private String mLineInfo;
    /**
     * Transaction handle returned by EventLogging.startTransaction in onCreate and closed in
     * onDestroy.
     */
    private String mintTxID = "";
    /**
     * Static text shown in the ongoing-call notification by updateOngoingCallIntent; an empty
     * value falls back to the ringing string.
     */
    private static String callState;
    private ExtendedCallPresenter presenter;
    private ConferencePresenter conferencePresenter;
    private CallEventReceiver mCallEventReceiver;
    /**
     * Holds the video upgrade dialog so its buttons and onDestroy can dismiss it.
     */
    private AlertDialog alert;
    /**
     * Created once and reused; the listener bound at creation writes the chosen line into
     * mLineInfo and then dials.
     */
    private CWLSelectionDialog cwlSelectionDialog;

    /**
     * Status values of extra_fsvrcc_status; trying shows the FSVRCC banner, complete and failed
     * hide it.
     */
    private final String FSVRCC_STATUS_TRYING = "trying";
    private final String FSVRCC_STATUS_COMPLETE = "complete";
    private final String FSVRCC_STATUS_FAILED = "failed";


    /**
     * Actions dispatched by processIntentActions; each has the same value as a public constant in
     * InCallActions except ACTION_INCOMING_MEETING_REQ, whose value uses a different prefix.
     */
    private static final String ACTION_MEDIA_PLAY_COMPLETED="com.valsaro.uccapp.InCallActions.ActionMediaPlayCompletedInd";
    private static final String ACTION_INCOMING_CALL = "com.valsaro.uccapp.InCallActions.ActionIncomingCallInd";
    private static final String ACTION_INCOMING_CALL_ACCEPT = "com.valsaro.uccapp.InCallActions.ActionIncomingCallAcceptReq";
    private static final String REJECT_INVITATION_REQ = "com.valsaro.uccapp.InCallActions.ActionRejectInvitationReq";
    private static final String ACTION_INITIATE_CALL = "com.valsaro.uccapp.InCallActions.ActionInitiateCall";
    private static final String ACTION_INITIATE_GROUP_CALL = "com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall";
    private static final String REJECT_MEETING_REQ =  "com.valsaro.uccapp.InCallActions.ActionRejectMeetingReq";
    private static final String ACTION_INCOMING_CALL_ENDED_IND = "com.valsaro.uccapp.InCallActions.ActionIncomingCallEndedInd";
    private static final String ACTION_INCOMING_MEETING_REQ = "com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd";
    private static final String ACTION_INCOMING_MEETING_ACCEPT_REQ =  "com.valsaro.uccapp.InCallActions.ActionIncomingMeetingAcceptReq";
    //FSVRCC status indication
    private static final String MESSAGE_FSVRCC_STATUS_IND = "com.valsaro.uccapp.android.ActionFSVRCCStatusInd";
    /**
     * Each receiver stays null until onCreate registers it and is reset to null in onDestroy after
     * unregistering, so the null checks stop double registration.
     */
    private ConnectionStatusChangeReceiver iConnectionReceiver = null;
    private FsvrccStatusIndReceiver mFsvrccStatusIndReceiver = null;

    private RegistrationStatusReceiver iRegistrationStatusReceiver = null;
    private ReceivedRegisterSuccessReceiver iReceivedRegisterSuccessReceiver = null;
    private CallInteractionBroadcastReceiver mCallInteractionBroadcastReceiver = null;

    /**
     * Bound by ButterKnife.bind in onCreate; the banner helpers still null-check the layouts
     * before touching them.
     */
    @BindView(R.id.no_network_banner_layout) public LinearLayout mNoNetworkBannerLayout;
    @BindView(R.id.no_network_banner) public TextView mNoNetworkBanner;
    @BindView(R.id.fsvrcc_status_banner) public TextView mFsvrccStatusBanner;
    @BindView(R.id.fsvrcc_status_banner_layout) public LinearLayout mfsvrccStatusBannerLayout;
    @BindView(R.id.on_hold_header_layout) public LinearLayout holdHeaderLayout;
    @BindView(R.id.call_header_time_tv) public TextView onHoldPartyCallTime;
    @BindView(R.id.call_on_hold_party_name_tv) public TextView onHoldPartyName;

    /**
     * Compared with Build.MODEL in onCreate; a match acquires a short screen wake lock right away.
     */
    private final String SAMSUNG_A20 = "SM-A205U";
    private final String SAMSUNG_A10e = "SM-A102U";

    /**
     *  Defines service connection for call service
     */
    ServiceConnection mCallServiceConnection = new ServiceConnection() {

        /**
         * @param  className  Specifies the componentName
         * @param  service    Specifies the component binder
         */
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            mCallService = ((CallService.LocalBinder) service).getCallServiceInstance();

        }

        /**
         * @param  componentName  Specifies the componentName
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            mCallService = null;
        }

    };

    public static String getCallState(){
        return callState;
    }

    public static void setCallState(String callState) {
        CallActivity.callState = callState;
    }

    /**
     * Network callback path used from API 23 on; a returning network hides the no-network banner.
     */
    @Override
    public void onAvailable(Network network) {
        FileLogUtils.d(TAG, "onAvailable " + network);
        //Internet connection is available again
        showConnectionBanner(false, false);
    }

    /**
     * Picks the airplane-mode text over the no-internet text when airplane mode is on.
     */
    @Override
    public void onLost(Network network) {
        FileLogUtils.d(TAG, "onLost " + network);
        boolean airplaneModeOn = ConnectivityUtils.isAirplaneModeOn(this);
        //Internet connection is lost
        showConnectionBanner(true, airplaneModeOn);
    }

    /**
     * Receives telecom and notification-driven call actions as local broadcasts; registered last
     * among the receivers in onCreate.
     */
    private class CallEventReceiver extends BroadcastReceiver {

        /**
         * Six actions, each with its own case in onReceive; anything else reaching it is logged
         * and ignored.
         */
        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.ACTION_DISCONNECT_CALL");
            intentFilter.addAction("com.valsaro.uccapp.ACTION_HOLD_CALL");
            intentFilter.addAction("com.valsaro.uccapp.ACTION_UNHOLD_CALL");
            intentFilter.addAction("com.valsaro.uccapp.ACTION_CALL_AUDIO_STATE_CHANGED");
            intentFilter.addAction("com.valsaro.uccapp.ACTION_REJECT_CALL");
            intentFilter.addAction("com.valsaro.uccapp.ACTION_TELECOM_CONNECTION_FAILED");
            return intentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "CallEventReceiver.onReceive() intent=" + intent);
            // Without a presenter no action can be carried out, so the broadcast is dropped.
            if (presenter == null) {
                FileLogUtils.d(TAG, "CallEventReceiver.onReceive() presenter == null");
                return;
            }

            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                case "com.valsaro.uccapp.ACTION_DISCONNECT_CALL":
                    // An InCallFragment on screen ends the call itself; otherwise both branches
                    // reach presenter.clickEndCall, since onEnd does not use its session id.
                    Fragment fragment = getActiveFragment();
                    if (fragment instanceof InCallFragment) {
                        ((InCallFragment) fragment).endCall();
                    } else {
                        String sessionId = null;
                        Bundle extras = intent.getExtras();
                        if ((extras != null)) {
                            sessionId = extras.getString("extra_session_id");
                        }
                        if (TextUtils.isEmpty(sessionId)) {
                            //when telecom service is not there, we shall end the call through
                            //the UccSDKCallInteractor
                            presenter.clickEndCall();
                        } else {
                            onEnd(sessionId);
                        }
                    }
                    break;

                case "com.valsaro.uccapp.ACTION_HOLD_CALL":
                    if (getActiveFragment() instanceof InCallFragment) {
                        String sessionId = null;
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            // Hold accepts either extra_session_id or extra_call_session_id,
                            // preferring the first; it only acts while an InCallFragment is shown
                            // and the id is non-empty.
                            if (extras.getString("extra_session_id") != null) {
                                sessionId = extras.getString("extra_session_id");
                            } else {
                                sessionId = extras.getString("extra_call_session_id");
                            }
                        }
                        if (!TextUtils.isEmpty(sessionId)) {
                            presenter.uccCallHoldCall(sessionId);
                        }
                    }
                    break;

                case "com.valsaro.uccapp.ACTION_TELECOM_CONNECTION_FAILED":
                    // Goes through the overridden finish, so the activity still stays open if a
                    // call or conference remains.
                    finish();
                    break;

                case "com.valsaro.uccapp.ACTION_UNHOLD_CALL":
                    if (getActiveFragment() instanceof InCallFragment) {
                        String sessionId = null;
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            if (extras.getString("extra_session_id") != null) {
                                sessionId = extras.getString("extra_session_id");
                            } else {
                                sessionId = extras.getString("extra_call_session_id");
                            }
                        }
                        if (!TextUtils.isEmpty(sessionId)) {
                            presenter.uccUnholdCall(sessionId);
                        }
                    }
                    break;

                case "com.valsaro.uccapp.ACTION_CALL_AUDIO_STATE_CHANGED":
                    Bundle extras = intent.getExtras();
                    // A bundle with no entries is treated like a missing one, so no CallAudioState
                    // lookup is attempted.
                    if (extras == null || extras.size() == 0) {
                        FileLogUtils.e(TAG, "CallEventReceiver.onReceive() ACTION_CALL_AUDIO_STATE_CHANGED intent missing extras, ignoring");
                        return;
                    }
                    CallAudioState callAudioState = extras.getParcelable("com.valsaro.uccapp.CALL_AUDIO_STATE");
                    if (callAudioState == null) {
                        FileLogUtils.d(TAG, "CallEventReceiver.onReceive() ACTION_CALL_AUDIO_STATE_CHANGED callAudioState is null");
                    } else {
                        FileLogUtils.d(TAG, "CallEventReceiver.onReceive() ACTION_CALL_AUDIO_STATE_CHANGED: " + callAudioState);
                        presenter.updateCallAudioState(callAudioState);
                    }
                    break;

                // An IncomingCallFragment rejects its own call; otherwise the session from the
                // extras is rejected and the notification cancelled. Missing extras return before
                // finish, so the activity stays up.
                case "com.valsaro.uccapp.ACTION_REJECT_CALL":
                    fragment = getActiveFragment();
                    if (fragment instanceof IncomingCallFragment) {
                        ((IncomingCallFragment) fragment).rejectIncomingCall();
                    } else {
                        String sessionId = null;
                        extras = intent.getExtras();
                        if (extras == null || extras.size() == 0) {
                            FileLogUtils.e(TAG, "CallEventReceiver.onReceive() ACTION_REJECT_CALL intent missing extras, ignoring");
                            return;
                        }
                        sessionId = extras.getString("extra_session_id");
                        if (sessionId != null) {
                            onReject(sessionId);
                        }
                        NotificationMngr.getInstance().cancelCallNotification();
                    }
                    finish();
                    break;

                default:
                    FileLogUtils.e(TAG, "CallEventReceiver.onReceive() unexpected action. ignoring");
                    return;
            }
        }
    }

    /**
     * Order matters: orientation and theme come before super.onCreate, views are bound before
     * receivers can update banners, and the presenter and interactor are built before
     * processIntentActions uses them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");
        // Phones are held in portrait; tablets keep whatever orientation they are in when the
        // screen opens.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_callactivity);
        ButterKnife.bind(this);

        bindService(new Intent(this, CallService.class), mCallServiceConnection, Context.BIND_AUTO_CREATE);

        // Lets the call screen appear over the lock screen, wake the display, keep it on and
        // ignore touches from the cheek during a call.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);

        // tag this activity is created
        UCCMainApp.getInstance().setCallActivityActive(true);
        mCallInteractor = new UCCSDKCallInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null, CallActivity.this);
        mCallNavigator = new CallNavigatorImpl(this, R.id.content);
        presenter = new ExtendedCallPresenterImpl(this, mCallInteractor, mCallNavigator, new SimpleTimer(), new SimpleTimer());

        presenter.bind();

        // Below API 23 a CONNECTIVITY_ACTION receiver drives the banner; from 23 on
        // NetworkCallbackManager calls onAvailable and onLost instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            if (iConnectionReceiver == null) {
                iConnectionReceiver = new ConnectionStatusChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(iConnectionReceiver, filter);
            }
        } else {
            NetworkCallbackManager.getInstance().register(this);
        }

        if (mFsvrccStatusIndReceiver == null) {
            mFsvrccStatusIndReceiver = new FsvrccStatusIndReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(MESSAGE_FSVRCC_STATUS_IND);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mFsvrccStatusIndReceiver, filter);
        }

        if (iRegistrationStatusReceiver == null) {
            iRegistrationStatusReceiver = new RegistrationStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.valsaro.uccapp.android.ActionRegSessionExpStatusInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(iRegistrationStatusReceiver, filter);
        }

        if (iReceivedRegisterSuccessReceiver == null) {
            iReceivedRegisterSuccessReceiver = new ReceivedRegisterSuccessReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd");
            filter.addAction("com.valsaro.uccapp.android.ActionReRegStatusInd");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(iReceivedRegisterSuccessReceiver, filter);
        }
        if (mCallInteractionBroadcastReceiver == null) {
            mCallInteractionBroadcastReceiver = new CallInteractionBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_MEDIA_PLAY_COMPLETED);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mCallInteractionBroadcastReceiver, filter);
        }
        // register call event receiver
        if (mCallEventReceiver == null) {
            mCallEventReceiver = new CallEventReceiver();
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mCallEventReceiver, mCallEventReceiver.getIntentFilter());
        }

        // Sets the banner for the state at launch, since the receivers and callbacks only update
        // it when something changes.
        boolean connected = ConnectivityUtils.isInternetConnectivityAvailable(this);
        if (!connected) {
            boolean airplaneModeOn = ConnectivityUtils.isAirplaneModeOn(this);
            showConnectionBanner(true, airplaneModeOn);
        }

        UCCMainApp.getInstance().requestAudioFocus(true);

        FileLogUtils.d(TAG, "In onCreate(), calling processIntentActions, intent is " + getIntent().toString());
        // Runs after the presenter exists because every action branch calls into it or into
        // mCallInteractor.
        processIntentActions(getIntent());
        // Creates the conference presenter with the mLineInfo that processIntentActions may just
        // have set, unless a group-call branch already created it.
        getConferencePresenter();
        mintTxID = EventLogging.startTransaction("CallActivity");
        if (android.os.Build.MODEL.equals(SAMSUNG_A20) || android.os.Build.MODEL.equals(SAMSUNG_A10e)) {
            wakeLockScreen();
        }

    }


    /**
     * Keeps the activity open while calls remain. Example: one call left after another is rejected
     * gives getCallCount 1, so the in-call screen for the active call is shown and the activity
     * stays. Only with zero calls and zero conferences (or no detail to show) does it really
     * close.
     */
    @Override
    public void finish() {
        boolean bFinishActivity = true;
        if ((presenter == null || presenter.getCallCount() == 0) &&
                (conferencePresenter == null || conferencePresenter.getConferenceCount() == 0)) {
            FileLogUtils.d(TAG, "In finish(), no active call/conference, finishing the CallActivity");
            bFinishActivity = true;
        } else {
            FileLogUtils.d(TAG, "In finish(), call/conference is active, so not finishing the CallActivity");
            // A one-to-one call wins over a conference when both exist; the conference branch is
            // only tried when the call count is zero.
            if (mCallNavigator != null && presenter != null && presenter.getCallCount() > 0) {
                CallDetailInfo callDetailInfo = presenter.getActiveCallDetailInfo();
                if (callDetailInfo != null) {
                    mCallNavigator.navigateToInCall(callDetailInfo.getSessionId(), callDetailInfo.getRemotePartyNumber(), callDetailInfo.getRemotePartyName(), callDetailInfo.getLineId(), false);
                    bFinishActivity = false;
                } else {
                    FileLogUtils.d(TAG, "finish() : callInfo not found, finishing the CallActivity");
                }
            } else if (mCallNavigator != null && conferencePresenter != null && conferencePresenter.getConferenceCount() > 0) {
                String meetingId = conferencePresenter.getMeetingId();
                if(!TextUtils.isEmpty(meetingId)) {
                    mCallNavigator.navigateToGroupCall(meetingId, conferencePresenter.getmPAFUri(), conferencePresenter.getMeetingParticipantList(meetingId), false, null, CallAcceptType.DEFAULT);
                    bFinishActivity = false;
                } else {
                    FileLogUtils.d(TAG, "In finish(), MeetingId is NULL");
                }
                FileLogUtils.d(TAG, "finish() : navigating to GroupCall, meeting count is : " + conferencePresenter.getConferenceCount());
            }
        }

        if (bFinishActivity) {
            FileLogUtils.d(TAG, "finish() : call info empty!");
            // handle a pending upgrade or change-password request
            if (sShouldShowDialog) {
                // Reason 0 opens the recommended-version login screen, reason 1 shows the
                // change-password dialog; any other reason shows nothing.
                switch (sReason) {
                    case 0:
                        startActivity(LoginActivity.getRecVersionIntent());
                        break;
                    case 1:
                        Utils.showChangePasswordDialog();
                        break;
                    default:
                        break;
                }
                // Cleared so the pending dialog is shown at most once.
                sShouldShowDialog = false;
            }

            UCCMainApp.getInstance().setIsCallActive(false);
            UCCMainApp.getInstance().setIsConferenceActive(false);
            // On API 21 and above the task is also removed from recents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                super.finishAndRemoveTask();
            } else {
                super.finish();
            }
        }
    }

    /**
     * Tears down in roughly reverse order of onCreate, then clears app-wide call state so a later
     * call screen starts fresh.
     */
    @Override
    protected void onDestroy() {
        FileLogUtils.d(TAG, "onDestroy()");
        EventLogging.stopTransaction(mintTxID);

        presenter.unbind();
        if (!TextUtils.isEmpty(mMeetingId)) {
            // conferencePresenter cannot be null here because onCreate always calls
            // getConferencePresenter.
            conferencePresenter.unbind(mMeetingId);
        }
        conferencePresenter.destroy();
        super.onDestroy();

        // Takes the service out of the foreground before unbinding, since this activity no longer
        // needs it shown there.
        if (mCallService != null) {
            mCallService.goForeground(false);
        }
        unbindService(mCallServiceConnection);
        SDKManager.getInstance().postToMainQueue(null, 9936);

        if (iConnectionReceiver != null) {
            unregisterReceiver(iConnectionReceiver);
            iConnectionReceiver = null;
        }
        if (mFsvrccStatusIndReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mFsvrccStatusIndReceiver);
            mFsvrccStatusIndReceiver = null;
        }

        if (iRegistrationStatusReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(iRegistrationStatusReceiver);
            iRegistrationStatusReceiver = null;
        }

        if (iReceivedRegisterSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(iReceivedRegisterSuccessReceiver);
            iReceivedRegisterSuccessReceiver = null;
        }
        if (mCallInteractionBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mCallInteractionBroadcastReceiver);
            mCallInteractionBroadcastReceiver = null;
        }

        // unregister receivers
        if (mCallEventReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mCallEventReceiver);
            mCallEventReceiver = null;
        }

        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }

        // Called at every API level, including those where only the broadcast receiver was used.
        NetworkCallbackManager.getInstance().unRegister(this);

        // activity is destroyed
        UCCMainApp.getInstance().setCallActivityActive(false);

        mCallNavigator.onDestroy();
        alert = null;
        CallNotifier.getInstance().stopPlayingRingback();
        CallNotifier.getInstance().releaseAudioDevices();
        UCCMainApp.getInstance().abandonFocus();
        // Shared lists and call details are emptied so stale session ids do not affect the next
        // call screen.
        UCCMainApp.getInstance().getIncomingCallEndSessionIdList().clear();
        SharedCallsDetailInfo.getInstance().clearSharedCallsDetailInfoStates();
        StatusBarUtils.setActivityStatusBarColor(this);
    }

    @OnClick({R.id.on_hold_header_layout})
    public void onClick(View view) {
        // Tapping the held-call header swaps the active and held calls.
        if(view.getId() == R.id.on_hold_header_layout) {
            presenter.swapCall();
        }
    }


    /**
     * Runs when an existing instance is brought forward, for example through
     * showOngoingCallIntent. getIntent still returns the starting intent because setIntent is not
     * called; the new intent goes straight to processIntentActions.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLogUtils.d(TAG, "In onNewIntent(), calling processIntentActions, intent is " + getIntent().toString());
        wakeLockScreen();
        // Pops the participant list so the screen chosen for the new intent is not left underneath
        // it.
        if(getActiveFragment() instanceof MeetingParticipantListFragment){
            getSupportFragmentManager().popBackStack();
        }
        processIntentActions(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FileLogUtils.d(TAG , "onKeyDown");
        // On the incoming-call screen, power and volume keys only silence the ringtone and are
        // consumed, so the call keeps ringing visually.
        if (((event.getKeyCode() == KeyEvent.KEYCODE_POWER) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN))
                && (getSupportFragmentManager().findFragmentById(R.id.content) instanceof IncomingCallFragment)) {
            CallNotifier.getInstance().stopPlayingRingtone();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Emergency calls over data need location; both answers finish, and Yes opens the location
     * settings first.
     */
    private void displayAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.es_Warning_GPS))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        CallActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        CallActivity.this.finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Cancelling and OK both call finish, which may still keep the activity open if calls remain.
     */
    private void displayAlertNativeCallActive() {
        FileLogUtils.d(TAG, "displayAlertNativeCallActive() " + getString(R.string.ongoing_native_call));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.ongoing_native_call))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown when an emergency call finds no DID; cancelling and OK both call finish.
     */
    private void displayAlertDidNotAvailable() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.ongoing_native_call))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Types other than AUDIO and VIDEO place no call.
     */
    private void directCall(String strRemoteNumberOrUri, Utils.FeatureType type){
        if (type == Utils.FeatureType.AUDIO) {
            onCall(strRemoteNumberOrUri);
        } else if (type == Utils.FeatureType.VIDEO) {
            onVideoCall(strRemoteNumberOrUri);
        }
    }

    /**
     * Chooses the outgoing line from the PAF type: no call when all lines are off, email or an
     * IMRN request when NONE, email, DID, first valid CWL or PBX extension directly, and a picker
     * dialog for any other type.
     */
    private void showPAFSelectionDialog(String remoteNumberOrUri, Utils.FeatureType type) {

        Utils.PAFTypeOption paftype = Utils.isShowLineSelectionPopup(remoteNumberOrUri);
        if (paftype == Utils.PAFTypeOption.ALL_LINES_DEACTIVATED) {
            showAllLineDeactivatedDialog();
        } else if (paftype == Utils.PAFTypeOption.NONE) {
            boolean isEnterpriseUser = PersistenceManager.getInstance().getUccCMModeStatus();
            if (isEnterpriseUser) {
                // For enterprise users no call is placed here; an IMRN request is queued to the
                // SDK instead.
                startGetIMRN(PersistenceManager.getInstance().getUserProfile().mEmail, remoteNumberOrUri);
            } else {
                mLineInfo = PersistenceManager.getInstance().getUserProfile().mEmail;
                directCall(remoteNumberOrUri,type);
            }
        } else if (paftype == Utils.PAFTypeOption.EMAIL) {
            mLineInfo = PersistenceManager.getInstance().getUserProfile().mEmail;
            directCall(remoteNumberOrUri,type);
        } else if (paftype == Utils.PAFTypeOption.DID) {
            mLineInfo = PersistenceManager.getInstance().getUCCSessionDID();
            directCall(remoteNumberOrUri,type);
        } else if (paftype == Utils.PAFTypeOption.CWL) {
            //get common working line
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile == null) {
                FileLogUtils.d(TAG, " userprofile is null ");
                return;
            }
            // A missing email becomes an empty string so the CWL lookup never receives null.
            String emailId = TextUtils.isEmpty(userProfile.getmEmail()) ? "" : userProfile.getmEmail();
            // get the valid cwl list from db
            List<String> validCWLList = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true, emailId);
            // validate the line if is active
            mLineInfo = Utils.getValidFirstCWL(validCWLList);
            directCall(remoteNumberOrUri,type);
        } else if (paftype == Utils.PAFTypeOption.PBX) {
            CDBUserProfileDataInteractor interactor = CDBUserProfileDataInteractor.getInstance(
                    UCCMainApp.getInstance());
            String emailId = PersistenceManager.getInstance().getUserProfile().mEmail;
            mLineInfo = interactor.getExtensionFromCDBUserProfileDataTable(
                    emailId);
            directCall(remoteNumberOrUri,type);
        } else {
            // The picker cannot be dismissed by touch; its listener sets the line and dials or
            // closes on cancel.
            PAFSelectionDialog dialogFragment = PAFSelectionDialog.newInstance(type, paftype);
            dialogFragment.show(getSupportFragmentManager(), "PAFSelectionDialog");
            dialogFragment.setCancelable(false);
            dialogFragment.setListener(PAFSelectionDialogListener);
        }
    }

    /**
     * OK only dismisses; the activity stays open with no call placed.
     */
    private void showAllLineDeactivatedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(getResources().getString(R.string.all_lines_deactivated));
        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Example: choosing line "x" for an AUDIO request sets mLineInfo to "x" and calls onCall with
     * the address handed back by the dialog.
     */
    private void showSelectCwlDialog (Utils.FeatureType type, List<CWLData> currentCwlList, String remoteUri) {
        if (cwlSelectionDialog == null)
            cwlSelectionDialog = new CWLSelectionDialog(this, new CWLSelectionDialog.CWLSelectListener() {
                @Override
                public void onCWLSelected(Utils.FeatureType type, String selectedLineId, String remoteUri) {
                    mLineInfo = selectedLineId;
                    if (type == Utils.FeatureType.AUDIO)
                        onCall(remoteUri);
                    else if (type == Utils.FeatureType.VIDEO)
                        onVideoCall(remoteUri);
                }
            });
        cwlSelectionDialog.show(type, currentCwlList, remoteUri);
    }

    private void startGetIMRN(String emailId, String remoteNumberOrUri) {
        // A missing MSISDN is sent as an empty string rather than null.
        String strMSISDN = PersistenceManager.getInstance().getMSISDNValue();
        if(strMSISDN==null)
            strMSISDN = "";

        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.IMRN.getIMRNReqBundle(emailId, remoteNumberOrUri, strMSISDN,
                "", "", ""), 9920);
    }

    /**
     * Each choice sets mLineInfo first and then dials mRemoteNumberOrUri, the address stored from
     * the last intent.
     */
    private final PAFSelectionDialog.PAFSelectionDialogListener PAFSelectionDialogListener = new PAFSelectionDialog.PAFSelectionDialogListener() {
        // Returns the selected CWL/ Email/ DID from PAF selection Dialog
        @Override
        public void onSelectedEmail(Utils.FeatureType type) {
            mLineInfo = PersistenceManager.getInstance().getUserProfile().mEmail;
            if (type == Utils.FeatureType.AUDIO) {
                onCall(mRemoteNumberOrUri);
            } else if (type == Utils.FeatureType.VIDEO) {
                onVideoCall(mRemoteNumberOrUri);
            }
        }

        @Override
        public void onSelectedDid(Utils.FeatureType type) {
            mLineInfo = PersistenceManager.getInstance().getUCCSessionDID();
            if (type == Utils.FeatureType.AUDIO) {
                onCall(mRemoteNumberOrUri);
            } else if (type == Utils.FeatureType.VIDEO) {
                onVideoCall(mRemoteNumberOrUri);
            }
        }

        @Override
        public void onSelectedCWL(Utils.FeatureType type) {
            // No CWLs shows a toast and places no call, one CWL is used directly, and two or more
            // open the CWL picker.
            List<CWLData> lineList = ProfileRepositoryInteractor.getInstance(CallActivity.this)
                    .getAllRecordsFromCommonWorkLineTable(true);
            if (lineList.isEmpty()) {
                Toast.makeText(CallActivity.this, "No CWLs found", Toast.LENGTH_SHORT).show();
            } else if (lineList.size() == 1) {
                mLineInfo = lineList.get(0).getLine();
                if (type == Utils.FeatureType.AUDIO) {
                    onCall(mRemoteNumberOrUri);
                } else if (type == Utils.FeatureType.VIDEO) {
                    onVideoCall(mRemoteNumberOrUri);
                }

            } else {
                showSelectCwlDialog(type, lineList, mRemoteNumberOrUri);
            }
        }

        @Override
        public void onSelectedPBX(Utils.FeatureType type) {
            CDBUserProfileDataInteractor interactor = CDBUserProfileDataInteractor.getInstance(
                    UCCMainApp.getInstance());
            String emailId = PersistenceManager.getInstance().getUserProfile().mEmail;
            mLineInfo = interactor.getExtensionFromCDBUserProfileDataTable(
                    emailId);
            if (type == Utils.FeatureType.AUDIO) {
                onCall(mRemoteNumberOrUri);
            } else if (type == Utils.FeatureType.VIDEO) {
                onVideoCall(mRemoteNumberOrUri);
            }
        }

        // Cancelling the picker goes through the overridden finish.
        @Override
        public void onCancelled() {
            CallActivity.this.getActivity().finish();
        }
    };


    /**
     * Reads the extras first, normalises the line and remote address, then switches on the action.
     * The trailing notification cancel and emergency check run only when a case breaks, not when
     * it returns early.
     */
    private void processIntentActions(Intent intent) {
        FileLogUtils.d(TAG, "processIntentActions()");
        // Voice-call focus is requested for every intent, before the action is known.
        CallNotifier.getInstance().requestVoiceCallFocus();

        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                FileLogUtils.d(TAG, "processIntentActions() action:" + action);

                ArrayList<Contact> contactList = intent.getParcelableArrayListExtra(EXTRA_REMOTE_CONTACT_LIST);
                FileLogUtils.d(TAG, "processIntentActions() contactList: " + contactList);
                ArrayList<Participant> participantList = intent.getParcelableArrayListExtra(EXTRA_REMOTE_PARTICIPANT_LIST);
                ArrayList<ConferenceParticipant> conferenceParticipantsList = new ArrayList<>();

                String strRemoteUri = intent.getStringExtra("extra_remote_uri");
                String strSessionId = intent.getStringExtra("extra_session_id");
                boolean isVideo = intent.getBooleanExtra("extra_is_video_call", false);
                mDisplayName = intent.getStringExtra("extra_display_name");

                // Per the inline note, the sip: prefix is removed from the PAF line before it is
                // used or compared.
                mLineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                if (!TextUtils.isEmpty(mLineInfo)) {
                    mLineInfo = NumberUtils.getInstance().getNumberOrUri(mLineInfo,false);//removing sip:
                }

                // if it is a bridge code, extract bridge code and use it to make a call
                if (!TextUtils.isEmpty(strRemoteUri))   {
                    if (!Utils.isBridgePassCodeUri(strRemoteUri))   {
                        strRemoteUri = NumberUtils.getInstance().getNumberOrUri(strRemoteUri,false);//removing sip:
                        FileLogUtils.d(TAG, "processIntentActions() strRemoteUri: " + strRemoteUri);
                        mRemoteNumberOrUri = strRemoteUri;
                    }   else {
                        FileLogUtils.d(TAG, "processIntentActions() strRemoteUri is BridgeCode: " + strRemoteUri);
                        mRemoteNumberOrUri = strRemoteUri;
                    }
                }   else {
                    // Only used when no remote URI came in: contacts take precedence over
                    // participants. A contact with no items is skipped and the first item's value
                    // becomes the address; the photo URI is preferred over the thumbnail.
                    if (contactList != null) {
                        for (Contact c : contactList) {
                            if (!c.getAllItems().isEmpty()){
                                ConferenceParticipant conferenceParticipant = new ConferenceParticipant(c.getId(), c.getDisplayName(), c.getAllItems().get(0).getValue());
                                if (!TextUtils.isEmpty(c.getPhotoUri())) {
                                    conferenceParticipant.setImageUrl(c.getPhotoUri());
                                } else if (!TextUtils.isEmpty(c.getPhotoThumbnailUri())) {
                                    conferenceParticipant.setImageUrl(c.getPhotoThumbnailUri());
                                }
                                conferenceParticipantsList.add(conferenceParticipant);
                            }
                        }
                    }   else    {
                        if (participantList != null){
                            for (Participant participant: participantList){
                                // A participant with no display name falls back to its CName.
                                ConferenceParticipant conferenceParticipant = new ConferenceParticipant(String.valueOf(participant.getId()),
                                        TextUtils.isEmpty(participant.getDisplayName()) ? participant.getCName(): participant.getDisplayName(), participant.getUri());
                                if(!TextUtils.isEmpty(participant.getPhotoUri())){
                                    conferenceParticipant.setImageUrl(participant.getPhotoUri());
                                }
                                conferenceParticipantsList.add(conferenceParticipant);
                            }
                        }
                    }
                    mMeetingId = intent.getStringExtra(EXTRA_MEETING_ID);
                    if (!conferenceParticipantsList.isEmpty()) {
                        FileLogUtils.d(TAG, "processIntentActions() conference participants list: " + conferenceParticipantsList.toString());
                    }
                }
                FileLogUtils.d(TAG, "processIntentActions() strSessionId: " + strSessionId);
                FileLogUtils.d(TAG, "processIntentActions() isVideo: " + isVideo);
                FileLogUtils.d(TAG, "processIntentActions() mDisplayName: " + mDisplayName);
                FileLogUtils.d(TAG, "processIntentActions() mLineInfo: " + mLineInfo);
                // check if default line can be empty
                if (TextUtils.isEmpty(mLineInfo)) {
                    FileLogUtils.e(TAG, "processIntentActions() lineInfo == null");
                } else {
                    // Example: with DID 5551234 and line "5551234@host", mLineInfo becomes
                    // "5551234", so calls use the bare DID.
                    String dotNumber = LineUtils.getInstance().getDID(this);
                    if (!TextUtils.isEmpty(dotNumber) && mLineInfo.contains(dotNumber + "@")) {
                        mLineInfo = dotNumber;
                        FileLogUtils.w(TAG, "processIntentActions() paf contains DID URI. Setting mLineInfo to " + mLineInfo);
                    }
                }

                switch (action) {
                    // Checks run in order: an active native call, two existing calls, a pending
                    // incoming or connecting call, emergency requirements, and finally line choice
                    // before dialling.
                    case CallActivity.ACTION_INITIATE_CALL:
                        if (!TelecomUtils.isOutgoingCallPermitted(this)) {
                            displayAlertNativeCallActive();
                            NotificationMngr.getInstance().cancelCallNotification();
                            return;
                        }

                        // SharedCallsDetailInfo holds at most two calls here; with two entries a
                        // third call is refused.
                        if ((SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null)
                                && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 2) {
                            // don't place new call, show err msg
                            FileLogUtils.d(TAG, "Ignoring the new call request as 2 calls are already active");
                            showMessage(getString(R.string.unable_to_place_a_third_call));
                            return;
                        } else {
                            Fragment activeFragment = getActiveFragment();
                            // Refuses while the incoming or connecting screen is up, the app
                            // reports a call, and there is no call or the active session is
                            // missing or not CONNECTED.
                            if (activeFragment != null && (activeFragment instanceof IncomingCallFragment || activeFragment instanceof CallConnectingFragment) &&
                                    UCCMainApp.getInstance().isCallActive() &&
                                    (mCallInteractor.getCallCount() == 0 ||
                                            (mCallInteractor.getCallCount() > 0 && (mCallInteractor.getActiveCallSessionID() == null ||
                                                    mCallInteractor.getCallDetailInfoMap().get(mCallInteractor.getActiveCallSessionID()) == null ||
                                                    mCallInteractor.getCallDetailInfoMap().get(mCallInteractor.getActiveCallSessionID()).getCallStatus() != CallDetailInfo.CallStatus.CONNECTED)))) {
                                // don't place new call, show err msg
                                FileLogUtils.d(TAG, "Ignoring the new call request because there is a another call in non connected state");
                                showMessage(getString(R.string.second_call_failed));
                                return;
                            }

                            mRelatedSessionId = strSessionId;

                            boolean isPhoneNumber = NumberUtils.getInstance().isValidPhoneNumber(strRemoteUri);
                            FileLogUtils.d(TAG, "isPhoneNumber : " + isPhoneNumber);
                            if (isPhoneNumber) {
                                // Formats using the US region; for example 2025550123 becomes
                                // +12025550123. A null result keeps the original string.
                                String e164Number = PhoneNumberUtils.formatNumberToE164(strRemoteUri, "US");
                                FileLogUtils.d(TAG, "e164Number : " + e164Number);
                                //Don't set null
                                if (e164Number != null) {
                                    strRemoteUri = e164Number;
                                }
                            }

                            if (TelephonyUtils.isEmergencyCallingNumber(strRemoteUri)) {
                                /* GPS shall be enabled to make a call to EM number, if the call is routed over data */
                                FileLogUtils.d(TAG, "processIntentActions() " + strRemoteUri + " is an EM number");
                                // Location is only required when the emergency call will not be
                                // routed to the native dialer.
                                if (!ConnectivityUtils.isEmergencyNumberRoutingToNative(this)) {
                                    FileLogUtils.d(TAG, "processIntentActions() no cellular service, routing call over data network");
                                    if (!TelephonyUtils.isLocationEnabled(this)) {
                                        FileLogUtils.i(TAG, "GPS not enabled. GPS should be enabled to make call to EM Number");
                                        displayAlertMessageNoGps();
                                        NotificationMngr.getInstance().cancelCallNotification();
                                        return;
                                    }
                                }

                                /* to make call to EM number over DID.
                                   DID shall be available. */
                                String did = LineUtils.getInstance().getDID(this);
                                if (did == null) {
                                    FileLogUtils.d(TAG, "DID not available to make emergency call!");
                                    displayAlertDidNotAvailable();
                                    return;
                                }
                            }

                            // Without a line from the intent the PAF logic chooses one, possibly
                            // through a dialog; otherwise the call is placed at once.
                            if (TextUtils.isEmpty(mLineInfo)) {
                                if (isVideo)
                                    showPAFSelectionDialog(strRemoteUri, Utils.FeatureType.VIDEO);
                                else
                                    showPAFSelectionDialog(strRemoteUri, Utils.FeatureType.AUDIO);
                            } else {
                                if (isVideo)
                                    onVideoCall(strRemoteUri);
                                else
                                    onCall(strRemoteUri);
                            }
                        }
                        break;

                    case ACTION_INCOMING_CALL:
                        FileLogUtils.d(TAG, "processIntentActions() showing incoming call screen");
                        // Default line for an incoming call: the only configured line if exactly
                        // one exists, else the account email, else the first non-empty line.
                        if (TextUtils.isEmpty(mLineInfo)) {
                            FileLogUtils.e(TAG, "processIntentActions() mLineInfo is null. Selecting default line");
                            FileLogUtils.d(TAG, "processIntentActions()=>" + ", createUserLineInfo-> calling getUserLineInfo()");
                            List<String> lineInfoList = Utils.getUserLineInfo();
                            if (lineInfoList != null && lineInfoList.size() == 1) {
                                mLineInfo = lineInfoList.get(0);
                                FileLogUtils.e(TAG, "processIntentActions() Selecting "+ lineInfoList.get(0) + " as default line");
                            } else {
                                // no single line available, fall back to the emailId
                                String emailId = null;
                                if (PersistenceManager.getInstance().getUserProfile() != null) {
                                    emailId = PersistenceManager.getInstance().getUserProfile().mEmail;
                                }

                                if (TextUtils.isEmpty(emailId)) {
                                    // select the first non-empty line
                                    for (String tempLineInfo : (lineInfoList != null ? lineInfoList : new ArrayList<String>())) {
                                        if (!TextUtils.isEmpty(tempLineInfo)) {
                                            FileLogUtils.e(TAG, "processIntentActions() Selecting " + tempLineInfo + " as default line");
                                            mLineInfo = tempLineInfo;
                                            break;
                                        }
                                    }
                                } else {
                                    FileLogUtils.e(TAG, "processIntentActions() Selecting emailId " + emailId + " as default line");
                                    mLineInfo = emailId;
                                }
                            }
                        }

                        String mChannelId = intent.getStringExtra("extra_channel_id");
                        Fragment activeFragment = getActiveFragment();
                        // A different session on the incoming screen is delayed if that screen's
                        // call has already ended, otherwise rejected with 409. A different session
                        // on the connecting screen is always rejected with 409.
                        if (activeFragment != null && ((activeFragment instanceof IncomingCallFragment || activeFragment instanceof CallConnectingFragment))) {
                            if (activeFragment instanceof IncomingCallFragment) {
                                IncomingCallFragment incomingCallFragment = (IncomingCallFragment) activeFragment;
                                if (!TextUtils.isEmpty(incomingCallFragment.getStrSessionId()) && !incomingCallFragment.getStrSessionId().equals(strSessionId)) {
                                    // if the current incoming call has already ended, show the new one after a short delay
                                    if (UCCMainApp.getInstance().getIncomingCallEndSessionIdList().contains(incomingCallFragment.getStrSessionId())) {
                                        FileLogUtils.d(TAG, "IncomingCallFragment is already active but contain end call sessionId navigate to IncomingCall after some delay");
                                        final String finalStrRemoteUri = strRemoteUri;
                                        final String finalStrSessionId = strSessionId;
                                        final boolean finalIsVideo = isVideo;
                                        final String finalMChannelId = mChannelId;
                                        // Waits 200 ms for the ended call's screen to clear.
                                        // mLineInfo and mDisplayName are fields, so their values
                                        // at run time are used, not those at posting.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                if (finalStrRemoteUri != null && finalStrSessionId != null) {
                                                    presenter.onIncomingCallInfo(finalStrSessionId, finalStrRemoteUri, finalIsVideo, mLineInfo, finalMChannelId, mDisplayName);
                                                }
                                            }
                                        }, 200);
                                    } else {
                                        // other incoming call already in progress, reject with 409
                                        FileLogUtils.d(TAG, "Rejecting the call, strSessionId " + strSessionId + ", because Incoming Call is already InProgress");
                                        mCallInteractor.uccCallReject(strSessionId, CONFLICT_CODE, CONFLICT_STRING);
                                    }
                                    return;
                                }

                            }

                            if (activeFragment instanceof CallConnectingFragment) {
                                CallConnectingFragment callConnectingFragment = (CallConnectingFragment) activeFragment;
                                if (!TextUtils.isEmpty(callConnectingFragment.getSessionID()) && !callConnectingFragment.getSessionID().equals(strSessionId)) {
                                    // If call is being connected(UI_STATE_CALL_CONNECTING), other call in-progress, reject with 409
                                    FileLogUtils.d(TAG, "Rejecting the call, strSessionId " + strSessionId + ", because Call Connecting is already InProgress");
                                    mCallInteractor.uccCallReject(strSessionId, CONFLICT_CODE, CONFLICT_STRING);
                                    return;
                                }
                            }
                        }

                        // Both the address and the session id are needed before the incoming
                        // screen is shown.
                        if (strRemoteUri != null && strSessionId != null) {
                            presenter.onIncomingCallInfo(strSessionId, strRemoteUri, isVideo, mLineInfo, mChannelId, mDisplayName);
                        }
                        // Rings only when no call is tracked yet.
                        playRingtone();
                        break;

                    case ACTION_INCOMING_CALL_ACCEPT:
                        FileLogUtils.d(TAG, "processIntentActions() Accept the call");
                        // Accepting always passes false for ending the last in-progress call.
                        onAccept(strSessionId, strRemoteUri, isVideo, mLineInfo, mDisplayName, false);
                        NotificationMngr.getInstance().cancelCallNotification();
                        break;

                    // Same native-call, third-call and pending-call guards as a single call, then
                    // a new group call is started.
                    case CallActivity.ACTION_INITIATE_GROUP_CALL:
                        if (!TelecomUtils.isOutgoingCallPermitted(this)) {
                            displayAlertNativeCallActive();
                            NotificationMngr.getInstance().cancelCallNotification();
                            return;
                        }

                        if ((SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null)
                                && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 2) {
                            // don't place new call, show err msg
                            FileLogUtils.d(TAG, "Ignoring the new call request as 2 calls are already active");
                            showMessage(getString(R.string.unable_to_place_a_third_call));
                            return;
                        } else {
                            Fragment activeFragment1 = getActiveFragment();
                            if (activeFragment1 != null && (activeFragment1 instanceof IncomingCallFragment || activeFragment1 instanceof CallConnectingFragment) &&
                                    UCCMainApp.getInstance().isCallActive() &&
                                    (mCallInteractor.getCallCount() == 0 ||
                                            (mCallInteractor.getCallCount() > 0 && (mCallInteractor.getActiveCallSessionID() == null ||
                                                    mCallInteractor.getCallDetailInfoMap().get(mCallInteractor.getActiveCallSessionID()) == null ||
                                                    mCallInteractor.getCallDetailInfoMap().get(mCallInteractor.getActiveCallSessionID()).getCallStatus() != CallDetailInfo.CallStatus.CONNECTED)))) {
                                // don't place new call, show err msg
                                FileLogUtils.d(TAG, "Ignoring the new group call request, there is a another call in non connected state");
                                showMessage(getString(R.string.second_call_failed));
                                return;
                            }
                            mRelatedSessionId = strSessionId;
                            // A fresh random UUID per request, so the meeting id is always
                            // non-empty in the checks below.
                            mMeetingId = UUID.randomUUID().toString();
                            FileLogUtils.d(TAG," ACTION_INITIATE_GROUP_CALL  meetingid:" + mMeetingId + " mLineInfo:" + mLineInfo + " conferenceParticipantsList:" + conferenceParticipantsList);
                            // With exactly one call and a line and participants, the group call is
                            // started as the second call; otherwise, with no group call yet, the
                            // group screen opens as outgoing.
                            if(presenter !=null && mCallInteractor!=null && mCallInteractor.getCallCount() == 1 && !TextUtils.isEmpty(mLineInfo) && !conferenceParticipantsList.isEmpty() && !TextUtils.isEmpty(mMeetingId)){
                                FileLogUtils.d(TAG, " new group call request when already OneToOne Call is Active meetingid:" + mMeetingId + " mLineInfo:" + mLineInfo + " conferenceParticipantsList:" + conferenceParticipantsList);
                                getConferencePresenter();
                                presenter.initiateSecondCallAsGroupCall(mMeetingId, mLineInfo, conferenceParticipantsList);
                            }   else if (!TextUtils.isEmpty(mLineInfo) && !conferenceParticipantsList.isEmpty() && SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 0) {
                                getConferencePresenter();
                                if (mCallNavigator == null) {
                                    mCallNavigator = new CallNavigatorImpl(this, R.id.content);
                                }
                                FileLogUtils.d(TAG, "onCall() groupCall conference participants List ="+ conferenceParticipantsList.toString());
                                mCallNavigator.navigateToGroupCall(mMeetingId, mLineInfo, conferenceParticipantsList, true, mRemoteNumberOrUri, CallAcceptType.DEFAULT);
                            } else {
                                FileLogUtils.d(TAG," ACTION_INITIATE_GROUP_CALL  Already in GroupCall");
                            }
                        }
                        break;

                    case CallActivity.REJECT_INVITATION_REQ:
                        FileLogUtils.d(TAG, "processIntentActions() Reject the call");
                        onReject(strSessionId);
                        NotificationMngr.getInstance().cancelCallNotification();
                        break;

                    case CallActivity.ACTION_INCOMING_MEETING_REQ:
                        getConferencePresenter();
                        if (mCallNavigator == null) {
                            mCallNavigator = new CallNavigatorImpl(this, R.id.content);
                        }
                        // An incoming meeting without a line uses the line matching the normalised
                        // remote address.
                        if(TextUtils.isEmpty(mLineInfo)){
                            mLineInfo = LineUtils.getMatchingLine(this, NumberUtils.getInstance().getNumberOrUri(strRemoteUri, false));
                        }
                        String meetingId;
                        ArrayList<ConferenceParticipant> conferenceParticipantList;
                        meetingId = intent.getStringExtra(EXTRA_MEETING_ID);
                        conferenceParticipantList = intent.getParcelableArrayListExtra("extra_meeting_remote_uri_list");
                        Fragment activeFragemnt = getActiveFragment();
                        if (activeFragemnt != null && activeFragemnt instanceof IncomingCallFragment) {
                            IncomingCallFragment incomingCallFragment = (IncomingCallFragment) activeFragemnt;
                            // Another session on the incoming or connecting screen makes the new
                            // meeting be rejected; with no conference presenter it is only logged.
                            // Either way nothing else happens.
                            if (!TextUtils.isEmpty(incomingCallFragment.getStrSessionId()) && !incomingCallFragment.getStrSessionId().equals(meetingId)) {
                                // other incoming call already in progress, reject the meeting
                                if (conferencePresenter != null) {
                                    FileLogUtils.d(TAG, "ACTION_INCOMING_MEETING_REQ_IND Rejecting the call, strSessionId " + strSessionId + ", because Incoming Call is already InProgress");
                                    conferencePresenter.clickRejectMeeting(meetingId);
                                } else {
                                    FileLogUtils.d(TAG, "ACTION_INCOMING_MEETING_REQ_IND activeFragemnt is IncomingCallFragment conferencePresenter is NULL strSessionId " + strSessionId);
                                }
                                return;
                            }
                        }
                        if (activeFragemnt != null && activeFragemnt instanceof CallConnectingFragment) {
                            CallConnectingFragment callConnectingFragment = (CallConnectingFragment) activeFragemnt;
                            if (!TextUtils.isEmpty(callConnectingFragment.getSessionID()) && !callConnectingFragment.getSessionID().equals(meetingId)) {
                                // other call is being connected, reject the meeting
                                if (conferencePresenter != null) {
                                    FileLogUtils.d(TAG, "ACTION_INCOMING_MEETING_REQ_IND Rejecting the call, strSessionId " + meetingId + ", because Call Connecting is already InProgress");
                                    conferencePresenter.clickRejectMeeting(meetingId);
                                } else {
                                    FileLogUtils.d(TAG, "ACTION_INCOMING_MEETING_REQ_IND activeFragemnt is CallConnectingFragment conferencePresenter is NULL strSessionId " + meetingId);
                                }
                                return;
                            }
                        }

                        playRingtone();
                        // Tells the incoming meeting screen whether a conference is already
                        // running.
                        boolean isActiveCallPresent = conferencePresenter != null && conferencePresenter.getConferenceCount() > 0;
                        mCallNavigator.navigateToConferenceIncomingCall(meetingId, mLineInfo, conferenceParticipantList, strRemoteUri, mDisplayName, isActiveCallPresent);
                        break;

                    case ACTION_INCOMING_CALL_ENDED_IND:
                        // When the interactor's call-intent receiver is not registered, the
                        // presenter drops the ended session's data; otherwise the activity tries
                        // to finish.
                        if (mCallInteractor != null && !mCallInteractor.isCallIntentsReceiverRegistered() && presenter != null) {
                            FileLogUtils.d(TAG, "In processIntentActions(), ACTION_INCOMING_CALL_ENDED_IND,  calling presenter.removeCallData(strSessionId)");
                            presenter.removeCallData(strSessionId);
                        } else {
                            FileLogUtils.d(TAG, "In processIntentActions(), ACTION_INCOMING_CALL_ENDED_IND, calling finish");
                            finish();
                        }
                        break;

                    case ACTION_INCOMING_MEETING_ACCEPT_REQ:
                        CallNotifier.getInstance().stopPlayingRingtone();
                        meetingId = intent.getStringExtra(EXTRA_MEETING_ID);
                        conferenceParticipantList = intent.getParcelableArrayListExtra("extra_meeting_remote_uri_list");
                        // Answers the meeting with accept type ACCEPT, using the line and remote
                        // address currently stored.
                        onAcceptConference(meetingId, conferenceParticipantList, CallAcceptType.ACCEPT);
                        break;

                    case REJECT_MEETING_REQ:
                        CallNotifier.getInstance().stopPlayingRingtone();
                        if(conferencePresenter == null) getConferencePresenter();
                        // The meeting to reject is taken from extra_session_id, not from
                        // extra_meeting_id.
                        FileLogUtils.i(TAG, "mMeetingId clickRejectMeeting : " + strSessionId);
                        conferencePresenter.clickRejectMeeting(strSessionId);
                        finish();
                        break;

                    default:
                        break;
                }

                NotificationMngr.getInstance().cancelCallNotification();
                // Marks the call as an emergency when the presenter recognises the remote address
                // as one.
                if (presenter != null && strRemoteUri != null && presenter.isEmergency(strRemoteUri)) {
                    presenter.setEmergency();
                }
            }
        }
    }

    private void playRingtone() {
        // A call already being tracked suppresses the ringtone for new incoming calls and
        // meetings.
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
            CallNotifier.getInstance().startPlayingRingtone(false);
        }
    }

    @Override
    public void showPhoneNumberEmptyMessage() {
        Toast.makeText(this, "Enter a phone number.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showDialog(String title, String message) {
        // Closing the dialog also finishes, which may keep the activity open if calls remain.
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.cd_close_button, (dialogInterface, id) -> {
                            dialogInterface.dismiss();
                            finish();
                        }
                )
                .create();

        alertDialog.show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateHeldCallerName(String remotePartyName){
        // Appends the is_on_hold string after the held party's name and a space.
        onHoldPartyName.setText(remotePartyName + " " + getResources().getString(R.string.is_on_hold));
    }

    @Override
    public void setHoldCallTime (String durationTime) {
        onHoldPartyCallTime.setText(durationTime);
    }

    /**
     * Shows or hides the no-network banner
     *
     * @param show Show/hide the network banner message
     * @param airplaneMode airplane mode is on/off
     */
    private void showConnectionBanner(boolean show, boolean airplaneMode) {
        // The text only changes when showing; hiding leaves the last text in place.
        if (mNoNetworkBannerLayout != null) {
            if (show) {
                if (airplaneMode) {
                    mNoNetworkBanner.setText(getResources().getText(R.string.airplane_mode));
                } else {
                    mNoNetworkBanner.setText(getResources().getText(R.string.no_internet_connection));
                }
            }
            mNoNetworkBannerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showfSVRCCBanner(boolean show, String status) {
        if (mFsvrccStatusBanner != null) {
            if (show && status.equals(FSVRCC_STATUS_TRYING)) {
                mFsvrccStatusBanner.setText(getResources().getText(R.string.fsvrcc_to_network));
            }
            // The FSVRCC banner only appears while the no-network banner is gone, so both never
            // show together.
            mfsvrccStatusBannerLayout.setVisibility(show && mNoNetworkBannerLayout.getVisibility()==View.GONE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    // Network status changed Receviers
    private class ConnectionStatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            FileLogUtils.i(TAG, "ConnectionStatusChangeReceiver : action : " + action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (!connected) {
                    boolean airplaneModeOn = ConnectivityUtils.isAirplaneModeOn(CallActivity.this);
                    showConnectionBanner(true, airplaneModeOn);
                } else {
                    showConnectionBanner(false, false);
                }
            }
        }
    }


    // FMC - Register/Deregister status changed receivers
    private class RegistrationStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.i(TAG, "RegistrationStatusReceiver : action : " + intent.getAction());
            if (intent.hasExtra("extra_msg_status")) {
                boolean msgStatus = intent.getBooleanExtra("extra_msg_status", true);
                FileLogUtils.i(TAG, "RegistrationStatusReceiver : status : " + msgStatus);

                if (msgStatus == true) {
                    if (mNoNetworkBannerLayout != null) {
                        if (ConnectivityUtils.isAirplaneModeOn(CallActivity.this)) {
                            mNoNetworkBanner.setText(getResources().getText(R.string.airplane_mode));
                        } else {
                            mNoNetworkBanner.setText(getResources().getText(R.string.deregistered));
                        }
                        mNoNetworkBannerLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mNoNetworkBannerLayout != null) {
                        mNoNetworkBannerLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Either registration success action hides the no-network banner.
     */
    private class ReceivedRegisterSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.i(TAG, "ReceivedRegisterSuccessReceiver : action : " + intent.getAction());
            if (mNoNetworkBannerLayout != null) {
                mNoNetworkBannerLayout.setVisibility(View.GONE);
            }
        }
    }


    // FSVRCC status changed receviers

    private class FsvrccStatusIndReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            FileLogUtils.i(TAG, "FsvrccStatusIndReceiver : action : " + action);
            if (action.equals(MESSAGE_FSVRCC_STATUS_IND)) {
                String status = intent.getStringExtra("extra_fsvrcc_status");
                // Missing or empty status is ignored; unknown values match no case and change
                // nothing.
                if (status==null || TextUtils.isEmpty(status)) return;

                FileLogUtils.i(TAG, "FsvrccStatusIndReceiver : status : " + status);

                switch (status) {
                    case FSVRCC_STATUS_TRYING:
                        showfSVRCCBanner(true, status);
                        break;
                    case FSVRCC_STATUS_COMPLETE:
                        showfSVRCCBanner(false, status);
                        break;
                    case FSVRCC_STATUS_FAILED:
                        showfSVRCCBanner(false, status);
                        break;
                }
            }
        }
    }

    /**
     * Stored in the alert field so the buttons and onDestroy can dismiss it; Try again asks the
     * presenter to add video again.
     */
    @Override
    public void showVideoCallUpgradeDialog(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = getLayoutInflater().inflate(R.layout.layout_video_call_upgrade_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.label_title);
        TextView content = (TextView) view.findViewById(R.id.message_content);
        TextView tryAgain = (TextView) view.findViewById(R.id.btn_try_again);
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);

        tryAgain.setText(getString(R.string.tryAgain));
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickCallAddVideo();
                alert.dismiss();
            }
        });

        cancel.setText(getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        title.setText(getString(R.string.txt_video_call_dropped_title));
        content.setText(getString(R.string.txt_video_call_dropped_message_content));

        builder.setCancelable(false).setView(view);
        alert = builder.create();
        alert.show();
    }

    @Override
    public void hideHoldHeader() {
    }

    @Override
    public void showHoldHeader(String callerDisplayName) {
    }

    @Override
    public void onAcceptConference(String meetingID, ArrayList<ConferenceParticipant> conferenceParticipantList, int acceptType) {
        FileLogUtils.d(TAG, "onAcceptConference");
        // Uses the line and remote address from the last intent, plus the given accept type.
        mCallNavigator.navigateToGroupCall(meetingID, mLineInfo, conferenceParticipantList, false, mRemoteNumberOrUri, acceptType);
    }

    @Override
    public void onRejectConference(String meetingId) {
        FileLogUtils.d(TAG, "User reject");
        // Unbinds from the meeting before rejecting it, then stops the ringtone and finishes.
        if(conferencePresenter != null){
            conferencePresenter.unbind(meetingId);
            conferencePresenter.clickRejectMeeting(meetingId);
        }
        CallNotifier.getInstance().stopPlayingRingtone();
        finish();
    }

    @Override
    public void onCall(String strRemoteNumberOrUri) {
        FileLogUtils.d(TAG, "onCall() remoteNumberOrUri=" + strRemoteNumberOrUri);
        // Display name, line and related session come from fields set by processIntentActions or
        // the line pickers, so they must be set before dialling.
        presenter.clickCall(this, strRemoteNumberOrUri, mDisplayName, false, mLineInfo, mRelatedSessionId, false);
    }

    @Override
    public void onVideoCall(String strRemoteNumberOrUri) {
        FileLogUtils.d(TAG, "onVideoCall() remoteNumberOrUri=" + strRemoteNumberOrUri);
        presenter.clickCall(this, strRemoteNumberOrUri, mDisplayName, true, mLineInfo, mRelatedSessionId, false);
    }

    @Override
    public void onEnd(String sessionId) {
        // The session id is not used; the presenter ends its current call.
        presenter.clickEndCall();
    }

    @Override
    public void onAccept(String sessionId, String remoteUri, boolean isVideoCall, String lineId, String displayName, boolean isLastInProgressCallEnd) {
        FileLogUtils.d(TAG, "onAccept() sessionId=" + sessionId +", remoteUri=" + remoteUri + ", isVideoCall=" + isVideoCall +", lineId=" + lineId + ", displayName=" + displayName + ", endOngoingCall=" + isLastInProgressCallEnd);
        // Once answered the screen no longer needs to be forced on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter.clickAcceptCall(sessionId, remoteUri, isVideoCall, lineId, displayName, isLastInProgressCallEnd);
    }

    @Override
    public void onReject(String strSessionID) {
        FileLogUtils.d(TAG, "onReject() strSessionId : " + strSessionID + "mRemoteNumberOrUri :" + mRemoteNumberOrUri + "mLineInfo : " + mLineInfo);
        // Rejects using the remote address and line from the last intent, not values tied to the
        // given session.
        presenter.clickRejectCall(strSessionID, mRemoteNumberOrUri, mLineInfo);
    }

    public CallPresenter getCallPresenter() {
        return presenter;
    }

    /**
     * Created once; the line is read only at creation, so later changes to mLineInfo are not
     * passed to it.
     */
    public ConferencePresenter getConferencePresenter(){
        if(conferencePresenter == null)
            conferencePresenter = new ConferencePresenterImpl(this, mLineInfo) ;
        return conferencePresenter;
    }

    @Override
    public void onBackPressed() {
        Fragment activeFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // Leaving the registered-devices list restores accessibility importance on the in-call
        // screen below it.
        if (activeFragment instanceof RegisteredDevicesFragment) {
            getSupportFragmentManager().popBackStack();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("InCallFragment");
            if (fragment != null) {
                ((InCallFragment) fragment).setImportanceForAccessibility(true);
            }
        }   else if (activeFragment instanceof SwitchDeviceFragment) {
            ((SwitchDeviceFragment) activeFragment).onBackPressed();
        } else if (activeFragment instanceof InCallFragment) {
            // The in-call screen may handle back itself; if it does not, the app goes to the
            // background rather than ending the call.
            if (!((InCallFragment) activeFragment).onBackPressed()) {
                //put app in background
                moveTaskToBack(true);
            }
        }   else if(activeFragment instanceof MeetingParticipantListFragment){
            getSupportFragmentManager().popBackStack();
        }   else {
            //put app in background
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogUtils.d(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();

        FileLogUtils.d(TAG, "onResume()");

        // Broadcasts the incoming-call listener intent each time the screen resumes.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).
                sendBroadcast(UCCServiceIntent.getIncomingCallListner());

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        this.isMusicActive = UCCMainApp.getInstance().wasMusicBeingPlayed();

        // With calls present, the audio mode is reset from the presenter's device type and the
        // output device is restored through the path matching the active call's type.
        if (presenter != null && !SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
            CallNotifier.getInstance().setAudioManagerMode(presenter.getDeviceType());
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveObject();
            if (callDetailInfo != null) {
                if (callDetailInfo.getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE) {
                    mCallInteractor.restoreAudioOutputDevice();
                } else if (callDetailInfo.getObjectType() == CallDetailInfo.ObjectType.GROUP) {
                    conferencePresenter.restoreAudioOutputDevice();
                }
            }
        }
        // Re-registers with the SDK if its state requires it.
        Utils.checkSDKStateAndReRegister(this);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.active_call_banner_bg_color));
    }



    @Override
    protected void onStart() {
        super.onStart();
        FileLogUtils.d(TAG, "onStart()");
        // Back in view with the service in the foreground: on the incoming screen only the flag
        // and notification are cleared; otherwise the service leaves the foreground.
        if (mCallService != null && mCallService.isForeground()) {
            Fragment activeFragment = getSupportFragmentManager().findFragmentById(R.id.content);
            if (activeFragment instanceof IncomingCallFragment) {
                mCallService.setForegroundVariable(false);
                NotificationMngr.getInstance().cancelCallNotification();
            } else {
                mCallService.goForeground(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLogUtils.d(TAG, "onStop()");
        // A finishing activity leaves the service as it is; onDestroy handles it.
        if (isFinishing()) return;

        if (mCallService != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
            FileLogUtils.d(TAG, "onStop() fragment: " + fragment);
            // Pairs with onStart: the incoming screen only sets the flag, any other screen moves
            // the service to the foreground.
            if (fragment instanceof IncomingCallFragment) {
                mCallService.setForegroundVariable(true);
            } else {
                mCallService.goForeground(true);
            }
        }

    }

    public void goForeground() {
        FileLogUtils.d(TAG, "goForeground()");

        if (isFinishing()) return;

        if (mCallService != null) {
            mCallService.goForeground(true);
        }
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward, and FLAG_UPDATE_CURRENT
     * replaces the extras of a pending intent with the same request code.
     */
    @SuppressLint("WrongConstant")
    public static PendingIntent showOngoingCallIntent(Context context, int requestCode) {
        Intent intent = new Intent(context,
                CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return PendingIntent.getActivity(context,
                requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

    }

    public void updateOngoingCallIntent() {
        // Only updates while the service is in the foreground and a call notification builder
        // exists.
        if (mCallService == null || !mCallService.isForeground()) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(NotificationMngr.getInstance().getCallBuilder()!=null){
            if(TextUtils.isEmpty(callState)) {
                NotificationMngr.getInstance().getCallBuilder().setContentText(getString(R.string.notification_call_ringing));
            }
            else{
                NotificationMngr.getInstance().getCallBuilder().setContentText(callState);
            }
            // Posting under the same id replaces the existing call notification instead of adding
            // a second one.
            mNotificationManager.notify(10101, NotificationMngr.getInstance().getCallBuilder().build());
        }
    }

    // CallInteraction Broadcast receivers
    public class CallInteractionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = null;
            if (intent.getAction() != null) {
                action = intent.getAction();
                if (action.equals(ACTION_MEDIA_PLAY_COMPLETED)) {
                    if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                        CallNotifier.getInstance().setAudioManagerMode(presenter.getDeviceType());
                        if (!mAudioManager.isSpeakerphoneOn() && ((presenter != null && presenter.isSpeakerOn()) || (conferencePresenter != null && conferencePresenter.isSpeakerOn()))) {
                            mCallInteractor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreateBottomSheetMenu(ViewGroup rootView, int menuId, String tag) {
        // The fragment registered under this tag must implement the listener; both menu callbacks
        // are forwarded to it unchanged.
        BottomSheetMenuFragment.BottomSheetMenuListener listener = ((BottomSheetMenuFragment.BottomSheetMenuListener) getSupportFragmentManager().findFragmentByTag(tag));
        listener.onCreateBottomSheetMenu(rootView, menuId, tag);
    }

    @Override
    public void onBottomSheetMenuItemSelected(int position, int itemId, String tag) {
        BottomSheetMenuFragment.BottomSheetMenuListener listener = ((BottomSheetMenuFragment.BottomSheetMenuListener) getSupportFragmentManager().findFragmentByTag(tag));
        listener.onBottomSheetMenuItemSelected(position, itemId, tag);
    }

    /**
     * Emergency calls show the remote number (formatted when valid) or "Emergency Call: " plus the
     * URI's name. Otherwise the order is contact name, remote number, remote URI, then the unknown
     * string. URI example: "sip:2025550123@h" gives 2025550123 if its US-formatted form is valid.
     */
    public static String getCallerNameOrNumber(com.norlerel.ucc.contacts.contact_search.Contact contact, String remoteNumber, String remoteUri, boolean isEmergencyCall) {

        if (isEmergencyCall) {
            if (!TextUtils.isEmpty(remoteNumber)) {
                String number = remoteNumber;
                if (!number.contains("@")) {
                    NumberUtils numberUtils = NumberUtils.getInstance();
                    String validNumber = NumberUtils.getInstance().getFormattedUSNumber(number);
                    number = numberUtils.isValidPhoneNumber(validNumber) ? validNumber : number;
                }
                return number;
            }
            String displayName = Utils.getDisplayName(getNumberFromUri(remoteUri));
            if (!displayName.contains("@")) {
                NumberUtils numberUtils = NumberUtils.getInstance();
                String formattedName = NumberUtils.getInstance().getFormattedUSNumber(displayName);
                displayName = numberUtils.isValidPhoneNumber(formattedName) ? formattedName : displayName;
            }
            return "Emergency Call: " + displayName;
        }

        String contactName = (contact != null) ? contact.getName() : null;
        if (!TextUtils.isEmpty(contactName)) {
            return (NumberUtils.getInstance().isValidPhoneNumber(contactName)) ? NumberUtils.getInstance().getFormattedUSNumber(contactName) : contactName;
        } else if (!TextUtils.isEmpty(remoteNumber)) {
            // Addresses containing @ are returned as is; valid numbers are US-formatted; anything
            // else is returned unchanged.
            return (remoteNumber.contains("@")) ? remoteNumber :
                    (NumberUtils.getInstance().isValidPhoneNumber(remoteNumber)) ?
                            NumberUtils.getInstance().getFormattedUSNumber(remoteNumber) : (NumberUtils.getInstance().isValidPhoneNumberSpecialCharacters(remoteNumber)) ? remoteNumber : remoteNumber;

        } else if (!TextUtils.isEmpty(remoteUri)) {
            String number = getNumberFromUri(remoteUri);
            String formattedNumber = Utils.getDisplayName(number);
            if (!TextUtils.isEmpty(formattedNumber)) {
                return (formattedNumber.contains("@")) ? formattedNumber :
                        (NumberUtils.getInstance().isValidPhoneNumber(NumberUtils.getInstance().getFormattedUSNumber(number))) ?
                                number : formattedNumber;
            }
        }
        return UCCMainApp.getInstance().getString(R.string.unknown);
    }

    /**
     * Example: "sip:1234@host" gives "1234"; an anonymous URI gives the anonymous name; other
     * strings, such as "tel:+1555", are returned unchanged.
     */
    public static String getNumberFromUri(@NonNull String remoteUri) {
        String number;
        FileLogUtils.d(TAG, "getNumberFromUri :" + remoteUri);

        if (Utils.isAnonymousUri(remoteUri.toLowerCase())) {
            number = UCCMainApp.getInstance().getString(R.string.call_log_anonymous_name);
        } else if (remoteUri.startsWith("sip:")) {
            // Skips the four characters of "sip:"; the prefix check is case-sensitive, while the
            // anonymous check uses lower case.
            number = remoteUri.substring(4);
            // strip the host part after '@'
            int index = number.indexOf('@');
            if (index > -1) {
                number = number.substring(0, index);
            }
        } else {
            number = remoteUri;
        }
        FileLogUtils.d(TAG, "number :" + number);
        return number;
    }

    public void showCallEndBackgroundAndFinish() {
        FileLogUtils.i(TAG, "in showCallEndBackgroundAndFinish(), presenter is " + presenter);
        // Only asks the presenter to show the call-end background; it does not call finish itself.
        if (presenter != null) {
            presenter.showCallEndBackground(true);
        }
    }

    public void navigateToActiveGroupCall() {
        FileLogUtils.i(TAG, "in NavigateToActiveGroupCall(), conferencePresenter " + conferencePresenter);
        if (conferencePresenter != null) {
            String meetingId = conferencePresenter.getMeetingId();
            if (!TextUtils.isEmpty(meetingId)) {
                // Reopens the group call screen as not outgoing, the same way finish does for
                // conferences.
                mCallNavigator.navigateToGroupCall(meetingId, conferencePresenter.getmPAFUri(), conferencePresenter.getMeetingParticipantList(meetingId), false, null, CallAcceptType.DEFAULT);
            }
        }
    }

    public static void setAppUpgradeOrLogout(boolean shouldShowDialog, int reason) {
        sShouldShowDialog = shouldShowDialog;
        sReason = reason;
    }

    public boolean isMeetingIdExists(String meetingId) {
        return conferencePresenter != null && conferencePresenter.isMeetingIdExists(meetingId);
    }

    /**
     * Gets the active fragment present in the container.
     *
     * @return the active fragment
     */
    private Fragment getActiveFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        FileLogUtils.d(TAG, "getActiveFragment() active fragment = " + ((fragment != null) ? fragment.getClass().getSimpleName() : "null"));
        return fragment;
    }

    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm == null) return false;
        // A missing PowerManager counts as screen off.
        return pm.isInteractive();
    }

    private void wakeLockScreen() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;
        FileLogUtils.i(TAG, "wakeLockScreen() acquireWakeLock");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on; the 5 s timeout releases the lock on its own.
        @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MyLock");
        wl.acquire(5 * 1000L /*5 secs*/);
    }

    private boolean isDisplayOn() {
        DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // Any display not in STATE_OFF counts as on.
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accept modes passed to navigateToGroupCall: DEFAULT when reopening or starting a group call,
     * ACCEPT when a meeting is answered from an intent.
     */
    public static final class CallAcceptType {
        public static final int DEFAULT = 0;
        public static final int ACCEPT = 1;
        public static final int HOLD_AND_ACCEPT = 2;
        public static final int END_AND_ACCEPT = 3;
    }
    /**
     * Public action names for building intents that processIntentActions handles; the two
     * NOTIFICATION_ actions have no case there.
     */
    public static final class InCallActions {
        public static final String ACTION_MEDIA_PLAY_COMPLETED = "com.valsaro.uccapp.InCallActions.ActionMediaPlayCompletedInd";
        public static final String ACTION_INCOMING_CALL_ACCEPT_REQ = "com.valsaro.uccapp.InCallActions.ActionIncomingCallAcceptReq";
        public static final String ACTION_INCOMING_CALL_IND = "com.valsaro.uccapp.InCallActions.ActionIncomingCallInd";
        public static final String ACTION_INITIATE_CALL = "com.valsaro.uccapp.InCallActions.ActionInitiateCall";
        public static final String ACTION_INITIATE_GROUP_CALL = "com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall";
        public static final String ACTION_INCOMING_MEETING_ACCEPT_REQ = "com.valsaro.uccapp.InCallActions.ActionIncomingMeetingAcceptReq";
        public static final String ACTION_INCOMING_CALL_ENDED_IND = "com.valsaro.uccapp.InCallActions.ActionIncomingCallEndedInd";
        public static final String NOTIFICATION_REJECT_MEETING_REQ =  "com.valsaro.uccapp.InCallActions.ActionNotificationRejectMeetingReq";
        public static final String NOTIFICATION_REJECT_INVITATION_REQ =  "com.valsaro.uccapp.InCallActions.ActionNotificationRejectInvitationReq";
        public static final String REJECT_MEETING_REQ =  "com.valsaro.uccapp.InCallActions.ActionRejectMeetingReq";
        public static final String REJECT_INVITATION_REQ = "com.valsaro.uccapp.InCallActions.ActionRejectInvitationReq";
    }
}
