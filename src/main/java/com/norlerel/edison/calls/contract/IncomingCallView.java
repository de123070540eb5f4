/*
 * A minimal incoming-call screen that exposes its session id and a call-end background.
 */
package com.norlerel.edison.calls.contract;

public interface IncomingCallView {
    String getIncomingCallSessionId();

    void showCallEndBackground();

}
