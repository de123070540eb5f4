package com.norlerel.ucc.conference.presenter;

import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.contracts.MeetingInfoContract;
import com.norlerel.ucc.conference.navigator.MeetingInfoNavigator;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Meeting information presenter.
 */

public class MeetingInfoPresenter implements MeetingInfoContract.Presenter {
    private static final String TAG = "MeetingInfoPresenter";

    private MeetingInfoContract.View mView;
    private MeetingInfoContract.Navigator mNavigator;
    private String mMeetingId;
    private ScheduleConfJoinInfo mMeetingInfo;

    /**
     * Constructor.
     *
     * @param view The view bound to this presenter.
     */

    public MeetingInfoPresenter(MeetingInfoContract.View view) {
        // bind view to presenter
        mView = view;

        // create navigator and set presenter to navigator
        mNavigator = new MeetingInfoNavigator(mView);
        // The navigator is built with the view before this presenter is handed to it, so both
        // objects hold the view. This is why destroy() clears the view and also destroys the
        // navigator.
        mNavigator.setPresenter(this);
    }


    /****************************************** presenter matching with android activity cycle *******************************************/
    /**
     * Call from the Activity's onCreate().
     * Executes when the presenter is being created.
     */
    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");

        if (mView != null) {
            mView.initializeControls();
        }
    }

    /**
     * Call from the Activity's onResume().
     * Executes when the presenter is being resumed.
     */
    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");

        // This is null when setMeetingInfo has not been called yet. resume() passes it through
        // unchanged, so the view must accept null text.
        String meetingInfo = buildMeetingInfo();

        if (mView != null) {
            mView.setViewData(null, null, meetingInfo, null, null);
        }
    }

    /**
     * Call from the Activity's onPause().
     * Executes when the presenter is being paused.
     */
    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
    }

    /**
     * Call from the Activity's onStop().
     * Executes when the presenter is being stopped.
     */
    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    /**
     * Call from the Activity's onDestroy().
     * Executes when the presenter is being destroyed.
     */
    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");

        // Cleared before the navigator is destroyed. onError and onInfo check for a null view, so
        // calls arriving after destroy() do nothing.
        mView = null;

        if (mNavigator != null) {
            mNavigator.destroy();
            mNavigator = null;
        }
    }

    /**
     * The presenter interface that needed to display error message.
     *
     * @param errorMsg The displayed error message string ID.
     */
    @Override
    public void onError(int errorMsg) {
        if (mView != null) {
            String msg;

            // The ID must name a string resource. An unknown ID makes getString throw
            // Resources.NotFoundException.
            msg = mView.getContext().getString(errorMsg);

            FileLogUtils.e(TAG, "onError(): " + msg);
            mView.showToastMessage(msg);
        }
    }

    /**
     * The presenter interface that needed to display information message.
     *
     * @param infoMsg The displayed information message string ID.
     */
    @Override
    public void onInfo(int infoMsg) {
        if (mView != null) {
            String msg;

            msg = mView.getContext().getString(infoMsg);

            FileLogUtils.i(TAG, "onInfo(): " + msg);
            mView.showToastMessage(msg);
        }
    }


    /****************************************** event methods *******************************************/
    /**
     * Share the meeting information through the share dialog.
     *
     */
    @Override
    public void onMenuShareMeetingInfo() {
        FileLogUtils.d(TAG, "onMenuShareMeetingInfo()");

        // sharing meeting information
        mNavigator.openShareDialog(mView.getContext(), mView.getContext().getResources().getString(R.string.share_meeting_info), buildMeetingInfo());
    }

    /**
     * Lock meeting room menu item; only logs the event.
     *
     */
    @Override
    public void onMenuLockMeetingRoom() {
        FileLogUtils.d(TAG, "onMenuLockMeetingRoom()");
    }


    @Override
    public void setMeetingId(String meetingId) {
        FileLogUtils.d(TAG, "setMeetingId(): ID: " + meetingId);
        mMeetingId = meetingId;
    }

    @Override
    public void setMeetingInfo(ScheduleConfJoinInfo meetingInfo) {
        // Logs only a fixed marker, never the meeting fields, which include the password.
        FileLogUtils.d(TAG, "setMeetingInfo(): info");
        mMeetingInfo = meetingInfo;
    }

    /**
     * Build a meeting information to display on UI.
     *
     * @return The meeting information string to display.
     */
    private String buildMeetingInfo() {
        if (mMeetingInfo != null) {
            StringBuilder meetingInfo = new StringBuilder();

            // These five lines are always written. A null field is appended as the text "null" by
            // StringBuilder. For example, a conference ID of 4711 gives "Conference Id : 4711\n".
            meetingInfo.append("Conference Id : ").append(mMeetingInfo.getConferenceId()).append("\n");
            meetingInfo.append("Access Code : ").append(mMeetingInfo.getAccessCode()).append("\n");
            meetingInfo.append("Password : ").append(mMeetingInfo.getParticipantPassword()).append("\n");
            meetingInfo.append("WebUri : ").append(mMeetingInfo.getWebUri()).append("\n");
            meetingInfo.append("DialUri : ").append(mMeetingInfo.getDialUri()).append("\n");

            // Optional lines are added only when the value is non-null and non-empty. The
            // TextUtils.isEmpty check below applies the same test to the room location.
            if (mMeetingInfo.getPhone() != null && !mMeetingInfo.getPhone().isEmpty()) {
                meetingInfo.append("Phone : ").append(mMeetingInfo.getPhone()).append("\n");
            }

            if (mMeetingInfo.getSipUri() != null && !mMeetingInfo.getSipUri().isEmpty()) {
                meetingInfo.append("Sip Uri : ").append(mMeetingInfo.getSipUri()).append("\n");
            }

            if (!TextUtils.isEmpty(mMeetingInfo.getRoomLocation())) {
                meetingInfo.append("Room Location : ").append(mMeetingInfo.getRoomLocation()).append("\n");
            }

            return meetingInfo.toString();
        } else {
            // With no info set there is no text. Both resume() and onMenuShareMeetingInfo() pass
            // this null on to their callees.
            return null;
        }
    }
}
