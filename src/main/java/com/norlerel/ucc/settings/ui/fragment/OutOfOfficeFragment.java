/*
 * Shows and edits the user's out-of-office settings: on/off, a from/to date and time range, an
 * optional forward-to number (FTN) and optional internal and external automatic replies.
 * onCreateView binds the views, makes this fragment the listener for them, creates and binds a
 * presenter, asks it for fresh data and shows a progress dialog. Each result reaches
 * updateOOOContent, which either closes the screen after a save or rebuilds mOutOfOfficeObject
 * from the presenter's getters and draws it with setData. mOutOfOfficeObject is the shared working
 * copy that every listener edits and that submit validates and sends through updateOOOObject.
 * Dates are kept as MM/dd/yyyy strings and times as hh:mm AM/PM strings; updateDate and updateTime
 * write them, and the pickers parse them back.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.hostedcalendar.utils.CalendarContentFetcher;
import com.norlerel.ucc.settings.presenter.OutOfOfficePreferencePresenterImpl;
import com.norlerel.ucc.settings.presenter.OutOfOfficePresenter;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class OutOfOfficeFragment extends PreferenceFragment implements OutOfOfficePresenter, View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

    public static final String TAG = "OutOfOfficeFragment";

    /**
     * Suffixes written by updateTime and searched for by callTimePicker when it turns a stored
     * time back into a 24-hour value.
     */
    private static final String AM_FORMAT = "AM";
    private static final String PM_FORMAT = "PM";
    /**
     * Budget for the remaining-character labels, computed as 1000 minus the text length: a
     * 250-character message shows "750 Chars". The labels only report the count and do not cut the
     * text, so 1200 characters shows "-200 Chars".
     */
    private static final int MAX_MESSAGE_SIZE = 1000;

    @BindView(R.id.switchOutOfOffice)
    Switch switchOutOfOffice;
    @BindView(R.id.loOutOfOffice)
    View loOutOfOffice;
    @BindView(R.id.switchForwardMyCalls)
    Switch switchForwardMyCalls;
    @BindView(R.id.loForwardMyCalls)
    View loForwardMyCalls;
    @BindView(R.id.spinnerForwardMyCalls)
    Spinner spinnerForwardMyCalls;
    @BindView(R.id.etForwardMyCalls)
    EditText etForwardMyCalls;
    @BindView(R.id.switchDeclineMeeting)
    Switch switchDeclineMeeting;
    @BindView(R.id.switchNoMeeting)
    Switch switchNoMeeting;
    @BindView(R.id.switchAutomaticReplies)
    Switch switchAutomaticReplies;
    @BindView(R.id.loAutomaticReplies)
    View loAutomaticReplies;
    @BindView(R.id.switchReuseForExternal)
    Switch switchReuseForExternal;
    @BindView(R.id.etInternalMessage)
    EditText etInternalMessage;
    @BindView(R.id.etExternalMessage)
    EditText etExternalMessage;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.iv_fromDateIcon)
    ImageView mIvFromDate;
    @BindView(R.id.iv_fromTimeIcon)
    ImageView mIvFromTime;
    @BindView(R.id.tv_fromDate)
    TextView mTvFromDate;
    @BindView(R.id.tv_fromTime)
    TextView mTvFromTime;
    @BindView(R.id.iv_toDateIcon)
    ImageView mIvToDate;
    @BindView(R.id.iv_toTimeIcon)
    ImageView mIvToTime;
    @BindView(R.id.tv_toDate)
    TextView mTvToDate;
    @BindView(R.id.tv_toTime)
    TextView mTvToTime;
    /**
     * These two labels show how many characters are left for each message, not a text size.
     */
    @BindView(R.id.etInternalMessageTextLimit)
    TextView mIMMessageTextSize;
    @BindView(R.id.etExternalMessageTextLimit)
    TextView mEMMessageTextSize;

    /**
     * Created in onCreateView and unbound in onDestroy; after getOOOData, its getters supply the
     * loaded values that refreshOOO copies.
     */
    private OutOfOfficePreferencePresenterImpl mOutOfOfficePreferencePresenter;
    /**
     * Only refreshOOO creates this object, and each call replaces it, so edits made through the
     * listeners are lost whenever it runs.
     */
    private OutOfOfficeObject mOutOfOfficeObject;
    /**
     * Created lazily on first use, then reused for both the loading and the saving messages.
     */
    private ProgressDialog mProgessDialog;
    /**
     * Set once a save request is sent, so that the next updateOOOContent closes the screen instead
     * of redrawing it; it is reset after use.
     */
    private boolean mIsFragmentCloseReq = false;

    /**
     * Takes no arguments; all state is loaded through the presenter after the view is created.
     */
    public static OutOfOfficeFragment newInstance() {

        return new OutOfOfficeFragment();
    }

    /**
     * The title and options menu are set only when the host is an AppCompatPreferenceActivity that
     * has an action bar; otherwise onPrepareOptionsMenu is not triggered by this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        if (context instanceof AppCompatPreferenceActivity) {
            AppCompatPreferenceActivity appCompatPreferenceActivity = (AppCompatPreferenceActivity) context;
            ActionBar actionBar = appCompatPreferenceActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.setting_out_of_office_title);
                setHasOptionsMenu(true);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The cast requires the host to be an ApplicationSettingsActivity; any other host throws
        // ClassCastException. The call hides that activity's toolbar items while this screen is
        // shown.
        ApplicationSettingsActivity applicationSettingsActivity = (ApplicationSettingsActivity) getActivity();
        applicationSettingsActivity.setVisibilityToolbarMenuItems(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView Fragment");
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.out_of_office_listitem_one, container, false);
        // Must run before the listener calls below, since every bound field is null until then.
        ButterKnife.bind(this, view);

        mIvFromTime.setOnClickListener(this);
        mIvFromDate.setOnClickListener(this);
        mIvToTime.setOnClickListener(this);
        mIvToDate.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        switchForwardMyCalls.setOnCheckedChangeListener(this);
        switchAutomaticReplies.setOnCheckedChangeListener(this);
        switchOutOfOffice.setOnCheckedChangeListener(this);
        switchReuseForExternal.setOnCheckedChangeListener(this);
        // The spinner uses the forwardAdapter field, which copies the chosen entry into the number
        // box and into the FTN.
        spinnerForwardMyCalls.setOnItemSelectedListener(forwardAdapter);
        etForwardMyCalls.setOnFocusChangeListener(this);
        etInternalMessage.setOnFocusChangeListener(this);
        etExternalMessage.setOnFocusChangeListener(this);
        // The presenter reports back to this fragment; the progress dialog stays up until
        // updateOOOContent dismisses it.
        mOutOfOfficePreferencePresenter = new OutOfOfficePreferencePresenterImpl(this);
        mOutOfOfficePreferencePresenter.bind();
        mOutOfOfficePreferencePresenter.getFreshOOOObject();
        showProgressDialog(R.string.setting_ooo_progress_get_message);
        return view;
    }

    private void refreshOOO() {
        Log.d(TAG, "refreshUI");
        // Fields not set below, such as the forward flag and the reuse-for-external flag, are left
        // as the new object's own values.
        mOutOfOfficeObject = new OutOfOfficeObject();
        mOutOfOfficePreferencePresenter.getOOOData();

        // The stored on/off status is kept only while the saved end day and time are still valid;
        // an expired range loads as off.
        if(Utils.isEndTimeValid(mOutOfOfficePreferencePresenter.getToDay(),
                mOutOfOfficePreferencePresenter.getToTime())) {
            mOutOfOfficeObject.setIsOOOChecked(mOutOfOfficePreferencePresenter.getOOOStatus());
        } else {
            mOutOfOfficeObject.setIsOOOChecked(false);
        }
        mOutOfOfficeObject.setFromDay(mOutOfOfficePreferencePresenter.getFromDay());
        mOutOfOfficeObject.setFromTime(mOutOfOfficePreferencePresenter.getFromTime());
        mOutOfOfficeObject.setToDay(mOutOfOfficePreferencePresenter.getToDay());
        mOutOfOfficeObject.setToTime(mOutOfOfficePreferencePresenter.getToTime());

        mOutOfOfficeObject.setFTN(mOutOfOfficePreferencePresenter.getFTN());
        mOutOfOfficeObject.setIsSendMessageChecked(mOutOfOfficePreferencePresenter.getSendMessageStatus());
        mOutOfOfficeObject.setInternalMessage(mOutOfOfficePreferencePresenter.getInternalMessage());
        mOutOfOfficeObject.setExternalMessage(mOutOfOfficePreferencePresenter.getExternalMessage());
    }


    /*
         Set data to the UI
    */
    private void setData(final OutOfOfficeObject outOfOfficeObject, final boolean isNextOOO) {

        // This setChecked fires onCheckedChanged whenever the state changes, and that handler
        // rebuilds the object and calls setData again with isNextOOO true. In the on branch,
        // setData fills the range, the forward spinner, the message boxes and the counters. In the
        // off branch it disables and hides every section and, when isNextOOO is set, saves at
        // once.
        switchOutOfOffice.setChecked(outOfOfficeObject != null && outOfOfficeObject.getIsOOOChecked());

        if (outOfOfficeObject != null && outOfOfficeObject.getIsOOOChecked()) {
            loOutOfOffice.setVisibility(View.VISIBLE);

            // Defaults are taken from CalendarContentFetcher's current time, not from the device
            // clock.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(CalendarContentFetcher.getInstance().getCurrentTimeInMilliSeconds());
            // If the stored from/to range isn't valid, use the current date and time
            if (!Utils.isTimeValid(mOutOfOfficeObject.getFromDay(), mOutOfOfficeObject.getFromTime(),
                    mOutOfOfficeObject.getToDay(), mOutOfOfficeObject.getToTime())) {

                // With an invalid stored range, all four values are replaced: "from" becomes now
                // and "to" becomes 30 minutes later. At 11:45 PM that gives 11:45 PM and 12:15 AM,
                // and the to-date moves to the next day because Calendar.add rolls the date.
                mTvFromTime.setText(CalendarContentFetcher.getInstance().getTime(calendar.getTimeInMillis()));
                outOfOfficeObject.setFromTime(updateTime(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));
                mTvFromDate.setText(CalendarContentFetcher.getInstance().getCurrentDate(calendar));
                outOfOfficeObject.setFromDay(updateDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));

                //Increment 30 minutes for the To time.
                calendar.add(Calendar.MINUTE, 30);
                mTvToTime.setText(CalendarContentFetcher.getInstance().getTime(calendar.getTimeInMillis()));
                outOfOfficeObject.setToTime(updateTime(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));
                mTvToDate.setText(CalendarContentFetcher.getInstance().getCurrentDate(calendar));
                outOfOfficeObject.setToDay(updateDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));

            } else {
                // Check for the From time set if its not pass current time
                if (!TextUtils.isEmpty(outOfOfficeObject.getFromTime())) {
                    mTvFromTime.setText(outOfOfficeObject.getFromTime());
                } else {
                    mTvFromTime.setText(CalendarContentFetcher.getInstance().getTime(calendar.getTimeInMillis()));
                    outOfOfficeObject.setFromTime(updateTime(calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE)));
                }

                if (!TextUtils.isEmpty(outOfOfficeObject.getFromDay())) {
                    mTvFromDate.setText(outOfOfficeObject.getFromDay());
                } else {
                    mTvFromDate.setText(CalendarContentFetcher.getInstance().getCurrentDate(calendar));
                    outOfOfficeObject.setFromDay(updateDate(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
                }

                //Increment 30 minutes for the To time.
                calendar.add(Calendar.MINUTE, 30);

                // Because the calendar was already advanced, an empty to-time defaults to 30
                // minutes after now even when the from-time came from storage.
                if (!TextUtils.isEmpty(outOfOfficeObject.getToTime())) {
                    mTvToTime.setText(outOfOfficeObject.getToTime());
                } else {
                    mTvToTime.setText(CalendarContentFetcher.getInstance().getTime(calendar.getTimeInMillis()));
                    outOfOfficeObject.setToTime(updateTime(calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE)));
                }

                if (!TextUtils.isEmpty(outOfOfficeObject.getToDay())) {
                    mTvToDate.setText(outOfOfficeObject.getToDay());
                } else {
                    mTvToDate.setText(CalendarContentFetcher.getInstance().getCurrentDate(calendar));
                    outOfOfficeObject.setToDay(updateDate(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
                }

            }

            switchForwardMyCalls.setEnabled(true);
            // The checked state is set again below from the FTN, and each change runs
            // onCheckedChanged, which updates the forward flag and, when unchecking, clears the
            // FTN and the number box.
            switchForwardMyCalls.setChecked(outOfOfficeObject.getIsFMCChecked());

            if (switchForwardMyCalls.isChecked()) {
                loForwardMyCalls.setVisibility(View.VISIBLE);
                spinnerForwardMyCalls.setVisibility(View.VISIBLE);
                etForwardMyCalls.setVisibility(View.VISIBLE);
            } else {
                loForwardMyCalls.setVisibility(View.GONE);
                spinnerForwardMyCalls.setVisibility(View.GONE);
                etForwardMyCalls.setVisibility(View.GONE);
            }

            // Spinner entries are the formatted number (only when the FTN is a valid number other
            // than "voicemail"), followed by "voicemail" whenever the FTN is non-empty. An empty
            // FTN, or the literal text "null", gives an empty list and an unchecked switch; an FTN
            // of "voicemail" gives just ["voicemail"].
            ArrayList<String> forwardNumberArrayList = new ArrayList<>();
            //Get FTN and set
            //Check blank ftn and number Valid

            if (TextUtils.isEmpty(outOfOfficeObject.getFTN()) || outOfOfficeObject.getFTN().equalsIgnoreCase("null")) {
                switchForwardMyCalls.setChecked(false);
            } else {
                if (!outOfOfficeObject.getFTN().equalsIgnoreCase("voicemail") &&
                        Utils.Number.isValidNumber(outOfOfficeObject.getFTN())) {

                    forwardNumberArrayList.add(NumberUtils.getInstance().getFormattedUSNumber(outOfOfficeObject.getFTN()));
                }
                forwardNumberArrayList.add("voicemail");
                switchForwardMyCalls.setChecked(true);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, forwardNumberArrayList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter selects the first entry, and forwardAdapter then writes that
            // entry into the number box and into the FTN.
            spinnerForwardMyCalls.setAdapter(adapter);


            // These two switches are always reset to unchecked and enabled; nothing in this class
            // reads them or stores their state.
            switchDeclineMeeting.setEnabled(true);
            switchDeclineMeeting.setChecked(false);
            switchNoMeeting.setEnabled(true);
            switchNoMeeting.setChecked(false);

            if (outOfOfficeObject.getIsSendMessageChecked()) {
                loAutomaticReplies.setVisibility(View.VISIBLE);
            } else {
                loAutomaticReplies.setVisibility(View.GONE);
            }

            switchAutomaticReplies.setEnabled(true);
            // A change here runs onCheckedChanged, which sets the send-message flag and the
            // visibility of the replies section again.
            switchAutomaticReplies.setChecked(outOfOfficeObject.getIsSendMessageChecked());

            //External and internal switch
            //Check the reuse switch if external and internal OOO message are the same

            if (!TextUtils.isEmpty(outOfOfficeObject.getInternalMessage()) &&
                    (outOfOfficeObject.isExternalSameAsInternal() ||
                            (outOfOfficeObject.getInternalMessage().equals(outOfOfficeObject.getExternalMessage())))) {
                switchReuseForExternal.setChecked(true);

            } else {
                switchReuseForExternal.setChecked(false);
            }

            //set internal and external message on its respective edittext
            if (outOfOfficeObject.getInternalMessage() != null)
                etInternalMessage.setText(outOfOfficeObject.getInternalMessage());
            //If reuseForExternal is true. we clear text and disable external message edit text
            //External message has same internal message

            if (switchReuseForExternal.isChecked()) {
                etExternalMessage.setText("");
                etExternalMessage.setEnabled(false);
            } else {
                if (outOfOfficeObject.getExternalMessage() != null)
                    etExternalMessage.setText(outOfOfficeObject.getExternalMessage());
                etExternalMessage.setEnabled(true);
            }

            //Calculate internal message count

            String imMessageCount = (MAX_MESSAGE_SIZE - (outOfOfficeObject.getInternalMessage() != null ?
                    outOfOfficeObject.getInternalMessage().length() : 0)) + " Chars";
            mIMMessageTextSize.setText(imMessageCount);
            //Calculate external message count
            String emMessageCount = (MAX_MESSAGE_SIZE - (outOfOfficeObject.getExternalMessage() != null ?
                    outOfOfficeObject.getExternalMessage().length() : 0)) + " Chars";
            mEMMessageTextSize.setText(emMessageCount);

            // Internal message text count check
            etInternalMessage.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The count is recomputed from the whole current text after each edit, so
                    // pasting or deleting large blocks is counted correctly.
                    String messageCount = (MAX_MESSAGE_SIZE - s.length()) + " Chars";
                    mIMMessageTextSize.setText(messageCount);
                }

            });

            // External message text count check
            etExternalMessage.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String messageCount = (MAX_MESSAGE_SIZE - s.length()) + " Chars";
                    mEMMessageTextSize.setText(messageCount);
                }

            });

            mBtnSubmit.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);

        } else {
            // Off state: every section is hidden and its switches are unchecked and disabled, so
            // the listeners cannot re-enable a section while out of office is off.
            loOutOfOffice.setVisibility(View.GONE);

            switchForwardMyCalls.setChecked(false);
            switchForwardMyCalls.setEnabled(false);
            loForwardMyCalls.setVisibility(View.GONE);

            switchDeclineMeeting.setEnabled(false);
            switchDeclineMeeting.setChecked(false);
            switchNoMeeting.setEnabled(false);
            switchNoMeeting.setChecked(false);

            switchAutomaticReplies.setChecked(false);
            switchAutomaticReplies.setEnabled(false);
            loAutomaticReplies.setVisibility(View.GONE);


            loAutomaticReplies.setVisibility(View.GONE);

            mBtnSubmit.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.GONE);

            // isNextOOO is true only when called from the out-of-office switch handler, so turning
            // the switch off saves straight away without pressing submit. The reuse argument is
            // simply whether the two stored texts are equal.
            if (isNextOOO) {

                outOfOfficeSaveClick(outOfOfficeObject != null ? outOfOfficeObject.getFTN() : null,
                        outOfOfficeObject.getInternalMessage(), outOfOfficeObject.getExternalMessage(),
                        outOfOfficeObject.getInternalMessage().equals(outOfOfficeObject.getExternalMessage()));
            }
        }

    }

    private void updateFMCView(boolean isChecked) {
        if (isChecked) {
            loForwardMyCalls.setVisibility(View.VISIBLE);
            spinnerForwardMyCalls.setVisibility(View.VISIBLE);
            etForwardMyCalls.setVisibility(View.VISIBLE);
        } else {
            loForwardMyCalls.setVisibility(View.GONE);
            spinnerForwardMyCalls.setVisibility(View.GONE);
            etForwardMyCalls.setVisibility(View.GONE);
        }
    }

    private void updateAPView(boolean isChecked) {
        if (isChecked) {
            loAutomaticReplies.setVisibility(View.VISIBLE);
        } else {
            loAutomaticReplies.setVisibility(View.GONE);
        }
    }

    private void updateFromToView(boolean isChecked) {
        if (isChecked) {
            loOutOfOffice.setVisibility(View.VISIBLE);
        } else {
            loOutOfOffice.setVisibility(View.GONE);
        }
    }

    /*
        Save the Out of Office.
    */
    @Override
    public void outOfOfficeSaveClick(String ftn, String internalMessage, String externalMessage, boolean reusForExternal) {

        // When out of office is on, the messages and FTN are taken from the arguments according to
        // the switches, the request is checked, and the start and end are built in ISO 8601. When
        // it is off, validation is skipped and the flags are derived from the stored values. Both
        // paths then send the object, show progress and set the close flag; an early return sends
        // nothing and shows no dialog.
        if (mOutOfOfficeObject.getIsOOOChecked()) {
            //Internal message
            if (mOutOfOfficeObject.getIsSendMessageChecked()) {
                // With reuse on, the internal text is also stored as the external one, so the
                // server gets both even though the external box is blank.
                mOutOfOfficeObject.setInternalMessage(internalMessage);
                // Set external
                // Same as internal if reuse is true

                if (reusForExternal) {
                    mOutOfOfficeObject.setExternalMessage(internalMessage);
                } else {
                    mOutOfOfficeObject.setExternalMessage(externalMessage);
                }
            } else {
                mOutOfOfficeObject.setInternalMessage("");
                mOutOfOfficeObject.setExternalMessage("");
            }

            //FTN
            if (mOutOfOfficeObject.getIsFMCChecked()) {
                mOutOfOfficeObject.setFTN(ftn);
            } else {
                mOutOfOfficeObject.setFTN("");
            }

            // Check internal/external ooo message & ftn blank then
            if ((mOutOfOfficeObject.getInternalMessage().isEmpty() &&
                    mOutOfOfficeObject.getExternalMessage().isEmpty() &&
                    mOutOfOfficeObject.getFTN().isEmpty())) {
                Toast.makeText(getActivity(),"Invalid settings! Please set either FTN or OOO message",Toast.LENGTH_LONG).show();
                return;
            }

            if(!Utils.isTimeValid(mOutOfOfficeObject.getFromDay(), mOutOfOfficeObject.getFromTime(),
                    mOutOfOfficeObject.getToDay(), mOutOfOfficeObject.getToTime())) {
                Toast.makeText(getActivity(), "Invalid settings! Please set valid time", Toast.LENGTH_LONG).show();
                return;
            }


            String fromDate = mOutOfOfficeObject.getFromDay();
            String fromTime = mOutOfOfficeObject.getFromTime();
            String toDate = mOutOfOfficeObject.getToDay();
            String toTime = mOutOfOfficeObject.getToTime();

            // Start and end are derived from the MM/dd/yyyy and hh:mm AM/PM strings by Utils, only
            // after the range has passed isTimeValid.
            mOutOfOfficeObject.setStartTime(Utils.getTimeInISO8601Format(fromDate, fromTime));
            mOutOfOfficeObject.setEndTime(Utils.getTimeInISO8601Format(toDate, toTime));

        } else {
            //update model class with FTN value
            if (mOutOfOfficeObject.getFTN() != null && !mOutOfOfficeObject.getFTN().isEmpty() &&
                    !mOutOfOfficeObject.getFTN().equalsIgnoreCase("null")) {
                mOutOfOfficeObject.setIsFMCChecked(true);
            } else {
                mOutOfOfficeObject.setIsFMCChecked(false);
            }
            // Internal/External msg set to object
            if ((mOutOfOfficeObject.getInternalMessage() != null && !mOutOfOfficeObject.getInternalMessage().isEmpty()) ||
                    (mOutOfOfficeObject.getExternalMessage() != null && !mOutOfOfficeObject.getExternalMessage().isEmpty())) {
                mOutOfOfficeObject.setIsSendMessageChecked(true);
            } else {
                mOutOfOfficeObject.setIsSendMessageChecked(false);
            }
        }

        // Update OOO profile now
        mOutOfOfficePreferencePresenter.updateOOOObject(mOutOfOfficeObject);
        showProgressDialog(R.string.setting_ooo_progress_update_message);
        // Set only after the request is sent, so a failed validation above keeps the screen open.
        mIsFragmentCloseReq = true;
    }

    /*
    Cancel the Out of Office.
*/
    @Override
    public void outOfOfficeCancelClick() {
        // Goes back through the host activity; the null check covers a fragment that is no longer
        // attached.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    @Override
    public void showProgressDialog(int messageId) {
        // The dialog cannot be dismissed by the user; later calls only change its message and show
        // it if it is hidden.
        if (mProgessDialog == null) {
            mProgessDialog = new ProgressDialog(getActivity());
            mProgessDialog.setCancelable(false);
            mProgessDialog.setCanceledOnTouchOutside(false);
        }
        mProgessDialog.setMessage(getResources().getString(messageId));
        if (!mProgessDialog.isShowing()) {
            mProgessDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so onDestroy can
        // call it unconditionally.
        if (mProgessDialog != null && mProgessDialog.isShowing()) {
            mProgessDialog.dismiss();
        }
    }

    private void callTimePicker(final int viewId) {

        int hour;
        int minute;

        // Starts from the device clock and replaces it with the stored time when one exists. Any
        // viewId other than the from-time icon is treated as the to-time.
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        if (viewId == R.id.iv_fromTimeIcon) {
            String fromTime = mOutOfOfficeObject.getFromTime();
            if (fromTime != null && !fromTime.isEmpty()) {
                // The stored "hh:mm AM/PM" is turned into 24-hour values: "03:30 PM" gives 15:30,
                // "12:15 PM" gives 12:15 and "12:05 AM" gives 0:05.
                String[] splitTime = fromTime.split(":");

                hour = Integer.parseInt(splitTime[0]);
                String tag = AM_FORMAT;
                if (fromTime.contains(PM_FORMAT)) {
                    tag = PM_FORMAT;
                }

                if (Objects.equals(tag, PM_FORMAT) && hour != 12) {
                    hour = hour + 12;
                } else if (Objects.equals(tag, AM_FORMAT) && hour == 12) {
                    hour = 0;
                }
                // The minute is the part after the colon and before the space.
                String[] splitminute = splitTime[1].split(" ");
                minute = Integer.parseInt(splitminute[0]);
            }
        } else {
            String toTime = mOutOfOfficeObject.getToTime();
            if (toTime != null && !toTime.isEmpty()) {
                String[] splitTime = toTime.split(":");
                hour = Integer.parseInt(splitTime[0]);
                String tag = AM_FORMAT;
                if (toTime.contains(PM_FORMAT)) {
                    tag = PM_FORMAT;
                }

                if (Objects.equals(tag, PM_FORMAT) && hour != 12) {
                    hour = hour + 12;
                } else if (Objects.equals(tag, AM_FORMAT) && hour == 12) {
                    hour = 0;
                }
                String[] splitminute = splitTime[1].split(" ");
                minute = Integer.parseInt(splitminute[0]);
            }
        }
        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT,

                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                        // The chosen time is formatted back into the stored form and the whole
                        // screen is redrawn with setData, which also re-applies the defaults to
                        // any empty field.
                        String sTime = updateTime(selectedHour, selectedMinute);
                        if (viewId == R.id.iv_fromTimeIcon) {
                            mOutOfOfficeObject.setFromTime(sTime);
                        } else {
                            mOutOfOfficeObject.setToTime(sTime);
                        }
                        setData(mOutOfOfficeObject, false);
                    }
                }, hour, minute, false);

        if (viewId == R.id.iv_fromTimeIcon) {
            timePickerDialog.setTitle("From");
        } else {
            timePickerDialog.setTitle("To");
        }

        timePickerDialog.show();

    }


    private void dateTimePicker(final int viewId) {

        int mYear, mMonth, mDay;

        // Get Current Date
        final Calendar c = Calendar.getInstance();

        // Defaults to today on the device clock unless a stored date exists for the chosen end.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Stored dates are MM/dd/yyyy
        if (viewId == R.id.iv_fromDateIcon) {
            String fromDate = mOutOfOfficeObject.getFromDay();
            if (fromDate != null && !fromDate.isEmpty()) {
                String[] splitDate = fromDate.split("/");
                // Calendar months start at zero, so a stored month field of 07 becomes 6;
                // updateDate adds the one back when the picker returns.
                mMonth = Integer.parseInt(splitDate[0]) - 1;
                mDay = Integer.parseInt(splitDate[1]);
                mYear = Integer.parseInt(splitDate[2]);
            }
        } else {
            String toDate = mOutOfOfficeObject.getToDay();
            if (toDate != null && !toDate.isEmpty()) {
                String[] splitDate = toDate.split("/");
                mMonth = Integer.parseInt(splitDate[0]) - 1;
                mDay = Integer.parseInt(splitDate[1]);
                mYear = Integer.parseInt(splitDate[2]);
            }
        }

        // Launch DatePicker
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String sDate = updateDate(year, monthOfYear, dayOfMonth);
                if (viewId == R.id.iv_fromDateIcon) {
                    mOutOfOfficeObject.setFromDay(sDate);
                } else {
                    mOutOfOfficeObject.setToDay(sDate);
                }
                // Redraws from the object, so the new date is shown and validated the same way as
                // loaded data.
                setData(mOutOfOfficeObject, false);
            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    // Format the time as hh:mm AM/PM
    private String updateTime(int hours, int mins) {

        // Converts a 24-hour value into the stored 12-hour form: (0, 5) gives "12:05 AM", (12, 0)
        // gives "12:00 PM" and (13, 7) gives "01:07 PM".
        String timeSet = AM_FORMAT;
        if (hours > 11) {
            // After 12 noon, time is set to PM
            timeSet = PM_FORMAT;
        }
        if (hours > 11) {
            hours -= 12;
        }

        String minutes;

        // Both midnight (0) and noon (12, reduced to 0 above) are shown as 12.
        if (hours == 0) {
            hours = 12;
        }


        String stringHour = "" + hours;
        // Single-digit hours and minutes are padded to two digits so the string keeps a fixed
        // hh:mm width.
        if (stringHour.length() == 1) {
            stringHour = "0" + hours;
        }

        minutes = "" + mins;
        if (minutes.length() == 1) {
            minutes = "0" + mins;
        }

        return stringHour + ":" + minutes + " " + timeSet;
    }

    // Format the date as MM/dd/yyyy
    private String updateDate(int year, int monthOfYear, int dayOfMonth) {

        String aDate;
        // monthOfYear is zero-based as in Calendar, so 0 becomes "01". Month and day are padded to
        // two digits, and the year is written as given.
        String stringMonth = "" + (monthOfYear + 1);
        if (stringMonth.length() == 1) {
            stringMonth = "0" + (monthOfYear + 1);
        }
        String stringDay = "" + dayOfMonth;
        if (stringDay.length() == 1) {
            stringDay = "0" + dayOfMonth;
        }
        aDate = stringMonth + "/" + stringDay + "/" + year;

        return aDate;
    }

    public void updateOOOContent(final boolean isStatusSuccess, int statusCode, OutOfOfficeObject outOfOfficeObject) {

        // Handles every load or save result. The dialog is dismissed first so that neither a toast
        // nor a close leaves it showing.
        dismissProgressDialog();
        // Only a failed result with status 409 gets a message; other failures pass on without one.
        if (!isStatusSuccess && statusCode == 409) {
            Toast.makeText(getActivity(),"You cannot set your out of office to the contact",Toast.LENGTH_LONG).show();
        }

        // After a save the screen closes whether or not the request succeeded; after a load it
        // redraws instead.
        if (mIsFragmentCloseReq) {
            if (getActivity() != null)
                getActivity().onBackPressed();
            mIsFragmentCloseReq = false;
        } else {
            // refreshOOO must come first, because it creates the object that setData reads.
            refreshOOO();
            setData(mOutOfOfficeObject, false);
        }
    }


    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment goes away so it is not left attached to a
        // finishing activity, and the presenter is unbound so it holds no reference to this
        // fragment.
        dismissProgressDialog();
        mOutOfOfficePreferencePresenter.unBind();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit:
                // Parentheses, hyphens and whitespace are stripped from the number, so "(212)
                // 555-0100" becomes "2125550100". The messages are read straight from the boxes
                // rather than from the object.
                outOfOfficeSaveClick(etForwardMyCalls.getText().toString().
                                replaceAll("[()\\-\\s]", "").trim(), etInternalMessage.getText().toString(),
                        etExternalMessage.getText().toString(), switchReuseForExternal.isChecked());
                break;
            case R.id.btn_cancel:
                outOfOfficeCancelClick();
                break;

            case R.id.iv_fromTimeIcon:
                // The picker icons only respond while out of office is switched on.
                if(switchOutOfOffice.isChecked())
                    callTimePicker(R.id.iv_fromTimeIcon);
                break;
            case R.id.iv_toTimeIcon:
                if(switchOutOfOffice.isChecked())
                    callTimePicker(R.id.iv_toTimeIcon);
                break;
            case R.id.iv_fromDateIcon:
                if(switchOutOfOffice.isChecked())
                    dateTimePicker(R.id.iv_fromDateIcon);
                break;
            case R.id.iv_toDateIcon:
                if(switchOutOfOffice.isChecked())
                    dateTimePicker(R.id.iv_toDateIcon);
                break;
            default:
                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Toggling rebuilds the object from the presenter, which drops unsaved edits, then
            // applies the new state and redraws with isNextOOO true, so switching off saves at
            // once.
            case R.id.switchOutOfOffice:
                updateFromToView(isChecked);
                refreshOOO();
                mOutOfOfficeObject.setIsOOOChecked(isChecked);
                setData(mOutOfOfficeObject, true);
                break;
            case R.id.switchForwardMyCalls:
                updateFMCView(isChecked);
                mOutOfOfficeObject.setIsFMCChecked(isChecked);
                // Unchecking clears both the stored FTN and the box; checking again starts with an
                // empty number until the spinner or the user fills it.
                if(!isChecked) {
                    mOutOfOfficeObject.setFTN("");
                    etForwardMyCalls.setText("");
                }
                break;
            case R.id.switchAutomaticReplies:
                updateAPView(isChecked);
                mOutOfOfficeObject.setIsSendMessageChecked(isChecked);
                break;
            case R.id.switchReuseForExternal:
                mOutOfOfficeObject.setExternalSameAsInternal(isChecked);
                // The external box is cleared and locked while reuse is on; unchecking unlocks it
                // but does not bring back the earlier text.
                if(isChecked) {
                    etExternalMessage.setText("");
                    etExternalMessage.setEnabled(false);
                } else {
                    etExternalMessage.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Box text reaches the object only when the box loses focus. The number is stored here
        // with its formatting, unlike on submit.
        switch (v.getId()) {
            case R.id.etInternalMessage:
                if(!hasFocus) {
                    mOutOfOfficeObject.setInternalMessage(etInternalMessage.getText().toString());
                }
                break;
            case R.id.etForwardMyCalls:
                if(!hasFocus) {
                    mOutOfOfficeObject.setFTN(etForwardMyCalls.getText().toString());
                }
                break;
            case R.id.etExternalMessage:
                if(!hasFocus) {
                    mOutOfOfficeObject.setExternalMessage(etExternalMessage.getText().toString());
                }
                break;
        }
    }


    /**
     * Numbers are shown formatted and "voicemail" as the literal word. The object receives the
     * entry text exactly as listed, which for a number is the already formatted form built in
     * setData.
     */
    private final AdapterView.OnItemSelectedListener forwardAdapter = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if(!parent.getItemAtPosition(position).toString().equalsIgnoreCase("voicemail")) {
                etForwardMyCalls.setText(NumberUtils.getInstance().getFormattedUSNumber(parent.getItemAtPosition(position).toString()));
            } else {
                etForwardMyCalls.setText("voicemail");
            }

            mOutOfOfficeObject.setFTN(parent.getItemAtPosition(position).toString());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

}
