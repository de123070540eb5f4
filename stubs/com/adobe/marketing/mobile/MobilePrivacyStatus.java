// Stand-in for com.adobe.marketing.mobile.MobilePrivacyStatus (Adobe Mobile SDK, not served).
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus {
    OPT_IN
}
