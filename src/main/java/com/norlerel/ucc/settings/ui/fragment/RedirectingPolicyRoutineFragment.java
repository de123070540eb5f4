/*
 * Collects a weekly forwarding routine (one day choice and a from/to hour in 12-hour form) and
 * hands it to a RoutineDataListener when Save is pressed. One factory stores a list position in
 * the arguments and the other a forward URI and policy type; onCreateView reads them back,
 * inflates the layout, lets ButterKnife bind the fields and wires the pickers and radio groups.
 * Picker listeners copy each change into the hour and AM/PM fields. onClick turns these into
 * 24-hour time strings with a zone suffix, plus a date range from today to 2099-12-31. setListener
 * must be called before Save, since onClick calls mListener directly.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RedirectingPolicyRoutineFragment extends Fragment {

    public static final String TAG = "RedirectingPolicyRoutin";
    @BindView(R.id.timePickerFrom)
    NumberPicker mTimePickerFrom;
    @BindView(R.id.timePickerFromAmPm)
    NumberPicker mTimePickerFromAmPm;
    @BindView(R.id.timePickerTo)
    NumberPicker mTimePickerTo;
    @BindView(R.id.timePickerToAmPm)
    NumberPicker mTimePickerToAmPm;
    @BindView(R.id.radioGroupWeekdays)
    RadioGroup radioGroupWeekdays;
    @BindView(R.id.radioGroupOther)
    RadioGroup radioGroupOther;
    @BindView(R.id.radioSunday)
    RadioButton radioSunday;
    @BindView(R.id.radioMonday)
    RadioButton radioMonday;
    @BindView(R.id.radioTuesday)
    RadioButton radioTuesday;
    @BindView(R.id.radioWednesday)
    RadioButton radioWednesday;
    @BindView(R.id.radioThursday)
    RadioButton radioThursday;
    @BindView(R.id.radioFriday)
    RadioButton radioFriday;
    @BindView(R.id.radioSaturday)
    RadioButton radioSaturday;
    @BindView(R.id.radioWeekdays)
    RadioButton radioWeekdays;
    @BindView(R.id.radioWeekends)
    RadioButton radioWeekends;
    @BindView(R.id.buttonSave)
    Button buttonSave;
    @BindView(R.id.buttonCancel)
    Button buttonCancel;
    View mView;
    private static final String KEY_FORWARD_URI = "forwardUri";
    private static final String KEY_POLICY_TYPE = "policyType";
    private static final String KEY_POSITION = "position";
    private static final String KEY_IS_FORKING = "isForking";
    private String forwardUri;
    private ForwardPolicyData.ForwardPolicyType policyType;
    private int pos;
    /**
     * The start values mirror the pickers' initial positions (8 AM and 5 PM), because the
     * listeners update these fields only when the user moves a picker, so change both together.
     */
    private int mFromHour = 8;
    private boolean timeFromAm = true;
    private int mToHour = 5;
    private boolean timeToAm = false;
    private RoutineDataListener mListener;
    boolean isForking;

    /**
     * Builds an instance that edits by list position; the presence of KEY_POSITION in the
     * arguments is what onClick later tests to choose the by-position listener call.
     */
    public static RedirectingPolicyRoutineFragment newInstance(int pos, boolean isForking){
        RedirectingPolicyRoutineFragment fragment = new RedirectingPolicyRoutineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, pos);
        bundle.putBoolean(KEY_IS_FORKING, isForking);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds an instance keyed by forward URI and policy type; it stores no KEY_POSITION, so
     * onClick uses the by-URI overload and pos reads as 0.
     */
    public static RedirectingPolicyRoutineFragment newInstance(String forwardUri, ForwardPolicyData.ForwardPolicyType policyType, boolean isForking){
        RedirectingPolicyRoutineFragment fragment = new RedirectingPolicyRoutineFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FORWARD_URI, forwardUri);
        bundle.putSerializable(KEY_POLICY_TYPE, policyType);
        bundle.putBoolean(KEY_IS_FORKING, isForking);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The title and options menu are set only when the host is an AppCompatPreferenceActivity
        // with an action bar; otherwise setHasOptionsMenu stays off and onPrepareOptionsMenu is
        // not invoked.
        if(getActivity() instanceof AppCompatPreferenceActivity) {
            AppCompatPreferenceActivity appCompatPreferenceActivity = (AppCompatPreferenceActivity) getActivity();
            ActionBar actionBar = appCompatPreferenceActivity.getSupportActionBar();

            if(actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.app_pref_call_directing_policy_redirecting_policies));
                setHasOptionsMenu(true);
            }
        }
    }

    /**
     * Runs only after setHasOptionsMenu(true), so the host is already an
     * AppCompatPreferenceActivity; the cast further requires it to be an
     * ApplicationSettingsActivity.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView Fragment");
        // Missing keys fall back to Bundle defaults: a URI-built instance gets pos 0, and a
        // position-built one gets a null forwardUri and policyType.
        if(getArguments() != null) {
            forwardUri = getArguments().getString(KEY_FORWARD_URI);
            policyType = (ForwardPolicyData.ForwardPolicyType) getArguments().getSerializable(KEY_POLICY_TYPE);
            pos = getArguments().getInt(KEY_POSITION);
        }
        mView = inflater.inflate(R.layout.set_line_availability, container, false);
        // Binding must come before the picker setup below because it fills the @BindView fields; a
        // missing or mistyped view id makes ButterKnife throw here.
        ButterKnife.bind(this,mView);
        // Hour pickers run from 1 to 12 and their value is stored directly as the 12-hour hour,
        // e.g. value 8 becomes mFromHour 8.
        mTimePickerFrom.setMinValue(1);
        mTimePickerFrom.setMaxValue(12);
        mTimePickerFrom.setValue(8);
        mTimePickerFrom.setDisplayedValues(getResources().getStringArray(R.array.time_hour_12));
        mTimePickerFrom.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mFromHour = newVal;
            }
        });
        // AM/PM pickers use 0 for AM and 1 for PM, which matches the newVal == 0 test in their
        // listeners.
        mTimePickerFromAmPm.setMinValue(0);
        mTimePickerFromAmPm.setMaxValue(1);
        mTimePickerToAmPm.setValue(0);
        mTimePickerFromAmPm.setDisplayedValues(getResources().getStringArray((R.array.time_am_pm)));
        mTimePickerFromAmPm.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timeFromAm = newVal == 0;
            }
        });
        mTimePickerTo.setMinValue(1);
        mTimePickerTo.setMaxValue(12);
        mTimePickerTo.setValue(5);
        mTimePickerTo.setDisplayedValues(getResources().getStringArray(R.array.time_hour_12));
        mTimePickerTo.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mToHour = newVal;
            }
        });
        mTimePickerToAmPm.setMinValue(0);
        mTimePickerToAmPm.setMaxValue(1);
        // Value 1 selects PM, which matches the initial timeToAm = false.
        mTimePickerToAmPm.setValue(1);
        mTimePickerToAmPm.setDisplayedValues(getResources().getStringArray((R.array.time_am_pm)));
        mTimePickerToAmPm.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timeToAm = newVal == 0;
            }
        });


        radioGroupWeekdays = (RadioGroup) mView.findViewById(R.id.radioGroupWeekdays);
        // The two groups act as one choice: checking a button here clears the other group.
        // clearCheck reports -1 to the other group's listener, so the checkId != -1 test stops the
        // listeners from clearing each other back. The isChecked test skips callbacks for a button
        // that is being unchecked.
        radioGroupWeekdays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId != -1 && radioGroupOther.getCheckedRadioButtonId() != -1) {
                    if (((RadioButton)getView().findViewById(checkId)).isChecked())
                        radioGroupOther.clearCheck();
                }
            }
        });

        // Mirror of the weekdays listener: checking a button in this group clears
        // radioGroupWeekdays.
        radioGroupOther = (RadioGroup) mView.findViewById(R.id.radioGroupOther);
        radioGroupOther.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId != -1 && radioGroupWeekdays.getCheckedRadioButtonId() != -1) {
                    if(((RadioButton)getView().findViewById(checkId)).isChecked())
                        radioGroupWeekdays.clearCheck();
                }
            }
        });

        return mView;
    }

    /**
     * Maps the first checked button, tested in this order, to a routine day. With none checked it
     * shows a toast and returns null, which onClick treats as incomplete input.
     */
    private ForwardPolicyRoutine.ForwardPolicyRoutineDay getRoutineDay(){
        if (radioSunday.isChecked()) {
            return ForwardPolicyRoutine.ForwardPolicyRoutineDay.sunday;
        } else if (radioMonday.isChecked()) {
            return ForwardPolicyRoutine.ForwardPolicyRoutineDay.monday;
        } else if (radioTuesday.isChecked()) {
            return ForwardPolicyRoutine.ForwardPolicyRoutineDay.tuesday;
        } else if (radioWednesday.isChecked()) {
            return ForwardPolicyRoutine.ForwardPolicyRoutineDay.wednesday;
        } else if (radioThursday.isChecked()) {
            return ForwardPolicyRoutine.ForwardPolicyRoutineDay.thursday;
        } else if (radioFriday.isChecked()) {
            return ForwardPolicyRoutine.ForwardPolicyRoutineDay.friday;
        } else if (radioSaturday.isChecked()) {
            return ForwardPolicyRoutine.ForwardPolicyRoutineDay.saturday;
        } else if (radioWeekdays.isChecked()) {
            return ForwardPolicyRoutine.ForwardPolicyRoutineDay.weekdays;
        } else if (radioWeekends.isChecked()) {
            return ForwardPolicyRoutine.ForwardPolicyRoutineDay.weekends;
        } else {
            Toast.makeText(getActivity(), "Select a day", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // listens to routine data
    public interface RoutineDataListener {
        /**
         * Both overloads return true when the routine was stored; false makes onClick show a
         * conflict toast and keep the fragment open.
         */
        boolean addRoutineData(String forwardUri, ForwardPolicyData.ForwardPolicyType policyType, ForwardPolicyRoutine.ForwardPolicyRoutineDay routineDay, String dateFrom, String dateTo, String timeFrom, String timeTo);
        boolean addRoutineData(int pos, ForwardPolicyRoutine.ForwardPolicyRoutineDay routineDay, String dateFrom, String dateTo, String timeFrom, String timeTo);
    }

    public void setListener(RoutineDataListener listener){
        mListener = listener;
    }

    @OnClick({R.id.buttonSave, R.id.buttonCancel})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.buttonSave:
                ForwardPolicyRoutine.ForwardPolicyRoutineDay routineDay = getRoutineDay();
                if(routineDay != null) {
                    // Only hour, minute and second are set, so cal keeps today's date and only the
                    // formatted time is used.
                    Calendar cal = Calendar.getInstance();
                    // Example: picker 12 with AM gives hour 0, so fromTime starts with 00:00:00;
                    // the defaults 8 AM and 5 PM give 08:00:00 and 17:00:00.
                    cal.set(Calendar.HOUR_OF_DAY, getMilitaryTime(mFromHour, timeFromAm));
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    // HH is the 24-hour field; the zone suffix comes from the device's default
                    // time zone at the instant held in cal.
                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ssZZZZZ", Locale.ENGLISH);
                    String fromTime = sdfTime.format(cal.getTime());
                    // Minute and second are still 0 from above, so only the hour needs resetting
                    // before formatting toTime.
                    cal.set(Calendar.HOUR_OF_DAY, getMilitaryTime(mToHour, timeToAm));
                    String toTime = sdfTime.format(cal.getTime());
                    // The date range runs from today's date to the fixed end 2099-12-31, both in
                    // yyyy-MM-dd form.
                    Calendar now = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String fromDate = simpleDateFormat.format(now.getTime());
                    now.set(Calendar.YEAR, 2099);
                    now.set(Calendar.MONTH, Calendar.DECEMBER);
                    now.set(Calendar.DAY_OF_MONTH, 31);
                    String toDate = simpleDateFormat.format(now.getTime());

                    // Only the overload matching the factory is called: the instance built by
                    // position passes pos, and the one built by URI passes the URI and type.
                    // Save succeeds if that call returns true.
                    boolean byPos = getArguments() != null && getArguments().containsKey(KEY_POSITION);
                    boolean successByUri = !byPos && mListener.addRoutineData(forwardUri, policyType, routineDay, fromDate, toDate, fromTime, toTime);
                    boolean successByPos = byPos && mListener.addRoutineData(pos, routineDay, fromDate, toDate, fromTime, toTime);

                    // On success the fragment closes through the back action; on false it stays
                    // open so the user can change the values.
                    if(successByUri || successByPos){
                        getActivity().onBackPressed();
                    }else{
                        Toast.makeText(getActivity(), "Conflict!",Toast.LENGTH_SHORT).show();
                    }

                }else{
                    // getRoutineDay has already shown its own toast by now, so the user sees two
                    // messages.
                    Toast.makeText(getActivity(), "Select all values", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.buttonCancel:
                // Cancel leaves without calling the listener, so nothing is stored.
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Converts a 12-hour hour to 0..23: 12 AM gives 0, 1 to 11 AM are kept, 12 PM stays 12, and 1
     * to 11 PM add 12, e.g. 5 PM gives 17.
     */
    private int getMilitaryTime(int time, boolean am){
        if(am) {
            if(time == 12)
                time = 0;
        }else{
            if(time != 12)
                time += 12;
        }

        return time;
    }
}
