/*
 * Callback that receives an HTTP request's URL info, success flag, status code, response body and
 * error text.
 */
package com.pelvino.webrtcsdk;

/**
 * Handle HTTP webservice connection.
 */
interface OnWebRtcHttpUrlConnection {
    void onHttpUrlConnection(WebRtcUrlInfo urlInfo, boolean result, int responseCode, String response, String ErrorDescription);
}
