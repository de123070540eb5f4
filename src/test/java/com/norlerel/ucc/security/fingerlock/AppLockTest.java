package com.norlerel.ucc.security.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** App lock by PIN: a locked app opens the unlock screen on resume; only the right PIN lets it in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLockTest {

    private static void type(Activity activity, String keys) {
        View keyboard = activity.findViewById(R.id.keyboard);
        for (String key : keys.split(",")) {
            keyboard.findViewWithTag(key).performClick();
        }
    }

    @Test
    public void lockedAppAsksForThePin() throws Exception {
        // A test before this one left the process-wide lock bound to its ended app.
        java.lang.reflect.Field f = AppLockManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AppLockManager.getInstance().enableDefaultAppLockIfAvailable(RuntimeEnvironment.getApplication());
        AbstractAppLock lock = AppLockManager.getInstance().getAppLock();
        lock.setPassword("1234");
        lock.forcePasswordLock();

        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(PasscodeUnlockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PasscodeUnlockActivity unlock = Robolectric.buildActivity(PasscodeUnlockActivity.class).setup().get();
        type(unlock, "9,9,9,9,verify");
        assertFalse(unlock.isFinishing());
        type(unlock, "1,2,3,4,verify");
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());

        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
