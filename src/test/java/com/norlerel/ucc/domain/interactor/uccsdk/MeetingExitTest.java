/*
 * Two tests drive UCCSDKMeetingInteractorImpl through local broadcasts. Each resets the singleton,
 * registers a dynamic proxy as the Callback for a meeting id, sends an intent built by
 * UCCServiceIntent.Meeting and then drains the main looper so the broadcast is delivered. The
 * first records every callback call and expects uccOnAdhocMeetingEnd for "m-1". The second removes
 * the callback before an invitation response arrives and passes as long as delivery throws
 * nothing.
 */
package com.norlerel.ucc.domain.interactor.uccsdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.messages.MessagesTestApp;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKMeetingInteractorImpl;
import com.norlerel.ucc.util.UCCServiceIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK's ad hoc meeting exit indication reaches the meeting's view through the meeting interactor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetingExitTest {

    @Test
    public void adhocMeetingExitEndsTheMeetingOnItsView() throws Exception {
        MessagesTestApp.install().updateTLSValidationStatus(true, false);
        // Clearing the static instance makes the manager getter create a fresh interactor, with no
        // callbacks left from an earlier test.
        ReflectionHelpers.setStaticField(UCCSDKMeetingInteractorImpl.class, "objUCCSDKMeetingInteractorImpl", null);
        List<String> calls = new ArrayList<>();
        // One proxy implements every Callback method; each call is logged as its name plus
        // Arrays.toString of its arguments, so uccOnAdhocMeetingEnd with "m-1" becomes
        // "uccOnAdhocMeetingEnd[m-1]".
        UCCSDKMeetingInteractor.Callback view = (UCCSDKMeetingInteractor.Callback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UCCSDKMeetingInteractor.Callback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    // Returning null suits void methods; a Callback method returning a primitive
                    // would throw NullPointerException from the proxy.
                    return null;
                });
        UCCSDKMeetingInteractorImpl.getUCCSDKMeetingInteractorManager(RuntimeEnvironment.getApplication())
                .addCallback("m-1", view, false, "audio");

        // as the SDK manager hands on the engine's meeting-ended callback
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(UCCServiceIntent.Meeting.getAdhocMeetingEndedIndIntent("m-1"));
        // LocalBroadcastManager delivers through a main-looper handler, so without draining the
        // looper the receiver would not run before the assertion.
        ShadowLooper.idleMainLooper();
        // calls.toString() is the failure message, listing every recorded call.
        assertTrue(calls.toString(), calls.contains("uccOnAdhocMeetingEnd[m-1]"));
    }

    @Test
    public void invitationResponseAfterTheMeetingLeftIsDropped() throws Exception {
        MessagesTestApp.install().updateTLSValidationStatus(true, false);
        ReflectionHelpers.setStaticField(UCCSDKMeetingInteractorImpl.class, "objUCCSDKMeetingInteractorImpl", null);
        // This proxy records nothing, because the test only checks that delivery does not throw.
        UCCSDKMeetingInteractor.Callback view = (UCCSDKMeetingInteractor.Callback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UCCSDKMeetingInteractor.Callback.class}, (proxy, method, args) -> null);
        UCCSDKMeetingInteractorImpl interactor = UCCSDKMeetingInteractorImpl.getUCCSDKMeetingInteractorManager(RuntimeEnvironment.getApplication());
        interactor.addCallback("m-2", view, false, "audio");
        // After removal no callback is registered for "m-2", which is the state the late response
        // must cope with.
        interactor.removeCallback("m-2", view);

        // the invitation's HTTP answer comes after the meeting's view has gone
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                UCCServiceIntent.Meeting.getScheduleMettingInviteUserByEmailResp(null, "s-1", "m-2", 500, false));
        // No assertion follows: the test fails only if handling the response throws while the
        // looper runs.
        ShadowLooper.idleMainLooper();
    }
}
