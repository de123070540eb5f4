/*
 * Drives the settings helpers in AppLockTest to tap the passcode switch while a PIN is already
 * stored. It then feeds PasscodeManagePasswordActivity a wrong PIN and the right one, and checks
 * the switch once the settings screen comes back.
 */
package com.norlerel.ucc.security.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.SwitchPreference;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** With a PIN set, the passcode switch turns the lock off only after the PIN is given. */
@RunWith(RobolectricTestRunner.class)
public class AppLockDisableTest extends StartedApp {

    @Test
    public void switchOffNeedsThePin() {
        // Storing the PIN before the screen opens means the tap asks to disable the lock. The
        // switch stays checked until that flow ends.
        AppLockManager.getInstance().getAppLock().setPassword("1234");
        ActivityController<SettingsActivity> settings = AppLockTest.openSecurity();
        SwitchPreference passcode = AppLockTest.toggle(settings.get());
        assertTrue(passcode.isChecked());
        Intent disable = shadowOf(settings.get()).getNextStartedActivity();
        // The type extra selects the disable flow. With -1 as the default, an intent without the
        // extra fails this comparison.
        assertEquals(PasscodePreferenceFragment.DISABLE_PASSLOCK, disable.getIntExtra(PasscodeManagePasswordActivity.KEY_TYPE, -1));

        settings.pause().stop();
        Activity manage = Robolectric.buildActivity(PasscodeManagePasswordActivity.class, disable).setup().get();
        // The digits in reverse order count as a wrong PIN, so the activity stays open. Only the
        // stored PIN finishes it.
        AppLockTest.type(manage, "4,3,2,1,verify");
        assertFalse(manage.isFinishing());
        AppLockTest.type(manage, "1,2,3,4,verify");
        assertTrue(manage.isFinishing());
        // The switch reads unchecked only after settings has gone through restart, start and
        // resume.
        settings.restart().start().resume();
        assertFalse(passcode.isChecked());
    }
}
