/*
 * Turns one text frame from the notification web socket into a typed info object (chat, file,
 * registration, meeting, screen-share, call or generic) for the rest of the SDK. The entry method
 * reads the "nsMsg" object, broadcasts the raw text locally, and then picks a handler. It looks
 * first for JSON blocks embedded in a string "content", then for multipart chat or screen-share
 * bodies, and otherwise uses the first known key inside the "content" object. Handler exceptions
 * rise to the entry method, which logs them and marks the result invalid. The static meeting id is
 * written while meeting multiparts are parsed and read later when a screen-share notification
 * arrives, so the order in which messages come in matters.
 */
package com.pelvino.webrtcsdk;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.screenshare.ScreenSharingActivity;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Static-only parser: every builder is static and returns a fresh info object, so the only state
 * kept between calls is the meeting id field below.
 */
final class WebRtcWssJsonParser {
    public static final String TAG = "WebRtcWssJsonParser";
    /**
     * Last conference id seen in meeting traffic, stored across calls and never reset here. It is
     * written from a participant-style XML body or from the raw <confid> fallback in multipart,
     * and it is copied into screen-share requests. It starts as "" until a meeting message has
     * been parsed.
     */
    public static String mMeetingId = "";
    /**
     * Private constructor so the class is used only through its static methods.
     */
    private WebRtcWssJsonParser() {
    }

    /**
     * Returns an info object of type None when the text is empty, when the content object has no
     * known key, or when the key is one of the branches with no handler. Any exception from JSON
     * access, a cast or string slicing is caught at the end, so callers get an object with isValid
     * false instead of a thrown error.
     */
    public static WebRtcWssInfo parser(String chatMessage_text) {
        // Default result: it is returned unchanged when no branch assigns a handler's result, and
        // it is the object marked invalid when a handler throws before assigning.
        WebRtcWssInfo wssInfo = new WebRtcWssInfo(WebRTCCommon.WEBRTC_CALLBACK_TYPE.None);
        JSONObject items1;

        try {
            // An empty or null text skips all parsing, and isValid is left as the constructor set
            // it.
            if (TextUtils.isEmpty(chatMessage_text) == false) {
                // The top level must be a JSON object holding an "nsMsg" object. Otherwise the
                // JSONException lands in the catch below.
                items1 = new JSONObject(chatMessage_text).getJSONObject("nsMsg");

                String content_item = "";
                // Read as a plain Object because "content" may be either a string carrying
                // embedded JSON or an object keyed by notification type.
                Object content = items1.get("content");

                {
                    // The raw frame goes to in-process receivers before the content is examined,
                    // so listeners see it even when the parsing below fails.
                    Intent intent = new Intent("WSS_CONTENT_RECEIVED");
                    intent.putExtra("data", chatMessage_text);
                    LocalBroadcastManager.getInstance(WebRtcImpl.getContext()).sendBroadcast(intent);
                }

                // String content is searched for a CRLF-framed JSON block. If neither block kind
                // is found, the code falls through to getJSONObject("content"), which throws for a
                // string value and so ends in the catch with isValid false.
                if (content instanceof String) {
                    content_item = content + "";

                    // Finds the block start. The end is the first "}\r\n" after it. For
                    // "..\r\n{\"fileTransferFileNotification\":{..}}\r\n.." the end index points
                    // at the final brace, which substring leaves out.
                    int json1INdex = content_item.indexOf("\r\n{\"fileTransferFileNotification");
                    int json2INdex = content_item.indexOf("}\r\n", json1INdex);

                    if (json1INdex != -1 && json2INdex != -1) {
                        // Adds back the closing brace that substring dropped. The slice starts on
                        // the real CR LF, which trim removes.
                        String json1 = content_item.substring(json1INdex, json2INdex) + "}";
                        // Removes the literal four-character text backslash r backslash n (not the
                        // control characters) so the block parses as JSON.
                        json1 = json1.replace("\\r\\n", "").trim();
                        Dlog.log(TAG, "********** json1 **********\n[" + json1 + "]");
                        JSONObject item1 = new JSONObject(json1);
                        // Returns at once, so the object-based dispatch below never runs for this
                        // frame.
                        wssInfo = fileTransferFileNotification(item1.getJSONObject("fileTransferFileNotification"));
                        return wssInfo;

                    } else if ((json1INdex = content_item.indexOf("\r\n{\"inboundMessageNotification")) != -1
                            && (json2INdex = content_item.indexOf("}\r\n", json1INdex)) != -1
                            && content_item.contains("inboundSMSTextMessage")) {
                        // Same extraction for an inbound message block. The condition also
                        // requires "inboundSMSTextMessage" somewhere in the content, and it reuses
                        // the two index variables through assignments inside the condition.
                        String json1 = content_item.substring(json1INdex, json2INdex) + "}";
                        json1 = json1.replace("\\r\\n", "").trim();
                        Dlog.log(TAG, "********** json2 **********\n[" + json1 + "]");
                        JSONObject item1 = new JSONObject(json1);
                        wssInfo = inboundMessageNotification(item1.getJSONObject("inboundMessageNotification"));
                        return wssInfo;
                    }
                }

                // From here on, "content" must be a JSON object. The branches are tested in order
                // and only the first match runs, so a content object carrying several keys is
                // handled by the earliest listed one.
                JSONObject obj = items1.getJSONObject("content");
                // Tests the whole raw frame, not just the multipart string. This branch comes
                // before the generic multipart branch further down, which is reached only when
                // neither marker text is present.
                if (obj.has("multipart") && chatMessage_text.contains("multimediaChatMessageNotification")) { //IM 1:1
                    String multipart = obj.getString("multipart");
                    // Takes slice 0 that matches the marker, and tries the alternative slicer when
                    // that result is empty.
                    String slice = WebRtcHttpUtil.getMultipartSlice(multipart, "multimediaChatMessageNotification", 0);
                    if (TextUtils.isEmpty(slice))
                        slice = WebRtcHttpUtil.getMultipartSliceInvisible(multipart, "multimediaChatMessageNotification", 0);

                    // The attachment kind is picked by searching the raw frame for a content-type
                    // string: file transfer, then location, then plain chat.
                    if (chatMessage_text.contains("application/vnd.gsma.rcs-ft-http+xml")) {
                        // file transfer
                        Dlog.log(TAG, "OGC slice1:" + slice);
                        // Every occurrence of the characters }"} becomes }} before parsing. For
                        // example, a slice ending in ...}"} ends in ...}} afterwards.
                        slice = slice.replace("}\"}", "}}");
                        Dlog.log(TAG, "OGC slice2:" + slice);
                        JSONObject JItem = new JSONObject(slice);
                        wssInfo = multimediaOGCFtMessageNotification(JItem.getJSONObject
                                ("multimediaChatMessageNotification"));

                    } else if (chatMessage_text.contains("application/vnd.gsma.rcspushlocation+xml")) {
                        // Location Share
                        Dlog.log(TAG, "LS slice1:" + slice);
                        slice = slice.replace("}\"}", "}}");
                        Dlog.log(TAG, "LS slice2:" + slice);
                        JSONObject jObject = new JSONObject(slice);
                        wssInfo = multimediaChatMessageNotificationLocationShare(jObject.getJSONObject
                                ("multimediaChatMessageNotification"));

                    } else {
                        // Plain chat: the slice is parsed without the brace rewrite. The text is
                        // then taken from slice 2 after the base64 transfer-encoding header,
                        // trying the alternative slicer if that is empty.
                        JSONObject JItem = new JSONObject(slice);
                        wssInfo = multimediaChatMessageNotification(JItem.getJSONObject
                                ("multimediaChatMessageNotification"));
                        ((WebRtcWssChatInfo) wssInfo).chatMessage_text = WebRtcHttpUtil.getMultipartSlice(multipart, "Content-Transfer-Encoding: base64", 2);
                        if (TextUtils.isEmpty(((WebRtcWssChatInfo) wssInfo).chatMessage_text)) {
                            ((WebRtcWssChatInfo) wssInfo).chatMessage_text = WebRtcHttpUtil.getMultipartSliceInvisible(multipart, "Content-Transfer-Encoding: base64", 2);
                        }
                    }
                } else if (obj.has("multipart") && chatMessage_text.contains("serviceNotification")) { // ScreenShare
                    // Screen share: the slice containing "ss-state" is parsed as a whole JSON
                    // object and passed to serviceNotification, whose result is returned directly.
                    String multipart = obj.getString("multipart");
                    String slice = WebRtcHttpUtil.getMultipartSlice(multipart, "ss-state", 0);
                    if (TextUtils.isEmpty(slice))
                        slice = WebRtcHttpUtil.getMultipartSliceInvisible(multipart, "ss-state", 0);
                    Log.d(TAG, "serviceNotification got it, slice: " + slice);
                    JSONObject JItem = new JSONObject(slice);

                    return serviceNotification(JItem);
                } else if (obj.has("RegistrationNotification") || obj.has("registrationNotification")) {
                    JSONObject Jobj = null;
                    if (obj.has("RegistrationNotification")) {
                        Jobj = obj.getJSONObject("RegistrationNotification");
                    } else if (obj.has("registrationNotification")) {
                        Jobj = obj.getJSONObject("registrationNotification");
                    }
                    // Jobj is always set by one of the two lookups above, so this guard only
                    // protects against a change to that logic.
                    if (Jobj != null) {
                        wssInfo = registrationNotification(Jobj);
                    }
                } else if (obj.has("registrationInformationNotification")) {
                    // Devices list notification, handled separately from the plain registration
                    // state above.
                    wssInfo = registrationInformationNotification(obj.getJSONObject
                            ("registrationInformationNotification"));
                } else if (obj.has("sessionStatusNotification")) {
                    wssInfo = sessionStatusNotification(obj.getJSONObject("sessionStatusNotification"));
                } else if (obj.has("inboundMessageNotification")) {
                    wssInfo = inboundMessageNotification(obj.getJSONObject("inboundMessageNotification"));
                } else if (obj.has("multimediaChatMessageNotification")) {
                    // JSONObject with multimediaChatMessageNotification contents is {"multimediaChatMessageNotification":{~}}
                    wssInfo = multimediaChatMessageNotificationLocationShare(obj.getJSONObject
                            ("multimediaChatMessageNotification"));
                } else if (obj.has("chatMessageNotification")) {
                    wssInfo = chatMessageNotification(obj.getJSONObject("chatMessageNotification"));
                } else if (obj.has("chatMessageStatusNotification")) {
                    wssInfo = chatMessageStatusNotification(obj.getJSONObject("chatMessageStatusNotification"));
                } else if (obj.has("chatSessionInvitationNotification")) {
                    wssInfo = chatSessionInvitationNotification(obj.getJSONObject("chatSessionInvitationNotification"));
                } else if (obj.has("chatParticipantStatusNotification")) {
                    // Participant status and session data results also carry the full raw frame.
                    // The cast relies on these builders returning a chat info object.
                    wssInfo = chatParticipantStatusNotification(obj.getJSONObject("chatParticipantStatusNotification"));
                    // add raw chat message text
                    ((WebRtcWssChatInfo) wssInfo).chatMessage_text = chatMessage_text;
                } else if (obj.has("chatSessionDataNotification")) {
                    wssInfo = chatSessionDataNotification(obj.getJSONObject("chatSessionDataNotification"));
                    // add raw chat message text
                    ((WebRtcWssChatInfo) wssInfo).chatMessage_text = chatMessage_text;
                } else if (obj.has("chatEventNotification")) {
                    wssInfo = chatEventNotification(obj.getJSONObject("chatEventNotification"));
                } else if (obj.has("fileTransferSessionInvitationNotification")) {
                    wssInfo = fileTransferSessionInvitationNotification
                            (obj.getJSONObject("fileTransferSessionInvitationNotification"));
                } else if (obj.has("fileTransferEventNotification")) {
                    wssInfo = fileTransferEventNotification
                            (obj.getJSONObject("fileTransferEventNotification"));
                } else if (obj.has("fileTransferAcceptanceNotification")) {
                    wssInfo = fileTransferAcceptanceNotification
                            (obj.getJSONObject("fileTransferAcceptanceNotification"));
                } else if (obj.has("entConfSessionInvitationNotification")) {
                    // not handled here
                } else if (obj.has("sessionInvitationNotification")) {
                    // The entConfSessionInvitationNotification branch just above has an empty
                    // body, so that key returns the default None info.
                    wssInfo = sessionInvitationNotification(obj.getJSONObject("sessionInvitationNotification"));
                } else if (obj.has("vvoipSessionTransferNotification")) {
                    wssInfo = vvoipSessionTransferNotification(obj.getJSONObject("vvoipSessionTransferNotification"));
                } else if (obj.has("conferenceEventNotification")) {
                    // not handled here
                } else if (obj.has("groupChatSessionInvitationNotification")) {
                    // Group chat invitations keep the raw frame as well. The
                    // conferenceEventNotification branch just above is empty and, like the entConf
                    // invitation key, leaves the default None result.
                    wssInfo = groupChatSessionInvitationNotification
                            (obj.getJSONObject("groupChatSessionInvitationNotification"));
                    // add raw chat message text
                    ((WebRtcWssChatInfo) wssInfo).chatMessage_text = chatMessage_text;
                } else if (obj.has("multipart")) {
                    // Generic meeting multipart: reached only when the raw frame names neither
                    // multimediaChatMessageNotification nor serviceNotification and none of the
                    // earlier keys matched.
                    wssInfo = multipart(obj.getString("multipart"));
                } else if (obj.has("entConfSessionStatusNotification")) {
                    // This key is tested after "multipart", so a content object carrying both is
                    // parsed as multipart.
                    wssInfo = entConfSessionStatusNotification
                            (obj.getJSONObject("entConfSessionStatusNotification"));
                } else if (obj.has("push-message")) {
                    // Push messages are not parsed further: the generic info carries the whole raw
                    // frame as its message.
                    WebRtcWssGenericInfo genericInfo = new WebRtcWssGenericInfo();
                    genericInfo.infoType = "push-message";
                    genericInfo.message = chatMessage_text;
                    return genericInfo;
                }
            }
        } catch (Exception e) {
            // Marks whichever object wssInfo holds at the moment of failure. Usually that is the
            // default, but in the plain chat branch the chat info is already assigned before its
            // text is fetched.
            Dlog.error(TAG, e);
            wssInfo.isValid = false;
        }
        return wssInfo;
    }


