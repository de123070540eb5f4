/*
 * Hosts the settings header list and the fragments opened from it, with a presenter and navigator
 * behind it. An intent carrying the voicemail action opens voicemail settings directly, with the
 * header list hidden. Back presses go first to the fragment set through setCurrentHeaderFragment,
 * and then to per-fragment handling based on what sits in the content container. A static field
 * records which voicemail greeting type was saved last, and it is shared across instances.
 */
package com.norlerel.edison.settings.ui.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.edison.settings.contract.SettingsContract;
import com.norlerel.edison.settings.navigator.SettingsNavigator;
import com.norlerel.edison.settings.presenter.SettingsPresenter;
import com.norlerel.edison.settings.ui.adapter.PreferenceHeaderAdapter;
import com.norlerel.edison.settings.ui.fragments.CallForwardingFragment;
import com.norlerel.edison.settings.ui.fragments.CallingFragment;
import com.norlerel.edison.settings.ui.fragments.DisplayOptionsFragment;
import com.norlerel.edison.settings.ui.fragments.LineSettingsFragment;
import com.norlerel.edison.settings.ui.fragments.NotificationSettingsFragment;
import com.norlerel.edison.settings.ui.fragments.OutOfOfficeSettingsFragment;
import com.norlerel.edison.settings.ui.fragments.SecurityFragment;
import com.norlerel.edison.settings.ui.fragments.voicemail.CustomGreetingsFragment;
import com.norlerel.edison.settings.ui.fragments.voicemail.VoicemailGreetings;
import com.norlerel.edison.settings.ui.fragments.voicemail.VoicemailSettings;
import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.settings.ui.fragment.EngMenuFragment;
import com.norlerel.ucc.settings.ui.fragment.ManageTracesFragment;
import com.norlerel.ucc.settings.ui.fragment.MyAccountPreferenceFragment;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

public class SettingsActivity extends ApplicationSettingsActivity implements SettingsContract.View, PreferenceHeaderAdapter.LineClickListener {

    public static final String VOICEMAIL_LAST_SAVED_VOICE_SIGNATURE = "voice-signature";
    public static final String VOICEMAIL_LAST_SAVED_PERSONAL_GREETINGS = "normal-greeting";
    /**
     * Static, so the value outlives any single activity instance; read and written through the
     * static accessors below.
     */
    private static String mVoicemailLastSaved = "";

    private SettingsContract.Presenter mSettingsPresenter;
    private SettingsContract.Navigator mSettingsNavigator;

    private static final String TAG = "SettingsActivity";
    private static final String ACTION_VOICEMAIL_SETTINGS = "com.valsaro.uccapp.ACTION_VOICEMAIL_SETTINGS";

    /**
     * Convenience method for creating an intent to start this activity
     * @param context Current application context
     * @return Intent used to start this activity
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    /**
     * Convenience method for creating an intent to start this activity with option to open voicemail settings
     * @param context Current application context
     * @return Intent used to start this activity
     */
    public static Intent getVoiceMailSettingsIntent(Context context) {
        // Reuses the plain intent and only adds the action that onCreate and onBackPressed look
        // for.
        Intent intent = getIntent(context);
        intent.setAction(ACTION_VOICEMAIL_SETTINGS);
        return intent;
    }
    @BindView(R.id.internal_bottom_navigation_bar)
    BottomNavigationView mBottomNavigationView;

    @BindView(R.id.fab_speeddial_view)
    SpeedDialView mFab;

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mBottomNavigationView.setVisibility(View.GONE);
        mFab.setVisibility(View.GONE);
        if (getResources().getBoolean(R.bool.isTablet)) {
            // Tablets may rotate freely, while phones are locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Setting default image description for TalkBack to no.
        mToolbar.getImageView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mToolbar.setTitle(R.string.app_settings_title);
        // The navigator is created first because the presenter takes it as a constructor argument.
        mSettingsNavigator = new SettingsNavigator(this, getFragmentContainerViewId());
        mSettingsPresenter = new SettingsPresenter(this, mSettingsNavigator);
        mSettingsPresenter.create();
        // The transaction id is kept so onDestroy can stop the same transaction.
        mintTxID = EventLogging.startTransaction(TAG);
        if (null != getIntent()) {
            if ((getIntent().getAction() != null)
                    && (getIntent().getAction().equals(ACTION_VOICEMAIL_SETTINGS))) {
                // The header list is hidden only when the presenter reports that it opened
                // voicemail settings; otherwise the list stays visible.
                if (mSettingsPresenter.maybeShowVoicemailSettings()) {
                    showSettingList(false);
                }
            }
        }
    }
    private String mintTxID = "";

