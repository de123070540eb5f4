package com.norlerel.ucc.domain.interactor.uccsdk;

import android.widget.LinearLayout;

import com.norlerel.ucc.domain.interactor.base.Interactor;

/**
 * Screen-share commands and events. Callbacks are not keyed by session, so every event carries its
 * conference id.
 */
public interface UCCSDKScreenShareInteractor extends Interactor {

    /**
     * The interface that is used by the UI Layer to listen to Screen Share
     * specific data and events.
     */

    public interface Callback {


        //command status callbacks
        public void uccScreenShareAcceptCnf(String conferenceId, boolean status);

        public void uccScreenShareRejectCnf(String conferenceId, boolean status);

        public void uccScreenShareEndCnf(String conferenceId, boolean status);

        //indications callbacks
        public void uccOnReceivedScreenShareActive(String conferenceId);

        public void uccOnReceivedScreenShareEnd(String conferenceId);

        /**
         * uccSetSharingLayout, uccStartEditShareSessionCnf and OnUccSharingControlStatus match
         * UCCSDKMeetingInteractor.Callback exactly, so one implementing class handles both sources
         * with a single method each.
         */
        public void uccSetSharingLayout(String conferenceId, LinearLayout linearLayout);

        public void uccStartEditShareSessionCnf(String conferenceId, boolean status);
        public void OnUccSharingControlStatus(String conferenceId, boolean isControlSet);
    }

    /**
     * Registers the callback with the interactor so as to update the UI.
     *
     * @param callback A callback interface
     */
    public void addCallback(Callback callback);

    public void removeCallback(Callback callback);

    //command methods
    public void uccScreenShareAccept(String conferenceId);

    public void uccScreenShareReject(String conferenceId);

    public void uccScreenShareEnd(String conferenceId);

    /**
     * These four methods also appear on UCCSDKMeetingInteractor with the same signatures.
     */
    public void uccShowKeyboard(String conferenceId);
    public void uccHideKeyboard(String conferenceId);
    public void uccStartEditShareSession(String conferenceId);
    public void uccStopEditShareSession(String conferenceId);
}
