/*
 * Walks the real UI from MainActivity's drawer to the security settings and taps the passcode
 * switch. It enters the PIN twice in PasscodeManagePasswordActivity, then waits out the lock
 * timeout and unlocks through PasscodeUnlockActivity. The static helpers openSecurity, toggle and
 * type are shared with AppLockDisableTest, and openSecurity must run before toggle because toggle
 * looks for the SecurityFragment it attaches. Settings is paused and stopped before each lock
 * activity is built, so settings goes through stop and restart around the PIN screens.
 */
package com.norlerel.ucc.security.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.SecurityFragment;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * App lock by PIN, set by the user: drawer → Settings → security → the passcode switch → the PIN and its confirmation;
 * back from the background the app asks for it and only the right PIN lets it in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest extends StartedApp {

    @Test
    public void pinSetInSettingsIsAskedBackFromTheBackground() throws Exception {
        ActivityController<SettingsActivity> settings = openSecurity();
        SwitchPreference passcode = toggle(settings.get());
        Intent enable = shadowOf(settings.get()).getNextStartedActivity();
        // Enabling carries ENABLE_PASSLOCK in the type extra. An intent without the extra reads as
        // -1 and fails.
        assertEquals(PasscodePreferenceFragment.ENABLE_PASSLOCK, enable.getIntExtra(PasscodeManagePasswordActivity.KEY_TYPE, -1));

        settings.pause().stop();
        Activity manage = Robolectric.buildActivity(PasscodeManagePasswordActivity.class, enable).setup().get();
        // The first entry only records the PIN, so the activity stays open. The matching second
        // entry confirms it and finishes the activity.
        type(manage, "1,2,3,4,verify");
        assertFalse(manage.isFinishing());
        type(manage, "1,2,3,4,verify");
        assertTrue(manage.isFinishing());
        settings.restart().start().resume();
        assertTrue(passcode.isChecked());
        // Coming back right after the PIN was set starts no activity, so the app does not ask for
        // the PIN yet.
        assertNull(shadowOf(settings.get()).getNextStartedActivity());

        settings.pause().stop();
        // Turns the timeout from seconds into milliseconds and adds a 200 ms margin. For example,
        // a DEFAULT_TIMEOUT of 5 would wait 5200 ms.
        Thread.sleep(AbstractAppLock.DEFAULT_TIMEOUT * 1000L + 200);
        settings.restart().start().resume();
        Intent ask = shadowOf(settings.get()).getNextStartedActivity();
        // After the timeout, the resume starts the unlock screen instead of nothing.
        assertEquals(PasscodeUnlockActivity.class.getName(), ask.getComponent().getClassName());
        settings.pause();
        Activity unlock = Robolectric.buildActivity(PasscodeUnlockActivity.class, ask).setup().get();
        type(unlock, "9,9,9,9,verify");
        assertFalse(unlock.isFinishing());
        type(unlock, "1,2,3,4,verify");
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    /** Signed in, MainActivity's drawer opens Settings and its security header the passcode screen. */
    static ActivityController<SettingsActivity> openSecurity() {
        // Signs in first, so MainActivity is built for a registered account.
        signedInAndRegistered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup before the drawer menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_nav_settings, 0);
        // Settings is built from the intent that the drawer action started.
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListAdapter headers = settings.get().getListAdapter();
        // Clicks every header whose fragment is SecurityFragment. If there is none, nothing opens
        // and toggle's findFirst().get() throws.
        for (int i = 0; i < headers.getCount(); i++) {
            PreferenceActivity.Header header = (PreferenceActivity.Header) headers.getItem(i);
            if (SecurityFragment.class.getName().equals(header.fragment)) settings.get().onHeaderClick(header, i);
        }
        // Idling again lets the fragment transaction from onHeaderClick commit, so the fragment is
        // attached before this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** Taps the passcode switch in the screen's list. */
    static SwitchPreference toggle(SettingsActivity settings) {
        // Takes the first attached SecurityFragment. It throws NoSuchElementException if
        // openSecurity attached none.
        SecurityFragment security = (SecurityFragment) settings.getFragmentManager().getFragments().stream()
                .filter(SecurityFragment.class::isInstance).findFirst().get();
        // If the key does not match, this gives null, no list row equals it and nothing is
        // clicked.
        SwitchPreference passcode = (SwitchPreference) security.findPreference("key_enable_passcode");
        ListView list = security.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are compared by identity, so only the row holding this very preference gets the
            // item click.
            if (list.getItemAtPosition(i) == passcode) shadowOf(list).performItemClick(i);
        }
        return passcode;
    }

    /**
     * Clicks each comma-separated token as the tag of a view inside R.id.keyboard, from left to
     * right. A token with no matching tag gives null and a NullPointerException.
     */
    static void type(Activity activity, String keys) {
        View keyboard = activity.findViewById(R.id.keyboard);
        for (String key : keys.split(",")) {
            keyboard.findViewWithTag(key).performClick();
        }
    }
}
