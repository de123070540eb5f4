/*
 * Holds one screen-share event and tags it with the Screen Share callback type. It carries meeting
 * id, title, name, status, info type and an originator flag. There is no normalize, so toString
 * prints every field as it stands.
 */
package com.pelvino.webrtcsdk;

public class WebRtcWssScreenShareInfo extends WebRtcWssInfo {

    protected String meetingId;
    protected String meetingTitle;
    protected String meetingName;
    protected String status;
    protected String infoType;
    protected boolean originator;

    WebRtcWssScreenShareInfo() {
        super(WebRTCCommon.WEBRTC_CALLBACK_TYPE.ScreenShare);

        meetingId = "";
        // Fixed placeholder texts that stay unless same-package code overwrites them.
        meetingTitle = "Screen Share Meeting";
        meetingName = "Meeting Name";
        status = "";
        infoType = "";
        originator = false;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text "null" rather than failing.
        return "WebRtcWssScreenShareInfo{" +
                "meetingId='" + meetingId + '\'' +
                ", meetingTitle='" + meetingTitle + '\'' +
                ", meetingName='" + meetingName + '\'' +
                ", status='" + status + '\'' +
                ", infoType='" + infoType + '\'' +
                ", originator=" + originator +
                '}';
    }
}