    /**
     * Copies only the "registrationState" value into status. No other field of the notification is
     * read.
     */
    private static WebRtcWssInfo registrationNotification(JSONObject Jobj)
            throws Exception {
        WebRtcWssRegInfo wssRegInfo = new WebRtcWssRegInfo();
        wssRegInfo.status = JsonUtils.getString(Jobj, "registrationState");
        return wssRegInfo;
    }


    /**
     * "regInfo" and its "regStatus" object are required, and a missing one throws to the caller.
     * "instanceList" is optional. Its "Instance" may be an array or a single object, and both
     * forms get the same filtering.
     */
    private static WebRtcWssInfo registrationInformationNotification(JSONObject object) throws Exception {
        WebRtcWssRegInfo wssRegInfo = new WebRtcWssRegInfo();
        JSONObject regInfoObj;
        wssRegInfo.infoType = "devices";
        regInfoObj = object.getJSONObject("regInfo");
        wssRegInfo.tenantId = JsonUtils.getString(regInfoObj, "tenantId");
        wssRegInfo.status = JsonUtils.getString(regInfoObj.getJSONObject
                ("regStatus"), "registrationState");
        if (regInfoObj.has("instanceList")) {
            Object Jobj = regInfoObj.getJSONObject("instanceList").get("Instance");
            if (Jobj instanceof JSONArray) {
                JSONArray possibleRegisteredDevices = (JSONArray) Jobj;
                // Each device whose status is "terminated" is skipped. Every other entry becomes
                // one device in the list, in array order.
                for (int i = 0; i < possibleRegisteredDevices.length(); i++) {
                    JSONObject obj = possibleRegisteredDevices
                            .getJSONObject(i);
                    String status = JsonUtils.getString(obj, "status");
                    Dlog.log(TAG, "JSONArray deviceStatus: " + status);
                    if (status.equals("terminated")) {
                        continue;
                    }
                    // Add the device name
                    RegisteredDevices deviceInfo = new RegisteredDevices();
                    deviceInfo.name = JsonUtils.getString(obj, "name");
                    deviceInfo.InstanceId = JsonUtils.getString(obj, "instanceId");
                    // Quotes are stripped from the name after normalize runs, so normalize still
                    // sees the name with its quotes.
                    deviceInfo.normalize();
                    deviceInfo.name = deviceInfo.name.replace("\"", "");
                    wssRegInfo.deviceList.add(deviceInfo);
                }
            } else if (Jobj instanceof JSONObject) {
                // Single-device form: the same terminated check and field mapping as the array
                // loop, yielding at most one device.
                JSONObject jobjectObj = (JSONObject) Jobj;
                String status = JsonUtils.getString(jobjectObj, "status");
                Dlog.log(TAG, "JSONObject deviceStatus: " + status);
                if (!status.equals("terminated")) {
                    RegisteredDevices deviceInfo = new RegisteredDevices();
                    deviceInfo.name = JsonUtils.getString(jobjectObj, "name");
                    deviceInfo.InstanceId = JsonUtils.getString(jobjectObj, "instanceId");
                    deviceInfo.normalize();
                    deviceInfo.name = deviceInfo.name.replace("\"", "");
                    wssRegInfo.deviceList.add(deviceInfo);
                }
            }
        }
        return wssRegInfo;
    }

