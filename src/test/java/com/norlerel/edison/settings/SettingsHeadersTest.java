/*
 * Starts SettingsActivity in an app brought up by StartedApp and reads the fragment class name
 * behind each header in its list adapter, to check which feature-gated headers appear. It then
 * clicks two headers in turn and runs the main looper so each fragment transaction commits,
 * checking the matching fragment is attached. Last it hands the activity a preference-change
 * callback with a null key. The flag must be stored before the activity is built, because the
 * headers are read during setup.
 */
package com.norlerel.edison.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.CallingFragment;
import com.norlerel.edison.settings.ui.fragments.DisplayOptionsFragment;
import com.norlerel.edison.settings.ui.fragments.NotificationSettingsFragment;
import com.norlerel.edison.settings.ui.fragments.OutOfOfficeSettingsFragment;
import com.norlerel.ucc.settings.ui.fragment.EngMenuFragment;
import com.norlerel.ucc.settings.ui.fragment.ManageTracesFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Settings from the app's start: the headers of preference_main as the feature flags filter them, and headers opening their fragments. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHeadersTest extends StartedApp {

    @Test
    public void headersFollowFeatureFlagsAndOpenTheirFragment() throws Exception {
        // Runs the work queued on the login/logout handler's looper at app start, so it has
        // finished before the test writes settings.
        shadowOf(UCCMainApp.getInstance().getLoginLogoutHandler().getLooper()).idle();
        // The OutOfOfficeSettingsFragment assertion below depends on this flag being set before
        // setup.
        PersistenceManager.getInstance().setFeatureSettingValue("ooo", "enabled");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListAdapter adapter = settings.getListAdapter();
        List<String> fragments = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The list keeps the adapter's order, so an index into fragments is also the adapter
            // position the clicks below pass on.
            fragments.add(((PreferenceActivity.Header) adapter.getItem(i)).fragment);
        }
        assertTrue(fragments.contains(OutOfOfficeSettingsFragment.class.getName()));
        assertTrue(fragments.contains(NotificationSettingsFragment.class.getName()));  // tones, with feature "pnb" off too
        assertFalse(fragments.contains(EngMenuFragment.class.getName()));              // engineering menu is off
        assertFalse(fragments.contains(CallingFragment.class.getName()));              // no dialer: no calling

        for (Class<?> fragment : new Class<?>[]{DisplayOptionsFragment.class, ManageTracesFragment.class}) {
            // Both classes must be among the headers, since their index is used as the adapter
            // position.
            int i = fragments.indexOf(fragment.getName());
            settings.onHeaderClick((PreferenceActivity.Header) adapter.getItem(i), i);
            // The click starts a fragment transaction; idling the main looper commits it before
            // the fragment manager is queried.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(settings.getFragmentManager().getFragments().stream().anyMatch(fragment::isInstance));
        }
        // a recent platform reports the watched preferences file cleared with a null key
        settings.onSharedPreferenceChanged(settings.getSharedPreferences("com.valsaro.uccapp_preferences", Context.MODE_PRIVATE), null);
    }
}
