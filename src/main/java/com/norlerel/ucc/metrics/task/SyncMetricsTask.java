/*
 * Accumulates timings and item counts for one sync run made of repeated network steps and
 * result-processing steps. Each start/end pair measures one step in wall-clock milliseconds.
 * endResultTask also sends the step's duration and counts to a bucket chosen by data-set name, and
 * adds them to running totals. endAndWriteLogs writes one summary line per data set, the totals,
 * and the network and processing average and max, then zeroes every field so the object can serve
 * the next run. A single start field is kept for each step kind, so only one step of each kind can
 * be open at a time, and no method is synchronized.
 */
package com.norlerel.ucc.metrics.task;

import com.norlerel.ucc.metrics.CodeMetrics;
import com.norlerel.ucc.util.DateUtils;

public class SyncMetricsTask extends AbstractMetricsTask {
    /**
     * Set by startNetworkTask and read by endNetworkTask. A second start before the end overwrites
     * it.
     */
    private long mNetworkStartTime = 0;
    private long mNetworkEndTime = 0;
    /**
     * Running sum of network durations. It is divided by mNetworkAverageCount only when the logs
     * are written.
     */
    private long mNetworkAverageTime = 0;
    private long mNetworkMaxTime = 0;
    private int mNetworkAverageCount = 0;

    private long mResultStartTime = 0;
    private long mResultEndTime = 0;
    private long mResultAverageTime = 0;
    private long mResultMaxTime = 0;
    private int mResultAverageCount = 0;

    /**
     * Per-data-set sums filled by updateDataSet. Only the six names it matches have buckets.
     */
    private long mMessageTotalTime = 0;
    private long mCallsTotalTime = 0;
    private long mMeetingsTotalTime = 0;
    private long mRecordingsTotalTime = 0;
    private long mVoicemailsTotalTime = 0;
    private long mGreetingsTotalTime = 0;

    private long mMessageTotalCount = 0;
    private long mMessageDeletedCount = 0;
    private long mMessageGsoTotalCount = 0;
    private long mMessageSessionTotalCount = 0;

    private long mCallsTotalCount = 0;
    private long mCallsDeletedCount = 0;

    private long mMeetingsTotalCount = 0;
    private long mMeetingsDeletedCount = 0;

    private long mRecordingsTotalCount = 0;
    private long mRecordingsDeletedCount = 0;

    private long mVoicemailsTotalCount = 0;
    private long mVoicemailsDeletedCount = 0;

    private long mGreetingsTotalCount = 0;
    private long mGreetingsDeletedCount = 0;

    /**
     * Totals across every result step, including steps whose data-set name is null or unmatched.
     */
    private long mTotalTime = 0;
    private long mTotalLogCount = 0;
    private long mTotalDeletedCount = 0;

    public SyncMetricsTask(String taskName, boolean skipTimestampLogs)
    {
        super(taskName, skipTimestampLogs);
    }

    /**
     * Takes the start from System.currentTimeMillis, so a wall-clock change before endNetworkTask
     * alters the measured duration.
     */
    public void startNetworkTask(String taskName)
    {
        mNetworkStartTime = System.currentTimeMillis();
    }

    /**
     * Expects a prior startNetworkTask. Otherwise the start is 0 after construction or reset, and
     * the duration becomes the full current epoch time. Example: steps of 300, 500 and 400 ms
     * leave a sum of 1200, a count of 3 and a max of 500.
     */
    public void endNetworkTask(String taskName)
    {
        mNetworkEndTime = System.currentTimeMillis();
        long duration = mNetworkEndTime - mNetworkStartTime;

        mNetworkAverageTime += duration;
        mNetworkAverageCount++;

        // The max starts at 0, so the first positive duration becomes the max.
        mNetworkMaxTime = (duration > mNetworkMaxTime) ? duration : mNetworkMaxTime;
    }

    public void startResultTask(String taskName)
    {
        mResultStartTime = System.currentTimeMillis();
    }

    /**
     * Measures the processing step the same way endNetworkTask measures a network step, then
     * passes the duration and counts to updateDataSet.
     */
    public void endResultTask(String dataSetName, int dataSize, int dataGsoSize, int dataSessionSize, int deletedItemsCount)
    {
        mResultEndTime = System.currentTimeMillis();
        long duration = mResultEndTime - mResultStartTime;

        mResultAverageTime += duration;
        mResultAverageCount++;

        mResultMaxTime = (duration > mResultMaxTime) ? duration : mResultMaxTime;

        updateDataSet(dataSetName, duration, dataSize, dataGsoSize, dataSessionSize, deletedItemsCount);
    }

