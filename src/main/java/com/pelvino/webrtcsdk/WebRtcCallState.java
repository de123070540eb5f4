package com.pelvino.webrtcsdk;

/**
 * This enum contains call states for an existing call
 */

enum WebRtcCallState {
    /**
     * Initial state. setCbState never maps any status to it.
     */
    None,
    Init,
    EarlyRequest,
    Request,
    Connecting,
    Active,
    Timeout,
    Rejected,
    End,
    Failed
}
