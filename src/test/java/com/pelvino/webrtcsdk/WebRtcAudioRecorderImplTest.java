package com.pelvino.webrtcsdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native engine opens the microphone with the recorder contract's argument order. */
@RunWith(RobolectricTestRunner.class)
public class WebRtcAudioRecorderImplTest {

    @Test
    public void openCapturesAtTheGivenSampleRate() {
        WebRtcAudioRecorderImpl recorder = new WebRtcAudioRecorderImpl();
        // sample rate, bits per sample, stream type, channels, input latency, output latency
        recorder.Open(16000, 16, 0, 1, 0, 0);
        try {
            assertEquals(16000, recorder.mRecorder.getSampleRate());
        } finally {
            recorder.mRecorder.release();
        }
    }
}
