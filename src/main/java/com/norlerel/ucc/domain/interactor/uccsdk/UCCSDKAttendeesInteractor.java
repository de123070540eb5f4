package com.norlerel.ucc.domain.interactor.uccsdk;

import com.norlerel.ucc.domain.interactor.base.Interactor;

/**
 * Callback confirms six of the requests, each with meetingId and a success flag.
 * uccScheduledMeetingLock has no confirmation in Callback, so its result is not reported through
 * this interface.
 */
public interface UCCSDKAttendeesInteractor extends Interactor {

    /**
     * Add callbacks for events related to call attendees..
     * @param callback User interface implementing the callback
     */
    void addCallback(Callback callback);

    /**
     * Remove the callback subscribed to events related to call attendees.
     * @param callback User interface implementing the callback
     */
    void removeCallback(Callback callback);

    /**
     * Invokes change host method from sdk.
     * @param meetingId Meeting id
     * @param hostId New host id
     */
    void uccScheduleMeetingChangeHost(String meetingId, String hostId);

    /**
     * Invokes the mute all method from sdk.
     * @param meetingId Meeting id
     */
    void uccScheduledMeetingMuteAll(String meetingId);

    /**
     * Invokes the un mute all method from sdk.
     * @param meetingId Meeting id
     */
    void uccScheduledMeetingUnMuteAll(String meetingId);

    /**
     * Invokes the mute participant method from sdk.
     * @param meetingId Meeting id
     * @param participantId participant id
     */
    void uccScheduledMeetingMuteParticipant(String meetingId, String participantId);

    /**
     * Invokes the unmute participant method from sdk.
     * @param meetingId Meeting id
     * @param participantId participant id
     */
    void uccScheduledMeetingUnmuteParticipant(String meetingId, String participantId);

    /**
     * Invokes the remove participant method from sdk.
     * @param meetingId Meeting id
     * @param participantId participant id
     */
    void uccScheduledMeetingRemoveParticipant(String meetingId, String participantId);

    /**
     * Invokes the lock room method from sdk.
     * @param meetingId Meeting id
     * @param mLock lock status
     */
    void uccScheduledMeetingLock(String meetingId, boolean mLock);

    /**
     * A subscriber will be notified of the callbacks related to call attendees.
     */
    public interface Callback {
        /**
         * Confirmations echo only meetingId, not the host or participant id. Two pending
         * per-participant requests in one meeting therefore give confirmations that cannot be told
         * apart.
         */
        void uccScheduledMeetingChangeHostCnf(String meetingId, boolean success);
        void uccScheduledMeetingMuteAllCnf(String meetingId, boolean success);
        void uccScheduledMeetingUnMuteAllCnf(String meetingId, boolean success);
        void uccScheduledMeetingMuteParticipantCnf(String meetingId, boolean success);
        void uccScheduledMeetingUnmuteParticipantCnf(String meetingId, boolean success);
        void uccScheduledMeetingRemoveParticipantCnf(String meetingId, boolean success);
    }
}
