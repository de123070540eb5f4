/*
 * Carries a conference-session invitation as Gson reads it: receiver and originator addresses,
 * originator name, conference id, and lists of Link and Participant objects. Setters store what
 * they are given; a list argument is kept by reference, not copied. equals and hashCode read the
 * six fields directly rather than through the getters. They rely on Link and Participant equality
 * for the two lists.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class EntConfSessionInvitationNotification {

    @SerializedName("receiverAddress")
    @Expose
    private String mReceiverAddress;

    @SerializedName("originatorAddress")
    @Expose
    private String mOriginatorAddress;

    @SerializedName("originatorName")
    @Expose
    private String mOriginatorName;

    /**
     * Conference identifier string taken as sent; no format is checked here.
     */
    @SerializedName("conferenceId")
    @Expose
    private String mConferenceId;

    /**
     * Filled from the "link" JSON array; it stays null when the key is missing, so callers must
     * check before iterating.
     */
    @SerializedName("link")
    @Expose
    private List<Link> mLink;

    /**
     * Filled from the "participant" JSON array; like mLink, it is null when the key is absent.
     */
    @SerializedName("participant")
    @Expose
    private List<Participant> mParticipant;

    public String getReceiverAddress() {
        return mReceiverAddress;
    }

    public void setReceiverAddress(final String receiverAddress) {
        this.mReceiverAddress = receiverAddress;
    }

    public String getOriginatorAddress() {
        return mOriginatorAddress;
    }

    public void setOriginatorAddress(final String originatorAddress) {
        this.mOriginatorAddress = originatorAddress;
    }

    public String getOriginatorName() {
        return mOriginatorName;
    }

    public void setOriginatorName(final String originatorName) {
        this.mOriginatorName = originatorName;
    }

    public String getConferenceId() {
        return mConferenceId;
    }

    public void setConferenceId(final String conferenceId) {
        this.mConferenceId = conferenceId;
    }

    public List<Link> getLink() {
        return mLink;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here and change the
     * results of equals and hashCode.
     */
    public void setLink(final List<Link> link) {
        this.mLink = link;
    }

    public List<Participant> getParticipant() {
        return mParticipant;
    }

    public void setParticipant(final List<Participant> participant) {
        this.mParticipant = participant;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final EntConfSessionInvitationNotification that = (EntConfSessionInvitationNotification) o;
        // List comparison checks size and then elements in order, so the same participants in a
        // different order make two notifications unequal.
        return Objects.equals(mReceiverAddress, that.mReceiverAddress) &&
                Objects.equals(mOriginatorAddress, that.mOriginatorAddress) &&
                Objects.equals(mOriginatorName, that.mOriginatorName) &&
                Objects.equals(mConferenceId, that.mConferenceId) &&
                Objects.equals(mLink, that.mLink) &&
                Objects.equals(mParticipant, that.mParticipant);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mReceiverAddress, mOriginatorAddress, mOriginatorName, mConferenceId,
                mLink, mParticipant);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints all six fields, with the lists rendered by their own toString, which in turn
        // calls each Link's and Participant's toString.
        return "EntConfSessionInvitationNotification{" +
                "mReceiverAddress='" + mReceiverAddress + '\'' +
                ", mOriginatorAddress='" + mOriginatorAddress + '\'' +
                ", mOriginatorName='" + mOriginatorName + '\'' +
                ", mConferenceId='" + mConferenceId + '\'' +
                ", mLink=" + mLink +
                ", mParticipant=" + mParticipant +
                '}';
    }
}
