package com.pelvino.webrtcsdk;

/**
 * Status codes of UCC operations.
 */
public enum WEBRTC_STATUS_CODE {
    /**
     * WebRtc operation successful.
     */
    WEBRTC_STATUS_OK,
    /**
     * Default error status.
     */
    WEBRTC_STATUS_FAILED,
    /**
     * Invalid state.
     */
    WEBRTC_STATUS_INVALIDSTATE,
    /**
     * Invalid arguments were passed.
     */
    WEBRTC_STATUS_INVALIDCONFIG,
    /**
     * Failed to allocate memory.
     */
    WEBRTC_STATUS_MEMORYERROR,
    /**
     * Destroy called without activate.
     */
    WEBRTC_STATUS_ACTIVATIONERROR,
    /**
     * Failed to start new worker thread.
     */
    WEBRTC_STATUS_STARTUPERROR,
    /**
     * WebRtc is not activated.
     */
    WEBRTC_STATUS_NOTACTIVATED,
    /**
     * Start a Audio/Video call failed. Internal failure while trying to perform operation.
     */
    WEBRTC_STATUS_OPERATIONFAILED,
    /**
     * Try to start a Audio/Video call when there is an existing active call.
     */
    WEBRTC_STATUS_AUDIO_SESSION_EXISTS,
    /**
     * Try to start a Audio/Video call for a number of sessions exceeding the maximum.
     */
    WEBRTC_STATUS_TOO_MANY_SESSIONS,
    /**
     * A sharing session already exists.
     */
    WEBRTC_STATUS_SHARING_SESSION_EXISTS,
    /**
     * Try to start a Audio/Video call when microphone is used by other application.
     */
    WEBRTC_STATUS_MIC_BUSY
}
