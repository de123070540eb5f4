/*
 * Id, kind and the enabled flag live in the handle's WebRtcNatives record. The state is fixed at
 * LIVE, where the library can report ENDED.
 */
package com.norlerel.stubs.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.MediaStreamTrack;

/** Stands in for org.webrtc's native media tracks (see {@link WebRtcNatives}). */
@Implements(MediaStreamTrack.class)
public class ShadowMediaStreamTrack {
    @Implementation
    protected static String nativeGetId(long track) {
        return WebRtcNatives.get(track).id;
    }

    @Implementation
    protected static String nativeGetKind(long track) {
        return WebRtcNatives.get(track).kind;
    }

    @Implementation
    protected static boolean nativeGetEnabled(long track) {
        return WebRtcNatives.get(track).enabled;
    }

    @Implementation
    protected static boolean nativeSetEnabled(long track, boolean enabled) {
        WebRtcNatives.get(track).enabled = enabled;
        return true;
    }

    @Implementation
    protected static MediaStreamTrack.State nativeGetState(long track) {
        return MediaStreamTrack.State.LIVE;
    }
}
