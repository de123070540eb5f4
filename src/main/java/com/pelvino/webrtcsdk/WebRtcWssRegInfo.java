/*
 * Holds one registration result and tags it with the Register callback type. It carries status,
 * tenant id, info type and the list of registered devices. The constructor sets the strings to ""
 * and the list to empty. normalize covers only the three strings.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class WebRtcWssRegInfo extends WebRtcWssInfo {

    protected String status;
    protected String tenantId;
    protected String infoType;
    protected List<RegisteredDevices> deviceList;

    WebRtcWssRegInfo() {
        super(WebRTCCommon.WEBRTC_CALLBACK_TYPE.Register);

        status = "";
        tenantId = "";
        infoType = "";
        deviceList = new ArrayList<>();
    }

    protected void normalize() {
        if (tenantId == null) tenantId = "";
        if (status == null) status = "";
        if (infoType == null) infoType = "";
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("WebRtcWssRegInfo{");
        // tenantId is the only field without a leading comma, so when it is empty the output
        // begins "WebRtcWssRegInfo{, status=".
        if (!TextUtils.isEmpty(tenantId)) sb.append("tenantId='").append(tenantId).append('\'');
        if (!TextUtils.isEmpty(status)) sb.append(", status='").append(status).append('\'');
        // infoType is always printed, even when empty, as "infoType=''".
        sb.append(", infoType='").append(infoType).append('\'');
        if (deviceList.size() != 0) sb.append(", deviceList=").append(deviceList);

        return sb.append('}').toString();
    }
}
