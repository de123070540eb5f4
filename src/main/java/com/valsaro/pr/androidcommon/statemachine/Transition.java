/*
 * Describes one edge of the state graph: a start state, the event name that fires it, an optional
 * acceptor, a list of actions and the end state. The five-argument constructor stores everything
 * exactly as given. Each shorter constructor fills a missing acceptor with null and missing
 * actions with an empty list, or with a one-item read-only list when a single action is passed.
 * getName() builds the identity string that StateMachineDefinition uses to detect duplicate
 * transitions.
 */
package com.valsaro.pr.androidcommon.statemachine;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link Transition} is the core meat of a {@link StateMachine}. It consists
 * of an initial {@link State}, a name of an event that when received, enables the transition,
 * and the final {@link State}.
 */
public class Transition<TContext extends StateMachineContext, TEventAcceptor extends EventAcceptor<TContext>, TAction extends Action<TContext>, TState extends State<TContext, TAction>> {

    private final TState initialState;
    private final String eventName;
    private final TEventAcceptor eventAcceptor;
    /**
     * The list is stored without copying, and the shorter constructors never leave it null, though
     * it may be empty.
     */
    private final List<TAction> actions;
    private final TState finalState;

    public Transition(@NonNull final TState initialState, @NonNull final String eventName, final TEventAcceptor eventAcceptor, @NonNull final List<TAction> actions, @NonNull final TState finalState) {
        this.initialState = initialState;
        this.eventName = eventName;
        this.eventAcceptor = eventAcceptor;
        this.actions = actions;
        this.finalState = finalState;
    }

    public Transition(final TState initialState, final String eventName, final List<TAction> actions, final TState finalState) {
        this(initialState, eventName, null, actions, finalState);
    }

    public Transition(final TState initialState, final String eventName, final TEventAcceptor eventAcceptor, final TAction action, final TState finalState) {
        // A null action yields an empty list rather than a list that holds null.
        this(initialState, eventName, eventAcceptor, action == null ? new ArrayList<TAction>() : Collections.unmodifiableList(Collections.singletonList(action)), finalState);
    }

    public Transition(final TState initialState, final String eventName, final TAction action, final TState finalState) {
        this(initialState, eventName, null, action, finalState);
    }

    public Transition(final TState initialState, final String eventName, final TEventAcceptor eventAcceptor, final TState finalState) {
        this(initialState, eventName, eventAcceptor, new ArrayList<TAction>(), finalState);
    }

    public Transition(final TState initialState, final String eventName, final TState finalState) {
        this(initialState, eventName, new ArrayList<TAction>(), finalState);
    }

    public String getName() {
        // For example, states "Idle" and "Run" with event "start" give "Idle:start:Run".
        return getInitialState().getName() + ":" + getEventName() + ":" + getFinalState().getName();
    }

    public TState getInitialState() {
        return initialState;
    }

    public String getEventName() {
        return eventName;
    }

    public TEventAcceptor getEventAcceptor() {
        return eventAcceptor;
    }

    public List<TAction> getActions() {
        return actions;
    }

    public TState getFinalState() {
        return finalState;
    }

    @Override
    public String toString() {
        // Produces start -> event -> end, inserting the Action.toString text before the end state
        // only when the action list is non-empty; each state is rendered by its own toString.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getInitialState().toString());
        stringBuilder.append(" -> ");
        stringBuilder.append(getEventName());
        final List<TAction> actions = getActions();
        if (!actions.isEmpty()) {
            stringBuilder.append(" -> ");
            stringBuilder.append(Action.toString(actions));
        }
        stringBuilder.append(" -> ").append(getFinalState().toString());
        return stringBuilder.toString();
    }
}
