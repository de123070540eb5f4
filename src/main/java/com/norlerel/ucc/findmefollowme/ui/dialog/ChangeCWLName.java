/*
 * Shows a dialog in which the user edits the name of a line, identified by a line id and line
 * value passed to show, and returns the edited name with those two values through
 * ClickListener.onPositive when OK is pressed with non-empty text. The constructor builds the
 * layout and buttons once, and show must then be called for each edit.
 */
package com.norlerel.ucc.findmefollowme.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norlerel.ucc.R;

/**
 * a {@link AlertDialog} with edit text
 */
public class ChangeCWLName extends AlertDialog {

    private final View customView;
    private final EditText etCWLName;
    private final ClickListener clickListener;

    private String cwlLineId, cwlLine, cwlName;

    /**
     * public constructor
     */
    public ChangeCWLName(Context context, ClickListener clickListener) {
        super(context);

        this.clickListener = clickListener;
        setTitle(R.string.my_profile_dialog_change_cwl_title);

        // set custom layout
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_my_profile_change_cwl_name, null, false);
        etCWLName = customView.findViewById(R.id.etCWLName);

        // set view to dialog
        setView(customView);

        setButton(BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty text sends no callback, but the dialog still closes below, so OK on a
                // cleared field acts like Cancel.
                if (clickListener != null && !etCWLName.getText().toString().isEmpty()) {
                    clickListener.onPositive(cwlLineId, cwlLine, etCWLName.getText().toString());
                }

                dialog.dismiss();
            }
        });

        setButton(BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * cwlName must not be null, because its length sets the cursor: for "Main" the field gets
     * focus and the cursor sits after index 4, at the end of the text.
     */
    public void show(String cwlLineId, String cwlLine, String cwlName) {
        super.show();

        this.cwlLineId = cwlLineId;
        this.cwlLine = cwlLine;
        this.cwlName = cwlName;

        etCWLName.setText(cwlName);

        if (!etCWLName.hasFocus()) {
            etCWLName.requestFocus();
        }
        etCWLName.setSelection(cwlName.length());
    }

    public interface ClickListener {
        void onPositive(String cwlLineId, String cwlLine, String cwlName);
    }
}
