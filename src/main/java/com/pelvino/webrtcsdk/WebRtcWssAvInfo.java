/*
 * Carries the string fields of a call event, tagged as the Call callback type through the
 * superclass constructor.
 */
package com.pelvino.webrtcsdk;

public class WebRtcWssAvInfo extends WebRtcWssInfo {
    public String infoType;
    public String sessionId;
    public String status;
    public String originatorAddress;
    public String originatorName;
    public String receiverAddress;
    public String receiverName;
    public String callType;
    public String sdp;
    public String resourceURL;
    WebRtcWssAvInfo() {
        super(WebRTCCommon.WEBRTC_CALLBACK_TYPE.Call);
    }

    /**
     * Replaces each null field with an empty string, so after it returns none of the ten fields is
     * null; non-null values, including empty ones, are left unchanged.
     */
    public void normalize() {
        if (infoType == null) {
            infoType = "";
        }
        if (sessionId == null) {
            sessionId = "";
        }
        if (status == null) {
            status = "";
        }
        if (originatorAddress == null) {
            originatorAddress = "";
        }
        if (originatorName == null) {
            originatorName = "";
        }
        if (receiverAddress == null) {
            receiverAddress = "";
        }
        if (receiverName == null) {
            receiverName = "";
        }
        if (callType == null) {
            callType = "";
        }
        if (sdp == null) {
            sdp = "";
        }
        if (resourceURL == null) {
            resourceURL = "";
        }
    }
}
