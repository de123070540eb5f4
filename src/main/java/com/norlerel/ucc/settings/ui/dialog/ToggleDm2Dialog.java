/*
 * Collects a six-character code in single-character fields etPin0 to etPin5 and reports it with an
 * id supplied earlier through setMsisdn. The focus listener class moves focus right after each
 * character and left when a field empties or delete is pressed in an empty field. Each show clears
 * all six fields and puts focus on etPin0. OK passes the stored id and the joined code to the
 * listener without any length check, so an incomplete code is also reported.
 */
package com.norlerel.ucc.settings.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.norlerel.ucc.R;

public class ToggleDm2Dialog extends AlertDialog {

    // --------- members ----------

    private String msisdn;

    private final EditText etPin1, etPin2, etPin3, etPin4, etPin5, etPin0;
    private final ClickListener clickListener;
    private final View customView;

    // --------- construction ----------

    public ToggleDm2Dialog(@NonNull Context context, ClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        setTitle(R.string.dialog_toggle_dm2_title);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_settings_calls_toggle_dm2, null, false);
        etPin0 = customView.findViewById(R.id.etPin0);
        // A maximum of 1 means each typed character moves focus to the next field straight away.
        EditTextListener etListener0 = new EditTextListener(etPin0, 1);
        etPin0.addTextChangedListener(etListener0);
        etPin0.setOnKeyListener(etListener0);
        etPin1 = customView.findViewById(R.id.etPin1);
        EditTextListener etListener1 = new EditTextListener(etPin1, 1);
        etPin1.addTextChangedListener(etListener1);
        etPin1.setOnKeyListener(etListener1);
        etPin2 = customView.findViewById(R.id.etPin2);
        EditTextListener etListener2 = new EditTextListener(etPin2, 1);
        etPin2.addTextChangedListener(etListener2);
        etPin2.setOnKeyListener(etListener2);
        etPin3 = customView.findViewById(R.id.etPin3);
        EditTextListener etListener3 = new EditTextListener(etPin3, 1);
        etPin3.addTextChangedListener(etListener3);
        etPin3.setOnKeyListener(etListener3);
        etPin4 = customView.findViewById(R.id.etPin4);
        EditTextListener etListener4 = new EditTextListener(etPin4, 1);
        etPin4.addTextChangedListener(etListener4);
        etPin4.setOnKeyListener(etListener4);
        etPin5 = customView.findViewById(R.id.etPin5);
        EditTextListener etListener5 = new EditTextListener(etPin5, 1);
        etPin5.addTextChangedListener(etListener5);
        etPin5.setOnKeyListener(etListener5);
        setView(customView);
        // The token is not checked, so fewer than six characters can reach onPositive.
        // AlertDialog's button handling dismisses the dialog after this call.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.onPositive(msisdn, getToken());
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clickListener.onCancel();
            }
        });
    }

    // --------- implementation ----------

    @Override
    public void show() {
        super.show();
        // Clearing a field runs its watcher, which can move focus left. The final check puts focus
        // back on etPin0.
        etPin0.setText("");
        etPin1.setText("");
        etPin2.setText("");
        etPin3.setText("");
        etPin4.setText("");
        etPin5.setText("");
        if(!etPin0.hasFocus()) {
            etPin0.requestFocus();
        }
    }

    // --------- communication ----------

    private class EditTextListener implements TextWatcher, View.OnKeyListener {
        final EditText editText;
        final int maxLength;

        public EditTextListener(EditText editText, int maxLength) {
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            View nextView = null;
            // With a length of 1, this triggers on every typed character. Focus stops wherever the
            // last field's right id leads.
            if (s.length() == maxLength) {
                nextView = customView.findViewById(editText.getNextFocusRightId());
            } else if (s.length() == 0) {
                nextView = customView.findViewById(editText.getNextFocusLeftId());
            }
            if (nextView != null && nextView instanceof EditText) {
                nextView.requestFocus();
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Keycode 67 is KeyEvent.KEYCODE_DEL. Delete in an empty field changes no text, so
            // only this key path moves focus back.
            if (keyCode == 67 && editText.length() == 0) {
                View previousView = customView.findViewById(editText.getNextFocusLeftId());
                if (previousView != null && previousView instanceof EditText) {
                    previousView.requestFocus();
                }
            }
            return false;
        }
    }

    /**
     * Must be called before OK is clicked, or onPositive receives a null id.
     */
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * Joined from etPin0 to etPin5, so the digits 1 to 6 in order give "123456".
     */
    private String getToken() {
        return etPin0.getText().toString() + etPin1.getText().toString() + etPin2.getText().toString()
                + etPin3.getText().toString() + etPin4.getText().toString() + etPin5.getText().toString();
    }

    /**
     * id receives the value given to setMsisdn, and token receives the joined code.
     */
    public interface ClickListener {
        void onPositive(String id, String token);
        void onCancel();
    }
}
