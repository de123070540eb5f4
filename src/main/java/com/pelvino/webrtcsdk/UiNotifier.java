/*
 * Wraps a WebRTCListener and relays the SDK's event callbacks to it, one override per interface
 * method, each calling the same method on the wrapped listener. A typical callback runs three
 * steps in a fixed order: it replaces null String arguments (and, in a few places, null lists)
 * with empty values, hands the tag, the callback name and the resulting values to Dlog.logMe, and
 * only then forwards them. Several large or token-like values are logged by length alone.
 * Register, re-register and successful guest-mode responses add a fourth step: they push login
 * information, read from the shared static WebRtcImpl.mLoginInfo, through this class's own
 * session-info callback, so the wrapped listener gets it right after the primary event.
 */
package com.pelvino.webrtcsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private and final, so only code in this package can build one, and the fan-out behaviour
 * cannot be changed by subclassing. It keeps no per-call state: apart from the wrapped listener,
 * each callback works only on its own arguments, plus one read of a static field in the
 * session-info helper.
 */
final class UiNotifier implements WebRTCListener {
    /**
     * Passed as the first argument of every Dlog.logMe call in the class, so log lines from this
     * relay can be told apart from those of other classes using the same logger.
     */
    private final static String TAG = "UiNotifier";
    /**
     * The single downstream receiver; each override ends by calling the matching method on it. It
     * is assigned only in the constructor and never checked for null, so a null listener makes the
     * first forwarded callback throw a NullPointerException.
     */
    private WebRTCListener mUi;

    /**
     * Stores the listener without copying or checking it. The caller keeps ownership, and any
     * listener state it changes later is visible to this relay.
     */
    UiNotifier(WebRTCListener ui) {
        mUi = ui;
    }

    /**
     * Success path for the first registration. Its result is two calls on mUi, in this order: the
     * register-success event with five non-null strings, then a session-info event carrying the
     * current login XML.
     */
    @Override
    public void uccOnReceivedRegisterSuccess(String userAgent, String expires, String number, String displayName, String sipParams) {
        // Null becomes an empty string for each of the five values, so the log call and the
        // listener both see the same non-null text. For example, a null displayName reaches mUi as
        // "" rather than null.
        userAgent = userAgent == null ? "" :userAgent;
        expires = expires == null ? "" :expires;
        number = number == null ? "" :number;
        displayName = displayName == null ? "" :displayName;
        sipParams = sipParams == null ? "" :sipParams;
        // Logging happens after normalization, so the log shows exactly what the listener will
        // receive, never a raw null.
        Dlog.logMe(TAG,"uccOnReceivedRegisterSuccess",userAgent,expires,number,displayName,sipParams);
        // The registration event is forwarded before the session info below, so a listener that
        // reacts to registration success is already up to date when the login XML arrives.
        mUi.uccOnReceivedRegisterSuccess(userAgent,expires,number,displayName,sipParams);
        uccOnReceivedSessionInfo();
    }

    /**
     * Reads the static WebRtcImpl.mLoginInfo at call time and converts it with toXml(), so it
     * always reflects whatever login data is stored when the callback fires. Precondition: that
     * field must be non-null here, or this throws a NullPointerException before anything is
     * forwarded.
     */
    private void uccOnReceivedSessionInfo(){
        // Routes through the public overload rather than calling mUi directly, so the XML gets the
        // same null-to-empty replacement and logging as session info from any other source.
        uccOnReceivedSessionInfo(WebRtcImpl.mLoginInfo.toXml());
    }
    /**
     * Same shape as the first-registration path. Every successful re-registration also re-sends
     * the login XML, so the listener receives a fresh copy after each refresh.
     */
    @Override
    public void uccOnReceivedReRegisterSuccess(String userAgent, String expires, String number, String displayName, String sipParams) {
        // The five fields are normalized in a different order than in the register path, but each
        // one is handled independently, so the order has no effect on the values forwarded.
        number = number == null ? "" :number;
        expires = expires == null ? "" :expires;
        userAgent = userAgent == null ? "" :userAgent;
        displayName = displayName == null ? "" :displayName;
        sipParams = sipParams == null ? "" :sipParams;
        Dlog.logMe(TAG,"uccOnReceivedReRegisterSuccess",userAgent,expires,number,displayName,sipParams);
        mUi.uccOnReceivedReRegisterSuccess(userAgent,expires,number,displayName,sipParams);
        // Sent after the re-register event, keeping the same event-then-session-info order as the
        // first registration.
        uccOnReceivedSessionInfo();
    }


    /**
     * Forwards the guest-mode reply and, only when the reply text signals success, follows it with
     * a session-info push. All six strings are normalized before either step.
     */
    @Override
    public void uccOnGuestModeResponse(String number, String sessionId, String endpointUri, String hostAddress, String mApiGateway, String errorMessage) {
        number = number == null ? "" : number;
        sessionId = sessionId == null ? "" : sessionId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        endpointUri = endpointUri == null ? "" : endpointUri;
        hostAddress = hostAddress == null ? "" : hostAddress;
        mApiGateway = mApiGateway == null ? "" : mApiGateway;
        Dlog.logMe(TAG, "uccOnGuestModeResponse", number, sessionId, endpointUri, hostAddress, mApiGateway, errorMessage);
        mUi.uccOnGuestModeResponse(number, sessionId, endpointUri, hostAddress, mApiGateway, errorMessage);
        // A case-sensitive substring test on the normalized message. For example, "ok" or "status
        // ok" passes, "OK" and an empty string (including a null turned into "") do not. A message
        // that merely contains the letters, such as "token", also passes.
        if(errorMessage.contains("ok")){
            // Runs after the guest-mode event was forwarded, so the listener gets the reply first
            // and the login XML second, the same order as in the register paths.
            uccOnReceivedSessionInfo();
        }
    }
    /**
     * No arguments, so nothing is normalized. Unlike the register paths, no session-info push
     * follows an unregister.
     */
    @Override
    public void uccOnReceivedUnRegisterSuccess() {
        Dlog.logMe(TAG,"uccOnReceivedUnRegisterSuccess");
        mUi.uccOnReceivedUnRegisterSuccess();
    }

    /**
     * The boolean is logged through string concatenation, so the log shows "true" or "false". The
     * listener still receives the primitive value.
     */
    @Override
    public void OnUccUnRegisterStatus(boolean success) {
        Dlog.logMe(TAG,"OnUccUnRegisterStatus", ""+success);
        mUi.OnUccUnRegisterStatus(success);
    }

