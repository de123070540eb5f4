package com.pelvino.webrtcsdk;
import android.os.Handler;
import android.text.TextUtils;
import java.util.List;

/**
 * Android-side implementation of the WebRTC API. State, login info, the handler and the native
 * wrapper are static, so every instance shares them; callbacks to the application go through
 * mUiNotifier.
 */
public final class WebRtcImpl extends WebRTC {
    private static String TAG = "WebRtcImpl";
    protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;

    public static WebRtcLoginInfo mLoginInfo = new WebRtcLoginInfo();
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, and
     * it throws if that thread has none. Every delayed retry in this class runs on that thread.
     */
    protected static Handler mHandler = new Handler();

    protected static WebRtcSdkInterface mJniWrapper = null;

    protected static WEBRTC_AUDIO_DEVICE_TYPE mAvDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

    // Receives the callbacks reported to the application.
    protected UiNotifier mUiNotifier = null;

    private WebRTCConfig mConfig;
    protected boolean mWebSocketClosingTriageIsPending = false;
    private Runnable mWebSocketClosingTriage;
    protected long mLastAppBackgroundStatusTimestamp = 0;
    private DelayStartNwAdaptor mDelayStartNwAdaptor;

    /**
     * Re-applies meeting features after a handoff, polling every 2 s. Pending drops are handled
     * before any adds. A chain that began with a drop stops once nothing is left to drop, so adds
     * happen only when a call with isDropPhase false finds nothing to drop. The loop also ends
     * when the call is not a meeting or the state leaves ACTIVE.
     */
    protected void reestablishMeetingFeature(final WebRtcCallInfo callInfo, final boolean isDropPhase) {
        if (!callInfo.isMeeting()) {
            return;
        }

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return;
        }

