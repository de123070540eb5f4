package com.norlerel.edison.settings.presenter;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.settings.contract.OutOfOfficeSettingsContract;
import com.norlerel.edison.settings.data.OutOfOfficeLoader;
import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Presenter for the out-of-office settings screen. It loads the profile through a loader, checks
 * and corrects edits, sends them through the SDK interactor, and learns the save result from a
 * local broadcast.
 */
public class OutOfOfficeSettingsPresenter implements
        OutOfOfficeSettingsContract.Presenter, LoaderManager.LoaderCallbacks<OutOfOfficeObject> {
    private static final String TAG = "OutOfOfficeSettingsPres";

    private static final int LOADER_ID_OUT_OF_OFFICE_PROFILE = 1;

    /**
     * Used as the message length limit whenever the device config gives no value.
     */
    private static final int DEFAULT_MAX_LENGTH = 480;

    /**
     * Used only to format calendars for log lines.
     */
    private static final String TIME_FORMAT = "yyyy/MM/dd hh:mm:ss";

    private OutOfOfficeSettingsContract.View mView;

    // Current OutOfOfficeObject retrieved from server and displayed in UI
    private OutOfOfficeObject mOutOfOfficeObject;

    // New OutOfOfficeObject. This will be saved on the server
    private OutOfOfficeObject mNewOutOfOfficeObject;

    private OutOfOfficeProfileUpdateReceiver mOutOfOfficeProfileUpdateReceiver;

    // Default OutOfOfficeObject which is shown when no data is returned from web service
    private OutOfOfficeObject mDefaultOutOfOfficeObject;

    public OutOfOfficeSettingsPresenter(OutOfOfficeSettingsContract.View view) {
        FileLogUtils.d(TAG, "OutOfOfficeSettingsPresenter() view=" + view);
        mView = view;
    }

    /**
     * Order matters here. The default object must exist before initLoader, because initLoader can
     * hand back an already loaded result at once, and onLoadFinished falls back to the default.
     * The view's context must be an Activity for the cast and the loader manager.
     */
    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");

        if (mView != null) {
            mView.initializeControls();
        }
        mDefaultOutOfOfficeObject = getDefaultOutOfOfficeObject();

        Activity activity = (Activity) mView.getContext();
        activity.getLoaderManager().initLoader(LOADER_ID_OUT_OF_OFFICE_PROFILE, null, this);

        // The null guard keeps a repeated create() from registering a second receiver.
        if (mOutOfOfficeProfileUpdateReceiver == null) {
            mOutOfOfficeProfileUpdateReceiver = new OutOfOfficeProfileUpdateReceiver();
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(
                    mOutOfOfficeProfileUpdateReceiver, mOutOfOfficeProfileUpdateReceiver.getIntentFilter());
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    /**
     * Unregistering stops later save results from reaching this presenter. The mView null checks
     * elsewhere cover callbacks that arrive after this.
     */
    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        mView = null;

        if (mOutOfOfficeProfileUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .unregisterReceiver(mOutOfOfficeProfileUpdateReceiver);
            mOutOfOfficeProfileUpdateReceiver = null;
        }
    }

    /**
     * The resource argument is a string resource id, and the message is shown only while a view is
     * attached.
     */
    @Override
    public void onError(int resource) {
        if (mView != null) {
            String errorMessage = mView.getContext().getString(resource);
            FileLogUtils.e(TAG, "onError(): " + errorMessage);
            mView.showToastMessage(errorMessage);
        }
    }

    @Override
    public void onInfo(int resource) {
        if (mView != null) {
            String infoMessage = mView.getContext().getString(resource);
            FileLogUtils.e(TAG, "onInfo(): " + infoMessage);
            mView.showToastMessage(infoMessage);
        }
    }

    @Override
    public Loader<OutOfOfficeObject> onCreateLoader(int id, Bundle args) {
        FileLogUtils.d(TAG, "onCreateLoader() id=" + id + ", args=" + args);
        return new OutOfOfficeLoader(mView.getContext());
    }

    @Override
    public void onLoadFinished(Loader<OutOfOfficeObject> loader, OutOfOfficeObject data) {
        FileLogUtils.d(TAG, "onLoadFinished() loader=" + loader + ", data=" + data);

        if (mView == null) {
            return;
        }

        // A profile the server returns with every field unset counts as no profile, and the
        // default is shown instead.
        if (data != null && !isOooProfileEmpty(data)) {
            // FMC is always enabled, so set the FMC to enabled.
            data.setIsFMCChecked(true);

            String ftn = data.getFTN();
            // An empty forwarding number, or one equal to the placeholder resource, is replaced
            // with the user's voicemail number.
            if (StringUtils.isEmpty(ftn) || ftn.equalsIgnoreCase(mView.getContext().getString(R.string.ooo_default_vmNumber))) {
                String vmNumber = getVoicemailNumber();
                data.setFTN(vmNumber);
            }

            // Save the server-returned data
            mOutOfOfficeObject = data;
            mOutOfOfficeObject.convertStringToCalendar();

            // The edit is a copy: the times picked go into it, and the loaded profile stays as
            // loaded for isProfileChanged to compare with.
            mNewOutOfOfficeObject = data.copy();
            mNewOutOfOfficeObject.convertStringToCalendar();
        } else {
            FileLogUtils.d(TAG, "onLoadFinished() OutOfOfficeObject data is empty");
            // There is no OutOfOfficeObject data from the server.
            // Note: the returned data will possibly be valid OutOfOfficeObject data,
            // but with each field set to unknown values, for example as defined in isOooProfileEmpty()

            // Use the default OOO data
            mOutOfOfficeObject = mDefaultOutOfOfficeObject;
            mNewOutOfOfficeObject = mDefaultOutOfOfficeObject.copy();
        }

        mView.setData(mOutOfOfficeObject);
    }

    /**
     * Only the current profile is cleared. The edited profile is kept.
     */
    @Override
    public void onLoaderReset(Loader<OutOfOfficeObject> loader) {
        FileLogUtils.d(TAG, "onLoaderReset() loader=" + loader);
        mOutOfOfficeObject = null;
        if (mView != null) {
            mView.setData(null);
        }
    }

    /**
     * Reset the current profile to be the default out of office object
     */
    @Override
    public void resetProfileToDefault() {
        FileLogUtils.d(TAG, "resetProfileToDefault() ");
        if (mView != null) {
            mView.setData(mDefaultOutOfOfficeObject);
        }
    }

    /**
     * Helper function to check whether the OutOfOfficeObject contains all null/empty values.
     *
     * @param outOfOfficeObject Returned parsed OutOfOfficeObject data from web service
     * @return true Returned outOfOfficeObject is empty and does not represent any form of data
     */
    private boolean isOooProfileEmpty(@NonNull OutOfOfficeObject outOfOfficeObject) {
        return !outOfOfficeObject.getIsOOOChecked()
                && StringUtils.isEmpty(outOfOfficeObject.getFTN())
                && StringUtils.isEmpty(outOfOfficeObject.getStartTime())
                && StringUtils.isEmpty(outOfOfficeObject.getEndTime())
                && StringUtils.isEmpty(outOfOfficeObject.getInternalMessage())
                && StringUtils.isEmpty(outOfOfficeObject.getExternalMessage());
    }

    /**
     * Steps run in this order: forwarding number checks, then storing the edit, then time
     * correction, then the connectivity check, then sending. Every early return leaves the edit
     * unsent and no progress dialog shown. getFTN() must not be null and the view must be
     * attached. The outcome arrives later in OutOfOfficeProfileUpdateReceiver.
     */
    @Override
    public void updateOutOfOfficeProfile(OutOfOfficeObject outOfOfficeObject) {
        FileLogUtils.d(TAG, "updateOutOfOfficeProfile() outOfOfficeObject=" + outOfOfficeObject);

        // Reject an invalid forwarding number or one that is the user's DID
        if (!outOfOfficeObject.getFTN().equals(UCCMainApp.getInstance().getString(R.string.ooo_default_vmNumber))
                && NumberUtils.getInstance().isInvalidUsForwardingNumber(mView.getContext(), outOfOfficeObject.getFTN())) {
            // An invalid number that equals the voicemail number gets its own dialog instead of
            // the inline error.
            if (getVoicemailNumber().equals(outOfOfficeObject.getFTN())) {
                mView.showInvalidVoicemailNumberDialog();
            } else {
                mView.showInvalidFtnError(UCCMainApp.getInstance().getString(R.string.custom_forwarding_number_error), true);
            }
            return;
        } else if (!outOfOfficeObject.getFTN().equals(UCCMainApp.getInstance().getString(R.string.ooo_default_vmNumber)) && LineUtils.getInstance().isDid(UCCMainApp.getInstance(), outOfOfficeObject.getFTN())) {
            mView.showInvalidFtnError(UCCMainApp.getInstance().getString(R.string.custom_forwarding_number_error_same_as_didtrue), true);
            return;
        } else {
            // Passing false clears any error shown by an earlier attempt.
            mView.showInvalidFtnError(UCCMainApp.getInstance().getString(R.string.custom_forwarding_number_error), false);
        }

        // "No end date" leaves the end's text blank but keeps its calendar (the picker's), from
        // which the end is rebuilt below; a blank end is sent blank.
        String endTime = outOfOfficeObject.getEndTime();
        mNewOutOfOfficeObject = outOfOfficeObject;
        mNewOutOfOfficeObject.convertCalendarToString();

        // Times are corrected only when out of office is switched on.
        if (outOfOfficeObject.getIsOOOChecked()) {
            // Validate the StartTime and EndTime range with current time
            validateTimeRangeAndCorrect(outOfOfficeObject.getStartTimeCalendar(), outOfOfficeObject.getEndTimeCalendar());
        }
        if (StringUtils.isEmpty(endTime)) {
            outOfOfficeObject.setEndTime("");
        }

        // Checks if data connection is available
        if (!ConnectivityUtils.isInternetConnectivityAvailable(mView.getContext())) {
            if (ConnectivityUtils.isAirplaneModeOn(mView.getContext())) {
                // If airplane mode is on, display airplane mode error message
                mView.showAirplaneModeError();
            } else {
                // Else, no network connection
                mView.showNoNetworkConnectionError();
            }
            return;
        }

        // FMC is always enabled
        outOfOfficeObject.setIsFMCChecked(true);
        mNewOutOfOfficeObject.setIsFMCChecked(true);
        // The receiver closes this dialog when the save response arrives, whether it succeeded or
        // failed.
        mView.showSavingProfileProgressDialog(true);
        UCCSDKUserProfileInteractorImpl.getInstance().updateOOOObject(outOfOfficeObject);
    }

    /**
     * The edit is compared with the profile last loaded, or with the default when none was loaded.
     * A null edit always counts as changed.
     */
    @Override
    public boolean isProfileChanged(OutOfOfficeObject outOfOfficeObject) {
        FileLogUtils.d(TAG, "isProfileChanged() outOfOfficeObject=" + outOfOfficeObject
                + ", mOutOfOfficeObject=" + mOutOfOfficeObject);

        boolean isChanged;
        if (outOfOfficeObject == null || !outOfOfficeObject.equalsProfile(mOutOfOfficeObject)) {
            isChanged = true;
        } else {
            isChanged = false;
        }

        FileLogUtils.d(TAG, "isProfileChanged() returning: " + isChanged);

        return isChanged;
    }

    /**
     * A null profile is never the default.
     */
    @Override
    public boolean isDefaultProfile(OutOfOfficeObject outOfOfficeObject) {
        boolean result;
        if (outOfOfficeObject == null || !outOfOfficeObject.equalsProfile(mDefaultOutOfOfficeObject)) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }


    /**
     * This needs a loaded profile, because mOutOfOfficeObject is read without a null check. Both
     * bounds are inclusive. With a start of 09:00 and an end of 17:00, it returns true at exactly
     * 09:00 and at exactly 17:00, and false at 17:00:01. A start or end time that cannot be parsed
     * gives false.
     */
    @Override
    public boolean isOutOfOfficeOn() {

        // Step 1: Check if out of office is checked in the profile
        if (!mOutOfOfficeObject.getIsOOOChecked()) {
            return false;
        }

        Calendar now = Calendar.getInstance();
        Calendar startTime;
        Calendar endTime;

        // Step 2: Validate out of office start and end times
        // Check if the current time is before the out of office start time
        try {
            startTime = DateUtils.parseIso8601DateTime(mOutOfOfficeObject.getStartTime());
        } catch (ParseException e) {
            FileLogUtils.e(TAG, "isOutOfOfficeOn() invalid startTime="
                    + mOutOfOfficeObject.getStartTime(), e);
            return false;
        }

        if (now.before(startTime)) {
            return false;
        }

        // If the end time is blank, out of office is on and there is no end date
        if (StringUtils.isEmpty(mOutOfOfficeObject.getEndTime())) {
            return true;
        }

        // Check if the current time is after the out of office end time
        try {
            endTime = DateUtils.parseIso8601DateTime(mOutOfOfficeObject.getEndTime());
        } catch (ParseException e) {
            FileLogUtils.e(TAG, "validateStartAndEndTimes() invalid endTime="
                    + mOutOfOfficeObject.getEndTime(), e);
            return false;
        }

        if (now.after(endTime)) {
            return false;
        }

        // Step 3: Out of office is checked in the profile and the current time
        // is between the start and end time
        return true;
    }

    /**
     * Falls back to the placeholder resource when no user profile is stored, or when the stored
     * lookup returns empty.
     */
    @Override
    public String getVoicemailNumber() {

        String vmNumber;
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        vmNumber = UCCMainApp.getInstance().getString(R.string.ooo_default_vmNumber);

        if (userProfile != null) {
            vmNumber = CDBUserProfileDataInteractor.getInstance(UCCMainApp.getInstance())
                    .getVoicemailNumberFromCDBUserProfileDataTable(userProfile.mEmail);

            if (StringUtils.isEmpty(vmNumber)) {
                FileLogUtils.e(TAG, "getVoicemailNumber() vmNumber is empty");
                vmNumber = UCCMainApp.getInstance().getString(R.string.ooo_default_vmNumber);
            }
        }

        return vmNumber;
    }

    /**
     * The config value is returned as it is. The default of 480 applies when the config or its
     * FMFMF section is missing, or when reading them throws.
     */
    @Override
    public int getMaxOOOChar() {
        int maxChar = DEFAULT_MAX_LENGTH;

        try {
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

            if (deviceConfigObject != null && deviceConfigObject.getFMFMF() != null) {
                maxChar = deviceConfigObject.getFMFMF().getMaxOOOChar();
            }

        } catch (Exception e) {
            FileLogUtils.e(TAG, "getMaxOOOChar() ", e);
        }

        return maxChar;
    }

    /**
     * Validates the user input start and end time, ensuring that:
     * 1. The start date is not before the current date, set to current time if before current time
     * 2. The end date is after the start date, set to 1 hour after start date otherwise
     *
     * @param checked          User's new OOO selected checked value
     * @param currentStartTime User's new OOO selected start time
     * @param currentEndTime   User's new OOO selected end time
     */
    @Override
    public void onOOOCheckChanged(boolean checked, Calendar currentStartTime, Calendar currentEndTime) {
        // The checked flag is only logged. Both calendars must be non-null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        FileLogUtils.d(TAG, "onOOOCheckChanged(): checked: " + checked
                + ", currentStartTime: " + simpleDateFormat.format(currentStartTime.getTime())
                + ", currentEndTime: " + simpleDateFormat.format(currentEndTime.getTime()));

        Calendar currentTimeCeiling = Calendar.getInstance();
        currentTimeCeiling.set(Calendar.SECOND, 0);
        currentTimeCeiling.set(Calendar.MILLISECOND, 0);

        validateTimeRangeAndCorrect(currentStartTime, currentEndTime);
    }

    /**
     * Validates the user input start and end time, ensuring that:
     * 1. The start date is not before the current date, set to current time if before current time
     * 2. The end date is after the start date, set to 1 hour after start date otherwise
     *
     * @param currentStartTime User's new OOO selected start time
     * @param currentEndTime   User's new OOO selected end time
     */
    @Override
    public void onDateChanged(Calendar currentStartTime, Calendar currentEndTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        FileLogUtils.d(TAG, "onDateChanged(): startDate: "
                + simpleDateFormat.format(currentStartTime.getTime())
                + ", endDate: " + simpleDateFormat.format(currentEndTime.getTime()));

        validateTimeRangeAndCorrect(currentStartTime, currentEndTime);
    }

    /**
     * Corrects the time range, stores it in the new profile and syncs it with the view
     *
     * @param currentStartTime User's new OOO selected start time
     * @param currentEndTime   User's new OOO selected end time
     */
    private void validateTimeRangeAndCorrect(Calendar currentStartTime, Calendar currentEndTime) {
        Calendar newStartTime = (Calendar) currentStartTime.clone();
        Calendar newEndTime = (Calendar) currentEndTime.clone();

        // The past check uses the current time with seconds. The replacement start is cut to the
        // minute, so it can be up to 59 seconds before now.
        if (currentStartTime.before(Calendar.getInstance())) {
            newStartTime = Calendar.getInstance();
            newStartTime.set(Calendar.SECOND, 0);
            newStartTime.set(Calendar.MILLISECOND, 0);
        }

        // An end equal to the start is treated as invalid, just like an end before it.
        if (currentEndTime.before(newStartTime) || currentEndTime.equals(newStartTime)) {
            newEndTime = (Calendar) newStartTime.clone();
            newEndTime.add(Calendar.HOUR_OF_DAY, 1);
            newEndTime.set(Calendar.SECOND, 0);
            newEndTime.set(Calendar.MILLISECOND, 0);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        FileLogUtils.d(TAG, "validateTimeRangeAndCorrect(): "
                + "newStartDate: " + simpleDateFormat.format(newStartTime.getTime())
                + ", newEndDate: " + simpleDateFormat.format(newEndTime.getTime()));

        mNewOutOfOfficeObject.setStartTimeCalendar(newStartTime);
        mNewOutOfOfficeObject.setEndTimeCalendar(newEndTime);
        mNewOutOfOfficeObject.convertCalendarToString();

        if (mView != null) {
            mView.setNewDate(newStartTime, newEndTime);
        }
    }

    /**
     * Handles only the response to a profile put. A missing success extra reads as false and is
     * shown as a failure. The transaction id and response code are only logged.
     */
    private class OutOfOfficeProfileUpdateReceiver extends BroadcastReceiver {

        IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.ActionOOOPutObjectResInd");

            return intentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.valsaro.uccapp.android.ActionOOOPutObjectResInd".equals(action)) {
                if (mView != null) {
                    mView.showSavingProfileProgressDialog(false);
                }

                String strTransactionId = intent.getStringExtra("extra_fmfm_transaction_id");

                int responseCode = intent.getIntExtra("extra_fmfm_transaction_response_code", 0);

                boolean status = intent.getBooleanExtra("extra_fmfm_was_request_successful", false);

                FileLogUtils.d(TAG, "onReceive() action=UCCFMFMServiceIntent.UCC_OOO_PUT_OBJECT_IND"
                        + " strTransactionId=" + strTransactionId
                        + ", responseCode=" + responseCode
                        + ", status=" + status);

                if (mView != null) {
                    if (status) {
                        // Profile saved successfully
                        mView.onProfileSaved();
                    } else {
                        // Saving failed, show error dialog
                        mView.showNetworkErrorDialog();
                    }
                }
            }
        }
    }

    /**
     * Gets the default settings for an OOO object with a dummy data
     *
     * @return OutOfOfficeObject with default settings
     */
    private OutOfOfficeObject getDefaultOutOfOfficeObject() {
        OutOfOfficeObject defaultOutOfOfficeObject = new OutOfOfficeObject();
        defaultOutOfOfficeObject.setIsOOOChecked(false);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        defaultOutOfOfficeObject.setStartTime(DateUtils.getIso8601FormattedTime(startCalendar.getTime()));

        Calendar endCalendar = (Calendar) startCalendar.clone();
        endCalendar.add(Calendar.HOUR_OF_DAY, 1);
        defaultOutOfOfficeObject.setEndTime(DateUtils.getIso8601FormattedTime(endCalendar.getTime()));

        defaultOutOfOfficeObject.setEndTime("");
        defaultOutOfOfficeObject.setFTN(getVoicemailNumber());
        defaultOutOfOfficeObject.setIsFMCChecked(true);
        defaultOutOfOfficeObject.setInternalMessage("");
        defaultOutOfOfficeObject.setExternalMessage("");
        defaultOutOfOfficeObject.setExternalSameAsInternal(true);
        return defaultOutOfOfficeObject;
    }

    /**
     * Get the default enabled start time for saving an OOO event
     * <p>
     * If a default ooo object exists, its start time is used as the OOO start time,
     * otherwise the current time is used
     */
    @Override
    public String getDefaultStartTime() {
        if (mDefaultOutOfOfficeObject != null) {
            return mDefaultOutOfOfficeObject.getStartTime();
        } else {
            Calendar startTime = Calendar.getInstance();
            startTime.set(Calendar.SECOND, 0);
            startTime.set(Calendar.MILLISECOND, 0);

            return DateUtils.getIso8601FormattedTime(startTime.getTime());
        }
    }
}
