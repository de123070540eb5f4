/*
 * Initializes the SDK singleton with a null callback and uses Robolectric's ConnectivityManager
 * shadow to check that init registers at least one network callback and that logout leaves none
 * registered.
 */
package com.norlerel.meetingsdk.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The meeting manager's network observer stops listening when the SDK logs out. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class NetworkStateObserverLogoutTest {

    @Test
    public void logoutUnregistersTheNetworkCallback() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        MavMeetingAPI.getInstance().init(new MavMeetingSettings(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9", null)
                .setClientId("c1").setItuid("7000001@ucc.test")
                .setLogPath(RuntimeEnvironment.getApplication().getCacheDir().getPath()));
        // Without this check the final assertion could pass even if init had registered nothing.
        assertFalse(Shadows.shadowOf(cm).getNetworkCallbacks().isEmpty());

        // The SDK is a process-wide singleton, so logging out here also leaves no callback behind
        // for later tests.
        MavMeetingAPI.getInstance().logout();
        assertTrue(Shadows.shadowOf(cm).getNetworkCallbacks().isEmpty());
    }
}
