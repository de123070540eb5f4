package com.norlerel.edison.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;

import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.login.ui.activity.WelcomeActivity;
import com.norlerel.edison.login.ui.fragments.CallPermissionsFragment;
import com.norlerel.edison.login.ui.fragments.PermissionsDeniedFragment;
import com.norlerel.edison.login.ui.fragments.SplashScreenFragment;
import com.norlerel.edison.login.ui.fragments.WelcomeScreenFragment;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app starts from its manifest: EdisonApp, then WelcomeActivity's screens. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFlowTest extends StartedApp {

    @Test
    public void startLeadsFromSplashThroughWelcomeToPermissionsDeniedThenLogin() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(app.getResources().getStringArray(R.array.call_permissions)); // a first start
        assertTrue(app instanceof EdisonApp);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof SplashScreenFragment);
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.getCurrentFragment().getView().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof WelcomeScreenFragment);

        activity.getCurrentFragment().getView().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof CallPermissionsFragment);

        // denied without a rationale to show: the permissions-denied screen
        activity.getCurrentFragment().getView().findViewById(R.id.button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof PermissionsDeniedFragment);

        // Next start, the mandatory permissions granted and signed out: straight on to sign-in.
        assertFalse(PermissionUtils.areAllMandatoryPermissionsGranted(app));
        shadowOf(app).grantPermissions(app.getResources().getStringArray(R.array.call_permissions));
        assertTrue(PersistenceManager.getInstance().getUserLogoutStatus());
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norlerel.ucc.ui.activity.LoginActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
