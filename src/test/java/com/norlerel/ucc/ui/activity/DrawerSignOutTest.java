/*
 * Seeds PersistenceManager flags and a device_config.xml file, signs out from MainActivity's
 * drawer and follows the resulting intent into LoginActivity. The flags are checked twice: once
 * right after the drawer click and once after LoginActivity has set up and the looper has idled.
 * The logout status is only expected to be set by then.
 */
package com.norlerel.ucc.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The drawer's sign-out keeps the data (no full wipe) and ends the session. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSignOutTest extends StartedApp {

    @Test
    public void drawerSignOutKeepsTheDataAndEndsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PersistenceManager pm = PersistenceManager.getInstance();
        // Starts logged in, so a true logout status later can only come from this sign-out.
        pm.storeUserLogoutStatus(false);
        pm.storeUccCMModeStatus(true);
        // Set to true so that the sign-out clearing it can be seen.
        pm.storeOfferUploadOrLaterFlag(true);
        File config = new File(app.getFilesDir(), "device_config.xml");
        Files.write(config.toPath(), "<config/>".getBytes());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_nav_sign_out).performClick();
        Intent out = shadowOf(main).getNextStartedActivity();
        // Defaults to false, so an intent without the extra fails.
        assertTrue(out.getBooleanExtra(LoginActivity.EXTRA_RETAIN_DATA, false));
        assertTrue(main.isFinishing());
        // The CM mode flag is kept across the sign-out.
        assertTrue(pm.getUccCMModeStatus());
        assertFalse(pm.getOfferUploadOrLaterFlag());

        Robolectric.buildActivity(LoginActivity.class, out).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pm.getUserLogoutStatus());
        // KEEP_CACHE false: no full wipe, the device config stays
        assertTrue(config.exists());
    }
}
