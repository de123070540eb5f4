/*
 * Radio row that adds a phone-type EditText under the title and watches its own text. setText
 * records the value as the baseline. After each edit, afterTextChanged compares the text with that
 * baseline, checks the row when the text differs and is not empty, and tells the
 * NumberModifiedListener whether it differs. Because setText also triggers the watcher, a setText
 * call reports modified as false.
 */
package com.norlerel.edison.settings.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;

/**
 * A radio row whose subtitle is a phone number field. Typing a number checks the row, and each
 * change is reported with whether the text now differs from the last setText.
 */
public class CustomRadioButtonPhoneNumberEntry extends CustomRadioButton implements TextWatcher {

    public interface NumberModifiedListener {
        void onNumberModified(CustomRadioButtonPhoneNumberEntry view, boolean textModified);
    }

    private final EditText mNumber;
    /**
     * Starts as "" so a field that was never given text counts as unmodified while it is empty.
     */
    private String mOriginalText = "";
    private NumberModifiedListener mListener;

    public CustomRadioButtonPhoneNumberEntry(Context context) {
        this(context, null);
    }

    public CustomRadioButtonPhoneNumberEntry(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mNumber = new EditText(context);
        mNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        mNumber.addTextChangedListener(this);
        mTextHolder.addView(mNumber);
    }

    public void setNumberModifiedListener(NumberModifiedListener listener) {
        mListener = listener;
    }

    /**
     * Never null: an empty field gives "".
     */
    public String getText() {
        return mNumber.getText().toString();
    }

    public void setText(String text) {
        // The baseline is stored before the field changes, because the field's setText fires
        // afterTextChanged at once and that check must compare against the new value; null is
        // stored as "" to match an empty field.
        mOriginalText = text == null ? "" : text;
        mNumber.setText(mOriginalText);
    }

    public void showInvalidNumberError(String message, boolean showError) {
        // A null error clears the field's error mark.
        mNumber.setError(showError ? message : null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean modified = !TextUtils.equals(s.toString(), mOriginalText);
        // Clearing the field or typing back the original text does not check the row, and nothing
        // here unchecks it.
        if (modified && s.length() > 0) {
            setChecked(true);
        }
        if (mListener != null) {
            mListener.onNumberModified(this, modified);
        }
    }
}
