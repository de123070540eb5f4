/*
 * Receives text callbacks from the native WebRTC layer and posts each one to a Handler, so it is
 * processed on the looper of the thread that built this object. There it is dispatched by the
 * callback type read from the head of the message. Each message is unrolled into a key/value map.
 * WebSocket JSON payloads are parsed into feature-specific info objects and routed through
 * handleWssJson, while call and meeting maps go to handleAvCall and handleMeeting. Results become
 * UiNotifier events, HTTP requests queued on WebRtcHttpManager, commands back through the JNI
 * wrapper, and updates to records in WebRtcSessionController. Connection health lives in shared
 * state on WebRtcImpl and the static WebRtcImpl.mLoginInfo (bearer-change and handoff timestamps,
 * retry counts, consecutive WebSocket failures), which decides when a failure leads to recovery,
 * session expiry or a forced logout.
 */
package com.pelvino.webrtcsdk;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.pelvino.webrtcsdk.screenshare.ScreenSharingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Callback sink handed to the native layer. Its Callback override only counts and posts messages;
 * all parsing and side effects happen later in PostToUi.run and the handle methods, one message at
 * a time on the handler's looper.
 */
final class WebRtcImplCB extends WebRtcJavaCB {

	private static String TAG = "WebRtcImplCB";
	/**
	 * Static counter that numbers each callback received, starting at 1 for the first. It only
	 * labels log lines, so a received message can be matched to its later handling.
	 */
	private static int mCallbackId = 0;

    /**
     * Reason string passed to uccOnReceivedCallVideoDropped when the native layer reports that a
     * video drop was caused by bandwidth; otherwise the reason passed is null.
     */
    public static final String VIDEO_DROP_CAUSE = "low bandwidth";

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this object. Every PostToUi, the delayed video removal and the auto DTMF
	 * runnables run there, in the order they were posted and after their delays.
	 */
	private Handler mHandler = new Handler();
	private WebRtcImpl mWebRtcImpl = null;
	private WebRtcSdkInterface mJniWrapper = null;
	private UiNotifier mUiNotifier = null;
    /**
     * Receiver address and name captured from a sessionInvitationNotification. The next request or
     * earlyrequest in handleAvCall uses them only when its own map lacks these values, and clears
     * both fields afterwards whether or not they were used.
     */
    private String mSaveReceiverAddress = null;
    private String mSaveReceiverName = null;
	
	/**
	 * Keeps references to the owning implementation, whose timestamps and flags this class reads
	 * and writes, to the JNI wrapper used to send commands back to the native side, and to the
	 * notifier that receives every UI-facing event.
	 */
	protected WebRtcImplCB(WebRtcImpl webRtcImpl,
			WebRtcSdkInterface jniWrapper, UiNotifier uiNotifier) {
		mWebRtcImpl = webRtcImpl;
		mJniWrapper = jniWrapper;
		mUiNotifier = uiNotifier;
	}

	/**
	 * Runs on whatever thread the native layer calls from and is synchronized, so the counter
	 * increment and the post happen together. Empty or null messages are dropped with an error log
	 * but still consume a callback id, so the ids in the log can have gaps.
	 */
	@Override
	protected synchronized void Callback(String msg) {
		mCallbackId++;
		if (TextUtils.isEmpty(msg)) {
			//msg is empty not handling callback.
			Dlog.logE(TAG, "Callback cbId:" + mCallbackId + " msg is empty");
			return;
		}
		// Posting defers all parsing to the handler's looper. The caller returns at once, and
		// messages are processed in the order they were posted.
		mHandler.post(new PostToUi(mCallbackId, msg));
	}
	
	/**
	 * Carries one message and its callback id from the native calling thread to the handler
	 * thread.
	 */
	private class PostToUi implements Runnable {
	    private String message;
	    private final int cbId;
	    public PostToUi(final int cb, String msg) {
	        cbId = cb;
	        message = msg;
	    }
		@Override
        public void run() {
		    // Any exception from type detection or handling is caught and logged here. A malformed
		    // message therefore does not escape the Runnable, and messages queued after it still
		    // get processed.
		    try {
    		    // Only the head of the message is needed to detect its callback type
    		    final String s = message.substring(0, Math.min(message.length(), 30));
    		    // The type key is the text from the start up to and including the first '>' within
    		    // that 30-character head. If no '>' appears there, indexOf gives -1 and an empty
    		    // string is parsed. For example, a head whose first '>' sits at index 5 yields a
    		    // 6-character key.
    		    final WebRTCCommon.WEBRTC_CALLBACK_TYPE type = WebRTCCommon.WEBRTC_CALLBACK_TYPE.parse(
    		            s.substring(0, s.indexOf(">") + 1));
    		    // Messages whose head maps to None are logged and skipped; nothing else in this
    		    // class sees them.
    		    if (type == WebRTCCommon.WEBRTC_CALLBACK_TYPE.None) {
    		        Dlog.logE(TAG, "handleCallback-run cbid:" + cbId + ", unhandled or unknown message:" + message);
    		        return;
    		    }

    		    handleCallback(cbId, type, message);
		    } catch (Exception e) {
		        Dlog.error(TAG, e);
		    }
        }
	}

    /**
     * Unrolls the message into a map, decodes any base64 WebSocket JSON, then switches on the
     * callback type. WssJson, Call, ScreenShare and Meeting are delegated to other methods, while
     * Transport, WebSockStatus, SpMsg and CallStats are handled inline. Exceptions from parsing or
     * handling propagate to PostToUi.run.
     */
    private void handleCallback(int cbId, WebRTCCommon.WEBRTC_CALLBACK_TYPE type, String msg) throws Exception {
	    Dlog.log(TAG, "handleCallback " + cbId + " type:" + type + ", xml[" + msg + "]");

	    // The timestamp is refreshed by a plain substring match on the raw message, before parsing
	    // and for any type, so every callback carrying that text counts as recent WebSocket
	    // activity. A WebSockStatus success resets it to 0.
	    if (msg != null && msg.contains("sessionStatusNotification")) {
            // Update timestamp - any xml containing 'sessionStatusNotification' will update the timestamp...
	        mWebRtcImpl.mWebSocketNotificationTimestamp = System.currentTimeMillis();
	    }

	    // The map is the only input for the non-JSON branches below; a key missing from the
	    // message yields null from get.
	    HashMap<String, String> map = WebRtcUnrollXml.parse(type, false, msg);
	    String wssJson = map.get("wssjson");
	    String base64 = map.get("base64");

	    // Decoding happens only when the payload is non-empty and the base64 flag reads true in
	    // any letter case; otherwise wssjson is used as received.
	    if (!TextUtils.isEmpty(wssJson) && base64 != null &&
	            base64.equalsIgnoreCase("true")) {
	        // wssJson contents have been base 64 encoded...
	        wssJson = WebRtcUtils.base64Decode(wssJson);
	    }

	    switch (type) {
            case WssJson:
                // Parsed into a feature-specific subclass of WebRtcWssInfo, which handleWssJson
                // casts back according to its feature field.
                WebRtcWssInfo wssInfo = WebRtcWssJsonParser.parser(wssJson);
                handleWssJson(wssInfo);
                break;
            case Call:
                handleAvCall(map);
                break;
            case ScreenShare:
                handleScreenShare(map);
                break;
            case Meeting:
                handleMeeting(map);
                break;
            // Transport events work in two stages. First, a matching connectivity error may be
            // reported to the UI. Then, independently of that, the same event decides between
            // session expiry, a logged no-op while WebSocket closing triage is pending, and
            // WebSocket termination recovery.
            case Transport: {
                final String status = map.get("status");
                if (status != null) {
                    if (status.equalsIgnoreCase("failure")) {
                        final String cause = map.get("websocketclosing");
                        final String socketError = map.get("socketerror");
                        // A WebSocket creation timeout takes precedence over any socket error in
                        // the same message and is reported as a 408.
                        if (cause != null && cause.equalsIgnoreCase("creationtimeouted")) {
                            mUiNotifier.uccOnConnectivityEventError(
                                    "webSocketTimeout", "408 Timeout");
                        } else if (socketError != null && !TextUtils.isEmpty(socketError)) {
                            // Socket errors within 2000 ms of the last bearer change are not
                            // reported to the UI. For example, a change 1500 ms earlier suppresses
                            // the error, while one 2500 ms earlier lets it through.
                            if (System.currentTimeMillis() - mWebRtcImpl.mLastBearerChangeTimestamp > 2 * 1000L) {
                                mUiNotifier.uccOnConnectivityEventError(
                                        "webSocketError",
                                        socketError);
                            }
                        }
                    } else if (status.equalsIgnoreCase("dnsfailed")) {
                        mUiNotifier.uccOnConnectivityEventError(
                                "dnsFailure", "");
                    } else if (status.equalsIgnoreCase("routingtimeouted")) {
                        mUiNotifier.uccOnConnectivityEventError(
                                "routeFailure", "408 Timeout");
                    } else if (status.equalsIgnoreCase("icesessiontransportfailed")) {
                        // Uses the same 2000 ms bearer-change guard as socket errors; a missing
                        // socketerror is sent as an empty description.
                        if (System.currentTimeMillis() - mWebRtcImpl.mLastBearerChangeTimestamp > 2 * 1000L) {
                            final String socketError = map.get("socketerror");
                            final String errorDescription = socketError != null ? socketError : "";
                            mUiNotifier.uccOnConnectivityEventError(
                                    "rtpSendFailure",
                                    errorDescription);
                        }
                    }
                }

                // Both ICE failures go straight to session expiry without checking triage, so
                // icesessiontransportfailed can both raise rtpSendFailure above and expire the
                // session here.
                if (status != null && (status.equalsIgnoreCase("gathercandidatesfailed") ||
                        status.equalsIgnoreCase("icesessiontransportfailed"))) {
                    mWebRtcImpl.onReceivedSessionExpired(true, false);
                } else if (mWebRtcImpl.mWebSocketClosingTriageIsPending) {
                    // While WebRtcImpl has WebSocket closing triage pending, this stage only logs
                    // and takes no recovery action.
                    Dlog.log(TAG, "handleCallback Transport mWebSocketClosingTriageIsPending: " +
                            mWebRtcImpl.mWebSocketClosingTriageIsPending);
                } else {
                    // An active call exists only when the session controller returns a non-empty
                    // id list; a null list counts as none.
                    final List<String> callIds = WebRtcSessionController.getCallIds();
                    boolean hasActiveCallSessions = callIds != null && callIds.size() > 0;

                    String websocketClosingType = map.get("websocketclosing");

                    Dlog.log(TAG, "handleCallback Transport websocketClosingType: " +
                            websocketClosingType + ", haveActiveCalls: " + hasActiveCallSessions);

                    // Unexpected closes with calls in progress are judged by the time since the
                    // last bearer change. Under 5000 ms, or strictly between 29000 and 31000 ms,
                    // expires the session; anything else clears isRelaunch and runs
                    // unexpected-termination recovery. For example, 3000 ms or 30000 ms expire,
                    // while 10000 ms or 31000 ms recover.
                    if (websocketClosingType != null && websocketClosingType.equalsIgnoreCase("unexpected") &&
                            hasActiveCallSessions) {
                        long timeSinceBearerChange = System.currentTimeMillis() -
                                mWebRtcImpl.mLastBearerChangeTimestamp;

                        Dlog.log(TAG, "handleCallback Transport " +
                                "System.currentTimeMillis() - mWebRtcImpl.mLastBearerChangeTimestamp: " +
                                timeSinceBearerChange);

                        if (timeSinceBearerChange < 5 * 1000) {
                            // Change bearer recovery was started within the last 5 seconds - assume that the
                            // prior session was terminated because of the bearer change (lost connection)...
                            mWebRtcImpl.onReceivedSessionExpired(true, false);
                        } else if (timeSinceBearerChange > 29 * 1000 && timeSinceBearerChange < 31 * 1000) {
                            // Bearer change about 30 seconds ago - treat as an expired session as well...
                            mWebRtcImpl.onReceivedSessionExpired(true, false);
                        } else {
                            // Last ditch hail-mary pass...
                            WebRtcImpl.mLoginInfo.isRelaunch = false;
                            mWebRtcImpl.onReceivedWebsocketUnexpectedTermination(true, false);
                        }
                    } else {
                        // Make sure we track consecutive WebSocket creation failures...
                        if (System.currentTimeMillis() - WebRtcImpl.mLoginInfo.lastWebSocketCreationFailureTimestamp < 25 * 1000L) {
                            // Reached by every other Transport event not stopped by triage,
                            // including ones already reported above. A failure less than 25000 ms
                            // after the previous one extends the streak; otherwise the streak
                            // restarts at 1. The timestamp is refreshed each time, so the window
                            // runs from the last failure, not the first. For example, failures at
                            // 0, 20 and 40 s count 1, 2, 3, while one 30 s after the previous
                            // resets to 1.
                            WebRtcImpl.mLoginInfo.lastWebSocketCreationFailureTimestamp = System.currentTimeMillis();
                            WebRtcImpl.mLoginInfo.numConsecutiveWebsocketCreationFailures++;
                        } else {
                            WebRtcImpl.mLoginInfo.lastWebSocketCreationFailureTimestamp = System.currentTimeMillis();
                            WebRtcImpl.mLoginInfo.numConsecutiveWebsocketCreationFailures = 1;
                        }

                        // Fewer than 5 consecutive failures keep retrying WebSocket creation. The
                        // fifth deactivates, marks the WebSocket as not created, clears the streak
                        // and fqdn, and reports a registration error with zero and empty fields,
                        // so the user must log in again.
                        if (WebRtcImpl.mLoginInfo.numConsecutiveWebsocketCreationFailures < 5) {
                            // Don't reset login credentials - instead try to create a new WebSocket session...
                            mWebRtcImpl.onReceivedWebsocketUnexpectedTermination(true, false);
                        } else {
                            // WebSocket creation failed 5 consecutive times - We are effectively logged
                            // out at this point... The user will need to login again!
                            mWebRtcImpl.setActivate(false);
                            WebRtcImpl.mLoginInfo.webSocketCreatedSuccessfully = false;
                            WebRtcImpl.mLoginInfo.numConsecutiveWebsocketCreationFailures = 0;
                            WebRtcImpl.mLoginInfo.fqdn = "";

                            mUiNotifier.uccOnReceivedRegisterError(0, 0, "", "", "");
                        }
                    }
                }

                break; }
            // The status value chooses between success, missedPongs and recoveredPongs; any other
            // value is ignored.
            case WebSockStatus: {
                final String status = map.get("status");
                // Success clears every WebSocket health marker, so later missed-pong and
                // creation-failure logic starts fresh. The failure streak, failure timestamp,
                // missed-pong state and notification timestamp become 0, triage and relaunch flags
                // become false, and the success time is recorded.
                if (status.equalsIgnoreCase("success")) {
                    Dlog.log(TAG, "handleCallback WebSockStatus mLoginInfo.isRelaunch: " +
                            WebRtcImpl.mLoginInfo.isRelaunch);

                    mUiNotifier.uccOnWebSocketStatus(true);
                    WebRtcImpl.mLoginInfo.webSocketCreatedSuccessfully = true;
                    WebRtcImpl.mLoginInfo.numConsecutiveWebsocketCreationFailures = 0;
                    WebRtcImpl.mLoginInfo.lastWebSocketCreationFailureTimestamp = 0L;
                    WebRtcImpl.mLoginInfo.lastWebSocketCreationSuccessTimestamp = System.currentTimeMillis();
                    mWebRtcImpl.mWebSocketMissedPongsTimestamp = 0;
                    mWebRtcImpl.mWebSocketMissedPongsWebSocketCheck = 0;
                    mWebRtcImpl.mWebSocketNotificationTimestamp = 0;
                    mWebRtcImpl.mWebSocketClosingTriageIsPending = false;
                    WebRtcImpl.mLoginInfo.isRelaunch = false;
                } else if (status.equalsIgnoreCase("missedPongs")) {
                    // An on-demand session availability check is queued only when the previous
                    // missed-pongs report was strictly between 10000 and 20000 ms ago. After a
                    // success or recoveredPongs the stored timestamp is 0, so the first report
                    // never queues one. For example, reports at t and t+15 s queue a check on the
                    // second, while t and t+25 s do not.
                    if (System.currentTimeMillis() - mWebRtcImpl.mWebSocketMissedPongsTimestamp > 10000 &&
                            System.currentTimeMillis() - mWebRtcImpl.mWebSocketMissedPongsTimestamp < 20000) {
                        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(
                                WebRtcHttpRequestType.IsSessionAvailableOnDemand);
                        WebRtcHttpManager.getInstance().add(urlInfo);
                    }

                    // Recorded after the check above, so the next report is measured against this
                    // one.
                    mWebRtcImpl.mWebSocketMissedPongsTimestamp = System.currentTimeMillis();
                    mWebRtcImpl.mWebSocketMissedPongsWebSocketCheck = 1;

                    // Without handoff enabled, missed pongs within 1000 ms of a bearer change are
                    // treated as an expired session.
                    if (!WebRtcImpl.mLoginInfo.isHandOffEnabled()) {
                        if (System.currentTimeMillis() - mWebRtcImpl.mLastBearerChangeTimestamp < 1000) {
                            mWebRtcImpl.onReceivedSessionExpired(true, false);
                        }
                    }
                } else if (status.equalsIgnoreCase("recoveredPongs")) {
                    // Recovered pongs clear the missed-pong state, so the next missed-pongs report
                    // starts a new window.
                    mWebRtcImpl.mWebSocketMissedPongsTimestamp = 0;
                    mWebRtcImpl.mWebSocketMissedPongsWebSocketCheck = 0;
                }
                break; }
            // A message without a preferred IP counts down the shared retry budget. With one, only
            // the starthandoff action is acted on.
            case SpMsg: {
                final String action = map.get("action");
                final String prefIp = map.get("prefip");
                
                if (TextUtils.isEmpty(prefIp)) {
                    // The decrement happens before the test. With a budget of 3, the count goes to
                    // 2 and then 1, each time restarting the network adaptor via
                    // startNetworkAdaptor with 3000L and the remaining count; the next miss
                    // reaches 0 and fails registration.
                    WebRtcImpl.mLoginInfo.retryCount--;
                    if (WebRtcImpl.mLoginInfo.retryCount > 0) {
                        mWebRtcImpl.startNetworkAdaptor(3000L,
                                WebRtcImpl.mLoginInfo.retryCount);
                    } else {
                        mWebRtcImpl.setRegisterFailed(WebRtcHttpRequestType.None, -1, null,
                                "No IP address obtained");
                    }
                } else {
                    if (action.equalsIgnoreCase("starthandoff")) {
                        final List<String> callIds = WebRtcSessionController.getCallIds();

                        // Only a non-null empty id list means there are no sessions. In that case
                        // registration is reported lost, retryCount is pinned to -1 and handoff is
                        // disabled; a null list takes the handoff branch.
                        if (callIds != null && callIds.size() == 0) {
                            // There are no WebRtc sessions at all - signal that registration is lost...
                            WebRtcImpl.mLoginInfo.retryCount = -1;
                            WebRtcImpl.mLoginInfo.enableHandOff(false);
                            mUiNotifier.uccOnReceivedRegisterError(0, 0, "", "", "");
                        } else {
                            // Attempt handoff...
                            WebRtcImpl.mLoginInfo.retryCount--;
                            // Handoff consumes one retry, and the bearer recovery start time is
                            // zeroed. A retryCount of 1 becomes 0 and still attempts handoff,
                            // while 0 becomes -1 and reports failure.
                            WebRtcImpl.mLoginInfo.lastBearerRecoveryStartedTimestamp = 0;

                            if (WebRtcImpl.mLoginInfo.retryCount >= 0) {
                                WebRtcImpl.mLoginInfo.enableHandOff(false);

                                // Recorded so that call failures within 30000 ms of a handoff are
                                // treated in handleAvCall as session expiry rather than as a call
                                // end.
                                mWebRtcImpl.mLastHandoffStartedTimestamp = System.currentTimeMillis();

                                // Set up the WebSocket from the notification channel URL...
                                final String dataURL = WebRtcImpl.mLoginInfo.notifyChannel_dataURL;

                                String wsDomain = "";
                                int wsPort = 80;
                                String wsFolder = "";
                                String sessionId = "";
                                String clientId = "";

                                try {
                                    boolean wsSecure = dataURL.startsWith("wss://");
                                    wsDomain = WebRtcHttpUtil.getDomain(dataURL, "ws://", "wss://");
                                    wsPort = WebRtcHttpUtil.getDomainPort(dataURL, 80, "ws://", "wss://");
                                    wsFolder = WebRtcHttpUtil.getDomainFolder(dataURL, "ws://", "wss://");

                                    Dlog.log(TAG, "handleCallback SpMsg starthandoff wsDomain:" + wsDomain +
                                            ", wsPort:" + wsPort + ", wsFolder:" + wsFolder);

                                    if (!TextUtils.isEmpty(wsDomain) && !TextUtils.isEmpty(wsFolder)) {
                                        sessionId = WebRtcImpl.mLoginInfo.sessionId;
                                        clientId = WebRtcImpl.mLoginInfo.clientId;
                                        mJniWrapper.SetWebSocketInfo(wsSecure, wsDomain, wsPort,
                                                wsFolder, sessionId, clientId);
                                        mWebRtcImpl.setActivate(true);
                                    }
                                } catch (Exception e) {
                                    Dlog.error(TAG, e);
                                }

                                // Runs whether or not the WebSocket info was updated above,
                                // including after a parsing exception.
                                mWebRtcImpl.reestablishSessions();
                            } else {
                                // Out of retries: the budget is pinned to -1, handoff is disabled
                                // and the UI is told the handoff failed.
                                WebRtcImpl.mLoginInfo.retryCount = -1;
                                WebRtcImpl.mLoginInfo.enableHandOff(false);
                                mUiNotifier.uccOnHandoffStatus("failed");
                            }
                        }
                    }
                }
                break; }
            // The statistics text is forwarded unchanged with its call id; either value is null if
            // missing from the message.
            case CallStats: {
                final String callId = map.get("callid");
                final String status = map.get("callStats");
                mUiNotifier.uccOnReportStatisticsOfCalling(callId, status);
                
                break; }
	    }

		return;
	}
	
