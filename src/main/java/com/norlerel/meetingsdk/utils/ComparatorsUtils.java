package com.norlerel.meetingsdk.utils;

import com.norlerel.meetingsdk.models.Participant;

/**
 * Utility class for comparing two participants.
 */
public class ComparatorsUtils {
    /**
     * Compares between two participants
     * First save the host as the highest
     * Next save all the participants where their name is not a phone number
     * Then alphabetically sort by name
     * @param a  first participant
     * @param b  second participant
     * @return 0 in case of equals
     *         negative number if b is larger that a
     *         positive number if a is larger that b
     */
    public static int compareParticipantList(Participant a, Participant b) {
        boolean aIsHost = "host".equalsIgnoreCase(a.getRole());
        boolean bIsHost = "host".equalsIgnoreCase(b.getRole());
        boolean aIsPhoneNumber = Utils.isParticipantNameIsPhoneNumber(a.getName());
        boolean bIsPhoneNumber = Utils.isParticipantNameIsPhoneNumber(b.getName());
        // Host ranks first, whatever the names.
        if (aIsHost != bIsHost)
            return getAscending(aIsHost, bIsHost);

        // Negating both flags puts names that are not phone numbers ahead of phone-number names.
        if (aIsPhoneNumber != bIsPhoneNumber)
            return getAscending(!aIsPhoneNumber, !bIsPhoneNumber);

        // compareTo is case sensitive, so every uppercase initial sorts before any lowercase one,
        // e.g. "Zed" before "adam".
        return a.getName().compareTo(b.getName());

    }

    /* This code will
       return 0 if ( aIsX == bIsX)
       return -1 if ( aIsX == true && bIsX==false)
       return 1 if ( aIsX == false && bIsX==true)
    * */
    private static int getAscending(boolean aIsHost, boolean bIsHost) {
        return (bIsHost ? 1 : 0) - (aIsHost ? 1 : 0);
    }
}
