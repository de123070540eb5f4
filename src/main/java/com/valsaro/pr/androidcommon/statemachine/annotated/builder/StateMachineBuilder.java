/*
 * Builds a running StateMachine from an AnnotatedStateMachine by reflection. Call withClass and
 * withEventBus first, then build. build checks the bus, reads and validates the name and initial
 * state, scans the class's declared methods for @Transition and @EnterState into two lookup maps,
 * and creates a scheduler backed by its own thread pool. It then wires all of these into a new
 * StateMachine, which is subscribed to the bus before build returns it. Any invalid setup throws
 * InvalidStateMachineException out of build.
 */
package com.valsaro.pr.androidcommon.statemachine.annotated.builder;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.concurrency.TMobileThreadFactoryBuilder;
import com.valsaro.pr.androidcommon.eventbus.RxBus;
import com.valsaro.pr.androidcommon.statemachine.InvalidStateMachineException;
import com.valsaro.pr.androidcommon.statemachine.annotated.AnnotatedStateMachine;
import com.valsaro.pr.androidcommon.statemachine.annotated.EnterState;
import com.valsaro.pr.androidcommon.statemachine.annotated.StateMachine;
import com.valsaro.pr.androidcommon.statemachine.annotated.Transition;
import com.valsaro.pr.androidcommon.string.Strings;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Builder for StateMachine objects from annotated objects!
 */
public final class StateMachineBuilder {
    private AnnotatedStateMachine annotatedStateMachine;
    private RxBus rxBus;

    /**
     * The same key is built here and in StateMachine.handleBusEvent, so both sides must keep this
     * format. For example, "Idle" and "Connect" give "Idle:Connect".
     */
    public static String buildTransitionKey(final String currentState, final String eventName) {
        return currentState + ":" + eventName;
    }

    public StateMachineBuilder withClass(final AnnotatedStateMachine annotatedStateMachine) {
        this.annotatedStateMachine = annotatedStateMachine;
        return this;
    }

    public StateMachineBuilder withEventBus(@NonNull RxBus rxBus){
        this.rxBus = rxBus;
        return this;
    }

    /**
     * The order of steps matters. buildName throws on a null instance before buildTransitionMap
     * runs, and buildTransitionMap dereferences the instance without a null check.
     */
    public StateMachine build() throws InvalidStateMachineException {
        if (rxBus == null) {
            throw new InvalidStateMachineException("Must call withEventBus() before build()!");
        }
        final String name = buildName(annotatedStateMachine);
        final String initialState = buildInitialState(annotatedStateMachine);
        final ArrayMap<String, StateMachineEventHandler> handlerArrayMap = buildTransitionMap(annotatedStateMachine);
        final ArrayMap<String, Method> entryStateMethods = buildEntryMethods(annotatedStateMachine);
        // Each built machine gets its own scheduler, and the machine name becomes its thread-name
        // prefix.
        final Scheduler scheduler = buildScheduler(name);

        final StateMachine stateMachine = new StateMachine();
        stateMachine.setInstance(annotatedStateMachine);
        stateMachine.setName(name);
        stateMachine.setCurrentState(initialState);
        stateMachine.setEventHandlerArrayMap(handlerArrayMap);
        stateMachine.setEntryMethods(entryStateMethods);
        // Subscribing is the last step, so no event can reach a machine whose fields are only
        // partly set.
        stateMachine.addToEventBus(this.rxBus, scheduler);
        return stateMachine;
    }

    private String buildName(final AnnotatedStateMachine annotatedStateMachine) {
        String name;

        if (annotatedStateMachine == null) {
            throw new InvalidStateMachineException("Invalid state machine instance");
        }
        name = annotatedStateMachine.getStateMachineName();
        // The name is used in log lines, history records and thread names, so null and "" are
        // rejected.
        if (Strings.isNullOrEmpty(name)) {
            throw new InvalidStateMachineException("State Machine name cannot be null/empty String!");
        }
        return name;
    }

    private String buildInitialState(final AnnotatedStateMachine annotatedStateMachine) {
        String initialState;

        if (annotatedStateMachine == null) {
            throw new InvalidStateMachineException("Invalid state machine instance");
        }
        initialState = annotatedStateMachine.getInitialState();
        if (Strings.isNullOrEmpty(initialState)) {
            throw new InvalidStateMachineException("StateMachine initialState cannot be null/empty String!");
        }
        return initialState;
    }

