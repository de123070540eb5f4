/*
 * Asks the user for a phone number in a dialog with a single text field. On OK it passes the typed
 * text to the listener, and on Cancel it reports the cancellation before closing. The builder uses
 * the activity saved in onAttach. Both buttons call the listener without checking for null, so
 * setListener must be called before either can be tapped.
 */
package com.norlerel.ucc.conference.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlerel.ucc.R;

public class ScheduleConfInputMSISDNDialog extends DialogFragment {
    public  final static String TAG = "ScheduleConfInputMSISDNDialog";
    private ScheduleConfInputMSISDNDialogListener listener;
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The prompt is set as the message, so the text field sits below it.
        builder.setMessage(R.string.schedule_conference_enter_msisdn);

        final EditText input = new EditText(mActivity);
        // The phone input type brings up a phone keypad. The text is not checked anywhere here, so
        // an empty field passes an empty string on.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read when OK is tapped, so the listener gets whatever the field
                // holds at that moment.
                String m_Text = input.getText().toString();
                listener.onNewMSISDNSelected(m_Text);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogCancel();
                // The listener is told first. cancel(), unlike a plain dismiss, then also fires
                // the dialog's cancel callback.
                dialog.cancel();
            }
        });
        return builder.create();
    }

    public interface ScheduleConfInputMSISDNDialogListener{
        void onNewMSISDNSelected(String msisdn);
        void onDialogCancel();
    }

    public void setListener(ScheduleConfInputMSISDNDialogListener listener){
        this.listener = listener;
    }

}
