/*
 * Holds a generic callback result and tags it with the Generic callback type. Its strings start
 * null and normalize sets each one to "". responseCode is an int and stays 0 unless set.
 * WebRtcWssMeetingInfo can be built from one and copies its sessionId, status and responseCode.
 */
package com.pelvino.webrtcsdk;

final class WebRtcWssGenericInfo extends WebRtcWssInfo {

    protected String infoType;
    protected String sessionId;
    protected String receiverAddress;
    protected String receiverName;
    protected String callObjectRef;
    protected String status;
    protected String message;
    protected int responseCode;
    protected String exceptionText;
    protected String answer;

    WebRtcWssGenericInfo() {
        super(WebRTCCommon.WEBRTC_CALLBACK_TYPE.Generic);
    }

    protected void normalize() {
        if (infoType == null) infoType = "";
        if (sessionId == null) sessionId = "";
        if (receiverAddress == null) receiverAddress = "";
        if (receiverName == null) receiverName = "";
        if (callObjectRef == null) callObjectRef = "";
        if (status == null) status = "";
        if (message == null) message = "";
        if (exceptionText == null) exceptionText = "";
        if (answer == null) answer = "";
    }
}