    /**
     * Builds a generic session status. The session id is the last path segment of callObjectRef,
     * and an SDP answer, when present, is broadcast to the app.
     */
    private static WebRtcWssInfo sessionStatusNotification(JSONObject Jobj) throws Exception {
        WebRtcWssGenericInfo wssGenericInfo = new WebRtcWssGenericInfo();
        Log.d(TAG, "in the sessionStatusNotification. json i got: " + Jobj.toString());
        wssGenericInfo.callObjectRef = JsonUtils.getString(Jobj, "callObjectRef");

        if (!TextUtils.isEmpty(wssGenericInfo.callObjectRef)) {
            // String.split drops trailing empty pieces. "/calls/sessions/77" gives "77", and a
            // trailing slash such as "a/b/" still gives "b".
            String[] split = wssGenericInfo.callObjectRef.split("/");
            wssGenericInfo.sessionId = split[split.length - 1];
        }

        wssGenericInfo.responseCode = JsonUtils.getInt(Jobj, "responseCode");
        wssGenericInfo.receiverAddress = JsonUtils.getString(Jobj, "receiverAddress");
        wssGenericInfo.receiverName = JsonUtils.getString(Jobj, "receiverName");
        wssGenericInfo.status = JsonUtils.getString(Jobj, "status");

        // isNull is true both when the key is missing and when its value is JSON null, so either
        // case skips the answer handling.
        if(Jobj.isNull("answer") == true)
            Log.d(TAG, "answer is null");
        else {
            wssGenericInfo.answer = JsonUtils.getString(Jobj, "answer");
            Log.d(TAG, "answer is : " + wssGenericInfo.answer);

            // The answer field is a string holding JSON. If it is not valid JSON, the exception
            // leaves this method and the entry method returns its default object marked invalid.
            JSONObject answerJson = new JSONObject(wssGenericInfo.answer);
            if (answerJson.has("sdp")) {
                // broadcast the answer sdp
                String answer = answerJson.getString("sdp");
                Intent intent = new Intent("NORLEREL_GOT_WSS");
                // Unlike the local broadcast in the entry method, this is a global broadcast
                // limited by setPackage to this application's own package.
                intent.setPackage(WebRtcImpl.getContext().getPackageName());
                intent.putExtra("sdp", answer);
                WebRtcImpl.getContext().sendBroadcast(intent);
            }
        }

        // parse the error text of a failed session
        String exceptionText = "";
        // The error text is read only for status "Failed". serviceException is preferred over
        // policyException, and either one must contain a "text" field or getString throws.
        if (wssGenericInfo.status.equals("Failed") &&
                Jobj.has("requestError")) {
            JSONObject requestError = Jobj.getJSONObject("requestError");
            JSONObject exception = null;
            if (requestError != null) {
                if ((exception = requestError
                        .optJSONObject("serviceException")) != null) {
                    exceptionText = exception.getString("text");
                } else if ((exception = requestError
                        .optJSONObject("policyException")) != null) {
                    exceptionText = exception.getString("text");
                }
            }
        }
        // Set on every path, so exceptionText is "" rather than unset when the session did not
        // fail.
        wssGenericInfo.exceptionText = exceptionText;

        // Looks for the word anywhere in the serialized object, as a key or inside a value, at any
        // depth.
        String compareToResponse = Jobj.toString();
        if (compareToResponse!=null && compareToResponse.contains("diversionAddress")){
            wssGenericInfo.infoType = "diversionAddress";
        }

        return wssGenericInfo;
    }

    /**
     * Reads conference-info, then conference-state, then ss-state. getString throws if ss-state is
     * missing under conference-state. When either outer object is absent, the info is returned
     * with no fields set.
     */
    private static WebRtcWssInfo serviceNotification(JSONObject JItem) throws Exception {
        WebRtcWssScreenShareInfo wssScreenShare = new WebRtcWssScreenShareInfo();

        Log.d(TAG, "got serverNotification!!!!@@@@@@@@@@  : " + JItem.toString());
        JSONObject cInfo;
        if (JItem.has("conference-info")) {
            cInfo = JItem.getJSONObject("conference-info");
            if (cInfo.has("conference-state")) {
                String val = cInfo.getJSONObject("conference-state").getString("ss-state");
                // The comparison ignores case, so "Active" and "ACTIVE" both match.
                if ("active".equals(val.toLowerCase())) {
                    // When the sharing screen is not running, a remote share is reported as a
                    // request using the stored meeting id. When it is running, only originator is
                    // set to true, and infoType keeps its default.
                    if (!ScreenSharingActivity.activityRunning) {
                        wssScreenShare.infoType = "ScreenShareActive";
                        wssScreenShare.status = "request";
                        wssScreenShare.meetingId = mMeetingId;
                        wssScreenShare.originator = false;
                    } else {

                        wssScreenShare.originator = true;
                    }
                } else if ("inactive".equals(val.toLowerCase())) {
                    wssScreenShare.infoType = "ScreenShareInactive";
                    Log.d(TAG ,"Status is INACTIVE");
                }
            }
        }

        return wssScreenShare;
    }

    private static WebRtcWssInfo entConfSessionStatusNotification(JSONObject object) throws Exception {
        WebRtcWssMeetingInfo wssMeetingInfo = new WebRtcWssMeetingInfo();
        String callObjectRef = JsonUtils.getString(object, "callObjectRef");
        // The session id is the last path segment of callObjectRef, the same split rule as in
        // sessionStatusNotification.
        String[] split = callObjectRef.split("/");
        wssMeetingInfo.sessionId = split[split.length - 1];
        wssMeetingInfo.responseCode = JsonUtils.getInt(object, "responseCode");

        wssMeetingInfo.status = JsonUtils.getString(object, "status");
        wssMeetingInfo.broadcast = JsonUtils.getString(object, "broadcast");

        return wssMeetingInfo;
    }

    /**
     * "inboundMessage" is required. Addresses are always copied, but eventType and text are filled
     * only when an SMS text part exists. Both return paths give back the same object.
     */
    private static WebRtcWssInfo inboundMessageNotification(JSONObject object) throws Exception {
        WebRtcWssChatInfo wssChatInfo = new WebRtcWssChatInfo();
        JSONObject inboundMessageObj = object.getJSONObject("inboundMessage");
        wssChatInfo.terminator = JsonUtils.getString(inboundMessageObj, "destinationAddress");
        wssChatInfo.senderAddress = JsonUtils.getString(inboundMessageObj, "senderAddress");

        if (inboundMessageObj.has("inboundSMSTextMessage")) {
            wssChatInfo.eventType = "inboundSMSTextMessage";
            wssChatInfo.chatMessage_text = JsonUtils.getString(inboundMessageObj.getJSONObject
                    ("inboundSMSTextMessage"), "message");
            return wssChatInfo;
        }
        return wssChatInfo;
    }

    /**
     * Takes the session id from the first link whose rel is "GroupChatSessionInformation". If no
     * link matches, sessionId keeps its default, and "link" must be an array or getJSONArray
     * throws.
     */
    private static WebRtcWssInfo chatParticipantStatusNotification(JSONObject object) throws Exception {
        WebRtcWssChatInfo wssChatInfo = new WebRtcWssChatInfo();
        wssChatInfo.eventType = "chatParticipantStatusNotification";
        JSONArray linkArr = object.getJSONArray("link");
        for (int i = 0; i < linkArr.length(); i++) {
            JSONObject linkObj = linkArr.getJSONObject(i);
            String rel = JsonUtils.getString(linkObj, "rel");
            if (rel.equals("GroupChatSessionInformation")) {
                String href = JsonUtils.getString(linkObj, "href");
                wssChatInfo.sessionId = WebRtcHttpUtil.getSessionId(href);
                break;
            }
        }
        return wssChatInfo;
    }

