package com.norlerel.edison.calls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.telecom.Connection;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.services.CallService;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.ui.call.InCallFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.LineUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Test helper: a call to the user's number answered from its notification, and the dialer its call screen opens. */
final class AnsweredCall {

    /** The call screen showing the answered call (the app's call service bound, as the screen binds it). */
    static FragmentActivity open(RegisteredApp app) throws InterruptedException {
        UCCMainApp main = UCCMainApp.getInstance();
        shadowOf(main).setComponentNameAndServiceForBindService(new ComponentName(main, CallService.class),
                Robolectric.setupService(CallService.class).onBind(null));
        app.ring("+12025550143", LineUtils.getInstance().getDID(main)).contentView.apply(main, new FrameLayout(main)).findViewById(R.id.accept_btn).performClick();
        FragmentActivity call = (FragmentActivity) Robolectric.buildActivity(UCCMainApp.getCallScreenActivityClass(),
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(RegisteredApp.await(() -> call.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof InCallFragment)));
        // the engine has answered: the call is active and its add and transfer buttons are on (dimmed and off until then)
        assertTrue(RegisteredApp.await(() -> app.connections.get(app.connections.size() - 1).getState() == Connection.STATE_ACTIVE
                && call.findViewById(R.id.addpplContainer).isEnabled() && call.findViewById(R.id.transferContainer).isEnabled()));
        return call;
    }

    /** Calls 202-555-0177 on the dialer the call screen started for a result, which gets the dialer's result. */
    static void dial(FragmentActivity call) throws InterruptedException {
        ShadowActivity.IntentForResult dial = shadowOf(call).getNextStartedActivityForResult();
        Activity dialer = Robolectric.buildActivity(NewDialerActivity.class, dial.intent).setup().get();
        shadowOf(dialer).clickMenuItem(R.id.dialpad);
        for (int key : new int[]{R.id.button2, R.id.button0, R.id.button2, R.id.button5, R.id.button5, R.id.button5,
                R.id.button0, R.id.button1, R.id.button7, R.id.button7}) {
            StartedApp.click(dialer, key);
        }
        StartedApp.click(dialer, R.id.call_dialer);
        assertTrue(RegisteredApp.await(dialer::isFinishing));
        shadowOf(call).receiveResult(dial.intent, shadowOf(dialer).getResultCode(), shadowOf(dialer).getResultIntent());
    }
}
