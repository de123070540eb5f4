package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;

/**
 * A card identity made from the four card fields of a click or lifecycle model.
 */
class CardIdentityBuilder extends CardIdentity {
    private CardIdentityBuilder(String cardId, String cardRenderUuid, String variantId, String cardBackground) {
        setCardId(cardId);
        setCardRenderUuid(cardRenderUuid);
        setVariantId(variantId);
        setCardBackground(cardBackground);
    }

    static CardIdentityBuilder builder(String cardId, String cardRenderUuid, String variantId, String cardBackground) {
        return new CardIdentityBuilder(cardId, cardRenderUuid, variantId, cardBackground);
    }
}
