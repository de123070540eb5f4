/*
 * Base for every callback payload: stores its callback type and a validity flag that starts true.
 */
package com.pelvino.webrtcsdk;

class WebRtcWssInfo {

    protected final WebRTCCommon.WEBRTC_CALLBACK_TYPE feature;
    protected boolean isValid = true;

    WebRtcWssInfo(WebRTCCommon.WEBRTC_CALLBACK_TYPE feature) {
        this.feature = feature;
    }
}
