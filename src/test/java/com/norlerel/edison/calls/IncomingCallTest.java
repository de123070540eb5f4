package com.norlerel.edison.calls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.norlerel.edison.services.CallService;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.ui.call.IncomingCallFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** An incoming call opens the call screen with the incoming-call fragment; reject closes it. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends StartedApp {

    @Before
    public void setUp() {
        // ButterKnife's one-click-per-frame flag is static; an earlier test may have left it off.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void incomingCallIsShownAndRejected() {
        UCCMainApp app = UCCMainApp.getInstance();
        // As on a device, binding the call screen to CallService hands it the service's local binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class),
                Robolectric.setupService(CallService.class).onBind(null));
        Activity call = Robolectric.buildActivity(UCCMainApp.getCallScreenActivityClass(), app.createIncomingCallIntent(
                "tel:+12025550143", "session-1", false, false, "sip:+12025550100@ucc.test", null, "Ann Lee")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((androidx.fragment.app.FragmentActivity) call).getSupportFragmentManager().getFragments().toString(), ((androidx.fragment.app.FragmentActivity) call).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof IncomingCallFragment));

        call.findViewById(R.id.ibReject).performClick();
        // the screen closes 2 s after the reject
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(call.isFinishing());
    }
}
