/*
 * Holds the fixed task name and the per-stamp logging switch shared by both task types;
 * package-private access keeps construction and reads inside this package.
 */
package com.norlerel.ucc.metrics.task;

public abstract class AbstractMetricsTask {
    private final String mTaskName;

    private boolean mSkipTimestampLogs = false;

    AbstractMetricsTask(String taskName, boolean skipTimestampLogs)
    {
        this.mTaskName = taskName;
        this.mSkipTimestampLogs = skipTimestampLogs;
    }

    String getTaskName() { return mTaskName; }

    boolean skipTimestampLogs() { return  mSkipTimestampLogs; }
}
