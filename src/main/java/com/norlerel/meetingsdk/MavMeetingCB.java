package com.norlerel.meetingsdk;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.norlerel.meetingsdk.models.Participant;

/**
 * Callback class that receives all messages from the meeting backend. Including:
 * <ul>
 * <li>IncomingMeeting messages
 * <li>MeetingEvents
 * <li>Events that require action from the UI (such as add participant, hide/display the meeting, etc)
 * <li>Updates in participant state (such as muting, connecting or disconnect, etc)
 * <li>RTP stats updates
 * </ul>
 * <p>
 * Use the MavMeetingAPI.registerMavMeetingCB() to register a callback object and the
 * MavMeetingAPI.unregisterMavMeetingCB() to remove it.
 */
@MainThread
public interface MavMeetingCB {
    public enum MeetingState {
        MEETING_IDLE,
        MEETING_INIT,
        MEETING_START,
        MEETING_CONNECTED,
        MEETING_END,
        MEETING_HOLD_PROCESS,
        MEETING_HOLD,
        MEETING_RESUME,
        MEETING_RESUME_PROCESS,
        MEETING_RECONNECTING,
        MEETING_RECONNECTING_COMPLETE,
        MEETING_LOCKED,
        MEETING_UNLOCKED,
        MEETING_TERMINATED,
        MEETING_FAILED,
        MEETING_NO_NETWORK,
        AUDIO_MUTE,
        AUDIO_UNMUTE,
        VIDEO_START,
        VIDEO_END,
        SS_PUBLISHER_START,
        SS_PUBLISHER_END,
        SS_START,
        SS_END,
        SS_FAILED,
        RECORDING,
        RECORD_PAUSE,
        RECORD_STOP,
    }

    /**
     * Values passed to onParticipantStateChanged. Paired values such as MUTED/UN_MUTED and
     * RAISED_HAND/LOWER_HAND report the two directions of one change.
     */
    public enum ParticipantState {
        INVITED,
        REJECTED,
        CONNECTED,
        DISCONNECTED,
        MUTED,
        UN_MUTED,
        MUTING,
        DISCONNECTING,
        SPEAKING,
        NOT_SPEAKING,
        RAISED_HAND,
        LOWER_HAND,
        HOLD,
        FAILED
    }

    /**
     * Passed to onAction. Each one asks the application to act, typically by calling
     * MavMeetingAPI.
     */
    public enum Action {
        ADD_PARTICIPANT,
        SHOW_PARTICIPANT_LIST,
        SHOW_CHAT,
        SHOW_MEETING,
        HIDE,
    }

    /**
     * Called when a new incoming meeting invite is received.
     * <p>
     *
     * @param meetingId The Id of the new meeting.
     * @param meetingName The name of the new meeting.
     * @param inviterDisplayName The Display name of the inviter.
     * @param inviterId The user Id of the inviter.
     */
    public void onIncomingMeeting(String meetingId, @Nullable String meetingName, @Nullable String inviterDisplayName, @Nullable String inviterId);

    /**
     * Notifies about a meeting event change.
     * <p>
     *
     * @param meetingId The Id of the meeting.
     * @param meetingState The new state of the meeting.
     * @param response The reason of the event
     */
    public void onMeetingEvent(String meetingId, MeetingState meetingState, MavResponse response);

    /**
     * Notifies about a meeting action that the
     * user of ths API might need to take care of.
     * <p>
     * After getting an action the user is required to
     * use the MavMeetingAPI to take action and handle the event.
     *
     * @param meetingId The Id of the meeting for this action.
     * @param action The action required, take action and call the appropriate function
     *               in the MavMeetingAPI
     */
    public void onAction(String meetingId, Action action);

    /**
     * Notifies about participants state change.
     *
     * @param meetingId The Id of the meeting for this action.
     * @param participant A participant object containing
     *                    details about the participant.
     */
    public void onParticipantStateChanged(String meetingId, Participant participant);

    /**
     * Receives the RTP stats from the inner parts of the SDK.
     * <p>
     *
     * @param text containing the rtp data
     */
    public void onRTPStatsUpdate(String meetingId, String text);
}
