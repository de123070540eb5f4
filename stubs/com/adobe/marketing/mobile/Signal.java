// Stand-in for com.adobe.marketing.mobile.Signal (Adobe Mobile SDK, not served): registers nothing.
package com.adobe.marketing.mobile;

public final class Signal {
    private Signal() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