    /**
     * Build map of methods. Key is State. Value is method.
     *
     * @param annotatedStateMachine the state machine with annotated State methods.
     * @return the method map.
     */
    private ArrayMap<String, Method> buildEntryMethods(final AnnotatedStateMachine annotatedStateMachine) {
        ArrayMap<String, Method> entryStateMethods = new ArrayMap<>();
        if (annotatedStateMachine != null) {
            // getDeclaredMethods returns the methods declared on the concrete class itself,
            // private ones included, but not inherited ones. Annotations on superclass methods are
            // therefore not seen.
            Method[] allMethods = annotatedStateMachine.getClass().getDeclaredMethods();
            // Discover all state entry methods and place them in map by state!
            for (final Method method : allMethods) {
                EnterState stateAnnotation = method.getAnnotation(EnterState.class);
                if (stateAnnotation != null) {
                    Class[] paramTypes = method.getParameterTypes();
                    // Rejected because StateMachine invokes entry methods with no arguments.
                    if (paramTypes != null && paramTypes.length != 0) {
                        // State entry methods should take no parameters
                        throw new InvalidStateMachineException("State entry method " + method.getName() + " must have no parameters.");
                    }
                    // Only support 1 entry state method per state!
                    if (entryStateMethods.containsKey(stateAnnotation.state())) {
                        // A second method for the same state throws here rather than replacing the
                        // first.
                        throw new InvalidStateMachineException("Duplicate annotation. Must only have 1 @EnterState(state=\"" + stateAnnotation.state() + "\").");
                    }
                    entryStateMethods.put(stateAnnotation.state(), method);
                }
            }
        }
        return entryStateMethods;
    }

    /**
     * Build map of methods. Key is currentState + ":" + eventName. Value is StateMachineEventHandler.
     *
     * @param annotatedStateMachine the state machine with annotated transition methods.
     * @return the method map.
     */
    private ArrayMap<String, StateMachineEventHandler> buildTransitionMap(final AnnotatedStateMachine annotatedStateMachine) {
        ArrayMap<String, StateMachineEventHandler> transitionMap = new ArrayMap<>();
        // Relies on build having already passed buildName, which rejects a null instance.
        Method[] allMethods = annotatedStateMachine.getClass().getDeclaredMethods();

        // Discover all transition methods and placed in map by state and event!
        for (final Method method : allMethods) {
            Transition transitionAnnotation = method.getAnnotation(Transition.class);
            if (transitionAnnotation != null) {
                // Validate parameters: 1 argument
                Class[] paramTypes = method.getParameterTypes();
                // Only the parameter count is checked here. StateMachineEventHandler passes the
                // BusEvent as the single argument.
                if ((paramTypes == null) || (paramTypes.length != 1)) {
                    // All transition methods must have only 1 argument of type BusEvent.class
                    throw new InvalidStateMachineException("Method " + method.getName() + " must have only 1 argument of type BusEvent.class.");
                }

                // Defensive checks
                if (Strings.isNullOrEmpty(transitionAnnotation.currentState())) {
                    throw new InvalidStateMachineException("@Transition(currentState) cannot be null/empty String");
                }
                if (Strings.isNullOrEmpty(transitionAnnotation.event())) {
                    throw new InvalidStateMachineException("@Transition(event) cannot be null/empty String");
                }
                if (Strings.isNullOrEmpty(transitionAnnotation.nextState())) {
                    throw new InvalidStateMachineException("@Transition(nextState) cannot be null/empty String");
                }

                // Build map key of "currentState:event"
                String key = buildTransitionKey(transitionAnnotation.currentState(), transitionAnnotation.event());
                // Done once at build time so that private transition methods can be invoked for
                // every event.
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                // A repeated state:event pair is not rejected here. put replaces the earlier
                // entry.
                transitionMap.put(key, new StateMachineEventHandler(method, transitionAnnotation.nextState()));
            }
        }
        return transitionMap;
    }

    private Scheduler buildScheduler(@NonNull String name) {
        // For example, "Wifi Manager" becomes the thread name format "Wifi_Manager-%d".
        name = name.replaceAll(" ", "_");
        ThreadFactory threadFactory = new TMobileThreadFactoryBuilder()
                .setNameFormat(name + "-%d")
                .setPriority(Thread.NORM_PRIORITY)
                .build();
        // A cached pool creates threads on demand and reuses idle ones. Schedulers.from wraps it
        // as an RxJava Scheduler for the bus subscription.
        return Schedulers.from(Executors.newCachedThreadPool(threadFactory));
    }
}
