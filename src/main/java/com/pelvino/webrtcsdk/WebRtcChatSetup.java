/*
 * Holds the state of one conversation or IM session: its two parties, its call state, resource
 * URLs, an optional whiteboard session, and the chat messages and file transfers added to it. The
 * session carries two ids. The internal one is given at construction and can be replaced with
 * changeId, and the external one is set later. isMatch tests incoming ids against both so that
 * events can be tied to this session. Messages and files are appended in arrival order and looked
 * up by id, and a lookup that finds nothing returns null and logs an error. The whiteboard,
 * conference and deleted flags are only ever set from false to true.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing the information for the conversation and IM sessions
 */

final class WebRtcChatSetup {
    protected String originator;
    protected String terminator;
    protected String terminatorName;
    protected boolean isSelf;
    protected boolean isOpenChat;
    /**
     * Appended in arrival order by addChatMsg, so getMessage returns the earliest entry that
     * matches.
     */
    private List<WebRtcChatInfo> messages;
    private List<WebRtcFileInfo> files;
    protected WebRtcCallState status;
    protected String resourceURL;
    protected String groupResourceURL;
    protected WhiteboardSession mWbSession;
    /**
     * External id, null until setExternalId is called; isMatch uses it only in the second
     * substring pass.
     */
    private String sessionId;

    /**
     * Internal id; isMatch compares it both by substring and by its first two ':'-separated parts.
     */
    private String id;
    private String TAG = WebRtcChatSetup.class.getSimpleName();
    private boolean isDeleted = false;
    private boolean isWb = false;
    private boolean isConference = false;
    private String lineInfo;

    protected WebRtcChatSetup(String callId, String originator, String terminator, boolean self) {
        this.isOpenChat = false;
        this.messages =  new ArrayList<WebRtcChatInfo>();
        this.files =  new ArrayList<WebRtcFileInfo>();
        this.mWbSession = null;
        // Every session starts in Init, and no method of this class changes status afterwards.
        this.status = WebRtcCallState.Init;
        this.id = callId;
        this.originator = originator;
        this.terminator = terminator;
        this.isSelf = self;
    }

    protected String getInternalId() {
        return id;
    }
    protected void changeId(String id) {
        this.id = id;
    }

    protected void setExternalId(String id) {
        this.sessionId = id;
    }
    protected String getExternalId () {
        return this.sessionId;
    }

    protected void setLineInfo(String info) {
        this.lineInfo = info;
    }

    protected String getLineInfo() {
        return this.lineInfo;
    }

    /**
     * Conversations are matched when either id contains the other (ids longer than 10 characters),
     * or when the conversation and contribution ids (first two ':'-separated parts) are equal.
     */
    public boolean isMatch(String id1, String sessionId1) {

        // Get rid of the null effect
        if (id1 == null) {
            // Null inputs become empty strings so the contains and split calls below don't throw.
            // An empty input never matches, because each substring test needs the contained id to
            // be longer than 10 characters, while this.id.contains("") alone would be true.
            id1 = "";
        }
        if (sessionId1 == null) {
            sessionId1 = "";
        }

        Dlog.log(TAG, "isMatch id1=" + id1 + ", sessionId1=" + sessionId1);
        Dlog.log(TAG, "isMatch id=" + this.id + ", sessionId=" + this.sessionId);


        {
            // First pass tests substrings against the internal id in both directions. For example,
            // this.id "abc123def456ghi" matches input "123def456ghi" (12 characters) but not
            // "123def" (6 characters).
            boolean c11 = (this.id != null && this.id.contains(id1) && id1.length() > 10), c12 = (this.id != null && this.id.contains(sessionId1) && sessionId1.length() > 10),
                    c21 = (this.id != null && id1.contains(this.id) && this.id.length() > 10), c22 = (this.id != null && sessionId1.contains(this.id) && this.id.length() > 10);
            Dlog.log(TAG, "isMatch check1: " + c11 + " " +  c12 + " " + c21 + " " + c22);
            if(this.id != null && (c11 || c12 || c21 || c22))
                return true;
        }

        {
            // Second pass repeats the same four tests against the external id and is skipped while
            // that id is null.
            boolean c11 = (this.sessionId != null && this.sessionId.contains(id1) && id1.length() > 10), c12 = (this.sessionId != null && this.sessionId.contains(sessionId1) && sessionId1.length() > 10),
                    c21 = (this.sessionId != null && id1.contains(this.sessionId) && this.sessionId.length() > 10), c22 = (this.sessionId != null && sessionId1.contains(this.sessionId) && this.sessionId.length() > 10);
            Dlog.log(TAG, "isMatch check2: " + c11 + " " +  c12 + " " + c21 + " " + c22);
            if(this.sessionId != null && (c11 || c12 || c21 || c22))
                return true;
        }

        // Last pass compares only id1, not sessionId1, by its first two ':'-separated parts. For
        // example, this.id "c1:k2:x" and id1 "c1:k2:y" are too short for the substring tests, but
        // they match here since both split into c1 and k2.
        if(this.id != null) {
            String[] thisArray = this.id.split(":"), input1Array = id1.split(":");
            if (thisArray != null && thisArray.length > 1 && input1Array != null && input1Array.length > 1) {
                if (thisArray[0].equals(input1Array[0]) && thisArray[1].equals(input1Array[1])) {
                    Dlog.log(TAG, "isMatch => Matched based on ConversationID:" + thisArray[0] + " and ContributionID:" + thisArray[1]);
                    return true;
                }
            }
        }

        return false;
    }

