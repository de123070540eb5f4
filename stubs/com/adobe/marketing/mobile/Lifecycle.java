// Stand-in for com.adobe.marketing.mobile.Lifecycle (Adobe Mobile SDK, not served): registers nothing.
package com.adobe.marketing.mobile;

public final class Lifecycle {
    private Lifecycle() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
