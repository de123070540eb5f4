/*
 * Holds one chat message's identifiers, text, time, direction and status, along with identifiers
 * copied from a chat setup object by setSetupInfo. toString builds a log line that leaves out
 * empty optional fields.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

/**
 * This class is used to keep the chat information
 */

final class WebRtcChatInfo {
    /**
     * Returned by getInternalId, while msgId is returned by getExternalId.
     */
    protected String id;

    protected String msgId;
    protected String msg;
    protected String time;
    protected boolean isSelf = true;
    protected String status = "init";

    // values from chat setup message
    protected String setupInternalId = "";
    protected String setupExternalId = "";
    protected String setupTerminator = "";

    /**
     * The time field stays null and the setup fields stay empty until they are set separately.
     */
    protected WebRtcChatInfo(String id, String msgId, String msg, boolean isSelf) {
        this.id = id;
        this.msgId = msgId;
        this.msg = msg;
        this.isSelf = isSelf;
    }

    protected String getInternalId() {
        return id;
    }

    protected String getExternalId() {
        return msgId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("WebRtcChatInfo{");
        sb.append("id='").append(id).append('\'');
        // A null or empty msgId, msg, time or status is left out of the output.
        if (!TextUtils.isEmpty(msgId)) {
            sb.append(", msgId='").append(msgId).append('\'');
        }
        if (!TextUtils.isEmpty(msg)) {
            sb.append(", msg='").append(msg).append('\'');
        }
        if (!TextUtils.isEmpty(time)) {
            sb.append(", time='").append(time).append('\'');
        }
        sb.append(", isSelf=").append(isSelf);
        if (!TextUtils.isEmpty(status)) {
            sb.append(", status='").append(status).append('\'');
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * The setup object is dereferenced directly, so it must not be null.
     */
    protected void setSetupInfo(WebRtcChatSetup webRtcChatSetup) {
        setupInternalId = webRtcChatSetup.getInternalId();
        setupExternalId = webRtcChatSetup.getExternalId();
        setupTerminator = webRtcChatSetup.terminator;
    }
}
