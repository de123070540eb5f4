package com.norlerel.stubs.natives;

import org.robolectric.annotation.Implements;

/**
 * Stands in for the engine's video JNI (camera frames in, decoded bitmaps out): shadowing makes
 * Robolectric instrument the class, so its native methods do nothing.
 */
@Implements(className = "com.pelvino.webrtcsdk.WebRtcVideoInterface")
public class ShadowWebRtcVideoInterface {
}
