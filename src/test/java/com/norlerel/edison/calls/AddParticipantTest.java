package com.norlerel.edison.calls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telecom.Connection;
import android.telecom.TelecomManager;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * Add participant: during a call, the add button opens the dialer; the number dialed there joins the
 * call, which becomes a group call (the call is held and an ad hoc meeting started with both).
 */
@RunWith(RobolectricTestRunner.class)
public class AddParticipantTest extends StartedApp {

    @Test
    public void dialedNumberJoinsTheCall() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            FragmentActivity call = AnsweredCall.open(app);
            click(call, R.id.btnAddPpl);
            AnsweredCall.dial(call);
            assertTrue(RegisteredApp.await(() -> app.connections.get(0).getState() == Connection.STATE_HOLDING));
            // the meeting starts through Telecom, which asks the app's connection service for it
            ShadowTelecomManager telecom = shadowOf(UCCMainApp.getInstance().getSystemService(TelecomManager.class));
            assertTrue(RegisteredApp.await(() -> !telecom.getAllOutgoingCalls().isEmpty()));
            telecom.allowOutgoingCall(telecom.getLastOutgoingCall());
            assertTrue(RegisteredApp.await(() -> SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 1));
        }
    }
}