    /**
     * Dispatches parsed WebSocket JSON by feature. Each branch casts to the matching subclass and
     * mostly calls normalize before reading fields. The Generic branch also re-enters this method
     * with a meeting info object.
     */
    protected void handleWssJson(WebRtcWssInfo wssInfo) {
        Dlog.log(TAG, "handleWssJson feature:" + wssInfo.feature + ", wssInfo:" + wssInfo);
        
        switch (wssInfo.feature) {
            case Register: {
                final WebRtcWssRegInfo wssRegInfo = (WebRtcWssRegInfo) wssInfo;
                
                // normalize and parse special xml
                wssRegInfo.normalize();
                Dlog.logE(TAG, "handleWssJson wssRegInfo:" + wssRegInfo);

                final String infoType = wssRegInfo.infoType;
                switch (infoType) {
                    case "devices": {
                        // Remove device list entries without any name...
                        for (int i = wssRegInfo.deviceList.size() - 1; i >= 0; i--) {
                            // The loop runs from the end so removals never shift an index not yet
                            // visited. remove takes the object, dropping the first element equal
                            // to it.
                            RegisteredDevices device = wssRegInfo.deviceList.get(i);
                            if (TextUtils.isEmpty(device.name)) {
                                Dlog.logE(TAG, "devices REMOVE " + device);
                                wssRegInfo.deviceList.remove(device);
                            }
                        }
                        
                        mUiNotifier.uccOnRegisteredDevices(wssRegInfo.deviceList);

                        // An empty device list counts as registration lost, but at most once per
                        // 5000 ms, because the lost-event timestamp is refreshed only when expiry
                        // fires. A second empty list 3 s later is ignored, while one 6 s later
                        // fires again.
                        if (wssRegInfo.deviceList.isEmpty() &&
                                ((System.currentTimeMillis() -
                                        WebRtcImpl.mLoginInfo.lastRegistrationLostEventTimestamp) > 5000L)) {
                            mWebRtcImpl.onReceivedSessionExpired(false, true);
                            WebRtcImpl.mLoginInfo.lastRegistrationLostEventTimestamp =
                                    System.currentTimeMillis();
                        }

                        break;
                    }
                    default: {
                        // Other register info types matter only when their status is Terminated in
                        // any letter case; this expires the session with the same flags as an
                        // empty device list.
                        if (wssRegInfo.status.equalsIgnoreCase("Terminated")) {
                            mWebRtcImpl.onReceivedSessionExpired(false, true);
                        }
                        break;
                    }
                }
                break;
            }
            // Most chat events are handled directly. Only chatEventNotification other than
            // SessionEnded, and chatMessageStatusNotification, fill map, which is then passed to
            // handleChat as a respond status.
            case Chat: {
                final WebRtcWssChatInfo wssChatInfo = (WebRtcWssChatInfo) wssInfo;
                wssChatInfo.normalize();
                // Stays empty unless one of those two events fills it; an empty map ends handling
                // before handleChat.
                HashMap<String, String> map = new HashMap<String, String>();

                switch (wssChatInfo.eventType) {
                    case "inboundIMMessage":
                        // Save incoming IM session...
                        WebRtcChatSetup chatSetup = WebRtcSessionController.addChatSetup(
                                wssChatInfo.sessionId,
                                wssChatInfo.sessionId,
                                wssChatInfo.senderAddress,
                                wssChatInfo.terminator,
                                false);
                        // The incoming IM session is registered with the session id as both lookup
                        // keys, so later getChatSetup calls passing the session id twice find it.
                        // Its resource URL is kept on the setup.
                        chatSetup.resourceURL = wssChatInfo.resourceURL;
                        break;
                    case "inboundSMSTextMessage":
                        // SMS text notifications only alert the UI with terminator and sender;
                        // nothing is stored.
                        mUiNotifier.uccOnMsgNotification(wssChatInfo.terminator, wssChatInfo.senderAddress);
                        break;
                    case "chatSessionDataNotification":
                    case "chatParticipantStatusNotification":
                        // Group chat data and participant status events are reported the same way,
                        // with the session id and message text.
                        mUiNotifier.uccOnGroupChatNotification(wssChatInfo.sessionId,wssChatInfo.chatMessage_text);
                        break;
                    case "multimediaChatMessageNotification": {
                        // Incoming whiteboard chat message...
                        String chatMsg = wssChatInfo.chatMessage_text;
                        // Empty texts and the two fixed keep-alive markers are only logged; they
                        // produce no stored message and no drawing update.
                        if (TextUtils.isEmpty(chatMsg)) {
                            Dlog.logE(TAG, "WBMSG received empty msg");
                        } else if (chatMsg.equals("MHhkZWFk") || chatMsg.equals("Mq0=")) {
                            Dlog.logE(TAG, "WBMSG received keepAlive");
                        } else {
                            // Whiteboard messages need a known chat setup; without one the message
                            // is dropped without a log.
                            final WebRtcChatSetup chatSetupAgain = WebRtcSessionController.getChatSetup(
                                    wssChatInfo.sessionId, wssChatInfo.sessionId);
                            if (chatSetupAgain != null) {
                                String internalId = chatSetupAgain.getInternalId();
                                // The setup's internal id falls back to the session id when empty.
                                // A message is processed only when it has both a message id and an
                                // internal id.
                                if (TextUtils.isEmpty(internalId)) {
                                    internalId = wssChatInfo.sessionId;
                                }

                                if (TextUtils.isEmpty(wssChatInfo.msgId) || TextUtils.isEmpty(internalId)) {
                                    Dlog.logE(TAG, "WBMSG msg - empty info. messageId:" +
                                            wssChatInfo.msgId + ", internalId:" + internalId);
                                } else {
                                    // An empty sender, or one containing the anonymous placeholder
                                    // in any case, is replaced by the setup's remote URI, so the
                                    // drawing update is attributed to the session peer.
                                    if (TextUtils.isEmpty(wssChatInfo.senderAddress) ||
                                            wssChatInfo.senderAddress.toLowerCase().contains("anonymous@anonymous.invalid")) {
                                        wssChatInfo.senderAddress = chatSetupAgain.getRemoteUri();
                                    }
                                    
                                    // Stored with the message id as both ids and with the full
                                    // text, marked received and stamped with the server date-time.
                                    final WebRtcChatInfo chatInfo = new WebRtcChatInfo(wssChatInfo.msgId, wssChatInfo.msgId, chatMsg, false);
                                    chatInfo.status = "received";
                                    chatInfo.time = wssChatInfo.dateTime;

                                    // Add chat to setup...
                                    chatSetupAgain.addChatMsg(chatInfo);

                                    // Update UI...
                                    final Whiteboard wb = Whiteboard.getWhiteboard(chatSetupAgain.getExternalId(), "");
                                    // The whiteboard is looked up by the setup's external id. If
                                    // none is open, the drawing data is only logged, though the
                                    // message has already been stored.
                                    if (wb != null) {
                                        wb.updateDrawObject(chatMsg, wssChatInfo.senderAddress);
                                    } else {
                                        Dlog.log(TAG, "WBMSG wb is null, eid:" + chatSetupAgain.getExternalId());
                                    }
                                }
                            }
                        }

                        break;
                    }
                    case "chatMessageNotification": {
                        // Chat message received...
                        final WebRtcChatSetup chatSetupAgain = WebRtcSessionController.getChatSetup(
                                wssChatInfo.sessionId, wssChatInfo.sessionId);
                        // Plain chat messages need a known setup and pass the same id checks as
                        // whiteboard messages. Composing indications produce only a typing event
                        // and store nothing.
                        if (chatSetupAgain != null) {
                            String internalId = chatSetupAgain.getInternalId();
                            if (TextUtils.isEmpty(internalId)) {
                                internalId = wssChatInfo.sessionId;
                            }

                            if (TextUtils.isEmpty(wssChatInfo.msgId) || TextUtils.isEmpty(internalId)) {
                                Dlog.logE(TAG, "CHAT msg - empty info. messageId:" +
                                        wssChatInfo.msgId + ", internalId:" + internalId);
                            } else {
                                if (wssChatInfo.isComposing) {
                                    mUiNotifier.uccOnRecvIsTyping(internalId, wssChatInfo.senderAddress);
                                } else {
                                    // Save chat message
                                    final WebRtcChatInfo chatInfo = new WebRtcChatInfo(wssChatInfo.msgId,
                                            wssChatInfo.msgId, "NONEED", false);
                                    // The stored record holds the literal NONEED instead of the
                                    // text; the text itself is passed only to the UI callback
                                    // below.
                                    chatInfo.status = "received";
                                    chatInfo.time = wssChatInfo.dateTime;
                                    chatSetupAgain.addChatMsg(chatInfo);

                                    // An empty sender falls back to the setup's remote URI; unlike
                                    // in whiteboard messages, the anonymous placeholder is not
                                    // replaced here.
                                    if (TextUtils.isEmpty(wssChatInfo.senderAddress)) {
                                        wssChatInfo.senderAddress = chatSetupAgain.getRemoteUri();
                                    }

                                    final String chatMsg = wssChatInfo.chatMessage_text;
                                    mUiNotifier.uccOnRecvChatDataNotification(internalId, wssChatInfo.msgId,
                                            chatMsg, wssChatInfo.senderAddress, chatSetupAgain.getLineInfo(),
                                            wssChatInfo.resourceURL, wssChatInfo.senderName);
                                }
                            }
                        }
                        break;
                    }
                    case "chatSessionInvitationNotification": {
                        // Whiteboard invitations create a setup flagged as whiteboard, take the
                        // terminator as line info and ask the UI. Plain chat invitations are
                        // answered at once with a ChatSetupRespond request before the UI is told.
                        if (wssChatInfo.isWhiteboard) {
                            final WebRtcChatSetup chatSetupAgain = WebRtcSessionController.addChatSetup( // INCOMING WB
                                            wssChatInfo.sessionId,
                                            wssChatInfo.sessionId,
                                            wssChatInfo.originator,
                                            wssChatInfo.terminator, false);
                            chatSetupAgain.setWhiteboard();
                            chatSetupAgain.setLineInfo(wssChatInfo.terminator);
                            mUiNotifier.uccOnReceivedWBRequest(chatSetupAgain.originator, wssChatInfo.sessionId);
                        } else {
                            // INCOMING CHAT SESSION!
                            final WebRtcChatSetup chatSetupAgain = WebRtcSessionController.addChatSetup(
                                            wssChatInfo.sessionId,
                                            wssChatInfo.sessionId,
                                            wssChatInfo.originator,
                                            wssChatInfo.terminator, false);
                            chatSetupAgain.setLineInfo(wssChatInfo.terminator);

                            // Sent with String.valueOf(false) and EMPTY, where the group
                            // invitation branch passes true and the setup's resource URL. extras
                            // carries the session id.
                            WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(
                                    WebRtcHttpRequestType.ChatSetupRespond,
                                    wssChatInfo.sessionId, wssChatInfo.originator, String.valueOf(false), "EMPTY");
                            urlInfo.extras = wssChatInfo.sessionId;
                            WebRtcHttpManager.getInstance().add(urlInfo);

                            mUiNotifier.uccOnRecvChatNotification(wssChatInfo.sessionId, wssChatInfo.originator, wssChatInfo.terminator, wssChatInfo.originatorName);
                        }
                        break;
                    }
                    case "chatEventNotification":
                        // SessionEnded for an unknown session is still reported using the raw
                        // session id. For known setups the conference check runs first, so group
                        // setups are marked deleted whether they are whiteboards or chats.
                        if (wssChatInfo.eventTypeMsg.equalsIgnoreCase("SessionEnded")) {
                            final WebRtcChatSetup chatSetupAgain = WebRtcSessionController.getChatSetup(
                                    wssChatInfo.sessionId, wssChatInfo.sessionId);

                            if (chatSetupAgain == null) {
                                mUiNotifier.uccOnChatEndNotification(wssChatInfo.sessionId);
                            } else {
                                if (chatSetupAgain.isConference()) {
                                    // Mark muc session as deleted...
                                    chatSetupAgain.setDeleted();
                                }

                                if (chatSetupAgain.isWhiteboard()) {
                                    // End whiteboard...
                                    final Whiteboard whiteboard = Whiteboard.getWhiteboard(chatSetupAgain.getExternalId(), "");
                                    if (whiteboard != null) {
                                        // A keep-alive with -1 is sent to the open whiteboard, the
                                        // same call handleChat makes when a whiteboard session is
                                        // declined or cancelled.
                                        whiteboard.sendKeepAlive(-1);
                                    }
                                    mUiNotifier.uccOnReceivedWBEnd(chatSetupAgain.getInternalId());
                                } else {
                                    // End chat...
                                    mUiNotifier.uccOnChatEndNotification(chatSetupAgain.getInternalId());

                                    // Only conference chats are removed from the controller here;
                                    // one-to-one setups stay registered after the end
                                    // notification.
                                    if (chatSetupAgain.isConference()) {
                                        // Remove muc...
                                        WebRtcSessionController.removeChatSetup(chatSetupAgain.getInternalId(), chatSetupAgain.getExternalId());
                                    }
                                }
                            }
                        } else {
                            // Non-ending chat events become a respond entry whose type is the
                            // event message, which handleChat lowercases and matches against
                            // accepted, declined, fail and sessioncancelled.
                            map.put("sessionid", wssChatInfo.sessionId);
                            map.put("sessionstatus", "respond");
                            map.put("type", wssChatInfo.eventTypeMsg);
                            map.put("resourceurl", wssChatInfo.resourceURL);
                        }
                        break;
                    case "chatMessageStatusNotification":
                        // Message status events carry the message id and participant href, so
                        // handleChat can update the stored message and use the href as remote URI
                        // when the setup has none.
                        map.put("sessionstatus", "respond");
                        map.put("sessionid", wssChatInfo.sessionId);
                        map.put("messageid", wssChatInfo.msgId);
                        map.put("type", wssChatInfo.eventTypeMsg);
                        map.put("resourceurl", wssChatInfo.resourceURL);
                        map.put("participanthref", wssChatInfo.participantHref);
                        break;
                    case "multimediaChatMessageNotificationLocationShare":
                        // INCOMING GPS
                        String lineInfo = "";
                        // Location shares need no stored setup. Its line info is added when one
                        // exists; otherwise an empty string is passed.
                        final WebRtcChatSetup chatSetupAgain = WebRtcSessionController.getChatSetup(
                                wssChatInfo.sessionId, wssChatInfo.sessionId);
                        if (chatSetupAgain != null) {
                            lineInfo = chatSetupAgain.getLineInfo();
                        }
                        mUiNotifier.uccOnReceivedLocation(wssChatInfo.sessionId, wssChatInfo.latitude,
                                wssChatInfo.longitude, wssChatInfo.imdnMsgId, wssChatInfo.label,
                                wssChatInfo.senderAddress, lineInfo,
                                wssChatInfo.resourceURL);
                        break;
                    case "groupChatSessionInvitationNotification":
                        // Group invitations create a conference setup with an empty terminator,
                        // keep both resource URLs and are accepted immediately, passing true and
                        // the setup's resource URL.
                        final WebRtcChatSetup updatedChatSetup = WebRtcSessionController.addChatSetup( // INCOMING MUC
                                        wssChatInfo.sessionId,
                                        wssChatInfo.sessionId,
                                        wssChatInfo.originator,
                                        "", false);
                        updatedChatSetup.setConference();
                        updatedChatSetup.resourceURL = wssChatInfo.resourceURL;
                        updatedChatSetup.groupResourceURL = wssChatInfo.groupResourceURL;

                        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(
                                WebRtcHttpRequestType.ChatSetupRespond, wssChatInfo.sessionId,
                                wssChatInfo.originator, String.valueOf(true), updatedChatSetup.resourceURL);
                        urlInfo.extras = wssChatInfo.sessionId;
                        WebRtcHttpManager.getInstance().add(urlInfo);

                        // An empty or false closed flag opens the group chat with its message
                        // text. Any other value reports a closed group with the party URIs and an
                        // empty group info string.
                        if (TextUtils.isEmpty(wssChatInfo.isClosed) ||
                                wssChatInfo.isClosed.equalsIgnoreCase("false")) {
                            // Open muc...
                            mUiNotifier.uccOnOpenGroupChatReceived(wssChatInfo.sessionId,
                                    wssChatInfo.chatMessage_text);
                        } else {
                            // This muc is closed...
                            List<String> contacts = new ArrayList<>();
                            for (ParticipantList part : wssChatInfo.parties) {
                                contacts.add(part.Uri);
                            }
                            final String groupInfo = "";
                            mUiNotifier.uccOnGroupChatReceived(wssChatInfo.sessionId, contacts, groupInfo);
                        }

                        break;
                    default:
                        Dlog.logE(TAG, "handleWssJson Chat unhandled " + wssChatInfo);
                        break;
                }
                
                if (map.size() == 0) {
                    // Nothing else to handle...
                    return;
                }
                    
                handleChat(map);
                break;
            }
            case File: {
                final WebRtcWssFileInfo wssFileInfo = (WebRtcWssFileInfo) wssInfo;
                wssFileInfo.normalize();
                
                // Group file messages are handled completely here from the event's own fields and
                // return early; no stored file transfer record is looked up or saved.
                if (wssFileInfo.eventType.equals("multimediaChatMessageNotification")) {
                    // Group file notification received...
                    final String fileSid = wssFileInfo.sessionId;
                    final WebRtcFileInfo fileReceiveInfo = new WebRtcFileInfo("download", wssFileInfo.fileName);
                    fileReceiveInfo.setFilename(wssFileInfo.fileName);
                    fileReceiveInfo.setId(wssFileInfo.sessionId);
                    fileReceiveInfo.setSessionId(wssFileInfo.sessionId);
                    fileReceiveInfo.setContactInfo(wssFileInfo.originatorAddress);
                    
                    String from = fileReceiveInfo.getRemoteUri();
                    String fileName = fileReceiveInfo.getFilename();
                    
                    fileReceiveInfo.imdnMsgId = wssFileInfo.imdnMsgId;
                    fileReceiveInfo.setStatus("request");
                    fileReceiveInfo.setConference();

                    // The chat setup is found by session id alone and supplies line info when
                    // present.
                    final WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(wssFileInfo.sessionId, null);
                    Dlog.log(TAG, "group chatSetup:" + chatSetup);
                    if (chatSetup != null) {
                        fileReceiveInfo.lineInfo = chatSetup.getLineInfo();
                        Dlog.log(TAG, "group chatSetup chatSetup.getLineInfo():" + chatSetup.getLineInfo());
                    }
                    // Falls back to the session id when no associated session id is set on the new
                    // record.
                    if (TextUtils.isEmpty(fileReceiveInfo.associatedSessionId)) {
                        fileReceiveInfo.associatedSessionId = fileSid;
                    }
                    
                    mUiNotifier.uccOnRecvFTNotification(fileSid, from, fileName,
                            wssFileInfo.fileIcon, wssFileInfo.fileURL,
                            wssFileInfo.imdnMsgId, fileReceiveInfo.associatedSessionId,
                            fileReceiveInfo.lineInfo, wssFileInfo.resUrl, wssFileInfo.originatorName);
                    
                    return;
                }
                
                WebRtcFileInfo fileInfo = null;
                String fileId = null;
                
                // Every event except an invitation must map to an existing transfer record: first
                // by session id, then by treating the associated session id as a chat setup id. If
                // both fail, the event is dropped after logging a third lookup that uses the
                // session id as chat setup id.
                switch (wssFileInfo.eventType) {
                    case "fileTransferSessionInvitationNotification":
                        // Incoming invitation - no existing file info yet...
                        break;
                    default:
                        // Get fileInfo by sessionId
                        fileInfo = WebRtcSessionController.getFtInfo(wssFileInfo.sessionId);
                        if (fileInfo == null) {
                            // Not found - try associated sessionId...
                            fileInfo = WebRtcSessionController.getFtInfoByChatSetupId(wssFileInfo.associatedSessionId);
                            if (fileInfo == null) {
                                // Try again...
                                fileInfo = WebRtcSessionController.getFtInfoByChatSetupId(wssFileInfo.sessionId);
                                Dlog.logE(TAG, "File ignored getFtInfoByChatSetupId fileInfo:" + fileInfo);
                                return;
                            }
                        }
                        // From here fileInfo is non-null for every non-invitation event, and
                        // fileId is its stored id for the UI callbacks.
                        fileId = fileInfo.getId();
                        break;
                }
                
                switch (wssFileInfo.eventType) {
                    // Incoming transfers are stored as a download record keyed by session id, with
                    // the receiver address as line info. They are flagged as conference when an
                    // associated session id is present, and accepted at once with a FileAccept
                    // request.
                    case "fileTransferSessionInvitationNotification": {
                        // INCOMING FT
                        final WebRtcFileInfo fileDownloadInfo = new WebRtcFileInfo("download", wssFileInfo.fileName);
                        fileDownloadInfo.setId(wssFileInfo.sessionId);
                        fileDownloadInfo.setSessionId(wssFileInfo.sessionId);
                        fileDownloadInfo.setContactInfo(wssFileInfo.originatorAddress);
                        fileDownloadInfo.receiverAddress = wssFileInfo.receiverAddress;
                        fileDownloadInfo.lineInfo = wssFileInfo.receiverAddress;
                        fileDownloadInfo.resUrl = wssFileInfo.resUrl;
                        fileDownloadInfo.setStatus("request");
                        if (!TextUtils.isEmpty(wssFileInfo.associatedSessionId)) {
                            // Group file transfer... - MUC!!!
                            fileDownloadInfo.associatedSessionId = wssFileInfo.associatedSessionId;
                            fileDownloadInfo.setConference();
                            
                            final WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(
                                    fileDownloadInfo.associatedSessionId, null);
                            Dlog.log(TAG, "group chatSetup:" + chatSetup);
                        }
                        WebRtcSessionController.updateFtInfo(fileDownloadInfo);
                        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(
                                WebRtcHttpRequestType.FileAccept, wssFileInfo.sessionId);
                        urlInfo.extras = wssFileInfo.sessionId;
                        WebRtcHttpManager.getInstance().add(urlInfo);
                        return; }
                    case "fileTransferFileNotification": {
                        // The record gets the final file name, message id and resource URL before
                        // the UI learns of the file.
                        fileInfo.setFilename(wssFileInfo.fileName);
                        
                        String remoteUri = fileInfo.getRemoteUri();
                        String name = fileInfo.getFilename();
                        
                        fileInfo.imdnMsgId = wssFileInfo.imdnMsgId;
                        fileInfo.resUrl = wssFileInfo.resUrl;
                        mUiNotifier.uccOnRecvFTNotification(fileId, remoteUri, name,
                                wssFileInfo.fileIcon, wssFileInfo.fileURL,
                                fileInfo.imdnMsgId, fileInfo.associatedSessionId,
                                fileInfo.receiverAddress, fileInfo.resUrl, wssFileInfo.originatorName);
                        return; }
                    case "fileTransferAcceptanceNotification":
                        // Delivery needs both a 200 code and Connected status; other acceptance
                        // notifications return without action. Conference transfers report an
                        // empty remote URI, one-to-one transfers the record's remote URI.
                        if (wssFileInfo.responseCode == 200 &&
                                wssFileInfo.status.equalsIgnoreCase("Connected")) {
                            // Delivered
                            String remoteUri;

                            fileInfo.setStatus("active");
                            WebRtcSessionController.updateFtInfo(fileInfo);

                            if (fileInfo.isConference()) {
                                // MUC
                                remoteUri = "";
                                mUiNotifier.uccOnSendFTNotification(fileId, "delivered", remoteUri,
                                        fileInfo.imdnMsgId, fileInfo.lineInfo,
                                        fileInfo.tempMessageId, wssFileInfo.responseCode);
                            } else {
                                remoteUri = fileInfo.getRemoteUri();
                                mUiNotifier.uccOnSendFTNotification(fileId, "delivered", remoteUri,
                                        fileInfo.imdnMsgId, fileInfo.lineInfo,
                                        fileInfo.tempMessageId, wssFileInfo.responseCode);
                            }
                        }

                        return;
                    case "fileTransferEventNotification":
                        // Failed is checked before the response code, so a failure is reported
                        // whatever the code. Otherwise only a 200 with Displayed is reported, as
                        // read.
                        if (wssFileInfo.eventTypeMsg.equalsIgnoreCase("Failed")) {
                            // Failed
                            String remoteUri;

                            fileInfo.setStatus("fail");
                            WebRtcSessionController.updateFtInfo(fileInfo);

                            if (fileInfo.isConference()) {
                                remoteUri = "";
                                mUiNotifier.uccOnSendFTNotification(fileId, "fail", remoteUri,
                                        fileInfo.imdnMsgId, fileInfo.lineInfo,
                                        fileInfo.tempMessageId, wssFileInfo.responseCode);
                            } else {
                                remoteUri = fileInfo.getRemoteUri();
                                mUiNotifier.uccOnSendFTNotification(fileId, "fail", remoteUri,
                                        fileInfo.imdnMsgId, fileInfo.lineInfo,
                                        fileInfo.tempMessageId, wssFileInfo.responseCode);
                            }
                        } else if (wssFileInfo.responseCode == 200) {
                            if (wssFileInfo.eventTypeMsg.equalsIgnoreCase("Displayed")) {
                                // Read
                                fileInfo.setStatus("active");
                                WebRtcSessionController.updateFtInfo(fileInfo);

                                if (fileInfo.isConference()) {
                                    mUiNotifier.uccOnSendFTNotification(fileId, "read", "",
                                            fileInfo.imdnMsgId, fileInfo.lineInfo,
                                            fileInfo.tempMessageId, wssFileInfo.responseCode);
                                } else {
                                    mUiNotifier.uccOnSendFTNotification(fileId, "read",
                                            fileInfo.getRemoteUri(), fileInfo.imdnMsgId,
                                            fileInfo.lineInfo, fileInfo.tempMessageId,
                                            wssFileInfo.responseCode);
                                }
                            }
                        }
                        break;
                }
                
                // Reached by file event notifications after their handling and by any event type
                // not matched above.
                Dlog.logE(TAG, "Unhandled wssFileInfo " + wssFileInfo);
                break;
            }
            case Call: {
                final WebRtcWssAvInfo wssAvInfo = (WebRtcWssAvInfo) wssInfo;
                wssAvInfo.normalize();

                // The call record is looked up by the WebSocket session id before branching and
                // may be null.
                WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(wssAvInfo.sessionId);
                Dlog.log(TAG, "handleWssJson " + wssAvInfo.infoType + ", wssAvInfo:" + wssAvInfo + ", callInfo:" + callInfo);

                switch (wssAvInfo.infoType) {
                    case "sessionInvitationNotification": {
                        // Saved for every invitation, with or without SDP, for the next request in
                        // handleAvCall.
                        mSaveReceiverAddress = wssAvInfo.receiverAddress;
                        mSaveReceiverName = wssAvInfo.receiverName;
                        Dlog.log(TAG, "handleWssJson mSaveReceiverAddress: " + mSaveReceiverAddress);

                        // Only invitations without SDP are handled here, as incoming transferred
                        // calls; with SDP, this branch does nothing beyond saving the receiver
                        // data.
                        if (wssAvInfo.sdp.isEmpty()) {
                            // Invitation without sdp - handled as an incoming transferred call...
                            final String sessionId = wssAvInfo.sessionId;
                            boolean existingCall = true;

                            // A missing record is created as an audio call in request state, with
                            // the session id also used for its resource URL. existingCall then
                            // becomes false, so the UI is told about a new call.
                            if (callInfo == null) {
                                final String originatorAddress = wssAvInfo.originatorAddress;
                                callInfo = WebRtcSessionController.createCallInfo(sessionId, originatorAddress,
                                        WebRTCCommon.FeatureType.AudioVideo);
                                callInfo.setVideoEnabled(false);
                                callInfo.isInitiatedAsVideoCall = false;
                                callInfo.setUriInfo(originatorAddress, WebRtcImpl.mLoginInfo.tuid);
                                callInfo.setCbState("request");
                                callInfo.sessionId = sessionId;
                                callInfo.setResourceURL(callInfo.sessionId, false);
                                existingCall = false;
                            }

                            // A 180 status is queued for every SDP-less invitation, new or
                            // existing, with the session id in extras.
                            WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(
                                    WebRtcHttpRequestType.VvoipSessionStatus180, callInfo.sessionId);
                            urlInfo.extras = sessionId;
                            WebRtcHttpManager.getInstance().add(urlInfo);

                            callInfo.relatedSessionId = "";
                            // The shared static transfer info is overwritten with a call id built
                            // from the session id, a fixed suffix and the current time in
                            // milliseconds. Transfer status callbacks are later reported under
                            // this id, and the transfer type is reset to empty.
                            WebRtcCallInfo.callTransferInfo.CallId = sessionId + "_RxCt" + System.currentTimeMillis();
                            WebRtcCallInfo.callTransferInfo.IsCallTransfer = true;
                            WebRtcCallInfo.callTransferInfo.Originator = wssAvInfo.originatorAddress;
                            WebRtcCallInfo.callTransferInfo.OriginatorName = wssAvInfo.originatorName;
                            WebRtcCallInfo.callTransferInfo.Terminator = wssAvInfo.receiverAddress;
                            WebRtcCallInfo.callTransferInfo.TerminatorName = wssAvInfo.receiverName;
                            WebRtcCallInfo.callTransferInfo.TransferType = "";
                            callInfo.isCallTransferOrSwitchDevice = true;
                            callInfo.setTerminatorSD(wssAvInfo.receiverAddress);
                            callInfo.recordBearerInfo(WebRtcImpl.mContext);
                            Dlog.log(TAG, "callInfo.setTerminatorSD:" + wssAvInfo.receiverAddress);

                            // The call type picks the UI callback, and video also switches the
                            // record to video. A type that is neither audio nor video sends no UI
                            // event, and neither does an existing call.
                            if (wssAvInfo.callType.equalsIgnoreCase("audio")) {
                                if (!existingCall) {
                                    mUiNotifier.uccOnReceivedNewCall(callInfo.originator, wssAvInfo.sessionId,
                                            wssAvInfo.receiverAddress, wssAvInfo.receiverName,
                                            callInfo.relatedSessionId, wssAvInfo.originatorName);
                                }
                            } else if (wssAvInfo.callType.equalsIgnoreCase("video")) {
                                callInfo.setVideoEnabled(true);
                                callInfo.isInitiatedAsVideoCall = true;
                                if (!existingCall) {
                                    mUiNotifier.uccOnReceivedNewVideoCall(callInfo.originator, wssAvInfo.sessionId,
                                            wssAvInfo.receiverAddress, wssAvInfo.receiverName,
                                            callInfo.relatedSessionId, wssAvInfo.originatorName);
                                }
                            }
                        }
                        break;
                    }
                    case "vvoipSessionTransferNotification": {
                        // Transfer notifications for an unknown session are ignored.
                        if (callInfo == null) {
                            return;
                        }

                        // A successful transfer deletes the transfer resource, ends the local
                        // call, clears IsCallTransfer, and reports ok and a call end under the
                        // stored transfer call id.
                        if (wssAvInfo.status.equalsIgnoreCase("Successful")) {
                            WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(
                                    WebRtcHttpRequestType.VvoipSessionTransferDelete, callInfo.sessionId);
                            WebRtcHttpManager.getInstance().add(urlInfo);
                            mWebRtcImpl.prepareOnCallEnd(callInfo.getId(), true, false, 0, "");
                            WebRtcCallInfo.callTransferInfo.IsCallTransfer = false;
                            mUiNotifier.uccOnCallTransferStatus(WebRtcCallInfo.callTransferInfo.CallId, "ok");
                            mUiNotifier.uccOnReceivedCallEnd(WebRtcCallInfo.callTransferInfo.CallId);
                        } else if (wssAvInfo.status.equalsIgnoreCase("Declined") ||
                                wssAvInfo.status.equalsIgnoreCase("Failed")) {
                            // For Unattended or Push transfers a failure time is recorded on
                            // WebRtcImpl; other transfer types only report the failure.
                            if (WebRtcCallInfo.callTransferInfo.TransferType.equalsIgnoreCase("Unattended") ||
                                    WebRtcCallInfo.callTransferInfo.TransferType.equalsIgnoreCase("Push")) {
                                mWebRtcImpl.mLastBlindCallTransferFailureTimestamp = System.currentTimeMillis();
                            }
                            mUiNotifier.uccOnCallTransferStatus(WebRtcCallInfo.callTransferInfo.CallId, "fail");
                        } else if (wssAvInfo.status.equalsIgnoreCase("InProgress")) {
                            mUiNotifier.uccOnCallTransferStatus(WebRtcCallInfo.callTransferInfo.CallId, "inprogress");
                        }
                        break;
                    }
                    default:
                        Dlog.logE(TAG, "handleWssJson unhandled infoType:" + wssAvInfo.infoType + ", wssAvInfo:" + wssAvInfo);
                        break;
                }
                break;
            }
            case ScreenShare: {
                Log.d(TAG, "in the WebRTcImplCB");
                WebRtcWssScreenShareInfo wssScreenShareInfo = (WebRtcWssScreenShareInfo) wssInfo;

                // Only a participant who is not the originator has the sharing activity launched,
                // with the meeting id, fixed title and name extras, and isOriginator false.
                if (!wssScreenShareInfo.originator)
                {
                    // Launch the screen sharing activity...
                    Intent startActivityIntent = new Intent(mWebRtcImpl.mContext,
                            ScreenSharingActivity.class);
                    startActivityIntent.putExtra("meetingId", wssScreenShareInfo.meetingId);
                    startActivityIntent.putExtra("meetingTitle", "The meeting title");
                    startActivityIntent.putExtra("meetingName", "SS meeting");
                    startActivityIntent.putExtra("isOriginator", false);

                    // Started from outside an activity - needs a new task
                    startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mWebRtcImpl.mContext.startActivity(startActivityIntent);
                }
                break;
            }
            case Meeting: {
                final WebRtcWssMeetingInfo meetingInfo = (WebRtcWssMeetingInfo) wssInfo;

                WebRtcCallInfo callInfo;

                // The record is sought first by meeting id and then by session id.
                callInfo = WebRtcSessionController.getCallInfo(meetingInfo.meetingId);

                if (callInfo == null) {
                    // Attempting to locate call by MA session id...
                    callInfo = WebRtcSessionController.getCallInfo(meetingInfo.sessionId);
                }

                // Without a record, only a conference invite is logged and every event is dropped;
                // normalize is not called on this path.
                if (callInfo == null) {
                    // Unable to locate call information...
                    if (meetingInfo.infoType != null) {
                        if (meetingInfo.infoType.equalsIgnoreCase("confinvite")) {
                            Dlog.logE(TAG, "Meeting->confinvite xml will come from wrapper");
                        }
                    }
                } else {
                    // normalize and parse special xml
                    meetingInfo.normalize();
                    // Lowercased so that the later lookups receive the info type in lower case,
                    // whatever case the server used.
                    meetingInfo.infoType = meetingInfo.infoType.toLowerCase();
                    Dlog.log(TAG, "Meeting infoType:" + meetingInfo.infoType + ", meetingInfo:" + callInfo);

                    WebRTCCommon.WEBRTC_SCHEDULED_MEETING sMeetOpt = WebRTCCommon.WEBRTC_SCHEDULED_MEETING.get(meetingInfo.infoType);

                    Dlog.log(TAG, "Meeting sMeetOpt:" + sMeetOpt);

                    // Scheduled meeting options are tried first; when one matches, the multipart
                    // handling below is skipped. The default case clears the flag so unmatched
                    // options reach that handling.
                    boolean scheduledMeetingEventProcessed = false;

                    if (callInfo.isScheduledMeeting() && sMeetOpt != WebRTCCommon.WEBRTC_SCHEDULED_MEETING.NoneAndEndOfItem) {
                        // These locals hold conference id, participant id, role, status, lobby and
                        // broadcast, in that order, for the UI callbacks.
                        final String mid = meetingInfo.participantConfId;
                        final String p = meetingInfo.participantId;
                        final String r = meetingInfo.participantRole;
                        final String s = meetingInfo.participantStatus;
                        final String l = meetingInfo.lobby;
                        final String b = meetingInfo.broadcast;

                        Dlog.log(TAG, "Meeting->SM->" + sMeetOpt + " mid:" + mid + ", p:" + p + ", r:" + r + ", s:" + s);

                        scheduledMeetingEventProcessed = true;
                        switch (sMeetOpt) {
                            case ConfRemove: {
                                mUiNotifier.OnUccScheduledMeetingRemoveParticipantStatus(mid, p);
                                break;
                            }
                            case ConfCallMe: {
                                mUiNotifier.OnUccScheduledMeetingCallMeStatus(mid, s);
                                break;
                            }
                            case ConfLock: {
                                mUiNotifier.OnUccScheduledMeetingLockStatus(mid, true);
                                break;
                            }
                            case ConfMute: {
                                mUiNotifier.OnUccScheduledMeetingMuteParticipantStatus(mid, p, true);
                                break;
                            }
                            case ConfUnmute: {
                                mUiNotifier.OnUccScheduledMeetingUnmuteParticipantStatus(mid, p, true);
                                break;
                            }
                            // Mute all reaches every participant. The microphone is muted locally
                            // only when the named participant id is our own, and the UI is told
                            // either way.
                            case ConfMuteAll: {
                                // Participant to perform mute all action...
                                if (!TextUtils.isEmpty(meetingInfo.participantId) &&
                                        meetingInfo.participantId.equals(callInfo.participantId)) {
                                    Dlog.logE(TAG, "Meeting ConfMuteAll: Got instruction to mute self.");
                                    mWebRtcImpl.setMuteMicrophone(true);
                                }
                                mUiNotifier.uccOnScheduledMeetingMuteAllNotification(mid, true);
                                break;
                            }
                            // Mirrors mute all: the microphone is unmuted locally only when the
                            // participant id is our own.
                            case ConfUnmuteAll: {
                                // Participant to perform un-mute all action...
                                if (!TextUtils.isEmpty(meetingInfo.participantId) &&
                                        meetingInfo.participantId.equals(callInfo.participantId)) {
                                    Dlog.logE(TAG, "Meeting ConfUnmuteAll: Got instruction to mute self.");
                                    mWebRtcImpl.setMuteMicrophone(false);
                                }
                                mUiNotifier.uccOnScheduledMeetingUnMuteAllNotification(mid, true);
                                break;
                            }
                            // The broadcast flag is set from b, defaulting to false. A 200 code
                            // with empty participant status, or a status of ok, marks the record
                            // active; meetingended ends the call first; any other status is only
                            // reported.
                            case JoinConf: // Confirmation of meeting join
                            {
                                callInfo.setBroadcast(WebRtcUtils.getBoolean(b, false));

                                if (meetingInfo.responseCode == 200 &&
                                        TextUtils.isEmpty(meetingInfo.participantStatus)) {
                                    // Meeting join success...
                                    callInfo.setCbState("active");
                                    mUiNotifier.OnUccScheduledMeetingJoinStatus(mid, "ok", p, r, b, l);
                                } else if (meetingInfo.participantStatus.equalsIgnoreCase("ok")) {
                                    // Meeting join accepted
                                    callInfo.setCbState("active");
                                    mUiNotifier.OnUccScheduledMeetingJoinStatus(mid, meetingInfo.participantStatus, p, r, b, l);
                                } else if (meetingInfo.participantStatus.equalsIgnoreCase("meetingended")) {
                                    // Meeting ended...
                                    mWebRtcImpl.prepareOnCallEnd(callInfo.getId(), true, false, 0, "");
                                    mUiNotifier.OnUccScheduledMeetingJoinStatus(mid, meetingInfo.participantStatus, p, r, b, l);
                                } else {
                                    // Report the join status as received in meetingInfo.participantStatus
                                    mUiNotifier.OnUccScheduledMeetingJoinStatus(mid, meetingInfo.participantStatus, p, r, b, l);
                                }
                                break;
                            }
                            // A removal whose role is host ends the meeting with reason end;
                            // otherwise the reason is empty.
                            case Removedfromconf: {
                                // Removed host ends the meeting...
                                final String reason = r.equalsIgnoreCase("host") ? "end" : "";
                                mWebRtcImpl.processMeetingEnd(mid, reason, false);
                                break;
                            }
                            default:
                                scheduledMeetingEventProcessed = false;
                                break;
                        }
                    }

                    // Meetings that are not scheduled, NoneAndEndOfItem options and unmatched
                    // scheduled options all arrive here.
                    if (!scheduledMeetingEventProcessed) {
                        final WebRTCCommon.WssMultipartContent multipartType = WebRTCCommon.WssMultipartContent.get(meetingInfo.infoType);
                        Dlog.log(TAG, "Meeting multipartType:" + multipartType);

                        // Most callbacks below identify the meeting by the participant conference
                        // id from the message, not by the record's id.
                        final String contactId = meetingInfo.participantConfId;

                        switch (multipartType) {
                            case ConfOneWayVideo:
                                // on pauses and off resumes outgoing video; any other value is
                                // only passed on to the UI.
                                if (meetingInfo.participantStatus.equalsIgnoreCase("on")) {
                                    // Pause outgoing video...
                                    mWebRtcImpl.uccMeetingPauseVideo(contactId);
                                } else if (meetingInfo.participantStatus.equalsIgnoreCase("off")) {
                                    // Resume outgoing video...
                                    mWebRtcImpl.uccMeetingResumeVideo(contactId);
                                }
                                mUiNotifier.uccOnMeetingOneWayVideoStatus(contactId, meetingInfo.participantStatus);
                                break;
                            case ParticipantStatus: {
                                // A literal null string from the server becomes empty before
                                // reporting.
                                if (meetingInfo.participantDisplay != null && meetingInfo.participantDisplay.equalsIgnoreCase("null")) {
                                    // Treat "null" string as empty
                                    Dlog.logE(TAG, "Meeting participantDisplay as null string. Reset to empty");
                                    meetingInfo.participantDisplay = "";
                                }

                                // Empty statuses are ignored. Otherwise a muted or unmuted status
                                // addressed to our own participant id also changes the local
                                // microphone before the status is reported.
                                if (!TextUtils.isEmpty(meetingInfo.participantStatus)) {
                                    if (!TextUtils.isEmpty(meetingInfo.participantId) &&
                                            meetingInfo.participantId.equals(callInfo.participantId)) {
                                        // This is an action for us...
                                        if (meetingInfo.participantStatus.equals("muted")) {
                                            // Mute self...
                                            Dlog.logE(TAG, "Meeting ParticipantStatus: Got instruction to mute self.");
                                            mWebRtcImpl.setMuteMicrophone(true);
                                        } else if (meetingInfo.participantStatus.equals("unmuted")) {
                                            // Un-mute self...
                                            Dlog.logE(TAG, "Meeting ParticipantStatus: Got instruction to unmute self.");
                                            mWebRtcImpl.setMuteMicrophone(false);
                                        }
                                    }

                                    mUiNotifier.uccOnReceivedMeetingParticipantStatus(contactId,
                                            meetingInfo.participantId, meetingInfo.participantDisplay,
                                            meetingInfo.participantStatus);
                                }
                                break;
                            }
                            case ConfWaitingInLobby:
                                mUiNotifier.uccOnMeetingWaitingInLobby(contactId, meetingInfo.participantId,
                                        meetingInfo.participantDisplay, meetingInfo.participantId2);
                                break;
                            case ConfAdmit:
                                mUiNotifier.uccOnMeetingAdmitParticipantStatus(contactId,
                                        meetingInfo.participantId2, meetingInfo.participantAllow, "ok");
                                break;
                            case ConfWave:
                                mUiNotifier.uccOnMeetingWaveStatus(contactId, meetingInfo.participantStatus,
                                        meetingInfo.participantId);
                                break;
                            case ConfSharing:
                                mUiNotifier.uccOnMeetingScreenShareAvailable(contactId, meetingInfo.participantId);
                                break;
                            case ConfChangeHost:
                                // Successfully completed change host action...
                                mUiNotifier.uccOnMeetingChangeHostStatus(contactId, meetingInfo.participantId, "ok");
                                break;
                            case ConfNewHost:
                                mUiNotifier.uccOnMeetingHostChanged(contactId, meetingInfo.participantId);
                                break;
                            case ConfSharingControl: {
                                String errorCause = "";

                                // Sharing control is applied to the app share object for this id.
                                // Unknown statuses and a missing object are only logged, with no
                                // UI event.
                                WebRtcAppShare appShare = WebRtcAppShare.getAppShare(contactId);
                                if (appShare != null) {
                                    if (meetingInfo.participantStatus.equalsIgnoreCase("granted")) {
                                        appShare.setMeetingControl(true);
                                    } else if (meetingInfo.participantStatus.equalsIgnoreCase("revoked")) {
                                        appShare.setMeetingControl(false);
                                    } else {
                                        errorCause = "Unhandled control";
                                    }
                                } else {
                                    errorCause = "Object not found for control";
                                }

                                if (!TextUtils.isEmpty(errorCause)) {
                                    Dlog.log(TAG, "ConfSharingControl fail - " + errorCause);
                                }
                                break;
                            }
                            case ConfAddSfb:
                                mUiNotifier.uccOnMeetingAddSFBStatus(contactId, meetingInfo.participantId,
                                        meetingInfo.participantStatus);
                                break;
                            case WbStatus: {
                                // Any status other than on, in any case, is reported as off.
                                final String status = meetingInfo.participantStatus.equalsIgnoreCase("on") ? "on" : "off";
                                mUiNotifier.uccOnMeetingReceivedWBStatus(contactId, status);
                                break;
                            }
                            // Whiteboard data is routed by the record's session id, not the
                            // conference id, and dropped if no whiteboard is open.
                            case WbData: {
                                // Forward data from packet to wb canvas...
                                final Whiteboard wb = Whiteboard.getWhiteboard(callInfo.sessionId, "");
                                if (wb != null) {
                                    wb.updateDrawObject(meetingInfo.wbData, meetingInfo.participantId);
                                }
                                break;
                            }
                            case ScreenShareEnded:
                                mUiNotifier.uccOnMeetingScreenShareStatus(contactId, "ended");
                                // The native side is told to end screen sharing after the UI is
                                // notified, with false as the second argument.
                                mJniWrapper.MeetingScreenShareEnd(contactId, false);
                                break;
                            case ConfRecord:
                                mUiNotifier.uccOnRecordingStatus(contactId, meetingInfo.participantId,
                                        meetingInfo.participantMode);
                                break;
                            case ConfRecordInfo:
                                mUiNotifier.uccOnRecordingInfo(contactId, meetingInfo.recordClipId,
                                        meetingInfo.recordStartTime, meetingInfo.recordDuration,
                                        meetingInfo.recordType);
                                break;
                            case ConfRecordDelete:
                                mUiNotifier.uccOnMeetingRecordingDeleteStatus(contactId,
                                        meetingInfo.recordClipId, meetingInfo.participantStatus);
                                break;
                            case ConfHostJoined:
                                // Scheduled meeting host has joined the conference call...
                                callInfo.setCbState("active");
                                mUiNotifier.uccOnScheduledMeetingHostJoined(contactId, meetingInfo.participantId);
                                break;
                            case ConfHostInfo:
                                // Host user identifier for the meeting...
                                mUiNotifier.uccOnMeetingHostInfo(contactId, meetingInfo.participantId);
                                break;
                            case ConfLecture: {
                                final String pm = meetingInfo.participantMode;
                                // on or true in any case reports lecture mode on; anything else,
                                // including empty, reports off.
                                final String lectureMode = pm.equalsIgnoreCase("on") || pm.equalsIgnoreCase("true") ? "on" : "off";
                                mUiNotifier.uccOnMeetingLectureModeStatus(contactId, lectureMode);
                                break;
                            }
                            case VideoLayoutInfo: {
                                final List<String> contacts = new ArrayList<>();

                                // Only the URIs of the participants are passed to the UI.
                                if (meetingInfo.participants.size() != 0) {
                                    for (ParticipantList part : meetingInfo.participants) {
                                        contacts.add(part.Uri);
                                    }
                                }

                                mUiNotifier.uccOnVideoLayoutMeetingStatus(
                                        contactId,
                                        meetingInfo.layout,
                                        contacts,
                                        meetingInfo.nextScreenPresent,
                                        meetingInfo.prevScreenPresent);
                                break;
                            }
                            case ParticipantList:
                                mUiNotifier.uccOnMeetingParticipantList(contactId, meetingInfo.participants);
                                break;
                            default:
                                // Content types not matched above are judged by the overall
                                // meeting status, lowercased.
                                switch (meetingInfo.status.toLowerCase()) {
                                    case "inprogress":
                                    case "connected":
                                        // In-progress or connected makes a scheduled meeting
                                        // active and reports a join under the record's id;
                                        // meetings that are not scheduled are only logged.
                                        if (callInfo.isScheduledMeeting()) {
                                            final String b = meetingInfo.broadcast;
                                            callInfo.setCbState("active");
                                            callInfo.setBroadcast(WebRtcUtils.getBoolean(b, false));
                                            // Meeting joined...
                                            mUiNotifier.OnUccScheduledMeetingJoinStatus(callInfo.getId(), "ok",
                                                    meetingInfo.participantId, meetingInfo.participantStatus, b,
                                                    meetingInfo.lobby);
                                        } else {
                                            Dlog.log(TAG, "handleWssJson " + meetingInfo.status + ", uccOnStartMeetingStatus req?");
                                        }
                                        break;
                                    // An incoming meeting that fails reports a join failure when
                                    // scheduled; otherwise it reports a start failure, is removed
                                    // from the controller and ended on the native side. An
                                    // outgoing meeting runs the local end path first and then
                                    // reports the same failure kinds.
                                    case "failed": {
                                        final String b = meetingInfo.broadcast;
                                        // Meeting failed to start...
                                        if (callInfo.isIncoming()) {
                                            if (callInfo.isScheduledMeeting()) {
                                                mUiNotifier.OnUccScheduledMeetingJoinStatus(callInfo.getId(),
                                                        "fail", "", "", b, meetingInfo.lobby);
                                            } else {
                                                mUiNotifier.uccOnStartMeetingStatus(callInfo.getId(), "fail");
                                                // Remove session and tell the platform the session has terminated...
                                                WebRtcSessionController.removeCallInfo(callInfo.getId());
                                                mJniWrapper.MeetingEnd(callInfo.getId());
                                            }
                                        } else {
                                            mWebRtcImpl.prepareOnCallEnd(callInfo.getId(), true, false, 0, "");

                                            if (callInfo.isScheduledMeeting()) {
                                                mUiNotifier.OnUccScheduledMeetingJoinStatus(callInfo.getId(), "fail", "", "", b, meetingInfo.lobby);
                                            } else {
                                                mUiNotifier.uccOnStartMeetingStatus(callInfo.getId(), "fail");
                                            }
                                        }
                                        break;
                                    }
                                    default:
                                        Dlog.logE(TAG, "handleWssJson Meeting unhandled/ignored meetingInfo:" + callInfo);
                                        break;
                                }
                                break;
                        }
                    }
                }

                break;
            }
            case Generic: {
                final WebRtcWssGenericInfo wssGenericInfo = (WebRtcWssGenericInfo) wssInfo;

                wssGenericInfo.normalize();

                // push-message carries log text for the UI and needs no session.
                if (wssGenericInfo.infoType.equals("push-message")) {
                    mUiNotifier.uccOnLogsNotification(wssGenericInfo.message);
                } else {
                    WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(wssGenericInfo.sessionId);

                    // Without a matching session, non-empty exception text is attached to the most
                    // recent call record, if any. With a match the text is always copied, even
                    // when empty.
                    if (callInfo == null) {
                        // Not a direct session access - just save exception text to latest call session...
                        if (!TextUtils.isEmpty(wssGenericInfo.exceptionText)) {
                            callInfo = WebRtcSessionController.getLastCallInfo();
                            if (callInfo != null) {
                                callInfo.exceptionText = wssGenericInfo.exceptionText;
                            }
                        }
                    } else {
                        callInfo.exceptionText = wssGenericInfo.exceptionText;

                        switch (callInfo.getFeatureType()) {
                            case AudioVideo: {
                                // A null static transfer info counts as no transfer.
                                boolean isTransfer = WebRtcCallInfo.callTransferInfo != null ?
                                        WebRtcCallInfo.callTransferInfo.IsCallTransfer : false;
                                Dlog.log(TAG, "handleWssJson isTransfer:" + isTransfer);
                                // An attended transfer is reported as InProgress only for a
                                // Connected diversionAddress event with code 200 while a transfer
                                // is under way.
                                if (wssGenericInfo.infoType.equals("diversionAddress") &&
                                        wssGenericInfo.status.equalsIgnoreCase("Connected") &&
                                        wssGenericInfo.responseCode == 200 && isTransfer) {
                                    WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(
                                            WebRtcHttpRequestType.VvoipSessionTransferAttendedStatus,
                                            callInfo.sessionId, "InProgress", "EMPTY");
                                    urlInfo.extras = callInfo.getId();
                                    WebRtcHttpManager.getInstance().add(urlInfo);
                                }
                                break;
                            }
                            // Meeting sessions re-enter handleWssJson with a meeting info built
                            // from the generic info.
                            case Meeting: {
                                // Process meeting via wss...
                                final WebRtcWssMeetingInfo wssMeetingInfo = new WebRtcWssMeetingInfo(wssGenericInfo);
                                handleWssJson(wssMeetingInfo);
                                break;
                            }
                            case AppShare: {
                                final HashMap<String, String> map = new HashMap<>();

                                map.put("callid", callInfo.getId());
                                map.put("sessionid", callInfo.sessionId);

                                // Declined and Terminated are both reported as failed; any other
                                // status is passed through unchanged.
                                if (wssGenericInfo.status.equalsIgnoreCase("Declined") ||
                                        wssGenericInfo.status.equalsIgnoreCase("Terminated")) {
                                    map.put("sessionstatus", "failed");
                                } else {
                                    map.put("sessionstatus", wssGenericInfo.status);
                                }

                                handleScreenShare(map);
                                break;
                            }
                            default:
                                Dlog.logE(TAG, "handleWssJson callInfo:" + callInfo);
                                break;
                        }
                    }
                }
                break;
            }
        }
    }

