/*
 * Observes the lifecycle to drive analytics: on create it makes new trace and activation ids and
 * records a first launch time, on each start it sends a foreground start event, and on each stop
 * it sends foreground stop and session end events. Activation ids are shared through the
 * ActivationId singleton, and a time kept in shared preferences decides when the session clock
 * starts. onCreate must run first, since the foreground methods can call toString on activationId.
 */
package com.valsaro.nalactivitysdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.valsaro.pr.analyticssdk.sdk.activationid.ActivationId;
import com.valsaro.pr.analyticssdk.sdk.activationid.TraceId;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.pr.analyticssdk.utils.AnalyticsPrefs;
import com.valsaro.pr.connectionsdk.sdk.CreateEndEventCallable;
import com.valsaro.pr.connectionsdk.sdk.CreateStartEventCallable;

import java.util.UUID;

public class AppLifeCycle implements LifecycleObserver {

    public static final String ANALYTICS_LAUNCH_PREF = "ANALYTICS_LAUNCH";
    private static final String FIRST_LAUNCH_TIME_KEY = "first_launch_time";
    /**
     * Made once per observer, so every foreground start and stop event carries the same id.
     */
    private UUID foreGroundUUID;
    /**
     * True only between onCreate and the first start, which marks the first foreground after
     * creation.
     */
    private boolean isSessionStarted;
    private long startTime;
    private UUID activationId;
    private Context context;

    public AppLifeCycle(Context context) {
        foreGroundUUID = UUID.randomUUID();
        isSessionStarted = false;
        activationId = null;
        this.context = context;
    }

    /**
     * This method is responsible for generating traceId and activationId during appFirstLaunch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        TraceId.getInstance().setTraceId(UUID.randomUUID());
        activationId = UUID.randomUUID();
        ActivationId.getInstance().setActivationUuid(activationId);


        // Saved only when none is stored yet, so later creates keep the earliest time.
        if(AnalyticsPrefs.getFirstLaunchTime()==0){
            AnalyticsPrefs.saveFirstLaunchTime();
        }
        isSessionStarted = true;
    }

    /**
     * This method calls Foreground EnterEvent
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {

        AnalyticsPrefs.saveLastLaunchTime();
        // A new id is made on every start except the first, which keeps the id from onCreate.
        // The start and end events use the same id as ActivationId.
        if (isSessionStarted) {
            TmoAnalytics.foregroundStartEvent(foreGroundUUID,isSessionStarted)
                    .componentId(getClass().getName())
                    .build();
            isSessionStarted = false;
        } else {
            activationId = UUID.randomUUID();
            ActivationId.getInstance().setActivationUuid(activationId);
            TmoAnalytics.foregroundStartEvent(foreGroundUUID, isSessionStarted)
                    .componentId(getClass().getName())
                    .build();
        }

        // Reading the stored time resets it, so read it only once
        long firstTimeInMills = retrieveFirstTimeInMills(context);
        // Zero means no stored time: a session start event is sent and timing begins now;
        // otherwise no start event is sent and the stored time is the start.
        if (firstTimeInMills==0){
            new CreateStartEventCallable(getClass().getCanonicalName(),activationId.toString()).call();
            startTime = System.currentTimeMillis();
        }else {
            startTime =firstTimeInMills;
        }


    }

    /**
     * This method calls Foregound ExitEvent
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {

        TmoAnalytics.foregroundStopEvent(foreGroundUUID)
                .componentId(getClass().getName())
                .build();
        // Duration is stop time minus startTime, e.g. a start at 1000 ms and a stop at 61000 ms
        // reports 60000.
        new CreateEndEventCallable(getClass().getCanonicalName(),1200,activationId.toString(),System.currentTimeMillis()-startTime).call();
    }

    /**
     * Returns the stored time, or 0 when none is stored, and writes 0 back, so the next call
     * returns 0 until the value is saved again.
     */
    public static long retrieveFirstTimeInMills(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                ANALYTICS_LAUNCH_PREF, Context.MODE_PRIVATE);
        long response = sharedPreferences.getLong(FIRST_LAUNCH_TIME_KEY, 0L);
        sharedPreferences.edit().putLong(FIRST_LAUNCH_TIME_KEY, 0L).apply();
        return response;
    }
}
