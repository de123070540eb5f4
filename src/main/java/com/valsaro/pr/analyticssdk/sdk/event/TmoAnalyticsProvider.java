package com.valsaro.pr.analyticssdk.sdk.event;

import androidx.annotation.NonNull;

import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.analyticssdk.sdk.AnalyticsUrlEncodeCallback;

import java.util.Map;

/**
 * Provides an interface to the SDK.
 *
 */

public interface TmoAnalyticsProvider {

    /**
     * Encodes the http URL and hands the result to the callback
     */
    void encodeURL(String httpUrl, AnalyticsUrlEncodeCallback callback);

    /**
     * Register the experience cloud ID.
     */
    String experienceCloudId();

    /**
     * Sends the advertising id
     */
    void sendAdvertisingInfo(@NonNull String advertisingId);

    /**
     * Send an event to Adobe
     *
     * @param event
     */
    boolean sendEventToAdobe(ClientSideEvent event);

    /**
     * Send a life cycle event
     */
    void sendLifeCycleEvent(@NonNull String faves, @NonNull Map<String, String> data);

}
