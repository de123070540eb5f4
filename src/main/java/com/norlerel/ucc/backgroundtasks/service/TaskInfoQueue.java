/*
 * Keeps a registry of scheduled background tasks in a ConcurrentHashMap keyed by task ID, where
 * each entry wraps the task with its Future and creation time. Callers build entries with
 * generateTaskInfo, register them with addTaskToQueue and drop them with removeTaskFromQueue,
 * which also walks up the chain of super tasks. The lookup methods scan the map's values one by
 * one. They answer whether a task of the same class is pending, which childless network request is
 * oldest, and whether a full or delta sync is pending or running. Each add and each remove logs
 * the entries that remain.
 */
package com.norlerel.ucc.backgroundtasks.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.task.PriorityCallable;
import com.norlerel.ucc.backgroundtasks.task.TaskSubType;
import com.norlerel.ucc.backgroundtasks.task.TaskType;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class TaskInfoQueue {

    private static final String TAG = "TaskInfoQueue";

    /**
     * Keyed by the ID of the wrapped task. Being a ConcurrentHashMap, it can be changed and
     * iterated from several threads without external locking, but its iteration order is not
     * insertion order.
     */
    private ConcurrentHashMap<String, TaskInfo> mTaskInfoQueue =
            new ConcurrentHashMap<>();

    /**
     * Returns the live map itself, so changes made through the returned reference change the queue
     * directly.
     */
    public ConcurrentHashMap<String, TaskInfo> getTaskInfoQueue() {
        return mTaskInfoQueue;
    }


    /**
     * Stores the entry under its task's ID, so a second entry with the same ID replaces the first.
     * The ID is read before the put, so taskInfo and its task must not be null.
     */
    public void addTaskToQueue(TaskInfo taskInfo) {

        FileLogUtils.d(TAG, "addTaskToQueue(): " + taskInfo);

        // The field is not final, so the map is recreated here if it has been set to null.
        if (mTaskInfoQueue == null) {
            mTaskInfoQueue = new ConcurrentHashMap<>();
        }
        mTaskInfoQueue.put(taskInfo.getTask().getId(), taskInfo);

        printTaskQueue();
    }


    /**
     * Removes the entry for this task's ID, then recursively removes the entry of its super task,
     * and that one's super task, until a super ID is empty or is not found. Example: removing C,
     * whose super is B, whose super is A, removes C, B and A in that order.
     */
    public void removeTaskFromQueue(TaskInfo taskInfo) {

        FileLogUtils.d(TAG, "removeTaskFromQueue(): " + taskInfo);

        if (mTaskInfoQueue == null || taskInfo == null) {
            return;
        }

        // first remove this task
        mTaskInfoQueue.remove(taskInfo.getTask().getId());

        // then print remaining tasks in the queue
        printTaskQueue();

        // check if this task has super task and remove super task as well (in depth)
        if (!TextUtils.isEmpty(taskInfo.getTask().getSuperId())) {
            // findTaskById compares the ID stored in each task rather than using the map key.
            TaskInfo superTaskInfo = findTaskById(taskInfo.getTask().getSuperId());
            if (superTaskInfo != null) {
                removeTaskFromQueue(superTaskInfo);
            }
        }


    }


    public void clearQueue() {
        FileLogUtils.d(TAG, "clearQueue(): ");
        mTaskInfoQueue.clear();
    }


    /**
     * Only builds the wrapper; the entry is not in the map until addTaskToQueue is called. The
     * creation time stamped here is the value findFirstChildlessNetworkRequestTask compares.
     */
    public TaskInfo generateTaskInfo(@NonNull PriorityCallable task, Future future) {

        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setTask(task);
        taskInfo.setTaskFuture(future);
        taskInfo.setCreationTime(System.currentTimeMillis());

        return taskInfo;
    }


    /**
     * Matches on the task's runtime class, not its ID, so any pending task of the same class
     * counts. Tasks of that class that are running or done do not count.
     */
    public boolean isTaskAlreadyScheduled(PriorityCallable task) {

        if (mTaskInfoQueue != null) {
            for (TaskInfo taskInfoInQueue : mTaskInfoQueue.values()) {
                if (taskInfoInQueue.getTask().getClass().equals(task.getClass())) {
                    if (taskInfoInQueue.getTask().isPending()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Linear scan that compares each stored task's ID with taskId. Returns null when nothing
     * matches or the map is null.
     */
    public TaskInfo findTaskById(String taskId) {

        if (mTaskInfoQueue != null) {
            for (TaskInfo taskInfoInQueue : mTaskInfoQueue.values()) {
                if (taskInfoInQueue.getTask().getId().equals(taskId)) {
                    return taskInfoInQueue;
                }
            }
        }

        return null;
    }


    /**
     * Among NETWORK_REQUEST tasks with an empty sub ID, returns the one with the smallest creation
     * time, or null if none qualify. Example: candidates created at 500 and 300 yield the one at
     * 300. The comparison is strict, so on equal times the one met first in iteration order is
     * kept.
     */
    public TaskInfo findFirstChildlessNetworkRequestTask() {

        // find first matching child-less task
        TaskInfo firstChildlessNetworkRequestTask = null;
        if (mTaskInfoQueue != null) {
            for (TaskInfo taskInfoInQueue : mTaskInfoQueue.values()) {
                if (taskInfoInQueue.getTask().getTaskType() == TaskType.NETWORK_REQUEST &&
                        TextUtils.isEmpty(taskInfoInQueue.getTask().getSubId())) {

                    if (firstChildlessNetworkRequestTask == null) {
                        firstChildlessNetworkRequestTask = taskInfoInQueue;
                    } else if (firstChildlessNetworkRequestTask.getCreationTime() >
                            taskInfoInQueue.getCreationTime()) {
                        // current found one is older, replace it
                        firstChildlessNetworkRequestTask = taskInfoInQueue;
                    }
                }
            }
        }

        return firstChildlessNetworkRequestTask;
    }



    /**
     * Builds "{ a, b }" from each entry's toString, adding a comma after every entry but the last
     * by comparing a running index with the current size. A result longer than 10240 characters is
     * not logged at all.
     */
    public void printTaskQueue() {

        if (mTaskInfoQueue == null || mTaskInfoQueue.size() <= 0) {
            FileLogUtils.d(TAG, "printTaskQueue(): No tasks in queue!");
            return;
        }

        StringBuilder queueStringBuilder = new StringBuilder();
        queueStringBuilder.append("{ ");
        int index = 0;
        for (TaskInfo taskInfo : mTaskInfoQueue.values()) {
            queueStringBuilder.append(taskInfo.toString());
            if (index < mTaskInfoQueue.size() - 1) {
                queueStringBuilder.append(", ");
            }
            index++;
        }
        queueStringBuilder.append(" }");

         // skip logging very large queue strings
        if(queueStringBuilder.toString().length() <= 10*1024)
            FileLogUtils.d(TAG, "printTaskQueue(): Tasks in queue: " + queueStringBuilder.toString());
    }


    /**
     * Returns true as soon as one task with sub type FULL_SYNC or DELTA_SYNC is pending or
     * running; finished sync tasks are ignored.
     */
    public boolean hasScheduledSyncTasks () {

        if (mTaskInfoQueue != null) {
            for (TaskInfo taskInfoInQueue : mTaskInfoQueue.values()) {

                if ((taskInfoInQueue.getTask().getTaskSubType() == TaskSubType.FULL_SYNC ||
                        taskInfoInQueue.getTask().getTaskSubType() == TaskSubType.DELTA_SYNC) &&
                        (taskInfoInQueue.getTask().isPending() || taskInfoInQueue.getTask().isRunning()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the same live map as getTaskInfoQueue.
     */
    public ConcurrentHashMap<String, TaskInfo> getTaksInfoQueue() {
        return mTaskInfoQueue;
    }

    /**
     * Inner, non-static class, so each instance is bound to a TaskInfoQueue; generateTaskInfo
     * creates them.
     */
    public class TaskInfo {

        private PriorityCallable mTask;
        private Future mTaskFuture;
        private long mCreationTime;

        public PriorityCallable getTask() {
            return mTask;
        }

        public void setTask(PriorityCallable task) {
            mTask = task;
        }

        public Future getTaskFuture() {
            return mTaskFuture;
        }

        public void setTaskFuture(Future taskFuture) {
            mTaskFuture = taskFuture;
        }

        public long getCreationTime() {
            return mCreationTime;
        }

        public void setCreationTime(long creationTime) {
            mCreationTime = creationTime;
        }

        /**
         * Reports the status as PENDING if the task is pending, else RUNNING if it is running,
         * else DONE. mTask must be set before this is called.
         */
        @Override
        public String toString() {
            return "TaskInfo{" +
                    "mTask=" + mTask.getClass().getSimpleName() +
                    ", mTaskType=" + mTask.getTaskType().name() +
                    ", mTaskId=" + mTask.getId() +
                    ", mSuperTaskId=" + mTask.getSuperId() +
                    ", mSubTaskId=" + mTask.getSubId() +
                    ", mCreationTime=" + getCreationTime() +
                    ", mStatus=" + (mTask.isPending() ? "PENDING" :
                    (mTask.isRunning() ? "RUNNING" : "DONE")) +
                    '}';
        }
    }
}
