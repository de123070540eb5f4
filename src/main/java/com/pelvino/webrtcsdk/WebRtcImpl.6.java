package com.pelvino.webrtcsdk;

import android.text.TextUtils;

/**
 * Implements the call and meeting operations on shared static state. Every public operation first
 * requires mStatus to be WEBRTC_STATE_ACTIVE and otherwise returns WEBRTC_STATUS_NOTACTIVATED.
 */
public final class WebRtcImpl extends WebRTC {
    private static String TAG = "WebRtcImpl";

    protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;

    public static WebRtcLoginInfo mLoginInfo      = new WebRtcLoginInfo();

    protected static CallTransferInfo mCallTransferSessions = new CallTransferInfo();

    /**
     * Starts null and must be assigned before any method that reaches a native call runs, or those
     * calls throw NullPointerException.
     */
    protected static WebRtcSdkInterface mJniWrapper = null;
    /**
     * meetingAddAV updates this only after its native call succeeds.
     */
    protected static WEBRTC_AUDIO_DEVICE_TYPE mAvDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

    @Override
    public synchronized WEBRTC_STATUS_CODE uccCallTransfer(String callId, String uri) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccCallTransfer").append(" callId:").append(callId)
                .append(", uri:").append(uri).toString());
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccCallTransfer", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        // Empty or null ids fail before any lookup.
        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(uri)) {
            return throughErrorRecordProxy("uccCallTransfer",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccCallTransfer callInfo:" + callInfo);
            return throughErrorRecordProxy("uccCallTransfer", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        // callTransferInfo is static and shared by all calls; resetting it drops any transfer set
        // up earlier.
        WebRtcCallInfo.callTransferInfo.reset();
        WebRtcCallInfo.callTransferInfo.CallId = callId;
        WebRtcCallInfo.callTransferInfo.IsCallTransfer = true;
        // For incoming calls the originator sent is always the terminator SD. Outgoing calls use
        // the call's originator and fall back to the terminator SD when that is empty.
        if (callInfo.isIncoming()) {
            WebRtcCallInfo.callTransferInfo.Originator = callInfo.getTerminatorSD();
            Dlog.log(TAG, "uccCallTransfer route 1 callInfo.getTerminatorSD():" + callInfo.getTerminatorSD() + ", callInfo.originator:" + callInfo.originator);
        } else {
            WebRtcCallInfo.callTransferInfo.Originator = callInfo.originator;
            if (TextUtils.isEmpty(WebRtcCallInfo.callTransferInfo.Originator)) {
                WebRtcCallInfo.callTransferInfo.Originator = callInfo.getTerminatorSD();
            }
            Dlog.log(TAG, "uccCallTransfer route 2 callInfo.getTerminatorSD():" + callInfo.getTerminatorSD() + ", callInfo.originator:" + callInfo.originator);
        }
        WebRtcCallInfo.callTransferInfo.Terminator = uri;
        WebRtcCallInfo.callTransferInfo.TransferType = "Unattended";

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferBlind,
                callInfo.sessionId, WebRtcCallInfo.callTransferInfo.Originator,
                uri, callInfo.cwlName);
        // extras carries the call id along with the queued request.
        urlInfo.extras = callId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        // OK means the blind transfer request was queued, not that the transfer finished.
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /*
     * uccCallTransferConsult
     * @param callId1 - first call of the pair, must be active
     * @param callId2 - second call of the pair
     * @return WEBRTC_STATUS_CODE: success means on process, otherwise, means failure
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccCallTransferConsult(String callId1, String callId2) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccCallTransferConsult").append(" callId1:").append(callId1)
                .append(", callId2:").append(callId2).toString());
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccCallTransferConsult", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(callId1) || TextUtils.isEmpty(callId2)) {
            return throughErrorRecordProxy("uccCallTransferConsult", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId1);
        // Only the first argument's call must be active; the second only has to exist. After
        // reordering, the active call may end up as callInfo2.
        if(callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccCallTransferConsult callInfo:" + callInfo);
            return throughErrorRecordProxy("uccCallTransferConsult", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcCallInfo callInfo2 = WebRtcSessionController.getCallInfo(callId2);
        if (callInfo2 == null) {
            Dlog.log(TAG, "uccCallTransferConsult callInfo2:" + callInfo2);
            return throughErrorRecordProxy("uccCallTransferConsult", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        // the second argument's call as given, before ordering the pair by creation time
        String origCallId2 = callId2;
        WebRtcCallInfo origCallInfo2 = callInfo2;
        boolean swapped = false;

        // Orders the pair so callId1 and callInfo refer to the older call. Example: callId1
        // created at 2000 and callId2 at 1000 are swapped, so CallId gets the original callId2 and
        // swapped becomes true. Equal timestamps keep the given order.
        if (callInfo.callCreatedTimestamp > callInfo2.callCreatedTimestamp) {
            WebRtcCallInfo temp = callInfo;
            callInfo = callInfo2;
            callInfo2 = temp;

            String tempStr = callId1;
            callId1 = callId2;
            callId2 = tempStr;
            swapped = true;
        }

        // mCallTransferSessions is static and reset on each request, so a new consult transfer
        // replaces any earlier one.
        mCallTransferSessions.reset();
        mCallTransferSessions.CallId = callId1;
        mCallTransferSessions.CallId2 = callId2;
        mCallTransferSessions.SessionId = callInfo.sessionId;
        mCallTransferSessions.SessionId2 = callInfo2.sessionId;
        mCallTransferSessions.TransferType = "Attended";

        // Without a swap the hold state is not checked at all. After a swap the request is sent at
        // once only if the original second call is already on hold.
        if (origCallInfo2.isHoldOn || !swapped) {
            // no hold needed, request the attended transfer right away
            mCallTransferSessions.IsHold = false;

            String callresource_url = callInfo2.session_resourceURL;
            WebRtcCallInfo.callTransferInfo.IsCallTransfer = true;
            WebRtcCallInfo.callTransferInfo.TransferType = "Attended";
            WebRtcCallInfo.callTransferInfo.CallId = callId2;

            // Terminator is read from the shared transfer info, which this method never resets, so
            // it carries whatever value was last stored there.
            WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferAttended,
                    callInfo2.sessionId, callInfo2.originator, WebRtcCallInfo.callTransferInfo.Terminator,
                    callresource_url);
            urlInfo.extras = callId2;
            WebRtcHttpManager.getInstance().add(urlInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        } else {
            /*
             * the pair was reordered and the second argument's call is not on hold yet,
             * so that call is put on hold first
             */
            mCallTransferSessions.IsHold = true;
            WebRtcCallInfo.callTransferInfo.IsCallTransfer = true;
            WebRtcCallInfo.callTransferInfo.TransferType = "Attended";
            WebRtcCallInfo.callTransferInfo.CallId = callId2;

            // Only the hold is requested in this branch and no transfer request is queued. OK
            // means the native hold started, and IsHold stays true in the shared session record.
            if (mJniWrapper.CallHold(origCallId2, false, true)) {
                // After a swap, callId1 is the same String reference as origCallId2, so this
                // reference comparison holds. This branch is only reached after a swap, so
                // callInfo here is the call just put on hold.
                if (origCallId2 == callId1) {
                    callInfo.isHoldInProgress = true;
                } else {
                    callInfo2.isHoldInProgress = true;
                }

                WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(origCallId2);
                if(videoBridge!=null){
                    videoBridge.setHold(true);
                }
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
            } else {
                Dlog.log(TAG, "uccCallTransferConsult failed in Native callInfo:" + callInfo + " callInfo2:" + callInfo2);
                return throughErrorRecordProxy("uccCallTransferConsult", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
            }

        }
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSwitchDevice(String callId, String deviceId) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccSwitchDevice").append(" callId:").append(callId).append(", device:").append(deviceId).toString());

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(deviceId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);
        if(callInfo == null) {
            Dlog.log(TAG, "uccSwitchDevice callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // Unlike the transfer methods, the call does not have to be active here, and failures are
        // returned directly without throughErrorRecordProxy.
        WebRtcCallInfo.callTransferInfo.reset();
        WebRtcCallInfo.callTransferInfo.CallId = callId;
        WebRtcCallInfo.callTransferInfo.IsCallTransfer = true;
        WebRtcCallInfo.callTransferInfo.Originator = callInfo.originator;
        WebRtcCallInfo.callTransferInfo.Terminator = "";
        WebRtcCallInfo.callTransferInfo.InstanceId = deviceId;
        WebRtcCallInfo.callTransferInfo.TransferType = "Push";

        // callInfo.terminator must not be null, since equals is called on it. When the terminator
        // is the logged-in tuid and a terminator SD exists, the SD is sent instead.
        String properTerminatorForSD = callInfo.terminator;
        if (properTerminatorForSD.equals(mLoginInfo.tuid) && !TextUtils.isEmpty(callInfo.getTerminatorSD())) {
            properTerminatorForSD = callInfo.getTerminatorSD();
            Dlog.log(TAG, "uccSwitchDevice properTerminatorForSD:" + properTerminatorForSD);
        }

        WebRtcUrlInfo urlInfo = null;
        // The incoming side sends the adjusted terminator as both parties; the outgoing side sends
        // the originator unchanged.
        if (callInfo.isIncoming()) {
            // switch on terminator
            urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionSwitchDevice, callInfo.sessionId, properTerminatorForSD, properTerminatorForSD, deviceId, callInfo.cwlName);
        } else {
            // switch on originator
            urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionSwitchDevice, callInfo.sessionId, callInfo.originator, callInfo.originator, deviceId, callInfo.cwlName);
        }
        urlInfo.extras = callId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingStart(String meetingId, String displayName, String lineInfo) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingStart").append(" mid:").append(meetingId)
                .append(", displayName:").append(displayName).append(", lineInfo:").append(lineInfo).toString());

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // The call info is created or updated only after the native start succeeds; a native
        // failure leaves it untouched and queues nothing.
        if (mJniWrapper.MeetingStart(meetingId, false)) {
            WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
            // A new entry starts in "init"; an entry that already exists is marked "accept".
            if (callInfo == null) {
                callInfo = WebRtcSessionController.createConferenceInfo(meetingId);
                callInfo.setCbState("init");
            } else {
                callInfo.setCbState("accept");
            }
            callInfo.setFeatureType(WebRTCCommon.FeatureType.Meeting);

            String nDisplayName = displayName == null? "" : displayName;
            // An empty or null lineInfo falls back to the logged-in tuid as the participant.
            String participantId = TextUtils.isEmpty(lineInfo) ? mLoginInfo.tuid : lineInfo;
            WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingStart, participantId, meetingId, nDisplayName);
            urlInfo.extras = meetingId;
            WebRtcHttpManager.getInstance().add(urlInfo);

            prepareOnCallStart(meetingId, true, true);

            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        } else {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingEnd(String meetingId) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingEnd").append(" mid:").append(meetingId).toString());

        return processMeetingEnd(meetingId, "", false);
    }

    /**
     * Not synchronized itself; the callers shown reach it from synchronized methods. isLocal only
     * decides whether the video bridge is stopped here.
     */
    protected WEBRTC_STATUS_CODE processMeetingEnd(String meetingId, String sMeetingExitOption, boolean isLocal) {
        Dlog.log(TAG, "processMeetingEnd mStatus:" + mStatus + ", mid:" + meetingId + ", opt:" + sMeetingExitOption + ", isLocal:" + isLocal);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        Dlog.log(TAG, "processMeetingEnd callInfo:" + callInfo);
        if (callInfo == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        // These flags are set even when no request is queued below.
        callInfo.isMeetingEnding = true;
        callInfo.sMeetingExitOption = sMeetingExitOption;

        if (!isLocal) {
            WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(meetingId);
            if(videoBridge!=null){
                videoBridge.prepareToStop(true, true);
            }
        }

        // The branches are exclusive. With audio or video active, only the AV drop is started and
        // no end or exit request is sent here. Screen share is checked only when neither is
        // active. A branch whose request is already queued does nothing, and OK is still returned.
        if (callInfo.isFeatureActive("audio") || callInfo.isFeatureActive("video")) {
            //End Meeting(Conference) with AV(audio & video both) drop
            if (!callInfo.hasInUrlQueue(WebRtcHttpRequestType.MeetingDropAV)) {
                // isLocal is passed as true, which processMeetingDropAV only logs.
                processMeetingDropAV(meetingId, true, sMeetingExitOption);
            }
        } else if (callInfo.isFeatureActive("screenshare")) {
            //End Screen Share if it is still ongoing
            if (!callInfo.hasInUrlQueue(WebRtcHttpRequestType.MeetingScreenShareEnd)) {
                mJniWrapper.MeetingScreenShareEnd(meetingId, true);
            }
        } else {
            //End Meeting(Conference) with no AV(audio & video both) drop
            WebRtcUrlInfo urlInfo = null;
            if (callInfo.isScheduledMeeting()) {
                urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingExit, callInfo.sessionId, callInfo.participantId, sMeetingExitOption);
            } else {
                urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingEnd, callInfo.sessionId, callInfo.participantId, sMeetingExitOption);
            }
            urlInfo.extras = meetingId;
            WebRtcHttpManager.getInstance().add(urlInfo);
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingAccept(String meetingId) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingAccept").append(" mid:").append(meetingId).toString());

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAccept, callInfo.sessionId, callInfo.participantId);
        urlInfo.extras = meetingId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        prepareOnCallStart(meetingId, true, true);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingReject(String meetingId) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingReject").append(" mid:").append(meetingId).toString());

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // Reject reuses the MeetingEnd request with an empty exit option, then ends the call
        // locally right away.
        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingEnd, callInfo.sessionId, callInfo.participantId, "");
        urlInfo.extras = meetingId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        prepareOnCallEnd(meetingId, false, false, 0, "");

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingAddAV(String meetingId, boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE deviceType) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingAddAV").append(" mid:").append(meetingId).append(", isVideo:").append(isVideo)
                .append(", deviceType:").append(deviceType).toString());
        return meetingAddAV(meetingId, isVideo, deviceType, false);
    }

    public synchronized WEBRTC_STATUS_CODE meetingAddAV(String mid, boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE deviceType, boolean isHandoff) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("meetingAddAV").append(" mid:").append(mid).append(", isVideo:").append(isVideo)
                .append(", deviceType:").append(deviceType).append(", isHandoff:").append(isHandoff).toString());

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(mid) || deviceType == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (isVideo) {
            // Video needs both microphone and camera permission; a missing camera permission also
            // returns WEBRTC_STATUS_MIC_BUSY.
            if (!WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO,
                    WebRtcResourcePermission.ResourceType.CAMERA)) {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
            }
        } else {
            if (!WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO)) {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
            }
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.logE(TAG, "meetingAddAV ignore callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (mJniWrapper.MeetingAddAV(mid, isVideo, isHandoff)) {
            mAvDeviceType = deviceType;
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        } else {
            Dlog.log(TAG, "meetingAddAV mid:" + mid + " failed");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingDropAV(String meetingId) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingDropAV").append(" mid:").append(meetingId).toString());

        return processMeetingDropAV(meetingId, false, "");
    }

    private synchronized WEBRTC_STATUS_CODE processMeetingDropAV(String meetingId, boolean isLocal, String option) {
        Dlog.log(TAG, "processMeetingDropAV mid:" + meetingId + ", isLocal:" + isLocal + ", option:" + option);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "processMeetingDropAV callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // True when audio or video is active; with neither there is nothing to drop.
        boolean noneOwnVideoOnAV = (callInfo.isFeatureActive("audio") || callInfo.isFeatureActive("video"));
        if(!noneOwnVideoOnAV){
            Dlog.log(TAG, "processMeetingDropAV no AV to drop callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // The bridge is stopped before the native drop, so it stays stopped even if the native
        // call fails.
        WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(meetingId);
        if(videoBridge!=null){
            videoBridge.prepareToStop(true, true);
        }

        if (mJniWrapper.MeetingDropAV(meetingId)) {

            // The URL queue entry allows at most one MeetingDropAV request per call;
            // processMeetingEnd checks the same entry before calling here.
            if (!callInfo.hasInUrlQueue(WebRtcHttpRequestType.MeetingDropAV)) {
                callInfo.addToUrlQueue(WebRtcHttpRequestType.MeetingDropAV);

                WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingDropAV, meetingId, callInfo.session_resourceURL, option);
                urlInfo.extras = meetingId;
                WebRtcHttpManager.getInstance().add(urlInfo);
            }
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;

        } else {
            Dlog.log(TAG, "processMeetingDropAV failed");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
    }


}
