package com.pelvino.webrtcsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to keep the call information
 */

final class WebRtcCallInfo {
    private static String TAG = "WebRtcCallInfo";
    /**
     * Local call id. isMatch also accepts the server-assigned sessionId, so either one can look up
     * this call.
     */
    private String id;
    protected String remoteUri;

    protected String terminator;
    protected String participantId = "";

    protected String originator;
    protected String terminatorSD;

    private WebRtcCallState state = WebRtcCallState.None;
    private WebRTCCommon.FeatureType featureType = WebRTCCommon.FeatureType.None;
    private boolean isIncoming = false; // specify the call is a incoming call
    /**
     * Holds each of "audio", "video", "screenshare" and "whiteboard" at most once, in the order
     * they were added. Hand-off copies them in that order.
     */
    private List<String> features = new ArrayList<>(); // e.g. audio, video, screenshare, whiteboard
    private String cbState;

    protected boolean isHoldOn = false; // indicate the call is on hold (on local side)
    protected boolean isHoldInProgress = false;
    protected boolean releaseDeviceOnHold = false;
    protected boolean isRemoteHoldOn = false; // indicate the call is on hold (on remote side)
    protected boolean isRemoteHoldInProgress = false;
    protected boolean  isFastCancel = false;
    protected boolean  SDPOfferSent = false;
    protected boolean holdPostInProcessing = false;
    protected WebRtcUrlInfo postToBeSynced = null;

    protected String originatorName;
    protected String terminatorName;
    protected String exceptionText = "";    // exception message/content during establish the final session
    protected String sessionId = "";        // this is the actual sessionId/confId assigned by VVOIP server

    protected String session_resourceURL = "";

    private boolean isScheduledMeeting = false;
    private boolean isBroadcast = false;
    protected boolean isInitiatedAsVideoCall = false; // used for keeping track if the call was initiated as a video call
    protected List<Pair<String, Integer>> autoDtmfChats; // autoSend DTMF chats

    // For internal usage
    private List<WebRtcHttpRequestType> urlQueue = new ArrayList<>();

    // For internal usage
    protected WhiteboardSession mWbSession = null;

    /**
     * Static, so one transfer record is shared by every call instance.
     */
    protected static CallTransferInfo callTransferInfo = new CallTransferInfo();
    protected boolean isCallTransferOrSwitchDevice = false;

    protected long callTransferActiveTimestamp = 0;
    // used to indicate if the next audio/video upgrade that we're receiving
    // should be skipped due to the current active audio-only/audio-video transfer flows
    protected boolean skipNextVideoUpgradeDueToTransferFlows = false;

    // the following are needed in HandOff Use Case
    protected String pidflo = "";
    protected String sMeetingExitOption = "";

    protected String relatedSessionId = "";
    protected boolean isMeetingEnding = false;  // indicate the meeting is ending

    protected String cwlName = "";
    protected boolean lastKnownConnectedWiFi = false;
    protected boolean lastKnownConnectedLTE = false;

    protected long callCreatedTimestamp = 0;

    protected boolean isMuteOn = false; // only applied when useCallFeature mute/unmute
    protected boolean isPauseVideo = false; // video is paused, only applied when useCallFeature pause/resume media

    // user manually click accept (in case pre-accept in disable)
    protected boolean userAccepted200OKSent = false;

    // in case request state switching to "leave" from "terminate" during 200-OK processing, use this flag to tell "200-OK process" to handle this request
    protected boolean handoffInitiatedWhileAccepting = false;

    // this field is used to help to know the call/remote-party updated timestamp
    protected long lastRemoteCallInfoUpdatedTimestamp = 0;

    // records that an unhold event received in state of hold-in-transfer is delayed
    protected boolean unHoldIndicationDelayedInTransfer = false;

    // these two fields are used for meeting information
    protected String meetingDisplayName = "";
    protected String meetingPassword = "";

    // in case hand-off is happening, the features to re-establish are kept in handoffFeatures.
    // During the process, each feature will be removed from list
    protected boolean isHandoff = false;
    private List<String> handoffFeatures = new ArrayList<>(); // e.g. audio, video, whiteboard
    private List<String> handoffMeetingDropFeatures = new ArrayList<>(); // features to be dropped when meeting is ended

