/*
 * Four string fields describing a card, each with a getter, a plain setter and a chaining with
 * method. The setter and the with method for a field write the same value, so either can be used.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

/**
 * Analytics event data: CardIdentity.
 */
public class CardIdentity {
    private String cardId;
    private String cardRenderUuid;
    private String variantId;
    private String cardBackground;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardRenderUuid(String cardRenderUuid) {
        this.cardRenderUuid = cardRenderUuid;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public void setCardBackground(String cardBackground) {
        this.cardBackground = cardBackground;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardRenderUuid() {
        return cardRenderUuid;
    }

    public String getVariantId() {
        return variantId;
    }

    public String getCardBackground() {
        return cardBackground;
    }

    /**
     * Returns this so an instance can be built in one expression, for example new
     * CardIdentity().withCardId(a).withVariantId(b).
     */
    public CardIdentity withCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public CardIdentity withCardRenderUuid(String cardRenderUuid) {
        this.cardRenderUuid = cardRenderUuid;
        return this;
    }

    public CardIdentity withVariantId(String variantId) {
        this.variantId = variantId;
        return this;
    }

    public CardIdentity withCardBackground(String cardBackground) {
        this.cardBackground = cardBackground;
        return this;
    }
}