    /**
     * Same link search as the participant status handler. Only the event type name differs.
     */
    private static WebRtcWssInfo chatSessionDataNotification(JSONObject object) throws Exception {
        WebRtcWssChatInfo wssChatInfo = new WebRtcWssChatInfo();

        wssChatInfo.eventType = "chatSessionDataNotification";

        JSONArray linkArr = object.getJSONArray("link");
        for (int i = 0; i < linkArr.length(); i++) {
            JSONObject linkObj = linkArr.getJSONObject(i);
            String rel = JsonUtils.getString(linkObj, "rel");
            if (rel.equals("GroupChatSessionInformation")) {
                String href = JsonUtils.getString(linkObj, "href");
                wssChatInfo.sessionId = WebRtcHttpUtil.getSessionId(href);

                break;
            }
        }
        return wssChatInfo;
    }

    /**
     * originatorAddress and tParticipantAddress must be present, because getString throws on a
     * missing key. isWhiteboard is true whenever an initial multimedia message key exists,
     * whatever its value.
     */
    private static WebRtcWssInfo chatSessionInvitationNotification(JSONObject object) throws Exception {
        WebRtcWssChatInfo wssChatInfo = new WebRtcWssChatInfo();

        wssChatInfo.eventType = "chatSessionInvitationNotification";

        wssChatInfo.originator = object.getString("originatorAddress");
        wssChatInfo.terminator = object.getString("tParticipantAddress");
        wssChatInfo.isWhiteboard = object.has("initialMultimediaMessage");
        if(object.has("originatorName") == true)
            wssChatInfo.originatorName = object.getString("originatorName");

        JSONArray linkArr = object.getJSONArray("link");
        Map<String, String> resourceMap = new HashMap<String, String>();
        for (int i = 0; i < linkArr.length(); i++) {
            JSONObject linkObj = linkArr.getJSONObject(i);
            String href = linkObj.getString("href");
            // Links are keyed by rel. A later link with the same rel replaces an earlier one.
            resourceMap.put(linkObj.getString("rel"), href);
        }
        // A one-to-one session link is preferred, and the group session link is used only when the
        // first is empty or missing.
        String groupSession = resourceMap.get("ChatSessionInformation");
        if (TextUtils.isEmpty(groupSession))
            groupSession = resourceMap.get("GroupChatSessionInformation");
        wssChatInfo.sessionId = WebRtcHttpUtil.getSessionId(groupSession);

        return wssChatInfo;
    }

    /**
     * The resource URL comes from chatMessage, or for typing indicators from isComposing, where a
     * link with rel "ChatMessage" overrides it. The session and message ids are then cut from
     * fixed positions in the URL.
     */
    private static WebRtcWssInfo chatMessageNotification(JSONObject object) throws Exception {
        WebRtcWssChatInfo wssChatInfo = new WebRtcWssChatInfo();

        wssChatInfo.eventType = "chatMessageNotification";
        String jResource = "";
        if (object.has("chatMessage")) {
            JSONObject chatMessageObj = object.getJSONObject("chatMessage");
            jResource = JsonUtils.getString(chatMessageObj, "resourceURL");
            wssChatInfo.chatMessage_text = JsonUtils.getString(chatMessageObj, "text");
        } else if (object.has("isComposing")) {
            JSONObject jComposing = object.getJSONObject("isComposing");
            jResource = JsonUtils.getString(jComposing, "resourceURL");
            // For a typing indicator, no message text is read and "link" must be an array.
            wssChatInfo.isComposing = true;
            JSONArray jLinkArr = object.getJSONArray("link");
            for (int i = 0; i < jLinkArr.length(); i++) {
                JSONObject linkObject = jLinkArr.getJSONObject(i);
                if (JsonUtils.getString(linkObject, "rel").equals("ChatMessage")) {
                    jResource = JsonUtils.getString(linkObject, "href");
                    break;
                }
            }
        }
        wssChatInfo.dateTime = JsonUtils.getString(object, "dateTime");
        wssChatInfo.senderAddress = JsonUtils.getString(object, "senderAddress");
        if(object.has("senderName") == true) {
            wssChatInfo.senderName = JsonUtils.getString(object, "senderName");
        }
        wssChatInfo.resourceURL = jResource;
        // For ".../sessions/S1/messages/M9", the split ends in S1, "messages", M9, so length-3
        // gives "S1" and length-1 gives "M9". With neither key, jResource stays "" and index
        // length-3 is out of range, which throws.
        String[] tmpArr = jResource.split("/");
        wssChatInfo.sessionId = tmpArr[tmpArr.length - 3];
        wssChatInfo.msgId = tmpArr[tmpArr.length - 1];
        return wssChatInfo;
    }

    /**
     * The status text goes into eventTypeMsg, while eventType holds the fixed handler name, and
     * "eventType" must be present. The session link is chosen with the same one-to-one-first rule
     * as invitations.
     */
    private static WebRtcWssInfo chatEventNotification(JSONObject object) throws Exception {
        WebRtcWssChatInfo wssChatInfo = new WebRtcWssChatInfo();

        wssChatInfo.eventType = "chatEventNotification";
        wssChatInfo.eventTypeMsg = object.getString("eventType");

        JSONArray linkArr = object.getJSONArray("link");
        Map<String, String> resourceMap = new HashMap<String, String>();
        for (int i = 0; i < linkArr.length(); i++) {
            JSONObject linkObj = linkArr.getJSONObject(i);
            String href = linkObj.getString("href");
            resourceMap.put(linkObj.getString("rel"), href);
        }

        wssChatInfo.resourceURL = resourceMap.get("ChatSessionInformation");
        if (TextUtils.isEmpty(wssChatInfo.resourceURL))
            wssChatInfo.resourceURL = resourceMap.get("GroupChatSessionInformation");
        wssChatInfo.sessionId = WebRtcHttpUtil.getSessionId(wssChatInfo.resourceURL);
        return wssChatInfo;
    }

    /**
     * The "ChatMessage" link is required. Without it resourceURL is null and the split throws. The
     * session and message ids use the same third-from-last and last positions as
     * chatMessageNotification.
     */
    private static WebRtcWssInfo chatMessageStatusNotification(JSONObject object) throws Exception {
        WebRtcWssChatInfo wssChatInfo = new WebRtcWssChatInfo();
        wssChatInfo.eventType = "chatMessageStatusNotification";
        wssChatInfo.eventTypeMsg = object.getString("status");

        JSONArray linkArr = object.getJSONArray("link");
        Map<String, String> resourceMap = new HashMap<String, String>();
        for (int i = 0; i < linkArr.length(); i++) {
            JSONObject linkObj = linkArr.getJSONObject(i);
            String href = linkObj.getString("href");
            resourceMap.put(linkObj.getString("rel"), href);
        }
        wssChatInfo.resourceURL = resourceMap.get("ChatMessage");
        wssChatInfo.participantHref = resourceMap.get("Participant");

        String[] tmpArr = wssChatInfo.resourceURL.split("/");
        String tmpStr = tmpArr[tmpArr.length - 3];
        wssChatInfo.sessionId = tmpStr;
        wssChatInfo.msgId = tmpArr[tmpArr.length - 1];
        return wssChatInfo;
    }

    /**
     * The "IncomingMultimediaChatMessage" link must exist, because a null lookup makes the split
     * throw. The ids are taken as in chatMessageNotification.
     */
    private static WebRtcWssInfo multimediaChatMessageNotification(JSONObject object)
            throws Exception {
        WebRtcWssChatInfo wssChatInfo = new WebRtcWssChatInfo();

        wssChatInfo.eventType = "multimediaChatMessageNotification";

        wssChatInfo.senderAddress = JsonUtils.getString(object, "senderAddress");

        wssChatInfo.dateTime = JsonUtils.getString(object, "dateTime");
        if(object.has("originatorName") == true)
            wssChatInfo.originatorName = object.getString("originatorName");

        JSONArray linkArr = object.getJSONArray("link");
        Map<String, String> resourceMap = new HashMap<String, String>();
        for (int i = 0; i < linkArr.length(); i++) {
            JSONObject linkObj = linkArr.getJSONObject(i);
            String href = linkObj.getString("href");
            resourceMap.put(linkObj.getString("rel"), href);
        }
        String[] tmpArr = resourceMap.get("IncomingMultimediaChatMessage").split("/");
        wssChatInfo.sessionId = tmpArr[tmpArr.length - 3];
        wssChatInfo.msgId = tmpArr[tmpArr.length - 1];
        return wssChatInfo;
    }