    protected String getRemoteUri() {
        // The remote party is the terminator when this side originated the session, otherwise the
        // originator.
        return isSelf ? terminator : originator;
    }

	/*
	 * Messages are modelled in this WebRtcChatInfo
	 */

    protected void addChatMsg(WebRtcChatInfo chatinfo) {
        Dlog.log(TAG, "addChatMsg " + chatinfo);
        messages.add(chatinfo);
    }

    protected WebRtcChatInfo getMessage(String id, String msgId) {
        // All ids are searched before any message id, so a match on id wins even if an earlier
        // message matches msgId. A null or empty key skips its pass.
        if(messages.size() != 0) {
            if(!TextUtils.isEmpty(id)) {
                for (WebRtcChatInfo info : messages) {
                    if (info.id != null && info.id.equals(id)) {
                        return info;
                    }
                }
            }

            if(!TextUtils.isEmpty(msgId)) {
                for (WebRtcChatInfo info : messages) {
                    if (info.msgId != null && info.msgId.equals(msgId)) {
                        return info;
                    }
                }
            }
        }
        // Reached when the list is empty or neither key matches, and the caller receives null.
        Dlog.logE(TAG, "getMessage size:" + messages.size() + ", not found id:" + id + ", msgId:" + msgId);
        return null;
    }

	/**
     * This section of methods deal with file transfers
     */
    protected void addFile(WebRtcFileInfo fileInfo) {
        Dlog.log(TAG, "addFile " + fileInfo);
        files.add(fileInfo);
    }

    /**
     * Finds a file whose id or session id matches either of the given ids.
     */
    protected WebRtcFileInfo getFile(String fileId, String fileXdmId) {
        // Unlike getMessage, both keys are tried on each file in a single pass, so the earliest
        // file matching either key is returned. isIdMatch tests each key against the file's id and
        // its session id.
        if(files.size() != 0) {
            if (fileId == null)
                fileId = "";
            if (fileXdmId == null)
                fileXdmId = "";

            for(WebRtcFileInfo info : files) {
                if(!fileId.isEmpty() && info.isIdMatch(fileId))
                    return info;

                if(!fileXdmId.isEmpty() && info.isIdMatch(fileXdmId))
                    return info;
            }
        }

        Dlog.logE(TAG, "getFile size:" + files.size() + ", not found fid:" + fileId + ", fsId:" + fileXdmId);
        return null;
    }

    protected void setWhiteboard() {
        this.isWb = true;
    }

    protected boolean isWhiteboard() {
        return this.isWb;
    }

    protected void setConference() {
        this.isConference = true;
    }

    protected boolean isConference() {
        return this.isConference;
    }

    protected void setDeleted() {
        this.isDeleted = true;
    }

    protected boolean isDeleted() {
        return this.isDeleted;
    }

    @Override
    public String toString() {
        // Prints only non-empty optional fields and set flags, while messages are printed in full
        // when present.
        final StringBuffer sb = new StringBuffer("WebRtcChatSetup{");
        sb.append("id='").append(id).append('\'');
        if(!TextUtils.isEmpty(sessionId))
            sb.append(", sessionId='").append(sessionId).append('\'');
        if(isWb)
            sb.append(", Whiteboard'");
        if(!TextUtils.isEmpty(originator))
            sb.append(", originator='").append(originator).append('\'');
        if(!TextUtils.isEmpty(terminator))
            sb.append(", terminator='").append(terminator).append('\'');
        sb.append(", isSelf=").append(isSelf);
        if(messages != null && messages.size() != 0)
            sb.append(", messages=").append(messages);
        sb.append(", status=").append(status);
        if(!TextUtils.isEmpty(resourceURL))
            sb.append(", resourceURL=").append(resourceURL);
        if(!TextUtils.isEmpty(groupResourceURL))
            sb.append(", groupResourceURL=").append(groupResourceURL);
        if(isDeleted)
            sb.append(", DELETED");
        if(!TextUtils.isEmpty(lineInfo))
            sb.append(", lineInfo=").append(lineInfo);
        sb.append('}');
        return sb.toString();
    }
}
