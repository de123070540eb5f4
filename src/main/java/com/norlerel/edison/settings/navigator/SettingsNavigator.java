/*
 * Drives navigation inside a preference-based settings activity. Each method builds a fragment
 * from its arguments and replaces the content of one container view with it in a back-stacked
 * transaction. The fragment manager is read from the activity on each call rather than cached. The
 * line-settings and voicemail paths mirror each other, while the custom-greetings path also
 * injects a presenter and uses a named back-stack entry.
 */
package com.norlerel.edison.settings.navigator;

import android.app.FragmentTransaction;
import android.preference.PreferenceActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.settings.contract.CustomGreetingsContract;
import com.norlerel.edison.settings.contract.SettingsContract;
import com.norlerel.edison.settings.ui.fragments.LineSettingsFragment;
import com.norlerel.edison.settings.ui.fragments.voicemail.CustomGreetingsFragment;
import com.norlerel.edison.settings.ui.fragments.voicemail.VoicemailSettings;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.voicemail.contracts.GreetingsContract;

public class SettingsNavigator implements SettingsContract.Navigator {

    private static final String TAG = "SettingsNavigator";
    private final PreferenceActivity mPreferenceActivity;
    private final int mContainerViewId;

    /**
     * Holds the activity itself, so this navigator should not outlive it; containerViewId is the
     * view whose fragment each navigation replaces.
     */
    public SettingsNavigator(PreferenceActivity preferenceActivity, int containerViewId) {
        mPreferenceActivity = preferenceActivity;
        mContainerViewId = containerViewId;
    }

    @Override
    public void navigateToLineSettings(String lineIdent, String lineUri, String displayName,
                                               String contactLabel,
                                               String linePriority, boolean lineState,
                                               int black_list_mode) {
        LineSettingsFragment fragment = LineSettingsFragment.newInstance(lineIdent, lineUri, displayName, contactLabel,
                                                                         linePriority, lineState, black_list_mode);
        // The manager is fetched fresh each time, so navigation always goes through the activity's
        // current fragment manager.
        FragmentTransaction transaction = mPreferenceActivity.getFragmentManager().beginTransaction();
        transaction.replace(mContainerViewId, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void navigateToVoicemailSettings(@Nullable String lineId,
                                            @NonNull String unformattedNumber,
                                            @NonNull String lineType) {
        // Logs the raw arguments, including a lineId that may be null, before the fragment is
        // built.
        FileLogUtils.d(TAG,"navigateToVoicemailSettings() lineId="+lineId+", unformattedNumber="+unformattedNumber+", lineType="+lineType);

        VoicemailSettings fragment = VoicemailSettings.newInstance(lineId, unformattedNumber, lineType);
        FragmentTransaction transaction = mPreferenceActivity.getFragmentManager().beginTransaction();
        transaction.replace(mContainerViewId, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void navigateToVoicemailCustomGreetings(String lineIdent,
                                                   CustomGreetingsContract.Presenter presenter,
                                                   GreetingsContract.NotifyUIUpdate update) {
        CustomGreetingsFragment fragment = CustomGreetingsFragment.newInstance(lineIdent, update);
        // The presenter is attached after the factory call but before commit, and commit runs
        // later, so it is in place before the fragment manager drives the fragment's lifecycle.
        fragment.setPresenter(presenter);

        FragmentTransaction transaction = mPreferenceActivity.getFragmentManager().beginTransaction();
        transaction.replace(mContainerViewId, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Unlike the other two paths, this entry is named, which lets callers pop back to or past
        // it with popBackStack using this name.
        transaction.addToBackStack("CustomGreetingsFragment");
        transaction.commit();

    }

}
