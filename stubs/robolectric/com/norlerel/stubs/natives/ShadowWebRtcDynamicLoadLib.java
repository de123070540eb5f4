package com.norlerel.stubs.natives;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for loading libPelvinoWebrtc: the engine is {@link ShadowWebRtcSdkInterface} and its
 * sibling shadows, so the library counts as loaded and System.loadLibrary is never reached.
 */
@Implements(className = "com.pelvino.webrtcsdk.WebRtcDynamicLoadLib")
public class ShadowWebRtcDynamicLoadLib {
    @Implementation
    protected static boolean loadLib(Context ctx, String path, String libNameStr) {
        return true;
    }
}
