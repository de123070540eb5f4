/*
 * Keeps one process-wide card treatment campaign ID in a lazily created singleton. The private
 * constructor forces access through getInstance, and the ID reads null until setCampaignId stores
 * one.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

/**
 * Provides a singleton class for the card treatment campaign id.
 *
 */
public class CardTreatment {
    private static volatile CardTreatment instance = null;

    private String campaignId = null;

    private CardTreatment() {

    }

    public static CardTreatment getInstance() {
        if (instance == null) {
            synchronized (CardTreatment.class) {
                if (instance == null) {
                    instance = new CardTreatment();
                }
            }
        }

        return instance;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId ) {
        this.campaignId = campaignId;
    }
}
