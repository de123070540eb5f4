package com.norlerel.ucc.conference;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telecom.TelecomManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.meetingsdk.network.NetworkStateObserver;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.stubserver.StandInState;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKHandler;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.pelvino.webrtcsdk.WebRTC;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The app signed in at the server stand-in with its meeting SDK started, as after the gateway registration. */
abstract class SignedInMeetings extends StartedApp {
    StandInServer server;

    @Before
    public void signInAndStartTheMeetingSdk() throws Exception {
        server = StandInServer.start(0);
        new StandInSignIn(server);
        Context app = RuntimeEnvironment.getApplication();
        PersistenceManager.getInstance().storeUCCSessionId(PersistenceManager.getInstance().getIAMAccessToken());
        Bundle init = new Bundle();
        init.putString("mClientIp", "127.0.0.1");
        SDKManager.getInstance().postToMainQueue(init, SDKHandler.INIT_MAV_MEETING_SDK);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // the meeting SDK's init (on the SDK worker) has registered its network observer: the flag it sets comes first
        await(() -> shadowOf(cm).getNetworkCallbacks().stream().anyMatch(NetworkStateObserver.class::isInstance));
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) {
            c.onAvailable(cm.getActiveNetwork());   // as the system reports the default network
        }
        // the system's telecom service places the meeting's call through the app's connection service
        shadowOf(app.getSystemService(TelecomManager.class)).setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL);
    }

    /** Registered at the stand-in's gateway, as the app's push-token listener registers it: the engine then holds the gateway's notification channel. */
    void registerAtGateway() throws Exception {
        WebRTC.uccInstance().uccRegister(server.base(), StandInSignIn.code(server, "/reg_srv"), "Alex", "phone", "", null, "", "");
        await(() -> SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED);
        await(() -> server.state().channel != null);   // the gateway holds the channel (it may take it after the engine has read its answer)
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Meet now with these numbers, as a call's details start it (CallsDetailNavigator); waits until joined. */
    ConferenceAudioActivity meetNow(String... numbers) throws Exception {
        ArrayList<ConferenceParticipant> with = new ArrayList<>();
        for (String n : numbers) with.add(new ConferenceParticipant(n, n));
        ConferenceAudioActivity screen = Robolectric.buildActivity(ConferenceAudioActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConferenceAudioActivity.class).setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting")
                .putExtra("adhoc_conference", "adhoc").putParcelableArrayListExtra("extra_meeting_remote_uri_list", with)).setup().get();
        await(() -> screen.getConferencePresenter().isJoined());
        return screen;
    }

    /** The engine's scheduled-meeting request from ann (its id, its PIN or null), as the SDK worker hands it on: the screen it starts. */
    static Intent scheduledRequest(String pin) {
        Robolectric.buildService(UCCSDKManagerImpl.class).create();   // started with the SDK worker (SDKManager)
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                UCCServiceIntent.Meeting.getScheduleMeetingNewRequestIndForNotificationIntent("sip:ann@ucc.test", "7000001042", pin));
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The participants of the server's one live meeting session. */
    @SuppressWarnings("unchecked")
    JsonArray participants() throws Exception {
        Field f = StandInState.class.getDeclaredField("sessions");
        f.setAccessible(true);
        synchronized (server.state()) {
            Map<String, JsonObject> sessions = (Map<String, JsonObject>) f.get(server.state());
            return sessions.isEmpty() ? new JsonArray() : sessions.values().iterator().next().getAsJsonArray("participant").deepCopy();
        }
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the app's timers run as time passes
        }
    }
}
