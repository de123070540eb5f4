/*
 * Hook that StateMachine calls to fill in a fresh or a restored context.
 */
package com.valsaro.pr.androidcommon.statemachine;

public interface ContextInitializerDelegate<TContext extends StateMachineContext> {
    void initialize(TContext context);
}
