/*
 * Holds the fixed description of a state machine: its transitions, the state and event-name sets
 * derived from them, the initial state, the context, and the wanted external and sticky event
 * names. The package-private constructor, which the builder calls, works in a set order. It
 * derives the state and event sets first, then checks the external and sticky names against the
 * events, optionally runs graph checks, and only then indexes the transitions by key. Any failed
 * check throws InvalidStateMachineException, so a definition that exists has passed every check
 * its flags asked for. It can also log a PlantUML diagram of itself through TmoLog.
 */
package com.valsaro.pr.androidcommon.statemachine;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A {@link StateMachineDefinition} is an immutable data structure that can be
 * used in combination with a {@link StateMachineContext} to create and run an
 * instance of a state machine.
 */
public final class StateMachineDefinition<TContext extends StateMachineContext, TEventAcceptor extends EventAcceptor<TContext>, TAction extends Action<TContext>, TState extends State<TContext, TAction>, TTransition extends Transition<TContext, TEventAcceptor, TAction, TState>> {

    public final String name;
    /**
     * Made read-only in the constructor, but the wrapper is a view of the set passed in, not a
     * copy.
     */
    final Set<TTransition> transitions;
    public final TContext stateMachineContext;
    public final TState initialState;
    /**
     * Each name here must be the event name of some transition, and the constructor checks this
     * whatever shouldValidate says.
     */
    public final Set<String> wantedExternalEventNames;
    /**
     * Held to the same rule as the wanted external names: every entry must match an existing
     * transition event.
     */
    public final Set<String> stickyEventNames;
    /**
     * Contains exactly the states named as start or end of some transition, so the initial state
     * is only included if a transition touches it.
     */
    public final Set<TState> states;
    public final Set<String> eventNames;
    /**
     * Filled only after validation has passed, so a rejected definition never gets an index.
     */
    final Map<String, TTransition> transitionMap;
    final Type restoreBundleType;


    StateMachineDefinition(@NonNull String name,
                           @NonNull Set<TTransition> transitions,
                           TContext stateMachineContext,
                           @NonNull TState initialState,
                           Set<String> wantedExternalEventNames,
                           Set<String> stickyEventNames,
                           Type restoreBundleType,
                           boolean shouldValidate,
                           boolean shouldLogPlantUml) {
        this.name = name;
        this.transitions = Collections.unmodifiableSet(transitions);
        this.stateMachineContext = stateMachineContext;
        this.initialState = initialState;
        // A null argument becomes an empty set, so the validators and later readers never meet
        // null here.
        this.wantedExternalEventNames = wantedExternalEventNames == null
                ? new HashSet<String>(){}
                : Collections.unmodifiableSet(wantedExternalEventNames);
        this.stickyEventNames = stickyEventNames == null
                ? new HashSet<>()
                : Collections.unmodifiableSet(stickyEventNames);
        this.restoreBundleType = restoreBundleType;

        // These two sets must exist before the validators below run, because every validator reads
        // them.
        this.states = buildStateSet();
        this.eventNames = buildEventNameSet();

        // Unlike the graph checks, these two run even when shouldValidate is false.
        validateWantedExternalEventNames();
        validateStickyEventNames();
        if (shouldValidate) {
            validateStateMachine();
        }

        // If two transitions produce the same key, put keeps whichever one comes last in the set's
        // iteration order.
        this.transitionMap = buildTransitionMap();

        if (shouldLogPlantUml) {
            TmoLog.d(this.toPlantUml());
        }
    }

    /**
     * Duplicates collapse by the states' own equality, and an empty transition set gives an empty
     * state set.
     */
    private Set<TState> buildStateSet() {
        final Set<TState> states = new HashSet<>();
        for (TTransition transition : transitions) {
            states.add(transition.getInitialState());
            states.add(transition.getFinalState());
        }
        return states;
    }

    private Set<String> buildEventNameSet() {
        final Set<String> eventNames = new HashSet<>();
        for (TTransition transition : transitions) {
            eventNames.add(transition.getEventName());
        }
        return eventNames;
    }

