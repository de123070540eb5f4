// Stand-in for com.adobe.marketing.mobile.MobileCore (Adobe Mobile SDK, not served): configures nothing and sends nothing.
package com.adobe.marketing.mobile;

import android.app.Application;

public final class MobileCore {
    private MobileCore() {
    }

    public static void setApplication(Application application) {
    }

    public static void setPrivacyStatus(MobilePrivacyStatus privacyStatus) {
    }

    public static void configureWithAppID(String appId) {
    }

    public static void start(Object callback) {
    }
}
