package com.valsaro.pr.androidcommon.statemachine;

import com.valsaro.pr.androidcommon.eventbus.BusEvent;

/**
 * Used by the state machine to check if an event should be accepted
 */
public interface EventAcceptor<TContext extends StateMachineContext> {
	/**
	 * Returning false leaves the state unchanged, skips the transition's actions and records a
	 * rejection in history.
	 */
	boolean shouldAccept(TContext context, BusEvent event);
}