    /**
     * Matches the name case-insensitively against six fixed names, so "messages" also hits the
     * message bucket. Only the message bucket keeps gsoSize and sessionSize; other buckets ignore
     * them. Null or unmatched names skip every bucket but still add to the totals.
     */
    private void updateDataSet(String dataSetName, long time, int size, int gsoSize, int sessionSize, int deletedItemsCount)
    {
        if(dataSetName != null)
        {
            if (dataSetName.equalsIgnoreCase("CallHistory"))
            {
                mCallsTotalTime += time;
                mCallsTotalCount += size;
                mCallsDeletedCount += deletedItemsCount;
            }
            else if (dataSetName.equalsIgnoreCase("Messages"))
            {
                mMessageTotalTime += time;
                mMessageTotalCount += size;
                mMessageDeletedCount += deletedItemsCount;
                mMessageGsoTotalCount += gsoSize;
                mMessageSessionTotalCount += sessionSize;
            }
            else if (dataSetName.equalsIgnoreCase("MeetingLogs"))
            {
                mMeetingsTotalTime += time;
                mMeetingsTotalCount += size;
                mMeetingsDeletedCount += deletedItemsCount;
            }
            else if (dataSetName.equalsIgnoreCase("MeetingRecording"))
            {
                mRecordingsTotalTime += time;
                mRecordingsTotalCount += size;
                mRecordingsDeletedCount += deletedItemsCount;
            }
            else if (dataSetName.equalsIgnoreCase("VoiceMail"))
            {
                mVoicemailsTotalTime += time;
                mVoicemailsTotalCount += size;
                mVoicemailsDeletedCount += deletedItemsCount;
            }
            else if (dataSetName.equalsIgnoreCase("VMGreeting"))
            {
                mGreetingsTotalTime += time;
                mGreetingsTotalCount += size;
                mGreetingsDeletedCount += deletedItemsCount;
            }
        }

        // No matter the content of data set counters, update complete totals
        mTotalTime += time;
        mTotalLogCount += size;
        mTotalDeletedCount += deletedItemsCount;
    }

