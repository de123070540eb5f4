/*
 * Callbacks keyed by participant id for a renderer that starts, stops, or reports a new frame
 * width, height and rotation.
 */
package com.norlerel.meetingsdk.webrtc.interfaces;

import org.webrtc.SurfaceViewRenderer;

/**
 * Events of a participant's video renderer.
 */
public interface VideoEvents {
    void onVideoStarted(String pId, SurfaceViewRenderer SVR);

    void onVideoStopped(String pId);

    void onFrameResolutionChanged(String pId, SurfaceViewRenderer SVR, int videoWidth, int videoHeight, int rotation);
}
