/*
 * Signs in, builds MainActivity and then checks the side effects of the app's start one after
 * another. Each check reads shared Android state through Robolectric shadows: the logs folder,
 * NotificationManager, the callbacks registered with ConnectivityManager and the services the app
 * started. The root check comes last, because it sets Build.TAGS and the service then clears the
 * app's user data.
 */
package com.norlerel.ucc.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.util.RootDetectService;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** What the start sets going: the file log, notification channels, network callbacks and the root check. */
@RunWith(RobolectricTestRunner.class)
public class StartServicesTest extends StartedApp {

    @Test
    public void startWritesLogPostsNotificationsFollowsNetworkAndChecksRoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signedInAndRegistered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs what MainActivity posted during setup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // the log thread UCCMainApp.onCreate started writes the app's log file
        File log = new File(FileUtils.getLogsFolder(), FileUtils.getFilename(app, "UCCAndroid"));
        // Polls up to 200 × 100 ms for the log file to exist and hold the start line. If the file
        // never appears, the final read throws NoSuchFileException.
        for (int i = 0; i < 200 && !(log.exists() && Files.readString(log.toPath()).contains("Starting of logs")); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.readString(log.toPath()).contains("Starting of logs"));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("messages"));
        // Showing one missed call sets the count, 1, in the notification's sub text.
        NotificationMngr.getInstance().showMissedCallNotification("sip:+12025550100@ucc.test", "tel:+12025550143",
                "+12025550143", "audio", null, "");
        // Index 0 assumes this is the first notification posted.
        Notification missed = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("1 missed call", missed.extras.getString(Notification.EXTRA_SUB_TEXT));

        // the network callback registered at start passes a lost network on to the screen's banner
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Clearing the active network info makes the manager report no connection while the
        // callbacks run.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The same Network object is handed to every registered callback.
        Network network = ShadowNetwork.newInstance(1);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        // Advances the clock by 11 s, so delayed work posted after onLost runs before the banner
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_network_banner_layout).getVisibility());
        assertEquals(app.getString(R.string.no_internet_connection),
                ((TextView) main.findViewById(R.id.no_network_banner)).getText().toString());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // onAvailable for the same network hides the banner again once the looper has run.
            callback.onAvailable(network);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.no_network_banner_layout).getVisibility());

        // the screen started the root check; on a test-keys build it warns and wipes the app's data
        Intent root;
        // Skips other started services until it reaches RootDetectService. If none was started,
        // getNextStartedService returns null and the loop throws.
        do {
            root = shadowOf(app).getNextStartedService();
        } while (!RootDetectService.class.getName().equals(root.getComponent().getClassName()));
        // test-keys in Build.TAGS is the build type the service is expected to warn about.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        // handleIntent calls onHandleIntent on this thread, so its toast is posted before the next
        // line.
        Robolectric.buildIntentService(RootDetectService.class, root).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.rooted_device_warning), ShadowToast.getTextOfLatestToast());
        // Three more seconds let the delayed data wipe run after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(app.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
    }
}
