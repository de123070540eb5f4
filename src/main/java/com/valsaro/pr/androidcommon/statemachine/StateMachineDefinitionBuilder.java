/*
 * Collects the arguments for StateMachineDefinition through chained setters that each return the
 * builder, and build() passes them unchanged to that constructor. Setters can be called in any
 * order and repeated, with the last value winning. Nothing is checked until build(), where the
 * definition's constructor validates and may throw InvalidStateMachineException. Unset event-name
 * sets stay null and become empty sets in the definition, while validation starts on and PlantUML
 * logging starts off. Calling build() more than once hands each definition the same set objects.
 */
package com.valsaro.pr.androidcommon.statemachine;

import java.lang.reflect.Type;
import java.util.Set;

public final class StateMachineDefinitionBuilder<TContext extends StateMachineContext, TEventAcceptor extends EventAcceptor<TContext>, TAction extends Action<TContext>, TState extends State<TContext, TAction>, TTransition extends Transition<TContext, TEventAcceptor, TAction, TState>> {

    private String name;
    /**
     * Must be set before build(), because the definition wraps this set and iterates it while
     * deriving its states.
     */
    private Set<TTransition> transitions;
    private TContext stateMachineContext;
    private TState initialState;
    private Set<String> wantedExternalEventNames = null;
    private Set<String> stickyEventNames = null;
    private Type restoreBundleType;
    /**
     * Turns off only the duplicate and reachability checks; unknown external or sticky names are
     * rejected either way.
     */
    private boolean shouldValidate = true;
    private boolean shouldLogPlantUml = false;

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setName(String name) {
        this.name = name;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setTransitions(Set<TTransition> transitions) {
        this.transitions = transitions;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setStateMachineContext(TContext stateMachineContext) {
        this.stateMachineContext = stateMachineContext;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setInitialState(TState initialState) {
        this.initialState = initialState;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setWantedExternalEventNames(Set<String> wantedEventNames) {
        this.wantedExternalEventNames = wantedEventNames;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setStickyEventNames(Set<String> stickyEventNames) {
        this.stickyEventNames = stickyEventNames;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setRestoreBundleType(Type restoreBundleType) {
        this.restoreBundleType = restoreBundleType;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setShouldValidate(boolean shouldValidate) {
        this.shouldValidate = shouldValidate;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setShouldLogPlantUml(boolean shouldLogPlantUml) {
        this.shouldLogPlantUml = shouldLogPlantUml;
        return this;
    }

    public StateMachineDefinition<TContext, TEventAcceptor, TAction, TState, TTransition> build() {
        return new StateMachineDefinition<>(name,
                transitions, stateMachineContext, initialState, wantedExternalEventNames, stickyEventNames, restoreBundleType, shouldValidate, shouldLogPlantUml);
    }
}
