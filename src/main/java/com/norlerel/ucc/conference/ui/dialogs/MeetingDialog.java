/*
 * Builds one of several meeting alert dialogs from a dialog type, a conference type and an
 * optional caller, all passed as fragment arguments. newInstance stores the two enums as ordinals
 * and the caller as a Parcelable. onCreate restores them and makes the dialog non-cancelable, and
 * onCreateDialog switches on the dialog type to pick one of the private builders. Each builder
 * wires its buttons to one of four listener interfaces, set through overloaded setListener
 * methods. Each callback does nothing when its listener is null. The listeners are plain fields,
 * not arguments, so an instance rebuilt from its arguments starts without them.
 */
package com.norlerel.ucc.conference.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.contracts.MeetingViewContract;
import com.norlerel.ucc.conference.models.ConferenceParticipant;

import java.util.Locale;

public class MeetingDialog extends DialogFragment {
    public static final String TAG = "MeetingDialog";
    private static final String ARG_DIALOG_TYPE = "MeetingDialog.ArgDialogType";
    private static final String ARG_MEETING_TYPE = "MeetingDialog.ArgMeetingType";
    /**
     * Holds the whole ConferenceParticipant parcelable, not only a name.
     */
    private static final String ARG_CALLER_NAME = "MeetingInvitationDialog.ArgCallerName";

    /**
     * Called by the ad-hoc, scheduled and screen-share invitation dialogs.
     */
    private InviteListener mInviteListener;
    /**
     * Called by the join and not-started dialogs.
     */
    private JoinListener mJoinListener;
    /**
     * Called by the join-failed, ended and leave-confirmation dialogs, always through onExitLobby.
     */
    private EndListener mEndedListener;
    /**
     * Called only by the leave-host list dialog.
     */
    private EndHostListener mLeaveListener;

    /**
     * Ordinals are what travel in the arguments, so reordering these constants changes the dialog
     * that a stored bundle restores to.
     */
    public enum DialogType {
        NONE,
        MEETING_INVITATION,
        MEETING_JOIN,
        MEETING_JOIN_FAILED,
        MEETING_NOT_STARTED,
        MEETING_ENDED,
        MEETING_LEAVE_HOST,
        MEETING_LEAVE
    }

    /**
     * Stays NONE when the fragment has no arguments, and onCreateDialog then throws.
     */
    private DialogType mDialogType = DialogType.NONE;
    private MeetingViewContract.ConferenceType mMeetingType;
    /**
     * After onCreate with arguments this is never null, because a missing caller is replaced by a
     * participant named with the unknown-value string.
     */
    private ConferenceParticipant mCaller;

