package com.norlerel.stubs.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the engine's app-share JNI: starting a share opens its display (a 1280x720 screen)
 * through the app-share callback object (WebRtcAppShareCB) the SDK registered; ending it ends the
 * display.
 */
@Implements(className = "com.pelvino.webrtcsdk.WebRtcAppShareInterface")
public class ShadowWebRtcAppShareInterface {
    @Implementation
    protected boolean StartSharing(String callID, String confId, int collabApp, String appBundleId, int pid,
                                   String displayUuid, String displayName, int deviceWidth, int deviceHeight) {
        ReflectionHelpers.callInstanceMethod(ShadowWebRtcSdkInterface.appShareCb, "CreateDisplay",
                ClassParameter.from(String.class, callID), ClassParameter.from(int.class, 1280),
                ClassParameter.from(int.class, 720));
        return true;
    }

    @Implementation
    protected boolean SetUiEnd(String cid, String confId, boolean isSmartShareOnly) {
        ReflectionHelpers.callInstanceMethod(ShadowWebRtcSdkInterface.appShareCb, "EndDts",
                ClassParameter.from(String.class, cid));
        return true;
    }

    @Implementation
    protected boolean SendKeyEvent(String cid, int key, boolean isDown) {
        return true;
    }

    @Implementation
    protected boolean SendPointerEvent(String cid, int x, int y, int button) {
        return true;
    }
}
