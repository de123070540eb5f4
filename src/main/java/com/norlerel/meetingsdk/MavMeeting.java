/*
 * Holds one meeting's id, its participants keyed by id, and the last meeting state, which starts
 * at MEETING_IDLE. The constructor registers the local participant, flagged as own, and fixes
 * myOwnId. getMyOwnParticipant later uses myOwnId to find that participant in the shared map.
 */
package com.norlerel.meetingsdk;

import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.utils.Logi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public  class MavMeeting {
    protected String mId;
    /**
     * ConcurrentHashMap rejects null keys and values, so any participant whose getId returns null
     * cannot be stored.
     */
    protected Map<String, Participant> participants=new ConcurrentHashMap<>();
    protected MavMeetingCB.MeetingState lastState=MavMeetingCB.MeetingState.MEETING_IDLE;
    protected final String myOwnId;

    public MavMeeting(String mId, String id){
        this.mId = mId;
        Participant participant = new Participant();
        participant.setId(id);
        // The key is read back from the participant rather than taken from the argument, so the
        // map key and myOwnId both equal whatever getId returns.
        id=participant.getId();
        participant.setYourOwn(true);
        participants.put(id, participant);
        myOwnId=id;

    }

    public String getMyOwnId() {
        return myOwnId;
    }

    /**
     * Returns the live map itself, so callers' additions and removals change this meeting's
     * participant set.
     */
    public Map<String, Participant> getParticipants() {
        return participants;
    }

    public Participant getMyOwnParticipant(){
        return participants.get(myOwnId);
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public MavMeetingCB.MeetingState getLastState() {
        return lastState;
    }

    public void setLastState(MavMeetingCB.MeetingState lastState) {
        this.lastState = lastState;
    }

    /**
     * Unlike setLastState, this logs the change. state.name() throws NullPointerException on a
     * null state, which setLastState would accept.
     */
    public void setState(MavMeetingCB.MeetingState state) {
        Logi.debug("setState. new state =  "+state.name()+", mID: "+mId);
        this.lastState = state;
    }


}
