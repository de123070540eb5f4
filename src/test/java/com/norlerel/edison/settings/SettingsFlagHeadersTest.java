/*
 * Opens settings screens from their headers and from ApplicationSettingsActivity, with feature
 * flags stored first. The first test turns feature "pnb" and the engineering menu on, then for
 * each of three fragment types it clicks the matching header, finds that fragment resumed and
 * looks up one of its preference keys. The second test opens the calls screen, then the
 * notifications screen, where it turns the number line on and its call alert on and checks the
 * stored value. Through a second activity built from the same intent it taps the out-of-office
 * voicemail alert off and checks that it stays off after the activity is recreated.
 */
package com.norlerel.edison.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.Checkable;
import android.widget.ListAdapter;

import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.NotificationSettingsFragment;
import com.norlerel.edison.settings.ui.fragments.SecurityFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.preference.NotificationSettingsPreference;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.settings.ui.fragment.CallsPreferenceFragment;
import com.norlerel.ucc.settings.ui.fragment.EngMenuFragment;
import com.norlerel.ucc.settings.ui.fragment.NotificationsPreferenceFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Security, notifications (feature "pnb") and the engineering menu (engineering mode on) open from their headers with their preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFlagHeadersTest extends StartedApp {

    @Test
    public void securityNotificationsAndEngMenuOpen() {
        // Runs what is queued on the login/logout handler's looper before the flags are stored.
        shadowOf(UCCMainApp.getInstance().getLoginLogoutHandler().getLooper()).idle();
        PersistenceManager.getInstance().setFeatureSettingValue("pnb", "enabled");
        PersistenceManager.getInstance().storeEngineeringMenu(true);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListAdapter adapter = settings.getListAdapter();
        // keys and fragments are paired by index: the sound key for notifications, the passcode
        // key for security, and the engineering-menu key for the engineering menu.
        String[] keys = {settings.getString(R.string.edison_sound_key), "key_enable_passcode", settings.getString(R.string.pref_key_engmenu)};
        Class<?>[] fragments = {NotificationSettingsFragment.class, SecurityFragment.class, EngMenuFragment.class};
        for (int f = 0; f < fragments.length; f++) {
            int i = 0;
            while (!fragments[f].getName().equals(((PreferenceActivity.Header) adapter.getItem(i)).fragment)) i++;
            settings.onHeaderClick((PreferenceActivity.Header) adapter.getItem(i), i);
            shadowOf(Looper.getMainLooper()).idle();
            Class<?> type = fragments[f];
            // Found among all attached fragments by type, taking the first instance, so it works
            // wherever the header placed it.
            PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().getFragments().stream()
                    .filter(type::isInstance).findFirst().orElse(null);
            assertTrue(type.getSimpleName(), shown != null && shown.isResumed());
            // The fragment's simple name is the failure message, so a missing preference names the
            // screen that lacks it.
            assertNotNull(type.getSimpleName(), shown.findPreference(keys[f]));
        }
    }

    /**
     * The calls screen opens; on the notifications screen an alert switch turned on once its line is on is stored on, and
     * on the number line's out-of-office screen a switch tapped off is stored off and still shown off once the screen is
     * turned.
     */
    @Test
    public void callsOpenAndNotificationAlertIsStoredAsShown() {
        shadowOf(UCCMainApp.getInstance().getLoginLogoutHandler().getLooper()).idle();
        storeProfile("uid-1", "user@example.com");
        open(CallsPreferenceFragment.class);

        Context app = RuntimeEnvironment.getApplication();
        // With the number line stored off, the first click on number_switch turns it on before the
        // calls alert switch is tapped.
        NotificationSettingsPreference.storeNotiForNumberLine(app, false); // number line off, its call alerts left on
        ApplicationSettingsActivity settings = open(NotificationsPreferenceFragment.class);
        click(settings, R.id.number_switch);
        click(settings, R.id.number_key_alert_calls_switch);
        assertTrue(((Checkable) settings.findViewById(R.id.number_key_alert_calls_switch)).isChecked());
        // Both the shown switch and the stored preference must read on.
        assertTrue(NotificationSettingsPreference.getCallNotiForNumber(app));

        // Built from the first activity's intent, so it shows the notifications fragment again;
        // its controller is kept for recreate.
        ActivityController<ApplicationSettingsActivity> notifications = Robolectric.buildActivity(ApplicationSettingsActivity.class, settings.getIntent()).setup();
        click(notifications.get(), R.id.number_key_alert_out_of_office);
        click(notifications.get(), R.id.oof_voicemail_switch); // on by default: tapped off
        assertFalse(NotificationSettingsPreference.getOOOVMNumNoti(app));
        notifications.recreate(); // turned: the out-of-office screen is made again
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, get() returns the new activity, whose switch must show the stored off
        // value.
        assertFalse(((Checkable) notifications.get().findViewById(R.id.oof_voicemail_switch)).isChecked());
    }

    /**
     * Opens ApplicationSettingsActivity on the named fragment class through EXTRA_SHOW_FRAGMENT,
     * then idles the main looper so posted setup has run before returning.
     */
    private static ApplicationSettingsActivity open(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationSettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
        ApplicationSettingsActivity settings = Robolectric.buildActivity(ApplicationSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }
}
