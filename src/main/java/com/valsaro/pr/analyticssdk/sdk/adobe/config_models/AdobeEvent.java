package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

/**
 * One event type the Adobe config forwards, as an action or a state, with its share condition.
 */
public class AdobeEvent {
    private String eventType;
    private boolean isAction;
    private ShareCondition shareCondition = new ShareCondition();

    public String getEventType() {
        return eventType;
    }

    public boolean isAction() {
        return isAction;
    }

    public ShareCondition getShareCondition() {
        return shareCondition;
    }
}
