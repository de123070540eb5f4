package com.norlerel.edison.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.norlerel.edison.login.ui.activity.WelcomeActivity;
import com.norlerel.edison.login.ui.fragments.CallPermissionsFragment;
import com.norlerel.edison.login.ui.fragments.SplashScreenFragment;
import com.norlerel.edison.login.ui.fragments.WelcomeScreenFragment;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelcomeFlowTest {

    @Test
    public void firstLaunchLeadsFromSplashThroughWelcomeToCallPermissions() {
        PersistenceManager.initialize(RuntimeEnvironment.getApplication());
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof SplashScreenFragment);

        activity.getCurrentFragment().getView().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof WelcomeScreenFragment);

        activity.getCurrentFragment().getView().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof CallPermissionsFragment);
    }

    @Test
    public void onlyTheCallingPermissionsAreMandatory() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PermissionUtils.areAllMandatoryPermissionsGranted(app));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionUtils.areAllMandatoryPermissionsGranted(app));
        assertFalse(PermissionUtils.areAllLocationsPermissionsGranted(app));
    }
}
