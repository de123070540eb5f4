/*
 * Starts WelcomeActivity with the call permissions denied and steps through its screens: splash,
 * welcome, call permissions, then the permissions-denied screen after a denied request, checking
 * the texts each screen shows. A second WelcomeActivity, built once the permissions are granted
 * and the user is signed out, must start LoginActivity and finish. shownTexts collects,
 * depth-first, the text of each shown TextView under the current fragment's view.
 */
package com.norlerel.edison.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // Every permission in the call_permissions array is denied, so the flow has to reach the
        // permission screen.
        shadowOf(app).denyPermissions(app.getResources().getStringArray(R.array.call_permissions)); // a first start
        // Robolectric's application must be the EdisonApp the manifest names.
        assertTrue(app instanceof EdisonApp);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Each idle runs the fragment change a click posted before the current fragment is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof SplashScreenFragment);
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // The same button id moves each of these screens on to the next.
        activity.getCurrentFragment().getView().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof WelcomeScreenFragment);

        activity.getCurrentFragment().getView().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof CallPermissionsFragment);
        // The exact list and order are checked: title, text, then the button's Continue, so any
        // extra shown TextView fails this.
        assertEquals(List.of(activity.getString(R.string.welcome_call_permission_screen_title),
                activity.getString(R.string.welcome_call_permission_screen_text), "Continue"), shownTexts(activity));

        // denied without a rationale to show: the permissions-denied screen
        activity.getCurrentFragment().getView().findViewById(R.id.button).performClick();
        // The request the click made is answered by hand, with its own request code and
        // PERMISSION_DENIED for each permission it asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof PermissionsDeniedFragment);
        // One line for each denied permission, microphone and phone, between the title and the
        // Settings button.
        assertEquals(List.of("Permission needed", "Microphone permission denied", "Phone permission denied", "Settings"),
                shownTexts(activity));

        // Next start, the mandatory permissions granted and signed out: straight on to sign-in.
        assertFalse(PermissionUtils.areAllMandatoryPermissionsGranted(app));
        // Granted for the next start only after the check above shows they were still missing.
        shadowOf(app).grantPermissions(app.getResources().getStringArray(R.array.call_permissions));
        // The logout status reads as signed out, the state in which the start goes straight to
        // login.
        assertTrue(PersistenceManager.getInstance().getUserLogoutStatus());
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The login intent is already recorded right after setup, with no idle, and the activity
        // must be finishing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norlerel.ucc.ui.activity.LoginActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The texts the current welcome screen shows. */
    private static List<String> shownTexts(WelcomeActivity activity) {
        List<String> texts = new ArrayList<>();
        shownTexts(activity.getCurrentFragment().getView(), texts);
        return texts;
    }

    private static void shownTexts(View v, List<String> texts) {
        // Only shown views count, so hidden TextViews on the same screen are left out; texts are
        // collected in child order.
        if (v.isShown() && v instanceof TextView) texts.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) shownTexts(((ViewGroup) v).getChildAt(i), texts);
    }
}
