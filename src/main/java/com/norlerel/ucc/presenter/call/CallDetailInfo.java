/*
 * Mutable state of one call: identifiers, remote party, two start times, media, mute and hold
 * flags, a status, and three participant lists for group calls. Every field is set and read
 * through plain accessors with no checks and no synchronization, so callers must keep related
 * flags consistent themselves. toString dumps most of the fields for logging, and
 * getCallStatusName turns the status into display text.
 */
package com.norlerel.ucc.presenter.call;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;

public class CallDetailInfo
{
    /**
     * FAILED_MAX_CALLS_EXCEEDED is a separate value from FAILED, so code that checks for failure
     * must test both.
     */
    public enum CallStatus
    {
        CONNECTING,         // while trying to establish call connection
        RINGING,
        CONNECTED,          // while call is actually established
        FAILED,
        FAILED_MAX_CALLS_EXCEEDED,
    }

    /**
     * Tells a one-to-one call from a group call. It stays null until setObjectType is called, and
     * toString prints null in that case.
     */
    public enum ObjectType
    {
        ONE_TO_ONE,
        GROUP,
    }

    private String mStrSessionId;
    private String mStrRemotePartyName;
    private String mStrRemotePartyNumber;
    /**
     * mStartTime and mRealStartTime are independent fields with separate setters, and nothing here
     * keeps them equal or in order.
     */
    private long mStartTime;
    private long mRealStartTime;
    private boolean mIsVideo;
    /**
     * Stored as a raw int with no range check.
     */
    private int mCallType;
    private String mLineId;
    /**
     * Null until setCallStatus runs. toString handles that case, but getCallStatusName does not.
     */
    private CallDetailInfo.CallStatus mCallStatus;
    private boolean mIsOnMute;
    /**
     * Separate from mIsOnHeld; the two flags are set independently and both appear in toString.
     */
    private boolean mIsOnHold;
    private boolean mIsVideoPause;
    private boolean mIsNotInCall;
    private boolean mIsOnHeld;
    private boolean mIsEmergencyCall;
    private boolean mIsConsultTransfer;
    private boolean mIsFirstCall;

    private ObjectType mObjectType;

    private String mPhotoUri;
    private String mCallEndReason;

    /**
     * Set only through setIsActive and independent of mCallStatus, so a CONNECTED call is not
     * marked active automatically.
     */
    private boolean mIsActive;
    /**
     * The hold and unhold in-progress flags are not cleared when mIsOnHold changes; whoever sets
     * them must reset them.
     */
    private boolean mHoldInProgress;
    private boolean mUnHoldInProgress;
    private boolean mIsSpeakerOn = false;
    private boolean mIsCallEndInProgress;

    // Conference
    private ArrayList<ConferenceParticipant> mConferenceParticipants = new ArrayList<>();
    /**
     * Like the conference list, these start as empty lists, so the getters return non-null unless
     * a setter was given null.
     */
    private ArrayList<ConferenceParticipant> mLobbyParticipants = new ArrayList<>();
    private ArrayList<ConferenceParticipant> mInviteParticipants = new ArrayList<>();

    public void setSessionId(String strSessionId)
    {
        mStrSessionId = strSessionId;
    }

    public String getSessionId()
    {
        return mStrSessionId;
    }

    public void setRemotePartyName(String strRemotePartyName)
    {
        mStrRemotePartyName = strRemotePartyName;
    }

    public String getRemotePartyName()
    {
        return mStrRemotePartyName;
    }

    public void setRemotePartyNumber(String strRemotePartyNumber)
    {
        mStrRemotePartyNumber = strRemotePartyNumber;
    }

    public String getRemotePartyNumber()
    {
        return mStrRemotePartyNumber;
    }

    public long getStartTime()
    {
        return mStartTime;
    }

    public void setStartTime(long startTime)
    {
        mStartTime = startTime;
    }

    public boolean isVideo()
    {
        return mIsVideo;
    }

    public void setIsVideo(boolean isVideo)
    {
        mIsVideo = isVideo;
    }

    public int getCallType()
    {
        return mCallType;
    }

    public void setCallType(int callType)
    {
        mCallType = callType;
    }

    public String getLineId()
    {
        return mLineId;
    }

    public void setLineId(String lineId)
    {
        mLineId = lineId;
    }

    public CallStatus getCallStatus()
    {
        return mCallStatus;
    }

    public void setCallStatus(CallStatus callStatus)
    {
        mCallStatus = callStatus;
    }

    public boolean isOnMute()
    {
        return mIsOnMute;
    }

    public void setOnMute(boolean isOnMute)
    {
        mIsOnMute = isOnMute;
    }

    public boolean isOnHold()
    {
        return mIsOnHold;
    }

    public void setOnHold(boolean isOnHold)
    {
        mIsOnHold = isOnHold;
    }

    public boolean isVideoPause()
    {
        return mIsVideoPause;
    }

    public void setVideoPause(boolean isVideoPause)
    {
        mIsVideoPause = isVideoPause;
    }

    public boolean isNotInCall()
    {
        return mIsNotInCall;
    }

    public void setNotIncall(boolean isNotInCall)
    {
        mIsNotInCall = isNotInCall;
    }

    public boolean isEmergencyCall()
    {
        return mIsEmergencyCall;
    }

    public void setEmergencyCall(boolean isEmergencyCall)
    {
        mIsEmergencyCall = isEmergencyCall;
    }

