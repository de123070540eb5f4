/*
 * Holds one shared instance with the table of current call and meeting records and the audio-route
 * flags (speaker, Bluetooth, mute, output device) that apply across calls. Records sit in a
 * HashMap whose keys serve as session ids. Most queries scan the entry set and return the first
 * record that matches a mix of active, hold or held, first-call and one-to-one versus group
 * conditions, or null when nothing matches. HashMap iteration order is unspecified, so when
 * several records match, which one comes back is not fixed. The reset methods write a flag on the
 * named record and the opposite value on every other record, and the queries later read those
 * flags back.
 */
package com.norlerel.edison.calls.ui.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class SharedCallsDetailInfo {

    private static final String TAG = "SharedCallsDetailInfo";

    /**
     * Call and meeting records. Lookups by session id use the map key, while resetActiveStatus and
     * resetFirstCallStatus compare each record's own getSessionId() instead.
     */
    private HashMap<String, CallDetailInfo> mCallDetailInfoMap;

    private boolean mIsSpeakerOn;
    private boolean mIsConnectedToBlueTooth;
    private boolean mIsMuteOn;

    private WEBRTC_AUDIO_DEVICE_TYPE mAudioOutputDeviceType;

    /**
     * Stays null until the first getInstance call creates the single object that every caller then
     * shares.
     */
    private static SharedCallsDetailInfo mInstance = null;

    /**
     * Starts with an empty table, speaker, Bluetooth and mute all off, and audio routed to the
     * earpiece.
     */
    private SharedCallsDetailInfo() {
        mCallDetailInfoMap = new HashMap<>();
        mIsSpeakerOn = false;
        mIsConnectedToBlueTooth = false;
        mIsMuteOn = false;
        mAudioOutputDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
    }

    public static SharedCallsDetailInfo getInstance() {
        if (mInstance == null) {
            mInstance = new SharedCallsDetailInfo();
        }
        return mInstance;
    }

    public HashMap<String, CallDetailInfo> getCallDetailInfoMap() {
        // Returns the map itself, not a copy, so changes made through it are seen by every query
        // in this class.
        return mCallDetailInfoMap;
    }

    /**
     * Only one-to-one records count here. An active group record is skipped and reached through
     * getActiveMeetingObject instead.
     */
    @Nullable
    public CallDetailInfo getActiveCallObject() {
        CallDetailInfo callDetailInfo = null;

        // The emptiness check only skips the loop. An empty map yields null either way.
        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().isActive() &&
                        entry.getValue().getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }

        return callDetailInfo;
    }

    /**
     * Same scan as getActiveCallObject but with no type filter, so an active group record can be
     * returned.
     */
    public CallDetailInfo getActiveObject() {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().isActive()) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }

        return callDetailInfo;
    }

    /**
     * Returns an inactive one-to-one record. With two one-to-one records where one is active, this
     * returns the other.
     */
    public CallDetailInfo getInActiveCallObject() {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (!entry.getValue().isActive() &&
                        entry.getValue().getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }

        return callDetailInfo;
    }

    /**
     * Any inactive record of any type, including group records.
     */
    public CallDetailInfo getInActiveObject() {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (!entry.getValue().isActive()) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }

        return callDetailInfo;
    }

    /**
     * Needs both not active and isOnHold(). A record that is only on held is not returned.
     */
    public CallDetailInfo getHoldCallObject() {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (!entry.getValue().isActive() && entry.getValue().isOnHold()) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }
        return callDetailInfo;
    }

    /**
     * Widens getHoldCallObject to also accept records whose isOnHeld() is true, as long as they
     * are inactive.
     */
    public CallDetailInfo getHoldOrHeldCallObject() {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (!entry.getValue().isActive() && (entry.getValue().isOnHold() || entry.getValue().isOnHeld())) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }
        return callDetailInfo;
    }

    /**
     * Restricted to inactive records whose hold or unhold is still in progress.
     */
    public CallDetailInfo getInActiveHoldOrUnHoldInProgressCallObject() {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (!entry.getValue().isActive() && (entry.getValue().isHoldInProgress() || entry.getValue().isUnHoldInProgress())) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }

        return callDetailInfo;
    }

    /**
     * Same in-progress test as the method above, but active records also qualify.
     */
    public CallDetailInfo getHoldOrUnHoldInProgressCallObject() {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().isHoldInProgress() || entry.getValue().isUnHoldInProgress()) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }

        return callDetailInfo;
    }

    /**
     * Same condition as getActiveCallObject, but returns only the session id, or null when no
     * active one-to-one record exists.
     */
    public String getActiveCallSessionId() {
        String activeCallSessionId = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().isActive() &&
                        entry.getValue().getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE) {
                    activeCallSessionId = entry.getValue().getSessionId();
                    break;
                }
            }
        }

        return activeCallSessionId;
    }

    /**
     * The active flag is not checked, so a one-to-one record with isOnHeld() true is returned even
     * if it is also marked active.
     */
    public String getHeldCallSessionId() {
        String heldCallSessionId = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE && entry.getValue().isOnHeld()) {
                    heldCallSessionId = entry.getValue().getSessionId();
                    break;
                }
            }
        }

        return heldCallSessionId;
    }

    /**
     * Returns a record of the given type, whether active or not.
     */
    public CallDetailInfo getCallObject(CallDetailInfo.ObjectType objectType) {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().getObjectType() == objectType) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }
        return callDetailInfo;
    }

    public CallDetailInfo getCallObject(String sessionId) {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            // A null or empty id returns null without scanning.
            if (!TextUtils.isEmpty(sessionId)) {
                for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                    // Linear scan comparing keys with equals. For a non-empty id this gives the
                    // same record as a direct map get.
                    if (entry.getKey().equals(sessionId)) {
                        callDetailInfo = entry.getValue();
                        break;
                    }
                }
            }
        }

        return callDetailInfo;
    }

    /**
     * Active group record only. One-to-one records are skipped even when active.
     */
    public CallDetailInfo getActiveMeetingObject() {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().isActive() && entry.getValue().getObjectType() == CallDetailInfo.ObjectType.GROUP) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }
        return callDetailInfo;
    }

    /**
     * Inactive group record only.
     */
    public CallDetailInfo getInActiveMeetingObject() {

        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (!entry.getValue().isActive() && entry.getValue().getObjectType() == CallDetailInfo.ObjectType.GROUP) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }
        return callDetailInfo;
    }

    /**
     * Returns a record flagged as the first call, or null when none carries that flag.
     */
    public CallDetailInfo getFirstCallObject() {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().isFirstCall()) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }

        return callDetailInfo;
    }

    /**
     * Takes any record not flagged as first call. With A marked first and B and C not, it returns
     * B or C, whichever the iteration reaches first.
     */
    public CallDetailInfo getSecondCallObject() {
        CallDetailInfo callDetailInfo = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (!entry.getValue().isFirstCall()) {
                    callDetailInfo = entry.getValue();
                    break;
                }
            }
        }

        return callDetailInfo;
    }

    /**
     * Prefers an active group record. Otherwise it falls back to an inactive group record, and
     * returns null when there are no group records at all.
     */
    public String getMeetingId() {
        String meetingId = null;
        CallDetailInfo callDetailInfoGroupCall = null;
        int groupCallCount = 0;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().getObjectType() == CallDetailInfo.ObjectType.GROUP) {
                    if (entry.getValue().isActive()) {
                        // An active group record ends the scan at once, so later entries are never
                        // considered.
                        return entry.getValue().getSessionId();
                    }
                    // This is overwritten on every inactive group record, so the fallback is the
                    // last one the iteration visits. With inactive groups G1 then G2, the id of G2
                    // is returned.
                    callDetailInfoGroupCall = entry.getValue();
                    groupCallCount++;
                }
            }
            // Both conditions are set together above, so this holds exactly when at least one
            // inactive group record was seen.
            if (groupCallCount != 0 && callDetailInfoGroupCall != null) {
                meetingId = callDetailInfoGroupCall.getSessionId();
            }
        }

        return meetingId;
    }

    /**
     * Returns null rather than falling back to an inactive meeting, unlike getMeetingId.
     */
    public String getActiveGroupCallMeetingId() {
        String meetingId = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().getObjectType() == CallDetailInfo.ObjectType.GROUP && entry.getValue().isActive()) {
                    meetingId = entry.getValue().getSessionId();
                    break;
                }
            }
        }

        return meetingId;
    }

    /**
     * Returns an inactive group record's id even when an active group record also exists.
     */
    public String getInActiveGroupCallMeetingId() {
        String meetingId = null;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().getObjectType() == CallDetailInfo.ObjectType.GROUP && (!entry.getValue().isActive())) {
                    meetingId = entry.getValue().getSessionId();
                    break;
                }
            }
        }

        return meetingId;
    }

    public boolean isOnHold(String sessionId) {
        boolean isOnHold = false;

        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
            // Goes through getInstance, which returns this same object. An unknown id gives a null
            // record and the result stays false.
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(sessionId);

            if(callDetailInfo != null) {
                isOnHold = callDetailInfo.isOnHold();
            }
        }
        return isOnHold;
    }

    /**
     * Same lookup pattern as isOnHold, reading the held flag instead.
     */
    public boolean isOnHeld(String sessionId) {
        boolean isOnHeld = false;

        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(sessionId);

            if(callDetailInfo != null) {
                isOnHeld = callDetailInfo.isOnHeld();
            }
        }
        return isOnHeld;
    }

    /**
     * Reads the per-record mute flag, which is separate from the shared mIsMuteOn.
     */
    public boolean isOnMute(String sessionId) {
        boolean isOnMute = false;

        if(!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(sessionId);

            if(callDetailInfo != null) {
                isOnMute = callDetailInfo.isOnMute();
            }
        }
        return isOnMute;
    }

    /**
     * Sets the matching record to isActive and every other record to the opposite. With A, B and C
     * and ("B", true), B becomes active and A and C inactive. With ("B", false), B becomes
     * inactive and A and C both become active.
     */
    public void resetActiveStatus(String sessionId, boolean isActive) {

        FileLogUtils.d(TAG, "resetActiveStatus(), id is " + sessionId + ", isActive : " + isActive);

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                // Matches on the record's own session id, not the map key. If no record matches,
                // every record receives !isActive.
                if (entry.getValue().getSessionId().equals(sessionId)) {
                    entry.getValue().setIsActive(isActive);
                } else {
                    entry.getValue().setIsActive(!isActive);
                }
            }
        }
    }

    /**
     * Same pattern as resetActiveStatus: the named record gets isFirstCall and all others get the
     * opposite, which is what getFirstCallObject and getSecondCallObject read.
     */
    public void resetFirstCallStatus(String sessionId, boolean isFirstCall) {

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().getSessionId().equals(sessionId)) {
                    entry.getValue().setIsFirstCall(isFirstCall);
                } else {
                    entry.getValue().setIsFirstCall(!isFirstCall);
                }
            }
        }
    }

    /**
     * Counts records of the given type, active or not. An empty map gives 0.
     */
    public int getCallCount(CallDetailInfo.ObjectType callType) {
        int callCount = 0;

        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().getObjectType() == callType) {
                    callCount++;
                }
            }
        }

        return callCount;
    }

    /**
     * Returns false only when the session's participant list already holds an entry with the same
     * uri and the same status. An unknown session or an empty list returns true. Both uri and
     * participantStatus must be non-null, because equals is called on them.
     */
    public synchronized boolean isMeetingParticipantChanged(String sessionId, String uri, String displayName, String participantStatus) {

        if (!getInstance().getCallDetailInfoMap().isEmpty()) {
            CallDetailInfo callDetailInfo = getInstance().getCallDetailInfoMap().get(sessionId);

            if (callDetailInfo != null && !callDetailInfo.getConferenceParticipants().isEmpty()) {
                for (ConferenceParticipant participants : callDetailInfo.getConferenceParticipants()) {
                    // A matching uri with a different status still counts as a change. For
                    // example, the same uri moving from one status to another returns true.
                    if (uri.equals(participants.getUri()) && participantStatus.equals(participants.getParticipantsStatus())) {
                        //Participant already exists
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Every entry of the map is checked
    public boolean isCallActive(CallDetailInfo.ObjectType callType) {
        // Returns true on the first record of the given type that is active, so the scan stops
        // early. An empty map returns false.
        if (!mCallDetailInfoMap.isEmpty()) {
            for (Map.Entry<String, CallDetailInfo> entry : mCallDetailInfoMap.entrySet()) {
                if (entry.getValue().getObjectType() == callType && entry.getValue().isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSpeakerOn() {
        return mIsSpeakerOn;
    }

    public void setSpeaker(boolean isSpeakerOn) {
        mIsSpeakerOn = isSpeakerOn;
    }

    public boolean isCallConnectedToBlueTooth() {
        return mIsConnectedToBlueTooth;
    }

    /**
     * Logs each change to the Bluetooth flag through FileLogUtils before storing it.
     */
    public void setCallConnectedToBlueTooth(boolean isBlueToothActive) {
        FileLogUtils.d(TAG, "setCallConnectedToBlueTooth() state=" + isBlueToothActive);
        mIsConnectedToBlueTooth = isBlueToothActive;
    }

    public boolean isMuteOn() {
        return mIsMuteOn;
    }

    public void setMuteOn(boolean isMuteOn) {
        mIsMuteOn = isMuteOn;
    }

    /**
     * Stored as given. clearSharedCallsDetailInfoStates does not reset it, so it keeps its last
     * value until set again.
     */
    public void setAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE audioOutputDeviceType) {
        mAudioOutputDeviceType = audioOutputDeviceType;
    }

    public WEBRTC_AUDIO_DEVICE_TYPE getAudioOutputDeviceType() {
        return mAudioOutputDeviceType;
    }

    /**
     * Turns off mute, Bluetooth and speaker only. The output device type and the call table keep
     * their values.
     */
    public void clearSharedCallsDetailInfoStates() {
        setMuteOn(false);
        setCallConnectedToBlueTooth(false);
        setSpeaker(false);
    }

    public void log() {
        // Iterates over a snapshot copy of the entries, so the loop walks that copy rather than
        // the live HashMap view. Each value is written out with its string form.
        CopyOnWriteArraySet<Map.Entry<String, CallDetailInfo>> set = new CopyOnWriteArraySet<>(mCallDetailInfoMap.entrySet());
        for (Map.Entry entry : set) {
            FileLogUtils.i(TAG, String.format(" Key: %s, Value: %s", entry.getKey(), entry.getValue()));
        }
    }

}