	/**
	 * Applies respond events to a chat setup found by passing the session id as both lookup keys.
	 * Null ids and statuses become empty strings, so a missing value leads to no setup or to the
	 * default case. Only the respond status is acted on.
	 */
	private void handleChat(HashMap<String, String> map) {
		String sessionId = map.get("sessionid");
		String sessionStatus = map.get("sessionstatus");
		
		if (sessionId == null)
			sessionId = "";
		
        if (sessionStatus == null)
            sessionStatus = "";
        sessionStatus = sessionStatus.toLowerCase();
		
        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, sessionId);
		if (chatSetup == null) {
			Dlog.log(TAG, "handleCallback ignored chatSetup is null");
			return;
		}
		
		switch (sessionStatus) {
		case "respond":
			String type = map.get("type");
			if (type == null)
				type = "";
			type = type.toLowerCase();
			
			switch (type) {
			case "accepted":
                // Acceptance marks the setup active. A whiteboard session object is created once
                // per setup, with the implementation's whiteboard activity, and reused on repeated
                // accepts.
                chatSetup.status = WebRtcCallState.Active;
                if (chatSetup.isWhiteboard()) {
                    if (chatSetup.mWbSession == null) {
                        chatSetup.mWbSession = new WhiteboardSession(mWebRtcImpl.mWBActivity, chatSetup.getInternalId(), chatSetup.getRemoteUri());
                    } else {
                        Dlog.log(TAG, "WB accepted Already created wbSession");
                    }

                    mUiNotifier.uccOnReceivedWBActive(chatSetup.getInternalId());
                } else {
                    final String resourceURL = map.get("resourceurl");
                    mUiNotifier.uccOnSetupChatStatus(chatSetup.getInternalId(), "ok", resourceURL);
                }
				break;
			case "declined":
			case "fail":
			case "sessioncancelled": {
                // Declines, failures and cancellations mark the setup failed and report through
                // the callback for its kind: whiteboard reject, group chat fail or chat setup
                // fail.
                chatSetup.status = WebRtcCallState.Failed;

                if (chatSetup.isWhiteboard()) {
                    Whiteboard whiteboard = Whiteboard.getWhiteboard(chatSetup.getExternalId(), "");
                    if (whiteboard != null) {
                        // Signal whiteboard end...
                        whiteboard.sendKeepAlive(-1);
                    }
                    mUiNotifier.uccOnReceivedWBRejected(chatSetup.getInternalId());
                } else if (chatSetup.isConference()) {
                    mUiNotifier.uccOnGroupChatStatus(chatSetup.getInternalId(), "fail", "");
                } else {
                    mUiNotifier.uccOnSetupChatStatus(chatSetup.getInternalId(), "fail", "");
                }
                break;
            }
			case "sent":
			case "displayed":
			case "read":
			case "delivered":
			    // Message status updates apply to chats only; whiteboard setups ignore them, and a
			    // message unknown to the setup is ignored too.
			    if (!chatSetup.isWhiteboard()) {
			        // Chat...
                    WebRtcChatInfo msg;
                    final String messageId = map.get("messageid");
                    final String resourceURL = map.get("resourceurl");
                    final String participantHref = map.get("participanthref");

				    msg = chatSetup.getMessage(messageId, messageId);
				    if (msg != null) {
                        // displayed is stored and reported as read, so the UI only sees sent, read
                        // or delivered.
                        if (type.equalsIgnoreCase("displayed")) {
                            type = "read";
                        }
                        msg.status = type;
                        String remoteUri = chatSetup.getRemoteUri();
                        // When the setup has no remote URI, the participant href identifies who
                        // changed the status.
                        if (TextUtils.isEmpty(remoteUri) && !TextUtils.isEmpty(participantHref)) {
                            remoteUri = participantHref;
                        }
                        mUiNotifier.uccOnSendChatNotification(chatSetup.getInternalId(),
                                msg.getInternalId(), remoteUri, type, messageId,
                                chatSetup.getLineInfo(), resourceURL, 200);
                    }
                }
				break;
			default:
				Dlog.log(TAG, "handleChat unhandled respond type:" + type);
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Works in three passes over the lowercased session status. The first validates and forwards
	 * SDP and transfer steps as HTTP requests and returns early for those; the second updates the
	 * record's callback state; the third raises UI events. Connectivity failures are reported
	 * before any call lookup.
	 */
	private void handleAvCall(HashMap<String, String> map) {
		String callId = map.get("callid");
		String sessionType = map.get("sessiontype");
		String sessionStatus = map.get("sessionstatus");
		String fromUri = map.get("from");
		
		if (sessionStatus == null)
			sessionStatus = "";
		if (sessionType == null)
			sessionType = "";
		
		sessionStatus = sessionStatus.toLowerCase();
		sessionType = sessionType.toLowerCase();

        // These connectivity errors are raised even when the call id is empty or unknown, since
        // this runs before the id checks.
        if (sessionStatus.equalsIgnoreCase("failed")) {
            String connectivityEventType = map.get("connectivityevent");
            if (connectivityEventType != null && !TextUtils.isEmpty(connectivityEventType)) {
                if (connectivityEventType.equalsIgnoreCase("stunFailure")) {
                    mUiNotifier.uccOnConnectivityEventError(
                            "stunFailure", "");
                } else if (connectivityEventType.equalsIgnoreCase("iceGatheringFailure")) {
                    mUiNotifier.uccOnConnectivityEventError(
                            "iceGatheringFailure", "");
                } else if (connectivityEventType.equalsIgnoreCase("dtlsFailure")) {
                    mUiNotifier.uccOnConnectivityEventError(
                            "dtlsFailure", "");
                }
            }
        }
		
		Dlog.log(TAG, "handleAvCall callId:" + callId + ", sessionType:" + sessionType + ", sessionStatus:" + sessionStatus + ", fromUri:" + fromUri);
		
		if (TextUtils.isEmpty(callId)) {
		    Dlog.logE(TAG, "Call callId is empty");
		    return;
		}
		
		WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);
		
		// Apart from new requests, a status for an unknown call id makes the native side end that
		// call and is otherwise ignored.
		if (callInfo == null &&
				!sessionStatus.equals("request") && !sessionStatus.equals("earlyrequest")) {
			// Current status does not match request and we don't have an existing callInfo... something is wrong - ignore
			Dlog.logE(TAG, "handleAvCall callInfo is not available");
			mJniWrapper.CallEnd(callId);
			return;
		}

		String receiverAddress;
		String receiverName;
		String originatorName;
		String alertUser;
		String sdp;
		String sessionId;
		WebRtcUrlInfo urlInfo;
		String extra;
		
		switch (sessionStatus) {
		case "earlyrequest":
		case "request":
            // A request creates the record when it is missing; video is enabled only for session
            // type video.
            boolean isVideo = sessionType.equalsIgnoreCase("video");

			if (callInfo == null) {
				callInfo = WebRtcSessionController.createCallInfo(callId, fromUri, WebRTCCommon.FeatureType.AudioVideo);
			}
			callInfo.setVideoEnabled(isVideo);
			callInfo.setUriInfo(fromUri, WebRtcImpl.mLoginInfo.tuid);

			sessionId = map.get("sessionid");
            String sendringing = map.get("sendringing");
            String serverInfoRef = map.get("callobjectref");
            boolean isSna = false;
            // The call object reference is base64 decoded and checked for vvoip/vvoip, and the
            // result selects the resource URL form via setResourceURL. A decode failure leaves
            // isSna false.
            if (!TextUtils.isEmpty(serverInfoRef)) {
                try {
                    String objRef = WebRtcUtils.base64Decode(serverInfoRef);
                    if (!TextUtils.isEmpty(objRef)) {
                        Dlog.log(TAG, "handleAvCall callObjectRef:" + objRef);
                        isSna = objRef.contains("vvoip/vvoip");
                    }
                } catch (Exception e) {
                    // Undecodable reference - not treated as vvoip
                }
            }
			if (sessionId == null)
				sessionId = "";
	        callInfo.sessionId = sessionId;
	        callInfo.setResourceURL(sessionId, isSna);
	        callInfo.recordBearerInfo(WebRtcImpl.mContext);
	        // A 180 ringing status is queued only when sendringing is exactly true.
	        if (!TextUtils.isEmpty(sendringing) && sendringing.equals("true")) {
    			urlInfo = WebRtcHttpBuilder.get(
    					WebRtcHttpRequestType.VvoipSessionStatus180, sessionId);
    			urlInfo.extras = callId;
    			WebRtcHttpManager.getInstance().add(urlInfo);
	        }
			break;
		// The SDP statuses from here are relayed as HTTP requests, mostly keyed by the record's
		// session id, and they return, skipping the state and UI passes. Their SDP arrives base64
		// encoded and is decoded first.
		case "earlyanswersdp":
			sdp = map.get("sdp");
			extra = map.get("extra");
			String lSdp = WebRtcUtils.base64Decode(sdp);
			urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionStatus183AnswerSdp, callInfo.sessionId, lSdp);
			urlInfo.extras = callId;
			WebRtcHttpManager.getInstance().add(urlInfo);
			return;
        case "earlydtlsconnected":
            urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionStatusEarlyDtlsConnected, callInfo.sessionId);
            urlInfo.extras = callId;
            WebRtcHttpManager.getInstance().add(urlInfo);
            return;
		case "offersdp":
			sdp = map.get("sdp");
			extra = map.get("extra");
			String lSdpRaw = WebRtcUtils.base64Decode(sdp);
			// An emergency offer is built from the call id and related session; other offers also
			// carry originator and remote URI. Either way SDPOfferSent is set before queuing.
			if (extra != null && extra.equalsIgnoreCase("emergencycall")) {
				urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.EmergencyCall, callId, lSdpRaw, callInfo.relatedSessionId);
			} else {
				urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionStatusOfferSdp, lSdpRaw, callInfo.relatedSessionId, callInfo.originator, callInfo.remoteUri, callId);
			}
			callInfo.SDPOfferSent = true;
			urlInfo.extras = callId;
			WebRtcHttpManager.getInstance().add(urlInfo);
			return;
		case "calltransfersdp":
			sdp = map.get("sdp");
			String lSdpRaw1 = WebRtcUtils.base64Decode(sdp);
			urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferOffer, callInfo.sessionId, "InProgress", lSdpRaw1);
			urlInfo.extras = callId;
			WebRtcHttpManager.getInstance().add(urlInfo);
			callInfo.isCallTransferOrSwitchDevice = true;
			return;
		case "calltransferanswersdp": {
			sdp = map.get("sdp");
			String lSdpRaw11 = WebRtcUtils.base64Decode(sdp);
			urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferAnswer, callInfo.sessionId, lSdpRaw11);
			urlInfo.extras = callId;
			WebRtcHttpManager.getInstance().add(urlInfo);
            // When the transfer target is named, its address and name update the UI and the update
            // time is recorded; an unhold arriving within 500 ms of that time is deferred.
            final String receiverAddr = map.get("transferTargetAddress");
            final String receiverName1 = map.get("transferTargetName");
            if (!TextUtils.isEmpty(receiverAddr)) {
                callInfo.lastRemoteCallInfoUpdatedTimestamp = System.currentTimeMillis();
                mUiNotifier.uccOnRemoteCallInfoUpdated(callId, receiverAddr, receiverName1);
            }
			return;
		}
		case "answersdp":
			    sdp = map.get("sdp");
			    extra = map.get("extra");
			    String lSdpRaw3 = WebRtcUtils.base64Decode(sdp);
			    
			    // handoff in extra, in any case, selects the handoff variant of the answer
			    // request.
			    if (extra != null && extra.equalsIgnoreCase("handoff")) {
			        urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionStatusAnswerSdpHandoff, callInfo.sessionId, lSdpRaw3);
			    } else {
			        urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionStatusAnswerSdp, callInfo.sessionId, lSdpRaw3);
			    }
			    
			    urlInfo.extras = callId;
			    WebRtcHttpManager.getInstance().add(urlInfo);
			    return;
		case "addvideooffersdp":
		case "dropvideooffersdp":
			// The status string alone decides upgrade versus downgrade; the rest of the request is
			// built the same way.
			boolean isAddVideo = sessionStatus.equals("addvideooffersdp");
			sdp = map.get("sdp");
			String lSdpRaw2;
			lSdpRaw2 = WebRtcUtils.base64Decode(sdp);
			
			if (isAddVideo) {
				urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionAddVideoSdp, callInfo.sessionId, lSdpRaw2, "VideoUpgrade");
			} else {
				urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionDropVideoSdp, callInfo.sessionId, lSdpRaw2, "VideoDowngrade");
			}
			urlInfo.extras = callId;
			WebRtcHttpManager.getInstance().add(urlInfo);
			return;
		case "addvideoanswersdp":
		case "dropvideoanswersdp":
			boolean isAddVideoAnswer = sessionStatus.equals("addvideoanswersdp");
			sdp = map.get("sdp");
			String lSdpRaw21;
			lSdpRaw21 = WebRtcUtils.base64Decode(sdp);
			
			if (isAddVideoAnswer) {
				urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionAddVideoAnswerSdp, callInfo.sessionId, lSdpRaw21, "VideoUpgrade");
			} else {
				urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionDropVideoAnswerSdp, callInfo.sessionId, lSdpRaw21, "VideoDowngrade");
			}
			urlInfo.extras = callId;
			WebRtcHttpManager.getInstance().add(urlInfo);
			return;
		case "reject":
		case "ended":
			// reject and ended run the end path and then continue to the state and UI passes.
			mWebRtcImpl.prepareOnCallEnd(callId, true, false, 0, "");
			break;
		case "timeout":
		    // timeout passes true as the third argument, where reject and ended pass false.
		    mWebRtcImpl.prepareOnCallEnd(callId, true, true, 0, "");
			break;
		case "failed":
			String action = map.get("action");
			// A failure tied to a mid-call action is only logged and stops here. Otherwise the
			// call is ended when both the last bearer change and the last handoff start are more
			// than 30000 ms old; within that window the session is treated as expired instead. For
			// example, a bearer change 10 s ago leads to session expiry.
			if (!TextUtils.isEmpty(action)) {
				Dlog.log(TAG, "Middle call feature failed - " + action);
				return;
			} else if (System.currentTimeMillis() - mWebRtcImpl.mLastBearerChangeTimestamp > 30000 &&
			        System.currentTimeMillis() - mWebRtcImpl.mLastHandoffStartedTimestamp > 30000) {
			    mWebRtcImpl.prepareOnCallEnd(callId, true, true, 0, "");
			} else {
			    mWebRtcImpl.onReceivedSessionExpired(true, false);
			}
			break;
		case "holdsdp":
			String hSdp = map.get("sdp");
			String hNoteFrom = map.get("bywhom");
			String thisIsUnHold = map.get("thisIsUnHold");
			String correctedSdp = WebRtcUtils.base64Decode(hSdp);
			// Hold and unhold posts are serialized per call. While one is in flight, the new
			// request is parked in the single postToBeSynced slot and not sent; otherwise the
			// in-flight flag is set before sending.
			boolean delayRequest = callInfo.holdPostInProcessing;
			
			// Remote holds mark the record and the transfer info. A decoded SDP containing Resume,
			// with a named transfer target, also updates the remote party shown in the UI.
			if (hNoteFrom != null && hNoteFrom.equalsIgnoreCase("remote")) {
				callInfo.isRemoteHoldInProgress = true;
				if (WebRtcCallInfo.callTransferInfo.IsCallTransfer) {
					WebRtcCallInfo.callTransferInfo.IsHold = true;
				}
				if (correctedSdp.contains("Resume")) {
				    final String receiverAddr = map.get("transferTargetAddress");
				    final String receiverName1 = map.get("transferTargetName");
				    if (!TextUtils.isEmpty(receiverAddr)) {
				        callInfo.lastRemoteCallInfoUpdatedTimestamp = System.currentTimeMillis();
				        mUiNotifier.uccOnRemoteCallInfoUpdated(callId, receiverAddr, receiverName1);
				    }
				}
			}
			// thisIsUnHold equal to true picks unhold over hold, and bywhom equal to remote picks
			// the received variant over the sent one.
			if (thisIsUnHold != null && thisIsUnHold.equals("true")) {
				if (hNoteFrom != null && hNoteFrom.equalsIgnoreCase("remote")) {
					urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionStatusUnholdReceived, callInfo.sessionId, correctedSdp, hNoteFrom);
				} else {
					urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionStatusUnholdSent, callInfo.sessionId, correctedSdp, hNoteFrom);
				}
			} else {
				if (hNoteFrom != null && hNoteFrom.equalsIgnoreCase("remote")) {
					urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionStatusHoldReceived, callInfo.sessionId, correctedSdp, hNoteFrom);
				} else {
					urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionStatusHoldSent, callInfo.sessionId, correctedSdp, hNoteFrom);
				}
			}
			urlInfo.extras = callId;
			if (delayRequest) {
				// A hold post is still in progress - send this one once it completes
				callInfo.postToBeSynced = urlInfo;
				Dlog.log(TAG, "This request MUST BE SYNCED!");
				return;
			} else {
				callInfo.holdPostInProcessing = true;
			}
			
			WebRtcHttpManager.getInstance().add(urlInfo);
			return;
		case "holdupdatedsdp":
			String hSdp1 = map.get("sdp");
			String hNoteFrom1 = map.get("bywhom");
			String correctedSdp1 = WebRtcUtils.base64Decode(hSdp1);
			
			urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionStatusHoldUpdated, callInfo.sessionId, correctedSdp1, hNoteFrom1);
			urlInfo.extras = callId;
			WebRtcHttpManager.getInstance().add(urlInfo);
			return;
        case "transfermusiconhold":
            String hSdp10 = map.get("sdp");
            String hNoteFrom10 = map.get("bywhom");
            String correctedSdp10 = WebRtcUtils.base64Decode(hSdp10);

            urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferMusicOnHold, callInfo.sessionId, correctedSdp10, hNoteFrom10);
            urlInfo.extras = callId;
            WebRtcHttpManager.getInstance().add(urlInfo);
            return;
		case "attendedtransferconnected":
		    final String receiverAddr = map.get("transferTargetAddress");
		    final String receiverName1 = map.get("transferTargetName");
            // The attended transfer connection reports the new party when named, fires unhold and
            // clears both hold flags before queuing the connected request.
            if (!TextUtils.isEmpty(receiverAddr)) {
                mUiNotifier.uccOnRemoteCallInfoUpdated(callId, receiverAddr, receiverName1);
            }

		    mUiNotifier.uccOnReceivedCallUnhold(callId);

		    if (callInfo != null) {
		        callInfo.isHoldOn = false;
		        callInfo.isRemoteHoldOn = false;
		    }

		    hSdp = map.get("sdp");
		    hNoteFrom = map.get("bywhom");
		    correctedSdp = WebRtcUtils.base64Decode(hSdp);

		    urlInfo = WebRtcHttpBuilder.get(
		            WebRtcHttpRequestType.VvoipSessionTransferAttendedConnected,
		            callInfo.sessionId, correctedSdp, hNoteFrom);

		    urlInfo.extras = callId;
		    WebRtcHttpManager.getInstance().add(urlInfo);
		    return;
		case "pause":
		case "resume":
		case "hold":
		case "unhold":
		case "mute":
		case "unmute":
			// In-call actions are ignored unless the call is active; active calls fall through to
			// the break shared with the statuses below.
			if (!callInfo.isActive()) {
				Dlog.log(TAG, "CALL ignored due to is not active. incall action:" + sessionStatus);
				return;
			}
		case "accept":
		case "active":
		case "ringing":
		case "videoadded":
		case "videodropped":
			// no log 'ignored'
			break;
		// Unknown statuses are logged and end handling before any state change.
		default:
			Dlog.log(TAG, "CALL unhandled sessionStatus:" + sessionStatus);
			return;
		}
		
		// These statuses are stored verbatim as the callback state. accept is stored only when the
		// call is not already active, so a late accept cannot move an active call back.
		switch (sessionStatus) {
		case "earlyrequest":
		case "request":
		case "active":
		case "timeout":
		case "reject":
		case "ended":
		case "failed":
			// change call state
			callInfo.setCbState(sessionStatus);
			break;

		case "accept":
			if (!callInfo.isActive())
				callInfo.setCbState(sessionStatus);
			break;

		default:
			break;
		}
		
		Dlog.log(TAG, "CALL callInfo:" + callInfo);
		
		switch (sessionStatus) {
		case "earlyrequest":
		case "request":
			// Missing receiver name and address fall back to the values saved from the last
			// sessionInvitationNotification. Both saved fields are cleared here whether used or
			// not, so they apply to one request only.
			receiverName = map.get("receivername");
			if (TextUtils.isEmpty(receiverName) && !TextUtils.isEmpty(mSaveReceiverName)) {
				receiverName = mSaveReceiverName;
			}

			mSaveReceiverName = null;
			receiverAddress = map.get("receiveraddress");
			if (TextUtils.isEmpty(receiverAddress) && !TextUtils.isEmpty(mSaveReceiverAddress)) {
				receiverAddress = mSaveReceiverAddress;
			}

			mSaveReceiverAddress = null;
			originatorName = map.get("originatorname");
			alertUser = map.get("alertuser");
			
			callInfo.originatorName = originatorName;

			callInfo.setTerminatorSD(receiverAddress);
			Dlog.log(TAG, "callInfo.setTerminatorSD:" + receiverAddress);

			// The UI is alerted only when alertuser is exactly true; a session type containing
			// video selects the video callback.
			if (!TextUtils.isEmpty(alertUser) && alertUser.equals("true")) {
			    if (sessionType.contains("video")) {
			        // Signal this is an incoming video call...
			        mUiNotifier.uccOnReceivedNewVideoCall(fromUri, callId, receiverAddress,
			                receiverName,callInfo.relatedSessionId,originatorName);
			    } else {
			        mUiNotifier.uccOnReceivedNewCall(fromUri, callId, receiverAddress,
			                receiverName,callInfo.relatedSessionId,originatorName);
			    }
			}

			break;
		case "ringing":
			String statusType = map.get("statustype");
			String statuscode = map.get("statuscode");
			Dlog.log(TAG, "CALL statusType:"+statusType+", statusCode:"+statuscode);
			// Ringing is always reported as 180 InProgress; statustype and statuscode are only
			// logged.
			mUiNotifier.uccOnReceivedCallStatus(callId, 180, "InProgress", "");
			break;
		case "accept":
			// On accept, video state is reported first: added if enabled, or dropped if the call
			// started as video but is now audio.
			if (callInfo.isVideoEnabled()) {
				mUiNotifier.uccOnReceivedCallVideoAdded(callId);
			} else if (callInfo.isInitiatedAsVideoCall) {
				mUiNotifier.uccOnReceivedCallVideoDropped(callId, null);
			}

			// An unhold deferred by the unhold case is delivered now and its flag cleared.
			if (callInfo.unHoldIndicationDelayedInTransfer) {
			    Dlog.log(TAG, "This unHold callback was delayed to match Media start!");
                mUiNotifier.uccOnReceivedCallUnhold(callId);
                callInfo.unHoldIndicationDelayedInTransfer = false;
			}

			mUiNotifier.uccOnReceivedCallStatus(callId, 200, "Connected", "");
			break;
		case "active":
            // Video is assumed when either the session type or the record says so.
            if (sessionType.contains("video") || callInfo.isVideoEnabled()) {
                mUiNotifier.uccOnReceivedVideoCallActive(callId);
                // The first time a transferred or device-switched call goes active with video, the
                // time is saved; a videodropped within 100 ms of it is not reported.
                if (callInfo.isCallTransferOrSwitchDevice) {
                    if (callInfo.callTransferActiveTimestamp == 0) {
                        // Save call active timestamp for call transfer / switch device video flow...
                        callInfo.callTransferActiveTimestamp = System.currentTimeMillis();
                    }
                }
                WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(callId);
                if (videoBridge != null) {
                    videoBridge.setPreviewMode(false);
                }
			} else {
			    // An audio activation clears any video flag left on the record.
			    if (callInfo.isVideoEnabled()) {
			        callInfo.setVideoEnabled(false);
			    }
				mUiNotifier.uccOnReceivedCallActive(callId);
				
				String acceptAsAudio = map.get("extra");
				long dropVideoDelay = WebRtcUtils.getLong(map.get("dropvideodelay"), -1L);

				Dlog.log(TAG, "handleAvCall active extra:" + acceptAsAudio + ", dropVideoDelay:" + dropVideoDelay);
				
				// When the peer accepted as audio and a positive delay is given, video is removed
				// on the native side after that many milliseconds. A missing or unparsable delay
				// defaults to -1 and skips the removal.
				if (acceptAsAudio != null && acceptAsAudio.equals("acceptasaudio")) {
					// Call accepted as audio - drop video after delay
					if (dropVideoDelay > 0) {
						final String cid = callId;
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mJniWrapper.CallRemoveVideo(cid, true, true);
							}
						}, dropVideoDelay);
					}
				}
			}
			
			// A mute set before activation is applied again on the native side.
			if (callInfo.isMuteOn) {
			    // Mute just changed state to active...
			    mJniWrapper.CallMute(callId, true);
			}
			
			// If video was paused, the bridge's prepareToStop is called with true and false.
			if (callInfo.isPauseVideo) {
			    WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(callId);
			    if (videoBridge != null) {
			        videoBridge.prepareToStop(true, false);
			    }
			}

			// Stored DTMF sequences are scheduled once the call is active.
			handleAutoDtms(callInfo);
			break;
		case "reject":
			mUiNotifier.uccOnReceivedCallRejected(callId);
			break;
		case "timeout":
		case "ended":
			mUiNotifier.uccOnReceivedCallEnd(callId);
			break;
		// Call end is shown only outside the 30000 ms bearer-change and handoff windows, matching
		// the first pass, which started session expiry inside them.
		case "failed":
            if (System.currentTimeMillis() - mWebRtcImpl.mLastBearerChangeTimestamp > 30000 &&
                    System.currentTimeMillis() - mWebRtcImpl.mLastHandoffStartedTimestamp > 30000) {
			mUiNotifier.uccOnReceivedCallEnd(callId);
		    }
			break;
		case "hold":
			mUiNotifier.uccOnReceivedCallHold(callId);
			break;
		// Unhold is withheld if the remote call info changed within the last 500 ms, and is
		// delivered on the next accept instead. For example, an update 200 ms ago defers it, while
		// one 800 ms ago does not.
		case "unhold":
			// Ensure call transfer sequence has completed before firing unhold indication...
			if (System.currentTimeMillis() - callInfo.lastRemoteCallInfoUpdatedTimestamp > 500L) {
			    mUiNotifier.uccOnReceivedCallUnhold(callId);
			} else {
			    callInfo.unHoldIndicationDelayedInTransfer = true;
			}
			break;
		case "videoadded":
			// Video added enables video even on inactive calls, but the UI is notified only when
			// the call is active. Notification is skipped once for transfers started as video,
			// which clears the transfer flag, or when a preceding transfer drop armed the skip.
			callInfo.setVideoEnabled(true);
			if (callInfo.isActive()) {
				if (callInfo.isInitiatedAsVideoCall && callInfo.isCallTransferOrSwitchDevice) {
					callInfo.isCallTransferOrSwitchDevice = false;
				} else if (!callInfo.skipNextVideoUpgradeDueToTransferFlows) {
					mUiNotifier.uccOnReceivedCallVideoAdded(callId);
				}
				
				if (callInfo.isMuteOn) {
	                // Mute just changed state to active...
	                mJniWrapper.CallMute(callId, true);
	            }
			}
			// The skip flag lasts for a single videoadded only.
			callInfo.skipNextVideoUpgradeDueToTransferFlows = false;

            WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(callId);
            if (videoBridge != null) {
                videoBridge.setPreviewMode(false);
            }
			break;
		case "videodropped":
		    String statusCode = map.get("statuscode");
		    
		    Dlog.log(TAG, "videodropped : statusCode:" + statusCode);

		    videoBridge = WebRtcVideoBridge.getVideoBridge(callId);

			// On active calls with a bridge, resources are freed here unless the call started as
			// video and is in a transfer or device switch.
			if ((!callInfo.isInitiatedAsVideoCall || !callInfo.isCallTransferOrSwitchDevice) &&
				 callInfo.isActive() && videoBridge != null) {
                // stop and free resources
                videoBridge.prepareToStop(true, true);
                videoBridge.videoDropped(true);
			}

            // The drop reason is set only when the native side reports bandwidth as the cause.
            String dropReason =
                    mJniWrapper.IsVideoDroppedDueToBandwidth(callId) ?
                            VIDEO_DROP_CAUSE : null;

            Dlog.log(TAG, "callInfo.isActive(): " +
                    callInfo.isActive() + ", callInfo.isInitiatedAsVideoCall: " +
                    callInfo.isInitiatedAsVideoCall + ", callInfo.isCallTransferOrSwitchDevice: " +
                    callInfo.isCallTransferOrSwitchDevice + ", callInfo.isVideoEnabled(): " +
                    callInfo.isVideoEnabled());

            boolean skipNotifyForOneDrop = false;
            if (callInfo.isActive()) {
                // Call is currently active... call transfer or switch device flow can auto downgrade
                Dlog.log(TAG, "System.currentTimeMillis(): " + System.currentTimeMillis() +
                        ", callInfo.callTransferActiveTimestamp: " +
                        callInfo.callTransferActiveTimestamp);

                // A drop within 100 ms of a transfer or switch going active, while video is still
                // enabled, is not reported, keeps video enabled and arms the skip for the next
                // videoadded. When callTransferActiveTimestamp is 0 the difference equals the
                // whole clock value, so the drop is reported.
                if (callInfo.isVideoEnabled() &&
                        System.currentTimeMillis() -
                                callInfo.callTransferActiveTimestamp < 100L) {
                    // Skip video drop notification within 100 ms of media becoming active...
                    callInfo.skipNextVideoUpgradeDueToTransferFlows = true;
                    skipNotifyForOneDrop = true;
                }

                if (!skipNotifyForOneDrop) {
                    // Notify to developer as expected!
                    mUiNotifier.uccOnReceivedCallVideoDropped(callId, dropReason);

                    if (videoBridge != null) {
                        // stop and free resources
                        videoBridge.prepareToStop(true, true);
                        videoBridge.videoDropped(true);
                    }

                    callInfo.setVideoEnabled(false);
                }

                if (callInfo.isMuteOn) {
                    // Mute just changed state to active...
                    mJniWrapper.CallMute(callId, true);
                }
            } else {
                // On a call not yet active, a 200 code means the call connected without video: it
                // becomes active, and the UI receives drop, connected and active events in that
                // order.
                if (!TextUtils.isEmpty(statusCode) && statusCode.equals("200")) {
                    // Signal that the incoming call is now active...
                    callInfo.setCbState("active");
                    mUiNotifier.uccOnReceivedCallVideoDropped(callId, dropReason);
                    mUiNotifier.uccOnReceivedCallStatus(callId, 200, "Connected", null);
                    mUiNotifier.uccOnReceivedCallActive(callId);
                    if (callInfo.isMuteOn) {
                        // Mute just changed state to active...
                        mJniWrapper.CallMute(callId, true);
                    }
                    if(videoBridge != null){
                        // stop and free resources
                        videoBridge.prepareToStop(true, true);
                        videoBridge.videoDropped(true);
                    }
                }
                // Video is turned off on a call that is not active, whatever the status code.
                callInfo.setVideoEnabled(false);
            }
            break;

		default:
			break;
		}

        // After any accept or active with video enabled, the bridge leaves preview mode.
        if (callInfo.isVideoEnabled() &&
                (sessionStatus.equals("accept") || sessionStatus.equals("active"))) {
            WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(callId);
            if (videoBridge != null) {
                videoBridge.setPreviewMode(false);
            }
        }
	}

    /**
     * Schedules each stored DTMF string with a cumulative delay of 50 ms per unit of its paired
     * count. For example, pairs 1 with 20 and then 23 with 10 fire at 1000 ms and 1500 ms. Each
     * runnable first checks that the call still exists by id, so sequences for ended calls are
     * dropped.
     */
    private void handleAutoDtms(final WebRtcCallInfo callInfo) {
        try {
            Dlog.log(TAG, "handleAutoDtms");
            if (callInfo == null || callInfo.autoDtmfChats == null || callInfo.autoDtmfChats.size() == 0) {
                return;
            }

            long delay = 0;

            for (Pair<String, Integer> a : callInfo.autoDtmfChats) {
                delay += WebRtcUtils.getInt(a.second, 0) * 50;
                // Copied into a final local so each runnable captures its own pair's digits.
                final String dtmfs = "" + a.first;
                Dlog.log(TAG, "handleAutoDtms delay:" + a.second + ", a.delay:" + delay + ", dtmfs:" + dtmfs);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String callId = callInfo.getId();
                        WebRtcCallInfo cInfo = WebRtcSessionController.getCallInfo(callId);

                        if (cInfo == null) {
                            return;
                        }

                        mWebRtcImpl.uccCallDTMFs(callId, dtmfs);
                    }
                }, delay);
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
    }

    /**
     * Handles meeting maps from the native layer. It looks up the conference record by call id,
     * then by session id, and ignores unknown meetings except for incoming requests. SDP steps are
     * forwarded as HTTP requests; other statuses update feature flags and report to the UI.
     */
    private void handleMeeting(HashMap<String, String> map) {
        String callId = map.get("callid");
        String sessionType = map.get("sessiontype");
        String sessionStatus = map.get("sessionstatus");

        if (sessionStatus == null)
            sessionStatus = "";
        if (sessionType == null)
            sessionType = "";

        sessionStatus = sessionStatus.toLowerCase();
        sessionType = sessionType.toLowerCase();

        Dlog.log(TAG, "Meeting meetingId:" + callId + ", sessionType:" + sessionType + ", sessionStatus:" + sessionStatus);

        WebRtcCallInfo confInfo = WebRtcSessionController.getCallInfo(callId);
        String sessionId = null;

        if (confInfo == null) {
            sessionId = map.get("sessionid");
            Dlog.logE(TAG, "Meeting find by sessionId:" + sessionId);
            confInfo = WebRtcSessionController.getCallInfo(sessionId);
        }

        // Only an incoming request may proceed without a record, since it creates one.
        if (confInfo == null && !sessionStatus.equals("request")) {
            Dlog.logE(TAG, "Meeting unable to find meetingInfo by mid:" + callId + ", sid:" + sessionId);
            return;
        }

        final WebRtcUrlInfo urlInfo;
        final String sdp;

        switch (sessionStatus) {
            case "failed": {
                final String action = map.get("action");
                if (!TextUtils.isEmpty(action)) {
                    // A failed mid-meeting action rolls back the feature it tried and reports that
                    // action's failure. A video add or drop while audio is not active is reported
                    // as an audio-video failure.
                    switch (action.toLowerCase()) {
                        case "hold":
                            mUiNotifier.uccOnHoldMeetingStatus(confInfo.getId(), "fail");
                            break;
                        case "unhold":
                            mUiNotifier.uccOnUnholdMeetingStatus(confInfo.getId(), "fail");
                            break;
                        case "audioadd":
                            confInfo.setFeatureAvActive("remove", "remove");
                            mUiNotifier.uccOnAddAudioVideoMeetingStatus(confInfo.getId(), "fail");
                            break;
                        case "videoadd":
                            if (!confInfo.isFeatureActive("audio")) {
                                // Do as if fail when audio was added...
                                confInfo.setFeatureAvActive("remove", "remove");
                                mUiNotifier.uccOnAddAudioVideoMeetingStatus(confInfo.getId(), "fail");
                            } else {
                                confInfo.setFeatureAvActive(null, "remove");
                                mUiNotifier.uccOnAddVideoMeetingStatus(confInfo.getId(), "fail");
                            }
                            break;
                        case "videodrop":
                            if (!confInfo.isFeatureActive("audio")) {
                                // Do as if fail when audio was added...
                                mUiNotifier.uccOnAddAudioVideoMeetingStatus(confInfo.getId(), "fail");
                            } else {
                                mUiNotifier.uccOnDropVideoMeetingStatus(confInfo.getId(), "fail");
                            }
                            break;
                        case "sharingadd":
                            confInfo.setFeatureScreenShareActive("remove");
                            mUiNotifier.uccOnMeetingScreenShareStatus(confInfo.getId(), "fail");
                            break;
                        default:
                            break;
                    }

                } else if (confInfo.isIncoming()) {
                    // Without an action, an incoming meeting only reports the failure, while an
                    // outgoing one runs the local end path first.
                    mUiNotifier.uccOnStartMeetingStatus(confInfo.getId(), sessionStatus);
                } else {
                    mWebRtcImpl.prepareOnCallEnd(confInfo.getId(), true, false, 0, "");
                    mUiNotifier.uccOnStartMeetingStatus(confInfo.getId(), sessionStatus);
                }
                break;
            }
            // An incoming meeting creates a conference record keyed by call id, and its password
            // arrives base64 encoded. Scheduled meetings receive the password in their request
            // callback; meetings that are not scheduled do not.
            case "request":
                // Incoming...
                WebRtcCallInfo callInfo = WebRtcSessionController.createConferenceInfo(callId);

                callInfo.sessionId = map.get("sessionid");
                callInfo.participantId = map.get("participantid");

                String scheduled = map.get("scheduled");
                String password = WebRtcUtils.base64Decode(map.get("password"));

                if (callInfo.sessionId == null) {
                    callInfo.sessionId = "";
                }

                callInfo.setCbState("request");
                callInfo.remoteUri = map.get("from");

                callInfo.setScheduledMeeting(WebRtcUtils.getBoolean(scheduled, false));
                Dlog.log(TAG, "Meeting scheduled:" + scheduled + " req " + callInfo);

                if (callInfo.isScheduledMeeting()) {
                    mUiNotifier.uccOnReceivedScheduledMeetingRequest(callInfo.getId(), callInfo.remoteUri, password);
                } else {
                    mUiNotifier.uccOnReceivedMeetingRequest(callInfo.remoteUri, callInfo.getId());
                }
                break;
            case "accept":
                confInfo.setCbState("accept");
                urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAcceptWss, callId, confInfo.session_resourceURL);
                urlInfo.extras = callId;
                WebRtcHttpManager.getInstance().add(urlInfo);
                break;
            case "offersdp": {
                sdp = map.get("sdp");
                final String extra = map.get("extra");

                String lSdpRaw = WebRtcUtils.base64Decode(sdp);
                // Any extra containing handoff takes a handoff path: exactly handoff answers
                // through the meeting accept command, while other handoff values start a bearer
                // handoff offer. httptype is passed through in both cases.
                if (extra != null && extra.contains("handoff")) {
                    final String httpType = map.get("httptype");
                    if (extra.equals("handoff")) {
                        // Return response SDP to meeting via 'accept' command...
                        urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAcceptHandoff, confInfo.sessionId, confInfo.participantId,lSdpRaw, httpType);
                    } else {
                        // Initiating call bearer handoff flow...
                        urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingOfferSdpHandoff, callId, confInfo.sessionId, lSdpRaw, httpType);
                    }
                } else {
                    urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingOfferSdp, callId, confInfo.sessionId, lSdpRaw);
                }

                urlInfo.extras = callId;
                WebRtcHttpManager.getInstance().add(urlInfo);
                break;
            }
            case "joined": {
                String type = map.get("type");
                // Only a Connected type, in any case, makes the meeting active and reports it
                // joined; anything else reports failed.
                if (type.equalsIgnoreCase("Connected")) {
                    confInfo.setCbState("active");
                    mUiNotifier.uccOnStartMeetingStatus(confInfo.getId(), "joined");
                } else {
                    mUiNotifier.uccOnStartMeetingStatus(confInfo.getId(), "failed");
                }
                break;
            }
            case "active":
                // Sharing marks screen share active and starts native sharing from the addresses
                // and keys in the map. Other types set video according to whether the type is
                // exactly video.
                if (sessionType.equals("sharing")) {
                    confInfo.setFeatureScreenShareActive("add");
                    startScreenShare(confInfo.getId(), map);
                    mUiNotifier.uccOnMeetingScreenShareStatus(confInfo.getId(), "ok");
                } else {
                    confInfo.setVideoEnabled(sessionType.equals("video"));
                    mUiNotifier.uccOnAddAudioVideoMeetingStatus(confInfo.getId(), "ok");

                    if (confInfo.isVideoEnabled()) {
                        WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(confInfo.getId());
                        if (videoBridge != null) {
                            videoBridge.setPreviewMode(false);
                            videoBridge.showVideoView();
                        }
                    }
                }
                break;
            case "holdsdp": {
                sdp = map.get("sdp");
                String holdSdp = WebRtcUtils.base64Decode(sdp);
                String type = map.get("type");

                // Hold in any case selects the hold request; any other type unholds.
                if (type.equalsIgnoreCase("Hold")) {
                    urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingHoldSdp, confInfo.getId(), confInfo.sessionId, holdSdp);
                } else {
                    urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingUnholdSdp, confInfo.getId(), confInfo.sessionId, holdSdp);
                }

                urlInfo.extras = callId;
                WebRtcHttpManager.getInstance().add(urlInfo);
                break;
            }
        case "sharingendsdp": {
                String sdpRaw = WebRtcUtils.base64Decode(map.get("sdp"));
                // Only one screen share end request per meeting is queued at a time; a repeat
                // while one is queued is logged and dropped. The meeting exit option travels with
                // the request.
                if (confInfo.hasInUrlQueue(WebRtcHttpRequestType.MeetingScreenShareEnd)) {
                    Dlog.logE(TAG, "handleMeeting request in Q");
                    break;
                }
                confInfo.addToUrlQueue(WebRtcHttpRequestType.MeetingScreenShareEnd);
                urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingScreenShareEnd, callId, confInfo.sessionId, sdpRaw, confInfo.sMeetingExitOption);
                urlInfo.extras = callId;
                WebRtcHttpManager.getInstance().add(urlInfo);
                break;
            }
            case "sharinganswersdp": {
                    String sdpRaw = WebRtcUtils.base64Decode(map.get("sdp"));
                    urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingScreenShareAccept, callId, confInfo.sessionId, sdpRaw);
                    urlInfo.extras = callId;
                    WebRtcHttpManager.getInstance().add(urlInfo);
                }
                break;
            case "addvideooffersdp":
            case "dropvideooffersdp": {
                    // Incoming video offer sdp
                    String sdpRaw = WebRtcUtils.base64Decode(map.get("sdp"));
                    if (sessionStatus.equals("addvideooffersdp")) {
                        urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAddVideoOffer, callId, confInfo.sessionId, sdpRaw);
                    } else {
                        urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingDropVideoOffer, callId, confInfo.sessionId, sdpRaw);
                    }
                    urlInfo.extras = callId;
                    WebRtcHttpManager.getInstance().add(urlInfo);
                }
                break;
            case "videoadded": {
                String result = map.get("result");
                // A missing result is treated as ok. A result other than ok removes video from the
                // feature flags and reports fail.
                if (result != null && !result.equalsIgnoreCase("ok")) {
                confInfo.setFeatureAvActive(null, "removevideo");
                        mUiNotifier.uccOnAddVideoMeetingStatus(confInfo.getId(), "fail");
                } else {
                    confInfo.setFeatureAvActive(null, "addvideo");
                    mUiNotifier.uccOnAddVideoMeetingStatus(confInfo.getId(), "ok");
                }
                break;
            }
            case "videodropped": {
                String result = map.get("result");
                // A missing result counts as ok, and only then is video removed from the feature
                // flags.
                if (result != null && !result.equalsIgnoreCase("ok")) {
                    mUiNotifier.uccOnDropVideoMeetingStatus(confInfo.getId(), "fail");
                } else {
                    confInfo.setFeatureAvActive(null, "removevideo");
                    mUiNotifier.uccOnDropVideoMeetingStatus(confInfo.getId(), "ok");
                }
                break;
            }
            case "ended":
                // An ended meeting that is still in progress is reported as a failed start,
                // otherwise as ended; outgoing meetings run the local end path first.
                if (confInfo.isIncoming()) {
                    if (confInfo.isInProgress()) {
                        mUiNotifier.uccOnStartMeetingStatus(confInfo.getId(), "failed");
                    } else {
                        mUiNotifier.uccOnMeetingEnded(confInfo.getId());
                    }
                } else {
                    // Handle as local bye...
                    mWebRtcImpl.prepareOnCallEnd(confInfo.getId(), true, false, 0, "");

                    if (confInfo.isInProgress()) {
                        mUiNotifier.uccOnStartMeetingStatus(confInfo.getId(), "failed");
                    } else {
                        mUiNotifier.uccOnMeetingEnded(confInfo.getId());
                    }
                }
                break;
            // partystatus is accepted without any action.
            case "partystatus":
                break;
            default:
                break;
        }
    }

    /**
     * Creates the app share object for the meeting and starts native sharing with the local and
     * remote address, port and key from the map, plus the lssrc and rssrc values. Ports and
     * lssrc/rssrc values that are missing or not numeric become -1. The success flag is only
     * logged.
     */
    protected static void startScreenShare(String meetingId, HashMap<String, String> map) {
        WebRtcAppShare appShare = WebRtcAppShare.createAppShare(meetingId);

        String lip = map.get("lip");
        String lport = map.get("lport");
        String rip = map.get("rip");
        String rport = map.get("rport");
        String lkey = map.get("lkey");
        String rkey = map.get("rkey");
        String lssrc = map.get("lssrc");
        String rssrc = map.get("rssrc");

        int lportInt = WebRtcUtils.getInt(lport, -1);
        int rportInt = WebRtcUtils.getInt(rport, -1);
        int lssrcInt = WebRtcUtils.getInt(lssrc, -1);
        int rssrcInt = WebRtcUtils.getInt(rssrc, -1);

        boolean success = appShare.getJni().startSharing(lip, lportInt, rip, rportInt, lkey, rkey, lssrcInt, rssrcInt);
        Dlog.log(TAG, "handleScreenShare startSharing:" + success);
    }

	private void handleScreenShare(HashMap<String, String> map)
	{
	}
}
