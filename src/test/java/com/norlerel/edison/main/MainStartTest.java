/*
 * Checks the signed-in launch path: the user is marked signed in and registered, the welcome
 * screen is built, and its next started intent must name MainActivity. That same intent then
 * builds MainActivity, whose window texts must include the three tab labels.
 */
package com.norlerel.edison.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norlerel.edison.login.ui.activity.WelcomeActivity;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Signed in, the start goes from WelcomeActivity to MainActivity and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest extends StartedApp {

    @Test
    public void signedInStartOpensMainWithItsTabs() {
        // Must run before the welcome screen is built, because the screen picks its next activity
        // during setup.
        signedInAndRegistered();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs work queued on the main looper during setup, so the tab labels are in the view tree
        // before the texts are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("Feed", "Calls", "Messages")));
    }
}
