/*
 * Callback for an incoming invitation that went unanswered before its timeout.
 */
package com.norlerel.ucc.conference.ui.fragments;

public interface ConferenceIncomingView {
    void onIncomingTimeout(String meetingId);
}
