/*
 * Shows an hour and minute as 12-hour text and lets the user change them through a time picker
 * dialog opened on tap. The constructor takes the time from XML attributes or the current clock,
 * validates only the attribute values, renders the text and registers the view as its own click
 * handler. A picked time flows through setTime, which stores and re-renders, and then to the
 * TimeChangeListener; calling setTime directly does not notify.
 */
package com.norlerel.edison.settings.ui.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatTextView;

import com.norlerel.ucc.R;

import java.util.Calendar;

/**
 * A view that allows the user to pick a different time and shows the same.
 */

public class TimeView extends AppCompatTextView implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * For example, hour 21 and minute 5 render as 9:05 PM.
     */
    private static final String DISPLAY_FORMAT = "h:mm a"; // 9:30 AM

    /**
     * The hour uses the 24-hour range 0 to 23, although the text and the picker show 12-hour time.
     */
    private int mHourOfDay;
    private int mMinute;

    private TimeChangeListener mTimeChangeListener;

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Fields are set before setupView because rendering reads them.
        parseAttributes(attrs, defStyleAttr);
        setupView();
    }

    private void parseAttributes(AttributeSet attrs, int defStyleAttr) {
        // Built without attributes, the view starts at the current hour and minute.
        if (attrs == null) {
            Calendar now = Calendar.getInstance();
            mHourOfDay = now.get(Calendar.HOUR_OF_DAY);
            mMinute = now.get(Calendar.MINUTE);
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TimeView,
                defStyleAttr, 0);
        try {
            Calendar calendar = Calendar.getInstance();

            // Index 0 of the styleable array holds the hour and index 1 the minute; missing values
            // fall back to the current time.
            mHourOfDay = typedArray.getInt(0, calendar.get(Calendar.HOUR_OF_DAY));
            mMinute = typedArray.getInt(1, calendar.get(Calendar.MINUTE));
        } finally {
            typedArray.recycle();
        }

        // An attribute hour of 24 or minute of 60 makes construction throw
        // IllegalArgumentException.
        validateTime(mHourOfDay, mMinute);
    }

    private void setupView() {
        bindView();

        super.setOnClickListener(this);
    }

    /**
     * Protected, so a subclass can change how the view is rendered; it runs before the click
     * handler is registered.
     */
    protected void bindView() {
        updateText();
    }

    @Override
    public void onClick(View v) {
        // The false argument opens the picker in 12-hour mode, seeded with the stored time.
        new TimePickerDialog(getContext(), this, mHourOfDay, mMinute, false)
                .show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The time is stored and re-rendered first, so the listener sees the updated getters and
        // text.
        setTime(hourOfDay, minute);

        if (mTimeChangeListener != null)
            mTimeChangeListener.onTimeChanged(this, hourOfDay, minute);
    }

    public void setTimeChangeListener(TimeChangeListener listener) {
        mTimeChangeListener = listener;
    }

    /**
     * Set hour and minute of this time view
     *
     * @param hourOfDay Hour number to be set. Starting hour of day will be 0 and ending hour of
     *                  day will be 23
     * @param minute    Minute number to be set. Starting minute will be 0 and ending minute will
     *                  be 59
     */
    public void setTime(int hourOfDay, int minute) {
        mHourOfDay = hourOfDay;
        mMinute = minute;

        updateText();
    }

    public void setTime(Calendar time) {
        setTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    public int getHourOfDay() {
        return mHourOfDay;
    }

    public int getMinute() {
        return mMinute;
    }

    private void updateText() {
        Calendar time = Calendar.getInstance();
        // Only hour and minute are overwritten on the current instant; the date and seconds
        // remain, but the format shows neither.
        time.set(Calendar.HOUR_OF_DAY, mHourOfDay);
        time.set(Calendar.MINUTE, mMinute);

        setText(DateFormat.format(DISPLAY_FORMAT, time).toString());
    }

    private void validateTime(int hourOfDay, int minute) {
        if (hourOfDay < 0 || hourOfDay > 23)
            throw new IllegalArgumentException("Invalid argument 'hourOfDay': " + hourOfDay);

        if (minute < 0 || minute > 59)
            throw new IllegalArgumentException("Invalid argument 'minute': " + minute);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface TimeChangeListener {
        void onTimeChanged(TimeView view, int hourOfDay, int minute);
    }
}
