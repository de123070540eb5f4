/*
 * Fetches the device advertising ID off the calling thread, then records an advertising-info event
 * and hands the ID to the SDK. run() first sets a flag on the shared lifecycle builder, then
 * builds and queues the info event through the event handler, and only then forwards the ID. A
 * caught exception at any of these steps is logged and skips the steps after it.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;
import com.valsaro.pr.androidcommon.log.TmoLog;

import java.io.IOException;

class AdvertisingIdThread extends Thread {
    final AnalyticsEventHandler eventSender;
    final LifecycleEventBuilder lifecycleEvent;

    AdvertisingIdThread(AnalyticsEventHandler eventSender, LifecycleEventBuilder lifecycleEvent) {
        this.eventSender = eventSender;
        this.lifecycleEvent = lifecycleEvent;
    }

    @Override
    public void run() {
        // Without an SDK context nothing is queued or sent.
        if(TmoAnalyticsSdk.getContext() != null) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(TmoAnalyticsSdk.getContext());
                // The visible flag takes the limit-ad-tracking value, and is set before the
                // builder is passed to buildInfoEventByType.
                lifecycleEvent.setVisible(adInfo.isLimitAdTrackingEnabled());
                String eventType = "analytics.info.advertising_info";
                eventSender.queueEvent(eventType, eventSender.buildInfoEventByType(eventType, lifecycleEvent));
                TmoAnalyticsSdk.sendAdvertisingInfo(adInfo.getId());
            } catch (GooglePlayServicesRepairableException |
                    GooglePlayServicesNotAvailableException |
                    IOException |
                    IllegalStateException exception) {
                TmoLog.e(exception);
            }
        }
    }
}
