/*
 * Holds one chat event as plain fields and tags it with the Chat callback type through the base
 * constructor. Same-package code fills the protected fields. normalize then swaps null strings for
 * empty ones, so later checks can treat "" as absent. toString builds a log line from the
 * non-empty fields. It adds coordinates, label and imdnMsgId only for location-share events, and
 * subject and parties only for group chats.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WebRtcWssChatInfo extends WebRtcWssInfo {

    protected String sessionId;
    protected String callbackData;
    protected String msgId;
    protected String eventType;
    protected String eventTypeMsg;
    protected String originator;
    protected String originatorName;
    protected String terminator;
    protected String terminatorName;
    protected String dateTime;
    protected String senderAddress;
    protected String senderName;
    protected String resourceURL;
    protected String groupResourceURL;
    protected String imFormat;
    protected String chatMessage_text;
    protected String status;
    protected String subject;
    protected String isClosed;
    protected boolean isComposing;
    protected boolean isGroupChat;
    protected boolean isWhiteboard;
    /**
     * Starts as an empty list so toString can call size() without a null check; normalize never
     * touches it.
     */
    protected List<ParticipantList> parties = new ArrayList<>();
    protected String latitude;
    protected String longitude;
    protected String label;
    protected String imdnMsgId;
    protected String participantHref;

    /**
     * Only the location fields and participantHref get "" here; every other string stays null
     * until normalize runs.
     */
    WebRtcWssChatInfo() {
        super(WebRTCCommon.WEBRTC_CALLBACK_TYPE.Chat);

        latitude = "";
        longitude = "";
        label = "";
        participantHref = "";
    }

    /**
     * Replaces each listed null string with "". callbackData and subject are not listed, so they
     * can stay null; the booleans and parties keep whatever was set.
     */
    protected void normalize() {
        if (sessionId == null) sessionId = "";
        if (msgId == null) msgId = "";
        if (eventType == null) eventType = "";
        if (eventTypeMsg == null) eventTypeMsg = "";
        if (originator == null) originator = "";
        if (originatorName == null) originatorName = "";
        if (terminator == null) terminator = "";
        if (terminatorName == null) terminatorName = "";
        if (dateTime == null) dateTime = "";
        if (senderAddress == null) senderAddress = "";
        if (senderName == null) senderName = "";
        if (resourceURL == null) resourceURL = "";
        if (imFormat == null) imFormat = "";
        if (chatMessage_text == null) chatMessage_text = "";
        if (status == null) status = "";
        if (groupResourceURL == null) groupResourceURL = "";
        if (isClosed == null) isClosed = "";
        if (imdnMsgId == null) imdnMsgId = "";
        if (latitude == null) latitude = "";
        if (longitude == null) longitude = "";
        if (label == null) label = "";
        if (participantHref == null) participantHref = "";
    }

    @Override
    public String toString() {
        // Every appended part starts with ", ", including the first. With only sessionId "s1" set,
        // the result is "WebRtcWssChatInfo{, sessionId='s1'}".
        final StringBuffer sb = new StringBuffer("WebRtcWssChatInfo{");

        if (!TextUtils.isEmpty(sessionId)) sb.append(", sessionId='").append(sessionId).append('\'');
        if (!TextUtils.isEmpty(msgId)) sb.append(", msgId='").append(msgId).append('\'');
        if (isGroupChat) sb.append(", GROUP_CHAT'");
        if (!TextUtils.isEmpty(originator)) sb.append(", originator='").append(originator).append('\'');
        if (!TextUtils.isEmpty(originatorName))
            sb.append(", originatorName='").append(originatorName).append('\'');
        if (!TextUtils.isEmpty(terminator)) sb.append(", terminator='").append(terminator).append('\'');
        if (!TextUtils.isEmpty(terminatorName))
            sb.append(", terminatorName='").append(terminatorName).append('\'');
        if (!TextUtils.isEmpty(eventType)) sb.append(", eventType='").append(eventType).append('\'');
        if (!TextUtils.isEmpty(eventTypeMsg))
            sb.append(", eventTypeMsg='").append(eventTypeMsg).append('\'');
        if (!TextUtils.isEmpty(status)) sb.append(", status='").append(status).append('\'');
        if (!TextUtils.isEmpty(dateTime)) sb.append(", dateTime='").append(dateTime).append('\'');
        if (!TextUtils.isEmpty(senderAddress))
            sb.append(", senderAddress='").append(senderAddress).append('\'');
        if (!TextUtils.isEmpty(senderName)) sb.append(", senderName='").append(senderName).append('\'');
        if (!TextUtils.isEmpty(resourceURL)) sb.append(", resourceURL='").append(resourceURL).append('\'');
        if (!TextUtils.isEmpty(groupResourceURL))
            sb.append(", groupResourceURL='").append(groupResourceURL).append('\'');
        if (!TextUtils.isEmpty(imFormat)) sb.append(", imFormat='").append(imFormat).append('\'');
        if (!TextUtils.isEmpty(chatMessage_text)) sb.append(", text='").append(chatMessage_text).append('\'');
        if (!TextUtils.isEmpty(isClosed)) sb.append(", isClosed='").append(isClosed).append('\'');
        if (!TextUtils.isEmpty(participantHref)) sb.append(", participantHref='").append(participantHref).append('\'');

        // isComposing only adds a bare marker, with no value.
        if (isComposing) sb.append(", COMPOSING");

        // The null check lets this run before normalize. Latitude and longitude print even when
        // empty, so two empty values give ", geo:, ".
        if (eventType != null && eventType.equals("multimediaLocationShareMessageNotification")) {
            sb.append(", geo:").append(latitude).append(", ").append(longitude);
            if (!TextUtils.isEmpty(label)) sb.append(", label='").append(label).append('\'');
            if (!TextUtils.isEmpty(imdnMsgId)) sb.append(", imdnMsgId='").append(imdnMsgId).append('\'');
        }

        // Subject and parties show only when isGroupChat is true. parties prints through the
        // list's own toString.
        if (isGroupChat) {
            if (!TextUtils.isEmpty(subject)) sb.append(", subject='").append(subject).append('\'');
            if( parties.size() != 0 ) sb.append(", parties='").append(parties).append('\'');
        }

        return sb.append('}').toString();
    }
}
