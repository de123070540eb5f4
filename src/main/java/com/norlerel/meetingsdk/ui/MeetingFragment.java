/*
 * Runs the in-call screen of one meeting. The screen has a main area for the current main speaker
 * or a received screen share, a slider of participant thumbnails plus the local user's own tile, a
 * row of call buttons, and title-bar overlays for recording, hold, reconnecting, no network and
 * timed notifications. onResume looks the meeting up by the MEETING_ID argument, registers a
 * MavMeetingCB and a local-broadcast receiver for bottom-menu actions, builds the slider and
 * redraws from the meeting's last state; onPause undoes all of this. Meeting, layout and video
 * events may arrive on any thread and are posted to the UI thread, where reloadUIIfChanged
 * compares the meeting's ordered layout with the screen and moves only what differs. The slider
 * must be built by initSlider before anything touches the adapter or the own tile.
 */
package com.norlerel.meetingsdk.ui;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavResponse;
import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.databinding.FragmentMeetingMsdkBinding;
import com.norlerel.meetingsdk.models.LocalReportContainer;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.ui.adapters.VideoSliderAdapter;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.MavCountdown;
import com.norlerel.meetingsdk.utils.StatsUtils;
import com.norlerel.meetingsdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.RtpTransceiver;
import org.webrtc.SurfaceViewRenderer;

/**
 * The fragment is its own click, long-click and zoom listener, so onClick and onLongClick branch
 * on the view id. A long press on the title bar opens the debug stats view. A tap on the zoomable
 * screen-share view toggles the call buttons in the same way as a tap on the main speaker area.
 */
@MainThread
public class MeetingFragment extends Fragment implements View.OnClickListener, ZoomCallback, View.OnLongClickListener {

    /**
     * Bundle keys for state that survives recreation: the slider state, the speaker flag, the
     * shown notification (flag, message and type) and the last screen-share frame size. All of
     * them are written in onSaveInstanceState and read back in onViewCreated.
     */
    private static final String CURRENT_SLIDER_STATE = "CURRENT_SLIDER_STATE";
    private static final String SPEAKER_INDICATION_STATE = "SPEAKER_INDICATION_STATE";
    private static final String GENERIC_NOTIFICATION_SHOW = "GENERIC_NOTIFICATION_SHOW";
    private static final String GENERIC_NOTIFICATION_MSG = "GENERIC_NOTIFICATION_MSG";
    private static final String GENERIC_NOTIFICATION_TYPE = "GENERIC_NOTIFICATION_TYPE";
    private static final String SS_PUBL_LATEST_FRAME_H = "SS_PUBL_LATEST_FRAME_H";
    private static final String SS_PUBL_LATEST_FRAME_W = "SS_PUBL_LATEST_FRAME_W";
    /**
     * Holds the main participant's video renderer. It is emptied and hidden when that video stops,
     * and hidden when a new main participant has no active video.
     */
    private FrameLayout containerSurfaceFullScreen;
    /**
     * Points at either the portrait or the landscape slider container, as chosen by the latest
     * initSlider call. It is null until the first initSlider, so the own-tile helpers such as
     * changeMySelfSliderMute must not run before resume has built the slider.
     */
    private ConstraintLayout sliderContainer;

    private ImageButton buttonCallMic;
    private ImageButton buttonCallVideo;
    private ImageButton buttonCallSpeaker;
    private ImageButton buttonCallMoreActions;
    private RecyclerView sliderRecyclerView;

    /**
     * Recreated by every initSlider call. Thumbnail contents are therefore not carried over;
     * reloadUIIfChanged fills the new adapter from the meeting layout.
     */
    private VideoSliderAdapter adapter;
    private Meeting meeting;
    private TextView meetingTitle;
    private TextView mainName;
    private TextView mainNameShort;
    private TextView errorView;
    private TextView mainSpeakingIndicator;
    private TextView pstnNotification;
    private TextView ssPublisherNameView;
    private ConstraintLayout beforeConnectedWrapper;
    private ImageView mainSpeakerMuteIndication;
    private ImageView mainImageContainer;
    private RelativeLayout downArrowBtn;
    private RelativeLayout reconnectionLayout;
    private RelativeLayout noNetworkLayout;
    /**
     * Banner shown by showNotification. Its background colour and icon depend on the notification
     * type, and in landscape its layout params are replaced so it sits beside the landscape
     * slider.
     */
    private ConstraintLayout hazzardLayout;
    private ImageView hazzardImg;
    private TextView warningTxt;
    private TextView callMeButtonText;

    private FrameLayout myVideoViewContainer;
    private FrameLayout containerSSView;
    private ConstraintLayout generalScreen;
    /**
     * Wraps containerSSView so a received screen share can be zoomed. Taps on it come back through
     * onZoomClick.
     */
    private ZoomLayout screenshareViewZoomLayout;
    /**
     * Root of the inflated layout. Most views that are shown only in some states are looked up
     * from it on demand instead of being kept in fields.
     */
    private View fragmentView;

    // receivers
    private BroadcastReceiver receiverBottomMenu;
    /**
     * Registered only by showDebugView after a long press on the title bar. hideDebugView
     * unregisters it, and pause calls hideDebugView on every pause.
     */
    private BroadcastReceiver receiverDebugStats;

    private BrandingHandler branding;
    /**
     * Set in onViewCreated only when an activity is attached. It carries the bottom-menu actions,
     * the debug stats reports and the request to close a screen share that this device publishes.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Countdown that hides the current notification. Each showNotification replaces it, and
     * onDestroy clears any pending callback.
     */
    private MavCountdown notificationTimerHandler = null;
    /**
     * Read from the MEETING_ID argument on each resume. Events whose meeting id differs are
     * dropped through isMyMeeting.
     */
    private String meetingId = "";

    /**
     * Id of the participant drawn in the main area, or the empty string when nobody is there, for
     * example when the local user is alone or a screen share is being viewed. pause clears it, so
     * the next reloadUIIfChanged treats the main speaker as changed and redraws it.
     */
    private String participantIdOnMain = "";
    private String currentNotificationMsg = "";
    /**
     * Null until the first notification is shown. It is saved and restored with the message so a
     * shown notification can be displayed again after recreation.
     */
    private NOTIFICATION_TYPE currentNotificationType = null;
    private MavMeetingCB appCB;
    /**
     * The slider toggle switches this between OPEN and CLOSE. While it is not OPEN, adapter
     * updates are skipped and the own tile is hidden. It survives recreation through the saved
     * bundle.
     */
    private SLIDER_STATE currentSliderState = SLIDER_STATE.OPEN;

    /**
     * Id of the parent view group the fragment was inflated into. It is used as the container id
     * when this fragment is replaced by the participant list or the settings fragment.
     */
    private int containerId;
    /**
     * Size in pixels of the last received screen-share frame; zero means unknown. It is saved only
     * while viewing another participant's share, so updateOrientationState can resize the shared
     * view after recreation.
     */
    private int latestFrameHeight = 0;
    private int latestFrameWidth = 0;
    /**
     * Static copies of the last frame size and orientation flag, shared by every instance of this
     * class. onConfigurationChanged and resumeSSIfActive resize the screen-share view from these
     * values rather than from the instance fields.
     */
    private static int latestWidth;
    private static int latestHeight;
    private static boolean latestIsPortrait;
    /**
     * Wall-clock milliseconds at which the local recording timer started. Zero means no timer is
     * running, which lets setTitleRecNotification start exactly one timer per recording.
     */
    private long startRecTime = 0;
    private Timer recTimer = null;
    /**
     * Start time of the current recording pause. pausedTime sums the finished pauses so the
     * displayed duration leaves them out. Example: start at 0, pause from 10000 to 15000, and a
     * tick at 20000 shows 20000 - 5000 - 0 = 15000 ms, that is 00:00:15.
     */
    private long pausedStartTime = 0;
    private long pausedTime = 0;
    /**
     * True while a notification banner is visible. onSaveInstanceState uses it to decide whether
     * the message and type are saved.
     */
    private boolean isNotificationShow = false;
    /**
     * True only between onResume and onPause. Posted UI-thread runnables, animation listeners and
     * event callbacks check it because they can run after the fragment has stopped being in front.
     */
    private boolean isFragmentActive = false;
    /**
     * Set when the show animations start and cleared when the hide animations end. A tap during a
     * hide animation therefore still sees true and asks to hide again.
     */
    private boolean isButtonsShown = false;
    /**
     * Local copies of the mic and speaker toggle state. The next tap on the button reads them to
     * decide which way to switch.
     */
    private boolean isMute = false;
    private boolean isSpeaker = false;
    /**
     * Whether the local camera is taken to be on. The video button sets it, onVideoStarted sets it
     * for the own renderer, and pause clears it.
     */
    private boolean isMyVideoOnPressed = false;
    /**
     * True while the alone-in-meeting placeholder is shown. Combined with an empty layout, it lets
     * reloadUIIfChanged skip a redraw that would change nothing.
     */
    private boolean youAreTheOnlyParticipantViewState;
    /**
     * While true, the recording timer ticks do nothing, so the paused label stays on screen
     * unchanged.
     */
    private boolean pauseTimer = false;
    /**
     * Set when the user taps hang up. The inactive state that follows is then not reported as the
     * not-available error.
     */
    private boolean endMeetingPressed;
    /**
     * Either "portrait" or "landscape", derived from the last screen-share frame by comparing its
     * height with its width.
     */
    private String lastFrameState = "";
    /**
     * Posts the delayed auto-hide of the call buttons. Each restart replaces it, and it is null
     * after removeButtons has run.
     */
    private Handler timerHandler = null;
    /**
     * Replaced with the meeting manager's map each time a track id is resolved for the debug
     * stats.
     */
    private HashMap<String, RtpTransceiver> transceivers = new HashMap<>();
    /**
     * Sliding window of at most the two latest stats reports, oldest first. StatsUtils receives
     * the whole list when computing the text.
     */
    private ArrayList<LocalReportContainer> localReports = new ArrayList<>();
    /**
     * Text views inside the debug view. Index 0 is audio, index 1 is video send when that exists,
     * and each received video stream is appended after them.
     */
    private ArrayList<TextView> reportViewContainers = new ArrayList<>();

