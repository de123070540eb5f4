/*
 * Drives the video-call screen: it binds itself as the in-call view of the host activity's
 * CallPresenter and forwards button presses, menu picks and contact-picker results to that
 * presenter. The presenter calls back through the InCallView methods to update caller name, status
 * text, timers, and the hold, mute and speaker buttons. Video frames come from the SDK manager's
 * local and remote views, which are re-parented into this layout on each resume. Once
 * resizeVideoLocalView has run, the small local preview can be dragged and snaps to one of four
 * screen corners. Header and bottom bars auto-hide and are toggled by touching the remote video.
 */
package com.norlerel.ucc.ui.call.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.TextAndIconArrayAdapter;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.ui.activities.ContactsSelectionActivity;
import com.norlerel.ucc.core.fragment.BottomSheetFragment;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenter;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.ui.call.InCallView;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * Expects to be hosted by CallActivity, which it casts its activity to for the presenter and for
 * the hold header.
 */
public class VideoCallFragment extends BaseFragment implements InCallView, View.OnClickListener,
        View.OnTouchListener {
    public static final String TAG = "VideoCallFragment";
    private CallPresenter presenter;
    private String strSessionId = null;
    private String strRemoteUri = null;
    /**
     * Tracks whether outgoing video is on; only the downgrade button flips it, and it picks which
     * presenter call that button makes next.
     */
    private boolean isVideoOn = true;
    private boolean showTwoCallsOnLaunch = false;
    private String heldCallDisplayName = null;
    /**
     * Set in onPause and cleared in onResume, so onResume can tell a real return from the
     * background from a plain resume.
     */
    private boolean videoPaused = false;
    /**
     * True from setupUI until the first onResume, so the video view is resumed once for a freshly
     * built view even without a prior pause.
     */
    private boolean newInstance = false;
    /**
     * One bottom sheet is reused for both the main options menu and the transfer sub-menu; its
     * menu resource is swapped before each show.
     */
    private BottomSheetFragment mBottomSheetFragment;
    private String mPAFLineInfo = null;
    private String mRemotePartyDisplayName = null;
    /**
     * When true, onResume leaves the hold button as it is even if the presenter reports this
     * session on hold.
     */
    private boolean isCallSwapped = false;

    /* UI */
    @BindView(R.id.localVideoView)
    RelativeLayout mLocalVideoView;
    /**
     * Fields bound by ButterKnife are only valid while the view exists; the InCallView callbacks
     * use them directly.
     */
    @BindView(R.id.videoFrameLayout)
    FrameLayout mVideoFrameLayout;
    @BindView(R.id.remoteVideoView)
    LinearLayout mRemoteVideoView;
    @BindView(R.id.btnVideoDowngrade)
    ImageView mBtnVideoDownGrade;
    @BindView(R.id.btnVideoHold)
    ImageView mBtnVideoHold;
    @BindView(R.id.btnVideoMute)
    ImageView mBtnVideoMute;
    @BindView(R.id.btnVideoSpeaker)
    ImageView mBtnVideoSpeaker;
    @BindView(R.id.more_options)
    ImageView mBtnMoreOptions;
    @BindView(R.id.back_button)
    ImageView mBtnBack;
    @BindView(R.id.btnVideoStopCall)
    View mmBtnVideoStopCall;
    @BindView(R.id.btnVideoSwitch)
    View mmBtnVideoSwitch;
    @BindView(R.id.txtVideoCallerName)
    TextView txtVideoCallerName;
    @BindView(R.id.txtVideoStatus)
    TextView txtVideoStatus;
    @BindView(R.id.header_view)
    RelativeLayout headerLayout;
    @BindView(R.id.bottom_view)
    LinearLayout bottomLayout;

    /* Call Transfer type */
    private static final int CALL_TRANSFER_CONSULT = 1;
    /**
     * Request codes for the contact picker; onActivityResult uses them to choose between starting
     * a consult call and a blind transfer.
     */
    private static final int CALL_TRANSFER_BLIND = 2;

    /* For resizing of the video view according to the window size */
    private final int LOCAL_VIDEO_WIDTH = 95;
    /**
     * Local preview size in dp; resizeVideoLocalView converts both to pixels, and the dp values
     * are also subtracted as-is from the pixel midpoints.
     */
    private final int LOCAL_VIDEO_HEIGHT = 125;
    /**
     * Pixel width of the local preview, used to keep the snapped view inside the right edge.
     */
    private int mLocalVideoViewWidth;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Snap thresholds, set only in resizeVideoLocalView; until then they are zero, and onTouch is
     * not attached before that call anyway.
     */
    private int mMidPointX;
    private int mMidPointY;

    /* For dragging the local view and move it to different locations of the screen */
    private float mDeltaX;
    /**
     * Offset between the preview's position and the finger's raw position, captured on ACTION_DOWN
     * so the view moves without jumping under the finger.
     */
    private float mDeltaY;

    /*
     * These are the arguments to pass in the arguments when starting a new fragment.
     */
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_PHONE_NUMBER = "phoneNum";
    private static final String KEY_IS_CONSULT_TRANSFER = "isConsultTransfer";
    private static final String KEY_HELD_CALL_DISP_NAME = "heldCallDispName";
    private static final String KEY_SHOW_TWO_CALLS = "showTwoCalls";
    private static final String KEY_PAF_LINE_INFO = "pafLineInfo";
    private static final String KEY_REMOTE_PARTY_DISPLAY_NAME = "remotePartyDisplayName";
    private static final String KEY_SWAP_CALL = "swapCall";

    /**
     * Row positions in the audio-route dialog; the strings and enabled arrays in toggleAudio and
     * the dialog click listener both index by these.
     */
    private static final int BLUETOOTH = 0;
    private static final int EARPIECE = 1;
    private static final int SPEAKER = 2;

    /**
     * Show video call from a call transfer start.
     *
     * @param strRemoteUri          String
     * @param strSessionId          String
     * @param isConsultTransfer     boolean: Trying to start VideoCallFragment
     *                              for a call transfer operation.
     * @param heldCallDisplayName   String: The name of the held call shown
     *                              in the hold header.
     * @param mPAFLineInfo          String
     * @param mRemotePartyDisplayName String
     * @param isCallSwapped         boolean: When a active call is switched to a held call.
     * @return VideoCallFragment
     */
    public static VideoCallFragment newInstance(String strRemoteUri, String strSessionId, boolean isConsultTransfer,
                                                String heldCallDisplayName, String mPAFLineInfo, String mRemotePartyDisplayName,
                                                boolean isCallSwapped) {
        FileLogUtils.d(TAG, "newInstance() 3 phoneNumber="
                + strRemoteUri + ", strSessionId=" + strSessionId
                + ", isConsultTransfer=" + isConsultTransfer
                + ", heldCallDisplayName=" + heldCallDisplayName);
        // Packs every value into the arguments bundle so setupUI can read them back after the
        // fragment is created or recreated.
        final Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUMBER, strRemoteUri);
        args.putString(KEY_SESSION_ID, strSessionId);

        /* For 2 calls on launch */
        args.putString(KEY_HELD_CALL_DISP_NAME, heldCallDisplayName);
        // This factory always asks for the hold header to be shown, with heldCallDisplayName as
        // its label.
        args.putBoolean(KEY_SHOW_TWO_CALLS, true);
        args.putBoolean(KEY_IS_CONSULT_TRANSFER, isConsultTransfer);
        args.putString(KEY_PAF_LINE_INFO, mPAFLineInfo);
        args.putString(KEY_REMOTE_PARTY_DISPLAY_NAME, mRemotePartyDisplayName);
        args.putBoolean(KEY_SWAP_CALL, isCallSwapped);

        VideoCallFragment fragment = new VideoCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param strRemoteUri             String
     * @param strSessionId             String
     * @param pafLineInfo              String
     * @param remotePartyDisplayName   String
     * @return VideoCallFragment
     */
    public static VideoCallFragment newInstance(String strRemoteUri, String strSessionId, String pafLineInfo,
                                                String remotePartyDisplayName) {
        FileLogUtils.d(TAG, "newInstance() 1 phoneNumber="
                + strRemoteUri + ", strSessionId=" + strSessionId);
        // This factory sets no held-call name, two-calls or swap keys, so setupUI falls back to
        // false for both booleans and hides the hold header.
        final Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUMBER, strRemoteUri);
        args.putString(KEY_SESSION_ID, strSessionId);
        args.putString(KEY_PAF_LINE_INFO, pafLineInfo);
        args.putString(KEY_REMOTE_PARTY_DISPLAY_NAME, remotePartyDisplayName);
        VideoCallFragment fragment = new VideoCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_call;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "setupUI()");
        // Marks the view as new so the first onResume calls resumeVideoView even though no onPause
        // came first.
        newInstance = true;
        // The presenter lives on CallActivity and is shared with other call screens; binding
        // routes its view callbacks here until onDestroyView unbinds.
        presenter = getActivity() != null ? ((CallActivity) getActivity()).getCallPresenter() : null;
        if (presenter != null) {
            presenter.bindInCallView(this);
        }

        // Fields keep their defaults when there are no arguments; the two factories always set
        // them.
        Bundle args = getArguments();
        if (args != null) {
            strSessionId = args.getString(KEY_SESSION_ID);
            FileLogUtils.d(TAG, "setupUI() strSessionId=" + strSessionId);
            strRemoteUri = args.getString(KEY_PHONE_NUMBER);
            heldCallDisplayName = args.getString(KEY_HELD_CALL_DISP_NAME);
            showTwoCallsOnLaunch = args.getBoolean(KEY_SHOW_TWO_CALLS, false);
            mPAFLineInfo = args.getString(KEY_PAF_LINE_INFO);
            mRemotePartyDisplayName = args.getString(KEY_REMOTE_PARTY_DISPLAY_NAME);
            // Replaces the stored remote URI with the number the presenter extracts, which later
            // feeds display names and transfer requests.
            strRemoteUri = presenter.getNumberFromUri(strRemoteUri);
            isCallSwapped = args.getBoolean(KEY_SWAP_CALL, false);
        }

        // Tapping the remote video hides the bars if shown; if hidden it shows them and schedules
        // the 7-second auto-hide. Returning false leaves the event unconsumed.
        mRemoteVideoView.setOnTouchListener((arg0, arg1) -> {
            if (headerLayout.getVisibility() == View.VISIBLE) {
                headerLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                hideHeaderAndBottomUI();
            }
            return false;
        });

        // Show bottom sheet to hold or transfer current call
        mBottomSheetFragment = new BottomSheetFragment();
        mBottomSheetFragment.setOnClickListener(this);
        // Complete transfer starts hidden; showCompleteTransferButton changes which transfer items
        // the sheet shows.
        mBottomSheetFragment.addItemToHideList(R.id.call_option_complete_transfer);

        // The hold header belongs to the activity, so its state is set here from the launch
        // arguments.
        if (showTwoCallsOnLaunch) {
            ((CallActivity) getActivity()).showHoldHeader(heldCallDisplayName);
        } else {
            ((CallActivity) getActivity()).hideHoldHeader();
        }

        // Runs once here and again from updateCallDetailInfo whenever the presenter pushes new
        // call details.
        updateUi();
    }

    /**
     * Refreshes caller name, mute icon and speaker state from current fields and presenter state.
     */
    @Override
    protected void updateUi() {
        super.updateUi();

        // Update caller info
        if (TextUtils.isEmpty(mRemotePartyDisplayName)) {
            // A display name from the arguments is kept; only an empty or null one is rebuilt from
            // the remote URI.
            mRemotePartyDisplayName = Utils.getDisplayName(strRemoteUri);
        }
        // Tries to format the name as a US number; if the result is not a valid phone number the
        // raw name is shown instead.
        String remoteParty = NumberUtils.getInstance().getFormattedUSNumber(mRemotePartyDisplayName);
        if (!NumberUtils.getInstance().isValidPhoneNumber(remoteParty)) {
            remoteParty = mRemotePartyDisplayName;
        }
        // Names containing "@" are shown unchanged, skipping the number formatting above.
        txtVideoCallerName.setText(mRemotePartyDisplayName.contains("@") ? mRemotePartyDisplayName : remoteParty);

        // Update mute button to reflect the current state
        presenter.updateMuteIconStatus(strSessionId);

        // initialize speaker status
        boolean isOn = presenter.getSpeakerState(strSessionId);
        // Speaker state is read from the presenter and then pushed back through updateSpeaker,
        // which re-applies it and redraws the button.
        FileLogUtils.d(TAG, "setupUI() initial speaker state = " + isOn);
        updateSpeaker(strSessionId, isOn);
    }

    @Override
    public void onPause() {
        FileLogUtils.d(TAG, "onPause() ");
        super.onPause();
        // Lets the next onResume know the video view must be resumed.
        videoPaused = true;
    }

    @Override
    public void onResume() {
        FileLogUtils.d(TAG, "onResume() ");
        super.onResume();
        // The SDK's views are fetched and re-attached on every resume, since each can sit in only
        // one parent at a time.
        uccSetLocalView(UCCSDKManagerImpl.getVideoLocalView());
        uccSetRemoteView(UCCSDKManagerImpl.getVideoRemoteView());

        // Need to add video listener again
        presenter.setVideoListenerOnResume();

        // Resume the video view only after an actual pause or for a new instance
        if (videoPaused || newInstance) {
            // Both flags go to the presenter, then are cleared so later resumes without a pause
            // skip this step.
            presenter.resumeVideoView(videoPaused, newInstance);
            newInstance = false;
            videoPaused = false;
        }

        // Show the held state on the hold button unless the call was swapped
        if (!isCallSwapped && presenter.isCallOnHold(strSessionId)) {
            // Selected state plus the play drawable mark the call as held, matching the icon the
            // hold click handler sets.
            mBtnVideoHold.setSelected(true);
            mBtnVideoHold.setImageDrawable(getResources().getDrawable(R.drawable.play));
        }
    }

    @Override
    public void onDestroyView() {
        FileLogUtils.d(TAG, "onDestroyView() ");
        // Unbinds before the views are torn down so the presenter stops calling into bound views
        // that are going away.
        if (presenter != null) {
            presenter.unbindInCallView();
        }
        super.onDestroyView();
    }

    /**
     * Dismisses only when shown, so menu actions can call it whether or not the sheet is up.
     */
    private void hideBottomSheet() {
        if (mBottomSheetFragment.isVisible()) {
            mBottomSheetFragment.dismiss();
        }
    }

    /**
     * Handles the bound buttons and also the bottom-sheet menu items, since the sheet is given
     * this fragment as its click listener.
     */
    @Override
    @OnClick({
            R.id.back_button, R.id.more_options,
            R.id.btnVideoStopCall,
            R.id.btnUpgradeToMeeting,
            R.id.btnVideoMute,
            R.id.btnVideoDowngrade,
            R.id.btnVideoHold,
            R.id.btnVideoSpeaker,
            R.id.btnVideoSwitch
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnVideoStopCall:
                presenter.clickEndCall();
                break;
            // Meeting upgrade from the sheet puts the call on hold first when it isn't held, then
            // asks for the upgrade.
            case R.id.call_option_meet_now:
                // Initiate Meeting upgrade
                hideBottomSheet();
                FileLogUtils.d(TAG, "Initiate meeting upgrade");
                if (!presenter.isOnHold()) {
                    mBtnVideoHold.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    presenter.clickHoldCall();
                }
                presenter.upgradeToMeeting();
                break;
            case R.id.btnUpgradeToMeeting:
                // Initiate Meeting upgrade
                presenter.upgradeToMeeting();
                break;
            case R.id.btnVideoMute:
                // toggleMute returns the new state; true selects the mute drawable here.
                boolean newState = presenter.toggleMute();
                mBtnVideoMute.setImageDrawable(getResources().getDrawable(
                        newState ? R.drawable.mute : R.drawable.unmute));
                break;
            case R.id.btnVideoDowngrade:
                // Swaps the icon and asks the presenter to drop or add video, flipping isVideoOn
                // so the next tap does the opposite.
                if (isVideoOn) {
                    mBtnVideoDownGrade.setImageDrawable(getResources().getDrawable(R.drawable.video));
                    presenter.clickCallRemoveVideo();
                    isVideoOn = false;
                } else {
                    mBtnVideoDownGrade.setImageDrawable(getResources().getDrawable(R.drawable.video_off));
                    presenter.clickCallAddVideo();
                    isVideoOn = true;
                }
                break;
            case R.id.btnVideoHold:
                // The icon is changed before the presenter call: play while held, hold while
                // active.
                if (!presenter.isOnHold()) {
                    mBtnVideoHold.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    presenter.clickHoldCall();
                } else {
                    mBtnVideoHold.setImageDrawable(getResources().getDrawable(R.drawable.hold));
                    presenter.clickUnHoldCall();
                }
                break;
            case R.id.btnVideoSpeaker:
                // Inverts the presenter's current speaker state for this session, redraws the
                // button, then applies it.
                boolean isOn = !presenter.getSpeakerState(strSessionId);
                FileLogUtils.d(TAG, "onClick() btnVideoSpeaker clicked. setting speaker state to: " + isOn);
                updateSpeakerButton(isOn);
                presenter.clickSpeaker(strSessionId, isOn);
                break;
            case R.id.btnVideoSwitch:
                // Flips the button's selected state as a visual toggle alongside the camera flip.
                boolean isSelected = mmBtnVideoSwitch.isSelected();
                mmBtnVideoSwitch.setSelected(!isSelected);
                presenter.clickFlipCamera();
                break;
            // Closes the main menu and reopens the same sheet with the transfer menu.
            case R.id.call_option_transfer:
                hideBottomSheet();
                if (getFragmentManager() != null) {
                    mBottomSheetFragment.setShowAsGrid(false);
                    mBottomSheetFragment.setMenuResource(R.menu.bottomsheet_video_call_transfer);
                    mBottomSheetFragment.show(getFragmentManager(), "BottomSheetFragment");
                }
                break;
            case R.id.call_option_complete_transfer:
                hideBottomSheet();
                // Initiate consult transfer
                FileLogUtils.d(TAG, "Initiate consult transfer");
                presenter.clickConsultCallTransfer(strRemoteUri);
                break;
            // Opens the contact picker; the chosen contact comes back in onActivityResult under
            // CALL_TRANSFER_CONSULT.
            case R.id.menuConsultTransfer:
                startActivityForResult(ContactsSelectionActivity.getIntent(getActivity(),
                        "callTransferConsult",
                        mPAFLineInfo, strSessionId, strRemoteUri, true), CALL_TRANSFER_CONSULT);
                hideBottomSheet();
                break;
            // Same picker flow, with the result handled as a blind transfer.
            case R.id.menuBlindTransfer:
                startActivityForResult(ContactsSelectionActivity.getIntent(getActivity(),
                        "callTransferBlind",
                        mPAFLineInfo, strSessionId, strRemoteUri, true), CALL_TRANSFER_BLIND);
                hideBottomSheet();
                break;
            case R.id.menuCancelTransfer:
                hideBottomSheet();
                break;
            case R.id.call_option_switch_device:
                // Move the call to a different device
                hideBottomSheet();
                FileLogUtils.d(TAG, "Initiate switch device");
                presenter.clickSwitchDevice();
                break;
            // Shows the main call options; items hidden through addItemToHideList stay out of it.
            case R.id.more_options:
                if (getFragmentManager() != null) {
                    mBottomSheetFragment.setShowAsGrid(false);
                    mBottomSheetFragment.setMenuResource(R.menu.video_call_bottom_sheet);
                    mBottomSheetFragment.show(getFragmentManager(), "BottomSheetFragment");
                }
                break;
            // Opens the audio route chooser rather than toggling Bluetooth directly.
            case R.id.call_option_bluetooth:
                hideBottomSheet();
                toggleAudio();
                break;

            // Delegates to the activity's back handling, which decides what leaving this screen
            // does.
            case R.id.back_button:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Drags the local preview while the finger moves and, on release, snaps it to a corner chosen
     * by the midpoints from resizeVideoLocalView.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen based, so storing view position minus finger position
                // keeps that offset fixed during the drag.
                mDeltaX = view.getX() - event.getRawX();
                mDeltaY = view.getY() - event.getRawY();
                FileLogUtils.d(TAG, "mLocalVideoView: MotionEvent.ACTION_DOWN: mDeltaX is " + mDeltaX
                        + ", mDeltaY is " + mDeltaY);
                break;

            case MotionEvent.ACTION_UP:
                float newXPos;
                float newYPos;
                // Picks a corner by where the view's top-left would land. E.g. with mMidPointX 445
                // and mMidPointY 595, a drop at x 600, y 100 is right-top. A point exactly on
                // either midpoint falls through to right-bottom.
                float xAxis = event.getRawX() + mDeltaX;
                float yAxis = event.getRawY() + mDeltaY;
                // Left top
                if ((xAxis < mMidPointX) && (yAxis < mMidPointY)) {
                    newYPos = 0;
                    newXPos = 0;
                }
                // Right top
                else if ((xAxis > mMidPointX) && (yAxis < mMidPointY)) {
                    newYPos = 0;
                    newXPos = mScreenWidth - mLocalVideoViewWidth;
                }
                // Left bottom
                else if ((xAxis < mMidPointX) && (yAxis > mMidPointY)) {
                    // Bottom corners sit one preview height above mScreenHeight, converted from dp
                    // with the current display density.
                    newYPos = mScreenHeight - (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, LOCAL_VIDEO_HEIGHT, getResources().getDisplayMetrics());
                    newXPos = 0;
                }
                // Right bottom
                else {
                    // Right-bottom: at density 3 on a 1080 px wide screen, x becomes 1080 - 285 =
                    // 795 and y becomes 1440 - 375 = 1065.
                    newYPos = mScreenHeight - (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, LOCAL_VIDEO_HEIGHT, getResources().getDisplayMetrics());
                    newXPos = mScreenWidth - mLocalVideoViewWidth;
                }

                // Positions are set through setX/setY, which move the view without changing its
                // layout params.
                view.setY(newYPos);
                view.setX(newXPos);
                FileLogUtils.d(TAG, "mLocalVideoView: MotionEvent.ACTION_UP: event.getRawY() + mDeltaY is "
                        + yAxis + ", event.getRawX() + mDeltaX is "
                        + xAxis);
                FileLogUtils.d(TAG, "mLocalVideoView: MotionEvent.ACTION_UP: newYPos is " + newYPos
                        + ", newXPos is " + newXPos);
                break;

            case MotionEvent.ACTION_MOVE:
                // Follows the finger by adding back the offset saved on ACTION_DOWN.
                view.setY(event.getRawY() + mDeltaY);
                view.setX(event.getRawX() + mDeltaX);
                break;

            default:
                // Other actions, such as ACTION_CANCEL, are not consumed and leave the view where
                // it is.
                return false;
        }
        // Consuming DOWN is needed to receive the MOVE and UP events of the same gesture.
        return true;
    }

    /**
     * Posts a hide after 7000 ms; it hides only if the header is still visible. Earlier posts are
     * not cancelled, so each show adds another pending hide.
     */
    private void hideHeaderAndBottomUI() {
        // The Handler binds to the calling thread's looper, the UI thread in every call here, so
        // the runnable may touch views.
        new Handler().postDelayed(() -> {
            if (headerLayout.getVisibility() == View.VISIBLE) {
                headerLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        }, 7000);
    }

    // Binding

    @Override
    public void setCallerName(final String name) {
        // Uses the same "@" rule as updateUi, but formats with Utils rather than NumberUtils.
        String callerName = Utils.getDisplayName(name);
        txtVideoCallerName.setText(callerName.contains("@") ? callerName : Utils.getFormattedUSNumber(callerName));
    }

    @Override
    public void setCallerId(final String id) {

    }

    @Override
    public void setCallerImage(final String image) {

    }

    @Override
    public void setCallerPhoto(final CallDetailInfo callerID) {

    }

    @Override
    public void setCallInfoText(String info) {
        //update call state
        txtVideoStatus.setText(info);
    }

    /**
     * Updates the status text only while the hold button is clickable, so enableHoldButton(false)
     * freezes the timer text.
     */
    @Override
    public void setCallDuration(long hours, long minutes, long seconds) {
        String timeString;
        if (mBtnVideoHold.isClickable()) {
            // if minutes exceeds an hour, it shows 00:00:00 format with hours included
            if (hours > 0) {
                // E.g. 1 h 2 min 3 s gives "01:02:03", while 0 h 5 min 7 s gives "05:07".
                timeString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                timeString = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            }
            // The prefix follows the presenter's hold state, so the same timer reads as connected
            // or on hold.
            if (!presenter.isOnHold()) {
                txtVideoStatus.setText(getResources().getString(R.string.call_status_connected) + " : " + timeString);
            } else {
                txtVideoStatus.setText(getResources().getString(R.string.call_status_on_hold) + " : " + timeString);
            }
        }
    }

    /**
     * Shows the plain connected or connecting status with no timer.
     */
    @Override
    public void hideCallDuration(boolean isConnected) {
        if (isConnected) {
            txtVideoStatus.setText(getResources().getString(R.string.call_status_connected));
        } else {
            txtVideoStatus.setText(getResources().getString(R.string.call_status_connecting));
        }
    }

    @Override
    public void setHeldCallDuration(long hours, long minutes, long seconds) {
        // Formats like setCallDuration and hands the text to the activity's hold header; skipped
        // when detached.
        if (getActivity() != null) {
            String timeString;
            // if minutes exceeds an hour, it shows 00:00:00 format with hours included
            if (hours > 0) {
                timeString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                timeString = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            }
            ((CallActivity) getActivity()).setHoldCallTime(timeString);
        }
    }

    @Override
    public void hideHeldCallDuration() {
        // An empty string clears the activity's held-call time; nothing happens if the host is not
        // CallActivity.
        if (getActivity() instanceof CallActivity) {
            ((CallActivity) getActivity()).setHoldCallTime("");
        }
    }

    /**
     * Only hold and unhold change the status text; other states are left to the timer callbacks.
     */
    @Override
    public void setCallState(CallState state) {
        switch (state) {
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
    public void showToast(String message, boolean onlyIfVisible) {
        // With onlyIfVisible, the toast shows when the content container is empty or holds a
        // VideoCallFragment that is not resumed; && binds before ||.
        if (onlyIfVisible) {
            // requireNonNull throws if the fragment has no activity.
            Fragment fragment = Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.content);
            if (fragment == null || fragment instanceof VideoCallFragment && !fragment.isResumed()) {
                Utils.showCustomToast(UCCMainApp.getInstance().getApplicationContext(), message);
            }
        } else {
            // The application context keeps the toast independent of this fragment's lifecycle.
            Utils.showCustomToast(UCCMainApp.getInstance().getApplicationContext(), message);
        }
    }

    @Override
    public void enableHoldButton(boolean isEnable) {
        // Clickability also gates setCallDuration; alpha 0.3 shows the disabled state.
        mBtnVideoHold.setClickable(isEnable);
        if (isEnable) {
            mBtnVideoHold.setAlpha(1f);
        } else {
            mBtnVideoHold.setAlpha(0.3f);
        }
    }

    @Override
    public void enableUnHoldButton(boolean isEnable) {

    }

    @Override
    public void updateHoldButton(Boolean isHold, Boolean isBusyState) {
        // A null isHold leaves the icon unchanged; true shows play, false shows hold.
        if (isHold != null) {
            if (isHold) {
                mBtnVideoHold.setImageDrawable(getResources().getDrawable(R.drawable.play));
            } else {
                mBtnVideoHold.setImageDrawable(getResources().getDrawable(R.drawable.hold));
            }
        }

        // A null busy flag re-enables the button at full opacity; busy disables it and dims it to
        // 0.3.
        if (isBusyState != null) {
            mBtnVideoHold.setEnabled(!isBusyState);
            mBtnVideoHold.setAlpha(isBusyState ? 0.3f : 1.0f);
        } else {
            mBtnVideoHold.setEnabled(true);
            mBtnVideoHold.setAlpha(1.0f);
        }
    }

    @Override
    public void updateHoldButton() {

    }

    @Override
    public void updateCallDetailInfo(CallDetailInfo callDetailInfo) {
        // Line, remote number and session are replaced, but a non-empty mRemotePartyDisplayName is
        // kept, so updateUi shows the earlier name.
        mPAFLineInfo = callDetailInfo.getLineId();
        strRemoteUri = callDetailInfo.getRemotePartyNumber();
        strSessionId = callDetailInfo.getSessionId();

        // update ui with latest call details
        updateUi();
    }

    @Override
    public void updateSpeakerState(boolean status) {

    }

    @Override
    public void updateBluetoothState(boolean status) {

    }

    @Override
    public void holdSuccessStartGroupCall() {

    }

    /**
     * Clears the container and adds the SDK's remote video, stretched to fill it and cropped to
     * keep its aspect ratio.
     */
    @Override
    public void uccSetRemoteView(ImageView ivRemoteVideo) {
        FileLogUtils.d(TAG, "VideoCallFragment::uccSetRemoteView");

        // Removes any earlier remote view so repeated resumes don't stack copies.
        mRemoteVideoView.removeAllViews();

        if (ivRemoteVideo != null) {
            FileLogUtils.d(TAG, "uccSetRemoteView::ivRemoteVideo != null");

            // A View may have only one parent; adding it while still attached elsewhere makes
            // ViewGroup.addView throw.
            if (ivRemoteVideo.getParent() != null) {
                ((ViewGroup) ivRemoteVideo.getParent()).removeView(ivRemoteVideo);
            }

            // Layout params are read after addView, which gives the child LinearLayout params, so
            // the cast below matches the container.
            mRemoteVideoView.addView(ivRemoteVideo);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivRemoteVideo.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;

            ivRemoteVideo.setAdjustViewBounds(true);
            // CENTER_CROP fills the full-size container, cutting edges instead of letterboxing.
            ivRemoteVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } else {
            FileLogUtils.d(TAG, "uccSetRemoteView::ivRemoteVideo is null");
        }
    }

    /**
     * Re-parents the SDK's local preview into the draggable container; unlike the remote view, the
     * container is not cleared first.
     */
    @Override
    public void uccSetLocalView(LinearLayout localVideo) {
        FileLogUtils.d(TAG, "VideoCallFragment::uccSetLocalView");
        if (localVideo != null) {
            FileLogUtils.d(TAG, "uccSetLocalView() : localVideo !=null");
            // Detaching first avoids the single-parent exception when the same view comes back on
            // each resume.
            if (localVideo.getParent() != null) {
                ((ViewGroup) localVideo.getParent()).removeView(localVideo);
            }
            mLocalVideoView.addView(localVideo);
        } else {
            FileLogUtils.d(TAG, "uccSetLocalView() : localVideo is null");
        }
    }

    /**
     * Sizes the remote view from screen width, sizes and anchors the local preview, computes snap
     * midpoints and enables dragging; the presenter calls it once video layout is known.
     */
    @Override
    public void resizeVideoLocalView() {
        FileLogUtils.d(TAG, "resizeVideoLocalView");

        // Downgrading becomes possible only once video layout has been set up here.
        mBtnVideoDownGrade.setEnabled(true);
        int mLocalVideoViewHeight;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Get the screen width in pixels
        mScreenWidth = dm.widthPixels;
        // The height read here is replaced below by a value derived from the width.
        mScreenHeight = dm.widthPixels;

        FileLogUtils.d(TAG, "resizeVideoLocalView window width= " + mScreenWidth + " height= " + mScreenHeight);

        /*
         *  Scale the height of the remote video from the screen width
         *  using a 240x320 aspect ratio.
         */
        float ratio = (float) mScreenWidth / 240;
        // Remote height follows a 240x320 ratio: 1080 px wide gives ratio 4.5 and height 1440.
        mScreenHeight = Math.round(320 * ratio);
        FileLogUtils.d(TAG, "mLocalVideoView: mRemoteVideoView: resizeVideoLocalView resized width= "
                + mScreenWidth + " height= " + mScreenHeight);

        /* Mid Points for locating the local video view in different positions of the display */
        mMidPointX = (mScreenWidth / 2) - LOCAL_VIDEO_WIDTH;
        // Midpoints are half the width and height minus the dp sizes, without density conversion:
        // 1080 x 1440 gives 445 and 595.
        mMidPointY = (mScreenHeight / 2) - LOCAL_VIDEO_HEIGHT;

        // Local video view size in dp
        mLocalVideoViewHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, LOCAL_VIDEO_HEIGHT, getResources().getDisplayMetrics());
        // At density 3, 95 x 125 dp becomes 285 x 375 px.
        mLocalVideoViewWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, LOCAL_VIDEO_WIDTH, getResources().getDisplayMetrics());
        FileLogUtils.d(TAG, "mLocalVideoView: resizeVideoLocalView resized mLocalVideoViewHeight= "
                + mLocalVideoViewHeight + " mLocalVideoViewWidth= " + mLocalVideoViewWidth);

        // Casts to RelativeLayout params, so the local container must sit directly inside a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
        layoutParams.height = mLocalVideoViewHeight;
        layoutParams.width = mLocalVideoViewWidth;

        // Locate the local view below the header view
        layoutParams.addRule(RelativeLayout.BELOW, R.id.header_view);
        // Anchoring below the header means the preview starts under it until the user drags it.
        mLocalVideoView.setLayoutParams(layoutParams);

        /* Need to set OnTouchListener for the local view */
        mLocalVideoView.setOnTouchListener(this);

        // Set layout parameters for full screen remote view
        RelativeLayout.LayoutParams remoteLayoutParams =
                (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
        // The remote view gets the computed size, which may be taller or shorter than the real
        // screen.
        remoteLayoutParams.height = mScreenHeight;
        remoteLayoutParams.width = mScreenWidth;
        mRemoteVideoView.setLayoutParams(remoteLayoutParams);

        // After 7 seconds hide the header and bottom UI
        hideHeaderAndBottomUI();
    }

    @Override
    public void callMuteConfirmation(boolean status) {

    }

    @Override
    public void callUnhold() {

    }

    /**
     * Shows the same fixed text for any call type.
     */
    @Override
    public void setUpgradeDowngradeError(CallType mCallType) {
        Toast.makeText(getContext(), "Downgrade failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the two-calls flag and held name; isConsultTransfer is not stored.
     */
    @Override
    public void resetTwoCallsValueOnLaunch(boolean showTwoCallsOnLaunch, String heldCallDisplayName,
                                           boolean isConsultTransfer) {
        this.showTwoCallsOnLaunch = showTwoCallsOnLaunch;
        this.heldCallDisplayName = heldCallDisplayName;
    }

    @Override
    public void showCompleteTransferButton(boolean isShow) {
        // Either way switch device stays visible; the flag picks whether complete transfer or
        // transfer is shown.
        if (isShow) {
            mBottomSheetFragment.addItemToHideList(R.id.call_option_transfer);
            mBottomSheetFragment.removeItemFromHideList(R.id.call_option_complete_transfer);
            mBottomSheetFragment.removeItemFromHideList(R.id.call_option_switch_device);
        } else {
            mBottomSheetFragment.addItemToHideList(R.id.call_option_complete_transfer);
            mBottomSheetFragment.removeItemFromHideList(R.id.call_option_transfer);
            mBottomSheetFragment.removeItemFromHideList(R.id.call_option_switch_device);
        }
    }

    @Override
    public void setOneWayMeetingVideoStatus(String id, boolean status) {
        // Shows the meeting id and video status as a short toast.
        Toast.makeText(getContext(), "One way meetting video status:::::" + status
                + " Meeting ID:::::" + id, Toast.LENGTH_SHORT).show();
    }

    /**
     * When Bluetooth goes away and the speaker is off, audio is moved to the speaker for this
     * session.
     */
    @Override
    public void onBluetoothStateChanged(boolean available) {
        if (!available && !presenter.getSpeakerState(strSessionId)) {
            presenter.clickSpeaker(strSessionId, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers are ignored; for OK results the first entry of the "contacts" extra is
        // used, so a non-empty list is expected.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CALL_TRANSFER_CONSULT:
                    ArrayList<Contact> contactsList =
                            data.getParcelableArrayListExtra("contacts");
                    // A consult transfer places a new call to the chosen contact using the user's
                    // profile email, with the current call left to the presenter.
                    presenter.clickCall(getContext(), contactsList.get(0).getUriOrName(false), null, true,
                            PersistenceManager.getInstance().getUserProfile().mEmail, null, true);
                    break;

                case CALL_TRANSFER_BLIND:
                    contactsList = data.getParcelableArrayListExtra("contacts");
                    // Blind transfer passes the chosen contact with an empty first argument.
                    presenter.clickBlindCallTransfer("", contactsList.get(0));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void showMaxSimultaneousCallsExceedDialog() {
        // Skips the dialog when detached, since the builder needs a context.
        if (getContext() != null && !isDetached()) {
            new androidx.appcompat.app.AlertDialog.Builder(getContext())
                    .setMessage(R.string.maxSimultaneousCallsExceeded)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        // The dialog can't be cancelled, so OK is its only exit and it ends the
                        // current call.
                        dialog.dismiss();
                        if (presenter != null) {
                            presenter.clickEndCall();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void enableBluetooth(boolean isEnable) {
        FileLogUtils.d(TAG, "enableBluetooth() enable=" + isEnable);
    }

    @Override
    public void updateMuteIcon(Boolean enabled, Boolean isMute) {
        FileLogUtils.d(TAG, "updateMuteIcon() isMute=" + isMute);
            // A null enabled flag leaves the button's enabled state alone.
            if (enabled != null) {
                mBtnVideoMute.setEnabled(enabled);
            }
        // A null isMute leaves the icon; true selects the unmute drawable and false the mute
        // drawable.
        if (isMute != null) {
            mBtnVideoMute.setImageDrawable(getResources().getDrawable(isMute ? R.drawable.unmute :
                    R.drawable.mute));
        }
    }

    /**
     * Redraws the speaker button only; unlike updateSpeaker it doesn't tell the presenter.
     */
    @Override
    public void enableSpeaker(boolean isOn) {
        FileLogUtils.d(TAG, "enableSpeaker() enable=" + isOn);
        updateSpeakerButton(isOn);
    }

    @Override
    public void updateSpeaker(String sessionId, boolean isOn) {
        FileLogUtils.d(TAG, "updateSpeaker() session=" + sessionId + ", enabled=" + isOn);
        // Adopts the given session as current, so later speaker, hold and transfer calls target
        // it.
        strSessionId = sessionId;
        presenter.clickSpeaker(strSessionId, isOn);
        updateSpeakerButton(isOn);
    }

    /**
     * The single place that maps speaker state to its icon.
     */
    private void updateSpeakerButton(boolean isOn) {
        FileLogUtils.d(TAG, "updateSpeakerButton() enabled=" + isOn);
        mBtnVideoSpeaker.setImageResource(isOn ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off);
    }

    /**
     * Builds a three-row chooser for Bluetooth, earpiece and speaker, marks the active route and
     * lets the click listener switch to the tapped one.
     */
    private void toggleAudio() {
        FileLogUtils.d(TAG, "toggleAudio()");
        // The dialog needs an attached activity
        FragmentActivity activity = getActivity();
        // Returns quietly when detached, since AlertDialog needs an activity.
        if (activity == null) {
            return;
        }

        boolean isSpeakerOn = presenter.getSpeakerState(strSessionId);

        // Show dialog for Bluetooth headset/Earpiece/Speaker option
        String[] strings = { "Bluetooth", "Earpiece", "Speaker" };
        // Exactly one row is enabled: speaker when it is on, else Bluetooth if connected, else
        // earpiece.
        boolean[] enabled = {presenter.isBluetoothConnected() && !isSpeakerOn, !presenter.isBluetoothConnected()
                && !isSpeakerOn, isSpeakerOn };

        String strBluetoothName;
        strBluetoothName = presenter.getBluetoothHeadSetName();
        // The connected headset's name replaces the Bluetooth label when the presenter has one.
        if (!TextUtils.isEmpty(strBluetoothName)) {
            strings[BLUETOOTH] = strBluetoothName;
        }

        // The label, icon and enabled arrays are parallel and indexed by BLUETOOTH, EARPIECE and
        // SPEAKER.
        TextAndIconArrayAdapter adapter = new TextAndIconArrayAdapter(getActivity(),
                R.layout.list_item_bluetooth, strings,
                new int[] { R.drawable.ic_call_connected_bluetooth, -1, R.drawable.ic_call_connected_bluetooth },
                enabled);

        // Positions from the adapter arrive in mToggleAudioOnClickInterface as which.
        new AlertDialog.Builder(activity).setAdapter(adapter, mToggleAudioOnClickInterface)
                .setNegativeButton("Dismiss", null).show();
    }

    /**
     * Applies the tapped audio route and records the matching speaker state for the session.
     */
    private final DialogInterface.OnClickListener mToggleAudioOnClickInterface = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Does nothing if no presenter was found in setupUI.
            if (presenter != null) {
                switch (which) {
                    case BLUETOOTH:
                        // Bluetooth is toggled only when the call isn't already on it, so picking
                        // it again doesn't switch it off.
                        if (!presenter.isCallConnectedToBluetooth()) {
                            presenter.toggleBluetooth(strSessionId);
                            presenter.setSpeakerStatus(strSessionId, false);
                        }
                        break;
                    case EARPIECE:
                        // Earpiece and speaker routes each update the stored speaker state to
                        // match.
                        presenter.clickEarPieceFromBluetoothOptionDialog();
                        presenter.setSpeakerStatus(strSessionId, false);
                        break;
                    case SPEAKER:
                        // Selecting speaker is the only path that stores true for the session's
                        // speaker state.
                        presenter.clickSpeakerFromBluetoothOptionDialog();
                        presenter.setSpeakerStatus(strSessionId, true);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Reads back the name currently shown, or null when the view is not bound.
     */
    @Override
    @Nullable
    public String getCallDisplayName() {
        // The field is null before binding, so callers can ask at any time.
        if (txtVideoCallerName == null) {
            return null;
        }
        return txtVideoCallerName.getText() != null ? txtVideoCallerName.getText().toString() : null;
    }

    /**
     * Only logs a warning; the hold status text is not changed here.
     */
    @Override
    public void updateCallHoldStatusText(CallDetailInfo callInfo) {
        FileLogUtils.w(TAG, "updateCallHoldStatusText() Not implemented");
    }

    @Override
    public void showUpgradeCallToVideoDialog(String dialogTitle, String dialogMessage, String callerName) {

    }

    @Override
    public void dismissUpgradeCallToVideoDialog() {

    }
}
