package com.norlerel.ucc.conference;

import static org.junit.Assert.assertTrue;

import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class ScheduledJoinTest extends SignedInMeetings {

    /** A scheduled conference's link without a password opens the conference screen, which joins it at the gateway through the phone integration (Telecom, on by default). */
    @Test
    public void joinsAScheduledConference() throws Exception {
        Robolectric.buildService(UCCSDKManagerImpl.class).create();   // started with the SDK worker (SDKManager)
        ConferenceAudioActivity screen = Robolectric.buildActivity(ConferenceAudioActivity.class,
                UCCMainApp.getInstance().createIncomingMeetingIntent("sip:ann@ucc.test", "7000001042", null, true, true)).setup().get();
        await(() -> screen.getConferencePresenter().isJoined());
        assertTrue(screen.getConferencePresenter().isJoined());
        assertTrue(participants().toString(), participants().size() > 0);
    }
}
