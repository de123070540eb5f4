/*
 * Row for a predefined-group list, either a Header or an Attendee, with values attached under Key
 * enum constants; getExtra returns null for a key that was never put.
 */
package com.norlerel.ucc.findmefollowme.models;

import java.util.HashMap;

public class PredefinedGroupItem {

    public enum Type {
        Header,
        Attendee
    }

    public enum Key {
        GroupName,
        AttendeeId,
        AttendeeRawId,
        AttendeeName,
        AttendeeEmail
    }

    private final HashMap<Key, Object> extras;

    private final Type type;

    public PredefinedGroupItem(Type type) {
        this.type = type;
        extras = new HashMap<>();
    }

    public Type type() {
        return type;
    }

    public int typeInt() {
        // Header maps to 0 and Attendee to 1; the default branch also returns 1.
        switch(type) {
            case Header:
                return 0;
            case Attendee:
            default:
                return 1;
        }
    }

    public void putExtra(Key key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(Key key) {
        return extras.get(key);
    }
}
