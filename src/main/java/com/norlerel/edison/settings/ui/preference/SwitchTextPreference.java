/*
 * Keeps a preference row's switch widget in step with the preference's checked value, and when
 * that widget is a SwitchText it also copies the preference's on and off labels into it. A user
 * toggle first goes to the preference's change listener, which can veto it, and the widget is
 * flipped back if it does.
 */
package com.norlerel.edison.settings.ui.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.norlerel.edison.settings.ui.widget.SwitchText;
import com.norlerel.ucc.R;

/**
 * Implementation of a CheckBoxPreference that uses a Switch widget (with
 * opt-in custom text in the on and off states) instead of a checkbox.
 *
 */
public class SwitchTextPreference extends SwitchPreference {
    /**
     * Routes widget toggles through the preference, so the stored value changes only when
     * callChangeListener accepts it.
     */
    private class Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!callChangeListener(isChecked)) {
                    // Listener didn't like it, change it back.
                    // CompoundButton will make sure we don't recurse.
                buttonView.setChecked(!isChecked);
                return;
            }
            // Stores the accepted value in the preference, so the preference and the widget agree.
            setChecked(isChecked);
        }
    }

    /**
     * One listener instance is reused each time a row is bound.
     */
    private final Listener mListener = new Listener();

    public SwitchTextPreference(Context context) {
        this(context, null);
    }

    public SwitchTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchTextPreferenceStyle);
    }

    public SwitchTextPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.style.SwitchTextPreference);
    }

    public SwitchTextPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {
        View checkableView = view.findViewById(R.id.switch_widget);
        if (checkableView != null && checkableView instanceof Checkable) {
            if (checkableView instanceof SwitchText) {
                final SwitchText switchText = (SwitchText) checkableView;
                // Detached before super.onBindView sets the widget's checked state, so that
                // binding does not look like a user toggle and reach callChangeListener.
                switchText.setOnCheckedChangeListener(null);
            }

            super.onBindView(view);

            if (checkableView instanceof SwitchText) {
                final SwitchText switchText = (SwitchText) checkableView;
                switchText.setTextOn(getSwitchTextOn());
                switchText.setTextOff(getSwitchTextOff());
                // Applied before the listener is attached again, so this call is not treated as a
                // toggle.
                switchText.setChecked(isChecked());
                switchText.setOnCheckedChangeListener(mListener);
            }
        } else {
            super.onBindView(view);
        }
    }
}
