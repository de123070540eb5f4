package com.norlerel.ucc.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.util.UCCServiceIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class ScheduledRequestTest extends SignedInMeetings {

    /** The engine's scheduled-meeting request (its id and organiser, no PIN) rings on the conference screen; Accept joins it at the gateway. */
    @Test
    public void acceptedScheduledMeetingRequestJoins() throws Exception {
        Robolectric.buildService(UCCSDKManagerImpl.class).create();   // started with the SDK worker (SDKManager)
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                UCCServiceIntent.Meeting.getScheduleMeetingNewRequestIndForNotificationIntent("sip:ann@ucc.test", "7000001042", null));
        ShadowLooper.idleMainLooper();
        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConferenceAudioActivity.class.getName(), ringing.getComponent().getClassName());   // the screen that reads its join info
        ConferenceAudioActivity screen = Robolectric.buildActivity(ConferenceAudioActivity.class, ringing).setup().get();
        screen.findViewById(R.id.ibAccept).performClick();
        await(() -> screen.getConferencePresenter().isJoined());
        assertTrue(screen.getConferencePresenter().isJoined());
        assertTrue(participants().toString(), participants().size() > 0);
    }
}
