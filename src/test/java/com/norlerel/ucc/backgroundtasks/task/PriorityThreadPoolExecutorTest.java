/*
 * Two tests each build a one-thread priority pool and shut it down in finally. The first blocks
 * the only worker on a latch so that later tasks wait in the queue, then checks that the
 * high-priority task heads the queue. The second calls pause with the caller's interrupt flag set
 * and checks that it returns normally and leaves the flag set.
 */
package com.norlerel.ucc.backgroundtasks.task;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.executor.PriorityThreadPoolExecutor;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Priority tasks submitted to a busy pool wait in its priority queue. In this package to reach PriorityCallable's constructor. */
public class PriorityThreadPoolExecutorTest {

    @Test
    public void priorityTasksWaitingInAPriorityQueueAreTakenHighestFirst() {
        // One core thread and one maximum thread, so while the blocker runs, every later
        // submission waits in the PriorityBlockingQueue.
        PriorityThreadPoolExecutor executor = new PriorityThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(), Executors.defaultThreadFactory());
        CountDownLatch busy = new CountDownLatch(1);
        try {
            // The latch is never counted down, so this task holds the only worker; the empty catch
            // lets it return once shutdownNow interrupts it.
            executor.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
            // Low is submitted first, so high can only reach the head by priority, not by arrival
            // order.
            executor.submit(new PriorityCallable<String>("low", TaskType.NETWORK_REQUEST, TaskSubType.FULL_SYNC, Priority.LOW) { });
            Future<String> high = executor.submit(new PriorityCallable<String>("high", TaskType.NETWORK_REQUEST, TaskSubType.FULL_SYNC, Priority.HIGH) { });
            // assertSame requires the Future returned by submit to be the very object queued; peek
            // leaves it in place.
            assertSame(high, executor.getQueue().peek());
        } finally {
            executor.shutdownNow();
        }
    }

    @Test
    public void pauseFromAnInterruptedThreadKeepsItsInterruptAndDoesNotThrow() {
        PriorityThreadPoolExecutor executor = new PriorityThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(), Executors.defaultThreadFactory());
        Thread.currentThread().interrupt();
        try {
            executor.pause();
        } finally {
            // Thread.interrupted both reads and clears the flag, so the interrupt does not carry
            // into later tests on this runner thread.
            assertTrue(Thread.interrupted());
            executor.shutdownNow();
        }
    }
}
