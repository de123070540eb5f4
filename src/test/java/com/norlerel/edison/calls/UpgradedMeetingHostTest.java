package com.norlerel.edison.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.network.NetworkStateObserver;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKHandler;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * A call upgraded to a meeting (the call screen's More, Upgrade to meeting): the meeting names the user by the call's line as its host,
 * and the host's menu entries show. The call ends as its caller joins, and its screen goes on to the meeting; when the meeting ends,
 * that screen closes and the next call connects; that call upgraded in turn, its screen closes with its meeting too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class UpgradedMeetingHostTest extends StartedApp {

    @Test
    public void hostOfAnUpgradedCallSeesTheHostsEntriesAndEndsTheMeeting() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            UCCMainApp main = UCCMainApp.getInstance();
            // the meeting SDK started, as after the gateway registration, on the system's default network
            PersistenceManager.getInstance().storeUCCSessionId(PersistenceManager.getInstance().getIAMAccessToken());
            Bundle init = new Bundle();
            init.putString("mClientIp", "127.0.0.1");
            SDKManager.getInstance().postToMainQueue(init, SDKHandler.INIT_MAV_MEETING_SDK);
            ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
            RegisteredApp.await(() -> shadowOf(cm).getNetworkCallbacks().stream().anyMatch(NetworkStateObserver.class::isInstance));
            for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) c.onAvailable(cm.getActiveNetwork());

            FragmentActivity call = AnsweredCall.open(app);
            Fragment oneToOne = call.getSupportFragmentManager().findFragmentByTag("InCallFragment");
            // the system's telecom service places the meeting's call through the app's connection service
            ShadowTelecomManager telecom = shadowOf(main.getSystemService(TelecomManager.class));
            telecom.setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL);
            call.findViewById(R.id.btnMore).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvCallOptionUpgradeToMeeting).performClick();
            Intent upgrade = shadowOf(main).getNextStartedActivity();
            assertEquals(ConferenceAudioActivity.class.getName(), upgrade.getComponent().getClassName());
            ConferenceAudioActivity screen = Robolectric.buildActivity(ConferenceAudioActivity.class, upgrade).setup().get();
            assertTrue(RegisteredApp.await(() -> screen.getConferencePresenter().isJoined()));
            // the gateway names the user's own participant (the call's line) as the meeting's host
            RegisteredApp.await(() -> MavMeetingAPI.getInstance().getParticipants(screen.getMeetingId()).stream()
                    .anyMatch(p -> p.isYourOwn() && "Host".equals(p.getRole())));
            RegisteredApp.await(() -> screen.getConferencePresenter().isHost());
            screen.findViewById(R.id.imgConferenceAudioMenu).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            for (int item : new int[]{R.id.menuLockRoom, R.id.menuLobbyManagement, R.id.menuLectureMode}) {
                assertEquals(View.VISIBLE, menu.findViewById(item).getVisibility());
            }
            // the call ends once its caller has joined; the call screen goes on to the meeting
            assertTrue(RegisteredApp.await(() -> call.getSupportFragmentManager().findFragmentByTag("InCallFragment") != oneToOne));
            // the meeting ends on its screen: the call screen closes with it, and the next call connects
            screen.findViewById(R.id.imgConferenceAudioEnd).performClick();
            assertTrue(RegisteredApp.await(call::isFinishing));
            Instrumentation system = InstrumentationRegistry.getInstrumentation();   // the system closes the finished screens
            for (Activity closed : new Activity[]{screen, call}) {
                system.callActivityOnPause(closed);
                system.callActivityOnStop(closed);
                system.callActivityOnDestroy(closed);
            }
            telecom.setCallRequestMode(ShadowTelecomManager.CallRequestMode.MANUAL);   // the next call rings as the first did
            FragmentActivity second = AnsweredCall.open(app);
            Fragment secondOneToOne = second.getSupportFragmentManager().findFragmentByTag("InCallFragment");
            // the second call upgraded in the same run: its call screen closes when its meeting ends, as the first did
            telecom.setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL);
            second.findViewById(R.id.btnMore).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvCallOptionUpgradeToMeeting).performClick();
            ConferenceAudioActivity again = Robolectric.buildActivity(ConferenceAudioActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertTrue(RegisteredApp.await(() -> again.getConferencePresenter().isJoined()));
            assertTrue(RegisteredApp.await(() -> second.getSupportFragmentManager().findFragmentByTag("InCallFragment") != secondOneToOne));
            again.findViewById(R.id.imgConferenceAudioEnd).performClick();
            assertTrue(RegisteredApp.await(second::isFinishing));
        }
    }
}
