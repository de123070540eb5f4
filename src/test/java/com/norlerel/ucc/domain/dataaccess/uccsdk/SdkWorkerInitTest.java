package com.norlerel.ucc.domain.dataaccess.uccsdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.SdkReset;
import com.pelvino.webrtcsdk.WebRTC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's SDK worker (SDKManager → SDKHandler → PelvinoSDKManger) initializes the SDK on the engine stand-in.
 * (Its registration request first fetches a Firebase push token, which needs the Firebase components; see
 * GatewayRegistrationTest for the registration chain itself.)
 */
@RunWith(RobolectricTestRunner.class)
public class SdkWorkerInitTest {

    @Test
    public void theWorkerInitializesTheSdkOnTheEngine() throws Exception {
        SdkReset.toIdle();
        java.lang.reflect.Field f = SDKManager.class.getDeclaredField("sSdkManager");
        f.setAccessible(true);
        f.set(null, null);   // an earlier test's app stopped the worker (the app's start posts this same request)
        SDKManager.getInstance().postToMainQueue(new Bundle(), SDKHandler.UCC_INITIALIZE_SDK_REQ);
        for (int i = 0; i < 1000 && WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(WEBRTC_STATE.WEBRTC_STATE_PROCEEDING, WebRTC.uccInstance().uccState());
        SdkReset.toIdle();
    }
}
