package com.valsaro.pr.androidcommon.statemachine.annotated;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Entry method to call on state machine transition!
 */
@Documented  // This is so the method annotations show up in generated javadocs.
@Inherited   // Allow this annotation to be available via reflection
@Retention(RetentionPolicy.RUNTIME)  // Make query-able at runtime
@Target(ElementType.METHOD)
public @interface EnterState {
    /**
     * The state whose entry runs the annotated method. It runs only when a transition moves into
     * this state from a different one.
     */
    String state();
}
