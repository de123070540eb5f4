package com.norlerel.stubs.natives;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The objects org.webrtc's native library would hold (tracks, senders, receivers, transceivers),
 * for the org.webrtc shadows in this folder: each gets a handle that the Java wrappers carry.
 */
final class WebRtcNatives {
    String kind;
    String id;
    long track;
    long sender;
    long receiver;
    boolean enabled = true;
    boolean stopped;
    Object direction;

    private static final Map<Long, WebRtcNatives> all = new ConcurrentHashMap<>();
    private static long last;

    static synchronized long add(String kind, String id) {
        WebRtcNatives n = new WebRtcNatives();
        n.kind = kind;
        n.id = id;
        all.put(++last, n);
        return last;
    }

    static WebRtcNatives get(long handle) {
        return all.get(handle);
    }
}
