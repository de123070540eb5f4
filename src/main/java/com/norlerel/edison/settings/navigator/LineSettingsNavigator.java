/*
 * Opens line-level settings screens. Four methods each swap a new fragment into one container view
 * through a fragment transaction that is pushed onto the back stack, and one starts a separate
 * activity for the voicemail PIN. The fragment manager and container id are fixed at construction,
 * so every fragment navigation targets the same host container. The fragments that take a line id,
 * unformatted number and line type receive them through their newInstance factories.
 */
package com.norlerel.edison.settings.navigator;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.norlerel.edison.settings.contract.LineSettingsContract;
import com.norlerel.edison.settings.ui.activity.VMPinSettingsActivity;
import com.norlerel.edison.settings.ui.fragments.CallForwardingFragment;
import com.norlerel.edison.settings.ui.fragments.CallingFragment;
import com.norlerel.edison.settings.ui.fragments.voicemail.VoicemailGreetings;
import com.norlerel.edison.settings.ui.fragments.voicemail.VoicemailSettings;

public class LineSettingsNavigator implements LineSettingsContract.Navigator {
    private final Context mContext;
    private final FragmentManager mFragmentManager;
    @IdRes
    private final int mFragmentContainerViewId;

    public LineSettingsNavigator(@NonNull Context context, @NonNull FragmentManager fragmentManager,
                                 @IdRes int fragmentContainerViewId) {
        // Keeps the application context rather than the passed one, so this object does not hold
        // onto a caller that may be an Activity.
        mContext = context.getApplicationContext();
        mFragmentManager = fragmentManager;
        mFragmentContainerViewId = fragmentContainerViewId;
    }

    @Override
    public void navigateToLineCallingSettings() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // replace removes whatever fragment currently sits in the container and adds the new one
        // in the same transaction, so only one settings screen is attached there at a time.
        transaction.replace(mFragmentContainerViewId, new CallingFragment());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // A null back-stack name still records the transaction, so pressing Back reverses the
        // replace and shows the previous fragment again.
        transaction.addToBackStack(null);
        // commit() is scheduled rather than run immediately, and calling it after the host has
        // saved its state throws IllegalStateException.
        transaction.commit();
    }

    @Override
    public void navigateToLineVoicemailSettings(String Id, String unformattedNumber, String lineType) {
        VoicemailSettings fragment = VoicemailSettings.newInstance(Id, unformattedNumber, lineType);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(mFragmentContainerViewId, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void navigateToVoicemailGreetings(String Id, String unformattedNumber, String lineType) {
        VoicemailGreetings fragment = VoicemailGreetings.newInstance(Id, unformattedNumber, lineType);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(mFragmentContainerViewId, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void navigateToLineCallForwardingSettings() {
        CallForwardingFragment fragment = CallForwardingFragment.newInstance();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(mFragmentContainerViewId, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void navigateToVoiceMailPin(Context context, String uri) {
        // Uses the context passed in, not the stored one, and does nothing when it is null.
        if (context != null) {
            context.startActivity(VMPinSettingsActivity.getIntent(context,false,uri));
        }
    }
}
