package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * WebRtcHttpResponseUtil class parses the response packets
 *
 */
final class WebRtcHttpResponseUtil {

    private static final String TAG = WebRtcHttpResponseUtil.class.getSimpleName();

    /**
     * parseConnectionInformation method parse the response and will return HttpResponseConnectionInformation
     *
     * @param response  response string could get connectionInformation data, otherwise will return null
     * @param reqType   requestType
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseConnectionInformation
     */
    protected static WebRtcHttpCommon.HttpResponseConnectionInformation parseConnectionInformation(String response, WebRtcHttpRequestType reqType) {

        // Null or empty input gives null. Otherwise the result object is always returned, even
        // when parsing fails part way.
        if(TextUtils.isEmpty(response)) {
            return null;
        }

        // Created before parsing, so a missing key or bad JSON below leaves the fields read so far
        // set and the rest at their defaults.
        WebRtcHttpCommon.HttpResponseConnectionInformation ret = new WebRtcHttpCommon.HttpResponseConnectionInformation(reqType);

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jConnectionInfos = jResponse.getJSONObject("connectionInformation");
            ret.sessionID = JsonUtils.getString(jConnectionInfos,"sessionID");
            ret.clientId = JsonUtils.getString(jConnectionInfos,"clientId");
            ret.resourceURL = JsonUtils.getString(jConnectionInfos,"resourceURL");
            ret.status = JsonUtils.getString(jConnectionInfos,"status");
            // nodeFqdn is optional; when absent, fdqn keeps its default.
            if(jConnectionInfos.has("nodeFqdn")){
                ret.fdqn = JsonUtils.getString(jConnectionInfos,"nodeFqdn");
            }

        } catch (Exception e) {
            // Parse errors are only logged; the caller still gets ret.
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseNotificationChannel method parse the response and will return HttpResponseNotificationChannel
     *
     * @param response  response string could get channelURL data, otherwise will return null
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseNotificationChannel
     */
    protected static WebRtcHttpCommon.HttpResponseNotificationChannel parseNotificationChannel(String response) {

        if(TextUtils.isEmpty(response)) {
            return null;
        }

        WebRtcHttpCommon.HttpResponseNotificationChannel ret = new WebRtcHttpCommon.HttpResponseNotificationChannel();

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jNotificationChannel = jResponse.getJSONObject("notificationChannel");
            // JSONObject.getString throws when a key is missing, so the first absent key stops
            // parsing and every later field stays unset. Non-string values are coerced to text.
            ret.applicationTag = jNotificationChannel.getString("applicationTag");
            ret.callbackURL = jNotificationChannel.getString("callbackURL");
            JSONObject jChannelData = jNotificationChannel.getJSONObject("channelData");
            ret.channelData_channelURL = jChannelData.getString("channelURL");
            // Coerced to text, so a numeric 100 in the body becomes "100".
            ret.channelData_maxNotifications = jChannelData.getString("maxNotifications");
            ret.channelData_type = jChannelData.getString("type");
            ret.channelLifetime = jNotificationChannel.getString("channelLifetime");
            ret.channelType = jNotificationChannel.getString("channelType");
            ret.clientCorrelator = jNotificationChannel.getString("clientCorrelator");
            ret.resourceURL = jNotificationChannel.getString("resourceURL");

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseLineInfoList method parse the response and will return HttpResponseLineInfoList
     *
     * @param response  response string could get lineId,tenantId data etc.,
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseLineInfoList
     */
    protected static WebRtcHttpCommon.HttpResponseLineInfoList parseLineInfoList(String response) {

        if(TextUtils.isEmpty(response)) {
            return null;
        }

        WebRtcHttpCommon.HttpResponseLineInfoList ret = new WebRtcHttpCommon.HttpResponseLineInfoList();

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jLineInformationList = jResponse.getJSONObject("lineInformationList");
            JSONObject jLineInformation = jLineInformationList.getJSONObject("lineInformation");
            ret.lineInformation_lineId = JsonUtils.getString(jLineInformation, "lineId");
            ret.lineInformation_tenantId = JsonUtils.getString(jLineInformation, "tenantId");
            ret.lineInformation_givenName = JsonUtils.getString(jLineInformation, "givenName");

            //Get CWL
            JSONArray jCWLs = null;
            // CWL is optional; without it, cwsInfos stays empty and parsing goes on to userInfos.
            if(jLineInformationList.has("CWL")) {
                jCWLs = jLineInformationList.getJSONArray("CWL");
            }

            if(jCWLs!=null) {
                for (int i = 0; i < jCWLs.length(); i++) {
                    JSONObject jCwl = jCWLs.getJSONObject(i);
                    WebRtcHttpCommon.CwlInfo cwlInfo = new WebRtcHttpCommon.CwlInfo();
                    cwlInfo.line = JsonUtils.getString(jCwl, "line");
                    cwlInfo.name = JsonUtils.getString(jCwl, "name");
                    String permissonsString = JsonUtils.getString(jCwl, "permissions");
                    String permissions[] = null;
                    if(!TextUtils.isEmpty(permissonsString)) {
                        // Strips brackets anywhere and splits on commas. "[a,b]" gives "a","b";
                        // "[a, b]" keeps the space in " b". Quotes are not removed, unlike
                        // userInfo values.
                        permissions = permissonsString.replace("[", "").replace("]", "").split(",");
                    }

                    if(permissions!=null && permissions.length!=0){
                        for (String s : permissions) {
                            // Drops empty pieces. "[]" becomes [""] after the split, so it adds no
                            // permission.
                            if (!TextUtils.isEmpty(s)) {
                                cwlInfo.permissions.add(s);
                            }
                        }
                    }
                    ret.cwsInfos.add(cwlInfo);
                    Dlog.log(TAG, "parseLineInfoList " + i + ")cwlInfo:" + cwlInfo);
                }
            }

            // userInfos is required; if it is missing, CWL entries already added stay in ret but
            // userInfo is left unset.
            JSONObject jUserInfos = jLineInformationList.getJSONObject("userInfos");

            //Get All the userInfo
            JSONArray jUserInfo = jUserInfos.getJSONArray("userInfo");
            for (int i = 0; i < jUserInfo.length(); i++) {
                JSONObject jUsr=jUserInfo.getJSONObject(i);
                String name = JsonUtils.getString(jUsr,"name");
                String value = JsonUtils.getString(jUsr,"value");
                // Entries with an empty value are skipped. For repeated names, the last non-empty
                // value wins.
                if(TextUtils.isEmpty(value)){
                    continue;
                }
                // Names match case-insensitively, so "meetingId" and "MEETINGID" both set
                // meetingID. Unknown names are ignored.
                switch(name.toLowerCase()){
                    case "isguest":
                        // Removes brackets and double quotes, so "[\"true\"]" becomes "true".
                        ret.userInfo.isGuest =trimSpChars(value,new String[]{"[","]","\""});
                        break;
                    case "role":
                        ret.userInfo.role =trimSpChars(value,new String[]{"[","]","\""});
                        break;
                    case "meetingid":
                        ret.userInfo.meetingID =trimSpChars(value,new String[]{"[","]","\""});
                        break;
                    case "timestamp":
                        ret.userInfo.timestamp =trimSpChars(value,new String[]{"[","]","\""});
                        break;
                    case "encblob":
                        ret.userInfo.encBlob =trimSpChars(value,new String[]{"[","]","\""});
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     *
     * trimSpChars method parse the response and will remove the special chars.
     *
     * @param value  -original string
     * @param chars- special chars
     * @return - return parsed string without special chars.
     */
    private static String trimSpChars(String value,String[] chars){
        // Returns value unchanged when it is empty or no characters are given. Each string is
        // removed everywhere, not only at the ends: "a[b]" with "[" and "]" gives "ab".
        if(TextUtils.isEmpty(value) || chars==null || chars.length==0){
            return value;
        }
        for (String ch : chars) {
            value=value.replace(ch,"");
        }
        return value;
    }

    /**
     * parseRegistration method parse the response and will return parsed HttpResponseRegistration.
     *
     * @param response  response string could get registrationInformation data, otherwise will return null
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseRegistration.
     */

    protected static WebRtcHttpCommon.HttpResponseRegistration parseRegistration(String response) {

        if(TextUtils.isEmpty(response)) {
            return null;
        }

        WebRtcHttpCommon.HttpResponseRegistration ret = new WebRtcHttpCommon.HttpResponseRegistration();

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jRegInfo = jResponse.getJSONObject("registrationInformation");

            // resourceURL is optional; regInfo and regStatus are required, and if either is
            // missing, msisdn and duration stay unset.
            if(jRegInfo.has("resourceURL")) {
                ret.resourceURL = jRegInfo.getString("resourceURL");
            }

            JSONObject jRegInfoNested = jRegInfo.getJSONObject("regInfo");
            ret.regInfo_msisdn = JsonUtils.getString(jRegInfoNested, "msisdn");
            JSONObject jRegStatus = jRegInfoNested.getJSONObject("regStatus");
            ret.regInfo_regStatus_duration = JsonUtils.getString(jRegStatus, "duration");

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseTokenInfo method parse the response and will return HttpResponseTokenInfo.
     *
     * @param response  response string could get token info on valid response, otherwise will return null
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseTokenInfo.
     */

    protected static WebRtcHttpCommon.HttpResponseTokenInfo parseTokenInfo(String response) {

        if(TextUtils.isEmpty(response))
        {
            return null;
        }

        WebRtcHttpCommon.HttpResponseTokenInfo ret = new WebRtcHttpCommon.HttpResponseTokenInfo();

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jTokenInfo = jResponse.getJSONObject("accessTokenInformationList");
            // The list-level resourceURL; the token entry's own resourceURL is kept separately in
            // accessTokenInformation_resourceURL.
            ret.resourceURL = JsonUtils.getString(jTokenInfo, "resourceURL");
            JSONObject jTokenInfoNested = jTokenInfo.getJSONObject("accessTokenInformation");
            ret.accessTokenInformation_token = JsonUtils.getString(jTokenInfoNested, "token");
            ret.accessTokenInformation_refreshToken = JsonUtils.getString(jTokenInfoNested, "refreshToken");
            ret.accessTokenInformation_tokenLifetime = JsonUtils.getString(jTokenInfoNested, "tokenLifetime");
            ret.accessTokenInformation_resourceURL = JsonUtils.getString(jTokenInfoNested, "resourceURL");
            ret.accessTokenInformation_id_token = JsonUtils.getString(jTokenInfoNested, "id_token");

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseChatSetup method parse the response and will return HttpResponseChatSetup.
     *
     * @param response  response string could get sessionInformation data, otherwise will return null
     * @param isGroupChat true for group chat session, otherwise false
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseChatSetup.
     */
    protected static WebRtcHttpCommon.HttpResponseChatSetup parseChatSetup(String response, boolean isGroupChat) {

        if(TextUtils.isEmpty(response))
        {
            return null;
        }

        WebRtcHttpCommon.HttpResponseChatSetup ret = new WebRtcHttpCommon.HttpResponseChatSetup();

        try {
            JSONObject jResponse = new JSONObject(response);
            if(isGroupChat)
            {
                //{ "groupChatSessionInformation":{  "resourceURL":"http://url-of-group-chat-session-resource"            }        }
                JSONObject jGrpSessInfo = jResponse.getJSONObject("groupChatSessionInformation");
                // Stores the raw JSON text of the whole group session object, because getString
                // coerces a nested object to its JSON string.
                ret.groupChatSessionInformationJson = jResponse.getString("groupChatSessionInformation");
                ret.resourceURL = JsonUtils.getString(jGrpSessInfo, "resourceURL");

                // participant is required for group chats; if it is missing, resourceURL is
                // already set but partyResUrl is not.
                JSONArray jParticipants = jGrpSessInfo.getJSONArray("participant");

                // Only the first participant's resourceURL is kept; an empty array leaves
                // partyResUrl unset.
                if (jParticipants.length() > 0)
                {
                    JSONObject jParticipant = jParticipants.getJSONObject(0);
                    ret.partyResUrl = JsonUtils.getString(jParticipant, "resourceURL");
                }
            }
            else
            {
                JSONObject jChatSessInfo = jResponse.getJSONObject("chatSessionInformation");

                ret.resourceURL = JsonUtils.getString(jChatSessInfo, "resourceURL");
                ret.originatorAddress = JsonUtils.getString(jChatSessInfo, "originatorAddress");
                ret.originatorName = JsonUtils.getString(jChatSessInfo, "originatorName");
                ret.status = JsonUtils.getString(jChatSessInfo, "status");
                ret.tParticipantAddress = JsonUtils.getString(jChatSessInfo, "tParticipantAddress");
                ret.tParticipantName = JsonUtils.getString(jChatSessInfo, "tParticipantName");
            }

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseNewConnectionInformation method parse the response and will return HttpResponseConnectionInformation.
     *
     * @param response  response string could get connectionInformation data, otherwise will return null
     * @param reqType   requestType
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseConnectionInformation
     */
    protected static WebRtcHttpCommon.HttpResponseConnectionInformation parseNewConnectionInformation(String response, WebRtcHttpRequestType reqType) {

        if(TextUtils.isEmpty(response))
        {
            return null;
        }

        WebRtcHttpCommon.HttpResponseConnectionInformation ret = new WebRtcHttpCommon.HttpResponseConnectionInformation(reqType);

        try {
            JSONObject jResponse = new JSONObject(response);
            // Reads only sessionID and clientId; resourceURL, status and nodeFqdn are not taken
            // here.
            JSONObject jConnectionInfos = jResponse.getJSONObject("connectionInformation");
            ret.sessionID = JsonUtils.getString(jConnectionInfos,"sessionID");
            ret.clientId = JsonUtils.getString(jConnectionInfos,"clientId");
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseSessionInvitationNotification method parse the response and will return serverCorrelator.
     *
     * @param response  invitation notification on valid response, otherwise will return null
     * @return null on invalid response. Otherwise will return serverCorrelator, or an empty string on exception.
     */
    protected static String parseSessionInvitationNotification(String response) {

        if(TextUtils.isEmpty(response))
        {
            return null;
        }

        // Three outcomes: null for empty input, "" when the body fails to parse before assignment,
        // otherwise the serverCorrelator value.
        String ret = "";
        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jServerCorrelator = jResponse.getJSONObject("sessionInvitationNotification");
            ret = JsonUtils.getString(jServerCorrelator, "serverCorrelator");

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseRegError method parse the response and will return HttpServiceException.
     *
     * @param response  response string could get requestError data
     * @return  return parsed HttpServiceException. It is left unfilled if the response is empty.
     * When exception occurs during parsing, it logs error and ignores.
     */
    protected static WebRtcHttpCommon.HttpServiceException parseRegError(String response, WebRtcHttpRequestType requestType) {
        // Never returns null. Created before the empty check, so even an empty body yields an
        // exception object carrying requestType.
        WebRtcHttpCommon.HttpServiceException ret = new WebRtcHttpCommon.HttpServiceException(requestType);

        if(TextUtils.isEmpty(response))
        {
            return ret;
        }

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jError = jResponse.getJSONObject("requestError");
            JSONObject jServiceException = jError.getJSONObject("serviceException");

            ret.messageId = JsonUtils.getString(jServiceException, "messageId");
            ret.text = JsonUtils.getString(jServiceException, "text");
            // Read once as text for logging; the same key is read again below as an array to find
            // errCode.
            ret.variables = JsonUtils.getString(jServiceException, "variables");
            ret.suggestedAction = JsonUtils.getString(jServiceException,
                    "suggestedAction");
            Dlog.logE(TAG, "parseRegError variables:" + ret.variables);
            if(!TextUtils.isEmpty(ret.suggestedAction)){
                Dlog.logE(TAG, "parseRegError variables: ret.suggestedAction " + ret.suggestedAction);
            }

            // Throws when variables is absent or not an array; the text fields above are then kept
            // but errCode is never set.
            JSONArray jVariables = jServiceException.getJSONArray("variables");

            String variable = null;
            //Loop the variable JSONArray to extract and assign errCode
            if (jVariables != null) {
                // The first deciding variable ends the loop. The RESELECT_NODE test does not
                // depend on the variable, so with that action the first variable without "%2" sets
                // 1406 and later "%2" entries are never read. An empty array leaves errCode unset
                // whatever the action.
                for (int i = 0; i < jVariables.length(); i++) {
                    // For "%2 - 503", removing the "%2 - " prefix leaves "503", which is passed to
                    // WebRtcUtils.getInt with 0.
                    variable = jVariables.getString(i);

                    //If variable contains %2, that string carries the errCode, assign that.
                    if (variable.contains("%2")) {
                        //Found the errCode and prepare to return
                        ret.errCode = WebRtcUtils.getInt(variable.replace("%2 - ", ""),
                                0);
                        Dlog.logE(TAG, "parseRegError FOUND errCode:" + ret.errCode + ", variable" + i + ":" + variable);
                        break;
                    } //If variable is equivalent to "1406" or suggestedAction is "RESELECT_NODE",
                    // that means the errCode is 1406
                    else if (variable.equals("1406")
                            || (!TextUtils.isEmpty(ret.suggestedAction) && ret.suggestedAction.equals("RESELECT_NODE"))) {
                        //Assign 1406 explicitly
                        ret.errCode = 1406;
                        Dlog.logE(TAG, "parseRegError FOUND exact errCode:" + ret.errCode + ", variable" + i + ":" + variable);
                        break;
                    } else {
                        Dlog.logE(TAG, "parseRegError variable" + i + ":" + variable);
                    }
                }
            }

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseChatMsgSend method parse the response and will return HttpResponseChatMsgSend.
     *
     * @param response  response string could get chatMessage data, otherwise will return null
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseChatMsgSend.
     */
    protected static WebRtcHttpCommon.HttpResponseChatMsgSend parseChatMsgSend(String response) {

        if(TextUtils.isEmpty(response)){
            return null;
        }

        WebRtcHttpCommon.HttpResponseChatMsgSend ret = new WebRtcHttpCommon.HttpResponseChatMsgSend();

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jChatMessage = jResponse.getJSONObject("chatMessage");
            // Every key here is required; the first missing one stops parsing and later fields
            // stay unset.
            ret.resourceURL = jChatMessage.getString("resourceURL");
            ret.reportRequest = jChatMessage.getString("reportRequest");
            ret.text = jChatMessage.getString("text");
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseVvoipSessionInfo method parse the response and will return HttpResponseVvoipSessionInfo.
     *
     * @param response  response string could get vvoipSessionInformation data, otherwise will return null
     * @param reqType   requestType
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseVvoipSessionInfo.
     */

    protected static WebRtcHttpCommon.HttpResponseVvoipSessionInfo parseVvoipSessionInfo(String response, WebRtcHttpRequestType reqType) {
        if(TextUtils.isEmpty(response)){
            return null;
        }

        WebRtcHttpCommon.HttpResponseVvoipSessionInfo ret = new WebRtcHttpCommon.HttpResponseVvoipSessionInfo(reqType);

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jVvoipSessionInfo = jResponse.getJSONObject("vvoipSessionInformation");
            ret.resourceURL = jVvoipSessionInfo.getString("resourceURL");
            ret.originatorAddress = jVvoipSessionInfo.getString("originatorAddress");

            // originatorName is the only optional field; a missing receiver, status or correlator
            // key stops parsing at that point.
            if(jVvoipSessionInfo.has("originatorName")){
                ret.originatorName = jVvoipSessionInfo.getString("originatorName");
            }
            ret.receiverAddress = jVvoipSessionInfo.getString("receiverAddress");
            ret.receiverName = jVvoipSessionInfo.getString("receiverName");
            ret.status = jVvoipSessionInfo.getString("status");
            ret.clientCorrelator = jVvoipSessionInfo.getString("clientCorrelator");

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }

        return ret;
    }

    /**
     * parseMeetingStart method parse the response and will return HttpResponseMeetingStart.
     *
     * @param response  response string could get entConfSessionInformation data, otherwise will return null
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseMeetingStart.
     */
    protected static WebRtcHttpCommon.HttpResponseMeetingStart parseMeetingStart(String response) {

        if(TextUtils.isEmpty(response)){
            return null;
        }

        WebRtcHttpCommon.HttpResponseMeetingStart ret = new WebRtcHttpCommon.HttpResponseMeetingStart();

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jEntConfSessionInformation =
                    jResponse.getJSONObject("entConfSessionInformation");
            // Participants are read before the session fields, so a bad participant entry leaves
            // earlier participants in the list and resourceURL, subject and the other fields
            // unset.
            JSONArray jParticipants = jEntConfSessionInformation.getJSONArray("participant");
            if(jParticipants!=null && jParticipants.length()!=0){
                for(int i=0;i<jParticipants.length();i++){
                    JSONObject jParticipant = jParticipants.getJSONObject(i);
                    WebRtcHttpCommon.ParticipantInfo participantInfo = new WebRtcHttpCommon.ParticipantInfo();
                    participantInfo.address = jParticipant.getString("address");
                    // Kept as text; a JSON true becomes "true".
                    participantInfo.isOriginator = jParticipant.getString("isOriginator");
                    participantInfo.resourceURL = jParticipant.getString("resourceURL");
                    ret.participants.add(participantInfo);
                }
            }
            ret.resourceURL = jEntConfSessionInformation.getString("resourceURL");
            ret.originatorAddress = jEntConfSessionInformation.getString("originatorAddress");
            ret.subject = jEntConfSessionInformation.getString("subject");
            ret.clientCorrelator = jEntConfSessionInformation.getString("clientCorrelator");

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseFileSessionInfo method parse the response and will return HttpResponseFileSessionInfo.
     *
     * @param response  response string could get fileTransferSessionInformation data, otherwise will return null
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseFileSessionInfo.
     */
    protected static WebRtcHttpCommon.HttpResponseFileSessionInfo parseFileSessionInfo(String response) {

        if(TextUtils.isEmpty(response)) {
            return null;
        }

        WebRtcHttpCommon.HttpResponseFileSessionInfo ret = new WebRtcHttpCommon.HttpResponseFileSessionInfo();

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jFileInfoSession = jResponse.getJSONObject("fileTransferSessionInformation");
            ret.resourceURL = JsonUtils.getString(jFileInfoSession, "resourceURL");
            ret.status = JsonUtils.getString(jFileInfoSession, "status");
            // Both key spellings are accepted; when both are present, the hyphenated one is used.
            if(jFileInfoSession.has("imdn-message-id")){
                ret.imdnMsgId = JsonUtils.getString(jFileInfoSession, "imdn-message-id");
            }else{
                ret.imdnMsgId = JsonUtils.getString(jFileInfoSession, "imdnmessageid");
            }
            JSONObject jFileInfo =jFileInfoSession.getJSONObject("fileInformation");
            // The nested fileInformation object accepts the same two spellings, with the same
            // preference.
            if(jFileInfo.has("imdn-message-id")){
                ret.fileInfo_imdnMsgId = JsonUtils.getString(jFileInfo, "imdn-message-id");
            }else{
                ret.fileInfo_imdnMsgId = JsonUtils.getString(jFileInfo, "imdnmessageid");
            }

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseOutgoingMultimediaFileSessionInfo method parse the response and will return HttpOutgoingMultimediaFileSessionInfo
     *
     * @param response  response string could get outgoingMultimediaChatMessage data, otherwise will return null
     * @return null on invalid response or exception. Otherwise will return parsed HttpOutgoingMultimediaFileSessionInfo
     */
    protected static WebRtcHttpCommon.HttpOutgoingMultimediaFileSessionInfo parseOutgoingMultimediaFileSessionInfo(String response) {

        if(TextUtils.isEmpty(response)) {
            return null;
        }

        WebRtcHttpCommon.HttpOutgoingMultimediaFileSessionInfo ret = new WebRtcHttpCommon.HttpOutgoingMultimediaFileSessionInfo();

        try {
            ret.resourceURL = JsonUtils.getValue(response, "outgoingMultimediaChatMessage", "resourceURL");
            // The message id is derived from the returned resource URL, not read from the body.
            ret.imdnMsgId = WebRtcHttpUtil.getSessionId(ret.resourceURL);
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return ret;
    }

    /**
     * parseScheduledMeetingJoin method parse the response and will return HttpResponseScheduledMeetingJoin
     *
     * @param response  response string could get entConfSessionInformation data, otherwise will return null
     * @return null on invalid response or exception. Otherwise will return parsed HttpResponseScheduledMeetingJoin
     */
    protected static WebRtcHttpCommon.HttpResponseScheduledMeetingJoin parseScheduledMeetingJoin(String response) {
        if(TextUtils.isEmpty(response)) {
            return null;
        }

        WebRtcHttpCommon.HttpResponseScheduledMeetingJoin ret = new WebRtcHttpCommon.HttpResponseScheduledMeetingJoin();

        try {
            JSONObject jResponse = new JSONObject(response);
            JSONObject jInformation = jResponse.getJSONObject("entConfSessionInformation");
            ret.resourceURL = jInformation.getString("resourceURL");
            JSONArray jParticipantArray = jInformation.getJSONArray("participant");
            // With no participants, only resourceURL is set.
            if(jParticipantArray == null || jParticipantArray.length() == 0)
                return ret;
            // The first participant whose URL yields a non-empty id wins. If none does,
            // participantId holds the last participant's result. A participant without resourceURL
            // ends the search.
            for(int i = 0; i < jParticipantArray.length();i++) {
                JSONObject jParticipant = jParticipantArray.getJSONObject(i);
                String participantResourceUrl = jParticipant.getString("resourceURL");
                ret.participantId = WebRtcHttpUtil.getSessionId(participantResourceUrl);
                if(!TextUtils.isEmpty(ret.participantId)) {
                    break;
                }
            }
        }catch (Exception e){
            Dlog.error(TAG, e);
        }
        return ret;
    }

}
