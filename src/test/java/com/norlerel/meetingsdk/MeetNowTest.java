package com.norlerel.meetingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.ui.BottomMenu;
import com.norlerel.meetingsdk.ui.MeetingFragment;
import com.norlerel.meetingsdk.ui.ParticipantFragment;
import com.norlerel.meetingsdk.ui.PermissionsActivity;
import com.norlerel.stubserver.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Meet now against the meeting REST stand-in: session, offer/answer, then host controls. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class MeetNowTest {
    private StandInServer server;
    private final List<MavMeetingCB.MeetingState> states = new CopyOnWriteArrayList<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private boolean foreground;

    @After
    public void stop() {
        MavMeetingAPI.getInstance().logout();
        server.stop();
    }

    /** Meet now, as UCCMeetingRequest.uccMeetingStart starts it, creates the session at the gateway and connects. */
    @Test
    public void meetNowCreatesTheSessionAndConnects() throws Exception {
        meetNow();
        assertTrue(log.toString(), states.contains(MavMeetingCB.MeetingState.MEETING_CONNECTED));
        assertEquals(server.base(), MavNetworkManager.BASE_URL_HTTP);
    }

    /** Once the gateway's web socket names this user host, locking the room is sent and reported. */
    @Test
    public void hostLocksTheMeeting() throws Exception {
        meetNowAsHost();
        MavMeetingAPI.getInstance().lockRoom("m1", true);
        await(() -> states.contains(MavMeetingCB.MeetingState.MEETING_LOCKED));
        assertTrue(log.toString(), states.contains(MavMeetingCB.MeetingState.MEETING_LOCKED));
    }

    /** Sharing the screen opens the SDK's PermissionsActivity, which asks for capture consent; refused, it closes and nothing is shared. */
    @Test
    public void screenShareAsksForCaptureConsent() throws Exception {
        meetNow();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        MavMeetingAPI.getInstance().startScreenSharePublisher("m1", app);
        Intent ask = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());

        PermissionsActivity consent = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        Intent capture = Shadows.shadowOf(consent).getNextStartedActivityForResult().intent;
        assertEquals(RuntimeEnvironment.getApplication().getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent(),
                capture.getComponent());
        Shadows.shadowOf(consent).receiveResult(capture, Activity.RESULT_CANCELED, null);   // the user refuses
        ShadowLooper.idleMainLooper();
        assertTrue(consent.isFinishing());
        assertFalse(states.contains(MavMeetingCB.MeetingState.SS_PUBLISHER_START));
    }

    /** The SDK's meeting screen (MeetingFragment, shown through showMeetingUI) opens its participant list from the bottom menu. */
    @Test
    public void meetingScreenOpensTheParticipantList() throws Exception {
        meetNow();
        FragmentActivity app = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(MavMeetingAPI.getInstance().showMeetingUI("m1", app.getSupportFragmentManager(), android.R.id.content));
        ShadowLooper.idleMainLooper();
        assertTrue(app.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MeetingFragment);

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("OPEN_BOTTOM_MENU")   // as BottomMenu's participants item does
                .putExtra("BOTTOM_MENU_ACTION", BottomMenu.BottomMenuAction.SHOW_PARTICIPANT_LIST));
        ShadowLooper.idleMainLooper();
        assertTrue(app.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ParticipantFragment);
    }

    /** With the foreground-service setting on, the meeting runs in the SDK's MavMeetingFS, which shows its notification. */
    @Test
    public void meetingRunsInTheForegroundService() throws Exception {
        foreground = true;
        meetNow();
        Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MavMeetingFS.class.getName(), start.getComponent().getClassName());
        MavMeetingFS service = Robolectric.buildService(MavMeetingFS.class, start).create().startCommand(0, 1).get();
        assertTrue(Shadows.shadowOf(service).getLastForegroundNotification() != null);
    }

    /** The host records from the SDK's meeting screen: the bottom menu's record item starts the recording at the gateway, the title bar's stop button stops it. */
    @Test
    public void hostRecordsFromTheMeetingScreen() throws Exception {
        meetNowAsHost();
        FragmentActivity app = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(MavMeetingAPI.getInstance().showMeetingUI("m1", app.getSupportFragmentManager(), android.R.id.content));
        ShadowLooper.idleMainLooper();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("OPEN_BOTTOM_MENU")   // as BottomMenu's record item does
                .putExtra("BOTTOM_MENU_ACTION", BottomMenu.BottomMenuAction.START_REC));
        await(() -> "start".equals(recordAction()));
        assertEquals("start", recordAction());
        app.findViewById(R.id.stop_recording).performClick();
        await(() -> "stop".equals(recordAction()));
        assertEquals("stop", recordAction());
    }

    /** The record action the gateway last got from this user's participant, or null. */
    @SuppressWarnings("unchecked")
    private String recordAction() {
        try {
            Field f = server.state().getClass().getDeclaredField("sessions");
            f.setAccessible(true);
            synchronized (server.state()) {
                for (JsonObject session : ((Map<String, JsonObject>) f.get(server.state())).values()) {
                    for (JsonElement p : session.getAsJsonArray("participant")) {
                        JsonObject control = p.getAsJsonObject().getAsJsonObject("conferenceControlInfo");
                        if (control != null && control.has("recordAction")) return control.get("recordAction").getAsString();
                    }
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's wave mode "on" (UCCMeetingRequest.uccMeetingSetWaveMode, as the meeting screen's raise-hand sends it) raises the hand at the gateway. */
    @Test
    public void waveModeOnRaisesTheHand() throws Exception {
        meetNowAsHost();
        Constructor<?> c = Class.forName("com.norlerel.ucc.domain.dataaccess.uccsdk.UCCMeetingRequest").getConstructors()[0];
        c.setAccessible(true);
        Method wave = c.getDeclaringClass().getMethod("uccMeetingSetWaveMode", String.class, String.class);
        wave.setAccessible(true);
        try {
            wave.invoke(c.newInstance(null, RuntimeEnvironment.getApplication()), "m1", "on");
        } catch (InvocationTargetException e) {
            // its confirmation broadcast needs the app, which this SDK-only test does not start
        }
        await(() -> raisedHand() != null);
        assertEquals(Boolean.TRUE, raisedHand());
    }

    /** The raised hand the gateway holds for the meeting session, or null. */
    @SuppressWarnings("unchecked")
    private Boolean raisedHand() {
        try {
            Field f = server.state().getClass().getDeclaredField("sessions");
            f.setAccessible(true);
            synchronized (server.state()) {
                for (JsonObject session : ((Map<String, JsonObject>) f.get(server.state())).values()) {
                    JsonObject control = session.getAsJsonObject("conferenceControlInfo");
                    if (control != null && control.has("raiseLowerHand")) return control.get("raiseLowerHand").getAsBoolean();
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Stopping a recording stops its running counter. */
    @Test
    public void stoppedRecordingCounterStops() throws Exception {
        FragmentActivity app = startRecording();
        TextView text = app.findViewById(R.id.recording_notification);
        await(() -> text.getText().toString().startsWith("Recording 00:"));
        app.findViewById(R.id.stop_recording).performClick();
        ShadowLooper.idleMainLooper();
        String shown = text.getText().toString();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, text.getText().toString());
    }

    /** A recording stopped while paused, then started again, counts its time again. */
    @Test
    public void recordingStartedAfterAPausedStopCounts() throws Exception {
        FragmentActivity app = startRecording();
        app.findViewById(R.id.pause_recording).performClick();
        app.findViewById(R.id.stop_recording).performClick();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("OPEN_BOTTOM_MENU")
                .putExtra("BOTTOM_MENU_ACTION", BottomMenu.BottomMenuAction.START_REC));
        TextView text = app.findViewById(R.id.recording_notification);
        await(() -> text.getText().toString().startsWith("Recording 00:"));
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Recording 00:"));
    }

    /** Meet now, open the SDK's meeting screen and start recording from its bottom menu. */
    private FragmentActivity startRecording() throws Exception {
        meetNow();
        FragmentActivity app = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MavMeetingAPI.getInstance().showMeetingUI("m1", app.getSupportFragmentManager(), android.R.id.content);
        ShadowLooper.idleMainLooper();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("OPEN_BOTTOM_MENU")
                .putExtra("BOTTOM_MENU_ACTION", BottomMenu.BottomMenuAction.START_REC));
        ShadowLooper.idleMainLooper();
        return app;
    }

    /** Meet now, then the gateway's web socket names this user host. */
    private void meetNowAsHost() throws Exception {
        meetNow();
        String me = "{\"address\":\"tel:+14255550100\",\"name\":\"Alex Reed\",\"yourown\":true,\"status\":\"Connected\",\"role\":\"Host\","
                + "\"link\":{\"href\":\"" + server.base() + "/p1\"},\"mediaInfo\":[{\"media\":\"audio\",\"mediaDirection\":\"sendrecv\"}]}";
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("WSS_CONTENT_RECEIVED")
                .putExtra("data", "{\"nsMsg\":{\"content\":{\"participantStatusNotification\":{\"conferenceId\":\"m1\",\"participant\":[" + me + "]}}}}"));
        await(() -> log.contains("Host"));   // the web socket's participant status is applied
    }

    private void meetNow() throws Exception {
        server = StandInServer.start(0);
        MavMeetingCB cb = new MavMeetingCB() {
            public void onIncomingMeeting(String id, String name, String inviter, String inviterId) { }
            public void onMeetingEvent(String id, MeetingState state, MavResponse response) { states.add(state); log.add(state + " " + response); }
            public void onAction(String id, Action action) { }
            public void onParticipantStateChanged(String id, Participant participant) { log.add(participant.getRole()); }
            public void onRTPStatsUpdate(String id, String text) { }
        };
        Method issue = server.state().getClass().getDeclaredMethod("issueTokens");
        issue.setAccessible(true);   // the session id the gateway gave at sign-in
        String sessionId = ((JsonObject) issue.invoke(server.state())).get("access_token").getAsString();
        MavMeetingAPI.getInstance().logout();   // a fresh SDK, whatever an earlier test set up
        MavMeetingAPI.getInstance().init(new MavMeetingSettings(RuntimeEnvironment.getApplication(), server.base(), cb)
                .setxSessionId(sessionId).setClientId("c1").setItuid("7000001@ucc.test").setClientIP("127.0.0.1")
                .setLogPath(RuntimeEnvironment.getApplication().getCacheDir().getPath())
                .setShowSettingsOnStartMeeting(false).setShouldStartInForegroundService(foreground));
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback c : Shadows.shadowOf(cm).getNetworkCallbacks()) {
            c.onAvailable(cm.getActiveNetwork());   // as the system reports the default network
        }
        MavMeetingAPI.getInstance().startMeeting("m1", "Alex Reed", "tel:+14255550100", true);   // as UCCMeetingRequest.uccMeetingStart does
        await(() -> states.contains(MavMeetingCB.MeetingState.MEETING_CONNECTED));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The gateway's participant update names this user host while reporting a status the SDK has no state for (Connecting): the update still applies. */
    @Test
    public void ownParticipantUpdateWithAnOtherStatusApplies() throws Exception {
        meetNow();
        String me = "{\"address\":\"tel:+14255550100\",\"name\":\"Alex Reed\",\"yourown\":true,\"status\":\"Connecting\",\"role\":\"Host\","
                + "\"link\":{\"href\":\"" + server.base() + "/p1\"},\"mediaInfo\":[{\"media\":\"audio\",\"mediaDirection\":\"sendrecv\"}]}";
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("WSS_CONTENT_RECEIVED")
                .putExtra("data", "{\"nsMsg\":{\"content\":{\"participantStatusNotification\":{\"conferenceId\":\"m1\",\"participant\":[" + me + "]}}}}"));
        await(() -> log.contains("Host"));
        assertTrue(log.toString(), log.contains("Host"));
    }

    /** The foreground service's notification opens the app's launcher screen when tapped. */
    @Test
    public void foregroundNotificationOpensTheApp() throws Exception {
        foreground = true;
        meetNow();
        Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        MavMeetingFS service = Robolectric.buildService(MavMeetingFS.class, start).create().startCommand(0, 1).get();
        PendingIntent tap = Shadows.shadowOf(service).getLastForegroundNotification().fullScreenIntent;
        assertTrue(Shadows.shadowOf(tap).isActivityIntent());
        Intent launcher = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
        assertEquals(launcher.getComponent(), Shadows.shadowOf(tap).getSavedIntent().getComponent());
    }
}
