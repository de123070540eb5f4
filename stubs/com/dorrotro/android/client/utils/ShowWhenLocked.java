// Stand-in for the fingerprint-login (FIDO) client SDK's lock-screen helper (outside library, not served).
package com.dorrotro.android.client.utils;

import android.app.Activity;

public class ShowWhenLocked {
    public static void enable(Activity activity) {
        activity.setShowWhenLocked(true);
    }
}
