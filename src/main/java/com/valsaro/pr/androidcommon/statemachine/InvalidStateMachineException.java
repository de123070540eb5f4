package com.valsaro.pr.androidcommon.statemachine;

/**
 * A state machine definition or annotated class that cannot be run.
 */
public class InvalidStateMachineException extends RuntimeException {
    public InvalidStateMachineException(String message) {
        super(message);
    }
}
