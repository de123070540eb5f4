// Stand-in for com.adobe.marketing.mobile.Analytics (Adobe Mobile SDK, not served): registers nothing.
package com.adobe.marketing.mobile;

public final class Analytics {
    private Analytics() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
