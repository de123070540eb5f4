// Stand-in for com.adobe.marketing.mobile.UserProfile (Adobe Mobile SDK, not served): registers nothing.
package com.adobe.marketing.mobile;

public final class UserProfile {
    private UserProfile() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
