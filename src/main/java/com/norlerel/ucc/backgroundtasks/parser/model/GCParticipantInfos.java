/*
 * Holds a participant list, a resource URL and a client correlator as a Gson-mapped bean, each
 * field bound to the JSON key in its @SerializedName. Gson or the setters fill it, and the public
 * getters read it back. equals, hashCode and toString all go through those getters, so all three
 * agree on which three fields define the value.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class GCParticipantInfos {

    /**
     * Gson fills this from a JSON array under "participant". List.equals is order-sensitive, so
     * two objects holding the same participants in a different order are not equal.
     */
    @SerializedName("participant")
    @Expose
    private List<GCParticipantInfo> mParticipantInfos;

    @SerializedName("resourceURL")
    @Expose
    private String mResourceUrl;

    @SerializedName("clientCorrelator")
    @Expose
    private String mClientCorrelator;

    public void setParticipantInfo(List<GCParticipantInfo> participantInfos) {
        this.mParticipantInfos = participantInfos;
    }

    public List<GCParticipantInfo> getParticipantInfos() {
        return mParticipantInfos;
    }

    public void setResourceUrl(String resourceUrl) {
        this.mResourceUrl = resourceUrl;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setClientCorrelator(String clientCorrelator) {
        this.mClientCorrelator = clientCorrelator;
    }

    public String getClientCorrelator() {
        return mClientCorrelator;
    }

    @NonNull
    @Override
    public String toString() {
        return "{ " + "participant: " + getParticipantInfos() + ", resourceUrl:" + getResourceUrl() + ", clientCorrelator: " + getClientCorrelator() + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a GCParticipantInfos, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        GCParticipantInfos participantInfos = (GCParticipantInfos) o;

        if (!Objects.equals(getParticipantInfos(), participantInfos.getParticipantInfos()))
            return false;
        if (!Objects.equals(getResourceUrl(), participantInfos.getResourceUrl())) return false;
        return Objects.equals(getClientCorrelator(), participantInfos.getClientCorrelator());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getParticipantInfos(), getResourceUrl(), getClientCorrelator());
    }
}
