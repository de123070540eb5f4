/*
 * Signs in against a StandInServer, opens MyProfileActivity, lays out its list so the
 * out-of-office row is bound, and clicks that row. The intent this starts is used to build
 * SettingsActivity, which must then hold an OutOfOfficeSettingsFragment and show its out-of-office
 * switch.
 */
package com.norlerel.edison.findmefollowme;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norlerel.edison.findmefollowme.ui.activities.MyProfileActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.OutOfOfficeSettingsFragment;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My profile's "Out of office" row opens the settings screen's out-of-office entry, as its header there opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileOutOfOfficeTest extends StartedApp {

    @Test
    public void outOfOfficeRowOpensTheOutOfOfficeSettings() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server).withPreferences();
            MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup list = profile.findViewById(R.id.my_profile_recycler_view);
            // A tall exact layout makes the rl_ooo row a bound child before findViewById looks for
            // it.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 10000);
            list.findViewById(R.id.rl_ooo).performClick();
            // Null if the click started nothing, which assertNotNull then reports.
            Intent opened = shadowOf(profile).getNextStartedActivity();
            assertNotNull(opened);
            // Built from the very intent the row sent, so that its extras decide which settings
            // entry opens.
            SettingsActivity settings = (SettingsActivity) Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
            // Runs the posted fragment transactions before the fragment manager is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(settings.getFragmentManager().getFragments().stream().anyMatch(OutOfOfficeSettingsFragment.class::isInstance));
            assertTrue(settings.findViewById(R.id.switchOutOfOffice).isShown());
        }
    }
}
