/*
 * Holds five string values decoded by Gson from hyphenated JSON keys such as sip-call-id, or
 * filled through public setters. equals, hashCode and toString all go through the getters and
 * cover the same five fields, so equal objects also hash alike.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RcsData {
    /**
     * A key absent from the JSON leaves this field null. SerializedName is required because the
     * keys contain hyphens.
     */
    @SerializedName("sip-call-id")
    @Expose
    private String mSipCallId;

    @SerializedName("feature-tag")
    @Expose
    private String mFeatureTag;

    @SerializedName("p-asserted-service")
    @Expose
    private String mPAssertedService;

    /**
     * The contribution and conversation ids are kept as plain strings, and nothing in this class
     * checks their format.
     */
    @SerializedName("contribution-id")
    @Expose
    private String mContributionId;

    @SerializedName("conversation-id")
    @Expose
    private String mConversationId;

    /** @param sipCallId the sipCallId to set */
    public void setSipCallId(String sipCallId) {
        this.mSipCallId = sipCallId;
    }

    /** @return String for Sip Call Id */
    public String getSipCallId() {
        return mSipCallId;
    }

    /** @param featureTag  for Feature Tag*/
    public void setFeatureTag(String featureTag) {
        this.mFeatureTag = featureTag;
    }

    /** @return String for Feature Tag */
    public String getFeatureTag() {
        return mFeatureTag;
    }

    /** @param pAssertedService  for PAssertedService */
    public void setPAssertedService(String pAssertedService) {
        this.mPAssertedService = pAssertedService;
    }

    /** @return String for PAssertedService */
    public String getPAssertedService() {
        return mPAssertedService;
    }

    /**
     * @param contributionId
     *            the contributionId to set
     */
    public void setContributionId(String contributionId) {
        this.mContributionId = contributionId;
    }

    /** @return the mContributionId */
    public String getContributionId() {
        return mContributionId;
    }

    /**
     * @param conversationId
     *            the conversationId to set
     */
    public void setConversationId(String conversationId) {
        this.mConversationId = conversationId;
    }

    /** @return the mConversationId */
    public String getConversationId() {
        return mConversationId;
    }

    /**
     * Each value is quoted even when null, so an empty object prints RcsData{mSipCallId='null',
     * mFeatureTag='null', mPAssertedService='null', mContributionId='null',
     * mConversationId='null'}.
     */
    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RcsData{");
        sb.append("mSipCallId='").append(getSipCallId()).append('\'');
        sb.append(", mFeatureTag='").append(getFeatureTag()).append('\'');
        sb.append(", mPAssertedService='").append(getPAssertedService()).append('\'');
        sb.append(", mContributionId='").append(getContributionId()).append('\'');
        sb.append(", mConversationId='").append(getConversationId()).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * The getClass comparison keeps subclasses unequal to RcsData. Objects.equals makes two nulls
     * match, so two empty objects are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RcsData rcsData = (RcsData) o;
        return (Objects.equals(getSipCallId(), rcsData.getSipCallId()) &&
                Objects.equals(getFeatureTag(), rcsData.getFeatureTag()) &&
                Objects.equals(getPAssertedService(), rcsData.getPAssertedService()) &&
                Objects.equals(getContributionId(), rcsData.getContributionId()) &&
                Objects.equals(getConversationId(), rcsData.getConversationId()));
    }

    /**
     * Uses the same five values as equals in a single Objects.hash call. Because the setters are
     * public, changing a field after the object is stored in a HashSet or used as a HashMap key
     * changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getSipCallId(), getFeatureTag(), getPAssertedService(), getContributionId(), getConversationId());
    }
}
