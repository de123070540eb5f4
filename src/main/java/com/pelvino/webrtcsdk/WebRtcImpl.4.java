package com.pelvino.webrtcsdk;

import android.content.Context;
import android.text.TextUtils;
import java.util.List;

// SDK entry points for fetching logs, push tokens, subscriptions, chat, file transfer, and starting or ending calls.
final public class WebRtcImpl extends WebRTC {

    private static String TAG = WebRtcImpl.class.getSimpleName();
    protected static Context mContext = null;
    protected static WebRtcSdkInterface mJniWrapper = null;


    protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;

    public static WebRtcLoginInfo mLoginInfo = new WebRtcLoginInfo();

    protected static WEBRTC_AUDIO_DEVICE_TYPE mAvDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;


    @Override
    public synchronized WEBRTC_STATUS_CODE uccFetchLogsDelta(String sessionId, String beginDate, String lineInfo, String cursor, int maxRecords, String order) {
        Dlog.log(TAG, "uccFetchLogsDelta " + mStatus + " folder:" + sessionId + ", date:" + beginDate + ", lineInfo:" + lineInfo + ", cursor:" + cursor + ", entries:" + maxRecords + ",orderOfEntries:" + order);

        // Both checks are needed: the state must be ACTIVE and the login must be marked activated.
        // The first gives NOTACTIVATED, the second OPERATIONFAILED.
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (!mLoginInfo.isActivated) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (!isSupportedLogFolder(sessionId)) {
            Dlog.logE(TAG, "uccFetchLogsDelta fail due to folder is not supported");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(lineInfo)) {
            Dlog.logE(TAG, "uccFetchLogsDelta fail due to lineInfo is empty");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(order)) {
            Dlog.logE(TAG, "uccFetchLogsDelta fail due to orderOfEntries is empty");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // An empty cursor is sent as the literal "EMPTY". A maxRecords of 0 becomes 100, while
        // negative values pass through unchanged.
        if (TextUtils.isEmpty(cursor)) {
            cursor = "EMPTY";
        }

        if (maxRecords == 0) {
            maxRecords = 100;
        }

        final WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FetchLogsDelta,
                lineInfo,
                sessionId,
                cursor,
                "" + maxRecords,
                beginDate,
                order);

        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }




    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetPushToken(String pushToken, String deviceId, String service_name, String os_type) {

        Dlog.log(TAG, "uccSetPushToken " + mStatus + ", pushToken:" + pushToken + ", deviceUUID:" + deviceId + ", serviceName:" + service_name + ", osType:" + os_type);

        // The re-register flag is raised only when a non-empty stored token is replaced by a
        // different non-empty token. A first token or a cleared token leaves it unchanged.
        if (!TextUtils.isEmpty(mLoginInfo.pushToken)) {
            if (!TextUtils.isEmpty(pushToken)) {
                if (!pushToken.equals(mLoginInfo.pushToken)) {
                    Dlog.log(TAG, "uccSetPushToken - token changed!");
                    mLoginInfo.setPushTokenUpdatedInReRegister(true);
                }
            }
        }

        // No state check is made, so the token can be stored before activation. pnsEnabled becomes
        // true even when the new token is empty.
        mLoginInfo.pushToken   = pushToken;
        mLoginInfo.deviceUUID  = deviceId;
        mLoginInfo.serviceName = service_name;
        mLoginInfo.osType      = os_type;
        mLoginInfo.pnsEnabled  = true;

        mLoginInfo.validatePushToken();

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccManageSubscription(String lineInfo, String targetUri, String operation) {
        Dlog.log(TAG, "uccManageSubscription " + mStatus + ", lineInfo:" + lineInfo + ", subscriptionId:" + targetUri + ", action:" + operation);

        if (TextUtils.isEmpty(lineInfo)) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        if (TextUtils.isEmpty(operation)) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        final WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ManageSubscription,
                lineInfo,
                targetUri,
                operation);

        // The build result is checked here before anything is queued. extras keeps lineInfo for
        // the response handler.
        if (urlInfo.isBuildError) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        urlInfo.extras = lineInfo;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetupChat(final String senderAddress, final StringBuffer sessionId, String lineInfo, String correlationId) {
        Dlog.log(TAG, "uccSetupChat " + mStatus + ", uri:" + senderAddress + ", sessionId:" + sessionId + ", lineInfo:" + lineInfo + ", cwlName:" + correlationId);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccSetupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(senderAddress))
            return throughErrorRecordProxy("uccSetupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        if (sessionId == null)
            return throughErrorRecordProxy("uccSetupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        // This must be computed before lineInfo falls back to the login tuid, so the setup gets an
        // explicit line only when the caller gave one.
        final boolean hasOverrodeWithCustomLineInfo = !TextUtils.isEmpty(lineInfo);

        if (TextUtils.isEmpty(lineInfo))
            lineInfo = mLoginInfo.tuid;

        final String newCuid = WebRtcUtils.GUID();
        // The new GUID is appended, not assigned; a caller passing a non-empty buffer gets the old
        // contents followed by the id.
        sessionId.append(newCuid);

        // The setup is registered before the request is queued, so the response tagged with
        // newCuid in extras can find it.
        final WebRtcChatSetup chatSetup = WebRtcSessionController.addChatSetup(newCuid, null, lineInfo, senderAddress, true);

        if (hasOverrodeWithCustomLineInfo)
            chatSetup.setLineInfo(lineInfo);

        final WebRtcUrlInfo setupChatUrlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChatSetupInit,
                lineInfo,
                senderAddress,
                correlationId);

        setupChatUrlInfo.extras = newCuid;

        WebRtcHttpManager.getInstance().add(setupChatUrlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSendChat(final String cuid, final String tempMsgId, final String text, final String localUri, final boolean forceGroup, final String senderAddress) {

        Dlog.log(TAG, "uccSendChat " + mStatus + ", sessionId:" + cuid + ", msgId:" + tempMsgId + ", lineInfo:" + localUri + ", isGroup:" + forceGroup + ", receiverAddress:" + senderAddress);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            Dlog.logE(TAG, "mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE");
            return throughErrorRecordProxy("uccSendChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(cuid) || TextUtils.isEmpty(tempMsgId) || TextUtils.isEmpty(text) || TextUtils.isEmpty(localUri)) {
            Dlog.logE(TAG, "uccSendChat check input all args. message:" + text);
            return throughErrorRecordProxy("uccSendChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        try {
            WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(cuid, null);

            if (chatSetup == null) {
                Dlog.logE(TAG, "uccSendChat fail chatSetup.status -> create now:" + (chatSetup != null ? chatSetup.status : null));
                // An unknown cuid is not an error: a setup is created using cuid as both ids, with
                // an empty peer that is overwritten below.
                chatSetup = WebRtcSessionController.addChatSetup(cuid, cuid, localUri, "", true);
            }

            if (chatSetup != null) {

                chatSetup.setLineInfo(localUri);
                chatSetup.originator = localUri;

                if (forceGroup)
                    chatSetup.setConference();

                chatSetup.terminator = senderAddress;

                final WebRtcChatInfo chatInfo = new WebRtcChatInfo(tempMsgId, null, text, true);
                chatInfo.setSetupInfo(chatSetup);

                // The message is attached to the setup before the send request is queued; extras
                // "cuid##tempMsgId" links the result back to it.
                chatSetup.addChatMsg(chatInfo);

                final WebRtcUrlInfo sendMsgUrlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChatMsgSend,
                        cuid,
                        senderAddress,
                        text,
                        "" + forceGroup,
                        localUri);

                sendMsgUrlInfo.extras = cuid + "##" + tempMsgId;

                WebRtcHttpManager.getInstance().add(sendMsgUrlInfo);

                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
            } else {
                Dlog.logE(TAG, "uccSendChat addChatSetup failed!!!");
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
            return throughErrorRecordProxy("uccSendChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        return throughErrorRecordProxy("uccSendChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSendChatReadStatus(String sessionId, String imdnMsgId, String lineInfo, String cwlName) {

        Dlog.log(TAG, "uccSendChatReadStatus " + mStatus + ", sessionId:" + sessionId + ", imdnMsgId:" + imdnMsgId);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(imdnMsgId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(lineInfo)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(cwlName)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, null);

        if (chatSetup == null) {
            Dlog.log(TAG, "uccSendChatReadStatus chatSetup == null!");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        final WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChatMsgReadNotify,
                chatSetup.getInternalId(),
                chatSetup.terminator,
                imdnMsgId,
                "" + chatSetup.isConference(),
                lineInfo,
                cwlName);

        // The request addresses the setup by internal id, while extras carries the external id,
        // joined to the IMDN id with "##".
        urlInfo.extras = (chatSetup.getExternalId() + "##" + imdnMsgId);
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }



    @Override
    public synchronized WEBRTC_STATUS_CODE uccEndChat(String cuid) {

        Dlog.log(TAG, "uccEndChat " + mStatus + ", sessionId:" + cuid);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        final WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(cuid, null);

        if (chatSetup == null) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        // A setup already marked deleted is only dropped locally and no delete request goes out.
        // Otherwise extras carries "internalId##externalId" for the response.
        if (chatSetup.isDeleted()) {
            WebRtcSessionController.removeChatSetup(chatSetup.getInternalId(), chatSetup.getExternalId());
        } else {
            final WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChatSetupDelete,
                    chatSetup.getExternalId(),
                    chatSetup.terminator,
                    "" + chatSetup.isConference(),
                    chatSetup.resourceURL
            );

            urlInfo.extras = chatSetup.getInternalId() + "##" + chatSetup.getExternalId();
            WebRtcHttpManager.getInstance().add(urlInfo);
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSendFT(String tuid, String receiverAddress, FILEINFO fileInfo, FILEINFO thumbInfo, String lineInfo, String correlationId, String cwlName, boolean is_session_fr) {
        Dlog.log(TAG, "uccSendFT " + mStatus + ", uri:" + receiverAddress + ", sessionId:" + tuid + ", file:" + fileInfo + ", thumb:" + thumbInfo + ", lineInfo:" + lineInfo + ", msgId:" + correlationId + ", cwlName:" + cwlName + ", isInSession:" + is_session_fr);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccSendFT", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        // Only null is rejected for tuid; an empty string is accepted and used as the transfer id.
        if (tuid == null) return throughErrorRecordProxy("uccSendFT", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        if (TextUtils.isEmpty(receiverAddress)) return throughErrorRecordProxy("uccSendFT", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        if (fileInfo == null) return throughErrorRecordProxy("uccSendFT", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        if (TextUtils.isEmpty(lineInfo)) {
            lineInfo = mLoginInfo.tuid;
        }

        // fileInfo is normalized in place, so the caller's object is modified. A null thumbInfo
        // becomes an empty FILEINFO so setFile always gets both parts.
        fileInfo.normalize();

        if (thumbInfo == null) {
            thumbInfo = new FILEINFO();
        }

        thumbInfo.normalize();

        WebRtcFileInfo f = new WebRtcFileInfo("upload", fileInfo.Name);
        f.setId(tuid);
        f.setContactInfo(receiverAddress);
        f.lineInfo = lineInfo;
        f.tempMessageId = correlationId;
        f.setFile(fileInfo, thumbInfo);
        // The transfer record is stored before the upload request is queued. In-session sends put
        // "tuid##correlationId" in extras, other sends put just tuid.
        WebRtcSessionController.updateFtInfo(f);

        WebRtcUrlInfo fileSendUrlInfo = null;

        if (is_session_fr) {
            fileSendUrlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FileSendInSession,
                    lineInfo,
                    receiverAddress,
                    f.getId(),
                    cwlName);

            fileSendUrlInfo.extras = tuid + "##" + correlationId;
        } else {
            fileSendUrlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FileSend,
                    lineInfo,
                    receiverAddress,
                    f.getId(),
                    cwlName);

            fileSendUrlInfo.extras = tuid;
        }


        WebRtcHttpManager.getInstance().add(fileSendUrlInfo);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }




    @Override
    public synchronized WEBRTC_STATUS_CODE uccSendFTReadStatus(String requestURI, String cwlName, String M_ServerURL, String XCP_ChannelID, String XCP_Token) {

        Dlog.log(TAG, "uccSendFTReadStatus " + mStatus + " sessionId:" + requestURI + ", imdnMsgId:" + cwlName + ", resUrl:" + M_ServerURL);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(requestURI)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(cwlName)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(M_ServerURL)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(XCP_ChannelID)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(XCP_Token)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        String[] parts = requestURI.split(":");

        if (parts == null || parts.length <= 1)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        // Only the first two colon-separated fields of requestURI are kept and cwlName is appended
        // as a third, e.g. "a:b:c" with cwlName "m" gives "a:b:m". A requestURI without any colon
        // is rejected above.
        final String compoundSessionID_IMDN = parts[0] + ":" + parts[1] + ":" + cwlName;
        Dlog.log(TAG, "uccSendFTReadStatus compoundSessionID_IMDN: " + compoundSessionID_IMDN);

        final WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FileReadNotify,
                compoundSessionID_IMDN,
                M_ServerURL,
                XCP_ChannelID,
                XCP_Token);

        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }





    @Override
    public synchronized WEBRTC_STATUS_CODE uccCallStart(String destination, StringBuffer callId, boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE webrtc_audio_device_type, String lineInfo, String relatedSessionId, String cwlName) {
        Dlog.log(TAG, "uccCallStart " + mStatus + " uri:" + destination + ", isVideo:" + isVideo + ", deviceType:" + webrtc_audio_device_type + ", lineInfo:" + lineInfo + ", relatedSessionId:" + relatedSessionId + ", cwlName:" + cwlName);

        // Calls may also start while another operation is PROCEEDING, unlike the chat and file
        // methods, which need ACTIVE.
        if ((mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
                && (mStatus != WEBRTC_STATE.WEBRTC_STATE_PROCEEDING)
                ) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(destination) || callId == null) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        if (isVideo) {
            // A missing camera permission on a video call is also reported as MIC_BUSY.
            if (WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO, WebRtcResourcePermission.ResourceType.CAMERA) == false) {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
            }
        } else {
            if (WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO) == false) {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
            }
        }

        if (TextUtils.isEmpty(lineInfo)) {
            lineInfo = mLoginInfo.tuid;
        }

        if (TextUtils.isEmpty(cwlName))
            cwlName = "";

        String dialerInfo = null;

        // A comma splits the destination. Only the text before the first comma is passed to
        // CallStart as the dialled URI.
        if (destination.contains(",")) {
            final String uri = destination.split(",")[0];
            dialerInfo = destination.substring(uri.length() - 1);
            destination = uri;
            Dlog.log(TAG, "uccCallStart uri:" + destination + ", dialerInfo:" + dialerInfo);
        }

        String sessionId = WebRtcUtils.GUID();

        // callId is in/out. A non-empty buffer supplies the session id, and the generated GUID is
        // then discarded. An empty buffer receives the GUID, so the caller learns the new id.
        if (callId.length() != 0) {
            sessionId = callId.toString();
        } else {
            callId.append(sessionId);
        }

        if (mJniWrapper.CallStart(destination, sessionId, isVideo, lineInfo, cwlName)) {
            // The audio device type is recorded only after the native layer accepts the call, so a
            // failed start leaves the previous value.
            mAvDeviceType = webrtc_audio_device_type; //CallStart(sessionId) success
            WebRtcCallInfo call = WebRtcSessionController.getCallInfo(sessionId);

            if (call == null) {
                call = WebRtcSessionController.createCallInfo(sessionId, destination, WebRTCCommon.FeatureType.AudioVideo);
            }

            call.setCbState("init");
            call.setVideoEnabled(isVideo);
            call.isInitiatedAsVideoCall = isVideo;
            call.setDialerInfo(dialerInfo);
            call.setUriInfo(lineInfo, destination);
            call.relatedSessionId = relatedSessionId;
            call.cwlName = cwlName;
            call.recordBearerInfo(mContext);

            prepareOnCallStart(sessionId, isVideo, true);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        } else {
            // On JNI failure the buffer is emptied, even when the caller supplied the id, so a
            // non-empty callId after return means the call started.
            callId.delete(0, callId.length());
            Dlog.log(TAG, "uccCallStart failed");
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }




    protected void prepareOnCallStart(String sessionId, boolean isVideo, boolean isPreviewMode) {
        // A video bridge is created for every call, including audio-only ones, and its view is
        // shown only for video.
        WebRtcVideoBridge bridge = WebRtcVideoBridge.createVideoBridge(isVideo, sessionId);

        if (isVideo) {
            bridge.setPreviewMode(false);
            bridge.showVideoView();
        }
    }


    protected void prepareOnCallEnd(final String sessionId, boolean isMoving, boolean postReq, int resultCode, String reason) {

        Dlog.log(TAG, "prepareOnCallEnd callId:" + sessionId + ", postReq:" + postReq);

        try {
            final List<String> ids = WebRtcSessionController.getCallIds();

            boolean isEmptyCalls = false;

            // A single remaining id is taken as the call now ending, so handoff is switched off
            // before the last call goes.
            if (ids != null && ids.size() == 1) {
                mLoginInfo.enableHandOff(false);
            }

            if (postReq == true) {
                final WebRtcCallInfo call = WebRtcSessionController.getCallInfo(sessionId);

                if (call != null && call.isMeeting() != true && !TextUtils.isEmpty(call.session_resourceURL)) {
                    // Queued requests for this session are dropped before the end request, so
                    // nothing for the session is sent after it.
                    WebRtcHttpManager.getInstance().remove(sessionId, false);

                    final WebRtcUrlInfo callEndInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionEnd,
                            call.session_resourceURL,
                            "" + resultCode,
                            reason);

                    WebRtcHttpManager.getInstance().add(callEndInfo);
                    isEmptyCalls = true;
                } else if (call != null && call.isMeeting() != true && TextUtils.isEmpty(call.session_resourceURL)) {
                    // With an offer sent but no resource URL yet, the call is only flagged as a
                    // fast cancel and its info is kept. If no offer was sent, it is removed at
                    // once.
                    if (call.SDPOfferSent == true) {
                        call.isFastCancel = true;
                    } else {
                        Dlog.log(TAG, "prepareOnCallEnd callId:" + sessionId + ", SDP Offer was not sent!");
                        isEmptyCalls = true;
                    }
                } else {
                    isEmptyCalls = true;
                }
            } else {
                isEmptyCalls = true;
            }

            WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(sessionId);

            if (videoBridge != null) {
                // The listener is detached before the bridge is removed, so it cannot be called
                // back on a bridge that is being torn down.
                videoBridge.setVideoListener(null);
            }

            WebRtcVideoBridge.removeVideoBridge(sessionId);

            if (isEmptyCalls == true) {
                WebRtcSessionController.removeCallInfo(sessionId);
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
    }

}
