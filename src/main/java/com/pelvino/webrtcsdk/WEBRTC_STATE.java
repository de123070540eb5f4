package com.pelvino.webrtcsdk;

/**
 * Status as notified by the webrtcMgr callbacks.
 */
public enum WEBRTC_STATE {
    /**
     * No active video session.
     */
    WEBRTC_STATE_IDLING,
    /**
     * Proceeding status.
     */
    WEBRTC_STATE_PROCEEDING,
    /**
     * Active video session.
     */
    WEBRTC_STATE_ACTIVE,
    /**
     * Receding or leaving video session.
     */
    WEBRTC_STATE_RECEDING
}
