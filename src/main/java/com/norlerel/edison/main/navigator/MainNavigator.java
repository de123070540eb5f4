/*
 * Implements the main navigator on top of a MainActivity reference. Tab switches replace the
 * fragment in the content container. Other destinations start activities through a start helper
 * that does nothing once the activity reference is cleared. The class also remembers the last
 * BaseFragment shown and otherwise falls back to the activity's current fragment. It sends
 * do-not-disturb changes to the registration helper. destroy() drops both references.
 */
package com.norlerel.edison.main.navigator;

import android.app.SearchManager;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.edison.feedback.ui.activity.FeedbackAndSupportActivity;
import com.norlerel.edison.findmefollowme.ui.activities.MyProfileActivity;
import com.norlerel.edison.main.contract.MainContract;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.ui.activity.AboutActivity;
import com.norlerel.edison.settings.ui.activity.HelpActivity;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.activity.TakeTourActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Opens the screens reached from the main screen's tabs and drawer, starting them from the main
 * activity.
 */
public class MainNavigator implements MainContract.Navigator {

    private static final String TAG = "MainNavigator";

    private MainActivity mActivity;
    private BaseFragment mActiveFragment;

    public MainNavigator(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * The presenter is not stored, because no method here uses it.
     */
    @Override
    public void setPresenter(MainContract.Presenter presenter) {
    }

    @Override
    public void destroy() {
        mActivity = null;
        mActiveFragment = null;
    }

    /**
     * Shows the fragment of the given class in the content frame, reusing the one already added
     * under the tag.
     */
    @Override
    public void navigateToTab(Class<? extends Fragment> fragmentClass, String tag)
            throws InstantiationException, IllegalAccessException {
        if (mActivity == null) {
            return;
        }
        // A fragment already registered under the tag is reused, so returning to a tab keeps that
        // instance. Otherwise a new one is built by reflection, which needs a public no-argument
        // constructor.
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = fragmentClass.newInstance();
        }
        // commitAllowingStateLoss lets the switch go ahead even after the activity has saved its
        // state, at the risk of the change being missing after a restore.
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, tag)
                .commitAllowingStateLoss();
        // Only BaseFragment instances are recorded. A plain Fragment leaves the previously
        // recorded fragment in place.
        if (fragment instanceof BaseFragment) {
            mActiveFragment = (BaseFragment) fragment;
        }
    }

    @Override
    public void navigateToMeetings() {
        FileLogUtils.d(TAG, "navigateToMeetings()");
        start(new Intent(mActivity, ConferenceAudioActivity.class)
                .setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting"));
    }

    @Override
    public void navigateToProfile(int requestCode) {
        if (mActivity != null) {
            // Started for a result, so the activity's onActivityResult receives requestCode when
            // the profile screen returns.
            mActivity.startActivityForResult(new Intent(mActivity, MyProfileActivity.class), requestCode);
        }
    }

    @Override
    public void navigateToContacts() {
        start(ContactsActivity.getIntent(mActivity));
    }

    @Override
    public void navigateToContacts(String contactId) {
        // The contact id is sent as the SearchManager.QUERY extra of a standard ACTION_SEARCH
        // intent.
        start(ContactsActivity.getIntent(mActivity).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, contactId));
    }

    @Override
    public void navigateToSupportTickets() {
        // Support tickets and feedback open the same activity with the same intent.
        start(FeedbackAndSupportActivity.getIntent(mActivity));
    }

    @Override
    public void navigateToFeedbackandSupport() {
        start(FeedbackAndSupportActivity.getIntent(mActivity));
    }

    @Override
    public void navigateToTakeaTour() {
        start(TakeTourActivity.getIntent(mActivity));
    }

    @Override
    public void navigateToSettings() {
        start(SettingsActivity.getIntent(mActivity));
    }

    @Override
    public void navigateToHelp() {
        start(HelpActivity.getIntent(mActivity));
    }

    @Override
    public void navigateToAbout() {
        start(AboutActivity.getIntent(mActivity));
    }

    /**
     * Hands the sign-out to the login screen and closes the main screen.
     */
    @Override
    public void navigateToLogin(boolean isRetainData) {
        Intent intent = LoginActivity.getLogoutAndRetainDataIntent();
        // The extra goes on after the intent is built, so the caller's flag overrides any value
        // already set under that key.
        intent.putExtra(LoginActivity.EXTRA_RETAIN_DATA, isRetainData);
        start(intent);
        if (mActivity != null) {
            // finish() comes after the login start, so the login screen is launched before the
            // main screen closes.
            mActivity.finish();
        }
    }

    /**
     * The fragment last shown through navigateToTab, else the pager's current page.
     */
    @Override
    public Fragment getActiveFragment() {
        // A recorded fragment always wins. With no fragment recorded and the activity gone, this
        // returns null.
        if (mActiveFragment != null || mActivity == null) {
            return mActiveFragment;
        }
        return mActivity.getCurrentActiveFragment();
    }

    @Override
    public void setActiveFragment(BaseFragment activeFragment) {
        mActiveFragment = activeFragment;
    }

    /**
     * Re-registers with the new do-not-disturb status so the server applies it.
     */
    @Override
    public void updateDNDStatus(boolean dndStatus) {
        if (mActivity != null) {
            // The new status travels as EXTRA_DND_STATUS on an intent handed directly to the
            // helper's onHandleWork.
            UCCSDKRegistrationHelper.getInstance().onHandleWork(UCCSDKRegistrationHelper.getIntent(
                    mActivity, UCCSDKRegistrationHelper.EXTRA_DND_STATUS, dndStatus));
        }
    }

    /**
     * The shared guard that makes each start-based destination a no-op after destroy has cleared
     * the activity.
     */
    private void start(Intent intent) {
        if (mActivity != null) {
            mActivity.startActivity(intent);
        }
    }
}
