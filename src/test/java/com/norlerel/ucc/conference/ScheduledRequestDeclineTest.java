package com.norlerel.ucc.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class ScheduledRequestDeclineTest extends SignedInMeetings {

    /** A scheduled-meeting request the engine delivers rings on the conference screen; Decline rejects it at the engine, whose record of the request ends. */
    @Test
    public void declinedScheduledMeetingRequestEndsAtTheEngine() throws Exception {
        Robolectric.buildService(UCCSDKManagerImpl.class).create();   // started with the SDK worker (SDKManager)
        registerAtGateway();   // the engine is active
        String meetingId = ShadowWebRtcSdkInterface.deliverScheduledMeetingRequest("sip:ann@ucc.test", "conf-7000001042", "p-1");
        Intent[] ringing = new Intent[1];
        await(() -> (ringing[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ConferenceAudioActivity.class.getName(), ringing[0].getComponent().getClassName());   // the screen that reads its join info
        assertNotNull(engineRecord(meetingId));
        ConferenceAudioActivity screen = Robolectric.buildActivity(ConferenceAudioActivity.class, ringing[0]).setup().get();
        screen.findViewById(R.id.ibReject).performClick();
        await(() -> engineRecord(meetingId) == null);
        assertNull(engineRecord(meetingId));
        assertTrue(screen.isFinishing());
    }

    /** The engine's record of a call or meeting (its session controller's). */
    private static Object engineRecord(String id) throws ClassNotFoundException {
        return ReflectionHelpers.callStaticMethod(Class.forName("com.pelvino.webrtcsdk.WebRtcSessionController"), "getCallInfo",
                ReflectionHelpers.ClassParameter.from(String.class, id));
    }
}
