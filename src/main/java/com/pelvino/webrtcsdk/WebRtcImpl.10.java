package com.pelvino.webrtcsdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every operation here first requires the shared state to be ACTIVE, then queues an HTTP request
 * on WebRtcHttpManager. WEBRTC_STATUS_OK means the request was queued, not that the server
 * accepted it.
 */
public final class WebRtcImpl extends WebRTC {

    private static String TAG = "WebRtcImpl";

    /**
     * Static, so the state is shared by all instances. Anything other than ACTIVE makes every
     * operation return NOTACTIVATED before doing any work.
     */
    protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;
    public static WebRtcLoginInfo mLoginInfo = new WebRtcLoginInfo();

    /**
     * Set by uccMeetingJoinWB and uccSetMeetingWBInterface. Each call overwrites the previous
     * activity.
     */
    protected static Activity mWBActivity = null;

    // -------------------------------------------------------------------------

    @Override
    public WEBRTC_STATUS_CODE uccMeetingRecordStart(String meetingId)
    {
        Dlog.log(TAG, "uccMeetingRecordStart "+mStatus+" mid:"+meetingId);

        // The state check runs before the call lookup, so an inactive client reports NOTACTIVATED
        // even for an unknown meeting.
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        // An unknown meeting and a known but inactive call both return OPERATIONFAILED, and
        // nothing is queued.
        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingRecordStart, meetingId, callInfo.sessionId, "start");
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingRecordStart callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccMeetingRecordStop(String meetingId)
    {
        Dlog.log(TAG, "uccMeetingRecordStop "+mStatus+" mid:"+meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingRecordStop, meetingId, callInfo.sessionId, "stop");
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingRecordStop callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccMeetingRecordCancel(String meetingId)
    {
        Dlog.log(TAG, "uccMeetingRecordCancel "+mStatus+" mid:"+meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingRecordCancel, meetingId, callInfo.sessionId, "cancel");
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingRecordCancel callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccMeetingRecordingDelete(String meetingId, String clipId)
    {
        Dlog.log(TAG, "uccMeetingRecordingDelete "+mStatus+" mid:"+meetingId+", clipId:"+clipId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingRecordingDelete, meetingId, callInfo.sessionId, clipId);
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingRecordingDelete callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccMeetingJoinWB(Activity activity, String meetingId)
    {
        Dlog.log(TAG, "uccMeetingJoinWB "+mStatus+" mid:"+meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {

            // The activity is stored before the join request is queued and is not checked for
            // null.
            mWBActivity = activity;

            // Join WB
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingWbJoin, meetingId, callInfo.sessionId, "EMPTY");
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingJoinWB callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccMeetingLeaveWB(String meetingId)
    {
        Dlog.log(TAG, "uccMeetingLeaveWB "+mStatus+" mid:"+meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {

            // Leave WB
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingWbLeave, meetingId, callInfo.sessionId, "EMPTY");
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingLeaveWB callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccSetMeetingWBInterface(Activity activity, String meetingId, WebRTCWBListener wbListener)
    {
        Dlog.log(TAG, "uccSetMeetingWBInterface "+mStatus+" mid:"+meetingId+", listener:"+(wbListener != null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {

            // The call must have the "whiteboard" feature active; otherwise no session is created.
            if(callInfo.isFeatureActive("whiteboard")) {
                // The whiteboard session is created once per call and reused afterwards. An
                // activity is required only for that first creation. Later calls just replace the
                // listener and make the session visible again.
                if(callInfo.mWbSession == null){
                    if(activity == null) {
                        Dlog.log(TAG, "uccSetMeetingWBInterface fail - activity is null!:");
                        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
                    }

                    callInfo.mWbSession = new WhiteboardSession(activity, callInfo.sessionId, "conf");
                }
                else
                {
                    Dlog.log(TAG, "uccSetMeetingWBInterface Already created wbSession");
                }

                if (callInfo.mWbSession != null) {
                    // This overwrites mWBActivity even when activity is null, which can happen
                    // when the session already existed.
                    mWBActivity = activity;

                    callInfo.mWbSession.setListener(wbListener);
                    callInfo.mWbSession.setVisible(true);
                }
                else {
                    Dlog.log(TAG, "uccSetMeetingWBInterface wbSession not found mid:" + meetingId);
                    return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
                }
            }
            else{
                Dlog.log(TAG, "uccSetMeetingWBInterface fail - wb is not active, meetingInfo:"+callInfo);
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
            }
        }
        else{
            Dlog.log(TAG, "uccSetMeetingWBInterface fail - meetingInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccMeetingAddSFB(String meetingId, String url)
    {
        Dlog.log(TAG, "uccMeetingAddSFB "+mStatus+" mid:"+meetingId+", sfbUrl:"+url);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAddSFB, meetingId, callInfo.sessionId, url);
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingAddSFB callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingOneWayVideo(String meetingId, String status)
    {
        Dlog.log(TAG, "uccMeetingOneWayVideo "+mStatus+" meetingId:"+meetingId+", status:"+status);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingOneWayVideo, meetingId, callInfo.sessionId, status);
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingOneWayVideo callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingAdmitParticipant(String meetingId, String participantId, String allow)
    {
        Dlog.log(TAG, "uccMeetingAdmitParticipant "+mStatus+" meetingId:"+meetingId+", participantId:"+participantId+", allow:"+allow);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            // Unlike the other meeting requests, this one carries two values after the session id:
            // the participant and the allow flag.
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAdmitParticipant, meetingId, callInfo.sessionId, participantId, allow);
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingAdmitParticipant callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingChangeHost(String meetingId, String uri)
    {
        Dlog.log(TAG, "uccMeetingChangeHost "+mStatus+" meetingId:"+meetingId+", uri:"+uri);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingChangeHost, meetingId, callInfo.sessionId, uri);
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingChangeHost callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    // ---------------------------------------------------------------------------------------------
    // [voicemail greeting

    @Override
    public synchronized WEBRTC_STATUS_CODE uccUploadVMGreeting(String filename, String type, int duration, String lineInfo)
    {
        Dlog.log(TAG, "uccUploadVMGreeting "+mStatus+" fn:"+filename+", type:"+type+", duration:"+duration+", lineInfo:"+lineInfo);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        // The file must exist locally before the type is even checked.
        if(!WebRtcUtils.isFileExist(filename)){
            Dlog.logE(TAG, "uccUploadVMGreeting fail - file not exist fn:"+filename);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // TextUtils.isEmpty also rejects null. That must stay ahead of the switch, because
        // switching on a null String throws a NullPointerException.
        if(TextUtils.isEmpty(type)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // A null lineInfo is sent as an empty string.
        if(lineInfo == null) lineInfo = "";

        // Only these two greeting types are accepted. Anything else fails without queuing a
        // request.
        switch (type){
            case "normal-greeting":
            case "voice-signature":

                // The duration is sent as text, e.g. 30 becomes "30".
                WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.UploadGreeting, lineInfo, filename, type, ""+duration);
                WebRtcHttpManager.getInstance().add(info);

                break;
            default:

                Dlog.logE(TAG, "uccUploadVMGreeting fail - not supported type:"+type);
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    // ---------------------------------------------------------------------------------------------
    // [Group chat

    @Override
    public synchronized WEBRTC_STATUS_CODE uccStartGroupChat(final StringBuffer sid, final List<String> contacts, String lineInfo, String cwlName)
    {
        Dlog.log(TAG, "uccStartGroupChat "+mStatus+" sid:"+sid+", parties:"+contacts+", lineInfo:"+lineInfo+", cwlName:"+cwlName);

        // Group chat and capability errors pass through throughErrorRecordProxy, while the meeting
        // methods above return their codes directly.
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return throughErrorRecordProxy("uccStartGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);

        // The sid supplies the chat room id, so it is required.
        if(sid == null) return throughErrorRecordProxy("uccStartGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        boolean isLineInfoValid = true;

        // An empty lineInfo falls back to the login tuid for the request body. The chat setup gets
        // an explicit line info only when the caller supplied one.
        if(TextUtils.isEmpty(lineInfo)){
            lineInfo = mLoginInfo.tuid;
            isLineInfoValid = false;
        }

        String chatRoomId = sid.toString();

        // The chat setup is registered as a conference before the request is queued, keyed by the
        // string value of sid.
        WebRtcChatSetup chatSetup = WebRtcSessionController.addChatSetup(chatRoomId, null, lineInfo, "", true);
        chatSetup.setConference();
        if(isLineInfoValid) chatSetup.setLineInfo(lineInfo);

        List<ParticipantList> participantList = new ArrayList<>();

        for(String p : contacts){
            // Each contact is used as both arguments of its ParticipantList.
            participantList.add(new ParticipantList(p, p));
        }

        String content = WebRtcHttpCommon.getStartGroupChat(chatRoomId, lineInfo, participantList, "", true, cwlName);

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.StartGroupChat, content);
        info.extras = chatRoomId;

        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSendFileInGroupChat(String chatRoomId, FILEINFO file, FILEINFO thumb, String msgId, String lineInfo, final String resourceURL, String cwlName)
    {
        Dlog.log(TAG, "uccSendFileInGroupChat "+mStatus+" sid:"+chatRoomId+", file:"+file+", thumb:"+thumb+", msgId:"+msgId+", lineInfo:"+lineInfo+", resourceURL:"+resourceURL+", cwlName:"+cwlName);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return throughErrorRecordProxy("uccSendFileInGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);

        // The file is required; the thumbnail is optional.
        if(file == null) return throughErrorRecordProxy("uccSendFileInGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(chatRoomId, null);

        // An existing one-to-one setup with this id is rejected. An existing conference setup is
        // reused, and a missing one is created on the fly.
        if(chatSetup != null && !chatSetup.isConference()){

            Dlog.log(TAG, "uccSendFileInGroupChat - this is not not Group chat! chatSetup:"+chatSetup);
            return throughErrorRecordProxy("uccSendFileInGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        if(chatSetup == null) WebRtcSessionController.addChatSetup(chatRoomId, chatRoomId, lineInfo, "", true);

        file.normalize();

        // A missing thumbnail is replaced by an empty FILEINFO, so normalize and setFile always
        // receive an object.
        if(thumb == null) thumb = new FILEINFO();
        thumb.normalize();

        // Each transfer gets a fresh GUID. Its file info is stored in the session controller
        // before the upload request is queued.
        String ftId = WebRtcUtils.GUID();
        WebRtcFileInfo ftInfo = new WebRtcFileInfo("upload", file.Name);
        ftInfo.setId(ftId);
        ftInfo.setChatSetupId(chatRoomId);
        ftInfo.lineInfo = lineInfo;
        ftInfo.tempMessageId = msgId;
        ftInfo.setFile(file, thumb);
        ftInfo.setConference();
        ftInfo.associatedSessionId = chatRoomId;
        WebRtcSessionController.updateFtInfo(ftInfo);

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.SendGroupChatFt, lineInfo, chatRoomId, ftId, resourceURL, cwlName);
        // Extras combine room and transfer id with "##", e.g. "room1##abc".
        info.extras = chatRoomId+"##"+ftId;

        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    // ---------------------------------------------------------------------------------------------
    // [Get Capabilities

    @Override
    public WEBRTC_STATUS_CODE uccGetCapabilities(List<String> contacts)
    {
        Dlog.log(TAG, "uccGetCapabilities "+mStatus+" contacts:"+contacts);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return throughErrorRecordProxy("uccGetCapabilities", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);

        // A null or empty contact list fails without queuing a request.
        if(contacts == null || contacts.size() == 0) return throughErrorRecordProxy("uccGetCapabilities", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        String content = null;
        String extras = null;

        // A single contact sends no body. The uri, with every '+' removed, travels as extras
        // instead, e.g. "+123" becomes "123". A null entry fails.
        if(contacts.size() == 1){

            String uri = contacts.get(0);

            if(uri == null) return throughErrorRecordProxy("uccGetCapabilities", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

            uri = uri.replace("+", "");
            extras = uri;
        }
        else{
            // merge URI

            content = "{\"adhocContactList\":{\"contactId\":[\"";

            for(int i=0;i< contacts.size();i++){
                content += contacts.get(i) + "\"";
                if(i != contacts.size()-1) content += ",\"";
            }

            content += "]}}";
        }

        // Exactly one of content and extras is non-null here, depending on how many contacts were
        // given.
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.GetCapabilities, content, extras);
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }
}
