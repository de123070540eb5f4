/*
 * Runs an audio conference screen. Each launching or new intent is read in processIntent, and its
 * action picks one path: an incoming-request fragment, a PIN dialog, or the conference container
 * fragment. The meeting id it settles on is then handed to the conference presenter. If a native
 * phone call is already in progress, only a dialog is shown, and the activity finishes when it is
 * acknowledged. Presenters are created on first use and kept for the activity's lifetime. Resume,
 * pause and destroy events go to a listener set from outside, and a local broadcast receiver shows
 * or hides a status banner.
 */
package com.norlerel.ucc.conference.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.presenter.ConferencePresenterImpl;
import com.norlerel.ucc.conference.presenter.RecordAndPlayPresenter;
import com.norlerel.ucc.conference.presenter.RecordAndPlayPresenterImpl;
import com.norlerel.ucc.conference.presenter.ScreenSharePresenter;
import com.norlerel.ucc.conference.presenter.ScreenSharePresenterImpl;
import com.norlerel.ucc.conference.presenter.WhiteBoardPresenter;
import com.norlerel.ucc.conference.presenter.WhiteBoardPresenterImpl;
import com.norlerel.ucc.conference.ui.adapters.AdhocConfViewPagerAdapter;
import com.norlerel.ucc.conference.ui.adapters.ViewPagerAdapter;
import com.norlerel.ucc.conference.ui.dialogs.NativeCallDialog;
import com.norlerel.ucc.conference.ui.fragments.ActivityLifecycleListener;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.conference.ui.fragments.ConferenceContainerFragment;
import com.norlerel.ucc.conference.ui.fragments.ConferenceIncomingFragment;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKRecordAndPlayInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKScreenShareInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKWBInteractorImpl;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.setup_conference.models.ConferenceModel;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ThemeUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Class to render and manage Audio conference UI
 */
public class ConferenceAudioActivity extends AppCompatActivity implements ConferenceBaseView {
    private static final String TAG = "ConferenceAudioActivity";
    /**
     * Intent extra key for a parcelable ConferenceModel; processIntent stores the model only when
     * the extra is present.
     */
    public static final String CONFERENCE_DATA_KEY = "conference_data_key";
    /**
     * Intent extra whose value must equal ADHOC_CONFERENCE_VALUE exactly for processIntent to pick
     * the ad hoc conference type.
     */
    public static final String ADHOC_CONFERENCE_KEY = "adhoc_conference";
    public static final String ADHOC_CONFERENCE_VALUE = "adhoc";
    private ConferencePresenter conferencePresenter;
    private ScreenSharePresenter screenSharePresenter = null;
    private RecordAndPlayPresenter recordAndPlayPresenter;
    private ConferenceContainerFragment conferenceContainerFragment;
    /**
     * Overwritten from the intent's participant extra on every processIntent, so it becomes null
     * when that extra is absent; showAttendees also replaces it.
     */
    private List<ConferenceParticipant> meetParticipantList = new ArrayList<>();
    /**
     * Set by the action branches of processIntent and by the accept and incoming paths;
     * bring-to-front leaves the previous value in place.
     */
    private String mMeetingId = null;
    /**
     * Overwritten only when the intent actually carries the guest-mode extra, so a later intent
     * without it keeps the earlier value.
     */
    private boolean mIsGuestMode = false;

    /**
     * Bound by ButterKnife only on the path that inflates the layout, which is when no native call
     * was in progress.
     */
    @BindView(R.id.fsvrcc_status_banner)
    TextView fsrvccStatusText;
    @BindView(R.id.fsvrcc_status_banner_layout)
    LinearLayout fsrvccStatusLayout;
    private ConferenceModel conferenceModel;
    /**
     * Supplied through setConferenceAudioFragmentActivityListener and null until then, so every
     * forwarding call checks it first.
     */
    private ActivityLifecycleListener conferenceAudioFragmentActivityListener;
    /**
     * Non-null only while registered; onDestroy unregisters it and clears it, so it is never
     * unregistered twice.
     */
    private FsrvccStatusChangeReceiver fsrvccStatusChangeReceiver = null;
    /**
     * Empty until processIntent runs, and empty whenever the ad hoc extra is missing; the back
     * handlers compare it case-insensitively.
     */
    private String conferenceType = "";
    private WhiteBoardPresenter mWhiteBoardPresenter = null;