    protected WebRtcCallInfo(String id, String uri) {
        this.id = id;
        this.remoteUri = uri;
    }

    protected String getId() {
        return this.id;
    }

    /**
     * Matches on the local id or the server sessionId. Empty or null input never matches, so a
     * call whose sessionId is still "" cannot be found by an empty key.
     */
    public boolean isMatch(String id_or_sessionId_or_resultUri) {
        if (TextUtils.isEmpty(id_or_sessionId_or_resultUri)) {
            return false;
        }

        if (id != null && id.equals(id_or_sessionId_or_resultUri)) {
            return true;
        }

        if (sessionId != null && sessionId.equals(id_or_sessionId_or_resultUri)) {
            return true;
        }

        return false;
    }

    private void setCallState(WebRtcCallState state) {
        this.state = state;
    }

    protected void setVideoEnabled(boolean enabled) {
        // Audio is always added. Turning video off removes only video.
        if (enabled) {
            setFeatureAvActive("addaudio", "addvideo");
        } else {
            setFeatureAvActive("addaudio", "removevideo");
        }
    }

    protected boolean isVideoEnabled() {
        return isFeatureActive("video");
    }

    protected WebRtcCallState getState() {
        return this.state;
    }

    protected boolean isActive() {
        return state == WebRtcCallState.Active;
    }

    protected boolean isInProgress() {
        // Only Init, Request and Connecting count. EarlyRequest does not.
        switch (state) {
            case Init:
            case Request:
            case Connecting:
                return true;
            default:
                break;
        }
        return false;
    }

    protected boolean isIncoming() {
        return this.isIncoming;
    }

    /**
     * Maps a server status word, case-insensitively, to a call state; null becomes "". An unknown
     * word is still kept in cbState for toString but leaves state unchanged. "earlyrequest" and
     * "request" mark the call incoming, and nothing here sets it back to false.
     */
    @SuppressWarnings("fallthrough")
    protected void setCbState(String cbStatus)
    {
        cbState = cbStatus;
        if (cbState == null) {
            cbState = "";
        }
        cbState = cbState.toLowerCase();
        boolean updateState = true;
        switch(cbState)
        {
            case "init":
                state = WebRtcCallState.Init;
                break;
            case "earlyrequest":
                state = WebRtcCallState.EarlyRequest;
                isIncoming = true;
                break;
            case "request":
                state = WebRtcCallState.Request;
                isIncoming = true;
                break;
            case "accept":
                state = WebRtcCallState.Connecting;
                break;
            case "active":
                state = WebRtcCallState.Active;
                break;
            case "failed":
                state = WebRtcCallState.Failed;
                break;
            case "timeout":
                state = WebRtcCallState.Timeout;
                break;
            case "reject":
                state = WebRtcCallState.Rejected;
                break;
            // Both "ended" and "end" map to End.
            case "ended":
            case "end":
                state = WebRtcCallState.End;
                break;
            default:
                updateState = false;
                break;
        }

        if (updateState) {
            setCallState(state);
        }
    }

    protected void setMeetingExtraInfo(String displayName, String password) {
        meetingDisplayName = displayName;
        meetingPassword = password;
    }

    protected void setUriInfo(String originatorUri, String terminatorUri)
    {
        originator = originatorUri;
        terminator = terminatorUri;
    }

    protected void setTerminatorSD(String terminatorSDvalue)
    {
        terminatorSD = terminatorSDvalue;
    }

    protected String getTerminatorSD()
    {
        return terminatorSD;
    }