    // Location Share Notification; other attachments are handled as file transfer

    private static WebRtcWssInfo multimediaChatMessageNotificationLocationShare(JSONObject object)
            throws Exception {
        // Location attachments are parsed from the message text into coordinates and a label. Any
        // other attachment type is handed to the file-transfer builder with the same object, so
        // its link and attachment rules apply there.
        WebRtcWssInfo wssFileInfo;

        JSONArray linkArr = object.getJSONArray("link");

        Map<String, String> resourceMap = new HashMap<String, String>();
        for (int i = 0; i < linkArr.length(); i++) {
            JSONObject linkObj = linkArr.getJSONObject(i);
            String href = linkObj.getString("href");
            resourceMap.put(linkObj.getString("rel"), href);
        }

        // Here the group session link is tried before the one-to-one link, the reverse of the chat
        // event and invitation handlers.
        String ogcGroupChatUrl = resourceMap.get("GroupChatSessionInformation");

        // The fallback key is the same ChatSessionInformation key used by the other handlers.
        if (TextUtils.isEmpty(ogcGroupChatUrl))
            ogcGroupChatUrl = resourceMap.get("ChatSessionInformation");

        // "message" and its "attachment" object are both required before the content type can be
        // checked.
        JSONObject object1 = object.getJSONObject("message");

        String getBodyString = "";
        getBodyString = JsonUtils.getString(object1, "text");

        JSONObject attachmentObj = object1.getJSONObject("attachment");

        String getContentType = "";

        getContentType = JsonUtils.getString(attachmentObj, "contentType");
        if (getContentType.equals("application/vnd.gsma.rcspushlocation+xml")) {
            WebRtcWssChatInfo cInfo = new WebRtcWssChatInfo();
            cInfo.eventType = "multimediaChatMessageNotificationLocationShare";
            cInfo.senderAddress = JsonUtils.getString(object, "senderAddress");
            cInfo.sessionId = WebRtcHttpUtil.getSessionId(ogcGroupChatUrl);


            String getGeo = "";
            getGeo = getBodyString;

            // e.g. "geo:<latitude>,<longitude>;label:<label>"
            String[] geoData = getGeo.split(";");

            // For "geo:12.5,-3.25;label:Home", the pieces are "geo:12.5,-3.25" and "label:Home",
            // giving latitude "12.5", longitude "-3.25" and label "Home". A text with no comma
            // throws at index 1.
            String[] locationCoo = geoData[0].split(",");

            if (locationCoo[0].contains("geo:")) {
                cInfo.latitude = locationCoo[0].replace("geo:", "");
            }

            cInfo.longitude = locationCoo[1];
            // With no ";" the label is the whole text, for example "geo:12.5,-3.25", since it has
            // no "label:" prefix to remove.
            cInfo.label = geoData[geoData.length - 1]; //get the last entry in array

            if (cInfo.label.contains("label:")) {
                cInfo.label = cInfo.label.replace("label:", "");
            }

            String tmp1;
            tmp1 = resourceMap.get("IncomingMultimediaChatMessage");
            cInfo.resourceURL = tmp1; // Resource URL
            // The IMDN id is taken by passing the message URL through the same session id helper.
            cInfo.imdnMsgId = WebRtcHttpUtil.getSessionId(tmp1);

            return cInfo;
        } else {

            wssFileInfo = multimediaOGCFtMessageNotification(object);
            return wssFileInfo;
        }
    }


    /**
     * Builds a file result from a chat attachment. The attachment needs a "link" object and a
     * "thumbnail" object with its own "link", or getJSONObject throws.
     */
    private static WebRtcWssInfo multimediaOGCFtMessageNotification(JSONObject object)
            throws Exception {

        WebRtcWssFileInfo fileInfo = new WebRtcWssFileInfo();
        fileInfo.eventType = "multimediaChatMessageNotification";
        fileInfo.originatorAddress = JsonUtils.getString(object, "senderAddress");
        if(object.has("originatorName") == true) {
            fileInfo.originatorName = object.getString("originatorName");
        }
        JSONArray linkArr = object.getJSONArray("link");
        Map<String, String> resourceMap = new HashMap<String, String>();
        for (int i = 0; i < linkArr.length(); i++) {
            JSONObject linkObj = linkArr.getJSONObject(i);
            String href = linkObj.getString("href");
            resourceMap.put(linkObj.getString("rel"), href);
        }
        JSONObject object1 = object.getJSONObject("message");
        JSONObject attachmentObj = object1.getJSONObject("attachment");
        fileInfo.fileName = JsonUtils.getString(attachmentObj, "name");
        fileInfo.fileURL = JsonUtils.getString(attachmentObj.getJSONObject("link"), "href");
        JSONObject thumbnailObj = attachmentObj.getJSONObject("thumbnail");
        fileInfo.fileIcon = JsonUtils.getString(thumbnailObj.getJSONObject("link"), "href");

        String tmp1;

        tmp1 = resourceMap.get("IncomingMultimediaChatMessage");
        fileInfo.resUrl = tmp1;
        // Uses the same positions as chat messages: the third-from-last segment is the session and
        // the last segment is the message id. A missing "IncomingMultimediaChatMessage" link makes
        // this split throw.
        String[] tmpArr = tmp1.split("/");
        fileInfo.sessionId = tmpArr[tmpArr.length - 3];
        fileInfo.imdnMsgId = tmpArr[tmpArr.length - 1];

        return fileInfo;
    }

    /**
     * Marks the result as a group chat and copies the subject, callback data and the closed flag
     * as strings. The link and participant arrays are both required.
     */
    private static WebRtcWssInfo groupChatSessionInvitationNotification
            (JSONObject object) throws Exception {
        WebRtcWssChatInfo wssInfo = new WebRtcWssChatInfo();

        wssInfo.eventType = "groupChatSessionInvitationNotification";

        wssInfo.isGroupChat = true;
        wssInfo.callbackData = JsonUtils.getString(object, "callbackData");
        wssInfo.subject = JsonUtils.getString(object, "subject");
        wssInfo.isClosed = JsonUtils.getString(object, "isClosed");

        JSONArray linkArr;

        Map<String, String> resourceMap = new HashMap<String, String>();
        JSONObject linkObj;
        linkArr = object.getJSONArray("link");

        for (int i = 0; i < linkArr.length(); i++) {
            linkObj = linkArr.getJSONObject(i);
            String href = JsonUtils.getString(linkObj, "href");
            String rel = JsonUtils.getString(linkObj, "rel");
            resourceMap.put(rel, href);
            // URLs are assigned by position, not by rel. The first link is taken as the group
            // resource and the second as the message resource.
            if (i == 0) {
                wssInfo.groupResourceURL = href;
            } else if (i == 1) {
                wssInfo.resourceURL = href;
            }
        }

        JSONArray participantArray = object.getJSONArray("participant");
        for (int i = 0; i < participantArray.length(); i++) {
            JSONObject participantObj = participantArray.getJSONObject(i);

            String address = JsonUtils.getString(participantObj, "address");
            String name = JsonUtils.getString(participantObj, "name");
            String status = JsonUtils.getString(participantObj, "status");
            String isOriginator = JsonUtils.getString(participantObj, "isOriginator");
            // isOriginator is compared as text without regard to case. If several participants
            // claim it, the last one in the array becomes the originator.
            if (isOriginator.equalsIgnoreCase("true")) {
                wssInfo.originator = address;
            }

            ParticipantList participantList = new ParticipantList(address, name);
            participantList.status = status;

            participantList.normalize();

            wssInfo.parties.add(participantList);
        }

        // The session id comes from the first link's URL, whatever rel that link had.
        wssInfo.sessionId = WebRtcHttpUtil.getSessionId(wssInfo.groupResourceURL);


        return wssInfo;
    }

