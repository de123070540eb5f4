/*
 * Runs the in-meeting screen of a conference. It reads the launching intent to start, join, accept
 * or reject a meeting. It then reacts to presenter callbacks by switching between audio, video and
 * screen-share layouts, showing lobby dialogs and timing recordings. The host
 * ConferenceAudioActivity supplies the conference, record-and-play, whiteboard and screen-share
 * presenters; setupUI binds them and onDestroy unbinds them, so the fragment works only inside
 * that activity. The meeting id, the "audio"/"video" type string, mute, recording and conference
 * type are fields shared by click handlers, dialog listeners and presenter callbacks. Local
 * broadcasts feed the whiteboard banner and host info, and a bottom-sheet menu shows host and
 * participant actions chosen by conference type and role.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.pelvino.webrtcsdk.WebRTC;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.TextAndIconArrayAdapter;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.models.MeetingRecordedObject;
import com.norlerel.ucc.conference.models.WBSessionDetail;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.presenter.ConferencePresenterImpl;
import com.norlerel.ucc.conference.presenter.RecordAndPlayPresenter;
import com.norlerel.ucc.conference.presenter.RecordAndPlayPresenterImpl;
import com.norlerel.ucc.conference.presenter.ScreenSharePresenter;
import com.norlerel.ucc.conference.presenter.WhiteBoardPresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.activities.ConferenceListFragment;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.activities.ConferenceWhiteboardActivity;
import com.norlerel.ucc.conference.ui.activities.RecordView;
import com.norlerel.ucc.conference.ui.activities.ScreenShareView;
import com.norlerel.ucc.conference.ui.activities.WhiteBoardView;
import com.norlerel.ucc.conference.ui.adapters.AdhocConfViewPagerAdapter;
import com.norlerel.ucc.conference.ui.adapters.ViewPagerAdapter;
import com.norlerel.ucc.conference.ui.dialogs.ConferenceTypeSelectDialog;
import com.norlerel.ucc.conference.ui.dialogs.LeaveMeetingDialog;
import com.norlerel.ucc.conference.ui.dialogs.MeetingEndedDialog;
import com.norlerel.ucc.conference.ui.dialogs.MeetingNotStartedDialog;
import com.norlerel.ucc.conference.ui.dialogs.RecordedFilesDialog;
import com.norlerel.ucc.conference.ui.dialogs.ScheduleConfAddMediaOptionDialog;
import com.norlerel.ucc.conference.ui.dialogs.ScheduleConfInputMSISDNDialog;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.setup_conference.models.ConferenceModel;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.timer.SimpleTimer;
import com.norlerel.ucc.util.timer.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the view for four presenters and as the listener for the bottom-sheet menu and the
 * activity lifecycle. The lifecycle methods are called by the host activity after onCreate
 * registers this fragment through setConferenceAudioFragmentActivityListener.
 */
public class ConferenceAudioFragment extends BaseFragment implements ConferenceView, ScreenShareView, RecordView, WhiteBoardView, BottomSheetMenuFragment.BottomSheetMenuListener,ActivityLifecycleListener {

    private static final String TAG = "ConferenceAudioFragment";

    /**
     * Put as true on the ACTION_CALL intent built in onSelectCallInOption, so whatever handles
     * that dial intent can tell the call was placed from a meeting.
     */
    public static final String EXTRA_IS_FROM_CONFERENCE = "FromConference";
    /**
     * Bundle key under which onSaveInstanceState stores mIsMediaDialogShown. onActivityCreated
     * reads it back so a recreated fragment does not offer the add-media dialog a second time.
     */
    private static final String MEDIA_DIALOG_HANDLED = "media_dialog_handled";

    /**
     * Intent actions for the launching intent. The switch in processIntentActions has cases for
     * initiate, schedule-join, incoming-accept and incoming-reject; an action without a case still
     * passes the shared extra parsing and notification cleanup.
     */
    public static final class InMeetingActions {
        public static final String ACTION_AUDIOACTIVITY_BRING_TO_FRONT = "com.valsaro.uccapp.InMeetingActions.ActionBringToFront";
        public static final String ACTION_INITIATE_MEETING = "com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting";
        public static final String ACTION_INITIATE_SCHEDULE_MEETING_JOIN = "com.valsaro.uccapp.InMeetingActions.ActionScheduleMeetingJoinReq";
        public static final String ACTION_INITIATE_MEETING_WITH_PASS = "com.valsaro.uccapp.InMeetingActions.ActionInitiateMeetingWithPassword";
        public static final String ACTION_INITIATE_ADD_PARTY_IN_MEETING = "com.valsaro.uccapp.InMeetingActions.ActionInitiateAddPartyInMeeting";
        public static final String ACTION_INITIATE_ATTENDEE_MEETING = "com.valsaro.uccapp.InMeetingActions.ActionInitiateAttendeeMeeting";
        public static final String ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING = "com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInMeeting";
        public static final String ACTION_INITIATE_UPDATE_PARTICIPANT_IN_LOBBY = "com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInLobby";
        public static final String ACTION_INITIATE_UPDATE_PARTICIPANT_STATUS_IN_MEETING = "com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantstatusInMeeting";
        public static final String ACTION_INCOMING_MEETING_REQ_IND = "com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd";
        public static final String ACTION_INCOMING_MEETING_ACCEPT_REQ = "com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingAcceptReq";
        public static final String ACTION_INCOMING_MEETING_REJECT_REQ = "com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingRejectReq";
    }

    /**
     * Holds the one screen-share action. When it arrives, processIntentActions binds the
     * screen-share presenter and accepts the session named by the extra_screenshare_session_id
     * extra.
     */
    public static final class InScreenShareActions {
        public static final String ACTION_INCOMING_SCREENSHARE_REQ_ACCEPT_IND = "com.valsaro.uccapp.InScreenShareActions.ActionIncomingScreenShareReqAcceptInd";
    }

    /**
     * Shows how this user's audio leg is connected. APP is set when in-app audio is chosen,
     * CALL_IN when the user dials in, and NONE when the meeting is being ended; the presenter can
     * set any value through setAudioConferenceType. setScheduleConferenceHostJoined offers the
     * media dialog only while the value is NONE.
     */
    public enum ConferenceAudioType {
        NONE,
        APP,
        CALL_ME,
        CALL_IN
    }

    /**
     * The kind of meeting on screen. It decides which controls are shown at start, which
     * bottom-sheet items appear and which branch showConferenceEndConfirmationDailog takes when
     * the user ends the meeting.
     */
    public enum ConferenceType {
        NONE,
        ADHOC_CONF,
        SCHEDULE_CONF,
        SCREEN_SHARE;

        /**
         * Maps an integer to a constant in declaration order: 0 NONE, 1 ADHOC_CONF, 2
         * SCHEDULE_CONF, 3 SCREEN_SHARE. Any other value, for example 4 or -1, returns null, so
         * callers must check the result before using it.
         */
        public static ConferenceType fromInteger(int x) {
            switch (x) {
                case 0:
                    return NONE;
                case 1:
                    return ADHOC_CONF;
                case 2:
                    return SCHEDULE_CONF;
                case 3:
                    return SCREEN_SHARE;
            }
            return null;
        }
    }

    /**
     * Taken from the host activity in setupUI. Many callbacks and click handlers dereference it
     * with no null check, so they rely on setupUI having run first.
     */
    private ConferencePresenter conferencePresenter = null;
    private RecordAndPlayPresenter recordAndPlayPresenter = null;
    /**
     * Starts as the extra_meeting_id extra. processIntentActions then overwrites it per action
     * (the activity's id, or the scheduled conference id), and setConferenceStartStatus overwrites
     * it again on "joined". Every presenter call made from this fragment passes this value.
     */
    private String mMeetingId = null;

    private ScreenSharePresenter screenSharePresenter = null;
    private String screenShareSessionId = null;
    private WhiteBoardPresenter mWhiteBoardPresenter = null;

    /**
     * Replaced in processIntentActions by the extra_meeting_remote_uri_list extra, which may be
     * absent and leave this null. That is why each reader checks for null before iterating or
     * calling get(0).
     */
    private ArrayList<ConferenceParticipant> meetParticipantList = new ArrayList<ConferenceParticipant>();
    /**
     * Holds "audio" or "video" and is compared by string equality throughout. processIntentActions
     * may set it to null from a missing extra, hence the null and empty checks before equals
     * calls.
     */
    private String strConferenceAVType = "audio";
    /**
     * True once the user has accepted an incoming meeting. setConferenceStartStatus then starts
     * audio only and does not hand the participant list to the presenter.
     */
    private boolean isConferenceMT = false;
    /**
     * Local mirror of the microphone state, used by the mute button to choose between mute and
     * unmute. onSelfMute overwrites it when the host changes this user's mute.
     */
    private boolean isMute = false;
    private boolean mBMeetingLockStatus = false;
    /**
     * Set and cleared in setRecordingStatus, but only for ad hoc meetings or when this user hosts
     * a scheduled one. onBottomSheetMenuItemSelected uses it to decide whether the recording item
     * starts recording or asks to stop it.
     */
    private boolean isRecording = false;
    private ConferenceType mConfType = ConferenceType.NONE;
    private ConferenceAudioType mConferenceAudioType = ConferenceAudioType.NONE;
    @BindView(R.id.conference_title_tv)
    TextView conferenceTitle;
    @BindView(R.id.txtStatus)
    TextView mStatus;
    @BindView(R.id.imgConferenceAudio)
    ImageView mImgConferenceAudio;
    @BindView(R.id.imgConferenceAudioMute)
    ImageView mImgConferenceAudioMute;
    /**
     * The video add/drop button. Its selected state flips on each click, and its image shows
     * video_off while video is requested or active and video otherwise.
     */
    @BindView(R.id.imgConferenceAudioCamera)
    ImageView mConferenceVideoAddDropclk;
    @BindView(R.id.whiteboard)
    ImageView mWhiteBoard;
    @BindView(R.id.btnVideoSwitch)
    View btnVideoSwitch;
    @BindView(R.id.videoFrameScrollView)
    ScrollView videoFrameScrollView;
    @BindView(R.id.videoFrameLayout)
    FrameLayout mVideoFrameLayout;
    @BindView(R.id.remoteVideoView)
    LinearLayout mRemoteVideoView;
    @BindView(R.id.localVideoView)
    RelativeLayout mLocalVideoView;
    @BindView(R.id.remoteScreenShareVideoView)
    LinearLayout mRemoteScreenShareVideoView;
    @BindView(R.id.screenShareVideoFrameLayout)
    FrameLayout mScreenShareVideoFrameLayout;
    @BindView(R.id.imgConferenceRecordHint)
    ImageView mImgConferenceRecordingHint;
    @BindView(R.id.txtRecordingHint)
    TextView mRecordingHint;
    @BindView(R.id.localScreenShareVideoView)
    RelativeLayout mLocalScreenShareVideoView;
    @BindView(R.id.confScreenSharePlaceHolderLayout)
    RelativeLayout mScreenSharePlaceHolderLayout;
    @BindView(R.id.screenShareVideoFrameScrollView)
    ScrollView mScreenShareVideoFrameScrollView;
    @BindView(R.id.txtScreenShareInfo)
    TextView txtScreenShareInfo;
    @BindView(R.id.white_board_layout)
    LinearLayout mWhiteBoardPlaceHolderLayout;
    @BindView(R.id.layoutConferenceMenu)
    ViewGroup layoutConferenceMenu;
    @BindView(R.id.imgConferenceAudioMenu)
    ImageView imgMenu;
    @BindView(R.id.conference_audio_wish_tv)
    TextView mConferenceWishTV;
    @BindView(R.id.txtMeetingRecordStatus)
    TextView mTxtMeetingRecordStatus;
    @BindView(R.id.notify_host_container)
    RelativeLayout notifyHostContainer;
    @BindView(R.id.imgLockRoom)
    ImageView mImgLockRoom;
    @BindView(R.id.imgLectureMode)
    ImageView mImgLectureMode;
    @BindView(R.id.ongoing_whiteboard_status_banner)
    TextView mOngoingWBText;

    /**
     * These two flags choose which route toggleAudio shows as checked. Each choice in
     * mToggleAudioOnClickInterface sets both flags, so at most one of them is true after a choice.
     */
    private boolean isSpeakerOn = false;
    private boolean isBluetoothOn = false;
    /**
     * Seconds added to the timer's elapsed time in onTick. setRecordingStatus resets it to 0 on
     * both start and stop, so each recording's display starts at 00:00.
     */
    private long mTimePassedSec;
    /**
     * Repeating timer that calls recordingDurationTimer once a second while a recording runs. It
     * is stopped on recording stop and in onDestroy.
     */
    private final Timer mTimer = new SimpleTimer();
    private BottomSheetMenuFragment bottomSheetMenuFragment;
    /**
     * Uri of the participant who started the current recording, stored without a "sip:" prefix.
     * onTick and onCreateBottomSheetMenu compare it with the user's email, ignoring case.
     */
    private String recordingParticipantUri;
    private String recordingParticipantName;
    private UserProfile userProfile;
    private EventStateReceiver eventStateReceiver;
    private static final String KEY_MENU_OPENED = "opened";
    private static final String KEY_MEETING_ID = "meetingId";
    /**
     * Records which lobby prompt last offered to notify the host, so setNotifyHostStatus knows
     * what to update. It is static, so its value is shared by every instance of this class; it is
     * reset to -1 after each notify result.
     */
    private static int WHICH_DIALOG = -1;
    private static final int HOSTED_NOT_JOINED_DIALOG_FRAGMENT = 1000;
    private static final int MEETING_LOCKED_DIALOG_FRAGMENT = 2000;
    /**
     * Positions in the route list built by toggleAudio. The choicesText order there (earpiece,
     * speaker, then Bluetooth) must match these values, because mToggleAudioOnClickInterface
     * switches on the clicked position.
     */
    private static final int EARPIECE = 0;
    private static final int SPEAKER = 1;
    private static final int BLUETOOTH = 2;
    /**
     * Last value passed to onActivityBringToFront. While true, setScheduleConferenceJoinStatus
     * does not offer the add-media dialog on an "ok" status.
     */
    private boolean mActionBringToFront = false;
    /**
     * Set to true in onStop and not reset in this class. After the first stop, every onResume
     * therefore calls onActivityBringToFront(true).
     */
    private boolean mAppIsInBackGround = false;
    /**
     * Kept so uccSetRemoteView can remove the previous global-layout listener before adding a new
     * one. Without this, each new remote view would leave one more listener scrolling the frame.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mScrollTopLayoutListener;

    /**
     * Opens the attendee screen in the host activity, passing the scheduled join info and the
     * participant list the presenter holds for mMeetingId.
     */
    @OnClick(R.id.conference_attendees_tv)
    void openAttendees() {
        ArrayList<ConferenceParticipant> participants = null;
        if (conferencePresenter != null) {
            participants = conferencePresenter.getMeetingParticipantList(mMeetingId);
        }
        ((ConferenceAudioActivity) getActivity()).showAttendees(conferencePresenter.getScheduleConfJoinInfo(), participants);
    }

