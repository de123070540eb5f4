/*
 * Contract for the out-of-office settings screen. The Presenter reports and saves the
 * OutOfOfficeObject profile and compares it with the default. It takes start and end Calendar
 * pairs when the dates or the on/off switch change. The View fills its controls from setData and
 * setNewDate. It shows the saving progress dialog and the start-time, Ftn, voicemail number,
 * airplane mode and network errors.
 */
package com.norlerel.edison.settings.contract;

import android.content.Context;

import androidx.annotation.StringRes;

import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;

import java.util.Calendar;

public interface OutOfOfficeSettingsContract {

    interface Presenter extends BasePresenter {

        boolean isOutOfOfficeOn();
        void updateOutOfOfficeProfile(OutOfOfficeObject outOfOfficeObject);
        boolean isDefaultProfile(OutOfOfficeObject outOfOfficeObject);
        boolean isProfileChanged(OutOfOfficeObject outOfOfficeObject);
        void resetProfileToDefault();
        void onDateChanged(Calendar startDate, Calendar endDate);
        void onOOOCheckChanged(boolean isChecked, Calendar startDate, Calendar endDate);
        String getDefaultStartTime();
        String getVoicemailNumber();
        int getMaxOOOChar();
    }

    interface View {
        Context getContext();

        void onProfileSaved();

        void showToastMessage(String message);

        void showInvalidVoicemailNumberDialog();

        /**
         * This takes a string resource id, so the presenter picks which message is shown.
         */
        void showInvalidStartTimeError(@StringRes int invalidStartTimeErrorId);

        void showInvalidFtnError(String message, boolean showError);

        void showAirplaneModeError();

        void showNoNetworkConnectionError();

        void showNetworkErrorDialog();

        /**
         * One method both shows and hides the dialog, as chosen by visible.
         */
        void showSavingProfileProgressDialog(boolean visible);

        void initializeControls();

        void setData(OutOfOfficeObject object);

        void setNewDate(Calendar startDate, Calendar endDate);
    }
}
