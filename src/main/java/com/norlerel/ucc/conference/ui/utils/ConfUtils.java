/*
 * Converts between the conference layer's ConferenceParticipant and the data layer's Participant.
 * Four overloads of buildConfParticipantList wrap a URI, a name and URI, an array of URIs, or a
 * list of Participant objects into a new ArrayList of ConferenceParticipant. buildParticipantList
 * maps the other way. Each call builds its own list and shares no state, so the methods can be
 * called in any order.
 */
package com.norlerel.ucc.conference.ui.utils;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.data.model.Participant;

import java.util.ArrayList;
import java.util.List;

public class ConfUtils {

    public static ArrayList<ConferenceParticipant> buildConfParticipantList(String uri) {
        ArrayList<ConferenceParticipant> participants = new ArrayList<ConferenceParticipant>();
        // The name is passed as null, so this single participant is identified by its URI alone.
        ConferenceParticipant conferenceParticipant = new ConferenceParticipant(null, uri);
        participants.add(conferenceParticipant);
        return participants;
    }

    public static ArrayList<ConferenceParticipant> buildConfParticipantList(String name, String uri) {
        ArrayList<ConferenceParticipant> participants = new ArrayList<ConferenceParticipant>();
        ConferenceParticipant conferenceParticipant = new ConferenceParticipant(name, uri);
        participants.add(conferenceParticipant);
        return participants;
    }

    public static ArrayList<ConferenceParticipant> buildConfParticipantList(String[] uris) {
        ArrayList<ConferenceParticipant> participants = new ArrayList<ConferenceParticipant>();
        // Entries follow the array order, and duplicate URIs give duplicate entries. A null array
        // throws NullPointerException when the loop starts.
        for (String uri : uris) {
            ConferenceParticipant conferenceParticipant = new ConferenceParticipant(null, uri);
            participants.add(conferenceParticipant);
        }
        return participants;
    }

    public static ArrayList<ConferenceParticipant> buildConfParticipantList(List<Participant> participantList) {
        ArrayList<ConferenceParticipant> participants = new ArrayList<ConferenceParticipant>();
        for (Participant participant : participantList) {
            // Only the number or URI is carried over, with false given to getNumberOrUri. The
            // display name is not kept and the new entry's name is null.
            ConferenceParticipant conferenceParticipant = new ConferenceParticipant(null, participant.getNumberOrUri(false));
            participants.add(conferenceParticipant);
        }
        return participants;
    }

    public static List<Participant> buildParticipantList(List<ConferenceParticipant> participantList) {
        List<Participant> participants = new ArrayList<Participant>();

        for (ConferenceParticipant conferenceParticipant : participantList) {
            // Name, URI, image URL and contact id are copied across. Any other Participant field
            // keeps whatever value the no-argument constructor gives it.
            Participant participant = new Participant();
            participant.setDisplayName(conferenceParticipant.getName());
            participant.setUri(conferenceParticipant.getUri());
            participant.setPhotoUri(conferenceParticipant.getImageUrl());
            participant.setContactId(conferenceParticipant.getContactId());
            participants.add(participant);
        }

        return participants;
    }
}
