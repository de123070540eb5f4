/*
 * Declares what the attendees screen asks of its presenter: host status and identity, the
 * conference type, inviting someone by call, message or email, handing over the host role, and
 * muting, unmuting or removing scheduled-meeting participants, with bind and unbind marking when
 * the presenter receives events.
 */
package com.norlerel.ucc.conference.presenter;

import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;

import java.util.List;

public interface AttendeesPresenter {

    boolean isHost();

    void setConfType(ConferenceAudioFragment.ConferenceType conferenceType);

    ConferenceAudioFragment.ConferenceType getConfType();

    void inviteViaCall(String participantId);

    void inviteViaMessaging(String participantId);

    void inviteViaEmail(String participantId);

    void makeHost(String sessionId, String participantId);

    String getHost();

    void clickScheduledMeetingMuteParticipant(String meetingId, String participantUri);

    void clickScheduledMeetingMuteAll(String meetingId);

    void clickScheduledMeetingUnmuteParticipant(String meetingId, String participantUri);

    void clickScheduledMeetingUnMuteAll(String meetingId);

    void removeParticipants(String meetingId, List<String> participantUris);

    void clickScheduledMeetingRemoveParticipant(String meetingId, String participantUri);

    void bind();

    void unbind();
}
