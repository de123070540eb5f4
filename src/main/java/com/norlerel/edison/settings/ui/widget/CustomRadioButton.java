/*
 * Horizontal row, built in code, of a non-clickable RadioButton and a vertical text column. The
 * column holds a title from android:text and a subtitle from android:hint, which is hidden when
 * empty. The row takes clicks itself and a click only ever checks it. setChecked keeps mChecked
 * and the inner radio in step and notifies every registered listener, which is how a
 * CustomRadioGroup learns to uncheck the other rows. Subclasses can add views to mTextHolder.
 */
package com.norlerel.edison.settings.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio row with a title (android:text) and an optional subtitle (android:hint) for use in a
 * CustomRadioGroup. A tap checks it; unchecking is left to the group.
 */
public class CustomRadioButton extends LinearLayout implements RadioCheckable {

    private final RadioButton mRadio;
    protected final LinearLayout mTextHolder;
    private final TextView mTitle;
    private final TextView mSubtitle;
    private final List<OnCheckedChangeListener> mListeners = new ArrayList<>();
    private boolean mChecked;

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mRadio = new RadioButton(context);
        // The inner radio takes neither clicks nor focus, so taps reach the row's own listener and
        // mChecked stays the only owner of the checked state.
        mRadio.setClickable(false);
        mRadio.setFocusable(false);
        addView(mRadio);
        mTextHolder = new LinearLayout(context);
        mTextHolder.setOrientation(VERTICAL);
        // A width of 0 with weight 1 makes the text column fill whatever space the radio leaves.
        addView(mTextHolder, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTitle = new TextView(context);
        mSubtitle = new TextView(context);
        mTextHolder.addView(mTitle);
        mTextHolder.addView(mSubtitle);

        // Indexes 0 and 1 of the result follow the order of this attribute array: text first, then
        // hint.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        mTitle.setText(a.getText(0));
        CharSequence subtitle = a.getText(1);
        a.recycle();
        mSubtitle.setText(subtitle);
        mSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);

        setOnClickListener(v -> setChecked(true));
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again returns early, so listeners hear only real changes; this
        // also ends the chain when the group unchecks rows that are already unchecked.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        mRadio.setChecked(checked);
        // Iterates over a copy so a listener can add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (OnCheckedChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public void addOnCheckChangeListener(OnCheckedChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeOnCheckChangeListener(OnCheckedChangeListener listener) {
        mListeners.remove(listener);
    }

    public String getTitleText() {
        return mTitle.getText().toString();
    }

    public String getSubtitleText() {
        return mSubtitle.getText().toString();
    }

    /**
     * True only for VISIBLE; a subtitle hidden as GONE because the hint was empty gives false.
     */
    public boolean getSubtitleVisibility() {
        return mSubtitle.getVisibility() == View.VISIBLE;
    }
}
