/*
 * Contract for the top-level settings screen. The View exposes its PreferenceActivity, toolbar and
 * fragment container and shows the MyProfileObject line list. The Navigator opens a line's
 * settings, the voicemail settings or the custom greetings.
 */
package com.norlerel.edison.settings.contract;

import android.preference.PreferenceActivity;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.voicemail.contracts.GreetingsContract;

import java.util.List;

public interface SettingsContract {
    interface View {
        PreferenceActivity getActivity();
        void setData(List<MyProfileObject> items);
        @IdRes
        int getFragmentContainerViewId();
        CustomToolbar getToolBar();
    }
    interface Presenter extends BasePresenter {
        boolean maybeShowVoicemailSettings();
    }

    interface Navigator {
        void navigateToLineSettings(String lineId, String lineNumber, String lineName,
                                    String lineType, String donotDisturb, boolean isDefaultLine, int position);
        /**
         * udid may be null, but the phone number and name must not be.
         */
        void navigateToVoicemailSettings(@Nullable String udid, @NonNull String phoneNumber,
                                         @NonNull String name);
        /**
         * Passes in the presenter to use and a GreetingsContract notifier for UI updates.
         */
        void navigateToVoicemailCustomGreetings(String udid, CustomGreetingsContract.Presenter mListener,
                                                GreetingsContract.NotifyUIUpdate notifyUIUpdate);
    }
}
