/*
 * Holds one file-transfer event and tags it with the File callback type. Its strings start as ""
 * and links starts as an empty map, so a fresh object has no null fields. normalize restores ""
 * for any string later set to null. toString always prints sessionId, then adds each other
 * non-empty field and the links map when it has entries.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WebRtcWssFileInfo extends WebRtcWssInfo {

    /**
     * Defaults to 0; neither normalize nor toString reads it.
     */
    protected int responseCode;
    protected String sessionId = "";
    /**
     * Printed by toString through HashMap's own toString, so entry order is not fixed.
     */
    protected Map<String, String> links = new HashMap<>();
    protected String originatorAddress = "";
    protected String originatorName = "";
    protected String receiverAddress = "";
    protected String fileName = "";
    protected String fileIcon = "";
    protected String fileURL = "";
    protected String imdnMsgId = "";
    protected String eventType = "";
    protected String eventTypeMsg = "";
    /**
     * Covered by normalize but never printed by toString.
     */
    protected String status = "";
    protected String associatedSessionId = "";
    protected String resUrl = "";

    WebRtcWssFileInfo() {
        super(WebRTCCommon.WEBRTC_CALLBACK_TYPE.File);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("WssFileInfo{");
        // sessionId is printed unconditionally and carries no leading comma, so an empty one shows
        // as "sessionId=''".
        sb.append("sessionId='").append(sessionId).append('\'');
        if (!TextUtils.isEmpty(originatorAddress)) sb.append(", originatorAddress='").append(originatorAddress).append('\'');
        if (!TextUtils.isEmpty(originatorName)) sb.append(", originatorName='").append(originatorName).append('\'');
        if (!TextUtils.isEmpty(receiverAddress)) sb.append(", receiverAddress='").append(receiverAddress).append('\'');
        if (!TextUtils.isEmpty(fileName)) sb.append(", fileName='").append(fileName).append('\'');
        if (!TextUtils.isEmpty(eventType)) sb.append(", eventType='").append(eventType).append('\'');
        if (!TextUtils.isEmpty(eventTypeMsg)) sb.append(", eventTypeMsg='").append(eventTypeMsg).append('\'');
        if (!TextUtils.isEmpty(imdnMsgId)) sb.append(", imdnMsgId='").append(imdnMsgId).append('\'');
        if (!TextUtils.isEmpty(fileIcon)) sb.append(", fileIcon='").append(fileIcon).append('\'');
        if (!TextUtils.isEmpty(fileURL)) sb.append(", fileURL='").append(fileURL).append('\'');
        if (!TextUtils.isEmpty(associatedSessionId)) sb.append(", associatedSessionId='").append(associatedSessionId).append('\'');
        if(!TextUtils.isEmpty(resUrl)) sb.append(", resUrl='").append(resUrl).append('\'');
        if (links.size() != 0) sb.append(", links=").append(links);

        return sb.append('}').toString();
    }

    /**
     * Needed only after a string field was reassigned to null, since every listed field starts as
     * "".
     */
    public void normalize() {
        if (sessionId == null) sessionId = "";
        if (originatorAddress == null) originatorAddress = "";
        if (originatorName == null) originatorName = "";
        if (receiverAddress == null) receiverAddress = "";
        if (fileName == null) fileName = "";
        if (fileIcon == null) fileIcon = "";
        if (fileURL == null) fileURL = "";
        if (eventType == null) eventType = "";
        if (eventTypeMsg == null) eventTypeMsg = "";
        if (status == null) status = "";
        if (imdnMsgId == null) imdnMsgId = "";
        if (associatedSessionId == null) associatedSessionId = "";
        if (resUrl == null) resUrl = "";
    }
}
