package com.valsaro.pr.androidcommon.statemachine.annotated;

/**
 * A class whose @EnterState and @Transition methods make up a state machine.
 */
public interface AnnotatedStateMachine {
    String getStateMachineName();

    String getInitialState();
}