    /**
     * The only callback that adjusts a numeric argument. errorType is remapped and errorCode
     * passes through unchanged. Strings other than errorType are turned from null into "".
     */
    @Override
    public void uccOnReceivedRegisterError(int errorType, int errorCode, String errorMessage, String details, String sipError) {
        // Only the value -1 is rewritten, to 0. For example, errorType -1 reaches the listener as
        // 0, while 0, 3 or -2 pass through as they are.
        errorType = (errorType == -1) ? 0 : errorType;
        errorMessage = (errorMessage == null) ? "" : errorMessage;
        details = (details == null) ? "" : details;
        sipError = (sipError == null) ? "" : sipError;
        // The two int values are turned into text by concatenation with an empty string, because
        // every other value given to the log call is a String.
        Dlog.logMe(TAG,"uccOnReceivedRegisterError", ""+errorType, ""+errorCode, errorMessage, details, sipError);
        mUi.uccOnReceivedRegisterError(errorType,errorCode,errorMessage,details,sipError);
    }

    /**
     * Takes no arguments. The event is only logged and forwarded, with no follow-up call.
     */
    @Override
    public void uccOnReceivedSessionExpired() {
        Dlog.logMe(TAG,"uccOnReceivedSessionExpired");
        mUi.uccOnReceivedSessionExpired();
    }

    /**
     * The connection flag is relayed unchanged. The log gets its text form, "true" or "false".
     */
    @Override
    public void uccOnWebSocketStatus(boolean connected) {
        Dlog.logMe(TAG,"uccOnWebSocketStatus", ""+connected);
        mUi.uccOnWebSocketStatus(connected);
    }

    @Override
    public void uccOnHandoffStatus(String message) {
        // A null handoff message becomes "", so the listener can read or compare it without its
        // own null check.
        message = message == null ? "":message;
        Dlog.logMe(TAG,"uccOnHandoffStatus", message);
        mUi.uccOnHandoffStatus(message);
    }

    @Override
    public void uccOnReceivedWRGToken(String outData) {
        outData = outData == null ? "":outData;
        // Only the size of the token is logged, never its content. For example, a 512-character
        // token is logged as "token.len:512", and a null one as "token.len:0".
        Dlog.logMe(TAG,"uccOnReceivedWRGToken", "token.len:"+outData.length());
        mUi.uccOnReceivedWRGToken(outData);
    }

    /**
     * The access token is logged by length only; the address, time-to-live and session id are
     * logged in full. The listener receives all four values after normalization.
     */
    @Override
    public void uccOnReceivedAccessToken(String accessToken, String ucmAddress, String ttl, String sessionId) {
        accessToken = accessToken == null ? "":accessToken;
        ucmAddress = ucmAddress == null ? "":ucmAddress;
        ttl = ttl == null ? "":ttl;
        sessionId = sessionId == null ? "":sessionId;
        Dlog.logMe(TAG,"uccOnReceivedAccessToken", "accessToken.len:"+accessToken.length(), ucmAddress, ttl, sessionId);
        mUi.uccOnReceivedAccessToken(accessToken, ucmAddress, ttl, sessionId);
    }

    @Override
    public void uccOnManageSubscriptionStatus(String contentType, String event, String contentData) {
        contentType = contentType == null ? "":contentType;
        event = event == null ? "":event;
        contentData = contentData == null ? "":contentData;
        Dlog.logMe(TAG,"uccOnManageSubscriptionStatus", contentType, event, contentData);

        mUi.uccOnManageSubscriptionStatus(contentType, event, contentData);
    }

    @Override
    public void uccOnReceivedSessionInfo(String data) {
        data = data == null ? "":data;
        Dlog.logMe(TAG,"uccOnReceivedSessionInfo", data);
        mUi.uccOnReceivedSessionInfo(data);
    }

    @Override
    public void uccOnReceivedIMRN(String imrn , String errorMessage){
        imrn = imrn == null ? "":imrn;
        errorMessage = errorMessage == null ? "":errorMessage;
        Dlog.logMe(TAG,"uccOnReceivedIMRN", imrn, errorMessage);
        mUi.uccOnReceivedIMRN(imrn,errorMessage);
    }

    @Override
    public void uccOnRegisteredDevices(List<RegisteredDevices> devices){
        Dlog.logMe(TAG,"uccOnRegisteredDevices", ""+devices);
        mUi.uccOnRegisteredDevices(devices);
    }
    @Override
    public void uccOnLogsNotification(String logData) {
        logData = logData == null ? "" : logData;
        Dlog.logMe(TAG,"uccOnLogsNotification", "log.len " + logData.length());
        mUi.uccOnLogsNotification(logData);
    }

    @Override
    public void uccOnReportStatisticsOfCalling(String callId, String callStatsJson) {
        callStatsJson = callStatsJson == null ? "" : callStatsJson;
        // The statistics JSON is reduced to its length in the log, e.g. "callStatsJson.len 740",
        // while the listener gets the full text.
        Dlog.logMe(TAG,"uccOnReportStatisticsOfCalling", "callStatsJson.len " + callStatsJson.length());
        mUi.uccOnReportStatisticsOfCalling(callId, callStatsJson);
    }

    @Override
    public void uccOnReportAPIErrorDetails(String errorDetailsJson) {
        Dlog.logMe(TAG,"uccOnReportAPIErrorDetails", "errorDetailsJson " + errorDetailsJson);
        mUi.uccOnReportAPIErrorDetails(errorDetailsJson);
    }

    @Override
    public void uccOnRequestFailedHttpEventDetails(String httpEventJson) {
        Dlog.logMe(TAG,"uccOnRequestFailedHttpEventDetails", "httpEventJson " + httpEventJson);
        mUi.uccOnRequestFailedHttpEventDetails(httpEventJson);
    }

    @Override
    public void uccOnConnectivityEventError(String errCode, String description) {
        Dlog.logMe(TAG,"uccOnConnectivityEventError", errCode, description);
        mUi.uccOnConnectivityEventError(errCode, description);
    }

    @Override
    public void uccOnFetchLogsResponse(String data, String cookie, String maxlogsize, String position, String errorMessage) {
        data = data == null ? "" : data;
        cookie = cookie == null ? "" : cookie;
        errorMessage = errorMessage == null ? "" : errorMessage;
        // The data payload appears only as its length, while the cookie and paging values are
        // logged in full so a fetch sequence can be followed from the log.
        Dlog.logMe(TAG,"uccOnFetchLogsResponse", "data.len " + data.length(), cookie, maxlogsize, position, errorMessage);
        mUi.uccOnFetchLogsResponse(data,cookie,maxlogsize,position,errorMessage);
    }

    @Override
    public void uccOnFetchLogsDeltaResponse(String data, String prelength, String postlength, String cookie, String errorMessage) {
        data = data == null ? "" : data;
        prelength = prelength == null ? "" : prelength;
        cookie = cookie == null ? "" : cookie;
        postlength = postlength == null ? "" : postlength;
        errorMessage = errorMessage == null ? "" : errorMessage;
        // Only the payload is reduced to its length; the two length values and the cookie are
        // logged verbatim.
        Dlog.logMe(TAG,"uccOnFetchLogsDeltaResponse", "data.len " + data.length(), prelength, postlength, cookie, errorMessage);
        mUi.uccOnFetchLogsDeltaResponse(data,prelength,postlength,cookie,errorMessage);
    }

