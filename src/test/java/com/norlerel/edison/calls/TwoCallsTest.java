package com.norlerel.edison.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.telecom.Connection;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.norlerel.edison.services.CallService;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.ui.call.InCallFragment;
import com.norlerel.edison.ui.call.IncomingCallFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A second inbound call during a call (through the registered SDK and Telecom): hold-and-accept on its
 * incoming-call screen holds the first and answers the second; swap on the two-call view brings the
 * held one back and holds the other.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoCallsTest extends StartedApp {

    @Test
    public void secondCallIsAcceptedAndSwapped() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            UCCMainApp main = UCCMainApp.getInstance();
            shadowOf(main).setComponentNameAndServiceForBindService(new ComponentName(main, CallService.class),
                    Robolectric.setupService(CallService.class).onBind(null));
            app.ring("+12025550143").contentView.apply(main, new FrameLayout(main)).findViewById(R.id.accept_btn).performClick();
            ActivityController<? extends android.app.Activity> controller =
                    Robolectric.buildActivity(UCCMainApp.getCallScreenActivityClass(), shadowOf(main).getNextStartedActivity()).setup();
            FragmentActivity call = (FragmentActivity) controller.get();
            assertTrue(RegisteredApp.await(() -> call.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof InCallFragment)));

            app.ring("+12025550177");
            Intent ringing = shadowOf(main).getNextStartedActivity();
            assertEquals("com.valsaro.uccapp.InCallActions.ActionIncomingCallInd", ringing.getAction());
            controller.newIntent(ringing);
            assertTrue(RegisteredApp.await(() -> call.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof IncomingCallFragment)));
            ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
            call.findViewById(R.id.ibHoldAcceptBlock).performClick();
            Connection first = app.connections.get(0), second = app.connections.get(1);
            // ...and the swap icon can be pressed (it is dimmed and unclickable while a hold is in progress)
            assertTrue(RegisteredApp.await(() -> first.getState() == Connection.STATE_HOLDING && second.getState() == Connection.STATE_ACTIVE
                    && rowIcon(call, 0, R.id.swap_image) != null && rowIcon(call, 0, R.id.swap_image).isClickable()));
            rowIcon(call, 0, R.id.swap_image).performClick();
            assertTrue(RegisteredApp.await(() -> first.getState() == Connection.STATE_ACTIVE && second.getState() == Connection.STATE_HOLDING));
        }
    }

    /** The icon {@code id} of call row {@code row} on the two-call view, or null while the view shows no such row. */
    private static View rowIcon(FragmentActivity call, int row, int id) {
        ViewGroup rows = call.findViewById(R.id.call_screen_caller_info_item_container);
        return rows == null || rows.getChildCount() <= row ? null : rows.getChildAt(row).findViewById(id);
    }
}
