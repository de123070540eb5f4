package com.pelvino.webrtcsdk;

import android.text.TextUtils;

/**
 * Public entry point for the SDK. Every call except uccGuestMode returns NOTACTIVATED unless
 * mStatus is ACTIVE, then checks its arguments. A call that queues an HTTP request returns OK once
 * the request is queued, not when it completes.
 */
public final class WebRtcImpl extends WebRTC
{
    private static String                TAG = "WebRtcImpl";

    protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;
    /**
     * Shared by all instances and mutated by uccGuestMode. Its tuid is the fallback identity for
     * scheduled meeting joins.
     */
    public static WebRtcLoginInfo mLoginInfo = new WebRtcLoginInfo();
    protected static WebRtcSdkInterface  mJniWrapper = null;

    /**
     * Last device that setAudioMode accepted. It starts as the ear piece.
     */
    protected static WEBRTC_AUDIO_DEVICE_TYPE mAvDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
    protected WebRtcAudioDeviceControl mAudioDeviceControl;

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingLectureMode(String meetingId, String mode)
    {
        Dlog.log(TAG, "uccMeetingLectureMode meetingId:" + meetingId + ", mode:" + mode);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(mode)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        // Matching ignores case, so "ON" and "Off" are accepted. The lower-case form is the one
        // sent in the request.
        String clone = mode.toLowerCase();
        if(!clone.equals("on") && !clone.equals("off")){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        // A call info that exists but is not active is treated the same as a missing one.
        if(callInfo == null || !callInfo.isActive()){
            Dlog.log(TAG, "uccMeetingLectureMode callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo uri = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingLectureMode, meetingId, callInfo.sessionId, clone);
        uri.extras = meetingId;
        WebRtcHttpManager.getInstance().add(uri);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccGuestMode(String cifUrl){

        Dlog.log(TAG, "uccGuestMode " + mStatus + " cifUrl:" + cifUrl);

        // Unlike the other calls, this one accepts any state except IDLING, so it can run before
        // activation completes.
        if(mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE;
        }
        if(TextUtils.isEmpty(cifUrl)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // Both guest flags are set before the request is queued and are not reset here if that
        // request later fails.
        mLoginInfo.isGuestMode = true;
        mLoginInfo.isGuestInit = true;

        WebRtcUrlInfo uri = WebRtcHttpBuilder.get(WebRtcHttpRequestType.GuestMode, cifUrl);
        WebRtcHttpManager.getInstance().add(uri);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE deviceType){

        Dlog.log(TAG, "uccSetAudioOutputDevice " + mStatus + " deviceType:" + deviceType);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(deviceType == null){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // mAvDeviceType changes only when the device control reports success. The method returns
        // OK either way once the checks pass.
        if(mAudioDeviceControl.setAudioMode(deviceType)){
            mAvDeviceType = deviceType;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccFlipCamera(String sessionId){
        Dlog.log(TAG, "uccFlipCamera " + mStatus + " callId:" + sessionId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        // Returns OPERATIONFAILED both when no bridge exists for the session and when the flip
        // itself fails.
        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(sessionId);
        if(vbridge != null && vbridge.flipCamera()){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }


    @Override
    public synchronized WEBRTC_STATUS_CODE uccFlipCameraInMeeting(String sessionId){
        Dlog.log(TAG, "uccFlipCameraInMeeting " + mStatus + " meetingId:" + sessionId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        // Here a missing bridge or a failed flip returns INVALIDSTATE, not OPERATIONFAILED as in
        // uccFlipCamera.
        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(sessionId);
        if(vbridge != null){
            if(vbridge.flipCamera()){
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
            }
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetP2PVideoListener(String callId, WebRTCVideoListener listener){
        Dlog.log(TAG, "uccSetP2pVideoListener callId:" + callId + ", listener:" + (listener != null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(callId);
        if(vbridge != null){
            // A null listener is passed through unchanged.
            vbridge.setVideoListener(listener);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetSharingListener(String callId, WebRTCSharingListener listener){
        Dlog.log(TAG, "uccSetSharingListener callId:" + callId + ", listener:" + (listener != null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcAppShare vbridge = WebRtcAppShare.getAppShare(callId);
        if(vbridge != null){
            vbridge.setUiListener(listener);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccShowVideoView(String callId){

        Dlog.log(TAG, "uccShowVideoView callId:" + callId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(callId);
        if(vbridge != null){
            // The view is resumed before it is shown. The meeting variant below only shows it.
            vbridge.resumeVideoView();
            vbridge.showVideoView();
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }


    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetMeetingVideoListener(String meetingId, WebRTCVideoListener listener){
        Dlog.log(TAG, "uccSetMeetingVideoListener meetingId:" + meetingId + ", listener:" + (listener != null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(meetingId);
        if(vbridge != null){
            vbridge.setMeetingVideoListener(listener);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetMeetingSharingListener(String meetingId, WebRTCSharingListener listener){
        Dlog.log(TAG, "uccSetMeetingSharingListener meetingId:" + meetingId + ", listener:" + (listener != null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcAppShare vbridge = WebRtcAppShare.getAppShare(meetingId);
        if(vbridge != null){
            vbridge.setUiListener(listener);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccShowMeetingVideoView(String meetingId){

        Dlog.log(TAG, "uccShowMeetingVideoView meetingId:" + meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(meetingId);
        if(vbridge != null){
            vbridge.showVideoView();
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }

    @Override
    public WEBRTC_STATUS_CODE uccScreenShareEnd(String callId){
        Dlog.log(TAG, "uccScreenShareEnd callId:" + callId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if(TextUtils.isEmpty(callId)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo call = WebRtcSessionController.getCallInfo(callId);
        if(call == null){
            Dlog.log(TAG, "uccScreenShareEnd callInfo:" + call);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // The cb state is set to "end" and the share torn down only when the native call reports
        // success.
        if(mJniWrapper.ScreenShareEnd(callId)){

            call.setCbState("end");

            prepareOnScreenShareEnd(callId, true, true);

            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    public synchronized WEBRTC_STATUS_CODE uccScreenShareAccept(String callId){
        Dlog.log(TAG, "uccScreenShareAccept callId:" + callId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if(TextUtils.isEmpty(callId)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo call = WebRtcSessionController.getCallInfo(callId);
        if(call == null){
            Dlog.log(TAG, "uccScreenShareAccept callInfo:" + call);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        // "accept" is recorded only after the native side succeeds. A native failure leaves the cb
        // state unchanged and returns OPERATIONFAILED.
        if(mJniWrapper.ScreenShareAccept(callId)){

            call.setCbState("accept");

            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }


    @Override
    public synchronized WEBRTC_STATUS_CODE uccScreenShareReject(String callId){
        Dlog.log(TAG, "uccScreenShareReject callId:" + callId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if(TextUtils.isEmpty(callId)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo call = WebRtcSessionController.getCallInfo(callId);
        if(call == null){
            Dlog.log(TAG, "uccScreenShareReject callInfo:" + call);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        // On native success the share is torn down just as for a local end, with the cb state
        // "reject".
        if(mJniWrapper.ScreenShareReject(callId)){

            call.setCbState("reject");

            prepareOnScreenShareEnd(callId, true, true);

            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * Runs without the instance lock and does not check mStatus. The call info is read before
     * anything is removed, so session_resourceURL is still available for the end request. The
     * share UI is told the share ended before its entry is removed, and the call info is removed
     * last. A null call info skips both the end request and the removal.
     */
    public void prepareOnScreenShareEnd(String sessionId, boolean isLocalEnd, boolean jniInformed){

        WebRtcCallInfo call = WebRtcSessionController.getCallInfo(sessionId);

        // The end request is sent only when the native side already knows of the end and the call
        // has a resource URL. An empty URL sends nothing.
        if(jniInformed && call != null){
            if(!TextUtils.isEmpty(call.session_resourceURL)){
                WebRtcUrlInfo uri = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScreenShareEnd, call.session_resourceURL);
                WebRtcHttpManager.getInstance().add(uri);
            }
        }

        WebRtcAppShare appShare = WebRtcAppShare.getAppShare(sessionId);
        if(appShare != null){
            // A local end is reported to the UI as "me" and a remote one as "remote".
            appShare.setUiEnd(isLocalEnd ? "me" : "remote");
            WebRtcAppShare.removeAppShare(sessionId);
        }

        if(call != null){
            WebRtcSessionController.removeCallInfo(sessionId);
        }
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccScheduledMeetingJoin(String meetingId, String displayName, String password, String cifOrUri){
        // Only the password length is logged, with 0 for null, so the password itself never
        // reaches the log.
        Dlog.log(TAG, "uccScheduledMeetingJoin meetingId:" + meetingId + ", displayName:" + displayName + ", password:" + (password != null ? password.length() : 0) + ", lineInfo:" + cifOrUri);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(meetingId)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(mJniWrapper.MeetingStart(meetingId, true)){

            // An existing call info for this meeting is moved to "accept". Without one, a
            // conference entry is created in the "init" state.
            WebRtcCallInfo call = WebRtcSessionController.getCallInfo(meetingId);
            if(call == null){
                call = WebRtcSessionController.createConferenceInfo(meetingId);
                call.setCbState("init");
            }
            else{
                call.setCbState("accept");
            }
            call.setFeatureType(WebRTCCommon.FeatureType.Meeting);
            call.setScheduledMeeting(true);

            // The raw line info is stored even when empty. Only the HTTP request below falls back
            // to the tuid.
            call.setUriInfo(cifOrUri, "");

            // The raw display name and password, possibly null, are stored here. The request below
            // gets "" in place of null.
            call.setMeetingExtraInfo(displayName, password);

            String tdisplayName = (displayName != null) ? displayName : "";
            String tpassword = (password != null) ? password : "";

            // without line info the logged-in user's tuid is used
            String tuid = TextUtils.isEmpty(cifOrUri) ? mLoginInfo.tuid : cifOrUri;

            WebRtcUrlInfo uri = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingJoin, tuid, meetingId, tdisplayName, tpassword);
            uri.extras = meetingId;
            WebRtcHttpManager.getInstance().add(uri);


            // Runs only after the join request is queued and only when MeetingStart succeeded.
            prepareOnCallStart(meetingId, true, true);


            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    public synchronized WEBRTC_STATUS_CODE uccScheduledMeetingExit(String meetingId, String option){
        Dlog.log(TAG, "uccScheduledMeetingExit meetingId:" + meetingId + ", option:" + option);

        // The state and argument checks are left to processMeetingEnd. The trailing false selects
        // the scheduled-meeting exit path of that method.
        return processMeetingEnd(meetingId, option, false);
    }


    @Override
    public synchronized WEBRTC_STATUS_CODE uccScheduledMeetingCallMe(String meetingId, String number){
        Dlog.log(TAG, "uccScheduledMeetingCallMe meetingId:" + meetingId + ", number:" + number);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(number)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        // Requires a live meeting, since the request carries that meeting's sessionId.
        if(callInfo == null || !callInfo.isActive()){
            Dlog.log(TAG, "uccScheduledMeetingCallMe callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo uri = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingCallMe, meetingId, callInfo.sessionId, number);
        uri.extras = meetingId;
        WebRtcHttpManager.getInstance().add(uri);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccScheduledMeetingAddParty(String meetingId, String uri, String pwd){
        // Only the password length is logged, and null is logged as null.
        Dlog.log(TAG, "uccScheduledMeetingAddParty meetingId:" + meetingId + ", uri:" + uri + ", pwd:" + (pwd != null ? Integer.valueOf(pwd.length()) : null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(uri)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if(callInfo == null || !callInfo.isActive()){
            Dlog.log(TAG, "uccScheduledMeetingAddParty callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // A null password is sent as an empty string.
        String tpwd = (pwd != null) ? pwd : "";
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingAddParty, meetingId, callInfo.sessionId, uri, tpwd);
        info.extras = meetingId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    public synchronized WEBRTC_STATUS_CODE uccScheduledMeetingLock(String meetingId, boolean lock){

        Dlog.log(TAG, "uccScheduledMeetingLock meetingId:" + meetingId + ", lock:" + lock);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(meetingId)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if(callInfo == null || !callInfo.isActive()){
            Dlog.log(TAG, "uccScheduledMeetingLock callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // The lock flag is sent as the string "true" or "false".
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingLock, "conflock", meetingId, callInfo.sessionId, ""+lock);
        info.extras = meetingId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }
}
