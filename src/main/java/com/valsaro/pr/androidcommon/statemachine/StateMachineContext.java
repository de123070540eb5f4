package com.valsaro.pr.androidcommon.statemachine;

/**
 * The data a state machine's actions and acceptors share while it runs.
 */
public interface StateMachineContext {
}