    /**
     * Each argument is handled on its own. Null leaves that feature as it is. "" or any text
     * containing "remove" drops it. Anything else adds it once. E.g. ("addaudio", null) adds audio
     * and leaves video unchanged.
     */
    protected void setFeatureAvActive(String audio, String video)
    {
        Dlog.log(TAG, "setFeatureAvActive a:" + audio + ", v:" + video);
        if (audio != null) {
            if (audio.isEmpty() || audio.contains("remove")) {
                features.remove("audio");
            } else {
                if (!features.contains("audio")) {
                    features.add("audio");
                }
            }
        }

        if (video != null) {
            if (video.isEmpty() || video.contains("remove")) {
                features.remove("video");
            } else {
                if (!features.contains("video")) {
                    features.add("video");
                }
            }
        }

        Dlog.log(TAG, "features:" + getFeaturesDisplay());
    }

    protected void recordBearerInfo(Context context) {
        lastKnownConnectedWiFi = WebRtcUtils.isWifiConnected(context);
        lastKnownConnectedLTE = WebRtcUtils.isMobileDataConnected(context);
        Dlog.log(TAG, "recordBearerInfo() lastKnownConnectedWiFi:" + lastKnownConnectedWiFi +
                ", lastKnownConnectedLTE:" + lastKnownConnectedLTE);
    }

    private String getFeaturesDisplay() {
        // Every entry is followed by a space, e.g. "[audio video ]".
        StringBuffer s = new StringBuffer("[");
        for (int i = 0; i < features.size(); i++) {
            s.append(features.get(i));
            s.append(" "); // f1 f2 f3 ...
        }
        s.append("]");
        return s.toString();
    }

    /**
     * Same rules as setFeatureAvActive: null is ignored, "" or "remove..." drops the feature,
     * anything else adds it once.
     */
    protected void setFeatureScreenShareActive(String addRemove)
    {
        Dlog.log(TAG, "setFeatureScreenShareActive addRemove:" + addRemove);
        // e.g. feature "addscreenShare", "removescreenShare"
        if (addRemove != null) {
            if (addRemove.isEmpty() || addRemove.contains("remove")) {
                features.remove("screenshare");
            } else {
                if (!features.contains("screenshare")) {
                    features.add("screenshare");
                }
            }
        }

        Dlog.log(TAG, "features:" + getFeaturesDisplay());
    }

    /**
     * Same rules as setFeatureAvActive, applied to "whiteboard".
     */
    protected void setFeatureWbActive(String addRemove) {
        Dlog.log(TAG, "setFeatureWbActive addRemove:" + addRemove);
        // e.g. "addwhiteboard", "removewhiteboard"
        if (addRemove != null) {
            if (addRemove.isEmpty() || addRemove.contains("remove")) {
                features.remove("whiteboard");
            } else {
                if (!features.contains("whiteboard")) {
                    features.add("whiteboard");
                }
            }
        }

        Dlog.log(TAG, "features:" + getFeaturesDisplay());
    }

    /**
     * The argument is lowercased first. Any name other than the four feature names returns false,
     * even if it is in the list.
     */
    protected boolean isFeatureActive(String feature) {
        if (feature == null) {
            return false;
        }

        feature = feature.toLowerCase();
        boolean isAudioVideoFeature = false;
        switch (feature) {
            case "audio":
            case "video":
            case "screenshare":
            case "whiteboard":
                isAudioVideoFeature = true;
                break;
        }

        return isAudioVideoFeature && features.contains(feature);
    }

    /**
     * Both refuse while a hold change is in progress, so hold and unhold requests never overlap.
     */
    protected boolean canHold() {
        return !isHoldOn && !isHoldInProgress;
    }

    protected boolean canUnhold() {
        return isHoldOn && !isHoldInProgress;
    }

    // set/get FeatureType
    protected void setFeatureType(WebRTCCommon.FeatureType type) {
        featureType = type;
    }

    protected WebRTCCommon.FeatureType getFeatureType() {
        return featureType;
    }

    protected void setScheduledMeeting(boolean isScheduledMeeting) {
        this.isScheduledMeeting = isScheduledMeeting;
    }

    protected boolean isScheduledMeeting() {
        return isScheduledMeeting;
    }

    protected void setBroadcast(boolean isBroadcast) {
        this.isBroadcast = isBroadcast;
    }

    protected boolean isBroadcast() {
        return isBroadcast;
    }

    protected boolean isMeeting() {
        return featureType == WebRTCCommon.FeatureType.Meeting;
    }

