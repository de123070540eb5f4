package com.norlerel.stubserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Do Not Disturb turned on at the drawer's switch: the app re-registers at the gateway with it, and the gateway's
 * answer carries it back, so the app (which re-registers while the answer differs from what it keeps) stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class DndRegistrationTest extends StartedApp {

    @Test
    public void dndSwitchReRegistersOnce() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Switch dnd = main.findViewById(R.id.dnd_switch);
            int before = registrations(app);
            dnd.setPressed(true);   // a tap
            dnd.performClick();
            dnd.setPressed(false);
            assertTrue(RegisteredApp.await(() -> registrations(app) > before));
            assertFalse(RegisteredApp.await(() -> registrations(app) > before + 2));   // no more after it
            assertTrue(dnd.isChecked() && PersistenceManager.getInstance().getDNDStatus());
        }
    }

    private static int registrations(RegisteredApp app) {
        return (int) app.server.state().registers.get();   // the gateway keeps one session a device: its registers are counted
    }
}
