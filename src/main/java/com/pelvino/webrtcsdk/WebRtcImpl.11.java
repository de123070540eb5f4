package com.pelvino.webrtcsdk;
import android.text.TextUtils;
import java.util.List;

/**
 * Client-side implementation of the WebRTC chat operations. Each ucc* method checks the SDK state,
 * validates its arguments, builds a request with WebRtcHttpBuilder and queues it on
 * WebRtcHttpManager. WEBRTC_STATUS_OK means only that the request was queued, not that the server
 * accepted it.
 */
public final class WebRtcImpl extends WebRTC {
    private static String TAG = "WebRtcImpl";

    /**
     * Static, so the state is shared by every instance. All methods except uccSendIMDN need
     * WEBRTC_STATE_ACTIVE before doing anything.
     */
    protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;

    /**
     * Static login data. Its tuid is the default sender line when a caller passes an empty
     * senderUri or lineInfo.
     */
    public static WebRtcLoginInfo mLoginInfo = new WebRtcLoginInfo();

    @Override
    public WEBRTC_STATUS_CODE uccExtendToOGC(String sessionId) {
        Dlog.log(TAG, "uccExtendToOGC " + mStatus + " sessionId:" + sessionId);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccExtendToOGC", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }
        if(TextUtils.isEmpty(sessionId)){
            return throughErrorRecordProxy("uccExtendToOGC", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.ExtendOGC, sessionId);
        if(info.isBuildError) {
            return throughErrorRecordProxy("uccExtendToOGC", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }
        // extras is set only after the build-error check, so only requests that are actually
        // queued carry the session id.
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccAddParticipantsToChat(String sessionId, String jsonFormatParticipants) {
        Dlog.log(TAG, "uccAddParticipantsToChat " + mStatus + " sessionId:" + sessionId + ", contacts:" + jsonFormatParticipants);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccAddParticipantsToChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if( TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(jsonFormatParticipants)) {
            return throughErrorRecordProxy("uccAddParticipantsToChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        // Adding participants needs a chat setup already known to the SDK; a missing one fails
        // here instead of creating one.
        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, null);

        if( chatSetup == null ) {
            Dlog.log(TAG, "uccAddParticipantsToChat chatSetup:"+chatSetup);
            return throughErrorRecordProxy("uccAddParticipantsToChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.AddParticipantsToGroupChat,
                sessionId, jsonFormatParticipants);
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccLeaveFromChatSession(String sessionId, String participantUri) {
        Dlog.log(TAG, "uccLeaveFromChatSession " + mStatus + " sessionId:" + sessionId + " participantUri:" + participantUri);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccLeaveFromChatSession", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }
        if( TextUtils.isEmpty(sessionId)) {
            return throughErrorRecordProxy("uccLeaveFromChatSession", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        // Leaving does not need a local chat setup. A missing one is only logged, and the request
        // is still queued.
        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, null);

        if( chatSetup == null ) {
            Dlog.log(TAG, "uccLeaveFromChatSession chatSetup:"+chatSetup);
        }

        // Only participantUri goes into the request; the session id travels in extras.
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.LeaveFromChat, participantUri);
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccStartOpenGroupChat(String sessionId, String participantList, String subject, String senderUri, String cwlName) {
        Dlog.log(TAG, "uccStartOpenGroupChat " + mStatus + " sessionId:" + sessionId + ", participantList:" + participantList + ", subject:" + subject + ", lineInfo:" + senderUri + ", cwlName:" + cwlName);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccStartOpenGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }
        if(TextUtils.isEmpty(sessionId)){
            return throughErrorRecordProxy("uccStartOpenGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        // Only an explicitly passed senderUri marks the chat as using another line. The tuid
        // fallback leaves the setup's line info untouched.
        boolean mIsUsedOtherLine = false;

        if (TextUtils.isEmpty(senderUri)) {
            senderUri = mLoginInfo.tuid;
        } else {
            mIsUsedOtherLine = true;
        }

        // The setup is registered as an open conference with no external id before the request is
        // queued.
        WebRtcChatSetup chatSetup = WebRtcSessionController.addChatSetup(sessionId, null , senderUri,"",true);
        chatSetup.setConference();
        chatSetup.isOpenChat = true;

        if( mIsUsedOtherLine){
            chatSetup.setLineInfo(senderUri);
        }

        // The open chat is created with false for the boolean argument; the rejoin path passes no
        // such flag.
        String content = WebRtcHttpCommon.getStartGroupChat(sessionId, senderUri, JsonUtils.getParticipantList(participantList),
                                                   subject,
                                                   false, cwlName);
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.StartOpenGroupChat, content);
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccRejoinGroupChat(String sessionId, String lineInfo, String participantListInJsonFormat, boolean chatIsActive, String cwlName, boolean isClosed) {
        Dlog.log(TAG, "uccRejoinGroupChat " + mStatus + " sessionId:" + sessionId + ", lineInfo:" + lineInfo + ", participantListInJsonFormat:" + participantListInJsonFormat + ", chatIsActive:" + chatIsActive + ", cwlName:" + cwlName + ", isClosed:" + isClosed);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccRejoinGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }
        if(TextUtils.isEmpty(sessionId)){
            return throughErrorRecordProxy("uccRejoinGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        if(TextUtils.isEmpty(participantListInJsonFormat)){
            return throughErrorRecordProxy("uccRejoinGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        // Stays null when the split yields no elements, e.g. "::" splits to an empty array because
        // trailing empty strings are dropped.
        String externalSessionId = null;
        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, null);

        // the part before the first ':' is the external session id
        String[] conversationIdSet = sessionId.split(":");
        if(conversationIdSet != null && conversationIdSet.length > 0){
            externalSessionId = conversationIdSet[0];
            Dlog.log(TAG, "uccRejoinGroupChat externalSessionID:" + externalSessionId);
        }

        // An existing setup keeps its own external id; only a newly created one gets the id parsed
        // above.
        if( chatSetup == null ) {
            chatSetup  = WebRtcSessionController.addChatSetup(sessionId, externalSessionId, lineInfo,"",true);
        }

        chatSetup.setConference();
        // Line info and openness are overwritten on every rejoin, even for an existing setup and
        // even when lineInfo is empty.
        chatSetup.isOpenChat = !isClosed;
        chatSetup.setLineInfo(lineInfo);

        // For a chat that is still active, only the local setup is refreshed and no request is
        // sent. The JSON list must then be non-empty text but is never parsed.
        if(!chatIsActive){
            List<ParticipantList> participants = JsonUtils.getParticipantList(participantListInJsonFormat);
            // A JSON string that parses to no participants fails here, after the local setup has
            // already been created or changed.
            if (participants == null || participants.size() <= 0) {
                return throughErrorRecordProxy("uccRejoinGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
            }
            String content = WebRtcHttpCommon.getRejoinGroupChat(lineInfo, participants, cwlName);
            // isClosed is passed as the text "true" or "false".
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.RejoinGroupChat, sessionId, content, "" + isClosed);
            info.extras = sessionId;
            WebRtcHttpManager.getInstance().add(info);
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccNmsRequest(String mStoreUrl, String key, String command, String action, String body, String contentType) {
        Dlog.log(TAG, "uccNmsRequest " + mStatus + " mStoreUrl:" + mStoreUrl + ", key:" + key + ", command:" + command + ", action:" + action + ", body:" + body + ", contentType:" + contentType);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.NMSRequest, mStoreUrl, command, action, body, contentType);
        if(info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        // The caller's key, not a session id, is what travels with this request.
        info.extras = key;

        // The manager is checked only after the request is built, so a missing manager reports
        // NOTACTIVATED even when the state was ACTIVE.
        if(WebRtcHttpManager.getInstance() == null) {
            Dlog.log(TAG, "uccNmsRequest " + mStatus + ", WebRtcHttpManager.getInstance() == null !!!");

            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccSendLocation(String sessionId, String latitude
            , String longitude, String msgId, String label, String senderUri, boolean isGroup, String receiverAddress) {
        Dlog.log(TAG, "uccSendLocation " + mStatus + " sessionId:" + sessionId + ", latitude:" + latitude + ", longitude:" + longitude + ", msgId:" + msgId + ", label:" + label + ", isGroup:" + isGroup + ", receiverAddress:" + receiverAddress);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccSendLocation", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        // Sending a location to an unknown session creates a setup using the session id as its own
        // external id. The new setup is not used further here.
        WebRtcChatSetup call = WebRtcSessionController.getChatSetup(sessionId, null);
        if(call == null) {
            WebRtcSessionController.addChatSetup(sessionId, sessionId, senderUri,receiverAddress, true);
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.SendLocation, sessionId, latitude, longitude, label, senderUri, ""+isGroup, receiverAddress);
        if(info.isBuildError) {
            return throughErrorRecordProxy("uccSendLocation", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }
        // Carries both ids in one string, e.g. "s1##m7" for session "s1" and message "m7".
        info.extras = sessionId + "##" + msgId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccGetChatSessionInfo(String sessionId, String resourceURL) {
        Dlog.log(TAG, "uccGetChatSessionInfo " + mStatus + " sessionId:" + sessionId + ", resUrl:" + resourceURL);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccGetChatSessionInfo", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if(TextUtils.isEmpty(resourceURL) || TextUtils.isEmpty(sessionId)) {
            return throughErrorRecordProxy("uccGetChatSessionInfo", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        // A session the SDK has not seen is created here. Its receiver is derived from the
        // resource URL and its external id is the session id itself.
        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, null);
        if( chatSetup == null ) {
            Dlog.logE(TAG,"GetChatSessionInfo chatSetup is null, creating session in sdk");
            chatSetup = WebRtcSessionController.addChatSetup(sessionId, null, "",
                    WebRtcHttpUtil.getTerminator(resourceURL), true);
            if( chatSetup != null ) {
                chatSetup.setExternalId(sessionId);
                chatSetup.resourceURL = resourceURL;
                // The group resource URL is filled only when empty, so a value set during
                // addChatSetup is kept.
                if( TextUtils.isEmpty(chatSetup.groupResourceURL)) {
                    chatSetup.groupResourceURL = resourceURL;
                }
            }
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.GetChatSessionInfo, resourceURL);

        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccSendIMDN(String imdnMsgId, String resUrl, String status, String senderAddress, String receiverAddress) {
        Dlog.log(TAG, "uccSendIMDN " + mStatus + " imdnMsgId:" + imdnMsgId + ", resUrl:" + resUrl + ", status:" + status);
        // IMDNs may also go out while the state is PROCEEDING. Every other method here requires
        // ACTIVE.
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE && mStatus != WEBRTC_STATE.WEBRTC_STATE_PROCEEDING) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if(TextUtils.isEmpty(resUrl) || TextUtils.isEmpty(status)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(TextUtils.isEmpty(senderAddress) || TextUtils.isEmpty(receiverAddress)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.SendIMDN, imdnMsgId, resUrl, status, senderAddress, receiverAddress);
        // imdnMsgId is not validated but is used as the request's extras.
        info.extras = imdnMsgId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccSendIsTyping(String sessionId) {
        Dlog.log(TAG, "uccSendIsTyping "+mStatus + " sessionId:"+sessionId);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if(TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.SendIsTyping, sessionId);
        if(info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccChatIcon(String sessionId, String iconUrl, String action) {
        Dlog.log(TAG, "uccChatIcon " + mStatus + " sessionId:" + sessionId + " ,iconUrl:" + iconUrl + " ,action:" + action);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(action)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        // Only the exact, case-sensitive values "set" and "delete" are accepted. iconUrl is not
        // checked, so it may be empty.
        if (!action.equals("set") && !action.equals("delete")) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.ChatIcon, sessionId, iconUrl, action);
        if (info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccChatSubject(String sessionId, String subject, String action) {
        Dlog.log(TAG, "uccChatSubject " + mStatus + " sessionId:" + sessionId + " ,subject:" + subject + " ,action:" + action);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(action)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        // Same case-sensitive "set"/"delete" rule as uccChatIcon. The subject may be empty, e.g.
        // for "delete".
        if(!action.equals("set") && !action.equals("delete") ){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.ChatSubject, sessionId, subject, action);
        if (info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccRemoveParticipantFromChat(String sessionId, String participantUri) {
        Dlog.log(TAG, "uccRemoveParticipantFromChat " + mStatus + " sessionId:" + sessionId + " ,participantUri:" + participantUri);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(participantUri)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.RemoveParticipantFromGroupChat, sessionId, participantUri);
        if (info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccChatAdmin(String sessionId, String adminUri,String action) {
        Dlog.log(TAG, "uccChatAdmin " + mStatus + " sessionId:" + sessionId + " ,admin uri:" + adminUri + " ,action:" + action);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(action)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        // Only "set" is accepted for admin changes.
        if(!action.equals("set")){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        // A "set" needs an admin URI. Given the previous check, action is always "set" at this
        // point.
        if(action.equals("set") && TextUtils.isEmpty(adminUri)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.ChatAdmin, sessionId, adminUri,action);
        if (info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccGetVMProfile(String lineInfo, String attribute) {
        Dlog.log(TAG, "uccGetVMProfile "+mStatus + " lineInfo:"+lineInfo+ " ,attribute:"+attribute);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        // An empty line falls back to the logged-in tuid.
        if(TextUtils.isEmpty(lineInfo)) {
            lineInfo = mLoginInfo.tuid;
        }
        // An empty attribute skips the filter and is passed through unchanged. A non-empty one
        // must match one of these names exactly, case included.
        if(!TextUtils.isEmpty(attribute)){
            if(   !attribute.equals("EmailAddress")
               && !attribute.equals("VVMOn")
               && !attribute.equals("IsBlocked")
               && !attribute.equals("COSName")
               && !attribute.equals("Language")
               && !attribute.equals("NUT")
                ) {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
            }
        }
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.GetVMProfile, lineInfo , attribute);
        if(info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        // No extras are attached to this request.
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }
}
