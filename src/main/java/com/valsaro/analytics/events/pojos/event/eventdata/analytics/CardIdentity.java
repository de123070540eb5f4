package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

/**
 * Analytics event data: CardIdentity.
 */
public class CardIdentity {

}
