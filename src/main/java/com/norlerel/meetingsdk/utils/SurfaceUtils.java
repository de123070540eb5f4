/*
 * Builds a WebRTC video view for one participant on the shared EGL context. It passes the
 * renderer's first-frame and resolution-change events to the given VideoEvents listener, tagged
 * with the participant id and the renderer itself.
 */
package com.norlerel.meetingsdk.utils;

import android.content.Context;

import androidx.annotation.MainThread;

import com.norlerel.meetingsdk.webrtc.interfaces.VideoEvents;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class SurfaceUtils {

    /**
     * Creates an Android View, so it must run on the UI thread.
     */
    @MainThread
    public static SurfaceViewRenderer createSurfaceViewRenderer(String participantId, Context context,
                                                                EglBase.Context eglBaseContext, VideoEvents videoEvents) {

        // Alloc new surface view renderer
        SurfaceViewRenderer surfaceViewRenderer = new SurfaceViewRenderer(context);

        // Set view listener
        surfaceViewRenderer.init(eglBaseContext, new RendererCommon.RendererEvents() {

            @Override
            public void onFirstFrameRendered() {
                Logi.debug("SurfaceUtils   |   onFirstFrameRendered");
                // The listener may be null; in that case the first frame is only logged and
                // resolution changes are dropped.
                if (videoEvents != null) {
                    videoEvents.onVideoStarted(participantId, surfaceViewRenderer);
                }
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

                if (videoEvents != null) {
                    videoEvents.onFrameResolutionChanged(participantId, surfaceViewRenderer, videoWidth, videoHeight, rotation);
                }
            }
        });

        // Set scale and size
        surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // Turns off fixed-size hardware surface scaling; the frame is scaled to fill the view,
        // cropping to keep its aspect ratio.
        surfaceViewRenderer.setEnableHardwareScaler(false /* enabled */);

        // Returned already initialized; the caller still has to attach a video track to it.
        return surfaceViewRenderer;
    }
}
