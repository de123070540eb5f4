/*
 * Base for named steps that the state machine runs during a transition or on entering a state. A
 * single action, or a list of them, prints as its name or names.
 */
package com.valsaro.pr.androidcommon.statemachine;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class Action<TContext extends StateMachineContext> {
    public abstract void action(InteractiveStateMachine stateMachine, TContext context);

    public abstract String getName();

    @Override
    public String toString() {
        return getName();
    }

    @SuppressWarnings("unused")
    public static <TAction extends Action<? extends StateMachineContext>> String toString(@NonNull List<TAction> actions) {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        boolean first = true;
        for (TAction action : actions) {
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }
            sb.append(action.toString());
        }
        sb.append(" }");
        return sb.toString();
    }
}
