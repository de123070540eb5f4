/*
 * Asks for a ten-digit phone number split across three fields of 3, 3 and 4 characters. When show
 * is called, the fields are prefilled from the device's active number if it has at least ten
 * characters. A shared listener class moves focus between the fields using each field's
 * nextFocusRight and nextFocusLeft ids from the layout. Focus moves forward when a field reaches
 * its length, and back when a field empties or delete is pressed in an empty field. OK reports the
 * three fields joined in order, or onCancel if all are empty. Back and outside touches do not
 * close the dialog, so it ends only through its buttons.
 */
package com.norlerel.ucc.settings.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.TelephonyUtils;

public class ToggleDm1Dialog extends AlertDialog {

    private final View customView;
    private final EditText etPhone1;
    private final EditText etPhone2;
    private final EditText etPhone3;
    private final ClickListener clickListener;

    public ToggleDm1Dialog(@NonNull Context context, ClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        setTitle(R.string.dialog_toggle_dm1_title);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_settings_calls_toggle_dm1, null, false);
        etPhone1 = customView.findViewById(R.id.etPhone1);
        // The lengths 3, 3 and 4 match the slices that readSimNumber cuts from the device number.
        EditTextListener etListener1 = new EditTextListener(etPhone1, 3);
        etPhone1.addTextChangedListener(etListener1);
        etPhone1.setOnKeyListener(etListener1);
        etPhone2 = customView.findViewById(R.id.etPhone2);
        EditTextListener etListener2 = new EditTextListener(etPhone2, 3);
        etPhone2.addTextChangedListener(etListener2);
        etPhone2.setOnKeyListener(etListener2);
        etPhone3 = customView.findViewById(R.id.etPhone3);
        EditTextListener etListener3 = new EditTextListener(etPhone3, 4);
        etPhone3.addTextChangedListener(etListener3);
        etPhone3.setOnKeyListener(etListener3);
        setView(customView);
        // AlertDialog's button handling dismisses after this onClick anyway. The explicit dismiss
        // only runs it before onPositive.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only all three fields being empty counts as empty: "555" in the first field
                // alone passes to onPositive as "555".
                if (!TextUtils.isEmpty(getPhoneNumber())) {
                    dialog.dismiss();
                    clickListener.onPositive(getPhoneNumber());
                } else {
                    clickListener.onCancel();
                }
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

    /**
     * One instance is attached to each field. That field's length target and its layout focus ids
     * decide where focus goes next.
     */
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
            // Focus moves only when the length exactly equals maxLength, for example when the
            // third digit makes "123" in a 3-character field.
            if (s.length() == maxLength) {
                nextView = customView.findViewById(editText.getNextFocusRightId());
            } else if (s.length() == 0) {
                nextView = customView.findViewById(editText.getNextFocusLeftId());
            }
            // nextView is null when the focus id is unset or not found in customView. The
            // instanceof check also rejects null.
            if (nextView != null && nextView instanceof EditText) {
                nextView.requestFocus();
                EditText et = (EditText) nextView;
                // The caret is placed at the end of the newly focused field, so typing appends to
                // its text.
                et.setSelection(et.getText().length());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Keycode 67 is KeyEvent.KEYCODE_DEL. Deleting in an already empty field changes no
            // text, so afterTextChanged would not fire. This path moves focus back instead.
            // Returning false leaves the key to its normal handling.
            if (keyCode == 67 && editText.length() == 0) {
                View nextView = customView.findViewById(editText.getNextFocusLeftId());
                if (nextView != null && nextView instanceof EditText) {
                    nextView.requestFocus();
                }
            }
            return false;
        }
    }

    /**
     * Takes the last ten characters of the active number. For "15551234567", etPhone3 gets "4567",
     * etPhone2 gets "123" and etPhone1 gets "555". Setting text runs the focus watchers, so focus
     * is then forced onto etPhone3 and cleared from the other two fields.
     */
    private boolean readSimNumber(Context context) {
        String phone1 = TelephonyUtils.getActiveMsisdn(context);
        if(!TextUtils.isEmpty(phone1) && phone1.length() >= 10) {
            etPhone3.setText(phone1.substring(phone1.length() - 4));
            etPhone2.setText(phone1.substring(phone1.length() - 7, phone1.length() - 4));
            etPhone1.setText(phone1.substring(phone1.length() - 10, phone1.length() - 7));
            if(!etPhone3.hasFocus()) {
                etPhone3.requestFocus();
            }
            etPhone1.clearFocus();
            etPhone2.clearFocus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The SIM number is read on every show. Without a usable number all three fields are cleared
     * and focus goes to the first, so an earlier entry is not kept.
     */
    @Override
    public void show() {
        super.show();
        if(!readSimNumber(getContext())) {
            etPhone1.setText("");
            etPhone2.setText("");
            etPhone3.setText("");
            if (!etPhone1.hasFocus()) {
                etPhone1.requestFocus();
            }
        }
    }

    /**
     * The fields are joined with no separator, in the order first, second, third.
     */
    private String getPhoneNumber() {
        return etPhone1.getText().toString() + etPhone2.getText().toString() + etPhone3.getText().toString();
    }

    /**
     * onPositive receives the joined digits. onCancel is called both from the cancel button and
     * from OK with no input.
     */
    public interface ClickListener {
        void onPositive(String enteredPhoneNumber);
        void onCancel();
    }
}
