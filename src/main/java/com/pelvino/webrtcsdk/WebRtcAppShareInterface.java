/*
 * Binds one call id and a smart-share flag at construction and forwards each Java call to a native
 * method, putting that call id first so callers never pass it. Each instance method wraps one
 * private native method and returns its result unchanged. The two static natives take no instance
 * state, so the call id, if needed, is passed in by the caller.
 */
package com.pelvino.webrtcsdk;

final class WebRtcAppShareInterface {

    /**
     * Fixed at construction and passed as the first argument of every instance native call.
     */
    private String mCallId;
    /**
     * Only SetUiEnd receives this flag.
     */
    private boolean mIsSmartShare = false;

    protected WebRtcAppShareInterface(String callId, boolean isSmartShareOnly) {
        mCallId = callId;
        mIsSmartShare = isSmartShareOnly;
    }

    protected void setUiEnd(final String confId) {
        Dlog.log("WebRtcAppShareInterface", "setUiEnd mIsSmartShare:"+ mIsSmartShare + ", cid:" + mCallId + ", initBy:" + confId);
        // The boolean returned by SetUiEnd is discarded.
        SetUiEnd(mCallId, confId, mIsSmartShare);
    }

    protected boolean startSharing(final String confId,
                                   final int collabApp,
                                   final String appBundleId,
                                   final int pid,
                                   final String displayUuid,
                                   final String displayName,
                                   final int deviceWidth,
                                   final int deviceHeight) {
        return StartSharing(mCallId, confId, collabApp, appBundleId, pid, displayUuid, displayName, deviceWidth, deviceHeight);
    }

    protected void setDormant(final boolean isDormant) {
        SetDormant(mCallId, isDormant);
    }

    protected boolean sendKeyEvent(final int key, final boolean isDown) {
        return SendKeyEvent(mCallId, key, isDown);
    }

    protected boolean sendPointerEvent(final int x, final int y, final int button) {
        return SendPointerEvent(mCallId, x, y, button);
    }

    private native boolean StartSharing(final String callID,
                                        final String confId,
                                        final int collabApp,
                                        final String appBundleId,
                                        final int pid,
                                        final String displayUuid,
                                        final String displayName,
                                        final int deviceWidth,
                                        final int deviceHeight);

    private native boolean SetUiEnd(final String cid, final String confId, final boolean isSmartShareOnly);
    private native void SetDormant(final String cid, final boolean isDormant);
    private native boolean SendKeyEvent(final String cid, final int key, final boolean isDown);
    private native boolean SendPointerEvent(final String cid, final int x, final int y, final int button);

    /**
     * Static, so it can be called without an instance; the call id comes in as an argument.
     */
    public static native String GetKey(final String cid, final int width, final int height);
    public static native void SetCaptureScreenResolution(final int width, final int height);
}
