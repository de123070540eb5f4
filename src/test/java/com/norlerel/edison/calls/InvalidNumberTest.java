/*
 * Binds CallService, dials 47 on the dial pad and builds the call screen from the intent the
 * dialer started. It lets Telecom's recorded outgoing call through, then waits for three things:
 * the callee's name shown and visible, a toast with the gateway's refusal reason, and the screen
 * finishing. The outgoing call is allowed only after Telecom has recorded it, because
 * allowOutgoingCall acts on the last call recorded. Each wait uses RegisteredApp.await, which
 * polls up to 1000 times with 20 ms of looper time and real sleep between checks.
 */
package com.norlerel.edison.calls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.telecom.TelecomManager;
import android.widget.TextView;

import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.services.CallService;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

/**
 * A call to a number the gateway refuses (47) from the dial pad: the gateway's reason, sent on the notification
 * channel, shows as the call fails, and the call screen closes; while it connects, the screen shows the number called.
 */
@RunWith(RobolectricTestRunner.class)
public class InvalidNumberTest extends StartedApp {

    @Test
    public void refusedNumberShowsTheReasonAndEnds() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            UCCMainApp main = UCCMainApp.getInstance();
            // Without this, binding the call screen to CallService in Robolectric would find no
            // service; here it gets the service's own binder.
            shadowOf(main).setComponentNameAndServiceForBindService(new ComponentName(main, CallService.class),
                    Robolectric.setupService(CallService.class).onBind(null));
            ShadowTelecomManager telecom = shadowOf(main.getSystemService(TelecomManager.class));
            telecom.setIsOutgoingCallPermitted(true); // no call of the device's own
            Activity dialer = Robolectric.buildActivity(NewDialerActivity.class, new Intent(main, NewDialerActivity.class)
                    .putExtra("NewDialerActivity.ExtraOpenDialPadByDefault", true)
                    .putExtra("NewDialerActivity.Action", ContactsContract.Action.NEW_CALL)).setup().get();
            click(dialer, R.id.button4);
            click(dialer, R.id.button7);
            click(dialer, R.id.call_dialer);
            // getNextStartedActivity takes the intent the call button started, so the call screen
            // is built from exactly what the dialer sent.
            Activity call = Robolectric.buildActivity(UCCMainApp.getCallScreenActivityClass(), shadowOf(dialer).getNextStartedActivity()).setup().get();
            assertTrue(RegisteredApp.await(() -> !telecom.getAllOutgoingCalls().isEmpty()));
            // Until the shadow allows it, the outgoing call stays only as a request, and no
            // connection exists for the engine to fail.
            telecom.allowOutgoingCall(telecom.getLastOutgoingCall());
            // the connecting screen shows whom it calls, on screen
            assertTrue(RegisteredApp.await(() -> call.findViewById(R.id.txtCallerName) instanceof TextView callee
                    && "47".contentEquals(callee.getText()) && callee.getGlobalVisibleRect(new Rect())));
            // The toast text is compared whole, so any change to the gateway's reason or its
            // wording makes this wait time out.
            assertTrue(RegisteredApp.await(() -> "47 can't be called: a number has 3 to 20 digits".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(RegisteredApp.await(call::isFinishing));
        }
    }
}
