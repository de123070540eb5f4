/*
 * Shows a two-state preference whose layout holds a Checkable with id switch_widget, and keeps
 * that view's checked state and, for a SwitchCompat, its on and off texts in step with the
 * preference. Each bind first strips checked-change listeners from compound buttons in the row,
 * then sets the state and attaches one shared listener. A toggle first asks the preference change
 * listener, then either reverts the button or stores the new value through setChecked.
 */
package com.norlerel.ucc.settings.ui.view;

import android.content.Context;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;

import com.norlerel.ucc.R;

public class CustomSwitchPreference extends TwoStatePreference {
    private final Listener mListener = new Listener();
    private CharSequence mSwitchOn;
    private CharSequence mSwitchOff;
    private View checkableView;
    private boolean mValue;

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Cleared before setChecked below because a CompoundButton calls its listener on every
        // state change, so a listener left on a reused row would treat binding as a user toggle.
        clearListenerInViewGroup((ViewGroup) view);

        checkableView = view.findViewById(R.id.switch_widget);
        if (checkableView!=null && checkableView instanceof Checkable) {
            ((Checkable)checkableView).setChecked(isChecked());
            if (checkableView instanceof SwitchCompat){
                SwitchCompat switchView = (SwitchCompat)checkableView;

                 // Both texts stay null until setSwitchTextOn or setSwitchTextOff runs.
                 switchView.setTextOn(getSwitchTextOn());
                 switchView.setTextOff(getSwitchTextOff());

                switchView.setOnCheckedChangeListener(mListener);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        mValue = checked;
    }

    private void setSwitchTextOn(CharSequence onText) {
        mSwitchOn = onText;
        // notifyChanged triggers a rebind, so onBindView pushes the new text into the
        // SwitchCompat.
        notifyChanged();
    }

    private void setSwitchTextOff(CharSequence offText) {
        mSwitchOff = offText;
        notifyChanged();
    }

    public void setSwitchTextOn(@StringRes int resId) {
        setSwitchTextOn(getContext().getString(resId));
    }

    public void setSwitchTextOff(@StringRes int resId) {
        setSwitchTextOff(getContext().getString(resId));
    }

    private CharSequence getSwitchTextOn() {
        return mSwitchOn;
    }

    private CharSequence getSwitchTextOff() {
        return mSwitchOff;
    }

    /**
     * Walks the tree depth first; in any one group it clears only the first direct CompoundButton
     * child and stops scanning that group, while enclosing levels go on with their remaining
     * children.
     */
    private void clearListenerInViewGroup(ViewGroup vg){
        if (vg==null){
            return;
        }
        int childCount = vg.getChildCount();
        for (int i=0; i<childCount; i++){
            View v = vg.getChildAt(i);
            if (v instanceof CompoundButton){
                ((CompoundButton)v).setOnCheckedChangeListener(null);
                return;
            }else if (v instanceof ViewGroup){
                clearListenerInViewGroup((ViewGroup)v);
            }
        }
    }

    private class Listener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // A false return vetoes the toggle, so the button is flipped back and the stored state
            // is left as it was.
            if (!callChangeListener(isChecked)) {
                compoundButton.setChecked(!isChecked);
                return;
            }
            // Goes through the override above, so the superclass stores the value and mValue
            // mirrors it.
            setChecked(isChecked);
        }
    }
}
