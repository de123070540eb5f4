/*
 * Times numbered phases of one task. startStamp records a start time under an integer id, and
 * endStamp closes it and folds the elapsed milliseconds into per-id max, min, running sum and
 * count, optionally writing one line per phase through CodeMetrics. endAndWriteStats prints a
 * table of average, max and min per id, with any data-set labels appended to the tag, then clears
 * every map so the task can be reused. The public mutators are synchronized on the task, so stamps
 * from several threads update the maps one at a time. Reusing an id across phases accumulates
 * statistics under that id.
 */
package com.norlerel.ucc.metrics.task;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.norlerel.ucc.metrics.CodeMetrics;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.StringUtils;

public class MetricsTask extends AbstractMetricsTask
{
    /**
     * Holds the latest Timestamp per id. A new startStamp for the same id replaces the earlier
     * one.
     */
    private SparseArray<Timestamp>  mTimeStampMap;
    private SparseArray<Long>       mMaxMap;
    private SparseArray<Long>       mMinMap;
    /**
     * Sum of positive durations per id, not yet divided. endAndWriteStats divides it by the
     * matching count.
     */
    private SparseArray<Long>       mAverageValMap;
    /**
     * Number of positive durations per id. SparseIntArray.get returns 0 for a missing key, so the
     * first increment yields 1.
     */
    private SparseIntArray          mAverageCountMap;

    /**
     * Returns the live field itself, so changes by the caller affect this task's statistics.
     */
    public SparseArray<Timestamp> getTimeStampMap() {
        return mTimeStampMap;
    }

    public void setTimeStampMap(SparseArray<Timestamp> mTimeStampMap) {
        this.mTimeStampMap = mTimeStampMap;
    }

    public SparseArray<Long> getMaxMap() {
        return mMaxMap;
    }

    public void setMaxMap(SparseArray<Long> mMaxMap) {
        this.mMaxMap = mMaxMap;
    }

    public SparseArray<Long> getMinMap() {
        return mMinMap;
    }

    public void setMinMap(SparseArray<Long> mMinMap) {
        this.mMinMap = mMinMap;
    }

    public SparseArray<Long> getAverageValMap() {
        return mAverageValMap;
    }

    public void setAverageValMap(SparseArray<Long> mAverageValMap) {
        this.mAverageValMap = mAverageValMap;
    }

    public SparseIntArray getAverageCountMap() {
        return mAverageCountMap;
    }

    public void setAverageCountMap(SparseIntArray mAverageCountMap) {
        this.mAverageCountMap = mAverageCountMap;
    }

    public MetricsTask(String taskName, boolean skipTimestampLogs)
    {
        super(taskName, skipTimestampLogs);
        mTimeStampMap = new SparseArray<>();
        mMaxMap = new SparseArray<>();
        mMinMap = new SparseArray<>();
        mAverageValMap = new SparseArray<>();
        mAverageCountMap = new SparseIntArray();
    }

    /**
     * Replaces any running or finished stamp with this id, which discards data sets attached to
     * the old one.
     */
    public synchronized void startStamp(int currentTimeStampId, String currentTimeStampTag)
    {
        Timestamp currentTimeStamp = new Timestamp(currentTimeStampId);
        currentTimeStamp.setTag(currentTimeStampTag);
        currentTimeStamp.setStartTime(System.currentTimeMillis());
        mTimeStampMap.put(currentTimeStampId, currentTimeStamp);
    }

