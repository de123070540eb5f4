package com.norlerel.stubs.natives;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the WebRTC SDK's native engine (libPelvinoWebrtc, JNI of WebRtcSdkInterface) under
 * Robolectric. It answers the way the engine does, through the WebRtcJavaCB given to Init: XML
 * callback strings (&lt;call&gt;, &lt;meeting&gt;, &lt;webSockStatus&gt;, &lt;wssjson&gt;).
 * The HTTP side stays the SDK's own Java code, talking to the server stand-in. The remote party of
 * a call answers at once; {@link #autoAnswer} false (static: set it back) leaves outgoing calls
 * ringing. Once the app has registered, the engine holds the gateway's notification channel (the
 * server stand-in's channelURL) and hands on what comes on it. Tests deliver other inbound traffic
 * with {@link #deliverIncomingCall}, {@link #deliverScheduledMeetingRequest}, {@link #deliverChat} and {@link #deliverWss}.
 */
@Implements(className = "com.pelvino.webrtcsdk.WebRtcSdkInterface")
public class ShadowWebRtcSdkInterface {
    public static boolean autoAnswer = true;
    static ShadowWebRtcSdkInterface current;
    static Object appShareCb;
    private static int msgId;

    private Object cb;
    private Object videoCb;
    private boolean active;
    private String channelUrl;
    private java.net.Socket channel;
    private final Map<String, Boolean> videoCalls = new HashMap<>();

    @Implementation
    protected boolean Init(Object object) {
        cb = object;
        current = this;
        return true;
    }

    @Implementation
    protected boolean Finalize() {
        return true;
    }

    @Implementation
    protected void SetInterfaceObjects(Object wrsci, Object wrcci, Object wrsmi, Object wrmi) {
        videoCb = wrsmi;
        appShareCb = wrmi;
    }

    /** Activating connects the notification WebSocket, which the engine reports as up; deactivating closes it. */
    @Implementation
    protected void SetActivate(boolean activate) {
        active = activate;
        channel(activate ? channelUrl : null);
        if (activate) send("webSockStatus", "status", "success");
    }

    @Implementation
    protected boolean WebSocketCheck(boolean secure) {
        send("webSockStatus", "status", "success");
        return true;
    }

    @Implementation
    protected boolean SetWebSocketInfo(boolean secure, String address, int port, String url, String origin, String extra) {
        channelUrl = (secure ? "https://" : "http://") + address + ":" + port + "/" + url;
        if (active) channel(channelUrl);
        return true;
    }

    /**
     * Holds the socket to the gateway's notification channel at {@code url} (none when null), as the engine does once
     * the app has registered: each line the gateway sends on it reaches the app as {@link #deliverWss} hands it on.
     */
    private synchronized void channel(String url) {
        try {
            if (channel != null) channel.close();
            channel = null;
            if (url == null) return;
            java.net.URI at = java.net.URI.create(url);
            java.net.Socket c = at.getScheme().equals("https") ? javax.net.ssl.SSLSocketFactory.getDefault().createSocket(at.getHost(), at.getPort())
                    : new java.net.Socket(at.getHost(), at.getPort());
            c.getOutputStream().write(("GET " + at.getRawPath() + " HTTP/1.0\r\nHost: " + at.getHost() + ":" + at.getPort() + "\r\n\r\n").getBytes());
            c.setSoTimeout(10000);   // for the answer's head
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream(), java.nio.charset.StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null || !line.matches("HTTP/1\\.\\d 200 .*")) {
                c.close();
                return;
            }
            while (line != null && !line.isEmpty()) line = in.readLine();   // the answer's headers
            c.setSoTimeout(0);
            channel = c;
            Thread reader = new Thread(() -> {
                try {
                    for (String n; (n = in.readLine()) != null; ) deliverWss(n);
                } catch (java.io.IOException closed) {
                    // the socket was closed
                }
            }, "engine-notification-channel");
            reader.setDaemon(true);
            reader.start();
        } catch (java.io.IOException unreachable) {
            // no channel at that address: notifications come by push only
        }
    }

    @Implementation
    protected boolean TcpConnect(String host, String ipAddr, int port, boolean secure) {
        return true;
    }

    @Implementation
    protected boolean StartNetworkAdaptor(boolean start) {
        return true;
    }

    /** Notifications handed in by the app (push payloads wrapped as nsMsg) come back as wssjson. */
    @Implementation
    protected boolean ParseServerResponse(int statusCode, String respData) {
        if (respData != null && respData.contains("nsMsg")) deliverWss(respData);
        return true;
    }

    @Implementation
    protected boolean CallStart(String destination, String callId, boolean isVideo, String lineInfo, String cwlName) {
        videoCalls.put(callId, isVideo);
        send("call", "callid", callId, "sessionstatus", "offersdp", "sdp", sdp(isVideo));
        return true;
    }

    @Implementation
    protected boolean EmergencyCallStart(String destination, String callId, boolean isRetry, String extra) {
        send("call", "callid", callId, "sessionstatus", "offersdp", "sdp", sdp(false), "extra", "emergencycall");
        return true;
    }

    @Implementation
    protected boolean CallAccept(String callId, boolean isVideo, boolean isRetry) {
        videoCalls.put(callId, isVideo);
        send("call", "callid", callId, "sessionstatus", "answersdp", "sdp", sdp(isVideo));
        return true;
    }

    @Implementation
    protected boolean CallReject(String callId) {
        return true;
    }

    @Implementation
    protected boolean CallEnd(String callId) {
        videoCalls.remove(callId);
        return true;
    }

    @Implementation
    protected boolean CallHold(String callId, boolean isEnd, boolean isRetry) {
        send("call", "callid", callId, "sessionstatus", "holdsdp", "sdp", sdp(false), "bywhom", "local");
        return true;
    }

    @Implementation
    protected boolean CallUnhold(String callId, boolean isAudio, boolean isRetry) {
        send("call", "callid", callId, "sessionstatus", "holdsdp", "sdp", sdp(false), "bywhom", "local",
                "thisIsUnHold", "true");
        return true;
    }

    @Implementation
    protected boolean CallMute(String callId, boolean isMute) {
        return true;
    }

    @Implementation
    protected boolean CallAddVideo(String callId) {
        send("call", "callid", callId, "sessionstatus", "addvideooffersdp", "sdp", sdp(true));
        return true;
    }

    @Implementation
    protected boolean CallRemoveVideo(String callId, boolean removeVideo, boolean autoAccept) {
        send("call", "callid", callId, "sessionstatus", "dropvideooffersdp", "sdp", sdp(false));
        return true;
    }

    @Implementation
    protected boolean CallVideoPause(String callId, boolean pause) {
        return true;
    }

    /**
     * The gateway's answers, handed over by the SDK's HTTP response parser: 1 the offer was
     * taken (the remote rings, then answers), 31 our answer was taken, 11/21 and 12/22 video added
     * or dropped.
     */
    @Implementation
    protected boolean SetCallExtraInfo(int opCode, String callId, String sessionId, String extra) {
        switch (opCode) {
            case 1:
                send("call", "callid", callId, "sessionstatus", "ringing");
                if (autoAnswer) connect(callId);
                break;
            case 31:
                connect(callId);
                break;
            case 11:
            case 21:
                videoCalls.put(callId, true);
                send("call", "callid", callId, "sessionstatus", "videoadded");
                break;
            case 12:
            case 22:
                videoCalls.put(callId, false);
                send("call", "callid", callId, "sessionstatus", "videodropped", "statuscode", "200");
                break;
        }
        return true;
    }

    /** 2: the meeting session was created (joined); 5: its media answer came back (active). */
    @Implementation
    protected void SetMeetingExtraInfo(int opCode, String meetingId, String sessionId, String extra) {
        if (opCode == 2) {
            send("meeting", "callid", meetingId, "sessionid", sessionId, "sessionstatus", "joined", "type", "Connected");
        } else if (opCode == 5) {
            send("meeting", "callid", meetingId, "sessionid", sessionId, "sessionstatus", "active", "sessiontype", "audio");
        }
    }

    @Implementation
    protected boolean MeetingStart(String meetingId, boolean video) {
        return true;
    }

    @Implementation
    protected boolean MeetingAddAV(String meetingId, boolean add, boolean video) {
        send("meeting", "callid", meetingId, "sessionstatus", "offersdp", "sdp", sdp(video));
        return true;
    }

    @Implementation
    protected boolean MeetingAddDropVideo(String meetingId, boolean add) {
        return true;
    }

    @Implementation
    protected boolean MeetingSelfMute(String meetingId, boolean mute) {
        return true;
    }

    @Implementation
    protected boolean MeetingDropAV(String meetingId) {
        return true;
    }

    @Implementation
    protected boolean MeetingEnd(String meetingId) {
        return true;
    }

    @Implementation
    protected boolean MeetingPauseResumeVideo(String meetingId, boolean pause) {
        return true;
    }

    @Implementation
    protected boolean MeetingHoldUnholdAV(String meetingId, boolean hold, boolean video) {
        return true;
    }

    @Implementation
    protected boolean ScreenShareAccept(String id) {
        return true;
    }

    @Implementation
    protected boolean ScreenShareEnd(String id) {
        return true;
    }

    @Implementation
    protected boolean ScreenShareReject(String id) {
        return true;
    }

    @Implementation
    protected boolean MeetingScreenShareAccept(String id) {
        return true;
    }

    @Implementation
    protected boolean MeetingScreenShareEnd(String id, boolean screenShare) {
        return true;
    }

    /** An inbound call from {@code from} on the gateway session {@code sessionId}; returns its call id. */
    public static String deliverIncomingCall(String from, String sessionId, boolean video) {
        String callId = UUID.randomUUID().toString();
        current.send("call", "callid", callId, "sessionstatus", "request", "sessiontype", video ? "video" : "audio",
                "from", from, "sessionid", sessionId, "alertuser", "true", "sendringing", "true");
        return callId;
    }

    /**
     * An inbound call to the user's line {@code to} (the gateway names it; the app takes only calls to its own lines). A call
     * the gateway opened no session for (a blocked caller's, null) is not handed over: returns null.
     */
    public static String deliverIncomingCall(String from, String to, String sessionId, boolean video) {
        if (sessionId == null) return null;
        String callId = UUID.randomUUID().toString();
        current.send("call", "callid", callId, "sessionstatus", "request", "sessiontype", video ? "video" : "audio",
                "from", from, "receiveraddress", to, "sessionid", sessionId, "alertuser", "true", "sendringing", "true");
        return callId;
    }

    /** A scheduled meeting's request from {@code from} to the user's participant {@code participantId} of the gateway's session {@code sessionId}; returns its meeting id. */
    public static String deliverScheduledMeetingRequest(String from, String sessionId, String participantId) {
        String meetingId = UUID.randomUUID().toString();
        current.send("meeting", "callid", meetingId, "sessionstatus", "request", "sessiontype", "audio", "scheduled", "true",
                "from", from, "sessionid", sessionId, "participantid", participantId, "password", "");
        return meetingId;
    }

    /**
     * An inbound one-to-one chat: the session invitation, then one message. The SDK matches chat
     * sessions by ids longer than 10 characters, as the gateway's are.
     */
    public static void deliverChat(String from, String to, String sessionUrl, String messageId, String text) {
        deliverWss("{\"chatSessionInvitationNotification\":{\"originatorAddress\":" + q(from)
                + ",\"tParticipantAddress\":" + q(to)
                + ",\"link\":[{\"rel\":\"ChatSessionInformation\",\"href\":" + q(sessionUrl) + "}]}}");
        deliverWss("{\"chatMessageNotification\":{\"chatMessage\":{\"resourceURL\":"
                + q(sessionUrl + "/messages/" + messageId) + ",\"text\":" + q(text) + "},\"senderAddress\":" + q(from)
                + ",\"dateTime\":" + q(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new java.util.Date()))
                + "}}");
    }

    /** One notification from the gateway's WebSocket: a bare content object or a whole nsMsg. */
    public static void deliverWss(String json) {
        if (!json.contains("\"nsMsg\"")) json = "{\"nsMsg\":{\"msgId\":" + (++msgId) + ",\"content\":" + json + "}}";
        current.send("wssjson", "wssjson", Base64.getEncoder().encodeToString(json.getBytes()), "base64", "true");
    }

    private void connect(String callId) {
        send("call", "callid", callId, "sessionstatus", "accept");
        send("call", "callid", callId, "sessionstatus", "active");
        if (Boolean.TRUE.equals(videoCalls.get(callId)) && videoCb != null) {
            // the remote video stream starts: the engine asks for its display
            new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(videoCb, "CreateDisplay",
                    ClassParameter.from(String.class, callId), ClassParameter.from(int.class, 640),
                    ClassParameter.from(int.class, 480), ClassParameter.from(int.class, -1)));
        }
    }

    private void send(String type, String... keyValues) {
        StringBuilder xml = new StringBuilder("<").append(type).append('>');
        for (int i = 0; i < keyValues.length; i += 2) {
            xml.append('<').append(keyValues[i]).append('>').append(esc(keyValues[i + 1]))
                    .append("</").append(keyValues[i]).append('>');
        }
        xml.append("</").append(type).append('>');
        ReflectionHelpers.callInstanceMethod(cb, "Callback", ClassParameter.from(String.class, xml.toString()));
    }

    private static String sdp(boolean video) {
        String s = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nc=IN IP4 127.0.0.1\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\na=sendrecv\r\n"
                + (video ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\na=sendrecv\r\n" : "");
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
