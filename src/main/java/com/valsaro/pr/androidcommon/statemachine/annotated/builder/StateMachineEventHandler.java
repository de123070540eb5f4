/*
 * Pairs one @Transition method with the state to enter after it runs. StateMachineBuilder creates
 * one handler per annotated method, and StateMachine finds a handler by its state:event key, calls
 * invoke, then reads getNextState to move on.
 */
package com.valsaro.pr.androidcommon.statemachine.annotated.builder;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.eventbus.BusEvent;
import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.androidcommon.statemachine.annotated.AnnotatedStateMachine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final public class StateMachineEventHandler {
    private String nextState;
    private Method method;

    StateMachineEventHandler(@NonNull Method method, @NonNull String nextState) {
        this.nextState = nextState;
        this.method = method;
    }

    public String getNextState() {
        return this.nextState;
    }

    /* package */ void setNextState(@NonNull String nextState) {
        this.nextState = nextState;
    }

    /* package */ Method getMethod() {
        return method;
    }

    /* package */ void setMethod(@NonNull Method method) {
        this.method = method;
    }

    public String getMethodName() {
        return this.method.getName();
    }

    public void invoke(final AnnotatedStateMachine instance, final BusEvent event) {
        try {
            // The event is the single argument. Reflection and handler exceptions are logged, not
            // rethrown, so the caller still goes on to the next state.
            method.invoke(instance, event);
        } catch (IllegalAccessException | InvocationTargetException e) {
            TmoLog.e(e);
        }
    }
}