    /**
     * Inflates the layout through data binding so it can read colours and sizes from the branding
     * handler. executePendingBindings applies them at once, so the returned view is already
     * styled. The parent container id is kept for the later fragment replacements.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        containerId = ((ViewGroup) container).getId();
        FragmentMeetingMsdkBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_meeting_msdk, container, false);

        branding = MeetingManagerFactory.getFactory().getMeetingManager().getUICB().getBranding();
        dataBinding.setBranding(branding);
        dataBinding.executePendingBindings();

        return dataBinding.getRoot();
    }

    /**
     * Restores the saved fields before any view is bound, because the speaker icon and the
     * restored notification below read them. Only view lookups and listener wiring happen here;
     * everything that needs the meeting waits for resume.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CURRENT_SLIDER_STATE)) {
                currentSliderState = (SLIDER_STATE) savedInstanceState.getSerializable(CURRENT_SLIDER_STATE);
            }
            if (savedInstanceState.containsKey(SPEAKER_INDICATION_STATE)) {
                isSpeaker = savedInstanceState.getBoolean(SPEAKER_INDICATION_STATE);
            }
            // The message and type are read only when the show flag is present.
            // onSaveInstanceState removes all three keys together when no notification was
            // showing.
            if (savedInstanceState.containsKey(GENERIC_NOTIFICATION_SHOW)) {
                isNotificationShow = savedInstanceState.getBoolean(GENERIC_NOTIFICATION_SHOW);
                currentNotificationType = (NOTIFICATION_TYPE) savedInstanceState.getSerializable(GENERIC_NOTIFICATION_TYPE);
                currentNotificationMsg = savedInstanceState.getString(GENERIC_NOTIFICATION_MSG);
            }
            // The frame size is restored only when both keys exist. They are written as a pair,
            // and only while viewing another participant's screen share.
            if (savedInstanceState.containsKey(SS_PUBL_LATEST_FRAME_H) && savedInstanceState.containsKey(SS_PUBL_LATEST_FRAME_W)) {
                latestFrameWidth = savedInstanceState.getInt(SS_PUBL_LATEST_FRAME_W);
                latestFrameHeight = savedInstanceState.getInt(SS_PUBL_LATEST_FRAME_H);
            }
        }

        if (getActivity() != null) {
            // getInstance with the application context returns the process-wide manager, so
            // broadcasts sent from the bottom menu or elsewhere in the app reach the receivers
            // registered here.
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        }

        fragmentView = view;

        containerSSView = view.findViewById(R.id.container_screenshare_view);
        screenshareViewZoomLayout = view.findViewById(R.id.screenshare_view_zoomLayout);
        // The zoom layout is made clickable and given this fragment as its callback, so taps on
        // the shared screen arrive in onZoomClick.
        screenshareViewZoomLayout.setClickable(true);
        screenshareViewZoomLayout.setCallback(this);

        beforeConnectedWrapper = view.findViewById(R.id.before_connected_wrapper);
        generalScreen = view.findViewById(R.id.main_speaker_root);
        generalScreen.setOnClickListener(this);
        containerSurfaceFullScreen = view.findViewById(R.id.container_remote_gl_surface_view_fullscreen);
        ImageButton buttonCallDisconnect = view.findViewById(R.id.button_call_disconnect);
        buttonCallSpeaker = view.findViewById(R.id.button_call_speeker);
        // The speaker button starts from the possibly restored isSpeaker, so a rotation keeps its
        // highlighted state.
        int currentSpeakerBtnIcon = isSpeaker ? R.drawable.ic_conv_speaker_blue : R.drawable.ic_conv_speaker;
        changeBtnUI(buttonCallSpeaker, currentSpeakerBtnIcon, isSpeaker);
        buttonCallMic = view.findViewById(R.id.button_call_mic);
        buttonCallVideo = view.findViewById(R.id.button_call_video);

        RelativeLayout titleBar = view.findViewById(R.id.title_bar);
        titleBar.setOnLongClickListener(this);

        buttonCallSpeaker.setOnClickListener(this);
        buttonCallVideo.setOnClickListener(this);
        buttonCallMic.setOnClickListener(this);
        buttonCallDisconnect.setOnClickListener(this);
        buttonCallMoreActions = view.findViewById(R.id.button_call_more);
        buttonCallMoreActions.setOnClickListener(this);
        mainName = view.findViewById(R.id.main_speaker_name);
        mainNameShort = view.findViewById(R.id.main_speaker_name_initials);
        mainImageContainer = view.findViewById(R.id.main_speaker_initials_bg);
        mainSpeakingIndicator = view.findViewById(R.id.main_speaking_indicator);
        errorView = view.findViewById(R.id.error);
        downArrowBtn = view.findViewById(R.id.down_arrow_btn);
        downArrowBtn.setOnClickListener(this);
        meetingTitle = view.findViewById(R.id.meeting_top_bar_title);
        ssPublisherNameView = view.findViewById(R.id.ss_publisher_name);
        mainSpeakerMuteIndication = view.findViewById(R.id.main_speaker_mute_indication);
        reconnectionLayout = view.findViewById(R.id.reconnection_layout);
        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        pstnNotification = view.findViewById(R.id.pstn_notification);
        hazzardLayout = view.findViewById(R.id.hazzard_layout);
        warningTxt = view.findViewById(R.id.warning_txt);
        hazzardImg = view.findViewById(R.id.hazzard_img);
        callMeButtonText = view.findViewById(R.id.call_me_button_text);
        // The call-me text is clickable and shares the resume path with the hold overlay's resume
        // button.
        callMeButtonText.setClickable(true);
        callMeButtonText.setOnClickListener(this);

        // Shows a notification restored from the bundle again. This restarts its countdown, so
        // after recreation it gets a full display time.
        if (isNotificationShow) {
            showNotification(currentNotificationType, currentNotificationMsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logi.debug("MeetingFragment |   onResume");
        // The flag must be set before resume, because initSlider, showButtons and the button
        // helpers do nothing while it is false.
        isFragmentActive = true;
        resume();
    }

    /**
     * Rebuilds the screen from the meeting named in the arguments. Order matters: the callback is
     * registered first, then initSlider sets sliderContainer and creates the adapter, which
     * reloadBtnsUI, setUIByState and the video resume steps all read. If the id does not resolve
     * to a meeting, only the error view is shown.
     */
    private void resume() {
        if (getArguments() != null) {
            MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onMeetingFragmentResume();
            meetingId = getArguments().getString("MEETING_ID");
            boolean showSettingsOnStartMeeting = getArguments().getBoolean("SHOW_SETTINGS_ON_START_MEETING");
            meeting = MeetingManagerFactory.getFactory().getMeetingManager().getMeetingByID(meetingId);
            Logi.debug("MeetingFragment |   resume meetingId: " + meetingId);
            if (meeting != null) {
                setCB();
                showButtons();
                initSlider();
                reloadBtnsUI();
                updateMeetingName();
                setUIByState();
                // Reattaches the video renderers that pause removed from the views.
                resumeAllVideoIfActive(meeting);
                resumeSSIfActive();
                setUserIsVisible();
                registerBottomMenuReceiver();
                // Hold is applied here as well as in setUIByState, choosing between the
                // active-hold banner and the full-screen hold overlay by hold type.
                boolean isHold = meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_HOLD;
                Logi.debug("MeetingFragment | resume | isHold: " + isHold);
                if (isHold) {
                    Logi.debug("MeetingFragment | setUIByState | meeting on hold mId: " + meetingId);
                    if (meeting.isActiveHoldType()) {
                        showMeetingOnActiveHold();
                    } else {
                        pauseMeetingOnHold();
                    }
                }
                // Settings open on start only when the caller asked for it and the meeting reports
                // that settings are still needed.
                if (showSettingsOnStartMeeting && meeting.isShowSettingsNeeded()) {
                    Logi.debug("MeetingFragment |    onResume Show now SettingsFragment showSettingsOnStartMeeting: "
                            + showSettingsOnStartMeeting + " meeting.isShowSettingsNeeded(): " + meeting.isShowSettingsNeeded());
                    goToSettingsFragment();
                }
                updateFeatures();
                // Replays a restored screen-share frame size so the shared view gets the right
                // size after recreation.
                updateOrientationState();
            } else {
                Logi.error("MeetingFragment |    onResume  |   meeting is null");
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logi.debug("MeetingFragment |   onPause meetingId: " + meetingId);
        // Cleared before pause so callbacks posted during teardown see the fragment as inactive.
        isFragmentActive = false;
        pause();
    }

    /**
     * Undoes resume: it tells the UI callback, detaches all video and the screen share, and
     * unregisters the meeting callback and the bottom-menu receiver. Clearing participantIdOnMain
     * and the placeholder flag makes the next reloadUIIfChanged redraw the main area instead of
     * treating it as unchanged.
     */
    private void pause() {
        MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onMeetingFragmentPause(getActivity());
        removeAllActiveVideoFromView(meeting);
        removeSSFromView();
        // Unregisters the same object that setCB registered; resume creates a new one next time.
        MavMeetingAPI.getInstance().unregisterMavMeetingCB(appCB);
        participantIdOnMain = "";
        isMyVideoOnPressed = false;
        youAreTheOnlyParticipantViewState = false;
        hideDebugView();
        // The field is reset to null so registerBottomMenuReceiver creates and registers a new
        // receiver on the next resume.
        if (receiverBottomMenu != null) {
            localBroadcastManager.unregisterReceiver(receiverBottomMenu);
            receiverBottomMenu = null;
        }
    }

    /**
     * Stops the notification countdown and the recording timer so neither fires after the fragment
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isFragmentActive = false;
        if (notificationTimerHandler != null) {
            notificationTimerHandler.removeCallbacksAndMessages();
            notificationTimerHandler = null;
        }
        if (recTimer != null) {
            recTimer.cancel();
            recTimer = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CURRENT_SLIDER_STATE, currentSliderState);
        outState.putBoolean(SPEAKER_INDICATION_STATE, isSpeaker);
        // When no notification is showing, the keys are removed explicitly, so onViewCreated finds
        // no show flag and does not display an old message.
        if (isNotificationShow) {
            outState.putBoolean(GENERIC_NOTIFICATION_SHOW, true);
            outState.putString(GENERIC_NOTIFICATION_MSG, currentNotificationMsg);
            outState.putSerializable(GENERIC_NOTIFICATION_TYPE, currentNotificationType);
        } else {
            outState.remove(GENERIC_NOTIFICATION_SHOW);
            outState.remove(GENERIC_NOTIFICATION_MSG);
            outState.remove(GENERIC_NOTIFICATION_TYPE);
        }
        // The frame size is kept only while viewing someone else's share and only when both sides
        // are positive. Zero means no frame has arrived yet.
        if (meeting != null && meeting.isInScreenShare() && !meeting.isScreenSharePublisher()) {
            if (latestFrameHeight > 0 && latestFrameWidth > 0) {
                outState.putInt(SS_PUBL_LATEST_FRAME_H, latestFrameHeight);
                outState.putInt(SS_PUBL_LATEST_FRAME_W, latestFrameWidth);
            }
        }
    }

    /**
     * Replays the saved screen-share frame size through onFrameSizeChange, which also refreshes
     * the static copies and resizes the renderer. It does nothing unless another participant's
     * share is being viewed and the size is known.
     */
    private void updateOrientationState() {
        if (meeting != null && meeting.isInScreenShare() && !meeting.isScreenSharePublisher() && latestFrameHeight > 0 && latestFrameWidth > 0) {
            Logi.debug("We are in screenshare, needs to update latestFrameWidth = " + latestFrameWidth + " latestFrameHeight = " + latestFrameHeight);
            onFrameSizeChange(latestFrameWidth, latestFrameHeight);
        }
    }

    /**
     * Syncs the mic button with the own participant's mute flag. It turns the speaker button on
     * when the meeting's audio device is the speaker and never turns it off, so any other device
     * keeps the restored isSpeaker.
     */
    private void reloadBtnsUI() {
        if (meeting.getMyOwnParticipant().isMute()) {
            setMuteBtnTrue();
        } else {
            setMuteBtnFalse();
        }
        if (meeting.getDeviceType() == MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER && getActivity() != null && isFragmentActive) {
            // Posted through runOnUiThread like the mute helpers, and guarded by the same activity
            // and active checks.
            getActivity().runOnUiThread(() -> {
                isSpeaker = true;
                changeBtnUI(buttonCallSpeaker, R.drawable.ic_conv_speaker_blue, true);
            });
        }
    }



    /**
     * Dispatches on the view id. Taps on the main area toggle the call buttons. Each toggle flips
     * its local flag, informs the meeting manager's UI callback and restyles the button, and the
     * restyle also restarts the auto-hide countdown through changeBtnUI.
     */
    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.remote_gl_surface_view_fullscreen) {
            if (isButtonsShown) {
                removeButtons();
            } else {
                showButtons();
            }
        } else if (view.getId() == R.id.main_speaker_root) {
            if (isButtonsShown) {
                removeButtons();
            } else {
                showButtons();
            }
        } else if (view.getId() == R.id.button_call_speeker) {
            // Speaker and earpiece are chosen only through these UI callbacks; isSpeaker is the
            // fragment's own record of the current choice.
            if (isSpeaker) {
                isSpeaker = false;
                MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onOutputEarpiece();
                changeBtnUI(buttonCallSpeaker, R.drawable.ic_conv_speaker, false);
            } else {
                isSpeaker = true;
                MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onOutputSpeaker();
                changeBtnUI(buttonCallSpeaker, R.drawable.ic_conv_speaker_blue, true);
            }
        } else if (view.getId() == R.id.button_call_mic) {
            // The new value is stored before onMutePressed, so the callback receives the state
            // being switched to. setMuteBtnFalse and setMuteBtnTrue store it again once they run
            // on the UI thread.
            if (isMute) {
                isMute = false;
                MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onMutePressed(meeting.getmId(), isMute);
                setMuteBtnFalse();
            } else {
                isMute = true;
                MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onMutePressed(meeting.getmId(), isMute);
                setMuteBtnTrue();
            }
        } else if (view.getId() == R.id.button_call_more) {
            // The bundle tells the menu what applies now: whether a screen share is running,
            // whether this device publishes it, whether the user is on PSTN, and IS_ACTIVE_HOLD
            // only during an active-type hold. The chosen item comes back as an OPEN_BOTTOM_MENU
            // local broadcast handled by registerBottomMenuReceiver.
            BottomMenu bottomMenuFragment = new BottomMenu();
            Logi.debug("MeetingFragment | OnClick bottom menu. meetingId: " + meetingId);
            if (getActivity() != null) {
                boolean isHold = meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_HOLD;
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_SCREENSHARE", meeting.isInScreenShare());
                bundle.putBoolean("IS_SS_PUBLISHER", meeting.isScreenSharePublisher());
                bundle.putBoolean("IS_PSTN", meeting.isOnPSTN());
                if (isHold && meeting.isActiveHoldType()) {
                    bundle.putBoolean("IS_ACTIVE_HOLD", true);
                }
                bottomMenuFragment.setArguments(bundle);
                bottomMenuFragment.show(getActivity().getSupportFragmentManager(), bottomMenuFragment.getTag());
            } else {
                Logi.debug("MeetingFragment | cant show menu, activity == null");
            }
        } else if (view.getId() == R.id.button_call_disconnect) {
            Logi.debug("MeetingFragment | OnClick Exit Meeting. meetingId: " + meetingId);
            // Marks the leave as user-initiated before the request goes out, so the inactive state
            // it produces is not shown as an error.
            endMeetingPressed = true;
            MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onLeaveRoom(meeting.getmId());
        } else if (view.getId() == R.id.button_call_video) {
            // onMyVideoPressed receives the state from before the tap, so true means the camera
            // was on and should stop. The flag flips only after the call.
            if (isMyVideoOnPressed) {
                Logi.debug("MeetingFragment | OnClick end my video stream meetingId: " + meetingId);
                MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onMyVideoPressed(meeting.getmId(), isMyVideoOnPressed, meeting.getMyOwnParticipant().getId());
                isMyVideoOnPressed = false;
                changeBtnUI(buttonCallVideo, R.drawable.ic_conv_video, false);
            } else {
                Logi.debug("MeetingFragment | OnClick start my video stream meetingId: " + meetingId);
                MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onMyVideoPressed(meeting.getmId(), isMyVideoOnPressed, meeting.getMyOwnParticipant().getId());
                isMyVideoOnPressed = true;
                changeBtnUI(buttonCallVideo, R.drawable.ic_conv_video_blue, true);
            }
        } else if (view.getId() == R.id.resumeHoldBtn) {
            Logi.debug("MeetingFragment | OnClick resume meeting btn meetingId: " + meetingId);
            // Resume button on the full-screen hold overlay; pauseMeetingOnHold wires it to this
            // listener.
            resumeMeetingFromHold();
        } else if (view.getId() == R.id.down_arrow_btn) {
            Logi.debug("MeetingFragment | OnClick hide UI btn meetingId: " + meetingId);
            MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onAction(meeting.getmId(), MavMeetingCB.Action.HIDE);
        } else if (view.getId() == R.id.call_me_button_text) {
            Logi.debug("MeetingFragment | OnClick call_me_button_text meeting btn meetingId: " + meetingId);
            resumeMeetingFromHold();
        }
    }

    /**
     * Callable from any thread. The work is posted to the UI thread and skipped when there is no
     * activity or the fragment is paused. The own slider tile's mute icon follows the button, so
     * sliderContainer must already be set.
     */
    @AnyThread
    public void setMuteBtnTrue() {
        if (getActivity() != null && isFragmentActive) {
            getActivity().runOnUiThread(() -> {
                changeBtnUI(buttonCallMic, R.drawable.ic_conv_mic_red, true);
                changeMySelfSliderMute(true);
                this.isMute = true;
            });

        }
    }

    @AnyThread
    public void setMuteBtnFalse() {
        if (getActivity() != null && isFragmentActive) {
            getActivity().runOnUiThread(() -> {
                changeBtnUI(buttonCallMic, R.drawable.ic_conv_mic_full, false);
                changeMySelfSliderMute(false);
                this.isMute = false;
            });
        }
    }

