/*
 * Implements profile navigation inside one activity by running fragment transactions against a
 * single container view, plus one jump into the settings activity. Every fragment change goes on
 * the back stack, so the back action undoes it. Most screens are added on top of the current one,
 * while call forwarding replaces it.
 */
package com.norlerel.edison.findmefollowme.ui.navigator;

import android.preference.PreferenceActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlerel.edison.findmefollowme.ui.fragments.MyProfileFragment;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.OutOfOfficeSettingsFragment;
import com.norlerel.ucc.findmefollowme.ui.fragments.CallForwarding;
import com.norlerel.ucc.findmefollowme.ui.fragments.PredefinedGroupFragment;
import com.norlerel.ucc.findmefollowme.ui.fragments.SetAutoCallPriority;

public class ProfileNavigatorImpl implements ProfileNavigator {
    private final int containerViewId;
    private final FragmentActivity activity;
    private final FragmentManager fm;

    public ProfileNavigatorImpl(FragmentActivity activity, int containerViewId) {
        this.activity = activity;
        this.containerViewId = containerViewId;
        // The support fragment manager is looked up once here and reused by every transaction
        // below.
        this.fm = activity.getSupportFragmentManager();
    }

    @Override
    public void navigateToProfile() {
        // add keeps any fragment already in the container underneath, so popping this entry shows
        // that fragment again.
        fm.beginTransaction().add(containerViewId, MyProfileFragment.newInstance(),
                "MyProfileFragment").addToBackStack(null).commit();
    }

    @Override
    public void navigateToCallForwarding() {
        // replace removes the fragments currently in the container before adding this one; popping
        // the back stack entry restores them.
        fm.beginTransaction().replace(containerViewId, CallForwarding.newInstance(),
               "CallForwarding").addToBackStack(null).commit();
    }

    @Override
    public void navigateToSetAutoCallPriority() {
        // Unlike the other entries, this back stack entry is named, so a caller can pop back to it
        // by name; the fade transition is used for this transaction and for its reversal.
        fm.beginTransaction().add(containerViewId, SetAutoCallPriority.newInstance(),
                "SetAutoCallPriority").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack("SetAutoCallPriority").commit();

    }

    @Override
    public void navigateToOutOfOfficeHours() {
        // the settings screen's out-of-office entry (a settings fragment, shown by the settings screen)
        activity.startActivity(SettingsActivity.getIntent(activity)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, OutOfOfficeSettingsFragment.class.getName()));
    }

    @Override
    public Fragment getCurrentAttachedFragmentInContainer() {
        // Returns the most recently added fragment in the container, or null when nothing has been
        // placed there.
        return fm.findFragmentById(containerViewId);
    }

    @Override
    public void navigateToPredefinedGroup(String groupId, String groupName,
                                          String groupCurrentState) {
        fm.beginTransaction().add(containerViewId, PredefinedGroupFragment.newInstance(groupId,groupName, groupCurrentState),
                "PredefinedGroupFragment").addToBackStack(null).commit();
    }

}
