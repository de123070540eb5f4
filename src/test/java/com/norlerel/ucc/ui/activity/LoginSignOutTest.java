package com.norlerel.ucc.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowDialog;

/** The sign-in page opens with nothing over it; sign out from the drawer's logout intent, "keep no data" also drops the app-lock PIN. */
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

    /** The sign-in page, as the welcome screen opens it, shows no dialog over itself (the device has Play services). */
    @Test
    public void signInPageOpensWithNoDialogOverIt() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

}
