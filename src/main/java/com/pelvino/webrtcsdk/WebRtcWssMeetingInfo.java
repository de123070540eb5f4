/*
 * Holds one meeting event and tags it with the Meeting callback type. It carries meeting and
 * session ids, participant details, recording details, layout paging flags and a participant list.
 * The no-argument constructor sets every string to "", responseCode to -1 and participants to an
 * empty list. The second constructor builds on those defaults and copies three fields from a
 * generic result. normalize restores "" for nulls. toString always prints meetingId and adds the
 * other fields only when they are set.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class WebRtcWssMeetingInfo extends WebRtcWssInfo {

    protected String meetingId;
    protected String sessionId;
    protected String participantId;
    protected String originator;
    protected String callObjectRef;
    protected String scheduled;
    protected String broadcast;
    protected String participantConfId;
    protected String participantDisplay;
    protected String participantStatus;
    protected String participantRole;
    protected String participantMode;
    protected String participantAllow;
    protected String status;
    protected int responseCode;
    protected String password;
    protected String lobby;
    protected String wbData;
    protected String layout;
    protected boolean nextScreenPresent;
    protected boolean prevScreenPresent;
    protected String infoType;
    /**
     * Starts empty; normalize does not touch it, so reassigning it to null would break the size()
     * call in toString.
     */
    protected List<ParticipantList> participants;
    protected String recordClipId;
    protected String recordStartTime;
    protected String recordDuration;
    protected String recordType;
    protected String participantId2;

    WebRtcWssMeetingInfo() {
        super(WebRTCCommon.WEBRTC_CALLBACK_TYPE.Meeting);

        meetingId = "";
        sessionId = "";
        participantId = "";
        originator = "";
        callObjectRef = "";
        scheduled = "";
        broadcast = "";
        participantConfId = "";
        participantDisplay = "";
        participantStatus = "";
        participantRole = "";
        participantMode = "";
        participantAllow = "";
        status = "";
        // -1 marks "no code". toString skips the code only at exactly -1, so a code of 0 is still
        // printed.
        responseCode = -1;
        password = "";
        lobby = "";
        wbData = "";
        layout = "";
        infoType = "";
        participants = new ArrayList<>();
        recordClipId = "";
        recordStartTime = "";
        recordDuration = "";
        recordType = "";
        participantId2 = "";
    }

    /**
     * this() runs first so every default is in place before the three copied fields overwrite
     * them. If the generic info was not normalized, sessionId and status can arrive as null; a
     * later normalize call turns them back into "".
     */
    protected WebRtcWssMeetingInfo( WebRtcWssGenericInfo info ) {
        this();

        sessionId = info.sessionId;
        status = info.status;
        responseCode = info.responseCode;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("WebRtcWssMeetingInfo{");
        // meetingId is printed unconditionally and has no leading comma, so an empty id shows as
        // "meetingId=''".
        sb.append("meetingId='").append(meetingId).append('\'');

        if (!TextUtils.isEmpty(sessionId)) sb.append(", sessionId='").append(sessionId).append('\'');
        if (!TextUtils.isEmpty(status)) sb.append(", status='").append(status).append('\'');
        if (responseCode != -1) sb.append(", responseCode='").append(responseCode).append('\'');
        if (!TextUtils.isEmpty(scheduled)) sb.append(", scheduled='").append(scheduled).append('\'');
        if (!TextUtils.isEmpty(broadcast)) sb.append(", broadcast='").append(broadcast).append('\'');
        if (!TextUtils.isEmpty(participantId)) sb.append(", participantId='").append(participantId).append('\'');
        if (!TextUtils.isEmpty(originator)) sb.append(", originator='").append(originator).append('\'');
        if (!TextUtils.isEmpty(participantConfId)) sb.append(", participantConfId='").append(participantConfId).append('\'');
        if (!TextUtils.isEmpty(participantStatus)) sb.append(", participantStatus='").append(participantStatus).append('\'');
        if (!TextUtils.isEmpty(participantMode)) sb.append(", participantMode='").append(participantMode).append('\'');
        if (!TextUtils.isEmpty(callObjectRef)) sb.append(", callObjectRef='").append(callObjectRef).append('\'');
        if (!TextUtils.isEmpty(infoType)) sb.append(", infoType='").append(infoType).append('\'');
        // The list is printed through its own toString and wrapped in quotes.
        if (participants.size() != 0)   sb.append(", participants='").append(participants).append('\'');

        // The paging flags print only alongside a non-empty layout. With layout "grid", prev false
        // and next true, this adds ", layout='grid', prev='false', next='true'".
        if (!TextUtils.isEmpty(layout)) {
            sb.append(", layout='").append(layout).append('\'');
            sb.append(", prev='").append(prevScreenPresent).append('\'');
            sb.append(", next='").append(nextScreenPresent).append('\'');
        }
        if (!TextUtils.isEmpty(wbData)) sb.append(", wbData='").append(wbData).append('\'');
        if (!TextUtils.isEmpty(participantId2)) sb.append(", participantId2='").append(participantId2).append('\'');
        if (!TextUtils.isEmpty(participantAllow)) sb.append(", participantAllow='").append(participantAllow).append('\'');

        return sb.append('}').toString();
    }

    /**
     * participantDisplay is not in this list, so it can stay null. password, lobby,
     * participantRole, participantDisplay and the record fields are normalized or stored but never
     * printed by toString.
     */
    public void normalize() {
        if (meetingId == null) meetingId = "";
        if (sessionId == null) sessionId = "";
        if (participantId == null) participantId = "";
        if (originator == null) originator = "";
        if (callObjectRef == null) callObjectRef = "";
        if (scheduled == null) scheduled = "";
        if (broadcast == null) broadcast = "";
        if (participantConfId == null) participantConfId = "";
        if (participantStatus == null) participantStatus = "";
        if (participantRole == null) participantRole = "";
        if (participantMode == null) participantMode = "";
        if (status == null) status = "";
        if (wbData== null) wbData = "";
        if (layout == null) layout = "";
        if (password == null) password = "";
        if (lobby == null) lobby = "";
        if (infoType == null) infoType = "";
        if (recordClipId == null) recordClipId = "";
        if (recordStartTime == null) recordStartTime = "";
        if (recordDuration == null) recordDuration = "";
        if (recordType == null) recordType = "";
        if (participantId2 == null) participantId2 = "";
        if (participantAllow == null) participantAllow = "";
    }
}
