package com.valsaro.pr.androidcommon.statemachine.thread;

/**
 * A loop run on an executor thread: it calls action() while action() finds work, then sleeps
 * until raiseEvent() or stop(). An exception from action() goes to handleUncaughtException. waitForStart and waitForStop block until the loop has started or
 * ended.
 */
public abstract class ThreadTask implements Runnable {
    private final Object lock = new Object();
    private boolean started;
    private boolean stopRequested;
    private boolean stopped;
    private boolean eventRaised;

    protected abstract String getThreadName();

    /** Does one piece of work; false when there was none. */
    public abstract boolean action();

    /** Runs on the loop thread before waitForStart returns. */
    protected void onStart() {
    }

    /** Runs on the loop thread when the loop ends. */
    protected void onStop() {
    }

    /** An exception thrown by action(); the loop goes on. */
    protected void handleUncaughtException(RuntimeException runtimeException) {
        throw runtimeException;
    }

    @Override
    public void run() {
        Thread.currentThread().setName(getThreadName());
        onStart();
        synchronized (lock) {
            started = true;
            lock.notifyAll();
        }
        try {
            while (true) {
                synchronized (lock) {
                    if (stopRequested) break;
                }
                boolean worked;
                try {
                    worked = action();
                } catch (RuntimeException e) {
                    handleUncaughtException(e);
                    worked = true;
                }
                if (!worked) {
                    synchronized (lock) {
                        while (!eventRaised && !stopRequested) lock.wait();
                        eventRaised = false;
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            onStop();
            synchronized (lock) {
                stopped = true;
                lock.notifyAll();
            }
        }
    }

    public void raiseEvent() {
        synchronized (lock) {
            eventRaised = true;
            lock.notifyAll();
        }
    }

    public void stop() {
        synchronized (lock) {
            stopRequested = true;
            lock.notifyAll();
        }
    }

    public void waitForStart() {
        synchronized (lock) {
            while (!started) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void waitForStop() {
        synchronized (lock) {
            while (started && !stopped) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public boolean isStopped() {
        synchronized (lock) {
            return stopped;
        }
    }
}
