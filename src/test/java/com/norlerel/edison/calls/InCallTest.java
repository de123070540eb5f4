package com.norlerel.edison.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telecom.Connection;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.services.CallService;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.ui.call.InCallFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * An inbound call through the registered SDK (engine and server stand-ins) goes to Telecom; its connection
 * service shows the incoming-call notification, whose accept opens the call screen and answers; the call
 * is then held and resumed, muted, routed to the speaker, sent a DTMF digit (to its session at the gateway) and
 * ended (the gateway's store keeps it in the call history).
 */
@RunWith(RobolectricTestRunner.class)
public class InCallTest extends StartedApp {

    @Test
    public void incomingCallIsAcceptedAndHandled() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            UCCMainApp main = UCCMainApp.getInstance();
            String history = app.newestInStore("callhistory");
            shadowOf(main).setComponentNameAndServiceForBindService(new ComponentName(main, CallService.class),
                    Robolectric.setupService(CallService.class).onBind(null));
            Notification incoming = app.ring("+12025550143");
            incoming.contentView.apply(main, new FrameLayout(main)).findViewById(R.id.accept_btn).performClick();
            Intent accept = shadowOf(main).getNextStartedActivity();
            assertEquals("com.valsaro.uccapp.InCallActions.ActionIncomingCallAcceptReq", accept.getAction());
            FragmentActivity call = (FragmentActivity) Robolectric.buildActivity(UCCMainApp.getCallScreenActivityClass(), accept).setup().get();
            assertTrue(RegisteredApp.await(() -> call.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof InCallFragment)));
            assertTrue(RegisteredApp.await(() -> app.connections.get(0).getState() == Connection.STATE_ACTIVE));
            View held = call.findViewById(R.id.hold_label);
            click(call, R.id.btnAudioHoldCall);
            assertTrue(RegisteredApp.await(held::isShown));
            // the engine has held the call and the hold button can be pressed again (it is dimmed and unclickable while the hold is in progress)
            assertTrue(RegisteredApp.await(() -> app.connections.get(0).getState() == Connection.STATE_HOLDING
                    && call.findViewById(R.id.btnAudioHoldCall).isClickable()));
            click(call, R.id.btnAudioHoldCall);
            assertTrue(RegisteredApp.await(() -> !held.isShown()));
            click(call, R.id.btnMute);
            assertTrue(RegisteredApp.await(call.findViewById(R.id.btnMute)::isSelected));
            click(call, R.id.btnSpeaker);
            assertTrue(RegisteredApp.await(main.getSystemService(AudioManager.class)::isSpeakerphoneOn));
            click(call, R.id.btnKeypad);
            click(call, R.id.btnFive);
            assertEquals("5", ((TextView) call.findViewById(R.id.etPhoneNumber)).getText().toString());
            assertTrue(RegisteredApp.await(() -> app.server.state().calls.values().stream().anyMatch(c -> String.valueOf(c.get("dtmfDigits")).equals("\"5\""))));
            click(call, R.id.btnEndCallDialer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(call.isFinishing());
            for (int i = 0; i < 400 && app.newestInStore("callhistory").equals(history); i++) Thread.sleep(50);
            assertNotEquals(history, app.newestInStore("callhistory"));
        }
    }
}
