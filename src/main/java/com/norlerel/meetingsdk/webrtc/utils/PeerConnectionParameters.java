/*
 * Immutable holder for one peer connection client's video width, height, frame rate and
 * noAudioProcessing flag, each set once by the constructor and read through public final fields.
 */
package com.norlerel.meetingsdk.webrtc.utils;

/**
 * Media settings of one peer connection client.
 */
public class PeerConnectionParameters {
    public final int videoWidth;
    public final int videoHeight;
    public final int videoFps;
    public final boolean noAudioProcessing;

    public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                    int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                    boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                                    String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean useOpenSLES,
                                    boolean disableBuiltInAEC, boolean disableBuiltInAGC, boolean disableBuiltInNS,
                                    boolean enableLevelControl, boolean disableWebRtcAGCAndHPF,
                                    boolean enableRtcEventLog, boolean useLegacyAudioDevice) {
        // The values are copied straight from the arguments with no range check, so a zero or
        // negative size passes through as given.
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
        this.noAudioProcessing = noAudioProcessing;
    }
}