        final String dropFeature = callInfo.getHandoffMeetingDropFeature(true);
        if(!TextUtils.isEmpty(dropFeature)){
            Dlog.log(TAG, "reestablishMeetingFeature dropFeature:" + dropFeature);
            switch (dropFeature){
                case "audio":
                case "video":
                    uccMeetingDropAV(callInfo.getId());
                    break;
                case "screenshare":
                    uccMeetingScreenShareEnd(callInfo.getId());
                    break;
                // Whiteboard needs no drop action, but the next check is still scheduled.
                case "whiteboard":
                    break;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reestablishMeetingFeature(callInfo, true);
                }
            }, 2000);
            return;
        }

        if(isDropPhase){
            return;
        }


        final String addFeature = callInfo.getHandoffFeature(true);
        if(TextUtils.isEmpty(addFeature)){
            return;
        }

        Dlog.log(TAG, "reestablishMeetingFeature " + addFeature);
        switch (addFeature){
            case "audio":
                // When video follows audio, one meetingAddAV call adds both, with the video flag
                // set.
                if(callInfo.getHandoffFeature(false).equals("video")){
                    callInfo.getHandoffFeature(true);
                    meetingAddAV(callInfo.getId(), true, mAvDeviceType, true);
                } else {
                    meetingAddAV(callInfo.getId(), false, mAvDeviceType, true);
                }
                break;
            case "video":
                meetingAddAV(callInfo.getId(), true, mAvDeviceType, true);
                break;
            case "screenshare":
                uccMeetingScreenShareAccept(null, callInfo.getId());
                break;
            case "whiteboard":
                break;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reestablishMeetingFeature(callInfo, false);
            }
        }, 2000);

    }

    protected void setRegisterFailed(WebRtcHttpRequestType httpType, int resCode, WebRtcHttpCommon.HttpServiceException msg, String detailedMessage) {
        Dlog.log(TAG, "setRegisterFailed " + httpType + " org.resCode:" + resCode + ", msg:" + msg);

        // Ignore a timeout (999) that arrives shortly after a successful registration.
        if (System.currentTimeMillis() - mLoginInfo.lastRegistrationSuccessTimestamp < 35000 && resCode == 999){
            Dlog.log(TAG, "setRegisterFailed - to be skipped. Successfully registered in the meantime!");
            return;
        }

        mLoginInfo.registerFailed = true;
        mLoginInfo.pnsContextOID = "";
        mLoginInfo.lastRegistrationSuccessTimestamp = 0;

        mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson(
                mLoginInfo.registrationApiCalledName,
                mLoginInfo.fid, resCode, detailedMessage));

        // Guest-mode failures end here and never reach the handoff retries.
        if(mLoginInfo.isGuestInit){
            mLoginInfo.isGuestInit = false;
            mUiNotifier.uccOnGuestModeResponse("", "", "", "", "", "fail");
            return;
        }

        // A timeout (999) never uses up a handoff retry. For example, with retryCount 3, two
        // failures each re-register, and the third sets it to -1 and reports "failed".
        if(mLoginInfo.isHandOffEnabled() && resCode != 999){
            mLoginInfo.retryCount--;
            if(mLoginInfo.retryCount > 0){
                mUiNotifier.uccOnHandoffStatus("trying");
                reRegister(false, mLoginInfo.sessionId, mLoginInfo.clientId,
                        mLoginInfo.nativeLine, mLoginInfo.friendlyName, mLoginInfo.didWhichMatchesSIM, false, "");
                return;

            } else{
                mLoginInfo.retryCount = -1;
                mLoginInfo.enableHandOff(false);
                mUiNotifier.uccOnHandoffStatus("failed");

            }
        }

        if (msg != null) {
            if(resCode == 999){
                mLoginInfo.fqdn = "";
                mLoginInfo.isLastRegFailureDueToTimeout = true;
                mUiNotifier.uccOnReceivedRegisterError(0,0,"","","");
            } else {
                // 503 with error code 1406 clears the FQDN and is still reported with its real
                // codes.
                if (msg.resCode == 503 && msg.errCode == 1406) {
                    mLoginInfo.fqdn = "";
                } else if (msg.resCode == 400 && (msg.errCode == 0)) {
                    mLoginInfo.fqdn = "";
                    mUiNotifier.uccOnReceivedRegisterError(0, 0, msg.messageId, msg.variables, msg.suggestedAction);
                    return;
                }

                mUiNotifier.uccOnReceivedRegisterError(msg.resCode, msg.errCode, msg.messageId, msg.variables, msg.suggestedAction);
            }

        } else {
            if (resCode != -1) {
                if (resCode == 999){
                    mLoginInfo.fqdn = "";
                    mLoginInfo.isLastRegFailureDueToTimeout = true;
                    mUiNotifier.uccOnReceivedRegisterError(0, 0,"","","");
                }else {
                    mUiNotifier.uccOnReceivedRegisterError(resCode, 0, "", "", "");
                }
            } else {
                mLoginInfo.fqdn = "";
                mUiNotifier.uccOnReceivedRegisterError(0, 0, "", "", "");
            }

        }
    }


    protected void onReceivedSessionExpired(boolean isTransportFailed, boolean resetViaOutOfMemError) {
        Dlog.log(TAG, "onReceivedSessionExpired isTransportFailed:" + isTransportFailed);
        mLoginInfo.isSessionExpired = true;
        clearAll(false);
        long timeSinceLastBearerRecovery = System.currentTimeMillis() - mLoginInfo.lastBearerRecoveryStartedTimestamp;
        Dlog.log(TAG, "onReceivedSessionExpired time since last NW Adaptor start: " +
                timeSinceLastBearerRecovery + ", mLoginInfo.numConsecutiveWebsocketCreationFailures: " +
                mLoginInfo.numConsecutiveWebsocketCreationFailures);

        // An out-of-memory reset is reported as 503/1406, the same pair setRegisterFailed treats
        // as a server-side reset.
        if (resetViaOutOfMemError) {
            mLoginInfo.fqdn = "";
            mUiNotifier.uccOnReceivedRegisterError(503, 1406, "", "", "");
            return;
        }else if (mLoginInfo.numConsecutiveWebsocketCreationFailures < 5) {

            List<String> callIds = WebRtcSessionController.getCallIds();
            // A session expiry within 5000 ms of the last bearer recovery start is ignored and not
            // counted as a failure.
            if(timeSinceLastBearerRecovery <= 5000){
                return;
            }

            mLoginInfo.webSocketCreatedSuccessfully = false;
            mLoginInfo.numConsecutiveWebsocketCreationFailures++;
            mLoginInfo.lastWebSocketCreationFailureTimestamp = System.currentTimeMillis();

            // With ReconnectAttempts at 0, the failure is only counted; nothing reconnects until
            // the count reaches 5.
            if (mConfig.ReconnectAttempts > 0) {
                mLoginInfo.enableHandOff(callIds.size() != 0);
                if (mLoginInfo.isHandOffEnabled()) {
                    setActivate(false);
                    // Handoff is enabled only when callIds is non-empty, so the last call id
                    // exists here. The most recent call decides what happens.
                    WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callIds.get(callIds.size() - 1));
                    // An incoming call still being accepted only gets flagged; the network adaptor
                    // is not started for it.
                    if (callInfo.isIncoming() && !callInfo.userAccepted200OKSent) {
                        callInfo.handoffInitiatedWhileAccepting = true;
                    } else {
                        mLoginInfo.retryCount = mConfig.ReconnectAttempts;
                        mLoginInfo.lastBearerRecoveryStartedTimestamp = System.currentTimeMillis();
                        startNetworkAdaptor(1000, mLoginInfo.retryCount);
                    }
                    return;
                }
            }
            return;
        }

        // Reached once five failures have been counted. The counter restarts at 0 and the
        // registration error goes to the app.
        setActivate(false);
        mLoginInfo.webSocketCreatedSuccessfully = false;
        mLoginInfo.numConsecutiveWebsocketCreationFailures = 0;
        mLoginInfo.fqdn = "";
        mUiNotifier.uccOnReceivedRegisterError(0, 0, "", "", "");
    }

    protected void onReceivedWebsocketUnexpectedTermination(boolean isTransportFailed, boolean resetViaOutOfMemError) {
        Dlog.log(TAG, "onReceivedWebsocketUnexpectedTermination isTransportFailed:" + isTransportFailed);

        mUiNotifier.uccOnWebSocketStatus(false);

        List<String> callIds = WebRtcSessionController.getCallIds();
        boolean hasActiveCalls = callIds != null && callIds.size() >0;

        // After more than 5 minutes in background with no calls, nothing is done;
        // uccAppGUIStatusChanged checks the session when the app returns.
        if (mLastAppBackgroundStatusTimestamp > 0 &&
                (System.currentTimeMillis() - mLastAppBackgroundStatusTimestamp) > 5 * 60 * 1000 &&
                !hasActiveCalls) {
            Dlog.log(TAG, "onReceivedWebsocketUnexpectedTermination: No active calls, long time in Background, will not recover WebSocket now!");
            return;
        }

        // The flag is set before either path runs, so the triage or WebSocket check sees it. With
        // calls up, the check waits 2 s.
        mWebSocketClosingTriageIsPending = true;
        if(hasActiveCalls){
            mHandler.postDelayed(mWebSocketClosingTriage, 2000);
        } else{
            if (mJniWrapper != null) mJniWrapper.WebSocketCheck(false);
        }
    }


    protected void startNetworkAdaptor(long delayMilli, int maxTries) {
        Dlog.log(TAG, "startNetworkAdaptor " + mStatus + ", delay:" + delayMilli + ", tryCount:" + maxTries);
        // Any pending start is cancelled first, so at most one delayed start is queued. A zero
        // delay or the IDLING state only cancels.
        mHandler.removeCallbacks(mDelayStartNwAdaptor);

        if (delayMilli > 0 && mStatus != WebRTC.WEBRTC_STATE.WEBRTC_STATE_IDLING) {
            mDelayStartNwAdaptor.tryCount = maxTries;
            mHandler.postDelayed(mDelayStartNwAdaptor, delayMilli);
        }
    }

    @Override
    public WebRTCConfig uccConfig() {
        // Returns a new WebRTCConfig built from the current one, or null before any configuration.
        return mConfig != null ? new WebRTCConfig(mConfig) : null;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccFetchAccessToken() {
        Dlog.log(TAG, "uccFetchAccessToken " + mStatus);
        WebRtcUrlInfo httpUrl = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FetchAccessToken);
        WebRtcHttpManager.getInstance().add(httpUrl);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetAccessToken(String accessToken, String RefreshToken, String TokenLifetime){
        // Tokens are logged only as empty or "<hidden>".
        Dlog.log(TAG, "uccSetAccessToken " + mStatus + ", accessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "<hidden>")
                        + ", refreshToken:" + (TextUtils.isEmpty(RefreshToken) ? "" : "<hidden>") + ", ttl:" + TokenLifetime);

        mLoginInfo.accessToken = accessToken;
        mLoginInfo.refreshToken = RefreshToken;
        mLoginInfo.tokenLifetime = TokenLifetime;
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccGetWRGToken(String mSessionId, String mClientId) {
        Dlog.log(TAG, "uccGetWRGToken " + mStatus + ", sessionId:" + mSessionId + ", clientId:" + mClientId);

        WebRtcUrlInfo httpUrl = WebRtcHttpBuilder.get(WebRtcHttpRequestType.WrgToken, mSessionId, mClientId);
        WebRtcHttpManager.getInstance().add(httpUrl);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccGetIMRN(String callingPartyNumber, String calledPartyNumber, String nativeLine, String queryUserLatitude,  String queryUserLongitude, String queryUserRadialUncertainty, String queryUserCivicAddress){
        Dlog.log(TAG, "uccGetIMRN " + mStatus + ", callingPartyNumber:" + callingPartyNumber + ", calledPartyNumber:"
                + calledPartyNumber + ", nativeLine:" + nativeLine+ ", lat:" + queryUserLatitude + ", long:" + queryUserLongitude +
                ", r:" +queryUserRadialUncertainty + ", civicAddress:" + queryUserCivicAddress);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        // Either a calling party number or a native line is required.
        if(TextUtils.isEmpty(callingPartyNumber) && TextUtils.isEmpty(nativeLine))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        if (TextUtils.isEmpty(calledPartyNumber))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcUrlInfo httpUrl = WebRtcHttpBuilder.get(WebRtcHttpRequestType.GetIMRN,
                callingPartyNumber, calledPartyNumber, nativeLine, queryUserLatitude,
                queryUserLongitude, queryUserRadialUncertainty, queryUserCivicAddress);
        WebRtcHttpManager.getInstance().add(httpUrl);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccBearerChanged(boolean hasWifiConnection){
        Dlog.log(TAG, "uccBearerChanged " + mStatus + " toWiFi:" + hasWifiConnection);
        WebRtcCallInfo currentCall = WebRtcSessionController.getLastCallInfo();
        if (currentCall == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        // The bearer state is evaluated but no switch is performed.
        boolean cameOnWifi = hasWifiConnection && !currentCall.lastKnownConnectedLTE;
        boolean cameOnLTE = !hasWifiConnection && currentCall.lastKnownConnectedWiFi;
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccHandlePNSStatus(final String callPnsJsonData) {
        Dlog.log(TAG, "uccHandlePNSStatus callPNSJsonData: " + callPnsJsonData);

        if(!TextUtils.isEmpty(callPnsJsonData)){
            // The payload is spliced in unquoted, so it must itself be a JSON value. It becomes
            // the content of an nsMsg with msgId 0.
            String msgJson = "{\"nsMsg\":{\"msgId\":0,\"content\":" + callPnsJsonData + "}}";
            mJniWrapper.ParseServerResponse(1, msgJson);
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    public synchronized WEBRTC_STATUS_CODE uccAppGUIStatusChanged(boolean isForeground) {
        Dlog.log(TAG, "uccAppGUIStatusChanged " + mStatus + " isInForeground:" + isForeground);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (isForeground) {

            // No reconnection checks while a handoff is in progress
            if (mLoginInfo.isHandOffEnabled()) {
                mLastAppBackgroundStatusTimestamp = 0; // reset this for the next time
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
            }

            if (mLoginInfo.isActivated) {
                // If the app was never backgrounded the timestamp is 0, the difference exceeds 5
                // minutes, and the on-demand session check is sent.
                if(System.currentTimeMillis() - mLastAppBackgroundStatusTimestamp > 5 * 60 * 1000){
                    WebRtcUrlInfo httpUrl = WebRtcHttpBuilder.get(WebRtcHttpRequestType.IsSessionAvailableOnDemand);
                    WebRtcHttpManager.getInstance().add(httpUrl);

                } else if (mJniWrapper != null){
                    mJniWrapper.WebSocketCheck(false);
                }
            } else {
                setActivate(true);
            }
            mLastAppBackgroundStatusTimestamp = 0; // reset this for the next time
        } else {
            mLastAppBackgroundStatusTimestamp = System.currentTimeMillis();

        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccUpdateCWLStatus(String did, boolean enableCWL){
        Dlog.log(TAG, "uccUpdateCWLStatus cwlNumber:" + did + " isEnabled:" + enableCWL);
        mLoginInfo.updateCWLStatus(did, enableCWL);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccFetchLogs(String folder, String lineInfo, String cursor, int entries, String orderOfEntries) {
        Dlog.log(TAG,
                 "uccFetchLogs " + mStatus + " folder:"+folder+ ", lineInfo:" + lineInfo + ", cursor:"+cursor + ", entries:"+entries + " ,orderOfEntries:"+ orderOfEntries);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if(!mLoginInfo.isActivated)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        if(TextUtils.isEmpty(folder))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;


         if(!isSupportedLogFolder(folder)){
            Dlog.logE(TAG, "uccFetchLogs fail due to folder is not supported");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(TextUtils.isEmpty(lineInfo)){
            Dlog.logE(TAG, "uccFetchLogs fail due to lineInfo is empty");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(TextUtils.isEmpty(orderOfEntries)){
            Dlog.logE(TAG, "uccFetchLogsDelta fail due to orderOfEntries is empty");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }


        // An empty cursor is sent as the literal "EMPTY", and 0 entries becomes 100. Negative
        // counts are sent unchanged.
        if(TextUtils.isEmpty(cursor))
            cursor = "EMPTY";
        if(entries == 0)
            entries = 100;

        WebRtcUrlInfo httpUrl = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FetchLogs, lineInfo ,folder, cursor, ""+entries, orderOfEntries);
        WebRtcHttpManager.getInstance().add(httpUrl);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Only these exact, case-sensitive folder names are accepted.
     */
    private boolean isSupportedLogFolder(String folder){
        switch (folder){
            case "CallHistory":
            case "Messages":
            case "VoiceMail":
            case "VMGreeting":
            case "MeetingRecording":
            case "MeetingLogs":
            case "Fax":
                return true;
            default:
                return false;
        }
    }

}