    /**
     * Both message percentages divide by mTotalLogCount across all data sets, not by the message
     * count. Example: 20 GSO items out of 200 total prints 10.0%, while a total of 0 prints NaN or
     * Infinity. Every line uses the TAG_METRIC_SERVICE tag.
     */
    public void endAndWriteLogs()
    {
        // Total message processing
        CodeMetrics.getInstance().write(CodeMetrics.TAG_METRIC_SERVICE, "Sync task finished: Messages time: " + mMessageTotalTime + " ms ("
                + DateUtils.Date.getDuration(mMessageTotalTime) + ")"
                + ", log count: " + mMessageTotalCount
                + ", deleted count: " + mMessageDeletedCount
                + " (GSO: " + mMessageGsoTotalCount + ", "
                + (((float) mMessageGsoTotalCount / (float) mTotalLogCount) * 100) + "%"
                + ", Session: " + mMessageSessionTotalCount + ", "
                + (((float) mMessageSessionTotalCount / (float) mTotalLogCount) * 100) + "%)");

        // Total call log processing
        CodeMetrics.getInstance().write(CodeMetrics.TAG_METRIC_SERVICE, "Sync task finished: Call log time: " + mCallsTotalTime + " ms ("
                + DateUtils.Date.getDuration(mCallsTotalTime) + ")"
                + ", log count: " + mCallsTotalCount
                + ", deleted count: " + mCallsDeletedCount);

        // Total voicemail processing
        CodeMetrics.getInstance().write(CodeMetrics.TAG_METRIC_SERVICE, "Sync task finished: Voicemails time: " + mVoicemailsTotalTime + " ms ("
                + DateUtils.Date.getDuration(mVoicemailsTotalTime) + ")"
                + ", log count: " + mVoicemailsTotalCount
                + ", deleted count: " + mVoicemailsDeletedCount);

        // Total greetings processing
        CodeMetrics.getInstance().write(CodeMetrics.TAG_METRIC_SERVICE, "Sync task finished: Greetings time: " + mGreetingsTotalTime + " ms ("
                + DateUtils.Date.getDuration(mGreetingsTotalTime) + ")"
                + ", log count: " + mGreetingsTotalCount
                + ", deleted count: " + mGreetingsDeletedCount);

        // Total Meetings processing
        CodeMetrics.getInstance().write(CodeMetrics.TAG_METRIC_SERVICE, "Sync task finished: Meeting logs time: " + mMeetingsTotalTime + " ms ("
                + DateUtils.Date.getDuration(mMeetingsTotalTime) + ")"
                + ", log count: " + mMeetingsTotalCount
                + ", deleted count: " + mMeetingsDeletedCount);

        // Total Recordings processing
        CodeMetrics.getInstance().write(CodeMetrics.TAG_METRIC_SERVICE, "Sync task finished: Meeting recording time: " + mRecordingsTotalTime + " ms ("
                + DateUtils.Date.getDuration(mRecordingsTotalTime) + ")"
                + ", log count: " + mRecordingsTotalCount
                + ", deleted count: " + mRecordingsDeletedCount);

        // Total for all data sets
        CodeMetrics.getInstance().write(CodeMetrics.TAG_METRIC_SERVICE, "Sync task finished: Total time: " + mTotalTime + " ms ("
                + DateUtils.Date.getDuration(mTotalTime) + ")"
                + ", log count: " + mTotalLogCount
                + ", deleted count: " + mTotalDeletedCount);

        // Network processing average and max
        int tmpAvg = Math.round((float) mNetworkAverageTime/ mNetworkAverageCount);
        // tmpAvg is the float mean rounded to int, so a sum of 1200 over 3 steps gives 400. With
        // no network steps, 0/0 is NaN and Math.round turns it into 0.
        CodeMetrics.getInstance().write(CodeMetrics.TAG_METRIC_SERVICE, "Sync task finished: Network time: "
                + "AVG: " + tmpAvg + " ms " + "(" + DateUtils.Date.getDuration(tmpAvg) + ")"
                + ", MAX: " + mNetworkMaxTime + " ms " + "(" + DateUtils.Date.getDuration(mNetworkMaxTime) + ")");

        // Result processing average and max
        tmpAvg = Math.round((float) mResultAverageTime/ mResultAverageCount);
        // Same rounding for processing steps, reusing tmpAvg. No steps gives 0 for the same NaN
        // reason.
        CodeMetrics.getInstance().write(CodeMetrics.TAG_METRIC_SERVICE, "Sync task finished: Processing time: "
                + "AVG: " + tmpAvg + " ms " + "(" + DateUtils.Date.getDuration(tmpAvg) + ")"
                + ", MAX: " + mResultMaxTime + " ms " + "(" + DateUtils.Date.getDuration(mResultMaxTime) + ")");

        // End of the logs, clear all containers for next usage
        resetAllData();
    }

    /**
     * Restores every field to its initial value, so the next run's averages, maxima and
     * percentages leave out this run. Only endAndWriteLogs calls it.
     */
    private void resetAllData()
    {
        mNetworkStartTime = 0;
        mNetworkEndTime = 0;
        mNetworkAverageTime = 0;
        mNetworkMaxTime = 0;
        mNetworkAverageCount = 0;

        mResultStartTime = 0;
        mResultEndTime = 0;
        mResultAverageTime = 0;
        mResultMaxTime = 0;
        mResultAverageCount = 0;

        mMessageTotalTime = 0;
        mCallsTotalTime = 0;
        mMeetingsTotalTime = 0;
        mRecordingsTotalTime = 0;
        mVoicemailsTotalTime = 0;
        mGreetingsTotalTime = 0;

        mMessageTotalCount = 0;
        mMessageDeletedCount = 0;
        mMessageGsoTotalCount = 0;
        mMessageSessionTotalCount = 0;

        mCallsTotalCount = 0;
        mCallsDeletedCount = 0;

        mMeetingsTotalCount = 0;
        mMeetingsDeletedCount = 0;

        mRecordingsTotalCount = 0;
        mRecordingsDeletedCount = 0;

        mVoicemailsTotalCount = 0;
        mVoicemailsDeletedCount = 0;

        mGreetingsTotalCount = 0;
        mGreetingsDeletedCount = 0;

        mTotalTime = 0;
        mTotalLogCount = 0;
        mTotalDeletedCount = 0;
    }
}
