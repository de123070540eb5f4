/*
 * Checks two QoEBuilder verdicts built from call-stats JSON whose "rtc" array holds samples:
 * whether the call lasted long enough, and whether it failed, including a failure flagged by call
 * id outside the stats.
 */
package com.norlerel.ucc.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QoEBuilderTest {

    /**
     * Wraps the given array as the value of "rtc" and sets the call id that isCallFailed can match
     * against failures registered earlier.
     */
    private static QoEBuilder report(String callId, String rtc) throws Exception {
        QoEBuilder qoe = new QoEBuilder(RuntimeEnvironment.getApplication());
        qoe.setCallStatsJson("{\"rtc\":" + rtc + "}");
        qoe.setCallId(callId);
        return qoe;
    }

    @Test
    public void shortOrFailedCallsAreTold() throws Exception {
        // Samples at 1000 and 9000 span 8000 and pass, while the span of 2000 for c2 below is
        // judged too short.
        QoEBuilder ok = report("c1", "[{\"samplingTime\":\"1000\"},{\"samplingTime\":\"9000\"}]");
        assertTrue(ok.callDurationAcceptable());
        assertFalse(ok.isCallFailed());

        assertFalse(report("c2", "[{\"samplingTime\":\"1000\"},{\"samplingTime\":\"3000\"}]").callDurationAcceptable());
        assertTrue(report("c3", "[{\"callFailureReason\":\"ICE failed\"}]").isCallFailed());

        // The failure is registered for "c4" before its report is built, so an empty sample array
        // still counts as failed.
        QoEBuilder.addAPIFailureIndication("c4");
        assertTrue(report("c4", "[]").isCallFailed());
    }
}
