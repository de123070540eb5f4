package com.pelvino.webrtcsdk.screenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.pelvino.webrtcsdk.WebRTC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Another participant starts sharing a screen: the gateway's notice (conference state ss-state active) reaches the
 * SDK, which opens ScreenSharingActivity for viewing; while it runs, the next such notice is this device's own
 * share and opens no second screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSharingTest extends StartedApp {

    @Test
    public void sharedScreenNoticeOpensTheViewerOnce() throws Exception {
        try (RegisteredApp ignored = new RegisteredApp()) {
            shareActive();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ScreenSharingActivity.class.getName(), opened.getComponent().getClassName());
            assertFalse(opened.getBooleanExtra("isOriginator", true));

            Activity screen = Robolectric.buildActivity(ScreenSharingActivity.class, opened).setup().get();
            assertEquals("The meeting title", screen.getTitle().toString());
            shareActive();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    /** The notice as the gateway's websocket carries it; returns once the SDK has handled it. */
    private static void shareActive() throws InterruptedException {
        JsonObject content = new JsonObject();
        content.addProperty("multipart", "Content-Type: multipart/related; boundary=\"ss1\"\r\n\r\n--ss1\r\n"
                + "Content-Type: application/json\r\nContent-ID: serviceNotification\r\n\r\n"
                + "{\"conference-info\":{\"conference-state\":{\"ss-state\":\"active\"}}}\r\n--ss1--");
        ShadowWebRtcSdkInterface.deliverWss(content.toString());
        Object callbacks = ReflectionHelpers.getField(WebRTC.uccInstance(), "mWrapperJavaCB");
        AtomicBoolean handled = new AtomicBoolean();
        new Handler(((Handler) ReflectionHelpers.getField(callbacks, "mHandler")).getLooper()).post(() -> handled.set(true));
        assertTrue(RegisteredApp.await(handled::get));
    }
}
