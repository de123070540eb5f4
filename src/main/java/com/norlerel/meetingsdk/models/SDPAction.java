/*
 * Immutable value naming one SDP change to perform, such as adding or removing media, sending an
 * offer or closing RTP, for a given participant, plus whether that participant is the local one.
 * Identity covers participantId and action only, so two actions differing only in isMyOwn are
 * equal and hash the same, which collapses them into one in sets and map keys.
 */
package com.norlerel.meetingsdk.models;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Object to represent SDP actions.
 * @hide
 */
public class SDPAction {
    /**
     * May be null, as the constructor allows; equals and hashCode handle null through Objects.
     */
    private String participantId;
    private ActionType action;
    private boolean isMyOwn;

    public enum ActionType {
        ADD_VIDEO,
        REMOVE_VIDEO,
        REMOVE_AUDIO,
        ADD_AUDIO,
        SEND_OFFER,
        FIRST_OFFER_PER_MEETING,
        OFFER_AFTER_ICE_FAILED,
        CLOSE_RTP
    }

    //
    // -- ctor
    //

    public SDPAction(@Nullable String participantId, ActionType action, boolean isMyOwn) {
        this.participantId = participantId;
        this.action = action;
        this.isMyOwn = isMyOwn;
    }

    //
    // -- methods
    //

    public String getParticipantId() {
        return participantId;
    }

    public ActionType getAction() {
        return action;
    }

    public boolean isMyOwn() {
        return isMyOwn;
    }

    @Override
    public String toString() {
        // Leaves out isMyOwn, matching the fields equals uses.
        return "SDPAction: participantId: " + this.participantId + "; action: " + this.action;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SDPAction that = (SDPAction) obj;
        return Objects.equals(this.participantId, that.getParticipantId()) &&
                Objects.equals(this.action, that.getAction());
    }

    @Override
    public int hashCode() {
        return Objects.hash(participantId, action);
    }

}
