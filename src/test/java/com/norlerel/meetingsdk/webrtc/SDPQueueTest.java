/*
 * Builds an SDPQueue over an empty WebRTCMeetingManager subclass and records, through a proxy,
 * each AudioControlCB method the queue calls. The tests step the queue by hand: they add actions,
 * drain its executor, and call the SDP observers' onSetSuccess to play WebRTC reporting an applied
 * description. The expected call lists show which action may run only after which description was
 * set.
 */
package com.norlerel.meetingsdk.webrtc;

import static org.junit.Assert.assertEquals;

import com.norlerel.meetingsdk.control.AudioControlCB;
import com.norlerel.meetingsdk.models.Meeting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** The meeting's SDP changes run one at a time, each after the previous one's SDP was applied. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class SDPQueueTest {

    @Test
    public void offersAndAudioChangesRunInTurn() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        SDPQueue queue = new SDPQueue(new WebRTCMeetingManager() { });
        // calls.add returns true, so the ternary yields null either way; the lambda records the
        // method name and returns null for every call.
        queue.setAudioControlCB((AudioControlCB) Proxy.newProxyInstance(AudioControlCB.class.getClassLoader(),
                new Class<?>[]{AudioControlCB.class}, (p, m, a) -> calls.add(m.getName()) ? null : null));

        queue.addSendOffer();            // nothing queued: no change to send, dropped
        flush(queue);
        queue.addFirstOfferPerMeeting();
        flush(queue);
        queue.addAddAudioAction("me");
        flush(queue);
        queue.addSendOffer();
        flush(queue);
        queue.addSendOffer();            // a send right behind a send is dropped
        flush(queue);
        // Only the first offer has run; the audio change waits for the remote answer, and the
        // sends wait behind it.
        assertEquals("[handleFirstOfferPerMeeting]", calls.toString());

        queue.remoteSdpObserver.onSetSuccess();   // the answer to the first offer is applied
        flush(queue);
        assertEquals("[handleFirstOfferPerMeeting, changeTransceiverDirection]", calls.toString());

        queue.localSdpObserver.onSetSuccess();    // the audio change is set locally
        flush(queue);
        // Two sends were queued, yet only one sendOffer appears.
        assertEquals("[handleFirstOfferPerMeeting, changeTransceiverDirection, sendOffer]", calls.toString());
    }

    @Test
    public void closingTheMeetingRemovesOwnAudioAndOffersBeforeDisconnecting() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        SDPQueue queue = new SDPQueue(new WebRTCMeetingManager() { });
        queue.setAudioControlCB((AudioControlCB) Proxy.newProxyInstance(AudioControlCB.class.getClassLoader(),
                new Class<?>[]{AudioControlCB.class}, (p, m, a) -> calls.add(m.getName()) ? null : null));

        // The two-argument Meeting constructor.
        queue.addCloseRTPAction(new Meeting("m1", "me"));
        flush(queue);
        assertEquals("[changeTransceiverDirection]", calls.toString());

        queue.localSdpObserver.onSetSuccess();
        flush(queue);
        assertEquals("[changeTransceiverDirection, sendOffer]", calls.toString());
    }

    /**
     * Submits eight no-op tasks one after another and waits for each in turn. Tasks already on the
     * executor, and tasks they submit in turn, can run before the test asserts.
     */
    private static void flush(SDPQueue queue) throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            queue.executor.execute(latch::countDown);
            latch.await();
        }
    }
}
