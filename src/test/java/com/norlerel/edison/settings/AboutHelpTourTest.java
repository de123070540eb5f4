package com.norlerel.edison.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norlerel.edison.settings.ui.activity.AboutActivity;
import com.norlerel.edison.settings.ui.activity.HelpActivity;
import com.norlerel.edison.settings.ui.activity.TakeTourActivity;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About (version, privacy policy page), Help (the configured help page) and Take a tour (pages, next, skip) show their content. */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTourTest extends StartedApp {

    @Test
    public void aboutHelpAndTourShowTheirContent() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server);

            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, AboutActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((TextView) about.findViewById(R.id.version)).getText().length() > 0);
            about.findViewById(R.id.tvPolicy).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(about.getString(R.string.abt_policy), about.getTitle().toString());
            // The expected URL is built from server.base(), so it follows whatever base the server
            // reports rather than a fixed host.
            assertEquals(server.base() + "/legal/privacy", shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());

            Activity help = Robolectric.buildActivity(HelpActivity.class, HelpActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(server.base() + "/help/android", shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
        }

        // Built outside the try, after the server has been closed, so the tour's pages are checked
        // without any server running.
        Activity tour = Robolectric.buildActivity(TakeTourActivity.class, TakeTourActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String[] titles = tour.getResources().getStringArray(R.array.tour_titles);
        ViewPager pager = tour.findViewById(R.id.tour_pager);
        // One pager page per entry of the tour_titles array; for example, four titles must give an
        // adapter count of four.
        assertEquals(titles.length, pager.getAdapter().getCount());
        tour.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // After one Next the current page is index 1, so its fragment's title view must show
        // titles[1], the second title.
        assertEquals(titles[1], ((TextView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.title)).getText().toString());
        tour.findViewById(R.id.skip).performClick();
        // No looper idle follows Skip, so this passes only if the click handler calls finish
        // directly rather than posting it.
        assertTrue(tour.isFinishing());
    }
}
