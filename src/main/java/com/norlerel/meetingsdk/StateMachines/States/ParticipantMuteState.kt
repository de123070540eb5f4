/*
 * Defines the four mute states and, for each, the next state after each event. A UI request moves
 * toward the wanted state through MUTING or UNMUTING, and a server event settles it at MUTE or
 * UNMUTE. Each constant overrides both methods and only returns the next state, with no side
 * effects.
 */
package com.norlerel.meetingsdk.StateMachines.States

import com.norlerel.meetingsdk.StateMachines.events.ParticipantMuteEventListener

enum class ParticipantMuteState : ParticipantMuteEventListener {

    MUTE {
        override fun onMuteEventFromUI(doMute: Boolean) : ParticipantMuteState {
            return if (doMute) MUTE else UNMUTING
        }

        override fun onMuteEventFromServer(doMute: Boolean, isMyOwn: Boolean) : ParticipantMuteState {
            // While muted, a server event flagged as the participant's own keeps MUTE whatever
            // doMute says: (false, true) returns MUTE, while (false, false) returns UNMUTE.
            if (isMyOwn)
                return MUTE

            return if (doMute) MUTE else UNMUTE
        }
    },

    MUTING {
        override fun onMuteEventFromUI(doMute: Boolean) : ParticipantMuteState {
            return if (doMute) MUTING else UNMUTING
        }

        override fun onMuteEventFromServer(doMute: Boolean, isMyOwn: Boolean) : ParticipantMuteState {
            return if (doMute) MUTE else MUTING

        }
    },

    UNMUTE {
        override fun onMuteEventFromUI(doMute: Boolean) : ParticipantMuteState {
            return if (doMute) MUTING else UNMUTE
        }

        override fun onMuteEventFromServer(doMute: Boolean, isMyOwn: Boolean) : ParticipantMuteState {
            return if (doMute) MUTE else UNMUTE
        }
    },

    UNMUTING {
        override fun onMuteEventFromUI(doMute: Boolean) : ParticipantMuteState {
            return if (doMute) MUTING else UNMUTING
        }

        override fun onMuteEventFromServer(doMute: Boolean, isMyOwn: Boolean) : ParticipantMuteState {
            return if (doMute) UNMUTING else UNMUTE
        }
    }
}
