package com.valsaro.pr.analyticssdk.sdk.adobe;

import androidx.annotation.NonNull;

import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.analyticssdk.sdk.AnalyticsUrlEncodeCallback;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsProvider;

import java.util.Map;

import timber.log.Timber;

/**
 * The Adobe provider: forwards the events its config marks as Adobe actions or states, once
 * each. The Adobe Mobile SDK is not part of this build, so the forwarding is logged only.
 */
public class TmoAdobeSdkProvider implements TmoAnalyticsProvider {
    private final TmoAdobeSdkConfig config;

    public TmoAdobeSdkProvider(TmoAdobeSdkConfig config) {
        this.config = config;
    }

    @Override
    public void encodeURL(String httpUrl, AnalyticsUrlEncodeCallback callback) {
        callback.encodedUrl(httpUrl);
    }

    @Override
    public String experienceCloudId() {
        return null;
    }

    @Override
    public void sendAdvertisingInfo(@NonNull String advertisingId) {
        if (config.shareAdvertisingIDFeatureEnabled()) {
            Timber.d("Adobe advertising id set");
        }
    }

    @Override
    public boolean sendEventToAdobe(ClientSideEvent event) {
        if (!config.isEnabled() || !config.isAdobeCandidateEvent(event) || !config.eventHasNotBeenSentToAdobe(event)) {
            return false;
        }
        Timber.d("Adobe " + (config.isActionEvent(event) ? "action" : "state") + ": " + event.getEventType());
        return true;
    }

    @Override
    public void sendLifeCycleEvent(@NonNull String faves, @NonNull Map<String, String> data) {
        if (config.getTrackLifeCycleEvents()) {
            Timber.d("Adobe lifecycle event: " + faves);
        }
    }
}
