/*
 * Drives WSHandler directly with web-socket JSON text, with a dynamic proxy for MeetingManagerCB
 * that hands back a Meeting built in the test. The first test sends three session-status
 * notifications and checks that each becomes one callback event, in the order sent, with its
 * payload text. The second test sends an inactive ScreenShare service notification to a connected
 * meeting that is sharing, and checks that only the share ends.
 */
package com.norlerel.meetingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlerel.meetingsdk.control.MeetingManagerCB;
import com.norlerel.meetingsdk.control.WSHandler;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.Participant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** Host lock and recording notifications from the meeting web socket reach the app's callback. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class MeetingNotificationsTest {

    @Test
    public void lockAndRecordingNotificationsBecomeMeetingEvents() throws Exception {
        Meeting meeting = new Meeting("m1", "Me", "tel:+15550100", true);
        // The proxy returns the meeting only for getMeetingByID("m1") and null for every other
        // call, so a call to any method of MeetingManagerCB with a primitive return type would
        // throw a NullPointerException when the null is unboxed.
        MeetingManagerCB managerCB = (MeetingManagerCB) Proxy.newProxyInstance(MeetingManagerCB.class.getClassLoader(),
                new Class<?>[]{MeetingManagerCB.class},
                (p, m, a) -> m.getName().equals("getMeetingByID") && "m1".equals(a[0]) ? meeting : null);
        List<String> events = new CopyOnWriteArrayList<>();
        // One count per notification sent below, so the wait ends as soon as all three events have
        // arrived.
        CountDownLatch done = new CountDownLatch(3);
        MavMeetingCBManager callbacks = new MavMeetingCBManager();
        callbacks.register(new MavMeetingCB() {
            public void onIncomingMeeting(String id, String name, String inviter, String inviterId) { }
            public void onMeetingEvent(String id, MeetingState state, MavResponse response) {
                events.add(id + " " + state + " " + response.getPayload());
                done.countDown();
            }
            public void onAction(String id, Action action) { }
            public void onParticipantStateChanged(String id, Participant participant) { }
            public void onRTPStatsUpdate(String id, String text) { }
        });
        WSHandler ws = new WSHandler(null, callbacks, managerCB);

        ws.receivedWSInfo(status("{\"isLocked\":true}"));
        ws.receivedWSInfo(status("{\"ConferenceRecordingStatus\":\"Recording\"}"));
        ws.receivedWSInfo(status("{\"ConferenceRecordingStatus\":\"Stopped\"}"));

        // Waits at most 200 rounds of 100 ms, about 20 seconds, and idles the main looper each
        // round.
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {   // events are handed on on the main thread
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Comparing the whole list fixes both the order and the payload text, so a missing, extra
        // or reordered event fails.
        assertEquals("[m1 MEETING_LOCKED Locked, m1 RECORDING Recording, m1 RECORD_STOP Stop Recording]", events.toString());
    }

    /** Screen share ending in a live meeting ends only the share: the meeting stays active. */
    @Test
    public void screenShareEndKeepsTheMeetingActive() throws Exception {
        Meeting meeting = new Meeting("m1", "Me", "tel:+15550100", true);
        // Connected and sharing, so the inactive notification has a share to end and a live
        // meeting to keep.
        meeting.setState(MavMeetingCB.MeetingState.MEETING_CONNECTED);
        meeting.setInScreenShare(true);
        // Unlike the first test, this proxy returns the meeting whatever id is asked for.
        MeetingManagerCB managerCB = (MeetingManagerCB) Proxy.newProxyInstance(MeetingManagerCB.class.getClassLoader(),
                new Class<?>[]{MeetingManagerCB.class}, (p, m, a) -> m.getName().equals("getMeetingByID") ? meeting : null);
        WSHandler ws = new WSHandler(null, new MavMeetingCBManager(), managerCB);

        ws.receivedWSInfo("{\"nsMsg\":{\"content\":{\"serviceNotification\":{\"conferenceId\":\"m1\","
                + "\"serviceType\":\"ScreenShare\",\"status\":\"Inactive\"}}}}");

        // Polls up to 200 times at 50 ms, about 10 seconds, without idling the main looper.
        for (int i = 0; i < 200 && meeting.isInScreenShare(); i++) {
            Thread.sleep(50);
        }
        assertFalse(meeting.isInScreenShare());
        assertTrue(meeting.isMeetingActive());
    }

    /**
     * Wraps a conferenceInfo object as a session-status notification for m1; for example,
     * {"isLocked":true} becomes
     * {"nsMsg":{"content":{"entConfSessionStatusNotification":{"conferenceId":"m1","conferenceInfo":{"isLocked":true}}}}}.
     * The argument is concatenated unescaped, so it must already be a JSON value.
     */
    private static String status(String conferenceInfo) {
        return "{\"nsMsg\":{\"content\":{\"entConfSessionStatusNotification\":{\"conferenceId\":\"m1\",\"conferenceInfo\":"
                + conferenceInfo + "}}}}";
    }
}
