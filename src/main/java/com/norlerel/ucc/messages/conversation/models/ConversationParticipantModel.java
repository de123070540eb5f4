/*
 * Describes one participant in a conversation thread, with its URI, resource URI, role, status and
 * a flag for the participant's own entry. The static getResourceUri searches a participant list
 * for a URI, comparing the values that NumberUtils' getMinMatch produces for each side instead of
 * the raw strings.
 */
package com.norlerel.ucc.messages.conversation.models;

import com.norlerel.ucc.util.NumberUtils;

import java.util.List;

public class ConversationParticipantModel {

    /**
     * Not set by the constructor, so it stays 0 until setParticipantId is called.
     */
    private long mParticipantId;
    private String mUri;
    private String mResourceUri;
    private String mThreadResUri;
    private String mRole;
    private String mStatus;
    private boolean mYourown;

    /**
     * The thread resource URI and participant id are not taken here and must be set through their
     * setters.
     */
    public ConversationParticipantModel(String uri, String resourceUri, String role, String
            status, boolean yourOwn) {
        this.mUri = uri;
        this.mResourceUri = resourceUri;
        this.mRole = role;
        this.mStatus = status;
        this.mYourown = yourOwn;
    }

    public long getParticipantId() {
        return mParticipantId;
    }

    public void setParticipantId(long participantId) {
        this.mParticipantId = participantId;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public String getResourceUri() {
        return mResourceUri;
    }

    public void setResourceUri(String resourceUri) {
        this.mResourceUri = resourceUri;
    }

    public void setThreadResUri(String resourceUri) {
        this.mThreadResUri = resourceUri;
    }

    public String getThreadResUri() {
        return mThreadResUri;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public boolean getYourOwn() {
        return mYourown;
    }

    public void setYourOwn(boolean yourOwn) {
        this.mYourown = yourOwn;
    }


    /**
     * Returns the resource URI of the first participant whose getMinMatch value equals that of
     * participantURI, or null when none matches or the list is empty.
     */
    public static String getResourceUri( List<ConversationParticipantModel> participantModelList, String participantURI) {

        for(ConversationParticipantModel participantModel : participantModelList) {
            // Both sides go through getMinMatch, so two URIs written differently still match when
            // they produce equal values.
            if(NumberUtils.getInstance().getMinMatch(participantModel.getUri()).equals(NumberUtils.getInstance()
                    .getMinMatch(participantURI))) {
                return participantModel.mResourceUri;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ConversationParticipantModel{" +
                "mParticipantId=" + mParticipantId +
                ", mUri='" + mUri + '\'' +
                ", mResourceUri='" + mResourceUri + '\'' +
                ", mThreadResUri='" + mThreadResUri + '\'' +
                ", mRole='" + mRole + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mYourown=" + mYourown +
                '}';
    }
}