    /**
     * Pages the video grid from touches on the scroll view. On ACTION_UP it asks for the previous
     * page and on ACTION_DOWN for the next, but only while setVideoLayoutMeetingStatus has enabled
     * that direction. Returning true consumes the event; false lets the ScrollView handle it
     * normally.
     */
    @OnTouch(R.id.videoFrameScrollView)
    public boolean videoFrameScrollView(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (isScrollingUpEnabled) {
                FileLogUtils.d(TAG,"scroll up");
                conferencePresenter.uccMeetingVideoLayoutTransition(mMeetingId, "prev");
                return true;
            }
            return false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (isScrollingDownEnabled) {
                FileLogUtils.d(TAG,"scroll down");
                conferencePresenter.uccMeetingVideoLayoutTransition(mMeetingId, "next");
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * One Butter Knife handler for the call-control buttons, dispatched on the clicked view id.
     */
    @OnClick({R.id.imgConferenceAudio, R.id.imgConferenceAudioCamera, R.id.whiteboard, R.id.btnVideoSwitch, R.id.screen_share
            , R.id.imgConferenceAudioEnd, R.id.imgConferenceAudioMenu, R.id.imgConferenceAudioMute, R.id.notify_host_button })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgConferenceAudio:
                toggleAudio();
                break;

            case R.id.imgConferenceAudioCamera:
                // Video cannot be added while this fragment is in screen-share mode; a toast says
                // so instead. Otherwise the button's state, strConferenceAVType and the icon
                // change at once, before the presenter answers. setAddVideoMeetingStatus and
                // setDropVideoMeetingStatus later set the type again from the result.
                if (mConfType != ConferenceType.SCREEN_SHARE) {
                    boolean isSelected= mConferenceVideoAddDropclk.isSelected();
                    FileLogUtils.d(TAG,"ConferenceVideoAddDropclk state :"+!isSelected);
                    mConferenceVideoAddDropclk.setSelected(!isSelected);
                    if (conferencePresenter != null && strConferenceAVType != null && !strConferenceAVType.isEmpty()) {
                        if (strConferenceAVType.equals("audio")) {
                            conferencePresenter.clickAddVideo(mMeetingId);
                            strConferenceAVType = "video";
                            mConferenceVideoAddDropclk.setImageResource(R.drawable.video_off);
                            // With video added, the route icon moves to speaker unless a Bluetooth
                            // headset is connected; see updateAudioModeUI. Dropping video leaves
                            // the route icon as it is.
                            updateAudioModeUI(true);
                        } else {
                            conferencePresenter.clickDropVideo(mMeetingId);
                            strConferenceAVType = "audio";
                            mConferenceVideoAddDropclk.setImageResource(R.drawable.video);
                        }
                    }
                }else{
                    showToastMessage("VIDEO upgrade does not allow during screen-share");
                }
                break;

            // Starts the whiteboard activity with the lecture-mode flag, the participant list and
            // the join info. The activity's meeting id is passed under the
            // extra_screenshare_session_id key.
            case R.id.whiteboard:
                ArrayList<ConferenceParticipant> participants = null;
                if (conferencePresenter != null) {
                    participants = conferencePresenter.getMeetingParticipantList(mMeetingId);
                }
                Intent intent = new Intent(getActivity(), ConferenceWhiteboardActivity.class);
                intent.setAction("InMeetingActions.ActionInitiate1ToNWBReq");
                intent.putExtra("lectureModeActive", conferencePresenter.isLectureMode());
                intent.putExtra("extra_screenshare_session_id",
                        ((ConferenceAudioActivity) getActivity()).getMeetingId());
                intent.putParcelableArrayListExtra("extra_remote_participant_list",
                        participants);
                intent.putExtra("extra_schedule_conf_join_info", conferencePresenter.getScheduleConfJoinInfo());
                startActivity(intent);
                break;
            case R.id.btnVideoSwitch:
                boolean isSwitched = btnVideoSwitch.isSelected();
                btnVideoSwitch.setSelected(!isSwitched);
                if (conferencePresenter != null) {
                    conferencePresenter.clickFlipCamera(mMeetingId);
                }
                break;
            case R.id.screen_share:
                // Screen sharing is started straight through the SDK singleton for the current
                // meeting id, not through a presenter.
                WebRTC.uccInstance().startScreenShare(mMeetingId);
                break;

            case R.id.imgConferenceAudioEnd:
                showConferenceEndConfirmationDailog();
                break;

            case R.id.imgConferenceAudioMenu:
                // A new bottom sheet is built on each tap. Passing this fragment as listener
                // routes item layout to onCreateBottomSheetMenu and item taps to
                // onBottomSheetMenuItemSelected.
                bottomSheetMenuFragment = new BottomSheetMenuFragment(getContext()
                        , R.layout.bottomsheet_menu_conference, this, getTag());
                bottomSheetMenuFragment.show();
                break;

            case R.id.imgConferenceAudioMute:
                // Participants cannot toggle their own mute while lecture mode is on
                if (conferencePresenter.getScheduleConfJoinInfo() != null && !conferencePresenter.getScheduleConfJoinInfo().isHost() && conferencePresenter.isLectureMode()) {
                    return;
                }
                // The icon and isMute change as soon as the request is sent, not on a result.
                // onSelfMute later puts them in line with any change the host makes.
                if (!isMute) {
                    if (conferencePresenter != null) {
                        conferencePresenter.clickMuteSelfMeeting(mMeetingId);
                        mImgConferenceAudioMute.setImageResource(R.drawable.ic_microphone_mute);
                        isMute = true;
                    }
                } else {
                    if (conferencePresenter != null) {
                        conferencePresenter.clickUnMuteSelfMeeting(mMeetingId);
                        mImgConferenceAudioMute.setImageResource(R.drawable.ic_microphone_unmute);
                        isMute = false;
                    }
                }
                break;
            // Same action as the Remind Host item in the bottom sheet; setNotifyHostStatus reports
            // the outcome.
            case R.id.notify_host_button:
                conferencePresenter.clickRemindHost(mMeetingId);
                break;
            // Shows the layout popup anchored to the clicked view. Each item sends "VAD", "SLIDE"
            // or "GRID" to the presenter, and returning false leaves the menu to close on its own.
            case R.id.btnVideoLayoutChange:
                FileLogUtils.d(TAG, "btnVideoLayoutChange");
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_video_change_layout, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.vad:
                                conferencePresenter.uccMeetingChangeVideoLayout(mMeetingId,"VAD");
                                break;
                            case R.id.slide:
                                conferencePresenter.uccMeetingChangeVideoLayout(mMeetingId,"SLIDE");
                                break;
                            case R.id.grid:
                                conferencePresenter.uccMeetingChangeVideoLayout(mMeetingId,"GRID");
                                break;
                        }

                        return false;
                    }
                });

                popupMenu.show();
                break;
        }
    }

    /**
     * Long-pressing the video frame opens the same layout popup, anchored below the camera-switch
     * button. Returning true consumes the long press so no click follows it.
     */
    @OnLongClick(R.id.videoFrameLayout)
    public boolean videoLayoutChange(View v) {
        FileLogUtils.d(TAG, "btnVideoLayoutChange");
        PopupMenu popupMenu = new PopupMenu(getActivity(), btnVideoSwitch, Gravity.BOTTOM);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_video_change_layout, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.vad:
                        conferencePresenter.uccMeetingChangeVideoLayout(mMeetingId,"VAD");
                        break;
                    case R.id.slide:
                        conferencePresenter.uccMeetingChangeVideoLayout(mMeetingId,"SLIDE");
                        break;
                    case R.id.grid:
                        conferencePresenter.uccMeetingChangeVideoLayout(mMeetingId,"GRID");
                        break;
                }

                return false;
            }
        });

        popupMenu.show();
        return true;
    }

    /**
     * Paging flags for the video grid, set by setVideoLayoutMeetingStatus and read by the touch
     * handler on the video scroll view.
     */
    private boolean isScrollingUpEnabled = false;
    private boolean isScrollingDownEnabled = false;

    /**
     * Becomes true whenever an add-media, lobby or recorded-files dialog from an end branch is
     * shown. The join "ok" status and the MSISDN-dialog cancel path check it so the add-media
     * dialog is not offered again. It is saved and restored with the instance state.
     */
    private boolean mIsMediaDialogShown = false;

    /* Lifecycle method implementations */
    @Override
    public void onActivityResume() {
        FileLogUtils.d(TAG, "ConferenceAudioFragment::onActivityResume()" + mMeetingId);

        // The meeting notification is cleared on return because onActivityPause may have shown it
        // while a recording was running.
        if (recordAndPlayPresenter != null) {
            NotificationMngr.getInstance().dismissMeetingNotification();
        }

        if (mUserRoleChangeReceiver == null) {
            mUserRoleChangeReceiver = new UserRoleChangeReceiver();
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mUserRoleChangeReceiver, new IntentFilter("scheduledMeetingUserRoleChanged1"));
        }

        if (mHostInfoReceiver == null) {
            mHostInfoReceiver = new HostInfoReceiver();
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mHostInfoReceiver, new IntentFilter("scheduledMeetingHostInfo"));
        }
    }

    @Override
    public void onActivityPause() {
        // While a recording is running, leaving the screen shows the meeting notification so the
        // user can see the recording goes on. The status is compared with equals on the
        // presenter's enum value.
        if (recordAndPlayPresenter != null && recordAndPlayPresenter.getRecordingStatus()
                .equals(RecordAndPlayPresenterImpl.RecordingStatus.STARTED)) {
            NotificationMngr.getInstance().showMeetingNotification();
        }

        if (mUserRoleChangeReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mUserRoleChangeReceiver);
            mUserRoleChangeReceiver = null;
        }

        if (mHostInfoReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mHostInfoReceiver);
            mHostInfoReceiver = null;
        }
    }

    @Override
    public void onActivityDestroy() {
        // Clears the meeting notification when the activity is destroyed, as long as a record
        // presenter was bound.
        if (recordAndPlayPresenter != null) {
            NotificationMngr.getInstance().dismissMeetingNotification();
        }
    }

    @Override
    public void onActivityBringToFront(boolean actionBringToFront) {
        mActionBringToFront = actionBringToFront;
        FileLogUtils.d(TAG,"ConferenceAudioFragment::bringToFront()" + mActionBringToFront);
        if(mActionBringToFront && conferencePresenter != null && !TextUtils.isEmpty(strConferenceAVType) && strConferenceAVType.equals("video")) {
            conferencePresenter.setMeetingVideoLstener(mMeetingId);
        }
    }

    /**
     * Puts the meeting id into the arguments. setupUI passes it to the presenter's setMeetingId;
     * the mMeetingId field itself is filled from the activity's intent instead.
     */
    public static ConferenceAudioFragment newInstance(String mMeetingId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MEETING_ID, mMeetingId);
        ConferenceAudioFragment conferenceAudioFragment = new ConferenceAudioFragment();
        conferenceAudioFragment.setArguments(bundle);
        return conferenceAudioFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for lifecycle callbacks only when hosted by ConferenceAudioActivity. setupUI
        // and many handlers cast getActivity() to that class unconditionally.
        if(getActivity() instanceof ConferenceAudioActivity){
            ((ConferenceAudioActivity)getActivity()).setConferenceAudioFragmentActivityListener(this);
        }
        // The stored profile may be null. Some greeting code checks for this and some reads
        // mFirstName directly.
        this.userProfile = PersistenceManager.getInstance().getUserProfile();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conference_audio;
    }

    /**
     * Order matters here. The window flags keep the screen on and let it show over the lock
     * screen. The conference presenter is bound before processIntentActions because every action
     * calls into it. processIntentActions sets mMeetingId before the record presenter is bound
     * with that id.
     */
    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        conferencePresenter = ((ConferenceAudioActivity) getActivity()).getConferencePresenter();
        // Binds with the activity's meeting id and guest-mode flag; the fragment's own argument id
        // is set on the next line.
        conferencePresenter.bind(((ConferenceAudioActivity) getActivity()).getMeetingId(), this, ((ConferenceAudioActivity) getActivity()).isGuestMode());
        conferencePresenter.setMeetingId(getArguments().getString(KEY_MEETING_ID));
        // Must run before the record presenter is bound below, because this is where mMeetingId is
        // set from the intent.
        processIntentActions(getActivity().getIntent());

        recordAndPlayPresenter = ((ConferenceAudioActivity) getActivity()).getRecordAndPlayPresenter();
        recordAndPlayPresenter.bind(this, mMeetingId);

        // Shows the whiteboard banner at once if a whiteboard session is already running, since
        // the broadcast that would show it may have been sent before this receiver existed.
        showOngoingWBBanner(UCCMainApp.getInstance().isWhiteBoardActive());
        mWhiteBoardPresenter = ((ConferenceAudioActivity) getActivity()).getWhiteBoardPresenter();
        mWhiteBoardPresenter.bind(this, false);
        // Runs the resume work directly so the host-info and role receivers are registered as soon
        // as the UI is set up. The null checks inside prevent double registration when the
        // activity also calls it.
        onActivityResume();
        // With a headset connected at setup, the route starts as Bluetooth: the speaker flag is
        // cleared and the Bluetooth icon shown.
        if(conferencePresenter.isBluetoothConnected()){
            FileLogUtils.d(TAG,"setupUI bluetoothConnected true");
            isSpeakerOn =false;
            isBluetoothOn =true;
            mImgConferenceAudio.setImageResource(R.drawable.ic_speaker_bluetooth);
        }
        // Registered once and removed in onDestroy. Its onReceive has a case only for the
        // whiteboard-state action, which toggles the banner.
        if(eventStateReceiver == null) {
            eventStateReceiver = new EventStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("InCallActions.ActionCallState");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingState");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionWBState");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(eventStateReceiver, intentFilter);
        }
        // The greeting is set only when a profile with a first name exists; processIntentActions
        // may replace it later.
        if(userProfile != null && !TextUtils.isEmpty(userProfile.mFirstName))
            mConferenceWishTV.setText(Utils.getGreetingMessage(getActivity())+ ", " + userProfile.mFirstName);
    }

    /**
     * Marks that the fragment has been stopped so the next onResume treats the return as a
     * bring-to-front.
     */
    @Override
    public void onStop() {
        super.onStop();
        mAppIsInBackGround = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAppIsInBackGround) onActivityBringToFront(true);
    }

    /**
     * Shows or hides the whiteboard banner. The null checks let it be called from a broadcast
     * before the views are bound or after the fragment has left its activity.
     */
    private void showOngoingWBBanner(boolean isActive) {
        if (mOngoingWBText != null && getActivity() != null) {
            if (isActive) {
                mOngoingWBText.setVisibility(View.VISIBLE);
                mOngoingWBText.setText(String.format(getActivity().getResources().getString(R.string.ongoing_activity_banner_text), "whiteboard"));
                mOngoingWBText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks the app-wide flag again at click time because the session may
                        // have ended after the banner appeared. REORDER_TO_FRONT brings an
                        // existing whiteboard activity forward instead of stacking a new one.
                        if (UCCMainApp.getInstance().isWhiteBoardActive()) {
                            Intent intent = new Intent(getActivity(), ConferenceWhiteboardActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.setAction("InMeetingActions.ActionWhiteboardBringToFront");
                            startActivity(intent);
                        } else {
                            showToastMessage("Whiteboard has been ended");
                        }
                    }
                });
            } else {
                mOngoingWBText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores the menu and the media-dialog flag after recreation. getBoolean returns false when
     * KEY_MENU_OPENED is absent, which leaves the menu visible. The meeting notification is
     * cleared on every creation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            boolean isMenuOpened = savedInstanceState.getBoolean(KEY_MENU_OPENED);
            mIsMediaDialogShown = savedInstanceState.getBoolean(MEDIA_DIALOG_HANDLED);
            layoutConferenceMenu.setVisibility(isMenuOpened ? View.INVISIBLE : View.VISIBLE);
        }
        NotificationMngr.getInstance().dismissMeetingNotification();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the media-dialog flag is saved here; onActivityCreated reads it back.
        outState.putBoolean(MEDIA_DIALOG_HANDLED, mIsMediaDialogShown);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unbinds every presenter that was bound, stops the recording timer and unregisters the event
     * receiver. The host-info and role receivers are handled in onActivityPause instead.
     */
    @Override
    public void onDestroy() {
        FileLogUtils.d(TAG, "ConferenceAudioFragment::onDestroy()");
        if (screenSharePresenter != null) {
            screenSharePresenter.unbind();
        }
        if (conferencePresenter != null) {
            conferencePresenter.unbind(mMeetingId);
        }
        if (recordAndPlayPresenter != null) {
            recordAndPlayPresenter.unbind(this, mMeetingId);
        }
        if (mWhiteBoardPresenter != null) {
            mWhiteBoardPresenter.unbind();
        }
        mTimer.stopRepeating();

        if (eventStateReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(eventStateReceiver);
            eventStateReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the launching intent. With no action the activity is closed. Otherwise it loads the
     * meeting id, participants, media type and screen-share id, picks the conference type, runs
     * the action-specific start, then clears meeting notifications and applies the conference
     * model's title and greeting.
     */
    private void processIntentActions(Intent thisIntent) {
        FileLogUtils.d(TAG, "ConferenceAudioFragment::processIntentActions()");
        if (thisIntent != null) {
            String action = thisIntent.getAction();
            FileLogUtils.d(TAG,"ConferenceAudioFragment::processIntentActions() action:"+action);
            if (action == null) {
                getActivity().finish();
                return;
            }
            // These extras are read for every action; a missing one leaves its field null, and
            // later code checks for that.
            mMeetingId = thisIntent.getStringExtra("extra_meeting_id");
            meetParticipantList = thisIntent.getParcelableArrayListExtra("extra_meeting_remote_uri_list");
            strConferenceAVType = thisIntent.getStringExtra("extra_meeting_conference_type");
            screenShareSessionId = thisIntent.getStringExtra("extra_screenshare_session_id");
            String adhocConference = thisIntent.getStringExtra("adhoc_conference") != null ?
                    thisIntent.getStringExtra("adhoc_conference") : "";
            // The conference is ad hoc when the extra is non-empty and is contained in
            // "adhoc_conf". For example "adhoc" gives ADHOC_CONF; "scheduled" or a missing extra
            // gives SCHEDULE_CONF. ACTION_INITIATE_MEETING forces ADHOC_CONF later in any case.
            if (!TextUtils.isEmpty(adhocConference) && ConferenceType.ADHOC_CONF.name().toLowerCase().contains(adhocConference)) {
                mConfType = ConferenceType.ADHOC_CONF;
            }
            else {
                mConfType = ConferenceType.SCHEDULE_CONF;
            }
            // Ad hoc meetings show the audio controls at once; scheduled meetings show them when
            // setAddAudioVideoMeetingStatus reports "ok".
            if( mConfType == ConferenceType.ADHOC_CONF ){
                mImgConferenceAudioMute.setVisibility(View.VISIBLE);
                mImgConferenceAudio.setVisibility(View.VISIBLE);
                mConferenceVideoAddDropclk.setVisibility(View.VISIBLE);
            }
            FileLogUtils.d(TAG, "ConferenceAudioFragment processIntentActions() strMeetinId: " + mMeetingId);
            FileLogUtils.d(TAG, "ConferenceAudioFragment processIntentActions() strConferenceAVType: " + strConferenceAVType);

            // The builder only tells whether the list has a usable entry. Each non-null
            // participant adds its name and ", ", so length > 2 needs at least one non-empty name.
            // A single empty name gives exactly ", ", length 2, and no greeting.
            StringBuilder sb = new StringBuilder();
            if (meetParticipantList != null) {
                for (ConferenceParticipant participants : meetParticipantList) {
                    if (participants != null) {
                        // Names containing "@" are kept as is; any other name is treated as a
                        // phone number and formatted.
                        sb.append(participants.getName().contains("@") ? participants.getName() : Utils.getFormattedUSNumber(participants.getName()));
                        sb.append(", ");
                    }
                }
            }
            if (sb.toString().length() > 2) {
                String mFirstName = userProfile.mFirstName;
                if(!TextUtils.isEmpty(userProfile.mFirstName))
                    mConferenceWishTV.setText(Utils.getGreetingMessage(getActivity())+ ", " +
                        ((mFirstName != null && mFirstName.contains("@")) ? mFirstName : Utils.getFormattedUSNumber(mFirstName)));
            }
            switch (action) {
                // Starts a new ad hoc meeting under the activity's meeting id and sets the screen
                // to its initiation state. The status text stays until setConferenceStartStatus or
                // a media result changes it.
                case InMeetingActions.ACTION_INITIATE_MEETING:
                    FileLogUtils.d(TAG, "ConferenceAudioFragment ACTION_INITIATE_MEETING ");
                    mMeetingId = ((ConferenceAudioActivity) getActivity()).getMeetingId();
                    mStatus.setText("Meeting creation started");
                    if (conferencePresenter != null) {
                        conferencePresenter.clickStartMeeting(mMeetingId);
                        conferencePresenter.setScreenState(ConferencePresenterImpl.ScreenState.CONFERENCE_INITIATION);
                    }
                    mConfType = ConferenceType.ADHOC_CONF;
                    break;
                // The join info comes from the activity's intent and is stored in the presenter
                // first, so every later read in this case goes through the presenter. The join
                // request uses the conference id, the display name, a password chosen by role and
                // the user's email.
                case InMeetingActions.ACTION_INITIATE_SCHEDULE_MEETING_JOIN:
                    FileLogUtils.d(TAG, "ConferenceAudioFragment ACTION_INITIATE_SCHEDULE_MEETING_JOIN ");
                    ScheduleConfJoinInfo scheduleConfJoinInfo = getActivity().getIntent().getParcelableExtra("extra_schedule_conf_join_info");
                    conferencePresenter.setScheduleConfJoinInfo(scheduleConfJoinInfo);
                    if (conferencePresenter != null && conferencePresenter.getScheduleConfJoinInfo() != null) {
                        if (conferencePresenter.getScheduleConfJoinInfo() != null && conferencePresenter.getScheduleConfJoinInfo().isHost()) {
                            // The password is kept in a field because
                            // MeetingNotStartedDialogListener.onJoin sends it again when the user
                            // retries.
                            password = conferencePresenter.getScheduleConfJoinInfo().getHostPassword();
                        } else {
                            password = conferencePresenter.getScheduleConfJoinInfo().getParticipantPassword();
                        }
                        boolean fromExternalLink = getActivity().getIntent().getBooleanExtra("fromExternalLink", false);
                        // For an external link the title shows the link's display name. The join
                        // name is then replaced by the user's first and last name, or null without
                        // a profile, so the join request carries the user's own name.
                        if (fromExternalLink) {
                            conferenceTitle.setText(scheduleConfJoinInfo.getDisplayName());
                            if (userProfile != null) {
                                scheduleConfJoinInfo.setDisplayName(userProfile.mFirstName + " " + userProfile.mLastName);
                            } else {
                                scheduleConfJoinInfo.setDisplayName(null);
                            }
                        }
                        // Greeting precedence when no participant list came in: the profile's
                        // first name if longer than two characters, otherwise the join info's
                        // display name, otherwise a bare greeting.
                        if (meetParticipantList == null && userProfile != null) {
                            String mFirstName = userProfile.mFirstName;
                            if (!TextUtils.isEmpty(mFirstName) && mFirstName.length() > 2) {
                                mConferenceWishTV.setText(Utils.getGreetingMessage(getActivity()) + ", " +
                                        ((mFirstName != null && mFirstName.contains("@")) ? mFirstName : mFirstName));
                            }
                        } else if (meetParticipantList == null) {
                            if (!TextUtils.isEmpty(conferencePresenter.getScheduleConfJoinInfo().getDisplayName()))
                                mConferenceWishTV.setText(Utils.getGreetingMessage(getActivity()) + ", " + conferencePresenter.getScheduleConfJoinInfo().getDisplayName());
                            else if (!TextUtils.isEmpty(scheduleConfJoinInfo.getDisplayName()))
                                mConferenceWishTV.setText(Utils.getGreetingMessage(getActivity()) + ", " + scheduleConfJoinInfo.getDisplayName());
                            else
                                mConferenceWishTV.setText(Utils.getGreetingMessage(getActivity()));
                        }

                        // From here the scheduled conference id is the meeting id every presenter
                        // call uses.
                        mMeetingId = conferencePresenter.getScheduleConfJoinInfo().getConferenceId();
                        FileLogUtils.d(TAG, "ConferenceAudioFragment ACTION_INITIATE_SCHEDULE_MEETING_JOIN isHost :" + conferencePresenter.getScheduleConfJoinInfo().isHost());
                        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                        // Without a stored profile the email is sent as an empty string.
                        String userEmailId = userProfile != null ? userProfile.getmEmail() : "";
                        conferencePresenter.clickScheduledMeetingJoin(conferencePresenter.getScheduleConfJoinInfo().getConferenceId(),
                                conferencePresenter.getScheduleConfJoinInfo().getDisplayName(),
                                password,
                                userEmailId);
                    }
                    break;
                    // Accepting an incoming meeting needs at least one participant; with a null or
                    // empty list nothing is accepted or shown. The first entry is marked invited
                    // and added to the presenter's list after the accept request.
                    case InMeetingActions.ACTION_INCOMING_MEETING_ACCEPT_REQ:
                    FileLogUtils.d(TAG, "ConferenceAudioFragment ACTION_INCOMING_MEETING_ACCEPT_REQ ");
                    isConferenceMT = true;
                    if (meetParticipantList != null && meetParticipantList.size() > 0) {
                        ConferenceParticipant participantModel = meetParticipantList.get(0);
                        participantModel.setIsInvited(true);
                        if (conferencePresenter != null) {
                            conferencePresenter.clickAcceptMeeting(mMeetingId, null);
                            conferencePresenter.addParticipantToMeetingList(mMeetingId, participantModel);
                            conferencePresenter.setScreenState(ConferencePresenterImpl.ScreenState.CONFERENCE_INITIATION);
                        }
                        mStatus.setText("Setting up the meeting");
                    }
                    break;

                // Sends the rejection, then closes the activity; nothing else on this screen runs
                // for a rejected meeting.
                case InMeetingActions.ACTION_INCOMING_MEETING_REJECT_REQ:
                    FileLogUtils.d(TAG, "ConferenceAudioFragment ACTION_INCOMING_MEETING_REJECT_REQ ");
                    if (conferencePresenter != null) {
                        conferencePresenter.clickRejectMeeting(mMeetingId);
                    }
                    getActivity().finish();
                    break;
                // Switches to screen-share mode. The screen-share presenter is bound here, not in
                // setupUI, so onDestroy unbinds it only when this path ran.
                case InScreenShareActions.ACTION_INCOMING_SCREENSHARE_REQ_ACCEPT_IND:
                    FileLogUtils.d(TAG, "ConferenceAudioFragment ACTION_INCOMING_SCREENSHARE_REQ_ACCEPT_IND ");
                    conferencePresenter.setScreenState(ConferencePresenterImpl.ScreenState.SCREEN_SHARE_INIT);
                    mConfType = ConferenceType.SCREEN_SHARE;
                    screenSharePresenter = ((ConferenceAudioActivity) getActivity()).getScreenSharePresenter();
                    screenSharePresenter.bind(this);
                    screenSharePresenter.clickAccept(screenShareSessionId);
                    break;

            }
            // Both meeting notifications are cleared for every intent that had an action, whatever
            // the case taken.
            NotificationMngr.getInstance().cancelMeetingNotification();
            NotificationMngr.getInstance().cancelScheduleMeetingNotification();

            // When the activity holds a conference model, its name becomes the title and this
            // greeting replaces any set earlier in the method.
            ConferenceModel conferenceModel = ((ConferenceAudioActivity) getActivity()).getConferenceModel();
            if (conferenceModel != null) {
                conferenceTitle.setText(conferenceModel.getName());
                if (userProfile != null && !TextUtils.isEmpty(userProfile.mFirstName)) {
                    String mFirstName = userProfile.mFirstName;
                    mConferenceWishTV.setText(Utils.getGreetingMessage(getActivity())+ ", " + (!mFirstName.contains("@") ? Utils.getFormattedUSNumber(mFirstName) : mFirstName));
                }else if (conferencePresenter.getScheduleConfJoinInfo() != null && !TextUtils.isEmpty(conferencePresenter.getScheduleConfJoinInfo().getDisplayName())) {
                    mConferenceWishTV.setText(Utils.getGreetingMessage(getActivity()) + ", " + conferencePresenter.getScheduleConfJoinInfo().getDisplayName());
                }else
                    mConferenceWishTV.setText(Utils.getGreetingMessage(getActivity()));
            }
        }
    }

    /**
     * Sends a scheduled-meeting exit with "end" when join info exists, then closes the activity.
     * Used after a recording has been stopped.
     */
    private void leaveAndEndMeeting() {
        if (conferencePresenter != null && conferencePresenter.getScheduleConfJoinInfo() != null)
            conferencePresenter.clickScheduledMeetingExit(conferencePresenter.getScheduleConfJoinInfo().getConferenceId(), "end");
        getActivity().finish();
    }

    /**
     * Handles the recorded-files dialog. Exit without saving deletes every clip; save and exit
     * deletes the unchecked ones; OK deletes the checked ones and stays in the meeting. For clips
     * A (checked) and B (unchecked), save and exit deletes B while OK deletes A.
     */
    private final RecordedFilesDialog.RecordedFilesDialogListener RecordedFilesDialogListener = new RecordedFilesDialog.RecordedFilesDialogListener() {
        @Override
        public void onExitWithoutSave() {
            FileLogUtils.d(TAG, "onExitWithoutSave");
            if (recordAndPlayPresenter != null) {
                ArrayList<MeetingRecordedObject> mlist = recordAndPlayPresenter.getMeetingRecordedList();
                if (mlist != null && !mlist.isEmpty()) {
                    FileLogUtils.d(TAG, "Clip Ids to be deleted : ");
                    for (MeetingRecordedObject mObject : mlist) {
                        FileLogUtils.d(TAG, " " + mObject.getClipId());
                        recordAndPlayPresenter.clickMeetingRecordingDelete(mMeetingId, mObject.getClipId());
                    }
                }
            }
            // The two exit paths close the activity after sending the deletions; onOk and onCancel
            // leave the meeting running.
            showToastMessage("Meeting records are archived at mStore");
            getActivity().finish();
        }

        @Override
        public void onSaveAndExit() {
            FileLogUtils.d(TAG, "onSaveAndExit");
            if (recordAndPlayPresenter != null) {
                ArrayList<MeetingRecordedObject> mlist = recordAndPlayPresenter.getMeetingRecordedList();
                if (mlist != null && !mlist.isEmpty()) {
                    FileLogUtils.d(TAG, "Clip Ids to be deleted : ");
                    for (MeetingRecordedObject mObject : mlist) {
                        if (!mObject.isChecked()) {
                            FileLogUtils.d(TAG, " " + mObject.getClipId());
                            recordAndPlayPresenter.clickMeetingRecordingDelete(mMeetingId, mObject.getClipId());
                        }
                    }
                }
            }
            showToastMessage("Meeting records are archived at mStore");
            getActivity().finish();
        }

        @Override
        public void onOk() {
            FileLogUtils.d(TAG, "onOk");
            if (recordAndPlayPresenter != null) {
                ArrayList<MeetingRecordedObject> mlist = recordAndPlayPresenter.getMeetingRecordedList();
                if (mlist != null && !mlist.isEmpty()) {
                    FileLogUtils.d(TAG, "Clip Ids to be deleted : ");
                    for (MeetingRecordedObject mObject : mlist) {
                        if (mObject.isChecked()) {
                            FileLogUtils.d(TAG, " " + mObject.getClipId());
                            recordAndPlayPresenter.clickMeetingRecordingDelete(mMeetingId, mObject.getClipId());
                        }
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            FileLogUtils.d(TAG, "onCancel");
        }
    };

    /**
     * Handles the meeting-not-started dialog. Exit sends an "end" exit and closes the activity;
     * join repeats the join request with the stored password and the profile email, or an empty
     * string without a profile.
     */
    private final MeetingNotStartedDialog.MeetingNotStartedDialogListener MeetingNotStartedDialogListener = new MeetingNotStartedDialog.MeetingNotStartedDialogListener() {
        @Override
        public void onExitLobby() {
            FileLogUtils.d(TAG, "onExitLobby");
            showToastMessage("onExitLobby");
            if (conferencePresenter != null && conferencePresenter.getScheduleConfJoinInfo() != null)
                conferencePresenter.clickScheduledMeetingExit(conferencePresenter.getScheduleConfJoinInfo().getConferenceId(), "end");
            getActivity().finish();
        }

        @Override
        public void onJoin() {
            FileLogUtils.d(TAG, "onJoin");
            UserProfile profile = PersistenceManager.getInstance().getUserProfile();
            conferencePresenter.clickScheduledMeetingJoin(conferencePresenter.getScheduleConfJoinInfo().getConferenceId(),
                    conferencePresenter.getScheduleConfJoinInfo().getDisplayName(),
                    password,
                    profile != null ? profile.mEmail : "");
        }

    };

    /**
     * Handles the meeting-ended dialog, whose one action closes the activity.
     */
    private final MeetingEndedDialog.MeetingEndedDialogListener MeetingEndedDialogListener = new MeetingEndedDialog.MeetingEndedDialogListener() {
        @Override
        public void onExitLobby() {
            FileLogUtils.d(TAG, "onExitLobby");
            showToastMessage("onExitLobby");
            getActivity().finish();
        }
    };

    /**
     * Handles the audio/video choice dialog. The type string and route icon change right away;
     * setAddAudioVideoMeetingStatus handles the result.
     */
    private final ConferenceTypeSelectDialog.ConferenceTypeSelectDialogListener MeetingtypeDialogListener = new ConferenceTypeSelectDialog.ConferenceTypeSelectDialogListener() {
        @Override
        public void onSelectAudioConferenceOption(String option) {
            conferencePresenter.clickAddAV(mMeetingId, false);
            mStatus.setText("Adding AUDIO in the meeting");
            strConferenceAVType = "audio";
            updateAudioModeUI(false);
        }

        @Override
        public void onSelectVideoConferenceOption(String option) {
            conferencePresenter.clickAddAV(mMeetingId, true);
            mStatus.setText("Adding VIDEO in the meeting");
            strConferenceAVType = "video";
            updateAudioModeUI(true);
        }
    };

    /**
     * Handles the leave dialog. Keeping the room open stops an active recording first and sends a
     * "leave" exit.
     */
    private final LeaveMeetingDialog.LeaveMeetingDialogListener leaveMeetingDialogListener = new LeaveMeetingDialog.LeaveMeetingDialogListener() {
        @Override
        public void onScheduleMeetingLeaveAndKeepRoomOpen() {
            if (recordAndPlayPresenter != null && recordAndPlayPresenter.getRecordingStatus()
                    .equals(RecordAndPlayPresenterImpl.RecordingStatus.STARTED)) {
                recordAndPlayPresenter.clickMeetingRecordStop(mMeetingId);
            }
            if (conferencePresenter != null && conferencePresenter.getScheduleConfJoinInfo() != null)
                conferencePresenter.clickScheduledMeetingExit(conferencePresenter.getScheduleConfJoinInfo().getConferenceId(), "leave");
            getActivity().finish();
        }

        // An active recording must be stopped before the meeting ends. The confirmation has no
        // cancel button, and its stop action calls leaveAndEndMeeting.
        @Override
        public void onScheduleMeetingLeaveAndEndMeeting() {
            if (recordAndPlayPresenter != null && recordAndPlayPresenter.getRecordingStatus()
                    .equals(RecordAndPlayPresenterImpl.RecordingStatus.STARTED)) {
                showRecordingEndConfirmationDailog(false, true);
            } else {
                leaveAndEndMeeting();
            }
        }

        @Override
        public void onAdHocMeetingEnd() {

            if (conferencePresenter != null) {
                mConferenceAudioType = ConferenceAudioType.NONE;
                if (mConfType == ConferenceType.ADHOC_CONF) {
                    conferencePresenter.clickEndMeeting(mMeetingId);
                } else if (mConfType == ConferenceType.SCHEDULE_CONF) {
                    if (conferencePresenter.getScheduleConfJoinInfo() != null)
                        conferencePresenter.clickScheduledMeetingExit(conferencePresenter.getScheduleConfJoinInfo().getConferenceId(), "end");
                }
            }
            if (screenSharePresenter != null)
                screenSharePresenter.clickEndScreenShare(screenShareSessionId);
            if (recordAndPlayPresenter != null && recordAndPlayPresenter.getMeetingRecordedList().size() > 0) {
                // Posted to the main looper so the dialog is shown after the leave dialog's click
                // has returned. Showing a dialog while the state is saved throws
                // IllegalStateException, which is caught and logged.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!getActivity().isFinishing()) {
                                RecordedFilesDialog recordedFilesDialog = new RecordedFilesDialog();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("meeting_ongoing", false);
                                recordedFilesDialog.setArguments(bundle);
                                recordedFilesDialog.show(getChildFragmentManager(), "RecordedFilesDialog");
                                recordedFilesDialog.setListener(RecordedFilesDialogListener);
                                mIsMediaDialogShown = true;
                            }
                        } catch (IllegalStateException exception) {
                            FileLogUtils.d(TAG, TAG + " RecordedFilesDialog: IllegalStateException : exception is " + exception.toString());
                        } catch (Exception exception) {
                            FileLogUtils.d(TAG, TAG + " RecordedFilesDialog: exception is " + exception.toString());
                        }
                    }
                });
            } else {
                getActivity().finish();
            }
        }
    };

    /**
     * Handles the result of starting or joining a meeting.
     */
    @Override
    public void setConferenceStartStatus(String meetingid, String status) {
        FileLogUtils.d(TAG, TAG + " setConferenceStartStatus meetingid :" + meetingid + " Status :" + status);
        // "joined" counts as success; "connected" (media up, after joining) changes nothing; any
        // other status ends the screen.
        if (status.equals("joined")) {
            // The confirmed id replaces the one used so far, so later calls address the joined
            // meeting.
            mMeetingId = meetingid;
            // For a meeting this user started, audio is requested first and the invited
            // participants are then handed to the presenter. An accepted incoming meeting only
            // requests audio.
            if (!isConferenceMT) {
                strConferenceAVType = "audio";
                boolean isAudioStarted = false;
                if (conferencePresenter != null) {
                    conferencePresenter.clickAddAV(meetingid, false);
                    isAudioStarted = true;
                    updateAudioModeUI(false);
                }
                if (meetParticipantList != null) {
                    StringBuilder sb = new StringBuilder();
                    for (ConferenceParticipant participants : meetParticipantList) {
                        if (participants != null) {
                            sb.append(participants.getName());
                            sb.append(", ");
                        }
                    }

                    if (conferencePresenter != null)
                        conferencePresenter.addAdHocMeetingParticipants(mMeetingId, meetParticipantList);

                    // The greeting names this user, formatted like processIntentActions does; it
                    // reads userProfile without a null check.
                    if (sb.toString().length() > 2) {
                        String mFirstName = userProfile.mFirstName;
                        if (!TextUtils.isEmpty(mFirstName))
                            mConferenceWishTV.setText(Utils.getGreetingMessage(getActivity())+ ", " + ((mFirstName != null && mFirstName.contains("@")) ? mFirstName : Utils.getFormattedUSNumber(mFirstName)));
                    }
                    if (strConferenceAVType.equals("video")) {
                        FileLogUtils.d(TAG, TAG + "  adding video");
                        if (conferencePresenter != null) {
                            conferencePresenter.clickAddAV(mMeetingId, true);
                            mStatus.setText("Adding video in the meeting");
                            updateAudioModeUI(true);
                        }
                    } else {
                        FileLogUtils.d(TAG, TAG + "  adding audio");
                        if (!isAudioStarted) {
                            if (conferencePresenter != null) {
                                conferencePresenter.clickAddAV(mMeetingId, false);
                                mStatus.setText("Adding audio in the meeting");
                                updateAudioModeUI(false);
                            }
                        }
                    }
                }
            } else {
                mStatus.setText("Meeting set up sucessfully");
                strConferenceAVType = "audio";
                if (conferencePresenter != null) {
                    conferencePresenter.clickAddAV(meetingid, false);
                    updateAudioModeUI(false);
                }
            }
        } else if (!status.equals("connected")) {
            showToastMessage("Meeting creation failed");
            getActivity().finish();
        }
    }

    @Override
    public void uccAdhocMeetingEnded(String meetingid) {
        FileLogUtils.d(TAG, TAG + " uccAdhocMeetingEnded meetingid :" + meetingid);
    }

    @Override
    public void setAudioConferenceType(ConferenceAudioType conferenceAudioType) {
        this.mConferenceAudioType = conferenceAudioType;
    }

    @Override
    public void updateAddDropVideoButton(boolean isEnable) {
        // Enables or disables the video add/drop button. Both video results call this with true,
        // so the button is usable again whatever the outcome.
        FileLogUtils.d(TAG, "updateAddDropVideoButton");
        mConferenceVideoAddDropclk.setEnabled(isEnable);
    }

    @Override
    public void setConferenceParticipantList(String meetingid, ArrayList<String> conferenceParticipantList) {
        FileLogUtils.d(TAG, TAG + " setConferenceParticipantList meetingid :" + meetingid + " list count:" + conferenceParticipantList.size());
    }

    @Override
    public void setAddAudioVideoMeetingStatus(String meetingid, String status) {
        FileLogUtils.d(TAG, TAG + " setAddAudioVideoMeetingStatus meetingid :" + meetingid + " Status :" + status);
        if (status.equals("ok")) {
            mImgConferenceAudioMute.setVisibility(View.VISIBLE);
            mImgConferenceAudio.setVisibility(View.VISIBLE);
            mConferenceVideoAddDropclk.setVisibility(View.VISIBLE);
            if (mConfType == ConferenceType.SCHEDULE_CONF) {
                conferencePresenter.isHost();
            }
            if (strConferenceAVType != null && !strConferenceAVType.isEmpty()) {
                if (strConferenceAVType.equals("video")) {
                    mConferenceVideoAddDropclk.setSelected(true);
                    mStatus.setVisibility(View.GONE);
                    showConfVideoLayout();
                } else {
                    mStatus.setVisibility(View.GONE);
                    showConfAudioLayout();
                }
            }
            conferencePresenter.uccMeetingChangeVideoLayout(meetingid,"GRID");
        } else {
            showAddMediaOption(true);
            showConfAudioLayout();
        }
    }

    @Override
    public void setAddVideoMeetingStatus(String meetingid, String status) {
        FileLogUtils.d(TAG, TAG + " setAddVideoMeetingStatus");
        if (status.equals("ok")) {
            mImgConferenceAudioMute.setVisibility(View.VISIBLE);
            mImgConferenceAudio.setVisibility(View.VISIBLE);
            strConferenceAVType = "video";
            showConfVideoLayout();
            conferencePresenter.clickSpeaker(true);
        } else {
            strConferenceAVType = "audio";
            showConfAudioLayout();
        }
        updateAddDropVideoButton(true);
    }

    @Override
    public void setDropVideoMeetingStatus(String meetingid, String status) {
        FileLogUtils.d(TAG, TAG + " setDropVideoMeetingStatus");
        if (status.equals("ok")) {
            strConferenceAVType = "audio";
            showConfAudioLayout();
        }
        updateAddDropVideoButton(true);
    }

    @Override
    public void setUserRemovedIndicator() {
        if (conferencePresenter.getScheduleConfJoinInfo() == null)
            return;
        FileLogUtils.d(TAG, TAG + " setUserRemovedIndicator ");
        showToastMessage("You got removed from conference.");
        getActivity().finish();
    }

    @Override
    public void uccSetScheduledMeetingEnded(String meetingid) {
        FileLogUtils.d(TAG, "uccSetScheduledMeetingEnded : meetingId : " + meetingid);
        if(getActivity() == null)
            return;
        if(((ConferenceAudioActivity) getActivity()).isGuestMode())
            conferencePresenter.guestModeUnRegisterMeetingEnded();

        if (!conferencePresenter.isHost()){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.meeting_ended_title));
            builder.setMessage(getResources().getString(R.string.meeting_ended_message));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void setRecordingStatus(String meetingId, String participantUri, String status) {
        FileLogUtils.d(TAG, "setRecordingStatus : meetingId : " + meetingId + " participantUri : " + participantUri + " status : " + status);
        if (status.equalsIgnoreCase("start")) {
            // The red recording icon and isRecording are set only for ad hoc meetings or a
            // scheduled host. The hint text and status banner appear for everyone.
            if (mConfType == ConferenceType.ADHOC_CONF || (mConfType == ConferenceType.SCHEDULE_CONF && conferencePresenter.isHost())) {
                mImgConferenceRecordingHint.setVisibility(View.VISIBLE);
                isRecording = true;
            }
            mRecordingHint.setVisibility(View.VISIBLE);
            mTxtMeetingRecordStatus.setVisibility(View.VISIBLE);
            mTxtMeetingRecordStatus.setText("Meeting is being recorded");
            if (mConfType == ConferenceType.SCHEDULE_CONF && conferencePresenter.getScheduleConfJoinInfo() != null && conferencePresenter.getScheduleConfJoinInfo().isHost())
                mRecordingHint.setText("You are recording");
            else if (mConfType == ConferenceType.SCHEDULE_CONF && conferencePresenter.getScheduleConfJoinInfo() != null && !conferencePresenter.getScheduleConfJoinInfo().isHost())
                mRecordingHint.setText("Host is recording");
            else
                mRecordingHint.setText("Recording");

            // Stopping and resetting first makes the display restart at 00:00 even if a previous
            // recording's timer was still running.
            mTimePassedSec = 0;
            mTimer.stopRepeating();
            // For example "sip:u1@host" is stored as "u1@host", so it can be compared with emails
            // and with participant uris.
            recordingParticipantUri = participantUri.contains("sip:") ? participantUri.replace("sip:", "") : participantUri;
            List<ConferenceParticipant> conferenceParticipants = conferencePresenter.getMeetingParticipantList(mMeetingId);
            // Looks for the recorder among the meeting's participants to show a display name. If
            // none matches or the name is empty, recordingParticipantName keeps its previous
            // value.
            for (ConferenceParticipant participant : conferenceParticipants) {
                if (recordingParticipantUri.equalsIgnoreCase(participant.getUri())) {
                    if (!TextUtils.isEmpty(participant.getDisplayName()))
                        recordingParticipantName = participant.getDisplayName();
                    break;
                }
            }
            mTimer.startRepeating(1000, recordingDurationTimer);
            // A failure to play the notification sound is logged and does not interrupt the
            // recording display.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                FileLogUtils.e(TAG, "setRecordingStatus(): " + e);
            }
            // Notify for 5 seconds
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTxtMeetingRecordStatus.setVisibility(View.GONE);
                }
            }, 1000 * 5);
        } else if (status.equalsIgnoreCase("stop")) {
            // Clears what the start branch set, stops the timer and shows "Recording Stopped" for
            // five seconds with the default sound.
            if (mConfType == ConferenceType.ADHOC_CONF || (mConfType == ConferenceType.SCHEDULE_CONF && conferencePresenter.isHost())) {
                mImgConferenceRecordingHint.setVisibility(View.GONE);
                isRecording = false;
            }
            mRecordingHint.setVisibility(View.GONE);
            mTimer.stopRepeating();
            mTimePassedSec = 0;
            mTxtMeetingRecordStatus.setVisibility(View.VISIBLE);
            mTxtMeetingRecordStatus.setText("Recording Stopped");
            playDefaultRingtone();
            // Notify for 5 seconds
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTxtMeetingRecordStatus.setVisibility(View.GONE);
                }
            }, 1000 * 5);
        }
    }

    /**
     * Plays the default notification sound. Any exception, including one from a null activity, is
     * caught and logged.
     */
    private void playDefaultRingtone() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            FileLogUtils.e(TAG, "playDefaultRingtone(): " + e);
        }
    }

    /**
     * Formats elapsed recording time as MM:SS. totalSec is the whole seconds of duration plus
     * mTimePassedSec, and whole hours are dropped. For 3725000 ms, 3725 % 3600 = 125, which gives
     * 2 minutes and 5 seconds, shown as "02:05".
     */
    private final Timer.TimerListener recordingDurationTimer = new Timer.TimerListener() {
        @Override
        public void onTick(long duration) {
            long totalSec = (int) (duration / 1000) + mTimePassedSec;
            long min = (totalSec % 3600) / 60;
            long sec = totalSec % 60;
            String recordingStatus = String.format(Locale.getDefault(), "%02d:%02d", min, sec);
            // Text by role: a scheduled host sees "You are recording", a scheduled guest "Host is
            // recording". Otherwise it shows "Recording" when this user's email matches the
            // recorder, else the recorder's name or uri.
            if (mConfType == ConferenceType.SCHEDULE_CONF && conferencePresenter.getScheduleConfJoinInfo() != null && conferencePresenter.getScheduleConfJoinInfo().isHost()) {
                mRecordingHint.setText("You are recording... " + recordingStatus);
            } else if (mConfType == ConferenceType.SCHEDULE_CONF && conferencePresenter.getScheduleConfJoinInfo() != null && !conferencePresenter.getScheduleConfJoinInfo().isHost()) {
                mRecordingHint.setText("Host is recording... " + recordingStatus);
            } else if (PersistenceManager.getInstance().getUserProfile().mEmail.equalsIgnoreCase(recordingParticipantUri)) {
                mRecordingHint.setText("Recording... " + recordingStatus);
            } else {
                String displayName = !TextUtils.isEmpty(recordingParticipantName) ? recordingParticipantName : recordingParticipantUri;
                mRecordingHint.setText(displayName + " started recording the meeting... " + recordingStatus);
            }
        }

        @Override
        public void timerExpiredOneTime(Intent i) {
        }
    };

    @Override
    public void setNotifyHostStatus(boolean isHostNotified) {
        FileLogUtils.d(TAG, "setNotifyHostStatus : status : " + isHostNotified);
        if (isHostNotified) {
            showToastMessage("Host notified");
            switch (WHICH_DIALOG) {
                case HOSTED_NOT_JOINED_DIALOG_FRAGMENT:
                    PersistenceManager.getInstance().confIsUserNotifiedForMeeting(mMeetingId, true);
                    // While the host is still absent, the lobby message replaces the notify
                    // container, which is hidden.
                    if (!conferencePresenter.isHostJoined()) {
                        mStatus.setVisibility(View.VISIBLE);
                        mStatus.setText("Make yourself comfortable,\nthe meeting will start when\nthe host joins.");
                    }
                    if (notifyHostContainer.getVisibility() == View.VISIBLE) notifyHostContainer.setVisibility(View.GONE);
                    break;
                case MEETING_LOCKED_DIALOG_FRAGMENT:
                    // The lock prompt saves its flag under the meeting id plus a suffix, separate
                    // from the host-not-joined flag, and its dialog is dismissed.
                    PersistenceManager.getInstance().confIsUserNotifiedForMeeting(mMeetingId + "updateLobbyForRoomLocked", true);
                    if (meetingLockedDialogFragment != null) {
                        meetingLockedDialogFragment.dismiss();
                    }
                    break;
            }
        } else {
            showToastMessage("Failed to notify host");
        }
        WHICH_DIALOG = -1;
    }

    private HostInfoReceiver mHostInfoReceiver;
    private UserRoleChangeReceiver mUserRoleChangeReceiver;
    /**
     * Password sent with scheduled joins; set in processIntentActions and reused by the
     * meeting-not-started retry.
     */
    private String password = "";

    /**
     * Shows the host uri from the broadcast as a toast, only while attached to an activity.
     */
    private class HostInfoReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "scheduledMeetingHostInfo":
                    String uri = intent.getStringExtra("scheduledMeetingUserHostUri");
                    if (getActivity() != null) {
                        showToastMessage("Host Uri : " + uri);
                    }
                    break;
            }
        }
    }

    /**
     * Registered and unregistered with HostInfoReceiver in onActivityResume and onActivityPause.
     */
    private class UserRoleChangeReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "scheduledMeetingUserRoleChanged1":
                    intent.getStringExtra("scheduledMeetingUserHostUri");
                    break;
            }
        }
    }

    /**
     * Shows the notify-host container and records it in WHICH_DIALOG so setNotifyHostStatus
     * updates it. Nothing is shown once the activity is finishing.
     */
    private void showHostNotJoined() {
        FileLogUtils.d(TAG, "showHostNotJoined");
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                notifyHostContainer.setVisibility(View.VISIBLE);
                WHICH_DIALOG = HOSTED_NOT_JOINED_DIALOG_FRAGMENT;
            }

        } catch (IllegalStateException exception) {
            FileLogUtils.d(TAG, TAG + " showHostNotJoined: IllegalStateException : exception is " + exception.toString());
        } catch (Exception exception) {
            FileLogUtils.d(TAG, TAG + " showHostNotJoined: exception is " + exception.toString());
        }
    }

    private MeetingLockedDialogFragment meetingLockedDialogFragment;

    /**
     * Shows the room-locked lobby status and a dialog that cannot be cancelled. The dialog is told
     * whether the user already notified the host, using the suffixed key also written by
     * setNotifyHostStatus. WHICH_DIALOG lets a later success dismiss it.
     */
    private void updateLobbyForRoomLocked() {
        FileLogUtils.d(TAG, "updateLobbyForRoomLocked");
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                mStatus.setText(getString(R.string.meeting_lobby_status_locked));
                meetingLockedDialogFragment = MeetingLockedDialogFragment.newInstance(mMeetingId);
                boolean isUserNotified = PersistenceManager.getInstance().isConfUserNotified(mMeetingId + "updateLobbyForRoomLocked");
                meetingLockedDialogFragment.setDetails(conferencePresenter, this, isUserNotified);
                meetingLockedDialogFragment.setCancelable(false);
                meetingLockedDialogFragment.show(getActivity().getSupportFragmentManager(), "MeetingLockedDialogFragment");
                WHICH_DIALOG = MEETING_LOCKED_DIALOG_FRAGMENT;
            }
        } catch (IllegalStateException exception) {
            FileLogUtils.d(TAG, TAG + " showHostNotJoined: IllegalStateException : exception is " + exception.toString());
        } catch (Exception exception) {
            FileLogUtils.d(TAG, TAG + " showHostNotJoined: exception is " + exception.toString());
        }
    }

    @Override
    public void setVideoLayoutMeetingStatus(String meetingId, String requestedLayout, List<String> currentRemoteVideoImageViewIdList, boolean nextPageEnable, boolean prevPageEnable) {
        FileLogUtils.d(TAG, "setVideoLayoutMeetingStatus : meetingid " + meetingId + " layout : " + requestedLayout + " nextPage : " + nextPageEnable + " prevPage : " + prevPageEnable);
        //enabling scrolling down only if layout is grid and nextPage is enable
        isScrollingDownEnabled = nextPageEnable && requestedLayout.equalsIgnoreCase("GRID");
        //enabling scrolling up only if layout is grid and prevPage is enable
        isScrollingUpEnabled = prevPageEnable && requestedLayout.equalsIgnoreCase("GRID");
    }

    @Override
    public void additionalVideoGridRequest(final String meetingId) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                conferencePresenter.uccMeetingChangeVideoLayout(mMeetingId,"GRID");
                handler.removeCallbacks(this);
            }
        }, 10000);
    }

    @Override
    public void showToastMessage(String message) {
        FileLogUtils.d(TAG, "showToastMessage " + message);
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void uccSetRemoteView(ImageView remoteView) {
        FileLogUtils.i(TAG, TAG + " uccSetRemoteView:%d" + conferencePresenter.getScreenState());
        FileLogUtils.i(TAG, TAG + " uccSetRemoteView match:%d" + ConferencePresenterImpl.ScreenState.VIDEO_CONFERENCE);
        if (conferencePresenter.getScreenState() != ConferencePresenterImpl.ScreenState.VIDEO_CONFERENCE) {
            showConfVideoLayout();
        }
        FileLogUtils.d(TAG, TAG + " uccSetRemoteView +1");
        mRemoteVideoView.removeAllViews();
        if (remoteView != null) {

            // A view can have only one parent; adding it while still attached elsewhere throws
            // IllegalStateException, so it is detached first.
            if (remoteView.getParent() != null) {
                ((ViewGroup) remoteView.getParent()).removeView(remoteView);
            }
            mRemoteVideoView.addView(remoteView);

            // After addView the view holds LinearLayout params, which are widened to fill the
            // container.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) remoteView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            remoteView.setAdjustViewBounds(true);
            if (mScrollTopLayoutListener != null) {
                videoFrameScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(mScrollTopLayoutListener);
            }
            // After each layout pass, the scroll view is scrolled back to the top by a posted
            // runnable, once the layout has settled.
            mScrollTopLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    videoFrameScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            videoFrameScrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
            };
            videoFrameScrollView.getViewTreeObserver().addOnGlobalLayoutListener(mScrollTopLayoutListener);
        } else {
            FileLogUtils.i(TAG, TAG + " uccSetRemoteView is null");
        }

    }

    @Override
    public void uccSetLocalView(LinearLayout localView) {
        FileLogUtils.i(TAG, TAG + " uccSetLocalView :%d" + conferencePresenter.getScreenState());
        FileLogUtils.i(TAG, TAG + " uccSetRemoteView match:%d" + ConferencePresenterImpl.ScreenState.VIDEO_CONFERENCE);
        if (conferencePresenter.getScreenState() != ConferencePresenterImpl.ScreenState.VIDEO_CONFERENCE) {
            showConfVideoLayout();
        }
        if (localView != null) {
            if (localView.getParent() != null) {
                ((ViewGroup) localView.getParent()).removeView(localView);
            }

            mLocalVideoView.addView(localView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localView.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.local_meeting_video_view_width);
            params.height = (int) getResources().getDimension(R.dimen.local_meeting_video_view_height);
            mLocalVideoView.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
    }

    @Override
    public void SetSharingLayout(String meetingId, LinearLayout remoteShareVideoView) {
        FileLogUtils.d(TAG, TAG + " SetSharingLayout");

        if (conferencePresenter.getScreenState() == ConferencePresenterImpl.ScreenState.SCREEN_SHARE_START) {
            showConfScreenShareLayout();
        }

        mRemoteScreenShareVideoView.removeAllViews();
        if (remoteShareVideoView != null) {
            if (remoteShareVideoView.getParent() != null) {
                ((ViewGroup) remoteShareVideoView.getParent()).removeView(remoteShareVideoView);
            }
            mRemoteScreenShareVideoView.addView(remoteShareVideoView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) remoteShareVideoView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;

        }
    }

    @Override
    public void SetSharingControlStatus(String meetingId, boolean controlEnable) {
        FileLogUtils.d(TAG, TAG + " SetSharingControlStatus control: " + controlEnable);
        if (mConfType == ConferenceType.SCREEN_SHARE) {
            if (controlEnable) {
                screenSharePresenter.clickStartEditSession(meetingId);
                screenSharePresenter.clickStartShowKeyBoard(meetingId);
            } else {
                screenSharePresenter.clickStopShowKeyBoard(meetingId);
                screenSharePresenter.clickStopEditSession(meetingId);
            }
        } else {
            if (controlEnable) {
                conferencePresenter.clickStartEditSession(meetingId);
                conferencePresenter.clickStartShowKeyBoard(meetingId);
            } else {
                conferencePresenter.clickStopShowKeyBoard(meetingId);
                conferencePresenter.clickStopEditSession(meetingId);
            }
        }

    }

    @Override
    public void SetReceivedScreenShareActive(String meetingId) {
        FileLogUtils.d(TAG, TAG + " SetReceivedScreenShareActive");
        if (conferencePresenter.getScreenState() == ConferencePresenterImpl.ScreenState.SCREEN_SHARE_INIT) {
            showConfScreenSharePlaceHolderLayout();
        }
        if (meetParticipantList != null && meetParticipantList.size() > 0) {
            String participantName = meetParticipantList.get(0).getName();
            String message = participantName + " is now sharing a screen";
            Toast toast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CLIP_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    @Override
    public void SetReceivedScreenShareEnd(String meetingId) {

        FileLogUtils.d(TAG, TAG + " SetReceivedScreenShareEnd");
        showToastMessage("Screen Share End");
    }

    @Override
    public void setScheduledMeetingJoinCnf(String confid, boolean isSuccess) {
        FileLogUtils.d(TAG, TAG + " setScheduledMeetingJoinCnf ");
    }

    @Override
    public void setScheduleConferenceJoinStatus(String meetingId, String status, String attendeeUri, String role, String lobbyMode) {
        FileLogUtils.d(TAG, TAG + " setScheduleConferenceJoinStatus : status : " + status + " lobbyStatus : " + lobbyMode);
        conferencePresenter.getScheduleConfJoinInfo().setAttendeeId(attendeeUri);
        if (role.equals("host"))
            conferencePresenter.getScheduleConfJoinInfo().setHost(true);
        else
            conferencePresenter.getScheduleConfJoinInfo().setHost(false);

        switch (status) {
            case "ok":
                // The add-media dialog is offered at most once per flag state and not when the
                // screen was just brought back to the front.
                if (!mIsMediaDialogShown && !mActionBringToFront) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ScheduleConfAddMediaOptionDialog dialog = new ScheduleConfAddMediaOptionDialog();
                                    dialog.show(getChildFragmentManager(), "ScheduleConfMediaOptionDialog");
                                    dialog.setListener(ScheduleConfAddMediaListener);
                                    mIsMediaDialogShown = true;
                                }
                            } catch (IllegalStateException exception) {
                                FileLogUtils.d(TAG, TAG + " ScheduleConfAddMediaOptionDialog: IllegalStateException : exception is " + exception.toString());
                            } catch (Exception exception) {
                                FileLogUtils.d(TAG, TAG + " ScheduleConfAddMediaOptionDialog: exception is " + exception.toString());
                            }
                        }
                    });
                }
                break;

            case "hostnotjoined":
                // The host-not-joined lobby appears only when lobby mode is on and this user is
                // not the host.
                if (lobbyMode.equalsIgnoreCase("true") && !conferencePresenter.isHost()) {
                    updateLobbyForHostNotJoined();
                }
                break;

            case "meetingnotstarted":
                updateLobbyForMeetingNotStarted();
                break;

            case "meetingended":
                updateLobbyForMeetingEnded();
                break;

            case "hostjoined":
                // With lobby mode on, a host-joined status shows the room-locked lobby prompt.
                if (lobbyMode.equalsIgnoreCase("true")) {
                    updateLobbyForRoomLocked();
                }
                break;
        }
    }

    @Override
    public void setScheduleConferenceHostJoined(String meetingId, String status) {
        FileLogUtils.d(TAG, "setScheduleConferenceHostJoined : meetingId : " + meetingId + " hostUri : " + status + "mConferenceAudioType " + mConferenceAudioType.name());
        mStatus.setVisibility(View.GONE);
        mWhiteBoardPlaceHolderLayout.setVisibility(View.VISIBLE);
        mScreenSharePlaceHolderLayout.setVisibility(View.VISIBLE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null && !getActivity().isFinishing()&& mConferenceAudioType == ConferenceAudioType.NONE ) {
                        ScheduleConfAddMediaOptionDialog dialog = new ScheduleConfAddMediaOptionDialog();
                        dialog.show(getChildFragmentManager(), "ScheduleConfMediaOptionDialog");
                        dialog.setListener(ScheduleConfAddMediaListener);
                        mIsMediaDialogShown = true;
                    }
                } catch (IllegalStateException exception) {
                    FileLogUtils.d(TAG, TAG + " ScheduleConfAddMediaOptionDialog: IllegalStateException : exception is " + exception.toString());
                } catch (Exception exception) {
                    FileLogUtils.d(TAG, TAG + " ScheduleConfAddMediaOptionDialog: exception is " + exception.toString());
                }
            }
        });
    }

    @Override
    public void setMeetingScreenShareAvailable(String meetingId, String partipantUri) {
        FileLogUtils.d(TAG, TAG + " MeetingScreenShareAvailable ");
        conferencePresenter.setScreenState(ConferencePresenterImpl.ScreenState.SCREEN_SHARE_INIT);
        String message = partipantUri + " is now sharing a screen";
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CLIP_HORIZONTAL, 0, 0);
        toast.show();
    }

    @Override
    public void setMeetingScreenShareStatus(String meetingid, String status) {
        FileLogUtils.d(TAG, TAG + " setMeetingScreenShareStatus ");
        if (status.equals("ok")) {

            FileLogUtils.d(TAG, TAG + " setMeetingScreenShareStatus mScreenState:" + conferencePresenter.getScreenState());
            if (conferencePresenter.getScreenState() == ConferencePresenterImpl.ScreenState.SCREEN_SHARE_INIT) {
                showConfScreenSharePlaceHolderLayout();
            }
        } else {
            showConfAudioLayout();
        }
    }

    private void updateLobbyForHostNotJoined() {
        // Hides the status and both placeholders, then shows the notify-host container.
        FileLogUtils.d(TAG, "updateLobbyForHostNotJoined");
        mStatus.setVisibility(View.GONE);
        mWhiteBoardPlaceHolderLayout.setVisibility(View.GONE);
        mScreenSharePlaceHolderLayout.setVisibility(View.GONE);
        showHostNotJoined();
    }

    private void updateLobbyForMeetingNotStarted() {
        // Hides the status and shows the meeting-not-started dialog, posted and guarded like the
        // other lobby dialogs.
        FileLogUtils.d(TAG, "updateLobbyForMeetingNotStarted");
        mStatus.setVisibility(View.GONE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        MeetingNotStartedDialog dialog = new MeetingNotStartedDialog();
                        dialog.show(getChildFragmentManager(), "MeetingNotStartedDialog");
                        dialog.setListener(MeetingNotStartedDialogListener);
                        mIsMediaDialogShown = true;
                    }
                } catch (IllegalStateException exception) {
                    FileLogUtils.d(TAG, TAG + " MeetingNotStartedDialog: IllegalStateException : exception is " + exception.toString());
                } catch (Exception exception) {
                    FileLogUtils.d(TAG, TAG + " MeetingNotStartedDialog: exception is " + exception.toString());
                }
            }
        });
    }

    private void updateLobbyForMeetingEnded() {
        // Hides the status and shows the meeting-ended dialog, whose exit closes the activity.
        FileLogUtils.d(TAG, "updateLobbyForMeetingEnded");
        mStatus.setVisibility(View.GONE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        MeetingEndedDialog dialog = new MeetingEndedDialog();
                        dialog.show(getChildFragmentManager(), "MeetingEndedDialog");
                        dialog.setListener(MeetingEndedDialogListener);
                        mIsMediaDialogShown = true;
                    }
                } catch (IllegalStateException exception) {
                    FileLogUtils.d(TAG, TAG + " MeetingEndedDialog: IllegalStateException : exception is " + exception.toString());
                } catch (Exception exception) {
                    FileLogUtils.d(TAG, TAG + " MeetingEndedDialog: exception is " + exception.toString());
                }
            }
        });
    }

    @Override
    public void updateLectureMode(String meetingId, boolean isLectureModeEnabled) {
        FileLogUtils.d(TAG, "Lecture Mode status recived for meetingId : " + meetingId + " lectureMode : " + isLectureModeEnabled + " existing meeting Id : " + mMeetingId);
        if (meetingId.equals(mMeetingId)) {
            if (isLectureModeEnabled) {
                mImgLectureMode.setVisibility(View.VISIBLE);
                mImgLockRoom.setVisibility(View.INVISIBLE);
                conferencePresenter.setConferenceLocked(false);
                conferencePresenter.setLectureMode(true);
                mStatus.setVisibility(View.GONE);
                FileLogUtils.d(TAG,"mScheduleConfJoinInfo.isHost : "+conferencePresenter.getScheduleConfJoinInfo().isHost());
                if (conferencePresenter.getScheduleConfJoinInfo().isHost()) {
                    mImgLectureMode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            conferencePresenter.setMeetingLectureMode(mMeetingId, "off");
                        }
                    });
                }
                // Non-hosts see a muted microphone, and onClick ignores the mute button for them
                // while lecture mode is on. isMute itself is not changed here.
                if(!conferencePresenter.getScheduleConfJoinInfo().isHost()) {
                        mImgConferenceAudioMute.setImageResource(R.drawable.ic_microphone_mute);
                }else{
                    mImgConferenceAudioMute.setImageResource(R.drawable.ic_microphone_unmute);
                }

            } else {
                // Turning lecture mode off hides both icons, clears both presenter flags and shows
                // the status text again.
                mImgLectureMode.setVisibility(View.GONE);
                mImgLockRoom.setVisibility(View.GONE);
                conferencePresenter.setConferenceLocked(false);
                conferencePresenter.setLectureMode(false);
                mStatus.setVisibility(View.VISIBLE);
            }
        } else {
            FileLogUtils.d(TAG, "Invalid meeting Id");
        }
    }

    /**
     * Three cases. A true status while unlocked locks the room and gives the host a tap to unlock.
     * A true status while locked unlocks and hides both icons. A false status is a failed request:
     * the toast depends on the current state, unlock if locked, lock if unlocked.
     */
    private void updateMeetingLockStatus(String meetingId, boolean meetingLockStatus) {
        FileLogUtils.d(TAG, "updateMeetingLockStatus recived for meetingId : " + meetingId + " meetingLockStatus : " + meetingLockStatus + " existing meeting Id : " + mMeetingId);
        if (meetingId.equals(mMeetingId)) {
            boolean isMeetingLocked = conferencePresenter.isConferenceLocked();
            if (meetingLockStatus && !isMeetingLocked) {
                mImgLectureMode.setVisibility(View.INVISIBLE);
                mImgLockRoom.setVisibility(View.VISIBLE);
                mStatus.setVisibility(View.GONE);
                conferencePresenter.setConferenceLocked(true);
                if(conferencePresenter.getScheduleConfJoinInfo().isHost()) {
                    mImgLockRoom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            conferencePresenter.clickScheduledMeetingLock(mMeetingId, false);
                        }
                    });
                }
            } else if (meetingLockStatus) {
                mImgLectureMode.setVisibility(View.GONE);
                mImgLockRoom.setVisibility(View.GONE);
                conferencePresenter.setConferenceLocked(false);
                mStatus.setVisibility(View.GONE);
            } else {
                FileLogUtils.d(TAG, "updateMeetingLockStatus():failed to lock/unlock the meeting => " + isMeetingLocked);
                if (isMeetingLocked)
                    showToastMessage(getActivity().getResources().getString(R.string.meeting_unlock_request));
                else
                    showToastMessage(getActivity().getResources().getString(R.string.meeting_lock_request));

            }
        } else {
            FileLogUtils.d(TAG, "Invalid meeting Id");
        }
    }


    @Override
    public void uccSetMeetingLockStatus(String meetingId, boolean meetingLockStatus) {
        FileLogUtils.d(TAG, "uccSetMeetingLockStatus : meetingId : " + meetingId + " meetingLockStatus : " + meetingLockStatus);
        updateMeetingLockStatus(meetingId, meetingLockStatus);
        mBMeetingLockStatus = meetingLockStatus;
    }

    /**
     * These ConferenceView callbacks for hold, group-call mute, swap and control setup have no
     * effect on this screen.
     */
    @Override
    public void updateMeetingHoldStatus(boolean HoldStatus) {
    }

    @Override
    public void updateMeetingUnHoldStatus(boolean UnHoldStatus) {
    }

    @Override
    public void updateGroupCallMuteStatus(final boolean isMute) {

    }

    @Override
    public void updateGroupCallUnMuteStatus(final boolean isUnMute) {
    }

    @Override
    public void groupCallEndedUpgradeToOneToOneCall() {

    }

    @Override
    public void groupCallEndedUpgradeToGroupCall() {

    }

    @Override
    public void groupCallSwapSuccess(boolean success) {
    }

    @Override
    public void initializeControls() {
    }

    @Override
    public void setOneWayVideoState(ConferencePresenterImpl.CallMediaState state) {
        if (state != ConferencePresenterImpl.CallMediaState.VIDEO_PAUSED) {
            ConferencePresenterImpl.CallMediaState twoWayState = ConferencePresenterImpl.CallMediaState.VIDEO_TWO_WAY;
        }
    }

    @Override
    public List<ConferenceParticipant> updateMultiImageview() {
        return null;
    }

    /**
     * Only scheduled meetings tell the presenter whether to offer the add-media item; ad hoc and
     * other types do nothing here.
     */
    private void showAddMediaOption(boolean isShow) {
        switch (mConfType) {
            case ADHOC_CONF:
                break;
            case SCHEDULE_CONF:
                conferencePresenter.setAddMediaShowStatus(isShow);
                break;
        }
    }

    /**
     * Shows the video frame and camera-switch button. It also sets the presenter's screen state to
     * VIDEO_CONFERENCE, which uccSetRemoteView and uccSetLocalView check so the layout is not
     * shown again.
     */
    private void showConfVideoLayout() {
        FileLogUtils.d(TAG, TAG + " showConfVideoLayout");
        mVideoFrameLayout.setVisibility(View.VISIBLE);
        videoFrameScrollView.setVisibility(View.VISIBLE);
        btnVideoSwitch.setVisibility(View.VISIBLE);

        conferencePresenter.setScreenState(ConferencePresenterImpl.ScreenState.VIDEO_CONFERENCE);
        mConferenceVideoAddDropclk.setImageResource(R.drawable.video_off);

    }

    /**
     * Hides the video and screen-share frames, sets the AUDIO_CONFERENCE state, shows the menu,
     * and turns the activity's swipe mode back on after showConfScreenShareLayout turned it off.
     */
    private void showConfAudioLayout() {
        FileLogUtils.d(TAG, TAG + " showConfAudioLayout");
        mVideoFrameLayout.setVisibility(View.GONE);
        videoFrameScrollView.setVisibility(View.GONE);
        btnVideoSwitch.setVisibility(View.GONE);
        conferencePresenter.setScreenState(ConferencePresenterImpl.ScreenState.AUDIO_CONFERENCE);
        mConferenceVideoAddDropclk.setImageResource(R.drawable.video);
        mScreenShareVideoFrameLayout.setVisibility(View.GONE);
        mScreenShareVideoFrameScrollView.setVisibility(View.GONE);
        imgMenu.setVisibility(View.VISIBLE);
        if(getActivity() != null )
            ((ConferenceAudioActivity)getActivity()).setSwipeMode(true);
    }

    /**
     * Hides the video views while a share is being set up and sets SCREEN_SHARE_START, which
     * SetSharingLayout waits for. The menu is hidden only in screen-share mode.
     */
    private void showConfScreenSharePlaceHolderLayout() {
        FileLogUtils.d(TAG, TAG + " showConfScreenSharePlaceHolderLayout");
        mVideoFrameLayout.setVisibility(View.GONE);
        videoFrameScrollView.setVisibility(View.GONE);
        btnVideoSwitch.setVisibility(View.GONE);
        if(mConfType == ConferenceType.SCREEN_SHARE)
        imgMenu.setVisibility(View.INVISIBLE);
        conferencePresenter.setScreenState(ConferencePresenterImpl.ScreenState.SCREEN_SHARE_START);
    }

    /**
     * Shows the shared-screen frame without the local preview, sets SCREEN_SHARE_STARTED, and
     * turns the activity's swipe mode off.
     */
    private void showConfScreenShareLayout() {
        FileLogUtils.d(TAG, TAG + " showConfScreenShareLayout");
        mScreenShareVideoFrameLayout.setVisibility(View.VISIBLE);
        mScreenShareVideoFrameScrollView.setVisibility(View.VISIBLE);
        mLocalScreenShareVideoView.setVisibility(View.GONE);
        if(mConfType == ConferenceType.SCREEN_SHARE)
        imgMenu.setVisibility(View.INVISIBLE);
        conferencePresenter.setScreenState(ConferencePresenterImpl.ScreenState.SCREEN_SHARE_STARTED);
        ((ConferenceAudioActivity)getActivity()).setSwipeMode(false);
    }

    public void onKeyDown() {
        // Passes a back press to the host activity.
        getActivity().onBackPressed();
    }

    private void showConferenceAudioConnectionFragment() {
        // Replaces the activity's content container with the connection fragment. No transaction
        // is made when the fragment manager is null.
        ConferenceAudioConnectionFragment fragment = new ConferenceAudioConnectionFragment();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, fragment, "ConferenceAudioConnectionFragment ").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }
    }

    /**
     * Any running whiteboard session is ended first. Ad hoc recording is stopped, then the branch
     * depends on type. Screen share shows the recorded-files dialog or closes. Ad hoc or scheduled
     * non-host ends the meeting and closes. A scheduled host, or type NONE, gets the leave dialog.
     */
    public void showConferenceEndConfirmationDailog() {
        if (UCCMainApp.getInstance().isWhiteBoardActive()) {
            FileLogUtils.d(TAG, "White board session is active. End whiteboard session");
            if (mWhiteBoardPresenter != null)
                mWhiteBoardPresenter.clickEndWB();
        }
        mConferenceAudioType = ConferenceAudioType.NONE;
        if (mConfType == ConferenceType.ADHOC_CONF) {
            if (recordAndPlayPresenter != null && recordAndPlayPresenter.getRecordingStatus()
                    .equals(RecordAndPlayPresenterImpl.RecordingStatus.STARTED)) {
                recordAndPlayPresenter.clickMeetingRecordStop(mMeetingId);
            }
        }

        if (mConfType == ConferenceType.SCREEN_SHARE) {
            if (screenSharePresenter != null)
                screenSharePresenter.clickEndScreenShare(screenShareSessionId);
            // With clips recorded, closing is left to the recorded-files dialog's listener;
            // otherwise the activity closes at once.
            if (recordAndPlayPresenter != null && recordAndPlayPresenter.getMeetingRecordedList().size() > 0) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!getActivity().isFinishing()) {
                                RecordedFilesDialog recordedFilesDialog = new RecordedFilesDialog();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("meeting_ongoing", false);
                                recordedFilesDialog.setArguments(bundle);
                                recordedFilesDialog.show(getChildFragmentManager(), "RecordedFilesDialog");
                                recordedFilesDialog.setListener(RecordedFilesDialogListener);
                                mIsMediaDialogShown = true;
                            }
                        } catch (IllegalStateException exception) {
                            FileLogUtils.d(TAG, TAG + " RecordedFilesDialog: IllegalStateException : exception is " + exception.toString());
                        } catch (Exception exception) {
                            FileLogUtils.d(TAG, TAG + " RecordedFilesDialog: exception is " + exception.toString());
                        }
                    }
                });
            } else {
                getActivity().finish();
            }
        } else if (mConfType == ConferenceType.ADHOC_CONF || (mConfType == ConferenceType.SCHEDULE_CONF && !conferencePresenter.isHost())) {
            if (conferencePresenter != null)
                conferencePresenter.clickEndMeeting(mMeetingId);
            getActivity().finish();
        } else {
            try {
                if (!getActivity().isFinishing()) {
                    LeaveMeetingDialog meetingDialog = LeaveMeetingDialog.getInstance(mConfType);
                    meetingDialog.showConfirmDialog(getActivity());
                    meetingDialog.setListener(leaveMeetingDialogListener);
                }
            } catch (IllegalStateException exception) {
                FileLogUtils.d(TAG, TAG + " LeaveMeetingDialog: IllegalStateException : exception is " + exception.toString());
            } catch (Exception exception) {
                FileLogUtils.d(TAG, TAG + " LeaveMeetingDialog: exception is " + exception.toString());
            }
        }
    }

    /**
     * Sets the route icon for the media type, speaker for video and earpiece for audio, unless a
     * Bluetooth headset is connected. Only the flag and icon change; no routing call is made here.
     */
    private void updateAudioModeUI(boolean isVideo) {
        FileLogUtils.d(TAG, "updateAudioModeUI video?" + isVideo);
        if(conferencePresenter.isBluetoothConnected())
            return;
        if(isVideo){
            isSpeakerOn = true;
            mImgConferenceAudio.setImageResource(R.drawable.ic_conf_speaker_on);
        } else{
            isSpeakerOn = false;
            mImgConferenceAudio.setImageResource(R.drawable.ic_headphone);
        }
    }


    /**
     * Applies the route picked in toggleAudio's list. Each choice calls the presenter, sets both
     * flags and changes the icon. The Bluetooth position exists only when a headset was connected
     * as the list was built.
     */
    private final DialogInterface.OnClickListener mToggleAudioOnClickInterface = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int item) {
            if (conferencePresenter != null) {
                switch (item) {
                    case EARPIECE:
                        conferencePresenter.clickEarPieceFromAudioOptionDialog();
                        isSpeakerOn = false;
                        isBluetoothOn = false;
                        mImgConferenceAudio.setImageResource(R.drawable.ic_headphone);
                        break;
                    case SPEAKER:
                        conferencePresenter.clickSpeakerFromAudioOptionDialog();
                        isSpeakerOn = true;
                        isBluetoothOn = false;
                        mImgConferenceAudio.setImageResource(R.drawable.ic_conf_speaker_on);
                        break;
                    case BLUETOOTH:
                        conferencePresenter.clickBluetooth();
                        isBluetoothOn = true;
                        isSpeakerOn = false;
                        mImgConferenceAudio.setImageResource(R.drawable.ic_speaker_bluetooth);
                }
            }
        }
    };

    /**
     * Builds the audio-route picker with the current route checked. With a headset connected there
     * are three rows, the third named after the device or "Bluetooth"; without one there are two.
     */
    private void toggleAudio() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String[] choicesText;
        int[] iconResources;     /* What icon to put on each item in the list */
        boolean[] defaultChecked;
        boolean isBTConnect = conferencePresenter.isBluetoothConnected();
        if (isBTConnect) {

            String devName = conferencePresenter.getBluetoothHeadSetName();
            choicesText = new String[]{"Earpiece", "Speaker", TextUtils.isEmpty(devName) ? "Bluetooth" : devName};
            // The earpiece is checked only when neither Bluetooth nor speaker is on, and Bluetooth
            // only when it is on and the speaker is off. For example isBluetoothOn true and
            // isSpeakerOn false gives checks [false, false, true].
            boolean isEarpieceOn =isBluetoothOn?false:isSpeakerOn?false:true;
            boolean isBTOn = isBluetoothOn?  isSpeakerOn?false:true:false;
            defaultChecked = new boolean[]{
                   isEarpieceOn,
                    isSpeakerOn,
                    isBTOn
            };
            iconResources = new int[]{R.drawable.ic_headphone,
                    R.drawable.ic_conf_speaker_on,
                    R.drawable.ic_call_connected_bluetooth};
        } else {
            choicesText = new String[]{"Earpiece", "Speaker"};
            // Without a headset the earpiece is checked exactly when the speaker is off, so
            // isSpeakerOn false gives [true, false].
            boolean isEarpieceOn =isSpeakerOn?false:true;
            boolean isSpeakerOnS = isSpeakerOn;
            defaultChecked = new boolean[]{
                    isEarpieceOn,
                    isSpeakerOnS
            };
            iconResources = new int[]{R.drawable.ic_headphone, R.drawable.ic_conf_speaker_on};
        }

        TextAndIconArrayAdapter arrayAdapter = new TextAndIconArrayAdapter(getActivity(), R.layout.list_item_bluetooth,
                choicesText, iconResources, defaultChecked);
        new android.app.AlertDialog.Builder(activity)
                .setAdapter(arrayAdapter, mToggleAudioOnClickInterface)
                .setNegativeButton("Dismiss", null)
                .show();
    }

    @Override
    public void onBluetoothStateChanged(boolean on) {
        FileLogUtils.d(TAG, "onBluetoothStateChanged connected? " + on);
        if(!on){
            mImgConferenceAudio.setImageResource(R.drawable.ic_headphone);
        } else {
            mImgConferenceAudio.setImageResource(R.drawable.ic_speaker_bluetooth);
            isSpeakerOn = false;
        }
    }

    @Override
    public void onSelfMute(boolean selfMute) {
        // The mic button follows a mute or unmute of this user made by the host.
        isMute = selfMute;
        mImgConferenceAudioMute.setImageResource(selfMute ? R.drawable.ic_microphone_mute : R.drawable.ic_microphone_unmute);
    }

    /**
     * These whiteboard drawing callbacks have no effect on this screen; only the banner reacts to
     * whiteboard state, through EventStateReceiver.
     */
    @Override
    public void setWhiteBoardStaus(WBSessionDetail.WhiteBoardStatus wbStatus) {

    }

    @Override
    public void setWBLayout(LinearLayout wbView) {

    }

    @Override
    public void setRedoModeState(boolean isEnable) {

    }

    @Override
    public void setUndoModeState(boolean isEnable) {

    }

    @Override
    public void setShapeDrawn(String shapeId) {

    }

    @Override
    public void setSelectedShapeId(String shapeId) {

    }

    @Override
    public void updateWhiteboardScreen() {

    }

    @Override
    public void setMenuEraseModeOption(boolean isEraseModeIn) {

    }

    @Override
    public void setMenuDrawModeOption(boolean isDrawModeIn) {

    }

    @Override
    public void onSFBAddStatus(String sfbURI, boolean status) {
        Fragment containerFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content);
        if (containerFragment != null) {
            if (containerFragment instanceof ConferenceContainerFragment) {
                ConferenceContainerFragment parentFragment = (ConferenceContainerFragment) containerFragment;
                Fragment fragment = null;
                if (parentFragment.getViewPagerAdapter() instanceof ViewPagerAdapter) {
                    fragment = ((ViewPagerAdapter) parentFragment.getViewPagerAdapter()).getCurrentFragment();
                } else {
                    fragment = ((AdhocConfViewPagerAdapter) parentFragment.getViewPagerAdapter()).getCurrentFragment();
                }
                if (fragment != null) {
                    if (fragment instanceof ConferenceListFragment) {
                        ((ConferenceListFragment) fragment).onSFBStatus(sfbURI, status);
                    }
                }
            }
        }
    }


    /**
     * Asks before stopping a recording. The dialog cannot be cancelled by tapping outside; the
     * cancel button appears only when asked for. The stop action stops recording and, for a leave,
     * then ends the meeting.
     */
    private void showRecordingEndConfirmationDailog(boolean showNegativeButton, boolean isLeaveMeeting) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Stop recording");
        builder.setMessage("Stop screen recording?\nNote: Recordings are\nautomatically saved into your\ncloud storage in media.");
        if (showNegativeButton) {
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        builder.setPositiveButton("STOP RECORDING", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recordAndPlayPresenter.clickMeetingRecordStop(mMeetingId);
                if (isLeaveMeeting)
                    leaveAndEndMeeting();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    @Override
    public void onCreateBottomSheetMenu(ViewGroup container, int menuID, String tag) {
        boolean host = conferencePresenter.isHost();

        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            switch (view.getId()) {
                case R.id.addMedia:
                    // Add Media is hidden in ad hoc meetings and otherwise follows the presenter's
                    // flag, set through showAddMediaOption.
                    if (mConfType == ConferenceType.ADHOC_CONF) {
                        view.setVisibility(View.GONE);
                    } else if (conferencePresenter.showAddMediaOption()) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    break;
                case R.id.menuAttendees:
                    view.setVisibility(View.VISIBLE);
                    break;
                case R.id.menuLobbyManagement:
                    view.setVisibility(host ? View.VISIBLE : View.GONE);
                    break;
                case R.id.menuLectureMode:
                    view.setVisibility(host ? View.VISIBLE : View.GONE);
                    break;
                case R.id.menuLockRoom:
                    view.setVisibility(host?View.VISIBLE:View.GONE);
                    if (conferencePresenter.isConferenceLocked()) {
                        ((TextView) view).setText("Unlock Room");
                    }else {
                        ((TextView) view).setText("Lock Room");
                    }
                    break;

                case R.id.menuMeetingDetails:
                    // Meeting Details is hidden for ad hoc meetings and scheduled hosts, and
                    // otherwise shown only while the host has not joined.
                    if (mConfType == ConferenceType.ADHOC_CONF
                            || (mConfType == ConferenceType.SCHEDULE_CONF && host)) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(Boolean.FALSE.equals(conferencePresenter.isHostJoined()) ? View.VISIBLE : View.GONE);
                    }
                    break;
                case R.id.menuRaiseHand:
                    if (mConfType == ConferenceType.ADHOC_CONF
                            || (mConfType == ConferenceType.SCHEDULE_CONF && host)) {
                        view.setVisibility(View.GONE);
                    } else {
                        // Raise Hand is shown to scheduled guests only once the host has joined,
                        // labelled lower or raise by the current hand state.
                        boolean visible = conferencePresenter.isHostJoined();
                        view.setVisibility(visible ? View.VISIBLE : View.GONE);
                        if (visible) {
                            if (conferencePresenter.isHandRaised()) {
                                ((TextView) view).setText(R.string.conference_menu_lower_hand);
                            } else {
                                ((TextView) view).setText(R.string.conference_menu_raise_hand);
                            }
                        }
                    }
                    break;
                case R.id.menuRemindHost:
                    if (mConfType == ConferenceType.ADHOC_CONF
                            || (mConfType == ConferenceType.SCHEDULE_CONF && host)) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(!conferencePresenter.isHostJoined() ? View.VISIBLE : View.GONE);
                    }
                    break;
                // Show Recordings appears for ad hoc meetings and scheduled hosts, and only when
                // at least one clip exists.
                case R.id.menuShowRecording:
                    if (mConfType == ConferenceType.ADHOC_CONF || (mConfType == ConferenceType.SCHEDULE_CONF && host)) {
                        view.setVisibility(View.VISIBLE);
                        if (recordAndPlayPresenter != null && recordAndPlayPresenter.getMeetingRecordedList().size() > 0) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    break;
                case R.id.menuStartRecording:
                    if (mConfType == ConferenceType.ADHOC_CONF || (mConfType == ConferenceType.SCHEDULE_CONF && host)) {
                        view.setVisibility(View.VISIBLE);
                        if (view instanceof TextView) {
                            // While recording, a user whose email matches the recorder is treated
                            // as host so they can stop their own recording. Because host is a
                            // loop-wide local, this also makes it true for any child checked later
                            // in the loop.
                            if (isRecording) {
                                if (PersistenceManager.getInstance().getUserProfile().mEmail.equalsIgnoreCase(recordingParticipantUri))
                                    host = true;
                                if(host) {
                                    view.setVisibility(View.VISIBLE);
                                    ((TextView) view).setText(R.string.conference_menu_stop_recording);
                                }
                                else
                                    view.setVisibility(View.GONE);
                            } else
                                ((TextView) view).setText(R.string.conference_menu_start_recording);
                        }
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    break;
            }

        }

    }

    @Override
    public void onBottomSheetMenuItemSelected(int itemID, int menuID, String tag) {
        switch (itemID) {
            case R.id.addMedia:
                ScheduleConfAddMediaOptionDialog addMediaOptionDialog
                        = new ScheduleConfAddMediaOptionDialog();
                addMediaOptionDialog.show(getChildFragmentManager(), "ScheduleConfMediaOptionDialog");
                addMediaOptionDialog.setListener(ScheduleConfAddMediaListener);
                // Flags the add-media dialog as shown so a later join "ok" does not offer it
                // again.
                mIsMediaDialogShown = true;
                break;

            case R.id.menuAttendees:
                ArrayList<ConferenceParticipant> participants = null;
                if (conferencePresenter != null) {
                    participants = conferencePresenter.getMeetingParticipantList(mMeetingId);
                }
                ((ConferenceAudioActivity) getActivity()).showAttendees(conferencePresenter.getScheduleConfJoinInfo(), participants);
                break;

            case R.id.menuLobbyManagement:
                break;

            case R.id.menuLectureMode:
                // Lecture mode and room lock are toggled by sending the opposite of the
                // presenter's current state; the results arrive in updateLectureMode and
                // uccSetMeetingLockStatus.
                if (conferencePresenter.isLectureMode())
                    conferencePresenter.setMeetingLectureMode(mMeetingId, "off");
                else
                    conferencePresenter.setMeetingLectureMode(mMeetingId, "on");
                break;

            case R.id.menuLockRoom:
                if (conferencePresenter != null) {
                    if (!conferencePresenter.isConferenceLocked())
                        conferencePresenter.clickScheduledMeetingLock(mMeetingId, true);
                    else
                        conferencePresenter.clickScheduledMeetingLock(mMeetingId, false);
                }
                break;
            case R.id.menuMeetingDetails:
                ((ConferenceAudioActivity) getActivity()).viewInformation();
                break;
            case R.id.menuRaiseHand:
                FileLogUtils.d(TAG, "menuRaiseHand clicked");
                // Only a scheduled guest can raise or lower a hand; for a host or without join
                // info the tap does nothing.
                if (conferencePresenter.getScheduleConfJoinInfo() != null && !conferencePresenter.getScheduleConfJoinInfo().isHost()) {
                    FileLogUtils.d(TAG, "User is not host display wave option");
                    if (conferencePresenter.isHandRaised()) {
                        conferencePresenter.setMeetingWaveMode(mMeetingId, "off");
                    } else {
                        conferencePresenter.setMeetingWaveMode(mMeetingId, "on");
                    }
                }
                break;
            case R.id.menuRemindHost:
                conferencePresenter.clickRemindHost(mMeetingId);
                break;
            case R.id.menuShowRecording:
                if (recordAndPlayPresenter != null && recordAndPlayPresenter.getMeetingRecordedList().size() > 0) {
                    try {
                        if (!getActivity().isFinishing()) {
                            RecordedFilesDialog recordedFilesDialog = new RecordedFilesDialog();
                            Bundle bundle = new Bundle();
                            // Opened with meeting_ongoing true. The shared listener's onOk deletes
                            // checked clips and stays, while its exit choices close the activity.
                            bundle.putBoolean("meeting_ongoing", true);
                            recordedFilesDialog.setArguments(bundle);
                            recordedFilesDialog.show(getChildFragmentManager(), "RecordedFilesDialog");
                            recordedFilesDialog.setListener(RecordedFilesDialogListener);
                        }
                    } catch (IllegalStateException exception) {
                        FileLogUtils.d(TAG, TAG + " RecordedFilesDialog: IllegalStateException : exception is " + exception.toString());
                    } catch (Exception exception) {
                        FileLogUtils.d(TAG, TAG + " RecordedFilesDialog: exception is " + exception.toString());
                    }

                } else {
                    showToastMessage("No meeting recordings");
                }
                break;
            case R.id.menuStartRecording:
                // Starting needs no confirmation; stopping asks first through a dialog that has a
                // cancel button.
                if (!isRecording) {
                    if (recordAndPlayPresenter != null)
                        recordAndPlayPresenter.clickMeetingRecordStart(mMeetingId);
                } else {
                    if (recordAndPlayPresenter != null)
                        showRecordingEndConfirmationDailog(true, false);
                }
                break;
        }
    }

    @Override
    public void groupCallEnded() {
    }

    /**
     * Handles the phone-number dialog for call-me audio. A chosen number starts a call-me request
     * for the scheduled conference.
     */
    private final ScheduleConfInputMSISDNDialog.ScheduleConfInputMSISDNDialogListener ScheduleCnfInputMSISDNDialogListener = new ScheduleConfInputMSISDNDialog.ScheduleConfInputMSISDNDialogListener() {
        @Override
        public void onNewMSISDNSelected(String msisdn) {
            if (conferencePresenter != null) {
                conferencePresenter.clickScheduledMeetingCallMe(conferencePresenter.getScheduleConfJoinInfo().getConferenceId(), msisdn);
            }
        }

        @Override
        public void onDialogCancel() {
            // On cancel, the add-media dialog is offered again only while no media dialog has been
            // flagged as shown.
            if (!mIsMediaDialogShown) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ScheduleConfAddMediaOptionDialog dialog = new ScheduleConfAddMediaOptionDialog();
                                dialog.show(getChildFragmentManager(), "ScheduleConfMediaOptionDialog");
                                dialog.setListener(ScheduleConfAddMediaListener);
                                mIsMediaDialogShown = true;
                            }
                        } catch (IllegalStateException exception) {
                            FileLogUtils.d(TAG, TAG + " ScheduleConfAddMediaOptionDialog: IllegalStateException : exception is " + exception.toString());
                        } catch (Exception exception) {
                            FileLogUtils.d(TAG, TAG + " ScheduleConfAddMediaOptionDialog: exception is " + exception.toString());
                        }
                    }
                });
            }
        }
    };

    /**
     * Handles the scheduled-meeting media choice. Each choice first tells the presenter to stop
     * offering the add-media item.
     */
    private final ScheduleConfAddMediaOptionDialog.ScheduleConfAddMediaOptionDialogListener ScheduleConfAddMediaListener = new ScheduleConfAddMediaOptionDialog.ScheduleConfAddMediaOptionDialogListener() {
        @Override
        public void onSelectSDKAddAvOption() {
            showAddMediaOption(false);
            strConferenceAVType = "audio";

            if (conferencePresenter != null) {
                // In-app audio is added under the scheduled conference id, and the audio type
                // becomes APP.
                conferencePresenter.clickAddAV(conferencePresenter.getScheduleConfJoinInfo().getConferenceId(),false);
                updateAudioModeUI(false);
                mConferenceAudioType = ConferenceAudioType.APP;
            }
        }

        @Override
        public void onSelectCallMeOption() {
            // Call-me opens the phone-number dialog, posted to the main looper and guarded against
            // a finishing activity.
            showAddMediaOption(false);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ScheduleConfInputMSISDNDialog addMediaOptionDialog = new ScheduleConfInputMSISDNDialog();
                            addMediaOptionDialog.show(getChildFragmentManager(), "ScheduleConfInputMSISDNDialog");
                            addMediaOptionDialog.setListener(ScheduleCnfInputMSISDNDialogListener);
                        }
                    } catch (IllegalStateException exception) {
                        FileLogUtils.d(TAG, TAG + " ScheduleConfInputMSISDNDialog: IllegalStateException : exception is " + exception.toString());
                    } catch (Exception exception) {
                        FileLogUtils.d(TAG, TAG + " ScheduleConfInputMSISDNDialog: exception is " + exception.toString());
                    }
                }
            });
        }

        @Override
        public void onSelectCallInOption() {
            showAddMediaOption(false);
            String strDialUri = conferencePresenter.getScheduleConfJoinInfo().getDialUri();
            String strAttendeeId = conferencePresenter.getScheduleConfJoinInfo().getAttendeeId();

            if (strAttendeeId != null
                    && !strAttendeeId.isEmpty()) {
                // Drop the trailing '#', it is appended again after the conference id and password
                if (strDialUri != null && !strDialUri.isEmpty() && strDialUri.endsWith("#")) {
                    strDialUri = strDialUri.substring(0, strDialUri.length() - 1);
                    FileLogUtils.d(TAG, "ConferenceAudioFragment onSelectCallInOption before attendeeId strDialUri:" + strDialUri);
                }

                mConferenceAudioType = ConferenceAudioType.CALL_IN;
                int ampPos = strDialUri !=null ? strDialUri.indexOf(";") : 0;
                // When the dial uri already holds the conference id after ";", the ";" becomes
                // ",,"; for example "5551234;123456" becomes "5551234,,123456".
                if (ampPos > 0) {
                    strDialUri = strDialUri.replace(";", ",,");
                } else {
                    strDialUri = strDialUri + ",," + conferencePresenter.getScheduleConfJoinInfo().getConferenceId();
                }

                // The host password is appended for hosts when it is set and not "null"; otherwise
                // the participant password is appended under the same test.
                if (conferencePresenter.getScheduleConfJoinInfo().isHost()
                        && !TextUtils.isEmpty(conferencePresenter.getScheduleConfJoinInfo().getHostPassword())
                        && !conferencePresenter.getScheduleConfJoinInfo().getHostPassword().equalsIgnoreCase("")
                        && !conferencePresenter.getScheduleConfJoinInfo().getHostPassword().equalsIgnoreCase("null")) {
                    strDialUri = strDialUri + ",," + conferencePresenter.getScheduleConfJoinInfo().getHostPassword();
                } else if (!TextUtils.isEmpty(conferencePresenter.getScheduleConfJoinInfo().getParticipantPassword())
                        && !conferencePresenter.getScheduleConfJoinInfo().getParticipantPassword().equalsIgnoreCase("null")) {
                    strDialUri = strDialUri + ",," + conferencePresenter.getScheduleConfJoinInfo().getParticipantPassword();
                }

                strDialUri = strDialUri + "#";
            }

            FileLogUtils.d(TAG, "ConferenceAudioFragment onSelectCallInOption phoneNumber:" + "strDialUri:" + strDialUri);
            Uri mCallNumberToDial = Uri.parse("tel:" + strDialUri);

            // ACTION_CALL places the call directly and needs the CALL_PHONE permission. The
            // conference is marked active app-wide before the dialer opens.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.putExtra(EXTRA_IS_FROM_CONFERENCE, true);
            intent.setData(mCallNumberToDial);
            if (!UCCMainApp.getInstance().isConferenceActive()) {
                UCCMainApp.getInstance().setIsConferenceActive(true);
            }
            startActivity(intent);
        }

        @Override
        public void newDesign() {
            FileLogUtils.d(TAG, "ConferenceAudioFragment newDesign:");
            showToastMessage("New design");
            showConferenceAudioConnectionFragment();
        }

        @Override
        public void onCancelled() {
            if (conferencePresenter != null) {
                switch (mConfType) {
                    case ADHOC_CONF:
                        conferencePresenter.clickEndMeeting(mMeetingId);
                        getActivity().finish();
                        break;
                    case SCHEDULE_CONF:
                        showAddMediaOption(true);
                        break;
                }
            }

        }
    };

    /**
     * Receives the three actions registered in setupUI, but only whiteboard state is handled, by
     * showing or hiding the banner; the extra defaults to false.
     */
    private class EventStateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.valsaro.uccapp.android.ActionWBState":
                    boolean wbState = intent.getBooleanExtra("extra_wb_state", false);
                    showOngoingWBBanner(wbState);
                    break;
            }
        }
    }
}
