/*
 * Shows and edits the out-of-office profile: an on/off switch, start and end date-time pickers
 * with a "do not end" switch, a choice between the voicemail number and a custom forwarding
 * number, and an auto-reply message. The presenter is created in onCreate, and once the views are
 * bound it drives the screen through the contract callbacks: setData, setNewDate, the error
 * dialogs and the progress dialog. Every user edit calls invalidateOptionsMenu, so
 * onPrepareOptionsMenu rebuilds an OutOfOfficeObject from the widgets and asks the presenter
 * whether Save and Reset should be enabled. Save, and the Save button of the back-press dialog,
 * send that rebuilt object to updateOutOfOfficeProfile. The mDiscard flag lets a later back press
 * leave without another prompt.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.settings.contract.OutOfOfficeSettingsContract;
import com.norlerel.edison.settings.presenter.OutOfOfficeSettingsPresenter;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.widget.AutoReplyMessageView;
import com.norlerel.edison.settings.ui.widget.CustomRadioButton;
import com.norlerel.edison.settings.ui.widget.CustomRadioButtonPhoneNumberEntry;
import com.norlerel.edison.settings.ui.widget.CustomRadioGroup;
import com.norlerel.edison.settings.ui.widget.DateTimePicker;
import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OutOfOfficeSettingsFragment extends PreferenceFragment implements
        OutOfOfficeSettingsContract.View, CompoundButton.OnCheckedChangeListener,
        DateTimePicker.DateTimeChangeListener,
        CustomRadioGroup.OnCheckedChangeListener, CustomRadioButtonPhoneNumberEntry.NumberModifiedListener,
        AutoReplyMessageView.TextModifiedListener, SettingsActivity.BackPressedListener {

    /**
     * Log tag for every FileLogUtils call here. The two patterns are always used with Locale.US,
     * so the day string is two-digit month/day plus a four-digit year, and the time string reads
     * like "3:05 PM" whatever the device language is.
     */
    private static final String TAG = "OutOfOfficeSettingsFragment";
    private static final String TWELVE_HOUR_TIME_PATTERN = "h:mm a";
    private static final String DATE_PATTERN = "MM/dd/yyyy";

    /**
     * Its tag holds the voicemail number string. setCallForwarding writes the tag and
     * getOutOfOfficeObjectFromView reads it back as the forwarding number.
     */
    @BindView(R.id.voicemail_number_radio_button)
    CustomRadioButton mVoicemailRadioButton;

    @BindView(R.id.switchOutOfOffice)
    Switch mOutOfOfficeSwitch;

    @BindView(R.id.startDateTime)
    DateTimePicker mStartDateTimePicker;

    @BindView(R.id.endDateTime)
    DateTimePicker mEndDateTimePicker;

    @BindView(R.id.custom_radio_button_phone_number_entry)
    CustomRadioButtonPhoneNumberEntry mCustomRadioButtonPhoneNumberEntry;

    @BindView(R.id.AutoReplyMessageView)
    AutoReplyMessageView mAutoReplyMessageView;

    /**
     * Changes in this group only refresh the options menu. The selection itself is read later from
     * the two radio buttons' isChecked states.
     */
    @BindView(R.id.forwading_number_radio_group)
    CustomRadioGroup mForwardingNumberRadioGroup;

    /**
     * When checked, the end time is not saved: getOutOfOfficeObjectFromView blanks the end fields
     * and the end picker is disabled.
     */
    @BindView(R.id.switch_do_not_end)
    Switch mDoNotEndSwitch;

    /**
     * Created in onCreate. Later calls assume it exists, and only a few paths (save, reset, back
     * press) check it for null.
     */
    private OutOfOfficeSettingsContract.Presenter mPresenter;

    /**
     * Built lazily on the first "show" request. It is set back to null once dismissed, so the next
     * request builds a new dialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Set only by dispatchBackButtonClick and never cleared here. Once it is true, onBackPressed
     * always returns false, so the replayed back press passes through without a second prompt.
     */
    private boolean mDiscard;

    public static OutOfOfficeSettingsFragment newInstance() {
        return new OutOfOfficeSettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        FileLogUtils.d(TAG, "onAttach() context=" + context);
        super.onAttach(context);
    }

    /**
     * The title and the options menu (Save/Reset) are set up only when the host is an
     * AppCompatPreferenceActivity with a support action bar. Under any other host no menu is
     * registered. The presenter must exist before onViewCreated calls mPresenter.create().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate() this=" + this);
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof AppCompatPreferenceActivity) {
            AppCompatPreferenceActivity activity = (AppCompatPreferenceActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.setting_out_of_office_title);
                setHasOptionsMenu(true);
            }
        }
        mPresenter = new OutOfOfficeSettingsPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreateView()");
        return inflater.inflate(R.layout.out_of_office_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onViewCreated() view=" + view);
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before mPresenter.create(), so that any view callback the presenter
        // makes from there (initializeControls, setData) finds the widgets already bound.
        ButterKnife.bind(this, view);
        mPresenter.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment as the activity's current header fragment. The cast throws
        // ClassCastException if the host is not a SettingsActivity.
        SettingsActivity activity = (SettingsActivity)getActivity();
        activity.setCurrentHeaderFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        FileLogUtils.d(TAG, "onPause()");
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onStop() {
        FileLogUtils.d(TAG, "onStop()");
        super.onStop();
        mPresenter.stop();
    }

    @Override
    public void onDestroy() {
        FileLogUtils.d(TAG, "onDestroy()");
        super.onDestroy();
        mPresenter.destroy();
    }

    /**
     * Returns the host activity as the context, so it is null while the fragment is detached.
     * Every getString call here depends on that.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Routes every widget callback to this fragment. Both switches share
     * onCheckedChanged(CompoundButton, boolean), which tells them apart by reference.
     */
    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");
        mOutOfOfficeSwitch.setOnCheckedChangeListener(this);
        mDoNotEndSwitch.setOnCheckedChangeListener(this);
        mStartDateTimePicker.setDateTimeChangeListener(this);
        mEndDateTimePicker.setDateTimeChangeListener(this);
        mForwardingNumberRadioGroup.setOnCheckedChangeListener(this);
        mCustomRadioButtonPhoneNumberEntry.setNumberModifiedListener(this);
        mAutoReplyMessageView.setTextModifiedListener(this);
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only real taps reach this handler, not setChecked calls. That is why setOOOEndTime sets the
     * end picker's enabled state itself when it loads data. Example: the switch is tapped to
     * checked, so the end picker is disabled.
     */
    @OnClick(R.id.switch_do_not_end)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_do_not_end:
                mEndDateTimePicker.setEnabled(!mDoNotEndSwitch.isChecked());
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        FileLogUtils.d(TAG, "onCreateOptionsMenu()");
        inflater.inflate(R.menu.out_of_office_settings, menu);
    }

    /**
     * Runs after every invalidateOptionsMenu. Each run builds a new snapshot from the widgets.
     * Building it also rewrites the radio buttons' content descriptions as a side effect.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        FileLogUtils.d(TAG, "onPrepareOptionsMenu()");

        super.onPrepareOptionsMenu(menu);
        //if any changes, Enable save option, else disable it.
        OutOfOfficeObject outOfOfficeObject = getOutOfOfficeObjectFromView();
        MenuItem saveItem = menu.findItem(R.id.save);
        if (saveItem != null) {
            saveItem.setEnabled(mPresenter.isProfileChanged(outOfOfficeObject));
        }

        //Enable the menu icon if the profile is not default else disable it.
        MenuItem resetItem = menu.findItem(R.id.reset);
        if (null != resetItem) {
            resetItem.setEnabled(!mPresenter.isDefaultProfile(outOfOfficeObject));
        }

        //To set the alpha icon
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isEnabled()) {
                item.getIcon().setAlpha(255);
            } else {
                item.getIcon().setAlpha(80);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FileLogUtils.d(TAG, "onOptionsItemSelected()");
        // Clears any start-time error mark before handling the action. The presenter can mark it
        // again through showInvalidStartTimeError if the save is rejected.
        mStartDateTimePicker.setError(false);
        switch (item.getItemId()) {
            case R.id.save: {
                if (null != mPresenter) {
                    mPresenter.updateOutOfOfficeProfile(getOutOfOfficeObjectFromView());
                }
                return true;
            }

            case R.id.reset: {
                showResetConfirmDialog();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }


    /**
     * Returning true means the back press is consumed. There are four cases: mDiscard is set,
     * giving false; no presenter, giving false; nothing changed, giving false with a reminder
     * toast if out-of-office is on; unsaved changes, which shows the confirm dialog and returns
     * true so the screen stays open.
     */
    @Override
    public boolean onBackPressed() {
        FileLogUtils.d(TAG, "onBackPressed()");
        if (!mDiscard) {
            if (mPresenter == null) {
                return false;
            }
            if (!mPresenter.isProfileChanged(getOutOfOfficeObjectFromView())) {
                if (mPresenter.isOutOfOfficeOn()) {
                    showToastMessage(getContext().getString(R.string.ooo_set));
                }
                return false;
            }
            showBackBtnConfirmDialog();
            return true;
        }
        return false;
    }

    /**
     * A null profile only refreshes the menu and leaves the widgets as they are. Start time must
     * be applied before end time, because setOOOEndTime reads the start picker for its default and
     * its minimum date.
     */
    @Override
    public void setData(OutOfOfficeObject outOfOfficeObject) {
        FileLogUtils.d(TAG, "setData(): " + "outOfOfficeObject: " + outOfOfficeObject);
        if (outOfOfficeObject == null) {
            FileLogUtils.d(TAG, "setData(): " + "outOfOfficeObject = null");
            getActivity().invalidateOptionsMenu();
            return;
        }

        setOOOStartTime(outOfOfficeObject);
        setOOOEndTime(outOfOfficeObject);
        // The switch comes after the pickers: turning it on hands the pickers' times to the presenter.
        mOutOfOfficeSwitch.setChecked(outOfOfficeObject.getIsOOOChecked());

        setCallForwarding(outOfOfficeObject);

        //auto reply message
        setAutoReplyMessage(outOfOfficeObject);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Falls back to the current time when the stored start time cannot be parsed. The picker's
     * minimum becomes the loaded start itself, so the user cannot move the start earlier than the
     * loaded value.
     */
    private void setOOOStartTime(OutOfOfficeObject outOfOfficeObject) {
        // Get default start time = current time
        Calendar startTime = (Calendar)Calendar.getInstance().clone();
        try {
            startTime = DateUtils.parseIso8601DateTime(outOfOfficeObject.getStartTime());
        } catch (ParseException e) {
            FileLogUtils.e(TAG, "getDefaultEndTimeCalendar() invalid default end time", e);
        }

        mStartDateTimePicker.setDate(startTime);
        mStartDateTimePicker.setMinDate(startTime.getTimeInMillis());
        mStartDateTimePicker.setError(false);
    }

    /**
     * The default end is the start plus one hour. Example: a 23:30 start gives 00:30 on the next
     * day, because Calendar.add carries into the date. An empty end time turns "do not end" on and
     * disables the picker, which still shows the default. An end that cannot be parsed keeps the
     * default with the switch off. Either way the end picker cannot go before the start.
     */
    private void setOOOEndTime(OutOfOfficeObject outOfOfficeObject) {
        // Get default end time = start time + 1 hour
        Calendar endTime = (Calendar)mStartDateTimePicker.getDate().clone();
        endTime.add(Calendar.HOUR_OF_DAY, 1);
        if (!StringUtils.isEmpty(outOfOfficeObject.getEndTime())) {
            mDoNotEndSwitch.setChecked(false);
            mEndDateTimePicker.setEnabled(true);
            try {
                endTime = DateUtils.parseIso8601DateTime(outOfOfficeObject.getEndTime());
            } catch (ParseException e) {
                FileLogUtils.d(TAG, "setOOOEndTime(): invalid endTime: " + outOfOfficeObject.getEndTime() + ", " + e.getMessage());
            }
        } else {
            mDoNotEndSwitch.setChecked(true);
            mEndDateTimePicker.setEnabled(false);
        }

        mEndDateTimePicker.setDate(endTime);
        mEndDateTimePicker.setMinDate(mStartDateTimePicker.getDate().getTimeInMillis());
    }

    /**
     * The voicemail number comes from the presenter, or from the default string resource if that
     * is empty. It is stored as the radio button's tag. Voicemail is selected when the saved
     * forwarding number is empty, equals the default string ignoring case, or matches the
     * voicemail number under PhoneNumberUtils.compare, which ignores formatting characters. Any
     * other number selects the custom entry and fills it in.
     */
    private void setCallForwarding(OutOfOfficeObject outOfOfficeObject) {
        String voicemailNumber = mPresenter.getVoicemailNumber();
        if (StringUtils.isEmpty(voicemailNumber)) {
            voicemailNumber = getContext().getString(R.string.ooo_default_vmNumber);
        }
        mVoicemailRadioButton.setTag(voicemailNumber);

        String ftn = outOfOfficeObject.getFTN();
        //If  Diversion number in response is not valid, then vm radio button will be default selected.
        if (StringUtils.isEmpty(ftn) || ftn.equalsIgnoreCase(
                getContext().getString(R.string.ooo_default_vmNumber))) {
            // Each branch sets an accessibility description ending in "selected" or "double tap to
            // activate", based on the entry's state right after it is updated.
            mVoicemailRadioButton.setChecked(true);
            mCustomRadioButtonPhoneNumberEntry.setText(null);
            if (mCustomRadioButtonPhoneNumberEntry.isChecked()) {
                mCustomRadioButtonPhoneNumberEntry.setContentDescription(
                        getContext().getString(R.string.ooo_custom_forwarding) + " " +
                                getContext().getString(R.string.tag_selected));
            } else {
                mCustomRadioButtonPhoneNumberEntry.setContentDescription(
                        getContext().getString(R.string.ooo_custom_forwarding) + " " +
                                getContext().getString(R.string.tag_double_tap_activate));
            }
        } else {
            if (PhoneNumberUtils.compare(voicemailNumber, ftn)) {
                mVoicemailRadioButton.setChecked(true);
                mCustomRadioButtonPhoneNumberEntry.setChecked(false);
                mCustomRadioButtonPhoneNumberEntry.setText(null);
                if (mCustomRadioButtonPhoneNumberEntry.isChecked()) {
                    mCustomRadioButtonPhoneNumberEntry.setContentDescription(
                            getContext().getString(R.string.ooo_custom_forwarding) + " " +
                                    getContext().getString(R.string.tag_selected));
                } else {
                    mCustomRadioButtonPhoneNumberEntry.setContentDescription(
                            getContext().getString(R.string.ooo_custom_forwarding) + " " +
                                    getContext().getString(R.string.tag_double_tap_activate));
                }
            } else {
                mCustomRadioButtonPhoneNumberEntry.setChecked(true);
                mCustomRadioButtonPhoneNumberEntry.setText(ftn);
                // The spoken description uses the US-formatted form of the number, while the entry
                // itself keeps the raw forwarding number.
                String formattedNumber = NumberUtils.getInstance().getFormattedUSNumber(ftn);
                if (mCustomRadioButtonPhoneNumberEntry.isChecked()) {
                    mCustomRadioButtonPhoneNumberEntry.setContentDescription(formattedNumber + " " +
                            getContext().getString(R.string.tag_selected));
                } else {
                    mCustomRadioButtonPhoneNumberEntry.setContentDescription(formattedNumber + " " +
                            getContext().getString(R.string.tag_double_tap_activate));
                }
            }
        }

    }

    /**
     * Also refreshes the voicemail button's description, after setCallForwarding has settled which
     * button is checked. The length limit comes from the presenter. The stored message is shown
     * only when the send-message flag is set, otherwise the box is cleared.
     */
    private void setAutoReplyMessage(OutOfOfficeObject outOfOfficeObject) {
        String voicemail = getContext().getString(R.string.ooo_voicemail_forwarding);
        if (mVoicemailRadioButton.isChecked()) {
            mVoicemailRadioButton.setContentDescription(voicemail + " " +
                    getContext().getString(R.string.tag_selected));
        } else {
            mVoicemailRadioButton.setContentDescription(voicemail + " " +
                    getContext().getString(R.string.tag_double_tap_activate));
        }
        mAutoReplyMessageView.setMaxLength(mPresenter.getMaxOOOChar());
        if (outOfOfficeObject.getIsSendMessageChecked()) {
            mAutoReplyMessageView.setText(outOfOfficeObject.getInternalMessage());
        } else {
            mAutoReplyMessageView.setText(null);
        }
    }

    // Reset confirmation dialog
    private void showResetConfirmDialog() {
        FileLogUtils.d(TAG, "showResetConfirmDialog()");
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.ooo_reset_profile)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    if (null != mPresenter) {
                        mPresenter.resetProfileToDefault();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss())
                .show();
    }

    /**
     * Builds a new object on each call and never reuses the loaded one. Start and end are each
     * stored three ways: as the Calendar, as an ISO 8601 string, and as separate day and time
     * strings from the US-locale patterns. "Do not end" blanks the end string and the to-day and
     * to-time strings, but leaves the end Calendar set.
     */
    private OutOfOfficeObject getOutOfOfficeObjectFromView() {
        //create OutOfOfficeObject and copy all data in it and return.
        OutOfOfficeObject outOfOfficeObject = new OutOfOfficeObject();

        //switch for enabling/Disabling OOO
        outOfOfficeObject.setIsOOOChecked(mOutOfOfficeSwitch.isChecked());

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        SimpleDateFormat twelveHourTimeFormat = new SimpleDateFormat(TWELVE_HOUR_TIME_PATTERN, Locale.US);

        //Start date time
        Calendar startTimeCal = mStartDateTimePicker.getDate();
        Date startTime = startTimeCal.getTime();
        String startISO = DateUtils.getIso8601FormattedTime(startTime);
        outOfOfficeObject.setStartTimeCalendar(startTimeCal);
        outOfOfficeObject.setStartTime(startISO);
        //Keep From day and time also as the same start date time.
        outOfOfficeObject.setFromDay(dateFormat.format(startTime));
        outOfOfficeObject.setFromTime(twelveHourTimeFormat.format(startTime));

        //end date time
        Calendar endTimeCal = mEndDateTimePicker.getDate();
        Date endTime = endTimeCal.getTime();
        String endISO = DateUtils.getIso8601FormattedTime(endTime);
        outOfOfficeObject.setEndTimeCalendar(endTimeCal);
        outOfOfficeObject.setEndTime(endISO);
        //Keep To day and time also as the same end date time.
        outOfOfficeObject.setToDay(dateFormat.format(endTime));
        outOfOfficeObject.setToTime(twelveHourTimeFormat.format(endTime));

        // Do not end switch is checked, clear end time
        if (mDoNotEndSwitch.isChecked()) {
            outOfOfficeObject.setEndTime("");
            outOfOfficeObject.setToDay("");
            outOfOfficeObject.setToTime("");
        }

        //Call forwarding
        if (mVoicemailRadioButton.isChecked()) {
            //Get voicemail number
            String voicemailNumber = (String) mVoicemailRadioButton.getTag();
            if (voicemailNumber != null && !voicemailNumber.equalsIgnoreCase(
                    getContext().getString(R.string.ooo_default_vmNumber))) {
                voicemailNumber = PhoneNumberUtils.normalizeNumber(voicemailNumber);
            } else {
                if (voicemailNumber == null) {
                    voicemailNumber = getContext().getString(R.string.ooo_default_vmNumber);
                }
                voicemailNumber = voicemailNumber.toLowerCase();
            }
            outOfOfficeObject.setFTN(voicemailNumber);
        } else {
            // Get the phone number (no points or spaces).
            String phone = PhoneNumberUtils.normalizeNumber(
                    mCustomRadioButtonPhoneNumberEntry.getText());
            outOfOfficeObject.setFTN(phone);
            //content description for custom radio button
            if (mCustomRadioButtonPhoneNumberEntry.isChecked()) {
                mCustomRadioButtonPhoneNumberEntry.setContentDescription(phone + " " +
                        getContext().getString(R.string.tag_selected));
            } else {
                mCustomRadioButtonPhoneNumberEntry.setContentDescription(phone + " " +
                        getContext().getString(R.string.tag_double_tap_activate));
            }
        }
        // Rebuilds both radio buttons' accessibility descriptions from their titles, replacing the
        // description set just above.
        setContentDescriptors();
        //FMC should always be true.
        outOfOfficeObject.setIsFMCChecked(true);

        String autoReplytext = mAutoReplyMessageView.getText().toString().replaceAll("[\\s\\u00A0]", " ").trim();
        FileLogUtils.d(TAG, " autoreply msg: " + autoReplytext);
        if (!TextUtils.isEmpty(autoReplytext)) {
            outOfOfficeObject.setIsSendMessageChecked(true);
            outOfOfficeObject.setInternalMessage(autoReplytext);
            outOfOfficeObject.setExternalMessage(autoReplytext);
            //If auto reply message box is not empty, Reply internal as external is always true.
            outOfOfficeObject.setExternalSameAsInternal(true);
        } else {
            outOfOfficeObject.setIsSendMessageChecked(false);
            outOfOfficeObject.setInternalMessage("");
            outOfOfficeObject.setExternalMessage("");
            //If auto reply message box is empty, Reply internal as external is always true.
            outOfOfficeObject.setExternalSameAsInternal(true);
        }
        return outOfOfficeObject;
    }

    /**
     * Both switches land here. Only the out-of-office switch turning on is reported to the
     * presenter, together with both pickers' current dates. Turning it off, or any change of "do
     * not end", only clears the start error and refreshes the menu.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FileLogUtils.d(TAG, "onCheckedChanged() "
                + "buttonView=" + buttonView
                + ", isChecked=" + isChecked);
        if (buttonView.equals(mOutOfOfficeSwitch) && isChecked) {
            mPresenter.onOOOCheckChanged(true, mStartDateTimePicker.getDate(),
                    mEndDateTimePicker.getDate());
        }
        mStartDateTimePicker.setError(false);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Passes the changed picker's new value plus the other picker's current date, so the presenter
     * always sees a full start/end pair. Any adjusted pair it computes can come back through
     * setNewDate.
     */
    @Override
    public void onDateTimeChanged(DateTimePicker view, Calendar calendar) {
        FileLogUtils.d(TAG, "onDateTimeChanged() "
                + "view=" + view
                + ", calendar=" + calendar);
        switch (view.getId()) {
            case R.id.startDateTime:
                mPresenter.onDateChanged(calendar, mEndDateTimePicker.getDate());
                break;
            case R.id.endDateTime:
                mPresenter.onDateChanged(mStartDateTimePicker.getDate(), calendar);
                break;
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCheckedChanged(View radioGroup, View buttonView, boolean isChecked, int checkedId) {
        FileLogUtils.d(TAG, "onCheckedChanged() "
                + "isChecked=" + isChecked
                + ", checkedId=" + checkedId);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The voicemail description is its title, plus the subtitle when that is visible. The custom
     * description is its title plus the US-formatted entered number, or just the title when the
     * entry is null or empty. Each one ends with the selected or double-tap suffix.
     */
    private void setContentDescriptors(){

        String voicemailNumber;
        String customNumber;

        if(mVoicemailRadioButton.getSubtitleVisibility()){
            voicemailNumber = mVoicemailRadioButton.getTitleText() + " " +
                    mVoicemailRadioButton.getSubtitleText();
        }else {
            voicemailNumber = mVoicemailRadioButton.getTitleText() + " " ;
        }

        if(mVoicemailRadioButton.isChecked()) {
            mVoicemailRadioButton.setContentDescription(voicemailNumber + " " +
                    getContext().getString(R.string.tag_selected));
        } else {
            mVoicemailRadioButton.setContentDescription(voicemailNumber + " " +
                    getContext().getString(R.string.tag_double_tap_activate));
        }

        String text = mCustomRadioButtonPhoneNumberEntry.getText();

        if(text == null || text.isEmpty()){
            text = "";
        }else{
            text = NumberUtils.getInstance().getFormattedUSNumber(text);
        }
        customNumber = mCustomRadioButtonPhoneNumberEntry.getTitleText() + " " +
                text;

        if (mCustomRadioButtonPhoneNumberEntry.isChecked()) {
            mCustomRadioButtonPhoneNumberEntry.setContentDescription(customNumber + " " +
                    getContext().getString(R.string.tag_selected));
        } else {
            mCustomRadioButtonPhoneNumberEntry.setContentDescription(customNumber + " " +
                    getContext().getString(R.string.tag_double_tap_activate));
        }

    }

    /**
     * Refreshes the menu so Save becomes enabled or disabled as the message text changes.
     */
    @Override
    public void onTextModified(AutoReplyMessageView view, boolean textModified) {
        FileLogUtils.d(TAG, "onTextModified() "
                + "view=" + view
                + ", textModified=" + textModified);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Refreshes the menu so Save follows edits to the custom forwarding number.
     */
    @Override
    public void onNumberModified(CustomRadioButtonPhoneNumberEntry view, boolean textModified) {
        FileLogUtils.d(TAG, "onNumberModified() "
                + "view=" + view
                + ", textModified=" + textModified);
        getActivity().invalidateOptionsMenu();
    }


    /**
     * The dialog cannot be cancelled, so the user must pick Save or Discard. Save sends the
     * current form to the presenter and does not leave the screen from here. Discard replays the
     * back press with mDiscard set.
     */
    private void showBackBtnConfirmDialog() {
        FileLogUtils.d(TAG, "showBackBtnConfirmDialog() ");
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.ooo_discard_changes)
                .setMessage(R.string.ooo_save_form)
                .setPositiveButton(R.string.save, (dialog, id) -> {
                    if (null != mPresenter) {
                        mPresenter.updateOutOfOfficeProfile(getOutOfOfficeObjectFromView());
                    }
                })
                .setNegativeButton(R.string.discard, (dialog, id) -> dispatchBackButtonClick())
                .setCancelable(false)
                .show();
    }

    /**
     * Sets the flag before replaying the back press, so onBackPressed lets this press through.
     * Without an attached activity only the flag changes.
     */
    private void dispatchBackButtonClick() {
        mDiscard = true;
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showInvalidVoicemailNumberDialog() {
        FileLogUtils.d(TAG, "showInvalidVoicemailNumberDialog()");
        Utils.showErrorDialog(getContext(), R.string.no_voicemail_number);
    }

    /**
     * Passes both the message and the on/off flag to the number entry, so the same call can show
     * or hide the error under the custom number.
     */
    @Override
    public void showInvalidFtnError(String message, boolean showError) {
        FileLogUtils.d(TAG, "showInvalidFtnError() "
                + "showError=" + showError);
        mCustomRadioButtonPhoneNumberEntry.showInvalidNumberError(message, showError);
    }

    /**
     * Marks the start picker as in error and shows the message in a dialog. The mark stays until a
     * menu action, a switch change, setOOOStartTime or setNewDate clears it.
     */
    @Override
    public void showInvalidStartTimeError(@StringRes int message) {
        FileLogUtils.d(TAG, "showInvalidStartTimeError()");
        mStartDateTimePicker.setError(true);
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, id) -> dialog.dismiss())
                .show();
    }

    @Override
    public void showAirplaneModeError() {
        FileLogUtils.d(TAG, "showAirplaneModeError()");
        Utils.showErrorDialog(getContext(), R.string.ooo_airplane_mode_error);
    }

    @Override
    public void showNoNetworkConnectionError() {
        FileLogUtils.d(TAG, "showNoNetworkConnectionError()");
        Utils.showErrorDialog(getContext(), R.string.ooo_no_network_error);
    }

    /**
     * Repeated show requests reuse the dialog and never show it twice. A hide request dismisses
     * the dialog only if it is showing. The dialog is cancelable, so the back key can close it
     * while saving goes on.
     */
    @Override
    public void showSavingProfileProgressDialog(boolean show) {
        FileLogUtils.d(TAG, "showSavingProfileProgressDialog() "
                + "showDialog=" + show);
        if (show) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setMessage(getContext().getString(R.string.ooo_saving_profile));
                mProgressDialog.setCancelable(true);
            }

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }


    @Override
    public void showNetworkErrorDialog() {
        FileLogUtils.d(TAG, "showNetworkErrorDialog()");
        Utils.showErrorDialog(getContext(), R.string.ooo_network_errror);
    }

    @Override
    public void onProfileSaved() {
        FileLogUtils.d(TAG, "onProfileSaved()");
        showToastMessage(getContext().getString(R.string.ooo_profile_saved));
    }

    /**
     * Applies the start and end pair chosen by the presenter and clears both pickers' error marks.
     * Any picker that is not bound is skipped, and the menu is refreshed only while attached. The
     * date format is used only for the log line.
     */
    @Override public void setNewDate(Calendar startDate, Calendar endDate) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.getDefault());
        FileLogUtils.d(TAG,
                "setNewDate(): new startDate: " + dateFormat.format(startDate.getTime())
                        + ", endDate: " + dateFormat.format(endDate.getTime()));
        if (mStartDateTimePicker != null) {
            mStartDateTimePicker.setDate(startDate);
            mStartDateTimePicker.setError(false);
        }

        if (mEndDateTimePicker != null) {
            mEndDateTimePicker.setDate(endDate);
            mEndDateTimePicker.setError(false);
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