    /**
     * "link" may be an array or a single object. resUrl is set only in the single-object form. The
     * session id comes from the "FileTransferSessionInformation" link, falling back to that single
     * URL.
     */
    private static WebRtcWssFileInfo fileTransferSessionInvitationNotification
            (JSONObject object) throws Exception {
        WebRtcWssFileInfo fileInfo;
        JSONArray linkArr;
        JSONObject linkObj;

        fileInfo = new WebRtcWssFileInfo();

        fileInfo.eventType = "fileTransferSessionInvitationNotification";
        fileInfo.originatorAddress = JsonUtils.getString(object, "originatorAddress");
        fileInfo.receiverAddress = JsonUtils.getString(object, "receiverAddress");

        String resUrl = null;

        Object entryMap = (Object) object.get("link");
        if (entryMap instanceof JSONArray) {
            linkArr = object.getJSONArray("link");

            for (int i = 0; i < linkArr.length(); i++) {
                linkObj = linkArr.getJSONObject(i);
                String href = JsonUtils.getString(linkObj, "href");
                String rel = JsonUtils.getString(linkObj, "rel");

                fileInfo.links.put(rel, href);
            }
        } else if (entryMap instanceof JSONObject) {
            JSONObject p = (JSONObject) entryMap;
            resUrl = JsonUtils.getString(p, "href");
            String rel = JsonUtils.getString(p, "rel");
            fileInfo.links.put(rel, resUrl);

            fileInfo.resUrl = resUrl;
        }

        fileInfo.sessionId = WebRtcHttpUtil.getSessionId(fileInfo.links.get("FileTransferSessionInformation"));

        // In the array form resUrl is still null here, so this fallback is handed null.
        if (TextUtils.isEmpty(fileInfo.sessionId))
            fileInfo.sessionId = WebRtcHttpUtil.getSessionId(resUrl);

        // An associated group chat URL, when present, is reduced to its own session id.
        if (object.has("associatedGroupChat") == true) {
            fileInfo.associatedSessionId = WebRtcHttpUtil.getSessionId(JsonUtils.getString(object, "associatedGroupChat"));
        }

        return fileInfo;

    }

    /**
     * Collects every link by rel, takes the session id from the "FileTransferSessionInformation"
     * link, and keeps the raw "eventType" value in eventTypeMsg.
     */
    private static WebRtcWssFileInfo fileTransferEventNotification
            (JSONObject object) throws Exception {
        WebRtcWssFileInfo fileInfo;
        JSONArray linkArr;
        JSONObject linkObj;

        fileInfo = new WebRtcWssFileInfo();

        linkArr = object.getJSONArray("link");
        for (int i = 0; i < linkArr.length(); i++) {
            linkObj = linkArr.getJSONObject(i);
            String href = JsonUtils.getString(linkObj, "href");
            String rel = JsonUtils.getString(linkObj, "rel");

            fileInfo.links.put(rel, href);
        }
        fileInfo.sessionId = WebRtcHttpUtil.getSessionId
                (fileInfo.links.get("FileTransferSessionInformation"));

        fileInfo.eventType = "fileTransferEventNotification";

        fileInfo.eventTypeMsg = JsonUtils.getString(object, "eventType");

        return fileInfo;

    }

    /**
     * Besides the links, the "receiverSessionStatus" object is required. Its status and response
     * code report the receiver's answer.
     */
    private static WebRtcWssFileInfo fileTransferAcceptanceNotification
            (JSONObject object) throws Exception {
        WebRtcWssFileInfo fileInfo;
        JSONArray linkArr;
        JSONObject linkObj;

        fileInfo = new WebRtcWssFileInfo();

        fileInfo.eventType = "fileTransferAcceptanceNotification";

        linkArr = object.getJSONArray("link");
        for (int i = 0; i < linkArr.length(); i++) {
            linkObj = linkArr.getJSONObject(i);
            String href = JsonUtils.getString(linkObj, "href");
            String rel = JsonUtils.getString(linkObj, "rel");

            fileInfo.links.put(rel, href);
        }
        fileInfo.sessionId = WebRtcHttpUtil.getSessionId
                (fileInfo.links.get("FileTransferSessionInformation"));

        fileInfo.receiverAddress = JsonUtils.getString(object, "receiverAddress");

        JSONObject statusObj = object.getJSONObject("receiverSessionStatus");

        fileInfo.status = JsonUtils.getString(statusObj, "status");
        fileInfo.responseCode = JsonUtils.getInt(statusObj, "responseCode");

        return fileInfo;
    }

    /**
     * "fileInformation" and its "fileSelector" are required. The session URL comes from the
     * "FileTransferSessionInformation" link.
     */
    private static WebRtcWssFileInfo fileTransferFileNotification(JSONObject object) throws Exception {
        WebRtcWssFileInfo fileInfo;
        JSONArray linkArr;
        JSONObject linkObj;
        JSONObject fileObj;
        JSONObject fileSelectorObj;

        fileInfo = new WebRtcWssFileInfo();

        fileInfo.eventType = "fileTransferFileNotification";

        linkArr = object.getJSONArray("link");
        for (int i = 0; i < linkArr.length(); i++) {
            linkObj = linkArr.getJSONObject(i);
            String href = JsonUtils.getString(linkObj, "href");
            String rel = JsonUtils.getString(linkObj, "rel");

            fileInfo.links.put(rel, href);
        }

        fileObj = object.getJSONObject("fileInformation");

        fileInfo.resUrl = fileInfo.links.get("FileTransferSessionInformation");

        fileInfo.sessionId = WebRtcHttpUtil.getSessionId(fileInfo.resUrl);

        fileInfo.fileIcon = JsonUtils.getString(fileObj, "fileIcon");
        fileInfo.fileURL = JsonUtils.getString(fileObj, "fileURL");

        // The hyphenated IMDN key is preferred, and the unhyphenated one is read otherwise.
        // fileObj cannot be null here, because getJSONObject throws instead of returning null.
        if (null != fileObj && fileObj.has("imdn-message-id")) {
            fileInfo.imdnMsgId = JsonUtils.getString(fileObj, "imdn-message-id");
        } else fileInfo.imdnMsgId = JsonUtils.getString(fileObj, "imdnmessageid");


        fileSelectorObj = fileObj.getJSONObject("fileSelector");
        fileInfo.fileName = JsonUtils.getString(fileSelectorObj, "name");

        return fileInfo;
    }


    /**
     * Conference invites are cut out of the text by fixed markers. Every other multipart goes
     * through the XML tag table, and then through an optional embedded session status JSON block.
     */
    protected static WebRtcWssMeetingInfo multipart(String content) throws Exception {
        String confId;
        String sessionId;
        String participantId;

        WebRtcWssMeetingInfo wssMeetingInfo = new WebRtcWssMeetingInfo();

        if (content.contains("entconferenceSessionInvitationNotification")) {
            // meeting invite
            int originatorStartIndex;
            int originatorEndIndex;
            int confStartIndex;
            int confEndIndex;
            int refStartIndex;
            int refEndIndex;
            String originator;


            // 21 is the length of the search text "originatorAddress":" including its quotes. For
            // "originatorAddress":"X","..." the substring starts at X and stops before the closing
            // quote and comma.
            originatorStartIndex = content.indexOf("\"originatorAddress\":\"");
            int originatorAddressLength = 21;
            originatorEndIndex = content.indexOf("\",", originatorStartIndex);
            // A missing marker leaves an index at -1 or out of order, and substring then throws.
            // The invite branch has no local catch, so the entry method marks the result invalid.
            originator = content.substring(originatorStartIndex + originatorAddressLength, originatorEndIndex);

            confStartIndex = content.indexOf("<confinvite><confid>");
            // 20 is the length of "<confinvite><confid>", so the id runs from just after that text
            // to the next "</confid>".
            int confIdLength = 20;
            confEndIndex = content.indexOf("</confid>", confStartIndex);
            confId = content.substring(confStartIndex + confIdLength, confEndIndex);

            int entConfIndex = content.indexOf("EntConfSessionInformation");
            String refHref = "{\"href\":\"";
            // Finds the first href after the "EntConfSessionInformation" text, which is taken as
            // the invite URL.
            refStartIndex = content.indexOf(refHref, entConfIndex);
            int refHrefLength = refHref.length();

            refEndIndex = content.indexOf("\",", refStartIndex);

            String confInviteUrl = content.substring(refStartIndex + refHrefLength, refEndIndex);

            String[] tmpArr = confInviteUrl.split("/");
            // The third-from-last segment is the session and the last segment is the participant,
            // the same layout as chat message URLs.
            sessionId = tmpArr[tmpArr.length - 3];
            participantId = tmpArr[tmpArr.length - 1];
            wssMeetingInfo.infoType = "confinvite";
            wssMeetingInfo.meetingId = confId;
            wssMeetingInfo.sessionId = sessionId;
            wssMeetingInfo.participantId = participantId;

            String Jstr = WebRtcUtils.getSubString(content, "scheduled");
            wssMeetingInfo.scheduled = Jstr;
            Jstr = WebRtcUtils.getSubString(content, "password");
            wssMeetingInfo.password = Jstr;

        }
        else {
            // The return value, the matched XML, is not kept. Only the fields filled into
            // wssMeetingInfo are used.
            parseMultipartXmlData(wssMeetingInfo, content);
            if (TextUtils.isEmpty(wssMeetingInfo.meetingId))
                wssMeetingInfo.meetingId = wssMeetingInfo.participantConfId;

            // Last resort: the text between the first "<confid>" and the next "</confid>". The
            // stored static meeting id is updated only on this path within this method.
            if (TextUtils.isEmpty(wssMeetingInfo.meetingId)) {
                String temp = "<confid>";
                int testStartIndex = content.indexOf(temp);
                int testEndIndex = content.indexOf("</confid>", testStartIndex); //checking the index too.

                if (testEndIndex > 0) {
                    wssMeetingInfo.meetingId = content.substring(testStartIndex + temp.length(), testEndIndex);
                    mMeetingId = wssMeetingInfo.meetingId; // meeting ID for screen share
                } else {
                    Log.d(TAG, "parser No meeting ID");
                }
            }

            try {
                Dlog.log(TAG, "multipart infoType:" + wssMeetingInfo.infoType);
                // An optional JSON block framed by blank lines. Its closing brace is dropped by
                // substring and appended again, as in the entry method.
                int sPos = content.indexOf("\r\n\r\n{");
                int ePos = content.indexOf("}\r\n\r\n", sPos);
                if (sPos != -1 && ePos != -1) {
                    String json = content.substring(sPos, ePos) + "}";
                    json = json.replace("\\r\\n", "");
                    Dlog.log(TAG, "********** json **********" + json);
                    JSONObject Jobj = new JSONObject(json);
                    if (Jobj.has("sessionStatusNotification")) {
                        Jobj = Jobj.getJSONObject("sessionStatusNotification");
                        wssMeetingInfo.callObjectRef = JsonUtils.getString(Jobj, "callObjectRef");
                        wssMeetingInfo.status = JsonUtils.getString(Jobj, "status");
                        wssMeetingInfo.responseCode = JsonUtils.getInt(Jobj, "responseCode");
                    } else {
                        Dlog.logE(TAG, " *** json : " + "sessionStatusNotification" + " *** not found, sPos:" + sPos + ", ePos:" + ePos);
                    }
                }
            } catch (Exception e) {
                Dlog.error(TAG, e);
                wssMeetingInfo.isValid = false;
            }
        }
        return wssMeetingInfo;
    }

