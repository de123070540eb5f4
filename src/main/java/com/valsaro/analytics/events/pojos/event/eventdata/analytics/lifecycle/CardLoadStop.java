/*
 * Marks the end of a card load with page and card identities, a download flag and a duration,
 * built by chained with-methods over LifecycleEvent.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

/**
 * Analytics event data: CardLoadStop.
 */
public class CardLoadStop extends LifecycleEvent {
    private PageIdentity pageIdentity;
    private CardIdentity cardIdentity;
    /**
     * Primitive boolean, so it reads false when withDownloadState is never called.
     */
    private boolean downloadState;
    /**
     * Boxed Long, so it stays null if withDuration is never called.
     */
    private Long duration;

    public CardLoadStop withPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

    public CardLoadStop withCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public CardLoadStop withDownloadState(boolean downloadState) {
        this.downloadState = downloadState;
        return this;
    }

    public CardLoadStop withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Wraps the parent's setComponentId so the chain keeps the CardLoadStop type.
     */
    public CardLoadStop withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