    public void setConsultTransfer(boolean isConsultTransfer)
    {
        this.mIsConsultTransfer = isConsultTransfer;
    }

    public boolean isConsultTransfer()
    {
        return mIsConsultTransfer;
    }

    public String getPhotoUri()
    {
        return mPhotoUri;
    }

    public void setPhotoUri(final String photoUri)
    {
        mPhotoUri = photoUri;
    }

    public String getCallEndReason()
    {
        return mCallEndReason;
    }

    public void setCallEndReason(final String callEndReason)
    {
        mCallEndReason = callEndReason;
    }

    public long getRealStartTime()
    {
        return mRealStartTime;
    }

    public void setRealStartTime(long realStartTime)
    {
        mRealStartTime = realStartTime;
    }

    public boolean isOnHeld()
    {
        return mIsOnHeld;
    }

    public void setOnHeld(boolean isOnHeld)
    {
        mIsOnHeld = isOnHeld;
    }

    public ObjectType getObjectType()
    {
        return mObjectType;
    }

    public void setObjectType(final ObjectType objectType)
    {
        mObjectType = objectType;
    }

    public boolean isActive()
    {
        return mIsActive;
    }

    public void setIsActive(final boolean isActive)
    {
        mIsActive = isActive;
    }

    public void setHoldInProgress(boolean isHoldInProgress)
    {
        this.mHoldInProgress = isHoldInProgress;
    }

    public boolean isHoldInProgress()
    {
        return mHoldInProgress;
    }

    public void setUnHoldInProgress(boolean isUnHoldInProgress)
    {
        this.mUnHoldInProgress = isUnHoldInProgress;
    }

    public boolean isUnHoldInProgress()
    {
        return mUnHoldInProgress;
    }

    public void setIsFirstCall(final boolean isFirstCall)
    {
        this.mIsFirstCall = isFirstCall;
    }

    public boolean isFirstCall()
    {
        return mIsFirstCall;
    }

    public boolean isCallEndInProgress()
    {
        return mIsCallEndInProgress;
    }

    public void setCallEndInProgress(final boolean isCallEndInProgress)
    {
        mIsCallEndInProgress = isCallEndInProgress;
    }

    public ArrayList<ConferenceParticipant> getConferenceParticipants()
    {
        return mConferenceParticipants;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it, or through the
     * getter, show up here and in toString.
     */
    public void setConferenceParticipants(final ArrayList<ConferenceParticipant> conferenceParticipants)
    {
        mConferenceParticipants = conferenceParticipants;
    }

    public ArrayList<ConferenceParticipant> getLobbyParticipants()
    {
        return mLobbyParticipants;
    }

    public void setLobbyParticipants(final ArrayList<ConferenceParticipant> lobbyParticipants)
    {
        mLobbyParticipants = lobbyParticipants;
    }

    public ArrayList<ConferenceParticipant> getInviteParticipants()
    {
        return mInviteParticipants;
    }

    public void setInviteParticipants(final ArrayList<ConferenceParticipant> inviteParticipants)
    {
        mInviteParticipants = inviteParticipants;
    }

    @Override
    public String toString()
    {
        // Null string fields print as null inside the quotes. The photo URI, end reason,
        // first-call, speaker and end-in-progress fields are left out.
        final StringBuilder sb = new StringBuilder("CallDetailInfo{");
        sb.append("strSessionId='").append(mStrSessionId).append('\'');
        sb.append(", strRemotePartyName='").append(mStrRemotePartyName).append('\'');
        sb.append(", strRemotePartyNumber='").append(mStrRemotePartyNumber).append('\'');
        sb.append(", startTime=").append(mStartTime);
        sb.append(", realstartTime=").append(mRealStartTime);
        sb.append(", isVideo=").append(mIsVideo);
        sb.append(", callType=").append(mCallType);
        sb.append(", lineId='").append(mLineId).append('\'');
        // name() would throw on a null status, so a null status is appended as null instead.
        sb.append(", callStatus=").append(mCallStatus != null ? mCallStatus.name() : null);
        sb.append(", isOnMute=").append(mIsOnMute);
        sb.append(", isOnHold=").append(mIsOnHold);
        sb.append(", isOnHeld=").append(mIsOnHeld);
        sb.append(", isVideoPause=").append(mIsVideoPause);
        sb.append(", isNotInCall=").append(mIsNotInCall);
        sb.append(", isEmergencyCall=").append(mIsEmergencyCall);
        sb.append(", isConsultTransfer=").append(mIsConsultTransfer);
        sb.append(", mObjectType=").append(mObjectType);
        sb.append(", mIsActive=").append(mIsActive);
        sb.append(", mHoldInProgress=").append(mHoldInProgress);
        sb.append(", mUnHoldInProgress=").append(mUnHoldInProgress);
        sb.append(", mConferenceParticipants=").append(mConferenceParticipants);
        sb.append(", mLobbyParticipants=").append(mLobbyParticipants);
        sb.append(", mInviteParticipants=").append(mInviteParticipants);
        sb.append('}');
        return sb.toString();
    }

    public String getCallStatusName()
    {
        // Lower-cases the enum name and passes it to Utils.capitalizeWord; for example, RINGING
        // becomes "ringing" before capitalizing. A status must be set first, because name() on
        // null throws NullPointerException. FAILED_MAX_CALLS_EXCEEDED keeps its underscores, since
        // nothing here replaces them.
        return Utils.capitalizeWord(getCallStatus().name().toLowerCase());
    }
}
