/*
 * FutureTask that keeps its PriorityCallable so it can be ordered by priority and can report its
 * own lifecycle. When it finishes it marks the callable done and posts a task-completed intent
 * carrying the callable's ID. On cancel it calls the callable's onCancelled hook.
 */
package com.norlerel.ucc.backgroundtasks.executor;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.backgroundtasks.task.PriorityCallable;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.concurrent.FutureTask;

public final class PriorityFutureTask<T> extends FutureTask<T>
        implements Comparable<PriorityFutureTask> {

    private static final String TAG = "PriorityFutureTask";

    private final PriorityCallable mPriorityCallable;

    public PriorityFutureTask(@NonNull PriorityCallable<T> priorityCallable) {
        super(priorityCallable);
        mPriorityCallable = priorityCallable;
    }

    /**
     * A higher priority sorts first. Example: this task HIGH (ordinal 3) against another LOW
     * (ordinal 1) gives 1 - 3 = -2, so this task comes first.
     */
    @Override
    public int compareTo(@NonNull PriorityFutureTask pft) {
        Priority p1 = mPriorityCallable.getPriority();
        Priority p2 = pft.mPriorityCallable.getPriority();
        return p2.ordinal() - p1.ordinal();
    }

    @Override
    protected void done() {
        super.done();

        mPriorityCallable.setDone(true);

        FileLogUtils.d(TAG, "done(): " + this.toString());

        /* Notify Service that Task finished */
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getTaskCompletedIndIntent(getTaskId())
        );
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancel = super.cancel(mayInterruptIfRunning);

        getPriorityCallable().onCancelled();

        return cancel;
    }

    private String getTaskId() {
        return mPriorityCallable.getId();
    }

    private String getTaskName() {
        return mPriorityCallable.getClass().getSimpleName();
    }

    public PriorityCallable getPriorityCallable() {
        return mPriorityCallable;
    }

    @Override
    public String toString() {
        return "PriorityFutureTask{" +
                " ID: " + getTaskId() +
                ", type: " + getTaskName() +
                " }";
    }

}
