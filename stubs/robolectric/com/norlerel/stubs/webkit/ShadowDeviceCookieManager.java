package com.norlerel.stubs.webkit;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCookieManager;

/**
 * Robolectric's cookie store, answering as a device's WebView does: the cookies of a name that is
 * no URL are none (null), where Robolectric's throws. Register it with @Config(shadows = ...).
 */
@Implements(CookieManager.class)
public class ShadowDeviceCookieManager extends ShadowCookieManager {
    private static CookieManager instance;

    @Implementation
    protected static CookieManager getInstance() {
        if (instance == null) {
            instance = new RoboCookieManager() {
                @Override
                public String getCookie(String url) {
                    try {
                        return super.getCookie(url);
                    } catch (IllegalArgumentException notAUrl) {
                        return null;
                    }
                }
            };
        }
        return instance;
    }

    @Resetter
    public static void reset() {
        instance = null;
    }
}
