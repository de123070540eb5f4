/*
 * Immutable named event carrying optional BusEventData. Subscribers match on the name and then
 * fetch the payload cast to the type they expect.
 */
package com.valsaro.pr.androidcommon.eventbus;

import androidx.annotation.NonNull;

public final class BusEvent {
    private final String name;
    private final BusEventData data;

    public BusEvent(@NonNull String name, BusEventData data) {
        this.name = name;
        this.data = data;
    }

    public BusEvent(@NonNull String name) {
        this(name, null);
    }

    public String getName() {
        return name;
    }

    public boolean isEvent(String eventName) {
        return getName().equals(eventName);
    }

    public <T extends BusEventData> T getData(@NonNull Class<T> clazz) {
        // Class.cast returns null when there is no data and throws ClassCastException if the
        // payload is of another type.
        return clazz.cast(this.data);
    }

    public boolean hasData() {
        return data != null;
    }

    @Override
    public String toString() {
        if (hasData()) {
            return getName() + ": " + data;
        }
        return getName();
    }
}
