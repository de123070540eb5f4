package com.norlerel.edison.calls;

import static com.norlerel.edison.calls.CallLogDeleteTest.rows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.ui.fragment.CallsFragment;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A call deleted on the Calls tab (long press → Delete → confirm) goes from the message store (one bulk request)
 * and then from the database. A class of its own: the app's start sets the image loader's view tag once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, tall enough for the first rows
public class CallsTabDeleteTest extends StartedApp {

    @Test
    public void deletedCallLeavesTheStoreAndTheDatabase() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            String url = app.newestInStore("callhistory");
            assertTrue(RegisteredApp.await(() -> RegisteredApp.synced() && rows(url) == 1));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            click(main, R.id.bottom_nav_calls);
            RecyclerView list = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CallsFragment)
                    .findFirst().get().getView().findViewById(R.id.internal_recycler_view_id);
            assertTrue(RegisteredApp.await(() -> list.getChildCount() > 1));
            list.getChildAt(1).performLongClick(); // the rows, newest first: the voicemail, then the newest call
            click(main, R.id.action_delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(RegisteredApp.await(() -> rows(url) == 0));
            assertFalse(app.newestInStore("callhistory").equals(url));
        }
    }
}
