/*
 * Asks whether to save or discard the whiteboard and passes the answer, together with the
 * isExitPressed value given to newInstance, to a listener. newInstance stores that flag in the
 * arguments. onCreateDialog copies it into isExitPress, and each button hands it back, so the
 * caller can tell which path opened the prompt. show commits its own fragment transaction and
 * logs, instead of throwing, when the commit is refused.
 */
package com.norlerel.ucc.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

public class SaveWBPermissionDialog extends DialogFragment {

    public static final String TAG = "SaveWBPermissionDialog";
    private static final String KEY_IS_EXIT_PRESSED = "is_exit_press";

    /**
     * The value is filled from the arguments in onCreateDialog, so it is only meaningful after the
     * dialog has been built.
     */
    private boolean isExitPress = false;

    public SaveWBPermissionDialog() { }

    /**
     * Putting the flag in the arguments keeps it across fragment recreation, where a plain field
     * set here would be lost.
     */
    public static SaveWBPermissionDialog newInstance(boolean isExitPressed) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_EXIT_PRESSED, isExitPressed);
        SaveWBPermissionDialog fragment = new SaveWBPermissionDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface SaveWBDialogListener {
        void onSaveWhiteBoardAccepted(boolean isExitPressed);
        void onSaveWhiteBoardReqDismissed(boolean isExitPressed);
    }

    private SaveWBDialogListener listener;
    private boolean dismissedByButtonPress;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments as set by newInstance, since they are read here without a null check.
        isExitPress = getArguments().getBoolean(KEY_IS_EXIT_PRESSED);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.SSIncomingDialogTheme);
        // Save is wired to the negative slot and discard to the positive slot. Both report the
        // stored exit flag unchanged.
        builder.setIcon(R.drawable.presenter).setTitle(getString(R.string.white_board_save_dialog_title))
                .setMessage(R.string.white_board_save_dialog_message)
                .setNegativeButton(R.string.white_board_save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int number) {
                        dismissedByButtonPress = true;
                        if (listener != null) {
                            listener.onSaveWhiteBoardAccepted(isExitPress);
                        }
                    }
                })
                .setPositiveButton(R.string.white_board_discard, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int number) {
                        dismissedByButtonPress = true;
                        if (listener != null) {
                            listener.onSaveWhiteBoardReqDismissed(isExitPress);
                        }
                    }
                });
        return builder.create();
    }

    public void setListener(SaveWBDialogListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // FragmentTransaction.commit throws IllegalStateException once the host has saved its
        // state. The exception is only logged, so in that case the dialog is not shown and no
        // listener call ever follows.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException exception) {
            FileLogUtils.d(TAG, "Exception", exception);
        }
    }
}
