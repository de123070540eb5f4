/*
 * A named state that may run one entry action when the machine enters it. The machine calls
 * performEntryAction on entry, and logs and prints the state by its name.
 */
package com.valsaro.pr.androidcommon.statemachine;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.log.TmoLog;

public class State
        <TContext extends StateMachineContext,
        TAction extends Action<TContext>> {
    private final TAction entryAction;
    private final String name;

    /**
     * entryAction may be null, which means entering this state does nothing beyond the state
     * change.
     */
    public State(@NonNull String name, @SuppressWarnings("NullableProblems") TAction entryAction) {
        this.name = name;
        this.entryAction = entryAction;
    }

    public State(@NonNull String name) {
        this(name, null);
    }

    public String getName() {
        return name;
    }

    public void performEntryAction(@NonNull InteractiveStateMachine stateMachine, @NonNull TContext context) {
        // A state without an entry action is entered silently, with no log line.
        if (entryAction != null) {
            TmoLog.d("<" + stateMachine.getName() + "> performing [" + getName() + "] entry action: " + entryAction.getName());
            entryAction.action(stateMachine, context);
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('[');
        stringBuilder.append(getName());
        // Prints "[Idle -> Start]" for a state Idle with entry action Start, or just "[Idle]" when
        // there is no entry action.
        if (entryAction != null) {
            stringBuilder.append(" -> ");
            stringBuilder.append(entryAction.toString());
        }
        stringBuilder.append(']');
        return stringBuilder.toString();
    }
}
