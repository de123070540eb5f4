package com.norlerel.edison.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;

import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.NotificationSettingsFragment;
import com.norlerel.edison.settings.ui.fragments.SecurityFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.ui.fragment.EngMenuFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Security, notifications (feature "pnb") and the engineering menu (engineering mode on) open from their headers with their preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFlagHeadersTest extends StartedApp {

    @Test
    public void securityNotificationsAndEngMenuOpen() {
        shadowOf(UCCMainApp.getInstance().getLoginLogoutHandler().getLooper()).idle();
        PersistenceManager.getInstance().setFeatureSettingValue("pnb", "enabled");
        PersistenceManager.getInstance().storeEngineeringMenu(true);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListAdapter adapter = settings.getListAdapter();
        String[] keys = {settings.getString(R.string.edison_sound_key), "key_enable_passcode", settings.getString(R.string.pref_key_engmenu)};
        Class<?>[] fragments = {NotificationSettingsFragment.class, SecurityFragment.class, EngMenuFragment.class};
        for (int f = 0; f < fragments.length; f++) {
            int i = 0;
            while (!fragments[f].getName().equals(((PreferenceActivity.Header) adapter.getItem(i)).fragment)) i++;
            settings.onHeaderClick((PreferenceActivity.Header) adapter.getItem(i), i);
            shadowOf(Looper.getMainLooper()).idle();
            Class<?> type = fragments[f];
            PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().getFragments().stream()
                    .filter(type::isInstance).findFirst().orElse(null);
            assertTrue(type.getSimpleName(), shown != null && shown.isResumed());
            assertNotNull(type.getSimpleName(), shown.findPreference(keys[f]));
        }
    }
}