    public String getConferenceType() {
        return conferenceType;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");

        //Set screen orientations for phone/tab
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        //Apply Selected theme to this Activity
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);

        //Avoid allowing conference screen to launch if native in progress
        if (TelecomUtils.isNativeCallInProgress(this)) {
            // On this path no layout is set, no intent is processed and no receiver is registered;
            // the dialog's listener finishes the activity on OK.
            NativeCallDialog nativeCallDialog = NativeCallDialog.getInstance();

            nativeCallDialog.setListener(mNativeCallDialogListener);
            nativeCallDialog.showNativeCallDialog(this);
        } else {
            setContentView(R.layout.activity_conference_audio);

            //Bind views
            ButterKnife.bind(this);

            //Add window flags for turning screen on over lock, keeping screen on and ignoring cheek presses
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            //Process incoming intent to launch conference
            processIntent();

            //Register for fsrvcc status change receiver
            if (fsrvccStatusChangeReceiver == null) {
                // Registered on the application instance through LocalBroadcastManager, so only
                // in-process broadcasts sent through that manager reach it.
                fsrvccStatusChangeReceiver = new FsrvccStatusChangeReceiver();

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.valsaro.uccapp.android.ActionFSVRCCStatusInd");
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .registerReceiver(fsrvccStatusChangeReceiver, intentFilter);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // While a conference is active, a new intent is processed even during a native call; the
        // native-call dialog blocks only when no conference is running.
        boolean isFromNotification = UCCMainApp.getInstance().isConferenceActive();
        FileLogUtils.d(TAG, "onNewIntent : intent : " + intent +
                "isFromNative= " + isFromNotification);

        if (TelecomUtils.isNativeCallInProgress(this) && !isFromNotification) {
            NativeCallDialog nativeCallDialog = NativeCallDialog.getInstance();

            nativeCallDialog.setListener(mNativeCallDialogListener);
            nativeCallDialog.showNativeCallDialog(this);
        } else if (intent != null) {
            // setIntent makes processIntent, and any later getIntent call, read this new intent
            // instead of the one that first started the activity.
            setIntent(intent);
            processIntent();
        }
    }

    /**
     * Process inbound intent for incoming/outgoing intent/actions.
     */
    @Override
    public void processIntent() {
        String inMeetingId;
        // Both getters create their presenter on first use, and conferencePresenter must exist
        // before setConfType and setMeetingId are called below.
        getConferencePresenter();
        getRecordAndPlayPresenter();

        // A missing extra leaves any model stored earlier untouched.
        ConferenceModel conferenceModel = getIntent().getParcelableExtra(CONFERENCE_DATA_KEY);

        if (conferenceModel != null) {
            setConferenceModel(conferenceModel);
        }

        String channelId = getIntent().getStringExtra("extra_channel_id");
        ScheduleConfJoinInfo scheduleConfJoinInfo = getIntent().getParcelableExtra("extra_schedule_conf_join_info");
        meetParticipantList = getIntent().getParcelableArrayListExtra("extra_meeting_remote_uri_list");

        if (getIntent().getExtras() != null && getIntent().getExtras().
                containsKey("extra_is_guest_mode")) {
            mIsGuestMode = getIntent().getBooleanExtra("extra_is_guest_mode", false);
        }
        // For example, an extra of "adhoc" gives ADHOC_CONF, and a missing extra gives "" and so
        // SCHEDULE_CONF.
        conferenceType = getIntent().getStringExtra(ADHOC_CONFERENCE_KEY) == null ? "" :
                getIntent().getStringExtra(ADHOC_CONFERENCE_KEY);
        conferencePresenter.setConfType(ADHOC_CONFERENCE_VALUE.equals(conferenceType) ?
                ConferenceAudioFragment.ConferenceType.ADHOC_CONF :
                ConferenceAudioFragment.ConferenceType.SCHEDULE_CONF);
        // A null action becomes "" and so falls through to the default case.
        String action = getIntent().getAction() != null ? getIntent().getAction() : "";
        switch (action) {
            case "com.valsaro.uccapp.InMeetingActions.ActionInitiateMeetingWithPassword":
                // The meeting id comes from the join info, and the conference is shown only after
                // a PIN is entered in the dialog.
                mMeetingId = scheduleConfJoinInfo.getConferenceId();
                showConferencePasswordDialog(scheduleConfJoinInfo);
                break;
            case "com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting":
                // A supplied channel id is reused as the meeting id; otherwise a random UUID
                // starts a new meeting.
                if (!TextUtils.isEmpty(channelId)) {
                    mMeetingId = channelId;
                } else {
                    mMeetingId = UUID.randomUUID().toString();
                }
                showConferenceScreen(mMeetingId);
                break;

            case "com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd":
                // The participant list is passed only when its extra key is present, otherwise the
                // incoming fragment gets null; the ringtone starts after the fragment is
                // requested.
                if (getIntent().getExtras().containsKey("extra_meeting_remote_uri_list")) {
                    showIncomingConferenceScreen(getIntent().getStringExtra("extra_meeting_id"),
                            getIntent().getExtras().getParcelableArrayList("extra_meeting_remote_uri_list"));
                } else {
                    showIncomingConferenceScreen(getIntent().getStringExtra("extra_meeting_id"), null);
                }
                CallNotifier.getInstance().startPlayingRingtone(false);
                break;

            case "com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingAcceptReq":
                // The meeting id is taken from the intent first, so the accept or reject acts on
                // that meeting rather than on an earlier one.
                inMeetingId = getIntent().getStringExtra("extra_meeting_id");
                mMeetingId = inMeetingId;
                onAcceptConference(mMeetingId);
                break;
            case "com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingRejectReq":
                inMeetingId = getIntent().getStringExtra("extra_meeting_id");
                mMeetingId = inMeetingId;
                onRejectConference();
                break;
            case "com.valsaro.uccapp.InMeetingActions.ActionBringToFront":
                // This only notifies the listener; the meeting id and the fragment on screen are
                // left as they were.
                if (conferenceAudioFragmentActivityListener != null) {
                    conferenceAudioFragmentActivityListener.onActivityBringToFront(true);
                }
                break;
            default:
                // Any other action shows the conference directly, taking the id from the join info
                // when there is one and from the meeting-id extra otherwise.
                if (scheduleConfJoinInfo == null) {
                    mMeetingId = getIntent().getStringExtra("extra_meeting_id");
                } else {
                    mMeetingId = scheduleConfJoinInfo.getConferenceId();
                }
                showConferenceScreen(mMeetingId);
                break;
        }

        //Cancel meeting notifications
        NotificationMngr.getInstance().cancelMeetingNotification();
        NotificationMngr.getInstance().cancelScheduleMeetingNotification();

        // The presenter gets the final id, which is null if the chosen source held none.
        conferencePresenter.setMeetingId(mMeetingId);
        FileLogUtils.d(TAG, "mMeetingId: " + mMeetingId);
    }

    /**
     * Show incoming conference fragment to the activity
     *
     * @param meetingId                Meeting id.
     * @param meetParticipantUriList List of partcicipants.
     */
    @Override
    public void showIncomingConferenceScreen(String meetingId, ArrayList<ConferenceParticipant> meetParticipantUriList) {
        FileLogUtils.d(TAG, "showIncomingConferenceScreen");
        // Inspects whatever currently fills the content container.
        Fragment incomingFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // Only one incoming request is shown at a time: a second one is rejected through the
        // presenter with a toast, and mMeetingId keeps the first meeting.
        if (!(incomingFragment instanceof ConferenceIncomingFragment)) {
            mMeetingId = meetingId;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The fragment is added when the container is empty and replaces any other fragment
            // already there.
            if (incomingFragment == null) {
                ft.add(R.id.content, ConferenceIncomingFragment.newInstance(meetingId,
                        meetParticipantUriList), "ConferenceIncomingFragm");
            } else {
                ft.replace(R.id.content, ConferenceIncomingFragment.newInstance(meetingId,
                        meetParticipantUriList), "ConferenceIncomingFragm");
            }
            // Allows the commit even after the activity's state has been saved; such a transaction
            // is not kept if the state is later restored.
            ft.commitAllowingStateLoss();
        } else {
            FileLogUtils.d(TAG, "multiple incoming call reject");
            conferencePresenter.clickRejectMeeting(meetingId);
            Toast.makeText(this, "multiple incoming call", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accept Conference.
     *
     * @param meetingId Meeting Id.
     */
    @Override
    public void onAcceptConference(String meetingId) {
        mMeetingId = meetingId;
        // Rewrites the stored intent's action, so later reads of getIntent see an accepted meeting
        // instead of an incoming request.
        getIntent().setAction("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingAcceptReq");
        // The join info is forwarded exactly as found in the intent, which is null when the extra
        // is absent.
        conferencePresenter.setScheduleConfJoinInfo(getIntent().getParcelableExtra("extra_schedule_conf_join_info"));
        showConferenceScreen(meetingId);
        // Stops the ringtone that was started when the incoming request was shown.
        CallNotifier.getInstance().stopPlayingRingtone();
    }

    /**
     * Reject Conference.
     */
    @Override
    public void onRejectConference() {
        FileLogUtils.d(TAG, "onRejectConference - mMeetingId :" + mMeetingId);
        conferencePresenter.setScheduleConfJoinInfo(getIntent().getParcelableExtra("extra_schedule_conf_join_info"));
        conferencePresenter.clickRejectMeeting(mMeetingId);
        CallNotifier.getInstance().stopPlayingRingtone();
        // A reject always ends the activity, whichever path led to it.
        finish();
    }

    /**
     * Show Conference Screen.
     *
     * @param meetingId Meeting Id.
     */
    @Override
    public void showConferenceScreen(String meetingId) {
        // A new container fragment is created on every call and replaces whatever is shown;
        // onKeyDown, onBackPressed and the paging methods all work through this reference.
        conferenceContainerFragment = ConferenceContainerFragment.newInstance(meetingId);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, conferenceContainerFragment, "ConferenceContainerFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    /**
     * Asks for the meeting's PIN and joins the scheduled meeting with the PIN entered; cancelling
     * declines the meeting.
     */
    @Override
    public void showConferencePasswordDialog(ScheduleConfJoinInfo scheduleConfJoinInfo) {
        final EditText input = new EditText(this);
        // Gives a numeric keypad and masks the digits as they are typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle(R.string.meeting_pin_dialog_title)
                .setView(input)
                .setPositiveButton(R.string.dialog_join_btn, (dialog, id) -> {
                    // The entered PIN, which may be empty, goes into the join info, and the intent
                    // is rewritten to the join action carrying that info before the conference is
                    // shown.
                    scheduleConfJoinInfo.setParticipantPassword(input.getText().toString());
                    getIntent().setAction("com.valsaro.uccapp.InMeetingActions.ActionScheduleMeetingJoinReq")
                            .putExtra("extra_schedule_conf_join_info", scheduleConfJoinInfo);
                    showConferenceScreen(mMeetingId);
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> onRejectConference())
                .setOnCancelListener(dialog -> onRejectConference())
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Set Phone mode based on selected audio device type(earpiece/spaker)
        if (conferencePresenter != null) {
            CallNotifier.getInstance().setAudioManagerMode(conferencePresenter.getDeviceType());
        }
        if (conferenceAudioFragmentActivityListener != null) {
            conferenceAudioFragmentActivityListener.onActivityResume();
        }

        // Runs on every resume, including on the native-call path.
        Utils.checkSDKStateAndReRegister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //Reset Audio manager mode
        CallNotifier.getInstance().resetAudioManagerMode();
        if (conferenceAudioFragmentActivityListener != null) {
            conferenceAudioFragmentActivityListener.onActivityPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FileLogUtils.d(TAG, "onKeyDown : keyCode : " + keyCode);

        boolean result = false;
        // Back is handled here only once a container exists: it is forwarded to the current page's
        // ConferenceAudioFragment and marked as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && conferenceContainerFragment != null) {
            try {
                // Ad hoc and scheduled containers use different adapter classes, so the cast to
                // use follows conferenceType.
                if (conferenceType.equalsIgnoreCase(ADHOC_CONFERENCE_VALUE)) {
                    AdhocConfViewPagerAdapter adapter = (AdhocConfViewPagerAdapter) conferenceContainerFragment.getViewPagerAdapter();
                    ConferenceAudioFragment currentFragment = (ConferenceAudioFragment) adapter.getCurrentFragment();
                    currentFragment.onKeyDown();
                } else {
                    ViewPagerAdapter adapter = (ViewPagerAdapter) conferenceContainerFragment.getViewPagerAdapter();
                    ConferenceAudioFragment currentFragment = (ConferenceAudioFragment) adapter.getCurrentFragment();
                    currentFragment.onKeyDown();
                }
                result = true;
            } catch (ClassCastException ignore) {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void setSwipeMode(boolean enabled) {
        // Does nothing until a container fragment has been created.
        if (conferenceContainerFragment != null) {
            conferenceContainerFragment.setSwipeEnabled(enabled);
        }
    }

    @Override
    public void onBackPressed() {
        FileLogUtils.d(TAG, "onBackPressed");
        // With no container, such as on the incoming, PIN or native-call screens, back is
        // swallowed entirely.
        if (conferenceContainerFragment == null) {
            return;
        }

        // Non-ad hoc conferences treat page 1 as home: back from any other page returns to page 1,
        // and back on page 1 moves the task to the background without finishing. Ad hoc
        // conferences do the same with page 0. The check accepts both the extra's value and the
        // enum constant's name.
        if (!conferenceType.equalsIgnoreCase(ADHOC_CONFERENCE_VALUE) && !conferenceType.equalsIgnoreCase(ConferenceAudioFragment.ConferenceType.ADHOC_CONF.toString())) {
            // If the adapter is not a ViewPagerAdapter, back does nothing.
            if (conferenceContainerFragment.getViewPagerAdapter() instanceof ViewPagerAdapter) {
                if (conferenceContainerFragment.getViewPager().getCurrentItem() == 1) {
                    moveTaskToBack(true);
                } else {
                    conferenceContainerFragment.getViewPager().setCurrentItem(1);
                }
            }
        } else {
            if (conferenceContainerFragment.getViewPager().getCurrentItem() == 0) {
                moveTaskToBack(true);
            } else {
                conferenceContainerFragment.getViewPager().setCurrentItem(0);
            }
        }
    }


    public ConferencePresenter getConferencePresenter() {
        // Built once using the extra_meeting_paf value of the intent at that moment, so later
        // intents do not change it.
        if (conferencePresenter == null) {
            conferencePresenter = new ConferencePresenterImpl(this, this.getIntent()
                    .getStringExtra("extra_meeting_paf"));
        }
        return conferencePresenter;
    }

    public RecordAndPlayPresenter getRecordAndPlayPresenter() {
        if (recordAndPlayPresenter == null) {
            recordAndPlayPresenter = RecordAndPlayPresenterImpl.getInstance(this,
                    UCCSDKRecordAndPlayInteractorImpl.getInstance(getApplicationContext()));
        }
        return recordAndPlayPresenter;
    }

    public ScreenSharePresenter getScreenSharePresenter() {
        // Built on first request with the shared thread executor and main-thread poster, then
        // reused for the rest of the activity's life.
        if (screenSharePresenter == null) {
            UCCSDKScreenShareInteractorImpl uccSDKScreenShareInteractorImpl = new UCCSDKScreenShareInteractorImpl(
                    ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null,this);
            screenSharePresenter = new ScreenSharePresenterImpl(this, uccSDKScreenShareInteractorImpl);
        }
        return screenSharePresenter;
    }

    public WhiteBoardPresenter getWhiteBoardPresenter(){
        if(mWhiteBoardPresenter == null){
            UCCSDKWBInteractorImpl whiteBoardInteractor = new UCCSDKWBInteractorImpl(
                    ThreadExecutor.getInstance(),MainThreadImpl.getInstance(), this);
            mWhiteBoardPresenter = new WhiteBoardPresenterImpl(this,whiteBoardInteractor);
        }
        return mWhiteBoardPresenter;
    }

    public void setConferenceAudioFragmentActivityListener(ActivityLifecycleListener listener) {
        this.conferenceAudioFragmentActivityListener = listener;
    }

    /**
     * Replaces the stored participant list and, once a container exists, switches it to page 2.
     */
    public void showAttendees(ScheduleConfJoinInfo scheduleConfJoinInfo, List<ConferenceParticipant> meetParticipantList) {
        this.meetParticipantList = meetParticipantList;
        if (scheduleConfJoinInfo != null)
            ConferenceListFragment.newInstance("com.valsaro.uccapp.InMeetingActions.ActionInitiateAttendeeMeeting", mMeetingId, (ArrayList<ConferenceParticipant>) meetParticipantList, scheduleConfJoinInfo.isHost(), true);
        if (conferenceContainerFragment != null) {
            conferenceContainerFragment.getViewPager().setCurrentItem(2);
        }
    }

    public void viewInformation() {
        if (conferenceContainerFragment != null) {
            // Switches the container to page 0, and only when a container exists.
            conferenceContainerFragment.getViewPager().setCurrentItem(0);
        }
    }

    public String getMeetingId() {
        return mMeetingId;
    }

    public List<ConferenceParticipant> getParticipantList() {
        return meetParticipantList;
    }

    public boolean isGuestMode() {
        return mIsGuestMode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is told first, before the presenter is destroyed and the receiver is
        // unregistered.
        if (conferenceAudioFragmentActivityListener != null) {
            conferenceAudioFragmentActivityListener.onActivityDestroy();
        }
        // The presenter's meeting receiver goes with the screen, as CallActivity destroys its own.
        if (conferencePresenter != null) {
            conferencePresenter.destroy();
        }

        //Unregister for fsrvcc status change receiver
        if (fsrvccStatusChangeReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(fsrvccStatusChangeReceiver);
            // Cleared so the field reflects whether the receiver is still registered.
            fsrvccStatusChangeReceiver = null;
        }
    }

    /**
     * FsrvccStatusChangeReceiver - Class that implements broadcast receiver for fsrvcc status change receiver
     */
    private class FsrvccStatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (Objects.equals(intent.getAction(), "com.valsaro.uccapp.android.ActionFSVRCCStatusInd")) {
                String status = intent.getStringExtra("extra_fsvrcc_status");

                // A null or empty status is ignored. "trying" and "failed" show the banner with a
                // localized message, "complete" hides it, and any other value leaves it as it is.
                if (status != null && !TextUtils.isEmpty(status)) {
                    switch (status) {
                        case "trying":
                            showFSVRCCBanner(true, getString(R.string.connecting_to_network));
                            break;
                        case "complete":
                            showFSVRCCBanner(false, status);
                            break;
                        case "failed":
                            showFSVRCCBanner(true, getString(R.string.fsvrcc_to_failed));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * The text changes only when the banner is shown, so hiding it keeps the last message.
         */
        private void showFSVRCCBanner(boolean toShow, String text) {
            if (toShow) {
                fsrvccStatusLayout.setVisibility(View.VISIBLE);
                fsrvccStatusText.setText(text);
            } else {
                fsrvccStatusLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * {@link NativeCallDialog.NativeCallDialogListener} to listen to native call events/actions
     */
    private final NativeCallDialog.NativeCallDialogListener mNativeCallDialogListener = () -> {
        FileLogUtils.d(TAG, "onOk");
        finish();
    };

    public ConferenceModel getConferenceModel() {
        return conferenceModel;
    }

    /**
     * Only processIntent calls this, and only with a non-null model.
     */
    private void setConferenceModel(ConferenceModel conferenceModel) {
        this.conferenceModel = conferenceModel;
    }
}