    public SettingsContract.Navigator getNavigator() {
        return mSettingsNavigator;
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_base;
    }

    @Override
    protected ArrayAdapter<Header> getHeaderAdapter(final Context context, final List<Header> headers) {
        // If the list already has an adapter it is reused. Otherwise a PreferenceHeaderAdapter is
        // made with this activity as its line-click listener.
        ArrayAdapter arrayAdapter = (ArrayAdapter)super.getListAdapter();
        if (null == arrayAdapter) {
            return new PreferenceHeaderAdapter(context, headers, this);
        }
        return arrayAdapter;
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return fragmentName.equals(MyAccountPreferenceFragment.class.getName()) || fragmentName.equals(SecurityFragment.class.getName())
                || fragmentName.equals(NotificationSettingsFragment.class.getName()) || fragmentName.equals(EngMenuFragment.class.getName()) || fragmentName.equals(ManageTracesFragment.class.getName())
                || fragmentName.equals(VoicemailSettings.class.getName()) || fragmentName.equals(VoicemailGreetings.class.getName()) || fragmentName.equals(DisplayOptionsFragment.class.getName())
                || fragmentName.equals(CallingFragment.class.getName()) || fragmentName.equals(LineSettingsFragment.class.getName()) || fragmentName.equals(OutOfOfficeSettingsFragment.class.getName());
    }

    @Override
    public PreferenceActivity getActivity() {
        return SettingsActivity.this;
    }

    @Override
    public @IdRes int getFragmentContainerViewId() {
        return R.id.content;
    }

    @Override
    public CustomToolbar getToolBar() {
        return mToolbar;
    }

    @Override
    public void setData(List<MyProfileObject> data) {
        // The adapter is cast to PreferenceHeaderAdapter, which is the type getHeaderAdapter
        // creates when none exists yet.
        FileLogUtils.d(TAG, "setData() data=" + data);
        ((PreferenceHeaderAdapter) getListAdapter()).setData(data);
    }


    @Override
    public void onLineClicked(final String uccId, final String imsScscfUrl, final String displayName, final String emailAddress, final String portableTnList, final boolean portableTnUpdateSupported, int position) {
        if (null != mSettingsNavigator) {
            // Hides the header list before showing line settings; going back from
            // LineSettingsFragment shows the list again.
            showSettingList(false);
            mSettingsNavigator.navigateToLineSettings(uccId, imsScscfUrl,displayName, emailAddress,portableTnList, portableTnUpdateSupported, position);
        }
    }

    public void showSettingList(final boolean flag) {
        getListView().setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSettingsPresenter != null) {
            mSettingsPresenter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSettingsPresenter != null) {
            mSettingsPresenter.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSettingsPresenter != null) {
            mSettingsPresenter.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the logging transaction before the base teardown and before the presenter is
        // destroyed.
        EventLogging.stopTransaction(mintTxID);
        super.onDestroy();
        if (mSettingsPresenter != null) {
            mSettingsPresenter.destroy();
        }
    }

    /**
     * Interface to perform back pressed actions in child fragments
     */
    public interface BackPressedListener {
        boolean onBackPressed();
    }

