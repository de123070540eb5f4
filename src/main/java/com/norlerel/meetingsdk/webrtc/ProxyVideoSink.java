package com.norlerel.meetingsdk.webrtc;

import com.norlerel.meetingsdk.utils.Logi;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/** Create a video sink based on VideoSink.java interface */
public class ProxyVideoSink implements VideoSink {
    private VideoSink target;
    private String lastState = "";

    /** onFrame is a callback that be called by VideoTrack object in webrtc */
    @Override
    synchronized public void onFrame(VideoFrame frame) {
        // Frames that arrive before a target is set, or after it is set to null, are dropped.
        if (target == null) {
            Logi.debug("Dropping frame in proxy because target is null.");
            return;
        }

        target.onFrame(frame);
    }

    /** Set the target of the video sink, the target is the view that will show the video frame */
    synchronized public void setTarget(VideoSink target) {
        Logi.debug("setting the target (supposibly for screenshare) " + target);
        this.target = target;
    }
}
