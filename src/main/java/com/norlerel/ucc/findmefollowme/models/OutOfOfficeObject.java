/*
 * Editable out-of-office settings: an on/off flag, a forwarding number, internal and external
 * messages, a greeting URL, from/to day and time strings, and a start and end time kept in two
 * forms. Each time exists both as ISO 8601 text and as a Calendar. convertStringToCalendar fills
 * the calendars from the text and convertCalendarToString writes them back, so after the calendars
 * are edited the text must be refreshed before equalsProfile compares it. copy gives a shallow
 * clone to edit, and equalsProfile tells whether the profile-relevant fields differ from another
 * instance.
 */
package com.norlerel.ucc.findmefollowme.models;

import android.telephony.PhoneNumberUtils;

import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.StringUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class OutOfOfficeObject implements Cloneable {

    private static final String TAG = "OutOfOfficeObject";

    private boolean mOOOIsChecked;
    /**
     * Text fields default to empty strings rather than null.
     */
    private String mFromDay = "";
    private String mToDay = "";
    private String mFromTime = "";
    private String mToTime = "";
    private String mFTN = "";
    private boolean mIsSendMessageChecked;
    private String mInternalMessage = "";
    private String mExternalMessage = "";
    private boolean externalSameAsInternal;
    private String mVmGreetingURL = "";
    private int mViewType;
    private boolean mIsFMCChecked;

    /**
     * Text form of the start time; only the convert methods keep it in step with
     * mStartTimeCalendar.
     */
    private String mStartTime = "";
    /**
     * Both calendars begin at the object's creation time until they are set or parsed.
     */
    private Calendar mStartTimeCalendar = Calendar.getInstance();
    private String mEndTime = "";
    private Calendar mEndTimeCalendar = Calendar.getInstance();

    public boolean getIsOOOChecked() {
        return mOOOIsChecked;
    }

    public void setIsOOOChecked(boolean OOOIsChecked) {
        mOOOIsChecked = OOOIsChecked;
    }

    public String getFromDay() {
        return mFromDay;
    }

    public void setFromDay(String fromDay) {
        mFromDay = fromDay;
    }

    public String getToDay() {
        return mToDay;
    }

    public void setToDay(String toDay) {
        mToDay = toDay;
    }

    public String getFromTime() {
        return mFromTime;
    }

    public void setFromTime(String fromTime) {
        mFromTime = fromTime;
    }

    public String getToTime() {
        return mToTime;
    }

    public void setToTime(String toTime) {
        mToTime = toTime;
    }

    public boolean getIsFMCChecked() {
        return mIsFMCChecked;
    }

    public void setIsFMCChecked(boolean FMCIsChecked) {
        mIsFMCChecked = FMCIsChecked;
    }

    public String getFTN() {
        return mFTN;
    }

    public void setFTN(String FTN) {
        mFTN = FTN;
    }

    public boolean getIsSendMessageChecked() {
        return mIsSendMessageChecked;
    }

    public void setIsSendMessageChecked(boolean sendMessageIsChecked) {
        mIsSendMessageChecked = sendMessageIsChecked;
    }

    public String getInternalMessage() {
        return mInternalMessage;
    }

    public void setInternalMessage(String internalMessage) {
        mInternalMessage = internalMessage;
    }

    public String getExternalMessage() {
        return mExternalMessage;
    }

    public void setExternalMessage(String externalMessage) {
        mExternalMessage = externalMessage;
    }

    public String getVMGreetingURL() {
        return mVmGreetingURL;
    }

    public void setVMGreetingURL(String vmGreetingURL) {
        mVmGreetingURL = vmGreetingURL;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String time) {
        mStartTime = time;
    }

    public Calendar getStartTimeCalendar() {
        return mStartTimeCalendar;
    }

    /**
     * A null calendar is accepted; convertCalendarToString then keeps the existing text.
     */
    public void setStartTimeCalendar(Calendar time) {
        mStartTimeCalendar = time;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String time) {
        mEndTime = time;
    }

    public Calendar getEndTimeCalendar() {
        return mEndTimeCalendar;
    }

    public void setEndTimeCalendar(Calendar time) {
        mEndTimeCalendar = time;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public boolean isExternalSameAsInternal() {
        return externalSameAsInternal;
    }

    public void setExternalSameAsInternal(boolean sameAsInternal) {
        externalSameAsInternal = sameAsInternal;
    }

    @Override
    @NotNull
    public String toString() {
        // The calendars are left out, and the text forms of the times are printed instead.
        return "OutOfOfficeObject{" +
                "mOOOIsChecked=" + mOOOIsChecked +
                ", mFromDay='" + mFromDay + '\'' +
                ", mFromTime='" + mFromTime + '\'' +
                ", mToDay='" + mToDay + '\'' +
                ", mToTime='" + mToTime + '\'' +
                ", mFTN='" + mFTN + '\'' +
                ", mIsSendMessageChecked=" + mIsSendMessageChecked +
                ", mInternalMessage='" + mInternalMessage + '\'' +
                ", mExternalMessage='" + mExternalMessage + '\'' +
                ", externalSameAsInternal=" + externalSameAsInternal +
                ", mVmGreetingURL='" + mVmGreetingURL + '\'' +
                ", mViewType=" + mViewType +
                ", mIsFMCChecked=" + mIsFMCChecked +
                ", mStartTime='" + mStartTime + '\'' +
                ", mEndTime='" + mEndTime + '\'' +
                '}';
    }

    public boolean equalsProfile(Object other) {
        if (this == other) return true;
        // Requires an exact class match, so an instance of a subclass is never equal to this one.
        if (other == null || getClass() != other.getClass()) return false;
        // Day and time strings, the send-message and FMC flags, the greeting URL, the view type
        // and the calendars are ignored. FTN is matched with PhoneNumberUtils.compare, which
        // tolerates formatting differences between numbers, and the message and time texts treat
        // empty values as the same.
        OutOfOfficeObject that = (OutOfOfficeObject) other;

        // Only the profile-relevant fields are compared, not the complete object
        return mOOOIsChecked == that.mOOOIsChecked
                && PhoneNumberUtils.compare(mFTN, that.mFTN)
                && Objects.equals(convertString(mInternalMessage), convertString(that.mInternalMessage))
                && Objects.equals(convertString(mExternalMessage), convertString(that.mExternalMessage))
                && Objects.equals(convertString(mStartTime), convertString(that.mStartTime))
                && Objects.equals(convertString(mEndTime), convertString(that.mEndTime));
    }

    /**
     * A copy whose fields can be set without changing this one. The calendars are shared until
     * either side sets or parses its own.
     */
    public OutOfOfficeObject copy() {
        try {
            // super.clone copies each field by value; strings are immutable, but a Calendar
            // changed in place through set or add is changed for both copies.
            return (OutOfOfficeObject) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    private String convertString(String value) {
        // Values that StringUtils.isEmpty reports as empty are mapped to "", so any two of them
        // compare equal in equalsProfile.
        if (StringUtils.isEmpty(value)) return "";

        return value;
    }

    public void convertCalendarToString() {
        // A null calendar leaves the text as it was; otherwise the text is replaced with
        // DateUtils' ISO 8601 form of the calendar's instant.
        mStartTime = mStartTimeCalendar != null ? DateUtils.getIso8601FormattedTime(mStartTimeCalendar.getTime()) : mStartTime;
        mEndTime = mEndTimeCalendar != null ? DateUtils.getIso8601FormattedTime(mEndTimeCalendar.getTime()) : mEndTime;
    }

    public void convertStringToCalendar() {
        try {
            // A new Calendar replaces the field, so a copy that shared the old one is unaffected.
            mStartTimeCalendar = DateUtils.parseIso8601DateTime(mStartTime);
            // Truncate to the start of the minute
            mStartTimeCalendar.set(Calendar.SECOND, 0);
            // For example, 09:30:45.123 becomes 09:30:00.000.
            mStartTimeCalendar.set(Calendar.MILLISECOND, 0);
        } catch (ParseException e) {
            FileLogUtils.e(TAG, "convertStringToCalendar(): error parsing start time: " + mStartTime + ", using current time");
            // Unparseable text falls back to the current time, truncated the same way; the text
            // field itself is left unchanged.
            mStartTimeCalendar = Calendar.getInstance();
            mStartTimeCalendar.set(Calendar.SECOND, 0);
            mStartTimeCalendar.set(Calendar.MILLISECOND, 0);
        }
        try {
            // The end time is parsed on its own, so a bad start time does not affect it.
            mEndTimeCalendar = DateUtils.parseIso8601DateTime(mEndTime);
            // Truncate to the start of the minute
            mEndTimeCalendar.set(Calendar.SECOND, 0);
            mEndTimeCalendar.set(Calendar.MILLISECOND, 0);
        } catch (ParseException e) {
            FileLogUtils.e(TAG, "convertStringToCalendar(): error parsing end time: " + mEndTime + ", using current time");
            mEndTimeCalendar = Calendar.getInstance();
            mEndTimeCalendar.set(Calendar.SECOND, 0);
            mEndTimeCalendar.set(Calendar.MILLISECOND, 0);
        }
    }
}
