/*
 * Base for the background tasks: a Callable that carries an ID, type, subtype, priority and simple
 * lifecycle flags for the executor to read. Subclasses call setRunning(true) when call() starts,
 * onCancelled() clears the running flag and setDone marks completion. isPending reports a task
 * that has neither started nor finished.
 */
package com.norlerel.ucc.backgroundtasks.task;

import com.norlerel.ucc.backgroundtasks.executor.Priority;

import java.util.concurrent.Callable;

public abstract class PriorityCallable<T> implements Callable<T> {

    /**
     * Fixed when the task is built and readable directly or through getPriority.
     */
    public final Priority mPriority;

    private final String mId;
    private TaskType mTaskType;
    private TaskSubType mTaskSubType;
    private String mSuperId;
    private String mSubId;
    private boolean mIsRunning;
    private boolean mIsDone;

    /**
     * Package-private, so only classes in this package can extend it; both flags start false,
     * which makes a new task pending.
     */
    PriorityCallable(String id, TaskType taskType, TaskSubType taskSubType, Priority priority) {
        mId = id;
        mTaskType = taskType;
        mTaskSubType = taskSubType;
        mPriority = priority;
        mIsRunning = false;
        mIsDone = false;
    }

    public void onCancelled() {
        // Only the running flag is cleared, so a cancelled task that was not marked done reads as
        // pending again.
        setRunning(false);
    }

    public String getId() {
        return mId;
    }

    public TaskType getTaskType() {
        return mTaskType;
    }

    public void setTaskType(TaskType taskType) {
        mTaskType = taskType;
    }

    public TaskSubType getTaskSubType() {
        return mTaskSubType;
    }

    public void setTaskSubType(TaskSubType taskSubType) {
        mTaskSubType = taskSubType;
    }

    public String getSuperId() {
        return mSuperId;
    }

    public void setSuperId(String superId) {
        mSuperId = superId;
    }

    public String getSubId() {
        return mSubId;
    }

    public void setSubId(String subId) {
        mSubId = subId;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void setRunning(boolean running) {
        mIsRunning = running;
    }

    public boolean isDone() {
        return mIsDone;
    }

    public void setDone(boolean done) {
        mIsDone = done;
    }

    /**
     * Example: a new task is pending, a running task is not, and a task marked done is not pending
     * even if its running flag is still set.
     */
    public boolean isPending() {
        return !mIsDone && !mIsRunning;
    }

    @Override
    public T call() throws Exception {
        // Default result is null; the task classes override it with their own work.
        return null;
    }
}
