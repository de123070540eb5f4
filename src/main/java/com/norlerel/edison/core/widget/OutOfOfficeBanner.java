/*
 * A horizontal banner that shows an out-of-office date and is hidden until setData decides
 * otherwise. The constructor chain inflates the banner layout, and setData reads the object's flag
 * and ISO 8601 start and end times. A null object or an unchecked flag hides the banner. A future
 * start shows the start date. Otherwise it shows the end date while the end is still ahead, or
 * shows the no-end text, and once the end has passed it hides the banner.
 */
package com.norlerel.edison.core.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OutOfOfficeBanner extends LinearLayout {

    private final static String TAG = "OutOfOfficeBanner";

    private final static String DATE_FORMAT = "MM/dd/yy";

    private TextView mDate; // banner date

    public OutOfOfficeBanner(Context context) {
        this(context, null);
    }

    public OutOfOfficeBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutOfOfficeBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here, so the view is always hidden and inflated once,
     * whichever constructor is used.
     */
    public OutOfOfficeBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        parseAttributes(attrs, defStyleAttr, defStyleRes);

        setupView();
    }

    /**
     * The attributes and style arguments are not read; only the orientation and initial hidden
     * state are set.
     */
    private void parseAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
        setOrientation(HORIZONTAL);

        setVisibility(GONE);
    }

    private void setupView() {
        inflateView();
    }

    /**
     * Attaches the layout to this view. mDate must be found here before setData runs, because
     * setData writes to it.
     */
    protected void inflateView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.out_of_office_banner, this, true);

        mDate = (TextView) this.findViewById(R.id.outOfOffice_banner_date);
    }

    public void setData(OutOfOfficeObject outOfOfficeObject) {
        FileLogUtils.d(TAG, "setData() outOfOfficeObject=" + outOfOfficeObject);

        if (outOfOfficeObject == null) {
            setVisibility(GONE);
            return;
        }

        if (!outOfOfficeObject.getIsOOOChecked()) {
            setVisibility(GONE);
            return;
        }

        Calendar currentCal = Calendar.getInstance();
        Calendar startTimeCal = null;
        Calendar endTimeCal = null;

        // Set up startTime
        if (!TextUtils.isEmpty(outOfOfficeObject.getStartTime())) {
            try {
                startTimeCal = DateUtils.parseIso8601DateTime(outOfOfficeObject.getStartTime());
            } catch (ParseException e) {
                FileLogUtils.e(TAG, "setData() invalid startTime=" + outOfOfficeObject.getStartTime() + ", " + e.getMessage());
            }
        }

        // A missing or unparsable start counts as now; now is not before itself, so the code goes
        // on to the end-time checks.
        if (startTimeCal == null) {
            startTimeCal = (Calendar) currentCal.clone();
        }

        // If the start date has not been reached yet, show the start date
        if (currentCal.before(startTimeCal)) {
            mDate.setText(getContext().getString(R.string.ooo_banner_start_time, getDateString(startTimeCal)));
            setVisibility(VISIBLE);
            return;
        }

        // Set up endTime
        if (!TextUtils.isEmpty(outOfOfficeObject.getEndTime()) && !"null".equalsIgnoreCase(outOfOfficeObject.getEndTime())) {
            try {
                endTimeCal = DateUtils.parseIso8601DateTime(outOfOfficeObject.getEndTime());
            } catch (ParseException e) {
                // A failed end-time parse leaves endTimeCal null, so the banner shows the no-end
                // text.
                FileLogUtils.d(TAG, "setData() invalid endTime=" + outOfOfficeObject.getEndTime() + ", " + e.getMessage());
            }
        }

        // If there is no end time, show the no end date text
        if (endTimeCal == null) {
            mDate.setText(getContext().getString(R.string.ooo_banner_no_end_date));
            setVisibility(VISIBLE);
        } else {
            // There is an end time, show it while it is still ahead
            if (currentCal.before(endTimeCal)) {
                mDate.setText(getContext().getString(R.string.ooo_banner_end_time, getDateString(endTimeCal)));
                setVisibility(VISIBLE);
            } else {
                // We're past the end time, hide the banner
                setVisibility(GONE);
            }
        }
    }

    /**
     * Formats as two-digit month, day and year separated by slashes, with a fixed US locale so
     * digits and order do not follow the device locale.
     */
    private String getDateString(Calendar cal) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(cal.getTime());
    }

}
