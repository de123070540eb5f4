/*
 * A CompoundButton whose own text shows one of two labels: the on label while checked and the off
 * label otherwise. Labels come from XML attributes or the setters, and setChecked swaps the
 * displayed text on every state change.
 */
package com.norlerel.edison.settings.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.norlerel.ucc.R;

/**
 * Switch widget equivalent to SwitchCompat, but displays text instead of track or thumb.
 */
public class SwitchText extends CompoundButton implements Checkable {

    private CharSequence mTextOn;
    private CharSequence mTextOff;

    public SwitchText(Context context) {
        this(context, null);
    }

    public SwitchText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.switchTextStyle);
    }

    public SwitchText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.SwitchText);
    }

    public SwitchText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchText,
                defStyleAttr, defStyleRes);

        mTextOn = typedArray.getText(0);
        mTextOff = typedArray.getText(1);
        // The setChecked override can run while the superclass constructor is still executing,
        // before the labels are loaded, so calling it again here shows the correct label.
        setChecked(isChecked());

        typedArray.recycle();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // A null label for the current state leaves the button showing empty text.
        setText(isChecked() ? getTextOn() : getTextOff());
    }

    public CharSequence getTextOn() {
        return mTextOn;
    }

    public void setTextOn(CharSequence textOn) {
        mTextOn = textOn;

        // Only a layout pass is requested; the visible text changes at the next setChecked call.
        requestLayout();
    }

    public CharSequence getTextOff() {
        return mTextOff;
    }

    public void setTextOff(CharSequence textOff) {
        mTextOff = textOff;

        requestLayout();
    }
}
