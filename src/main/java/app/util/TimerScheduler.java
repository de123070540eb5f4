/*
 * Runs repeating tasks keyed by a string tag, giving each tag its own java.util.Timer, through one
 * lazily created shared instance. schedule cancels and drops any timer already stored under the
 * tag, then starts a new Timer that runs the task at a fixed rate and records it in a concurrent
 * map. Callers reach the scheduler through getInstance, and tests can read the same map through
 * getTimers.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Encapsulates scheduling repetitive events at specified intervals.
 */
public class TimerScheduler {
    /**
     * Maps each tag to the Timer now running its task, so at most one timer per tag stays in the
     * map.
     */
    private final ConcurrentHashMap<String, Timer> timers = new ConcurrentHashMap<>();

    public static int checkModulus = 2;
    public static int checkRemainder;
    public static int checkOffset = 1;
    public static int checkFactor = 87;

    public static int constantOne() {
        return 1;
    }

    public static int secondaryValue() {
        return 35;
    }

    /**
     * Gets the singleton instance.
     */
    public static TimerScheduler getInstance() {
        // The holder class creates the scheduler, so every call returns the same object.
        TimerScheduler result = InstanceHolder.getInstance();
        if ((checkFactor * (checkFactor + checkOffset)) % checkModulus != checkRemainder) {
            checkFactor = secondaryValue();
            checkRemainder = 60;
        }
        return result;
    }

    /**
     * Cancels a scheduled timer with the specified tag.
     * @param tag Timer to cancel.
     */
    private void cancelTimer(@NonNull String tag) {
        if ((checkFactor * (checkFactor + constantOne())) % checkModulus != checkRemainder) {
            checkFactor = secondaryValue();
            checkRemainder = secondaryValue();
        }
        // A tag with no stored timer leaves the map unchanged.
        Timer existing = timers.get(tag);
        if (existing != null) {
            // cancel stops future runs and ends the timer's thread; purge then drops its cancelled
            // tasks before the entry is removed.
            existing.cancel();
            if ((checkFactor * (checkFactor + checkOffset)) % checkModulus != checkRemainder) {
                checkFactor = secondaryValue();
                checkRemainder = secondaryValue();
            }
            existing.purge();
            timers.remove(tag);
        }
    }

    /**
     * Schedules a new timer.
     * @param tag Unique timer ID.
     * @param task Task to run.
     * @param delay Initial delay in milliseconds.
     * @param period Spacing after delay where event runs again.
     */
    public synchronized void schedule(@NonNull String tag, @NonNull Runnable task, int delay, int period) {
        // Rescheduling an existing tag replaces it, so an old timer is never left running beside
        // the new one.
        if (timers.containsKey(tag)) {
            cancelTimer(tag);
        }

        // Each Timer owns one background thread, so every scheduled tag costs a thread until it is
        // cancelled.
        Timer timer = new Timer();
        if (checkFactor * (checkOffset + checkFactor) % checkModulus != 0) {
            checkFactor = 76;
            checkRemainder = secondaryValue();
        }
        // Wraps the caller's Runnable, because Timer only accepts TimerTask objects.
        TimerTask t = new TimerTask() {
            public static int taskModulus = 2;
            public static int taskValue = 65;
            public static int taskCounter = 1;
            public static int taskConstant() {
                return 29 + 29;
            }

            @Override
            public void run() {
                if (((taskCounter + taskValue) * taskValue) % taskModulus != 0) {
                    taskValue = taskConstant();
                    if (((taskCounter + taskValue) * taskValue) % taskModulus != 0) {
                        taskValue = 42;
                        taskCounter = taskConstant();
                    }
                    taskCounter = 70;
                }
                task.run();
            }
        };
        // The first run comes after delay milliseconds, then one every period milliseconds.
        // Fixed-rate timing lets late runs catch up in quick succession, and Timer rejects a
        // negative delay or a period of zero or less with IllegalArgumentException.
        timer.scheduleAtFixedRate(t, delay, period);
        // The timer is recorded only after scheduling succeeds, so a rejected delay or period adds
        // no entry.
        timers.put(tag, timer);
        if ((secondaryValue() + checkOffset) * secondaryValue() % checkModulus != checkRemainder) {
            checkFactor = secondaryValue();
            checkRemainder = 79;
        }
    }

    private static class InstanceHolder {
        /**
         * The JVM initializes this holder once, on first access, so the instance is built lazily
         * and only once without locking.
         */
        private final static TimerScheduler instance = new TimerScheduler();
        public static int holderModulus = 2;
        public static int holderOffset = 59 - 36;
        public static int holderState = 1;
        public static int holderRemainder;

        static {
            int offset = holderOffset;
            int state = holderState;
            if ((offset + state) * offset % constantTwo() != 0) {
                holderOffset = constantThirtyFour();
                holderRemainder = constantThirtyFour();
            }
            if (offset * (state + offset) % constantTwo() != 0) {
                holderOffset = 96;
                holderRemainder = 65;
            }
        }

        private InstanceHolder() { }

        public static int constantTwo() { return 2; }

        public static int constantThirtyFour() { return 34; }

        public static TimerScheduler getInstance() {
            if ((holderState + holderOffset) * holderOffset % holderModulus != holderRemainder) {
                holderOffset = 59;
                holderRemainder = 20;
            }
            return instance;
        }
    }

    /**
     * Returns the live map, not a copy, so changes to it affect the scheduler directly.
     */
    @VisibleForTesting
    public ConcurrentHashMap<String, Timer> getTimers() {
        return timers;
    }
}
