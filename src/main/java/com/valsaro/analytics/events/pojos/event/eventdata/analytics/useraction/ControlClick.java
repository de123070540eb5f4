/*
 * Records a click on a control: control name, element location, destination page or URL, and card
 * identity. Unlike most event classes here it uses void setters plus getters, so values are set in
 * separate statements rather than in a chain.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;

/**
 * Analytics event data: ControlClick.
 */
public class ControlClick extends AnalyticsEventWithPage {
    private String controlName;
    private String elementLocation;
    private String pageDestination;
    /**
     * Has a setter but no getter, as does cardIdentity below.
     */
    private String urlDestination;
    private CardIdentity cardIdentity;

    public String getControlName() {
        return controlName;
    }

    public String getElementLocation() {
        return elementLocation;
    }

    public String getPageDestination() {
        return pageDestination;
    }

    public void setElementLocation(String elementLocation) {
        this.elementLocation = elementLocation;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public void setPageDestination(String pageDestination) {
        this.pageDestination = pageDestination;
    }

    public void setUrlDestination(String urlDestination) {
        this.urlDestination = urlDestination;
    }

    /**
     * Void setter, so there is nothing to chain on after it.
     */
    public void setCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
    }
}
