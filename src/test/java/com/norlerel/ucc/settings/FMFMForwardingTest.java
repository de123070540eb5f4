/*
 * Runs the FMFM presenter from UCCMainApp against a StandInServer that StandInSignIn signs in to.
 * The presenter loads the profile, pushes one unconditional forwarding policy, and the test reads
 * back what the server stored. A CallDirectingPresenterImpl with an anonymous view then loads the
 * same data and switches forwarding on. The test checks both the view callback and that the stored
 * target is still there. Every asynchronous step is awaited by polling up to 200 times at 100 ms,
 * idling the main looper each time.
 */
package com.norlerel.ucc.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.settings.presenter.CallDirectingPresenterImpl;
import com.norlerel.ucc.settings.presenter.FMFMPresenter;
import com.norlerel.ucc.settings.ui.fragment.CallDirectingView;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FMFM: the settings screen's FMFM presenter loads the profile and saves a forwarding target on the server stand-in;
 * switching call forwarding on keeps it there.
 */
@RunWith(RobolectricTestRunner.class)
public class FMFMForwardingTest extends StartedApp {

    @Test
    public void forwardingTargetIsSaved() throws Exception {
        // Try-with-resources closes the server whether the test passes or an assertion fails.
        try (StandInServer server = StandInServer.start(0)) {
            StandInSignIn signIn = new StandInSignIn(server);
                Robolectric.buildActivity(SettingsActivity.class).setup();
            FMFMPresenter fmfm = UCCMainApp.getInstance().getFMFMPresenter();
            fmfm.getFMFMAsync();
            // Waits at most 200 × 100 ms, which is 20 s. If loading never finishes, the loop just
            // ends and the test fails further on.
            for (int i = 0; i < 200 && !fmfm.isFMFMLoaded(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ForwardPolicyData always = new ForwardPolicyData();
            always.setForwardPolicyType(ForwardPolicyData.ForwardPolicyType.unconditional);
            always.setForwardToNumber("+12065550123");
            // List.of wraps the single policy in an immutable list.
            fmfm.updateForwarding(List.of(always));

            // Waits until the FMFM preferences contain the digits. The saved text is passed as
            // each assertion's message, so a failure prints it.
            String saved = signIn.awaitPreferences("FMFM", "12065550123");
            assertTrue(saved, saved.contains("\"type\":\"unconditional\""));
            assertTrue(saved, saved.contains("12065550123"));

            // call forwarding switched on keeps the saved target
            AtomicBoolean on = new AtomicBoolean();
            // Only enableForwading records anything; the other callbacks are left empty.
            CallDirectingPresenterImpl directing = new CallDirectingPresenterImpl(new CallDirectingView() {
                @Override public void enableForwading() { on.set(true); }
                @Override public void disableForwarding() {}
                @Override public void enableForking() {}
                @Override public void disableForking() {}
                @Override public void setupUI() {}
                @Override public void onFMFMGetFailed() {}
            });
            directing.bind();
            directing.getFMFM();
            for (int i = 0; i < 200 && !directing.hasForwardingData(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Cleared after loading, so only the toggle below can set it, even if the load itself
            // reported forwarding on.
            on.set(false);
            directing.toggleCallForwarding(true);
            // Stops as soon as the view reports forwarding on, or after 20 s.
            for (int i = 0; i < 200 && !on.get(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Reads the stored preferences once more without waiting, since the toggle has already
            // called back.
            saved = signIn.preferences("FMFM");
            assertTrue(saved, on.get() && saved.contains("12065550123"));
        }
    }
}
