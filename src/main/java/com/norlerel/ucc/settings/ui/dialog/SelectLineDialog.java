/*
 * Collects a phone number typed by the user and reports it, together with the position given to
 * show, through Listener.onLineSelected. When the dialog is shown, the positive button's handling
 * is replaced. An entry that is empty after all spaces are removed then keeps the dialog open with
 * a toast instead of closing it. The title and layout are set once in the constructor. Each show
 * call only updates the position that is handed back.
 */
package com.norlerel.ucc.settings.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.StringUtils;

import java.util.ArrayList;

public class SelectLineDialog extends AlertDialog {
    private Listener listener;
    /**
     * Set by show and handed back unchanged to the listener with the typed number.
     */
    private int policyPos;
    private EditText etNumber;


    public SelectLineDialog(@NonNull Context context, Listener listener) {
        super(context);
        if (listener == null) {
            throw new RuntimeException("Listner is mandatory");
        }

        this.policyPos = policyPos;
        this.listener = listener;

        setTitle(R.string.settings_fmfm_dialog_select_line_title);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_settings_forking_line, null);
        setView(dialogView);

        etNumber = dialogView.findViewById(R.id.etNumber);


        // The click is taken over on the button view because AlertDialog's default button handling
        // would close the dialog even when the input is rejected.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Spaces are stripped before the check, so "555 12 34" is reported as
                        // "5551234" and input made only of spaces counts as empty.
                        String msisdn = StringUtils.removeAllSpaces(etNumber.getText().toString());
                        if(msisdn.length() == 0) {
                            Toast.makeText(getContext(), "enter number", Toast.LENGTH_SHORT).show();
                        } else {
                            // The listener is notified before the dialog is dismissed.
                            listener.onLineSelected(policyPos, msisdn);
                            dismiss();
                        }
                    }
                });
            }
        });

        // This button must exist for getButton in onShow to return it. Its handler is then
        // replaced there.
        setButton(DialogInterface.BUTTON_POSITIVE, "Select", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getContext(), "do nothing", Toast.LENGTH_SHORT).show();
            }
        });

        setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }


    /**
     * Stores the position for the positive-button handler, then shows the dialog.
     */
    public void show(int policyPos, ArrayList<String> contacts) {
        this.policyPos = policyPos;

        super.show();
    }

    public interface Listener {
        void onLineSelected(int  forwardingPolicyPosition, String  contactMsisdn);
    }
}
