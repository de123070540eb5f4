/*
 * Holds the live state of a state machine built by StateMachineBuilder: the annotated instance,
 * its current state, a map from "state:event" keys to handlers, and a map from state to entry
 * method. Once it is subscribed to an RxBus, each event is looked up by the current state and the
 * event's name. On a match, the transition is recorded in the event history, the handler method
 * runs on the instance, and the machine moves to the handler's next state, calling that state's
 * entry method only when the state really changes. Events with no matching key are dropped without
 * a log. shutdown unsubscribes and clears the handler map.
 */
package com.valsaro.pr.androidcommon.statemachine.annotated;

import android.util.ArrayMap;

import com.valsaro.pr.androidcommon.eventbus.BusEvent;
import com.valsaro.pr.androidcommon.eventbus.RxBus;
import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.androidcommon.statemachine.annotated.builder.StateMachineBuilder;
import com.valsaro.pr.androidcommon.statemachine.annotated.builder.StateMachineEventHandler;
import com.valsaro.pr.androidcommon.statemachine.annotated.history.StateMachineEventHistory;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is the final StateMachine instance constructed from a StateMachineBuilder.
 * This StateMachine will listen on the supplied RxBus when added by the StateMachineBuilder
 */
public final class StateMachine {
    /**
     * Forms the first half of every lookup key, and is compared with the next state to decide
     * whether an entry method runs.
     */
    private String currentState;
    private AnnotatedStateMachine instance;
    private String name;
    /**
     * Keys come from StateMachineBuilder.buildTransitionKey. The map is null after shutdown, and
     * handleBusEvent checks for that so late events do nothing.
     */
    private ArrayMap<String, StateMachineEventHandler> eventHandlerArrayMap;
    /**
     * Keyed by state name, with at most one method per state, which the builder enforces.
     */
    private ArrayMap<String, Method> entryMethods;
    /**
     * Non-null only while subscribed to a bus.
     */
    private Disposable disposable;

    public Object getInstance() {
        return instance;
    }

    public void setInstance(final AnnotatedStateMachine instance) {
        this.instance = instance;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(final String currentState) {
        this.currentState = currentState;
    }

    public ArrayMap<String, StateMachineEventHandler> getEventHandlerArrayMap() {
        return eventHandlerArrayMap;
    }

    public void setEventHandlerArrayMap(ArrayMap<String, StateMachineEventHandler> eventHandlerArrayMap) {
        this.eventHandlerArrayMap = eventHandlerArrayMap;
    }

    public ArrayMap<String, Method> getEntryMethods() {
        return entryMethods;
    }

    public void setEntryMethods(ArrayMap<String, Method> entryMethods) {
        this.entryMethods = entryMethods;
    }

    /**
     * Synchronized with handleBusEvent, so the map is never cleared in the middle of a transition.
     * Unsubscribing first stops new deliveries before the fields are reset.
     */
    public synchronized void shutdown() {
        removeEventBusListener();
        instance = null;
        name = null;
        currentState = null;
        eventHandlerArrayMap.clear();
        eventHandlerArrayMap = null;
    }

    public void addToEventBus(final RxBus rxBus, final Scheduler scheduler) {
        // Calling this again drops the earlier subscription, so only one listener is active at a
        // time.
        if (disposable != null) {
            removeEventBusListener();
        }
        // Start listening to events to the supplied RxBus!
        disposable = rxBus.observeOn(this::handleBusEvent, scheduler);
        TmoLog.d("Added to event bus: " + name);
    }

    private void removeEventBusListener() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
            TmoLog.d("Removed from event bus: " + name);
        }
    }

    /**
     * Synchronized so transitions run one at a time per machine, even though the scheduler's pool
     * may deliver events on different threads.
     */
    private synchronized void handleBusEvent(final BusEvent busEvent) {
        if ((busEvent != null) && (eventHandlerArrayMap != null)) {
            // For example, state "Initialized" and event "Disconnect" give the key
            // "Initialized:Disconnect".
            String key = StateMachineBuilder.buildTransitionKey(currentState, busEvent.getName());
            StateMachineEventHandler seh = eventHandlerArrayMap.get(key);
            if (seh != null) {
                TmoLog.d(currentState + " -> " + busEvent.getName() + " -> " + seh.getMethodName() + " -> " + seh.getNextState());
                StateMachineEventHistory.append(name, currentState, busEvent.getName(), seh.getMethodName(), seh.getNextState());
                // The handler runs before the state changes, so during the handler currentState
                // still holds the old state. Handler exceptions are logged inside invoke and the
                // transition still happens.
                seh.invoke(instance, busEvent);
                nextState(seh.getNextState());
            }
        } else {
            TmoLog.w("Ignoring null event received on event bus");
        }
    }

    /**
     * Method that gets called on every transition to a new state
     * <p>
     * Calls next invoke state method on state machine for next state
     *
     * @param nextState the next state to transition to.
     */
    private void nextState(final String nextState) {
        // A transition back to the same state, such as "Idle" to "Idle", updates nothing visible
        // and skips the entry method.
        boolean changed = !currentState.equals(nextState);
        this.currentState = nextState;
        if (changed) {
            if (entryMethods != null) {
                final Method method = entryMethods.get(currentState);
                if (method != null) {
                    try {
                        TmoLog.d("State entry method: " + method.getName());
                        // Needed so that private entry methods can be called.
                        method.setAccessible(true);
                        method.invoke(instance);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // The failure is only logged. The state has already changed at this point.
                        TmoLog.e(e);
                    }
                }
            }
        }
    }
}