    @Override
    public void uccOnUploadVMGreetingStatus(String vmgreeting, String reason) {
        vmgreeting = vmgreeting == null ? "" : vmgreeting;
        Dlog.logMe(TAG, "uccOnUploadVMGreetingStatus", vmgreeting, reason);
        mUi.uccOnUploadVMGreetingStatus(vmgreeting, reason);
    }
    @Override
    public void uccOnGetCapabilities(String capabilities, String reason) {
        capabilities = capabilities == null ? "" : capabilities;
        reason = reason == null ? "" : reason;
        Dlog.logMe(TAG,"uccOnGetCapabilities", capabilities, reason);
        mUi.uccOnGetCapabilities(capabilities, reason);
    }

    @Override
    public void uccOnMsgNotification(String instantmsg, String reason) {
        instantmsg = instantmsg == null ? "" : instantmsg;
        reason = reason == null ? "" : reason;
        Dlog.logMe(TAG,"uccOnMsgNotification", instantmsg, reason);
        mUi.uccOnMsgNotification(instantmsg, reason);
    }

    @Override
    public void uccOnSetupChatStatus(String chatsessionid, String chatevent, String reason) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        chatevent = chatevent == null ? "" : chatevent;
        Dlog.logMe(TAG,"uccOnSetupChatStatus", chatsessionid, chatevent, reason);
        mUi.uccOnSetupChatStatus(chatsessionid, chatevent, reason);
    }

    @Override
    public void uccOnSendChatNotification(String chatsessionid, String chatevent, String blocktype, String from,
                                          String to, String messageid, String data, int chatmode) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        chatevent = chatevent == null ? "" : chatevent;
        to = to == null ? "" : to;
        from = from == null ? "" : from;
        blocktype = blocktype == null ? "" : blocktype;
        messageid = messageid == null ? "" : messageid;
        data = data == null ? "" : data;
        // The whole message body goes to the log along with the routing fields; no length-only
        // shortening is applied here.
        Dlog.logMe(TAG,"uccOnSendChatNotification", chatsessionid, chatevent, blocktype, from,
                to, messageid, data, ""+chatmode);
        mUi.uccOnSendChatNotification(chatsessionid, chatevent, blocktype, from, to, messageid, data, chatmode);
    }

    @Override
    public void uccOnRecvChatNotification(String chatsessionid, String chatevent, String chatgroupid,
                                          String chatgroupuri) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        chatevent = chatevent == null ? "" : chatevent;
        chatgroupid = chatgroupid == null ? "" : chatgroupid;
        chatgroupuri = chatgroupuri == null ? "" : chatgroupuri;
        Dlog.logMe(TAG,"uccOnRecvChatNotification", chatsessionid, chatevent, chatgroupid, chatgroupuri);
        mUi.uccOnRecvChatNotification(chatsessionid, chatevent, chatgroupid, chatgroupuri);
    }

    @Override
    public void uccOnRecvChatDataNotification(String chatsessionid, String chatevent, String chatgroupid,
                                              String blocktype, String from, String messageid, String data) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        chatevent = chatevent == null ? "" : chatevent;
        from = from == null ? "" : from;
        chatgroupid = chatgroupid == null ? "" : chatgroupid;
        blocktype = blocktype == null ? "" : blocktype;
        messageid = messageid == null ? "" : messageid;
        data = data == null ? "" : data;
        Dlog.logMe(TAG,"uccOnRecvChatDataNotification", chatsessionid, chatevent, chatgroupid, blocktype,
                from, messageid, data);
        mUi.uccOnRecvChatDataNotification(chatsessionid, chatevent, chatgroupid, blocktype,
            from, messageid, data);
    }

    @Override
    public void uccOnChatEndNotification(String chatsessionid) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        Dlog.logMe(TAG,"uccOnChatEndNotification", chatsessionid);
        mUi.uccOnChatEndNotification(chatsessionid);
    }

    @Override
    public void uccOnExtendToOGC(String chatsessionid, String chatgroupuri, String participants, String subject) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        chatgroupuri = chatgroupuri == null ? "" : chatgroupuri;
        participants = participants == null ? "" : participants;
        subject = subject == null ? "" : subject;
        Dlog.logMe(TAG,"uccOnExtendToOGC", chatsessionid, chatgroupuri, participants, subject);
        mUi.uccOnExtendToOGC(chatsessionid, chatgroupuri, participants, subject);
    }

    @Override
    public void uccOnLeaveFromChatSession(String chatsessionid, String chatgroupuri, int participants) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        chatgroupuri = chatgroupuri == null ? "" : chatgroupuri;
        Dlog.logMe(TAG,"uccOnLeaveFromChatSession", chatsessionid, chatgroupuri, ""+participants);
        mUi.uccOnLeaveFromChatSession(chatsessionid, chatgroupuri, participants);
    }

    @Override
    public void uccOnSendFTNotification(String chatsessionid, String chatevent, String from, String to,
                                        String messageid, String description, int status) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        chatevent = chatevent == null ? "" : chatevent;
        to = to == null ? "" : to;
        from = from == null ? "" : from;
        messageid = messageid == null ? "" : messageid;
        description = description == null ? "" : description;
        Dlog.logMe(TAG,"uccOnSendFTNotification", chatsessionid, chatevent, from, to, messageid,
                description, ""+status);
        mUi.uccOnSendFTNotification(chatsessionid, chatevent, from, to, messageid, description, status);
    }

    @Override
    public void uccOnRecvFTNotification(String chatsessionid, String chatevent, String from, String to,
                                        String messageid, String description, String filename, String filetype, String filesize, String revoke) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        chatevent = chatevent == null ? "" : chatevent;
        to = to == null ? "" : to;
        from = from == null ? "" : from;
        messageid = messageid == null ? "" : messageid;
        description = description == null ? "" : description;
        filename = filename == null ? "" : filename;
        filetype = filetype == null ? "" : filetype;
        filesize = filesize == null ? "" : filesize;
        revoke = revoke == null ? "" : revoke;
        Dlog.logMe(TAG,"uccOnRecvFTNotification", chatsessionid, chatevent, from, to, messageid,
                description, filename, filetype, filesize);
        mUi.uccOnRecvFTNotification(chatsessionid, chatevent, from, to, messageid, description,
                filename, filetype, filesize, revoke);
    }

    @Override
    public void uccOnReceivedNewCall(String callId, String incomingPartyNumber, String incomingPartyName,
                                     String ringbacktone,String dispname,
                                     String anonymousDisplay) {
        callId = callId == null ? "" : callId;
        incomingPartyNumber = incomingPartyNumber == null ? "" : incomingPartyNumber;
        incomingPartyName = incomingPartyName == null ? "" : incomingPartyName;
        ringbacktone = ringbacktone == null ? "" : ringbacktone;
        dispname = dispname == null ? "" : dispname;
        anonymousDisplay = anonymousDisplay == null ? "" : anonymousDisplay;
        Dlog.logMe(TAG,"uccOnReceivedNewCall", callId, incomingPartyNumber, incomingPartyName,
                ringbacktone, dispname, anonymousDisplay);
        // Arguments are forwarded in the same order they arrived; the line break before the comma
        // does not change that order.
        mUi.uccOnReceivedNewCall(callId, incomingPartyNumber, incomingPartyName, ringbacktone
            , dispname, anonymousDisplay);
    }

    @Override
    public void uccOnReceivedNewVideoCall(String callId, String incomingPartyNumber, String incomingPartyName,
                                          String ringtoneTime,String dispname,
                                          String anonymousDisplay) {
        callId = callId == null ? "" : callId;
        incomingPartyNumber = incomingPartyNumber == null ? "" : incomingPartyNumber;
        incomingPartyName = incomingPartyName == null ? "" : incomingPartyName;
        ringtoneTime = ringtoneTime == null ? "" : ringtoneTime;
        dispname = dispname == null ? "" : dispname;
        anonymousDisplay = anonymousDisplay == null ? "" : anonymousDisplay;
        Dlog.logMe(TAG,"uccOnReceivedNewVideoCall", callId, incomingPartyNumber, incomingPartyName,
                ringtoneTime,dispname, anonymousDisplay);
        mUi.uccOnReceivedNewVideoCall(callId, incomingPartyNumber, incomingPartyName, ringtoneTime
                , dispname, anonymousDisplay);
    }
    @Override
    public void uccOnReceivedCallStatus(String callId, int errorCode ,String errorType, String errorMessage) {
        callId = callId == null ? "" : callId;
        errorType = errorType == null ? "" : errorType;
        errorMessage = errorMessage == null ? "" :errorMessage;
        Dlog.logMe(TAG,"uccOnReceivedCallStatus", callId, ""+errorCode,errorType, errorMessage);
        mUi.uccOnReceivedCallStatus(callId, errorCode,errorType, errorMessage);
    }

    @Override
    public void uccOnReceivedCallActive(String callId) {
        callId = callId == null ? "" : callId;
        Dlog.logMe(TAG,"uccOnReceivedCallActive", callId);
        mUi.uccOnReceivedCallActive(callId);
    }

    @Override
    public void uccOnReceivedVideoCallActive(String callId) {
        callId = callId == null ? "" : callId;
        Dlog.logMe(TAG,"uccOnReceivedVideoCallActive", callId);
        mUi.uccOnReceivedVideoCallActive(callId);
    }

    @Override
    public void uccOnReceivedCallEnd(String callId) {
        callId = callId == null ? "" : callId;
        Dlog.logMe(TAG,"uccOnReceivedCallEnd", callId);
        mUi.uccOnReceivedCallEnd(callId);
    }

    @Override
    public void uccOnReceivedCallRejected(String callId) {
        callId = callId == null ? "" : callId;
        Dlog.logMe(TAG,"uccOnReceivedCallRejected", callId);
        mUi.uccOnReceivedCallRejected(callId);
    }

    @Override
    public void uccOnCallHoldStatus(String callId, String errorMessage) {
        callId = callId == null ? "" : callId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnCallHoldStatus", callId, errorMessage);
        mUi.uccOnCallHoldStatus(callId, errorMessage);
    }

    @Override
    public void uccOnReceivedCallHold(String callId) {
        callId = callId == null ? "" : callId;
        Dlog.logMe(TAG,"uccOnReceivedCallHold", callId);
        mUi.uccOnReceivedCallHold(callId);
    }

    @Override
    public void uccOnCallUnholdStatus(String callId, String errorMessage) {
        callId = callId == null ? "" : callId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnCallUnholdStatus", callId, errorMessage);
        mUi.uccOnCallUnholdStatus(callId, errorMessage);
    }

    @Override
    public void uccOnReceivedCallUnhold(String callId) {
        callId = callId == null ? "" : callId;
        Dlog.logMe(TAG,"uccOnReceivedCallUnhold", callId);
        mUi.uccOnReceivedCallUnhold(callId);
    }

    @Override
    public void uccOnReceivedCallVideoAdded(String callId) {
        callId = callId == null ? "" : callId;
        Dlog.logMe(TAG,"uccOnReceivedCallVideoAdded", callId);
        mUi.uccOnReceivedCallVideoAdded(callId);
    }

    @Override
    public void uccOnReceivedCallVideoDropped(String callId , String errorMessage) {
        callId = callId == null ? "" : callId;
        Dlog.logMe(TAG,"uccOnReceivedCallVideoDropped", callId, errorMessage );
        mUi.uccOnReceivedCallVideoDropped(callId,errorMessage);
    }

    @Override
    public void uccOnStartMeetingStatus(String meetingId, String errorMessage) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnStartMeetingStatus", meetingId, errorMessage);
        mUi.uccOnStartMeetingStatus(meetingId, errorMessage);
    }

    @Override
    public void uccOnMeetingAcceptStatus(String meetingId, String errorMessage) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnMeetingAcceptStatus", meetingId, errorMessage);
        mUi.uccOnMeetingAcceptStatus(meetingId, errorMessage);
    }

    @Override
    public void uccOnMeetingParticipantList(String meetingId, List<ParticipantList> list) {
        meetingId = meetingId == null ? "" : meetingId;
        // The replacement list is freshly created on each call, so anything the listener adds to
        // it affects only that one event.
        list = list == null ? new ArrayList<ParticipantList>() : list;
        // The list is logged through its toString(); an empty replacement is logged as "[]".
        Dlog.logMe(TAG,"uccOnMeetingParticipantList", meetingId, ""+list);
        mUi.uccOnMeetingParticipantList(meetingId, list);
    }

    @Override
    public void uccOnReceivedMeetingRequest(String meetingId, String from) {
        from = from == null ? "" : from;
        meetingId = meetingId == null ? "" : meetingId;
        Dlog.logMe(TAG,"uccOnReceivedMeetingRequest", meetingId, from);
        mUi.uccOnReceivedMeetingRequest(meetingId, from);
    }

    @Override
    public void uccOnAddAudioVideoMeetingStatus(String meetingId, String errorMessage) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnAddAudioVideoMeetingStatus", meetingId, errorMessage );
        mUi.uccOnAddAudioVideoMeetingStatus(meetingId, errorMessage);
    }

    @Override
    public void uccOnDropAudioVideoMeetingStatus(String meetingId, String errorMessage) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnDropAudioVideoMeetingStatus", meetingId, errorMessage);
        mUi.uccOnDropAudioVideoMeetingStatus(meetingId, errorMessage);
    }

    @Override
    public void uccOnAddVideoMeetingStatus(String meetingId, String errorMessage) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnAddVideoMeetingStatus", meetingId, errorMessage);
        mUi.uccOnAddVideoMeetingStatus(meetingId, errorMessage);
    }

    @Override
    public void uccOnDropVideoMeetingStatus(String meetingId, String errorMessage) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnDropVideoMeetingStatus", meetingId, errorMessage);
        mUi.uccOnDropVideoMeetingStatus(meetingId, errorMessage);
    }

    @Override
    public void uccOnHoldMeetingStatus(String meetingId, String errorMessage) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnHoldMeetingStatus", meetingId, errorMessage);
        mUi.uccOnHoldMeetingStatus(meetingId, errorMessage);
    }

    @Override
    public void uccOnUnholdMeetingStatus(String meetingId, String errorMessage) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnUnholdMeetingStatu", meetingId, errorMessage);
        mUi.uccOnUnholdMeetingStatus(meetingId, errorMessage);
    }

    @Override
    public void uccOnMeetingAddPartyStatus(String meetingId, String errorMessage, String partyNumberUri) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        partyNumberUri = partyNumberUri == null ? "" : partyNumberUri;
        Dlog.logMe(TAG,"uccOnMeetingAddPartyStatus", meetingId,errorMessage,partyNumberUri);
        mUi.uccOnMeetingAddPartyStatus(meetingId, errorMessage, partyNumberUri);
    }

    @Override
    public void uccOnChangeLayoutMeetingStatus(String meetingId, String errorMessage) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnChangeLayoutMeetingStatus", meetingId, errorMessage);
        mUi.uccOnChangeLayoutMeetingStatus(meetingId, errorMessage);
    }

    @Override
    public void uccOnLayoutTransitionMeetingStatus(String meetingId, String errorMessage) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnLayoutTransitionMeetingStatus", meetingId, errorMessage);
        mUi.uccOnLayoutTransitionMeetingStatus(meetingId, errorMessage);
    }

    @Override
    public void uccOnVideoLayoutMeetingStatus(String meetingId, String errorMessage, List<String> videoEp,
                                              boolean unicastSupport, boolean aspectPreservingScaling) {
        meetingId = meetingId == null ? "" : meetingId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        videoEp = videoEp == null ? new ArrayList<String>() : videoEp;
        // The endpoint list is logged through its toString() and both flags as "true" or "false",
        // all turned into text by concatenation.
        Dlog.logMe(TAG,"uccOnVideoLayoutMeetingStatus", meetingId, errorMessage, ""+videoEp,
                ""+unicastSupport, ""+aspectPreservingScaling);
        mUi.uccOnVideoLayoutMeetingStatus(meetingId,errorMessage,videoEp,unicastSupport,
            aspectPreservingScaling);
    }

    @Override
    public void uccOnReceivedMeetingParticipantStatus(String userId, String displayName, String email, String devieId) {
        userId = userId == null ? "" : userId;
        displayName = displayName == null ? "" : displayName;
        email = email == null ? "" : email;
        devieId = devieId == null ? "" : devieId;
        Dlog.logMe(TAG,"uccOnReceivedMeetingParticipantStatus", userId, displayName, email, devieId);
        mUi.uccOnReceivedMeetingParticipantStatus(userId, displayName, email, devieId);
    }

    @Override
    public void uccOnMeetingEnded(String meetingId) {
        meetingId = meetingId == null ? "" : meetingId;
        Dlog.logMe(TAG,"uccOnMeetingEnded", meetingId);
        mUi.uccOnMeetingEnded(meetingId);
    }

    @Override
    public void uccOnReceivedNewScreenShare(String sessionId, String from) {
        from = from == null ? "" : from;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnReceivedNewScreenShare", sessionId, from);
        mUi.uccOnReceivedNewScreenShare(sessionId, from);
    }

    @Override
    public void uccOnReceivedScreenShareActive(String sessionId) {
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnReceivedScreenShareActive", sessionId);
        mUi.uccOnReceivedScreenShareActive(sessionId);
    }

    @Override
    public void uccOnReceivedScreenShareEnd(String sessionId) {
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnReceivedScreenShareEnd", sessionId);
        mUi.uccOnReceivedScreenShareEnd(sessionId);
    }

    @Override
    public void OnUccScheduledMeetingJoinStatus(String pin, String hostPin, String displayName, String applicationId, String SessionId, String errorMessage) {
        pin = pin == null ? "" : pin;
        hostPin = hostPin == null ? "" : hostPin;
        displayName = displayName == null ? "" : displayName;
        applicationId = applicationId == null ? "" : applicationId;
        SessionId = SessionId == null ? "" : SessionId;
        Dlog.logMe(TAG,"OnUccScheduledMeetingJoinStatus", pin, hostPin, displayName, applicationId, SessionId, errorMessage);
        mUi.OnUccScheduledMeetingJoinStatus(pin, hostPin, displayName, applicationId, SessionId, errorMessage);
    }

    @Override
    public void OnUccScheduledMeetingCallMeStatus(String applicationId, String errorMessage) {
        applicationId = applicationId == null ? "" : applicationId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"OnUccScheduledMeetingCallMeStatus", applicationId, errorMessage);
        mUi.OnUccScheduledMeetingCallMeStatus(applicationId, errorMessage);
    }

    @Override
    public void OnUccScheduledMeetingEnded(String applicationId) {
        applicationId = applicationId == null ? "" : applicationId;
        Dlog.logMe(TAG,"OnUccScheduledMeetingEnded", applicationId);
        mUi.OnUccScheduledMeetingEnded(applicationId);
    }

    @Override
    public void OnUccScheduledMeetingLockStatus(String applicationId, boolean success) {
        applicationId = applicationId == null ? "" : applicationId;
        Dlog.logMe(TAG,"OnUccScheduledMeetingLockStatus", applicationId, ""+success);
        mUi.OnUccScheduledMeetingLockStatus(applicationId, success);
    }

    @Override
    public void OnUccScheduledMeetingMuteParticipantStatus(String applicationId, String email, boolean success) {
        applicationId = applicationId == null ? "" : applicationId;
        email = email == null ? "" : email;
        Dlog.logMe(TAG,"OnUccScheduledMeetingMuteParticipantStatus", applicationId, email, ""+success);
        mUi.OnUccScheduledMeetingMuteParticipantStatus(applicationId, email, success);
    }

    @Override
    public void OnUccScheduledMeetingUnmuteParticipantStatus(String applicationId, String email, boolean success) {
        applicationId = applicationId == null ? "" : applicationId;
        email = email == null ? "" : email;
        Dlog.logMe(TAG,"OnUccScheduledMeetingUnmuteParticipantStatus", applicationId, email, ""+success);
        mUi.OnUccScheduledMeetingUnmuteParticipantStatus(applicationId, email, success);
    }

    @Override
    public void OnUccScheduledMeetingRemoveParticipantStatus(String applicationId, String email) {
        applicationId = applicationId == null ? "" : applicationId;
        email = email == null ? "" : email;
        Dlog.logMe(TAG,"OnUccScheduledMeetingRemoveParticipantStatus", applicationId, email);
        mUi.OnUccScheduledMeetingRemoveParticipantStatus(applicationId, email);
    }

    @Override
    public void uccOnScheduledMeetingMuteAllNotification(String applicationId, boolean hostMuted) {
        applicationId = applicationId == null ? "" : applicationId;
        Dlog.logMe(TAG,"uccOnScheduledMeetingMuteAllNotification", applicationId, ""+hostMuted);
        mUi.uccOnScheduledMeetingMuteAllNotification(applicationId, hostMuted);
    }

    @Override
    public void uccOnScheduledMeetingUnMuteAllNotification(String applicationId, boolean hostMuted) {
        applicationId = applicationId == null ? "" : applicationId;
        Dlog.logMe(TAG,"OnUccScheduledMeetingUnMuteAllStatus", applicationId, ""+hostMuted);
        mUi.uccOnScheduledMeetingUnMuteAllNotification(applicationId, hostMuted);
    }

    @Override
    public void uccOnCallTransferStatus(String callId, String errorMessage) {
        callId = callId == null ? "" : callId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnCallTransferStatus", callId, errorMessage);
        mUi.uccOnCallTransferStatus(callId, errorMessage);
    }

    @Override
    public void uccOnRemoteCallInfoUpdated(String callId, String remoteName, String remotePartyURN) {
        callId = callId == null ? "" : callId;
        remoteName = remoteName == null ? "" : remoteName;
        remotePartyURN = remotePartyURN == null ? "" : remotePartyURN;
        Dlog.logMe(TAG,"uccOnRemoteCallInfoUpdated", callId,remoteName,remotePartyURN);
        mUi.uccOnRemoteCallInfoUpdated(callId, remoteName, remotePartyURN);
    }

    @Override
    public void uccOnReceivedScheduledMeetingRequest(String sessionId, String pin, String password) {
        sessionId = sessionId == null ? "" : sessionId;
        pin = pin == null ? "" : pin;
        password = password == null ? "" : password;
        Dlog.logMe(TAG,"uccOnReceivedScheduledMeetingRequest", sessionId,pin,"pwd.len:"+password.length());
        mUi.uccOnReceivedScheduledMeetingRequest(sessionId,pin,password);
    }

    @Override
    public void uccOnMeetingWaveStatus(String errorMessage, String description, String sessionId) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        description = description == null ? "" : description;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnMeetingWaveStatus", errorMessage, description, sessionId);
        mUi.uccOnMeetingWaveStatus(errorMessage, description, sessionId);
    }

    @Override
    public void uccOnMeetingLectureModeStatus(String errorMessage, String sessionId) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnMeetingLectureModeStatus", errorMessage, sessionId);
        mUi.uccOnMeetingLectureModeStatus(errorMessage, sessionId);
    }

    @Override
    public void uccOnMeetingScreenShareAvailable(String errorMessage, String sessionId) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnMeetingScreenShareAvailable", errorMessage, sessionId);
        mUi.uccOnMeetingScreenShareAvailable(errorMessage, sessionId);
    }

    @Override
    public void uccOnMeetingScreenShareStatus(String errorMessage, String sessionId) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnMeetingScreenShareStatus", errorMessage, sessionId);
        mUi.uccOnMeetingScreenShareStatus(errorMessage, sessionId);
    }

    @Override
    public void uccOnRecordingStatus(String status, String sessionId, String errorMessage) {
        status = status == null ? "" : status;
        sessionId = sessionId == null ? "" : sessionId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnRecordingStatus", status, sessionId, errorMessage);
        mUi.uccOnRecordingStatus(status, sessionId, errorMessage);
    }

    @Override
    public void uccOnRecordingInfo(String dateTime, String notStoredday, String notStoredTime, String recordedBy, String errorMessage) {
        dateTime = dateTime == null ? "" : dateTime;
        notStoredday = notStoredday == null ? "" : notStoredday;
        notStoredTime = notStoredTime == null ? "" : notStoredTime;
        recordedBy = recordedBy == null ? "" : recordedBy;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnRecordingInfo", dateTime, notStoredday, notStoredTime, recordedBy, errorMessage);
        mUi.uccOnRecordingInfo(dateTime, notStoredday, notStoredTime, recordedBy, errorMessage);
    }

    @Override
    public void uccOnMeetingRecordingDeleteStatus(String status, String sessionId, String errorMessage) {
        status = status == null ? "" : status;
        sessionId = sessionId == null ? "" : sessionId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnMeetingRecordingDeleteStatus", status, sessionId, errorMessage);
        mUi.uccOnMeetingRecordingDeleteStatus(status, sessionId, errorMessage);
    }

    @Override
    public void uccOnReceivedWBRequest(String sessionId, String from) {
        sessionId = sessionId == null ? "" : sessionId;
        from = from == null ? "" : from;
        Dlog.logMe(TAG,"uccOnReceivedWBRequest", sessionId, from);
        mUi.uccOnReceivedWBRequest(sessionId, from);
    }

    @Override
    public void uccOnReceivedWBStatus(String sessionId, String errorMessage) {
        sessionId = sessionId == null ? "" : sessionId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnReceivedWBStatus", sessionId, errorMessage);
        mUi.uccOnReceivedWBStatus(sessionId, errorMessage);
    }

    @Override
    public void uccOnReceivedWBActive(String sessionId) {
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnReceivedWBActive", sessionId);
        mUi.uccOnReceivedWBActive(sessionId);
    }

    @Override
    public void uccOnReceivedWBRejected(String sessionId) {
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnReceivedWBRejected", sessionId);
        mUi.uccOnReceivedWBRejected(sessionId);
    }

    @Override
    public void uccOnReceivedWBEnd(String sessionId) {
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnReceivedWBEnd", sessionId);
        mUi.uccOnReceivedWBEnd(sessionId);
    }

    @Override
    public void uccOnMeetingWBJoinStatus(String errorMessage, String sessionId) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnMeetingWBJoinStatus", errorMessage, sessionId);
        mUi.uccOnMeetingWBJoinStatus(errorMessage, sessionId);
    }

    @Override
    public void uccOnMeetingWBLeaveStatus(String errorMessage, String sessionId) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnMeetingWBLeaveStatus", errorMessage, sessionId);
        mUi.uccOnMeetingWBLeaveStatus(errorMessage, sessionId);
    }

    @Override
    public void uccOnMeetingReceivedWBStatus(String sessionId, String errorMessage) {
        sessionId = sessionId == null ? "" : sessionId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnMeetingReceivedWBStatus", sessionId, errorMessage);
        mUi.uccOnMeetingReceivedWBStatus(sessionId, errorMessage);
    }

    @Override
    public void uccOnScheduledMeetingHostJoined(String applicationID, String hostName) {
        applicationID = applicationID == null ? "" : applicationID;
        hostName = hostName == null ? "" : hostName;
        Dlog.logMe(TAG,"uccOnScheduledMeetingHostJoined", applicationID, hostName);
        mUi.uccOnScheduledMeetingHostJoined(applicationID, hostName);
    }

    @Override
    public void uccOnMeetingAddSFBStatus(String errorMessage, String partyNumber, String sessionId) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        partyNumber = partyNumber == null ? "" : partyNumber;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnMeetingAddSFBStatus", errorMessage, partyNumber, sessionId);
        mUi.uccOnMeetingAddSFBStatus(errorMessage, partyNumber, sessionId);
    }


    @Override
    public void uccOnMeetingOneWayVideoStatus(String errorMessage, String sessionId) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnMeetingOneWayVideoStatus", errorMessage, sessionId);
        mUi.uccOnMeetingOneWayVideoStatus(errorMessage, sessionId);
    }

    @Override
    public void uccOnMeetingWaitingInLobby(String errorMessage, String sessionId, String fromDisplay, String from) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        fromDisplay = fromDisplay == null ? "" : fromDisplay;
        sessionId = sessionId == null ? "" : sessionId;
        from = from == null ? "" : from;
        Dlog.logMe(TAG,"uccOnMeetingWaitingInLobby", errorMessage, sessionId, fromDisplay, from);
        mUi.uccOnMeetingWaitingInLobby(errorMessage, sessionId, fromDisplay, from);
    }

    @Override
    public void uccOnMeetingAdmitParticipantStatus(String errorMessage, String sessionId, String errorValue, String userId) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        errorValue = errorValue == null ? "" : errorValue;
        userId = userId == null ? "" : userId;
        Dlog.logMe(TAG,"uccOnMeetingAdmitParticipantStatus", errorMessage, sessionId, errorValue, userId);
        mUi.uccOnMeetingAdmitParticipantStatus(errorMessage, sessionId, errorValue, userId);
    }

    @Override
    public void uccOnMeetingChangeHostStatus(String errorMessage, String sessionId, String partyNumber) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        partyNumber = partyNumber == null ? "" : partyNumber;
        Dlog.logMe(TAG,"uccOnMeetingChangeHostStatus", errorMessage, sessionId, partyNumber);
        mUi.uccOnMeetingChangeHostStatus(errorMessage, sessionId, partyNumber);
    }

    @Override
    public void uccOnMeetingHostChanged(String sessionId, String newHostNumber) {
        sessionId = sessionId == null ? "" : sessionId;
        newHostNumber = newHostNumber == null ? "" : newHostNumber;
        Dlog.logMe(TAG,"uccOnMeetingHostChanged", sessionId, newHostNumber);
        mUi.uccOnMeetingHostChanged(sessionId, newHostNumber);
    }

    @Override
    public void uccOnGroupChatStatus(String errorMessage, String sessionId, String reason) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnGroupChatStatus", errorMessage, sessionId, reason);
        mUi.uccOnGroupChatStatus(errorMessage, sessionId, reason);
    }

    @Override
    public void uccOnGroupChatNotification(String sessionId, String errorMessage) {
        sessionId = sessionId == null ? "" : sessionId;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnGroupChatNotification", sessionId, errorMessage);
        mUi.uccOnGroupChatNotification(sessionId, errorMessage);
    }

    @Override
    public void uccOnGroupChatReceived(String sessionId, List<String> memberInfo, String groupName) {
        sessionId = sessionId == null ? "" : sessionId;
        memberInfo = (memberInfo == null) ? new ArrayList<String>() : memberInfo;
        groupName = groupName == null ? "" : groupName;
        Dlog.logMe(TAG,"uccOnGroupChatReceived", sessionId, ""+memberInfo, groupName);
        mUi.uccOnGroupChatReceived(sessionId, memberInfo, groupName);
    }

    @Override
    public void uccOnOpenGroupChatStatus(String errorMessage, String sessionId, String memberInfo, String groupName) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionId = sessionId == null ? "" : sessionId;
        memberInfo = memberInfo == null ? "" : memberInfo;
        Dlog.logMe(TAG,"uccOnOpenGroupChatStatus", errorMessage, sessionId, memberInfo, groupName);
        mUi.uccOnOpenGroupChatStatus(errorMessage, sessionId, memberInfo, groupName);
    }

    @Override
    public void uccOnOpenGroupChatReceived(String groupName, String sessionId) {
        groupName = groupName == null ? "" : groupName;
        sessionId = sessionId == null ? "" : sessionId;
        Dlog.logMe(TAG,"uccOnOpenGroupChatReceived", groupName, sessionId);
        mUi.uccOnOpenGroupChatReceived(groupName, sessionId);
    }

    @Override
    public void uccOnRejoinGroupChatStatus(String status, String sessionId, String reason) {
        status = status == null ? "" : status;
        sessionId = sessionId == null ? "" : sessionId;
        reason = reason == null ? "" : reason;
        Dlog.logMe(TAG,"uccOnRejoinGroupChatStatus", status, sessionId, reason);
        mUi.uccOnRejoinGroupChatStatus(status, sessionId, reason);
    }

    @Override
    public void uccOnChangeSessionId(String newSessionId, String oldSessionId) {
        newSessionId = newSessionId == null ? "" : newSessionId;
        oldSessionId = oldSessionId == null ? "" : oldSessionId;
        Dlog.logMe(TAG,"uccOnChangeSessionId", newSessionId, oldSessionId);
        mUi.uccOnChangeSessionId(newSessionId, oldSessionId);
    }

    @Override
    public void uccOnNmsResponse(String calledNumber, String version, String callingParty, int errorCode) {
        calledNumber = calledNumber == null ? "" : calledNumber;
        version = version == null ? "" : version;
        callingParty = callingParty == null ? "" : callingParty;
        Dlog.logMe(TAG,"uccOnNmsResponse", calledNumber, version, callingParty, ""+errorCode);
        mUi.uccOnNmsResponse(calledNumber, version, callingParty, errorCode);
    }

    @Override
    public void uccOnSendLocationStatus(String location, String reason, String expires, String locationXML, int errorCode) {
        location = location == null ? "" : location;
        reason = reason == null ? "" : reason;
        expires = expires == null ? "" : expires;
        locationXML = locationXML == null ? "" : locationXML;
        Dlog.logMe(TAG,"uccOnSendLocationStatus", location, reason, expires, locationXML, ""+errorCode);
        mUi.uccOnSendLocationStatus(location, reason, expires, locationXML, errorCode);
    }

    @Override
    public void uccOnReceivedLocation(String from, String measureUnits, String latitude, String longitude, String accuracy, String expires, String reason, String errorCode) {
        from = from == null ? "" : from;
        measureUnits = measureUnits == null ? "" : measureUnits;
        latitude = latitude == null ? "" : latitude;
        longitude = longitude == null ? "" : longitude;
        accuracy = accuracy == null ? "" : accuracy;
        expires = expires == null ? "" : expires;
        reason = reason == null ? "" : reason;
        errorCode = errorCode == null ? "" : errorCode;
        Dlog.logMe(TAG,"uccOnReceivedLocation", from, measureUnits, latitude, longitude, accuracy,
                expires, reason, errorCode);
        mUi.uccOnReceivedLocation(from, measureUnits, latitude, longitude, accuracy, expires, reason, errorCode);
    }

    @Override
    public void uccOnGetChatSessionInfoStatus(String chatsessionid, String groupname, String participants) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        groupname = groupname == null ? "" : groupname;
        participants = participants == null ? "" : participants;
        Dlog.logMe(TAG,"uccOnGetChatSessionInfoStatus", chatsessionid, groupname, participants);
        mUi.uccOnGetChatSessionInfoStatus(chatsessionid, groupname, participants);
    }

    @Override
    public void uccOnSendIMDNStatus(String chatsessionid, String messageid) {
        chatsessionid = chatsessionid == null ? "" : chatsessionid;
        messageid = messageid == null ? "" : messageid;
        Dlog.logMe(TAG,"uccOnSendIMDNStatus", chatsessionid, messageid);
        mUi.uccOnSendIMDNStatus(chatsessionid, messageid);
    }

    @Override
    public void uccOnSendIsTyping(String status, String reason, int lastActive) {
        status = status == null ? "" : status;
        reason = reason == null ? "" : reason;
        Dlog.logMe(TAG,"uccOnSendIsTyping", status, reason, ""+lastActive);
        mUi.uccOnSendIsTyping(status, reason, lastActive);
    }

    @Override
    public void uccOnRecvIsTyping(String state, String lastactive) {
        state = state == null ? "" : state;
        lastactive = lastactive == null ? "" : lastactive;
        Dlog.logMe(TAG,"uccOnRecvIsTyping", state, lastactive);
        mUi.uccOnRecvIsTyping(state, lastactive);
    }

    @Override
    public void uccOnMeetingHostInfo(String hostPin, String hostEmail) {
        hostPin = hostPin == null ? "" : hostPin;
        hostEmail = hostEmail == null ? "" : hostEmail;
        Dlog.logMe(TAG,"uccOnMeetingHostInfo", hostPin, hostEmail);
        mUi.uccOnMeetingHostInfo(hostPin, hostEmail);
    }

    @Override
    public void uccOnChatIconStatus(String sessionId, String errorMssage, String chatIcon, int size) {
        sessionId = sessionId == null ? "" : sessionId;
        errorMssage = errorMssage == null ? "" : errorMssage;
        chatIcon = chatIcon == null ? "" : chatIcon;
        Dlog.logMe(TAG,"uccOnChatIconStatus", sessionId, errorMssage, chatIcon, ""+size);
        mUi.uccOnChatIconStatus(sessionId, errorMssage, chatIcon, size);
    }

    @Override
    public void uccOnChatSubjectStatus(String sessionId, String errorMssage, String responsePhrase, int responseCode) {
        sessionId = sessionId == null ? "" : sessionId;
        errorMssage = errorMssage == null ? "" : errorMssage;
        responsePhrase = responsePhrase == null ? "" : responsePhrase;
        Dlog.logMe(TAG,"uccOnChatSubjectStatus", sessionId, errorMssage, responsePhrase, ""+responseCode);
        mUi.uccOnChatSubjectStatus(sessionId, errorMssage, responsePhrase, responseCode);
    }

    @Override
    public void uccOnRemoveParticipantFromChatStatus(String errorMessage, String sessionIdUri) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionIdUri = sessionIdUri == null ? "" : sessionIdUri;
        Dlog.logMe(TAG,"uccOnRemoveParticipantFromChatStatus", errorMessage, sessionIdUri);
        mUi.uccOnRemoveParticipantFromChatStatus(errorMessage, sessionIdUri);
    }
    @Override
    public void uccOnChatAdminStatus(String errorMessage, String sessionIdUri, String errorPhrase) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        sessionIdUri = sessionIdUri == null ? "" : sessionIdUri;
        errorPhrase = errorPhrase == null ? "" : errorPhrase;
        Dlog.logMe(TAG,"uccOnChatAdminStatus", errorMessage, sessionIdUri, errorPhrase);
        mUi.uccOnChatAdminStatus(errorMessage , sessionIdUri, errorPhrase);
    }
    @Override
    public void uccOnVMProfileStatus(String success, String errorMessage) {
        success = success == null ? "" : success;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnVMProfileStatus", success, errorMessage);
        mUi.uccOnVMProfileStatus(success, errorMessage);
    }
    @Override
    public void uccOnUpdateVMEmailStatus(String errorMessage) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnUpdateVMEmailStatus", errorMessage);
        mUi.uccOnUpdateVMEmailStatus(errorMessage);
    }
    @Override
    public void uccOnChangeVMPinStatus(String errorMessage) {
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnChangeVMPinStatus", errorMessage);
        mUi.uccOnChangeVMPinStatus(errorMessage);
    }
    @Override
    public void uccOnAddToPNBListStatus(String status, String errorCode, String errorDescription) {
        status = status == null ? "" : status;
        errorCode = errorCode == null ? "" : errorCode;
        errorDescription = errorDescription == null ? "" : errorDescription;
        Dlog.logMe(TAG,"uccOnAddToPNBListStatus", status, errorCode, errorDescription);
        mUi.uccOnAddToPNBListStatus(status, errorCode, errorDescription);
    }
    @Override
    public void uccOnDeletePNBNumberStatus(String status, String errorMessage) {
        status = status == null ? "" : status;
        errorMessage = errorMessage == null ? "" : errorMessage;
        Dlog.logMe(TAG,"uccOnDeletePNBNumberStatus", status, errorMessage);
        mUi.uccOnDeletePNBNumberStatus(status, errorMessage);
    }
    @Override
    public void uccOnGetPNBListStatus(String jsontext, String errorCode, String errorDescription) {
        jsontext = jsontext == null ? "" : jsontext;
        errorCode = errorCode == null ? "" : errorCode;
        errorDescription = errorDescription == null ? "" : errorDescription;
        Dlog.logMe(TAG,"uccOnGetPNBListStatus", jsontext, errorCode, errorDescription);
        mUi.uccOnGetPNBListStatus(jsontext, errorCode, errorDescription);
    }
    @Override
    public void uccOnGetPNBTransactionStatus(String status, String jsontext, String errorCode, String errorDescription) {
        status = status == null ? "" : status;
        jsontext = jsontext == null ? "" : jsontext;
        errorCode = errorCode == null ? "" : errorCode;
        errorDescription = errorDescription == null ? "" : errorDescription;
        Dlog.logMe(TAG,"uccOnGetPNBTransactionStatus", status, jsontext, errorCode, errorDescription);
        mUi.uccOnGetPNBTransactionStatus(status, jsontext, errorCode, errorDescription);
    }

    @Override
    public void uccOnCertificateValidationFailed(){
        Dlog.logMe(TAG,"uccOnCertificateValidationFailed");
        mUi.uccOnCertificateValidationFailed();
    }
}
