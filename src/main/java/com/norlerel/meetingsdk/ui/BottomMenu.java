/*
 * Shows a bottom sheet of meeting actions and reports the chosen action through a local broadcast.
 * The caller passes four booleans in the fragment arguments. onCreate copies them into fields,
 * onViewCreated uses them to relabel or dim buttons, and onClick uses two of them to choose
 * between paired actions, START_SS or STOP_SS and HOLD or RESUME. Every click sends an intent with
 * action OPEN_BOTTOM_MENU that carries a BottomMenuAction under BOTTOM_MENU_ACTION, and then
 * dismisses the sheet.
 */
package com.norlerel.meetingsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.utils.Logi;

public class BottomMenu extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * These are the argument keys read in onCreate; the caller puts them in a Bundle and sets it
     * as the fragment's arguments before showing the menu.
     */
    public static final String IS_SCREENSHARE = "IS_SCREENSHARE";
    public static final String IS_SS_PUBLISHER = "IS_SS_PUBLISHER";
    public static final String IS_PSTN = "IS_PSTN";
    public static final String IS_ACTIVE_HOLD = "IS_ACTIVE_HOLD";

    /**
     * These values travel as the BOTTOM_MENU_ACTION extra; enums are Serializable, so putExtra
     * stores them as Serializable and receivers read them back that way.
     */
    public enum BottomMenuAction {
        SHOW_SETTINGS,
        START_REC,
        START_SS,
        STOP_SS,
        ADD_PARTICIPANT,
        SHOW_PARTICIPANT_LIST,
        HOLD,
        RESUME
    }

    /**
     * This is resolved when the fragment object is constructed, so the factory's settings and app
     * context must be available at that point, not just at attach time.
     */
    private LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MeetingManagerFactory.getFactory().getSettings().getAppContext());

    private boolean isScreenShare = false;
    private boolean isSSPublisher = false;
    private boolean isPSTN = false;
    private boolean isActiveHold = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // With no arguments, every flag stays false and the menu is the plain one: start screen
        // share, hold, and all buttons enabled.
        if (bundle != null) {
            isScreenShare = bundle.getBoolean(IS_SCREENSHARE);
            isSSPublisher = bundle.getBoolean(IS_SS_PUBLISHER);
            isPSTN = bundle.getBoolean(IS_PSTN);

            if (bundle.containsKey(IS_ACTIVE_HOLD)) {
                isActiveHold = bundle.getBoolean(IS_ACTIVE_HOLD);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_menu_msdk, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is cast to BottomSheetDialog, which BottomSheetDialogFragment creates, and
        // the Material container id finds the sheet's frame so its size and behavior can be
        // changed.
        final FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Wrap content sizes the sheet to the menu layout.
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            BottomSheetBehavior.from(bottomSheet).setHideable(true);
            // The expanded state opens the whole sheet at once instead of stopping at its peek
            // height.
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

            // Posting waits until after layout, when getHeight returns the measured height;
            // setting the peek height to the full height makes the collapsed position match the
            // fully shown sheet.
            bottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
                }
            });
        }
        else
            Logi.debug("BottomMenu | onResume | some problem with bottomSheet layout.");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logi.debug("BottomMenu | onViewCreated");

        // Each lookup is used without a null check, so the layout must contain all six ids, or
        // setOnClickListener below throws a NullPointerException.
        ConstraintLayout buttonMeetingSettings = view.findViewById(R.id.menu_meeting_settings);
        ConstraintLayout buttonStartRecord = view.findViewById(R.id.menu_recording);
        ConstraintLayout buttonScreenShare = view.findViewById(R.id.menu_screenshare);
        ConstraintLayout buttonAddParticipant = view.findViewById(R.id.menu_add_participant);
        ConstraintLayout buttonParticipants = view.findViewById(R.id.menu_participants);
        ConstraintLayout buttonHold = view.findViewById(R.id.menu_hold);

        // All six buttons share this fragment's onClick, which tells them apart by view id.
        buttonMeetingSettings.setOnClickListener(this);
        buttonStartRecord.setOnClickListener(this);
        buttonScreenShare.setOnClickListener(this);
        buttonAddParticipant.setOnClickListener(this);
        buttonParticipants.setOnClickListener(this);
        buttonHold.setOnClickListener(this);

        // During an active screen share, the publisher sees a stop label, while any other
        // participant gets the button disabled and drawn at 40% opacity.
        if (isScreenShare) {
            if (isSSPublisher)
                ((TextView) buttonScreenShare.findViewById(R.id.ss_start_stop_txt)).setText(getResources().getText(R.string.msdk_bottom_menu_to_stop_ss));
            else {
                buttonScreenShare.setEnabled(false);
                buttonScreenShare.setAlpha(0.4F);
            }
        }

        // A PSTN call disables only the hold button.
        if (isPSTN) {
            buttonHold.setEnabled(false);
            buttonHold.setAlpha(0.4F);
        }

        // This check runs last, so during hold it also disables screen share even when the block
        // above relabelled it for the publisher, and it switches the hold label to resume.
        if (isActiveHold) {
            buttonMeetingSettings.setEnabled(false);
            buttonMeetingSettings.setAlpha(0.4F);
            buttonScreenShare.setEnabled(false);
            buttonScreenShare.setAlpha(0.4F);
            buttonAddParticipant.setEnabled(false);
            buttonAddParticipant.setAlpha(0.4F);

            ((TextView) buttonHold.findViewById(R.id.hold_resume_txt)).setText(getResources().getText(R.string.msdk_bottom_menu_to_resume));
        }
    }

    @Override
    public void onClick(View v) {
        // Every receiver registered for OPEN_BOTTOM_MENU on the same LocalBroadcastManager gets
        // each click.
        Intent intent = new Intent("OPEN_BOTTOM_MENU");

        if (v.getId() == R.id.menu_meeting_settings) {
            Logi.debug("BottomMenu | onClick menu_meeting_settings");
            intent.putExtra("BOTTOM_MENU_ACTION", BottomMenuAction.SHOW_SETTINGS);
        } else if (v.getId() == R.id.menu_recording) {
            Logi.debug("BottomMenu | onClick menu_recording");
            intent.putExtra("BOTTOM_MENU_ACTION", BottomMenuAction.START_REC);
        } else if (v.getId() == R.id.menu_screenshare) {
            Logi.debug("BottomMenu | onClick menu_screenshare isScreenShare: " + isScreenShare);
            // This matches the label set in onViewCreated: any active screen share maps to
            // STOP_SS, otherwise START_SS.
            if (isScreenShare)
                intent.putExtra("BOTTOM_MENU_ACTION", BottomMenuAction.STOP_SS);
            else
                intent.putExtra("BOTTOM_MENU_ACTION", BottomMenuAction.START_SS);
        } else if (v.getId() == R.id.menu_add_participant) {
            Logi.debug("BottomMenu | onClick menu_add_participant");
            intent.putExtra("BOTTOM_MENU_ACTION", BottomMenuAction.ADD_PARTICIPANT);
        } else if (v.getId() == R.id.menu_participants) {
            Logi.debug("BottomMenu | onClick menu_participants");
            intent.putExtra("BOTTOM_MENU_ACTION", BottomMenuAction.SHOW_PARTICIPANT_LIST);
        } else if (v.getId() == R.id.menu_hold) {
            Logi.debug("BottomMenu | onClick menu_hold");
            // This matches the hold button label: an active hold sends RESUME, otherwise HOLD.
            if (isActiveHold) {
                intent.putExtra("BOTTOM_MENU_ACTION", BottomMenuAction.RESUME);
            }
            else
                intent.putExtra("BOTTOM_MENU_ACTION", BottomMenuAction.HOLD);
        }

        localBroadcastManager.sendBroadcast(intent);

        // The flags are read only at creation, so after the sheet closes, a changed meeting state
        // needs a new instance with fresh arguments.
        dismiss();
    }
}
