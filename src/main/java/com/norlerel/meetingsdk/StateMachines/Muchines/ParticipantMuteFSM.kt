/*
 * Holds one ParticipantMuteState and advances it on each UI or server mute event by handing the
 * event to the current state's own transition, then returning the new state. The getter and both
 * event methods are synchronized on this instance, so a read never interleaves with a transition,
 * and the private setter means only these events can change the state.
 */
package com.norlerel.meetingsdk.StateMachines.Muchines

import com.norlerel.meetingsdk.StateMachines.States.ParticipantMuteState
import com.norlerel.meetingsdk.StateMachines.events.ParticipantMuteEventListener

class ParticipantMuteFSM(curState: ParticipantMuteState) : ParticipantMuteEventListener {

    @Volatile
    var curState = curState
        @Synchronized get
        @Synchronized private set


    @Synchronized
    override fun onMuteEventFromUI(doMute: Boolean) : ParticipantMuteState {
        curState = curState.onMuteEventFromUI(doMute)
        return curState
    }

    @Synchronized
    override fun onMuteEventFromServer(doMute: Boolean, isMyOwn: Boolean) : ParticipantMuteState {
        curState = curState.onMuteEventFromServer(doMute, isMyOwn)
        return curState
    }

    override fun toString(): String {
        return curState.toString()
    }
}
