/*
 * Holds the state of one chat session: thread id, conversation id, mPafNo, recipients string, chat
 * type, session id, an active flag, a setup-chat progress state and a direction flag. Getters and
 * setters read and write each field with no checks. mThreadId, mRecipients and mSessionId are also
 * public, and ConversationSessionMgmt reads and writes them directly. Instances live in
 * ConversationSessionMgmt's map keyed by conversation id, so changing mConversationId through its
 * setter alone does not move the entry.
 */
package com.norlerel.ucc.messages.util.sessionmgmt;

public class ConversationSessionInfo {
    /**
     * Setup progress of the session: initial, registered or in progress; the enum defines no
     * transitions, so callers move between states through setmSetupChatStatusEnum.
     */
    public enum setupChatEnum {
        SETUPCHAT_STATE_INITIAL,
        SETUPCHAT_STATE_REGISTERED,
        SETUPCHAT_STATE_INPROGRESS
    }

    private String mConversationId;
    /**
     * All recipient URIs held as one string;
     * ConversationSessionMgmt.updateParticipantsByConversationId assigns it directly.
     */
    public String mRecipients;
    /**
     * Public because ConversationSessionMgmt.getConversationInfoByThreadId compares it directly
     * while scanning entries.
     */
    public long mThreadId;
    /**
     * ConversationSessionMgmt.updateSessionId assigns this directly while rekeying the entry.
     */
    public String mSessionId;
    private int mChatType;
    private String mPafNo;
    private boolean mIsActiveSession;
    private boolean mbDirection;
    private setupChatEnum mSetupChatStatusEnum;

    public ConversationSessionInfo(long threadId, final String conversationId, final String pafNo, final String remoteUris, int chatType,
                                   final String sesId, boolean isActiveSession, setupChatEnum setupChatStatus, boolean direction) {

        mThreadId            = threadId;
        mConversationId      = conversationId;
        mPafNo               = pafNo;
        mRecipients          = remoteUris;
        mChatType            = chatType;
        mSessionId           = sesId;
        mIsActiveSession     = isActiveSession;
        mSetupChatStatusEnum = setupChatStatus;
        mbDirection          = direction;
    }

    public long getmThreadId() {
        return mThreadId;
    }

    public void setmThreadId(long mThreadId) {
        this.mThreadId = mThreadId;
    }

    public String getmConversationId() {
        return mConversationId;
    }

    /**
     * The map entry stays under its old key; ConversationSessionMgmt.updateSessionId sets this id
     * and rekeys the map together.
     */
    public void setmConversationId(String mConversationId) {
        this.mConversationId = mConversationId;
    }

    public String getmPafNo() {
        return mPafNo;
    }

    public void setmPafNo(String mPafNo) {
        this.mPafNo = mPafNo;
    }

    public String getmRecipients() {
        return mRecipients;
    }

    public void setmRecipients(String mRecipients) {
        this.mRecipients = mRecipients;
    }

    public int getmChatType() {
        return mChatType;
    }

    public void setmChatType(int mChatType) {
        this.mChatType = mChatType;
    }

    public String getmSessionId() {
        return mSessionId;
    }

    public void setmSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public boolean ismIsActiveSession() {
        return mIsActiveSession;
    }

    public void setmIsActiveSession(boolean mIsActiveSession) {
        this.mIsActiveSession = mIsActiveSession;
    }

    public setupChatEnum getmSetupChatStatusEnum() {
        return mSetupChatStatusEnum;
    }

    public void setmSetupChatStatusEnum(setupChatEnum setupChatStatusEnum) {
        this.mSetupChatStatusEnum = setupChatStatusEnum;
    }

    public boolean isMbDirection() {
        return mbDirection;
    }

    public void setMbDirection(boolean mbDirection) {
        this.mbDirection = mbDirection;
    }

    @Override
    public String toString() {
        return "ConversationSessionInfo{" +
                "mThreadId=" + mThreadId +
                ", mConversationId='" + mConversationId + '\'' +
                ", mPafNo='" + mPafNo + '\'' +
                ", mRecipients='" + mRecipients + '\'' +
                ", mChatType=" + mChatType +
                ", mSessionId='" + mSessionId + '\'' +
                ", mIsActiveSession=" + mIsActiveSession +
                ", mSetupChatStatusEnum=" + mSetupChatStatusEnum +
                ", mbDirection=" + mbDirection +
                '}';
    }
}
