package com.valsaro.pr.eventcollector;

import android.content.Context;

import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.androidcommon.log.TmoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the analytics events for delivery to the event collector service. No collector service
 * is reachable from this app's build, so the events are kept in memory, up to the last 100.
 */
public class EventCollector {
    private static final int MAX_EVENTS = 100;
    private static EventCollector instance;
    private final List<ClientSideEvent> events = new ArrayList<>();

    private EventCollector(Context context) {
    }

    public static synchronized EventCollector getEventCollector(Context context) {
        if (instance == null) {
            instance = new EventCollector(context);
        }
        return instance;
    }

    public synchronized void postEvents(List<ClientSideEvent> newEvents) {
        events.addAll(newEvents);
        while (events.size() > MAX_EVENTS) {
            events.remove(0);
        }
        TmoLog.d("EventCollector holds " + events.size() + " events");
    }

    public synchronized List<ClientSideEvent> getEvents() {
        return new ArrayList<>(events);
    }
}
