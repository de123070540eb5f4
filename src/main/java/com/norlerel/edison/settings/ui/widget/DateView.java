/*
 * Shows a year, month and day as formatted text and lets the user change them through a date
 * picker dialog opened on tap. The constructor fills the three fields from XML attributes or from
 * today's date, validates them, renders the text and registers the view as its own click handler.
 * A picked date or a setDate call overwrites the fields and re-renders, but only a picked date
 * notifies the DateChangeListener. Months are zero-based throughout, matching Calendar and
 * DatePickerDialog.
 */
package com.norlerel.edison.settings.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.norlerel.ucc.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A view that allows the user to pick a date and shows the same.
 */

public class DateView extends AppCompatTextView
        implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private static final String DISPLAY_FORMAT = "EEE, MMM d, yyyy"; //Thu, Nov 17, 2016

    /**
     * Current selection, used both for the displayed text and to seed the picker; mMonth runs 0 to
     * 11 and mDayOfMonth 1 to 31.
     */
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;

    private DateChangeListener mDateChangeListener;

    /**
     * Minimum selectable date in epoch milliseconds; 0 means no minimum is passed to the picker.
     */
    private long mMinDate = 0;

    public DateView(Context context) {
        this(context, null);
    }

    public DateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Fields must be filled before setupView, since rendering the text reads them.
        parseAttributes(attrs, defStyleAttr);
        setupView();
    }

    private void parseAttributes(AttributeSet attrs, int defStyleAttr) {
        // Without attributes, as when the view is built in code, it starts on today's date and
        // skips validation.
        if (attrs == null) {
            Calendar today = Calendar.getInstance();
            mYear = today.get(Calendar.YEAR);
            mMonth = today.get(Calendar.MONTH);
            mDayOfMonth = today.get(Calendar.DAY_OF_MONTH);
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DateView,
                defStyleAttr, 0);
        try {
            Calendar calendar = Calendar.getInstance();

            // Attributes are read by position in the styleable array: index 2 gives the year, 1
            // the month and 0 the day, each defaulting to today's value.
            mYear = typedArray.getInt(2, calendar.get(Calendar.YEAR));
            mMonth = typedArray.getInt(1, calendar.get(Calendar.MONTH));
            mDayOfMonth = typedArray.getInt(0, calendar.get(Calendar.DAY_OF_MONTH));
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            typedArray.recycle();
        }

        // An invalid XML date, such as day 31 in month 3, makes construction throw
        // IllegalArgumentException.
        validateDate(mYear, mMonth, mDayOfMonth);
    }

    private void setupView() {
        bindView();
    }

    private void bindView() {
        updateText();

        // A later setOnClickListener call replaces this handler, after which a tap no longer opens
        // the picker.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog dialog = new DatePickerDialog(getContext(), this, mYear, mMonth,
                mDayOfMonth);
        // Only a nonzero minimum is forwarded, so the epoch itself cannot serve as a minimum.
        if (mMinDate != 0)
            dialog.getDatePicker().setMinDate(mMinDate);

        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        mYear = year;
        mMonth = month;
        mDayOfMonth = dayOfMonth;

        // Text is refreshed before the listener runs, so a listener reading the getters or the
        // text sees the new date.
        updateText();

        if (mDateChangeListener != null)
            mDateChangeListener.onDateChanged(this, year, month, dayOfMonth);
    }

    public void setDateChangeListener(DateChangeListener listener) {
        mDateChangeListener = listener;
    }

    /**
     * Set year, month and day-of-month of this view
     *
     * @param year       Year to be set
     * @param month      Month number to be set. It should begin from 0. i.e. January will be represented
     *                   by 0
     * @param dayOfMonth Day-of-month number to be set. It should begin from 1. i.e. Starting day of
     *                   month will be 1
     */
    public void setDate(int year, int month, int dayOfMonth) {
        // Validation runs first, so a rejected date leaves the previous fields and text unchanged.
        // For example, setDate(2015, 1, 29) passes the range checks, but the non-lenient calendar
        // rejects February 29 in a non-leap year.
        validateDate(year, month, dayOfMonth);

        mYear = year;
        mMonth = month;
        mDayOfMonth = dayOfMonth;

        updateText();
    }

    public void setDate(Calendar date) {
        setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDayOfMonth() {
        return mDayOfMonth;
    }

    public void setMinDate(long minDate) {
        mMinDate = minDate;
    }

    private void updateText() {
        Calendar date = Calendar.getInstance();
        // Only the date fields are set; the current time of day remains, but the display format
        // ignores it.
        date.set(mYear, mMonth, mDayOfMonth);

        setText(DateFormat.format(DISPLAY_FORMAT, date).toString());
    }

    private void validateDate(int year, int month, int dayOfMonth) {
        if (month < 0 || month > 11)
            throw new IllegalArgumentException("Invalid month: " + month);

        if (dayOfMonth < 1 || dayOfMonth > 31)
            throw new IllegalArgumentException("Invalid dayOfMonth: " + dayOfMonth);

        // Check if year/month/day combination is valid.
        Calendar calendar = Calendar.getInstance();
        // Non-lenient mode makes an impossible combination throw instead of rolling over into the
        // next month.
        calendar.setLenient(false);
        calendar.set(year, month, dayOfMonth);
        // This does actual validation, but only when one of the getDisplayName is called.
        calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);
    }

    interface DateChangeListener {
        void onDateChanged(DateView view, int year, int month, int dayOfMonth);
    }
}