    /**
     * Ids that were never started are ignored. Calling this twice for one id resets the end time
     * and counts a second duration measured from the same start.
     */
    public synchronized void endStamp(int currentTimeStampId)
    {
        if(mTimeStampMap != null)
        {
            Timestamp currentTimeStamp = mTimeStampMap.get(currentTimeStampId);
            if(currentTimeStamp != null)
            {
                currentTimeStamp.setEndTime(System.currentTimeMillis());
                // Only positive deltas enter the statistics. A zero delta is left out of max, min
                // and average but still gets the per-phase log line below.
                if(currentTimeStamp.getDeltaTime() > 0)
                {
                    //create max
                    if (mMaxMap.get(currentTimeStampId) == null)
                    {
                        mMaxMap.put(currentTimeStampId, currentTimeStamp.getDeltaTime());
                    }
                    else if (mMaxMap.get(currentTimeStampId) < currentTimeStamp.getDeltaTime())
                    {
                        mMaxMap.put(currentTimeStampId, currentTimeStamp.getDeltaTime());
                    }
                    //create min
                    if (mMinMap.get(currentTimeStampId) == null)
                    {
                        mMinMap.put(currentTimeStampId, currentTimeStamp.getDeltaTime());
                    }
                    else if (mMinMap.get(currentTimeStampId) > currentTimeStamp.getDeltaTime())
                    {
                        mMinMap.put(currentTimeStampId, currentTimeStamp.getDeltaTime());
                    }

                    //create average
                    mAverageCountMap.put(currentTimeStampId, mAverageCountMap.get(currentTimeStampId) + 1);
                    if (mAverageValMap.get(currentTimeStampId) == null)
                    {
                        mAverageValMap.put(currentTimeStampId, currentTimeStamp.getDeltaTime());
                    }
                    else
                    {
                        // Example: durations of 120 then 80 leave a sum of 200 and a count of 2,
                        // which averages to 100 later.
                        mAverageValMap.put(currentTimeStampId, mAverageValMap.get(currentTimeStampId) + currentTimeStamp.getDeltaTime());
                    }
                }
                // True when the task was created with doNotLogSinglePhaseTime set, as the
                // one-argument getMetricsTask does.
                if(!skipTimestampLogs())
                {
                    CodeMetrics.getInstance().write(CodeMetrics.TAG,
                            currentTimeStamp.getTag() + " : startTime = "
                                    + DateUtils.formatTime("hh:mm:ss.SSS", currentTimeStamp.getStartTime())
                                    + " : endTime = "
                                    + DateUtils.formatTime("hh:mm:ss.SSS", currentTimeStamp.getEndTime())
                                    + " : totalTime = "
                                    + CodeMetrics.formatTime(currentTimeStamp.getDeltaTime()));
                }
            }
        }
    }

    /**
     * Computes the TAG column width from the longest tag among started stamps, or 0 when there are
     * none. Data-set suffixes are not counted, so rows with labels run wider than the header.
     */
    private synchronized int getLongestTagCharCount()
    {
        int size = 0;
        if(mTimeStampMap != null && mTimeStampMap.size() > 0)
        {
            int curKey;
            Timestamp curTS;
            for (int i = 0; i < mTimeStampMap.size(); i++)
            {
                // id
                curKey = mTimeStampMap.keyAt(i);
                // object by id
                curTS = mTimeStampMap.get(curKey);

                int curSize = curTS.getTag().length();

                if (curSize > size)
                {
                    size = curSize;
                }
            }
        }
        return size;
    }

