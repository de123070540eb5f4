package com.valsaro.pr.androidcommon.statemachine;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.eventbus.BusEvent;

/**
 * The view of a machine passed to actions, so an action can stop it or feed it events.
 */
public interface InteractiveStateMachine {
    String getName();

    /**
     * Stops the state machine but does not block.  Call {@link StateMachine#waitForStop()} to block.
     */
    void stop();

    boolean isStopped();

    /**
     * Called to forward an event from an external source (such as a bus event) to the state machine.
     * Will also check event acceptors before performing the transition.
     */
    void reportEvent(@NonNull BusEvent event);

    /**
     * In StateMachine this goes to the shared bus, not straight into this machine's queues.
     */
    void broadcastEvent(@NonNull BusEvent event);
}