    /**
     * The slider toggle only ever sets OPEN or CLOSE. HIDE is only compared against, in
     * showNotification, where any state other than HIDE gets the landscape banner layout.
     */
    private enum SLIDER_STATE {OPEN, CLOSE, HIDE}

    /**
     * Selects the banner background colour and icon in showNotification. SUCCESS uses a different
     * icon from WARNING and INFO.
     */
    public enum NOTIFICATION_TYPE {INFO, WARNING, SUCCESS}

    /**
     * Replaces this fragment in the same container and adds the transaction to the back stack, so
     * going back returns here and onResume redraws the meeting. A null fragment from the UI
     * callback shows the not-available error instead.
     */
    private void goToParticipantFragment() {
        Logi.debug("MeetingFragment | goToParticipantFragment  meetingId: " + meetingId);
        ParticipantFragment fragment = MeetingManagerFactory.getFactory().getMeetingManager().getUICB().getParticipantFragment(meeting.getmId());
        if (fragment == null) {
            Logi.error("Calling Participants Fragment with null meeting! mId:" + meeting.getmId());
            meetingStateIsNotAvailable();
        } else if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(this.containerId, fragment).addToBackStack(null).commit();
        } else {
            Logi.warning("MeetingFragment | is not been killed by GC");
        }
    }

    /**
     * Same navigation as goToParticipantFragment, but to the settings fragment. It is reached from
     * the bottom menu or on start when settings are still needed.
     */
    private void goToSettingsFragment() {
        Logi.debug("MeetingFragment | goToSettingsFragment meetingId: " + meetingId);
        SettingsFragment fragment = MeetingManagerFactory.getFactory().getMeetingManager().getUICB().getSettingsFragment(meeting.getmId());
        if (fragment == null) {
            Logi.error("Calling SettingsFragment with null meeting! mId:" + meeting.getmId());
            meetingStateIsNotAvailable();
        } else if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(this.containerId, fragment).addToBackStack(null).commit();
        } else {
            Logi.warning("MeetingFragment | is not been killed by GC, getActivity == null");
        }
    }

    /**
     * Reuses the PSTN notification line to show "Invisible Mode" while the own participant is not
     * visible, and hides the line otherwise.
     */
    private void setUserIsVisible() {
        if (!meeting.getMyOwnParticipant().isVisible()) {
            pstnNotification.setVisibility(View.VISIBLE);
            pstnNotification.setText("Invisible Mode");
        } else {
            pstnNotification.setVisibility(View.GONE);
        }
    }

    /**
     * Any button restyle counts as user activity. It first restarts the auto-hide countdown, then
     * sets the background colour from the branding key for the checked or unchecked state and
     * swaps the icon.
     */
    private void changeBtnUI(ImageButton button, int icon, boolean isChecked) {
        startThreeSecsToRemoveButtons();
        String colorConfKey = isChecked ? "conf.slider_layout.meeting_buttons.general_buttons.checked_bg_color" : "conf.slider_layout.meeting_buttons.general_buttons.un_checked_bg_color";

        BrandingHandler.setDrawableColor(button, branding.getColor(colorConfKey));

        button.setImageResource(icon);
    }

    /**
     * The null check keeps a single receiver per resume; pause unregisters it and resets the
     * field. Each broadcast carries a BottomMenuAction under BOTTOM_MENU_ACTION. Missing extras
     * are only logged, and an unknown or null action does nothing.
     */
    private void registerBottomMenuReceiver() {
        if (receiverBottomMenu == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("OPEN_BOTTOM_MENU");

            receiverBottomMenu = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getExtras() != null) {
                        BottomMenu.BottomMenuAction actionType = (BottomMenu.BottomMenuAction) intent.getExtras().getSerializable("BOTTOM_MENU_ACTION");
                        if (actionType != null) {
                            switch (actionType) {
                                case SHOW_SETTINGS:
                                    goToSettingsFragment();
                                    break;
                                case START_REC:
                                    MavMeetingAPI.getInstance().startRecord(meetingId);
                                    // The own participant is marked as the recording publisher
                                    // before the bar is drawn. On later redraws
                                    // checkRecordingState then picks the publisher bar with its
                                    // controls over the viewer bar.
                                    meeting.getMyOwnParticipant().setRecordingPublisher(true);
                                    showRecTitleBarPublisher();
                                    break;
                                case START_SS:
                                    showScreenSharePublisherPopup();
                                    break;
                                case STOP_SS: {
                                    // Stopping a screen share this device publishes is not done
                                    // here. A CLOSE_SS_PUBLISHER broadcast carries the meeting id
                                    // under mId to whoever owns the publisher.
                                    Intent closeIntent = new Intent("CLOSE_SS_PUBLISHER");
                                    closeIntent.putExtra("mId", meetingId);
                                    localBroadcastManager.sendBroadcast(closeIntent);
                                    break;
                                }
                                case ADD_PARTICIPANT:
                                    MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onAction(meeting.getmId(), MavMeetingCB.Action.ADD_PARTICIPANT);
                                    break;
                                case SHOW_PARTICIPANT_LIST:
                                    // The action is reported to the app through onAction before
                                    // the participant list replaces this fragment.
                                    MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onAction(meeting.getmId(), MavMeetingCB.Action.SHOW_PARTICIPANT_LIST);
                                    goToParticipantFragment();
                                    break;
                                case HOLD:
                                    // The hold type decides the UI. An active hold keeps the
                                    // videos and shows the banner; otherwise every video is
                                    // detached first and then the full-screen hold overlay is
                                    // shown.
                                    MeetingManagerFactory.getFactory().getMeetingManager().hold(meetingId, meeting.isActiveHoldType());
                                    if (meeting.isActiveHoldType()) {
                                        showMeetingOnActiveHold();
                                    } else {
                                        removeAllActiveVideoFromView(meeting);
                                        pauseMeetingOnHold();
                                    }
                                    break;
                                case RESUME:
                                    resumeMeetingFromHold();
                                    break;
                            }
                        }
                    } else {
                        Logi.warning("MeetingFragment | registerBottomMenuReceiver | intent || intent.getExtras() == null ");
                    }
                }
            };

            localBroadcastManager.registerReceiver(receiverBottomMenu, intentFilter);
        }
    }

    /**
     * Falls back to the literal title "Meeting" when the name is null or empty.
     */
    private void updateMeetingName() {
        if (meeting.getMeetingName() != null && !meeting.getMeetingName().isEmpty()) {
            Logi.debug("MeetingFragment | updateMeetingName | Setting meeting title: " + meeting.getMeetingName());
            meetingTitle.setText(meeting.getMeetingName());
        } else {
            Logi.debug("MeetingFragment | updateMeetingName | Setting meeting title: EMPTY ");
            meetingTitle.setText("Meeting");
        }
    }

    /**
     * A new anonymous callback is created on every resume and kept in appCB so pause can
     * unregister the same object. Only meeting events and participant state changes are forwarded.
     * The event's state and response are unused, because setUIByState reads the meeting's last
     * state again.
     */
    private void setCB() {
        appCB = new MavMeetingCB() {
            @Override
            public void onMeetingEvent(String mId, MeetingState state, MavResponse res) {
                MeetingFragment.this.onMeetingStateChanged(mId);
            }

            @Override
            public void onParticipantStateChanged(String mId, Participant p) {
                MeetingFragment.this.onParticipantStateChanged(mId, p);
            }

            @Override
            public void onAction(String mId, Action action) {
            }

            @Override
            public void onRTPStatsUpdate(String mId, String report) {
            }

            @Override
            public void onIncomingMeeting(String mId, @Nullable String meetingName, @Nullable String inviterDisplayName, @Nullable String inviterId) {

            }
        };
        MavMeetingAPI.getInstance().registerMavMeetingCB(appCB);

    }

    // this method is updating only the necessary part of a meeting
    // like call,hold,recording and basically when meeting start or stop.
    private void onMeetingStateChanged(String mId) {
        // Events for another meeting, or those arriving while paused, are only logged. A missing
        // activity drops the event without a log.
        if (!isMyMeeting(mId)) {
            Logi.debug("MeetingFragment - ignoring onMeetingStateChanged event, fragment meetingId: "
                    + meetingId + " event about mId: " + mId);
        } else if (!isFragmentActive) {
            Logi.debug("MeetingFragment - ignoring onMeetingStateChanged event, fragment is not active. fragment mId: "
                    + meetingId + " event about mId: " + mId);
        } else if (getActivity() != null) {
            this.setUIByState();
        }
    }

    /**
     * True only when the meeting is inactive, not on hold, and the user has not pressed hang up.
     * In that case setUIByState shows the error text.
     */
    private boolean isMeetingStateIsNotAvailable() {
        return !meeting.isMeetingActive() &&
                !meeting.getLastState().equals(MavMeetingCB.MeetingState.MEETING_HOLD) && !endMeetingPressed;
    }

    private void meetingStateIsNotAvailable() {
        // this is unexpected state needs to investigate in intermittent cases.
        errorView.setVisibility(View.VISIBLE);
        // The text includes the meeting's last state so the unexpected state is visible on screen.
        String errorStateMsg = "meeting is not available: " + meeting.getLastState();
        errorView.setText(errorStateMsg);
    }

    /**
     * A participant is on view when it is the main speaker or one of the adapter's thumbnails.
     */
    private boolean isParticipantOnView(String id) {
        return id.equals(participantIdOnMain) || adapter.getIds().contains(id);
    }

    /**
     * CONNECTED may add a new face, DISCONNECTED can only change the layout, and every other state
     * is an in-place update of a view that already exists. Events for other meetings, or those
     * arriving while paused, are dropped before anything is read.
     */
    private void onParticipantStateChanged(String mId, Participant participant) {
        if (!isMyMeeting(mId)) {
            Logi.debug("MeetingFragment | ignoring onParticipantStateChanged event, not my meeting. fragment mId: " +
                    meetingId + " got mId: " + mId);
            return;
        }
        if (isFragmentActive) {
            Logi.debug("MeetingFragment |   onParticipantStateChanged: " + participant.getId() + " mId: " + meetingId);
            if (participant.getState() == MavMeetingCB.ParticipantState.CONNECTED) {
                onParticipantConnected(participant);
            } else if (participant.getState() == MavMeetingCB.ParticipantState.DISCONNECTED) {
                reloadUIIfChanged();
            } else {
                onParticipantUpdate(participant);
            }
        }
    }

    @AnyThread
    private boolean isMyMeeting(String mId) {
        // Compares with meetingId, which stays empty until resume reads the argument. Until then,
        // no event carrying a non-empty id matches.
        return mId.equals(meetingId);
    }

    /**
     * When the local user connects, the slider is made visible, and for the guest role the hide-UI
     * arrow is removed. A participant already on screen only gets an update; anyone else triggers
     * a full layout comparison.
     */
    private void onParticipantConnected(Participant participant) {
        if (participant.isYourOwn()) {
            if (sliderContainer.getVisibility() == View.GONE) {
                sliderContainer.setVisibility(View.VISIBLE);
            }
            if ("guest".equalsIgnoreCase(participant.getRole())) {
                downArrowBtn.setVisibility(View.GONE);
            }
        }
        if (isParticipantOnView(participant.getId())) {
            onParticipantUpdate(participant);
        } else {
            reloadUIIfChanged();
        }
    }

    /**
     * Invisible mode dims and disables the speaker and more-actions buttons; a visible user gets
     * both back at full opacity.
     */
    private void showVisibility() {
        if (meeting.getMyOwnParticipant().isVisible()) {
            buttonCallSpeaker.setClickable(true);
            buttonCallSpeaker.setAlpha(1f);

            buttonCallMoreActions.setClickable(true);
            buttonCallMoreActions.setAlpha(1f);
        } else {
            buttonCallSpeaker.setClickable(false);
            buttonCallSpeaker.setAlpha(0.4f);

            buttonCallMoreActions.setClickable(false);
            buttonCallMoreActions.setAlpha(0.4f);
        }
    }

    /**
     * For the main participant only the mute and speaking indicators change. Any other participant
     * is updated only when it is in the adapter and the slider is open. A changed audio indication
     * for someone not on hold gets the narrow audio update; anything else gets the full item
     * update.
     */
    private void onParticipantUpdate(Participant participant) {
        if (participant.getId().equals(participantIdOnMain) && meeting.getParticipant(participantIdOnMain) != null) {
            Logi.debug("MeetingFragment | main participant is in mute? " + meeting.getParticipant(participantIdOnMain).getMuteState());
            showHideMuteIndicationToMainSpeaker();
            showHideSpeakingIndicationToMainSpeaker();
        } else {
            Participant itemInSlider = adapter.getParticipantById(participant.getId());
            if (itemInSlider == null) {
                Logi.error("MeetingFragment |   onParticipantUpdate but participant is not exist id: " + participant.getId());
            } else {
                if (currentSliderState != SLIDER_STATE.OPEN) {
                    Logi.debug("MeetingFragment | onParticipantUpdate skip adapter update, slider is closed   ");
                } else {
                    if (Utils.isAudioIndicationChanged(participant, itemInSlider) && !participant.isHold()) {
                        Logi.debug("MeetingFragment |   audioIndicationChanged " + participant.getState() + " id: " + participant.getId());
                        adapter.updateAudioIndicationIfItemExist(participant);
                    } else {
                        Logi.debug("MeetingFragment |   updateTheAllItemIfExistAndChanged " + participant.getState() + " id: " + participant.getId());
                        adapter.updateTheAllItemIfExistAndChanged(participant);
                    }
                }
            }
        }
    }

    /**
     * Reads the main participant from the meeting, so callers must have checked that
     * participantIdOnMain resolves.
     */
    private void showHideMuteIndicationToMainSpeaker() {
        if (meeting.getParticipant(participantIdOnMain).isMute()) {
            mainSpeakerMuteIndication.setVisibility(View.VISIBLE);
        } else {
            mainSpeakerMuteIndication.setVisibility(View.GONE);
        }
    }

    /**
     * Like the mute indicator, this is driven by the main participant's current speaking flag each
     * time it is called.
     */
    private void showHideSpeakingIndicationToMainSpeaker() {
        if (meeting.getParticipant(participantIdOnMain).isSpeaking()) {
            mainSpeakingIndicator.setVisibility(View.VISIBLE);
        } else {
            mainSpeakingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables all four call buttons at full opacity. Disabled buttons are drawn at 0.4 alpha
     * and are not clickable.
     */
    private void makesButtonsEnabled() {
        buttonCallMoreActions.setClickable(true);
        buttonCallMoreActions.setAlpha(1f);

        buttonCallSpeaker.setClickable(true);
        buttonCallSpeaker.setAlpha(1f);

        buttonCallMic.setClickable(true);
        buttonCallMic.setAlpha(1f);

        buttonCallVideo.setClickable(true);
        buttonCallVideo.setAlpha(1f);
    }

    /**
     * Used while connecting, reconnecting, offline and during a passive hold, when none of the
     * call buttons apply.
     */
    private void makesButtonsDisabled() {
        buttonCallMoreActions.setClickable(false);
        buttonCallMoreActions.setAlpha(0.4f);

        buttonCallSpeaker.setClickable(false);
        buttonCallSpeaker.setAlpha(0.4f);

        buttonCallMic.setClickable(false);
        buttonCallMic.setAlpha(0.4f);

        buttonCallVideo.setClickable(false);
        buttonCallVideo.setAlpha(0.4f);
    }

    /**
     * Leaves the more-actions button usable, which keeps the bottom menu and its RESUME action
     * reachable during an active hold.
     */
    private void makesButtonsDisabledForHold() {
        buttonCallSpeaker.setClickable(false);
        buttonCallSpeaker.setAlpha(0.4f);

        buttonCallMic.setClickable(false);
        buttonCallMic.setAlpha(0.4f);

        buttonCallVideo.setClickable(false);
        buttonCallVideo.setAlpha(0.4f);
    }

    /**
     * Shows the full-screen hold overlay with its resume button, wiring that button to onClick
     * each time, and dims the own tile. All four call buttons are disabled.
     */
    private void pauseMeetingOnHold() {
        Logi.debug("MeetingFragment | hold | pauseMeetingOnHold");
        makesButtonsDisabled();
        RelativeLayout resumeHoldBtnContainer = fragmentView.findViewById(R.id.resumeHoldBtnContainer);
        resumeHoldBtnContainer.setVisibility(View.VISIBLE);
        View v = fragmentView.findViewById(R.id.holdFullScreen);
        v.setVisibility(View.VISIBLE);
        ImageButton resumeHoldBtn = fragmentView.findViewById(R.id.resumeHoldBtn);
        resumeHoldBtn.setOnClickListener(this);
        resumeHoldBtn.setVisibility(View.VISIBLE);
        TextView holdTxtView = fragmentView.findViewById(R.id.hold_txt);
        holdTxtView.setVisibility(View.VISIBLE);
        changeMySelfSliderHold(true);

    }

    /**
     * Shows the "You are on HOLD" banner while the videos stay in place, and dims the own tile.
     * More-actions stays usable.
     */
    private void showMeetingOnActiveHold() {
        Logi.debug("MeetingFragment | hold | pauseMeetingOnActiveHold");
        makesButtonsDisabledForHold();
        LinearLayout callMeCont = fragmentView.findViewById(R.id.call_me_layout);
        if (isFragmentLandscape() && getContext() != null) {
            // In landscape the banner is 40 dp high, spans from the start edge to the landscape
            // slider, sits below the title bar and has 15 dp margins. Portrait keeps the layout
            // from XML.
            RelativeLayout.LayoutParams linearLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dpToPxWithCtx(getContext(), 40));
            linearLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            linearLayoutParam.addRule(RelativeLayout.START_OF, R.id.slider_container_landscape);
            linearLayoutParam.addRule(RelativeLayout.BELOW, R.id.title_bar);
            linearLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            linearLayoutParam.setMargins(Utils.dpToPxWithCtx(getContext(), 15), Utils.dpToPxWithCtx(getContext(), 15), Utils.dpToPxWithCtx(getContext(), 15), Utils.dpToPxWithCtx(getContext(), 15));
            callMeCont.setLayoutParams(linearLayoutParam);
        }
        callMeCont.setVisibility(View.VISIBLE);

        TextView callMe = fragmentView.findViewById(R.id.call_me_text);
        callMe.setText("You are on HOLD");
        callMe.setVisibility(View.VISIBLE);
        changeMySelfSliderHold(true);
    }

    /**
     * Clears both hold UIs whichever one was shown and asks the meeting manager to resume. It then
     * rebuilds the screen through rerenderFragment, which pauses and resumes this fragment on the
     * UI thread, and finally undoes the own tile's hold dimming.
     */
    private void resumeMeetingFromHold() {
        if (meeting.isActiveHoldType()) {
            LinearLayout callMeCont = fragmentView.findViewById(R.id.call_me_layout);
            callMeCont.setVisibility(View.GONE);
            makesButtonsEnabled();
        }
        MeetingManagerFactory.getFactory().getMeetingManager().resume(meetingId);
        RelativeLayout resumeHoldBtnContainer = fragmentView.findViewById(R.id.resumeHoldBtnContainer);
        resumeHoldBtnContainer.setVisibility(View.GONE);
        View v = fragmentView.findViewById(R.id.holdFullScreen);
        v.setVisibility(View.GONE);
        ImageButton resumeHoldBtn = fragmentView.findViewById(R.id.resumeHoldBtn);
        resumeHoldBtn.setVisibility(View.GONE);
        TextView holdTxtView = fragmentView.findViewById(R.id.hold_txt);
        holdTxtView.setVisibility(View.GONE);

        makesButtonsEnabled();

        rerenderFragment(meetingId);
        showVisibility();
        changeMySelfSliderHold(false);

    }

    /**
     * On PSTN the speaker, mic and video buttons are disabled and dimmed; more-actions stays
     * usable.
     */
    private void userOnPSTN() {
        buttonCallSpeaker.setClickable(false);
        buttonCallSpeaker.setAlpha(0.4f);

        buttonCallMic.setClickable(false);
        buttonCallMic.setAlpha(0.4f);

        buttonCallVideo.setClickable(false);
        buttonCallVideo.setAlpha(0.4f);
    }

    /**
     * Counterpart of userOnPSTN that enables the speaker, mic and video buttons again at full
     * opacity.
     */
    private void userNOTOnPSTN() {
        buttonCallSpeaker.setClickable(true);
        buttonCallSpeaker.setAlpha(1f);

        buttonCallMic.setClickable(true);
        buttonCallMic.setAlpha(1f);

        buttonCallVideo.setClickable(true);
        buttonCallVideo.setAlpha(1f);
    }

    /**
     * Replaces the arguments with the given meeting id and keeps SHOW_SETTINGS_ON_START_MEETING;
     * every other argument is dropped. The pause and resume pair then runs the full teardown and
     * rebuild without a real lifecycle change, and only while the fragment is active.
     */
    @AnyThread
    public void rerenderFragment(String resumeMeetingId) {
        Bundle bundle = new Bundle();
        bundle.putString("MEETING_ID", resumeMeetingId);

        if (getArguments() != null) {
            Logi.debug("MeetingFragment | rerenderFragment change arguments " + resumeMeetingId + " mId: " + meetingId);
            bundle.putBoolean("SHOW_SETTINGS_ON_START_MEETING",
                    getArguments().getBoolean("SHOW_SETTINGS_ON_START_MEETING"));
            // The existing arguments Bundle is changed in place, so the resume that follows reads
            // the new meeting id.
            getArguments().clear();
            getArguments().putAll(bundle);
        } else {
            Logi.debug("MeetingFragment | rerenderFragment error getArguments() is null");
        }

        if (isFragmentActive && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logi.debug("MeetingFragment | rerenderFragment pause/resume like lifecycle");
                    pause();
                    resume();
                }
            });
        } else {
            Logi.debug("MeetingFragment | rerenderFragment error getActivity() is null || isFragmentActive: " + isFragmentActive);
        }
    }

    /**
     * Reads the meeting's last state on the UI thread and picks one presentation. The order
     * matters: INIT or START shows connecting, HOLD chooses by hold type, NO_NETWORK shows the
     * offline layout, and a live meeting goes through reloadUIIfChanged and the recording bar.
     * Only after these does an inactive meeting that is neither held nor being left show the
     * error; any other state is only logged.
     */
    @AnyThread
    private void setUIByState() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isInit = meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_INIT || meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_START;
                    boolean isHold = meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_HOLD;
                    boolean isNoNetwork = meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_NO_NETWORK;
                    if (isInit) {
                        Logi.debug("MeetingFragment | setUIByState | meeting INIT || START mId: " + meetingId);
                        showMeetingConnecting();
                    } else if (isHold) {
                        Logi.debug("MeetingFragment | setUIByState | meeting on hold mId: " + meetingId);
                        if (meeting.isActiveHoldType()) {
                            showMeetingOnActiveHold();
                        } else {
                            pauseMeetingOnHold();
                        }
                    } else if (isNoNetwork) {
                        showNoNetwork();

                    } else if (meeting.isMeetingLive()) {
                        Logi.debug("MeetingFragment | setUIByState | Remove connecting  mId: " + meetingId);
                        reloadUIIfChanged();
                        checkRecordingState();
                    } else if (isMeetingStateIsNotAvailable()) {
                        // this is unexpected state needs to investigate in intermittent cases.
                        Logi.error("MeetingFragment | setUIByState | meeting new state: " + meeting.getLastState() + " mId: " + meetingId);
                        meetingStateIsNotAvailable();
                    } else {
                        Logi.debug("MeetingFragment | setUIByState | meeting new state: " + meeting.getLastState() + " mId: " + meetingId);
                    }
                }
            });
        }
    }

    /**
     * Shows the connecting wrapper and disables every call button. reloadUIIfChanged hides the
     * wrapper and enables the buttons when the first layout arrives.
     */
    private void showMeetingConnecting() {
        View wrapper = fragmentView.findViewById(R.id.general_screen_btn);
        wrapper.setVisibility(View.VISIBLE);
        beforeConnectedWrapper.setVisibility(View.VISIBLE);
        makesButtonsDisabled();
    }

    /**
     * For a viewer, each recording state maps to a title bar: RECORDING shows the running label,
     * RECORD_PAUSE the paused label, RECORD_STOP the default bar. A publisher changes its own bar
     * through its buttons, so here only RECORDING redraws the publisher bar, which starts the
     * timer only if none is running.
     */
    private void checkRecordingState() {
        if (meeting.getLastState() == MavMeetingCB.MeetingState.RECORDING) {
            if (!meeting.getMyOwnParticipant().isRecordingPublisher()) {
                showRecTitleBarViewer(true);
            } else {
                showRecTitleBarPublisher();
            }
        } else if (meeting.getLastState() == MavMeetingCB.MeetingState.RECORD_STOP) {
            if (!meeting.getMyOwnParticipant().isRecordingPublisher()) {
                showDefaultTitleBar();
            }
        } else if (meeting.getLastState() == MavMeetingCB.MeetingState.RECORD_PAUSE) {
            if (!meeting.getMyOwnParticipant().isRecordingPublisher()) {
                showRecTitleBarViewer(false);
            }
        }
    }

    /**
     * Names that look like phone numbers get the generic contact image and no initials. Other
     * names get initials on a transparent background, and the centre wrapper is hidden. The mute
     * and speaking indicators are refreshed for the new main participant.
     */
    private void updateMainParticipantHolder(String name) {
        mainName.setText(name);
        if (Utils.isParticipantNameIsPhoneNumber(name)) {
            mainImageContainer.setImageResource(R.drawable.ic_contacts_default);
            mainNameShort.setVisibility(View.GONE);
        } else {
            mainImageContainer.setImageResource(android.R.color.transparent);
            View wrapper = fragmentView.findViewById(R.id.general_screen_btn);
            wrapper.setVisibility(View.GONE);
            mainNameShort.setVisibility(View.VISIBLE);
            mainNameShort.setText(Utils.getInitials(name));
        }
        showHideMuteIndicationToMainSpeaker();
        showHideSpeakingIndicationToMainSpeaker();
    }

    /**
     * Hides the alone-in-meeting placeholder and clears its flag. Called when a first main speaker
     * replaces the placeholder.
     */
    private void removeYouAreTheOnlyParticipantView() {
        youAreTheOnlyParticipantViewState = false;
        View wrapper = fragmentView.findViewById(R.id.general_screen_btn);
        wrapper.setVisibility(View.INVISIBLE);

        ImageView icon = fragmentView.findViewById(R.id.center_icon);
        icon.setVisibility(View.INVISIBLE);
        TextView textInside = fragmentView.findViewById(R.id.center_text);
        textInside.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the centre icon and text for a meeting with nobody else. The flag lets
     * reloadUIIfChanged skip repeated redraws while the layout stays empty.
     */
    @MainThread
    private void showYouAreTheOnlyParticipantView() {
        youAreTheOnlyParticipantViewState = true;
        View wrapper = fragmentView.findViewById(R.id.general_screen_btn);
        wrapper.setVisibility(View.VISIBLE);
        ImageView icon = fragmentView.findViewById(R.id.center_icon);
        icon.setVisibility(View.VISIBLE);
        TextView textInside = fragmentView.findViewById(R.id.center_text);
        textInside.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the footer and the title bar back to translation zero over 700 ms. Visibility and
     * isButtonsShown change when each animation starts, and only if the fragment is still active.
     * The auto-hide countdown restarts at the end, so the buttons hide again after the branded
     * delay.
     */
    private void showButtons() {
        if (isFragmentActive && !isButtonsShown) {
            LinearLayout buttonCallContainer = fragmentView.findViewById(R.id.buttons_call_container);
            LinearLayout footer = fragmentView.findViewById(R.id.footer);

            footer.animate().translationY(0).setDuration(700).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (isFragmentActive) {
                        buttonCallContainer.setVisibility(View.VISIBLE);
                        isButtonsShown = true;
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            RelativeLayout investigate = fragmentView.findViewById(R.id.title_bar_container);
            investigate.animate().translationY(0).setDuration(700).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (isFragmentActive) {
                        fragmentView.findViewById(R.id.title_bar_container).setVisibility(View.VISIBLE);
                        isButtonsShown = true;
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            startThreeSecsToRemoveButtons();
        }
    }

    /**
     * When the branding flag should_hide is false, the method returns at once and the buttons
     * stay. Otherwise the footer slides down by its button row height plus 25 dp and the title bar
     * slides up by the branded top-bar height. Example: a 150 px row at density 3.0 moves 150 + 75
     * = 225 px, and a 56 dp top bar moves -168 px.
     */
    private void removeButtons() {
        if (!branding.getBoolean("conf.slider_layout.meeting_buttons.should_hide")) {
            return;
        }
        if (isFragmentActive) {
            // The pending auto-hide is cancelled, so a manual hide is not followed by a second
            // one.
            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
            }
            timerHandler = null;

            LinearLayout buttonCallContainer = fragmentView.findViewById(R.id.buttons_call_container);
            LinearLayout footer = fragmentView.findViewById(R.id.footer);
            float magicNumber = 25 * getResources().getDisplayMetrics().density;

            footer.animate().translationY(buttonCallContainer.getHeight() + magicNumber).setDuration(700).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isFragmentActive) {
                        isButtonsShown = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            RelativeLayout titleBarContainer = fragmentView.findViewById(R.id.title_bar_container);
            float removeTopMargin = branding.getInt("conf.top_bar.height") * getResources().getDisplayMetrics().density;
            titleBarContainer.animate().translationY(-removeTopMargin).setDuration(700).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isFragmentActive) {
                        isButtonsShown = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * The delay is the branding value hide_after in seconds times 1000; for example, 3 gives 3000
     * ms. Any pending removal is cancelled first, so each call pushes the hide time further out.
     */
    private void startThreeSecsToRemoveButtons() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        // new Handler() binds to the calling thread's looper. The callers here run on the main
        // thread, so removeButtons runs there too.
        timerHandler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                removeButtons();
            }
        };
        int timerSetting = 1000 * branding.getInt("conf.slider_layout.meeting_buttons.hide_after");
        timerHandler.postDelayed(runnable, timerSetting);
    }

    /**
     * Uses the resources configuration, so after rotation it reflects the new orientation as soon
     * as onConfigurationChanged runs.
     */
    private boolean isFragmentLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Picks the container for the current orientation and hides the other one. The container runs
     * along the slider length (getSliderWidth) and is one thumbnail deep
     * (getSizeSliderSquareSide): a column in landscape, a row in portrait. A new adapter with that
     * square size replaces the old one each time, then the own tile and the list are set up.
     */
    private void initSlider() {
        if (isFragmentActive) {
            ViewGroup.LayoutParams linearLayoutParams;
            if (isFragmentLandscape()) {
                Logi.debug("MF | initSlider | fragment orientation is Landscape");
                fragmentView.findViewById(R.id.slider_container).setVisibility(View.GONE);
                sliderContainer = fragmentView.findViewById(R.id.slider_container_landscape);
                sliderContainer.setVisibility(View.VISIBLE);
                linearLayoutParams = sliderContainer.getLayoutParams();
                linearLayoutParams.width = getSizeSliderSquareSide();
                linearLayoutParams.height = getSliderWidth();
            } else {
                Logi.debug("MF | initSlider | fragment orientation is Portrait");
                fragmentView.findViewById(R.id.slider_container_landscape).setVisibility(View.GONE);
                sliderContainer = fragmentView.findViewById(R.id.slider_container);
                sliderContainer.setVisibility(View.VISIBLE);
                linearLayoutParams = sliderContainer.getLayoutParams();
                linearLayoutParams.width = getSliderWidth();
                linearLayoutParams.height = getSizeSliderSquareSide();
            }
            sliderContainer.setLayoutParams(linearLayoutParams);

            sliderRecyclerView = sliderContainer.findViewById(R.id.slider_list);
            adapter = new VideoSliderAdapter(meetingId, getSizeSliderSquareSide());

            setMySelfView();

            initInsideSlider(sliderRecyclerView);
        }
    }

    /**
     * Sizes the own tile to the same square as the thumbnails and draws it from current state: the
     * mute icon follows isMute, the avatar is hidden and the video button shown as on when own
     * video is active. The caption uses the display name when branding shows names, and "me"
     * otherwise. onVideoStarted and onVideoStopped call it again so the tile follows the camera.
     */
    private void setMySelfView() {
        ConstraintLayout mySelfItem = sliderContainer.findViewById(R.id.my_item);
        View speakingIndication = mySelfItem.findViewById(R.id.speaking_indicator);
        TextView acronymTxt = mySelfItem.findViewById(R.id.acronym_txt);
        TextView insideImgAcronymTxt = mySelfItem.findViewById(R.id.inside_img_acronym_txt);
        ImageView acronymImg = mySelfItem.findViewById(R.id.acronym_img);

        myVideoViewContainer = mySelfItem.findViewById(R.id.container_item_surface_view);
        ViewGroup.LayoutParams params = mySelfItem.getLayoutParams();
        params.height = getSizeSliderSquareSide();
        params.width = getSizeSliderSquareSide();
        mySelfItem.setLayoutParams(params);
        changeMySelfSliderMute(isMute);
        speakingIndication.setVisibility(View.GONE); // always gone just created with the same design as other participant

        if (isVideoActiveForParticipant(meeting.getMyOwnParticipant())) {
            acronymImg.setVisibility(View.GONE);
            insideImgAcronymTxt.setVisibility(View.GONE);
            changeBtnUI(buttonCallVideo, R.drawable.ic_conv_video_blue, true);
        } else {
            acronymImg.setVisibility(View.VISIBLE);
            insideImgAcronymTxt.setVisibility(View.VISIBLE);
            changeBtnUI(buttonCallVideo, R.drawable.ic_conv_video, false);
        }
        if (branding.getBoolean("conf.slider_layout.slider.show_name") && meeting != null && meeting.getDisplayName() != null) {
            // A display name that looks like a phone number is shown in full with the contact
            // image, and the initials are hidden.
            if (Utils.isParticipantNameIsPhoneNumber(meeting.getDisplayName())) {
                acronymTxt.setText(meeting.getDisplayName());
                acronymImg.setImageResource(R.drawable.ic_contacts_default);
                insideImgAcronymTxt.setVisibility(View.GONE);
            } else {
                acronymTxt.setText(meeting.getDisplayName());
                insideImgAcronymTxt.setText(Utils.getInitials(meeting.getDisplayName()));
            }
        } else {
            acronymTxt.setText("me");
            insideImgAcronymTxt.setText(Utils.getInitials("me"));
        }
    }

    /**
     * Only toggles the own tile's mute icon. The tile is looked up through sliderContainer, so
     * initSlider must already have run.
     */
    private void changeMySelfSliderMute(boolean mute) {
        ConstraintLayout mySelfItem = sliderContainer.findViewById(R.id.my_item);
        ImageView mutedIndication = mySelfItem.findViewById(R.id.muted_indicator);

        if (mute) {
            mutedIndication.setVisibility(View.VISIBLE);
        } else {
            mutedIndication.setVisibility(View.GONE);
        }
    }

    /**
     * On hold the tile's caption and avatar drop to 0.4 alpha, the hold label appears and the mute
     * icon is hidden. On release the alpha and label are restored, but the mute icon is left for
     * the next mute update or setMySelfView to set.
     */
    private void changeMySelfSliderHold(boolean hold) {
        ConstraintLayout mySelfItem = sliderContainer.findViewById(R.id.my_item);
        TextView holdIndication = mySelfItem.findViewById(R.id.thumbnails_hold_indication);
        ImageView mutedIndication = mySelfItem.findViewById(R.id.muted_indicator);
        TextView acronymTxt = mySelfItem.findViewById(R.id.acronym_txt);
        TextView insideImgAcronymTxt = mySelfItem.findViewById(R.id.inside_img_acronym_txt);
        ImageView acronymImg = mySelfItem.findViewById(R.id.acronym_img);
        if (hold) {
            holdIndication.setVisibility(View.VISIBLE);
            mutedIndication.setVisibility(View.GONE);
            acronymTxt.setAlpha(0.4f);
            insideImgAcronymTxt.setAlpha(0.4f);
            acronymImg.setAlpha(0.4f);
        } else {
            holdIndication.setVisibility(View.GONE);
            acronymTxt.setAlpha(1f);
            insideImgAcronymTxt.setAlpha(1f);
            acronymImg.setAlpha(1f);
        }
    }

    /**
     * Attaches the adapter with a layout manager oriented along the slider whose override turns
     * off scrolling on that axis. It then sets the open/close button icon from currentSliderState
     * and wires the toggle.
     */
    private void initInsideSlider(RecyclerView sliderRecyclerView) {

        sliderRecyclerView.setAdapter(adapter);

        if (isFragmentLandscape()) {
            sliderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        } else {
            sliderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
        }

        ImageButton switchSliderState = sliderContainer.findViewById(R.id.button_open_slider);
        // A closed slider hides the own tile and shows the open icon for the current orientation.
        if (currentSliderState != SLIDER_STATE.OPEN) {
            changeMySelfItemVisibility(false);
            if (isFragmentLandscape()) {
                switchSliderState.setImageResource(R.drawable.ic_slider_open_landscape); // open
            } else {
                switchSliderState.setImageResource(R.drawable.ic_slider_open); // open
            }
        } else if (currentSliderState == SLIDER_STATE.OPEN) {
            // An open slider shows the own tile and fills the new adapter from the meeting layout.
            changeMySelfItemVisibility(true);
            reloadUIIfChanged();
        }
        switchSliderState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSliderState == SLIDER_STATE.OPEN) {
                    // Closing empties the adapter through close and hides the own tile.
                    adapter.close();
                    changeMySelfItemVisibility(false);
                    currentSliderState = SLIDER_STATE.CLOSE;
                    if (isFragmentLandscape()) {
                        switchSliderState.setImageResource(R.drawable.ic_slider_open_landscape); // open
                    } else {
                        switchSliderState.setImageResource(R.drawable.ic_slider_open); // open
                    }
                } else {
                    currentSliderState = SLIDER_STATE.OPEN;
                    changeMySelfItemVisibility(true);
                    if (isFragmentLandscape()) {
                        switchSliderState.setImageResource(R.drawable.ic_slider_close_landscape); // close
                    } else {
                        switchSliderState.setImageResource(R.drawable.ic_slider_close); // close
                    }
                    // Reopening refills the adapter, since reloadUIIfChanged and
                    // onParticipantUpdate skip adapter changes while the slider is closed.
                    reloadUIIfChanged();
                }
            }
        });
    }

    /**
     * Hides the own tile with GONE so it takes no room in the closed slider.
     */
    private void changeMySelfItemVisibility(boolean isVisible) {
        ConstraintLayout mySelfItem = sliderContainer.findViewById(R.id.my_item);
        if (isVisible) {
            mySelfItem.setVisibility(View.VISIBLE);
        } else {
            mySelfItem.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the screen length in pixels along which the slider runs: the display width in
     * portrait and the display height in landscape. The local variable holds pixels, not dp.
     */
    private int getSliderWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels; // slider length in pixels
        if (isFragmentLandscape()) {
            screenWidthDp = displayMetrics.heightPixels;
        }
        return (int) (screenWidthDp);
    }

    /**
     * Three thumbnails fit in the slider length after a 20 dp gap, and in landscape also after 24
     * dp plus the branded top-bar height. Example at density 2.75: portrait 1080 px gives (1080 -
     * 55) / 3 = 341. Landscape 1080 px with a 56 dp bar gives (1080 - 55 - 220) / 3 = 268.
     */
    private int getSizeSliderSquareSide() {
        float sp1space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()); // 20 space between
        float space;
        if (isFragmentLandscape()) {
            float topBarMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24 + branding.getInt("conf.top_bar.height"), getResources().getDisplayMetrics());
            space = (getSliderWidth() - sp1space - topBarMarginTop) / ((float) 3); // 3 visible item in Slider -- (view port / 3)
        } else {
            space = (getSliderWidth() - sp1space) / ((float) 3); // 3 visible item in Slider -- (view port / 3)
        }
        return (int) (space);
    }


    /**
     * Builds the on-screen order: the main id, or an empty placeholder when nobody is on main,
     * followed by the adapter's ids. The video helpers that walk this list skip the empty
     * placeholder.
     */
    private List<String> getCurrentIdsByOrder() {
        List<String> ids = new ArrayList<>();
        if (TextUtils.isEmpty(participantIdOnMain)) {
            ids.add("");
        } else {
            ids.add(participantIdOnMain);
        }
        ids.addAll(adapter.getIds());
        return ids;
    }

    /**
     * When called, it reapplies the hold UI, whose active-hold banner has orientation-specific
     * layout. It then rebuilds the slider for the new orientation, reattaches video, and resizes
     * the screen share from the static last frame size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logi.debug("Landscape !!!");
        } else {
            Logi.debug("Portrait !!!");
        }
        boolean isHold = meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_HOLD;
        Logi.debug("MeetingFragment | onConfigurationChanged | isHold: " + isHold);
        if (isHold) {
            Logi.debug("MeetingFragment | onConfigurationChanged | meeting on hold mId: " + meetingId);
            if (meeting.isActiveHoldType()) {
                showMeetingOnActiveHold();
            } else {
                pauseMeetingOnHold();
            }
        }

        updateViewsDependsOnOrientation();
        resizeTheScreenShareStreamLayout(latestIsPortrait, latestWidth, latestHeight);
    }

    /**
     * A missing activity is only logged; the slider is rebuilt and video reattached regardless.
     */
    private void updateViewsDependsOnOrientation() {
        if (getActivity() == null) {
            Logi.error("MF | updateViewsDependsOnOrientation | getActivity == null");
        }
        initSlider();
        resumeAllVideoIfActive(meeting);
    }

    /**
     * Fits the frame inside the display while keeping its aspect ratio. Example: display 1080x2340
     * and frame 1920x1080 give scaleX 0.5625 and scaleY 2.17. Since scaleY is larger, the width is
     * 1080 and the height is 1080 * 0.5625 = 607. Nothing happens unless a screen share is running
     * and the fragment is active.
     */
    private void resizeTheScreenShareStreamLayout(boolean isFrameOrientationPortrait, int frameWidth, int frameHeight) {
        if (getActivity() != null && isFragmentActive && meeting.isInScreenShare()) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics displaymetrics = new DisplayMetrics();
                display.getMetrics(displaymetrics);
                int fragmentWidth = displaymetrics.widthPixels;
                int fragmentHeight = displaymetrics.heightPixels;

                float scaleX = (float) fragmentWidth / (float) frameWidth;
                float scaleY = (float) fragmentHeight / (float) frameHeight;
                int finalWidth, finalHeight;
                if (scaleY > scaleX) {
                    finalWidth = fragmentWidth;
                    finalHeight = (int) (frameHeight * scaleX);
                } else {
                    finalHeight = fragmentHeight;
                    finalWidth = (int) (frameWidth * scaleY);
                }
                Logi.debug("Resized the layout. finalWidth: " + finalWidth + " finalHeight: " + finalHeight);

                SurfaceViewRenderer surfaceViewRenderer = MeetingManagerFactory.getFactory().getMeetingManager().getScreenShareSurfaceViewRenderer(meetingId);
                // The renderer is resized only once it is visible. Before the first frame it is
                // still hidden and the call only logs.
                if (surfaceViewRenderer != null && surfaceViewRenderer.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceViewRenderer.getLayoutParams();
                    if (params != null) {
                        params.height = finalHeight;
                        params.width = finalWidth;
                        surfaceViewRenderer.setLayoutParams(params);
                    } else {
                        Logi.error("MeetingFragment |   resizeTheScreenShareStreamLayout   |   can't resize params == null!!!");
                    }
                } else {
                    Logi.debug("MeetingFragment |   resizeTheScreenShareStreamLayout   |   can't resize surfaceViewRenderer null or not visible yet (waiting to first frame)");
                }
            }
        }
    }

    /**
     * Called when the meeting's layout of speakers changes. The reload runs on the UI thread, and
     * only for this meeting while the fragment is active.
     */
    @AnyThread
    public void onLsnChanged(String mId) {
        if (!isFragmentActive || getActivity() == null) {
            Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   got onLsnChanged but Activity or fragment not active. my mId: " + meetingId);
        } else if (!isMyMeeting(mId)) {
            Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   got onLsnChanged but not for my meeting. my mId: " + meetingId + " got about mId: " + mId);
        } else {
            getActivity().runOnUiThread(() -> reloadUIIfChanged());
        }
    }

    /**
     * Reconciles the screen with meeting.getLayout(), whose ordered list starts with the main
     * speaker. It clears the no-network and reconnect overlays once the state has moved on, or
     * shows reconnecting. It hides the connecting wrapper on the first content and shows the
     * placeholder for an empty list. Otherwise it moves the main speaker when the first id changed
     * and pushes the remaining ids into the slider when their order differs.
     */
    private void reloadUIIfChanged() {
        if (!isFragmentActive) {
            Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   reloadUIIfChanged but isFragmentActive == false. my mId: " + meetingId);
        } else if (meeting.isMeetingLive()) {
            // Both strings are kept only for the change log at the end.
            String onDataLayout = meeting.getLayout().getOrderedList().toString();
            String currentSliderOrder = getCurrentIdsByOrder().toString();

            if (!meeting.isMeetingActive()) {
                Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   ignoring - meeting is not active. my mId: " + meetingId);
            } else {
                // The offline overlay is removed as soon as the last state is anything other than
                // NO_NETWORK, which also re-enables the buttons.
                if (noNetworkLayout.getVisibility() != View.GONE && !(meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_NO_NETWORK)) {
                    removeNoNetwork();
                }
                if (meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RECONNECTING) {
                    showOnReconnect();
                } else {
                    if (reconnectionLayout.getVisibility() != View.GONE && !(meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_RECONNECTING)) {
                        removeOnReconnect();
                    }
                    // An empty layout with the placeholder already up needs no redraw.
                    if (meeting.getLayout().getOrderedList().isEmpty() && youAreTheOnlyParticipantViewState) {
                        Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   ignoring - only me in meeting and nothing change");
                    } else {
                        // The first real content replaces the connecting wrapper and enables the
                        // call buttons disabled by showMeetingConnecting.
                        if (beforeConnectedWrapper.getVisibility() != View.GONE) {
                            beforeConnectedWrapper.setVisibility(View.GONE);
                            makesButtonsEnabled();
                        }

                        // Nobody else is present: other participants' video is detached, the
                        // placeholder is shown and the main slot is emptied.
                        if (meeting.getLayout().getOrderedList().isEmpty()) {
                            Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   reloadUIIfChanged - removeAllActiveVideoFromView");
                            removeAllOthersActiveVideoFromView(meeting);
                            showYouAreTheOnlyParticipantView();
                            Logi.debug("MeetingFragment |   LayoutSpeakerNotification    |   show only one participant");
                            participantIdOnMain = "";
                        } else {
                            setUserIsVisible();
                            // While on PSTN the speaker, mic and video buttons are disabled on
                            // every redraw; nothing here re-enables them.
                            if (meeting.isOnPSTN()) {
                                userOnPSTN();
                            }

                            boolean changed = false;

                            // A screen-share viewer shows the share in the main area, so every
                            // layout id goes to the slider and nobody is placed on main.
                            boolean viewer = meeting.isInScreenShare() && !meeting.isScreenSharePublisher();
                            String idOnMain = meeting.getLayout().get(0);
                            // Example: layout [b, c, d] with a on main puts b on main and leaves c
                            // and d for the slider. The placeholder is removed only when the main
                            // slot was empty before.
                            if (!viewer && !idOnMain.equals(participantIdOnMain)) {
                                changed = true;
                                Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   change main speaker...");
                                if (TextUtils.isEmpty(participantIdOnMain)) {
                                    removeYouAreTheOnlyParticipantView();
                                }
                                Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   put view in main: " + idOnMain);
                                String name = meeting.getParticipant(idOnMain) == null
                                        ? "" : meeting.getParticipant(idOnMain).getName();

                                Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   reloadUIIfChanged - resumeVideoIfActive...: " + idOnMain);
                                participantIdOnMain = idOnMain;
                                // The full-screen container is hidden for a main speaker without
                                // video; resumeVideoIfActive attaches the renderer when video is
                                // active.
                                if (meeting.getParticipant(participantIdOnMain) != null && !isVideoActiveForParticipant(meeting.getParticipant(participantIdOnMain))) {
                                    containerSurfaceFullScreen.setVisibility(View.GONE);
                                }
                                updateMainParticipantHolder(name);
                                resumeVideoIfActive(idOnMain);
                            } else if (viewer && !TextUtils.isEmpty(participantIdOnMain)) {
                                changed = true;
                                removeVideoFromViewIfActive(participantIdOnMain);
                                participantIdOnMain = "";
                            }

                            // During hold the buttons keep the hold disabling instead of the
                            // visibility-based state.
                            if (meeting.getLastState() != MavMeetingCB.MeetingState.MEETING_HOLD) {
                                showVisibility();
                            }

                            List<Participant> slidersP = new ArrayList<>();
                            List<String> slidersIds = new ArrayList<>();

                            List<String> onDataSlider = meeting.getLayout().getOrderedList();

                            // the first id is on the main view unless a screenshare is being viewed
                            for (int c = viewer ? 0 : 1; c < onDataSlider.size(); c++) {
                                Participant participant = meeting.getParticipant(onDataSlider.get(c));
                                if (participant != null) {
                                    slidersP.add(participant);
                                    slidersIds.add(participant.getId());
                                } else {
                                    Logi.error("MeetingFragment |   LayoutSpeakerNotification   |   participant is null and shouldn't be1: " + onDataSlider.get(c));
                                }
                            }
                            // A different id order marks a change. With the slider closed, the
                            // method returns before updating the adapter or logging, and the
                            // adapter stays as it is until the slider is opened again.
                            if (!isIdentical(slidersIds, adapter.getIds())) {
                                changed = true;
                                if (currentSliderState != SLIDER_STATE.OPEN) {
                                    Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |  skip. no need to change adapter, slider is closed");
                                    return;
                                } else {
                                    adapter.updateSliderList(slidersP);
                                }
                            }

                            if (changed) {
                                Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   required from meeting.Layout: " + onDataLayout + "    old: " + currentSliderOrder);
                                Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   After the change main ==>  " + participantIdOnMain + " slider ==>  " + adapter.getIds());
                            }
                        }
                    }
                }
            }
        } else {
            Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   reloadUIIfChanged but isMeetingLive == false. my mId: " + meetingId);
        }
    }

    /**
     * Order-sensitive equality: same size and equal ids at every index. For example, [a, b] and
     * [b, a] count as different.
     */
    private boolean isIdentical(List<String> l1, List<String> l2) {
        if (l1.size() != l2.size()) {
            return false;
        }
        for (int i = 0; i < l1.size(); i++) {
            if (!l1.get(i).equals(l2.get(i))) return false;
        }
        return true;
    }

    /**
     * Asks for confirmation before publishing the screen. Only "Yes" with an attached activity
     * starts it through the UI callback; both buttons dismiss the dialog.
     */
    private void showScreenSharePublisherPopup() {
        new AlertDialog.Builder(getContext(), R.style.MSDKAlertDialog)
                .setTitle("Screen Share")
                .setMessage("Are you sure you want to share your screen?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null) {
                            Logi.debug("showScreenSharePublisherPopup YES pressed and we have activity");
                            MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onScreenSharePressedUI(meeting.getmId(), getActivity());
                        } else {
                            Logi.debug("can't start screenshare, application getActivity() == null ");
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logi.debug("showScreenSharePublisherPopup CANCEL pressed. dismissing the dialog");
                dialog.dismiss();
            }
        })
                .show();
    }


    public void onFrameResolutionChanged(String mId, SurfaceViewRenderer frame, int width, int height, int rotation) {
    }

    /**
     * Records the latest screen-share frame size and resizes the view on the UI thread. A frame
     * whose height exceeds its width counts as portrait, and a square frame counts as landscape.
     * The size goes into the instance fields, which are saved in the bundle, and into the static
     * fields, which rotation handling reads.
     */
    @AnyThread
    public void onFrameSizeChange(int width, int height) {
        if (getActivity() == null) {
            Logi.debug("MeetingFragment |   onFrameSizeChange   |   but activity is null. my mId: " + meetingId);
        } else {
            getActivity().runOnUiThread(() -> {
                String currentState;
                if (height > width) {
                    currentState = "portrait";
                } else {
                    currentState = "landscape";
                }
                Logi.debug("MeetingFragment |   onFrameSizeChange New orientation state. orientation: " + currentState + " width: " + width + " height: " + height);
                lastFrameState = currentState;

                latestFrameHeight = height;
                latestFrameWidth = width;

                latestWidth = width;
                latestHeight = height;

                latestIsPortrait = isFragmentLandscape();

                resizeTheScreenShareStreamLayout(latestIsPortrait, latestWidth, latestHeight);
            });
        }
    }


    /**
     * Taps on the zoomed screen share toggle the call buttons, as taps on the main area do.
     */
    @Override
    public void onZoomClick() {
        if (isButtonsShown) {
            removeButtons();
        } else {
            showButtons();
        }
    }

    /**
     * Places a received screen share in the main area; this does nothing when this device is the
     * publisher. On the UI thread the main speaker's video is detached and the slot emptied, and
     * the speaker area is swapped for the zoom container. The renderer is moved into
     * containerSSView, then reloadUIIfChanged puts every layout id in the slider because the
     * fragment is now a viewer.
     */
    @AnyThread
    public void onSSViewStarted(SurfaceViewRenderer surfaceViewRenderer) {
        if (getActivity() == null) {
            Logi.debug("MeetingFragment |   onSSViewStarted |   activity is null - ignoring");
        } else if (meeting.isScreenSharePublisher()) {
            Logi.debug("MeetingFragment |   onSSViewStarted |   but we are the publisher not the viewer");
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFragmentActive) {
                        Logi.debug("MeetingFragment |   onSSViewStarted   |   onSSViewStarted but isFragmentActive == false");
                    } else {
                        if (!TextUtils.isEmpty(participantIdOnMain)) {
                            removeVideoFromViewIfActive(participantIdOnMain);
                            participantIdOnMain = "";
                        }

                        Logi.debug("MeetingFragment | onSSStarted | Screenshare START, init and show screenshare_view mId: " + meetingId);

                        generalScreen.setVisibility(View.GONE);
                        screenshareViewZoomLayout.setVisibility(View.VISIBLE);
                        containerSSView.setVisibility(View.VISIBLE);
                        surfaceViewRenderer.setVisibility(View.VISIBLE);

                        // The renderer is taken out of any previous parent first, because Android
                        // refuses to add a view that still has a parent. The old parent is cleared
                        // and given a fixed background colour.
                        if (surfaceViewRenderer.getParent() != null) {
                            FrameLayout t = (FrameLayout) surfaceViewRenderer.getParent();
                            t.removeAllViews();
                            t.setBackgroundColor(Color.parseColor("#004981"));
                        }

                        // A failure to attach the renderer is logged and rethrown, not swallowed.
                        try {
                            surfaceViewRenderer.setZOrderMediaOverlay(false);
                            containerSSView.addView(surfaceViewRenderer, new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        } catch (IllegalStateException e) {
                            Logi.error("MeetingFragment |   Failed start SS " + e.getMessage());
                            throw e;
                        }

                        setSSPublisherName();
                        reloadUIIfChanged();
                    }
                }
            });
        }
    }

    /**
     * Ends a received screen share; this does nothing when this device is the publisher. The
     * renderer is released and hidden, the speaker area returns, and reloadUIIfChanged puts the
     * first layout id back on main.
     */
    @AnyThread
    public void onSSViewStopped(SurfaceViewRenderer surfaceViewRenderer) {
        if (getActivity() == null) {
            Logi.debug("MeetingFragment |   onSSViewStopped |   activity is null - ignoring");
        } else if (meeting.isScreenSharePublisher()) {
            Logi.debug("MeetingFragment |   onSSViewStopped |   but we are the publisher not the viewer");
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFragmentActive) {
                        Logi.debug("MeetingFragment |   onSSViewStopped   |   onSSViewStopped but isFragmentActive == false");
                    } else {
                        Logi.debug("MeetingFragment | removeScreenshareView | Screenshare END, remove screenshare_view mId: " + meetingId);
                        if (surfaceViewRenderer != null) {
                            surfaceViewRenderer.release();
                            surfaceViewRenderer.setVisibility(View.GONE);
                        } else {
                            Logi.warning("MeetingFragment |   asking to release ss surfaceView but it is null");
                        }

                        Logi.debug("MeetingFragment |   removeScreenshareView");
                        removeSSFromView();

                        reloadUIIfChanged();
                    }
                }
            });


        }
    }

    /**
     * Empties and hides the share container and zoom layout, shows the speaker area again and
     * hides the publisher-name label.
     */
    private void removeSSFromView() {
        Logi.debug("MeetingFragment |   removeSSFromView");
        containerSSView.removeAllViews();
        containerSSView.setVisibility(View.GONE);
        screenshareViewZoomLayout.setVisibility(View.GONE);

        generalScreen.setVisibility(View.VISIBLE);
        ssPublisherNameView.setVisibility(View.GONE);
    }

    /**
     * Reattaches a share that is still running after resume. Nothing happens if the meeting
     * manager has no renderer for this meeting yet.
     */
    private void resumeSSIfActive() {
        boolean isSS = meeting.isInScreenShare() && !meeting.isScreenSharePublisher();
        if (isSS) {
            SurfaceViewRenderer svr = MeetingManagerFactory.getFactory()
                    .getMeetingManager().getScreenShareSurfaceViewRenderer(meetingId);
            if (svr != null) {
                Logi.debug("MeetingFragment |   resume screenshare");
                onSSViewStarted(svr);
                setSSPublisherName();
                resizeTheScreenShareStreamLayout(latestIsPortrait, latestWidth, latestHeight);
            }
        }
    }

    /**
     * Shows "<name> is sharing their screen..." when the publisher's name is known, and hides the
     * label otherwise.
     */
    private void setSSPublisherName() {
        String name = meeting.getSSPublisherName();
        if (!TextUtils.isEmpty(name)) {
            ssPublisherNameView.setVisibility(View.VISIBLE);
            ssPublisherNameView.setText(name + " is sharing their screen...");
        } else {
            ssPublisherNameView.setVisibility(View.GONE);
        }
    }

    private boolean isVideoActiveForParticipant(Participant participant) {
        // Delegates to Utils with this fragment's meeting id.
        return Utils.isVideoActiveForParticipant(participant, meetingId);
    }

    /**
     * Detaches the main video and shows the speaker area with the name and initials behind it.
     */
    private void removeFullScreenVideoFromView(String id) {
        Logi.debug("MeetingFragment |   removeFullScreenVideoFromView " + id);
        generalScreen.setVisibility(View.VISIBLE);
        containerSurfaceFullScreen.removeAllViews();
        containerSurfaceFullScreen.setVisibility(View.GONE);
    }

    /**
     * Rebinds the thumbnail so the adapter redraws it without video. A position of -1 means the id
     * is not in the adapter, which is only logged.
     */
    private void removeAdapterVideoFromView(String id) {
        Logi.debug("MeetingFragment |   removeAdapterVideoFromView " + id);
        int pos = adapter.getParticipantPosition(id);
        if (pos != -1) {
            adapter.notifyItemChanged(pos);
        } else {
            // this is unexpected error, it is unexpected state
            Logi.error("MeetingFragment |   failed remove *thumbnail* video pid: " + id);
        }
    }

    /**
     * Empties and hides the own tile's video container.
     */
    private void removeMyVideoFromView(String id) {
        Logi.debug("MeetingFragment |   removeMyVideoFromView " + id);
        myVideoViewContainer.removeAllViews();
        myVideoViewContainer.setVisibility(View.GONE);
    }

    /**
     * Reattaches video for the main speaker and every thumbnail, then for the local user. It does
     * nothing unless the meeting is live.
     */
    private void resumeAllVideoIfActive(Meeting meeting) {
        if (meeting != null && meeting.isMeetingLive()) {
            List<String> all = getCurrentIdsByOrder();
            for (String id : all) {
                Logi.debug("MeetingFragment |   LayoutSpeakerNotification   |   resumeAllVideoIfActive - resumeVideoIfActive...: " + id);
                resumeVideoIfActive(id);
            }
            resumeVideoIfActive(meeting.getMyOwnParticipant().getId());
        }
    }

    /**
     * Empty ids, such as the main-slot placeholder, are skipped. For an active video the meeting
     * manager's renderer for that id is placed through onVideoStarted.
     */
    private void resumeVideoIfActive(String id) {
        if (!TextUtils.isEmpty(id)) {
            if (isVideoActiveForParticipant(meeting.getParticipant(id))) {
                Logi.debug("MeetingFragment |   resume video for participant: " + id);
                onVideoStarted(id, MeetingManagerFactory.getFactory().getMeetingManager().getSurfaceViewRenderer(meetingId, id));
            }
        }
    }

    /**
     * Detaches all other participants' video and then the local user's, only while the meeting is
     * live.
     */
    private void removeAllActiveVideoFromView(Meeting meeting) {
        if (meeting != null && meeting.isMeetingLive()) {
            removeAllOthersActiveVideoFromView(meeting);
            removeVideoFromViewIfActive(meeting.getMyOwnParticipant().getId());
        }
    }

    private void removeAllOthersActiveVideoFromView(Meeting meeting) {
        if (meeting != null && meeting.isMeetingLive()) {
            List<String> all = getCurrentIdsByOrder();
            for (String id : all) {
                removeVideoFromViewIfActive(id);
            }
        }
    }

    /**
     * Acts only when the participant currently has active video. Placement is checked main first,
     * then the own tile, then the slider, mirroring onVideoStarted; an id found in none of them is
     * only logged.
     */
    private void removeVideoFromViewIfActive(String id) {
        if (!TextUtils.isEmpty(id)) {
            if (isVideoActiveForParticipant(meeting.getParticipant(id))) {
                if (id.equals(this.participantIdOnMain)) {
                    Logi.debug("MeetingFragment |   remove video *fullscreen* for participant: " + id);
                    removeFullScreenVideoFromView(id);
                } else if (id.equals(meeting.getMyOwnParticipant().getId())) {
                    Logi.debug("MeetingFragment |   remove video *myVideo* for participant: " + id);
                    removeMyVideoFromView(id);
                } else if (adapter.contains(id)) {
                    Logi.debug("MeetingFragment |   remove video *thumbnail* for participant: " + id);
                    removeAdapterVideoFromView(id);
                } else {
                    Logi.warning("MeetingFragment |   ignoring - remove video, not exists in fragment: " + id);
                }
            }
        }
    }

    /**
     * Places a started renderer where its participant is shown, after setMySelfView refreshes the
     * own tile. Own video is mirrored and made a media overlay so its surface draws above the main
     * video, whose overlay flags are both off. A thumbnail only gets notifyItemChanged, so the
     * adapter binds the renderer itself.
     */
    @AnyThread
    public void onVideoStarted(String id, SurfaceViewRenderer surfaceViewRenderer) {
        if (getActivity() == null) {
            Logi.debug("MeetingFragment |   onVideoStarted |   activity is null - ignoring");
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFragmentActive) {
                        Logi.debug("MeetingFragment |   onVideoStarted   |   onVideoStarted but isFragmentActive == false");
                    } else {
                        setMySelfView();
                        if (id.equals(meeting.getMyOwnParticipant().getId())) {
                            Logi.debug("MeetingFragment |   resume video *myVideo* for participant: " + id);
                            surfaceViewRenderer.setMirror(true);
                            myVideoViewContainer.setVisibility(View.VISIBLE);
                            try {
                                // Detaching from the old parent first avoids the exception Android
                                // raises when a view with a parent is added again.
                                if (surfaceViewRenderer.getParent() != null) {
                                    FrameLayout t = (FrameLayout) surfaceViewRenderer.getParent();
                                    t.removeAllViews();
                                    t.setBackgroundColor(Color.parseColor("#004981"));
                                }
                                surfaceViewRenderer.setZOrderMediaOverlay(true);
                                myVideoViewContainer.addView(surfaceViewRenderer,
                                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                // A renderer arriving for the local user marks the camera as on
                                // and shows the video button as on.
                                isMyVideoOnPressed = true;
                                changeBtnUI(buttonCallVideo, R.drawable.ic_conv_video_blue, true);
                            } catch (IllegalStateException e) {
                                Logi.error("MeetingFragment |   Failed resume video *myVideo* " + e.getMessage());
                            }

                        } else if (participantIdOnMain.equals(id)) {
                            Logi.debug("MeetingFragment |   resume video *fullscreen* for participant: " + id);
                            containerSurfaceFullScreen.setVisibility(View.VISIBLE);
                            surfaceViewRenderer.setVisibility(View.VISIBLE);
                            try {
                                if (surfaceViewRenderer.getParent() != null) {
                                    FrameLayout t = (FrameLayout) surfaceViewRenderer.getParent();
                                    t.removeAllViews();
                                    t.setBackgroundColor(Color.parseColor("#004981"));
                                }
                                surfaceViewRenderer.setZOrderMediaOverlay(false);
                                surfaceViewRenderer.setZOrderOnTop(false);

                                // The main container is cleared before adding, so it never holds
                                // two participants' video.
                                containerSurfaceFullScreen.removeAllViews();
                                containerSurfaceFullScreen.addView(surfaceViewRenderer
                                        , new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            } catch (IllegalStateException e) {
                                Logi.error("MeetingFragment |   Failed resume video *fullscreen* " + e.getMessage());
                            }

                        } else if (adapter.contains(id)) {
                            Logi.debug("MeetingFragment |   resume video *thumbnail* for participant: " + id);
                            int pos = adapter.getParticipantPosition(id);
                            adapter.notifyItemChanged(pos);
                        } else {
                            Logi.debug("MeetingFragment |   resume video - ignoring, not exist in video: " + id);
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes a stopped video from wherever its participant is shown. For the local user the own
     * tile is redrawn to show the avatar again; ids not in the slider are only logged.
     */
    @AnyThread
    public void onVideoStopped(String id) {
        Logi.debug("MeetingFragment |   onVideoStopped " + id);
        if (getActivity() == null) {
            Logi.debug("MeetingFragment |   onVideoStopped |   activity is null - ignoring");
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFragmentActive) {
                        Logi.debug("MeetingFragment |   onVideoStopped   |   onVideoStopped but isFragmentActive == false");
                    } else {
                        if (participantIdOnMain.equals(id)) {
                            removeFullScreenVideoFromView(id);
                        } else if (id.equals(meeting.getMyOwnParticipant().getId())) {
                            removeMyVideoFromView(id);
                            setMySelfView();
                        } else {
                            if (adapter.getParticipantPosition(id) >= 0) {
                                removeAdapterVideoFromView(id);
                            } else {
                                Logi.debug("MeetingFragment |   onVideoStopped  |   pid: " + id + " doesn't exist in meeting UI");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Restores the branded title size and hides the recording label and the stop, pause and resume
     * controls.
     */
    private void showDefaultTitleBar() {
        setMeetingTitleSize(branding.getInt("conf.top_bar.header1.size"));
        TextView notificationText = fragmentView.findViewById(R.id.recording_notification);
        ConstraintLayout stopRecBtn = fragmentView.findViewById(R.id.stop_recording);
        ConstraintLayout pauseRecBtn = fragmentView.findViewById(R.id.pause_recording);
        ConstraintLayout resumeRecBtn = fragmentView.findViewById(R.id.resume_recording);

        notificationText.setVisibility(View.GONE);
        stopRecBtn.setVisibility(View.GONE);
        pauseRecBtn.setVisibility(View.GONE);
        resumeRecBtn.setVisibility(View.GONE);
    }

    /**
     * Shows the stop and pause controls, wiring their listeners again on each call, and the
     * started label. setTitleRecNotification starts the elapsed timer only when none is running.
     */
    private void showRecTitleBarPublisher() {
        setMeetingTitleSize(16);
        ConstraintLayout stopRecBtn = fragmentView.findViewById(R.id.stop_recording);
        ConstraintLayout pauseRecBtn = fragmentView.findViewById(R.id.pause_recording);
        ConstraintLayout resumeRecBtn = fragmentView.findViewById(R.id.resume_recording);

        stopRecBtn.setVisibility(View.VISIBLE);
        stopRecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MavMeetingAPI.getInstance().stopRecord(meetingId);
                // Resetting to 0 lets the next recording start a new counter in
                // setTitleRecNotification, with no pauses of this one counted.
                startRecTime = 0;
                pausedTime = 0;
                pauseTimer = false;
                if (recTimer != null) {
                    recTimer.cancel();
                    recTimer = null;
                }
                meeting.getMyOwnParticipant().setRecordingPublisher(false);
                showDefaultTitleBar();
            }
        });

        pauseRecBtn.setVisibility(View.VISIBLE);
        pauseRecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause start is recorded first so resuming can add the pause length to
                // pausedTime; the ticks stop while pauseTimer is true.
                pauseTimer = true;
                pausedStartTime = System.currentTimeMillis();
                MavMeetingAPI.getInstance().pauseRecord(meetingId);
                setTitleRecNotification(getResources().getString(R.string.msdk_recording_paused_publisher), true);
                pauseRecBtn.setVisibility(View.INVISIBLE);
                resumeRecBtn.setVisibility(View.VISIBLE);
            }
        });
        resumeRecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseTimer = false;
                // Example: a pause from 30000 to 42000 adds 12000 ms, so the shown duration
                // continues from where it stopped.
                pausedTime = pausedTime + (System.currentTimeMillis() - pausedStartTime);
                MavMeetingAPI.getInstance().resumeRecord(meetingId);
                setTitleRecNotification(getResources().getString(R.string.msdk_recording_started_publisher), true);
                pauseRecBtn.setVisibility(View.VISIBLE);
                resumeRecBtn.setVisibility(View.GONE);
            }
        });

        setTitleRecNotification(getResources().getString(R.string.msdk_recording_started_publisher), true);
    }

    /**
     * Viewers only see a label without a timer, since startTimer is false.
     */
    private void showRecTitleBarViewer(boolean isRecording) {
        setMeetingTitleSize(16);
        if (isRecording) {
            setTitleRecNotification(getResources().getString(R.string.msdk_recording_started_viewer), false);
        } else {
            setTitleRecNotification(getResources().getString(R.string.msdk_recording_paused_viewer), false);
        }
    }

    private void setMeetingTitleSize(float size) {
        // The size is in scaled pixels, so the fixed 16 used by the recording bars follows the
        // user's font scale.
        meetingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Sets and shows the label. When startTimer is true and no timer runs, it starts a Timer that
     * ticks every 1000 ms from now. The tick keeps the text passed on the call that started it, so
     * a later resume label is replaced by the original text on the next tick.
     */
    private void setTitleRecNotification(String text, boolean startTimer) {
        TextView notificationText = fragmentView.findViewById(R.id.recording_notification);
        notificationText.setText(text);
        notificationText.setVisibility(View.VISIBLE);
        // timer counter
        if (startTimer && startRecTime == 0) {
            startRecTime = System.currentTimeMillis();
            recTimer = new Timer();
            recTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TextView notificationTxt = fragmentView.findViewById(R.id.recording_notification);
                    timerMethod(notificationTxt, text, startRecTime);

                }
            }, 0, 1000);
        }
    }

    /**
     * Opened by a long press on the title bar. It registers a new receiver for MSDK_STATS reports,
     * and each report is added to the two-report window before the debug views are updated.
     * Registration failures are only logged.
     */
    private void showDebugView() {
        ScrollView scrollView = fragmentView.findViewById(R.id.debugView);
        scrollView.setVisibility(View.VISIBLE);
        final LinearLayout view = scrollView.findViewById(R.id.debugViewContainer);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MSDK_STATS");
        receiverDebugStats = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalReportContainer container = (LocalReportContainer) intent.getSerializableExtra("MSDK_STATS");

                // Drops the oldest report once two are held, so the window never exceeds two.
                if (localReports.size() > 1) {
                    localReports.remove(0);
                }

                localReports.add(container);
                updateViews(view);
            }
        };
        try {
            localBroadcastManager.registerReceiver(receiverDebugStats, intentFilter);
        } catch (Exception e) {
            Logi.debug("MeetingFragment | showDebugView catch " + e.getMessage());
        }

    }

    /**
     * Runs on every pause, whether or not the debug view was opened. It hides and empties the
     * view, unregisters the receiver (failures only logged), and clears the cached transceivers,
     * reports and text views so the next opening starts fresh.
     */
    private void hideDebugView() {
        ScrollView scrollView = fragmentView.findViewById(R.id.debugView);
        scrollView.setVisibility(View.GONE);
        final LinearLayout view = scrollView.findViewById(R.id.debugViewContainer);
        if (view.getChildCount() > 0) {
            view.removeAllViews();
        }
        try {
            localBroadcastManager.unregisterReceiver(receiverDebugStats);
        } catch (Exception e) {
            Logi.debug("MeetingFragment | hideDebugView catch " + e.getMessage());
        }
        transceivers.clear();
        localReports.clear();
        reportViewContainers.clear();
    }

    /**
     * Creates the text views on the first report but fills them only once two reports are held,
     * since StatsUtils is given both.
     */
    private void updateViews(LinearLayout view) {
        if (!localReports.isEmpty()) {
            createViewsIfNeeded(view);

            if (!reportViewContainers.isEmpty()) {

                if (localReports.size() == 2) {
                    showStatsData();
                }
            }
        }
    }

    /**
     * The expected view count is 2 plus the number of received video streams in the older report;
     * for example, 3 streams expect 5. When fewer views exist, an audio view is inserted at index
     * 0, a send view at index 1 if the report has send stats, and one view per received stream is
     * appended.
     */
    private void createViewsIfNeeded(LinearLayout view) {
        boolean needToCreate;
        int expectedChildCount = 2; //update with every new sendRecv type
        expectedChildCount += localReports.get(0).getVideoRecvStats().size();

        if (reportViewContainers.size() < expectedChildCount) {
            needToCreate = true;
        } else {
            needToCreate = false;
        }

        boolean containsVideoSend = !localReports.get(0).getVideoSendStats().isEmpty();
        boolean containsVideoRecv = !localReports.get(0).getVideoRecvStats().isEmpty();

        if (needToCreate) {
            TextView audioView = createViewForStats(); // audio send recv
            view.addView(audioView, 0);
            reportViewContainers.add(0, audioView);

            if (containsVideoSend) {
                TextView videoSendView = createViewForStats();
                view.addView(videoSendView, 1);
                reportViewContainers.add(1, videoSendView);
            }
            if (containsVideoRecv) {
                for (int i = 0; i < localReports.get(0).getVideoRecvStats().size(); i++) {
                    TextView videoRecvView = createViewForStats();
                    view.addView(videoRecvView);
                    reportViewContainers.add(videoRecvView);
                }
            }

        }
    }

    /**
     * Plain 16 sp black text view for one block of stats.
     */
    private TextView createViewForStats() {
        TextView newView = new TextView(getContext());
        newView.setTextSize(16);
        newView.setTextColor(Color.BLACK);
        newView.setAlpha(1f);
        return newView;
    }

    /**
     * Fills each view from the two-report window. Received-stream views start at index 2 and map
     * to stream position i - 2. A position missing from either report is skipped, which happens
     * when the stream count changed between the two reports.
     */
    private void showStatsData() {
        boolean containsVideoSend = !localReports.get(0).getVideoSendStats().isEmpty();
        boolean containsVideoRecv = !localReports.get(0).getVideoRecvStats().isEmpty();

        TextView audioTxtView = reportViewContainers.get(0);
        audioTxtView.setText(StatsUtils.getCalculatedAudioStats(localReports));

        if (containsVideoSend) {
            TextView videoSendTxtView = reportViewContainers.get(1);
            videoSendTxtView.setText(StatsUtils.getCalculatedVideoSendStats(localReports, meeting.getMyOwnParticipant().getId()));
        }

        if (containsVideoRecv) {
            for (int i = 2; i < reportViewContainers.size(); i++) {
                int position = i - 2;
                if (position >= localReports.get(0).getVideoRecvStats().size() || position >= localReports.get(1).getVideoRecvStats().size()) {
                    continue;
                }
                // The stream's trackIdentifier is resolved to the id passed to StatsUtils for that
                // stream's text.
                String trackId = ((HashMap) localReports.get(0).getVideoRecvStats().get(position)).get("trackIdentifier").toString();
                String participantId = getParticipantIdByTrack(trackId);

                TextView videoRecvTxtView = reportViewContainers.get(i);
                videoRecvTxtView.setText(StatsUtils.getCalculatedVideoRecvStats(position, localReports, participantId));

            }
        }

    }

    /**
     * Searches the meeting's transceivers for a receiver or sender track with this id and returns
     * that transceiver's mid; the last match wins and no match gives an empty string. An empty
     * meetingId returns "No participantId" without searching.
     */
    private String getParticipantIdByTrack(String trackId) {
        String midToReturn = "";
        if (!meetingId.isEmpty()) {
            transceivers = MeetingManagerFactory.getFactory().getMeetingManager().getTransceivers(meetingId);
            for (RtpTransceiver transceiver : transceivers.values()) {

                if ((transceiver.getReceiver() != null && transceiver.getReceiver().track() != null
                        && transceiver.getReceiver().track().id() != null) && (transceiver
                        .getReceiver().track().id().equals(trackId))) {
                    midToReturn = transceiver.getMid();

                } else if ((transceiver.getSender() != null && transceiver.getSender().track() != null
                        && transceiver.getSender().track().id() != null) && (transceiver
                        .getSender().track().id().equals(trackId))) {
                    midToReturn = transceiver.getMid();

                }

            }

            return midToReturn;
        } else {
            return "No participantId";
        }
    }

    /**
     * Only the title bar opens the debug view. Returning false reports the long click as not
     * consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.title_bar) {
            showDebugView();
        }
        return false;
    }

    /**
     * Formats the elapsed time, minus pauses, as hours:minutes:seconds with two-digit padding, and
     * does nothing while paused or detached. Example: 3725000 ms gives 3725 s, which is 62 min 5
     * s, and so "01:02:05". Hours are not wrapped, so 100 hours shows "100".
     */
    private void timerMethod(TextView notificationText, String text, long startTime) {

        if (getActivity() != null && !pauseTimer) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    long countDiff = now - pausedTime - startTime;
                    int seconds = (int) (countDiff / 1000);
                    int minutes = seconds / 60;
                    seconds = seconds % 60;
                    int hours = minutes / 60;
                    String minutesStr = "" + minutes % 60, hoursStr = "" + hours;
                    String secStr = "" + seconds;
                    if (secStr.length() == 1) {
                        secStr = "0" + secStr;
                    }
                    if (minutesStr.length() == 1) {
                        minutesStr = "0" + minutesStr;
                    }
                    if (hoursStr.length() == 1) {
                        hoursStr = "0" + hoursStr;
                    }
                    String timer = text + " " + hoursStr + ":" + minutesStr + ":" + secStr;
                    notificationText.setText(timer);
                }
            });
        }
    }

    /**
     * Shows the reconnecting overlay and disables the call buttons; reloadUIIfChanged removes it
     * once the state changes.
     */
    private void showOnReconnect() {
        Logi.debug("MeetingFragment | showOnReconnect UI mId: " + meetingId);
        reconnectionLayout.setVisibility(View.VISIBLE);
        makesButtonsDisabled();
    }

    private void removeOnReconnect() {
        Logi.debug("MeetingFragment | removeOnReconnect UI mId: " + meetingId);
        reconnectionLayout.setVisibility(View.GONE);
        makesButtonsEnabled();
    }

    /**
     * Shows the offline overlay and disables the call buttons. If the hold resume button is
     * showing, it is made unclickable too so no resume is attempted offline.
     */
    private void showNoNetwork() {
        Logi.debug("MeetingFragment | showNoNetwork UI mId: " + meetingId);
        noNetworkLayout.setVisibility(View.VISIBLE);
        makesButtonsDisabled();
        ImageButton resumeHoldBtn = fragmentView.findViewById(R.id.resumeHoldBtn);
        if (resumeHoldBtn.getVisibility() == View.VISIBLE) {
            resumeHoldBtn.setClickable(false);
        }
    }

    /**
     * Hides the offline overlay and re-enables the call buttons and, when it is showing, the hold
     * resume button.
     */
    private void removeNoNetwork() {
        Logi.debug("MeetingFragment | removeNoNetwork UI mId: " + meetingId);
        noNetworkLayout.setVisibility(View.GONE);
        makesButtonsEnabled();
        ImageButton resumeHoldBtn = fragmentView.findViewById(R.id.resumeHoldBtn);
        if (resumeHoldBtn.getVisibility() == View.VISIBLE) {
            resumeHoldBtn.setClickable(true);
        }
    }

    /**
     * Colours the banner and picks its icon by type, shows the message and records it for
     * onSaveInstanceState, then restarts the countdown that hides it.
     */
    public void showNotification(NOTIFICATION_TYPE type, String msg) {
        switch (type) {
            case WARNING:
                BrandingHandler.setDrawableColor(hazzardLayout,
                        branding.getColor("conf.slider_layout.meeting_msg.info.bg_color"));
                hazzardImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hazzard));
                break;
            case INFO:
                BrandingHandler.setDrawableColor(hazzardLayout,
                        branding.getColor("conf.slider_layout.meeting_msg.warning.bg_color"));
                hazzardImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hazzard));
                break;
            case SUCCESS:
                BrandingHandler.setDrawableColor(hazzardLayout,
                        branding.getColor("conf.slider_layout.meeting_msg.success.bg_color"));
                hazzardImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_vi));
                break;
        }

        // In landscape the banner spans from the start edge to the landscape slider, below the
        // title bar, with 16 dp side and 10 dp top margins.
        if (isFragmentLandscape() && currentSliderState != SLIDER_STATE.HIDE) {
            RelativeLayout.LayoutParams linearLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            linearLayoutParam.addRule(RelativeLayout.START_OF, R.id.slider_container_landscape);
            linearLayoutParam.addRule(RelativeLayout.BELOW, R.id.title_bar);
            linearLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (getContext() != null) {
                linearLayoutParam.setMargins(Utils.dpToPxWithCtx(getContext(), 16), Utils.dpToPxWithCtx(getContext(), 10), Utils.dpToPxWithCtx(getContext(), 16), 0);
            }
            hazzardLayout.setLayoutParams(linearLayoutParam);
        }
        hazzardLayout.setVisibility(View.VISIBLE);
        warningTxt.setText(msg);
        currentNotificationMsg = msg;
        currentNotificationType = type;
        isNotificationShow = true;
        startTimerToRemoveUINotification();
    }

    /**
     * Uses the same branded hide_after seconds as the call buttons; for example, 4 gives 4000 ms.
     * A previous countdown is cancelled first, so only the newest notification's timer hides the
     * banner.
     */
    private void startTimerToRemoveUINotification() {
        int timerSetting = 1000 * branding.getInt("conf.slider_layout.meeting_buttons.hide_after"); // multiply by second
        if (notificationTimerHandler != null) {
            notificationTimerHandler.removeCallbacksAndMessages();
        }
        notificationTimerHandler = new MavCountdown(timerSetting) {
            @Override
            public void onTimeOut() {
                removeNotification();
            }
        };
    }

    /**
     * Callable from any thread. The banner is hidden on the main thread only while active, but the
     * show flag is cleared in every case so a paused fragment does not save and restore an expired
     * message.
     */
    @AnyThread
    private void removeNotification() {
        if (isFragmentActive) {
            Utils.runOnMainThread(() -> {
                hazzardLayout.setVisibility(View.GONE);
                warningTxt.setText("");
            });
        }
        isNotificationShow = false;
    }

    /**
     * Hides the video button when branding turns video off. It never shows it again, so the
     * feature flag stays in effect for this view.
     */
    public void updateFeatures() {
        if (!branding.getBoolean("features.video")) {
            buttonCallVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Callable from any thread. Shows the message as a WARNING banner on the UI thread when an
     * activity is attached.
     */
    @AnyThread
    public void notifyUIMinorErrorMsg(String errMsg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showNotification(MeetingFragment.NOTIFICATION_TYPE.WARNING, errMsg));
        }
    }



}
