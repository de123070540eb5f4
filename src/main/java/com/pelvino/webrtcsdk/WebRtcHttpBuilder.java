/*
 * Turns a request type and its positional string arguments into a WebRtcUrlInfo that is ready to
 * send. get reads the shared login info in WebRtcImpl.mLoginInfo for the base FQDN, the tuid and
 * the resource URLs the gateway returned. One switch picks method, URL and body. After it come the
 * sign-in code, the bearer and Content-Type headers, and a WebRtcWRGRequestResponseInfo record of
 * the request. Missing arguments read as empty strings, so the only check left at the end is
 * isValidUrl on the URL.
 */
package com.pelvino.webrtcsdk;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Builds the WebRtcUrlInfo of each gateway request: method, URL (under the login FQDN and the
 * user's tuid, or a resource URL the gateway gave back), headers and JSON body. The arguments are
 * kept with setArgs, so the response parser reads them back with getArg. A request that lacks
 * what it needs comes back with isBuildError set.
 */
final class WebRtcHttpBuilder {

    private static final String TAG = "WebRtcHttpBuilder";

    private WebRtcHttpBuilder() {
    }

    /**
     * args are positional and mean something different for each type. The cases read them only
     * through arg, so a short array gives empty strings instead of an exception; VvoipSessionEnd
     * and ScreenShareEnd are the exception and index args directly after a length check.
     */
    static WebRtcUrlInfo get(WebRtcHttpRequestType type, String... args) {
        // Read once into a local, so a request is built from one login object even if WebRtcImpl
        // swaps the reference meanwhile.
        WebRtcLoginInfo li = WebRtcImpl.mLoginInfo;
        String user = li == null ? "" : li.tuid;
        // Without login info, user and base are empty, so path-built URLs come out as bare paths
        // such as /reg_srv, and isValidUrl judges them at the end.
        String base = (li == null ? "" : li.fqdn);
        // POST is the default; the cases that need GET, PUT or DELETE override it.
        WebRtcHttpCommon.HttpRequestMethod method = WebRtcHttpCommon.HttpRequestMethod.POST;
        // url stays null for a type no case handles, or when a resource URL it needs is absent.
        String url = null;
        String content = null;
        // Set only for the multipart greeting upload; when it is set, the Content-Type chosen
        // after the switch changes.
        String boundary = null;
        switch (type) {
            // connection information (the sign-in code redeemed at the gateway), notification channel,
            // line info, registration
            case ConnectionInformation:
            case ReRegister:
                // Both types fetch connection information by GET; the sign-in code is added as a
                // URL parameter after the switch.
                method = WebRtcHttpCommon.HttpRequestMethod.GET;
                url = base + "/reg_srv";
                break;
            case NotificationChannel:
                url = base + "/notificationchannel/v1/" + user + "/channels";
                // The channel request body comes whole from WebRtcHttpCommon; no args are read.
                content = WebRtcHttpCommon.HttpResponseNotificationChannel.getJsonPostContent();
                break;
            case DeleteNotificationChannel:
                method = WebRtcHttpCommon.HttpRequestMethod.DELETE;
                // Deleting uses the channel's own resource URL from login info rather than a built
                // path, and stays null without login info.
                url = li == null ? null : li.notifyChannel_resourceURL;
                break;
            case LineInfo:
                method = WebRtcHttpCommon.HttpRequestMethod.GET;
                url = base + "/lineinfo/v1/" + user;
                break;
            case ReRegisterOn403:
                // a new session for the one the gateway refused (answered with connectionInformation)
                url = base + "/reg_srv";
                // The body is the connection-information JSON, posted to the same /reg_srv path
                // that the GET cases read.
                content = WebRtcHttpCommon.HttpResponseConnectionInformation.getJsonPostContent();
                break;
            case Registration:
            case ReRegisterWithNL:
                // Registration and ReRegisterWithNL send the same request; only the type kept on
                // the result tells them apart.
                url = base + "/register/v1/" + user + "/sessions";
                content = WebRtcHttpCommon.HttpResponseRegistration.getJsonPostContent();
                break;
            case RefreshRegister:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                // RefreshRegister, both IsSessionAvailable types and UnRegister all act on the
                // registration resource URL the gateway returned, and differ only in method.
                url = li == null ? null : li.reg_resourceUrl;
                break;
            case IsSessionAvailable:
            case IsSessionAvailableOnDemand:
                method = WebRtcHttpCommon.HttpRequestMethod.GET;
                url = li == null ? null : li.reg_resourceUrl;
                break;
            case UnRegister:
                method = WebRtcHttpCommon.HttpRequestMethod.DELETE;
                url = li == null ? null : li.reg_resourceUrl;
                break;
            case WrgToken:
                url = base + "/token/v1/" + user;
                // Example: args {"s1", "c1"} give a body with sessionId s1 and clientId c1.
                content = json("sessionId", arg(args, 0), "clientId", arg(args, 1));
                break;
            case FetchAccessToken:
                url = base + "/token/v1/" + user + "/access";
                // The refresh token goes in the body, sent empty when login info is missing.
                content = json("refreshToken", li == null ? "" : li.refreshToken);
                break;

            // message store, capabilities, IMRN, logs
            case NMSSubscription:
                url = base + "/nms/v1/" + user + "/subscriptions";
                // Only args[0] is read; WebRtcHttpCommon builds the subscription body from it.
                content = WebRtcHttpCommon.getSubscriptionJson(arg(args, 0));
                break;
            case ManageSubscription:
                url = base + "/nms/v1/" + user + "/lines";
                // The line, target and operation are sent as given, all as strings.
                content = json("line", arg(args, 0), "target", arg(args, 1), "operation", arg(args, 2));
                break;
            case NMSRequest:
                // Everything here comes from the caller: args are base URL, method name, path and
                // body. An unknown method name falls back to POST through method.
                method = method(arg(args, 1));
                // Example: args {"B", "put", "objects/7", "{}"} give a PUT to B/objects/7 with
                // body {}.
                url = arg(args, 0) + "/" + arg(args, 2);
                content = arg(args, 3);
                break;
            case GetCapabilities:
                url = base + "/capabilities/v1/" + user;
                // In the multi-contact form args[0] is the full body, posted as is.
                content = arg(args, 0);
                // one contact (args[1], no body): asked at its own resource
                if (!arg(args, 1).isEmpty()) {
                    method = WebRtcHttpCommon.HttpRequestMethod.GET;
                    url += "/contacts/" + arg(args, 1);
                }
                break;
            case GetIMRN:
                url = base + "/imrn/v1/" + user;
                // getIMRNPostContentJson gets args 0, 2 and 1 in that order, so callers must keep
                // the positions, not the parameter order.
                content = WebRtcHttpCommon.getIMRNPostContentJson(arg(args, 0), arg(args, 2), arg(args, 1));
                break;
            case FetchLogs:
                url = base + "/logs/v1/" + user + "/fetch";
                // FetchLogs passes an empty string where FetchLogsDelta passes args[4], and its
                // last value is args[4] rather than args[5]. In both cases args 3 and 2 go in
                // swapped order.
                content = WebRtcHttpCommon.getFetchLogs(arg(args, 0), arg(args, 1), arg(args, 3), arg(args, 2), "", arg(args, 4));
                break;
            case FetchLogsDelta:
                url = base + "/logs/v1/" + user + "/delta";
                content = WebRtcHttpCommon.getFetchLogs(arg(args, 0), arg(args, 1), arg(args, 3), arg(args, 2), arg(args, 4), arg(args, 5));
                break;

            // voicemail and PNB: the body is built by the caller (args: request id, body)
            case UploadGreeting:
                url = base + "/voicemail/v1/" + user + "/greetings";
                // the greeting object (dated now) and its audio file, base64 (args: line info, file, type, duration)
                boundary = WebRtcUtils.generateRandomBoundary();
                // Two parts: root-fields with the greeting JSON, and attachments. The greeting
                // JSON carries the time now, the type in args[2] and a duration parsed from
                // args[3] with 0 as the default. The attachments part is named after the last path
                // segment of args[1] and carries its MIME type and base64 content. The final
                // boundary ends with --.
                content = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"root-fields\"\r\nContent-Type: application/json\r\n\r\n"
                        + WebRtcHttpCommon.getUploadGreeting(WebRtcUtils.getGMT(), arg(args, 2), WebRtcUtils.getInt(arg(args, 3), 0))
                        + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"attachments\"; filename=\"" + Uri.parse(arg(args, 1)).getLastPathSegment()
                        + "\"\r\nContent-Type: " + WebRtcUtils.getMimeType(arg(args, 1)) + "\r\nContent-Transfer-Encoding: base64\r\n\r\n"
                        + WebRtcUtils.base64Image(arg(args, 1)) + "\r\n--" + boundary + "--\r\n";
                break;
            case GetVMProfile:
                method = WebRtcHttpCommon.HttpRequestMethod.GET;
                url = base + "/voicemail/v1/" + user + "/profile";
                break;
            case UpdateVMEmail:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                url = base + "/voicemail/v1/" + user + "/email";
                // For these voicemail and PNB writes, args[1] is the finished body and args[0] is
                // not read here.
                content = arg(args, 1);
                break;
            case ChangeVMPin:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                url = base + "/voicemail/v1/" + user + "/pin";
                content = arg(args, 1);
                break;
            case AddToPNBList:
                url = base + "/pnb/v1/" + user + "/numbers";
                content = arg(args, 1);
                break;
            case DeletePNBNumber:
                method = WebRtcHttpCommon.HttpRequestMethod.DELETE;
                // The number in args[1] goes into the path as given, with no URI encoding.
                url = base + "/pnb/v1/" + user + "/numbers/" + arg(args, 1);
                break;
            case GetPNBList:
                method = WebRtcHttpCommon.HttpRequestMethod.GET;
                url = base + "/pnb/v1/" + user + "/numbers";
                break;
            case GetPNBFromTransaction:
                method = WebRtcHttpCommon.HttpRequestMethod.GET;
                // args[1] names the transaction; args[0] is not read.
                url = base + "/pnb/v1/" + user + "/transactions/" + arg(args, 1);
                break;

            // chat, group chat, IMDN, file transfer, whiteboard
            case ChatSetupInit:
                url = base + "/chat/v1/" + user + "/sessions";
                // args[0] is passed twice, as both the first and the last value of
                // getJsonPostContent.
                content = WebRtcHttpCommon.HttpResponseChatSetup.getJsonPostContent(arg(args, 0), "", arg(args, 1), "", arg(args, 0));
                break;
            case ChatSetupRespond:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                url = base + "/chat/v1/" + user + "/sessions/" + arg(args, 0) + "/status";
                // accept goes as a string such as "true", not as a JSON boolean, because json puts
                // only strings.
                content = json("originator", arg(args, 1), "accept", arg(args, 2), "resourceURL", arg(args, 3));
                break;
            case ChatSetupDelete:
                method = WebRtcHttpCommon.HttpRequestMethod.DELETE;
                url = base + "/chat/v1/" + user + "/sessions/" + arg(args, 0);
                break;
            case LeaveFromChat:
                // the user's own participant resource of the group session, as the SDK is handed it
                method = WebRtcHttpCommon.HttpRequestMethod.DELETE;
                url = arg(args, 0);
                break;
            case ChatMsgSend:
                url = base + "/chat/v1/" + user + "/messages";
                content = json("messageId", arg(args, 0), "to", arg(args, 1), "text", arg(args, 2),
                        "group", arg(args, 3), "from", arg(args, 4));
                break;
            case ChatMsgReadNotify:
                url = base + "/chat/v1/" + user + "/sessions/" + arg(args, 0) + "/status";
                content = json("to", arg(args, 1), "imdnMessageId", arg(args, 2), "group", arg(args, 3),
                        "from", arg(args, 4), "cwlName", arg(args, 5), "status", "Displayed");
                break;
            case StartGroupChat:
            case StartOpenGroupChat:
                url = base + "/chat/v1/" + user + "/group/sessions";
                content = arg(args, 0);
                break;
            case RejoinGroupChat:
                // args[1] is the rejoin body, built by the caller.
                url = base + "/chat/v1/" + user + "/group/sessions/" + arg(args, 0) + "/rejoin";
                content = arg(args, 1);
                break;
            case AddParticipantsToGroupChat:
                url = base + "/chat/v1/" + user + "/group/sessions/" + arg(args, 0) + "/participants";
                content = arg(args, 1);
                break;
            case RemoveParticipantFromGroupChat:
                method = WebRtcHttpCommon.HttpRequestMethod.DELETE;
                url = base + "/chat/v1/" + user + "/group/sessions/" + arg(args, 0) + "/participants/" + arg(args, 1);
                break;
            case ExtendOGC:
                url = base + "/chat/v1/" + user + "/group/sessions/" + arg(args, 0) + "/extend";
                break;
            case ChatIcon:
            case ChatSubject:
            case ChatAdmin:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                // The last path segment is the type name without its leading "Chat": ChatIcon
                // gives icon, ChatSubject gives subject, ChatAdmin gives admin.
                url = base + "/chat/v1/" + user + "/group/sessions/" + arg(args, 0) + "/" + type.name().substring(4).toLowerCase();
                // json escapes both values; for ChatSubject the body is rebuilt below.
                content = json("value", arg(args, 1), "action", arg(args, 2));
                if (type == WebRtcHttpRequestType.ChatSubject) {
                    // the subject comes escaped for a JSON string (PelvinoSDKManger.uccChatSubject): placed as it is
                    content = "{\"value\":\"" + arg(args, 1) + "\",\"action\":" + JSONObject.quote(arg(args, 2)) + "}";
                }
                break;
            case GetChatSessionInfo:
                method = WebRtcHttpCommon.HttpRequestMethod.GET;
                // GET on a session resource URL the caller passes whole in args[0].
                url = arg(args, 0);
                break;
            case SendIMDN:
                url = base + "/chat/v1/" + user + "/imdn";
                content = json("imdnMessageId", arg(args, 0), "resourceURL", arg(args, 1), "status", arg(args, 2),
                        "from", arg(args, 3), "to", arg(args, 4));
                break;
            case SendIsTyping:
                url = base + "/chat/v1/" + user + "/sessions/" + arg(args, 0) + "/typing";
                content = json("isComposing", "active");
                break;
            case SendLocation:
                // Only args[5] equal to "true" selects the group-session path; any other value, or
                // none, gives the 1:1 path.
                url = base + "/chat/v1/" + user + ("true".equals(arg(args, 5)) ? "/group" : "") + "/sessions/" + arg(args, 0) + "/location";
                content = WebRtcHttpCommon.getSendLocation(arg(args, 1), arg(args, 2), arg(args, 3), arg(args, 4));
                break;
            case FileSend:
            case FileSendInSession: {
                // The file and thumbnail come from the controller's record keyed by args[2]. With
                // no record the case ends with url and content null.
                WebRtcFileInfo f = WebRtcSessionController.getFtInfo(arg(args, 2));
                if (f == null) {
                    break;
                }
                // a file transfer session (fileTransferSessionInformation), or in session a multimedia message of
                // the chat session f names (outgoingMultimediaChatMessage), as the response parser reads each
                url = base + (type == WebRtcHttpRequestType.FileSend ? "/filetransfer/v1/" + user + "/sessions"
                        : "/chat/v1/" + user + "/sessions/" + arg(args, 2) + "/files");
                // li must be non-null here, because serviceName is read without a check. args[2]
                // is both the file key and, in session, the chat session id in the path.
                content = type == WebRtcHttpRequestType.FileSendInSession
                        ? WebRtcHttpCommon.HttpOutgoingMultimediaFileSessionInfo.getJsonPostContent(li.serviceName, arg(args, 1), f.file, f.thumb, arg(args, 3))
                        : WebRtcHttpCommon.HttpResponseFileSessionInfo.getJsonPostContent(arg(args, 0), arg(args, 1), f.file, f.thumb, arg(args, 3));
                break;
            }
            case SendGroupChatFt: {
                WebRtcFileInfo f = WebRtcSessionController.getFtInfo(arg(args, 2));
                if (f == null) {
                    break;
                }
                url = base + "/chat/v1/" + user + "/group/sessions/" + arg(args, 1) + "/files";
                // Same lookup as FileSend, keyed by args[2], with the group session in args[1]; li
                // must be set here too.
                content = WebRtcHttpCommon.getGroupChatFtContent(li.serviceName, arg(args, 0), f.file, f.thumb, arg(args, 4));
                break;
            }
            case FileAccept:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                url = base + "/filetransfer/v1/" + user + "/sessions/" + arg(args, 0) + "/status";
                // Accepting a transfer only sets its status to Connected; no file data is sent.
                content = json("status", "Connected");
                break;
            case FileReadNotify:
                url = base + "/filetransfer/v1/" + user + "/imdn";
                content = json("sessionId", arg(args, 0), "serverURL", arg(args, 1), "channelId", arg(args, 2), "token", arg(args, 3));
                break;
            case WbSetupInit:
                url = base + "/chat/v1/" + user + "/whiteboard/sessions";
                content = WebRtcHttpCommon.getWbSetupInitPostContent(arg(args, 0), "Whiteboard", arg(args, 1), "");
                break;
            case WbMsgSend:
                url = base + "/chat/v1/" + user + "/whiteboard/sessions/" + arg(args, 0) + "/messages";
                content = json("to", arg(args, 1), "data", arg(args, 2));
                break;
            case WbSetupAccept:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                url = base + "/chat/v1/" + user + "/whiteboard/sessions/" + arg(args, 0) + "/status";
                content = json("to", arg(args, 1), "status", "Connected");
                break;
            case WbSetupDelete:
                method = WebRtcHttpCommon.HttpRequestMethod.DELETE;
                url = base + "/chat/v1/" + user + "/whiteboard/sessions/" + arg(args, 0);
                break;

            // 1:1 calls (args: session id, then the SDP and its note)
            case VvoipSessionStatusOfferSdp:
                // a new call (args: SDP, related session, the user's line, the callee's URI, call id), as the
                // gateway's session information lays it out
                url = base + "/vvoip/v1/" + user + "/sessions";
                // json's output is pasted in as raw text under the outer key, so the body stays
                // valid JSON without a second round of escaping.
                content = "{\"vvoipSessionInformation\":" + json("originatorAddress", arg(args, 2), "receiverAddress", arg(args, 3),
                        "clientCorrelator", arg(args, 4), "sdp", arg(args, 0), "relatedSessionId", arg(args, 1)) + "}";
                break;
            case EmergencyCall:
                url = base + "/emergency/v1/" + user + "/calls";
                // args[2] fills relatedSessionId, which is sent as an empty string when absent.
                content = json("callId", arg(args, 0), "sdp", arg(args, 1), "relatedSessionId", arg(args, 2));
                break;
            case EmergencyChat:
                url = base + "/emergency/v1/" + user + "/chats";
                // Every field, including the live flag, goes as a string.
                content = json("sessionId", arg(args, 0), "live", arg(args, 1), "to", arg(args, 2), "pidflo", arg(args, 3), "name", arg(args, 4));
                break;
            case VvoipSessionStatus180:
            case VvoipSessionStatusAnswerSdp:
            case VvoipSessionStatusAnswerSdpHandoff:
            case VvoipSessionStatus183AnswerSdp:
            case VvoipSessionStatusEarlyDtlsConnected:
            case VvoipSessionStatusHoldSent:
            case VvoipSessionStatusUnholdSent:
            case VvoipSessionStatusHoldReceived:
            case VvoipSessionStatusUnholdReceived:
            case VvoipSessionStatusHoldUpdated:
            case VvoipSessionTransferMusicOnHold:
            case VvoipSessionAddVideoSdp:
            case VvoipSessionAddVideoAnswerSdp:
            case VvoipSessionDropVideoSdp:
            case VvoipSessionDropVideoAnswerSdp:
                // These updates share one shape, and the type name itself is the status. Example:
                // VvoipSessionStatusHoldSent sends status "VvoipSessionStatusHoldSent" with
                // args[1] as sdp and args[2] as note, each empty when absent.
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                url = base + "/vvoip/v1/" + user + "/sessions/" + arg(args, 0) + "/status";
                content = json("status", type.name(), "sdp", arg(args, 1), "note", arg(args, 2));
                break;
            case VvoipSessionDTMF:
                // DTMF is posted to the call's own resource URL in args[0], which is also passed
                // to the body builder along with args[1].
                url = arg(args, 0) + "/dtmf";
                content = WebRtcHttpCommon.HttpResponseDtmfInfo.getJsonPostContent(arg(args, 0), arg(args, 1));
                break;
            case VvoipSessionTransferBlind:
            case VvoipSessionTransferAttended:
            case VvoipSessionSwitchDevice:
                url = base + "/vvoip/v1/" + user + "/sessions/" + arg(args, 0) + "/transfer";
                // The transfer kind is the type name, with originator, target, value and cwlName
                // from args 1 to 4.
                content = json("type", type.name(), "originator", arg(args, 1), "target", arg(args, 2),
                        "value", arg(args, 3), "cwlName", arg(args, 4));
                break;
            case VvoipSessionTransferStatus:
            case VvoipSessionTransferAttendedStatus:
            case VvoipSessionTransferConnectedStatus:
            case VvoipSessionTransferConnectedAttendedStatus:
            case VvoipSessionTransferOffer:
            case VvoipSessionTransferAnswer:
            case VvoipSessionTransferAttendedConnected:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                url = base + "/vvoip/v1/" + user + "/sessions/" + arg(args, 0) + "/transfer/status";
                // The type name is the transfer status; args[1] and args[2] give value and sdp.
                content = json("status", type.name(), "value", arg(args, 1), "sdp", arg(args, 2));
                break;
            case VvoipSessionTransferDelete:
                method = WebRtcHttpCommon.HttpRequestMethod.DELETE;
                url = base + "/vvoip/v1/" + user + "/sessions/" + arg(args, 0) + "/transfer";
                break;
            case VvoipSessionEnd:
            case ScreenShareEnd:
                method = WebRtcHttpCommon.HttpRequestMethod.DELETE;
                // The call's resource URL is used as given; an empty or missing args[0] leaves url
                // null rather than a bare path.
                url = args.length > 0 && !TextUtils.isEmpty(args[0]) ? args[0] : null;
                break;
            case GuestMode:
                url = base + "/guest/v1/" + user;
                // args[0] is sent as the cifUrl.
                content = json("cifUrl", arg(args, 0));
                break;

            // meetings (args: meeting or call id, session id, value)
            case MeetingStart:
                url = base + "/entconf/v1/" + user + "/sessions";
                // Here args[0] is the participant, args[1] the meeting and args[2] the display
                // name.
                content = json("participantId", arg(args, 0), "meetingId", arg(args, 1), "displayName", arg(args, 2));
                break;
            case MeetingAccept:
            case MeetingAcceptHandoff:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                // Both accept types use the session in args[0] and the participant in args[1], and
                // send the type name as status.
                url = base + "/entconf/v1/" + user + "/sessions/" + arg(args, 0) + "/participants/" + arg(args, 1) + "/status";
                content = json("status", type.name(), "sdp", arg(args, 2), "type", arg(args, 3));
                break;
            case MeetingAcceptWss:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                // The target is a resource URL the caller passes in args[1], with the call id in
                // the body.
                url = arg(args, 1) + "/status";
                content = json("status", type.name(), "callId", arg(args, 0));
                break;
            case MeetingOfferSdp:
            case MeetingOfferSdpHandoff:
            case MeetingAddVideoOffer:
            case MeetingDropVideoOffer:
            case MeetingHoldSdp:
            case MeetingUnholdSdp:
            case MeetingScreenShareAccept:
            case MeetingScreenShareEnd:
                method = WebRtcHttpCommon.HttpRequestMethod.PUT;
                // Media changes go to the session in args[1]; args[0] is the call id, which is
                // sent in the body.
                url = base + "/entconf/v1/" + user + "/sessions/" + arg(args, 1) + "/media";
                content = json("type", type.name(), "callId", arg(args, 0), "sdp", arg(args, 2), "option", arg(args, 3));
                break;
            case MeetingDropAV:
                // A resource URL from the caller in args[1], with /control appended; method stays
                // POST.
                url = arg(args, 1) + "/control";
                content = json("type", type.name(), "meetingId", arg(args, 0), "value", arg(args, 2));
                break;
            case MeetingAddParty:
            case MeetingAddDidParty:
            case MeetingAddSFB:
            case MeetingAdmitParticipant:
            case MeetingChangeHost:
            case MeetingChangeVideoLayout:
            case MeetingChangeVideoLayoutTransition:
            case MeetingLectureMode:
            case MeetingOneWayVideo:
            case MeetingWave:
            case MeetingRecordStart:
            case MeetingRecordStop:
            case MeetingRecordCancel:
            case MeetingRecordingDelete:
            case MeetingWbJoin:
            case MeetingWbLeave:
            case MeetingWbSend:
                // All these actions share one endpoint and body shape, and only the type name
                // tells them apart. value and value2 are args 2 and 3.
                url = base + "/entconf/v1/" + user + "/sessions/" + arg(args, 1) + "/control";
                content = json("type", type.name(), "meetingId", arg(args, 0), "value", arg(args, 2), "value2", arg(args, 3));
                break;
            case MeetingEnd:
            case ScheduledMeetingExit:
                method = WebRtcHttpCommon.HttpRequestMethod.DELETE;
                url = base + "/entconf/v1/" + user + "/sessions/" + arg(args, 0) + "/participants/" + arg(args, 1);
                break;
            case ScheduledMeetingJoin:
                url = base + "/schedconf/v1/" + user + "/sessions";
                // The password goes in the body as given in args[3].
                content = json("tuid", arg(args, 0), "meetingId", arg(args, 1), "displayName", arg(args, 2), "password", arg(args, 3));
                break;
            case ScheduledMeetingCallMe:
            case ScheduledMeetingAddParty:
                url = base + "/schedconf/v1/" + user + "/sessions/" + arg(args, 1) + "/participants";
                // type tells a call-me request from an add-party request; the session is args[1].
                content = json("type", type.name(), "meetingId", arg(args, 0), "uri", arg(args, 2), "password", arg(args, 3));
                break;
            case ScheduledMeetingLock:
            case ScheduledMeetingMuteParticipant:
            case ScheduledMeetingUnmuteParticipant:
            case ScheduledMeetingRemoveParticipant:
            case ScheduledMeetingMuteAll:
            case ScheduledMeetingUnmuteAll:
            case ScheduledMeetingSelfMute:
            case ScheduledMeetingSelfUnMute:
                // Unlike the meeting cases, the session is args[2], and the command is args[0] as
                // the caller gives it, not the type name.
                url = base + "/schedconf/v1/" + user + "/sessions/" + arg(args, 2) + "/control";
                content = json("command", arg(args, 0), "meetingId", arg(args, 1), "value", arg(args, 3), "participant", arg(args, 4));
                break;
            // Types not listed fall through with url null and no body.
            default:
                break;
        }
        // Each build gets a new GUID.
        WebRtcUrlInfo info = new WebRtcUrlInfo(WebRtcUtils.GUID(), type, method, url);
        info.setArgs(args);
        info.content = content;
        // Only the two connection-information GETs carry the sign-in code, URI-encoded as the code
        // parameter.
        if (li != null && (type == WebRtcHttpRequestType.ConnectionInformation || type == WebRtcHttpRequestType.ReRegister)) {
            info.cvUrlParams.put("code", Uri.encode(li.code));
        }
        // the gateway's token, else the session the gateway opened at ConnectionInformation
        String bearer = li == null ? null : TextUtils.isEmpty(li.accessToken) ? li.sessionId : li.accessToken;
        // An empty bearer sends the request without an Authorization header.
        if (!TextUtils.isEmpty(bearer)) {
            info.cvHeaderParams.put("Authorization", "Bearer " + bearer);
        }
        if (content != null) {
            // JSON unless a multipart boundary was made. Requests with no body, such as the GETs,
            // get no Content-Type.
            info.cvHeaderParams.put("Content-Type", boundary == null ? "application/json" : "multipart/form-data; boundary=" + boundary);
        }
        // The record gets the header and URL-parameter maps only after they are filled, and is
        // stamped with the build time.
        info.requestResponseInfo = new WebRtcWRGRequestResponseInfo(WebRtcWRGRequestResponseInfo.mDateFormat.format(new Date()),
                type, method, base, url, info.cvUrlParams, info.cvHeaderParams, content);
        // isBuildError comes only from isValidUrl; a body left null does not set it on its own.
        info.isBuildError = !info.isValidUrl();
        if (info.isBuildError) {
            Dlog.logE(TAG, "get " + type + " could not be built");
        }
        return info;
    }

    private static String arg(String[] args, int i) {
        // A null array, an index out of range or a null entry all read as an empty string.
        // Example: arg({"a"}, 3) gives "".
        return args != null && i < args.length && args[i] != null ? args[i] : "";
    }

    private static WebRtcHttpCommon.HttpRequestMethod method(String name) {
        try {
            // Matching ignores case, so "delete" gives DELETE. A null or unknown name throws, the
            // exception is caught, and the method falls back to POST.
            return WebRtcHttpCommon.HttpRequestMethod.valueOf(name.toUpperCase());
        } catch (Exception e) {
            return WebRtcHttpCommon.HttpRequestMethod.POST;
        }
    }

    /**
     * A JSON object of the given name/value pairs.
     */
    private static String json(String... pairs) {
        JSONObject o = new JSONObject();
        try {
            // Pairs are read two at a time, and a trailing odd key is dropped. Values go in as
            // strings, and a null value leaves its key out.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                o.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException, as a null key raises, is logged, and the pairs added before it are
            // still returned.
            Dlog.error(TAG, e);
        }
        return o.toString();
    }
}
