/*
 * Runs an event-driven state machine whose states, transitions, events and context a subclass
 * supplies through definition(). The constructor starts the event loop on a process-wide thread
 * pool, may restore a saved state from JSON, enters the first state and broadcasts that it is
 * initialized. reportEvent, called directly or by the bus subscription for wanted names, puts each
 * event into a normal FIFO queue or a sticky queue. The loop services one event at a time, prefers
 * sticky ones, checks the transition's acceptor, runs its actions, records history and enters the
 * target state, saving when enabled.
 */
package com.valsaro.pr.androidcommon.statemachine;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.valsaro.pr.androidcommon.concurrency.TMobileThreadFactoryBuilder;
import com.valsaro.pr.androidcommon.eventbus.BusEvent;
import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.androidcommon.memory.Instances;
import com.valsaro.pr.androidcommon.obfuscation.DontObfuscateFields;
import com.valsaro.pr.androidcommon.statemachine.annotated.history.StateMachineEventHistory;
import com.valsaro.pr.androidcommon.statemachine.thread.ThreadTask;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StateMachine<TContext extends StateMachineContext, TEventAcceptor extends EventAcceptor<TContext>, TAction extends Action<TContext>, TState extends State<TContext, TAction>, TTransition extends Transition<TContext, TEventAcceptor, TAction, TState>> implements InteractiveStateMachine {

    /**
     * Context passed to every action and acceptor; it is set once in the constructor, either from
     * the definition or from a restored bundle, and is serialized on each save.
     */
    protected final TContext stateMachineContext;
    /**
     * Null until the constructor first enters a state; transitions write it, and reportEvent reads
     * it for logging on the caller's thread.
     */
    protected TState currentState;

    private final String name;

    private final Set<TTransition> transitions;
    /**
     * Keyed by "stateName:eventName" strings from buildTransitionKey, so each state and event pair
     * maps to at most one transition.
     */
    private final Map<String, TTransition> transitionMap;
    private final TState initialState;
    private final Set<TState> states;

    /**
     * reportEvent queues only these names; any other event is logged as unknown and dropped.
     */
    private final Set<String> eventNames;
    /**
     * Names the bus subscription forwards to reportEvent; such a name is still dropped there
     * unless it is also in eventNames.
     */
    private final Set<String> wantedExternalEvents;
    /**
     * Events with these names wait in the sticky queue until some current state has a transition
     * for them, instead of being discarded.
     */
    private final Set<String> stickyEventNames;

    /**
     * Concrete generic type of RestoreBundle that Gson needs to write and read the context with
     * its real class.
     */
    private final Type restoreBundleType;

    private final boolean shouldSaveState;

    /**
     * Stays false until the first enterState; until then canTransition refuses every event, so
     * sticky events stay queued and normal events polled meanwhile are discarded.
     */
    private final AtomicBoolean isStateSet = new AtomicBoolean(false);

    /**
     * Static, so every machine in the process shares this factory and the cached pool below, and
     * each machine's loop task runs on that pool.
     */
    private static final ThreadFactory threadFactory = new TMobileThreadFactoryBuilder()
            .setNameFormat("StateMachine-%d")
            .setPriority(Thread.NORM_PRIORITY)
            .build();
    private static final ExecutorService stateMachineExecutorService =
            Executors.newCachedThreadPool(threadFactory);
    
    /**
     * Passed to the bus subscription in onStart as the scheduler for deliveries, tying them to the
     * same shared pool.
     */
    private static Scheduler scheduler = Schedulers.from(stateMachineExecutorService);

    /**
     * Bus subscription made in onStart and disposed in onStop; it is null if onStart never ran.
     */
    private Disposable disposable;

    /**
     * Plain LinkedList with no locking of its own, so each access synchronizes on the queue:
     * reportEvent fills it from callers' threads while the loop polls it.
     */
    private final Queue<BusEvent> eventQueue = new LinkedList<>();
    /**
     * Guarded the same way as eventQueue; events leave it only when the current state can take
     * them.
     */
    private final Queue<BusEvent> stickyEventQueue = new LinkedList<>();
    /**
     * Loop body for this machine; reportEvent calls raiseEvent after each enqueue, and action()
     * answers whether it handled an event.
     */
    private final ThreadTask eventLoopTask = new ThreadTask() {
        @Override
        protected String getThreadName() {
            return StateMachine.this.getName();
        }

        @Override
        public boolean action() {
            // The short-circuit means a normal event is taken only when no queued sticky event
            // fits the current state, and at most one event is handled per call.
            return serviceStickyEvent() || serviceEvent();
        }

        private boolean serviceStickyEvent() {
            BusEvent eventToService = null;
            synchronized (stickyEventQueue) {
                // Scans in arrival order and takes the first event the current state can handle.
                // With sticky events [A, B] and a transition only for B, B is serviced and A keeps
                // waiting.
                for (BusEvent busEvent : stickyEventQueue) {
                    if (canTransition(busEvent)) {
                        eventToService = busEvent;
                        // The break right after the removal ends the iteration, so the iterator is
                        // not advanced over the changed queue.
                        stickyEventQueue.remove(eventToService);
                        break;
                    }
                }
            }

            if (eventToService == null) {
                return false;
            }

            //tell the state machine to process the event
            transition(eventToService);
            // The event was already removed, so it counts as handled even when its acceptor
            // rejected it, and it is not queued again.
            return true;
        }

        private boolean serviceEvent() {
            BusEvent busEvent;
            synchronized (eventQueue) {
                // poll gives null on an empty queue, which the check below turns into false.
                busEvent = eventQueue.poll();
            }

            if (busEvent == null) {
                return false;
            }

            //tell the state machine to process the event
            if (canTransition(busEvent)) {
                if (!transition(busEvent)) {
                    // canTransition already found a transition, so reaching here means the
                    // acceptor rejected the event.
                    TmoLog.d("<" + StateMachine.this.getName() + "> in state [" + (currentState == null ? "NOT_SET" : currentState.getName()) + "] ignoring event: " + busEvent.getName());
                    //Unable to transition from this state for that event. This state should ignore that event.
                }
            }
            return true;
        }

        @Override
        protected void onStart() {
            // ThreadTask's lifecycle hooks lead here: onStart subscribes to the bus and onStop
            // announces the stop and unsubscribes.
            StateMachine.this.onStart();
        }

        @Override
        protected void onStop() {
            StateMachine.this.onStop();
        }

        @Override
        protected void handleUncaughtException(RuntimeException runtimeException) {
            StateMachine.this.handleUncaughtException(runtimeException);
        }
    };

    /**
     * This should be called to create a new StateMachineDefinitionBuilder for the derived class.
     *
     * @return a new StateMachine builder.
     */
    @SuppressWarnings("WeakerAccess")
    protected StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> getDefinitionBuilder() {
        // Returns a new builder on each call, for use inside definition().
        return new StateMachineDefinitionBuilder<>();
    }

    @Override
    public String getName() {
        return name;
    }

    public static <TContext extends StateMachineContext, TEventAcceptor extends EventAcceptor<TContext>, TAction extends Action<TContext>, TState extends State<TContext, TAction>, TTransition extends Transition<TContext, TEventAcceptor, TAction, TState>> String buildTransitionKey(@NonNull TTransition transition) {
        return buildTransitionKey(transition.getInitialState(), transition.getEventName());
    }

    public static <TContext extends StateMachineContext, TAction extends Action<TContext>, TState extends State<TContext, TAction>> String buildTransitionKey(@NonNull TState initialState, @NonNull String eventName) {
        // State "Idle" and event "go" give the key "Idle:go", the same form the transition map
        // uses.
        return initialState.getName() + ":" + eventName;
    }

    @SuppressWarnings("WeakerAccess")
    protected String loadJson(TContext context) {
        // Returning null makes every restore attempt start fresh unless a subclass reads saved
        // JSON.
        return null;
    }

    @SuppressWarnings("WeakerAccess")
    protected void saveJson(TContext context, String json) {
    }

    public StateMachine() {
        // No save and no restore.
        this(null, false, false);
    }

    public StateMachine(boolean restoreState) {
        // Passing restoreState alone turns saving on, so state is saved on every change even when
        // restoreState is false.
        this(null, restoreState, true);
    }

    public StateMachine(ContextInitializerDelegate<TContext> contextInitializerDelegate) {
        this(contextInitializerDelegate, false, false);
    }

    public StateMachine(ContextInitializerDelegate<TContext> contextInitializerDelegate,
                        boolean restoreState) {
        this(contextInitializerDelegate, restoreState, true);
    }

    /**
     * Constructs the state machine.  This should be called by the derived class.
     *
     * @param restoreState - whether a previously saved state should be restored.
     * @param shouldSaveState - whether the state is saved on every state change.
     */
    public StateMachine(ContextInitializerDelegate<TContext> contextInitializerDelegate,
                         boolean restoreState,
                         boolean shouldSaveState) {

        this.shouldSaveState = shouldSaveState;

        // definition() runs inside this superclass constructor, so subclass instance fields are
        // not yet initialized when it is called.
        StateMachineDefinition<TContext, TEventAcceptor, TAction, TState, TTransition> stateMachineDefinition = definition();

        this.name = stateMachineDefinition.name;

        this.transitions = stateMachineDefinition.transitions;
        this.initialState = stateMachineDefinition.initialState;
        this.states = stateMachineDefinition.states;

        this.eventNames = stateMachineDefinition.eventNames;
        this.transitionMap = stateMachineDefinition.transitionMap;
        this.wantedExternalEvents = stateMachineDefinition.wantedExternalEventNames;
        this.stickyEventNames = stateMachineDefinition.stickyEventNames;
        this.restoreBundleType = stateMachineDefinition.restoreBundleType;

        // The loop starts and this blocks until it has started, before any state is entered; the
        // loop can service nothing until isStateSet turns true.
        stateMachineExecutorService.execute(eventLoopTask);
        eventLoopTask.waitForStart();

        TContext contextToUse = stateMachineDefinition.stateMachineContext;
        // The delegate first runs on the definition's context, before the choice between a fresh
        // start and a restore.
        if (contextInitializerDelegate != null) {
            contextInitializerDelegate.initialize(contextToUse);
        }

        // A restore is tried only when both flags are true; otherwise the machine always begins in
        // the defined initial state.
        if ((!shouldSaveState) || (!restoreState)) {
            stateMachineContext = contextToUse;
            enterState(initialState);
        } else {
            RestoreBundle restoreBundle = loadState(contextToUse);
            if (restoreBundle == null) {
                TmoLog.d("Starting fresh.");
                stateMachineContext = contextToUse;
                enterState(initialState);
            } else {
                TmoLog.d("Restoring state.");
                // The restored context replaces the definition's, so the delegate runs again on
                // the context that is actually used.
                stateMachineContext = (TContext) restoreBundle.stateMachineContext;
                if (contextInitializerDelegate != null) {
                    contextInitializerDelegate.initialize(stateMachineContext);
                }
                // Entering the restored state runs its entry action again and, since saving is on
                // here, saves it right away.
                enterState((TState) restoreBundle.state);
            }
        }

        // Broadcast only after the first state is entered and the loop is running.
        broadcastInitialized();
    }

    /**
     * Creates, defines and returns the state machine configuration.
     * You will have to override this function. Use the previously defined StateMachineDefinitionBuilder (eg getDefinitionBuilder).
     * <br/><br/>
     * Example:
     * <code>
     * protected StateMachineDefinition definition() {
     * StateMachineDefinitionBuilder definitionBuilder = getDefinitionBuilder();
     * <p>
     * //__definition_code__goes___here </>
     * </p>
     * return definitionBuilder.build();
     * }
     * </code>
     *
     * @return Your StateMachine configuration.
     */
    protected abstract StateMachineDefinition<TContext, TEventAcceptor, TAction, TState, TTransition> definition();

    /**
     * If you override this function and choose a state to go too, that will be the state used
     * rather than failing.
     *
     * @param unknownStateName - the unknown state name
     * @return - the existing state chosen as a "do over"
     */
    protected TState chooseStateForUnknownStateName(@SuppressWarnings("unused") String unknownStateName) {
        // Returning null makes an unmatched saved state name fall back to a fresh start.
        return null;
    }

    protected void onStart() {
        // Only wanted event names are forwarded, and reportEvent then filters them again against
        // eventNames.
        disposable = Instances.eventBus().observeOn(busEvent -> {
            if (wantedExternalEvents.contains(busEvent.getName())) {
                reportEvent(busEvent);
            }
        }, scheduler);
    }

    /**
     * Stops the state machine but does not block.  Call {@link #waitForStop()} to block.
     */
    @Override
    public void stop() {
        // Only asks the loop to stop; onStop runs when the loop task ends it.
        eventLoopTask.stop();
    }

    protected void onStop() {
        // The stopped event is broadcast before the bus subscription is disposed.
        BusEventsStateMachine.Stopped stateMachineDestroyed = new BusEventsStateMachine.Stopped();
        stateMachineDestroyed.name = getName();
        BusEvent busEvent = new BusEvent(BusEventsStateMachine.STOPPED, stateMachineDestroyed);
        Instances.eventBus().broadcast(busEvent);

        if (disposable != null) {
            TmoLog.d("StateMachine "+getName()+" stopped. Removing from event bus");
            disposable.dispose();
        }
    }

    public void waitForStop() {
        eventLoopTask.waitForStop();
    }

    @Override
    public boolean isStopped() {
        return eventLoopTask.isStopped();
    }

    @SuppressWarnings("WeakerAccess")
    protected abstract void handleUncaughtException(RuntimeException e);

    /**
     * Called to forward an event from an external source (such as a bus event) to the state machine.
     * Will also check event acceptors before performing the transition.
     *
     * @param busEvent the bus event to use for the state machine scenario transitions
     */
    public void reportEvent(@NonNull BusEvent busEvent) {
        // The sticky check picks the queue; unknown names are logged and go into neither queue.
        if (eventNames.contains(busEvent.getName())) {
            if (stickyEventNames.contains(busEvent.getName())) {
                synchronized (stickyEventQueue) {
                    TmoLog.d("<%s> queueing sticky event: %s to state: %s", getName(), busEvent.toString(), (currentState == null ? "NOT_SET" : currentState.getName()));
                    stickyEventQueue.offer(busEvent);
                }
            } else {
                synchronized (eventQueue) {
                    TmoLog.d("<%s> queueing event: %s to state: %s", getName(), busEvent.toString(), (currentState == null ? "NOT_SET" : currentState.getName()));
                    if (!eventQueue.offer(busEvent)) {
                        TmoLog.e("<%s> queueing event: %s to state: %s, NOT QUEUED!", getName(), busEvent.toString(), (currentState == null ? "NOT_SET" : currentState.getName()));
                    }
                }
            }
            // The loop is woken after the queue lock is released.
            eventLoopTask.raiseEvent();
        } else {
            TmoLog.d("Unknown event: " + busEvent.getName());
        }
    }

    @Override
    public void broadcastEvent(@NonNull BusEvent busEvent) {
        Instances.eventBus().broadcast(busEvent);
    }

    /**
     * Checks if the state can transition with the specified event name.
     *
     * @param busEvent the event to transition with
     * @return true if there is a valid transition for the event
     */
    private boolean canTransition(@NonNull BusEvent busEvent) {
        // Before the first state is entered there is no current state to build a key from.
        if (!isStateSet.get()) {
            return false;
        }

        String transitionKey = buildTransitionKey(currentState, busEvent.getName());
        return transitionMap.containsKey(transitionKey);
    }

    /**
     * Runs the state machines actions thru the transition and enters the new state.
     *
     * @param busEvent the event to transition with
     * @return true if there was a valid transition and a transition occurred
     */
    private boolean transition(@NonNull BusEvent busEvent) {
        // Uses the same key as canTransition, so a transition the loop checked is found here
        // again.
        String transitionKey = buildTransitionKey(currentState, busEvent.getName());
        TTransition t = transitionMap.get(transitionKey);

        if (t == null) {
            return false;
        }

        TmoLog.d("<" + getName() + "> event triggered: " + busEvent.toString());

        //Before you can change the state, you need to check the event acceptor.
        TEventAcceptor eventAcceptor = t.getEventAcceptor();
        // A rejection leaves the state unchanged, records the rejection in history and returns
        // false without running any action.
        if ((eventAcceptor != null) && !eventAcceptor.shouldAccept(stateMachineContext, busEvent)) {
            //Dont change the state machine now.
            TmoLog.d("<" + getName() + "> event rejected by acceptor: " + busEvent.getName());
            StateMachineEventHistory.appendEventRejected(name, currentState.getName(), busEvent.getName(),
                    busEvent.toString(), eventAcceptor.getClass().getSimpleName());
            return false;
        }

        TmoLog.d("<" + getName() + "> transitioning: " + t.toString());
        //do actions
        List<String> localActionNames = new ArrayList<>();
        // Actions run in list order before the state changes, so they still see the source state
        // as currentState.
        for (TAction a : t.getActions()) {
            TmoLog.d("<" + getName() + "> performing action: " + a.getName());
            localActionNames.add(a.getName());
            a.action(this, stateMachineContext);
        }

        // History is recorded after all actions have run and before the target state is entered.
        StateMachineEventHistory.appendWithActions(name, busEvent,
                t.getInitialState().getName(),
                t.getFinalState().getName(),
                localActionNames);

        //enter new state
        enterState(t.getInitialState(), t.getFinalState());

        return true;
    }

    /**
     * Entered through a transition; fromState and toState are compared by reference, so a
     * transition back to the same state runs no entry action but still saves.
     */
    private void enterState(@NonNull TState fromState, @NonNull TState toState) {
        if (fromState != toState) {
            TmoLog.d("<" + getName() + "> entering state: " + toState.getName());
        } else {
            TmoLog.d("<" + getName() + "> staying in state: " + toState.getName());
        }

        // Set before saving, so the saved state name is the target state's.
        currentState = toState;

        if (shouldSaveState) {
            saveState();
        }

        // Set after the save; the first entry is what lets canTransition accept events.
        isStateSet.set(true);

        //don't perform the state entry action when staying in the same state
        if (fromState != toState) {
            //perform state entry actions
            currentState.performEntryAction(this, stateMachineContext);
        }
    }

    /**
     * Used only by the constructor: there is no source state, so the entry action always runs.
     */
    private void enterState(@NonNull TState destinationState) {
        TmoLog.d("<" + getName() + "> entering state: " + destinationState.getName());

        currentState = destinationState;

        if (shouldSaveState) {
            saveState();
        }

        isStateSet.set(true);

        //perform state entry actions
        currentState.performEntryAction(this, stateMachineContext);
    }

    @SuppressWarnings("unchecked")
    private RestoreBundle<TContext, TState> loadState(TContext contextToUse) {
        // No saved JSON means a fresh start.
        String json = loadJson(contextToUse);
        if (json == null) {
            return null;
        }

        Gson gson = new Gson();
        // Gson skips the transient state field, so only stateName and the context come back and
        // the state object is looked up below.
        RestoreBundle<TContext, TState> restoreBundle = gson.fromJson(json, restoreBundleType);

        if (restoreBundle == null) {
            TmoLog.d("restoreBundle is null!");
            return null;
        }

        if (restoreBundle.stateName == null) {
            TmoLog.d("stateName is null!");
            return null;
        }

        if (restoreBundle.stateMachineContext == null) {
            TmoLog.d("context is null!");
            return null;
        }

        // Matches the saved name against the defined states; the first state with that name wins.
        for (TState state : states) {
            if (state.getName().equals(restoreBundle.stateName)) {
                restoreBundle.state = state;
                break;
            }
        }

        if (restoreBundle.state == null) {
            // A name that is no longer defined gets one chance through the subclass hook before
            // the restore is abandoned.
            restoreBundle.state = chooseStateForUnknownStateName(restoreBundle.stateName);

            if (restoreBundle.state == null) {
                TmoLog.d("No match found for state: " + restoreBundle.stateName);
                return null;
            }
        }

        return restoreBundle;
    }

    /**
     * Runs on every state entry when saving is on, serializing the current state name with the
     * whole context.
     */
    private void saveState() {
        RestoreBundle<TContext, TState> restoreBundle = new RestoreBundle<>();
        restoreBundle.stateName = currentState.getName();
        restoreBundle.stateMachineContext = stateMachineContext;

        Gson gson = new Gson();
        String json = gson.toJson(restoreBundle, restoreBundleType);

        saveJson(stateMachineContext, json);
    }

    @Override
    public String toString() {
        // One line per state, with '*' before the current state and '!' before the initial one,
        // each followed by its outgoing transitions indented four spaces.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('<');
        stringBuilder.append(getName());
        stringBuilder.append('>');
        stringBuilder.append("\n");
        for (TState state : states) {
            if (state == currentState) {
                stringBuilder.append('*');
            }
            if (state == initialState) {
                stringBuilder.append('!');
            }
            stringBuilder.append(state.toString());
            stringBuilder.append("\n");

            for (TTransition transition : transitions) {
                if (transition.getInitialState() == state) {
                    stringBuilder.append("    ");
                    stringBuilder.append(transition.toString());
                    stringBuilder.append("\n");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Announces construction on the bus so listeners know this machine is ready to accept events.
     */
    protected void broadcastInitialized() {
        BusEventsStateMachine.Initialized initialized = new BusEventsStateMachine.Initialized();
        initialized.name = getName();
        BusEvent initializedEvent = new BusEvent(BusEventsStateMachine.INITIALIZED, initialized);
        Instances.eventBus().broadcast(initializedEvent);
    }

    /**
     * Saved form of the machine: Gson writes the context and state name, while the transient state
     * field is filled in by loadState after reading.
     */
    protected static final class RestoreBundle<TContext extends StateMachineContext,
            TState extends State<TContext, ? extends Action<TContext>>> implements DontObfuscateFields {
        public TContext stateMachineContext;
        public String stateName;

        public transient TState state = null;
    }
}
