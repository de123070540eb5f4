/*
 * Declares the two mute events that both the state enum and the FSM handle, each returning the
 * resulting state; isMyOwn defaults to false.
 */
package com.norlerel.meetingsdk.StateMachines.events

import com.norlerel.meetingsdk.StateMachines.States.ParticipantMuteState

interface ParticipantMuteEventListener {
    fun onMuteEventFromUI(doMute: Boolean) : ParticipantMuteState
    fun onMuteEventFromServer(doMute: Boolean, isMyOwn: Boolean = false) : ParticipantMuteState
}
