/*
 * Operations a participant list screen accepts: switching between list and grid display, replacing
 * the whole list, adding, removing and updating by position, and a refresh after the meeting host
 * changes.
 */
package com.norlerel.ucc.conference.ui.fragments;

import com.norlerel.ucc.conference.models.ConferenceParticipant;

import java.util.List;

public interface ConferenceParticipantList {
    void showList(List<ConferenceParticipant> participants);
    void showGrid(List<ConferenceParticipant> participants);
    void setConferenceParticipantsList(List<ConferenceParticipant> participants);
    void addConferenceParticipant(int position, ConferenceParticipant participant);
    void removeConferenceParticipant(int position);
    void updateConferenceParticipant(int position, ConferenceParticipant participant);
    void onHostChanged();
}
