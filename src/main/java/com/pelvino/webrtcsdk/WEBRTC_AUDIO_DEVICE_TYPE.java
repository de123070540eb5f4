package com.pelvino.webrtcsdk;

/**
 * Audio device types.
 */
public enum WEBRTC_AUDIO_DEVICE_TYPE {
    /**
     * Bluetooth headset connected.
     */
    WEBRTC_AUDIO_BLUETOOTH,
    /**
     * Built-in Speaker.
     */
    WEBRTC_AUDIO_SPEAKER,
    /**
     * Wired headset connected.
     */
    WEBRTC_AUDIO_WIRED_HEADSET,
    /**
     * Built-in microphone (default).
     */
    WEBRTC_AUDIO_EAR_PIECE
}