    public synchronized void endAndWriteStats()
    {
        if(mTimeStampMap != null && mTimeStampMap.size() > 0)
        {
            int longestTagCnt = getLongestTagCharCount();
            // The header format adds 67 fixed characters to the tag width: the borders and
            // separators plus three 18-wide columns. So a longest tag of 10 gives a 77-dash rule
            // matching the header exactly.
            String splitter = StringUtils.repeat("-", longestTagCnt + 67);

            // Write log format header
            CodeMetrics.getInstance().write(CodeMetrics.TAG, splitter);
            CodeMetrics.getInstance().write(CodeMetrics.TAG,
                String.format("| %-" + longestTagCnt + "s | %-18s | %-18s | %-18s |",
                    "TAG", "AVG", "MAX", "MIN"));
            CodeMetrics.getInstance().write(CodeMetrics.TAG, splitter);

            // SparseArray orders keys ascending, so rows come out sorted by stamp id.
            for (int i = 0; i < mTimeStampMap.size(); i++)
            {
                Timestamp curTS = mTimeStampMap.get(mTimeStampMap.keyAt(i));

                // average
                long curAvg = 0;
                if (mAverageValMap.size() > 0)
                {
                    Long storedAvg = mAverageValMap.get(mTimeStampMap.keyAt(i));
                    curAvg = storedAvg != null ? storedAvg : 0;
                }

                // average count
                int curCount = 0;
                if (mAverageCountMap.size() > 0)
                {
                    // A missing id reads as 0 here.
                    curCount = mAverageCountMap.get(mTimeStampMap.keyAt(i));
                }

                int divResult = 0;
                // The average is the rounded mean, so a sum of 250 over 3 gives 83.33, printed as
                // 83. An id with no positive duration prints 0 in all three columns.
                if (curAvg > 0 && curCount > 0)
                {
                    divResult = (int) Math.round(( (double) curAvg / curCount));
                }

                // max
                long curMax = 0;
                if (mMaxMap.size() > 0)
                {
                    Long storedMax = mMaxMap.get(mTimeStampMap.keyAt(i));
                    curMax = storedMax != null ? storedMax : 0;
                }
                //min
                long curMin = 0;
                if (mMinMap.size() > 0)
                {
                    Long storedMin = mMinMap.get(mTimeStampMap.keyAt(i));
                    curMin = storedMin != null ? storedMin : 0;
                }

                if ( curTS != null)
                {
                    StringBuilder tsTag = new StringBuilder(curTS.getTag());

                    if (curTS.getDataSets() != null && curTS.getDataSets().size() > 0)
                    {
                        tsTag.append(" (");
                        for (Timestamp.DataSet curDS: curTS.getDataSets() )
                        {
                            tsTag.append(curDS.getName())
                                    .append(":")
                                    .append(curDS.getSize())
                                    .append(",");
                        }
                        // Drops the trailing comma. A tag "Load" with sets A:3 and B:5 becomes
                        // "Load (A:3,B:5)".
                        tsTag = new StringBuilder(tsTag.substring(0, tsTag.length() - 1));
                        tsTag.append(")");
                    }

                    // %8d right-aligns the millisecond figure in eight characters. The duration
                    // text after it varies in length, so data columns can drift from the header.
                    String logFormat = "| %-" + longestTagCnt + "s | %8d ms (%s) | %8d ms (%s) | %8d ms (%s) |";
                    CodeMetrics.getInstance().write(CodeMetrics.TAG,
                    String.format(logFormat,
                                tsTag.toString(),
                                divResult, DateUtils.Date.getDuration(divResult),
                                curMax, DateUtils.Date.getDuration(curMax),
                                curMin, DateUtils.Date.getDuration(curMin)
                            ));
                }
            }

            // Write end of the table
            CodeMetrics.getInstance().write(CodeMetrics.TAG, splitter);
        } // if mTimeStampMap != null

        // Clear the lists
        if (mTimeStampMap != null)
        {
            // Runs whether or not a table was written, so the next round always starts from empty
            // statistics.
            mTimeStampMap.clear();
        }
        if (mMaxMap != null)
        {
            mMaxMap.clear();
        }
        if (mMinMap != null)
        {
            mMinMap.clear();
        }
        if (mAverageValMap != null)
        {
            mAverageValMap.clear();
        }
        if (mAverageCountMap != null)
        {
            mAverageCountMap.clear();
        }
    }

    /**
     * Attaches a size and name to a started stamp and returns this for chaining. Ids not started
     * are ignored silently. Call it after startStamp for the same id, since a later startStamp
     * discards these sets.
     */
    public synchronized MetricsTask setStampDataSet(int stampId, int dataSetSize, String dataSetName)
    {
        if(mTimeStampMap != null)
        {
            Timestamp currentTimeStamp = mTimeStampMap.get(stampId);
            if (currentTimeStamp != null)
            {
                currentTimeStamp.addDataSet(dataSetSize, dataSetName);
            }
        }
        return this;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "MetricsTask{" + "mTaskName='" + getTaskName() + '\'' + '}';
    }
}