    /**
     * Lists every unknown name, not just the first. For example, wanted {"a","x"} against events
     * {"a"} gives "Unknown external events: x"; with several names the order follows HashSet
     * iteration.
     */
    private void validateWantedExternalEventNames() throws InvalidStateMachineException {
        final Set<String> unknownEvents = new HashSet<>(wantedExternalEventNames);
        unknownEvents.removeAll(eventNames);
        if (!unknownEvents.isEmpty()) {
            final StringBuilder stringBuilder = new StringBuilder("Unknown external events: ");
            boolean first = true;
            for (String eventName : unknownEvents) {
                if (first) {
                    first = false;
                } else {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(eventName);
            }
            throw new InvalidStateMachineException(stringBuilder.toString());
        }
    }

    /**
     * Same check as for the external names, with the message prefix "Unknown sticky events: ".
     */
    private void validateStickyEventNames() throws InvalidStateMachineException {
        final Set<String> unknownEvents = new HashSet<>(stickyEventNames);
        unknownEvents.removeAll(eventNames);
        if (!unknownEvents.isEmpty()) {
            final StringBuilder stringBuilder = new StringBuilder("Unknown sticky events: ");
            boolean first = true;
            for (String eventName : unknownEvents) {
                if (first) {
                    first = false;
                } else {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(eventName);
            }
            throw new InvalidStateMachineException(stringBuilder.toString());
        }
    }

    private Map<String, TTransition> buildTransitionMap() {
        final Map<String, TTransition> transitionMap = new HashMap<>();
        for (TTransition transition : transitions) {
            final String key = StateMachine.buildTransitionKey(transition);
            transitionMap.put(key, transition);
        }
        return transitionMap;
    }

    /**
     * The checks run in this order, and the first one that fails throws, so the later checks are
     * skipped.
     */
    private void validateStateMachine() throws InvalidStateMachineException {
        checkForDuplicateStateNames();
        checkForDuplicateTransitions();
        checkForUnreachableStates();
    }

    /**
     * Catches distinct state objects that the set keeps apart but that share a name, such as two
     * separate states both named "Idle".
     */
    private void checkForDuplicateStateNames() throws InvalidStateMachineException {
        final Set<String> names = new HashSet<>();
        for (TState state : states) {
            final String name = state.getName();
            if (!names.add(name)) {
                throw new InvalidStateMachineException("Duplicate state: " + name);
            }
        }
    }

    /**
     * Compares names of the form start:event:end, such as "Idle:start:Run", so two transition
     * objects with the same endpoints and event fail here.
     */
    private void checkForDuplicateTransitions() throws InvalidStateMachineException {
        final Set<String> names = new HashSet<>();
        for (TTransition transition : transitions) {
            final String name = transition.getName();
            if (!names.add(name)) {
                throw new InvalidStateMachineException("Duplicate transition: " + name);
            }
        }
    }

    private void checkForUnreachableStates()
            throws InvalidStateMachineException {

        // Assume all states are unreachable, then remove ones that
        // we can follow a transition to.
        final Collection<TState> unreachableStates = new ArrayList<>(states);
        // The walk removes each state reachable from the initial state. Whatever is left is
        // reported, for example a state entered only from itself.
        walkGraphAndConsumeState(initialState, unreachableStates, this.transitions);
        if (!unreachableStates.isEmpty()) {
            final StringBuilder stringBuilder = new StringBuilder("Unreachable states: ");
            boolean first = true;
            for (State state : unreachableStates) {
                if (first) {
                    first = false;
                } else {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(state.toString());
            }
            throw new InvalidStateMachineException(stringBuilder.toString());
        }
    }

    /**
     * Each level passes its children a copy without the transitions into the current state, so a
     * deeper level cannot re-enter any earlier state on the path, and that is what stops the
     * recursion on cycles. States reached by several paths are simply removed again, which does no
     * harm.
     */
    private void walkGraphAndConsumeState(TState currentState,
                                          Collection<TState> unreachableStates,
                                          Collection<TTransition> transitions) {
        unreachableStates.remove(currentState);

        // First drop the transitions leading back into the current state,
        // so the walk doesn't follow them again further down the tree.
        Collection<TTransition> transitionsMinusSelfTransitions = new ArrayList<>();
        for (TTransition transition : transitions) {
            // States are compared by reference here, not with equals.
            if (transition.getFinalState() == currentState) {
                continue;
            }
            transitionsMinusSelfTransitions.add(transition);
        }

        // Then walk every transition leaving the current state with the reduced set
        for (TTransition transition : transitions) {
            if (transition.getInitialState() == currentState) {
                walkGraphAndConsumeState(transition.getFinalState(),
                        unreachableStates,
                        transitionsMinusSelfTransitions);
            }
        }
    }

    /**
     * Draws an arrow from [*] to the initial state, then one arrow per ordered pair of distinct
     * state names, labelled with all of that pair's event names.
     */
    private String toPlantUml() {
        StringBuffer s = new StringBuffer();

        // Header and top state
        s.append("\n@startuml");
        s.append("\n");
        s.append("title ");
        s.append("State machine diagram: ");
        s.append(name);
        s.append("\n");
        s.append("[*] --> ");
        s.append(this.initialState.getName());
        s.append("\n");

        // Need to make sure we're not rendering transitions
        // from one state to another if there are multiple external events at play.
        // So we compile them all into a map and then fold them into an exposed string.
        Map<String, ArrayList<String>> stateTransitionToEvents = new HashMap<>();
        for (TTransition transition : this.transitions) {
            String curState = transition.getInitialState().getName();
            String nextState = transition.getFinalState().getName();
            // The two names are joined with ":::" so that the writing loop below can split them
            // apart again.
            String key = curState + ":::" + nextState;
            // Because the comparison ignores case, a transition from "Idle" to "IDLE" also counts
            // as a self-loop and is left out.
            if (curState.equalsIgnoreCase(nextState)) {
                // skip self loops
                continue;
            }
            ArrayList<String> events = stateTransitionToEvents.get(key);
            if (null == events) {
                events = new ArrayList<>();
                stateTransitionToEvents.put(key, events);
            }
            events.add(transition.getEventName());
            // Sorting after each add leaves every list in alphabetical order once the loop
            // finishes.
            Collections.sort(events);
        }

        // Write each state pair with its events
        for (String key : stateTransitionToEvents.keySet()) {
            String[] decomposed = key.split(":::");
            String left = decomposed[0];
            String right = decomposed[1];
            ArrayList<String> events = stateTransitionToEvents.get(key);
            s.append(left);
            s.append(" --> ");
            s.append(right);
            s.append(" : ");
            for (String event : events) {
                s.append(event);
                s.append("\\n");
            }
            s.append("\n");
        }

        s.append("@enduml\n");
        return s.toString();
    }
}
