/*
 * Shows a custom dialog that can't be cancelled, with three buttons, and turns the button pressed
 * into one of three listener calls that depend on the conference type. getInstance hands out one
 * shared instance and overwrites the static conference type on every call, so a click uses
 * whatever type was passed most recently. Callers call getInstance, then setListener, then
 * showConfirmDialog. onClick needs both the listener and the type set, and each button dismisses
 * the dialog.
 */
package com.norlerel.ucc.conference.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;

public class LeaveMeetingDialog implements View.OnClickListener {
    public static final String TAG = "LeaveMeetingDialog";
    private Context mContext;
    /**
     * Shared across the process, so the listener and the last dialog stay in place between
     * getInstance calls.
     */
    private static LeaveMeetingDialog mDialog;
    private Dialog dialog;
    /**
     * Static and replaced by each getInstance call, even when the existing instance is returned.
     */
    private static ConferenceAudioFragment.ConferenceType mConfType;

    public static LeaveMeetingDialog getInstance(ConferenceAudioFragment.ConferenceType mConfType) {
        if (mDialog == null) {
            mDialog = new LeaveMeetingDialog();
        }
        LeaveMeetingDialog.mConfType = mConfType;
        return mDialog;
    }

    public void showConfirmDialog(Context context) {
        // Closes any dialog this instance is still showing before building a new one, so repeated
        // calls leave only the latest on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.mContext = context;

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.leave_modal_dialog);


        Button leaveRoom = (Button) dialog.findViewById(R.id.leave_room);
        leaveRoom.setOnClickListener(this);

        Button endMeeting = (Button) dialog.findViewById(R.id.end_meeting);
        endMeeting.setOnClickListener(this);

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        // Back presses and outside taps can't close it, so only the three buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Must be set before any of the first two buttons is tapped, because onClick calls it without
     * a null check.
     */
    private LeaveMeetingDialogListener mDialogClickListner;

    public interface LeaveMeetingDialogListener {
        void onScheduleMeetingLeaveAndKeepRoomOpen();

        void onScheduleMeetingLeaveAndEndMeeting();

        void onAdHocMeetingEnd();
    }

    public void setListener(LeaveMeetingDialogListener listener) {
        this.mDialogClickListner = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leave_room:
                // For ad-hoc conferences, leave_room and end_meeting both end up in
                // onAdHocMeetingEnd; other types tell keeping the room open apart from ending the
                // meeting.
                if (mConfType.equals(ConferenceAudioFragment.ConferenceType.ADHOC_CONF)) {
                    mDialogClickListner.onAdHocMeetingEnd();
                } else {
                    mDialogClickListner.onScheduleMeetingLeaveAndKeepRoomOpen();
                }
                dialog.dismiss();
                break;
            case R.id.end_meeting:
                if (mConfType.equals(ConferenceAudioFragment.ConferenceType.ADHOC_CONF)) {
                    mDialogClickListner.onAdHocMeetingEnd();
                } else {
                    mDialogClickListner.onScheduleMeetingLeaveAndEndMeeting();
                }
                dialog.dismiss();
                break;
            case R.id.cancel:
                // Cancel only closes the dialog and never calls the listener.
                dialog.dismiss();
                break;
        }
    }
}
