package com.pelvino.webrtcsdk;

import android.app.Activity;
import android.text.TextUtils;
import java.util.List;

/**
 * Entry points first require mStatus to be ACTIVE, returning NOTACTIVATED otherwise, and then
 * return OPERATIONFAILED on empty or unknown ids. Server actions are queued on WebRtcHttpManager,
 * so an OK return means the request was queued, not that it completed.
 */
public final class WebRtcImpl extends WebRTC {
    private static String TAG = "WebRtcImpl";
    /**
     * Static, so every instance shares one state.
     */
    protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;
    public static WebRtcLoginInfo mLoginInfo = new WebRtcLoginInfo();
    protected static Activity mWBActivity = null;
    protected static WebRtcSdkInterface mJniWrapper = null;
    protected WebRtcAudioDeviceControl mAudioDeviceControl;
    private WebRTCConfig mConfig;
    protected UiNotifier mUiNotifier = null;

    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingMuteParticipant(String meetingId, String participant){
        Dlog.log(TAG, "uccScheduledMeetingMuteParticipant meetingId:" + meetingId + ", participant:" + participant);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(participant)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingMuteParticipant callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingMuteParticipant, "confmute", meetingId, callInfo.sessionId, "", participant);
        // meetingId and participant are joined with "##" so the queued request carries both. For
        // example, "m1" and "p7" give "m1##p7".
        urlInfo.extras = meetingId + "##" + participant;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingUnmuteParticipant(String meetingId, String participant){
        Dlog.log(TAG, "uccScheduledMeetingUnmuteParticipant meetingId:" + meetingId + ", participant:" + participant);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(participant)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingUnmuteParticipant callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingUnmuteParticipant, "confunmute", meetingId, callInfo.sessionId, "", participant);
        urlInfo.extras = meetingId + "##" + participant;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingRemoveParticipant(String meetingId, String participant){
        Dlog.log(TAG, "uccScheduledMeetingRemoveParticipant meetingId:" + meetingId + ", participant:" + participant);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(participant)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingRemoveParticipant callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingRemoveParticipant, "confremove", meetingId, callInfo.sessionId, "", participant);
        urlInfo.extras = meetingId + "##" + participant;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingMuteAll(String meetingId){
        Dlog.log(TAG, "uccScheduledMeetingMuteAll meetingId:" + meetingId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingMuteAll callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingMuteAll, "confmuteall", meetingId, callInfo.sessionId);
        urlInfo.extras = meetingId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingUnMuteAll(String meetingId){
        Dlog.log(TAG, "uccScheduledMeetingUnMuteAll meetingId:" + meetingId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingUnMuteAll callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingUnmuteAll, "confunmuteall", meetingId, callInfo.sessionId);
        urlInfo.extras = meetingId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingSelfMute(String meetingId){
        Dlog.log(TAG, "uccScheduledMeetingSelfMute meetingId:" + meetingId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingSelfMute callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingSelfMute, "confselfmute", meetingId, callInfo.sessionId, "", "");
        // The local participant id comes from the stored call info, because the builder receives
        // empty strings for it.
        urlInfo.extras = meetingId + "##" + callInfo.participantId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        // The HTTP request is already queued when this native call runs. An OPERATIONFAILED return
        // therefore does not withdraw it.
        if (!mJniWrapper.MeetingSelfMute(meetingId, true)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingSelfUnMute(String meetingId){
        Dlog.log(TAG, "uccScheduledMeetingSelfUnMute meetingId:" + meetingId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingSelfUnMute callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingSelfUnMute, "confselfunmute", meetingId, callInfo.sessionId, "", "");
        urlInfo.extras = meetingId + "##" + callInfo.participantId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        // The request above stays queued even if this native call fails.
        if (!mJniWrapper.MeetingSelfMute(meetingId, false)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * Acts only on the local audio device, with no state check and no server request.
     */
    public void setMuteMicrophone(boolean mute) {
        mAudioDeviceControl.setMuteMicrophone(mute);
    }

    @Override
    synchronized public WEBRTC_STATUS_CODE uccEmergencyCallStart(String callId, String pidflo) {
        Dlog.log(TAG, "uccEmergencyCallStart callId:" + callId + ", pidflo:" + pidflo);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccEmergencyCallStart", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(pidflo)) {
            return throughErrorRecordProxy("uccEmergencyCallStart", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        if (TextUtils.isEmpty(mLoginInfo.did)) {
            Dlog.logE(TAG, "uccEmergencyCallStart did is empty");
            return throughErrorRecordProxy("uccEmergencyCallStart", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        // Missing record-audio permission is reported as MIC_BUSY, not as OPERATIONFAILED.
        if (!WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO)) {
            return throughErrorRecordProxy("uccEmergencyCallStart", WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY);
        }

        String metUriLive = WebRtcUtils.formatAsTelIfDID(mLoginInfo.did);
        String safetyServicesLive = "urn:service:sos";
        String value = "urn:service:sos";

        // Call info is created only after the native start succeeds. A failed start leaves no
        // session entry behind.
        if (mJniWrapper.EmergencyCallStart(safetyServicesLive, callId, false, metUriLive)) {
            WebRtcCallInfo callInfo = WebRtcSessionController.createCallInfo(callId, value, WebRTCCommon.FeatureType.AudioVideo);
            callInfo.setCbState("init");
            callInfo.setUriInfo(metUriLive, value);
            callInfo.terminatorName = "sos";
            // Kept on the call info so the location body stays attached to this call.
            callInfo.pidflo = pidflo;
            prepareOnCallStart(callId, false, true);
        } else {
            Dlog.log(TAG, "uccEmergencyCallStart failed");
            return throughErrorRecordProxy("uccEmergencyCallStart", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    synchronized public WEBRTC_STATUS_CODE uccSetupEmergencyChat(String sessionId, String pidflo, String name) {
        Dlog.log(TAG, "uccSetupEmergencyChat sessionId:" + sessionId + ", pidflo:" + pidflo + ", name:" + name);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccSetupEmergencyChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(mLoginInfo.did)) {
            Dlog.logE(TAG, "uccSetupEmergencyChat did is empty");
            return throughErrorRecordProxy("uccSetupEmergencyChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        if (TextUtils.isEmpty(sessionId)) {
            return throughErrorRecordProxy("uccSetupEmergencyChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        String metUriLive = WebRtcUtils.formatAsTelIfDID(mLoginInfo.did);
        String safetyServicesLive = "urn:service:sos.messaging";
        String value = "sos";
        // The chat setup is registered under sessionId before the request is queued. This lets the
        // queued request, whose extras hold sessionId, be matched to it.
        WebRtcChatSetup chatSetup = WebRtcSessionController.addChatSetup(sessionId, null, metUriLive, safetyServicesLive, true);
        chatSetup.terminatorName = value;

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.EmergencyChat, sessionId, safetyServicesLive, chatSetup.terminatorName, pidflo, name);
        urlInfo.extras = sessionId;
        WebRtcHttpManager.getInstance().add(urlInfo);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * With isUnRegister, or when ReconnectAttempts is -1, every known call, screen share or
     * meeting is ended and the UI is notified. Otherwise calls are kept and only the video of
     * video-enabled calls is stopped. Ids whose call info is gone are skipped.
     */
    protected void clearAll(boolean isUnRegister) {
        String callId;
        WebRtcCallInfo callInfo;
        List<String> avCallIds = WebRtcSessionController.getCallIds();
        Dlog.log(TAG, "clearAll isUnregister:" + isUnRegister + ", avCallIds.count:" + avCallIds.size());
        if (isUnRegister) {
            startNetworkAdaptor(-1, -1);
        }
        for (int i = 0; i < avCallIds.size(); i++) {
            callId = avCallIds.get(i);
            callInfo = WebRtcSessionController.getCallInfo(callId);
            if (callInfo == null) {
            } else if (isUnRegister || mConfig.ReconnectAttempts == -1) {
                if (callInfo.isScreenShare()) {
                    mJniWrapper.ScreenShareEnd(callId);
                    prepareOnScreenShareEnd(callId, true, false);
                    mUiNotifier.uccOnReceivedScreenShareEnd(callId);
                } else if (callInfo.isMeeting()) {
                    processMeetingEnd(callId, "", false);
                } else {
                    mJniWrapper.CallEnd(callId);
                    prepareOnCallEnd(callId, true, false, 0, "");
                    mUiNotifier.uccOnReceivedCallEnd(callId);
                }
            } else {
                WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(callId);
                if (videoBridge != null && callInfo.isVideoEnabled()) {
                    videoBridge.prepareToStop(true, true);
                }
            }
        }
        // File-transfer and chat-setup records are dropped only on unregister. A reconnect keeps
        // them.
        if (isUnRegister) {
            WebRtcSessionController.removeAllFtInfos();
            WebRtcSessionController.removeAllChatSetup();
        }
    }

    @Override
    public WEBRTC_STATUS_CODE uccSetupWBSession(Activity wbActivity, String uri, StringBuffer cid, String originating) {
        Dlog.log(TAG, "uccSetupWBSession " + mStatus + ", uri:" + uri + ", lineInfo:" + originating);
        WEBRTC_STATUS_CODE ret_status = WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(uri)) {
            ret_status = WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        } else {
            // An empty originating line falls back to the logged-in tuid.
            if (TextUtils.isEmpty(originating))
                originating = WebRtcImpl.mLoginInfo.tuid;

            mWBActivity = wbActivity;
            String strCid = WebRtcUtils.GUID();
            cid.append(strCid);
            // The setup must exist before the request is queued so the response, keyed by strCid
            // in extras, can find it.
            WebRtcChatSetup intWBSession = WebRtcSessionController.addChatSetup(strCid, null, originating, uri, true);
            // whiteboard flag
            intWBSession.setWhiteboard();
            WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.WbSetupInit, originating, uri);
            urlInfo.extras = strCid;
            WebRtcHttpManager.getInstance().add(urlInfo);

        }
        return ret_status;
    }

    @Override
    public WEBRTC_STATUS_CODE uccAcceptWBSession(String uri, String cid) {
        Dlog.log(TAG, "uccAcceptWBSession " + mStatus + ", uri:" + uri + ", callId:" + cid);
        return processWbRespond(cid, uri, "accept");
    }

    @Override
    public WEBRTC_STATUS_CODE uccRejectWBSession(String uri, String cid) {
        Dlog.log(TAG, "uccRejectWBSession " + mStatus + ", uri:" + uri + ", callId:" + cid);
        return processWbRespond(cid, uri, "reject");
    }

    @Override
    public WEBRTC_STATUS_CODE uccEndWBSession(String cid) {
        Dlog.log(TAG, "uccEndWBSession " + mStatus + ", callId:" + cid);
        return processWbRespond(cid, null, "end");
    }

    /**
     * Shared handler for accept, reject and end. Only "accept" sends WbSetupAccept with the given
     * uri. Reject and end both send WbSetupDelete to the stored terminator.
     */
    private WEBRTC_STATUS_CODE processWbRespond(String cid, String uri, String action) {
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        // An unknown cid fails before any request is built.
        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(cid, null);
        if (chatSetup == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcHttpRequestType requestType = WebRtcHttpRequestType.WbSetupDelete;
        WebRtcUrlInfo urlInfo = null;
        if (action.equalsIgnoreCase("accept")) {
            requestType = WebRtcHttpRequestType.WbSetupAccept;
            urlInfo = WebRtcHttpBuilder.get(requestType, chatSetup.getExternalId(), uri);

        } else {
            if (action.equals("end")) {
                // For "end", the keep-alive call is made only when a whiteboard exists for the
                // external id. It happens before the delete request is queued.
                Whiteboard wb = Whiteboard.getWhiteboard(chatSetup.getExternalId(), "");
                if(wb != null)
                    wb.sendKeepAlive(-1);
            }

            urlInfo = WebRtcHttpBuilder.get(requestType, chatSetup.getExternalId(), chatSetup.terminator);

        }
        urlInfo.extras = cid;
        WebRtcHttpManager.getInstance().add(urlInfo);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccSetWBInterface(Activity wbActivity, String responseCid, WebRTCWBListener listener) {
        Dlog.log(TAG, "uccSetWBInterface " + mStatus + " cid:" + responseCid
                + ", listener:" + (listener != null));
        // An empty cid is rejected before any lookup or state check.
        if (TextUtils.isEmpty(responseCid))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcChatSetup wbSetup = WebRtcSessionController.getChatSetup(responseCid, null);
        if (wbSetup == null) {
            if (responseCid.contains("wbtest")) {
                // it is for test, create whiteboard object
                mStatus = WEBRTC_STATE.WEBRTC_STATE_ACTIVE;
                wbSetup = WebRtcSessionController.addChatSetup(responseCid, responseCid + "assessionid", "", "Test", true);
                wbSetup.setWhiteboard();
            }
        }

        // This check comes after the lookup above because that branch can change mStatus.
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (wbSetup == null) {
            Dlog.log(TAG, "uccSetWBInterface wbSetup not found cid:" + responseCid);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        } else {
            if (wbSetup.mWbSession == null) {
                wbSetup.mWbSession = new WhiteboardSession(wbActivity,
                        wbSetup.getExternalId(), wbSetup.getRemoteUri());
            } else {
                Dlog.log(TAG, "uccSetWBInterface Already created wbSession");
            }
            if (wbSetup.mWbSession != null) {
                mWBActivity = wbActivity;
                wbSetup.mWbSession.setListener(listener);
                wbSetup.mWbSession.setVisible(true);
            } else {
                Dlog.log(TAG, "uccSetWBInterface wbSession not found cid:" + responseCid);
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
            }
        }
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }
}
