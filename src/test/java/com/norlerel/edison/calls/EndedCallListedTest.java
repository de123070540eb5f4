package com.norlerel.edison.calls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norlerel.edison.calls.ui.fragment.CallsFragment;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A call answered and ended is listed on the Calls tab without a pull: the store's push of the call's
 * history entry brings it. A class of its own, as CallsTabDeleteTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EndedCallListedTest extends StartedApp {

    @Test
    public void endedCallIsListedWithoutAPull() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            assertTrue(RegisteredApp.await(RegisteredApp::synced));
            ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
            MainActivity main = tab.get();
            click(main, R.id.bottom_nav_calls);
            View list = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CallsFragment)
                    .findFirst().get().getView().findViewById(R.id.internal_recycler_view_id);
            List<String> texts = new ArrayList<>();
            assertTrue(texts.toString(), RegisteredApp.await(() -> shows(list, texts, "+1 425-555-0123")));   // the store's calls, synced
            assertFalse(texts.toString(), shows(list, texts, "+1 202-555-0143"));
            tab.pause().stop();   // the call comes with the app in the background, and the user comes back after it
            click(AnsweredCall.open(app), R.id.btnEndCallDialer);
            tab.start().resume();
            assertTrue(texts.toString(), RegisteredApp.await(() -> shows(list, texts, "+1 202-555-0143")));
        }
    }

    private static boolean shows(View list, List<String> texts, String text) {
        texts.clear();
        collectTexts(list, texts);
        return texts.contains(text);
    }
}