    /**
     * Tries each multipart content tag in enum order, then each scheduled-meeting tag. The first
     * tag whose opening and closing forms both appear wins, sets infoType to the tag name, fills
     * fields and returns the extracted XML. It returns null when no tag is found.
     */
    private static String parseMultipartXmlData(WebRtcWssMeetingInfo wssMeetingInfo, String content) throws Exception {
        String start;
        String end;
        int startIndex;
        int endIndex;
        String xml_content;

        for (WebRTCCommon.WssMultipartContent info : WebRTCCommon.WssMultipartContent.values()) {
            start = "<" + info.getCb() + ">";
            end = "</" + info.getCb() + ">";
            startIndex = content.indexOf(start);
            if (startIndex != -1) {
                // The closing tag is searched from the start of the text, not after the opening
                // tag.
                endIndex = content.indexOf(end);
                if (endIndex != -1) {
                    wssMeetingInfo.infoType = info.getCb();
                    // For tag x and text "..<x><confid>7</confid></x>..", the result is
                    // "<x><confid>7</confid></x>": from the opening tag up to the closing tag,
                    // with the closing tag added back.
                    xml_content = content.substring(startIndex, endIndex) + end;
                    Dlog.log(TAG, "WSSMULTIPARTCONTENT xml.content: " + xml_content);
                    switch (info) {
                        case ParticipantList:
                            multipartParticipantList(wssMeetingInfo, xml_content); //participant list
                            break;
                        case VideoLayoutInfo:
                            multipartParticipantLayoutChange(wssMeetingInfo, xml_content);
                            break;
                        case ParticipantStatus:
                        case ConfSharing:
                        case ConfSharingControl:
                        case ScreenShareEnded:
                        case ConfWave:
                        case ConfLecture:
                        case WbStatus:
                        case WbData:
                        case ConfOneWayVideo:
                        case ConfWaitingInLobby:
                        case ConfAdmit:
                        case ConfChangeHost:
                        case ConfNewHost:
                            // Status-style events share one flat map of element names to text. The
                            // display name is base64-decoded, and the participant id prefers
                            // "uri", then "user", then "participant".
                            HashMap<String, String> map1 = WebRtcUnrollXml.parse(null, false, xml_content);
                            Dlog.log(TAG, "SCHEDULED_MEETING map.content1: " + WebRtcUtils.getMapContents(map1));
                            wssMeetingInfo.participantConfId = map1.get("confid");
                            // Also updates the shared meeting id used by later screen-share
                            // requests.
                            mMeetingId = map1.get("confid"); //for Screen Share
                            wssMeetingInfo.participantMode = map1.get("mode");
                            wssMeetingInfo.participantStatus = map1.get("status");
                            wssMeetingInfo.wbData = map1.get("data");
                            String mBody = WebRtcUtils.base64Decode(map1.get("display"));
                            wssMeetingInfo.participantDisplay = mBody;
                            if (!TextUtils.isEmpty(map1.get("uri"))) {
                                wssMeetingInfo.participantId = map1.get("uri");
                            } else if (!TextUtils.isEmpty(map1.get("user"))) {
                                wssMeetingInfo.participantId = map1.get("user");
                            } else if (!TextUtils.isEmpty(map1.get("participant"))) {
                                wssMeetingInfo.participantId = map1.get("participant");
                            }
                            wssMeetingInfo.participantAllow = map1.get("allow");
                            wssMeetingInfo.participantId2 = map1.get("participantid");
                            break;
                        case ConfRecord:
                        case ConfRecordInfo:
                        case ConfRecordDelete:
                            // Recording events take the participant id from "uri" and add the clip
                            // id, start time, duration and type.
                            HashMap<String, String> map2 = WebRtcUnrollXml.parse(null, false, xml_content);
                            Dlog.log(TAG, "SCHEDULED_MEETING map.content2: " + WebRtcUtils.getMapContents(map2));
                            wssMeetingInfo.participantConfId = map2.get("confid");
                            wssMeetingInfo.participantMode = map2.get("mode");
                            wssMeetingInfo.participantId = map2.get("uri");
                            wssMeetingInfo.participantStatus = map2.get("status");
                            wssMeetingInfo.recordClipId = map2.get("clipid");
                            wssMeetingInfo.recordStartTime = map2.get("starttime");
                            wssMeetingInfo.recordDuration = map2.get("duration");
                            wssMeetingInfo.recordType = map2.get("type");
                            break;
                        case ConfHostJoined:
                        case ConfHostInfo:
                        case ConfAddSfb:
                            // Host events take the participant id from "host_uri", or from
                            // "sfburl" when that is empty.
                            HashMap<String, String> map3 = WebRtcUnrollXml.parse(null, false, xml_content);
                            Dlog.log(TAG, "SCHEDULED_MEETING map.content3: " + WebRtcUtils.getMapContents(map3));
                            wssMeetingInfo.participantConfId = map3.get("confid");
                            wssMeetingInfo.participantStatus = map3.get("status");
                            if (!TextUtils.isEmpty(map3.get("host_uri"))) {
                                wssMeetingInfo.participantId = map3.get("host_uri");
                            } else if (!TextUtils.isEmpty(map3.get("sfburl"))) {
                                wssMeetingInfo.participantId = map3.get("sfburl");
                            }
                            break;
                        default:
                            break;
                    }
                    return xml_content;
                }
            }
        }

        // Reached only when no multipart content tag matched above.
        for (WebRTCCommon.WEBRTC_SCHEDULED_MEETING info : WebRTCCommon.WEBRTC_SCHEDULED_MEETING.values()) {
            start = "<" + info.getCb() + ">";
            end = "</" + info.getCb() + ">";
            startIndex = content.indexOf(start);
            if (startIndex != -1) {
                endIndex = content.indexOf(end);
                if (endIndex != -1) {
                    wssMeetingInfo.infoType = info.getCb();
                    xml_content = content.substring(startIndex, endIndex) + end;
                    HashMap<String, String> map0 = WebRtcUnrollXml.parse(null, false, xml_content);
                    Dlog.log(TAG, "SCHEDULED_MEETING xml.content: " + WebRtcUtils.getMapContents(map0));
                    wssMeetingInfo.participantConfId = map0.get("confid");
                    wssMeetingInfo.participantRole = map0.get("role");
                    wssMeetingInfo.participantStatus = map0.get("status");
                    wssMeetingInfo.broadcast = map0.get("broadcast");
                    wssMeetingInfo.lobby = map0.get("lobby");
                    // The participant id prefers "attendeeid", then "did", then "participantid",
                    // and is left unchanged when all three are absent.
                    if (map0.get("attendeeid") != null)
                        wssMeetingInfo.participantId = map0.get("attendeeid");
                    else if (map0.get("did") != null)
                        wssMeetingInfo.participantId = map0.get("did");
                    else if (map0.get("participantid") != null)
                        wssMeetingInfo.participantId = map0.get("participantid");
                    // The lobby value becomes exactly "true" or "false": any case of "true" maps
                    // to "true", and anything else, including absence, maps to "false".
                    if (wssMeetingInfo.lobby != null && wssMeetingInfo.lobby.equalsIgnoreCase("true"))
                        wssMeetingInfo.lobby = "true";
                    else
                        wssMeetingInfo.lobby = "false";
                    return xml_content;
                }
            }
        }

        // Returns null with no fields set. multipart then falls back to the raw <confid> search.
        Dlog.logE(TAG, "parseMultipartXmlData is not found");
        return null;
    }

