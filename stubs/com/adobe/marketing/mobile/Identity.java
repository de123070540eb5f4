// Stand-in for com.adobe.marketing.mobile.Identity (Adobe Mobile SDK, not served): registers nothing.
package com.adobe.marketing.mobile;

public final class Identity {
    private Identity() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
