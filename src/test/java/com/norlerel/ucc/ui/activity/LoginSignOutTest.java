package com.norlerel.ucc.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign out from the drawer's logout intent; "keep no data" also drops the app-lock PIN. */
@RunWith(RobolectricTestRunner.class)
public class LoginSignOutTest extends StartedApp {

    @Test
    public void signOutKeepingNoDataDropsTheAppLockPin() {
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("wp_app_lock_password_key", "x").commit();
        Intent logout = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .setAction(LoginActivity.ACTION_LOGOUT).putExtra("KEEP_CACHE", false);
        Robolectric.buildActivity(LoginActivity.class, logout).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PersistenceManager.getInstance().getUserLogoutStatus());
        assertFalse(prefs.contains("wp_app_lock_password_key"));
    }

}