    private PreferenceFragment mCurrentHeaderFragment;
    @Override
    public void onBackPressed() {
        FileLogUtils.d(TAG, "onBackPressed() ");

        PreferenceFragment topFragment = mCurrentHeaderFragment;
        FileLogUtils.d(TAG, "onBackPressed() topFragment=" + topFragment);
        if (topFragment instanceof BackPressedListener && ((BackPressedListener) topFragment).onBackPressed()) {
            return;
        }

        setVisibilityToolbarMenuItems(false);

        boolean isSettingListVisible = getListView().getVisibility() == View.VISIBLE;
        // With the list hidden and the voicemail action present, the activity was opened straight
        // into voicemail settings, so back closes it instead of revealing the list.
        if (!isSettingListVisible && (getIntent() != null) &&
                (getIntent().getAction() != null) && (getIntent().getAction().equals(ACTION_VOICEMAIL_SETTINGS))) {
            finish();
            return;
        }

        if (topFragment != null) {
            mCurrentHeaderFragment = null;
            FragmentTransaction fragmentTransaction =getFragmentManager().beginTransaction();
            fragmentTransaction.remove(topFragment);
            // Allowing state loss lets the removal go through even if state was already saved.
            fragmentTransaction.commitAllowingStateLoss();
        }

        Fragment fragmentById = getFragmentManager().findFragmentById(getFragmentContainerViewId());
        if (fragmentById != null && fragmentById.isAdded() && fragmentById instanceof CustomGreetingsFragment) {
            CustomGreetingsFragment customGreetingsFragment = (CustomGreetingsFragment) fragmentById;

            // While the recorder is showing, back only closes the recorder and stays on the
            // greetings screen.
            if (customGreetingsFragment.getRecorderVisibility() == View.VISIBLE) {
                customGreetingsFragment.handleRecorderVisibility();
            } else {

                mToolbar.setTitle(R.string.voicemail_subtitle);

                try {
                    if (fragmentById.getFragmentManager().getBackStackEntryCount() > 0) {
                        // Inclusive pop removes the CustomGreetingsFragment entry along with
                        // anything above it; the base back runs only when the back stack had
                        // entries.
                        fragmentById.getFragmentManager().popBackStackImmediate("CustomGreetingsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        customGreetingsFragment.handleBackKey();
                        super.onBackPressed();
                    }
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "Exception while poping CustomGreetings ex" + e.toString());
                }
            }
        } else if ((fragmentById != null) && fragmentById.isAdded() && (fragmentById instanceof CallForwardingFragment)) {
            ((CallForwardingFragment) fragmentById).saveOnbackPreseed();
            super.onBackPressed();
        } else if (fragmentById != null && fragmentById.isAdded() && (fragmentById instanceof VoicemailGreetings)) {
            VoicemailGreetings vmFragment = (VoicemailGreetings)fragmentById;
            try {
                // The base back runs only when the greetings fragment reports that it did not
                // handle the key itself.
                if (vmFragment.handleBackkey()) {
                    mToolbar.setTitle(R.string.pref_voicemail_greetings_title);
                    try {
                        super.onBackPressed();
                    } catch (Exception e) {
                        FileLogUtils.e(TAG, " Exception while onbackPress of voicemailFragment ex=" + e.toString());
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, " Exception while backstack ex=" + e.toString());
            }
        } else if (fragmentById != null && fragmentById.isAdded() && fragmentById instanceof LineSettingsFragment) {
            mToolbar.setTitle(R.string.app_settings_title);
            showSettingList(true);
            super.onBackPressed();
        } else {

            mToolbar.setTitle(R.string.app_settings_title);
            super.onBackPressed();
        }

        // Flag inherited from ApplicationSettingsActivity; when set, the activity rebuilds after
        // the back handling above.
        if (mRecreateActivityOnBackPressed) {
            recreate();
        }
    }

    public static String getVoicemailLastSaved() {
        return mVoicemailLastSaved;
    }

    /**
     * Takes one of the two VOICEMAIL_LAST_SAVED constants above.
     */
    public static void setVoicemailLastSaved(String voicemailLastSaved) {
        SettingsActivity.mVoicemailLastSaved = voicemailLastSaved;
    }

    /**
     * After the base class applies the requested visibility, reset and save are always hidden,
     * whatever the argument.
     */
    @Override
    public void setVisibilityToolbarMenuItems(boolean visible) {
        super.setVisibilityToolbarMenuItems(visible);

        if (mMenu != null) {
            MenuItem reset = mMenu.findItem(R.id.reset);
            if (reset != null) {
                reset.setVisible(false);
            }

            MenuItem save = mMenu.findItem(R.id.save);
            if (save != null) {
                save.setVisible(false);
            }
        }
    }

    /**
     * Sets the fragment that onBackPressed offers the press to first and removes afterwards; pass
     * null to clear it.
     */
    public void setCurrentHeaderFragment(PreferenceFragment currentHeaderFragment) {
        this.mCurrentHeaderFragment = currentHeaderFragment;
    }
}
