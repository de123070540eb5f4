/*
 * Opens ApplicationSettingsActivity directly on ForwardingPolicyFragment and has it show the
 * routine dialog in EDIT mode for a busy policy. It then reads the type spinner of the newest
 * dialog. The selected item is compared with entry 1 of the forwarding_policies array, and the
 * policy object must still hold busy afterwards.
 */
package com.norlerel.ucc.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.Spinner;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.settings.model.ForwardingPolicyData;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.settings.ui.dialog.ForwardPolicyRoutineDialog;
import com.norlerel.ucc.settings.ui.fragment.ForwardingPolicyFragment;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Forwarding policies: a policy opened for editing shows its own type. */
@RunWith(RobolectricTestRunner.class)
public class ForwardPolicyRoutineDialogTest extends StartedApp {

    @Test
    public void editShowsThePolicysType() {
        // Drains the login/logout handler's looper first, so work queued at start has run before
        // the screen opens.
        shadowOf(UCCMainApp.getInstance().getLoginLogoutHandler().getLooper()).idle();
        // EXTRA_SHOW_FRAGMENT makes the PreferenceActivity open this fragment directly instead of
        // its header list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationSettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ForwardingPolicyFragment.class.getName());
        ApplicationSettingsActivity settings = Robolectric.buildActivity(ApplicationSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ForwardingPolicyFragment screen = (ForwardingPolicyFragment) settings.getFragmentManager().getFragments().stream()
                .filter(ForwardingPolicyFragment.class::isInstance).findFirst().get();

        ForwardingPolicyData policy = new ForwardingPolicyData();
        policy.setForwardPolicyType(ForwardPolicyData.ForwardPolicyType.busy);
        // The dialog is shown through the fragment. Idling the looper lets it appear before
        // getLatestDialog is read.
        screen.showForwardPolicyDialog(policy, ForwardPolicyRoutineDialog.Mode.EDIT);
        shadowOf(Looper.getMainLooper()).idle();

        Spinner type = ShadowDialog.getLatestDialog().findViewById(R.id.spinnerType);
        // The spinner's selected item is the string itself, so this compares the text at index 1
        // of the array.
        assertEquals(settings.getResources().getStringArray(R.array.forwarding_policies)[1], type.getSelectedItem());
        // Opening the dialog for editing must not change the policy's own type.
        assertEquals(ForwardPolicyData.ForwardPolicyType.busy, policy.getForwardPolicyType());
    }
}
