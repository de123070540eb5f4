/*
 * Callback that receives an encoded URL string as its single argument.
 */
package com.valsaro.pr.analyticssdk.sdk;

public interface AnalyticsUrlEncodeCallback {
    void encodedUrl(String encodedUrl);
}
