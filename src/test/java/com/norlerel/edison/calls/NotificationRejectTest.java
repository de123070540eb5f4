/*
 * Rings the registered app from an outside number, applies the returned notification's content
 * view to a fresh FrameLayout so its reject button can be clicked, then waits for the first
 * Telecom connection to disconnect and for the notification list to be empty.
 */
package com.norlerel.edison.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.telecom.Connection;
import android.widget.FrameLayout;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reject on the incoming-call notification: its broadcast reaches CallNotificationEventBroadcastReceiver,
 * which takes the notification down and has the SDK reject the call, ending its Telecom connection.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRejectTest extends StartedApp {

    @Test
    public void rejectOnTheNotificationEndsTheCall() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            UCCMainApp main = UCCMainApp.getInstance();
            // ring returns the first posted notification, so this assumes the incoming-call one is
            // the only one showing.
            app.ring("+12025550143").contentView.apply(main, new FrameLayout(main)).findViewById(R.id.reject_btn).performClick();
            assertTrue(RegisteredApp.await(() -> app.connections.get(0).getState() == Connection.STATE_DISCONNECTED));
            // A count of zero means the incoming-call notification was cancelled and nothing else
            // was posted in its place.
            assertEquals(0, shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().size());
        }
    }
}
