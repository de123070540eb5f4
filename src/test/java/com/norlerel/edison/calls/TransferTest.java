package com.norlerel.edison.calls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telecom.Connection;
import android.telecom.TelecomManager;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * Transfer with intro: during a call, the transfer sheet's "with intro" opens the dialer; the number
 * dialed there is called while the first call is held, and transfer then joins the two (consult
 * transfer at the gateway).
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest extends StartedApp {

    @Test
    public void consultCallIsTransferred() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            FragmentActivity call = AnsweredCall.open(app);
            click(call, R.id.btnTransferCall);
            ShadowDialog.getLatestDialog().findViewById(R.id.tvCallOptionTransferWithIntro).performClick();
            // the device lets the app place a call beside its own
            ShadowTelecomManager telecom = shadowOf(UCCMainApp.getInstance().getSystemService(TelecomManager.class));
            telecom.setIsOutgoingCallPermitted(true);
            AnsweredCall.dial(call);
            assertTrue(RegisteredApp.await(() -> !telecom.getAllOutgoingCalls().isEmpty()));
            Connection consult = telecom.allowOutgoingCall(telecom.getLastOutgoingCall());
            // the gateway's session of the consult call names the callee dialled
            assertTrue(RegisteredApp.await(() -> app.server.state().calls.values().stream().anyMatch(c -> String.valueOf(c.get("receiverAddress")).contains("2025550177"))));
            assertTrue(RegisteredApp.await(() -> app.connections.get(0).getState() == Connection.STATE_HOLDING
                    && consult.getState() == Connection.STATE_ACTIVE));

            // two calls: the call rows' transfer icon (the transfer button is off in this view)
            ViewGroup rows = call.findViewById(R.id.call_screen_caller_info_item_container);
            rows.getChildAt(1).findViewById(R.id.call_transfer_image).performClick();
            assertTrue(RegisteredApp.await(() -> call.getSupportFragmentManager().findFragmentByTag("SwitchDeviceFragment") != null));
            assertTrue(RegisteredApp.await(() -> app.server.state().calls.values().stream().anyMatch(c -> c.has("transfer"))));
        }
    }
}