    /**
     * Static factory method for instances of this class
     *
     * @param dialogType
     * @param meetingType
     * @param caller
     * @return
     */
    public static MeetingDialog newInstance(DialogType dialogType, MeetingViewContract.ConferenceType meetingType, ConferenceParticipant caller) {
        MeetingDialog dialog = new MeetingDialog();
        Bundle args = new Bundle();
        // A null type just leaves its key out. onCreate then reads Bundle's default 0, which for
        // the dialog type is NONE and makes onCreateDialog throw.
        if (dialogType != null) {
            args.putInt(ARG_DIALOG_TYPE, dialogType.ordinal());
        }
        if (meetingType != null) {
            args.putInt(ARG_MEETING_TYPE, meetingType.ordinal());
        }
        if (caller != null) {
            args.putParcelable(ARG_CALLER_NAME, caller);
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks back presses and outside taps, so every dialog built here closes only through its
        // buttons or list rows.
        setCancelable(false);
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, so an absent dialog type restores as NONE and an
            // absent meeting type as the first ConferenceType constant.
            mDialogType = DialogType.values()[getArguments().getInt(ARG_DIALOG_TYPE)];
            mMeetingType = MeetingViewContract.ConferenceType.values()[getArguments().getInt(ARG_MEETING_TYPE)];
            mCaller = getArguments().getParcelable(ARG_CALLER_NAME);
            if (mCaller == null) {
                mCaller = new ConferenceParticipant(null, getString(R.string.msg_unknow_value));
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;

        // MEETING_INVITATION is split again by meeting type. SCHEDULE_CONF and SCREEN_SHARE get
        // their own builders, and every other type falls through to the ad-hoc one.
        switch (mDialogType) {
            case MEETING_JOIN:
                dialog = createMeetingJoinDialog();
                break;
            case MEETING_NOT_STARTED:
                dialog = createMeetingNotStartedDialog();
                break;
            case MEETING_JOIN_FAILED:
                dialog = createMeetingJoinFailedDialog();
                break;
            case MEETING_ENDED:
                dialog = createMeetingEndedDialog();
                break;
            case MEETING_INVITATION:
                if (mMeetingType == MeetingViewContract.ConferenceType.SCHEDULE_CONF) {
                    dialog = createMeetingScheduledDialog();
                } else if (mMeetingType == MeetingViewContract.ConferenceType.SCREEN_SHARE) {
                    dialog = createMeetingScreenShareDialog();
                } else {
                    dialog = createMeetingAdHocDialog();
                }
                break;
            case MEETING_LEAVE_HOST:
                dialog = createLeaveMeetingHostDialog();
                break;
            case MEETING_LEAVE:
                dialog = createLeaveMeetingDialog();
                break;
            default:
                // Reached only for NONE, meaning no dialog type was supplied.
                throw new IllegalArgumentException("No dialog type specified");
        }
        return dialog;
    }

    /**
     * Creates the AD-HOC conference invitation dialog
     *
     * @return
     */
    private Dialog createMeetingAdHocDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Accept sits in the negative button slot and Decline in the positive one. The listener
        // calls follow the labels, not the slots.
        builder.setIcon(R.drawable.meet_now)
                .setTitle(String.format(getString(R.string.adhoc_confernce_incoming_dialog_title), mCaller.getName()))
                .setNegativeButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mInviteListener != null) {
                            mInviteListener.onAccepted();
                        }
                    }
                })
                .setPositiveButton(R.string.decline, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mInviteListener != null) {
                            mInviteListener.onDismissed();
                        }
                    }
                });

        return builder.create();
    }

    /**
     * Creates the schedule conference invitation dialog
     *
     * @return
     */
    private Dialog createMeetingScheduledDialog() {
        // Gives the same icon, title, buttons and listener wiring as createMeetingAdHocDialog;
        // only the switch branch that chooses it differs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.meet_now)
                .setTitle(String.format(getString(R.string.adhoc_confernce_incoming_dialog_title), mCaller.getName()))
                .setNegativeButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mInviteListener != null) {
                            mInviteListener.onAccepted();
                        }
                    }
                })
                .setPositiveButton(R.string.decline, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mInviteListener != null) {
                            mInviteListener.onDismissed();
                        }
                    }
                });

        return builder.create();
    }

    /**
     * Creates the Screen Share conference invitation dialog
     *
     * @return
     */
    private Dialog createMeetingScreenShareDialog() {
        // Uses the screen-share theme and adds a message line. Its buttons report to the same
        // invite listener as the other invitations.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SSIncomingDialogTheme);

        builder.setIcon(R.drawable.presenter)
                .setTitle(String.format(Locale.getDefault(), getString(R.string.screen_share_incoming_dialog_title), mCaller.getName()))
                .setMessage(R.string.screen_share_incoming_dialog_message)
                .setNegativeButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mInviteListener != null) {
                            mInviteListener.onAccepted();
                        }
                    }
                })
                .setPositiveButton(R.string.decline, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mInviteListener != null) {
                            mInviteListener.onDismissed();
                        }
                    }
                });

        return builder.create();
    }

    /**
     * Creates the join conference participant dialog
     *
     * @return
     */
    private Dialog createMeetingJoinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.presenter);
        builder.setTitle(R.string.meeting_dialog_join_title);
        builder.setMessage(R.string.meeting_dialog_join_message);
        // Both buttons report to the join listener. AlertDialog closes after either tap, whatever
        // the listener does.
        builder.setPositiveButton(R.string.dialog_join_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mJoinListener != null) {
                    mJoinListener.onJoin();
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_exit_lobby_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mJoinListener != null) {
                    mJoinListener.onExitLobby();
                }
            }
        });
        return builder.create();
    }

    /**
     * Creates the dialog shown when joining conference participant fails
     *
     * @return
     */
    private Dialog createMeetingJoinFailedDialog() {
        // Reuses the ended title with a failure message and offers only the exit button, which
        // reports through the end listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.presenter);
        builder.setTitle(R.string.meeting_dialog_ended_title);
        builder.setMessage(R.string.meeting_dialog_failed_message);
        builder.setNegativeButton(R.string.dialog_exit_lobby_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mEndedListener != null) {
                    mEndedListener.onExitLobby();
                }
            }
        });
        return builder.create();
    }

    /**
     * Creates the dialog shown when conference has not started
     *
     * @return
     */
    private Dialog createMeetingNotStartedDialog() {
        // Has the same two buttons and join-listener wiring as createMeetingJoinDialog; only the
        // title and message differ.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.presenter);
        builder.setTitle(R.string.meeting_dialog_not_started_title);
        builder.setMessage(R.string.meeting_dialog_not_started_message);
        builder.setPositiveButton(R.string.dialog_join_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mJoinListener != null) {
                    mJoinListener.onJoin();
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_exit_lobby_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mJoinListener != null) {
                    mJoinListener.onExitLobby();
                }
            }
        });
        return builder.create();
    }

    /**
     * Creates the dialog shown when conference has ended
     *
     * @return
     */
    private Dialog createMeetingEndedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.presenter);
        builder.setTitle(R.string.meeting_dialog_ended_title);
        builder.setMessage(R.string.meeting_dialog_ended_message);
        // The only button, and it reports to the end listener.
        builder.setNegativeButton(R.string.dialog_exit_lobby_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mEndedListener != null) {
                    mEndedListener.onExitLobby();
                }
            }
        });
        return builder.create();
    }

    /**
     * Creates the leave host conference dialog
     *
     * @return
     */
    private Dialog createLeaveMeetingHostDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The order of this array fixes the callbacks: row 0 keeps the room open, row 1 ends the
        // meeting, and any other row is ignored.
        String[] leaveOptions = getResources().getStringArray(R.array.meeting_dialog_leave_options);

        builder.setTitle(R.string.meeting_dialog_leave_title)
                .setNegativeButton(android.R.string.cancel, null)
                .setItems(leaveOptions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mLeaveListener != null) {
                            switch (which) {
                                case 0:
                                    mLeaveListener.onLeaveAndKeepRoomOpen();
                                    break;
                                case 1:
                                    mLeaveListener.onLeaveAndEndMeeting();
                                    break;
                            }
                        }
                    }
                });

        return builder.create();
    }

    /**
     * Creates the leave conference confirmation dialog
     *
     * @return
     */
    private Dialog createLeaveMeetingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.meeting_dialog_leave_title);
        // No just closes the dialog. Only Yes notifies, and it reuses the end listener's
        // onExitLobby.
        builder.setNegativeButton(R.string.no, null);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mEndedListener != null) {
                    mEndedListener.onExitLobby();
                }
            }
        });
        return builder.create();
    }

    /**
     * Setter method for our dialog
     */
    public void setListener(InviteListener listener) {
        // The overload is chosen by the argument's static type, so an object that implements
        // several of these interfaces needs a cast per call and a separate call for each role it
        // should fill.
        this.mInviteListener = listener;
    }

    /**
     * Setter method for our dialog
     */
    public void setListener(JoinListener listener) {
        this.mJoinListener = listener;
    }

    /**
     * Setter method for our dialog
     */
    public void setListener(EndListener listener) {
        this.mEndedListener = listener;
    }

    /**
     * Setter method for our dialog
     */
    public void setListener(EndHostListener listener) {
        this.mLeaveListener = listener;
    }

    public interface InviteListener {
        void onAccepted();

        void onDismissed();
    }

    public interface JoinListener {
        void onJoin();

        void onExitLobby();
    }

    public interface EndListener {
        void onExitLobby();
    }

    public interface EndHostListener {
        void onLeaveAndKeepRoomOpen();

        void onLeaveAndEndMeeting();
    }
}
