package com.valsaro.pr.androidcommon.statemachine.annotated;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines possible transitions from one state to another when external events happen
 * <p>
 * So if currentState="Initialized" and an event of "Disconnect" is received, then go to state
 * of "Idle".
 * <p>
 * Annotated methods must have 1 argument of type BusEvent().
 */
@Documented  // This is so the method annotations show up in generated javadocs.
@Inherited   // Allow this annotation to be available via reflection
@Retention(RetentionPolicy.RUNTIME)  // Make query-able at runtime
@Target(ElementType.METHOD)
public @interface Transition {
    /**
     * Together with event this forms the lookup key "currentState:event". Two methods with the
     * same pair map to the same key, and the later one put into the map wins.
     */
    String currentState();

    String event();

    String nextState();
}