    public boolean isScreenShare() {
        return (featureType == WebRTCCommon.FeatureType.AppShare);
    }

    /**
     * Splits a dial string into DTMF chunks. Each comma before a chunk adds one second of wait,
     * e.g. "123,,456,7" gives ("123",0), ("456",2), ("7",1). Leading commas delay the first chunk,
     * and trailing commas are dropped. Empty input returns early and keeps any earlier list.
     * Otherwise the list is replaced.
     */
    protected void setDialerInfo(String additionChat) {
        Dlog.log(TAG, "setDialerInfo info:" + additionChat);
        if (TextUtils.isEmpty(additionChat)) {
            return;
        }

        try {
            int len = additionChat.length();
            String chatInfo = "";
            int waitIntervalSeconds = 0;
            autoDtmfChats = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                char c = additionChat.charAt(i);
                if (c == ',') {
                    if (!TextUtils.isEmpty(chatInfo)) {
                        // get one pair: "chat string", wait seconds
                        autoDtmfChats.add(new Pair(chatInfo, waitIntervalSeconds));
                        chatInfo = "";
                        // The comma that ended this chunk is counted by the increment below, so a
                        // chunk after one comma waits 1 second.
                        waitIntervalSeconds = 0; // default value
                    }
                    waitIntervalSeconds++; // one more second
                } else {
                    chatInfo += c;
                }
            }

            if (!TextUtils.isEmpty(chatInfo)) {
                autoDtmfChats.add(new Pair(chatInfo, waitIntervalSeconds));
            }

            Dlog.log(TAG, "setDialerInfo autoDtmfChats:" + autoDtmfChats);
            if (autoDtmfChats != null && autoDtmfChats.size() != 0) {
                for (Pair p : autoDtmfChats) {
                    Dlog.log(TAG, "setDialerInfo p:" + p.first + "->" + p.second);
                }
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
    }

    // This function is to add the url request into url Queue
    // Parameter: u - the request type
    // Return value: true if add into queue. false means it is already in queue (so no need to send the request again)
    protected boolean addToUrlQueue(WebRtcHttpRequestType u) {
        boolean flag = false;
        Dlog.log(TAG, "addToUrlQueue " + u);
        // contains() refuses duplicates, so each request type is queued at most once.
        if (!urlQueue.contains(u)) {
            urlQueue.add(u);
            flag = true;
        }
        return flag;
    }

    protected boolean hasInUrlQueue(WebRtcHttpRequestType u) {
        Dlog.log(TAG, "hasInUrlQueue " + u + ", urlQ:"+ urlQueue);
        return urlQueue.contains(u);
    }


    protected void removeFromUrlQueue(WebRtcHttpRequestType u)
    {
        Dlog.log(TAG, "removeFromUrlQueue " + u);
        // Removes one occurrence. Does nothing if the type is absent.
        urlQueue.remove(u);
    }


    // If hand-off is in progress, record all active features, in order to help to start features again
    public void setHandoffFeature(boolean value) {
        isHandoff = value;

        // Both lists are rebuilt on every call, and passing false just empties them. They are
        // copies, so later changes to features do not reach them.
        handoffFeatures.clear();
        handoffMeetingDropFeatures.clear();
        if (isHandoff) {
            // copy all features into handoff
            for (String f : features) {
                handoffFeatures.add(f);
                handoffMeetingDropFeatures.add(f);
            }
        }
    }

    // This function is to return the feature in handoff case.
    // If remove is true, the feature will be dropped from list
    protected String getHandoffFeature(boolean remove) {
        String feature = ""; // "" means empty
        if (handoffFeatures.size() == 0) {
            return feature;
        }

        if (remove) {
            // Taking the last entry ends hand-off by setting isHandoff to false. Peeking never
            // changes it.
            if  (handoffFeatures.size() == 1) {
                // it will be 0 after the remove() call
                isHandoff = false;
            }
            feature = handoffFeatures.remove(0);
        } else {
            feature = handoffFeatures.get(0);
        }

        return feature;
    }

    // Return true if the provided feature(s) is one of the features which needs to be re-established in Hand-off use case.
    protected boolean hasHandoffFeature(String... features) {
        // An empty list or no arguments gives false. Names match exactly and case-sensitively.
        if (handoffFeatures.size() == 0 || features == null || features.length == 0) {
            return false;
        }

        boolean hasFeature = false;
        Dlog.log(TAG, "reestablishMeetingFeature " + handoffFeatures + ", features:" + getFeaturesDisplay());

        for (String feature : features) {
            if (handoffFeatures.contains(feature)) {
                hasFeature = true;
                break;
            }
        }

        return hasFeature;
    }

    /**
     * Same head-of-list access as getHandoffFeature, but it never clears isHandoff. Returns ""
     * when empty.
     */
    protected String getHandoffMeetingDropFeature(boolean remove) {
        String feature = ""; // "" means empty
        if (handoffMeetingDropFeatures.size() == 0) {
            return feature;
        }

        if (remove) {
            feature = handoffMeetingDropFeatures.remove(0);
        } else {
            feature = handoffMeetingDropFeatures.get(0);
        }

        return feature;
    }

    protected void cleanupHandoffMeetingDropFeatures() {
        handoffMeetingDropFeatures.clear();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("callInfo{");
        sb.append("id='").append(id).append('\'');
        sb.append(", featureType='").append(featureType).append('\'');
        sb.append(", sessionId='").append(sessionId).append('\'');

        if (isScheduledMeeting) {
            sb.append(", Scheduled");
        }
        if (isBroadcast) {
            sb.append(", isBroadcast");
        }

        if (!TextUtils.isEmpty(remoteUri)) {
            sb.append(", remoteUri='").append(remoteUri).append('\'');
        }
        if (!TextUtils.isEmpty(participantId)) {
            sb.append(", participantId='").append(participantId).append('\'');
        }
        sb.append(", rx=").append(isIncoming);
        sb.append(", cbStatus='").append(cbState).append('\'');
        sb.append(", state=").append(state);

        // Mute, pause, hold and feature details are logged only while Active.
        if (state == WebRtcCallState.Active) {
            if (isMuteOn) {
                sb.append(", MUTED");
            }
            if (isPauseVideo) {
                sb.append(", PAUSE");
            }
            if (isHoldInProgress) {
                sb.append(", HoldInProgress");
            }
            if (isHoldOn) {
                sb.append(", HOLD");
            }
            if (isRemoteHoldInProgress) {
                sb.append(", rHoldInProgress");
            }
            if (isRemoteHoldOn) {
                sb.append(", rHOLD");
            }
            if (features != null && features.size() != 0) {
                sb.append(", features:").append(features);
            }
        }

        if (urlQueue.size() != 0) {
            sb.append(", urlQ:" + urlQueue);
        }

        if (isMeetingEnding) {
            sb.append(", isMeetingEnding=").append(isMeetingEnding);
        }

        if (!TextUtils.isEmpty(sMeetingExitOption)) {
            sb.append(", sMeetingExitOption=").append(sMeetingExitOption);
        }

        sb.append('}');
        return sb.toString();
    }

    /**
     * Builds fqdn + prefix + login sessionId + "/sessions/" + the given id. E.g. fqdn "h", login
     * "L", id "S" without the prefix gives "h/vvoip/v1/L/sessions/S". The parameter shadows the
     * field, so this.sessionId is not changed. WebRtcImpl.mLoginInfo must be set first.
     */
    public void setResourceURL(String sessionId, boolean withVvoipPrefix) {
        // session resourceURL string
        final StringBuffer sb = new StringBuffer();
        sb.append(WebRtcImpl.mLoginInfo.fqdn);
        if (withVvoipPrefix) {
            sb.append("/vvoip/vvoip/v1/");
        } else {
            sb.append("/vvoip/v1/");
        }
        sb.append(WebRtcImpl.mLoginInfo.sessionId);
        sb.append("/");
        sb.append("sessions");
        sb.append("/");
        sb.append(sessionId);
        session_resourceURL = sb.toString();
    }
}
