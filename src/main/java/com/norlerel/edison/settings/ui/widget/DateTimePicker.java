/*
 * Horizontal pair of a DateView and a TimeView in equal halves, treated together as one Calendar.
 * A change callback from either view leads to notifyChanged, which rebuilds the Calendar from both
 * views through getDate and passes it to the listener. setDate writes the same Calendar to both
 * views. setError switches both views' text color between red and the colors the date view had at
 * construction.
 */
package com.norlerel.edison.settings.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.Calendar;

/**
 * A date view and a time view side by side, read and set together as one Calendar. A pick in
 * either view is reported with the combined date and time.
 */
public class DateTimePicker extends LinearLayout
        implements DateView.DateChangeListener, TimeView.TimeChangeListener {

    public interface DateTimeChangeListener {
        void onDateTimeChanged(DateTimePicker view, Calendar calendar);
    }

    private final DateView mDateView;
    private final TimeView mTimeView;
    private final ColorStateList mDefaultTextColors;
    private DateTimeChangeListener mListener;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mDateView = new DateView(context);
        mTimeView = new TimeView(context);
        addView(mDateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTimeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Captured before any red is set, so setError(false) can restore it; the same colors are
        // also applied to the time view.
        mDefaultTextColors = mDateView.getTextColors();
        mDateView.setDateChangeListener(this);
        mTimeView.setTimeChangeListener(this);
    }

    public void setDateTimeChangeListener(DateTimeChangeListener listener) {
        mListener = listener;
    }

    /**
     * A new Calendar each call, seconds and milliseconds cleared.
     */
    public Calendar getDate() {
        Calendar calendar = Calendar.getInstance();
        // getMonth() goes straight into Calendar.set, whose months count from 0; all other fields,
        // down to milliseconds, are overwritten.
        calendar.set(mDateView.getYear(), mDateView.getMonth(), mDateView.getDayOfMonth(),
                mTimeView.getHourOfDay(), mTimeView.getMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public void setDate(Calendar calendar) {
        mDateView.setDate(calendar);
        mTimeView.setTime(calendar);
    }

    public void setMinDate(long minDate) {
        // Only the date view receives the lower bound.
        mDateView.setMinDate(minDate);
    }

    /**
     * Marks both texts red while the chosen time is invalid.
     */
    public void setError(boolean error) {
        if (error) {
            mDateView.setTextColor(Color.RED);
            mTimeView.setTextColor(Color.RED);
        } else {
            mDateView.setTextColor(mDefaultTextColors);
            mTimeView.setTextColor(mDefaultTextColors);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling a layout does not reach its children, so both child views are set here as well.
        super.setEnabled(enabled);
        mDateView.setEnabled(enabled);
        mTimeView.setEnabled(enabled);
    }

    @Override
    public void onDateChanged(DateView view, int year, int month, int dayOfMonth) {
        // The values passed in are ignored; getDate reads both views, so the listener always gets
        // the date and the time together.
        notifyChanged();
    }

    @Override
    public void onTimeChanged(TimeView view, int hourOfDay, int minute) {
        notifyChanged();
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onDateTimeChanged(this, getDate());
        }
    }
}
