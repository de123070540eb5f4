/*
 * Names and payloads of the lifecycle events that a state machine broadcasts on the event bus: one
 * after construction finishes and one when its loop stops. Each payload carries the machine's name
 * so listeners can tell machines apart.
 */
package com.valsaro.pr.androidcommon.statemachine;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.eventbus.BusEventData;

@SuppressWarnings("unused")
public final class BusEventsStateMachine {
    private static final String NAMESPACE = "statemachine.event";

    /**
     * Names are the namespace plus a suffix, so this one is "statemachine.event.stopped".
     */
    public static final String STOPPED = NAMESPACE + ".stopped";
    public static final String INITIALIZED = NAMESPACE + ".initialized";

    public static final class Stopped implements BusEventData {
        @NonNull
        @SuppressWarnings("WeakerAccess")
        public String name;

        @Override
        public String toString() {
            return "Stopped{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }

    public static final class Initialized implements BusEventData {
        @NonNull
        @SuppressWarnings("WeakerAccess")
        public String name;

        @Override
        public String toString() {
            return "Initialized{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }

    private BusEventsStateMachine() { }
}
