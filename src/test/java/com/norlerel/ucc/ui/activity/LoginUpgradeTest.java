/*
 * Opens LoginActivity with the recommended-version intent for a user who is signed in and has a
 * stored profile. The stored recommended version is far above any installed one, so the upgrade
 * prompt appears. The prompt is dismissed with its negative button, and the test then expects a
 * shown-timestamp to be stored and the app's main screen to be started next.
 */
package com.norlerel.ucc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.VersionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The version check a screen's start sends to LoginActivity: the upgrade prompt, answered "later". */
@RunWith(RobolectricTestRunner.class)
public class LoginUpgradeTest extends StartedApp {

    @Test
    public void belowTheRecommendedVersionTheUpgradePromptLetsTheUserGoOnLater() {
        Application app = RuntimeEnvironment.getApplication();
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        storeProfile("alex", null);
        // the device config named a newer recommended version; a screen's start sends the version check here
        PreferencesManager.setPreferenceLong(app, VersionChecker.RECOMMENDED_VERSION,
                PreferencesManager.serializeVersion("999.0.0"));
        // setup runs create, start and resume, and the main-looper idle that follows lets posted
        // work, such as the dialog fragment's commit, run before the tag lookup.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getRecVersionIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // If the prompt was never shown, the lookup returns null and the getDialog call fails
        // before any assertion.
        DialogFragment prompt = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AppUpgradeDialog");
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A stored timestamp above zero shows that answering "later" recorded when the prompt was
        // shown.
        assertTrue(PreferencesManager.getPreferenceLong(app, VersionChecker.DIALOG_SHOWN_TIMESTAMP_MS) > 0);
        assertEquals(UCCMainApp.getInstance().getMainActivityClass().getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
