package com.norlerel.edison.calls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.telecom.Connection;
import android.telecom.TelecomManager;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.services.CallService;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.ui.call.InCallFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.LineUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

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
            UCCMainApp main = UCCMainApp.getInstance();
            shadowOf(main).setComponentNameAndServiceForBindService(new ComponentName(main, CallService.class),
                    Robolectric.setupService(CallService.class).onBind(null));
            app.ring("+12025550143", LineUtils.getInstance().getDID(main)).contentView.apply(main, new android.widget.FrameLayout(main)).findViewById(R.id.accept_btn).performClick();
            FragmentActivity call = (FragmentActivity) Robolectric.buildActivity(UCCMainApp.getCallScreenActivityClass(),
                    shadowOf(main).getNextStartedActivity()).setup().get();
            assertTrue(RegisteredApp.await(() -> call.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof InCallFragment)));

            click(call, R.id.btnTransferCall);
            ShadowDialog.getLatestDialog().findViewById(R.id.tvCallOptionTransferWithIntro).performClick();
            ShadowActivity.IntentForResult dial = shadowOf(call).getNextStartedActivityForResult();
            Activity dialer = Robolectric.buildActivity(NewDialerActivity.class, dial.intent).setup().get();
            shadowOf(dialer).clickMenuItem(R.id.dialpad);
            for (int key : new int[]{R.id.button2, R.id.button0, R.id.button2, R.id.button5, R.id.button5, R.id.button5,
                    R.id.button0, R.id.button1, R.id.button7, R.id.button7}) {
                click(dialer, key);
            }
            // the device lets the app place a call beside its own
            ShadowTelecomManager telecom = shadowOf(main.getSystemService(TelecomManager.class));
            telecom.setIsOutgoingCallPermitted(true);
            click(dialer, R.id.call_dialer);
            assertTrue(RegisteredApp.await(dialer::isFinishing));
            shadowOf(call).receiveResult(dial.intent, shadowOf(dialer).getResultCode(), shadowOf(dialer).getResultIntent());
            assertTrue(RegisteredApp.await(() -> !telecom.getAllOutgoingCalls().isEmpty()));
            Connection consult = telecom.allowOutgoingCall(telecom.getLastOutgoingCall());
            assertTrue(RegisteredApp.await(() -> app.connections.get(0).getState() == Connection.STATE_HOLDING
                    && consult.getState() == Connection.STATE_ACTIVE));

            // two calls: the call rows' transfer icon (the transfer button is off in this view)
            ViewGroup rows = call.findViewById(R.id.call_screen_caller_info_item_container);
            rows.getChildAt(1).findViewById(R.id.call_transfer_image).performClick();
            assertTrue(RegisteredApp.await(() -> call.getSupportFragmentManager().findFragmentByTag("SwitchDeviceFragment") != null));
            assertTrue(RegisteredApp.await(() -> app.server.state().calls.values().stream().anyMatch(c -> c.has("transfer"))));
        }
    }

    private static void click(Activity activity, int id) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

