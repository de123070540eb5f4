/*
 * Declares lifecycle, timeout cancellation and meeting-id access for an incoming conference
 * invitation's presenter.
 */
package com.norlerel.ucc.conference.presenter;

public interface ConferenceIncomingPresenter {

    void bind();

    void unbind();

    void cancelTimeout();

    String getMeetingId();

}