    /**
     * Returns false only when the XML does not parse. A document with no participantlist element
     * makes item(0) null and throws, which reaches the entry method through multipart.
     */
    private static boolean multipartParticipantList(WebRtcWssMeetingInfo wssMeetingInfo, String mContent) throws Exception {
        Document doc = getDocument(mContent);
        if (doc == null)
            return false;
        NodeList mParticipantLstList = doc.getElementsByTagName("participantlist");
        Node nNode = mParticipantLstList.item(0);
        NodeList nList = nNode.getChildNodes();

        for (int i = 0; i < nList.getLength(); i++) {
            Node mNode = nList.item(i);
            String nodeName = mNode.getNodeName();

            // Whitespace text nodes between elements are skipped by their "#text" node name.
            if (!nodeName.equals("#text")) {
                String nodeValue = getFirstChildValue(mNode);
                if (nodeName.equalsIgnoreCase("confid")) {
                    wssMeetingInfo.participantConfId = nodeValue;
                } else if (nodeName.equalsIgnoreCase("list")) {
                    NodeList cList = mNode.getChildNodes();
                    for (int j = 0; j < cList.getLength(); j++) {
                        Node cNode = cList.item(j);
                        // Each child of the list becomes a participant only when it has a
                        // non-empty uri attribute. Its display attribute is base64-decoded.
                        String userUri = getAttributeValue(cNode, "uri");
                        String encodedDisplay = getAttributeValue(cNode, "display");
                        if (!TextUtils.isEmpty(userUri)) {
                            String userDisplay = WebRtcUtils.base64Decode(encodedDisplay);
                            wssMeetingInfo.participants.add(new ParticipantList(userUri, userDisplay));
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same walk as the participant list, but it also reads the layout and the next and previous
     * screen flags. Participants come from either "list" or "participants", with the display kept
     * as given.
     */
    private static boolean multipartParticipantLayoutChange(WebRtcWssMeetingInfo wssMeetingInfo, String mContent) throws Exception {
        Document doc = getDocument(mContent);
        if (doc == null)
            return false;
        String temp = "videolayoutinfo";
        NodeList mVideoParticipantLstList = doc.getElementsByTagName(temp);
        Node vNode = mVideoParticipantLstList.item(0);
        NodeList nList = vNode.getChildNodes();

        for (int i = 0; i < nList.getLength(); i++) {
            Node mNode = nList.item(i);
            String nodeName = mNode.getNodeName();

            if (!nodeName.equals("#text")) {
                String nodeValue = getFirstChildValue(mNode);
                if (nodeName.equalsIgnoreCase("confid")) {
                    wssMeetingInfo.participantConfId = nodeValue;
                } else if (nodeName.equalsIgnoreCase("layout")) {
                    wssMeetingInfo.layout = nodeValue;
                } else if (nodeName.equalsIgnoreCase("nextscreenpresent")) {
                    // A missing or unparsable flag value falls back to false through the default
                    // passed to getBoolean.
                    wssMeetingInfo.nextScreenPresent = WebRtcUtils.getBoolean(nodeValue, false);
                } else if (nodeName.equalsIgnoreCase("previousscreenpresent")) {
                    wssMeetingInfo.prevScreenPresent = WebRtcUtils.getBoolean(nodeValue, false);
                } else if (nodeName.equalsIgnoreCase("list") || nodeName.equalsIgnoreCase("participants")) {
                    NodeList cList = mNode.getChildNodes();
                    for (int j = 0; j < cList.getLength(); j++) {
                        Node cNode = cList.item(j);
                        cNode.getNodeName();
                        String userUri = getAttributeValue(cNode, "uri");
                        String display = getAttributeValue(cNode, "display");
                        if (!TextUtils.isEmpty(userUri)) {
                            wssMeetingInfo.participants.add(new ParticipantList(userUri, display)); //Not 64 base
                        }
                    }
                }
            }
        }

        return true;
    }


    /**
     * Copies the caller and receiver details, the call type and the SDP offer. The session id
     * comes from callObjectRef through the shared helper.
     */
    private static WebRtcWssInfo sessionInvitationNotification(JSONObject object) throws Exception {
        WebRtcWssAvInfo wssAvInfo = new WebRtcWssAvInfo();
        wssAvInfo.infoType = "sessionInvitationNotification";
        wssAvInfo.originatorAddress = JsonUtils.getString(object, "originatorAddress");
        wssAvInfo.originatorName = JsonUtils.getString(object, "originatorName");
        wssAvInfo.receiverAddress = JsonUtils.getString(object, "receiverAddress");
        wssAvInfo.receiverName = JsonUtils.getString(object, "receiverName");
        wssAvInfo.callType = JsonUtils.getString(object, "callType");
        wssAvInfo.sdp = JsonUtils.getString(object, "sdp");
        String callObjectRef = JsonUtils.getString(object, "callObjectRef");
        wssAvInfo.sessionId = WebRtcHttpUtil.getSessionId(callObjectRef);
        return wssAvInfo;
    }

    /**
     * Only the transfer status and the session id from the resource URL are kept.
     */
    private static WebRtcWssInfo vvoipSessionTransferNotification(JSONObject object) throws Exception {
        WebRtcWssAvInfo wssAvInfo = new WebRtcWssAvInfo();

        String resourceUrl = JsonUtils.getString(object, "resourceURL");
        wssAvInfo.infoType = "vvoipSessionTransferNotification";
        wssAvInfo.sessionId = WebRtcHttpUtil.getSessionId(resourceUrl);
        wssAvInfo.status = JsonUtils.getString(object, "transferStatus");
        return wssAvInfo;
    }

    /**
     * Returns "" rather than null when the node is null, when it has no attribute map (as for text
     * nodes), when the attribute is absent, or when its value is null.
     */
    private static String getAttributeValue(Node node, String attributeName) {
        String emptyValue = "";
        if (node == null) {
            return emptyValue;
        }
        NamedNodeMap atts = node.getAttributes();
        if (atts == null) {
            return emptyValue;
        }
        Node n = atts.getNamedItem(attributeName);
        if (n != null) {
            String value = n.getNodeValue();
            return value == null ? emptyValue : value;
        }
        return emptyValue;
    }

    /**
     * Secure processing is switched on before parsing the string. Any parse or setup failure is
     * logged and null is returned, and the callers above treat null as a failed parse.
     */
    protected static Document getDocument(String xmlString) {
        Document doc = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlString));
            doc = builder.parse(is);
            // normalize merges adjacent text nodes, so an element's text is read as a single first
            // child.
            doc.getDocumentElement().normalize();
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return doc;
    }

    /**
     * For <confid>42</confid> this returns "42". For an element whose first child is an element,
     * or one with no children, it returns "".
     */
    protected static String getFirstChildValue(Node node) {
        String value = "";
        if (node != null && node.getFirstChild() != null
                && node.getFirstChild().getNodeValue() != null) {
            value = node.getFirstChild().getNodeValue();
        }
        return value;
    }
}
